/*
 * Collects a license server's host and port in a title-area dialog, which starts blank or is
 * prefilled from an existing LicenseServerInfo. Every edit in either field reruns validateInput,
 * which merges both validators' messages into the title-area error and enables OK only when both
 * pass. On OK the texts are parsed into a new LicenseServerInfo that getResult returns, while
 * cancel or close leave it null.
 */
package de.vw.exam.client.license.preferences;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Dialog for adding a new or editing an existing license server. */
public class EditLicenseServerDialog extends TitleAreaDialog
{
    private static final String WINDOW_TITLE = "Add License Server";
    private static final String DIALOG_TITLE = "Register a License Server";
    private static final String DIALOG_MESSAGE = "Enter the host and port of a license server";
    private static final String LABEL_HOST = "Host: ";
    private static final String LABEL_PORT = "Port: ";

    private Text txtHost;
    private String host;

    private Text txtPort;
    private Integer port;

    /**
     * Stays null unless OK is pressed, so callers use it to tell confirmed input from cancel.
     */
    private LicenseServerInfo result = null;


    /**
     * Rejects only an empty host, so whitespace or any other text passes.
     */
    private final IInputValidator hostValidator = new IInputValidator()
    {
        @Override
        public String isValid(String newText)
        {
            if (newText.length() == 0)
            {
                return "Please enter a host for the license server";
            }

            return null;
        }
    };

    /**
     * Accepts whatever Integer.valueOf parses, e.g. "5053" or "-1", and returns the integer
     * message for "80a" or values beyond int range.
     */
    private final IInputValidator portValidator = new IInputValidator()
    {
        @Override
        public String isValid(String newText)
        {
            if (newText.length() == 0)
            {
                return "Please enter a port for the license server";
            }

            try
            {
                Integer.valueOf(newText);
            }
            catch (NumberFormatException e)
            {
                return "Port must be an Integer";
            }

            return null;
        }
    };


    /**
     * Both validators run on each call, so the message can report host and port errors together,
     * separated by a newline.
     */
    protected void validateInput()
    {
        String errorMessage = null;
        String tempErrorMessage = null;

        tempErrorMessage = this.hostValidator.isValid(this.txtHost.getText());
        if (tempErrorMessage != null)
        {
            errorMessage = "Error in Host:  " + tempErrorMessage;
        }

        tempErrorMessage = this.portValidator.isValid(this.txtPort.getText());
        if (tempErrorMessage != null)
        {
            // Example: an empty host and port "x" give "Error in Host:  Please enter a host for
            // the license server", a newline, then "Error in Port:  Port must be an Integer".
            errorMessage = (errorMessage == null ? "" : errorMessage + "\n") + "Error in " + LABEL_PORT + " "
                + tempErrorMessage;
        }

        this.setErrorMessage(errorMessage);
        // A null message clears the error and enables OK.
        this.getButton(IDialogConstants.OK_ID).setEnabled(errorMessage == null);
    }


    /**
     * Creates a dialog with a given parent for entering a new license server.
     * 
     * @param parentShell
     */
    public EditLicenseServerDialog(Shell parentShell)
    {
        super(parentShell);

        host = "";
        port = null;
    }


    /**
     * Creates a dialog with a given parent and initial values for editing an existing license server info
     * 
     * @param parentShell
     * @param initialValues
     */
    public EditLicenseServerDialog(Shell parentShell, LicenseServerInfo initialValues)
    {
        this(parentShell);
        host = initialValues.getHost();
        port = initialValues.getPort();
    }


    @Override
    protected Control createDialogArea(Composite parent)
    {
        setTitle(DIALOG_TITLE);
        getShell().setText(WINDOW_TITLE);
        setMessage(DIALOG_MESSAGE);

        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        layout.verticalSpacing = 10;
        layout.horizontalSpacing = 10;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setFont(parent.getFont());

        Label label = new Label(composite, SWT.NONE);
        label.setText(LABEL_HOST);

        txtHost = new Text(composite, SWT.BORDER);
        // The fields are filled before the listeners are attached, so the initial text triggers no
        // validation.
        txtHost.setText(host);
        txtHost.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        txtHost.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                validateInput();
            }
        });

        label = new Label(composite, SWT.NONE);
        label.setText(LABEL_PORT);

        txtPort = new Text(composite, SWT.BORDER);
        txtPort.setText(port == null ? "" : port.toString());
        txtPort.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        txtPort.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                validateInput();
            }
        });

        txtHost.setFocus();

        return composite;
    }


    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);

        // OK starts disabled because the initial values are never validated, so even a prefilled
        // entry must be edited once before it can be confirmed.
        this.getButton(IDialogConstants.OK_ID).setEnabled(false);
    }


    @Override
    protected void okPressed()
    {
        this.host = this.txtHost.getText();
        // This parse succeeds because OK is enabled only after the port validator accepted the
        // current text.
        this.port = Integer.valueOf(this.txtPort.getText());

        this.result = new LicenseServerInfo(this.host, this.port);

        super.okPressed();
    }


    @Override
    protected void cancelPressed()
    {
        // Only the working fields are reset, and result is never assigned on cancel.
        this.host = null;
        this.port = null;

        super.cancelPressed();
    }


    public LicenseServerInfo getResult()
    {
        return this.result;
    }
}
