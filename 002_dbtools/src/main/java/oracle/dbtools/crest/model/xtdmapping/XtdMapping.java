/*
 * Records a link between two design objects, an owner and a target, such as a logical entity and
 * the relational table built from it. It holds live references when it has them, and cached IDs,
 * names, design-part IDs and container IDs for when it does not. Most getters prefer the live
 * object and refresh the cached copy from it. When a reference is null, the getters resolve it
 * lazily through the Design, but only once that side's design part is loaded. Deletion is tracked
 * by remembering the deleted side's ID, and the class also carries the repository check-out state
 * required by RepositoryObject.
 */
package oracle.dbtools.crest.model.xtdmapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;

public class XtdMapping implements RepositoryObject {

    /**
     * Kind codes stored in ownerType and targetType and produced by getTypeFor; -1 (the initial
     * field value) means the kind was not recognised.
     */
    public static final int TYPE_ENTITY = 0;
    public static final int TYPE_ATTRIBUTE = 1;
    public static final int TYPE_KEY = 2;
    public static final int TYPE_RELATION = 3;
    public static final int TYPE_TABLE = 4;
    public static final int TYPE_COLUMN = 5;
    public static final int TYPE_INDEX = 6;
    public static final int TYPE_PKEY = 7;
    public static final int TYPE_FKEY = 8;
    public static final int TYPE_INHERITANCE = 9;
    public static final int TYPE_SUBVIEW = 10;
    /**
     * Values for inheritanceType, which starts at 0, matching INH_TYPE_NONE.
     */
    public static final int INH_TYPE_UNKNOWN = -1;
    public static final int INH_TYPE_NONE = 0;
    public static final int INH_TYPE_SINGLE_TABLE = 1;
    public static final int INH_TYPE_LEAFS_ONLLY = 2;
    public static final int INH_TYPE_ALL = 3;
    public static final int INH_TYPE_ALL_FKINH_FKEY = 4;
    public static final int INH_TYPE_ALL_FKINH_COLUMN = 5;
    // separates the design part ID from the rest of an object ID
    private static final char SEPARATOR = '@';
    
    /**
     * ID of whichever side was deleted; non-null marks the whole mapping as deleted and makes
     * getObjectMappedTo return null.
     */
    private String deletedID = null;
    private boolean propagateName;
    /**
     * Live references; either may be null, in which case the ID, name and design-part fields below
     * stand in and getOwnerObject/getTargetObject try to reload them.
     */
    private DesignObject owner;
    private DesignObject target;
    private String ownerID;    
    private String targetID;
    private String targetDesignPartID;
    private String ownerDesignPartID;
    private DesignPart targetDesignPart;
    private DesignPart ownerDesignPart;
    private String ownerName = "";
    private String targetName = "";
    private String targetDesignPartName = "";
    private String ownerDesignPartName = "";
    private int ownerType = -1;
    private int targetType = -1;
    private int inheritanceType = 0;
    private long creationTime;
    private String realSourceEntityID;
    private String realTargetEntityID;
    private Design design;
    /**
     * Extra container ID that isMappingForContainer also matches; starts as empty rather than
     * null.
     */
    private String recreatedContainerID = "";
    
    private boolean fwEngineer = true;
    private boolean revEngineer = true;
    /**
     * Raw lists of object IDs for contained elements (columns, attributes, indexes, keys), created
     * lazily by their getters.
     */
    private List columns;
    private List attributes;
    private List indexes;
    private List keys;
    
    private String repositoryOID = null;
    private String repositoryOVID = null;
    private String ownerRepOID = null;
    private String targetRepOID = null;
    private String targetContainerID = null;
    private String ownerContainerID = null;
    
    /**
     * A new mapping starts dirty, so it counts as changed until someone clears the flag.
     */
    private boolean dirty = true;
    private boolean checkedOut = false;
    private String checkedOutBy = "";
    private boolean checkedOutByMe = false;
    private RepositoryObject pac_Element;
       
    /**
     * Cached mapping ID built from the two short object IDs; see setMappingID and getID.
     */
    private String id;

