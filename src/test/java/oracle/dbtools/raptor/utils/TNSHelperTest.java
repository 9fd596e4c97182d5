/*
 * Writes a tnsnames.ora into a new temp directory, points TNSHelper at that directory through a
 * ProvideTnsnamesDir, marks it dirty so the next read uses the file, and checks the entry count
 * and one entry fetched by alias.
 */
package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class TNSHelperTest
{
  @Test
  public void readsTheEntriesOfTheTnsnamesFileInTheProvidedDirectory() throws Exception
  {
    final File dir = Files.createTempDirectory("tns").toFile();
    Files.write(new File(dir, "tnsnames.ora").toPath(), ("# test entries\n"
        + "XE = (DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = localhost)(PORT = 1521))\n"
        + "  (CONNECT_DATA = (SERVICE_NAME = xe)))\n"
        + "ORCL=(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db2)(PORT=1522))(CONNECT_DATA=(SID=orcl)))\n").getBytes("UTF-8"));
    TNSHelper.setProvideTnsnamesDir(new ProvideTnsnamesDir()
    {
      public File getTnsnamesDir()
      {
        return dir;
      }
    });
    TNSHelper.forceDirty();
    List<TCPTNSEntry> entries = TNSHelper.getTNSEntries();
    // Two entries are expected from three kinds of line: the comment line yields none, and XE
    // yields one although it spans two lines.
    assertEquals(2, entries.size());
    TCPTNSEntry orcl = TNSHelper.getEntry("ORCL");
    assertEquals("db2", orcl.getHostname());
    assertEquals("1522", orcl.getPortno());
  }
}
