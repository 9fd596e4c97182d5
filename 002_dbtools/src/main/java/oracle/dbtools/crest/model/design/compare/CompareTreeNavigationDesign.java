/*
 * Adapts a ModelObject hierarchy to the Swing TreeModel interface and relays selection changes as
 * tree events. Construction can walk the whole subtree and register this model as a DDL selection
 * listener on every ModelIdObjectSelection node, and unregisterAsListener walks it again to
 * detach. When a node reports changed, fireNodeChanged notifies every TreeModelListener with the
 * node's own path, then fireStructureChanged repeats the notice for each alternate path, or for
 * the plain path if there are none. Child queries delegate to the ModelObject methods of the
 * parent node, and nodes that are not ModelObjects count as leaves with no children.
 */
package oracle.dbtools.crest.model.design.compare;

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

/** Contains the tree data for the design part.
 */
public class CompareTreeNavigationDesign implements TreeModel, ModelIdObjectSelectionListener
{
	/**
	 * Registered TreeModelListeners; a HashSet, so adding the same listener twice keeps one entry
	 * and the notification order is unspecified.
	 */
	private Set listeners = new HashSet();
	private ModelObject despart;

	/**
	 * Registers on the full subtree at once; use the two-argument form with false to build a model
	 * that does not listen.
	 */
	public CompareTreeNavigationDesign(ModelObject despart) {
		this.despart=despart;
		traverseTreeAndRegisterListener(despart);
	}

	public CompareTreeNavigationDesign(ModelObject despart, boolean registerListeners) {
		this.despart=despart;
		if (registerListeners) {
			traverseTreeAndRegisterListener(despart);
		}
	}
	
	/**
	 * Depth-first walk that registers on the node before recursing and skips null children;
	 * recursion depth equals tree depth.
	 */
	protected void traverseTreeAndRegisterListener(ModelObject t) {
		int numChild = t.getNumberOfChildren();
		if (t instanceof ModelIdObjectSelection) {
			((ModelIdObjectSelection)t).addDDLSelectionListener(this);
		}
		for (int i =0; i < numChild; i++) {
			ModelObject m = t.getChild(i);
			if (m!=null) {
				traverseTreeAndRegisterListener(m);
			}
		}
	}

	/**
	 * Mirror of traverseTreeAndRegisterListener over the children the node has now, again skipping
	 * null children.
	 */
	protected void traverseTreeAndUnregisterAsListener(ModelObject t) {
		int numChild = t.getNumberOfChildren();
		if (t instanceof ModelIdObjectSelection) {
			((ModelIdObjectSelection)t).removeDDLSelectionListener(this);
		}
		for (int i = 0; i < numChild; i++) {
			ModelObject m = t.getChild(i);
			if (m!=null) {
				traverseTreeAndUnregisterAsListener(m);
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
	 * Edits from the view are ignored, and no event is fired.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		return;
	}

	/**
	 * Unchecked cast: a node that is not a ModelObject throws ClassCastException here, so callers
	 * guard with instanceof where other node types may reach them.
	 */
	protected ModelObject toModelObject(Object o) {
		return (ModelObject) o;
	}

	public boolean isLeaf(Object node) {
		if (node instanceof ModelObject) {
			return toModelObject(node).isLeaf();
		} else {
			return true;
		}
	}

	public Object getChild(Object parent, int index) {
		return toModelObject(parent).getChildPlain(index);
	}

	public int getChildCount(Object parent) {
		if(parent instanceof ModelObject){
			return toModelObject(parent).getNumberOfChildren();
		} else {
			return 0;
		}
	}

	/**
	 * Both branches ask the parent; the cast picks the getIndexForChild(ModelObject) overload for
	 * model objects and the Object overload otherwise. A parent that is not a ModelObject throws
	 * ClassCastException.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		if (child instanceof ModelObject) {
			return toModelObject(parent).getIndexForChild(toModelObject(child));
		} else {
			return toModelObject(parent).getIndexForChild(child);
		}
	}

	protected void fireStructureChanged(ModelObject mo) {
		//fire for all possible paths to this node
		if (mo.hasAlternatePaths()) {
			// Each row is one root-to-node path, and each row produces its own round of events.
			Object[][] paths = mo.getAlternatePaths();
			for (int i = 0; i < paths.length; i++) {
				fireStructureChanged(mo, paths[i]);
			}
		} else {
			fireStructureChanged(mo, mo.getPath());
		}
	}
	/**
	 * Sends treeNodesChanged, not treeStructureChanged, to every listener with the given path
	 * array and no child indices.
	 */
	protected void fireStructureChanged(ModelObject mo,Object paths[]){
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			TreeModelListener l = (TreeModelListener) iter.next();
			l.treeNodesChanged(new TreeModelEvent(this, paths)); //paths rather than mo.getPath()
		}
	}
	/**
	 * One change gives two rounds of events: first on mo.getPath(), then through
	 * fireStructureChanged, so a node without alternate paths is reported twice on the same path.
	 */
	protected void fireNodeChanged(ModelObject mo) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			TreeModelListener l = (TreeModelListener) iter.next();
			l.treeNodesChanged(new TreeModelEvent(this, new TreePath(mo.getPath())));
		}
		fireStructureChanged(mo);
	}
	
  	/** changed in response to a ModelIdObjectSelection
	 * @see oracle.dbtools.crest.model.ModelIdObjectSelectionListener#changed(oracle.dbtools.crest.model.ModelIdObjectSelection)
	 */
	public void changed(ModelIdObjectSelection mio) {
    	// mio is passed where a ModelObject is expected, so ModelIdObjectSelection must be a
    	// ModelObject for this call to compile.
    	fireNodeChanged(mio);
    }
  	
	/** the connection to the model is gone
	 * so there is no need for listening to  changes anymore*/
	public void unregisterAsListener() {
		// Only the subtree now under despart is walked.
		traverseTreeAndUnregisterAsListener(despart);
	}
	
}
