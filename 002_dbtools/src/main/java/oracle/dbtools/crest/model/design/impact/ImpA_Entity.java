/*
 * Builds an impact tree node for a logical entity, gathering what depends on it: mapped tables per
 * relational model, entity views that contain it, data flow processes and flows that use it, cubes
 * and levels in dimensional models, and subviews showing it. The constructor sets the parent and
 * optionally calls load, which adds the folders in a fixed order and then sets loaded. Objects
 * that hasAsParent reports become plain leaf nodes instead of expandable impact nodes.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.placeholder.PlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_Entity extends ModelIdObjectSelection {
	private Entity entity;

	public ImpA_Entity(Entity entity, ModelIdObjectSelection parent, boolean autoLoadChildren) {
		super(entity);
		this.entity = entity;
		
		setParent(parent);
		
		if ( autoLoadChildren ) {
			load();
		}
	}
	
	/**
	 * Children appear in the order of the calls below, and loaded is set only after all five have
	 * run.
	 */
	public void load() {
		// add the entity nodes
		addEntityNodes();

		// add entity views
		addEntityViews();
		
		// add process model
		addProcessModel();
		
		// add dimensional models
		addDimensionalModels();
		
		// add sub views
		addSubViews();
		
		loaded = true;
	}
	
	/**
	 * Adds a Mappings folder with a Relational Models subfolder, then one node per relational
	 * design, loaded or not. Mappings are looked up only when the entity has an object ID. For a
	 * loaded design each mapped Table is shown. For an unloaded one only the name from
	 * getOtherName is shown, suffixed with "(not loaded)".
	 */
	private void addEntityNodes() {
		ModelIdObjectSelection mappingsNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.Mappings")); //$NON-NLS-1$
		mappingsNode.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON")); //$NON-NLS-1$
		addChild(mappingsNode);
		ModelIdObjectSelection relationalModelsNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.RelationalModels")); //$NON-NLS-1$
		relationalModelsNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_GROUP_ICON")); //$NON-NLS-1$
		mappingsNode.addChild(relationalModelsNode);
		
		Table mappedTo = null;
		ModelIdObjectSelection node = null;
		for (Iterator it = entity.getDesign().getRelationalDesigns().iterator(); it.hasNext();) {
			RelationalDesign design = (RelationalDesign) it.next();
			mappedTo = null;
			if ( design.isLoaded() ) {
				node = new ModelIdObjectSelection( design.getName() );
				node.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON")); //$NON-NLS-1$
				relationalModelsNode.addChild(node);
			} else {
				node = new ModelIdObjectSelection(design.getName()+"(not loaded)"); //$NON-NLS-1$
				node.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON")); //$NON-NLS-1$
				relationalModelsNode.addChild(node);
			}
			if ( entity.getObjectID() != null ) {
				// The lookup is limited to the current relational design through its object ID, so
				// each design node gets only its own mappings.
				List<XtdMapping> mappings = design.getDesign().getExtendedMap().getMappingsForDesignPart(entity, design.getObjectID());
				for (XtdMapping mapping : mappings) {
					if ( design.isLoaded() ) {
						// The mapped object is cast to Table, and a null result adds nothing.
						mappedTo = (Table)mapping.getObjectMappedTo(entity);
						if ( mappedTo != null ) {
							if ( !relationalModelsNode.hasAsParent(mappedTo) ) {
								node.addChild(new ImpA_Table(mappedTo, relationalModelsNode, false));
							} else {
								node.addChild(new ModelIdObjectSelection(mappedTo));
							}
						}
					} else {
						// we need to use the other name
						String otherName = mapping.getOtherName(entity.getObjectID());
						node.addChild(new ModelIdObjectSelection(otherName+"(not loaded)"));  //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * The Dependent Views folder is always added, even when empty. It lists every entity view in
	 * the logical design that holds a container for this entity.
	 */
	private void addEntityViews() {
		ModelIdObjectSelection dependentViewsNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.DependentViews")); //$NON-NLS-1$
		dependentViewsNode.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON")); //$NON-NLS-1$
		addChild(dependentViewsNode);

		List<EntityView> dependentViews = new ArrayList<EntityView>();
		EntityView eView = null;
		for (Iterator it = entity.getDesign().getLogicalDesign().getEntityViewSet().iterator(); it.hasNext();) {
			eView = (EntityView) it.next();
			if (eView.getContainerHolderFor(entity) != null) {
				dependentViews.add(eView);
			}
		}
		
		for (EntityView eV : dependentViews) {
			if ( !dependentViewsNode.hasAsParent(eV)) {
				// ImpA_EntityView builds its children in its constructor, so this expands the
				// chain of views containing this one. A view that hasAsParent reports falls back
				// to a plain leaf.
				dependentViewsNode.addChild(new ImpA_EntityView(eV, dependentViewsNode));
			} else {
				dependentViewsNode.addChild(new ModelIdObjectSelection(eV));
			}
		}
	}
	
	/**
	 * Groups the processes that touch the entity by their top-level data flow design, separately
	 * for inbound and outbound use, and collects the distinct flows involved. The TreeMaps are
	 * keyed by the top-level design's object ID, so groups come out in ID order, not name order.
	 * For example, two type 0 processes in sub-diagrams of one top-level design that both have the
	 * entity inbound become two children of one design node under Inbound Processes.
	 */
	private void addProcessModel() {
		Map<String,DFDholder> inboundDFDprocesses = new TreeMap();
		Map<String,DFDholder> outboundDFDprocesses = new TreeMap();
		List<DesignObject> dfdFlows = new ArrayList<DesignObject>();
		DataFlowDesign dfd = null;
		DataFlowDesign topLevelDFD = null;
		oracle.dbtools.crest.model.design.process.Process process = null;
		oracle.dbtools.crest.model.design.process.Process.ProcessedObject pObject = null;
		DFDholder dfdHolder = null;

		for (Iterator it = entity.getDesign().getProcessModel().getDataFlowDesigns().iterator(); it.hasNext();) {
			dfd = (DataFlowDesign)it.next();
			// Grouping uses the top-level design, so processes in nested data flow diagrams fall
			// into their root diagram's group.
			topLevelDFD = dfd.getTopLevelDataFlowDesign();
			for (Iterator pIt = dfd.getProcessSet().iterator(); pIt.hasNext();) {
				process = (oracle.dbtools.crest.model.design.process.Process) pIt.next();
				// only processes of type 0 are linked to the entity here
				if (process.getType() == 0) {
					List<oracle.dbtools.crest.model.design.process.Process.ProcessedObject> reProcessedEntities = process.getProcessedEntitiesAndFlows(false, entity);
					for (oracle.dbtools.crest.model.design.process.Process.ProcessedObject processedObject : reProcessedEntities) {
						// Only entries whose object is this very entity, compared by identity, are
						// counted.
						if(processedObject.getObject() == entity) {
							if(processedObject.isInbound()) {
								dfdHolder = inboundDFDprocesses.get(topLevelDFD.getObjectID());
								if(dfdHolder == null) {
									dfdHolder = new DFDholder();
									dfdHolder.dfd = topLevelDFD;
									dfdHolder.list = new ArrayList<DesignObject>();
									inboundDFDprocesses.put(topLevelDFD.getObjectID(), dfdHolder);
								}
								// A process linked to the entity through several flows is listed
								// once per group, though it can appear under both inbound and
								// outbound.
								if(!dfdHolder.list.contains(process)) {
									dfdHolder.list.add(process);
								}
							} else {
								dfdHolder = outboundDFDprocesses.get(topLevelDFD.getObjectID());
								if(dfdHolder == null) {
									dfdHolder = new DFDholder();
									dfdHolder.dfd = topLevelDFD;
									dfdHolder.list = new ArrayList<DesignObject>();
									outboundDFDprocesses.put(topLevelDFD.getObjectID(), dfdHolder);
								}
								if(!dfdHolder.list.contains(process)) {
									dfdHolder.list.add(process);
								}
							}
							// Each flow is kept once across all designs, whatever its direction.
							if(!dfdFlows.contains(processedObject.getFlow())) {
								dfdFlows.add(processedObject.getFlow());
							}
						}
					}
				}
			}
		}

		// The Process Model folder and its three subfolders are added even when no process
		// matched, so they can be empty.
		ModelIdObjectSelection processModelNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.ProcessModel")); //$NON-NLS-1$
		processModelNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON")); //$NON-NLS-1$
		addChild(processModelNode);
		ModelIdObjectSelection inboundProcessesNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.InboundProcesses")); //$NON-NLS-1$
		inboundProcessesNode.setIcon(GUIConfiguration.getInstance().getIcon("PROCESS_ICON")); //$NON-NLS-1$
		processModelNode.addChild(inboundProcessesNode);
		ModelIdObjectSelection outboundProcessesNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.OutboundProcesses")); //$NON-NLS-1$
		outboundProcessesNode.setIcon(GUIConfiguration.getInstance().getIcon("PROCESS_ICON")); //$NON-NLS-1$
		processModelNode.addChild(outboundProcessesNode);
		ModelIdObjectSelection dfdFlowsNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.Flows")); //$NON-NLS-1$
		dfdFlowsNode.setIcon(GUIConfiguration.getInstance().getIcon("FLOW_ICON")); //$NON-NLS-1$
		processModelNode.addChild(dfdFlowsNode);
		
		ModelIdObjectSelection dfdNode = null;
		for (Iterator<String> it = inboundDFDprocesses.keySet().iterator(); it.hasNext();) {
			dfdHolder = inboundDFDprocesses.get(it.next());
			if(dfdHolder.list.size() > 0) {
				// sort the processes on name
				Collections.sort(dfdHolder.list, ModelObjectSet.UPPERCASE_NAME_COMPARATOR);
				dfdNode = new ModelIdObjectSelection(dfdHolder.dfd);
				inboundProcessesNode.addChild(dfdNode);
				for (int i = 0; i < dfdHolder.list.size();i++) {
					process = (oracle.dbtools.crest.model.design.process.Process) dfdHolder.list.get(i);
					dfdNode.addChild(new ModelIdObjectSelection(process));
				}
			}
		}
		for (Iterator<String> it = outboundDFDprocesses.keySet().iterator(); it.hasNext();) {
			dfdHolder = outboundDFDprocesses.get(it.next());
			if(dfdHolder.list.size() > 0) {
				// sort the processes on name
				Collections.sort(dfdHolder.list, ModelObjectSet.UPPERCASE_NAME_COMPARATOR);
				dfdNode = new ModelIdObjectSelection(dfdHolder.dfd);
				outboundProcessesNode.addChild(dfdNode);
				for (int i = 0; i < dfdHolder.list.size();i++) {
					process = (oracle.dbtools.crest.model.design.process.Process) dfdHolder.list.get(i);
					dfdNode.addChild(new ModelIdObjectSelection(process));
				}
			}
		}
		// sort the flows on name
		Collections.sort(dfdFlows, ModelObjectSet.UPPERCASE_NAME_COMPARATOR);
		// Flows are listed flat, not grouped by design as processes are.
		for (DesignObject df : dfdFlows) {
			dfdFlowsNode.addChild(new ModelIdObjectSelection(df));
		}
	}
	
	/**
	 * Adds a Dimensional Models folder with one subtree per multidimensional design.
	 */
	private void addDimensionalModels() {
		ModelIdObjectSelection dimModelsNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.DimensionalModels")); //$NON-NLS-1$
		dimModelsNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_GROUP_ICON")); //$NON-NLS-1$
		addChild(dimModelsNode);
		for (Iterator it = entity.getDesign().getMultidimensionalDesigns().iterator(); it.hasNext();) {
			MultidimensionalDesign design = (MultidimensionalDesign) it.next();
			addDimensionalModel(design, dimModelsNode);
		}
	}
	
	/**
	 * Lists the cubes whose fact entities include this entity and the levels whose level entity is
	 * this entity (identity compare). The Cubes and Levels folders are added even when they stay
	 * empty.
	 */
	private void addDimensionalModel(MultidimensionalDesign design, ModelIdObjectSelection dimModelsNode) {
		ModelIdObjectSelection modelNode = new ModelIdObjectSelection(design);
		modelNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON")); //$NON-NLS-1$
		dimModelsNode.addChild(modelNode);
		// add cubes
		ModelIdObjectSelection cubesNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.Cubes")); //$NON-NLS-1$
		cubesNode.setIcon(GUIConfiguration.getInstance().getIcon("CUBE_ICON")); //$NON-NLS-1$
		modelNode.addChild(cubesNode);
		for (Iterator it = design.getCubeSet().iterator(); it.hasNext();) {
			Cube cube = (Cube) it.next();
			if ( cube.getFactEntities().contains(entity) ) {
				cubesNode.addChild(new ModelIdObjectSelection(cube));
			}
		}
		// add levels
		ModelIdObjectSelection levelsNode = new ModelIdObjectSelection(Messages.getString("ImpA_Entity.Levels")); //$NON-NLS-1$
		levelsNode.setIcon(GUIConfiguration.getInstance().getIcon("LEVEL_ICON")); //$NON-NLS-1$
		modelNode.addChild(levelsNode);
		for (Iterator it = design.getLevelSet().iterator(); it.hasNext();) {
			Level level = (Level) it.next();
			if ( level.getLevelEntity() == entity ) {
				levelsNode.addChild(new ModelIdObjectSelection(level));
			}
		}
	}
	
	/**
	 * Of the affected design part views, only master views that are not the main diagram count,
	 * each shown through its place holder. The folder label comes from the ImpA_Table message key,
	 * and children are sorted once all are added.
	 */
	private void addSubViews() {
		ModelIdObjectSelection subViewsNode = new ModelIdObjectSelection(Messages.getString("ImpA_Table.UsedInSubViews")); //$NON-NLS-1$
		subViewsNode.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON")); //$NON-NLS-1$
		addChild(subViewsNode);
		
		Collection<DesignPartView> dpViews = entity.getAffectedDPVs();
		DesignPartView dpV = null;
		PlaceHolder ph = null;
		ModelIdObjectSelection sNode = null;
		for (Iterator<DesignPartView> it = dpViews.iterator(); it.hasNext();) {
			dpV = it.next();
			if ( dpV.isMasterDPV() && !dpV.isMainDiagram() ) {
				ph = dpV.getPlaceHolder();
				sNode = new ModelIdObjectSelection(ph);
				sNode.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON")); //$NON-NLS-1$
				subViewsNode.addChild(sNode);
			}
		}		
		subViewsNode.sort();
	}
	
	/**
	 * Pairs a top-level data flow design with the processes found for it. The list is raw and
	 * holds Process objects, which the rendering loops cast back.
	 */
	class DFDholder {
		DataFlowDesign dfd;
		List list;
	}
}
