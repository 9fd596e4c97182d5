/*
 * Adapts a logical or relational design to Swing's TreeModel, with a StaticLogicalDesign or
 * StaticRelationalDesign as its root. The constructor walks the tree and registers this model as
 * object listener on every DesignObject node. unregisterAsListener walks the tree again to remove
 * those registrations. Model callbacks come back through the two changed methods and become
 * treeStructureChanged or treeNodesChanged events for each registered TreeModelListener.
 * Structural queries from the tree are answered by the ModelObject nodes themselves.
 */
package oracle.dbtools.crest.swingui.engineering;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class TreeNavigationDesign implements TreeModel, ObjectListener {
    /**
     * A HashSet, so a listener added twice is notified once and notification order is unspecified.
     */
    private Set listeners = new HashSet();
    private DesignObject despart;

    public TreeNavigationDesign(DesignPart designPart) {
        // For any other DesignPart type despart stays null and no object listeners are registered.
        if (designPart instanceof LogicalDesign) {
            despart = new StaticLogicalDesign((LogicalDesign)designPart);
            traverseTreeAndRegisterListener(despart);
        } else if (designPart instanceof RelationalDesign) {
            despart = new StaticRelationalDesign((RelationalDesign)designPart);
            traverseTreeAndRegisterListener(despart);
        }
    }

    /**
     * Depth-first over getChild, skipping null children; only DesignObject nodes can take the
     * listener.
     */
    protected void traverseTreeAndRegisterListener(ModelObject node) {
        int sz = node.getNumberOfChildren();
        if ( node instanceof DesignObject ) {
            ((DesignObject) node).addObjectListener(this);
        }
        for (int i = 0; i < sz; i++) {
            ModelObject child = node.getChild(i);
            if (child != null)
                traverseTreeAndRegisterListener(child);
        }
    }

    protected void traverseTreeAndUnregisterAsListener(ModelObject node) {
        int sz = node.getNumberOfChildren();
        if ( node instanceof DesignObject ) {
            ((DesignObject) node).removeObjectListener(this);
        }
        for (int i = 0; i < sz; i++) {
            ModelObject child = node.getChild(i);
            if (child != null)
                traverseTreeAndUnregisterAsListener(child);
        }
    }

    /**
     * Removes this model from every DesignObject that getChild reaches at the time of the call,
     * mirroring the registration walk.
     */
    public void unregisterAsListener() {
        traverseTreeAndUnregisterAsListener(despart);
    }

    public Object getRoot() {
        return despart;
    }

    public void removeTreeModelListener(javax.swing.event.TreeModelListener l) {
        listeners.remove(l);
    }

    public void addTreeModelListener(javax.swing.event.TreeModelListener l) {
        listeners.add(l);
    }
    
    /**
     * Empty, so edits made through the tree view are not written back to the model.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {

    }

    protected ModelObject toModelObject(Object object) {
        return (ModelObject)object;
    }

    /**
     * Anything that is not a ModelObject is treated as a leaf, which agrees with getChildCount
     * returning 0 for it.
     */
    public boolean isLeaf(Object object) {
        if ( object instanceof ModelObject )  
            return toModelObject(object).isLeaf();
        return true;        
    }

    public Object getChild(Object object, int i) {
        // Unlike the listener traversal, which uses getChild, the children handed to the tree come
        // from getChildPlain.
        return toModelObject(object).getChildPlain(i);
    }

    public int getChildCount(Object object) {
        if ( object instanceof ModelObject )  
            return toModelObject(object).getNumberOfChildren();
        return 0;
    }

    public int getIndexOfChild(Object object, Object object2) {
        // Both branches call getIndexForChild; a non-ModelObject child goes to the overload that
        // takes a plain Object.
        if ( object2 instanceof ModelObject )  
            return toModelObject(object).getIndexForChild(toModelObject(object2));
        return toModelObject(object).getIndexForChild(object2);
    }

    public void changed(ContainerObject source, ContainerObjectEvent event) {
        // The source's structure is refreshed first. For event type 0 the element then gains this
        // model as listener, for type 1 it loses it, and in both cases the element's own subtree
        // is refreshed; other types stop after the first refresh.
        fireStructureChanged(source);
        if (event.isType(0)) {
            event.getElement().addObjectListener(this);
            fireStructureChanged(event.getElement());
        } else if (event
                        .isType(1)) {
            event.getElement().removeObjectListener(this);
            fireStructureChanged(event.getElement());
        }
    }
  
  protected void fireStructureChanged(ModelObject source) {
    // An object reachable from several places in the tree has alternate paths, and one event is
    // sent per path, so two paths and three listeners make six events.
    if (source.hasAlternatePaths()) {
      Object[][] t = source.getAlternatePaths();
      for (int j=0; j<t.length; j++) {
        fireStructureChanged(source, t[j]);
      }
    }
    else {
      fireStructureChanged(source, source.getPath());
    }
  }


  protected void fireStructureChanged(ModelObject source,
                                      Object[] path) {
    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {
      TreeModelListener listener = (TreeModelListener)iter.next();
      listener.treeStructureChanged(new TreeModelEvent(this,
                                                       path));
    }
  }

    protected void fireNodeChanged(ModelObject source) {
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            TreeModelListener listener = (TreeModelListener)iter.next();
            // Node changes are reported only along the path returned by getPath.
            listener.treeNodesChanged(new TreeModelEvent(this,
                                                         source.getPath()));
        }
    }

    public void changed(DesignObject declaredOn,
                                                   ObjectChangeEvent event) {
        fireNodeChanged(declaredOn);
    }
}
