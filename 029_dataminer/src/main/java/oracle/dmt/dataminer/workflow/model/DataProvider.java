/*
 * Lets a node feed data to child nodes; DataProfileNode accepts only DataProvider parents and
 * copies their attributes as its inputs.
 */
package oracle.dmt.dataminer.workflow.model;

import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.CacheSettings;

public interface DataProvider {
    
    /**
     * Children match their input attributes to this list by name and data type.
     */
    public Attributes getAttributes();
    
    public String getInputSQL();
    
    public String getCacheTableName();
    
    public CacheSettings getCacheSettings();
}
