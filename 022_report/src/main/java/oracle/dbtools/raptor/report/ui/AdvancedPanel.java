/*
 * Edits a two-column table of drill actions, where each row pairs a free-text title with a report
 * picked from a combo box. The combo box lists the report navigator's folders and reports as a
 * flat list in preorder. Each time a cell editor is requested, getTree rebuilds that tree from
 * RootNode, wrapping folders and reports in myDefaultMutableTreeNode. TreeListModel and
 * TreeListCellRenderer walk the same TreeModel with PreorderEnumeration to index entries and
 * indent them by depth through IndentBorder. setModel loads the ID and existing actions from a
 * DisplayModel, and getActions turns the rows back into ObjectAction objects that carry report
 * IDs.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayModelCache;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.navigatorV2.FolderNode;
import oracle.dbtools.raptor.report.navigatorV2.ReportNode;
import oracle.dbtools.raptor.report.navigatorV2.RootNode;
import oracle.ide.model.DefaultContainer;
import oracle.ide.util.GuidGen;

/**
 * A JPanel which shows a grid of actions associated with a report, and allows
 * the user to edit that grid.
 */
public class AdvancedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTable _table;
	private DefaultTableModel _model;
	/**
	 * Holds the report ID, which is read back through getId; init seeds it with a fresh GUID and
	 * setModel replaces it when the report has its own ID.
	 */
	private JTextField _id;
	TableColumn col;

	public AdvancedPanel() {
		init();
	}

	/**
	 * Builds the table with per-cell editors and renderers, places the scroll pane in grid row 0
	 * and the button row in grid row 2, and seeds the ID so getId has a value even if setModel is
	 * never called.
	 */
	public void init() {
		this.setLayout(new GridBagLayout());
		this._id = new JTextField();
		// if no ID exists, then generate one
		_id.setText(GuidGen.toString(GuidGen.uuidCreate()));

		this._model = new DefaultTableModel();
		this._table = new JTable(this._model) {
			private static final long serialVersionUID = 1L;

			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// A new combo box over a freshly built report tree is made on every call, so the
				// choice list follows the navigator's current folders and reports.
				TreeModel model = getTree().getModel();
				JComboBox cb = new JComboBox(new TreeListModel(model));
				cb.setRenderer(new TreeListCellRenderer(model, new DefaultTreeCellRenderer()));
				// and wrap in a DefaultCellEditor
				DefaultCellEditor dce = new DefaultCellEditor(cb);
				dce.setClickCountToStart(2); // double-click to edit

				// Column 0 holds the free-text title; every other column gets the report combo
				// box, whose selection is stored in the cell as a myDefaultMutableTreeNode.
				if (column == 0) {
					return new DefaultCellEditor(new JTextField());
				} else {
					return dce;
				}
			}

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {

				// Every cell gets a new CustomCellRenderer, which colors cells by focus rather
				// than by selection.
				return new CustomCellRenderer();

			}
		};

		this._table.setPreferredScrollableViewportSize(new Dimension(400, 300));
		this._model.addColumn(Messages.getString("AdvancedPanel.0")); //$NON-NLS-1$
		this._model.addColumn(Messages.getString("AdvancedPanel.1")); //$NON-NLS-1$
		this.add(new JScrollPane(this._table), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

		// create the 'Add' and 'Remove' buttons
		JPanel buttonPanel = new JPanel(new GridBagLayout());

		JButton addButton = new JButton();
		addButton.setText(Messages.getString("AdvancedPanel.2")); //$NON-NLS-1$
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Appends a blank row; getActions maps its null report to null class args.
				addRow(null, null);
			}
		});
		buttonPanel.add(addButton,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JButton removeButton = new JButton();
		removeButton.setText(Messages.getString("AdvancedPanel.3")); //$NON-NLS-1$
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Removing a row shifts the selection, so the loop keeps deleting the lowest
				// selected row until none remain; for example, selected rows 1 and 3 go as row 1
				// and then the former row 3, which is now row 2.
				while (_table.getSelectedRowCount() > 0)
					_model.removeRow(_table.getSelectedRow());
			}
		});

		buttonPanel.add(removeButton,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// The glue takes the spare width so both buttons stay at the left.
		buttonPanel.add(Box.createGlue(), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));

	}

	/**
	 * The report value is expected to be null, an empty string or a myDefaultMutableTreeNode,
	 * because getActions casts any other value to that type.
	 */
	public void addRow(String title, Object report) {
		this._model.addRow(new Object[] { title, report });
	}

	/**
	 * Recursively mirrors a navigator container. Report nodes become leaves carrying their
	 * DisplayModel, which marks them as reports. Folder nodes are added unmarked and descended
	 * into only when non-empty. Children of any other type are skipped.
	 */
	public void addChildren(DefaultContainer dc, myDefaultMutableTreeNode root) {
		Iterator<?> it = dc.getChildren();
		while (it.hasNext()) {
			DefaultContainer next = (DefaultContainer) it.next();
			myDefaultMutableTreeNode child = new myDefaultMutableTreeNode(next.getShortLabel());
			if (next instanceof ReportNode) {
				child.setNode(((ReportNode) next).getReport());
				root.add(child);
			} else if (next instanceof FolderNode) {
				root.add(child);
				if (next.size() > 0)
					addChildren(next, child);
			}
		}
	}

	/**
	 * The root is an unmarked node with a localized label, so it can be shown in the list but
	 * never chosen.
	 */
	private JTree getTree() {
		myDefaultMutableTreeNode top = new myDefaultMutableTreeNode(Messages.getString("AdvancedPanel.4")); //$NON-NLS-1$
		addChildren(RootNode.getInstance(), top);

		return new JTree(top);
	}

	/**
	 * Returns null rather than an empty list when the table has no rows; otherwise it returns one
	 * ObjectAction per row, in table order.
	 */
	public List<ObjectAction> getActions() {
		if (_table.getRowCount() > 0) {
			List<ObjectAction> al = new ArrayList<ObjectAction>();
			myDefaultMutableTreeNode node = null;
			for (int i = 0; i < _table.getRowCount(); i++) {
				ObjectAction ca = new ObjectAction();
				ca.setTitle((String) _table.getValueAt(i, 0));
				// An empty string in the report column is treated like null; otherwise the chosen
				// node's report ID becomes the class argument.
				if (_table.getValueAt(i, 1) != null && !_table.getValueAt(i, 1).equals("")) //$NON-NLS-1$
					ca.setClassArgs(((myDefaultMutableTreeNode) _table.getValueAt(i, 1)).getReport().getID());
				else
					ca.setClassArgs(null);
				// this is used to indicate that the ClassArgs is a report Id
				// (as opposed to being a value)
				// and should be looked up before using.
				ca.setClassName("oracle.dbtools.raptor.report.addin.DrillReportAction"); //$NON-NLS-1$
				al.add(ca);
			}
			return al;
		} else
			return null;
	}

	public String getId() {
		return this._id.getText();
	}

	public JTable getTable() {
		return this._table;
	}

	/**
	 * Sets the ID to the report's own, or to a new GUID when the report's ID is null or empty.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setModel(DisplayModel _report) {
		DisplayModel report_Model;
		// if no ID exists, then generate one
		if (_report.getID() != null && !_report.getID().equals(""))
			_id.setText(_report.getID());
		else
			_id.setText(GuidGen.toString(GuidGen.uuidCreate()));

		// check if there are any associated actions
		if (_report.getActions() != null && _report.getActions().size() > 0) {
			// if so, reset the table model
			this._model.setRowCount(0);
			// loop through the actions
			for (Iterator<ObjectAction> it = ((List<ObjectAction>) (List) _report.getActions()).iterator(); it.hasNext();) {
				ObjectAction ca = it.next();
				myDefaultMutableTreeNode node = null;
				// check if there is a corresponding report with a matching ID,
				// if it exists,
				report_Model = DisplayModelCache.getDisplayModel(ca.getClassArgs());
				if (report_Model != null) {
					node = new myDefaultMutableTreeNode(report_Model.getName());
					node.setNode(report_Model);
					// then add it
					this.addRow(ca.getTitle(), node);
				}
			}
		}
	}

	/**
	 * Walks a TreeModel depth-first, parent before children, with a stack of child enumerations;
	 * the root is wrapped in a one-element enumeration at depth 0.
	 */
	class PreorderEnumeration implements Enumeration<Object> {
		private TreeModel treeModel;
		protected Stack<Enumeration<?>> stack;
		private int depth = 0;

		@SuppressWarnings("unchecked")
		public PreorderEnumeration(TreeModel treeModel) {
			this.treeModel = treeModel;
			Vector<Object> v = new Vector<Object>(1);
			v.addElement(treeModel.getRoot());
			stack = new Stack();
			stack.push(v.elements());
		}

		/**
		 * Callers must check this before nextElement, since peeking an empty stack throws.
		 */
		public boolean hasMoreElements() {
			return (!stack.empty() && stack.peek().hasMoreElements());
		}

		public Object nextElement() {
			Enumeration<?> enumer = stack.peek();
			Object node = enumer.nextElement();

			// The depth comes from the enumeration that yielded the node. The root's wrapper is
			// not a ChildrenEnumeration, so it gives 0.
			depth = (enumer instanceof ChildrenEnumeration) ? ((ChildrenEnumeration) enumer).depth : 0;

			// The exhausted enumeration is popped before the node's children are pushed, so those
			// children come next. For a root with children A and B, where A has child C, the order
			// is root(0), A(1), C(2), B(1).
			if (!enumer.hasMoreElements()) {
				stack.pop();
			}

			ChildrenEnumeration children = new ChildrenEnumeration(treeModel, node);
			children.depth = depth + 1;
			if (children.hasMoreElements()) {
				stack.push(children);
			}
			return node;
		}

		/**
		 * Depth of the node last returned by nextElement, or 0 before any call.
		 */
		public int getDepth() {
			return depth;
		}
	}

	/**
	 * Enumerates one node's children by index. The index starts at -1, so the first nextElement
	 * returns child 0, and hasMoreElements checks against the live child count. The creator sets
	 * depth.
	 */
	class ChildrenEnumeration implements Enumeration<Object> {
		TreeModel treeModel;
		Object node;
		int depth;
		int index = -1;

		public ChildrenEnumeration(TreeModel tm, Object n) {
			treeModel = tm;
			node = n;
		}

		public Object nextElement() {
			return treeModel.getChild(node, ++index);
		}

		public boolean hasMoreElements() {
			return (index < (treeModel.getChildCount(node) - 1));
		}
	}

	/**
	 * Presents the preorder walk as a combo box list. getSize and getElementAt each rewalk from
	 * the root, so each call costs time linear in the tree size.
	 */
	class TreeListModel extends AbstractListModel implements ComboBoxModel {

		private static final long serialVersionUID = 1252605542549440356L;
		private TreeModel treeModel;
		private Object selectedObject;

		public TreeListModel(TreeModel model) {
			treeModel = model;
		}

		public int getSize() {
			int i = 0;
			Enumeration preorder = new PreorderEnumeration(treeModel);
			while (preorder.hasMoreElements()) {
				preorder.nextElement();
				i++;
			}
			return i;
		}

		public Object getElementAt(int i) {
			Enumeration preorder = new PreorderEnumeration(treeModel);
			for (int j = 0; j < i; j++) {
				preorder.nextElement();
			}
			return preorder.nextElement();
		}

		public void setSelectedItem(Object anItem) {
			// Only a change to a different myDefaultMutableTreeNode marked as a report is
			// accepted. Folders, the root, other values and null are ignored, so picking a folder
			// keeps the previous choice.
			if (((selectedObject != null && !selectedObject.equals(anItem)) || (selectedObject == null && anItem != null)) && (anItem instanceof myDefaultMutableTreeNode)) {
				myDefaultMutableTreeNode temp = (myDefaultMutableTreeNode) anItem;
				if (!temp.isReport())
					return;
				else {
					selectedObject = anItem;
					// Indexes -1, -1 signal a selection change rather than a range of changed
					// items.
					fireContentsChanged(this, -1, -1);
				}
			}
		}

		public Object getSelectedItem() {
			return selectedObject;
		}
	}

	/**
	 * Renders each list entry with a tree cell renderer, passing it a private JTree, and indents
	 * the entry by its tree depth.
	 */
	class TreeListCellRenderer extends JPanel implements ListCellRenderer {
		private static final long serialVersionUID = -6887751118080286372L;
		private JTree tree;
		TreeModel treeModel;
		TreeCellRenderer treeRenderer;
		IndentBorder indentBorder;

		public TreeListCellRenderer(TreeModel tm, TreeCellRenderer tcr) {
			super();
			tree = new JTree();
			treeModel = tm;
			treeRenderer = tcr;
			setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			indentBorder = new IndentBorder();
			setBorder(indentBorder);
			setOpaque(false);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			// A null value, as when no report is chosen yet, renders as an empty panel.
			if (value == null) {
				removeAll();
				return this;
			}

			boolean isLeaf = treeModel.isLeaf(value);

			// Expanded is always passed as true, and the list index is passed as the tree row.
			Component c = treeRenderer.getTreeCellRendererComponent(tree, value, isSelected, true, isLeaf, index, cellHasFocus);

			removeAll();
			add(c);

			// For index i the walk takes i+1 steps, so getDepth gives the entry's own depth; index
			// 0 is the root at depth 0. The combo box's closed display passes index -1, which
			// takes no steps and leaves the depth at 0.
			PreorderEnumeration e = new PreorderEnumeration(treeModel);
			for (int i = 0; i <= index; i++) {
				e.nextElement();
			}

			indentBorder.setDepth(e.getDepth());

			return this;
		}
	}

	/**
	 * Sets the left inset to the look-and-feel's Tree.leftChildIndent times the depth; with an
	 * indent of 7, depth 2 gives 14 pixels.
	 */
	class IndentBorder extends EmptyBorder {
		private static final long serialVersionUID = 1L;
		int indent = UIManager.getInt("Tree.leftChildIndent");

		public IndentBorder() {
			super(0, 0, 0, 0);
		}

		public void setDepth(int d) {
			left = indent * d;
		}

	}

	/**
	 * Tree node that can carry a DisplayModel. setNode is the only way to mark it as a report, and
	 * the combo box model checks that mark before accepting a selection.
	 */
	public class myDefaultMutableTreeNode extends DefaultMutableTreeNode {
		// this is a hack in order to preserve the relationship
		// between reports and a report folder structure.

		private static final long serialVersionUID = 1L;

		// represents whether the node is a folder or report.
		private boolean report = false;
		private DisplayModel _model;

		public myDefaultMutableTreeNode() {
			super();
		}

		public myDefaultMutableTreeNode(Object userObject, boolean allowsChildren) {
			super(userObject, allowsChildren);
		}

		public myDefaultMutableTreeNode(Object userObject) {
			super(userObject);
		}

		/**
		 * Marks the node as a report even when newNode is null.
		 */
		public void setNode(DisplayModel newNode) {
			_model = newNode;
			report = true;
		}

		public boolean isReport() {
			return report;
		}

		public DisplayModel getReport() {
			return _model;
		}

	}
}
