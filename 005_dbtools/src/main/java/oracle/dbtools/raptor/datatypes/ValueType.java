package oracle.dbtools.raptor.datatypes;

/**
 * The forms in which a typed value can be requested from a {@link DataValue}.
 *
 * SEE ALSO {@link StringType}
 */
public enum ValueType
{
/**
 * The internal value as it is held, without conversion.
 */
  DEFAULT,
/**
 * A conversion into a target object supplied by the caller (e.g. a File, Writer or Blob).
 */
  TARGET,
/**
 * The driver's own datum form of the value (oracle.sql.*).
 */
  DATUM,
/**
 * The standard JDBC form of the value, as bound to or fetched from a statement.
 */
  JDBC,
/**
 * The plain Java form of the value.
 */
  JAVA,
}
