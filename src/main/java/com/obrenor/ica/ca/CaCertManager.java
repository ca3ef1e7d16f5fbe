/*
 * Builds key/value requests for certificate operations (issue, dual issue, renewal, revocation and
 * publishing an existing certificate), sends each over a connection from the inherited base class,
 * and turns the reply into a result object. Each certificate operation first checks its required
 * inputs in a fixed order; the first null one yields code "A002" with that key named, and no
 * request is sent. Otherwise it fills an input Properties, calls request(in, out), records the
 * numeric return code and closes the connection in a finally block. Issuing and publishing share
 * addUserInfoToProperties to build the request, and issue and renewal share
 * setIssueCertResultCharacter to read the reply.
 */
package com.obrenor.ica.ca;

import com.obrenor.ica.IcaClientBase;
import com.obrenor.ica.IcaConnection;
import com.obrenor.ica.IcaUnavailable;
import com.obrenor.raapi.info.UserInfo;
import com.obrenor.util.CertUtils;
import com.obrenor.util.CipherUtils;

import java.io.IOException;
import java.util.Properties;

/**
 * Connections and the log field come from IcaClientBase; this class declares no fields, so it
 * keeps no state between calls.
 */
public class CaCertManager extends IcaClientBase {

	/**
	 * Passes the address straight to the base class; nothing is checked here.
	 */
	public void addCaService(String caUrl) {
		addIcaService(caUrl);
	}

	/**
	 * Properties is a Hashtable, so a null value would throw NullPointerException; skipping both
	 * null and empty values leaves those keys out of the request instead of sending them blank.
	 */
	private void ifNotNullThenAdd(Properties properties, String string,
			String value) {
		if (value != null && !"".equals(value)) {
			properties.setProperty(string, value);
		}
	}

	/**
	 * Sends an existing signed certificate with its user and account data and reports success only
	 * when the server returns 0. The checks test only for null, so an empty organisation passes
	 * here but is then left out of the request by ifNotNullThenAdd.
	 */
	public LdapPublisherResult publishUserCert(FullCertInfo fullCertInfo)
			throws IcaUnavailable {
		LdapPublisherResult result = new LdapPublisherResult();

		// Checks stop at the first missing value; with both name and signature null, only
		// USER_NAME is reported.
		if (fullCertInfo.getUserOrganization() == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:" + "USER_ORGANIZATION");
		} else if (fullCertInfo.getUserOrgUnit() == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:" + "USER_ORGUNIT");
		} else if (fullCertInfo.getUserName() == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:" + "USER_NAME");
		} else if (fullCertInfo.getCertSignBuf() == null) {
			result.setReturnCode("A002");
			result.setExtMessage("缺少必要参数:" + "CERT_SIGN_BUF");
		} else {
			Properties in = new Properties();
			Properties out = new Properties();
			// Every request key comes from the shared builders; see addFullCertInfoToProperties
			// for which values override which.
			addFullCertInfoToProperties(fullCertInfo, in);

			IcaConnection icaConn = null;
			try {

				icaConn = getConnection();
				// request fills out with the reply, but only the numeric code is used here; no
				// reply fields are copied to the result.
				long returnCode = icaConn.request(in, out);
				result.setReturnCode(returnCode);

				if (returnCode == 0) {
					result.setSuccess(true);
				}

			} catch (IOException e) {
				// An I/O failure becomes return code 1 instead of an exception, and success is
				// never set on this path; IcaUnavailable is not caught and reaches the caller.
				result.setReturnCode(1L);
			} finally {
				// The null check covers getConnection failing before icaConn is assigned; closing
				// in finally releases the connection after success, a nonzero code or an
				// IOException alike.
				if (icaConn != null) {
					icaConn.close();
				}
			}
			// Only requests that were actually sent are logged; validation failures return without
			// logging.
			log.debug(result.getMessage());
		}

		return result;
	}

