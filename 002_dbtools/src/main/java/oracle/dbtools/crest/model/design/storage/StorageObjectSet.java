/*
 * Holds the storage objects of one StorageDesign and keeps that design informed. add parents each
 * object to this set, links the object back and registers it with the design; remove closes its
 * properties dialog and unregisters it. setStorageDesign also makes the design a listener of this
 * set. Typed StorageObjectSetListeners are wrapped in adapters kept in a map keyed by listener, so
 * each is registered once and can be removed later. The set also builds a shared null instance on
 * demand, hands segment names to a SegmentNameManager only when it is one of the design's storable
 * sets, and generates plain prefix-plus-counter names while loading or importing.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.AbstractStorageObjectSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * The purpose of this class is to contain the StorageObjects
 * of a StorageDesign.
 * It is an abstract model class for other Storage models
 * to implement if they wish to be integrated into the modeling
 * environment.
 *
 */
public abstract class StorageObjectSet extends ModelIDObjectSet implements StorageSet {

    /**
     * Used without a null check by add, remove, createName and isContainsTopLevelStorableObjects;
     * only canSort tolerates null.
     */
    private StorageDesign storageDesign = null;
    /**
     * Maps each registered StorageObjectSetListener to the ListenerAdapter handed to the
     * superclass, so removeSetListener can find that same adapter.
     */
    private Map adapterMap = new HashMap();

    /**
     * Created on first request by getNullInstance and reused until clearNullInstance resets it.
     */
    protected StorageObject nullInstance;
    /**
     * Consulted only when isContainsTopLevelStorableObjects is true.
     */
    private SegmentNameManager segManager = new SegmentNameManager();

    /**
     * Sets the StorageDesign and registers it as a listener of this set.
     */
    public void setStorageDesign(StorageDesign design) {
        // Detaches the old design before switching, so a replaced design stops receiving this
        // set's events.
        if (this.storageDesign != null) {
            this.removeSetListener(storageDesign);
        }
        this.storageDesign = design;
        if (design != null) {
            this.addSetListener(design);
        }
    }

    /**
     * Retrieve the StorageDesign that this StorageObjectSet
     * is associated with.
     */
    public StorageDesign getStorageDesign() {
        return this.storageDesign;
    }

    /**
     * No separator is used between the name prefix and the counter.
     */
    public String getSeparator() {
        return "";
    }

    public boolean isWriteable() {
        return true;
    }

    public String getNullInstanceName() {
        return "[None]";
    }

    public String getNullInstanceComment() {
        return "No value";
    }

    public StorageObject getNullInstance() {
        return this.getNullInstance(getNullInstanceName());
    }

    public void clearNullInstance() {
        nullInstance = null;
    }

    /**
     * The name argument matters only on the first call; after that the cached instance is returned
     * unchanged. For example, getNullInstance("X") called after getNullInstance() still yields an
     * instance named "[None]".
     */
    public StorageObject getNullInstance(String name) {
        if (nullInstance == null) {
            // Built through createElement with the prefix plus "_NULLELEMENT" as key, then flagged
            // as the null instance, with the name counter stepped back and the system design name
            // as owner.
            nullInstance = (StorageObject)this.createElement(this.getDefaultNamePrefix() + "_NULLELEMENT");
            nullInstance.setName(name);
            nullInstance.setComment(this.getNullInstanceComment());
            nullInstance.setIsNullInstance(true);
            this.nameCounterDecrement();
            nullInstance.setOwnerDesignName(oracle.dbtools.crest.model.design.Design.getSystemDesignName());
        }
        return nullInstance;
    }

    public boolean hasNullInstance() {
    	if (nullInstance == null) return false;
    	return true;
    }

    public boolean containsSiteStorageObjects() {
        return true;
    }

    /**
     * Always the opposite of containsSiteStorageObjects, which subclasses may override; being
     * final, this method keeps the two from disagreeing.
     */
    public final boolean containsDesignStorageObjects() {
        return !this.containsSiteStorageObjects();
    }

