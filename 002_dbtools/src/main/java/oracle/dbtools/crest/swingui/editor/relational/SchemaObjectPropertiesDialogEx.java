/*
 * Builds a properties dialog for a schema object in which the tables, views and indexes pages each
 * pair an "all" list with a "selected" list, and arrow buttons move items between them.
 * getTablesPanel, getViewsPanel and getIndexesPanel create the list models and buttons;
 * initProperties then fills those models from the relational design, putting each item in the
 * selected model when its schema object is the edited one. The add and remove listeners only move
 * items between the dialog's own models and re-sort them, so the design is untouched until
 * setProperties runs. setProperties writes back the name, comment texts and dynamic properties,
 * and assigns or clears the schema object of every table, view and index shown in the lists.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.GlobalIndexSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

/**
 * For each page, membership in the selected model is the pending assignment to this schema object
 * that setProperties applies when the dialog is confirmed.
 */
public class SchemaObjectPropertiesDialogEx extends AbstractPropertiesDialog
{
	private static final long serialVersionUID = -3640605097703231194L;

	/**
	 * Titles passed to createPage when the tables, views and indexes pages are first built.
	 */
	private static final String
	INDEXES_TAB_NAME = Messages.getString("SchemaPropertiesDialogEx.Indexes"), //$NON-NLS-1$
	TABLES_TAB_NAME = Messages.getString("SchemaPropertiesDialogEx.Tables"), //$NON-NLS-1$
	VIEWS_TAB_NAME = Messages.getString("SchemaPropertiesDialogEx.Views"); //$NON-NLS-1$

	/**
	 * Set only when initProperties receives a SchemaObject; setProperties reads it without a
	 * check, so initProperties must have run with a schema object first.
	 */
	private SchemaObject schemaObject;

	private JPanel
	pnTables,
	pnViews,
	pnIndexes;

	private JButton
	buttonTableAdd,
	buttonTableRemove,
	buttonIndexAdd,
	buttonIndexRemove,
	buttonViewAdd,
	buttonViewRemove;

	/**
	 * The selected model holds tables assigned to this schema in the dialog; the all model holds
	 * every other table, offered for adding.
	 */
	private DefaultListModel
	selectedTablesModel,
	allTablesModel;

	private JList
	allTablesList,
	selectedTablesList;

	private DefaultListModel
	selectedViewsModel,
	allViewsModel;

	private JList
	allViewsList,
	selectedViewsList;

	private DefaultListModel
	selectedIndexesModel,
	allIndexesModel;

	private JList
	allIndexesList,
	selectedIndexesList;

	/**
	 * This initializer runs after the superclass constructor returns; the design part is cast, so
	 * a design object whose part is not a RelationalDesign makes construction fail with a
	 * ClassCastException.
	 */
	private RelationalDesign rd = (RelationalDesign)getDesignObject().getDesignPart();
	/**
	 * Taken from the design on each initProperties call and only iterated there.
	 */
	private TableSet allTablesSet;
	private TableViewSet allViewsSet;
	private GlobalIndexSet allIndexesSet;


	public SchemaObjectPropertiesDialogEx(ApplicationView applicationView, DesignObject designObject)
	{
		super(applicationView, designObject);
	}

	@Override
	public String getCaption()
	{
		return Messages.getString("SchemaPropertiesDialogEx.SchemaProperties"); //$NON-NLS-1$
	}

	@Override
	protected String getHelpIndex()
	{
		return "SCHEMA_PROPERTIES_DIALOG";//$NON-NLS-1$
	}

