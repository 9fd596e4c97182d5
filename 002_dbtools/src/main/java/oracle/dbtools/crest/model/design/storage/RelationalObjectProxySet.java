package oracle.dbtools.crest.model.design.storage;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubject;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubjectImpl;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Proxies for one kind of design object, kept in a TreeMap by ID and in an insertion-ordered list
 * for tree display. Both must stay in step.
 */
public class RelationalObjectProxySet extends ModelObject implements SetListener, UpdateSubject, StorageSet, ElementSet {

    /** Map of IDs of the proxied objects to the proxy objects. */
    private Map idMap = new TreeMap();

    private UpdateSubjectImpl updateDelegate = new UpdateSubjectImpl();

    /**
     * The StorageDesign that created this PhysicalObjectProxySet.
     */
    private StorageDesign storageDesign;

    protected List elements = new ArrayList();

    /**
     * Listeners of the set. The notification occurs if adding/removing an object from the set.
     */
    private Set listeners = new HashSet();

    /** Segment manager for segment directory names */
    private SegmentNameManager segManager = new SegmentNameManager();

    /**
     * If this set contains top-level objects or other objects. Contains Boolean object if it is initialized. Lazy.
     */
    private Boolean containsTopLevelStorableObjects = null;

    /**
     * Constructor.
     */
    public RelationalObjectProxySet(StorageDesign storageDesign) {
        setStorageDesign(storageDesign);
    }

    public void setStorageDesign(StorageDesign storageDesign) {
        this.storageDesign = storageDesign;
    }

    /**
     * @return The StorageDesign that created this PhysicalObjectProxySet.
     */
    public StorageDesign getStorageDesign() {
        return storageDesign;
    }

    /**
     * Hook for subclasses to perform an operation after an object is added.
     *
     * @param proxy object that was just added.
     */
    public void doAfterAdd(RelationalObjectProxy proxy) {
    }

