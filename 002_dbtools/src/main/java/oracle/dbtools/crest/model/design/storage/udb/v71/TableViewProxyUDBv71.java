/*
 * Copies a view proxy's settings into the proxy of the same-named view in another storage design.
 * copy finds that view by name in the target's physical design and gets its proxy from the
 * target's view proxy set by object ID. Unless this source is raw, it writes the name, schema,
 * check option and scope, OID column settings, definition and comments onto that proxy. A schema
 * missing from the target is created there by name as a raw placeholder. getMaxNameLength caps
 * names at 128.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;

public class TableViewProxyUDBv71 extends TableViewProxyUDB{
	public TableViewProxyUDBv71(TableView view, StorageDesign design) {
		super(view, design);
	}

	public TableViewProxyUDBv71(Design design, String id, String name, StorageDesign storageDesign) {
		super(design, id, name, storageDesign);
	}
	@Override
	public int getMaxNameLength() {
		return 128;
	}
	@Override
	public void copy(StorageDesign design) {
		// The target design must hold a view with this view's name; if none exists, view is null
		// and nothing is copied.
		TableView view = (TableView) ((StorageDesignUDBv71)design).getPhysicalDesign().getTableViewSet().getByName(getObject().getName());
		TableViewProxyUDBv71 tableViewProxyUDBv71 = null;
		RelationalObjectProxy ro = view == null ? null : ((StorageDesignUDBv71)design).getTableViewProxySet().getProxy(view.getObjectID());
		// A raw source leaves the target proxy untouched even when one is found.
		if(ro != null && !isRawObject()){
			tableViewProxyUDBv71 = (TableViewProxyUDBv71) ro;
		}
		if(tableViewProxyUDBv71 != null){
			tableViewProxyUDBv71.setName(getName());
			// With no schema on this proxy, the target keeps whatever schema it already had.
			if(getSchema() != null){
				SchemaUDBv71 target = (SchemaUDBv71) ((StorageDesignUDBv71)design).getSchemaSet().getByName(getSchema().getName());
				if(target == null){
					target = (SchemaUDBv71) ((StorageDesignUDBv71)design).getSchemaSet().createSchema();
					target.setName(getSchema().getName());
					target.setRawObject(true);
					tableViewProxyUDBv71.setSchema(target);
				}else{
					tableViewProxyUDBv71.setSchema(target);
				}
			}
			tableViewProxyUDBv71.setCheckOption(getCheckOption());
			tableViewProxyUDBv71.setCheckOptionScope(getCheckOptionScope());
			tableViewProxyUDBv71.setOidColumnName(getOidColumnName());
			tableViewProxyUDBv71.setOidColumnUniqueness(isOidColumnUniqueness());
			tableViewProxyUDBv71.setDefinition(getDefinition());
			tableViewProxyUDBv71.setComment(getComment());
			tableViewProxyUDBv71.setCommentInRDBMS(getCommentInRDBMS());
			tableViewProxyUDBv71.setRawObject(false);
		}
	}
	
}
