/*
 * Shows a column filter node's attributes in a table and lets the user switch each attribute's
 * output flag between "Yes" and "No", apply hint-based recommendations to selected rows, and, in
 * extended mode, view rank, importance and data-quality percentages. The constructors choose among
 * three modes: embedded in the property inspector (property model, no dialog), a dialog bound to a
 * property model, or a dialog bound to a node with an optional parent panel. init works on deep
 * copies of the node's attributes and settings, or shares a parent panel's objects, so edits stay
 * local until doWork commits them through an undoable transaction or hands them to the parent.
 * Extended mode first shows an empty table, then a SwingWorker loads the node results off the
 * event thread and swaps in a model with statistics. The Output cell is an icon in the view but a
 * "Yes", "No" or "System" string in the data.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.HistogramBarRenderer;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowPIComponent;
import oracle.dmt.dataminer.workflow.inspect.columnFilter.ColumnFilterNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.columnFilter.ColumnFilterPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.columnFilter.WorkflowColumnFilterNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.ColumnFilterNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterSettingsType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.nulls.NullIcon;
import oracle.ide.util.SwingWorker;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * ColumnFilter output columns panel (implementation of AbstractDialogPanel)
 */
public class OutputColumnPanel extends AbstractDialogPanel {

    // set at construction time
    private OutputColumnPanel        _parent;
    /**
     * Together with _propertyModel this decides the mode: a model without a dialog is inspector
     * mode, and a model with a dialog is inspector-dialog mode.
     */
    private JEWTDialog               _parentDlg;
    /**
     * Set by init from the constructor's model and replaced by updatePI; it is null when the panel
     * was built from a node, which makes isPIMode and isPIDialogMode both false.
     */
    private WorkflowColumnFilterNodePropertyProxyModel _propertyModel;

    /**
     * Current table model, replaced wholesale by refreshUI and by LoadUI.finished rather than
     * edited in place; in extended mode it is an AttrsTableModelEx.
     */
    private AttrsTableModel          _models;
    private NiceTableWithToolbar     _tableWithToolbar;

    /**
     * Icons are static, so every panel instance shares them; initRes loads these first four only
     * while they are still null but reassigns the others on each call.
     */
    private static Icon              _ready_icon;
    private static Icon              _built_icon;
    /**
     * Blank icon sized like the built icon, used as a placeholder so rows with and without a hint
     * icon line up.
     */
    private static NullIcon          _nullIcon;
    private static Icon              _error_icon;

    private static Icon              _valid_icon;
    private static Icon              _invalid_icon;
    
    private static Icon              _editIcon;
    private static Icon              _applyIcon;

    private static Icon              _out_icon;
    private static Icon              _ignore_icon;
    private static Icon              _unknown_icon;
    
    private static Icon              _info_icon;
    private static Icon              _warning_icon;

    /**
     * Created only by initUI, so it stays null in extended mode; enableControls checks for null
     * before touching it.
     */
    private JButton                  _editBtn;
    private JButton                  _applyBtn;
    
    // holds the node data
    private ColumnFilterAttributeType        _columnFilterAttribute;
    /**
     * Working copies that the table edits; updateNode hands them to the node, or doWork hands them
     * to the parent panel.
     */
    private ColumnFilterSettingsType         _columnFilterSettings;
    /**
     * Name of the attribute-importance output table, carried along with the settings so it is
     * committed together with them.
     */
    private String                           _generatedAITableName;
    
    //used to determin the state of the DQ and AI checks on the UI.
    private boolean _DQResultGen = false;
    /**
     * True only when the node is not new and already names a data-quality (or
     * attribute-importance) output; computed in initUIEx and used to enable and pre-select the two
     * show checkboxes.
     */
    private boolean _AIResultGen = false;

    // Columns in extended mode to be hidden/unhidden
    // when Atrribute Importance and Data Quality check boxes are clicked.
    private TableColumn _rankTableColumn;
    /**
     * References kept after removeColumn takes these columns out of the view, so the show
     * checkboxes can add the same column objects back later.
     */
    private TableColumn _importanceTableColumn;
    private TableColumn _nullPercentTableColumn;
    private TableColumn _uniquePercentTableColumn;
    private TableColumn _constantPercentTableColumn;

    /**
     * True for the property-model dialog constructor, and for the node constructor only when a
     * parent panel is given; it selects initUIEx over initUI.
     */
    private boolean                     _expandedDialog;
    /**
     * Set by any output edit or apply, cleared by init and updatePI; doWork commits nothing while
     * it is false.
     */
    private boolean                     _dirty; // keeps track of changes made to the attributes

    /*
     * Hint text shown for an ignored attribute that has no reason hint
     * (the attribute is marked as "probably OK").
     */
    private String  ATTRIBUTE_MAYBE_GOOD = DialogsLrb.get("COLUMN_FILTER_GOOD_ATTRIBUTE_INFO");

    // Column header texts in non-extended mode
    private String[] _columnNames   = { 
        DialogsLrb.get("COLUMN_FILTER_COLUMN_ATTRIBUTE"),          DialogsLrb.get("COLUMN_FILTER_COLUMN_DATA_TYPE"),
        DialogsLrb.get("COLUMN_FILTER_COLUMN_OUTPUT"),             DialogsLrb.get("COLUMN_FILTER_COLUMN_HINTS") };

    /**
     * Column names handed to the table as its filter columns; the Output column is left out
     * because its cells are icons rather than text.
     */
    private String[] _columnFilters = { 
        DialogsLrb.get("COLUMN_FILTER_COLUMN_ATTRIBUTE"),          DialogsLrb.get("COLUMN_FILTER_COLUMN_DATA_TYPE"),
        DialogsLrb.get("COLUMN_FILTER_COLUMN_HINTS") };

    // Column header texts in extended mode
    private String[] _columnNamesEx = {
        DialogsLrb.get("COLUMN_FILTER_COLUMN_ATTRIBUTE"),          DialogsLrb.get("COLUMN_FILTER_COLUMN_DATA_TYPE"),
        DialogsLrb.get("COLUMN_FILTER_COLUMN_OUTPUT"),
        DialogsLrb.get("COLUMN_FILTER_COLUMN_RANK"),               DialogsLrb.get("COLUMN_FILTER_COLUMN_IMPORTANCE"),
        DialogsLrb.get("COLUMN_FILTER_COLUMN_NULL_PERCENT"),       DialogsLrb.get("COLUMN_FILTER_COLUMN_UNIQUE_PERCENT"),
        DialogsLrb.get("COLUMN_FILTER_COLUMN_CONSTANT_PERCENT"),   DialogsLrb.get("COLUMN_FILTER_COLUMN_HINTS") };

    /**
     * Extended-mode filter columns, again without Output.
     */
    private String[] _columnFiltersEx = {
        DialogsLrb.get("COLUMN_FILTER_COLUMN_ATTRIBUTE"),          DialogsLrb.get("COLUMN_FILTER_COLUMN_DATA_TYPE"),
        DialogsLrb.get("COLUMN_FILTER_COLUMN_RANK"),               DialogsLrb.get("COLUMN_FILTER_COLUMN_IMPORTANCE"),
        DialogsLrb.get("COLUMN_FILTER_COLUMN_NULL_PERCENT"),       DialogsLrb.get("COLUMN_FILTER_COLUMN_UNIQUE_PERCENT"),
        DialogsLrb.get("COLUMN_FILTER_COLUMN_CONSTANT_PERCENT"),   DialogsLrb.get("COLUMN_FILTER_COLUMN_HINTS") };

    // Column widths in non-extended mode
    private int[]   _columnWidths   = { 180, 80, 60, 200 };
    // Column widths in extended mode
    private int[]   _columnWidthsEx = { 180, 80, 60, 50, 80, 60, 80, 90, 200 };

