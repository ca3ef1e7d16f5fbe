/*
 * A plain bean of user and certificate-request fields, mostly bare getters and setters with no
 * validation on set. The exceptions are the two numeric ids, which also have string forms, and the
 * two certificate dates. The Date getters for those dates parse the stored strings through
 * DateUtils.parseDateLongFormat.
 */
package com.obrenor.raapi.info;

import com.obrenor.util.DateUtils;

import java.util.Date;

/**
 * The user and certificate request fields sent to the RA. Dates are kept as strings in the
 * DateUtils long format; the Date getters parse them.
 */
public class UserInfo {

	/**
	 * An id of 0 or less counts as unset: the string getter returns null for it, so the int
	 * default of 0 reads as absent.
	 */
	private int    userId;
	/**
	 * Follows the same rule as userId: only a value above 0 appears in its string form.
	 */
	private int    accountId;
	/**
	 * Every String field starts as null and is returned exactly as it was set. The two certificate
	 * dates also have Date getters that parse them.
	 */
	private String userIdRandom;
	private String userName;
	private String userSurName;
	private String userSerialNumber;
	private String userEmail;
	private String userOrganization;
	private String userOrgUnit;
	private String userCountry;
	private String userState;
	private String userLocality;
	private String userStreet;
	private String userDns;
	private String userIp;
	private String userTitle;
	private String userDescription;
	/**
	 * The ten additional fields are independent slots, each with its own getter and setter;
	 * nothing in this class reads one from another.
	 */
	private String userAdditionalField1;
	private String userAdditionalField2;
	private String userAdditionalField3;
	private String userAdditionalField4;
	private String userAdditionalField5;
	private String userAdditionalField6;
	private String userAdditionalField7;
	private String userAdditionalField8;
	private String userAdditionalField9;
	private String userAdditionalField10;
	private String certStatus;
	/**
	 * Kept as text; getCertNotBeforeDate parses it on every call instead of caching a Date.
	 */
	private String certNotBefore;
	/**
	 * Like certNotBefore, this is parsed anew by getCertNotAfterDate on each call.
	 */
	private String certNotAfter;
	private String certReqOverrideValidity;
	private String certReqBuffer;
	private String certReqChallenge;
	private String certReqComment;
	private String certKmcReq2;
	private String passcode;
	private String passcodeEx;
	private String keyMode;

	//UserId
	public int    getUserId() { return this.userId; }
	/**
	 * For example, userId 42 gives "42", while 0 or -5 gives null.
	 */
	public String getUserIdString() { return this.userId>0 ? String.valueOf(this.userId) : null; }
	/**
	 * Stores any int, including 0 or a negative value, which getUserIdString then reports as null.
	 */
	public void   setUserId(int userId) { this.userId = userId; }
	/**
	 * Integer.parseInt rejects null, surrounding spaces and non-digits, so such input keeps the
	 * old id. "17" sets 17, and "-3" is stored but then reads as unset through getUserIdString.
	 */
	public void   setUserStrId(String userId) {
		// A string that does not parse leaves the id unchanged.
		try {
			// The assignment runs only after parseInt returns, so a thrown exception leaves the
			// field untouched.
			this.userId = Integer.parseInt(userId);
		} catch(Exception e) {
		}
	}

	//AccountId
	public int    getAccountId() { return this.accountId; }
	/**
	 * For example, accountId 7 gives "7", and the default 0 gives null.
	 */
	public String getAccountIdString() { return this.accountId>0 ? String.valueOf(this.accountId) : null; }
	/**
	 * Like setUserId, this has no check, so 0 or a negative value leaves the account unset for
	 * getAccountIdString.
	 */
	public void   setAccountId(int accountId) { this.accountId = accountId; }
	/**
	 * "12" sets 12 and "abc" keeps the previous value; "-1" is stored but then reads as unset.
	 */
	public void   setAccountStrId(String accountId) {
		// A string that does not parse leaves the id unchanged.
		try {
			this.accountId = Integer.parseInt(accountId);
		} catch(Exception e) {
		}
	}

	public String getUserIdRandom() { return this.userIdRandom; }
	public void   setUserIdRandom(String userIdRandom) { this.userIdRandom = userIdRandom; }

	public String getUserName() { return this.userName; }
	public void   setUserName(String userName) { this.userName = userName; }

	public String getUserSurName() { return this.userSurName; }
	public void   setUserSurName(String userSurName) { this.userSurName = userSurName; }

	public String getUserSerialNumber() { return this.userSerialNumber; }
	public void   setUserSerialNumber(String userSerialNumber) { this.userSerialNumber = userSerialNumber; }

	public String getUserEmail() { return this.userEmail; }
	public void   setUserEmail(String userEmail) { this.userEmail = userEmail; }

	public String getUserOrganization() { return this.userOrganization; }
	public void   setUserOrganization(String userOrganization) { this.userOrganization = userOrganization; }

	public String getUserOrgUnit() { return this.userOrgUnit; }
	public void   setUserOrgUnit(String userOrgUnit) { this.userOrgUnit = userOrgUnit; }

	public String getUserCountry() { return this.userCountry; }
	public void   setUserCountry(String userCountry) { this.userCountry = userCountry; }

	public String getUserState() { return this.userState; }
	public void   setUserState(String userState) { this.userState = userState; }

	public String getUserLocality() { return this.userLocality; }
	public void   setUserLocality(String userLocality) { this.userLocality = userLocality; }

