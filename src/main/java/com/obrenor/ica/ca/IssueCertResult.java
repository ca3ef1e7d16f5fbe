/*
 * Adds certificate type, validity override and SHA-1 hash fields to the inherited result;
 * CaCertManager fills them from a successful issue or renewal reply.
 */
package com.obrenor.ica.ca;

import com.obrenor.raapi.result.PickupResult;

public class IssueCertResult extends PickupResult {

	/**
	 * All four fields stay null unless the reply held the matching key.
	 */
	private String certType;
	private String certReqOverrideValidity;
	private String certIssuerHashSha1;
	private String certSubjectHashSha1;

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getCertReqOverrideValidity() {
		return certReqOverrideValidity;
	}

	public void setCertReqOverrideValidity(String certReqOverrideValidity) {
		this.certReqOverrideValidity = certReqOverrideValidity;
	}

	public String getCertIssuerHashSha1() {
		return certIssuerHashSha1;
	}

	public void setCertIssuerHashSha1(String certIssuerHashSha1) {
		this.certIssuerHashSha1 = certIssuerHashSha1;
	}

	public String getCertSubjectHashSha1() {
		return certSubjectHashSha1;
	}

	public void setCertSubjectHashSha1(String certSubjectHashSha1) {
		this.certSubjectHashSha1 = certSubjectHashSha1;
	}
}
