/*
 * Edits one relational Column through a multi-page properties dialog. The constructors build the
 * general page, and the other pages are built once each on first request, with initTree setting
 * their order. initProperties copies the model into the widgets. setProperties copies them back,
 * asking the user when making the column not-null clashes with foreign-key delete rules. onCancel
 * undoes the constraint edits that the sub-editors and the domain-constraint box make directly on
 * the model. The permitted-subtype lists are shared with the DataModel table, and the cached
 * datatype and reference flag are shared with DatatypeListener. Many widgets come from the page
 * builders, so those builders must run before initProperties.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.impact.ImpA_Column;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.relational.DRColumnCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRColumnMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRColumnValidCharacters;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.admin.domains.AVTEditor;
import oracle.dbtools.crest.swingui.admin.domains.CECheckConstraint;
import oracle.dbtools.crest.swingui.admin.domains.ValueListEditorEx;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DatatypeDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.LogicalTypeDialog;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.OSEnvironment;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

/**
 * The dialog keeps a reference to the edited column and writes to it from setProperties and from
 * several listeners, so some edits reach the model before Apply.
 */
public class ColumnPropertiesDialogEx extends AbstractPropertiesDialog {

    /**
     * Limits the start, minimum and maximum auto-increment fields to this many digits, through
     * setLargeIntegerDocument and setColumns in getAutoIncrementPanel.
     */
    private static final int MAX_DIGITS = 28;
    /**
     * Text put into the formula field whenever that field is disabled.
     */
    private static final String EMPTY_VALUE = "";

    private static final String VIEW_EDIT = Messages.getString("ColumnPropertiesDialogEx.ViewEdit");
    private static final String FORM_MAXIMUM_WIDTH = Messages.getString("ColumnPropertiesDialogEx.FormMaximumWidth");
    private static final String FORM_DISPLAY_WIDTH = Messages.getString("ColumnPropertiesDialogEx.FormDisplayWidth");
    private static final String FORM_HEIGHT = Messages.getString("ColumnPropertiesDialogEx.FormHeight");
    private static final String HELP_TEXT = Messages.getString("ColumnPropertiesDialogEx.HelpText");
    private static final String READ_ONLY = Messages.getString("ColumnPropertiesDialogEx.ReadOnly");
    private static final String DISPLAYED_ON_REPORTS = Messages.getString("ColumnPropertiesDialogEx.DisplayedOnReports");
    private static final String DISPLAYED_ON_FORMS = Messages.getString("ColumnPropertiesDialogEx.DisplayedOnForms");
    private static final String DISPLAY_AS = Messages.getString("ColumnPropertiesDialogEx.DisplayAs");
    private static final String FORMAT_MASK = Messages.getString("ColumnPropertiesDialogEx.FormatMask");
    private static final String LABEL = Messages.getString("ColumnPropertiesDialogEx.Label");
    /**
     * The short variants label the rows of the security page, and the longer texts become tooltips
     * on both the label and the combo box.
     */
    public static final String SECURITY = Messages.getString("ColumnPropertiesDialogEx.Security");
    public static final String MASK_DATA = Messages.getString("ColumnPropertiesDialogEx.MaskData");
    public static final String MASK_DATA_SHORT = Messages.getString("ColumnPropertiesDialogEx.MaskData_short");
    public static final String MASK_DATA_MINIMAL = Messages.getString("ColumnPropertiesDialogEx.MaskData_minimal");
    public static final String CONTAINS_SENSITIVE_INFORMATION = Messages.getString("ColumnPropertiesDialogEx.ContainsSensitiveInformation");
    public static final String CONTAINS_SENSITIVE_INFORMATION_SHORT = Messages.getString("ColumnPropertiesDialogEx.ContainsSensitiveInformation_short");
    public static final String CONTAINS_SENSITIVE_INFORMATION_MINIMAL = Messages.getString("ColumnPropertiesDialogEx.ContainsSensitiveInformation_minimal");
    public static final String CONTAINS_PII = Messages.getString("ColumnPropertiesDialogEx.ContainsPII");
    public static final String CONTAINS_PII_SHORT = Messages.getString("ColumnPropertiesDialogEx.ContainsPII_short");

    private static final String AUTO_INCREMENT_PANEL_CAPTION = Messages.getString("ColumnPropertiesDialogEx.AutoIncrement");
    private static final String AUTO_INCREMENT_GENERATE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementGenerate");
    private static final String AUTO_INCREMENT_START_WITH = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementStartWith");
    private static final String AUTO_INCREMENT_INCREMENT_BY = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementIncrementBy");
    private static final String AUTO_INCREMENT_MIN_VALUE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementMinValue");
    private static final String AUTO_INCREMENT_MAX_VALUE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementMaxValue");
    private static final String AUTO_INCREMENT_CYCLE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementCycle");
    private static final String AUTO_INCREMENT_DISABLE_CACHE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementDisableCache");
    private static final String AUTO_INCREMENT_CACHE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementCache");
    private static final String AUTO_INCREMENT_ORDER = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementOrder");
    private static final String AUTO_INCREMENT_SEQUENCE_NAME = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementSequenceName");
    private static final String AUTO_INCREMENT_TRIGGER_NAME = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementTriggerName");
    private static final String AUTO_INCREMENT_GENERATE_TRIGGER = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementGenerateTrigger");
    private static final String AUTO_INCREMENT_GENERATE_ALWAYS = Messages.getString("ColumnPropertiesDialogEx.ALWAYS");
    private static final String AUTO_INCREMENT_GENERATE_WHEN_NULL = Messages.getString("ColumnPropertiesDialogEx.WHEN_NULL");
    /**
     * Choices for the generate combo. setAutoIncrementProperties stores "generate always" as true
     * only when the ALWAYS text is selected, so any other selection means when-null.
     */
    private static final String[] AUTO_INCREMENT_GENERATE_OPTIONS = new String[] {AUTO_INCREMENT_GENERATE_ALWAYS, AUTO_INCREMENT_GENERATE_WHEN_NULL};

    /**
     * The model object being edited, set by initProperties. Every listener and setProperties read
     * it, so it must be set before any page is used.
     */
    private Column column;
    private JTextField tfAbbreviation;
    private JCheckBox chEngineer;
    private JCheckBox chAllowNulls;
    private JTextField tfTable;
    private JButton bnDataType;
    /**
     * Holds display strings. initProperties and setProperties translate them to and from the
     * internal source-type values.
     */
    private JComboBox cbSourceType;
    private JCheckBox chComputed;
    private JTextField tfFormulaDesc;
    private JComboBox cbScope;
    private JComboBox cbTypeSubstitution;
    /**
     * Created on the first click of the datatype button and reused after that.
     */
    private DatatypeDialog datatypeDialog = null;

    private JPanel pnConstraint;
    private JCheckBox chUsesDefault;
    private JTextField tfConstraintName;
    private JTextField tfNotNullConstraintName;
    /**
     * Stacked with tfDefaultValue in an overlay, and only one of the two is visible at a time.
     * setDefaultValueUI picks which one, and setProperties reads the visible one.
     */
    private JComboBox cbDefaultValue;
    private JTextField tfDefaultValue;
    private JCheckBox chUseDomainConstraints;
    private JButton btnConstraint;
    private JButton btnAVT;
    private JButton btnValueList;
    /**
     * Both editors are created lazily on first use and then reused for the rest of the dialog's
     * life.
     */
    private CECheckConstraint checkEditor = null;
    private ValueListEditorEx valuesEditor = null;

    /**
     * Subtypes the user has ticked as permitted. The DataModel check-box column edits this list,
     * and setProperties copies it into the column's permitted-subtype list.
     */
    private List permittedTypes;
    /**
     * Structured type whose subtypes are listed. The datatype button compares it by identity with
     * the column's datatype to detect a type change.
     */
    private StructuredType currentST = null;
    /**
     * Datatype and reference flag at the time the scope list was last built. DatatypeListener
     * rebuilds the list only when either of them differs.
     */
    private Object scopeDataType = null;
    private boolean scopeReference = false;
    /**
     * Rows of the permitted-subtypes table, read by DataModel by index.
     */
    private List subTypes;
    private JPanel pnLevels;
    private JTable lTable;
    private JTree tree;

    private JPanel pnUIDefaults;
    private JTextField tfDefaultLabel;
    private JTextField tfDefaultFormatMask;
    private JIntegerField tfDefaultFormDisplayWidth;
    private JIntegerField tfDefaultFormMaximumWidth;
    private JIntegerField tfDefaultFormHeight;
    private JTextArea taDefaultHelpText;
    private JCheckBox chDefaultReadOnly;
    private JCheckBox chDefaultDisplayedOnReports;
    private JCheckBox chDefaultDisplayedOnForms;
    private JComboBox cbDefaultDisplayAs;

    private JPanel pnSecurity;
    private JComboBox cbContainsPII;
    private JComboBox cbContainsSensitiveInformation;
    private JComboBox cbMaskData;

