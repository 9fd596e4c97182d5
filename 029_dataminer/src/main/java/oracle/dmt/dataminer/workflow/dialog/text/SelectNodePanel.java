/*
 * Shows a table of build text nodes and copies the text settings and reference of the row the user
 * picks into the current build text node. Both constructors run init, which builds the table model
 * first, then the generated components, then the localized labels, then the UI wiring. The wiring
 * connects a workflow-scope combo box, a categorized search field feeding a row filter, and an
 * asynchronous table load. doWork checks the selection and its status, takes node contents from
 * the loaded model or from a server fetch with a progress dialog, and writes them into _nodeType.
 * _currentWorkflowFilterType and _searchCategory are shared between the listeners, the row filter
 * and doWork.
 */
package oracle.dmt.dataminer.workflow.dialog.text;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.buildText.DialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.text.WorkflowTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeReference;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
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
 * Registers itself as the search field's listener so that search and category events reconfigure
 * the table's filter and sort order.
 */
public class SelectNodePanel extends AbstractDialogPanel implements SearchListener {
    private JEWTDialog _parentDlg;

    /**
     * Stays null when the panel is opened from the dialog constructor; init casts whatever
     * PropertyModel it gets to the proxy type.
     */
    private WorkflowTextNodePropertyProxyModel _propertyModel;

    private boolean _dirty = false;
    private SelectNodeTableModel _tableModel;
    private GenericTable _nodeTable = new GenericTable();
    /**
     * Built once by setupRowFilter but not attached to the table until configureSorting runs,
     * which happens only on a search event. Before the first search, rows appear in model order
     * with no filtering.
     */
    RowFilter<SelectNodeTableModel, Integer> _rowfilter;
    // Search field in panel's control bar
    private SearchField _searchField;
    private String _searchText;
    /**
     * The same instance is later added as the node-name category and passed to
     * setSelectedCategory, so the field starts on that entry.
     */
    private SearchCategory _defaultSearchCategory = new SearchCategory(TextDialogLrb.get("SELECT_NODE_COLUMN_NODE_NAME"));
    /**
     * The filter compares this category's label with resource strings to pick which row value to
     * match.
     */
    private SearchCategory _searchCategory = _defaultSearchCategory;

    /**
     * Decides which rows load into the table and, in doWork, whether the chosen node's contents
     * come from the table model or from a server fetch.
     */
    private WorkflowFilterType _currentWorkflowFilterType = WorkflowFilterType.CURRENT_WORKFLOW;

    /**
     * The target that copyTextNodeAttrs and setReferenceNode write into; doWork changes this
     * object in place.
     */
    private BuildTextNodeRefType _nodeType;

    /**
     * Dialog entry point: the caller supplies both the node and its data object, and no property
     * model is used.
     */
    public SelectNodePanel(JEWTDialog parentDialog, Context context, BuildTextNodeRef node,
                           BuildTextNodeRefType buildTextNodeRefType) {
        super(context, node);

        _parentDlg = parentDialog;
        _nodeType = buildTextNodeRefType;
        // init reads the node back from the inherited _data field rather than from the node
        // parameter.
        init((BuildTextNodeRef)this._data, _nodeType, null);
    }

