package oracle.dbtools.raptor.datatypes.impl;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeException;
import oracle.dbtools.raptor.datatypes.DataTypeFactory;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataTypeMarshallingException;
import oracle.dbtools.raptor.datatypes.DataTypeSQLException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.StructureType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.datatypes.values.NamedDataValue;
import oracle.dbtools.raptor.utils.DataTypesUtil;

import org.xml.sax.SAXException;

/**
 * The internal implementation for common DataType functionality used across the DataType subclasses.
 *
 * Type components are held both as metadata definitions ({@code TypeMetadata} instances) and as
 * instantiated components ({@code DataType} instances).
 */
public abstract class DataTypeImpl implements DataType {

    /** The metadata describing this type. */
    protected final TypeMetadata typeMetadata;
    /** The context in which values of this type are retrieved from the database and in which they should be rendered. */
    private final DataTypeContext dataTypeContext;

    /**
     * Object type and collection type components (i.e. attributes of the object type or elements of the collection type).
     * The value of each {@code NamedValue} is the {@code DataType} of the component with name {@code NamedValue#getName()}.
     */
    protected final List<NamedValue<DataType>> typeComponents;
    /**
     * Cached value of the string representation of the complete data type, e.g.
     * NUMBER(10, 5), INTEGER, VARCHAR2(25). Do not access directly - use {@link #getDataTypeString()} instead.
     */
    private String dataTypeString;

    /**
     * Constructor for internal instantiation.
     *
     * @param dataTypeContext the initial context that should be used when custom types are retrieved from the database.
     * @param typeMetadata the metadata definition for this type.
     */
    protected DataTypeImpl(DataTypeContext dataTypeContext, TypeMetadata typeMetadata) {
        // The constructor's order is load-bearing. Components come first, then the expanded
        // metadata built from them, then the data type string that reads that metadata, and last
        // the connection check that walks the components. The overridable custom methods called
        // here run before any subclass fields are initialised.
        this.dataTypeContext = dataTypeContext;

        // if this type has components, instantiate these from the metadata now
        List<NamedValue<TypeMetadata>> componentsMetadata = typeMetadata.get_type_components();

        // The result is null when the metadata defines no components. It is a list, possibly
        // empty, when it does. getStructureType, isSupported and requiresConnection all rely on
        // that difference.
        this.typeComponents = customTypeComponents(dataTypeContext, componentsMetadata);

        // Replace the metadata with updated metadata that contains the component definitions
        this.typeMetadata = buildExpandedTypeMetadata(typeMetadata, typeComponents);

        // cache the data type string
        this.dataTypeString = initDataTypeString();

        // obtain a valid connection up front when this type requires one
        if (this.requiresConnection() && dataTypeContext != null) {
            // The return value is discarded. The call is made only so that a valid connection
            // exists before any value of this type is handled. It must come after typeComponents
            // is set, because requiresConnection inspects the components.
            dataTypeContext.getDataTypeConnectionProvider().getValidDataTypeConnection();
        }
    }

    /**
     * Create type components for this type.
     * This method can be overriden by subclasses if they wish to map the metadata for component types to objects of a
     * specific type themselves.
     * The default implementation constructs a {@code DataType} object from the metadata of each component.
     *
     * @param context the context with which the type components should be instantiated.
     * @param componentsMetadata the metadata definitions as represented by a List of {@code NamedValue} objects, with
     *                           the value of the object defining the metadata for that component type and, the name of
     *                           the object identifying the component name.
     * @return the components of this type as a List of {@code NamedValue} objects, with each {@code DataType} defined
     *         for that component and each object name the name of that component, or {@code null} if no metadata was given.
     *
     * @see NamedValue
     */
    protected List<NamedValue<DataType>> customTypeComponents(DataTypeContext context, List<NamedValue<TypeMetadata>> componentsMetadata) {
        // Null input gives a null result, not an empty list. This keeps "no components" distinct
        // from "zero components".
        List<NamedValue<DataType>> retComponents = null;

        if (componentsMetadata != null) {
            retComponents = new LinkedList<NamedValue<DataType>>();

            for (NamedValue<TypeMetadata> nv: componentsMetadata) {
                // Each component is built through the factory of the given context. A null context
                // with non-null component metadata throws a NullPointerException here.
                DataType dataType = context.getDataTypeFactory().getDataType(context, nv.getValue());
                // Component order and names follow the metadata list exactly, and duplicate names
                // are kept as given.
                retComponents.add(new NamedValue<DataType>(nv.getName(), dataType));
            }
        }

        return retComponents;
    }

