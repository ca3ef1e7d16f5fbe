package com.obrenor.raapi.result;

//(S)证书解挂结果
public class UnSuspendResult extends OperationResult {
	// 公共信息
	private String sqlTemplateFileName;
	// 私有信息
	private String certUnSuspendDate;

	private String certSerialNumber;

	/**
	 * @return the certUnSuspendDate
	 */
	public String getCertSuspendDate() {
		// This getter and its setter carry the suspend-date names but read and write
		// certUnSuspendDate. The date is kept as raw text and is not parsed.
		return certUnSuspendDate;
	}

	/**
	 * @param certSuspendDate
	 *            the certUnSuspendDate to set
	 */
	public void setCertSuspendDate(String certSuspendDate) {
		this.certUnSuspendDate = certSuspendDate;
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
