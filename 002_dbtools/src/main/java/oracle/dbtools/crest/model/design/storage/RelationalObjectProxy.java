package oracle.dbtools.crest.model.design.storage;

import java.io.File;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubject;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubjectImpl;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Stands in a StorageDesign for a design object that may not be loaded yet. It keeps its own name,
 * comment and generate flags, and records which of them now differ from the design object.
 */
public class RelationalObjectProxy extends StorageObject implements UpdateSubject, ObjectListener {
    /**
     * The object in the Design this is a Proxy for.
     */
    private DesignObject object = null;

    /**
     * The ID of the PhysicalObject.
     */
    private String id = null;

    /**
     * The long name of the PhysicalObject
     */
    private String longName = null;

    /**
     * This indicates that the name of this object has been changed
     * from what it is in the Design.
     */
    private boolean nameChanged = false;

    /**
     * This indicates that the comment of this object has been changed
     * from what it is in the Design.
     */
    private boolean commentChanged = false;

    /**
     * This indicates that the comment in RDBMS of this object has been
     * changed from what it is in the Design.
     */
    private boolean commentInRDBMSChanged = false;

    private UpdateSubjectImpl updateDelegate = new UpdateSubjectImpl();

    /**
     * Object set it is contained in.
     */
    private RelationalObjectProxySet proxySet;


    private static final Logger LOGGER = new Logger(RelationalObjectProxy.class);
    /**
     * Constructor for an PhysicalObjectProxy, for when it is known that this object is
     * in the actual model.
     */
    public RelationalObjectProxy(DesignObject obj, StorageDesign storageDesign) {
        this.object = obj;
        // The storage design must be set before the name is set, because getName and setName call
        // back into the proxy.
        setStorageDesign(storageDesign);
        setObjectID(obj.getObjectID());
        id = obj.getObjectID();
        this.longName = obj.getLongName();
        setDesign(object.getDesign());
        setName(object.getName());
        // setName may have raised the flag just above; a proxy built from a live object starts in
        // line with the design name.
        setNameChanged(false);
        // This listener is detached in remove(); without that the design object would keep the
        // proxy reachable.
        obj.addObjectListener(this);
    }

    /**
     * Constructor for an PhysicalObjectProxy, for when it is unknown whether this object
     * is in the actual model.
     */
    public RelationalObjectProxy(Design design, String id, String shortName, StorageDesign storageDesign) {
        // Lazy form: only the ID and name are known, and object stays null until loadDesignObject
        // runs.
        this.id = id;
        this.longName = shortName;
        setDesign(design);
        setStorageDesign(storageDesign);
    }

    /**
     * @return the object
     */
    public DesignObject getObject() {
        // Lazy load. If loading fails this still returns null, so callers that dereference it can
        // throw.
        if (object == null) {
            loadDesignObject();
        }
        return object;
    }

    /**
     * @param object the object to set
     */
    public void setObject(DesignObject object) {
        this.object = object;
    }

    /**
     * Resolves the design object: first from the live model, then from persisted XML. Returns
     * whether an object is now attached.
     */
    public boolean loadDesignObject() {
        // No loading while the storage design closes, so nothing is read into a design that is
        // being torn down.
        if (getStorageDesign().isClosing()) {
            return false;
        }

        // The object is not loaded. Check if it is in the model. If not,
        // load it from XML.
        if (object == null && getDesign() != null) {
            object = getDesign().getDesignObject(id);

            // Object not in the model. Load from XML.
            if (object == null) {
                try {
                    object = (DesignObject) getDesign().getAppView().getPersistenceManager().read(getObjectID(), getDesign(), true);
                    // Objects read from XML get a listener here; objects found in the model do not
                    // get one on this path.
                    object.addObjectListener(this);
                    longName = object.getLongName();
                    fireUpdate();
                } catch (Exception e) {
                // On a failed read the proxy stays unloaded and the caller sees false.
                LOGGER.error("PhysicalObjectProxy can not load object: " + getObjectID(), e);
                }
            }

            // If the object was loaded, set the name to the name of the loaded object.
            if (isLoaded()) {
                setName(object.getName());
            }
        }

        return isLoaded();
    }

    public boolean isLoaded() {
        return object != null;
    }

    /**
     * @return the id
     */
    public String getObjectID() {
        return id;
    }

    /*
     * Set the Object ID of this object.
     *
     * @param id The new Object ID.
     */
    @Override
    public void setObjectID(String id) {
        this.id = id;
    }

    @Override
    public String getLongName() {
        // Contained objects take their long name from the design object. Other loaded objects use
        // the name stored in the superclass.
        if (isLoaded()) {
            if (getObject().isContainedObject()) {
                longName = getObject().getLongName();
            } else {
                longName = super.getLongName();
            }
        } else {
            if (longName == null) {
                // With no name known, the ID is used, so toString never returns null for an
                // unloaded proxy.
                longName = getObjectID();
            }
        }
        return longName;
    }

