package com.obrenor.raapi.result;

//(S)证书挂起结果
public class SuspendResult extends OperationResult {
	// 公共信息
	private String sqlTemplateFileName;

	// 私有信息
	private String certSuspendDate;
	private String certSerialNumber;

	/**
	 * @return the certSuspendDate
	 */
	public String getCertSuspendDate() {
		// The suspend date is kept as raw text, unlike the Date fields of the other results, so no
		// date parsing happens here.
		return certSuspendDate;
	}

	/**
	 * @param certSuspendDate
	 *            the certSuspendDate to set
	 */
	public void setCertSuspendDate(String certSuspendDate) {
		this.certSuspendDate = certSuspendDate;
	}

	/**
	 * @return the certSerialNumber
	 */
	public String getCertSerialNumber() {
		return certSerialNumber;
	}

	/**
	 * @param certSerialNumber
	 *            the certSerialNumber to set
	 */
	public void setCertSerialNumber(String certSerialNumber) {
		this.certSerialNumber = certSerialNumber;
	}

	/**
	 * @return the sqlTemplateFileName
	 */
	public String getSqlTemplateFileName() {
		return sqlTemplateFileName;
	}

	/**
	 * @param sqlTemplateFileName
	 *            the sqlTemplateFileName to set
	 */
	public void setSqlTemplateFileName(String sqlTemplateFileName) {
		this.sqlTemplateFileName = sqlTemplateFileName;
	}
}
