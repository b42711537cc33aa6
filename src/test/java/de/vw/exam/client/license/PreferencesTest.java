/*
 * Tests the license preferences: the stored defaults, the add-ons page, the text form of the
 * server list, and the list editor's load and store paths into the next license check. It also
 * covers in-place editing of a server and the validation of the server dialog. The UI tests create
 * real SWT shells and drive them by sending events to controls found with find. Every test that
 * changes the server list sets it back to its default at the end.
 */
package de.vw.exam.client.license;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.vw.exam.client.license.helper.HandleManager;
import de.vw.exam.client.license.manager.ExamLicenseManager;
import de.vw.exam.client.license.manager.ProductInfo;
import de.vw.exam.client.license.preferences.AddOnsPreferencePage;
import de.vw.exam.client.license.preferences.EditLicenseServerDialog;
import de.vw.exam.client.license.preferences.LicensePreferenceConstants;
import de.vw.exam.client.license.preferences.LicenseServerInfo;
import de.vw.exam.client.license.preferences.LicenseServerListEditor;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class PreferencesTest extends OsgiTestBase
{
    @Test
    public void freshWorkspaceHasOneLocalServerAndNoFolder() throws Exception
    {
        IPreferenceStore store = LicensePlugin.getDefault().getPreferenceStore();

        // These defaults hold only in a fresh workspace, which OsgiTestBase gives each test class;
        // a value left stored by an earlier test in the class would show here instead.
        assertEquals("localhost:5053", store.getString(LicensePreferenceConstants.LICENSE_SERVERS));
        assertEquals("", store.getString(LicensePreferenceConstants.LICENSE_FOLDER));
        assertEquals(Arrays.asList("localhost:5053"), new HandleManager().getLicenseServerNames());
    }


    @Test
    public void addOnsPageShowsItsLabelWithoutDefaultsAndApply()
    {
        AddOnsPreferencePage page = new AddOnsPreferencePage();
        // init receives no workbench, so the page is expected to open without one.
        page.init(null);
        PreferenceManager pages = new PreferenceManager();
        pages.addToRoot(new PreferenceNode("addOns", page));
        PreferenceDialog dialog = new PreferenceDialog(null, pages);
        // Without blocking, open returns while the dialog is shown, so its controls can be
        // searched; close must then be called explicitly.
        dialog.setBlockOnOpen(false);
        dialog.open();

        // The button texts are compared with the JFace resource strings, so the check does not
        // depend on the locale's wording.
        assertTrue(find(dialog.getShell(), Label.class).stream()
            .anyMatch(label -> label.getText().startsWith("Expand the tree to edit preferences")));
        assertFalse(find(dialog.getShell(), Button.class).stream().map(Button::getText)
            .anyMatch(text -> text.equals(JFaceResources.getString("defaults")) || text.equals(JFaceResources.getString("apply"))));
        dialog.close();
    }


    @Test
    public void serverListRoundTrips()
    {
        String[] items = { "a:1", "host:with:colons:2" };

        // Serializing and deserializing must give back the same items, colons inside the host
        // included; an empty property gives no items rather than one empty item.
        assertArrayEquals(items, LicenseServerListEditor.deserializeListItems(LicenseServerListEditor.serializeProperty(items)));
        assertEquals(0, LicenseServerListEditor.deserializeListItems("").length);
        LicenseServerInfo server = LicenseServerInfo.deserialize(items[1]);
        assertEquals("host:with:colons", server.getHost());
        assertEquals(2, server.getPort());
    }


    @Test
    public void storedServerListReachesPreferencesAndNextCheckInOrder()
    {
        IPreferenceStore store = LicensePlugin.getDefault().getPreferenceStore();
        ProductInfo product = new ProductInfo("test.paid", 1);
        // This check runs on the default list, so the manager's handles exist before the edit; its
        // log entry is discarded by log.clear below.
        ExamLicenseManager.getInstance().hasValidLicense(product, false);
        Shell shell = new Shell();
        LicenseServerListEditor editor = new LicenseServerListEditor(LicensePreferenceConstants.LICENSE_SERVERS, "Servers", shell);
        editor.setPreferenceStore(store);
        editor.load();
        // Load is expected to fill the list with one item per stored server.
        assertArrayEquals(new String[] { "localhost:5053" }, editor.getListControl(shell).getItems());

        // Putting second before first shows that the stored order, not a sorted one, decides which
        // server is asked first.
        editor.getListControl(shell).setItems(new String[] { "second:2", "first:1" });
        // Unlike store.setValue in LicenseCheckTest, storing through the editor is expected to
        // make the next check use the new list without a call to clear.
        editor.store();
        log.clear();
        ExamLicenseManager.getInstance().hasValidLicense(product, false);

        // The items are stored in list order, separated by newlines.
        assertEquals("second:2\nfirst:1", store.getString(LicensePreferenceConstants.LICENSE_SERVERS));
        assertLogged("'second:2'", "'first:1'");
        // The reset lets later tests in the class start from 'localhost:5053', and disposing the
        // shell leaves no window open.
        store.setToDefault(LicensePreferenceConstants.LICENSE_SERVERS);
        shell.dispose();
    }


    @Test
    public void inPlaceEditAfterRestoreDefaultsIsStored()
    {
        IPreferenceStore store = LicensePlugin.getDefault().getPreferenceStore();
        Shell shell = new Shell();
        LicenseServerListEditor editor = new LicenseServerListEditor(LicensePreferenceConstants.LICENSE_SERVERS, "Servers", shell);
        editor.setPreferenceStore(store);
        // The list is filled from the default value, the state after restoring defaults; the test
        // checks that an edit made from this state is still stored.
        editor.loadDefault();
        List list = editor.getListControl(shell);
        list.select(0);
        // The double-click below blocks in the edit dialog, so the edit must be queued first.
        // After 500 ms the timer runs inside the dialog's event loop, finds the port field by its
        // text "5053", changes it, and presses OK with a Selection event.
        shell.getDisplay().timerExec(500, () -> {
            Shell dialog = shell.getDisplay().getActiveShell();
            Text port = find(dialog, Text.class).stream().filter(text -> "5053".equals(text.getText())).findFirst().get();
            port.setText("5054");
            okButton(dialog).notifyListeners(SWT.Selection, new Event());
        });
        // Double-clicking the selected item 0 opens its edit dialog; the call returns once the
        // timer above has pressed OK.
        list.notifyListeners(SWT.MouseDoubleClick, new Event());
        // Storing after loadDefault is expected to write the edited list, giving "localhost:5054".
        editor.store();

        assertEquals("localhost:5054", store.getString(LicensePreferenceConstants.LICENSE_SERVERS));
        store.setToDefault(LicensePreferenceConstants.LICENSE_SERVERS);
        shell.dispose();
    }


    @Test
    public void serverDialogAcceptsOnlyHostAndIntegerPort()
    {
        // Opened with no parent and without blocking, so the fields can be set and read while the
        // dialog stays open.
        EditLicenseServerDialog dialog = new EditLicenseServerDialog(null, new LicenseServerInfo("srv", 5053));
        dialog.setBlockOnOpen(false);
        dialog.open();
        // Dropping read-only Text controls leaves the host field, then the port field, in creation
        // order, which fields[0] and fields[1] rely on.
        Text[] fields = find(dialog.getShell(), Text.class).stream().filter(text -> (text.getStyle() & SWT.READ_ONLY) == 0)
            .toArray(Text[]::new);
        Button ok = okButton(dialog.getShell());
        assertEquals("srv", fields[0].getText());

        // With both fields wrong, both errors appear, host first, one per line, and OK is
        // disabled.
        fields[0].setText("");
        fields[1].setText("50a");
        assertFalse(ok.isEnabled());
        assertEquals("Error in Host:  Please enter a host for the license server\n"
            + "Error in Port:  Port must be an Integer", dialog.getErrorMessage());
        // A valid host removes its line, and an empty port gives the "please enter" message
        // instead of the Integer one.
        fields[0].setText("other");
        fields[1].setText("");
        assertEquals("Error in Port:  Please enter a port for the license server", dialog.getErrorMessage());
        fields[1].setText("5054");
        assertTrue(ok.isEnabled());
        // With both fields valid, the error message is null rather than empty.
        assertNull(dialog.getErrorMessage());

        // Pressing OK is expected to build the result from the fields, so it serializes as
        // "other:5054".
        ok.notifyListeners(SWT.Selection, new Event());
        assertEquals("other:5054", dialog.getResult().serialize());
    }


    private static Button okButton(Shell dialog)
    {
        // The button is matched by IDialogConstants.OK_LABEL; get throws NoSuchElementException
        // when the shell has no such button.
        return find(dialog, Button.class).stream().filter(button -> IDialogConstants.OK_LABEL.equals(button.getText())).findFirst().get();
    }
}
