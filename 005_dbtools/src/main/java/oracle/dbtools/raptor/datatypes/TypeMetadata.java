package oracle.dbtools.raptor.datatypes;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The metadata which defines a data type: an immutable set of {@link Attribute} values.
 * Instances are obtained from {@link DataTypeFactory}.
 */
public final class TypeMetadata
{
    /**
     * The attributes a type definition may carry, named as in the dictionary views where they come from.
     */
    public enum Attribute {
        /** The data type string, e.g. VARCHAR2, NUMBER(10,2), DEC. */
        DATA_TYPE,
        /** The type the data type is derived from, e.g. DECIMAL for DEC. */
        BASE_TYPE,
        /** The data type whose implementation is used, e.g. PL/SQL CURSOR_FOR for REF CURSOR. */
        IMPL_DATA_TYPE,
        /** The {@code DataType} class implementing the type. */
        IMPL_CLASS,
        /** The SQL type code ({@code java.sql.Types} or the driver's type code). */
        TYPE_CODE,
        TYPE_OWNER,
        TYPE_NAME,
        TYPE_SUBNAME,
        DATA_LENGTH,
        DATA_PRECISION,
        DATA_SCALE,
        DATA_RADIX,
        CHAR_LENGTH,
        /** B (byte) or C (char) length semantics. */
        CHAR_USED,
        /** The metadata of the attributes or elements, a {@code List<NamedValue<TypeMetadata>>}. */
        TYPE_COMPONENTS,
    }

    /**
     * This is an unmodifiable copy with no null values. The values themselves are the objects
     * given, such as a TYPE_COMPONENTS list.
     */
    private final Map<Attribute, Object> attributes;

    /**
     * Package-private, so code outside this package obtains metadata through DataTypeFactory.
     */
    TypeMetadata(Map<Attribute, Object> attributes) {
        EnumMap<Attribute, Object> copy = new EnumMap<Attribute, Object>(Attribute.class);

        for (Map.Entry<Attribute, Object> entry : attributes.entrySet()) {
            // null values are not kept, so an attribute is either set or absent
            if (entry.getValue() != null) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }

        this.attributes = Collections.unmodifiableMap(copy);
    }

    /**
     * Copies all attributes of this metadata into the given map.
     */
    public void export(Map<Attribute, Object> attributeMap) {
        attributeMap.putAll(attributes);
    }

    /**
     * The getters below cast the result. A value of another class stored under the attribute
     * throws ClassCastException there.
     */
    private Object get(Attribute attribute) {
        return attributes.get(attribute);
    }

    public String get_data_type() {
        return (String)get(Attribute.DATA_TYPE);
    }

    public String get_base_type() {
        return (String)get(Attribute.BASE_TYPE);
    }

    public String get_impl_data_type() {
        return (String)get(Attribute.IMPL_DATA_TYPE);
    }

    /**
     * The generic part of the cast is not checked at run time. Only the cast to Class is checked
     * here.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends DataType> get_impl_class() {
        return (Class<? extends DataType>)get(Attribute.IMPL_CLASS);
    }

    public Integer get_type_code() {
        return (Integer)get(Attribute.TYPE_CODE);
    }

    public String get_type_owner() {
        return (String)get(Attribute.TYPE_OWNER);
    }

    public String get_type_name() {
        return (String)get(Attribute.TYPE_NAME);
    }

    public String get_type_subname() {
        return (String)get(Attribute.TYPE_SUBNAME);
    }

    public Integer get_data_precision() {
        return (Integer)get(Attribute.DATA_PRECISION);
    }

    public Integer get_data_scale() {
        return (Integer)get(Attribute.DATA_SCALE);
    }

    public Integer get_char_length() {
        return (Integer)get(Attribute.CHAR_LENGTH);
    }

    public String get_char_used() {
        return (String)get(Attribute.CHAR_USED);
    }

    @SuppressWarnings("unchecked")
    public List<NamedValue<TypeMetadata>> get_type_components() {
        return (List<NamedValue<TypeMetadata>>)get(Attribute.TYPE_COMPONENTS);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the attribute maps are compared. Because nulls are dropped, an attribute set to
        // null and an absent one compare equal.
        return this == obj || (obj instanceof TypeMetadata && attributes.equals(((TypeMetadata)obj).attributes));
    }

    @Override
    public int hashCode() {
        return attributes.hashCode();
    }

    @Override
    public String toString() {
        // Lists the attributes in Attribute declaration order, because the map copy is an EnumMap.
        return attributes.toString();
    }
}
