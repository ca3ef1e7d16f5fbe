package com.obrenor.raapi.result;

import com.obrenor.util.DateUtils;

import java.util.Date;

// (S)领取证书结果
public class PickupResult extends OperationResult {
	// 私有信息
	private Date certApproveDate;
	/**
	 * Issuer, subject, serial number and hash fields are stored as the text given. None of them is
	 * checked against certSignBuf.
	 */
	private String certIssuerDN;
	private String certIssuerHashMD5;
	/**
	 * All five dates in this class are Date objects. Each one has a String setter overload that
	 * parses with DateUtils.parseDateLongFormat.
	 */
	private Date certNotAfter;
	private Date certNotBefore;
	private Date certReqDate;
	private String certSerialNumber;
	private String certSignBuf;
	private String certSignBufP7;
	private Date certSignDate;
	private String certSubjectDN;
	private String certSubjectHashMD5;
	// 其他信息
	private String certKmcReq2; // KMC证书2 请求项
	private String certKmcRep1; // KMC证书1 返回项
	private String certKmcRep2; // KMC证书2 返回项
	private String certKmcRep3; // KMC证书3 返回项

	/**
	 * @return the certApproveDate
	 */
	public Date getCertApproveDate() {
		// Returns the stored Date itself, not a copy. A caller that changes it changes this
		// result, and the same holds for the other date getters.
		return certApproveDate;
	}

	/**
	 * @param certApproveDate
	 *            the certApproveDate to set
	 */
	public void setCertApproveDate(Date certApproveDate) {
		this.certApproveDate = certApproveDate;
	}

	/**
	 * @param certApproveDate
	 *            the certApproveDate to set
	 */
	public void setCertApproveDate(String certApproveDate) {
		// Stores whatever the parser returns for this text. The Date and String overloads write
		// the same field, so the last call wins.
		this.certApproveDate = DateUtils.parseDateLongFormat(certApproveDate);
	}

	/**
	 * @return the certIssuerDN
	 */
	public String getCertIssuerDN() {
		return certIssuerDN;
	}

	/**
	 * @param certIssuerDN
	 *            the certIssuerDN to set
	 */
	public void setCertIssuerDN(String certIssuerDN) {
		this.certIssuerDN = certIssuerDN;
	}

	/**
	 * @return the certIssuerHashMD5
	 */
	public String getCertIssuerHashMD5() {
		return certIssuerHashMD5;
	}

	/**
	 * @param certIssuerHashMD5
	 *            the certIssuerHashMD5 to set
	 */
	public void setCertIssuerHashMD5(String certIssuerHashMD5) {
		this.certIssuerHashMD5 = certIssuerHashMD5;
	}

	/**
	 * @return the certNotAfter
	 */
	public Date getCertNotAfter() {
		return certNotAfter;
	}

	/**
	 * @param certNotAfter
	 *            the certNotAfter to set
	 */
	public void setCertNotAfter(Date certNotAfter) {
		this.certNotAfter = certNotAfter;
	}

	/**
	 * @param certNotAfter
	 *            the certNotAfter to set
	 */
	public void setCertNotAfter(String certNotAfter) {
		// Parsed the same way as the other String date setters.
		this.certNotAfter = DateUtils.parseDateLongFormat(certNotAfter);
	}

	/**
	 * @return the certNotBefore
	 */
	public Date getCertNotBefore() {
		return certNotBefore;
	}

	/**
	 * @param certNotBefore
	 *            the certNotBefore to set
	 */
	public void setCertNotBefore(Date certNotBefore) {
		this.certNotBefore = certNotBefore;
	}

	/**
	 * @param certNotBefore
	 *            the certNotBefore to set
	 */
	public void setCertNotBefore(String certNotBefore) {
		// Parsed the same way as the other String date setters.
		this.certNotBefore = DateUtils.parseDateLongFormat(certNotBefore);
	}

