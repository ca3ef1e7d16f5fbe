package com.obrenor.raapi.info;

import com.obrenor.cryptorole.CryptoException;
import com.obrenor.cryptorole.SignatureVerifyException;
import com.obrenor.svm.SVM;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;

// (S)证书更新信息
public class RenewInfo {
	// 前置信息
	private String certReqBuf; // 证书请求

	// 其他信息
	private String certReqBufType; // 证书请求类型
	private String certReqChallenge;
	private String certReqChallengeOld;
	private String certReqComment; // 证书申请批注

	private String origCert; // 待更新证书
	private String origCertSerialNumber; // 待更新证书序列号
	private String pkcsInformation; // 待更新证书密钥对证书请求的签名
	private String renewMode; // 更新方式
	private String certReqOverrideValidity;
	private String passcode;

	/**
	 * Leaves every field null; callers fill it through the setters, and no signature is checked on
	 * that path.
	 */
	public RenewInfo() {
	}

	/**
	 * Builds the renewal info from a signed request: the signature in pkcsInformation over
	 * certReqBuf is verified, and the signer's certificate becomes the certificate to renew. Any
	 * verification or conversion failure throws before a field is set.
	 */
	public RenewInfo(String certReqBuf, String pkcsInformation) throws SignatureVerifyException, CryptoException,
			CertificateException {
		// 验证签名并取出签名者证书作为待更新证书
		java.security.cert.X509Certificate x509Cert = SVM.verifySignature(certReqBuf, pkcsInformation);

		// Converted to the library certificate type so that its serial number can be read with
		// getICASerialNumber.
		com.obrenor.cert.X509Certificate cert = com.obrenor.cert.X509Certificate.getInstance(x509Cert);

		this.certReqBuf = certReqBuf;
		this.pkcsInformation = pkcsInformation;

		// origCert holds the signer certificate's encoding as Base64 text, and the serial number
		// comes from the same certificate, so both describe the signer once the constructor
		// returns.
		origCert = new String(Base64.encode(cert.getEncoded()));
		origCertSerialNumber = cert.getICASerialNumber();
	}

	/**
	 * @return the certReqBuf
	 */
	public String getCertReqBuf() {
		return certReqBuf;
	}

	/**
	 * @param certReqBuf
	 *            the certReqBuf to set
	 */
	public void setCertReqBuf(String certReqBuf) {
		// Setting the request or the signature here does not re-verify anything and does not
		// update origCert or origCertSerialNumber.
		this.certReqBuf = certReqBuf;
	}

	/**
	 * @return the certReqBufType
	 */
	public String getCertReqBufType() {
		return certReqBufType;
	}

	/**
	 * @param certReqBufType
	 *            the certReqBufType to set
	 */
	public void setCertReqBufType(String certReqBufType) {
		this.certReqBufType = certReqBufType;
	}

	/**
	 * @return the certReqChallenge
	 */
	public String getCertReqChallenge() {
		return certReqChallenge;
	}

	/**
	 * @param certReqChallenge
	 *            the certReqChallenge to set
	 */
	public void setCertReqChallenge(String certReqChallenge) {
		this.certReqChallenge = certReqChallenge;
	}

	public String getCertReqChallengeOld() {
		return certReqChallengeOld;
	}

	public void setCertReqChallengeOld(String certReqChallengeOld) {
		this.certReqChallengeOld = certReqChallengeOld;
	}

	/**
	 * @return the certReqComment
	 */
	public String getCertReqComment() {
		return certReqComment;
	}

	/**
	 * @param certReqComment
	 *            the certReqComment to set
	 */
	public void setCertReqComment(String certReqComment) {
		this.certReqComment = certReqComment;
	}

	/**
	 * @return the certReqOverrideValidity
	 */
	public String getCertReqOverrideValidity() {
		return certReqOverrideValidity;
	}

	/**
	 * @param certReqOverrideValidity
	 *            the certReqOverrideValidity to set
	 */
	public void setCertReqOverrideValidity(String certReqOverrideValidity) {
		this.certReqOverrideValidity = certReqOverrideValidity;
	}

	/**
	 * @return the origCert
	 */
	public String getOrigCert() {
		return origCert;
	}

	/**
	 * @param origCert
	 *            the origCert to set
	 */
	public void setOrigCert(String origCert) {
		this.origCert = origCert;
	}

	/**
	 * @return the origCertSerialNumber
	 */
	public String getOrigCertSerialNumber() {
		return origCertSerialNumber;
	}

	/**
	 * @param origCertSerialNumber
	 *            the origCertSerialNumber to set
	 */
	public void setOrigCertSerialNumber(String origCertSerialNumber) {
		this.origCertSerialNumber = origCertSerialNumber;
	}

	/**
	 * @return the pkcsInformation
	 */
	public String getPkcsInformation() {
		return pkcsInformation;
	}

	/**
	 * @param pkcsInfomation
	 *            the pkcsInformation to set
	 */
	public void setPkcsInformation(String pkcsInfomation) {
		this.pkcsInformation = pkcsInfomation;
	}

	/**
	 * @return the renewMode
	 */
	public String getRenewMode() {
		return renewMode;
	}

	/**
	 * @param renewMode
	 *            the renewMode to set
	 */
	public void setRenewMode(String renewMode) {
		this.renewMode = renewMode;
	}

	/**
	 * @return the passcode
	 */
	public String getPasscode() {
		return passcode;
	}

	/**
	 * @param passcode
	 *            the passcode to set
	 */
	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}
}