    /**
     * Constructor used by the property inspector.
     * @param context
     * @param propertyModel
     */
    public SelectNodePanel(Context context, PropertyModel propertyModel) {
        // The superclass gets nulls here, so the context and node are assigned directly below.
        super(null, null);

        // The assert only runs with assertions enabled; otherwise a null model makes getTargetNode
        // return null.
        assert (propertyModel != null):"PropertyModel for node is null.";

        _context = context;
        _data = getTargetNode(propertyModel);
        if (_data != null) {
            // If the selected inspector node is not a build text node, _data is null and _nodeType
            // stays null.
            _nodeType = (BuildTextNodeRefType)((BuildTextNodeRef)_data).getData();
        }
        init((BuildTextNodeRef)this._data, _nodeType, propertyModel);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jWorkflowComboLabel = new JLabel();
        jWorkflowComboBox = new JComboBox<>();
        jAvailableNodesComponent = new ComponentWithTitlebar();

        jWorkflowComboLabel.setText("Show:");

        // Placeholder items only; initComboBox replaces this model with the workflow filter
        // values.
        jWorkflowComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label and combo box get fixed preferred widths of 84 and 137, while the titled table
        // area stretches horizontally from a default of 587.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jAvailableNodesComponent, GroupLayout.DEFAULT_SIZE, 587, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jWorkflowComboLabel, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jWorkflowComboBox, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The titled table area takes all extra vertical space, starting from a default height of
        // 339.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jWorkflowComboLabel)
                    .addComponent(jWorkflowComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jAvailableNodesComponent, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents


    /**
     * The node and nodeType parameters are not read; everything works through _data and _nodeType.
     */
    private void init(BuildTextNodeRef node, BuildTextNodeRefType nodeType, PropertyModel propertyModel) {
        this._propertyModel = (WorkflowTextNodePropertyProxyModel)propertyModel;
        this._dirty = false;
        // The table model has to exist before initUI, which hands it to the table and starts
        // loading it.
        initSettings((BuildTextNodeRef)this._data);

        // The components must exist before initRes and initUI, since both dereference them.
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Initialize internal data.
     *
     * @param node Build text node reference.
     */
    private void initSettings(BuildTextNodeRef node) {

        // Create table model
        this._tableModel = new SelectNodeTableModel(this._context, (BuildTextNodeRef)this._data);

    }

    /**
     * Binds the label to the combo box with its localized text, which overrides the placeholder
     * text set in initComponents.
     */
    @Override
    public void initRes() {
        ResourceUtils.resLabel(this.jWorkflowComboLabel, this.jWorkflowComboBox,
        TextDialogLrb.get("SHOW_WORKFLOW_LABEL"));

        this.jWorkflowComboLabel.getAccessibleContext().setAccessibleDescription(
            TextDialogLrb.get("SHOW_WORKFLOW_LABEL_ADA"));
    }

    /**
     * Initialize dialog's UI.
     */
    @Override
    public void initUI() {

        HelpUtils.setHelpID(this, "select_build_text_node");

        // Installs the real combo model and its change listener before the first load, so the
        // initial load uses the default filter type.
        initComboBox();

        JScrollPane _scrollPane = new JScrollPane(this._nodeTable);
        this.jAvailableNodesComponent.setComponent(_scrollPane);

        // The model is set after the scroll pane is created, but it still reaches the table before
        // any rows load.
        this._nodeTable.setModel(this._tableModel);

        // Configure table
        setupTable();

        // Create title bar
        ControlBar _cb = new ControlBar();
        this.jAvailableNodesComponent.setControlBar(_cb);
        this.jAvailableNodesComponent.setLabel(new JLabel(TextDialogLrb.get("BUILD_TEXT_NODES")));
        // Creates _searchField, which the row filter reads each time it is evaluated; it must
        // therefore run before any filtering happens.
        initTitleBar(_cb);
        this._nodeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                DefaultListSelectionModel lsm = (DefaultListSelectionModel)e.getSource();
                // Events fired while a selection is still being adjusted end here.
                if ((lsm != null) && (lsm.getValueIsAdjusting()))
                    return;
            }
        });

        // Only builds the filter; configureSorting attaches it later.
        setupRowFilter();

        // Load table model asynchronously
        loadTable();
    }

    /**
     * Reads the first element of the inspector's selection. It returns null when the model is
     * null, is not the text proxy model, or when the selected node's data is not a
     * BuildTextNodeRefType.
     */
    private BuildTextNodeRef getTargetNode(PropertyModel propertyModel) {
        if (propertyModel == null) {
            return null;
        }
        if (!(propertyModel instanceof WorkflowTextNodePropertyProxyModel)) {
            return null;
        }
        WorkflowNodeInspectorElement parentNodeElem =
            (WorkflowNodeInspectorElement)((WorkflowTextNodePropertyProxyModel)propertyModel).getSelectionContext().getSelection()[0].getData();
        if (!(parentNodeElem.getNode().getData() instanceof BuildTextNodeRefType)) {
            return null;
        }

        return (BuildTextNodeRef)(parentNodeElem.getNode());
    }

