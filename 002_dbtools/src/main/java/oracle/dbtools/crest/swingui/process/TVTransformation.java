/*
 * A data-flow view with only the shared behaviour: createViewSynonim builds a fresh instance for
 * another design-part view, doPrivateActions fires TOPVIEW_REMOVED, and hideRelations does
 * nothing.
 */
package oracle.dbtools.crest.swingui.process;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;

public class TVTransformation extends AbstractDataFlowTV {

	public TVTransformation(ApplicationView application, DesignPartView dpView) {
		super(application, dpView);
	}

	@Override
	protected ContainerView createViewSynonim(
			ApplicationView application, DesignPartView dpView) {
		return new TVTransformation(application, dpView);
	}

	@Override
	protected void doPrivateActions() {
		fireChange(ObjectChangeEvent.TOPVIEW_REMOVED);
	}

	@Override
	protected void hideRelations() {
	}
	
	static {
		// Assigns the inherited LOGGER so log output carries this class.
		LOGGER=new Logger(TVTransformation.class);
	}

}
