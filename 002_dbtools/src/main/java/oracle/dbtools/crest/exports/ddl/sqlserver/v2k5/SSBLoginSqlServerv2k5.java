/*
 * Builds the SQL Server script for one login and appends it to a shared buffer. For Windows
 * authentication it emits sp_grantlogin followed by optional sp_defaultdb and sp_defaultlanguage
 * calls; for any other authentication it emits a single sp_addlogin call. It then grants each
 * named user database access with sp_grantdbaccess. Each user that is also found in the design
 * then gets a GRANT of its system privileges. Each statement ends with GO. doAppend stores the
 * login's storage design in a field before it calls the helpers, because appendAddLogin formats
 * the login name through that field.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;
import java.util.Vector;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.LoginSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSqlServerv2k5;

/**
 *
 * LoginSqlServerv2k5 String buffer appender utility
 */
public class SSBLoginSqlServerv2k5 extends AbstractSSBSqlServer
{
	/**
	 * Set at the start of each doAppend call and read by appendAddLogin, so it keeps the last
	 * login's design between calls.
	 */
	private StorageDesign storageDesign;
		
	@Override
    protected void doAppend(StringBuffer retval, Object oObject, boolean reformat)
    {
        // The cast relies on canHandle having accepted the object; any other type throws
        // ClassCastException here.
        LoginSqlServerv2k5     loginSqlServerv2k5  = (LoginSqlServerv2k5) oObject;

        storageDesign = loginSqlServerv2k5.getStorageDesign();
        
        appendComment( retval, loginSqlServerv2k5 );
               
        // The test ignores case, so "windows" and "Windows" take this branch; every other
        // authentication value goes through sp_addlogin.
        if (loginSqlServerv2k5.getAuthentication().equalsIgnoreCase("WINDOWS"))
        {
        	appendGrantLogin       ( retval, loginSqlServerv2k5, reformat );
        	appendDefaultDB        ( retval, loginSqlServerv2k5, reformat );
        	appendDefaultLanguage  ( retval, loginSqlServerv2k5, reformat );
        }
        else
        	appendAddLogin( retval, loginSqlServerv2k5, reformat );
       
        // Runs on both branches and after the login statements, so each sp_grantdbaccess names a
        // login the script has already created or granted.
        appendGrantUsersDBAccess ( retval, loginSqlServerv2k5, reformat );
        
		// The login holds only user names; the user objects, with their databases and privileges,
		// come from the design's own user set.
		StorageDesignSqlServerv2k5 warehouseDesign = (StorageDesignSqlServerv2k5)loginSqlServerv2k5.getStorageDesign();
		UserSetSqlServerv2k5 userSet ;
        userSet = (UserSetSqlServerv2k5)warehouseDesign.getUserSet();
		// Each name in the login's user set is looked up in the design's user set; a name with no
		// match there yields null and is skipped.
		for(int i=0; i<loginSqlServerv2k5.getUserSet().size(); i++)
		{
        	UserSqlServerv2k5 user = (UserSqlServerv2k5)userSet.getByName((String)loginSqlServerv2k5.getUserSet().get(i) );
        	if (user != null)
        		appendPrivileges( retval, user, reformat );
		}
    }
    
