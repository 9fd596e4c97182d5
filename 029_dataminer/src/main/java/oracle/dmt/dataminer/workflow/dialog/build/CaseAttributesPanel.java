/*
 * Lets the user tick which of a build node's mining attributes form the case attributes, and
 * writes the ticks back into a shared CaseEditRecord. The constructor stores the node and the
 * record, builds the Swing layout, then initUI swaps in a TableAttributesModel that pre-ticks rows
 * whose names already appear in the record. CheckListener sets the checkbox state of the
 * ColumnData behind a clicked row, and doWork later rebuilds the record's attribute list from the
 * ticked rows. The record is the state shared between the model's constructor and doWork.
 * initComponents must run before initUI, because initUI reconfigures the table that initComponents
 * creates.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.CheckBoxTableListener;
import oracle.dmt.dataminer.controls.CheckedItemData;
import oracle.dmt.dataminer.controls.LabeledCheckBoxEditor;
import oracle.dmt.dataminer.controls.LabeledCheckBoxRenderer;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.util.TriStateBoolean;

public class CaseAttributesPanel extends JPanel implements DataminerGUIPanel {
    /**
     * Source of the mining attributes; initUI casts its data to BuildNodeType.
     */
    private AbstractBuildNode node;
    /**
     * Shared with the caller; it is read when the table model is built and overwritten by doWork.
     */
    private CaseEditRecord caseEdits;
    public CaseAttributesPanel(AbstractBuildNode node, CaseEditRecord caseEdits) {
        super();
        this.node = node;
        this.caseEdits = caseEdits;
        // Order matters: initUI replaces the model of the table made in initComponents. The field
        // initializers for the renderer, editor and listener have already run before this body
        // starts.
        initComponents();
        initUI();
        initRes(); 
    }

    private GenericTable _jCaseIdTable;

    private void initComponents() {


        jScrollPane1 = new JScrollPane();
        _jCaseIdTable = new GenericTable();
        jLabel1 = new JLabel();

        // Placeholder model of four empty rows under one column; initUI replaces it before the
        // constructor returns.
        _jCaseIdTable.setModel(new DefaultTableModel(
                                 new Object[][] { { null }, { null }, { null }, { null } },
                                 new String[] { "Name" }));
        jScrollPane1.setViewportView(_jCaseIdTable);

        jLabel1.setText("Select Case Attributes (TODO: RES)");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Label and scroll pane stretch horizontally up to Short.MAX_VALUE; vertically the scroll
        // pane sits below the label and takes the extra space.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(GroupLayout.Alignment.TRAILING,
                                            layout.createSequentialGroup().addComponent(jLabel1,
                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                        385,
                                                                                        Short.MAX_VALUE).addContainerGap()).addComponent(jScrollPane1,
                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                         395,
                                                                                                                                         Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1,
                                                                                                                                                               GroupLayout.DEFAULT_SIZE,
                                                                                                                                                               277,
                                                                                                                                                               Short.MAX_VALUE)));
    }


    @Override
    public void initRes() {
    }
    /**
     * Shared by column 0's renderer and by CheckListener, which receives this same object.
     */
    private LabeledCheckBoxRenderer _tableCellRenderer =
    new LabeledCheckBoxRenderer ();      
    private LabeledCheckBoxEditor _tableCaseIDCellEditor =
    new LabeledCheckBoxEditor();      
 /**
  * Declared after the renderer because field initializers run in declaration order; placed
  * earlier, the listener would receive a null renderer.
  */
 private CheckBoxTableListener _tableListener =
 new CheckListener(_tableCellRenderer);
    @Override
    public void initUI() {
        // Assumes the node's data is a BuildNodeType; any other type throws ClassCastException
        // here.
        BuildNodeType data = (BuildNodeType)node.getData();
        // TableAttributesModel reads caseEdits through the enclosing panel, so caseEdits must be
        // set before this call.
        TableAttributesModel model =
                new TableAttributesModel(data.getMiningAttributes().getMiningAttribute());
        _jCaseIdTable.setModel(model); 
        // Sorting means view and model row indexes can differ, which is why CheckListener converts
        // rows before reading the model.
        _jCaseIdTable.setSorted (true);
        _jCaseIdTable.setSortColumn (0, true);
        TableColumn column =
                    _jCaseIdTable.getColumnModel().getColumn (0);
                                // Column 0 holds ColumnData objects, drawn and edited as labeled
                                // checkboxes.
                                column.setCellRenderer (_tableCellRenderer);
                                column.setCellEditor (_tableCaseIDCellEditor);
                                TableColumnModel columnModel =
                                                    _jCaseIdTable.getColumnModel();
                                                columnModel.getColumn (0).setPreferredWidth (300);
                                                // Column 1 exists only because TableAttributesModel
                                                // reports two columns.
                                                columnModel.getColumn (1).setPreferredWidth (85);
                                                // The same listener handles clicks and key presses,
                                                // so both can change a row's check state.
                                                _jCaseIdTable.addMouseListener (_tableListener);
                                                _jCaseIdTable.addKeyListener (_tableListener);
 
    }

    /**
     * Rebuilds the record's case attributes from the ticked rows. MetaDataHelper turns each ticked
     * ColumnData's MiningAttributeType into an AttributeType, then the record's list is cleared
     * and refilled in table model order. For example, rows A ticked, B unticked and C ticked leave
     * the list as copies of A and C, whatever it held before. Always returns true.
     */
    public boolean doWork ()
            {
              List<ColumnData> dataList =
                ((TableAttributesModel)_jCaseIdTable.getModel()).getDataList();
              List<AttributeType> list = new ArrayList<AttributeType> ();
              for (ColumnData data : dataList)
                {
                  // Compares with equals against TriStateBoolean.TRUE, so a row in any other state
                  // is left out.
                  if (data.getCheckBoxState ().equals (TriStateBoolean.TRUE))
                    {
                      list.add (MetaDataHelper.createAttributeFrom ((MiningAttributeType)data.getData ()));
                    }
                }
              // The record's list is changed in place rather than replaced, so anything else
              // holding that list sees the new content.
              List<AttributeType> attribute = caseEdits.getCaseAttributes().getAttribute();
              attribute.clear();
              attribute.addAll(list);
              return true;
            }    
    /**
     * Table model with one row per mining attribute whose status is not INVALID; column NAME
     * yields the row's ColumnData and DATA_TYPE its data type. It is a non-static inner class, so
     * it reads caseEdits from the panel.
     */
    class TableAttributesModel extends GenericBaseTableModel {
        private ArrayList<ColumnData> _data = new ArrayList<ColumnData> ();   
        private boolean _validated = false;
        private final int COLUMN_COUNT = 2;
        public TableAttributesModel (List<MiningAttributeType> list){
          super ();
          // Names of the current case attributes go into a map so each row's pre-tick is a lookup.
          // Duplicate names collapse to one key, which is harmless since only containsKey is used.
          List<AttributeType> attribute = caseEdits.getCaseAttributes().getAttribute();
          Map<String, AttributeType> map = new HashMap<String, AttributeType>();
          for(AttributeType type : attribute) {
            map.put(type.getName(), type);
          }
              for (AttributeType type : list) {
                  ColumnData data =  new ColumnData (type); 
                  // Init table to reflect case attrs in sync with case edit rec
                  if(map.containsKey(type.getName())){
                    // The tick is set before the INVALID check, but only non-INVALID rows are
                    // kept. An INVALID attribute already in the record therefore gets no row, and
                    // doWork drops it. For example, if the record holds X and X is INVALID, no X
                    // row appears and doWork leaves X out.
                    data.setCheckBoxState(TriStateBoolean.TRUE); 
                    }
                  // Remove invalid attributes
                  if (!type.getStatus().equals(AttributeStatus.INVALID)) {
                      _data.add (data);
                  }
             
              }
          // These two identifiers match COLUMN_COUNT and the NAME and DATA_TYPE indexes; changing
          // one means changing all three.
          setColumnIdentifiers (
                      new String[]{"Name" , "Data Type"});
          // Row count comes from _data after filtering, so row indexes line up with _data entries.
          this.setRowCount (_data.size ());
          this.setColumnCount (COLUMN_COUNT);
          
        } 
        public static final int NAME = 0;
        public static final int DATA_TYPE = 1;

        @Override
        public Object getValueAt (int row, int column)
        {
          assert (row >= 0 && row < getRowCount ()) : "row out of bounds!";
          assert (column >= 0 && column < getColumnCount ()) :
                                                   "column out of bounds";
          Object o = null;
          // The row index is a model row index; callers holding a view row index must convert it
          // first.
          ColumnData data =
            _data.get (row);
          switch (column)
          {

          case NAME:
            // The whole ColumnData is returned, not a string, so the checkbox renderer, the editor
            // and CheckListener can reach its check state; its toString supplies the name.
            o = data;
            break;
          case DATA_TYPE:
            // This cast holds because each row wraps an attribute from the constructor's list.
            o = ((AttributeType)data.getData ()).getDataType ();
            break;
          default:
            assert false : "Out of bounds column";
          }
          return o;
        }  
        /**
         * Returns the live list, so check states changed on its items are the ones doWork reads.
         */
        public ArrayList<ColumnData> getDataList (){
          return _data;
        }

        public void setValidated (boolean validated)
            {
              this._validated = validated;
            }

            public boolean isValidated ()
            {
              return this._validated;
            }


    }
        /**
         * Pairs one attribute with a check state through CheckedItemData; the wrapped object is
         * the MiningAttributeType that doWork later casts back.
         */
        class ColumnData extends CheckedItemData
        {
          public ColumnData (Object o)
          {
            super (o);
          }

          @Override
          public String toString ()
          {
            // Gives the text of the name column; the wrapped object must be an AttributeType or
            // this cast fails.
            return ((AttributeType)getData ()).getName ();
          }

        }
            /**
             * Copies checkbox clicks from the renderer onto the ColumnData objects held by the
             * table model.
             */
            class CheckListener extends CheckBoxTableListener
            {
              public CheckListener (LabeledCheckBoxRenderer renderer)
              {
                super (renderer);
              }

              /** Change the underlying userobject
               */
              @Override
              protected void itemChecked (int row)
              {
                super.itemChecked (row);
                // propagate the check to the data
                TableAttributesModel model =
                    (TableAttributesModel)_jCaseIdTable.getModel ();
                              // The listener's row is a view row, and converting it finds the
                              // right item when the table is sorted; sorted view row 0 may be
                              // model row 3, for example.
                              ColumnData item =
                                              (ColumnData)model.getValueAt (_jCaseIdTable.convertRowIndexToModel (row),
                                                                                    0);
                              // Sets the state that doWork reads to decide whether the attribute
                              // becomes a case attribute.
                              item.setCheckBoxState (TriStateBoolean.TRUE);
                              model.fireTableCellUpdated (row, 0);
              }

              @Override
              protected void itemUnchecked (int row)
              {
                super.itemChecked (row);
                TableAttributesModel model =
                    (TableAttributesModel)_jCaseIdTable.getModel ();
                              ColumnData item =
                                              (ColumnData)model.getValueAt (_jCaseIdTable.convertRowIndexToModel (row),
                                                                                    0);
                              // FALSE keeps this attribute out of the list the next doWork builds.
                              item.setCheckBoxState (TriStateBoolean.FALSE);
                model.fireTableCellUpdated (row, 0);
              }
            }
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;

}
