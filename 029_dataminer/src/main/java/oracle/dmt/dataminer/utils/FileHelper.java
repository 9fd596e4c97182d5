package oracle.dmt.dataminer.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File name and file content helpers.
 */
public class FileHelper {

  /**
   * @return true if the file name has a suffix (an extension after its last dot)
   */
  public static boolean isFileNameWithSuffix(String fileName) {
    // For example, "a.txt" is true, while ".profile" (dot first) and "a." (dot last) are false.
    int dot = fileName.lastIndexOf('.');
    return dot > 0 && dot < fileName.length() - 1;
  }

  /**
   * Reads a text file, from the class path (a path starting with '/') or else from the file
   * system.
   */
  public static StringBuffer loadFile(String path) throws IOException {
    // The class path is tried first. If the path is not found there, the same path is opened as a
    // file, and FileNotFoundException is thrown if that fails too.
    InputStream in = FileHelper.class.getResourceAsStream(path);
    if (in == null)
      in = new FileInputStream(path);
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read(buf)) > 0)
        out.write(buf, 0, n);
      // The text is decoded only after every byte is read, so a UTF-8 character split across two
      // reads stays whole.
      return new StringBuffer(out.toString("UTF-8"));
    } finally {
      in.close();
    }
  }
}
