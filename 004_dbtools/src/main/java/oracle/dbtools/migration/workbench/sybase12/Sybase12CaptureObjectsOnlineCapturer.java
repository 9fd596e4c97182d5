package oracle.dbtools.migration.workbench.sybase12;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7CaptureObjectsOnlineCapturer;

/**
 * Captures the current database of a live Sybase connection: the SQL Server capture's queries over
 * the emulation views' SELECTs (create_syb_emulation_views.sql, which the offline capture creates
 * on the server) as derived tables, so nothing is created on the source.
 */
public class Sybase12CaptureObjectsOnlineCapturer extends SQLServer7CaptureObjectsOnlineCapturer {

  /**
   * Read from the classpath: the same script the offline capture runs on the server.
   */
  public static final String VIEWS = "/oracle/dbtools/migration/workbench/plugin/sybase12files/create_syb_emulation_views.sql";

  private static HashMap<String, String> s_views;

  public Sybase12CaptureObjectsOnlineCapturer(MigrationStorer storer, Connection sourceConnection) {
    super(storer, sourceConnection);
  }

  /**
   * The SELECT of each view SS7_name, by name.
   */
  private static synchronized HashMap<String, String> views() {
    if (s_views == null) {
      s_views = new HashMap<String, String>();
      try (InputStream in = Sybase12CaptureObjectsOnlineCapturer.class.getResourceAsStream(VIEWS)) {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // Each view must read "CREATE VIEW SS7_name AS", a newline, its SELECT, then a line "go"
        // ended by a newline. DOTALL lets the SELECT span lines, and the lazy match stops at its
        // own "go".
        Matcher m = Pattern.compile("CREATE VIEW SS7_(\\w+) AS\\n(.*?)\\ngo\\n", Pattern.DOTALL).matcher(text);
        while (m.find())
          s_views.put(m.group(1), m.group(2));
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
    return s_views;
  }

  protected String table(String name) {
    // In parentheses so that the SELECT stands as a derived table where a table name was.
    return "(" + views().get(name) + ")";
  }

  protected String captureCommentsString() {
    // Binds the object's id and the column's smallid.
    return "SELECT value FROM " + table("SYSPROPERTIES") + " p WHERE id = ? AND smallid = ?";
  }

  protected String getLanguage() {
    // Marks the captured model as Sybase though the SQL Server capture stores it.
    return "SYBASE";
  }

  /**
   * The views' columns are named in lower case, which a case-sensitive server matches quoted.
   */
  protected ResultSet query(String sql, Object... binds) throws SQLException {
    // The quoted "UID" becomes the bare uid of the views.
    return super.query(sql.replace("\"UID\"", "uid"), binds);
  }
}
