/*
 * Builds a fixed-size dialog for viewing and editing the SQL Server settings of a
 * DataBaseSqlServer storage object. initGeneralView adds one label and control row per setting to
 * the inherited general panel. initProperties copies the model's values into those controls, and
 * setProperties writes every control back to the model, including the comment text. The controls
 * must exist before initProperties runs. The constructor does not call initGeneralView itself, so
 * it relies on that having happened by the time it reaches initProperties.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DataBasePropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

    /**
     * The model object being edited, cast from the constructor's StorageObject; initProperties
     * reads from it and setProperties writes to it.
     */
    private DataBaseSqlServer database;
    /**
     * Each combo box holds one setting as a String picked from a fixed choice array. These fields
     * have no initializers, so any value assigned while the superclass constructor runs is not
     * reset once super(...) returns.
     */
    private JComboBox cbState;
    private JComboBox cbCursorCloseOnCommit;
    private JComboBox cbCursorDefault;
    private JComboBox cbAutoClose;
    private JComboBox cbAutoCreateStatistics;
    private JComboBox cbAutoUpdateStatistics;
    private JComboBox cbRecovery;
    private JComboBox cbTornPageDetection;
    private JComboBox cbAutoShrink;
    private JComboBox cbAnsiNulls;
    private JComboBox cbAnsiPadding;
    private JComboBox cbAnsiWarnings;
    private JComboBox cbArithabort;
    private JComboBox cbConcatNullYieldsNull;
    private JComboBox cbNumericRoundabort;
    private JComboBox cbQuotedIdentifier;
    private JComboBox cbRecursiveTriggers;
    private JTextField tfCollationName;

    /**
     * Order matters: the cast must come before initProperties reads the model, and
     * initCommentsView must come before initProperties inserts the comment text.
     */
    public DataBasePropertyDialogSqlServer(ApplicationView view, StorageDesign model, StorageObject object) {
        super(view, model, object);
        // Throws ClassCastException if the dialog is opened for any other kind of storage object.
        database = (DataBaseSqlServer) object;
        setHeight(640);
        initCommentsView();
        pack();
        // Set after pack(), so the packed size becomes the final, fixed size.
        setResizable(false);
        CommonUtil.centerOnScreen(this);
        // Runs last, when every control it fills has been created.
        initProperties();
    }

    @Override
    protected int getDialogWidth() {
        return 520;
    }

    @Override
    public String getCaption() {
        return Messages.getString("DataBasePropertyDialogSqlServer.DatabaseProperties");
    }

    @Override
    protected void initGeneralView() {
        // Runs first. Every row below copies tfName's preferred size, so tfName must already
        // exist.
        super.initGeneralView();
        initState();
        initCollationName();
        initCursorCloseOnCommit();
        initCursorDefault();
        initAutoClose();
        initAutoCreateStatistics();
        initAutoUpdateStatistics();
        // Call order does not decide screen order; each row's position comes from the number
        // passed to the constraint calls. Recovery is added here at 290, but initAutoShrink,
        // called later, sits above it at 260.
        initRecovery();
        initTornPageDetection();
        initAutoShrink();
        initAnsiPadding();
        initAnsiNulls();
        initAnsiWarnings();
        initArithabort();
        initConcatNullYieldsNull();
        initNumericRoundabort();
        initQuotedIdentifier();
        initRecursiveTriggers();
    }

    /**
     * Each init method follows the same pattern: create a label from a message key, create the
     * control, match its width to tfName, and give the label and control the same number so they
     * share a row. Rows step by 30, from 50 here down to 560.
     */
    private void initState() {
        JLabel lbState = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.State"));
        general.add(lbState);
        // A combo box built from an array starts with the first entry selected. That entry stays
        // selected unless initProperties picks one that is in the list.
        cbState = new JComboBox(DataBaseSqlServer.USER_STATES);
        setBG(cbState);
        cbState.setPreferredSize(tfName.getPreferredSize());
        general.add(cbState);
        setLabelConstraints(lbState, 50);
        setObjectConstraints(cbState, 50);
    }

    private void initCollationName() {
        JLabel lbCollationName = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.CollationName"));
        general.add(lbCollationName);
        // A 26-column text field that starts empty. It stays empty when the model has no usable
        // collation name.
        tfCollationName = new JTextField("", 26);
        general.add(tfCollationName);
        setLabelConstraints(lbCollationName, 80);
        setObjectConstraints(tfCollationName, 80);
    }

    private void initCursorCloseOnCommit() {
        JLabel lbCursor = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.CursorClose"));
        general.add(lbCursor);
        cbCursorCloseOnCommit = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbCursorCloseOnCommit);
        cbCursorCloseOnCommit.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCursorCloseOnCommit);
        setLabelConstraints(lbCursor, 110);
        setObjectConstraints(cbCursorCloseOnCommit, 110);
    }

    private void initCursorDefault() {
        JLabel lbCursor = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.CursorDefault"));
        general.add(lbCursor);
        // Uses its own choice array, CURSOR_DEFAULT_STATES, rather than the on/off pair most rows
        // share.
        cbCursorDefault = new JComboBox(DataBaseSqlServer.CURSOR_DEFAULT_STATES);
        setBG(cbCursorDefault);
        cbCursorDefault.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCursorDefault);
        setLabelConstraints(lbCursor, 140);
        setObjectConstraints(cbCursorDefault, 140);
    }

    private void initAutoClose() {
        JLabel lbAutoClose = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.AutoClose"));
        general.add(lbAutoClose);
        cbAutoClose = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbAutoClose);
        cbAutoClose.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAutoClose);
        setLabelConstraints(lbAutoClose, 170);
        setObjectConstraints(cbAutoClose, 170);
    }

    private void initAutoCreateStatistics() {
        JLabel lbAutoCreateStat = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.AutoCreateStat"));
        general.add(lbAutoCreateStat);
        cbAutoCreateStatistics = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbAutoCreateStatistics);
        cbAutoCreateStatistics.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAutoCreateStatistics);
        setLabelConstraints(lbAutoCreateStat, 200);
        setObjectConstraints(cbAutoCreateStatistics, 200);
    }

    private void initAutoUpdateStatistics() {
        JLabel lbAutoUpdatStat = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.AutoUpdateStat"));
        general.add(lbAutoUpdatStat);
        cbAutoUpdateStatistics = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbAutoUpdateStatistics);
        cbAutoUpdateStatistics.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAutoUpdateStatistics);
        setLabelConstraints(lbAutoUpdatStat, 230);
        setObjectConstraints(cbAutoUpdateStatistics, 230);
    }

    /**
     * Placed at 260, between the statistics rows and the recovery row, even though it is created
     * after both.
     */
    private void initAutoShrink() {
        JLabel lbAutoShrink = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.AutoShrink"));
        general.add(lbAutoShrink);
        cbAutoShrink = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbAutoShrink);
        cbAutoShrink.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAutoShrink);
        setLabelConstraints(lbAutoShrink, 260);
        setObjectConstraints(cbAutoShrink, 260);
    }

    private void initRecovery() {
        JLabel lbRecovery = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.Recovery"));
        general.add(lbRecovery);
        // Recovery takes its options from RECOVERY_STATES rather than the on/off choices.
        cbRecovery = new JComboBox(DataBaseSqlServer.RECOVERY_STATES);
        setBG(cbRecovery);
        cbRecovery.setPreferredSize(tfName.getPreferredSize());
        general.add(cbRecovery);
        setLabelConstraints(lbRecovery, 290);
        setObjectConstraints(cbRecovery, 290);
    }

    private void initTornPageDetection() {
        JLabel lbTornPage = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.TornPage"));
        general.add(lbTornPage);
        cbTornPageDetection = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbTornPageDetection);
        cbTornPageDetection.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTornPageDetection);
        setLabelConstraints(lbTornPage, 320);
        setObjectConstraints(cbTornPageDetection, 320);
    }

    private void initAnsiPadding() {
        JLabel lbAnsiPadding = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.AnsiPadding"));
        general.add(lbAnsiPadding);
        cbAnsiPadding = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbAnsiPadding);
        cbAnsiPadding.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAnsiPadding);
        setLabelConstraints(lbAnsiPadding, 350);
        setObjectConstraints(cbAnsiPadding, 350);
    }

    private void initAnsiNulls() {
        JLabel lbAnsiPadding = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.AnsiNulls"));
        general.add(lbAnsiPadding);
        cbAnsiNulls = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbAnsiNulls);
        cbAnsiNulls.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAnsiNulls);
        setLabelConstraints(lbAnsiPadding, 380);
        setObjectConstraints(cbAnsiNulls, 380);
    }

    private void initAnsiWarnings() {
        JLabel lbAnsiWarnings = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.AnsiWarnings"));
        general.add(lbAnsiWarnings);
        cbAnsiWarnings = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbAnsiWarnings);
        cbAnsiWarnings.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAnsiWarnings);
        setLabelConstraints(lbAnsiWarnings, 410);
        setObjectConstraints(cbAnsiWarnings, 410);
    }

    private void initArithabort() {
        JLabel lbArithabort = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.Arithabort"));
        general.add(lbArithabort);
        cbArithabort = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbArithabort);
        cbArithabort.setPreferredSize(tfName.getPreferredSize());
        general.add(cbArithabort);
        setLabelConstraints(lbArithabort, 440);
        setObjectConstraints(cbArithabort, 440);
    }

    private void initConcatNullYieldsNull() {
        JLabel lbConcatNullYieldsNull = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.ConcatNullYields"));
        general.add(lbConcatNullYieldsNull);
        cbConcatNullYieldsNull = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbConcatNullYieldsNull);
        cbConcatNullYieldsNull.setPreferredSize(tfName.getPreferredSize());
        general.add(cbConcatNullYieldsNull);
        setLabelConstraints(lbConcatNullYieldsNull, 470);
        setObjectConstraints(cbConcatNullYieldsNull, 470);
    }

    private void initNumericRoundabort() {
        JLabel lbNumericRoundabort = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.RoundAbort"));
        general.add(lbNumericRoundabort);
        cbNumericRoundabort = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbNumericRoundabort);
        cbNumericRoundabort.setPreferredSize(tfName.getPreferredSize());
        general.add(cbNumericRoundabort);
        setLabelConstraints(lbNumericRoundabort, 500);
        setObjectConstraints(cbNumericRoundabort, 500);
    }

    private void initQuotedIdentifier() {
        JLabel lbQuotedIdentifier = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.QuotedId"));
        general.add(lbQuotedIdentifier);
        cbQuotedIdentifier = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbQuotedIdentifier);
        cbQuotedIdentifier.setPreferredSize(tfName.getPreferredSize());
        general.add(cbQuotedIdentifier);
        setLabelConstraints(lbQuotedIdentifier, 530);
        setObjectConstraints(cbQuotedIdentifier, 530);
    }

    /**
     * The last row, at 560.
     */
    private void initRecursiveTriggers() {
        JLabel lbRecursiveTriggers = new JLabel(Messages.getString("DataBasePropertyDialogSqlServer.RecursiveTriggers"));
        general.add(lbRecursiveTriggers);
        cbRecursiveTriggers = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
        setBG(cbRecursiveTriggers);
        cbRecursiveTriggers.setPreferredSize(tfName.getPreferredSize());
        general.add(cbRecursiveTriggers);
        setLabelConstraints(lbRecursiveTriggers, 560);
        setObjectConstraints(cbRecursiveTriggers, 560);
    }

    @Override
    public void initProperties() {
        initCaption(database.getName());
        tfName.setText(database.getName());
        // On a non-editable JComboBox, setSelectedItem with a value not in the list leaves the
        // current selection unchanged. A model value outside USER_STATES therefore shows the first
        // choice, and setProperties would later save that choice.
        cbState.setSelectedItem(database.getUserState());
        // Skips a null value and the literal text "null" in any letter case, for example "NULL".
        // In both cases the field keeps its empty starting text.
        if (database.getCollationName() != null && !database.getCollationName().equalsIgnoreCase("null")) {
            tfCollationName.setText(database.getCollationName());
        }
        cbCursorCloseOnCommit.setSelectedItem(database.getCursorCloseOnCommit());
        cbCursorDefault.setSelectedItem(database.getCursorDefault());
        cbAutoClose.setSelectedItem(database.getAutoClose());
        cbAutoCreateStatistics.setSelectedItem(database.getAutoCreateStatistics());
        cbAutoUpdateStatistics.setSelectedItem(database.getAutoUpdateStatistics());
        cbRecovery.setSelectedItem(database.getRecovery());
        cbTornPageDetection.setSelectedItem(database.getTornPageDetection());
        cbAutoShrink.setSelectedItem(database.getAutoShrink());
        cbAnsiNulls.setSelectedItem(database.getAnsiNulls());
        cbAnsiPadding.setSelectedItem(database.getAnsiPadding());
        cbAnsiWarnings.setSelectedItem(database.getAnsiWarnings());
        cbArithabort.setSelectedItem(database.getArithabort());
        cbConcatNullYieldsNull.setSelectedItem(database.getConcatNullYieldsNull());
        cbNumericRoundabort.setSelectedItem(database.getNumericRoundabort());
        cbQuotedIdentifier.setSelectedItem(database.getQuotedIdentifier());
        cbRecursiveTriggers.setSelectedItem(database.getRecursiveTriggers());
        // Puts the model's comment at offset 0 of the comments area created by initCommentsView.
        getCommentsList().insert(database.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (database != null) {
            database.setName(tfName.getText());
            // The (String) casts require the choice arrays to hold strings; any other element type
            // would throw ClassCastException here.
            database.setUserState((String) cbState.getSelectedItem());
            // Written without the null check used when loading. A collation that was loaded as
            // null or "null" is therefore passed back as the empty string.
            database.setCollationName(tfCollationName.getText());
            database.setCursorCloseOnCommit((String) cbCursorCloseOnCommit.getSelectedItem());
            database.setCursorDefault((String) cbCursorDefault.getSelectedItem());
            database.setAutoClose((String) cbAutoClose.getSelectedItem());
            database.setAutoCreateStatistics((String) cbAutoCreateStatistics.getSelectedItem());
            database.setAutoUpdateStatistics((String) cbAutoUpdateStatistics.getSelectedItem());
            database.setRecovery((String) cbRecovery.getSelectedItem());
            database.setTornPageDetection((String) cbTornPageDetection.getSelectedItem());
            database.setAutoShrink((String) cbAutoShrink.getSelectedItem());
            database.setAnsiNulls((String) cbAnsiNulls.getSelectedItem());
            database.setAnsiPadding((String) cbAnsiPadding.getSelectedItem());
            database.setAnsiWarnings((String) cbAnsiWarnings.getSelectedItem());
            database.setArithabort((String) cbArithabort.getSelectedItem());
            database.setConcatNullYieldsNull((String) cbConcatNullYieldsNull.getSelectedItem());
            database.setNumericRoundabort((String) cbNumericRoundabort.getSelectedItem());
            database.setQuotedIdentifier((String) cbQuotedIdentifier.getSelectedItem());
            database.setRecursiveTriggers((String) cbRecursiveTriggers.getSelectedItem());
            database.setComment(getCommentsList().getText());
        }
    }
}
