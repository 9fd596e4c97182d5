/*
 * Inspector panel that edits a create-table node's output name and whether it is created as a
 * table or a view. The constructor builds the Swing controls, applies localized text, and then
 * binds them to the node read from the property model. updateUI binds them again whenever a new
 * model arrives. Name edits are checked by TableNameInputVerifier, both on focus transfer through
 * Swing's InputVerifier mechanism and on Enter through CustomTableNameValidator, and accepted
 * names are written back by setTableName inside a command transaction. Radio-button clicks reach
 * actionPerformed, which pushes the isTable flag in one setValueAt call; when switching to a view,
 * that call also carries reset column key/index settings and a regenerated SQL expression.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.TableNameValidator;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DBColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Panel shown in the node inspector; it also serves as the ActionListener for its own two radio
 * buttons.
 */
public class CreateTableNodeSpecGroupPIComponentPanel extends PIComponentPanel implements ActionListener {
    
    /**
     * The order matters: initComponents creates the controls, initRes needs them to exist to set
     * their text and grouping, and initUI needs both before it reads node data and attaches
     * listeners.
     */
    public CreateTableNodeSpecGroupPIComponentPanel(PropertyModel model) {
        super(model);
        initComponents();
        initRes();
        initUI(model);
    }

    /**
     * Builds the controls and their GroupLayout. The literal English texts set here are
     * placeholders that initRes overwrites with localized strings.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jLabelName = new JLabel();
        jTextFieldName = new JTextField();
        jRadioButtonTable = new JRadioButton();
        jRadioButtonView = new JRadioButton();
        jLabelType = new JLabel();

        jLabelName.setText("Name:");

        jRadioButtonTable.setText("Table");

        jRadioButtonView.setText("View");

        jLabelType.setText("Type:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,false).addComponent(jLabelType, GroupLayout.Alignment.TRAILING,
                                                                                                 GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLabelName,
                                                                                                                                                                                     GroupLayout.Alignment.TRAILING,
                                                                                                                                                                                     GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                     39, Short.MAX_VALUE)).addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jRadioButtonTable).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jRadioButtonView)).addComponent(jTextFieldName,
			GroupLayout.PREFERRED_SIZE, 185,
			GroupLayout.PREFERRED_SIZE))
                .addContainerGap(136, Short.MAX_VALUE)));

        // Gives the Table and View buttons equal widths so the pair lines up regardless of label
        // length.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jRadioButtonTable, jRadioButtonView });

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelName,
                                                                                                  GroupLayout.PREFERRED_SIZE,
                                                                                                  14, GroupLayout.PREFERRED_SIZE).addComponent(jTextFieldName,
                                                                                                                                 GroupLayout.PREFERRED_SIZE,
                                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                                 GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelType).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jRadioButtonTable).addComponent(jRadioButtonView))).addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                   Short.MAX_VALUE)));
    }

    /**
     * Replaces the placeholder labels with localized text. Clearing opacity lets the inspector
     * background show behind the buttons, and adding both buttons to buttonGroup1 makes selecting
     * one deselect the other.
     */
    public void initRes() {
        this.jLabelName.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_NAME"));
        this.jLabelType.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TYPE"));
        this.jRadioButtonTable.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE"));
        this.jRadioButtonView.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_VIEW"));
        this.jRadioButtonTable.setOpaque(false);
        this.jRadioButtonView.setOpaque(false);
        buttonGroup1.add(jRadioButtonTable);
        buttonGroup1.add(jRadioButtonView);
    }

