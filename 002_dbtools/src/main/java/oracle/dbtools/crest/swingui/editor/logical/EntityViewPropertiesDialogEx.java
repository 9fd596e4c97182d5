/*
 * Provides the property dialog for a logical view (EntityView), adding view-specific pages to the
 * pages the parent dialog class supplies. The constructor adds general rows for the query builder,
 * the structured type, the subview and the view type. initTree creates the other pages, and
 * initProperties copies the view's state into their widgets, so it needs those widgets to exist
 * first. setProperties writes everything back to the view. Element comments are held in
 * ElementHelper buffers, and the attribute scopes are held in per-row combo boxes; both go to the
 * model only in setProperties.
 */
package oracle.dbtools.crest.swingui.editor.logical;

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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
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
import oracle.dbtools.crest.model.design.impact.ImpA_EntityView;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.designrules.DRViewCaseType;
import oracle.dbtools.crest.model.designrules.DRViewMaxNameLength;
import oracle.dbtools.crest.model.designrules.DRViewValidCharacters;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.viewbuilder.QueryBuilderPanel;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.util.gui.swing.JLNComboBox;
import oracle.dbtools.crest.util.gui.swing.LNComboTableCellRenderer;

public class EntityViewPropertiesDialogEx extends LogicalObjectPropertiesDialog {

	/**
	 * Assigned only in initProperties when the edited object is an EntityView; every other method
	 * dereferences it without a null check.
	 */
	private EntityView entityView;
	private JButton btnQueryBuilder;
	private JComboBox cbBaseOnStructuredType;
	private JComboBox cbType;

	private JDialog builder;
	/**
	 * The structured type currently selected. Null means the view is not based on one, which
	 * enables the query builder and disables the SQL area and scope table.
	 */
	private StructuredType st_type;
	protected JTextArea userDefinedSQL;

	private JPanel pnElementComments;
	private JPanel pnReferenceElements;
	private JPanel pnUserDefinedSQL;
	private JTable tbElements;
	private JTextArea taElementComments;
	/**
	 * ElementHelper buffers that serve as the rows of tbElements through ElementsModel; created by
	 * getElementCommentsPanel.
	 */
	private List lsElements;
	private ColumnTable sTable;
	/**
	 * AttributeViews already placed in sTable, used by updateColumnList to skip duplicates.
	 */
	private List sList;
	private JTree tree;

	private JComboBox cbSubViews;
	/**
	 * Index in lsElements whose comment is currently shown in taElementComments, or -1 when none
	 * is.
	 */
	private int currentElement;

	public EntityViewPropertiesDialogEx(ApplicationView app, DesignObject obj) {
		super(app, obj);
		initGeneral();
	}

	@Override
	public String getCaption() {
		return Messages.getString("EntityViewPropertiesDialogEx.ViewProperties");
	}

