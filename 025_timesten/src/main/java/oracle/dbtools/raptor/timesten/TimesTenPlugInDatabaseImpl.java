/*
 * Adapts a JDBC-backed database model to TimesTen. The constructor reads the server settings
 * through the ttconfiguration call into a per-instance map and also stores that map in a static
 * weak map keyed by connection, so static helpers can read the settings. Listing splits the
 * requested types: schemas come from DatabaseMetaData.getSchemas, and other types come from either
 * one SYS.ALL_OBJECTS query, when DataSheet reports the AllObjects capability, or from per-type
 * catalog queries plus getTables. Each row becomes a builder-made object that is marked for lazy
 * init and cached. Creation runs DDL through createObjects, and finishCreate then fetches each
 * object back from the catalog to update or announce it. Privilege checks look for ADMIN or
 * matching CREATE/ALTER names in sys.user_sys_privs.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.ddlgen.TimesTenBundleGenerator;
import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectBuilder;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.diff.GenericDiffEngine;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;
import oracle.javatools.db.property.PropertyManager;
import oracle.javatools.db.timesten.TimesTenDatabase;
import oracle.javatools.util.ModelUtil;

public class TimesTenPlugInDatabaseImpl extends JdbcDDLDatabase implements TimesTenDatabase {

	/**
	 * Registry hook whose registerDataTypes adds nothing to the registry it is given.
	 */
	static class Registerer extends DataTypeRegistry.Registerer
	{
	  public void registerDataTypes(DataTypeRegistry r)
	  {
	  }
	} 

	/**
	 * Static counter shared by every instance, raised once for each addAllObjects call whose type
	 * list includes INDEX.
	 */
	public static int index_number=0;
	
	/**
	 * Static and shared by every instance. Each addIndexObjects call clears it and refills it with
	 * all index names of the schema being listed, before the name filter runs, so it holds the
	 * names from the most recent listing only.
	 */
	public static Collection<String> indexNames=new ArrayList<String>();
	
	private long t=0;
	/**
	 * Object types createObject accepts. The match is an exact, case-sensitive contains on
	 * SchemaObject.getType(), and any other type is rejected with an
	 * UnsupportedOperationException.
	 */
	protected static final List theSupportedObjectTypes = Arrays.asList(new String[]
	   {
	      "TABLE","VIEW","MATERIALIZED VIEW", 
	      "SEQUENCE", "INDEX", 
	      "PACKAGE", "PROCEDURE", "FUNCTION"
	   });

	protected String theConnectionUser;
	protected final Connection theConnection;
	protected DatabaseMetaData theDatabaseMetaData;

	/**
	 * Setting name to value, filled once by getDatabaseConfiguration. The same map object is also
	 * stored in theGlobalConfiguration, so both views always see identical contents.
	 */
	private Map<String, String> theConfiguration = new HashMap<String, String>(64);
	public static final String CHAR_SEMANTICS = "unit";
	private static Logger theLogger = Logger.getLogger(TimesTenPlugInDatabaseImpl.class.getPackage().getName());
	
	// do not keep strong references to connections since there can be many of them
	//Map should be filled with configuration only when connection specific configuration is loaded
	private static WeakHashMap<Connection, Map<String, String>> theGlobalConfiguration= new WeakHashMap<Connection, Map<String, String>>();
	/**
	 * Upper-cased TYPE_NAME values from getTypeInfo, loaded on the first isDataTypeSupported call.
	 * It is set back to null on failure so that a later call tries again.
	 */
	private List<String> theSupportedDataTypes;
	/**
	 * Catalog of the connection at construction, or null if getCatalog failed. It filters
	 * getTables rows and is passed to every builder.
	 */
	private String theCatalog;
	private PropertyManager thePropertyManager;
	
	/**
	 * Capability lookup that chooses the listing strategy (AllObjects) and decides whether
	 * privilege checks query the database (ObjectLevelPrivilege).
	 */
	private DataSheet theDataSheet = DataSheet.getInstance();
	
	/**
	 * The catalog is read first, and a failure there is ignored. Loading the configuration, by
	 * contrast, turns any SQLException into a RuntimeException, so a database that rejects
	 * ttconfiguration cannot be opened. The property manager is built last and is given this fully
	 * initialised instance.
	 */
	public TimesTenPlugInDatabaseImpl(String name, Connection connection) 
	{
	   super("IdeConnections", name, connection);
	   theConnection = connection;
	   try
	   {
	      theCatalog = connection.getCatalog();
	   }
	   catch (SQLException ignore) 
	   {
	   }	
	   getDatabaseConfiguration();
	   thePropertyManager = new TimesTenBundleGenerator(this);
	}
	
	private void getDatabaseConfiguration()
	{
		try {
		    // Each result row is a (name, value) pair. If a name appears twice, the later row
		    // overwrites the earlier one in the map.
		    PreparedStatement stmt = getConnection().prepareCall("call ttconfiguration");
		    ResultSet rs = stmt.executeQuery();
		    while (rs.next()) {
		    	theConfiguration.put(rs.getString(1), rs.getString(2));
		    }

		    // Registers the settings under the constructor's connection. getX10Configuration looks
		    // them up by that same Connection object.
		    theGlobalConfiguration.put(theConnection, theConfiguration);
		    
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	public TypeMode getTypeMode()
	{
		// The value "0" maps to the Oracle type mode and "1" maps to the TimesTen type mode. Any
		// other value throws, with the value appended to the message.
		String typeMode = theConfiguration.get("TypeMode");
		if (typeMode.equals("0"))
			return TypeMode.ORACLE_TYPE_MODE;
		else if (typeMode.equals("1")) {
			return TypeMode.TIMESTEN_TYPE_MODE;
		}
		throw new RuntimeException(Messages.getString("TimesTenPlugInDatabaseImpl.UnknownTypeMode") + typeMode); //$NON-NLS-1$
	}
	
	@Override
	public DataType getDataType(String typeName)
	{
		// The registry and the support check are both looked up by the trimmed upper-case name,
		// matching the upper-cased type list.
		DataType dt = super.getDataType(typeName.trim().toUpperCase());
		
		// A type the registry knows is still hidden, as null, when the driver's getTypeInfo does
		// not list it. For example, " number " is looked up and checked as "NUMBER".
		if ((dt != null) && !isDataTypeSupported(typeName.trim().toUpperCase()))
			return null;
		
		return dt;
	}

	public boolean canCreateDBObject(Schema schema, DBObjectProvider provider, String type)
	   {
	      // Returns true for every schema, provider and type. The type restriction is applied
	      // later, in createObject.
	      return true;
	   }
	
	public void createObject(SchemaObject schemaObject, boolean ignoreDependencies) throws DBException
	   {
	      if (schemaObject == null)
	         throw new DBException(null, Messages.getString("TimesTenPlugInDatabaseImpl.NULLObjectInCreateObject")); //$NON-NLS-1$

	      String objType = schemaObject.getType();
	      // Stays null unless ignoreDependencies is set. In that case the existing object is
	      // fetched before the DDL runs, so finishCreate can update that same instance in place
	      // instead of adding a new one.
	      SchemaObject oldObject = null;
	      if (ignoreDependencies)
	         oldObject = getObject(objType, schemaObject.getSchema(), schemaObject.getName());
	         
	      if (theSupportedObjectTypes.contains(schemaObject.getType()))
	      {
	    	  try {
	    		  createObjects(new SchemaObject[] {schemaObject}, ignoreDependencies);
	    	  }catch (DBException e) {
	    		  Throwable cause = e.getCause();
	    		  if (cause instanceof SQLException) {
	    			  int errorCode = ((SQLException) cause).getErrorCode();
	    				
	    			  // For any SQL error code other than 955, 12000 or 12006, the partly created
	    			  // object is dropped on a best-effort basis, and failures of that drop are
	    			  // ignored. For those three codes nothing is deleted. Either way the original
	    			  // exception is rethrown.
	    			  if (errorCode != 955 && errorCode != 12000 && errorCode != 12006) {
	    				  try {
	    					  deleteObject(schemaObject, true);
	    				  } catch (DBException e1) {
	    				  }
	    			  }
	    			  // Only a DBException with an SQLException cause is rethrown here. Any other
	    			  // DBException falls through to finishCreate, which reports an error if the
	    			  // object cannot be read back.
	    			  throw e;
	    		  }
	    	  }
	         // Wraps the single object in one-element arrays so it goes through the same
	         // fetch-back path as a batch.
	         finishCreate(new SchemaObject[] {schemaObject}, new SchemaObject[] {oldObject});
	      }
	      else 
	         throw new DBException(new UnsupportedOperationException());
	   }
	
	/**
	 * For each index i, newObjects[i] pairs with oldObjects[i], and oldObjects may be null. The
	 * old instance is uncached, and the new object is re-read from the database. If an old
	 * instance existed, it takes the fetched state and IDs, is cached again and fires an update
	 * event. Otherwise the fetched object is cached and collected. Failures are collected and
	 * thrown only after every object has been handled, so successful objects are still cached and
	 * announced.
	 */
	protected void finishCreate(SystemObject[] newObjects, SystemObject[] oldObjects) throws DBException
	   {
	      DBException dbe = null;
	      List createdObjects = new ArrayList();
	      for (int i = 0; i < newObjects.length; i++)
	      {
	         SystemObject newObject = newObjects[i];
	         SystemObject oldObject = oldObjects == null ? null : oldObjects[i];
	         Schema schema = DBUtil.getSchema(newObject);
	         String schemaName = schema.getName();
	         if (oldObject != null)
	            uncacheObject(oldObject);
	         SystemObject o = null;
	         // Sequences and indexes are read back through direct SYS catalog queries, and all
	         // other types through the inherited getCreatedObject.
	         if(newObject.getType().equals("SEQUENCE")){
	        	 o = getCreatedSequenceObject(schemaName,newObject.getName());
	         }else if(newObject.getType().equals("INDEX")){
	        	 o = getCreatedIndexObject(schemaName,newObject.getName());
	         }else{
	        	 o = getCreatedObject(newObject.getType(), schema, newObject.getName());
	         }
	         if (o == null)
	         {
	            DBException ex = new DBException(newObject, Messages.getString("TimesTenPlugInDatabaseImpl.ErrorFetchingNewObjectBackFromTheDatabase")); //$NON-NLS-1$
	            // The first failure becomes the head of the chain, and later failures are attached
	            // with setNextException.
	            if (dbe == null)
	               dbe = ex;
	            else
	               dbe.setNextException(ex);
	         }
	         else if (oldObject != null)
	         {
	            DBUtil.updateObjectAndIDs(oldObject, o);
	            cacheObject(oldObject, false);
	            DBObjectChange.fireObjectUpdated(oldObject);
	         }
	         else
	         {
	            createdObjects.add(o);
	            cacheObject(o, false);
	         }
	      }
	      if (createdObjects.size() > 0)
	      {
	         SchemaObject[] newSOs = (SchemaObject[])createdObjects.toArray(new SchemaObject[createdObjects.size()]);
	         // A single added event covers the whole batch and uses the schema of the first
	         // created object.
	         fireObjectsAdded(newSOs[0].getSchema(), newSOs);
	      }
	      if (dbe != null)
	         throw dbe;
	   }//finishCreate
	
	// Doubles single quotes so a value can be embedded in a SQL string literal
	private static String escapeLiteral(String value) {
		// Doubles each quote: O'Brien becomes O''Brien. A null value stays null, and string
		// concatenation then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Queries SYS.SEQUENCES for the owner and name, then compares the trimmed column values
	 * exactly against the arguments. It returns the builder object for the first matching row. It
	 * returns null when no row matches or when any SQLException occurs. The finally block still
	 * closes both resources after the early return.
	 */
	private SchemaObject getCreatedSequenceObject(String schemaName, String name) throws DBException{
		SchemaObject o = null;
		Statement stmt = null;
		ResultSet seqSet = null;
		
		try{
			stmt = this.getConnection().createStatement();
			seqSet = stmt.executeQuery("SELECT NAME,OWNER FROM SYS.SEQUENCES WHERE OWNER='" + escapeLiteral(schemaName) + "' AND NAME='" + escapeLiteral(name) + "'");
			
			while(seqSet.next()){
				if(seqSet.getString(1).trim().equals(name) && seqSet.getString(2).trim().equals(schemaName)){
					o = (SchemaObject)createSchemaObject(schemaName,name,"SEQUENCE");
					return o;
				}
			}//end while rs.next()
		}catch(SQLException e){
			
		}
		finally{
			try{
				if(seqSet != null){seqSet.close();}
				if(stmt != null){stmt.close();}
			}
			catch(SQLException e){
				
			}
		
			
		}
		
		return null;
	} //end getCreatedSequenceObject()
	
	/**
	 * Works the same way as getCreatedSequenceObject, but against the IXNAME and IXOWNER columns
	 * of SYS.INDEXES, and it builds an INDEX object.
	 */
	private SchemaObject getCreatedIndexObject(String schemaName, String name) throws DBException{
		SchemaObject o = null;
		Statement stmt = null;
		ResultSet seqSet = null;
		
		try{
			stmt = this.getConnection().createStatement();
			seqSet = stmt.executeQuery("SELECT IXNAME,IXOWNER FROM SYS.INDEXES WHERE IXOWNER='" + escapeLiteral(schemaName) + "' AND IXNAME='" + escapeLiteral(name) + "'");
			
			while(seqSet.next()){
				if(seqSet.getString(1).trim().equals(name) && seqSet.getString(2).trim().equals(schemaName)){
					o = (SchemaObject)createSchemaObject(schemaName,name,"INDEX");
					return o;
				}
			}//end while rs.next()
		}catch(SQLException e){
			
		}
		finally{
			try{
				if(seqSet != null){seqSet.close();}
				if(stmt != null){stmt.close();}
			}
			catch(SQLException e){
				
			}
		
			
		}
		
		return null;
	} //end getCreatedIndexObject()

	/**
	 * Builds the set of names already in use. For a Schema parent, that is every object of every
	 * listable type in the schema. For a SchemaObject parent, it is the parent's owned children of
	 * the normalised type. Any other parent gives an empty set. DBUtil.getUniqueName then derives
	 * a name from tableName that avoids that set. A listing failure is ignored and simply leaves
	 * fewer names to avoid.
	 */
	public String getUniqueName(String objectType, DBObject parent, String tableName)
	{
		long t0 = System.currentTimeMillis();
		Collection<String> usedNames = new ArrayList<String>();
		String type = normaliseType(objectType);
		if (!ModelUtil.hasLength(tableName))
		{
			// Appends the int 1 to the type name, so a blank name for type TABLE becomes "TABLE1".
			tableName = type + 1;

		}
		if (parent instanceof Schema)
		{
			SchemaObject[] objects = null;
			
			try {
				objects = listObjects(listObjectTypes(), (Schema)parent);
			} catch (DBException e) {
			}
			
			if (objects != null)	
				for (int i = 0; i < objects.length; ++i)
					usedNames.add(objects[i].getName());
		}
		else if (parent instanceof SchemaObject)
		{
			addChildrenNames(parent.getOwnedObjects(new String[]{type}), usedNames);
		}
		String uniqueName = DBUtil.getUniqueName(usedNames, tableName);

		long t = System.currentTimeMillis();
		theLogger.log(Level.FINEST, "Elapsed time for unique name "+ (t-t0) + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
		return uniqueName;
	}

	private void addChildrenNames(DBObject[] objects, Collection<String> names)
	{
		for (int i = 0; i < objects.length; ++i)
			names.add(objects[i].getName());
	}

	/**
	 * Separates SCHEMA, matched case-insensitively, from the other types. For example,
	 * {"SCHEMA","TABLE","INDEX"} gives bSchema=1, total_obj_number=2 and
	 * type_to_list={"TABLE","INDEX"}. Schemas are added first. Only SQLExceptions from the
	 * metadata calls and getTables are wrapped as DBException here, because the per-type helpers
	 * handle their own errors.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends SystemObject> Collection<T> listObjectsImpl(DBObjectCriteria<T> criteria) throws DBException 
	{

		int total_obj_number=0;
		int bSchema = 0;
		String[] types = criteria.getTypeArray();
		String schema = criteria.getSchemaName();
		String nameLike = criteria.getNameLike();
		StringBuffer typeText = new StringBuffer(128);

		
		for (String type:types)
		{
			typeText.append(type);
			typeText.append(' ');
			if( type.equalsIgnoreCase("SCHEMA") == true)
				bSchema = 1;
			else
				total_obj_number++;
		}
		// The first pass sizes the array and the second pass fills it, keeping the caller's order.
		String[] type_to_list= new String[total_obj_number];
		int index=0;
		for (String type:types)
		{
			if( type.equalsIgnoreCase("SCHEMA") == false)
			{
				type_to_list[index]= type;
				index++;
			}
		}
		
		List schemaObjects = new ArrayList();
		try
		{
		
			ResultSet rs = null;
			
			String tableName = nameLike;
			
			// uses one connection for metadata operation here and all maintained data sheets methods
			// in the listObjectImpl
			DatabaseMetaData dbmd = getConnection().getMetaData();
			if(bSchema != 0)
				schemaObjects.addAll(listSchema(dbmd, criteria));
			// When only SCHEMA was requested, no object queries run at all.
			if( total_obj_number == 0)
				return schemaObjects;
			
			// Check if the Schema permit AllObjects Features.
			if ( theDataSheet.isCapable(getConnection(), DataSheet.FeatureType.AllObjects)) {
				// In this path addAllObjects handles every non-schema type, and getTables is not
				// called.
				addAllObjects(schemaObjects,type_to_list,schema,nameLike);

				return schemaObjects;
			}else{
			
				
				// Per-type catalog queries run here for INDEX, SEQUENCE and the PL/SQL types.
				// getTables below is still called with the full type list.
				for( int i=0;i<type_to_list.length;i++)
				{
					if (type_to_list[i].equalsIgnoreCase("INDEX"))
					{
						addIndexObjects(schemaObjects,schema,nameLike);
					}
					else if (type_to_list[i].equalsIgnoreCase("SEQUENCE"))
					{
						addSequenceObjects(schemaObjects,schema,nameLike);
						
						
					}
					else if (type_to_list[i].equalsIgnoreCase("FUNCTION") || type_to_list[i].equalsIgnoreCase("PROCEDURE") || type_to_list[i].equalsIgnoreCase("PACKAGE"))
					{
						addPlSqlObjects(schemaObjects,schema,nameLike,type_to_list[i]);
					}
				
				}
			
			
			
				boolean next;
				try
				{
	
					// The schema filter is sent only when isUseSchema() is true. nameLike is
					// passed through as the table name pattern.
					rs = dbmd.getTables(theCatalog, (isUseSchema() ? schema : null),
							tableName, type_to_list);
					next = rs.next();
			   } 
			   catch (SQLException e) 
			   {
			      // retry without schema and name filters when the driver reports them as unsupported
			      if ("S1C00".equals(e.getSQLState())) //$NON-NLS-1$
			      {
			         rs = dbmd.getTables(theCatalog, null, null,  type_to_list);
			         next = rs.next();
			      }
			      else 
			         throw e;
			   }
	
			   while (next)
			   {
			      AbstractSchemaObject schemaObject = null;
			      String tableCat = rs.getString(1);
			      String tableSchem = rs.getString(2);
			      String tableNam = rs.getString(3);
			      String tableType = rs.getString(4);
			      // The columns are TABLE_CAT, TABLE_SCHEM, TABLE_NAME and TABLE_TYPE, as defined
			      // for getTables. The third test holds for every row: a non-null pattern
			      // short-circuits it, and a null pattern makes _tableMatches return true. Names
			      // are therefore filtered only by the pattern given to getTables.
			      if (_catalogMatches(tableCat) && _schemaMatches(schema, tableSchem) && (tableName != null || _tableMatches(nameLike, tableNam)))
			         schemaObject = createSchemaObject(tableSchem, tableNam, tableType);
			      if (schemaObject != null) {
			    	  markForLazyInit(schemaObject);
	
			         cacheObject(schemaObject, true);
			         schemaObjects.add(schemaObject);
			      }

					next = rs.next();
			   }
			}

		}
		catch (SQLException e)
		   {
		      throw new DBException(e);
		   } 

		return schemaObjects;
	}

	/**
	 * Wraps each schema name that getSchemas returns and keeps the ones the criteria accept. A
	 * schema that is already cached is returned as that cached instance, so repeated listings give
	 * callers the same object. A new schema gets a NameBasedID and is cached before it is added.
	 */
	private <T extends SystemObject> Collection<T> listSchema(DatabaseMetaData dbmd, DBObjectCriteria<T> criteria) throws DBException 
	{
		List l = new ArrayList();
		
		try
		{
			ResultSet rs = dbmd.getSchemas();
			
			Schema currentSchemaModel = null;
			String currentSchemaName;
			SystemObject cachedObject = null;
			
			while (rs.next()) 
			{
				currentSchemaName = rs.getString(1);
				currentSchemaModel= new Schema(currentSchemaName);
				
				if (criteria.accept(currentSchemaModel))
				{
					cachedObject = findObject("SCHEMA", null, currentSchemaName);
					if(cachedObject == null){
						NameBasedID id = new NameBasedID("SCHEMA",null,currentSchemaName,this);
						currentSchemaModel.setID(id);
						cacheObject(currentSchemaModel, true);
						l.add(currentSchemaModel);
					} else {
						l.add(cachedObject);
					}
					
				}
			}
		}
		catch (SQLException e) 
		{
			throw new DBException(e);
		} 

		return l;
	}

	private boolean _catalogMatches(String tableCat) {
		// A null on either side counts as a match, so an unknown catalog accepts every row.
		return (theCatalog == null || tableCat == null || theCatalog.equals(tableCat));
	}

	private boolean _schemaMatches(String schem, String tableSchem) {
		// Passes when schemas are not in use, when no schema was requested, or when the two names
		// are equal.
		return (!isUseSchema() || !ModelUtil.hasLength(schem) || ModelUtil.areEqual(schem, tableSchem));
	}

	/**
	 * Turns the SQL % wildcard into the regex .* and requires the whole name to match. For
	 * example, "EMP%" becomes "EMP.*", which matches "EMPLOYEES" but not "MY_EMP". Every other
	 * character is read as regex syntax, so an underscore matches only a literal underscore.
	 */
	private boolean _tableMatches(String tableNamePattern,
			String tableName) {
		if(tableNamePattern == null){
			return true;
		}
		tableNamePattern = tableNamePattern.replaceAll("%", ".*"); //$NON-NLS-1$
		return tableName.matches(tableNamePattern);
	}

	private void addIndexObjects(List l, String schema, String nameLike) throws DBException {
		// Both the owner and the index name are right-trimmed in SQL, so the comparison and the
		// returned names carry no padding.
		String queryStr = "SELECT rtrim(IXNAME) FROM SYS.INDEXES WHERE rtrim(IXOWNER)='" + escapeLiteral(schema) + "'";

		Statement stmt = null;
		ResultSet rs = null;
		
		// Shared static state: each call replaces the names left by the previous listing,
		// including listings made by other instances.
		indexNames.clear();
		
		try {
			stmt = this.getConnection().createStatement();
			rs = stmt.executeQuery(queryStr);
			
			while (rs.next()) {
				AbstractSchemaObject indexObject = null;
				String idxName = rs.getString(1);
				// Recorded before the name filter runs, so the list holds every index in the
				// schema, not only the ones matching nameLike.
				indexNames.add(idxName);
				
				if (_tableMatches(nameLike, idxName)) {
					indexObject = createSchemaObject(schema, idxName, "INDEX");
				}
				if (indexObject != null) {
					markForLazyInit(indexObject);
					cacheObject(indexObject, true);
					l.add(indexObject);
				}
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Sends INDEX to addIndexObjects and folds every other type into one OR clause. For example,
	 * {"TABLE","INDEX","VIEW"} gives bIndex=true, recordNumber=2 and the clause " OBJECT_TYPE =
	 * 'TABLE' OR  OBJECT_TYPE = 'VIEW'". Indexes are added first. If INDEX was the only type, the
	 * method returns without querying ALL_OBJECTS.
	 */
	private void addAllObjects(List l, String[] types, String user, String nameLike) throws DBException {
		String tableName = null;
		String queryStr =null;
		Statement stmt = null;
		ResultSet rs = null;
		boolean bIndex = false;
		int recordNumber = 0;
		long t0 = System.currentTimeMillis();
		StringBuffer ALLObjectTypeClause = new StringBuffer(128);
		for (int i=0; i<types.length; i++) {
			if (types[i].equalsIgnoreCase("INDEX")==true) {
				bIndex = true;
			}
			else {
				// The pre-increment puts OR before every term except the first.
				if (++recordNumber > 1) {
					ALLObjectTypeClause.append(" OR ");
				}
				// Append OBJECT_TYPE = Object Type and if multiple append OR.
				ALLObjectTypeClause.append(" OBJECT_TYPE = '")
								.append(types[i])
								.append("'");
			}
		}

		// do for Indexes
		if (bIndex) {
			index_number++;
			addIndexObjects(l, user, nameLike);
		}

		// Do for all the remaining objects - non Indexes
		if (recordNumber == 0)
			return;
		
		try {
			stmt = this.getConnection().createStatement();
			queryStr ="SELECT OBJECT_NAME, OBJECT_TYPE FROM SYS.ALL_OBJECTS WHERE OWNER='" +escapeLiteral(user)+ "' and (" +ALLObjectTypeClause.toString() + ")";

			rs = stmt.executeQuery(queryStr);
			
			while (rs.next()) {
				AbstractSchemaObject resultObject = null;
				tableName = rs.getString(1);
				if (_tableMatches(nameLike, tableName)) {
					// The type comes from each row's OBJECT_TYPE, so the builder is chosen per
					// row. A type with no builder yields null and the row is dropped.
					resultObject = createSchemaObject(user, tableName, rs.getString(2));
				}
				if (resultObject != null) {
					markForLazyInit(resultObject);
					cacheObject(resultObject, true);
					l.add(resultObject);
				}					
			}
		} catch (SQLException e) {
			// Unlike the other helpers, this failure is logged at SEVERE. Objects already added to
			// the list are kept.
			theLogger.log(Level.SEVERE,"Select on all_objects failed", e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
		long t =  System.currentTimeMillis();
		theLogger.log(Level.FINEST, "Elapsed time for all objects "+ (t-t0) + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
					
	}
	private void addSequenceObjects(List l, String schema, String nameLike) throws DBException {
		String tableName = null;
		String queryStr =null;

		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = this.getConnection().createStatement();
			// Owner and name are right-trimmed here as well. A failed query quietly adds nothing.
			queryStr = "SELECT rtrim(NAME) FROM SYS.SEQUENCES WHERE rtrim(OWNER)='" + escapeLiteral(schema) + "'";
			rs = stmt.executeQuery(queryStr);
			while (rs.next()) 
			{
				AbstractSchemaObject tableObject = null;
				tableName = rs.getString(1);
				if (_tableMatches(nameLike, tableName)) {
					tableObject = createSchemaObject(schema, tableName, "SEQUENCE");
				}
				if (tableObject != null) {
					markForLazyInit(tableObject);
					cacheObject(tableObject, true);
					l.add(tableObject);
				}
			}
			
		} catch (SQLException e) {
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
		
	}
	
	/**
	 * Handles one PL/SQL type per call, and its single type is used both in the query filter and
	 * for the builder.
	 */
	private void addPlSqlObjects(List l, String schema, String nameLike, String objectType) throws DBException {
		String tableName = null;
		String queryStr =null;

		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = this.getConnection().createStatement();
			queryStr =
				"SELECT OBJECT_NAME FROM ALL_OBJECTS "
				+ "WHERE OWNER = '" + escapeLiteral(schema) + "' AND OBJECT_TYPE='" 
				+ objectType + "'";
			rs = stmt.executeQuery(queryStr);
			
			while (rs.next()) {
				AbstractSchemaObject objectObj = null;
				tableName = rs.getString(1);
				if (_tableMatches(nameLike, tableName)) {
					objectObj = createSchemaObject(schema, tableName, objectType);
				}
				if (objectObj != null) {
					markForLazyInit(objectObj);
					cacheObject(objectObj, true);
					l.add(objectObj);
				}			
			}
		} catch (SQLException e) {
			
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
		
	}
	public AbstractSchemaObject createSchemaObject(String schemaName, String objectName,
	      String objectType) throws DBException
	   {
	      AbstractSchemaObject newObject = null;
	      
	      // When no builder is registered for the type, the method returns null. Every listing
	      // path relies on that to skip rows.
	      DBObjectBuilder objBuilder = getBuilderForType(objectType);
	      
	      if (objBuilder != null) 
	      {
				Schema schemaObj = findSchema(schemaName);
				   // The ID is built from the type, the name of the resolved schema and the object
				   // name. Listing and created-object lookups therefore produce the same ID for
				   // the same object.
				   newObject = (AbstractSchemaObject)objBuilder.createObject(objectName, schemaObj, new NameBasedID(objectType, schemaObj.getName(), objectName, this));
	      }
	      
	      return newObject;
	   }	

	/**
	 * Always false, whatever the object or provider.
	 */
	protected boolean canEditDBObject(DBObject obj, DBObjectProvider opt) {
		return false; // TimesTen IDE can not modify objects
	}
	@Override
	protected void registerBuilders()
	{
		super.registerBuilders();
		// Builders are registered for six types here. VIEW and MATERIALIZED VIEW get only what the
		// inherited registration provides.
		registerBuilder("TABLE",new TTTableBuilder<>(this, theCatalog));
		registerBuilder("INDEX", new TTIndexBuilder(this, theCatalog));
		registerBuilder("SEQUENCE", new TTSequenceBuilder(this, theCatalog));
		registerBuilder("FUNCTION", new TTFunctionBuilder(this, theCatalog));
		registerBuilder("PROCEDURE", new TTProcedureBuilder(this, theCatalog));
		registerBuilder("PACKAGE", new TTPackageBuilder(this, theCatalog));

	}

	public Schema getSchema(String schemaName, boolean forCreate) throws DBException {
		Schema returnVal = null;
		
		// forCreate has no effect. If the inherited lookup finds nothing, a fresh, uncached Schema
		// with no ID is returned, so this method never returns null.
		returnVal = super.getSchema(schemaName);
		if(returnVal == null){
			returnVal = new Schema(schemaName);
		}
		return returnVal;
	}

	public PropertyManager getPropertyManager(){
		// Created once in the constructor and returned unchanged on every call.
		return thePropertyManager;
	}
	
	public DiffEngine getDiffEngine(){
		return GenericDiffEngine.getDiffEngine(false);
	}
	
    /**
     * Returns the user who is connected to the database.
     */
    public String getConnectionUser() throws SQLException 
    {
    	// The user name is fetched once from the metadata and kept. A failure throws before
    	// anything is stored, so the next call tries again.
    	if (theConnectionUser == null)
    	{
    		if (theDatabaseMetaData == null)
    			theDatabaseMetaData = getConnection().getMetaData();
    		theConnectionUser = theDatabaseMetaData.getUserName();
    	}
        return theConnectionUser;
    }

	/**
	 * Checks run in order. System schemas are refused outright. A database without object-level
	 * privileges allows everything. Otherwise sys.user_sys_privs is queried. Only a failure to
	 * read the connection user is caught here, and it yields false.
	 */
	@Override
	public boolean hasPriviledge(String type, Schema schema, String privilege) {
		try {
			
			long t = System.currentTimeMillis();

			String schemaName = schema.getName();
			theLogger.log(Level.INFO, "Check privilege " +
				"type " + type + 
					" schema " + schemaName +
					" privilege "+ privilege);

			// No privileges are granted on system schemas
			if(TimesTenUtil.isSystemSchema(schemaName)){
				return false;
			}

			Connection conn = getConnection();
			// true = DB does not support privileges
			if (!theDataSheet.isCapable(conn, DataSheet.FeatureType.ObjectLevelPrivilege)) {
				return true;
			}
			String userName = getConnectionUser();
			boolean b =  hasPrivilege(conn, userName, schemaName, type, privilege);
			long t1 = System.currentTimeMillis();
			theLogger.log(Level.FINEST, "Elapsed time for hasPrivilege "+ (t1-t) + " ms"); //$NON-NLS-1$ //$NON-NLS-2$

			return b;
		} catch (SQLException e) {
			// Unable to get connectionUser
			theLogger.log(Level.SEVERE, "Cannot get connection user ",e);
			return false;
		}
	}

	public static boolean hasPrivilege(Connection conn, String schemaName, String type,
			String privilege) {
		try {
			// Reads the user name from the connection metadata and delegates. A metadata failure
			// is logged and yields false.
			return hasPrivilege(conn, conn.getMetaData().getUserName(), schemaName,
					type, privilege);
		} catch (SQLException e) {
			theLogger.log(Level.SEVERE,"Cannot get privileges",e);
			return false;
		}
	}
	/**
	 * userName is used only to compare with schemaName, because the query reads the session's own
	 * sys.user_sys_privs. For example, a user checking ALTER on TABLE in another schema looks for
	 * "ALTER ANY TABLE" (in both clauses). The same user on its own schema looks for "ALTER TABLE"
	 * or "ALTER ANY TABLE". A found row means true, and no row or an SQL failure means false.
	 */
	public static boolean hasPrivilege(Connection conn, String userName, String schemaName, String type,
			String privilege) {
		String sql;
		Statement stmt = null;
		ResultSet rs = null;
		StringBuffer pvClause = new StringBuffer(64);
		StringBuffer pvClause2 = new StringBuffer(64);
		try {
			String dbType = type;
			
			if (isPlSqlObject(dbType)) {
				// PACKAGE, PROCEDURE and FUNCTION all collapse to PROCEDURE, and they always test
				// CREATE even when another privilege is requested.
				dbType = "PROCEDURE";
			}
			/* Prepare the privilege to check */
			/* If the caller ask for create any, we need to prepare the text,
			 * since we need it in both cases
			 */
			if (privilege.equals("CREATE")) {
				pvClause.append("CREATE ");
			}
			else {
				if (isPlSqlObject(dbType)) {
					pvClause.append("CREATE ");
				} else {
					pvClause.append("ALTER ");
				}
			} 
			
			// Copies the verb before the owner branch, so this clause always holds the ANY form,
			// for example "CREATE ANY PROCEDURE".
			pvClause2.append(pvClause).append("ANY ");
			
			/* If the user is the same as the schema - that is owner of the table, then check for create|alter
			 * table | index. For other objects is the same.
			 * If the user is different than the object owner check for ANY privilege
			 */
			if (userName.equalsIgnoreCase(schemaName)) {
				pvClause.append(dbType);
				/* For Owned INDEX, any user can try to change it. */
				if (dbType.equalsIgnoreCase("INDEX")) {
					// An owner asking about an INDEX gets true without any query.
					return true;
				}
			}  
			else {
				pvClause.append("ANY ");
				pvClause.append(dbType);
			} 
			/* In each case check even for CREATE, it does not hurt.	*/
			pvClause2.append(dbType);	

			
			// A row with privilege ADMIN satisfies every type and privilege.
			sql = "select * from sys.user_sys_privs where " +
					"privilege = 'ADMIN' OR " +
					"privilege = '" +
					pvClause.toString() +
					"' OR " +
					"privilege = '" +
					pvClause2.toString() +"'";
			theLogger.log(Level.INFO, sql);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// Any single matching row grants access, and no rows means false. The statement
			// and the ResultSet are both closed in the finally block.
			if (rs.next()) {
				return true;
			}
		} catch (SQLException e) {
			theLogger.log(Level.SEVERE,"Cannot get privileges", e);
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
		} 
		return false;

	}

	/* Check if the object type is a PL/SQL Object*/
	public static boolean isPlSqlObject(String dbType) {
		// Case-insensitive, so "function" and "Function" both count.
		return dbType.equalsIgnoreCase("PACKAGE") || 
			dbType.equalsIgnoreCase("PROCEDURE") ||
			dbType.equalsIgnoreCase("FUNCTION");
	}
	
	/**
	 * Reads from the static map that the constructor fills. Returns null when no instance was
	 * created for this Connection object, when the weak entry is gone, or when the key is absent.
	 */
	public static String getX10Configuration(Connection conn, String key)
	{
		String value = null;
		
		Map<String, String> conf = theGlobalConfiguration.get(conn);
		if (conf != null)
		{
			value = conf.get(key);
		}
		return value;
	}

	@Override
	protected SystemObject findObject(String type, Schema schema, String name) {
		return super.findObject(type, schema, name);
	}

	@Override
	protected void cacheObject(SystemObject obj, boolean flag) {
		super.cacheObject(obj, flag);
	}
	
	public boolean isDataTypeSupported(String name)
	{
		// Callers must pass an upper-case name, because contains compares exactly against the
		// upper-cased list. getDataType does this.
		boolean ok = false;
		try
		{
			if (theSupportedDataTypes == null)
			{
				theSupportedDataTypes = new ArrayList<String>(32);
				ResultSet rs = getConnection().getMetaData().getTypeInfo();
				
				while (rs.next())
					theSupportedDataTypes.add(rs.getString(1).toUpperCase());
			}
		}
		catch (SQLException ignore)
		{
			// Throws away a partly filled list after a failure, so a later call reloads the full
			// list instead of trusting a short one.
			theSupportedDataTypes = null;
			return false;
		}
		
		ok = theSupportedDataTypes.contains(name);
		
		return ok;
	}
	
	/**
	 * Returns the connection given to the constructor, which is also the key under which the
	 * configuration was stored.
	 */
	Connection getTheConnection()
	{
		return theConnection;
	}
}
