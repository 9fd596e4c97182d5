/*
 * Shows a modal, resizable dialog that lists credentials read from the database for one
 * connection, then turns the chosen entry into a prefix string. The constructor places a message
 * label above a scrolling list and fills the list from a query built by the scheduler code
 * generator. It also registers the help topic for the panel. getCredential is read after the
 * dialog closes, and a double click on an entry dismisses the dialog.
 */
package oracle.dbtools.scheduler.panels.groups;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.ide.help.HelpSystem;

public class CredentialListEditorDialog extends JEWTDialog {

    private transient JPanel panel = new JPanel();
    private transient JScrollPane listScrollPane = new JScrollPane();
    private transient JList credentialList = new JList();
    private transient GridBagLayout gridBagLayout2 = new GridBagLayout();
    private transient JLabel messageLabel = new JLabel();
	private transient ListModel listModel;
    private transient CredentialListMouseListener credentialListMouseListener = new CredentialListMouseListener();

    public CredentialListEditorDialog(Frame parent, String helpTopic, Image icon, Connection connection) {

        super(parent, SchedulerArb.get("GROUP_CREDENTIAL_LIST_DIALOG_PROMPT"));

        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
        
        panel.setLayout(gridBagLayout2);
        messageLabel.setText(SchedulerArb.get("GROUP_CREDENTIAL_LIST_DIALOG_MESSAGE"));
        listScrollPane.getViewport().add(credentialList, null);
        // The list sits in grid row 1 and takes all extra space in both directions, with an
        // internal padding of 142 by 148 pixels; the label sits above it in row 0 at its natural
        // size.
        panel.add(listScrollPane, 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                                       GridBagConstraints.CENTER, 
                                       GridBagConstraints.BOTH, 
                                       new Insets(4, 4, 4, 4), 142, 148));
        panel.add(messageLabel, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                       GridBagConstraints.WEST, 
                                       GridBagConstraints.NONE, 
                                       new Insets(4, 4, 4, 4), 0, 0));
		// fill the list
		try {
			// The model runs the generated GROUP_CREDENTIALS_LIST query on the connection, looked
			// up by its connection name.
			listModel = new SQLComboxModel(Connections.getInstance().getConnectionName(connection), generator.generate(connection,"GROUP_CREDENTIALS_LIST", null));
		} catch (Exception e) {
			// Any failure while building the query or the model leaves an empty list, so the
			// dialog is still created.
			listModel = new DefaultListModel();
		}
        credentialList.setModel(listModel);
        credentialList.addMouseListener(credentialListMouseListener);

        setContent(panel);
        setIconImage(icon);
        setModal(true);
        setResizable(true);
        setPreferredSize(new Dimension(480, 320));
        setButtonMask(7);
		HelpSystem.getHelpSystem().registerTopic(panel, helpTopic);

    }
    
    /**
     * Returns the selected credential followed by '@', ready to go in front of a name; a selection
     * "cred1" gives "cred1@". No selection, or the entry "default" in any letter case, gives the
     * empty string, so nothing is added in front.
     */
    public String getCredential()
    {
    	Object object = credentialList.getSelectedValue();
		String retval;
    	if (object != null) {
			String value = object.toString();
			if (value.equalsIgnoreCase("default")) {
				retval = "";
			} else {
				retval = value+"@";
			}
    	} else {
    		retval = "";
    	}
    	return retval;
    }

    private class CredentialListMouseListener extends MouseAdapter {

        public CredentialListMouseListener() {
        }

        /**
         * Two or more clicks count, so a double click dismisses the dialog while the clicked entry
         * stays selected for getCredential.
         */
        public void mouseClicked(MouseEvent event) {
            if (event.getClickCount() >= 2)
                dismissDialog(false);
        }
    }

}
