/*
 * File system helper for URLs using the sqldev.sqltrace protocol. It reports a URL's modification
 * time from the local file named by its path.
 */
package oracle.dbtools.raptor.sqltrace;

import java.io.File;
import java.net.URL;

import oracle.ide.net.URLFileSystemHelper;

public class SqlTraceURLFileSystemHelper extends URLFileSystemHelper {

  public static final String PROTOCOL = "sqldev.sqltrace";

  public SqlTraceURLFileSystemHelper() {
    super();
  }

  /**
   * File.lastModified returns 0 when the file does not exist or cannot be read.
   */
  public long lastModified(URL uRL) {
    File file = new File(uRL.getFile());
    return file.lastModified();
  }


}
