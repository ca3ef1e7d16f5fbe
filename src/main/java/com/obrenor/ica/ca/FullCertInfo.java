/*
 * Certificate data plus the account it belongs to; publishUserCert takes it as input and sends
 * each account field when non-empty.
 */
package com.obrenor.ica.ca;

import com.obrenor.raapi.info.CertInfo;

public class FullCertInfo extends CertInfo {
	/**
	 * A primitive int is 0 when never set, and publishUserCert then sends ACCOUNT_ID as "0".
	 */
	private int accountId;

	/**
	 * Kept exactly as set; unlike IssueCertInfo, nothing here derives it from organisation and
	 * unit.
	 */
	private String accountHash;

	private String accountOrganization;

	private String accountOrgUnit;

	private String accountEmail;

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	
	public String getAccountHash() {
		return accountHash;
	}

	public void setAccountHash(String accountHash) {
		this.accountHash = accountHash;
	}

	public String getAccountOrganization() {
		return accountOrganization;
	}

	public void setAccountOrganization(String accountOrganization) {
		this.accountOrganization = accountOrganization;
	}

	public String getAccountOrgUnit() {
		return accountOrgUnit;
	}

	public void setAccountOrgUnit(String accountOrgUnit) {
		this.accountOrgUnit = accountOrgUnit;
	}

	public String getAccountEmail() {
		return accountEmail;
	}

	public void setAccountEmail(String accountEmail) {
		this.accountEmail = accountEmail;
	}

}
