/*
 * Shows a workflow's event log as a filterable, sortable table above a read-only HTML pane with
 * the message and details of the selected row. The constructor builds the Swing layout, then wires
 * the toolbar, the search field and the table over the list of entries it is given. The type
 * toggles and the search field only update cached state fields. Each change then calls
 * configureSorting, which installs a fresh row sorter whose filter reads that state for every row.
 * Row selection drives loadDetail, and Refresh refetches the steps through EventLogDialog and
 * reloads them into the same table model.
 */
package oracle.dmt.dataminer.runner;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.Duration;

import oracle.dmt.dataminer.controls.GenericTableSimpleTransferHandler;
import oracle.dmt.dataminer.controls.TimeStampCellRenderer;
import oracle.dmt.dataminer.repository.EventLog;
import oracle.dmt.dataminer.utils.HTMLStringUtils;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.ToolButton;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

public class EventLogPanel extends JPanel implements SearchListener {

    /**
     * Connection name kept for the Refresh button, which passes it to EventLogDialog.getSteps to
     * refetch this workflow's steps.
     */
    private String _connName;
    
    // storage for cache of state
    private boolean bShowErrors;
    /**
     * The three show flags start as errors and warnings on and info off, and each toggle button is
     * set from them. nodeFilter reads them on every row test, so changing one takes effect only
     * once configureSorting installs a new sorter.
     */
    private boolean bShowWarnings;
    private boolean bShowInfo;
    /**
     * Raw search text and category from the last search event; the filter treats the search as
     * active only when both are non-null.
     */
    private String searchText;
    /**
     * Filter modes are told apart by comparing this category's label with the RunManagerLrb
     * strings, not by object identity.
     */
    private transient SearchCategory searchCategory;
    
    /**
     * Built once in setupTable and reused by every sorter that configureSorting creates; it must
     * exist before configureSorting runs, or the sorter gets a null filter and shows every row.
     */
    private transient RowFilter<LogTableModel, Integer> nodeFilter;
    
    /**
     * Together with selectPendingEntry, this asks for one row to be selected after the next search
     * update; applyPendingRowSelection consumes and clears both fields.
     */
    private transient boolean selectPending;
    private transient EventLog.EntryInfo selectPendingEntry;

    /**
     * currentEntry must be non-null if filterNow is true, since its entry is read at once. The
     * Refresh button also reads currentEntry's project and workflow IDs.
     */
    public EventLogPanel(final String connName, final List<EventLog.Entry> workflowEntries, 
                         final EventLog.EntryInfo currentEntry, final boolean filterNow) {
        super();
        this._connName = connName;
        this.bShowErrors = true;
        this.bShowWarnings = true;
        this.bShowInfo = false;
        this.searchText = null;
        this.searchCategory = null;
        this.selectPending = false;
        this.selectPendingEntry = null;
        // Order matters here: initComponents creates the splitter, toolbar holder and detail pane
        // that initUI then fills, so swapping these calls would dereference null fields.
        initComponents();
        initUI(workflowEntries, currentEntry, filterNow);
        initRes();
    }

