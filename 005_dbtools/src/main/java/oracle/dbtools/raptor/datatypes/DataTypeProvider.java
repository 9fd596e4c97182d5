package oracle.dbtools.raptor.datatypes;

import java.util.Map;
import java.util.Set;

/**
 * The managed set of available {@link DataType} classes.  As
 * {@link DataType} is a static class, this {@link DataTypeProvider}
 * instance serves as the single point of management for generating an
 * instance of dataType for a given DataTypeContext.
 *
 */
public interface DataTypeProvider
{
    /**
     * Generate a {@link DataType} for the given
     * {@link DataTypeContext}.
     * 
     * @param context dataType context
     * @param typeMetadata dataType metadata for parsing
     */
    public DataType getDataType(DataTypeContext context, TypeMetadata typeMetadata);

    /**
     * The set of supported data types identifiers.
     * 
     * @return supported set
     */
    public Set<String> getSupportedTypes();
    
    /**
     * Set of JDBC type codes this provider can map; the counterpart of getSupportedTypes for SQL
     * types.
     */
    public Set<Integer> getSupportedSQLTypes();

    /**
     * Obtain the supported metadata types.
     * 
     * @return supported types
     */
    public Map<String,TypeMetadata> getSupportedTypeMetadata();

    /**
     * Retrieve the {@link TypeMetadata} for the given dataTypeString.
     * 
     * @param dataTypeString
     * @return type metadata
     */
    public TypeMetadata getTypeMetadata(String dataTypeString);
    
    /**
     * Retrieve the {@link TypeMetadata} for the given SQL type.
     * 
     * @param jdbcType
     * @return type metadata
     */
    public TypeMetadata getTypeMetadata(Integer jdbcType);

    /**
     * Retrieve the {@link TypeMetadata} for the given SQL type.
     * 
     * @param context supported context
     * @param jdbcType
     * @param metadata
     * @return type metadata
     */
    public TypeMetadata getTypeMetadata(DataTypeContext context, Integer jdbcType, Object metadata);
}
