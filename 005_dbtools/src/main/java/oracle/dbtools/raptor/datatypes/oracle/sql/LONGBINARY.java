/*
 * Handles long binary values, which are reported to JDBC as LONGVARBINARY, by keeping each value
 * as a LongBinary object and delegating most work to it. That object does string rendering,
 * conversion to the JDBC, DATUM or TARGET forms, XML marshalling and construction from other
 * inputs. Checked and argument exceptions from those conversions are rethrown as
 * DataTypeIllegalArgumentException carrying the value involved. When values are read back from
 * XML, startDataValue supplies a builder, bodyDataValue streams character chunks into it, and
 * endDataValue builds the LongBinary and wraps it as a DataValue.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Types;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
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
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingLONGBINARY;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.util.encoding.EncodingException;

import org.xml.sax.SAXException;

public class LONGBINARY extends Datum {

	protected LONGBINARY(DataTypeContext context, TypeMetadata metadata) {
		super(context, metadata);
	}

	@Override
	protected StringValue customStringValue(DataTypeConnectionProvider connProvider,
			DataValueInternal internalValue, StringType sourceType, int rowNumber) {
		// Every string form comes from the stored LongBinary. The cast relies on
		// customInternalValue having produced the internal value.
		return ((LongBinary)internalValue.getInternalValue()).getStringValue(sourceType, rowNumber);
	}
	
	@Override
	protected Object customTypedValue(DataTypeConnectionProvider connProvider,
			DataValueInternal internalValue, ValueType sourceType, Object value) {
        Object internalVal = internalValue.getInternalValue();
        LongBinary longBinaryVal = (LongBinary)internalVal;
        
        try {
            // The three value types share one call that passes sourceType through, so LongBinary
            // itself decides what each form looks like.
            switch (sourceType) {
            case JDBC: return longBinaryVal.getTypedValue(connProvider, sourceType, value);
            case DATUM: return longBinaryVal.getTypedValue(connProvider, sourceType, value);
            case TARGET: return longBinaryVal.getTypedValue(connProvider, sourceType, value);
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
	protected  Class customTypedClass(DataTypeConnectionProvider connProvider,
			ValueType sourceType) {
		switch (sourceType) {
		// JDBC consumers receive an InputStream, while the DEFAULT class is the LongBinary wrapper
		// itself.
		case JDBC: return InputStream.class;
		case DEFAULT: return LongBinary.class;
		default: return super.customTypedClass(connProvider, sourceType);
		}
	}	

    @Override
    protected int customSqlDataType(ValueType sourceType) {
		switch (sourceType) {
		case DATUM: return Types.LONGVARBINARY;
		default: return super.customSqlDataType(sourceType);
        }
    }

	@Override
	protected  Object customInternalValue(DataTypeConnectionProvider connProvider, Object targetValue) {
		try {
			// A null input becomes an empty LongBinary rather than null, which gives the casts in
			// the other methods an object to work on.
			if (targetValue == null) {
				return new LongBinary();
			} 
			if (targetValue instanceof LongBinary) {
				return targetValue;
			} else {
				// Anything else is converted by LongBinary.constructFrom. Its encoding, SQL and
				// I/O failures are reported against the original input.
				return LongBinary.constructFrom(targetValue);
			}
        } catch (IllegalArgumentException ex) {
            throw new DataTypeIllegalArgumentException(this, targetValue, ex);
		} catch (EncodingException ex) {
		    throw new DataTypeIllegalArgumentException(this, targetValue, ex);
        } catch (SQLException ex) {
            throw new DataTypeIllegalArgumentException(this, targetValue, ex);
        } catch (IOException ex) {
            throw new DataTypeIllegalArgumentException(this, targetValue, ex);
		}
	}
    
	@Override
	public <P extends DataBinding> CallableBinding<P> getBind(BindContext bindContext, P bindValue) {
        // Binding for callable statements is handled by a LONGBINARY-specific strategy.
        return new CallableBindingLONGBINARY<P>(bindContext, bindValue);
	}
	
	@Override
	protected void customMarshallToXml(DataTypeConnectionProvider connectionProvider,
			DataValueInternal internalValue, DataValueMarshallHandler dvInternal,
			String typeName) throws SAXException {
		((LongBinary)internalValue.getInternalValue()).marshallToXml(this, dvInternal, typeName);
	}
	
	
	@Override
	public Object startDataValue(String name, boolean isColumn) {
		// A column element yields null instead of a builder.
		if (isColumn) {
			return null;
		}
		return LongBinary.getBuilder();
	}
	
	@Override
	public void bodyDataValue(NamedValue namedValue, char[] ch, int start, int length) {
		// The value held by namedValue is cast to the builder type that startDataValue returns.
		// Each call appends one character chunk, and encoding errors surface as
		// DataTypeEncodingException.
		LongBinary.LongBinaryBuilder binBuilder = (LongBinary.LongBinaryBuilder) namedValue.getValue();
	    try {
	    	binBuilder.write(ch,start,length);
	    } catch (IOException e) {
	        throw new DataTypeIOException(e);
        } catch (EncodingException e) {
            throw new DataTypeEncodingException(e);
        }
	}
	
	@Override
	public DataValue endDataValue(NamedValue namedValue) {
		LongBinary.LongBinaryBuilder binBuilder = (LongBinary.LongBinaryBuilder) namedValue.getValue();
		try {
			// A null builder leads to getDataValue(null) instead of a build, so a value that never
			// got a builder still ends as a DataValue.
			return this.getDataValue(
					binBuilder != null ? 
							binBuilder.build() :
								null);
		} catch (IOException e) {
	        throw new DataTypeIOException(e);
		}
	}
}