    /**
     * Values as of the last initProperties or apply. onCancel puts them back because the domain
     * box and the editors change the model at once.
     */
    private boolean oldUseDomainConstraint;
    private CheckConstraint oldCheck;

    /**
     * Passed through to DatatypeDialog and LogicalTypeDialog.
     */
    private boolean usePreferredList = false;
    private JButton btnProperties;

    private JCheckBox chAutoIncrementColumn;
    /**
     * Only enabled while the auto-increment box is ticked; see updateIdentityColumnState.
     */
    private JCheckBox chIdentityColumn;
    private JPanel pnAutoIncrement;
    private JComboBox cbAutoIncrementGenerate;
    private JIntegerField ifAutoIncrementStartWith;
    private JIntegerField ifAutoIncrementIncrementBy;
    private JIntegerField ifAutoIncrementMinValue;
    private JIntegerField ifAutoIncrementMaxValue;
    private JComboBox cbAutoIncrementCycle;
    private JComboBox cbAutoIncrementDisableCache;
    private JIntegerField ifAutoIncrementCache;
    private JComboBox cbAutoIncrementOrder;
    private JTextField tfAutoIncrementSequenceName;
    private JTextField tfAutoIncrementTriggerName;
    private JCheckBox chAutoIncrementGenerateTrigger;

    /**
     * Builds the general page after the superclass constructor. showOption is kept for the
     * datatype dialogs that this dialog opens.
     */
    public ColumnPropertiesDialogEx(ApplicationView app, DesignObject nob,boolean showOption) {
        super(app, nob);
        usePreferredList = showOption;
        initGeneral();
    }


    /**
     * Same as the other constructor, but with a parent dialog passed to the superclass.
     */
    public ColumnPropertiesDialogEx(Dialog parent, ApplicationView app, DesignObject nob,boolean showOption) {
        super(parent, app, nob);
        usePreferredList = showOption;
        initGeneral();
    }


    public String getCaption() {
        return Messages.getString("ColumnPropertiesDialogEx.ColumnProperties");
    }


    /**
     * The minimums are larger on macOS: 680 by 560 instead of 630 by 500.
     */
    protected int getMinimumWidth() {
        return OSEnvironment.isMacOS()? 680 : 630;
    }


    protected int getMinimumHeight() {
        return OSEnvironment.isMacOS()? 560 : 500;
    }


    /**
     * Does nothing for objects that are not a Column. The constraint snapshot is taken first, so a
     * later cancel can restore the state as it was on entry.
     */
    public void initProperties(DesignObject ob) {
        if (ob instanceof Column) {
            column = (Column) ob;
            oldUseDomainConstraint = column.getUseDomainConstraints();
            oldCheck = column.getCheck();
            initDefaults();
            tfAbbreviation.setText(column.getAbbreviation());
            chEngineer.setSelected(column.getShouldEngineer());
            chAllowNulls.setSelected(column.getNullsAllowed());
            // Key columns cannot have their nullability changed here. The later PK and FK-in-arc
            // checks also add an explaining tooltip.
            if (column.isPKElement() || column.isFKColumn())
                chAllowNulls.setEnabled(false);

            tfTable.setText(column.getContainer().getName());
            // The datatype can only be changed when the dialog is editable and the owning table
            // does not report isBST. An FK column disables it again below.
            bnDataType.setEnabled(isEditable() && !column.getContainer().isBST());
            bnDataType.setText(column.getDatatypeText());

            // The combo is filled with display strings, and the model's internal value is mapped
            // to its display form before it is selected.
            fillComboItems(ContainedObject.SOURCE_TYPE_STATES_DISPLAY, cbSourceType, false);
            String type = translate(column.getSourceType(), ContainedObject.SOURCE_TYPE_STATES_INTERNAL, ContainedObject.SOURCE_TYPE_STATES_DISPLAY);
            cbSourceType.setSelectedItem(type);

            chComputed.setSelected(column.isComputed());
            // The formula field is usable only for computed columns or the derived and aggregate
            // source types, the same rule as ExpressionEnableListener. Otherwise it is emptied, so
            // setProperties stores an empty formula.
            if (!column.isComputed() && (type == null || !(type.equalsIgnoreCase(ContainedObject.NLS_TYPE_DERIVED) || type.equalsIgnoreCase(ContainedObject.NLS_TYPE_AGGREGATE)))) {
                tfFormulaDesc.setEnabled(false);
                tfFormulaDesc.setText(EMPTY_VALUE);
            } else {
                tfFormulaDesc.setEnabled(true);
                tfFormulaDesc.setText(column.getFormulaDesc());
            }

            // A reference column's scope list starts with a null entry, meaning no scope. It then
            // lists each table that reports isBST and whose based-on structured type is a child of
            // the column's structured type by isParentOf.
            if (column.isReference()) {
                cbScope.addItem(null);
                for (Iterator i = ((RelationalDesign) column.getDesignPart()).getTableSet().iterator(); i.hasNext();) {
                    Table tab = (Table) i.next();
                    if (tab.isBST() &&
                            (column.getStructuredType().isParentOf(tab.getBasedOnStructuredType())))
                        cbScope.addItem(tab);
                }
                cbScope.setSelectedItem(column.getScope());
            }
            cbScope.setEnabled(column.isReference());
            // Records the state the scope list was built from, so DatatypeListener does not
            // rebuild it and lose the selection on unrelated change events.
            scopeDataType = column.getDataType();
            scopeReference = column.isReference();

            // Two model flags map to three choices: not allowed gives NONE; allowed and restricted
            // gives RESTRICTED; allowed and unrestricted gives ALL.
            if (column.isAllowSubtypeSubstitution()) {
                if (column.isRestrictedTypeSubstitution())
                    cbTypeSubstitution.setSelectedItem("RESTRICTED");
                else
                    cbTypeSubstitution.setSelectedItem("ALL");
            } else
                cbTypeSubstitution.setSelectedItem("NONE");
            // Only structured types have subtypes to permit. The table is seeded from the column's
            // stored permitted list, and its rows are the instantiable subtypes of the type.
            if (column.getDataType() instanceof StructuredType) {
                cbTypeSubstitution.setEnabled(true);
                currentST = (StructuredType) column.getDataType();
                permittedTypes.addAll(column.getPermittedSubTypes());

                subTypes = currentST.getAllInstantiableSubTypes(true);
            } else cbTypeSubstitution.setEnabled(false);

            tfConstraintName.setText(column.getConstraintName());
            tfNotNullConstraintName.setText(column.getNotNullConstraintName());
            chUsesDefault.setSelected(column.getUsesDefaultValue());
            setDefaultValueUI();
            chUseDomainConstraints.setSelected(column.getUseDomainConstraints());
            // The button reads "NONE" when there is no check constraint, and otherwise says
            // whether the check can be edited or only viewed.
            String label = "NONE";
            if (column.getCheck() != null)
                if (isEditable())
                    label = VIEW_EDIT;
                else label = Messages.getString("ColumnPropertiesDialogEx.View");
            btnConstraint.setText(label);
            // While the domain's constraints are in use, the column's own check, ranges and value
            // list cannot be opened.
            btnConstraint.setEnabled(!chUseDomainConstraints.isSelected());
            btnAVT.setEnabled(!chUseDomainConstraints.isSelected());
            btnValueList.setEnabled(!chUseDomainConstraints.isSelected());
            initMeasurements();
            initChangeRequests();
            initResponsibleParties();
            initDocuments();
            if(column.isFKColumn()){
                bnDataType.setEnabled(false);
            }
            if(column.isInFKinArc()){
                chAllowNulls.setEnabled(false);
                chAllowNulls.setToolTipText(Messages.getString("ColumnPropertiesDialogEx.ColumnBelongsToFKInArc"));
            }
            if (column.isPKElement()){
                chAllowNulls.setEnabled(false);
                chAllowNulls.setToolTipText(Messages.getString("ColumnPropertiesDialogEx.ColumnBelongsToPK"));
            }

            // The integer fields stay blank when the model value is null. setProperties maps blank
            // back to null, so an unset width round-trips as unset.
            tfDefaultLabel.setText(column.getDefaultLabel());
            tfDefaultFormatMask.setText(column.getDefaultFormatMask());
            Integer formDisplayWidth = column.getDefaultFormDisplayWidth();
            if (formDisplayWidth != null) {
                tfDefaultFormDisplayWidth.setText(String.valueOf(formDisplayWidth));
            }
            Integer formMaximumWidth = column.getDefaultFormMaximumWidth();
            if (formMaximumWidth != null) {
                tfDefaultFormMaximumWidth.setText(String.valueOf(formMaximumWidth));
            }
            Integer formHeight = column.getDefaultFormHeight();
            if (formHeight != null) {
                tfDefaultFormHeight.setText(String.valueOf(formHeight));
            }
            taDefaultHelpText.setText(column.getDefaultHelpText());
            chDefaultReadOnly.setSelected(column.isDefaultReadOnly());
            chDefaultDisplayedOnReports.setSelected(column.isDefaultDisplayedOnReports());
            chDefaultDisplayedOnForms.setSelected(column.isDefaultDisplayedOnForms());
            String defaultDisplayAs = column.getDefaultDisplayAs();
            if (defaultDisplayAs != null) {
                cbDefaultDisplayAs.setSelectedItem(translate(defaultDisplayAs, Column.DISPLAY_AS_INTERNAL, Column.DISPLAY_AS_DISPLAY));
            }

            // A null model value leaves the combo's selection as it is. setProperties turns
            // anything other than YES or NO back into null, which keeps the three states.
            Boolean containsPII = column.isContainsPII();
            if (containsPII != null) {
                cbContainsPII.setSelectedItem(containsPII ? YES : NO);
            }
            Boolean containsSensitiveInformation = column.isContainsSensitiveInformation();
            if (containsSensitiveInformation != null) {
                cbContainsSensitiveInformation.setSelectedItem(containsSensitiveInformation ? YES : NO);
            }
            Boolean includeSensitive = column.isMaskData();
            if (includeSensitive != null) {
                cbMaskData.setSelectedItem(includeSensitive ? YES : NO);
            }

            initAutoIncrementProperties();
            
            // The table list is rebuilt from the column's named properties. updateUI makes the
            // table redraw from the refreshed list.
            dynamicPropertiesList.clear();
            for (Iterator i = column.getPropertyNames(); i.hasNext();) {
                String key = (String) i.next();
                String value = column.getProperty(key);
                DynamicProperty dp = new DynamicProperty(key, value);
                dynamicPropertiesList.add(dp);
            }
            dynamicPropertiesTable.updateUI();

        }
    }

