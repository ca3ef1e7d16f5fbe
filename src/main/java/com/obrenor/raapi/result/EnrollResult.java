package com.obrenor.raapi.result;

/**
 * Result of enrollCert and enrollPfx when no certificate comes back; adds nothing to OperationResult.
 */
public class EnrollResult extends OperationResult {

}
