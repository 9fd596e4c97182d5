/*
 * Shows an attribute importance result as a sortable table of attribute name, data type, rank and
 * importance, with the target attribute named above it. The constructor lays out the labels and
 * titled table holder, sets label text, then builds the table on a placeholder model showing one
 * Loading... row and starts a background LoadUI worker. The worker reads attribute data types from
 * the column filter node's definition and queries the importance output table over its own
 * connection, filling a shared map keyed by attribute name. When it finishes, a new model wraps
 * that map and replaces the placeholder, and the target label is filled in.
 */
package oracle.dmt.dataminer.teditor.ai;

import java.sql.Connection;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.TableColumn;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.wflownodes.ColumnFilterNavNode;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterResultType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.Node;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * The main editor panel for the Attribute Importance.
 *
 */
public class AIViewerPanel extends DataMinerViewGUI
{
  /**
   * Current table model; replaced in LoadUI.finished once results are loaded.
   */
  private AttrsTableModelEx _models; // Table Model
  private NiceTableWithToolbar _tableWithToolbar; // Table with Toolbar

  // The statistic lookup map
  private Map<String, Statistics> _statisticLookupMap =
                                      new TreeMap<String, Statistics>();
  // The Datatype lookup map
  private Map<String, String> _attrTypeLookupMap = new HashMap<String, String>();

  // The detail table's column names
  private String[] _columnNamesEx =
  {
      DialogsLrb.get("AI_EDITOR_TABLE_COL_NAME"),
      DialogsLrb.get("AI_EDITOR_TABLE_COL_TYPE"),
      DialogsLrb.get("AI_EDITOR_TABLE_COL_RANK"),
      DialogsLrb.get("AI_EDITOR_TABLE_COL_IMPORTANCE")
  };

  // The detail table's column widths
  private int[] _columnWidthsEx =
  {
      180,
      80,
      50,
      80
  };

  // Column constants
  private static final int ATTRIBUTE = 0;
  /**
   * Column indexes used by getValueAt; they must match the order of _columnNamesEx and
   * _columnWidthsEx.
   */
  private static final int DATA_TYPE = 1;
  private static final int RANK = 2;
  private static final int IMPORTANCE = 3;
  private static final int COLUMN_COUNT = 4;

  // The main UI infrastructure.
  private ComponentWithTitlebar<JComponent> componentWithTitlebar1;
  /**
   * Shows the target attribute name once loading succeeds; starts with placeholder text.
   */
  private JLabel jTargetColumnLabel;
  private JLabel jTargetLabel;

  //  ----------------------------------------------------------------------------------------------
  //  Public Methods
  //  ----------------------------------------------------------------------------------------------

  /**
   * AIViewerPanel instance initialization.
   * @param editor the model editor
   * @param context the editor context
   * @throws Exception Exception
   */
  public AIViewerPanel (Editor editor, Context context) throws Exception
  {
    // initComponents must run first because initRes and initUI use the labels and titled holder it
    // creates.
    super(editor, context);
    initComponents();
    initRes();
    initUI();
  }

  /*
  @see DataMinerViewGUI#initRes()
  */
  public void initRes()
  {
    // Maps resource text to the component that receives it; only the target caption label is set
    // here.
    HashMap labels = new HashMap();

    //
    // Part 1: Details
    //
    labels.put(DialogsLrb.get("AI_EDITOR_TARGET_LABEL"), jTargetLabel);

    UIResourceHelper.setComponentText(labels);
  }

