/*
 * Builds an impact tree node for a foreign key association, listing its FK columns and the logical
 * relations it maps to. load adds the columns folder first and the mappings folder second, then
 * sets loaded. The constructor calls load only when autoLoadChildren is true.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.LongNameObjectSelection;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_FKAssociation extends LongNameObjectSelection {
	private FKIndexAssociation fkIndex;


	public ImpA_FKAssociation(FKIndexAssociation fkIndex, ModelIdObjectSelection parent, boolean autoLoadChildren) {
		super(fkIndex);
		this.fkIndex = fkIndex;
		
		setParent(parent);
		
		if ( autoLoadChildren ) {
			load();
		}
	}
	
	public void load() {
		// add FK columns
		addFKColumns();
		
		// add mappings
		addMappings(this);
		
		loaded = true;
	}
	
	/**
	 * The Mappings folder is always added. Mappings are searched only when the association has an
	 * object ID, and only against the logical design's object ID, with each mapped object cast to
	 * Relation. Relations are added unloaded, or as plain leaves when hasAsParent reports them.
	 */
	private void addMappings(ImpA_FKAssociation item) {
		ModelIdObjectSelection mappingsNode = new ModelIdObjectSelection(Messages.getString("ImpA_FKAssociation.Mappings")); //$NON-NLS-1$
		mappingsNode.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON")); //$NON-NLS-1$
		item.addChild(mappingsNode);
		Relation mappedTo = null;
		if ( fkIndex.getObjectID() != null ) {
			List<XtdMapping> mappings = fkIndex.getDesign().getExtendedMap().getMappingsForDesignPart(fkIndex, fkIndex.getDesign().getLogicalDesign().getObjectID());
			for (XtdMapping mapping : mappings) {
				mappedTo = (Relation)mapping.getObjectMappedTo(fkIndex);
				if ( mappedTo != null ) {
					if ( !mappingsNode.hasAsParent(mappedTo) ) {
						mappingsNode.addChild(new ImpA_Relation(mappedTo, mappingsNode, false));
					} else {
						mappingsNode.addChild(new ModelIdObjectSelection(mappedTo));
					}
				}
			}
		}		
	}

	/**
	 * The FK Columns folder is added only when a local FK index exists with at least one element.
	 * Each element is cast to Column and added unloaded, or as a LongNameObjectSelection leaf when
	 * hasAsParent reports it.
	 */
	private void addFKColumns() {
		Index localKey = fkIndex.getLocalFKIndex();
		if ( localKey != null && localKey.getElementsCollection().size() > 0 ) {
			ModelIdObjectSelection fkColumnsNode = new ModelIdObjectSelection(Messages.getString("ImpA_FKAssociation.FKColumns")); //$NON-NLS-1$
			fkColumnsNode.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON")); //$NON-NLS-1$
			addChild(fkColumnsNode);
			for (Iterator it = localKey.getElementsCollection().iterator(); it.hasNext();) {
				Column column = (Column) it.next();
				if ( !fkColumnsNode.hasAsParent(column) ) {
					fkColumnsNode.addChild(new ImpA_Column(column, fkColumnsNode, false));
				} else {
					fkColumnsNode.addChild(new LongNameObjectSelection(column));
				}
			}
		}
	}
	
}
