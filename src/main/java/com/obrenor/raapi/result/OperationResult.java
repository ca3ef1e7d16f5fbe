/*
 * Holds an operation's numeric return code and uses ICADictionary to derive its base message and
 * hex code, which getMessage joins with an optional extra message; both setReturnCode overloads
 * refresh the base message.
 */
package com.obrenor.raapi.result;

import com.obrenor.raapi.dictionary.ICADictionary;

//(S)操作结果
public abstract class OperationResult {
	private long returnCode = 0;
	private String baseMessage = "";
	private String extMessage = "";

	public boolean isSuccess() {
		// A return code of 0 means success whatever the flag; other codes report the flag, which
		// is false by default.
		return (returnCode == 0) ? true : success;
	}

	boolean success = false;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public long getReturnCode() {
		return returnCode;
	}

	public void setExtMessage(String message) {
		extMessage = message;
	}

	public String getMessage() {
		// Appends the extra message in brackets only when it is non-empty.
		return "信息码=[0x" + getHexCode() + "]，信息=[" + baseMessage + "]" + ("".equals(extMessage) ? "" : ("[" + extMessage + "]"));
	}

	public String getBaseMessage() {
		return baseMessage;
	}

	public String getExtMessage() {
		return extMessage;
	}

	public String getHexCode() {
		ICADictionary dict = new ICADictionary();
		return dict.getHexCode(returnCode);
	}

	public void setReturnCode(long returnCode) {
		this.returnCode = returnCode;
		ICADictionary dict = new ICADictionary();
		baseMessage = dict.getMessage(returnCode);
	}

	public void setReturnCode(String hexCode) {
		ICADictionary dict = new ICADictionary();
		returnCode = dict.getLongCode(hexCode);
		baseMessage = dict.getMessage(returnCode);
	}
}
