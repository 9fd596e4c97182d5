/*
 * Builds the impact-analysis tree for one logical attribute: a node for the attribute whose
 * children are folders listing what refers to it. load() fills the tree in a fixed order. First
 * come relational column mappings and key constraints, then dependent foreign-key attributes and
 * dependent attribute views, then data-flow processes and flows, and last dimensional-model
 * measures, level attributes and rollup links; it then sets the inherited loaded flag. Nested
 * column, key and attribute impact nodes are created with load set to false, so their own subtrees
 * are not built here, while attribute-view nodes build theirs at once. Before nesting a new impact
 * node the code checks hasAsParent on the folder and, when that reports the object, adds a plain
 * leaf instead, so the branch stops there.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.LongNameObjectSelection;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_Attribute extends LongNameObjectSelection {
    /**
     * The attribute being analysed; every search below matches candidates against this instance by
     * reference or through contains, never by name.
     */
    private Attribute attribute;

    public ImpA_Attribute(Attribute attribute, ModelIdObjectSelection parent,
                          boolean load) {
        super(attribute);
        this.attribute = attribute;
        this.setParent(parent);
        // With load false the node stays childless until load() is called later; the nested
        // attribute and column nodes created in these files always pass false.
        if (load)
            load();

    }

    /**
     * The call order fixes the order of the folders under this node: Mappings and PK/UK
     * Constraints first, then Dependent FK Attributes (only when any exist), dependent view
     * attributes, the process model and the dimensional models.
     */
    public void load() {
        addAttributeNodes(this);
        addDependentFKAttributes();
        addViews();
        addProcessModel();
        addDimensionalModels();
        loaded = true;
    }

    /**
     * Adds two folders to parent, both added even when they end up empty: the relational columns
     * this attribute is mapped to, grouped per relational design, and the primary or unique keys
     * that contain the attribute.
     */
    private void addAttributeNodes(ImpA_Attribute parent) {
        ModelIdObjectSelection mappings =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.Mappings"));
        mappings.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));
        parent.addChild(mappings);
        // Mappings are looked up by object ID, so an attribute without one gets an empty Mappings
        // folder and no relational-models subfolder at all.
        if (attribute.getObjectID() != null) {
            ModelIdObjectSelection models =
                new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.RelationalModels"));
            models.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_GROUP_ICON"));
            mappings.addChild(models);
            // Every relational design gets a node, even one with no mapping for this attribute; an
            // unloaded design is labelled with a suffix, so a design named HR shows as "HR(not
            // loaded)".
            for (Iterator relationalDesigns =
                         attribute.getDesign().getRelationalDesigns().iterator();
                 relationalDesigns.hasNext();) {
                RelationalDesign relationalDesign =
                    (RelationalDesign)relationalDesigns.next();
                ModelIdObjectSelection relationalDesignNode = null;
                if (relationalDesign.isLoaded()) {
                    relationalDesignNode =
                            new ModelIdObjectSelection(relationalDesign.getName());


                    relationalDesignNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON"));
                    models.addChild(relationalDesignNode);
                } else {
                    relationalDesignNode =
                            new ModelIdObjectSelection(relationalDesign.getName() + "(not loaded)");


                    relationalDesignNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON"));
                    models.addChild(relationalDesignNode);
                }

                // The whole design's extended map is asked only for mappings between this
                // attribute and this one relational design, identified by its object ID, so each
                // column lands under the design it belongs to.
                Iterator ext_iter =
                    (relationalDesign.getDesign().getExtendedMap().getMappingsForDesignPart(attribute,
                                                                                            relationalDesign.getObjectID())).iterator();

                while(ext_iter.hasNext()) {
                    XtdMapping mapping = (XtdMapping)ext_iter.next();

                    // Only a loaded design can hand back the Column object; for an unloaded one
                    // the mapping still supplies the name on the other side, shown as a text leaf
                    // with the "(not loaded)" suffix.
                    if (relationalDesign.isLoaded()) {
                        Column column =
                            (Column)mapping.getObjectMappedTo(attribute);
                        // A mapping that yields no column object adds nothing to the design node.
                        if (column != null) {
                            if (!relationalDesignNode.hasAsParent(column))
                                relationalDesignNode.addChild(new ImpA_Column(column,
                                                                              relationalDesignNode,
                                                                              false));
                            else
                                relationalDesignNode.addChild(new LongNameObjectSelection(column));
                        }
                    } else {
                        String columnName =
                            mapping.getOtherName(attribute.getObjectID());
                        relationalDesignNode.addChild(new ModelIdObjectSelection(columnName +
                                                           "(not loaded)"));
                    }
                }
            }
        }

        ModelIdObjectSelection keys =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.PKAndUKConstraints"));
        keys.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));
        parent.addChild(keys);
        // Keys are searched only when the attribute is flagged unique or part of a primary key;
        // otherwise the folder stays empty. Within the container's key set, only keys whose
        // elements include this attribute are listed.
        if (attribute.isUnique() || attribute.isPKElement())
            for (Iterator iterator =
                         attribute.getContainerWithKeyObject().getKeySet().iterator();
                 iterator.hasNext();) {
                KeyObject keyObject = (KeyObject)iterator.next();
                if (keyObject.getElementsCollection().contains(attribute)) {
                    if (!keys.hasAsParent(keyObject))
                        keys.addChild(new ImpA_KeyObject(keyObject, keys, false));
                    else
                        keys.addChild(new LongNameObjectSelection(keyObject));
                }
            }
                        
    }

    /**
     * Collects, across every data-flow design, the processes that read or write this attribute and
     * the flows that carry it. It works in two passes: the first groups the hits into three maps,
     * and the second turns the maps into sorted nodes under a Process Model folder.
     */
    private void addProcessModel() {
        // All three maps are keyed by the name of the top-level data-flow design, so hits in
        // nested designs are grouped under their top-level design, and two top-level designs
        // sharing a name share one holder. TreeMap uses case-sensitive String order, so "Zeta" is
        // listed before "alpha".
        Map<String,DFDholder> inboundFlows = new TreeMap<String,DFDholder>();
        Map<String,DFDholder> outboundFlows = new TreeMap<String,DFDholder>();
        Map<String,DFDholder> flows = new TreeMap<String,DFDholder>();
        for (Iterator j = attribute.getDesign().getProcessModel().getDataFlowDesigns().iterator();
             j.hasNext();) {
            DataFlowDesign dataFlowDesign = (DataFlowDesign)j.next();
            DataFlowDesign topLevelDataFlowDesign =
                dataFlowDesign.getTopLevelDataFlowDesign();
            for (Iterator iterator =
                         dataFlowDesign.getProcessSet().iterator();
                 iterator.hasNext();) {
                oracle.dbtools.crest.model.design.process.Process process =
                    (oracle.dbtools.crest.model.design.process.Process)iterator.next();
                                
                if (process.getType() == 0) {
                    // Get set of processed objects
                    List<oracle.dbtools.crest.model.design.process.Process.ProcessedObject> processedObjects =
                        process.getProcessedAttributesAndFlows(false,
                                                               attribute);
                    for (Iterator<oracle.dbtools.crest.model.design.process.Process.ProcessedObject> iterator2 =
                                 processedObjects.iterator(); iterator2.hasNext();) {
                        oracle.dbtools.crest.model.design.process.Process.ProcessedObject processedObject =
                            iterator2.next();
                        // An entry counts only when its object is this very attribute instance;
                        // entries for anything else are ignored.
                        if (processedObject.getObject() == attribute) {
                            // inbound/outbound
                            if (processedObject.isInbound()) {
                                DFDholder holder =
                                    inboundFlows.get(topLevelDataFlowDesign.getName());
                                if (holder == null) {
                                    holder = new DFDholder();
                                    holder.dfd =
                                            topLevelDataFlowDesign;
                                    holder.list =
                                            new ArrayList();
                                    inboundFlows.put(topLevelDataFlowDesign.getName(),
                                                     holder);
                                }
                                if (!holder.list.contains(process))
                                    holder.list.add(process);

                            } else {
                                DFDholder holder =
                                    outboundFlows.get(topLevelDataFlowDesign.getName());
                                if (holder == null) {
                                    holder = new DFDholder();
                                    holder.dfd =
                                            topLevelDataFlowDesign;
                                    holder.list =
                                            new ArrayList();
                                    outboundFlows.put(topLevelDataFlowDesign.getName(),
                                                      holder);
                                }
                                if (!holder.list.contains(process))
                                    holder.list.add(process);

                            }

                            // The flow is recorded whatever the direction, so the Flows folder
                            // lists each distinct flow once per top-level design.
                            DFDholder holder =
                                flows.get(topLevelDataFlowDesign.getName());
                            if (holder == null) {
                                holder = new DFDholder();
                                holder.dfd =
                                        topLevelDataFlowDesign;
                                holder.list =
                                        new ArrayList();
                                flows.put(topLevelDataFlowDesign.getName(),
                                          holder);
                            }
                            if (!holder.list.contains(processedObject.getFlow()))
                                holder.list.add(processedObject.getFlow());
                        }
                    }
                }
            }
        } // End for j
        // End each DFD

        ModelIdObjectSelection processModel =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.ProcessModel"));
        // The Process Model folder and its three subfolders are always added, even when no process
        // uses the attribute.
        processModel.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON"));
        this.addChild(processModel);

        ModelIdObjectSelection inboundProcesses =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.InboundProcesses"));
        inboundProcesses.setIcon(GUIConfiguration.getInstance().getIcon("PROCESS_ICON"));
        processModel.addChild(inboundProcesses);
        ModelIdObjectSelection outboundProcesses =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.OutboundProcesses"));
        outboundProcesses.setIcon(GUIConfiguration.getInstance().getIcon("PROCESS_ICON"));
        processModel.addChild(outboundProcesses);
        ModelIdObjectSelection flowObjects =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.Flows"));
        flowObjects.setIcon(GUIConfiguration.getInstance().getIcon("FLOW_ICON"));
        processModel.addChild(flowObjects);

        // The three loops below differ only in source map and target folder: each sorts the
        // holder's list in place, then adds a node wrapping the top-level design object followed
        // by one node per process or flow.
        for (Iterator iterator = inboundFlows.keySet().iterator();
             iterator.hasNext();) {
            String key = (String)iterator.next();
            DFDholder dfdHolder =
                (DFDholder)inboundFlows.get(key);
            // Only add parent if have any children
            if (dfdHolder.list.size() > 0) {
                Collections.sort(dfdHolder.list,
                                 ModelObjectSet.UPPERCASE_NAME_COMPARATOR);
                ModelIdObjectSelection dtd =
                    new ModelIdObjectSelection(dfdHolder.dfd);
                inboundProcesses.addChild(dtd);
                // add children
                for (int i = 0; i < dfdHolder.list.size();
                     i++) {
                    oracle.dbtools.crest.model.design.process.Process process =
                        (oracle.dbtools.crest.model.design.process.Process)dfdHolder.list.get(i);
                    dtd.addChild(new ModelIdObjectSelection(process));
                }
            }
        }
        for (Iterator iterator = outboundFlows.keySet().iterator();
             iterator.hasNext();) {
            String key = (String)iterator.next();
            DFDholder dfdHolder =
                (DFDholder)outboundFlows.get(key);
            // Only add parent if have any children
            if (dfdHolder.list.size() > 0) {
                Collections.sort(dfdHolder.list,
                                 ModelObjectSet.UPPERCASE_NAME_COMPARATOR);
                ModelIdObjectSelection dtd =
                    new ModelIdObjectSelection(dfdHolder.dfd);
                outboundProcesses.addChild(dtd);
                // add children
                for (int i = 0; i < dfdHolder.list.size();
                     i++) {
                    oracle.dbtools.crest.model.design.process.Process process =
                        (oracle.dbtools.crest.model.design.process.Process)dfdHolder.list.get(i);
                    dtd.addChild(new ModelIdObjectSelection(process));
                }
            }
        }
        for (Iterator iterator = flows.keySet().iterator();
             iterator.hasNext();) {
            String key = (String)iterator.next();
            DFDholder dfdHolder =
                (DFDholder)flows.get(key);
            // Only add parent if have any children
            if (dfdHolder.list.size() > 0) {
                Collections.sort(dfdHolder.list,
                                 ModelObjectSet.UPPERCASE_NAME_COMPARATOR);
                ModelIdObjectSelection dtd =
                    new ModelIdObjectSelection(dfdHolder.dfd);
                flowObjects.addChild(dtd);
                // add children
                for (int i = 0; i < dfdHolder.list.size();
                     i++) {
                    // Entries of the flows map are flows rather than processes, so they are read
                    // back through the common DesignObject type.
                    DesignObject object = (DesignObject)dfdHolder.list.get(i);
                    dtd.addChild(new ModelIdObjectSelection(object));
                }
            }
        }

    }

    /**
     * Lists the attributes in this attribute's design object set whose delegate is this attribute;
     * every element of that set is cast to Attribute.
     */
    private void addDependentFKAttributes() {
        List dependants = new ArrayList();
        for (Iterator iterator =
                     attribute.getDesignObjectSet().iterator();
             iterator.hasNext();) {
            Attribute impactedAttribute =
                (Attribute)iterator.next();
            if (impactedAttribute.getDelegate() ==
                attribute)
                dependants.add(impactedAttribute);
        }
        // Unlike most folders here, this one is added only when at least one dependant exists.
        if (dependants.size() > 0) {
            ModelIdObjectSelection modelIdNode =
                new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.DependentFKAttributes"));
            modelIdNode.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON"));

            this.addChild(modelIdNode);
            for (Iterator j = dependants.iterator(); j.hasNext();) {
                Attribute dependantAttribute =
                    (Attribute)j.next();
                // A dependant gets an unloaded impact node of its own, or a plain leaf when
                // hasAsParent reports it, so the same attribute is not nested again.
                if (!modelIdNode.hasAsParent(dependantAttribute))
                    modelIdNode.addChild(new ImpA_Attribute(dependantAttribute,
                                                            modelIdNode,
                                                            false));
                else
                    modelIdNode.addChild(new LongNameObjectSelection(dependantAttribute));
            }
        }
    }

    /**
     * Lists the logical design's attribute views that point straight at this attribute; the folder
     * is added before the search, so it appears even when empty.
     */
    private void addViews() {
        ModelIdObjectSelection modelIdNode =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.DependentViewAttributes"));
        modelIdNode.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));
        this.addChild(modelIdNode);


        List dependants = new ArrayList();
        for (Iterator iterator =
                     attribute.getDesign().getLogicalDesign().getAttributeViewSet().iterator();
             iterator.hasNext();) {
            AttributeView att_view =
                (AttributeView)iterator.next();
            // A view that references another column view is left out even if it also names this
            // attribute; such views can show up instead under the view they reference, through
            // ImpA_AttributeView.
            if (att_view.getReferencedAttribute() != null &&
                att_view.getReferencedColumnView() == null &&
                att_view.getReferencedAttribute() ==
                attribute)
                dependants.add(att_view);
        }
        for (Iterator j = dependants.iterator(); j.hasNext();) {
            AttributeView dependentAttribute =
                (AttributeView)j.next();
            // Each direct view gets an ImpA_AttributeView, which builds its own dependants
            // immediately; when hasAsParent reports the view, a plain node is added instead.
            if (!modelIdNode.hasAsParent(dependentAttribute))
                modelIdNode.addChild(new ImpA_AttributeView(dependentAttribute,
                                                            modelIdNode));
            else
                modelIdNode.addChild(new ModelIdObjectSelection(dependentAttribute));
        }
    }


    /**
     * Adds one node per multidimensional design; the folder itself is added even when there are no
     * such designs.
     */
    private void addDimensionalModels() {
        ModelIdObjectSelection dimensionalModels =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.DimensionalModels"));
        dimensionalModels.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_GROUP_ICON"));
        this.addChild(dimensionalModels);
        for (Iterator iterator =
                     attribute.getDesign().getMultidimensionalDesigns().iterator();
             iterator.hasNext();) {
            MultidimensionalDesign multidimensionalDesign =
                (MultidimensionalDesign)iterator.next();
            addDimensionalModel(multidimensionalDesign, dimensionalModels);
        }
    }

    /**
     * Searches one multidimensional design in three independent passes, covering cube measures,
     * level attributes and rollup links. Each result folder is added even when it stays empty.
     */
    private void addDimensionalModel(MultidimensionalDesign multidimensionalDesign,
                                     ModelIdObjectSelection dimensionalModels) {
        ModelIdObjectSelection dimensionalModelNode =
            new ModelIdObjectSelection(multidimensionalDesign);
        dimensionalModelNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON"));
        dimensionalModels.addChild(dimensionalModelNode);

        // Cube Measures
        ModelIdObjectSelection measuresNode =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.Measures"));
        measuresNode.setIcon(GUIConfiguration.getInstance().getIcon("MEASURE_ICON"));
        dimensionalModelNode.addChild(measuresNode);
        for (Iterator iterator2 =
                     multidimensionalDesign.getCubeSet().iterator(); iterator2.hasNext();) {
            Cube cube = (Cube)iterator2.next();
            // Measures are gathered per cube first, so a cube node is created only when at least
            // one of its measures has this attribute as its fact.
            List<Measure> measures = new ArrayList<Measure>();
            for (Measure measure: (List<Measure>)cube.getMeasures()) {
                if (measure.getMeasureFact() == attribute)
                    measures.add(measure);
            }
            if (measures.size() > 0) {
                ModelIdObjectSelection cubeNode =
                    new ModelIdObjectSelection(cube);
                measuresNode.addChild(cubeNode);
                for (Measure measure: measures) {
                    cubeNode.addChild(new LongNameObjectSelection(measure));
                }
            }
        }


        ModelIdObjectSelection levelNodes =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.LevelAttributes"));
        levelNodes.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));
        dimensionalModelNode.addChild(levelNodes);
        for (Iterator iterator2 =
                     multidimensionalDesign.getLevelSet().iterator(); iterator2.hasNext();) {
            Level level = (Level)iterator2.next();
            // The level key, slow-changing attributes and join attributes are merged and searched
            // together. A match is either the attribute itself or a slow-changing attribute
            // wrapping it. An attribute found in both the key and the join list is matched, and
            // listed, twice.
            List<Object> dependants = new ArrayList<Object>();
            List<Object> allLevelObjects = new ArrayList<Object>();
            allLevelObjects.addAll(level.getLevelKey());
            allLevelObjects.addAll(level.getSlowChangingAttributes());
            allLevelObjects.addAll(level.getJoinAttributes());
            for (Object obj: allLevelObjects) {
                if (obj == attribute)
                    dependants.add(obj);
                else if (obj instanceof SlowChangingAttribute &&
                         attribute == ((SlowChangingAttribute)obj).getAttribute())
                    dependants.add(obj);
            }
            if (dependants.size() > 0) {
                ModelIdObjectSelection levelNode =
                    new ModelIdObjectSelection(level);
                levelNodes.addChild(levelNode);
                // Direct matches are labelled with the attribute's name and slow-changing ones
                // with their own name; only these two kinds are collected above.
                for (Object obj: dependants) {
                    if (obj instanceof Attribute)
                        levelNode.addChild(new ModelIdObjectSelection(attribute.getName()));
                    else if (obj instanceof SlowChangingAttribute)
                        levelNode.addChild(new ModelIdObjectSelection(((SlowChangingAttribute)obj).getName()));
                }
            }
        }


        ModelIdObjectSelection rollupLinksNode =
            new ModelIdObjectSelection(Messages.getString("ImpA_Attribute.JoinsRollupLinks"));
        rollupLinksNode.setIcon(GUIConfiguration.getInstance().getIcon("LINK_ICON"));
        dimensionalModelNode.addChild(rollupLinksNode);
        // A link is listed when this attribute is among its child-to-parent attributes; null
        // entries in the link set are skipped.
        for (Iterator iterator2 =
                     multidimensionalDesign.getRollupLinkSet().iterator(); iterator2.hasNext();) {
            RollupLink link = (RollupLink)iterator2.next();
            if (link != null &&
                link.getChildToParentAttributes().contains(attribute))
                rollupLinksNode.addChild(new ModelIdObjectSelection(link));
        }

    }

    /**
     * Pairs a top-level data-flow design with the raw list of processes or flows found for it;
     * addProcessModel creates one per map key.
     */
    class DFDholder {
        DataFlowDesign dfd;
        List list;
    }

}
