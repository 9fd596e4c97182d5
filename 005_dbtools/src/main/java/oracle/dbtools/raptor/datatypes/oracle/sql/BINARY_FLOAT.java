/*
 * Converts values to and from Oracle BINARY_FLOAT datums. Floats, Doubles, raw bytes or text are
 * turned into an internal oracle.sql.BINARY_FLOAT, and typed values, typed classes, SQL type codes
 * and generic strings are read back from it. A JAVA request is served as the superclass's JDBC
 * form, and a JDBC request as the DEFAULT form, so JDBC callers get the datum class. Text input is
 * tried as infinity or NaN, then as a Java float, then through the connection's NLS number parser.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.jdbc.OracleTypes;


public class BINARY_FLOAT extends NumericDatum {

  /**
   * Construct.
   * 
   * @param dataTypeContext
   * @param typeMetadata
   */
  protected BINARY_FLOAT(DataTypeContext dataTypeContext, TypeMetadata typeMetadata) {
    super(dataTypeContext, typeMetadata);
  }

  /**
   * @see oracle.dbtools.raptor.datatypes.DataType#getStringValue
   */
  @Override
  protected StringValue customStringValue(DataTypeConnectionProvider dataTypeConnectionProvider,
      DataValueInternal dataValue, StringType stringType, int maxlen) {
    Object value = dataValue.getInternalValue();
    switch (stringType) {
    // A GENERIC string is the datum's own text for infinity and NaN and plain decimal text
    // otherwise. A null internal value gives a null string.
    case GENERIC:
      try {
        return new StringValue(getGenericStringValue((oracle.sql.BINARY_FLOAT)value));
      } catch (SQLException e) {
        // Failures reading the datum are reported with the raw internal value and no cause.
        throw new DataTypeIllegalArgumentException(this, value);
      }
    case JAVA:
    case ORACLE:
    default:
      return super.customStringValue(dataTypeConnectionProvider, dataValue, stringType, maxlen);
    }
  }

  /**
   * @see oracle.dbtools.raptor.datatypes.DataType#getTypedValue
   */
  @Override
  protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider,
      DataValueInternal dataValue, ValueType resultType, Object bindToExistingInstance) {

    switch (resultType) {
    case JAVA:
      return super.customTypedValue(dataTypeConnectionProvider, dataValue, ValueType.JDBC, bindToExistingInstance);

    case JDBC:
      // Re-enters this method as DEFAULT, which then reaches the superclass unchanged.
      return customTypedValue(dataTypeConnectionProvider, dataValue, ValueType.DEFAULT, bindToExistingInstance);

    case DEFAULT:
    case DATUM:
    default:
        // DEFAULT, DATUM and any other type are delegated as requested.
        return super.customTypedValue(dataTypeConnectionProvider, dataValue, resultType, bindToExistingInstance);
    }
  }

  @Override
  protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider, ValueType resultType) {
    switch (resultType) {
    case JAVA:
      return Float.class;

    case JDBC:
      // Resolved through the DEFAULT case, so JDBC reports oracle.sql.BINARY_FLOAT.class.
      return customTypedClass(dataTypeConnectionProvider, ValueType.DEFAULT);
      
    case DEFAULT:
      return oracle.sql.BINARY_FLOAT.class;
    
    default:
      return super.customTypedClass(dataTypeConnectionProvider, resultType);
    }
  }

  @Override
  protected int customSqlDataType(ValueType valueType) {
    switch (valueType) {
    case DATUM:
      // Only DATUM reports the Oracle-specific BINARY_FLOAT code.
      return OracleTypes.BINARY_FLOAT;
    default:
      return super.customSqlDataType(valueType);
    }
  }

  @Override
  protected Object customUnscaledInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object actualValue) {
    try {
      if (actualValue instanceof oracle.sql.BINARY_FLOAT) {
        // An existing datum is returned as is, not copied.
        return actualValue;
      } else if (actualValue instanceof Float) {
        return new oracle.sql.BINARY_FLOAT((Float)actualValue);
      } else if (actualValue instanceof Double) {
        // A Double is narrowed to float, so 0.1d becomes the nearest float, and values beyond
        // float range become infinity.
        return new oracle.sql.BINARY_FLOAT(((Double)actualValue).floatValue());
      } else if (actualValue instanceof byte[]) {
        // The caller's bytes are copied before the datum is built from them.
        return new oracle.sql.BINARY_FLOAT(
            Arrays.copyOf((byte[])actualValue, ((byte[]) actualValue).length));
      } else {
        String svalue = actualValue.toString(); 
        // Infinity and NaN spellings are checked, using the inherited tests, before any numeric
        // parse is tried.
        if (isPosInf(svalue)) {
          return new oracle.sql.BINARY_FLOAT(Float.POSITIVE_INFINITY);
        } else if (isNegInf(svalue)) {
          return new oracle.sql.BINARY_FLOAT(Float.NEGATIVE_INFINITY);
        } else if (isNaN(svalue)) {
          return new oracle.sql.BINARY_FLOAT(Float.NaN);
        } else {
          // First try as a string number
          try {
            // Float.valueOf takes Java syntax, e.g. "2.5f" gives 2.5. Text it rejects, such as
            // "1,5", goes to the NLS parser.
            return new oracle.sql.BINARY_FLOAT(Float.valueOf(svalue));
          } catch (Exception nfe) { 
            return typedValueFromNLSString(dataTypeConnectionProvider, svalue);
          }
        }
      }
    } catch (SQLException e) {
      // SQLExceptions from construction or NLS parsing are rethrown with the original input.
      throw new DataTypeIllegalArgumentException(this, actualValue);
    }
  }

  protected oracle.sql.BINARY_FLOAT typedValueFromNLSString(DataTypeConnectionProvider dataTypeConnectionProvider, String stringValue) throws SQLException {
    // Parses with the NLS connection's number rules. The provider must be an OracleNLSProvider,
    // and the parsed Number is narrowed to float.
    return new oracle.sql.BINARY_FLOAT(((OracleNLSProvider)NLSProvider.getProvider(dataTypeConnectionProvider.getNLSConnection())).parseNumber(stringValue).floatValue());
  }
  
  private BigDecimal getBigDecimal(oracle.sql.BINARY_FLOAT bf) throws SQLException {
    BigDecimal result = null; 
    if (bf != null) {
      // The text passes through a double, and BigDecimal.valueOf(double) keeps its shortest text.
      // A text of 0.1 therefore renders as 0.1.
      result = BigDecimal.valueOf(Double.valueOf(bf.stringValue()).doubleValue());
    }
    return result;
  }
  
  private String getGenericStringValue(oracle.sql.BINARY_FLOAT bf) throws SQLException {
    String result = null;
    if (bf != null) {
      float f = bf.floatValue();
      // Infinity and NaN skip BigDecimal, which cannot represent them.
      result = (Float.isInfinite(f) || Float.isNaN(f)) ? bf.stringValue()
          : getBigDecimal(bf).toString();
    }
    return result;
  }
}
