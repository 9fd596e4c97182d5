/*
 * Builds two parallel selection trees that compare a relational design with the logical design of
 * the same design. The instance itself is the relational root, and logicalRoot is its logical
 * counterpart. The constructor calls addFromRelationalModel, which creates paired folders and
 * then, for each table, view, subview and foreign key, a relational node and a logical node. The
 * logical node is either the existing engineered object or a placeholder for one still to be
 * created. Each pair is linked through setCorrespondentNode and shares one properties comparator,
 * and most of those comparators are also kept in comparatorsMap by ID. Nodes for deleted mappings
 * are gathered in deletedMappings, and multiMapped must be filled first because the other table
 * filters read it.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;

/**
 * All tree building happens once, in the constructor; no public method rebuilds the trees, so the
 * instance reflects the model as it was when it was created.
 */
public class RE_RelationalToLogical extends EngineeringObjectSelection
{
    /**
     * Label for the logical-side node when a column or key comes from a hierarchically related
     * entity; such pairs are marked unchanged, unselected and read-only.
     */
    private static String NO_ENGINEERING = "no engineering";

    /**
     * Source of the tables, views, subviews and foreign keys that are walked; its object ID is
     * also the key for looking up deleted entity, entity view and subview mappings.
     */
    private oracle.dbtools.crest.model.design.relational.RelationalDesign phdes;

    /**
     * Logical design of the same design as phdes. Its object ID limits mappings to this logical
     * model, and its entity, entity view and subview sets are scanned for deleted mappings.
     */
    LogicalDesign ldes;

    /**
     * Root of the logical tree; each folder added to this object has a partner folder added here,
     * in the same order.
     */
    private EngineeringObjectSelection logicalRoot;

    /**
     * TreeMap keyed by comparator ID, so IDs must be mutually comparable, and a later comparator
     * with an equal ID replaces an earlier one. Some comparators are never put here: those for new
     * relations, the read-only column comparators and the empty folder comparators.
     */
    private Map comparatorsMap = new TreeMap();

    /**
     * Relational placeholder nodes created for deleted mappings of attributes, keys, entities,
     * entity views and subviews, in the order they were found; exposed through getDeletedMappings.
     */
    private List deletedMappings = new ArrayList();

    /**
     * Table object ID to table, for tables that have more than one mapping into the logical
     * design. Filled by getTablesWitnMultiMappings; the three other table filters skip these
     * tables, so each such table appears only in the multiple-mappings folder.
     */
    private Map multiMapped = new TreeMap();

    /**
     * The order of steps matters: ldes and logicalRoot must exist before addFromRelationalModel
     * runs, because every add method reads them.
     */
    public RE_RelationalToLogical(RelationalDesign phdes)
    {
        super(phdes.getName());
        setDesign(phdes.getDesign());
        this.phdes = phdes;
        setName(phdes.getName());

        // The logical design is reached through the shared parent design rather than through phdes
        // directly.
        ldes = phdes.getDesign().getLogicalDesign();
        logicalRoot = new EngineeringObjectSelection(ldes.getName());
        logicalRoot.setName(ldes.getName());
        // The two roots point at each other so that a selection on either side can find its
        // partner, the same link every node pair below gets.
        setCorrespondentNode(logicalRoot);
        logicalRoot.setCorrespondentNode(this);

        // The roots stand for no model object, so they get comparators with nothing to compare.
        setEmptyComparator(this);
        setEmptyComparator(logicalRoot);

        addFromRelationalModel();
    }

    /**
     * Gives a node an EngEmptyPropertiesComparator with null on both sides. It is used for the
     * roots, all folder nodes and nodes of deleted objects, and is never registered in
     * comparatorsMap.
     */
    private void setEmptyComparator(EngineeringObjectSelection obj) {
        obj.setPropertiesComparator(new EngEmptyPropertiesComparator(null, null));
    }

    /**
     * Handles a table with several mappings. Each mapping into the logical design whose target is
     * an Entity yields its own table node, built with that mapping and paired with a node for the
     * entity. Mappings to other kinds of objects are skipped. For example, a table mapped to two
     * entities and one relation gives two pairs under the given folders.
     */
    private void addTableMulti(oracle.dbtools.crest.model.design.relational.Table pht,
            EngineeringObjectSelection phParent, EngineeringObjectSelection ldParent, boolean isForwardEngineering)
    {
        EngineeringObjectSelection phtnode;
        EngineeringObjectSelection entnode;

        oracle.dbtools.crest.model.design.DesignObject engEntity;
        Entity entity;
        oracle.dbtools.crest.model.design.logical.Relation engRelation;
        oracle.dbtools.crest.model.xtdmapping.XtdMapping mapping;
        List mappings;
        String name;
        EngPropertiesComparator cmp;
        // Only mappings into this logical design are considered; the ExtendedMap may also hold
        // mappings into other designs.
        String logicalDesignObjectID = ldes.getObjectID();

        mappings = ldes.getDesign().getExtendedMap().getMappingsForDesignPart(pht, logicalDesignObjectID);

        for (int i = 0; i < mappings.size(); i++)
        {
            mapping = (oracle.dbtools.crest.model.xtdmapping.XtdMapping) mappings.get(i);
            // The target is resolved per mapping, so every pass of the loop can pair the same
            // table with a different entity.
            engEntity = mapping.getObjectMappedTo(pht);
            // only pick up entities to avoid linking entities to relations etc if pick set 1st
            if (!(engEntity instanceof Entity))
            {
                continue;
            }
            // Carrying the mapping on the node lets each of the duplicate table nodes refer to its
            // own mapping.
            phtnode = new EngineeringObjectSelection(pht, mapping);

            entity = (Entity) engEntity;
            entnode = null;
            // The relation is read from the table, not from the mapping, so every pass sees the
            // same relation.
            engRelation = (oracle.dbtools.crest.model.design.logical.Relation) pht.getEngRelation(); // no multi mapped relations

            if (entity != null)
            {
                entnode = new EngineeringObjectSelection(entity);

                // The property list comes from the table's own design, so the comparator compares
                // the entity-to-table properties configured there.
                cmp = (EngPropertiesComparator) new TableEntityComparator(pht, entity, pht
                        .getDesign().getEntTablePropertyList());
                // both nodes use same comparator to get model bit.
                // second makes sure selection can be transferred
                phtnode.setPropertiesComparator(cmp);
                entnode.setPropertiesComparator(cmp);
                // Registered by ID so the comparator can later be found through getComparatorsMap.
                comparatorsMap.put(cmp.getID(), cmp);

            }
            else if (engRelation != null || pht.isMtoNjoinCandidate())
            {
                if (engRelation == null)
                {
                    // NEW_RELATION names a relation still to be created; this comparator is not
                    // put in comparatorsMap.
                    entnode = new EngineeringObjectSelection(NEW_RELATION);
                    phtnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                    entnode.setStatus(ModelIdObjectSelection.STATE_NEW);

                    cmp = (EngPropertiesComparator) new DesignObjectComparator((oracle.dbtools.crest.model.design.DesignObject) pht,
                            engRelation, pht.getDesign().getRelFKPropertyList());
                    phtnode.setPropertiesComparator(cmp);
                    entnode.setPropertiesComparator(cmp);

                }
                else
                {
                    entnode = new EngineeringObjectSelection(engRelation);
                    phtnode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
                    entnode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
                    cmp = (EngPropertiesComparator) new DesignObjectComparator((oracle.dbtools.crest.model.design.DesignObject) pht,
                            engRelation, pht.getDesign().getRelFKPropertyList());
                    phtnode.setPropertiesComparator(cmp);
                    entnode.setPropertiesComparator(cmp);
                    comparatorsMap.put(cmp.getID(), cmp);

                }
                // The descriptor marks the logical node as a relation for both the new and the
                // existing case.
                entnode.setElementDescriptor(Relation.class);
            }
            else if (engEntity == null && !pht.isMtoNjoinCandidate())
            // either table is not yet engineered and can't be
            {
                name = getDesign().transformNameFromRelationalToLogical(pht);
                entnode = new EngineeringObjectSelection(name);
                phtnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                entnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                entnode.setElementDescriptor(Entity.class);

                cmp = (EngPropertiesComparator) new TableEntityComparator(pht, entity, pht
                        .getDesign().getEntTablePropertyList());
                phtnode.setPropertiesComparator(cmp);
                entnode.setPropertiesComparator(cmp);
                comparatorsMap.put(cmp.getID(), cmp);
            }
            // The logical node may still be null here, so only a non-null one gets a back link,
            // while the table node's link is set either way.
            if (entnode != null)
            {
                entnode.setCorrespondentNode(phtnode);
            }
            phtnode.setCorrespondentNode(entnode);

            // Columns and keys are added only in forward-engineering mode and only when the table
            // is not engineered to a relation, so a table shown against a relation has no detail
            // subtree.
            if (isForwardEngineering)
            {
                if (pht != null)
                {
                    if ((engRelation == null) && pht != null)
                    {
                        addTableDetails(pht, phtnode, entity, entnode, mapping);
                    }
                }
            }

            phParent.addChild(phtnode);
            ldParent.addChild(entnode);
        }
    }

