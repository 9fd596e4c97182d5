/*
 * Abstract base for the nodes of a row-source tree. Subclasses supply the tooltip, icon, column
 * values and depth, while the base class supplies defaults for color, editability and structural
 * equality. It also provides the tree matching used when comparing trees. When the root's
 * cascadeDiff is set, match requires whole subtrees to line up instead of single nodes.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.worksheet.WorksheetResources;

public abstract class RowSrcNode extends DefaultMutableTreeNode {
	public abstract String tooltip();

	public abstract Icon getIcon();

	public abstract String getValue(String colname);

	public abstract int depth();

	public Color getColor() { return Color.BLACK; };
	public boolean isNodeColEditable(int col) { return false; };
	/**
	 * Returns true by default, so nodes of a subclass that does not override this all match each
	 * other.
	 */
	public boolean stucturallyTheSame(RowSrcNode n) { return true; };
	

	/**
	 * Searches n and its descendants depth-first for a node that this node matches, and stops at
	 * the first hit.
	 */
	public boolean matchExists(RowSrcNode n) { 
		if (match(n)) return true; 
		for (int i=0; i<n.getChildCount(); i++) {
			if (matchExists((RowSrcNode)n.getChildAt(i))) return true;
		}
		return false;
	};

	/**
	 * match reads this flag only from the root.
	 */
	boolean cascadeDiff = false;
	public boolean match(RowSrcNode n) { 
		boolean r = stucturallyTheSame(n);
		if (!r) return false;
		// Casts both the root and this node to AutotraceTreeNode. It cascades when predicates are
		// not ignored, or when this node's operation contains "Predicates".
		if (((RowSrcNode)this.getRoot()).cascadeDiff
				&& (((AutotraceTreeNode)getRoot()).ignorePredicates == false || ((AutotraceTreeNode) this).operation.contains("Predicates")))
			return matchDescendants(n);
		return true;

	};
	
	private boolean matchDescendants(RowSrcNode n) {
		boolean r = stucturallyTheSame(n);
		if (!r) return false;
		int nkids = getChildCount();
		// Children are compared by position, so a different child count or order fails the match.
		if (nkids != n.getChildCount()) return false;
		for (int i=0; i<nkids; i++) {
			RowSrcNode nk = (RowSrcNode)n.getChildAt(i);
			if (!((RowSrcNode) getChildAt(i)).matchDescendants(nk)) return false;
		}
		return true;		
	}
	
	/**
	 * Returns null when there is no icon; an overlay icon maps to the RED_ICON resource name.
	 */
	public String imageName() {
		String imageName = null;
		if (getIcon()!=null) {
			if (getIcon() instanceof AutotraceTreeNode.OverlayIcon)
				imageName = WorksheetResources.getString("RED_ICON");
			else
				imageName = getIcon().toString();
			
			int sep = imageName.lastIndexOf('/');
			if (sep < 0) sep = imageName.lastIndexOf('\\');
			// Keeps only the text after the last separator, so "/img/a.png" gives "a.png". A
			// separator at index 0 is left in place.
			if (sep > 0) {
				imageName = imageName.substring(sep+1);
			}
		}
		return imageName;
	}
}
