/*
 * Describes TimesTen to the database framework. DDL comes from TimesTenBundleGenerator, and the
 * inherited validator map gains entries for sequences, packages, PL/SQL procedures and functions,
 * and indexes. Three fixed names make up the preferred data types, and the LOB types are added
 * when DataSheet reports LOB support. That check uses the provider's connection when the
 * descriptor was built from a TimesTenPlugInDatabaseImpl, and the client's capability otherwise.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.timesten.ddlgen.TimesTenBundleGenerator;
import oracle.dbtools.raptor.timesten.validators.TTIndexValidator;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.timesten.TimesTenDatabaseDescriptor;
import oracle.javatools.db.validators.PackageValidator;
import oracle.javatools.db.validators.PlSqlValidator;
import oracle.javatools.db.validators.SequenceValidator;

public class TTPlugInDatabaseDescriptor extends TimesTenDatabaseDescriptor {
	/**
	 * A shared static list, filled once; each call to listPreferredDataTypeNames copies it into a
	 * new list, so callers never change it.
	 */
	private static final List<String> DEFAULT_PREFERRED_DATETYPES = new ArrayList<String>(32);
	static
	{
			DEFAULT_PREFERRED_DATETYPES.add("VARCHAR2");
			DEFAULT_PREFERRED_DATETYPES.add("NUMBER");
			DEFAULT_PREFERRED_DATETYPES.add("DATE");
	}
	private TimesTenPlugInDatabaseImpl theDbProvider = null;
	
	public TTPlugInDatabaseDescriptor(Class<?> inType) {
		super(inType);
	}
	
	public TTPlugInDatabaseDescriptor(TimesTenPlugInDatabaseImpl dbProvider) {
		super(dbProvider.getClass());
		this.theDbProvider = dbProvider;
	}

	@Override
	public DDLGenerator getDDLGenerator(DBObjectProvider inProvider) {
		return new TimesTenBundleGenerator(inProvider);
	}
	
	@Override
	public Map getValidators(DBObjectProvider inProvider) {
		// Entries are added to the map from the superclass, and put replaces any entry already
		// stored under the same key.
		Map validators = super.getValidators(inProvider);
		validators.put("SEQUENCE", new SequenceValidator(inProvider));
		validators.put("PACKAGE", new PackageValidator(inProvider));
		validators.put("PROCEDURE", new PlSqlValidator(inProvider));
		validators.put("FUNCTION", new PlSqlValidator(inProvider));
		
		validators.put("INDEX", new TTIndexValidator(inProvider));
		return validators ;
	}	
	
	/**
	 * Lists the preferred data type names; LOB types are added when LOB support is available.
	 * @return the preferred data type names
	 */
	public Collection<String> listPreferredDataTypeNames() {
		List<String> dataTypes = new ArrayList<String>(16);
		dataTypes.addAll(DEFAULT_PREFERRED_DATETYPES);
		boolean islob = false;
		DataSheet ds = DataSheet.getInstance();
		// This is null when the Class constructor was used, because theDbProvider is never set
		// there.
		Connection conn =  (theDbProvider==null)?null:theDbProvider.getConnection();

		// without a provider connection, fall back to the client's capability
		if(conn==null) {
			islob=ds.isClientCapable(DataSheet.FeatureType.LobSupport);
		} else {
			islob=ds.isCapable(conn,DataSheet.FeatureType.LobSupport);
		}
		// With LOB support the result has six names: VARCHAR2, NUMBER, DATE, BLOB, CLOB, NCLOB.
		// Without it, only the first three.
		if (islob) {
			dataTypes.add("BLOB");
			dataTypes.add("CLOB");
			dataTypes.add("NCLOB");
		}
		return dataTypes;
	}

}