  /*
  @see DataMinerViewGUI#initUI()
  */
  public void initUI()
  {
    // Initialize the table model
    _models = new AttrsTableModelEx(); // table model

    // The Part 2: Table
    ControlBar controlBar = new ControlBar();
    // Wraps the placeholder model in the titled holder with a control bar; column names come from
    // _columnNamesEx.
    _tableWithToolbar = new NiceTableWithToolbar(componentWithTitlebar1,
                                                 controlBar,
                                                 _columnNamesEx, _models);
    // Toolbar title for the table, taken from resources.
    _tableWithToolbar.getCompToolbar().setLabel(new JLabel(
                                                  DialogsLrb.get("AI_EDITOR_TABLE_TITLE")));
    // Column 2 is RANK, drawn with the number renderer.
    _tableWithToolbar.getNiceTable().getColumnModel().getColumn(2).setCellRenderer(new NumberCellRenderer());
    // Column 3 is IMPORTANCE, drawn as a histogram bar with a percentage formatter whose precision
    // comes from the model viewer preferences.
    TableColumn column =
      _tableWithToolbar.getNiceTable().getColumnModel().getColumn(3);
    ModelViewerPreferenceSettings mvPrefSettings =
        ModelViewerPreferenceSettings.getInstance(Preferences.getPreferences());
    NumberFormat formatter = NumericFormat.getInstance(true,
                                                       mvPrefSettings.getPercentagePrecisionLevel(),
                                                       0,
                                                       0);
    //only the fraction part should be displayed
    formatter.setMaximumFractionDigits(mvPrefSettings.getPercentagePrecisionLevel());
    // Forces at least one integer digit, so a value such as 0.25 keeps its leading zero; the
    // maximum fraction digits above cap the decimals at the preference level.
    formatter.setMinimumIntegerDigits(1);
    column.setCellRenderer(new HistogramBarRenderer(1L, true, formatter));

    // Part 2: Table
    _tableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    _tableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
    _tableWithToolbar.getNiceTable().setShowToolTips (true);
    _tableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
    _tableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
    // Initial sort on the RANK column, index 2.
    _tableWithToolbar.getNiceTable().setSortColumn(2, true);
    // Columns are sized in order 0 to 3 from _columnWidthsEx; with auto resize off these widths
    // are kept rather than stretched to the viewport.
    int i = 0;

    for( int width : _columnWidthsEx )
    {
      _tableWithToolbar.getNiceTable().getColumnModel().getColumn(i++).setPreferredWidth(width);
    }

    // Start loading the UI asynchronously
    LoadUI worker = new LoadUI();
    // Loading runs on the worker's own thread; until LoadUI.finished replaces the model the table
    // shows a single Loading... row.
    worker.start();
  }

  //  ----------------------------------------------------------------------------------------------
  //  Inner Classes
  //  ----------------------------------------------------------------------------------------------

  /**
   * Statistics.
   */
  private class Statistics
  {
    /**
     * Data type string from the node's attribute list; null when the queried attribute name is not
     * in that list.
     */
    String _type;
    Integer _rank;
    Double _importance;

    /**
     * Statistics instance initialization.
     */
    public Statistics()
    {
      // All three values start null and are filled through the setters by loadResults.
      this(null, null, null);
    }

    /**
     * Statistics instance initialization.
     * @param type The ATI data type
     * @param rank The ATI rank
     * @param importance The ATI importance value
     */
    public Statistics (String type, Integer rank, Double importance)
    {
      _type = type;
      _rank = rank;
      _importance = importance;
    }

    /**
     * Set the rank.
     * @param rank The ATI rank
     */
    public void setRank( Integer rank )
    {
      _rank = rank;
    }

    /**
     * Gets rank.
     *
     * @return This ATI rank
     */
    public Integer getRank()
    {
      return _rank;
    }

    /**
     * Set the importance value.
     *  @param importance The ATI importance value
     */
    public void setImportance( Double importance )
    {
      _importance = importance;
    }

    /**
     * Gets importance.
     *
     * @return This ATI importance value
     */
    public Double getImportance()
    {
      return _importance;
    }


    public void setType( String type )
    {
      _type = type;
    }

    public String getType()
    {
      return _type;
    }
  }

  /**
   * The UI load task.
   */
  private class LoadUI extends SwingWorker
  {
    /**
     * Set by construct and read by finished, which runs after construct returns; a failed load
     * leaves _success false and keeps the exception for the error dialog.
     */
    Exception _ex = null; // Error Exception

    // The success checking variables
    boolean _success = false;

    /**
     * LoadUI instance initialization.
     */
    public LoadUI()
    {
    }

