/*
 * Serves the application's model of designs as a Swing TreeModel and keeps the displayed tree in
 * step with changes to that model. On construction it walks the whole model from
 * appView.getDesigns() and registers itself on every set, design part, design object, container,
 * storage object and proxy it finds. The change callbacks then attach or drop listeners on added
 * or removed objects and turn each change into TreeModelEvents for the registered
 * TreeModelListeners. Every firing path is gated by canUpdateTree, which reads the current design
 * and the global ApplicationView loading flag. Structure refreshes also switch editing off on the
 * tree given to setTree while they fire.
 */
package oracle.dbtools.crest.swingui.browser;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.ContainerObjectListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignEvent;
import oracle.dbtools.crest.model.design.DesignListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignSet;
import oracle.dbtools.crest.model.design.GlobalKeyObjectSet;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesignSet;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;

public class NavigationTreeDesign implements ModelObjectSetListener, TreeModel, SetListener, ObjectListener, ContainerObjectListener, StorageObjectListener, RelationalObjectProxySetListener, DesignListener {
    /**
     * TreeModelListeners are held in a HashSet, so duplicates are ignored and the order of
     * notification is not fixed.
     */
    private Set listeners = new HashSet();
    private ApplicationView appView;

    /**
     * Optional; it is set through setTree and only used to switch editing off while structure
     * events fire. While it is null, no editability toggling happens.
     */
    private JTree tree;

    public NavigationTreeDesign(ApplicationView appView) {
        this.appView = appView;

        // hook up the listeners
        traverseTreeAndRegisterListener(appView.getDesigns());
    }

    /**
     * Recursively registers this object on node and on every non-null descendant reached through
     * getChild. The type checks are independent ifs, not else-ifs, so a node matching several
     * types is registered through each matching call. Walking a subtree again repeats the
     * registrations.
     */
    protected void traverseTreeAndRegisterListener(ModelObject node) {
        int count = node.getNumberOfChildren();

        // Explicitly adding listeners for sets and object in the tree.
        if (node instanceof DesignSet) {
            ((DesignSet) node).addSetListener(this);
        }
        if (node instanceof DesignObjectSet) {
            ((DesignObjectSet) node).addSetListener(this);
        }
        if (node instanceof DesignPart) {
            ((DesignPart) node).addDesignListener(this);
        }
        // The cast to ModelObjectSet also applies to DesignObjectCollection nodes, so such a node
        // must also be a ModelObjectSet or a ClassCastException is thrown.
        if (node instanceof ModelObjectSet || node instanceof DesignObjectCollection) {
            ((ModelObjectSet) node).addSetListener(this);
        }
        if (node instanceof DesignObject) {
            ((DesignObject) node).addObjectListener(this);
        }
        if (node instanceof ContainerObject) {
            ((ContainerObject) node).addContainerListener(this);
        }
        if (node instanceof StorageObject) {
            ((StorageObject) node).addObjectListener(this);
        }
        if (node instanceof RelationalObjectProxy) {
            ((RelationalObjectProxy) node).addObjectListener(this);
        }
        if (node instanceof RelationalObjectProxySet) {
            ((RelationalObjectProxySet) node).addSetListener(this);
        }

        // Recursion depth follows the depth of the model. Children come from getChild here, while
        // the TreeModel methods use getChildPlain.
        for (int i = 0; i < count; i++) {
            ModelObject mo = node.getChild(i);
            if (mo != null)
                traverseTreeAndRegisterListener(mo);
        }
    }

    /**
     * Unchecked cast: any caller passing an object that is not a ModelObject gets a
     * ClassCastException.
     */
    protected ModelObject toModelObject(Object object) {
        return (ModelObject) object;
    }