    /**
     * Binds the controls to the node. If the target node's data is not a CreateTableNodeType, it
     * returns early, leaving the field empty and without a verifier or listeners.
     */
    public void initUI(PropertyModel model) {
        this._model = (WorkflowCreateTableNodePropertyProxyModel)model;
		this._targetNode = (AbstractDataNode)getTargetNode(this._model);
		NodeType node = this._targetNode.getData();
		if(!(node instanceof CreateTableNodeType))
			return;
        CreateTableNodeType createTableNode = (CreateTableNodeType)node;
        boolean isTable = createTableNode.isTable();
        this.jRadioButtonTable.setSelected(isTable);
        this.jRadioButtonView.setSelected(!isTable);
		String tblName = createTableNode.getTableName();
        // The length-limited document must be installed before setText. Replacing the document
        // afterwards would discard the text already entered.
        jTextFieldName.setDocument(new TextFieldLimit(32));
        // The verifier keeps the context from this first model. It looks up the node through the
        // outer _model field on each call, so it follows later updateUI calls.
        TableNameInputVerifier inputVerifier = new TableNameInputVerifier(jTextFieldName,getContext(this._model));
        jTextFieldName.setInputVerifier(inputVerifier);
        // The node stores names without quotes. A name that is not a valid unquoted identifier,
        // such as one with lowercase letters or spaces, is shown wrapped in double quotes so that
        // the field reflects how it must be written.
        if(!StringUtils.isValidNonQuotedDBObjectName(tblName)){
			tblName=StringUtils.addDoubleQuotes(tblName);
		}
        jTextFieldName.setText(tblName);
        // Enabling follows isWritable(), so a read-only node shows its values but cannot be
        // edited.
        setControlsWritable();
        this.jRadioButtonTable.addActionListener(this);
        this.jRadioButtonView.addActionListener(this);
        // One object serves as both the focus listener and the key listener. Only its key handling
        // does any work; its focus callbacks are empty.
        CustomTableNameValidator keyListener=new CustomTableNameValidator(inputVerifier);
        jTextFieldName.addFocusListener(keyListener);
        jTextFieldName.addKeyListener(keyListener);
        // Marks the field with a warning border right away if the stored name is already too long
        // or contains a dot.
        validateTableName(tblName);
    }

    /**
     * Applies the same writable state to all three inputs; the labels stay enabled.
     */
    private void setControlsWritable() {
        boolean writable = isWritable();
        this.jRadioButtonTable.setEnabled(writable);
        this.jRadioButtonView.setEnabled(writable);
        this.jTextFieldName.setEnabled(writable);
    }

    /**
     * Triggers the shared verifier when Enter is released, so a name can be committed without
     * moving focus out of the field.
     */
    class CustomTableNameValidator extends KeyAdapter implements FocusListener
     {
      /**
       * True while a verify call made by this object is still running; a nested Enter in that time
       * is ignored instead of starting a second verification.
       */
      boolean busy=false;
      TableNameInputVerifier _verifier;
      public CustomTableNameValidator(TableNameInputVerifier keyListener)
      {
          _verifier=keyListener;
      }
      private void validateName()
      {
        // The finally block resets the flag even if verify throws, so Enter keeps working after a
        // failure.
        if(busy)
          return;
        try{
          busy=true;
           _verifier.verify(jTextFieldName);
        }
        finally{
         busy=false;
        }
      }
      public void focusGained(FocusEvent e) { }

      public void focusLost(FocusEvent e) { }
        /**
         * Only the Enter character triggers verification; all other keys are ignored here.
         */
        public void keyReleased(final KeyEvent keyEvent)
          {
            char ch = keyEvent.getKeyChar();
            if(ch=='\n')
            {
              validateName();
            }
          }
    }

    //inner class InputVerifier to handle user key-in.
    class TableNameInputVerifier extends InputVerifier {
        JTextField _textField;
        /**
         * Holds the node's stored name for this call, wrapped in quotes when the user typed a
         * quoted name; the restore step reads it afterwards.
         */
        String _currentValue;
        Context _context;

        public TableNameInputVerifier(JTextField field, Context context) {
            _textField = field;
            _context = context;
        }

