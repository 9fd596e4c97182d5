/*
 * Defines the AliasUDBv81 storage object and how it is copied into another storage design. The
 * copy finds or creates the target alias by name. It then resolves the schema and the referenced
 * alias, table proxy or view proxy by name in the target, creating a raw placeholder for any that
 * is missing. Last, it copies the comments and marks the target as not raw.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.AliasUDB;

public class AliasUDBv81 extends AliasUDB {
	public AliasUDBv81() {
		super();
	}

	/**
	 * Copies this alias into the target storage design, matching by name. If the target already
	 * has an alias with this name, it is overwritten only when this alias is not raw; otherwise the
	 * target is left as it is. If there is no match, a new alias is created.
	 */
	public void copy(StorageDesign storageDesign) {
		AliasUDBv81 destinationAlias = null;
		// The target is cast to StorageDesignUDBv81, so passing any other storage design type
		// throws ClassCastException before anything is changed.
		StorageObject existing = (StorageObject) ((StorageDesignUDBv81) storageDesign).getAliasSet().getByName(getName());

		if (existing != null) {
			if (!isRawObject()) {
				destinationAlias = (AliasUDBv81) existing;
			}
		} else {
			destinationAlias = (AliasUDBv81) ((StorageDesignUDBv81) storageDesign).getAliasSet().createAlias();
		}
		if (destinationAlias != null) {
			destinationAlias.setName(getName());
			// When the source has no schema, setSchema is skipped, so an overwritten existing
			// alias keeps whatever schema it already had.
			if (getSchema() != null) {
				SchemaUDBv81 found = (SchemaUDBv81) ((StorageDesignUDBv81) storageDesign).getSchemaSet()
						.getByName(getSchema().getName());
				if (found == null) {
					// referenced schema is missing in the target design: create a raw placeholder
					SchemaUDBv81 created = (SchemaUDBv81) ((StorageDesignUDBv81) storageDesign).getSchemaSet()
							.createSchema();
					created.setName(getSchema().getName());
					created.setRawObject(true);
					destinationAlias.setSchema(created);
				} else {
					destinationAlias.setSchema(found);
				}
			}
			// Only the first matching reference kind is handled, and each branch looks the
			// referenced object up by name in the matching set of the target. If the alias
			// references none of the three kinds, the target's referenced object is left
			// untouched.
			if (this.isAliasReference()) {
				AliasUDBv81 found = (AliasUDBv81) ((StorageDesignUDBv81) storageDesign).getAliasSet()
						.getByName(this.getReferencedObject().getName());
				if (found == null) {
					AliasUDBv81 created = (AliasUDBv81) ((StorageDesignUDBv81) storageDesign).getAliasSet().createAlias();
					created.setName(getReferencedObject().getName());
					created.setRawObject(true);
					destinationAlias.setReferencedObject(created);
				} else {
					destinationAlias.setReferencedObject(found);
				}
			} else if (this.isTableProxyReference()) {
				TableProxyUDBv81 found = (TableProxyUDBv81) ((TableProxySetUDBv81) ((StorageDesignUDBv81) storageDesign)
						.getTableProxySet()).getByName(((TableProxyUDBv81) this.getReferencedObject()).getName());
				if (found == null) {
					// The placeholder proxy is built over the source proxy's own underlying
					// object, then renamed to the source proxy's name and marked raw.
					TableProxyUDBv81 created = (TableProxyUDBv81) ((TableProxySetUDBv81) ((StorageDesignUDBv81) storageDesign)
							.getTableProxySet())
									.createProxy(((TableProxyUDBv81) this.getReferencedObject()).getObject());
					created.setName(((TableProxyUDBv81) getReferencedObject()).getName());
					created.setRawObject(true);
					destinationAlias.setReferencedObject(created);
				} else {
					destinationAlias.setReferencedObject(found);
				}
			} else if (this.isTableViewProxyReference()) {
				TableViewProxyUDBv81 found = (TableViewProxyUDBv81) ((TableViewProxySetUDBv81) ((StorageDesignUDBv81) storageDesign)
						.getTableViewProxySet()).getByName(((TableViewProxyUDBv81) this.getReferencedObject()).getName());
				if (found == null) {
					TableViewProxyUDBv81 created = (TableViewProxyUDBv81) ((TableViewProxySetUDBv81) ((StorageDesignUDBv81) storageDesign)
							.getTableViewProxySet())
									.createProxy(((TableViewProxyUDBv81) this.getReferencedObject()).getObject());
					created.setName(((TableViewProxyUDBv81) getReferencedObject()).getName());
					created.setRawObject(true);
					destinationAlias.setReferencedObject(created);
				} else {
					destinationAlias.setReferencedObject(found);
				}
			}
			destinationAlias.setComment(getComment());
			destinationAlias.setCommentInRDBMS(getCommentInRDBMS());
			// Cleared last so that a raw placeholder becomes a full object once its own source is
			// copied. For example, if alias A references B and A is copied first, the reference
			// step creates B as raw. Copying B later finds that B, sees a non-raw source, fills it
			// in and clears the flag.
			destinationAlias.setRawObject(false);
		}
	}
}
