/*
 * A v7.1 schema that copies itself into another storage design, resolving its owner by name and
 * merging its system privileges. getPrivileges finds the privileges entry for a schema by identity
 * in the design's privileges set, and creates and links a new entry when none is found.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;

public class SchemaUDBv71 extends SchemaUDB {
  public SchemaUDBv71() {
      super();
  }

  /**
   * This scans linearly and compares with ==. Because it creates a new entry when none matches,
   * even a read adds an entry to the privileges set for a schema that had none.
   */
  private PrivilegesUDB getPrivileges(SchemaUDBv71 bv)
  {
      PrivilegesUDB priv = null;
      for (Iterator iterator = ((StorageDesignUDBv71)getStorageDesign()).getPrivilegesSet().iterator(); iterator.hasNext();) 
      {
        priv = (PrivilegesUDB) iterator.next();
        if (priv.getSchema() == bv) {
          return priv;
        }
      }
      priv = ((StorageDesignUDBv71)getStorageDesign()).getPrivilegesSet().createPriv();
      priv.setSchema(bv);
      return priv;
  }
  
  @Override
  public void copy(StorageDesign anoDesign)
  {
      SchemaUDBv71 eal = null;

      StorageObject other = (StorageObject)((StorageDesignUDBv71) anoDesign).getSchemaSet().getByName(getName());
      if (other != null)
      {
          if(!isRawObject()){eal = (SchemaUDBv71) other;}
      }
      else 
      {
          // When the target design has no schema with this name, one is created. An existing
          // schema is overwritten only when this schema is not raw.
          eal = (SchemaUDBv71 )((StorageDesignUDBv71) anoDesign).getSchemaSet().createSchema();
      }
      if (eal != null)
      {
          eal.setName(getName());
          if(getOwner() != null) {
              OwnerUDB other1 = (OwnerUDB)((StorageDesignUDBv71) anoDesign).getOwnerSet().getByName(getOwner().getName());
              if (other1 == null)
              {
                  // An owner missing from the target is created there under the same name and
                  // marked raw, so it can act as a placeholder.
                  other1 = (OwnerUDB) ((StorageDesignUDBv71) anoDesign).getOwnerSet().createElement(null);
                  other1.setName(getOwner().getName());
                  other1.setRawObject(true);
                  eal.setOwner(other1);
              } else {
                  eal.setOwner(other1);
              }
          }
          // Looking up the source's privileges can itself create an empty entry in the source
          // design.
          PrivilegesUDB myPriv = getPrivileges(this);
          // Only values from the known privilege list are checked, so any entry in the source set
          // that is not in this list is not copied. Privileges are only added to the target, never
          // removed.
          String[] privVals = (String[]) PrivilegesUDB.getPrivilegesValues().toArray(new String[0]);
          for (int i = 0; i < privVals.length; i++) {
              // Each system privilege of the source entry is added to the target schema's own
              // entry in the target design, which is created when missing.
              if (myPriv.getSystemPrivilegesSet().contains(privVals[i])) {
                  eal.getPrivileges(eal).setSystemPrivileges(privVals[i]);
              }
          }
          eal.setComment(getComment());
          eal.setCommentInRDBMS(getCommentInRDBMS());                
          eal.setRawObject(false);
      } 
  }  
  
}
