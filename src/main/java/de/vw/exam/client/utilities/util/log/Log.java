/*
 * Hands out a Logger that wraps Platform.getLog for the given class, so entries go to the log of
 * the bundle that loaded that class; every call builds a new Logger.
 */
package de.vw.exam.client.utilities.util.log;

import org.eclipse.core.runtime.Platform;

/**
 * Gives the program's classes their loggers, which write to Eclipse's log of the class's bundle.
 */
public final class Log
{
    private Log()
    {
    }


    public static Logger logger(Class<?> clazz)
    {
        return new Logger(Platform.getLog(clazz));
    }
}
