/*
 * Shows a TreeNode's top items as a two-column table of qualified attribute name and confidence,
 * with a combo box that limits the rows to the first N items or shows all of them. The constructor
 * builds the combo and labels, then initComponents lays out contentPanel, initRes sets the label
 * texts, and initUI creates the table and wires the listeners. The chosen N is read from and
 * written back to the shared clustering-tree preferences. initTable rebuilds the whole model from
 * the node whenever N or the numerical precision preference changes.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;
import oracle.dmt.dataminer.server.model.PredicateRowData;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.dmt.javatools.ui.table.table.GenericTableModel;
import oracle.ide.config.Preferences;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class AttributeImportancePane extends JPanel implements DataminerGUIPanel
{
  public AttributeImportancePane(TreeNode node)
  {
    treeNode = node;
    
    // Combo entries map index to N directly: index 0 is the all-items entry and index k shows the
    // string k, so the selected index itself is stored as topNAttributes and in the preferences.
    String[] scale = new String[11];
    scale[0] = ClusteringTreeEditorLrb.get("ALL_ITEMS");
    scale[1] = new Integer(1).toString();
    scale[2] = new Integer(2).toString();
    scale[3] = new Integer(3).toString();
    scale[4] = new Integer(4).toString();
    scale[5] = new Integer(5).toString();
    scale[6] = new Integer(6).toString();
    scale[7] = new Integer(7).toString();
    scale[8] = new Integer(8).toString();
    scale[9] = new Integer(9).toString();
    scale[10] = new Integer(10).toString();
    _topItemSelect = new JComboBox(scale);
    _componentLabel = new JLabel();
    _comboLabel = new JLabel();
    _comboLabel.setLabelFor(_topItemSelect);
    _confidenceBarColor = new Color(10, 140, 143);
    
    // initComponents must run before initUI, because initUI adds the titled table to the
    // contentPanel that initComponents creates.
    initComponents();
    initRes();
    initUI();
  }
  
  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    // contentPanel fills the whole pane through the GroupLayout below, growing from its 475 by 111
    // default to any size; initUI puts the titled table inside it.
    contentPanel = new JPanel();
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.LINE_AXIS));

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
    );
  }

  public void initRes() 
  {
    // Keys are the localized texts and values the labels that show them; UIResourceHelper applies
    // each pair.
    Map map = new HashMap();

    map.put(ClusteringTreeEditorLrb.get("IMPORTANCE_CONTAINER_LABEL"), _componentLabel);
    map.put(ClusteringTreeEditorLrb.get("TOP_N_ITEMS_LABEL"), _comboLabel);
    
    UIResourceHelper.setComponentText(map);
  }
  
  public void initUI()
  {       
    table = new GenericTable();
    tableScrollPane = new JScrollPane();
    table.setAutoCreateRowSorter(true);
    table.setColumnSelectorAvailable(true);
    table.setAutoResizeMode(GenericTable.AUTO_RESIZE_LAST_COLUMN);

    // The stored preference becomes the combo's selected index, so it must lie in 0 to 10;
    // JComboBox.setSelectedIndex throws IllegalArgumentException for an index past the last entry.
    topNAttributes = prefs.getTopNImportanceAttributes();
    _topItemSelect.setSelectedIndex(topNAttributes);
    // The listener is added after the initial selection, so the ActionEvent that setSelectedIndex
    // fires above does not cause a preference write or an extra table build.
    _topItemSelect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        topNAttributes = ((JComboBox)e.getSource()).getSelectedIndex() ;
        prefs.setTopNImportanceAttributes(topNAttributes);
        initTable();
      }
    });

    // Registered on the static settings object shared by all instances. A change batch that
    // includes numerical_precision_level rebuilds the table so the confidence format picks up the
    // new precision, and the break makes one event rebuild only once.
    modelViewerPrefenceSettings.addStructureChangeListener(
        new StructureChangeListener() {
            public void structureValuesChanged(StructureChangeEvent event) {
                ChangeInfo[] infos = event.getChangeDetails();
                for (int j = 0; j < infos.length; j ++) {
                    if (infos[j].getPropertyName().
                        equals("numerical_precision_level")) {
                        initTable();
                        break;
                    }
                }
            }
        });
    
    // initialize table
    initTable();
    
    // The table goes into the scroll pane, and the scroll pane into a titled border whose control
    // bar carries the top-N label, a spacer and the combo; the border then fills contentPanel.
    tableScrollPane.setViewportView(table);
    
    ControlBar controlBar = new ControlBar();
    ComponentWithTitlebar border = new ComponentWithTitlebar();
    border.setControlBar(controlBar);
    border.setLabel(_componentLabel);
    border.add(tableScrollPane);
    controlBar.add(_comboLabel);
    controlBar.add(new JLabel(" "));
    controlBar.add(_topItemSelect);
    
    contentPanel.add(border);
  }
    
  private void initTable()
  {
    // Copies the node's top items, in the map's iteration order, into a new list, so trimming
    // below does not touch the node's map.
    List nodeData = new ArrayList(treeNode.getTopItems().values());
    
    // An N of 0 means all items. Otherwise the list is cut to its first N entries only when it has
    // at least N. With N = 3 and 5 items, rows 0 to 2 stay. With N = 10 and 4 items, all 4 are
    // shown, because subList(0, 10) would throw.
    if (topNAttributes != 0 && nodeData.size() >= topNAttributes) {
      nodeData = nodeData.subList(0, topNAttributes);
    }
    
    String[] columnNames = {
        ClusteringTreeEditorLrb.get("ATTRIBUTE_COLUMN"),
        ClusteringTreeEditorLrb.get("CONFIDENCE_COLUMN")};
    
    // Each call builds a fresh model from the trimmed list instead of reloading the existing one.
    ValuesTableModel m = new ValuesTableModel(nodeData,columnNames);
    table.setModel(m);
    
    // Confidence is formatted with the current numerical precision, passed for both precision
    // arguments. Column 1 gets a HistogramBarRenderer using that format after the new model is in
    // place.
    NumberFormat fmt = NumericFormat.getInstance(true, 
    		modelViewerPrefenceSettings.getNumericalPrecisionLevel(), 
    		modelViewerPrefenceSettings.getNumericalPrecisionLevel(), 
            1);

    TableColumn c = table.getColumnModel().getColumn(1);
    c.setCellRenderer (new HistogramBarRenderer (Long.valueOf(1), true, fmt));
    
    table.setRolloverHighlightingEnabled(false);
  }
  
  // Table Item Component ///////////////////////////////////////////////////////////////
  class ValuesTableModel extends DefaultTableModel implements GenericTableModel
  {
    /**
     * Cells are read straight from this list; DefaultTableModel's own cell storage only supplies
     * the row count.
     */
    private List<PredicateRowData> _data;
        
    /**
     * setRowCount sizes DefaultTableModel's rows to the list, so getRowCount, which the table and
     * the assertions in getValueAt rely on, matches _data. setColumnCount keeps exactly two
     * columns after the identifiers are set.
     */
    public ValuesTableModel (List<PredicateRowData> nodeData, String[] columnNames)
    {
      _data = nodeData;
      setColumnIdentifiers(columnNames);
      setRowCount (_data.size());
      setColumnCount (COLUMN_COUNT);
    }    
    
    /**
     * @see oracle.dmt.javatools.ui.table.table.GenericTableModel#getColumnAlignment(int)
     */
    public int getColumnAlignment(int column)
    {
      return SwingConstants.LEFT;
    }
  
    /**
     * @see oracle.dmt.javatools.ui.table.table.GenericTableModel#canHide(int)
     */
    public boolean canHide(int column)
    {
      return true;
    }
  
    /**
     * Declaring the confidence column as Double lets the auto-created row sorter compare it by
     * value; the attribute column is compared as text.
     */
    public Class<?> getColumnClass(int columnIndex)
    {
    	if (columnIndex == CONFIDENCE) return Double.class;
    	return String.class;
    }
    
    /**
     * Swaps in a new list and resizes the row count before firing, so listeners see a row count
     * that matches the new data.
     */
    public void reload( List<PredicateRowData> nodeData)
    {
      _data = nodeData;
      setRowCount (_data.size());
      fireTableDataChanged();
    }
  
    public Object getValueAt(int row, int column)
    {
      // These assertions run only with -ea. When they are disabled, an unknown column falls to the
      // default case and null is returned.
      assert (row >= 0 && row < getRowCount()) : "row out of bounds!";
      assert (column >= 0 && column < getColumnCount()) : "column out of bounds";
      PredicateRowData item = _data.get(row);
      Object o = null;;
      switch(column)
      {
        case ATTRIBUTE:
          // assemble attribute name and value
          o = TreeNode.getQualifiedAttributeName(item);
          break;
        case CONFIDENCE:
          o = item.getAttribute_confidence();
          break;
        default:
          assert false : "Out of bounds column";
      }
      return o;
    }
  
    public boolean isCellEditable(int row, int column)
    {
      return false;
    }
    
    /**
     * Edits are ignored; isCellEditable already reports every cell as read-only, and values always
     * come from _data.
     */
    public void setValueAt(Object object, int row, int column)
    {
      //doesn't support editing of any kind since we extend DefaultTableModel
    }
  
    public List<PredicateRowData> getDataList()
    {
      return _data;
    }
  }  

  private TreeNode treeNode;
  private JComboBox _topItemSelect;
  private JLabel _componentLabel;
  private JLabel _comboLabel;
  private final Color _confidenceBarColor;
  private GenericTable table;
  private JScrollPane tableScrollPane;

  // 0 represents all items
  private int topNAttributes ;
  /**
   * Static settings shared by all instances: prefs holds the top-N choice, and
   * modelViewerPrefenceSettings holds the precision level whose changes are listened for.
   */
  private static final ClusteringTreePreferencesSettings prefs = ClusteringTreePreferencesSettings.getInstance();
  private static final Preferences p =  Preferences.getPreferences();
  private static final ModelViewerPreferenceSettings modelViewerPrefenceSettings =  
  	ModelViewerPreferenceSettings.getInstance(p);
  private JPanel contentPanel;
  /**
   * Column indexes used by getValueAt and getColumnClass; COLUMN_COUNT must equal the number of
   * column names built in initTable.
   */
  private static final int ATTRIBUTE = 0;
  private static final int CONFIDENCE = 1;
  private static final int COLUMN_COUNT = 2;
}
