/*
 * Lists a TreeNode's centroid as a sortable five-column table: attribute name, importance looked
 * up from the node's top items, mode, mean and variance. The constructor runs initComponents,
 * which sets up the scroll pane, the table and the layout, then initUI, which wires a precision
 * listener and calls initTable. initTable rebuilds the model from treeNode.getData().getCentroid()
 * and treeNode.getTopItems() and reinstalls the renderers. It also installs a new TableRowSorter
 * seeded from the static sortKeys list, so a sort order chosen in one pane carries into later
 * panes and into rebuilds.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.GenericTableSimpleTransferHandler;
import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;
import oracle.dmt.dataminer.server.model.CentroidRowData;
import oracle.dmt.dataminer.server.model.PredicateRowData;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.dmt.javatools.ui.table.table.GenericTableModel;
import oracle.ide.config.Preferences;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;

public class ClusterCentroidPane extends JPanel implements DataminerGUIPanel
{
  public ClusterCentroidPane(TreeNode node)
  {
    treeNode = node;
        
    initComponents();
    initRes();
    initUI();
  }
  
  private void initComponents()
  {
    scrollPane = new JScrollPane();
    valuesTable = new GenericTable();
    // This four-row, three-column model is only what the table holds until initUI calls initTable,
    // which replaces it with a ValuesTableModel before the constructor returns.
    valuesTable.setModel(new javax.swing.table.DefaultTableModel(new Object[][]
      {
        { null, null, null},
        { null, null, null},
        { null, null, null},
        { null, null, null}
      },
      new String[]
          {"Value", "Count", "% Percent"}
    ) 
    { Class[] types = new Class[]
    	{
    		String.class, String.class, Double.class
    	};
    boolean[] canEdit = new boolean[]
     {
    		false, false, false
     };
    	
    	// Column classes and editability come from the arrays above, so only indexes 0 to 2 are
    	// valid here.
    	public Class getColumnClass(int columnIndex)
    	{
    		return types[columnIndex];
    	}
    
    	public boolean isCellEditable(int rowIndex, int columnIndex)
    	{
    		return canEdit[columnIndex];
    	}
    });
    scrollPane.setViewportView(valuesTable);
    
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
      );
      layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(scrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
      );
  }

  /**
   * There is nothing to localize here; the column headers come from ClusteringTreeEditorLrb inside
   * initTable.
   */
  public void initRes()
  {
  }
  
  public void initUI()
  {       
    // A change to either precision level rebuilds the whole table. The break stops at the first
    // match, so a batch with both changes rebuilds only once.
    modelViewerPrefenceSettings.addStructureChangeListener(
      new StructureChangeListener() {
          public void structureValuesChanged(
              StructureChangeEvent event) {
            ChangeInfo[] infos = event.getChangeDetails();
            for (int j = 0; j < infos.length; j ++) {
              ChangeInfo info = infos[j];
              if (info.getPropertyName().equals("numerical_precision_level") || 
                  info.getPropertyName().equals("percentage_precision_level")) {
                initTable();
                break;
            }
          }
      }
    });

    // These table settings are applied before initTable, which then installs its own row sorter.
    valuesTable.setSortColumn(1, true);
    valuesTable.setColumnSelectorAvailable(true);
    valuesTable.setAutoResizeMode(GenericTable.AUTO_RESIZE_LAST_COLUMN);
    
    // initialize table
    initTable();
  }
    
  private void initTable()
  {
    // Header order must match the column constants ATTRIBUTE to VARIANCE, because getValueAt picks
    // values by the same indexes.
    String[] columnNames = {
        ClusteringTreeEditorLrb.get("CENTROID_ATTR_COLUMN"),
        ClusteringTreeEditorLrb.get("CONFIDENCE_COLUMN"),
        ClusteringTreeEditorLrb.get("MODE_COLUMN"),
        ClusteringTreeEditorLrb.get("MEAN_COLUMN"),
        ClusteringTreeEditorLrb.get("VARIANCE_COLUMN")};

    // The model keeps a reference to this centroid Vector, not a copy.
    Vector nodeData = treeNode.getData().getCentroid();
    ValuesTableModel m = new ValuesTableModel(nodeData, treeNode.getTopItems(), columnNames);

    valuesTable.setModel(m);
    
    // Importance is drawn as a bar, with the percentage precision passed for both precision
    // arguments; column 1 is IMPORTANCE.
    NumberFormat fmt = NumericFormat.getInstance(true, modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 
       modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 
       1);

    TableColumn c = valuesTable.getColumnModel().getColumn(1);
    c.setCellRenderer (new HistogramBarRenderer (Long.valueOf(1), true, fmt));

    // Mean and variance use NumberCellRenderer, while mode and attribute keep the default
    // renderer.
    valuesTable.getColumnModel().getColumn(MEAN).setCellRenderer(new NumberCellRenderer());
    valuesTable.getColumnModel().getColumn(VARIANCE).setCellRenderer(new NumberCellRenderer());

    valuesTable.setRolloverHighlightingEnabled(false);
    
    // A new sorter is made for each new model, because a TableRowSorter is bound to the model it
    // was built with. The first time any pane builds its table, the keys default to importance
    // descending; later builds reuse whatever keys were last recorded.
    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(valuesTable.getModel());
    if (sortKeys == null)
    {
      sortKeys = new ArrayList<RowSorter.SortKey>();
      sortKeys.add(new RowSorter.SortKey(IMPORTANCE, SortOrder.DESCENDING));
    }
    sorter.setSortKeys(sortKeys);
    valuesTable.setRowSorter(sorter);
    
    // The null check creates and registers the listener only on the first initTable call of this
    // pane, on the sorter current at that time. The listener copies the sorter's keys into the
    // static list each time the sort changes.
    if (sorterListener == null)
    {
      sorterListener = new RowSorterListener()
          {
            public void sorterChanged(RowSorterEvent e)
            {
              sortKeys = new ArrayList<RowSorter.SortKey>(e.getSource().getSortKeys());
            }
          };
      valuesTable.getRowSorter().addRowSorterListener(sorterListener);
    }
    
    // Rows can be dragged out of the table through GenericTableSimpleTransferHandler.
    valuesTable.setDragEnabled(true);
    valuesTable.setTransferHandler(new GenericTableSimpleTransferHandler());
  }
  
  // Table Item Component ///////////////////////////////////////////////////////////////
  class ValuesTableModel extends DefaultTableModel implements GenericTableModel
  {
    /**
     * _topItems is keyed by qualified attribute name, the same string getValueAt builds for each
     * centroid row to find its importance.
     */
    private Vector<CentroidRowData> _data;
    private Map<String,PredicateRowData> _topItems;
        
	  /**
	   * setRowCount makes DefaultTableModel report one row per centroid entry, and setColumnCount
	   * fixes the five columns after the headers are set.
	   */
	  public ValuesTableModel(Vector<CentroidRowData> d, Map<String,PredicateRowData> m, String[] columnNames)
      {
        _data = d;
        _topItems = m;
        setColumnIdentifiers(columnNames);
        setRowCount (_data.size());
        setColumnCount (COLUMN_COUNT);
      }    
    
    /**
     * @see oracle.dmt.javatools.ui.table.table.GenericTableModel#getColumnAlignment(int)
     */
    public int getColumnAlignment(int col)
    {
      return SwingConstants.LEFT;
    }
    
    /**
     * @see oracle.dmt.javatools.ui.table.table.GenericTableModel#canHide(int)
     */
    @Override
    public boolean canHide(int col)
    {
      return true;
    }
  
    /**
     * The three numeric columns are Double so the sorter orders them by value. For example,
     * importance 0.8 sorts above 0.15 in descending order. Attribute and mode are compared as
     * text.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
    	if (columnIndex == MEAN) {
    		return Double.class;
    	} else if (columnIndex == VARIANCE) {
    		return Double.class;
    	} else if (columnIndex == IMPORTANCE) {
    		return Double.class;
    	} else {
    		return String.class;
    	}
    }
    
    /**
     * Replaces the list and resets the row count before firing, so views never see more rows than
     * _data holds.
     */
    public void reload(Vector<CentroidRowData> d)
    {
      _data = d;
      setRowCount (_data.size());
      fireTableDataChanged();
    }
  

    @Override
    public Object getValueAt(int row, int col)
    {
      // These assertions run only with -ea; when they are disabled, an unknown column returns
      // null.
      assert (row >= 0 && row < getRowCount()) : "row out of bounds!";
      assert (col >= 0 && col < getColumnCount()) : "column out of bounds";
      CentroidRowData item = _data.get(row);
      Object o = null;;
      switch(col)
      {
        case ATTRIBUTE:
          // assemble attribute name and value
          o = TreeNode.getQualifiedAttributeName(item);
          break;
        case IMPORTANCE:
        {
          // Importance comes from the top item with the same qualified name. A centroid attribute
          // absent from the top items shows 0.0, so under the default descending sort it falls
          // below every attribute with a positive importance.
          String qAttr = TreeNode.getQualifiedAttributeName(item);
          PredicateRowData importance = _topItems.get(qAttr);
          o = (importance != null) ? importance.getAttribute_confidence() : new Double(0);
        	break;
        }
        case MODE:
        	o = item.getMode();
            break;
        case MEAN:
        	o = item.getMean();
            break;
        case VARIANCE:
        	o = item.getVariance();
            break;
       default:
          assert false : "Out of bounds column";
      }
      return o;
    }
  
    @Override
    public boolean isCellEditable(int row, int col)
    {
      return false;
    }
    
    /**
     * Edits are ignored; cells are reported read-only and values always come from _data.
     */
    @Override
    public void setValueAt(Object object, int row, int col)
    {
      //doesn't support editing of any kind since we extend DefaultTableModel
    }
  
    public Vector<CentroidRowData> getDataList()
    {
      return _data;
    }
  }  
  
  /**
   * Column indexes shared by initTable, getColumnClass and getValueAt; COLUMN_COUNT must equal the
   * five header names.
   */
  private static final int ATTRIBUTE = 0;
  private static final int IMPORTANCE = 1;
  private static final int MODE   = 2;
  private static final int MEAN   = 3;
  private static final int VARIANCE  = 4;
  private static final int COLUMN_COUNT = 5;

  private TreeNode treeNode;

  // keep table sort order across repeated openings of this pane
  private static List<RowSorter.SortKey> sortKeys = null;

  /**
   * Static preference objects shared by every instance; each pane adds its own listener to
   * modelViewerPrefenceSettings in initUI.
   */
  private static final Preferences p =  Preferences.getPreferences();
  private static final ModelViewerPreferenceSettings modelViewerPrefenceSettings =  
    ModelViewerPreferenceSettings.getInstance(p);
  
  /**
   * Lets initTable tell whether this pane has already registered a sorter listener.
   */
  private RowSorterListener sorterListener;

  private javax.swing.JScrollPane scrollPane;
  private oracle.dmt.javatools.ui.table.table.GenericTable valuesTable;
  }
