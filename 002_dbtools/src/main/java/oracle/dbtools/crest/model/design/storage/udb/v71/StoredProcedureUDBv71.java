/*
 * A v7.1 stored procedure whose copy writes its names, schema, owner, body and comments into the
 * matching procedure in another storage design, resolving the schema and the owner there by name.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureUDB;

public class StoredProcedureUDBv71 extends StoredProcedureUDB {
  public StoredProcedureUDBv71(StorageDesign storageDesign) {
    super(storageDesign);
  }
  
  /**
   * An existing target is overwritten only when this procedure is not raw; a
   * missing target is created.
   */
  @Override
  public void copy(StorageDesign anoDesign)
  {
	      StoredProcedureUDBv71 eal = null;

	      StorageObject other = (StorageObject)((StorageDesignUDBv71) anoDesign).getStoredProcedureSet().getByName(getName());
	      if (other != null)
	      {
	          if(!isRawObject() ){eal = (StoredProcedureUDBv71) other;}
	      }
	      else 
	      {
	          eal = (StoredProcedureUDBv71 )((StorageDesignUDBv71) anoDesign).getStoredProcedureSet().createStoredProcedure();
	      }
	      if (eal != null)
	      {
	    	  eal.setName(getName());
	    	  eal.setSpecificName(getSpecificName());
	          // The schema is matched by name in the target design. When it is missing there, a
	          // new one is created, named after the source schema and marked raw, so the copied
	          // procedure always points at an object inside the target design.
	          if(getSchema() != null) {
	              SchemaUDBv71 other1 = (SchemaUDBv71)((StorageDesignUDBv71) anoDesign).getSchemaSet().getByName(getSchema().getName());
	              if (other1 == null) {
	                  other1 = (SchemaUDBv71 )((StorageDesignUDBv71) anoDesign).getSchemaSet().createSchema();
	                  other1.setName(getSchema().getName());
	                  other1.setRawObject(true);
	                  eal.setSchema(other1);
	              } else {
	                  eal.setSchema(other1);
	              }
	          }
	          // The owner follows the same rule as the schema: it is reused by name, or else
	          // created and marked raw.
	          if(getOwner() != null) {
	              OwnerUDB other2 = (OwnerUDB)((StorageDesignUDBv71) anoDesign).getOwnerSet().getByName(getOwner().getName());
	              if (other2 == null) {
	                  other2 = (OwnerUDB )((StorageDesignUDBv71) anoDesign).getOwnerSet().createElement(null);
	                  other2.setName(getOwner().getName());
	                  other2.setRawObject(true);
	                  eal.setOwner(other2);
	              } else {
	                  eal.setOwner(other2);
	              }
	          }
	          eal.setBody(getBody()); 
	          eal.setComment(getComment());
	          eal.setCommentInRDBMS(getCommentInRDBMS());                
	          // Clearing the raw flag last means a later copy from this target will overwrite
	          // existing objects.
	          eal.setRawObject(false);
	      } 
  }     
  
}