	public String getUserStreet() { return this.userStreet; }
	public void   setUserStreet(String userStreet) { this.userStreet = userStreet; }

	public String getUserDns() { return this.userDns; }
	public void   setUserDns(String userDns) { this.userDns = userDns; }

	public String getUserIp() { return this.userIp; }
	public void   setUserIp(String userIp) { this.userIp = userIp; }

	public String getUserTitle() { return this.userTitle; }
	public void   setUserTitle(String userTitle) { this.userTitle = userTitle; }

	public String getUserDescription() { return this.userDescription; }
	public void   setUserDescription(String userDescription) { this.userDescription = userDescription; }

	/**
	 * The additional fields, one to ten, follow the same plain get-and-set pattern with no length
	 * or format check.
	 */
	public String getUserAdditionalField1() { return this.userAdditionalField1; }
	public void   setUserAdditionalField1(String userAdditionalField1) { this.userAdditionalField1 = userAdditionalField1; }

	public String getUserAdditionalField2() { return this.userAdditionalField2; }
	public void   setUserAdditionalField2(String userAdditionalField2) { this.userAdditionalField2 = userAdditionalField2; }

	public String getUserAdditionalField3() { return this.userAdditionalField3; }
	public void   setUserAdditionalField3(String userAdditionalField3) { this.userAdditionalField3 = userAdditionalField3; }

	public String getUserAdditionalField4() { return this.userAdditionalField4; }
	public void   setUserAdditionalField4(String userAdditionalField4) { this.userAdditionalField4 = userAdditionalField4; }

	public String getUserAdditionalField5() { return this.userAdditionalField5; }
	public void   setUserAdditionalField5(String userAdditionalField5) { this.userAdditionalField5 = userAdditionalField5; }

	public String getUserAdditionalField6() { return this.userAdditionalField6; }
	public void   setUserAdditionalField6(String userAdditionalField6) { this.userAdditionalField6 = userAdditionalField6; }

	public String getUserAdditionalField7() { return this.userAdditionalField7; }
	public void   setUserAdditionalField7(String userAdditionalField7) { this.userAdditionalField7 = userAdditionalField7; }

	public String getUserAdditionalField8() { return this.userAdditionalField8; }
	public void   setUserAdditionalField8(String userAdditionalField8) { this.userAdditionalField8 = userAdditionalField8; }

	public String getUserAdditionalField9() { return this.userAdditionalField9; }
	public void   setUserAdditionalField9(String userAdditionalField9) { this.userAdditionalField9 = userAdditionalField9; }

	public String getUserAdditionalField10() { return this.userAdditionalField10; }
	public void   setUserAdditionalField10(String userAdditionalField10) { this.userAdditionalField10 = userAdditionalField10; }

	/**
	 * Stored as free text; this class enforces no set of allowed status values.
	 */
	public String getCertStatus() { return this.certStatus; }
	public void   setCertStatus(String certStatus) { this.certStatus = certStatus; }

	public String getCertNotBefore() { return this.certNotBefore; }
	public void   setCertNotBefore(String certNotBefore) { this.certNotBefore = certNotBefore; }
	/**
	 * Null returns null without calling DateUtils. Any other string is handed to
	 * parseDateLongFormat on every call, and its result is returned as is.
	 */
	public Date   getCertNotBeforeDate() { return (this.certNotBefore!=null) ? DateUtils.parseDateLongFormat(this.certNotBefore) : null; }

	public String getCertNotAfter() { return this.certNotAfter; }
	public void   setCertNotAfter(String certNotAfter) { this.certNotAfter = certNotAfter; }
	/**
	 * Uses the same null check as the not-before getter. The two dates are parsed independently,
	 * and this class does not compare them.
	 */
	public Date   getCertNotAfterDate() { return (this.certNotAfter!=null) ? DateUtils.parseDateLongFormat(this.certNotAfter) : null; }

	public String getCertReqOverrideValidity() { return this.certReqOverrideValidity; }
	public void   setCertReqOverrideValidity(String certReqOverrideValidity) { this.certReqOverrideValidity = certReqOverrideValidity; }

	/**
	 * Held exactly as it was passed in; this class neither encodes nor checks it.
	 */
	public String getCertReqBuffer() { return this.certReqBuffer; }
	public void   setCertReqBuffer(String certReqBuffer) { this.certReqBuffer = certReqBuffer; }

	public String getCertReqChallenge() { return this.certReqChallenge; }
	public void   setCertReqChallenge(String certReqChallenge) { this.certReqChallenge = certReqChallenge; }

	public String getCertReqComment() { return this.certReqComment; }
	public void   setCertReqComment(String certReqComment) { this.certReqComment = certReqComment; }

	public String getCertKmcReq2() { return this.certKmcReq2; }
	public void   setCertKmcReq2(String certKmcReq2) { this.certKmcReq2 = certKmcReq2; }

	public String getPasscode() { return this.passcode; }
	public void   setPasscode(String passcode) { this.passcode = passcode; }

	public String getPasscodeEx() { return this.passcodeEx; }
	public void   setPasscodeEx(String passcodeEx) { this.passcodeEx = passcodeEx; }

	/**
	 * Stored as free text; this class checks it against no fixed set of values.
	 */
	public String getKeyMode() { return this.keyMode; }
	public void   setKeyMode(String keyMode) { this.keyMode = keyMode; }
}
