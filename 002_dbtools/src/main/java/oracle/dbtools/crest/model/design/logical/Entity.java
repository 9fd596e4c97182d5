/*
 * Models one entity of a logical design: it owns attributes as contained elements and candidate
 * keys as key objects, records the relation connections and arcs that touch it, and links to a
 * supertype and subtypes through an inheritance relation. Key-set and key events arrive through
 * the SetListener and object-listener callbacks and move placeholders between the primary-key and
 * unique-key collections. Those two collections, with the relation and inheritance collections,
 * form five extra children after the inherited ones in the model tree, and initIndexFilters must
 * create them before any callback or relation filing uses them. Hierarchy methods walk parent and
 * child links recursively, and the root owns the engineering strategy. Other methods copy or
 * import an entity, rebuild attributes from a structured type, find mapped tables and references,
 * and keep per-entity fonts.
 */
package oracle.dbtools.crest.model.design.logical;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.KeyObjectSet;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.engineering.HierarchicalStrategy;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.editor.logical.EntityPropertiesDialogEx;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class Entity extends ContainerWithKeyObject implements HierarchicalStrategy, SetListener, EditableFonts{
    /**
     * Empty CandidateKey array handed out by getKeyArrayPrototype, so key arrays built from it are
     * typed as CandidateKey arrays.
     */
    private static final KeyObject[] KEY_PROTOTYPE = new CandidateKey[0];
    /**
     * Ends of relations attached to this entity, in the order they were added. The package-private
     * add and remove of Relation.Connection maintain it, and getIndexOf returns positions in this
     * order.
     */
    private List relationConnections = new ArrayList();
    /**
     * Supertype of this entity, or null. The setHierarchicalParent methods keep it in step with
     * the parent's hierarchicalChildren list by removing this entity from the old parent and
     * adding it to the new one.
     */
    private Entity hierarchicalParent = null;
    private List hierarchicalChildren = new ArrayList();
    /**
     * Only the hierarchy root's value is ever read, because getFwdEngineeringStrategyName and its
     * setter forward to the parent while one exists.
     */
    private String fwdEngineeringStrategyName = "Single Table"; //$NON-NLS-1$
    /**
     * Relation that joins this entity to its supertype. updateInheritanceRelation creates it,
     * moves its source or removes it, and joinInheritanceRelation can adopt one that already
     * exists.
     */
    private Relation inheritanceRelation;
    /**
     * The key set and the five navigator collections below stay null until initIndexFilters runs.
     */
    private KeyObjectSet allkeys;
    private DesignObjectCollection pkSet;
    private DesignObjectCollection unSet;
    private DesignObjectCollection inhSetParent;
    private DesignObjectCollection inhSetChild;
    private DesignObjectCollection relations;
    /**
     * Created lazily on the first call to getReferIDMap.
     */
    private Map referIDMap;
    private String synonym = ""; //$NON-NLS-1$
    private String owner = ""; //$NON-NLS-1$
    private String source = ""; //$NON-NLS-1$
    /**
     * Volume figures are kept as strings; their setters store any non-null text without parsing it
     * as a number.
     */
    private String minVolumes = "0"; //$NON-NLS-1$
    private String expectedVolumes = "0"; //$NON-NLS-1$
    private String maxVolumes = "9999999"; //$NON-NLS-1$
    private int growthPercent = 0;
    /**
     * These defaults pick "Year" at index 2, "Third" at index 3 and "NO" at index 1. Static arrays
     * are initialised when the class loads, before any instance initialiser runs, so reading them
     * above their declarations is legal.
     */
    private String growthType = GROWTH_TYPES[2];
    private String normalForm = NORMAL_FORMS[3];
    private String adequatelyNormalized = YES_NO_STATES[1];
    private String scope = ""; //$NON-NLS-1$
    public static final String[] GROWTH_TYPES = { "Day", "Month", "Year" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /**
     * Lookup sets shared by all entities. Each is built from its array the first time the matching
     * check method runs.
     */
    private static Set growthSet = null;
    public static final String[] NORMAL_FORMS = { "None", "First", "Second", "Third", "Fourth" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    private static Set normalFormSet = null;
    public static final String[] YES_NO_STATES = { "YES", "NO" }; //$NON-NLS-1$ //$NON-NLS-2$
    private static Set yesNoSet = null;
    private List arcs;
    /**
     * Spacing step between arc size indexes: the arc at list position i gets (i + 1) * 20.
     */
    private static final int ARC_SIZE_INDEX = 20;
    private List editableFonts;
    private String preferredAbbreviation = "";
    private List relationsList;
    private String synonymToDisplay = "";
    private String shortName = "";
    /**
     * Cached ID of the supertype. getHierarchicalParentID refreshes it from the live parent, and
     * setHierarchicalParent clears it when the parent becomes null.
     */
    private String hierarchicalParentID = "";
    /**
     * TreeMap, so iteration follows the natural order of its keys; this class only hands it out
     * through getFoldedAttributesMap.
     */
    private Map foldedAttributesMap = new TreeMap();

    /**
     * The arcs list is created here, before initEditableFonts. Default fonts are loaded only when
     * both the design part and its app view exist, so an entity built with a null part starts with
     * an empty font list.
     */
    public Entity(DesignPart part) {
        super(part);
        arcs = new ArrayList();
        initEditableFonts();
    }

    @Override
    public KeyObject[] getKeyArrayPrototype() {
        return KEY_PROTOTYPE;
    }

    @Override
    public Class getContainedClass() {
        return Attribute.class;
    }

    /**
     * This is the design-wide attribute set of the logical design, shared by all entities, not a
     * set limited to this entity's attributes.
     */
    public AttributeSet getAttributeSet() {
        return getDesign().getLogicalDesign().getAttributeSet();
    }

    /**
     * Arrays.asList gives a fixed-size list, so calling add or remove on the result throws
     * UnsupportedOperationException; new attributes must go through createAttribute.
     */
    public List getAttributes() {
        return Arrays.asList(getElements());
    }

    @Override
    public DesignObjectSet getContainedSet() {
        return getAttributeSet();
    }

    public Attribute createAttribute() {
        return createAttribute(null);
    }

    /**
     * Also serves as the key for looking up this type's default fonts and colours in the design
     * settings.
     */
    public static final String TYPE_NAME = "Entity"; //$NON-NLS-1$

    /**
     * Builds the five navigator collections, parents each to this entity, names them from message
     * resources and fixes their element types. It also registers this entity on the key set, so
     * later key additions and removals reach changed(DesignObjectSet, SetEvent). Keys already in
     * the set at this point are not placed into pkSet or unSet here; only later OBJECT_ADDED
     * events fill those collections.
     */
    public void initIndexFilters() {
        allkeys = getKeySet();
        pkSet = new DesignObjectCollection();
        unSet = new DesignObjectCollection();
        inhSetParent = new DesignObjectCollection();
        inhSetChild = new DesignObjectCollection();
        relations = new DesignObjectCollection();
        pkSet.setParent(this);
        pkSet.setDesign(getDesign());
        pkSet.setName(Messages.getString("Entity.PrimaryKeys")); //$NON-NLS-1$
        unSet.setParent(this);
        unSet.setDesign(getDesign());
        unSet.setName(Messages.getString("Entity.AlternateKeys")); //$NON-NLS-1$
        relations.setParent(this);
        relations.setDesign(getDesign());
        relations.setName(Messages.getString("Entity.Relations")); //$NON-NLS-1$
        inhSetParent.setParent(this);
        inhSetParent.setDesign(getDesign());
        inhSetParent.setName(Messages.getString("Entity.InheritanceFromSupertype")); //$NON-NLS-1$
        inhSetChild.setParent(this);
        inhSetChild.setDesign(getDesign());
        inhSetChild.setName(Messages.getString("Entity.InheritancesToSubtypes")); //$NON-NLS-1$
        // Registration comes after the collections exist, because the callback writes into pkSet
        // and unSet straight away.
        allkeys.addSetListener(this);
        unSet.setElementDescriptor(CandidateKey.class);
        pkSet.setElementDescriptor(CandidateKey.class);
        relations.setElementDescriptor(Relation.class);
        inhSetParent.setElementDescriptor(InheritanceRelation.class);
        inhSetChild.setElementDescriptor(InheritanceRelation.class);
    }

    /**
     * Routes object events by source: StructuredType changes go to the superclass, CandidateKey
     * state changes move the key's placeholder between pkSet and unSet, and a removed Arc is
     * detached.
     */
    @Override
    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (object instanceof StructuredType) {
            super.changed(object, event);
        } else if (object instanceof CandidateKey) {
            // A key promoted to primary joins pkSet, with the containment check preventing a
            // second placeholder, and leaves unSet.
            if (event == ObjectChangeEvent.KEY_CHANGED_TO_PK) {
                if (!pkSet.containsPlaceHolderFor(object)) {
                    pkSet.add(new ContainerObjectPlaceHolder(getDesignPart(), object));
                }
                unSet.removePlaceHolderFor(object);
            } else if (event == ObjectChangeEvent.KEY_CHANGED_NO_PK) {
                pkSet.removePlaceHolderFor(object);
            }
            // Both PK_REMOVED and KEY_CHANGED_TO_UNIQUE move the key into unSet, skipping the add
            // if a placeholder is already there, and then drop it from pkSet.
            if (event == ObjectChangeEvent.PK_REMOVED) {
                if (!unSet.containsPlaceHolderFor(object)) {
                    unSet.add(new ContainerObjectPlaceHolder(getDesignPart(), object));
                }
                pkSet.removePlaceHolderFor(object);
            }
            if (event == ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE) {
                if (!unSet.containsPlaceHolderFor(object)) {
                    unSet.add(new ContainerObjectPlaceHolder(getDesignPart(), object));
                }
                pkSet.removePlaceHolderFor(object);
            }
        } else if (object instanceof Arc && event == ObjectChangeEvent.OBJECT_REMOVED) {
            removeArc((Arc) object);
        }
    }

    /**
     * Apart from StructuredTypeSet events, the set is taken to be the key set, and the affected
     * object is cast to CandidateKey. An added key gets this entity as its listener and a
     * placeholder in pkSet or unSet according to isPK. A removed key loses its placeholder, and
     * removing the primary key also clears the PK through setPK(null).
     */
    @Override
    public void changed(DesignObjectSet set, SetEvent event) {
        if (set instanceof StructuredTypeSet) {
            super.changed(set, event);
        } else if (event == SetEvent.OBJECT_ADDED) {
            CandidateKey affected = (CandidateKey) event.getAffected();
            affected.addObjectListener(this);
            if (affected.isPK()) {
                pkSet.add(new ContainerObjectPlaceHolder(getDesignPart(), affected));
            } else {
                unSet.add(new ContainerObjectPlaceHolder(getDesignPart(), affected));
            }
        } else if (event == SetEvent.OBJECT_REMOVED) {
            CandidateKey affected = (CandidateKey) event.getAffected();
            if (affected.isPK()) {
                pkSet.removePlaceHolderFor(affected);
                setPK(null);
            } else {
                unSet.removePlaceHolderFor(affected);
            }
        }
    }

    /**
     * The model tree shows the inherited children plus the collections below; getChild and
     * getIndexForChild must use the same index layout.
     */
    @Override
    public int getNumberOfChildren() {
        return super.getNumberOfChildren() + 4;
    }

    /**
     * With n inherited children, the total is n + 4. The inherited part answers indexes below n -
     * 1, and the five collections fill indexes n - 1 to n + 3. Example with n = 3: indexes 0 and 1
     * come from the superclass, then pkSet is 2, unSet 3, relations 4, inhSetParent 5 and
     * inhSetChild 6.
     */
    @Override
    public ModelObject getChild(int i) {
        if (i < (super.getNumberOfChildren() - 1)) {
            return super.getChild(i);
        } else {
            if (i == getNumberOfChildren() - 5)
                return pkSet;
            if (i == getNumberOfChildren() - 4)
                return unSet;
            if (i == getNumberOfChildren() - 3)
                return relations;
            if (i == getNumberOfChildren() - 2)
                return inhSetParent;
            else
                return inhSetChild;
        }
    }

    /**
     * The inverse of getChild, matching each collection by reference identity; any other object is
     * resolved by the superclass.
     */
    @Override
    public int getIndexForChild(ModelObject object) {
        if (object == pkSet) {
            return getNumberOfChildren() - 5;
        }
        if (object == unSet) {
            return getNumberOfChildren() - 4;
        }
        if (object == relations) {
            return getNumberOfChildren() - 3;
        }
        if (object == inhSetParent) {
            return getNumberOfChildren() - 2;
        }
        if (object == inhSetChild) {
            return getNumberOfChildren() - 1;
        } else {
            return super.getIndexForChild(object);
        }
    }

    /**
     * Files an inheritance relation into inhSetParent when this entity is its target (the subtype
     * end, since updateInheritanceRelation creates such relations with the parent as source) and
     * into inhSetChild when this entity is its source. Plain relations are deduplicated with
     * containsPlaceHolderFor; inheritance placeholders are added without that check.
     */
    public void addRelationToRelationCollections(Relation relation) {
        if (relation instanceof InheritanceRelation) {
            if (relation.getTargetEntity() == this) {
                inhSetParent.add(new DesignObjectPlaceHolder(getDesignPart(), relation));
            } else {
                if (relation.getSourceEntity() == this) {
                    inhSetChild.add(new DesignObjectPlaceHolder(getDesignPart(), relation));
                }
            }
        } else if (!relations.containsPlaceHolderFor(relation)) {
            relations.add(new DesignObjectPlaceHolder(getDesignPart(), relation));
        }
    }

    /**
     * Drops any plain-relation placeholder and files the relation again by its current type, so a
     * relation that changed kind moves to the matching collection.
     */
    public void updateRelationStatus(Relation relation) {
        relations.removePlaceHolderFor(relation);
        addRelationToRelationCollections(relation);
    }

    /**
     * Removes the placeholder from whichever collection matches the relation's type and end, then
     * fires ENTITY_IN_RELATION_REMOVED on both paths.
     */
    public void removeRelationFromRelationCollections(Relation relation) {
        if (relation instanceof InheritanceRelation) {
            if (relation.getTargetEntity() == this) {
                inhSetParent.removePlaceHolderFor(relation);
            } else {
                if (relation.getSourceEntity() == this) {
                    inhSetChild.removePlaceHolderFor(relation);
                }
            }
            fireChange(ObjectChangeEvent.ENTITY_IN_RELATION_REMOVED);
        } else {
            relations.removePlaceHolderFor(relation);
            fireChange(ObjectChangeEvent.ENTITY_IN_RELATION_REMOVED);
        }
    }

    /**
     * Relations are removed first only when requested. Views and arcs are then cleared before
     * super.remove() runs.
     */
    public void remove(boolean removeRelations) {
        if (removeRelations) {
            removeAllRelations();
        }
        clearViews();
        deleteAllArcs();
        super.remove();
    }

    /**
     * Unlike remove(true), this leaves relations in place and only clears views and arcs before
     * removal.
     */
    @Override
    public void remove() {
        clearViews();
        deleteAllArcs();
        super.remove();
    }

    /**
     * The attribute is registered both in the design-wide attribute set and in this container
     * before it is named. A null name leaves whatever name the Attribute constructor gave it.
     */
    public Attribute createAttribute(String name) {
        Attribute attribute = new Attribute(getDesignPart());
        attribute.setDesign(getDesign());
        attribute.setContainer(this);
        getAttributeSet().add(attribute);
        add(attribute);
        if (name != null) {
            attribute.setName(name);
        }
        return attribute;
    }

    /**
     * Sets the given object ID before the attribute joins either set, so both sets see the
     * attribute with that ID from the start.
     */
    public Attribute recreateAttribute(String objectID) {
        Attribute attribute = new Attribute(getDesignPart());
        attribute.setObjectID(objectID);
        attribute.setDesign(getDesign());
        attribute.setContainer(this);
        getAttributeSet().add(attribute);
        add(attribute);
        return attribute;
    }

    /**
     * Returns null for a read-only entity, so callers rebuilding contents must handle a missing
     * attribute.
     */
    @Override
    public ContainedObject createContainedObject(String objectID) {
        if (!isReadOnly()) {
            return recreateAttribute(objectID);
        } else {
            return null;
        }
    }

    @Override
    public KeyObject createKeyObject(String objectID) {
        return createCandidateKey(objectID);
    }

    /**
     * Every candidate key starts out unique and is added to this entity through add(key). The
     * variant below does the same setup but leaves adding the key to the caller.
     */
    public CandidateKey createCandidateKey(String objectID) {
        CandidateKey key = new CandidateKey(getDesignPart());
        key.setObjectID(objectID);
        key.setDesign(getDesign());
        key.setContainerObject(this);
        key.setUnique(true);
        add(key);
        return key;
    }

    public CandidateKey createCandidateKeyNoAddToKeys(String objectID) {
        CandidateKey key = new CandidateKey(getDesignPart());
        key.setObjectID(objectID);
        key.setDesign(getDesign());
        key.setContainerObject(this);
        key.setUnique(true);
        return key;
    }

    public CandidateKey createCandidateKey() {
        return createCandidateKey(null);
    }

    @Override
    public String getIDPrefix() {
        return getPreference("entity id prefix"); //$NON-NLS-1$
    }

    /**
     * ObjectChangeEvent constants are shared objects, so the affected connection is set on the
     * event right before firing for listeners to read.
     */
    void add(Relation.Connection connection) {
        relationConnections.add(connection);
        ObjectChangeEvent.CONNECTION_ADDED.setAffected(connection);
        fireChange(ObjectChangeEvent.CONNECTION_ADDED);
    }

    void remove(Relation.Connection connection) {
        relationConnections.remove(connection);
        ObjectChangeEvent.CONNECTION_REMOVED.setAffected(connection);
        fireChange(ObjectChangeEvent.CONNECTION_REMOVED);
    }

    public Relation.Connection[] getRelationConnections() {
        // toArray with the prototype array returns a Relation.Connection array sized to the
        // current list.
        return (Relation.Connection[]) relationConnections.toArray(Relation.CONNECTION_PROTO_ARRAY);
    }

    public int getNumberOfRelationConnections() {
        return relationConnections.size();
    }

    /**
     * Subtracts one connection for each subtype and one for the supertype. Example: 5 connections,
     * 2 children and a parent give 5 - 2 - 1 = 2.
     */
    public int getNumberOfNormalRelationConnections() {
        return getNumberOfRelationConnections() - getHierarchicalChildrenCount() - (hasHierarchicalParent() ? 1 : 0);
    }

    /**
     * Counts connections whose far end equals the given entity. A null or non-Entity container
     * gives 0.
     */
    @Override
    public int countRelationsWith(ContainerWithKeyObject container) {
        if (container != null && container instanceof Entity) {
            Entity entity = (Entity) container;
            int count = 0;
            Relation.Connection[] connections = getRelationConnections();
            for (int i = 0; i < connections.length; i++) {
                if (entity.equals(connections[i].getOtherEntity())) {
                    count++;
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Rebuilt on every call and stored in relationsList, so a relation reached through more than
     * one connection appears once. The returned list is the same object the field holds until the
     * next call.
     */
    public List getRelations() {
        relationsList = new ArrayList();
        Relation.Connection[] relationConnections = getRelationConnections();
        for (int i = 0; i < relationConnections.length; i++) {
            Relation r = relationConnections[i].getRelation();
            if (!relationsList.contains(r)) {
                relationsList.add(r);
            }
        }
        return relationsList;
    }

    /**
     * Returns the first relation whose other end matches, in connection order. A null destination,
     * or no match, gives null.
     */
    public Relation getRelationTo(Entity destination) {
        if (destination != null) {
            Relation.Connection[] connections = getRelationConnections();
            for (int i = 0; i < connections.length; i++) {
                if (destination.equals(connections[i].getOtherEntity())) {
                    return connections[i].getRelation();
                }
            }
        }
        return null;
    }

    /**
     * Like getRelationTo, but collects every matching relation; the result is empty for a null
     * destination.
     */
    public List getAllRelationsTo(Entity destination) {
        List allRels = new ArrayList();
        if (destination != null) {
            Relation.Connection[] connections = getRelationConnections();
            for (int i = 0; i < connections.length; i++) {
                if (destination.equals(connections[i].getOtherEntity())) {
                    allRels.add(connections[i].getRelation());
                }
            }
        }
        return allRels;
    }

    @Override
    public int countRelations() {
        return getNumberOfRelationConnections();
    }

    /**
     * Position in the order connections were added, or -1 if the connection is not attached here.
     */
    public int getIndexOf(Relation.Connection conn) {
        return relationConnections.indexOf(conn);
    }

    @Override
    protected KeyObjectSet createKeySet() {
        return new CandidateKeySet(getDesignPart());
    }

    @Override
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * NullEntity and null both mean no parent and clear the stored parent ID. The change is
     * refused when the new parent is this entity or one of its descendants: if A is B's parent,
     * A.setHierarchicalParent(B) finds A.isHierarchicalAncestorOf(B) true and changes nothing. The
     * stored ID is still set to the requested parent's ID even when the change is refused.
     */
    public void setHierarchicalParent(Entity entity) {
        if ((entity instanceof NullEntity) || entity == null) {
            entity = null;
            hierarchicalParentID = "";
        }
        if (hierarchicalParent != entity) {
            final Entity previousEntity = hierarchicalParent;
            final Entity newParent = entity;
            if (entity != null)
                hierarchicalParentID = entity.getObjectID();
            // Order matters here: the old parent lets go first, the field is set,
            // updateInheritanceRelation compares the previous and new parents, and only then does
            // the new parent add this child and listeners get the event.
            if (newParent != this && (newParent == null || !isHierarchicalAncestorOf(newParent))) {
                if (previousEntity != null) {
                    previousEntity.removeHierarchicalChild(this);
                }
                hierarchicalParent = newParent;
                updateInheritanceRelation(previousEntity, newParent);
                if (newParent != null) {
                    newParent.addHierarchicalChild(this);
                }
                fireChange(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED);
            }
        }
        // The cell view in the current diagram, or the top view's cell otherwise, gets its own
        // bounds again so the diagram redraws the entity. This runs on every call, even when the
        // parent did not change.
        TopView topView = getFirstViewForDPV(getDesign().getAppView().getCurrentDPV());
        if (topView == null) {
            topView = getTopView();
        }
        AbstractCellView cellView = topView.getCellView();
        if (cellView != null) {
            cellView.setNewBounds(cellView.getBounds().getBounds());
        }
    }

    /**
     * Stores the given relation before updateInheritanceRelation runs, so an existing relation is
     * moved to the new parent instead of a new one being created. The guard
     * hasHierarchicalRelationWith is stricter than the one above: it refuses any entity already in
     * this entity's hierarchy, siblings included. The diagram is refreshed only when the parent
     * actually changes.
     */
    public void setHierarchicalParent(Entity entity, InheritanceRelation rel) {
        if (entity instanceof NullEntity) {
            entity = null;
        }
        if (hierarchicalParent != entity) {
            final Entity previousEntity = hierarchicalParent;
            final Entity newParent = entity;
            if (newParent != this && (newParent == null || !hasHierarchicalRelationWith(newParent))) {
                if (previousEntity != null) {
                    previousEntity.removeHierarchicalChild(this);
                }
                hierarchicalParent = newParent;
                inheritanceRelation = rel;
                updateInheritanceRelation(previousEntity, newParent);
                if (newParent != null) {
                    newParent.addHierarchicalChild(this);
                }
                fireChange(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED);
            }
            TopView topView = getFirstViewForDPV(getDesign().getAppView().getCurrentDPV());
            if (topView == null) {
                topView = getTopView();
            }
            AbstractCellView cellView = topView.getCellView();
            if (cellView != null) {
                cellView.setNewBounds(cellView.getBounds().getBounds());
            }
        }
    }

    /**
     * A null parent removes and forgets the inheritance relation. A different non-null parent
     * either gets a new relation from the InheritanceRelationSet, with newParent as source and
     * this entity as target, or becomes the source of the existing relation, with the relation's
     * source view updated to match. The same parent changes nothing.
     */
    protected void updateInheritanceRelation(final Entity oldEntity, final Entity newParent) {
        if (newParent == null) {
            if (inheritanceRelation != null) {
                inheritanceRelation.remove();
                inheritanceRelation = null;
            }
        } else if (oldEntity != newParent) {
            if (inheritanceRelation == null) {
                inheritanceRelation = ((InheritanceRelationSet) getDesign().getLogicalDesign()
                        .getInheritanceRelationSet()).createRelation(null, newParent, Entity.this);
            } else {
                inheritanceRelation.setSourceEntity(newParent);
                inheritanceRelation.setSourceTV(inheritanceRelation.getSourceTVEntity());
            }
        }
    }

    /**
     * Detaches from the parent and forgets the inheritance relation without calling remove on it
     * and without firing an event.
     */
    public void setHierarchicalParentToNull() {
        inheritanceRelation = null;
        if (hierarchicalParent != null) {
            hierarchicalParent.removeHierarchicalChild(this);
            hierarchicalParent = null;
        }
    }

    /**
     * Adopts an already existing inheritance relation and joins its parent's child list. There is
     * no cycle check, no detaching from a previous parent and no event, and a non-inheritance
     * relation is ignored. The entity must be non-null.
     */
    public void joinInheritanceRelation(Relation rel, Entity entity) {
        if (rel instanceof InheritanceRelation) {
            inheritanceRelation = rel;
            hierarchicalParent = entity;
            hierarchicalParent.addHierarchicalChild(Entity.this);
        }
    }

    public Entity getHierarchicalParent() {
        return hierarchicalParent;
    }

    public void addHierarchicalChild(Entity child) {
        hierarchicalChildren.add(child);
    }

    /**
     * Also drops any inhSetChild placeholder held for the given object.
     */
    public void removeHierarchicalChild(Entity child) {
        hierarchicalChildren.remove(child);
        if (inhSetChild.containsPlaceHolderFor(child)) {
            inhSetChild.removePlaceHolderFor(child);
        }
    }

    public boolean hasHierarchicalChildren() {
        return (hierarchicalChildren.size() > 0);
    }

    public int getHierarchicalChildrenCount() {
        return hierarchicalChildren.size();
    }

    /**
     * Index must lie between 0 and getHierarchicalChildrenCount() - 1; ArrayList throws
     * IndexOutOfBoundsException otherwise.
     */
    public Entity getHierarchicalChild(int i) {
        return (Entity) hierarchicalChildren.get(i);
    }

    /**
     * Own attributes come first, then the attributes of every leaf entity under this entity's
     * hierarchy. An entity with no children is its own only leaf, so no leaf attributes are added.
     */
    public List getHierarchicalAttributes() {
        List attrList = new ArrayList();
        attrList.addAll(getElementsCollection());
        if (hasHierarchicalChildren()) {
            List leaves = getHierarchicalLeaves();
            for (Iterator leavesIterator = leaves.iterator(); leavesIterator.hasNext();) {
                Entity leafEntity = (Entity) leavesIterator.next();
                attrList.addAll(leafEntity.getElementsCollection());
            }
        }
        return attrList;
    }

    /**
     * Returns an empty list for an entity outside any hierarchy, and a list holding only itself
     * for a subtype with no children. Example: root A with children B and C, where C has child D,
     * gives [B, D], depth-first in child order.
     */
    public List getHierarchicalLeaves() {
        List leaves = new ArrayList();
        if (isHierarchicalEntityType()) {
            addHiearachicalLeavesFor(this, leaves);
        }
        return leaves;
    }

    private void addHiearachicalLeavesFor(Entity entityP, List leaves) {
        int count = entityP.getHierarchicalChildrenCount();
        if (count == 0) {
            leaves.add(entityP);
        } else {
            for (int i = 0; i < count; i++) {
                addHiearachicalLeavesFor(entityP.getHierarchicalChild(i), leaves);
            }
        }
    }

    public boolean isInheriting() {
        return hasHierarchicalParent();
    }

    public boolean hasHierarchicalParent() {
        return (getHierarchicalParent() != null);
    }

    public boolean isHierarchicalRoot() {
        return (!hasHierarchicalParent() && hasHierarchicalChildren());
    }

    public boolean isHierarchicalEntityType() {
        return (isInheriting() || hasHierarchicalChildren());
    }

    /**
     * Searches the subtree depth-first. A null entity, or one in no hierarchy, gives false, and an
     * entity is not its own ancestor.
     */
    public boolean isHierarchicalAncestorOf(Entity entityP) {
        if (entityP != null && entityP.isHierarchicalEntityType()) {
            int count = getHierarchicalChildrenCount();
            for (int i = 0; i < count; i++) {
                if ((getHierarchicalChild(i) == entityP) || (getHierarchicalChild(i).isHierarchicalAncestorOf(entityP))) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * True when both entities sit in the same tree: the argument is this entity's root or lies
     * below that root. Siblings B and C under A give true, and so does this entity itself when it
     * is part of a hierarchy.
     */
    public boolean hasHierarchicalRelationWith(Entity entityP) {
        if (entityP != null && entityP.isHierarchicalEntityType()) {
            Entity topEntity = getHierarchicalRoot();
            return (topEntity == entityP) || topEntity.isHierarchicalAncestorOf(entityP);
        } else {
            return false;
        }
    }

    @Override
    public Map getReferIDMap() {
        if (referIDMap == null) {
            referIDMap = new HashMap();
        }
        return referIDMap;
    }

    /**
     * Follows parent links upward and returns this entity when it has no parent, so the result is
     * never null.
     */
    public Entity getHierarchicalRoot() {
        if (getHierarchicalParent() != null) {
            return getHierarchicalParent().getHierarchicalRoot();
        }
        return this;
    }

    /**
     * True if this entity or any ancestor has a primary key.
     */
    public boolean hasHierarchicalPK() {
        return hasPK() || (hasHierarchicalParent() && getHierarchicalParent().hasHierarchicalPK());
    }

    /**
     * Walks up the ancestors using hasUnique on each level.
     */
    public boolean hasHierarchicalFK() {
        return hasUnique() || (hasHierarchicalParent() && getHierarchicalParent().hasHierarchicalFK());
    }

    /**
     * Uses this entity's own PK if present, otherwise the nearest ancestor's, and null when no
     * level has one.
     */
    public KeyObject getHierarchicalPK() {
        if (hasPK()) {
            return getPK();
        }
        if (hasHierarchicalPK()) {
            return getHierarchicalParent().getHierarchicalPK();
        }
        return null;
    }

    /**
     * The first FK of this entity, else the parent's result, recursively up to the root; null when
     * no level has an FK.
     */
    public KeyObject getHierarchicalFK() {
        if (getFirstFK() != null) {
            return getFirstFK();
        }
        if (hasHierarchicalParent()) {
            return getHierarchicalParent().getHierarchicalFK();
        }
        return null;
    }

    /**
     * Ancestors' attributes come first, root down, then this entity's. Example: A holds a1 and its
     * child B holds b1, so B gives [a1, b1]. The root level builds a fresh list, so appending to
     * it does not touch any model collection.
     */
    public List getAllElementsList() {
        if (isInheriting()) {
            List elements = getHierarchicalParent().getAllElementsList();
            elements.addAll(Arrays.asList(getElements()));
            return elements;
        } else {
            List elements = new ArrayList();
            elements.addAll(Arrays.asList(getElements()));
            return elements;
        }
    }

    public String getFwdEngineeringStrategyName() {
        if (isInheriting()) {
            return getHierarchicalParent().getFwdEngineeringStrategyName();
        } else {
            return fwdEngineeringStrategyName;
        }
    }

    /**
     * Forwards up to the root, so only the root's field changes. The dirty flag is set only when
     * the value actually differs.
     */
    public void setFwdEngineeringStrategyName(String strategyNameP) {
        if (isInheriting()) {
            getHierarchicalParent().setFwdEngineeringStrategyName(strategyNameP);
        } else if (!fwdEngineeringStrategyName.equals(strategyNameP)) {
            fwdEngineeringStrategyName = strategyNameP;
            setDirty(true);
        }
    }

    /**
     * Sets the strategy on the root, then walks every descendant depth-first through
     * applyEngineeringStrategyToChilds.
     */
    public void applyEngineeringStrategyToHierarchy(String strategyP) {
        Entity topEntity = getHierarchicalRoot();
        if (topEntity != null) {
            topEntity.setFwdEngineeringStrategyName(strategyP);
            topEntity.applyEngineeringStrategyToChilds(strategyP);
        } else {
            setFwdEngineeringStrategyName(strategyP);
            applyEngineeringStrategyToChilds(strategyP);
        }
    }

    private void applyEngineeringStrategyToChilds(String strategyP) {
        int i = 0;
        int size = getHierarchicalChildrenCount();
        Entity child = null;
        for (i = 0; i < size; i++) {
            child = getHierarchicalChild(i);
            if (child != null) {
                child.setFwdEngineeringStrategyName(strategyP);
                child.applyEngineeringStrategyToChilds(strategyP);
            }
        }
    }

    /**
     * Returns the first FK attribute whose delegate's generator ID equals relConstraintID; the
     * argument must be non-null because equals is called on it.
     */
    public Attribute getFKAttributeByDelegateGenerator(String relConstraintID) {
        Attribute attr = null;
        Collection attributeList = getElementsCollection();
        for (Iterator iter = attributeList.iterator(); iter.hasNext();) {
            attr = (Attribute) iter.next();
            if (attr.isFKAttribute()) {
                if (relConstraintID.equals(attr.getDelegate().getGeneratorID())) {
                    return attr;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first attribute whose referred-attribute ID equals delegateID; attributes with
     * no referred ID are skipped.
     */
    public Attribute getAttributeReferingDelegate(String delegateID) {
        Attribute attr = null;
        Collection attributeList = getElementsCollection();
        for (Iterator iter = attributeList.iterator(); iter.hasNext();) {
            attr = (Attribute) iter.next();
            String referedAttrId = attr.getReferedAttribute();
            if (referedAttrId != null) {
                if (referedAttrId.equals(delegateID)) {
                    return attr;
                }
            }
        }
        return null;
    }

    public String getSynonym() {
        return synonym;
    }

    /**
     * Fires NAME_CHANGED only when the synonym actually changes.
     */
    public void setSynonym(String synonym) {
        if (!this.synonym.equals(synonym)) {
            this.synonym = synonym;
            fireChange(ObjectChangeEvent.NAME_CHANGED);
        }
    }

    /**
     * Case-sensitive membership in GROWTH_TYPES: "Year" passes and "year" does not. The other two
     * checks below follow the same pattern with their own arrays.
     */
    private boolean checkGrowth(String state) {
        if (growthSet == null) {
            growthSet = new HashSet();
            growthSet.addAll(Arrays.asList(GROWTH_TYPES));
        }
        return growthSet.contains(state);
    }

    private boolean checkYesNo(String state) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
        }
        return yesNoSet.contains(state);
    }

    private boolean checkNormalForm(String state) {
        if (normalFormSet == null) {
            normalFormSet = new HashSet();
            normalFormSet.addAll(Arrays.asList(NORMAL_FORMS));
        }
        return normalFormSet.contains(state);
    }

    public String getAdequatelyNormalized() {
        return adequatelyNormalized;
    }

    /**
     * Values outside YES_NO_STATES, such as "Yes", are ignored and the previous value is kept.
     */
    public void setAdequatelyNormalized(String adequatelyNormalized) {
        if (checkYesNo(adequatelyNormalized)) {
            this.adequatelyNormalized = adequatelyNormalized;
        }
    }

    public String getExpectedVolumes() {
        return expectedVolumes;
    }

    /**
     * A null argument is ignored; any other text is stored as given, with no numeric check.
     */
    public void setExpectedVolumes(String expectedVolumes) {
        try {
            if (expectedVolumes != null) {
                this.expectedVolumes = expectedVolumes;
            }
        } catch (NumberFormatException nfe) {
        }
    }

    public String getGrowthPercent() {
        return Integer.toString(growthPercent);
    }

    public int getGrowthPercentInt() {
        return growthPercent;
    }

    /**
     * "15" is stored as 15. Non-numeric text such as "abc", or null, makes Integer.parseInt throw
     * NumberFormatException, which is swallowed, so the previous value stays.
     */
    public void setGrowthPercent(String growthPercent) {
        try {
            this.growthPercent = Integer.parseInt(growthPercent);
        } catch (NumberFormatException nfe) {
        }
    }

    public String getGrowthType() {
        return growthType;
    }

    /**
     * Only values from GROWTH_TYPES are accepted; anything else leaves the current value.
     */
    public void setGrowthType(String growthType) {
        if (checkGrowth(growthType)) {
            this.growthType = growthType;
        }
    }

    public String getMaxVolumes() {
        return maxVolumes;
    }

    public void setMaxVolumes(String maxVolumes) {
        try {
            if (maxVolumes != null) {
                this.maxVolumes = maxVolumes;
            }
        } catch (NumberFormatException nfe) {
        }
    }

    public String getMinVolumes() {
        return minVolumes;
    }

    public void setMinVolumes(String minVolumes) {
        try {
            if (minVolumes != null) {
                this.minVolumes = minVolumes;
            }
        } catch (NumberFormatException nfe) {
        }
    }

    public String getNormalForm() {
        return normalForm;
    }

    /**
     * Only values from NORMAL_FORMS are accepted; for example "3NF" is ignored.
     */
    public void setNormalForm(String normalForm) {
        if (checkNormalForm(normalForm)) {
            this.normalForm = normalForm;
        }
    }

    /**
     * The generator counts as alive when the generator ID marks the entity as user generated
     * (compared without case) or names a table that still exists in the relational design's table
     * set.
     */
    @Override
    public boolean hasAliveGenerator() {
        TableSet tableSet = getDesign().getRelationalDesign().getTableSet();
        if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID()) && tableSet.getObjectByID(getGeneratorID()) == null) {
            return false;
        }
        return true;
    }

    /**
     * Opens at most one dialog for this entity; properties are loaded into it before it is shown.
     */
    @Override
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            EntityPropertiesDialogEx d = new EntityPropertiesDialogEx(getDesign().getAppView(), this);
            d.initProperties(this);
            d.show();
        }
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getScope() {
        return scope;
    }

    /**
     * An equal non-null value returns early; null is always stored.
     */
    public void setScope(String scope) {
        if (scope != null && scope.equals(this.scope)) {
            return;
        } else {
            this.scope = scope;
        }
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    /**
     * True as soon as any copied object is an Attribute, because paste only takes attributes.
     */
    @Override
    public boolean canPaste() {
        List copied = getAppView().getCopiedObjects();
        for (Iterator copiedIterator = copied.iterator(); copiedIterator.hasNext();) {
            Object element = copiedIterator.next();
            if (element != null && element instanceof Attribute) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies entity properties into the target, including the hierarchical parent, which goes
     * through setHierarchicalParent and may create an inheritance relation for the copy.
     * Attributes are copied unless the entity is based on a structured type. They must come before
     * the keys, because key members are looked up by name in the copy, so each member's name must
     * already exist there.
     */
    @Override
    public void copy(DesignObject objectP) {
        Entity cpObject = (Entity) objectP;
        super.copy(cpObject);
        cpObject.setOwner(getOwner());
        cpObject.setSynonym(getSynonym());
        cpObject.setFwdEngineeringStrategyName(getFwdEngineeringStrategyName());
        cpObject.setHierarchicalParent(getHierarchicalParent());
        cpObject.setSource(getSource());
        cpObject.setTypeID(getTypeID());
        cpObject.setScope(getScope());
        cpObject.setBasedOnStructuredType(getBasedOnStructuredType());
        cpObject.setMinVolumes(getMinVolumes());
        cpObject.setExpectedVolumes(getExpectedVolumes());
        cpObject.setMaxVolumes(getMaxVolumes());
        cpObject.setGrowthPercent(getGrowthPercent());
        cpObject.setGrowthType(getGrowthType());
        cpObject.setNormalForm(getNormalForm());
        cpObject.setAdequatelyNormalized(getAdequatelyNormalized());
        cpObject.setShortName(getShortName());
        if (!isBST()) {
            ContainedObject[] attr = getElements();
            for (int i = 0; i < attr.length; i++) {
                ((Attribute) attr[i]).copy(cpObject.createAttribute());
            }
        }
        KeyObject ko;
        KeyObject newKO;
        // FK keys are skipped. An OID key reuses the copy's existing OID key when it has one;
        // every other key becomes a new key object. The key state of candidate keys is carried
        // over.
        for (int i = 0; i < getKeySet().size(); i++) {
            newKO = null;
            ko = (KeyObject) getKeySet().getElement(i);
            if (!ko.isFK()) {
                if (ko.isOidKey()) {
                    newKO = cpObject.getOidKey();
                }
                if (newKO == null)
                    newKO = cpObject.createKeyObject();
                ko.copy(newKO);
                newKO.setContainerObject(cpObject);
                ContainedObject[] oldA = ko.getElements();
                for (int j = 0; j < oldA.length; j++) {
                    Attribute newAttr = (Attribute) cpObject.getElementByName(oldA[j].getName());
                    newKO.add(newAttr);
                }
                if (ko instanceof CandidateKey) {
                    ((CandidateKey) newKO).setKeyState(((CandidateKey) ko).getKeyState());
                }
            }
        }
        // The PK name is set last, after the keys it names exist on the copy.
        cpObject.setPKName(getPKName());
    }

    /**
     * Same steps as copy, but the hierarchical parent and the short name are left untouched, so no
     * inheritance relation is created for the target.
     */
    public void copyEntityWithoutInhRel(DesignObject objectP) {
        Entity cpObject = (Entity) objectP;
        super.copy(cpObject);
        cpObject.setOwner(getOwner());
        cpObject.setSynonym(getSynonym());
        cpObject.setFwdEngineeringStrategyName(getFwdEngineeringStrategyName());
        cpObject.setSource(getSource());
        cpObject.setTypeID(getTypeID());
        cpObject.setScope(getScope());
        cpObject.setBasedOnStructuredType(getBasedOnStructuredType());
        cpObject.setMinVolumes(getMinVolumes());
        cpObject.setExpectedVolumes(getExpectedVolumes());
        cpObject.setMaxVolumes(getMaxVolumes());
        cpObject.setGrowthPercent(getGrowthPercent());
        cpObject.setGrowthType(getGrowthType());
        cpObject.setNormalForm(getNormalForm());
        cpObject.setAdequatelyNormalized(getAdequatelyNormalized());
        if (!isBST()) {
            ContainedObject[] attr = getElements();
            for (int i = 0; i < attr.length; i++) {
                ((Attribute) attr[i]).copy(cpObject.createAttribute());
            }
        }
        KeyObject ko;
        KeyObject newKO;
        for (int i = 0; i < getKeySet().size(); i++) {
            newKO = null;
            ko = (KeyObject) getKeySet().getElement(i);
            if (!ko.isFK()) {
                if (ko.isOidKey()) {
                    newKO = cpObject.getOidKey();
                }
                if (newKO == null)
                    newKO = cpObject.createKeyObject();
                ko.copy(newKO);
                newKO.setContainerObject(cpObject);
                ContainedObject[] oldA = ko.getElements();
                for (int j = 0; j < oldA.length; j++) {
                    Attribute newAttr = (Attribute) cpObject.getElementByName(oldA[j].getName());
                    newKO.add(newAttr);
                }
                if (ko instanceof CandidateKey) {
                    ((CandidateKey) newKO).setKeyState(((CandidateKey) ko).getKeyState());
                }
            }
        }
        cpObject.setPKName(getPKName());
    }

    /**
     * Copies into the given entity as an import: attributes go through importAttribute, every
     * non-FK key becomes a new key with no OID-key reuse, and each new key records the source
     * key's ID and design as its import origin.
     */
    public void importEntity(Entity objectP) {
        Entity cpObject = objectP;
        super.copy(cpObject);
        cpObject.setOwner(getOwner());
        cpObject.setSynonym(getSynonym());
        cpObject.setFwdEngineeringStrategyName(getFwdEngineeringStrategyName());
        cpObject.setHierarchicalParent(getHierarchicalParent());
        cpObject.setSource(getSource());
        cpObject.setTypeID(getTypeID());
        cpObject.setScope(getScope());
        cpObject.setBasedOnStructuredType(getBasedOnStructuredType());
        cpObject.setMinVolumes(getMinVolumes());
        cpObject.setExpectedVolumes(getExpectedVolumes());
        cpObject.setMaxVolumes(getMaxVolumes());
        cpObject.setGrowthPercent(getGrowthPercent());
        cpObject.setGrowthType(getGrowthType());
        cpObject.setNormalForm(getNormalForm());
        cpObject.setAdequatelyNormalized(getAdequatelyNormalized());
        if (!isBST()) {
            for (int i = 0; i < getElements().length; i++) {
                ((Attribute) getElements()[i]).importAttribute(cpObject.createAttribute());
            }
        }
        KeyObject ko;
        KeyObject newKO;
        for (int i = 0; i < getKeySet().size(); i++) {
            ko = (KeyObject) getKeySet().getElement(i);
            if (!ko.isFK()) {
                newKO = cpObject.createKeyObject();
                ko.copy(newKO);
                newKO.setContainerObject(cpObject);
                ContainedObject[] oldA = ko.getElements();
                // Key members are matched by the copy's imported ID against the source attribute's
                // object ID, ignoring case; the first match is added and the inner loop stops.
                for (int j = 0; j < oldA.length; j++) {
                    ContainedObject[] newCo = cpObject.getElements();
                    for (int k = 0; k < newCo.length; k++) {
                        if ((newCo[k].getImportedId() != null) && newCo[k].getImportedId().equalsIgnoreCase(oldA[j].getObjectID())) {
                            newKO.add(newCo[k]);
                            break;
                        }
                    }
                }
                if (ko instanceof CandidateKey) {
                    ((CandidateKey) newKO).setKeyState(((CandidateKey) ko).getKeyState());
                }
                newKO.setImportedId(ko.getObjectID());
                newKO.setImportedDesign(ko.getDesign());
            }
        }
        cpObject.setPKName(getPKName());
    }

    /**
     * Each copied attribute becomes a new attribute of this entity, which then receives the copied
     * values; other copied objects are ignored.
     */
    @Override
    public void paste() {
        List copied = getAppView().getCopiedObjects();
        for (Iterator copiedIterator = copied.iterator(); copiedIterator.hasNext();) {
            Object element = copiedIterator.next();
            if (element != null && element instanceof Attribute) {
                Attribute newAttr = createAttribute();
                ((Attribute) element).copy(newAttr);
            }
        }
    }

    /**
     * Get attribute for delegate
     * 
     * @param delegate - the delegate attribute
     * @param rel - the relation that generated the attribute
     * @return the attribute in this container that has this delegate and was
     *         generated by the given relation
     */
    public Attribute getAttributeForDelegate(Attribute delegate, Relation rel) {
        // The delegate is compared by reference, and the relation's ID must equal the attribute's
        // generator ID; rel must be non-null.
        Collection attrColl = getElementsCollection();
        for (Iterator iter = attrColl.iterator(); iter.hasNext();) {
            Attribute element = (Attribute) iter.next();
            if (element.getDelegateElement() == delegate && rel.getObjectID().equals(element.getGeneratorID())) {
                return element;
            }
        }
        return null;
    }

    /**
     * Get attribute for delegate
     * 
     * @param delegate - the delegate attribute
     * @return the first attribute in this container that has this delegate
     */
    public Attribute getAttributeForDelegate(Attribute delegate) {
        // Returns the first attribute whose delegate is the given object, compared by reference.
        Collection attrColl = getElementsCollection();
        for (Iterator iter = attrColl.iterator(); iter.hasNext();) {
            Attribute element = (Attribute) iter.next();
            if (element.getDelegateElement() == delegate) {
                return element;
            }
        }
        return null;
    }

    /**
     * Tries three sources in order: the first extended mapping for this relational design, if it
     * points to a table; then a table whose ID equals this entity's generator ID, accepted only if
     * it belongs to the same design; and finally a table generated by this entity's ID. It may
     * return null.
     */
    public Table getEngTable(RelationalDesign rdesign) {
        List mappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rdesign.getObjectID());
        if (mappings.size() > 0) {
            XtdMapping xEntTabMap = (XtdMapping) mappings.get(0);
            Table objectMappedTo = (Table) xEntTabMap.getObjectMappedTo(this);
            if (objectMappedTo != null) {
                return objectMappedTo;
            }
        }
        String storedId = getGeneratorID();
        Table table = (Table) rdesign.getTableSet().getObjectByID(storedId);
        if (table != null && table.getDesignPart() == rdesign) {
            return table;
        }
        RelationalDesign rDp = rdesign;
        table = (Table) rDp.getTableSet().getObjectGeneratedBy(getObjectID());
        return table;
    }

    /**
     * The returned list holds the XtdMapping objects whose target is a Table, not the tables
     * themselves.
     */
    public List getEngTables(RelationalDesign rdesign) {
        List mappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rdesign.getObjectID());
        List tablesList = new ArrayList();
        Iterator iter = mappings.iterator();
        while (iter.hasNext()) {
            XtdMapping xtm = (XtdMapping) iter.next();
            DesignObject doj = xtm.getObjectMappedTo(this);
            if (doj != null && doj instanceof Table) {
                tablesList.add(xtm);
            }
        }
        return tablesList;
    }

    /**
     * Collects the mapped Table objects themselves, across every relational design of the model.
     */
    public List getAllMappedtables() {
        List tablesList = new ArrayList();
        Iterator rdesigns = getDesign().getRelationalDesigns().iterator();
        while (rdesigns.hasNext()) {
            RelationalDesign rdesign = (RelationalDesign) rdesigns.next();
            List mappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rdesign.getObjectID());
            Iterator iter = mappings.iterator();
            while (iter.hasNext()) {
                XtdMapping xtm = (XtdMapping) iter.next();
                DesignObject doj = xtm.getObjectMappedTo(this);
                if (doj != null && doj instanceof Table) {
                    tablesList.add(doj);
                }
            }
        }
        return tablesList;
    }

    /**
     * Searches only the mappings of the table's own relational design and matches the mapped
     * object to the table by reference.
     */
    public XtdMapping getMappingFor(Table t) {
        RelationalDesign rd = (RelationalDesign) t.getDesignPart();
        List mappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        for (int i = 0; i < mappings.size(); i++) {
            XtdMapping mapping = (XtdMapping) mappings.get(i);
            DesignObject dobj = mapping.getObjectMappedTo(this);
            if (dobj != null) {
                if (dobj == t) {
                    return mapping;
                }
            }
        }
        return null;
    }

    /**
     * Relations are removed first, then keys, then attributes, so nothing removed later is still
     * referenced by something removed earlier.
     */
    @Override
    protected void clearStructure() {
        this.removeAllRelations();
        removeAllKeys();
        removeAll();
    }

    /**
     * Removes both plain and inheritance relations that reach this entity.
     */
    private void removeAllRelations() {
        Iterator i = getDesign().getLogicalDesign().getRelationSet().getRelationsTo(this).iterator();
        while (i.hasNext()) {
            Relation r = (Relation) i.next();
            r.remove();
        }
        i = getDesign().getLogicalDesign().getInheritanceRelationSet().getRelationsTo(this).iterator();
        while (i.hasNext()) {
            Relation r = (Relation) i.next();
            r.remove();
        }
    }

    /**
     * Acts only for entities based on a structured type. It drops non-OID attributes whose type
     * element is gone, adds an OID attribute if none remain, creates or refreshes one attribute
     * per type element, and then moves the attribute for element i to position i + 1, keeping
     * position 0 free for the OID. Example: elements [x, y] put x at 1 and y at 2.
     */
    @Override
    protected void updateStructure() {
        if (isBST()) {
            StructuredType struct = getBasedOnStructuredType();
            List elems = struct.getAllElements();
            ContainedObject[] attrs = getElements();
            for (int i = 0; i < attrs.length; i++) {
                ContainedObject currentAttr = attrs[i];
                if (!currentAttr.isOid()) {
                    String sId = currentAttr.getStructAttributeID();
                    // An attribute whose struct ID is null never matches, because
                    // equalsIgnoreCase(null) is false, so it is removed here.
                    TypeElement te = findTypeElement(elems, sId);
                    if (te == null) {
                        currentAttr.remove();
                    }
                }
            }
            addOidAttribute();
            updateElements(elems);
            for (int i = 0; i < elems.size(); i++) {
                TypeElement te = (TypeElement) elems.get(i);
                ContainedObject a = getElementByStructAttributeID(te.getObjectID());
                if (a != null) {
                    this.moveToIndex(a, i + 1);
                }
            }
        }
    }

    /**
     * Recurses only into structured, non-reference elements. An existing attribute with the
     * element's ID is reused; otherwise a nested one is created under parentAttr and renamed by
     * copyTEtoColumn. Recursion depth follows type nesting, so a type that contains itself runs
     * until StackOverflowError, which the signature declares.
     */
    public void createNestedAttributes(TypeElement el, Attribute parentAttr) throws StackOverflowError {
        if (el.getType() instanceof StructuredType && !el.isReference()) {
            StructuredType st = (StructuredType) el.getType();
            TypeElement[] e = st.getElements();
            for (int i = 0; i < e.length; i++) {
                TypeElement tEl = e[i];
                Attribute a = (Attribute) getElementByStructAttributeID(tEl.getObjectID());
                if (a == null) {
                    a = createNestedAttribute(el.getName(), parentAttr);
                    a.setStructAttributeID(tEl.getObjectID());
                }
                copyTEtoColumn(tEl, a);
                createNestedAttributes(tEl, a);
            }
        }
    }

    /**
     * Same as createAttribute, with the parent attribute set before the attribute is registered.
     */
    public Attribute createNestedAttribute(String name, Attribute parent) {
        Attribute attribute = new Attribute(getDesignPart());
        attribute.setDesign(getDesign());
        attribute.setContainer(this);
        attribute.setParentObject(parent);
        getAttributeSet().add(attribute);
        add(attribute);
        if (name != null) {
            attribute.setName(name);
        }
        return attribute;
    }

    /**
     * Use code 1 goes with a logical datatype, 2 with a distinct type and 3 with a structured
     * type; any other kind leaves the use unchanged. Precision and scale are turned into strings
     * with + "". Only structured types keep the element's reference flag.
     */
    private void copyTEtoColumn(TypeElement el, Attribute attr) {
        attr.setName(el.getName());
        if (el.getType() instanceof LogicalDatatype) {
            attr.setUse((short) 1);
        } else if (el.getType() instanceof DistinctType) {
            attr.setUse((short) 2);
        } else if (el.getType() instanceof StructuredType) {
            attr.setUse((short) 3);
        }
        if (el.getType() instanceof LogicalDatatype) {
            attr.setLogicalDatatype((LogicalDatatype) el.getType());
            attr.setReference(false);
            attr.setDataTypeParameter("size", el.getSize()); //$NON-NLS-1$
            attr.setDataTypeParameter("precision", el.getPrecision() + ""); //$NON-NLS-1$ //$NON-NLS-2$
            attr.setDataTypeParameter("scale", el.getScale() + ""); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (el.getType() instanceof DistinctType) {
            attr.setDistinctType((DistinctType) el.getType());
            attr.setReference(false);
        } else if (el.getType() instanceof StructuredType) {
            attr.setStructuredType((StructuredType) el.getType());
            attr.setReference(el.isReference());
        }
    }

    /**
     * Matches object IDs ignoring case and returns null when nothing matches.
     */
    private TypeElement findTypeElement(List elems, String objId) {
        for (int i = 0; i < elems.size(); i++) {
            TypeElement te = (TypeElement) elems.get(i);
            if (te.getObjectID().equalsIgnoreCase(objId)) {
                return te;
            }
        }
        return null;
    }

    /**
     * Runs only when the entity has no attributes. It creates a non-nullable OID attribute that
     * references the entity's own structured type, registers it in this container and in the
     * design set, and wraps it in a primary candidate key flagged as the OID key. For an entity
     * named Person the key is named Oid_PK_Person.
     */
    private void addOidAttribute() {
        if (getElementsCollection().size() == 0) {
            Attribute newAttr = new Attribute(getDesignPart());
            newAttr.setName(Messages.getString("Entity.Oid")); //$NON-NLS-1$
            newAttr.setOid(true);
            newAttr.setUse((short) 1);
            newAttr.setUse((short) 3);
            newAttr.setStructuredType(getBasedOnStructuredType());
            newAttr.setReference(true);
            newAttr.setDesign(getDesign());
            newAttr.setContainer(this);
            newAttr.setNullsAllowed(false);
            add(newAttr);
            getDesign().getLogicalDesign().getAttributeSet().add(newAttr);
            CandidateKey c = createCandidateKey();
            c.setPK(true);
            c.add(newAttr);
            c.setName("Oid_PK_" + getName());
            c.setOidKey(true);
        }
    }

    /**
     * Creates any missing attribute, keyed by the element's object ID as struct ID, and then
     * refreshes every attribute from its element.
     */
    private void updateElements(List typeElems) {
        for (int i = 0; i < typeElems.size(); i++) {
            TypeElement te = (TypeElement) typeElems.get(i);
            Attribute c = (Attribute) getElementByStructAttributeID(te.getObjectID());
            if (c == null) {
                c = new Attribute(getDesignPart());
                c.setName(te.getName());
                c.setStructAttributeID(te.getObjectID());
                c.setDesign(getDesign());
                c.setContainer(this);
                add(c);
                getAttributeSet().add(c);
            }
            copyTEtoAttribute(te, c);
        }
    }

    /**
     * Adds Domain types with use code 0 and copies the domain's size, precision and scale. When
     * units are present and the size is non-empty, they are appended: size "20" with units "CHAR"
     * becomes "20 CHAR". Nullability is always set from the mandatory flag.
     */
    private void copyTEtoAttribute(TypeElement el, Attribute attr) {
        attr.setName(el.getName());
        if (el.getType() instanceof LogicalDatatype) {
            attr.setUse((short) 1);
        } else if (el.getType() instanceof DistinctType) {
            attr.setUse((short) 2);
        } else if (el.getType() instanceof StructuredType) {
            attr.setUse((short) 3);
        } else if (el.getType() instanceof Domain) {
            attr.setUse((short) 0);
        }
        if (el.getType() instanceof LogicalDatatype) {
            attr.setLogicalDatatype((LogicalDatatype) el.getType());
            attr.setReference(false);
            String units = el.getUnits();
            if (units != null && !"".equals(units) && ((el.getSize().equals("")) == false)) {
                attr.setDataTypeParameter("size", el.getSize() + " " + units);
            } else {
                attr.setDataTypeParameter("size", el.getSize()); //$NON-NLS-1$
            }
            attr.setDataTypeParameter("precision", el.getPrecision() + ""); //$NON-NLS-1$ //$NON-NLS-2$
            attr.setDataTypeParameter("scale", el.getScale() + ""); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (el.getType() instanceof DistinctType) {
            attr.setDistinctType((DistinctType) el.getType());
            attr.setReference(false);
        } else if (el.getType() instanceof StructuredType) {
            attr.setStructuredType((StructuredType) el.getType());
            attr.setReference(el.isReference());
        } else if (el.getType() instanceof Domain) {
            Domain domain = (Domain) el.getType();
            attr.setDomain(domain);
            attr.setReference(false);
            attr.setDataTypeParameter("size", domain.getSize());
            attr.setDataTypeParameter("precision", domain.getPrecision());
            attr.setDataTypeParameter("scale", domain.getScale());
        }
        attr.setNullsAllowed(!el.isMandatory());
    }

    /**
     * Needs the qualifying entity to have an OID; otherwise the result is null. It collects the
     * exact references to str and tries, in order: a scoped reference whose scope is the
     * qualifying entity (based on str) and points at its OID; an unscoped reference pointing at
     * the OID; a sole candidate that is unscoped; and a sole candidate of any scope. The last two
     * passes also bind that candidate to the OID through setReferedAttribute.
     */
    public Attribute getExactRefToStructurtedType(StructuredType str, Entity qualifyingEntity) {
        List possibleMatch = new ArrayList();
        Attribute oid = (Attribute) qualifyingEntity.getOidElement();
        Attribute candidateAttr = null;
        if (oid != null) { // the qualifying entity has an oid attribute
            String oidId = oid.getObjectID();
            Collection elements = getElementsCollection();
            Iterator iter = elements.iterator();
            String referedOidId = null;
            while (iter.hasNext()) {
                Attribute attr = (Attribute) iter.next();
                if (attr.isExactRefToStructuredType(str)) { // now we have the
                                                            // set of
                                                            // structuredType
                                                            // references
                    // first, search for a reference with matching scope pattern
                    // and oid
                    if (attr.getScopeId() != null) {
                        ContainerWithKeyObject scopeEntity = (ContainerWithKeyObject) getDesign().getDesignObject(attr.getScopeId());
                        if (scopeEntity != null) {
                            if (scopeEntity.isBST()) {
                                if (scopeEntity.getBasedOnStructuredType() == str) {
                                    referedOidId = attr.getReferedAttribute();
                                    if (scopeEntity == qualifyingEntity) {
                                        if (oidId.equalsIgnoreCase(referedOidId)) {
                                            return attr;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    possibleMatch.add(attr);
                }
            }
            Iterator i2 = possibleMatch.iterator();
            while (i2.hasNext()) { // get the refs with matching refered id but
                                   // no scope
                candidateAttr = (Attribute) i2.next();
                if (candidateAttr.getScopeId() == null) {
                    referedOidId = candidateAttr.getReferedAttribute();
                    if (oidId.equalsIgnoreCase(referedOidId)) {
                        return candidateAttr;
                    }
                }
            }
            i2 = possibleMatch.iterator();
            while (i2.hasNext()) {// get the ref with no scope if it is the
                                  // only candidate
                candidateAttr = (Attribute) i2.next();
                if (candidateAttr.getScopeId() == null) {
                    if (possibleMatch.size() == 1) {
                        candidateAttr.setReferedAttribute(oidId);
                        return candidateAttr;
                    }
                }
            }
            i2 = possibleMatch.iterator();
            while (i2.hasNext()) { // get the only candidate regardless of
                                   // scope
                candidateAttr = (Attribute) i2.next();
                if (possibleMatch.size() == 1) {
                    candidateAttr.setReferedAttribute(oidId);
                    return candidateAttr;
                }
            }
        }
        return null;
    }

    /**
     * Uses the broader isRefToStructuredType and the same first two passes as the exact search.
     * Its last pass returns the first unscoped reference without binding it, so this method never
     * changes an attribute.
     */
    public Attribute getRefToStructurtedType(StructuredType str, Entity qualifyingEntity) {
        List possibleMatch = new ArrayList();
        Attribute oid = (Attribute) qualifyingEntity.getOidElement();
        Attribute candidateAttr = null;
        String oidId = null;
        if (oid != null) { // the qualifying entity has an oid attribute
            oidId = oid.getObjectID();
            Collection elements = getElementsCollection();
            Iterator iter = elements.iterator();
            String referedOidId = null;
            while (iter.hasNext()) {
                Attribute attr = (Attribute) iter.next();
                if (attr.isRefToStructuredType(str)) { // now we have the set
                                                       // of structuredType
                                                       // references
                    // first, search for a reference with matching scope pattern
                    // and oid
                    if (attr.getScopeId() != null) {
                        ContainerWithKeyObject designObj = (ContainerWithKeyObject) getDesign().getDesignObject(attr.getScopeId());
                        if (designObj != null) {
                            if (designObj.isBST()) {
                                if (designObj.getBasedOnStructuredType() == str) {
                                    referedOidId = attr.getReferedAttribute();
                                    if (designObj == qualifyingEntity) {
                                        if (oidId.equalsIgnoreCase(referedOidId)) {
                                            return attr;
                                        }
                                    }
                                }
                            } // endif scope is a structured type
                        } // end if scopeId points to an existing design
                          // object
                    } // end if scopeId != null
                    possibleMatch.add(attr);
                } // end if the ref is towards this StructuredType instance that
                  // is the subject of this search
            } // end iterating over possible references
            Iterator i2 = possibleMatch.iterator();
            while (i2.hasNext()) { // get the refs with matching refered id but
                                   // no scope
                candidateAttr = (Attribute) i2.next();
                if (candidateAttr.getScopeId() == null) {
                    referedOidId = candidateAttr.getReferedAttribute();
                    if (oidId.equalsIgnoreCase(referedOidId)) {
                        return candidateAttr;
                    }
                }
            }
            i2 = possibleMatch.iterator();
            while (i2.hasNext()) { // get the first ref with no scope
                candidateAttr = (Attribute) i2.next();
                if (candidateAttr.getScopeId() == null) {
                    return candidateAttr;
                }
            }
        }
        return null;
    }

    /**
     * The scope is the entity at the other end of fk. When this entity is neither end, no scope is
     * set. The generator ID ties the attribute to the relation. Unlike createAttribute, the
     * attribute is not added to the design-wide attribute set here.
     */
    public Attribute createRefToStructuredType(StructuredType str, Relation fk) {
        Entity source = null;
        if (fk.getSourceEntity() == this) {
            source = fk.getTargetEntity();
        } else if (fk.getTargetEntity() == this) {
            source = fk.getSourceEntity();
        }
        Attribute attribute = new Attribute(getDesignPart());
        attribute.setDesign(getDesign());
        attribute.setContainer(this);
        attribute.setUse((short) 3);
        attribute.setStructuredType(str);
        attribute.setReference(true);
        attribute.setGeneratorID(fk.getObjectID());
        if (source != null) {
            attribute.setScopeId(source.getObjectID());
            Attribute idAttr = (Attribute) source.getOidElement();
            if (idAttr != null && source.isBST()) {
                if (str.isParentOf(str)) {
                    attribute.setReferedAttribute(idAttr.getObjectID());
                }
            }
        }
        add(attribute);
        return attribute;
    }

    /**
     * References and structured types give null. A non-OID, non-excluded attribute that already
     * refers to fk's ID wins at once. Otherwise plain attributes of the same datatype text,
     * ignoring case, are ranked: exact name ignoring case, then a name containing fk's name, then
     * the same ignoring case, then the first candidate. Example: fk named ID with candidates CODE
     * and DEPT_ID picks DEPT_ID in the containment pass. excluded must be non-null.
     */
    public Attribute findBestMatchForFKattr(Attribute fk, List excluded) {
        if (!fk.isReference() && !(fk.getDataType() instanceof StructuredType)) {
            List possibles = new ArrayList();
            String id = fk.getObjectID();
            String type = fk.getDataType().toString();
            String attrName = fk.getName();
            Collection eleColl = getElementsCollection();
            Iterator iter = eleColl.iterator();
            while (iter.hasNext()) {
                Attribute element = (Attribute) iter.next();
                if (!element.isOid()) {
                    if (!excluded.contains(element)) {
                        if (id.equalsIgnoreCase(element.getReferedAttribute())) {
                            return element;
                        } else {
                            if (!element.isReference() && !(element.getDataType() instanceof StructuredType) && !element.isFKAttribute()) {
                                String elType = element.getDataType().toString();
                                if (elType.equalsIgnoreCase(type)) {
                                    possibles.add(element);
                                }
                            }
                        }
                    }
                }
            }
            Attribute a = null;
            iter = possibles.iterator();
            while (iter.hasNext()) {
                a = (Attribute) iter.next();
                if (attrName.equalsIgnoreCase(a.getName())) {
                    return a;
                }
            }
            iter = possibles.iterator();
            while (iter.hasNext()) {
                a = (Attribute) iter.next();
                if (a.getName().indexOf(attrName) > -1) {
                    return a;
                }
            }
            iter = possibles.iterator();
            while (iter.hasNext()) {
                a = (Attribute) iter.next();
                if (a.getName().toUpperCase().indexOf(attrName.toUpperCase()) > -1) {
                    return a;
                }
            }
            // last resort, pick the first candidate
            if (possibles.size() > 0) {
                return (Attribute) possibles.get(0);
            }
        }
        return null;
    }

    public Relation getInheritanceRelation() {
        return inheritanceRelation;
    }

    /**
     * Returns the first deleted mapping recorded for this entity in the given relational design,
     * or null when there is none.
     */
    public XtdMapping getDeletedMapping(String relationaDesignId) {
        List l = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, relationaDesignId);
        if (l.size() > 0) {
            XtdMapping m = (XtdMapping) l.get(0);
            return m;
        }
        return null;
    }

    @Override
    public void setShouldEngineer(boolean shouldEngineer) {
        super.setShouldEngineer(shouldEngineer);
    }

    @Override
    public boolean getShouldEngineer() {
        return super.getShouldEngineer();
    }

    /**
     * Skips an arc that is already present, either the same object or one with the same set of
     * relations. Otherwise it binds the arc to this entity, listens for its removal and renumbers
     * all size indexes.
     */
    public void addArc(Arc arc) {
        if (!arcExists(arc)) {
            arcs.add(arc);
            arc.setEntity(this);
            arc.addObjectListener(this);
            updateArcSizeIndexes();
        }
    }

    /**
     * Two arcs count as the same when their relation lists have equal size and one contains all of
     * the other: {R1, R2} matches {R2, R1}.
     */
    public boolean arcExists(Arc arc) {
        boolean exists = false;
        if (arcs.contains(arc)) {
            exists = true;
        } else {
            Iterator arcsIterator = arcs.iterator();
            while (arcsIterator.hasNext()) {
                Arc arcEach = (Arc) arcsIterator.next();
                if ((arcEach.getRelations().size() == arc.getRelations().size()) && arcEach.getRelations().containsAll(arc.getRelations())) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    /**
     * True when some arc covers all the given relations, even if it has more: an arc of R1, R2 and
     * R3 matches [R1, R2].
     */
    public boolean arcExists(List relations) {
        Iterator arcsIterator = arcs.iterator();
        while (arcsIterator.hasNext()) {
            Arc arc = (Arc) arcsIterator.next();
            if (arc.getRelations().containsAll(relations)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops listening to the arc and renumbers the remaining arcs so their size indexes stay
     * evenly spaced.
     */
    public void removeArc(Arc arc) {
        arcs.remove(arc);
        arc.removeObjectListener(this);
        updateArcSizeIndexes();
    }

    /**
     * Each arc.remove() can lead back to removeArc through the listener set in addArc, which edits
     * the list, so the loop runs over a snapshot, walking it from the end.
     */
    public void deleteAllArcs() {
        Object[] arcsArray = arcs.toArray();
        for (int i = arcsArray.length - 1; i >= 0; i--) {
            Arc arc = (Arc) arcsArray[i];
            arc.remove();
        }
    }

    /**
     * Returns the live list, so changes made by callers skip the listener and size-index
     * bookkeeping of addArc and removeArc.
     */
    public List getArcs() {
        return arcs;
    }

    /**
     * Empties the list only; listeners on the arcs stay registered and no size indexes are
     * recomputed.
     */
    public void clearArcs() {
        arcs.clear();
    }

    /**
     * Positions are counted from 1: three arcs get 20, 40 and 60.
     */
    private void updateArcSizeIndexes() {
        Object[] arcsArray = arcs.toArray();
        for (int i = 0; i < arcsArray.length; i++) {
            Arc arc = (Arc) arcsArray[i];
            arc.setSizeIndex((i + 1) * ARC_SIZE_INDEX);
        }
    }

    public boolean inArc(Relation rel) {
        Iterator iter = arcs.iterator();
        while (iter.hasNext()) {
            Arc arc = (Arc) iter.next();
            if (arc.containsRelation(rel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Showing adds each arc to the workspace with an empty Rectangle; hiding removes it. The
     * visible flag is set on every arc either way.
     */
    public void showArcs(boolean b) {
        Iterator iter = arcs.iterator();
        Arc currentArc = null;
        while (iter.hasNext()) {
            currentArc = (Arc) iter.next();
            currentArc.setVisible(b);
            if (b) {
                getDesignPart().getMainView().getWorkSpace().addArc(currentArc, new Rectangle());
            } else {
                getDesignPart().getMainView().getWorkSpace().removeArc(currentArc);
            }
        }
    }

    /**
     * Stores the result of copy() on each default font for this type, so the entity holds its own
     * font objects and not the defaults' own.
     */
    private void initEditableFonts() {
        editableFonts = new ArrayList();
        if (getDesignPart() != null && getDesignPart().getAppView() != null) {
            DefaultFontAndColor dFC = getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
            if (dFC != null) {
                List fonts = dFC.getEditableFonts();
                Iterator fontsIter = fonts.iterator();
                while (fontsIter.hasNext()) {
                    FontObject dft = (FontObject) fontsIter.next();
                    editableFonts.add(dft.copy());
                }
            }
        }
    }

    @Override
    public List getEditableFonts() {
        return editableFonts;
    }

    /**
     * Type names are matched ignoring case; null is returned when no font has that type, and type
     * itself must be non-null.
     */
    @Override
    public FontObject getFontObject(String type) {
        Iterator fontsIter = editableFonts.iterator();
        while (fontsIter.hasNext()) {
            FontObject cFont = (FontObject) fontsIter.next();
            if (type.equalsIgnoreCase(cFont.getType())) {
                return cFont;
            }
        }
        return null;
    }

    /**
     * With reset true, fonts are reloaded from the defaults, custom view formats are reset and
     * both colours are cleared so the defaults apply. With reset false, nothing happens unless the
     * Entity defaults were modified; then missing colours are filled from the defaults and
     * setUseDefaultColor gets false.
     */
    @Override
    public void resetFontsAndColors(boolean reset) {
        // reset to options defaults
        if (reset) {
            editableFonts.clear();
            if (getDesignPart() != null) {
                DefaultFontAndColor dFC = getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
                if (dFC != null) {
                    List fonts = dFC.getEditableFonts();
                    Iterator fontsIter = fonts.iterator();
                    while (fontsIter.hasNext()) {
                        FontObject dft = (FontObject) fontsIter.next();
                        editableFonts.add(dft.copy());
                    }
                }
            }
            resetAllTopViewsCustomFormat();
            setBackgroundColor(null);
            setForegroundColor(null);
            setUseDefaultColor(true);
        } else {
            if (DefaultFontAndColor.isModified(TYPE_NAME) == true) {
                DefaultFontAndColor dFC = getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
                if (dFC != null) {
                    if (getBackgroundColor() == null) {
                        setBackgroundColor(dFC.getBackgroundColor());
                    }
                    if (getForegroundColor() == null) {
                        setForegroundColor(dFC.getForegroundColor());
                    }
                }
                setUseDefaultColor(reset);
            }
        }
    }

    /**
     * Follows FK attributes in each primary key to the entity that owns their delegate,
     * depth-first. Example: C's PK holds an FK delegating into B, and B's PK holds one into A, so
     * C.hasFKPathTo(A) is true. An entity reaches itself trivially.
     */
    public boolean hasFKPathTo(Entity entity) {
        List processedEntities = new ArrayList();
        return hasFKPathTo(entity, processedEntities);
    }

    private boolean hasFKPathTo(Entity entity, List processedEntities) {
        if (this == entity) {
            return true;
        }
        // The entity is recorded before its neighbours are followed, so a cycle of FK links ends
        // instead of recursing forever.
        processedEntities.add(this);
        KeyObject pk = getPK();
        if (pk == null) {
            return false;
        }
        Iterator iter = pk.getElementsCollection().iterator();
        while (iter.hasNext()) {
            Attribute a = (Attribute) iter.next();
            if (a.isFKAttribute()) {
                Attribute delegate = a.getDelegate();
                if (delegate != null) {
                    Entity otherEntity = (Entity) delegate.getContainerWithKeyObject();
                    if (!processedEntities.contains(otherEntity)) {
                        if (otherEntity.hasFKPathTo(entity, processedEntities)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean hasRelPathTo(Entity entity) {
        List processedEntities = new ArrayList();
        return hasRelPathTo(entity, processedEntities);
    }

    /**
     * Takes one step only across identifying relations whose single PK provider is the other
     * entity, then continues from there with hasFKPathTo, sharing the same visited list.
     */
    private boolean hasRelPathTo(Entity entity, List processedEntities) {
        if (this == entity) {
            return true;
        }
        processedEntities.add(this);
        Iterator iter = relationConnections.iterator();
        while (iter.hasNext()) {
            Relation.Connection conn = (Relation.Connection) iter.next();
            Entity otherEntity = conn.getOtherEntity();
            if (otherEntity != this) {
                Relation relation = conn.getRelation();
                if (relation.isIdentifying()) {
                    int[] pk = relation.getPKProviderEndPoint();
                    if (pk.length == 1) {
                        Entity pkProvider = relation.getEntity(pk[0]);
                        if (pkProvider == otherEntity) {
                            if (!processedEntities.contains(otherEntity)) {
                                if (otherEntity.hasFKPathTo(entity, processedEntities)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean hasFK_Rel_PathTo(Entity entity) {
        return hasFKPathTo(entity) || hasRelPathTo(entity);
    }

    /**
     * Compares the originating attribute by reference and returns the first FK attribute that
     * matches.
     */
    public Attribute getFKAttributeForOriginating(Attribute a) {
        Collection attrs = getElementsCollection();
        Iterator iter = attrs.iterator();
        while (iter.hasNext()) {
            Attribute fkAttr = (Attribute) iter.next();
            if (fkAttr.isFKAttribute() && fkAttr.getOriginatingAttribute() == a) {
                return fkAttr;
            }
        }
        return null;
    }

    /**
     * Also requires the generator ID to equal the relation's ID, ignoring case; FK attributes here
     * are expected to have a generator ID.
     */
    public Attribute getFKAttributeForOriginating(Attribute a, Relation rel) {
        String id = rel.getObjectID();
        Collection attrs = getElementsCollection();
        Iterator iter = attrs.iterator();
        while (iter.hasNext()) {
            Attribute fkAttr = (Attribute) iter.next();
            if (fkAttr.isFKAttribute() && fkAttr.getGeneratorID().equalsIgnoreCase(id) && fkAttr.getOriginatingAttribute() == a) {
                return fkAttr;
            }
        }
        return null;
    }

    public String getPreferredAbbreviation() {
        return preferredAbbreviation;
    }

    public void setPreferredAbbreviation(String preferredAbbreviation) {
        this.preferredAbbreviation = preferredAbbreviation;
    }

    /**
     * Inheritance relations are skipped; the result keeps each other relation in which this entity
     * consumes the primary key, in connection order.
     */
    public List getPKProviderRelations() {
        List pkProviders = new ArrayList();
        Relation.Connection[] conns = getRelationConnections();
        for (int i = 0; i < conns.length; i++) {
            Relation r = conns[i].getRelation();
            // ignore inheritance rels
            if (r instanceof InheritanceRelation) {
                continue;
            }
            if (r.isPKConsumer(this)) {
                pkProviders.add(conns[i].getRelation());
            }
        }
        return pkProviders;
    }

    public String getSynonymToDisplay() {
        return synonymToDisplay;
    }

    public void setSynonymToDisplay(String synonymToDisplay) {
        this.synonymToDisplay = synonymToDisplay;
    }

    /**
     * Each entity view of the logical design is asked to drop this entity; the design part must be
     * a LogicalDesign.
     */
    public void clearViews() {
        LogicalDesign logicalDesign = (LogicalDesign) getDesignPart();
        for (Iterator iter = logicalDesign.getEntityViewSet().iterator(); iter.hasNext();) {
            EntityView entityView = (EntityView) iter.next();
            entityView.clear(this);
        }
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String getStorageName() {
        // Resolves to the canonical path of entity/<objectID>.xml under the design's storage path;
        // an IOException gives null.
        String design_path = getDesignPart().getStoragePath();
        try {
            return new File(design_path, "entity/" + getObjectID() + ".xml").getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns a new list filled from the key set in its current order; applyKeyOrderFromList is
     * the way to reorder the keys.
     */
    public List getUniqueIdentifiers() {
        List l = new ArrayList();
        getKeySet().addAllElementsTo(l);
        return l;
    }

    public void applyKeyOrderFromList(List l) {
        getKeySet().applyOrderFromList(l);
    }

    /**
     * Placeholder that shows as a single space in lists. Both setHierarchicalParent methods treat
     * it as no parent.
     */
    public static class NullEntity extends Entity {
        public NullEntity(DesignPart par) {
            super(par);
        }

        @Override
        public String toString() {
            return " ";
        }

        @Override
        public String getName() {
            return " ";
        }
    }

    /**
     * With a live parent the stored ID is refreshed from it; without one, whatever
     * setHierarchicalParentID last stored is returned.
     */
    public String getHierarchicalParentID() {
        if (getHierarchicalParent() != null) {
            hierarchicalParentID = getHierarchicalParent().getObjectID();
        }
        return hierarchicalParentID;
    }

    public void setHierarchicalParentID(String hierarchicalParentID) {
        this.hierarchicalParentID = hierarchicalParentID;
    }

    public Map getFoldedAttributesMap() {
        return foldedAttributesMap;
    }

    /**
     * Built with a null design part, so the constructor skips loading default fonts and this
     * shared instance starts with an empty font list.
     */
    public static final Entity NULL_ENTITY = new NullEntity(null);
}