	@Override
	public void initProperties(DesignObject obj) {
		// Any other object type leaves every widget unloaded.
		if (obj instanceof EntityView) {
			entityView = (EntityView) obj;

			initDefaults();
			fillComboItems(getStructuredTypes().toArray(), cbBaseOnStructuredType, true);
			cbBaseOnStructuredType.setSelectedItem(entityView.getBasedOnStructuredType());
			cbType.setSelectedItem(entityView.getViewType());

			// User-defined SQL is loaded only for views based on a structured type.
			if (entityView.isBST()) {
				st_type = entityView.getBasedOnStructuredType();
				userDefinedSQL.setText(entityView.getUserDefinedSQL());
			}

			// Same enabling rule as the structured-type combo listener: editable dialog and no
			// structured type.
			if (btnQueryBuilder != null) {
				btnQueryBuilder.setEnabled(isEditable() && (st_type == null));
			}

			enablePanels(st_type != null);
			updateElementsList();
			updateColumnList();
			initMeasurements();
			initChangeRequests();
			initResponsibleParties();
			initDocuments();

			// Cleared before refilling so each load mirrors the view's current name/value pairs
			// without duplicates.
			dynamicPropertiesList.clear();
			for (Iterator it = entityView.getPropertyNames(); it.hasNext();) {
				String name = (String) it.next();
				String value = entityView.getProperty(name);
				DynamicProperty prop = new DynamicProperty(name, value);
				dynamicPropertiesList.add(prop);
			}
			dynamicPropertiesTable.updateUI();
			// Index 0 of cbSubViews is the main view and subviews follow; setProperties treats
			// index 0 as "no restriction" and stores an empty id.
			String orsf = entityView.getUseObjectsOnlyFrom();
			DesignPartView selectedSubview = null;
			cbSubViews.addItem(entityView.getDesignPart().getMainView());
			for (Iterator ig = entityView.getDesignPart().getDesignSubviews().iterator(); ig.hasNext();) {
				DesignPartViewPlaceHolder ph = (DesignPartViewPlaceHolder) ig.next();
				DesignPartView view = ph.getDesignPartView();
				cbSubViews.addItem(view);
				// The stored id is matched case-insensitively, so "A1" selects a subview whose id
				// is "a1"; an empty id skips matching and keeps the default selection.
				if (orsf.length() > 0 && view.getDPVId().equalsIgnoreCase(orsf)) {
					selectedSubview = view;
				}
			}
			if (selectedSubview != null) {
				cbSubViews.setSelectedItem(selectedSubview);
			}
		}
	}

	/**
	 * Runs the name length, case and valid-character design rules against the view after its new
	 * name is set.
	 */
	protected void checkNamingOptions() {
		checkDesignRule(new DRViewMaxNameLength(), entityView);
		checkDesignRule(new DRViewCaseType(), entityView);
		checkDesignRule(new DRViewValidCharacters(), entityView);
	}

	@Override
	protected int getMinimumTreeWidth() {
		return 210;
	}

	/**
	 * Resynchronises lsElements with the view's elements, keeping helpers (and their buffered
	 * comments) for elements still present. It resets currentElement and clears the text area, so
	 * text typed there but not yet copied to a helper is not kept.
	 */
	private void updateElementsList() {
		currentElement = -1;

		taElementComments.setText("");
		taElementComments.setEnabled(false);
		List refElements = Arrays.asList(entityView.getElements());

		// Remove non-existing elements from list.
		for (int i = lsElements.size() - 1; i >= 0; i--) {
			if (!refElements.contains(((ElementHelper) lsElements.get(i)).getElement())) {
				lsElements.remove(i);
			}
		}
		// Add new elements to list.
		for (Iterator it = refElements.iterator(); it.hasNext();) {
			AbstractViewElement av = (AbstractViewElement) it.next();
			// Uses identity comparison, while the removal loop above relies on contains (equals).
			if (!listContainsElement(av)) {
				ElementHelper eh = new ElementHelper(av);
				lsElements.add(eh);
			}
		}
		tbElements.updateUI();
		tbElements.clearSelection();
	}

	@Override
	protected void showComponent(Component component) {
		// Flushes the shown element comment into its helper before the page changes, so switching
		// pages does not lose it.
		setPreviousSelectedElement();
		super.showComponent(component);

	}

