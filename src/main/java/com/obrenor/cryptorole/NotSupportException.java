/*
 * Checked exception that carries just a message, with no cause.
 */
package com.obrenor.cryptorole;

public class NotSupportException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NotSupportException(String message)
    {
        super(message);
    }
}
