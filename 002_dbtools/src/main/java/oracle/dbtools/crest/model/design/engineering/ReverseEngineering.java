/*
 * Copies a relational design into the logical design of the same Design: tables become entities,
 * columns attributes, primary keys and unique constraints candidate keys, foreign keys relations,
 * and views entity views; arcs, type substitutions, subviews and view SQL names follow. execute
 * runs a fixed sequence of process steps, and each step looks up the relational object's mappings
 * in xmap for the logical design part. With no mapping, a new logical object is created and
 * mapped. For each mapping marked for reverse engineering, the comparator stored in comparatorsMap
 * under the concatenated object IDs copies the chosen properties. Later steps rely on objects made
 * by earlier ones, so the order of calls in execute matters.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.FKAttributeManager;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVEntityView;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Engineers the relational model into the logical model.
 *
 */
public class ReverseEngineering extends AbstractEngineering {

    /**
     * Read from the design at the start of every execute. When true, the copy methods for newly
     * created objects copy every property. When false, they copy only the properties marked
     * selected in the design's per-type property lists.
     */
    private boolean notForNewObjects = false;
    /**
     * Scratch value that each copyPropertiesFrom... method sets just before its checkIfSelected
     * calls. It is overwritten by the next such method, so it carries no meaning between calls.
     */
    private String  typeName         = "";
    /**
     * Property holder list paired with typeName. It is replaced by the design's list for the
     * current object type at the start of each new-object copy and then passed to checkIfSelected.
     */
    private java.util.List properties = new ArrayList();

    /**
     * Enable logging for this class
     */
    private static final Logger LOGGER =  new Logger(ReverseEngineering.class);

    /**
     * Foreign key associations of the relational design, collected once per execute and walked in
     * order by processForeignKeys.
     */
    private java.util.List fkeys = new ArrayList();
    
    
    /**
     * The design passed here is kept by the superclass and used through the inherited design field
     * by every step below.
     */
    public ReverseEngineering(Design design) {
        super(design);
    }

    /**
     * comparatorsMap holds property comparators keyed by source object ID followed by target
     * object ID; steps that update existing mappings look them up there. Only a RuntimeException
     * is caught, and the finally block restores primary key propagation and unlocks the logical
     * undo manager whatever happens.
     */
    public void execute(Map comparatorsMap) {
        this.comparatorsMap = comparatorsMap;

        // The inherited option flag is reset for each run so that a choice from an earlier run
        // does not carry over.
        useSameOptionForAll = false;

        // Primary key change propagation stays off while keys and relations are built in bulk. It
        // is switched back on in the outer finally block.
        design.setPropagatePKChahges(false);
        // The logical main view's undo manager stays locked for the whole run. The outer finally
        // block unlocks it, so an exception in any step cannot leave it locked.
        design.getLogicalDesign().getMainView().getUndoManager().setLocked(true);

        // Every mapping lookup and the arc check use this logical design part ID to pick only
        // mappings into the logical model.
        targetDesPartID = design.getLogicalDesign().getObjectID();

        try {
            // The extended mapping map of the relational design links relational objects to their
            // logical counterparts; every step reads and writes mappings through it.
            xmap = design.getRelationalDesign().getRMExtendedMap();

            // The list is cleared because the same instance can be executed again; otherwise
            // associations from an earlier run would be processed twice.
            fkeys.clear();

            notForNewObjects = design.getNotForNewObjects();

            //disable auto_route
            if (!design.getRelationalDesign().getMainView().isAutoRoute()) {
                // Auto-routing in the logical view follows the relational one only in one
                // direction: it is turned off when the relational view has it off and is never
                // turned on here. updateSettings applies the change to the workspace.
                design.getLogicalDesign().getMainView().setAutoRoute(false);
                design.getLogicalDesign().getMainView().getWorkSpace().updateSettings();
            }

            // The full set of FK associations is copied before any table is processed, so
            // processForeignKeys sees every association, including ones on tables skipped as
            // entities.
            design.getRelationalDesign().getFKIndexAssociationSet().addAllElementsTo(fkeys);

            try {
                // Attribute synchronisation for FK attributes is switched off through this static
                // flag while entities, attributes and relations are built. The inner finally block
                // switches it back on even if a step throws, and only then re-synchronises every
                // relation.
                FKAttributeManager.CAN_SYNCHRONIZE = false;
                processTables();
                processForeignKeys();
            } finally {
                FKAttributeManager.CAN_SYNCHRONIZE = true;
                try {
                    Iterator it = design.getLogicalDesign().getRelationSet().iterator();
                    while (it.hasNext()) {
                        Relation rel = (Relation)it.next();

                        // Each relation rebuilds its FK attributes now that all entities,
                        // attributes and relations exist and synchronisation is allowed again.
                        rel.getFKAttributeManager().reSync();
                    }
                } catch (Exception e) {
                    // One exception thrown while re-synchronising ends the loop for the relations
                    // that remain, but it does not stop the later steps of execute.
                    e.printStackTrace();
                }
            }

            for (Iterator cit = design.getLogicalDesign().getGlobalCandidateKeySet().iterator(); cit.hasNext();) {
                CandidateKey ck = (CandidateKey)cit.next();

                // Candidate keys refresh their contained objects after the FK attributes have been
                // settled, so keys built before the relations existed pick up the final
                // attributes.
                ck.updateContainedObjects();
            }

            // Scope IDs can only be resolved here, after every table has its engineered entity and
            // every FK has been handled.
            setColumnsScopeId();

            // Entity views are built after tables so that their used containers and order-by
            // columns can be resolved to the engineered entities and attributes.
            processTableViews();

            //type substitutions
            processTypeSubstitutions();

            // Subviews are filled last among the diagram steps because they create view synonyms
            // of entities, entity views and relations, which must already exist.
            engineerAllSubviews(design);

            //reset edge properties for all relation views
            resetRelationTopViews();

            // Arcs need the engineered relations of their foreign keys, so they come after
            // processFK.
            processArcs();

            // SQL names are rebuilt last because they refer to entities, attributes and entity
            // views produced by all the earlier steps.
            processSQLNames();

            if (design.getLogicalDesign().getMainView().isAutoRoute()) {
                // With auto-routing still on, the workspace settings are applied once more so the
                // new diagram content is routed.
                design.getLogicalDesign().getMainView().getWorkSpace().updateSettings();
            }

        } catch (RuntimeException e) {
                        // A failing step ends the run at that point; objects already created stay
                        // in the logical design.
                        LOGGER.error("ReverseEngineering.execute()", e);
            e.printStackTrace();
        } finally {
            design.setPropagatePKChahges(true);
            design.getLogicalDesign().getMainView().getUndoManager().setLocked(false);
        }
    }

    /**
     * Walks every table of the relational design and engineers each one that is not an MtoN join
     * candidate into an entity.
     */
    private void processTables() {
        for (Iterator it = design.getRelationalDesign().getTableSet().iterator(); it.hasNext();) {
            Table table = (Table)it.next();

            if (!table.isMtoNjoinCandidate()) {
                processTable(table);
            }
        }
    }

    /**
     * Creates or updates the entity for one table. With no mapping into the logical part, a new
     * entity is created, mapped and filled only when the table should be engineered. Otherwise
     * each reverse-engineer mapping to an Entity is updated through its comparator. In both cases
     * columns and indexes are then processed against the entity and the table-level mapping.
     */
    private void processTable(Table table) {
        if (!table.isMtoNjoinCandidate()) {
            //if there is a relation generated by table, remove relation
            Relation relationGenByTable = (Relation)table.getDesign().getLogicalDesign().getRelationSet().getObjectGeneratedBy(table);
            if (relationGenByTable != null) {
                relationGenByTable.remove();
            }

            Entity entity = null;
            XtdMapping mapping = null;

            // Mappings of this table into the logical design part only; an empty list means the
            // table has never been engineered there.
            java.util.List mappings = xmap.getMappingsForDesignPart(table, targetDesPartID);
            if (mappings.size() == 0) {
                // A table without a mapping that should not be engineered gets no entity, and its
                // columns and indexes are skipped too.
                if (table.shouldBeEngineered()) {
                    String s1 = getDesign().transformNameFromRelationalToLogical(table);
                    entity = design.getLogicalDesign().createEntity(s1);
                    // The table-to-entity mapping is created before the columns are processed,
                    // because processColumns and processIndexes remove each engineered column and
                    // index ID from this mapping's lists.
                    mapping = xmap.createMapping(entity, table);
                    mapping.initializeContained();

                    copyPropertiesFromTableToEntity(table, entity);

                    if (design.isEngineerCoordinates()) {
                        // Diagram coordinates are copied from the table only when the design asks
                        // for coordinates to be engineered.
                        setGraphicalPropertiesOnNewObject(table, entity);
                    }

                    //preserve identifier for table - entity mapping
                    XtdMapping m = table.getDeletedMapping();
                    // When the table keeps a deleted mapping, the deleted mappings are repointed
                    // to the new entity's object ID and design part, and the old mapping is
                    // removed from the map.
                    if (m != null) {
                        table.updateDeletedMappings(m.getDeletedID(), entity.getObjectID(), entity.getDesignPartId());
                        xmap.removeMapping(m);
                    }

                    // A table based on a structured type maps its columns onto attributes that the
                    // entity already has; any other table gets new attributes created from its
                    // columns.
                    if (table.getBasedOnStructuredType() == null) {
                        processColumns(table, entity, mapping);
                    } else {
                        processColumnsBST(table, entity, mapping);
                    }
                    processIndexes(table, entity, mapping);
                }
            }
            else {
                // A table may be mapped to several logical objects. Each mapping flagged for
                // reverse engineering whose mapped object is an Entity is updated; other mapped
                // objects are ignored.
                Iterator itm = mappings.iterator();
                while (itm.hasNext()) {
                    mapping = (XtdMapping)itm.next();
                    if (mapping.isRevEngineer()) {
                        DesignObject obj = mapping.getObjectMappedTo(table);

                        if (obj != null && obj instanceof Entity) {
                            entity = (Entity)obj;
                            // The comparator key is the table ID followed by the entity ID; for
                            // example table ID "T1" and entity ID "E7" give the key "T1E7". With
                            // no comparator, no table-level properties are copied.
                            EngPropertiesComparator comparator = (EngPropertiesComparator)comparatorsMap.get(table.getObjectID() + entity.getObjectID());

                            if (comparator != null) {
                                comparator.copySelectedProperties();
                            }

                            if (design.isEngineerCoordinates()) {
                                setGraphicalPropertiesOnNewObject(table, entity);
                            }
                            if (table.getBasedOnStructuredType() == null) {
                                processColumns(table, entity, mapping);
                            } else {
                                processColumnsBST(table, entity, mapping);
                            }
                            processIndexes(table, entity, mapping);

                        }
                    }
                }

            }
        }
    }