    /**
     * Besides the plain link, optionally records the contained members of each side; the else-if
     * lets an object count as either an Entity or a Table, never both. When both sides are tables,
     * both tables' columns go into the same columns list.
     */
    public XtdMapping(DesignObject owner, DesignObject target, boolean addContained) {

        this(owner, target);

        if (addContained) {
            if (owner instanceof Entity)
                addContainedForEntity((Entity) owner);
            else if (owner instanceof Table)
                addContainedForTable((Table) owner);
            if (target instanceof Table)
                addContainedForTable((Table) target);
            else if (target instanceof Entity)
                addContainedForEntity((Entity) target);
        }

    }

    /**
     * Needs both objects non-null with non-null design parts, or the calls below throw
     * NullPointerException. The design is taken from the owner, and the mapping ID is computed at
     * once.
     */
    public XtdMapping(DesignObject owner, DesignObject target) {
        creationTime = System.currentTimeMillis();
        this.owner = owner;
        this.target = target;
        this.ownerID = owner.getObjectID();
        this.targetID = target.getObjectID();
        this.ownerName = owner.getName();
        this.targetName = target.getName();
        this.targetDesignPart = target.getDesignPart();
        this.ownerDesignPart = owner.getDesignPart();
        ownerDesignPartName = ownerDesignPart.getName();
        targetDesignPartName = targetDesignPart.getName();
        this.ownerType = getTypeFor(owner);
        this.targetType = getTypeFor(target);
        this.ownerRepOID = owner.getRepositoryOID();
        this.targetRepOID = target.getRepositoryOID();
        // The KeyObject checks run after the ContainedObject checks, so an object that is both
        // gets its container from getContainerObject.
        if (owner instanceof ContainedObject) {
            ownerContainerID = ((ContainedObject) owner).getContainer().getObjectID();
        }
        if (target instanceof ContainedObject) {
            targetContainerID = ((ContainedObject) target).getContainer().getObjectID();
        }
        if (owner instanceof KeyObject) {
            ownerContainerID = ((KeyObject) owner).getContainerObject().getObjectID();
        }
        if (target instanceof KeyObject) {
            targetContainerID = ((KeyObject) target).getContainerObject().getObjectID();
        }
        this.design = owner.getDesign();
        setMappingID(owner, target);
    }
    
    /**
     * Builds a mapping from IDs only, as when loading from storage; the objects, names and types
     * stay unset until the lazy getters or setters fill them.
     */
    public XtdMapping(String ownerID, String targetID, Design design) {
        this.targetID = targetID;
        this.ownerID = ownerID;
        this.design = design;
    }
    
    /**
     * A live owner wins over a live target, and the stored design is used only when neither
     * reference is set.
     */
    @Override
    public Design getDesign() {
        if (owner != null)
            return owner.getDesign();
        if (target != null)
            return target.getDesign();
        return design;
    }

    
    /**
     * Finds the logical design or one of the relational designs whose object ID matches, ignoring
     * case; returns null if none matches. Requires getDesign() to be non-null.
     */
    private DesignPart getDesignPart(String objectID) {

        if (getDesign().getLogicalDesign().getObjectID().equalsIgnoreCase(objectID))
            return getDesign().getLogicalDesign();
        Iterator iterator = getDesign().getRelationalDesigns().iterator();
        RelationalDesign relationalDesign;
        while (iterator.hasNext()) {
            relationalDesign = (RelationalDesign) iterator.next();
            if (relationalDesign.getObjectID().equalsIgnoreCase(objectID))
                return relationalDesign;
        }
        return null;
    }

    
    /**
     * Resolves the design part from its stored ID on first use and caches it; stays null while no
     * ID has been set.
     */
    public DesignPart getTargetDesignPart() {
        if (targetDesignPart == null && targetDesignPartID != null)
            targetDesignPart = getDesignPart(targetDesignPartID);
        return targetDesignPart;
    }

    
    public DesignPart getOwnerDesignPart() {
        if (ownerDesignPart == null && ownerDesignPartID != null)
            ownerDesignPart = getDesignPart(ownerDesignPartID);
        return ownerDesignPart;
    }

    
    /**
     * Guards the lazy lookups in getTargetObject, which must not search a design part that is not
     * yet loaded.
     */
    public boolean isTargetDesignPartLoaded() {
        // if mapping was deleted no design part was set
        if (getTargetDesignPart() == null)
            return false;
        return getTargetDesignPart().isLoaded();
    }

    
    public boolean isOwnerDesignPartLoaded() {
        if (getOwnerDesignPart() != null)
            return getOwnerDesignPart().isLoaded();
        return false;
    }


