/*
 * Response holder pairing a message and an int flag with a list of BaseObject items; it is
 * Serializable through BaseObject.
 */
package com.bririvan.yalebao.model;

import java.util.List;

public class BaseDataListObject extends BaseObject {
	
	public String msg;

	public int flag;

	public List<BaseObject> data;
	
	public BaseDataListObject(){}
	
	public BaseDataListObject(String msg, int flag){
		this.msg = msg;
		this.flag = flag;
	}
	
	public BaseDataListObject(String msg, int flag, List<BaseObject> data){
		this.msg = msg;
		this.flag = flag;
		this.data = data;
	}

}