    /**
     * Requires the auto-increment page to exist, since updateIdentityColumnState enables or
     * disables its fields.
     */
    private void initAutoIncrementProperties(){
        chAutoIncrementColumn.setSelected(column.isAutoIncrementColumn());
        // Runs before the identity box is set, so the identity box ends up holding the model's
        // value and is not cleared by this update afterwards.
        updateIdentityColumnState();
        chIdentityColumn.setSelected(column.isIdentityColumn());

        cbAutoIncrementGenerate.setSelectedItem(column.isAutoIncrementGenerateAlways()
                ? AUTO_INCREMENT_GENERATE_ALWAYS : AUTO_INCREMENT_GENERATE_WHEN_NULL);
        // The stored start value is turned to text and parsed as a BigInteger, which also
        // normalises it: "007" shows as 7. Text that does not parse shows 1 instead.
        try {
            ifAutoIncrementStartWith.setText(new BigInteger(String.valueOf(column.getAutoIncrementStartWith())).toString());
        } catch (NumberFormatException e) {
            ifAutoIncrementStartWith.setValue(1L);
        }
        ifAutoIncrementIncrementBy.setValue(column.getAutoIncrementIncrementBy());
        try {
            // Unlike the start value, a minimum or maximum that does not parse leaves the field
            // empty.
            ifAutoIncrementMinValue.setText(new BigInteger(String.valueOf(column.getAutoIncrementMinValue())).toString());
        } catch (NumberFormatException e) {
            ifAutoIncrementMinValue.setValue((Integer)null);
        }
        try {
            ifAutoIncrementMaxValue.setText(new BigInteger(String.valueOf(column.getAutoIncrementMaxValue())).toString());
        } catch (NumberFormatException e) {
            ifAutoIncrementMaxValue.setValue((Integer)null);
        }
        cbAutoIncrementCycle.setSelectedItem(column.isAutoIncrementCycle() ? YES : NO);
        cbAutoIncrementDisableCache.setSelectedItem(column.isAutoIncrementDisableCache() ? YES : NO);
        // Runs after updateIdentityColumnState, so the cache field's enabled state follows the
        // disable-cache flag rather than the blanket enable.
        ifAutoIncrementCache.setEnabled(!column.isAutoIncrementDisableCache());
        ifAutoIncrementCache.setValue(column.getAutoIncrementCache());
        cbAutoIncrementOrder.setSelectedItem(column.isAutoIncrementOrder() ? YES : NO);
        tfAutoIncrementSequenceName.setText(column.getAutoIncrementSequenceName());
        tfAutoIncrementTriggerName.setText(column.getAutoIncrementTriggerName());
        chAutoIncrementGenerateTrigger.setSelected(column.isAutoIncrementGenerateTrigger());
    }