    /**
     * Walks every table that is not an MtoN join candidate and passes it to processTable, the same
     * path that processTables takes.
     */
    private void processIndexes() {
        for (Iterator it = design.getRelationalDesign().getTableSet().iterator(); it.hasNext();) {
            Table table = (Table)it.next();

            if (!table.isMtoNjoinCandidate()) {
                processTable(table);
            }
        }
    }

    /**
     * Handles only tables that already have mappings: it removes a relation generated by the
     * table, then runs processIndexes against each Entity reached through a reverse-engineer
     * mapping. No entity is created here.
     */
    private void processTableIndexes(Table table) {
        if (!table.isMtoNjoinCandidate()) {
            //if there is a relation generated by table, remove relation
            Relation relationGenByTable = (Relation)table.getDesign().getLogicalDesign().getRelationSet().getObjectGeneratedBy(table);
            if (relationGenByTable != null) {
                relationGenByTable.remove();
            }

            XtdMapping mapping = null;

            java.util.List mappings = xmap.getMappingsForDesignPart(table, targetDesPartID);
            Iterator itm = mappings.iterator();
            while (itm.hasNext()) {
                mapping = (XtdMapping)itm.next();
                if (mapping.isRevEngineer()) {
                    DesignObject obj = mapping.getObjectMappedTo(table);

                    if (obj != null && obj instanceof Entity) {
                        processIndexes(table, (Entity)obj, mapping);
                    }
                }
            }
        }
    }

    /**
     * Only tables that are not MtoN join candidates and for which isBST is true have their type
     * substitution engineered.
     */
    private void processTypeSubstitutions() {
        for (Iterator it = design.getRelationalDesign().getTableSet().iterator(); it.hasNext();) {
            Table table = (Table)it.next();

            if (!table.isMtoNjoinCandidate() && table.isBST()) {
                processTableTypeSubstitution(table);
            }
        }
    }