    /**
     * Resolves the target lazily: it returns null while the target's design part is unloaded and
     * tries again on the next call. Once found, the object is cached in the target field.
     */
    public DesignObject getTargetObject() {
        if (target == null) {
            if (isTargetDesignPartLoaded()) {
                target = getDesign().getDesignObject(targetID);
                // A subview is not found by getDesignObject, so its placeholder from the design
                // part's view is used as the target instead.
                if (target == null && getTargetType() == XtdMapping.TYPE_SUBVIEW) {
                    // this means that XtdMapping has subView as target; try to find it in DP_View;
                    // get it from there and use it as target
                    if (getTargetDesignPart() != null) {
                        DesignPartView subViewByID = getTargetDesignPart().getSubViewByID(targetID);
                        if (subViewByID != null)
                            target = subViewByID.getPlaceHolder();
                    }
                }
                return target;
            } else
                return null;
        } else
            return target;
    }

    
    /**
     * Mirrors getTargetObject for the owner side: returns null while the owner's design part is
     * unloaded, and otherwise caches what the design returns.
     */
    public DesignObject getOwnerObject() {

        if (owner == null) {
            if (isOwnerDesignPartLoaded()) {
                owner = getDesign().getDesignObject(ownerID);
                if (owner == null && getTargetType() == XtdMapping.TYPE_SUBVIEW) {
                    // the object is a subView; try to find it in DP_View
                    // and use its place holder
                    if (getOwnerDesignPart() != null) {
                        DesignPartView subViewByID = getOwnerDesignPart().getSubViewByID(ownerID);
                        if (subViewByID != null)
                            owner = subViewByID.getPlaceHolder();
                    }
                }
                return owner;
            } else
                return null;
        } else
            return owner;
    }

    
    public boolean isPropagateName() {
        return propagateName;
    }

    
    public void setPropagateName(boolean propagateName) {
        this.propagateName = propagateName;
    }

    
    /**
     * Refreshes the cached full ID from the live target, so renames or re-IDs are picked up while
     * the object is present.
     */
    public String getTargetID() {
        if (target != null)
            targetID = target.getObjectID();
        return targetID;
    }
    
    /**
     * Writes the short form into the same targetID field that getTargetID fills with the full
     * form, so when the target is live the cached ID holds whichever form was fetched last.
     */
    public String getTargetShortID() {
        if (target != null)
            targetID = target.getShortObjectID();
        return targetID;
    }


    
    public String getOwnerID() {
        if (owner != null)
            ownerID = owner.getObjectID();
        return ownerID;
    }

    /**
     * Like getTargetShortID, this overwrites ownerID with the short form whenever the owner is
     * live.
     */
    public String getOwnerShortID() {
        if (owner != null)
            ownerID = owner.getShortObjectID();
        return ownerID;
    }

