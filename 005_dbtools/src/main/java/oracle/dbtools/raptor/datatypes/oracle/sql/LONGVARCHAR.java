/*
 * Character counterpart of the long binary type. Each value is held as a LongVarchar, reported to
 * JDBC as LONGVARCHAR and handed out as a Reader for JDBC. String output, typed conversion, XML
 * marshalling and construction are delegated to LongVarchar. Argument, SQL and I/O failures become
 * DataTypeIllegalArgumentException tagged with the value involved. Reading from XML runs in three
 * steps: startDataValue creates a builder for non-column values, bodyDataValue appends each
 * character chunk, and endDataValue turns the builder into a DataValue.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.sql.Types;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.objects.LongVarchar;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingLONGVARCHAR;
import oracle.dbtools.raptor.datatypes.util.StringValue;

import org.xml.sax.SAXException;

public class LONGVARCHAR extends Datum {

    protected LONGVARCHAR(DataTypeContext context, TypeMetadata metadata) {
        super(context, metadata);
    }

    @Override
    protected StringValue customStringValue(DataTypeConnectionProvider connProvider, DataValueInternal internalValue, StringType sourceType, int rowNumber) {
        // Rendering is left entirely to LongVarchar, which receives the string type and row number
        // unchanged.
        return ((LongVarchar)internalValue.getInternalValue()).getStringValue(sourceType, rowNumber);
    }

    @Override
    protected Object customTypedValue(DataTypeConnectionProvider connProvider, DataValueInternal internalValue, ValueType sourceType, Object value) {
        Object internalVal = internalValue.getInternalValue();
        LongVarchar longVarcharVal = (LongVarchar)internalVal;

        try {
            // JDBC, DATUM and TARGET all pass their sourceType to LongVarchar.getTypedValue,
            // leaving the per-form conversion to that object. Other types go to the superclass.
            switch (sourceType) {
            case JDBC: return longVarcharVal.getTypedValue(connProvider, sourceType, value);
            case DATUM: return longVarcharVal.getTypedValue(connProvider, sourceType, value);
            case TARGET: return longVarcharVal.getTypedValue(connProvider, sourceType, value);
            default: return super.customTypedValue(connProvider, internalValue, sourceType, value);
            }
        } catch (IllegalArgumentException ex) {
            throw new DataTypeIllegalArgumentException(this, internalVal, ex);
        } catch (SQLException ex) {
            throw new DataTypeIllegalArgumentException(this, internalVal, ex);
        } catch (IOException ex) {
            throw new DataTypeIllegalArgumentException(this, internalVal, ex);
        }
    }

    @Override
    protected  Class customTypedClass(DataTypeConnectionProvider connProvider, ValueType sourceType) {
        switch (sourceType) {
        // JDBC callers get a Reader, whereas the DEFAULT class is the LongVarchar holder.
        case  JDBC: return Reader.class;
        case DEFAULT: return LongVarchar.class;
        default: return super.customTypedClass(connProvider, sourceType);
        }
    }

    @Override
    protected int customSqlDataType(ValueType sourceType) {
		switch (sourceType) {
		// DATUM-level requests report the standard JDBC LONGVARCHAR code, and all others ask the
		// superclass.
		case DATUM: return Types.LONGVARCHAR;
		default: return super.customSqlDataType(sourceType);
        }
    }

    @Override
    protected  Object customInternalValue(DataTypeConnectionProvider connProvider, Object targetValue) {
        try {
            // Null input gives an empty LongVarchar, so a null input still produces a holder that
            // the casts in the other methods can use.
            if (targetValue == null) {
                return new LongVarchar();
            }
            if (targetValue instanceof LongVarchar) {
                return targetValue;
            } else {
                // Other inputs go through LongVarchar.constructFrom. Unlike the binary variant,
                // there is no EncodingException to catch.
                return LongVarchar.constructFrom(targetValue);
            }
        } catch (IllegalArgumentException ex) {
            throw new DataTypeIllegalArgumentException(this, targetValue, ex);
        } catch (SQLException ex) {
            throw new DataTypeIllegalArgumentException(this, targetValue, ex);
        } catch (IOException ex) {
            throw new DataTypeIllegalArgumentException(this, targetValue, ex);
        }
    }

    @Override
    public <P extends DataBinding> CallableBinding<P> getBind(BindContext bindContext, P bindValue) {
        // Callable-statement binding uses the LONGVARCHAR-specific strategy.
        return new CallableBindingLONGVARCHAR<P>(bindContext, bindValue);
    }

    @Override
    protected void customMarshallToXml(DataTypeConnectionProvider connectionProvider,
            DataValueInternal internalValue, DataValueMarshallHandler dvInternal,
            String typeName) throws SAXException {
        ((LongVarchar)internalValue.getInternalValue()).marshallToXml(this, dvInternal, typeName);
    }


    @Override
    public Object startDataValue(String name, boolean isColumn) {
        // No builder is created for column values, and null is returned instead.
        if (isColumn) {
            return null;
        }
        return LongVarchar.getBuilder();
    }

    @Override
    public void bodyDataValue(NamedValue namedValue, char[] ch, int start, int length) {
        // Expects namedValue to hold the builder type returned by startDataValue. Chunks are
        // appended in arrival order, and I/O errors become DataTypeIOException.
        LongVarchar.LongVarcharBuilder binBuilder = (LongVarchar.LongVarcharBuilder) namedValue.getValue();
        try {
            binBuilder.write(ch,start,length);
        } catch (IOException e) {
            throw new DataTypeIOException(e);
        }
    }

    @Override
    public DataValue endDataValue(NamedValue namedValue) {
        LongVarchar.LongVarcharBuilder binBuilder = (LongVarchar.LongVarcharBuilder) namedValue.getValue();
        try {
            // With no builder, getDataValue receives null. Otherwise build first turns the
            // collected characters into the value that gets wrapped.
            return this.getDataValue(
                    binBuilder != null ?
                            binBuilder.build() :
                                null);
        } catch (IOException e) {
            throw new DataTypeIOException(e);
        }
    }
}