    /**
     * Fills _attrTypeLookupMap and _statisticLookupMap for the given column filter definition; any
     * SQL or lookup exception propagates to construct, and the connection is closed in every case.
     */
    private void loadResults( ColumnFilterNodeType columnFilterDefinition )
                                                                       throws Exception
    {

      //Build the list of Attributes and their data types.
      for( ColumnFilterAttributeType.Attribute attr :
               ( List<ColumnFilterAttributeType.Attribute> )( List )
               columnFilterDefinition.getColumnFilterAttributes().getAttribute() )
      {
        // A later attribute with the same name replaces the earlier entry.
        _attrTypeLookupMap.put( attr.getName(), attr.getDataType() );
      }


      Connection conn = null;
      try
      {
        //Generate a list of importance results
        ColumnFilterResultType columnFilterResults =
          columnFilterDefinition.getColumnFilterResults();
        // Name of the target attribute, bound below so the query leaves that attribute out.
        String strImportantColumn =
          columnFilterDefinition.getColumnFilterSettings().getAttrImportantSettings().
          getTargetAttribute().getName();
        // With no results object nothing is queried and the statistics map is left untouched,
        // giving an empty table.
        if( columnFilterResults != null )
        {
          // Cleared so the map holds only rows from this query.
          _statisticLookupMap.clear();
          // Opens a connection for this query alone; the finally block closes it.
          conn = Connections.getUniqueConnection(_context);
          SQLHelper helper = new SQLHelper();
          String strAttrOutputObject =
            columnFilterResults.getAttrImportanceOutput();
          // The output object name is spliced into the SQL text because a table name cannot be a
          // bind parameter; only the target name is bound.
          if( strAttrOutputObject != null )
          {
            helper.pstmt =
              conn.prepareStatement("SELECT ATTRIBUTE_NAME, IMPORTANCE_VALUE, RANK FROM " +
                                    strAttrOutputObject +
                                    " WHERE ATTRIBUTE_NAME != :1 ORDER BY RANK");
            helper.pstmt.setString(1, strImportantColumn );
            // Rows are fetched 100 at a time.
            helper.pstmt.setFetchSize(100);
            helper.rs = helper.pstmt.executeQuery();
            String strAttrName = null;
            Integer nRank = null;
            Double dImportance = null;
            // Each row becomes a Statistics entry keyed by attribute name, and a repeated name
            // keeps the last row. ORDER BY RANK does not decide table order, because the TreeMap
            // sorts its keys by name.
            while( helper.rs.next() )
            {
              strAttrName = helper.rs.getString("ATTRIBUTE_NAME");
              // getInt and getDouble return 0 for SQL NULL, so a missing rank or importance shows
              // as 0.
              nRank = helper.rs.getInt("RANK");
              dImportance = helper.rs.getDouble("IMPORTANCE_VALUE");
              Statistics attr = new Statistics();
              attr.setType( _attrTypeLookupMap.get( strAttrName ) );
              attr.setRank( nRank );
              attr.setImportance( dImportance );
              _statisticLookupMap.put( strAttrName, attr );
            }
            helper.close();
          }
        }
      }
      finally
      {
        // A failure while closing is printed and swallowed so it cannot replace an exception
        // thrown by the query.
        try
        {
          if( conn != null )
            conn.close();
        }
        catch( Exception ex )
        {
          ex.printStackTrace();
        }
      }

    }

    /*
    @see SwingWorker#construct()
    */
    public Object construct()
    {
      try
      {
        // The context node decides what to load; any other node type loads nothing yet still
        // counts as success, leaving an empty table.
        Node node = _context.getNode();

        if( node instanceof ColumnFilterNavNode )
        {
          loadResults( ( ColumnFilterNodeType )( ( ColumnFilterNavNode )node ).getRepositoryData() );
        }
        _success = true;
      }
      catch( Exception e )
      {
        // Kept for finished, which shows it in an error dialog.
        _ex = e;
        _success = false;
      }
      return null; // Nothing to return
    }

