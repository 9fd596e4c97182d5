package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;

/**
 * Receives the additions and removals a RelationalObjectProxySet fires.
 */
public interface RelationalObjectProxySetListener {

	/**
	 * Called with the proxy set that changed and the event.
	 */
	void changed(RelationalObjectProxySet set, ModelObjectSetEvent event);

}