    /**
     * Keeps the entity's type substitution in line with the table's, for entities reached through
     * existing reverse-engineer mappings only. When the comparator's type substitution property is
     * selected, the logical substitution is re-parented, created or removed. When it is not
     * selected, only connection points are refreshed.
     */
    private void processTableTypeSubstitution(Table table) {
        if (!table.isMtoNjoinCandidate()) {
            Entity entity = null;

            java.util.List mappings = xmap.getMappingsForDesignPart(table, targetDesPartID);
            if (mappings.size() > 0) {
                Iterator itm = mappings.iterator();
                while (itm.hasNext()) {
                    XtdMapping mapping = (XtdMapping)itm.next();
                    if (mapping.isRevEngineer()) {
                        DesignObject obj = mapping.getObjectMappedTo(table);

                        if (obj != null && obj instanceof Entity) {
                            entity = (Entity)obj;
                            EngPropertiesComparator comparator = (EngPropertiesComparator)comparatorsMap.get(table.getObjectID() + entity.getObjectID());

                            // Second lookup keyed by the table ID alone, used when no comparator
                            // exists for the table and entity pair.
                            if (comparator == null) {
                                //check standalone entity  mapping
                                comparator = (EngPropertiesComparator)comparatorsMap.get(table.getObjectID());
                            }

                            if (comparator != null) {
                                EngPropertyHolder propertyHolder =
                                    comparator.getPropertyHolderByName(EngPropertiesComparator.ENT_TABLE_TYPE_SUBSTITUTION);

                                // A selected type substitution property means the substitution
                                // structure itself is brought in line with the table's; any other
                                // outcome only copies routing points.
                                if (propertyHolder != null && propertyHolder.isSelected()) {
                                    //create new TypeSubstitution or copy Connection points
                                    DesignPartView logicalDesignPart = getDesign().getLogicalDesign().getMainView();
                                    DesignPartView relationalDesignPart = getDesign().getRelationalDesign().getMainView();

                                    // The table takes part in a type substitution, so the entity
                                    // must have one pointing to the engineered entity of the
                                    // table's parent.
                                    if (table.getTypeSubstitution() != null) {
                                        TVTypeSubstitution tvsRelSub = (TVTypeSubstitution)table.getTypeSubstitution().getViewFor(relationalDesignPart);

                                        //check if parent is engineered
                                        Table asParentTable = (Table)table.getTypeSubstitution().getParentContainerObject();
                                        Entity parentEntity = null;

                                        // The entity already has a substitution: its parent is
                                        // moved to the parent table's engineered entity, and
                                        // routing points are copied when coordinates are
                                        // engineered and auto-routing is off.
                                        if (entity.getTypeSubstitution() != null) {
                                            parentEntity = (Entity)entity.getTypeSubstitution().getParentContainerObject();

                                            //update parent if Table has engineered parent
                                            Entity engParentEntity = asParentTable.getEngEntity();

                                            if (engParentEntity != null) {
                                                entity.getTypeSubstitution().setParentCV((ContainerView)engParentEntity.getFirstViewForDPV(logicalDesignPart));

                                                //copy routing points
                                                TVTypeSubstitution resubForEntity = (TVTypeSubstitution)entity.getTypeSubstitution().getViewFor(logicalDesignPart);

                                                if (design.isEngineerCoordinates() && !design.getLogicalDesign().getMainView().isAutoRoute()) {
                                                    // The static loading flag is raised only around the
                                                    // point copy and lowered right after it.
                                                    ApplicationView.loading = true;

                                                    copyConnectionPoints(tvsRelSub, resubForEntity);

                                                    ApplicationView.loading = false;
                                                }
                                            }
                                        } else {
                                            // The entity has no substitution yet, so one is
                                            // created only when the parent table has an engineered
                                            // entity; otherwise nothing is created.
                                            Entity engParEntity = asParentTable.getEngEntity();

                                            if (engParEntity != null) { //create relationship between parent and child in logical design
                                                ApplicationView.loading = true;

                                                TypeSubstitution ts = getDesign().getLogicalDesign().createTypeSubstitution();

                                                ContainerView childCV = (ContainerView)entity.getFirstViewForDPV(logicalDesignPart);
                                                ContainerView parCV = (ContainerView)engParEntity.getFirstViewForDPV(logicalDesignPart);

                                                ts.setChildCV(childCV);
                                                ts.setParentCV(parCV);

                                                // The new substitution is added to all design part
                                                // views before its view in the logical main view is
                                                // fetched for the routing copy.
                                                ts.addToAllDPVs();

                                                //copy routing points
                                                TVTypeSubstitution resubForEntity = (TVTypeSubstitution)entity.getTypeSubstitution().getViewFor(logicalDesignPart);

                                                if (design.isEngineerCoordinates() && !design.getLogicalDesign().getMainView().isAutoRoute()) {
                                                    copyConnectionPoints(tvsRelSub, resubForEntity);
                                                }

                                                // In this branch the loading flag is held for the
                                                // whole creation, not just the point copy.
                                                ApplicationView.loading = false;
                                            }
                                        }
                                    } else {
                                        // The table no longer takes part in a type substitution,
                                        // so any substitution on the entity is removed.
                                        if (entity != null && entity.getTypeSubstitution() != null) {
                                            entity.getTypeSubstitution().remove();
                                        }
                                    }

                                } else {
                                    //update connection points only
                                    if (design.isEngineerCoordinates() && entity.getTypeSubstitution() != null &&
                                        table.getTypeSubstitution() != null) {
                                        // Routing points are copied only when both sides have a
                                        // substitution, both views exist, coordinates are
                                        // engineered and logical auto-routing is off.
                                        DesignPartView logicalDesignPart = getDesign().getLogicalDesign().getMainView();
                                        DesignPartView relationalDesignPart = getDesign().getRelationalDesign().getMainView();

                                        TVTypeSubstitution resubForEntity = (TVTypeSubstitution)entity.getTypeSubstitution().getViewFor(logicalDesignPart);


                                        TVTypeSubstitution tvsRelSub = (TVTypeSubstitution)table.getTypeSubstitution().getViewFor(relationalDesignPart);

                                        if (resubForEntity != null && tvsRelSub != null &&
                                            !design.getLogicalDesign().getMainView().isAutoRoute()) {
                                            copyConnectionPoints(tvsRelSub, resubForEntity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills a newly created entity from its table. The generator ID and structured type are always
     * copied; the volume, growth, form, type, scope, comment, notes and short-name properties are
     * copied all together when notForNewObjects is set, and otherwise one by one as selected in
     * the entity-table property list.
     */
    private void copyPropertiesFromTableToEntity(Table table, Entity entity) {

        entity.setGeneratorID(table.getObjectID());
        entity.setBasedOnStructuredType(table.getBasedOnStructuredType());

        if (!notForNewObjects) {
            // Sets the shared type name and property list that the checkIfSelected calls below
            // read.
            typeName  = design.ENTITY_TABLE;
            properties = design.getEntTablePropertyList();

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.MIN_VOLUMES)) {
                entity.setMinVolumes(table.getMinVolumes());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.EXPECTED_VOLUMES)) {
                entity.setExpectedVolumes(table.getExpectedVolumes());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.MAX_VOLUMES)) {
                entity.setMaxVolumes(table.getMaxVolumes());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.GROWTH_PERCENT)) {
                entity.setGrowthPercent(table.getGrowthPercent());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.GROWTH_TYPE)) {
                entity.setGrowthType(table.getGrowthType());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.NORMAL_FORM)) {
                entity.setNormalForm(table.getNormalForm());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.ADEQUATELY_NORMALIZED)) {
                entity.setAdequatelyNormalized(table.getAdequatelyNormalized());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.TABLE_TYPE)) {
                entity.setTypeID(table.getTypeID());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.TEMP_TABLE_SCOPE)) {
                entity.setScope(table.getScope());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT)) {
                entity.setComment(table.getComment());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                entity.setCommentInRDBMS(table.getCommentInRDBMS());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES)) {
                entity.setNotes(table.getNotes());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.SHORT_NAME_ABBR)) {
                // The table's abbreviation becomes the entity's short name.
                entity.setShortName(table.getAbbreviation());
            }
        } else {
            // With notForNewObjects set, the selections are ignored and every property in this
            // group is copied.
            entity.setMinVolumes(table.getMinVolumes());
            entity.setExpectedVolumes(table.getExpectedVolumes());
            entity.setMaxVolumes(table.getMaxVolumes());
            entity.setGrowthPercent(table.getGrowthPercent());
            entity.setGrowthType(table.getGrowthType());
            entity.setNormalForm(table.getNormalForm());
            entity.setAdequatelyNormalized(table.getAdequatelyNormalized());
            entity.setTypeID(table.getTypeID());
            entity.setScope(table.getScope());
            entity.setComment(table.getComment());
            entity.setCommentInRDBMS(table.getCommentInRDBMS());
            entity.setNotes(table.getNotes());
            entity.setShortName(table.getAbbreviation());
        }
    }


    /**
     * For an FK column whose delegate column belongs to a table with an engineered entity, the
     * entity's attribute that already refers to the delegate's engineered attribute is returned
     * when one exists. Otherwise a new attribute named _name is created and, when a delegate
     * attribute was found, set to refer to it. _table and _mapping are not read.
     */
    private Attribute getOrCreateAttribue(Table _table, Entity _entity, XtdMapping _mapping, Column _column, String _name) {
        Attribute attribute = null;
        Attribute delegate = null;

        if (_column.isFKColumn()) {
            Column col = (Column)_column.getDelegate();

            if (col != null) {
                // The delegate column's owning table supplies the entity whose attribute is the
                // reference target.
                Entity entLoadedFrom = ((Table)col.getContainerWithKeyObject()).getEngEntity();
                if (entLoadedFrom != null) {
                    delegate = (Attribute)col.getEngAttribute(entLoadedFrom);
                    if (delegate != null) {
                        attribute = _entity.getAttributeReferingDelegate(delegate.getObjectID());
                        if (attribute != null) {
                            // Returning early here stops a second attribute from being created for
                            // the same referenced attribute.
                            return attribute;
                        }
                    }
                }
            }
        }

        attribute = _entity.createAttribute(_name);

        if (delegate != null && attribute != null) {
            attribute.setReferedAttribute(delegate.getObjectID());
        }

        return attribute;
    }

    /**
     * Makes or updates an attribute for each column of the table. Columns with no mapping to this
     * entity get a new attribute, a mapping and copied properties, provided they should be
     * engineered under the table mapping. Mapped columns are updated through comparators keyed by
     * column ID followed by attribute ID. A null entity skips everything.
     */
    private void processColumns(Table table, Entity entity, XtdMapping mapping) {
        if (entity != null) {
            ContainedObject[] cols = table.getElements();

            for (int i = 0; i < cols.length; i++) {
                Column column = (Column)cols[i];
                Attribute attribute = null;
                // Mappings of this column to this particular entity; a column can map to
                // attributes of several entities.
                java.util.List mappings = column.getMappingsFor(entity);

                if (mappings.size() == 0) {
                    // A column is created as an attribute unless it is an FK column whose
                    // association has been engineered as an inheritance relation. The null checks
                    // are evaluated left to right, so getEngInheritanceRelation is only called
                    // when the association exists.
                    if (!column.isFKColumn() || column.getFKIndexAssociation() == null ||
                        column.getFKIndexAssociation().getEngInheritanceRelation() == null) {
                        if (column.shouldBeEngineered(mapping)){
                            attribute = entity.createAttribute(getDesign().transformNameFromRelationalToLogical(column));
                            xmap.createMapping(attribute, column);
                            // Removing the column ID from the table mapping's column list records
                            // that this column is now mapped on its own.
                            mapping.getColumns().remove(column.getObjectID());

                            copyPropertiesFromColumnToAttribute(column, attribute);

                            //process renamed
                            XtdMapping deletedMapping = column.getDeletedMapping(entity);
                            // A deleted mapping left for a renamed column is removed once the new
                            // attribute mapping exists.
                            if (deletedMapping != null) {
                                xmap.removeMapping(deletedMapping);
                            }
                        }
                    }
                } else {
                    Iterator itm = mappings.iterator();
                    while (itm.hasNext()) {
                        XtdMapping attrMapping = (XtdMapping)itm.next();

                        if (attrMapping.isRevEngineer()) {
                            EngPropertiesComparator aComparator = null;
                            // The attribute is found from the column side of the mapping; a null
                            // result means no comparator is looked up.
                            attribute = (Attribute)attrMapping.getObjectMappedTo(column);
                            if (attribute != null) {
                                aComparator = (EngPropertiesComparator)comparatorsMap.get(column.getObjectID() + attribute.getObjectID());
                            }

                            if (aComparator != null) {
                                aComparator.copySelectedProperties();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Variant for tables based on a structured type: no attributes are created. An unmapped column
     * is matched to the entity's oid element when it is the oid column, and otherwise to the
     * element with the column's structured attribute ID. Columns with no match stay unmapped, and
     * columns already mapped are left as they are.
     */
    private void processColumnsBST(Table table, Entity entity, XtdMapping mapping) {
        if (entity != null) {
            ContainedObject[] cols = table.getElements();

            for (int i = 0; i < cols.length; i++) {
                Column column = (Column)cols[i];
                Attribute attribute = null;
                java.util.List mappings = column.getMappingsFor(entity);

                if (mappings.size() == 0) {
                    //search for struct. attribute mapped to column
                    if (column.isOid()) {
                        attribute = (Attribute)entity.getOidElement();
                    } else {
                        attribute = (Attribute)entity.getElementByStructAttributeID(column.getStructAttributeID());
                    }

                    if (attribute != null) {
                        xmap.createMapping(attribute, column);
                        // Matched columns are removed from the table mapping's column list, as in
                        // processColumns.
                        mapping.getColumns().remove(column.getObjectID());
                    }
                }
            }
        }
    }

    /**
     * Copies column properties into a freshly created attribute. Type, domain, uniqueness,
     * nullability, use and parameters are always copied, and the generator ID is set only for
     * non-FK columns. Constraints are copied only when the column does not use domain constraints.
     * The remaining properties depend on notForNewObjects and the attribute-column selections.
     */
    private void copyPropertiesFromColumnToAttribute(Column column, Attribute attribute) {
        if (!column.isFKColumn()) {
            // FK columns get their generator ID later from prepareFKAttributes, which sets it to
            // the relation's object ID.
            attribute.setGeneratorID(column.getObjectID());
        }

        attribute.setDomain(column.getDomain());
        attribute.setUnique(column.isUnique());
        attribute.setNullsAllowed(column.getNullsAllowed());
        attribute.setLogicalDatatype(column.getLogicalDatatype());
        attribute.setStructuredType(column.getStructuredType());
        attribute.setCollectionType(column.getCollectionType());
        attribute.setDistinctType(column.getDistinctType());
        attribute.setAllowSubtypeSubstitution(column.isAllowSubtypeSubstitution());
        attribute.setReference(column.isReference());
        attribute.setUse(column.getUse());

        attribute.copyParametersFrom(column);
        
        attribute.setUseDomainConstraints(column.getUseDomainConstraints());
        // When the column uses its domain's constraints, no check, range or list-of-values
        // constraints are copied, since they come from the domain.
        if (column.getUseDomainConstraints() == false) {
            //check constraints
            EngCOPropertiesComparator.copyCheckConstraint(column, attribute);

            //range constraints
            EngCOPropertiesComparator.copyRangeConstraint(column, attribute);

            //lov  constraints
            EngCOPropertiesComparator.copyLOVConstraint(column, attribute);
        }

        if (!notForNewObjects) {
            // Sets the shared type name and property list for the selection checks in this group.
            typeName  = design.ATTRIBUTE_COLUMN;
            properties = design.getAttrColPropertyList();

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.CHECK_CONSTRAINT_NAME)) {
                attribute.setConstraintName(column.getConstraintName());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.USES_DEFUALT_VALUE)) {
                attribute.setUsesDefaultValue(column.getUsesDefaultValue());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.DEFAULT_VALUE)) {
                attribute.setDefaultValue(column.getDefaultValue());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT)) {
                attribute.setComment(column.getComment());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                attribute.setCommentInRDBMS(column.getCommentInRDBMS());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES)) {
                attribute.setNotes(column.getNotes());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.SOURCE_TYPE)) {
                attribute.setSourceType(column.getSourceType());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.FORMULA_DESC)) {
                // Copying the formula can also change the source type, so this runs after the
                // source type step.
                copyFormulaDesc(column, attribute);
            }
        } else {
            attribute.setConstraintName(column.getConstraintName());
            attribute.setUsesDefaultValue(column.getUsesDefaultValue());
            attribute.setDefaultValue(column.getDefaultValue());
            attribute.setComment(column.getComment());
            attribute.setCommentInRDBMS(column.getCommentInRDBMS());
            attribute.setNotes(column.getNotes());
            attribute.setSourceType(column.getSourceType());
            copyFormulaDesc(column, attribute);
        }
    }

    /**
     * Copies the formula text and then sets the source type to "Derived" when the formula is
     * non-empty, unless the source type is already "Aggregate" in any case. For example, formula
     * "A+B" with source "Aggregate" keeps "Aggregate", while the same formula with a null source
     * gives "Derived". A null or empty formula is copied as is and leaves the source type
     * unchanged.
     */
    private void copyFormulaDesc(Column fromColumn, Attribute toAttribute){
        String formulaDesc = fromColumn.getFormulaDesc();
        toAttribute.setFormulaDesc(formulaDesc);
        //if manually entered Formula exist, set the source property to Derived
        if ( formulaDesc != null && formulaDesc.length() > 0 ){
            String sourceType = toAttribute.getSourceType();
            if ( sourceType == null || !sourceType.equalsIgnoreCase("Aggregate") ){
                toAttribute.setSourceType("Derived");
            }
        }
    }



    //scope for attributes are not imported with FK so we must set scopeID for all columns after FKs resolve
    private void setColumnsScopeId() {
        // Walks every column of every table, not just the tables engineered in this run.
        for (Iterator it = design.getRelationalDesign().getTableSet().iterator(); it.hasNext();) {
            Table table = (Table)it.next();

            ContainedObject[] cols = table.getElements();

            for (int i = 0; i < cols.length; i++) {
                Column column = (Column)cols[i];
                // A scope table without an engineered entity leaves the attribute with no scope.
                Attribute attribute = column.getEngAttribute();

                // Columns without an engineered attribute are skipped. A column with no scope
                // clears the attribute's scope ID.
                if (attribute != null) {
                    if (column.getScope() == null) {
                        attribute.setScopeId(null);
                    } else {
                        // The scope object is cast to Table, and the attribute's scope becomes
                        // that table's engineered entity, or null when the table has none.
                        Entity scopeEntity = ((Table)column.getScope()).getEngEntity();
                        attribute.setScopeId(scopeEntity != null ? scopeEntity.getObjectID() : null);
                    }
                }
            }
        }
    }

    /**
     * Returns true only for a primary key whose every column is an FK column whose association has
     * been engineered as an inheritance relation. For example, a PK on (ID) where ID is an FK
     * engineered as an inheritance relation gives true, while a PK that also contains a plain
     * column gives false. A PK with no columns gives true, since the loop never runs.
     */
    private boolean isResultFromInheritance(Index _idx) {
        if (!_idx.isPK()) {
            return false;
        }

        Iterator it = ((java.util.Collection)_idx.getElementsCollection()).iterator();

        while (it.hasNext()) {
            Column col = (Column)it.next();
            if (!col.isFKColumn()) {
                return false;
            }

            // An FK column is expected to have an association here; the check looks only at
            // whether that association became an inheritance relation.
            if (col.getFKIndexAssociation().getEngInheritanceRelation() == null) {
                return false;

            }
        }


        return true;
    }


    /**
     * Makes or updates candidate keys for the table's primary key and unique constraints. Unmapped
     * keys that should be engineered under the table mapping become new candidate keys, or reuse
     * the entity's oid key. Mapped keys are updated by their comparator, or re-synchronised column
     * by column when there is none.
     */
    private void processIndexes(Table table, Entity entity, XtdMapping mapping) {
        if (entity != null) {
            KeyObject[] keys = table.getKeys();

            for (int i = 0; i < keys.length; i++) {
                Index idx = (Index)keys[i];

                // Only a primary key, or an index whose state equals "Unique Constraint" ignoring
                // case, is engineered; a primary key made only of inheritance FK columns is still
                // taken through the isPK test. Other indexes produce no candidate key.
                if (idx.isPK() || (idx.getIndexState().equalsIgnoreCase("Unique Constraint") &&
                                   !isResultFromInheritance(idx))) {
                    CandidateKey candidate = null;
                    java.util.List mappings = idx.getMappingsFor(entity);

                    if (mappings.size() == 0) {
                        if (idx.shouldBeEngineered(mapping)){
                            //an index for oid reuses the entity's oid key, otherwise a new candidate key is created
                            if (idx.isOidKey()) {
                                // An index on the oid reuses the entity's existing oid key, whose
                                // elements are cleared so that the copy below refills them.
                                candidate = (CandidateKey)entity.getOidKey();
                                if (candidate != null) {
                                    candidate.clearElements();
                                }
                            }

                            if (candidate == null) {
                                // A fresh GUID string serves as the new key's name only until
                                // setName replaces it two steps later. The key is not yet in the
                                // entity's keys; it is added after its properties and attributes
                                // are filled.
                                candidate = entity.createCandidateKeyNoAddToKeys(new oracle.dbtools.crest.util.GUID().toString());
                            }

                            candidate.setName(getDesign().transformNameFromRelationalToLogical(idx));
                            xmap.createMapping(candidate, idx);
                            // The index ID is removed from the table mapping's index list once the
                            // index has its own mapping.
                            mapping.getIndexes().remove(idx.getObjectID());

                            copyPropertiesFromIndexToKey(idx, candidate);

                            // The key is added to the entity only after
                            // copyPropertiesFromIndexToKey has filled its attributes, and it then
                            // becomes the entity's PK when the index is the primary key.
                            entity.add(candidate);
                            if (idx.isPK()) {
                                entity.setPK(candidate);
                            }

                            // A deleted mapping left for a renamed index is removed now that the
                            // new mapping exists.
                            XtdMapping deletedMapping = idx.getDeletedMapping(entity);
                            if (deletedMapping != null) {
                                xmap.removeMapping(deletedMapping);
                            }
                        }
                    } else {
                        Iterator itm = mappings.iterator();
                        while (itm.hasNext()) {
                            XtdMapping attrMapping = (XtdMapping)itm.next();

                            if (attrMapping.isRevEngineer()) {
                                // Each reverse-engineer mapping resolves to a candidate key. A
                                // comparator keyed by index ID followed by key ID copies the
                                // chosen properties; without one, only the key's attributes and
                                // their order are aligned with the index columns.
                                candidate = (CandidateKey)attrMapping.getObjectMappedTo(idx);
                                if (candidate != null) {
                                    EngPropertiesComparator comparator =
                                        (EngPropertiesComparator)comparatorsMap.get(idx.getObjectID() +
                                                                                    candidate.getObjectID());

                                    if (comparator != null) {
                                        comparator.copySelectedProperties();
                                    }
                                    else {
                                        if (   candidate != null) {
                                            synchronizeColumnsFromIndexToKey(idx, candidate);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the generator ID, copies the comment, RDBMS comment and notes according to
     * notForNewObjects and the key-index selections, then adds the attributes mapped from the
     * index columns and marks the key as PK for a primary key index.
     */
    private void copyPropertiesFromIndexToKey(KeyObject _idx, CandidateKey _ck) {
        _ck.setGeneratorID(_idx.getObjectID());

        if (!notForNewObjects) {
            typeName  = design.KEY_INDEX;
            // Sets the shared type name and property list for the selection checks in this group.
            properties = design.getKeyIdxPropertyList();

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                _ck.setCommentInRDBMS(_idx.getCommentInRDBMS());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT)) {
                _ck.setComment(_idx.getComment());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES)) {
                _ck.setNotes(_idx.getNotes());
            }
        } else {
            _ck.setCommentInRDBMS(_idx.getCommentInRDBMS());
            _ck.setComment(_idx.getComment());
            _ck.setNotes(_idx.getNotes());
        }

        ContainedObject[] cols = _idx.getElements();

        for (int i = 0; i < cols.length; i++) {
            ContainedObject column = (ContainedObject)cols[i];

            // A column may map to attributes in several entities, so every mapping into the
            // logical part is examined.
            java.util.List mappings = xmap.getMappingsForDesignPart(column, targetDesPartID);
            if (mappings.size() > 0) {
                Iterator itm = mappings.iterator();
                while (itm.hasNext()) {
                    XtdMapping xtdmap = (XtdMapping)itm.next();
                    Attribute attr = (Attribute)xtdmap.getObjectMappedTo(column);

                    // Only attributes whose container is the key's own container are added;
                    // attributes of other entities mapped from the same column are skipped.
                    if (attr != null && attr.getContainer() == _ck.getContainerObject()) {
                        _ck.add(attr);
                    }
                }
            }

        }

        if (_idx.isPK()) {
            // makePK is called after the attributes are added, so the key is made primary with its
            // final contents.
            _ck.makePK();
        }
    }


    // Aligns the attributes of the key and their order with the columns of _index
    public static void synchronizeColumnsFromIndexToKey(Index _index, KeyObject _keyObject) {
        // Works in three passes: the engineered attributes of the index columns in the key's
        // entity are collected and added to the key, key elements not in that collection are
        // removed, and the collected attributes are moved to positions 0, 1, 2 and so on. For
        // example, index columns (A, B) against key elements (B, C) leave the key as (A, B).
        // Columns without an engineered attribute in that entity are skipped.
        ContainedObject[] cols = _index.getElements();
        java.util.List attributes = new ArrayList();

        {
            Entity contLoadedInto = (Entity)_keyObject.getContainerWithKeyObject();
            for (int i = 0; i < cols.length; i++) {
                Column col = (Column)cols[i];

                Attribute attr = (Attribute)col.getEngAttribute(contLoadedInto);
                if (attr != null) {
                    attributes.add(attr);
                    _keyObject.add(attr);
                }
            }
        }

        {
            // remove old references
            ContainedObject[] elems = _keyObject.getElements();
            // The key's elements are read as an array before the loop, so removing elements inside
            // the loop does not disturb the iteration.
            for (int i = 0; i < elems.length; i++) {
                ContainedObject attribute = (ContainedObject)elems[i];
                if (!attributes.contains(attribute)) {
                    _keyObject.remove(attribute);
                }
            }
        }

        {
            // new order of references
            for (int i = 0; i < attributes.size(); i++) {
                // Moving each collected attribute to its own list position gives the key the same
                // order as the index columns.
                _keyObject.moveToIndex((ContainedObject)attributes.get(i), i);
            }
        }
    }

    private void processForeignKeys() {
        // Associations are processed in the order in which the relational set listed them.
        for (int i = 0; i < fkeys.size(); i++) {
            FKIndexAssociation association = (FKIndexAssociation)fkeys.get(i);
            Table table = (Table)association.getContainerWithKeyObject();

            if (association.shouldBeEngineered()) {
                // An association is engineered only when it should be and its table has no
                // engineered relation; a table engineered as a relation is handled differently.
                if ((association != null) && (table.getEngRelation() == null)) {
                    processFK(association);
                }
            }
        }
    }

    /**
     * Returns true when the owning table has a primary key, no local FK column has a circular
     * reference and every local FK column belongs to that key. For example, FK column ORDER_ID on
     * a table with PK (ORDER_ID, LINE_NO) gives true, while an FK column outside the PK gives
     * false. With a PK and an empty FK column list it returns true, the starting value.
     */
    private boolean isIdentifyingRelCandidate(FKIndexAssociation assoc) {
        boolean isIndetifying = true;

        KeyObject pk = assoc.getContainerWithKeyObject().getPK();
        if (pk == null) {
            return false;
        }

        Iterator iter = ((java.util.Collection)assoc.getLocalFKIndex().getElementsCollection()).iterator();
        while (iter.hasNext()) {
            Column col = (Column)iter.next();

            if (col.hasCircularRef()) {
                // A column with a circular reference makes the relation non-identifying at once,
                // before its PK membership is checked.
                return false;
            }

            if (!pk.contains(col)) {
                isIndetifying = false;
                break;
            }
            isIndetifying = true;
        }

        return isIndetifying;
    }

    /**
     * Makes a new relation for an unmapped FK association, or updates the relations mapped to it.
     * Associations engineered as inheritance relations and those on MtoN join candidate tables are
     * skipped. In both paths cardinality change events are held back while the relation is
     * configured.
     */
    public void processFK(FKIndexAssociation association) {
        if (association.getEngInheritanceRelation() != null) { //inheritance relation constructed by solving CoG
            return;
        }

        Relation relation = null;

        if (((Table)association.getContainerWithKeyObject()).isMtoNjoinCandidate()) {
            return;
        }

        // Mappings of the association into the logical part decide between creating a new relation
        // and updating the existing ones.
        java.util.List mappings = xmap.getMappingsForDesignPart(association, this.targetDesPartID);
        if (mappings.size() == 0) {
            LogicalDesign logicalDesign = (LogicalDesign)design.getLogicalDesign();
            // The referenced remote table supplies the source entity, and the table owning the FK
            // supplies the target entity.
            Table source = (Table)association.getRemoteTable();
            Table dest = (Table)association.getContainerWithKeyObject();

            Entity sourceEntity = source.getEngEntity();
            Entity destEntity = dest.getEngEntity();
            // Without an engineered entity at both ends no relation is created.
            if ((sourceEntity == null) || (destEntity == null)) {
                return;
            }

            relation = logicalDesign.createRelation();
            // Cardinality change firing stays off while the relation is configured. The finally
            // block turns it back on and re-applies the current target cardinality, so a single
            // change is raised with the final values even if a setter throws.
            relation.setFireCardinalityChange(false);

            try {
                relation.setName(association.getName());
                xmap.createMapping(relation, association);
                relation.setGeneratorID(association.getObjectID());
                //target entity is set before source entity
                relation.setTargetEntity(destEntity);
                relation.setSourceEntity(sourceEntity);
                prepareFKAttributes(association, relation);

                setOptionality(relation, association);
                // The default cardinality is set to 0,1; a one-to-one FK changes it to 1,1 and
                // makes the source entity dominant.
                relation.setCardinality(0, 1);

                if (association.isOneToOne()) {
                    relation.setCardinality(1, 1);
                    relation.setDominantRole(sourceEntity);
                }

                // A relation is marked identifying when every FK column is also in the owning
                // table's PK, as worked out by isIdentifyingRelCandidate.
                if (isIdentifyingRelCandidate(association)) {
                    relation.setIdentifying(true);

                    if (association.isOneToOne()) {
                    }
                }

                //reflexive relations
                if (association.getTable() == association.getRemoteTable()) {
                    // For a self-referencing FK both ends become optional and there is no dominant
                    // role, overriding what setOptionality and the one-to-one case set above.
                    relation.setOptionalSource(true);
                    relation.setOptionalTarget(true);
                    relation.setDominantRole(null);
                }

                // The delete rule is copied only from a non-mandatory association.
                if (!association.isMandatory()) { //delete rule
                    relation.setDeleteRule(association.getDeleteRule());
                }
            } finally {
                relation.setFireCardinalityChange(true);
                relation.setTargetCardinality(relation.getTargetCardinality());
            }

            // Comment, notes and RDBMS comment are copied after the finally block, once
            // cardinality events are active again.
            copyPropertiesFromFKToRelation(association, relation);

            TVRelation tvRel = (TVRelation)relation.getTopView();

            if (tvRel != null) {
                //copy routing points if autoroute is off
                if (design.isEngineerCoordinates() && !design.getLogicalDesign().getMainView().isAutoRoute()) {
                    // The relation's routing points are taken from the FK's view in the main view
                    // of the association's design part; edge parameters are then reset for the new
                    // points.
                    copyConnectionPoints((TVFKRelation)association.getViewFor(association.getDesignPart().getMainView()),
                                         tvRel);
                    tvRel.resetEdgeParams();
                }
            }
        } else {
            Iterator itm = mappings.iterator();
            while (itm.hasNext()) {
                XtdMapping fkMapping = (XtdMapping)itm.next();
                // A mapping whose mapped object cannot be resolved is skipped.
                DesignObject obj = fkMapping.getObjectMappedTo(association);

                if (obj == null) {
                    continue;
                }

                // The comparator key is the association ID followed by the mapped object's ID.
                EngPropertiesComparator comparator =
                    (EngPropertiesComparator)comparatorsMap.get(association.getObjectID() + obj.getObjectID());

                if (comparator != null) {
                    comparator.copySelectedProperties();

                    if (obj instanceof Relation) {
                        boolean mandatoryDefined = false;

                        // mandatoryDefined tells whether the comparator holds a mandatory
                        // property; only an FK_RelationComparator can report true.
                        if (comparator instanceof FK_RelationComparator) {
                            mandatoryDefined = ((FK_RelationComparator)comparator).isMandatoryDefined();
                        }

                        relation = (Relation)obj;

                        // FK attributes are prepared again for the existing relation before
                        // identifying, cardinality and optionality are recomputed.
                        prepareFKAttributes(association, relation);

                        relation.setFireCardinalityChange(false);
                        try {
                            // Identifying status is recomputed in both directions, so a relation
                            // can lose it when the FK columns have left the PK.
                            if (isIdentifyingRelCandidate(association)) {
                                relation.setIdentifying(true);
                            } else {
                                relation.setIdentifying(false);
                            }

                            // Cardinality is reset to 0,1 each time and raised to 1,1 only for a
                            // one-to-one FK; the dominant role is not changed on this path.
                            relation.setCardinality(0, 1);

                            if (association.isOneToOne()) {
                                relation.setCardinality(1, 1);
                            }

                            // With no mandatory property in the comparator, optionality is always
                            // taken from the FK columns.
                            if (!mandatoryDefined) { //check optionality
                                setOptionality(relation, association);
                            } else { //copy mandatory property
                                EngPropertyHolder propHolder = comparator.getPropertyHolderByName(PropertyNames.MANDATORY);
                                // Optionality is taken from the FK when the mandatory holder
                                // exists and is either unmodified, or modified and selected; a
                                // modified holder that was not selected keeps the relation's
                                // current optionality.
                                if (propHolder != null &&
                                    ((propHolder.isModified() && propHolder.isSelected()) || !propHolder.isModified())) {
                                    setOptionality(relation, association);
                                }

                                if (!association.isMandatory()) { //copy delete rule
                                    EngPropertyHolder delRule = comparator.getPropertyHolderByName(PropertyNames.DELETE_RULE);
                                    // The delete rule is copied only when its holder was modified
                                    // and selected, and only for a non-mandatory association.
                                    if (delRule != null && delRule.isModified() && delRule.isSelected()) {
                                        relation.setDeleteRule(association.getDeleteRule());
                                    }
                                }
                            }
                         

                        } finally {
                            relation.setFireCardinalityChange(true);
                            relation.setTargetCardinality(relation.getTargetCardinality());
                        }

                        TVRelation tvRel = (TVRelation)relation.getTopView();

                        //copy routing points if autoroute is off
                        if (tvRel != null && design.isEngineerCoordinates() && !design.getLogicalDesign().getMainView().isAutoRoute()) {
                            // Routing points are copied again from the FK view when coordinates
                            // are engineered and auto-routing is off.
                            copyConnectionPoints((TVFKRelation)association.getViewFor(association.getDesignPart().getMainView()),
                                                 tvRel);
                            tvRel.resetEdgeParams();
                        }
                    }
                } else {
                    //no comparator for the relation, but check optionality and if relation is identifying
                    if (!(fkMapping.getObjectMappedTo(association) instanceof InheritanceRelation)) {
                        relation = (Relation)fkMapping.getObjectMappedTo(association);

                        if (relation != null) {
                            if (isIdentifyingRelCandidate(association)) {
                                relation.setIdentifying(true);
                            } else {
                                relation.setIdentifying(false);
                            }
                            setOptionality(relation, association);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the relation's optionality from the FK. nullsAllowed is true when any local FK column
     * allows nulls. The end whose entity belongs to the FK-owning table becomes optional exactly
     * when nullsAllowed is true. When no column allows nulls, delete rule "RESTRICT" makes the
     * other end optional and "CASCADE" makes it mandatory, both ignoring case. Any other rule
     * leaves the other end unchanged.
     */
    private void setOptionality(Relation relation, FKIndexAssociation fk) {
        boolean nullsAllowed = false;
        Iterator iter = ((java.util.Collection)fk.getLocalFKIndex().getElementsCollection()).iterator();
        while (iter.hasNext()) {
            Column col = (Column)iter.next();
            if (col.getNullsAllowed()) {
                nullsAllowed = true;
                // The first nullable column settles the result, so the loop stops there.
                break;
            }
        }


        // With no engineered entity for the FK-owning table, optionality is not changed at all.
        Entity engEntity = ((Table)fk.getContainerWithKeyObject()).getEngEntity();
        if (engEntity != null) {
            if (engEntity == relation.getSourceEntity()) {
                relation.setOptionalSource(nullsAllowed);

                if (!nullsAllowed) {
                    if ("RESTRICT".equalsIgnoreCase(fk.getDeleteRule())) {
                        relation.setOptionalTarget(true);
                    } else if ("CASCADE".equalsIgnoreCase(fk.getDeleteRule())) {
                        relation.setOptionalTarget(false);
                    }
                }
            }

            // Both checks run on their own, so when source and target are the same entity the
            // target block runs last and its settings win.
            if (engEntity == relation.getTargetEntity()) {
                relation.setOptionalTarget(nullsAllowed);

                if (!nullsAllowed) {
                    if ("RESTRICT".equalsIgnoreCase(fk.getDeleteRule())) {
                        relation.setOptionalSource(true);
                    } else if ("CASCADE".equalsIgnoreCase(fk.getDeleteRule())) {
                        relation.setOptionalSource(false);
                    }
                }
            }
        }
    }

    /**
     * Temporarily makes the relation writeable, copies the comment, notes and RDBMS comment
     * according to notForNewObjects and the relation-FK selections, and makes it read-only again
     * at the end.
     */
    private void copyPropertiesFromFKToRelation(FKIndexAssociation fk, Relation relation) {
        relation.setTemporaryWriteable(true);

        if (!notForNewObjects) {
            typeName  = design.RELATION_FK;
            // Sets the shared type name and property list for the selection checks in this group.
            properties = design.getRelFKPropertyList();

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT)) {
                relation.setComment(fk.getComment());
            }
            if (checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES)) {
                relation.setNotes(fk.getNotes());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                relation.setCommentInRDBMS(fk.getCommentInRDBMS());
            }
        } else {
            relation.setComment(fk.getComment());
            relation.setNotes(fk.getNotes());
            relation.setCommentInRDBMS(fk.getCommentInRDBMS());
        }

        relation.setTemporaryWriteable(false);
    }

    /**
     * Links each local FK column's attribute to the relation and to the attribute of the
     * referenced column. A column used by one association has its attribute's generator set to the
     * relation and its reference set to the referenced attribute. A column used by several
     * associations keeps one attribute unless it already refers to a different attribute; in that
     * case an extra attribute is created in the owning entity for this reference.
     */
    private void prepareFKAttributes(FKIndexAssociation fk, Relation relation) {
        Iterator iter = ((java.util.Collection)fk.getLocalFKIndex().getElementsCollection()).iterator();
        while (iter.hasNext()) {
            Column col = (Column)iter.next();
            // A column that belongs to exactly one FK association can have its attribute changed
            // directly without affecting another relation.
            if (col.getAssociationsCount() == 1) {
                Attribute att = col.getEngAttribute();
                Column refCol = col.getReferencedColumn(fk);

                if (att != null) {
                    // The relation's object ID becomes the attribute's generator, which is why
                    // copyPropertiesFromColumnToAttribute leaves the generator unset for FK
                    // columns.
                    att.setGeneratorID(relation.getObjectID());
                }

                if (att != null && refCol != null) {
                    Attribute refAtt = refCol.getEngAttribute();

                    if (refAtt == null) {
                        refAtt = refCol.getEngAttribute();
                    }

                    if (refAtt != null) {
                        att.setReferedAttribute(refAtt.getObjectID());
                    }
                }
            } else if (col.getAssociationsCount() > 1) { //column is FK in more then one FK - use same attribute for both
                Attribute attribute = col.getEngAttribute();
                Column referedColumn = col.getReferencedColumn(fk);
                String sReferedAttr = null;

                if (attribute != null) {
                    sReferedAttr = attribute.getReferedAttribute();
                }

                Attribute refAtt = referedColumn.getEngAttribute();

                // An attribute that does not yet refer to anything is claimed by this relation and
                // pointed at the referenced attribute.
                if (attribute != null && sReferedAttr == null) { //attribute not referes other attribute
                    if (attribute != null) {
                        attribute.setGeneratorID(relation.getObjectID());
                    }

                    if (refAtt == null) {
                        refAtt = referedColumn.getEngAttribute();
                    }

                    if (refAtt != null) {
                        attribute.setReferedAttribute(refAtt.getObjectID());
                    }
                } else if (attribute != null && refAtt != null) {
                    // Nothing changes when the attribute already reaches the referenced attribute,
                    // either through its delegate as an FK attribute or through its stored
                    // reference ID.
                    if ((attribute.isFKAttribute() && attribute.getDelegate() == refAtt) ||
                        (sReferedAttr != null && refAtt.getObjectID().equals(sReferedAttr))) {
                        continue;
                    } else { //attribute is from more then one FK but referes to isn't the same
                        Entity engEntity = ((Table)fk.getContainerWithKeyObject()).getEngEntity();

                        // A new attribute is created only when the owning entity has no attribute
                        // referring to the referenced attribute yet, so running the step again
                        // does not add duplicates.
                        if (engEntity != null &&
                            engEntity.getAttributeReferingDelegate(refAtt.getObjectID()) == null) {
                            Attribute att = engEntity.createAttribute(refAtt.getLongName());
                            att.setReferedAttribute(refAtt.getObjectID());

                            copyPropertiesFromColumnToAttribute(col, att);
                            att.setGeneratorID(relation.getObjectID());

                            // The extra attribute is also mapped to the column, so that column
                            // then maps to more than one attribute in the entity.
                            xmap.createMapping(att, col);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors relational subviews as logical subviews and fills them with view synonyms. When the
     * design asks for the main view to be engineered as a subview, it gets its own logical subview
     * first. Each relational subview placeholder that should be engineered is then matched to a
     * logical subview, or a new one named "From_RM_" plus its name is created. Its tables, FK
     * relations and views are added as synonyms.
     */
    private void engineerAllSubviews(Design design) {
        Iterator it = design.getRelationalDesign().getPhysicalDesignSubviews().iterator();

        RelationalDesign relDesign = design.getRelationalDesign();
        LogicalDesign logDesign = design.getLogicalDesign();

        if (design.isEngineerAsSubView()) {//engineer main design as one subview
            DPVRelational relMainView = (DPVRelational)relDesign.getMainView();
            // A logical subview is found first by the DPV that generated it, then by the
            // relational view's generator ID; only when both fail is a new one created.
            DPVLogicalSubView dpvLogSub = (DPVLogicalSubView)logDesign.getSubViewGeneratedByDPV(relMainView.getDPVId());

            if (dpvLogSub == null) {
                // A null or empty generator ID means the main view was never generated from a
                // logical subview, so a new one is created at once.
                if (relMainView.getGeneratorId() == null || "".equalsIgnoreCase(relMainView.getGeneratorId())) {
                    dpvLogSub = (DPVLogicalSubView)logDesign.createDesignPartSubView();
                    dpvLogSub.setName("From_RM_" + relMainView.getName());

                    dpvLogSub.setGeneratorId(relMainView.getDPVId());
                    // The mapping for the main view links the new subview's placeholder to the
                    // relational design's main placeholder.
                    xmap.createMapping(dpvLogSub.getPlaceHolder(), relDesign.getMainDPVPlaceHolder());
                } else {
                    dpvLogSub = (DPVLogicalSubView)logDesign.getSubViewByID(relMainView.getGeneratorId());
                    if (dpvLogSub == null) {
                        dpvLogSub = (DPVLogicalSubView)logDesign.createDesignPartSubView();
                        dpvLogSub.setName("From_RM_" + relMainView.getName());

                        dpvLogSub.setGeneratorId(relMainView.getDPVId());
                        xmap.createMapping(dpvLogSub.getPlaceHolder(), relDesign.getMainDPVPlaceHolder());
                    }
                }
            }

            try {
                // The subview's undo manager stays locked while synonyms are added and is unlocked
                // in the finally block.
                dpvLogSub.getUndoManager().setLocked(true);

                for (Iterator tables = relMainView.getTVTables().iterator(); tables.hasNext();) {
                    TVTable tv = (TVTable)tables.next();

                    // Only tables whose model should be engineered get an entity synonym; every
                    // view gets an entity view synonym.
                    if (tv.getModel().shouldBeEngineered()) {
                        engineerTableSynonyms(tv, dpvLogSub);
                    }
                }

                for (Iterator views = relMainView.getTVViews().iterator(); views.hasNext();) {
                    TVView tv = (TVView)views.next();
                    engineerTableViewSynonyms(tv, dpvLogSub);
                }
            } finally {
                dpvLogSub.getUndoManager().setLocked(false);
            }

            // A subview made from the main view is always made visible.
            dpvLogSub.setVisible(true);
        }

        while (it.hasNext()) {
            DesignPartViewPlaceHolder ph = (DesignPartViewPlaceHolder)it.next();
            if (ph.shouldBeEngineered()) {
                // The placeholder's design part view is cast to the relational subview type and
                // then used as a DPVRelational.
                DPVRelational relSubView = (DPVRelational)((DPVRelationalSubView)ph.getDesignPartView());

                DPVLogicalSubView dpvLogSub =
                    (DPVLogicalSubView)logDesign.getSubViewGeneratedByDPV(relSubView.getDPVId());

                if (dpvLogSub == null) {
                    if (relSubView.getGeneratorId() == null ||
                        "".equalsIgnoreCase(relSubView.getGeneratorId())) {
                        dpvLogSub = (DPVLogicalSubView)logDesign.createDesignPartSubView();
                        dpvLogSub.setName("From_RM_" + relSubView.getName());

                        dpvLogSub.setGeneratorId(relSubView.getDPVId());
                        // Only a newly created logical subview receives the comment and notes of
                        // the relational subview's placeholder.
                        copyPropertiesFromSubViewToSubView((DPVRelationalSubView)ph.getDesignPartView(), dpvLogSub);
                        xmap.createMapping(relSubView.getPlaceHolder(), dpvLogSub.getPlaceHolder());
                    } else {
                        dpvLogSub = (DPVLogicalSubView)logDesign.getSubViewByID(relSubView.getGeneratorId());
                        if (dpvLogSub == null) {
                            dpvLogSub = (DPVLogicalSubView)logDesign.createDesignPartSubView();
                            dpvLogSub.setName("From_RM_" + relSubView.getName());

                            dpvLogSub.setGeneratorId(relSubView.getDPVId());
                            copyPropertiesFromSubViewToSubView((DPVRelationalSubView)ph.getDesignPartView(),
                                                               dpvLogSub);
                            xmap.createMapping(relSubView.getPlaceHolder(), dpvLogSub.getPlaceHolder());
                        }
                    }
                }

                try {
                    dpvLogSub.getUndoManager().setLocked(true);

                    for (Iterator tables = relSubView.getTVTables().iterator(); tables.hasNext();) {
                        TVTable tv = (TVTable)tables.next();

                        if (tv.getModel().shouldBeEngineered()) {
                            engineerTableSynonyms(tv, dpvLogSub);
                        }
                    }

                    // Relation synonyms are placed only in subviews that come from relational
                    // subviews; the main-view path above adds none.
                    for (Iterator rels = relSubView.getTVFKRelations().iterator(); rels.hasNext();) {
                        TVFKRelation rel = (TVFKRelation)rels.next();
                        Relation engRel = ((FKIndexAssociation)rel.getModel()).getEngRelation();

                        if (engRel != null) {
                            TVRelation tvRel = (TVRelation)engRel.getViewFor(dpvLogSub);

                            if (tvRel == null) {
                                // The source and target view lookups are made for the subview
                                // before the relation's view there is fetched again; their return
                                // values are not used.
                                engRel.getSourceTV(dpvLogSub);
                                engRel.getTargetTV(dpvLogSub);

                                tvRel = (TVRelation)engRel.getViewFor(dpvLogSub);
                            }

                            if (tvRel != null) {
                                //copy routing points if autoroute is off
                                if (design.isEngineerCoordinates() &&
                                    !design.getLogicalDesign().getMainView().isAutoRoute()) {
                                    // Routing points come from the FK view in the relational
                                    // subview, and edge parameters are reset afterwards.
                                    copyConnectionPoints(rel, tvRel);
                                    tvRel.resetEdgeParams();
                                }
                            }
                        }
                    }

                    for (Iterator views = relSubView.getTVViews().iterator(); views.hasNext();) {
                        TVView tv = (TVView)views.next();
                        engineerTableViewSynonyms(tv, dpvLogSub);
                    }
                } finally {
                    dpvLogSub.getUndoManager().setLocked(false);
                }

                // The logical subview takes the visibility of its relational subview.
                dpvLogSub.setVisible(relSubView.isVisible());
            }
        }
    }

    /**
     * Finds the entity for a table view and makes sure the target container holds a view of it. A
     * user-generated table is matched to the entity generated from its object ID; any other table
     * is matched by its generator ID first and then by generation. When no entity is found nothing
     * is added.
     */
    private void engineerTableSynonyms(TVTable _tv, DesignPartView _tvContainer) {
        TVEntity tvEntity = null;

        Table table = (Table)_tv.getModel();
        Entity entity;

        if (oracle.dbtools.crest.model.ModelIDObject.USER_GENERATED.equalsIgnoreCase(table.getGeneratorID())) { //user created
            entity =
                    (Entity)table.getDesign().getLogicalDesign().getEntitySet().getObjectGeneratedBy(table.getObjectID());
        } else {
            entity = (Entity)table.getDesign().getLogicalDesign().getEntitySet().getObjectByID(table.getGeneratorID());

            if (entity == null) {
                entity =
                        (Entity)table.getDesign().getLogicalDesign().getEntitySet().getObjectGeneratedBy(table.getObjectID());
            }
        }

        if (entity != null) {
            // An existing entity view is searched for in the container by the table view's
            // generator ID and then by its view ID.
            tvEntity = (TVEntity)entity.getTopViewByGeneratorID(_tvContainer, _tv.getGeneratorID());
            if (tvEntity == null) {
                tvEntity = (TVEntity)entity.getTopViewByID(_tvContainer, _tv.getViewID());
            }

            // A synonym of the entity's top view is created when none was found or the found one
            // lies in another container; its generator ID records the table view's ID and its
            // relation views are added to the container.
            if (tvEntity == null || tvEntity.getDesignPartView() != _tvContainer) {
                tvEntity = (TVEntity)entity.getTopView().createViewSynonim(_tvContainer);
                tvEntity.setGeneratorID(_tv.getViewID());
                tvEntity.addTVRelations(_tvContainer);
            }

            if (table.getDesign().isEngineerCoordinates()) {
                // The table view's graphical properties in its application view are applied to the
                // entity view when coordinates are engineered.
                _tvContainer.getApplicationView().setGraphicalPropsFor(tvEntity,
                                                                       _tvContainer.getApplicationView().getGraphicalPropsFor(_tv));
            }
        } else if (table.isMtoNjoinCandidate()) {
            return;
        }
    }

    private void resetRelationTopViews() {
        // Every relation of the logical design is visited, not just those created in this run.
        for (Iterator it = design.getLogicalDesign().getRelationSet().iterator(); it.hasNext();) {
            Relation rel = (Relation)it.next();


            List topRels = rel.getAllTVRelations();
            for (Iterator itt = topRels.iterator(); itt.hasNext();) {
                TVRelation aView = (TVRelation)itt.next();

                // Each top-level view of the relation has its edge parameters reset.
                aView.resetEdgeParams();
            }
        }
    }

    private void processTableViews() {
        // Every view of the relational design goes through processTableView.
        for (Iterator it = design.getRelationalDesign().getTableViewSet().iterator(); it.hasNext();) {
            TableView view = (TableView)it.next();

            processTableView(view);
        }
    }

    /**
     * Makes or updates the entity view for one relational view. An unmapped view that should be
     * engineered gets a new entity view, a mapping, copied properties and, when asked for,
     * coordinates. Each reverse-engineer mapping to an EntityView is updated through its
     * comparator, keyed by view ID followed by entity view ID, and gets its coordinates when asked
     * for.
     */
    private void processTableView(TableView tv) {
        EntityView entView = null;
        XtdMapping mapping = null;

        java.util.List mappings = xmap.getMappingsForDesignPart(tv, targetDesPartID);
        if (mappings.size() == 0) {
            if (tv.shouldBeEngineered()) {
                String s1 = getDesign().transformNameFromRelationalToLogical(tv);
                entView = design.getLogicalDesign().createEntityView(s1);
                xmap.createMapping(entView, tv);

                copyPropertiesFromTableViewToEntityView(tv, entView);
                if (design.isEngineerCoordinates()) {
                    setGraphicalPropertiesOnNewObject(tv, entView);
                }

                //preserve identifier for view - entity view mapping
                XtdMapping m = tv.getDeletedMapping();
                // As with tables, a deleted mapping is repointed to the new entity view's ID and
                // design part and then removed.
                if (m != null) {
                    tv.updateDeletedMappings(m.getDeletedID(), entView.getObjectID(), entView.getDesignPartId());
                    xmap.removeMapping(m);
                }
            }
        } else {
            Iterator itm = mappings.iterator();
            while (itm.hasNext()) {
                mapping = (XtdMapping)itm.next();

                if (mapping.isRevEngineer()) {
                    DesignObject obj = mapping.getObjectMappedTo(tv);

                    if (obj != null && obj instanceof EntityView) {
                        entView = (EntityView)obj;
                        EngPropertiesComparator comparator = (EngPropertiesComparator)comparatorsMap.get(tv.getObjectID() + entView.getObjectID());

                        if (comparator != null) {
                            comparator.copySelectedProperties();
                        }

                        if (design.isEngineerCoordinates()) {
                            setGraphicalPropertiesOnNewObject(tv, entView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills a new entity view from a relational view. The generator ID and structured type are set
     * first, and the comment, notes and RDBMS comment are copied as selected. The SQL clauses and
     * flags are always copied. Used tables are mapped to their engineered entities, and order-by,
     * column and group-by entries become attribute views.
     */
    private void copyPropertiesFromTableViewToEntityView(TableView tableView, EntityView entityView) {
        entityView.setGeneratorID(tableView.getObjectID());
        entityView.setBasedOnStructuredType(tableView.getBasedOnStructuredType());

        if (!notForNewObjects) {
            typeName  = design.ENTVIEW_TBLVIEW;
            // Sets the shared type name and property list for the selection checks in this group.
            properties = design.getViewPropertyList();

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT)) {
                entityView.setComment(tableView.getComment());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                entityView.setCommentInRDBMS(tableView.getCommentInRDBMS());
            }

            if (checkIfSelected(typeName, properties, EngPropertiesComparator.NOTES)) {
                entityView.setNotes(tableView.getNotes());
            }
        } else {
            entityView.setComment(tableView.getComment());
            entityView.setCommentInRDBMS(tableView.getCommentInRDBMS());
            entityView.setNotes(tableView.getNotes());
        }

        // The SQL clause texts and parse state flags are copied in every case.
        entityView.setWhere(tableView.getWhere());
        entityView.setGroupBy(tableView.getGroupBy());
        entityView.setHaving(tableView.getHaving());
        entityView.setUserDefined(tableView.getUserDefined());
        entityView.setUserDefinedSQL(tableView.getUserDefinedSQL());
        entityView.setLayoutSQL(tableView.getLayoutSQL());

        entityView.setParsed(tableView.isParsed());
        entityView.setIncorrectSQL(tableView.isIncorrectSQL());
        entityView.setValidSQL(tableView.isValidSQL());

        //copy containers
        Iterator cons = ((java.util.List)tableView.getUsedContainers()).iterator();

        while (cons.hasNext()) {
            AbstractView.ContainerHolder ch = (AbstractView.ContainerHolder)cons.next();
            String alias = ch.getAlias();
            String id = ch.getContainer().getObjectID();

            Table table = (Table)design.getRelationalDesign().getTableSet().getObjectByID(id);

            if (table != null) {
                Entity entity = table.getEngEntity();

                if (entity != null) {
                    entityView.addToContainers(entity, alias);
                }
            }
        }

        //copy order by
        Iterator orderbyKeys = tableView.getOrderByMap().keySet().iterator();

        while (orderbyKeys.hasNext()) {
            String id = (String)orderbyKeys.next();

            ColumnView columnView = (ColumnView)tableView.getObjectByID(tableView.getOrderByList(), id);

            if (columnView != null) {
                // Order-by attribute views are attached to the entity view but are not added as
                // its elements.
                AttributeView attrView = new AttributeView(entityView.getDesignPart());
                attrView.setDesign(entityView.getDesign());
                copyColumnToAttribute(columnView, attrView);

                attrView.setView(entityView);

                entityView.addToOrderBy(attrView, (String)tableView.getOrderByMap().get(id));
            } else {
                // An order-by ID with no matching column view is only reported on standard output,
                // and the entry is dropped.
                System.out.println("ReverseEngineering.copyPropertiesFromTableViewToEntityView: Unable to find ColumnView: " +
                                   id);
            }
        }

        // Views based on a structured type get no attribute views from their columns.
        if (!tableView.isBST()) {
            //copy columns
            ContainedObject[] entityColumns = (ContainedObject[])tableView.getElements();
            for (int i = 0; i < entityColumns.length; i++) {
                AttributeView attrView = new AttributeView(entityView.getDesignPart());
                attrView.setDesign(entityView.getDesign());
                // Each attribute view's generator ID is set to its column view's ID in
                // copyColumnToAttribute, which lets the group-by step below find it.
                copyColumnToAttribute((ColumnView)entityColumns[i], attrView);

                attrView.setView(entityView);

                attrView.setContainer(entityView);
                entityView.add(attrView);
            }
        }
        // copy group by
        for (int i = 0; i < tableView.getGroupByList().size(); i++) {
            ColumnView columnView = (ColumnView)tableView.getGroupByList().get(i);
            if(columnView != null){
               AttributeView attrView = (AttributeView)entityView.getElementGeneratedBy(columnView.getObjectID());
               if(attrView != null){
                    entityView.addGroupByList(attrView); 
               }
            }
        }
    }

    /**
     * Copies a view column into an attribute view: its generator ID becomes the column view's ID,
     * defaults, alias, expression and data type are copied, and the referenced column and owning
     * table are replaced by their engineered attribute and entity.
     */
    public void copyColumnToAttribute(ColumnView columnView, AttributeView attrView) {
        attrView.setGeneratorID(columnView.getObjectID());
        columnView.copyDefaults(attrView);

        attrView.setTableAlias(columnView.getTableAlias());
        attrView.setAlias(columnView.getAlias());
        attrView.setExpression(columnView.getExpression());
        attrView.setDataType(columnView.getDataType());

        if (columnView.getReferencedColumn() != null) {
            // The referenced column is replaced by its engineered attribute, which is null when
            // that column was not engineered.
            attrView.setReferencedColumn(((Column)columnView.getReferencedColumn()).getEngAttribute());
        }

        if (columnView.getTable() != null) {
            // The column's table is replaced by its engineered entity in the same way.
            attrView.setEntity(((Table)columnView.getTable()).getEngEntity());
        }

        attrView.setScopeId(columnView.getScopeId());
        attrView.setReference(columnView.isReference());
        attrView.setStructuredType(columnView.getStructuredType());
    }

    /**
     * Copies routing points from one connector view to another through DesignPartView; the type
     * substitution, relation and subview steps all use it.
     */
    public static void copyConnectionPoints(TVConnector tv1, TVConnector tv2) {
        DesignPartView.copyConnectionPoints(tv1, tv2);
    }

    /**
     * Same lookup as engineerTableSynonyms but for relational views and entity views: the entity
     * view is matched by generation or generator ID, reused when found in the container, and
     * otherwise created as a synonym of its top view; graphical properties are copied when asked
     * for. No relation views are added here.
     */
    private void engineerTableViewSynonyms(TVView _tv, DesignPartView _tvContainer) {
        TVEntityView tvEntity = null;

        TableView table = (TableView)_tv.getModel();
        EntityView entity;

        if (oracle.dbtools.crest.model.ModelIDObject.USER_GENERATED.equalsIgnoreCase(table.getGeneratorID())) { //user created
            entity = (EntityView)table.getDesign().getLogicalDesign().getEntityViewSet().getObjectGeneratedBy(table.getObjectID());
        } else {
            entity = (EntityView)table.getDesign().getLogicalDesign().getEntityViewSet().getObjectByID(table.getGeneratorID());

            if (entity == null) {
                entity =
                        (EntityView)table.getDesign().getLogicalDesign().getEntityViewSet().getObjectGeneratedBy(table.getObjectID());
            }
        }

        if (entity != null) {
            tvEntity = (TVEntityView)entity.getTopViewByGeneratorID(_tvContainer, _tv.getGeneratorID());
            if (tvEntity == null) {
                tvEntity = (TVEntityView)entity.getTopViewByID(_tvContainer, _tv.getViewID());
            }

            if (tvEntity == null || tvEntity.getDesignPartView() != _tvContainer) {
                tvEntity = (TVEntityView)entity.getTopView().createViewSynonim(_tvContainer);
                tvEntity.setGeneratorID(_tv.getViewID());
            }

            if (table.getDesign().isEngineerCoordinates()) {
                _tvContainer.getApplicationView().setGraphicalPropsFor(tvEntity,
                                                                       _tvContainer.getApplicationView().getGraphicalPropsFor(_tv));
            }
        }
    }

    /**
     * Only the comment and notes of the placeholder are copied from the relational subview to the
     * logical one.
     */
    private void copyPropertiesFromSubViewToSubView(DPVRelationalSubView sourceDPV, DPVLogicalSubView targetDPV) {
        targetDPV.getPlaceHolder().setComment(sourceDPV.getPlaceHolder().getComment());
        targetDPV.getPlaceHolder().setNotes(sourceDPV.getPlaceHolder().getNotes());
    }

    /**
     * Returns true when props has a holder whose name equals name, ignoring case, and that is
     * selected. The type must match one of the five design type constants, ignoring case; every
     * matching branch runs the same scan, and an unknown type gives false. For example, a list
     * with a selected "Notes" holder returns true for name "NOTES".
     */
    private boolean checkIfSelected(String type, java.util.List props, String name) {
        if (type.equalsIgnoreCase(design.ENTITY_TABLE)) {
            Iterator it = props.iterator();
            while (it.hasNext()) {
                EngPropertyHolder phold = (EngPropertyHolder)it.next();
                if (phold.getName().equalsIgnoreCase(name) && phold.isSelected()) {
                    return true;
                }
            }
        } else if (type.equalsIgnoreCase(design.ATTRIBUTE_COLUMN)) {
            Iterator it = props.iterator();
            while (it.hasNext()) {
                EngPropertyHolder phold = (EngPropertyHolder)it.next();
                if (phold.getName().equalsIgnoreCase(name) && phold.isSelected()) {
                    return true;
                }
            }
        } else if (type.equalsIgnoreCase(design.ENTVIEW_TBLVIEW)) {
            Iterator it = props.iterator();
            while (it.hasNext()) {
                EngPropertyHolder phold = (EngPropertyHolder)it.next();
                if (phold.getName().equalsIgnoreCase(name) && phold.isSelected()) {
                    return true;
                }
            }
        } else if (type.equalsIgnoreCase(design.KEY_INDEX)) {
            Iterator it = props.iterator();
            while (it.hasNext()) {
                EngPropertyHolder phold = (EngPropertyHolder)it.next();
                if (phold.getName().equalsIgnoreCase(name) && phold.isSelected()) {
                    return true;
                }
            }
        } else if (type.equalsIgnoreCase(design.RELATION_FK)) {
            Iterator it = props.iterator();
            while (it.hasNext()) {
                EngPropertyHolder phold = (EngPropertyHolder)it.next();
                if (phold.getName().equalsIgnoreCase(name) && phold.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }


    private void processArcs() {
        // Arcs are taken from the relational design and checked against the logical design's own
        // object ID.
        Iterator it = design.getRelationalDesign().getArcSet().iterator();

        String targetID = design.getLogicalDesign().getObjectID();

        while (it.hasNext()) {
            FKArc arc = (FKArc)it.next();

            // Only arcs without a mapping into the logical design get a new arc; arcs already
            // mapped are left as they are.
            if (xmap.getMappingsForDesignPart(arc, targetID).size() == 0) {
                createNewArc(arc);
            }

        }
    }

    /**
     * Builds a logical arc on the engineered entity of the arc's table from the engineered
     * relations of its FKs. FKs without a relation to that entity are left out. The entity is
     * placed at index 0 only when more than one relation is found; for example three engineered
     * FKs give [entity, r1, r2, r3], while a single one gives [r1]. A mapping is created only when
     * createArc returns an arc.
     */
    private void createNewArc(FKArc arc) {
        Table dest = arc.getTable();
        if (dest != null) {
            Entity target = dest.getEngEntity();

            if (target != null) {
                Arc newArc;
                java.util.List relations = new ArrayList();
                Iterator arcs = arc.getFkeys().iterator();

                while (arcs.hasNext()) {
                    FKIndexAssociation fk = (FKIndexAssociation)arcs.next();
                    Relation rel = fk.getEngRelation(target);

                    if (rel != null) {
                        relations.add(rel);
                    }
                }

                if (relations.size() > 1) {
                    relations.add(0, target);
                }

                newArc = ((LogicalDesign)target.getDesignPart()).createArc(relations.toArray());

                if (newArc != null) {
                    xmap.createMapping(newArc, arc);
                }
            }
        }
    }

    /**
     * Every relational view has its SQL names rebuilt through processSQLNamesForView.
     */
    private void processSQLNames() {
        for (Iterator it = design.getRelationalDesign().getTableViewSet().iterator(); it.hasNext();) {
            TableView view = (TableView)it.next();

            processSQLNamesForView(view);
        }
    }

    /**
     * For each entity view reached through a reverse-engineer mapping, the SQL name list is
     * cleared, the SQL is marked not valid, and each relational SQL name helper is translated. A
     * table becomes its entity, a view its entity view, a column its attribute, and a view column
     * the attribute view generated from it. A helper whose target has no engineered counterpart
     * sets the incorrect-SQL flag instead.
     */
    private void processSQLNamesForView(TableView tv) {
        java.util.List mappings = xmap.getMappingsForDesignPart(tv, targetDesPartID);

        //for view - table and column names must be already loaded
        Iterator itm = mappings.iterator();
        while (itm.hasNext()) {
            XtdMapping mapping = (XtdMapping)itm.next();

            if (mapping.isRevEngineer()) {
                DesignObject obj = mapping.getObjectMappedTo(tv);

                if (obj != null && obj instanceof EntityView) {
                    EntityView entView = (EntityView)obj;
                    entView.getSQLNames().clear();
                    entView.setValidSQL(false);

                    // Helpers are added in the same order as the relational view's list, so the
                    // logical names line up with the original SQL.
                    for (int i = 0; i < ((java.util.List)tv.getSQLNames()).size(); i++) {
                        SQLNameHelper helper = (SQLNameHelper)((java.util.List)tv.getSQLNames()).get(i);

                        // The helper's ID is resolved against the whole design; IDs that resolve
                        // to nothing are copied unchanged in the final else branch.
                        DesignObject tabView = getDesign().getDesignObject(helper.getID());
                        if (tabView != null) {
                            if (tabView instanceof Table) {
                                Table tab = (Table)tabView;
                                Entity ent = (Entity)tab.getEngEntity();
                                if (ent != null) {
                                    // Helpers for tables and entities are built with the flags
                                    // true and false, those for views with true and true, and
                                    // those for columns with false and false.
                                    SQLNameHelper newHelper = new SQLNameHelper(true, false);
                                    newHelper.setID(ent.getObjectID());
                                    newHelper.setTableName(ent.getName());

                                    // The schema name is carried over only when the view allows
                                    // schema names on tables in this step and the table has a
                                    // schema object.
                                    if (tv.canSetSchemaToTablesOnRE() && tab.getSchemaObject() != null) {
                                        newHelper.setSchema(tab.getSchemaObject().getName());
                                    }
                                    entView.getSQLNames().add(newHelper);
                                    // The entity view is registered as a listener on each entity,
                                    // entity view or attribute it now names.
                                    ent.addObjectListener(entView);
                                } else { //set flag that SQL is not proper - result from not engineered table without mapping
                                    entView.setIncorrectSQL(true);
                                }
                            } else if (tabView instanceof TableView) {
                                EntityView eView = ((TableView)tabView).getEngEntityView();
                                if (eView != null) {
                                    SQLNameHelper newHelper = new SQLNameHelper(true, true);

                                    newHelper.setID(eView.getObjectID());
                                    newHelper.setTableName(eView.getName());
                                    if (tv.canSetSchemaToTablesOnRE() && eView.getSchemaObject() != null) {
                                        newHelper.setSchema(eView.getSchemaObject().getName());
                                    }
                                    entView.getSQLNames().add(newHelper);
                                    eView.addObjectListener(entView);
                                } else { //set flag that SQL is not proper - result from not engineered view without mapping
                                    entView.setIncorrectSQL(true);
                                }
                            } else if (tabView instanceof Column) {
                                Column col = (Column)tabView;
                                Attribute attr = col.getEngAttribute();

                                if (attr != null) {
                                    SQLNameHelper newHelper = new SQLNameHelper(false, false);
                                    newHelper.setID(attr.getObjectID());
                                    newHelper.setTableName(attr.getContainer().getName());
                                    newHelper.setColumnName(attr.getName());

                                    entView.getSQLNames().add(newHelper);
                                    attr.addObjectListener(entView);
                                } else { //set flag that SQL is not proper - result from not engineered column without mapping
                                    entView.setIncorrectSQL(true);
                                }
                            } else if (tabView instanceof ColumnView) { //column in view
                                ColumnView colView = (ColumnView)tabView;
                                // A view column is resolved through its owning view's engineered
                                // entity view and the element generated from the column view's ID;
                                // either being missing marks the SQL as incorrect.
                                EntityView colEView = ((TableView)colView.getContainer()).getEngEntityView();
                                ContainedObject attr = colEView == null ? null :
                                    colEView.getElementGeneratedBy(colView.getObjectID());

                                if (attr != null) {
                                    SQLNameHelper newHelper = new SQLNameHelper(false, false);
                                    newHelper.setID(attr.getObjectID());
                                    newHelper.setTableName(attr.getContainer().getName());
                                    newHelper.setColumnName(attr.getName());

                                    entView.getSQLNames().add(newHelper);
                                    attr.addObjectListener(entView);
                                } else { //set flag that SQL is not proper - column not found in view
                                    entView.setIncorrectSQL(true);
                                }
                            }
                        } else { //toClone
                            // An ID that resolves to no design object is kept as a clone of the
                            // original helper.
                            SQLNameHelper newHelper = helper.clone();

                            entView.getSQLNames().add(newHelper);
                        }
                    }
                }
            }
        }
    }
}
