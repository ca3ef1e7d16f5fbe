/*
 * Result of publishUserCert; it adds nothing to the inherited operation result.
 */
package com.obrenor.ica.ca;

import com.obrenor.raapi.result.OperationResult;

public class LdapPublisherResult extends OperationResult {

}
