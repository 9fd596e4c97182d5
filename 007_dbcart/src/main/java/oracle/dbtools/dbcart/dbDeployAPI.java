/*
 * Packs database objects and files into a zip archive through the shared stream out. openZip must
 * run before writeFile, writeObject or deployCart, since they all write to that stream. deployCart
 * writes the DDL file of each object in the deploy options and then closes the archive, which ends
 * the stream.
 */
package oracle.dbtools.dbcart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.dbtools.raptor.export.DbCartDeployOptions;
import oracle.dbtools.raptor.extract.models.ExtractObject;

public class dbDeployAPI {
  ZipOutputStream out;
  DbCartDeployOptions _deployOptions;

  public dbDeployAPI() {
  }

  protected void openZip(String filename) throws FileNotFoundException {

    out = new ZipOutputStream(new FileOutputStream(filename));
  }

  protected void closeZip() throws IOException {
    out.close();
  }

  /**
   * Each file becomes an entry named by its path as given; directories are skipped.
   */
  protected void writeFile(String file) throws IOException {

    File f = new File(file);

    if (f.isDirectory()) {
      return;
    }

    FileInputStream in = new FileInputStream(f);

    ZipEntry e = new ZipEntry(f.getPath());
    out.putNextEntry(e);

    // Copies in 4 KB chunks until read returns -1; only len bytes of each chunk are written.
    byte[] b = new byte[1024 * 4];
    int len;

    while ((len = in.read(b)) != -1) {
      out.write(b, 0, len);
    }

    in.close();

  }

  /**
   * Stores the file named by getDDL(1) under an entry named by the object's URL text.
   */
  protected void writeObject(ExtractObject eo) throws IOException {

    FileInputStream in = new FileInputStream(eo.getDDL(1));

    ZipEntry e = new ZipEntry(eo.getUrl().toString());
    out.putNextEntry(e);

    byte[] b = new byte[1024 * 4];
    int len;

    while ((len = in.read(b)) != -1) {
      out.write(b, 0, len);
    }

    in.close();

  }

  public void deployCart(DbCartDeployOptions dcdo) {
    try {
      _deployOptions = dcdo;
      // The raw-type cast lets the options list be used as a list of ExtractObject.
      ArrayList<ExtractObject> eoList =
        (ArrayList<ExtractObject>) (ArrayList) _deployOptions.getExtractObjectList();
      for (ExtractObject extractObject : eoList) {
        // One object that fails to write is logged and skipped, and the others are still written.
        try {
          writeObject(extractObject);
        } catch (IOException ex) {
          Logger.getLogger(getClass().getName()).log(Level.SEVERE,
              ex.getStackTrace()[0].toString(), ex);
        }
      }
      // Closing finishes the archive; after it, the stream takes no more entries until openZip
      // runs again.
      closeZip();
    } catch (FileNotFoundException ex) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getStackTrace()[0].toString(), ex);
    } catch (IOException ex) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getStackTrace()[0].toString(), ex);
    }
  }

}
