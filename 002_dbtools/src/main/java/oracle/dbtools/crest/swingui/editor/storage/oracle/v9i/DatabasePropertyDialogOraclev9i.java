/*
 * Shows an Oracle 9i database storage object in a property dialog with two tabs and edits it. The
 * general tab covers control-file reuse, data file and instance limits, character sets, SYS and
 * SYSTEM passwords, and time zone. The logging-and-tablespaces tab covers log limits, archive and
 * force logging, extent management, and the temporary and undo tablespaces. As in the other
 * storage dialogs, the constructor casts the model, sizes, packs and centres the window, then
 * loads values through initProperties. The two tablespace combos are filled from the storage
 * design's sets, and setProperties copies every widget back into the model, translating the yes/no
 * choices and the password character arrays.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataBaseOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TemporaryTablespaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class DatabasePropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

    /**
     * This is the model object being edited: the constructor's cast keeps the same instance, so
     * setProperties changes it in place.
     */
    private DataBaseOraclev9i database;
    private JComboBox cbControlFileReuse;
    private JIntegerField ifMaxLogFiles;
    private JIntegerField ifMaxLogMembers;
    private JIntegerField ifMaxLogHistory;
    private JIntegerField ifMaxDataFiles;
    private JIntegerField ifMaxInstances;
    private JComboBox cbArchiveLog;
    private JTextField tfCharSet;
    private JTextField tfNationalCharSet;
    private JComboBox cbForceLogging;
    private JComboBox cbExtentManagement;
    private JPasswordField passForSYS;
    private JPasswordField passForSYSTEM;
    private JTextField tfTimeZone;
    private JComboBox cbTempTablespace;
    private JComboBox cbUndoTablespace;
    private JPanel loggingAndTablespacesPanel;

    public DatabasePropertyDialogOraclev9i(ApplicationView app, StorageDesign old, StorageObject storageObject) {
        super(app, old, storageObject);
        // The cast throws ClassCastException unless the storage object is a DataBaseOraclev9i.
        this.database = (DataBaseOraclev9i)storageObject;
        setHeight(320);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // Must run after all widgets on both tabs exist, because it dereferences each of them
        // without a null check.
        initProperties();
    }

    @Override
    protected int getDialogWidth() {
        // Fixes the width the base dialog works with at 630 for this dialog.
        return 630;
    }
    
    @Override
    public String getCaption () {
        return Messages.getString("DatabasePropertyDialogOracle.DatabaseProperties"); //$NON-NLS-1$
    }
    
    @Override
    protected void initGeneralView() {
        // Rows on the general tab use constraint values from 50 up to 260, stepping by 30 per row.
        super.initGeneralView();
        initControlFileReuse();
        initMaxDataFiles();
        initMaxInstances();
        initCharSet();
        initNationalCharSet();
        initPassForSYS();
        initPassForSYSTEM();
        initTimeZone();
    }
    
    private void initControlFileReuse() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.ControlFileReuse")); //$NON-NLS-1$
        general.add(label);
        // The combo holds the display yes/no items; initProperties and setProperties translate
        // between these items and the model's stored control-file-reuse value.
        cbControlFileReuse = new JComboBox(YES_NO);
        setBG(cbControlFileReuse);
        cbControlFileReuse.setPreferredSize(tfName.getPreferredSize());
        general.add(cbControlFileReuse);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbControlFileReuse, 50);
    }

    private void initMaxDataFiles() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.MaxDataFiles")); //$NON-NLS-1$
        general.add(label);
        ifMaxDataFiles = new JIntegerField(0, 26);
        general.add(ifMaxDataFiles);
        setLabelConstraints(label, 80);
        setObjectConstraints(ifMaxDataFiles, 80);
    }
    
    private void initMaxInstances() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.MaxInstances")); //$NON-NLS-1$
        general.add(label);
        ifMaxInstances = new JIntegerField(0, 26);
        general.add(ifMaxInstances);
        setLabelConstraints(label, 110);
        setObjectConstraints(ifMaxInstances, 110);
    }

    private void initCharSet() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.CharSet")); //$NON-NLS-1$
        general.add(label);
        tfCharSet = new JTextField("", 26);
        general.add(tfCharSet);
        setLabelConstraints(label, 140);
        setObjectConstraints(tfCharSet, 140);
    }

    private void initNationalCharSet() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.NationalCharSet")); //$NON-NLS-1$
        general.add(label);
        tfNationalCharSet = new JTextField("", 26);
        general.add(tfNationalCharSet);
        setLabelConstraints(label, 170);
        setObjectConstraints(tfNationalCharSet, 170);
    }
    
    private void initPassForSYS() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.PassForSYS")); //$NON-NLS-1$
        general.add(label);
        // The password field is given the name field's preferred size and the shared background
        // setting, like the combos.
        passForSYS = new JPasswordField();
        setBG(passForSYS);
        passForSYS.setPreferredSize(tfName.getPreferredSize());
        general.add(passForSYS);
        setLabelConstraints(label, 200);
        setObjectConstraints(passForSYS, 200);
    }
    
    private void initPassForSYSTEM() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.PassForSYSTEM")); //$NON-NLS-1$
        general.add(label);
        passForSYSTEM = new JPasswordField();
        setBG(passForSYSTEM);
        passForSYSTEM.setPreferredSize(tfName.getPreferredSize());
        general.add(passForSYSTEM);
        setLabelConstraints(label, 230);
        setObjectConstraints(passForSYSTEM, 230);
    }

    private void initTimeZone() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.TimeZone")); //$NON-NLS-1$
        general.add(label);
        tfTimeZone = new JTextField("", 26);
        general.add(tfTimeZone);
        setLabelConstraints(label, 260);
        setObjectConstraints(tfTimeZone, 260);
    }

    @Override
    protected void addTabs() {
        // Replaces the base tab setup with the single extra logging-and-tablespaces tab.
        initLoggingAndTablespacesView();
    }
    
    private void initLoggingAndTablespacesView() {
        // The panel must be created and given a SpringLayout before the row methods below run.
        // They add to it, and getLoggingAndTablespacesLayout casts its layout.
        loggingAndTablespacesPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("DatabasePropertyDialogOracle.LoggingAndTablespaces"), loggingAndTablespacesPanel); //$NON-NLS-1$
        // Rows on this tab start at 20 and step by 30, ending at 230 for the undo tablespace.
        initMaxLogFiles();
        initMaxLogMembers();
        initMaxLogHistory();
        initArchiveLog();
        initForceLogging();
        initExtentMangement();
        initTempTablespace();
        initUndoTablespace();
    }
    
    private void initMaxLogFiles() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.MaxLogFiles")); //$NON-NLS-1$
        loggingAndTablespacesPanel.add(label);
        ifMaxLogFiles = new JIntegerField(0, 26);
        loggingAndTablespacesPanel.add(ifMaxLogFiles);
        // These overloads take the layout explicitly because these rows live on
        // loggingAndTablespacesPanel rather than on general.
        setLabelConstraints(getLoggingAndTablespacesLayout(), label, 20);
        setObjectConstraints(getLoggingAndTablespacesLayout(), ifMaxLogFiles, 20);
    }
    
    private void initMaxLogMembers() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.MaxLogMembers")); //$NON-NLS-1$
        loggingAndTablespacesPanel.add(label);
        ifMaxLogMembers = new JIntegerField(0, 26);
        loggingAndTablespacesPanel.add(ifMaxLogMembers);
        setLabelConstraints(getLoggingAndTablespacesLayout(), label, 50);
        setObjectConstraints(getLoggingAndTablespacesLayout(), ifMaxLogMembers, 50);
    }
    
    private void initMaxLogHistory() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.MaxLogHistory")); //$NON-NLS-1$
        loggingAndTablespacesPanel.add(label);
        ifMaxLogHistory = new JIntegerField(0, 26);
        loggingAndTablespacesPanel.add(ifMaxLogHistory);
        setLabelConstraints(getLoggingAndTablespacesLayout(), label, 80);
        setObjectConstraints(getLoggingAndTablespacesLayout(), ifMaxLogHistory, 80);
    }
    
    private void initArchiveLog() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.ArchiveLog")); //$NON-NLS-1$
        loggingAndTablespacesPanel.add(label);
        cbArchiveLog = new JComboBox(YES_NO);
        setBG(cbArchiveLog);
        cbArchiveLog.setPreferredSize(tfName.getPreferredSize());
        loggingAndTablespacesPanel.add(cbArchiveLog);
        setLabelConstraints(getLoggingAndTablespacesLayout(), label, 110);
        setObjectConstraints(getLoggingAndTablespacesLayout(), cbArchiveLog, 110);
    }
    
    private void initForceLogging() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.ForceLogging")); //$NON-NLS-1$
        loggingAndTablespacesPanel.add(label);
        cbForceLogging = new JComboBox(YES_NO);
        setBG(cbForceLogging);
        cbForceLogging.setPreferredSize(tfName.getPreferredSize());
        loggingAndTablespacesPanel.add(cbForceLogging);
        setLabelConstraints(getLoggingAndTablespacesLayout(), label, 140);
        setObjectConstraints(getLoggingAndTablespacesLayout(), cbForceLogging, 140);
    }

    private void initExtentMangement() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.ExtentManagement")); //$NON-NLS-1$
        loggingAndTablespacesPanel.add(label);
        cbExtentManagement = new JComboBox(DataBaseOraclev9i.getExtentManagementTypes());
        setBG(cbExtentManagement);
        cbExtentManagement.setPreferredSize(tfName.getPreferredSize());
        loggingAndTablespacesPanel.add(cbExtentManagement);
        setLabelConstraints(getLoggingAndTablespacesLayout(), label, 170);
        setObjectConstraints(getLoggingAndTablespacesLayout(), cbExtentManagement, 170);
    }
    
    private void initTempTablespace() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.TempTablespace")); //$NON-NLS-1$
        loggingAndTablespacesPanel.add(label);
        // The combo starts empty. Without a storage design it stays empty, so initProperties
        // selects nothing and setProperties stores null as the temporary tablespace.
        cbTempTablespace = new JComboBox();
        setBG(cbTempTablespace);
        if (this.getStorageDesign() != null) {
            // The combo items come from the design's temporary tablespace set, so only tablespaces
            // already in the design can be chosen.
            fillComboItems(getStorageDesign().getTemporaryTablespaceSet().toArray(), cbTempTablespace);
        }
        cbTempTablespace.setPreferredSize(tfName.getPreferredSize());
        loggingAndTablespacesPanel.add(cbTempTablespace);
        setLabelConstraints(getLoggingAndTablespacesLayout(), label, 200);
        setObjectConstraints(getLoggingAndTablespacesLayout(), cbTempTablespace, 200);
    }
    
    private void initUndoTablespace() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogOracle.UndoTablespace")); //$NON-NLS-1$
        loggingAndTablespacesPanel.add(label);
        cbUndoTablespace = new JComboBox();
        setBG(cbUndoTablespace);
        if (this.getStorageDesign() != null) {
            // This cast throws ClassCastException unless the storage design is a
            // StorageDesignOraclev9i, because only that type is asked for the undo tablespace set.
            fillComboItems(((StorageDesignOraclev9i)getStorageDesign()).getUndoTablespaceSet().toArray(), cbUndoTablespace);
        }
        cbUndoTablespace.setPreferredSize(tfName.getPreferredSize());
        loggingAndTablespacesPanel.add(cbUndoTablespace);
        setLabelConstraints(getLoggingAndTablespacesLayout(), label, 230);
        setObjectConstraints(getLoggingAndTablespacesLayout(), cbUndoTablespace, 230);
    }

    protected SpringLayout getLoggingAndTablespacesLayout() {
        // The cast holds because the panel is constructed with a SpringLayout in
        // initLoggingAndTablespacesView.
        return (SpringLayout) loggingAndTablespacesPanel.getLayout();
    }
    
    @Override
    public void initProperties() {
        initCaption(database.getName());
        tfName.setText(database.getName());
        // Each yes/no flag is first translated to its display item. A value that matches no YES_NO
        // item leaves the non-editable combo's selection unchanged.
        cbControlFileReuse.setSelectedItem(translateYesNoForDisplay(database.getControlFileReuse()));
        ifMaxLogFiles.setValue(database.getMaxLogFiles());
        ifMaxLogMembers.setValue(database.getMaxLogMembers());
        ifMaxLogHistory.setValue(database.getMaxLogHistory());
        ifMaxDataFiles.setValue(database.getMaxDataFiles());
        ifMaxInstances.setValue(database.getMaxInstances());
        cbArchiveLog.setSelectedItem(translateYesNoForDisplay(database.getArchiveLog()));
        tfCharSet.setText(database.getCharacterSet());
        tfNationalCharSet.setText(database.getNationalCharacterSet());
        cbForceLogging.setSelectedItem(translateYesNoForDisplay(database.getForceLogging()));
        // The extent management value is selected directly, with no translation, so it must equal
        // one of the entries from getExtentManagementTypes to show as selected.
        cbExtentManagement.setSelectedItem(database.getExtentManagement());
        // The stored passwords are put into the password fields as plain text.
        passForSYS.setText(database.getPassForSYS());
        passForSYSTEM.setText(database.getPassForSYSTEM());
        tfTimeZone.setText(database.getTimeZone());
        // The tablespace is selected by object, so it shows only if it is one of the items loaded
        // from the design's set.
        cbTempTablespace.setSelectedItem(database.getTempTablespace());
        cbUndoTablespace.setSelectedItem(database.getUndoTablespace());
        // The model's comment is inserted at offset 0, ahead of any text already in the comments
        // view.
        getCommentsList().insert(database.getComment(), 0);
}
    
    @Override
    protected void setProperties() {
        // Writes nothing when no database object was given.
        if (database != null) {
            database.setName(tfName.getText());
            // The selected display item is translated back into the model's stored yes/no form.
            // The archive log and force logging fields below follow the same path.
            database.setControlFileReuse(translateYesNoForStorage((String)cbControlFileReuse.getSelectedItem()));
            database.setMaxLogFiles(ifMaxLogFiles.getIntValue());
            database.setMaxLogMembers(ifMaxLogMembers.getIntValue());
            database.setMaxLogHistory(ifMaxLogHistory.getIntValue());
            database.setMaxDataFiles(ifMaxDataFiles.getIntValue());
            database.setMaxInstances(ifMaxInstances.getIntValue());
            database.setArchiveLog(translateYesNoForStorage((String)cbArchiveLog.getSelectedItem()));
            database.setCharacterSet(tfCharSet.getText());
            database.setNationalCharacterSet(tfNationalCharSet.getText());
            database.setForceLogging(translateYesNoForStorage((String)cbForceLogging.getSelectedItem()));
            database.setExtentManagement((String)cbExtentManagement.getSelectedItem());
            // getPassword returns a char array, and String.valueOf turns it into a String for the
            // model. An empty field gives an empty string.
            database.setPassForSYS(String.valueOf((passForSYS.getPassword())));
            database.setPassForSYSTEM(String.valueOf((passForSYSTEM.getPassword())));
            database.setTimeZone(tfTimeZone.getText());
            // The cast relies on the combo items being the temporary tablespace objects loaded
            // from the design. An empty combo yields null, which passes through the cast
            // unchanged.
            database.setTempTablespace((TemporaryTablespaceOraclev9i)cbTempTablespace.getSelectedItem());
            // The same rule applies to the undo tablespace: its item must be an
            // UndoTablespaceOraclev9i, or null when nothing is selected.
            database.setUndoTablespace((UndoTablespaceOraclev9i)cbUndoTablespace.getSelectedItem());
            database.setComment(getCommentsList().getText());
        }
    }

}