    /**
     * Construct a typemetadata instance for this type that includes metadata for all it's type components.
     *
     * The metadata for each of its type components will be placed in the <i>type_components</i> metadata attribute.
     *
     * @param baseTypeMeatdata the top-level data definition, which is assumed not to define the type components. This
     *                         is not checked.
     * @param typeComponents define the type components for this type and may be {@code null}.
     * @return the expanded {@code TypeMetadata} instance.
     */
    private TypeMetadata buildExpandedTypeMetadata(TypeMetadata baseTypeMeatdata, List<NamedValue<DataType>> typeComponents) {
        // Without components, the metadata passed in is returned unchanged.
        TypeMetadata retTypeMetadata = baseTypeMeatdata;

        if (typeComponents != null) {
            List<NamedValue<TypeMetadata>> componentsMetadata = new LinkedList<NamedValue<TypeMetadata>>();

            for (NamedValue<DataType> dataTypeComponent: typeComponents) {
                // The metadata is taken from the instantiated component rather than the original
                // entry. That way any expansion the component did for its own nested components is
                // carried up.
                componentsMetadata.add(new NamedValue<TypeMetadata>(dataTypeComponent.getName(), dataTypeComponent.getValue().getTypeMetadata()));
            }

            Map<TypeMetadata.Attribute, Object> align = new HashMap<TypeMetadata.Attribute, Object>();

            align.put(TypeMetadata.Attribute.TYPE_COMPONENTS, componentsMetadata);

            // A new metadata instance is derived with TYPE_COMPONENTS replaced. The original
            // instance is left as it was.
            retTypeMetadata = DataTypeFactory.getTypeMetadata(retTypeMetadata, align);
        }

        return retTypeMetadata;
    }

    /**
     * This is static and mutable, so setting it turns on diagnostics for every type at once.
     */
    public static boolean _DEBUG = false;

    /**
     * Returns the metadata that defines this data type, including the metadata of its type components.
     *
     * @return the {@code TypeMetadata} of this type.
     */
    @Override
    public final TypeMetadata getTypeMetadata() {
        return this.typeMetadata;
    }

    /**
     * The current initial context for this object.
     * This context is used as the context for instantiation of custom types and used instantiated custom types for their nested components.
     *
     * @return the context.
     */
    protected DataTypeContext getDataTypeContext() {
        return dataTypeContext;
    }

    /**
     * Returns a DataValue built from the given source as a value of this type.
     * <p/>
     * A {@code DataValue} already of this type is returned as a named data value; any other {@code DataValue}
     * is converted through its DEFAULT typed value. All other sources are passed to {@link #customDataValue(Object)}.
     *
     * @param value the value from which this DataValue should be constructed.
     * @return the DataValue.
     *
     * @throws DataTypeException if a DataValue could not be constructed for the object provided. Other exceptions are
     *                           wrapped in a {@link DataTypeIllegalArgumentException}.
     */
    @Override
    public final DataValue getDataValue(Object value) {
        try {
            DataValue retDataValue;

            // A DataValue of this same type is reused. Any other DataValue is converted through
            // its DEFAULT typed value, which re-enters this method and may go through
            // customDataValue.
            if (value instanceof DataValue) {
                DataValue asDataValue = (DataValue)value;

                if (isDataType(asDataValue)) {
                    // Sameness is tested with areEquals, so an equal type built separately also
                    // counts as this type.
                    retDataValue = NamedDataValue.getNamedDataValue(null, asDataValue);
                } else {
                    retDataValue = getDataValue(asDataValue.getTypedValue(ValueType.DEFAULT));
                }
            } else {
                retDataValue = customDataValue(value);
            }

            return retDataValue;
        } catch (NullPointerException npe) {
            throw npe;

        } catch (DataTypeException dte) {
            throw dte;

        } catch (Exception ex) {
            throw new DataTypeIllegalArgumentException(this, value, ex);
        }
    }

    /**
     * Custom implementation constructor for a {@code DataValue} instance from the source value provided.
     * The default implementation constructs a {@code DataValueImpl}.
     *
     * @param value the value from which this data value should be constructed.
     * @return the {@code DataValue} instance.
     */
    protected DataValue customDataValue(Object value) {
        return new DataValueImpl(this, value);
    }

    /**
     * Returns the type components of this type, or {@code null} if it has none.
     */
    @Override
    public final List<NamedValue<DataType>> getTypeComponents() {
        return typeComponents;
    }

