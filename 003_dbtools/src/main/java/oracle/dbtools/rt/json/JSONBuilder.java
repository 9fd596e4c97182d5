/*
 * Builds an in-memory tree of JSON objects and arrays and turns it into text. A builder wraps one
 * root node. The root is chosen once, by o() for an object or by a(...) for an array. The v(...)
 * overloads turn Java values into typed leaves, and p(...) attaches them to an object root.
 * Rendering walks the tree recursively and drives a JSONFormatter that writes into a
 * StringBuilder.
 */
package oracle.dbtools.rt.json;

import java.io.Reader;
import java.lang.reflect.Array;
import java.nio.charset.Charset;

import javax.xml.namespace.QName;

import oracle.dbtools.rt.util.Iterables;
import oracle.dbtools.rt.util.StringBuilders;
import oracle.dbtools.rt.util.Transform;

/**
 * <p>
 * JSONBuilder is not thread safe. Once build() is called, further changes to
 * the builder can have side effects on the values accessible through the
 * {@link #build()} object.
 * </p>
 */

public final class JSONBuilder {

   /**
    * <p>
    * Property name to use for text in mixed content data.
    * </p>
    */
   
   public final static String TEXT = "$t";

   /**
    * Returns the root itself rather than a copy.
    */
   public JSONNode build() {
      return root;
   }

   /**
    * Fails with IllegalStateException on an array root. Adding a name that is already present
    * replaces its value but keeps the position it first took.
    */
   public <T> JSONBuilder p(final QName propertyQName, final JSONValue<T> value) {
      object().add(propertyQName, value);
      return this;
   }

   /**
    * A QName built from a bare string has an empty prefix, so the formatter writes just the plain
    * name.
    */
   public <T> JSONBuilder p(final String propertyName, final JSONValue<T> value) {
      return p(new QName(propertyName), value);
   }

   @Override
   public String toString() {
      return render(root);
   }

   private JSONBuilder(final JSONNode root) {
      this.root = root;
   }

   private final JSONNode root;

   private final JSONObject object() {
      if (root.getType() != JSONNode.Type.OBJECT) {
         throw new IllegalStateException("This is an array");
      }
      return (JSONObject) root;
   }

   public static JSONBuilder a(final Iterable<JSONValue<?>> iterable) {
      return new JSONBuilder(new JSONArray(iterable));
   }

   public static JSONBuilder o() {
      return new JSONBuilder(new JSONObject());
   }

   /**
    * Objects skip any property whose value has type NULL or wraps a null, so p("a", v((Object)
    * null)) leaves "a" out entirely. Array elements are not filtered this way. Any node whose type
    * is not OBJECT is cast to JSONArray.
    */
   public static void render(final JSONFormatter formatter, final JSONNode node) {
      if (node.getType() == JSONNode.Type.OBJECT) {
         final JSONObject jsonObject = (JSONObject) node;
         formatter.start();
         for (JSONProperty jsonProperty : jsonObject.properties()) {
            final JSONValue<?> value = jsonProperty.value();
            if (value.type() != JSONValue.Type.NULL && value.value() != null) {
               formatter.name(jsonProperty.name());
               render(formatter, value);
            }
         }
         formatter.end();
      } else {
         final JSONArray jsonArray = (JSONArray) node;
         final Iterable<JSONValue<?>> values = jsonArray.values();
         formatter.startArray();
         for (JSONValue<?> value : values) {
            render(formatter, value);
         }
         formatter.endArray();
      }

   }
   
   public static String render(JSONNode jsonNode) {
      // The text is turned into bytes by toByteArray and then decoded again as UTF-8.
      byte[] bytes = toByteArray(jsonNode);
      return new String(bytes, Charset.forName("UTF-8"));
   }

   public static byte[] toByteArray(final JSONNode jsonNode) {
      final StringBuilder sb = new StringBuilder();
      final JSONFormatter formatter = new JSONFormatter(sb);
      render(formatter, jsonNode);
      formatter.flush();
      return StringBuilders.bytes(sb);
   }

