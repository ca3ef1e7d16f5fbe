/*
 * Holds one certificate's fields as strings and ints on top of the user data inherited from
 * UserInfo, reached through plain getters and setters. Dates are stored as strings. Each date has
 * a Date getter that parses through DateUtils.parseDateLongFormat and a raw setter that formats
 * through DateUtils.getLongDateString and ignores null. The three integer ids each have a String
 * setter that keeps the old value when parsing fails, and a String getter that returns null for
 * ids of 0 or below.
 */
package com.obrenor.raapi.info;

import com.obrenor.util.DateUtils;

import java.util.Date;

public class CertInfo extends UserInfo {
	
	private String certIdRandom;
	/**
	 * Starts at 0, which getCertIdString reports as null, so the String form reads as unset until
	 * a positive id is set.
	 */
	private int    certId;
	private String certType;
	private String certSubjectDN;
	private String certSubjectHashMd5;
	private String certIssuerDN;
	private String certIssuerHashMd5;
	private String certReqPublicKey;
	private String certReqPublicKeyHashMd5;
	private String certSignBuf;
	private String certSignBufP7;
	private String certPin;
	private String certSerialNumber;
	private String certReqBufType;
	private String certDeliverMode;
	private String status;
	/**
	 * Read and written through getPasscode and setPasscode, which override the parent's, so code
	 * holding a UserInfo reference to a CertInfo reads this field.
	 */
	private String passcode;
	
	// 时间
	private String certApproveDate;
	/**
	 * String date setters store any text as given, while the raw Date setters always write the
	 * long format that the Date getters parse.
	 */
	private String certRejectDate;
	private String certSignDate;
	private String certReqDate;
	private String certSuspendDate;
	private String certRevokeDate;
	private String certRenewalDate;
	
	// 附加属性
	private String certApproveAdmin1;
	private String certApproveAdmin2;
	
	// 吊销属性
	private String certRevokeReason;
	
	// 授权属性
	private String certReqNonce;
	private String certReqTransid;
	
	// 续期属性
	private int    certRenewalPrevId = -1;
	/**
	 * Both renewal ids start at -1, meaning no linked certificate, and the prev id above does too.
	 * The String getters turn any value of 0 or below into null.
	 */
	private int    certRenewalNextId = -1;
	private String certRenewEmailDeliver;
	
	private String passCodeId;
	
	//ApproveDate
	public String getCertApproveAdmin1() { return this.certApproveAdmin1; }
	public void setCertApproveAdmin1(String certApproveAdmin1 ) { this.certApproveAdmin1 = certApproveAdmin1; }
	public String getCertApproveAdmin2() { return this.certApproveAdmin2; }
	public void setCertApproveAdmin2(String certApproveAdmin2 ) { this.certApproveAdmin2 = certApproveAdmin2; }
	public String getCertApproveDate() { return this.certApproveDate; }
	/**
	 * Returns null when the string is unset and skips parsing. A string stored through
	 * setCertApproveDate is parsed with the same long format that setCertApproveRawDate writes.
	 */
	public Date getCertApproveDateDate() { return (this.certApproveDate!=null) ? DateUtils.parseDateLongFormat(this.certApproveDate) : null; }
	/**
	 * A null Date leaves the current string unchanged rather than clearing it; passing null to
	 * setCertApproveDate clears it.
	 */
	public void setCertApproveRawDate( Date certApproveDate )   { if( certApproveDate!=null ) this.certApproveDate = DateUtils.getLongDateString(certApproveDate); };
	public void setCertApproveDate(String certApproveDate) { this.certApproveDate = certApproveDate; }
	
	/**
	 * 获取证书发放方式
	 * @return 证书发放方式
	 */
	public String getCertDeliverMode() { return this.certDeliverMode; }
	public void setCertDeliverMode( String certDeliverMode )  { this.certDeliverMode = certDeliverMode; }
	
	//IdRandom
	public String getCertIdRandom() { return this.certIdRandom; }
	public void setCertIdRandom(String certIdRandom) { this.certIdRandom = certIdRandom; }
	
	//IssuerDN
	public String getCertIssuerDN() { return this.certIssuerDN; }
	public void setCertIssuerDN(String certIssuerDN) { this.certIssuerDN = certIssuerDN; }
	public String getCertIssuerHashMd5() { return this.certIssuerHashMd5; }
	public void setCertIssuerHashMd5(String certIssuerHashMd5) { this.certIssuerHashMd5 = certIssuerHashMd5; }
	
	//Pin
	public String getCertPin() { return this.certPin; }
	public void setCertPin( String certPin)  { this.certPin = certPin; }
	