    /**
     * Retrieve all type components sourced from the given internal value.
     * The {@code DataType} of each component is defined by the results of {@link #getTypeComponents()}.
     *
     * @param dataValueInternal A DataValueInternal instance from which type component values should be retrieved.
     * @return the retrieved components, or {@code null} if the internal value is {@code null} or no type components exist.
     *
     * @see NamedValue
     */
    protected final List<DataValue> getComponents(DataValueInternal dataValueInternal) {

        List<DataValue> retDataValues;

        try {
            // A null dataValueInternal throws NullPointerException here, which is rethrown as it
            // is. A null internal value or a component-less type both give null.
            if (dataValueInternal.getInternalValue() == null || typeComponents == null) {
                // return null to indicate that there are no values retrieved
                retDataValues = null;
            } else {
                // the internal value is non-null at this point; make no further assumptions about its type
                retDataValues = customComponents(dataValueInternal);
            }
        } catch (NullPointerException npe) {
            throw npe;

        } catch (DataTypeException dte) {
            throw dte;

        } catch (Exception ex) {
            throw new DataTypeIllegalArgumentException(this, dataValueInternal.getInternalValue(), ex);
        }

        return retDataValues;
    }

    /**
     * Types that have components must override this method. The base version throws only when both
     * the internal value and the component list are non-null, and returns null otherwise.
     */
    protected List<DataValue> customComponents(DataValueInternal dataValueInternal) {
        // types with components must override this
        if (dataValueInternal.getInternalValue() != null && typeComponents != null) {
            throw new UnsupportedOperationException();
        }

        return null;
    }

