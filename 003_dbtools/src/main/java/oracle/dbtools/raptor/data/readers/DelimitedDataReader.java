package oracle.dbtools.raptor.data.readers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a delimited text file (comma, tab ...); a field may be enclosed in double
 * quotes, a doubled quote inside standing for one.
 */
public class DelimitedDataReader {
  private final char _separator;

  public DelimitedDataReader(char separator) {
    _separator = separator;
  }

  /**
   * @param limit the most rows to read, or -1 for all
   */
  public List<String[]> read(String fileName, int limit) throws IOException {
    List<String[]> rows = new ArrayList<String[]>();
    // Always decoded as UTF-8, whatever the platform default.
    try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8))) {
      String line;
      // The limit is checked before each read, so no line past it is read, and a limit of 0 reads
      // nothing.
      while ((limit < 0 || rows.size() < limit) && (line = in.readLine()) != null) {
        // Empty lines are skipped and do not count toward the limit.
        if (line.length() > 0) {
          rows.add(split(line));
        }
      }
    }
    return rows;
  }

  /**
   * Quotes may open anywhere in a field and are dropped. A quoted field cannot span lines, and an
   * unclosed quote keeps the rest of the line. For example, a,"b,""c""" gives a and b,"c".
   */
  String[] split(String line) {
    List<String> fields = new ArrayList<String>();
    StringBuilder field = new StringBuilder();
    boolean quoted = false;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (quoted) {
        if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
          field.append('"');
          i++;
        } else if (c == '"') {
          quoted = false;
        } else {
          field.append(c);
        }
      } else if (c == '"') {
        quoted = true;
      } else if (c == _separator) {
        fields.add(field.toString());
        field.setLength(0);
      } else {
        field.append(c);
      }
    }
    // The last field is always added, so "a," gives two fields, the second empty.
    fields.add(field.toString());
    return fields.toArray(new String[0]);
  }
}
