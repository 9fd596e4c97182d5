/*
 * Builds the Swing panel on which a cloud deploy chooses how to authenticate: a combo box picks
 * either user name and password or a key file, and a CardLayout swaps in the matching input card.
 * getPanel creates the containers, the key file control and the cloud connection combo, wires the
 * combo listener to togglePanels, and wraps everything in a titled pane. The getters and setters
 * then read and write the field values. _keyFilePathCtl and _cloudConns only exist after getPanel
 * runs, so getKeyFileName, setKeyFileName and getConnName must not be called before it.
 */
package oracle.dbtools.dbcart;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.cloud.controls.CloudConnectionComboBox;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.ui.controls.FilePathActionControl;

/**
 * This panel allows selection of an authentication type on
 * the DbCart Cloud deploy dialog.
 */
public class DbCartDeployAuthPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Usage codes passed to the constructor; the no-argument constructor picks WIZARD.
     */
    public static int PREFERENCES = 0;   // use from preferences
    public static int WIZARD = 1;     // use from wizard

    /**
     * Localized display names, resolved once at class load. They serve both as the combo box items
     * and as the values togglePanels compares the selection against, so the two must stay the same
     * strings.
     */
    public static String USER = DbCartAddinArb.getString("USER_AUTH");
    public static String KEY_FILE = DbCartAddinArb.getString("KEY_FILE_AUTH");
    
    // key to the key file path property
    public static final String KEY_FILE_PATH = "KEY_FILE_PATH";
 // names of panels
    private static String USER_NAME = "USER";
    /**
     * Card names used only inside the CardLayout; they are fixed identifiers, independent of the
     * localized labels the user sees.
     */
    private static String KEY_FILE_NAME = "KEY_FILE_NAME";

    /**
     * items for auth combo box
     */
    public static String[] AUTHS = {USER, KEY_FILE};

    private JPanel _authPanel;
    private JPanel _userPanel;
    private JPanel _keyPanel;
    private JPanel _cardPanel;
    private CardLayout _layout;
   

    private JLabel _labelAuthType = new JLabel();
    /**
     * The items are AUTHS in order, so index 0 is user authentication and index 1 is key file,
     * which is what getAuthType reports.
     */
    private JComboBox _cbxAuthType = new JComboBox(AUTHS);

    /**
     * Package-visible and created in getPanel; getConnName reads its selected entry.
     */
    CloudConnectionComboBox _cloudConns;
    
    //--- user panel ---------------------------------------
    private JLabel _labelUser = new JLabel();
    private JTextField _textUser = new JTextField();

    private JLabel _labelPass = new JLabel();
    private JPasswordField _pass = new JPasswordField();

    //---- key panel -----------------------------------------
    private JLabel _labelKey = new JLabel();
    private FilePathActionControl _keyFilePathCtl;

    /*-----------------------------------------------------------------------
     |  What is using the panel? Acceptable values are
     |     WIZARD or PREFERENCES
     -----------------------------------------------------------------------*/

    private int m_usage;

    /*-----------------------------------------------------------------------
     |  Constructor
     -----------------------------------------------------------------------*/
    public DbCartDeployAuthPanel() {
        this(WIZARD);
    }

    /**
     * Only records the usage code; no components are laid out until getPanel is called.
     */
    public DbCartDeployAuthPanel(int usage) {
        m_usage = usage;
    }

    /*-----------------------------------------------------------------------
     |  Build the panel
     -----------------------------------------------------------------------*/
    public JPanel getPanel() {
        // The containers are recreated on every call, but the labels, text fields and auth combo
        // are fields created once. A second call therefore lays the same field components out
        // again in new panels and adds another listener to the combo.
        _layout = new CardLayout(0, 0);
        _cardPanel = new JPanel(_layout);
        _authPanel = new JPanel(new GridBagLayout());
        _userPanel = new JPanel(new GridBagLayout());
        _keyPanel = new JPanel(new GridBagLayout());
        
        //----------------
        _labelAuthType.setText(
                StringUtils.stripMnemonic(DbCartAddinArb.getString("AUTH_TYPE")));
        // The localized AUTH_TYPE string carries both the label text and its mnemonic marker:
        // stripMnemonic gives the visible text and getMnemonicKeyCode gives the key. setLabelFor
        // makes that mnemonic move focus to the combo.
        _labelAuthType.setDisplayedMnemonic(
                StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("AUTH_TYPE")));
        _labelAuthType.setLabelFor(_cbxAuthType);
        // The listener fires only when the selection changes, so the initial card is not chosen
        // here. Instead, CardLayout shows the first card added, which is the user card and matches
        // the default first item.
        _cbxAuthType.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    togglePanels();
                }
            });
        
        new JLabel(DbCartAddinArb.getString("CLOUD_CONNECTION"));
        _cloudConns = new CloudConnectionComboBox();
        _cloudConns.getComboBox().setToolTipText(DbCartAddinArb.getString("CLOUD_CONNECTION_TIP"));
        
        _authPanel.add(_labelAuthType, new GridBagConstraints(0, 1, 1, 1,
                                                              0.0,
                                                              0.0,
                                                              GridBagConstraints.WEST,
                                                              GridBagConstraints.HORIZONTAL,
                                                              new Insets(8, 8, 0, 8), 0, 0));
        // The combo gets nonzero weights and no fill, so it keeps its preferred width while its
        // cell absorbs spare space; the label column has zero weight.
        _authPanel.add(_cbxAuthType, new GridBagConstraints(1, 1, 1, 1,
                                                              0.4,
                                                              0.4,
                                                              GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE,
                                                              new Insets(8, 8, 0, 8), 0, 0));

        //----------------
        _labelUser.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("USER")));
        _labelUser.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("USER")));
        _labelUser.setLabelFor(_textUser);
        
        _labelPass.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("PASS")));
        _labelPass.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("PASS")));
        _labelPass.setLabelFor(_pass);
        
        // Labels sit in column 0 at zero weight and the fields in column 1 with weight 0.5 and
        // horizontal fill, so extra width goes to the text and password fields.
        _userPanel.add(_labelUser, new GridBagConstraints(0, 0, 1, 1,
                                                          0.0, 0.0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(6, 8, 0, 8), 0, 0));
        _userPanel.add(_textUser, new GridBagConstraints(1, 0, 1, 1,
                                                         0.5, 0.5,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(6, 8, 0, 8), 0, 0));
        _userPanel.add(_labelPass, new GridBagConstraints(0, 1, 1, 1,
                                                          0.0, 0.0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(6, 8, 8, 8), 0, 0));
        _userPanel.add(_pass, new GridBagConstraints(1, 1, 1, 1,
                                                     0.5, 0.5,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(6, 8, 8, 8), 0, 0));

        //----------------
        // key file path control
        TargetFormat tf = new TargetFormat(1, 5);
        // saveAs receives the TargetFormat's default save-as value and is passed as the third
        // argument to FilePathActionControl, alongside the KEY_FILE_PATH key and the localized
        // KEY_FILE title.
        tf.setSaveAsType(1);
        tf.setSaveAs(tf.getDefaultSaveAs());
        String saveAs = tf.getDefaultSaveAs();

        _labelKey.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("KEY_FILE")));
        _labelKey.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("KEY_FILE")));
        

        _keyFilePathCtl =
                new FilePathActionControl(KEY_FILE_PATH, DbCartAddinArb.getString("KEY_FILE"), saveAs,
                                          0);

        _keyPanel.add(_labelKey, new GridBagConstraints(0, 0, 1, 1,
                                                         0.0,
                                                         0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 8, 0, 8), 0, 0));
        _keyPanel.add(_keyFilePathCtl.getUI(), new GridBagConstraints(1, 0, 1, 1, 0.5, 0.5,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 8, 0, 8), 0, 0));


        // These card names must match the ones togglePanels shows; the user card is added first
        // and so stays visible until the selection changes.
        _cardPanel.add(_userPanel, USER_NAME);
        _cardPanel.add(_keyPanel, KEY_FILE_NAME);

        JPanel bottomPanel = new JPanel(new GridBagLayout());
        // The auth row takes all the spare weight and is anchored north-west without fill, while
        // the card panel below fills only horizontally, so the controls stay packed at the top
        // left.
        bottomPanel.add(_authPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        bottomPanel.add(_cardPanel,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 0), 0, 0));

        JPanel cent = new JPanel(new BorderLayout());
        cent.add(bottomPanel, BorderLayout.CENTER);
        JLabel label = new JLabel(DbCartAddinArb.getString("CLOUD"));
        // The whole content sits in a TitledPane headed by the localized CLOUD label, inside an
        // outer BorderLayout panel, and that outer panel is what callers embed.
        TitledPane pane = new TitledPane(label, cent);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(pane, BorderLayout.CENTER);

        return panel;
    }

    /*-----------------------------------------------------------------------
     |  Shows the panel matching the selected authentication type
     -----------------------------------------------------------------------*/
    private void togglePanels() {
        // Compares the selected item with the localized names using equals; if neither matches,
        // the current card stays visible.
        if (_cbxAuthType.getSelectedItem().equals(USER)) {
            _layout.show(_cardPanel, USER_NAME);
        } else if (_cbxAuthType.getSelectedItem().equals(KEY_FILE)) {
            _layout.show(_cardPanel, KEY_FILE_NAME);           
        }
    }

    /*-----------------------------------------------------------------------
     |  Returns the index of the selected authentication type in AUTHS.
     -----------------------------------------------------------------------*/
    public int getAuthType() {
        return _cbxAuthType.getSelectedIndex();
    }
    
    public String getUser() {
        return _textUser.getText();
    }

    public void setUser(String user) {
        _textUser.setText(user);
    }
    
    /**
     * JPasswordField.getPassword returns the characters as a char array rather than a String, so a
     * caller can clear it after use.
     */
    public char[] getPass() {
        return _pass.getPassword();
    }

    public String getKeyFileName() {
        return _keyFilePathCtl.getValue().get();
    }

    public void setKeyFileName(String keyFileName) {
        _keyFilePathCtl.set(keyFileName);
    }
    /**
     * Casts the selected combo entry to String; with nothing selected the result is null.
     */
    public String getConnName() {
        return (String) _cloudConns.getComboBox().getSelectedItem();
    }
}
