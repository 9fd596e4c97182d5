package oracle.dbtools.migration.teradata.offline.converter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ConvertDataUTF16Test
{
  /**
   * J46: the main turns a binary export (record length, null bits, an INTEGER, a nullable
   * VARCHAR) into a loader file of length-prefixed records, a null flag before the nullable field.
   */
  @Test
  public void convertsExportToLoaderFile() throws Exception
  {
    File dir = Files.createTempDirectory("td").toFile();
    File csv = new File(dir, "T.csv"), exp = new File(dir, "T.exp"), dat = new File(dir, "T.dat");
    Files.write(csv.toPath(), List.of("ID,INTEGER,1,4,10,,N", "NAME,CHARVARYINGUNICODE,2,20,0,,Y"));
    ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
    byte[] ann = "ann".getBytes(StandardCharsets.UTF_16LE);
    b.putShort((short) (7 + ann.length)).put((byte) 0).putInt(7).putShort((short) ann.length).put(ann).put((byte) '\n');
    b.putShort((short) 7).put((byte) 0x40).putInt(42).putShort((short) 0).put((byte) '\n');
    Files.write(exp.toPath(), java.util.Arrays.copyOf(b.array(), b.position()));

    ConvertDataUTF16.main(new String[] { csv.getPath(), exp.getPath(), dat.getPath() });

    String out = new String(Files.readAllBytes(dat.toPath()), StandardCharsets.UTF_16LE);
    // each record: its length in bytes, the INTEGER's four bytes as exported, the VARCHAR's null flag, its length in characters and its text
    assertEquals("000024\u0007\u0000N000003ann" + "000018\u002a\u0000Y000000", out);
  }
}