    /**
     * Configures node table selection.
     */
    private void setupTable() {
        // Single selection lets doWork treat the one selected model row as the node to copy.
        this._nodeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void setupRowFilter() {
        // Create a new filter for filtering table model based on search string and
        // selected search category.
        _rowfilter = new RowFilter<SelectNodeTableModel, Integer>() {

                @Override
                public boolean include(RowFilter.Entry<? extends SelectNodeTableModel, ? extends Integer> entry) {
                    // The entry identifier is a model row index, so the detail is looked up in
                    // model coordinates.
                    BuildTextRowDetail buildTextRowDetail =
                        (BuildTextRowDetail)entry.getModel().getRowDetailAt(entry.getIdentifier());

                    // Reads the live text from the field rather than _searchText, so the filter
                    // always reflects what is currently typed.
                    String searchStr = _searchField.getText();

                    // No search string, just return true to show the object in table
                    if (searchStr == null || searchStr.trim().length() <= 0)
                        return true;

                    SearchMatcher matcher = SearchMatcher.getSubstringMatcher(searchStr, true);

                    // Get value to search on based on selected search category
                    String value = "";

                    // The category is matched by its label against the column-title resources. If
                    // no label matches, value stays "" and the matcher runs against the empty
                    // string.
                    if (_searchCategory.getLabel().equals(TextDialogLrb.get("SELECT_NODE_COLUMN_PROJ_NAME"))) {
                        value = buildTextRowDetail.getProjectName();
                    } else if (_searchCategory.getLabel().equals(TextDialogLrb.get("SELECT_NODE_COLUMN_WK_NAME"))) {
                        value = buildTextRowDetail.getWorkflowName();
                    } else if (_searchCategory.getLabel().equals(TextDialogLrb.get("SELECT_NODE_COLUMN_NODE_NAME"))) {
                        value = buildTextRowDetail.getNodeName();
                    }

                    // Perform search and return result. 
                    return matcher.matches(value);
                }
            };
    }

    /**
     * Initializes control bar.
     * @param cb
     */
    private void initTitleBar(ControlBar cb) {

        // Create search field
        _searchField = new SearchField(SearchField.Style.FILTER);
        // Only the width of 200 matters here; the control bar decides the final height.
        _searchField.setPreferredSize(new Dimension(200, 10));

        final SearchCategory nameCategory = _defaultSearchCategory;
        final SearchCategory workflowCategory = new SearchCategory(TextDialogLrb.get("SELECT_NODE_COLUMN_WK_NAME"));
        final SearchCategory projectCategory =
            new SearchCategory(TextDialogLrb.get("SELECT_NODE_COLUMN_PROJ_NAME"));

        // The order of this array sets the order of categories in the field: node name, workflow
        // name, project name.
        SearchCategory[] catArray = new SearchCategory[] { nameCategory, workflowCategory, projectCategory };
        for (SearchCategory category : catArray) {
            _searchField.addCategory(category);
        }

        _searchField.setSelectedCategory(_searchCategory);

        //Add search field to control bar
        cb.add(_searchField);

        _searchField.addSearchListener(this);

    }

    /**
     * A null category in the event keeps the previous category, so a plain text search does not
     * reset the chosen column.
     */
    public void searchPerformed(SearchEvent searchEvent) {

        // If search category is not null, set _searchCategory 
        if (searchEvent.getSearchCategory() != null)
            this._searchCategory = searchEvent.getSearchCategory();
        // Set search text
        _searchText = searchEvent.getSearchText();

        // Configure search & sort for table
        configureSorting();

        // Keeps the selected row visible after filtering reorders or hides rows.
        _nodeTable.scrollToSelection();

    }

    /**
     * Unlike searchPerformed, this handler takes the event's category as it is.
     */
    public void searchCategoryChanged(SearchEvent searchEvent) {
        // Set _searchCategory
        _searchCategory = searchEvent.getSearchCategory();
        // Set search text
        _searchText = searchEvent.getSearchText();

        // Configure search & sort for table
        configureSorting();

        _nodeTable.scrollToSelection();

    }

    public void configureSorting() {
        // Reuses the table's existing sorter if one is present, so sort keys the user set are kept
        // and only the filter is swapped.
        TableRowSorter<SelectNodeTableModel> sorter = (TableRowSorter<SelectNodeTableModel>)this._nodeTable.getRowSorter();

        if (sorter == null) {
            sorter = new TableRowSorter<SelectNodeTableModel>(_tableModel);
            List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
            // Sort ascending by column 1, then column 2, then column 0
            sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
            sortKeys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));
            sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
            sorter.setSortKeys(sortKeys);
            // With sortsOnUpdates set, rows added by a later reload are sorted again instead of
            // being appended in model order.
            sorter.setSortsOnUpdates(true);
        }