    /**
     * Nodes that are not model objects count as leaves, which matches getChildCount returning 0
     * for them.
     */
    public boolean isLeaf(Object node) {
        if (node instanceof ModelObject) {
            return toModelObject(node).isLeaf();
        }
        return true;
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    /**
     * The root is read from appView on every call rather than cached, so a replaced designs
     * container is picked up.
     */
    public Object getRoot() {
        return appView.getDesigns();
    }

    /**
     * Empty: edits finished in the tree are not written back to the model through this method.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    /**
     * Unlike isLeaf and getChildCount there is no instanceof guard, so parent must be a
     * ModelObject.
     */
    public Object getChild(Object parent, int index) {
        return toModelObject(parent).getChildPlain(index);
    }

    public int getChildCount(Object parent) {
        int result = 0;
        if (parent instanceof ModelObject) {
            result = toModelObject(parent).getNumberOfChildren();
        }
        return result;
    }

    /**
     * Both branches call getIndexForChild. The cast makes Java pick the ModelObject overload when
     * the child is a model object and the Object overload otherwise.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (child instanceof ModelObject) {
            return toModelObject(parent).getIndexForChild(toModelObject(child));
        } else {
            return toModelObject(parent).getIndexForChild(child);
        }
    }

    /**
     * Handles DesignObjectSet changes. Sort events are ignored outright, and nothing at all
     * happens while a load runs, so objects added during loading get no listeners from this
     * method. Every other event ends in a full structure refresh of the set.
     */
    public void changed(DesignObjectSet set, SetEvent event) {
        if (SetEvent.SORT_COLLECTION.equals(event)) {
            return;
        }
        if (!isLoading()) {
            if (event.getAffected() != null) {
                // View placeholders have their whole subtree walked. Any other added object first
                // gets only an object listener. Containers, dimensions, processes and
                // transformation packages are then walked as well, so their children gain
                // listeners too.
                if (SetEvent.OBJECT_ADDED.equals(event)) {
                    if (event.getAffected() instanceof DesignPartViewPlaceHolder) {
                        traverseTreeAndRegisterListener(event.getAffected()); 
                    } else {
                        (event.getAffected()).addObjectListener(this);
                    }
                    if (event.getAffected() instanceof ContainerObject) {
                        traverseTreeAndRegisterListener(event.getAffected());
                    }
                    if (event.getAffected() instanceof Dimension || event.getAffected() instanceof oracle.dbtools.crest.model.design.process.Process || event.getAffected() instanceof TransformationPackage) {
                        traverseTreeAndRegisterListener(event.getAffected());
                    }
                } else if (SetEvent.OBJECT_REMOVED.equals(event)) {
                    // Removal detaches only the object listener and, for containers, the container
                    // listener from the removed object itself; listeners on its descendants stay
                    // attached.
                    event.getAffected().removeObjectListener(this);
                    if (event.getAffected() instanceof ContainerObject) {
                        ((ContainerObject) event.getAffected()).removeContainerListener(this);
                    }
                } else if (SetEvent.STRUCTURE_CHANGED.equals(event)) {
                    // do nothing
                }
            }
            // global tree refresh
            fireStructureChanged(set);
        }
    }

    /**
     * Handles generic ModelObjectSet changes, split by whether the set is one of the listed design
     * kinds. A childIndex above -1 yields a precise insert or remove event for that one child;
     * otherwise the whole set is refreshed. Unlike the DesignObjectSet handler, this runs during
     * loading too, still subject to canUpdateTree.
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
        if (!(set instanceof DesignSet
                || set instanceof DesignObjectCollection
                || set instanceof GlobalKeyObjectSet
                || set instanceof RelationalDesignSet
                || set instanceof MultidimensionalDesignSet)) {
            // type 1: object added, type 0: object removed
            if (event.isType(1)) {
                // Outside the listed design kinds, only proxies, storage objects, storage designs
                // and data flow designs are walked on add. Other added objects are shown in the
                // tree but get no listeners here.
                if (event.getAffected() instanceof RelationalObjectProxy) {
                    traverseTreeAndRegisterListener(event.getAffected());
                } else if (event.getAffected() instanceof StorageObject) {
                    traverseTreeAndRegisterListener(event.getAffected());
                }
                // force traversal to add listeners to elements of StorageDesign if possible
                if (event.getAffected() instanceof StorageDesign) {
                    traverseTreeAndRegisterListener(event.getAffected());
                }
                if (event.getAffected() instanceof DataFlowDesign) {
                    traverseTreeAndRegisterListener(event.getAffected());
                }
                // Example: childIndex 2 fires treeNodesInserted on the set's path with index array
                // [2] and the single affected object. A childIndex of -1 falls back to a full
                // structure refresh of the set.
                if (event.childIndex > -1)
                    fireStructureChanged(false, set, event.getAffected(), event.childIndex);
                else
                    fireStructureChanged(set);
            } else if (event.isType(0)) {
                // In this branch only storage objects are detached on removal.
                if (event.getAffected() instanceof StorageObject) {
                    ((StorageObject) event.getAffected()).removeObjectListener(this);
                }
                if (event.childIndex > -1)
                    fireStructureChanged(true, set, event.getAffected(), event.childIndex);
                else
                    fireStructureChanged(set);
            }
        } else {
            // For the listed design sets, every added object has its whole subtree walked,
            // whatever its type.
            if (event.isType(1)) {
                traverseTreeAndRegisterListener(event.getAffected());
                if (event.childIndex > -1)
                    fireStructureChanged(false, set, event.getAffected(), event.childIndex);
                else
                    fireStructureChanged(set);
            } else if (event.isType(0)) {
                // Removal detaches only the object listener from design objects; any set, design
                // or container listeners added by the walk stay in place.
                if (event.getAffected() instanceof DesignObject) {
                    ((DesignObject) event.getAffected()).removeObjectListener(this);
                }
                if (event.childIndex > -1)
                    fireStructureChanged(true, set, event.getAffected(), event.childIndex);
                else
                    fireStructureChanged(set);
            }
        }
    }

    /**
     * Follows the same pattern as the ModelObjectSet handler, applied to proxy sets. Removal
     * detaches both storage objects and proxies. This handler is not gated by isLoading.
     */
    public void changed(RelationalObjectProxySet set, ModelObjectSetEvent event) {
        if (event.isType(1)) {
            if (event.getAffected() instanceof RelationalObjectProxy) {
                traverseTreeAndRegisterListener(event.getAffected());
            } else if (event.getAffected() instanceof StorageObject) {
               traverseTreeAndRegisterListener(event.getAffected());
            }
            if (event.childIndex > -1)
                fireStructureChanged(false, set, event.getAffected(), event.childIndex);
            else
                fireStructureChanged(set);
        } else if (event.isType(0)) {
            if (event.getAffected() instanceof StorageObject) {
                ((StorageObject) event.getAffected()).removeObjectListener(this);
            }
            if (event.getAffected() instanceof RelationalObjectProxy) {
                ((RelationalObjectProxy) event.getAffected()).removeObjectListener(this);
            }
            if (event.childIndex > -1)
                fireStructureChanged(true, set, event.getAffected(), event.childIndex);
            else
                fireStructureChanged(set);
        }
    }

    /**
     * Handles per-object changes and ignores them while loading. A decomposed process and a
     * transformation package's newly added task bring new children, so these are walked for
     * listeners before the refresh. The object itself is always refreshed.
     */
    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (!isLoading()) {
            if ((object instanceof oracle.dbtools.crest.model.design.process.Process) &&
                     (event.isType(ObjectChangeEvent.PROCESS_DECOMPOSED))) {
                traverseTreeAndRegisterListener(object);
            }
            if ((object instanceof TransformationPackage) &&
                     (event.isType(ObjectChangeEvent.TRANSFORMATIONTASK_ADDED))) {
                traverseTreeAndRegisterListener(((TransformationPackage)object).getLastTaskAdded());
            }
            
            fireStructureChanged(object);

            // Tables also refresh their design's FK/index association set, and entities their
            // design's global candidate key set. The casts assume a table's design part is a
            // RelationalDesign and an entity's is a LogicalDesign. The empty branches that follow
            // give relations and column placeholders no extra refresh and keep them out of the
            // DesignObjectPlaceHolder branch.
            if (object instanceof Table) {
                fireStructureChanged(((RelationalDesign) ((Table) object).getDesignPart())
                        .getFKIndexAssociationSet());
            } else if (object instanceof Entity) {
                fireStructureChanged(((LogicalDesign) ((Entity) object).getDesignPart())
                        .getGlobalCandidateKeySet());
            } else if (object instanceof Relation) {
            } else if (object instanceof RelationalDesign.ColumnPlaceHolder) {
            } else if (object instanceof DesignObjectPlaceHolder) {
                // A renamed placeholder refreshes its parent when that parent is a
                // DesignObjectCollection, so the parent's listing shows the new name; other
                // parents are left alone.
                if (event.isType(ObjectChangeEvent.DESIGN_OBJECT_NAME_CHANGED)) {
                    Object parent = ((DesignObjectPlaceHolder) object).getParent();
                    if (parent != null) {
                        if (parent instanceof DesignObjectCollection) {
                            fireStructureChanged((DesignObjectCollection) parent);
                        }
                    }
                }
            }

            // Relation endpoint and entity-removal events refresh the object again after the
            // refresh above; both branches do the same thing.
            if (event.isType(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED)) {
                fireStructureChanged(object);
            } else if (event.isType(ObjectChangeEvent.ENTITY_IN_RELATION_REMOVED)) {
                fireStructureChanged(object);
            }
        }
    }

