/*
 * Builds Oracle 10g table proxies for the storage design this set was constructed with, either
 * from a relational Table or from a design, name and type.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;

public class TableProxySetOraclev10g 
    extends TableProxySetOracle 
{    

    public TableProxySetOraclev10g(StorageDesign sdgn)
    {
        super(sdgn);
    }

    protected RelationalObjectProxy createProxy(DesignObject dobj)
    {
        // dobj must be a Table; any other DesignObject fails this cast with a ClassCastException.
        TableProxyOraclev10g tproxy = new TableProxyOraclev10g((Table) dobj, getStorageDesign());
        return tproxy;
    }

    protected RelationalObjectProxy createProxy(Design des, String name, String type)
    {
        TableProxyOraclev10g tproxy = new TableProxyOraclev10g(des, name, type, getStorageDesign());
        return tproxy;
    }

}// TableProxySetOraclev10g
