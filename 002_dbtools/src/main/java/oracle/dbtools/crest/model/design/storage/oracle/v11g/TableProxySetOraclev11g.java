/*
 * Table proxy set for Oracle 11g whose two factory methods build TableProxyOraclev11g, either from
 * a relational table or from a design, owner and name, bound in each case to this set's storage
 * design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxySetOraclev10g;

public class TableProxySetOraclev11g extends TableProxySetOraclev10g
{
    
    public TableProxySetOraclev11g(StorageDesign _storageDesign) {
        super(_storageDesign);
    }    
    /**
     * The design object must be a Table; any other type fails the cast.
     */
    protected RelationalObjectProxy createProxy(DesignObject obj) {
        return new TableProxyOraclev11g((Table) obj, getStorageDesign());
    }
    protected RelationalObjectProxy createProxy(Design _design, String _owner, String _name) {
        return new TableProxyOraclev11g(_design, _owner, _name, getStorageDesign());
    }    
}
