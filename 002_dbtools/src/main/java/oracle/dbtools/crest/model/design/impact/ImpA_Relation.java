/*
 * Builds an impact-analysis tree node for a logical relation that lists, per relational model of
 * its design, the foreign keys and tables the relation is mapped to. load adds a Mappings folder
 * holding a Relational Models folder, which holds one node per relational design; each mapped FK
 * association or table becomes its own impact node, created with loadNow false so it fills in only
 * when loaded later.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_Relation extends ModelIdObjectSelection
{

	private Relation relation;
	public ImpA_Relation(Relation rel, ModelIdObjectSelection parent, boolean loadNow)
	{
		super(rel);
		relation = rel;
		setParent(parent);

		if (loadNow)
		{
			load();
		}
	}

	public void load()
	{
		addRelationNodes(this);

		loaded = true;
	}

	private void addRelationNodes(ImpA_Relation ir)
	{
		ModelIdObjectSelection mainNode = new ModelIdObjectSelection(
		  Messages.getString("ImpA_Relation.Mappings"));
		mainNode.setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));
		ir.addChild(mainNode);

		ModelIdObjectSelection rmodels = new ModelIdObjectSelection(
		  Messages.getString("ImpA_Relation.RelationalModels"));
		rmodels.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_GROUP_ICON"));
		mainNode.addChild(rmodels);

		Iterator<RelationalDesign> i = relation.getDesign().getRelationalDesigns().iterator();
		while (i.hasNext())
		{
			RelationalDesign rd = i.next();
			// A relation without an object ID still gets the Mappings and Relational Models
			// folders, but no per-model nodes.
			if (relation.getObjectID() != null)
			{
				// Mappings are looked up per relational design by that design's object ID, so a
				// model with no mappings still appears as an empty node.
				List<XtdMapping> mappings = relation.getDesign().getExtendedMap().getMappingsForDesignPart(relation, rd.getObjectID());
				ModelIdObjectSelection rmNode = new ModelIdObjectSelection(rd.getName());
				rmNode.setIcon(GUIConfiguration.getInstance().getIcon("PACKAGE_ICON"));
				rmodels.addChild(rmNode);
				Iterator<XtdMapping> m = mappings.iterator();
				while (m.hasNext())
				{
					XtdMapping mapping = m.next();
					DesignObject mappedObject = mapping.getObjectMappedTo(relation);
					// Mappings whose opposite end is null are skipped.
					if (mappedObject == null)
					{
						continue;
					}

					if (mappedObject instanceof FKIndexAssociation)
					{
						// An FK already found by hasAsParent gets a plain node instead of an
						// expandable ImpA_FKAssociation.
						if (!rmNode.hasAsParent(mappedObject))
						{
							ImpA_FKAssociation ifkAssoc = new ImpA_FKAssociation((FKIndexAssociation) mappedObject, rmNode, false);
							rmNode.addChild(ifkAssoc);
						}
						else
						{
							rmNode.addChild(new ModelIdObjectSelection(mappedObject));
						}
					}
					else
					{
						// Any mapped object that is not an FK association is cast to Table here.
						if (!rmNode.hasAsParent(mappedObject))
						{
							ImpA_Table ituTable = new ImpA_Table((Table) mappedObject, rmNode, false);
							rmNode.addChild(ituTable);
						}
						else
						{
							rmNode.addChild(new ModelIdObjectSelection(mappedObject));
						}
					}
				}
			}
		}

	}

	public String getLongName()
	{
		// object is the wrapped model object held by the superclass; a null object yields an empty
		// label instead of throwing.
		if (object != null)
		{
			return object.toString();
		}
		else
		{
			return "";
		}
	}

	public String toString()
	{
		return getLongName();
	}
}