    /**
     * Storage object changes are handled even while loading. A name change refreshes the owning
     * set: the proxy set for proxies, otherwise getObjectSet(). A null set is skipped, and a
     * node-changed event for the object follows in every case.
     */
    public void changed(StorageObject object, ObjectChangeEvent event) {
        if (event.isType(ObjectChangeEvent.NAME_CHANGED)) {
            ModelObject set = object.getObjectSet();

            if (object instanceof RelationalObjectProxy) {
                set = ((RelationalObjectProxy) object).getProxySet();
            }

            if (set != null) {
                fireStructureChanged(set);
            }
        }
        fireNodeChanged(object);
    }

    /**
     * Only the element added to or removed from the container gains or loses an object listener;
     * its own children are not walked, unlike in the set handlers.
     */
    public void changed(ContainerObject object, ContainerObjectEvent event) {
        if (!isLoading()) {
            // type 0: element added, type 1: element removed
            if (event.isType(0)) {
                event.getElement().addObjectListener(this);
            } else if (event.isType(1)) {
                event.getElement().removeObjectListener(this);
            }
            fireStructureChanged(object);
        }
    }

    /**
     * Refreshes the whole subtree under object. An object reachable by several paths gets one
     * structure event per path, so every place it appears is updated. Otherwise getPath is used,
     * but only for a DesignSet or an object with a parent, so a detached object fires nothing. The
     * tree's editable flag is saved, cleared and then restored.
     */
    protected void fireStructureChanged(ModelObject object) {
        if (canUpdateTree()) {
            boolean editable = false;
            if (tree != null){
                editable = tree.isEditable();
                tree.setEditable(false);
            }
            if (object.hasAlternatePaths()) {
                Object[][] path = object.getAlternatePaths();
                for (int i = 0; i < path.length; i++) {
                    fireStructureChanged(object, path[i]);
                }
            } else if ((object instanceof DesignSet) || (object.getParent() != null)) {
                fireStructureChanged(object, object.getPath());
            }
            if (tree != null)
                tree.setEditable(editable);
        }
    }

