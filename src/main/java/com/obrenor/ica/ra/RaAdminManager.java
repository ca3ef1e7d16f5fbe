/*
 * Client-side wrapper for RA administrator calls to an ICA service: enrolment, login, approve,
 * reject, revoke, suspend, resume, and certificate or passcode queries. Most request methods check
 * their arguments first and stop at the first missing or invalid one, returning code A002 with a
 * message without contacting the server. Otherwise a method fills an input Properties, takes a
 * connection from the inherited getConnection and sends it with request. It then maps the numeric
 * return code and reply properties into a result, turning an IOException into a failure result and
 * closing the connection in finally. Private helpers map UserInfo into request keys and reply rows
 * into CertInfo.
 */
package com.obrenor.ica.ra;

import com.obrenor.cert.Names;
import com.obrenor.cert.X509Certificate;
import com.obrenor.ica.IcaClientBase;
import com.obrenor.ica.IcaConnection;
import com.obrenor.ica.IcaUnavailable;
import com.obrenor.ica.PipeInteger;
import com.obrenor.raapi.info.CertInfo;
import com.obrenor.raapi.info.UserInfo;
import com.obrenor.raapi.result.QueryResult;
import com.obrenor.raapi.result.SqlResult;
import com.obrenor.util.CertUtils;
import com.obrenor.util.CipherUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * RA管理员操作接口: 
 * <br>管理员登录， 申请用户证书， 查询用户证书， 批准用户证书申请， 拒绝用户证书申请， <br>
 *    撤销， 暂停， 恢复用户证书。
 *
 */
public class RaAdminManager extends IcaClientBase {

	/**
	 * Passes the address straight to the inherited addIcaService; this class keeps no address of
	 * its own, and every request below obtains its connection from the inherited getConnection.
	 */
	public void addRaService(String strICAUrl) {
		this.addIcaService(strICAUrl);
	}
	/**
	 * 单纯是用来 如果不为 null，不为空 往map 添加内容的
	 * @param prop
	 * @param key
	 * @param val
	 */
	private void ifNotNullThenAdd(Properties prop, String key, String val) {
		// Both null and the empty string are skipped, so a blank field never reaches the request
		// and cannot overwrite a key already set; for example, a USER_EMAIL of "" leaves prop
		// unchanged.
		if (val != null && !"".equals(val)) {
			prop.setProperty(key, val);
		}
	}
	
	/**
	 * Sets the key only when it is absent, so an existing value, even an empty string, is kept.
	 */
	private void ifNotExistThenAdd(Properties prop, String key, String val) {
		if (prop.getProperty(key) == null) {
			prop.setProperty(key, val);
		}
	}

