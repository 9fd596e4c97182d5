/*
 * Edits a relational view's properties in a multi-page dialog. initProperties copies the TableView
 * into the widgets: the general page, the element comments table, the reference scope table, the
 * impact tree, the scripts and the dynamic properties. setProperties writes the edited values
 * back. Element comments are held in ElementHelper objects and only reach the model in
 * applyElementsComments. currentElement records which helper the comment text area belongs to, so
 * its text is saved before another row or page is shown. initProperties fills sTable, lsElements,
 * tbElements and tree without creating them, so the pages from initTree and the rows from
 * initGeneral must already exist.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.impact.ImpA_TableView;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.designrules.DRViewCaseType;
import oracle.dbtools.crest.model.designrules.DRViewMaxNameLength;
import oracle.dbtools.crest.model.designrules.DRViewValidCharacters;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.viewbuilder.QueryBuilderPanel;
import oracle.dbtools.crest.swingui.editor.viewbuilder.ViewBuilder;
import oracle.dbtools.crest.swingui.editor.viewbuilder.tester.DMSQLQueryTester;
import oracle.dbtools.crest.swingui.editor.viewbuilder.tester.ResultTesterComponent;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.util.gui.swing.JLNComboBox;
import oracle.dbtools.crest.util.gui.swing.LNComboTableCellRenderer;

/**
 * Property dialog for a TableView, adding view-specific pages to the base dialog's shared pages.
 */
@SuppressWarnings("serial")
public class TableViewPropertiesDialogEx extends AbstractPropertiesDialog
{
	/**
	 * View being edited; set only when initProperties receives a TableView, and read by every
	 * listener and by setProperties.
	 */
	private TableView tableView;
	private JButton btnQueryBuilder;
	private JComboBox cbBaseOnStructuredType;
	/**
	 * ViewBuilder dialog cached by getBuilder after its first creation.
	 */
	private JDialog builder;
	/**
	 * Structured type currently chosen in cbBaseOnStructuredType; whether it is non-null decides
	 * if the scope table is enabled.
	 */
	private StructuredType st_type;
	protected JTextArea userDefinedSQL;
	
	private JPanel pnReferenceElements;
	private JPanel pnUserDefinedSQL;
	private JPanel pnElementComments;
	/**
	 * Scope table whose rows hold a ColumnView and a JLNComboBox of candidate tables; sList holds
	 * the columns that already have a row, so no column gets two rows.
	 */
	private ColumnTable sTable;
	private JTable tbElements;
	private JTextArea taElementComments;
	/**
	 * One ElementHelper per view element, in the same order as the rows of tbElements, so a row
	 * index is also a list index.
	 */
	private List lsElements;
	private List sList;
	private JCheckBox chTypeSubst;
	private JTextField tfOIDColumns;
	private JTree tree;
	private JComboBox cbSchemaObject;
	private JCheckBox chIncludeSchemaNameInQuery;
	private JComboBox cbSubViews;
	private JButton btnTestQuery;
	/**
	 * Index into lsElements of the helper whose comments are shown in taElementComments, or -1
	 * when none is.
	 */
	private int currentElement;
	
	public TableViewPropertiesDialogEx(ApplicationView appView,
			DesignObject designObject) {
		super(appView, designObject);
		// Adds the general-page rows after the base dialog is built, so the widgets they create
		// exist for initProperties.
		initGeneral();
	}

	@Override
	protected int getMinimumHeight() {
		return 425;
	}

	public String getCaption() {
    	return Messages.getString("TableViewPropertiesDialogEx.ViewProperties"); //$NON-NLS-1$
	}

	/**
	 * Collects only the instantiable structured types of the design's data types design, in set
	 * iteration order.
	 */
	private List getStructuredTypes()
	{
		List list = new ArrayList();
		for (Iterator iterator = tableView.getDesign().getDataTypesDesign().getStructuredTypeSet().iterator(); iterator.hasNext();) {
		    StructuredType st = (StructuredType) iterator.next();
		    if (st.isInstantiable()) {
		        list.add(st);
		    }
		}
		return list;
	}

