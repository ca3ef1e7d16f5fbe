package com.obrenor.ica.ra;

import com.obrenor.raapi.result.OperationResult;

/**
 * Result of an RA administrator operation; adds nothing to OperationResult.
 */
public class AdminOperationResult extends OperationResult {

}
