/*
 * Panel for choosing and ordering sort columns. A shuttle moves column names between an available
 * list and a selected list, and radio buttons and a checkbox set ascending or descending order and
 * nulls-first for the selected entry. Each name is wrapped in a SortCol that carries its sort
 * settings. init fills the lists and attaches this panel as listener, after which the selection in
 * the selected list drives the controls and the controls write back into the selected SortCol.
 * getOrderBy turns the selected list, in its current order, into the text of an ORDER BY list.
 */
package oracle.dmt.dataminer.teditor.data;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.model.Attributes;
import oracle.ide.model.Element;
import oracle.ide.util.ResourceUtils;

/**
 * Generic sort column picker for the data editor
 * 
 */
public class ODMrSortColumnPicker extends JPanel
  implements ListSelectionListener, ListDataListener, Cloneable
{
  private JList lstFrom = new JList();
  private JList lstTo = new JList();
  private ListPicker pckFrom = new ListPicker(lstFrom);
  /**
   * The reorderable picker lets the user change the order of chosen columns, and that order
   * becomes the sort priority in getOrderBy.
   */
  private ListPicker pckTo = new ReorderableListPicker(lstTo);
  private Shuttle shtColumns = new Shuttle();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel lblFrom = new JLabel();
  private JLabel lblTo = new JLabel();
  private DBObjectRenderer renderer = new DBObjectRenderer();
  protected DefaultListModel mdlFrom = new DefaultListModel();
  protected DefaultListModel mdlTo = new DefaultListModel();
  private JRadioButton _rdbAscending = new JRadioButton();
  private JRadioButton _rdbDescending = new JRadioButton();
  private JCheckBox _cbxNullFirst = new JCheckBox();
  private ButtonGroup _bgOrder = new ButtonGroup();

  /**
   * Index range last added to or selected in lstTo, used by valueChanged to restore a selection
   * that has been lost.
   */
  private int start;
  private int end;
  /**
   * When false, the nulls-first checkbox is never enabled by updateSortProperties, and getOrderBy
   * writes no NULLS clauses.
   */
  private boolean supportsOrderingNulls = true;
  
  /**
   * Constructor
   */
  public ODMrSortColumnPicker()
  {
    try
    {
      // Failures while building the layout are printed rather than thrown, so construction always
      // completes.
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    
    start = 0;
    end = 0;
  }

  /**
   * Init method
   * @throws Exception
   */
  protected void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    shtColumns.setFromPicker( pckFrom );
    shtColumns.setToPicker( pckTo );
    shtColumns.add( lblFrom, "FromHeader");
    shtColumns.add( lblTo, "ToHeader");
    ResourceUtils.resLabel(lblFrom, lstFrom, DataLrb.get( "DATA_VIEWER_UNIQUE_LIST_AVAILABLE") );
    ResourceUtils.resLabel(lblTo, lstTo, DataLrb.get( "DATA_VIEWER_UNIQUE_LIST_SELECTED"));

    lstFrom.setCellRenderer( renderer );
    lstTo.setCellRenderer( renderer );

    _rdbAscending.setText ( DataLrb.get( "DATA_VIEWER_DATAED_ASCENDING"));
    _rdbDescending.setText ( DataLrb.get( "DATA_VIEWER_DATAED_DESCENDING"));
    _cbxNullFirst.setText( DataLrb.get( "DATA_VIEWER_DATAED_NULLSFIRST"));
      
    _bgOrder.add( _rdbAscending );
    _bgOrder.add( _rdbDescending );
    // Writes the choice into the selected SortCol and repaints, because the list text shows its
    // ascending or descending suffix.
    _rdbAscending.addActionListener(
      new ActionListener(){
            @Override
        public void actionPerformed(ActionEvent e){
              if (lstTo.getSelectedIndex() != -1)
              {
                ((SortCol)mdlTo.get(lstTo.getSelectedIndex())).setAscending(true);
                lstTo.repaint();
              }
          }          
    }      
    );
    _rdbDescending.addActionListener(
      new ActionListener(){
            @Override
        public void actionPerformed(ActionEvent e){
              if (lstTo.getSelectedIndex() != -1)
              {
                ((SortCol)mdlTo.get(lstTo.getSelectedIndex())).setAscending(false);
                lstTo.repaint();
              }
          }          
    }      
    );    
    
    // No repaint is needed here since the list text does not show null ordering.
    _cbxNullFirst.addActionListener(
      new ActionListener(){
            @Override
        public void actionPerformed(ActionEvent e){
              if (lstTo.getSelectedIndex() != -1)
              {
                ((SortCol)mdlTo.get(lstTo.getSelectedIndex())).setNullFirst(_cbxNullFirst.isSelected());
              }
          }          
    }      
    );    
    
    // The shuttle spans rows 0 to 3 and takes all extra space; the order controls sit in column 1
    // from row 1 down.
    this.add( shtColumns, new GridBagConstraints(0, 0, 1, 4, 1.0, 1.0
             ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    this.add( _rdbAscending, new GridBagConstraints(1, 1, 1,1,0,0
             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
    this.add( _rdbDescending, new GridBagConstraints(1, 2, 1,1,0,0
             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add( _cbxNullFirst, new GridBagConstraints(1, 3, 1,1,0,0
             ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
  }

  /**
   * init method
   * @param arr
   */
  public void init(String[] arr)
  {
    // Both lists are cleared first, so calling init again starts over with every name available
    // and ascending, nulls-last defaults.
    mdlFrom.removeAllElements();
    mdlTo.removeAllElements();
    
    for (int i = 0; i < arr.length; i++)
    {
      mdlFrom.addElement(new SortCol(arr[i]));
    }
    
    lstFrom.setModel( mdlFrom );
    lstTo.setModel( mdlTo );
    lstFrom.setSelectedIndex(0);
    shtColumns.setEnabled( true);
    lstFrom.setEnabled( true);
    lstTo.setEnabled( true);
    // Single selection means the order controls always edit exactly one SortCol.
    lstTo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    shtColumns.validate();
    // The controls stay disabled until an entry in the selected list becomes selected.
    _rdbAscending.setEnabled( false);
    _rdbDescending.setEnabled( false);
    _cbxNullFirst.setEnabled( false);
    mdlTo.addListDataListener( this );
    lstTo.addListSelectionListener( this );
  }

  //ListDataListener implementation
  public void intervalAdded(ListDataEvent e)
  {
    // Newly shuttled entries become selected, which fires valueChanged and enables the controls
    // for them; when setToList adds entries one by one, each is selected in turn, ending on the
    // last.
    start = e.getIndex0();
    end = e.getIndex1();
    lstTo.getSelectionModel().setSelectionInterval( start, end);
  }

    public void intervalRemoved(ListDataEvent e){}
    public void contentsChanged(ListDataEvent e){}

  //ListSelectionListener implementation
  public void valueChanged(ListSelectionEvent e)
  {
    // When the selection becomes empty while entries remain, as after removing the selected entry,
    // the remembered range is selected again, clamped to the last index. Example: with three
    // entries and end = 2, removing one leaves size 2, so index 1 is selected. That call fires
    // this listener again through the else branch.
    if (lstTo.getSelectedIndex() == -1 && mdlTo.size() > 0)
    {
      ListSelectionModel sel = lstTo.getSelectionModel();
      if (mdlTo.size() <= end)
      {
        start = end = mdlTo.size() -1;
      }
      sel.setSelectionInterval( start, end);
    }
    else
    {
      start = end =lstTo.getSelectedIndex();
    }
    
    updateSortProperties();
  }

  /**
   * update method
   */
  public void updateSortProperties()
  {
    // With nothing selected, every control is disabled and cleared; otherwise the controls show
    // the selected SortCol. If null ordering is unsupported, the checkbox is left as it was.
    int cursel = lstTo.getSelectedIndex();
    if( cursel == -1)
    {
      _rdbAscending.setEnabled( false);
      _rdbAscending.setSelected( false);
      _rdbDescending.setEnabled( false);
      _rdbDescending.setSelected( false);
      _cbxNullFirst.setEnabled(false);
      _cbxNullFirst.setSelected(false);
    }
    else
    {
      SortCol sCol = (SortCol ) mdlTo.getElementAt( cursel);
      _rdbAscending.setEnabled( true);
      _rdbAscending.setSelected( sCol.getAscending());
      _rdbDescending.setEnabled( true);
      _rdbDescending.setSelected( !sCol.getAscending());
      if(isSupportsOrderingNulls())
      {
        _cbxNullFirst.setEnabled(true);
        _cbxNullFirst.setSelected( sCol.getNullFirst());
      }
    }
  }
  
  public String getOrderBy()
  {
    // Returns null when no column is chosen. Example: A ascending and B descending with nulls
    // first give "A" ASC NULLS LAST,"B" DESC NULLS FIRST, with each name in double quotes; without
    // null ordering each entry ends in a space instead.
    if (mdlTo.size() == 0)
    {
      return null;
    }
    
    StringBuffer buffer = new StringBuffer();
    
    for (int i = 0; i < mdlTo.size(); i++)
    {
      if (i > 0) buffer.append(",");
      
      SortCol col = (SortCol)mdlTo.get(i);
      // getValue is used instead of toString so that the localized order suffix does not enter the
      // SQL text.
      buffer.append("\"" + col.getValue() + "\"");
      
      if (col.getAscending()) buffer.append(" ASC");
      else buffer.append(" DESC");
      
      if(isSupportsOrderingNulls())
      {
        if(col.getNullFirst())
          buffer.append(" NULLS FIRST");
        else
          buffer.append(" NULLS LAST");
      }else{
        buffer.append(" ");
      }
    }
    
    return buffer.toString();
  }

  public boolean isFromListEmpty()
  {
    // True once every column has been moved to the selected list, or when init was given an empty
    // array.
    if (mdlFrom.size() == 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public ArrayList getFromList()
  {
    ArrayList list = new ArrayList();
    
    for (int i = 0; i < mdlFrom.size(); i++)
    {
      // Copies are returned, so later edits in the picker do not change the list a caller holds.
      list.add(new SortCol((SortCol)mdlFrom.get(i)));
    }
    
    return list;
  }
  
  public ArrayList getToList()
  {
    ArrayList list = new ArrayList();
    
    for (int i = 0; i < mdlTo.size(); i++)
    {
      list.add(new SortCol((SortCol)mdlTo.get(i)));
    }
    
    return list;
  }
  
  public void setFromList(ArrayList fromList)
  {
    mdlFrom.removeAllElements();
    for (int i = 0; i < fromList.size(); i++)
    {
      // The given objects themselves are placed in the model without copying, and every element
      // must be a SortCol or the cast fails.
      mdlFrom.addElement((SortCol)fromList.get(i));
    }
  }
  
  public void setToList(ArrayList toList)
  {
    // Each addition fires intervalAdded, which selects the entry just added.
    mdlTo.removeAllElements();
    for (int i = 0; i < toList.size(); i++)
    {
      mdlTo.addElement((SortCol)toList.get(i));
    }
  }

  /*
   * private class SortCol
   */
  private class SortCol implements Element
  {
    private boolean _ascending;
    private boolean _nullFirst;
    
    private String _value;

    /**
     * Constructor
     * @param str
     */
    public SortCol(String str)
    {
      // A new entry defaults to ascending with nulls last.
      _value = str;
      _ascending = true;
      _nullFirst = false;
    }

    /**
     * @param sortCol
     */
    public SortCol(SortCol sortCol)
    {
      this._value = sortCol._value;
      this._ascending = sortCol._ascending;      
      this._nullFirst = sortCol._nullFirst;      
    }
    
    /* (non-Javadoc)
     * @see oracle.ide.model.Element#mayHaveChildren()
     */
    public boolean mayHaveChildren()
    {
      return false;
    }

    /* (non-Javadoc)
     * @see oracle.ide.model.Element#getChildren()
     */
    public Iterator<Element> getChildren()
    {
      return null;
    }
    
    /* (non-Javadoc)
     * @see oracle.ide.model.Element#getAttributes()
     */
    public Attributes getAttributes()
    {
      return null;
    }

    /* (non-Javadoc)
     * @see oracle.ide.model.Element#getData()
     */
    public Object getData()
    {
      return toString();
    }

    /* (non-Javadoc)
     * @see oracle.ide.model.Element#getShortLabel()
     */
    public String getShortLabel()
    {
      return toString();
    }

    /* (non-Javadoc)
     * @see oracle.ide.model.Element#getLongLabel()
     */
    public String getLongLabel()
    {
      return toString();
    }
    
    /* (non-Javadoc)
     * @see oracle.ide.model.Element#getIcon()
     */
    public Icon getIcon()
    {
      return null;
    }

    /* (non-Javadoc)
     * @see oracle.ide.model.Element#getToolTipText()
     */
    public String getToolTipText()
    {
      return toString();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
      // Produces the column name followed by a localized ascending or descending word, or an empty
      // string when there is no name.
      if (_value == null)
      {
        return "";
      }
      
      String str = new String(_value);
      if (_ascending)
        str += " " + DataLrb.get("DATA_VIEWER_DATAED_ASC");
      else
        str += " " + DataLrb.get("DATA_VIEWER_DATAED_DESC");
      return str;
    }

    /*
     * get method
     */
    public boolean getAscending()
    {
      return _ascending;
    }

    public boolean getNullFirst()
    {
      return _nullFirst;
    }
    
    /*
     * set method
     */
    public void setAscending(boolean ascending)
    {
      this._ascending = ascending;
    }
    
    /*
     * set method
     */
    public void setNullFirst(boolean nullFirst)
    {
      this._nullFirst = nullFirst;
    }
    
    /*
     * get method
     */
    public String getValue()
    {
      return _value;
    }
  }

  /**
   * Package-private switch; a change shows only at the next updateSortProperties or getOrderBy
   * call, because it does not refresh the checkbox itself.
   */
  boolean isSupportsOrderingNulls()
  {
    return supportsOrderingNulls;
  }

  void setSupportsOrderingNulls(boolean state)
  {
    this.supportsOrderingNulls = state;
  }

} // class ODMrSortColumnPicker