    /**
     * Pairs a table with each Entity it maps to, or with a proposed new entity or relation when
     * none applies. The do-while makes the body run at least once. With an empty mapping list,
     * mapping and engEntity stay null and a single pass builds the new-object pair. A non-entity
     * mapping uses continue, which in a do-while jumps straight to the loop test. For example,
     * with mappings [relation mapping], i goes to 1, the test 1 < 1 fails, and no node is built.
     */
    private void addTable(oracle.dbtools.crest.model.design.relational.Table pht, EngineeringObjectSelection phParent,
            EngineeringObjectSelection ldParent, boolean isForwardEngineering)
    {
        EngineeringObjectSelection phtnode;
        EngineeringObjectSelection entnode;

        oracle.dbtools.crest.model.design.DesignObject engEntity;
        Entity entity;
        oracle.dbtools.crest.model.design.logical.Relation engRelation;
        oracle.dbtools.crest.model.xtdmapping.XtdMapping mapping;
        List mappings;
        String name;
        EngPropertiesComparator cmp;

        // The mappings are read once; the index i and the loop test both use this same list.
        mappings = pht.getMappingsToEntities();

        int i = 0;
        do
        {
            mapping = null;
            engEntity = null;
            if (i < mappings.size())
            {
                mapping = (oracle.dbtools.crest.model.xtdmapping.XtdMapping) mappings.get(i);
                engEntity = mapping.getObjectMappedTo(pht);
                // only pick up entities to avoid linking entities to relations etc if pick set 1st
                if (!(engEntity instanceof Entity))
                {
                    i++;
                    continue;
                }
            }
            // i is advanced before the node is built, so the loop test at the end sees the count
            // of mappings already consumed.
            i++;

            phtnode = new EngineeringObjectSelection(pht, mapping);
            // The starting selection follows the table's own engineering flag; the inheritance
            // rules below may override it for entity pairs.
            phtnode.setSelected(pht.getShouldEngineer());

            entity = (Entity) engEntity;
            entnode = null;
            engRelation = (oracle.dbtools.crest.model.design.logical.Relation) pht.getEngRelation(); // no multi mapped relations

            if ((mappings.size() > 0) && (entity != null))
            {
                // A pair is added only when the table should be engineered or the design does not
                // exclude such objects from the tree. Otherwise nothing is added for this mapping
                // and no comparator is registered.
                if (pht.shouldBeEngineered() || !pht.getDesign().getExcludeFromTree())
                {
                    entnode = new EngineeringObjectSelection(entity);

                    cmp = new TableEntityComparator(pht, entity, pht.getDesign().getEntTablePropertyList());
                    // both nodes use same comparator to get model bit.
                    // second makes sure selection can be transferred
                    phtnode.setPropertiesComparator(cmp);
                    entnode.setPropertiesComparator(cmp);
                    comparatorsMap.put(cmp.getID(), cmp);

                    entnode.setCorrespondentNode(phtnode);
                    phtnode.setCorrespondentNode(entnode);

                    if (isForwardEngineering)
                    {
                        if (pht != null)
                        {
                            // The mapping is passed down so column and key nodes can record which
                            // table mapping they belong to.
                            addTableDetails(pht, phtnode, entity, entnode, mapping);
                        }
                    }

                    phParent.addChild(phtnode);
                    ldParent.addChild(entnode);

                    // The inheritance type of the mapping can override the selection. With type 1
                    // and the "Single Table" strategy, only the hierarchy root's table stays
                    // selected. With type 2 and "Table per child", only tables of entities without
                    // hierarchical children stay selected. Any other type keeps the flag set at
                    // 218.
                    if (mapping.getInheritanceType() > 0)
                    {
                        if (mapping.getInheritanceType() == 1)
                        {
                            if (entity.getFwdEngineeringStrategyName().equals("Single Table"))
                            {
                                if (entity.isHierarchicalRoot())
                                {
                                    phtnode.setSelected(true);
                                }
                                else
                                {
                                    phtnode.setSelected(false);
                                }
                            }
                        }
                        else if (mapping.getInheritanceType() == 2)
                        {
                            if (entity.getFwdEngineeringStrategyName().equals("Table per child"))
                            {
                                if (entity.getHierarchicalChildrenCount() == 0)
                                {
                                    phtnode.setSelected(true);
                                }
                                else
                                {
                                    phtnode.setSelected(false);
                                }
                            }
                        }
                    }
                }
            }
            else if (engRelation == null && !pht.isMtoNjoinCandidate())
            // either table is not yet engineered and can't be
            {
                if (pht.shouldBeEngineered() || !pht.getDesign().getExcludeFromTree())
                {
                    // The proposed entity's name comes from the design's relational-to-logical
                    // name transformation applied to the table.
                    name = getDesign().transformNameFromRelationalToLogical(pht);
                    entnode = new EngineeringObjectSelection(name);
                    phtnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                    entnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                    entnode.setElementDescriptor(Entity.class);

                    // entity is null in this branch, so the comparator has no logical side yet;
                    // addTableDetails below also receives a null entity, which makes it skip the
                    // deleted-column and deleted-key scans.
                    cmp = new TableEntityComparator(pht, entity, pht.getDesign().getEntTablePropertyList());
                    phtnode.setPropertiesComparator(cmp);
                    entnode.setPropertiesComparator(cmp);
                    comparatorsMap.put(cmp.getID(), cmp);
                    entnode.setCorrespondentNode(phtnode);
                    phtnode.setCorrespondentNode(entnode);

                    if (isForwardEngineering)
                    {
                        if (pht != null)
                        {
                            addTableDetails(pht, phtnode, entity, entnode, mapping);
                        }
                    }

                    phParent.addChild(phtnode);
                    ldParent.addChild(entnode);

                }
            }
            else
            {
                if (engRelation == null)
                {
                    entnode = new EngineeringObjectSelection(NEW_RELATION);
                    phtnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                    entnode.setStatus(ModelIdObjectSelection.STATE_NEW);

                    cmp = new DesignObjectComparator((oracle.dbtools.crest.model.design.DesignObject) pht,
                            engRelation, pht.getDesign().getRelFKPropertyList());
                    phtnode.setPropertiesComparator(cmp);
                    entnode.setPropertiesComparator(cmp);

                }
                else if (engRelation.shouldBeEngineered() || !engRelation.getDesign().getExcludeFromTree())
                {
                    entnode = new EngineeringObjectSelection(engRelation);
                    phtnode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
                    entnode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);

                    cmp = new DesignObjectComparator((oracle.dbtools.crest.model.design.DesignObject) pht,
                            engRelation, pht.getDesign().getRelFKPropertyList());
                    phtnode.setPropertiesComparator(cmp);
                    entnode.setPropertiesComparator(cmp);
                    comparatorsMap.put(cmp.getID(), cmp);
                }
                // The relation descriptor and the links are set only when a logical node was
                // actually built.
                if (entnode != null)
                {
                    entnode.setElementDescriptor(Relation.class);
                    entnode.setCorrespondentNode(phtnode);
                    phtnode.setCorrespondentNode(entnode);
                }

                phParent.addChild(phtnode);
                ldParent.addChild(entnode);

            }
        } while (i < mappings.size());
    }

    /**
     * Pairs a table view with its engineered entity view, or with a proposed new one named by the
     * design's name transformation. Both cases are gated on the view's shouldEngineer flag or the
     * design not excluding it from the tree. Only the new case gets STATE_NEW and the EntityView
     * descriptor. The existing case keeps whatever status the node was built with.
     */
    private void addTableView(TableView ptv, EngineeringObjectSelection phParent, EngineeringObjectSelection ldParent)
    {
        EngineeringObjectSelection ptvnode;
        EngineeringObjectSelection entvnode;

        oracle.dbtools.crest.model.design.logical.EntityView engEntityView;
        oracle.dbtools.crest.model.xtdmapping.XtdMapping mapping;

        String name;
        EngPropertiesComparator cmp;

        ptvnode = new EngineeringObjectSelection(ptv);
        // The selection is set before the visibility check, but the node is added to the tree only
        // inside the gated branches below.
        ptvnode.setSelected(ptv.getShouldEngineer());

        engEntityView = ptv.getEngEntityView();
        entvnode = null;
        mapping = null;
        if (engEntityView != null)
        {
            if (ptv.getShouldEngineer() || !ptv.getDesign().getExcludeFromTree())
            {
                entvnode = new EngineeringObjectSelection(engEntityView);

                cmp = new TableViewEntityViewComparator(ptv, engEntityView, ptv.getDesign().getViewPropertyList());
                // both nodes use same comparator to get model bit.
                // second makes sure selection can be transferred
                ptvnode.setPropertiesComparator(cmp);
                entvnode.setPropertiesComparator(cmp);
                comparatorsMap.put(cmp.getID(), cmp);

                entvnode.setCorrespondentNode(ptvnode);
                ptvnode.setCorrespondentNode(entvnode);

                phParent.addChild(ptvnode);
                ldParent.addChild(entvnode);
            }
        }
        else
        // either view is not yet engineered and can't be
        {
            if (ptv.getShouldEngineer() || !ptv.getDesign().getExcludeFromTree())
            {
                name = getDesign().transformNameFromRelationalToLogical(ptv);
                entvnode = new EngineeringObjectSelection(name);
                entvnode.setElementDescriptor(EntityView.class);

                // engEntityView is null here, so the comparator is created with only the
                // relational side.
                cmp = new TableViewEntityViewComparator(ptv, engEntityView, ptv.getDesign().getViewPropertyList());
                ptvnode.setPropertiesComparator(cmp);
                entvnode.setPropertiesComparator(cmp);
                comparatorsMap.put(cmp.getID(), cmp);

                ptvnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                entvnode.setStatus(ModelIdObjectSelection.STATE_NEW);

                entvnode.setCorrespondentNode(ptvnode);
                ptvnode.setCorrespondentNode(entvnode);

                phParent.addChild(ptvnode);
                ldParent.addChild(entvnode);
            }
        }

    }

    /**
     * Pairs a foreign key with its engineered relation, or with a NEW_RELATION placeholder. A
     * foreign key that carries an inheritance relation gets no node at all. The relational node
     * name combines the key, its own table and the referenced table. For example, key FK_1 on
     * ORDERS referencing CUSTOMERS is shown as "FK_1 (ORDERS : CUSTOMERS )".
     */
    private void addFK(FKIndexAssociation fk, EngineeringObjectSelection phParent,
            EngineeringObjectSelection ldParent)
    {
        EngineeringObjectSelection fknode;
        EngineeringObjectSelection relnode;

        oracle.dbtools.crest.model.design.logical.Relation relation;
        EngPropertiesComparator cmp;
        Entity entm;
        Entity entr;

        if (fk.getEngInheritanceRelation() != null)
        {
            return;
        }

        fknode = new EngineeringObjectSelection(fk);

        fknode.setName(fk.getName() + " (" + //$NON-NLS-1$ //$NON-NLS-2$
                fk.getContainerWithKeyObject().getName() + " : " + fk.getRemoteTable().getName() + " )" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // The selection follows the key's shouldEngineer flag, while the visibility gates below
        // use shouldBeEngineered.
        fknode.setSelected(fk.getShouldEngineer());

        relation = (oracle.dbtools.crest.model.design.logical.Relation) fk.getEngRelation(); // no multi mapped relations
        relnode = null;
        if (relation != null)
        {
            if (fk.shouldBeEngineered() || !fk.getDesign().getExcludeFromTree())
            {
                relnode = new EngineeringObjectSelection(relation);
                cmp = new FK_RelationComparator(fk, relation, fk.getDesign().getRelFKPropertyList());
                // both nodes use same comparator to get model bit.
                // second makes sure selection can be transferred
                fknode.setPropertiesComparator(cmp);
                relnode.setPropertiesComparator(cmp);
                // The container of the key is cast to Table; the relation node is renamed with
                // both engineered entity names only when both tables have an engineered entity,
                // otherwise it keeps the relation's own name.
                entm = ((Table)fk.getContainerWithKeyObject()).getEngEntity();
                entr = fk.getRemoteTable().getEngEntity();
                if (entm != null && entr != null) {
                    relnode.setName(relation.getName() + " (" + entm.getName() + " : " + entr.getName() + ")" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                }

                comparatorsMap.put(cmp.getID(), cmp);

                relnode.setCorrespondentNode(fknode);
                fknode.setCorrespondentNode(relnode);

                phParent.addChild(fknode);
                ldParent.addChild(relnode);
            }
        }
        else
        // either FK is not yet engineered and can't be
        {

            if (fk.shouldBeEngineered() || !fk.getDesign().getExcludeFromTree())
            {
                relnode = new EngineeringObjectSelection(NEW_RELATION);
                fknode.setStatus(ModelIdObjectSelection.STATE_NEW);
                relnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                relnode.setElementDescriptor(Relation.class);
                // relation is null in this branch, so the comparator has only the foreign key side
                // and, as the existing note says, is not registered.
                cmp = new DesignObjectComparator((oracle.dbtools.crest.model.design.DesignObject) fk, relation, fk
                        .getDesign().getRelFKPropertyList());
                fknode.setPropertiesComparator(cmp);
                relnode.setPropertiesComparator(cmp);
                // no empty comaparator to be added

                relnode.setCorrespondentNode(fknode);
                fknode.setCorrespondentNode(relnode);

                phParent.addChild(fknode);
                ldParent.addChild(relnode);
            }
        }
    }

    /**
     * Builds every folder pair and fills them. The relational root receives children in this
     * order: multiple-mappings folder (only when non-empty), tables, tables mapped to relations,
     * hierarchies, references, views, subviews. logicalRoot receives the partners in the same
     * order. The view and subview folders are filled early but attached last, after their deleted
     * entries are appended.
     */
    private void addFromRelationalModel()
    {
        List tables;

        // This must run first: it fills multiMapped, which every later table filter uses to
        // exclude those tables.
        tables = getTablesWitnMultiMappings();
        // The multiple-mappings folder pair is created only when at least one table qualifies.
        if (tables.size() > 0)
        {
            EngFilteredSelection tablefoldernode1;
            EngFilteredSelection entfoldernode1;

            tablefoldernode1 = new EngFilteredSelection(Messages
                    .getString("RE_RelationalToLogical.TablesWithMultipleMappings")); //$NON-NLS-1$
            tablefoldernode1
                    .setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
            entfoldernode1 = new EngFilteredSelection(Messages
                    .getString("RE_RelationalToLogical.Entities")); //$NON-NLS-1$
            entfoldernode1
                    .setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));

            tablefoldernode1.setCorrespondentNode(entfoldernode1);
            entfoldernode1.setCorrespondentNode(tablefoldernode1);
            setEmptyComparator(tablefoldernode1);
            setEmptyComparator(entfoldernode1);

            Iterator iterator1 = tables.iterator();
            while (iterator1.hasNext())
            {
                Table pht = (Table) iterator1.next();
                // Forward-engineering mode is on here, so each table-entity pair gets its column
                // and key folders.
                addTableMulti(pht, tablefoldernode1, entfoldernode1, true);
            }
            addChild(tablefoldernode1);
            logicalRoot.addChild(entfoldernode1);

        }

        // The iterator is taken after multiMapped is filled, so multi-mapped tables are left out
        // of the plain tables folder.
        Iterator iterator = getTablesToNoneHierarchicalEntity().iterator();

        // tables
        EngFilteredSelection tablefoldernode;

        // entities
        EngFilteredSelection entfoldernode;

        // table views
        EngFilteredSelection ptvfoldernode;

        // entity views
        EngFilteredSelection ldptvfoldernode;

        // table subviews
        EngFilteredSelection stvfoldernode;

        // entity subviews
        EngFilteredSelection ldstvfoldernode;


        tablefoldernode = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.Tables"));
        tablefoldernode
                .setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
        entfoldernode = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.Entities"));
        entfoldernode
                .setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));
        ptvfoldernode = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.Views"));
        ptvfoldernode
                .setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));

        ldptvfoldernode = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.Views"));
        ldptvfoldernode
                .setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));


        stvfoldernode = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.Subviews"));
        stvfoldernode
                .setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));

        ldstvfoldernode = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.Subviews"));
        ldstvfoldernode
                .setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));




        tablefoldernode.setCorrespondentNode(entfoldernode);
        entfoldernode.setCorrespondentNode(tablefoldernode);
        ptvfoldernode.setCorrespondentNode(ldptvfoldernode);
        ldptvfoldernode.setCorrespondentNode(ptvfoldernode);
        stvfoldernode.setCorrespondentNode(ldstvfoldernode);
        ldstvfoldernode.setCorrespondentNode(stvfoldernode);
        setEmptyComparator(entfoldernode);
        setEmptyComparator(ldptvfoldernode);
        setEmptyComparator(ldstvfoldernode);

        // Logical-side folders start unselected; the relational folders keep whatever selection
        // they were built with.
        entfoldernode.setSelected(false);
        ldptvfoldernode.setSelected(false);
        ldstvfoldernode.setSelected(false);

        setEmptyComparator(tablefoldernode);
        setEmptyComparator(ptvfoldernode);
        setEmptyComparator(stvfoldernode);

        while (iterator.hasNext())
        {
            Table pht = (Table) iterator.next();
            // Forward-engineering mode is on, so tables in this folder get column and key
            // subtrees.
            addTable(pht, tablefoldernode, entfoldernode, true);
        }
        Iterator iterator1 = phdes.getTableViewSet().iterator();
        while (iterator1.hasNext())
        {
            TableView ptv = (TableView) iterator1.next();
            addTableView(ptv, ptvfoldernode, ldptvfoldernode);
        }
        Iterator iterator2 = phdes.getPhysicalDesignSubviews().iterator();
        
        while (iterator2.hasNext())
        {
            DesignPartViewPlaceHolder stvp = (DesignPartViewPlaceHolder) iterator2.next();
            // Each physical subview placeholder's view is cast to the relational subview type
            // before it is paired with its logical subview.
            DPVRelationalSubView stv=(DPVRelationalSubView) stvp.getDesignPartView();
            addTableSubView(stv, stvfoldernode, ldstvfoldernode);
        }
        // Deleted tables are appended after the live ones, so they appear at the end of the tables
        // and entities folders.
        addDeletedTables(tablefoldernode, entfoldernode);
        addChild(tablefoldernode);
        logicalRoot.addChild(entfoldernode);

        // tables mapped to relations
        EngFilteredSelection tablefoldernode1;
        EngFilteredSelection entfoldernode1;

        // Tables whose engineered object is a relation, or which are many-to-many join candidates;
        // multi-mapped tables are excluded.
        Iterator iterator3 = getTablesMappetToRelations().iterator();

        tablefoldernode1 = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.TablesMappedToRelations")); //$NON-NLS-1$
        tablefoldernode1.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));

        entfoldernode1 = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.Relations")); //$NON-NLS-1$
        entfoldernode1
                .setIcon(GUIConfiguration.getInstance().getIcon("ONE_TO_N_RELATION_ICON"));

        tablefoldernode1.setCorrespondentNode(entfoldernode1);
        entfoldernode1.setCorrespondentNode(tablefoldernode1);
        setEmptyComparator(entfoldernode1);
        entfoldernode1.setSelected(false);
        setEmptyComparator(tablefoldernode1);
        while (iterator3.hasNext())
        {
            Table pht = (Table) iterator3.next();
            // Forward-engineering mode is off here, so these tables get no column or key subtrees.
            addTable(pht, tablefoldernode1, entfoldernode1, false);
        }
        addChild(tablefoldernode1);
        logicalRoot.addChild(entfoldernode1);


        // tables mapped to hierarchical entities
        EngFilteredSelection hierarchyfoldernode;
        EngFilteredSelection hierarchyfoldernode1;

        // Tables not multi-mapped whose engineered entity is of hierarchical type.
        Iterator iterator5 = getTablesToEntHierarchies().iterator();

        hierarchyfoldernode = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.TablesMappedToHierarchies")); //$NON-NLS-1$
        hierarchyfoldernode.setIcon(GUIConfiguration.getInstance().getIcon(
                "TABLE_FOLDER_ICON"));

        hierarchyfoldernode1 = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.EntitiesHierarchies")); //$NON-NLS-1$
        hierarchyfoldernode1.setIcon(GUIConfiguration.getInstance().getIcon(
                "HIERARCHY_ICON"));

        hierarchyfoldernode.setCorrespondentNode(hierarchyfoldernode1);
        hierarchyfoldernode1.setCorrespondentNode(hierarchyfoldernode);
        setEmptyComparator(hierarchyfoldernode1);
        hierarchyfoldernode1.setSelected(false);
        setEmptyComparator(hierarchyfoldernode);
        while (iterator5.hasNext())
        {
            Table pht = (Table) iterator5.next();
            // Forward-engineering mode is on, so columns and keys of hierarchical tables are
            // shown, where inherited members turn into NO_ENGINEERING pairs.
            addTable(pht, hierarchyfoldernode, hierarchyfoldernode1, true);
        }
        addChild(hierarchyfoldernode);
        logicalRoot.addChild(hierarchyfoldernode1);


        Iterator iterator4 = phdes.getFKIndexAssociationSet().iterator();
        EngFilteredSelection referencefoldernode;
        EngFilteredSelection relfoldernode;

        referencefoldernode = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.References"));
        referencefoldernode
                .setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));

        relfoldernode = new EngFilteredSelection(Messages
                .getString("RE_RelationalToLogical.Relations"));
        relfoldernode
                .setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));

        referencefoldernode.setCorrespondentNode(relfoldernode);
        relfoldernode.setCorrespondentNode(referencefoldernode);
        setEmptyComparator(relfoldernode);
        relfoldernode.setSelected(false);

        setEmptyComparator(referencefoldernode);

        while (iterator4.hasNext())
        {
            FKIndexAssociation fk = (FKIndexAssociation) iterator4.next();
            // A key whose table is already engineered to a relation is left out, since that table
            // is shown in the relations folder instead.
            if (fk.getTable().getEngRelation() == null) {
                addFK(fk, referencefoldernode, relfoldernode);
            }
        }
        addChild(referencefoldernode);
        logicalRoot.addChild(relfoldernode);

        // add deleted views and subviews
        addDeletedTableViews(ptvfoldernode, ldptvfoldernode);
        addChild(ptvfoldernode);
        logicalRoot.addChild(ldptvfoldernode);

        // The same late append applies to deleted logical subviews.
        addDeletedTableSubViews(stvfoldernode, ldstvfoldernode);
        addChild(stvfoldernode);
        logicalRoot.addChild(ldstvfoldernode);

    }

    /**
     * Adds one column node per Attribute mapping of the column for ent, using the same do-while
     * pattern as addTable. Each column node carries both the column mapping and the table mapping.
     * When no attribute is found, it falls back to the column's engineered attribute. A member
     * coming from a hierarchically related entity, or through a single inheritance type 5 mapping,
     * becomes a read-only NO_ENGINEERING pair; any other column proposes a new attribute.
     */
    private void addColumn(Column col, Entity ent, EngineeringObjectSelection phParent,
            EngineeringObjectSelection ldParent, oracle.dbtools.crest.model.xtdmapping.XtdMapping tablemapping)
    {
        EngineeringObjectSelection colnode;
        EngineeringObjectSelection attnode;
        oracle.dbtools.crest.model.design.DesignObject engAttribute;
        oracle.dbtools.crest.model.xtdmapping.XtdMapping mapping;
        List mappings;
        String name;

        EngPropertiesComparator cmp;

        // iterate thro mapping in case of multi maps
        mappings = col.getMappingsFor(ent);

        // With no mappings, one pass still runs with a null mapping, so every column gets exactly
        // one node in that case.
        int i = 0;
        do
        {
            mapping = null;
            engAttribute = null;
            if (i < mappings.size())
            {
                mapping = (XtdMapping) mappings.get(i);
                engAttribute = mapping.getObjectMappedTo(col);
                // skip non attributes
                if (!(engAttribute instanceof Attribute))
                {
                    i++;
                    continue;
                }
            }
            i++;
            colnode = new EngineeringObjectSelection(col, mapping, tablemapping);
            // The starting selection is the column's own engineering flag; the hierarchical case
            // below clears it.
            colnode.setSelected(col.getShouldEngineer());

            attnode = null;
            Attribute attr = null;
            // The mapped attribute is paired only when both an entity and a mapping exist; with a
            // null entity, as for a proposed entity, control always goes to the fallback below.
            if ((ent != null) && (mapping != null))
            {
                attr = (Attribute) engAttribute;
                if (attr != null)
                {
                    attnode = new EngineeringObjectSelection(attr);
                    cmp = new ColumnAttributeComparator(col, attr, (col.getDesign())
                            .getAttrColPropertyList());

                    colnode.setPropertiesComparator(cmp);
                    attnode.setPropertiesComparator(cmp);
                    comparatorsMap.put(cmp.getID(), cmp);
                }
            }

            if (attr == null)
            {
                // Fallback when no attribute was found through the entity's mappings: the column's
                // directly engineered attribute, which may belong to another entity or be null.
                engAttribute = col.getEngAttribute();

                Attribute att = null;
                boolean isFromHierarchicalEntity = false;
                // The attribute is treated as inherited only when ent is a hierarchical entity
                // type and the attribute's own entity is in a hierarchical relation with it.
                if (engAttribute != null && ent != null && ent.isHierarchicalEntityType()) {
                    isFromHierarchicalEntity = ent
                            .hasHierarchicalRelationWith((Entity) ((Attribute)engAttribute).getContainerWithKeyObject());
                }
                // When the relation check did not apply, a column with exactly one mapping into
                // the logical design is inspected. Inheritance type 5 marks it as inherited, and
                // the mapped Attribute, if any, becomes the comparison target. With zero or
                // several mappings this check does nothing.
                if (!isFromHierarchicalEntity) {
                    // TODO: Get information about inherited member from inheritance relation
                    // test if we are missing inheritance relation because of inheritance type == 5
                    List inhmappings = col.getDesign().getExtendedMap().getMappingsForDesignPart(col,
                            col.getDesign().getLogicalDesign().getObjectID());
                    if (inhmappings.size() == 1) {
                        mapping = (XtdMapping) inhmappings.get(0);
                        isFromHierarchicalEntity = mapping.getInheritanceType() == 5;
                        DesignObject inhAttribute = mapping.getObjectMappedTo(col);
                        if (inhAttribute instanceof Attribute) {
                            att = (Attribute) inhAttribute;
                        }
                    }
                }

                if (isFromHierarchicalEntity)
                {

                    // Inherited members are shown but not engineered: both nodes stay unchanged
                    // and the column node is unselected and not editable.
                    name = NO_ENGINEERING;
                    attnode = new EngineeringObjectSelection(name);
                    attnode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
                    colnode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);

                    colnode.setSelected(false);
                    cmp = null;
                    // The attribute found through the type 5 mapping is preferred; otherwise the
                    // fallback attribute from getEngAttribute is used.
                    if (att != null) {
                        cmp = new ColumnAttributeComparator(col, (Attribute) att, (col
                                .getDesign()).getAttrColPropertyList());
                    } else {
                        cmp = new ColumnAttributeComparator(col, (Attribute) engAttribute, (col
                            .getDesign()).getAttrColPropertyList());
                    }
                    // The read-only comparator is not put in comparatorsMap, so it is not
                    // reachable through getComparatorsMap.
                    cmp.setReadOnly(true);
                    colnode.setEditable(false);
                    colnode.setPropertiesComparator(cmp);
                    attnode.setPropertiesComparator(cmp);
                }
                else
                {
                    // A new attribute is proposed under the name produced by the design's
                    // transformation of the column; engAttribute may be null here, leaving the
                    // comparator one-sided.
                    name = getDesign().transformNameFromRelationalToLogical(col);
                    attnode = new EngineeringObjectSelection(name);
                    attnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                    colnode.setStatus(ModelIdObjectSelection.STATE_NEW);

                    cmp = new ColumnAttributeComparator(col, (Attribute) engAttribute, (col
                            .getDesign()).getAttrColPropertyList());
                    colnode.setPropertiesComparator(cmp);
                    attnode.setPropertiesComparator(cmp);
                    comparatorsMap.put(cmp.getID(), cmp);
                }
                // The descriptor is set in both fallback cases, so the logical node is always
                // typed as an attribute.
                attnode.setElementDescriptor(Attribute.class);
                if ((ent != null) && !getDesign().isApplyNameStandardization())
                {
                }
            }
            // Every column node ends up linked to exactly one logical node, whichever branch
            // produced it.
            colnode.setCorrespondentNode(attnode );
            attnode.setCorrespondentNode(colnode);

            phParent.addChild(colnode);
            ldParent.addChild(attnode);
        } while (i < mappings.size());
    }

    /**
     * Adds two folder pairs under a table-entity pair: columns to attributes, then PK and UK
     * constraints to keys. ent may be null for a proposed entity; then the deleted-column and
     * deleted-key scans are skipped, because they iterate the entity. Both logical folders start
     * unselected.
     */
    private void addTableDetails(Table pht, EngineeringObjectSelection phParent, Entity ent,
            EngineeringObjectSelection ldParent, XtdMapping tablemapping)
    {
        EngineeringObjectSelection colfold;
        EngineeringObjectSelection attfold;

        colfold = new EngineeringObjectSelection(Messages.getString("RE_RelationalToLogical.Columns")); //$NON-NLS-1$
        colfold.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON"));
        attfold = new EngineeringObjectSelection(Messages.getString("RE_RelationalToLogical.Attributes")); //$NON-NLS-1$
        attfold.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));

        colfold.setCorrespondentNode(attfold);
        attfold.setCorrespondentNode(colfold);
        setEmptyComparator(colfold);
        setEmptyComparator(attfold);
        attfold.setSelected(false);

        Column col;
        // Every element of the table is cast to Column, so the element collection must hold only
        // columns.
        Iterator iterator3 = pht.getElementsCollection().iterator();
        while (iterator3.hasNext())
        {
            col = (Column) iterator3.next();
            addColumn(col, ent, colfold, attfold, tablemapping);
        }
        // Deleted attributes are appended after the live columns so they appear last in the
        // folder.
        if (ent != null) {
            addDeletedColumns(pht, colfold, ent, attfold);
        }
        phParent.addChild(colfold);
        ldParent.addChild(attfold);

        EngineeringObjectSelection pkfold;
        EngineeringObjectSelection candfold;

        pkfold = new EngineeringObjectSelection(Messages.getString("RE_RelationalToLogical.PKAndUKConstraints")); //$NON-NLS-1$
        pkfold.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));

        candfold = new EngineeringObjectSelection(Messages.getString("RE_RelationalToLogical.Keys"));
        candfold.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON")); //$NON-NLS-1$

        pkfold.setCorrespondentNode(candfold);
        candfold.setCorrespondentNode(pkfold);
        setEmptyComparator(pkfold);
        setEmptyComparator(candfold);
        candfold.setSelected(false);

        // Only primary and unique key constraints are shown; other indexes of the table get no
        // node.
        List pkUKs = pht.getPKandUKConstraints();
        Index index;
        for (int i = 0; i < pkUKs.size(); i++)
        {
            index = (Index) pkUKs.get(i);
            addIndex(index, ent, pkfold, candfold, tablemapping);
        }
     // add deleted pkukeys
        if (ent != null) {
            // Deleted keys are appended after the live constraints, in the same way as the deleted
            // columns.
            addDeletedIndexes(pht, pkfold, ent, candfold);
        }
        phParent.addChild(pkfold);
        ldParent.addChild(candfold);

    }

    /**
     * Pairs a PK or UK constraint with its candidate key on ent, or with a placeholder. The
     * placeholder is used when no key is engineered for ent, or when the key is a PK of a
     * hierarchical entity. In that case the index's key without an entity is tried. If that key's
     * entity is hierarchically related to ent, the pair is a read-only NO_ENGINEERING pair;
     * otherwise a new key is proposed under the transformed index name.
     */
    private void addIndex(Index index, Entity ent, EngineeringObjectSelection phParent,
            EngineeringObjectSelection ldParent, XtdMapping tablemapping)
    {
        EngineeringObjectSelection idxnode;
        EngineeringObjectSelection candnode;
        String name;
        // The mapping is looked up even when ent is null and is passed to the node together with
        // the table mapping.
        XtdMapping mapping = index.getMappingFor(ent);

        idxnode = new EngineeringObjectSelection(index, mapping, tablemapping);
        candnode = null;

        CandidateKey cand = null;
        if (ent != null)
        {
            cand = index.getEngCandidateKey(ent);
            if (cand != null)
            {

                candnode = new EngineeringObjectSelection(cand);
                EngPropertiesComparator cmp = new IndexKeyComparator(index, cand, (index
                        .getDesign()).getKeyIdxPropertyList());

                idxnode.setPropertiesComparator(cmp);
                candnode.setPropertiesComparator(cmp);
                comparatorsMap.put(cmp.getID(), cmp);
            }
        }

        // cand is non-null here only if ent was non-null at 922, so the call on ent on the right
        // side of the condition always has an entity.
        if ((cand == null) || (cand != null && cand.isPK() && ent.isHierarchicalEntityType()))
        // if cand exists there is nothing we can do if not pk anyhow and if pk nothing if is hierarchical
        {
            // The key engineered for the index without an entity is used as the comparison target
            // even when it belongs to some other entity.
            if (cand == null)
            {
                // applies the model to ER even if not engineered
                cand = index.getEngCandidateKey();
            }
            boolean isFromHierarchicalEntity = false;
            if (cand != null && ent != null && ent.isHierarchicalEntityType())
            {
                // true if the key's entity is in a hierarchical relation with this entity
                isFromHierarchicalEntity = ent
                        .hasHierarchicalRelationWith((Entity) cand.getContainerWithKeyObject());
            }
            if (isFromHierarchicalEntity)
            {
                name = NO_ENGINEERING;
                candnode = new EngineeringObjectSelection(name);
                candnode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
                idxnode.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
            }
            else
            {
                name = getDesign().transformNameFromRelationalToLogical(index);
                candnode = new EngineeringObjectSelection(name);
                candnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                idxnode.setStatus(ModelIdObjectSelection.STATE_NEW);
            }
            candnode.setElementDescriptor(CandidateKey.class);
            // This comparator replaces any one set at 932, and it is registered in comparatorsMap
            // even in the read-only case, unlike the column equivalent.
            EngPropertiesComparator cmp = new IndexKeyComparator(index, cand, (index.getDesign())
                    .getKeyIdxPropertyList());

            idxnode.setPropertiesComparator(cmp);
            candnode.setPropertiesComparator(cmp);
            comparatorsMap.put(cmp.getID(), cmp);
            // Inherited keys are compared but not engineered: the comparator is read-only and the
            // index node is unselected and not editable.
            if (isFromHierarchicalEntity)
            {
                cmp.setReadOnly(true);
                idxnode.setSelected(false);
                idxnode.setEditable(false);
            }
        }

        // candnode is non-null here in every case: either the existing-key branch or the
        // placeholder block has set it.
        idxnode.setCorrespondentNode(candnode);
        candnode.setCorrespondentNode(idxnode);
        ldParent.addChild(candnode);
        phParent.addChild(idxnode);
    }

    /**
     * The instance is itself the relational root; callers get the tree built in the constructor.
     */
    public EngineeringObjectSelection getRelationalRoot()
    {
        return this;
    }

    public EngineeringObjectSelection getLogicalRoot()
    {
        return logicalRoot;
    }

    /**
     * Returns the field itself, so changes made by callers affect this object's map.
     */
    public Map getComparatorsMap()
    {
        return comparatorsMap;
    }

    /**
     * For each attribute of ent, looks up its deleted mapping for the table; obj is cast to Table,
     * so it must be one. When the mapping has a deleted ID, a relational placeholder named with
     * the old name is paired with the attribute. The placeholder is unselected and recorded in
     * deletedMappings. Both nodes are marked deleted and get empty comparators.
     */
    private void addDeletedColumns(
            Object obj,
            EngineeringObjectSelection phParent,
            Entity ent,
            EngineeringObjectSelection ldParent) {
        for (Attribute attr : (Collection <Attribute>)ent.getElementsCollection()) {
            XtdMapping mapping = attr.getDeletedMapping((Table)obj);
            if (mapping != null && mapping.getDeletedID() != null) {
                // get old name
                String deletedname = mapping.getNameFor(mapping.getDeletedID());
                EngineeringObjectSelection phtnode = new EngineeringObjectSelection(deletedname);
                deletedMappings.add(phtnode);
                phtnode.setSelected(false);
                EngineeringObjectSelection entnode = new EngineeringObjectSelection(attr);
                phtnode.setElementDescriptor(Attribute.class);

                setEmptyComparator(phtnode);
                setEmptyComparator(entnode);
                phtnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setCorrespondentNode(phtnode);
                phtnode.setCorrespondentNode(entnode);
                phParent.addChild(phtnode);
                ldParent.addChild(entnode);
            }
        }
    }

    /**
     * Same scheme as addDeletedColumns, applied to the keys of ent: each key with a deleted
     * mapping for the table gets a deleted placeholder pair recorded in deletedMappings.
     */
    private void addDeletedIndexes(
            Object obj,
            EngineeringObjectSelection phParent,
            Entity ent,
            EngineeringObjectSelection ldParent) {
        for (Iterator iterator = ent.getKeySet().iterator(); iterator.hasNext();) {
            KeyObject key = (KeyObject) iterator.next();
            XtdMapping mapping = key.getDeletedMapping((Table)obj);
            if (mapping != null && mapping.getDeletedID() != null) {
                // get old name
                String deletedname = mapping.getNameFor(mapping.getDeletedID());
                EngineeringObjectSelection phtnode = new EngineeringObjectSelection(deletedname);
                deletedMappings.add(phtnode);
                phtnode.setSelected(false);
                EngineeringObjectSelection entnode = new EngineeringObjectSelection(key);
                phtnode.setElementDescriptor(Attribute.class);

                setEmptyComparator(phtnode);
                setEmptyComparator(entnode);
                phtnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setCorrespondentNode(phtnode);
                phtnode.setCorrespondentNode(entnode);
                phParent.addChild(phtnode);
                ldParent.addChild(entnode);
            }
        }
    }

    /**
     * For each entity of the logical design, looks up a deleted mapping keyed by the relational
     * design's object ID. A placeholder pair is added only when that mapping has a deleted ID and
     * the entity currently has no table in phdes. An entity that was re-engineered to a new table
     * is therefore not listed as deleted.
     */
    private void addDeletedTables(
            EngineeringObjectSelection phParent,
            EngineeringObjectSelection ldParent) {
        for (Iterator iterator = ldes.getEntitySet().iterator(); iterator.hasNext();) {
            Entity ent = (Entity) iterator.next();
            String oid = phdes.getObjectID();
            XtdMapping mapping = ent.getDeletedMapping(oid);
            if (mapping != null && ent.getEngTable(phdes) == null && mapping.getDeletedID() != null) {
                // entity has no table in the model: add it to the deleted list and to the tree
                // get old name
                String deletedname = mapping.getNameFor(mapping.getDeletedID());
                EngineeringObjectSelection phtnode = new EngineeringObjectSelection(deletedname);
                deletedMappings.add(phtnode);
                phtnode.setSelected(false);
                EngineeringObjectSelection entnode = new EngineeringObjectSelection(ent);
                phtnode.setElementDescriptor(Attribute.class);

                setEmptyComparator(phtnode);
                setEmptyComparator(entnode);
                phtnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setCorrespondentNode(phtnode);
                phtnode.setCorrespondentNode(entnode);
                phParent.addChild(phtnode);
                ldParent.addChild(entnode);
            }
        }
    }

    /**
     * Same scheme for entity views, keyed by the relational design's object ID. There is no check
     * for a current view, so any entity view with a deleted mapping for phdes is listed.
     */
    private void addDeletedTableViews(
            EngineeringObjectSelection phParent,
            EngineeringObjectSelection ldParent) {
        for (Iterator iterator = ldes.getEntityViewSet().iterator(); iterator.hasNext();) {
            EntityView view = (EntityView) iterator.next();
            String oid = phdes.getObjectID();
            XtdMapping mapping = view.getDeletedMapping(oid);
            if (mapping != null && mapping.getDeletedID() != null) {
                // get old name
                String deletedname = mapping.getNameFor(mapping.getDeletedID());
                EngineeringObjectSelection phtnode = new EngineeringObjectSelection(deletedname);
                deletedMappings.add(phtnode);
                phtnode.setSelected(false);
                EngineeringObjectSelection entnode = new EngineeringObjectSelection(view);
                phtnode.setElementDescriptor(Attribute.class);

                setEmptyComparator(phtnode);
                setEmptyComparator(entnode);
                phtnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setCorrespondentNode(phtnode);
                phtnode.setCorrespondentNode(entnode);
                phParent.addChild(phtnode);
                ldParent.addChild(entnode);
            }
        }
    }

    /**
     * Returns the field itself; it is complete once the constructor has finished.
     */
    public List getDeletedMappings()
    {
        return deletedMappings;
    }

    /**
     * Collects tables not in multiMapped whose engineered entity is of hierarchical type. It
     * relies on getTablesWitnMultiMappings having run first.
     */
    private List getTablesToEntHierarchies()
    {
        oracle.dbtools.crest.model.design.relational.Table pht;
        oracle.dbtools.crest.model.design.DesignObject ent;
        List list = new ArrayList();

        Iterator iterator = phdes.getTableSet().iterator();
        while (iterator.hasNext())
        {
            pht = (oracle.dbtools.crest.model.design.relational.Table) iterator.next();
            if (multiMapped.get(pht.getObjectID()) != null)
            {
                continue;
            }
            ent = pht.getEngEntity();
            if (ent != null && ent instanceof Entity && ((Entity) ent).isHierarchicalEntityType())
            {
                list.add(pht);
            }
        }
        return list;
    }

    /**
     * Collects tables not in multiMapped where either no entity or relation is engineered and the
     * table is not a many-to-many join candidate, or the engineered entity is not hierarchical.
     * The relation is consulted only when there is no entity. A table engineered only to a
     * relation is excluded, so it appears among the tables mapped to relations.
     */
    private List getTablesToNoneHierarchicalEntity()
    {
        oracle.dbtools.crest.model.design.relational.Table pht;
        oracle.dbtools.crest.model.design.DesignObject ent;
        List list = new ArrayList();

        Iterator iterator = phdes.getTableSet().iterator();
        while (iterator.hasNext())
        {
            pht = (oracle.dbtools.crest.model.design.relational.Table) iterator.next();
            ent = pht.getEngEntity();
            if (multiMapped.get(pht.getObjectID()) != null)
            {
                continue;
            }
            // Falling back to the relation keeps relation-mapped tables out of the first branch
            // below.
            if (ent == null)
                ent = pht.getEngRelation();
            if (ent == null && !pht.isMtoNjoinCandidate())
            {
                list.add(pht);
            }
            else if (ent != null && ent instanceof Entity)
                if (!((Entity) ent).isHierarchicalEntityType()) {
                list.add(pht);
            }
        }
        return list;
    }

    /**
     * Applies the same entity test as the plain-table filter, but without the multiMapped check
     * and without the relation fallback. It then keeps only tables with more than one mapping into
     * the logical design. Side effect: each kept table is put in multiMapped. For example, a table
     * with two entity mappings has count 2 > 1 and is kept; one with a single mapping is not.
     */
    private List getTablesWitnMultiMappings()
    {
        oracle.dbtools.crest.model.design.relational.Table pht;
        oracle.dbtools.crest.model.design.DesignObject ent;
        List list = new ArrayList();

        Iterator iterator = phdes.getTableSet().iterator();
        while (iterator.hasNext())
        {
            pht = (oracle.dbtools.crest.model.design.relational.Table) iterator.next();
            ent = pht.getEngEntity();
            if (ent == null && !pht.isMtoNjoinCandidate())
            {
                list.add(pht);
            }
            else if (ent != null && ent instanceof Entity)
            {
                if (!((Entity) ent).isHierarchicalEntityType()) {
                    list.add(pht);
                }
            }
        }
        ExtendedMap extendedMap = phdes.getDesign().getExtendedMap();
        String logicalID = phdes.getDesign().getLogicalDesign().getObjectID();

        List outputList = new ArrayList();
        for (Iterator iterator2 = list.iterator(); iterator2.hasNext();)
        {
            pht = (Table) iterator2.next();

            // Counts all mappings into the logical design, whatever kind of object they target, so
            // a table mapped to one entity and one relation also counts as multi-mapped.
            if (extendedMap.getMappingsForDesignPart(pht, logicalID).size() > 1)
            {
                outputList.add(pht);
                multiMapped.put(pht.getObjectID(), pht);
            }

        }
        return outputList;
    }

    /**
     * Collects tables not in multiMapped whose engineered entity slot holds a Relation, or that
     * have no entity but an engineered relation, or that have neither and are many-to-many join
     * candidates. A table whose engineered entity is not a Relation is skipped through the
     * continue.
     */
    private List getTablesMappetToRelations()
    {
        Table pht;
        DesignObject ent;
        List list = new ArrayList();

        Iterator iterator = phdes.getTableSet().iterator();
        while (iterator.hasNext())
        {
            pht = (Table) iterator.next();
            if (multiMapped.get(pht.getObjectID()) != null)
            {
                continue;
            }
            ent = pht.getEngEntity();
            if (ent != null)
            {
                if (ent instanceof oracle.dbtools.crest.model.design.logical.Relation)
                {
                    list.add(pht);
                }
                continue;
            }
            ent = pht.getEngRelation();
            if (ent != null && ent instanceof oracle.dbtools.crest.model.design.logical.Relation)
            {
                list.add(pht);
            }
            else if (ent == null && pht.isMtoNjoinCandidate())
            {
                list.add(pht);
            }
        }
        return list;
    }
    
    /**
     * Pairs a relational subview placeholder with its engineered logical subview in ldes, or with
     * a proposed one. Both cases are gated on shouldBeEngineered or the design not excluding it
     * from the tree. The proposed node is named "From_RM_" followed by the placeholder's string
     * form, gets the placeholder descriptor and STATE_NEW, and its comparator has a null logical
     * side.
     */
    private void addTableSubView(DPVRelationalSubView dpvps,
            EngineeringObjectSelection phParent, EngineeringObjectSelection ldParent)
    {
        EngineeringObjectSelection dpvpsnode;
        EngineeringObjectSelection dpvpsnodel;

        String name;
        EngPropertiesComparator cmp;

        dpvpsnode = new EngineeringObjectSelection(dpvps.getPlaceHolder());
        // The selection follows the placeholder's shouldEngineer flag, while the gates below use
        // shouldBeEngineered.
        dpvpsnode.setSelected(dpvps.getPlaceHolder().getShouldEngineer());
        
        DPVLogicalSubView dpvl=((DesignPartViewPlaceHolder) dpvps.getPlaceHolder()).getEngEntSubView(ldes);
        
        if (dpvl != null)
        {
            if (dpvps.getPlaceHolder().shouldBeEngineered() || !dpvps.getDesign().getExcludeFromTree())
            {
                dpvpsnodel = new EngineeringObjectSelection(dpvl.getPlaceHolder());

                cmp = new TableSubviewEntitySubviewComparator((DesignPartViewPlaceHolder) dpvps.getPlaceHolder(),
                        (DesignPartViewPlaceHolder) dpvl.getPlaceHolder());
                // both nodes use same comparator to get model bit.
                // second makes sure selection can be transferred
                dpvpsnode.setPropertiesComparator(cmp);
                dpvpsnodel.setPropertiesComparator(cmp);
                comparatorsMap.put(cmp.getID(), cmp);

                dpvpsnodel.setCorrespondentNode(dpvpsnode);
                dpvpsnode.setCorrespondentNode(dpvpsnodel);

                phParent.addChild(dpvpsnode);
                ldParent.addChild(dpvpsnodel);
            }
        }
        else
        // either view is not yet engineered and can't be
        {
            if (dpvps.getPlaceHolder().shouldBeEngineered() || !dpvps.getDesign().getExcludeFromTree())
            {
                name = "From_RM_"+dpvps.getPlaceHolder();
                dpvpsnodel = new EngineeringObjectSelection(name);
                dpvpsnodel.setElementDescriptor(DesignPartViewPlaceHolder.class);

                cmp = new TableSubviewEntitySubviewComparator((DesignPartViewPlaceHolder) dpvps.getPlaceHolder(), null);
                dpvpsnode.setPropertiesComparator(cmp);
                dpvpsnodel.setPropertiesComparator(cmp);
                comparatorsMap.put(cmp.getID(), cmp);

                dpvpsnode.setStatus(ModelIdObjectSelection.STATE_NEW);
                dpvpsnodel.setStatus(ModelIdObjectSelection.STATE_NEW);

                dpvpsnodel.setCorrespondentNode(dpvpsnode);
                dpvpsnode.setCorrespondentNode(dpvpsnodel);

                phParent.addChild(dpvpsnode);
                ldParent.addChild(dpvpsnodel);
            }
        }
    }
    
    /**
     * Same deleted-object scheme for the logical design's subviews, keyed by the relational
     * design's object ID. Each subview with a deleted mapping gets an unselected placeholder pair
     * marked deleted and recorded in deletedMappings.
     */
    private void addDeletedTableSubViews(
            EngineeringObjectSelection phParent,
            EngineeringObjectSelection ldParent) {
        for (Iterator iterator = ldes.getLogicalDesignSubviews().iterator(); iterator.hasNext();) {
            DesignPartViewPlaceHolder view = (DesignPartViewPlaceHolder) iterator.next();
            String oid = phdes.getObjectID();
            XtdMapping mapping = view.getDeletedMapping(oid);
            if (mapping != null && mapping.getDeletedID() != null) {
                // get old name
                String deletedname = mapping.getNameFor(mapping.getDeletedID());
                EngineeringObjectSelection phtnode = new EngineeringObjectSelection(deletedname);
                deletedMappings.add(phtnode);
                phtnode.setSelected(false);
                EngineeringObjectSelection entnode = new EngineeringObjectSelection(view);
                phtnode.setElementDescriptor(DesignPartViewPlaceHolder.class);

                setEmptyComparator(phtnode);
                setEmptyComparator(entnode);
                phtnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setStatus(ModelIdObjectSelection.STATE_DELETED);
                entnode.setCorrespondentNode(phtnode);
                phtnode.setCorrespondentNode(entnode);
                phParent.addChild(phtnode);
                ldParent.addChild(entnode);
               
            }
        }
    }
}