	// Helper for elements
	private boolean listContainsElement(AbstractViewElement av) {
		for (Iterator it = lsElements.iterator(); it.hasNext();) {
			ElementHelper eh = (ElementHelper) it.next();
			if (eh.getElement() == av) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void setProperties() {
		entityView.setName(tfName.getText());
		entityView.setComment(taComments.getText());
		entityView.setCommentInRDBMS(taCommentsInRDBMS.getText());
		entityView.setNotes(taNotes.getText());
		// The base type is set first, so SQL is stored only when the new selection makes the view
		// structured-type based.
		entityView.setBasedOnStructuredType((StructuredType) cbBaseOnStructuredType.getSelectedItem());
		if (entityView.isBST()) {
			entityView.setUserDefinedSQL(userDefinedSQL.getText());
		}
		entityView.setViewType((String) cbType.getSelectedItem());

		// Each row holds the AttributeView in column 0 and its scope combo in column 1. The
		// selected entity's object id becomes the scope; the leading null entry clears it.
		for (int i = 0; i < sTable.getRowCount(); i++) {
			AttributeView column = (AttributeView) sTable.getModel().getValueAt(i, 0);
			Entity e = (Entity) ((JLNComboBox) sTable.getModel().getValueAt(i, 1)).getSelectedItem();
			if (e != null) {
				column.setScopeId(e.getObjectID());
			} else {
				column.setScopeId(null);
			}
		}
		// Index 0 is the main view, stored as an empty id meaning no subview restriction.
		if (cbSubViews.getSelectedIndex() > 0) {
			entityView.setUseObjectsOnlyFrom(((DesignPartView) cbSubViews.getSelectedItem()).getDPVId());
		} else {
			entityView.setUseObjectsOnlyFrom("");
		}
		setEngineering();
		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();

		// Commits a value still in an active cell editor, then clears and rewrites all properties
		// so rows removed in the table disappear from the view.
		stopCellEditing(dynamicPropertiesTable);
		entityView.clearProperties();
		for (Iterator it = dynamicPropertiesList.iterator(); it.hasNext();) {
			DynamicProperty prop = (DynamicProperty) it.next();
			entityView.setProperty(prop.getName(), prop.getValue());
		}

		checkNamingOptions();

		// Runs last; it first saves the comment still in the text area, then writes every buffered
		// comment.
		applyElementsComments();
	}

	@Override
	protected void initTree(DefaultMutableTreeNode root) {
		// Page order in the navigation tree follows these calls.
		addToTree(root, getGeneralPanel());
		addToTree(root, getElementCommentsPanel());
		addToTree(root, getReferenceElementsPanel());
		addToTree(root, getUserDefinedSQLPanel());
		addToTree(root, getEngineeringPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getCommentsInRDBMSPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getImpactAnalysisPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel());
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}

	@Override
	protected String getHelpIndex() {
		return "LOGICAL_VIEW_PROPERTIES_DIALOG";
	}

	private void initGeneral() {
		JLabel label = new JLabel(Messages.getString("EntityViewPropertiesDialogEx.QueryBuilder"));
		label.setPreferredSize(getDefaultSize());

		btnQueryBuilder = new JButton(BTN_QUERY);
		btnQueryBuilder.setHorizontalAlignment(SwingConstants.LEFT);
		btnQueryBuilder.setPreferredSize(getDefaultSize());
		// Passes the chosen subview only when something other than the main view (index 0) is
		// selected, otherwise null. After setVisible returns, the element list is resynchronised
		// with whatever the builder changed.
		btnQueryBuilder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				QueryBuilderPanel q = new QueryBuilderPanel(entityView);
				DesignPartView selectedDPV = null;
				if (cbSubViews.getSelectedIndex() > 0) {
					selectedDPV = (DesignPartView) cbSubViews.getSelectedItem();
				}
				JDialog d = q.getDialog(getAppView(), false, selectedDPV);
				d.setVisible(true);
				updateElementsList();

			}
		});

		addRowToGeneralPanel(createRow(label, btnQueryBuilder));

		label = new JLabel(LB_BASED_ON_STRUCTURED_TYPE);
		label.setPreferredSize(getDefaultSize());

		cbBaseOnStructuredType = new JComboBox();
		cbBaseOnStructuredType.setPreferredSize(getDefaultSize());
		cbBaseOnStructuredType.setMaximumRowCount(8);
		// Keeps st_type, the query builder button and the SQL/scope widgets in step with the
		// selected structured type.
		cbBaseOnStructuredType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedItem = cbBaseOnStructuredType.getSelectedItem();
				st_type = (StructuredType) selectedItem;

