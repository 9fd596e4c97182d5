package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;

/**
 * Table proxy set that builds TableProxyOraclev9i instances for its storage design.
 */
public class TableProxySetOraclev9i extends TableProxySetOracle  {

    /**
     * Constructor
     */
    public TableProxySetOraclev9i(StorageDesign design) {
        super(design);
    }

    /**
     * Constructs a proxy object for the given table within this set's storage design.
     */
	protected RelationalObjectProxy createProxy(DesignObject object) {
		// The object must be a Table, or the cast throws ClassCastException.
		return new TableProxyOraclev9i((Table) object, getStorageDesign());
    }

    /**
     * Constructs a proxy object with the specified design, object name, and proxy name.
     */
    protected RelationalObjectProxy createProxy(Design design, String objectName, String proxyName) {
      // Used when only names are known, where no Table object is available.
      return new TableProxyOraclev9i(design, objectName, proxyName, getStorageDesign());
    }
}
