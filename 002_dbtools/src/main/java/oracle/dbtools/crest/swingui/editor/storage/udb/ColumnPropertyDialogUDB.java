/*
 * Provides a property dialog for the UDB storage settings of one column, held in a ColumnProxyUDB.
 * The general tab and three extra tabs (datalink, LOB, identity) are built first, and
 * initProperties then fills them. Each value comes from the proxy when its changed flag is set,
 * otherwise from the underlying Column model. setProperties writes the controls back to the proxy
 * and sets each changed flag only where the edited value differs from the model baseline. That
 * baseline lives in instance fields, refreshed from the model by initColumnObjectProperties before
 * each load and save.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.datatype.udb.MDBlobUDB;
import oracle.dbtools.crest.model.datatype.udb.MDClobUDB;
import oracle.dbtools.crest.model.datatype.udb.MDDBClobUDB;
import oracle.dbtools.crest.model.datatype.udb.MDDataLinkUDB;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.JNumericField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * The datalink and LOB tabs are always built, but only the group matching the column's datatype is
 * enabled. The identity tab is editable only while the Use box is checked.
 */
public class ColumnPropertyDialogUDB extends AbstractUDBPropertyDialog {

    /**
     * Digit limit handed to the numeric field for the identity start value.
     */
    private static final int MAX_DIGITS = 31;

    /**
     * The proxy being edited; it is the same object passed to the superclass, cast once here.
     */
    private ColumnProxyUDB column;
    private JTextField  tfDataType;
    private JTextField tfGenerationExpression;

    private JComboBox cbBelongsToPK;
    private JComboBox cbNullsAllowed;

    private JPanel datalinkOptions;
    private JPanel lobOptions;

    private JComboBox cbLinkControl;
    private JComboBox cbReadPermission;
    private JComboBox cbWritePermission;
    private JComboBox cbRecovery;
    private JComboBox cbUnlink;

    private JComboBox cbLogging;
    private JComboBox cbCompact;

    private JPanel columnIdentity;

    private JCheckBox chbUse;
    private JComboBox cbGenerate;
    private JTextField tfStartWith;
    private JIntegerField ifIncrementBy;
    private JTextField tfCache;
    private JComboBox cbDefault;
    private JComboBox cbDefaultValue;
    private JTextField tfDefaultConstant;

    /**
     * Model baselines: the identity flag, generation expression and both comment texts, compared
     * in setProperties so that only real edits are flagged as changed.
     */
    private boolean useIdentity;
    private String generationExpression;
    private String comment;
    private String commentInRDBMS;

    private JComboBox cbForBitData;

    /**
     * Identity baselines read from the Column model by initColumnObjectProperties; startWith stays
     * a String while incrementBy and cache are Integer and may be null.
     */
    private boolean generateAlways;
    private String startWith;
    private Integer incrementBy;
    private Integer cache;

    /**
     * initProperties must run last, because it fills controls that have to exist already and it
     * records the comment baselines that setProperties compares against.
     */
    public ColumnPropertyDialogUDB(ApplicationView owner, StorageDesign model, StorageObject object) {
        super(owner, model, object);
        this.column = (ColumnProxyUDB)object;
        // The comment areas are set up after the fixed height, and pack and centring follow once
        // every component is present.
        setHeight(280);
        initCommentsView(95);
        initCommentsInRDBMS(95);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("ColumnPropertyDialogUDB.ColumnProperties");
    }

    // ---------- GENERAL TAB --------

    protected void initGeneralView() {
        super.initGeneralView();
        initDataType();
        initBelongsToPK();
        initNullsAllowed();
        initDefault();
        initDefaultValue();
        initDefaultConstant();
        initForBitData();
    }