				if (btnQueryBuilder != null) {
					btnQueryBuilder.setEnabled(isEditable() && (st_type == null));
				}
				enablePanels(st_type != null);
			}
		});

		addRowToGeneralPanel(createRow(label, cbBaseOnStructuredType));

		label = new JLabel(Messages.getString("EntityViewPropertiesDialogEx.UseObjectsFrom"));
		label.setPreferredSize(getDefaultSize());

		cbSubViews = new JComboBox();
		cbSubViews.setPreferredSize(getDefaultSize());

		addRowToGeneralPanel(createRow(label, cbSubViews));

		label = new JLabel(LB_VIEW_TYPE);
		label.setPreferredSize(getDefaultSize());

		cbType = new JComboBox(EntityView.VIEW_TYPES);
		cbType.setPreferredSize(getDefaultSize());

		addRowToGeneralPanel(createRow(label, cbType));

	}

	/**
	 * Toggles the widgets that only apply to views based on a structured type.
	 */
	private void enablePanels(boolean enable){
		userDefinedSQL.setEnabled(enable);
		sTable.setEnabled(enable);
	}
	
	/**
	 * Only instantiable structured types of the view's data types design are offered.
	 */
	private List getStructuredTypes() {
		List result = new ArrayList();

		for (Iterator i = entityView.getDesign().getDataTypesDesign().getStructuredTypeSet().iterator(); i.hasNext();) {
			StructuredType st_type = (StructuredType) i.next();

			if (st_type.isInstantiable()) {
				result.add(st_type);
			}
		}

		return result;
	}

	/**
	 * Built on first call and then reused for later calls.
	 */
	public JDialog getBuilder() {
		if (builder == null) {
			builder = new EntityViewBuilder(entityView).getDialog(getAppView());
			return builder;
		}
		return builder;
	}

	/**
	 * Saves the text for the element shown before, then loads the selected row's comment. Both the
	 * mouse and selection listeners call it, so one click can run it twice; the second run saves
	 * and reloads the same element.
	 */
	private void setElementSelected() {
		// Set text for previous selected element
		if (currentElement > -1) {
			setPreviousSelectedElement();
		}
		int selected = tbElements.getSelectedRow();
		// No selection, an empty list or a stale row index returns early with currentElement
		// unchanged.
		if (selected == -1 || lsElements.size() <= 0 || selected >= lsElements.size()) {
			return;
		}
		currentElement = selected;
		ElementHelper eh = (ElementHelper) lsElements.get(selected);
		taElementComments.setEnabled(true);
		taElementComments.setText(eh.getComments());

	}

	/**
	 * Built once; lsElements is created here, so updateElementsList needs this page to have been
	 * built.
	 */
	protected JPanel getElementCommentsPanel() {
		if (pnElementComments == null) {
			currentElement = -1;
			pnElementComments = createPage(PANEL_ELEMENT_COMMENTS);

			tbElements = new JTable(new ElementsModel());
			tbElements.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tbElements.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					setElementSelected();
				}
			});

			tbElements.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
					// With no elements the comment area stays empty and disabled.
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
			taElementComments.setPreferredSize(new Dimension(300, 100));
			pnElementComments.add(new JScrollPane(taElementComments), BorderLayout.SOUTH);
		}

		return pnElementComments;
	}

	protected JPanel getReferenceElementsPanel() {
		if (pnReferenceElements == null) {
			pnReferenceElements = createPage(PANEL_REFERENCE_ELEMENTS);

			// Create the table
			sTable = new ColumnTable();
			// Create a list for later
			sList = new ArrayList();
			sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Add the table
			pnReferenceElements.add(new JScrollPane(sTable));

		}

		return pnReferenceElements;
	}

	/**
	 * Rebuilds the scope table from the view's referenced columns. Each row is [AttributeView,
	 * JLNComboBox of candidate entities] with the combo preselected to the column's current scope;
	 * a column listed twice gets one row.
	 */
	private void updateColumnList() {
		sList.clear();
		sTable.clearTable();

		for (Iterator it = entityView.getRefColumns().iterator(); it.hasNext();) {
			AttributeView av = (AttributeView) it.next();
			if (!sList.contains(av)) {
				sList.add(av);
				Vector data = new Vector();
				Object o;
				o = av;
				data.addElement(o);
				JLNComboBox cb = new JLNComboBox(this.getScopeEntitites(av));
				cb.setSelectedItem(av.getScope());
				o = cb;
				data.addElement(o);
				// Add the row
				Object[] rowData = data.toArray();
				((ComboModel) sTable.getModel()).addRow(rowData);
			}
		}
		sTable.updateUI();
	}

	/**
	 * Starts with a null entry so the scope can be reset. Entities are added only when the
	 * attribute has a structured type, and only those based on a type it is a parent of. For
	 * example, an attribute without a structured type yields just [null].
	 */
	private Object[] getScopeEntitites(AttributeView av) {
		List list = new ArrayList();
		// Add the empty element for reseting Scope
		list.add(null);
		// Add only the correct elements
		if (av.getStructuredType() != null) {
			// Assumes the view's design part is a LogicalDesign.
			for (Iterator i = ((LogicalDesign) entityView.getDesignPart()).getEntitySet().iterator(); i.hasNext();) {
				Entity ent = (Entity) i.next();
				if (ent.isBST() && av.getStructuredType().isParentOf(ent.getBasedOnStructuredType())) {
					list.add(ent);
				}
			}
		}
		return list.toArray();
	}

	protected JPanel getUserDefinedSQLPanel() {
		if (pnUserDefinedSQL == null) {
			pnUserDefinedSQL = createPage(PANEL_USER_DEFINED_SQL);
			userDefinedSQL = new JTextArea();
			pnUserDefinedSQL.add(new JScrollPane(userDefinedSQL));
		}

		return pnUserDefinedSQL;
	}

	/**
	 * Creates the tree field that initImpactAnalysisTreeModel later configures, so this page must
	 * be built first.
	 */
	private JPanel getImpactAnalysisPanel() {
		JPanel pnImpactAnalysis = createPage(IMPACT_ANALYSIS);
		tree = new JTree();
		// A count of 50 keeps an ordinary double-click from toggling nodes; the listener below
		// handles double-clicks itself.
		tree.setToggleClickCount(50);
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent mouseevent) {
				// On a double-click over a ModelIdObjectSelection node, the node's object gets its
				// property dialog. A node without an object is expanded or collapsed instead, and
				// other node types are ignored.
				if (mouseevent.getClickCount() == 2) {
					TreePath treepath = tree.getClosestPathForLocation(mouseevent.getPoint().x, mouseevent.getPoint().y);
					Object object = treepath.getLastPathComponent();
					if (object instanceof ModelIdObjectSelection) {
						ModelIDObject modelidobject = ((ModelIdObjectSelection) object).getObject();
						if (modelidobject != null) {
							mouseevent.consume();
							modelidobject.showPropertyDialog();
						} else {
							if (tree.isCollapsed(treepath)) {
								tree.expandPath(treepath);
							} else {
								tree.collapsePath(treepath);
							}
							mouseevent.consume();
						}
					}
				}
			}
		});
		pnImpactAnalysis.add(new JScrollPane(tree), BorderLayout.CENTER);
		return pnImpactAnalysis;
	}

	@Override
	protected JTree initImpactAnalysisTreeModel() {

		// Registers this dialog for expansion events and builds the impact model rooted at this
		// view.
		tree.addTreeWillExpandListener(this);

		CompareTreeNavigationDesign treeModelLeft = new CompareTreeNavigationDesign(new ImpA_EntityView(entityView, null), false);

		ImpactTreeRenderer treeRendererLeft = new ImpactTreeRenderer();
		tree.setModel(treeModelLeft);
		tree.setCellRenderer(treeRendererLeft);
		return tree;
	}

	/**
	 * Column 0 uses the default renderer and editor; column 1 renders and edits the JLNComboBox
	 * stored in the cell.
	 */
	class ColumnTable extends JTable {
		ComboModel dataModel;

		public ColumnTable() {
			dataModel = new ComboModel();
			setModel(dataModel);
		}

		public void clearTable() {
			for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
				dataModel.removeRow(i);
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		public TableCellRenderer getCellRenderer(int row, int column) {
			if (column == 0) {
				return super.getCellRenderer(row, column);
			} else {
				return new LNComboTableCellRenderer();
			}
		}

		public TableCellEditor getCellEditor(int row, int column) {
			if (column == 0) {
				return super.getCellEditor();
			} else {
				return new ComboTableCellEditor();
			}
		}

	}

	/**
	 * The editor's value is the combo itself, so the cell keeps the same combo object and
	 * setProperties reads the selection from it.
	 */
	class ComboTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		JComboBox combo;

		@Override
		public Object getCellEditorValue() {
			return combo;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			// Reuses the combo stored in the cell as the editor component instead of creating a
			// new one.
			combo = (JComboBox) value;
			combo.setOpaque(true);
			return combo;
		}
	}

	/**
	 * Fixed two-column model; each row comes from updateColumnList.
	 */
	public class ComboModel extends DefaultTableModel {

		@Override
		public int getColumnCount() {
			// Only two columns
			return 2;
		}

		@Override
		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			} else {
				return dataVector.size();
			}
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("EntityViewPropertiesDialogEx.Attribute");
			} else if (column == 1) {
				return Messages.getString("EntityViewPropertiesDialogEx.Entity");
			} else {
				return "";
			}
		}

		/**
		 * Column 0 is read-only, and every cell is read-only when the dialog is not editable.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only entity can be changed
			if (!isEditable()) {
				return false;
			}
			return columnIndex != 0;
		}

		public Vector getData() {
			return dataVector;
		}

		public void setData(Vector value) {
			this.dataVector = value;
		}

		/**
		 * The column class is taken from the value in row 0.
		 */
		public Class getColumnClass(int cIndex) {
			return getValueAt(0, cIndex).getClass();
		}

	}

	/**
	 * Reads rows straight from lsElements; every cell is read-only.
	 */
	public class ElementsModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return lsElements.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("EntityViewPropertiesDialogEx.Attribute");
			} else if (column == 1) {
				return Messages.getString("EntityViewPropertiesDialogEx.ReferencedContainer");
			}
			return "";
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public Class getColumnClass(int cIndex) {
			return getValueAt(0, cIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			ElementHelper eh = (ElementHelper) lsElements.get(rowIndex);
			if (columnIndex == 0) {
				return eh.getName();
			} else if (columnIndex == 1) {
				return eh.getRefContainerName();
			}
			return new Integer(rowIndex * columnIndex);
		}

	}

	/**
	 * Editing row and column are -1 when no cell is being edited, in which case nothing is
	 * committed.
	 */
	private static void stopCellEditing(JTable comp) {
		int col = comp.getEditingColumn();
		int row = comp.getEditingRow();
		if (col > -1 && row > -1) {
			comp.getCellEditor(row, col).stopCellEditing();
		}
		return;
	}

	/**
	 * Copies the text area into the helper of the element currently shown.
	 */
	private void setPreviousSelectedElement() {
		if (currentElement > -1) {
			((ElementHelper) lsElements.get(currentElement)).setComments(taElementComments.getText());
		}
	}

	/**
	 * Saves the text still in the area first, then writes each buffered comment to its element's
	 * RDBMS comment.
	 */
	private void applyElementsComments() {
		setPreviousSelectedElement();
		for (Iterator it = lsElements.iterator(); it.hasNext();) {
			ElementHelper eh = (ElementHelper) it.next();
			eh.applyComments();
		}
	}

	/**
	 * Buffers an element's RDBMS comment, starting from the element's value; the element is
	 * unchanged until applyComments.
	 */
	public class ElementHelper {
		AbstractViewElement element;
		String comments;

		public ElementHelper(AbstractViewElement ave) {
			element = ave;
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
}
