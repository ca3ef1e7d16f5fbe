package com.obrenor.raapi.enumeration;

/**
 * 证书吊销原因枚举
 */
public class RevokeReasonEnum 
{
	/**
	 * 未定义的原因
	 */
	public final static String Unused		 		    = "unused";
	/**
	 * 密钥泄漏
	 */
	public final static String KeyCompromise 			= "keyCompromise";
	/**
	 * CA私钥泄漏
	 */
	public final static String CACompromise  			= "cACompromise";
	/**
	 * 证书持有者从属关系变更
	 */
	public final static String AffiliationChanged 	    = "affiliationChanged";
	/**
	 * 证书被替换
	 */
	public final static String Superseded 		        = "superseded";
	/**
	 * 运营终止
	 */
	public final static String CessationOfOperation 	= "cessationOfOperation";
	/**
	 * 证书挂起
	 */
	public final static String CertificateHold          = "certificateHold";
	/**
	 * 属性授权机构私钥泄漏
	 */
	public final static String AACompromise 	        = "aACompromise";
	/**
	 * 特权撤消
	 */
	public final static String PrivilegeWithdrawn 	    = "privilegeWithdrawn";
}
