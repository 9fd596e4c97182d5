/*
 * Forward-engineers a logical design into the relational design: for unmapped logical objects it
 * creates tables, columns, indexes, table views, FK arcs and diagram synonyms, and it synchronizes
 * the objects that extended mappings already link. execute runs a fixed sequence of steps. It
 * marks relation-generated attributes, engineers flat entities here and hierarchies through
 * FEEntityHierarchy, then handles relations and type substitutions, reorders columns, and
 * engineers entity views, subview synonyms, arcs and view SQL names. The steps share instance
 * state: the relational target pdes, a comparators map keyed by concatenated object IDs, the
 * notForNewObjects flag, and the typeName/properties pair read by checkIfSelected. For the whole
 * run the relational undo manager is locked, PK propagation is off and the FK-column deletion
 * strategy is forced to 1; a finally block restores all three.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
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
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVEntityView;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Uses the inherited design, xmap, comparatorsMap, processedDPV, targetDesPartID,
 * useSameOptionForAll, getProcessedObjects, isModified and transformFromLogical; the helpers below
 * depend on execute having set these, and pdes, for the current run.
 */
public class FWDEngineering extends AbstractEngineering {
    /**
     * Relational design that receives the engineered objects; it is null until execute runs, and
     * the helpers that create or look up tables, columns and FK associations read it, so they only
     * work inside a run.
     */
    private RelationalDesign pdes;
    /**
     * Rebuilt at the start of each run from this object, the design and pdes; it receives each
     * hierarchy root, each relation to engineer and the final inheritance pass, and shares the
     * same comparators map.
     */
    private FEEntityHierarchy feEntityHierarchy;
    /**
     * Entities that received a brand-new table during the current run; cleared at the start of
     * each execute and filled only by processEntity.
     */
    private List newEngineeredEntities = new ArrayList();
    /**
     * Entity views that received a brand-new table view during the current run; cleared together
     * with newEngineeredEntities and filled only by processEntityView.
     */
    private List newEngineeredEntityViews = new ArrayList();
    /**
     * Copied from the design once per run. When true the copyProperties methods copy every
     * optional property unconditionally; when false each one is copied only if checkIfSelected
     * finds it selected in the design's property list for that object kind.
     */
    private boolean notForNewObjects = false;
    /**
     * Scratch state for checkIfSelected: each copyProperties method sets typeName and properties
     * just before its checks, so the values describe only the most recent copy and the next copy
     * overwrites them.
     */
    private String typeName = "";
    private List properties = new ArrayList();
    private static final Logger LOGGER = new Logger(FWDEngineering.class);

    /**
     * Only passes the design up; all per-run state is set in execute, not here.
     */
    public FWDEngineering(Design design) {
        super(design);
    }

    /**
     * Takes the whole-design path: a null view makes execute place synonyms for every logical
     * subview instead of a single selected one.
     */
    @Override // oracle.dbtools.crest.model.design.engineering.AbstractEngineering
    public void execute(Map comparatorsMap) {
        execute(null, comparatorsMap);
    }

    /**
     * Runs one forward-engineering pass. Later steps read what earlier ones create: entity views
     * and synonyms need the engineered tables, arcs need the FK associations made while relations
     * are processed, and SQL names need both tables and table views. dpv selects the scope: null
     * or a main view covers all subviews, and any other view is treated as one logical subview.
     */
    public void execute(DesignPartView dpv, Map comparatorsMap) {
        this.comparatorsMap = comparatorsMap;
        useSameOptionForAll = false;
        this.processedDPV = dpv;
        this.pdes = this.design.getRelationalDesign();
        // The relational undo manager stays locked for the whole pass; the finally block unlocks
        // it even when a step fails.
        this.pdes.getUndoManager().setLocked(true);
        this.targetDesPartID = this.pdes.getObjectID();
        // PK change propagation stays off while columns and keys are rewritten and is switched
        // back on in the finally block.
        design.setPropagatePKChahges(false);
        // Saves the user's FK-column deletion strategy so that the finally block can put it back
        // after the pass forces strategy 1.
        int currentFKColumnDeletionStrategy = getDesign().getAppView().getSettings().getDeleteFKColumnStrategy();
        try {
            try {
                getDesign().getAppView()
                        .getSettings()
                        .setDeleteFKColumnStrategy(1);
                // Lists are per run, so entries left from an earlier execute on the same instance
                // are discarded first.
                this.newEngineeredEntities.clear();
                this.newEngineeredEntityViews.clear();
                // A fresh hierarchy helper for each run, given the same comparators map so that
                // hierarchy entities follow the same user choices as flat entities.
                this.feEntityHierarchy = new FEEntityHierarchy(this, design, this.pdes);
                this.feEntityHierarchy.setComparatorsMap(this.comparatorsMap);
                notForNewObjects = design.getNotForNewObjects();
                // Runs before processEntities, so the relation-generated attributes are already
                // flagged for engineering and listed in their entities' table mappings when
                // attributes are engineered.
                checkFKAttributesByRelation(this.pdes);
                processEntities();
                processRelations();
                processTypeSubstitutions();
                // Column reordering runs only after every entity and relation step has added its
                // columns: first flat and table-for-each-entity entities, then the leaves of
                // table-per-child hierarchies, then the roots of single-table hierarchies.
                fixColumnOrder(design);
                fixColumnOrderHierLeaf(design);
                fixColumnOrderHierSingle(design);
                // Entity views come after entities because their table views look up the
                // engineered tables of the entities they read from.
                processEntityViews();
                // no view given means the whole design is engineered from the main view
                if(dpv == null || dpv == dpv.getDesignPart().getMainView()){
                    engineerAllSubviews(design);
                } else {
                    engineerSubviewElementsToMainView(design, dpv);
                    // In this branch the selected logical subview always gets synonyms on the
                    // relational main view; they are placed on a matching relational subview as
                    // well only when the design asks for it.
                    if(design.isEngineerAsSubView()){
                        engineerSubviewElementsToSubView(design, dpv);
                    }
                }
                // Runs only after every synonym has been placed in the relational views.
                pdes.showFkeysInSubviews();
                // Arcs are built from the FK associations engineered for relations, so this must
                // follow processRelations.
                processArcs();
                // SQL names point at engineered tables, columns and table views, so they are
                // rebuilt after all of those exist.
                processSQLNames();
                // Every FK association in the relational design has its edge parameters reset, not
                // just the ones touched in this pass.
                for (Iterator fkIndexAssociationIter = pdes.getFKIndexAssociationSet().iterator(); fkIndexAssociationIter
                        .hasNext();) {
                    FKIndexAssociation fkIndexAssociation = (FKIndexAssociation) fkIndexAssociationIter.next();
                    fkIndexAssociation.resetEdgeParams();
                }
            } catch (RuntimeException e) {
                LOGGER.error("FWDEngineering.execute()", e);
            }
        } finally {
            // Restores the three pieces of global state changed at the start, whatever the outcome
            // of the pass.
            getDesign().getAppView().getSettings().setDeleteFKColumnStrategy(currentFKColumnDeletionStrategy);
            design.setPropagatePKChahges(true);
            this.pdes.getUndoManager().setLocked(false);
        }
    }