    /**
     * Model column indexes for non-extended mode; they are also view positions when no column has
     * been hidden or moved.
     */
    private static final int ATTRIBUTE       = 0;
    private static final int DATA_TYPE       = 1;
    private static final int OUTPUT          = 2;
    private static final int REASON_HINT     = 3;  // hint and marker
    /**
     * Number of columns the base model reports, and so the upper bound checked in setValueAt.
     */
    private static final int COLUMN_COUNT    = 4;

    // Extended mode column indexes
    private static final int RANK            = 3;
    /**
     * Extended-mode indexes overlap the base ones: RANK reuses 3, which is REASON_HINT in the base
     * model, so the extended model maps REASON_HINT_EX back to REASON_HINT when it delegates to
     * the base model.
     */
    private static final int IMPORTANCE      = 4;
    private static final int NULLS_PERCENT   = 5;
    private static final int UNIQUE_PERCENT  = 6;
    private static final int CONSTANT_PERCENT= 7;
    private static final int REASON_HINT_EX  = 8;
    private static final int COLUMN_COUNT_EX = 9;
    
    /**
     * A pseudo column that is never shown; NameCellRenderer asks the model for it to get the
     * attribute status, and setValueAt rejects it through its column-count assertion, since 99
     * exceeds both 4 and 9.
     */
    private static final int ATTR_STATUS     = 99; // outside column bounds

    /**
     * Created in initComponents, which must run before initRes and before initUI or initUIEx
     * because all three read these components.
     */
    private ComponentWithTitlebar<JComponent>           columnComponentWithTitlebar;
    private JButton                                     jSettingsButton;
    private JCheckBox                                   jShowAICheckBox;
    private JCheckBox                                   jShowDQCheckBox;

    /*
     * for opening extended WF dialog
     */
    public OutputColumnPanel( JEWTDialog dlg, Context ctxt, ColumnFilterNode node, PropertyModel propertyModel ) {
        // The context and node given to super are replaced right away by the ones taken from the
        // property model, so the model's current selection wins over the arguments.
        super(ctxt, node);
        _parentDlg = dlg;
        assert propertyModel != null : "PropertyModel for ColumnFilter node is null.";
        _context = getContext(propertyModel);
        _data = getTargetNode(propertyModel);
        
        setMinimumSize(new Dimension(200, 400));
        // This constructor always produces the extended table and the inspector-dialog mode,
        // because a dialog and a property model are both present.
        _expandedDialog = true;
        this.init((ColumnFilterNode)_data, propertyModel);
    }

    /*
     * for opening a panel on the data of a parent panel (extended if a parent is given)
     */
    public OutputColumnPanel( JEWTDialog dlg, Context ctxt, ColumnFilterNode node, OutputColumnPanel parent) {
        // The assertions take effect only when the JVM runs with assertions enabled; otherwise a
        // null node fails later in init.
        super(ctxt, node);
        _parentDlg = dlg;
        assert ctxt != null : "Context must not be null.";
        assert node != null : "ColumnFilter node must not be null.";
        assert node instanceof ColumnFilterNode : "Must be an instance of ColumnFilter node.";

        _parent = parent;
        // Without a parent this constructor gives a plain, non-extended dialog that works on its
        // own copy of the node data.
        _expandedDialog = (_parent!=null);
        // Passing no property model makes isPIMode and isPIDialogMode both false, so doWork either
        // writes to the parent or calls updateNode directly.
        this.init(node, null);
    }

    /*
     * for use in the property inspector
     */
    public OutputColumnPanel(PropertyModel propertyModel) {
        // Nothing is passed to super; the context and node come from the property model instead.
        super(null, null);
        assert propertyModel != null : "PropertyModel for ColumnFilter node is null.";

        _context = getContext(propertyModel);
        _data = getTargetNode(propertyModel);

        // The inspector always uses the compact four-column table.
        _expandedDialog = false;
        this.init((ColumnFilterNode)_data, propertyModel);
    }