        // Setting the filter on every call makes the sorter evaluate all rows again against the
        // current search text and category.
        sorter.setRowFilter(_rowfilter);
        this._nodeTable.setRowSorter(sorter);
    }

    private void initComboBox() {
        // The combo holds WorkflowFilterType values directly, so the selected item can be cast
        // back without any lookup.
        this.jWorkflowComboBox.setModel(new DefaultComboBoxModel<>(WorkflowFilterType.values()));
        jWorkflowComboBox.setSelectedItem(this._currentWorkflowFilterType);
        jWorkflowComboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The identity check skips a reload when the user picks the value that is
                    // already active.
                    if (_currentWorkflowFilterType != jWorkflowComboBox.getSelectedItem()) {
                        _currentWorkflowFilterType = (WorkflowFilterType)jWorkflowComboBox.getSelectedItem();
                        loadTable();
                    }
                }
            });
    }

    /**
     * A new worker is created for every load, so each combo change starts a separate background
     * load of the same table model.
     */
    private void loadTable() {
        LoadUI _loadUITask;
        _loadUITask = new LoadUI();
        _loadUITask.start();
    }

    /**
     * Applies the selected node to the current node.
     * @return true if the selection was accepted.
     */
    public boolean doWork() {

        // Returning false leaves the dialog open after the error message, so the user can pick a
        // row.
        if (this._nodeTable.getSelectedRowsInModel().length == 0) {
            MessageDialog.error(Ide.getMainWindow(), TextDialogLrb.get("SELECT_NODE_ERR_NO_NODE_SELECTED"), DialogsLrb.get("ERROR_TITLE"),
                                null);
            return false;
        }

        // The selected row index is already in model terms when the model is read. The same
        // rowIndex is then used for both the node object and the reference details.
        int rowIndex = this._nodeTable.getSelectedRowInModel();
        // Row details carry the status and the project, workflow and node names and ids used by
        // the checks and by setReferenceNode.
        BuildTextRowDetail buildTextRowDetail = ((SelectNodeTableModel)this._nodeTable.getModel()).getSelectedReferenceObject(rowIndex);

        // All ready, failed and invalid nodes have no data related to a build text node
        if (buildTextRowDetail.getStatus() == NodeStatusType.FAILURE ||
            buildTextRowDetail.getStatus() == NodeStatusType.INVALID ||
            buildTextRowDetail.getStatus() == NodeStatusType.READY) {
            MessageDialog.error(Ide.getMainWindow(), TextDialogLrb.get("SELECT_NODE_ERR_ONLY_COMPLETED_NODES"), DialogsLrb.get("ERROR_TITLE"),
                                null);
            return false;
        } else {
            // Set selected node contents to the current node
            if (_currentWorkflowFilterType == WorkflowFilterType.CURRENT_WORKFLOW ||
                _tableModel.isCurrrentWorkflow(buildTextRowDetail.getWorkflowId())) {
                BuildTextNodeType buildTextNode =
                    ((SelectNodeTableModel)this._nodeTable.getModel()).getSelectedRowNodeObject(rowIndex);
                copyTextNodeAttrs(buildTextNode);
                // Repeats the same model lookup as buildTextRowDetail, with the same row index.
                setReferenceNode(((SelectNodeTableModel)this._nodeTable.getModel()).getSelectedReferenceObject(rowIndex));
            } else {
                // Nodes from other workflows are fetched with a progress dialog; start(true)
                // returns once LoadNode has finished or been cancelled.
                if (_currentWorkflowFilterType == WorkflowFilterType.ALL_WORKFLOWS) {
                    LoadNode _loadNode = new LoadNode(buildTextRowDetail);
                    _loadNode.setTitle(TextDialogLrb.get("RETRIEVING_NODE_CONTENTS_TITLE"));
                    _loadNode.setMessage(TextDialogLrb.get("RETRIEVING_NODE_CONTENTS_MESSAGE"));
                    try {
                        _loadNode.start(true);
                    } catch (Exception ex) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("ERROR_TITLE"),
                                                            DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"), null);
                    }
                    // Cancellation is checked before success, so a cancelled fetch returns quietly
                    // without an error dialog.
                    if (_loadNode.isCanceled()) {
                        return false;
                    }

                    if (!_loadNode.isSuccessful()) {
                        if (_loadNode.getException() != null) {
                            // Show error message.
                            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _loadNode.getException(),
                                                                DialogsLrb.get("ERROR_TITLE"),
                                                                DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"),
                                                                null);
                        }
                        return false;
                    } else {
                        BuildTextNodeType buildTextNode = _loadNode.getBuildTextNodeType();
                        copyTextNodeAttrs(buildTextNode);
                        setReferenceNode(((SelectNodeTableModel)this._nodeTable.getModel()).getSelectedReferenceObject(rowIndex));
                    }
                }
            }
            return true;
        }
    }

    private BuildTextNodeType getBuildTextNodeFromServer() {
        return null;
    }

    /**
     * Copies the text settings of the given build text node into the current node.
     * @param buildNode source build text node
     */
    private void copyTextNodeAttrs(BuildTextNodeType buildNode) {
        // Writes into _nodeType, which both constructors set from the current node.
        BuildTextNodeRefType newBuildNode = _nodeType;

        // copy Case identifiers
        newBuildNode.getCaseAttributes().getAttribute().clear();
        // Clearing the list first replaces it instead of adding to it. For example, three existing
        // case attributes and two in the source leave exactly two copies.
        for (int i = 0; i < buildNode.getCaseAttributes().getAttribute().size(); i++) {
            AttributeType attribute =
                (AttributeType)MetaDataHelper.copyMetadataObject(buildNode.getCaseAttributes().getAttribute().get(i));
            newBuildNode.getCaseAttributes().getAttribute().add(attribute);
        }

        // Stoplists get the same treatment: cleared, then refilled with copies of the source's
        // entries.
        newBuildNode.getStoplists().getStoplist().clear();
        for (int i = 0; i < buildNode.getStoplists().getStoplist().size(); i++) {
            StoplistType stoplist =
                (StoplistType)MetaDataHelper.copyMetadataObject(buildNode.getStoplists().getStoplist().get(i));
            newBuildNode.getStoplists().getStoplist().add(stoplist);
        }

        // Transformation source attributes are replaced entry by entry, as above; all three lists
        // must be non-null on both nodes.
        newBuildNode.getTransformationSourceAttributes().getTransformationSourceAttributeType().clear();
        for (int i = 0; i < buildNode.getTransformationSourceAttributes().getTransformationSourceAttributeType().size();
             i++) {
            TransformationSourceAttribute tranSourceAttr =
                (TransformationSourceAttribute)MetaDataHelper.copyMetadataObject(buildNode.getTransformationSourceAttributes().getTransformationSourceAttributeType().get(i));
            newBuildNode.getTransformationSourceAttributes().getTransformationSourceAttributeType().add(tranSourceAttr);
        }

        // Transformation attributes
        newBuildNode.getTransformedAttributes().getMapTextTransformedSource().clear();
        // The map is cleared on the old transformed-attributes object, then that whole object is
        // replaced by a copy of the source's.
        newBuildNode.setTransformedAttributes((TransformedAttributesType)MetaDataHelper.copyMetadataObject(buildNode.getTransformedAttributes()));

    }

    /**
     * Stores a reference to the selected node and marks the current node complete.
     * @param buildTextRowDetail selected row
     */
    private void setReferenceNode(BuildTextRowDetail buildTextRowDetail) {
        // Writes into the same _nodeType that copyTextNodeAttrs filled, so both steps change one
        // node.
        BuildTextNodeRefType buildNode = _nodeType;
        NodeReference nodeRef = buildNode.getNodeReference();
        // An existing reference object is reused and overwritten; a new one is created only when
        // none is set.
        if (nodeRef == null) {
            nodeRef = new NodeReference();
        }
        // Ids are converted through longValue into BigInteger, so a node id of 42 is stored as
        // BigInteger 42.
        nodeRef.setNodeId(BigInteger.valueOf(buildTextRowDetail.getNodeId().longValue()));
        nodeRef.setNodeName(buildTextRowDetail.getNodeName());
        nodeRef.setProjectId(BigInteger.valueOf(buildTextRowDetail.getProjectId().longValue()));
        nodeRef.setProjectName(buildTextRowDetail.getProjectName());
        nodeRef.setWorkflowId(BigInteger.valueOf(buildTextRowDetail.getWorkflowId().longValue()));
        nodeRef.setWorkflowName(buildTextRowDetail.getWorkflowName());
        buildNode.setNodeReference(nodeRef);
        // Marking the node COMPLETE follows from copying the selected node's already-built text
        // settings.
        buildNode.setStatus(NodeStatusType.COMPLETE);
    }

    /**
     * Asynchronous UI worker for loading table model.
     */
    private class LoadUI extends SwingWorker {

        /**
         * construct sets these and finished reads them, so the outcome of the load passes from one
         * method to the other.
         */
        private Exception _ex = null;
        private boolean _success = false;

        public LoadUI() {
        }

        /**
         * Load model.
         */
        public Object construct() {
            // Loads the rows for the filter type current at the time this runs; any exception is
            // kept, not thrown.
            try {
                _tableModel.load(_currentWorkflowFilterType);
                _success = true;
            } catch (Exception ex) {
                // Keep exception to report in finished()
                _ex = ex;
                _success = false;

            }
            return null;
        }

        /**
         * Configure table, or report a load failure.
         */
        public void finished() {
            // On success, only the selection mode is set again. On failure, the stored exception
            // is shown, and a second catch reports any error raised while doing either.
            try {
                if (_success && _ex == null) {
                    setupTable();
                } else {
                    // Show error message.
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, DialogsLrb.get("ERROR_TITLE"),
                                                        DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"), null);
                }
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"),
                                                    DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"), null);
            }
        }

    }

    /**
     * Fetches one build text node from the server for a row outside the current workflow. doWork
     * in the panel reads its cancel flag, success flag, exception and node after the progress run
     * ends.
     */
    private class LoadNode extends ProgressRunnable {

        private boolean _canceled = false;
        private Exception _ex = null;
        /**
         * Boxed, but only ever given true or false, so unboxing it in the panel's doWork cannot
         * fail on null.
         */
        private Boolean _success = false;
        private BuildTextRowDetail _row;
        /**
         * Build text node from server
         */
        private BuildTextNodeType _node = null;

        public LoadNode(BuildTextRowDetail row) {
            this._row = row;
        }

        public BuildTextNodeType getBuildTextNodeType() {
            return this._node;
        }

        public Boolean isSuccessful() {
            return this._success;
        }

        /**
         * Success requires a BuildTextNodeType; any other object or null from the server leaves
         * _node null and _success false without setting _ex.
         */
        @Override
        public Object doWork() {

            try {
                Object obj;
                obj = SelectNodeTableModel.loadNodeFromServer(this._row, _context);
                this._node = obj instanceof BuildTextNodeType ? (BuildTextNodeType)obj : null;
                _success = (this._node == null) ? false : true;
            } catch (Exception ex) {
                // Keep exception for the caller
                _ex = ex;
                _success = false;
            }
            return this._node;
        }

        /**
         * No result handling is done here; the panel reads the outcome through the getters
         * instead.
         */
        protected void finish(Object object) {
            if (_canceled)
                return;
        }

        public Exception getException() {
            return _ex;
        }

        /**
         * Sets the flag after the base cancel so the panel's isCanceled check sees it once start
         * returns.
         */
        @Override
        protected void doCancel() {
            super.doCancel();
            _canceled = true;
        }

        public boolean isCanceled() {
            return _canceled;
        }
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ComponentWithTitlebar<JComponent> jAvailableNodesComponent;
    /**
     * Declared raw; it holds WorkflowFilterType values, installed by initComboBox.
     */
    private JComboBox jWorkflowComboBox;
    private JLabel jWorkflowComboLabel;
    // End of variables declaration//GEN-END:variables

}
