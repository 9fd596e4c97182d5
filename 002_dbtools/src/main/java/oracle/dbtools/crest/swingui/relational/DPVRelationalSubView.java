/*
 * A secondary relational diagram that keeps placeholder collections for tables, views, foreign-key
 * associations and type substitutions. Each collection listens to the matching set of the
 * RelationalDesign. Top views enter those collections through registerForTreemodel. They leave
 * through unregisterFromTreemodel once no view of the model remains. The constructor attaches the
 * set listeners and clearDPV detaches them, so the two calls are paired. The popup menu adds two
 * actions that sync the tables and views shown here with the data dictionary, one for each
 * direction.
 */
package oracle.dbtools.crest.swingui.relational;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.imports.SyncUtils;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.placeholder.PlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;

public class DPVRelationalSubView extends DPVRelational {

	/**
	 * Placeholders for tables shown here; tree child 0 and the target of TVTable registrations.
	 */
	DesignObjectCollection tvTables = new DesignObjectCollection(true);
	DesignObjectCollection tvViews = new DesignObjectCollection(true);
	DesignObjectCollection tvFKAss = new DesignObjectCollection(true);
	/**
	 * Kept in step with the design, but not among the children returned by getChild, where index 3
	 * is the displays collection.
	 */
	DesignObjectCollection tvTypeSubst = new DesignObjectCollection(true);

	/**
	 * A ControllerRelational created for this subview alone and bound to it in the constructor.
	 */
	private AbstractController controller;
	
	/**
	 * dp must be a RelationalDesign, because each listener registration casts it.
	 */
	public DPVRelationalSubView(ApplicationView application, DesignPart dp) {
		super(application, dp);
		((RelationalDesign)dp).getTableSet().addSetListener(tvTables);
		((RelationalDesign)dp).getTableViewSet().addSetListener(tvViews);
		((RelationalDesign)dp).getFKIndexAssociationSet().addSetListener(tvFKAss);
		((RelationalDesign)dp).getTypeSubstitutionSet().addSetListener(tvTypeSubst);
		controller = new ControllerRelational(application);
		controller.setName("Relational_SubView"); //$NON-NLS-1$
		controller.setDesignPartView(this);
		// The element descriptor and localized name label each collection; a missing message key
		// shows up as the key between exclamation marks.
		tvTables.setElementDescriptor(Table.class);
		tvTables.setName(Messages.getString("DPVRelationalSubView.Tables")); //$NON-NLS-1$
		tvViews.setElementDescriptor(TableView.class);
		tvViews.setName(Messages.getString("DPVRelationalSubView.Views")); //$NON-NLS-1$
		tvFKAss.setElementDescriptor(FKIndexAssociation.class);
		tvFKAss.setName(Messages.getString("DPVRelationalSubView.FKRelations")); //$NON-NLS-1$
		tvTypeSubst.setElementDescriptor(TypeSubstitution.class);
		tvTypeSubst.setName(Messages.getString("DPVRelationalSubView.TypeSubstitutions")); //$NON-NLS-1$
	}

