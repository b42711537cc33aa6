/*
 * Subclasses RlmException, so a failed checkout can be caught together with the license client's
 * own errors, and carries a message meant for the user.
 */
package de.vw.exam.client.license.manager;

import com.reprisesoftware.rlm.RlmException;

/**
 * Thrown when no license for a product could be checked out; the message tells the user why.
 */
public class LicensingException extends RlmException
{
    private static final long serialVersionUID = 1L;


    public LicensingException(String message)
    {
        super(message);
    }
}