    /**
     * Fires one insert (remove false) or remove (remove true) event for the child at affectedIndex
     * under each path of object. The index and the child are wrapped in one-element parallel
     * arrays as TreeModelEvent takes them. Unlike the overload above, it always fires on getPath
     * when there are no alternate paths.
     */
    protected void fireStructureChanged(boolean remove, ModelObject object, ModelObject affected, int affectedIndex) {
        if (canUpdateTree()) {
            boolean editable = false;
            
            if (tree != null){
                editable = tree.isEditable();
                tree.setEditable(false);
            }
            
            int[] nodes = new int[1];
            Object[] affecteds = new Object[1];
            
            affecteds[0] = affected;
            nodes[0] = affectedIndex;
            
            /*
             * Go through object paths */
            if (object.hasAlternatePaths()) {
                Object[][] path = object.getAlternatePaths();
                for (int i = 0; i < path.length; i++) {
                    fireStructureChanged(remove, path[i], nodes, affecteds);
                }
            } else {
                fireStructureChanged(remove, object.getPath(), nodes, affecteds);
            }
            if (tree != null)
                tree.setEditable(editable);
        }
    }

    /**
     * Walks object first so new descendants get listeners, then refreshes it, so the tree and the
     * listeners cover the same nodes.
     */
    public void updateSubtree(ModelObject object) {
        traverseTreeAndRegisterListener(object);
        fireStructureChanged(object);
    }

