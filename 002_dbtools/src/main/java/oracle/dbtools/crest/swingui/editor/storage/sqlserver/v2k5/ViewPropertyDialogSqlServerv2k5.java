/*
 * A property dialog for a SQL Server view: it copies the view's values into Swing widgets, and
 * when the user commits it writes the edited values back. initGeneralView builds the General tab,
 * a vertical stack of combos plus the definition text area and a Permissions button. addTabs adds
 * an Extended Properties tab backed by ExtPropertiesModel. The constructor adds a second comment
 * area, then calls initProperties, which needs the combos, text areas and model to exist already.
 * setProperties reads them back, flattening each property row into a "name,value" string and
 * comparing the comments against the baselines captured in initProperties.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.PermissionsPropertiesDialogSqlServer;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

public class ViewPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
    /**
     * The storage object given to the constructor, cast to the view proxy; every read in
     * initProperties and every write in setProperties goes through this reference.
     */
    private TableViewProxySqlServer view;
    /**
     * Baseline comment taken from the underlying object in initProperties; setProperties only
     * stores the edited text as a change when it differs from this.
     */
    private String comment = ""; //$NON-NLS-1$
    /**
     * Baseline for the RDBMS comment, used the same way as comment.
     */
    private String commentInRDBMS = ""; //$NON-NLS-1$
    /**
     * Alias of the table's own ExtPropertiesModel, assigned in initAllExtProperties; it stays null
     * until addTabs has run.
     */
    private ExtPropertiesModel model;
    private JComboBox cbDatabase;
    private JComboBox cbOwner;
    private JComboBox cbCheckOption;
    private JComboBox cbEncryption;
    private JComboBox cbSchemaBinding;
    private JComboBox cbViewMetadata;//viewMetaData
    private JTextArea taStatement;
    private JPanel panelExtProperties;
    private JTable extProperties;
    private JButton bnAddProperty;
    private JButton bnRemoveProperty;
    private JButton bnPermissions;
    /**
     * Created on the first Permissions click and reused afterwards, so later openings show the
     * same dialog instance.
     */
    private PermissionsPropertiesDialogSqlServer dialog;
    private JTextArea taCommentsInRDBMS;
    private JScrollPane spCommentsInRDBMS;

    /**
     * Order matters here: the second comment area is added before pack() so that it is sized, and
     * initProperties runs last because it fills widgets that the earlier steps create.
     */
    public ViewPropertyDialogSqlServerv2k5(ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject) {
        super(appView, storageDesign, storageObject);
        view = (TableViewProxySqlServer) storageObject;

        setHeight(460);

        initCommentsView(190);

        initCommentsInRDBMS();

        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    /**
     * Adds a label and a wrapping text area to the comments panel, placed with the comments
     * panel's SpringLayout at x 10, y 210 and x 10, y 230.
     */
    private void initCommentsInRDBMS() {
        JLabel labelCommentsInRDBMS = new JLabel(Messages.getString("ViewPropertyDialogSqlServerv2k5.CommentsInRDBMS")); //$NON-NLS-1$
        comments.add(labelCommentsInRDBMS);
        setLabelConstraints(getCommentsLayout(), labelCommentsInRDBMS, 10, 210);

        taCommentsInRDBMS = new JTextArea();
        spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
        spCommentsInRDBMS.setPreferredSize(new Dimension(395, 190));
        spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        taCommentsInRDBMS.setLineWrap(true);

        comments.add(spCommentsInRDBMS);
        setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 230);
    }

    /**
     * Appends property rows and inserts comment text at offset 0 rather than replacing content, so
     * it expects freshly built, empty widgets.
     */
    public void initProperties() {
        initCaption(view.getName());
        tfName.setText(view.getName());

        taStatement.setText(view.getDefinition());
        // Selecting a database fires DatabaseListener, which refills cbOwner with that database's
        // schemas; the owner selection on the next line can only match after that refill.
        cbDatabase.setSelectedItem(view.getDataBase());
        cbOwner.setSelectedItem(view.getSchema());
        // The boolean check option maps to the YES/NO constants, whereas the next three settings
        // pass through translateYesNoForDisplay.
        if (view.getCheckOption()) {
            cbCheckOption.setSelectedItem(YES);
        } else {
            cbCheckOption.setSelectedItem(NO);
        }
        cbEncryption.setSelectedItem(translateYesNoForDisplay(view.getEncryption()));
        cbSchemaBinding.setSelectedItem(translateYesNoForDisplay(view.getSchemaBinding()));
        cbViewMetadata.setSelectedItem(translateYesNoForDisplay(view.getViewMetaData()));

        // The set is read as a flat sequence that alternates name and value, and the ++i consumes
        // the value, so each pass takes two entries; for example ["owner","dev","ver","2"] becomes
        // two rows. The set must hold an even number of entries.
        if (view.getExtPropsSet() != null) {
            Object[] propsArray = view.getExtPropsSet().toArray();
            for (int i = 0; i < propsArray.length; i++) {
                String name = (String) propsArray[i];
                String value = (String) propsArray[++i];

                Object[] row = new Object[2];
                row[0] = name;
                row[1] = value;
                model.addRow(row);
            }
        }

        // The baselines always come from the underlying object, while the displayed text prefers
        // the view's own pending comment when it is flagged as changed.
        comment = view.getObject().getComment();
        commentInRDBMS = view.getObject().getCommentInRDBMS();

        if (view.isCommentChanged()) {
            getCommentsList().insert(view.getComment(), 0);
        } else {
            getCommentsList().insert(comment, 0);
        }

        if (view.isCommentInRDBMSChanged())
            taCommentsInRDBMS.insert(view.getCommentInRDBMS(), 0);
        else
            taCommentsInRDBMS.insert(commentInRDBMS, 0);

    }

    /**
     * Writes every widget back into the view; nothing is written when view is null.
     */
    protected void setProperties() {
        if (view != null) {
            view.setName(tfName.getText());
            
            // The casts assume the combos hold the model's database and schema objects; an empty
            // owner list yields a null schema.
            view.setDataBase((DataBaseSqlServer)cbDatabase.getSelectedItem());
            view.setSchema((SchemaSqlServer)cbOwner.getSelectedItem());
            
            // Case is ignored in the comparison, so only a YES selection sets the check option;
            // any other value clears it.
            if(((String)cbCheckOption.getSelectedItem()).equalsIgnoreCase(YES)){
                view.setCheckOption(true);
            }else{
                view.setCheckOption(false);
            }
            
            view.setEncryption(translateYesNoForStorage((String) cbEncryption.getSelectedItem()));
            view.setSchemaBinding(translateYesNoForStorage((String)cbSchemaBinding.getSelectedItem()));
            view.setViewMetaData(translateYesNoForStorage((String)cbViewMetadata.getSelectedItem()));
            
            view.setDefinition(taStatement.getText());
            
            // The rows are gathered before view.clear() and are then re-added pair by pair through
            // setProps, name first and then value.
            Object[] rows = model.getRows();
            view.clear();
            String propName = null;
            String propValue = null;
            for (int i = 0; i < rows.length; i++) {
                Object row = rows[i];
                if (row instanceof String) {
                    // Splitting on commas means a name or value that contains a comma is cut
                    // apart: "a,b,c" stores name "a" and value "b". StringTokenizer skips empty
                    // tokens, so "key," yields one token and that row is not stored.
                    StringTokenizer stringTokenizer = new StringTokenizer(
                            row.toString(), ","); //$NON-NLS-1$
                    if (stringTokenizer.hasMoreTokens()) {
                        propName =  ((String) stringTokenizer.nextToken()).trim();
                    }
                    if (stringTokenizer.hasMoreTokens()) {
                        propValue =  ((String) stringTokenizer.nextToken()).trim();
                        
                        view.setProps(propName);
                        view.setProps(propValue);
                    }
                }
            }
            
            // We set a comment only if the user updated it
            String text = getCommentsList().getText();
            // The comparison ignores case, so typing "orders" over a baseline of "Orders" counts
            // as unchanged. Empty or unchanged text clears the view's comment and its changed
            // flag.
            if (StringUtilities.isNotEmpty(text) && !comment.equalsIgnoreCase(text)) {
                view.setComment(text);
                view.setCommentChanged(true);
            } else {
                view.setComment(""); //$NON-NLS-1$
                view.setCommentChanged(false);
            }

            String textRDBMS = taCommentsInRDBMS.getText();
            // Same rule as for the main comment, applied to the RDBMS comment against its own
            // baseline.
            if (StringUtilities.isNotEmpty(textRDBMS)
                    && !commentInRDBMS.equalsIgnoreCase(textRDBMS)) {
                view.setCommentInRDBMS(textRDBMS);
                view.setCommentInRDBMSChanged(true);
            } else {
                view.setCommentInRDBMS(""); //$NON-NLS-1$
                view.setCommentInRDBMSChanged(false);
            }
        }

    }

    /**
     * super runs first because each combo copies tfName's preferred size. The widgets are then
     * stacked at y 50, 80, 110, 140, 170, 200 and 230 in this call order.
     */
    protected void initGeneralView() {
        super.initGeneralView();
        initDataBase();
        initOwner();
        initCheckOption();
        initEncryption();
        initSchemaBinding();
        initViewMetadata();
        initStatement();
        initPermissionsButton();
    }

    /**
     * Only the extended-properties tab is added, and it also creates the model that initProperties
     * fills.
     */
    protected void addTabs() {
        initExtProperties();
    }

    protected SpringLayout getExtPropertiesLayout() {
        return (SpringLayout)panelExtProperties.getLayout();
    }
    
    private void initExtProperties() {
        initAllExtProperties();
        initExtPropertiesButtons();
    }

    /**
     * Both buttons follow isEditable, and they sit side by side at y 400 below the table, at x 5
     * and x 70.
     */
    private void initExtPropertiesButtons() {
        bnAddProperty = new JButton(Messages.getString("ViewPropertyDialogSqlServerv2k5.Add")); //$NON-NLS-1$
        bnAddProperty.setEnabled(isEditable());
        
        bnRemoveProperty = new JButton(Messages.getString("ViewPropertyDialogSqlServerv2k5.Remove")); //$NON-NLS-1$
        bnRemoveProperty.setEnabled(isEditable());

        bnAddProperty.addActionListener(new AddExtPropertyActionListener());
        panelExtProperties.add(bnAddProperty);
        setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 400);

        bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
        panelExtProperties.add(bnRemoveProperty);
        setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 70, 400);
        
        equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
    }

    private void initAllExtProperties() {
        // getExtPropertiesLayout casts this panel's layout, so the panel must keep a SpringLayout.
        // The scroll pane gets no constraints and stays at the layout origin.
        panelExtProperties = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ViewPropertyDialogSqlServerv2k5.ExtendedProperties"), panelExtProperties); //$NON-NLS-1$

        extProperties = new ExtProperties();
        // This client property makes the table stop editing when focus leaves it, so a cell still
        // being typed is in the model when setProperties reads it.
        extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
        extProperties.setPreferredScrollableViewportSize(new Dimension(416, 392));
        JScrollPane scrollPaneParam = new JScrollPane(extProperties);
        scrollPaneParam.setPreferredSize(new Dimension(416, 395));
        model = (ExtPropertiesModel)extProperties.getModel();
        setBG(extProperties);

        panelExtProperties.add(scrollPaneParam);
    }

    private void initDataBase() {
        JLabel nameLabel = new JLabel(Messages.getString("ViewPropertyDialogSqlServerv2k5.Database")); //$NON-NLS-1$
        general.add(nameLabel);
        
        // The listener is attached only after the combo is built with its items. cbOwner does not
        // exist until initOwner runs, so the automatic first selection must not reach
        // DatabaseListener.
        cbDatabase = new JComboBox(getStorageDesign().getDataBaseSet().toArray());
        cbDatabase.addActionListener(new DatabaseListener());
        setBG(cbDatabase);
        
        cbDatabase.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDatabase);

        setLabelConstraints(nameLabel, 50);
        setObjectConstraints(cbDatabase, 50);
    }
    
    private void initOwner() {
        JLabel nameLabel = new JLabel(Messages.getString("ViewPropertyDialogSqlServerv2k5.Owner")); //$NON-NLS-1$
        general.add(nameLabel);
        
        cbOwner = new JComboBox();
        setBG(cbOwner);
        
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);

        setLabelConstraints(nameLabel, 80);
        setObjectConstraints(cbOwner, 80);
    }
    
    private void initCheckOption() {
        JLabel checkLabel = new JLabel(Messages.getString("ViewPropertyDialogSqlServerv2k5.CheckOption")); //$NON-NLS-1$
        general.add(checkLabel);
     
        // YES_NO comes from the superclass, and the same array feeds the next three combos so that
        // translateYesNoForStorage can map their selections back.
        cbCheckOption = new JComboBox(YES_NO);
        setBG(cbCheckOption);
        
        cbCheckOption.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCheckOption);

        setLabelConstraints(checkLabel, 110);
        setObjectConstraints(cbCheckOption, 110);
    }
    
    private void initEncryption() {
        JLabel encrypLabel = new JLabel(Messages.getString("ViewPropertyDialogSqlServerv2k5.Encryption")); //$NON-NLS-1$
        general.add(encrypLabel);
     
        cbEncryption = new JComboBox(YES_NO);
        setBG(cbEncryption);
        
        cbEncryption.setPreferredSize(tfName.getPreferredSize());
        general.add(cbEncryption);

        setLabelConstraints(encrypLabel, 140);
        setObjectConstraints(cbEncryption, 140);
    }
    
    private void initSchemaBinding() {
        JLabel schemaLabel = new JLabel(Messages.getString("ViewPropertyDialogSqlServerv2k5.SchemaBinding")); //$NON-NLS-1$
        general.add(schemaLabel);
     
        cbSchemaBinding = new JComboBox(YES_NO);
        setBG(cbSchemaBinding);
        
        cbSchemaBinding.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSchemaBinding);

        setLabelConstraints(schemaLabel, 170);
        setObjectConstraints(cbSchemaBinding, 170);
    }
    
    private void initViewMetadata() {
        JLabel metadataLabel = new JLabel(Messages.getString("ViewPropertyDialogSqlServerv2k5.ViewMetadata")); //$NON-NLS-1$
        general.add(metadataLabel);
     
        cbViewMetadata = new JComboBox(YES_NO);
        setBG(cbViewMetadata);
        
        cbViewMetadata.setPreferredSize(tfName.getPreferredSize());
        general.add(cbViewMetadata);

        setLabelConstraints(metadataLabel, 200);
        setObjectConstraints(cbViewMetadata, 200);
    }
    
    /**
     * The label goes at y 230 and the wrapping definition area at x 10, y 250, 130 pixels tall.
     */
    private void initStatement() {
        JLabel sqlLabel = new JLabel(Messages.getString("ViewPropertyDialogSqlServerv2k5.Definition")); //$NON-NLS-1$
        general.add(sqlLabel);
        setLabelConstraints(sqlLabel, 230);
                
        taStatement = new JTextArea();
        JScrollPane spStatement = new JScrollPane(taStatement);
        spStatement.setPreferredSize(new Dimension(395, 130));
        spStatement.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        taStatement.setLineWrap(true);

        general.add(spStatement);
        setObjectConstraints(spStatement, 10, 250);
    }
    
    /**
     * The button opens PermissionsPropertiesDialogSqlServer for this view and is placed at x 270,
     * y 400.
     */
    private void initPermissionsButton() {
        bnPermissions = new JButton(Messages.getString("ViewPropertyDialogSqlServerv2k5.Permissions")); //$NON-NLS-1$
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16)); //$NON-NLS-1$
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions, 270, 400);
    }
    
    /**
     * Appends a blank name/value row, then selects its first cell and focuses the table so the
     * user can type the name straight away.
     */
    private class AddExtPropertyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent a) {
            model.addRow(new Object[] { "", "" }); //$NON-NLS-1$ //$NON-NLS-2$
            extProperties.updateUI();
            extProperties.changeSelection(model.getRowCount()-1, 0, false, false);
            extProperties.requestFocus();
        }
    }
    
    /**
     * Removes every selected row. The loop runs from the last index down, so removing a row never
     * shifts the indices still to be checked; with rows 1 and 2 selected, row 2 goes first and row
     * 1 stays valid.
     */
    private class RemoveExtPropertyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent a) {
            if (model.getRowCount() < 1)
                return;
                        
            for (int i = model.getRowCount() - 1; i >= 0; i--) {
                if (extProperties.isRowSelected(i))
                    model.removeRow(i);
            }
            extProperties.updateUI();
        }
    }   
    
    /**
     * Renders every cell as a left-aligned label with two leading spaces, uses the table's
     * selection colours when the cell is selected, and shows a null value as empty.
     */
    class ExtPropertiesCellRenderer extends JLabel implements
            TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object val,
                boolean isSet, boolean f, int r, int c) {
            setOpaque(true);
            if (isSet) {
                this.setBackground(table.getSelectionBackground());
                this.setForeground(table.getSelectionForeground());
            } else {
                this.setBackground(table.getBackground());
                this.setForeground(table.getForeground());
            }
            this.setHorizontalAlignment(SwingConstants.LEFT);
            this.setText(val == null ? "" : "  " + val.toString()); //$NON-NLS-1$ //$NON-NLS-2$

            return this;
        }
    }
    
    /**
     * A two-column table that creates its own ExtPropertiesModel, installs the padded renderer on
     * both columns and sets preferred widths of 50 and 150.
     */
    class ExtProperties extends JTable {
        ExtPropertiesModel dataModel;

        public ExtProperties() {
            dataModel = new ExtPropertiesModel();
            setModel(dataModel);

            TableColumnModel columnModel = getColumnModel();

            for (int col = 0; col < 2; col++) {
                TableColumn column = columnModel.getColumn(col);
                column.setCellRenderer(new ExtPropertiesCellRenderer());
            }

            initColumnSizes();
        }

        /**
         * Removes rows from the last index down, so each index is still valid when it is removed.
         */
        public void clearTable() {
            for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
                dataModel.removeRow(i);
            }
        }

        public JTableHeader getHeader() {
            return tableHeader;
        }

        private void initColumnSizes() {
            TableColumn column = null;
            Component comp = null;
            for (int i = 0; i < 2; i++) {
                column = getColumnModel().getColumn(i);
                comp = null;
                if (i == 0) {
                    column.setPreferredWidth(50);
                } else if (i == 1) {
                    column.setPreferredWidth(150);
                }
            }
        }
    }
    
    /**
     * Column names come from two message keys. Every cell is editable exactly when the dialog is
     * editable.
     */
    class ExtPropertiesModel extends DefaultTableModel {
        String[] cNames = {
                Messages.getString("ViewPropertyDialogSqlServerv2k5.PropertyName"), 
                Messages.getString("ViewPropertyDialogSqlServerv2k5.PropertyValue")}; //$NON-NLS-1$

        public boolean isCellEditable(int row, int column) {
            return isEditable();
        }

        public String getColumnName(int col) {
            return cNames[col];
        }

        public int getColumnCount() {
            return cNames.length;
        }

        /**
         * Returns 0 while no data vector is present, instead of dereferencing null.
         */
        public int getRowCount() {
            if (dataVector == null)
                return 0;
            else
                return dataVector.size();
        }
                
        /**
         * Swaps the backing vector directly without firing a model event, so the table is not told
         * about the change.
         */
        public void setData(Vector data) {
            dataVector = data;
        }

        public Vector getData() {
            return dataVector;
        }

        /**
         * Reports the class of the row-0 value, so it expects at least one row with a non-null
         * cell there; the rows added here hold Strings.
         */
        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }

        /**
         * The row count comes from the dialog's model field, which is this same instance once
         * initAllExtProperties has run.
         */
        public Object[] getColumnData(int column) {
            int length = model.getRowCount();
            Object[] nColumn = new Object[length];

            for (int i = 0; i < length; i++) {
                Object obj = getValueAt(i, column);
                nColumn[i] = obj;
            }
            
            return nColumn;
        }

        /**
         * Returns an array of nulls sized to the current row count.
         */
        public Object[] getPropertyNameColumn() {
            return new Object[model.getRowCount()];
        }
                
        /**
         * Joins each row as "name,value" for setProperties to split again; for example
         * ("owner","dev") becomes "owner,dev", and a null cell turns into the text "null".
         */
        public Object[] getRows() {
            int length = model.getRowCount();
            Object[] rows = new Object[length];
            
            for (int i = 0; i < length; i++) {
                String propName = (String) getValueAt(i, 0);
                String propType = (String) getValueAt(i, 1);
                
                rows[i] =  propName + "," + propType; //$NON-NLS-1$
            }
            
            return rows;
        }

        public Object[] getPropertyValueColumn() {
            int length = model.getRowCount();
            Object[] nColumn = new Object[length];

            for (int i = 0; i < length; i++) {
                Object obj = getValueAt(i, 2); // magic number!
                if (obj == null || ((String) obj).trim().equalsIgnoreCase(""))
                    continue;

                nColumn[i] = obj;
            }

            return nColumn;
        }

        /**
         * Passes each received change event on to this model's own listeners.
         */
        public void tableChanged(TableModelEvent e) {
            fireTableChanged(e);
        }
    }
    
    /**
     * When a database is chosen, replaces the owner list with that database's schemas; a null
     * selection leaves the current owners untouched.
     */
    private class DatabaseListener implements ActionListener{
        public void actionPerformed(ActionEvent actionevent) {
            DataBaseSqlServer dataBase = (DataBaseSqlServer) cbDatabase.getSelectedItem();
            
            if(dataBase != null){
                cbOwner.removeAllItems();
    
                for (Iterator i = dataBase.getSchemas().iterator(); i.hasNext();) { 
                    SchemaSqlServer schema = (SchemaSqlServer) i.next();
                    cbOwner.addItem(schema);
                }
            }
        }
    }
    
    /**
     * Builds the permissions dialog on first use, tied to this view and storage design, and shows
     * the same instance on every click.
     */
    private class PermissionsListener implements ActionListener {
        public void actionPerformed(ActionEvent a) {
            if (dialog == null)
                dialog = new PermissionsPropertiesDialogSqlServer(getAppView(), getStorageDesign(), view);

            dialog.show();
        }
    }
}
