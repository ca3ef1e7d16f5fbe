/*
 * Carries the outcome of an administrator login as an OperationResult extended with the
 * administrator's record, its account, feature settings and record paging values. Every value
 * except the two ids is kept as a String exactly as set. The ids are ints that can also be set
 * from text and read back as text, with zero standing for no id.
 */
package com.obrenor.ica.ra;

import com.obrenor.raapi.result.OperationResult;

public class RaAdminLoginResult extends OperationResult {
	/**
	 * Zero means unset, so a real id of 0 cannot be told apart from none through getAdminIdString.
	 */
	private int adminId;
	private String adminCertSerialNumber;
	private String adminStatus;
	private String adminSecurity;
	private String adminCert;
	private String adminName;
	private String adminEmail;
	private String adminFieldName;
	private String adminFieldValue;
	/**
	 * Follows the same zero-as-unset rule as adminId.
	 */
	private int accountId;
	private String accountHash;
	private String parentHash;
	private String accountOrganization;
	private String accountOrgUnit;
	private String accountMinAdmin;
	private String accountCertDeliver;
	private String accountType;
	private String accountServiceEndDate;
	private String accountServiceUrl;
	private String accountStatus;
	/**
	 * Feature settings are opaque strings and are neither checked nor converted in this class.
	 */
	private String featurePasscode;
	private String featureKMC;
	private String featureAutoAdmin;
	/**
	 * Paging values are kept as the text received and are never parsed here.
	 */
	private String sqlRecordsIndex;
	private String sqlRecordsCount;

	public int getAdminId() {
		return this.adminId;
	}

	/**
	 * Returns null rather than "0" when no id is set, so adminId 0 gives null and 42 gives "42".
	 */
	public String getAdminIdString() {
		return this.adminId == 0 ? null : String.valueOf(this.adminId);
	}

	public void setAdminId(int adminId) {
		this.adminId = adminId;
	}

	/**
	 * Parses decimal text. Null, empty or non-numeric input such as "12a", or a value outside the
	 * int range, throws NumberFormatException before the assignment, so the old id stays in place.
	 */
	public void setAdminId(String adminId) {
		this.adminId = Integer.parseInt(adminId);
	}

	public String getAdminCertSerialNumber() {
		return this.adminCertSerialNumber;
	}

	public void setAdminCertSerialNumber(String adminCertSerialNumber) {
		this.adminCertSerialNumber = adminCertSerialNumber;
	}

	public String getAdminStatus() {
		return this.adminStatus;
	}

	public void setAdminStatus(String adminStatus) {
		this.adminStatus = adminStatus;
	}

	public String getAdminSecurity() {
		return this.adminSecurity;
	}

	public void setAdminSecurity(String adminSecurity) {
		this.adminSecurity = adminSecurity;
	}

	public String getAdminCert() {
		return this.adminCert;
	}

	public void setAdminCert(String adminCert) {
		this.adminCert = adminCert;
	}

	public String getAdminName() {
		return this.adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getAdminEmail() {
		return this.adminEmail;
	}

	public void setAdminEmail(String adminEmail) {
		this.adminEmail = adminEmail;
	}

	public String getAdminFieldName() {
		return this.adminFieldName;
	}

	public void setAdminFieldName(String adminFieldName) {
		this.adminFieldName = adminFieldName;
	}

	 public String getAdminFieldValue()
	 {
	 return this.adminFieldValue;
	 }
	
	 public void setAdminFieldValue(String adminFieldValue)
	 {
	 this.adminFieldValue = adminFieldValue;
	 }
	
	
	public int getAccountId()
	 {
	 return this.accountId;
	 }
	
	 /**
	  * Mirrors getAdminIdString: account 0 yields null, and any other id yields its decimal text.
	  */
	 public String getAccountIdString()
	 {
	 return this.accountId == 0 ? null : String.valueOf(this.accountId);
	 }

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	/**
	 * Uses the same parsing rules as setAdminId(String). Bad or null text throws, and the current
	 * account id is kept.
	 */
	public void setAccountId(String accountId) {
		this.accountId = Integer.parseInt(accountId);
	}

	public String getAccountHash() {
		return this.accountHash;
	}

	public void setAccountHash(String accountHash) {
		this.accountHash = accountHash;
	}

	public String getParentHash() {
		return this.parentHash;
	}

	public void setParentHash(String parentHash) {
		this.parentHash = parentHash;
	}

	public String getAccountOrganization() {
		return this.accountOrganization;
	}

	public void setAccountOrganization(String accountOrganization) {
		this.accountOrganization = accountOrganization;
	}

	public String getAccountOrgUnit() {
		return this.accountOrgUnit;
	}

	public void setAccountOrgUnit(String accountOrgUnit) {
		this.accountOrgUnit = accountOrgUnit;
	}

	 public String getAccountMinAdmin()
	 {
	 return this.accountMinAdmin;
	 }
	
	 public void setAccountMinAdmin(String accountMinAdmin)
	 {
	 this.accountMinAdmin = accountMinAdmin;
	 }
	
	public String getAccountCertDeliver() {
		return this.accountCertDeliver;
	}

	public void setAccountCertDeliver(String accountCertDeliver) {
		this.accountCertDeliver = accountCertDeliver;
	}

	public String getAccountType() {
		return this.accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountServiceEndDate() {
		return this.accountServiceEndDate;
	}

	public void setAccountServiceEndDate(String accountServiceEndDate) {
		this.accountServiceEndDate = accountServiceEndDate;
	}

	public String getAccountServiceUrl() {
		return this.accountServiceUrl;
	}

	public void setAccountServiceUrl(String accountServiceUrl) {
		this.accountServiceUrl = accountServiceUrl;
	}

	public String getAccountStatus() {
		return this.accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getFeaturePasscode() {
		return this.featurePasscode;
	}

	public void setFeaturePasscode(String featurePasscode) {
		this.featurePasscode = featurePasscode;
	}

	public String getFeatureKMC() {
		return this.featureKMC;
	}

	public void setFeatureKMC(String featureKMC) {
		this.featureKMC = featureKMC;
	}

	public String getFeatureAutoAdmin() {
		return this.featureAutoAdmin;
	}

	public void setFeatureAutoAdmin(String featureAutoAdmin) {
		this.featureAutoAdmin = featureAutoAdmin;
	}

	 public String getSqlRecordsIndex()
	 {
	 return this.sqlRecordsIndex;
	 }
	
	 public void setSqlRecordsIndex(String sqlRecordsIndex)
	 {
	 this.sqlRecordsIndex = sqlRecordsIndex;
	 }
	
	public String getSqlRecordsCount() {
		return this.sqlRecordsCount;
	}

	public void setSqlRecordsCount(String sqlRecordsCount) {
		this.sqlRecordsCount = sqlRecordsCount;
	}
}
