package com.obrenor.ica.ca;

import com.obrenor.raapi.result.RevokeResult;

/**
 * Result of a CA revocation.
 */
public class RevokeCertResult extends RevokeResult {

}
