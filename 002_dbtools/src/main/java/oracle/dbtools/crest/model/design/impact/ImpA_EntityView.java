/*
 * Builds an impact tree node for a logical entity view, showing the relational table views it maps
 * to and the entity views that contain it. Unlike load-based nodes, children are added straight
 * from the constructor, so creating one expands its whole dependency subtree at once.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_EntityView extends ModelIdObjectSelection {
	private EntityView view;


	public ImpA_EntityView(EntityView view, ModelIdObjectSelection parent) {
		super(view);
		this.view = view;
		
		setParent(parent);
		
		// add the view nodes
		addViewNodes(this);

		// add dependent views
		addDependentViews();
	}
	
	/**
	 * Mappings are looked up only when the view has an object ID. A design node is added per
	 * mapping, not per design: a relational design with two mappings yields two nodes with its
	 * name, and one with none yields no node.
	 */
	private void addViewNodes(ImpA_EntityView view) {
		ModelIdObjectSelection mappingsNode = new ModelIdObjectSelection(Messages.getString("ImpA_EntityView.Mappings")); //$NON-NLS-1$
		mappingsNode.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON")); //$NON-NLS-1$
		view.addChild(mappingsNode);
		RelationalDesign design = null;
		TableView mappedTo = null;
		ModelIdObjectSelection relationalModelsNode = new ModelIdObjectSelection(Messages.getString("ImpA_EntityView.RelationalModels")); //$NON-NLS-1$
		relationalModelsNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_GROUP_ICON")); //$NON-NLS-1$
		mappingsNode.addChild(relationalModelsNode);
		for (Iterator it = this.view.getDesign().getRelationalDesigns().iterator(), sit = null; it.hasNext();) {
			design = (RelationalDesign) it.next();
			if ( this.view.getObjectID() != null ) {
				List<XtdMapping> mappings = this.view.getDesign().getExtendedMap().getMappingsForDesignPart(this.view, design.getObjectID());
				sit = mappings.iterator();
				while (sit.hasNext()) {
					ModelIdObjectSelection node = new ModelIdObjectSelection(design.getName());
					node.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON")); //$NON-NLS-1$
					relationalModelsNode.addChild(node);
					// The mapped object is cast to TableView, and a null result leaves the design
					// node empty.
					mappedTo = (TableView)(((XtdMapping)sit.next()).getObjectMappedTo(this.view));
					if ( mappedTo != null ) {
						if ( !node.hasAsParent(mappedTo) ) {
							node.addChild(new ImpA_TableView(mappedTo, node));
						} else {
							node.addChild(new ModelIdObjectSelection(mappedTo));
						}
					}
				}
			}
		}
	}

	/**
	 * Each entry of the view's design object set is treated as an entity view. Those holding a
	 * container for this view are listed, recursing through the constructor unless hasAsParent
	 * reports them, in which case a plain leaf is added.
	 */
	private void addDependentViews() {
		ModelIdObjectSelection dependentViewsNode = new ModelIdObjectSelection(Messages.getString("ImpA_EntityView.DependentViews")); //$NON-NLS-1$
		dependentViewsNode.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON")); //$NON-NLS-1$
		addChild(dependentViewsNode);

		EntityView eView = null;
		for (Iterator it = this.view.getDesignObjectSet().iterator(); it.hasNext();) {
			eView = (EntityView) it.next();
			if (eView.getContainerHolderFor(this.view) != null) {
				if ( !dependentViewsNode.hasAsParent(eView)) {
					dependentViewsNode.addChild(new ImpA_EntityView(eView, dependentViewsNode));
				} else {
					dependentViewsNode.addChild(new ModelIdObjectSelection(eView));
				}
			}
		}
	}
}