	/**
	 * Objects that are not a TableView are ignored and leave every widget untouched.
	 */
	public void initProperties(DesignObject designObject)
	{
		if(designObject instanceof TableView)
		{
			tableView = (TableView)designObject;
	
			initDefaults();

			fillComboItems(getStructuredTypes().toArray(), cbBaseOnStructuredType, true);
			// Selecting the item fires the combo's action listener, which also updates st_type and
			// the scope table's enabled state.
			cbBaseOnStructuredType.setSelectedItem(tableView.getBasedOnStructuredType());
			if (tableView.isBST()) {
			    st_type = tableView.getBasedOnStructuredType();
			    tfOIDColumns.setText(tableView.getOidText());
			}
			chTypeSubst.setSelected(tableView.isAllowTypeSubstitution());
			// Type substitution can be toggled only for a view based on a structured type that has
			// no subtype substitutions yet; any other view gets a disabled checkbox.
			if (!tableView.isBST() || (tableView.isBST() && tableView.getSubTypeSubstitutions().size() > 0)) {
			    chTypeSubst.setEnabled(false);
			}
			if (btnQueryBuilder != null) btnQueryBuilder.setEnabled(isEditable());
			enablePanels(st_type != null);
			chIncludeSchemaNameInQuery.setSelected(tableView.includeSchemaNameInQuery());
			// Elements are reconciled before the scope rows are rebuilt; both read the current
			// model state.
			updateElementsList();
			updateColumnList();

			initMeasurements();
			initChangeRequests();
			initResponsibleParties();
			initDocuments();
			
			taBeforeDrop.setText(tableView.getBeforeDrop());
			taBeforeCreate.setText(tableView.getBeforeCreate());
			taAfterCreate.setText(tableView.getAfterCreate());
			taEndOfScript.setText(tableView.getEndOfScript());
			
			chGenerateScript.setSelected(tableView.getShouldGenerateScript());

			fillComboItems(((RelationalDesign)tableView.getDesignPart()).getSchemaObjectSet().toArray(), cbSchemaObject, true);
			cbSchemaObject.setSelectedItem(tableView.getSchemaObject());
			
			// dpvId must be non-null; an empty id matches no subview and leaves the main view at
			// index 0 selected. The match ignores case, so "ABC" selects a subview with id "abc".
			String dpvId = tableView.getUseObjectsOnlyFrom();
			DesignPartView activeDpv = null;
			// The main view is always added first, at index 0, and setProperties treats index 0 as
			// "no subview restriction".
			cbSubViews.addItem(tableView.getDesignPart().getMainView());
			for (Iterator iterator = tableView.getDesignPart().getDesignSubviews().iterator(); iterator.hasNext();) {
				DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder)iterator.next();
				DesignPartView dpv = dpvph.getDesignPartView();
				cbSubViews.addItem(dpv);
				if (dpvId.length() > 0 && dpv.getDPVId().equalsIgnoreCase(dpvId)) activeDpv = dpv;
			}
			if (activeDpv != null) cbSubViews.setSelectedItem(activeDpv);
			
			// Impact tree is built from an impact-analysis node wrapping the view, and drawn by
			// the impact renderer.
			CompareTreeNavigationDesign model = new CompareTreeNavigationDesign(new ImpA_TableView(tableView, null));
			ImpactTreeRenderer rendrer = new ImpactTreeRenderer();
			
			tree.setModel(model);
			tree.setCellRenderer(rendrer);
			
			// The shared dynamic properties list is rebuilt from scratch each time, one name/value
			// pair per property of the view.
			dynamicPropertiesList.clear();
			Iterator iter = tableView.getPropertyNames();
			while (iter.hasNext()) {
				String name = (String)iter.next();
				String value = tableView.getProperty(name);
				DynamicProperty property = new DynamicProperty(name, value);
				dynamicPropertiesList.add(property);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	
	/**
	 * Rebuilds the scope table from the view's referenced columns. Each new column gets a fresh
	 * combo preselected to its current scope. Example: references [A, B, A] give two rows, A then
	 * B, because the second A is already in sList.
	 */
	private void updateColumnList() {
		sList.clear();
		sTable.clearTable();
		List views = tableView.getRefColumns();
		for (Iterator iterator = views.iterator(); iterator.hasNext();) {
		    ColumnView column = (ColumnView)iterator.next();
		    if (!sList.contains(column)) {
		        sList.add(column);
		        Vector row = new Vector();
		        row.addElement(column);
		        JLNComboBox box = new JLNComboBox(getScopeTables(column));
		        box.setSelectedItem(column.getScope());
		        row.addElement(box);
		        Object[] rowr = row.toArray();
		        ((ComboModel)sTable.getModel()).addRow(rowr);
		    }
		}
		sTable.updateUI();
	}
	
	/**
	 * Reconciles the helper list with the view's current elements, keeping the buffered comments
	 * of helpers whose element still exists. Selection state is reset first because removals shift
	 * indices, so an old currentElement could point at another helper. Text still in the area that
	 * was not saved is dropped.
	 */
	private void updateElementsList() {
		currentElement = -1;
		taElementComments.setText("");
		taElementComments.setEnabled(false);
		List elements = Arrays.asList(tableView.getElements());
		// Iterates backwards so that removing index i does not shift the indices still to be
		// visited.
		for (int i = lsElements.size() - 1; i >= 0; i--) {
			ElementHelper eh = (ElementHelper)lsElements.get(i);
			if (!elements.contains(eh.getElement())) lsElements.remove(i);
		}
		
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			AbstractViewElement element = (AbstractViewElement)iterator.next();
			// Elements new to the list are appended at the end, after the surviving helpers.
			if (!listContainsElement(element)) {
				ElementHelper eh = new ElementHelper(element);
				lsElements.add(eh);
			}
		}
		tbElements.updateUI();
		tbElements.clearSelection();
	}
	
	protected void showComponent(Component component)
	{
		// Saves the comment being edited before the page changes, so switching pages keeps it.
		setPreviousSelectedElement();
		super.showComponent(component);
	}
	
	private boolean listContainsElement(AbstractViewElement element) {
		for (Iterator iterator = lsElements.iterator(); iterator.hasNext();) {
			ElementHelper eh = (ElementHelper)iterator.next();
			// Matches by identity, not equals, so only the very same element object counts as
			// present.
			if (eh.getElement() == element) {
				return true;
			}
		}
		return false;
	}
	
	private Object[] getScopeTables(ColumnView column) {
		List tables = new ArrayList();
		
		// A leading null entry lets the user choose no scope table; setProperties maps it to a
		// null scope id.
		tables.add(null);
		
		// Only columns of a structured type get candidates: tables based on a structured type for
		// which the column's type isParentOf the table's type. Any other column offers just
		// [null].
		if (column.getStructuredType() != null) {
		    for (Iterator iterator = ((RelationalDesign)tableView.getDesignPart()).getTableSet().iterator(); iterator.hasNext();) {
		        Table table = (Table)iterator.next();
		        if (!table.isBST()) continue;
		        if (column.getStructuredType().isParentOf(table.getBasedOnStructuredType())) tables.add(table);
		    }
		}
		
		return tables.toArray();
	}
	
	protected void setProperties()
	{
		tableView.setSchemaObject((SchemaObject) cbSchemaObject.getSelectedItem());
		// Schema is set before the name; the naming rules run only at the end, after the name is
		// stored.
		tableView.setName(tfName.getText());		
		
		tableView.setComment(taComments.getText());		
		tableView.setCommentInRDBMS(taCommentsInRDBMS.getText());
		tableView.setNotes(taNotes.getText());
		
		tableView.setBasedOnStructuredType((StructuredType) cbBaseOnStructuredType.getSelectedItem());
		// The base type is set first, so isBST reflects the newly chosen type, and OID text is
		// kept only for such views.
		if (tableView.isBST()) tableView.setOidText(tfOIDColumns.getText().trim());
		// Each scope row writes the selected table's object id to its column, or null when the
		// empty entry is chosen.
		for (int i = 0; i < sTable.getRowCount(); i++) {
		    ColumnView col = (ColumnView) sTable.getModel().getValueAt(i, 0);
		    // Column 1 holds the JLNComboBox itself, because the cell editor returns the combo as
		    // its value.
		    Table table = (Table) ((JLNComboBox)sTable.getModel().getValueAt(i, 1)).getSelectedItem();
		    if (table != null) {
		        col.setScopeId(table.getObjectID());
		    } else {
		        col.setScopeId(null);
		    }
		}
		tableView.setAllowTypeSubstitution(chTypeSubst.isSelected());
		tableView.setIncludeSchemaNameInQuery(chIncludeSchemaNameInQuery.isSelected());

		// Index 0 is the main view, stored as an empty id; any subview is stored by its DPV id.
		if (cbSubViews.getSelectedIndex() > 0) {
			tableView.setUseObjectsOnlyFrom(((DesignPartView)cbSubViews.getSelectedItem()).getDPVId());
		}
		else {
			tableView.setUseObjectsOnlyFrom("");
		}
		
		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();

		tableView.setBeforeDrop(taBeforeDrop.getText());
		tableView.setBeforeCreate(taBeforeCreate.getText());
		tableView.setAfterCreate(taAfterCreate.getText());
		tableView.setEndOfScript(taEndOfScript.getText());
		
		tableView.setShouldGenerateScript(chGenerateScript.isSelected());
		
		checkNamingOptions();
		
		// Commits an open cell edit first, so a value still being typed reaches
		// dynamicPropertiesList before it is copied. Clearing first means properties deleted in
		// the table are removed from the view.
		stopCellEditing(dynamicPropertiesTable);
		tableView.clearProperties();
		for (Iterator iterator = dynamicPropertiesList.iterator(); iterator.hasNext();) {
			DynamicProperty property = (DynamicProperty)iterator.next();
			tableView.setProperty(property.getName(), property.getValue());
		}
		
		// Runs last, so the text currently in the comment area is also captured.
		applyElementsComments();
	}
	
	protected void checkNamingOptions() {
		// Each naming rule is checked against the view after the new name has been set.
		checkDesignRule(new DRViewMaxNameLength(), tableView);
		checkDesignRule(new DRViewCaseType(), tableView);
		checkDesignRule(new DRViewValidCharacters(), tableView);
	}
	
	protected void initTree(DefaultMutableTreeNode root)
	{
		// Page order in the navigation tree; the element comments and reference pages also create
		// lsElements, tbElements, sTable and sList here.
		addToTree(root, getGeneralPanel());
		addToTree(root, getElementCommentsPanel());
		addToTree(root, getReferenceElementsPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getCommentsInRDBMSPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getImpactAnalysisPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel());
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getScriptPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}
	
	protected String getHelpIndex() {
		return "VIEW_PROPERTIES_DIALOG";
	}
	
	/**
	 * Creates the ViewBuilder dialog on the first call and returns the same dialog on every later
	 * call.
	 */
	public JDialog getBuilder() {
		if (builder == null) {
			ViewBuilder vb = new ViewBuilder(tableView);
			builder = vb.getDialog(getAppView());
			return builder;
		} else {
			return builder;
		}
		
	}

	/**
	 * Only the scope table depends on this state; the other pages stay as they are.
	 */
	private void enablePanels(boolean state) {
	    sTable.setEnabled(state);
    }

	protected int getMinimumTreeWidth() {
		return 210;
	}	
	
    /**
     * Builds the general page rows in order: query builder, base type, OID columns, schema,
     * include-schema option, subview, type substitution, test query.
     */
    private void initGeneral()
    {
    	JLabel lbQueryBuilder = new JLabel(Messages.getString("TableViewPropertiesDialogEx.QueryBuilder")); //$NON-NLS-1$
    	lbQueryBuilder.setPreferredSize(getDefaultSize());
    	btnQueryBuilder = new JButton(BTN_QUERY);
    	btnQueryBuilder.setHorizontalAlignment(SwingConstants.LEFT);
    	btnQueryBuilder.setPreferredSize(getDefaultSize());
    	btnQueryBuilder.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{				
				QueryBuilderPanel builder = new QueryBuilderPanel(tableView);
				DesignPartView activeDpv = null;
				// A subview is passed only when one past index 0 is selected; the main view is
				// passed as null.
				if (cbSubViews.getSelectedIndex() > 0) activeDpv = (DesignPartView)cbSubViews.getSelectedItem();
				// Schema names are requested only when the checkbox is ticked and the view
				// actually has a schema.
				builder.getDialog(getAppView(), chIncludeSchemaNameInQuery.isSelected() && tableView.getSchemaObject() != null, activeDpv).setVisible(true);
				// The builder can change the view's elements, so the element list is reconciled
				// again after the dialog call.
				updateElementsList();
			}
		});
    	addRowToGeneralPanel(createRow(lbQueryBuilder, btnQueryBuilder)); 
    	
