/*
 * Checked exception with only a message; it takes no underlying cause.
 */
package com.obrenor.cryptorole;

public class SignatureVerifyException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SignatureVerifyException(String message)
    {
        super(message);
    }
}
