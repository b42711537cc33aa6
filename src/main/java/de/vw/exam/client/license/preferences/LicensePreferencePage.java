package de.vw.exam.client.license.preferences;

import de.vw.exam.client.license.LicensePlugin;
import de.vw.exam.client.license.manager.ExamLicenseManager;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>, we
 * can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */
public class LicensePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    private static final String LICENSE_SERVER_LIST_LABEL = "List of all registered License servers: (servers on top are prioritized)";
    private LicenseServerListEditor licenseServerListEditor;


    public LicensePreferencePage()
    {
        // GRID lays out each field editor as label and control in columns.
        super(FieldEditorPreferencePage.GRID);
        this.setPreferenceStore(LicensePlugin.getDefault().getPreferenceStore());
        this.setDescription("Configure options for the licensing of EXAM add-ons.");
    }


    @Override
    public void init(IWorkbench workbench)
    {
        // nothing to do
    }


    @Override
    protected void createFieldEditors()
    {
        this.addField(new DirectoryFieldEditor(LicensePreferenceConstants.LICENSE_FOLDER,
            "License folder", this.getFieldEditorParent()));

        this.licenseServerListEditor = new LicenseServerListEditor(LicensePreferenceConstants.LICENSE_SERVERS, LICENSE_SERVER_LIST_LABEL, this.getFieldEditorParent());
        
        this.addField(this.licenseServerListEditor);
    }


    @Override
    public void propertyChange(final PropertyChangeEvent event)
    {
        // Every change a field editor reports drops the manager's licenses and handles, even
        // before the page is saved, so no license found under old settings is reused.
        super.propertyChange(event);
        
        ExamLicenseManager.getInstance().clear();
    }
}