    /*
    @see SwingWorker#finished()
    */
    public void finished()
    {
      try
      {
        // On success the loaded map is shown; otherwise the stored exception goes to an error
        // dialog.
        if( _success && _ex == null )
        {
          // The new model holds the same map object the worker filled, so rows follow the
          // TreeMap's name order.
          _models =
              new AttrsTableModelEx(_statisticLookupMap);
          _tableWithToolbar.resetNiceTableModel(_models);
          Node node = _context.getNode();
          if( node instanceof ColumnFilterNavNode )
          {
            ColumnFilterNodeType nodeDefinition =
              ( ColumnFilterNodeType )( ( ColumnFilterNavNode )node ).getRepositoryData();
            // Replaces the placeholder text with the target attribute's name from the node's
            // settings.
            jTargetColumnLabel.setText( nodeDefinition.getColumnFilterSettings().getAttrImportantSettings().getTargetAttribute().getName() );
            // Re-applies the rank sort set in initUI, now that the table holds a new model.
            _tableWithToolbar.getNiceTable().setSortColumn( 2, true );
          }
        }
        else
        {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                              _ex,
                                              DialogsLrb.get("ERROR_TITLE"),
                                              DialogsLrb.get( "AI_EDITOR_ERROR_MESG" ),
                                              null );
        }
      }
      catch (Exception ex)
      {
          // Errors raised while installing the model or reading the node settings get the same
          // error dialog.
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                              ex,
                                              DialogsLrb.get("ERROR_TITLE"),
                                              DialogsLrb.get( "AI_EDITOR_ERROR_MESG" ),
                                              null );
      }
    }
  }

  /**
   * The table model for the ATI result.
   */
  private class AttrsTableModelEx extends GenericBaseTableModel
  {
    /**
     * Shadows the panel's map of the same name; null means results are still loading.
     */
    Map<String, Statistics> _statisticLookupMap;

    @Override
    public int getRowCount()
    {
      // A null map yields one row so the Loading... placeholder is visible; otherwise there is one
      // row per attribute.
      return ((_statisticLookupMap != null) ? _statisticLookupMap.size() : 1);
    }
    /**
     * AttrsTableModelEx instance initialization.
     */
    public AttrsTableModelEx()
    {
      this( null );
    }

    /**
     * AttrsTableModelEx instance initialization.
     * @param statisticLookupMap The mappings between column name and
     * the statistics
     */
    public AttrsTableModelEx( Map<String, Statistics> statisticLookupMap )
    {
      // Assigned before setRowCount below, which calls the overridden getRowCount and so depends
      // on this field.
      _statisticLookupMap = statisticLookupMap;

      setColumnIdentifiers(_columnNamesEx);
      setRowCount(getRowCount());
      // Four columns, matching the column constants.
      setColumnCount(AIViewerPanel.COLUMN_COUNT);
    }


    public Class getColumnClass(int column)
    {
      // The class is read from row 0, so while loading it is String; with results, RANK reports
      // Integer and IMPORTANCE Double. An empty map gives null here and falls back to String.
      Object obj = getValueAt(0, column);
      if (obj != null)
        return obj.getClass();
      return String.class;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int row, int column)
    {
      Object obj = null;

      // Every cell of the placeholder row reads Loading....
      if (_statisticLookupMap == null)
          return "Loading...";

      // Rows map to keys in the TreeMap's name order, rebuilt on each call; with keys ALPHA and
      // BETA, row 1 is BETA whatever its rank.
      Object keys[] = _statisticLookupMap.keySet().toArray();

      if( keys.length > 0 )
      {
        Statistics stats = _statisticLookupMap.get(keys[row]);

        switch( column )
        {
          case ATTRIBUTE:
          {
            obj = keys[row]; // attribute name
            break;
          }

          case DATA_TYPE:
          {
            obj = stats.getType(); // attribute data type
            break;
          }

          case RANK:
          {
            if( stats != null )
              obj = stats.getRank(); // attribute rank
            break;
          }

          case IMPORTANCE:
          {
            if( stats != null )
              obj = stats.getImportance(); // attribute importance
            break;
          }
        }
      }

      // Null for an empty map or an unknown column index.
      return obj;
    }

  }

    /*
    @see DataMinerViewGUI#getHelpInfo()
    */
    public HelpInfo getHelpInfo()
    {
        // Returns a new HelpInfo for the ai_viewer_help topic on each call.
        return (new HelpInfo("ai_viewer_help"));
    }

  /**
   * Creates the two labels and the titled holder that initUI fills with the table, and places them
   * with a GroupLayout.
   */
  private void initComponents() {
    jTargetLabel = new JLabel();
    jTargetColumnLabel = new JLabel();
    componentWithTitlebar1 = new ComponentWithTitlebar();

    // Placeholder text; initRes sets the caption from resources and finished sets the target
    // column name.
    jTargetLabel.setText("Target:");
    jTargetLabel.setName("jTargetLabel");

    jTargetColumnLabel.setText("Target Column");
    jTargetColumnLabel.setName("jTargetColumnLabel");

    componentWithTitlebar1.setName("componentWithTitlebar1");

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Horizontally the caption and target name sit side by side above the titled table, which
    // prefers 380 pixels and may grow to fill the width; the name label is fixed at 213 pixels.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(componentWithTitlebar1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
          .addGroup(layout.createSequentialGroup()
            .addComponent(jTargetLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jTargetColumnLabel, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );
    // Vertically the two labels share a baseline row, and the table below prefers 258 pixels and
    // takes the remaining height.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jTargetLabel)
          .addComponent(jTargetColumnLabel))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(componentWithTitlebar1, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
        .addContainerGap())
    );
  }
}
