package oracle.dmt.dataminer.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.DefaultRowSorter;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;

/**
 * A {@link GenericTable} which shows the first columns fixed in a row header and
 * supports copying the selection to the clipboard.
 *
 */

public class GenericTableFixedColumns extends GenericTable implements ActionListener {
  
  private static final int MIN_COL_WIDTH = 5;

  private FixedTable                       _rowHeader;
  /**
   * Number of leading base model columns moved into the row header; it is read when setModel wraps
   * the model, so set it with setFixedColumnCount before calling setModel.
   */
  private int                              _numberFixedColumns   = 1;
  private int                              _selectionMode        = ListSelectionModel.SINGLE_SELECTION;
  /**
   * Renderers keyed by column header text; setupRenderers matches on the header value's toString,
   * so two columns with the same header share a renderer.
   */
  private HashMap<String,TableCellRenderer> _map   = new HashMap<String,TableCellRenderer>();//key is column header value
  /**
   * Widths here only raise a fixed column's preferred width in adjustColumnWidth; they never
   * shrink it below the rendered content width.
   */
  private HashMap<String,Integer> _mapFixedColumnsPreferedWidth = new HashMap<String,Integer>();
  
  //flag which indicates if the table is in loading mode; selection changes are ignored while it is set
  private boolean loading;
             
  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  /**
   * When true, the selection is kept on the same model rows after a sort.
   */
  public void setSortRetainsSelection(boolean b) {
    this.setUpdateSelectionOnSort(b);
  }



  public boolean isLoading() {
    return loading;
  }
  
  /**
   * Set to not allow column dragging or reordering.
   */
  public GenericTableFixedColumns() {
    super();
    setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS );
    getTableHeader().setAutoscrolls(true);
    
    setDragEnabled(false);
    getTableHeader().setReorderingAllowed( false );
    
