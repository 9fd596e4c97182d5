/*
 * Imports SQL Server database roles into a storage design in two phases. extract goes through the
 * selected user entries of the metadata list and reads each chosen database's sysusers catalog. It
 * keeps SQL and application roles other than nine fixed names such as db_owner, and returns one
 * ROLE entry per row, tagged with its database. generate later takes the ROLE entries and reads
 * each role's UID and application-role flag. It then finds or creates the matching role in the SQL
 * Server storage design, attaches its database, and loads its user members and statement
 * privileges through further queries on the same connection.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * 
 * Class that handles ROLE objects at .metadata level
 *
 */
public class MOHRoleSqlServer extends MOHandlerSqlServer
{	
	/**
	 * Type tag used both to pick the entries generate handles and to label the entries extract
	 * creates.
	 */
	protected static final String OBJECT_TYPE = "ROLE"; 
	
	/**
	 * Class-wide logger that receives the caught SQLExceptions and the missing-storage-design
	 * message.
	 */
	private static final Logger LOGGER = new Logger(MOHRoleSqlServer.class );

	/**
	 * Passes the extraction handler and view straight to the SQL Server base handler; this class
	 * keeps no state of its own.
	 */
	public MOHRoleSqlServer( AbstractDBMExtractionHandler handler, ApplicationView view )
	{
		super( handler, view );
	}

	/**
	 * Returns the ROLE tag that identifies which entries this handler owns.
	 */
	public String getType()
	{
		return OBJECT_TYPE;
	}

