/*
 * Builds a Swing panel for choosing one database table, used either inside the data source wizard
 * or in its own modal dialog, and it tracks which table is chosen. initUI reads the previously
 * chosen table from the workflow node, creates the model for the connection's login user, wires
 * the search field, the include-all-schemas checkbox and the schema button, then starts a LoadUI
 * worker. The worker loads the TableChooserModel, installs it with a row sorter and row filter,
 * and reselects the earlier table. The filter reads live state (search text, current search
 * category, checkbox), so every change to that state is applied by rebuilding the sorter in
 * configureSorting. The _loading flag and enableControls keep the controls inactive during a load,
 * and per-connection preferences hold the include-all-schemas flag and the added schema list.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.controls.TableChooserModel.TableRow;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.TableChooserPreferenceSettings;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceWizardModel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TableType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.data.ListStructure;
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
 * The constructors only build and label the controls; initUI, called directly or through
 * invokeDialog, must run before the pane shows or loads any tables.
 */
public class TableChooserPane extends JPanel {
    /**
     * Filled from the database by LoadUI and null until initUI creates it, so the checkbox
     * listener, configureSorting and getModel all depend on initUI having run.
     */
    private TableChooserModel _tblChooserModel = null;
    /**
     * Rebuilt by setupTable and attached by configureSorting; it reads the search field and
     * checkbox each time a row is evaluated rather than capturing their values.
     */
    private RowFilter<TableChooserModel, Integer> _tableFilter;
    private Connection _dbConn;
    private Context _context;
    private TableRow _selectedTable;
    /**
     * Set at the end of initUI; invokeDialog checks it so that initUI runs only once per pane.
     */
    private boolean _isInitialized = false;
    /**
     * These values are stored in _currentSearchCategory and matched in the row filter's switch to
     * choose which text of a row is searched.
     */
    public static final int SEARCH_ALL_NAME = 0;
    public static final int SEARCH_TABLE_NAME = 1;
    public static final int SEARCH_SCHEMA_NAME = 2;
    /**
     * Starts at SEARCH_ALL_NAME and is updated by translateSearchCategoryToConstant each time the
     * search field fires.
     */
    private int _currentSearchCategory = 0;
    private SearchCategory _defaultSearchCategory = 
        new SearchCategory(ControlsLrb.get("TABLE_CHOOSER_TABLES_SEARCH_CAT_ALL"));
    private SearchField _jFilterCtl = new SearchField();
    /**
     * Becomes true once a load finishes while the checkbox is selected; from then on reloadUI only
     * re-sorts and re-filters the rows already loaded, until the schema button resets it to false.
     */
    private boolean _resultContainsAllSchemas = false;
    /**
     * Preference settings are keyed by connection name and hold the include-all-schemas flag and
     * the list of added schemas.
     */
    private static Preferences _p = Preferences.getPreferences();
    private TableChooserPreferenceSettings _tableChooserPrefenceSettings = 
        TableChooserPreferenceSettings.getInstance(_p);
    /**
     * True from the start of a load until LoadUI.finished completes a successful load; the
     * checkbox listener returns at once while it is set.
     */
    private boolean _loading = false;
    /**
     * Holds the name of the connection whose settings need to be stored
     * persistently.
     */
    private String _connectionName;

    /**
     * Keeps the given connection, so initUI does not look up a shared connection for this pane.
     */
    public TableChooserPane(Connection connection) {
        this._dbConn = connection;
        initComponents();
        initRes();
    }

    /**
     * The connection is looked up from the context later, in initUI.
     */
    public TableChooserPane(Context context) {
        assert context != null : "Context can not be null.";
        this._context = context;
        initComponents();
        initRes();
    }

    /**
     * _node decides which stored table initUI preselects, _existingSelectedTable holds that stored
     * table, and _initialTableLoadComplete stops the preselection from being applied more than
     * once.
     */
    private AbstractDataNode _node;
    private TableType _existingSelectedTable;
    private boolean _initialTableLoadComplete = false;
    private DataSourceWizardModel _wizModel;

