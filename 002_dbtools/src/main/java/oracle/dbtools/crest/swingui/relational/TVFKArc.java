/*
 * Diagram view for a foreign key arc. It offers no selectable object, ignores model change events
 * and has no private actions or relations to hide; its own logic is the design part view fallback
 * and creating new instances of itself.
 */
package oracle.dbtools.crest.swingui.relational;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.SelectableObject;

/**
 * Top view of a foreign key arc.
 */
public class TVFKArc extends ContainerView {
	public TVFKArc(final ApplicationView av, final DesignPartView dpv) {
		super(av, dpv);
	}

    /** {@inheritDoc}
     */
    @Override
    public DesignPartView getDesignPartView() {
        // With no design part view given, it uses the relational one while the application is
        // loading and the current one otherwise.
        if (dpv == null)
            return (ApplicationView.loading) ? getApplicationView().getDPVRelational() : getApplicationView().getCurrentDPV();

        return dpv;
    }

    /**
     * Return the FKArc.
     *
     * @return the FKArc.
     */
  public FKArc getArc() {
    // The cast requires the model bound to this view to be an FKArc.
    return  (FKArc)getModel();
  }

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.swingui.TopView#getSelectableObject()
	 */
	@Override
	public SelectableObject getSelectableObject() {
		return null;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.swingui.ContainerView#changed(oracle.dbtools.crest.model.design.DesignObject, oracle.dbtools.crest.model.ObjectChangeEvent)
	 */
	@Override
	public void changed(DesignObject element, ObjectChangeEvent e) {
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.swingui.ContainerView#createViewSynonim(oracle.dbtools.crest.swingui.ApplicationView, oracle.dbtools.crest.swingui.DesignPartView)
	 */
	@Override
	protected ContainerView createViewSynonim(ApplicationView av,
			DesignPartView dpv) {
		// Creates a new arc view bound to the given application and design part views.
		return new TVFKArc(av, dpv);
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.swingui.TopView#doPrivateActions()
	 */
	@Override
	protected void doPrivateActions() {
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.swingui.TopView#hideRelations()
	 */
	@Override
	protected void hideRelations() {
		
	}
}
