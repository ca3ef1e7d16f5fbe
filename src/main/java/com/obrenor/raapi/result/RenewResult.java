package com.obrenor.raapi.result;

/**
 * Result of renewCert when no certificate comes back; adds nothing to OperationResult.
 */
public class RenewResult extends OperationResult {

}
