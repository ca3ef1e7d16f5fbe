/*
 * A message-only checked exception, with no constructor that takes a cause.
 */
package com.obrenor.cryptorole;

public class SigningServerException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SigningServerException(String message)
    {
        super(message);
    }
}