    /**
     * Set the parent of thenew StorageObject to be this
     * StorageObjectSet, then call the super class add (which
     * fires a notification callback.)
     */
    public void add(ModelObject object) {
        // Order matters: the parent is set before super.add, so listeners notified by the add
        // already see it, and registration with the design follows. getStorageDesign() must be
        // non-null here.
        object.setParent(this);
        super.add(object);
        ((StorageObject)object).setObjectSet(this);
        this.getStorageDesign().registerModelIDObject((StorageObject)object);
    }

    /**
     * Closes any properties dialog even if the object turns out not to be in the set;
     * unregistering happens only on an actual removal.
     */
    public boolean remove(ModelObject object) {
        if (object instanceof ModelIDObject) {
            ((ModelIDObject)object).closePropertiesDialog();
        }
        boolean result = super.remove(object);
        if (result) {
            this.getStorageDesign().unregisterModelIDObject((StorageObject)object);
        }
        return result;
    }

    /**
     * Skips parenting, back-linking and design registration; justRemove likewise skips closing the
     * dialog and unregistering.
     */
    public void justAdd(ModelObject object){
        super.add(object);
    }
    public boolean justRemove(ModelObject object){
        return super.remove(object);
    }

    /**
     * Sort the elements with the name comparator so that
     * they are displayed alphabetically.
     */

    public void sort() {
        // Sorts the elements list in place, which changes the iteration order later callers see.
        java.util.Collections.sort(this.elements, ModelObjectSet.NAME_COMPARATOR);
    }

    public boolean canCreateElement() {
        return true;
    }

    /**
     * Matches case-insensitively on both the object name and its database's name; a null name or
     * dbname returns null. The scan ends with null at the first element that is not an
     * AbstractStorageObjectSqlServer.
     */
    public StorageObject getByNameAndDatabase(String name, String dbname) {
    	if (name != null && dbname != null)
    	{
		    Iterator i = this.iterator();
		    while (i.hasNext()) {
                StorageObject object = (StorageObject)i.next();
                if (object instanceof AbstractStorageObjectSqlServer)
                {
                	AbstractStorageObjectSqlServer serObj = (AbstractStorageObjectSqlServer) object;
                    if (serObj.getDatabase() != null && name.equalsIgnoreCase(serObj.getName()) && dbname.equalsIgnoreCase(serObj.getDatabase().getName()))
                    {
                    	return serObj;
                    }
                } else {
                	return null;
                }
            }
    	}
    	return null;
    }

    /**
     * Same as the string variant, except the database must be the identical instance (==); the
     * name still matches case-insensitively.
     */
    public StorageObject getByNameAndDatabase(String name, DataBaseSqlServer database) {
    	if (name != null && database != null)
    	{
		    Iterator i = this.iterator();
		    while (i.hasNext()) {
                StorageObject object = (StorageObject)i.next();
                if (object instanceof AbstractStorageObjectSqlServer)
                {
                	AbstractStorageObjectSqlServer serObj = (AbstractStorageObjectSqlServer) object;
                    if (serObj.getDatabase() != null && name.equalsIgnoreCase(serObj.getName()) && database == serObj.getDatabase())
                    {
                    	return serObj;
                    }
                } else {
                	return null;
                }
            }
    	}
    	return null;
    }
    
    /**
     * Returns an empty string for a set that is not top-level, without consulting the manager.
     */
    public String getSegmentName(ModelIDObject object) {
        if( this.isContainsTopLevelStorableObjects() )
        {
            return this.segManager.getSegmentName( object );
        }
        else
        {
            return "";
        }
    }

    public String getSegmentName(String segmentKey) {
        if( this.isContainsTopLevelStorableObjects() )
        {
            return this.segManager.getSegmentName( segmentKey );
        }
        else
        {
            return "";
        }
    }

    public void addSegmentEntry(String segment, String segmentKey) {
        this.addSegmentEntry(segment, segmentKey, false);
    }

    /**
     * With update set to true, any existing entry for the identifier is removed first, so it is
     * re-added under the new segment. The call is ignored for sets that are not top-level.
     */
    public void addSegmentEntry(String segment, String identifier, boolean update) {
        if( this.isContainsTopLevelStorableObjects() )
        {
            if (update) {
                this.segManager.removeID(identifier);
            }
            this.segManager.add( segment, identifier );
        }
    }

