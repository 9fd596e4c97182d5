/*
 * Copies a v81 schema into another storage design by name, creating it there if absent. Its owner
 * is carried over by name, creating a raw owner when needed. The source schema's system privileges
 * are merged into the target's privileges entry. getPrivileges finds, or creates, the privileges
 * entry bound to a schema.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;

public class SchemaUDBv81 extends SchemaUDB
{
    
    /** Create an Schema.
     */
    public SchemaUDBv81()
    {
        super();
    }
    

    /**
     * Scans the privileges set of this object's storage design and returns the first entry bound
     * to schemaProxy. If none exists, it creates one and binds it, so each call yields an entry
     * and may add one.
     */
    private PrivilegesUDB getPrivileges(SchemaUDBv81 schemaProxy)
    {
        Iterator iterator = ((StorageDesignUDBv81)getStorageDesign()).getPrivilegesSet().iterator();
        while (iterator.hasNext())
        {
            PrivilegesUDB privileges = (PrivilegesUDB)iterator.next();
            // Compares by identity, not by equals, so only the same schema object matches.
            if (privileges.getSchema() == schemaProxy)
            {
                return privileges;
            }
        }
        PrivilegesUDB priv = ((StorageDesignUDBv81)getStorageDesign()).getPrivilegesSet().createPriv();
        priv.setSchema(schemaProxy);
        return priv;
    }
    /**
     * Copies this Schema into provided local storage
     * @param design
     */
    public void copy(StorageDesign design) {
        SchemaUDBv81 schemaProxy = null;
        StorageObject stor = (StorageObject)(((StorageDesignUDBv81) design).getSchemaSet().getByName(getName()));
        // An existing target is reused only when this schema is not raw. A missing one is created
        // even for a raw source.
        if (stor != null) {
            if (isRawObject() == false) {
                schemaProxy =   (SchemaUDBv81)stor;
            }
        } else {
            // not exists yet, create it.
            schemaProxy = (SchemaUDBv81)(((StorageDesignUDBv81) design).getSchemaSet().createSchema());
        }
        
        
        if (schemaProxy != null) {
            schemaProxy.setName(getName());
            if (getOwner() != null) {
                // Owners are matched by name; a missing one is created in the target and flagged
                // raw as a placeholder.
                OwnerUDB owner = (OwnerUDB)(((StorageDesignUDBv81) design).getOwnerSet()).getByName(getOwner().getName());
                if (owner  == null) {
                    owner = (OwnerUDB)((StorageDesignUDBv81) design).getOwnerSet().createElement(null);
                    owner.setName(getOwner().getName());
                    owner.setRawObject(true); //raw
                    schemaProxy.setOwner(owner);
                } else {
                    schemaProxy.setOwner(owner);
                }
            }
            // The source entry is looked up for this schema in this schema's own storage design;
            // the target entry is looked up for schemaProxy in its storage design.
            PrivilegesUDB priv = getPrivileges(this);// creates if not exists.
            PrivilegesUDB targetPriv = schemaProxy.getPrivileges(schemaProxy);// creates if not exists.
            // Each known privilege name is tested against the source entry.
            String [] t = (String[])PrivilegesUDB.getPrivilegesValues().toArray(new String[0]);
            for (int i = 0; i < t.length; i++)
            {
                // Only privileges present in the source are set on the target. Privileges the
                // target already holds are never removed, so repeated copies only add.
                if (priv.getSystemPrivilegesSet().contains(t[i]))
                    targetPriv.setSystemPrivileges(t[i]);
            }
            schemaProxy.setComment(getComment());
            schemaProxy.setCommentInRDBMS(getCommentInRDBMS());
            // Cleared last, once name, owner, privileges and comments are all copied.
            schemaProxy.setRawObject(false);
        }
    }
    
}
