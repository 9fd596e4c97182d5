/*
 * Base for writers that persist repository objects through an OracleRepositoryManager's
 * connection. writeObject and writeObjects first ask canHandle, then call the subclass's
 * writeObjectToDB or writeObjectsToDB, turning any SQLException into a RuntimeException. Table
 * names, ID assignment and dirty-flag clearing are delegated to the manager and its WriteManager.
 * getBLOB packs a string into a compressed temporary BLOB for storage.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.zip.Deflater;

import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.sql.BLOB;

public abstract  class AbstractDBWriter 
{

	
	protected  OracleRepositoryManager repositoryManager;

	public AbstractDBWriter( OracleRepositoryManager repositoryManager )
	{
		this.repositoryManager = repositoryManager;
	}
    
	public OracleRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	/**
	 * Returns the manager's connection only when it is open and the repository header showed a
	 * positive version; otherwise it throws RuntimeException instead of returning null.
	 */
	public  Connection getConnection()
	{
		if ( repositoryManager.isConnected())
		{
			if ( repositoryManager.isRepositoryExists() )
			{
				return repositoryManager.getConnection();
			}
			else {
				throw new RuntimeException("Repository is not created");
			}
		}
		else {
			throw new RuntimeException("Repository Manger is not connected to repository");
		}
	}
	
	/**
	 * Writes the object if this writer can handle it.
	 * @param obj
	 */
	public void  writeObject( Object obj)		 
	{
		if ( canHandle( obj))
		{
			try {
				writeObjectToDB( obj);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Writes the objects if this writer can handle the first one.
	 * @param objs
	 */
	public void  writeObjects( List objs)		 
	{
		// Only the first element is tested, so a mixed list is passed whole to writeObjectsToDB;
		// an empty list does nothing.
		if ( objs.size() > 0 && canHandle( objs.get(0)))
		{
			try {
				writeObjectsToDB( objs);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	protected String getTableName( Object obj )
	{
		
		return repositoryManager.getTableName(obj);
		
	}
	
	/**
	 * @param obj
	 */
	abstract protected void writeObjectToDB( Object obj) throws SQLException;
	
	/**
	 * @param objs
	 */
	abstract public void writeObjectsToDB( List objs) throws SQLException;
	
	/**
	 * @param obj
	 */
	abstract public boolean canHandle(Object obj);
	
	
	/**
	 * @param str
	 * @param conn
	 * @throws SQLException
	 */
	public static  BLOB getBLOB(String str, Connection conn) throws SQLException
	{
		//Compress string before writing to BLOB
		 BLOB blob = null;
		 OutputStream out = null;
		try
		{
			byte[] inputBytes = null;
			// The UTF-8 bytes are deflated in zlib format (Deflater's default), so a reader must
			// inflate the data before decoding it as UTF-8.
			inputBytes =  str.getBytes("UTF-8");

			// The output is collected until the compressor has finished. length is the number of compressed bytes
			// actually produced.
			java.util.zip.Deflater compressor = new java.util.zip.Deflater();
			compressor.setInput(inputBytes);
			compressor.finish();
			java.io.ByteArrayOutputStream collected = new java.io.ByteArrayOutputStream(inputBytes.length);
			byte[] chunk = new byte[1024];
			// Each deflate call fills at most 1024 bytes. For example, 3000 compressed bytes come
			// out as 1024, 1024 and 952 before finished() turns true.
			while (!compressor.finished())
			{
				int n = compressor.deflate(chunk);
				collected.write(chunk, 0, n);
			}
			compressor.end();
			byte[] outputBytes = collected.toByteArray();
			int length = outputBytes.length;
			
			// Creates a session-duration temporary BLOB; setBinaryStream(1) writes from the first
			// byte, because LOB positions start at 1.
			blob = BLOB.createTemporary(conn,true, BLOB.DURATION_SESSION);
			blob.open(BLOB.MODE_READWRITE);
			out = blob.setBinaryStream(1);
			out.write(outputBytes,0,length);
			out.flush();
			out.close();
			blob.close();
		}
		catch(SQLException sq)
		{
			// Frees the temporary LOB on failure so it is not held until the session ends; errors
			// that are not SQL errors, such as I/O errors, are wrapped in SQLException.
			if (blob != null)
			{
				blob.freeTemporary();
			}
			throw sq;
		}
		catch(Exception ex)
		{
			if (blob != null)
			{
				blob.freeTemporary();
			}
			throw new SQLException(ex);
		}
		return blob;
	}
	
	public WriteManager getWriteManager()
	{
		return getRepositoryManager().getWriteManager();
	}
	
	public void assignRepositoryIDs( RepositoryObject obj, String oid, String ovid)
	{
		getWriteManager().assignRepositoryIDs(obj, oid, ovid);
	}
	public void clearDirtyFlag( RepositoryObject obj)
	{
		getWriteManager().clearDirtyFlag(obj);
	}
}