    /**
     * Writes every page back into the column. It also refreshes the snapshot that onCancel uses
     * and re-runs the naming design rules.
     */
    protected void setProperties() {
        column.setName(tfName.getText());
        column.setAbbreviation(tfAbbreviation.getText());
        column.setComment(taComments.getText());
        column.setCommentInRDBMS(taCommentsInRDBMS.getText());
        column.setNotes(taNotes.getText());
        // The default value comes from whichever control setDefaultValueUI made visible. A blank
        // first combo entry stores "".
        if(cbDefaultValue.isVisible()){
            column.setDefaultValue((String)cbDefaultValue.getSelectedItem());
        }else{
            column.setDefaultValue(tfDefaultValue.getText());
        }
        column.setShouldEngineer(chEngineer.isSelected());
        // This variable is true when the box is cleared, that is, when the column is to become
        // not-null.
        boolean allowNulls = !chAllowNulls.isSelected();
        // The nullability before this apply. Together with the flag above, it detects the change
        // from nullable to not-null.
        boolean origoVal = column.getNullsAllowed();
        column.setNullsAllowed(!allowNulls);
        // Commits any cell still being edited, so the typed value is in dynamicPropertiesList
        // before the column's properties are cleared and rewritten from it.
        stopCellEditing(dynamicPropertiesTable);
        column.clearProperties();
        for (Iterator i = dynamicPropertiesList.iterator(); i.hasNext();) {
            DynamicProperty dp = (DynamicProperty) i.next();
            column.setProperty(dp.getName(), dp.getValue());
        }
        
        // Runs only when a nullable column becomes not-null. Re-applying a column that is already
        // not-null skips both the delete-rule prompt and the mandatory update.
        if(origoVal && allowNulls){
            //check any fks use this and switch on set null
            Table table = (Table) this.column.getContainerWithKeyObject();
            
            // Collects the foreign keys on this column whose delete rule is "SET NULL" and which,
            // now that the flag is set, have no nullable column. For example, an FK made only of
            // this column is collected.
            List possibleChangeRI = table.getFKeysOnColumn(this.column);
            boolean mustChange=false;
            ArrayList<FKIndexAssociation> fks = new ArrayList<FKIndexAssociation>();
            for(int j=0;j<possibleChangeRI.size();j++){
                FKIndexAssociation al = (FKIndexAssociation)possibleChangeRI.get(j);
                if("SET NULL".equals(al.getDeleteRule()) && !al.hasColumnWithAllowNulls()){
                    mustChange=true;
                    fks.add(al);
                }
            }
            if(mustChange){
                String message = Messages.getString("ColumnPropertiesDialogEx.DeleteRleWillChange");
                for(FKIndexAssociation j : fks){
                    message+="\n"+j.getName();
                }
                // OK changes each collected FK to RESTRICT. Cancel makes the column nullable again
                // in both the model and the check box, which also stops the loop below from making
                // FKs mandatory.
                if(JOptionPane.showConfirmDialog(null, message, Messages.getString("ColumnPropertiesDialogEx.FKDeleteRuleChange"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION){
                    for(FKIndexAssociation j : fks){
                        j.setDeleteRule("RESTRICT");
                    }
                    
                }else{
                    column.setNullsAllowed(true);
                    chAllowNulls.setSelected(true);
                }
            }
            
            //make every foreign key using the column mandatory
            List arcs = column.getAllFKs();
            // This is skipped when the user cancelled the delete rule prompt, so optional
            // foreign keys stay optional while the column stays nullable.
            for(int i=0;i<arcs.size();i++){
                FKIndexAssociation arc = (FKIndexAssociation)arcs.get(i);
                // Only optional FKs are changed. resetEdgeParams is called after each one is made
                // mandatory.
                if(!arc.isMandatory() && !column.getNullsAllowed()){
                    arc.setMandatory(true);
                    arc.resetEdgeParams();
                }
            }
            
        }

        column.setConstraintName(tfConstraintName.getText());
        column.setNotNullConstraintName(tfNotNullConstraintName.getText());
        column.setUsesDefaultValue(chUsesDefault.isSelected());
        column.setUseDomainConstraints(chUseDomainConstraints.isSelected());
        // Turns the display string back into the internal source-type value, the reverse of the
        // lookup in initProperties.
        column.setSourceType(translate((String) cbSourceType.getSelectedItem(), ContainedObject.SOURCE_TYPE_STATES_DISPLAY, ContainedObject.SOURCE_TYPE_STATES_INTERNAL));
        column.setComputed(chComputed.isSelected());
        column.setFormulaDesc(tfFormulaDesc.getText());
        // A scope is stored as the selected table's object ID, and the null entry clears it.
        if (cbScope.getSelectedItem() == null)
            column.setScopeId(null);
        else
            column.setScopeId(((ContainerObject) cbScope.getSelectedItem()).getObjectID());
        // Any selection other than NONE or ALL is stored as restricted substitution.
        String subst = (String) cbTypeSubstitution.getSelectedItem();
        if ("NONE".equals(subst)) {
            column.setAllowSubtypeSubstitution(false);
            column.setRestrictedTypeSubstitution(false);
        } else if ("ALL".equals(subst)) {
            column.setRestrictedTypeSubstitution(false);
            column.setAllowSubtypeSubstitution(true);
        } else {
            column.setRestrictedTypeSubstitution(true);
            column.setAllowSubtypeSubstitution(true);
        }
        // Removes a check constraint or value list that an editor created but left empty. The
        // button text is updated only when a check remains.
        if (column.getCheck() != null) {
            if (column.getCheck().isEmpty())
                column.setCheck(null);
        }
        if (column.getValueList() != null) {
            if (column.getValueList().isEmpty())
                column.setValueList(null);
        }
        if (column.getCheck() != null) {
            btnConstraint.setText(VIEW_EDIT);
        }
        // The model's own list is cleared and refilled in place from permittedTypes, rather than
        // being replaced.
        List ol = column.getPermittedSubTypes();
        ol.clear();
        ol.addAll(permittedTypes);
        setMeasurements();
        setChangeRequests();
        setResponsibleParties();
        setDocuments();

        column.setDefaultLabel(tfDefaultLabel.getText());
        column.setDefaultFormatMask(tfDefaultFormatMask.getText());
        String formDisplayWidth = tfDefaultFormDisplayWidth.getText();
        // canExit has already checked that these fields are empty or all digits. Empty stores
        // null, and "80" stores 80.
        column.setDefaultFormDisplayWidth(StringUtilities.isNotEmpty(formDisplayWidth) ? Integer.parseInt(formDisplayWidth) : null);
        String formMaximumWidth = tfDefaultFormMaximumWidth.getText();
        column.setDefaultFormMaximumWidth(StringUtilities.isNotEmpty(formMaximumWidth) ? Integer.parseInt(formMaximumWidth) : null);
        String formHeight = tfDefaultFormHeight.getText();
        column.setDefaultFormHeight(StringUtilities.isNotEmpty(formHeight) ? Integer.parseInt(formHeight) : null);
        column.setDefaultHelpText(taDefaultHelpText.getText());
        column.setDefaultReadOnly(chDefaultReadOnly.isSelected());
        column.setDefaultDisplayedOnReports(chDefaultDisplayedOnReports.isSelected());
        column.setDefaultDisplayedOnForms(chDefaultDisplayedOnForms.isSelected());
        String defaultDisplayAs = (String) cbDefaultDisplayAs.getSelectedItem();
        column.setDefaultDisplayAs(translate(defaultDisplayAs, Column.DISPLAY_AS_DISPLAY, Column.DISPLAY_AS_INTERNAL));

        String containsPII = (String) cbContainsPII.getSelectedItem();
        // YES maps to TRUE and NO to FALSE. Any other selection maps to null, meaning not
        // specified.
        column.setContainsPII(YES.equals(containsPII) ? Boolean.TRUE : (NO.equals(containsPII) ? Boolean.FALSE : null));
        String containsSens = (String) cbContainsSensitiveInformation.getSelectedItem();
        column.setContainsSensitiveInformation(YES.equals(containsSens) ? Boolean.TRUE : (NO.equals(containsSens) ? Boolean.FALSE : null));
        String incSens = (String) cbMaskData.getSelectedItem();
        column.setMaskData(YES.equals(incSens) ? Boolean.TRUE : (NO.equals(incSens) ? Boolean.FALSE : null));

        setAutoIncrementProperties();
        
        // The snapshot moves to the applied state, so a later cancel restores this apply rather
        // than the state on opening.
        oldUseDomainConstraint = column.getUseDomainConstraints();
        oldCheck = column.getCheck();
        checkNamingOptions();
        repaintCurrentDiagram();
    }

    /**
     * The generate choice is stored as a boolean, the increment falls back to 1, and the cache
     * falls back to null when its field is blank or not an int.
     */
    private void setAutoIncrementProperties() {
        column.setAutoIncrementColumn(chAutoIncrementColumn.isSelected());
        column.setIdentityColumn(chIdentityColumn.isSelected());
        column.setAutoIncrementGenerateAlways(AUTO_INCREMENT_GENERATE_ALWAYS.equals(cbAutoIncrementGenerate.getSelectedItem()));
        // Start, minimum and maximum are stored as strings. BigInteger only validates them, and
        // anything that is not a whole number or blank resets start to "1" and min or max to null.
        try {
            //Check if value is appropriate
            new BigInteger(ifAutoIncrementStartWith.getText());
            column.setAutoIncrementStartWith(ifAutoIncrementStartWith.getText());
        } catch (NumberFormatException e) {
            column.setAutoIncrementStartWith("1");
        }
        // Integer.parseInt rejects blank text, so an empty increment field stores 1.
        try {
            column.setAutoIncrementIncrementBy(Integer.parseInt(ifAutoIncrementIncrementBy.getText()));
        } catch (NumberFormatException e) {
            column.setAutoIncrementIncrementBy(1);
        }
        try {
            //Check if value is appropriate
            new BigInteger(ifAutoIncrementMinValue.getText());
            column.setAutoIncrementMinValue(ifAutoIncrementMinValue.getText());
        } catch (NumberFormatException e) {
            column.setAutoIncrementMinValue((String)null);
        }
        try {
            //Check if value is appropriate
            new BigInteger(ifAutoIncrementMaxValue.getText());
            column.setAutoIncrementMaxValue(ifAutoIncrementMaxValue.getText());
        } catch (NumberFormatException e) {
            column.setAutoIncrementMaxValue((String)null);
        }
        column.setAutoIncrementCycle(YES.equals(cbAutoIncrementCycle.getSelectedItem()));
        column.setAutoIncrementDisableCache(YES.equals(cbAutoIncrementDisableCache.getSelectedItem()));
        // When the cache is disabled the listener has emptied this field, so the stored cache
        // becomes null.
        try {
            column.setAutoIncrementCache(Integer.parseInt(ifAutoIncrementCache.getText()));
        } catch (NumberFormatException e) {
            column.setAutoIncrementCache((Integer)null);
        }
        column.setAutoIncrementOrder(YES.equals(cbAutoIncrementOrder.getSelectedItem()));
        column.setAutoIncrementSequenceName(tfAutoIncrementSequenceName.getText());
        column.setAutoIncrementTriggerName(tfAutoIncrementTriggerName.getText());
        column.setAutoIncrementGenerateTrigger(chAutoIncrementGenerateTrigger.isSelected());
    }

    /**
     * Runs three column design-rule checks against the column after it is applied.
     */
    protected void checkNamingOptions() {
        checkDesignRule(new DRColumnMaxNameLength(), column);
        checkDesignRule(new DRColumnCaseType(), column);
        checkDesignRule(new DRColumnValidCharacters(), column);
    }

    /**
     * Sets the page order in the dialog's navigation tree. Each page getter builds its page only
     * on the first call, except the impact-analysis page, which is new on each call.
     */
    protected void initTree(DefaultMutableTreeNode root) {
        addToTree(root, getGeneralPanel());
        addToTree(root, getConstraintPanel());
        addToTree(root, getAutoIncrementPanel());
        addToTree(root, getSecurityPanel());
        addToTree(root, getUIDefaultsPanel());
        addToTree(root, getPermittedSubtypesPanel());
        addToTree(root, getCommentsPanel());
        addToTree(root, getCommentsInRDBMSPanel());
        addToTree(root, getNotesPanel());
        addToTree(root, getImpactAnalysisPanel());
        addToTree(root, getMeasurementsPanel());
        addToTree(root, getChangeRequestsPanel());
        addToTree(root, getResPartiesPanel());
        addToTree(root, getDocumentsPanel());
        addToTree(root, getDynamicPropertiesPanel());
        addToTree(root, getSummaryPanel());
    }

    protected String getHelpIndex() {
        return "COLUMN_PROPERTIES_DIALOG";
    }

    /**
     * Called once from each constructor. The listeners it adds read column, so they only work
     * after initProperties.
     */
    private void initGeneral() {
        JLabel lbTable = new JLabel(LB_TABLE);
        lbTable.setPreferredSize(getDefaultSize());
        tfTable = new JTextField();
        tfTable.setPreferredSize(getDefaultSize());
        tfTable.setEditable(false);
        addRowToGeneralPanel(createRow(lbTable, tfTable));

        JLabel lbAbbreviation = new JLabel(ABBREVIATION);
        lbAbbreviation.setPreferredSize(getDefaultSize());
        tfAbbreviation = new JTextField();
        tfAbbreviation.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbAbbreviation, tfAbbreviation));

        JLabel lbEngineer = new JLabel(LB_ENGINEER);
        lbEngineer.setPreferredSize(getDefaultSize());
        chEngineer = new JCheckBox();
        chEngineer.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbEngineer, chEngineer));

        JLabel lbAllowNulls = new JLabel(LB_ALLOW_NULLS);
        lbAllowNulls.setPreferredSize(getDefaultSize());
        chAllowNulls = new JCheckBox();
        chAllowNulls.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbAllowNulls, chAllowNulls));

        JLabel lbDataType = new JLabel(LB_DATA_TYPE);
        lbDataType.setPreferredSize(getDefaultSize());
        bnDataType = new JButton();
        bnDataType.setPreferredSize(new Dimension(FIELD_WIDTH + 80, 20));
        bnDataType.setHorizontalAlignment(SwingConstants.LEFT);
        bnDataType.setEnabled(isEditable());
        bnDataType.setToolTipText(Messages.getString("ColumnPropertiesDialogEx.ClickToEditDataType"));
        // The dialog is created on first use. initProperties is called again on each click so it
        // reflects the column's current type.
        bnDataType.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (datatypeDialog == null) {
                    datatypeDialog = new DatatypeDialog(ColumnPropertiesDialogEx.this, getAppView(), column, bnDataType);
                }
                datatypeDialog.initProperties(usePreferredList);
                datatypeDialog.showDialog();
                // When another type is picked, the permitted subtypes of the old one are dropped
                // and the subtype list is rebuilt for a new structured type. Reference columns
                // get no subtype list.
                if (column.getDataType() != currentST) {
                    permittedTypes.clear();
                    if ((column.getDataType() instanceof StructuredType) && !column.isReference()) {
                        currentST = (StructuredType) column.getDataType();
                        subTypes = currentST.getAllInstantiableSubTypes(true);
                    } else {
                        currentST = null;
                        subTypes = new ArrayList();
                    }
                    ((AbstractTableModel) lTable.getModel()).fireTableDataChanged();
                }
                bnDataType.setText(column.getDatatypeText());
            }
        });
        // Keeps the scope and substitution controls in step with the datatype.
        bnDataType.addChangeListener(new DatatypeListener());

        JPanel pn = createRow(lbDataType, bnDataType);
        JButton jb = new JButton("...");
        jb.setToolTipText(Messages.getString("ColumnPropertiesDialogEx.DatatypeProperties"));
        // Opens the properties of the object behind the column's type, or a LogicalTypeDialog for
        // a logical type. It is read-only when the dialog is not editable.
        jb.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // use: 0 domain, 1 logical type, 2 distinct type, 3 structured type, 4 collection type
                DesignObject use = null;
                if (column.getUse() == 0) {
                    use = column.getDomain();
                } else if (column.getUse() == 2) {
                    use = column.getDistinctType();

                } else if (column.getUse() == 3) {
                    use = column.getStructuredType();
                } else if (column.getUse() == 4) {
                    use = column.getCollectionType();
                }
                // The object's dialog takes the column's showModal setting. When use is not 1 and
                // its object is null, nothing opens.
                if (use != null) {
                    use.showModal = column.showModal;
                    use.showPropertyDialog();
                } else if (column.getUse() == 1) {
                    LogicalTypeDialog ltd;
                    if(!isEditable()){
                        ltd = new LogicalTypeDialog(getAppView(), column, column.getSelectedRDBMSType().getName(), usePreferredList);
                    }else{
                        ltd = new LogicalTypeDialog(getAppView(), column, bnDataType, column.getSelectedRDBMSType().getName(), usePreferredList);
                    }
                    
                    ltd.setVisible(true);

                }
                // Refreshes the label, since either dialog may have changed the type.
                bnDataType.setText(column.getDatatypeText());
            }
        });
        addRowToGeneralPanel(createRow(pn, jb, true));

        JLabel lbType = new JLabel(LB_TYPE);
        lbType.setPreferredSize(getDefaultSize());
        cbSourceType = new JComboBox();
        cbSourceType.setPreferredSize(getDefaultSize());
        cbSourceType.setMaximumRowCount(8);
        // The source type and the computed box share one listener, because both decide whether the
        // formula field is usable.
        cbSourceType.addActionListener(new ExpressionEnableListener());
        addRowToGeneralPanel(createRow(lbType, cbSourceType));

        JLabel lbComputed = new JLabel(LB_COMPUTED);
        lbComputed.setPreferredSize(getDefaultSize());
        chComputed = new JCheckBox();
        chComputed.setPreferredSize(getDefaultSize());
        chComputed.addActionListener(new ExpressionEnableListener());
        addRowToGeneralPanel(createRow(lbComputed, chComputed));

        JLabel lbColExpression = new JLabel(LB_COLUMN_EXPRESSION);
        lbColExpression.setPreferredSize(getDefaultSize());
        tfFormulaDesc = new JTextField();
        tfFormulaDesc.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbColExpression, tfFormulaDesc));

        JLabel lbAutoIncrement = new JLabel(LB_AUTO_INCREMENT);
        lbAutoIncrement.setPreferredSize(getDefaultSize());
        chAutoIncrementColumn = new JCheckBox();
        // Starts disabled; only updateIdentityColumnState enables it.
        chIdentityColumn = new JCheckBox(LB_IDENTITY_COLUMN);
        chIdentityColumn.setHorizontalTextPosition(SwingConstants.LEADING);
        chIdentityColumn.setEnabled(false);
        chAutoIncrementColumn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateIdentityColumnState();
            }
        });
        // A local row that holds both check boxes. It shadows the pnAutoIncrement field, which is
        // the auto-increment page.
        JPanel pnAutoIncrement = new JPanel(new BorderLayout(20, 0));
        pnAutoIncrement.add(chAutoIncrementColumn, BorderLayout.WEST);
        pnAutoIncrement.add(chIdentityColumn);
        addRowToGeneralPanel(createRow(lbAutoIncrement, pnAutoIncrement));

        JLabel lbScope = new JLabel(LB_SCOPE);
        lbScope.setPreferredSize(getDefaultSize());
        cbScope = new JComboBox();
        cbScope.setPreferredSize(getDefaultSize());
        cbScope.setMaximumRowCount(8);
        addRowToGeneralPanel(createRow(lbScope, cbScope));
        JLabel lbTypeSubstitution = new JLabel(LB_SUBTYPE_SUBSTITUTION);
        lbTypeSubstitution.setPreferredSize(getDefaultSize());
        // The strings "NONE", "ALL" and "RESTRICTED" compared in initProperties and setProperties
        // must be items of this array.
        cbTypeSubstitution = new JComboBox(ContainedObjectWithDomain.SUBST_OPTIONS);
        cbTypeSubstitution.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbTypeSubstitution, cbTypeSubstitution));
    }

    /**
     * Clearing auto-increment also clears identity, and the identity box and the whole
     * auto-increment page are enabled only while auto-increment is ticked.
     */
    private void updateIdentityColumnState() {
        final boolean autoIncrement = chAutoIncrementColumn.isSelected();
        if (!autoIncrement) {
            chIdentityColumn.setSelected(false);
        }
        chIdentityColumn.setEnabled(autoIncrement);
        enableAutoIncrement(autoIncrement);
    }

    /**
     * Label size for the constraint page, created once and shared by all its labels.
     */
    private Dimension labelSize = null;
    private Dimension getLabelDefaultSize(){
        if(labelSize == null){
            labelSize = new Dimension(200, 20);
        }
        return labelSize;
    }
    /**
     * Built once. Each row goes into a one-column grid that is pinned to the top of the page.
     */
    protected JPanel getConstraintPanel() {
        if (pnConstraint == null) {
            pnConstraint = createPage(Messages.getString("ColumnPropertiesDialogEx.DefaultAndConstraint"));
            JPanel pDisabled = new JPanel(new BorderLayout());

            JPanel pAll = new JPanel(new GridLayout(0, 1, 10, 10));
            JLabel lbConstraintName = new JLabel(Messages.getString("ColumnPropertiesDialogEx.ConstraintName"));
            lbConstraintName.setPreferredSize(getLabelDefaultSize());
            tfConstraintName = new JTextField();
            tfConstraintName.setPreferredSize(getDefaultSize());
            pAll.add(createRow(lbConstraintName, tfConstraintName));
            JLabel lbNotNullConstraintName = new JLabel(Messages.getString("ColumnPropertiesDialogEx.NotNullConstraintName"));
            lbNotNullConstraintName.setPreferredSize(getLabelDefaultSize());
            tfNotNullConstraintName = new JTextField();
            tfNotNullConstraintName.setPreferredSize(getDefaultSize());
            pAll.add(createRow(lbNotNullConstraintName, tfNotNullConstraintName));
            JLabel lbUsesDefault = new JLabel(LB_USES_DEFAULT);
            lbUsesDefault.setPreferredSize(getLabelDefaultSize());
            chUsesDefault = new JCheckBox();
            chUsesDefault.setPreferredSize(getDefaultSize());
            pAll.add(createRow(lbUsesDefault, chUsesDefault));
            JLabel lbDefaultValue = new JLabel(LB_DEFAULT_VALUE);
            lbDefaultValue.setPreferredSize(getLabelDefaultSize());
            JPanel pSubDefaultPanel = new JPanel();
            // OverlayLayout stacks the combo and the text field in one spot, and setDefaultValueUI
            // shows one and hides the other.
            pSubDefaultPanel.setLayout(new OverlayLayout(pSubDefaultPanel));
            cbDefaultValue = new JComboBox();
            cbDefaultValue.setPreferredSize(getDefaultSize());
            cbDefaultValue.setVisible(false);
            pSubDefaultPanel.add(cbDefaultValue);
            
            tfDefaultValue = new JTextField();
            tfDefaultValue.setPreferredSize(getDefaultSize());
            tfDefaultValue.setVisible(true);
            pSubDefaultPanel.add(tfDefaultValue);
            
            pAll.add(createRow(lbDefaultValue, pSubDefaultPanel));

            JLabel lbUseDomainConstraints = new JLabel(LB_USE_DOMAIN_CONSTRAINTS);
            lbUseDomainConstraints.setPreferredSize(getLabelDefaultSize());
            chUseDomainConstraints = new JCheckBox();
            chUseDomainConstraints.setPreferredSize(getDefaultSize());
            chUseDomainConstraints.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    btnConstraint.setEnabled(!chUseDomainConstraints.isSelected());
                    btnAVT.setEnabled(!chUseDomainConstraints.isSelected());
                    btnValueList.setEnabled(!chUseDomainConstraints.isSelected());
                    // Turning on domain constraints drops the column's own check constraint right
                    // away, in the model, before apply. onCancel restores both the flag and the
                    // check.
                    if (chUseDomainConstraints.isSelected()) {
                        column.setCheck(null);
                    }

                }
            });
            pAll.add(createRow(lbUseDomainConstraints, chUseDomainConstraints));
            JLabel lbConstraint = new JLabel(LB_CONSTRAINT);
            lbConstraint.setPreferredSize(getLabelDefaultSize());
            btnConstraint = new JButton();
            btnConstraint.setHorizontalAlignment(SwingConstants.CENTER);
            btnConstraint.setPreferredSize(getDefaultSize());
            // Opening the check editor turns off domain constraints in the model, creates an empty
            // check if there is none, and attaches the column's design to it. Empty checks are
            // removed on apply or cancel.
            btnConstraint.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    column.setUseDomainConstraints(false);
                    if (column.getCheck() == null) {
                        CheckConstraint cc = new CheckConstraint();
                        column.setCheck(cc);
                    }
                    if (column.getCheck().getDesign() == null)
                        column.getCheck().setDesign(column.getDesign());
                    // Created once and opened read-only when the dialog is not editable.
                    if (checkEditor == null) {
                        checkEditor = new CECheckConstraint(ColumnPropertiesDialogEx.this, getAppView(), !isEditable());
                    }
                    checkEditor.configureEditComponentFor(column.getCheck());
                    checkEditor.doEditing(column.getCheck());

                }
            });
            pAll.add(createRow(lbConstraint, btnConstraint));
            JLabel lbRanges = new JLabel(LB_RANGES);
            lbRanges.setPreferredSize(getLabelDefaultSize());
            btnAVT = new JButton(LB_VALUES);
            btnAVT.setPreferredSize(getDefaultSize());
            btnAVT.setHorizontalAlignment(SwingConstants.CENTER);
            // Unlike the check and value-list editors, a new AVTEditor is created on every click.
            btnAVT.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    column.setUseDomainConstraints(false);
					AVTEditor avt = new AVTEditor(ColumnPropertiesDialogEx.this, !isEditable());
					avt.configureEditComponentFor(column, column.getLogicalDatatype());
					avt.doEditing(column);
                }
            });
            pAll.add(createRow(lbRanges, btnAVT));
            
            JLabel lbValueList = new JLabel(LB_VALUE_LIST);
            lbValueList.setPreferredSize(getLabelDefaultSize());
            btnValueList = new JButton(LB_VALUES);
            btnValueList.setPreferredSize(getDefaultSize());
            btnValueList.setHorizontalAlignment(SwingConstants.CENTER);
            // Creates an empty ConstraintEnumeration when needed, so the editor always has a list
            // to edit. An empty list is removed again on apply or cancel.
            btnValueList.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    column.setUseDomainConstraints(false);
                    if (column.getValueList() == null) {
                        ConstraintEnumeration ce = new ConstraintEnumeration();
                        column.setValueList(ce);
                    }
                    if (valuesEditor == null) {

                        valuesEditor = new ValueListEditorEx(ColumnPropertiesDialogEx.this, !isEditable());
                    }
                    valuesEditor.configureEditComponentFor(column.getValueList());
                    valuesEditor.doEditing(column);
                }
            });
            pAll.add(createRow(lbValueList, btnValueList));
            pDisabled.add(pAll, BorderLayout.NORTH);
            pnConstraint.add(pDisabled);

        }
        return pnConstraint;
    }


    /**
     * Rebuilds the default-value control after applying, since the value list may have been edited
     * during this session.
     */
    protected void onApply() {
        super.onApply();
        setDefaultValueUI();
    }
    /**
     * Uses the column's own non-empty value list, or else the domain's non-empty one, to offer a
     * combo. Otherwise it shows a free text field.
     */
    private void setDefaultValueUI(){
        Object[] enums = null;
        if(column.getValueList() != null  && !column.getValueList().isEmpty()){
            enums = column.getValueList().getElements();
        }else{
            if(column.getDomain() != null && column.getDomain().getValueList() != null && !column.getDomain().getValueList().isEmpty()){
                enums = column.getDomain().getValueList().getElements();
            }
        }
        if(enums != null){
            // Index 0 is a blank entry, and elements follow from index 1. With the list [A, B, C]
            // and default "B", the values become ["", A, B, C] and index 2 is selected. A default
            // not in the list selects the blank entry, and when several match, the last match
            // wins.
            Object[] values = new Object[enums.length+1];
            values[0] = "";
            int off = 0;
            String defValue = column.getDefaultValue();
            for(int i=0;i<enums.length;i++){
                values[i+1]  = enums[i];
                if(defValue != null && defValue.equals(enums[i].toString())){
                    off = i+1; 
                }
            }
            cbDefaultValue.setModel(new DefaultComboBoxModel(values));
            cbDefaultValue.setSelectedIndex(off);
            cbDefaultValue.setVisible(true);
            tfDefaultValue.setVisible(false);
        }else{
            tfDefaultValue.setText(column.getDefaultValue());
            tfDefaultValue.setVisible(true);
            cbDefaultValue.setVisible(false);
        }
    }
    
    /**
     * Built once. It ends with every field disabled until the auto-increment box is ticked.
     */
    protected JPanel getAutoIncrementPanel() {
        if (pnAutoIncrement == null) {
            pnAutoIncrement = createPage(AUTO_INCREMENT_PANEL_CAPTION);

            JPanel pAll = new JPanel(new GridLayout(0, 1, 10, 10));

            cbAutoIncrementGenerate = new JComboBox(AUTO_INCREMENT_GENERATE_OPTIONS);
            cbAutoIncrementGenerate.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_GENERATE, cbAutoIncrementGenerate);

            ifAutoIncrementStartWith = new JIntegerField();
            // Start, minimum and maximum use large-integer documents. Increment and cache are
            // plain integer fields, which setAutoIncrementProperties parses as int.
            ifAutoIncrementStartWith.setLargeIntegerDocument(MAX_DIGITS);
            ifAutoIncrementStartWith.setColumns(MAX_DIGITS);
            ifAutoIncrementStartWith.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_START_WITH, ifAutoIncrementStartWith);

            ifAutoIncrementIncrementBy = new JIntegerField();
            ifAutoIncrementIncrementBy.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_INCREMENT_BY, ifAutoIncrementIncrementBy);

            ifAutoIncrementMinValue = new JIntegerField();
            ifAutoIncrementMinValue.setLargeIntegerDocument(MAX_DIGITS);
            ifAutoIncrementMinValue.setColumns(MAX_DIGITS);
            ifAutoIncrementMinValue.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_MIN_VALUE, ifAutoIncrementMinValue);

            ifAutoIncrementMaxValue = new JIntegerField();
            ifAutoIncrementMaxValue.setLargeIntegerDocument(MAX_DIGITS);
            ifAutoIncrementMaxValue.setColumns(MAX_DIGITS);
            ifAutoIncrementMaxValue.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_MAX_VALUE, ifAutoIncrementMaxValue);

            cbAutoIncrementCycle = new JComboBox(YES_NO);
            cbAutoIncrementCycle.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_CYCLE, cbAutoIncrementCycle);

            cbAutoIncrementDisableCache = new JComboBox(YES_NO);
            cbAutoIncrementDisableCache.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_DISABLE_CACHE, cbAutoIncrementDisableCache);

            ifAutoIncrementCache = new JIntegerField();
            ifAutoIncrementCache.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_CACHE, ifAutoIncrementCache);
            // Choosing Yes empties and disables the cache field. Choosing No puts back the
            // column's stored cache value, not what was typed before.
            cbAutoIncrementDisableCache.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final boolean disabled = YES.equals(cbAutoIncrementDisableCache.getSelectedItem());
                    if (disabled) {
                        ifAutoIncrementCache.setValue((Integer)null);
                    } else {
                        ifAutoIncrementCache.setValue(column.getAutoIncrementCache());
                    }
                    ifAutoIncrementCache.setEnabled(!disabled);
                }
            });

            cbAutoIncrementOrder = new JComboBox(YES_NO);
            cbAutoIncrementOrder.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_ORDER, cbAutoIncrementOrder);
            
            tfAutoIncrementSequenceName = new JTextField();
            tfAutoIncrementSequenceName.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_SEQUENCE_NAME, tfAutoIncrementSequenceName);

            tfAutoIncrementTriggerName = new JTextField();
            tfAutoIncrementTriggerName.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_TRIGGER_NAME, tfAutoIncrementTriggerName);
            chAutoIncrementGenerateTrigger = new JCheckBox();
            chAutoIncrementGenerateTrigger.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, AUTO_INCREMENT_GENERATE_TRIGGER, chAutoIncrementGenerateTrigger);

            JPanel p = new JPanel(new BorderLayout(10, 10));
            p.add(pAll, BorderLayout.NORTH);
            pnAutoIncrement.add(p, BorderLayout.CENTER);
            enableAutoIncrement(false);
        }

        return pnAutoIncrement;
    }

    /**
     * Sets all twelve auto-increment controls to the same enabled state.
     */
    protected void enableAutoIncrement(final boolean enabled) {
        cbAutoIncrementGenerate.setEnabled(enabled);
        ifAutoIncrementStartWith.setEnabled(enabled);
        ifAutoIncrementIncrementBy.setEnabled(enabled);
        ifAutoIncrementMinValue.setEnabled(enabled);
        ifAutoIncrementMaxValue.setEnabled(enabled);
        cbAutoIncrementCycle.setEnabled(enabled);
        cbAutoIncrementDisableCache.setEnabled(enabled);
        ifAutoIncrementCache.setEnabled(enabled);
        cbAutoIncrementOrder.setEnabled(enabled);
        tfAutoIncrementSequenceName.setEnabled(enabled);
        tfAutoIncrementTriggerName.setEnabled(enabled);
        chAutoIncrementGenerateTrigger.setEnabled(enabled);
    }

    /**
     * A check dropped by the domain-constraint box is put back, empty check or value-list objects
     * created by the editors are removed, and the domain-constraint flag is restored to its last
     * applied state.
     */
    protected void onCancel() {
        // Puts back a check dropped by the domain-constraint box. A check that is still present is
        // not replaced.
        if (column.getCheck() == null)
            column.setCheck(oldCheck);
        if (column.getCheck() != null) {
            if (column.getCheck().isEmpty())
                column.setCheck(null);
        }
        if (column.getValueList() != null) {
            if (column.getValueList().isEmpty())
                column.setValueList(null);
        }
        // Restored before super.onCancel, so the model holds the snapshot flag when the superclass
        // finishes cancelling.
        column.setUseDomainConstraints(oldUseDomainConstraint);
        super.onCancel();

    }

    /**
     * Also creates permittedTypes and subTypes, which initProperties and DataModel use, so this
     * page must be built before initProperties runs.
     */
    protected JPanel getPermittedSubtypesPanel() {
        if (pnLevels == null) {
            pnLevels = createPage(Messages.getString("ColumnPropertiesDialogEx.PermittedSubtypes"));
            permittedTypes = new ArrayList();
            subTypes = new ArrayList();
            lTable = new JTable(new DataModel());
            lTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The edit button is enabled only while a row is selected.
            lTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    if (lTable.getSelectedRow() == -1) {
                        btnProperties.setEnabled(false);
                    } else {
                        btnProperties.setEnabled(true);
                    }
                }
            });
            lTable.addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int selRow = lTable.getSelectedRow();

                        // The index is checked against subTypes, because the list may have been
                        // replaced since the selection was made.
                        if (selRow != -1 && subTypes.size() > 0 && selRow < subTypes.size()) {
                            ((DesignObject) subTypes.get(selRow)).showPropertyDialog();
                        }
                    }

                }
            });
            JScrollPane scrollPane = new JScrollPane(lTable);
            JPanel topPanel = new JPanel(new GridLayout(1, 2));
            // Toolbar for properties button
            GUIConfiguration conf = GUIConfiguration.getInstance();
            // Icon-only button; its tooltip carries the label.
            btnProperties = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize()));
            btnProperties.setEnabled(false);
            btnProperties.setToolTipText(BTN_PROPERTIES);
            btnProperties.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    {
                        int selRow = lTable.getSelectedRow();

                        if (selRow != -1 && subTypes.size() > 0 && selRow < subTypes.size()) {
                            ((DesignObject) subTypes.get(selRow)).showPropertyDialog();
                        }

                    }
                }
            });


            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(btnProperties);
            topPanel.add(toolBar);

            JPanel pn = new JPanel(new BorderLayout());
            pn.add(topPanel, BorderLayout.NORTH);
            pn.add(scrollPane);

            pnLevels.add(pn);
        }
        return pnLevels;


    }

    /**
     * Built once. The fixed-height fields stack at the top, and the help text takes the remaining
     * space.
     */
    protected JPanel getUIDefaultsPanel() {
        if (pnUIDefaults == null) {
            pnUIDefaults = createPage(Messages.getString("ColumnPropertiesDialogEx.UIDefaults"));

            JPanel pAll = new JPanel(new GridLayout(0, 1, 10, 10));

            tfDefaultLabel = new JTextField();
            tfDefaultLabel.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, LABEL, tfDefaultLabel);

            tfDefaultFormatMask = new JTextField();
            tfDefaultFormatMask.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, FORMAT_MASK, tfDefaultFormatMask);

            tfDefaultFormDisplayWidth = new JIntegerField();
            tfDefaultFormDisplayWidth.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, FORM_DISPLAY_WIDTH, tfDefaultFormDisplayWidth);

            tfDefaultFormMaximumWidth = new JIntegerField();
            tfDefaultFormMaximumWidth.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, FORM_MAXIMUM_WIDTH, tfDefaultFormMaximumWidth);

            cbDefaultDisplayAs = new JComboBox(Column.DISPLAY_AS_DISPLAY);
            cbDefaultDisplayAs.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, DISPLAY_AS, cbDefaultDisplayAs);

            tfDefaultFormHeight = new JIntegerField();
            tfDefaultFormHeight.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, FORM_HEIGHT, tfDefaultFormHeight);

            chDefaultDisplayedOnForms = new JCheckBox();
            chDefaultDisplayedOnForms.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, DISPLAYED_ON_FORMS, chDefaultDisplayedOnForms);

            chDefaultDisplayedOnReports = new JCheckBox();
            chDefaultDisplayedOnReports.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, DISPLAYED_ON_REPORTS, chDefaultDisplayedOnReports);

            chDefaultReadOnly = new JCheckBox();
            chDefaultReadOnly.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, READ_ONLY, chDefaultReadOnly);

            // The help text sits in its own panel in the CENTER area, so its scroll pane can grow
            // with the dialog.
            JPanel pnHelpText = new JPanel(new GridLayout(0, 1, 10, 10));
            taDefaultHelpText = new JTextArea();
            addRowToPanel(pnHelpText, HELP_TEXT, new JScrollPane(taDefaultHelpText));

            JPanel p = new JPanel(new BorderLayout(10, 10));
            p.add(pAll, BorderLayout.NORTH);
            p.add(pnHelpText, BorderLayout.CENTER);

            pnUIDefaults.add(p, BorderLayout.CENTER);
        }

        return pnUIDefaults;
    }

    /**
     * Built once. Each combo offers the choices in EMPTY_STRING_YES_NO, and setProperties stores
     * anything other than YES or NO as null.
     */
    protected JPanel getSecurityPanel() {
        if (pnSecurity == null) {
            pnSecurity = createPage(SECURITY);

            JPanel pAll = new JPanel(new GridLayout(0, 1, 10, 10));

            cbContainsPII = new JComboBox(EMPTY_STRING_YES_NO);
            cbContainsPII.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, CONTAINS_PII_SHORT, cbContainsPII, CONTAINS_PII);

            cbContainsSensitiveInformation = new JComboBox(EMPTY_STRING_YES_NO);
            cbContainsSensitiveInformation.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, CONTAINS_SENSITIVE_INFORMATION_SHORT, cbContainsSensitiveInformation, CONTAINS_SENSITIVE_INFORMATION);

            cbMaskData = new JComboBox(EMPTY_STRING_YES_NO);
            cbMaskData.setPreferredSize(getDefaultSize());
            addRowToPanel(pAll, MASK_DATA_SHORT, cbMaskData, MASK_DATA);

            JPanel p = new JPanel(new BorderLayout(10, 10));
            p.add(pAll, BorderLayout.NORTH);

            pnSecurity.add(p, BorderLayout.CENTER);
        }

        return pnSecurity;
    }

    protected void addRowToPanel(JPanel panel, String labelText, JComponent component) {
        addRowToPanel(panel, labelText, component, null);
    }

    /**
     * A tooltip, when given, goes on both the label and the component. Rows appear in the order
     * they are added.
     */
    protected void addRowToPanel(JPanel panel, String labelText, JComponent component, String toolTip) {
        JLabel label = new JLabel(labelText);
        label.setPreferredSize(getDefaultSize());
        if (toolTip != null) {
            label.setToolTipText(toolTip);
            component.setToolTipText(toolTip);
        }
        panel.add(createRow(label, component), BorderLayout.NORTH);
    }
    /**
     * Creates a new tree on each call and stores it in the tree field. initImpactAnalysisTreeModel
     * then fills that tree.
     */
    private JPanel getImpactAnalysisPanel() {
		JPanel jPanel2 = createPage(IMPACT_ANALYSIS);
		tree = new JTree();
        // The large toggle count keeps a double click from expanding a node. The listener below
        // opens the node's object instead, or toggles the node itself when there is no object.
        tree.setToggleClickCount(50);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    TreePath tp = tree.getClosestPathForLocation(me.getPoint().x, me.getPoint().y);
                    Object node = tp.getLastPathComponent();
                    if(node instanceof ModelIdObjectSelection){
                        ModelIDObject ob = ((ModelIdObjectSelection)node).getObject();
                        if(ob != null){
                            me.consume();
                            ob.showPropertyDialog();
                        }else{
                            if(tree.isCollapsed(tp)){
                                tree.expandPath(tp);
                            }else{
                                tree.collapsePath(tp);
                            }
                            me.consume();
                        }
                        
                        
                    }
                }
            }
        });

		jPanel2.add(new JScrollPane(tree), java.awt.BorderLayout.CENTER);
		return jPanel2;
	}
    /**
     * Registers this dialog to hear tree expansion, and builds the model from the column found by
     * getColumn_forIA.
     */
    protected JTree initImpactAnalysisTreeModel() {
		tree.addTreeWillExpandListener(this);
		CompareTreeNavigationDesign keyTree = new CompareTreeNavigationDesign(new ImpA_Column(getColumn_forIA(), null, true), false);
		ImpactTreeRenderer cnr = new ImpactTreeRenderer();
		tree.setModel(keyTree);
        
		tree.setCellRenderer(cnr);
        return tree;

	}
    /**
     * When the column is in an optional FK and the allow-nulls box is cleared, the user must
     * confirm. The three UI-default integer fields are then checked in order, stopping at the
     * first bad one, and the superclass check runs last.
     */
    protected boolean canExit() {
        if (column.isInOptionalFK()){
            if (!chAllowNulls.isSelected()){
                if (
                        JOptionPane.showConfirmDialog(
                                Ide.getMainWindow(),
                                Messages.getString("ColumnPropertiesDialogEx.TheColumnBelongsToPptionalFK"),
                                Messages.getString("ColumnPropertiesDialogEx.ColumnInOptionalFK"),
                                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION
                        ) {
                    return false;
                }
            }
        }
        return containsInteger(tfDefaultFormDisplayWidth, FORM_DISPLAY_WIDTH)
                && containsInteger(tfDefaultFormMaximumWidth, FORM_MAXIMUM_WIDTH)
                && containsInteger(tfDefaultFormHeight, FORM_HEIGHT)
                && super.canExit();
    }
    
    /**
     * Accepts empty text or digits only, so "12" passes while "-3", "1.5" and " 7" fail. A failure
     * shows an error naming the field and moves focus to it.
     */
    protected boolean containsInteger(JTextField textField, String fieldName) {
        String text = textField.getText();
        if (!StringUtilities.isNotEmpty(text) || text.matches("\\d+")) {
            return true;
        }

        MessageDialogs.showErrorMessage(this, MessageFormat.format(Messages.getString("ColumnPropertiesDialogEx.InvalidInteger"), fieldName));
        textField.requestFocus();
        return false;
    }
	/**
	 * Looks the column up by its object ID in the design's column set. If it is not found there,
	 * the edited object is used.
	 */
	private Column getColumn_forIA(){
		Column oc = (Column) ((RelationalDesign)column.getDesignPart()).getColumnSet().getObjectByID(column.getObjectID());
		if(oc != null){
			return oc;
		}else{
			return column;
		}
	}
		/**
		 * Listens on the datatype button. Changing the button's text or enabled state, as well as
		 * hover and press, raises change events here.
		 */
		private class DatatypeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            cbScope.setEnabled(column.isReference());
            // Substitution applies to both structured and collection types.
            cbTypeSubstitution.setEnabled(((column.getDataType() instanceof StructuredType) ||
                    (column.getDataType() instanceof CollectionType)));
            // The button's hover and press also fire change events; the list is rebuilt only
            // when the datatype changed, so an unsaved scope choice is kept.
            if (column.getDataType() == scopeDataType && column.isReference() == scopeReference)
                return;
            scopeDataType = column.getDataType();
            scopeReference = column.isReference();
            cbScope.removeAllItems();
            if (column.isReference()) {
                // On a rebuild, the null entry is added only when the column currently has a
                // scope. initProperties always adds it.
                if (column.getScope() != null)
                    cbScope.addItem(null);
                StructuredType st = column.getStructuredType();
                for (Iterator i = ((RelationalDesign) column.getDesignPart()).getTableSet().iterator(); i.hasNext();) {
                    Table tab = (Table) i.next();
                    if (tab.isBST() &&
                            (st.isParentOf(tab.getBasedOnStructuredType())))
                        cbScope.addItem(tab);
                }
                cbScope.setSelectedItem(column.getScope());
            }
        }
    }

    /**
     * Table over subTypes and permittedTypes: column 0 shows whether each subtype is permitted,
     * and column 1 shows its name. fireTableDataChanged must be called after subTypes is replaced.
     */
    public class DataModel extends AbstractTableModel {

        public int getColumnCount() {
            return 2;
        }


        public int getRowCount() {
            return subTypes.size();
        }


        public String getColumnName(int columnIndex) {
            if (columnIndex == 0)
                return Messages.getString("ColumnPropertiesDialogEx.Permitted");
            else if (columnIndex == 1) {
                return Messages.getString("ColumnPropertiesDialogEx.Name");
            } else {
                return "";
            }
        }


        /**
         * Only the permitted check box can be edited, and only when the whole dialog is editable.
         */
        public boolean isCellEditable(int row, int col) {
            if (!isEditable())
                return false;
            if (col == 0) {
                return true;
            } else {
                return false;
            }
        }


        public Class getColumnClass(int columnIndex) {
            // The class comes from the first row's value, so column 0 reports Boolean and is drawn
            // as a check box.
            return getValueAt(0, columnIndex).getClass();
        }


        public Object getValueAt(int rowIndex, int columnIndex) {
            StructuredType st = (StructuredType) subTypes.get(rowIndex);
            if (columnIndex == 1) {
                return st.getName();

            } else if (columnIndex == 0) {
                return Boolean.valueOf(permittedTypes.contains(st));
            } else {
                return "";
            }
        }


        /**
         * Ticking adds the subtype once, with no duplicates, and clearing removes it. The name
         * column is read-only.
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            StructuredType st = (StructuredType) subTypes.get(rowIndex);
            if (columnIndex == 0) {
                Boolean b = (Boolean) value;
                if (b.booleanValue()) {
                    if (!permittedTypes.contains(st))
                        permittedTypes.add(st);
                } else {
                    permittedTypes.remove(st);
                }
            }
        }
    }

    /**
     * Applies the same enable rule as initProperties. Re-enabling the field does not bring back
     * text that an earlier disable cleared.
     */
    private class ExpressionEnableListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String type = (String) cbSourceType.getSelectedItem();
            if (!chComputed.isSelected() && (type == null || !(type.equalsIgnoreCase(ContainedObject.NLS_TYPE_DERIVED)
                    || type.equalsIgnoreCase(ContainedObject.NLS_TYPE_AGGREGATE)))) {
                tfFormulaDesc.setEnabled(false);
                tfFormulaDesc.setText(EMPTY_VALUE);
            } else {
                tfFormulaDesc.setEnabled(true);
            }
        }		
	}
    
    /**
     * An editing row or column of -1 means no cell is being edited. Otherwise the editor's value
     * is committed to the model.
     */
    private static void stopCellEditing(JTable table) {
        int col = table.getEditingColumn();
        int row = table.getEditingRow();
        if (col > -1 && row > -1) {
            table.getCellEditor(row, col).stopCellEditing();
        }
    }
	
}
