/*
 * Copies an alias from one storage design into another. copy finds the target alias by name in the
 * destination alias set. It then rebinds the schema and the referenced object (another alias, a
 * table proxy or a table-view proxy) to destination objects of the same name. Any of these that
 * are absent are created as raw placeholders carrying only the name. The destination must be a
 * StorageDesignUDBv71, because every lookup casts to it.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.AliasUDB;

public class AliasUDBv71 extends AliasUDB {
	public AliasUDBv71() {
		super();
	}
	
	/**
	 * Copies this alias into the destination storage design, matched by name. A new alias is
	 * created when none exists. An existing one is overwritten only when this source alias is
	 * not raw, so a raw placeholder source never replaces a target that is already there.
	 */
	public void copy(StorageDesign dest) {
		AliasUDBv71 da = null;
		// The cast throws ClassCastException for any other kind of storage design; a null result
		// means no alias in the destination has this name.
		StorageObject exist = (StorageObject) ((StorageDesignUDBv71) dest).getAliasSet().getByName(getName());
		if (exist != null) {
			if (!isRawObject()) {
				da = (AliasUDBv71) exist;
			}
		} else {
			da = (AliasUDBv71) ((StorageDesignUDBv71) dest).getAliasSet().createAlias();
		}
		if (da != null) {
			da.setName(getName());
			// The schema is matched by name in the destination; when none exists, a raw schema
			// holding only that name is created so the copied alias still points to a schema
			// object.
			SchemaUDBv71 ds = null;
			if (getSchema() != null) {
				ds = (SchemaUDBv71) ((StorageDesignUDBv71) dest).getSchemaSet().getByName(getSchema().getName());
				if (ds == null) {
					ds = (SchemaUDBv71) ((StorageDesignUDBv71) dest).getSchemaSet().createSchema();
					ds.setName(getSchema().getName());
					ds.setRawObject(true);
					da.setSchema(ds);
				} else {
					da.setSchema(ds);
				}
			}
            // At most one reference kind is followed, tested in this order; when none of the three
            // holds, the referenced object of da is left as it was.
            if (isAliasReference()) {
                // The referenced alias is matched by the source reference's name; when absent, a
                // raw placeholder alias with that name is created and used.
                AliasUDBv71 referencedAlias = (AliasUDBv71) ((StorageDesignUDBv71) dest).getAliasSet().getByName(getReferencedObject().getName());
                if (referencedAlias == null) {
                    referencedAlias = (AliasUDBv71) ((StorageDesignUDBv71) dest).getAliasSet().createAlias();
                    referencedAlias.setName(getReferencedObject().getName());
                    referencedAlias.setRawObject(true);
                    da.setReferencedObject(referencedAlias);
                } else {
                    da.setReferencedObject(referencedAlias);
                }
            } else if (isTableProxyReference()) {
                // Looked up by name through a cast to TableProxySetUDBv71; the source's referenced
                // object must be a TableProxyUDBv71 or the cast fails.
                TableProxyUDBv71 referencedTableProxy =
                    (TableProxyUDBv71)((TableProxySetUDBv71)((StorageDesignUDBv71) dest).getTableProxySet()).getByName(((TableProxyUDBv71)getReferencedObject()).getName());
                if (referencedTableProxy == null) {
                    // A missing table proxy is built from the source proxy's underlying object,
                    // then given the source proxy's name and marked raw.
                    referencedTableProxy = (TableProxyUDBv71)((TableProxySetUDBv71)((StorageDesignUDBv71) dest).getTableProxySet()).createProxy(((TableProxyUDBv71)getReferencedObject()).getObject());
                    referencedTableProxy.setName(((TableProxyUDBv71)getReferencedObject()).getName());
                    referencedTableProxy.setRawObject(true);
                    da.setReferencedObject(referencedTableProxy);
                } else {
                    da.setReferencedObject(referencedTableProxy);
                }
            } else if (isTableViewProxyReference()) {
                // Same steps as the table-proxy branch, but through the table-view proxy set and
                // TableViewProxyUDBv71.
                TableViewProxyUDBv71 referencedTableViewProxy =
                    (TableViewProxyUDBv71)((TableViewProxySetUDBv71)((StorageDesignUDBv71) dest).getTableViewProxySet()).getByName(((TableViewProxyUDBv71)getReferencedObject()).getName());
                if (referencedTableViewProxy == null) {
                    referencedTableViewProxy = (TableViewProxyUDBv71)((TableViewProxySetUDBv71)((StorageDesignUDBv71) dest).getTableViewProxySet()).createProxy(((TableViewProxyUDBv71)getReferencedObject()).getObject());
                    referencedTableViewProxy.setName(((TableViewProxyUDBv71)getReferencedObject()).getName());
                    referencedTableViewProxy.setRawObject(true);
                    da.setReferencedObject(referencedTableViewProxy);
                } else {
                    da.setReferencedObject(referencedTableViewProxy);
                }
            }
			// Clearing the raw flag last marks da as a full copy, whether it was an existing alias
			// or one just created in this call.
			da.setComment(getComment());
            da.setCommentInRDBMS(getCommentInRDBMS());
			da.setRawObject(false);
		}
	}
}

//End of file AliasUDBv71.java