    /**
     * Fires the root structure change first, then walks the whole model again, which repeats
     * registrations on objects that were already walked.
     */
    public void clear() {
        fireStructureChanged(appView.getDesigns(), appView.getDesigns().getPath());
        traverseTreeAndRegisterListener(appView.getDesigns());
    }

    /**
     * Each listener receives its own TreeModelEvent for path. canUpdateTree is checked here as
     * well because clear calls this method directly.
     */
    protected void fireStructureChanged(ModelObject object, Object[] path) {
        if (canUpdateTree()) {
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                TreeModelListener l = (TreeModelListener) iter.next();
                l.treeStructureChanged(new TreeModelEvent(this, path));
            }
        }
    }

    /**
     * The remove flag chooses between treeNodesRemoved and treeNodesInserted; ints and object must
     * be parallel arrays of child indices and children.
     */
    protected void fireStructureChanged(boolean remove, Object[] path, int[] ints, Object[] object) {
        if (canUpdateTree()) {
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                TreeModelListener l = (TreeModelListener) iter.next();
                if (remove) {
                    l.treeNodesRemoved(new TreeModelEvent(this, path, ints, object));
                } else {
                    l.treeNodesInserted(new TreeModelEvent(this, path, ints, object));
                }
            }
        }

    }

    /**
     * Reports that the node at object's path changed in place, without rebuilding its subtree.
     */
    protected void fireNodeChanged(ModelObject object) {
        if (canUpdateTree()) {
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                TreeModelListener l = (TreeModelListener) iter.next();
                l.treeNodesChanged(new TreeModelEvent(this, object.getPath()));
            }
        }
    }

    /**
     * Same as fireNodeChanged, but for a TreePath the caller already holds instead of a model
     * object's path.
     */
    public void updateDesignName(TreePath tp) {
        if(canUpdateTree()) {
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                TreeModelListener l = (TreeModelListener) iter.next();
                l.treeNodesChanged(new TreeModelEvent(this,tp));
            }
        }
    }
    

    /**
     * Reads the static ApplicationView.loading flag, so every instance gets the same answer.
     */
    public boolean isLoading() {
        return ApplicationView.loading;
    }

    public boolean isImporting() {
        return ApplicationView.importing;
    }

    public void setTree(JTree tree) {
        this.tree = tree;        
    }
    
    /**
     * Tree events fire only when the current design is not closing, tree updates are not disabled
     * on it, and either no load is running or the design is merging. Example: while loading,
     * merging true allows updates and merging false blocks them. getCurrentDesign() must not
     * return null here.
     */
    private boolean canUpdateTree() {
        boolean result = false;
        Design design = appView.getCurrentDesign();
        result = !design.isClosing() && ((!isLoading() || design.isMerging())) && !design.isDisableTreeUpdate();
        
        return result;
    }

    /**
     * Only a design part rename is acted on: its node is refreshed in place, and a null design
     * part is ignored. All other design events are dropped.
     */
    public void designChanged(DesignEvent event) {
        if (event.isType(DesignEvent.DESIGNPART_NAME_CHANGED)) {
            if (event.getDesignPart() != null)
                fireNodeChanged(event.getDesignPart());
        }
        
    }
}