    /**
     * Emits EXEC sp_grantlogin 'name' and then GO; the name is quoted as given, without the
     * design's name formatting.
     */
    private void appendGrantLogin (StringBuffer retval, LoginSqlServerv2k5 loginSqlServerv2k5, boolean bFormat)
	{
        appendStringWithSpace( retval, "EXEC" );
        appendStringWithSpace( retval, "sp_grantlogin" );
        
        appendString ( retval, '\'' );
        appendString ( retval, loginSqlServerv2k5.getName() );
		appendString ( retval, '\'' );
		appendNewLine( retval, bFormat, 0);
        
		appendStringWithSpace( retval, "GO" );
		appendNewLine( retval, bFormat, 0);
	}
	
    
    /**
     * Writes nothing when no default database is set; otherwise it emits EXEC sp_defaultdb
     * 'login','database' after a line break, followed by GO.
     */
    private void appendDefaultDB (StringBuffer retval, LoginSqlServerv2k5 loginSqlServerv2k5, boolean bFormat)
	{
		if (loginSqlServerv2k5.getDefaultDatabase() != null)
        {
        	appendNewLine( retval, bFormat, 0);
            
			appendStringWithSpace( retval, "EXEC" );
			appendStringWithSpace( retval, "sp_defaultdb" );
			
			appendString ( retval, '\'' );
			appendString ( retval, loginSqlServerv2k5.getName() );
			appendString ( retval, '\'' );
			appendComma  ( retval );
			appendString ( retval, '\'' );
			appendString ( retval, loginSqlServerv2k5.getDefaultDatabase() );
			appendString ( retval, '\'' );
			appendNewLine( retval, bFormat, 0);

			appendStringWithSpace( retval, "GO" );
			appendNewLine( retval, bFormat, 0);
		}
	}
	
    
    /**
     * Same shape as appendDefaultDB, with the language as the second argument; nothing is written
     * when the language is null.
     */
    private void appendDefaultLanguage (StringBuffer retval, LoginSqlServerv2k5 loginSqlServerv2k5, boolean bFormat)
	{
		if (loginSqlServerv2k5.getLanguage() != null)
        {
        	appendNewLine( retval, bFormat, 0);
        	
			appendStringWithSpace( retval, "EXEC" );
			appendStringWithSpace( retval, "sp_defaultlanguage" );
			
			appendString ( retval, '\'' );
			appendString ( retval, loginSqlServerv2k5.getName() );
			appendString ( retval, '\'' );
			appendComma  ( retval );
			appendString ( retval, '\'' );
			appendString ( retval, loginSqlServerv2k5.getLanguage() );
			appendString ( retval, '\'' );
			appendNewLine( retval, bFormat, 0);

			appendStringWithSpace( retval, "GO" );
			appendNewLine( retval, bFormat, 0);
		}
	}
	
    
    /**
     * With a default database set, emits EXEC sp_addlogin with the quoted login name, the value of
     * decodePassword(), the database name and, when set, the language. For login L, database D and
     * no language, the arguments are 'L', the password and 'D', with no fourth argument.
     */
    private void appendAddLogin (StringBuffer retval, LoginSqlServerv2k5 loginSqlServerv2k5, boolean bFormat)
	{
    	if (loginSqlServerv2k5.getDefaultDatabase() != null)
	    {
	        appendNewLine( retval, bFormat, 0);
	        
			appendStringWithSpace( retval, "EXEC" );
			appendStringWithSpace( retval, "sp_addlogin" );
			
			appendString    ( retval, '\'' );
			appendString    ( retval, loginSqlServerv2k5.getName() );
			appendString    ( retval, '\'' );
			appendComma     ( retval );
			appendString    ( retval, '\'' );
			appendString    ( retval, loginSqlServerv2k5.decodePassword() );
			appendString    ( retval, '\'' );
			appendComma     ( retval );
			appendString    ( retval, '\'' );
			appendString    ( retval, loginSqlServerv2k5.getDefaultDatabase().getName());
			appendString    ( retval, '\'' );
			
			if (loginSqlServerv2k5.getLanguage() != null)
			{
				appendComma     ( retval );
				appendString    ( retval, '\'' );
				appendString    ( retval, loginSqlServerv2k5.getLanguage() );
				appendString    ( retval, '\'' );
			}
			
			appendNewLine   ( retval, bFormat, 0);
	
			appendStringWithSpace ( retval, "GO" );
			appendNewLine   ( retval, bFormat, 0);
        }
        else
        {
        	// Without a default database no statement is produced; instead a SQL comment line
        	// naming the login, formatted through storageDesign, marks it in the script.
        	appendNewLine( retval, bFormat, 0);
        	appendStringWithSpace ( retval, "-- Invalid login (without specified DB)" );        	
        	appendStringWithSpace( retval, storageDesign.getFormatedName(loginSqlServerv2k5.getName()) );
            appendNewLine( retval, bFormat, 0);
        }

	}
	
    
    /**
     * Issues one sp_grantdbaccess per name in the login's user set, in Vector order, passing the
     * login name and the user name. For a name that has no user in the design, only the USE block
     * is skipped; the grant is still written.
     */
    private void appendGrantUsersDBAccess (StringBuffer retval, LoginSqlServerv2k5 loginSqlServerv2k5, boolean bFormat)
	{
		StorageDesignSqlServerv2k5 warehouseDesign = (StorageDesignSqlServerv2k5)loginSqlServerv2k5.getStorageDesign();
		UserSetSqlServerv2k5 userSet ;
        userSet = (UserSetSqlServerv2k5)warehouseDesign.getUserSet();
		    	
    	Vector uSet = loginSqlServerv2k5.getUserSet();
	   	Iterator it = uSet.iterator();
	   	
	   	while(it.hasNext())
	   	{
	   		String userName = (String) it.next();
       		UserSqlServerv2k5 obj = (UserSqlServerv2k5)userSet.getByName(userName);
	   		
	   		// Switch to the user's database before granting access to it
	        if ( obj != null && obj.getDatabase() != null && !obj.getDatabase().isNullInstance())
	        {
	        	appendNewLine( retval, bFormat, 0);
	        	
				appendStringWithSpace( retval, "USE" );
				appendStringWithSpace( retval, obj.getDatabase().getName() );
				appendNewLine   ( retval, bFormat, 0);
		
				appendStringWithSpace ( retval, "GO" );
				appendNewLine   ( retval, bFormat, 0);
        	}
			// From here on the code runs for every name, whether or not the USE block above was
			// written.
			appendNewLine( retval, bFormat, 0);
	
			appendStringWithSpace( retval, "EXEC" );
			appendStringWithSpace( retval, "sp_grantdbaccess" );
			
			appendString    ( retval, '\'' );
			appendString    ( retval, loginSqlServerv2k5.getName() );
			appendString    ( retval, '\'' );
			appendComma     ( retval );
			appendString    ( retval, '\'' );
			appendString    ( retval, userName );
			appendString    ( retval, '\'' );
			appendNewLine   ( retval, bFormat, 0);
	
			appendStringWithSpace ( retval, "GO" );
			appendNewLine   ( retval, bFormat, 0);
	   	}	   	
	}
    
    
    /**
     * Writes nothing when getSystemPrivileges() is the empty string. Otherwise it writes an
     * optional USE of the user's database, then GRANT with the privileges on one line, TO and the
     * user on the next line, and GO.
     */
    private void appendPrivileges (StringBuffer retval, UserSqlServerv2k5 userSqlServerv2k5, boolean bFormat)
    {
	    if (!"".equalsIgnoreCase(userSqlServerv2k5.getSystemPrivileges()))
	    {
        	appendNewLine( retval, bFormat, 0);

        	if (userSqlServerv2k5.getDatabase() != null && userSqlServerv2k5.getDatabase().isNullInstance() == false)
            {                    
        		appendStringWithSpace( retval, "USE" );
                appendStringWithSpace( retval, userSqlServerv2k5.getDatabase() );
                appendNewLine   ( retval, bFormat, 0);

                appendString    ( retval, "GO" );
		        appendNewLine   ( retval, bFormat, 0);
            }
            

	        appendStringWithSpace ( retval, "GRANT" );
			// If the privilege set contains "ALL", only ALL is granted, and the list from
			// getSystemPrivileges() is not written.
			if (userSqlServerv2k5.getPrivilegesSet().contains("ALL"))
			{
	    		appendString(retval, "ALL");
			}
			else
			{
	            appendString(retval, userSqlServerv2k5.getSystemPrivileges());
			}
            appendNewLine(retval, bFormat, 1);
                            
            appendStringWithSpace(retval, "TO");
            appendString ( retval, userSqlServerv2k5 );
            appendNewLine( retval, bFormat, 0);
    
            appendString(retval, "GO");
            appendNewLine( retval, bFormat, 0);
	    }
    }
	
	
	
	/**
	 *	Accepts logins marked for generation
	 */
	@Override
	public boolean canHandle(Object oObjectIN)
	{
		// Also requires getBeforeDefaults() to be true; the instanceof test is evaluated first, so
		// the casts after it cannot fail.
		return (oObjectIN instanceof LoginSqlServerv2k5) && ((LoginSqlServerv2k5)oObjectIN).getBeforeDefaults()
				&& ((LoginSqlServerv2k5)oObjectIN).isMarkedGenerate();
	}
    
}
