package oracle.dbtools.raptor.datatypes;

import java.util.EnumMap;
import java.util.Map;

import oracle.dbtools.raptor.datatypes.TypeMetadata.Attribute;

/**
 * Builds {@link DataType} instances through a chain of {@link DataTypeProvider}s, and builds and
 * combines {@link TypeMetadata}.
 */
public class DataTypeFactory
{
    private final DataTypeProvider provider;

    public DataTypeFactory(DataTypeProvider provider) {
        this.provider = provider;
    }

    /**
     * @return the data type for the given metadata; an unsupported data type when no provider knows it.
     */
    public DataType getDataType(DataTypeContext context, TypeMetadata typeMetadata) {
        return provider.getDataType(context, typeMetadata);
    }

    /**
     * @return the metadata defined by the given attributes.
     */
    public TypeMetadata getTypeMetadata(Map<Attribute, Object> attributes) {
        // a request names no implementation, so any implementation of the type may be chosen
        return new TypeMetadata(attributes);
    }

    /**
     * @return the metadata the providers define for the given SQL type code, or {@code null}.
     */
    public TypeMetadata getTypeMetadata(DataTypeConnectionProvider connectionProvider, int typeCode) {
        return provider.getTypeMetadata(typeCode);
    }

    /**
     * Builds metadata from a complete attribute map.
     *
     * @param attributes the attributes.
     * @param alias {@code true} when the type only renames its base type; its implementation is then the
     *              base type's, otherwise its own.
     * @return the metadata.
     */
    public static TypeMetadata getTypeMetadata(Map<Attribute, Object> attributes, boolean alias) {
        // EnumMap keeps the attributes in Attribute declaration order and rejects a null key.
        Map<Attribute, Object> map = new EnumMap<Attribute, Object>(Attribute.class);

        map.putAll(attributes);

        // An explicit IMPL_DATA_TYPE wins. Otherwise an alias takes its BASE_TYPE and any other
        // type takes its own DATA_TYPE: DEC with base DECIMAL becomes DECIMAL when alias is true
        // and DEC when false. A null default is dropped by TypeMetadata, so the attribute then
        // stays absent.
        if (!map.containsKey(Attribute.IMPL_DATA_TYPE)) {
            map.put(Attribute.IMPL_DATA_TYPE, alias ? map.get(Attribute.BASE_TYPE) : map.get(Attribute.DATA_TYPE));
        }

        return new TypeMetadata(map);
    }

    /**
     * @return a copy of the given metadata with the given attributes replaced.
     */
    public static TypeMetadata getTypeMetadata(TypeMetadata typeMetadata, Map<Attribute, Object> align) {
        Map<Attribute, Object> map = new EnumMap<Attribute, Object>(Attribute.class);

        typeMetadata.export(map);
        // Entries of align replace the exported ones. A null value in align removes that
        // attribute, since TypeMetadata drops nulls.
        map.putAll(align);

        return new TypeMetadata(map);
    }

    /**
     * @return the base metadata with every attribute set in the requested metadata put on top.
     */
    public static TypeMetadata getTypeMetadata(TypeMetadata baseTypeMetadata, TypeMetadata requestedTypeMetadata) {
        Map<Attribute, Object> align = new EnumMap<Attribute, Object>(Attribute.class);

        // The export holds only attributes set in the requested metadata, so this adds or replaces
        // attributes but never clears one.
        requestedTypeMetadata.export(align);

        return getTypeMetadata(baseTypeMetadata, align);
    }
}
