package oracle.dbtools.raptor.datatypes.impl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeFactory;
import oracle.dbtools.raptor.datatypes.DataTypeProvider;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.TypeMetadata.Attribute;

/**
 * Data type provider built from a static type map, chained to a next provider.
 */
public abstract class AbstractDataTypeFactoryImpl implements DataTypeProvider
{
    private final Map<Integer,TypeMetadata> typeCodeMetadataMap;
    private final Map<String, TypeMetadata> typeNameMetadataMap;

    private DataTypeProvider next;
    
    /**
     * The protected constructor for concrete implementations.
     * 
     * @param next The next data type provider in the chain.
     * @param typeNameMap The static type map which enhances the next data type provider.
     */
    protected AbstractDataTypeFactoryImpl(DataTypeProvider next , Map<String,NamedValue<Map<TypeMetadata.Attribute, Object>>> typeNameMap)
    {
        super();
        this.next = next;

        // create new maps
        typeCodeMetadataMap = new HashMap<Integer, TypeMetadata>();
        typeNameMetadataMap = new HashMap<String, TypeMetadata>();

            // Calculate a complete map of TypeName -> TypeMetadata
        for (Entry<String, NamedValue<Map<Attribute, Object>>> typeData : typeNameMap.entrySet())
        {
            // Step 1 - populate a complete default property map - using base hierarchy from next && static configuration
            final String typeName = typeData.getKey();
            final NamedValue<Map<Attribute, Object>> typeProperties = typeData.getValue();
            final Map<Attribute, Object> typePropertyMap = new HashMap<Attribute, Object>();
            getTypePropertyMap(next, typePropertyMap, typeNameMap, typeName, typeProperties);
            // The flag is true only for pure aliases: a base name with no properties and no
            // parenthesis in it.
            final TypeMetadata typeMetadata = DataTypeFactory.getTypeMetadata(typePropertyMap, typeProperties != null && typeProperties.getValue()==null && typeProperties.getName()!=null && !typeProperties.getName().contains("("));
            if (typeMetadata!=null) {
                // Step 2 - store implied metadata in a map
                typeNameMetadataMap.put(typeName,typeMetadata);
            }

        }

        // Calculate typeCode -> TypeMetadata for all defined types 
        for (Entry<String, NamedValue<Map<Attribute, Object>>> typeData : typeNameMap.entrySet())
        {
            final String typeName = typeData.getKey();
            final Map<Attribute, Object> typeProperties = typeData.getValue().getValue();
            if (typeProperties != null)
            {		
                final Integer typeCode = (Integer) typeProperties.get(TypeMetadata.Attribute.TYPE_CODE);
                if (typeCode != null)
                {
                    final TypeMetadata metadata = typeNameMetadataMap.get(typeName);
                    if (metadata != null)
                    {
                        // Populate the SQL Type -> DataType metadata map
                        typeCodeMetadataMap.put(typeCode, metadata);
                    }		
                }
            }	
        }
    }

    /**
     * Base types are resolved first and the derived properties put on top, so the most derived
     * value wins. A name absent from the static map falls back to the next provider's metadata. A
     * cycle of base names recurses without end.
     */
    private static final void getTypePropertyMap(DataTypeProvider baseProvider,Map<Attribute, Object> typePropertyMap, Map<String, NamedValue<Map<Attribute, Object>>> typeMap, String typeName, NamedValue<Map<Attribute, Object>> typePropertyNamedValue)
    {
        if (typePropertyNamedValue != null)
        {
            final String baseTypeName = typePropertyNamedValue.getName();
            final Map<Attribute, Object> typeProperties = typePropertyNamedValue.getValue();
            if (baseTypeName != null)
            {
                final NamedValue<Map<Attribute, Object>> basePropertyNamedValue = typeMap.get(baseTypeName);
                getTypePropertyMap(baseProvider, typePropertyMap, typeMap, baseTypeName, basePropertyNamedValue);
            }
            if (typeProperties!=null) {
                typePropertyMap.putAll(typeProperties);
            }
            // BASE_TYPE is set to the top-most type that defines none, because the deepest
            // recursion adds it first.
            if (!typePropertyMap.containsKey(Attribute.BASE_TYPE)) {
                typePropertyMap.put(Attribute.BASE_TYPE, typeName);
            }
        }
        else
        {
            final TypeMetadata typeMetadata = baseProvider == null ? null : baseProvider.getTypeMetadata(typeName);
            if (typeMetadata != null)
            {
                typeMetadata.export(typePropertyMap);
            }
        }
        // Make sure to add the current DATA_TYPE to the property map.
        typePropertyMap.put(Attribute.DATA_TYPE, typeName);
    }