    @Override
    public String toString() {
        return getLongName();
    }

    public boolean isTable() {
        return false;
    }

    public void addUpdateListener(UpdateListener l) {
        updateDelegate.addUpdateListener(l);
    }

    public void removeUpdateListener(UpdateListener l) {
        updateDelegate.removeUpdateListener(l);
    }

    protected void fireUpdate() {
        updateDelegate.fireChange();
    }

    /**
     * Get the ID of this object (will be used as a prefix for the objects
     * unique identifier).
     *
     * @return The ID prefix of the object.
     */
    public String getIDPrefix() {
        return "PROXY";
    }

    public String getObjectTypeName() {
        return "PROXY";
    }

    @Override
    public final boolean isPhysicalObjectProxy() {
        return true;
    }

    @Override
    public String getName() {
        // A local rename counts only while it is non-empty. An empty local name falls back to the
        // design name.
        if (isNameChanged() && !"".equals(super.getName())) {
            return super.getName();
        }

        // This loads the design object if needed; the result is null when loading fails, and then
        // this throws.
        String name = getObject().getName();

        name = applyNameSubstitution(name);

        return name;
    }

    @Override
    public boolean setName(String name) {
        boolean result = true;
        // Name rules apply only to a real change, so setting the current name leaves the flags and
        // dirty state as they are.
        if (!getName().equals(name)) {
            name = applyNameRules(name);
            result = super.setName(name);
            if (result) {
                setNameChanged(true); // The live name just changed
                setDirty(true);
            }
        }

        // Renaming back to the design name clears the override, so later design renames flow
        // through again.
        if (getObject() != null && isNameChanged() && getName().equals(getObject().getName())) {
            setNameChanged(false); // The live name is reverting to the design name
            setDirty(true);
        }

        return result;
    }

    protected String applyNameRules(String name) {
        return name;
    }

    public void copyCommentInRDBMS() {
        if (isLoaded()) {
            setCommentInRDBMS(getObject().getCommentInRDBMS());
        }
    }

    protected ColumnProxy[] getColumnProxies() {
        // The cast requires the proxied object to be a ContainerObject. Element IDs that have no
        // proxy yield null entries.
        ContainedObject[] columnObjs = ((ContainerObject) getObject()).getElements();
        ColumnProxy[] proxs = new ColumnProxy[columnObjs.length];
        for (int i = 0; i < columnObjs.length; i++) {
            proxs[i] = getColumnProxy(columnObjs[i].getObjectID());
        }
        return proxs;
    }

    protected ColumnProxy getColumnProxy(String objectID) {
        return (ColumnProxy) getStorageDesign().getColumnProxySet().getProxy(objectID);
    }