	/**
	 * Listeners are removed before the superclass clears the view, so the design's sets stop
	 * notifying a discarded subview.
	 */
	@Override
	public void clearDPV() {
		((RelationalDesign)getDesignPart()).getTableSet().removeSetListener(tvTables);
		((RelationalDesign)getDesignPart()).getTableViewSet().removeSetListener(tvViews);
		((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().removeSetListener(tvFKAss);
		((RelationalDesign)getDesignPart()).getTypeSubstitutionSet().removeSetListener(tvTypeSubst);
		super.clearDPV();
	}
	
	public void sortCollections() {
		tvTables.sort();
		tvViews.sort();
		tvFKAss.sort();
		tvTypeSubst.sort();
	}	
	
    /**
     * Returns without acting when undoable adds are on, while the application is loading, or when
     * this is not the current view. Otherwise it adds a view only if the object has none here yet,
     * which avoids duplicates.
     */
    public void objectAdded(DesignPart dp, DesignObject obj) {
        if (DesignObjectEdit.UNDOABLE_ADD == true) {
            return;
        }
		if (ApplicationView.loading||!isCurrentDPV())
			return;
		if (getViewFor(obj) == null)
			addViewFor(obj);
    }

	/**
	 * Returns null under the same loading and not-current conditions that objectAdded ignores.
	 */
	public TopView createViewFor(DesignObject nme) {
		if (ApplicationView.loading||!isCurrentDPV())
			return null;
		return createTopViewFor(nme);
	}

	@Override
	public void setPlaceHolder(PlaceHolder plholder) {
		// The collections and displays are reparented using getPlaceHolder after this call, so
		// they hang under the placeholder that is current at that point.
		super.setPlaceHolder(plholder);
		tvTables.setParent(getPlaceHolder());
		tvViews.setParent(getPlaceHolder());
		tvFKAss.setParent(getPlaceHolder());
		tvTypeSubst.setParent(getPlaceHolder());
		getDisplays().setParent(getPlaceHolder());
	}

	/**
	 * Must agree with getChild and getIndexForChild, which both use indexes 0 to 3.
	 */
	public int getNumberOfChildren() {
		return 4;
	}

	public ModelObject getChild(int i) {
		switch (i) {
		case 0:
			return tvTables;
		case 1:
			return tvViews;
		case 2:
			return tvFKAss;
		case 3:
			return getDisplays();
		}
		// Any index outside 0 to 3 yields null.
		return null;
	}

	public int getIndexForChild(ModelObject obj) {
		if (obj == tvTables)
			return 0;
		if (obj == tvViews)
			return 1;
		if (obj == tvFKAss)
			return 2;
		if (obj == getDisplays())
			return 3;
		// Unknown objects, including tvTypeSubst, give -1.
		return -1;
	}

    public boolean isLeaf() {
        return false;
    }
	
	public AbstractController getController() {
		return controller;
	}
	
	public boolean isMainDiagram() {
		return false;
	}

	@Override
	public void registerForTreemodel(TopView tv) {
		// A placeholder is built on each call, but it is added only to the collection matching the
		// view type, and only if that collection has none for the model yet. A second view of the
		// same model therefore adds nothing.
		DesignObjectPlaceHolder holder = new DesignObjectPlaceHolder( tv.getModel().getDesignPart(), tv.getModel());
		holder.setTopView(tv);
		if (tv instanceof TVTable && tvTables.containsPlaceHolderFor(tv.getModel()) == false) {
			tvTables.add(holder);
		} else if (tv instanceof TVView && tvViews.containsPlaceHolderFor(tv.getModel()) == false) {
			tvViews.add(holder);
		} else if (tv instanceof TVFKRelation && tvFKAss.containsPlaceHolderFor(tv.getModel()) == false) {
			tvFKAss.add(holder);
		} else if (tv instanceof TVTypeSubstitution && tvTypeSubst.containsPlaceHolderFor(tv.getModel()) == false) {
			tvTypeSubst.add(holder);
		}
		// modelToView keeps the first view registered for a model; later ones do not replace it.
		if (getViewFor(tv.getModel()) == null) 
			modelToView.put(tv.getModel(), tv);
	}
	
	@Override
	public void unregisterFromTreemodel(TopView tv) {
		if (tv == null) 
			return;
		// The view is unregistered first, so the check below sees only the views that remain. A
		// model still shown elsewhere keeps its placeholder.
		unregisterTopView(tv);
		DesignObject obj = tv.getModel();
		if (getFirstViewFor(obj) != null)
			return;
		if (tv instanceof TVTable) 
			tvTables.removePlaceHolderFor(obj);
		if (tv instanceof TVView)
			tvViews.removePlaceHolderFor(obj);
		if (tv instanceof TVFKRelation) {
			tvFKAss.removePlaceHolderFor(obj);
		}
		if (tv instanceof TVTypeSubstitution) {
			tvTypeSubst.removePlaceHolderFor(obj);
		}
	}	

	/**
	 * Filters topViews to TVTable instances into a new list; changing the result does not change
	 * the view.
	 */
	public Collection getTVTables() {
		Collection tables = new ArrayList();
		for (TopView tv : (List<TopView>) topViews) {
			if (tv instanceof TVTable) 
				tables.add(tv);
		}
		return tables;
	}

	@Override
	public DesignPartView createSubordinateView(ApplicationView application,
			DesignPart dp) {
		// Ignores both arguments and builds the subordinate view from this view's own application
		// and design part.
		return new DPVRelationalSubView(getApplicationView(), getDesignPart());
	}

    /**
     * Takes the first deleted mapping recorded for this subview's placeholder under the given
     * name, or returns null when there is none.
     */
    public XtdMapping getDeletedMapping(String name) {
        List list = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(getPlaceHolder(), name);
        if (list.size() > 0) {
            return (XtdMapping)list.get(0);
        }
        return null;
    }
    
	protected void showPropertiesDialog() {
		// Opens the dialog only when none is visible for the placeholder, so repeated requests do
		// not stack dialogs.
		if (!getPlaceHolder().isDialogVisible()) {
			ModelPropertiesDialogEx dlg = new ModelPropertiesDialogEx(getDesign().getAppView(), getPlaceHolder());
			dlg.initProperties(getPlaceHolder());
			dlg.show();
		}
	}

	/**
	 * Collects the object IDs of the tables and views shown here into a map that points each ID at
	 * itself, used as a set, and passes b straight to SyncUtils. Nothing is synced when no table
	 * or view is shown. The menu passes false for syncing the subview with the dictionary and true
	 * for the reverse.
	 */
	private void sync(boolean b) {
		Map map = new HashMap();
		Collection views = getTopviewsList();
		for (Iterator iter = views.iterator(); iter.hasNext();) {
			TopView element = (TopView) iter.next();
			DesignObject obj = element.getModel();
			if (obj instanceof Table || obj instanceof TableView) {
				map.put(obj.getObjectID(),obj.getObjectID());
			}
		}
		if (map.size() > 0) {
			SyncUtils.syncDataDictionary((RelationalDesign)this.getDesignPart(), b, map);
		}
		
	}


	public JPopupMenu getPopupMenu() {
		// Extends the superclass menu; a separator precedes each of the two sync items.
		JPopupMenu menu = super.getPopupMenu();
		menu.addSeparator();
		JMenuItem item = (JMenuItem)menu.add(new AbstractAction(MI_SYNC_SUBVIEW_WITH_DATA_DICTIONARY) {
			public void actionPerformed(ActionEvent e) {
				sync(false);
			}
		});
		item.setIcon(getConfiguration().getIcon("SYNC_MODEL_WITH_DICT", 16)); //$NON-NLS-1$
		menu.addSeparator();
		item = (JMenuItem)menu.add(new AbstractAction(MI_SYNC_DATA_DICTIONARY_WITH_SUBVIEW) {
			public void actionPerformed(ActionEvent e) {
				sync(true);
			}
		});
		item.setIcon(getConfiguration().getIcon("SYNC_DICT_WITH_MODEL", 16)); //$NON-NLS-1$
		
		return menu;
	}
	
	
}
