/*
 * Lets the user name a new stoplist and either build it from existing stoplists picked in a
 * check-box table or start it empty in a chosen language. initUI reads the wizard model from the
 * traversable context, adds three toggle buttons and starts LoadUI, which loads the stoplists in
 * the background and then installs the table model, renderer, listeners and row filter. Each
 * toggle flips a flag that the filter reads, then calls configureSorting to apply the filter
 * again. Checking a row marks its Entry selected. On forward navigation, doValidation records the
 * choice, requires at least one selected entry when extending, and hands off to
 * ValidateWriteThread, which writes the stopwords before the name is checked.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.CheckBoxTableListener;
import oracle.dmt.dataminer.controls.CheckedItemData;
import oracle.dmt.dataminer.controls.LabeledCheckBoxRenderer;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.wizard.AbstractWizardPage;
import oracle.dmt.dataminer.wizard.group.GroupLrb;
import oracle.dmt.dataminer.workflow.dialog.buildText.StoplistWizardModel.Entry;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.SwingWorker;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * This class allows users to pick a list of stoplists that provide the initial
 * definition of the final stoplist.
 *
 */
public class StoplistDefinitionPage
        extends AbstractWizardPage
        implements DataminerGUIPanel {

    /* Holds the model */
    private StoplistWizardModel _wizModel;

    /* The table to display the storplists */
    private GenericTable _jStoplistsTable = new GenericTable();

    /* The model holding the stoplists */
    private StoplistTableModel _models;

    /*toggle buttons to change filter on table*/
    private ToggleToolButton
            _showDefault; // Show default stoplists
    /**
     * Same pattern as _showDefault; its selected state is copied into _bShowWorkflow by its
     * listener.
     */
    private ToggleToolButton
            _showWorkflow; // Show stoplists kept in workflow
    /**
     * Toggles rows whose source type marks them as database-kept stoplists.
     */
    private ToggleToolButton
            _showDatabase; // Show stoplists kept int tables

    /**
     * The three flags start true in initUI so every source type is shown, and they are read by
     * _nodeFilter each time the filter runs, not captured when it is built.
     */
    private boolean _bShowDefault; // Default stoplists was selected
    private boolean _bShowWorkflow; // Workflow stoplist was selected
    private boolean _bShowDatabase; // Database stoplist was selected

    /* filter for type of stoplist to display */
    private transient RowFilter<StoplistTableModel, Integer>
            _nodeFilter;

    /* Cell renderer */
    private LabeledCheckBoxRenderer _tableCellRenderer =
            new LabeledCheckBoxRenderer();

    /* table listener */
    private CheckListener _tableListener = new CheckListener(_tableCellRenderer);

    /**
     * Looks up or registers a command ID from a string key; initUI passes it to IdeAction.get to
     * back the matching toggle button.
     */
    static private int
            SHOW_STOPLIST_DEFAULT = Ide.findOrCreateCmdID("oracle.dataminer.workflow.dialog.buildText.default"); //Show default stoplists

    static private int
            SHOW_STOPLIST_WORKFLOW = Ide.findOrCreateCmdID("oracle.dataminer.workflow.dialog.buildText.workflow"); //Show workflow stoplists

    static private int
            SHOW_STOPLIST_DATABASE = Ide.findOrCreateCmdID("oracle.dataminer.workflow.dialog.buildText.database"); //Show database stoplists

    /**
     * Creates new form StoplistDefinitionPage
     */
    public StoplistDefinitionPage() {
        // Builds and lays out the Swing components first, so initRes has components to set text
        // on.
        initComponents();
        // Replaces the form editor's placeholder texts with localized strings.
        initRes();
    }

    /**
     * Init UI resources
     */
    public void initRes() {
        // Keyed by the localized label text, so UIResourceHelper can apply that text to the mapped
        // label component.
        Map<String, JComponent> compToLabelMap = new HashMap<String, JComponent>();
        compToLabelMap.put(DialogsLrb.get("STOPLIST_WIZ_NAME"), jNameLabel);
        jStoplistRadioButton.setText(DialogsLrb.get("STOPLIST_WIZ_EXTENDS_EXISTING_STOPLISTS"));
        jEmptyStoplistRadioButton.setText(DialogsLrb.get("STOPLIST_WIZ_EMPTY_STOPLIST"));

        UIResourceHelper.setComponentText(compToLabelMap);
    }

    /**
     * Must run after the traversable context holds "wizardModel"; _wizModel stays null until then,
     * and every later method on this page depends on it.
     */
    public void initUI() {
        // Get model
        _wizModel =
                (StoplistWizardModel) getTraversableContext().get("wizardModel");
        // Overwrites the form editor's "jTextField1" placeholder with the name already held in the
        // model.
        jNameTextField.setText(_wizModel.getStoplistName());
        // Holds display names converted through toHuman; doValidation later stores the selected
        // display name, not the raw constant, in the model.
        jLanguageComboBox.setModel(new DefaultComboBoxModel(new String[]{ServerConstants.StoplistLanguage.toHuman("ARABIC"), ServerConstants.StoplistLanguage.toHuman("BOKMAL"), ServerConstants.StoplistLanguage.toHuman("CATALAN"), ServerConstants.StoplistLanguage.toHuman("SIMPLIFIED CHINESE"), ServerConstants.StoplistLanguage.toHuman("TRADITIONAL CHINESE"), ServerConstants.StoplistLanguage.toHuman("CROATIAN"), ServerConstants.StoplistLanguage.toHuman("CZECH"), ServerConstants.StoplistLanguage.toHuman("DANISH"), ServerConstants.StoplistLanguage.toHuman("DUTCH"), ServerConstants.StoplistLanguage.toHuman("ENGLISH"), ServerConstants.StoplistLanguage.toHuman("FINNISH"), ServerConstants.StoplistLanguage.toHuman("FRENCH"), ServerConstants.StoplistLanguage.toHuman("GERMAN"), ServerConstants.StoplistLanguage.toHuman("GREEK"), ServerConstants.StoplistLanguage.toHuman("HEBREW"), ServerConstants.StoplistLanguage.toHuman("HUNGARIAN"), ServerConstants.StoplistLanguage.toHuman("ITALIAN"), ServerConstants.StoplistLanguage.toHuman("JAPANESE"), ServerConstants.StoplistLanguage.toHuman("KOREAN"), ServerConstants.StoplistLanguage.toHuman("NYNORSK"), ServerConstants.StoplistLanguage.toHuman("PERSIAN"), ServerConstants.StoplistLanguage.toHuman("POLISH"), ServerConstants.StoplistLanguage.toHuman("PORTUGUESE"), ServerConstants.StoplistLanguage.toHuman("RUSSIAN"), ServerConstants.StoplistLanguage.toHuman("SERBIAN"), ServerConstants.StoplistLanguage.toHuman("SLOVENIAN"), ServerConstants.StoplistLanguage.toHuman("SLOVAK"), ServerConstants.StoplistLanguage.toHuman("SPANISH"), ServerConstants.StoplistLanguage.toHuman("SWEDISH"), ServerConstants.StoplistLanguage.toHuman("THAI"), ServerConstants.StoplistLanguage.toHuman("TURKISH")}));
        jLanguageComboBox.setSelectedItem(ServerConstants.StoplistLanguage.toHuman("ENGLISH"));
        // Each time initUI runs, the page goes back to "extend existing stoplists", and the
        // model's empty flag is set to match.
        jStoplistRadioButton.setSelected(true);
        _wizModel.setEmptyStoplist(false);
        _bShowDefault = true;
        _bShowWorkflow = true;
        _bShowDatabase = true;
        // Set up the stoplist table with its control bar
        JScrollPane st = new JScrollPane(_jStoplistsTable);
        // The table is wrapped in a scroll pane before being placed in the titled container, and
        // the control bar holds the three filter toggles.
        StoplistComponentWithTitlebar.setComponent(st);
        ControlBar ctrlBar = new ControlBar();
        StoplistComponentWithTitlebar.setControlBar(ctrlBar);

        StoplistComponentWithTitlebar.setLabel(new JLabel(DialogsLrb.get("STOPLIST_WIZ_TABLE_TITLE")));

        // Create the show default button
        IdeAction showDefaultAction = IdeAction.get(SHOW_STOPLIST_DEFAULT);

        _showDefault = new ToggleToolButton(showDefaultAction);
        _showDefault.setIcon(OracleIcons.getIcon("viewObject.png"));
        _showDefault.setToolTipText(DialogsLrb.get("STOPLIST_SHOW_DEFAULT_TIP"));
        StoplistComponentWithTitlebar.getControlBar().add(_showDefault);
        // The toggle starts out selected, in step with _bShowDefault, so the first filter pass
        // shows default stoplists.
        _showDefault.setSelected(_bShowDefault);
        _showDefault.addActionListener(new ActionListener() // listener to the show default
                {
                    public void actionPerformed(ActionEvent e) {
                        ToggleToolButton tb = (ToggleToolButton) e.getSource();
                        // Copies the toggle state into the flag the row filter reads;
                        // configureSorting then installs the filter again so the table refilters
                        // at once.
                        _bShowDefault = tb.isSelected();
                        configureSorting();
                    }
                });

        // Create the show workflow button
        IdeAction showWorkflowAction = IdeAction.get(SHOW_STOPLIST_WORKFLOW);
        _showWorkflow = new ToggleToolButton(showWorkflowAction);
        _showWorkflow.setIcon(OracleIcons.getIcon("tree.png"));
        _showWorkflow.setToolTipText(DialogsLrb.get("STOPLIST_SHOW_WORKFLOW_TIP"));
        StoplistComponentWithTitlebar.getControlBar().add(_showWorkflow);
        _showWorkflow.setSelected(_bShowWorkflow);
        _showWorkflow.addActionListener(new ActionListener() // listener to the show workflow
                {
                    public void actionPerformed(ActionEvent e) {
                        ToggleToolButton tb = (ToggleToolButton) e.getSource();
                        _bShowWorkflow = tb.isSelected();
                        configureSorting();
                    }
                });

        // Create the show Database button
        IdeAction showDatabaseAction = IdeAction.get(SHOW_STOPLIST_DATABASE);
        _showDatabase = new ToggleToolButton(showDatabaseAction);
        _showDatabase.setIcon(OracleIcons.getIcon("database.png"));
        _showDatabase.setToolTipText(DialogsLrb.get("STOPLIST_SHOW_DATABASE_TIP"));
        StoplistComponentWithTitlebar.getControlBar().add(_showDatabase);
        // The separator follows the three filter toggles at the end of the control bar.
        StoplistComponentWithTitlebar.getControlBar().addSeparator();
        _showDatabase.setSelected(_bShowDatabase);
        _showDatabase.addActionListener(new ActionListener() // listener to the Database
                {
                    public void actionPerformed(ActionEvent e) {
                        ToggleToolButton tb = (ToggleToolButton) e.getSource();
                        _bShowDatabase = tb.isSelected();
                        configureSorting();
                    }
                });
        // Started last, after the toggles exist; its finished step builds _nodeFilter and calls
        // configureSorting, so the filter and sorter are only in place once loading succeeds.
        new LoadUI(_wizModel).start();
    }

    /**
     * Configure sorting on the stoplist table
     */
    public void configureSorting() {
        // Reuses the sorter already on the table if there is one, so sort keys set once survive
        // later toggle clicks; only the row filter is replaced.
        TableRowSorter<StoplistTableModel> sorter =
                (TableRowSorter<StoplistTableModel>) _jStoplistsTable.getRowSorter();
        if (sorter == null) {
            sorter = new TableRowSorter<StoplistTableModel>(_models);
            List sortList =
                    new ArrayList();
            // Column 0 holds ColumnData objects, whose toString gives the stoplist name, so rows
            // are ordered by that name.
            sortList.add(new RowSorter.SortKey(0, SortOrder.ASCENDING)); // sort by name column
            sorter.setSortKeys(sortList);
            // Keeps rows sorted when the model fires update events.
            sorter.setSortsOnUpdates(true);
        }

        // Setting the filter again, even the same instance, makes the sorter re-evaluate every row
        // against the current toggle flags.
        sorter.setRowFilter(_nodeFilter);
        _jStoplistsTable.setRowSorter(sorter);
    }

    @Override
    public String getPageDirtyKey() {
        // Key under which this page's dirty state is tracked by the wizard.
        return "definitionDirty";
    }

    /**
     * Validate the stoplist name. This will ensure the following
     * conditions:
     * - Name can not be empty, null string
     * - Name must be unique
     * - Name length must be valid in the database
     *
     * @param name - Name to validate
     * @return true if name is valid, otherwise false.
     */
    private boolean validateStoplistName(final String name) {
        // Checks run in order and stop at the first failure, so at most one error dialog is shown;
        // for an empty name, uniqueness and length are never checked.
        boolean isValid = true;
        if ((name == null) || (name.length() == 0)) {
            MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_WIZ_NAME_EMPTY"), DialogsLrb.get("ERROR_TITLE"), null);
            isValid = false;
        } else if (!_wizModel.isNameUnique(name)) {
            MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_WIZ_DUPLICATE_NAME"), DialogsLrb.get("ERROR_TITLE"), null);
            isValid = false;
        } else if (!AttributeNameValidator.isNameLengthValidInDB(_wizModel.getContext(), name,
                false)) {
            MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_WIZ_NAME_TOO_LONG"), DialogsLrb.get("ERROR_TITLE"), null);
            isValid = false;
        }
        return isValid;
    }

    /**
     * This method will do the validation for this page. Going back is always
     * allowed; otherwise the stoplist selection and name are validated.
     *
     * @return true if the page is valid, otherwise false.
     */
    @Override
    protected boolean doValidation(TraversableContext ctx) {
        // Going back needs no validation
        if (ctx.getDirection() == 2) {
            // Returns before any state is written, so going back leaves the model's empty flag and
            // language unchanged.
            return true;
        }
        boolean isEmpty = jEmptyStoplistRadioButton.isSelected();
        // Records the radio choice in the model before branching; doWork later reads
        // isEmptyStoplist to pick which stopwords to generate.
        _wizModel.setEmptyStoplist(isEmpty);

        // If Empty then set the langauge to model and return
        if (isEmpty) {
            // Only the empty path stores a language; the extend path leaves the model's
            // empty-stoplist language as it was.
            _wizModel.setEmptyStoplistLanguage((String) jLanguageComboBox.getSelectedItem());
        } else {
            // If not, then check that the wizard model has at least 1 sub stoplist, otherwise show error message
            List<Entry> subStoplists =
                    new ArrayList<Entry>();
            // _models is null if loading has not finished or has failed, and an empty list is then
            // used, so the check below reports that nothing is selected instead of failing.
            for (ColumnData entryColumn : (_models != null) ? _models.getData() : new ArrayList<ColumnData>()) {
                Entry entry = (Entry) entryColumn.getData();
                if (entry.getSelected()) {

                    subStoplists.add(entry);
                }
            }

            // For example, with three loaded stoplists and none checked, the list is empty and the
            // page stays put with an error; with one checked, validation goes on.
            if (subStoplists.size() == 0) {
                // This is the case with no stoplist to inherit from.
                MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_WIZ_NO_STOPLIST_SELECTED"), DialogsLrb.get("ERROR_TITLE"), null);
                return false;
            }
        }

        // Marks the review page dirty before the write step, whether or not the write then
        // succeeds.
        setDirty(true, "reviewDirty");
        // The page's result is the result of generating the stopwords and validating the name.
        return validateAndWriteToState(_wizModel);
    }

    /**
     * This method will validate the stoplist meta data. If no exception is thrown,
     * the stopword table of the new stoplist will be created.
     *
     * @param model the wizard model
     * @return true if the validation succeeded, otherwise false
     */
    public boolean validateAndWriteToState(StoplistWizardModel model) {
        // Starts true and is set false by a failed generation, a failed name check, or an
        // exception from the runnable.
        boolean result = true;
        ValidateWriteThread runnable = new ValidateWriteThread(model);
        runnable.setMessage(MessageFormat.format(GroupLrb.get("VALIDATING_GROUP_TABLES_DETAILS"), (Object) null));
        // The work cannot be cancelled by the user while it runs.
        runnable.setCancelable(false);
        try {
            runnable.start(true);
            // The flag that doWork set is kept before the name check overwrites it, so the result
            // returned here is false if either generating the stopwords or the name check failed.
            boolean generated = runnable._validated;
            // getValidation runs the name check on the trimmed text field and shows its own error
            // dialog if the name is rejected.
            result = runnable.getValidation() && generated;

        } catch (Exception ex) {
            // An exception from the runnable shows a failure dialog here instead of reaching the
            // wizard.
            result = false;
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                    GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"),
                    GroupLrb.get("CREATE_GROUP_FAILURE_MESG"), null);
        }
        return result;
    }

    /**
     * Runs the stopword generation under the IDE progress runnable; it reads the page's text field
     * and table model directly, so it must be created from this page.
     */
    class ValidateWriteThread extends ProgressRunnable {

        private StoplistWizardModel _model;
        /**
         * Package-visible so validateAndWriteToState can read the generation result; doWork sets
         * it first, and getValidation overwrites it with the name check result.
         */
        boolean _validated = true;
        private boolean _canceled = false;
        private boolean _forceUpdate = false;

        public ValidateWriteThread(StoplistWizardModel model) {
            super();
            _model = model;
        }

        public boolean getForceUpdate() {
            return _forceUpdate;
        }

        public void setForceUpdate(boolean f) {
            _forceUpdate = f;
        }

        public boolean getValidation() {
            // Whitespace is trimmed here and quotes by trimDoubleQuotes; a name of only spaces
            // becomes empty and fails the first check.
            String stoplistName = jNameTextField.getText().trim();
            _validated = validateStoplistName(StringUtils.trimDoubleQuotes(stoplistName));
            return _validated;
        }

        @Override
        protected Object doWork() throws Exception {
            try {
                // Reset at the start so a failure from an earlier run does not carry over.
                _validated = true;
                String name = jNameTextField.getText();
                // The name is written to the model before generation and before the name check
                // runs, with only quotes trimmed.
                _wizModel.setStoplistName(StringUtils.trimDoubleQuotes(name));
                if (_model.isEmptyStoplist()) {
                    // Uses the language stored by doValidation, which is the display name picked
                    // in the combo box.
                    _wizModel.generateEmptyStopwords(_wizModel.getEmptyStoplistLanguage());
                } else {
                    // Write the stopwords and create the stoplist
                    List<Entry> subStoplists =
                            new ArrayList<Entry>();
                    // Collects selected entries again from the table model instead of reusing the
                    // list from doValidation; both read the same Entry selected flags.
                    for (ColumnData entryColumn : _models.getData()) {
                        Entry entry = (Entry) entryColumn.getData();
                        if (entry.getSelected()) {
                            subStoplists.add(entry);
                        }
                    }
                    _wizModel.generateStopwords(subStoplists);
                }
            } catch (Exception ex) {
                // Any generation error is swallowed and only recorded in the flag, so the caller
                // sees false and shows no exception dialog for it.
                _validated = false;
            }
            return null;
        }

        protected void finish(Object result) {
        }

        @Override
        protected void doCancel() {
            super.doCancel();
            // Records that cancel was requested, after the superclass has handled it.
            _canceled = true;
        }

        public boolean isCanceled() {
            return _canceled;
        }
    }

    /**
     * This class is responsible for updating the UI of the wizard
     */
    private class LoadUI
            extends SwingWorker {

        /**
         * Shadows the page's field of the same name; the page's copy is the one set in initUI.
         */
        private StoplistWizardModel _wizModel;
        private List<Entry> _entry;
        private Exception _ex = null;
        /**
         * finished applies the result only when this is true and no exception was stored.
         */
        private boolean _success = false;

        public LoadUI(StoplistWizardModel wizModel) {
            _wizModel = wizModel;
        }

        /*
            * Load information from the server in different thread
            */
        public Object construct() {
            try
            {
                // Load the available stoplists
                _entry = (List<Entry>) _wizModel.loadStoplists();
                _success = true;

            } catch (Exception ex) {
                // Stored instead of thrown so finished, which updates Swing components, can show
                // it in a dialog.
                _ex = ex;
                _success = false;
            }
            return _entry;
        }

        /*
            * Update UI after fetching from the server
            */
        public void finished() {
            try {
                if (_success && (_ex == null)) {
                    // The page's _models is assigned only here, so doValidation and doWork see the
                    // loaded entries only after a successful load.
                    _models = new StoplistTableModel(_entry);
                    _jStoplistsTable.setModel(_models);
                    _jStoplistsTable.setResizeColumnOnDoubleClick(true);
                    _jStoplistsTable.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    // One CheckListener serves both mouse and key input, and it shares its
                    // renderer with the name column so clicks map onto the drawn check boxes.
                    _jStoplistsTable.addMouseListener(_tableListener);
                    _jStoplistsTable.addKeyListener(_tableListener);
                    //1st column behavior to act as checkbox
                    _jStoplistsTable.getColumnModel().getColumn(StoplistTableModel.NAME_COLUMN).setCellRenderer(_tableCellRenderer);
                    _nodeFilter = new RowFilter<StoplistTableModel, Integer>() {
                        @Override
                        public boolean include(RowFilter.Entry<? extends StoplistTableModel, ? extends Integer> entry) {
                            // Only show rows whose source type is currently toggled on
                            Integer identifier = entry.getIdentifier();
                            // Reads the hidden SOURCE_TYPE_COLUMN through getValueAt; with the
                            // view showing only three columns, this value is reached only by
                            // direct calls like this one.
                            String sourceType = (String) entry.getModel().getValueAt(identifier,
                                    StoplistTableModel.SOURCE_TYPE_COLUMN);
                            if ((_bShowDefault && (sourceType == "Default")) || (_bShowWorkflow &&
                                    (sourceType == "WF")) || (_bShowDatabase &&
                                    (sourceType == "DB"))) {
                                return true;
                            }
                            return false;
                        }
                    };
                    // Must follow building the filter, because configureSorting installs
                    // _nodeFilter on the sorter.
                    configureSorting();

                } else {
                    // Exception occurred
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, DialogsLrb.get("ERROR_TITLE"), DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"), null);
                }
            } catch (Exception ex) {
                // Catches errors raised while the table is being set up, such as a bad renderer or
                // filter setup, and shows them the same way.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("ERROR_TITLE"), DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"), null);
            }
        }
    }

    /**
     * Represents one stoplist entry in the Wizard model associated with the
     * stoplist name.
     */
    static class ColumnData
            extends CheckedItemData {

        /**
         * Wraps one model Entry so the check-box renderer can hold a tri-state check state beside
         * it.
         */
        public ColumnData(StoplistWizardModel.Entry data) {
            super(data);
        }

        /**
         * @return the name of this storplist
         */
        public String toString() {
            // Provides the label text and the sort key for the name column.
            return ((StoplistWizardModel.Entry) getData()).getName();
        }
    }

    private class CheckListener
            extends CheckBoxTableListener {

        public CheckListener(LabeledCheckBoxRenderer r) {
            super(r);
        }

        /**
         * The view row is turned into a model row because sorting and filtering reorder rows;
         * without this, the wrong stoplist would be checked.
         */
        protected void itemChecked(int row) {
            StoplistTableModel model =
                    (StoplistTableModel) _jStoplistsTable.getModel();
            ColumnData cd =
                    (ColumnData) model.getValueAt(_jStoplistsTable.convertRowIndexToModel(row), 0);
            // Updates both the renderer's check state and the Entry's selected flag, which
            // doValidation and doWork read to collect the chosen stoplists.
            cd.setCheckBoxState(TriStateBoolean.TRUE);
            ((Entry) cd.getData()).setSelected(Boolean.TRUE);
        }

        public void itemUnchecked(int row) {
            StoplistTableModel model =
                    (StoplistTableModel) _jStoplistsTable.getModel();
            ColumnData cd =
                    (ColumnData) model.getValueAt(_jStoplistsTable.convertRowIndexToModel(row), 0);
            // Clears both the drawn state and the Entry flag, so an unchecked stoplist is left out
            // of the generated stopwords.
            cd.setCheckBoxState(TriStateBoolean.FALSE);
            ((Entry) cd.getData()).setSelected(Boolean.FALSE);
        }
    }

    /**
     * This class represents the model to hold the information the stoplist
     * document class.
     */
    static class StoplistTableModel
            extends GenericBaseTableModel {

        // Table columns
        static String[] _columnNames =
        {
                DialogsLrb.get("STOPLIST_COLUMN_NAME"), // Name column
                DialogsLrb.get("STOPLIST_COLUMN_SOURCE"), // Source column
                DialogsLrb.get("STOPLIST_COLUMN_LANGUAGE") // Language column
        } ;

        /**
         * Columns 0 to 2 are shown; COLUMN_COUNT caps the visible columns at three.
         */
        static final int NAME_COLUMN = 0;
        static final int SOURCE_COLUMN = 1;
        static final int LANGUAGE_COLUMN = 2;
        static final int COLUMN_COUNT = 3;
        /**
         * These negative indices are never shown; getValueAt and setValueAt serve them only for
         * direct calls such as the row filter's source-type lookup.
         */
        static final int SELECT_COLUMN = -1;
        static final int SOURCE_TYPE_COLUMN = -2;

        /**
         * One ColumnData per loaded Entry, in load order; row indexes of this model index straight
         * into this list.
         */
        private List<ColumnData> _data = new ArrayList<ColumnData>();

        /*
         * Determine check box state
         */
        private void determineState(List<Entry> models) {
            // Entries already marked selected start checked; other entries keep the initial check
            // state of ColumnData.
            for (Entry data : models) {
                ColumnData cd = new ColumnData(data);
                if (data.getSelected()) {
                    cd.setCheckBoxState(TriStateBoolean.TRUE);
                }
                _data.add(cd);
            }
        }

        public StoplistTableModel(List<Entry> models) {
            // Must run before setRowCount, because getRowCount reads the size of _data.
            determineState(models);
            setColumnIdentifiers(_columnNames);
            setRowCount(getRowCount());
            setColumnCount(COLUMN_COUNT);
        }

        public int getRowCount() {
            // Returns the number of loaded entries; zero when the loaded list is empty.
            return (_data != null) ? _data.size() : 0;
        }

        /**
         * @param aValue  value for the cell
         * @param row     row to set the cell value
         * @param column  column to set the cell value
         */
        public void setValueAt(final Object aValue, final int row, final int column) {
            // Only the selection column writes anything; writes to any other column are ignored.
            if (column == SELECT_COLUMN) {
                Entry entry = (Entry) _data.get(row).getData();
                // The value must be a Boolean, or the cast fails.
                entry.setSelected((Boolean) aValue);
            }
        }

        /**
         * This method will return the value for the stoplist table model
         */
        public Object getValueAt(final int rowIndex, final int column) {
            if (_data == null) // initial case, model is loading
            {
                return "Loading...";
            }

            // Checked only when assertions are enabled; otherwise an out-of-range row fails in the
            // list access below.
            assert (rowIndex >= 0) && (rowIndex < getRowCount()) :
                        "row out of bounds!";

            Object value = null;

            ColumnData entryCol = _data.get(rowIndex);
            Entry entry = (Entry) entryCol.getData();

            switch (column) {
                case NAME_COLUMN:
                    // Returns the wrapper itself, not a string, so the check-box renderer receives
                    // the check state along with the name.
                    value = entryCol;
                    break;
                case SOURCE_COLUMN:
                    value = entry.getSource();
                    break;
                case LANGUAGE_COLUMN:
                    // Converts the raw language value to its display form, the same conversion
                    // used for the language combo box.
                    value = ServerConstants.StoplistLanguage.toHuman(entry.getLanguage());
                    break;
                case SELECT_COLUMN:
                    value = entry.getSelected();
                    break;
                case SOURCE_TYPE_COLUMN:
                    value = entry.getSourceType();
                    break;
                default:
                    // With assertions off, an unknown column yields null.
                    assert false : "Out of bounds column";
                    break;
            }

            return value;
        }

        public List<ColumnData> getData() {
            // Returns the live list, so callers that read Entry flags see the current check state.
            return _data;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // The placeholder texts set here are replaced later: labels and radio buttons by initRes,
        // the name field and the language list by initUI.
        buttonGroup = new ButtonGroup();
        jNameLabel = new JLabel();
        jNameTextField = new JTextField();
        jStoplistRadioButton = new JRadioButton();
        StoplistComponentWithTitlebar = new ComponentWithTitlebar();
        jEmptyStoplistRadioButton = new JRadioButton();
        jLanguageLabel = new JLabel();
        jLanguageComboBox = new JComboBox<>();

        jNameLabel.setText("Name:");

        jNameTextField.setText("jTextField1");

        // Putting both radio buttons in one group makes "extend" and "empty" mutually exclusive.
        buttonGroup.add(jStoplistRadioButton);
        jStoplistRadioButton.setText("Stoplist extends from the following stoplists");

        buttonGroup.add(jEmptyStoplistRadioButton);
        jEmptyStoplistRadioButton.setText("Empty Stoplist");

        jLanguageLabel.setText("Language:");

        jLanguageComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the table container is indented 31 pixels and stretches, and the language
        // row is indented 21 pixels under the empty-stoplist button.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addGap(31, 31, 31)
                                                .addComponent(StoplistComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jEmptyStoplistRadioButton, GroupLayout.PREFERRED_SIZE, 480, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jStoplistRadioButton)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jNameLabel)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(jNameTextField, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGap(21, 21, 21)
                                                                .addComponent(jLanguageLabel)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jLanguageComboBox, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)))))
                                .addContainerGap())
        );
        // Vertically, the order is name row, extend button, table, empty button, then language
        // row; only the table container grows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jNameLabel)
                                        .addComponent(jNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jStoplistRadioButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(StoplistComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jEmptyStoplistRadioButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLanguageComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLanguageLabel))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>

    // Variables declaration - do not modify
    private ButtonGroup buttonGroup;
    /**
     * Holds the scroll pane with the stoplist table, plus the control bar with the filter toggles,
     * both set in initUI.
     */
    private ComponentWithTitlebar<JComponent> StoplistComponentWithTitlebar;
    private JRadioButton jEmptyStoplistRadioButton;
    /**
     * Raw type; its items are display names set by initUI, and the selected one is cast to String
     * in doValidation.
     */
    private JComboBox jLanguageComboBox;
    private JLabel jLanguageLabel;
    private JLabel jNameLabel;
    private JTextField jNameTextField;
    private JRadioButton jStoplistRadioButton;
    // End of variables declaration
}
