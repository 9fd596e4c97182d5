package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ContextOraclev9i;

/**
 * Application context for the 10g storage design.
 */
public class ContextOraclev10g extends ContextOraclev9i {
	@Override
	public void copy(StorageDesign design) {
		ContextOraclev10g target = null;
		StorageObject targetTmp = (StorageObject)((StorageDesignOraclev10g)design).getContextSet().getByName(getName());
		if (targetTmp != null) {
			// As with proxies, an existing target is overwritten only when this source is not raw;
			// unlike them, a missing target is created.
			if (!isRawObject())
				target = (ContextOraclev10g)targetTmp;
		} else
			target = (ContextOraclev10g)(((StorageDesignOraclev10g)design).getContextSet().createContext());
		if (target != null) {
			target.setName(getName());
			target.setNamespace(getNamespace());
			target.setPackage(getPackage());
			target.setInitialized(getInitialized());
			target.setAccessedGlobally(getAccessedGlobally());
			target.setComment(getComment());
			// The target now holds real settings, so it is no longer a placeholder.
			target.setRawObject(false);
		}
	}

}
