/*
 * Stand-in for the RLM licence-server client (com.reprisesoftware.rlm), which no registry serves.
 * It stands for a licence server that always refuses; see RlmLicense.
 */
package com.reprisesoftware.rlm;

/** A licence source: a server as "host@port", or a folder of licence files. */
public class RlmHandle
{
    private final String licensePath;

    public RlmHandle(String licensePath, String appPath, String license)
    {
        this.licensePath = licensePath;
    }

    public void close()
    {
        // the stand-in holds no connection to the source
    }

    String getLicensePath()
    {
        return licensePath;
    }
}