    /**
     * Get the proxy stored in this set, based on the ID of the proxied object.
     *
     * @param id ID of object to match.
     * @return object associated with this ID.
     */
    public ModelIDObject getObjectGeneratedBy(String id) {
        RelationalObjectProxy proxy;
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            proxy = (RelationalObjectProxy) iter.next();
            // Loads every proxy it passes on the way, and compares with the design object's ID
            // instead of the map key.
            if (id.equals(proxy.getObject().getObjectID())) {
                return proxy;
            }
        }
        return null;
    }

    /**
     * Get the proxy stored in this set, based on the proxied object itself.
     *
     * @param obj object to match.
     * @return object associated with this ID.
     */
    public ModelIDObject getObjectGeneratedBy(DesignObject obj) {
        return getObjectGeneratedBy(obj.getObjectID());
    }

    public Collection getObjectsGeneratedBy(String id, Collection addTo) {
        for (Iterator iter = this.iterator(); iter.hasNext();) {
            StorageObject object = (StorageObject) iter.next();
            if (id.equals(object.getGeneratorID())) {
                addTo.add(object);
            }
        }

        return addTo;
    }

    /**
     * Add a DesignObject to the PhysicalObjectProxySet.
     *
     * @param obj DesignObject to be added.
     */
    public void add(DesignObject obj) {
        // Backup objects never get proxies. An existing proxy is loaded rather than duplicated.
        if (!isBackupObject(obj)) {
            RelationalObjectProxy proxy = getProxy(obj.getObjectID());
            if (proxy != null) {
                if (!proxy.isLoaded()) {
                    proxy.loadDesignObject();
                }
            } else {
                add(createProxy(obj));
                fireUpdate();
            }
        }
    }

    /**
     * Hook for subclasses to add additional checks before an object is added to the set.
     *
     * @param object object to be checked
     * @return <code>true</code> if <code>object</code> is a backup object and therefore should not be added to the set.
     */
    protected boolean isBackupObject(DesignObject object) {
        return object.isBackup();
    }

    /**
     * Sort this set by names.
     */
    @Override
    public void sort() {
        Collections.sort(elements, ModelObjectSet.NAME_COMPARATOR);
    }

    /**
     * Remove an object from the set, based on the object itself. The object itself will be removed.
     *
     * @param obj object to be removed.
     */
    public void remove(ModelIDObject obj) {
        remove(obj.getObjectID());
    }

    /**
     * Remove an object from the set, based on the ID. The object itself will be removed.
     *
     * @param id ID of the object to be removed.
     */
    public void remove(String id) {
        // The removal is keyed by ID. Unknown IDs do nothing and fire no events.
        ModelIDObject obj = (ModelIDObject) idMap.remove(id);

        if (obj != null) {
            // The index is taken before removal so listeners get the former position.
            int idx = elements.indexOf(obj);
            elements.remove(obj);
            if (getStorageDesign()!=null && obj!=null) {
                getStorageDesign().unregisterModelIDObject(obj);
            }
            obj.remove();
            fireUpdate();
            fireRemoved(obj, idx);
        }
    }

    public void add(String id, String oldLongName) {
        // Keeps IDs unique; add(RelationalObjectProxy) does not check this itself.
        if (!idMap.containsKey(id)) {
            add(createProxy(getDesign(), id, oldLongName));
        }
    }

    /**
     * Add the <code>ObjectSetListener</code> to the set.
     *
     * @param listener listener to be added.
     */
    public void addSetListener(RelationalObjectProxySetListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove the <code>ObjectSetListener</code> from the set.
     *
     * @param listener listener to be removed.
     */
    public void removeSetListener(RelationalObjectProxySetListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fire an added object event to the listeners.
     *
     * @param added object added to the set.
     * @param childIndex index of added object.
     */
    protected void fireAdded(ModelObject added, int childIndex) {
        // 1 = added
        fireChange(added, 1, childIndex);
    }

    /**
     * Fire a removed event to the listeners.
     *
     * @param removed object removed from the set.
     * @param childIndex index of removed object.
     */
    protected void fireRemoved(ModelObject removed, int childIndex) {
        // 0 = removed
        fireChange(removed, 0, childIndex);
    }

    /**
     * Fire event to the notify listeners.
     */
    protected void fireChange(ModelObject changed, int type, int childIndex) {
        // Listeners sit in a HashSet, so the order in which they are notified is not defined.
        Iterator it = listeners.iterator();
        ModelObjectSetEvent e = new ModelObjectSetEvent(changed, type);
        e.childIndex = childIndex;
        while (it.hasNext()) {
            RelationalObjectProxySetListener listener = (RelationalObjectProxySetListener) it.next();
            listener.changed(this, e);
        }
    }

    public void createReadRequest(RelationalObjectProxy proxy) {
        if (shouldCreateRequest(proxy)) {
            ReadRequest readRequest = getStorageDesign().getReadRequestFor(proxy.getObjectID());
            readRequest.setObjectSet(this);
            readRequest.setStorageObject(proxy);
        }
    }

    public void reloadExistingData(RelationalObjectProxy proxy) {
        ReadRequest readRequest = getStorageDesign().getReadRequestFor(proxy.getObjectID());
        readRequest.setObjectSet(this);
        readRequest.setStorageObject(proxy);

        getDesign().getAppView().getPersistenceManager().read(readRequest, getDesign(), true);
    }

    private boolean shouldCreateRequest(RelationalObjectProxy proxy) {
        DesignObject object = proxy.getObject();
        // Columns, indexes and FK index associations get no read request of their own; this loads
        // the proxy to find out.
        return !(object instanceof Column) && !(object instanceof Index) && !(object instanceof FKIndexAssociation);
    }

    protected RelationalObjectProxy createProxy(DesignObject obj) {
        return new RelationalObjectProxy(obj, getStorageDesign());
    }

    protected RelationalObjectProxy createProxy(Design design, String id, String shortName) {
        return new RelationalObjectProxy(design, id, shortName, getStorageDesign());
    }

    public void add(RelationalObjectProxy proxy) {
        // An existing proxy with the same ID is replaced in the map but kept in the list, so
        // size() and the tree count can differ.
        idMap.put(proxy.getObjectID(), proxy);
        elements.add(proxy);
        int childIndex = elements.size() - 1;
        proxy.setParent(this);
        proxy.setProxySet(this);

        if (getStorageDesign() != null) {
            // Register the proxy as being part of the StorageDesign.
            getStorageDesign().registerModelIDObject(proxy);

            // A failed read-request setup still leaves the proxy added and registered.
            try {
                createReadRequest(proxy);
            }catch (IllegalStateException e) {
                // the proxy is added without a read request
            }

            // Subclass hook after adding the proxy.
            doAfterAdd(proxy);
        }
        fireUpdate();
        fireAdded(proxy, childIndex);
    }

    /**
     * Bypasses registration, read requests, setProxySet and the update event; only the added event
     * fires.
     */
    public void justAdd(RelationalObjectProxy proxy) {
        idMap.put(proxy.getObjectID(), proxy);
        elements.add(proxy);
        int childIndex = elements.indexOf(proxy);
        proxy.setParent(this);
        fireAdded(proxy, childIndex);
    }

    public RelationalObjectProxy getProxy(String id) {
        return (RelationalObjectProxy) idMap.get(id);
    }

    public Collection getObjectCollection() {
        return idMap.values();
    }

    @Override
    public int size() {
        // Size counts map entries, not the elements list.
        return idMap.size();
    }

    public List getObjectList() {
        List list = new ArrayList();
        list.addAll(getObjectCollection());
        return list;
    }

    public boolean containsId(String id) {
        return idMap.containsKey(id);
    }

    public void changed(DesignObjectSet source, SetEvent event) {
        if (event.getAffected() != null) {
            if (event.isAdded()) {
                add(event.getAffected());
            } else if (event.isRemoved()) {
                remove(event.getAffected());
            }
        }
    }

    public void addUpdateListener(UpdateListener l) {
        updateDelegate.addUpdateListener(l);
    }

    public void removeUpdateListener(UpdateListener l) {
        updateDelegate.removeUpdateListener(l);
    }

    public void fireUpdate() {
        updateDelegate.fireChange();
    }

    public void dumpContents(PrintStream out) {
        Iterator it = idMap.keySet().iterator();

        RelationalObjectProxy proxy = null;

        out.println("PhysicalObjectProxy.dumpContents(): -------------------------");
        while (it.hasNext()) {
            proxy = getProxy((String) it.next());
            out.print("--");
            out.print(proxy.getLongName());
            out.print("\t");
            out.print(proxy.getObjectID());
            out.print("\t");
            out.print("loaded: ");
            out.println(proxy.isLoaded());
        }
        out.println("end PhysicalObjectProxy.dumpContents() ----------------------");
    }

    public RelationalObjectProxy[] toProxyArray() {
        // Ordered by ID through the TreeMap, not by the display order of elements.
        return (RelationalObjectProxy[]) getObjectCollection().toArray(getElementsPrototype());
    }

    @Override
    public Object[] toArray() {
        return toProxyArray();
    }

    /**
     * Get zero-size array of elements in this collection.
     *
     * @return zero-size array of elements in this collection.
     */
    protected Object[] getElementsPrototype() {
        return new RelationalObjectProxy[0];
    }

    @Override
    public boolean containsSiteStorageObjects() {
        return false;
    }

    @Override
    public boolean containsDesignStorageObjects() {
        return !containsSiteStorageObjects();
    }

    @Override
    public boolean contains(ModelObject obj) {
        return (obj instanceof RelationalObjectProxy && idMap.containsValue(obj));
    }

    @Override
    public Iterator iterator() {
        // Read-only view. elements must not change while callers iterate, or the iterator fails.
        return Collections.unmodifiableCollection(elements).iterator();
    }

    @Override
    public boolean isEmpty() {
        return idMap.isEmpty();
    }

    /**
     * Clear all objects in the set.
     */
    public void clearAll() {
        // Copies to an array first, since remove() changes elements during the loop.
        Object[] objects = elements.toArray();
        for (int i = 0; i < objects.length; i++) {
            remove((ModelIDObject) objects[i]);
        }
        idMap.clear();
        elements.clear();

        unregisterFromDesignObjectSet();
    }

    protected void unregisterFromDesignObjectSet() {
    }

    /*
     * Make this object a TreeNode.
     */
    public int getNumberOfChildren() {
        return elements.size();
    }

    public ModelObject getChild(int index) {
        return (ModelObject) elements.get(index);
    }

    @Override
    public Object getChildPlain(int index) {
        return getChild(index);
    }

    public int getIndexForChild(ModelObject child) {
        return elements.indexOf(child);
    }

    @Override
    public int getIndexForChild(Object child) {
        return elements.indexOf(child);
    }

    public boolean isLeaf() {
        return false;
    }

    /**
     * Get list of elements.
     *
     * @return list of elements (contained objects).
     */
    public List getElements() {
        return elements;
    }

    /**
     * Get segment name for this storage object.
     * @param obj proxy object
     * @return name of segment name or empty string
     */
    public String getSegmentName(ModelIDObject obj) {
        if (isContainsTopLevelStorableObjects()) {
            return segManager.getSegmentName(obj);
        }
        return "";
    }

    /**
     * Get segment name for this storage object.
     * @param id ID of proxy object
     * @return name of segment name or empty string
     */
    public String getSegmentName(String id) {
        if (isContainsTopLevelStorableObjects()) {
            return segManager.getSegmentName(id);
        }
        return "";
    }

    /**
     * Add entry to the segment manager without removing the object's current entry.
     * @param dirName segment name
     * @param id ID of object
     */
    public void addSegmentEntry(String dirName, String id) {
        addSegmentEntry(dirName, id, false);
    }

    /**
     * Add entry to the segment manager.
     * @param dirName segment name
     * @param id ID of object
     * @param reset if true, this object's current segment entry is removed before the new one is added.
     */
    public void addSegmentEntry(String dirName, String id, boolean reset) {
        if (isContainsTopLevelStorableObjects()) {
            if (reset) {
                segManager.removeID(id);
            }
            segManager.add(dirName, id);
        }
    }

    public boolean isContainsTopLevelStorableObjects() {
        if (containsTopLevelStorableObjects == null) {
            // Cached on first call; a later change to the storable sets list is not picked up.
            if (getStorageDesign().getStorableSetsList().contains(this)) {
                containsTopLevelStorableObjects = new Boolean(true);
            } else {
                containsTopLevelStorableObjects = new Boolean(false);
            }
        }
        return containsTopLevelStorableObjects.booleanValue();
    }

    @Override
    public ModelObject getByName(String name) {
        if (name != null) {
            // Case-insensitive and ignores surrounding whitespace; the first match in list order
            // wins.
            String searchName = name.trim();
            for (Iterator it = elements.iterator(); it.hasNext();) {
                ModelObject obj = (ModelObject) it.next();
                //use trim, case insensitive match:
                if(obj.getName() != null){
                    if (obj.getName().trim().equalsIgnoreCase(searchName)) {
                        return obj;
                    }

                }

            }
        }
        return null;
    }

    @Override
    public ModelIDObject getObjectByID(String id) {
        for (Iterator it = elements.iterator(); it.hasNext();) {
            ModelIDObject obj = (ModelIDObject) it.next();
            if (id.equals(obj.getObjectID())) {
                return obj;
            }
        }
        return null;
    }

    @Override
    public void addAllElementsTo(Collection coll) {
        coll.addAll(elements);
    }

    public boolean canSort() {
        // Sorting is off while loading, with no storage design, or when ApplicationView.canLogging
        // is false.
        if (getStorageDesign() != null && !getStorageDesign().isLoading() && ApplicationView.canLogging) {
            return true;
        }else {
            return false;
        }
    }
}
