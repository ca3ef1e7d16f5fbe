package com.obrenor.raapi.enumeration;

/**
 * 证书状态枚举
 */
public class CertStatusEnum 
{
	/**
	 * 审批-待审核
	 */
	public final static String Pending	= "PENDING";
	/**
	 * 审批-审核不通过
	 */
	public final static String Reject	= "REJECT";
	/**
	 * 审批-审核通过
	 */
	public final static String Pickup	= "PICKUP";
	/**
	 * 证书-有效
	 */
	public final static String Valid	= "VALID";
	/**
	 * 证书-吊销
	 */
	public final static String Revoke	= "REVOKE";
	/**
	 * 证书-过期
	 */
	public final static String Overdue	= "OVERDUE";
}
