/*
 * Holds the design's users and creates new ones through the base set's element factory, with
 * "User" as the default name prefix. It also maps schema objects to users by identity.
 * UserOracle.setSchemaObject calls clearSchemaObjectForOthers so that only the newly assigned user
 * keeps a given schema object, and getUserBySchemaObject finds that user.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * User set
 */
public abstract class UserSetOracle extends StorageObjectSet implements StorageObjectSetOracle {
    
    /**
     * Empty typed array shared by all instances and returned as the set's prototype array.
     */
    private static final Object[] PROTO_ARRAY = new UserOracle[0];

    //-------------------------------------------------------------------------
    /**
     * Creates and returns User.
     * @return User
     */
    public UserOracle createUser() {
        // A null name is passed on to createElement.
        return createUser(null);
    }

    //-------------------------------------------------------------------------
    /**
     * Creates and returns User.
     * @param name User name
     * @return User
     */
    public UserOracle createUser(String name) {
        return (UserOracle) createElement(name);
    }

    //-------------------------------------------------------------------------
    /**
     * @see StorageObjectSet#getDefaultNamePrefix()
     */
    public String getDefaultNamePrefix() {
        return "User";
    }

    //-------------------------------------------------------------------------
    /**
     * @see StorageObjectSet#getProtoTypeArray()
     */
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
    
    //-------------------------------------------------------------------------
    /**
     * @return this icon presentation
     */
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon( "USER_FOLDER_ICON", 16 );
    }
    
    /**
     * Clears the schema object on every other user that holds the same object by identity. This
     * inner setSchemaObject(null) call does not recurse, because the null check in
     * UserOracle.setSchemaObject stops it.
     */
    public void clearSchemaObjectForOthers( SchemaObject so, UserOracle except ) {
        for (Iterator it = iterator(); it.hasNext();) {
            UserOracle user = (UserOracle)it.next();
            SchemaObject tso = user.getSchemaObject();
            if( tso != null && so == tso && user != except ) {
                user.setSchemaObject( null );
            }
        }        
    }
    
    /**
     * Returns the first user holding this exact schema object, or null for a null argument or no
     * match.
     */
    public UserOracle getUserBySchemaObject( SchemaObject so ) {
        if( so != null ) {
            for (Iterator it = iterator(); it.hasNext();) {
                UserOracle user = (UserOracle)it.next();
                   if( so == user.getSchemaObject() ) {
                       return user;
                }
            }
        }
        return null;
    }    
}