    /**
     * Builds the static layout: a vertical split with the events panel on top and the scrolled
     * detail editor below. Each container uses a one-component GroupLayout that stretches its
     * child from its preferred size up to Short.MAX_VALUE in both directions.
     */
    private void initComponents() {
        _jSplitter = new JSplitPane();

        _jEventsPanel = new JPanel();
        _jEventsTablePanel = new TransparentPanel();
        _jEventsToolBar = new ComponentWithTitlebar();

        _detailPanel = new JPanel();
        jScrollPane1 = new JScrollPane();

        _jDetailText = new JEditorPane();
        _jDetailText.setMinimumSize(new Dimension(10, 20));
        _jDetailText.setPreferredSize(new Dimension(700, 20));


        this.setPreferredSize(new Dimension(300, 200));

        // Initial divider position only; initUI moves it to 330 once the table and toolbar are in
        // place.
        _jSplitter.setDividerLocation(250);
        _jSplitter.setDividerSize(2);
        _jSplitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        _jSplitter.setPreferredSize(new Dimension(400, 275));

        _jEventsPanel.setPreferredSize(new Dimension(400, 150));

        _jEventsTablePanel.setPreferredSize(new Dimension(400, 150));

        // The titled toolbar holder fills the events table panel; initUI later puts the table's
        // scroll pane and the control bar inside it.
        GroupLayout eventTableLayout =
            new GroupLayout(_jEventsTablePanel);
        _jEventsTablePanel.setLayout(eventTableLayout);
        eventTableLayout.setHorizontalGroup(eventTableLayout.createParallelGroup(Alignment.LEADING).addComponent(_jEventsToolBar,
                                                                                                                  GroupLayout.DEFAULT_SIZE,
                                                                                                                  580,
                                                                                                                  Short.MAX_VALUE));
        eventTableLayout.setVerticalGroup(eventTableLayout.createParallelGroup(Alignment.LEADING).addComponent(_jEventsToolBar,
                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                249,
                                                                                                                Short.MAX_VALUE));

        GroupLayout eventsPanelLayout =
            new GroupLayout(_jEventsPanel);
        _jEventsPanel.setLayout(eventsPanelLayout);
        eventsPanelLayout.setHorizontalGroup(eventsPanelLayout.createParallelGroup(Alignment.LEADING).addComponent(_jEventsTablePanel,
                                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                                   580,
                                                                                                                   Short.MAX_VALUE));
        eventsPanelLayout.setVerticalGroup(eventsPanelLayout.createParallelGroup(Alignment.LEADING).addComponent(_jEventsTablePanel,
                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                 249,
                                                                                                                 Short.MAX_VALUE));

        // In a VERTICAL_SPLIT the left component is the top half and the bottom component is the
        // lower half.
        _jSplitter.setLeftComponent(_jEventsPanel);

        _detailPanel.setPreferredSize(new Dimension(400, 50));

        jScrollPane1.setViewportView(_jDetailText);
        
        GroupLayout detailPaneLayout =
            new GroupLayout(_detailPanel);
        _detailPanel.setLayout(detailPaneLayout);
        detailPaneLayout.setHorizontalGroup(detailPaneLayout.createParallelGroup(Alignment.LEADING).addComponent(jScrollPane1,
                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                 580,
                                                                                                                 Short.MAX_VALUE));
        detailPaneLayout.setVerticalGroup(detailPaneLayout.createParallelGroup(Alignment.LEADING).addComponent(jScrollPane1,
                                                                                                               GroupLayout.DEFAULT_SIZE,
                                                                                                               100,
                                                                                                               Short.MAX_VALUE));

        _jSplitter.setBottomComponent(_detailPanel);
        
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(_jSplitter,
                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                 582,
                                                                                                                 Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(_jSplitter,
                                                                                                               GroupLayout.DEFAULT_SIZE,
                                                                                                               353,
                                                                                                               Short.MAX_VALUE));
    }

   
    
    /**
     * Command IDs are resolved once per class by name through the IDE; the toolbar buttons below
     * are bound to the IdeActions for these IDs.
     */
    private static int REFRESH_CMDID =  Ide.findOrCreateCmdID("oracle.dataminer.runner.refresh");
    private static int SHOW_ERROR_CMDID =  Ide.findOrCreateCmdID("oracle.dataminer.runner.showErrors");
    private static int SHOW_WARNING_CMDID =  Ide.findOrCreateCmdID("oracle.dataminer.runner.showWarnings");
    private static int SHOW_INFO_CMDID = Ide.findOrCreateCmdID("oracle.dataminer.runner.showInfos");

    private JSplitPane _jSplitter;
    private JPanel _jEventsPanel;
    private TransparentPanel _jEventsTablePanel;
    private ComponentWithTitlebar<JComponent> _jEventsToolBar;
    
    /**
     * Created with the field so that initComponents and initUI can wrap it in a scroll pane before
     * setupTable gives it a model.
     */
    private GenericTable _jEventsTable =
        new GenericTable();
    /**
     * Set in initUI before setupTable runs. Refresh replaces its rows in place rather than the
     * model itself, so the table keeps the same model object.
     */
    private LogTableModel _tableModel;

    // toolbar display
    private ToolButton _refresh; 
    private ToggleToolButton _showErrors; 
    private ToggleToolButton _showWarnings; 
    private ToggleToolButton _showInfo; 
    
    private SearchField _searchField;
    
    // node detail display
    private JPanel _detailPanel;
    private JScrollPane jScrollPane1;
    private JEditorPane _jDetailText;

    /* format for detail text */
    private static final String DETAIL_TEMPLATE = 
        "<html><table>\n" +
            "<tr>\n" +
            "<td align=\"left\" valign=\"top\">{2}</td>\n" +
            "<td align=\"left\" valign=\"top\">{0}</td>\n" +
            "</tr>\n" +
            "<tr>\n" +
            "<td align=\"left\" valign=\"top\">{3}</td>\n" +
            "<td align=\"left\" valign=\"top\">{1}</td>\n" +
            "</tr>\n" +
        "</table></html>" ;
    
    
    public void initRes() {
    }

