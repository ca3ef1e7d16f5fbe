/*
 * User data for issuing; the account hash is the upper-case MD5 of organisation plus unit, or
 * null.
 */
package com.obrenor.ica.ca;

import com.obrenor.raapi.info.UserInfo;
import com.obrenor.util.CipherUtils;

public class IssueCertInfo extends UserInfo {

	public String getAccountHash() {
		return (getUserOrganization()!=null&&getUserOrgUnit()!=null)?CipherUtils.md5(getUserOrganization()+getUserOrgUnit()).toUpperCase():null;
		
	}

}