    /**
     * Get the actual runtime data type corresponding to the requested metadata. 
     * 
     * @param context The data type context to associate with the data type.
     * @param requestedTypeMetadata The requested metadata to get the data type for.
     * @return The data type corresponding to the given metadata - supported or not.
     * 
     * @see oracle.dbtools.raptor.datatypes.DataType
     * @see oracle.dbtools.raptor.datatypes.UnsupportedDataType
     */
    @Override
    public DataType getDataType(DataTypeContext context, TypeMetadata requestedTypeMetadata)
    {
        DataType result = null;

        final TypeMetadata expandedTypeMetadata = expandTypeMetadata(requestedTypeMetadata);

        // Types unknown to this map are handed to the next provider; with no next provider an
        // unsupported type is returned.
        if (expandedTypeMetadata == null) {
            if (next != null) {
                return next.getDataType(context, requestedTypeMetadata);
            }
            // Not a supported type - will return unsupported type which only allows base data type information.
        } else {
            final Class<? extends DataType> dataTypeClass = getDataTypeClass(expandedTypeMetadata);

            if (dataTypeClass != null)	
            {
                try
                {
                    // Construct the object type data type implementation
                    final Constructor<? extends DataType> typeImplConstructor = dataTypeClass.getDeclaredConstructor(DataTypeContext.class,TypeMetadata.class);
                    // Implementation constructors may be non-public, so access is forced before
                    // the call.
                    typeImplConstructor.setAccessible(true);
                    result = typeImplConstructor.newInstance(context, expandedTypeMetadata);
                }
                catch (Exception exception)
                {
                    // Construction failures are logged and fall back to an unsupported data type
                    // instead of being thrown.
                    Logger.getLogger(getClass().getClass().getName()).log(Level.SEVERE,exception.getStackTrace()[0].toString(), exception);
                }

            }
        }
        return result == null ? new UnsupportedDataTypeImpl(context,requestedTypeMetadata) : result;
    }

    /**
     * Filter the expanded type metadata against the requested type metadata.
     * 
     * @param expandedTypeMetadata The unfiltered expanded metadata from the type map.
     * @param requestedTypeMetadata The actual type metadata being requested.
     * @return The expanded type metadata, or null if filtered out
     */
    protected TypeMetadata filterExpandedTypeMetadata(TypeMetadata expandedTypeMetadata,TypeMetadata requestedTypeMetadata) {
        return customFilterExpandedTypeMetadata(expandedTypeMetadata,requestedTypeMetadata);
    }
    
    /**
     * Filter the expanded type metadata against the requested type metadata.
     * 
     * @param expandedTypeMetadata The unfiltered expanded metadata from the type map.
     * @param requestedTypeMetadata The actual type metadata being requested.
     * @return The expanded type metadata, or null if filtered out
     */
    protected TypeMetadata customFilterExpandedTypeMetadata(TypeMetadata expandedTypeMetadata,TypeMetadata requestedTypeMetadata) {
        // Sanity check - we are filtering...
        if  (expandedTypeMetadata!=null) {
            final String expandedImplDataType = expandedTypeMetadata.get_impl_data_type();
            if  (requestedTypeMetadata != null) {
                final String requestedImplDataType = requestedTypeMetadata.get_impl_data_type();
                // A request that names an implementation data type rejects expanded metadata with
                // a different one or none.
                if (requestedImplDataType!=null && (expandedImplDataType == null || !expandedImplDataType.equals(requestedImplDataType)) ) {
                    // We are filtering based on the impl_data_type
                    return null;
                }
            }
            // Filtered types may not be supported depending upon view and type code map...
            if (!customSupportedType(expandedTypeMetadata)) {
                return null;
            }
        }
        return expandedTypeMetadata;

    }

    /**
     * Get the data type class for the specified (expanded) type metadata
     * 
     * @param typeMetadata The expanded type metadata to get the corresponding DataType  class for
     * @return The class which implements the DataType interface which implements the associated functionality for navigating or maintaining the data type.
     * 
     */
    protected Class<? extends DataType> getDataTypeClass(TypeMetadata typeMetadata) {
        return typeMetadata.get_impl_class();
    }

    /**
     * Get the actual data type name for a given (expanded) type metadata
     * 
     * @param typeMetadata The (expanded) type metadata to get the actual implemented data type name for.
     * @return - return the logical name of the corresponding implemented data type.
     * 
     */
    protected String getDataTypeName(TypeMetadata typeMetadata) {
        return typeMetadata.get_data_type();
    }



    /**
     * Default interface for determining whether an actual data type is supported.
     * 
     * @param typeMetadata The type metadata to get the data type for.
     * @return Flag indicating whether type is actually supported (e.g. object type implemented data type + package + version is known)
     */
    protected boolean customSupportedType(TypeMetadata typeMetadata) {
        // Default - only implemented types...
        return customImplementedType(typeMetadata);
    }


