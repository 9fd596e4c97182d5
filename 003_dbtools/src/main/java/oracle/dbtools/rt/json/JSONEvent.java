/*
 * Represents one event of a streamed JSON document as a type tag plus an optional payload.
 * Structural events, null and the two booleans are shared constants with fixed payloads. Names,
 * strings and numbers get a new instance on each call. Equality compares the type and the payload,
 * and character payloads are matched by their text.
 */
package oracle.dbtools.rt.json;

public class JSONEvent {
   
   public enum Type {
      BOOLEAN_VALUE, END_ARRAY, END_OBJECT, NULL_VALUE, NUMERIC_VALUE, PROPERTY_NAME, START_ARRAY, START_OBJECT, STRING_VALUE,
   }
   
   /**
    * Valid only for BOOLEAN_VALUE events; any other payload fails the cast or the unboxing.
    */
   public boolean booleanValue() {
      return (Boolean)value;
   }
   
   @Override
   public boolean equals(Object obj) {
       if (this == obj)
           return true;
       if (obj == null)
           return false;
       if (getClass() != obj.getClass())
           return false;
       JSONEvent other = (JSONEvent) obj;
       if (type == null) {
           if (other.type != null)
               return false;
       } else if (!type.equals(other.type))
           return false;
       if (value == null) {
           if (other.value != null)
               return false;
       } else if (value instanceof CharSequence && other.value instanceof CharSequence) {
           // Character payloads match by text, so a name given as a StringBuilder equals one given
           // as a String with the same characters.
           return equals((CharSequence)value,  (CharSequence) other.value);
       }
       else if (!value.equals(other.value))
           return false;
       return true;
   }
   
   @Override
   public int hashCode() {
       final int prime = 31;
       int result = 1;
       result = prime * result + ((type == null) ? 0 : type.hashCode());
       result = prime * result + ((value == null) ? 0 : value.hashCode());
       return result;
   }
   
   public Number numberValue() {
      return (Number)value;
   }
   
   /**
    * Works for any CharSequence payload; an event with no payload throws NullPointerException
    * here.
    */
   public String propertyName() {
      return value.toString();
   }
   
   /**
    * Only STRING_VALUE payloads are always a String; a property name may be another CharSequence,
    * so read it with propertyName().
    */
   public String stringValue() {
      return (String)value;
   }

   @Override
   public String toString() {
      return "JSONEvent [type=" + type + ", value=" + value + "]";
   }

   public Type type() {
      return type;
   }
   
   private boolean equals(final CharSequence left, final CharSequence right) {
      return left.toString().equals(right.toString());
   }

   private JSONEvent(final Type type, final Object value) {
      this.type = type;
      this.value = value;
   }

   private final Type type;
   private final Object value;

   public static JSONEvent endArray() {
      return END_ARRAY_EVENT;
   }

   public static JSONEvent endObject() {
      return END_OBJECT_EVENT;
   }

   public static JSONEvent falseValue() {
      return FALSE_VALUE_EVENT;
   }

   public static JSONEvent nullValue() {
      return NULL_VALUE_EVENT;
   }

   /**
    * An Integer is widened to Long so that numericValue(5) and numericValue(5L) compare equal,
    * since Long.equals rejects an Integer. Other Number types are stored as given.
    */
   public static JSONEvent numericValue(final Number value) {
      final Number coercedValue;
      if (value instanceof Integer) {
         coercedValue = new Long(((Integer)value).longValue());
      } else {
         coercedValue = value;
      }
      return new JSONEvent(Type.NUMERIC_VALUE, coercedValue);
   }

   /**
    * Keeps the caller's CharSequence itself, so later changes to a mutable builder passed here
    * show through.
    */
   public static JSONEvent propertyName(final CharSequence propertyName) {
      return new JSONEvent(Type.PROPERTY_NAME, propertyName);
   }

   public static JSONEvent startArray() {
      return START_ARRAY_EVENT;
   }

   public static JSONEvent startObject() {
      return START_OBJECT_EVENT;
   }

   /**
    * Copies the text to a String at once; a null argument throws NullPointerException.
    */
   public static JSONEvent stringValue(final CharSequence value) {
      return new JSONEvent(Type.STRING_VALUE, value.toString());
   }

   public static JSONEvent trueValue() {
      return TRUE_VALUE_EVENT;
   }

   private static JSONEvent event(final Type type) {
      return new JSONEvent(type, null);
   }

   private final static JSONEvent END_ARRAY_EVENT = event(Type.END_ARRAY);

   private final static JSONEvent END_OBJECT_EVENT = event(Type.END_OBJECT);

   private final static JSONEvent FALSE_VALUE_EVENT = new JSONEvent(
         Type.BOOLEAN_VALUE, Boolean.FALSE);

   private final static JSONEvent NULL_VALUE_EVENT = event(Type.NULL_VALUE);

   private final static JSONEvent START_ARRAY_EVENT = event(Type.START_ARRAY);

   private final static JSONEvent START_OBJECT_EVENT = event(Type.START_OBJECT);

   private final static JSONEvent TRUE_VALUE_EVENT = new JSONEvent(
         Type.BOOLEAN_VALUE, Boolean.TRUE);
}