    /**
     * Constructor for use inside the wizard; selectExistingTable consults the wizard model, and
     * the dialog field stays null so LoadUI touches no OK button unless invokeDialog later creates
     * one.
     */
    public TableChooserPane(Context context, AbstractDataNode node, DataSourceWizardModel dataSourceWizModel) {
        assert context != null : "Context can not be null.";
        this._context = context;
        this._node = node;
        this._dlg = null;
        this._wizModel = dataSourceWizModel;
        initComponents();
        initRes();
    }

    public boolean isInitialized() {
        return _isInitialized;
    }

    public void setExistingSelectedTable(TableType existingSelectedTable) {
        this._existingSelectedTable = existingSelectedTable;
    }

    /**
     * This method will return true if the current selection is different from 
     * existing selection
     */
    public boolean isDirty() {
        // Returns true when there is no stored table, or when its schema or name is missing.
        // Otherwise both parts are compared case-sensitively with the current selection: stored
        // SCOTT.EMP against selected SCOTT.EMP gives false, while against SCOTT.DEPT or against no
        // selection it gives true.
        if (_existingSelectedTable != null) {
            if (_existingSelectedTable.getSchema() == null || _existingSelectedTable.getName() == null) {
                return true;
            } else {
                if (_selectedTable == null ||
                    _existingSelectedTable.getSchema().compareTo(_selectedTable.getSchema()) != 0 ||
                    _existingSelectedTable.getName().compareTo(_selectedTable.getTableName()) != 0) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    public GenericTable getTableComponent() {
        return _tableListTbl;
    }

    public TableRow getSelectedTable() {
        return _selectedTable;
    }

    /**
     * Changes only the remembered selection; the selection shown in the table view is left as it
     * is.
     */
    public void setSelectedTable(TableRow selectedTable) {
        this._selectedTable = selectedTable;
    }

    /**
     * setupLoadingTable and setupTable swap this view's model between the placeholder, the loaded
     * model and a failed-status model.
     */
    private GenericTable _tableListTbl = new GenericTable();
    private Component _findPane;
    private JCheckBox _jChkIncludeAllSchemas;
    private JButton _jEditSchemaListButton;
    private ComponentWithTitlebar<JComponent> _tablesComponent;
    private JLabel jLabel1;

    /**
     * The initComponents() method is called from inside of the
     * constructor.
     */
    private void initComponents() {
        // The literal texts set here are replaced with localized resources by initRes.
        jLabel1 = new JLabel();
        _jChkIncludeAllSchemas = new JCheckBox();
        _jEditSchemaListButton = new JButton();
        _tablesComponent = new ComponentWithTitlebar();
        jLabel1.setText("jLabel1");
        _jChkIncludeAllSchemas.setText("Include Tables from Other Schemas");
        _jChkIncludeAllSchemas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        _jChkIncludeAllSchemas.setMargin(new Insets(0, 0, 0, 0));
        _jEditSchemaListButton.setText("Add Schemas");
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the checkbox follows a fixed 20 pixel gap at width 298 with the button
        // beside it, and the titled table component spans the row, starting at 432 wide and
        // growing without limit. Vertically, the table component starts at 204 high and takes all
        // extra height, with the checkbox (15 high) and the button aligned on their baseline
        // beneath it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout
                                                                                                           .createParallelGroup(Alignment.LEADING).addGroup(layout
                                                                                                                                                            .createSequentialGroup().addGap(20,
                                                                                                                                                                                            20,
                                                                                                                                                                                            20).addComponent(_jChkIncludeAllSchemas,
                                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                             298,
                                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(_jEditSchemaListButton)).addGroup(layout
                                                                                                                                                                                                                                                                                                                                      .createSequentialGroup().addContainerGap().addComponent(_tablesComponent,
                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                              432,
                                                                                                                                                                                                                                                                                                                                                                                              Short.MAX_VALUE))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING,
                                                                                       layout.createSequentialGroup().addContainerGap().addComponent(_tablesComponent,
                                                                                                                                                     GroupLayout.DEFAULT_SIZE,
                                                                                                                                                     204,
                                                                                                                                                     Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(_jChkIncludeAllSchemas,
                                                                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                              15,
                                                                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE).addComponent(_jEditSchemaListButton)).addContainerGap()));
    }


    /**
     * Applies localized labels, accessible descriptions and the button tooltip to the two schema
     * controls; the table and search field are not touched here.
     */
    public void initRes() {
        // Schema Chooser Controls
        ResourceUtils.resButton(_jChkIncludeAllSchemas,
                                ControlsLrb.get("TABLE_CHOOSER_INCLUDE_ALL_SCHEMAS"));
        _jChkIncludeAllSchemas.getAccessibleContext().setAccessibleDescription(ControlsLrb.get("TABLE_CHOOSER_INCLUDE_ALL_SCHEMAS_ADA"));

        ResourceUtils.resButton(_jEditSchemaListButton,
                                ControlsLrb.get("TABLE_CHOOSER_ADD_SCHEMAS"));
        _jEditSchemaListButton.getAccessibleContext().setAccessibleDescription(ControlsLrb.get("TABLE_CHOOSER_ADD_SCHEMAS_ADA"));
        _jEditSchemaListButton.setToolTipText(ControlsLrb.get("TABLE_CHOOSER_ADD_SCHEMAS_ADA"));
    }

    /**
     * Expects _node to be a DataSourceNode or an UpdateTableNode; for any other node it returns
     * before wiring controls or starting a load, leaving the pane uninitialized.
     */
    public void initUI() {

        try {
            AbstractDataNode node = null;
            // A data source node preselects its source table, while an update table node
            // preselects its update target table.
            if (_node instanceof DataSourceNode) {
                node = (DataSourceNode)_node;
                _existingSelectedTable =
                        ((DataSourceNodeType)node.getData()).getSourceTable();
            } else if (_node instanceof UpdateTableNode) {
                node = (UpdateTableNode)_node;
                _existingSelectedTable =
                        ((UpdateTableNodeType)node.getData()).getUpdateTargetTable();
            } else
            {
                // Cannot continue 
                return;
            }

            // Begin the UI loading setup
            _loading = true;


            // _loading is already true, so the checkbox listener, once added, ignores changes
            // until the first load has finished.
            _jChkIncludeAllSchemas.setSelected(_tableChooserPrefenceSettings.getIncludeAllSchemas(_connectionName));

            // A pane built from a Connection keeps that connection; otherwise the shared
            // connection of the context is used.
            if (_context != null && _dbConn == null) {
                _dbConn = Connections.getSharedConnection(_context);
            }
            _connectionName = Connections.getConnectionName(_context);
            // Brings the button label and the checkbox state in line with the stored schema list
            // for this connection.
            setSchemaButtonLabel();
            String userName = _dbConn.getMetaData().getUserName();
            // The login user becomes the owner schema: a double-quoted name keeps its case with
            // the quotes removed, and any other name is upper-cased, so scott becomes SCOTT.
            String ownerName =
                StringUtils.isDoubleQuotedString(userName) ? StringUtils.trimDoubleQuotes(userName) :
                userName.toUpperCase();
            _tblChooserModel =
                new TableChooserModel(ownerName, _context);
            // With the checkbox clear the model is limited to the owner's schema, and for an
            // UpdateTableNode it is told to return tables only.
            _tblChooserModel.setOwnerOnly(!_jChkIncludeAllSchemas.isSelected());
            _tblChooserModel.setTablesOnly(node instanceof UpdateTableNode);

            // A placeholder model fills the view until LoadUI installs the loaded one.
            setupLoadingTable();
            JScrollPane scrollPane = new JScrollPane(_tableListTbl);
            _tablesComponent.setComponent(scrollPane);
            _tablesComponent.setLabel(new JLabel(ControlsLrb.get("TABLE_CHOOSER_AVAILABLE_TABLES")));

            ControlBar controlBar = new ControlBar();
            _jEditSchemaListButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            _jEditSchemaListButton_actionPerformed();
                        }
                    });

            _jFilterCtl.setStyle(SearchField.Style.FILTER);
            _jFilterCtl.addCategory(_defaultSearchCategory);
            _jFilterCtl.addCategory(new SearchCategory(ControlsLrb.get("TABLE_CHOOSER_TABLES_SEARCH_CAT_TABLE")));
            _jFilterCtl.addCategory(new SearchCategory(ControlsLrb.get("TABLE_CHOOSER_TABLES_SEARCH_CAT_SCHEMA")));
            _jFilterCtl.setSelectedCategory(_defaultSearchCategory);
            _findPane = createFindPane();
            controlBar.add(_findPane);
            _tablesComponent.setControlBar(controlBar);
            // Both a search and a category change record the category and rebuild the sorter, so
            // every row is filtered again with the current text and category.
            _jFilterCtl.addSearchListener(new SearchListener() {
                        public void searchPerformed(SearchEvent event) {
                            translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
                            configureSorting();
                        }

                        public void searchCategoryChanged(SearchEvent event) {
                            translateSearchCategoryToConstant(event.getSearchCategory());
                            configureSorting();
                        }
                    });


        } catch (Exception e) {
            // Setup errors are shown in a dialog, but the listeners below are still added and the
            // load is still started.
            Window w = Ide.getMainWindow();
            ExceptionDialog.showExceptionDialog(w, e,
                                                ControlsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"),
                                                ControlsLrb.get("TABLE_CHOOSER_FAILURE_MESSAGE"),
                                                null);
        }