    /**
     * Puts the table into the titled holder, fills the control bar with Refresh, three type
     * toggles and the search field, and configures the detail pane. It then creates the model,
     * table setup, filter and sorter in that order. The toolbar label starts empty;
     * configureSorting fills in the row counts.
     */
    public void initUI(final List<EventLog.Entry> workflowEntries, final EventLog.EntryInfo currentEntry, final boolean filterNow) {
        JScrollPane tableScroller = new JScrollPane(_jEventsTable);
        _jEventsToolBar.setComponent(tableScroller);
        ControlBar toolbar = new ControlBar();
        _jEventsToolBar.setControlBar(toolbar);
        _jEventsToolBar.setLabel(new JLabel());
        
        // Command IDs give each button the IDE's shared action, but the local listeners below do
        // the actual work.
        IdeAction refreshAction = IdeAction.get(REFRESH_CMDID);
        _refresh = new ToolButton(refreshAction);
        _refresh.setIcon(OracleIcons.getIcon("refresh.png"));
        _refresh.setToolTipText(RunManagerLrb.get("REFRESH_TIP"));
        _jEventsToolBar.getControlBar().add(_refresh);
        _jEventsToolBar.getControlBar().addSeparator();
        // Refresh refetches the steps with the same connection, project and workflow IDs and a
        // null last argument. It pushes them into the existing model and rebuilds the sorter so
        // that the filter and the row count title are recomputed.
        _refresh.addActionListener(new ActionListener() {
            @Override 
            public void actionPerformed(ActionEvent ae) {
                // reload data on refresh
                EventLogDialog.LogSteps refresedEntries = EventLogDialog.getSteps(_connName, currentEntry.getProjectId(), currentEntry.getWorkflowId(),null);
                // reload clears and refills the list the model already holds, which is the list
                // originally passed to the constructor, rather than swapping in the new list.
                _tableModel.reload(refresedEntries.getSteps());
                // re-apply filters and sorting to the new model
                configureSorting();
           }
        });

        IdeAction showErrorAction = IdeAction.get(SHOW_ERROR_CMDID);
        _showErrors = new ToggleToolButton(showErrorAction);
        _showErrors.setIcon(OracleIcons.getIcon("error.png"));
        _showErrors.setToolTipText(RunManagerLrb.get("SHOW_ERRORS_TIP"));
        this._jEventsToolBar.getControlBar().add(_showErrors);
        // The button starts in the state cached in the field; the listener copies the button's new
        // state back and rebuilds the sorter so that hidden or shown error rows update.
        _showErrors.setSelected(this.bShowErrors);
        // The three toggle listeners follow the same pattern: read the source button's selection
        // into the matching show flag, then call configureSorting.
        _showErrors.addActionListener(new ActionListener() {
            @Override 
            public void actionPerformed(ActionEvent ae) {
                        ToggleToolButton tb = (ToggleToolButton)ae.getSource();
                        EventLogPanel.this.bShowErrors = tb.isSelected();
                        configureSorting();
           }
        });

        IdeAction showWarnAction = IdeAction.get(SHOW_WARNING_CMDID);
        _showWarnings = new ToggleToolButton(showWarnAction);
        _showWarnings.setIcon(OracleIcons.getIcon("warning.png"));
        _showWarnings.setToolTipText(RunManagerLrb.get("SHOW_WARNINGS_TIP"));
        this._jEventsToolBar.getControlBar().add(_showWarnings);
        _showWarnings.setSelected(this.bShowWarnings);
        _showWarnings.addActionListener(new ActionListener() {
            @Override 
            public void actionPerformed(ActionEvent ae) {
                        ToggleToolButton tb = (ToggleToolButton)ae.getSource();
                        EventLogPanel.this.bShowWarnings = tb.isSelected();
                        configureSorting();
           }
        });

        
        IdeAction showInfoAction = IdeAction.get(SHOW_INFO_CMDID);
        _showInfo = new ToggleToolButton(showInfoAction);
        _showInfo.setIcon(OracleIcons.getIcon("info.png"));
        _showInfo.setToolTipText(RunManagerLrb.get("SHOW_INFO_TIP"));
        this._jEventsToolBar.getControlBar().add(_showInfo);
        _jEventsToolBar.getControlBar().addSeparator();
        _showInfo.setSelected(this.bShowInfo);
        _showInfo.addActionListener(new ActionListener() {
            @Override 
            public void actionPerformed(ActionEvent ae) {
                        ToggleToolButton tb = (ToggleToolButton)ae.getSource();
                        EventLogPanel.this.bShowInfo = tb.isSelected();
                        configureSorting();
           }
        });
        
        // A FILTER style field that reports to this panel through SearchListener. Both
        // searchPerformed and searchCategoryChanged store its text and category.
        _searchField =
            new SearchField(SearchField.Style.FILTER);

        _searchField.setPreferredSize(new Dimension(200, 10));
        // Three modes, matched by label in nodeFilter: substring match on node name, exact node
        // name, and substring over all displayed columns.
        SearchCategory[] searchFieldCategories =
        {
            new SearchCategory(RunManagerLrb.get("FILTER_NODE")) ,
            new SearchCategory(RunManagerLrb.get("FILTER_NODE_EXACT")),
            new SearchCategory(RunManagerLrb.get("FILTER_ANY"))
        };
       
        for (SearchCategory searchCategory: searchFieldCategories) {
           this._searchField.addCategory(searchCategory);
        }
        this._jEventsToolBar.getControlBar().add(_searchField);
        this._searchField.addSearchListener(this);
        
        // When filterNow is set, the exact node name mode is chosen and the current entry's node
        // name, if there is an entry, is put in the field, which narrows the table to that node.
        if (filterNow) {
            _searchField.setSelectedCategory(searchFieldCategories[1]);
            if (currentEntry.getEntry() != null)
                _searchField.setText(currentEntry.getEntry().getNodeName());
        }
        
        // The pane is read-only HTML; dragging it exports only the selected text as a plain
        // string.
        _jDetailText.setEditable(false);
        _jDetailText.setContentType("text/html");
        _jDetailText.setDragEnabled(true);
        // createTransferable wraps getSelectedText, so nothing beyond the current selection is
        // exported.
        _jDetailText.setTransferHandler( new TransferHandler() {
              @Override protected Transferable createTransferable(
                                              JComponent component) {             
                return new StringSelection(
                             ((JEditorPane) component).getSelectedText());
              }

       @Override public int getSourceActions(JComponent component) {
              return COPY_OR_MOVE;
       }

        });
       
        // setup table
        _tableModel = new LogTableModel(workflowEntries);
        // setupTable must follow the model creation because it sets the model and installs
        // renderers on columns 0, 4 and 6, which need the model's seven columns to exist.
        setupTable();

        // First sorter: timestamp descending, filtered by the initial state (errors and warnings
        // shown, info hidden), and it sets the row count title.
        configureSorting();

        _jDetailText.setText(RunManagerLrb.get("VIEW_NO_SELECTION"));

        // Final divider position, leaving the top 330 pixels for the table and toolbar.
        _jSplitter.setDividerLocation(330);
     
    }

