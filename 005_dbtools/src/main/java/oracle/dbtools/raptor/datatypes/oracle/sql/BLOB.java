/*
 * Handles BLOB values, which are held internally as BlobDatum objects. Input values are wrapped or
 * converted into a BlobDatum, and strings, typed values and XML output are all read back from it.
 * It also acts as a builder: startDataValue creates a BlobDatumBuilder as the NamedValue state,
 * each bodyDataValue call appends a character chunk to it, and endDataValue builds the datum and
 * wraps it. Starting with isNull set leaves the state null, and ending then yields a data value
 * for null.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Types;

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
import oracle.dbtools.raptor.datatypes.objects.BlobDatum;
import oracle.dbtools.raptor.datatypes.objects.LargeBinary;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.util.encoding.EncodingException;

import org.xml.sax.SAXException;

public class BLOB extends LOB {

	/**
   * Construct.
   * 
   * @param dataTypeContext
   * @param typeMetadata
   */
  protected BLOB(DataTypeContext dataTypeContext, TypeMetadata typeMetadata) {
    super(dataTypeContext, typeMetadata);
  }
  
	/**
	 * @see oracle.dbtools.raptor.datatypes.DataType#getStringValue
	 */
  @Override
  protected StringValue customStringValue(DataTypeConnectionProvider dataTypeConnectionProvider,
      DataValueInternal dataValue, StringType stringType, int maxlen) {
    // The internal value is read as a LargeBinary, which applies both the string type and the
    // length limit itself.
    return ((LargeBinary)dataValue.getInternalValue()).getStringValue(stringType,maxlen);
  }

  /**
   * @see oracle.dbtools.raptor.datatypes.DataType#getTypedValue
   */
  @Override
  protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider,
      DataValueInternal dataValue, ValueType resultType, Object bindToExistingInstance) {
    Object value = dataValue.getInternalValue();
    BlobDatum blobDatum = (BlobDatum)value;
    try {
      switch (resultType) {
      case JDBC:
      case DATUM:
      case TARGET:
        // JDBC, DATUM and TARGET forms are produced by the datum itself, passing on the connection
        // provider and bindToExistingInstance.
        return (Object) blobDatum.getTypedValue(dataTypeConnectionProvider, resultType, bindToExistingInstance);

      case JAVA:
      case DEFAULT:
      default:
        // JAVA, DEFAULT and other types are left to the superclass.
        return super.customTypedValue(dataTypeConnectionProvider, dataValue, resultType, bindToExistingInstance);
      }
    } catch (IllegalArgumentException e) {
      // Only an IllegalArgumentException is kept as the cause. SQL and I/O failures are reported
      // with the value alone.
      throw new DataTypeIllegalArgumentException(this, value, e);
    } catch (SQLException e) {
      throw new DataTypeIllegalArgumentException(this,value);
    } catch (IOException e) {
      throw new DataTypeIllegalArgumentException(this, value);
    }
  }
  
  @Override
  protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider, ValueType resultType) {
    switch (resultType) {
    // Both JDBC and DATUM report java.sql.Blob. JAVA reports an InputStream, and DEFAULT reports
    // the BlobDatum class itself.
    case JDBC:
    case DATUM:
      return Blob.class;
    case JAVA:
      return InputStream.class;
    case DEFAULT:
      return BlobDatum.class;
    default:
      return super.customTypedClass(dataTypeConnectionProvider, resultType);
    }
  }

  @Override
  protected int customSqlDataType(ValueType valueType) {
    switch (valueType) {
    case DATUM:
      return Types.BLOB;
    default:
      return super.customSqlDataType(valueType);
    }
  }

  @Override
  protected Object customInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object value) {
    try {
      if (value == null) {
        // Null input yields a BlobDatum from its no-argument constructor rather than null, so the
        // casts to BlobDatum elsewhere in this class get an object.
        return new BlobDatum();
      } else if (value instanceof BlobDatum) {
        // An existing BlobDatum is kept as is, not copied.
        return value;
      } else {
        return BlobDatum.constructFrom(value);
      }
    } catch (IllegalArgumentException e) {
      // Every conversion failure is wrapped with its cause and the rejected value.
      throw new DataTypeIllegalArgumentException(this, value, e);
     } catch (EncodingException e) {
      throw new DataTypeIllegalArgumentException(this, value, e);
    } catch (SQLException e) {
      throw new DataTypeIllegalArgumentException(this, value, e);
    } catch (IOException e) {
      throw new DataTypeIllegalArgumentException(this, value, e);
    }
  }  
  
  @Override
  protected void customMarshallToXml(DataTypeConnectionProvider dataTypeConnectionProvider,
      DataValueInternal dataValue, DataValueMarshallHandler handler, String namespace)
      throws SAXException {
    BlobDatum blobDatum = (BlobDatum)dataValue.getInternalValue();
    // XML output is written by the datum, which is given this type, the handler and the namespace.
    blobDatum.marshallToXml(this, handler, namespace);
  }
  
  @Override
  public Object startDataValue(String alias, boolean isNull) {
    // State BlobDatumBuilder
    Object state = null;
    // Only a non-null value gets a builder. With isNull set, the state stays null.
    if (! isNull) {
      state = BlobDatum.getBuilder();
    }
    return state;
  }

  @Override
  public void bodyDataValue(NamedValue namedValue, char[] buffer, int offset, int size) {
    // State BlobDatumBuilder
    BlobDatum.BlobDatumBuilder builder = (BlobDatum.BlobDatumBuilder) namedValue.getValue();
    try {
      // Chunks are appended in arrival order. Read and encoding failures surface as the unchecked
      // DataTypeIOException and DataTypeEncodingException.
      builder.write(buffer, offset, size);
    } catch (IOException e) {
      throw new DataTypeIOException(e);
    } catch (EncodingException e) {
      throw new DataTypeEncodingException(e);
    }
  }

  @Override
  public DataValue endDataValue(NamedValue namedValue) {
    BlobDatum blobDatum;
    
    // State BlobDatumBuilder
    BlobDatum.BlobDatumBuilder state = (BlobDatum.BlobDatumBuilder) namedValue.getValue();
    try {
      // A null state from a null start builds no datum, so null is passed to getDataValue.
      blobDatum = state != null ? state.build() : null;
      return getDataValue(blobDatum);
    } catch (IOException ioe) {
      throw new DataTypeIOException(ioe);
    }
  }
}
