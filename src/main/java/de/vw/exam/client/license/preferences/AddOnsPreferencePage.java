/*
 * Supplies a placeholder preference page that only shows an explanatory label and serves as the
 * tree node under which add-on pages hang.
 */
package de.vw.exam.client.license.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Empty preference page as a parent node for all add-on pages.
 */
public class AddOnsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
    public void init(IWorkbench workbench)
    {
        // The page holds no values, so the Restore Defaults and Apply buttons are removed.
        noDefaultAndApplyButton();
    }


    protected Control createContents(Composite parent)
    {
        Label label = new Label(parent, SWT.NONE);
        label.setText("Expand the tree to edit preferences for the add-ons of EXAM.");

        return parent;
    }
}