	/**
	 * @return the certReqDate
	 */
	public Date getCertReqDate() {
		return certReqDate;
	}

	/**
	 * @param certReqDate
	 *            the certReqDate to set
	 */
	public void setCertReqDate(Date certReqDate) {
		this.certReqDate = certReqDate;
	}

	/**
	 * @param certReqDate
	 *            the certReqDate to set
	 */
	public void setCertReqDate(String certReqDate) {
		// Parsed the same way as the other String date setters.
		this.certReqDate = DateUtils.parseDateLongFormat(certReqDate);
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
	 * @return the certSignBuf
	 */
	public String getCertSignBuf() {
		return certSignBuf;
	}

	/**
	 * @param certSignBuf
	 *            the certSignBuf to set
	 */
	public void setCertSignBuf(String certSignBuf) {
		this.certSignBuf = certSignBuf;
	}

	/**
	 * @return the certSignBufP7
	 */
	public String getCertSignBufP7() {
		return certSignBufP7;
	}

	/**
	 * @param certSignBufP7
	 *            the certSignBufP7 to set
	 */
	public void setCertSignBufP7(String certSignBufP7) {
		this.certSignBufP7 = certSignBufP7;
	}

	/**
	 * @return the certSignDate
	 */
	public Date getCertSignDate() {
		return certSignDate;
	}

	/**
	 * @param certSignDate
	 *            the certSignDate to set
	 */
	public void setCertSignDate(Date certSignDate) {
		this.certSignDate = certSignDate;
	}

	/**
	 * @param certSignDate
	 *            the certSignDate to set
	 */
	public void setCertSignDate(String certSignDate) {
		// Parsed the same way as the other String date setters.
		this.certSignDate = DateUtils.parseDateLongFormat(certSignDate);
	}

	/**
	 * @return the certSubjectDN
	 */
	public String getCertSubjectDN() {
		return certSubjectDN;
	}

	/**
	 * @param certSubjectDN
	 *            the certSubjectDN to set
	 */
	public void setCertSubjectDN(String certSubjectDN) {
		this.certSubjectDN = certSubjectDN;
	}

	/**
	 * @return the certSubjectHashMD5
	 */
	public String getCertSubjectHashMD5() {
		return certSubjectHashMD5;
	}

	/**
	 * @param certSubjectHashMD5
	 *            the certSubjectHashMD5 to set
	 */
	public void setCertSubjectHashMD5(String certSubjectHashMD5) {
		this.certSubjectHashMD5 = certSubjectHashMD5;
	}

	/**
	 * @return the certKmcReq2
	 */
	public String getCertKmcReq2() {
		return certKmcReq2;
	}

	/**
	 * @param certKmcReq2
	 *            the certKmcReq2 to set
	 */
	public void setCertKmcReq2(String certKmcReq2) {
		this.certKmcReq2 = certKmcReq2;
	}

	/**
	 * @return the certKmcRep1
	 */
	public String getCertKmcRep1() {
		return certKmcRep1;
	}

	/**
	 * @param certKmcRep1
	 *            the certKmcRep1 to set
	 */
	public void setCertKmcRep1(String certKmcRep1) {
		this.certKmcRep1 = certKmcRep1;
	}

	/**
	 * @return the certKmcRep2
	 */
	public String getCertKmcRep2() {
		return certKmcRep2;
	}

	/**
	 * @param certKmcRep2
	 *            the certKmcRep2 to set
	 */
	public void setCertKmcRep2(String certKmcRep2) {
		this.certKmcRep2 = certKmcRep2;
	}

	/**
	 * @return the certKmcRep3
	 */
	public String getCertKmcRep3() {
		return certKmcRep3;
	}

	/**
	 * @param certKmcRep3
	 *            the certKmcRep3 to set
	 */
	public void setCertKmcRep3(String certKmcRep3) {
		this.certKmcRep3 = certKmcRep3;
	}
}
