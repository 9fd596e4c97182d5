/*
 * Converts values to and from Oracle BINARY_DOUBLE datums. Doubles, raw bytes or text are turned
 * into an internal oracle.sql.BINARY_DOUBLE, and typed values, typed classes, SQL type codes and
 * generic strings are all read back from that datum. Typed-value and typed-class requests are
 * shifted one level before delegating. Text input is tried, in order, as infinity or NaN, as a
 * plain Java double, and last through the connection's NLS number parser.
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

public class BINARY_DOUBLE extends NumericDatum {

  /**
   * Construct.
   * 
   * @param dataTypeContext
   * @param typeMetadata
   */
  protected BINARY_DOUBLE(DataTypeContext dataTypeContext, TypeMetadata typeMetadata) {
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
    // GENERIC text comes from a BigDecimal built from the value's own text, or is that text itself
    // for infinity and NaN; a null value gives a null string.
    case GENERIC:
      try {
        return new StringValue(getGenericStringValue((oracle.sql.BINARY_DOUBLE) value));
      } catch (SQLException e) {
        // An SQLException while reading the datum is reported as an illegal argument carrying the
        // raw internal value.
        throw new DataTypeIllegalArgumentException(this, value);
      }
    case JAVA:
    case ORACLE:
    default:
      // JAVA, ORACLE and any other string type go to the superclass unchanged, along with the same
      // max length.
      return super.customStringValue(dataTypeConnectionProvider, dataValue, stringType, maxlen);
    }
  }

  /**
   * @see oracle.dbtools.raptor.datatypes.DataType#getTypedValue
   */
  @Override
  protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider,
      DataValueInternal dataValue, ValueType resultType, Object bindToExistingInstance) {
    // JAVA is served as the superclass's JDBC form and JDBC as its DEFAULT form. customTypedClass
    // mirrors this, giving Double for JAVA and the datum class for JDBC.
    switch (resultType) {
    case JAVA:
      return super.customTypedValue(dataTypeConnectionProvider, dataValue, ValueType.JDBC,
          bindToExistingInstance);

    case JDBC:
      return super.customTypedValue(dataTypeConnectionProvider, dataValue, ValueType.DEFAULT,
          bindToExistingInstance);

    // DEFAULT, DATUM and any other type reach the superclass exactly as requested.
    case DEFAULT:
    case DATUM:
    default:
      return super.customTypedValue(dataTypeConnectionProvider, dataValue, resultType,
          bindToExistingInstance);
    }
  }

  @Override
  protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider,
      ValueType resultType) {
    switch (resultType) {
    case JAVA:
      return Double.class;

    case JDBC:
      // Resolved through the DEFAULT case, so JDBC reports oracle.sql.BINARY_DOUBLE.class.
      return customTypedClass(dataTypeConnectionProvider, ValueType.DEFAULT);

    case DEFAULT:
      return oracle.sql.BINARY_DOUBLE.class;

    default:
      return super.customTypedClass(dataTypeConnectionProvider, resultType);
    }
  }

  @Override
  protected int customSqlDataType(ValueType valueType) {
    switch (valueType) {
    // Only the DATUM view reports the Oracle-specific BINARY_DOUBLE code; every other view keeps
    // the superclass's code.
    case DATUM:
      return OracleTypes.BINARY_DOUBLE;
    default:
      return super.customSqlDataType(valueType);
    }
  }
  
  /**
   * Unscaled value.
   * @param dataTypeConnectionProvider
   * @param actualValue
   */
  @Override
  protected Object customUnscaledInternalValue(
      DataTypeConnectionProvider dataTypeConnectionProvider, Object actualValue) {
    try {
      if (actualValue instanceof oracle.sql.BINARY_DOUBLE) {
        // An existing datum is returned as is, not copied.
        return actualValue;
      } else if (actualValue instanceof Double) {
        return new oracle.sql.BINARY_DOUBLE((Double)actualValue);
      } else if (actualValue instanceof byte[]) {
        // The bytes are copied first, so later writes to the caller's array cannot change the
        // datum.
        return new oracle.sql.BINARY_DOUBLE(
              Arrays.copyOf((byte[])actualValue, ((byte[]) actualValue).length));
      } else {
        // Any other object, for example a String or BigDecimal, is handled through its toString
        // text.
        String svalue = actualValue.toString(); 
        if (isPosInf(svalue)) {
          return new oracle.sql.BINARY_DOUBLE(Double.POSITIVE_INFINITY);
        } else if (isNegInf(svalue)) {
          return new oracle.sql.BINARY_DOUBLE(Double.NEGATIVE_INFINITY);
        } else if (isNaN(svalue)) {
          return new oracle.sql.BINARY_DOUBLE(Double.NaN);
        } else {
          // First try as a string number
          try {
            // Double.valueOf takes Java syntax, e.g. "1.5e3" gives 1500.0. Any text it rejects,
            // such as "1,500", falls through to the NLS parser.
            return new oracle.sql.BINARY_DOUBLE(Double.valueOf(svalue));
          } catch (Exception nfe) { 
            return typedValueFromNLSString(dataTypeConnectionProvider, svalue);
          }
        }
      }
    } catch (SQLException e) {
      // SQLExceptions from building the datum or from NLS parsing are rethrown with the original
      // input value.
      throw new DataTypeIllegalArgumentException(this, actualValue);
    }
  }

  protected oracle.sql.BINARY_DOUBLE typedValueFromNLSString(
      DataTypeConnectionProvider dataTypeConnectionProvider, String stringValue)
      throws SQLException {
    // Parses with the number rules of the provider's NLS connection. The cast requires that
    // provider to be an OracleNLSProvider, and the parsed Number is narrowed to double.
    return new oracle.sql.BINARY_DOUBLE(
        ((OracleNLSProvider) NLSProvider.getProvider(dataTypeConnectionProvider
            .getNLSConnection())).parseNumber(stringValue).doubleValue());
  }

  private BigDecimal getBigDecimal(oracle.sql.BINARY_DOUBLE bd) throws SQLException {
    BigDecimal result = null;
    if (bd != null) {
      // A text of 1.0E10 becomes a BigDecimal whose toString is 1.0E+10.
      result = new BigDecimal(bd.stringValue());
    }
    return result;
  }

  private String getGenericStringValue(oracle.sql.BINARY_DOUBLE bd) throws SQLException {
    String result = null;
    if (bd != null) {
      double d = bd.doubleValue();
      // Infinity and NaN skip BigDecimal, which cannot hold them and would throw
      // NumberFormatException on their text.
      result = (Double.isInfinite(d) || Double.isNaN(d)) ? bd.stringValue()
          : getBigDecimal(bd).toString();
    }
    return result;
  }
}
