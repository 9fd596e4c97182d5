/*
 * Builds a Swing form for picking a SQL translator type and, optionally, a new SQL profile's name
 * and connection. A checkbox listener switches the profile controls between enabled and disabled
 * together. Null-guarded getters read the current widget values, and actionPerformed copies them
 * into package-private fields before closing the dialog that sent the event, so those fields hold
 * the user's choices after the dialog closes.
 */
package oracle.dbtools.migration.gui.babelfish;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.Messages;
import oracle.dbtools.migration.gui.SEMessages;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.ide.help.HelpSystem;

@SuppressWarnings("serial")
public class InstallSQLTranslatorPanel extends JPanel implements ActionListener {
    public JComboBox translatorType;
    public JCheckBox createNewProfile;
    public JTextField profileName;
    public DBConnectionComboBox profileConnection;
    /**
     * Inner combo box taken from the connection chooser; it, not the wrapper, is enabled, placed
     * in the layout and read by getProfileConnection.
     */
    JComboBox profileConn=null;
    public JPanel profilePanel=null;
    
    private static final long serialVersionUID = 1L;
    
    public InstallSQLTranslatorPanel(boolean modal) {
        
        // Links F1 context help on this panel to the named help topic.
        HelpSystem.getHelpSystem().registerTopic(this, "f1_installSQLTranslator_html");
        
        // Zero rows with one column lets any number of rows stack vertically, so the general panel
        // sits above the profile panel.
        this.setLayout(new GridLayout(0, 1));
        
        // General settings
        JPanel generalPanel = new JPanel();
        // Two columns put each label beside its control on one row.
        generalPanel.setLayout(new GridLayout(0, 2));
        
        // Translator type label & combo box
        JLabel trTypeLabel = new JLabel();
        trTypeLabel.setText(SEMessages.getString("translatorPanel.1"));
        generalPanel.add(trTypeLabel);
        // With a single entry, getTranslatorType returns this string unless the selection is
        // cleared.
        String[] translatorTypes = { "Sybase SQL Translator" };
        JComboBox tt = new JComboBox(translatorTypes);
        tt.setSelectedIndex(0);
        tt.getAccessibleContext().setAccessibleName(SEMessages.getString("translatorPanel.1"));
        generalPanel.add(tt);
        translatorType = tt;
        
        JLabel createProfile = new JLabel();
        generalPanel.add(createProfile);
        createProfile.setText(SEMessages.getString("translatorPanel.2"));
        createNewProfile = new JCheckBox();
        createNewProfile.getAccessibleContext().setAccessibleName(SEMessages.getString("translatorPanel.2"));
        generalPanel.add(createNewProfile);
        
        // Profile settings, enabled only when a new profile is to be created
        profilePanel = new JPanel();
        profilePanel.setBorder(BorderFactory.createTitledBorder("SQL Profile"));
        
        JLabel profileName1 = new JLabel();
        profileName1.setEnabled(false);
        profileName1.setText(SEMessages.getString("translatorPanel.3"));
        
        profilePanel.setLayout(new GridLayout(0, 2));
        profilePanel.add(profileName1);
        profileName = new JTextField();
        profileName.getAccessibleContext().setAccessibleName(SEMessages.getString("translatorPanel.3"));
        profileName.setEnabled(false);
        profilePanel.add(profileName);

        JLabel profileConnectionLabel = new JLabel();
        profileConnectionLabel.setEnabled(false);
        profileConnectionLabel.setText(SEMessages.getString("translatorPanel.4"));
        profilePanel.add(profileConnectionLabel);
        DBConnectionComboBox jCombo = new DBConnectionComboBox();
        jCombo.getAccessibleContext().setAccessibleName(Messages.getString("translatorPanel.4"));
        profileConn=  jCombo.getJComboBox();
        profileConn.setEnabled(false);
        
        createNewProfile.setMaximumSize(profileConn.getSize());
        profilePanel.add(profileConn);
           
        // The profile panel starts disabled to match the checkbox's unchecked default; the
        // listener only reacts to later changes, so this initial state must agree with it.
        profilePanel.setEnabled(false);

        this.add(generalPanel);
        this.add(profilePanel);
        tt.setSize(profileConn.getPreferredSize());
        
        // Both branches set the same five components, panel, two labels, name field and connection
        // combo, to the checkbox state, so they never drift out of step.
        createNewProfile.addItemListener(new ItemListener() {
            
             
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (createNewProfile.isSelected())
                    {
                        profilePanel.setEnabled(true);
                        profileConnectionLabel.setEnabled(true);
                        profileConn.setEnabled(true);
                        profileName1.setEnabled(true);
                        InstallSQLTranslatorPanel.this.profileName.setEnabled(true);
                     
                     }
                    else
                    {
                        profilePanel.setEnabled(false);
                        profileConnectionLabel.setEnabled(false);
                        profileConn.setEnabled(false);
                        profileName1.setEnabled(false);
                        InstallSQLTranslatorPanel.this.profileName.setEnabled(false);
                    }
                }
            });
    
        }
    
    /**
     * Returns null only if the combo was never built; the cast holds because the combo is filled
     * from a String array.
     */
    public String getTranslatorType() {
        if (translatorType != null )
            return (String)translatorType.getSelectedItem();
        return null;
    }
    
    /**
     * Reports the checkbox state, that is whether the user asked for a new profile, not whether
     * one exists.
     */
    public boolean hasProfile() {
        if (createNewProfile != null)
            return createNewProfile.isSelected();
        return false;
    }
    
    /**
     * Reads the text even while the field is disabled, so it can be an empty string or stale text
     * when no profile was requested.
     */
    public String getProfileName() {
        if (profileName != null)
            return profileName.getText();
        return null;
    }
    
    /**
     * Returns null when nothing is selected; a selected item that is not a String would throw
     * ClassCastException.
     */
    public String getProfileConnection() {
        if (profileConn != null)
            return (String)profileConn.getSelectedItem();
        return null;
    }
    
    /**
     * Snapshot of the choices, filled only by actionPerformed; until then they stay null or false.
     */
    String _profileConnection=null;
    String _profileName = null;
    String _translatorType=null;
    boolean _createNewProfile =false;
    /**
     * The event source must be a JEWTDialog or the cast throws; the values are captured before
     * closeDialog so they reflect the widgets' final state.
     */
    @Override
    public void actionPerformed(ActionEvent arg0) {

        _profileConnection=  getProfileConnection();
        _profileName = getProfileName();
        _createNewProfile = hasProfile();
        _translatorType= getTranslatorType();

        ((JEWTDialog)arg0.getSource()).closeDialog(false);
        
    }
    
}