    /**
     * Default interface for determining whether a custom oracle type is implemented.
     * 
     * @param typeMetadata The type metadata to get the data type for.
     * @return Flag indicating whether type is actually supported (e.g. object type implemented data type + package + version is known)
     */
    protected boolean customImplementedType(TypeMetadata typeMetadata) {
        // Default - implemented if a data type class is known
        return getDataTypeClass(typeMetadata) != null;
    }

    @Override
    public final Set<String> getSupportedTypes()
    {
        // The next provider's set is added to in place, so the set it returns receives this
        // provider's types.
        final Set< String> supportedTypes = next==null ? new TreeSet<String>():next.getSupportedTypes();
        for (Entry<String, TypeMetadata> tntypeMetadata:typeNameMetadataMap.entrySet()) {
            if (tntypeMetadata.getKey()!=null && tntypeMetadata.getValue()!=null) {
                // Filter old Global Collection, Table , etc
                if (!tntypeMetadata.getKey().contains("(") ) {
                    if (customImplementedType(tntypeMetadata.getValue())) {
                        supportedTypes.add(tntypeMetadata.getKey());
                    }
                }
            }
        }
        return supportedTypes;
    }

    @Override
    public final Set< Integer> getSupportedSQLTypes()
    {
        final Set<Integer> supportedSQLTypes = next==null?new TreeSet<Integer>():next.getSupportedSQLTypes();
        for (Entry<Integer, TypeMetadata> tnType:typeCodeMetadataMap.entrySet()) {
            if (tnType.getKey()!=null && tnType.getValue()!=null) {
                if (customImplementedType(tnType.getValue())) {
                    supportedSQLTypes.add(tnType.getKey());
                }
            }
        }
        return supportedSQLTypes;
    }

    @Override
    public final Map<String, TypeMetadata> getSupportedTypeMetadata()
    {
        final Map<String, TypeMetadata> supportedTypeMetadata = next==null?new HashMap<String, TypeMetadata>():next.getSupportedTypeMetadata();
            for (Entry<String, TypeMetadata> tnType:typeNameMetadataMap.entrySet()) {
                if (tnType.getKey()!=null && tnType.getValue()!=null) {
                    // Filter old Global Collection, Table , etc
                    if (!tnType.getKey().contains("(") ) {
                        if (customImplementedType(tnType.getValue())) {
                            supportedTypeMetadata.put(tnType.getKey(),tnType.getValue());                    
                        }
                    }
                }
            }
        return supportedTypeMetadata;
    }

    protected TypeMetadata expandTypeMetadata(
            TypeMetadata typeMetadata)
    {
        TypeMetadata typeTypeMetadata = null;
        TypeMetadata requestedTypeMetadata = null;

        // Look up by data type first, then by base type.
        if (typeMetadata.get_data_type()!=null) {
            requestedTypeMetadata = typeNameMetadataMap.get(typeMetadata.get_data_type());
        }

        if (requestedTypeMetadata == null && typeMetadata.get_base_type() != null)
        {
            requestedTypeMetadata = typeNameMetadataMap.get(typeMetadata
                    .get_base_type());
        }

        // Only expand if a matching type was found.
        if (requestedTypeMetadata!=null) {
            // The found map entry and the request are combined; the filter may then still reject
            // the result.
            typeTypeMetadata = DataTypeFactory.getTypeMetadata(
                    requestedTypeMetadata, typeMetadata);
            typeTypeMetadata = filterExpandedTypeMetadata(typeTypeMetadata,typeMetadata);
        }
        return typeTypeMetadata;
    }

    @Override
    public final TypeMetadata getTypeMetadata(String typeName)
    {
        TypeMetadata typeMetadata = typeNameMetadataMap.get(typeName);
        // Local entries hide entries of the same name in the next provider.
        return typeMetadata == null && next!=null ? next.getTypeMetadata(typeName) : typeMetadata;
    }

    @Override
    public final TypeMetadata getTypeMetadata(Integer typeCode)
    {
        TypeMetadata metaDataOfTypeCode = typeCodeMetadataMap.get(typeCode);
        return metaDataOfTypeCode==null && next!=null ? next.getTypeMetadata(typeCode) : metaDataOfTypeCode;
    }

    @Override
    public final TypeMetadata getTypeMetadata(DataTypeContext dataTypeContext,Integer typeCode, Object value)
    {
        TypeMetadata metaDataOfTypeCode = typeCodeMetadataMap.get(typeCode);
        return metaDataOfTypeCode==null && next!=null ? next.getTypeMetadata(dataTypeContext,typeCode,value) : metaDataOfTypeCode;
    }

}
