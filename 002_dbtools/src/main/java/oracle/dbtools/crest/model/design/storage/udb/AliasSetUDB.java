package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class AliasSetUDB extends StorageObjectSet implements StorageObjectSetUDB
{
    /**
     * The typed empty array is only a prototype, so the base set can build arrays of AliasUDB;
     * sharing one instance is harmless because it has no elements.
     */
    private final static Object[] PROTO_ARRAY = new AliasUDB[0];

    /**
     * Creates and adds a new anonymous alias to this alias collection.
     */
    public AliasUDB createAlias()
    {
        // A null name leaves naming to createElement, which can fall back to the "ALS" prefix.
        return createAlias(null);
    }

    /**
     * Creates and adds a new named alias to this alias collection.
     */
    public AliasUDB createAlias(String name) 
    {
        // The cast holds only while createElement builds AliasUDB instances.
        return (AliasUDB)createElement(name);
    }



    @Override
    public String getDefaultNamePrefix()
    {
        return "ALS";
    }

    @Override
    public Object[] getProtoTypeArray()
    {
        return PROTO_ARRAY;
    }

    @Override
    public Icon getIcon()
    {
        return GUIConfiguration.getInstance().getIcon("ALIAS_ICON",16);
    }

}