	//RejectDate
	public String getCertRejectDate() { return this.certRejectDate; }
	/**
	 * Null in, null out; otherwise the stored reject string is parsed with the long format.
	 */
	public Date   getCertRejectDateDate() { return (this.certRejectDate!=null) ? DateUtils.parseDateLongFormat(this.certRejectDate) : null; }
	/**
	 * Ignores null, like the other raw date setters, so it cannot reset the reject date.
	 */
	public void   setCertRejectRawDate( Date certRejectDate ) {  if( certRejectDate!=null ) this.certRejectDate = DateUtils.getLongDateString(certRejectDate); }
	public void   setCertRejectDate( String certRejectDate )   { this.certRejectDate = certRejectDate; }
	
	//RenewalDate
	public String getCertRenewalDate() { return this.certRenewalDate; }
	public Date   getCertRenewalDateDate() { return (this.certRenewalDate!=null) ? DateUtils.parseDateLongFormat(this.certRenewalDate) : null; }
	public void   setCertRenewalRawDate(Date certRenewalDate) { if( certRenewalDate!=null ) this.certRenewalDate = DateUtils.getLongDateString(certRenewalDate); }
	public void   setCertRenewalDate(String certRenewalDate) { this.certRenewalDate = certRenewalDate; }
	
	//RenewalNextId
	public int    getCertRenewalNextId() { return this.certRenewalNextId; }
	/**
	 * Both 0 and the default -1 return null, while getCertRenewalNextId still returns the raw int.
	 */
	public String getCertRenewalNextIdString() { return this.certRenewalNextId>0 ? String.valueOf(this.certRenewalNextId) : null; }
	/**
	 * For the next id, the int setter carries the extra Int in its name and the String setter
	 * takes the plain name. The prev id below uses the reverse naming, setCertRenewalPrevId for
	 * int and setCertRenewalPrevStrId for String.
	 */
	public void   setCertRenewalIntNextId(int certRenewalNextId) { this.certRenewalNextId = certRenewalNextId; }
	public void	  setCertRenewalNextId(String certRenewalNextId) {
		try {
			// Any parse failure, null input included, is swallowed and the previous value stays.
			// For example, "abc" keeps -1 while "12" sets 12.
			this.certRenewalNextId = Integer.parseInt(certRenewalNextId);
		} catch(Exception e) {
		}
	}
	
	//RenewalPrevId
	public int    getCertRenewalPrevId() { return this.certRenewalPrevId; }
	/**
	 * Example: after setCertRenewalPrevStrId("5") this returns "5", and with the default -1 it
	 * returns null.
	 */
	public String getCertRenewalPrevIdString() { return this.certRenewalPrevId>0 ? String.valueOf(this.certRenewalPrevId) : null; }
	public void   setCertRenewalPrevId(int certRenewalPrevId) { this.certRenewalPrevId = certRenewalPrevId; }
	public void	  setCertRenewalPrevStrId(String certRenewalPrevId) {
		try {
			// As with the next id, bad text such as "" or null leaves the previous id in place.
			this.certRenewalPrevId = Integer.parseInt(certRenewalPrevId);
		} catch(Exception e) {
		}
	}
	
	// RenewEmailDeliver
	public String getCertRenewEmailDeliver() { return this.certRenewEmailDeliver; }
	public void   setCertRenewEmailDeliver(String certRenewEmailDeliver) { this.certRenewEmailDeliver = certRenewEmailDeliver; }
	
	
	//ReqBufType
	public String getCertReqBufType() { return this.certReqBufType; }
	public void   setCertReqBufType( String certReqBufType ) { this.certReqBufType = certReqBufType; }
	
	//ReqDate
	public String getCertReqDate() { return this.certReqDate; }
	public Date   getCertReqDateDate() { return (this.certReqDate!=null) ? DateUtils.parseDateLongFormat(this.certReqDate) : null; }
	public void   setCertReqRawDate(Date certReqDate) { if( certReqDate!=null ) this.certReqDate = DateUtils.getLongDateString(certReqDate); }
	public void   setCertReqDate(String certReqDate) { this.certReqDate = certReqDate; }
	
	//ReqNonce
	public String getCertReqNonce() { return this.certReqNonce; }
	public void   setCertReqNonce( String certReqNonce ) { this.certReqNonce = certReqNonce; }
	
	//ReqPublicKey
	public String getCertReqPublicKey() { return this.certReqPublicKey; }
	public void   setCertReqPublicKey(String certReqPublicKey) { this.certReqPublicKey = certReqPublicKey; }
	public String getCertReqPublicKeyHashMd5() { return this.certReqPublicKeyHashMd5; }
	public void   setCertReqPublicKeyHashMd5(String certReqPublicKeyHashMd5) { this.certReqPublicKeyHashMd5 = certReqPublicKeyHashMd5; }
	