    /**
     * Column indices here match the LogTableModel constants: 0 is EVENT, 4 is TIMESTAMP and 6 is
     * DURATION. The filter created at the end is the one configureSorting installs.
     */
    public void setupTable() {
        _jEventsTable.setModel(_tableModel);
        _jEventsTable.setResizeColumnOnDoubleClick(true);
        _jEventsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _jEventsTable.setNoEntryInstructionText(RunManagerLrb.get("NO_LOG_ENTRIES_TEXT"));
        
        // The timestamp column uses the shared TimeStampCellRenderer. The event column shows the
        // entry with a type icon, and the duration column formats the XML Duration through
        // EventLog.formatInterval.
        _jEventsTable.getColumnModel().getColumn(4).setCellRenderer(new TimeStampCellRenderer());
        _jEventsTable.getColumnModel().getColumn(0).setCellRenderer(new EventCellRenderer());
        _jEventsTable.getColumnModel().getColumn(6).setCellRenderer(new DurationCellRenderer());
        
              // selection listener for node detail display
              ListSelectionModel rowSM = _jEventsTable.getSelectionModel();
              // Every selection change, including those caused when a new sorter replaces the old
              // one, re-renders the detail pane from the current selection.
              rowSM.addListSelectionListener(new ListSelectionListener() {
                  @Override public void valueChanged(ListSelectionEvent event) {
                          loadDetail();
                  }
              });

              // drag and drop from table
              _jEventsTable.setDragEnabled(true);

              // Rows are exported for drag and drop by the shared
              // GenericTableSimpleTransferHandler.
              _jEventsTable.setTransferHandler(new GenericTableSimpleTransferHandler());
        
              // Resizing a column takes or gives width only to its right-hand neighbour.
              _jEventsTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        
        // filter for the event type buttons and the textual search field
        nodeFilter = new RowFilter<LogTableModel, Integer>() {
            // A row passes only if its type is ERR, WARN or INFO with the matching flag on, and,
            // while a search is active, only if it also matches the chosen mode. Example: with
            // info off, an INFO row fails at once whatever the search text is.
            @Override
            public boolean include(Entry<? extends LogTableModel, ? extends Integer> entry) {

                boolean doInclude = false;
                Integer ii = entry.getIdentifier();
                // The identifier is the model row index, so the entry comes straight from the
                // model's list and not from view order.
                EventLog.Entry ee = entry.getModel().getEntry(ii);

                boolean typeInc = false;
                // A search counts as active only when both text and category are set; otherwise
                // the type test alone decides.
                boolean searching = EventLogPanel.this.searchText != null && EventLogPanel.this.searchCategory != null;
                    
                // check type first
                if ( (ee.getType().equals("ERR") && EventLogPanel.this.bShowErrors) || 
                     (ee.getType().equals("WARN") && EventLogPanel.this.bShowWarnings) || 
                     (ee.getType().equals("INFO") && EventLogPanel.this.bShowInfo)) {
                    // Any other type string leaves typeInc false, so that row is never shown.
                    typeInc = true;
                }
                
                // Matching is case-insensitive: both the search text and every compared field are
                // lower-cased.
                String searchText = EventLogPanel.this.searchText != null ? EventLogPanel.this.searchText.toLowerCase() : null;
                
                // Substring mode: a null node name counts as empty text. Empty search text matches
                // every row, since every string contains it. Example: searching "build" keeps
                // nodes named "Build 1" and "Rebuild".
                if (typeInc && searching && 
                    EventLogPanel.this.searchCategory.getLabel().equals(RunManagerLrb.get("FILTER_NODE"))) {
                    String nodeName = ee.getNodeName() != null ? ee.getNodeName().toLowerCase() : "";
             
                    if (nodeName.contains(searchText)) {
                        doInclude = true;
                    }
                } else if (typeInc && searching && 
                           EventLogPanel.this.searchCategory.getLabel().equals(RunManagerLrb.get("FILTER_NODE_EXACT"))) {
                    // exact match on the node name; empty text matches every node
                    String nodeName = ee.getNodeName() != null ? ee.getNodeName().toLowerCase() : "";
        
                    // Exact mode compares whole lower-cased names, so "build" matches "Build" but
                    // not "Build 1".
                    if (searchText.isEmpty() || nodeName.equals(searchText)) {
                        doInclude = true;
                    }
                } else if (typeInc && searching && 
                           EventLogPanel.this.searchCategory.getLabel().equals(RunManagerLrb.get("FILTER_ANY"))) {
                    // search all columns, the time in the JDK locale format
                    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
                    // Any-column mode tests node name, formatted time, message, job name, the
                    // entry's toString text, subnode name and formatted duration. Null fields
                    // count as empty, except the job name, which is lower-cased directly.
                    String nodeName = ee.getNodeName() != null ? ee.getNodeName().toLowerCase() : "";
                    String message = ee.toString().toLowerCase();
                    String subNodeName = ee.getSubNodeName() != null ? ee.getSubNodeName().toLowerCase() : ""; 
                    String durationName = ee.getDurationFormatted() != null ? ee.getDurationFormatted().toLowerCase() : ""; 
                    String time = ee.getTime() != null ? df.format(ee.getTime()).toLowerCase() : ""; 
                    String msg = ee.getMessage() != null ? ee.getMessage().toLowerCase() : "";
                          // A row is kept if the text occurs in any one of these fields. The time
                          // is matched as formatted by the default locale with a SHORT date and a
                          // MEDIUM time, so the user must type it in that form.
                          if (nodeName.contains(searchText) || (time.contains(searchText)) || 
                              (msg.contains(searchText)) || (ee.getJobName().toLowerCase().contains(searchText)) ||
                              (message.contains(searchText)) || (subNodeName.contains(searchText)) ||
                              (durationName.contains(searchText))
                              ) {
                          doInclude = true;
                      }
                } else if (typeInc) {
                    // Reached when the type passes and no search is active, or when the category
                    // label matches none of the three modes.
                    doInclude = true;
                }
                return doInclude;
            }
        };
    }
    
