/*
 * Shared string constants naming attribute and model-detail fields. MODEL_NAME alone is wrapped in
 * angle brackets, unlike the plain lowercase keys.
 */
package oracle.dmt.dataminer.server.model;

public interface ModelDetails {
    
    
    static final public String ATTRIBUTE_NAME = "attribute_name";
    static final public String ATTRIBUTE_SUBNAME = "attribute_subname";
    static final public String ATTRIBUTE_NAME_SUBNAME = "attribute_name_subname";
    static final public String ATTRIBUTE_VALUE = "attribute_value";

    // details
    static final public String MODEL_NAME = "<model_name>";
    static final public String COEFFICIENT = "coefficient";
    static final public String ATTRIBUTE_CONFIDENCE = "attribute_confidence";
    static final public String ATTRIBUTE_SUPPPORT = "attribute_support";
    
}
