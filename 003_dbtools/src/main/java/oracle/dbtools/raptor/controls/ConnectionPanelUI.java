/*
 * Builds a panel for picking a database connection by name: a combo box of names from the shared
 * connection resolver, New and Edit buttons that open the connection editor, and an optional block
 * showing the selected connection's user, driver and URL. The constructor lays out the components.
 * Then resetConnections loads the sorted names and restores a selection, either the previous one
 * or the name last saved in the IDE preferences. Each selection change runs checkConnection, which
 * enables Edit and fills the details from the resolver's properties, and each combo action saves
 * the chosen name back to the preferences. The static getConnection methods wrap the panel in a
 * dialog and return the chosen name.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.db.DatabaseIdePreferences;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.plaf.IconicButtonUI;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.ConnectionInfo;
import oracle.jdeveloper.db.DatabaseConnectionEditor;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdevimpl.db.DBConnArb;

public class ConnectionPanelUI extends JPanel implements ActionListener, ItemListener, LayoutControl {
    /**
     * One resolver shared by every instance; it supplies both the names listed and the properties
     * behind each name.
     */
    protected static ConnectionResolver s_conns = DBUtil.getConnectionResolver();
    private static final String LAST_CONNECTION_KEY = "ConnectionPanelUI.LAST_CONNECTION_KEY";
    /**
     * Subtype filter passed to the resolver when listing names, or null.
     */
    private String[] m_subTypes;
    private boolean m_showDetails = true;
    private boolean m_showUnsharedConnections = false;
    /**
     * When true the combo's model allows an empty selection; see setCanAddNull.
     */
    private boolean m_canAddNull;

    /**
     * Constructor
     */
    public ConnectionPanelUI(boolean showDetails) {
        // Delegates with oraJDBC false, which passes null subtypes.
        this(false, showDetails);
    }

    public ConnectionPanelUI(boolean oraJDBC, boolean showDetails, boolean showUnsharedConnections) {
        // oraJDBC true passes the single subtype "oraJDBC" to the resolver; false passes null.
        this(oraJDBC ? new String[] { "oraJDBC" } : null, showDetails, showUnsharedConnections);
    }

    public ConnectionPanelUI(boolean oraJDBC, boolean showDetails) {
        this(oraJDBC ? new String[] { "oraJDBC" } : null, showDetails);
    }

    public ConnectionPanelUI(String[] subTypes, boolean showDetails) {
        this(subTypes, showDetails, false);
    }

    public ConnectionPanelUI(String[] subTypes, boolean showDetails, boolean showUnsharedConnections) {
        m_showDetails = showDetails;
        m_showUnsharedConnections = showUnsharedConnections;

        // Arrays.sort reorders the caller's array itself, since the reference is kept rather than
        // copied.
        if (subTypes != null)
            Arrays.sort(subTypes);

        m_subTypes = subTypes;

        // All field initializers, including the combo and its model declared further down, have
        // run before this body, so initUI can use them.
        initUI();

        // The combo is filled and a selection restored before the save listener below is attached,
        // so this initial load writes nothing to the preferences.
        resetConnections();

        m_connections.setRenderer(new DBConnectionNameCellRenderer());
        ((JTextComponent)m_connections.getEditor().getEditorComponent()).setDocument(new PlainDocument() {
                public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

                    super.insertString(offset, str, attr);
                }
            });

        // Each combo action stores the current name; saveSettings skips empty names, so clearing
        // the selection keeps the last stored one.
        m_connections.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    saveSettings();
                }
            });
    }

    private void initUI() {
        m_contentPanel = LayoutControl.GBC.createPanel();
        m_connectionsPanel = LayoutControl.GBC.createPanel();

        // This places the connections panel inside the content panel before its own components are
        // laid out.
        setConnectionPrompt(getPromptText());

        layoutComponents(m_connectionsPanel);
        setLayout(new GridBagLayout());
        add(m_contentPanel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

    }

    private void layoutComponents(JPanel panel) {
        // add the components
        panel.setLayout(new GridBagLayout());
        int y = 0;

        Insets insets = new Insets(0, 0, 0, 12);
        GridBagConstraints comboConstraints = new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                     GridBagConstraints.NONE, insets, 0, 0);

        setConnectionLabel(DBConnArb.getString(7));

        panel.add(m_connectionsLabel, comboConstraints);

        // increment x coordinate
        comboConstraints.gridx++;

        // configure the combo connection list
        m_connections.setRenderer(new DBConnectionNameCellRenderer());
        m_connections.setKeySelectionManager(new DBConnectionKeySelectionManager());

        // update the constraints for spanning and resizing, then add it to the
        // dialog
        GridBagConstraints constraints = (GridBagConstraints)comboConstraints.clone();
        // Only the combo stretches horizontally; the label and buttons keep their natural size.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(m_connections, constraints);

        // increment x coordinate
        comboConstraints.gridx++;

        // special handling for the add/edit button to set constraints small and
        // fixed
        addButtons(panel, comboConstraints);

        // add connection details table
        if (m_showDetails) {
            m_detailsPanel = getDetailsPanel();

            y++;

            // addButtons advanced gridx in the shared constraints from 2 to 4, one step per
            // button, so the width gridx - 1 = 3 spans columns 0 to 2 (label, combo, New) in row
            // 1.
            comboConstraints =
                    new GridBagConstraints(0, y, comboConstraints.gridx - 1, 1, 1, 0,
                                           GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                           new Insets(5, 24, 0, 24), 0, 0);

            panel.add(m_detailsPanel, comboConstraints);
        }

        // add some vertical glue
        panel.add(Box.createHorizontalGlue(), new GridBagConstraints(0, 10, 1, 1, 0, 1,
                                                                     GridBagConstraints.WEST,
                                                                     GridBagConstraints.BOTH,
                                                                     new Insets(0, 0, 0, 0), 0, 0));
    }

    public void setConnectionLabel(String label) {
        ResourceUtils.resLabel(m_connectionsLabel, m_connections, label);
        // Re-validates so the layout picks up the new caption.
        validate();
    }

    public void setConnectionPrompt(String prompt) {
        // With prompt text the content panel is rebuilt as prompt, connections panel, then a
        // spring below. With none, an existing prompt is removed and the connections panel moves
        // up to row 0. With no text and no current prompt, the layout is left as it is.
        if (ModelUtil.hasLength(prompt)) {
            m_promptLabel = new JWrappedLabel(prompt);

            m_contentPanel.removeAll();
            m_contentPanel.add(m_promptLabel,
                               LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START_COMP, LayoutControl.GBC.Fill.X));
            m_contentPanel.add(m_connectionsPanel,
                               LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
            LayoutControl.GBC.addSpring(m_contentPanel, 2, 1);
        } else if (m_promptLabel != null) {
            m_contentPanel.removeAll();
            m_contentPanel.add(m_connectionsPanel,
                               LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
            LayoutControl.GBC.addSpring(m_contentPanel, 1, 1);

            m_promptLabel = null;
        }

        validate();
    }

    public void setPromptText(String prompt) {
        setConnectionPrompt(prompt);
    }

    /**
     * Subclasses can override to give initUI a different prompt.
     */
    protected String getPromptText() {
        return DBConnArb.getString(8);
    }

    protected void addButtons(JPanel panel, GridBagConstraints constraints) {
        // Changes the caller's constraints: the right inset becomes 5 and gridx advances once per
        // button, ending on the column after the last button.
        constraints.insets.right = 5;

        m_btnNew.addActionListener(this);
        m_btnNew.setToolTipText(DBConnArb.getString(2));
        m_btnNew.setMnemonic(StringUtils.getMnemonicKeyCode(DBConnArb.getString(0)));
        addButton(panel, m_btnNew, constraints);

        // increment x coordinate
        constraints.gridx++;

        m_btnEdit.addActionListener(this);
        m_btnEdit.setToolTipText(DBConnArb.getString(3));
        m_btnEdit.setMnemonic(StringUtils.getMnemonicKeyCode(DBConnArb.getString(1)));
        addButton(panel, m_btnEdit, constraints);

        // increment x coordinate
        constraints.gridx++;
    }

    protected void addButton(JPanel pnl, JButton button, GridBagConstraints gbc) {
        IconicButtonUI.install(button);
        pnl.add(button, gbc);
    }

    /**
     * Builds three rows of caption and value labels; captions start disabled and populateDetails
     * enables them once a connection resolves.
     */
    protected JPanel getDetailsPanel() {
        JPanel panel = new JPanel();

        panel.setLayout(new GridBagLayout());

        // setup fields and labels
        m_usernameLabel = new JLabel();
        m_usernameField = new JLabel();
        m_usernameLabel.setText(DBConnArb.getString(5));
        m_usernameLabel.setEnabled(false);

        m_driverLabel = new JLabel();
        m_driverField = new JLabel();
        m_driverLabel.setText(DBConnArb.getString(4));
        m_driverLabel.setEnabled(false);

        m_urlLabel = new JLabel();
        m_urlField = new JLabel();
        m_urlLabel.setText(DBConnArb.getString(6));
        m_urlLabel.setEnabled(false);

        Insets insets = new Insets(5, 5, 5, 5);
        // add labels and private fields
        GridBagConstraints labelConstraints =
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, insets, 0, 0);
        GridBagConstraints constraints =
            new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, insets, 0, 0);
        panel.add(m_usernameLabel, labelConstraints);
        panel.add(m_usernameField, constraints);

        // Both constraint objects are reused for the next row because GridBagLayout copies
        // constraints when a component is added.
        labelConstraints.gridy = ++constraints.gridy;

        panel.add(m_driverLabel, labelConstraints);
        panel.add(m_driverField, constraints);

        labelConstraints.gridy = ++constraints.gridy;

        panel.add(m_urlLabel, labelConstraints);
        panel.add(m_urlField, constraints);

        return panel;
    }

    /**
     * Accessor for <code>ConnectionName</code> property.
     */
    public String getConnectionName() {
        // Null when nothing is selected, which checkConnection and the dialog treat as no
        // connection.
        return (String)m_connectionsModel.getSelectedItem();
    }

    /**
     * Mutator for <code>ConnectionName</code> property.
     */
    public boolean setConnectionName(String connectionName) {
        boolean b = false;

        // Only names already in the combo are selected. A null or empty name clears the selection
        // only when empty selection is allowed. Any other name leaves the selection unchanged and
        // returns false.
        if (m_connectionsModel.getIndexOf(connectionName) != -1) {
            m_connectionsModel.setSelectedItem(connectionName);

            b = true;
        } else if (!ModelUtil.hasLength(connectionName) && m_canAddNull) {
            m_connections.setSelectedIndex(-1);

            b = true;
        }

        return b;
    }

    /**
     * Accessor for <code>CanAddNull</code> property.
     */
    protected boolean getCanAddNull() {
        return m_canAddNull;
    }

    /**
     * Mutator for <code>CanAddNull</code> property.
     */
    public void setCanAddNull(boolean canAddNull) {
        // The model type decides whether the combo can have no selection. The model is replaced,
        // keeping its items and selection, only when the flag actually changes.
        if (m_canAddNull != canAddNull) {
            DefaultComboBoxModel model =
                    canAddNull ? new DefaultComboBoxModel() : new NonNullableComboBoxModel();
            for (int i = 0; i < m_connectionsModel.getSize(); i++) {
                model.addElement(m_connectionsModel.getElementAt(i));
            }
            Object selected = m_connectionsModel.getSelectedItem();
            if (selected != null) {
                model.setSelectedItem(selected);
            }
            // The combo keeps its listeners; only its model is swapped.
            m_connectionsModel = model;
            m_connections.setModel(m_connectionsModel);
        }

        m_canAddNull = canAddNull;
    }

    protected String[] listConnections() {
        // Delegates to the resolver with the stored subtypes and the unshared flag.
        return s_conns.getConnNames(m_subTypes, m_showUnsharedConnections);
    }

    public int resetConnections() {
        // The panel's own item listener is removed while the model is emptied and refilled, so
        // checkConnection runs once at the end rather than for each change.
        m_connections.removeItemListener(this);

        // Remembered before the model is emptied so the same connection can be reselected.
        String name = (String)m_connectionsModel.getSelectedItem();

        m_connectionsModel.removeAllElements();

        String[] conns = listConnections();

        if (conns != null) {
            // Case-insensitive order, e.g. alpha, Beta, gamma rather than Beta, alpha, gamma.
            Arrays.sort(conns, String.CASE_INSENSITIVE_ORDER);

            for (String element : conns) {
                m_connectionsModel.addElement(element);
            }
        }

        // The previous name wins if still listed; otherwise the name saved in preferences is
        // tried, and setConnectionName ignores it if it is not listed either.
        if (!ModelUtil.hasLength(name) || m_connectionsModel.getIndexOf(name) < 0) {
            loadSettings();
        } else {
            m_connectionsModel.setSelectedItem(name);
        }

        m_connections.addItemListener(this);

        checkConnection();

        // The count lets callers tell whether any connection exists.
        return m_connectionsModel.getSize();
    }

    /**
     * Subclasses may return another key, or null to skip both loading and saving.
     */
    protected String getSettingsKey() {
        return LAST_CONNECTION_KEY;
    }

    protected PropertyStorage getPropertyStorage() {
        return DatabaseIdePreferences.getPreferences();
    }

    public void loadSettings() {
        String key = getSettingsKey();

        if (key != null) {
            String node = getPropertyStorage().getProperties().getString(key);

            setConnectionName(node);
        }
    }

    public void saveSettings() {
        String key = getSettingsKey();

        if (key != null) {
            String node = getConnectionName();

            if (ModelUtil.hasLength(node)) {
                getPropertyStorage().getProperties().putString(key, node);
            }
        }
    }

    protected String runConnectionDialog(String name) {
        String connName;
        String storeName;

        // Null means create: the editor opens on the IdeConnections store with no connection name.
        // Otherwise the qualified name is split into store and connection name.
        if (name == null) {
            connName = null;
            storeName = "IdeConnections";
        } else {
            connName = Connections.getConnectionName(name);
            storeName = Connections.getStoreName(name);
        }

        ConnectionInfo connection = DatabaseConnectionEditor.createLauncher()
                .launchEditor(DatabaseConnectionStores.getInstance().getStore(storeName), connName);

        // The result is the connection's store and name joined into a qualified key, or null when
        // the editor returns no connection.
        if (connection != null) {
            name =
                    Connections.ConnectionKey.createConnectionKey(connection.getStoreName(),
                                                                  connection.getConnectionName()).getQualifiedName();
        } else {
            name = null;
        }
        return name;
    }

    /**
     * Override for any platform specific needs.
     */
    protected void disableDetails() {
        // Acts only when the details panel was built, since its labels are null otherwise.
        if (m_showDetails) {
            m_usernameLabel.setEnabled(false);
            m_usernameField.setText(null);

            m_driverLabel.setEnabled(false);
            m_driverField.setText(null);

            m_urlLabel.setEnabled(false);
            m_urlField.setText(null);
            m_urlField.setToolTipText(null);
        }
    }

    /**
     * Override for any platform specific needs.
     */
    protected void populateDetails(Properties connection) {
        // Reads the user, driver and customUrl properties; the URL is also set as the tooltip so a
        // long value can be read in full.
        if (connection == null) {
            disableDetails();
        } else {
            m_usernameLabel.setEnabled(true);
            m_usernameField.setText(connection.getProperty("user"));

            m_driverLabel.setEnabled(true);
            m_driverField.setText(connection.getProperty("driver"));

            m_urlLabel.setEnabled(true);
            String customUrl = connection.getProperty("customUrl");
            m_urlField.setText(customUrl);
            m_urlField.setToolTipText(customUrl);
        }
    }

    private JPanel m_contentPanel;
    private JWrappedLabel m_promptLabel;
    private JPanel m_connectionsPanel;
    private JLabel m_connectionsLabel = new JLabel();
    /**
     * Starts as a model that allows no empty selection; setCanAddNull swaps it.
     */
    private DefaultComboBoxModel m_connectionsModel = new NonNullableComboBoxModel();
    private JComboBox m_connections = new JComboBox(m_connectionsModel);
    /**
     * Protected so subclasses can reach the buttons; both get this panel as action listener in
     * addButtons.
     */
    protected JButton m_btnNew = new JButton(OracleIcons.getIcon("add.png"));
    protected JButton m_btnEdit = new JButton(OracleIcons.getIcon("edit.png"));

    private JPanel m_detailsPanel;
    private JLabel m_usernameLabel;
    private JLabel m_usernameField;
    private JLabel m_driverLabel;
    private JLabel m_driverField;
    private JLabel m_urlLabel;
    private JLabel m_urlField;

    protected void enableButtons(boolean enable) {
        // Only Edit depends on a resolved connection; New is governed by enableActiveComponents.
        m_btnEdit.setEnabled(enable);
    }

    public void enableActiveComponents(boolean value) {
        m_connections.setEnabled(value);
        m_btnNew.setEnabled(value);

        // Enabling re-runs checkConnection so Edit and the details match the selection; disabling
        // turns Edit off and blanks the details.
        if (value) {
            checkConnection();
        } else {
            m_btnEdit.setEnabled(false);

            disableDetails();
        }
    }

    @Override
    public void setEnabled(boolean value) {

        // The prompt label exists only while prompt text is set.
        if (m_promptLabel != null) {
            m_promptLabel.setEnabled(value);
        }

        m_connectionsLabel.setEnabled(value);

        enableActiveComponents(value);
    }

    public void actionPerformed(ActionEvent evt) {
        String conn = null;
        Object source = evt.getSource();

        // After a new connection the list is reloaded; the returned name is selected only when the
        // list is not empty and the name is non-empty.
        if (source == m_btnNew) {
            conn = runConnectionDialog(null);

            if (resetConnections() > 0) {
                if (ModelUtil.hasLength(conn)) {
                    setConnectionName(conn);
                }
            }

        } else if (source == m_btnEdit) {
            // Edit opens the editor on the current name; after the reload setConnectionName gets
            // the result. A null result clears the selection only if empty selection is allowed
            // and otherwise leaves it unchanged.
            String name = getConnectionName();

            conn = runConnectionDialog(name);

            if (resetConnections() > 0) {
                if (ModelUtil.hasLength(conn)) {
                }
            }

            setConnectionName(conn);
        }
    }

    public void itemStateChanged(ItemEvent evt) {
        checkConnection();
    }

    protected void checkConnection() {
        String name = getConnectionName();
        Object json = null;
        // No selection gives null properties, so Edit is disabled and the details are cleared.
        Properties connection = name == null ? null : s_conns.getConnectionInfo(name);
        if (connection != null) {
            enableButtons(true);
        } else {
            enableButtons(false);
        }
        if (m_showDetails) {
            populateDetails(connection);
        }
    }

    public Component getDefaultFocusComponent() {
        Component comp = null;

        // An empty list puts focus on New, since there is nothing to pick.
        if (m_connectionsModel.getSize() < 1) {
            comp = m_btnNew;
        } else {
            comp = m_connections;
        }

        return comp;
    }

    public JComboBox getConnCombo () {
        return m_connections;
    }

    public int getConnectionCount() {
        return m_connectionsModel.getSize();
    }

    /**
     * Listeners go straight onto the combo, so they also get the events raised during
     * resetConnections, which removes only the panel's own listener.
     */
    public void addComboListener(ItemListener listener) {
        m_connections.addItemListener(listener);
    }

    public void removeComboListener(ItemListener listener) {
        m_connections.removeItemListener(listener);
    }

    public static String getConnection(String title, String promptText, String defaultConnection,
                                       boolean oraJDBC) {
        ConnectionPanelUI panel = new ConnectionPanelUI(oraJDBC, true);

        panel.setConnectionPrompt(promptText);

        return getConnection(panel, title, defaultConnection);
    }

    protected static String getConnection(final ConnectionPanelUI panel, String title, String defaultConnection) {
        HelpSystem.getHelpSystem().registerTopic(panel, "f1_odbselectconnection_html");

        JEWTDialog dlg =
            OnePageWizardDialogFactory.createJEWTDialog(panel, panel.getDefaultFocusComponent(),
                                                        title);

        // Keeps OK enabled only while a connection is selected; it is added before the default
        // selection so that change is tracked too.
        panel.addComboListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    boolean b = panel.getConnectionName() != null;

                    dlg.setOKButtonEnabled(b);
                }
            });

        if (defaultConnection != null) {
            panel.setConnectionName(defaultConnection);
        }

        // Sets OK directly in case no item event fired, e.g. when defaultConnection is null or not
        // listed.
        dlg.setOKButtonEnabled(panel.getConnectionName() != null);
        dlg.setMinimumSize(new Dimension(400, 200));

        // Returns the selected name when the dialog is accepted, else null.
        return WizardLauncher.runDialog(dlg) ? panel.getConnectionName() : null;
    }

    /**
     * Unlike setConnectionName this skips the membership check and returns nothing.
     */
    public void setSelectedItem(String name) {
        m_connectionsModel.setSelectedItem(name);
    }
}