    /**
     * Builds and installs a new TableRowSorter on each call, so changes to the type flags and
     * search state, or a reload, take effect. The sorter starts sorted by timestamp, newest first,
     * and re-sorts when the model changes.
     */
    public void configureSorting() {
        TableRowSorter<LogTableModel>    sorter;
        sorter = new TableRowSorter<LogTableModel>(_tableModel);

        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>(1);
        // Key column 4 is TIMESTAMP; its column class is Timestamp, which is Comparable, so the
        // sorter compares the values directly.
        sortKeys.add(new RowSorter.SortKey(4, SortOrder.DESCENDING));
        sorter.setSortKeys(sortKeys);
        // Model updates re-sort the rows without needing a new sorter.
        sorter.setSortsOnUpdates(true);
        // Duration is not Comparable, so column 6 needs its own comparator to sort.
        sorter.setComparator(6, new DurationComparator());
        // The shared nodeFilter is re-evaluated for every row when this sorter is set on the
        // table.
        sorter.setRowFilter(nodeFilter);
        
        _jEventsTable.setRowSorter(sorter);


        // The title gets the visible and total row counts as arguments 0 and 1. Example: 3 errors
        // shown out of 10 logged entries passes 3 and 10.
        String title = MessageFormat.
            format(RunManagerLrb.get("TOOLBAR_TITLE"),
                   sorter.getViewRowCount(),
                   _tableModel.getRowCount());
        _jEventsToolBar.getLabel().setText(title);
    }
  
    
    /**
     * Stores the new text and category, rebuilds the filtered sorter, scrolls to any remaining
     * selection, and then applies a pending row selection if one was requested.
     */
    public void searchPerformed(SearchEvent searchEvent) {
             this.searchCategory = searchEvent.getSearchCategory();
             this.searchText = searchEvent.getSearchText();
             // re-calculate filter and redisplay new filtered table
             configureSorting();
             // Scrolling happens after the new sorter is installed so that it uses the new view
             // positions.
             _jEventsTable.scrollToSelection();
             applyPendingRowSelection();
    }
    
  
        /**
         * Changing the mode re-filters at once with the current text, the same way as a search.
         */
        public void searchCategoryChanged(SearchEvent searchEvent) {
             this.searchCategory = searchEvent.getSearchCategory ();
             this.searchText = searchEvent.getSearchText();
             // re-calculate filter and redisplay new filtered table
             configureSorting();
             _jEventsTable.scrollToSelection();
             // check for pending row selection 
             applyPendingRowSelection();
        }

