package oracle.dmt.dataminer.workflow.inspect.profile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.TableNameValidator;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.table.TablePIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * Inspector panel for the output table name and the profiled columns
 * of a data profile node.
 */
public class OuputProfileColumnsPanel extends PIComponentPanel{

    private static final int COLUMN_COUNT = 2;
    private static final int NAME = 0;
    private static final int DATA_TYPE = 1;

    private String[] _columnNames = {
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_NAME_COLUMN"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_DATA_TYPE_COLUMN")
    };

    /**
     * A GenericTable extended with tooltip functionality.
     * Used to display the output table columns.
     */
    private GenericTable _jAttributesTable = new GenericTableTooltip();

    /**
     * Attributes that have been selected for profiling
     */
    private Vector<AttributeType> _profiledAttributes =
        new Vector<AttributeType>();

    /**
     * All the attributes available for profiling
     */
    private Vector<AttributeType> _allAttributes =
       new Vector<AttributeType>();

    private HashMap<String, AttributeType> _allAttributesMap =
       new HashMap<String, AttributeType>();

    /**
     * Store allowed attribute name (Numerical or Categorical)
     */
    private List<String> _allowedAttributes = new ArrayList<String>();

    private SearchField _searchField;

    private Component _findPane;

    private static Icon _valid_attribue_icon;
    private static Icon _invalid_attribue_icon;

    /** Filter on the attribute name */
    public static final int FILTER_ATTRIBUTE_NAME = 0;
    /** Filter on the attribute data type */
    public static final int FILTER_ATTRIBUTE_TYPE = 1;

    private int _currentSearchCategory = FILTER_ATTRIBUTE_NAME;

    private SearchCategory _defaultSearchCategory =
            new SearchCategory(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_NAME_COLUMN"));


    private AbstractDataNode   _targetNode;

    public OuputProfileColumnsPanel(final PropertyModel model){
        super(model);
        initComponents();
        initRes();
        initUI(model);
    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jAttributesComponent = new ComponentWithTitlebar();
        jLabelName = new JLabel();
        jTextFieldName = new JTextField();

        jAttributesComponent.setMinimumSize(new Dimension(500, 1000));

        jLabelName.setText("Name:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jAttributesComponent, GroupLayout.PREFERRED_SIZE, 448, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabelName, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(16, 16, 16)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelName, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jAttributesComponent, GroupLayout.PREFERRED_SIZE, 265, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                );
    }

    public void initRes(){
        ResourceUtils.resLabel(jLabelName, jTextFieldName, ProfileGroupPIPropertyLrb.get("PI_PROFILE_OUTPUT_TABLE_NAME"));

        // The icons are static and are loaded once for all panels. They are resolved relative to
        // PIComponentPanel, so the resource paths must be valid from that class's package.
        if (_valid_attribue_icon == null){
            Class c = PIComponentPanel.class;
            _valid_attribue_icon = UIResourceHelper.getImageIcon(c,
                        PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALID_ATTRIBUTE_ICON"));
            _invalid_attribue_icon = UIResourceHelper.getImageIcon(c,
                        PropertyLrb.get("PI_ATTRIBUTES_GROUP_INVALID_ATTRIBUTE_ICON"));

        }

    }

    public void initUI(final PropertyModel model) {
        _model = ((WorkflowDataProfileNodePropertyProxyModel) model);

        _targetNode = (AbstractDataNode) getTargetNode(_model);
        DataNodeType data = (DataNodeType) _targetNode.getData();
        // A node that is not a profile node leaves the panel without a table model or control bar.
        // setWritableControls is never reached in that case.
        if (data instanceof DataProfileNodeType == false)
            return;

        DataProfileNodeType profileNode = ((DataProfileNodeType)data);
        String tableName = profileNode.getStatisticTable().getName();

        // The 32-character cap leaves room for two double quotes around the 30-character name that
        // validateTableName allows.
        jTextFieldName.setDocument(new TextFieldLimit(32));
        TableNameInputVerifier inputVerifier = new TableNameInputVerifier(jTextFieldName, getContext(_model));
        jTextFieldName.setInputVerifier(inputVerifier);
        // check if table name is a valid, non-double-quoted database object name,
        // if not, double-quote the name and set it
        if (!StringUtils.isValidNonQuotedDBObjectName(tableName)){
            tableName = StringUtils.addDoubleQuotes(tableName);
        }
        jTextFieldName.setText(tableName);

        // custom validator for text field
        CustomTableNameValidator validator = new CustomTableNameValidator(inputVerifier);
        jTextFieldName.addFocusListener(validator);
        jTextFieldName.addKeyListener(validator);

        List<AttributeType> attributeTypeList = getOutputAttributes();
        // getOutputAttributes may return null when the node has no profile output. In that case
        // the lookup collections stay empty instead of failing.
        if (attributeTypeList != null) {
            _allAttributes.addAll(attributeTypeList);
            for (AttributeType attData : attributeTypeList) {
                _allAttributesMap.put(attData.getName(), attData);
                String dataType = attData.getDataType();
                String miningType =
                    DatabaseMetadataUtils.getDefaultMiningType(dataType);
                // Only store numerical and categorical types
                if (miningType.equals("Numerical") || miningType.equals("Categorical")) {
                    _allowedAttributes.add(attData.getName());
                }
            }
        }

        // The profiled attributes are the output attributes read above. A missing or empty
        // attribute list leaves _profiledAttributes empty, and the table then shows no rows.
        if ((attributeTypeList != null) && (false == attributeTypeList.isEmpty())){
            _profiledAttributes.addAll(attributeTypeList);
        }

        Collator myCollator = Collator.getInstance();
        Collections.sort(_allowedAttributes, myCollator);

        setupItemsTable(new AttributesTableModel(_profiledAttributes));
        JScrollPane jTableScrollPane = new JScrollPane(_jAttributesTable);
        jAttributesComponent.setComponent(jTableScrollPane);
        jAttributesComponent.setLabel(new JLabel(PreferencesLrb.get("PI_ATTRUBUTES_GROUP_TITLE")));

        ControlBar controlBar = new ControlBar();
        installItemFilterActions(controlBar);
        jAttributesComponent.setControlBar(controlBar);

        _jAttributesTable.setFillsViewportHeight(true);

        setWritableControls();
    }

    /**
     * By default components are writable. Depending on the status of the workflow
     * they may be disabled. Ensure that the components reflect this status.
     */
    private void setWritableControls(){
        boolean writable = isWritable();

        ((AttributesTableModel)_jAttributesTable.getModel()).setWritable(writable);
        jTextFieldName.setEnabled(writable);
    }


    public void updateUI(PropertyModel model) {
        if (model instanceof WorkflowDataProfileNodePropertyProxyModel == false)
            return;

        _model = (WorkflowDataProfileNodePropertyProxyModel)model;
        _targetNode = (AbstractDataNode) getTargetNode(_model);
        NodeType data = _targetNode.getData();
        if (data instanceof DataProfileNodeType == false)
            return;

        DataProfileNodeType profileNode = (DataProfileNodeType)data;

        // updateUI rebuilds every collection from the node. Without these clears, switching nodes
        // would add the new attributes to the old ones.
        _allAttributes.clear();
        _allAttributesMap.clear();
        _allowedAttributes.clear();
        List<AttributeType> attributeTypeList = getOutputAttributes();
        if (attributeTypeList != null) {
            _allAttributes.addAll(attributeTypeList);
            for (AttributeType attData : attributeTypeList) {
                _allAttributesMap.put(attData.getName(), attData);
                String dataType = attData.getDataType();
                String miningType =
                    DatabaseMetadataUtils.getDefaultMiningType(dataType);
                // Only store numerical and categorical types
                if (miningType.equals("Numerical") || miningType.equals("Categorical")) {
                    _allowedAttributes.add(attData.getName());
                }
            }
        }

        // The table is rebuilt from the node's current profile output. This drops any active
        // filter result, although the search field keeps its text.
        _profiledAttributes.clear();
        if ((attributeTypeList != null) && (false == attributeTypeList.isEmpty())){
            _profiledAttributes.addAll(attributeTypeList);
        }

        setupItemsTable(new AttributesTableModel(_profiledAttributes));

        // double-quote names that are not valid non-quoted names
        String tableName = profileNode.getStatisticTable().getName();
        if (!StringUtils.isValidNonQuotedDBObjectName(tableName)){
            tableName = StringUtils.addDoubleQuotes(tableName);
        }
        jTextFieldName.setText(tableName);
        // Unlike initUI, an update also refreshes the warning border, so the field reflects the
        // current node's name.
        validateTableName(tableName);
        setWritableControls();
    }


    private void setupItemsTable(AttributesTableModel tblModel) {
        _jAttributesTable.setModel(tblModel);
        // Every new model is set up sorted on the name column with a fresh icon renderer, because
        // setModel may rebuild the column model and lose the renderer.
        _jAttributesTable.setSorted(true);
        _jAttributesTable.setSortColumn(0, true);
        _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _jAttributesTable.getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());
    }

    /**
     * Validate the table name length and format.
     * Marks the name field with a warning border and tooltip when invalid.
     */
    private void validateTableName(String tableName){

        // ensure name conforms to either a valid, double-quoted string or
        // doesn't contain the '.' character
        String invalidStr = null;
        // The length limit is checked on the name without its quotes. For example, a quoted name
        // of 32 characters, 30 plus the two quotes, passes, while a 31-character inner name is
        // rejected.
        String tableNameTrimmed = StringUtils.trimDoubleQuotes(tableName);
        if (tableNameTrimmed.length() > 30){
            invalidStr = TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR");
        } else if (!(StringUtils.isDoubleQuotedString(tableNameTrimmed) ||
                     StringUtils.containsNoDot(tableNameTrimmed))){
            invalidStr = TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_TABLE_NAME_ERROR");
        }

        if (invalidStr != null){
            List errorMessages = openIssue(invalidStr);
            addWarningBorderAndTooltip(jTextFieldName, errorMessages);
        } else
            restoreBorder(jTextFieldName);
    }



     /**
    * Add items filter facility to the panel.
    * Installs a find field into the given control bar.
    * The find field is connected to the table for filtering visible items.
    */
   private void installItemFilterActions(ControlBar controlBar) {
      _findPane = createFindPane();
      controlBar.addSeparator();
      controlBar.add(_findPane);
    }

    /**
     * Sends the changed input property together with a request to regenerate the SQL expression,
     * so the node's SQL is rebuilt in the same model update. The old SQL is kept as the undo
     * value.
     */
    private void updateProfile(Object newValue, Object oldValue, String filter){

        List<Property> result = new ArrayList<Property>();
        ComplexProperty property = new ComplexProperty(filter, newValue);
        property.setOldData(oldValue);
        result.add(new Property(String.valueOf(DataProfileNodePropertyModel.RowIndex.DATAPROFILE_INPUT),
                                null, property, null, null));
        ComplexProperty property1 = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
        property1.setOldData(_targetNode.getSQLExpression());
        result.add(new Property(String.valueOf(DataProfileNodePropertyModel.RowIndex.SQL_EXPRESSION),
            null, property1, null, null));


        if(_model instanceof WorkflowNodePropertyProxyModel) {
            _model.setValueAt(filter, _targetNode, result);
        }
    }

    /**
    * Create the find pane holding the search field.
    * @return - Created component.
    */
   protected Component createFindPane() {

      final Box box = new Box (BoxLayout.LINE_AXIS);

      // Create search field
      _searchField = searchField ();
      // Setup filter control
      setupFilterCtl ();

      // Finish search pane setup
      box.setName ("Find");
      box.setBorder (BorderFactory.createEmptyBorder (2, 0, 2, 0));
      box.add (_searchField);

      final Dimension pref = box.getPreferredSize ();
      // The find box is fixed at 250 pixels preferred and maximum, and shrinks to 120, while
      // keeping the search field's own height.
      final Dimension max = derive (pref, 250);
      final Dimension min = derive (pref, 120);
      box.setPreferredSize (max);
      box.setMaximumSize (max);
      box.setMinimumSize (min);

      return box;
   }

   /**
    * Derive a new dimension from a reference dimension.
    * @param d Reference dimension.
    * @param w Derived width
    * @return Dimension derived from the reference dimension
    */
   private Dimension derive(Dimension d, int w) {
      return new Dimension (w, d.height);
   }

   /**
    * Search field control factory.
    * @return - Configuration search field control.
    */
   private SearchField searchField() {
      final SearchField searchField = new SearchField ();
      searchField.setStyle (SearchField.Style.FILTER);
      searchField.setAutoFind (true);
      searchField.setPrompt (InspectorArb.getString (34));
      // Empty searches must be delivered, or clearing the field would leave the last filter
      // applied.
      searchField.setNotifyOnEmptySearch (true);
      searchField.addSearchListener (new SearchListener() {
         public void searchPerformed (SearchEvent event) {
            String filter = event.getSearchText ();
            SearchCategory category = searchField.getSelectedCategory ();
            translateSearchCategoryToConstant (category);
            processFilter (filter);
         }

         public void searchCategoryChanged (SearchEvent event) {
            SearchCategory category = event.getSearchCategory ();
            translateSearchCategoryToConstant (category);

            String filter = event.getSearchText ();
            processFilter (filter);
         }
      });
      return searchField;
   }

    /**
    * Setup the filter categories of the search field control.
    */
   private void setupFilterCtl() {
      _currentSearchCategory = FILTER_ATTRIBUTE_NAME; //default value
      _searchField.addCategory (_defaultSearchCategory);
      _searchField.addCategory (new SearchCategory (PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_DATA_TYPE_COLUMN")));

      _searchField.setSelectedCategory (_defaultSearchCategory);
   }

   /**
    * Apply filter and update items in table
    * @param filter Filtering string
    */
   private void processFilter(String filter) {
      try {
         // Every model on this table is an AttributesTableModel. A model of another type would
         // throw ClassCastException here, which the catch below reports.
         if ((AttributesTableModel)_jAttributesTable.getModel() != null) {
            Vector<AttributeType> symbolListCopy = _profiledAttributes;
            setupItemsTable(getFilteredAttributesTableModel(symbolListCopy, filter, _currentSearchCategory));
         }
      } catch (Exception e) {
         ExceptionDialog.showExceptionDialog (Ide.getMainWindow (), e,
               PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_TITLE"),
               PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_MESSAGE"),
               null);
      }
   }

   /**
    * Convert search category to a constant flag value for later processing.
    * @param category Search category
    */
   private synchronized void translateSearchCategoryToConstant(SearchCategory category) {
      if (category.getLabel ().equals (PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_NAME_COLUMN")))
         _currentSearchCategory = FILTER_ATTRIBUTE_NAME;
      else if (category.getLabel ().equals (PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_DATA_TYPE_COLUMN")))
         _currentSearchCategory = FILTER_ATTRIBUTE_TYPE;
      else
         assert false: "Invalid Search Category Code";
   }

   public AttributesTableModel getFilteredAttributesTableModel(Vector<AttributeType> inAttributes, String filter, int category) throws Exception {
      Vector<AttributeType> filtered = new Vector<AttributeType>();

      SearchMatcher matcher = SearchMatcher.getSubstringMatcher (filter, true);
      try {
         Iterator<AttributeType> symbolsIter = inAttributes.iterator();
         AttributeType next = null;
         boolean match = false;
         // An empty filter matches everything. The field notifies on empty searches, so clearing
         // the text shows all profiled attributes again.
         final boolean pass = filter.length () > 0 ? false : true;
         while (symbolsIter.hasNext ()) {
            next = symbolsIter.next();
            match = pass;
            if (!pass) {
               String filterStr = "";
               switch (category) {
                  case FILTER_ATTRIBUTE_NAME :
                     filterStr = next.getName();
                     break;
                  case FILTER_ATTRIBUTE_TYPE :
                     filterStr = next.getDataType();
                     break;
                  default :
                     assert false: "Invalid item filter category.";
                     // A null filterStr makes an unknown category match nothing when assertions
                     // are disabled.
                     filterStr = null;
                     break;
               }
               match = (filterStr == null)
                     ? false : matcher.matches (filterStr);
            }
            if (match) {
               filtered.add(next);
            }
         }
      } catch (Exception e) {
         throw  e;
      }
      AttributesTableModel model = new AttributesTableModel(filtered);
      return  model;
   }




    class AttributesTableModel extends GenericBaseTableModel {

      /**
       * Each model keeps its own copy of the rows it was given, so filtering, clearing or removing
       * rows never changes _profiledAttributes, which stays the source for every later filter.
       */
      private Vector<AttributeType> _srcData;
      private boolean _writable = true;

      /**
       * Construct a table model holding a copy of the given attributes
       * @param srcData the attributes to display
       */
      AttributesTableModel(Vector<AttributeType> srcData) {
        // The rows are copied rather than referenced. processFilter passes _profiledAttributes
        // itself, and clearRows or removeSelectedRows would otherwise empty the panel's master
        // list.
        _srcData = new Vector<AttributeType>(srcData.size());
        _srcData.addAll(srcData);
        setColumnIdentifiers(_columnNames);
        setRowCount(_srcData.size());
        setColumnCount(COLUMN_COUNT);
      }

    /**
     * Get total row count of the model
     * @return row count
     */
    @Override
    public int getRowCount() {
        return (_srcData != null) ? _srcData.size() : 0;
    }

    /**
     * Set writable flag
     * @param writable flag
     */
    public void setWritable(boolean writable){
        _writable = writable;
    }


   @Override
   public Vector<AttributeType> getDataVector() {
       return _srcData;
   }

   public void clearRows() {
      _srcData.clear();
      setRowCount (0);
      fireTableDataChanged();
   }

  /**
   * Intentionally does nothing. Cells are never editable, so edits reach the node only through the
   * inspector model, never through this table.
   */
  @Override
  public void setValueAt(Object aValue, int row, int col) {
  }

   @Override
   public Object getValueAt(int row, int col) {

      assert col >= 0 && col < getColumnCount () : "column out of bounds!";
      assert row >= 0 && row < getRowCount () : "row out of bounds!";

      AttributeType data = _srcData.get (row);

      String retValue = null;
      switch (col) {

         case NAME :
            retValue = data.getName();
            break;

         case DATA_TYPE :
            retValue = data.getDataType();
            break;

         default :
            assert false: "Out of bounds column when accessing items";
            break;

      }
      return (retValue != null ? retValue : "");
   }

   /**
    * The selected rows are collected first and then removed in one removeAll call. Removing by
    * index inside the loop would shift later indices and drop the wrong rows. Duplicate indices
    * are harmless because removeAll removes by equality.
    */
   public void removeSelectedRows(int[] rows) {

      Vector<AttributeType> srcDataCopy = new Vector<AttributeType>();
      AttributeType               symbol = null;

      // Collect the selected rows, then remove them
      for (int rowIndex=0; rowIndex < rows.length; rowIndex++) {
         srcDataCopy.add (_srcData.elementAt (rows[rowIndex]));
      }
      _srcData.removeAll (srcDataCopy);

      // Update row count
      setRowCount (_srcData.size ());
      fireTableDataChanged ();

   }

   public TableModel getModel() {
      return this;
   }

    @Override
   public boolean isCellEditable(int row, int col) {
      return false;
   }
   }



    private class CustomCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component result = super.
        getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            boolean status = false;
            // The icon is chosen by matching the rendered name against _profiledAttributes, not
            // against the row's own object. So a name is shown valid if any profiled attribute
            // with that name has VALID status, and invalid if none matches.
            for (AttributeType att : _profiledAttributes){
                if (att.getName().equals(value.toString())){
                    // compareTo of 0 means the status equals AttributeStatus.VALID. Any other
                    // status, including one not listed, gets the invalid icon.
                    if (0 == att.getStatus().compareTo(AttributeStatus.VALID)){
                        status = true;
                        break;
                    }
                }
            }
        setIcon(status ? _valid_attribue_icon : _invalid_attribue_icon);
        return result;
        }
   }

    private javax.swing.JLabel jLabelName;
    private javax.swing.JTextField jTextFieldName;
    private ComponentWithTitlebar<JComponent> jAttributesComponent;



    /**
     * Utility method to extract the attribute list from the model by looking at
     * the data node within the workflow node.
     *
     * @return Output attribute list of the data profile node, or null
     */
    protected List<AttributeType> getOutputAttributes() {
        List<AttributeType> result = null;
        Attributes outputAttributes = null;
        // Model node type is DataProfileNodeType
        DataProfileNodeType datanode = (DataProfileNodeType)((DataProfileNode)this.getNode(this._model)).getData();
        if (datanode != null){
            if (null != datanode.getDataProfileOutput()){
                outputAttributes = datanode.getDataProfileOutput().getAttributes();
            }
        }
        if(outputAttributes != null){
            result = outputAttributes.getAttribute();
        }
        return result;
    }

     /**
      * Returns null when the target is not an AbstractDataNode. getOutputAttributes casts the
      * result without checking, so it requires a DataProfileNode.
      */
     private AbstractDataNode getNode(final PropertyModel model){
        Node node = getTargetNode(model);
        if(node != null && node instanceof AbstractDataNode){
            return (AbstractDataNode)node;
        }else{
            return null;
        }
    }


    class CustomTableNameValidator extends KeyAdapter implements FocusListener{

        boolean busy = false;
        TableNameInputVerifier _verifier;

        public CustomTableNameValidator(TableNameInputVerifier inputVerifier){
            _verifier= inputVerifier;
        }

        /**
         * The busy flag stops validateName from calling itself again. verify can show modal
         * dialogs, and events raised while a dialog is open could otherwise start a second
         * verification on top of the first.
         */
        private void validateName(){
            if (busy)
                return;

            try {

                busy = true;
                _verifier.verify(jTextFieldName);

            } finally {
                busy = false;
            }
        }

       /**
         * Invoked when a component gains the keyboard focus.
         */
        public void focusGained(FocusEvent e) {}

        public void focusLost(FocusEvent e) {
        }

        /**
         * Invoked when a key is released.
         */
        public void keyReleased(KeyEvent e) {
            // Validation runs only when Enter is released. The focus methods are empty, so leaving
            // the field relies on the InputVerifier installed on the text field.
            if (e.getKeyChar() == '\n')
                validateName();
        }
    }

     /**
     * An input verifier for verifying whether the Table Name is valid and
     * unique as well as providing an undo feature if it is not valid.
     */
    class TableNameInputVerifier extends InputVerifier
    {
        JTextField _textField;
        String _currentValue;
        Context _context;

        /**
         * Construct the input verifier with the given text field and Context.
         *
         * @param textField The text field to be verified.
         * @param context The context.
         */
        public TableNameInputVerifier(JTextField textField, Context context)
        {
            _textField = textField;
            _context = context;
        }

        /**
         * Verify the input for correctness.
         *
         * @param input the input component which is ought to be validated.
         * @return A boolean value indicating acceptance or rejection of the value.
         */
        public boolean verify(JComponent input)
        {
            boolean verified = true;

            if(input instanceof JTextField)
            {
                // Initialize last successful value
                DataProfileNode profileNode = (DataProfileNode)getTargetNode(_model, DataProfileNodeType.class);
                _currentValue = ((DataProfileNodeType)profileNode.getData()).getStatisticTable().getName();

                // Text to be verified
                String value = ((JTextField)input).getText();

                // 1. Value is not null or empty
                value = value.trim();
                if (0 == value.length())
                {
                    MessageDialog.error(Ide.getMainWindow(),
                                        TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_NAME_MISSING"),
                                        TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR_TITLE"),
                                        null);
                    verified = false;
                }

                // 2. Valid Oracle DB Name
                if (verified)
                {
                    // convert to upper-case if this isn't a double-quoted string
                    if (!StringUtils.isDoubleQuotedString(value)){
                        value = value.toUpperCase();
                    }
                    verified = TableNameValidator.validateTableName(value, null, _context, true);
                }

                // 3. Table name must be unique
                try
                {
                    // The uniqueness check is skipped when the value equals the stored name, so
                    // re-entering the current name is not reported as a duplicate of itself. The
                    // comparison is exact and case-sensitive after the upper-casing above, with
                    // the double quotes removed since the stored name is kept without them.
                    if ((_currentValue != null) && (0 != _currentValue.compareTo(StringUtils.trimDoubleQuotes(value))))
                    {
                        if(TableNameValidator.isTableNameUnique(_context, value) == false)
                        {
                            String errorDesc = MessageFormat.format(DataDialogsLrb.get("TABLE_VALIDATION_ERROR_DUPLICATE"), value);
                            MessageDialog.error(Ide.getMainWindow(),
                                                errorDesc,
                                                DataDialogsLrb.get("TABLE_VALIDATION_ERROR_TITLE"),
                                                null);
                            verified= false;
                        }
                    }
                }
                catch (Exception e)
                {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                        DataDialogsLrb.get("TABLE_VALIDATION_ERROR_TITLE"),
                                                        DataDialogsLrb.get("TABLE_VALIDATION_ERROR_SYSTEM_ERROR"),
                                                        null);
                    verified= false;
                }

                // Restore the control's value to its last successful value.
                if (!verified)
                {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // This puts back the stored name, which is unquoted, not what the user
                            // typed. A name that needs quotes gets them back, as in initUI.
                            _textField.setText(_currentValue == null || StringUtils.isValidNonQuotedDBObjectName(_currentValue) ?
                                               _currentValue : StringUtils.addDoubleQuotes(_currentValue));
                        }
                    });
                }
                else
                {   // edit succeed set the new Table name to the model
                    OuputProfileColumnsPanel.this.setTableName(value);
                }
            }

            return verified;
        }
    }



    private void setTableName(String tablename){
        // A null or blank name is ignored, so the model is never set to an empty table name.
        if( (tablename != null && tablename.trim().length() != 0) ){

            DataProfileNode targetNode = (DataProfileNode)getTargetNode(_model, DataProfileNodeType.class);
            DataProfileNodeType datanode = (DataProfileNodeType)targetNode.getData();
            String tableName = datanode.getStatisticTable().getName();
            if (tableName != null && tableName.trim().length() > 0){
                // The stored name is kept without quotes, so the input is unquoted before
                // comparing. For example, "Stats" matches a stored Stats, and no transaction is
                // started.
                if (tableName.equals(StringUtils.trimDoubleQuotes(tablename)))
                    return; // the same, so no work
            }

            String newName = StringUtils.trimDoubleQuotes(tablename);
            WorkflowNodeInspectorElement inspElement =
                (WorkflowNodeInspectorElement)(getContext(_model).getSelection()[0]).getData();
            ComplexProperty propData = new ComplexProperty("tableName", newName);

            // The property change and the forced validation run inside one command transaction.
            // endTrans is in finally, so the transaction is closed even when setValueAt or
            // validate throws.
            CommandProcessor.getInstance().beginTrans(
                TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME_TXN"));
            try{
                (_model).setValueAt(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME"),
                    targetNode, propData, DataProfileNodePropertyModel.RowIndex.TABLE_NAME);
                inspElement.validate(true /*force validation*/);
            }catch (Exception ex){
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                    TablePIPropertyLrb.get("PI_CREATE_TABLE_SYSTEM_ERROR_TITLE"),
                    TablePIPropertyLrb.get("PI_CREATE_TABLE_SYSTEM_ERROR_MESG"), null);
            }finally{
                CommandProcessor.getInstance().endTrans();
            }
        }
    }



}
