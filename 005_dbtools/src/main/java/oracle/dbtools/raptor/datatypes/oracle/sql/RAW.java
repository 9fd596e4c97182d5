/*
 * Handles the RAW column type: native values are turned into oracle.sql.RAW, either passed through
 * unchanged or converted via LongBinary. It reports byte[] as the JDBC class, oracle.sql.RAW by
 * default, and -2 as the datum SQL type. NLS strings are formatted through NLSUtils. XML output
 * writes the raw bytes through LongBinary. XML input must follow the call order startDataValue,
 * then bodyDataValue for the content, then endDataValue: the builder created at the start is
 * passed back through the NamedValue container and built at the end.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.io.IOException;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeEncodingException;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.objects.LongBinary;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.util.encoding.EncodingException;

import org.xml.sax.SAXException;

public class RAW extends Datum {

    protected RAW(DataTypeContext context, TypeMetadata typeMetdata) {
        super(context, typeMetdata);
    }

    /**
     * Only the NLS case is handled here, formatting through the connection's NLS settings; every
     * other string type falls through to the superclass.
     */
    protected StringValue customStringValue(DataTypeConnectionProvider connProvider, DataValueInternal internalValue, StringType stringType, int length) {
        switch (stringType) {
            case NLS:
                return new StringValue((CharSequence) NLSUtils.getValue(connProvider.getNLSConnection(), internalValue.getInternalValue()));
        }
        return super.customStringValue(connProvider, internalValue, stringType, length);
    }

    @Override
    protected Class customTypedClass(DataTypeConnectionProvider connProvider, ValueType valueType) {
        switch (valueType) {
            case JDBC:    return byte[].class;
            case DEFAULT: return oracle.sql.RAW.class;
        }
        return super.customTypedClass(connProvider, valueType);
    }

    @Override
    protected int customSqlDataType(ValueType valueType) {
        switch (valueType) {
            // The value -2 is also the value of java.sql.Types.BINARY.
            case DATUM:   return -2; // OracleTypes.RAW
        }
        return super.customSqlDataType(valueType);
    }

    @Override
    protected Object customInternalValue(DataTypeConnectionProvider connProvider, Object nativeValue) {
        try {
            if (nativeValue instanceof oracle.sql.RAW) return nativeValue;
            LongBinary raw = LongBinary.constructFrom(nativeValue, -1);
            return new oracle.sql.RAW((byte[]) raw.getValue());
        } catch (java.lang.IllegalArgumentException e) {
            throw new DataTypeIllegalArgumentException(this, nativeValue, e);
        } catch (EncodingException e) {
            throw new DataTypeIllegalArgumentException(this, nativeValue, e);
        } catch (SQLException e) {
            throw new DataTypeIllegalArgumentException(this, nativeValue, e);
        } catch (IOException e) {
            throw new DataTypeIllegalArgumentException(this, nativeValue, e);
        }
    }

    @Override
    protected void customMarshallToXml(DataTypeConnectionProvider connProvider, DataValueInternal internalValue, DataValueMarshallHandler xmlHandler, String rootElement) throws SAXException {
        // Casts the internal value to oracle.sql.RAW, the type customInternalValue produces, and
        // copies its bytes into a LongBinary that writes the XML.
        LongBinary raw = new LongBinary((((oracle.sql.RAW)internalValue.getInternalValue())).getBytes());
        raw.marshallToXml(this, xmlHandler, rootElement);
    }

    @Override
    public Object startDataValue(String rootElement, boolean nullAttrFlag) {
        // With the null attribute set, no builder is created, and endDataValue then sees null and
        // returns getDataValue(null).
        return nullAttrFlag ? null : LongBinary.getBuilder(-1);
    }

    @Override
    public void bodyDataValue(NamedValue valueContainer, char[] valueContent, int startIndex, int endIndex) {
        // Each call appends the given character range to the builder held in the container. IO and
        // encoding failures are rethrown wrapped in DataTypeIOException or
        // DataTypeEncodingException.
        LongBinary.LongBinaryBuilder value = (LongBinary.LongBinaryBuilder) valueContainer.getValue();
        try {
            value.write(valueContent, startIndex, endIndex);
        } catch (IOException ioException) {
            throw new DataTypeIOException(ioException);
        } catch (EncodingException eException) {
            throw new DataTypeEncodingException(eException);
        }
    }

    @Override
    public DataValue endDataValue(NamedValue valueContainer) {
        LongBinary.LongBinaryBuilder value = (LongBinary.LongBinaryBuilder) valueContainer.getValue();
        byte[] rawvalue = null;
        try {
            // A null builder, from a null-flagged element, yields null bytes instead of calling
            // build, so getDataValue receives null.
            LongBinary raw = value != null ? ((LongBinary.LongBinaryBuilder) value).build() : null;
            rawvalue = raw != null ? (byte[]) raw.getValue() : null;
        } catch (IOException ioException) {
            throw new DataTypeIOException(ioException);
        }
        return getDataValue(rawvalue);
    }
}
