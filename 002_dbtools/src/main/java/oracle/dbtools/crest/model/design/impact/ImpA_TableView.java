/*
 * Builds an impact-analysis tree node for a relational view, with a folder of logical entity views
 * it is mapped to and a folder of other views that use it. Unlike the other impact nodes it has no
 * load step: the constructor builds both folders at once, and each dependent view becomes another
 * ImpA_TableView, so construction recurses down the chain of views that use one another.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_TableView extends ModelIdObjectSelection
{
	private TableView view;

	public ImpA_TableView(TableView tview, ModelIdObjectSelection parent)
	{
		super(tview);
		view = tview;
		setParent(parent);

		addViewNodes(this);
		addDependentViews();
	}

	private void addViewNodes(ImpA_TableView itv)
	{
		ModelIdObjectSelection entityViews = new ModelIdObjectSelection(
		  Messages.getString("ImpA_TableView.Mappings"));
		entityViews.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));
		itv.addChild(entityViews);

		if (view.getObjectID() != null)
		{
			// Mapping targets in the logical design are cast to EntityView; null targets are
			// skipped.
			List<XtdMapping> mappings = view.getDesign().getExtendedMap().getMappingsForDesignPart(view, view.getDesign().getLogicalDesign().getObjectID());
			Iterator<XtdMapping> m = mappings.iterator();
			while (m.hasNext())
			{
				XtdMapping mapping = m.next();
				EntityView mappedObject = (EntityView) mapping.getObjectMappedTo(view);
				if (mappedObject == null)
				{
					continue;
				}

				if (!entityViews.hasAsParent(mappedObject))
				{
					ImpA_EntityView ientView = new ImpA_EntityView(mappedObject, entityViews);
					entityViews.addChild(ientView);
				}
				else
				{
					entityViews.addChild(new ModelIdObjectSelection(mappedObject));
				}

			}
		}
	}

	private void addDependentViews()
	{
		ModelIdObjectSelection views = new ModelIdObjectSelection(
		  Messages.getString("ImpA_TableView.DependentViews"));
		views.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));
		addChild(views);

		// Every view in the design's set is checked; those holding a container for this view are
		// its dependents.
		Iterator<TableView> tviews = view.getDesignObjectSet().iterator();
		while (tviews.hasNext())
		{
			TableView tview = (TableView) tviews.next();

			if (tview.getContainerHolderFor(view) != null) // tview uses view
			{
				// Only when hasAsParent is false is a recursive ImpA_TableView built; otherwise a
				// plain node ends that branch.
				if (!views.hasAsParent(tview))
				{
					views.addChild(new ImpA_TableView(tview, views));
				}
				else
				{
					views.addChild(new ModelIdObjectSelection(tview));
				}
			}

		}
	}
}
