package com.obrenor.raapi.result;

import com.obrenor.util.DateUtils;

import java.util.Date;

// (S)下载CA证书结果
public class DownloadCAResult extends OperationResult {
	// 私有信息
	private String cACertBuf;
	private String cACertBufP7;
	private String cAIssuerDN;
	private String cAIssuerHashMD5;
	private String cAName;
	/**
	 * The validity dates are kept as Date objects. The String overloads of their setters parse the
	 * text with DateUtils.parseDateLongFormat and store whatever that call returns.
	 */
	private Date cANotAfter;
	private Date cANotBefore;
	private String cAOrganization;
	private String cAOrgUnit;
	private String cASerialNumber;
	private String cASubjectHashMD5;
	private String cASubjectHashSHA1;

	/**
	 * @return the cACertBuf
	 */
	public String getCACertBuf() {
		return cACertBuf;
	}

	/**
	 * @param certBuf the cACertBuf to set
	 */
	public void setCACertBuf(String certBuf) {
		// The CA fields are stored exactly as given. Nothing here checks that the certificate
		// buffers, hashes, names and serial number describe the same certificate.
		cACertBuf = certBuf;
	}

	/**
	 * @return the cACertBufP7
	 */
	public String getCACertBufP7() {
		return cACertBufP7;
	}

	/**
	 * @param certBufP7 the cACertBufP7 to set
	 */
	public void setCACertBufP7(String certBufP7) {
		cACertBufP7 = certBufP7;
	}

	/**
	 * @return the cAIssuerDN
	 */
	public String getCAIssuerDN() {
		return cAIssuerDN;
	}

	/**
	 * @param issuerDN the cAIssuerDN to set
	 */
	public void setCAIssuerDN(String issuerDN) {
		cAIssuerDN = issuerDN;
	}

	/**
	 * @return the cAIssuerHashMD5
	 */
	public String getCAIssuerHashMD5() {
		return cAIssuerHashMD5;
	}

	/**
	 * @param issuerHashMD5 the cAIssuerHashMD5 to set
	 */
	public void setCAIssuerHashMD5(String issuerHashMD5) {
		cAIssuerHashMD5 = issuerHashMD5;
	}

	/**
	 * @return the cAName
	 */
	public String getCAName() {
		return cAName;
	}

	/**
	 * @param name the cAName to set
	 */
	public void setCAName(String name) {
		cAName = name;
	}

	/**
	 * @return the cANotAfter
	 */
	public Date getCANotAfter() {
		// Returns the stored Date itself, not a copy, so a caller that changes it also changes
		// this result.
		return cANotAfter;
	}

	/**
	 * @param notAfter the cANotAfter to set
	 */
	public void setCANotAfter(Date notAfter) {
		cANotAfter = notAfter;
	}

	/**
	 * @param notAfter the cANotAfter to set
	 */
	public void setCANotAfter(String notAfter) {
		// The text must be in the format DateUtils.parseDateLongFormat reads. A later call to
		// either overload replaces the earlier value.
		cANotAfter = DateUtils.parseDateLongFormat(notAfter);
	}

	/**
	 * @return the cANotBefore
	 */
	public Date getCANotBefore() {
		return cANotBefore;
	}

	/**
	 * @param notBefore the cANotBefore to set
	 */
	public void setCANotBefore(Date notBefore) {
		cANotBefore = notBefore;
	}

	/**
	 * @param notBefore the cANotBefore to set
	 */
	public void setCANotBefore(String notBefore) {
		cANotBefore = DateUtils.parseDateLongFormat(notBefore);
	}

	/**
	 * @return the cAOrganization
	 */
	public String getCAOrganization() {
		return cAOrganization;
	}

	/**
	 * @param organization the cAOrganization to set
	 */
	public void setCAOrganization(String organization) {
		cAOrganization = organization;
	}

	/**
	 * @return the cAOrgUnit
	 */
	public String getCAOrgUnit() {
		return cAOrgUnit;
	}

	/**
	 * @param orgUnit the cAOrgUnit to set
	 */
	public void setCAOrgUnit(String orgUnit) {
		cAOrgUnit = orgUnit;
	}

	/**
	 * @return the cASerialNumber
	 */
	public String getCASerialNumber() {
		return cASerialNumber;
	}

	/**
	 * @param serialNumber the cASerialNumber to set
	 */
	public void setCASerialNumber(String serialNumber) {
		cASerialNumber = serialNumber;
	}

	/**
	 * @return the cASubjectHashMD5
	 */
	public String getCASubjectHashMD5() {
		return cASubjectHashMD5;
	}

	/**
	 * @param subjectHashMD5 the cASubjectHashMD5 to set
	 */
	public void setCASubjectHashMD5(String subjectHashMD5) {
		cASubjectHashMD5 = subjectHashMD5;
	}

	/**
	 * @return the cASubjectHashSHA1
	 */
	public String getCASubjectHashSHA1() {
		return cASubjectHashSHA1;
	}

	/**
	 * @param subjectHashSHA1 the cASubjectHashSHA1 to set
	 */
	public void setCASubjectHashSHA1(String subjectHashSHA1) {
		cASubjectHashSHA1 = subjectHashSHA1;
	}
}
