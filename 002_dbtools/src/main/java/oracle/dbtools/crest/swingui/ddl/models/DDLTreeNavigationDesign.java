/*
 * Adapts a storage design to a Swing TreeModel whose root is a DDL selection object, picked by the
 * design's concrete database type and by whether the design is open. After building the root, the
 * constructor walks every node once and registers this model as a DDL selection listener on each
 * node that supports it. When such a node reports a change, changed turns it into a
 * treeNodesChanged event for every registered TreeModelListener. Tree queries delegate to
 * ModelObject methods, and unregisterAsListener repeats the walk to detach.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelIdObjectSelectionListener;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.DesignPartView;

public class DDLTreeNavigationDesign implements TreeModel,
		ModelIdObjectSelectionListener {
	/**
	 * Raw set of TreeModelListener; adding the same listener twice keeps one entry, so it gets
	 * each event once, in unspecified order.
	 */
	private Set listeners = new HashSet();
	/**
	 * Stays null when no branch matches, for example an open design of an unlisted type; getRoot
	 * then returns null and unregisterAsListener does nothing.
	 */
	private ModelObject despart; 
	private DesignPartView selectedSubView = null;

	/**
	 * Clears the design's selected sub view first. An open design, or one without a physical
	 * design, gets a per-version selection, with DB2 v70 and v80 sharing one class. Otherwise
	 * Oracle 9i and 10g both use the v8i selection, UDB both use v71, and anything else falls back
	 * to a relational selection over the physical design. Example: a closed Oracle 10g design with
	 * a physical design gets DDLSelectionOraclev8i.
	 */
	public DDLTreeNavigationDesign(StorageDesign design) {
		design.getDesign().setSelectedSubView(null);
		if (design.isOpen() || design.getPhysicalDesign() == null) {
			if (design instanceof StorageDesignDB2v70
					|| design instanceof StorageDesignDB2v80) {
				despart = new DDLSelectionDB2(design);
				traverseTreeAndRegisterListener(despart);
			} else if (design instanceof StorageDesignOraclev9i) {
				despart = new DDLSelectionOraclev9i(design);
				traverseTreeAndRegisterListener(despart);
			} else if (design instanceof StorageDesignOraclev10g) {
				despart = new DDLSelectionOraclev10g(design);
				traverseTreeAndRegisterListener(despart);			
			} else if (design instanceof StorageDesignUDBv71) {
				despart = new DDLSelectionUDBv71(design);
				traverseTreeAndRegisterListener(despart);
			} else if (design instanceof StorageDesignUDBv81) {
				despart = new DDLSelectionUDBv81(design);
				traverseTreeAndRegisterListener(despart);
			} else if (design instanceof StorageDesignSqlServerv2k) {
				despart = new DDLSelectionSqlServerv2k(design);
				traverseTreeAndRegisterListener(despart);				
			} else if (design instanceof StorageDesignSqlServerv2k5) {
				despart = new DDLSelectionSqlServerv2k5(design);
				traverseTreeAndRegisterListener(despart);				
			}
		} else {
			if (design instanceof StorageDesignOraclev9i
					|| design instanceof StorageDesignOraclev10g) {
				despart = new DDLSelectionOraclev8i(design);
				traverseTreeAndRegisterListener(despart);
			} else if (design instanceof StorageDesignUDBv71
					|| design instanceof StorageDesignUDBv81) {
				despart = new DDLSelectionUDBv71(design);
				traverseTreeAndRegisterListener(despart);
			} else {
				despart = new DDLSelectionRelational(design.getPhysicalDesign());
				traverseTreeAndRegisterListener(despart);
			}
		}
	}	
	
	/**
	 * Same choice as the other constructor, but passes the sub view on. For a closed design with a
	 * physical design, a root is built only when selectedSubView is non-null, and the relational
	 * fallback does not receive the sub view.
	 */
	public DDLTreeNavigationDesign(StorageDesign design, DesignPartView selectedSubView) {
		this.selectedSubView = selectedSubView;
		design.getDesign().setSelectedSubView(selectedSubView);
		if (design.isOpen() || design.getPhysicalDesign() == null) {
			if (design instanceof StorageDesignDB2v70
					|| design instanceof StorageDesignDB2v80) {
				despart = new DDLSelectionDB2(design, selectedSubView);
				traverseTreeAndRegisterListener(despart);
			} else if (design instanceof StorageDesignOraclev9i) {
				despart = new DDLSelectionOraclev9i(design, selectedSubView);
				traverseTreeAndRegisterListener(despart);
			} else if (design instanceof StorageDesignOraclev10g) {
				despart = new DDLSelectionOraclev10g(design, selectedSubView);
				traverseTreeAndRegisterListener(despart);			
			} else if (design instanceof StorageDesignUDBv71) {
				despart = new DDLSelectionUDBv71(design, selectedSubView);
				traverseTreeAndRegisterListener(despart);
			} else if (design instanceof StorageDesignUDBv81) {
				despart = new DDLSelectionUDBv81(design, selectedSubView);
				traverseTreeAndRegisterListener(despart);
			} else if (design instanceof StorageDesignSqlServerv2k) {
				despart = new DDLSelectionSqlServerv2k(design, selectedSubView);
				traverseTreeAndRegisterListener(despart);				
			} else if (design instanceof StorageDesignSqlServerv2k5) {
				despart = new DDLSelectionSqlServerv2k5(design, selectedSubView);
				traverseTreeAndRegisterListener(despart);				
			}
		} else {
			if (selectedSubView != null) {
				if (design instanceof StorageDesignOraclev9i
						|| design instanceof StorageDesignOraclev10g) {
					despart = new DDLSelectionOraclev8i(design, selectedSubView);
					traverseTreeAndRegisterListener(despart);
				} else if (design instanceof StorageDesignUDBv71
						|| design instanceof StorageDesignUDBv81) {
					despart = new DDLSelectionUDBv71(design, selectedSubView);
					traverseTreeAndRegisterListener(despart);
				} else {
					despart = new DDLSelectionRelational(design.getPhysicalDesign());
					traverseTreeAndRegisterListener(despart);
				}
			}
		}
	}

    /**
     * Preorder depth-first walk: a node is registered before its children, and null children are
     * skipped. It reads children through getChild, while the TreeModel getChild uses
     * getChildPlain.
     */
    protected void traverseTreeAndRegisterListener(ModelObject target) {
        int count = target.getNumberOfChildren();

        if (target instanceof ModelIdObjectSelection) {
        	ModelIdObjectSelection idObjectSel = (ModelIdObjectSelection) target; 
            idObjectSel.addDDLSelectionListener(this);    
        }

        for (int i = 0; i < count; ++i) {
            ModelObject child = target.getChild(i);
            if (child != null) {
                traverseTreeAndRegisterListener(child);
            }
        }        
    }

    /**
     * Mirrors the registration walk but recomputes children at call time, so only nodes reachable
     * now are detached.
     */
    protected void traverseTreeAndUnregisterAsListener(ModelObject target) {
        int count = target.getNumberOfChildren();

        if (target instanceof ModelIdObjectSelection) {
        	ModelIdObjectSelection idObjectSel = (ModelIdObjectSelection) target; 
            idObjectSel.removeDDLSelectionListener(this);    
        }

        for (int i = 0; i < count; ++i) {
            ModelObject child = target.getChild(i);
            if (child != null) {
                traverseTreeAndUnregisterAsListener(child);
            }
        }        
    }
			
	public Object getRoot() {
		return despart;
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	/**
	 * Edits from the view are ignored and no event is fired.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * Unchecked cast; a node that is not a ModelObject throws ClassCastException here. isLeaf and
	 * getChildCount test the type first, getChild and getIndexOfChild do not.
	 */
	protected ModelObject toModelObject(Object node) {
		return (ModelObject) node;
	}

	/**
	 * Non-ModelObject nodes count as leaves, matching the zero children reported by getChildCount.
	 */
	public boolean isLeaf(Object node) {
		if (node instanceof ModelObject) {
			return toModelObject(node).isLeaf();
		}
		return true;
	}

	public Object getChild(Object parent, int index) {
		return toModelObject(parent).getChildPlain(index);
	}

	public int getChildCount(Object node) {
		if (node instanceof ModelObject) {
			return toModelObject(node).getNumberOfChildren();
		}
		return 0;
	}

	/**
	 * The cast selects the ModelObject overload of getIndexForChild; any other child goes to the
	 * Object overload.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		if (child instanceof ModelObject) {
			return toModelObject(parent).getIndexForChild(toModelObject(child));
		}
		return toModelObject(parent).getIndexForChild(child);
	}

	/**
	 * A node reachable by several paths gets one structure event per alternate path, so every
	 * place it appears is refreshed; otherwise one event uses its own path.
	 */
	protected void fireStructureChanged(ModelObject node) {
		if (node.hasAlternatePaths()) {
			Object[][] alternates = node.getAlternatePaths();
			for (int i = 0; i < alternates.length; ++i) {
				fireStructureChanged(node, alternates[i]);
			}
		} else {
			fireStructureChanged(node, node.getPath());
		}
	}

	protected void fireStructureChanged(ModelObject node, Object[] path) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((TreeModelListener) iter.next()).treeStructureChanged(new TreeModelEvent(
					this, path));
		}

	}

	/**
	 * A new event per listener carries only the node's path, with no child indices.
	 */
	protected void fireNodeChanged(ModelObject node) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((TreeModelListener) iter.next()).treeNodesChanged(new TreeModelEvent(
					this, node.getPath()));
		}
	}

	/**
	 * Called by any selection node this model registered on; forwarded as a node change on that
	 * node.
	 */
	public void changed(ModelIdObjectSelection source) {
		fireNodeChanged(source);
	}
	
	public void unregisterAsListener() {
		if (despart != null) {
			traverseTreeAndUnregisterAsListener(despart);
		}
	}

	/**
	 * Only stores the field; the root is not rebuilt and the design's sub view is not updated.
	 */
	public void setSelectedSubView(DesignPartView selectedSubView) {
		this.selectedSubView = selectedSubView;		
	}

	
}
