package oracle.dbtools.raptor.timesten.dialogs.cache;

/**
 * Notified when a node is selected in the tree panel, so the columns tab, etc
 * can all be updated appropriately from the tree panel.
 */
public interface CGCTreeNodeSelectionListener {
	/**
	 * The node has been selected. Frame all subsequent data according to the selected node. The node may
	 * be null.
	 * @param node the selected node. may be null.
	 */
	public void nodeSelected( final CGCTableTreeNode node );
}
