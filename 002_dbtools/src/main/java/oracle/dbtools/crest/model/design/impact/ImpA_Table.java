/*
 * Builds an impact-analysis tree node for a relational table with three folders, added by load in
 * this order: the logical entities and relations the table is mapped to, the views that depend on
 * the table, and the subviews that show it. Mapped logical objects become impact nodes with
 * loadNow false, while dependent views become ImpA_TableView nodes, which build their whole
 * subtree at construction. Each folder is sorted after it is filled.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.PlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_Table extends ModelIdObjectSelection
{

	private Table table;
	
	public ImpA_Table(Table tab, ModelIdObjectSelection parent, boolean loadNow)
	{
		super(tab);
		table = tab;

		setParent(parent);

		if (loadNow)
		{
			load();
		}
	}

	public void load()
	{
		addTableNodes(this);

		loaded = true;
	}

	private void addTableNodes(ImpA_Table it)
	{
		ModelIdObjectSelection mainNode = new ModelIdObjectSelection(
		  Messages.getString("ImpA_Table.Mappings"));
		mainNode.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));
		it.addChild(mainNode);

		// Without an object ID the Mappings folder stays empty, but the views and subviews folders
		// are still added.
		if (table.getObjectID() != null)
		{
			// Only mappings into the design's logical model are looked up.
			List<XtdMapping> mappings = table.getDesign().getExtendedMap().getMappingsForDesignPart(table, table.getDesign().getLogicalDesign().getObjectID());
			Iterator<XtdMapping> m = mappings.iterator();
			while (m.hasNext())
			{
				XtdMapping mapping = m.next();
				DesignObject mappedObject = mapping.getObjectMappedTo(table);
				if (mappedObject == null)
				{
					continue;
				}

				// Anything mapped that is not an Entity is cast to Relation.
				if (mappedObject instanceof Entity)
				{
					if (!mainNode.hasAsParent(mappedObject))
					{
						ImpA_Entity ime = new ImpA_Entity((Entity) mappedObject, mainNode, false);
						mainNode.addChild(ime);
					}
					else
					{
						mainNode.addChild(new ModelIdObjectSelection(mappedObject));
					}
				}
				else
				{
					if (!mainNode.hasAsParent(mappedObject))
					{
						ImpA_Relation imr = new ImpA_Relation((Relation) mappedObject, mainNode, false);
						mainNode.addChild(imr);
					}
					else
					{
						mainNode.addChild(new ModelIdObjectSelection(mappedObject));
					}
				}
			}
		}
		// Sorting comes after filling, so the shown order does not follow the order of the
		// mappings.
		mainNode.sort();
		addTableViews();

		addSubViews();
	}

	private void addTableViews()
	{
		ModelIdObjectSelection tvNode = new ModelIdObjectSelection(
		  Messages.getString("ImpA_Table.DependentViews"));
		tvNode.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));
		addChild(tvNode);

		List<TableView> uniqueSortedViews = new ArrayList<TableView>();
		Iterator<TableView> v = ((RelationalDesign) table.getDesignPart()).getTableViewSet().iterator();
		while (v.hasNext())
		{
			TableView tv = (TableView) v.next();
			// A view counts as dependent if it holds a container holder for this table, or else if
			// its SQL is valid and sqlNameExists finds the table's object ID; the branches are
			// exclusive, so each view from the set is added at most once.
			if (tv.getContainerHolderFor(table) != null)
			{
				uniqueSortedViews.add(tv);
			}
			else
			{
				if (tv.isValidSQL())
				{
					if (tv.sqlNameExists(table.getObjectID()))
					{
						uniqueSortedViews.add(tv);
					}
				}
			}
		}
		if (uniqueSortedViews.size() > 0)
		{
			Iterator<TableView> uviews = uniqueSortedViews.iterator();
			while (uviews.hasNext())
			{
				TableView tview = (TableView) uviews.next();
				// Views already found by hasAsParent get a plain node, so no ImpA_TableView, whose
				// constructor recurses into dependent views, is built for them.
				if (!tvNode.hasAsParent(tview))
				{
					tvNode.addChild(new ImpA_TableView(tview, tvNode));
				}
				else
				{
					tvNode.addChild(new ModelIdObjectSelection(tview));
				}
			}
		}
		tvNode.sort();
	}

	private void addSubViews()
	{
		ModelIdObjectSelection mainNode = new ModelIdObjectSelection(
		  Messages.getString("ImpA_Table.UsedInSubViews"));
		mainNode.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));
		addChild(mainNode);

		//iterate over all dpvs in which this table is used as object. 
		//Check if such a dpv is a master dpv that is not the main diagram and if so, add it to the mainNode
		Iterator<DesignPartView> dpv = table.getAffectedDPVs().iterator();
		while (dpv.hasNext())
		{
			DesignPartView v = (DesignPartView) dpv.next();
			// Only master diagrams other than the main diagram count as subviews; each is shown
			// through its placeholder object.
			if ((v.isMasterDPV()) && (!v.isMainDiagram()))
			{
				PlaceHolder ph = v.getPlaceHolder();
				ModelIdObjectSelection mio = new ModelIdObjectSelection(ph);
				mio.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));
				mainNode.addChild(mio);

			}

		}
		mainNode.sort();
	}
}
