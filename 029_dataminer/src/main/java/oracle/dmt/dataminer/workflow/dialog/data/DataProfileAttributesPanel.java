/*
 * Lets the user pick which columns feed a data profile node, choose an optional group-by column,
 * and turn automatic column selection on or off. The constructor indexes every offered attribute
 * by name and collects, as group-by candidates, the names whose default mining type is Numerical
 * or Categorical and whose data type is not custom. It then builds the widgets, applies localized
 * text and icons, and fills two tables. The tables' models wrap the available list and the
 * selected list directly, so the shuttle buttons change those lists through moveItems. doWork
 * builds a new node input from the selected list and the combo choice, applies it inside a command
 * transaction, and returns false if any step throws.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.AttributeNameCellRenderer;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.table.TablePIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileInputType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Panel for associating columns with a Data Profile Node.
 */
public class DataProfileAttributesPanel extends AbstractDialogPanel 
                                        implements DataConsumerPanel {

  /**
   * Filled in initUI from the node's stored attributes and wrapped directly by the selected
   * table's model, so shuttle moves add and remove entries here; doWork writes its entries into
   * the new input.
   */
  protected List<AttributeType> selectedAttrsCache;
  /**
   * The caller's list, kept by reference rather than copied: initUI removes already selected
   * entries from it, and the available table's model then edits it in place as items move.
   */
  protected List<AttributeType> availAttrsCache;
  
  /**
   * Names offered in the group-by combo. The constructor fills it with attributes whose default
   * mining type is Numerical or Categorical and skips custom data types; initUI sorts it.
   */
  private List<String> _allowedAttributes = new ArrayList<String>();
  /**
   * Every available attribute keyed by name, custom data types included. It turns a combo choice
   * back into an AttributeType in doWork and decides the group-by label icon; a later attribute
   * with a duplicate name replaces the earlier one.
   */
  private HashMap<String, AttributeType> _allAttributesMap = 
    new HashMap<String, AttributeType>();
  
  /**
   * Appended as the last combo entry to stand for no grouping; unless an attribute has the same
   * name, _allAttributesMap has no entry for it, so doWork stores a null group-by attribute.
   */
  private static String _defaultGroupByValue = 
    DataDialogsLrb.get("PROFILE_GROUP_BY_DEFAULT_VALUE");
  /**
   * Shared by every AttrTableModel to order the name column, which holds AttributeType objects
   * rather than strings.
   */
  private static AttributeTypeHelper.AttributeTypeComparator _comparator = 
    new AttributeTypeHelper.AttributeTypeComparator();
  
  /**
   * The attribute loop must run before initComponents, because initUI builds the group-by combo
   * from _allowedAttributes.
   */
  public DataProfileAttributesPanel(Context context, AbstractNode data, 
                                    List<AttributeType> availAttrsCache) {
    super(context, data);
    this.availAttrsCache = availAttrsCache;
    // to be used as a selected attr cache!
    this.selectedAttrsCache = new ArrayList<AttributeType>(); 
                                       
    for (AttributeType attr : this.availAttrsCache) {
      // The name goes into the map before the custom-type check, so custom-typed attributes can
      // still be resolved as a stored group-by choice even though they never enter the combo list.
      _allAttributesMap.put(attr.getName(), attr);
      try {                              
        // Skip attributes of a Custom DataType
        if (DatabaseMetadataUtils.isACustomDataType(_context, 
                                                    attr.getDataType())) {
          continue;
        }
      } catch (Exception e) {
        // If the custom-type check throws, the constructor shows the error and returns at once,
        // before initComponents, initRes and initUI run, so the widgets are never created.
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, 
                                            "Unexpected Exception");
        return;
      }
      String miningType = 
        DatabaseMetadataUtils.getDefaultMiningType(attr.getDataType());
      // Only these two default mining types qualify for group-by. Attributes of any other type
      // still appear in the tables and the map.
      if ( miningType.equals("Numerical")      ||
           miningType.equals("Categorical") ) {
        _allowedAttributes.add(attr.getName());
      }
    }

    // The order matters: initComponents creates the widgets; initRes then loads the static icons
    // through initIcons; initUI passes those icons to the table renderers and the group-by label.
    initComponents();
    initRes();
    initUI();
  }

  /**
   * Creates the widgets with placeholder text and models and lays them out. initRes and initUI
   * later replace the placeholder text, combo model and table models.
   */
  private void initComponents() {
    jLblGroupBy = new JLabel();
    jCmblGroupBy = new JComboBox();
    jAvailableLabel = new JLabel();
    jSelectedLabel = new JLabel();
    jAvailAttrsScrollPane = new JScrollPane();
    jAvailAttrs = new GenericTable();
    jSelectedAttrsScrollPane = new JScrollPane();
    jSelectedAttrs = new GenericTable();
    jSelectBtn = new JButton();
    jSelectAllBtn = new JButton();
    jRemoveBtn = new JButton();
    jRemoveAllBtn = new JButton();
    jChkBoxAuto = new JCheckBox();

    jLblGroupBy.setText("Group By:");
    // Placeholder entries only; initUI swaps in a model built from _allowedAttributes.
    jCmblGroupBy.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", 
                                                                  "Item 3", "Item 4" }));

    jAvailableLabel.setText("Available Attributes");
    jSelectedLabel.setText("Selected Attributes");

    // A one-empty-row placeholder that initUI replaces with an AttrTableModel over
    // availAttrsCache.
    jAvailAttrs.setModel(new DefaultTableModel(new Object [][] {
      {null, null}
      
    }, new String [] {
      "Name", "Data Type"
    }) {
      Class[] types = new Class [] {
        String.class, String.class
      };
      boolean[] canEdit = new boolean [] {
        false, false
      };

        public Class getColumnClass(int columnIndex) {
            return types [columnIndex];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit [columnIndex];
        }
    });
    jAvailAttrsScrollPane.setViewportView(jAvailAttrs);

    // Placeholder for the selected table; initUI replaces it with an AttrTableModel over
    // selectedAttrsCache.
    jSelectedAttrs.setModel(new DefaultTableModel(new Object [][] {
      {null, null}

    }, new String [] {
      "Name", "Data Type"
    }) {
      Class[] types = new Class [] {
        String.class, String.class
      };
      boolean[] canEdit = new boolean [] {
        false, false
      };

        public Class getColumnClass(int columnIndex) {
            return types [columnIndex];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit [columnIndex];
        }
    });
    jSelectedAttrsScrollPane.setViewportView(jSelectedAttrs);

    jSelectBtn.setText(">");

    jSelectAllBtn.setText(">>");

    jRemoveBtn.setText("<");

    jRemoveAllBtn.setText("<<");

    jChkBoxAuto.setText("Auto Input Columns Selection");

    // Horizontally, the group-by label and combo form the top row. Below it, the available table,
    // a column of the four shuttle buttons and the selected table sit side by side. The checkbox
    // and available label stack on the left, and the selected label sits on the right.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                          .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                              .addGroup(layout.createSequentialGroup()
                                                        .addComponent(jLblGroupBy, GroupLayout.DEFAULT_SIZE, 
                                                                      105, Short.MAX_VALUE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(jCmblGroupBy, 0, 218, Short.MAX_VALUE))
                                              .addGroup(layout.createSequentialGroup()
                                                        .addComponent(jAvailAttrsScrollPane, 0, 
                                                                      265, Short.MAX_VALUE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                  .addComponent(jRemoveAllBtn, 
                                                                                GroupLayout.Alignment.LEADING, 
                                                                                GroupLayout.DEFAULT_SIZE, 
                                                                                GroupLayout.DEFAULT_SIZE, 
                                                                                Short.MAX_VALUE)
                                                                  .addComponent(jRemoveBtn, 
                                                                                GroupLayout.Alignment.LEADING, 
                                                                                GroupLayout.DEFAULT_SIZE, 
                                                                                51, Short.MAX_VALUE)
                                                                  .addComponent(jSelectBtn, 
                                                                                GroupLayout.Alignment.LEADING, 
                                                                                GroupLayout.DEFAULT_SIZE, 
                                                                                51, Short.MAX_VALUE)
                                                                  .addComponent(jSelectAllBtn)))).addGap(16, 16, 16).addComponent(jSelectedAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 265, Short.MAX_VALUE))
                          .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                              .addComponent(jChkBoxAuto, GroupLayout.Alignment.LEADING, 
                                                            GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)
                                              .addComponent(jAvailableLabel, GroupLayout.Alignment.LEADING, 
                                                            GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)).addGap(75, 75, 75).addComponent(jSelectedLabel, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE))).addContainerGap()));

    // Gives the four shuttle buttons one common width, so the icon-only buttons line up in their
    // column.
    layout.linkSize(SwingConstants.HORIZONTAL, 
                    new Component[] { jRemoveAllBtn, jRemoveBtn, jSelectAllBtn, jSelectBtn });

    // Vertically, the group-by row comes first, then the checkbox, the two labels and the tables.
    // The shuttle buttons are stacked alongside, ending 72 pixels above the bottom.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                          .addComponent(jLblGroupBy).addComponent(jCmblGroupBy, 
                                                                  GroupLayout.PREFERRED_SIZE, 
                                                                  20, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                          .addGroup(layout.createSequentialGroup()
                                    .addGap(17, 17, 17)
                                    .addComponent(jChkBoxAuto)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                              .addComponent(jAvailableLabel).addComponent(jSelectedLabel))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                              .addComponent(jSelectedAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 
                                                            239, Short.MAX_VALUE)
                                              .addComponent(jAvailAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 
                                                            239, Short.MAX_VALUE)).addContainerGap()).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                               .addComponent(jSelectBtn)
                                                                               .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                               .addComponent(jSelectAllBtn)
                                                                               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                               .addComponent(jRemoveBtn)
                                                                               .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                               .addComponent(jRemoveAllBtn)
                                                                               .addGap(72, 72, 72)))));

    // Gives the four shuttle buttons one common height as well.
    layout.linkSize(SwingConstants.VERTICAL, 
                    new Component[] { jRemoveAllBtn, jRemoveBtn, jSelectAllBtn, jSelectBtn });
  }

  public void initRes() {
    // Maps localized label text to the label that should show it, then hands the map to
    // UIResourceHelper.setComponentText.
    HashMap hshp = new HashMap();
    hshp.put(DataDialogsLrb.get("AVAILABLE_LABEL"), jAvailableLabel);
    hshp.put(DataDialogsLrb.get("SELECTED_LABEL"), jSelectedLabel);
    jChkBoxAuto.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO"));
    // A non-opaque checkbox lets the panel's own background show through it.
    jChkBoxAuto.setOpaque(false);
    jLblGroupBy.setText(DataDialogsLrb.get("PROFILE_GROUP_BY_LABEL"));

    UIResourceHelper.setComponentText(hshp);
    initIcons();
  }

  // Initialize Icons
  private static Icon _valid_attribue_icon = null;
  /**
   * Static, so all panels share the icons. They are loaded once, on the first initIcons call.
   */
  private static Icon _invalid_attribue_icon = null;

  private static Icon _select = null;
  private static Icon _selectAll = null;
  private static Icon _remove = null;
  private static Icon _removeAll = null;

  private void initIcons() {
    // One null check guards all six icons, because the block below assigns all of them together.
    if (_invalid_attribue_icon == null) {
      Class resources = WorkflowEditor.class;
      _invalid_attribue_icon =
          UIResourceHelper.getImageIcon(resources, 
                                        WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
      _valid_attribue_icon =
          UIResourceHelper.getImageIcon(resources, 
                                        WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
      _select = 
          UIResourceHelper.getImageIcon(resources, 
                                        WorkflowEditorLrb.get("SHUTTLE_RIGHT"));
      _selectAll = 
          UIResourceHelper.getImageIcon(resources, 
                                        WorkflowEditorLrb.get("SHUTTLE_RIGHTALL"));
      _remove = 
          UIResourceHelper.getImageIcon(resources, 
                                        WorkflowEditorLrb.get("SHUTTLE_LEFT"));
      _removeAll = 
          UIResourceHelper.getImageIcon(resources, 
                                        WorkflowEditorLrb.get("SHUTTLE_LEFTALL"));
    }
    // Assigned on every call, so each new panel's buttons get the shared icons even after the
    // first load.
    jSelectBtn.setIcon(_select);
    jSelectAllBtn.setIcon(_selectAll);
    jRemoveBtn.setIcon(_remove);
    jRemoveAllBtn.setIcon(_removeAll);    
  }

  /**
   * Returns the attribute list held by the node's stored profile input. If that input has no
   * Attributes element, it returns an empty new list. The node data must be a DataProfileNodeType
   * carrying a profile input.
   */
  protected List<AttributeType> getSelectedAttributes() { 
    DataProfileInputType dataprofileInput = 
      ((DataProfileNodeType)getData().getData()).getDataProfileInput();
    
    List<AttributeType> attributes = new ArrayList<AttributeType>();
    if ( null != dataprofileInput.getAttributes() ) {
      // already selected attributes
      attributes = dataprofileInput.getAttributes().getAttribute();
    }    
    return attributes;
  }
  
  public void initUI() {
    List<AttributeType> selectedAttributes = getSelectedAttributes();
    
    //remove labels
    jSelectBtn.setText("");
    jSelectAllBtn.setText("");
    jRemoveBtn.setText("");
    jRemoveAllBtn.setText("");    
    
    // Each stored attribute passes through MetaDataHelper.copyMetadataObject before entering the
    // cache that the selected table edits.
    for ( AttributeType at : selectedAttributes) {
      AttributeType atCopy = 
        (AttributeType)(MetaDataHelper.copyMetadataObject(at));
      selectedAttrsCache.add(atCopy);
    }
  
    String[] columns = new String[2];
    columns[0] = DataDialogsLrb.get("NAME_COLUMN");
    columns[1] = DataDialogsLrb.get("DATATYPE_COLUMN");
    
    // drop already selected attributes from the available list
    removeSelectedAttrs(availAttrsCache, selectedAttrsCache);
    
    // create the model based on the db list of attribute types
    AttrTableModel model = new AttrTableModel(availAttrsCache, columns);
    jAvailAttrs.setModel(model);
    jAvailAttrs.setSorted(true);
    // The name column's cells are AttributeType objects, because getValueAt returns the attribute
    // for column 0. The renderer receives both status icons.
    jAvailAttrs.getColumnModel().getColumn(0).setCellRenderer(new AttributeNameCellRenderer(
                                                                  _valid_attribue_icon, 
                                                                  _invalid_attribue_icon));
    // Selected attributes Model
    AttrTableModel selModel = new AttrTableModel(selectedAttrsCache, columns);
    jSelectedAttrs.setModel(selModel);
    jSelectedAttrs.setSorted(true);
    jSelectedAttrs.getColumnModel().getColumn(0).setCellRenderer(new AttributeNameCellRenderer(
                                                                     _valid_attribue_icon, 
                                                                     _invalid_attribue_icon));
 
    // Each of the four shuttle buttons calls moveItems with a source table, a target table and
    // whether to move every row. Here, > moves only the selected rows from available to selected.
    jSelectBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        moveItems(jAvailAttrs, jSelectedAttrs, false);
      }
    });
    
    jSelectAllBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveItems(jAvailAttrs, jSelectedAttrs, true);
      }
    });      
    
    jRemoveBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveItems(jSelectedAttrs, jAvailAttrs, false);
      }
    });    
    
    jRemoveAllBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveItems(jSelectedAttrs, jAvailAttrs, true);
      }
    });      

    jLblGroupBy.setLabelFor(jCmblGroupBy);
    // The combo lists the allowed names in sorted order, with the default value appended last. For
    // example, allowed names [SALARY, AGE] give the entries AGE, SALARY, default.
    Collections.sort(_allowedAttributes);
    
    DefaultComboBoxModel groupByModel = 
      new DefaultComboBoxModel(new Vector(_allowedAttributes));
    groupByModel.addElement(_defaultGroupByValue);
    String selectedGroupByItem = _defaultGroupByValue;
    
    // Select the default group by value
    DataProfileNodeType dataprofileNode = 
      ((DataProfileNodeType)((AbstractDataNode)getData()).getData());
    AttributeType groupByAttr = 
      dataprofileNode.getDataProfileInput().getGroupByAttribute();
    // A stored group-by name that is not among the allowed names is appended, so the combo can
    // still show it. This covers names that are custom-typed, of another mining type, or absent
    // from the available list.
    if ( null != groupByAttr ) {
      selectedGroupByItem = groupByAttr.getName();
      if ( -1 == _allowedAttributes.indexOf(selectedGroupByItem) ) {
        // Add the group by attribute to the group by attributes 
        // combo box in case it is not there
        groupByModel.addElement(selectedGroupByItem);
      }
      // Change the Label icon if invalid
      if (!groupByAttr.getStatus().equals(AttributeStatus.VALID)) {
        jLblGroupBy.setIcon(_invalid_attribue_icon);
      }
    } else { // remove the label icon if set from previous edit
      // Clears any icon left from an earlier edit when the node has no stored group-by attribute.
      jLblGroupBy.setIcon(null);
    }
    jCmblGroupBy.setModel(groupByModel);
    // The selection is set before the listener below is added, so this initial choice does not run
    // the handler.
    jCmblGroupBy.setSelectedItem(selectedGroupByItem);
    
    jCmblGroupBy.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Chooses the label icon for the new choice. The default value gets no icon. A name
        // missing from _allAttributesMap, such as one appended above, gets the invalid icon. Any
        // other name gets the invalid icon unless its status is VALID.
        String selectedItem = (String)jCmblGroupBy.getSelectedItem();
        if (selectedItem.equals(_defaultGroupByValue)) {
          jLblGroupBy.setIcon(null);
        } else {
          AttributeType groupByAttr = _allAttributesMap.get(selectedItem);
          if (null == groupByAttr) {
            jLblGroupBy.setIcon(_invalid_attribue_icon);
          } else {
            boolean valid = groupByAttr.getStatus().equals(AttributeStatus.VALID);
            jLblGroupBy.setIcon(valid ? null:_invalid_attribue_icon);
          }
        }
      }
    });
    
    // A stored autoSpec value of "Yes" checks the box and disables the four shuttle buttons, so
    // manual moves are blocked while automatic selection is on.
    boolean isAutoSpec = (0 == dataprofileNode.getAutoSpec().value().compareTo("Yes"));
    jChkBoxAuto.setSelected(isAutoSpec);
    jSelectBtn.setEnabled(!isAutoSpec);
    jSelectAllBtn.setEnabled(!isAutoSpec);
    jRemoveBtn.setEnabled(!isAutoSpec);
    jRemoveAllBtn.setEnabled(!isAutoSpec);
    
    // Checking the box moves every available attribute to the selected list. It also resets the
    // group-by choice to the default if the chosen name has no attribute in _allAttributesMap.
    // Unchecking it only re-enables the buttons and leaves the selection as it is.
    jChkBoxAuto.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean isAutoSpec = jChkBoxAuto.isSelected();
        jSelectBtn.setEnabled(!isAutoSpec);
        jSelectAllBtn.setEnabled(!isAutoSpec);
        jRemoveBtn.setEnabled(!isAutoSpec);
        jRemoveAllBtn.setEnabled(!isAutoSpec);
        
        if ( isAutoSpec ) {
          // select all attributes
          moveItems(jAvailAttrs, jSelectedAttrs, true);

          String selectedItem = (String)jCmblGroupBy.getSelectedItem();
          if (selectedItem.equals(_defaultGroupByValue)) {
            jLblGroupBy.setIcon(null);
          } else {
            AttributeType groupByAttr = _allAttributesMap.get(selectedItem);
            if (null == groupByAttr) {
              // Changing the combo selection also fires the combo listener above, which clears the
              // icon for the default value too.
              jCmblGroupBy.setSelectedItem(_defaultGroupByValue);
              // Remove the label icon since the group by attribute is reset to the default
              jLblGroupBy.setIcon(null);
            }
          }
        }
      }
    });
  }

  
  @SuppressWarnings("unchecked")
  private void moveItems(GenericTable from, GenericTable to, boolean movingAllrows) {
    int[] selectedRows = from.getSelectedRowsInModel();
    List<AttributeType> fromAttrs = ((AttrTableModel)from.getModel()).getDataList();
    List<AttributeType> itemsToMove = new ArrayList<AttributeType>();
    if(!movingAllrows) {
      for (int i = 0; i < selectedRows.length; i++) {
        AttributeType attr = fromAttrs.get(selectedRows[i]);
        itemsToMove.add(attr);
      }
    }
    else {
      // Moving all rows copies the whole source list before any removal, since removing entries
      // while stepping through the same list would skip items.
      for (int i = 0; i < fromAttrs.size(); i++) {
        itemsToMove.add(fromAttrs.get(i));
      }
    }
    for (AttributeType attr : itemsToMove) {
      // indexOf uses equals and removes the first matching entry; an item no longer present is
      // skipped.
      int removeAt = fromAttrs.indexOf(attr);
      if(removeAt != -1)
        fromAttrs.remove(removeAt);
    }
    
    List<AttributeType> toAttrs = ((AttrTableModel)to.getModel()).getDataList();
    // Moved items go to the end of the target list in the order they were collected.
    toAttrs.addAll(itemsToMove);
    
    ((AttrTableModel)to.getModel()).setRowCount(toAttrs.size());
    ((AttrTableModel)from.getModel()).setRowCount(fromAttrs.size());
    ((AbstractTableModel)from.getModel()).fireTableDataChanged();
    ((AbstractTableModel)to.getModel()).fireTableDataChanged();
    // After the move, the moved items are selected in the target. For example, moving [b,d] onto
    // [x] gives [x,b,d] and selects model rows 1 and 2.
    int rowsToSelect[] = new int[itemsToMove.size()];
    for (int i = 0; i < itemsToMove.size(); i++) {
      rowsToSelect[i] = toAttrs.indexOf(itemsToMove.get(i));  
    }
    to.setSelectedRowsInModel(rowsToSelect);
    
  }

  /**
   * Removes from src each attribute whose name and data type both match an entry in selAttrs. For
   * example, with AGE NUMBER selected, AGE NUMBER is dropped from src but AGE VARCHAR2 stays.
   * Iterator.remove is used because removing through the list while iterating would throw
   * ConcurrentModificationException.
   */
  private void removeSelectedAttrs(List<AttributeType> src,
                                   List<AttributeType> selAttrs) {
    // When selAttrs has duplicate names, the last entry with that name is the one compared.
    HashMap<String,AttributeType> hm = new HashMap<String,AttributeType>();
    for (AttributeType attr : selAttrs) {
      hm.put(attr.getName(), attr);
    }
    
    Iterator<AttributeType> itr = src.iterator();
    while (itr.hasNext()) {
      AttributeType attr = itr.next();
      AttributeType selAttr = hm.get(attr.getName());
      if ( null != selAttr && 
           selAttr.getName().equals(attr.getName()) &&
           selAttr.getDataType().equals(attr.getDataType())) {
        // remove selAttr from the src!  
        itr.remove();                                  
      }
    }
  }

  /**
   * Exposes a list of attributes as a two-column, read-only table. It reads and mutates the given
   * list rather than a copy. The row count is set once at construction, so whoever changes the
   * list must call setRowCount afterwards, as moveItems does.
   */
  class AttrTableModel extends GenericBaseTableModel {
    private List<AttributeType> _data;
    private final int NAME = 0;
    private final int DATA_TYPE = 1;
    private final int COLUMN_COUNT = 2;

    public AttrTableModel(List<AttributeType> data, String[] columns) {
      this._data = data;
      this.setColumnIdentifiers(columns);
      this.setRowCount(_data.size());
      this.setColumnCount(COLUMN_COUNT);
    }
    
    public Class<?> getColumnClass(int column) {
      return String.class;
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {
      return false;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
      Object value = null;
      // Column 0 returns the AttributeType itself, for the name renderer and _comparator; column 1
      // returns its data type. Any other column returns null.
      AttributeType attr = _data.get(row);
      if (NAME == column) {
        value = attr;
      } else if (DATA_TYPE == column) {
        value = attr.getDataType();
      }
      return value;
    }

    /**
     * Returns the wrapped list itself; moveItems edits it through this reference.
     */
    public List<AttributeType> getDataList() {
      return this._data;
    }
    
    @Override
    public Comparator getColumnSortComparator (int column) {
      // The name column sorts with the shared attribute comparator; every other column keeps the
      // superclass ordering.
      if (NAME == column) return _comparator;
      return super.getColumnSortComparator(column);
    }
  }

    /**
     * Created in initComponents; the listeners added in initUI also read and update most of these.
     */
    private JLabel jAvailableLabel;
    private JScrollPane jAvailAttrsScrollPane;
    private JButton jRemoveBtn;
    private JButton jRemoveAllBtn;
    private JButton jSelectAllBtn;
    private JButton jSelectBtn;
    private JLabel jSelectedLabel;
    private JScrollPane jSelectedAttrsScrollPane;
    private GenericTable jAvailAttrs;
    private GenericTable jSelectedAttrs; 
    private JComboBox jCmblGroupBy;
    private JLabel jLblGroupBy;
    private JCheckBox jChkBoxAuto;

  /**
   * Builds a fresh profile input on every call. The combo name resolves through _allAttributesMap,
   * giving null for the default value, and the selected list fills the attributes. The update runs
   * between beginTrans and endTrans. Any exception prints its trace, calls abortTrans and makes
   * the method return false.
   */
  public boolean doWork() {
    boolean status = true;
    // Create the input type for DataProfile data node.
    DataProfileNode data = (DataProfileNode)getData();
    DataProfileInputType inputType = new DataProfileInputType();
    Attributes usageElems = new Attributes();
    inputType.setAttributes(usageElems);
    // The combo holds plain name strings, so toString yields the attribute name used as the map
    // key.
    String attrName = jCmblGroupBy.getSelectedItem().toString();
    inputType.setGroupByAttribute(_allAttributesMap.get(attrName));    
    List<AttributeType> fieldList = usageElems.getAttribute();
    // The same AttributeType objects held in selectedAttrsCache go into the new input.
    fieldList.addAll(selectedAttrsCache);
    
    try {
      CommandProcessor.getInstance().beginTrans(DataProfileNode.DATAPROFILE_INPUT);
      // The node is set to READY inside the transaction, before the properties are registered.
      data.setState(NodeStatusType.READY);

      OdmrSDMUndoFilter undoFilter = 
        (OdmrSDMUndoFilter)getData().getUndoFilter();
      List<Property> propsList = new ArrayList<Property>();
      // Three properties go to the undo filter: the new profile input, the autoSpec flag taken
      // from the checkbox, and the SQL_EXPRESSION property set to SQL_EXPRESSION_GENERATE.
      propsList.add(new Property(DataProfileNode.DATAPROFILE_INPUT, null, inputType, null, null));
      AutoSpecType autoSpec = 
      AutoSpecType.fromValue(jChkBoxAuto.isSelected() ? "Yes" : "No");
      propsList.add(new Property("autoSpec", null, autoSpec, null, null));
      propsList.add(new Property("SQL_EXPRESSION", 
                                 null, "SQL_EXPRESSION_GENERATE", null, null));
      undoFilter.prepareUndoPropertyList(data, getContext(), propsList);

      // Validation runs last, after the new properties are registered and still inside the
      // transaction, so a failure here also reaches abortTrans.
      data.validate(true);
      CommandProcessor.getInstance().endTrans();
    } catch (Exception e) {
      e.printStackTrace();
      CommandProcessor.getInstance().abortTrans();          
      status = false;
    }    
    return status;
  }
}