	/**
	 * For each ROLE entry, runs one lookup query and builds or updates a role for every returned
	 * row. It then counts the entry as imported and marks it handled, even when the query failed
	 * or matched nothing. Entries of other types are skipped without being counted.
	 */
	public void generate(final Connection connection, final List objects, final ImportLogger logger) throws Exception
	{
	    for( int i = 0; i < objects.size(); i++ )
	    {
	        DBObjectSqlServer functionObj = (DBObjectSqlServer)objects.get(i);
	        String objName = functionObj.getName();
	        String db = functionObj.getDb();
	        
	        // equalsIgnoreCase lets a type of "role" in any letter case through, and a null type
	        // simply fails the test.
	        if( !OBJECT_TYPE.equalsIgnoreCase( functionObj.getType() ) ) 
	        {	        
	        	continue;
	        }

			// Declared outside the try so the rows can be read and the statement closed
			// afterwards. If prepareStatement or executeQuery throws, the result set stays null
			// and no rows are collected.
			java.sql.PreparedStatement statement = null;
			java.sql.ResultSet resultSet = null;
			
			try 
			{
				StringBuffer buff = new StringBuffer();
				buff.append( "SELECT" ).append( ' ' );
				buff.append( '\'' ).append( "RoleId" ).append( '\'' ).append( ' ' );
				buff.append( '=' ).append( ' ' );
				buff.append( "UID" ).append( ' ' );
				buff.append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "IsAppRole" ).append( '\'' ).append( ' ' );
				buff.append( '=' ).append( ' ' );
				buff.append( "ISAPPROLE" ).append( ' ' );
				buff.append( "FROM" ).append( ' ' );
				// The database name is spliced into the query text as a three-part prefix
				// (db.dbo.sysusers), while the role name at the end is bound as a parameter, since
				// a prepared statement binds values but not object names.
				buff.append( db ).append( '.' ).append( "dbo.sysusers" ).append( ' ' );
				buff.append( "WHERE" ).append( ' ' );
				buff.append( '(' ).append( ' ' );
				buff.append( "issqlrole = 1" ).append( ' ' );
				buff.append( "OR" ).append( ' ' );
				buff.append( "isapprole = 1" ).append( ' ' );
				buff.append( ')' ).append( ' ' );
				buff.append( "AND" ).append( ' ' );
				buff.append( "NAME" ).append( ' ' );
				buff.append( "NOT" ).append( ' ' );
				buff.append( "IN" ).append( ' ' );
				buff.append( '(' ).append( ' ' );
				buff.append( '\'' ).append( "db_owner" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_accessadmin" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_securityadmin" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_ddladmin" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_backupoperator" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_datareader" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_datawriter" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_denydatareader" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_denydatawriter" ).append( '\'' ).append( ' ' );
				buff.append( ')' ).append( ' ' );
				buff.append( "AND" ).append( ' ' );
				buff.append( "NAME" ).append( ' ' );
				buff.append( '=' ).append( ' ' );
				// The single placeholder is filled with the entry's name below, so only rows whose
				// NAME equals it match; for example, the name Sales yields that role's UID and
				// ISAPPROLE.
				buff.append( '?' ).append( ' ' );
				statement = connection.prepareStatement( buff.toString() );
				statement.setString( 1, objName );
				resultSet = statement.executeQuery();
				
			} 
			catch (java.sql.SQLException e) 
			{
				// Only logged: execution carries on with a null result set, which gives an empty
				// row list, so the role is neither created nor updated.
				LOGGER.error( "MOHRoleSqlServer.generate():", e);
			}
			
			// Rows are copied into Properties before the statement is closed, because closing a
			// statement also closes its result set. The later queries in setMembers and
			// initPrivileges then run on the connection after this statement is released.
			final List rows = new ArrayList();
			if( resultSet != null )
			{
				while (resultSet.next()) 
				{
					String role_id = resultSet.getString( 1 );
					// getInt maps a SQL NULL to 0, which setProperties treats as a plain role.
					int isAppl = resultSet.getInt( 2 );

					Properties properties = new Properties();
					
					properties.setProperty( "role_id", role_id );
					// Stored as text because Properties holds strings, and parsed back below; for
					// example, 1 becomes "1" and then 1 again.
					properties.setProperty( "isAppl", String.valueOf( isAppl ) );

					rows.add( properties );
				}
			}
			// Released after the rows are copied out, before any model changes or further queries.
			if( statement != null )
			{
				statement.close();
			}

			// Each copied row repeats the find-or-create step and the three setup steps on the
			// role.
			for (Iterator iterator = rows.iterator(); iterator.hasNext();) 
			{
			    Properties rowProps = (Properties) iterator.next();

				String role_id = rowProps.getProperty( "role_id" );
				int isAppl = Integer.parseInt( rowProps.getProperty( "isAppl" ) );

	            // The storage design is fetched per row. If it is absent or not a SQL Server
	            // design, the row is logged and skipped, but the entry is still counted and marked
	            // handled after the loop.
	            final StorageDesign storageDesign = getStorageDesign();
		        if ((storageDesign == null) || (!(storageDesign instanceof StorageDesignSqlServer))) 
		        {
		        	LOGGER.error( "Unable to find Storage Design!" );
					continue;
		        }

				StorageDesignSqlServer storageDesignSqlServer = ( StorageDesignSqlServer )storageDesign;

				/*
				 * find the role in the storage design
				 */
				RoleSqlServer role = ((RoleSqlServer) storageDesignSqlServer.getRoleSet().getByName(objName));
				
				/*
				 * retrieve it from the storagedesign if not create a new role
				 */  
				if (role == null) 
				{
					// Roles are matched by name in the design's role set, so importing the same
					// role again updates the existing object instead of adding a second one.
					role = storageDesignSqlServer.getRoleSet().createRole();
					role.setName( objName );
					// Only newly created roles are stamped from the entry; an existing role keeps
					// its earlier stamp.
					stampModelObject(role, functionObj);	
				}		
				
				/*
				 * Set the properties on the Role
				 */
				setProperties( role, storageDesignSqlServer, db, isAppl );

				/*
				 * Set the members (members of type USER) of the Role
				 */
				setMembers( role, role_id, db, connection );

				/*
				 * Set the privileges of the Role
				 */
				initPrivileges( role, role_id, db, connection );
			}
			
	        // Counted once per ROLE entry, however many rows the query returned.
	        logger.incrementImportedStatements();
	        addToHandledObjects(functionObj);
	    }
	}

	/**
	 * Loads the role's statement-level privileges from sysprotects, filtered by the role's UID,
	 * protect types 204 and 205, and the nine action codes listed in the CASE.
	 */
	private void initPrivileges( RoleSqlServer role, String role_id, String db, Connection connection )
	{
		try 
		{
			java.sql.Statement statement = connection.createStatement();
			java.sql.ResultSet resultSet = null;

			StringBuffer buff = new StringBuffer();
			buff.append( "SELECT" ).append( ' ' );
			buff.append( "DB_PRIV" ).append( ' ' );
			buff.append( '=' ).append( ' ' );
			// The CASE turns each numeric action code into a statement name; for example, action
			// 198 yields 'CREATE TABLE'. The IN list below holds the same nine codes, so every
			// selected row gets a name.
			buff.append( " case action " );
			buff.append( " when 178 then 'CREATE FUNCTION'" );
			buff.append( " when 198 then 'CREATE TABLE'" );
			buff.append( " when 203 then 'CREATE DATABASE'" );
			buff.append( " when 207 then 'CREATE VIEW'" );
			buff.append( " when 222 then 'CREATE PROCEDURE'" );
			buff.append( " when 228 then 'BACKUP DATABASE'" );
			buff.append( " when 233 then 'CREATE DEFAULT'" );
			buff.append( " when 235 then 'BACKUP LOG'" );
			buff.append( " when 236 then 'CREATE RULE'" );
			buff.append( " end" ).append( ' ' );
			buff.append( "FROM" ).append( ' ' );
			buff.append( db ).append( '.' ).append( "dbo.sysprotects" ).append( ' ' );
			buff.append( "WHERE" ).append( ' ' );
			buff.append( "protecttype in (204,205)" ).append( ' ' );
			buff.append( "AND" ).append( ' ' );
			buff.append( "action in (178,198,203,207,222,228,233,235,236)" ).append( ' ' );
			buff.append( "AND" ).append( ' ' );
			buff.append( "UID" ).append( ' ' );
			buff.append( '=' ).append( ' ' );
			// role_id is inserted as literal text, not bound; it is the UID text that generate
			// read from sysusers.
			buff.append( role_id ).append( ' ' );
			resultSet = statement.executeQuery( buff.toString() );
			if( resultSet != null )
			{
				while (resultSet.next()) 
				{
					String role_privs = resultSet.getString( 1 );

					// Called once per returned privilege name; whether a call adds to or replaces
					// the stored value depends on setSystemPrivileges.
					role.setSystemPrivileges( role_privs );
				}
			}
			if( statement != null )
			{
				statement.close();
			}
		} 
		catch (java.sql.SQLException e) 
		{
			// The exception is logged and swallowed, so the role is still imported, just without
			// the privileges this query would have set.
			LOGGER.error( "MOHRoleSqlServer.bindColumns():", e);
		}
	}

	/*
	 * Set the members of the Role (of type USER)
	 */
	private void setMembers( RoleSqlServer role, String role_id, String db, Connection connection )
	{
		// Joins sysusers twice, G as the role and u as the member, with sysmembers M linking
		// groupuid to memberuid. It returns only members that are neither SQL roles nor
		// application roles, and only when the group with this UID is a SQL role.
		try 
		{
			java.sql.Statement statement = connection.createStatement();
			java.sql.ResultSet resultSet = null;

			StringBuffer buff = new StringBuffer();
			buff.append( "SELECT" ).append( ' ' );
			buff.append( "u.name" ).append( ' ' );
			buff.append( "FROM" ).append( ' ' );
			buff.append( db ).append( '.' ).append( "dbo.sysusers u" ).append( ' ' );
			buff.append( ',' ).append( ' ' );
			buff.append( db ).append( '.' ).append( "dbo.sysusers G" ).append( ' ' );
			buff.append( ',' ).append( ' ' );
			buff.append( db ).append( '.' ).append( "dbo.sysmembers M" ).append( ' ' );
			buff.append( "WHERE" ).append( ' ' );
			buff.append( "g" ).append( '.' ).append( "UID" ).append( ' ' );
			buff.append( '=' ).append( ' ' );
			buff.append( role_id ).append( ' ' );
			buff.append( "AND" ).append( ' ' );
			buff.append( "g" ).append( '.' ).append( "UID" ).append( ' ' );
			buff.append( '=' ).append( ' ' );
			buff.append( "m" ).append( '.' ).append( "groupuid" ).append( ' ' );
			buff.append( "AND" ).append( ' ' );
			buff.append( "g" ).append( '.' ).append( "issqlrole" ).append( ' ' );
			buff.append( '=' ).append( ' ' );
			buff.append( 1 ).append( ' ' );
			buff.append( "AND" ).append( ' ' );
			buff.append( "u" ).append( '.' ).append( "UID" ).append( ' ' );
			buff.append( '=' ).append( ' ' );
			buff.append( "m" ).append( '.' ).append( "memberuid" ).append( ' ' );
			buff.append( "AND" ).append( ' ' );
			buff.append( "u" ).append( '.' ).append( "issqlrole" ).append( ' ' );
			buff.append( '=' ).append( ' ' );
			buff.append( 0 ).append( ' ' );
			buff.append( "AND" ).append( ' ' );
			buff.append( "u" ).append( '.' ).append( "isapprole" ).append( ' ' );
			buff.append( '=' ).append( ' ' );
			buff.append( 0 ).append( ' ' );
			resultSet = statement.executeQuery( buff.toString() );
			if( resultSet != null )
			{
				while (resultSet.next()) 
				{
					String menber = resultSet.getString( 1 );

					// Each member name is passed separately to setUsers, one call per row.
					role.setUsers( menber );
				}
			}
			if( statement != null )
			{
				statement.close();
			}
			
		} 
		catch (java.sql.SQLException e) 
		{
			// As in initPrivileges, a failure is only logged, and the role keeps whatever members
			// were set before the error.
			LOGGER.error( "MOHRoleSqlServer.bindColumns():", e);
		}
	}

	/*
	 * Set the properties that are sysusers columns on the Role.
	 */
	private void setProperties( RoleSqlServer role, StorageDesignSqlServer storageDesignSqlServer, String db, int isAppl ) throws Exception
	{
		// Get the DB from storage 
		// check if DB has been created?
		DataBaseSqlServer dbObject = (DataBaseSqlServer)(storageDesignSqlServer.getDataBaseSet().getByName( db ));
		// The database is looked up by name in the design's database set and is created and
		// stamped only on first use, so roles from one database share a single database object.
		if( dbObject == null ){
			dbObject = storageDesignSqlServer.getDataBaseSet().createDataBase();
			dbObject.setName( db );
			stampModelObject( dbObject, "", db);	
		}
		role.setDatabase( dbObject );
		
		// Any non-zero flag marks an application role; only 0, which includes a NULL read as 0,
		// gives a plain role.
		if( isAppl == 0 )
		{
			role.setIsApplicationRole( false );
		}
		else
		{
			role.setIsApplicationRole( true );
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.imports.metadata.MOHandler#extract(java.sql.
	 * Connection, java.util.List)
	 */
	public List extract(final Connection connection, final List metadataObjects) throws Exception
	{
		String serverName = null;
		final List result = new ArrayList();
		// Only selected user entries drive role discovery, and each one whose database passes the
		// containsDboForDb check triggers one query of that database's sysusers.
		for (final Iterator iterator = metadataObjects.iterator(); iterator.hasNext(); ) {
			DBObject object = (DBObject) iterator.next();
			if( !object.isSelected() || !(object instanceof DBUserSqlServer) ){
				continue;
			}
			DBUserSqlServer userObject = (DBUserSqlServer)object;
			String db = null;
			// When containsDboForDb returns true, db stays null and this user entry is skipped
			// below.
			if( !containsDboForDb( metadataObjects, userObject ) ){
				db = userObject.getDb();
			}
        
			if( db == null ){
				continue;
			}

			// Created outside the try, so a createStatement failure propagates out of extract
			// instead of being logged.
			java.sql.Statement s = connection.createStatement();
			java.sql.ResultSet resultSet = null;
			// get roles and add 
			try
			{
				StringBuffer buff = new StringBuffer();
				buff.append( "SELECT" ).append( ' ' );
				buff.append( '\'' ).append( "RoleName" ).append( '\'' ).append( ' ' );
				buff.append( '=' ).append( ' ' ).append( "NAME" ).append( ' ' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "RoleId" ).append( '\'' ).append( ' ' );
				buff.append( '=' ).append( ' ' ).append( "UID" ).append( ' ' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "IsAppRole" ).append( '\'' ).append( ' ' );
				buff.append( '=' ).append( ' ' ).append( "ISAPPROLE" ).append( ' ' );
				buff.append( "FROM" ).append( ' ' );
				buff.append( db ).append( '.' ).append( "dbo.sysusers" ).append( ' ' );
				buff.append( "WHERE" ).append( ' ' );
				buff.append( '(' ).append( ' ' );
				buff.append( "ISSQLROLE" ).append( ' ' );
				buff.append( '=' ).append( ' ' );
				buff.append( 1 ).append( ' ' );
				buff.append( "OR" ).append( ' ' );
				buff.append( "ISAPPROLE" ).append( ' ' );
				buff.append( '=' ).append( ' ' );
				buff.append( 1 ).append( ' ' );
				buff.append( ')' ).append( ' ' );
				buff.append( "AND" ).append( ' ' );
				buff.append( "NAME" ).append( ' ' ).append( "NOT" ).append( ' ' ).append( "IN" ).append( ' ' );
				buff.append( '(' ).append( ' ' );
				buff.append( '\'' ).append( "db_owner" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_accessadmin" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_securityadmin" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_ddladmin" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_backupoperator" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_datareader" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_datawriter" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_denydatareader" ).append( '\'' ).append( ',' ).append( ' ' );
				buff.append( '\'' ).append( "db_denydatawriter" ).append( '\'' ).append( ' ' );
				buff.append( ')' ).append( ' ' );
				resultSet = s.executeQuery(buff.toString());
			}
			catch (java.sql.SQLException e)
			{
				// Only the message is logged; with no result set this user entry adds nothing, and
				// the loop moves on to the next one.
				LOGGER.error("getRoles(): " + e.getMessage());
			}
			if( resultSet != null ){
				while (resultSet.next())
				{
					// the role name is the first column
					String roleName = resultSet.getString( 1 );
					
					// New entries take their selection state from isAllSelected. The UID and
					// app-role columns are selected but not read here, because generate queries
					// them again by name.
					DBObjectSqlServer dbObject = new DBObjectSqlServer( 
							AbstractDBMExtractionHandler.isAllSelected(), 
							roleName, 
							OBJECT_TYPE, 
							"" );
					
					// The database name is stored on the entry so generate can prefix its own
					// queries with it.
					dbObject.setDb( db );
						
					result.add(dbObject);
				}
			}
			if( s != null )
			{
				s.close();
			}

		}
		// Entries appear in the order the queries returned them; the list is empty when no user
		// entry qualifies.
		return result;
	}
}