    // Entity processing
    private void processEntities() {
        // Works only on the entities that the inherited getProcessedObjects returns for this pass.
        // Flat entities are engineered one by one here. Hierarchical entities go to
        // feEntityHierarchy, which first receives each root and then every engineered member of
        // those hierarchies for inheritance post-processing.
        DesignObject[] entities = getProcessedObjects(this.design.getLogicalDesign().getEntitySet());
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity) entities[i];
            if (!entity.isHierarchicalEntityType()) {
                // Entities that are not part of any hierarchy.
                processEntity(entity);
            }
        }
        // Roots are taken from the processed entities only, so a hierarchy whose root is not among
        // them is never passed to processRoot.
        List roots = getRoots(entities);
        for (Iterator rootIn = roots.iterator(); rootIn.hasNext();) {
            Entity root = (Entity) rootIn.next();
            this.feEntityHierarchy.processRoot(root);
        }
        // Post-processing runs after every root has been processed, so it sees all hierarchies at
        // once.
        List entitiesInHiearatchies = getEntitiesInHiearatchies(roots);
        this.feEntityHierarchy.inheritancePostProcessing(entitiesInHiearatchies.toArray());
    }

    /**
     * Flattens the hierarchies below the given roots in depth-first preorder through addEntity. A
     * root whose getShouldEngineer is false is skipped together with its whole subtree, while the
     * children of an included root are added whatever their own flag. Example: root R with
     * children A and B, where A has child C, gives [R, A, C, B].
     */
    private List getEntitiesInHiearatchies(List roots) {
        ArrayList entities = new ArrayList();
        List rootHier = roots;
        for (Iterator rootIter = rootHier.iterator(); rootIter.hasNext();) {
            Entity model = (Entity) rootIter.next();
            if (model.getShouldEngineer()) {
                addEntity(model, entities);
            }
        }
        return entities;
    }

    // EntityViews processing
    private void processEntityViews() {
        // Each processed entity view goes to processEntityView, which creates a table view when
        // the view is unmapped and syncs the existing ones when it is mapped.
        DesignObject[] entityViews = getProcessedObjects(this.design.getLogicalDesign().getEntityViewSet());
        for (int i = 0; i < entityViews.length; i++) {
            EntityView entityView = (EntityView) entityViews[i];
            processEntityView(entityView);
        }
    }

    /**
     * Package-private hook that answers true for any design object.
     */
    boolean shouldDelete(DesignObject designObject) {
        return true;
    }

    // Relation processing
    private void processRelations() {
        // FK creation for relations is left entirely to feEntityHierarchy; relations whose
        // shouldBeEngineered is false are skipped.
        DesignObject[] relations = getProcessedObjects(this.design.getLogicalDesign().getRelationSet());
        for (int i = 0; i < relations.length; i++) {
            Relation relation = (Relation) relations[i];
            if (relation.shouldBeEngineered()) {
                this.feEntityHierarchy.processRelation(relation);
            }
        }
    }

    /**
     * For each relation to be engineered, collects the attributes that the relation generated in
     * its source and target entities. It adds their IDs to the attribute lists of those entities'
     * engineered table mappings and marks each attribute as to be engineered into relDesign.
     */
    private void checkFKAttributesByRelation(RelationalDesign relDesign) {
        // This local holds the logical design and shadows the relational pdes field; relDesign is
        // the relational target.
        LogicalDesign pdes = design.getLogicalDesign();
        DesignObject[] relations = getProcessedObjects(pdes.getRelationSet());
        for (int i = 0; i < relations.length; i++) {
            Relation relation = (Relation) relations[i];
            if (relation.shouldBeEngineered()) {
                // Gathers the generated attributes of both ends so they can be flagged together
                // once both sides are handled.
                List fakeColumns = new ArrayList();
                // SOURCE
                Entity fkEntity = relation.getSourceEntity();
                // Attributes whose generator is this relation, for example FK attributes it
                // propagated into the entity.
                ContainedObject[] attrsGeneratedByRel = fkEntity.getAllElementsGeneratedBy(relation.getObjectID());
                if (attrsGeneratedByRel.length > 0) {
                    for (int j = 0; j < attrsGeneratedByRel.length; j++) {
                        fakeColumns.add(attrsGeneratedByRel[j]);
                    }
                    // getEngTables yields XtdMapping objects here, one per engineered table of the
                    // entity, and each mapping's attribute list receives the generated attribute
                    // IDs.
                    List tables = fkEntity.getEngTables(relDesign);
                    for (Iterator tableIter = tables.iterator(); tableIter.hasNext();) {
                        XtdMapping map = (XtdMapping) tableIter.next();
                        for (int j = 0; j < attrsGeneratedByRel.length; j++) {
                            Attribute attribute = (Attribute) attrsGeneratedByRel[j];
                            // The contains check keeps the ID list free of duplicates when the
                            // pass runs again over the same relation.
                            if (!map.getAttributes().contains(attribute.getObjectID())) {
                                map.getAttributes().add(attribute.getObjectID());
                            }
                        }
                    }
                }
                // TARGET
                fkEntity = relation.getTargetEntity();
                // Same treatment for the target end, since a relation can generate attributes on
                // either side.
                attrsGeneratedByRel = fkEntity.getAllElementsGeneratedBy(relation.getObjectID());
                if (attrsGeneratedByRel.length > 0) {
                    for (int j = 0; j < attrsGeneratedByRel.length; j++) {
                        fakeColumns.add(attrsGeneratedByRel[j]);
                    }
                    List tables = fkEntity.getEngTables(relDesign);
                    for (Iterator tableIter = tables.iterator(); tableIter.hasNext();) {
                        XtdMapping map = (XtdMapping) tableIter.next();
                        for (int j = 0; j < attrsGeneratedByRel.length; j++) {
                            Attribute attribute = (Attribute) attrsGeneratedByRel[j];
                            if (!map.getAttributes().contains(attribute.getObjectID())) {
                                map.getAttributes().add(attribute.getObjectID());
                            }
                        }
                    }
                }
                Iterator a2rIter = fakeColumns.iterator();
                while (a2rIter.hasNext()) {
                    DesignObject a2r = (DesignObject) a2rIter.next();
                    // Flags are set only on generated attributes; when neither end has any,
                    // fakeColumns stays empty and nothing changes.
                    a2r.setShouldEngineer(true);
                    a2r.setEngineerTo(relDesign.getObjectID(), true);
                }
            }
        }
    }

    // ***********************************ENTITY****************************************
    void synchronizeDeleteRule(Relation model, FKIndexAssociation fkIndexAssoc, int nonTargetEndpointIndex) {
        // Sets the FK's delete rule from getDeleteRule unless the design's relation-to-FK property
        // list holds a DELETE_RULE entry that is unselected; when no such entry exists, the rule
        // is synchronized anyway.
        EngPropertyHolder deleteRuleProperty = Design.getEngPropertyHolder(model.getDesign().getRelFKPropertyList(),
                PropertyNames.DELETE_RULE);
        boolean syncDeleteRule = true;
        if (deleteRuleProperty != null && !deleteRuleProperty.isSelected()) {
            syncDeleteRule = false;
        }
        if (syncDeleteRule) {
            fkIndexAssoc.setDeleteRule(getDeleteRule(model, fkIndexAssoc, nonTargetEndpointIndex));
        }
    }

    /**
     * Derives the FK delete rule from the optionality of the two relation ends and the nullability
     * of the FK columns. If the target end is optional, the result is the relation's own delete
     * rule when any FK column allows nulls, else NO ACTION. If the target end is mandatory, it is
     * RESTRICT when the FK end is optional, else CASCADE. Example: an optional target with two NOT
     * NULL FK columns gives NO ACTION; an empty column array finds no nullable column and also
     * gives NO ACTION.
     */
    public static String getDeleteRule(Relation model, FKIndexAssociation fkIndexAssoc, int nonTargetEndpointIndex) {
        String deleteRule = "";
        // nonTargetEndpointIndex names the end that holds the FK; the other end is the one the FK
        // references.
        int targetEndpointIndex = model.getOtherEndPoint(nonTargetEndpointIndex);
        boolean sourceOptionality = model.isOptional(nonTargetEndpointIndex);
        boolean targetOptionality = model.isOptional(targetEndpointIndex);
        if (targetOptionality) {
            boolean optionalAttribute = false;
            // One nullable FK column is enough, so the loop stops at the first one it finds.
            Column[] columns = fkIndexAssoc.getColumns();
            for (int i = 0; i < columns.length; i++) {
                Column col = columns[i];
                if (col.getNullsAllowed()) {
                    optionalAttribute = true;
                    break;
                }
            }
            if (optionalAttribute) {
                deleteRule = model.getDeleteRule();
            } else {
                deleteRule = "NO ACTION";
            }
        } else {
            if (sourceOptionality) {
                deleteRule = "RESTRICT";
            } else {
                deleteRule = "CASCADE";
            }
        }
        return deleteRule;
    }

    /**
     * Copies comment, notes and RDBMS comment from the relation to the FK: all of them when
     * notForNewObjects is true, otherwise only the selected ones. For a one-to-one relation it
     * then makes sure the FK columns are covered by a unique index, so that each referenced row
     * can be pointed at by at most one FK row.
     */
    void copyPropertiesFromRelationToFK(Relation relModel, FKIndexAssociation fkIndexAssoc) {
        if (!notForNewObjects) {
            this.typeName = Design.RELATION_FK;
            this.properties = this.design.getRelFKPropertyList();
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT))
                fkIndexAssoc.setComment(relModel.getComment());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.NOTES))
                fkIndexAssoc.setNotes(relModel.getNotes());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT_IN_RDBMS))
                fkIndexAssoc.setCommentInRDBMS(relModel.getCommentInRDBMS());
        } else {
            fkIndexAssoc.setComment(relModel.getComment());
            fkIndexAssoc.setNotes(relModel.getNotes());
            fkIndexAssoc.setCommentInRDBMS(relModel.getCommentInRDBMS());
        }
        if (relModel.isOneToOne()) {
            Table fkTable = fkIndexAssoc.getTable();
            Column[] columns = fkIndexAssoc.getColumns();

            // With no FK columns there is nothing to index.
            if (columns.length > 0) {
                // An existing PK or UK index over these columns already gives uniqueness, so
                // nothing more is done. Otherwise an index over the same columns is reused, or a
                // new one is created with the columns in FK order, and that index is set to a
                // unique plain index.
                Index fkUniqueIndex = fkTable.getUniqueIndex_PK_UK(columns);
                if (fkUniqueIndex == null) {
                    fkUniqueIndex = fkTable.getIndex(columns);
                    if (fkUniqueIndex == null) {
                        fkUniqueIndex = fkTable.createIndex();
                        for (int i = 0; i < columns.length; i++) {
                            fkUniqueIndex.add(columns[i]);
                        }
                    }
                    fkUniqueIndex.setIndexState("Unique Plain Index");
                }
            }
        }
    }

    /**
     * Engineers one flat entity. If it is unmapped and should be engineered, a table is created
     * under the transformed name and mapped, receives the copied properties, is optionally placed
     * like the entity, and then gets its attributes and keys engineered. If it is mapped, each
     * forward-engineering mapping to a table is synced through its comparator, then attributes and
     * keys are processed against that table.
     */
    private void processEntity(Entity entity) {
        // Only mappings into the target relational design count, so a mapping into another design
        // part does not stop a new table from being created.
        List maps = this.xmap.getMappingsForDesignPart(entity, this.targetDesPartID);
        if (maps.size() == 0) {
            // object not yet mapped
            if (entity.shouldBeEngineered()) {
                String name = entity.getDesign().transformNameFromLogicalToRelational(entity);
                Table table = this.pdes.createTable(name);
                XtdMapping map = this.xmap.createMapping(entity, table);
                // Initialized here, before processAttributes and processKeys run; those methods
                // remove each engineered attribute ID and key ID from this mapping's lists.
                map.initializeContained();
                copyPropertiesFromEntityToTable(entity, table);
                if (design.isEngineerCoordinates()) {
                    setGraphicalPropertiesOnNewObject(entity, table);
                }
                newEngineeredEntities.add(entity);
                // If the entity had a mapping to a deleted table in this design part, the deleted
                // ID recorded on the entity is replaced by the new table's ID and the stale
                // mapping is removed, so the old link is not kept beside the new one.
                XtdMapping dm = entity.getDeletedMapping(table.getDesignPartId());
                if (dm != null) {
                    entity.updateDeletedMappings(dm.getDeletedID(), table.getObjectID(), table.getDesignPartId());
                    this.xmap.removeMapping(dm);
                }
                // When this condition fails, the structured-type route is taken, which only maps
                // attributes to columns the table already holds by structured attribute ID; keys
                // are processed either way.
                if (entity.getBasedOnStructuredType() == null && !entity.isHierarchicalEntityType()) {
                    processAttributes(entity, table, map);
                    processKeys(entity, table, map);
                } else {
                    processAttributesBST(entity, table, map);
                    processKeys(entity, table, map);
                }
            }
        } else {
            for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                XtdMapping map = (XtdMapping) mapIn.next();
                // Mappings not flagged for forward engineering are left untouched.
                if (!map.isFwEngineer()) {
                    continue;
                }
                Table table = (Table) map.getObjectMappedTo(entity);
                if (table != null) {
                    // Comparators are keyed by the entity's object ID followed directly by the
                    // table's object ID; IDs E1 and T9, for example, give the key E1T9. Without a
                    // comparator no properties are copied and the table's coordinates are not
                    // touched.
                    EngPropertiesComparator entComp = (EngPropertiesComparator) this.comparatorsMap.get(entity
                            .getObjectID() + table.getObjectID());
                    if (entComp != null) {
                        entComp.copySelectedProperties();
                        if (design.isEngineerCoordinates()) {
                            setGraphicalPropertiesOnNewObject(entity, table);
                        }
                    }
                    if (entity.getBasedOnStructuredType() == null) {
                        processAttributes(entity, table, map);
                        processKeys(entity, table, map);
                    } else {
                        processAttributesBST(entity, table, map);
                        processKeys(entity, table, map);
                    }
                } else {
                    // A mapping whose table no longer resolves is reported on standard output and
                    // skipped.
                    System.out.println("Table mapped to entity is null - entity " + entity.getName() + "  - id "
                            + entity.getObjectID());
                    continue;
                }
            }
        }
    }

    /**
     * Generator ID and structured type are always set, so the table records which entity produced
     * it. The other properties are copied one by one when checkIfSelected approves them, or all
     * together when notForNewObjects is true.
     */
    private void copyPropertiesFromEntityToTable(Entity entity, Table table) {
        table.setGeneratorID(entity.getObjectID());
        table.setBasedOnStructuredType(entity.getBasedOnStructuredType());
        if (!notForNewObjects) {
            this.typeName = Design.ENTITY_TABLE;
            this.properties = this.design.getEntTablePropertyList();
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT)) {
                table.setComment(entity.getComment());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.NOTES)) {
                table.setNotes(entity.getNotes());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT_IN_RDBMS)) {
                table.setCommentInRDBMS(entity.getCommentInRDBMS());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.TABLE_TYPE)) {
                table.setTypeID(entity.getTypeID());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.SCOPE)) {
                table.setScope(entity.getScope());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.MIN_VOLUMES)) {
                table.setMinVolumes(entity.getMinVolumes());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.EXPECTED_VOLUMES)) {
                table.setExpectedVolumes(entity.getExpectedVolumes());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.MAX_VOLUMES)) {
                table.setMaxVolumes(entity.getMaxVolumes());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.GROWTH_PERCENT)) {
                table.setGrowthPercent(entity.getGrowthPercent());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.GROWTH_TYPE)) {
                table.setGrowthType(entity.getGrowthType());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.NORMAL_FORM)) {
                table.setNormalForm(entity.getNormalForm());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.ADEQUATELY_NORMALIZED)) {
                table.setAdequatelyNormalized(entity.getAdequatelyNormalized());
            }
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.SHORT_NAME_ABBR)) {
                table.setAbbreviation(entity.getShortName());
            }
        } else {
            table.setComment(entity.getComment());
            table.setNotes(entity.getNotes());
            table.setCommentInRDBMS(entity.getCommentInRDBMS());
            table.setTypeID(entity.getTypeID());
            table.setScope(entity.getScope());
            table.setMinVolumes(entity.getMinVolumes());
            table.setExpectedVolumes(entity.getExpectedVolumes());
            table.setMaxVolumes(entity.getMaxVolumes());
            table.setGrowthPercent(entity.getGrowthPercent());
            table.setGrowthType(entity.getGrowthType());
            table.setNormalForm(entity.getNormalForm());
            table.setAdequatelyNormalized(entity.getAdequatelyNormalized());
            table.setAbbreviation(entity.getShortName());
        }
    }

    /**
     * Returns the first mapping in maps whose counterpart of the attribute is a Column contained
     * in table, or null when there is none; mappings to columns of other tables are ignored.
     */
    private XtdMapping getColumnMappingForTable(Attribute attribute, List maps, Table table) {
        for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
            XtdMapping map = (XtdMapping) mapIn.next();
            DesignObject column2 = map.getObjectMappedTo(attribute);
            if (column2 != null && column2 instanceof Column && ((Column) column2).getContainer() == table) {
                return map;
            }
        }
        return null;
    }

    /**
     * Same search for keys: returns the first mapping whose counterpart is an Index on table, or
     * null when there is none.
     */
    private XtdMapping getIndexMappingForTable(KeyObject key, List maps, Table table) {
        for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
            XtdMapping map = (XtdMapping) mapIn.next();
            DesignObject index = map.getObjectMappedTo(key);
            if (index != null && index instanceof Index && ((Index) index).getContainerWithKeyObject() == table) {
                return map;
            }
        }
        return null;
    }

    // Processing entities' BST (based on structured type) attributes
    void processAttributesBST(Entity entity, Table table, XtdMapping entMap) {
        // Structured-type route, which creates no columns. For each attribute not yet mapped to
        // this table, the column already in the table with the same structured attribute ID is
        // mapped to it and receives its properties with FROM_BOTH, so nullability is copied
        // straight from the attribute. Attributes without such a column stay unmapped, and entMap
        // is not read.
        if (table != null) {
            RelationalDesign rdesign = (RelationalDesign) table.getDesignPart();
            // engineer attributes
            Iterator attributeIter = entity.getAttributes().iterator();
            while (attributeIter.hasNext()) {
                Attribute attribute = (Attribute) attributeIter.next();
                List maps = attribute.getMappingsFor(rdesign, table);
                int noOfAttrMaps = maps.size();
                if (noOfAttrMaps == 0) {
                    // object not yet mapped
                    Column column = (Column) table.getElementByStructAttributeID(attribute.getStructAttributeID());
                    if (column != null) {
                        this.xmap.createMapping(attribute, column);
                        copyPropertiesFromAttributeToColumn(attribute, column, FROM_BOTH);
                    }
                }
            }
        }
    }

    // Processing entity's attributes
    void processAttributes(Entity entity, Table table, XtdMapping entMap) {
        // Creates or synchronizes one column per attribute of the entity in table. Attributes
        // folded through overlapping keys are handled after all others. An overlapping attribute
        // is mapped onto the column of the attribute it overlaps instead of getting its own, while
        // one found only as overlapped gets its own column back when it still shares that column.
        if (table != null) {
            // Holder for this entity among the entities with overlapping keys; it is null when the
            // entity has none, and then every attribute is treated as non-overlapping.
            List<LogicalDesign.EntHolder> foldedEntities = ((LogicalDesign) entity.getDesignPart()).getEntitiesWuthOverlappingKeys(false);
            LogicalDesign.EntHolder entHolder = getHolderForEnt(entity, foldedEntities);
            RelationalDesign rdesign = (RelationalDesign) table.getDesignPart();
            // ordered attributes
            List attrOrder = new ArrayList();
            // Attributes keep the entity's order, with the overlapping ones moved to the end: A, B
            // (overlap), C is processed as A, C, B, so the other columns exist before a folded
            // attribute looks for its partner's column.
            List overlappedAttr2 = new ArrayList();
            // engineer attributes
            Iterator attributeIter = entity.getAttributes().iterator();
            while (attributeIter.hasNext()) {
                Attribute attribute = (Attribute) attributeIter.next();
                LogicalDesign.AttrHolder ahOther = null;
                if (entHolder != null) {
                    ahOther = getFoldedAttr2Holder(entHolder, attribute);
                }
                if (ahOther != null && ahOther.overlap) {
                    overlappedAttr2.add(attribute);
                } else {
                    attrOrder.add(attribute);
                }
            }
            attrOrder.addAll(overlappedAttr2);
            Iterator attributeIter2 = attrOrder.iterator();
            while (attributeIter2.hasNext()) {
                Attribute attribute = (Attribute) attributeIter2.next();
                LogicalDesign.AttrHolder ah = null;
                if (entHolder != null) {
                    ah = getFoldedAttr2Holder(entHolder, attribute);
                }
                // Only mappings to columns of this table count; the same attribute may also be
                // mapped into other tables.
                List maps = attribute.getMappingsFor(rdesign, table);
                int noOfAttrMaps = maps.size();
                if (noOfAttrMaps == 0) {
                    // An unmapped attribute gets a column if shouldBeEngineered approves it for
                    // this entity mapping or the entity is hierarchical. Failing that, a column is
                    // still forced for a non-root hierarchical entity whose mapping has
                    // inheritance type 1.
                    boolean engineer = attribute.shouldBeEngineered(entMap) || entity.isHierarchicalEntityType();
                    if (!engineer) {
                        boolean alwaysPresent = entMap.getInheritanceType() == 1;
                        if (alwaysPresent && entity.isHierarchicalEntityType() && !entity.isHierarchicalRoot()) {
                            engineer = true;
                        }
                    }
                    if (engineer) {
                        // object not yet mapped
                        if (ah == null || !ah.overlap) {
                            // Attribute not folded: it gets its own new column through
                            // createColumn.
                            createColumn(attribute, table, entMap);
                        } else {
                            // Folded attribute: it is mapped onto attr1's column in this table
                            // instead of getting a column, and its deleted mapping is dropped.
                            // When attr1 has no column here yet, nothing is created and the
                            // attribute stays unmapped.
                            Column column = null;
                            column = ah.attr1.getEngColumn(rdesign, table);
                            if (column != null) {
                                this.xmap.createMapping(attribute, column);
                                XtdMapping dm = attribute.getDeletedMapping(table);
                                if (dm != null) {
                                    this.xmap.removeMapping(dm);
                                }
                            }
                        }
                    }
                } else {
                    for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                        XtdMapping map = (XtdMapping) mapIn.next();
                        if (!map.isFwEngineer()) {
                            continue;
                        }
                        // Columns in other tables are filtered out by the container check below.
                        Column column2 = (Column) map.getObjectMappedTo(attribute);
                        if (column2 != null) {
                            if (column2.getContainerWithKeyObject() == table) {
                                // A holder reaching this branch comes from the overlapped search
                                // of getFoldedAttr2Holder. If the attribute still maps to attr1's
                                // shared column, that mapping is dropped and the attribute gets
                                // its own column. The new column is placed in the table PK at the
                                // attribute's position in the entity PK and swapped into the FK
                                // index in place of the shared column.
                                if (ah == null || (ah != null && !ah.overlap)) {
                                    boolean handled = false;
                                    if (ah != null) {
                                        Column column = ah.attr1.getEngColumn(rdesign, table);
                                        if (column != null && column2 == column) {
                                            handled = true;
                                            this.xmap.removeMapping(map);
                                            Column newColumn = createColumn(attribute, table, entMap);
                                            if (entity.getPK() != null && entity.getPK().contains(attribute)) {
                                                if (table.getPK() != null) {
                                                    table.getPK().add(newColumn);
                                                    table.getPK().moveToIndex(newColumn,
                                                            entity.getPK().getIndexOf(attribute));
                                                }
                                            }
                                            replaceFKColumn(attribute, column, newColumn, rdesign, table);
                                            this.xmap.createMapping(attribute, newColumn);
                                        }
                                    }
                                    // Any other mapped column in this table is synchronized,
                                    // through its comparator or, for a modified mapping, by a full
                                    // property copy.
                                    if (!handled) {
                                        synchronyzeAttr(attribute, column2, map);
                                    }
                                } else {
                                    // Still folded but mapped to a column other than attr1's: the
                                    // mapping moves to attr1's column, FK membership moves with
                                    // it, and the attribute's own column is removed from the
                                    // table.
                                    if (ah != null && ah.overlap) {
                                        Column column1 = ah.attr1.getEngColumn(rdesign, table);
                                        if (column1 != null && column2 != column1) {
                                            this.xmap.removeMapping(map);
                                            this.xmap.createMapping(attribute, column1);
                                            replaceFKColumn(attribute, column2, column1, rdesign, table);
                                            column2.remove();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Table-per-child only: if none of the attribute's mappings points at a column
                    // of this table, an extra column is created and mapped here directly, with
                    // properties copied using the mapping's inheritance type. defaultColumnMap is
                    // null at this point, so shouldBeEngineered is asked with no mapping.
                    if ("Table per child".equals(entity.getFwdEngineeringStrategyName())) {
                        XtdMapping defaultColumnMap = getColumnMappingForTable(attribute, maps, table);
                        if (defaultColumnMap == null && attribute.shouldBeEngineered(defaultColumnMap)) {
                            String name = attribute.getName().trim();
                            int index = name.lastIndexOf('.');
                            if (index > -1 && index < name.length()) {
                                name.substring(index + 1);
                            }
                            Column column = (Column) table.createColumn(attribute.getDesign()
                                    .transformNameFromLogicalToRelational(attribute));
                            this.xmap.createMapping(attribute, column);
                            copyPropertiesFromAttributeToColumn(attribute, column, entMap.getInheritanceType());
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves one FK membership from oldColumn to newColumn when the attribute belongs to a relation
     * whose engineered FK sits on table. The position of oldColumn in the local FK index selects
     * the referenced column at the same position in the remote index. Example: local (A, B, C)
     * with oldColumn B at position 1 pairs newColumn with remote element 1, and newColumn takes
     * position 1. If oldColumn is not in the index, nothing changes.
     */
    private void replaceFKColumn(Attribute a1, Column oldColumn, Column newColumn, RelationalDesign rdesign,
            Table table) {
        if (a1.isFKAttribute()) {
            Relation rel = a1.getRelation();
            if (rel != null) {
                FKIndexAssociation fka = rel.getEngFK(rdesign, table);
                if (fka != null) {
                    Index local = fka.getLocalFKIndex();
                    int index = local.getIndexOf(oldColumn);
                    if (index > -1) {
                        Column column2 = (Column) fka.getRemoteIndex().getElement(index);
                        if (column2 != null) {
                            // The association is rewired before the index swap so that newColumn
                            // references the same remote column oldColumn did.
                            oldColumn.removeFKAssociation(fka.getObjectID());
                            newColumn.addFKAssociation(column2, fka);
                            local.remove(oldColumn);
                            local.add(newColumn);
                            local.moveToIndex(newColumn, index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates and maps a column for the attribute under the transformed relational name, removes
     * the attribute ID from the entity mapping's attribute list, copies properties and clears any
     * deleted mapping for this table. The mapping's inheritance type is passed as the from
     * argument, so a type of 1 behaves like FROM_SELF and can force nullable columns for non-root
     * hierarchy entities.
     */
    private Column createColumn(Attribute attribute, Table table, XtdMapping map) {
        String name = attribute.getName().trim();
        int index = name.lastIndexOf('.');
        if (index > -1 && index < name.length()) {
            name.substring(index + 1);
        }
        Column column = (Column) table.createColumn(attribute.getDesign().transformNameFromLogicalToRelational(
                attribute));
        this.xmap.createMapping(attribute, column);
        map.getAttributes().remove(attribute.getObjectID());
        copyPropertiesFromAttributeToColumn(attribute, column, map.getInheritanceType());
        column.setPreviousColumn(false);
        XtdMapping dm = attribute.getDeletedMapping(table);
        if (dm != null) {
            this.xmap.removeMapping(dm);
        }
        return column;
    }

    /**
     * Syncs a mapped attribute into its column. A comparator keyed by attribute ID plus column ID
     * takes precedence and copies only the selected properties. Without one, a modified mapping
     * gets a full property copy and its creation time is set to the current time; an unmodified
     * mapping is left as it is.
     */
    private void synchronyzeAttr(Attribute attribute, Column column, XtdMapping map) {
        EngPropertiesComparator compComparator = (EngPropertiesComparator) this.comparatorsMap.get(attribute
                .getObjectID() + column.getObjectID());
        if (compComparator != null) {
            compComparator.copySelectedProperties();
        } else {
            if (isModified(map)) {
                DesignObject target = map.getTargetObject();
                // The mapping may store either end as its target; when the target is the attribute
                // itself, the owner object is the column.
                if (attribute == target) {
                    target = map.getOwnerObject();
                }
                if (target != null)
                    copyPropertiesFromAttributeToColumn(attribute, (Column) target, map.getInheritanceType());
                map.setCreationTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Values for the from argument of copyPropertiesFromAttributeToColumn. Callers also pass a
     * mapping's inheritance type there, so inheritance type 0 acts as FROM_BOTH and 1 as
     * FROM_SELF.
     */
    static final int FROM_BOTH = 0;
    static final int FROM_SELF = 1;

    /**
     * Copies an attribute's definition into a column. Domain, datatype and type details, scope,
     * nullability and constraints are always copied. Constraint name, default value, comments,
     * notes, source type and formula are copied all together or only when selected, depending on
     * notForNewObjects. The column is made temporarily writeable for the copy and reset at the
     * end.
     */
    private void copyPropertiesFromAttributeToColumn(Attribute attribute, Column column, int from) {
        column.setTemporaryWriteable(true);
        column.setGeneratorID(attribute.getObjectID());
        column.setDomain(attribute.getDomain());
        column.setUse(attribute.getUse());
        column.setLogicalDatatype(attribute.getLogicalDatatype());
        column.copyParametersFrom(attribute);
        column.setStructuredType(attribute.getStructuredType());
        column.setDistinctType(attribute.getDistinctType());
        column.setReference(attribute.isReference());
        column.setCollectionType(attribute.getCollectionType());
        // ATTRIBUTE SCOPE
        if (column != null && attribute.getScope() != null) {
            // The scope entity is translated into its engineered table in the column's relational
            // design; with no scope, or no such table, the scope ID is cleared.
            Entity scopeEnt = (Entity) attribute.getScope();
            RelationalDesign rdes = (RelationalDesign) column.getDesignPart();
            Table scopeTab = scopeEnt.getEngTable(rdes);
            if (scopeTab != null) {
                column.setScopeId(scopeTab.getObjectID());
            } else {
                column.setScopeId(null);
            }
        } else {
            column.setScopeId(null);
        }
        column.setAllowSubtypeSubstitution(attribute.isAllowSubtypeSubstitution());
        // With FROM_SELF, a column for an attribute of a non-root hierarchical entity is made
        // nullable whatever the attribute says; every other case copies the attribute's
        // nullability. Example: a NOT NULL attribute of a subtype copied with from equal to 1
        // yields a nullable column.
        if (FROM_SELF == from) {
            Entity ent = (Entity) attribute.getContainerWithKeyObject();
            if (ent.isHierarchicalEntityType()) {
                if (!ent.isHierarchicalRoot()) {
                    column.setNullsAllowed(true);
                } else {
                    column.setNullsAllowed(attribute.getNullsAllowed());
                }
            } else {
                column.setNullsAllowed(attribute.getNullsAllowed());
            }
        } else {
            column.setNullsAllowed(attribute.getNullsAllowed());
        }
        column.setUseDomainConstraints(attribute.getUseDomainConstraints());
        // Explicit check, range and list-of-values constraints are copied only when the attribute
        // does not rely on its domain's constraints.
        if (!attribute.getUseDomainConstraints()) {
            EngCOPropertiesComparator.copyCheckConstraint(attribute, column);
            EngCOPropertiesComparator.copyRangeConstraint(attribute, column);
            EngCOPropertiesComparator.copyLOVConstraint(attribute, column);
        }
        if (!notForNewObjects) {
            this.typeName = Design.ATTRIBUTE_COLUMN;
            this.properties = this.design.getAttrColPropertyList();
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.CHECK_CONSTRAINT_NAME))
                column.setConstraintName(attribute.getConstraintName());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.DEFAULT_VALUE))
                column.setDefaultValue(attribute.getDefaultValue());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.USES_DEFUALT_VALUE))
                column.setUsesDefaultValue(attribute.getUsesDefaultValue());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT_IN_RDBMS))
                column.setCommentInRDBMS(attribute.getCommentInRDBMS());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT))
                column.setComment(attribute.getComment());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.NOTES))
                column.setNotes(attribute.getNotes());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.SOURCE_TYPE))
                column.setSourceType(attribute.getSourceType());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.FORMULA_DESC))
                column.setFormulaDesc(attribute.getFormulaDesc());
        } else {
            column.setConstraintName(attribute.getConstraintName());
            column.setDefaultValue(attribute.getDefaultValue());
            column.setUsesDefaultValue(attribute.getUsesDefaultValue());
            column.setCommentInRDBMS(attribute.getCommentInRDBMS());
            column.setComment(attribute.getComment());
            column.setNotes(attribute.getNotes());
            column.setSourceType(attribute.getSourceType());
            column.setFormulaDesc(attribute.getFormulaDesc());
            // Only this unconditional branch marks the column computed, and only when the formula
            // description is non-empty.
            if (column.getFormulaDesc().length() > 0) {
                column.setComputed(true);
            }
        }
        column.setTemporaryWriteable(false);
    }

    /**
     * True when the column's table was generated by an entity other than the one containing the
     * attribute; false when the table's generator is missing or is not an entity.
     */
    public boolean isInherited(Attribute attribute, Column column) {
        DesignObject generator = column.getContainer().getGenerator();
        if (generator == null || !(generator instanceof Entity))
            return false;
        Entity oldEnt = (Entity) generator;
        Entity newEnt = (Entity) attribute.getContainer();
        return !oldEnt.equals(newEnt);
    }

    // Processing entity's keys
    void processKeys(Entity entity, Table table, XtdMapping entMap) {
        // Engineers each key of the entity into an index on table; every key is cast to
        // CandidateKey. An unmapped key gets an index when shouldBeEngineered approves it for this
        // mapping or the entity is hierarchical. Mapped keys are only synced through comparators,
        // plus an extra index for table-per-child entities.
        if (table != null) {
            KeyObject[] keys = entity.getKeys();
            for (int i = 0; i < keys.length; i++) {
                CandidateKey key = (CandidateKey) keys[i];
                List maps = key.getMappingsFor(table);
                if (maps.size() == 0) {
                    boolean engineer = key.shouldBeEngineered(entMap) || entity.isHierarchicalEntityType();
                    if (engineer) {
                        // object not yet mapped
                        Index index = null;
                        // for structured types
                        if (key.isOidKey()) {
                            // An OID key reuses the table's existing OID index, emptied first so
                            // that its columns are re-added from the key; only when there is none
                            // is a new index created.
                            index = (Index) table.getOidKey();
                            if (index != null)
                                index.clearElements();
                        }
                        if (index == null)
                            index = table.createIndex();
                        index.setName(getDesign().transformNameFromLogicalToRelational(key));
                        this.xmap.createMapping(key, index);
                        // The key ID leaves the entity mapping's key list once the key has its own
                        // index mapping.
                        entMap.getKeys().remove(key.getObjectID());
                        copyPropertiesFromKeyToIndex(key, index);
                        XtdMapping dm = key.getDeletedMapping(table);
                        if (dm != null) {
                            this.xmap.removeMapping(dm);
                        }
                    }
                } else {
                    for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                        XtdMapping map = (XtdMapping) mapIn.next();
                        if (!map.isFwEngineer()) {
                            continue;
                        }
                        Index index = (Index) map.getObjectMappedTo(key);
                        if (index != null) {
                            if (index.getContainerWithKeyObject() == table) {
                                // The comparator key is the key ID followed by the index ID, and
                                // indexes on other tables are ignored.
                                EngPropertiesComparator keyIdxComparator = (EngPropertiesComparator) this.comparatorsMap
                                        .get(key.getObjectID() + index.getObjectID());
                                if (keyIdxComparator != null) {
                                    keyIdxComparator.copySelectedProperties();
                                }
                            }
                        }
                    }
                    // Table-per-child only: a key with no mapping to an index on this table gets
                    // another index, named through transformFromLogical.
                    if ("Table per child".equals(entity.getFwdEngineeringStrategyName())) {
                        XtdMapping defaultIndexMap = getIndexMappingForTable(key, maps, table);
                        if (defaultIndexMap == null && key.shouldBeEngineered(defaultIndexMap)) {
                            Index index = table.createIndex();
                            index.setName(transformFromLogical(key.getName()));
                            this.xmap.createMapping(key, index);
                            copyPropertiesFromKeyToIndex(key, index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies comments and notes, all or only the selected ones. It then fills the index with this
     * table's columns mapped from the key's attributes, in key order, and finally chooses between
     * primary key and unique constraint.
     */
    private void copyPropertiesFromKeyToIndex(KeyObject key, Index index) {
        index.setGeneratorID(key.getObjectID());
        if (!notForNewObjects) {
            this.typeName = Design.KEY_INDEX;
            this.properties = this.design.getKeyIdxPropertyList();
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT_IN_RDBMS))
                index.setCommentInRDBMS(key.getCommentInRDBMS());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT))
                index.setComment(key.getComment());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.NOTES))
                index.setNotes(key.getNotes());
        } else {
            index.setCommentInRDBMS(key.getCommentInRDBMS());
            index.setComment(key.getComment());
            index.setNotes(key.getNotes());
        }
        // engineer KeyAttributeAssociation
        ContainedObject[] attributes = key.getElements();
        // A key attribute may map to columns in several tables, and only the column in the index's
        // own table is added. Attributes with no such column are skipped, so the index can end up
        // with fewer columns than the key.
        for (int i = 0; i < attributes.length; i++) {
            ContainedObject attr2map = attributes[i];
            List maps = this.xmap.getMappingsForDesignPart(attr2map, this.targetDesPartID);
            int noOfAttrMaps = maps.size();
            if (noOfAttrMaps > 0) {
                for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                    XtdMapping map = (XtdMapping) mapIn.next();
                    Column column = (Column) map.getObjectMappedTo(attr2map);
                    // if column belongs to the table processed
                    if (column != null && column.getContainer() == index.getContainerObject()) {
                        index.add(column);
                    }
                }
            }
        }
        Entity entity = (Entity) key.getContainerWithKeyObject();
        // A primary key becomes the table PK for flat entities, hierarchy roots and any entity
        // under the table-for-each-entity strategy. Otherwise it becomes a unique constraint, as
        // for the PK of a non-root entity in a single-table hierarchy. Non-PK keys always become
        // unique constraints.
        if (key.isPK() && (!entity.isHierarchicalEntityType() || entity.isHierarchicalRoot()
                || "Table for each entity".equals(entity.getFwdEngineeringStrategyName())))
            index.makePK();
        else
            index.setIndexState("Unique Constraint");
    }

    /**
     * Makes an index's columns match a key's attributes in three steps: add each mapped column of
     * the index's table that is missing, remove columns that no attribute maps to, then move the
     * wanted columns into key order. Example: key (A, B) with index (B, X) becomes (B, X, A) after
     * adding, (B, A) after removing, and (A, B) after the moves. Only mappings into the index's
     * own design part are used, and no engineering pass is needed.
     */
    public static void synchronizeColumnsFromKeyToIndex(KeyObject key, Index index) {
        Design dgn = key.getDesign();
        ExtendedMap xmap = dgn.getExtendedMap();
        String indexPartID = index.getDesignPart().getObjectID();
        ContainedObject[] attributes = key.getElements();
        List shouldBeInIndex = new ArrayList();
        for (int i = 0; i < attributes.length; i++) {
            ContainedObject attr2map = attributes[i];
            List maps = xmap.getMappingsForDesignPart(attr2map, indexPartID);
            int noOfAttrMaps = maps.size();
            if (noOfAttrMaps > 0) {
                for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                    XtdMapping map = (XtdMapping) mapIn.next();
                    Column column = (Column) map.getObjectMappedTo(attr2map);
                    if (column != null && column.getContainer() == index.getContainerObject()) {
                        if (!index.contains(column)) {
                            index.add(column);
                        }
                        shouldBeInIndex.add(column);
                    }
                }
            }
        }
        ContainedObject[] columns = index.getElements();
        for (int i = 0; i < columns.length; i++) {
            if (!shouldBeInIndex.contains(columns[i]))
                index.remove(columns[i]);
        }
        for (int i = 0; i < shouldBeInIndex.size(); i++) {
            index.moveToIndex((Column) shouldBeInIndex.get(i), i);
        }
    }

    /**
     * True only when the index holds as many elements as the key and each key attribute's
     * engineered column in the index's table sits at the same position. A RuntimeException from
     * getEngColumn counts as a missing column and gives false. Example: key (A, B) against index
     * (colB, colA) fails at A, which is at position 1 instead of 0.
     */
    public static boolean haveIdenticalColumns(KeyObject key, Index index) {
        if (key.getElementsCollection().size() != index.getElementsCollection().size())
            return false;
        ContainedObject[] attributes = key.getElements();
        Column column = null;
        Table table = (Table) index.getContainerWithKeyObject();
        RelationalDesign rdes = (RelationalDesign) index.getDesignPart();
        for (int i = 0; i < attributes.length; i++) {
            Attribute attr = (Attribute) attributes[i];
            column = null;
            try {
                column = attr.getEngColumn(rdes, table);
            } catch (RuntimeException e) {
            }
            if (column == null)
                return false;
            if (i != index.getIndexOf(column))
                return false;
        }
        return true;
    }

    // SUBVIEWS
    private void engineerAllSubviews(Design design) {
        // For every logical subview placeholder that should be engineered, finds or creates the
        // relational subview it feeds and places table and view synonyms on it. The lookup tries
        // the relational subview generated by this logical DPV, then the one named by the logical
        // subview's generator ID. Failing both, it creates a subview called From_LM_ plus the
        // logical name and maps placeholder to placeholder.
        Iterator placeHoldersIter = design.getLogicalDesign().getLogicalDesignSubviews().iterator();
        RelationalDesign relDes = design.getRelationalDesign();
        while (placeHoldersIter.hasNext()) {
            DesignPartViewPlaceHolder placeHolder = (DesignPartViewPlaceHolder) placeHoldersIter.next();
            DPVLogical logSubview = (DPVLogicalSubView) placeHolder.getDesignPartView();
            if (placeHolder.shouldBeEngineered()) {
                DPVRelational subview = (DPVRelational) relDes.getSubViewGeneratedByDPV(logSubview.getDPVId());
                // if relational subview exists but is not instance of
                // DPVRelationalSubView - don't engineer this logical subview
                if (subview != null && !(subview instanceof DPVRelationalSubView))
                    continue;
                if (subview == null) {
                    // A null or empty generator ID skips the lookup by ID.
                    if (logSubview.getGeneratorId() != null && !"".equalsIgnoreCase(logSubview.getGeneratorId())) {
                        subview = (DPVRelationalSubView) relDes.getSubViewByID(logSubview.getGeneratorId());
                    }
                    if (subview == null) {
                        subview = (DPVRelationalSubView) relDes.createDesignPartSubView();
                        subview.setName("From_LM_" + logSubview.getName());
                        subview.setGeneratorId(logSubview.getDPVId());
                        copyPropertiesFromSubViewToSubView(((DPVLogicalSubView) placeHolder.getDesignPartView()),
                                subview);
                        this.xmap.createMapping(logSubview.getPlaceHolder(), subview.getPlaceHolder());
                    }
                }
                Iterator tvEntityIter = logSubview.getTVEntities().iterator();
                while (tvEntityIter.hasNext()) {
                    TVEntity tvEntity = (TVEntity) tvEntityIter.next();
                    // Only entities that should be engineered get table synonyms; every entity
                    // view gets a view synonym.
                    if (tvEntity.getModel().shouldBeEngineered()) {
                        engineerEntitySynonyms(tvEntity, subview, design);
                    }
                }
                Iterator tvEntityViewIter = logSubview.getTVEntityViews().iterator();
                while (tvEntityViewIter.hasNext()) {
                    TVEntityView tvEntityView = (TVEntityView) tvEntityViewIter.next();
                    engineerEntityViewSynonyms(tvEntityView, subview, design);
                }
                // The relational subview takes the logical subview's visibility.
                subview.setVisible(logSubview.isVisible());
            }
        }
    }

    /**
     * Places the entity's table on relSubView, looking mappings up by the design part that owns
     * relSubView. For each mapped table it reuses a table view in relSubView whose generator ID
     * equals the entity view's view ID, then one whose view ID equals the entity view's generator
     * ID. Failing both, it creates a synonym of the table's top view there, with FK relations.
     * Coordinates are copied from the entity view when the design engineers coordinates.
     */
    private void engineerEntitySynonyms(TVEntity tvEntity, DesignPartView relSubView, Design design) {
        String relSubViewID = relSubView.getDesignPart().getObjectID();
        Entity entity = (Entity) tvEntity.getModel();
        List maps = design.getExtendedMap().getMappingsForDesignPart(entity, relSubViewID);
        // When the lookup returns null, the table comes from getEngTable in pdes and a synonym is
        // created directly.
        if (maps == null) {
            Table table = entity.getEngTable(this.pdes);
            if (table != null) {
                TVTable tvTab = (TVTable) table.getTopView().createViewSynonim(relSubView);
                tvTab.setGeneratorID(tvEntity.getViewID());
                tvTab.addTVFKRelations(relSubView);
                if (entity.getDesign().isEngineerCoordinates()) {
                    relSubView.getApplicationView().setGraphicalPropsFor(tvTab,
                            relSubView.getApplicationView().getGraphicalPropsFor(tvEntity));
                }
            }
        } else {
            for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                XtdMapping map = (XtdMapping) mapIn.next();
                Table table = (Table) map.getObjectMappedTo(entity);
                if (table != null) {
                    TVTable tvTab = (TVTable) table.getTopViewByGeneratorID(relSubView, tvEntity.getViewID());
                    if (tvTab == null) {
                        tvTab = (TVTable) table.getTopViewByID(relSubView, tvEntity.getGeneratorID());
                    }
                    // A match that lives in another view does not count, so a new synonym is
                    // created in relSubView.
                    if (tvTab == null || tvTab.getDesignPartView() != relSubView) {
                        tvTab = (TVTable) table.getTopView().createViewSynonim(relSubView);
                        tvTab.setGeneratorID(tvEntity.getViewID());
                        tvTab.addTVFKRelations(relSubView);
                    }
                    if (entity.getDesign().isEngineerCoordinates()) {
                        relSubView.getApplicationView().setGraphicalPropsFor(tvTab,
                                relSubView.getApplicationView().getGraphicalPropsFor(tvEntity));
                    }
                }
            }
        }
    }

    /**
     * Main-view variant of engineerEntitySynonyms. Before the lookup by view ID it tries to adopt
     * the table's top view. It does so when that view has no generator ID and the entity view
     * either has none or has one equal, ignoring case, to the top view's ID. The adopted view is
     * stamped with the entity view's ID, so later passes find it by generator ID.
     */
    private void engineerEntitySynonymsToMV(TVEntity tvEntity, DesignPartView relSubView, Design design) {
        String relSubViewID = relSubView.getDesignPart().getObjectID();
        Entity entity = (Entity) tvEntity.getModel();
        List maps = design.getExtendedMap().getMappingsForDesignPart(entity, relSubViewID);
        if (maps == null) {
            Table table = entity.getEngTable(this.pdes);
            if (table != null) {
                TVTable tvTab = (TVTable) table.getTopView().createViewSynonim(relSubView);
                tvTab.setGeneratorID(tvEntity.getViewID());
                tvTab.addTVFKRelations(relSubView);
                if (entity.getDesign().isEngineerCoordinates()) {
                    relSubView.getApplicationView().setGraphicalPropsFor(tvTab,
                            relSubView.getApplicationView().getGraphicalPropsFor(tvEntity));
                }
            }
        } else {
            for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                XtdMapping map = (XtdMapping) mapIn.next();
                Table table = (Table) map.getObjectMappedTo(entity);
                if (table != null) {
                    TVTable tvTab = (TVTable) table.getTopViewByGeneratorID(relSubView, tvEntity.getViewID());
                    if (tvTab == null) {
                        tvTab = (TVTable) table.getTopView();
                        // Example: entity view V1 with no generator ID and a top view without a
                        // generator: the top view gets generator V1 and no synonym is made. If the
                        // top view already carries another generator, it is not adopted and the
                        // usual lookups follow.
                        if (tvTab.getGeneratorID() == null
                                && (tvEntity.getGeneratorID() == null || tvEntity.getGeneratorID() != null
                                        && tvEntity.getGeneratorID().equalsIgnoreCase(tvTab.getViewID()))) {
                            tvTab.setGeneratorID(tvEntity.getViewID());
                        } else {
                            tvTab = null;
                        }
                    }
                    if (tvTab == null) {
                        tvTab = (TVTable) table.getTopViewByID(relSubView, tvEntity.getGeneratorID());
                    }
                    if (tvTab == null || tvTab.getDesignPartView() != relSubView) {
                        tvTab = (TVTable) table.getTopView().createViewSynonim(relSubView);
                        tvTab.setGeneratorID(tvEntity.getViewID());
                        tvTab.addTVFKRelations(relSubView);
                    }
                    if (entity.getDesign().isEngineerCoordinates()) {
                        relSubView.getApplicationView().setGraphicalPropsFor(tvTab,
                                relSubView.getApplicationView().getGraphicalPropsFor(tvEntity));
                    }
                }
            }
        }
    }

    /**
     * Engineers selected subview to Main View
     */
    private void engineerSubviewElementsToMainView(Design design, DesignPartView dpv) {
        // dpv must be a logical subview. Entities pass through includeEntity, so hierarchy members
        // appear on the main view only where their strategy gives them a table; every entity view
        // is placed.
        DPVLogicalSubView logSubview = (DPVLogicalSubView) dpv;
        DesignPartView relationalMainView = this.pdes.getMainView();
        Iterator tvEntityIter = logSubview.getTVEnities().iterator();
        while (tvEntityIter.hasNext()) {
            TVEntity tvEntity = (TVEntity) tvEntityIter.next();
            if (includeEntity((Entity) tvEntity.getModel())) {
                engineerEntitySynonymsToMV(tvEntity, relationalMainView, design);
            }
        }
        Iterator tvEntityViewIter = logSubview.getTVEntityViews().iterator();
        while (tvEntityViewIter.hasNext()) {
            TVEntityView tvEntityView = (TVEntityView) tvEntityViewIter.next();
            engineerEntityViewSynonymsToMV(tvEntityView, relationalMainView, design);
        }
    }

    /**
     * Decides whether an entity gets a table synonym on the main view. Flat entities always do.
     * Single Table admits only the root, Table per child only leaves, and Table for each entity
     * every member; any other strategy name gives false. Example: a child in a single-table
     * hierarchy returns false.
     */
    private boolean includeEntity(Entity entity) {
        if (entity.isHierarchicalEntityType()){
            if ("Single Table".equals(entity.getFwdEngineeringStrategyName()) && entity.isHierarchicalRoot() )
                return true;
            if ("Table per child".equals(entity.getFwdEngineeringStrategyName()) && entity.getHierarchicalChildrenCount() == 0)
                return true;
            if ("Table for each entity".equals(entity.getFwdEngineeringStrategyName()))
                return true;
            return false;
        } else
            return true;
    }
    /**
     * Engineers selected subview to already existing(or created) Rel Subview.
     */
    private void engineerSubviewElementsToSubView(Design design, DesignPartView dpv) {
        // Same find-or-create lookup as engineerAllSubviews, for one subview. When a relational
        // subview generated by this DPV exists but is not a DPVRelationalSubView, nothing is
        // placed. Unlike engineerAllSubviews, every entity of the subview gets synonyms, with no
        // shouldBeEngineered filter.
        DPVLogicalSubView logSubview = (DPVLogicalSubView) dpv;
        DesignPartView relSubview = null;
        // relational subview already exists(from previous evolutions or
        // renaming logical subview).
        relSubview = this.pdes.getSubViewGeneratedByDPV(logSubview.getDPVId());
        // Reads as: no subview found, or the one found is a relational subview.
        if (relSubview == null
                || relSubview != null
                && (relSubview instanceof DPVRelationalSubView)) {
            if (relSubview == null) {
                // relational subview not found.

                // synchronize
                if (logSubview.getGeneratorId() != null && !"".equalsIgnoreCase(logSubview.getGeneratorId())) {
                    relSubview = this.pdes.getSubViewByID(logSubview.getGeneratorId());
                }
                if (relSubview == null) {
                    // correspondent relational subview for logical DPV is not
                    // found.

                    relSubview = this.pdes.createDesignPartSubView();
                    relSubview.setName("From_LM_" + logSubview.getName());
                    relSubview.setGeneratorId(logSubview.getDPVId());
                    copyPropertiesFromSubViewToSubView(((DPVLogicalSubView) logSubview), (DPVRelational) relSubview);
                    this.xmap.createMapping(logSubview.getPlaceHolder(), relSubview.getPlaceHolder());
                }
            }
            Iterator tvEntityIter = logSubview.getTVEnities().iterator();
            while (tvEntityIter.hasNext()) {
                TVEntity tvEntity = (TVEntity) tvEntityIter.next();
                engineerEntitySynonyms(tvEntity, relSubview, design);
            }
            Iterator tvEntityViewIter = logSubview.getTVEntityViews().iterator();
            while (tvEntityViewIter.hasNext()) {
                TVEntityView tvEntityView = (TVEntityView) tvEntityViewIter.next();
                engineerEntityViewSynonyms(tvEntityView, relSubview, design);
            }
        }
    }

    // FIX ENGINEERED COLUMN ORDER
    // Logical entity attributes map to the relational columns which belong to the
    // different tables. For each entity reorder columns according to the attribute order.
    private void fixColumnOrder(Design design) {
        // Overlap information is read once for all entities.
        List folded = design.getLogicalDesign().getEntitiesWuthOverlappingKeys(false);
        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntitySet());
        RelationalDesign rdesign = design.getRelationalDesign();
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity) entities[i];
            // Only flat entities and table-for-each-entity members are ordered here; the other
            // strategies are ordered by the leaf and single-table passes.
            if (entity.shouldBeEngineered()
                    && (!entity.isHierarchicalEntityType() || (entity.isHierarchicalEntityType() && "Table for each entity"
                            .equals(entity.getFwdEngineeringStrategyName())))) {
                LogicalDesign.EntHolder entHolder = getHolderForEnt(entity, folded);
                Table mainTable = entity.getEngTable(rdesign);
                if (mainTable != null) {
                    int attrOrder = 0;
                    Collection ce = entity.getElementsCollection();
                    Iterator je = ce.iterator();
                    while (je.hasNext()) {
                        Attribute attr = (Attribute) je.next();
                        LogicalDesign.AttrHolder ah = null;
                        if (entHolder != null) {
                            ah = getFoldedAttr2Holder(entHolder, attr);
                        }
                        // Overlapping attributes share another attribute's column, so they are
                        // skipped without taking a position, while attributes without a column
                        // still take one. Example: A with no column, B overlapping, C with column
                        // cC: A uses position 0, B is skipped, and cC moves to 1.
                        if (ah != null && ah.overlap) {
                            continue;
                        } else {
                            Column column = attr.getEngColumn(rdesign, mainTable);
                            if (column != null) {
                                mainTable.moveToIndex(column, attrOrder);
                            }
                        }
                        attrOrder++;
                    }
                }
            }
        }
    }

    /**
     * Hierarchy roots among the given entities, in input order.
     */
    private List getRoots(DesignObject[] entities) {
        List roots = new ArrayList();
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity) entities[i];
            if (entity.isHierarchicalRoot()) {
                roots.add(entity);
            }
        }
        return roots;
    }

    /**
     * Appends the entity, then each child's subtree in child order: depth-first preorder.
     */
    private void addEntity(Entity entity, List attrEnt) {
        attrEnt.add(entity);
        int childrenCount = entity.getHierarchicalChildrenCount();
        for (int i = 0; i < childrenCount; i++) {
            Entity child = entity.getHierarchicalChild(i);
            addEntity(child, attrEnt);
        }
    }

    // ****************************ENTITY-VIEW********************************
    private void processEntityView(EntityView entityView) {
        // Entity-view counterpart of processEntity. Unmapped views get a new table view whose
        // columns are built while its properties are copied; mapped ones are synced through
        // comparators. Unlike processEntity, a mapped view's coordinates are copied even without a
        // comparator.
        List maps = this.xmap.getMappingsForDesignPart(entityView, this.targetDesPartID);
        if (maps.size() == 0) {
            // object not yet mapped
            if (entityView.shouldBeEngineered()) {
                String name = getDesign().transformNameFromLogicalToRelational(entityView);
                TableView tableView = this.pdes.createTableView(name);
                this.xmap.createMapping(entityView, tableView);
                copyPropertiesFromEntityViewToTableView(entityView, tableView);
                if (design.isEngineerCoordinates()) {
                    setGraphicalPropertiesOnNewObject(entityView, tableView);
                }
                this.newEngineeredEntityViews.add(entityView);
                // As for entities, a mapping to a deleted table view in this design part is
                // re-pointed at the new one and then removed.
                XtdMapping dm = entityView.getDeletedMapping(tableView.getDesignPartId());
                if (dm != null) {
                    entityView.updateDeletedMappings(dm.getDeletedID(), tableView.getObjectID(), tableView
                            .getDesignPartId());
                    this.xmap.removeMapping(dm);
                }
            }
        } else {
            for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                XtdMapping map = (XtdMapping) mapIn.next();
                if (!map.isFwEngineer()) {
                    continue;
                }
                TableView objectMappedTo = (TableView) map.getObjectMappedTo(entityView);
                if (objectMappedTo != null) {
                    EngPropertiesComparator comparator = (EngPropertiesComparator) this.comparatorsMap
                            .get(entityView.getObjectID() + objectMappedTo.getObjectID());
                    if (comparator != null) {
                        comparator.copySelectedProperties();
                    }
                    if (design.isEngineerCoordinates()) {
                        setGraphicalPropertiesOnNewObject(entityView, (TableView) map.getObjectMappedTo(entityView));
                    }
                }
            }
        }
    }

    /**
     * Builds a new table view from an entity view: SQL clauses and flags, comments, the tables it
     * reads from, order-by columns, one column view per attribute view for non-BST views, and
     * group-by columns.
     */
    private void copyPropertiesFromEntityViewToTableView(EntityView entityView, TableView tableView) {
        tableView.setGeneratorID(entityView.getObjectID());
        tableView.setWhere(entityView.getWhere());
        tableView.setGroupBy(entityView.getGroupBy());
        tableView.setHaving(entityView.getHaving());
        tableView.setUserDefined(entityView.getUserDefined());
        tableView.setUserDefinedSQL(entityView.getUserDefinedSQL());
        tableView.setLayoutSQL(entityView.getLayoutSQL());
        tableView.setBasedOnStructuredType(entityView.getBasedOnStructuredType());
        tableView.setParsed(entityView.isParsed());
        tableView.setIncorrectSQL(entityView.isIncorrectSQL());
        tableView.setValidSQL(entityView.isValidSQL());
        if (!notForNewObjects) {
            this.typeName = Design.ENTVIEW_TBLVIEW;
            this.properties = this.design.getViewPropertyList();
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT))
                tableView.setComment(entityView.getComment());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.NOTES))
                tableView.setNotes(entityView.getNotes());
            if (checkIfSelected(this.typeName, this.properties, EngPropertiesComparator.COMMENT_IN_RDBMS))
                tableView.setCommentInRDBMS(entityView.getCommentInRDBMS());
        } else {
            tableView.setComment(entityView.getComment());
            tableView.setNotes(entityView.getNotes());
            tableView.setCommentInRDBMS(entityView.getCommentInRDBMS());
        }
        // add used containers
        List usedContainers = entityView.getUsedContainers();
        // Only containers that are entities of the logical design with an engineered table are
        // added, under their alias; any other container is skipped.
        Iterator ucontIt = usedContainers.iterator();
        while (ucontIt.hasNext()) {
            AbstractView.ContainerHolder contHold = (AbstractView.ContainerHolder) ucontIt.next();
            String alias = contHold.getAlias();
            String id = contHold.getContainer().getObjectID();
            LogicalDesign logDes = this.design.getLogicalDesign();
            Entity ent = (Entity) logDes.getEntitySet().getObjectByID(id);
            if (ent != null) {
                Table table = ent.getEngTable(this.pdes);
                if (table != null) {
                    tableView.addToContainers(table, alias);
                }
            }
        }
        // add Order By List
        for (Iterator orderByIn = entityView.getOrderByMap().keySet().iterator(); orderByIn.hasNext();) {
            // Each order-by ID is resolved in the entity view's order-by list, and the value
            // stored for it in the order-by map goes with the new column view. An unresolved ID is
            // reported on standard output and skipped.
            String ID = (String) orderByIn.next();
            AttributeView attView = (AttributeView) ((EntityView) entityView).getObjectByID(entityView.getOrderByList(),
                    ID);
            if (attView != null) {
                // create a column view
                ColumnView columnView = new ColumnView(tableView.getDesignPart());
                // Order-by column views are linked to the table view but not added to its column
                // list.
                columnView.setDesign(tableView.getDesign());
                copyAttributeToColumn(attView, columnView);
                columnView.setView(tableView);
                tableView.addToOrderBy(columnView, (String) ((EntityView) entityView).getOrderByMap().get(ID));
            } else
                System.out
                        .println("FWDEngineering.copyPropertiesFromEntityViewToTableView: Unable to find AttributeView: "
                                + ID);
        }
        if (!entityView.isBST()) {
            // create a view column
            for (int i = 0; i < entityView.getElements().length; i++) {
                // Every attribute view yields a column view added to the table view, whether or
                // not its entity has an engineered table.
                Entity entNear = ((AttributeView) entityView.getElements()[i]).getEntity();
                if (entNear != null && (entNear.getEngTable(this.pdes)) != null) {
                    ColumnView columnView = new ColumnView(tableView.getDesignPart());
                    columnView.setDesign(tableView.getDesign());
                    copyAttributeToColumn((AttributeView) entityView.getElements()[i], columnView);
                    columnView.setView(tableView);
                    columnView.setContainer(tableView);
                    tableView.add(columnView);
                } else {
                    ColumnView columnView = new ColumnView(tableView.getDesignPart());
                    columnView.setDesign(tableView.getDesign());
                    copyAttributeToColumn((AttributeView) entityView.getElements()[i], columnView);
                    columnView.setView(tableView);
                    columnView.setContainer(tableView);
                    tableView.add(columnView);
                }
            }
        }
        // Group-by runs after the columns exist because it finds each column by generator ID,
        // which copyAttributeToColumn set to the attribute view's ID. Group-by entries with no
        // matching column are dropped.
        for (int i = 0; i < entityView.getGroupByList().size(); i++) {
            AttributeView attr = (AttributeView) entityView.getGroupByList().get(i);
            if (attr != null) {
                ColumnView col = (ColumnView) tableView.getElementGeneratedBy(attr.getObjectID());
                if (col != null) {
                    tableView.addGroupByList(col);
                }
            }
        }
    }

    /**
     * Copies one attribute view into a column view. Defaults, alias, expression and datatype are
     * copied as they are; the referenced attribute and the source entity are translated into their
     * engineered column and table in pdes. It reads pdes, so it needs execute to have set it.
     */
    public void copyAttributeToColumn(AttributeView attributeView, ColumnView columnView) {
        columnView.setGeneratorID(attributeView.getObjectID());
        attributeView.copyDefaults(columnView);
        columnView.setTableAlias(attributeView.getTableAlias());
        columnView.setAlias(attributeView.getAlias());
        columnView.setExpression(attributeView.getExpression());
        // Datatype - not a reference
        columnView.setDataType(attributeView.getDataType());
        
        if (attributeView.getReferencedColumn() != null)
            columnView.setReferencedColumn(((Attribute)attributeView.getReferencedColumn()).getEngColumn(this.pdes));
        if (attributeView.getEntity() != null)
            columnView.setTable(attributeView.getEntity().getEngTable(this.pdes));
        columnView.setScopeId(attributeView.getScopeId());
        columnView.setReference(attributeView.isReference());
        columnView.setStructuredType(attributeView.getStructuredType());
    }

    // *******************END ENTITY-VIEW***********************
    // TYPESUBSTITUTION PROCESSING
    private void processEntityTypeSubstitution(Entity entity) {
        // Mirrors an entity's type substitution onto each forward-engineered table. The comparator
        // is looked up by entity ID plus table ID, then by entity ID alone, and without one
        // nothing happens. If type substitution is selected, the table's substitution is
        // re-parented, created or removed to match the entity; otherwise only connector geometry
        // is copied when coordinates are engineered.
        List maps = this.xmap.getMappingsForDesignPart(entity, this.targetDesPartID);
        if (maps.size() > 0) {
            for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                XtdMapping map = (XtdMapping) mapIn.next();
                if (!map.isFwEngineer()) {
                    continue;
                }
                Table childTable = (Table) map.getObjectMappedTo(entity);
                if (childTable == null) {
                    continue;
                }
                EngPropertiesComparator propComparator = (EngPropertiesComparator) this.comparatorsMap.get(entity
                        .getObjectID() + childTable.getObjectID());
                if (propComparator == null) {
                    propComparator = (EngPropertiesComparator) this.comparatorsMap.get(entity.getObjectID());
                }
                if (propComparator != null) {
                    EngPropertyHolder epTypeSubstitution = propComparator
                            .getPropertyHolderByName(EngPropertiesComparator.ENT_TABLE_TYPE_SUBSTITUTION);
                    if (epTypeSubstitution != null && epTypeSubstitution.isSelected()) {
                        DesignPartView logMainView = this.design.getLogicalDesign().getMainView();
                        DesignPartView relMainView = this.design.getRelationalDesign().getMainView();
                        if (entity.getTypeSubstitution() != null) {
                            TypeSubstitution ts = (TypeSubstitution) entity.getTypeSubstitution();
                            TVTypeSubstitution tvTypeSubs = (TVTypeSubstitution) ts.getViewFor(logMainView);

                            // The parent entity's engineered table, in the child table's design
                            // part, becomes the relational parent.
                            Entity entPar = (Entity) ts.getParentContainerObject();
                            Table tablePar = null;
                            Table entParTable = null;
                            // The table already has a substitution: its parent view is set to the
                            // parent table's view in the relational main view, and the logical
                            // connector points are copied while ApplicationView.loading is true.
                            if (childTable.getTypeSubstitution() != null) {
                                tablePar = (Table) childTable.getTypeSubstitution().getParentContainerObject();
                                entParTable = (Table) entPar.getEngTable((RelationalDesign) childTable
                                        .getDesignPart());
                                if (entParTable != null) {
                                    childTable.getTypeSubstitution().setParentCV(
                                            (ContainerView) entParTable.getFirstViewForDPV(relMainView));

                                    TypeSubstitution ts2 = (TypeSubstitution) childTable.getTypeSubstitution();
                                    TVTypeSubstitution childTVTypeSubs = (TVTypeSubstitution) ts2
                                            .getViewFor(relMainView);
                                    if (design.isEngineerCoordinates()) {
                                        ApplicationView.loading = true;
                                        try {
                                            copyConnectionPoints(tvTypeSubs, childTVTypeSubs);
                                        } finally {
                                            ApplicationView.loading = false;
                                        }
                                    }
                                }
                            } else {
                                // No relational substitution yet: one is created between the child
                                // and parent table views of the relational main view, added to all
                                // diagram views, and given the logical connector's points.
                                entParTable = entPar.getEngTable((RelationalDesign) childTable.getDesignPart());
                                if (entParTable != null) {
                                    ApplicationView.loading = false;
                                    try {
                                        RelationalDesign rd = (RelationalDesign) this.design.getRelationalDesign();
                                        TypeSubstitution relForJDBC = rd.createTypeSubstitution();

                                        ContainerView tvChild = (ContainerView) ((ContainerView) childTable
                                                .getFirstViewForDPV(relMainView));
                                        ContainerView tvPar = (ContainerView) ((ContainerView) entParTable
                                                .getFirstViewForDPV(relMainView));
                                        relForJDBC.setChildCV(tvChild);
                                        relForJDBC.setParentCV(tvPar);
                                        relForJDBC.addToAllDPVs();

                                        TypeSubstitution ts2 = (TypeSubstitution) childTable.getTypeSubstitution();
                                        TVTypeSubstitution childTVTypeSubs = (TVTypeSubstitution) ts2
                                                .getViewFor(relMainView);
                                        if (design.isEngineerCoordinates()) {
                                            copyConnectionPoints(tvTypeSubs, childTVTypeSubs);
                                        }
                                    } finally {
                                        ApplicationView.loading = false;
                                    }
                                }
                            }
                        } else {
                            // The entity no longer has a substitution, so the table's is removed.
                            if (childTable != null && childTable.getTypeSubstitution() != null) {
                                childTable.getTypeSubstitution().remove();
                            }
                        }
                    } else {
                        // Type substitution not selected: only geometry is copied, and only when
                        // both substitutions and both main-view connectors exist.
                        if (design.isEngineerCoordinates()) {
                            // CHECK IF RELATIONAL TYPE BST EXISTS
                            if (entity.getTypeSubstitution() != null
                                    && childTable.getTypeSubstitution() != null) {
                                DesignPartView logMainView = this.design.getLogicalDesign().getMainView();
                                DesignPartView relMainView = this.design.getRelationalDesign().getMainView();
                                TypeSubstitution ts = (TypeSubstitution) entity.getTypeSubstitution();
                                TVTypeSubstitution tvTypeSubs = (TVTypeSubstitution) ts.getViewFor(logMainView);
                                TypeSubstitution ts2 = (TypeSubstitution) childTable.getTypeSubstitution();
                                TVTypeSubstitution tvTypeSubs2 = (TVTypeSubstitution) ts2.getViewFor(relMainView);
                                // MAIN DPV
                                if (tvTypeSubs2 != null && tvTypeSubs != null) {
                                    copyConnectionPoints(tvTypeSubs, tvTypeSubs2);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Type substitutions are engineered only for flat entities based on structured types.
     */
    private void processTypeSubstitutions() {
        DesignObject[] entities = getProcessedObjects(this.design.getLogicalDesign().getEntitySet());
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity) entities[i];
            if (!entity.isHierarchicalEntityType() && entity.isBST()) {
                // Entities that are not a part of hierarchy.
                processEntityTypeSubstitution(entity);
            }
        }
    }

    /**
     * Copies a logical connector's route into a relational one unless the relational view routes
     * automatically. Only the interior points of the logical edge are copied, leaving out its
     * first and last points, and a connector with no edge is added to its view first. Example: a
     * logical edge of 4 points gives 2 bend points; one of 2 points gives none, and the relational
     * edge is made straight.
     */
    private void copyConnectionPoints(TVConnector logSubTVE, TVConnector relSubTVE) {
        if (relSubTVE != null && logSubTVE != null && !relSubTVE.getDesignPartView().isAutoRoute()) {
            relSubTVE.removeConnection();
            EdgeView cell = ((EdgeView) logSubTVE.getEdge().getCellView());
            if (relSubTVE.getEdge() == null)
                relSubTVE.getDesignPartView().add(relSubTVE);
            List logPoints = cell.getPoints();
            List relPoints = relSubTVE.getEdgePoints();
            relPoints.clear();
            for (int i = 1; i < logPoints.size() - 1; i++) {
                Point2D p = cell.getPoint(i);
                relPoints.add(DiagramConstants.createPoint(p.getX(), p.getY()));
            }
            if (logPoints.size() == 2) {
                if (relSubTVE.getEdge() != null) {
                    relSubTVE.getEdge().straightLine();
                }
            }
        }
    }

    // END TYPESUBSTITUTION PROCESSING
    private LogicalDesign.EntHolder getHolderForEnt(Entity entity, List folded) {
        // Finds the holder for this exact entity object; returns null when the entity has no
        // overlapping keys.
        Iterator iter = folded.iterator();
        while (iter.hasNext()) {
            LogicalDesign.EntHolder entHolder = (LogicalDesign.EntHolder) iter.next();
            if (entHolder.ent == entity) {
                return entHolder;
            }
        }
        return null;
    }

    // searches for the holder of a folded attribute
    private LogicalDesign.AttrHolder getFoldedAttr2Holder(LogicalDesign.EntHolder entHolder, Attribute attr) {
        // Two passes: a holder marked overlap whose attr2 is this attribute wins, and a holder
        // marked overlapped is accepted only when no such holder exists. Callers tell the two
        // cases apart by the returned holder's overlap flag. Returns null when the attribute is in
        // neither role.
        Iterator ahIter = entHolder.attrHolders.iterator();
        while (ahIter.hasNext()) {
            LogicalDesign.AttrHolder ah = (LogicalDesign.AttrHolder) ahIter.next();
            if (ah.overlap) { // found folded attribute
                if (ah.attr2 == attr) {
                    return ah;
                }
            }
        }
        // search for overlaped propagated
        ahIter = entHolder.attrHolders.iterator();
        while (ahIter.hasNext()) {
            LogicalDesign.AttrHolder ah = (LogicalDesign.AttrHolder) ahIter.next();
            if (ah.attr2 == attr) {
                if (ah.overlapped) {
                    return ah;
                }
            }
        }
        return null;
    }

    /**
     * View counterpart of engineerEntitySynonyms, with the same lookup order; view synonyms carry
     * no FK relations. In the null-mappings branch a mapping from the entity view to the table
     * view is also created.
     */
    private void engineerEntityViewSynonyms(TVEntityView tvEntityView, DesignPartView relSubView, Design design) {
        String relSubViewID = relSubView.getDesignPart().getObjectID();
        EntityView view = (EntityView) tvEntityView.getModel();
        List maps = this.xmap.getMappingsForDesignPart(view, relSubViewID);
        if (maps == null) {
            TableView table = view.getEngTableView(this.pdes);
            if (table != null) {
                TVView tvTab = (TVView) table.getTopView().createViewSynonim(relSubView);
                this.xmap.createMapping(view, table);
                tvTab.setGeneratorID(tvEntityView.getViewID());
                if (view.getDesign().isEngineerCoordinates()) {
                    relSubView.getApplicationView().setGraphicalPropsFor(tvTab,
                            relSubView.getApplicationView().getGraphicalPropsFor(tvEntityView));
                }
            }
        } else {
            for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                XtdMapping map = (XtdMapping) mapIn.next();
                TableView table = (TableView) map.getObjectMappedTo(view);
                if (table != null) {
                    TVView tvTab = (TVView) table.getTopViewByGeneratorID(relSubView, tvEntityView.getViewID());
                    if (tvTab == null) {
                        tvTab = (TVView) table.getTopViewByID(relSubView, tvEntityView.getGeneratorID());
                    }
                    if (tvTab == null || tvTab.getDesignPartView() != relSubView) {
                        tvTab = (TVView) table.getTopView().createViewSynonim(relSubView);
                        tvTab.setGeneratorID(tvEntityView.getViewID());
                    }
                    if (view.getDesign().isEngineerCoordinates()) {
                        relSubView.getApplicationView().setGraphicalPropsFor(tvTab,
                                relSubView.getApplicationView().getGraphicalPropsFor(tvEntityView));
                    }
                }
            }
        }
    }

    /**
     * Main-view variant for entity views, with the same top-view adoption rule as
     * engineerEntitySynonymsToMV.
     */
    private void engineerEntityViewSynonymsToMV(TVEntityView tvEntityView, DesignPartView relSubView, Design design) {
        String relSubViewID = relSubView.getDesignPart().getObjectID();
        EntityView view = (EntityView) tvEntityView.getModel();
        List maps = this.xmap.getMappingsForDesignPart(view, relSubViewID);
        if (maps == null) {
            TableView table = view.getEngTableView(this.pdes);
            if (table != null) {
                TVView tvTab = (TVView) table.getTopView().createViewSynonim(relSubView);
                this.xmap.createMapping(view, table);
                tvTab.setGeneratorID(tvEntityView.getViewID());
                if (view.getDesign().isEngineerCoordinates()) {
                    relSubView.getApplicationView().setGraphicalPropsFor(tvTab,
                            relSubView.getApplicationView().getGraphicalPropsFor(tvEntityView));
                }
            }
        } else {
            for (Iterator mapIn = maps.iterator(); mapIn.hasNext();) {
                XtdMapping map = (XtdMapping) mapIn.next();
                TableView table = (TableView) map.getObjectMappedTo(view);
                if (table != null) {
                    TVView tvTab = (TVView) table.getTopViewByGeneratorID(relSubView, tvEntityView.getViewID());
                    if (tvTab == null) {
                        tvTab = (TVView) table.getTopView();
                        if (tvTab.getGeneratorID() == null
                                && (tvEntityView.getGeneratorID() == null || tvEntityView.getGeneratorID() != null
                                        && tvEntityView.getGeneratorID().equalsIgnoreCase(tvTab.getViewID()))) {
                            tvTab.setGeneratorID(tvEntityView.getViewID());
                        } else {
                            tvTab = null;
                        }
                    }
                    if (tvTab == null) {
                        tvTab = (TVView) table.getTopViewByID(relSubView, tvEntityView.getGeneratorID());
                    }
                    if (tvTab == null || tvTab.getDesignPartView() != relSubView) {
                        tvTab = (TVView) table.getTopView().createViewSynonim(relSubView);
                        tvTab.setGeneratorID(tvEntityView.getViewID());
                    }
                    if (view.getDesign().isEngineerCoordinates()) {
                        relSubView.getApplicationView().setGraphicalPropsFor(tvTab,
                                relSubView.getApplicationView().getGraphicalPropsFor(tvEntityView));
                    }
                }
            }
        }
    }

    /**
     * Only the placeholders' comment and notes are copied.
     */
    private void copyPropertiesFromSubViewToSubView(DPVLogicalSubView logSubview, DPVRelational relSubview) {
        relSubview.getPlaceHolder().setComment(logSubview.getPlaceHolder().getComment());
        relSubview.getPlaceHolder().setNotes(logSubview.getPlaceHolder().getNotes());
    }

    // Check if property is selected
    private boolean checkIfSelected(String typeName2, List list, String property) {
        // True only when typeName2, ignoring case, is one of the five known kinds (entity-table,
        // attribute-column, view, key-index, relation-FK), and list holds a selected property
        // holder whose name equals property ignoring case. Every kind runs the same search; any
        // other kind, or an empty list, gives false.
        boolean selected = false;
        if (typeName2.equalsIgnoreCase(Design.ENTITY_TABLE)) {
            Iterator properties = list.iterator();
            while (properties.hasNext()) {
                EngPropertyHolder engPropHolder = (EngPropertyHolder) properties.next();
                if (engPropHolder.getName().equalsIgnoreCase(property) && engPropHolder.isSelected()) {
                    return true;
                }
            }
        } else {
            if (typeName2.equalsIgnoreCase(Design.ATTRIBUTE_COLUMN)) {
                Iterator properties = list.iterator();
                while (properties.hasNext()) {
                    EngPropertyHolder engPropHolder = (EngPropertyHolder) properties.next();
                    if (engPropHolder.getName().equalsIgnoreCase(property) && engPropHolder.isSelected()) {
                        return true;
                    }
                }
            } else {
                if (typeName2.equalsIgnoreCase(Design.ENTVIEW_TBLVIEW)) {
                    Iterator properties = list.iterator();
                    while (properties.hasNext()) {
                        EngPropertyHolder engPropHolder = (EngPropertyHolder) properties.next();
                        if (engPropHolder.getName().equalsIgnoreCase(property) && engPropHolder.isSelected()) {
                            return true;
                        }
                    }

                } else {
                    if (typeName2.equalsIgnoreCase(Design.KEY_INDEX)) {
                        Iterator properties = list.iterator();
                        while (properties.hasNext()) {
                            EngPropertyHolder engPropHolder = (EngPropertyHolder) properties.next();
                            if (engPropHolder.getName().equalsIgnoreCase(property) && engPropHolder.isSelected()) {
                                return true;
                            }
                        }

                    } else {
                        if (typeName2.equalsIgnoreCase(Design.RELATION_FK)) {
                            Iterator properties = list.iterator();
                            while (properties.hasNext()) {
                                EngPropertyHolder engPropHolder = (EngPropertyHolder) properties.next();
                                if (engPropHolder.getName().equalsIgnoreCase(property) && engPropHolder.isSelected()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return selected;
    }

    // Arcs Processing
    private void processArcs() {
        // Covers every arc of the logical design, not only processed objects. An arc with no
        // mapping into pdes gets a new FK arc, and a mapped one is synced.
        for (Iterator arcIter = this.design.getLogicalDesign().getArcSet().iterator(); arcIter.hasNext();) {
            Arc arc = (Arc) arcIter.next();
            List arcMaps = this.xmap.getMappingsForDesignPart(arc, this.pdes.getObjectID());
            if (arcMaps.size() == 0) {
                // Create
                createNewArc(arc);
            } else
                synchronizeArc(arc, arcMaps);
        }
    }

    /**
     * Builds an FK arc from the FKs engineered on the arc entity's table; if any of them cannot be
     * optional, no arc is created. Each collected FK is made non-mandatory, and the arc is
     * mandatory when any relation end at the arc entity is not optional. Example: three relations,
     * two with FKs on the table and one of those ends mandatory, give a mandatory arc over two
     * FKs.
     */
    private void createNewArc(Arc arc) {
        // create destination fkIndexAssociations
        Entity compositeTable = arc.getEntity();
        boolean sourceColumnsNotNulls = false;
        if (compositeTable != null) {
            Table engMainTable = compositeTable.getEngTable(this.pdes);
            if (engMainTable != null) {
                Map relationsFKs = new HashMap();
                List arcFKs = new ArrayList();
                // Relations with no engineered FK on this table are ignored.
                for (Iterator relIter = arc.getRelations().iterator(); relIter.hasNext();) {
                    Relation relation = (Relation) relIter.next();
                    FKIndexAssociation fk = relation.getEngFK(this.pdes, engMainTable);
                    if (fk != null) {
                        if (!fk.canBeOptional()) {
                            // cannot create an ARC - just do not create
                            return;
                        }
                        relationsFKs.put(relation.getObjectID(), fk);
                    }
                }
                for (Iterator edgeIter = arc.getRelations().iterator(); edgeIter.hasNext();) {
                    Relation relation = (Relation) edgeIter.next();
                    int endpointIndex = relation.getEndPointFor(compositeTable);
                    boolean nullable = relation.isOptional(endpointIndex);
                    FKIndexAssociation fk = (FKIndexAssociation) relationsFKs.get(relation.getObjectID());
                    if (fk != null) {
                        arcFKs.add(fk);
                        fk.setMandatory(false);
                        if (!nullable) {
                            sourceColumnsNotNulls = true;
                        }
                    }
                }
                // An arc needs at least two FKs; with fewer, no arc and no mapping are created.
                if (arcFKs.size() > 1) {
                    FKArc fkArc = this.pdes.createArc((Object[]) arcFKs.toArray());
                    fkArc.setMandatory(sourceColumnsNotNulls);
                    this.xmap.createMapping(arc, fkArc);
                }
            }
        }
    }

    /**
     * Brings mapped FK arcs in line with the current FKs. Mapped objects that are deleted or not
     * FK arcs are skipped, and fkarc holds the last FKArc visited. FKs are gathered as in
     * createNewArc, with the same abort on a non-optional FK. With two or more FKs the arc's
     * mandatory flag is reset and its FK set becomes exactly the collected ones; with fewer, the
     * arc is removed.
     */
    private void synchronizeArc(Arc arc, List arcMaps) {
        // synchronize mapped arcs
        // create destination fkIndexAssociations
        Entity compositeTable = arc.getEntity();
        boolean sourceColumnsNotNulls = false;
        if (compositeTable != null) {
            Table engMainTable = compositeTable.getEngTable(this.pdes);
            if (engMainTable != null) {
                List arcFKs = new ArrayList();
                Map relationsFKs = new HashMap();
                FKArc fkarc = null;
                // synchronize first corresponding FKArc
                for (Iterator mapIn = arcMaps.iterator(); mapIn.hasNext();) {
                    XtdMapping map = (XtdMapping) mapIn.next();
                    DesignObject mappedObj = map.getObjectMappedTo(arc);
                    if (mappedObj == null) {
                        // mapped object was deleted
                        continue;
                    }
                    if (!(mappedObj instanceof FKArc)) {
                        continue;
                    }
                    fkarc = (FKArc) mappedObj;
                    for (Iterator relIter = arc.getRelations().iterator(); relIter.hasNext();) {
                        Relation relation = (Relation) relIter.next();
                        FKIndexAssociation fk = relation.getEngFK(this.pdes, engMainTable);
                        if (fk != null) {
                            if (!fk.canBeOptional()) {
                                // cannot create an ARC - just do not create
                                // anything
                                return;
                            }
                            relationsFKs.put(relation.getObjectID(), fk);
                        }
                    }
                    for (Iterator edgeIter = arc.getRelations().iterator(); edgeIter.hasNext();) {
                        Relation relation = (Relation) edgeIter.next();
                        int endpointIndex = relation.getEndPointFor(compositeTable);
                        boolean nullable = relation.isOptional(endpointIndex);
                        FKIndexAssociation fk = (FKIndexAssociation) relationsFKs.get(relation.getObjectID());
                        if (fk != null) {
                            arcFKs.add(fk);
                            fk.setMandatory(false);
                            if (!nullable) {
                                sourceColumnsNotNulls = true;
                            }
                        }
                    }
                }
                // synchronize first mapped FKArc with new set of fkas.
                if (fkarc != null) {
                    if (arcFKs.size() > 1) {
                        fkarc.setMandatory(sourceColumnsNotNulls);
                        // The old FK set is copied before anything is added, so removal compares
                        // against the previous set. Example: old {F1, F2} and new {F2, F3}: F2 and
                        // F3 are added, and F1 is removed.
                        List fkarcRels = new ArrayList(fkarc.getFkeys());
                        // add new fks to the list
                        for (Iterator fkaIter = arcFKs.iterator(); fkaIter.hasNext();) {
                            FKIndexAssociation fka = (FKIndexAssociation) fkaIter.next();
                            fkarc.addFkey(fka);
                        }
                        // remove old fks from the list
                        for (Iterator fkaIter = fkarcRels.iterator(); fkaIter.hasNext();) {
                            FKIndexAssociation fka = (FKIndexAssociation) fkaIter.next();
                            if (!arcFKs.contains(fka))
                                fkarc.removeFkey(fka);
                        }
                    } else {
                        fkarc.remove();
                    }
                }
            }
        }
    }

    // FIX HIERARCHIC LEAFS
    // Logical entity attributes map to the relational columns which belong to the
    // different tables. For each entity reorder columns according to the attribute order.
    private void fixColumnOrderHierLeaf(Design design) {
        // Only leaf entities of table-per-child hierarchies are ordered; each leaf's table also
        // holds its ancestors' attributes, which orderLeaf orders through the parent chain.
        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntitySet());
        RelationalDesign rdesign = design.getRelationalDesign();
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity) entities[i];
            if (entity.shouldBeEngineered() && entity.isHierarchicalEntityType()
                    && "Table per child".equals(entity.getFwdEngineeringStrategyName())) {
                if (entity.getHierarchicalChildrenCount() == 0) {
                    // this is leaf
                    Table mainTable = entity.getEngTable(rdesign);
                    if (mainTable != null) {
                        orderLeaf(entity, mainTable);
                    }
                }
            }
        }
    }

    /**
     * Orders the leaf's attributes from position 0, then recurses to the parent, which starts at 0
     * again and so moves its columns in front. The root's attributes end up first, then each level
     * down to the leaf. Example: leaf with L1, L2 and parent with P1: L1 goes to 0 and L2 to 1,
     * then P1 to 0, giving P1, L1, L2. Attributes without a column still use a position.
     */
    private void orderLeaf(Entity entity, Table mainTable) {
        if (mainTable != null) {
            int attrOrder = 0;
            Collection ce = entity.getElementsCollection();
            Iterator je = ce.iterator();
            while (je.hasNext()) {
                Attribute attr = (Attribute) je.next();
                Column column = attr.getEngColumn(this.pdes, mainTable);
                if (column != null) {
                    mainTable.moveToIndex(column, attrOrder);
                }
                attrOrder++;
            }
            Entity parent = entity.getHierarchicalParent();
            if (parent != null) {
                orderLeaf(parent, mainTable);
            }
        }
    }

    // FIX HIERARCHIC SINGLES
    // Logical entity attributes map to the relational columns which belong to the
    // different tables. For each entity reorder columns according to the attribute order.
    private void fixColumnOrderHierSingle(Design design) {
        // Single-table hierarchies are ordered from their root, whose table holds the whole
        // hierarchy.
        DesignObject[] entities = getProcessedObjects(design.getLogicalDesign().getEntitySet());
        RelationalDesign rdesign = design.getRelationalDesign();
        for (int i = 0; i < entities.length; i++) {
            Entity entity = (Entity) entities[i];
            if (entity.shouldBeEngineered() && entity.isHierarchicalEntityType()
                    && "Single Table".equals(entity.getFwdEngineeringStrategyName())) {
                if (entity.isHierarchicalRoot()) {
                    Table mainTable = entity.getEngTable(rdesign);
                    if (mainTable != null) {
                        orderSingle(entity, mainTable, 0);
                    }
                }
            }
        }
    }

    /**
     * Places the entity's attributes from attrOrder onward, then each child's subtree after them,
     * and returns the number of positions used by its own attributes and its children's. Example:
     * root r1, r2 with child c1, starting at 0: r1 goes to 0, r2 to 1, the child call at 2 puts c1
     * at 2 and returns 1, so the root returns 3. Attributes without a column still take a
     * position, and a null table returns 0.
     */
    private int orderSingle(Entity entity, Table mainTable, int attrOrder) {
        if (mainTable != null) {
            int iniAttrOrder = attrOrder;
            Collection ce = entity.getElementsCollection();
            Iterator je = ce.iterator();
            while (je.hasNext()) {
                Attribute attr = (Attribute) je.next();
                Column column = attr.getEngColumn(this.pdes, mainTable);
                if (column != null) {
                    mainTable.moveToIndex(column, attrOrder);
                }
                attrOrder++;
            }
            int childrenCount = entity.getHierarchicalChildrenCount();
            for (int i = 0; i < childrenCount; i++) {
                Entity child = entity.getHierarchicalChild(i);
                attrOrder += orderSingle(child, mainTable, attrOrder);
            }
            return attrOrder - iniAttrOrder;
        }
        return 0;
    }

    /**
     * Every entity view of the logical design, not only the processed ones, has the SQL names of
     * its engineered table views rebuilt.
     */
    private void processSQLNames() {
        for (Iterator ei = this.design.getLogicalDesign().getEntityViewSet().iterator(); ei.hasNext();) {
            EntityView eView = (EntityView) ei.next();
            processSQLNamesForView(eView);
        }
    }

    /**
     * Rebuilds a table view's SQL name list from the entity view's. The list is cleared and valid
     * SQL set to false first. Each logical name is then translated to the engineered table, table
     * view, column or view column it refers to, and the table view registers as a listener on that
     * object. A reference whose relational counterpart is missing marks the view's SQL incorrect.
     */
    private void processSQLNamesForView(EntityView eView) {
        List maps = this.xmap.getMappingsForDesignPart(eView, this.targetDesPartID);
        for (Iterator mapIter = maps.iterator(); mapIter.hasNext();) {
            XtdMapping map = (XtdMapping) mapIter.next();
            if (!map.isFwEngineer()) {
                continue;
            }
            TableView tableView = (TableView) map.getObjectMappedTo(eView);
            if (tableView != null) {
                tableView.getSQLNames().clear();
                tableView.setValidSQL(false);
                List l = eView.getSQLNames();
                for (Iterator i = l.iterator(); i.hasNext();) {
                    SQLNameHelper h = (SQLNameHelper) i.next();
                    DesignObject obj = this.getDesign().getDesignObject(h.getID());
                    // A reference to an object that is gone from the design is kept as an
                    // unchanged clone rather than dropped.
                    if (obj == null) {
                        // target sql was deleted
                        SQLNameHelper hc = h.clone();
                        tableView.getSQLNames().add(hc);
                        continue;
                    }

                    if (obj instanceof Entity) {
                        Table t = ((Entity) obj).getEngTable(this.pdes);
                        if (t != null) {
                            // Table references use the flag pair (true, false), table-view
                            // references (true, true) and column references (false, false).
                            SQLNameHelper hc = new SQLNameHelper(true, false);
                            hc.setID(t.getObjectID());
                            hc.setTableName(t.getName());
                            tableView.getSQLNames().add(hc);
                            t.addObjectListener(tableView);
                        } else {
                            // target sql was deleted
                            tableView.setIncorrectSQL(true);
                        }
                    } else if (obj instanceof EntityView) {
                        TableView tv = ((EntityView) obj).getEngTableView(this.pdes);
                        if (tv != null) {
                            SQLNameHelper hc = new SQLNameHelper(true, true);
                            hc.setID(tv.getObjectID());
                            hc.setTableName(tv.getName());
                            tableView.getSQLNames().add(hc);
                            tv.addObjectListener(tableView);
                        } else {
                            tableView.setIncorrectSQL(true);
                        }
                    } else if (obj instanceof Attribute) {
                        Column c = ((Attribute) obj).getEngColumn(this.pdes);
                        if (c != null) {
                            SQLNameHelper hc = new SQLNameHelper(false, false);
                            hc.setID(c.getObjectID());
                            hc.setTableName(c.getContainer().getName());
                            hc.setColumnName(c.getName());
                            tableView.getSQLNames().add(hc);
                            c.addObjectListener(tableView);
                        } else {
                            // target sql was deleted
                            tableView.setIncorrectSQL(true);
                        }
                    } else if (obj instanceof AttributeView) {
                        // A view column is found in the engineered table view of the attribute
                        // view's entity view through its generator ID; when that table view does
                        // not exist yet, co stays null.
                        AttributeView av = (AttributeView) obj;
                        EntityView ev = (EntityView) av.getContainer();
                        TableView evTv = ev.getEngTableView(this.pdes);
                        ContainedObject co = evTv == null ? null : evTv
                                .getElementGeneratedBy(av.getObjectID());
                        if (co != null) {
                            SQLNameHelper hc = new SQLNameHelper(false, false);
                            hc.setID(co.getObjectID());
                            hc.setTableName(co.getContainer().getName());
                            hc.setColumnName(co.getName());
                            tableView.getSQLNames().add(hc);
                            co.addObjectListener(tableView);
                        } else {
                            // target sql was not yet engineered
                            tableView.setIncorrectSQL(true);
                        }
                    }
                }
            }
        }
    }

}