    /**
     * Does nothing unless a selection is pending with an entry. The fields are cleared after one
     * attempt, whether or not a match was found.
     */
    private void applyPendingRowSelection() {
        // a row tagged for selection on a search update is selected here and the tag
        // cleared after use
        if (this.selectPending && this.selectPendingEntry != null) {
            // Scans the model rows in model order and stops at the first row whose workflow ID
            // equals the pending entry's job ID and whose timestamp equals the pending entry's
            // time.
            LogTableModel tableModel = (LogTableModel) _jEventsTable.getModel();
            List<EventLog.Entry> entries = tableModel.getDataList();
            for (int ii=0; ii < entries.size(); ii++) {
              EventLog.Entry entry = entries.get(ii);
              if (this.selectPendingEntry.getJobId() != null &&
                  this.selectPendingEntry.getJobId().equals(entry.getWorkflowId()) && 
                  this.selectPendingEntry.getEntry().getTime().equals(entry.getTime())) {
                  // select the row 
                  int mappedRow = _jEventsTable.convertRowIndexToView(ii);
                  // The model index is converted to its view position under the current sort and
                  // filter before it is selected and scrolled into view.
                  _jEventsTable.setRowSelectionInterval(mappedRow, mappedRow);
                  _jEventsTable.scrollToSelection(); 
                  break;     
             }    
           }
           // Clearing both fields makes the request one-shot, so later searches do not reselect
           // the row.
           this.selectPending = false;
           this.selectPendingEntry = null;
        }
    }
    
    /**
     * Fills the detail pane from the selection: a notice for no selection or for more than one
     * row, and otherwise the one entry's message and details in DETAIL_TEMPLATE.
     */
    private void loadDetail() {
        LogTableModel tableModel = (LogTableModel) _jEventsTable.getModel();
        List<EventLog.Entry> entries = tableModel.getDataList();

        // These are model indices, so they index the model's list directly regardless of sorting
        // and filtering.
        int[] selectedRowsInModel = _jEventsTable.getSelectedRowsInModel();
        if (selectedRowsInModel.length == 0) {
            _jDetailText.setText(RunManagerLrb.get("VIEW_NO_SELECTION"));
            return;
        }
        // Showing details needs exactly one row; selecting two or more shows only the too-many
        // notice.
        if (selectedRowsInModel.length > 1) {
            _jDetailText.setText(RunManagerLrb.get("VIEW_TOO_MANY_SELECTED"));
            return;
        }

        // Message and details are HTML-escaped before they are placed in the template, so their
        // text is not read as markup. A null value is replaced by the no-info text.
        String message = entries.get(selectedRowsInModel[0]).getMessage();
        // escape the text for HTML output
        if (message != null)
            message = HTMLStringUtils.forHTML(message);
        String messageDetails = entries.get(selectedRowsInModel[0]).getMessageDetails();
        if (messageDetails != null)
            messageDetails = HTMLStringUtils.forHTML(messageDetails);
        
        if (message == null)
            message = RunManagerLrb.get("VIEW_NO_INFO");
        if (messageDetails == null) 
            messageDetails = RunManagerLrb.get("VIEW_NO_INFO");
        // Template argument order: 0 is the message, 1 the details, 2 the message header and 3 the
        // detail header. The headers form the left column and the values the right.
        String displayText = MessageFormat.format(DETAIL_TEMPLATE, message, messageDetails, 
                                                  RunManagerLrb.get("EVENT_VIEWER_MESSAGE_HEADER"),
                                                  RunManagerLrb.get("EVENT_VIEWER_DETAIL_HEADER"));
        _jDetailText.setText(displayText);    
        // Putting the caret at the end and then moving it to 0 leaves the whole text selected with
        // the caret at the start, so the pane shows the top and a drag exports all of the text.
        _jDetailText.setCaretPosition(_jDetailText.getDocument().getLength());
        _jDetailText.moveCaretPosition(0);
    }

