package com.obrenor.raapi.enumeration;

/**
 * 续期模式枚举
 */
public class RenewModeEnum 
{
	/**
	 * 续期模式-审批
	 */
	public final static String Approve	 = "APPROVE";
	/**
	 * 续期模式-授权码
	 */
	public final static String Passcode	= "PASSCODE";
	/**
	 * 续期模式-手工
	 */
	public final static String Manual	 = "MANUAL";
	/**
	 * 续期模式-AA
	 */
	public final static String AA		  = "AA";
}
