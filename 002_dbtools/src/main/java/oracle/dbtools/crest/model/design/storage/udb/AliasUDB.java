package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.AliasPropertyDialogUDB;

public class AliasUDB extends AbstractStorageObjectDB2
{
    private StorageObject referencedObject; 
    private SchemaUDB   schema = null;
    
    public AliasUDB() {}
    
    @Override
    public String getIDPrefix()
    {
        return "AL";
    }
    
    @Override
    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }
    
    /**
     * Sets the schema of this alias.
     * 
     * @param schema
     */
    public void setSchema(SchemaUDB schema)
    {
        this.schema = schema;
        fireDataFieldChange();
    }
    
    /**
     * Returns the schema of this alias.
     * 
     * @return
     */
    public SchemaUDB getSchema()
    {
        return this.schema;
    }
    
    /**
     * Checks whether the object may be referenced by the alias. 
     * Aliases must not reference themselves.
     * 
     * @param object
     */
    protected boolean checkReferencedObject(StorageObject object)
    {
        // Only table proxies, view proxies and other aliases are accepted; anything else, null
        // included, is rejected.
        if (object instanceof TableProxyUDB) return true;
        if (object instanceof TableViewProxyUDB) return true;
        // Reference identity is used, so a different alias object is accepted even if it is equal
        // by name.
        if ((object instanceof AliasUDB) && ((AliasUDB)object) != this) return true;
        return false;
    }
    
    /**
     * Returns true if the current reference is an alias reference
     * @return
     */
    public boolean isAliasReference()
    {
        // Uses the getter, unlike the two checks below, so an override of getReferencedObject
        // changes this result.
        return getReferencedObject() instanceof AliasUDB;
    }
    
    /**
     * Returns true if the current reference is a table proxy reference
     * @return
     */
    public boolean isTableProxyReference()
    {
        return referencedObject instanceof TableProxyUDB;
    }
    
    /**
     * Returns true if the current reference is a view proxy reference
     * @return
     */
    public boolean isTableViewProxyReference()
    {
        return referencedObject instanceof TableViewProxyUDB;
    }
    
    /**
     * Sets the current reference to this object
     * @param referencedObject
     */
    public void setReferencedObject(StorageObject referencedObject)
    {
        // A rejected object is ignored silently: the old reference stays and no change event
        // fires.
        if (checkReferencedObject(referencedObject)) 
        {
            this.referencedObject = referencedObject;
            fireDataFieldChange();
        }
    }
    
    /**
     * Returns the currently referenced object
     * @return
     */
    public StorageObject getReferencedObject()
    {
        return referencedObject; 
    }

    @Override
    public String getLongName()
    {
        if (getSchema() != null)
        {
            // Qualifies the name with the schema, e.g. schema S1 and alias A gives "S1.A", which
            // is the form allowName compares against.
            return new StringBuffer(getSchema().getName()).append('.').append(getName()).toString();
        }
        
        return super.getLongName();
    }

    
    @Override
    public boolean allowName(String name, boolean localRestriction)
    {
        StorageDesign storageDesign = getStorageDesign();
        // While a design is loading, names are accepted without checking for duplicates.
        if (storageDesign != null && storageDesign.isLoading()) 
        {
            return true;
        }
        
        ModelObjectSet oset = getObjectSet();
        if (oset == null)
        {
            return true;
        }
        else
        {
            // Without a local restriction, the name is qualified the same way getLongName builds
            // it, so only aliases in the same schema clash.
            if ((!localRestriction) && (getSchema() != null))
            {
                name = getSchema().getName()+'.'+name;
            }
            
            // Passes this alias so that its own current name is not counted as a duplicate.
            return !oset.containsLongName(this,name);
        }        
    }

    @Override
    public void showPropertyDialog()
    {
        // Opens at most one property dialog at a time for this object.
        if (!isDialogVisible()) 
        {
            new AliasPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    @Override
    public Icon getIcon()
    {
        return GUIConfiguration.getInstance().getIcon("ALIAS_ICON",16);
    }

    public static final String TYPE_NAME = "Alias";

}
