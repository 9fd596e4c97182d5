/*
 * Keeps the foreign-key attributes of a logical relation in step with the primary or unique key of
 * the entity at the other end of each connection. Construction builds the FK attributes for both
 * connections; afterwards the manager listens to the relation, to the key it currently copies, and
 * to endpoint entities once an endpoint changes, and rebuilds through makeAttributesForEndpoint
 * when keys, cardinality, endpoints or removals are reported. That method decides per connection
 * whether FKs belong there, then reuseCreateOrRemoveFKAttributes reuses, converts, creates or
 * deletes attributes so that each key attribute ends up with one FK attribute delegating to it.
 * The per-side FK lists and the tracked key for each side are shared by all these paths, and the
 * static CAN_SYNCHRONIZE switch can defer every rebuild until reSync is called.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.ContainerObjectListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Registered both as an object listener and as a container listener, so it receives whole-object
 * events and element-level changes to keys and entities.
 */
public class FKAttributeManager implements ObjectListener,
     ContainerObjectListener {
    /**
     * Zero-length array handed to toArray so that the copy comes back typed as Attribute[].
     */
    private final static Attribute[] ATTRIBUTE_ARRAY_PROTOTYPE = new Attribute[0];

    private Relation relation;
    /**
     * Set when a rebuild was requested while CAN_SYNCHRONIZE was false, so that reSync knows there
     * is work to replay.
     */
    private boolean needSync = false;
    /**
     * Static and public, so turning it off defers FK maintenance for every manager at once, not
     * just this relation's.
     */
    public static boolean CAN_SYNCHRONIZE = true;

    /**
     * Listening starts on the relation before any attributes are built. Both connections are built
     * directly here, without the self-reference check that makeAttributesForEndpoints applies.
     */
    public FKAttributeManager(Relation relation) {
        this.relation = relation;
        relation.addObjectListener(this);
        source = relation.getSourceEntity();
        target = relation.getTargetEntity();
        makeAttributesForEndpoint(relation.getSourceConnection());
        makeAttributesForEndpoint(relation.getTargetConnection());
    }

    /**
     * FK attributes held by the source connection's entity, which copy the key of the target
     * entity. The list is kept in key-element order after each rebuild.
     */
    private List sourceAttributes = new ArrayList();
    /**
     * FK attributes held by the target connection's entity, which copy the key of the source
     * entity.
     */
    private List targetAttributes = new ArrayList();
    private Entity source;
    private Entity target;

    /**
     * Key each side's FKs currently copy. sourcePk is the source entity's key and feeds
     * targetAttributes; targetPk feeds sourceAttributes. Both are set in setPkListeneningTo.
     */
    private KeyObject sourcePk, targetPk;
    private Map fkSort = new HashMap();

    public void changed(DesignObject object, ObjectChangeEvent event) {
        // Any change to which key an endpoint offers is answered with a full rebuild of both
        // connections.
        if (event.isType(ObjectChangeEvent.PK_CHANGED) || event.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE)
              || event.isType(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED)) {
            makeAttributesForEndpoints();
        } else if (event.isType(ObjectChangeEvent.RELATION_CARDINALITY_CHANGED)) {
            // Attributes are rebuilt first, and the cached entity fields are refreshed afterwards
            // so that each entity can update its relation status against the new roles.
            makeAttributesForEndpoints();
            // target and source swap roles
            source = relation.getSourceEntity();
            target = relation.getTargetEntity();
            if (source != null) {
                source.updateRelationStatus(relation);
            }

            if (target != null) {
                target.updateRelationStatus(relation);
            }

        } else if (event.isType(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED)) {
            // Only one side is handled per event: a changed source is checked first, and a target
            // change in the same event is not looked at. Listeners move from the old entity to the
            // new one before the rebuild.
            if (relation.getSourceEntity() != null && !relation.getSourceEntity().equals(source)) {
                if (source != null) {
                    source.removeObjectListener(this);
                    source.removeContainerListener(this);
                    source.updateRelationStatus(relation);
                }
                source = relation.getSourceEntity();
                if (source != null) {
                    source.addObjectListener(this);
                    source.addContainerListener(this);
                }
                makeAttributesForEndpoints();
            } else if (relation.getTargetEntity() != null && !relation.getTargetEntity().equals(target)) {
                if (target != null) {
                    target.removeObjectListener(this);
                    target.removeContainerListener(this);
                    target.updateRelationStatus(relation);
                }
                target = relation.getTargetEntity();
                if (target != null) {
                    target.addObjectListener(this);
                    target.addContainerListener(this);
                }
                makeAttributesForEndpoints();
            }
        }
        else if (event.isType(ObjectChangeEvent.OBJECT_REMOVED)) {
            // Removing the relation drops every FK attribute. Removing a tracked key drops only
            // the FKs that copied it, then rebuilds that side from whatever key the entity offers
            // now.
            if (relation.equals(event.getAffected())) {
                removeAllFKAttributes();
            } else if (event.getAffected().equals(sourcePk)) {
                removeFKAttributesForEndPoints(targetAttributes);
                makeAttributesForEndpoint(relation.getTargetConnection());
            } else if (event.getAffected().equals(targetPk)) {
                removeFKAttributesForEndPoints(sourceAttributes);
                makeAttributesForEndpoint(relation.getSourceConnection());
            }
        }

    }

    public void changed(ContainerObject object, ContainerObjectEvent event) {

        // For container event types 0, 1 or 9 on a tracked key, FKs whose delegate is still in the
        // key survive when the key is unique. The list is cleared anyway, because the rebuild
        // repopulates it from the entity's generated attributes.
        if (event.isType(0) || event.isType(1) || event.isType(9)) {
            if (object.equals(sourcePk)) {
                if (sourcePk.isUnique()) {
                    removeFKAttributesForEndPoints(targetAttributes, sourcePk);
                }
                makeAttributesForEndpoint(relation.getTargetConnection());
            } else if (object.equals(targetPk)) {
                if (targetPk.isUnique()) {
                    removeFKAttributesForEndPoints(sourceAttributes, targetPk);
                }
                makeAttributesForEndpoint(relation.getSourceConnection());
            }
        }
        // For entity event types 4 or 5, a rebuild happens only when the entity is left with
        // exactly one key.
        if (object instanceof Entity
              && (event.isType(5) || event.isType(4))) {
            if (((Entity)object).getKeySet().size() == 1) {
                makeAttributesForEndpoints();
            }
        }

    }

    /**
     * Deletes the FK attributes of an end point.
     * 
     * @param attributes
     */
    private void removeFKAttributesForEndPoints(List attributes) {
        // The list is copied to an array first and cleared only at the end, so every attribute is
        // detached from the list's contents as they were when the call started. Each attribute is
        // made temporarily writeable around remove and setDelegate.
        Attribute[] attsGoingToRemove = (Attribute[])attributes.toArray((Attribute[])new Attribute[0]);
        for (int i = 0; i < attsGoingToRemove.length; i++) {
            attsGoingToRemove[i].setTemporaryWriteable(true);
            attsGoingToRemove[i].remove();
            attsGoingToRemove[i].setDelegate(null);
            attsGoingToRemove[i].setTemporaryWriteable(false);
        }
        attributes.clear();
    }

    /**
     * Removes only attributes that have no delegate or whose delegate is not an element of
     * pkGoingToRemove. Those still backed by the key stay in their entity for reuse by the next
     * rebuild.
     */
    private void removeFKAttributesForEndPoints(List attributes, KeyObject pkGoingToRemove) {
        Attribute[] attsGoingToRemove = (Attribute[])attributes.toArray((Attribute[])new Attribute[0]);
        for (int i = 0; i < attsGoingToRemove.length; i++) {
            Attribute attToCheck = attsGoingToRemove[i];
            if (attToCheck.getDelegate() == null || !pkGoingToRemove.contains(attToCheck.getDelegate())) {
                attToCheck.setTemporaryWriteable(true);
                attToCheck.remove();
                attToCheck.setDelegate(null);
                attToCheck.setTemporaryWriteable(false);
            }
        }
        attributes.clear();
    }

    private boolean isValid() {
        // A null relation or a relation that reports itself invalid stops
        // makeAttributesForEndpoint before it touches any attributes.
        return relation != null && relation.isValid();
    }

    private boolean isInvalid() {
        return !isValid();
    }

    private Design getDesign() {
        return relation.getDesignPart().getDesign();
    }

    private void makeAttributesForEndpoints() {
        makeAttributesForEndpoint(relation.getSourceConnection());
        // For a self-referencing relation only the source connection is rebuilt.
        if (!relation.isSelfRefrence()) {
            makeAttributesForEndpoint(relation.getTargetConnection());
        }
    }

    public void reSync() {
        // needSync is not reset here, so each later call also rebuilds while sync is allowed.
        if (CAN_SYNCHRONIZE && needSync) {
            makeAttributesForEndpoints();
        }
    }

    private static final Logger LOGGER = new Logger(FKAttributeManager.class);

    /**
     * Rebuilds the FK attributes held by endPoint's entity from the key of the entity on the other
     * side. If FKs belong there, they are reused or created and then ordered to match the key;
     * otherwise they are removed. The relation fires FK_AttributesChanged only when the list
     * differs from its state on entry.
     */
    private void makeAttributesForEndpoint(Relation.Connection endPoint) {
        if (!CAN_SYNCHRONIZE) {
            needSync = true;
            return;
        }
        // Read before the validity check. getDesign goes through the relation, so the relation
        // must be non-null by this point.
        final boolean useFirstUniqueForIdentifyingRelation = getDesign().getAppView().getSettings()
              .isUseFirstUniqueForIdentifyingRelation();
        if (isInvalid()) {
            return;
        }

        Entity endPointEntity = endPoint.getOtherEntity();
        // A hierarchical parent key takes precedence, and the entity's PK or first unique key is
        // the fallback. pk may still be null, which blocks FK creation below.
        KeyObject pk = endPointEntity.getHierarchicalPK();
        Entity entity = endPoint.getEntity();
        Relation relation = endPoint.getRelation();
        if (pk == null) {
            pk = endPointEntity.getPKorUnique();
        }
        boolean itsAPKProvider = false;
        // The other entity counts as a key provider if any of the relation's PK-provider endpoint
        // indices resolves to it.
        int[] pkProviderEndPoints = relation.getPKProviderEndPoint();
        for (int i = 0; i < pkProviderEndPoints.length; i++) {
            if (relation.getEntity(pkProviderEndPoints[i]) == endPointEntity) {
                itsAPKProvider = true;
            }
        }

        List endPointFKs = getFKSetFor(endPoint);
        // A copy taken before any change. ArrayList.equals compares elements in order, so a pure
        // reordering also counts as a change at the end.
        ArrayList startSize = new ArrayList(endPointFKs);
        // Create FK attributes
        if (itsAPKProvider && !endPoint.getRelation().getIsBeingRemoved() && (pk != null)
              // but not for non-identifying M->1
              && (endPoint.isOneCardinality() && !endPoint.getOtherConnection().isOneCardinality()
                    || endPoint.getOtherConnection().isOneCardinality()
                          && (relation.getDominantRole() == relation.getNONEEntity()
                                || (endPoint.isOneCardinality() && endPointEntity == relation.getDominantRole())
                                || (relation.isIdentifying() && !endPoint.isOneCardinality())))) {
            // Key elements define the FK order. For example, key [A, B] with FKs delegating to [B,
            // A] leaves the list as [fkA, fkB], and an FK whose delegate matches no key element is
            // dropped from the list.
            Attribute[] pkAtts = (Attribute[])pk.getElements();
            reuseCreateOrRemoveFKAttributes(pkAtts, endPointFKs, endPoint);
            Attribute[] fkAtts = (Attribute[])endPointFKs.toArray(new Attribute[0]);
            endPointFKs.clear();
            for (int i = 0; i < pkAtts.length; i++) {
                for (int j = 0; j < fkAtts.length; j++) {
                    if (fkAtts[j].getDelegate() != null && fkAtts[j].getDelegate().equals(pkAtts[i])) {
                        endPointFKs.add(fkAtts[j]);
                        break;
                    }
                }
            }

            if (endPoint.getRelation().isIdentifying()) {
                // When an identifying relation meets an entity without a PK, it gets one. The
                // entity listener is detached meanwhile, so the resulting key change does not
                // re-enter this method, and the finally block restores the listener even if
                // creation throws.
                if (!endPoint.getEntity().hasPK()) {
                    try {
                        endPoint.getEntity().removeObjectListener(this);
                        KeyObject theNewPK = null;
                        if (useFirstUniqueForIdentifyingRelation) {
                            theNewPK = endPoint.getEntity().getPKorUnique();
                        }
                        if (theNewPK == null) {
                            // A fresh candidate key is named after the entity, for example
                            // "PK_ORDER" for an entity named ORDER.
                            theNewPK = endPoint.getEntity().createCandidateKey();
                            theNewPK.setName("PK_" + endPoint.getEntity().getName());
                        }
                        theNewPK.setPK(true);

                    } finally {
                        endPoint.getEntity().addObjectListener(this);
                    }
                }
                // The relation itself becomes a PK element of the identifying side. This is
                // skipped while the design is loading, and the cast assumes the PK is a
                // CandidateKey.
                if (!getDesign().isLoading()) {
                    CandidateKey thePk = (CandidateKey)endPoint.getEntity().getPK();
                    thePk.addElement(this.relation);
                    thePk.setDirty(true);
                }
            } else {
                // For a non-identifying relation the relation is taken out of the PK. The key is
                // marked dirty only outside loading.
                CandidateKey thePk = (CandidateKey)endPoint.getEntity().getPK();
                if (thePk != null) {
                    thePk.removeElement(this.relation);
                    if (!getDesign().isLoading()) {
                        thePk.setDirty(true);
                    }
                }
            }

            // The tracked key for this side is swapped: listeners come off the previous key before
            // they go onto the new one, so only one key per side drives updates.
            KeyObject old = getPkListeneningTo(endPoint.getOtherConnection());
            if (old != null) {
                old.removeObjectListener(this);
                old.removeContainerListener(this);
            }
            pk.addObjectListener(this);
            pk.addContainerListener(this);
            setPkListeneningTo(endPoint.getOtherConnection(), pk);
        } else {
            KeyObject old = getPkListeneningTo(endPoint.getOtherConnection());
            if (old != null) {
                old.removeObjectListener(this);
                old.removeContainerListener(this);
            }

            // Entities of a structured type keep their FK attributes even when the relation no
            // longer calls for them.
            if (!endPoint.getEntity().isBST()) {
                Attribute[] fkAtts = (Attribute[])endPointFKs.toArray(new Attribute[0]);
                for (int i = 0; i < fkAtts.length; i++) {
                    fkAtts[i].setTemporaryWriteable(true);
                    fkAtts[i].remove();
                    fkAtts[i].setDelegate(null);
                    fkAtts[i].setTemporaryWriteable(false);
                }
                endPointFKs.clear();
            }
        }
        
        // Fires only when list contents or order changed, so a rebuild that finds nothing to
        // change raises no event.
        if (!startSize.equals(endPointFKs)) {
            this.relation.fireFK_AttributesChanged();
        }
    }

    private KeyObject getPkListeneningTo(Relation.Connection connection) {
        return (connection.isSource()) ? sourcePk : targetPk;
    }

    private void setPkListeneningTo(Relation.Connection connection, KeyObject pk) {
        if (connection.isSource()) {
            sourcePk = pk;
        } else {
            targetPk = pk;
        }
    }

    /**
     * In this method, source and target shadow the fields and mean the entity holding the FKs and
     * the entity supplying the key. The BST branch reads pkAtts[0], so the key must have at least
     * one element whenever the holder is not BST and the supplier is.
     */
    private void reuseCreateOrRemoveFKAttributes(Attribute[] pkAtts, List endPointFKs, Relation.Connection endPoint) {

        Entity source = endPoint.getEntity();
        Entity target = endPoint.getOtherEntity();
        if (source.isBST() || (target.isBST() && pkAtts[0].isOid())) {
            if (source.isBST()) {
                // When both sides are structured types, an exact REF to the supplier's structured
                // type is preferred, any REF to it comes next, and the one found is converted in
                // place.
                if (target.isBST()) {
                    Attribute fkAttribute = source.getExactRefToStructurtedType(
                          target.getBasedOnStructuredType(), target);
                    if (fkAttribute == null) {
                        fkAttribute = source.getRefToStructurtedType(target.getBasedOnStructuredType(), target);
                    }
                    if (fkAttribute != null) {
                        replaceRefWithFKAttribute(fkAttribute, endPoint);
                    }
                } else {
                    matchPKtoFKattributes(source, target, endPoint);
                }
            } else if (target.isBST()) {
                // When the holder is plain and the supplier is a structured type with an OID key,
                // an existing REF is reused, or a new REF attribute is created when none exists.
                Attribute fkAttribute = source.getExactRefToStructurtedType(target.getBasedOnStructuredType(),
                      target);
                if (fkAttribute == null) {
                    fkAttribute = source.getRefToStructurtedType(target.getBasedOnStructuredType(), target);
                }
                if (fkAttribute == null) {
                    createRefToStructuredType(target.getBasedOnStructuredType(), endPoint);
                } else {
                    replaceRefWithFKAttribute(fkAttribute, endPoint);
                }
                List endPointAtts = endPoint.getEntity().getAllElementsListGeneratedBy(relation);
                endPointFKs.clear();
                endPointFKs.addAll(endPointAtts);
            }

        } else {
            // In the plain case, every attribute this relation generated on the entity goes
            // through replacePlainWithFKAttributes, and the result becomes the working list.
            List replaced = replacePlainWithFKAttributes(endPoint, endPoint.getEntity().getAllElementsListGeneratedBy(relation));
            endPointFKs.clear();
            endPointFKs.addAll(replaced);
        }

        Attribute[] endPointFKsArr = (Attribute[])endPointFKs.toArray(new Attribute[0]);
        List fks = new ArrayList();
        // Pruning pass: an FK whose delegate matches no key element is removed from the list and
        // the entity. Extended mappings are copied before the removal, so any mapping left marked
        // deleted afterwards can also be dropped from the extended map.
        for (int n = 0; n < endPointFKsArr.length; n++) {
            boolean found = false;
            for (int i = 0; i < pkAtts.length; i++) {
                if ((endPointFKsArr[n].getDelegate() != null) && (endPointFKsArr[n].getDelegate().equals(pkAtts[i]))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                Attribute att = endPointFKsArr[n];
                // XTD map for attribute
                List atXtds = new ArrayList();
                atXtds.addAll(getDesign().getExtendedMap().getOrCreateCollector(att).getAllMappings());
                endPointFKs.remove(att);
                att.remove();
                for (XtdMapping it : (List<XtdMapping>)atXtds) {
                    XtdMapping x = (XtdMapping)it;
                    if (x.isDeleted()) {
                        getDesign().getExtendedMap().removeMapping(x);
                    }
                }
            } else {
                fks.add(endPointFKsArr[n]);
                int koko = 0;
            }
        }

        Attribute[] fkatts = (Attribute[])fks.toArray(new Attribute[0]);
        // Creation runs only when fewer FKs survived than the key has elements. For example, key
        // [A, B] with only fkA kept creates an FK for B.
        if (fkatts.length < pkAtts.length) {
            for (int i = 0; i < pkAtts.length; i++) {
                boolean found = false;
                for (int j = 0; j < fkatts.length; j++) {
                    if (fkatts[j].getDelegate() != null && fkatts[j].getDelegate().equals(pkAtts[i])) {
                        found = true;
                        break;
                    }
                }
                // A key attribute is skipped if it is itself an FK whose delegate lives in the
                // entity that would receive the new attribute.
                if (!found && !(pkAtts[i].isFKAttribute() && pkAtts[i].getDelegate() != null && pkAtts[i].getDelegate().getContainer() == source)) {
                    createAttribute(endPoint, pkAtts[i]);
                }
            }
        }

        // Final list rebuilt from the entity in key order, matching delegates by identity, so
        // attributes created above are included and key elements without an FK are skipped.
        List atts = endPoint.getEntity().getAllElementsListGeneratedBy(relation);
        List all = new ArrayList();
        for (int i = 0; i < pkAtts.length; i++) {

            boolean found = false;
            Attribute test = null;
            for (int j = 0; j < atts.size(); j++) {
                test = (Attribute)atts.get(j);
                if (test.getDelegate() != null && test.getDelegate() == pkAtts[i]) {
                    found = true;
                    break;
                }
            }
            if (!found || test == null) {
                continue;
            }

            all.add(test);
        }
        endPointFKs.clear();
        endPointFKs.addAll(all);
    }

    /**
     * Try to replace plain attributes
     * @param source
     * @param pkEntity
     * @param endPoint
     */
    private void matchPKtoFKattributes(Entity source, Entity pkEntity, Relation.Connection endPoint) {
        KeyObject pk = pkEntity.getPK();
        if (pk != null) {
            List nomatch = new ArrayList();
            for (Attribute a : (Collection<Attribute>)pk.getElementsCollection()) {
                Attribute pkattr = a;
                // for composite PK, what is the best match
                Attribute attr = source.findBestMatchForFKattr(pkattr, nomatch);
                if (attr == null) {
                    return;
                }
                nomatch.add(attr);
            }
            ContainedObject[] pkattrs = pk.getElements();
            if (nomatch.size() == pkattrs.length) {
                fkSort.clear();
                // Pairs by index, so the i-th matched attribute is linked to the i-th key element
                // through its referred-attribute id before conversion.
                for (int i = 0; i < pkattrs.length; i++) {
                    Attribute pkattr = (Attribute)pkattrs[i];
                    Attribute attr = (Attribute)nomatch.get(i);
                    attr.setReferedAttribute(pkattr.getObjectID());
                    replacePlaneWithFKAttribute(attr, endPoint);
                }
            }
        }
    }

    /**
     * Replace REF attribute with FK attribute.
     * 
     * @param attribute
     *            {@link oracle.dbtools.crest.model.design.logical.Attribute}
     *            should be reused.
     * @param endPoint
     *            target {@link oracle.dbtools.crest.model.design.logical.Relation.Connection}
     *            .
     */
    private void replaceRefWithFKAttribute(Attribute attribute, Relation.Connection endPoint) {
        Entity target = endPoint.getOtherEntity();
        Attribute targetAttribute = null;
        String referedAttrId = attribute.getReferedAttribute();
        if (referedAttrId == null && target.isBST()) {
            Attribute targetPK = (Attribute)target.getOidElement();
            if (targetPK != null) {
                referedAttrId = targetPK.getObjectID();
                targetAttribute = targetPK;
            }
        } else if (referedAttrId != null && target.isBST()) {
            Attribute targetPK = (Attribute)target.getOidElement();
            if (targetPK != null) {
                referedAttrId = targetPK.getObjectID();
                targetAttribute = targetPK;
            }
        }
        attribute.setTemporaryWriteable(true);
        if (referedAttrId != null) {
            attribute.setReferedAttribute(referedAttrId);
        }
        if (targetAttribute != null) {
            attribute.setDelegate(targetAttribute);
        }

        attribute.setConnection(endPoint);
        attribute.setScopeId(target.getObjectID());
        attribute.setTemporaryWriteable(false);
    }

    /**
     * Replace plain attribute with FK attribute.
     * 
     * @param attribute
     *            {@link oracle.dbtools.crest.model.design.logical.Attribute}
     *            should be reused.
     * @param endPoint
     *            target {@link oracle.dbtools.crest.model.design.logical.Relation.Connection}
     *            .
     */
    private void replacePlaneWithFKAttribute(Attribute attribute, Relation.Connection endPoint) {
        Entity target = endPoint.getOtherEntity();
        Attribute targetAttribute = null;
        String referedAttrId = attribute.getReferedAttribute();
        if (referedAttrId == null && target.isBST()) {
            Attribute targetPK = (Attribute)target.getOidElement();
            if (targetPK != null) {
                referedAttrId = targetPK.getObjectID();
                targetAttribute = targetPK;
            }
        }
        if (referedAttrId != null) {
            DesignObject referedAttr = attribute.getDesign().getDesignObject(referedAttrId);
            if (referedAttr instanceof Attribute) {
                targetAttribute = (Attribute)referedAttr;
            }
        }
        attribute.setTemporaryWriteable(true);
        if (referedAttrId != null) {
            attribute.setReferedAttribute(referedAttrId);
        }
        if (targetAttribute != null) {
            attribute.setDelegate(targetAttribute);
        }
        attribute.setConnection(endPoint);
        attribute.setTemporaryWriteable(false);
    }

    /**
     * Returns null unless the supplier is a structured type with an OID element. Otherwise it
     * returns a REF attribute generated by this relation, typed with stype and with use code 3.
     */
    private Attribute createRefToStructuredType(StructuredType stype, Relation.Connection endPoint) {
        Entity src = endPoint.getEntity();
        Entity target = endPoint.getOtherEntity();

        Attribute targetPK = (Attribute)target.getOidElement();
        if (targetPK != null && target.isBST()) {
            String cid = (String)src.getReferIDMap().get(targetPK.getObjectID());
            Attribute pk = targetPK;
            Attribute delagate = targetPK;
            Attribute attr = createAttribute(src.getDesignPart(), endPoint, pk, pk.getDesign(), cid, delagate);

            attr.setTemporaryWriteable(true);
            attr.setScopeId(target.getObjectID());
            attr.setGeneratorID(endPoint.getRelation().getObjectID());
            attr.setUse((short) 3);
            attr.setStructuredType(stype);
            attr.setReference(true);
            if (targetPK != null && target.isBST()) {
                // The referred attribute is recorded only when stype is a parent of the supplier's
                // own structured type.
                if (stype.isParentOf(target.getBasedOnStructuredType())) {
                    attr.setReferedAttribute(targetPK.getObjectID());
                }
            }
            // name starts with a lower case character
            attr.setName(stype.getName().substring(0, 1).toLowerCase() + stype.getName().substring(1));
            attr.setTemporaryWriteable(false);
            return attr;
        }
        return null;
    }

    /**
     * Builds an FK attribute that copies delegate and refers to it by object id. The scope and
     * subtype substitution are taken from delegate.
     */
    private Attribute createAttribute(Relation.Connection endPoint, Attribute delegate) {
        Entity src = endPoint.getEntity();
        Entity target = endPoint.getOtherEntity();
        String cid = (String)src.getReferIDMap().get(delegate.getObjectID());
        Attribute delagate = delegate;
        Attribute attr = createAttribute(src.getDesignPart(), endPoint, delegate, delegate.getDesign(), cid, delagate);
        attr.setTemporaryWriteable(true);
        attr.setScopeId(delegate.getScopeId());
        attr.setAllowSubtypeSubstitution(delegate.isAllowSubtypeSubstitution());
        attr.setReferedAttribute(delegate.getObjectID());
        Settings settings = getDesign().getAppView().getSettings();
        Settings applicationsettings = this.getDesign().getDLSettings();
        // With FK-name synchronisation off, the name comes from the design's naming-standard rule
        // applied to the supplier entity and key attribute. With it on, the key attribute's name
        // is copied as is.
        if (!settings.isKeepFKNamesSynchronized()) {
            attr.setName(ApplyAttributesNamingStandards.createRelationAttributeName(target, delegate,
                  applicationsettings.getNamingStandardRule()));
        } else {
            attr.setName(delegate.getName());
        }
        attr.setTemporaryWriteable(false);
        return attr;
    }

    /**
     * Create FK attribute.
     * 
     * @param part
     *            {@link oracle.dbtools.crest.model.design.logical.Attribute} is
     *            added to part.
     * @param endPoint
     *            target {@link oracle.dbtools.crest.model.design.logical.Relation.Connection}
     *            .
     * @param pk
     *            {@link oracle.dbtools.crest.model.design.logical.Attribute}
     *            from PK.
     * @param design
     *            {@link oracle.dbtools.crest.model.design.Design}.
     * @param foreignKeyID
     *            id to store FK.
     * @param delegate
     *            delegate {@link oracle.dbtools.crest.model.design.logical.Attribute}
     *            should be same as pk.
     * @return new FK {@link oracle.dbtools.crest.model.design.logical.Attribute}
     *         .
     */
    private Attribute createAttribute(DesignPart part, Relation.Connection endPoint, Attribute pk, Design design,
          String foreignKeyID, Attribute delegate) {
        // The new attribute takes its type, domain, parameters and comment from pk, is added to
        // the holding entity and the logical attribute set, and is registered in this side's FK
        // list. A failed add to the attribute set is only logged.
        Attribute fkAtt = new Attribute(part);

        fkAtt.setContainer(endPoint.getEntity());
        fkAtt.setTemporaryWriteable(true);
        fkAtt.setConnectionIfNull(endPoint);
        fkAtt.setDesign(design);
        fkAtt.setDelegate(delegate);
        fkAtt.setComment(pk.getComment());
        fkAtt.setUse(pk.getUse());
        fkAtt.setStructuredType(pk.getStructuredType());
        fkAtt.setStructAttributeID(pk.getStructAttributeID());
        fkAtt.setRestrictedTypeSubstitution(pk.isRestrictedTypeSubstitution());
        fkAtt.setScopeId(pk.getScopeId());
        fkAtt.setAllowSubtypeSubstitution(pk.isAllowSubtypeSubstitution());
        fkAtt.setDomain(pk.getDomain());
        fkAtt.setLogicalDatatype(pk.getLogicalDatatype());
        fkAtt.copyParametersFrom(pk);
        fkAtt.setDistinctType(pk.getDistinctType());
        endPoint.getEntity().add(fkAtt);
        if (!design.getLogicalDesign().getAttributeSet().add(fkAtt)) {
            LOGGER.error("FKAttributeManager: can not add FKAttribute to AttributeSet. FKAttributeManager.createAttribute");
        }
        relation.getDesign().getLogicalDesign().getAttributeSet().add(fkAtt);

        List fkSet = getFKSetFor(endPoint);
        fkSet.add(fkAtt);
        // The generator id ties the attribute to this relation, which is how
        // getAllElementsListGeneratedBy finds it on later rebuilds.
        fkAtt.setGeneratorID(relation.getObjectID());
        fkAtt.setTemporaryWriteable(false);

        return fkAtt;
    }

    private List getFKSetFor(Relation.Connection endPoint) {
        // A source connection maps to sourceAttributes and any other connection to
        // targetAttributes.
        return (endPoint.isSource()) ? sourceAttributes : targetAttributes;
    }

    /**
     * Replace plain attributes with new one.
     * 
     * @param endPoint
     * @param list
     */
    public List replacePlainWithFKAttributes(Relation.Connection endPoint, List list) {
        Attribute[] plain = (Attribute[])list.toArray(ATTRIBUTE_ARRAY_PROTOTYPE);
        List all = new ArrayList();
        fkSort.clear();
        for (int i = 0; i < plain.length; i++) {
            Attribute attribute = plain[i];
            if (!attribute.isFKAttribute()) {
                Entity target = endPoint.getOtherEntity();
                Attribute targetAttribute = null;
                String referedAttrId = attribute.getReferedAttribute();
                if (referedAttrId == null && target.isBST()) {
                    Attribute targetPK = (Attribute)target.getOidElement();
                    if (targetPK != null) {
                        referedAttrId = targetPK.getObjectID();
                        targetAttribute = targetPK;
                    }
                }
                attribute.setTemporaryWriteable(true);
                if (referedAttrId != null) {
                    attribute.setReferedAttribute(referedAttrId);
                    DesignObject referedAttr = attribute.getDesign().getDesignObject(referedAttrId);
                    if (referedAttr instanceof Attribute) {
                        targetAttribute = (Attribute)referedAttr;
                    }
                }
                // if it has a delegate attribute use it instead of a new attribute
                if (targetAttribute != attribute && targetAttribute != null) {
                    attribute.setDelegate(targetAttribute);
                } else if (targetAttribute != null && targetAttribute == attribute) {
                    attribute.setReferedAttribute(null);
                    attribute.getEngColumn(getDesign().getRelationalDesign());
                    attribute.setGeneratorID("");
                    attribute = createAttribute(endPoint, targetAttribute);
                    list.add(i, attribute);
                }

                attribute.setConnection(endPoint);
                attribute.setTemporaryWriteable(false);
            }
            all.add(attribute);
        }
        return all;
    }

    /**
     * Returns FK attributes for source or target endpoint.
     * 
     * @param endPoint
     * @return FK attributes.
     */
    public Attribute[] getFKAttributes(int endPoint) {
        Collection col = null;
        if (endPoint == 0) {
            col = sourceAttributes;
        } else if (endPoint == 1) {
            col = targetAttributes;
        } else {
            throw new IllegalArgumentException("endPoint marker is not Relation.SOURCE or Relation.TARGET, was: "
                  + endPoint);
        }
        return (Attribute[])col.toArray(ATTRIBUTE_ARRAY_PROTOTYPE);
    }

    /**
     * True as soon as one FK attribute on the given side is part of a primary key; an empty side
     * gives false.
     */
    public boolean hasFKAttributesInPK(int endPoint) {
        Attribute[] atts = getFKAttributes(endPoint);
        for (int i = 0; i < atts.length; i++) {
            if (atts[i].isPKElement()) {
                return true;
            }
        }
        return false;
    }

    public boolean isPrimaryForeignKey(int endPoint) {
        return hasFKAttributesInPK(endPoint);
    }

    /**
     * The HashSet keeps an attribute that appears on both sides from being processed twice.
     * Attributes whose key-holding container is missing or a structured type are only disconnected
     * from the relation; all others are removed.
     */
    protected void removeAllFKAttributes() {
        Set all = new HashSet();
        all.addAll(sourceAttributes);
        all.addAll(targetAttributes);
        Attribute[] dellAtt = (Attribute[])all.toArray(new Attribute[0]);
        for (int i = 0; i < dellAtt.length; i++) {
            if (dellAtt[i].getContainerWithKeyObject() == null || dellAtt[i].getContainerWithKeyObject().isBST()) {
                dellAtt[i].setConnection(null);
            } else {
                dellAtt[i].remove();
            }
        }

    }

}
