package oracle.dbtools.migration.teradata.offline.converter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import oracle.dbtools.migration.workbench.plugin.teradata.Teradata12Offline3rdPartyPrintStream;

import org.junit.Test;

public class ConvertDataUTF16Test
{
  /**
   * The main turns a binary export (record length, null bits, an INTEGER, a nullable
   * VARCHAR) into a loader file of length-prefixed records, a null flag before the nullable field.
   */
  @Test
  public void convertsExportToLoaderFile() throws Exception
  {
    File dir = export();
    ConvertDataUTF16.main(new String[] { new File(dir, "T.csv").getPath(), new File(dir, "T.exp").getPath(), new File(dir, "T.dat").getPath() });
    assertConverted(dir);
  }

  /**
   * The Teradata unload script's folder gets the build's convertdata.jar, which converts the
   * export when run as the script runs it (java -jar).
   */
  @Test
  public void unloadFolderJarConverts() throws Exception
  {
    File dir = export();
    new Teradata12Offline3rdPartyPrintStream(dir.getPath(), "12").startDatabase();
    Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", "convertdata.jar", "T.csv", "T.exp", "T.dat").directory(dir).inheritIO().start();
    assertEquals(0, java.waitFor());
    assertConverted(dir);
  }

  /** A folder with the table's column file T.csv and its export T.exp: two records, the second's VARCHAR null. */
  private static File export() throws Exception
  {
    File dir = Files.createTempDirectory("td").toFile();
    Files.write(new File(dir, "T.csv").toPath(), List.of("ID,INTEGER,1,4,10,,N", "NAME,CHARVARYINGUNICODE,2,20,0,,Y"));
    ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
    byte[] ann = "ann".getBytes(StandardCharsets.UTF_16LE);
    b.putShort((short) (7 + ann.length)).put((byte) 0).putInt(7).putShort((short) ann.length).put(ann).put((byte) '\n');
    b.putShort((short) 7).put((byte) 0x40).putInt(42).putShort((short) 0).put((byte) '\n');
    Files.write(new File(dir, "T.exp").toPath(), java.util.Arrays.copyOf(b.array(), b.position()));
    return dir;
  }

  private static void assertConverted(File dir) throws Exception
  {
    String out = new String(Files.readAllBytes(new File(dir, "T.dat").toPath()), StandardCharsets.UTF_16LE);
    // each record: its length in bytes, the INTEGER's four bytes as exported, the VARCHAR's null flag, its length in characters and its text
    assertEquals("000024\u0007\u0000N000003ann" + "000018\u002a\u0000Y000000", out);
  }
}
