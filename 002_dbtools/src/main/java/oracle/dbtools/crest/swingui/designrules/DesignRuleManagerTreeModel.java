/*
 * Presents a DesignRuleManager to a Swing JTree as a TreeModel, with the manager as the root.
 * Every non-leaf node is cast to RuleNode, and its getElement, size and getIndexFor methods answer
 * the child queries. Only DesignRule objects are leaves. When update is called as an
 * UpdateListener, every registered listener is told that the structure changed from the root down.
 * valueForPathChanged does nothing.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.DesignRuleManager;
import oracle.dbtools.crest.model.designrules.RuleNode;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener;

public class DesignRuleManagerTreeModel implements TreeModel, UpdateListener {

	private DesignRuleManager drManager;

	/**
	 * In a HashSet, a listener added twice is registered once, and the order of notification is
	 * unspecified.
	 */
	private Set treeModelListeners = new HashSet();

	public DesignRuleManagerTreeModel(DesignRuleManager drManager) {
		// Rejected up front because the manager is the root that getRoot returns.
		if ( drManager == null) {
			throw new IllegalArgumentException("DesignRuleManager can not be null.");
		}
		this.drManager = drManager;
	}

	public boolean isLeaf(Object node) {
		return node instanceof DesignRule;
	}

	public void removeTreeModelListener(TreeModelListener tml) {
		treeModelListeners.remove(tml);
	}
	/**
	 * The Design Rule Manager is the root of the tree.
	 * 
	 * @return the Design Rule Manager
	 */
	public Object getRoot() {
		return drManager;
	}

	public void valueForPathChanged(TreePath arg0, Object arg1) {
		
	}

	public void addTreeModelListener(TreeModelListener tml) {
		treeModelListeners.add(tml);
	}

	public Object getChild(Object parent, int index) {
		return asNode(parent).getElement(index);
	}

	public int getChildCount(Object parent) {
		return asNode(parent).size();
	}
	
	public int getIndexOfChild(Object parent, Object child) {
		return asNode(parent).getIndexFor(child);
	}
	
	/**
	 * A parent that is not a RuleNode causes a ClassCastException here.
	 */
	protected RuleNode asNode(Object node) {
		return (RuleNode) node;
	}

	public void update() {
		// The event path holds only the root, so listeners rebuild the whole tree.
		fireTMEvent(new TreeModelEvent(this, new Object[]{getRoot()}));
	}
	
	protected void fireTMEvent(TreeModelEvent tme) {
		for (Iterator iterator = treeModelListeners
				.iterator(); iterator.hasNext();) {
			TreeModelListener tml = (TreeModelListener) iterator.next();
			tml.treeStructureChanged(tme);
		}
		
	}
	
}