	//ReqTransid
	public String getCertReqTransid() { return this.certReqTransid; }
	public void   setCertReqTransid(String certReqTransid) { this.certReqTransid = certReqTransid; }
	
	//RevokeDate
	public String getCertRevokeDate() { return this.certRevokeDate; }
	/**
	 * Unlike the other Date getters, this one calls parseDateLongFormat even when the revoke
	 * string is null.
	 */
	public Date   getCertRevokeDateDate() { return DateUtils.parseDateLongFormat(this.certRevokeDate); }
	/**
	 * A null Date is ignored here too, so clearing the revoke date needs setCertRevokeDate(null).
	 */
	public void   setCertRevokeRawDate(Date certRevokeDate)   { if( certRevokeDate!=null ) this.certRevokeDate = DateUtils.getLongDateString(certRevokeDate); }
	public void   setCertRevokeDate(String certRevokeDate) { this.certRevokeDate = certRevokeDate; }
	
	//RevokeReason
	public String getCertRevokeReason() { return this.certRevokeReason; }
	public void   setCertRevokeReason( String certRevokeReason) { this.certRevokeReason = certRevokeReason; }
	
	//SerialNumber
	public String getCertSerialNumber() { return this.certSerialNumber; }
	public void   setCertSerialNumber( String certSerialNumber ) { this.certSerialNumber = certSerialNumber; }
	
	//SignBuf
	public String getCertSignBuf() { return this.certSignBuf; }
	public void   setCertSignBuf( String certSignBuf) { this.certSignBuf = certSignBuf; }
	
	//SignBufP7
	public String getCertSignBufP7() { return this.certSignBufP7; }
	public void   setCertSignBufP7(String certSignBufP7)  { this.certSignBufP7 = certSignBufP7; }
	
	//SignDate
	public String getCertSignDate() { return this.certSignDate; }
	public Date   getCertSignDateDate() { return (this.certSignDate!=null) ? DateUtils.parseDateLongFormat(this.certSignDate) : null; }
	public void   setCertSignRawDate( Date certSignDate ) { if( certSignDate!=null ) this.certSignDate = DateUtils.getLongDateString(certSignDate); }
	public void   setCertSignDate(String certSignDate) { this.certSignDate = certSignDate; }
	
	//SubjectDN
	public String getCertSubjectDN() { return this.certSubjectDN; }
	public void   setCertSubjectDN( String certSubjectDN ) { this.certSubjectDN = certSubjectDN; }
	public String getCertSubjectHashMd5() { return this.certSubjectHashMd5; }
	public void   setCertSubjectHashMd5(String certSubjectHashMd5) { this.certSubjectHashMd5 = certSubjectHashMd5; }
	
	//SuspendDate
	public String getCertSuspendDate() { return this.certSuspendDate; }
	public Date   getCertSuspendDateDate() { return (this.certSuspendDate!=null) ? DateUtils.parseDateLongFormat(this.certSuspendDate) : null; }
	public void   setCertSuspendRawDate( Date certSuspendDate) { if( certSuspendDate!=null ) this.certSuspendDate = DateUtils.getLongDateString(certSuspendDate); }
	public void   setCertSuspendDate( String certSuspendDate ) { this.certSuspendDate = certSuspendDate; }
	
	//Type
	public String getCertType() { return this.certType; }
	public void   setCertType(String certType) { this.certType = certType; }
	
	//Id
	public int    getCertId() { return this.certId; }
	/**
	 * Example: setCertId(0) or the default gives null, and setCertId(42) gives "42".
	 */
	public String getCertIdString() { return this.certId>0 ? String.valueOf(this.certId) : null; }
	public void   setCertId(int certId) { this.certId = certId; }
	/**
	 * The String counterpart of setCertId. Text that parseInt rejects, including null, keeps the
	 * previous id.
	 */
	public void   setCertStrId(String certId) {
		try {
			// NumberFormatException is caught by the broad catch, so callers never see a parse
			// error from this setter.
			this.certId = Integer.parseInt(certId);
		} catch(Exception e) {
		}
	}
	
	//PassCodeId
	public String getPassCodeId() { return this.passCodeId; }
	public void   setPassCodeId( String passCodeId ) { this.passCodeId = passCodeId; }
	
	//Passcode
	@Override
	public String getPasscode() { return this.passcode; }
	@Override
	public void   setPasscode(String passcode) { this.passcode = passcode; }
	
	//Status
	public String getStatus() { return this.status; }
	public void   setStatus( String status ) { this.status = status; }
}
