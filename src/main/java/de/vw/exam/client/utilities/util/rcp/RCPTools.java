/*
 * Collects static helpers for the SWT user interface; getActiveShell asks the default display,
 * which Display.getDefault creates if none exists yet, for the shell that currently has focus.
 */
package de.vw.exam.client.utilities.util.rcp;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers for the program's Eclipse RCP user interface.
 */
public final class RCPTools
{
    private RCPTools()
    {
    }


    /**
     * @return the active shell of the display, or null when none is active
     */
    public static Shell getActiveShell()
    {
        // Display methods check the calling thread, so calling this from a thread other than the
        // display's throws SWTException.
        return Display.getDefault().getActiveShell();
    }
}
