/*
 * Lets the user move attributes between an "available" table and a "selected" table of
 * supplemental attributes for an apply dialog. The constructor copies the data provider's
 * attributes and the passed-in selected attributes into two lists. initComponents builds the
 * widgets and layout, initRes sets label text and icons, and initUI removes already-selected
 * attributes from the available list, wraps both lists in AttrTableModel and wires the four
 * shuttle buttons to moveItems. Each table model holds the same list object as its cache field, so
 * moveItems edits the caches in place. getSelectedAttrsCache therefore returns the user's current
 * choice, and isDirty reports whether a move was made.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.AttributeNameCellRenderer;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.SupplementalAttributesType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;

public class SuppAttrsPanel extends AbstractDialogPanel
{
  /**
   * Copies of the provider's attributes; after initUI this same list backs the available table
   * model and is changed in place by moveItems.
   */
  private java.util.List<AttributeType> availAttrsCache;
  /**
   * Attribute list of the copied SupplementalAttributesType; it backs the selected table, and
   * getSelectedAttrsCache hands this same list to callers.
   */
  private java.util.List<AttributeType> selectedAttrsCache;
  /**
   * Set by every moveItems call, including one where no row was selected and nothing moved.
   */
  private boolean _dirty = false;
  private GenericTable jAvailAttrs;
  private JScrollPane jAvailAttrsScrollPane;
  private JLabel jAvailableLabel;
  private JLabel jSelectedLabel;
  private JButton jRemoveAllBtn;
  private JButton jRemoveBtn;
  private JButton jSelectAllBtn;
  private JButton jSelectBtn;
  private GenericTable jSelectedAttrs;
  private JScrollPane jSelectedAttrsScrollPane;

  /**
   * Static, so they are loaded once by initIcons and shared by every instance of the panel.
   */
  private static Icon _validAttrIcon, _invalidAttrIcon;
  private static Icon _select, _selectAll, _remove, _removeAll;

  /**
   * The order matters: the caches must exist before initUI builds models from them, and
   * initComponents must run before initRes and initUI because both set text, icons and models on
   * the components it creates.
   */
  public SuppAttrsPanel(Context context, ApplyDataPanel parent, DataProvider dataProvider, SupplementalAttributesType selectedAttrs)
  {
    super(context, parent.getData());
    // cache a copy of the available attributes from the dataProvider
    availAttrsCache = new ArrayList<AttributeType>();
    // Casting through the raw List lets the returned list be iterated as AttributeType elements.
    for (AttributeType attribute : (java.util.List<AttributeType>)(java.util.List) dataProvider.getAttributes().getAttribute())
    {
      AttributeType attributeClone = (AttributeType) MetaDataHelper.copyMetadataObject(attribute);
      availAttrsCache.add(attributeClone);
    }
    // Clone the selected attributes since we are likely to modify them
    selectedAttrsCache = ((SupplementalAttributesType)MetaDataHelper.copyMetadataObject(selectedAttrs)).getAttribute();

    this.initComponents();
    this.initRes();
    this.initUI();
  }

  private void initComponents()
  {

    jSelectedAttrsScrollPane = new JScrollPane();
    jSelectedAttrs =new GenericTable();
    jSelectBtn = new JButton();
    jSelectAllBtn = new JButton();
    jRemoveBtn = new JButton();
    jRemoveAllBtn = new JButton();
    jAvailableLabel = new JLabel();
    jSelectedLabel = new JLabel();
    jAvailAttrsScrollPane = new JScrollPane();
    jAvailAttrs =new GenericTable();

    // This one-empty-row model only holds the table until initUI installs an AttrTableModel over
    // the real list.
    jSelectedAttrs.setModel(
        new DefaultTableModel(
            new Object [][] {
                {null, null}
            },
            new String [] {
                "Name", "Data Type"
            }
        ) {
          Class[] types = new Class [] {
              java.lang.String.class, java.lang.String.class
          };

          boolean[] canEdit = new boolean [] {
              false, false
          };

          @Override
          public Class getColumnClass(int columnIndex) {
            return types [columnIndex];
          }

          @Override
          public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit [columnIndex];
          }
        });
    jSelectedAttrsScrollPane.setViewportView(jSelectedAttrs);

    jSelectBtn.setText(">");

    jSelectAllBtn.setText(">>");

    jRemoveBtn.setText("<");

    jRemoveAllBtn.setText("<<");

    jAvailableLabel.setLabelFor(jAvailAttrsScrollPane);
    jAvailableLabel.setText("Available Attributes");

    jSelectedLabel.setLabelFor(jSelectedAttrsScrollPane);
    jSelectedLabel.setText("Selected Attributes");

    jAvailAttrs.setModel(
        new DefaultTableModel(
            new Object [][] {
                {null, null}
            },
            new String [] {
                "Name", "Data Type"
            }
        ) {
          Class[] types = new Class [] {
              java.lang.String.class, java.lang.String.class
          };

          boolean[] canEdit = new boolean [] {
              false, false
          };

          @Override
          public Class getColumnClass(int columnIndex) {
            return types [columnIndex];
          }

          @Override
          public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit [columnIndex];
          }
        });
    jAvailAttrsScrollPane.setViewportView(jAvailAttrs);

    // Available table on the left, the four buttons in a narrow middle column, selected table on
    // the right; the buttons start 32 pixels below the top of the tables, and both labels share a
    // baseline.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jAvailableLabel, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                    .addComponent(jAvailAttrsScrollPane,Alignment.TRAILING,GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jSelectBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    .addComponent(jSelectAllBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    .addComponent(jRemoveBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    .addComponent(jRemoveAllBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    )
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jSelectedAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                    .addComponent(jSelectedLabel, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                    )
            ));
    layout.setVerticalGroup(
        layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jSelectedLabel)
                    .addComponent(jAvailableLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jSelectedAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(32, 32, 32)
                        .addComponent(jSelectBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jSelectAllBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jRemoveBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jRemoveAllBtn))
                    .addComponent(jAvailAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                )
                .addContainerGap()));
  }

  /**
   * Localized text is paired with each label and applied in one UIResourceHelper call; the shuttle
   * icons are then set on the buttons.
   */
  public void initRes()
  {
    Map<String, JComponent> textMap = new HashMap<String, JComponent>();
    {
      textMap.put(DataDialogsLrb.get("AVAILABLE_LABEL"), jAvailableLabel);
      textMap.put(DataDialogsLrb.get("SELECTED_LABEL"),  jSelectedLabel);
    }
    UIResourceHelper.setComponentText(textMap);

    initIcons();
  }

  /**
   * The null check on _invalidAttrIcon guards all six icons, because they are loaded together;
   * later panels skip the loading and only assign the cached icons.
   */
  private void initIcons()
  {
    // static load icons
    if (_invalidAttrIcon==null)
    {
      Class wfClass = WorkflowEditor.class;
      _invalidAttrIcon = UIResourceHelper.getImageIcon(wfClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
      _validAttrIcon = UIResourceHelper.getImageIcon(wfClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));

      _select    = UIResourceHelper.getImageIcon(wfClass, WorkflowEditorLrb.get("SHUTTLE_RIGHT"));
      _selectAll = UIResourceHelper.getImageIcon(wfClass, WorkflowEditorLrb.get("SHUTTLE_RIGHTALL"));
      _remove    = UIResourceHelper.getImageIcon(wfClass, WorkflowEditorLrb.get("SHUTTLE_LEFT"));
      _removeAll = UIResourceHelper.getImageIcon(wfClass, WorkflowEditorLrb.get("SHUTTLE_LEFTALL"));
    }
    jSelectBtn.setIcon(_select);
    jSelectAllBtn.setIcon(_selectAll);
    jRemoveBtn.setIcon(_remove);
    jRemoveAllBtn.setIcon(_removeAll);
  }

  public void initUI()
  {
    HelpUtils.setHelpID(this, "apply_supplemental");

    // use images instead of text for buttons
    jSelectBtn.setText("");
    jSelectAllBtn.setText("");
    jRemoveBtn.setText("");
    jRemoveAllBtn.setText("");

    // Both tables use the same localized column headers.
    final String[] names = new String[] {DataDialogsLrb.get("NAME_COLUMN"), DataDialogsLrb.get("DATATYPE_COLUMN")};
    // This must run before the models are built so that attributes already chosen do not also show
    // as available.
    removeSelectedAttrs(availAttrsCache, selectedAttrsCache);

    AttrTableModel availModel = new AttrTableModel(availAttrsCache, names);
    jAvailAttrs.setModel(availModel);
    // With sorting on, view row order can differ from list order, which is why moveItems reads and
    // sets selections by model index.
    jAvailAttrs.setSorted(true);
    // Column 0 holds the whole AttributeType (see getValueAt), so this renderer can show a valid
    // or invalid icon next to the name.
    jAvailAttrs.getColumnModel()
                        .getColumn(0)
                        .setCellRenderer(new AttributeNameCellRenderer(_validAttrIcon, _invalidAttrIcon));

    AttrTableModel selModel = new AttrTableModel(selectedAttrsCache, names);
    jSelectedAttrs.setModel(selModel);
    jSelectedAttrs.setSorted(true);
    jSelectedAttrs.getColumnModel()
                          .getColumn(0)
                          .setCellRenderer(new AttributeNameCellRenderer(_validAttrIcon, _invalidAttrIcon));
    // Select and select-all move rows from available to selected; remove and remove-all move them
    // back. The boolean says whether the whole source list moves or only the selected rows.
    jSelectBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        moveItems(jAvailAttrs, jSelectedAttrs, false);
      }
    });
    jSelectAllBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        moveItems(jAvailAttrs, jSelectedAttrs, true);
      }
    });
    jRemoveBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        moveItems(jSelectedAttrs, jAvailAttrs, false);
      }
    });
    jRemoveAllBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        moveItems(jSelectedAttrs, jAvailAttrs, true);
      }
    });
  }

  /**
   * Example: source list [A,B,C,D] with model rows 1 and 3 selected gives tempList [B,D]; the
   * source becomes [A,C], the target gets B and D appended, both models are resized and refreshed,
   * and B and D are then selected in the target. With all set to true, every source row moves
   * whatever the selection is.
   */
  private void moveItems(GenericTable source, GenericTable target, boolean all)
  {
    // Model indices, not view indices, so the right list elements are picked while the table is
    // sorted.
    int[] selectedIdx = source.getSelectedRowsInModel();
    java.util.List<AttributeType> sourceList = (java.util.List<AttributeType>)((AttrTableModel)source.getModel()).getDataList();

    java.util.List<AttributeType> tempList = new ArrayList<AttributeType>();
    // if not all, add the selected elements to the list
    if (!all)
    {
      for (int i = 0; i < selectedIdx.length; i++)
      {
        tempList.add(sourceList.get(selectedIdx[i]));
      }
    }
    else
    {
      // copy whole source list to temp list
      for (int i = 0; i < sourceList.size(); i++)
      {
        tempList.add(sourceList.get(i));
      }
    }

    // remove elements in temp list from source list
    for (AttributeType item : tempList)
    {
      // Removing by value instead of by the saved indices avoids using indices that shift after
      // each earlier removal.
      int idx = sourceList.indexOf(item);
      if (idx != -1) // must be present by definition
      {
        sourceList.remove(idx);
      }
    }

    // now put temp list elements into target list
    java.util.List<AttributeType> targetList = (java.util.List<AttributeType>)((AttrTableModel)target.getModel()).getDataList();
    // Items are appended at the end of the list; their displayed position comes from the table's
    // sorting.
    targetList.addAll(tempList);
    ((AttrTableModel)target.getModel()).setRowCount(targetList.size());
    ((AttrTableModel)source.getModel()).setRowCount(sourceList.size());
    ((AbstractTableModel)source.getModel()).fireTableDataChanged();
    ((AbstractTableModel)target.getModel()).fireTableDataChanged();

    // adjust target selection to include the moved items
    int[] targetIdx = new int[tempList.size()];
    // Each moved item is looked up in the target list to get its model index; it was just added,
    // so the assertion holds.
    for (int i = 0; i < tempList.size(); i++)
    {
      int index = targetList.indexOf(tempList.get(i));
      assert (index != -1):"Unexpected state - added item should be present and must have an index";
      targetIdx[i] = index;
    }
    // The moved rows stay highlighted in the target so the user can see what moved or send them
    // straight back.
    target.setSelectedRowsInModel(targetIdx);
    _dirty = true;
  }

  /**
   * Selected attributes are indexed by name, and an available attribute is dropped only when a
   * selected one has the same name and an equal data type; a same-named attribute with another
   * data type stays available. If two selected entries share a name, the later one replaces the
   * earlier in the map.
   */
  private void removeSelectedAttrs(java.util.List<AttributeType> availList, java.util.List<AttributeType> selList)
  {
    Map<String, AttributeType> vMap = new HashMap<String, AttributeType>();

    for (AttributeType attr : selList)
    {
      vMap.put(attr.getName(), attr);
    }

    for (Iterator<AttributeType> iter = availList.iterator(); iter.hasNext();)
    {
      AttributeType aType = iter.next();
      AttributeType toRemove = vMap.get(aType.getName());
      if ((toRemove != null)
           && (toRemove.getName().equals(aType.getName()))
           && (toRemove.getDataType().equals(aType.getDataType())))
      {
        iter.remove();
      }
    }
  }

  /**
   * Nothing is committed here; callers read the selection through getSelectedAttrsCache.
   */
  public boolean doWork()
  {
    // nothing to do, we'll pull the selected attrs cache directly
    return true;
  }

  /**
   * Read-only two-column model over a list it does not copy, so changes made to that list show
   * after a row-count update and a change event.
   */
  class AttrTableModel extends GenericBaseTableModel
  {
    private final int NAME = 0;
    private final int DATA_TYPE = 1;
    private final int COLUMN_COUNT = 2;
    private List<AttributeType> _data;
    private AttributeTypeHelper.AttributeTypeComparator _comparator = new AttributeTypeHelper.AttributeTypeComparator();

    public AttrTableModel(List<AttributeType> data, String[] columns)
    {
      _data = data;
      setColumnIdentifiers(columns);
      // Brings the base model's row count in line with the list size, which is 0 when the list is
      // null.
      setRowCount(getRowCount());
      setColumnCount(COLUMN_COUNT);
    }

    public int getRowCount()
    {
      return (_data==null) ? 0 : _data.size();
    }

    public Class<?> getColumnClass(int columnIndex)
    {
      return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return false;
    }

    /**
     * The name column returns the AttributeType itself for the renderer and comparator; the
     * data-type column returns its data type; any other column gives null.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {

      Object value = null;
      AttributeType attr = _data.get(rowIndex);
      if ( NAME == columnIndex )
      {
        value = attr;
      }
      else if ( DATA_TYPE == columnIndex )
      {
        assert( columnIndex > 0 && columnIndex < getColumnCount() ) : "Column out of bounds" ;

        value = attr.getDataType();
      }
      return value;
    }

    public List<AttributeType> getDataList()
    {
      return _data;
    }

    /**
     * The name column holds AttributeType objects, so it is sorted with the attribute comparator;
     * other columns use the base model's comparator.
     */
    public Comparator getColumnSortComparator(int column)
    {
      if ( NAME == column ) {
        return (Comparator)_comparator;
      } else {
        return super.getColumnSortComparator(column);
      }
    }
  }

  /**
   * Returns the live list that the selected table edits, so it reflects every move made so far.
   */
  public java.util.List<AttributeType> getSelectedAttrsCache()
  {
    return selectedAttrsCache;
  }

  public boolean isDirty()
  {
    return _dirty;
  }

}
