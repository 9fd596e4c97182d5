/*
 * Pairs a qualified name with its value in final fields; the constructor is package-private, as
 * JSONObject.add uses it.
 */
package oracle.dbtools.rt.json;

import javax.xml.namespace.QName;

public class JSONProperty {
   
   JSONProperty(final QName name, final JSONValue<?> value) {
      this.name = name;
      this.value = value;
   }

   public QName name() {
      return name;
   }

   public JSONValue<?> value() {
      return value;
   }

   private final QName name;

   private final JSONValue<?> value;
}