    	JLabel lbBaseOnStructuredType = new JLabel(LB_BASED_ON_STRUCTURED_TYPE);
        lbBaseOnStructuredType.setPreferredSize(getDefaultSize());
        cbBaseOnStructuredType = new JComboBox();
        cbBaseOnStructuredType.setPreferredSize(getDefaultSize());
        cbBaseOnStructuredType.setMaximumRowCount(8);
        cbBaseOnStructuredType.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
			{
        		Object st = cbBaseOnStructuredType.getSelectedItem();
        		// Cast without a check; the combo holds only StructuredType items or null.
        		st_type = (StructuredType) st;
        		if (btnQueryBuilder != null) btnQueryBuilder.setEnabled(isEditable());
        		enablePanels(st_type != null);
			}
        });
        addRowToGeneralPanel(createRow(lbBaseOnStructuredType, cbBaseOnStructuredType));
        
        JLabel lbOIDColumns = new JLabel(LB_OID_COLUMNS); 
        lbOIDColumns.setPreferredSize(getDefaultSize());
        tfOIDColumns = new JTextField();
        tfOIDColumns.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbOIDColumns, tfOIDColumns));
        
        JLabel lbSchema = new JLabel(SCHEMA);
        lbSchema.setPreferredSize(getDefaultSize());
        cbSchemaObject = new JComboBox();
        cbSchemaObject.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbSchema, cbSchemaObject));
        JLabel lbIncludeSchemaNameInQuery = new JLabel(Messages.getString("TableViewPropertiesDialogEx.IncludeSchemaNameInQuery")); //$NON-NLS-1$
    	lbIncludeSchemaNameInQuery.setPreferredSize(getDefaultSize());
        chIncludeSchemaNameInQuery = new JCheckBox();
        chIncludeSchemaNameInQuery.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbIncludeSchemaNameInQuery, chIncludeSchemaNameInQuery));
        cbSchemaObject.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
			{
        		// The include-schema option is usable only while a schema is selected.
        		chIncludeSchemaNameInQuery.setEnabled(cbSchemaObject.getSelectedItem() != null);
			}
        });
        
        JLabel lbSubViews = new JLabel(Messages.getString("TableViewPropertiesDialogEx.UseObjectsFrom")); //$NON-NLS-1$
        lbSubViews.setPreferredSize(getDefaultSize());
        cbSubViews = new JComboBox();
        cbSubViews.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbSubViews, cbSubViews));
        
        JLabel lbAllowTypeSubst = new JLabel(Messages.getString("TableViewPropertiesDialogEx.AllowTypeSubstitution")); //$NON-NLS-1$
        lbAllowTypeSubst.setPreferredSize(getDefaultSize());
        chTypeSubst = new JCheckBox();
        chTypeSubst.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbAllowTypeSubst, chTypeSubst));
        
        JLabel lbTestQuery = new JLabel(""); 
        lbTestQuery.setPreferredSize(getDefaultSize());
    	btnTestQuery = new JButton(Messages.getString("TableViewPropertiesDialogEx.TestQuery")); //$NON-NLS-1$
    	btnTestQuery.setHorizontalAlignment(SwingConstants.LEFT);
    	btnTestQuery.setPreferredSize(getDefaultSize());
    	btnTestQuery.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Registers the result component before the tester dialog opens, then runs it on
				// the view's user-defined SQL.
				DMSQLQueryTester.registerComponent(ResultTesterComponent.class);
        		new DMSQLQueryTester(null).showDialog(TableViewPropertiesDialogEx.this, tableView.getUserDefinedSQL());
			}
		});
    	addRowToGeneralPanel(createRow(lbTestQuery, btnTestQuery));
    }

    /**
     * Creates the page and the scope table once; later calls return the same panel.
     */
    protected JPanel getReferenceElementsPanel()
    {
    	if(pnReferenceElements == null)
		{
    		pnReferenceElements = createPage(PANEL_REFERENCE_ELEMENTS);
			sTable = new ColumnTable();
			sList = new ArrayList();
			sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pnReferenceElements.add(new JScrollPane(sTable));
		}
    	return pnReferenceElements;
    }
    
    /**
     * Saves the text of the previously shown element, then loads the selected row's buffered
     * comments. The size checks guard against a selection index beyond the list, such as one left
     * over after updateElementsList removed helpers.
     */
    private void setElementSelected() {
		if (currentElement > -1) {
			setPreviousSelectedElement();
		}
		
		int selectedRow = tbElements.getSelectedRow();
		if (selectedRow != -1 && lsElements.size() > 0 && selectedRow < lsElements.size()) {
			currentElement = selectedRow;
			ElementHelper eh = (ElementHelper)lsElements.get(selectedRow);
			taElementComments.setEnabled(true);
			taElementComments.setText(eh.getComments());
		}	
    }
    	
    protected JPanel getElementCommentsPanel()
    {
    	if(pnElementComments == null)
    	{
    		currentElement = -1;
    		pnElementComments = createPage(PANEL_COLUMN_COMMENTS);
    		tbElements = new JTable(new ElementsModel());
    		tbElements.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		// Mouse clicks also load the row, covering a click on the row that is already
    		// selected, which raises no selection event.
    		tbElements.addMouseListener(new MouseAdapter() {
    			public void mouseClicked(MouseEvent me) {
    				setElementSelected();
    			}
    		});
    		tbElements.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// With no elements the comment area is emptied and disabled, so nothing can be
					// typed for a missing row.
					if (lsElements.isEmpty()) {
						taElementComments.setText("");
						taElementComments.setEnabled(false);
					} else {
						taElementComments.setEnabled(true);
						setElementSelected();
					}
				}
    		});
    		lsElements = new ArrayList();
    		pnElementComments.add(new JScrollPane(tbElements), BorderLayout.CENTER);
    		taElementComments = new JTextArea();
    		taElementComments.setLineWrap(true);
    		taElementComments.setWrapStyleWord(true);
    		// Fixed preferred size of 300 by 100 for the comment area, which sits in the page's
    		// south region under the table.
    		taElementComments.setPreferredSize(new Dimension(300, 100));
    		pnElementComments.add(new JScrollPane(taElementComments), BorderLayout.SOUTH);
    	}
    	return pnElementComments;
    }
    
    /**
     * Builds a new impact page and a new tree on each call; initProperties later sets the tree's
     * model and renderer.
     */
    private JPanel getImpactAnalysisPanel()
    {
    	JPanel impactAnalysisPanel = createPage(Messages.getString("TableViewPropertiesDialogEx.ImpactAnalysis")); //$NON-NLS-1$
    	tree = new JTree();
    	// A toggle click count of 50 keeps a double click from expanding nodes by default, leaving
    	// the listener below to decide.
    	tree.setToggleClickCount(50);
    	tree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
				{
					TreePath treePath = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);
					Object object = treePath.getLastPathComponent();
					// A double click on a node holding a model object opens that object's property
					// dialog; a node with no object is expanded or collapsed instead.
					if(object instanceof ModelIdObjectSelection)
					{
						ModelIDObject modelElement = ((ModelIdObjectSelection)object).getObject();
						if(modelElement != null)
						{
							e.consume();
							modelElement.showPropertyDialog();
						}
						else
						{
							if(tree.isCollapsed(treePath))
								tree.expandPath(treePath);
							else
								tree.collapsePath(treePath);
							
							e.consume();
						}
					}
				}
			}
		});
    	impactAnalysisPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
    	return impactAnalysisPanel;
    }
    
    /**
     * Table for the scope rows: column 0 uses the default renderer and editor, and column 1 gets a
     * new combo renderer and editor on each call.
     */
    class ColumnTable extends JTable {
    	ComboModel dataModel;
    	public ColumnTable() {
    		super();
    		dataModel = new ComboModel();
    		setModel(dataModel);
    	}
    	
    	public void clearTable() {
    		// Removes rows from the last to the first, so every index stays valid while rows are
    		// deleted.
    		for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
    			dataModel.removeRow(i);
    		}
    	}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		public TableCellRenderer getCellRenderer(int row, int column) {
			if (column == 0) return super.getCellRenderer(row, column);
			  return new LNComboTableCellRenderer();
		  }
		  
		  public TableCellEditor getCellEditor(int row, int column) {
			  if (column == 0) return super.getCellEditor();
			    return new ComboTableCellEditor();
		  }
    }
    
    /**
     * Two-column model: column 0 holds the ColumnView and is never editable; column 1 holds the
     * combo and is editable only when the dialog is.
     */
    public class ComboModel extends DefaultTableModel {
		public int getColumnCount() {
			return 2;
		}
		
		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			} else {
				return this.dataVector.size();
			}
		}
		
	    public String getColumnName(int col) {
	    	if (col == 0) return Messages.getString("TableViewPropertiesDialogEx.Column"); //$NON-NLS-1$
	    	if (col == 1) return Messages.getString("TableViewPropertiesDialogEx.Table"); //$NON-NLS-1$
	    	return "";
		}
		
		public boolean isCellEditable(int row, int col) {
			if (!isEditable()) return false;
			if (col == 0) return false;
			return true;
		}
		
		
		public Vector getData() {
			return dataVector;
		}
		
		public void setData(Vector data) {
			this.dataVector = data;
		}
		
		/**
		 * The column class is taken from the value in row 0.
		 */
		public Class getColumnClass(int col) {
			return (getValueAt(0, col)).getClass();
		}
    }
    
    /**
     * Reads lsElements on every call, so updateUI after a change to the list shows it without
     * copying data.
     */
    public class ElementsModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return lsElements.size();
		}

		public String getColumnName(int col) {
			if (col == 0) return Messages.getString("TableViewPropertiesDialogEx.Column"); //$NON-NLS-1$
			if (col == 1) return Messages.getString("TableViewPropertiesDialogEx.ReferencedContainer"); //$NON-NLS-1$
			return "";
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		public Class getColumnClass(int col) {
			Object obj = getValueAt(0, col);
			return obj.getClass();
		}
		
		public Object getValueAt(int row, int col) {
			ElementHelper eh = (ElementHelper)lsElements.get(row);
			if (col == 0) return eh.getName();
			if (col == 1) return eh.getRefContainerName();
			return new Integer(row * col);
		}
    }
    
    /**
     * Commits the active edit of the table, if there is one; with no cell being edited it does
     * nothing.
     */
    private static void stopCellEditing(JTable table)
    {
    	int editingCol = table.getEditingColumn();
    	int editingRow = table.getEditingRow();
        TableCellEditor cellEditor = null;

        if (editingCol > -1 && editingRow > -1) {
            cellEditor = table.getCellEditor(editingRow, editingCol);
            cellEditor.stopCellEditing();
        }
    }
    
    /**
     * Editor for the scope column that uses the JComboBox stored in the cell as its component and
     * returns that combo as its value, so the model keeps the same combo object.
     */
    class ComboTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		JComboBox combo;

		
		/**
		 * Returns the combo box being edited.
		 * 
		 * @return the combo box of this cell
		 */
		public Object getCellEditorValue() {
			return this.combo;
		}
		
		/**
		 * Uses the combo box held in the cell as the editor component.
		 *
		 * @param	table		the <code>JTable</code> that is asking the
		 *			editor to edit
		 * @param	value		the combo box stored in the cell
		 * @param	isSelected	true if the cell is to be rendered with
		 *			highlighting
		 * @param	row     	the row of the cell being edited
		 * @param	column  	the column of the cell being edited
		 * @return	the component for editing
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column)
		{
			combo = (JComboBox) value;
			combo.setOpaque(true);
			return combo;
		}
	}

    /**
     * Holds an element and an editable copy of its RDBMS comment, read when the helper is created
     * and written back only by applyComments.
     */
    public class ElementHelper {
    	AbstractViewElement element;
    	String comments;
    	
    	public ElementHelper(AbstractViewElement element) {
    		this.element = element;
    		comments = element.getCommentInRDBMS();
    	}
    	
    	public String getComments() {
    		return comments;
    	}
    	
    	public void setComments(String comments) {
    		this.comments = comments;
    	}
    	
    	public AbstractViewElement getElement() {
    		return element;
    	}
    	
    	public String getName() {
    		return element.getName();
    	}
    	
		public String getRefContainerName() {
			// Elements without a referenced container show an empty string in the second column.
			if (element.getReferencedContainer() != null) {
				return element.getReferencedContainer().getName();
			} else {
				return "";
			}
		}
		
		public void applyComments() {
			element.setCommentInRDBMS(comments);
		}
    }
	
	/**
	 * Copies the text area into the helper at currentElement; with -1 nothing is saved.
	 */
	private void setPreviousSelectedElement()
	{
		if (currentElement > -1) {
			ElementHelper eh = (ElementHelper)lsElements.get(currentElement);
			eh.setComments(taElementComments.getText());
		}
	}
	
	/**
	 * Saves the shown text first, then writes every helper's comment to its element, unchanged
	 * ones included.
	 */
	private void applyElementsComments() {
		setPreviousSelectedElement();
		for (Iterator iterator = lsElements.iterator(); iterator.hasNext();) {
			ElementHelper eh = (ElementHelper)iterator.next();
			eh.applyComments();
		}
	}
	
}
