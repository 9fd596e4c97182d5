/*
 * Attribute and element names shared by the XML metadata writer; ClassToXML implements this
 * interface so it can use them unqualified on the root and each property element it emits.
 */
package oracle.dbtools.crest.util.xmlmeta;

public interface XMConstants {
    public static final String PROPERTY = "property";
    public static final String RO_PROPERTY = "roproperty";
    public static final String NAME = "name";
    public static final String DATA_TYPE = "dataType";
    public static final String DEFAULT_VALUE = "defaultValue";
    public static final String XML_NAME = "xmlName";
    public static final String XML_TYPE = "xmlType";
    public static final String GETTER = "getter";
    public static final String SETTER = "setter";
    public static final String REFFERED = "reffered";
    public static final String PARENT_CLASS_NAME = "parentClass";
}