    /**
     * In inspector mode every edit is sent to the node at once, through updateNode or the property
     * model, so doWork has nothing left to commit.
     */
    private boolean isPIMode() {
        if((_propertyModel!=null) && (_parentDlg==null)) {
            return true;
        }
        else {
            return false;
        }
    }
    private boolean isPIDialogMode() {
        if((_propertyModel!=null) && (_parentDlg!=null)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Builds the whole panel: it picks the data source, creates the components, loads the resource
     * texts and icons, then builds the table in the chosen mode, in that order because each step
     * uses what the earlier ones created.
     */
    private void init(ColumnFilterNode node, PropertyModel propertyModel) {
        // A null model passes the cast; any other model type throws ClassCastException.
        _propertyModel = (WorkflowColumnFilterNodePropertyProxyModel)propertyModel;
        _dirty = false;
        
        // without a parent panel, take the data from the node; otherwise share the parent's data
        if (_parent == null) {
            // Deep copies mean a cancelled dialog leaves the node untouched; only doWork or an
            // inspector-mode edit writes the copies back.
            ColumnFilterNodeType data = (ColumnFilterNodeType)node.getData();
            // need to deep copy the data model so that node property dialogs can 
            // be cancelled and changes not committed to the node.
            _columnFilterAttribute = (ColumnFilterAttributeType) MetaDataHelper.copyMetadataObject( data.getColumnFilterAttributes() );
            _columnFilterSettings = (ColumnFilterSettingsType)MetaDataHelper.copyMetadataObject( data.getColumnFilterSettings() );
            _generatedAITableName = data.getColumnFilterResults().getAttrImportanceOutput();
        }
        else {
            // With a parent, the child works on the parent's own attribute and settings objects,
            // so output changes made in the child show up in the parent's data even before doWork
            // runs.
            _columnFilterAttribute = _parent.getColumnFilterAttribute();
            _columnFilterSettings = _parent.getColumnFilterSettings();
            _generatedAITableName = _parent.getAIResultTable();
        }

        this.initComponents();
        this.initRes();
        
        if(_expandedDialog) {
            this.initUIEx();
        }
        else {
            this.initUI();
        }
    }
    
    /**
     * Points an existing inspector panel at a newly selected node instead of building a new panel:
     * it takes fresh copies of that node's data, clears the dirty flag and rebuilds the compact
     * table.
     */
    public void updatePI(PropertyModel propertyModel) {
        WorkflowColumnFilterNodePropertyProxyModel model = (WorkflowColumnFilterNodePropertyProxyModel)propertyModel;

        Context context = model.getSelectionContext();
        // Uses only the first selected element, so the selection context must hold at least one
        // item.
        ColumnFilterNode node = (ColumnFilterNode) ((WorkflowNodeInspectorElement) context.getSelection()[0].getData()).getNode();
        // A null node returns early and keeps the previous node's data and table.
        if (node == null) {
            return;
        }
        _propertyModel = model;
        _context = context;
        _data = node;
        _dirty = false;
        // The attributes, settings and AI table name are all taken from the newly selected node.
        _columnFilterAttribute = (ColumnFilterAttributeType) MetaDataHelper.copyMetadataObject( ((ColumnFilterNodeType)node.getData()).getColumnFilterAttributes() );
        _columnFilterSettings = (ColumnFilterSettingsType) MetaDataHelper.copyMetadataObject( ((ColumnFilterNodeType)node.getData()).getColumnFilterSettings() );
        _generatedAITableName = ((ColumnFilterNodeType)node.getData()).getColumnFilterResults().getAttrImportanceOutput();
        
        this.refreshUI();
    }
    
    /**
     * Get the Context value from the PropertyModel (note that node data are part of the context, not the model)
     */
    private Context getContext(PropertyModel propertyModel) {
        // Returns null for a missing model and for any model type other than the column filter
        // proxy model, so callers get null rather than an exception.
        if(propertyModel==null) {
            return null;
        }
        if(!(propertyModel instanceof WorkflowColumnFilterNodePropertyProxyModel)) {
            return null;
        }
        return ((WorkflowColumnFilterNodePropertyProxyModel)propertyModel).getSelectionContext();
    }
    
    /**
     * Get the data node value from the PropertyModel
     */
    private ColumnFilterNode getTargetNode(PropertyModel propertyModel) {
        // Resolves the node from the first selected inspector element, and returns it only when
        // that node's data is column filter data.
        if(propertyModel==null) {
            return null;
        }
        if(!(propertyModel instanceof WorkflowColumnFilterNodePropertyProxyModel)) {
            return null;
        }
        WorkflowNodeInspectorElement selElem = (WorkflowNodeInspectorElement) ((WorkflowColumnFilterNodePropertyProxyModel)propertyModel).getSelectionContext().getSelection()[0].getData();
        if (selElem.getNode().getData() instanceof ColumnFilterNodeType) {
            return (ColumnFilterNode)selElem.getNode();
        }
        return null;
    }
    
    /**
     * Commits the working copies to the node inside one named CommandProcessor transaction: three
     * ComplexProperty changes (attributes, settings and the importance table name), each holding
     * the node's current value as old data so the undo filter can restore it. After the undo entry
     * is prepared the node is revalidated. On any exception an error dialog is shown and the
     * transaction is aborted; the finally block still calls endTrans after abortTrans, because
     * finally runs even after the return in the catch block.
     */
    private void updateNode() {
        try {
            CommandProcessor.getInstance().beginTrans(DialogsLrb.get("COLUMN_FILTER_NODE_EDIT_TRANSACTION_NAME"));
            ColumnFilterNode node = (ColumnFilterNode)this.getData();
            ColumnFilterNodeType nodeData = (ColumnFilterNodeType)node.getData();

            List<ComplexProperty> changes = new ArrayList<ComplexProperty>();
            // These property name strings identify each change to the undo filter, so they have to
            // stay as they are.
            ComplexProperty cp1 = new ComplexProperty("ColumnFilterAttributes", _columnFilterAttribute);
            cp1.setOldData( nodeData.getColumnFilterAttributes() );
            changes.add(cp1);

            ComplexProperty cp2 = new ComplexProperty("ColumnFilterSettings", _columnFilterSettings);
            cp2.setOldData( nodeData.getColumnFilterSettings() );
            changes.add(cp2);

            ComplexProperty cp3 = new ComplexProperty("AttrImportanceTable", _generatedAITableName);
            cp3.setOldData( nodeData.getColumnFilterResults().getAttrImportanceOutput() );
            changes.add(cp3);

            OdmrSDMUndoFilter undo = (OdmrSDMUndoFilter)getData().getUndoFilter();
            undo.prepareUndoComplexPropertyList(node, this.getContext(), changes);

            // Revalidate node state after a property change.
            node.validate(true);

        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                e, DialogsLrb.get("ERROR_TITLE"), 
                DialogsLrb.get("COLUMN_FILTER_NODE_EDIT_ERROR_MESG"), null);
            // undo all edits
            CommandProcessor.getInstance().abortTrans();
            return;
        } finally {
            CommandProcessor.getInstance().endTrans();
        }
    }

    /**
     * Always returns true. In a child dialog with a parent, the data, settings and table name are
     * handed to the parent, which is marked dirty and refreshed so the parent's own doWork commits
     * them later; otherwise the changes go to the node through updateNode.
     */
    public boolean doWork() {
        boolean isOK = true;
        if( isDirty() && !this.isPIMode()) {
            if(this.isPIDialogMode()) {
                this.updateNode();
            }
            else {
                if(_parent!=null) {
                    _parent.setOutputColumns(_columnFilterAttribute);
                    _parent.setColumnFilterSettings(_columnFilterSettings);
                    _parent.setAIResultTable(_generatedAITableName);
                    _parent.setDirty(true);
                    _parent.refreshUI();
                }
                else {
                    this.updateNode();
                }
            }
        }
        return isOK;
    }

    /**
     * Replaces the placeholder texts set in initComponents with resource texts, keyed by the text
     * each component should show, and loads the icons the renderers and buttons use.
     */
    @Override
    public void initRes() {
        // Resource texts for buttons and checkboxes / radio buttons.
        HashMap makRes = new HashMap();
        makRes.put(DialogsLrb.get("COLUMN_FILTER_COLUMN_SETTINGS"), jSettingsButton);    
        makRes.put(DialogsLrb.get("COLUMN_FILTER_COLUMN_SHOW_DQ"), jShowDQCheckBox);    
        makRes.put(DialogsLrb.get("COLUMN_FILTER_COLUMN_SHOW_AI"), jShowAICheckBox);    
        UIResourceHelper.setComponentText(makRes);

        Class cls = WorkflowPIComponent.class;
        
        if (_ready_icon == null)
            _ready_icon = UIResourceHelper.getImageIcon(cls, PropertyLrb.get("PI_BUILD_GROUP_MODEL_READY_ICON"));
        if (_built_icon == null)
            _built_icon = UIResourceHelper.getImageIcon(cls, PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
        if (_error_icon == null)
            _error_icon = UIResourceHelper.getImageIcon(cls, PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
        // The built icon has to be loaded first, because its width and height size this
        // placeholder.
        if (_nullIcon == null) {
            // size the empty icon like the built icon
            _nullIcon = new NullIcon(_built_icon.getIconWidth(), _built_icon.getIconHeight());
        }
        
        _editIcon = InspectorArb.getIcon(24);
        _applyIcon = UIResourceHelper.getImageIcon(WorkflowUtils.class, PropertyLrb.get("PI_ATTRIBUTES_GROUP_PROP_COMPARE_TESTS"));
        
        Class workEdCls = WorkflowEditor.class;
         _invalid_icon = UIResourceHelper.getImageIcon(workEdCls, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
         _valid_icon = UIResourceHelper.getImageIcon(workEdCls, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));

         _out_icon = UIResourceHelper.getImageIcon(workEdCls, WorkflowEditorLrb.get("FILTER_ATTR_OUTPUT_ICON"));
         _ignore_icon = UIResourceHelper.getImageIcon(workEdCls, WorkflowEditorLrb.get("FILTER_ATTR_IGNORE_ICON"));
         _unknown_icon = UIResourceHelper.getImageIcon(workEdCls, WorkflowEditorLrb.get("FILTER_ATTR_UNKNOWN_ICON"));
        
         _info_icon = UIResourceHelper.getImageIcon(workEdCls, WorkflowEditorLrb.get("FILTER_HINT_WARN_ICON"));
         _warning_icon = UIResourceHelper.getImageIcon(workEdCls, WorkflowEditorLrb.get("FILTER_HINT_WARN_ICON"));
    }

    /**
     * Create UI components for non-extended mode.
     */
    public void initUI() {
        
        HelpUtils.setHelpID(this, "columnfilter_columns");
        
        // Sorts the node's own attribute list in place by name, and the model wraps that same
        // list, so model row indexes and list indexes stay equal; processApply relies on this when
        // it looks attributes up by model row.
        java.util.List m = _columnFilterAttribute.getAttribute();
        Collections.sort(m, new AttributeTypeComparator());

        _models = new AttrsTableModel( m );

        // add edit and apply buttons to the nicetable toolbar
        ControlBar toolbar = new ControlBar();
        _editBtn = new JButton(_editIcon);
        // Starts disabled; enableControls turns it on once the panel knows whether the node is
        // writable and not new.
        _editBtn.setEnabled(false);

        _applyBtn = new JButton(_applyIcon);

        toolbar.add(_editBtn);
        toolbar.add(_applyBtn);

        // add the nicetable
        _tableWithToolbar = new NiceTableWithToolbar( columnComponentWithTitlebar, toolbar, _columnNames, _columnFilters, _models );

        // set the label
        _tableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("COLUMN_FILTER_COLUMN_TABLE_TITLE")));
        
        // add the icons
        _editBtn.setToolTipText(DialogsLrb.get("COLUMN_FILTER_DETAILS"));
        _applyBtn.setToolTipText(DialogsLrb.get("COLUMN_FILTER_APPLY_RECOMM"));
        _editBtn.addActionListener(new ActionListener() {                    
            public void actionPerformed(ActionEvent aev) {
                processEdit();
            }

         });
        _applyBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aev) {
                processApply();
            }
            
         });
        
        // custom renderer for attribute status
        _tableWithToolbar.getNiceTable().getColumnModel()
                         .getColumn(ATTRIBUTE)
                         .setCellRenderer(new NameCellRenderer( _tableWithToolbar));
        
        // custom editor and renderer for binary output editor
        _tableWithToolbar.getNiceTable().getColumnModel()
                         .getColumn(OUTPUT)
                         .setCellEditor(new OutputCellEditor());
        
        // custom renderer for mismatch reason hints
        _tableWithToolbar.getNiceTable().getColumnModel()
                         .getColumn(REASON_HINT)
                         .setCellRenderer(new HintCellRenderer( _tableWithToolbar ) );

        // set column sizes and configure other properties of the table
        _tableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _tableWithToolbar.getNiceTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _tableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
        _tableWithToolbar.getNiceTable().setShowToolTips(true);
        _tableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
        _tableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
        
        // Widths are applied by position, so the width array must not be longer than the number of
        // columns the table has at this point.
        int i = 0;
        for( int width: _columnWidths )
            _tableWithToolbar.getNiceTable( ).getColumnModel( ).getColumn( i++ ).setPreferredWidth( width );
        
        // listeners for buttons and table selections
        _tableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            
            /**
             * Respond to selections in the model table.  For example, enable
             * buttons which should not be enabled if the selection is empty.
             */        
            public void valueChanged(ListSelectionEvent le) {
                // The cast assumes the table keeps a DefaultListSelectionModel; skipping events
                // that are still adjusting means enableControls runs once a drag selection is
                // finished rather than on every intermediate step.
                DefaultListSelectionModel dlsm =
                    (DefaultListSelectionModel)le.getSource();
                if (dlsm != null && dlsm.getValueIsAdjusting()) { return; }
                
                handleModelSelectionChanged();
            }
         });

        enableControls();
    }

    /**
     * Create UI components for extended mode.
     */
    public void initUIEx() {

        // Builds the nine-column table in extended mode, hides the statistics columns whose
        // results do not exist, then starts the background load that fills the table.
        HelpUtils.setHelpID(this, "columnfilter_columns_ex");
        
        // Create empty model for initial table build
        _models = new AttrsTableModelEx( );

        // add apply button to the nicetable toolbar
        ControlBar toolbar = new ControlBar();

        // Extended mode has only the apply button; no edit button is created.
        _applyBtn = new JButton(_applyIcon);
        toolbar.add(_applyBtn);

        // add the nicetable
        _tableWithToolbar = new NiceTableWithToolbar( columnComponentWithTitlebar, toolbar, _columnNamesEx, _columnFiltersEx, _models );

        // set the label
        _tableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("COLUMN_FILTER_COLUMN_TABLE_TITLE")));
        
        // add the icons
        _applyBtn.setToolTipText(DialogsLrb.get("COLUMN_FILTER_APPLY_RECOMM"));
        _applyBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aev) {
                processApply();
            }
         });
        
        // custom renderer for attribute status
        _tableWithToolbar.getNiceTable().getColumnModel()
                         .getColumn(ATTRIBUTE)
                         .setCellRenderer(new NameCellRenderer( _tableWithToolbar ) );
        
        // custom editor and renderer for binary output editor
        _tableWithToolbar.getNiceTable().getColumnModel()
                         .getColumn(OUTPUT)
                         .setCellEditor(new OutputCellEditor());
        
        // custom renderer for rank
        _rankTableColumn = _tableWithToolbar.getNiceTable().getColumnModel().getColumn(RANK);
        _rankTableColumn.setCellRenderer(new NumberCellRenderer());
        
        // custom renderer for importance
        _importanceTableColumn = _tableWithToolbar.getNiceTable().getColumnModel().getColumn(IMPORTANCE);
        // Percentage precision comes from the model viewer preferences, so these columns show the
        // same number of decimals as the model viewers do.
        ModelViewerPreferenceSettings prefs =
            ModelViewerPreferenceSettings.getInstance(Preferences.getPreferences());

        NumberFormat histFmt =
            NumericFormat.getInstance(true, prefs.getPercentagePrecisionLevel(),
                                      0,
                                      0);
        histFmt.setMaximumFractionDigits(prefs.getPercentagePrecisionLevel());
        // At least one integer digit keeps the leading zero, so a value such as 0.5 does not show
        // as .5.
        histFmt.setMinimumIntegerDigits(1);
        // The importance bars get a bound of 1, while the three percentage columns below get a
        // bound of 100.
        _importanceTableColumn.setCellRenderer(new HistogramBarRenderer(1L, true, histFmt));
        
        // custom renderer for null percent
        _nullPercentTableColumn = _tableWithToolbar.getNiceTable().getColumnModel().getColumn(NULLS_PERCENT);
        _nullPercentTableColumn.setCellRenderer(new HistogramBarRenderer(100L, true, histFmt));

        // custom renderer for unique percent
        _uniquePercentTableColumn = _tableWithToolbar.getNiceTable().getColumnModel().getColumn(UNIQUE_PERCENT);
        _uniquePercentTableColumn.setCellRenderer(new HistogramBarRenderer(100L, true, histFmt));

        // custom renderer for constant percent
        _constantPercentTableColumn = _tableWithToolbar.getNiceTable().getColumnModel().getColumn(CONSTANT_PERCENT);
        _constantPercentTableColumn.setCellRenderer(new HistogramBarRenderer(100L, true, histFmt));
        
        // custom renderer for mismatch reason hints
        _tableWithToolbar.getNiceTable().getColumnModel()
                         .getColumn(REASON_HINT_EX).setCellRenderer(new HintCellRenderer( _tableWithToolbar ) );

        // set column sizes and configure other properties of the table
        _tableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _tableWithToolbar.getNiceTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _tableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
        _tableWithToolbar.getNiceTable().setShowToolTips(true);
        _tableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
        _tableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
        
        int i = 0;
        for( int width: _columnWidthsEx )
            _tableWithToolbar.getNiceTable( ).getColumnModel( ).getColumn( i++ ).setPreferredWidth( width );
        
        _tableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            
            /**
             * Respond to selections in the model table.  For example, enable
             * buttons which should not be enabled if the selection is empty.
             */        
            public void valueChanged(ListSelectionEvent le) {
                DefaultListSelectionModel dlsm =
                    (DefaultListSelectionModel)le.getSource();
                if (dlsm != null && dlsm.getValueIsAdjusting()) { return; }
                
                handleModelSelectionChanged();
            }
         });

        _DQResultGen = false;
        _AIResultGen = false;
        ColumnFilterNode node = (ColumnFilterNode)this.getData();
        ColumnFilterNodeType nodeData = (ColumnFilterNodeType)node.getData( );
        // Results count as present only if the node is not new and has an output name; a new node
        // therefore starts with both checkboxes cleared and disabled.
        _AIResultGen = (nodeData.getColumnFilterResults().getAttrImportanceOutput() != null) && !(node.isNew());
        _DQResultGen = (nodeData.getColumnFilterResults().getDataQualityOutput() != null) && !(node.isNew());
        jShowAICheckBox.setSelected(_AIResultGen);
        jShowAICheckBox.setEnabled(_AIResultGen);
        if (!_AIResultGen) {
            // removeColumn takes the columns out of the view only; the model still reports all
            // nine, and the saved TableColumn objects let the checkbox handlers add them back.
            _tableWithToolbar.getNiceTable().removeColumn(_rankTableColumn);
            _tableWithToolbar.getNiceTable().removeColumn(_importanceTableColumn);
        }
        jShowDQCheckBox.setSelected(_DQResultGen);
        jShowDQCheckBox.setEnabled(_DQResultGen);
        if (!_DQResultGen) {
            _tableWithToolbar.getNiceTable().removeColumn(_nullPercentTableColumn);
            _tableWithToolbar.getNiceTable().removeColumn(_uniquePercentTableColumn);
            _tableWithToolbar.getNiceTable().removeColumn(_constantPercentTableColumn);
        }

        // Load the DQ and AI results
        new LoadUI().start();
    }

    /**
     * These getters let a child panel opened with this panel as parent share its working data
     * instead of copying the node's.
     */
    public ColumnFilterAttributeType getColumnFilterAttribute() {
        return _columnFilterAttribute;
    }
    
    public ColumnFilterSettingsType getColumnFilterSettings() {
        return _columnFilterSettings;
    }
    
    /**
     * Has the user made changes on the panel?
     */
    public boolean isDirty() {
        // Read by doWork; a child panel sets this on its parent so the parent commits the changes
        // it received.
        return _dirty;
    }
    
    public void setDirty (boolean dirty) {
        _dirty = dirty;
    }    
    
    /**
     * Set the _columnFilterAttribute from which the Table Models are created.
     * @param ca
     */
    public void setOutputColumns(ColumnFilterAttributeType ca) {
        // Only replaces the reference; a later refreshUI is needed before the table shows the new
        // list.
        _columnFilterAttribute = ca;
    }
    
    /**
     * Set the _ColumnFilterSettings from Settings Dialog.
     * @param cs
     */
    public void setColumnFilterSettings(ColumnFilterSettingsType cs) {
        _columnFilterSettings = cs;
    }
    
    /**
     * Set the name of the generated AI result table.
     * @param tblName
     */
    public void setAIResultTable(String tblName) {
        _generatedAITableName=tblName;
    }
    
    /**
     * Return the name of the generated AI result table
     * @return tblName
     */
    public String getAIResultTable() {
        return _generatedAITableName;
    }

   /**
     * Worker thread for loading the node results.  The
     * extended filter table will display fetched data asynchronously.
     *
     */
    private class LoadUI extends SwingWorker {

        /**
         * Written by construct on the worker thread and read by finished on the event thread; a
         * failure leaves _success false and keeps the exception for the error dialog.
         */
        Exception         _ex      = null;
        boolean           _success = false;

        /**
         * Load the node results in the background (but do not reset the
         * table here -- we do this on the EDT in "finished")
         * @return null
         */
        public Object construct() {

             // Loading happens off the event thread; any exception is caught and kept so that
             // finished can report it, since nothing thrown here would reach the user.
             try {
                 ((ColumnFilterNode)getData()).loadResults( );
                 _success = true;
             } catch (Exception e) {
                 _ex = e;
                 _success = false;
             }

             return null;
        }

        /**
         * Reset the table components to reflect the loaded results (or
         * show the exception if loading failed).    This
         * method is always called on the EDT
         */
        public void finished() {

            // Runs on the event thread: on success it sorts the attributes again and installs a
            // statistics-aware model, otherwise it shows the loading error; either way the
            // controls are re-enabled. Any exception while rebuilding is also shown in a dialog
            // rather than passed up.
            try {

                if ( _success && _ex == null ) {
                    java.util.List m = _columnFilterAttribute.getAttribute();
                    Collections.sort(m, new AttributeTypeComparator());
                    ColumnFilterNode node = (ColumnFilterNode)getData();
                    // The model's statistics cells read the node's lookup map, which is filled by
                    // the loadResults call in construct.
                    _models = new AttrsTableModelEx(m, node.getStatisticLookupMap());
                    _tableWithToolbar.resetNiceTableModel( _models );
                } else {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                        _ex, DialogsLrb.get("ERROR_TITLE"), 
                        DialogsLrb.get("COLUMN_FILTER_NODE_EDIT_ERROR_MESG"), null);
                }

                enableControls();
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                    e, DialogsLrb.get("ERROR_TITLE"), 
                    DialogsLrb.get("COLUMN_FILTER_NODE_EDIT_ERROR_MESG"), null);
            }
        }
    }

    /**
     * Recreate the models and rebuild the table with new data
     */
    public void refreshUI() {
        // Always builds a compact AttrsTableModel from the current attribute list, sorted by name,
        // and installs it; used after updatePI and after a child dialog writes data back.
        java.util.List m = _columnFilterAttribute.getAttribute();
        Collections.sort(m, new AttributeTypeComparator());

        _models = new AttrsTableModel( m );

        _tableWithToolbar.resetNiceTableModel( _models );

        enableControls();
      }

    /**
     * The settings button shows only when no property model is attached; the AI and DQ checkboxes
     * are hidden outside extended mode. Edit needs a writable node that is not new, and apply also
     * needs at least one selected row; for example, with three rows selected on a read-only
     * workflow both stay disabled.
     */
    private void enableControls() {
        jSettingsButton.setVisible(!this.isPIMode() && !this.isPIDialogMode());
        if (!_expandedDialog) {
            jShowAICheckBox.setVisible(false);
            jShowDQCheckBox.setVisible(false);
        }

        // read only attribute e.g. RO WF.
        ColumnFilterNode node = (ColumnFilterNode)this.getData();
        boolean isWritable = isWritable( );
        if (_editBtn != null) {
            _editBtn.setEnabled(isWritable && !node.isNew());
        }
        int selectedRows = _tableWithToolbar.getNiceTable().getSelectedRowCount();
        _applyBtn.setEnabled(isWritable && (selectedRows>0) && !node.isNew());
        
    }

    /**
     * Open the details dialog for the node's output columns.
     */
    private void processEdit() {
        // Opens the details dialog; in inspector mode it is given the property model, otherwise
        // this panel, so the dialog can hand its results back through doWork on this panel.
        OutputColumnDialog dlg = new OutputColumnDialog();
        
        if(this.isPIMode()) {
            dlg.invoke(_context, (ColumnFilterNode)_data, _propertyModel);
        }
        else {
            dlg.invoke(_context, (ColumnFilterNode)_data, this);
        }
    }

    /**
     * Change the output flag for selected items to match the presumed good
     * value i.e. if the reason hint is set then output should be reset.
     * If the reason hint is not set then output of False is bad.
     */
    private void processApply() {
        
        // Selected rows are model indexes, which match indexes in the sorted attribute list
        // because the model wraps that same list.
        int selectedRows[] = _tableWithToolbar.getSelectedRowsInModel();

        if (selectedRows.length == 0) return;

        for(int i =0; i < selectedRows.length; i++) {
            int index = selectedRows[i];
            
            ColumnFilterNode node = (ColumnFilterNode)this.getData();
            ColumnFilterAttributeType.Attribute attribute = (ColumnFilterAttributeType.Attribute)_columnFilterAttribute.getAttribute().get(index);
            String hint = (String)node.getReasonHintsLookupMap().get(attribute.getName());
            
            // An attribute output as "Yes" that has a reason hint is switched to "No"; one set to
            // "No" without a hint is switched to "Yes". The second test sees the result of the
            // first, so a "Yes" with a hint becomes "No" and stays "No". "System" outputs are not
            // changed.
            if((attribute.getOutput().compareTo("Yes") == 0) && (hint!= null)) {
                attribute.setOutput("No");
            }
            if((attribute.getOutput().compareTo("No") == 0) && (hint == null)) {
                attribute.setOutput("Yes");
            }
        }

        // Repaints the table so the changed output icons appear; the model reads the attributes on
        // every paint.
        _tableWithToolbar.getNiceTable().updateUI();
        _dirty = true;
        // In inspector mode there is no OK button, so the change is committed straight away.
        if(this.isPIMode()) {
            this.updateNode();
        }
    }

    /**
     * Selection changes only affect whether the buttons are enabled.
     */
    private void handleModelSelectionChanged() {
        enableControls();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Creates the checkboxes, settings button and table container and lays them out; the
        // literal texts set here are replaced later by initRes.
        jShowAICheckBox = new JCheckBox();
        jShowDQCheckBox = new JCheckBox();
        jSettingsButton = new JButton();
        columnComponentWithTitlebar = new ComponentWithTitlebar<JComponent>();

        jShowAICheckBox.setText("Show Attribute Importance");
        jShowAICheckBox.setName("jShowAICheckBox"); // NOI18N
        jShowAICheckBox.setOpaque(false);
        jShowAICheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jShowAICheckBoxActionPerformed(evt);
            }
        });

        jShowDQCheckBox.setText("Show Data Quality");
        jShowDQCheckBox.setName("jShowDQCheckBox"); // NOI18N
        jShowDQCheckBox.setOpaque(false);
        jShowDQCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jShowDQCheckBoxActionPerformed(evt);
            }
        });

        jSettingsButton.setText("Settings");
        jSettingsButton.setName("jSettingsButton"); // NOI18N
        jSettingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jSettingsButtonActionPerformed(evt);
            }
        });

        columnComponentWithTitlebar.setAutoscrolls(true);
        columnComponentWithTitlebar.setMinimumSize(new Dimension(2, 400));
        columnComponentWithTitlebar.setName("columnComponentWithTitlebar"); // NOI18N

        // Stacks the two checkboxes on the left with the settings button at the right, and puts
        // the table container below, growing to fill the remaining width and height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                     .addComponent(columnComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
                     .addGroup(layout.createSequentialGroup()
                         .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                             .addComponent(jShowDQCheckBox, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                             .addComponent(jShowAICheckBox, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE))
                         .addPreferredGap(ComponentPlacement.RELATED, 344, Short.MAX_VALUE)
                         .addComponent(jSettingsButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                     .addGroup(layout.createSequentialGroup()
                         .addComponent(jShowAICheckBox)
                         .addPreferredGap(ComponentPlacement.RELATED)
                         .addComponent(jShowDQCheckBox))
                     .addComponent(jSettingsButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(columnComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * addColumn always appends at the end, so each column is moved to its fixed position. With
     * data quality hidden the view holds Attribute, Data Type, Output, Hints; rank is appended at
     * index 4 and moved to 3, importance is appended at 5 and moved to 4, and Hints ends up at 5.
     */
    private void jShowAICheckBoxActionPerformed(ActionEvent evt) {
        if (jShowAICheckBox.isSelected()) {
            _tableWithToolbar.getNiceTable().addColumn(_rankTableColumn);
            _tableWithToolbar.getNiceTable().moveColumn(_tableWithToolbar.getNiceTable().getColumnCount()-1, RANK);
            _tableWithToolbar.getNiceTable().addColumn(_importanceTableColumn);
            _tableWithToolbar.getNiceTable().moveColumn(_tableWithToolbar.getNiceTable().getColumnCount()-1, IMPORTANCE);
        }
        else {
            _tableWithToolbar.getNiceTable().removeColumn(_rankTableColumn);
            _tableWithToolbar.getNiceTable().removeColumn(_importanceTableColumn);
        }
        
        enableControls();
    }

    /**
     * When the AI columns are hidden, the DQ columns go two places further left. For example, with
     * AI hidden, the null column moves to 5 minus 2, which is 3, unique to 4 and constant to 5;
     * with AI shown they go to 5, 6 and 7 after rank and importance.
     */
    private void jShowDQCheckBoxActionPerformed(ActionEvent evt) {
        if (jShowDQCheckBox.isSelected()) {
            _tableWithToolbar.getNiceTable().addColumn(_nullPercentTableColumn);
            int adjustColumn = jShowAICheckBox.isSelected() ? 0 : 2;
            _tableWithToolbar.getNiceTable().moveColumn(_tableWithToolbar.getNiceTable().getColumnCount()-1, NULLS_PERCENT - adjustColumn);
            _tableWithToolbar.getNiceTable().addColumn(_uniquePercentTableColumn);
            _tableWithToolbar.getNiceTable().moveColumn(_tableWithToolbar.getNiceTable().getColumnCount()-1, UNIQUE_PERCENT - adjustColumn);
            _tableWithToolbar.getNiceTable().addColumn(_constantPercentTableColumn);
            _tableWithToolbar.getNiceTable().moveColumn(_tableWithToolbar.getNiceTable().getColumnCount()-1, CONSTANT_PERCENT - adjustColumn);
        }
        else {
            _tableWithToolbar.getNiceTable().removeColumn(_nullPercentTableColumn);
            _tableWithToolbar.getNiceTable().removeColumn(_uniquePercentTableColumn);
            _tableWithToolbar.getNiceTable().removeColumn(_constantPercentTableColumn);
        }
        
        enableControls();
    }

    /**
     * The dialog gets this panel as its parent, so new settings come back through
     * setColumnFilterSettings.
     */
    private void jSettingsButtonActionPerformed(ActionEvent evt) {
        SettingsDialog dlg = new SettingsDialog( );
        
        dlg.invoke(_context, (ColumnFilterNode)_data, this);
    }
    
    /**
     * Renders the attribute status with a custom icon.
     */
    private class NameCellRenderer extends DefaultTableCellRenderer {

        /**
         * The table wrapper is needed to turn a view row into a model row, because the table can
         * be sorted.
         */
        private NiceTableWithToolbar _tableWithToolbar;

        public NameCellRenderer( NiceTableWithToolbar table ) {
            super( );
            _tableWithToolbar = table;
        }
      
        /**
         * Starts from the default label and adds a valid or invalid icon taken from the model's
         * ATTR_STATUS pseudo column. Models of any other type, and any value that is not an
         * AttributeStatus, such as the loading message, fall back to VALID.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int nRow, int nCol) {

            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, nRow, nCol);
            
            int rowInModel = _tableWithToolbar.convertRowToModelIndex( nRow );
            GenericBaseTableModel model = _tableWithToolbar.getNiceTableModel( );
            
            // get the attribute status for the currently selected attribute
            AttributeStatus status = AttributeStatus.VALID;
            if( model instanceof AttrsTableModel ) {
                Object val = ((AttrsTableModel)model).getValueAt(rowInModel, ATTR_STATUS);
                if( val instanceof AttributeStatus )
                    status = (AttributeStatus)val;
            }
            
            if( status.equals( AttributeStatus.VALID ) )
                setIcon( _valid_icon );
            else
                setIcon( _invalid_icon );

            return c;
        }
     }

    /**
     * Renders reason hints with an appropriate icon if present.
     *
     */
    private class HintCellRenderer extends DefaultTableCellRenderer {

        /**
         * Kept only to match the NameCellRenderer constructor; the rendering reads nothing but the
         * cell value.
         */
        private NiceTableWithToolbar _tableWithToolbar;

        public HintCellRenderer( NiceTableWithToolbar table ) {
            super( );
            _tableWithToolbar = table;
        }
      
        /**
         * Every hint cell gets the blank placeholder first, so empty cells keep their alignment.
         * The "probably OK" text gets the info icon and any other non-empty hint gets the warning
         * icon; the match is by exact string, so it depends on the same resource text being used
         * by the model.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int nRow, int nCol) {

            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, nRow, nCol);

            setIcon(_nullIcon);
            if( value instanceof String ) {
                String reason = (String)value;
                if( ( reason!=null ) &&  ( reason.length( ) > 0 ) ) {
                    if(reason.compareTo(ATTRIBUTE_MAYBE_GOOD) == 0) {
                        setIcon( _info_icon );
                    }
                    else {
                        setIcon( _warning_icon );
                    }
                }
            }

            return c;
        }
     }
    
    /**
     * Custom editor for toggling output flag for an attribute.
     * The icon returned by the editor sets the attribute's output value.
     */
    private class OutputCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        /**
         * The editor is a borderless button that shows the current output icon; a click ends
         * editing right away, and the toggled icon becomes the new cell value.
         */
        private JButton _btn = new JButton(_nullIcon);
        Icon            _icon;

        protected static final String EDIT = "edit";

        public OutputCellEditor() {
            _btn.setActionCommand(EDIT);
            _btn.addActionListener(this);
            _btn.setBorderPainted(false);
        }

        /**
         * Edit the output flag.
         */
        public void actionPerformed(ActionEvent e) {
            // Stopping the edit makes the table read getCellEditorValue and pass it to the model's
            // setValueAt.
            if (EDIT.equals(e.getActionCommand())) {
                fireEditingStopped();
            }
        }

        /**
         * Return the edit component for the output flag which is an Icon
         */
        public Component getTableCellEditorComponent(JTable table, 
            Object value, boolean isSelected, int nRow, int nCol) {

            // Uses the outer panel's table wrapper to convert the row; the cell's current icon is
            // read from the model so that the toggle starts from the value the attribute really
            // has.
            int rowInModel = _tableWithToolbar.convertRowToModelIndex( nRow );
            GenericBaseTableModel model = _tableWithToolbar.getNiceTableModel( );

            if ( _expandedDialog )
                _icon = (Icon)((AttrsTableModelEx)model).getValueAt(rowInModel, OUTPUT);
            else 
                _icon = (Icon)((AttrsTableModel)model).getValueAt(rowInModel, OUTPUT);
            
            _btn.setIcon(_icon);

            return _btn ;
        }

        /**
         * Return the toggled output icon (output becomes ignore and
         * ignore becomes output; other icons are returned unchanged)
         */
        public Object getCellEditorValue() {
            // toggle icon for Attribute Output / Ignore
            if (_icon == _out_icon) {
                // Compares icons by identity: an output icon becomes the ignore icon and the other
                // way round. The unknown icon for "System" comes back unchanged, so setValueAt
                // then changes no output, although it still marks the panel dirty.
                _icon = _ignore_icon;
            } else if (_icon == _ignore_icon) {
                _icon = _out_icon;
            }

            return _icon;
        }

        /**
         * By-pass validation
         */
        public boolean stopCellEditing() {
            // Ends editing without any validation step.
            return super.stopCellEditing();
        }
    }

    /**
     * Comparator used by initial sorting of Attribute types.
     */
    private class AttributeTypeComparator implements Comparator {

        /**
         * Orders attributes by name with String.compareTo, which is case-sensitive, so "Zip" sorts
         * before "age". Null or non-attribute values compare as equal, leaving them where the sort
         * puts them.
         */
        public int compare(Object o1, Object o2) {
            if ( o1 != null && o1 instanceof ColumnFilterAttributeType.Attribute && 
                 o2 != null && o2 instanceof ColumnFilterAttributeType.Attribute ) {
                return((ColumnFilterAttributeType.Attribute)o1).getName().compareTo(((ColumnFilterAttributeType.Attribute)o2).getName());
            }
            return 0;
        }
      
        /**
         * Any two instances of this comparator count as equal, since it has no state.
         */
        public boolean equals(Object o) {
            if ( o != null && o instanceof AttributeTypeComparator ) {
                return true;
            }
            return false;
        }
    }

    /**
     * Inner class for model underlying the table for non-extended mode.
     */
    private class AttrsTableModel extends GenericBaseTableModel {

        /**
         * The same list object as the panel's working attribute list, so output edits made through
         * this model change the working copy directly.
         */
        List<ColumnFilterAttributeType.Attribute> _srcData;

        public AttrsTableModel( ) {
            // A null list gives one placeholder row showing the loading message.
            this( null );
        }

        public AttrsTableModel( List<ColumnFilterAttributeType.Attribute> m ) {
            super();
            _srcData = m;

            setColumnIdentifiers( _columnNames );
            // getRowCount is called through the override, so a null list gives one row and an
            // empty list gives none.
            setRowCount( getRowCount( ) );
            setColumnCount( COLUMN_COUNT );
        }

        /**
         * A null list reports one row so the loading message can show; an empty list reports zero
         * rows.
         */
        public int getRowCount( ) {
            return( _srcData != null ? _srcData.size( ) : 1 );
        }

        /**
         * Uses the class of the first row's value, so the Output column reports the icon's class.
         * A null value, for example an output string other than the three known ones, falls back
         * to String, as does the loading message.
         */
        public Class getColumnClass(int column) {
            Object value = getValueAt(0, column);
            return (value != null ? value.getClass() : String.class );
        }

        /**
         * Only the Output column can be edited, and only when the panel's isWritable check allows
         * it.
         */
        public boolean isCellEditable(int row, int col) {
            boolean result = false;

            if( col == OUTPUT ) {
                result = isWritable( );
            }
            return result;
        }

        public Object getValueAt(int row, int col) {

            // check for updating UI
            if (_srcData == null || _srcData.size() == 0) {
                // Both a null and an empty list return the loading message for any cell, though an
                // empty list reports no rows to ask about.
                return DialogsLrb.get("COLUMN_FILTER_LOADING_MESSAGE");
            }
            assert row >= 0 && row < getRowCount() : "row out of bounds!";

            ColumnFilterAttributeType.Attribute a = _srcData.get(row);
            Object result = null;
            switch (col) {
                case ATTRIBUTE :
                    result = a.getName();
                    break;
                case DATA_TYPE :
                    result = a.getDataType();
                    break;
                // Maps the stored string to an icon: "System" to unknown, "Yes" to output and "No"
                // to ignore; any other string gives null.
                case OUTPUT :
                    // Get icon from a.getOutput() value
                    if (a.getOutput().compareTo("System") == 0) {
                        result = _unknown_icon;
                    } else if (a.getOutput().compareTo("Yes") == 0) {
                        result = _out_icon;
                    } else if (a.getOutput().compareTo("No") == 0) {
                        result = _ignore_icon;
                    }
                    break;
                // Shows the node's reason hint for this attribute when there is one. For an
                // attribute of an existing node that is set to "No" and has no hint, it shows the
                // "probably OK" text instead, which HintCellRenderer marks with the info icon;
                // otherwise the cell is empty.
                case REASON_HINT :
                    // get any reason hint
                    result = "";
                    ColumnFilterNode node = (ColumnFilterNode)OutputColumnPanel.this.getData();
                    String reason = (String)node.getReasonHintsLookupMap().get(a.getName());
                    if(reason!=null) {
                        result = reason;
                    }

                    if((a.getOutput().compareTo("Yes") == 0) && (reason!=null)) {
                        result = reason;
                    }

                    String copyOutput = (String)node.getOuputCopyLookupMap().get(a.getName());
                    if(!node.isNew() && (a.getOutput().compareTo("No") == 0) && (reason==null)) {
                        result = ATTRIBUTE_MAYBE_GOOD;
                    }
                    break;
                // Pseudo column read only by NameCellRenderer; it is not among the reported
                // columns.
                case ATTR_STATUS :
                    result = a.getStatus();
                    break;
                default :
                    assert false : "Out of bounds column";
                    break;
            }

            return result;
        }

        /**
         * Only the Output column does anything; the other columns are read-only and ignore the
         * value. The value is the icon returned by OutputCellEditor, and it is applied to the
         * edited row and to every selected row.
         */
        public void setValueAt(Object value, int row, int col) {

            assert row >= 0 && row < getRowCount() : "row out of bounds!";
            assert col >= 0 && col < getColumnCount() : "column out of bounds";
            ColumnFilterAttributeType.Attribute a = _srcData.get(row);

            switch (col) {
                case ATTRIBUTE :
                case DATA_TYPE :
                case REASON_HINT :
                    break;
                case OUTPUT :

                // value depends on the cellEditor
                    OutputColumnPanel.this._dirty = true;

                    // Setting the dirty flag before checking the icon means an unchanged "System"
                    // click still counts as a change.
                    Icon icon = (Icon)value;
                    // Column value is a string on the model, but an icon in the editor

                    int[] selected = _tableWithToolbar.getSelectedRowsInModel();
                    
                    // Outside inspector mode, outputs are written straight into the shared
                    // attribute objects. For example, if rows 2, 5 and 7 are selected and the
                    // output icon on row 5 is clicked, the editor returns the ignore icon and all
                    // three become "No".
                    if(!OutputColumnPanel.this.isPIMode()) {
                        if (icon == _out_icon) {
                            a.setOutput("Yes");
                        } else if (icon == _ignore_icon) {
                            a.setOutput("No");
                        }
    
                        // Apply the change to any other selected rows
                        for (int i = 0; i < selected.length; i++) {
    
                            // Selected row indexes are treated as model indexes into the same
                            // list.
                            int index = selected[i];
                            ColumnFilterAttributeType.Attribute b = _srcData.get(index);
                            if (icon == _out_icon) {
                                b.setOutput("Yes");
                            } else if (icon == _ignore_icon) {
                                b.setOutput("No");
                            }
                        }
                     
                    }
                    else {
                        // In inspector mode the local attributes are not changed here. New and old
                        // outputs are gathered by attribute name, so the clicked row, which is
                        // usually also selected, is recorded only once, and the whole batch goes
                        // to the property model as one change.
                        HashMap <String, String> newOuputs = new HashMap<String, String> ();
                        HashMap <String, String> oldOuputs = new HashMap<String, String> ();
                        String oldOutput = a.getOutput();

                        if (icon == _out_icon) {
                            newOuputs.put(a.getName(), "Yes");
                            oldOuputs.put(a.getName(), oldOutput);
                        } else if (icon == _ignore_icon) {
                            newOuputs.put(a.getName(), "No");
                            oldOuputs.put(a.getName(), oldOutput);
                        }

                     // Apply the change to any other selected rows
                        for (int i = 0; i < selected.length; i++) {

                            int index = selected[i];
                            ColumnFilterAttributeType.Attribute b = _srcData.get(index);
                            String oldOutput1 = b.getOutput();
                            if (icon == _out_icon) {
                                newOuputs.put(b.getName(), "Yes");
                                oldOuputs.put(b.getName(), oldOutput1);
                            } else if (icon == _ignore_icon) {
                                newOuputs.put(b.getName(), "No");
                                oldOuputs.put(b.getName(), oldOutput1);
                            }
                        }

                        List <Property> changes = new ArrayList<Property>();
                        ComplexProperty dsProp = new ComplexProperty("attrOutputs", newOuputs);
                        dsProp.setOldData(oldOuputs);
                        // The change is keyed by the property model's attribute-output row index
                        // and carries both the new and the old maps, so it can be undone.
                        changes.add(new Property(String.valueOf(ColumnFilterNodePropertyModel.RowIndex.ATTR_OUTPUTS), null, dsProp,  null, null));                  

                        // The resource text passed here labels the change.
                        _propertyModel.setValueAt(ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED"), OutputColumnPanel.this.getData(), changes);
                    }
                    
                    break;
                case ATTR_STATUS :
                    assert false : "Out of bounds column";
                    break;
            }
       }
    }

    /**
     * Inner class for HashMap statistics lookup used in extended mode.
     */
    private class AttrsTableModelEx extends AttrsTableModel {

        /**
         * Holds the map given at construction, while the cells below read the node's current
         * statistics lookup map instead.
         */
        HashMap<String, ColumnFilterNode.Statistics> _statisticLookupMap;

        public AttrsTableModelEx( ) {
            this( null, null );
        }

        /**
         * The base constructor sets the four compact headers and column count first; both are then
         * replaced with the nine extended ones.
         */
        public AttrsTableModelEx( List<ColumnFilterAttributeType.Attribute> m, HashMap<String, ColumnFilterNode.Statistics> statisticLookupMap) {
            super( m );
            _statisticLookupMap = statisticLookupMap;

            setColumnIdentifiers( _columnNamesEx );
            setColumnCount( COLUMN_COUNT_EX );
        }

        /**
         * Statistics columns report fixed classes because their values can be null before results
         * load; other columns fall back to sampling the first row.
         */
        public Class getColumnClass(int column) {
            switch (column) {
                case RANK :
                    return Integer.class;
                case IMPORTANCE :
                    return Double.class;
                case NULLS_PERCENT :
                    return Double.class;
                case UNIQUE_PERCENT :
                    return Double.class;
                case CONSTANT_PERCENT :
                    return Double.class;
                case REASON_HINT_EX :
                    return String.class;
                default :
                    return super.getColumnClass(column);

            }
        }

        /**
         * Statistics are looked up by attribute name in the node's map on every call; an attribute
         * without statistics shows empty cells.
         */
        public Object getValueAt(int row, int col) {

            // check for updating UI
            if (_srcData == null) {
                // Only a null list shows the loading message here; an empty list reports zero
                // rows, so no cell is asked for.
                return DialogsLrb.get("COLUMN_FILTER_LOADING_MESSAGE");
            }

            ColumnFilterAttributeType.Attribute a = _srcData.get(row);
            ColumnFilterNode node = (ColumnFilterNode)OutputColumnPanel.this.getData();
            ColumnFilterNode.Statistics s = (ColumnFilterNode.Statistics)node.getStatisticLookupMap().get(a.getName());

            Object result = null;
            switch (col) {
                case RANK :
                    if(s!=null)
                        result = s.getRank();
                    break;
                case IMPORTANCE :
                    if(s!=null)
                        result = s.getImportance();
                    break;
                case NULLS_PERCENT :
                    if(s!=null)
                        result = s.getNulls();
                    break;
                case UNIQUE_PERCENT :
                    if(s!=null)
                        result = s.getUnique();
                    break;
                case CONSTANT_PERCENT :
                    if(s!=null)
                        result = s.getConstant();
                    break;
                // Delegates with the base index REASON_HINT, because in the base model index 3
                // means hints, while here it means rank.
                case REASON_HINT_EX :
                    result = super.getValueAt(row, REASON_HINT);
                    break;
                    
                // Attribute, data type, output and the ATTR_STATUS pseudo column all share the
                // base model's handling.
                default :
                    result = super.getValueAt(row, col);
            }
            return result;
        }
    }

}