   public static JSONValue<?> v(final Boolean value) {
      // Unboxes the argument, so a null Boolean throws NullPointerException; v(Object) maps null
      // to NullValue.NULL before reaching here.
      return value ? TrueValue.TRUE : FalseValue.FALSE;
   }

   public static JSONValue<?> v(final JSONBuilder jsonBuilder) {
      // Holds the other builder's root, not a snapshot, so properties added to it later still
      // appear when this value is rendered.
      return new JSONValue<JSONNode>(JSONValue.Type.NODE, jsonBuilder.build());
   }

   public static JSONValue<?> v(final Number number) {
      return new JSONValue<Number>(JSONValue.Type.NUMBER, number);
   }

   /**
    * Checks run in this order: null, the exact Boolean class, any Number, the exact JSONBuilder
    * class, arrays, Reader, then toString() as a string. Overloads are chosen at compile time, so
    * this method runs only for arguments typed as Object or another type without its own overload.
    */
   public static JSONValue<?> v(final Object value) {
      if (value == null) {
         return NullValue.NULL;
      }
      if (value.getClass().equals(Boolean.class)) {
         return v((Boolean) value);
      }
      if (value instanceof Number) {
         return v((Number) value);
      }
      if (value.getClass().equals(JSONBuilder.class)) {
         return v((JSONBuilder) value);
      }
      // Object and primitive arrays both work here; primitive elements are boxed.
      if (value.getClass().isArray()) {
         final Object[] values = new Object[Array.getLength(value)];
         for (int i = 0; i < values.length; i++) {
            values[i] = Array.get(value, i);
         }
         // Each element goes back through v(Object), so new int[]{1, 2} becomes an array node
         // rendered as [1,2], and nested arrays become nested JSON arrays.
         final Iterable<Object> iterable = Iterables.iterable(values);
         final Iterable<JSONValue<?>> transformedIterable = Iterables.transform(iterable,
            OBJECT_TO_JSON_VALUE);
         return v(a(transformedIterable));
      }
      if (value instanceof Reader) {
         return v((Reader) value);
      }
      return v(value.toString());
   }
   
   public static JSONValue<?> v(final Reader w) {
      return new JSONValue<Reader>(JSONValue.Type.STRING, w);
   }

   public static JSONValue<?> v(final String string) {
      return new JSONValue<String>(JSONValue.Type.STRING, string);
   }

   /**
    * Dispatches on the value's type tag rather than its Java class. STRING and any other tag fall
    * to the default branch, where a Reader is streamed and anything else is written through
    * toString().
    */
   private static void render(final JSONFormatter formatter, final JSONValue<?> value) {
      final Object valueObject = value.value();
      switch (value.type()) {
      case FALSE:
      case TRUE:
      {
         formatter.value((Boolean) valueObject);
         break;
      }
      case NULL:
      {
         // The cast picks the CharSequence overload; a bare null would be ambiguous among the
         // value(...) overloads and would not compile.
         formatter.value((String)null);
         break;
      }
      case NUMBER:
      {
         formatter.value((Number) valueObject);
         break;
      }
      case NODE:
         render(formatter, (JSONNode) valueObject);
         break;
      default:
         if (valueObject == null) {
            formatter.value((String)valueObject);
         } else {
            if (valueObject instanceof Reader) {
               formatter.value((Reader)valueObject);
            }
            else {
               formatter.value(valueObject.toString());
            }                  
         }
         break;
      }
   }

   /**
    * Adapts v(Object) to Transform so that array elements get the same conversion as top-level
    * values.
    */
   private static class ObjectToJsonValue implements Transform<Object, JSONValue<?>> {

      @Override
      public JSONValue<?> apply(final Object currentObjectValue) {
         return v(currentObjectValue);
      }

   }

   private static final ObjectToJsonValue OBJECT_TO_JSON_VALUE = new ObjectToJsonValue();

}