	/**
	 * RA管理员申请用户证书
	 * @param adminCert RA管理员登录证书
	 * @param userInfo 用户信息
	 * @return 申请结果
	 */
	public AdminEnrollResult raAdminEnrollUser(X509Certificate adminCert, UserInfo userInfo) 
			throws IcaUnavailable {
		// The checks run in a fixed order and stop at the first failure, so a request missing both
		// USER_NAME and USER_EMAIL reports only USER_NAME, with code A002 and no connection
		// opened.
		AdminEnrollResult result = new AdminEnrollResult();
		// 必要参数检查
		if (userInfo.getUserName() == null || "".equals(userInfo.getUserName())) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:USER_NAME（CommonName）");
			return result;
		} else if (userInfo.getUserEmail() == null || "".equals(userInfo.getUserEmail())) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:USER_EMAIL");
			return result;
		} else if (userInfo.getCertReqChallenge() == null || "".equals(userInfo.getCertReqChallenge())) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:CERT_REQ_CHALLENGE");
			return result;
		}else if (userInfo.getCertReqBuffer() == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:CERT_REQ_BUF");
			return result;
		}
		
		Properties in = new Properties();
		Properties out = new Properties();

		in.setProperty("OPERATION", "AdminEnrollUser");
		// 固定参数：当前登录管理员证书相关信息
		in.setProperty("ICA_ADMIN_SUBJECT", adminCert.getICASubjectDNString());
		in.setProperty("ICA_ADMIN_ISSUER", adminCert.getICAIssuerDNString());
		in.setProperty("ICA_ADMIN_CERT_SERIALNUMBER",
				adminCert.getICASerialNumber());
		in.setProperty("ICA_ADMIN_CERT_SERIALNUMBER_0", adminCert
				.getICASerialNumber().toLowerCase());
		// 固定参数：帐户散列: 由 O + OU 拼接后取 MD5
		Names names = adminCert.getSubjectNames();
		String organization = names.getItem("O");
		String orgUnit = names.getItem("OU");
		// String concatenation turns a missing O or OU into the text null: O "X" with OU "Y"
		// hashes "XY", but O "X" with no OU hashes "Xnull". The digest string is upper-cased
		// before it is sent.
		String accountHash = CipherUtils.md5(organization + orgUnit).toUpperCase();
		in.setProperty("ACCOUNT_HASH", accountHash);

		//用userInfo中的数据填充in
		addUserInfoToProperties(userInfo, in);
		// 固定参数：
		in.setProperty("CERT_REQ_BUF_TYPE", "PKCS10");
		in.setProperty("KEYMODE", "ENROLL");

		IcaConnection conn = null;
		try {
			conn = getConnection();// 获得一个连接
			// request fills out with the reply and returns a numeric code; 0 is the only code for
			// which reply fields are copied into the result.
			long r = conn.request(in, out);
			result.setReturnCode(r);
			if (r == 0) {
				setPickupResultCharacter(out, result);
			}
		} catch (IOException e) {
			// An I/O failure is reported as return code 1 instead of being thrown; IcaUnavailable
			// is not caught here and reaches the caller after finally has run.
			result.setReturnCode(1L);
		} finally {
			// conn stays null if getConnection did not return, so close is called only on a
			// connection actually obtained.
			if (conn != null) {
				conn.close();
			}
		}
		// Logged after finally, so this covers the I/O failure code 1 as well, but not the early
		// A002 returns above.
		log.debug(result.getMessage());
		return result;
	}
	/**
	 * 申请双证
	 * @param adminCert
	 * @param userInfo
	 * @return
	 * @throws IcaUnavailable
	 */
	public AdminEnrollResult raAdminEnrollDoubleUser(X509Certificate adminCert, UserInfo userInfo) 
			throws IcaUnavailable {
		AdminEnrollResult result = new AdminEnrollResult();
		
		if(userInfo == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:UserInfo");
			return result;
		}
		// When no KMC request is set, this default is written into the passed UserInfo object
		// itself. It is then sent as CERT_KMC_REQ2, because addUserInfoToProperties maps that
		// field. A value already present is left as it is.
		if(userInfo.getCertKmcReq2() == null) {
			// 双证的附加字段
			userInfo.setCertKmcReq2("kmcReqVersion=20101209");
		}
		// All further validation, including the required user fields, happens inside
		// raAdminEnrollUser.
		result = raAdminEnrollUser(adminCert, userInfo);
		return result;
	}

	/**
	 * RA管理员登录ICA系统
	 * 
	 * @param adminCert
	 *            RA管理员登录证书
	 * @return 管理员登录信息
	 */
	public RaAdminLoginResult raAdminLogin(X509Certificate adminCert) throws IcaUnavailable {
		RaAdminLoginResult result = new RaAdminLoginResult();
		// 必要参数检查
		if (adminCert == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:ICA_ADMIN_CERT");
			return result;
		}
		// 固定参数：
		Properties in = new Properties();
		Properties out = new Properties();
		in.setProperty("OPERATION", "OnSiteAdminLogin");
		in.setProperty("ADMIN_TYPE", "RA");
		// 固定参数：
		in.setProperty("ICA_ADMIN_SUBJECT", adminCert.getICASubjectDNString());
		in.setProperty("ICA_ADMIN_ISSUER", adminCert.getICAIssuerDNString());
		in.setProperty("ICA_ADMIN_CERT_SERIALNUMBER", adminCert
				.getICASerialNumber());
		in.setProperty("ICA_ADMIN_CERT_SERIALNUMBER_0", adminCert
				.getICASerialNumber().toLowerCase());

		IcaConnection conn = null;
		try {
			conn = getConnection();
			long r = conn.request(in, out);
			result.setReturnCode(r);
			// Reply fields are copied only on code 0; on any other code the result carries just
			// the code, and a field missing from a successful reply is passed on as null.
			if (r == 0) {
				result.setAdminId(out.getProperty("ADMIN_ID"));
				result.setAdminCertSerialNumber(out
						.getProperty("ADMIN_CERT_SERIALNUMBER"));
				result.setAdminStatus(out.getProperty("ADMIN_STATUS"));
				result.setAdminSecurity(out.getProperty("ADMIN_SECURITY"));
				result.setAdminCert(out.getProperty("ADMIN_CERT"));
				result.setAdminName(out.getProperty("ADMIN_NAME"));
				result.setAdminEmail(out.getProperty("ADMIN_EMAIL"));
				result.setAdminFieldName(out.getProperty("ADMIN_FIELD_NAME"));
				result.setAdminFieldValue(out.getProperty("ADMIN_FIELD_VALUE"));
				result.setAccountId(out.getProperty("ACCOUNT_ID"));
				result.setAccountHash(out.getProperty("ACCOUNT_HASH"));
				result.setParentHash(out.getProperty("PARENT_HASH"));
				result.setAccountOrganization(out.getProperty("ACCOUNT_ORGANIZATION"));
				result.setAccountOrgUnit(out.getProperty("ACCOUNT_ORGUNIT"));
				result.setAccountMinAdmin(out.getProperty("ACCOUNT_MIN_ADMIN"));
				result.setAccountCertDeliver(out
						.getProperty("ACCOUNT_CERT_DELIVER"));
				result.setAccountType(out.getProperty("ACCOUNT_TYPE"));
				result.setAccountServiceEndDate(out
						.getProperty("ACCOUNT_SERVICE_END_DATE"));
				result.setAccountServiceUrl(out
						.getProperty("ACCOUNT_SERVICE_URL"));
				result.setAccountStatus(out.getProperty("ACCOUNT_STATUS"));
				result.setFeaturePasscode(out.getProperty("FEATURE_PASSCODE"));
				result.setFeatureKMC(out.getProperty("FEATURE_KMC"));
				result.setFeatureAutoAdmin(out
						.getProperty("FEATURE_AUTO_ADMIN"));
				result.setSqlRecordsIndex(out.getProperty("SQL_RECORDS_INDEX"));
				result.setSqlRecordsCount(out.getProperty("SQL_RECORDS_COUNT"));
			}
		} catch (IOException e) {
			result.setReturnCode(1L);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		log.debug(result.getMessage());
		return result;
	}

	/**
	 * 批准用户证书申请
	 * 
	 * @param adminCert
	 *            RA管理员登录证书
	 * @param CERT_ID
	 *            欲批准的用户证书申请ID
	 * @param CERT_REQ_OVERRIDE_VALIDITY
	 *            附加有效期限
	 * @return 管理员操作结果
	 */
	public AdminOperationResult raAdminApprove(X509Certificate adminCert,
			int CERT_ID, int CERT_REQ_OVERRIDE_VALIDITY) throws IcaUnavailable {
		AdminOperationResult result;
		// Zero and negative IDs are refused locally with A002 before any connection is made.
		if (CERT_ID <= 0) {
			result = new AdminOperationResult();
			result.setReturnCode("A002");
			result.setExtMessage("参数不正确:CERT_ID");
			return result;
		}
		Properties properties = new Properties();
		properties.setProperty("CERT_ID", String.valueOf(CERT_ID));
		// A validity of 0 or less leaves the key out entirely: (5, 0) sends only CERT_ID 5, while
		// (5, 30) also sends CERT_REQ_OVERRIDE_VALIDITY 30.
		if (CERT_REQ_OVERRIDE_VALIDITY > 0) {
			properties.setProperty("CERT_REQ_OVERRIDE_VALIDITY", String
					.valueOf(CERT_REQ_OVERRIDE_VALIDITY));
		}
		result = raAdminOperation(adminCert, "AdminApprove", properties);
		return result;
	}

	/**
	 * 拒绝用户证书申请
	 * 
	 * @param adminCert
	 *            RA管理员登录证书
	 * @param CERT_ID
	 *            欲拒绝的用户证书申请ID
	 * @return 管理员操作结果
	 */
	public AdminOperationResult raAdminReject(X509Certificate adminCert,
			int CERT_ID) throws IcaUnavailable {
		AdminOperationResult result;
		if (CERT_ID <= 0) {
			result = new AdminOperationResult();
			result.setReturnCode("A002");
			result.setExtMessage("参数不正确:CERT_ID");
			return result;
		}
		// Same CERT_ID rule as approve; the reject request carries no other operation parameter.
		Properties properties = new Properties();
		properties.setProperty("CERT_ID", String.valueOf(CERT_ID));
		result = raAdminOperation(adminCert, "AdminReject", properties);
		return result;
	}

	/**
	 * 撤销用户证书
	 * 
	 * @param adminCert
	 *            RA管理员登录证书
	 * @param CERT_SERIALNUMBER
	 *            ICA序列号格式的证书序列号
	 * @param CERT_REVOKE_REASON
	 *            撤销的理由
	 * @return 管理员操作结果
	 */
	public AdminOperationResult raAdminRevoke(X509Certificate adminCert,
			String CERT_SERIALNUMBER, String CERT_REVOKE_REASON)
			throws IcaUnavailable {
		AdminOperationResult result;
		// Both the serial and the reason are checked only for null; empty strings go to the ICA
		// service as given.
		if (CERT_SERIALNUMBER == null) {
			result = new AdminOperationResult();
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:CERT_SERIALNUMBER");
			return result;
		}

		if (CERT_REVOKE_REASON == null) {
			result = new AdminOperationResult();
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:CERT_REVOKE_REASON");
			return result;
		}
		
		Properties properties = new Properties();
		// The serial is sent as given, without the CertUtils.getICAValidSerialNumber conversion
		// that raAdminSuspend applies, so it is expected in ICA serial format already.
		properties.setProperty("CERT_SERIALNUMBER", CERT_SERIALNUMBER);
		properties.setProperty("CERT_REVOKE_REASON", CERT_REVOKE_REASON);
		result = raAdminOperation(adminCert, "AdminRevoke", properties);
		return result;
	}

	/**
	 * 暂停用户证书
	 * 
	 * @param adminCert
	 *            RA管理员登录证书
	 * @param CERT_SERIALNUMBER
	 *            证书序列号
	 * @return 管理员操作结果
	 */
	public AdminOperationResult raAdminSuspend(X509Certificate adminCert,
			String CERT_SERIALNUMBER) throws IcaUnavailable {
		AdminOperationResult result;
		if (CERT_SERIALNUMBER == null) {
			result = new AdminOperationResult();
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:CERT_SERIALNUMBER");
			return result;
		}
		Properties properties = new Properties();
		// Unlike revoke and resume, the serial is passed through
		// CertUtils.getICAValidSerialNumber, and the converted value, not the raw argument, is
		// what the request carries.
		properties.setProperty("CERT_SERIALNUMBER", CertUtils.getICAValidSerialNumber(CERT_SERIALNUMBER));
		result = raAdminOperation(adminCert, "AdminSuspend", properties);
		return result;
	}

	/**
	 * 恢复用户证书
	 * 
	 * @param adminCert
	 *            RA管理员登录证书
	 * @param CERT_SERIALNUMBER
	 *            ICA序列号格式的证书序列号
	 * @return 管理员操作结果
	 */
	public AdminOperationResult raAdminResume(X509Certificate adminCert,
			String CERT_SERIALNUMBER) throws IcaUnavailable {
		AdminOperationResult result;
		if (CERT_SERIALNUMBER == null) {
			result = new AdminOperationResult();
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:CERT_SERIALNUMBER");
			return result;
		}
		Properties properties = new Properties();
		// Sent as given, like revoke, with no serial conversion.
		properties.setProperty("CERT_SERIALNUMBER", CERT_SERIALNUMBER);
		result = raAdminOperation(adminCert, "AdminResume", properties);
		return result;
	}

	/**
	 * RA管理员操作
	 * 
	 * @param adminCert
	 *            RA管理员登录证书
	 * @param OPERATION
	 *            操作名：AdminApprove, AdminReject,
	 *            AdminRevoke,AdminSuspend,AdminResume
	 * @param properties
	 *            操作参数集合
	 * @return 管理员操作结果
	 */
	public AdminOperationResult raAdminOperation(X509Certificate adminCert, String OPERATION, Properties properties)
			throws IcaUnavailable {
		AdminOperationResult result = new AdminOperationResult();
		
		// The checks cover null only, so an empty OPERATION string or an empty properties set
		// still goes to the server.
		if (adminCert == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:ICA_ADMIN_CERT");
			return result;
		} else if (OPERATION == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:OPERATION");
			return result;
		} else if (properties == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少参数集合");
			return result;
		}

		Properties in = new Properties();
		Properties out = new Properties();
		// Fixed keys are written first and the caller's properties after them, so a caller key
		// named OPERATION or ICA_ADMIN_SUBJECT replaces the fixed value.
		in.setProperty("OPERATION", OPERATION);
		// 固定参数：
		in.setProperty("ICA_ADMIN_SUBJECT", adminCert.getICASubjectDNString());
		in.setProperty("ICA_ADMIN_ISSUER", adminCert.getICAIssuerDNString());
		in.setProperty("ICA_ADMIN_CERT_SERIALNUMBER", adminCert
				.getICASerialNumber());
		in.setProperty("ICA_ADMIN_CERT_SERIALNUMBER_0", adminCert
				.getICASerialNumber().toLowerCase());
		// 流程参数
		Enumeration emu = properties.propertyNames();
		// The loop is bounded by size() and advances the enumeration once per step, copying each
		// caller entry into in; the caller's Properties object is only read.
		for (int i = 0; i < properties.size(); i++) {
			String key = (String) emu.nextElement();
			String value = properties.getProperty(key);
			in.setProperty(key, value);
		}
		IcaConnection conn = null;
		try {
			conn = getConnection();
			// Only the return code is kept; whatever the server writes into out is not passed back
			// for these operations.
			long r = conn.request(in, out);
			result.setReturnCode(r);
		} catch (IOException e) {
			result.setReturnCode(1L);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		log.debug(result.getMessage());
		return result;
	}
	/**
	 * 查询用户证书的密码
	 * @param strUserName
	 * @param strUserMail
	 * @param strSqlFileName
	 * @return
	 * @throws IcaUnavailable 
	 */
	public Map raQueryPassCode(String strUserName, String strUserMail, String strSqlFileName) throws IcaUnavailable{
		// The answer goes into a plain map; the QueryResult is filled only for the debug log
		// message below.
		QueryResult result = new QueryResult();
		Properties in = new Properties();
		Properties out = new Properties();
		//写入查询操作符
		in.setProperty("OPERATION", "Query");
		//需要传入用户信息
		in.setProperty("USER_NAME", strUserName);
		in.setProperty("USER_EMAIL", strUserMail);
		//传入获得SQL
		in.setProperty("SQL_TEMPLATE_FILENAME", strSqlFileName);
		// 开始记录行
		in.setProperty("SQL_RECORDS_INDEX", "0");
		// 一次取完此记录项
		in.setProperty("SQL_RECORDS_ALL", "YES");
		//开始发送请求
		IcaConnection conn = null;
		// The result entry starts as true and is switched to false on a non-zero code or an I/O
		// failure. The three PASSCODE keys are put into the map only on success.
		Map map = new HashMap();
		//result => true false 
		map.put("result", "true");
		try {
			conn = getConnection();
			long r = conn.request(in, out);
			result.setReturnCode(r);
			if (r == 0) {
				setSqlResultCharacter(out, result);
				map.put("PASSCODE", out.getProperty("PASSCODE"));
				map.put("PASSCODE_STATUS", out.getProperty("PASSCODE_STATUS"));
			    map.put("PASSCODE_ID", out.getProperty("PASSCODE_ID"));
			}else{
				map.put("result", "false");
			}
		} catch (IOException e) {
			map.put("result", "false");
			// Returns early on I/O failure without setting a return code; finally still closes the
			// connection, but the debug log below is skipped.
			return map;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		log.debug(result.getMessage());
		return map;
	}
	
	/**
	 * 查询用户证书通过证书ID号
	 * 
	 * @param ACCOUNT_ID
	 *            受理单位ID
	 * @param ADMIN_ID
	 *            RA管理员ID
	 * @param USER_ID
	 *            用户ID
	 * @param CERT_ID
	 *            证书ID
	 * @param strSqlFileName
	 *            RA管理员查询证书时的数据库操作SQL文件
	 * @return 查询证书结果
	 */
	public QueryResult raQueryCert(int ACCOUNT_ID, int ADMIN_ID, int USER_ID,
			int CERT_ID, String strSqlFileName) throws IcaUnavailable {
		QueryResult result = new QueryResult();
		// 必要参数检查
		if (ACCOUNT_ID <= 0) {
			result.setReturnCode("A002");
			result.setExtMessage("参数不正确:ACCOUNT_ID");
			return result;
		} else if (ADMIN_ID <= 0) {
			result.setReturnCode("A002");
			result.setExtMessage("参数不正确:ADMIN_ID");
			return result;
		} else if (USER_ID <= 0) {
			result.setReturnCode("A002");
			result.setExtMessage("参数不正确:USER_ID");
			return result;
		} else if (CERT_ID <= 0) {
			result.setReturnCode("A002");
			result.setExtMessage("参数不正确:CERT_ID");
			return result;
		} else if (strSqlFileName == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:SQL_TEMPLATE_FILENAME");
			return result;
		}
		// The query sends only the operation, the four IDs and the SQL settings; no admin
		// certificate keys are included.
		Properties in = new Properties();
		Properties out = new Properties();
		// 固定参数：
		in.setProperty("OPERATION", "Query");

		// 固定参数：
		in.setProperty("ACCOUNT_ID", String.valueOf(ACCOUNT_ID));
		in.setProperty("ADMIN_ID", String.valueOf(ADMIN_ID));
		in.setProperty("USER_ID", String.valueOf(USER_ID));
		in.setProperty("CERT_ID", String.valueOf(CERT_ID));
		in.setProperty("SQL_TEMPLATE_FILENAME", strSqlFileName);
		// 开始记录行
		in.setProperty("SQL_RECORDS_INDEX", "0");
		// 一次取完此记录项
		in.setProperty("SQL_RECORDS_ALL", "YES");
		IcaConnection conn = null;
		try {
			conn = getConnection();
			long r = conn.request(in, out);
			result.setReturnCode(r);
			if (r == 0) {
				setSqlResultCharacter(out, result);
				String strCount = out.getProperty("SQL_RECORDS_COUNT");
				// 查询到符合条件的记录时只取一条
				if (strCount != null && Integer.valueOf(strCount) > 0) {
					CertInfo certInfo = getCertInfo(out);
					result.setResult(certInfo);
					result.setTotal(1);
				}
			}
		} catch (IOException e) {
			result.setReturnCode(1L);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		log.debug(result.getMessage());
		return result;
	}

	/**
	 * RA管理员查询用户证书信息
	 * 
	 * @param ACCOUNT_ID
	 *            受理单位ID
	 * @param ADMIN_ID
	 *            RA管理员ID
	 * @param userInfo
	 *            用户信息
	 * @param startIndex
	 *            页码, 从1开始
	 * @param wantToGetCount
	 *            每页记录数
	 * @return 查询证书结果列表
	 */
	public QueryResult raQueryCerts(int ACCOUNT_ID, int ADMIN_ID,
			UserInfo userInfo, int startIndex, int wantToGetCount,
			String strSqlFileName,String strNextResultTag,String strTotalTag)
			throws IcaUnavailable {
		QueryResult result = new QueryResult();
		// The SQL template and both tags are checked for null only; userInfo is not checked here
		// and is read field by field by addUserInfoToProperties.
		if (ACCOUNT_ID <= 0) {
			result.setReturnCode("A002");
			result.setExtMessage("参数不正确:ACCOUNT_ID");
			return result;
		} else if (ADMIN_ID <= 0) {
			result.setReturnCode("A002");
			result.setExtMessage("参数不正确:ADMIN_ID");
			return result;
		}  else if (strSqlFileName == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:SQL_TEMPLATE_FILENAME");
			return result;
		}  else if (strNextResultTag == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:NEXT_RESULT_TAG");
			return result;
		}  else if (strTotalTag == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:USER_TOTAL");
			return result;
		}

		Properties in = new Properties();
		Vector out = new Vector();
		// 固定参数：
		in.setProperty("ACCOUNT_ID", String.valueOf(ACCOUNT_ID));
		in.setProperty("ADMIN_ID", String.valueOf(ADMIN_ID));
		//加入总数和检索名称
		in.setProperty("NEXT_RESULT_TAG", strNextResultTag);
		in.setProperty("TOTAL_TAG", strTotalTag);
		// Page numbers below 1 are treated as page 1.
		if(startIndex<=0){
			startIndex = 1;
		}
		// Page numbers become a zero-based row offset: page 3 with 20 per page gives (3-1)*20 =
		// 40, and page 1 gives 0. wantToGetCount is not checked, so 0 gives offset 0 and asks for
		// 0 records.
		int startRowNum = (startIndex - 1) * wantToGetCount;
		// put is used here instead of setProperty; the values are Strings either way, so
		// getProperty reads them the same.
		in.put("SQL_CONTINUE", "YES");
		in.put("SQL_RECORDS_INDEX", String.valueOf(startRowNum));
		in.put("SQL_WANTTOGET_RECORDS", String.valueOf(wantToGetCount));
		// Null was refused above, but an empty template name is skipped here and not sent.
		ifNotNullThenAdd(in, "SQL_TEMPLATE_FILENAME", strSqlFileName);
		//用userInfo中的数据填充in
		addUserInfoToProperties(userInfo, in);
		// 固定参数：
		in.setProperty("OPERATION", "Query");

		IcaConnection conn = null;
		try {
			conn = getConnection();// 获得一个连接
			PipeInteger total = new PipeInteger();
			Properties sqlOut = new Properties();
			// The rows come back in out, each element read below as a Properties; total is read as
			// the full match count and sqlOut supplies the SQL status fields.
			long r = conn.request(in, out, total, sqlOut);

			result.setReturnCode(r);
			if (r == 0) {
				setSqlResultCharacter(sqlOut, result);
				// 得到一个列表 结果为 java.util.Vector Vector.elementAt(
				// (java.lang.Object)=>java.util.Properties)
				// 取出数据
				Vector<CertInfo> certs = new Vector();
				// Each row becomes its own CertInfo through getCertInfo, so the overdue status
				// rule applies row by row.
				for (int i = 0; i < out.size(); i++) {
					Properties prop = (Properties) out.elementAt(i);
					CertInfo certInfo = getCertInfo(prop);
					certs.add(certInfo);
				}
				// pageSize records the requested per-page count rather than the number of rows
				// received, while total comes from the server's count of all matching records.
				result.setPageSize(wantToGetCount);
				result.setTotal(total.getValue());
				log.debug("满足条件的记录一共有[" + total.getValue() + "]条");
				result.setResults(certs);
			}
		} catch (IOException e) {
			result.setReturnCode(1L);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		log.debug(result.getMessage());
		return result;
	}
	
	/**
	 * 把UserInfo中的数据转换成Properties, 然后放在in里面
	 * @param userInfo 要加入的数据
	 * @param in 要放的目的地
	 */
	private void addUserInfoToProperties(UserInfo userInfo, Properties in) {
		// Every field goes through ifNotNullThenAdd, so only non-empty values are sent, and an
		// absent one leaves any earlier key with that name in place.
		ifNotNullThenAdd(in, "USER_ID", userInfo.getUserIdString());
		ifNotNullThenAdd(in, "ACCOUNT_ID", userInfo.getAccountIdString());
		ifNotNullThenAdd(in, "USER_ID_RANDOM", userInfo.getUserIdRandom());
		ifNotNullThenAdd(in, "USER_NAME", userInfo.getUserName());
		ifNotNullThenAdd(in, "USER_SURNAME", userInfo.getUserSurName());
		// The user serial is converted by CertUtils.getICAValidSerialNumber before the emptiness
		// check and is sent under CERT_SERIALNUMBER, not a USER_ key.
		ifNotNullThenAdd(in, "CERT_SERIALNUMBER", CertUtils.getICAValidSerialNumber(userInfo.getUserSerialNumber()));
		ifNotNullThenAdd(in, "USER_EMAIL", userInfo.getUserEmail());
		ifNotNullThenAdd(in, "USER_ORGANIZATION", userInfo.getUserOrganization());
		ifNotNullThenAdd(in, "USER_ORGUNIT", userInfo.getUserOrgUnit());
		ifNotNullThenAdd(in, "USER_COUNTRY", userInfo.getUserCountry());
		ifNotNullThenAdd(in, "USER_STATE", userInfo.getUserState());
		ifNotNullThenAdd(in, "USER_LOCALITY", userInfo.getUserLocality());
		ifNotNullThenAdd(in, "USER_STREET", userInfo.getUserStreet());
		ifNotNullThenAdd(in, "USER_DNS", userInfo.getUserDns());
		ifNotNullThenAdd(in, "USER_IP", userInfo.getUserIp());
		ifNotNullThenAdd(in, "USER_TITLE", userInfo.getUserTitle());
		ifNotNullThenAdd(in, "USER_DESCRIPTION", userInfo.getUserDescription());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD1", userInfo.getUserAdditionalField1());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD2", userInfo.getUserAdditionalField2());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD3", userInfo.getUserAdditionalField3());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD4", userInfo.getUserAdditionalField4());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD5", userInfo.getUserAdditionalField5());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD6", userInfo.getUserAdditionalField6());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD7", userInfo.getUserAdditionalField7());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD8", userInfo.getUserAdditionalField8());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD9", userInfo.getUserAdditionalField9());
		ifNotNullThenAdd(in, "USER_ADDTIONAL_FIELD10", userInfo.getUserAdditionalField10());
		ifNotNullThenAdd(in, "CERT_STATUS", userInfo.getCertStatus());
		ifNotNullThenAdd(in, "CERT_NOTBEFORE", userInfo.getCertNotBefore());
		ifNotNullThenAdd(in, "CERT_NOTAFTER", userInfo.getCertNotAfter());
		ifNotNullThenAdd(in, "CERT_KMC_REQ2", userInfo.getCertKmcReq2());
		ifNotNullThenAdd(in, "CERT_REQ_OVERRIDE_VALIDITY", userInfo.getCertReqOverrideValidity());
		ifNotNullThenAdd(in, "CERT_REQ_BUF", userInfo.getCertReqBuffer());
		ifNotNullThenAdd(in, "CERT_REQ_CHALLENGE", userInfo.getCertReqChallenge());
		ifNotNullThenAdd(in, "CERT_REQ_COMMENT", userInfo.getCertReqComment());
	}

	private void setSqlResultCharacter(Properties in, SqlResult result) {
		// Copies the three SQL status fields as strings; a key missing from the reply is passed on
		// as null.
		result.setSqlRecordsCount(in.getProperty("SQL_RECORDS_COUNT"));
		result.setSqlRecordsIndex(in.getProperty("SQL_RECORDS_INDEX"));
		result.setSqlScriptRuntime(in.getProperty("SQL_SCRIPT_RUNTIME"));
	}

	/**
	 * 同一字段先后从两个键取值时, 以后面的键为准
	 * @param in
	 * @return
	 */
	private CertInfo getCertInfo(Properties in) {
		// Works on either a whole reply or one row's Properties, reading each field by key; an
		// absent key is passed to its setter as null.
		CertInfo certInfo = new CertInfo();

		certInfo.setPasscode(in.getProperty("PASSCODE"));
		certInfo.setPassCodeId(in.getProperty("PASSCODE_ID"));
		// PASSCODE_STATUS goes to the passcode status field, kept apart from the certificate
		// status read from CERT_STATUS and STATUS below.
		certInfo.setStatus(in.getProperty("PASSCODE_STATUS"));
		certInfo.setUserStrId(in.getProperty("USER_ID"));
		certInfo.setAccountStrId(in.getProperty("ACCOUNT_ID"));
		certInfo.setUserIdRandom(in.getProperty("USER_ID_RANDOM"));
		certInfo.setUserName(in.getProperty("USER_NAME"));
		certInfo.setUserName(in.getProperty("NAME"));
		certInfo.setUserSurName(in.getProperty("USER_SURNAME"));
		certInfo.setUserSerialNumber(in.getProperty("USER_SERIALNUMBER"));
		certInfo.setUserEmail(in.getProperty("USER_EMAIL"));
		certInfo.setUserEmail(in.getProperty("EMAIL"));
		certInfo.setUserOrganization(in.getProperty("USER_ORGANIZATION"));
		certInfo.setUserOrgUnit(in.getProperty("USER_ORGUNIT"));
		certInfo.setUserCountry(in.getProperty("USER_COUNTRY"));
		certInfo.setUserState(in.getProperty("USER_STATE"));
		certInfo.setUserLocality(in.getProperty("USER_LOCALITY"));
		certInfo.setUserStreet(in.getProperty("USER_STREET"));
		certInfo.setUserDns(in.getProperty("USER_DNS"));
		certInfo.setUserIp(in.getProperty("USER_IP"));
		certInfo.setUserTitle(in.getProperty("USER_TITLE"));
		certInfo.setUserDescription(in.getProperty("USER_DESCRIPTION"));
		certInfo.setUserAdditionalField1(in.getProperty("USER_ADDTIONAL_FIELD1"));
		certInfo.setUserAdditionalField2(in.getProperty("USER_ADDTIONAL_FIELD2"));
		certInfo.setUserAdditionalField3(in.getProperty("USER_ADDTIONAL_FIELD3"));
		certInfo.setUserAdditionalField4(in.getProperty("USER_ADDTIONAL_FIELD4"));
		certInfo.setUserAdditionalField5(in.getProperty("USER_ADDTIONAL_FIELD5"));
		certInfo.setUserAdditionalField6(in.getProperty("USER_ADDTIONAL_FIELD6"));
		certInfo.setUserAdditionalField7(in.getProperty("USER_ADDTIONAL_FIELD7"));
		certInfo.setUserAdditionalField8(in.getProperty("USER_ADDTIONAL_FIELD8"));
		certInfo.setUserAdditionalField9(in.getProperty("USER_ADDTIONAL_FIELD9"));
		certInfo.setUserAdditionalField10(in.getProperty("USER_ADDTIONAL_FIELD10"));
		
		certInfo.setCertStrId(in.getProperty("CERT_ID"));
		certInfo.setCertIdRandom(in.getProperty("CERT_ID_RANDOM"));
		certInfo.setCertStatus(in.getProperty("CERT_STATUS"));
		
		// The status read here is the one the overdue check below tests, so the check has to stay
		// after both status reads.
		certInfo.setCertStatus(in.getProperty("STATUS"));
		certInfo.setCertReqDate(in.getProperty("CERT_REQ_DATE"));
		certInfo.setCertReqTransid(in.getProperty("CERT_REQ_TRANSID"));
		certInfo.setCertReqNonce(in.getProperty("CERT_REQ_NONCE"));
		certInfo.setCertReqBufType(in.getProperty("CERT_REQ_BUF_TYPE"));
		certInfo.setCertReqChallenge(in.getProperty("CERT_REQ_CHALLENGE"));
		certInfo.setCertReqComment(in.getProperty("CERT_REQ_COMMENT"));
		certInfo.setCertApproveDate(in.getProperty("CERT_APPROVE_DATE"));
		certInfo.setCertRejectDate(in.getProperty("CERT_REJECT_DATE"));
		certInfo.setCertSignDate(in.getProperty("CERT_SIGN_DATE"));
		certInfo.setCertSignBufP7(in.getProperty("CERT_SIGN_BUF_P7"));
		certInfo.setCertSerialNumber(in.getProperty("CERT_SERIALNUMBER"));
		//1. 有效期
		certInfo.setCertNotBefore(in.getProperty("CERT_NOTBEFORE"));
		certInfo.setCertNotAfter(in.getProperty("CERT_NOTAFTER"));
		//2. 判断是否过期, 有效状态的证书不在有效期内则标记为OVERDUE
		Date dateCertNotBefore = certInfo.getCertNotBeforeDate();
		Date dateCertNotAfter = certInfo.getCertNotAfterDate();
		// The check needs both dates; if either date getter returns null, the status stays as
		// read.
		if(dateCertNotBefore != null && dateCertNotAfter != null){
			Date dateNow = new Date();//获得现在时间
			// A certificate is outside its period when now is before notBefore or after notAfter;
			// the two bounds themselves count as inside.
			boolean isOverdue = dateNow.before(dateCertNotBefore) || dateNow.after(dateCertNotAfter);
			// Only VALID changes: a VALID certificate whose notAfter was yesterday becomes
			// OVERDUE, while a SUSPENDED one with the same dates keeps SUSPENDED.
			if(isOverdue && "VALID".equals(certInfo.getCertStatus())){
				certInfo.setCertStatus("OVERDUE");
			}
		}
		certInfo.setCertIssuerHashMd5(in.getProperty("CERT_ISSUER_HASH_MD5"));
		certInfo.setCertIssuerDN(in.getProperty("CERT_ISSUER_DN"));
		certInfo.setCertSubjectHashMd5(in.getProperty("CERT_SUBJECT_HASH_MD5"));
		certInfo.setCertSubjectDN(in.getProperty("CERT_SUBJECT_DN"));
		certInfo.setCertSuspendDate(in.getProperty("CERT_SUSPEND_DATE"));
		certInfo.setCertRevokeDate(in.getProperty("CERT_REVOKE_DATE"));
		certInfo.setCertRevokeReason(in.getProperty("CERT_REVOKE_REASON"));
		certInfo.setCertRenewalDate(in.getProperty("CERT_RENEWAL_DATE"));
		certInfo.setCertRenewalPrevStrId(in.getProperty("CERT_RENEWAL_PREV_ID"));
		certInfo.setCertRenewalNextId(in.getProperty("CERT_RENEWAL_NEXT_ID"));
		certInfo.setCertReqOverrideValidity(in.getProperty("CERT_REQ_OVERRIDE_VALIDITY"));
		certInfo.setCertReqBuffer(in.getProperty("CERT_REQ_BUF"));
		certInfo.setCertSignBuf(in.getProperty("CERT_SIGN_BUF"));
		certInfo.setCertPin(in.getProperty("CERT_PIN"));
		certInfo.setCertType(in.getProperty("CERT_TYPE"));
		certInfo.setCertDeliverMode(in.getProperty("CERT_DELIVER_MODE"));
		certInfo.setCertApproveAdmin1(in.getProperty("CERT_APPROVE_ADMIN1"));
		certInfo.setCertApproveAdmin2(in.getProperty("CERT_APPROVE_ADMIN2"));
		certInfo.setCertRenewEmailDeliver(in.getProperty("CERT_RENEWEMAIL_DELIVER"));
		certInfo.setCertReqPublicKey(in.getProperty("CERT_REQ_PUBLICKEY"));
		certInfo.setCertReqPublicKeyHashMd5(in.getProperty("CERT_REQ_PUBLICKEY_HASH_MD5"));
		return certInfo;
	}
	
	private void setPickupResultCharacter(Properties in, AdminEnrollResult result) {
		// Called by raAdminEnrollUser only after return code 0; it copies the issued certificate
		// details and the KMC reply fields into the enrolment result.
		result.setCertApproveDate(in.getProperty("CERT_APPROVE_DATE"));
		result.setCertIssuerDN(in.getProperty("CERT_ISSUER_DN"));
		result.setCertIssuerHashMD5(in.getProperty("CERT_ISSUER_HASH_MD5"));
		result.setCertSubjectDN(in.getProperty("CERT_SUBJECT_DN"));
		result.setCertSubjectHashMD5(in.getProperty("CERT_SUBJECT_HASH_MD5"));
		result.setCertNotBefore(in.getProperty("CERT_NOTBEFORE"));
		result.setCertNotAfter(in.getProperty("CERT_NOTAFTER"));
		result.setCertReqDate(in.getProperty("CERT_REQ_DATE"));
		result.setCertSerialNumber(in.getProperty("CERT_SERIALNUMBER"));
		result.setCertSignBuf(in.getProperty("CERT_SIGN_BUF"));
		result.setCertSignBufP7(in.getProperty("CERT_SIGN_BUF_P7"));
		result.setCertSignDate(in.getProperty("CERT_SIGN_DATE"));
		result.setCertKmcReq2(in.getProperty("CERT_KMC_REQ2"));
		result.setCertKmcRep1(in.getProperty("CERT_KMC_REP1"));
		result.setCertKmcRep2(in.getProperty("CERT_KMC_REP2"));
		result.setCertKmcRep3(in.getProperty("CERT_KMC_REP3"));
	}

}
