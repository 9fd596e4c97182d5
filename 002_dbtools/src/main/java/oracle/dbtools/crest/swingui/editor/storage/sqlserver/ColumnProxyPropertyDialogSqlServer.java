/*
 * Builds a property dialog for a column storage proxy. Its General tab shows read-only data type,
 * key and null status, and editable fields for default value or default object, identity settings,
 * row GUID flag, computed formula and collation. An Extended Properties tab holds a two-column
 * name/value table. initProperties copies values from the proxy and its underlying relational
 * Column into the widgets, and setProperties writes them back. Snapshots taken in initProperties
 * let setProperties set the proxy's "changed" flags only for edited identity, computed, formula
 * and comment values. Three checkbox listeners keep default, identity and computed apart by
 * enabling and disabling each other.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.ColumnProxySqlServerv2k;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.JNumericField;
import oracle.dbtools.crest.util.string.StringUtilities;

public class ColumnProxyPropertyDialogSqlServer extends
        AbstractSqlServerPropertyDialog {
    /**
     * Digit limit handed to the JNumericField that holds the identity seed.
     */
    private final static int MAX_DIGITS = 31; 

    /**
     * The edited storage object, cast once in the constructor; every read in initProperties and
     * every write in setProperties goes through it.
     */
    private ColumnProxySqlServerv2k column;

    /**
     * Comment of the underlying design object, captured in initProperties; setProperties compares
     * the edited text against it.
     */
    private String comment = "";

    /**
     * Database comment of the underlying design object, captured the same way as comment.
     */
    private String commentInRDBMS = "";

    private JTextField tfDataType;

    private JTextField tfBelongsToPK;

    private JTextField tfNullsAllowed;

    private JTextField tfDefaultValue;

    private JTextField tfFormula;

    /**
     * Formula as loaded; setProperties flags a formula change only when the text field differs
     * from it.
     */
    private String formula = "";

    private JTextField tfCollation;

    private JTextField tfIdentitySeed;

    private JIntegerField ifIdentityIncrement;

    private JCheckBox chbDefineDefault;

    private JCheckBox chbAsIdentity;

    private JCheckBox chbComputed;

    /**
     * Computed state as loaded; setProperties flags a change only when the checkbox differs from
     * it.
     */
    private boolean computed = false;

    private JComboBox cbDefaultObject;

    private JComboBox cbIdentityForReplication;

    private JComboBox cbRowGuidCol;

    /**
     * Table model of extProperties, taken from the table in initAllExtProperties; initProperties
     * adds rows to it and setProperties reads them back.
     */
    private ExtPropertiesModel model;

    private JPanel panelExtProperties;

    private JTable extProperties;

    private javax.swing.JButton bnAddProperty;

    private javax.swing.JButton bnRemoveProperty;

    /**
     * Identity seed read from the underlying Column, not the proxy, in
     * initColumnIdentityProperties.
     */
    private String startWith;

    /**
     * Identity increment from the underlying Column; compared with ifIdentityIncrement when
     * saving.
     */
    private Integer incrementBy;

    /**
     * Identity flag from the underlying Column; setColumnIdentityProperties compares the checkbox
     * against it.
     */
    private boolean asIdentity;

    public ColumnProxyPropertyDialogSqlServer(ApplicationView view,
            StorageDesign design, StorageObject object) {
        super(view, design, object);

        // Throws ClassCastException if the object is not a ColumnProxySqlServerv2k.
        column = (ColumnProxySqlServerv2k) object;

        setHeight(520);

        // Both comment views get width 220 before pack sizes the dialog.
        initCommentsView(220);
        initCommentsInRDBMS(220);
        pack();
        CommonUtil.centerOnScreen(this);

        // Runs last because it fills widgets built by initGeneralView and addTabs; calling it
        // before they exist would dereference null fields.
        initProperties();

    }

    public String getCaption() {
        return Messages
                .getString("ColumnProxyPropertyDialogSqlServer.ColumnProperties"); //$NON-NLS-1$
    }

    /**
     * Each init step adds a label and widget at a fixed y offset, mostly 30 pixels apart.
     * initDataType must run before the combo steps, because they copy tfDataType's preferred size.
     */
    protected void initGeneralView() {
        super.initGeneralView();

        initDataType();
        initBelongsToPK();
        initNullsAllowed();
        initDefineDefault();
        initDefaultValue();
        initDefaultObject();
        initAsIdentity();
        initIdentitySeed();
        initIdentityIncrement();
        initIdentityForReplication();
        initRowGuidCol();
        initComputed();
        initFormula();
        initCollation();
    }

    private void initDataType() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.DataType")); //$NON-NLS-1$
        general.add(label);
        tfDataType = new JTextField("", 26); //$NON-NLS-1$
        // Shown disabled because it only displays the column's data type; setProperties never
        // reads it.
        tfDataType.setEnabled(false);
        general.add(tfDataType);

        setLabelConstraints(label, 50);
        setObjectConstraints(tfDataType, 50);
    }

    private void initBelongsToPK() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.BelongsToPK")); //$NON-NLS-1$
        general.add(label);
        tfBelongsToPK = new JTextField("", 26); //$NON-NLS-1$
        tfBelongsToPK.setEnabled(false);
        general.add(tfBelongsToPK);

        setLabelConstraints(label, 80);
        setObjectConstraints(tfBelongsToPK, 80);
    }

    private void initNullsAllowed() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.NullsAllowed")); //$NON-NLS-1$
        general.add(label);
        tfNullsAllowed = new JTextField("", 26); //$NON-NLS-1$
        tfNullsAllowed.setEnabled(false);
        general.add(tfNullsAllowed);

        setLabelConstraints(label, 110);
        setObjectConstraints(tfNullsAllowed, 110);
    }

    private void initRowGuidCol() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.ROWGIUDCOL")); //$NON-NLS-1$
        general.add(label);
        // YES_NO supplies the choices; matching tfDataType's preferred size keeps the combo the
        // same width as the text fields above it.
        cbRowGuidCol = new JComboBox(YES_NO);
        setBG(cbRowGuidCol);
        cbRowGuidCol.setPreferredSize(tfDataType.getPreferredSize());
        general.add(cbRowGuidCol);

        setLabelConstraints(label, 140);
        setObjectConstraints(cbRowGuidCol, 140);
    }

    private void initDefineDefault() {
        chbDefineDefault = new JCheckBox(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.UseDefaultObject")); //$NON-NLS-1$
        // DefaultListener toggles the default value field, default object combo, identity and
        // computed checkboxes whenever this box is clicked.
        chbDefineDefault.addActionListener(new DefaultListener());
        general.add(chbDefineDefault);

        // Checkboxes use the x, y overload at x 8 instead of the label-column layout, so they span
        // the row on their own.
        setObjectConstraints(chbDefineDefault, 8, 170);
    }

    private void initDefaultValue() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.DefaultValue")); //$NON-NLS-1$
        general.add(label);
        tfDefaultValue = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfDefaultValue);

        setLabelConstraints(label, 200);
        setObjectConstraints(tfDefaultValue, 200);
    }

    private void initDefaultObject() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.DefaultObject")); //$NON-NLS-1$
        general.add(label);
        cbDefaultObject = new JComboBox();
        setBG(cbDefaultObject);
        cbDefaultObject.setPreferredSize(tfDataType.getPreferredSize());
        general.add(cbDefaultObject);

        setLabelConstraints(label, 230);
        setObjectConstraints(cbDefaultObject, 230);
    }

    private void initAsIdentity() {
        chbAsIdentity = new JCheckBox(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.AsIdentity")); //$NON-NLS-1$
        chbAsIdentity.addActionListener(new IdentityListener());
        general.add(chbAsIdentity);

        setObjectConstraints(chbAsIdentity, 8, 270);
    }

    private void initIdentitySeed() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.IdentitySeed")); //$NON-NLS-1$
        general.add(label);
        // Declared as a JTextField, so the seed is read and written as text, unlike the increment,
        // which is handled as an Integer.
        tfIdentitySeed = new JNumericField(MAX_DIGITS,  26);
        general.add(tfIdentitySeed);

        setLabelConstraints(label, 300);
        setObjectConstraints(tfIdentitySeed, 300);
    }

    private void initIdentityIncrement() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.IdentityIncrement")); //$NON-NLS-1$
        general.add(label);
        // Starts at 0; setProperties reads it back through getIntValue.
        ifIdentityIncrement = new JIntegerField(0, 26);
        general.add(ifIdentityIncrement);

        setLabelConstraints(label, 330);
        setObjectConstraints(ifIdentityIncrement, 330);
    }

    private void initIdentityForReplication() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.IdentityForRepl")); //$NON-NLS-1$
        general.add(label);
        cbIdentityForReplication = new JComboBox(YES_NO);
        setBG(cbIdentityForReplication);
        cbIdentityForReplication.setPreferredSize(tfDataType
                .getPreferredSize());
        general.add(cbIdentityForReplication);

        setLabelConstraints(label, 360);
        setObjectConstraints(cbIdentityForReplication, 360);
    }

    private void initComputed() {
        chbComputed = new JCheckBox(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.Computed")); //$NON-NLS-1$
        chbComputed.addActionListener(new ComputedListener());
        general.add(chbComputed);

        setObjectConstraints(chbComputed, 8, 390);
    }

    private void initFormula() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.Formula")); //$NON-NLS-1$
        general.add(label);
        tfFormula = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfFormula);

        setLabelConstraints(label, 420);
        setObjectConstraints(tfFormula, 420);
    }

    private void initCollation() {
        JLabel label = new JLabel(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.Collation")); //$NON-NLS-1$
        general.add(label);
        tfCollation = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfCollation);

        setLabelConstraints(label, 450);
        setObjectConstraints(tfCollation, 450);
    }

    /**
     * Only the Extended Properties tab is added here.
     */
    protected void addTabs() {
        initExtProperties();
    }

    /**
     * Valid only after initAllExtProperties has created panelExtProperties with its SpringLayout.
     */
    protected SpringLayout getExtPropertiesLayout() {
        return (SpringLayout) panelExtProperties.getLayout();
    }

    /**
     * The panel and table must exist before the buttons are added to the panel.
     */
    private void initExtProperties() {
        initAllExtProperties();
        initExtPropertiesButtons();
    }

    private void initExtPropertiesButtons() {
        bnAddProperty = new javax.swing.JButton(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.Add")); //$NON-NLS-1$
        // Buttons follow the dialog's editability, which also gates cell editing in
        // ExtPropertiesModel.
        bnAddProperty.setEnabled(isEditable());
        bnRemoveProperty = new javax.swing.JButton(
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.Remove")); //$NON-NLS-1$
        bnRemoveProperty.setEnabled(isEditable());

        bnAddProperty.addActionListener(new AddExtPropertyActionListener());
        panelExtProperties.add(bnAddProperty);
        // Placed at y 463, below the scroll pane whose preferred height is 459; Add at x 5 and
        // Remove at x 70.
        setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 463);

        bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
        panelExtProperties.add(bnRemoveProperty);
        setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 70,
                463);
        equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
    }

    private void initAllExtProperties() {
        panelExtProperties = new JPanel(new SpringLayout());

        getPane()
                .addTab(
                        Messages
                                .getString("ColumnProxyPropertyDialogSqlServer.ExtendedProperties"), panelExtProperties); //$NON-NLS-1$

        // ExtProperties creates its own ExtPropertiesModel, which is cast back and stored in model
        // below.
        extProperties = new ExtProperties();
        // This JTable client property stops a cell edit when focus leaves the table, so a value
        // still being typed is stored in the model before getRows reads it.
        extProperties.putClientProperty("terminateEditOnFocusLost", //$NON-NLS-1$
                Boolean.TRUE);
        extProperties.setPreferredScrollableViewportSize(new java.awt.Dimension(416,457)); 

        JScrollPane scrollpane = new JScrollPane(extProperties);
        scrollpane.setPreferredSize(new Dimension(416, 459));

        model = (ExtPropertiesModel) extProperties.getModel();

        setBG(extProperties);
        panelExtProperties.add(scrollpane);
    }

    /**
     * Requires the widgets to exist. Values come from the proxy, except that identity and comments
     * fall back to the underlying design object when the proxy has no change recorded.
     */
    public void initProperties() {

        initCaption(column.getName());
        tfName.setText(column.getName());
        tfDataType.setText(column.getDatatypeString());

        // The boolean column flags are shown as the YES or NO strings.
        tfBelongsToPK.setText(column.belongsToPK() ? YES : NO);
        tfNullsAllowed.setText(column.getNullsAllowed() ? YES : NO);
        tfDefaultValue.setText(column.getDefaultValue());

        chbDefineDefault.setSelected(column.getDefineDefault());
        // Enabled when a default is already defined, or when the column is neither identity nor
        // computed; for example, an identity column without a defined default gets a disabled
        // checkbox.
        chbDefineDefault.setEnabled(column.getDefineDefault()
                || !column.getAsIdentity() && !column.getComputed());

        // The literal default value and the default object are opposite choices, so exactly one of
        // the two widgets is enabled.
        tfDefaultValue.setEnabled(!column.getDefineDefault());
        cbDefaultObject.setEnabled(column.getDefineDefault());

        // When the table proxy has a database, each item of the collection returned by getChild(2)
        // is cast to DefaultSqlServer and offered; with no database the combo stays empty.
        if (column.getTableProxy().getDatabase() != null) {
            for (Iterator iter = ((StorageObjectCollection) column
                    .getTableProxy().getDatabase().getChild(2)).iterator(); iter
                    .hasNext();) {
                DefaultSqlServer sp = (DefaultSqlServer) iter.next();
                cbDefaultObject.addItem(sp);
            }
        }

        // The default object is selected after the combo is filled, because JComboBox only
        // accepts a selection that is already in its list.
        cbDefaultObject.setSelectedItem(column.getDefaultObject());
        
        // Identity widgets are filled separately because they read snapshots from the underlying
        // Column as well as the proxy.
        initColumnIdentityProperties();
        
        // The stored value goes through translateYesNoForDisplay so it matches one of the YES_NO
        // entries.
        cbRowGuidCol.setSelectedItem(translateYesNoForDisplay(column
                .getRowGuidCol()));

        // The row GUID choice is editable only for a uniqueidentifier column (case-insensitive)
        // when existRowGuidColUniqueID(column) is false; otherwise it stays visible but disabled,
        // and setProperties still writes its selection back.
        if (column.getDataTypeName().equalsIgnoreCase("uniqueidentifier") //$NON-NLS-1$
                && !column.getTableProxy().existRowGuidColUniqueID(column)) {
            cbRowGuidCol.setEnabled(true);
        } else {
            cbRowGuidCol.setEnabled(false);
        }

        // Snapshot used by setProperties to decide whether the computed flag was edited.
        computed = column.getComputed();
        chbComputed.setSelected(computed);
        // Same rule as the default checkbox: enabled when already computed, or when neither a
        // default nor identity is set.
        chbComputed.setEnabled(computed || !column.getDefineDefault()
                && !column.getAsIdentity());

        formula = column.getFormula();
        tfFormula.setText(formula);

        tfCollation.setText(column.getCollation());

        // The stored set is a flat list of alternating names and values, so z advances twice per
        // pair; for example [owner, dev, tier, 2] yields rows (owner, dev) and (tier, 2).
        if (column.getExtPropsSet() != null) {
            String name, value;
            Object[] tempp = column.getExtPropsSet().toArray();
            for (int z = 0; z < tempp.length; z++) {
                name = (String) tempp[z];
                // Here assumes that name and value come together
                z++;
                value = (String) tempp[z];

                Object[] tempObject = new Object[2];
                tempObject[0] = name;
                tempObject[1] = value;
                model.addRow(tempObject);
            }
        }

        // The snapshot always holds the design object's comment, while the list shows the proxy's
        // own comment when it has been changed.
        this.comment = column.getObject().getComment();
        this.commentInRDBMS = column.getObject().getCommentInRDBMS();
        if (column.isCommentChanged()) {
            getCommentsList().insert(column.getComment(), 0);
        } else {
            getCommentsList().insert(comment, 0);
        }
        
        if (column.isCommentInRDBMSChanged()) {
            getCommentsInRDBMSList().insert(column.getCommentInRDBMS(), 0);
        } else {
            getCommentsInRDBMSList().insert(commentInRDBMS, 0);
        }
    }
    
    /**
     * A proxy value is shown when its changed flag is set; otherwise the underlying Column's value
     * is shown, for the flag, seed and increment alike.
     */
    protected void initColumnIdentityProperties() {
        Column obj = (Column) column.getObject();
        startWith = obj.getAutoIncrementStartWith();
        incrementBy = obj.getAutoIncrementIncrementBy();
        asIdentity = obj.isIdentityColumn();
        if (column.isAsIdentityChanged()) {
            chbAsIdentity.setSelected(column.getAsIdentity());
            // Enabled if identity is on, or if neither a default nor a computed formula is set.
            chbAsIdentity.setEnabled(column.getAsIdentity()
                    || !column.getDefineDefault() && !column.getComputed());
        } else {
            chbAsIdentity.setSelected(asIdentity);
            chbAsIdentity.setEnabled(asIdentity || !column.getDefineDefault()
                    && !column.getComputed());
        }
        // With no proxy override and no identity in the design, the checkbox is disabled,
        // overriding the enablement just set.
        if (!column.isAsIdentityChanged() && !asIdentity) {
            chbAsIdentity.setEnabled(false);
        }
        if (column.isStartWithChanged()) {
            tfIdentitySeed.setText(column.getIdentitySeed());
        } else {
            tfIdentitySeed.setText(startWith);
        }
        if (column.isIncrementByChanged()) {
            ifIdentityIncrement.setValue(column.getIdentityIncrement());
        } else {
            ifIdentityIncrement.setValue(incrementBy);
        }
        cbIdentityForReplication
                .setSelectedItem(translateYesNoForDisplay(column
                        .getIdentityForReplication()));

        // The identity detail widgets follow the proxy's identity flag here; afterwards
        // IdentityListener ties them to the checkbox.
        tfIdentitySeed.setEnabled(column.getAsIdentity());
        ifIdentityIncrement.setEnabled(column.getAsIdentity());
        cbIdentityForReplication.setEnabled(column.getAsIdentity());
    }

    /**
     * Writes every widget back to the proxy. Identity, computed, formula and comment values are
     * compared with the snapshots from initProperties, so their changed flags mark real edits
     * only.
     */
    protected void setProperties() {

        if (column != null) {
            column.setName(tfName.getText());

            // Default value and default object are both stored whatever the checkbox state; the
            // flag records which one applies.
            column.setDefineDefault(chbDefineDefault.isSelected());
            column.setDefaultValue(tfDefaultValue.getText());

            column.setDefaultObject((DefaultSqlServer) cbDefaultObject
                    .getSelectedItem());

            setColumnIdentityProperties();

            column.setRowGuidCol(translateYesNoForStorage((String) cbRowGuidCol
                    .getSelectedItem()));

            // Computed and formula only ever set their changed flag here; it is never cleared when
            // they match the snapshot.
            if (chbComputed.isSelected() != computed) {
                column.setComputed(chbComputed.isSelected());
                column.setComputedChanged(true);
            }

            if (!tfFormula.getText().equals(formula)) {
                column.setFormula(tfFormula.getText());
                column.setFormulaChanged(true);
            }

            column.setCollation(tfCollation.getText());

            // Extended properties
            Object[] tempAdded = model.getRows();
            Object tempListElement;
            // The proxy's properties are cleared first; each table row is then re-added as a name
            // followed by a value through setProps.
            column.clear();
            String tempName = null;
            String tempValue = null;
            for (int x = 0; x < tempAdded.length; x++) {
                tempListElement = tempAdded[x];
                if (tempListElement instanceof String) {
                    // getRows gives "name,value" strings; for example the row (owner, dev) arrives
                    // as "owner,dev" and is stored as setProps("owner") then setProps("dev"). A
                    // row with an empty value yields one token and is not stored.
                    StringTokenizer st = new StringTokenizer(tempListElement
                            .toString(), ","); //$NON-NLS-1$
                    if (st.hasMoreTokens())
                        tempName = st.nextToken().trim();
                    if (st.hasMoreTokens()) {
                        tempValue = st.nextToken().trim();
                        column.setProps(tempName);
                        column.setProps(tempValue);
                    }
                }
            }

            // A non-empty comment that differs from the design comment is stored as an override;
            // otherwise the override is cleared, so retyping the original text drops it.
            String newComment = getCommentsList().getText();
            if (StringUtilities.isNotEmpty(newComment)
                    && !comment.equals(newComment)) {
                column.setComment(newComment);
                column.setCommentChanged(true);
            } else {
                column.setComment("");
                column.setCommentChanged(false);
            }
            // Same rule for the database comment, read directly from taCommentsInRDBMS.
            String newCommentInRDBMS = taCommentsInRDBMS.getText();
            if (StringUtilities.isNotEmpty(newCommentInRDBMS) && !commentInRDBMS.equals(newCommentInRDBMS)) {
                column.setCommentInRDBMS(newCommentInRDBMS);
                column.setCommentInRDBMSChanged(true);
            } else {
                column.setCommentInRDBMS("");
                column.setCommentInRDBMSChanged(false);
            }
        }
    }
    
    /**
     * Each identity value is compared against the underlying Column's snapshot, and the changed
     * flag is set or cleared to match, so reverting an edit clears its flag.
     */
    private void setColumnIdentityProperties() {
        if (asIdentity != chbAsIdentity.isSelected()) {
            column.setAsIdentity(chbAsIdentity.isSelected());
            column.setAsIdentityChanged(true);
        } else {
            column.setAsIdentityChanged(false);
        }
        
        // notEquals compares the snapshot with the field's current content; the seed is stored as
        // text.
        if (notEquals(startWith, tfIdentitySeed)) {
            column.setIdentitySeed(tfIdentitySeed.getText());
            column.setStartWithChanged(true);
        } else {
            column.setStartWithChanged(false);
        }
        
        if (notEquals(incrementBy, ifIdentityIncrement)) {
            column.setIdentityIncrement(ifIdentityIncrement.getIntValue());
            column.setIncrementByChanged(true);
        } else {
            column.setIncrementByChanged(false);
        }
        
        // Replication setting is written every time, with no changed flag.
        column.setIdentityForReplication(translateYesNoForStorage((String) cbIdentityForReplication
                .getSelectedItem()));
    }
    
    /**
     * Removes every selected row. It walks from the last row down so that a removal does not shift
     * rows not yet checked; with rows 1 and 2 selected out of 0 to 3, row 2 goes first, then row
     * 1.
     */
    private class RemoveExtPropertyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int temp;
            if (model.getRowCount() >= 1) {
                temp = model.getRowCount() - 1;
                for (int i = temp; i >= 0; i--) {
                    if (extProperties.isRowSelected(i))
                        model.removeRow(i);
                }
                extProperties.updateUI();
            }
        }
    }

    /**
     * Appends a blank name/value row, selects its name cell and focuses the table so typing starts
     * there.
     */
    private class AddExtPropertyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            model.addRow(new Object[] { "", "" });
            extProperties.updateUI();
            extProperties
                    .changeSelection(model.getRowCount() - 1, 0, false, false);
            extProperties.requestFocus();
        }
    }

    /**
     * Paints each cell as an opaque label using the table's selection or normal colours. Text is
     * left aligned with two leading spaces, and a null value shows as empty.
     */
    class ExtPropertiesCellRenderer extends JLabel implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table,
                java.lang.Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            setOpaque(true);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }

            setHorizontalAlignment(SwingConstants.LEFT);
            setText(value == null ? "" : "  " + value.toString());
            return this;
        }
    }

    /**
     * Table that builds its own ExtPropertiesModel, installs the custom renderer on both columns
     * and sets preferred widths of 50 and 150.
     */
    class ExtProperties extends JTable {
        ExtPropertiesModel dataModel;

        public ExtProperties() {

            dataModel = new ExtPropertiesModel();
            // setModel builds the column model from the model's two column names, so getColumn(0)
            // and getColumn(1) exist for the loop below.
            setModel(dataModel);

            TableColumnModel modelColumns = getColumnModel();

            for (int x = 0; x < 2; x++) {
                TableColumn tableColumn = modelColumns.getColumn(x);
                tableColumn
                        .setCellRenderer(new ExtPropertiesCellRenderer());
            }

            initColumnSizes();
        }

        /**
         * Removes rows from last to first so indexes stay valid while deleting.
         */
        public void clearTable() {
            for (int i = dataModel.getRowCount() - 1; i > -1; i--)
                dataModel.removeRow(i);
        }

        public JTableHeader getHeader() {
            return tableHeader;
        }

        private void initColumnSizes() {
            TableColumn column = null;
            for (int i = 0; i < 2; i++) {
                column = getColumnModel().getColumn(i);
                if (i == 0) {
                    column.setPreferredWidth(50);
                } else if (i == 1) {
                    column.setPreferredWidth(150);
                }
            }
        }
    }

    /**
     * Two-column model whose headers come from cNames; editability follows the dialog's
     * isEditable, so a read-only dialog blocks every cell.
     */
    class ExtPropertiesModel extends DefaultTableModel {
        String[] cNames = {
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.PropertyName"), //$NON-NLS-1$
                Messages
                        .getString("ColumnProxyPropertyDialogSqlServer.PropertyValue") }; //$NON-NLS-1$

        public boolean isCellEditable(int row, int column) {
            return isEditable();
        }

        public String getColumnName(int index) {
            return cNames[index];
        }

        public int getColumnCount() {
            return cNames.length;
        }

        /**
         * Returns 0 when dataVector is null, for example after setData(null).
         */
        public int getRowCount() {
            if (dataVector == null) {
                return 0;
            }
            return dataVector.size();
        }

        /**
         * Replaces the row vector directly, without firing a table event.
         */
        public void setData(Vector newData) {
            dataVector = newData;
        }

        public Vector getData() {
            return dataVector;
        }

        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

        /**
         * Row count comes from the dialog's model field, which refers to this same instance once
         * initAllExtProperties has run.
         */
        public Object[] getColumnData(int col) {
            int rows = model.getRowCount();
            Object[] temp = new Object[rows];

            for (int r = 0; r < rows; r++)
                temp[r] = getValueAt(r, col);
            return temp;
        }

        public Object[] getPropertyNameColumn() {
            Object[] temp = new Object[model.getRowCount()];
            return temp;
        }

        /**
         * Joins each row as name, comma, value; for example (owner, dev) becomes "owner,dev".
         * setProperties splits these strings on the comma again.
         */
        public Object[] getRows() {
            int rows = model.getRowCount();
            Object[] temp = new Object[rows];
            String name = null;
            String value = null;
            for (int r = 0; r < rows; r++) {

                name = (String) getValueAt(r, 0);
                value = (String) getValueAt(r, 1);

                temp[r] = name + "," + value; //$NON-NLS-1$
            }
            return temp;
        }

        public Object[] getPropertyValueColumn() {
            int rows = model.getRowCount();
            Object[] temp = new Object[rows];
            for (int r = 0; r < rows; r++) {
                if ((getValueAt(r, 2) != null)
                        && (!((String) getValueAt(r, 2)).trim()
                                .equalsIgnoreCase(""))) { //$NON-NLS-1$
                    temp[r] = getValueAt(r, 2);
                }
            }
            return temp;
        }

        /**
         * Passes the incoming event on to this model's own listeners through fireTableChanged.
         */
        public void tableChanged(TableModelEvent e) {
            this.fireTableChanged(e);
        }
    }

    /**
     * Selecting computed disables the default and identity checkboxes; clearing it re-enables
     * both, regardless of their own states.
     */
    private class ComputedListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            chbDefineDefault.setEnabled(!chbComputed.isSelected());
            chbAsIdentity.setEnabled(!chbComputed.isSelected());
        }
    }

    /**
     * Identity on enables seed, increment and replication, and disables the default and computed
     * checkboxes; turning it off reverses all five.
     */
    private class IdentityListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            tfIdentitySeed.setEnabled(chbAsIdentity.isSelected());
            ifIdentityIncrement.setEnabled(chbAsIdentity.isSelected());
            cbIdentityForReplication.setEnabled(chbAsIdentity.isSelected());
            chbDefineDefault.setEnabled(!chbAsIdentity.isSelected());
            chbComputed.setEnabled(!chbAsIdentity.isSelected());
        }
    }

    /**
     * Defining a default swaps the value field for the object combo and disables identity and
     * computed; clearing it reverses these.
     */
    private class DefaultListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            tfDefaultValue.setEnabled(!chbDefineDefault.isSelected());
            cbDefaultObject.setEnabled(chbDefineDefault.isSelected());
            chbAsIdentity.setEnabled(!chbDefineDefault.isSelected());
            chbComputed.setEnabled(!chbDefineDefault.isSelected());
        }
    }

}
