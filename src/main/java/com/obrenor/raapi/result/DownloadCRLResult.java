package com.obrenor.raapi.result;

import com.obrenor.util.DateUtils;

import java.util.Date;

// (S)下载CRL结果
public class DownloadCRLResult extends OperationResult {
	private String cAName;
	private String cASerialNumber;
	private String cRLBuf;
	/**
	 * The update times are kept as Date objects. The String overloads of their setters parse with
	 * DateUtils.parseDateLongFormat.
	 */
	private Date cRLLastUpdate;
	private Date cRLNextUpdate;
	private String cRLVersion;
	private String revokeIDEnd;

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
	 * @return the cRLBuf
	 */
	public String getCRLBuf() {
		return cRLBuf;
	}

	/**
	 * @param buf the cRLBuf to set
	 */
	public void setCRLBuf(String buf) {
		cRLBuf = buf;
	}

	/**
	 * @return the cRLLastUpdate
	 */
	public Date getCRLLastUpdate() {
		// Returns the stored Date itself, not a copy.
		return cRLLastUpdate;
	}

	/**
	 * @param lastUpdate the cRLLastUpdate to set
	 */
	public void setCRLLastUpdate(Date lastUpdate) {
		cRLLastUpdate = lastUpdate;
	}

	/**
	 * @param lastUpdate the cRLLastUpdate to set
	 */
	public void setCRLLastUpdate(String lastUpdate) {
		// Stores whatever the parser returns for this text, replacing any earlier value.
		cRLLastUpdate = DateUtils.parseDateLongFormat(lastUpdate);
	}

	/**
	 * @return the cRLNextUpdate
	 */
	public Date getCRLNextUpdate() {
		return cRLNextUpdate;
	}

	/**
	 * @param nextUpdate the cRLNextUpdate to set
	 */
	public void setCRLNextUpdate(Date nextUpdate) {
		cRLNextUpdate = nextUpdate;
	}

	/**
	 * @param nextUpdate the cRLNextUpdate to set
	 */
	public void setCRLNextUpdate(String nextUpdate) {
		cRLNextUpdate = DateUtils.parseDateLongFormat(nextUpdate);
	}

	/**
	 * @return the cRLVersion
	 */
	public String getCRLVersion() {
		return cRLVersion;
	}

	/**
	 * @param version the cRLVersion to set
	 */
	public void setCRLVersion(String version) {
		cRLVersion = version;
	}

	/**
	 * @return the revokeIDEnd
	 */
	public String getRevokeIDEnd() {
		return revokeIDEnd;
	}

	/**
	 * @param revokeIDEnd the revokeIDEnd to set
	 */
	public void setRevokeIDEnd(String revokeIDEnd) {
		this.revokeIDEnd = revokeIDEnd;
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
}
