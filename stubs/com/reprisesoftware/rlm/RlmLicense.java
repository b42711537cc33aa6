/*
 * Stand-in for the RLM licence-server client (com.reprisesoftware.rlm), which no registry serves.
 * It stands for a licence server that always refuses: status() is never 0, whatever is asked.
 */
package com.reprisesoftware.rlm;

/** A licence asked for from a handle's source; the stand-in's source refuses every request. */
public class RlmLicense
{
    /** Status of a request that the source refused. */
    private static final int REFUSED = -1;

    private final String request;

    public RlmLicense(RlmHandle handle, String product, String version, int count)
    {
        this.request = product + " " + version + " from " + handle.getLicensePath();
    }

    /** @return 0 for a granted licence; the stand-in never grants one */
    public int status()
    {
        return REFUSED;
    }

    public int getAttrHealth() throws RlmException
    {
        throw new RlmException("No license checked out: " + request);
    }

    public void checkin()
    {
        // nothing was checked out, so nothing goes back to the source
    }
}
