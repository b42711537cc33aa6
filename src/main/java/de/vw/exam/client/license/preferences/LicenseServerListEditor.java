/*
 * Edits the ordered license server list stored under one preference key, with each server kept as
 * its serialized LicenseServerInfo text and the list joined by newlines. Add opens an empty
 * EditLicenseServerDialog, and double-clicking an entry opens it prefilled and replaces that entry
 * in place. Storing first clears the license manager's licenses and handles, then writes the list
 * through ListEditor.
 */
package de.vw.exam.client.license.preferences;

import de.vw.exam.client.license.manager.ExamLicenseManager;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public class LicenseServerListEditor extends ListEditor
{
    public LicenseServerListEditor(String name, String labelText, Composite parent)
    {
        super(name, labelText, parent);
    }

    
    @Override
    protected void createControl(Composite parent)
    {
        super.createControl(parent);
        
        this.getListControl(parent).addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDoubleClick(MouseEvent e)
            {
                List list = (List)e.widget;
                // A double-click with no selection gives -1, so nothing opens.
                int index = list.getSelectionIndex();
                if (index >= 0)
                {
                    Assert.isTrue(list.getSelection().length == 1, String.valueOf(list.getSelection().length));
                    
                    LicenseServerInfo licenseServer = LicenseServerInfo.deserialize(list.getSelection()[0]);

                    EditLicenseServerDialog dlg = new EditLicenseServerDialog(null, licenseServer);

                    dlg.setBlockOnOpen(true);
                    dlg.open();

                    // Null after cancel or close, which leaves the entry unchanged.
                    LicenseServerInfo input = dlg.getResult();

                    if (input != null)
                    {
                        // Marks the field as changed, so store writes the edited list instead of
                        // resetting it to the default.
                        setPresentsDefaultValue(false);
                        list.setItem(index, input.serialize());
                    }
                }
            }
        });
    }

    
    @Override
    protected String createList(String[] items)
    {
        return serializeProperty(items);
    }

    
    @Override
    protected String getNewInputObject()
    {
        EditLicenseServerDialog dlg = new EditLicenseServerDialog(null);

        dlg.setBlockOnOpen(true);
        int result = dlg.open();

        if (result == org.eclipse.jface.window.Window.OK)
        {
            // getResult is non-null here because okPressed builds it before the dialog closes.
            return dlg.getResult().serialize();
        }

        // A null return makes ListEditor add nothing.
        return null;
    }


    @Override
    protected String[] parseString(String stringList)
    {
        return deserializeListItems(stringList);
    }


    /**
     * Serializes a string array into a single property string.
     * 
     * @param items
     *            the list of items to convert
     * @return the property string
     */
    public static String serializeProperty(String[] items)
    {
        StringBuilder buf = new StringBuilder();
        for (String item : items)
        {
            buf.append(item);
            buf.append('\n');
        }

        if (buf.length() > 0)
        {
            // Drops the trailing separator, e.g. items "a" and "b" become "a\nb", and an empty
            // array gives an empty string.
            buf.setLength(buf.length() - 1);
        }

        return buf.toString();
    }


    /**
     * Deserializes a single string, containing the elements of the string array, into
     * an array.
     * 
     * @param prefStorePropVal
     *            the property string
     * @return an array of individual items with the separator removed
     */
    public static String[] deserializeListItems(String prefStorePropVal)
    {
        // Checked first because splitting an empty string yields one empty item instead of none.
        if (prefStorePropVal.isEmpty())
        {
            return new String[] {};
        }
        else
        {
            return prefStorePropVal.split(String.valueOf('\n'));
        }
    }

    
    /**
     * Clears the licenses held by the license manager and stores the list content.
     */
    @Override
    public void store()
    {
        // Drops the stored licenses and handles before the new list is written.
        ExamLicenseManager.getInstance().clear();
        
        super.store();

    }
}
