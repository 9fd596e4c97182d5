package oracle.dbtools.rt.util;

import java.sql.Timestamp;
import java.util.regex.Pattern;

public final class PrimitiveTypes
{
  private PrimitiveTypes()
  {
  }
  

  /**
   * @param primitiveType
   * @return the java class of the primitive type
   */
  public static Class<?> classOf(String primitiveType)
  {
    // Null is rejected up front with an explicit message instead of failing later on startsWith.
    if (primitiveType == null)
      throw new NullPointerException("primitiveType must not be null");
    
    // Qualified names such as "java.lang.Integer" are reduced to their simple name so both
    // spellings resolve alike.
    if (primitiveType.startsWith("java.lang."))
      primitiveType = primitiveType.substring("java.lang.".length());
    
    Class<?> result = null;
    // Primitive keywords map to their wrapper classes, so "int" and "Integer" both yield
    // Integer.class. Any other name, including "Timestamp", throws IllegalArgumentException.
    if ("String".equals(primitiveType))
      result = String.class;
    else if ("Integer".equals(primitiveType) || "int".equals(primitiveType))
      result = Integer.class;
    else if ("Long".equals(primitiveType) || "long".equals(primitiveType))
      result = Long.class;
    else if ("Boolean".equals(primitiveType) || "boolean".equals(primitiveType))
      result = Boolean.class;
    else if ("Double".equals(primitiveType) || "double".equals(primitiveType))
      result = Double.class;
    else
      throw new IllegalArgumentException(primitiveType + " is not a supported primitive datatype");
    
    return result;
  }
  
  
  /**
   * Is the specified sequence a valid number?
   * 
   * @param sequence
   * @return
   */
  public static boolean isNumeric(final CharSequence sequence)
  {
    // The whole sequence must match, so "12", "-3.5", "1e10" and "7." are numeric, while "+5" and
    // ".5" are not.
    return NUMERIC.matcher(sequence).matches();
  }
  

  /**
   * Convert the specified boolean value to a string
   * 
   * @param value
   * @return A string "true" or "false" corresponding to the specified boolean - or null if the specified value is also null.
   */
  public static String string(final Boolean value)
  {
    // Null stays null rather than becoming the string "false".
    return value == null ? null : value ? "true" : "false";
  }
  

  /**
   * Convert the specified value to a string
   * 
   * @param value
   * @return A string representation of the specified value - or null if the specified value is null.  The objects 
   * toString method is used to generate the string value. 
   */
  public static String string(final Object value)
  {
    return value == null ? null : value.toString();
  }
  


  /**
   * @param val
   * @return
   */
  @SuppressWarnings("unchecked")
  public static <T> T valueOf(final String val, final Class<T> type)
  {
    // A null input gives null for every type, even one that is not supported, because this check
    // comes before the type dispatch.
    if (val == null)
    {
      return null;
    }
    
    Object result = null;
    if (String.class == type)
    {
      result = val;
    }
    else if (Integer.class == type)
    {
      // Integer, Long and Double parsing throw NumberFormatException on malformed text.
      // Boolean.valueOf never throws and returns false for anything other than "true" in any case.
      result = Integer.valueOf(val);
    }
    else if (Long.class == type)
    {
      result = Long.valueOf(val);
    }
    else if (Boolean.class == type)
    {
      result = Boolean.valueOf(val);
    }
    else if (Double.class == type)
    {
      result = Double.valueOf(val);
    }
    else if (Timestamp.class == type)
    {
      result = new Timestamp(Timestamps.valueOf(val));
    }
    else
    {
      throw new IllegalArgumentException(type + " is not a supported primitive datatype");
    }
    
    // type.cast checks the result at runtime, so the unchecked warning cannot hide a wrong type.
    return type.cast(result);
  }

  
  /**
   * The exponent part is optional and may be empty, so a trailing "e" still matches. The '|'
   * inside each bracket is matched as a literal character.
   */
  private static final Pattern NUMERIC = Pattern.compile("^-?[0-9]+(\\.?[0-9]*)?([e|E]?[-|+]?[0-9]*)?$");
  
}