	/**
	 * Asks the server to renew an existing certificate. All five inputs are required, and only the
	 * original serial number is changed before sending: CertUtils.getICAValidSerialNumber
	 * normalises it. Unlike issueCert, no user fields are sent, and ACCOUNT_HASH is the value the
	 * caller supplies rather than one derived here.
	 */
	public IssueCertResult renewalCert(RenewalCertInfo renewalCertInfo)
			throws IcaUnavailable {
		IssueCertResult issueCertResult = new IssueCertResult();

		if (renewalCertInfo.getAccountHash() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "ACCOUNT_HASH");
		} else if (renewalCertInfo.getCertReqBuf() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "CERT_REQ_BUF");
		} else if (renewalCertInfo.getCertReqBufType() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "CERT_REQ_BUF_TYPE");
		} else if (renewalCertInfo.getOrigCertSerialNumber() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "ORIG_CERT_SERIALNUMBER");
		} else if (renewalCertInfo.getOrigCert() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "ORIG_CERT");
		} else {
			Properties in = new Properties();
			Properties out = new Properties();
			in.setProperty("OPERATION", "RenewalCert");
			in.setProperty("ACCOUNT_HASH", renewalCertInfo.getAccountHash());

			// Values are set directly rather than through ifNotNullThenAdd, so an empty string
			// that passed the null checks is sent as an empty value.
			in.setProperty("CERT_REQ_BUF", renewalCertInfo.getCertReqBuf());
			in.setProperty("CERT_REQ_BUF_TYPE", renewalCertInfo
					.getCertReqBufType());
			in.setProperty("ORIG_CERT_SERIALNUMBER", CertUtils
					.getICAValidSerialNumber(renewalCertInfo
							.getOrigCertSerialNumber()));
			in.setProperty("ORIG_CERT", renewalCertInfo.getOrigCert());

			IcaConnection icaConn = null;
			try {

				icaConn = getConnection();
				long returnCode = icaConn.request(in, out);
				issueCertResult.setReturnCode(returnCode);
				// Certificate details are copied from the reply only on code 0; on any other code
				// the result carries just the code.
				if (returnCode == 0) {
					issueCertResult.setSuccess(true);

					setIssueCertResultCharacter(out, issueCertResult);
				}

			} catch (IOException e) {
				issueCertResult.setReturnCode(1L);
			} finally {
				if (icaConn != null) {
					icaConn.close();
				}
			}
			log.debug(issueCertResult.getMessage());
		}
		return issueCertResult;
	}

	/**
	 * Revokes a certificate by account hash and serial number with a reason from the caller; the
	 * serial is normalised the same way as in renewal.
	 */
	public RevokeCertResult revokeCert(RevokeCertInfo revokeCertInfo)
			throws IcaUnavailable {
		RevokeCertResult revokeCertResult = new RevokeCertResult();
		if (revokeCertInfo.getAccountHash() == null) {
			revokeCertResult.setReturnCode("A002");
			revokeCertResult.setExtMessage("缺少必要参数:" + "ACCOUNT_HASH");
		} else if (revokeCertInfo.getCertSerialNumber() == null) {
			revokeCertResult.setReturnCode("A002");
			revokeCertResult.setExtMessage("缺少必要参数:" + "CERT_SERIALNUMBER");
		} else if (revokeCertInfo.getCertRevokeReason() == null) {
			revokeCertResult.setReturnCode("A002");
			revokeCertResult.setExtMessage("缺少必要参数:" + "CERT_REVOKE_REASON");
		} else {
			Properties in = new Properties();
			Properties out = new Properties();

			in.setProperty("OPERATION", "RevokeCert");
			in.setProperty("ACCOUNT_HASH", revokeCertInfo.getAccountHash());
			// put has the same effect as setProperty here because both arguments are Strings.
			in.put("CERT_SERIALNUMBER", CertUtils
					.getICAValidSerialNumber(revokeCertInfo
							.getCertSerialNumber()));
			in.put("CERT_REVOKE_REASON", revokeCertInfo.getCertRevokeReason());

			IcaConnection icaConn = null;
			try {

				icaConn = getConnection();
				long returnCode = icaConn.request(in, out);
				revokeCertResult.setReturnCode(returnCode);
				if (returnCode == 0) {
					revokeCertResult.setSuccess(true);
					// Date, serial and reason are read from the reply, not the request, so they
					// show what the server returned; a key missing from the reply leaves that
					// field null.
					revokeCertResult.setCertRevokeDate(out
							.getProperty("CERT_REVOKE_DATE"));
					revokeCertResult.setCertSerialNumber(out
							.getProperty("CERT_SERIALNUMBER"));
					revokeCertResult.setCertRevokeReason(out
							.getProperty("CERT_REVOKE_REASON"));
				}

			} catch (IOException e) {
				revokeCertResult.setReturnCode(1L);
			} finally {
				if (icaConn != null) {
					icaConn.close();
				}
			}
			log.debug(revokeCertResult.getMessage());
		}
		return revokeCertResult;
	}

	/**
	 * Issues a new certificate from a request buffer. Five user fields are required, and every
	 * other field set on issueCertInfo is sent when non-empty. The account hash is derived inside
	 * addUserInfoToProperties from organisation and unit, the same way
	 * IssueCertInfo.getAccountHash computes it.
	 */
	public IssueCertResult issueCert(IssueCertInfo issueCertInfo)
			throws IcaUnavailable {
		IssueCertResult issueCertResult = new IssueCertResult();

		if (issueCertInfo.getUserOrganization() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "USER_ORGANIZATION");
		} else if (issueCertInfo.getUserOrgUnit() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "USER_ORGUNIT");
		} else if (issueCertInfo.getUserName() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "USER_NAME");
		} else if (issueCertInfo.getUserEmail() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "USER_EMAIL");
		} else if (issueCertInfo.getCertReqBuffer() == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "CERT_REQ_BUF");
		} else {
			Properties in = new Properties();
			Properties out = new Properties();
			// addUserInfoToProperties writes no OPERATION key, so this value is not overwritten by
			// the call that follows.
			in.setProperty("OPERATION", "IssueCert");
			addUserInfoToProperties(issueCertInfo, in);

			IcaConnection icaConn = null;
			try {

				icaConn = getConnection();
				long returnCode = icaConn.request(in, out);
				issueCertResult.setReturnCode(returnCode);
				if (returnCode == 0) {
					issueCertResult.setSuccess(true);

					setIssueCertResultCharacter(out, issueCertResult);
				}

			} catch (IOException e) {
				issueCertResult.setReturnCode(1L);
			} finally {
				if (icaConn != null) {
					icaConn.close();
				}
			}
			log.debug(issueCertResult.getMessage());
		}
		return issueCertResult;
	}

	/**
	 * Sends the same request as issueCert but makes sure CERT_KMC_REQ2 is present by filling in a
	 * fixed default when the caller left it null. The default is written into the caller's own
	 * issueCertInfo, so it stays set after the call. An empty string is not replaced;
	 * ifNotNullThenAdd later drops it, and that request goes out without CERT_KMC_REQ2. All checks
	 * other than the null argument happen in issueCert.
	 */
	public IssueCertResult issueDoubleCert(IssueCertInfo issueCertInfo)
			throws IcaUnavailable {
		IssueCertResult issueCertResult = new IssueCertResult();

		if (issueCertInfo == null) {
			issueCertResult.setReturnCode("A002");
			issueCertResult.setExtMessage("缺少必要参数:" + "issueCertInfo");
		} else {
			if (issueCertInfo.getCertKmcReq2() == null) {
				issueCertInfo.setCertKmcReq2("kmcReqVersion=20101209");
			}
			issueCertResult = issueCert(issueCertInfo);
		}

		return issueCertResult;
	}

	/**
	 * Writes the user fields first and the certificate and account fields after them; setProperty
	 * replaces earlier values, so a non-empty value here wins. The keys where the two sources can
	 * differ are ACCOUNT_HASH (the stored field versus the MD5 of organisation and unit) and
	 * CERT_SERIALNUMBER (the raw certificate serial versus the normalised user serial). Swapping
	 * the two halves would reverse that precedence.
	 */
	private void addFullCertInfoToProperties(FullCertInfo fullCertInfo,
			Properties out) {
		addUserInfoToProperties(fullCertInfo, out);

		ifNotNullThenAdd(out, "CERT_REQ_BUF_TYPE", fullCertInfo
				.getCertReqBufType());
		ifNotNullThenAdd(out, "CERT_REQ_DATE", fullCertInfo.getCertReqDate());
		ifNotNullThenAdd(out, "CERT_APPROVE_DATE", fullCertInfo
				.getCertApproveDate());
		ifNotNullThenAdd(out, "CERT_REQ_BUF", fullCertInfo.getCertReqBuffer());
		ifNotNullThenAdd(out, "CERT_REQ_OVERRIDE_VALIDITY", fullCertInfo
				.getCertReqOverrideValidity());
		ifNotNullThenAdd(out, "CERT_SIGN_DATE", fullCertInfo.getCertSignDate());
		ifNotNullThenAdd(out, "CERT_SIGN_BUF", fullCertInfo.getCertSignBuf());
		ifNotNullThenAdd(out, "CERT_SIGN_BUF_P7", fullCertInfo
				.getCertSignBufP7());
		ifNotNullThenAdd(out, "CERT_SERIALNUMBER", fullCertInfo
				.getCertSerialNumber());
		ifNotNullThenAdd(out, "CERT_NOTBEFORE", fullCertInfo.getCertNotBefore());
		ifNotNullThenAdd(out, "CERT_NOTAFTER", fullCertInfo.getCertNotAfter());
		ifNotNullThenAdd(out, "CERT_ISSUER_HASH_MD5", fullCertInfo
				.getCertIssuerHashMd5());
		ifNotNullThenAdd(out, "CERT_SUBJECT_HASH_MD5", fullCertInfo
				.getCertSubjectHashMd5());
		ifNotNullThenAdd(out, "CERT_ISSUER_DN", fullCertInfo.getCertIssuerDN());
		ifNotNullThenAdd(out, "CERT_SUBJECT_DN", fullCertInfo
				.getCertSubjectDN());
		// An int is never null or empty, so ACCOUNT_ID is always sent, as "0" when the field was
		// never set.
		ifNotNullThenAdd(out, "ACCOUNT_ID", String.valueOf(fullCertInfo
				.getAccountId()));
		ifNotNullThenAdd(out, "ACCOUNT_HASH", fullCertInfo.getAccountHash());
		ifNotNullThenAdd(out, "ACCOUNT_ORGANIZATION", fullCertInfo
				.getAccountOrganization());
		ifNotNullThenAdd(out, "ACCOUNT_ORGUNIT", fullCertInfo
				.getAccountOrgUnit());
		ifNotNullThenAdd(out, "ACCOUNT_EMAIL", fullCertInfo.getAccountEmail());
	}

	/**
	 * Shared by issuing and publishing; it sends every user, certificate-request and
	 * certificate-status field that is non-empty.
	 */
	private void addUserInfoToProperties(UserInfo userInfo, Properties out) {
		// ACCOUNT_HASH is the upper-case MD5 of organisation followed directly by unit, with no
		// separator; it is skipped when either is null but still computed when both are empty
		// strings.
		if (userInfo.getUserOrganization() != null
				&& userInfo.getUserOrgUnit() != null) {
			ifNotNullThenAdd(out, "ACCOUNT_HASH", CipherUtils.md5(
					userInfo.getUserOrganization() + userInfo.getUserOrgUnit())
					.toUpperCase());
		}

		ifNotNullThenAdd(out, "USER_ID", String.valueOf(userInfo.getUserId()));
		ifNotNullThenAdd(out, "ACCOUNT_ID", String.valueOf(userInfo
				.getAccountId()));
		ifNotNullThenAdd(out, "USER_ID_RANDOM", userInfo.getUserIdRandom());
		ifNotNullThenAdd(out, "USER_NAME", userInfo.getUserName());
		ifNotNullThenAdd(out, "USER_SURNAME", userInfo.getUserSurName());

		// The serial number is normalised before sending, as in renewal and revocation.
		ifNotNullThenAdd(out, "CERT_SERIALNUMBER", CertUtils
				.getICAValidSerialNumber(userInfo.getUserSerialNumber()));

		ifNotNullThenAdd(out, "USER_EMAIL", userInfo.getUserEmail());
		ifNotNullThenAdd(out, "USER_ORGANIZATION", userInfo
				.getUserOrganization());
		ifNotNullThenAdd(out, "USER_ORGUNIT", userInfo.getUserOrgUnit());
		ifNotNullThenAdd(out, "USER_COUNTRY", userInfo.getUserCountry());
		ifNotNullThenAdd(out, "USER_STATE", userInfo.getUserState());
		ifNotNullThenAdd(out, "USER_LOCALITY", userInfo.getUserLocality());
		ifNotNullThenAdd(out, "USER_STREET", userInfo.getUserStreet());
		ifNotNullThenAdd(out, "USER_DNS", userInfo.getUserDns());
		ifNotNullThenAdd(out, "USER_IP", userInfo.getUserIp());
		ifNotNullThenAdd(out, "USER_TITLE", userInfo.getUserTitle());
		ifNotNullThenAdd(out, "USER_DESCRIPTION", userInfo.getUserDescription());
		// The key spelling ADDTIONAL differs from the getter names, so renaming a getter does not
		// change the key that is sent.
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD1", userInfo
				.getUserAdditionalField1());
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD2", userInfo
				.getUserAdditionalField2());
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD3", userInfo
				.getUserAdditionalField3());
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD4", userInfo
				.getUserAdditionalField4());
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD5", userInfo
				.getUserAdditionalField5());
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD6", userInfo
				.getUserAdditionalField6());
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD7", userInfo
				.getUserAdditionalField7());
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD8", userInfo
				.getUserAdditionalField8());
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD9", userInfo
				.getUserAdditionalField9());
		ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD10", userInfo
				.getUserAdditionalField10());
		ifNotNullThenAdd(out, "CERT_STATUS", userInfo.getCertStatus());
		ifNotNullThenAdd(out, "CERT_NOTBEFORE", userInfo.getCertNotBefore());
		ifNotNullThenAdd(out, "CERT_NOTAFTER", userInfo.getCertNotAfter());
		ifNotNullThenAdd(out, "CERT_KMC_REQ2", userInfo.getCertKmcReq2());
		ifNotNullThenAdd(out, "CERT_REQ_OVERRIDE_VALIDITY", userInfo
				.getCertReqOverrideValidity());
		ifNotNullThenAdd(out, "CERT_REQ_BUF", userInfo.getCertReqBuffer());
		ifNotNullThenAdd(out, "CERT_REQ_CHALLENGE", userInfo
				.getCertReqChallenge());
		ifNotNullThenAdd(out, "CERT_REQ_COMMENT", userInfo.getCertReqComment());
	}

	/**
	 * Copies certificate fields from the reply into the result. Any key missing from the reply
	 * leaves its field null, because getProperty returns null. Callers use it only after a return
	 * code of 0.
	 */
	private void setIssueCertResultCharacter(Properties in,
			IssueCertResult issueCertResult) {
		issueCertResult.setCertApproveDate(in.getProperty("CERT_APPROVE_DATE"));
		issueCertResult.setCertIssuerDN(in.getProperty("CERT_ISSUER_DN"));
		issueCertResult.setCertIssuerHashMD5(in
				.getProperty("CERT_ISSUER_HASH_MD5"));
		issueCertResult.setCertSubjectDN(in.getProperty("CERT_SUBJECT_DN"));
		issueCertResult.setCertSubjectHashMD5(in
				.getProperty("CERT_SUBJECT_HASH_MD5"));
		issueCertResult.setCertNotBefore(in.getProperty("CERT_NOTBEFORE"));
		issueCertResult.setCertNotAfter(in.getProperty("CERT_NOTAFTER"));
		issueCertResult.setCertReqDate(in.getProperty("CERT_REQ_DATE"));
		issueCertResult.setCertSerialNumber(in
				.getProperty("CERT_SERIALNUMBER"));
		issueCertResult.setCertSignBuf(in.getProperty("CERT_SIGN_BUF"));
		issueCertResult.setCertSignBufP7(in.getProperty("CERT_SIGN_BUF_P7"));
		issueCertResult.setCertSignDate(in.getProperty("CERT_SIGN_DATE"));
		issueCertResult.setCertType(in.getProperty("CERT_TYPE"));
		issueCertResult.setCertReqOverrideValidity(in
				.getProperty("CERT_REQ_OVERRIDE_VALIDITY"));
		issueCertResult.setCertIssuerHashSha1(in
				.getProperty("CERT_ISSUER_HASH_SHA1"));
		issueCertResult.setCertSubjectHashSha1(in
				.getProperty("CERT_SUBJECT_HASH_SHA1"));

		issueCertResult
				.setCertKmcReq2(in.getProperty("CERT_KMC_REQ2"));
		issueCertResult
				.setCertKmcRep1(in.getProperty("CERT_KMC_REP1"));
		issueCertResult
				.setCertKmcRep2(in.getProperty("CERT_KMC_REP2"));
		issueCertResult
				.setCertKmcRep3(in.getProperty("CERT_KMC_REP3"));
	}

}
