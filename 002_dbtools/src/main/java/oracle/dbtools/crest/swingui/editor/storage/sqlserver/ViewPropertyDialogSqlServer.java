/*
 * A Swing property dialog that edits one SQL Server view, holding it as a TableViewProxySqlServer,
 * across a General tab, an Extended Properties tab and a Comments tab, plus a separate permissions
 * dialog. The constructor builds the comment widgets, sizes and centres the window, then calls
 * initProperties, which copies the view's values into the widgets. setProperties copies them back
 * into the view. Extended properties travel as a flat set of alternating name and value entries on
 * the view and as two-column rows in ExtPropertiesModel in the dialog. The stored comments are
 * kept in fields as a baseline for deciding whether the user changed them.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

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
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

public class ViewPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

    /**
     * The object being edited, cast from the storageObject passed to the constructor, so the
     * dialog expects a TableViewProxySqlServer there.
     */
    private TableViewProxySqlServer view;
    /**
     * Comment stored on the underlying object when the dialog loaded; setProperties compares the
     * edited text against it to decide whether the comment changed.
     */
    private String comment = "";
    /**
     * Same baseline as comment, for the RDBMS comment tab.
     */
    private String commentInRDBMS = "";
    
    /* - - - - - - - - - - General Tab - - - - - - - - - - */

    private ExtPropertiesModel  model;
    //Tab General
    private JComboBox cbDatabase;
    private JComboBox cbOwner;
    private JComboBox cbCheckOption;
    private JComboBox cbEncryption;
    private JComboBox cbSchemaBinding;
    private JComboBox cbViewMetadata;
    private JTextArea taStatement;
    
    //Tab Extended Properties
    private JPanel panelExtProperties;
    private JTable extProperties;
    private JButton bnAddProperty;
    private JButton bnRemoveProperty;
    
    //Tab Permissions
    private JButton bnPermissions;
    /**
     * Permissions dialog, created on the first Permissions click and reused afterwards.
     */
    private PermissionsPropertiesDialogSqlServer dialog;
    
    //Tab Comments
    private JTextArea taCommentsInRDBMS;
    private JScrollPane spCommentsInRDBMS;
    
    //constructor
    public ViewPropertyDialogSqlServer(ApplicationView aView, StorageDesign storageDesign, StorageObject storageObject) {
        super(aView, storageDesign, storageObject);
        
        //storageObject = view
        this.view = (TableViewProxySqlServer) storageObject;
        
        // The height is set before pack and centring so that the window is placed using its final
        // size.
        this.setHeight(460);
        
        // The comments view is built with height 190, and initCommentsInRDBMS then places its own
        // label at 210, just below that area.
        this.initCommentsView(190);
        this.initCommentsInRDBMS();
        
        this.pack();
        CommonUtil.centerOnScreen(this);
        
        // Runs last because it writes into the combo boxes, text areas and table model, which must
        // already exist; it dereferences them without null checks.
        this.initProperties();
    }
    
    /* - - - - - - - - - - Initialising - - - - - - - - - - */
    
    /**
     * Initialising Comments in Data Base Tab.
     */
    private void initCommentsInRDBMS() {
        JLabel label = new JLabel(Messages.getString("ViewPropertyDialogSqlServer.CommentsInRDBMS"));
        comments.add(label);
        // Label at offset 10/210 and text area at 10/230 on the comments layout, so the RDBMS
        // comment sits under the ordinary comment area.
        this.setLabelConstraints(this.getCommentsLayout(),label,10,210);

        taCommentsInRDBMS = new JTextArea();
        spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
        spCommentsInRDBMS.setPreferredSize(new Dimension(395, 190));
        spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        // Wrapping keeps long comments inside the fixed 395 pixel width, so only the vertical
        // scrollbar is needed.
        taCommentsInRDBMS.setLineWrap(true);    //wrap lines if needed
        comments.add(spCommentsInRDBMS);
        this.setObjectConstraints(this.getCommentsLayout(),spCommentsInRDBMS,10,230);
    }
    
    /**
     * Set properties if we edit the view
     */
    @Override
    public void initProperties(){
        this.initCaption(view.getName());
        this.tfName.setText(view.getName());
        
        //tab General
        this.taStatement.setText(view.getDefinition());
        // Selecting a database fires DatabaseListener, which empties and refills the owner list
        // from that database's users, so the owner must be selected after this line or the choice
        // would be lost.
        this.cbDatabase.setSelectedItem(view.getDataBase());
        this.cbOwner.setSelectedItem(view.getUser());
        
        //true = YES, false = NO
        if (view.getCheckOption())
            this.cbCheckOption.setSelectedItem(YES);
        else
            this.cbCheckOption.setSelectedItem(NO);
        
        // The three remaining flags are converted by the superclass helper, whereas check option
        // is a boolean mapped directly to YES or NO above.
        this.cbEncryption.setSelectedItem(translateYesNoForDisplay(this.view.getEncryption()));
        this.cbSchemaBinding.setSelectedItem(translateYesNoForDisplay(this.view.getSchemaBinding()));
        this.cbViewMetadata.setSelectedItem(translateYesNoForDisplay(this.view.getViewMetaData()));
        //tab extProperties: the set holds name / value pairs one after another
        if (view.getExtPropsSet() != null){
            Object[] propsSet = view.getExtPropsSet().toArray();
            
            // Each pass consumes two entries, name then value, because i is also advanced inside
            // the body. For example, the entries Caption, Sales, Owner, Ops give two rows:
            // Caption/Sales and Owner/Ops. The loop relies on the set holding an even number of
            // entries.
            for (int i = 0; i < propsSet.length; i++){
                String propsName = (String)propsSet[i];
                String value = (String)propsSet[++i];
                
                Object propsRow[] = new Object[2];
                propsRow[0] = propsName;
                propsRow[1] = value;
                model.addRow(propsRow);
            }
        }
        
        //Comments
        this.comment = this.view.getObject().getComment();
        this.commentInRDBMS = this.view.getObject().getCommentInRDBMS();
        
        // If the view already carries an edited but unsaved comment, that text is shown; otherwise
        // the object's stored comment is shown. Either way it is inserted at position 0 of the
        // comments area.
        if (this.view.isCommentChanged())
            this.getCommentsList().insert(view.getComment(), 0);
        else
            this.getCommentsList().insert(this.comment, 0);
        
        if (this.view.isCommentInRDBMSChanged())
            this.taCommentsInRDBMS.insert(view.getCommentInRDBMS(), 0);
        else
            this.taCommentsInRDBMS.insert(this.commentInRDBMS, 0);
    }


    /**
    * Changes hosted properties
    */
    @Override
    protected void setProperties(){

        //safety first
        if (this.view != null){
            
            //tab General
            this.view.setName(tfName.getText());
            // The casts assume the combo boxes hold only DataBaseSqlServer and UserSqlServer
            // items, which is how initDataBase and DatabaseListener fill them.
            this.view.setDataBase((DataBaseSqlServer)cbDatabase.getSelectedItem());
            this.view.setUser((UserSqlServer)cbOwner.getSelectedItem());
            
            //true = YES, false = NO
            if (((String)cbCheckOption.getSelectedItem()).equalsIgnoreCase(YES))
                this.view.setCheckOption(true);
            else
                this.view.setCheckOption(false);
            
            this.view.setEncryption(translateYesNoForStorage((String)cbEncryption.getSelectedItem()));
            this.view.setSchemaBinding(translateYesNoForStorage((String)cbSchemaBinding.getSelectedItem()));
            this.view.setViewMetaData(translateYesNoForStorage((String)cbViewMetadata.getSelectedItem()));
            // The definition is saved verbatim from the text area, with no trimming.
            this.view.setDefinition(taStatement.getText());
            
            /* Extended Properties Set */
            //get all rows of the table
            Object[] extendedPropertiesSet = model.getRows();
            //clear the data list
            this.view.clear();
            String subString1 = null, subString2 = null;
            String restString = null;
            // Each row arrives from getRows as one "name,value" string and is split again on
            // commas. For example, "Caption,Sales" yields the tokens Caption and Sales, which are
            // stored in that order. A row with an empty value such as "Caption," yields only one
            // token and is skipped. A row with both cells empty is "," and yields no tokens. Only
            // the first two tokens are used.
            for (int i = 0; i < extendedPropertiesSet.length; i++ ){
                Object row = extendedPropertiesSet[i];
                if (row instanceof String){
                    //convert the string in Name / Value
                    StringTokenizer tokens = new StringTokenizer(row.toString(), ",");
                    if (tokens.hasMoreTokens())
                        subString1 = tokens.nextToken().trim();
                    if (tokens.hasMoreTokens()){
                        subString2 = tokens.nextToken().trim();
                        
                        //adds name and value to the properties set
                        view.setProps(subString1);
                        view.setProps(subString2);
                    }
                }
            }
            
            //Comments
            String comment = this.getCommentsList().getText();
            
            // The comment is saved only when it is non-empty and differs from the loaded one
            // ignoring case. If the stored comment is "Sales view" and the user types "SALES
            // VIEW", it counts as unchanged: the view's comment becomes "" and the changed flag is
            // cleared, so initProperties will later show the stored text again.
            if (StringUtilities.isNotEmpty(comment) && !this.comment.equalsIgnoreCase(comment)){
                this.view.setComment(comment);
                this.view.setCommentChanged(true);
            }
            else{
                this.view.setComment("");
                this.view.setCommentChanged(false);
            }
            
            String commentInRDBMS = this.taCommentsInRDBMS.getText();
            // Same rule as the ordinary comment, applied to the RDBMS comment against its own
            // baseline.
            if (StringUtilities.isNotEmpty(commentInRDBMS) && !this.commentInRDBMS.equalsIgnoreCase(commentInRDBMS)){
                this.view.setCommentInRDBMS(commentInRDBMS);
                this.view.setCommentInRDBMSChanged(true);
            }
            else{
                this.view.setCommentInRDBMS("");
                this.view.setCommentInRDBMSChanged(false);
            }
        }
    }
    
    @Override
    protected void initGeneralView() {
        // The superclass builds the common part of the General tab first; each init call below
        // adds one row at a fixed offset.
        super.initGeneralView();
        
        // The offsets go 50, 80, 110, 140, 170, 200 in 30-pixel steps, and the definition follows
        // at 230/250. Inserting a new row means shifting these numbers.
        this.initDataBase();
        this.initOwner();
        this.initCheckOption();
        this.initEncryption();
        this.initSchemaBinding();
        this.initViewMetadata();
        this.initStatement();
        
        this.initPermissionsButton();
    }

    @Override
    protected void addTabs() {
        // The only extra tab; it creates panelExtProperties, which getExtPropertiesLayout depends
        // on.
        this.initExtProperties();
    }

    /**
     * Gets SpringLayout layout for extended Properties tab.
     * @return the layout of the extended properties panel
     */
    protected SpringLayout getExtPropertiesLayout(){
        // The cast holds because initAllExtProperties creates the panel with a SpringLayout.
        // Before that call, panelExtProperties is null.
        return (SpringLayout)panelExtProperties.getLayout();
    }
    
    /**
     * Initialising Extended Properties Tab.
     */
    private void initExtProperties(){
        // The panel must exist before the buttons are added to it and positioned on its layout, so
        // this call comes first.
        this.initAllExtProperties();
        this.initExtPropertiesButtons();
    }

    /**
     * Adds the buttons to the Extended Properties Tab.
     */
    private void initExtPropertiesButtons(){
        //create button add
        bnAddProperty = new JButton(Messages.getString("ViewPropertyDialogSqlServer.Add"));
        // Both buttons follow the dialog's editable state, as do the table cells through
        // isCellEditable.
        bnAddProperty.setEnabled(this.isEditable());

        //create button remove
        bnRemoveProperty = new JButton(Messages.getString("ViewPropertyDialogSqlServer.Remove"));
        bnRemoveProperty.setEnabled(this.isEditable());
        
        //add listener add
        bnAddProperty.addActionListener(new AddExtPropertyActionListener());
        panelExtProperties.add(bnAddProperty);
        // The Add button is placed at 5/400 and Remove at 70/400 on the extended properties
        // layout, so the two sit side by side under the table.
        this.setObjectConstraints(this.getExtPropertiesLayout(),bnAddProperty,5,400);

        //add listener remove
        bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());

        //add componentes to panel
        panelExtProperties.add(bnRemoveProperty);
        this.setObjectConstraints(this.getExtPropertiesLayout(),bnRemoveProperty,70,400);
        // Gives both buttons the same size, so the shorter label does not produce a narrower
        // button.
        this.equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
    }
    
    /**
     * Creates the main Extended Properties Tab.
     */
    private void initAllExtProperties(){
        panelExtProperties = new JPanel(new SpringLayout());
        this.getPane().addTab(Messages.getString("ViewPropertyDialogSqlServer.ExtendedProperties"), panelExtProperties);
        
        // ExtProperties installs its own ExtPropertiesModel, which makes the cast of getModel() to
        // ExtPropertiesModel below valid.
        extProperties = new ExtProperties();

        // With this client property, an unfinished cell edit ends when the table loses focus, so
        // text typed into a cell is in the model before setProperties reads the rows.
        extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        extProperties.setPreferredScrollableViewportSize(new Dimension(416, 392));
        //put the table in a scroll pane (and have our scrollbars)
        JScrollPane jextProperties = new JScrollPane( extProperties );
        jextProperties.setPreferredSize(new Dimension(416, 395));
        model = (ExtPropertiesModel)extProperties.getModel();
        
        this.setBG(extProperties);
        
        //add table to the panel
        panelExtProperties.add(jextProperties);
    }
    
    /**
     * Inits the ComboBox that contains all entries of Data Base
     */
    private void initDataBase() {
        JLabel label = new JLabel(Messages.getString("ViewPropertyDialogSqlServer.Database"));
        general.add(label);

        // The list holds the storage design's databases as they are when the dialog is built. The
        // listener is attached here so that any later selection, including the one made by
        // initProperties, refills the owner list.
        cbDatabase = new JComboBox<>(this.getStorageDesign().getDataBaseSet().toArray());
        cbDatabase.addActionListener(new DatabaseListener());
        this.setBG(cbDatabase);
        cbDatabase.setPreferredSize( tfName.getPreferredSize() );
        general.add(cbDatabase);

        this.setLabelConstraints(label, 50);
        this.setObjectConstraints(cbDatabase, 50);
    }
    
    /**
     * Inits the ComboBox that contains all entries of Owner
     */
    private void initOwner(){
        JLabel label = new JLabel(Messages.getString("ViewPropertyDialogSqlServer.Owner"));
        general.add(label);

        // Starts empty; items are added only by DatabaseListener when a database is selected.
        cbOwner = new JComboBox<UserSqlServer>();
        this.setBG(cbOwner);
        cbOwner.setPreferredSize( tfName.getPreferredSize() );
        general.add(cbOwner);

        this.setLabelConstraints(label, 80);
        this.setObjectConstraints(cbOwner, 80);
    }
    
    /**
     * Inits the ComboBox that contains all entries of CheckOption
     */
    private void initCheckOption(){
        JLabel label = new JLabel(Messages.getString("ViewPropertyDialogSqlServer.CheckOption"));
        general.add(label);

        // The check option and the three flags below all offer the same YES_NO choices, which the
        // load and save code compare against YES and NO.
        cbCheckOption = new JComboBox<String>(YES_NO);
        this.setBG(cbCheckOption);
        cbCheckOption.setPreferredSize( tfName.getPreferredSize() );
        general.add(cbCheckOption);

        this.setLabelConstraints(label, 110);
        this.setObjectConstraints(cbCheckOption, 110);
    }
    
    /**
     * Inits the ComboBox that contains all entries of Encryption
     */
    private void initEncryption(){
        JLabel label = new JLabel(Messages.getString("ViewPropertyDialogSqlServer.Encryption"));
        general.add(label);

        cbEncryption = new JComboBox<String>(YES_NO);
        this.setBG(cbEncryption);
        cbEncryption.setPreferredSize( tfName.getPreferredSize() );
        general.add(cbEncryption);

        this.setLabelConstraints(label, 140);
        this.setObjectConstraints(cbEncryption, 140);
    }
    
    /**
     * Inits the ComboBox that contains all entries of SchemaBinding
     */
    private void initSchemaBinding(){
        JLabel label = new JLabel(Messages.getString("ViewPropertyDialogSqlServer.SchemaBinding"));
        general.add(label);

        cbSchemaBinding = new JComboBox<String>(YES_NO);
        this.setBG(cbSchemaBinding);
        cbSchemaBinding.setPreferredSize( tfName.getPreferredSize() );
        general.add(cbSchemaBinding);

        this.setLabelConstraints(label, 170);
        this.setObjectConstraints(cbSchemaBinding, 170);
    }
    
    /**
     * Inits the ComboBox that contains all entries of ViewMetadata
     */
    private void initViewMetadata(){
        JLabel label = new JLabel(Messages.getString("ViewPropertyDialogSqlServer.ViewMetadata"));
        general.add(label);

        cbViewMetadata = new JComboBox<String>(YES_NO);
        this.setBG(cbViewMetadata);
        cbViewMetadata.setPreferredSize( tfName.getPreferredSize() );
        general.add(cbViewMetadata);

        this.setLabelConstraints(label, 200);
        this.setObjectConstraints(cbViewMetadata, 200);
    }
    
    /**
     * Inits the TextArea that contains the view definition
     */
    private void initStatement(){
        JLabel label = new JLabel(Messages.getString("ViewPropertyDialogSqlServer.Definition"));
        general.add(label);
        this.setLabelConstraints(label, 230);

        taStatement = new JTextArea();
        JScrollPane jtaStatement = new JScrollPane(taStatement);
        jtaStatement.setPreferredSize(new Dimension(395, 130));
        jtaStatement.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        // Wrapping keeps long SQL inside the 395 pixel width of the scroll pane.
        taStatement.setLineWrap(true);

        general.add(jtaStatement);
        this.setObjectConstraints(jtaStatement, 10, 250);
    }
    
    /**
     * Adds a Permission Button to the General tab of the Properties Dialog.
     */
    private void initPermissionsButton(){
        bnPermissions = new JButton(Messages.getString("ViewPropertyDialogSqlServer.Permissions"));
        // The icon is looked up by key at 16 pixels from the application configuration.
        bnPermissions.setIcon(this.getAppView().getConfiguration().getIcon("PERMISSIONS_ICON",16));
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        
        // Placed at 270/400 on the General tab, below the definition area.
        this.setObjectConstraints(bnPermissions,270,400);
    }
    
    /* - - - - - - - - - - inner classes - - - - - - - - - - */
    
    private class AddExtPropertyActionListener implements ActionListener{
        @Override
        public void actionPerformed(ActionEvent e) {
            //always add on end; 
            //begins a new row with "" in name and "" in value
            model.addRow(new Object[]{"", ""});
            // Forces the table to repaint with the new row before it is selected.
            extProperties.updateUI();
            // Selects the name cell of the new last row and takes focus, so the user can type the
            // property name straight away.
            extProperties.changeSelection(model.getRowCount()-1, 0, false, false);
            extProperties.requestFocus();
        }    
    }
    
    private class RemoveExtPropertyActionListener implements ActionListener{
        @Override
        public void actionPerformed(ActionEvent e) {
            // delete selected extended properties
            if (model.getRowCount() >= 1){
                //loop backwards because each remove causes a rearrange
                for (int i = model.getRowCount()-1; i >=  0; i--){
                    // Going from the last row upwards keeps the remaining indices valid. With rows
                    // 0 to 2 and rows 1 and 2 selected, row 2 is removed and then row 1; removing
                    // row 1 first would shift the old row 2 to index 1.
                    if (extProperties.isRowSelected(i))
                        model.removeRow(i);
                }
                extProperties.updateUI();
            }
        }    
    }
    
    /**
     * This class defines 
     * - column names, 
     * - data types for the table columns and 
     * - indicates which cell is editable
     * 
     *
     */
    class ExtPropertiesModel extends DefaultTableModel {
   
        /**
         * The column headers come from the message bundle. The count of two entries here fixes
         * getColumnCount.
         */
        String[] cNames = {Messages.getString("ViewPropertyDialogSqlServer.PropertyName"), 
                           Messages.getString("ViewPropertyDialogSqlServer.PropertyValue")};

        @Override
        public boolean isCellEditable(int row, int col){
            // Every cell follows the dialog-wide editable flag; no single row or column is locked.
            return ViewPropertyDialogSqlServer.this.isEditable();
        }
        
        @Override
        public String getColumnName(int col){
            return cNames[col];
        }

        @Override
        public int getColumnCount(){
            return cNames.length;
        }

        @Override
        public int getRowCount(){
            // Returns 0 while dataVector is null, rather than dereferencing it.
            if (dataVector == null)
                return 0;
            else
                return dataVector.size();
        }

        public void setData(Vector dataVector){
            this.dataVector = dataVector;
        }

        public Vector getData(){
            return dataVector;
        }

        @Override
        public Class getColumnClass(int col){
            // The class of a column is taken from the value in row 0.
            return getValueAt(0, col).getClass();
        }

        public Object[] getColumnData(int col){
            int nRows = model.getRowCount();
            Object[] colData = new Object[nRows];
            for(int i = 0; i < nRows; i++){
                // Reads through the model's own getValueAt for every row, including rows whose
                // cells are empty strings.
                colData[i] = getValueAt(i, col);
            }
            return colData;
        }

        public Object[] getPropertyNameColumn(){
            int nRows = model.getRowCount();
            
            Object[] colData = new Object[nRows];
            
            return colData;
        }

        public Object[] getRows(){
            int nRows = model.getRowCount();
            
            Object[] colData = new Object[nRows];
            
            for (int i = 0; i < nRows; i++){
                // Joins the name and value cells with a comma. For example, the cells Caption and
                // Sales become "Caption,Sales", the form that setProperties splits again.
                colData[i] = (String)getValueAt(i,0)+","+(String)getValueAt(i,1);
            }
             
            return colData;
        }

        public Object[] getPropertyValueColumn(){
            int nRows = model.getRowCount();
            Object[] colData = new Object[nRows];
            for (int i = 0; i < nRows; i++){
                if ((getValueAt(i,2) == null) || ((String)getValueAt(i,2)).trim().equalsIgnoreCase(""))
                    continue;
                else
                    colData[i] = getValueAt(i,2);
            }
            return colData;
        }
        
        public void tableChanged(TableModelEvent evt){
            // Passes the event straight on to the model's listeners, such as the table view.
            fireTableChanged(evt);
        }
    }
    
    class ExtProperties extends JTable{
        ExtPropertiesModel dataModel;

        public ExtProperties(){
            super();
            dataModel = new ExtPropertiesModel();
            // The custom model is installed before the column model is read, so exactly two
            // columns exist for the renderer loop below.
            setModel(dataModel);
            TableColumnModel cmodel = getColumnModel();

            for (int i = 0; i < 2; i++){
                cmodel.getColumn(i).setCellRenderer(new ExtPropertiesCellRenderer());
            }

            initColumnSizes();
        }

        public void clearTable(){
            // Removes rows from the end downwards so that the index being removed stays valid
            // after each removal.
            for (int i = dataModel.getRowCount()-1; i > -1; i--)
                dataModel.removeRow(i);
        }

        public JTableHeader getHeader() {
            return tableHeader;
        }

        private void initColumnSizes(){
            TableModel tmodel = null;
            TableColumn column = null;

            for (int i = 0; i < 2; i++){
                column = getColumnModel().getColumn(i);
                // Preferred widths of 50 and 150 give the value column about three quarters of the
                // table width.
                if (i == 0)
                    column.setPreferredWidth(50);

                else if (i == 1)
                    column.setPreferredWidth(150);
            }
        }
    }
    
    class ExtPropertiesCellRenderer extends JLabel implements TableCellRenderer {
        public ExtPropertiesCellRenderer(){
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                               boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
            // A JLabel is not opaque by default; without this call the selection background set
            // below would not be painted.
            setOpaque(true);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }
            else{
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }

            setHorizontalAlignment(JLabel.LEFT);
            // A null cell shows as empty text; any other value is shown with two leading spaces as
            // padding.
            setText((value ==null) ? "" : "  " + value.toString());
            return this;
        }
    }
    
    private class DatabaseListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            DataBaseSqlServer dataBase = (DataBaseSqlServer)cbDatabase.getSelectedItem();
            if (dataBase != null) {
                // The owner list is emptied and refilled only when a database is selected; a null
                // selection leaves the current owners in place.
                cbOwner.removeAllItems();
                
                Iterator it = dataBase.getUsers().iterator();
                while (it.hasNext()) {
                    UserSqlServer user = (UserSqlServer)it.next();
                    // Users named GUEST, compared ignoring case, are left out of the owner list.
                    if (!user.getName().equalsIgnoreCase("GUEST")) //$NON-NLS-1$
                        cbOwner.addItem(user);
                }
            }
        }
    }
    
    private class PermissionsListener implements ActionListener {

       @Override
       public void actionPerformed(ActionEvent e) {

          // The permissions dialog is built once, for the view being edited, and the same instance
          // is shown on later clicks.
          if (ViewPropertyDialogSqlServer.this.dialog == null)
             ViewPropertyDialogSqlServer.this.dialog = new PermissionsPropertiesDialogSqlServer(ViewPropertyDialogSqlServer.this.getAppView(),ViewPropertyDialogSqlServer.this.getStorageDesign(), ViewPropertyDialogSqlServer.this.view);
          ViewPropertyDialogSqlServer.this.dialog.show();
       }
    }
}
