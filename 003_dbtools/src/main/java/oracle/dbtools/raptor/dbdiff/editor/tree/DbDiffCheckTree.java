/*
 * Builds a Swing tree of schema differences: a root labelled with the source connection's display
 * name, one child per object type, and one leaf per difference, with a check-box manager attached.
 * getTree builds the model, renderer, nodes and check manager on its first call and returns the
 * same tree afterwards. refreshModel and addDiffObjectsToTree rebuild the children under the same
 * root. The nodes, model, tree and manager exist only after getTree, so it must run before
 * refreshModel, getModel or the listener methods. The renderer wraps each label in a padded panel
 * and picks an icon from whether the object exists on each side and whether it changed.
 */
package oracle.dbtools.raptor.dbdiff.editor.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.dbdiff.models.DbDiffObject;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.controls.tree.CustomJTree;
import oracle.ide.db.util.IconWithSmallOverlay;
import oracle.javatools.icons.OracleIcons;

public class DbDiffCheckTree {

	private static final long serialVersionUID = 1L;
	private CustomJTree _tree;
	private DefaultTreeModel _model;
	private DefaultMutableTreeNode _root;
	/**
	 * Differences in display order; consecutive entries with the same object type share one type
	 * node.
	 */
	private LinkedList<DbDiffObject> _diffObjects;
	/**
	 * Only stored and returned here; getTree and refreshModel take their filter flags as arguments
	 * and do not read it.
	 */
	private boolean _isShowEquals;
	/**
	 * Text of the root node; stays empty when the list is empty or its first entry is null.
	 */
	private String _connDisplayName;
	/**
	 * Created by getTree and null before that call; holds the checked paths of the tree.
	 */
	CheckTreeManager _checkTreeManager;

	public DbDiffCheckTree(LinkedList<DbDiffObject> diffs) {
		_diffObjects = diffs;
		_connDisplayName = "";
		if (_diffObjects.isEmpty()) {
			return;
		}
		// Only the first entry is used, so every difference is assumed to share its source
		// connection; its id is resolved to a connection name, then to a display name.
		if (_diffObjects.getFirst() != null) {
			_connDisplayName = Connections.getInstance().getConnectionName(
					_diffObjects.getFirst().getExtractObject().getListModel().getSourceConn());
			_connDisplayName = Connections.getDisplayName(_connDisplayName);
		}
	}

	public boolean isShowEquals() {
		return _isShowEquals;
	}

	public CheckTreeManager getCheckTreeManager(){
		return _checkTreeManager;
	}
	
	public void isShowEquals(boolean isShowEquals) {
		_isShowEquals = isShowEquals;
	}

	public DefaultTreeModel getModel() {
		return _model;
	}

	public void addTreeSelectionListener(TreeSelectionListener tsl) {
		_tree.addTreeSelectionListener(tsl);
	}

	public void removeTreeListener(TreeSelectionListener tsl) {
		_tree.removeTreeSelectionListener(tsl);
	}

	/**
	 * Returns null when nothing is selected or when the root or a type node is selected, since
	 * their user objects are strings.
	 */
	public DbDiffObject getSelectedDifference() {
		TreePath selectionPath = _tree.getSelectionPath();
		if (selectionPath != null) {
			Object userObj = ((DefaultMutableTreeNode) selectionPath.getLastPathComponent()).getUserObject();
			if (userObj instanceof DbDiffObject) {
				return (DbDiffObject) userObj;
			}
		}
		return null;
	}

	public void refreshModel(boolean isShowEquals, boolean hideIgnored) {
		_root.removeAllChildren();
		addDiffObjectsToTree(isShowEquals, hideIgnored);
		// The row count grows as rows expand, so the loop also reaches the rows it has just
		// revealed and opens every level.
		for (int i = 0; i < _tree.getRowCount(); i++) {
			_tree.expandRow(i);
		}
		this.getTree().validate();
	}

	public JTree getTree() {
		if (_tree == null) {
			_root = new DefaultMutableTreeNode("CONNECTION");
			_model = new DefaultTreeModel(_root);
			_tree = new CustomJTree(_model);
			_tree.setCellRenderer(new NodeRenderer());
			// The first build hides equal objects but keeps changed ones and those missing from
			// the destination.
			addDiffObjectsToTree(false, true);
			_checkTreeManager = new CheckTreeManager( _tree );
	        TreePath path = new TreePath(  _tree.getModel().getRoot() );
	        // The root path is the only checked path when the tree is first built.
	        _checkTreeManager.getSelectionModel().addSelectionPaths( new TreePath[]{ path } );
			for (int i = 0; i < _tree.getRowCount(); i++) {
				_tree.expandRow(i);
			}
		}
		return _tree;
	} 