    /**
     * Table model over a list of log entries. Values are read from that list on demand by row
     * index, while the base class row count is kept equal to its size.
     */
    class LogTableModel extends GenericBaseTableModel {

        /**
         * The model keeps and later mutates the list handed to the constructor; reload refills
         * this same list.
         */
        private transient List<EventLog.Entry> _allData;

        /**
         * Column order 0 to 6 is event, job, node, subnode, time, message and duration, giving
         * COLUMN_COUNT of 7. The panel's hard-coded column indices depend on this order.
         */
        private static final int EVENT = 0;
        private static final int JOB_NAME = EVENT + 1;
        private static final int NODE_NAME = JOB_NAME + 1;
        private static final int SUBNODE_NAME = NODE_NAME+ 1;
        private static final int TIMESTAMP = SUBNODE_NAME + 1;
        private static final int MESSAGE = TIMESTAMP + 1;
        private static final int DURATION = MESSAGE + 1;
        private static final int COLUMN_COUNT = DURATION + 1;

        /**
         * Localized headers in the same order as the index constants above.
         */
        private String[] _columns = { RunManagerLrb.get("TABLE_COL_EVENT"),
                                      RunManagerLrb.get("TABLE_COL_JOB"),
                                      RunManagerLrb.get("TABLE_COL_NODE"),
                                      RunManagerLrb.get("TABLE_COL_SUBNODE"), 
                                      RunManagerLrb.get("TABLE_COL_TIME"),
                                      RunManagerLrb.get("TABLE_COL_MESSAGE"),
                                      RunManagerLrb.get("TABLE_COL_DURATION")
        };

        /**
         * Row count is set from the list size so that the base model reports the right number of
         * rows while getValueAt reads from the list itself.
         */
        public LogTableModel(List<EventLog.Entry> data) {
            _allData = data;
            setColumnIdentifiers(_columns);
            setColumnCount(COLUMN_COUNT);
            setRowCount(_allData.size());
            fireTableDataChanged();
        }

        /**
         * Resetting the row count to 0 first, then refilling the list and setting the new size,
         * keeps the base row count in step with the list.
         */
        public void reload(List<EventLog.Entry> data) {
            this.setRowCount(0);
            this._allData.clear();
            this._allData.addAll(data);
            setRowCount(_allData.size());
            fireTableDataChanged();
        }

        /**
         * Column classes select the renderer and the sorter's comparison. Timestamp and Duration
         * columns get their own handling, and every other column is String.
         */
        @Override public Class getColumnClass(int columnIndex) {
            if (columnIndex == TIMESTAMP) {
                return Timestamp.class;
            } else if (columnIndex == EVENT) {
                return EventLog.Entry.class;
            } else if (columnIndex == DURATION) {
                    return Duration.class;
            }
            else
                return String.class ;
            
        }

        /**
         * Called by nodeFilter with a model row index.
         */
        public EventLog.Entry getEntry(int rowIndex) {
            return _allData.get(rowIndex);
        }


        /**
         * Returns the whole entry for the event column so that its renderer can choose the icon
         * and text. Time and duration may be null; the duration column holds the XML Duration
         * object, not formatted text.
         */
        @Override public Object getValueAt(int row, int column) {
            final EventLog.Entry entry = _allData.get(row);
            Object value = null;

           switch (column) {
            case EVENT:
                value = entry;
                break;
            case JOB_NAME:
                value = entry.getJobName();
                break;
            case NODE_NAME:
                value = entry.getNodeName();
                break;
            case SUBNODE_NAME:
                value = entry.getSubNodeName();
                break;
            case TIMESTAMP:
                    Timestamp time = entry.getTime();
                if (time != null) {
                    value = time;
                }
                else {
                    value = null;
                }
                break;
            case MESSAGE:
                value = entry.getMessage();
                break;
            case DURATION:
                if (entry.getDurationXMLType() == null) {
                  value = null;
                }
                else {
                 value = entry.getDurationXMLType();
                }
                break;        
              default:
                // Any column outside 0 to 6 trips the assert when assertions are enabled;
                // otherwise it returns null.
                assert false : "Out of bounds column";
            }

            return value;
        }