    /**
     * Follows design renames only while no local rename exists, then re-sorts the owning list if
     * allowed.
     */
    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (event.isType(ObjectChangeEvent.NAME_CHANGED)) {

            if (!isNameChanged()) {
                setName(object.getName());
            }

            // topLevel: may need to re-sort list when name changes
            if (isTopLevelObject()) {
                ElementSet set = getSet();
                if ((set != null) && set.canSort()) {
                    set.sort();
                }
            }
            fireChangeNoDirty(event);
        }
    }

    public void showPropertyDialog() {
    }

    public boolean isCommentChanged() {
        return commentChanged;
    }

    public void setCommentChanged(boolean commentChanged) {
        this.commentChanged = commentChanged;
    }

    public boolean isCommentInRDBMSChanged() {
        return commentInRDBMSChanged;
    }

    public void setCommentInRDBMSChanged(boolean commentInRDBMSChanged) {
        this.commentInRDBMSChanged = commentInRDBMSChanged;
    }

    public boolean isNameChanged() {
        return nameChanged;
    }

    public void setNameChanged(boolean nameChanged) {
        this.nameChanged = nameChanged;
    }

    /**
     * Gets if the object should be created in the database or not in the
     * generated SQL.
     *
     * @return If the object should be created in the database or not in the
     * generated SQL.
     */
    @Override
    public boolean isMarkedGenerate() {
        // While the storage design is open the proxy's own flag rules; otherwise the design
        // object's flag rules.
        if (getStorageDesign().isOpen()) {
            return super.isMarkedGenerate();
        } else {
            return getObject().isMarkedGenerate();
        }
    }

    /**
     * Sets if the object should be created in the database or not in the
     * generated SQL.
     *
     * @param mark If this object should be created in the database or not in
     * the generated SQL.
     */
    @Override
    public void setMarkedGenerate(boolean mark) {
        super.setMarkedGenerate(mark);
        // Written through to the design object only outside open and loading states, so reading a
        // file cannot change the design.
        if (!getStorageDesign().isOpen() && !getStorageDesign().isLoading()) {
            getObject().setMarkedGenerate(mark);
        }
    }

    /**
     * Sets if the object should be able to be dropped in the generation SQL.
     *
     * @param drop If this object should be able to be dropped in the generation
     * SQL.
     */
    public void setDropEnabled(boolean drop) {
        super.setDropEnabled(drop);
        // Like setMarkedGenerate, this writes through only outside open and loading states.
        if (!getStorageDesign().isOpen() && !getStorageDesign().isLoading()) {
            getObject().setDropEnabled(drop);
        }
    }

    /**
     * Gets if the object should be able to be dropped in the generation SQL.
     *
     * @return If this object should be able to be dropped in the generation.
     * SQL.
     */
    public boolean isDropEnabled() {
        if (getStorageDesign().isOpen()) {
            // With DROP_GENERATED_OBJECTS_ONLY, a drop is allowed only for objects that are also
            // marked generate.
            if (!Design.DROP_GENERATED_OBJECTS_ONLY) {
                return super.isDropEnabled();
            } else {
                return isMarkedGenerate() && super.isDropEnabled();
            }
        } else {
            if (!Design.DROP_GENERATED_OBJECTS_ONLY) {
                return getObject().isDropEnabled();
            } else {
                return isMarkedGenerate() && getObject().isDropEnabled();
            }
        }

    }

    /**
     * Stops listening to the proxied object and removes this object.
     */
    @Override
    public void remove() {
        if (object != null) {
            object.removeObjectListener(this);
        }
        super.remove();
    }

    /**
     * @return the proxySet
     */
    public RelationalObjectProxySet getProxySet() {
        return proxySet;
    }

    /**
     * @param proxySet the proxySet to set
     */
    public void setProxySet(RelationalObjectProxySet proxySet) {
        this.proxySet = proxySet;
    }

    public void reloadExistingData() {
        ReadRequest readRequest = getStorageDesign().getReadRequestFor(getObjectID());
        // No reader for this storage design means nothing is reloaded; the read request is still
        // fetched first.
        AbstractXMLReader xmlReader = getDesign().getAppView().getPersistenceManager().getReaderFor(getStorageDesign());

        if (xmlReader != null) {
            readRequest.setObjectSet(getProxySet());
            readRequest.setStorageObject(this);
            xmlReader.recreateObject(readRequest, getDesign(), true);
        }
    }

    /**
     * Get name of the directory segment for this storable object.
     *
     * @return name of the directory segment.
     */
    @Override
    public String getDirectorySegmentName() {
        // init segment name if empty
        if ("".equals(directorySegmentName)) {
            // Only sets the name when it is empty, so an explicit segment name is kept. Without a
            // set the name stays empty.
            RelationalObjectProxySet set = getProxySet();
            if (set != null) {
                directorySegmentName = set.getSegmentName(this);
            }
        }
        return directorySegmentName;
    }

    /**
     * Get segmented storage file name (includes segment path).
     *
     * @return segmented storage file name with path
     */
    @Override
    public String getSegmentedStorageName() {
        RelationalObjectProxySet set = getProxySet();
        // Computed once and cached. For example, storage "a/b/T.xml" with segment "s1" becomes
        // "a/b/s1/T.xml".
        if (segmentedStorageName == null) {
            if (set == null) {
                return super.getSegmentedStorageName();
            }
            String segmentName = set.getSegmentName(this);
            if ("".equals(segmentName)) {
                return super.getSegmentedStorageName();
            }
            File file = new File(getStorageName());
            String fileName = file.getName();
            segmentedStorageName = file.getParent() + "/" + segmentName + "/" + fileName;
        }
        return segmentedStorageName;
    }

    /**
     * Set name of the directory segment for this storage object (affects the
     * set this object is in).
     *
     * @param dirName name of directory segment
     * @param override if true, this object's current segment entry is removed
     * before the new one is added.
     */
    @Override
    public void setDirectorySegmentName(String dirName, boolean override) {
        // register with ID in the respective set (if set)
        if ((dirName != null) && !"".equals(dirName)) {
            // Null or empty names are not registered in the set, but are still stored locally.
            RelationalObjectProxySet set = getProxySet();
            if (set != null) {
                set.addSegmentEntry(dirName, getObjectID(), override);
            }
        }
        // set name in local object
        directorySegmentName = dirName;
    }

    /**
     * Set name of the directory segment for this storage object (affects the
     * set this object is in). Calls setDirectorySegmentName with false
     * parameter.
     *
     * @param dirName name of directory segment
     */
    @Override
    public void setDirectorySegmentName(String dirName) {
        setDirectorySegmentName(dirName, false);
    }

    /**
     * Sort the object set in which this object is contained.
     */
    @Override
    protected void sortObjectSet() {
        RelationalObjectProxySet set = getProxySet();
        if (set != null) {
            set.sort();
        }
    }

    @Override
    public ElementSet getSet() {
        return getProxySet();
    }
}
