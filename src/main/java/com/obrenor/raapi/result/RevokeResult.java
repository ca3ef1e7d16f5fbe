/*
 * Holds the revocation date, serial number and reason returned by a revoke call, on top of the
 * common OperationResult fields; each is kept as plain text and only stored and returned.
 */
package com.obrenor.raapi.result;

//(S)证书吊销结果
public class RevokeResult extends OperationResult {
	private String certRevokeDate;
	private String certSerialNumber;
	private String certRevokeReason;

	public String getCertRevokeDate() {
		return certRevokeDate;
	}

	public void setCertRevokeDate(String certRevokeDate) {
		this.certRevokeDate = certRevokeDate;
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
