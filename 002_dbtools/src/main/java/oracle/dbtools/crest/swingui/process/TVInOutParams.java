/*
 * Draws in/out parameters in a data flow diagram. It never connects flow edges and never hides
 * relations, fires TOPVIEW_REMOVED when removed, and creates copies of its own type.
 */
package oracle.dbtools.crest.swingui.process;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;

public class TVInOutParams extends AbstractDataFlowTV {
	
	public TVInOutParams(ApplicationView m, DesignPartView dpv) {
		super(m, dpv);
	}

	@Override
	protected ContainerView createViewSynonim(ApplicationView aw,
			DesignPartView dpv) {
		return new TVInOutParams(aw, dpv);
	}

	@Override
	protected void doPrivateActions() {
		fireChange(ObjectChangeEvent.TOPVIEW_REMOVED);
	}

	@Override
	protected void hideRelations() {
		return;
	}

	@Override
	public void addTVFlows() {
		return;
	}	

	static {
		LOGGER = new Logger(TVInOutParams.class);
	}
}
