/*
 * Factory that builds v80 column proxies, either from a relational column or from an ID and name.
 * It gives a proxy a fresh identity from the storage design's identity set when its column needs
 * one.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxySetDB2;

public class ColumnProxySetDB2v80 extends ColumnProxySetDB2
{
  public ColumnProxySetDB2v80(StorageDesign storageDesign)
  {
    super(storageDesign);
  }

  public RelationalObjectProxy createProxy(DesignObject object)
  {
    // The object must be a Column, or the cast throws.
    Column column = (Column)object;

    ColumnProxyDB2v80 elem = new ColumnProxyDB2v80(column, getStorageDesign());

    // OID columns and identity columns take the same path: each gets a newly created identity.
    if (column.isOid())
    {
      // Assumes the storage design is a DB2 one, since the cast to AbstractStorageDesignDB2 throws
      // otherwise.
      elem.setColumnIdentity(((AbstractStorageDesignDB2)getStorageDesign()).getColumnIdentitySet().createColumnIdentity());
    }
    else if (column.isIdentityColumn())
    {
      elem.setColumnIdentity(((AbstractStorageDesignDB2)getStorageDesign()).getColumnIdentitySet().createColumnIdentity());
    }

    return elem;
  }

  protected RelationalObjectProxy createProxy(Design design, String id, String name)
  {
    ColumnProxyDB2v80 elem = new ColumnProxyDB2v80(design, id, name, getStorageDesign());

    // Here the column is resolved through the new proxy rather than passed in.
    Column column = (Column)elem.getObject();

    // Only an OID column gets an identity in this path; isIdentityColumn is not checked here.
    if (column.isOid())
    {
      elem.setColumnIdentity(((AbstractStorageDesignDB2)getStorageDesign()).getColumnIdentitySet().createColumnIdentity());
    }

    return elem;
  }
}