	/**
	 * Groups the differences under one node per object type, filtered by the
	 * given flags.
	 */
	private void addDiffObjectsToTree(boolean isShowEquals, boolean hideIgnored) {
		if (_diffObjects == null) {
			return;
		}

		// A new type node starts whenever the type differs from the previous entry's, so the list
		// must be ordered by type to get one node per type; a type node stays even when all its
		// entries are filtered out.
		String currType = "";
		DefaultMutableTreeNode typeNode = null;

		for (DbDiffObject diff : _diffObjects) {
			if (!diff.getObjectType().equals(currType)) {
				currType = diff.getObjectType();
				typeNode = new DefaultMutableTreeNode(currType);
				_root.add(typeNode);
			}
			// With equals shown, ignored kept means only objects existing in the destination
			// appear, and ignored hidden means all appear; with equals hidden, ignored hidden
			// keeps changed objects or those missing from the destination, and otherwise only
			// changed ones.
			if (isShowEquals) {
				if (!hideIgnored && !diff.getExtractObject().isExistsDest())
					continue;
				typeNode.add(new DefaultMutableTreeNode(diff));
			} else if (hideIgnored) {
				if (!diff.isChanged() && diff.getExtractObject().isExistsDest())
					continue;
				typeNode.add(new DefaultMutableTreeNode(diff));
			} else {
				if (!diff.isChanged())
					continue;
				typeNode.add(new DefaultMutableTreeNode(diff));
			}
		}
		// Makes the tree reload everything under the root, because children were added without
		// model events.
		getModel().nodeStructureChanged(_root);
	}

	class NodeRenderer extends DefaultTreeCellRenderer {

		public NodeRenderer() {

		}

		private static final long serialVersionUID = 1L;

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax
		 * .swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// A new panel is built for each cell, with a 6-pixel left inset around the label from
			// the default renderer.
			JPanel panel = new JPanel(new BorderLayout());
			panel.setOpaque(true);
			panel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
			JLabel comp = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			panel.add(BorderLayout.CENTER, comp);
			Object userObj = ((DefaultMutableTreeNode) value).getUserObject();

			if (userObj instanceof String) {
				// The "CONNECTION" string set in getTree marks the root, shown with the connection
				// name instead of a folder name.
				if (((String) ((DefaultMutableTreeNode) value).getUserObject()).equals("CONNECTION")) {
					comp.setText(_connDisplayName);
					comp.setIcon(DDLTypes.getFolderIcon((String) userObj));
				} else {
					comp.setText(DDLTypes.getFolderName((String) userObj));
					comp.setIcon(DDLTypes.getFolderIcon((String) userObj));
				}
			} else if (userObj instanceof DbDiffObject) {
				DbDiffObject diff = (DbDiffObject) userObj;
				comp.setText(diff.getObjectName());
				Icon icon = DBURLFormatHelper.getIcon(diff.getDbObject().getURL());
				ExtractObject extObj = diff.getExtractObject();
				// Only in the source gets an add overlay, only in the destination a delete
				// overlay, in both but changed a warning overlay, and in both and unchanged the
				// plain object icon.
				if (extObj.isExistsSource() && !extObj.isExistsDest()) {
					comp.setIcon(new IconWithSmallOverlay(icon, OracleIcons.getIcon("add.png")));
				} else if (extObj.isExistsDest() && !extObj.isExistsSource()) {
					comp.setIcon(new IconWithSmallOverlay(icon, OracleIcons.getIcon("delete.png")));
				} else if (diff.isChanged()) {
					comp.setIcon(new IconWithSmallOverlay(icon, OracleIcons.getIcon("warning.png")));
				} else {
					comp.setIcon(icon);
				}
			} else {

				// Any other user object is shown in red and logged as a warning.
				comp.setText((value == null) ? "" : value.toString());
				comp.setForeground(Color.RED);
				String msg = "Internal: Unexpected node type: " + value;
				Logger.getLogger(getClass().getName()).log(Level.WARNING, msg);
			}

			return panel;
		}
	};

}