	@Override
	public void initProperties(DesignObject designObject)
	{
		// Any other object type is ignored, leaving every field and list as it was.
		if(designObject instanceof SchemaObject)
		{
			// The three list models filled below are created by the get...Panel builders, so those
			// pages must be built before this runs, or addElement meets a null model.
			schemaObject = (SchemaObject)designObject;

			initMeasurements();

			initChangeRequests();

			initResponsibleParties();
			
			initDocuments();

			taCommentsInRDBMS.setText(schemaObject.getCommentInRDBMS());
			taComments.setText(schemaObject.getComment());
			taNotes.setText(schemaObject.getNotes());

			tfName.setText(schemaObject.getName());

			////////////////////////////////////////////////////////////////////////////////////////////
			// Tables tab
			allTablesSet = rd.getTableSet();
			for (Iterator iterator = allTablesSet.iterator(); iterator.hasNext(); )
			{
				Table table = (Table)iterator.next();
				// Identity, not equality, decides membership: a table goes to the selected list
				// only when it points at this exact object, and tables with no schema or another
				// schema go to the all list.
				if (designObject == table.getSchemaObject())
					selectedTablesModel.addElement(table);
				else allTablesModel.addElement(table);
			}
			// Both models are ordered by display text so the lists read alphabetically from the
			// start.
			sort(selectedTablesModel);
			sort(allTablesModel);

			////////////////////////////////////////////////////////////////////////////////////////////
			// Views tab
			allViewsSet = rd.getTableViewSet();
			for(Iterator iterator = allViewsSet.iterator(); iterator.hasNext(); )
			{
				TableView tableView = (TableView)iterator.next();
				if (designObject == tableView.getSchemaObject())
					selectedViewsModel.addElement(tableView);
				else allViewsModel.addElement(tableView);
			}
			sort(selectedViewsModel);
			sort(allViewsModel);

			////////////////////////////////////////////////////////////////////////////////////////////
			// Indexes tab
			allIndexesSet = rd.getGlobalIndexSet();
			for(Iterator iterator = allIndexesSet.iterator(); iterator.hasNext(); )
			{
				Index index = (Index)iterator.next();
				// Indexes of this schema are always listed as selected, but an index of another or
				// no schema is offered only when it is neither unique, FK nor PK, so such indexes
				// appear in neither list and setProperties never touches them.
				if (designObject==index.getSchemaObject())
					selectedIndexesModel.addElement(index);
				else if (!index.isUnique() && !index.isFK() && !index.isPK())
					allIndexesModel.addElement(index);
			}
			sort(selectedIndexesModel);
			sort(allIndexesModel);

			// Cleared first so properties from an earlier call are not kept beside the ones copied
			// below.
			dynamicPropertiesList.clear();
			Iterator keys = schemaObject.getPropertyNames();
			while(keys.hasNext())
			{
				String key = (String)keys.next();
				String value = schemaObject.getProperty(key);
				DynamicProperty dynamicProperty = new DynamicProperty(key, value);
				dynamicPropertiesList.add(dynamicProperty);
			}
			// Refreshes the table so the rows copied into the list are shown.
			dynamicPropertiesTable.updateUI();
		}
	}

