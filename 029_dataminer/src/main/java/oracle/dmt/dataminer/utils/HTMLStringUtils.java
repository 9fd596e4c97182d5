package oracle.dmt.dataminer.utils;

/**
 * Text put into HTML views.
 */
public class HTMLStringUtils {

  /**
   * @return the text with the characters HTML gives a meaning (&amp; &lt; &gt; and quotes) escaped,
   *         so it shows as written
   */
  public static String forHTML(String text) {
    StringBuilder result = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      // Each character is written once, so text that is already escaped is escaped again. For
      // example, "a<b" becomes "a&lt;b".
      switch (c) {
        case '&': result.append("&amp;"); break;
        case '<': result.append("&lt;"); break;
        case '>': result.append("&gt;"); break;
        case '"': result.append("&quot;"); break;
        case '\'': result.append("&#39;"); break;
        default: result.append(c);
      }
    }
    return result.toString();
  }
}
