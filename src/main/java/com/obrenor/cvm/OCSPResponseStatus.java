package com.obrenor.cvm;

/**
 * OCSP响应状态码
 * 
 * 
 */
public interface OCSPResponseStatus {
    /**
     * Only successful (0) means the response carries certificate status; every other code is a
     * failure.
     */
    public static final int successful = 0;//Response has valid confirmations

    public static final int malformedRequest = 1;// Illegal confirmation request

    public static final int internalError = 2;// Internal error in issuer

    public static final int tryLater = 3;// Try again later

    public static final int otherError = 4;// Other error

    public static final int sigRequired = 5;// Must sign the request

    public static final int unauthorized = 6; // Request unauthorized
}