    // Setup accelerator keys for the select all and copy actions
    this.registerKeyboardAction(this, "All", KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED );
    this.registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED );
    
    // set selection listener
    ListSelectionModel sm = this.getSelectionModel();
      
    this.setSelectionModel(sm);
    
    //normalize selection rows will return rows in model indexes
    sm.addListSelectionListener(new ListSelectionListener() {
      
      public void valueChanged(ListSelectionEvent e) {

        // While loading, the row header selection model is not synchronized and
        // handleSelectionChanged is not called.
        if(loading)
          return;
        
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        
        // This array is built but never read afterwards; only the selection model itself is passed
        // on.
        int[] selectedRows = getSelectedRowsInModel();
        
        int[] selectedRowsModel = new int[selectedRows.length];
                                
        for(int i=0; i<selectedRows.length; i++)
          selectedRowsModel[i] = convertRowIndexToModel(selectedRows[i]);
        
          // The row header shares the selection model of this table, so a row selected on either
          // side stays selected on both.
          if( _rowHeader != null) {
            _rowHeader.setSelectionModel( lsm );
          }
          
          // Subclasses are notified only once a mouse drag or other adjusting sequence has
          // finished, not on each intermediate change.
          if(lsm.getValueIsAdjusting())
            return;
            
          
          handleSelectionChanged( lsm);
      }
    });

    setAutoCreateColumnsFromModel( true );
    setRowSelectionAllowed( true );
    setColumnSelectorAvailable(false);
  }
  
  
  
  public void setSorted(boolean b) {
    // Sorting uses a row sorter that asks the model for per-column comparators; passing false
    // removes the sorter.
    if(this.isSorted() != b)
      this.setRowSorter( b ? new GenericTableFixedColumnsTableRowSorter( this.getModel()) : null );
  };
  
  
  /**
   * Copies all columns of the selected rows to the clipboard as tab separated text.
   * 
   */
  public void copySelectionToClipBoard() {

    StringBuffer buf = new StringBuffer();
   
    int[] rows = getSelectedRows();
    
    String delim = "\t", lineend = "\n";
    
    // The copy covers fixed and scrolling columns alike, so the column count comes from the base
    // model instead of this table.
    int colCount = this._wrapper.getColumnCountForAllColumns(); 

    //get all columns in copy
    for(int r=0; r<rows.length; r++) {
    
      for(int c=0; c<colCount; c++) {
        // Rows are converted to model indexes because getValueAtForAllColumns reads the base model
        // directly, bypassing any sorting.
        int rModel = this.convertRowIndexToModel(rows[r]);
        
        Object value = this._wrapper.getValueAtForAllColumns(rModel, c); 
        
        boolean isDelegate = true;
        
        buf.append(convertValueToText(value, isDelegate, isDelegate, rModel, c));

        // A tab is written after every cell, including the last one, so each line ends with a tab
        // before the newline.
        buf.append(delim);
      }
    
      buf.append(lineend);
    }
    
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    
    StringSelection stringSelection = new StringSelection( buf.toString() );
    
    // The selection also serves as its own clipboard owner.
    clipboard.setContents(stringSelection, stringSelection);
  }

 
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().compareTo("All") == 0){
      
      try {
        this.selectAll();
        // The row header shares the selection model, but selectAll is repeated there so that its
        // own view is updated too.
        if( _rowHeader != null)
          _rowHeader.selectAll();
      }
      catch( Exception ee) {
        ee.printStackTrace();
      }
     }
    else if( e.getActionCommand().compareTo("Copy") == 0) {
      try {
        this.copySelectionToClipBoard();
      }
      catch( Exception ee) {
        ee.printStackTrace();
      }
    }
  }
  
  private HashSet<String> _nonSortableColumns = new HashSet<String>();

  /**
   * Adds a column header name to the set of columns which are not sortable.
   * @param S the column header name
   */
  
  public void disallowSorting( String S) {
    // The set is created at field initialization, so this branch runs only if the field has been
    // cleared.
    if( _nonSortableColumns == null)
      _nonSortableColumns = new HashSet<String>();
      
      _nonSortableColumns.add( S);
  }
  
  public void setSortColumn(int column, boolean ascending) {
    super.setSortColumn(column, ascending);

  }
  
  /**
   * Called when the selection of the table is changed through a ListSelectionEvent.
   * Can be used to bind actions to it.
   */
  protected void handleSelectionChanged( ListSelectionModel lsm) {
    
  }
  
  

  /**
   * Registers a renderer for the column with the given header name.
   * 
   * @param columnName
   * @param renderer
   */
  public void addCellRenderer( String columnName, TableCellRenderer renderer) {
    
    _map.put(columnName, renderer);
    
  }
  
  public void setColumnPreferredWidth( String columnName, int width) {
    // Only the height of the current preferred size is kept; the width is replaced by the
    // requested one.
    Dimension d = super.getPreferredSize();
    
    CustomWidthTableCellRenderer renderer = new CustomWidthTableCellRenderer( new Dimension( width, (int) d.getHeight()));
    
    // The renderer takes effect only after setCellRenderers or setRowHeaderCellRenderers is
    // called.
    addCellRenderer(columnName, renderer);
    
  }
  
  /**
   * Set the value that should a fixed column preferred width have.
   * @param columnName
   * @param width
   */
  public void setFixedColumnPreferredWidth( String columnName, int width) {
    
    _mapFixedColumnsPreferedWidth.put(columnName, width);
    
  }
  
  /**
   * This callback can be used by subclasses to add renderers to columns whose names are dynamic 
   * and are not known when setCellRenderers is called.
   */
  public void addDynamicCellRenderers() {
    
  }
  
  /**
   * set the renderers from this class's map in this table's columns. This must be called if
   * renderers were added by calls to addCellRenderer.
   *
   */
  public void setCellRenderers() {
    this.setupRenderers(this);
  }
  
  public void setRowHeaderCellRenderers() {
    if( _rowHeader != null) {
      setupRenderers(_rowHeader);
    }
  }
  
  /*
   * A renderer which reports a fixed preferred size for the column.
   */
  private class CustomWidthTableCellRenderer extends DefaultTableCellRenderer {

    private Dimension _dimension;
    
    public CustomWidthTableCellRenderer( Dimension d) {
      this._dimension = d;
    }
    
    public Dimension getPreferredSize() {
      return _dimension;
    };
    
  };

  /**
   * Set the selection mode for both the basetable and the rowheader table.
   * 
   * @param newMode
   */
  public void setSelectionMode(int newMode) {
    
    super.setSelectionMode(newMode);
    
    // The mode is remembered so that a row header created later in setupTable can pick it up.
    this._selectionMode = newMode;
    
    if( _rowHeader != null)
    _rowHeader.setSelectionMode(this._selectionMode);
    
  }

  /**
   * Creates or updates the row header table with the fixed columns and sets it
   * as row header of the given scroll pane.
   * @param aScrollPane
   */
  public void findOrCreateTableRowHeader(JScrollPane aScrollPane) {
    
    // The row header viewport must not be wider than the scroll pane; if the fixed columns are
    // wider, the viewport is clipped to the pane's width.
    Dimension preferrSize = aScrollPane.getPreferredSize();
    
    // This creates or refreshes the row header and sets it up before its size is read below;
    // getRowHeaderSize returns null while no row header exists.
    JTable fixedTable = this.getCustomRowHeader();
    
    Dimension prefSize;
    
    Dimension d = getRowHeaderSize();
    
    if( d.getWidth() > preferrSize.getWidth() ) {
      prefSize = new Dimension( (int)preferrSize.getWidth(), (int)d.getHeight());
      
      this.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }
    else
      prefSize = new Dimension( d);
    
    JViewport vp = new JViewport();
    vp.setPreferredSize( prefSize );
    vp.setView( fixedTable );
      
    aScrollPane.setRowHeader( vp );
      
    // The header of the fixed table goes into the upper left corner so that it lines up with the
    // column headers of the scrolling table.
    aScrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, fixedTable.getTableHeader());
  }
  

  
  /**
   * Sets the number of the fixed first columns to display.
   * 
   * @param numberOfFixedColumns number of columns to add as fixed column in the left side.
   * 
   */
  public void setFixedColumnCount( int numberOfFixedColumns) {
    this._numberFixedColumns = numberOfFixedColumns;
  }
  
  public TableModel getModel() {
    return super.getModel();
  }
  
  /**
   * Wraps the given table model into another one, which removes the first 
   * n columns from the given GenericBaseTableModel.
   * 
   * The table then only shows the remaining columns whereas the row header
   * shows the fixed columns.
   * 
   */
  public void setModel( TableModel aNewModel) {
    
    if( aNewModel instanceof GenericBaseTableModel) {

      GenericBaseTableModel baseModel = (GenericBaseTableModel) aNewModel;
    
      // The table itself shows only the non-fixed columns; the row header later builds its own
      // view of the same base model.
      this._wrapper = new GenericTableFixedColumnsTableModel<GenericBaseTableModel>(baseModel, this._numberFixedColumns);
      
      super.setModel(this._wrapper);

      // The sorter is built on the wrapped model, so its comparator lookup uses the column
      // indexes of this table.
      if(this.dataModel != aNewModel && !this.getAutoCreateRowSorter() && this.isSorted())
        this.setRowSorter(new GenericTableFixedColumnsTableRowSorter(this._wrapper));

    }
    else 
      super.setModel(aNewModel);
  }
   
  /**
   * Returns the base model from a GenericTableFixedColumnsTableModel. If the model is not 
   * a GenericTableFixedColumnsTableModel then this method returns the table's model. 
   * 
   * @return the models base model
   */
  public TableModel getBaseModel() {

    TableModel model = super.getModel();
    
    if( model instanceof GenericTableFixedColumnsTableModel) {
      
      GenericTableFixedColumnsTableModel w = (GenericTableFixedColumnsTableModel) model; 
      
      return (w != null) ? w.getBaseModel() : model;
    }
    
    return model;

  };
  
  
  public void adjustRowHeight(int rowHeight) {
    this.setRowHeight( rowHeight );
  };
  
  
  GenericTableFixedColumnsTableModel _wrapper;
  /**
   * Gets the table header component.
   * 
   * @return JTable The row header table.
   */
  private JTable getCustomRowHeader() {
    if( _rowHeader == null) {
      // The row header gets only Ctrl+C from this table; its own constructor registers Ctrl+A.
      _rowHeader = new FixedTable(this);
      
      _rowHeader.setSelectionModel(this.getSelectionModel());
      
      KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
     
      _rowHeader.registerKeyboardAction(this,"Copy",ks, JComponent.WHEN_FOCUSED);
      
    }
    // The model is reset on every call so the row header follows a model replaced through
    // setModel.
    _rowHeader.setModel(this.getModel());
    
    _rowHeader.setupTable();
    
    return _rowHeader;
  };
  
  private TableCellRenderer getCellCustomRenderer( String columnName) {
    return this._map.get(columnName);
  }
  
  private void autoScrollColumn(Point location) {
    Rectangle visibleRect = this.getVisibleRect();

    Rectangle useRect = new Rectangle(visibleRect.x, visibleRect.y,
        visibleRect.width, visibleRect.height);

    if (!(useRect.contains(location))) {
      this.scrollRectToVisible(new Rectangle(location.x, location.y, 0, 0));
    }
  }
  
  private void setupRenderers( JTable aTable) {
    Enumeration<TableColumn> columns = aTable.getColumnModel().getColumns();
    TableColumn col;
    while (columns.hasMoreElements()) {
      col = columns.nextElement();
      Object o = col.getHeaderValue();
      
      if( o != null) {

        TableCellRenderer renderer = this._map.get(o.toString());
        
        if (renderer != null) {
          col.setCellRenderer(renderer);
        }
      }
    }
  }
  
  private Dimension getRowHeaderSize() {
    // Returns null until getCustomRowHeader has created the row header.
    return(_rowHeader != null) ?_rowHeader.getRowHeaderSize() : null;
  }

  private void scrollToVisible(int rowIndex, int columnIndex) {
    Rectangle cellRect = this.getCellRect(rowIndex, columnIndex, false);
    if (cellRect != null) {
      this.scrollRectToVisible(cellRect);
    }
  }
  
  public String getToolTipText( MouseEvent e) {
    Point p = e.getPoint();

    int row = this.rowAtPoint(p);
    int column = this.columnAtPoint(p);

    if (row != -1 && column != -1) {
      return this.customToolTipConverter(this.getValueAt(row, column), row, column);
    }

    return null;
  }
  
  /*
   * Converts a row of the row header table to a model row.
   */
  public interface GenericTableFixedColumnsRowConverter {
    int convertHeaderRowToModel(int selectedRow);
  }
  
  /*
   * Internal JTable used for the rendering of the columns fixed on the left side.
   */
  private class FixedTable extends JTable implements  GenericTableFixedColumnsRowConverter, ActionListener {

    private int _maxWidth = 0;

    private GenericTableFixedColumns _masterTable;

    public FixedTable( GenericTableFixedColumns masterTable) {
      this._masterTable = masterTable;
      
      this.registerKeyboardAction(this, "All", KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED );
   }
        
    private void setupTable() {

      this.setBackground( GenericTableFixedColumns.this.getBackground() );

      JTableHeader header = getTableHeader();
      header.setReorderingAllowed( false );

      ListSelectionModel sm = this.getSelectionModel();
      this.setSelectionModel(sm);
      
      sm.addListSelectionListener(new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent e) {

          ListSelectionModel sm = (ListSelectionModel) e.getSource();

          //selection sent from scroll panes rowheader
          _masterTable.setSelectionModel(sm);
        }
        
      });
      
      // no column
      // selection here!
      this.setColumnSelectionAllowed( false );
      this.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

      //
      // we need to adjust the size by the contents accordingly
      //

      _maxWidth = 0;

      // The row header width is the sum of the widths of the first _numberFixedColumns columns.
      // For example, fixed columns of 60 and 90 pixels give a row header 150 pixels wide.
      for( int i=0; i<_numberFixedColumns; i++) 
      {
        _maxWidth += this.adjustColumnWidth(i);
      }


      // The row header's selection mode and row height must match the main table, or the rows on
      // both sides would get out of step.
      _rowHeader.setSelectionMode(_selectionMode);
      
      // set the row height to match the base table
      _rowHeader.setRowHeight( GenericTableFixedColumns.this.getRowHeight() );
      
      _rowHeader.setFillsViewportHeight( true );
      
      // Setup Header & Cell Renderers
      GenericTableFixedColumns.this.setupRenderers( _rowHeader );
    }

    protected int translateHeaderRowToModel() {
      return( this.convertRowIndexToModel( super.getSelectedRow()));
    };

    /*
     * convertHeaderRowToModel remaps the row as it might have been sorted
     */
    public int convertHeaderRowToModel( int headerRow) {
      return( this.convertRowIndexToModel( headerRow));
    };

    protected Dimension getRowHeaderSize(){
      return new Dimension(this._maxWidth, GenericTableFixedColumns.this.getRowHeight());
    };

    private int adjustColumnWidth( int index) {

      int width = MIN_COL_WIDTH;
      int rowCount = getModel().getRowCount();

      TableColumn col = getColumnModel().getColumn(index);

      for( int j=0; j<rowCount; j++) {
        Object value  = getValueAt( j, index );
        
        // A renderer registered by header name is used to measure the width, so a forced width
        // from setColumnPreferredWidth counts as content width.
        TableCellRenderer renderer = GenericTableFixedColumns.this.getCellCustomRenderer(col.getHeaderValue().toString());

        if (renderer == null) 
          renderer = getCellRenderer( j, index );

        if (renderer != null && value != null) {

          Component comp = renderer.getTableCellRendererComponent(this,value,false,false,j,index);

          Dimension d = comp.getPreferredSize();

          width = Math.max(d.width, width );
        }
      }

      int prefferedWidth = col.getPreferredWidth();

      // The map is looked up with the header value itself instead of its string form, so the
      // header value must equal the registered name.
      Integer forcedFixedColumnWidhtObj = _mapFixedColumnsPreferedWidth.get(col.getHeaderValue());
      if(forcedFixedColumnWidhtObj != null)
        prefferedWidth = Math.max( (int)forcedFixedColumnWidhtObj, prefferedWidth);

      // The final width is the largest of MIN_COL_WIDTH, the widest rendered cell, the column's
      // current preferred width and any forced width.
      width = Math.max( width , prefferedWidth );

      col.setPreferredWidth( width );

      this.setMaximumSize( new Dimension( width, Integer.MAX_VALUE ));
      
      //make the rendered table to not show a grid
      this.setShowGrid( false);

      //do not allow the row table to get resized; this would only resize the one column in the 
      //row header and destroy the same size between row header and basetable.
      col.setResizable(false);
      
      // return this columns minimal (preferred) width
      return width;
    }

    public Object getValueAt( int rowIndex, int columnIndex )
    {
      TableModel model = this.getModel();
      // The sorter is taken from the main table, because rows here must map through the same sort
      // order so that both sides show the same row.
      RowSorter sorter = GenericTableFixedColumns.this.getRowSorter();
      
      Object obj = null;
      
      if(sorter == null) {
        try {
          obj = model.getValueAt(GenericTableFixedColumns.this.convertRowIndexToModel(rowIndex), columnIndex );
        }
        catch( Exception e) {
          e.printStackTrace();
        }
        
        return obj;
      }
      
      int modelCount = 0;
      
      if( sorter instanceof DefaultRowSorter)
        modelCount = ((DefaultRowSorter)sorter).getModelRowCount();
      else
        modelCount = sorter.getModelRowCount();
      
      // View rows beyond the model's row count give null instead of reaching the model.
      if( rowIndex < modelCount) {
        try {
          obj = model.getValueAt(GenericTableFixedColumns.this.convertRowIndexToModel(rowIndex), columnIndex );
        }
        catch( Exception e) {
          e.printStackTrace();
        }
      }
      
      return obj; 
    }

    public void setModel( TableModel aNewModel) {

      if( aNewModel instanceof GenericTableFixedColumnsTableModel) {

        TableModel baseModel = ((GenericTableFixedColumnsTableModel)aNewModel).getBaseModel();
        
        if( baseModel instanceof GenericBaseTableModel) {
          
          GenericBaseTableModel baseModelType= (GenericBaseTableModel) baseModel;
          //use this adapter, which removes 0 columns from the base model
          super.setModel( new GenericTableFixedColumnsTableModel(baseModelType,0));
        }
        else {
          super.setModel(aNewModel);
        }
      }
      else {
        super.setModel(aNewModel);
      }
    }
    
    public TableModel getModel() {
      return super.getModel();
    }
    
    public void changeSelection( int row, int column, boolean toggle, boolean extend) {
      super.changeSelection(row, column, toggle, extend);
    };
    
    /**
     * prevent scrolling of this table.
     * 
     * @param rect
     */
    public void scrollRectToVisible( Rectangle rect) {
    }

    public String getToolTipText( MouseEvent e) {
      Point p = e.getPoint();

      int row = this.rowAtPoint(p);
      int column = this.columnAtPoint(p);

      if (row != -1 && column != -1) {
        Object value = this.getValueAt(row, column);
        
        return GenericTableFixedColumns.this.customToolTipConverter(value, row, column);
      }

      return null;
    }
    
    public void actionPerformed( ActionEvent e) {
      if (e.getActionCommand().compareTo("All") == 0) {

        try {
           
          if( _masterTable != null)
            _masterTable.selectAll();
          
          if( GenericTableFixedColumns.this._rowHeader != null)
            GenericTableFixedColumns.this._rowHeader.selectAll();
       }
       catch( Exception ee) {
         ee.printStackTrace();
       }
        
      }
      
    }
  }
  
  protected String customToolTipConverter( Object value, int row, int column) {
    // A null value gives an empty tooltip string rather than no tooltip.
    return( value != null) ? value.toString() : "";
  }
  
  
  public static void main(String[] args) {

    GenericTableFixedColumns cont = new GenericTableFixedColumns();
    cont.setFixedColumnCount(2);
    TestModel model = new TestModel();
    cont.setModel(model);
    
    cont.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    cont.setColumnPreferredWidth("First Name", 100);
    cont.setColumnPreferredWidth("Last Name", 200);

    
    JScrollPane sp = new javax.swing.JScrollPane();
    sp.setViewportView(cont);

    cont.findOrCreateTableRowHeader(sp);
    
    cont.setColumnSelectorAvailable(true);
    
    cont.setSorted(true);
        
        cont.setCellRenderers();
        
        cont.autoSizeColumnsToFit();
        
        cont.setAutoResizeMode( GenericTable.AUTO_RESIZE_OFF);
        
        cont.getTableHeader().setReorderingAllowed(false);
        
        JFrame frame = new JFrame("GenericTableFixedColumns Test");
        
        frame.getContentPane().add(sp, java.awt.BorderLayout.CENTER);
        
        frame.pack();
        
        int width = 250;
        int x = 200;
        int y = 150;
        
        frame.setLocation(x, y-50);
        frame.setSize(width, 150);
        frame.setVisible( true);
  }

  /**
   * A simple table model for a table with names and sports.
   */
  static class TestModel extends oracle.dmt.javatools.ui.table.table.GenericBaseTableModel {

    private String columnNames[] = { "First Name", "Last Name", "Sport", "# of Years", "Vegetarian" };

    private Object data[][] = {{ "Anna", "Berg","Snowboarding", new Integer(5), new Boolean( false )}, { "Ben", "Carver", "Rowing", new Integer(3),new Boolean( true )},
      { "Clara", "Dunn", "Knitting", new Integer(2), new Boolean( false )}, { "David", "Ellis", "Speed reading", new Integer(20), new Boolean(true)},
      { "Eva", "Frost", "Pool", new Integer(10), new Boolean(false )}
    };

    public Object getValueAt(int row, int column) {

      return this.data[row][column];
    }
    
    /**
     * Create a new test model.
     */
    TestModel() {

      this.setColumnIdentifiers(this.columnNames);
      // Only four rows are reported even though five rows of data are defined, so the last row
      // never appears.
      this.setRowCount(4);
      this.setColumnCount(this.columnNames.length);
    }
  }
  

}