        /**
         * Returns false to make Swing keep focus in the field. Checks run from cheapest to most
         * expensive: empty text, unchanged name, local node-name clash, format, and database
         * uniqueness. Each later check runs only while isValid is still true.
         */
        @Override
        public boolean verify(JComponent input) {
            boolean isValid = true;
            if (input instanceof JTextField) {
                CreateTableNode createTableNode =
                    (CreateTableNode)getTargetNode(_model, CreateTableNodeType.class);
                // Read fresh on every call, so the comparison uses the name last committed to the
                // node, not the value shown when the panel opened.
                _currentValue =
                        ((CreateTableNodeType)createTableNode.getData()).getTableName(); //current name of the node, before the user modifies it.
                String userEnteredName = ((JTextField)input).getText();
                userEnteredName = userEnteredName.trim();

                // An empty name still falls through the remaining steps. Every later check is
                // guarded by isValid, so it ends in the restore path.
                if (userEnteredName.length() == 0) {
                    MessageDialog.error(Ide.getMainWindow(),
                                        TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_NAME_MISSING"),
                                        TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR_TITLE"),
                                        null);
                    isValid = false;
                }
                // Quoting the stored name lets a quoted entry be compared like-for-like. For
                // example, a stored Mixed becomes "Mixed" and matches a typed "Mixed", so nothing
                // is re-checked.
                if (StringUtils.isDoubleQuotedString(userEnteredName))
                    _currentValue=StringUtils.addDoubleQuotes(_currentValue);
                // Unquoted input is folded to upper case before comparison. A typed sales becomes
                // SALES, which matches a stored SALES and skips all further checks.
                if (isValid && !StringUtils.isDoubleQuotedString(userEnteredName))
                    userEnteredName = userEnteredName.toUpperCase();

                try {
                    // With no stored name, nothing is compared and any non-empty entry is accepted
                    // and written.
                    if (_currentValue != null) {
                        // The duplicate, format and database checks run only when the entry
                        // differs from the stored name, so re-confirming the current name never
                        // reports it as a clash with itself.
                        if (_currentValue.compareTo(userEnteredName)!= 0) {
                            // Check uniqueness locally
                            if (isValid &&
                                isDuplicateName(StringUtils.trimDoubleQuotes(userEnteredName))) {
                                MessageDialog.error(Ide.getMainWindow(),
                                                    TablePIPropertyLrb.get("PI_CREATE_TABLE_NOT_UNIQUE_MSG"),
                                                    TablePIPropertyLrb.get("PI_CREATE_TABLE_SYSTEM_ERROR_TITLE"),
                                                    null);
                                isValid = false;
                            }
                            // Check the format,
                            if (isValid &&
                                !TableNameValidator.validateTableName(userEnteredName, null,
                                                                      _context, true)) {
                                // TableNameValidator reports its own problems; this line only
                                // records the failure so the later checks are skipped.
                                isValid = false;
                            }
                            // Check uniqueness if user is not using an previous name
                            if (isValid &&
                                !TableNameValidator.isTableNameUnique(_context, userEnteredName)) {
                                // The database check runs last because it is the only one that
                                // needs the connection context; its message includes the entered
                                // name.
                                String msg = MessageFormat.format(DataDialogsLrb.get("TABLE_VALIDATION_ERROR_DUPLICATE"),
                                                                  userEnteredName);
                                MessageDialog.error(Ide.getMainWindow(), msg,
                                                    DataDialogsLrb.get("TABLE_VALIDATION_ERROR_TITLE"),
                                                    null);
                                isValid = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception raised by the checks, for example from the database lookup, is
                    // shown to the user and counts as a failed verification.
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                        DataDialogsLrb.get("TABLE_VALIDATION_ERROR_TITLE"),
                                                        DataDialogsLrb.get("TABLE_VALIDATION_ERROR_SYSTEM_ERROR"),
                                                        null);
                    isValid = false;
                }
                // The restore is deferred with invokeLater and runs after this method has returned
                // its result.
                if (!isValid) {
                    //restore the current value back to text field.
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Removes the comparison quotes and adds them back only when the
                                // name needs them, so the field shows the stored name the same way
                                // initUI does.
                                String restored = _currentValue;
                                if (restored != null) {
                                    restored = StringUtils.trimDoubleQuotes(restored);
                                    if (!StringUtils.isValidNonQuotedDBObjectName(restored))
                                        restored = StringUtils.addDoubleQuotes(restored);
                                }
                                _textField.setText(restored);
                            }
        });                }
                else{
                  // Passes the possibly upper-cased or quoted entry on; setTableName strips the
                  // quotes before storing.
                  setTableName(userEnteredName);
                }
            }
            return isValid;
        }
    }

    /**
     * Writes a new table name to the node, skipping blank input and names equal to the stored one
     * once quotes are removed. The stored form is always the unquoted text.
     */
    private void setTableName(String tblName)
    {
        if(tblName == null || tblName.trim().length() == 0){
            return;
        }
        CreateTableNode targetNode =
            (CreateTableNode)getTargetNode(this._model, CreateTableNodeType.class);
        CreateTableNodeType createTblType = (CreateTableNodeType)targetNode.getData();
        String curtblName = createTblType.getTableName();
        if(curtblName != null && curtblName.trim().length() > 0 && curtblName.equals(StringUtils.trimDoubleQuotes(tblName)))
            return;
        String newtblName = StringUtils.trimDoubleQuotes(tblName);
        // Takes the first selected inspector element so it can re-run validation after the change.
        WorkflowNodeInspectorElement curr = (WorkflowNodeInspectorElement)getContext(this._model).getSelection()
                [0].getData();
        ComplexProperty complexProperty = new ComplexProperty("tableName", newtblName);
        // The transaction groups the property change and revalidation into one command. endTrans
        // sits in finally, so the transaction is closed even when setValueAt throws.
        CommandProcessor.getInstance().beginTrans(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME_TXN"));
        try{
            this._model.setValueAt(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME"), targetNode, complexProperty,
                                  CreateTableNodePropertyModel.RowIndex.TABLE_NAME);
            curr.validate(true);
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                TablePIPropertyLrb.get("PI_CREATE_TABLE_SYSTEM_ERROR_TITLE"),
                                                TablePIPropertyLrb.get("PI_CREATE_TABLE_SYSTEM_ERROR_MESG"),
                                                null);
        }finally{
            CommandProcessor.getInstance().endTrans();
        }
    }

    /**
     * Both branches read the Table button's state, so the flag is true only when Table is the
     * selected button. The two branches differ only in the transaction label.
     */
    public void actionPerformed(ActionEvent e) {
        ComplexProperty property = null;
        String txn = null;
        if(e.getSource().equals(this.jRadioButtonTable)){
            boolean isTable = this.jRadioButtonTable.isSelected();
            property = new ComplexProperty("isTable",Boolean.valueOf(isTable));
            txn = TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE");
        }
        else if(e.getSource().equals(this.jRadioButtonView)){
            boolean isTable = this.jRadioButtonTable.isSelected();
            property = new ComplexProperty("isTable",Boolean.valueOf(isTable));
            txn = TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_VIEW");
        }
        if(property != null){
            List<Property> inspectProperties = new ArrayList<Property>();
            // The isTable change is always the first entry in the list, and every entry is applied
            // together by the single setValueAt call at the end.
            Property mainProperty = new Property(String.valueOf(
                                                 CreateTableNodePropertyModel.RowIndex.IS_TABLE), null,
                                                 property, null, null);
            inspectProperties.add(mainProperty);
            CreateTableNode targetNode = (CreateTableNode)getTargetNode(_model,
                                                                        CreateTableNodeType.class);
            // Runs only when switching to a view and the node has at least one column.
            if(property.getData()!= null && (property.getData() instanceof Boolean) && false == ((Boolean)property.getData()).booleanValue()){
                DBAttributes att = ((CreateTableNodeType)targetNode.getData()).getDBAttributes();
                if(att != null){
                    List<DBColumnType> inputColumns = att.getDBAttribute();
                    if(inputColumns != null && !inputColumns.isEmpty()){
                        // Builds two copies of the column list: a new list with key and index
                        // forced to No, and an old list that keeps the original values, which
                        // becomes the property's old data. A column with key Yes and index Yes
                        // therefore becomes No/No, while its old copy keeps Yes/Yes.
                        DBAttributes newInputColumns = new DBAttributes();
                        List<DBColumnType> newInputColumnsList = newInputColumns.getDBAttribute();
                        DBAttributes oldInputColumns = new DBAttributes();
                        List<DBColumnType> oldInputColumnsList = oldInputColumns.getDBAttribute();
                        for (int i = 0; i < inputColumns.size(); i++) {
                            DBColumnType inputColumn = new DBColumnType();
                            inputColumn.setAlias(inputColumns.get(i).getAlias());
                            inputColumn.setAnnotation(inputColumns.get(i).getAnnotation());
                            inputColumn.setDataType(inputColumns.get(i).getDataType());
                            inputColumn.setName(inputColumns.get(i).getName());
                            inputColumn.setStatus(inputColumns.get(i).getStatus());
                            inputColumn.setKey("No");
                            inputColumn.setIndex("No");
                            newInputColumnsList.add(inputColumn);
                            DBColumnType oldInputColumn = new DBColumnType();
                            oldInputColumn.setAlias(inputColumns.get(i).getAlias());
                            oldInputColumn.setAnnotation(inputColumns.get(i).getAnnotation());
                            oldInputColumn.setDataType(inputColumns.get(i).getDataType());
                            oldInputColumn.setName(inputColumns.get(i).getName());
                            oldInputColumn.setStatus(inputColumns.get(i).getStatus());
                            oldInputColumn.setKey(inputColumns.get(i).getKey());
                            oldInputColumn.setIndex(inputColumns.get(i).getIndex());
                            oldInputColumnsList.add(oldInputColumn);
                        }
                        ComplexProperty inputColumnsProp = new ComplexProperty(CreateTableNode.INPUT_COLUMNS,
                                                                               newInputColumns);
                        inputColumnsProp.setOldData(oldInputColumns);
                        Property inputColumnsProperty = new Property(String.valueOf(CreateTableNodePropertyModel.RowIndex.INPUT_COLUMNS),
                                                                     null, inputColumnsProp, null,
                                                                     null);
                        inspectProperties.add(inputColumnsProperty);
                        // Requests SQL regeneration together with the column change, keeping the
                        // current expression as the old data.
                        ComplexProperty sql =
                            new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                        sql.setOldData(targetNode.getSQLExpression());
                        Property sqlProperty =
                            new Property(String.valueOf(CreateTableNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                         null, sql, null, null);
                        inspectProperties.add(sqlProperty);
                    }
                }
            }
            // Applies every collected property under one transaction label, so the flag and any
            // column and SQL changes are made together.
            this._model.setValueAt(txn, targetNode, inspectProperties);
        }
    }

    /**
     * Refreshes the controls for a new model, ignoring models of any other type and nodes that are
     * not create-table nodes. Unlike initUI, it adds no listeners or verifier, since those already
     * exist.
     */
    public void updateUI(final PropertyModel model) {
        if(false == (model instanceof WorkflowCreateTableNodePropertyProxyModel))
            return;
        this._model = (WorkflowCreateTableNodePropertyProxyModel)model;
		this._targetNode = (AbstractDataNode)getTargetNode(this._model);
        NodeType node = this._targetNode.getData();
        if(!(node instanceof CreateTableNodeType))
            return;
        CreateTableNodeType createTableNode = (CreateTableNodeType)node;
        boolean isTable = createTableNode.isTable();
        this.jRadioButtonTable.setSelected(isTable);
        this.jRadioButtonView.setSelected(!isTable);
		String tblName = createTableNode.getTableName();
		if(!StringUtils.isValidNonQuotedDBObjectName(tblName)){
			tblName=StringUtils.addDoubleQuotes(tblName);
		}
        jTextFieldName.setText(tblName);
        validateTableName(tblName);
        setControlsWritable();
    }

    /**
     * Shows a warning border and tooltip for a name longer than 30 characters after quotes are
     * removed, or for an unquoted name containing a dot, and otherwise clears the border. It only
     * marks the field and blocks nothing; the 32-character field limit fits a 30-character name
     * plus two quotes.
     */
    private void validateTableName(String tblName) {
       String errorMsg = null;
        tblName = StringUtils.trimDoubleQuotes(tblName);
        if (tblName.length() > 30)
            errorMsg = TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR");

        else if (!StringUtils.isDoubleQuotedString(tblName)
                 && !StringUtils.containsNoDot(tblName)) {
            errorMsg = TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_TABLE_NAME_ERROR");
        }

        if (errorMsg != null) {

            List messageTopicList = openIssue(errorMsg);
            addWarningBorderAndTooltip(jTextFieldName, messageTopicList);

        } else {
            restoreBorder(jTextFieldName);
        }
    }

    /**
     * Checks the name against node names in the active workflow editor. Any other kind of editor,
     * or none, yields false, so no local clash is reported.
     */
    private boolean isDuplicateName(String userEnteredNodeId) {
        boolean result = false;

        Editor editor = EditorManager.getEditorManager().getCurrentEditor();
        if(editor instanceof WorkflowEditor) {                
            WorkflowEditor we = (WorkflowEditor)editor;
            result = we.doesNodeNameAlreadyExist(userEnteredNodeId);
        }
        return result;
    }
    /**
     * The Swing controls are created in initComponents; the button group holds the two radio
     * buttons.
     */
    private ButtonGroup buttonGroup1;
    private JLabel jLabelName;
    private JLabel jLabelType;
    private JRadioButton jRadioButtonTable;
    private JRadioButton jRadioButtonView;
    private JTextField jTextFieldName;
	/**
	 * Data node being edited, resolved from the model in initUI and again in updateUI.
	 */
	private AbstractDataNode _targetNode;
}
