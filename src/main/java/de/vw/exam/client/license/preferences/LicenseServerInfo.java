/*
 * Holds an immutable host and port of a license server and converts it to and from the "host:port"
 * text that the preference list stores. Serialize and deserialize are inverses as long as the port
 * is what follows the last colon.
 */
package de.vw.exam.client.license.preferences;

/**
 * Host and port of a license server. The serialized form "host:port" is what the server list
 * shows and the preference store holds.
 */
public class LicenseServerInfo
{
    private static final String SEPARATOR = ":";

    private final String host;

    private final int port;


    public LicenseServerInfo(String host, int port)
    {
        this.host = host;
        this.port = port;
    }


    public String getHost()
    {
        return this.host;
    }


    public int getPort()
    {
        return this.port;
    }


    public String serialize()
    {
        return this.host + SEPARATOR + this.port;
    }


    /**
     * The port follows the last separator, so a host may hold the separator itself.
     */
    public static LicenseServerInfo deserialize(String serialized)
    {
        // Example: "host:with:colons:2" gives host "host:with:colons" and port 2. Text without any
        // colon gives index -1, and substring(0, -1) throws StringIndexOutOfBoundsException. A
        // non-numeric port throws NumberFormatException.
        int index = serialized.lastIndexOf(SEPARATOR);
        return new LicenseServerInfo(serialized.substring(0, index),
            Integer.parseInt(serialized.substring(index + 1)));
    }
}