    /**
     * Log a description for use in self-diagnosis
     *
     * @param description the description.
     */
    protected void _debug(String description) {

        // The level is WARNING so that the output shows under default logging settings once _DEBUG
        // is on.
        if (_DEBUG) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, description);
        }
    }

    /**
     * An overloaded call to {@link #getStringValue(DataTypeConnectionProvider, DataValueInternal, StringType, int)} using the
     * connection provider of this type's context.
     */
    protected final StringValue getStringValue(DataValueInternal dataValueInternal, StringType stringType, int maxStringLength) {
        return getStringValue(dataTypeContext.getDataTypeConnectionProvider(), dataValueInternal, stringType, maxStringLength);
    }

    /**
     * Returns the string value of the given internal value, truncated to {@code maxStringLength} when that is not negative.
     */
    protected final StringValue getStringValue(DataTypeConnectionProvider connectionProvider, DataValueInternal dataValueInternal, StringType stringType, int maxStringLength) {
        // This is read before the try block so that the wrapping exception at the end can report
        // the original value.
        Object internalValue = dataValueInternal.getInternalValue();
        StringValue retStringValue;

        try {
            if (internalValue == null) {
                // A null internal value never reaches customStringValue. It gives a StringValue
                // wrapping null, which the length check below skips.
                retStringValue = new StringValue(null);
            } else {
                // the internal value is non-null at this point
                retStringValue = customStringValue(connectionProvider, dataValueInternal, stringType, maxStringLength);
            }

            // truncate the custom output to the requested maximum length
            String stringValue = retStringValue.toString();

            // A negative maxStringLength means no limit. For example, a limit of 5 with "ABCDEFGH"
            // gives "ABCDE", and a limit of 0 gives an empty string. The custom output is trimmed
            // again here in case an override ignored the limit.
            if ((maxStringLength >= 0) && (stringValue != null) && stringValue.length() > maxStringLength) {
                // The max length of the untrimmed result is carried over to the trimmed one.
                retStringValue = new StringValue(stringValue.substring(0, maxStringLength), retStringValue.getMaxLength());
            }
        } catch (NullPointerException npe) {
            throw npe;

        } catch (DataTypeException dte) {
            throw dte;

        } catch (Exception ex) {
            throw new DataTypeIllegalArgumentException(this, internalValue, ex);
        }

        return retStringValue;
    }

    protected StringValue customStringValue(DataTypeConnectionProvider connectionProvider, DataValueInternal dataValueInternal, StringType stringType, int maxStringLength) {
        Object internalValue = dataValueInternal.getInternalValue();
        // Under GENERIC, whatever connection is already present (possibly null) is passed on to
        // the string conversion.
        Connection peekNLSConnection = connectionProvider.peekNLSConnection();
        Connection externalConnection = peekNLSConnection;

        switch (stringType) {
            case NLS: {
                // use the NLS connection, obtaining one if needed
                externalConnection = connectionProvider.getNLSConnection();
                break;
            }

            case GENERIC: {
                break;
            }

            case DEFAULT: {
                // Get an NLS StringValue instance where an NLS connection is already available, otherwise use a generic instance
                return customStringValue(connectionProvider, dataValueInternal, peekNLSConnection != null ? StringType.NLS : StringType.GENERIC, maxStringLength);
            }

            default: {
                // Any other StringType is mapped to DEFAULT. At most two recursive calls then lead
                // to NLS or GENERIC.
                return customStringValue(connectionProvider, dataValueInternal, StringType.DEFAULT, maxStringLength);
            }
        }

        String stringValue;

        try {
            // A negative maxStringLength uses the overload without a limit. A limit of 0 or more
            // is passed to the conversion.
            stringValue = maxStringLength >= 0 ? DataTypesUtil.stringValueChecked(internalValue, externalConnection, maxStringLength) : DataTypesUtil.stringValueChecked(internalValue, externalConnection);

            return new StringValue(stringValue);
        } catch (NullPointerException npe) {
            throw npe;

        } catch (DataTypeException dte) {
            throw dte;

        } catch (SQLException sqle) {
            // SQL and IO failures are wrapped in their own DataType exception types, so that
            // callers can tell them apart from bad arguments.
            throw new DataTypeSQLException(sqle);

        } catch (IOException ioe) {
            throw new DataTypeIOException(ioe);

        } catch (Exception ex) {
            throw new DataTypeIllegalArgumentException(this, internalValue, ex);
        }
    }

    /**
     * Returns the typed value of the given internal value for the requested ValueType, or {@code defaultValue} where
     * the internal value is {@code null}.
     */
    protected final Object getTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, ValueType valueType, Object defaultValue) {
        Object internalValue = dataValueInternal.getInternalValue();

        Object retTypedValue;

        try {
            // Null handling is left to customTypedValueFilter, so subclasses that override the
            // filter decide what a null internal value gives.
            retTypedValue = customTypedValueFilter(dataTypeConnectionProvider, dataValueInternal, valueType, defaultValue);

        } catch (NullPointerException npe) {
            throw npe;

        } catch (DataTypeException dte) {
            throw dte;

        } catch (Exception ex) {
            throw new DataTypeIllegalArgumentException(this, internalValue, ex);
        }

        return retTypedValue;
    }

    /**
     * An overloaded call to {@link #getTypedValue(DataTypeConnectionProvider, DataValueInternal, ValueType, Object)} using the
     * connection provider of this type's context.
     */
    protected final Object getTypedValue(DataValueInternal dataValueInternal, ValueType valueType, Object defaultValue) {
        return getTypedValue(dataTypeContext.getDataTypeConnectionProvider(), dataValueInternal, valueType, defaultValue);
    }

    /**
     * An overloaded call to {@link #getTypedValue(DataValueInternal, ValueType, Object)} with a default value of {@code null}.
     */
    protected final Object getTypedValue(DataValueInternal dataValueInternal, ValueType valueType) {
        return getTypedValue(dataValueInternal, valueType, null);
    }

    /**
     * An overloaded call to {@link #getTypedValue(DataValueInternal, ValueType, Object)} for Values of the TARGET type.
     */
    protected final Object getTypedValue(DataValueInternal dataValueInternal, Object defaultValue) {
        // TARGET with the base customTypedValue throws for any non-null value, so types that
        // support TARGET must override it.
        return getTypedValue(dataValueInternal, ValueType.TARGET, defaultValue);
    }

    /**
     * Returns the Java class of the typed values of this type for the given ValueType.
     *
     * @param valueType the ValueType for the request typedClass.
     * @return the class of the representation.
     */
    @Override
    public final Class getTypedClass(ValueType valueType) {
        // The connection provider is taken from this type's context, so a null context throws
        // NullPointerException.
        return customTypedClass(dataTypeContext.getDataTypeConnectionProvider(), valueType);
    }

    /**
     * Custom implementation of {@link #getTypedClass(ValueType)}. The default implementation returns {@code Object.class}
     * for every ValueType.
     *
     * @param valueType the ValueType for the request typedClass.
     * @return the class of the representation.
     */
    protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider, ValueType valueType) {
        Class retTypedClass;

        switch (valueType) {
            case DEFAULT: {
                retTypedClass = Object.class;
                break;
            }

            default: {
                // return the DEFAULT value by default
                retTypedClass = customTypedClass(dataTypeConnectionProvider, ValueType.DEFAULT);
            }
        }

        return retTypedClass;
    }

    /**
     * Filters custom calls to {@link #customTypedValue(DataTypeConnectionProvider, DataValueInternal, ValueType, Object)} so that
     * only non-{@code null} internal values are passed on; {@code defaultObject} is returned for a {@code null} internal value.
     *
     * @param dataValueInternal the internal representation of the object for which this Java class representation is required.
     * @param valueType the ValueType for the request typedClass.
     * @param defaultObject the object returned when the internal value is {@code null}. May be {@code null}.
     * @return the requested Java representation, or {@code defaultObject}.
     */
    protected Object customTypedValueFilter(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, ValueType valueType, Object defaultObject) {
        Object internalValue = dataValueInternal.getInternalValue();

        // defaultObject is returned for a null internal value, without calling customTypedValue.
        return internalValue == null ? defaultObject : customTypedValue(dataTypeConnectionProvider, dataValueInternal, valueType, defaultObject);
    }


    /**
     * Custom retrieval of a Java representation of a non-{@code null} internal value for a given ValueType.
     * <p/>
     * The default implementation returns the internal value for the DEFAULT ValueType, throws a
     * {@link DataTypeIllegalArgumentException} for the TARGET ValueType and falls back to DEFAULT otherwise.
     *
     * @param dataValueInternal the non-{@code null} internal representation of the object for which this Java class representation is required.
     * @param valueType the ValueType for the request typedClass.
     * @param defaultObject the default object. A {@code null} value may be provided if desired.
     * @return the requested Java representation of that object.
     */
    protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, ValueType valueType, Object defaultObject) {
        Object internalValue = dataValueInternal.getInternalValue();
        Object retObject;

        switch (valueType) {
            case DEFAULT: {
                // return the source object by default
                retObject = internalValue;
                break;
            }

            case TARGET: {
                // TARGET has no generic representation. The exception reports defaultObject, not
                // the internal value.
                throw new DataTypeIllegalArgumentException(this, defaultObject);
            }

            default: {
                // return the DEFAULT value by default
                retObject = customTypedValue(dataTypeConnectionProvider, dataValueInternal, ValueType.DEFAULT, defaultObject);
            }
        }

        return retObject;
    }


    /**
     * Returns the internal representation of the given object for this type.
     */
    protected final Object getInternalValue(Object object) {
        try {
            // NullPointerException and DataTypeException pass through, and other failures are
            // wrapped along with the source object.
            return customInternalValueFilter(dataTypeContext.getDataTypeConnectionProvider(), object);

        } catch (NullPointerException npe) {
            throw npe;

        } catch (DataTypeException dte) {
            throw dte;

        } catch (Exception ex) {
            throw new DataTypeIllegalArgumentException(this, object, ex);
        }
    }

    /**
     * Custom Filtering of a call to {@link #getInternalValue(Object)}; null values map to {@code null}.
     *
     * @param dataTypeConnectionProvider the connection provider provided in conjunction with {@code object}.
     * @param object the object from which the internal value is to be retrieved. May be {@code null}.
     * @return the retrieved represention.
     */
    protected Object customInternalValueFilter(DataTypeConnectionProvider dataTypeConnectionProvider, Object object) {
        // Whatever DataTypesUtil.isNull treats as null maps to a null internal value.
        // customInternalValue therefore only sees values that pass this test.
        return DataTypesUtil.isNull(object) ? null : customInternalValue(dataTypeConnectionProvider, object);
    }

    /**
     * Custom implementation for retrieving the internal representation of a non-{@code null} source object.
     * The default implementation returns {@code object} as it's internal representation.
     *
     * @param dataTypeConnectionProvider the connection provider provided in conjunction with {@code object}.
     * @param object the object from which the internal value is to be retrieved. It is not {@code null}
     * @return the retrieved represention.
     */
    protected Object customInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object object) {
        return object;
    }

    /**
     * Marshall the given value as XML through the given handler.
     *
     * The default implementation passes the GENERIC string value of the value as the body.
     *
     * @param dataValueInternal the value to be marshalled as XML.
     * @param dataValueMarshallHandler the handler receiving the XML.
     * @param tagName the tag name for this value.
     *
     * @throws DataTypeIllegalArgumentException if the value cannot be represented as XML.
     * @throws NullPointerException when dataValue is null
     */
    protected final void marshallToXml(DataValueInternal dataValueInternal, DataValueMarshallHandler dataValueMarshallHandler, String tagName) throws SAXException {
        try {
            customMarshallToXml(dataTypeContext.getDataTypeConnectionProvider(), dataValueInternal, dataValueMarshallHandler, tagName);

        } catch (NullPointerException npe) {
            throw npe;

        } catch (DataTypeException dte) {
            throw dte;

        } catch (Exception ex) {
            throw new DataTypeIllegalArgumentException(this, dataValueInternal.getInternalValue(), ex);
        }
    }

    protected void customMarshallToXml(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, DataValueMarshallHandler dataValueMarshallHandler, String tagName) throws SAXException {
        // -1 turns off truncation, so the full GENERIC string is written as the body. GENERIC uses
        // only an already-held connection and never asks for one.
        dataValueMarshallHandler.bodyDataValue(this, tagName, getStringValue(dataValueInternal, StringType.GENERIC, -1).toString());
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity short-circuits. Otherwise only DataTypeImpl instances reach customEquals, so
        // any other DataType is unequal.
        boolean retEquals = this == obj;

        if (!retEquals && obj instanceof DataTypeImpl) {
            retEquals = customEquals(obj);
        }

        return retEquals;
    }

    protected boolean customEquals(Object obj) {
        boolean retEquals;

        if (obj instanceof DataTypeImpl) {
            DataTypeImpl dataTypeImplOther = (DataTypeImpl) obj;

            // Two types are equal only when context, expanded metadata and component lists are all
            // equal. Because the metadata includes the components, the components take part in the
            // comparison twice.
            retEquals = areEquals(this.dataTypeContext, dataTypeImplOther.dataTypeContext)
                        && areEquals(this.typeMetadata, dataTypeImplOther.typeMetadata)
                        && areEquals(this.typeComponents, dataTypeImplOther.typeComponents);
        } else {
            retEquals = false;
        }

        return retEquals;
    }

    /**
     * Wrapper fo custom equivalence for two given non-{@code null} objects.
     *
     * @param obj1 the first object to test for equality.
     * @param obj2 the second object to test for equality.
     * @return {@code true} if {@code obj1} is equal to {@code obj2}, or both objects are {@code null}.
     */
    final boolean equals(Object obj1, Object obj2) {
        // Identity covers the case where both are null. A single null is unequal without calling
        // customEquals.
        return (obj1 == obj2) || (obj1 != null && obj2 != null && customEquals(obj1, obj2));
    }

    /**
     * Custom equivalence for two given non-{@code null} objects.
     * The default implementation by a simple equals test.
     *
     * @param obj1 the first object to test for equality.
     * @param obj2 the second object to test for equality.
     * @return {@code true} if {@code obj1} is equal to {@code obj2}
     */
    protected boolean customEquals(Object obj1, Object obj2) {
        return areEquals(obj1, obj2);
    }

    /**
     * Test if two objects are equals.
     *
     * @param obj1 the first object to test for equality.
     * @param obj2 the second object to test for equality.
     * @return {@code true} if {@code obj1} is equal to {@code obj2}, or both objects are {@code null}.
     */
    protected static boolean areEquals(Object obj1, Object obj2) {
        // Both values null counts as equal. A null on only one side is unequal, and equals is
        // never called on null.
        return (obj1 == obj2) || (obj1 != null && obj2 != null && (obj1.equals(obj2)));
    }

    private boolean isDataType(DataValue dataValue) {
        DataType dataType = dataValue.getDataType();

        // This relies on equals above, so an equal but distinct type instance counts as the same
        // type.
        return areEquals(this, dataType);
    }

    /**
     * Returns the {@code java.sql.Types} code for this type. The type code in the metadata is used where present;
     * otherwise the code is looked up from the plain and then the base data type string, falling back to {@code Types.OTHER}.
     *
     * @return the SQL type code.
     */
    protected int customSqlDataType(ValueType valueType) {
        int retSqlDataType;

        switch (valueType) {
            case DEFAULT: {
                // Lookup order: the explicit type code in the metadata, then the plain type
                // string, then the base type string, and finally Types.OTHER.
                Integer _type_code = this.typeMetadata.get_type_code();

                if (_type_code == null) {
                    // first option - the plain data type
                    String dataType = this.getPlainDataTypeString();
                    Integer typeCode = DataTypesUtil.getJdbcTypeCode(dataType);

                    if (typeCode == null) {
                        // second option - the base type
                        String baseType = this.getBaseDataTypeString();
                        typeCode = DataTypesUtil.getJdbcTypeCode(baseType);

                        if (typeCode == null) {
                            retSqlDataType = Types.OTHER;
                        } else {
                            retSqlDataType = typeCode;
                        }
                    } else {
                        retSqlDataType = typeCode;
                    }
                } else {
                    retSqlDataType = _type_code;
                }
                break;
            }

            default: {
                // return the DEFAULT value by default
                retSqlDataType = this.customSqlDataType(ValueType.DEFAULT);
            }
        }

        return retSqlDataType;
    }

    @Override
    public final int getSqlDataType(ValueType valueType) {
        return customSqlDataType(valueType);
    }

    @Override
    public final String getDataTypeString() {
        // The value was computed once in the constructor, so later overrides of
        // customDataTypeString do not change it for an existing instance.
        return dataTypeString;
    }

    public final String initDataTypeString() {
        // This is called from the constructor, so customDataTypeString must not depend on subclass
        // state that is set later.
        return DataTypesUtil.reformatDataTypeString(this.customDataTypeString());
    }

    protected String customDataTypeString() {
        // where _data_type exists, this is assumed to specify all constraints.
        String retDataTypeString = typeMetadata.get_data_type();

        // An explicit data type string wins and is used as it stands. The user type name comes
        // next, and only after that is the string built from precision and scale.
        if (retDataTypeString == null) {
            // second possibility - user type
            retDataTypeString = this.getUserDataTypeString();

            if (retDataTypeString == null) {
                // third possibility - plain type with precision and scale
                Integer retDataPrecision = typeMetadata.get_data_precision();
                Integer retDataScale = typeMetadata.get_data_scale();

                StringBuffer plainDataTypeStringConstrainedBuffer = new StringBuffer(getPlainDataTypeString());

                // Precision 10 with scale 5 gives "NUMBER(10,5)" before reformatting, and
                // precision 10 alone gives "NUMBER(10)". A scale without a precision is ignored.
                if (retDataPrecision != null && retDataScale != null) {
                    plainDataTypeStringConstrainedBuffer
                            .append("(")
                            .append(retDataPrecision)
                            .append(",")
                            .append(retDataScale)
                            .append(")");

                } else if (retDataPrecision != null) {
                    plainDataTypeStringConstrainedBuffer
                            .append("(")
                            .append(retDataPrecision)
                            .append(")");
                }

                retDataTypeString = plainDataTypeStringConstrainedBuffer.toString();
            }
        }

        return retDataTypeString;
    }

    /**
     * Returns the data type string stripped of its constraints.
     *
     * @return the plain data type string
     */
    @Override
    public final String getPlainDataTypeString() {
        return DataTypesUtil.stripDataTypeStringConstraints(this.customPlainDataTypeString());
    }

    protected String customPlainDataTypeString() {
        String retDataTypeString = typeMetadata.get_data_type();

        // The same lookup order is used as for the data type string, except that the base type is
        // the last fallback instead of a constrained string. The result is stripped of constraints
        // by the caller.
        if (retDataTypeString == null) {
            // second possibility - user type
            retDataTypeString = this.getUserDataTypeString();

            if (retDataTypeString == null) {
                // third possibility - base type
                retDataTypeString = typeMetadata.get_base_type();
            }
        }

        return retDataTypeString;
    }

    @Override
    public final String getUserDataTypeString() {
        return this.customUserDataTypeString();
    }

    public static String getUserDataTypeString(TypeMetadata typeMetadata) {
        String typeOwner = typeMetadata.get_type_owner();
        String typeName = typeMetadata.get_type_name();
        String typeSubname = typeMetadata.get_type_subname();

        StringBuilder dataTypeStringBuilder = new StringBuilder();

        // Null parts are skipped, so an owner of "HR" and a name of "T" give "HR.T", and a name
        // alone gives just "T". An empty builder becomes null, which lets callers fall through to
        // the next option.
        appendIdentifier(dataTypeStringBuilder, typeOwner);
        appendIdentifier(dataTypeStringBuilder, typeName);
        appendIdentifier(dataTypeStringBuilder, typeSubname);

        return dataTypeStringBuilder.length() == 0 ? null : dataTypeStringBuilder.toString();
    }

    protected String customUserDataTypeString() {
        return getUserDataTypeString(typeMetadata);
    }

    /**
     * Returns the base data type string stripped of its constraints: the base type of the metadata, or
     * its data type where no base type is defined.
     *
     * @return the base data type string
     */
    @Override
    public final String getBaseDataTypeString() {
        return DataTypesUtil.stripDataTypeStringConstraints(this.customBaseDataTypeString());
    }

    protected String customBaseDataTypeString() {
        // The base type comes first, and the data type is used when there is none. This is the
        // reverse of customPlainDataTypeString.
        String retDataTypeString = typeMetadata.get_base_type();

        if (retDataTypeString == null) {
            // assume this type is the base type
            retDataTypeString = typeMetadata.get_data_type();
        }

        return retDataTypeString;
    }


    /**
     * Returns the constrained data type string; by default the value of {@code getDataTypeString()}.
     *
     * @return the constrained data type string
     */
    @Override
    public final String getConstrainedDataTypeString() {
        return this.customConstrainedDataTypeString();
    }

    protected String customConstrainedDataTypeString() {
        // Without an override, the constrained and unconstrained strings both equal
        // getDataTypeString.
        return this.getDataTypeString();
    }


    @Override
    public final String getUnconstrainedDataTypeString() {
        return this.customUnconstrainedDataTypeString();
    }

    protected String customUnconstrainedDataTypeString() {
        return this.getDataTypeString();
    }


    /**
     * Returns the error message when a value of this type cannot be built from the given object, or {@code null} if it can.
     */
    @Override
    public String validateValue(Object obj) {
        String retErrorMessage = null;

        try {
            // A DataValue is always accepted without conversion. For other input, only
            // DataTypeIllegalArgumentException becomes a message, and other exceptions propagate.
            if (!(obj instanceof DataValue)) {
                getDataValue(obj);
            }
        } catch (DataTypeIllegalArgumentException dtiae) {
            retErrorMessage = dtiae.getLocalizedMessage();
        }

        return retErrorMessage;
    }

    /**
     * Default implementation for a non-enumeration type.
     *
     * @return {@code false}
     */
    @Override
    public boolean isEnumeration() {
        return false;
    }

    /**
     * Default implementation for a non-enumeration type.
     *
     * @return {@code null}
     */
    @Override
    public List<DataValue> getEnumerationValues() {
        return null;
    }

    @Override
    public final boolean isSupported() {
        // A type is supported only if it and every component, checked recursively, are supported.
        // The custom check runs first and skips the walk when it fails.
        boolean retIsSupported = customSupported();

        if (retIsSupported) {
            List<NamedValue<DataType>> typeComponents = this.getTypeComponents();

            if (typeComponents != null) {
                for (NamedValue<DataType> typeComponentNV : typeComponents) {
                    DataType typeComponent = typeComponentNV.getValue();
                    if (!typeComponent.isSupported()) {
                        retIsSupported = false;
                        break;
                    }
                }
            }
        }

        return retIsSupported;
    }

    protected boolean customSupported() {
        return true;
    }

    /**
     * Types with components are TABLE structures, all others are PRIMITIVE.
     */
    @Override
    public StructureType getStructureType() {
        // A null or empty component list counts as PRIMITIVE.
        return typeComponents != null && typeComponents.size() > 0 ? StructureType.TABLE : StructureType.PRIMITIVE;
    }

    @Override
    public final boolean requiresConnection() {
        boolean retRequiresCustomConnection = false;

        List<NamedValue<DataType>> typeComponents = this.getTypeComponents();

        if (typeComponents != null) {
            // Components are checked recursively before customRequiresConnection, and the first
            // component that needs a connection ends the walk.
            for (NamedValue<DataType> typeComponentNV : typeComponents) {
                DataType typeComponent = typeComponentNV.getValue();
                if (typeComponent.requiresConnection()) {
                    retRequiresCustomConnection = true;
                    break;
                }
            }
        }

        return retRequiresCustomConnection || customRequiresConnection();
    }

    @Override
    public DataTypeFactory getDataTypeFactory() {
        return dataTypeContext.getDataTypeFactory();
    }

    @Override
    public DataTypeConnectionProvider getDataTypeConnectionProvider() {
        return dataTypeContext.getDataTypeConnectionProvider();
    }

    /**
     * Whether this type itself requires a connection, apart from its type components.
     *
     * @return {@code false} by default
     */
    protected boolean customRequiresConnection() {
        return false;
    }

    @Override
    public Object startDataValue(String setName, boolean nulls) {
        // When nulls is true, no builder is created. endDataValue then turns the missing builder
        // into getDataValue(null).
        return nulls ? null : new StringBuilder();
    }

    @Override
    public void bodyDataValue(NamedValue setNameNV, char[] chars, int start, int length) {
        ((StringBuilder)setNameNV.getValue()).append(chars, start, length);
    }

    @Override
    public void bodyDataValue(NamedValue setNameNV, String chars) {
        char[] charArray = chars.toCharArray();

        this.bodyDataValue(setNameNV, charArray, 0, charArray.length);
    }

    @Override
    public void bodyDataValue(NamedValue setNameNV, DataValue value) {
        // Nested DataValue bodies are rejected, because this type only builds values from
        // character content.
        throw new DataTypeMarshallingException(setNameNV.getName(), this);
    }

    @Override
    public DataValue endDataValue(NamedValue setNameNV) {
        StringBuilder value = (StringBuilder)setNameNV.getValue();

        // The collected text becomes the source object, so parsing it is left to customDataValue
        // and customInternalValue.
        Object internalValue = value != null ? value.toString() : null;

        return getDataValue(internalValue);
    }

    protected static StringBuilder appendIdentifier(StringBuilder dataTypeStringBuilder, String identifier) {
        if (identifier != null) {
            if (dataTypeStringBuilder.length() == 0) {
                dataTypeStringBuilder.append(identifier);
            } else {
                dataTypeStringBuilder.append(".").append(identifier);
            }
        }

        return dataTypeStringBuilder;
    }

    @Override
    public String toString() {
        try {
            return getPlainDataTypeString();
        } catch (Exception ex) {
            // The plain type string can throw, for example when metadata is missing. The failure
            // is logged with its first stack frame and the default Object string is returned, so
            // toString itself never throws from that path.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            return super.toString();
        }
    }
}
