package oracle.dbtools.raptor.datatypes;

/**
 * SEE ALSO {@link ValueType}
 *
 */
public enum StringType
{
/**
 * The most simplistic string conversion, usually a toString() of the object.
 */	
  DEFAULT,
/**
 * A conversion using generic SQL semantics.
 */
  GENERIC,
/**
 * A conversion using local rules.
 */
  NLS,
/**
 * A conversion using the rules of the Java value.
 */
  JAVA,
/**
 * A conversion using the rules of the database.
 */
  ORACLE,
}
