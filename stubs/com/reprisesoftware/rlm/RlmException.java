/*
 * Stand-in for the RLM licence-server client (com.reprisesoftware.rlm), which no registry serves.
 * It stands for a licence server that always refuses; see RlmLicense.
 */
package com.reprisesoftware.rlm;

/** Failure of a call to the licence server. */
public class RlmException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RlmException(String message)
    {
        super(message);
    }
}
