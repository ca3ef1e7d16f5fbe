/*
 * Holds the inputs of a certificate renewal request: the request buffer and its type, the original
 * certificate and its serial number, and an account hash. The hash can be set directly or derived
 * from the organization and unit names.
 */
package com.obrenor.ica.ca;

import com.obrenor.util.CipherUtils;

public class RenewalCertInfo {
	private String certReqBuf;
	private String certReqBufType;
	private String origCertSerialNumber;
	private String origCert;
	private String accountHash;

	public String getAccountHash() {
		return accountHash;
	}

	public void setAccountHash(String accountHash) {
		this.accountHash = accountHash;
	}
	
	/**
	 * Organization and unit are joined with no separator, so "AB"+"C" and "A"+"BC" give the same
	 * hash, and the MD5 text is upper-cased. A null argument enters the digest as the text "null".
	 */
	public void setAccountHash(String accountOrganization, String accountOrgUnit) {
		this.accountHash = CipherUtils.md5(accountOrganization + accountOrgUnit).toUpperCase();
	}
	
	public String getCertReqBuf() {
		return certReqBuf;
	}
	public void setCertReqBuf(String certReqBuf) {
		this.certReqBuf = certReqBuf;
	}
	public String getCertReqBufType() {
		return certReqBufType;
	}
	public void setCertReqBufType(String certReqBufType) {
		this.certReqBufType = certReqBufType;
	}
	public String getOrigCertSerialNumber() {
		return origCertSerialNumber;
	}
	public void setOrigCertSerialNumber(String origCertSerialNumber) {
		this.origCertSerialNumber = origCertSerialNumber;
	}
	public String getOrigCert() {
		return origCert;
	}
	public void setOrigCert(String origCert) {
		this.origCert = origCert;
	}
}
