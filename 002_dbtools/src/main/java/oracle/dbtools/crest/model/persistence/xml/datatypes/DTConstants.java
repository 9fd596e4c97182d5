/*
 * XML attribute and element names shared by the data type readers, such as the collection type
 * reader, which implements this interface so it can use them unqualified. Interface fields are
 * implicitly public, static and final. Lookups by these names are case-sensitive, so the mixed
 * casing ("size" beside "Scale" and "Precision") must match the stored XML exactly.
 */
package oracle.dbtools.crest.model.persistence.xml.datatypes;

public interface DTConstants {
    static final String DT_LOGICAL_TYPE = "LogicalType"; //$NON-NLS-1$
    static final String DT_SIZE = "size"; //$NON-NLS-1$
    static final String DT_SCALE = "Scale"; //$NON-NLS-1$
    static final String DT_PRECISION = "Precision"; //$NON-NLS-1$
    static final String DT_FINAL = "final"; //$NON-NLS-1$
    static final String DT_INSTANTIABLE = "instantiable"; //$NON-NLS-1$
    static final String DT_REFERENCE = "reference"; //$NON-NLS-1$
    static final String DT_TYPE_ID = "typeid"; //$NON-NLS-1$
    static final String DT_METHODS = "methods"; //$NON-NLS-1$
    static final String DT_CONSTRUCTOR = "constructor"; //$NON-NLS-1$
    static final String DT_BODY = "body"; //$NON-NLS-1$
    static final String DT_OVERRIDED_METHOD = "overrided_method"; //$NON-NLS-1$
    static final String DT_PARAMETER = "methodparam"; //$NON-NLS-1$
    static final String DT_RETURN_VALUE = "return_value"; //$NON-NLS-1$
    static final String DT_PARENT_TYPE = "parent_type"; //$NON-NLS-1$
    static final String DT_CTYPE = "collection_type"; //$NON-NLS-1$
    static final String DT_MAX_ELEMENT = "max_element"; //$NON-NLS-1$
    static final String DT_MANDATORY = "mandatory"; //$NON-NLS-1$
    static final String DT_PREDEFINED = "predefined"; //$NON-NLS-1$
}
