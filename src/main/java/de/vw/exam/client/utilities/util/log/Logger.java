/*
 * Wraps an Eclipse ILog. Each public method fixes a severity and forwards to log, which appends
 * the arguments to the message and writes one Status tagged with the symbolic name of the log's
 * bundle.
 */
package de.vw.exam.client.utilities.util.log;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes entries to Eclipse's log (the log view, and the console with -consoleLog). The arguments
 * are appended to the message.
 */
public class Logger
{
    private final ILog log;


    /**
     * Package-private, so outside this package a Logger is obtained through Log.logger.
     */
    Logger(ILog log)
    {
        this.log = log;
    }


    public void info(String message)
    {
        log(IStatus.INFO, null, message);
    }


    public void info(Throwable e, String message, Object... args)
    {
        log(IStatus.INFO, e, message, args);
    }


    public void warn(Throwable e, String message, Object... args)
    {
        log(IStatus.WARNING, e, message, args);
    }


    public void error(String message)
    {
        log(IStatus.ERROR, null, message);
    }


    public void error(Throwable e)
    {
        // String.valueOf turns a null exception message into the text "null", because the
        // StringBuilder in log would throw on a null message.
        log(IStatus.ERROR, e, String.valueOf(e.getMessage()));
    }


    public void error(Throwable e, String message, Object... args)
    {
        log(IStatus.ERROR, e, message, args);
    }


    private void log(int severity, Throwable e, String message, Object... args)
    {
        // Arguments are appended with no separator or placeholders: message "Server " with
        // arguments "a" and 1 gives "Server a1", and a null argument adds "null".
        StringBuilder text = new StringBuilder(message);
        for (Object arg : args)
        {
            text.append(arg);
        }
        // The plug-in id of the Status is the bundle's symbolic name, which is what the log
        // listener in OsgiTestBase filters on.
        log.log(new Status(severity, log.getBundle().getSymbolicName(), text.toString(), e));
    }
}
