/*
 * Builds an impact-analysis tree node for a key index, with a folder of the foreign keys that
 * reference this exact index and their child tables, then a folder with its engineered candidate
 * key. Children are built by load, either at once when loadNow is true or later by a caller; child
 * impact nodes get loadNow false, so deeper levels wait for their own load calls.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.Iterator;

import oracle.dbtools.crest.model.LongNameObjectSelection;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_PK_UK extends LongNameObjectSelection
{

	/**
	 * The index whose dependents are shown; set once in the constructor and read by every builder
	 * method.
	 */
	private Index index;
	public ImpA_PK_UK(Index idx, ModelIdObjectSelection parent, boolean loadNow)
	{
		super(idx);
		index = idx;

		setParent(parent);

		if (loadNow)
		{
			load();
		}

	}

	/**
	 * The FK folder is added before the mappings folder, which fixes the child order; loaded is
	 * set only after both are built, and a second call would add both folders again.
	 */
	public void load()
	{
		addChildTables();
		addMappings(this);

		loaded = true;

	}

	private void addMappings(ImpA_PK_UK ipa)
	{
		// An index without an object ID, or without an engineered candidate key, gets no mappings
		// folder at all.
		if (index.getObjectID() != null)
		{
			if (index.getEngCandidateKey() != null)
			{
				ModelIdObjectSelection mainNode;
				mainNode = new ModelIdObjectSelection(
				  Messages.getString("ImpA_PK_UK.Mappings"));
				mainNode.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));
				ipa.addChild(mainNode);
				CandidateKey ck = index.getEngCandidateKey();

				// A full ImpA_KeyObject is built only when hasAsParent(ck) is false; otherwise the
				// key shows as a plain long-name node with no children of its own.
				if (!mainNode.hasAsParent(ck))
				{
					ImpA_KeyObject ikey = new ImpA_KeyObject(ck, mainNode, false);
					mainNode.addChild(ikey);
				}
				else
				{
					mainNode.addChild(new LongNameObjectSelection(ck));
				}

			}
		}

	}

	public String toString()
	{

		// Primary keys get a prefix, e.g. long name EMP_PK shows as "(PK) EMP_PK"; other keys show
		// the bare long name.
		if (index.isPK())
		{
			return "(PK) " + index.getLongName();
		}
		else
		{
			return index.getLongName();
		}
	}

	private void addChildTables()
	{
		ModelIdObjectSelection fkTablesNode;
		fkTablesNode = new ModelIdObjectSelection(
		  Messages.getString("ImpA_PK_UK.FKsAndChildTables"));
		fkTablesNode.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON")); 
		addChild(fkTablesNode);

		// Scans every FK association in the relational design and keeps those whose remote index
		// is this same instance, compared by reference rather than equals.
		Iterator<FKIndexAssociation> i = ((RelationalDesign) index.getDesignPart()).getFKIndexAssociationSet().iterator();
		while (i.hasNext())
		{
			FKIndexAssociation fk = i.next();
			if (fk.getRemoteIndex() == index) // if the FK refers to our key
			{
				// Both branches add the FK and, under it, its child table; they differ only in
				// whether those become expandable impact nodes or plain ones, as decided by
				// hasAsParent.
				if (!fkTablesNode.hasAsParent(fk))
				{
					ImpA_FKAssociation fkNode = new ImpA_FKAssociation(fk, fkTablesNode, false);
					fkTablesNode.addChild(fkNode);
					// The cast assumes the container holding the FK's key object is a Table.
					Table tTable = (Table) fk.getContainerWithKeyObject();

					if (!fkNode.hasAsParent(tTable))
					{
						fkNode.addChild(new ImpA_Table(tTable, fkNode, false));
					}
					else
					{
						fkNode.addChild(new ModelIdObjectSelection(tTable));
					}
				}
				else
				{
					LongNameObjectSelection fkLongNameNode = new LongNameObjectSelection(fk);
					fkTablesNode.addChild(fkLongNameNode);

					Table tTable = (Table) fk.getContainerWithKeyObject();
					if (!fkLongNameNode.hasAsParent(tTable))
					{
						fkLongNameNode.addChild(new ImpA_Table(tTable, fkLongNameNode, false));
					}
					else
					{
						fkLongNameNode.addChild(new ModelIdObjectSelection(tTable));
					}
				}

			}
		}

	}
}