    /**
     * Cached answer, computed once from the design's storable sets list and not recomputed if that
     * list or the design changes later.
     */
    private Boolean containsTopLevelStorableObjects = null;

    public boolean isContainsTopLevelStorableObjects()
    {
        if( this.containsTopLevelStorableObjects == null )
        {
            if( this.getStorageDesign().getStorableSetsList().contains( (StorageSet)this ) )
            {
                this.containsTopLevelStorableObjects = new Boolean(true);
            }
            else
            {
                this.containsTopLevelStorableObjects = new Boolean(false);
            }
        }
        return this.containsTopLevelStorableObjects.booleanValue() ;
    }

    /**
     * Retrieve the StorageObject which represents the given SchemeObject
     * on the storage design, or return null if unaffected.
     * @param schemaObject The logical SchemaObject
     * @return The physical StorageObject on the Design
     */
    public StorageObject getBySchemaObject(SchemaObject schemaObject) {
        // Matches each object's schema object by identity; a null argument returns null without
        // scanning.
        if( schemaObject != null )
        {
            Iterator iterator = this.iterator();
            while( iterator.hasNext() )
            {
                StorageObject object = (StorageObject)iterator.next();
                if( schemaObject == object.getSchemaObject() )
                {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * While the storage design is loading or importing, the name is built
     * from the prefix, the separator and the counter only.
     */
    protected String createName() {
        // Example: with prefix "TS", separator "" and count 3, the name is "TS3" and count becomes
        // 4. Outside loading or importing, naming is left to the superclass.
        if(this.getStorageDesign().isLoading() || this.getStorageDesign().getAppView().isImporting()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(this.getDefaultNamePrefix());
            buffer.append( this.getSeparator() );
            buffer.append(count++ );
            return buffer.toString();
        }
        return super.createName();
    }

    /**
     * Sorts the set after an add when sorting is allowed.
     */
    public void doAdd()
    {
        // Sorting is skipped whenever canSort says no, for example while the design is loading.
        if( this.canSort() )
        {
            this.sort();
        }
    }

    /**
     * Allows subclasses to say when its possible to sort or not.
     */
    public boolean canSort()
    {
        // Requires a design that is present and not loading, and the ApplicationView.canLogging
        // flag.
        if( this.getStorageDesign() != null
                && !this.getStorageDesign().isLoading()
                && ApplicationView.canLogging )
        {
            return true;
        }
        return false;
    }

    /**
     * Casts the affected object to StorageObject, so an event about any other type throws
     * ClassCastException.
     */
    static class EventAdapter extends StorageObjectSetEvent {
        private EventAdapter(ModelObjectSetEvent event) {
            super((StorageObject)event.getAffected(), event.getType());
        }
    }

    /**
     * Bridges the generic set listener interface to StorageObjectSetListener by casting the set
     * and wrapping each event in an EventAdapter.
     */
    static class ListenerAdapter implements ModelObjectSetListener {
        private StorageObjectSetListener listener = null;

        private ListenerAdapter(StorageObjectSetListener listener) {
            this.listener = listener;
        }

        public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
            listener.changed((StorageObjectSet)set, new EventAdapter(event));
        }
    }

    public void addSetListener(StorageObjectSetListener listener) {
        // A listener that is already registered is ignored, so each listener is wrapped only once;
        // a null listener throws RuntimeException.
        if (adapterMap.containsKey(listener)) return;
        if(listener==null) throw new RuntimeException("listener == null, check if inner class is registered during construction.");
        ListenerAdapter theAdapter = new ListenerAdapter(listener);
        adapterMap.put(listener, theAdapter);
        super.addSetListener(theAdapter);
    }

    public void removeSetListener(StorageObjectSetListener listener) {
        // Unknown listeners are ignored. The stored adapter is what the superclass knows about, so
        // it is the one removed.
        if (adapterMap.containsKey(listener)) {
            ListenerAdapter listenerAdapter = (ListenerAdapter)adapterMap.remove(listener);
            super.removeSetListener(listenerAdapter);
        } else {
            return;
        }
    }
}