        /**
         * Returns the live list, not a copy; applyPendingRowSelection and loadDetail index it with
         * model row numbers.
         */
        public List<EventLog.Entry> getDataList() {
            return _allData;
        }
    }

    /**
     * One label instance is reused for every event cell. It shows the entry's toString text with
     * an icon for the ERR, WARN or INFO type, and uses the selection colours when the row is
     * selected.
     */
    class EventCellRenderer extends DefaultTableCellRenderer {
   
        EventCellRenderer() {
            super();
            // The label must be opaque for its background to show the selection and table colours.
            eventLabel.setOpaque(true);
        }
        private JLabel eventLabel = new JLabel();

        @Override public Component getTableCellRendererComponent(JTable table, Object value,
                                                                 boolean isSelected,
                                                                 boolean hasFocus, int row,
                                                                 int column) {
            // The event column is always an EventLog.Entry from getValueAt, so any other value is
            // rejected with an exception.
            if (!(value instanceof EventLog.Entry)) {
                throw new RuntimeException("Table cell value must be of type EventLog.Entry");
            }
            EventLog.Entry iv = (EventLog.Entry)value;

            if (isSelected) {
                eventLabel.setForeground(table.getSelectionForeground());
                eventLabel.setBackground(table.getSelectionBackground());
            } else {
                eventLabel.setForeground(table.getForeground());
                eventLabel.setBackground(table.getBackground());
            }

            // The text and the icon are both set on each call because the same label is reused for
            // every row.
            eventLabel.setText(iv.toString());    // icon and text
            if (iv.getType().equals("ERR")) {
                eventLabel.setIcon(OracleIcons.getIcon("error.png"));
            }
            else if (iv.getType().equals("WARN")) {
                eventLabel.setIcon(OracleIcons.getIcon("warning.png"));
            }
            else if (iv.getType().equals("INFO") ) {
                eventLabel.setIcon(OracleIcons.getIcon("info.png"));
            }
            return eventLabel;
        }
    }

    /**
     * Renders the duration column with one reused opaque label, passing the Duration, or null, to
     * EventLog.formatInterval for its text.
     */
    class DurationCellRenderer extends DefaultTableCellRenderer {
        DurationCellRenderer() {
            super();
            durationLabel.setOpaque(true);
        }
        
        private JLabel durationLabel = new JLabel();
        
        @Override public Component getTableCellRendererComponent( JTable table, Object value,
                                                                  boolean isSelected,
                                                                  boolean hasFocus, int row,
                                                                  int column) {
            // Column 6 values are Duration or null, as getValueAt supplies them.
            Duration interval = value == null ? null : ((Duration)value);

            if (isSelected) {
                durationLabel.setForeground(table.getSelectionForeground());
                durationLabel.setBackground(table.getSelectionBackground());
            } else {
                durationLabel.setForeground(table.getForeground());
                durationLabel.setBackground(table.getBackground());
            }

            durationLabel.setText(EventLog.formatInterval(interval));

            return durationLabel;
        }
    }
    
    /**
     * Orders the Duration values of column 6 for the sorter.
     */
    class DurationComparator implements Comparator {

        public int compare(Object oi1, Object oi2) {
            // Nulls sort before any duration, and two nulls are equal.
            if (oi1 == null || oi2 == null) {
                if (oi1 == oi2)
                    return 0;
                if (oi1 != null)
                    return 1;
                return -1;
            }
            int retVal = 0;
            
            Duration i1 = (Duration) oi1;
            Duration i2 = (Duration) oi2;
            // Duration.compare returns a DatatypeConstants result. INDETERMINATE matches none of
            // the branches, so it gives 0. Example: P1M against P30D cannot be ordered, so the two
            // count as equal.
            int comp = i1.compare(i2);
            if (comp == DatatypeConstants.EQUAL) {
              retVal = 0;
            }
            else if (comp == DatatypeConstants.LESSER) {
                retVal = -1;
            }
            else if (comp == DatatypeConstants.GREATER) {
                retVal = 1;
            }
            return retVal;
        }
    }

    /**
     * Always reports success.
     */
    public boolean doWork() {
        return true;
    }
}
