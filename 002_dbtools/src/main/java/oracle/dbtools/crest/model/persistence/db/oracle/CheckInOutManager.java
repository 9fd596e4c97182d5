/*
 * Checks repository objects out and in by versioning their rows. Checking out copies the row with
 * the object's current OVID to a new row that has a fresh GUID as its OVID, check status 'O' and a
 * v_sequence one higher; it then records that OVID and the database user in an object register
 * table. checkOutObject picks the copy routine by object kind: package rows with their member
 * rows, physical model rows with their member rows, connector rows, or plain model rows. Checking
 * in clears the register entry and marks the checked-out row 'I'. Each routine runs as one
 * transaction on the manager's connection, commits or rolls back, and restores the caller's
 * auto-commit setting.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.GUID;

public class CheckInOutManager 
{
	
	private OracleRepositoryManager repositoryManager;
	
	
	public CheckInOutManager( OracleRepositoryManager rmgr)
	{
		this.repositoryManager = rmgr;
	}

	public OracleRepositoryManager getRepositoryManager() 
	{
		return repositoryManager;
	}
	
	/**
	 * Design, DesignPart, DesignPartView, LogicalDatatypeSet and RDBMSSiteSet all use the package
	 * table. A Design that checks out successfully also gets a design-level settings record
	 * written through the WriteManager, after the package transaction has committed.
	 */
	public boolean checkOutObject( RepositoryObject object) throws SQLException
	{
		
		boolean success;
		if ( object instanceof Design || object instanceof DesignPart || object instanceof  DesignPartView ||
			 object instanceof LogicalDatatypeSet ||
			 object instanceof oracle.dbtools.crest.model.design.storage.RDBMSSiteSet)
		{
			
			success = checkOutPackage( object);
			
			if ( success && object instanceof Design )
			{
				getRepositoryManager().getWriteManager().
				   createDLSettingsRecord( (Design)object, ((Design)object).getDesignLevelSettings());
			}
		}
		else if (object instanceof StorageDesign) {
			success = checkOutPhysicalModel(object);
		}
		else if ( object instanceof ConnectionInterface) {
			success = checkOutConnectorObject( object);
		}
		else if (object instanceof XtdMapping) {
			success = checkOutConnectorObject( object);
		}
		else {
			success = checkOutModelObject( object);
		}
		return success;
		
	}
	
	/**
	 * No checkout_by lookup is made here; the copy goes ahead whenever a row with the current OVID
	 * exists.
	 */
	private boolean checkOutPackage( RepositoryObject object) throws SQLException
	{
		String oid= object.getRepositoryOID();
		String ovid = object.getRepositoryOVID();
		GUID guid = new oracle.dbtools.crest.util.GUID();
		String newOvid =  guid.toString();
		
		// The new OVID is concatenated into the SQL text, while the old OVID is bound as the
		// parameter. v_sequence+1 makes the copy the next version, so 4 becomes 5.
		String str = "insert into "+OracleRepositoryManager.T_PACKAGES + " " +
		             " (name,type,oid,ovid,created_by,date_created," +
					 "changed_by,date_changed,check_status,short_description,v_sequence,xml_content)" +
					 " select name,type,oid,'"+newOvid+"'," +
					 "created_by,date_created,changed_by,date_changed,'O',short_description,v_sequence+1,xml_content from " +
					OracleRepositoryManager.T_PACKAGES +" where ovid = ?";
		
		Connection conn = getConnection();
		boolean autoCommit = conn.getAutoCommit();
		PreparedStatement statement = null;
		boolean error = false;
		int count = 0;
		
		try {
			conn.setAutoCommit(false);
			statement = conn.prepareStatement(str);
			statement.setString(1, ovid);
			count = statement.executeUpdate();
			// A count of 0 means no row had the old OVID. error is then set, the transaction rolls
			// back, and the method returns false without throwing.
			if ( count > 0 )
			{
				// A DesignPartView copies only its package row; every other kind also copies all
				// member rows of the old version under the new parent OVID.
				if ( ! (object instanceof DesignPartView) )
				{
					str="insert into "+OracleRepositoryManager.T_PACKAGE_MEMBERS+ " "+
					 "(type,oid,created_by,date_created,"+
					 "changed_by,date_changed,ownership_flag,parent_oid,parent_ovid)"+
					 " select type,oid,created_by,date_created,changed_by,date_changed,ownership_flag,parent_oid,'"+
					 newOvid+"' "+" from "+OracleRepositoryManager.T_PACKAGE_MEMBERS+" where parent_ovid = ?";
			
					statement.close();
					statement = conn.prepareStatement(str);
					statement.setString(1, ovid);
					statement.executeUpdate();
				}
				// The register update runs in this same transaction, so a failure there also rolls
				// back the copied rows. The in-memory object takes the new OVID only after all the
				// SQL has succeeded.
				registerCheckOutObject(object, oid, newOvid, conn);
				object.setRepositoryOVID(newOvid);
				object.setCheckedOut(true);
			}
			else {
				error=true;
			}
		}
		catch(SQLException sq)
		{
			// The SQL error is rethrown after the finally block rolls back, so callers see the
			// exception rather than false.
			error = true;
			throw sq;
		}
		finally {
			if ( error )
			{
				conn.rollback();
			}
			else {
				conn.commit();
				
				
			}		
			if ( statement !=null)
			{
				statement.close();			
			}
			// Restores the caller's auto-commit mode on every path.
			conn.setAutoCommit(autoCommit);
		}
		
		return !error;
		
	}
	
	
	/**
	 * Follows the same steps as checkOutPackage, but against the physical model table and the
	 * physical model member table.
	 */
	private boolean checkOutPhysicalModel( RepositoryObject object) throws SQLException
	{
		
		String oid= object.getRepositoryOID();
		String ovid = object.getRepositoryOVID();
		GUID guid = new oracle.dbtools.crest.util.GUID();
		String newOvid =  guid.toString();
		
		String str = "insert into "+OracleRepositoryManager.T_PHYSMODELS+ " "+
		  "(name,oid,ovid,reational_model,db_site,db_type,created_by,date_created,"+
		  "changed_by,date_changed,check_status,v_sequence,xml_content)"+
		  " select name,oid,'"+newOvid+"'," +
		"reational_model,db_site,db_type,created_by,date_created,changed_by,date_changed,'O',v_sequence+1,xml_content from " +
		           OracleRepositoryManager.T_PHYSMODELS +" where ovid = ?";
		
		Connection conn = getConnection();
		boolean autoCommit = conn.getAutoCommit();
		PreparedStatement statement = null;
		boolean error = false;
		int count = 0;
		
		try {
			conn.setAutoCommit(false);
			statement = conn.prepareStatement(str);
			statement.setString(1, ovid);
			count = statement.executeUpdate();
			if ( count > 0 )
			{
				//Add the physical model members
				//Design parts to be added only for checkout version not for DPViews
				if ( ! (object instanceof DesignPartView) )
				{
					str="insert into "+OracleRepositoryManager.T_PHYSMODELS_MEMBERS+ " "+
					"(type,oid,created_by,date_created,"+
					"changed_by,date_changed,ownership_flag,parent_oid,parent_ovid)"+
					" select type,oid,created_by,date_created,changed_by,date_changed,ownership_flag,parent_oid,'"+
					newOvid+"' "+" from "+OracleRepositoryManager.T_PHYSMODELS_MEMBERS+
					" where parent_ovid = ?";
			
					statement.close();
					statement = conn.prepareStatement(str);
					statement.setString(1, ovid);
					statement.executeUpdate();
				}
				registerCheckOutObject(object, oid, newOvid, conn);
				object.setRepositoryOVID(newOvid);
				object.setCheckedOut(true);
			}
			else {
				error=true;
			}
		}
		catch(SQLException sq)
		{
			error = true;
			throw sq;
		}
		finally {
			if ( error )
			{
				conn.rollback();
			}
			else {
				conn.commit();
				
			}		
			if ( statement !=null)
			{
				statement.close();			
			}
			conn.setAutoCommit(autoCommit);
		}
		
		return !error;
		
	}

	/**
	 * Refuses whenever the register shows any checkout_by value, including the current user's. A
	 * failed lookup sets a non-null marker, so it also refuses. Only a null result (no OID, no
	 * register row, or no holder) lets the copy go ahead.
	 */
	private boolean checkOutModelObject( RepositoryObject object) throws SQLException
	{
		String oid= object.getRepositoryOID();
		String coBy="";
		try {
			coBy = getCheckoutByUser( object);
		} catch (SQLException e) {
			coBy = "1";
		}
		if ( coBy != null)
		{
			return false;
		}
		String ovid = object.getRepositoryOVID();
		GUID guid = new oracle.dbtools.crest.util.GUID();
		String newOvid =  guid.toString();
		String tableName = getRepositoryManager().getTableName( object);
		String str = "insert into "+tableName+ " "+
		  "(name,oid,ovid,created_by,date_created,"+
		  "changed_by,date_changed,check_status,v_sequence,xml_content)"+
		  " select name,oid,'"+newOvid+"',created_by,date_created,changed_by,date_changed,'O',v_sequence+1,xml_content from "+
		              tableName+" where ovid = ?";
		// StorageObject rows carry a type column, so they need a column list that includes type.
		if ( object instanceof StorageObject)
		{
			str = "insert into "+tableName+ " "+
			  "(name,type,oid,ovid,created_by,date_created,"+
			  "changed_by,date_changed,check_status,v_sequence,xml_content)"+
			  " select name,type,oid,'"+newOvid+"',created_by,date_created,changed_by,"+
			  "date_changed,'O',v_sequence+1,xml_content from ";
			str = str + tableName+" where ovid = ?";
		}
		
		
		Connection conn = getConnection();
		boolean autoCommit = conn.getAutoCommit();
		PreparedStatement statement = null;
		boolean error = false;
		int count = 0;
		try {
			conn.setAutoCommit(false);
			statement = conn.prepareStatement(str);
			statement.setString(1, ovid);
			count = statement.executeUpdate();
			if ( count > 0 )
			{
				registerCheckOutObject(object, oid, newOvid, conn);
												
				object.setCheckedOut(true);
				object.setRepositoryOVID( newOvid);
			}
			else {
				error=true;
			}
		} catch (SQLException e) {
			// Here a SQL error is not rethrown: the transaction rolls back and the method returns
			// false.
			error = true;
		}
		finally {
			if ( error )
			{
				conn.rollback();
			}
			else {
				conn.commit();
				
			}	
			if ( statement !=null)
			{
				statement.close();			
			}
			conn.setAutoCommit(autoCommit);
		}
		return !error;
	}
	
	/**
	 * Connector rows also copy their source and target columns. The same holder check as in
	 * checkOutModelObject runs first.
	 */
	private boolean checkOutConnectorObject( RepositoryObject object) throws SQLException
	{
		
		if ( ! (object instanceof ConnectionInterface))
		{
			return false;
		}
		
		String oid= object.getRepositoryOID();
		String coBy="";
		try {
			coBy = getCheckoutByUser( object);
		} catch (SQLException e) {
			coBy = "1";
		}
		if ( coBy != null)
		{
			return false;
		}
		String ovid = object.getRepositoryOVID();
		GUID guid = new oracle.dbtools.crest.util.GUID();
		String newOvid =  guid.toString();
		String tableName = getRepositoryManager().getTableName( object);
		
		String str = "insert into "+tableName+ " "+
		  "(name,oid,ovid,source,target,created_by,date_created,"+
		  "changed_by,date_changed,check_status,v_sequence,xml_content)"+
		  " select name,oid,'"+newOvid+"',source,target,created_by,date_created,changed_by,date_changed,'O'," +
		  "v_sequence+1,xml_content from "+tableName+" where ovid = ?";
		
		Connection conn = getConnection();
		boolean autoCommit = conn.getAutoCommit();
		PreparedStatement statement = null;
		boolean error = false;
		int count = 0;
		try {
			conn.setAutoCommit(false);
			statement = conn.prepareStatement(str);
			statement.setString(1, ovid);
			count = statement.executeUpdate();
			if ( count > 0 )
			{
				registerCheckOutObject(object, oid, newOvid, conn);
				
				object.setCheckedOut(true);
				object.setRepositoryOVID( newOvid);
			}
			else {
				error=true;
			}
		} catch (SQLException e) {
			error = true;
		}
		finally {
			if ( error )
			{
				conn.rollback();
			}
			else {
				conn.commit();
				
			}	
			if ( statement !=null)
			{
				statement.close();			
			}
			conn.setAutoCommit(autoCommit);
		}
		return !error;
	}
	
	
	private Connection getConnection()
	{
		return getRepositoryManager().getConnection();
	}
	
	
	/**
	 * Neither commits nor closes conn, so the update joins the caller's transaction. Storage
	 * objects and storage designs go to the physical model register; everything else goes to the
	 * main register. checkout_by is set from Oracle's USER, the session's database user, not from
	 * a Java value.
	 */
	public  static void  registerCheckOutObject( RepositoryObject object, String oid, String version,
	                                          Connection conn) throws SQLException
	{
		
		PreparedStatement statement = null;
		
		String objRegisterTable = OracleRepositoryManager.T_OBJECT_REGISTER;
		
		if ( object instanceof StorageObject || object instanceof StorageDesign)
		{
			objRegisterTable = OracleRepositoryManager.T_PM_OBJECT_REGISTER;
		}
		
		try {
			
			String str = "update "+objRegisterTable+" set check_out_version = ?"+
			 ", checkout_by = user"+
			 " where oid = ?";
			 
			statement = conn.prepareStatement(str);
			statement.setString(1, version);
			statement.setString(2, oid);
			statement.executeUpdate();
			
		}
		finally {
			if ( statement !=null)
			{
				statement.close();			
			}
		}
		
		
	}
	

	/**
	 * The register update matches only while check_out_version still equals the object's current
	 * OVID; otherwise the count is 0 and the method returns false. On a match it records that OVID
	 * as last_version and clears the holder.
	 */
	private boolean registerCheckInObject( RepositoryObject object) throws SQLException
	{
		
		String oid= object.getRepositoryOID();
		String ovid = object.getRepositoryOVID();
		String tableName = getRepositoryManager().getTableName( object);
		
		String objRegisterTable = OracleRepositoryManager.T_OBJECT_REGISTER;
		
		if ( object instanceof StorageObject || object instanceof StorageDesign)
		{
			objRegisterTable = OracleRepositoryManager.T_PM_OBJECT_REGISTER;
		}
		 
		String str = "update "+objRegisterTable+" set last_version = ?"+
		 ", check_out_version = null , checkout_by = null"+
			 " where oid = ? and check_out_version = ?";
		
		
		Connection conn = getConnection();
		boolean autoCommit = conn.getAutoCommit();
		PreparedStatement statement = null;
		boolean error = false;
		int count = 0;
		try {
			conn.setAutoCommit(false);
			statement = conn.prepareStatement(str);
			statement.setString(1, ovid);
			statement.setString(2, oid);
			statement.setString(3, ovid);
			count = statement.executeUpdate();
			if ( count > 0 )
			{
				// Marks the versioned row itself as checked in. If no row has this OVID, the
				// register change is rolled back as well.
				str = "update "+tableName+" set check_status = 'I' where ovid = ?";
				statement.close();
				statement = conn.prepareStatement(str);
				statement.setString(1, ovid);
				count = statement.executeUpdate();
				if ( count < 1)
				{
					error = true;
				}
				else {	
					object.setCheckedOut(false);
				}
			}
			else {
				error=true;
			}
		} catch (Exception e) {
			// Any exception, not only SQLException, ends in a rollback and a false result.
			error = true;
		}
		finally {
			if ( error )
			{
				conn.rollback();
				
			}
			else {
				conn.commit();
				object.setCheckedOut(false);
				
			}	
			if ( statement !=null)
			{
				statement.close();			
			}
			conn.setAutoCommit(autoCommit);
		}
		return !error;
		
	}
	
	
	/**
	 * An object not flagged as checked out in memory returns false without touching the database.
	 */
	public boolean checkInObject( RepositoryObject object) throws SQLException
	{
		
		if ( object.isCheckedOut())
		{
			return registerCheckInObject(object);
		}
		
		return false;
		
	}
	
	/**
	 * Returns null when the object has no OID, when there is no register row, or when the row's
	 * checkout_by is null; the checkout routines treat null as free. Only a StorageObject is
	 * looked up in the physical model register here.
	 */
	public String getCheckoutByUser( RepositoryObject object) throws SQLException
	{
		
		String userName = null;
		Connection conn = getRepositoryManager().getConnection();
		ResultSet rs = null;
		PreparedStatement statement = null;
		
		String oid = object.getRepositoryOID();
		
		if ( oid == null)
		{
			return userName;
		}
		
		//physical model objects are registered in their own table
		String objRegisterTable = OracleRepositoryManager.T_OBJECT_REGISTER;
		
		if(object instanceof StorageObject)
		{
			objRegisterTable = OracleRepositoryManager.T_PM_OBJECT_REGISTER;
			
		}
		
		try {
			String str = "select checkout_by from "+objRegisterTable+" where oid = ?";
			statement = conn.prepareStatement(str);
			statement.setString(1, oid);
			rs = statement.executeQuery();
			if ( rs.next())
			{
				userName = rs.getString(1);
			}
		}
		finally {
			if ( rs !=null)
			{
				rs.close();			
			}
			if ( statement !=null)
			{
				statement.close();			
			}
		}
		
		
		return userName;
		
	}

	
	
}