	@Override
	protected void initTree(DefaultMutableTreeNode root)
	{
		addToTree(root, getGeneralPanel());
		addToTree(root, getTablesPanel());
		addToTree(root, getViewsPanel());
		addToTree(root, getIndexesPanel());
		addToTree(root, getCommentsPanel());      //Comments set
		addToTree(root, getCommentsInRDBMSPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel());
		addToTree(root, getResPartiesPanel());  //Responsible Parties
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getDocumentsPanel());
	}

	protected JPanel getTablesPanel()
	{
		// The page is created only once, but the content below is rebuilt on every call, replacing
		// the list, model and button fields, so initProperties fills the models from the latest
		// call.
		if (pnTables == null)
			pnTables = createPage(TABLES_TAB_NAME);

		JPanel panel = new JPanel(new GridBagLayout());

		////////////////////////////////////////////////////////////////////////////////////////////
		// All tables list
		JPanel allTablesPanel = new JPanel(new GridBagLayout());
		allTablesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SchemaPropertiesDialogEx.AllTables"))); //$NON-NLS-1$
		allTablesModel = new DefaultListModel();
		allTablesList = new JList(allTablesModel);
		// Keeps the add button in step with the selection: enabled when at least one table is
		// selected, disabled when getSelectedIndex reports -1 for none. The button itself is
		// created in initTablesPanelAddRemoveButtons before this call returns.
		allTablesList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (allTablesList.getSelectedIndex() == -1)
					buttonTableAdd.setEnabled(false);
				else
					buttonTableAdd.setEnabled(true);
			}
		});
		allTablesPanel.add(new JScrollPane(allTablesList),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

		////////////////////////////////////////////////////////////////////////////////////////
		// Selected tables list
		JPanel selectedTablesPanel = new JPanel(new GridBagLayout());
		selectedTablesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SchemaPropertiesDialogEx.SelectedTables"))); //$NON-NLS-1$
		selectedTablesModel = new DefaultListModel();
		selectedTablesList = new JList(selectedTablesModel);
		// Same rule for the remove button and the selected list.
		selectedTablesList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (selectedTablesList.getSelectedIndex() == -1)
					buttonTableRemove.setEnabled(false);
				else
					buttonTableRemove.setEnabled(true);
			}
		});
		selectedTablesPanel.add(new JScrollPane(selectedTablesList),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

		// The all list sits in column 0 and the selected list in column 2, both with weight 1.0,
		// so they share extra space equally; column 1 holds the arrow buttons.
		panel.add(allTablesPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(2,2,2,2), 0, 0));

		panel.add(selectedTablesPanel,
				new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(2,2,2,2), 0, 0));

		initTablesPanelAddRemoveButtons(panel);
		pnTables.add(panel);
		return pnTables;
	}

	private void initTablesPanelAddRemoveButtons(JPanel panel)
	{
		JPanel addRemovePanel = new JPanel(new GridBagLayout());
		final GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		// The right arrow moves from the all list to the selected list and the left arrow moves
		// back; both icons are requested at size 16.
		buttonTableAdd = new JButton(guiConfiguration.getIcon("MOVE_RIGHT_ICON", 16)); //$NON-NLS-1$
		buttonTableAdd.addActionListener(new AddTable());
		// Starts disabled because nothing is selected yet; the list selection listeners enable it.
		buttonTableAdd.setEnabled(false);
		buttonTableAdd.setToolTipText(Messages.getString("SchemaPropertiesDialogEx.Add")); //$NON-NLS-1$
		buttonTableRemove = new JButton(guiConfiguration.getIcon("MOVE_LEFT_ICON", 16)); //$NON-NLS-1$
		buttonTableRemove.setEnabled(false);
		buttonTableRemove.addActionListener(new RemoveTable());
		buttonTableRemove.setToolTipText(Messages.getString("SchemaPropertiesDialogEx.Remove")); //$NON-NLS-1$
		// The buttons stack vertically in rows 0 and 1 of their own column, centred and not
		// stretched.
		addRemovePanel.add(buttonTableAdd,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		addRemovePanel.add(buttonTableRemove,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		// Zero weight keeps the button column at its preferred width, so resizing only widens the
		// two lists.
		panel.add(addRemovePanel,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	}
	
	protected JPanel getIndexesPanel()
	{
		// Same layout as the tables page; the indexes offered here are already narrowed by
		// initProperties.
		if (pnIndexes == null)
			pnIndexes = createPage(INDEXES_TAB_NAME);

		JPanel panel = new JPanel(new GridBagLayout());

		////////////////////////////////////////////////////////////////////////////////////////////
		// All indexes list
		JPanel allIndexesPanel = new JPanel(new GridBagLayout());
		allIndexesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SchemaPropertiesDialogEx.AllIndexes"))); //$NON-NLS-1$
		allIndexesModel = new DefaultListModel();
		allIndexesList = new JList(allIndexesModel);
		allIndexesList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (allIndexesList.getSelectedIndex() == -1)
					buttonIndexAdd.setEnabled(false);
				else
					buttonIndexAdd.setEnabled(true);
			}
		});
		allIndexesPanel.add(new JScrollPane(allIndexesList),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

		////////////////////////////////////////////////////////////////////////////////////////
		// Selected indexes list
		JPanel selectedIndexesPanel = new JPanel(new GridBagLayout());
		selectedIndexesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SchemaPropertiesDialogEx.SelectedIndexes"))); //$NON-NLS-1$
		selectedIndexesModel = new DefaultListModel();
		selectedIndexesList = new JList(selectedIndexesModel);
		selectedIndexesList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (selectedIndexesList.getSelectedIndex() == -1)
					buttonIndexRemove.setEnabled(false);
				else
					buttonIndexRemove.setEnabled(true);
			}
		});
		selectedIndexesPanel.add(new JScrollPane(selectedIndexesList),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

		panel.add(allIndexesPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(2,2,2,2), 0, 0));

		panel.add(selectedIndexesPanel,
				new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(2,2,2,2), 0, 0));

		initIndexesPanelAddRemoveButtons(panel);
		pnIndexes.add(panel);
		return pnIndexes;
	}

	private void initIndexesPanelAddRemoveButtons(JPanel panel)
	{
		JPanel addRemovePanel = new JPanel(new GridBagLayout());
		final GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		buttonIndexAdd = new JButton(guiConfiguration.getIcon("MOVE_RIGHT_ICON", 16)); //$NON-NLS-1$
		buttonIndexAdd.addActionListener(new AddIndex());
		buttonIndexAdd.setEnabled(false);
		buttonIndexAdd.setToolTipText(Messages.getString("SchemaPropertiesDialogEx.Add")); //$NON-NLS-1$
		buttonIndexRemove = new JButton(guiConfiguration.getIcon("MOVE_LEFT_ICON", 16)); //$NON-NLS-1$
		buttonIndexRemove.setEnabled(false);
		buttonIndexRemove.addActionListener(new RemoveIndex());
		buttonIndexRemove.setToolTipText(Messages.getString("SchemaPropertiesDialogEx.Remove")); //$NON-NLS-1$
		addRemovePanel.add(buttonIndexAdd,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		addRemovePanel.add(buttonIndexRemove,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		panel.add(addRemovePanel,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	}

	protected JPanel getViewsPanel()
	{
		// Same layout as the tables page, built over the view models.
		if (pnViews == null)
			pnViews = createPage(VIEWS_TAB_NAME);

		JPanel panel = new JPanel(new GridBagLayout());

		////////////////////////////////////////////////////////////////////////////////////////////
		// All views list
		JPanel allViewsPanel = new JPanel(new GridBagLayout());
		allViewsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SchemaPropertiesDialogEx.AllViews"))); //$NON-NLS-1$
		allViewsModel = new DefaultListModel();
		allViewsList = new JList(allViewsModel);
		allViewsList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (allViewsList.getSelectedIndex() == -1)
					buttonViewAdd.setEnabled(false);
				else
					buttonViewAdd.setEnabled(true);
			}
		});
		allViewsPanel.add(new JScrollPane(allViewsList),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

		////////////////////////////////////////////////////////////////////////////////////////
		// Selected views list
		JPanel selectedViewsPanel = new JPanel(new GridBagLayout());
		selectedViewsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SchemaPropertiesDialogEx.SelectedViews"))); //$NON-NLS-1$
		selectedViewsModel = new DefaultListModel();
		selectedViewsList = new JList(selectedViewsModel);
		selectedViewsList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (selectedViewsList.getSelectedIndex() == -1)
					buttonViewRemove.setEnabled(false);
				else
					buttonViewRemove.setEnabled(true);
			}
		});
		selectedViewsPanel.add(new JScrollPane(selectedViewsList),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

		panel.add(allViewsPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(2,2,2,2), 0, 0));

		panel.add(selectedViewsPanel,
				new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(2,2,2,2), 0, 0));

		initViewsPanelAddRemoveButtons(panel);
		pnViews.add(panel);
		return pnViews;
	}

	private void initViewsPanelAddRemoveButtons(JPanel panel)
	{
		JPanel addRemovePanel = new JPanel(new GridBagLayout());
		final GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		buttonViewAdd = new JButton(guiConfiguration.getIcon("MOVE_RIGHT_ICON", 16)); //$NON-NLS-1$
		buttonViewAdd.addActionListener(new AddView());
		buttonViewAdd.setEnabled(false);
		buttonViewAdd.setToolTipText(Messages.getString("SchemaPropertiesDialogEx.Add")); //$NON-NLS-1$
		buttonViewRemove = new JButton(guiConfiguration.getIcon("MOVE_LEFT_ICON", 16)); //$NON-NLS-1$
		buttonViewRemove.setEnabled(false);
		buttonViewRemove.addActionListener(new RemoveView());
		buttonViewRemove.setToolTipText(Messages.getString("SchemaPropertiesDialogEx.Remove")); //$NON-NLS-1$
		addRemovePanel.add(buttonViewAdd,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		addRemovePanel.add(buttonViewRemove,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		panel.add(addRemovePanel,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	}

	@Override
	protected void setProperties()
	{
		// Plain text fields are copied first; list membership is applied below.
		schemaObject.setName(tfName.getText());
		schemaObject.setComment(taComments.getText());
		schemaObject.setCommentInRDBMS(taCommentsInRDBMS.getText());
		schemaObject.setNotes(taNotes.getText());

		// Every table in the selected list is pointed at this schema and a name change is fired
		// without marking the design dirty, so its displayed name can follow the new schema.
		for (int i = 0; i < selectedTablesList.getModel().getSize(); i++)
		{
			Table table = (Table)selectedTablesList.getModel().getElementAt(i);
			table.setSchemaObject(schemaObject);
			table.fireNameChangedNoDirty();
		}

		for (int i = 0; i < selectedViewsList.getModel().getSize(); i++)
		{
			TableView tableView = (TableView)selectedViewsList.getModel().getElementAt(i);
			tableView.setSchemaObject(schemaObject);
			tableView.fireNameChangedNoDirty();
		}

		// Indexes get the new schema object but, unlike tables and views, no name change is fired.
		for (int i = 0; i < selectedIndexesList.getModel().getSize(); i++)
		{
			Index index = (Index)selectedIndexesList.getModel().getElementAt(i);
			index.setSchemaObject(schemaObject);
		}

		// Items moved back to the all list still point at this schema, so they are detached here.
		// Example: a table of this schema is removed in the dialog; it now sits in the all list,
		// matches here and gets null. A table of another schema in the same list fails the test
		// and keeps its schema.
		for (int i = 0; i < allTablesList.getModel().getSize(); i++)
		{
			Table table = (Table)allTablesList.getModel().getElementAt(i);
			if (table.getSchemaObject()==schemaObject)
			{
				table.setSchemaObject(null);
				table.fireNameChangedNoDirty();
			}
		}

		for (int i = 0; i < allViewsList.getModel().getSize(); i++)
		{
			TableView tableView = (TableView)allViewsList.getModel().getElementAt(i);
			if (tableView.getSchemaObject()==schemaObject)
			{
				tableView.setSchemaObject(null);
				tableView.fireNameChangedNoDirty();
			}
		}

		// Detached indexes get null as well, again with no name change event.
		for (int i = 0; i < allIndexesList.getModel().getSize(); i++)
		{
			Index index = (Index)allIndexesList.getModel().getElementAt(i);
			if (index.getSchemaObject()==schemaObject)
			{
				index.setSchemaObject(null);
			}
		}

		// The measurement, change request, responsible party and document pages are written back
		// by the superclass helpers.
		setMeasurements(schemaObject);
		setChangeRequests(schemaObject);
		setResponsibleParties(schemaObject);
		setDocuments(schemaObject);

		// A cell still being edited has not reached dynamicPropertiesList yet; stopping the editor
		// first makes its value part of the copy below.
		stopCellEditing(dynamicPropertiesTable);
		// Clearing before rewriting means rows deleted from the table are also deleted from the
		// object.
		schemaObject.clearProperties();
		for (Iterator iterator = dynamicPropertiesList.iterator(); iterator.hasNext(); )
		{
			DynamicProperty dynamicProperty = (DynamicProperty)iterator.next();
			schemaObject.setProperty(dynamicProperty.getName(),dynamicProperty.getValue());
		}
	}

	/**
	 * Bubble sort by toString, done in place on the given model, which is also returned. Each pass
	 * floats the largest remaining text to the end, and a pass with no swap ends the sort early.
	 * With zero or one element the outer loop never runs. Example: [b, a, c] swaps on the first
	 * pass to [a, b, c]; the second pass makes no swap and stops.
	 */
	public DefaultListModel sort(DefaultListModel list)
	{
		for(int i = 0; i < list.size() - 1; i++)
		{
			boolean sorted=true;
			for(int j = 1; j < list.size() - i; j++)
			{
				// String.compareTo compares UTF-16 code units, so the order is case sensitive:
				// "Zeta" sorts before "alpha".
				if(list.get(j).toString().compareTo(list.get(j-1).toString())<0)
				{
					// The swap uses model calls only. Example at j=1 with [b, a, c]: temp=a,
					// remove(1) gives [b, c], add(1, b) gives [b, b, c], remove(0) gives [b, c],
					// add(0, a) gives [a, b, c].
					Object temp=list.get(j);
					list.remove(j);
					list.add(j,list.get(j-1));
					list.remove(j-1);
					list.add(j-1,temp);
					sorted=false;
				}
			}
			if(sorted)
				break;
		}
		return list;
	}

	/**
	 * Commits an edit in progress; getEditingColumn and getEditingRow are -1 when no cell is being
	 * edited, and then nothing is done.
	 */
	private static void stopCellEditing(JTable table)
	{
		int editingColumn = table.getEditingColumn();
		int editingRow = table.getEditingRow();
		if(editingColumn>-1 && editingRow>-1)
			table.getCellEditor(editingRow, editingColumn).stopCellEditing();
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// Inner classes
	/////////////////////////////////////////////////////////////////////////////////////////
	private class RemoveView implements ActionListener
	{
		/**
		 * Moves each selected view back to the all list. The contains check skips values already
		 * there, so nothing is listed twice; afterwards only the destination list is re-sorted,
		 * since removals keep the source order.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object objects[] = selectedViewsList.getSelectedValues();
			for(int i = 0; i < objects.length; i++)
			{
				if(!allViewsModel.contains(objects[i]))
				{
					selectedViewsModel.removeElement(objects[i]);
					allViewsModel.addElement(objects[i]);
				}
			}
			sort(allViewsModel);
		}
	}

	private class AddView implements ActionListener
	{
		/**
		 * Moves each selected view from the all list to the selected list, skipping any already
		 * selected, then re-sorts the destination.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object objects[] = allViewsList.getSelectedValues();
			for(int i = 0; i < objects.length; i++)
			{
				if(!selectedViewsModel.contains(objects[i]))
				{
					selectedViewsModel.addElement(objects[i]);
					allViewsModel.removeElement(objects[i]);
				}
			}
			sort(selectedViewsModel);
		}
	}

	private class RemoveIndex implements ActionListener
	{
		/**
		 * Returns the selected indexes to the all list, skipping duplicates. This can place a
		 * unique, PK or FK index of this schema in the all list even though initProperties would
		 * not have offered it there.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object objects[] = selectedIndexesList.getSelectedValues();
			for(int i = 0; i < objects.length; i++)
			{
				if(!allIndexesModel.contains(objects[i]))
				{
					allIndexesModel.addElement(objects[i]);
					selectedIndexesModel.removeElement(objects[i]);
				}
			}
			sort(allIndexesModel);
		}
	}

	private class AddIndex implements ActionListener
	{
		/**
		 * Moves the selected indexes into the selected list, skipping duplicates, then sorts it.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object objects[] = allIndexesList.getSelectedValues();
			for(int i = 0; i < objects.length; i++)
			{
				if(!selectedIndexesModel.contains(objects[i]))
				{
					selectedIndexesModel.addElement(objects[i]);
					allIndexesModel.removeElement(objects[i]);
				}
			}
			sort(selectedIndexesModel);
		}
	}

	private class RemoveTable implements ActionListener
	{
		/**
		 * Returns the selected tables to the all list, skipping any already there, so
		 * setProperties later detaches them from this schema.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object objects[] = selectedTablesList.getSelectedValues();
			for(int i = 0; i < objects.length; i++)
			{
				if(!allTablesModel.contains(objects[i]))
				{
					selectedTablesModel.removeElement(objects[i]);
					allTablesModel.addElement(objects[i]);
				}
			}
			sort(allTablesModel);
		}
	}

	private class AddTable implements ActionListener
	{
		/**
		 * Moves the selected tables into the selected list, skipping duplicates, so setProperties
		 * later assigns them to this schema.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object objects[] = allTablesList.getSelectedValues();
			for(int i = 0; i < objects.length; i++)
			{
				if(!selectedTablesModel.contains(objects[i]))
				{
					selectedTablesModel.addElement(objects[i]);
					allTablesModel.removeElement(objects[i]);
				}
			}
			sort(selectedTablesModel);
		}
	}
}
