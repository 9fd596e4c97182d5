package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Abstract DDL/Object Handler.
 * Declares the objects and the method that are common for all handlers
 */
public abstract class MOHandlerSqlServer extends AbstractMOHandler {
    
    /**
     * Constructor.
     * @param theMetadataExctractionHandler
     * @param theAppView the application view
     */
	public MOHandlerSqlServer(AbstractDBMExtractionHandler theMetadataExctractionHandler, 
                   ApplicationView theAppView){
		super(theMetadataExctractionHandler, theAppView);
	}

    /**
     * Verifies if a selected user with the same name and database occurs
     * before the last occurrence of the specified user in the list.
     * @param theList the input list
     * @param theUser the user
     * @return <code>true</code> if such an entry exists; otherwise it returns <code>false</code>
     */
    protected boolean containsDboForDb(List theList, DBUserSqlServer theUser) {
        // lastIndexOf relies on the list's equality check; when the user is absent it returns -1
        // and the loop does not run, giving false.
        int theIndex = theList.lastIndexOf(theUser);
        for(int i = 0; i < theIndex; i++) {
            DBObject aDBObject = (DBObject) theList.get(i);
            if(aDBObject instanceof DBUserSqlServer) {
                if(aDBObject.isSelected()) {
                    // Database and name are compared ignoring case, so "Sales"/"DBO" matches
                    // "sales"/"dbo"; unselected users and other object types are never counted.
                    if(((DBUserSqlServer)aDBObject).getDb().equalsIgnoreCase(theUser.getDb()) &&
                       ((DBUserSqlServer)aDBObject).getName().equalsIgnoreCase(theUser.getName())) {
                        return true;
                    }
                }                
            }
        }
        return false;
    }
}
