package oracle.dbtools.rt.util;

import java.nio.charset.StandardCharsets;

public final class StringBuilders
{
  private StringBuilders()
  {
  }

  /**
   * The builder's text encoded as UTF-8.
   */
  public static byte[] bytes(StringBuilder sb)
  {
    // Always UTF-8, whatever the platform's default charset.
    return sb.toString().getBytes(StandardCharsets.UTF_8);
  }
}
