package oracle.dbtools.crest.imports;

import java.io.File;

/**
 * This class is used for instances that contain information about a file
 * i.e. file name, path name and database type.
 */
public class DDLFileStamp {
	/**
	 * The file name of a DDL file.
	 */
	private String fileName = "";
	/**
	 * The path to the DDL file.
	 */
	private String pathName = "";
	/**
	 * The database type of the DDL file.
	 */
	private int dbType = -1;
	/**
	 * The constructor for the DDLFileStamp instance.
	 */
	public DDLFileStamp() {
		
	}
	/**
	 * The constructor for the DDLFileStamp instance.
	 * 
	 * @param aFile a File instance that represents the DDL file
	 * @param aType an int representing the type of the DDL file
	 */
	public DDLFileStamp(File aFile, int aType) {
		
		// aFile must not be null. The name is the last path element only, and the parent is null
		// when the File has no directory part, such as new File("a.sql").
		fileName = aFile.getName();
		pathName = aFile.getParent();
		dbType = aType;
	}
	/**
	 * The constructor for the DDLFileStamp instance.
	 * 
	 * @param aName a String representing the name of the DDL file
	 * @param aPath a String representing the path of the DDL file
	 * @param aType an int representing the type of the DDL file
	 */
	public DDLFileStamp(String aName, String aPath, int aType) {
		
		fileName = aName;
		pathName = aPath;
		dbType = aType;
	}
	/**
	 * The method to print out the DDL file stamp.
	 * 
	 * @return a String
	 */
	public String toString() {

		// Lists show only the file name, so files with the same name in different directories look
		// the same.
		return getFileName();
	}
	/**
	 * The method to return the name of the file
	 * 
	 * @return a String representing the name of the file
	 */
	public String getFileName() {
	 
		return fileName; 
	}
	/**
	 * The method to set the name of the file stamp.
	 * 
	 * @param aName a String representing the name of the file
	 */
	public void setFileName(String aName) {
	
		fileName = aName; 
	}
	/**
	 * The method to return the name of the path
	 * 
	 * @return a String representing the path
	 */
	public String getPathName() { 
	
		return pathName; 
	}
	/**
	 * The method to set the name of the path in the file stamp.
	 * 
	 * @param aName a String representing the path
	 */
	public void setPathName(String aName) { 
		
		pathName = aName; 
	}
	/**
	 * The method to return the type of the file
	 * 
	 * @return an int representing the type of the file
	 */
	public int getDBType() { 
		
		return dbType; 
	}
	/**
	 * The method to set the type of the file stamp.
	 * 
	 * @param aType an int representing the type of the DDL file 
	 */
	public void setDBType(int aType) { 
		
		dbType = aType; 
	}
	/**
	 * The method returns the DB type of the file as a display String
	 * 
	 * @return a String
	 */
	public String getDBTypeDisplay() {
		
		// These type codes are not the same as the connection types in DBConnectionStamp; for
		// example 1 is "DB2 7.0" here but "Oracle" there. Code 3, the default -1 and unlisted
		// codes give an empty string.
		if (dbType == 1) {
			return "DB2 7.0";
		} else if (dbType == 2) {
			return "UDB 7.1";
		} else if (dbType == 4) {
			return "SQLServer 2000";
		} else if (dbType == 5) {
			return "DB2 8.0";
		} else if (dbType == 6) {
			return "UDB 8.1";
		} else if (dbType == 7) {
			return "Oracle 9i";
		} else if (dbType == 8) {
			return "Oracle 10g";
		} else if (dbType == 9) {
			return "SQLServer 2005";
		} else if (dbType == 10) {
			return "Oracle 11g";
		}
		return "";
	}
}
