/*
 * Abstract set of UDB database objects: it creates DataBaseUDB elements through the inherited
 * createElement, uses the prefix DB for default names, returns an empty DataBaseUDB array as its
 * prototype array and shows the database icon at 16 pixels.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class DataBaseSetUDB extends StorageObjectSet
                                     implements StorageObjectSetUDB {
    //-------------------------------------------------------------------------
    private static final Object[] PROTO_ARRAY = new DataBaseUDB[0];

    //-------------------------------------------------------------------------
    public DataBaseUDB createDataBase() {
        return createDataBase(null);
    }
    public DataBaseUDB createDataBase(String id) {
        return (DataBaseUDB)createElement(id);
    }
    public String getDefaultNamePrefix() {
        return "DB";
    }
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
    //-------------------------------------------------------------------------

   public Icon getIcon() {
       // Uses the same DATABASE_ICON key at the same size as DataBaseUDB itself.
       return GUIConfiguration.getInstance().getIcon("DATABASE_ICON", 16) ;
   }
}
