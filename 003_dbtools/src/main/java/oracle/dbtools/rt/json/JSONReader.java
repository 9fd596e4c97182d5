/*
 * Parses JSON text by recursive descent with one character of lookahead held in c, appending an
 * event for each token to a list. read hands that list back as an iterator once the whole text has
 * been checked. getMapJSON walks such events and tracks nesting depth to keep only the root
 * object's scalar properties as strings.
 */
package oracle.dbtools.rt.json;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Reads a JSON text into the sequence of events it holds.
 */
public final class JSONReader {

   /**
    * Reads the whole text before returning; a malformed text fails here with an IOException.
    */
   public static Iterator<JSONEvent> read(final Reader reader) throws IOException {
      final JSONReader r = new JSONReader(reader);
      // Loads the first character; every parse step expects c to hold the next unread one.
      r.next();
      r.value();
      r.skipSpace();
      // Anything other than whitespace after the first value, such as a second value, fails.
      if (r.c != -1) {
         throw r.error();
      }
      return r.events.iterator();
   }

   /**
    * Top-level properties of the root object as text; nested objects and arrays are skipped.
    */
   public static HashMap<String, String> getMapJSON(final Iterator<JSONEvent> events) {
      final HashMap<String, String> map = new HashMap<String, String>();
      // Depth 1 is inside the root object. Example: {"a":1,"b":{"c":2}} gives a="1"; b is dropped
      // because its object start clears the name, and c sits at depth 2.
      int depth = 0;
      String name = null;
      while (events.hasNext()) {
         final JSONEvent ev = events.next();
         switch (ev.type()) {
         case START_OBJECT:
         case START_ARRAY:
            depth++;
            name = null;
            break;
         case END_OBJECT:
         case END_ARRAY:
            depth--;
            break;
         case PROPERTY_NAME:
            name = depth == 1 ? ev.propertyName() : null;
            break;
         default:
            if (name != null) {
               // A JSON null is stored as a null entry, and a repeated name keeps its last value.
               map.put(name, ev.type() == JSONEvent.Type.NULL_VALUE ? null
                  : ev.type() == JSONEvent.Type.STRING_VALUE ? ev.stringValue()
                  : ev.type() == JSONEvent.Type.NUMERIC_VALUE ? ev.numberValue().toString()
                  : String.valueOf(ev.booleanValue()));
               name = null;
            }
            break;
         }
      }
      return map;
   }

   private JSONReader(final Reader reader) {
      this.reader = reader;
   }

   private void next() throws IOException {
      c = reader.read();
   }

   private void skipSpace() throws IOException {
      while (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
         next();
      }
   }

   private IOException error() {
      return new IOException("Invalid JSON text near: " + (c == -1 ? "end of text" : String.valueOf((char) c)));
   }

   private void value() throws IOException {
      skipSpace();
      if (c == '{') {
         events.add(JSONEvent.startObject());
         next();
         skipSpace();
         if (c != '}') {
            do {
               skipSpace();
               // After a comma the next token must be a quoted name, so a trailing comma before }
               // fails here.
               if (c != '"') {
                  throw error();
               }
               events.add(JSONEvent.propertyName(string()));
               skipSpace();
               if (c != ':') {
                  throw error();
               }
               next();
               value();
               skipSpace();
            } while (comma());
            if (c != '}') {
               throw error();
            }
         }
         next();
         events.add(JSONEvent.endObject());
      } else if (c == '[') {
         events.add(JSONEvent.startArray());
         next();
         skipSpace();
         if (c != ']') {
            do {
               value();
               skipSpace();
            } while (comma());
            if (c != ']') {
               throw error();
            }
         }
         next();
         events.add(JSONEvent.endArray());
      } else if (c == '"') {
         events.add(JSONEvent.stringValue(string()));
      } else if (c == '-' || (c >= '0' && c <= '9')) {
         final StringBuilder sb = new StringBuilder();
         // Takes every sign, dot, exponent mark and digit greedily and leaves validation to
         // BigDecimal, so text like 1-2 fails with a NumberFormatException.
         while (c == '-' || c == '+' || c == '.' || c == 'e' || c == 'E' || (c >= '0' && c <= '9')) {
            sb.append((char) c);
            next();
         }
         try {
            final BigDecimal d = new BigDecimal(sb.toString());
            // Integral values with at most 18 integer digits become Long and others stay
            // BigDecimal: 12 gives 12L, 1.5 stays BigDecimal, and 1e3 (scale -3, precision 1)
            // gives 1000L.
            events.add(JSONEvent.numericValue(d.scale() <= 0 && d.precision() - d.scale() < 19 ? (Number) d.longValue() : d));
         } catch (NumberFormatException e) {
            throw error();
         }
      } else {
         // Only lowercase letters are read, so an unexpected first character yields an empty word
         // and an error naming that character.
         final String word = word();
         if ("true".equals(word)) {
            events.add(JSONEvent.trueValue());
         } else if ("false".equals(word)) {
            events.add(JSONEvent.falseValue());
         } else if ("null".equals(word)) {
            events.add(JSONEvent.nullValue());
         } else {
            throw error();
         }
      }
   }

   private boolean comma() throws IOException {
      if (c == ',') {
         next();
         return true;
      }
      return false;
   }

   private String word() throws IOException {
      final StringBuilder sb = new StringBuilder();
      while (c >= 'a' && c <= 'z') {
         sb.append((char) c);
         next();
      }
      return sb.toString();
   }

   /**
    * Reads a quoted string, the current character being the opening quote.
    */
   private String string() throws IOException {
      final StringBuilder sb = new StringBuilder();
      next();
      while (c != '"') {
         // An unterminated string reaches the end of text here.
         if (c == -1) {
            throw error();
         }
         if (c == '\\') {
            next();
            switch (c) {
            case 'b': sb.append('\b'); break;
            case 'f': sb.append('\f'); break;
            case 'n': sb.append('\n'); break;
            case 'r': sb.append('\r'); break;
            case 't': sb.append('\t'); break;
            // The next four characters are taken whatever they are; end of text or a non-hex digit
            // makes the parse fail.
            case 'u':
               final char[] hex = new char[4];
               for (int i = 0; i < 4; i++) {
                  next();
                  hex[i] = (char) c;
               }
               try {
                  sb.append((char) Integer.parseInt(new String(hex), 16));
               } catch (NumberFormatException e) {
                  throw error();
               }
               break;
            case -1:
               throw error();
            // Any other escaped character, including quote, backslash and slash, is kept as
            // itself.
            default:
               sb.append((char) c);
               break;
            }
         } else {
            sb.append((char) c);
         }
         next();
      }
      // Steps past the closing quote.
      next();
      return sb.toString();
   }

   private final Reader reader;
   private final List<JSONEvent> events = new ArrayList<JSONEvent>();
   /**
    * The current character, or -1 at the end of the text.
    */
   private int c;
}
