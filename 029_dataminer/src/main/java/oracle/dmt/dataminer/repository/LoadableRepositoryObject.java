/*
 * Base for repository objects that supply the loaded-flag half of Loadable, starting at false, and
 * leave load, unload and refresh to each subclass to implement.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;

/**
 * An abstract representation for a loadable repository object.
 */
public abstract class LoadableRepositoryObject extends RepositoryObject implements Loadable {

	protected boolean _loaded = false;

	public LoadableRepositoryObject(String name, BigDecimal id, BigDecimal groupId) {
		super(name, id, groupId);
	}

	public LoadableRepositoryObject(BigDecimal id, BigDecimal groupId) {
		// Builds an object with a null name.
		this(null, id, groupId);
	}

	public boolean isLoaded() {
		return _loaded;
	}

	public void setLoaded(boolean loaded) {
		_loaded = loaded;
	}
}
