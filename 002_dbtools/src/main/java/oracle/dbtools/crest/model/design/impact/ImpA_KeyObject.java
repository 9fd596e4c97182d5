/*
 * Builds an impact tree node for a key object, listing for each relational design the indexes the
 * key is mapped to. load adds that single Mappings subtree and sets loaded, and the constructor
 * calls it only when autoLoadChildren is true. toString supplies the node label and marks primary
 * keys.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.LongNameObjectSelection;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_KeyObject extends LongNameObjectSelection {
	private KeyObject keyObject;


	public ImpA_KeyObject(KeyObject keyObject, ModelIdObjectSelection parent, boolean autoLoadChildren) {
		super(keyObject);
		this.keyObject = keyObject;
		
		setParent(parent);
		
		if ( autoLoadChildren ) {
			load();
		}
	}
	
	public void load() {

		// add the key nodes
		addKeyNodes(this);
		
		loaded = true;
	}
	
	/**
	 * Design nodes are created only when the key has an object ID, so a key without one gets empty
	 * Mappings and Relational Models folders. Each design's mappings are filtered by that design's
	 * object ID and cast to Index. Found indexes are added unloaded as ImpA_PK_UK, or as plain
	 * long-name leaves when hasAsParent reports them.
	 */
	private void addKeyNodes(ImpA_KeyObject item) {
		ModelIdObjectSelection mappingsNode = new ModelIdObjectSelection(Messages.getString("ImpA_KeyObject.Mappings")); //$NON-NLS-1$
		mappingsNode.setIcon(GUIConfiguration.getInstance().getIcon("KEY_ICON")); //$NON-NLS-1$
		item.addChild(mappingsNode);
		
		// calculate mappings for relational model
		ModelIdObjectSelection relationalModelsNode = new ModelIdObjectSelection(Messages.getString("ImpA_KeyObject.RelationalModels")); //$NON-NLS-1$
		relationalModelsNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_GROUP_ICON")); //$NON-NLS-1$
		mappingsNode.addChild(relationalModelsNode);

		ModelIdObjectSelection node = null;
		Index mappedTo = null;
		for (Iterator it = keyObject.getDesign().getRelationalDesigns().iterator(); it.hasNext();) {
			RelationalDesign design = (RelationalDesign) it.next();
			if ( keyObject.getObjectID() != null ) {
				// relational design
				node = new ModelIdObjectSelection( design.getName() );
				node.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON")); //$NON-NLS-1$
				relationalModelsNode.addChild(node);
				List<XtdMapping> mappings = design.getDesign().getExtendedMap().getMappingsForDesignPart(keyObject, design.getObjectID());
				for (XtdMapping mapping : mappings) {
					mappedTo = (Index)mapping.getObjectMappedTo(keyObject);
					if ( mappedTo != null ) {
						if ( !node.hasAsParent(mappedTo) ) {
							node.addChild(new ImpA_PK_UK(mappedTo, node, false));
						} else {
							node.addChild(new LongNameObjectSelection(mappedTo));
						}
					}
				}
			}
		}		
	}
	
	/**
	 * For a primary key with long name "CUSTOMER PK" the label is "(PK) CUSTOMER PK"; other keys
	 * show the long name alone.
	 */
	public String toString() {
		if (keyObject.isPK()) {
			return "(PK) " + keyObject.getLongName(); //$NON-NLS-1$
		}
		return keyObject.getLongName();
	}
}