    /**
     * Without a live owner, derives the design-part ID from the owner ID's prefix before '@'; for
     * example "DP1@E5" yields "DP1". An ID with no '@' leaves it null. The derived value is
     * cached, but a live owner's value is not.
     */
    public String getOwnerDesignPartID() {
        if (owner != null)
            return owner.getDesignPart().getObjectID();
        else if (ownerDesignPartID == null && ownerID != null) {
            int indexOf = ownerID.indexOf(SEPARATOR);
            if (indexOf > -1)
                ownerDesignPartID = ownerID.substring(0, indexOf);
        }
        return ownerDesignPartID;
    }

    
    /**
     * Same derivation as getOwnerDesignPartID, applied to the target ID.
     */
    public String getTargetDesignPartID() {
        if (target != null)
            return target.getDesignPart().getObjectID();
        else if (targetDesignPartID == null && targetID != null) {
            int indexOf = targetID.indexOf(SEPARATOR);
            if (indexOf > -1)
                targetDesignPartID = targetID.substring(0, indexOf);
        }
        return targetDesignPartID;
    }

    
    public String getOwnerName() {
        if (owner != null)
            ownerName = owner.getName();
        return ownerName;
    }

    
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

        
    public String getTargetName() {
        if (target != null)
            targetName = target.getName();
        return targetName;
    }

    
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /**
     * Refreshes from the cached design part only when it is set; otherwise it returns the stored
     * name, which may have come from setOwnerDesignPartName.
     */
    public String getOwnerDesignPartName() {
        if (ownerDesignPart != null)
            ownerDesignPartName = ownerDesignPart.getName();
        return ownerDesignPartName;
    }

    
    public void setOwnerDesignPartName(String ownerDesignPartName) {
        this.ownerDesignPartName = ownerDesignPartName;
    }

    
    public String getTargetDesignPartName() {
        if (targetDesignPart != null)
            targetDesignPartName = targetDesignPart.getName();
        return targetDesignPartName;
    }

    
    public void setTargetDesignPartName(String targetDesignPartName) {
        this.targetDesignPartName = targetDesignPartName;
    }

    
    public int getOwnerType() {
        return ownerType;
    }

    
    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    
    public int getTargetType() {
        return targetType;
    }

    
    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }
    
    /**
     * The order of tests decides the result for objects that match several types.
     * InheritanceRelation is tested before Relation, so it yields TYPE_INHERITANCE even if it is
     * also a Relation. A primary-key index yields TYPE_PKEY even when it is an FKIndexAssociation.
     */
    public static int getTypeFor(DesignObject designObject) {

        if (designObject instanceof Entity)
            return TYPE_ENTITY;
        if (designObject instanceof Attribute)
            return TYPE_ATTRIBUTE;
        if (designObject instanceof CandidateKey)
            return TYPE_KEY;
        if (designObject instanceof InheritanceRelation)
            return TYPE_INHERITANCE;
        if (designObject instanceof Relation)
            return TYPE_RELATION;
        if (designObject instanceof Table)
            return TYPE_TABLE;
        if (designObject instanceof Column)
            return TYPE_COLUMN;
        if (designObject instanceof Index) {
            // pkey is type of index too
            Index index = (Index) designObject;
            if (index.isPK())
                return TYPE_PKEY;
            // fkey is type of index so this check goes before the plain index
            if (designObject instanceof FKIndexAssociation)
                return TYPE_FKEY;
            return TYPE_INDEX;
        }
        // Subview placeholders are the only non-model objects recognised; anything else yields -1.
        if (designObject instanceof DesignPartViewPlaceHolder)
            return TYPE_SUBVIEW;
        return -1;
    }

    /**
     * Returns the side opposite the given object, compared by reference. Any object that is not
     * the owner, including null, gets the owner back. Once deleted, the mapping yields null for
     * every input.
     */
    public DesignObject getObjectMappedTo(DesignObject designObject) {
        
        if (deletedID != null)
            return null;
        
        if (getOwnerObject() == designObject)
            return getTargetObject();
        else
            return getOwnerObject();
    }

    /**
     * Uses the same reference test as getObjectMappedTo but reports the stored type code and
     * ignores deletion.
     */
    public int getTypeOfObjectMappedTo(DesignObject designObject) {

        if (getOwnerObject() == designObject)
            return getTargetType();
        else
            return getOwnerType();
    }

    public long getCreationTime() {
        return creationTime;
    }

    
    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    
    public void setOwnerDesignPartID(String ownerDesignPartID) {
        this.ownerDesignPartID = ownerDesignPartID;
    }

    
    public void setTargetDesignPartID(String targetDesignPartID) {
        this.targetDesignPartID = targetDesignPartID;
    }

    
    public int getInheritanceType() {
        return inheritanceType;
    }

    
    public void setInheritanceType(int inheritanceType) {
        this.inheritanceType = inheritanceType;
    }

    
    public String getRealSourceEntityID() {
        return realSourceEntityID;
    }

    
    public void setRealSourceEntityID(String realSourceEntityID) {
        this.realSourceEntityID = realSourceEntityID;
    }

    
    public String getRealTargetEntityID() {
        return realTargetEntityID;
    }

    
    public void setRealTargetEntityID(String realTargetEntityID) {
        this.realTargetEntityID = realTargetEntityID;
    }

    /**
     * Compares IDs exactly, case included, against the stored ID fields, and does not refresh them
     * from the live objects. An ID matching neither side throws RuntimeException, and the target
     * match is checked first.
     */
    public String getOtherID(String objectID) {

        if (targetID != null && targetID.equals(objectID))
            return ownerID;
        if (ownerID != null && ownerID.equals(objectID))
            return targetID;

        throw new RuntimeException("Wrong input ID in method getOtherID(id) - input ID " + objectID);
    }

    /**
     * Returns the name of the side whose ID matches, preferring the live object's name over the
     * cached one; throws RuntimeException if neither ID matches.
     */
    public String getNameFor(String objectID) {

        if (targetID != null && targetID.equals(objectID)) {
            if (target != null)
                return target.getName();
            else
                return targetName;
        } else if (ownerID != null && ownerID.equals(objectID)) {
            if (owner != null)
                return owner.getName();
            else
                return ownerName;
        }

        throw new RuntimeException("Wrong input ID in method getOtherID(id) - input ID " + objectID);
    }

    /**
     * Like getNameFor, but returns the name of the opposite side.
     */
    public String getNameForOtherID(String objectID) {

        if (targetID != null && targetID.equals(objectID)) {
            if (owner != null)
                return owner.getName();
            else
                return ownerName;
        } else if (ownerID != null && ownerID.equals(objectID)) {
            if (target != null)
                return target.getName();
            else
                return targetName;
        }

        throw new RuntimeException("Wrong input ID in method getOtherID(id) - input ID " + objectID);
    }

    /**
     * Returns the live reference of the side that was not deleted, which may be null if that side
     * was never resolved. Returns null when nothing is deleted, and throws if deletedID matches
     * neither stored ID.
     */
    public DesignObject getNoneDeletedObject() {

        if (deletedID != null) {
            if (targetID != null && targetID.equals(deletedID))
                return owner;
            if (ownerID != null && ownerID.equals(deletedID))
                return target;

            throw new RuntimeException("Wrong input ID in method getOtherID(id) - input ID " + deletedID);
        }
        return null;
    }

    public boolean isDeleted() {
        return deletedID != null;
    }

    public String getDeletedID() {
        return deletedID;
    }

    public void setDeletedID(String deletedID) {
        this.deletedID = deletedID;
    }

    
    /**
     * Package-private counterpart of setDeletedID(null), used to undo a deletion.
     */
    void clearDeletedID() {
        deletedID = null;
    }

    
    /**
     * Puts a reloaded object back into the slot whose current object's ID matches, ignoring case.
     * Both owner and target must be non-null here, or the ID comparison throws; an object matching
     * neither is ignored.
     */
    void restoreObject(DesignObject designObject) {
        if (designObject.getObjectID().equalsIgnoreCase(owner.getObjectID()))
            owner = designObject;
        else if (designObject.getObjectID().equalsIgnoreCase(target.getObjectID()))
            target = designObject;
    }

    
    public void setDesign(Design design) {
        this.design = design;
    }

    
    public String getRecreatedContainerID() {
        return recreatedContainerID;
    }

    
    public void setRecreatedContainerID(String recreatedContainerID) {
        this.recreatedContainerID = recreatedContainerID;
    }

    
    /**
     * Drops both references so later getters fall back to the cached IDs and names and reload
     * lazily.
     */
    void nulifyObjects() {
        owner = null;
        target = null;
    }

    
    /**
     * Unlike getOtherID, this ignores case, uses only the cached names, and returns "" instead of
     * throwing. The argument must be non-null.
     */
    public String getOtherName(String objectID) {

        if (objectID.equalsIgnoreCase(targetID))
            return ownerName;
        else if (objectID.equalsIgnoreCase(ownerID))
            return targetName;
        return "";
    }

    
    public boolean isFwEngineer() {
        return fwEngineer;
    }

    
    public void setFwEngineer(boolean fwEngineer) {
        this.fwEngineer = fwEngineer;
    }

    
    public boolean isRevEngineer() {
        return revEngineer;
    }

    
    public void setRevEngineer(boolean revEngineer) {
        this.revEngineer = revEngineer;
    }

    /**
     * Adds the IDs of the table's elements to columns and the IDs of its primary and unique key
     * constraints to indexes, skipping objects that should not be engineered. The lists are never
     * cleared, so a second call appends the same IDs again.
     */
    private void addContainedForTable(Table table) {
        Iterator iterator;
        DesignObject designObject;
        iterator = table.getElementsCollection().iterator();
        while (iterator.hasNext()) {
            designObject = (DesignObject) iterator.next();
            if (designObject.shouldBeEngineered())
                getColumns().add(designObject.getObjectID());
        }
        iterator = table.getPKandUKConstraints().iterator();
        while (iterator.hasNext()) {
            designObject = (DesignObject) iterator.next();
            if (designObject.shouldBeEngineered())
                getIndexes().add(designObject.getObjectID());
        }
    }

    /**
     * Entity counterpart of addContainedForTable: element IDs go to attributes and key IDs go to
     * keys, with the same skip rule and the same append-only behaviour.
     */
    private void addContainedForEntity(Entity entity) {
        Iterator iterator;
        DesignObject designObject;
        iterator = entity.getElementsCollection().iterator();
        while (iterator.hasNext()) {
            designObject = (DesignObject) iterator.next();
            if (designObject.shouldBeEngineered())
                getAttributes().add(designObject.getObjectID());
        }
        iterator = entity.getKeySet().iterator();
        while (iterator.hasNext()) {
            designObject = (DesignObject) iterator.next();
            if (designObject.shouldBeEngineered())
                getKeys().add(designObject.getObjectID());
        }
    }

    /**
     * Does the same as the three-argument constructor's addContained branch for a mapping built
     * without it, and does nothing unless both sides are live.
     */
    public void initializeContained() {

        if (owner == null || target == null)
            return;

        if (owner instanceof Entity)
            addContainedForEntity((Entity) owner);
        else if (owner instanceof Table)
            addContainedForTable((Table) owner);
        if (target instanceof Table)
            addContainedForTable((Table) target);
        else if (target instanceof Entity)
            addContainedForEntity((Entity) target);
    }

    @Override
    public boolean canBedeleted() {
        return true;
    }

    @Override
    public String getCheckedOutBy() {
        return checkedOutBy;
    }

    /**
     * Falls back to the fixed text "noName" when the owner is not loaded; the target's name is
     * never used.
     */
    @Override
    public String getName() {
        if (owner != null) {
            return owner.getName();
        } 
        return "noName";
    }

    @Override
    public String getRepositoryOID() {
        return repositoryOID;
    }

    @Override
    public String getRepositoryOVID() {
        return repositoryOVID;
    }

    @Override
    public boolean isCheckedOut() {
        return checkedOut;
    }

    @Override
    public boolean isCheckedOutByMe() {
        return checkedOutByMe;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    @Override
    public void setCheckedOutBy(String checkedOutBy) {
        this.checkedOutBy = checkedOutBy;
    }

    @Override
    public void setCheckedOutByMe(boolean checkedOutByMe) {
        this.checkedOutByMe = checkedOutByMe;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void setRepositoryOID(String repositoryOID) {
        this.repositoryOID = repositoryOID;
    }

    @Override
    public void setRepositoryOVID(String repositoryOVID) {
        this.repositoryOVID = repositoryOVID;
    }

    
    /**
     * Prefers the live owner's repository OID and falls back to the value captured at construction
     * or set explicitly.
     */
    public String getOwnerRepOID() {
        if (owner != null)
            return owner.getRepositoryOID();
        return ownerRepOID;
    }

    
    public void setOwnerRepOID(String ownerRepOID) {
        this.ownerRepOID = ownerRepOID;
    }

    
    public String getTargetRepOID() {
        if (target != null)
            return target.getRepositoryOID();
        return targetRepOID;
    }

    
    public void setTargetRepOID(String targetRepOID) {
        this.targetRepOID = targetRepOID;
    }
    
    @Override
    public RepositoryObject getPAC_Element() {
        return pac_Element;
    }
    
    /*
     * This is the element that should be used to make locking and other 
     * repository operations work.
     */
    @Override
    public boolean isPAC_Element() {
        return true;
    }
    
    @Override
    public void setPAC_Element(RepositoryObject el) {
        if (!this.isPAC_Element()) {
            this.pac_Element = el;
        }
    } 
    
    /**
     * Matches either side's container ID, the deleted ID or the recreated container ID, all
     * compared exactly. It reads the fields directly, so a container ID that has not been computed
     * yet does not match.
     */
    public boolean isMappingForContainer(String objectID) {
       if (ownerContainerID != null && ownerContainerID.equals(objectID)) {
          return true;
       }
       if (targetContainerID != null && targetContainerID.equals(objectID)) {
          return true;
       }
       if (deletedID != null && deletedID.equals(objectID)) {
          return true;
       }
       if (recreatedContainerID != null && recreatedContainerID.equals(objectID)) {
          return true;
       }
       return false;
    }

    /**
     * Computes and caches the target's container ID on first need. Unlike getTargetObject, it
     * loads the target from the design without checking whether the design part is loaded, and it
     * caches the object it finds.
     */
    public String getTargetContainerID() {
        if (targetContainerID == null) {
            if (target == null && getDesign() != null)
                target = getDesign().getDesignObject(targetID);
            if (target != null) {
                if (target instanceof ContainedObject) {
                    targetContainerID = ((ContainedObject) target).getContainer().getObjectID();
                }
                if (target instanceof KeyObject) {
                    targetContainerID = ((KeyObject) target).getContainerObject().getObjectID();
                }
            }
        }
        return targetContainerID;
    }

    public void setTargetContainerID(String targetContainerID) {
        this.targetContainerID = targetContainerID;
    }
    
    /**
     * Owner-side counterpart of getTargetContainerID, with the same lazy lookup and caching.
     */
    public String getOwnerContainerID() {
        if (ownerContainerID == null) {
            if (owner == null && getDesign() != null)
                owner = getDesign().getDesignObject(ownerID);
            if (owner != null) {
                if (owner instanceof ContainedObject) {
                    ownerContainerID = ((ContainedObject) owner).getContainer().getObjectID();
                }
                if (owner instanceof KeyObject) {
                    ownerContainerID = ((KeyObject) owner).getContainerObject().getObjectID();
                }
            }
        }
        return ownerContainerID;
    }

    public void setOwnerContainerID(String ownerContainerID) {
        this.ownerContainerID = ownerContainerID;
    }

    /**
     * Builds the ID on first call and caches it in id. The one exception is the early return when
     * only a target short ID exists, which is not cached. When both objects resolve, setMappingID
     * decides the order. When only one resolves, the logical one's short ID comes first. For
     * example, if only a logical owner "E1" resolves and the target short ID is "T2", the result
     * is "E1T2".
     */
    public String getID() {
        
        if (id == null) {
            String ownerShortID = getOwnerShortID();
            // A missing owner falls back to the deleted ID, so a mapping whose owner was removed
            // still gets a non-empty ID.
            if (ownerShortID == null)
                ownerShortID = getDeletedID();
            if (ownerShortID == null) {
                String targetShortID = getTargetShortID();
                if (targetShortID == null)
                    return "";
                return targetShortID;
            }
            String targetShortID = getTargetShortID();
            if (targetShortID == null)
                targetShortID = getDeletedID();
            DesignObject ownerObject = null;
            DesignObject targetObject = null;
            // Lookup failures are swallowed so the ID can still be built from whichever short IDs
            // are available.
            try {
                ownerObject = getOwnerObject();
                targetObject = getTargetObject();
            } catch (Exception e) {
            }
            if (ownerObject != null && targetObject != null)
                setMappingID(ownerObject, targetObject);
            else if (ownerObject != null) {
                if (ownerObject.getDesignPart() instanceof LogicalDesign)
                    id = ownerObject.getShortObjectID() + targetShortID;
                else if (targetShortID != null)
                    id = targetShortID + ownerObject.getShortObjectID();
            }
            else if (targetObject != null) {
                if (targetObject.getDesignPart() instanceof LogicalDesign)
                    id = targetObject.getShortObjectID() + ownerShortID;
                else if (ownerShortID != null)
                    id = ownerShortID + targetObject.getShortObjectID();
            }
            else if (targetShortID != null)
                id = ownerShortID + targetShortID;
            else
                id = ownerShortID;
            
        }    
        return id;
    }
    
    public void setID(String id){
        this.id=id;
    }
    
    // the logical object's ID always comes first
    private void setMappingID(DesignObject ownerObject, DesignObject targetObject) {
        // Traced cases: a logical owner "E1" with a relational target "T2" gives "E1T2". A
        // relational owner "T2" with a relational target "T3" gives "T3T2". A relational owner
        // "T2" with a logical target "E1" gives "T2E1".
        if (!(ownerObject.getDesignPart() instanceof LogicalDesign) && targetObject.getDesignPart() instanceof RelationalDesign)
            id = targetObject.getShortObjectID() + ownerObject.getShortObjectID();
        else
            id = ownerObject.getShortObjectID() + targetObject.getShortObjectID();
    }

    public void setTargetID(String targetID){
        this.targetID=targetID;
    }
    
    public void setOwnerID(String ownerID){
        this.ownerID=ownerID;
    }
    
    /**
     * Fills both container IDs first through their lazy getters. It returns the other side's
     * container only when the given ID matches exactly one side. In every other case it returns
     * the four-character string "null", not a null reference; this includes both sides sharing one
     * container and a null argument.
     */
    public String getOtherContainerID(String objectID) {
        if (objectID != null) {
            getOwnerContainerID();
            getTargetContainerID();
            if (objectID.equals(ownerContainerID) && !objectID.equals(targetContainerID))
                return targetContainerID;
            if (!objectID.equals(ownerContainerID) && objectID.equals(targetContainerID))
                return ownerContainerID;
        }
        return "null";
    }
    
    /**
     * Created on first use, so callers always get a non-null list they can append to; the same
     * applies to the three getters below.
     */
    public List getColumns() {
        if (columns== null) { 
            columns = new ArrayList();
        }
        return columns;
    }
    
    public List getAttributes(){
        if (attributes==null){
            attributes= new ArrayList();
        }
        return attributes ;
    }
    
    public List getIndexes(){
        if(indexes==null){
            indexes=new ArrayList();
        }
        return indexes;  
    }
    
    public List getKeys(){
        if(keys==null){
            keys= new ArrayList();
        }
        return keys;
    }
    
    /**
     * Checks the owner before the target and returns the first one that is resolved and lives in
     * the logical design; null if neither qualifies. Resolving may trigger the lazy loads in
     * getOwnerObject and getTargetObject.
     */
    public DesignObject getLogicalObject(){
         DesignObject lov= getOwnerObject();
         if (lov!= null && lov.getDesignPart() instanceof LogicalDesign){
             return lov;
         }
         lov= getTargetObject();
         if (lov!= null && lov.getDesignPart() instanceof LogicalDesign){
             return lov;
         }
         return null;
    }
    
    /**
     * Checks the target first, then the owner, and returns whichever resolved object belongs to a
     * relational design; null if neither qualifies.
     */
    public DesignObject getRelationalObject(){
        DesignObject ldo= getTargetObject();
        if (ldo!= null && ldo.getDesignPart() instanceof RelationalDesign){
            return ldo;
        }
        ldo= getOwnerObject();
        if (ldo!= null && ldo.getDesignPart() instanceof RelationalDesign){
            return ldo;
        }
        return null;
    }
 }
