/*
 * Holds the backend addresses as static strings that stay null until setServer runs, plus the
 * preference keys shared by login and logout. setServer builds each address from one base by
 * appending a fixed path, so calling it again moves all endpoints at once.
 */
package com.bririvan.yalebao.http;

/**
 * The backend's addresses, built from the server that SystemHelper.getServer chooses, and the
 * preference keys of the login.
 */
public class AppConstants {
	/**
	 * RequestNet falls back to this token when no user token is set; if it is empty, no
	 * Authorization header is sent.
	 */
	public static String NO_LOGIN_TOKEN = "";

	public static final String LOGIN_USERNAME = "login_username";
	public static final String LOGIN_PWD = "login_pwd";
	/** "1" for an account of the app, "2" for a third-party login, "0" after logout. */
	public static final String LOGIN_TYPE = "login_type";

	public static String BASE_URL;
	public static String BASE_URL_IMG;
	public static String URL_GETTOKEN;
	public static String URL_GETCHECKSTATE;
	public static String URL_LOGIN;
	public static String URL_GETPAYSTATE;
	public static String URL_RECHARGE;
	public static String URL_GET_USER_AMOUNT;
	public static String URL_GET_RECHARGE_STATUS;
	public static String URL_GET_GETTRANSBANKRATE;
	public static String URL_GET_GETOAUTHUSERSTATE;
	public static String URL_GET_CHANGEUSERINFO;
	public static String URL_GET_RECHARGE_RECORDS;
	public static String URL_GET_RETURNWATER;
	public static String URL_GET_ISSUE_LIST;

	public static void setServer(String baseUrl) {
		BASE_URL = baseUrl;
		// Images come from the same base as the API.
		BASE_URL_IMG = baseUrl;
		// With a base B, the token address is B + "/token" and the login address is B +
		// "/api/Login". A base that was never set turns into the text "null" in front of the path.
		URL_GETTOKEN = baseUrl + "/token";
		URL_GETCHECKSTATE = baseUrl + "/api/GetCheckState";
		URL_LOGIN = baseUrl + "/api/Login";
		URL_GETPAYSTATE = baseUrl + "/api/GetPayState";
		URL_RECHARGE = baseUrl + "/api/Recharge";
		URL_GET_USER_AMOUNT = baseUrl + "/api/GetUserAmount";
		URL_GET_RECHARGE_STATUS = baseUrl + "/api/GetRechargeStatus";
		URL_GET_GETTRANSBANKRATE = baseUrl + "/api/GetTransBankRate";
		URL_GET_GETOAUTHUSERSTATE = baseUrl + "/api/GetOauthUserState";
		URL_GET_CHANGEUSERINFO = baseUrl + "/api/ChangeUserInfo";
		URL_GET_RECHARGE_RECORDS = baseUrl + "/api/GetRechargeRecords";
		URL_GET_RETURNWATER = baseUrl + "/api/GetReturnwater";
		URL_GET_ISSUE_LIST = baseUrl + "/api/GetIssueList";
	}
}
