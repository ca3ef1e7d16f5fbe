/*
 * Serializable base type with a fixed serialVersionUID and no fields of its own.
 */
package com.bririvan.yalebao.model;

import java.io.Serializable;

public class BaseObject implements Serializable {
    public static final long serialVersionUID = 2828766843924630976L;
    
    public BaseObject() {
	
    }

}
