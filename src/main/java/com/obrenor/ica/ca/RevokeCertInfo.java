/*
 * Carries the fields of a certificate revocation request. The account hash can be set directly or
 * derived from organization and unit.
 */
package com.obrenor.ica.ca;

import com.obrenor.util.CipherUtils;

/**
 * Request data for revoking a certificate: its serial, the reason and the account hash.
 */
public class RevokeCertInfo {
	private String accountHash;
	private String certSerialNumber;
	private String certRevokeReason;

	public String getAccountHash() {
		return accountHash;
	}

	public void setAccountHash(String accountHash) {
		this.accountHash = accountHash;
	}

	public void setAccountHash(String accountOrganization, String accountOrgUnit) {
		// The hash is the upper-cased CipherUtils.md5 of the two strings joined with no separator,
		// so "A" with "BC" and "AB" with "C" give the same hash.
		this.accountHash = CipherUtils.md5(accountOrganization + accountOrgUnit).toUpperCase();
	}

	public String getCertSerialNumber() {
		return certSerialNumber;
	}

	public void setCertSerialNumber(String certSerialNumber) {
		this.certSerialNumber = certSerialNumber;
	}

	public String getCertRevokeReason() {
		return certRevokeReason;
	}

	public void setCertRevokeReason(String certRevokeReason) {
		this.certRevokeReason = certRevokeReason;
	}
}