    /**
     * The datatype is display-only; setProperties never reads this field back.
     */
    private void initDataType() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.DataType")); 
        general.add(label); 
        tfDataType = new JTextField("", 26); 
        tfDataType.setEditable(false); 
        general.add(tfDataType); 
        // Row offsets in the general tab step by 30 (50, 80, … 230); a new row needs its own value
        // in that sequence.
        setLabelConstraints(label, 50); 
        setObjectConstraints(tfDataType, 50); 
    }

    /**
     * Shown disabled, so primary-key membership is displayed but never edited or saved here.
     */
    private void initBelongsToPK() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.BelongsToPK")); 
        general.add(label); 
        cbBelongsToPK = new JComboBox<String>(YES_NO); 
        setBG(cbBelongsToPK); 
        cbBelongsToPK.setEnabled(false); 
        cbBelongsToPK.setPreferredSize(tfName.getPreferredSize()); 
        general.add(cbBelongsToPK); 
        setLabelConstraints(label, 80); 
        setObjectConstraints(cbBelongsToPK, 80); 
    }

    /**
     * Also disabled: nullability is read from the Column model and not written back by this
     * dialog.
     */
    private void initNullsAllowed() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.NullsAllowed"));
        general.add(label); 
        cbNullsAllowed = new JComboBox<String>(YES_NO); 
        setBG(cbNullsAllowed); 
        cbNullsAllowed.setEnabled(false); 
        cbNullsAllowed.setPreferredSize(tfName.getPreferredSize());
        general.add(cbNullsAllowed); 
        setLabelConstraints(label, 110); 
        setObjectConstraints(cbNullsAllowed, 110); 
    }

    private void initDefault() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.Default"));
        general.add(label); 
        cbDefault = new JComboBox<String>(YES_NO); 
        setBG(cbDefault); 
        cbDefault.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDefault); 
        setLabelConstraints(label, 140); 
        setObjectConstraints(cbDefault, 140); 
    }

    private void initDefaultValue() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.DefaultValue"));
        general.add(label); 
        // The choices come from the proxy class, so initProperties can select the stored value by
        // equality.
        cbDefaultValue = new JComboBox<String>(ColumnProxyUDB.getDefaultValueChoices()); 
        setBG(cbDefaultValue); 
        cbDefaultValue.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDefaultValue); 
        setLabelConstraints(label, 170); 
        setObjectConstraints(cbDefaultValue, 170); 
    }

    private void initDefaultConstant() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.DefaultConstant")); 
        general.add(label); 
        tfDefaultConstant = new JTextField("", 26); 
        general.add(tfDefaultConstant); 
        setLabelConstraints(label, 200);  
        setObjectConstraints(tfDefaultConstant, 200); 
    }

    /**
     * YES_NO[0] is the "yes" entry throughout: a true flag selects index 0 and false selects index
     * 1.
     */
    public void initProperties() {
        initCaption(column.getName());
        tfName.setText(column.getName());
        tfDataType.setText(column.getDatatypeString());

        cbBelongsToPK.setSelectedItem(column.isPKElement()?YES_NO[0]:YES_NO[1]);
        cbNullsAllowed.setSelectedItem(column.getColumn().getNullsAllowed()?YES_NO[0]:YES_NO[1]);
        cbDefault.setSelectedItem(column.getDefault()?YES_NO[0]:YES_NO[1]);
        cbDefaultValue.setSelectedItem(column.getDefaultValue());
        tfDefaultConstant.setText(column.getDefaultValueConstant());
        cbForBitData.setSelectedItem(column.isForBitData()?YES_NO[0]:YES_NO[1]);
        // FOR BIT DATA is editable only for character types; for other types the combo still shows
        // the stored flag.
        cbForBitData.setEnabled(dataTypeIsCharacter(column));

        // Both option groups are disabled first, so a column that is neither datalink nor LOB
        // leaves both tabs read-only.
        enableDatalinkOptions(false);
        enableLobOptions(false);
        if (column.getDataType() instanceof MDDataLinkUDB) {
            enableDatalinkOptions(true);
            cbLinkControl.setSelectedItem(column.getLinkControl());
            cbReadPermission.setSelectedItem(column.getReadPermission());
            cbWritePermission.setSelectedItem(column.getWritePermission());
            cbRecovery.setSelectedItem(translateYesNoForDisplay(column.getRecovery()));
            cbUnlink.setSelectedItem(column.getOnUnlink());
            // A write permission of FS disables the unlink choice. WritePermissionListener applies
            // the same rule when the user changes the selection later.
            if (column.getWritePermission().equalsIgnoreCase("FS")) { //NON-NLS-1
                cbUnlink.setEnabled(false);
            } else {
                cbUnlink.setEnabled(true);
            }
        } else if (isLobColumn(column.getDataType())) {
            enableLobOptions(true);
            cbLogging.setSelectedItem(column.getLogging());
            cbCompact.setSelectedItem(translateYesNoForDisplay(column.getCompact()));
        }
        initColumnIdentityProperties();

        // The model comments become baselines. Setting them here is what lets setProperties
        // compare against them.
        comment = column.getObject().getComment();
        commentInRDBMS = column.getObject().getCommentInRDBMS();
        // A changed proxy comment takes precedence over the model comment. The same rule applies
        // to the RDBMS comment below.
        if (column.isCommentChanged()) {
            getCommentsList().insert(column.getComment(), 0); 
        } else {
            getCommentsList().insert(comment, 0); 
        }
        if (column.isCommentInRDBMSChanged()) {
            taCommentsInRDBMS.insert(column.getCommentInRDBMS(), 0); 
        } else {
            taCommentsInRDBMS.insert(commentInRDBMS, 0);
        }
    }

    /**
     * Refreshes the identity baselines from the Column model. Both load and save call it, so each
     * compares against the model's current values.
     */
    private void initColumnObjectProperties() {
        Column co = (Column) column.getObject();
        useIdentity = co.isIdentityColumn();
        generateAlways = co.isAutoIncrementGenerateAlways();
        startWith = co.getAutoIncrementStartWith();
        incrementBy = co.getAutoIncrementIncrementBy();
        cache = co.getAutoIncrementCache();
    }

    protected void initColumnIdentityProperties() {
        initColumnObjectProperties();
        // The proxy's value wins only when it has been marked changed.
        boolean use = column.isUseIdentityChanged() ? column.getUseIdentity() : useIdentity;
        // Taken together, the next two checks leave the box enabled only if the model already uses
        // identity, or if the proxy has changed it and the type is numeric or the change turned
        // identity on. Example: a numeric type, no model identity and no proxy change gives a
        // disabled box.
        if (!column.isNumericDataType()) {
            chbUse.setEnabled(useIdentity || use);
        }
        if (!column.isUseIdentityChanged() && !useIdentity) {
            chbUse.setEnabled(false);
        }
        chbUse.setSelected(use);
        // Makes the identity fields editable only when identity is in use.
        setIdentityUse(use);
        if (column.isGenerateAlwaysChanged()) {
            cbGenerate.setSelectedItem(column.getGenerate());
        } else {
            // Index 0 of the generate values stands for "always" and index 1 for the other choice.
            cbGenerate.setSelectedItem(generateAlways ? ColumnProxyUDB.getGenerateValues()[0] : ColumnProxyUDB.getGenerateValues()[1]);
        }
        if (column.isStartWithChanged()) {
            tfStartWith.setText(column.getStartWith());
        } else {
            tfStartWith.setText(startWith);
        }
        if (column.isIncrementByChanged()) {
            ifIncrementBy.setValue(column.getIncrementBy());
        } else {
            ifIncrementBy.setValue(incrementBy);
        }
        if (column.isCacheChanged()) {
            tfCache.setText(column.getCache());
        } else {
            // A null model cache shows as an empty field rather than the text "null".
            tfCache.setText(cache == null? null: String.valueOf(cache));
        }
        // Unlike the other identity values, the generation expression is always taken from the
        // proxy, with no changed-flag check.
        generationExpression = column.getGenerationExpression();
        tfGenerationExpression.setText(generationExpression);
    }

    /**
     * Writes every control back into the proxy. It does nothing when no proxy is set.
     */
    protected void setProperties() {
        if (column != null) {
            column.setName(tfName.getText());
            // The same type test as initProperties decides which option group is saved, so values
            // in a disabled tab are never written.
            if (column.getDataType() instanceof MDDataLinkUDB) {
                column.setLinkControl((String)cbLinkControl.getSelectedItem());
                column.setReadPermission((String)cbReadPermission.getSelectedItem());
                column.setWritePermission((String)cbWritePermission.getSelectedItem());
                column.setRecovery(translateYesNoForStorage((String)cbRecovery.getSelectedItem()));
                column.setOnUnlink((String)cbUnlink.getSelectedItem());
            } else if (isLobColumn(column.getDataType())) {
                column.setLogging((String)cbLogging.getSelectedItem());
                column.setCompact(translateYesNoForStorage((String)cbCompact.getSelectedItem()));
            }
            setColumnIdentityProperties();
            boolean dflt = String.valueOf(cbDefault.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            column.setDefault(dflt);
            column.setDefaultValue((String)cbDefaultValue.getSelectedItem());
            // The constant is stored only when it differs from the model column's default value;
            // otherwise it is cleared to null.
            if (!column.getColumn().getDefaultValue().equals(tfDefaultConstant.getText())) {
                column.setDefaultValueConstant(tfDefaultConstant.getText());
            } else {
                column.setDefaultValueConstant(null);
            }
            boolean forbit = String.valueOf(cbForBitData.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            column.setForBitData(forbit);

            String transientTxt = getCommentsList().getText();
            // A comment is kept only when it is non-empty and differs from the model baseline.
            // Blanking the text or restoring the original clears the proxy comment and resets its
            // flag.
            if (StringUtilities.isNotEmpty(transientTxt) && (!comment.equals(transientTxt))) {
                column.setComment(transientTxt);
                column.setCommentChanged(true);
            } else {
                column.setComment("");
                column.setCommentChanged(false);
            }
            String transientTxtInRDBMS = taCommentsInRDBMS.getText();
            // The RDBMS comment follows the same rule against its own baseline.
            if (StringUtilities.isNotEmpty(transientTxtInRDBMS) && (!commentInRDBMS.equals(transientTxtInRDBMS))) {
                column.setCommentInRDBMS(transientTxtInRDBMS);
                column.setCommentInRDBMSChanged(true);
            } else {
                column.setCommentInRDBMS("");
                column.setCommentInRDBMSChanged(false);
            }
        }
    }

    /**
     * The identity changed flag compares the checkbox with the model flag, not with the proxy's
     * earlier value.
     */
    protected void setColumnIdentityProperties() {
        initColumnObjectProperties();
        if (chbUse.isSelected() != useIdentity) {
            column.setUseIdentity(chbUse.isSelected());
            column.setUseIdentityChanged(true);
        } else {
            column.setUseIdentityChanged(false);
        }
        // When the box is unchecked, the detail flags below are left as they were on the proxy.
        if (chbUse.isSelected()) {
            // notEquals maps the model boolean onto the two generate values to compare it with the
            // combo's selection.
            if (notEquals(generateAlways, cbGenerate,
                    ColumnProxyUDB.getGenerateValues()[0], ColumnProxyUDB.getGenerateValues()[1])) {
                column.setGenerate((String) cbGenerate.getSelectedItem());
                column.setGenerateAlwaysChanged(true);
            } else {
                column.setGenerateAlwaysChanged(false);
            }
            if (notEquals(startWith, tfStartWith)) {
                column.setStartWith(tfStartWith.getText());
                column.setStartWithChanged(true);
            } else {
                column.setStartWithChanged(false);
            }
            // ifIncrementBy is compared and saved as an integer, unlike the start value, which is
            // saved as text.
            if (notEquals(incrementBy, ifIncrementBy)) {
                column.setIncrementBy(ifIncrementBy.getIntValue());
                column.setIncrementByChanged(true);
            } else {
                column.setIncrementByChanged(false);
            }
            String cacheStr = tfCache.getText();
            // The cache is marked changed in only two cases. One is when the model has a positive
            // cache and the field now reads any other text, NO included. The other is when the
            // model has no cache and the field holds anything other than NO.
            if ((cache != null) && (cache > 0) && !String.valueOf(cache).equals(cacheStr) ||
                (cache == null) && (!NO.equals(cacheStr))) {
                column.setCache(cacheStr);
                column.setCacheChanged(true);
            } else {
                column.setCacheChanged(false);
            }
            // There is no else branch here, so an unchanged expression leaves the proxy's existing
            // changed flag as it is.
            if (!tfGenerationExpression.getText().equals(generationExpression)) {
                column.setGenerationExpression(tfGenerationExpression.getText());
                column.setGenerationExpressionChanged(true);
            }
        }
    }
    
    // ---------- ADVANCED OPTIONS TAB --------

    protected void addTabs() {
        initDatalinkOptionsView();
        initLobOptionsView();
        initColumnIdentityView();
    }

    private void initDatalinkOptionsView() {
        datalinkOptions = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogUDB.DatalinkOptions"), datalinkOptions); 
        initDatalinkOptions();
    }

    private void initLobOptionsView() {
        lobOptions = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogUDB.LobOptions"), lobOptions); 
        initLobOptions();
    }

    private void initColumnIdentityView() {
        columnIdentity = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogUDB.ColumnIdentity"), columnIdentity); 
        initColumnIdentity();
    }

   /**
    * The datalink rows go in display order, and their offsets step by 30 from 20.
    */
   private void initDatalinkOptions() {
        initLinkControl();
        initReadPermission();
        initWritePermission();
        initRecovery();
        initUnlink();
    }

    private void initLobOptions() {
        initLogging();
        initCompact();
    }

    /**
     * The identity fields start read-only; initColumnIdentityProperties later enables them if
     * identity is in use.
     */
    private void initColumnIdentity() {
        initUseIdentity();
        initGenerate();
        initStartWith();
        initIncremetBy();
        initCache();
        initGenerationExpression();
        setIdentityUse(false);
    }

    /**
     * Each layout getter casts the panel's layout, so it is valid only after the matching
     * init...View has created that panel.
     */
    protected SpringLayout getDatalinkLayout() {
        return (SpringLayout)datalinkOptions.getLayout();
    }

    protected SpringLayout getLobLayout() {
        return (SpringLayout)lobOptions.getLayout();
    }

    protected SpringLayout getColumnIdentityLayout() {
        return (SpringLayout)columnIdentity.getLayout();
    }

    private void initLinkControl() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.LinkControl"));
        datalinkOptions.add(label);
        cbLinkControl = new JComboBox<String>(ColumnProxyUDB.getLinkControlChoices());
        setBG(cbLinkControl);
        cbLinkControl.setPreferredSize(tfName.getPreferredSize());
        datalinkOptions.add(cbLinkControl);
        setLabelConstraints(getDatalinkLayout(), label, 20);
        setObjectConstraints(getDatalinkLayout(), cbLinkControl, 20);
    }

    private void initReadPermission() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.ReadPermission")); 
        datalinkOptions.add(label);
        cbReadPermission = new JComboBox<String>(ColumnProxyUDB.getReadPermissionChoices());
        setBG(cbReadPermission);
        cbReadPermission.setPreferredSize(tfName.getPreferredSize());
        datalinkOptions.add(cbReadPermission);
        setLabelConstraints(getDatalinkLayout(), label, 50);
        setObjectConstraints(getDatalinkLayout(), cbReadPermission, 50);
    }

    private void initWritePermission() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.WritePermission")); 
        datalinkOptions.add(label);
        cbWritePermission = new JComboBox<String>(ColumnProxyUDB.getWritePermissionChoices());
        // The listener is attached before any selection is made, so the programmatic selection in
        // initProperties can reach it as well.
        cbWritePermission.addActionListener(new WritePermissionListener());
        setBG(cbWritePermission);
        cbWritePermission.setPreferredSize(tfName.getPreferredSize());
        datalinkOptions.add(cbWritePermission);
        setLabelConstraints(getDatalinkLayout(), label, 80);
        setObjectConstraints(getDatalinkLayout(), cbWritePermission, 80);
    }

    private void initRecovery() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.Recovery"));
        datalinkOptions.add(label);
        cbRecovery = new JComboBox<String>(YES_NO);
        setBG(cbRecovery);
        cbRecovery.setPreferredSize(tfName.getPreferredSize());
        datalinkOptions.add(cbRecovery);
        setLabelConstraints(getDatalinkLayout(), label, 110);
        setObjectConstraints(getDatalinkLayout(), cbRecovery, 110);
    }

    private void initUnlink() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.Unlink")); 
        datalinkOptions.add(label); 
        cbUnlink = new JComboBox<String>(ColumnProxyUDB.getOnUnlinkChoices());
        setBG(cbUnlink); 
        cbUnlink.setPreferredSize(tfName.getPreferredSize()); 
        datalinkOptions.add(cbUnlink); 
        setLabelConstraints(getDatalinkLayout(), label, 140);
        setObjectConstraints(getDatalinkLayout(), cbUnlink, 140);
    }

    private void initLogging() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.Logging")); 
        lobOptions.add(label);
        cbLogging = new JComboBox<String>(ColumnProxyUDB.getloggingChoices());
        setBG(cbLogging); 
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        lobOptions.add(cbLogging);
        setLabelConstraints(getLobLayout(), label, 20);
        setObjectConstraints(getLobLayout(), cbLogging, 20);
    }

    private void initCompact() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.Compact"));
        lobOptions.add(label);
        cbCompact = new JComboBox<String>(YES_NO);
        setBG(cbCompact);
        cbCompact.setPreferredSize(tfName.getPreferredSize());
        lobOptions.add(cbCompact);
        setLabelConstraints(getLobLayout(), label, 50);
        setObjectConstraints(getLobLayout(), cbCompact, 50);
    }

    /**
     * Toggles all five datalink combos together. initProperties turns them off and then back on
     * only for datalink columns.
     */
    private void enableDatalinkOptions(boolean enabled) {
        cbLinkControl.setEnabled(enabled);
        cbReadPermission.setEnabled(enabled);
        cbWritePermission.setEnabled(enabled);
        cbRecovery.setEnabled(enabled);
        cbUnlink.setEnabled(enabled);
    }

    private void enableLobOptions(boolean enabled) {
        cbLogging.setEnabled(enabled);
        cbCompact.setEnabled(enabled);
    }

    /**
     * True only for the three UDB LOB datatype classes; any other type, datalink included, returns
     * false.
     */
    private boolean isLobColumn(Datatype dataType) {
        return (dataType instanceof MDBlobUDB) ||
            (dataType instanceof MDClobUDB) ||
            (dataType instanceof MDDBClobUDB);
    }

    private void initUseIdentity() {
        chbUse = new JCheckBox(Messages.getString("ColumnPropertyDialogUDB.Use")); 
        chbUse.addActionListener(new CheckBoxListener());
        columnIdentity.add(chbUse);
        // The checkbox has no label row; the extra offset argument places it alone at the top of
        // the tab.
        setObjectConstraints(getColumnIdentityLayout(), chbUse, 10, 20);
    }

    private void initGenerate() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.Generate")); 
        columnIdentity.add(label);
        cbGenerate = new JComboBox<String>(ColumnProxyUDB.getGenerateValues());
        setBG(cbGenerate);
        cbGenerate.setPreferredSize(tfName.getPreferredSize());
        columnIdentity.add(cbGenerate);
        setLabelConstraints(getColumnIdentityLayout(), label, 50);
        setObjectConstraints(getColumnIdentityLayout(), cbGenerate, 50);
    }    

    private void initStartWith() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.StartWith")); 
        columnIdentity.add(label); 
        // The start value uses a numeric field limited by MAX_DIGITS, while cache is a plain text
        // field and increment an integer field.
        tfStartWith = new JNumericField(MAX_DIGITS, 26);
        columnIdentity.add(tfStartWith); 
        setLabelConstraints(getColumnIdentityLayout(), label, 80);
        setObjectConstraints(getColumnIdentityLayout(), tfStartWith, 80);
    }

    private void initIncremetBy() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.IncrementBy"));
        columnIdentity.add(label);
        ifIncrementBy = new JIntegerField(0, 26);
        columnIdentity.add(ifIncrementBy);
        setLabelConstraints(getColumnIdentityLayout(), label, 110);
        setObjectConstraints(getColumnIdentityLayout(), ifIncrementBy, 110);
    }

    private void initCache() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.Cache")); 
        columnIdentity.add(label);
        tfCache = new JTextField(26);
        columnIdentity.add(tfCache);
        setLabelConstraints(getColumnIdentityLayout(), label, 140);
        setObjectConstraints(getColumnIdentityLayout(), tfCache, 140);
    }

    private void initGenerationExpression() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.GenerationExpr")); 
        columnIdentity.add(label); 
        tfGenerationExpression = new JTextField("", 26);
        columnIdentity.add(tfGenerationExpression); 
        setLabelConstraints(getColumnIdentityLayout(), label, 170);
        setObjectConstraints(getColumnIdentityLayout(), tfGenerationExpression, 170);
    }

    /**
     * The combo is disabled, while the text fields are only made read-only.
     */
    private void setIdentityUse(boolean use) {
        cbGenerate.setEnabled(use);
        tfStartWith.setEditable(use);
        ifIncrementBy.setEditable(use);
        tfCache.setEditable(use);
        tfGenerationExpression.setEditable(use);
    }

    /**
     * Upper-cases the type name and cuts it at the first '(' before the lookup. For example,
     * "varchar(20)" becomes "VARCHAR" and matches, while "CLOB" does not.
     */
    public static boolean dataTypeIsCharacter(ColumnProxyUDB col) {
        String[] list = {"CHARACTER", "CHAR", "VARCHAR", "LONG VARCHAR", "CHARACTER VARYING", "CHAR VARYING"};
        Set<String> charTypes = new HashSet<String>();
        charTypes.addAll(Arrays.asList(list));

        String name = col.getDataType().getName().toUpperCase();
        int index = name.indexOf('(');
        // index > 0 means a name that starts with '(' is not cut, and a name with no '(' (index
        // -1) is used whole.
        if (index > 0) {
            name = name.substring(0, index);
        }
        return charTypes.contains(name);
    }

    private void initForBitData() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDB.ForBitData")); 
        general.add(label); 
        cbForBitData = new JComboBox<String>(YES_NO); 
        setBG(cbForBitData); 
        cbForBitData.setPreferredSize(tfName.getPreferredSize()); 
        general.add(cbForBitData); 
        setLabelConstraints(label, 230); 
        setObjectConstraints(cbForBitData, 230); 
    }

    /**
     * Keeps the identity fields' editability in step with the checkbox on each click.
     */
    private class CheckBoxListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setIdentityUse(chbUse.isSelected());
        }
    }

    private class WritePermissionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Does nothing while the combo is disabled, so a programmatic selection on a
            // non-datalink column cannot re-enable the unlink choice.
            if (cbWritePermission.isEnabled()) {
                String Wpermission = (String)cbWritePermission.getSelectedItem();
                // The permission is compared case-insensitively, matching the check in
                // initProperties.
                if (Wpermission.equalsIgnoreCase("FS")) { //NON-NLS-1
                    cbUnlink.setEnabled(false);
                } else {
                    cbUnlink.setEnabled(true);
                }
            }
        }
    };
}
