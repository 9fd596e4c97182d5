/*
 * Generates DDL for SQL Server 2000 design objects that are not tied to a database, by handing
 * each one to a generator for its kind. The caller is expected to check canHandle first, which
 * accepts only objects marked for generation whose owning database link is null or a null
 * instance. doAppend then picks the generator by runtime type and writes into the shared buffer.
 * No state is kept between calls.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.DefaultSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.FKProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexOnViewSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.PermissionsSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.RoleSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.RuleSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableViewProxySqlServerv2k;

/**
 * This class provides generating the DDL for SQLSERVER objects
 * that do not belong to a database
 */
public class SSBDefaultObjectsSqlServerv2k extends AbstractSSBSqlServer {


	/**
	 * The first instanceof branch that matches picks the generator, and an object that matches no
	 * branch leaves out unchanged.
	 */
	@Override
	protected void doAppend(StringBuffer out, Object object, boolean showGen) {
		if(object instanceof DefaultSqlServerv2k){
			// A fresh generator is built for each object, so nothing it keeps from one object's
			// output carries over to the next; its doAppend is called directly, without going
			// through its own canHandle.
			SSBDefaultSqlServerv2k obj = new SSBDefaultSqlServerv2k();
			obj.doAppend(out, object, showGen);
		}
		
		else if(object instanceof RoleSqlServerv2k){
			SSBRoleSqlServerv2k obj = new SSBRoleSqlServerv2k();
			obj.doAppend(out, object, showGen);
		}
		
		else if(object instanceof RuleSqlServerv2k){
			SSBRuleSqlServerv2k obj = new SSBRuleSqlServerv2k();
			obj.doAppend(out, object, showGen);
		}
		else if(object instanceof TableProxySqlServerv2k){
			SSBTableSqlServerv2k obj = new SSBTableSqlServerv2k();
			obj.doAppend(out, object, showGen);
		}
		else if(object instanceof TableViewProxySqlServerv2k){
			SSBViewSqlServerv2k obj = new SSBViewSqlServerv2k();
			obj.doAppend(out, object, showGen);
		}
		else if(object instanceof FKProxySqlServerv2k){
			SSBFKSqlServerv2k obj = new SSBFKSqlServerv2k();
			obj.doAppend(out, object, showGen);
		}
		else if(object instanceof PermissionsSqlServerv2k){
			SSBPermissionsSqlServerv2k obj = new SSBPermissionsSqlServerv2k();
			obj.doAppend(out, object, showGen);
		}
	}

	/**
	 * Tells whether the object is marked for generation and not bound to a database. 
	 * 
	 * @param obj object for test
	 * @return true if obj is handled by this class.
	 */
	public boolean canHandle(Object obj) {
		// Every branch first requires isMarkedGenerate; a marked default is accepted only when
		// getDataBase() is null or isNullInstance(), so a default bound to a real database returns
		// false here.
		if (obj instanceof DefaultSqlServerv2k && ((DefaultSqlServerv2k) obj).isMarkedGenerate()){
			if (((DefaultSqlServerv2k) obj).getDataBase() == null || ((DefaultSqlServerv2k) obj).getDataBase().isNullInstance())
				return true;
		}
		else if (obj instanceof RoleSqlServerv2k && ((RoleSqlServerv2k) obj).isMarkedGenerate()){
			if (((RoleSqlServerv2k) obj).getDatabase() == null || ((RoleSqlServerv2k) obj).getDatabase().isNullInstance())
				return true;
		}
		else if (obj instanceof RuleSqlServerv2k && ((RuleSqlServerv2k) obj).isMarkedGenerate()){
			if (((RuleSqlServerv2k) obj).getDatabase() == null || ((RuleSqlServerv2k) obj).getDatabase().isNullInstance())
				return true;
		}
		else if (obj instanceof TableProxySqlServerv2k && ((TableProxySqlServerv2k) obj).isMarkedGenerate()){
			if (((TableProxySqlServerv2k) obj).getDatabase() == null || ((TableProxySqlServerv2k) obj).getDatabase().isNullInstance())
				return true;
		}
		else if (obj instanceof TableViewProxySqlServerv2k && ((TableViewProxySqlServerv2k) obj).isMarkedGenerate()){
			if (((TableViewProxySqlServerv2k) obj).getDataBase() == null || ((TableViewProxySqlServerv2k) obj).getDataBase().isNullInstance())
				return true;
		}
		else if (obj instanceof FKProxySqlServerv2k && ((FKProxySqlServerv2k) obj).isMarkedGenerate()){
			// A foreign key has no database link of its own, so it is judged by the database of
			// its table proxy, which is cast to TableProxySqlServerv2k before the check.
			if (((TableProxySqlServerv2k)((FKProxySqlServerv2k) obj).getTableProxy()).getDatabase() == null || ((TableProxySqlServerv2k)((FKProxySqlServerv2k) obj).getTableProxy()).getDatabase().isNullInstance())
				return true;
		}
		else if (obj instanceof IndexOnViewSqlServerv2k && ((IndexOnViewSqlServerv2k) obj).isMarkedGenerate()) {
			// An index on a view is judged by the database of the view it belongs to.
			if (((IndexOnViewSqlServerv2k)((IndexOnViewSqlServerv2k) obj)).getView().getDataBase() == null || ((IndexOnViewSqlServerv2k)((IndexOnViewSqlServerv2k) obj)).getView().getDataBase().isNullInstance())
				return true;
		}
		else if (obj instanceof IndexProxySqlServerv2k && ((IndexProxySqlServerv2k) obj).isMarkedGenerate()) {
			// An index on a table is judged, like a foreign key, through its table proxy's
			// database.
			if (((TableProxySqlServerv2k)((IndexProxySqlServerv2k) obj).getTableProxy()).getDatabase() == null || ((TableProxySqlServerv2k)((IndexProxySqlServerv2k) obj).getTableProxy()).getDatabase().isNullInstance())
				return true;
		}
		else if (obj instanceof PermissionsSqlServerv2k && ((PermissionsSqlServerv2k) obj).isMarkedGenerate()) {
			PermissionsSqlServerv2k m = (PermissionsSqlServerv2k)obj;
			// A permission with neither a table nor a view is accepted outright.
			if ((m.getTable() == null) && (m.getView() == null)) {
				return true;
			}else if (m.getTable() != null) {
				if ((m.getTable().getDatabase() == null) || (m.getTable().getDatabase().isNullInstance())) {
					return true;
				}
			}else if (m.getView() != null) {
				if ((m.getView().getDataBase() == null) || (m.getView().getDataBase().isNullInstance())) {
					return true;
				}
			}
		}

		// Reached for objects of other types, for unmarked objects, and for any object whose
		// database link is a real database.
		return false;
	}
}