        _jChkIncludeAllSchemas.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (_loading) {
                            return;
                        }
                        // Applies the new owner-only flag and stores it for the connection, then
                        // clears the view selection and the stored table so the earlier table is
                        // not re-selected after the reload.
                        _tblChooserModel.setOwnerOnly(!_jChkIncludeAllSchemas.isSelected());
                        _tableChooserPrefenceSettings.setIncludeAllSchemas(_connectionName,
                                                                           _jChkIncludeAllSchemas.isSelected());
                        _tableListTbl.getSelectionModel().clearSelection();
                        // reset in order to set the table selection
                        _existingSelectedTable = null;
                        reloadUI();
                    }
                });
        // Disable the buttons, as the table data hasn't been loaded
        // yet.
        enableControls(false);

        _tableListTbl.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Intermediate events while the selection is still changing are skipped;
                        // only the settled selection updates _selectedTable.
                        if (e.getValueIsAdjusting()) {
                            return;
                        }
                        updateTableSelection();
                    }
                });

        // mark the initialization is completed.
        _isInitialized = true;
        // The worker performs the database load and then installs the model in its finished step.
        new LoadUI().start();
    }

    /**
     * Wraps the search field in a horizontal box fixed at 200 pixels for preferred and maximum
     * width and 120 for minimum, keeping the field's own preferred height; a box preferring 150 by
     * 24 becomes 200 by 24 with a minimum of 120 by 24.
     */
    protected Component createFindPane() {
        // This local box is what initUI stores in the field of the same name.
        JComponent _findPane = new Box(BoxLayout.LINE_AXIS);
        _findPane.setName("Find");
        _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        _findPane.add(_jFilterCtl);
        Dimension preferred = _findPane.getPreferredSize();
        Dimension max = derive(preferred, 200);
        Dimension min = derive(preferred, 120);
        _findPane.setPreferredSize(max);
        _findPane.setMaximumSize(max);
        _findPane.setMinimumSize(min);
        return _findPane;
    }

    /**
     * Derives a dimension from an input dimension by fixing a new width.
     * @param in Input dimension
     * @param width Width
     * @return Derived dimension
     */
    private Dimension derive(Dimension in, int width) {
        return new Dimension(width, in.height);
    }

    /**
     * When the loaded rows already include all schemas, narrowing to the owner needs only the
     * filter rerun, so just the sorter is rebuilt. Otherwise a placeholder is shown, controls are
     * disabled and the database is queried again.
     */
    private void reloadUI() {
        if (_resultContainsAllSchemas) {
            configureSorting();
        } else {
            _loading = true;
            enableControls(false);
            // show a placeholder model while the real one is reloaded
            TableChooserModel loadingModel = new TableChooserModel("DUMMY", _context);
            loadingModel.setLoadingStatus();
            setupTable(loadingModel);
            new LoadUI().start();
        }
    }


    private void _jEditSchemaListButton_actionPerformed() {
        // Acts only when the schema dialog returns true: the stored schema list may have changed,
        // so the cached all-schema result is discarded, the button label is refreshed and the
        // tables are reloaded.
        if (new SchemaChooserPane(_context).invokeDialog(null)) {
            _resultContainsAllSchemas = false;
            setSchemaButtonLabel();
            reloadUI();
        }
    }

    private void setSchemaButtonLabel() {

        ListStructure includedSchemaList =
            _tableChooserPrefenceSettings.getIncludedSchemaList(_connectionName);

        _jChkIncludeAllSchemas.setSelected(_tableChooserPrefenceSettings.getIncludeAllSchemas(_connectionName));

        // With at least one added schema the button offers to edit and the checkbox is usable;
        // with none, the button offers to add and the checkbox is cleared, disabled and stored as
        // false for the connection.
        if (includedSchemaList.size() > 0) {
            ResourceUtils.resButton(_jEditSchemaListButton,
                                    ControlsLrb.get("TABLE_CHOOSER_EDIT_SCHEMAS"));
            _jChkIncludeAllSchemas.setEnabled(true);
        }
        else
        {
            ResourceUtils.resButton(_jEditSchemaListButton, ControlsLrb.get("TABLE_CHOOSER_ADD_SCHEMAS"));
            _jChkIncludeAllSchemas.setSelected(false);
            _jChkIncludeAllSchemas.setEnabled(false);
            _tableChooserPrefenceSettings.setIncludeAllSchemas(_connectionName, false);
        }

    }

    /**
     * Enabling goes through setSchemaButtonLabel, so the checkbox becomes usable only when added
     * schemas exist; disabling turns the checkbox off directly. The search field and schema button
     * follow the flag in both cases.
     */
    private void enableControls(boolean fEnable) {
        if (fEnable) {
            setSchemaButtonLabel();
        } else {
            _jChkIncludeAllSchemas.setEnabled(fEnable);
        }
        _jFilterCtl.setEnabled(fEnable);
        _jEditSchemaListButton.setEnabled(fEnable);
        
    }

    private synchronized int translateSearchCategoryToConstant(SearchCategory cat) {

        /*Label ID should be used to compare as these are what the code
                                                                          * expects. Do not change the IDs unless testing
                                                                          * for all codes referencing the IDs.
                                                                          */


        int result = -1;

        // Categories are told apart by comparing labels with the same localized strings used to
        // create them in initUI. An unknown label fails the assertion when assertions are enabled
        // and otherwise leaves the previous category in place.
        if (cat.getLabel().equals(ControlsLrb.get("TABLE_CHOOSER_TABLES_SEARCH_CAT_ALL"))) {
            _currentSearchCategory = SEARCH_ALL_NAME;
        } else if (cat.getLabel().equals(ControlsLrb.get("TABLE_CHOOSER_TABLES_SEARCH_CAT_TABLE"))) {
            _currentSearchCategory = SEARCH_TABLE_NAME;
        } else if (cat.getLabel().equals(ControlsLrb.get("TABLE_CHOOSER_TABLES_SEARCH_CAT_SCHEMA"))) {
            _currentSearchCategory = SEARCH_SCHEMA_NAME;
        } else {
            // unhandled label
            assert false : "Invalid Search Category Code";
        }

        return result;

    }

    /**
     * Shows a placeholder model with loading status and sets the first column to 320; unlike
     * setupTable it sets no sorting, selection mode or filter.
     */
    private void setupLoadingTable() {
        TableChooserModel loadingModel = new TableChooserModel("DUMMY", _context);
        loadingModel.setLoadingStatus();
        _tableListTbl.setModel(loadingModel);
        TableColumnModel tableColumnModel = _tableListTbl.getColumnModel();
        tableColumnModel.getColumn(0).setPreferredWidth(320);

    }

    /**
     * Installs the model with single selection and column widths of 320 and 80, and rebuilds the
     * row filter; the filter takes effect only when configureSorting attaches it to a new sorter.
     */
    private void setupTable(TableChooserModel model) {
        _tableListTbl.setModel(model);
        _tableListTbl.setSorted(true);
        _tableListTbl.setSortColumn(0, true);
        _tableListTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // set column widths
        TableColumnModel tableColumnModel = _tableListTbl.getColumnModel();
        tableColumnModel.getColumn(0).setPreferredWidth(320);
        tableColumnModel.getColumn(1).setPreferredWidth(80);

        // set filter
        _tableFilter =
                new RowFilter<TableChooserModel, Integer>() {

        // A row is kept only when it passes both the schema test and the text test. With the
        // checkbox selected every schema passes, otherwise only the model's owner schema. Empty
        // search text passes every row; other text is matched as a substring against the
        // schema-qualified name, the table name or the schema, chosen by _currentSearchCategory.
        public boolean include(Entry<? extends TableChooserModel, ? extends Integer> entry) {


                    String filterAreaText = _jFilterCtl.getText();
                    boolean includeRow = true;
                    boolean isFilterEnabled = false;
                    if (filterAreaText != null) {
                        isFilterEnabled = true;
                    }
                    SearchMatcher sm =
                        SearchMatcher.getSubstringMatcher(filterAreaText, true);
                    boolean schemaFilterMatch = true;
                    boolean selectedSchemaAll =
                        _jChkIncludeAllSchemas.isSelected();
                    boolean allFilterMatch = filterAreaText.length() > 0 ? false : true;
                    boolean schemaTableFilterMatch = false;
                    boolean tableFilterMatch = false;

                    // get the tableRow
                    Integer identifier = entry.getIdentifier();
                    TableChooserModel tableModel = entry.getModel();
                    TableRow tableRow = tableModel.getRow(identifier);

                    try {
                        if (isFilterEnabled) {
                            if (selectedSchemaAll) {
                                schemaFilterMatch = true;
                            } else {
                                // For example, with owner SCOTT, the checkbox clear, the table
                                // name category and text EMP, SCOTT.EMPLOYEES is kept while HR.EMP
                                // fails the schema test.
                                schemaFilterMatch =
                                        tableRow.getSchema().equals(tableModel.getOwnerSchema());
                            }
                            if (allFilterMatch) {
                                // everything matched by default
                                schemaTableFilterMatch = true;
                            } else {
                                String filteredString = null;
                                switch (_currentSearchCategory) {
                                case SEARCH_ALL_NAME:
                                    filteredString = tableRow.getSchemaTableName();
                                    break;
                                case SEARCH_TABLE_NAME:
                                    filteredString = tableRow.getTableName();
                                    break;
                                case SEARCH_SCHEMA_NAME:
                                    filteredString = tableRow.getSchema();
                                    break;
                                // Any other category value falls back to the schema-qualified
                                // name, the same as SEARCH_ALL_NAME.
                                default:
                                    filteredString = tableRow.getSchemaTableName();
                                }

                                tableFilterMatch = sm.matches(filteredString);
                                schemaTableFilterMatch =
                                        tableFilterMatch ? true : false;
                            }
                            includeRow =
                                    schemaFilterMatch && schemaTableFilterMatch;
                        }
                    } catch (Exception e) {
                        // An error while testing a row is shown in a dialog and the row is kept,
                        // because includeRow is assigned only after every test has run.
                        Window w = Ide.getMainWindow();
                        ExceptionDialog.showExceptionDialog(w, e,
                                                            ControlsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"),
                                                            ControlsLrb.get("TABLE_CHOOSER_FAILURE_MESSAGE"),
                                                            null);
                    }

                    return includeRow;

                }

            };

    }

    /**
     * Installs a fresh TableRowSorter over _tblChooserModel, ascending on column 0, re-sorting on
     * model updates and using _tableFilter; creating a new sorter is what makes changed search
     * text or checkbox state take effect. It then tries the stored preselection and re-enables
     * controls, and the finally block restores the default cursor even on error.
     */
    public synchronized void configureSorting() {
        // Show waitcursor on main window
        Window window = Ide.getMainWindow();

        try {

            window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            enableControls(false);

            TableRowSorter<TableChooserModel> sorter =
                new TableRowSorter<TableChooserModel>(_tblChooserModel);
            List<RowSorter.SortKey> sortKeyList =
                new ArrayList<RowSorter.SortKey>();
            sortKeyList.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
            sorter.setSortKeys(sortKeyList);
            sorter.setSortsOnUpdates(true);
            sorter.setRowFilter(_tableFilter);
            _tableListTbl.setRowSorter(sorter);

            // Select the existing table node selection
            selectExistingTable(_tblChooserModel);

            enableControls(true);
        } finally {
            window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private void selectExistingTable(TableChooserModel tableChooserModel) {
        // Applies the stored table only when it has a name, has not yet been selected
        // successfully, and the wizard model reports that it exists; this relies on _wizModel
        // being set.
        if (_existingSelectedTable != null &&
            (_existingSelectedTable.getName() != null) &&
            !_initialTableLoadComplete &&
            _wizModel.isTableExists()) {
            // Flag the table load has completed once so it won't attempt to load that again.
            _initialTableLoadComplete = true;
            // selectRow gives the model row of that schema and name, or -1 when the loaded rows
            // hold no such table.
            int selectRow =
                tableChooserModel.selectRow(_existingSelectedTable.getSchema(),
                                            _existingSelectedTable.getName());
            if (selectRow != -1) {
                // Update the table chooser model
                setSelectedTable(tableChooserModel.getRow(selectRow));
                // A row can be present in the model yet hidden by the filter; its view index is
                // then -1 and the flag is cleared so a later configureSorting tries again.
                int viewRow = _tableListTbl.convertRowIndexToView(selectRow);
                if (viewRow != -1) {
                    // set the selection using the model row.
                    _tableListTbl.setSelectedRowsInModel(new int[] { selectRow });
                    _tableListTbl.scrollToSelection();
                } else {
                    // didn't find row i.e. filtered maybe.
                    _initialTableLoadComplete = false;
                }

            } else {
                // Each part is quoted, so schema SCOTT and table EMP appear as "SCOTT"."EMP"; the
                // flag stays set, so this message is shown only once.
                Object[] args = { '"' + _existingSelectedTable.getSchema() +
                                  '"' + '.' + '"' +
                                  _existingSelectedTable.getName() + '"' };
                String s = MessageFormat.format(ControlsLrb.get("TABLE_CHOOSER_ERROR_MESG_MISSING_TABLE"), args);
                MessageDialog.error(Ide.getMainWindow(), s,
                                    ControlsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"),
                                    null);

            }

        }

    }

    public void refreshSelectedTable() {
        // Takes the first selected model row whenever any row is selected, while
        // updateTableSelection below requires exactly one.
        int[] selectedRowsInModel = _tableListTbl.getSelectedRowsInModel();
        TableRow existingSelectedTable = null;
        if (selectedRowsInModel != null &&
            selectedRowsInModel.length > 0) {
            existingSelectedTable =
                    _tblChooserModel.getRow(selectedRowsInModel[0]);
            _selectedTable = existingSelectedTable;

        } else {
            _selectedTable = null;
        }


    }


    public void updateTableSelection() {
        // Called from the selection listener; any selection other than exactly one row clears
        // _selectedTable.
        int[] selectedRowsInModel = _tableListTbl.getSelectedRowsInModel();
        TableRow existingSelectedTable = null;
        if (selectedRowsInModel != null &&
            selectedRowsInModel.length == 1) {
            existingSelectedTable =
                    _tblChooserModel.getRow(selectedRowsInModel[0]);
            _selectedTable = existingSelectedTable;
        } else {
            _selectedTable = null;
        }

    }

    // used for retaining the dlg object to disable/enable the ok button
    JEWTDialog _dlg;

    /**
     * Method that invokes the table chooser modal dialogue
     * 
     * @return
     *       true if the users clicks OK, false otherwise
     */
    public boolean invokeDialog(Point parentPoint) {
        // Builds a new dialog on every call and runs initUI first if it has not run. Any exception
        // is shown in a dialog and the method returns false.
        try {
            boolean result = false;
            try {

                IdeMainWindow mainWindow = Ide.getMainWindow();
                _dlg =
                        new JEWTDialog(mainWindow, ControlsLrb.get("TABLE_CHOOSER_DLG_TITLE"),
                                       7);

                // If called from the action and not from wizard, we need to
                // init the UI

                if (!_isInitialized) {
                    initUI();
                }

                _dlg.setContent(this);

                // Set title
                _dlg.setTitle(ControlsLrb.get("TABLE_CHOOSER_DLG_TITLE"));
                _dlg.setResizable(true);
                // OK stays disabled until LoadUI.finished enables it after a successful load.
                _dlg.setOKButtonEnabled(false);


                // add VetoableChangeListener to respond to OK button
                _dlg.addVetoableChangeListener(new VetoableChangeListener() {
                            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                                String propName = evt.getPropertyName();
                                Object newValue = evt.getNewValue();

                                if (propName.equals("closed")) {
                                    if (Boolean.TRUE.equals(newValue)) {
                                        // for the meantime, don't do anything if OK is clicked.
                                    }
                                }
                            }
                        });


                // Now we are ready to run the dialog
                if (_dlg != null) {
                    result = WizardLauncher.runDialog(_dlg);
                }


            } catch (Exception e) {
                Window w = Ide.getMainWindow();
                ExceptionDialog.showExceptionDialog(w, e,
                                                    ControlsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"),
                                                    ControlsLrb.get("TABLE_CHOOSER_FAILURE_MESSAGE"),
                                                    null);
            }
            return result;

        } finally {
        }
    }


    /**
     * Null until initUI has created the model.
     */
    public TableChooserModel getModel() {
        return _tblChooserModel;
    }

    /**
     * Returns the selected row.
     * 
     * @return The selected row for the UI component.
     */
    public int getSelectedRow() {
        // Returns the first selected model row, so a caller must make sure a row is selected
        // first.
        return _tableListTbl.getSelectedRowsInModel()[0];
    }

    /**
     * Worker that loads _tblChooserModel from _dbConn in construct and then, in finished, installs
     * the loaded model or a failed-status placeholder and re-enables the controls.
     */
    private class LoadUI extends SwingWorker {
        /**
         * _ex keeps any load exception; _success is set at the end of construct, so finished
         * treats the load as successful only when _ex is also null.
         */
        Exception _ex = null;
        boolean _success = false;
        boolean _reload = false;


        public LoadUI() {
            super();
            this._reload = false;
        }

        public Object construct() {

            try {
                // Load the table model 
                _tblChooserModel.load(_dbConn);
            } catch (Exception e) {
                // The exception is kept for finished to report rather than leaving the worker.
                _ex = e;
            }

            _success = true;
            return _tblChooserModel;
        }

        public void finished() {
            try {
                // update the model and view
                if (_success && _ex == null) {
                    // Records that this result was loaded with other schemas included, so later
                    // checkbox changes can be handled by reloadUI without querying again.
                    if (!_resultContainsAllSchemas &&
                        _jChkIncludeAllSchemas.isSelected()) {
                        _resultContainsAllSchemas =
                                _jChkIncludeAllSchemas.isSelected();
                    }
                    // With search text present, the model is installed as loaded; with none, its
                    // owner-only flag is first synced with the checkbox.
                    if (_jFilterCtl.getText().trim().length() > 0) {
                        setupTable(_tblChooserModel);
                        configureSorting();
                    } else {

                        _tblChooserModel.setOwnerOnly(!_jChkIncludeAllSchemas.isSelected());
                        setupTable(_tblChooserModel);
                        // now sort it
                        configureSorting();
                    }

                    // Clearing _loading lets the checkbox listener act on user changes again.
                    _loading = false;
                    if (_dlg != null) {
                        _dlg.setOKButtonEnabled(true);
                    }

                } else {
                    // On failure the view shows a placeholder with failed status, and the error is
                    // reported with its exception when one was caught, or with a generic message
                    // otherwise.
                    TableChooserModel failedModel = new TableChooserModel("DUMMY", _context);
                    failedModel.setFailedStatus();
                    setupTable(failedModel);
                    if (_ex != null) {
                        Window w = Ide.getMainWindow();
                        ExceptionDialog.showExceptionDialog(w, _ex,
                                                            ControlsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"),
                                                            ControlsLrb.get("TABLE_CHOOSER_FAILURE_MESSAGE"),
                                                            null);
                    } else {
                        MessageDialog.error(Ide.getMainWindow(),
                                            ControlsLrb.get("TABLE_CHOOSER_FAILURE_MESSAGE"),
                                            ControlsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"),
                                            null);

                    }
                }

            } catch (Exception e) {
                Window w = Ide.getMainWindow();
                ExceptionDialog.showExceptionDialog(w, e,
                                                    ControlsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"),
                                                    ControlsLrb.get("TABLE_CHOOSER_FAILURE_MESSAGE"),
                                                    null);
            } finally {
                // Runs after success and failure alike, so the search field and schema button are
                // usable again either way.
                enableControls(true);
            }
        }
    }
}
