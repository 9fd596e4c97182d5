/*
 * A column proxy for v2k5 storage. It adds a persisted flag, an optional XML schema collection
 * with a CONTENT or DOCUMENT collection type, and its own property dialog. getDatatypeString
 * appends the collection type and schema collection to the base type when a schema collection is
 * set. copy writes this proxy's settings onto the matching proxy in another storage design. The
 * match is found through the target's column of the same name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.ColumnProxyPropertyDialogSqlServerv2k5;

/**
 * Description: Object proxy class
 */
public class ColumnProxySqlServerv2k5 extends ColumnProxySqlServer {
    /**
     * Held as the text "NO" rather than as a boolean, and changed only through setPersistedProp.
     */
    private String persistedProp = "NO";
    /**
     * Null means no schema collection is bound, and getDatatypeString then returns the base type
     * alone.
     */
    private XMLSchemaCollectionSqlServerv2k5 xmlSchemaCollection;
    public static final String CONTENT = "CONTENT";
    public static final String DOCUMENT = "DOCUMENT";
    /**
     * Starts as CONTENT. The setter stores any string it is given.
     */
    private String collectionType   = CONTENT;
    /**
     * The options that getCollectionTypeChoices returns, in this order.
     */
    private static final String [] collectionTypeChoices = { CONTENT, DOCUMENT};


    public ColumnProxySqlServerv2k5(Design design, String parentID, String externalID, 
                              StorageDesign storageDesign) {
        super(design, parentID, externalID, storageDesign);
    }    
    
    public ColumnProxySqlServerv2k5(Column column, StorageDesign storageDesign) {
        super(column, storageDesign);
    }
    
    public void showPropertyDialog() {
        // A new dialog opens only when none is already visible for this proxy.
        if (!isDialogVisible()) {
            ColumnProxyPropertyDialogSqlServerv2k5 dlg = new ColumnProxyPropertyDialogSqlServerv2k5(getDesign().getAppView(), this.getStorageDesign(), 
            this);
            dlg.show();
        }
    }
    
    
    public String getPersistedProp() {
        return persistedProp;
    }
    
    public void setPersistedProp(String prop) {
        this.persistedProp = prop;
    }
    
    public String getCollectionType() {
        return collectionType;
    }
    
    public void setCollectionType(String type) {
        this.collectionType = type;
    }
    
    public XMLSchemaCollectionSqlServerv2k5 getXmlSchemaCollection() {
        return xmlSchemaCollection;
    }
    
    public void setXmlSchemaCollection(XMLSchemaCollectionSqlServerv2k5 xmlSchemaCollection) {
        this.xmlSchemaCollection = xmlSchemaCollection;
    }
    
    public static String[] getCollectionTypeChoices() {
        return collectionTypeChoices;
    }
    
    /**
     * For example, base type xml, collection type DOCUMENT and a schema collection whose toString
     * is S give "xml DOCUMENT S".
     */
    public String getDatatypeString() {
        if (getXmlSchemaCollection() != null)
            return (super.getDatatypeString() + " " + getCollectionType() + " " + getXmlSchemaCollection().toString()); 
        else
            return super.getDatatypeString();
    } 
    
    public void copy(StorageDesign storageDesign) {
        // The target column is found by this proxy's column name. Its proxy is then looked up by
        // the column's object ID.
        Column existingColumn = (Column)((StorageDesignSqlServerv2k5) storageDesign).getPhysicalDesign().getColumnSet().
                                                                getByName(this.getObject().getName());
        ColumnProxySqlServerv2k5 newColumn = null;
        RelationalObjectProxy existingProxy = existingColumn == null ? null : ((ColumnProxySetSqlServerv2k5)((StorageDesignSqlServerv2k5) storageDesign).getColumnProxySet()).getProxy(existingColumn.getObjectID());
        // Only an existing proxy is updated, and only when this proxy is not raw. No new column
        // proxy is created, so if there is no match nothing is copied.
        if (existingProxy != null && !this.isRawObject()) 
                newColumn = (ColumnProxySqlServerv2k5)existingProxy;
        if (newColumn != null) {
            newColumn.setName(getName());
            newColumn.setDefineDefault(this.getDefineDefault());
            newColumn.setDefaultValue(this.getDefaultValue());
            if (this.getDefaultObject() != null) {
                // A bound default is resolved by name in the target. When it is absent, a raw
                // placeholder with that name is created and bound.
                DefaultSqlServerv2k5 newDefault = (DefaultSqlServerv2k5)((StorageDesignSqlServerv2k5) storageDesign).getDefaultSet().getByName(this.getDefaultObject().getName());
                if (newDefault == null) {
                   newDefault = (DefaultSqlServerv2k5)((StorageDesignSqlServerv2k5) storageDesign).getDefaultSet().createDefault();
                   newDefault.setName(this.getDefaultObject().getName());
                   newDefault.setRawObject(true);
                   newColumn.setDefaultObject(newDefault);
                } else
                    newColumn.setDefaultObject(newDefault);
            }
            // Identity settings, and the computed and formula fields with their changed flags, are
            // copied as they are.
            newColumn.setAsIdentity(this.getAsIdentity());
            newColumn.setIdentitySeed(this.getIdentitySeed());
            newColumn.setIdentityIncrement(this.getIdentityIncrement());
            newColumn.setIdentityForReplication(this.getIdentityForReplication());
            newColumn.setComputed(this.getComputed());
            newColumn.setComputedChanged(this.isComputedChanged());
            newColumn.setFormula(this.getFormula());
            newColumn.setFormulaChanged(this.isFormulaChanged());
            newColumn.setCollation(this.getCollation());
            newColumn.setPersisted(this.getPersisted());
            // Extended properties move through their string form and are rebuilt on the target.
            newColumn.recreateExtPropertiesSet(this.getExtPropsSet().toString());
            newColumn.setComment(this.getComment());
            newColumn.setCommentInRDBMS(this.getCommentInRDBMS());
            // The raw flag is cleared last so the target counts as a full object.
            newColumn.setRawObject(false);
        }    
    }    
}
