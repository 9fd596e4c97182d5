/*
 * Supplies the migration's emulation package. getInstance lazily creates one shared instance.
 * getEmulationHeader and getEmulationBody read the spec and body text from classpath resources and
 * normalise line breaks to \n. getEmulationPackage wraps that text in a TranslationResult holding
 * one spec object and a one-element body list for the given reference. No state beyond the
 * singleton is kept, so the resources are read again on every getEmulationPackage call.
 */
package oracle.dbtools.migration.teradata.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.migration.parser.plugin.AbstractEmulationManager;
import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.TranslationResult;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObject;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;
import oracle.dbtools.migration.translation.util.FileUtil;

public class EmulationManager extends AbstractEmulationManager {

  /**
   * Created on first use by getInstance, whose synchronization makes concurrent first calls still
   * share one instance.
   */
  private static EmulationManager _em  = null;
  private static final String EMULATIONPKGNAME = "TERADATA_UTILITIES";
  private static final String EMULATIONFILEBODY = "emulation/teradata_utilities.pkb";
  private static final String EMULATIONFILEHEADER = "emulation/teradata_utilities.pks";

  public static synchronized EmulationManager getInstance() {
    if (_em == null) {
      _em = new EmulationManager();
    }

    return _em;
  }

  @Override
  public String getEmulationPackageName() {
    return EMULATIONPKGNAME;
  }

  @Override
  public String getEmulationFile() {
    return EMULATIONFILEBODY;
  }

  @Override
  public StringBuffer addPrivateFunctions(ArrayList<String> tkNames,
                                          StringBuffer privateFuncBuf) {
    return null;
  }
  
  @Override
  public String getEmulationHeader() {
    InputStream emulationFileStream = null;
 
    // Resolved by the class loader, so the path is taken from the classpath root rather than
    // relative to this package.
    emulationFileStream =
        getClass().getClassLoader().getResourceAsStream(EMULATIONFILEHEADER);

    try {
      String txt = FileUtil.inputStreamToString(emulationFileStream);

      // Replace new lines with \n
      Pattern p = Pattern.compile("(\r\n|\r|\n|\n\r)");
      Matcher m = p.matcher(txt);
      // replaceAll runs only when at least one line break is found, and text without breaks is
      // returned as read; a \r\n pair is tried before a lone \r, so it becomes one \n, not two.
      if (m.find()) {
        txt = m.replaceAll("\n");
      }

      return txt;
    } catch (IOException e) {
      // Logs the first stack frame as the message and falls through to return null.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    return null;
  }


  public String getEmulationBody() {
    InputStream emulationFileStream = null;
 
    emulationFileStream =
        getClass().getClassLoader().getResourceAsStream(EMULATIONFILEBODY);

    try {
      String txt = FileUtil.inputStreamToString(emulationFileStream);

      // Replace new lines with \n
      Pattern p = Pattern.compile("(\r\n|\r|\n|\n\r)");
      Matcher m = p.matcher(txt);
      // Same line-break normalisation as the header text.
      if (m.find()) {
        txt = m.replaceAll("\n");
      }

      return txt;
    } catch (IOException e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    return null;
  }

  /**
   * Builds the result from the two resources and dbObjRef alone, and the spec and body objects
   * share that same reference.
   */
  public TranslationResult getEmulationPackage(TranslationDBObjectReference dbObjRef,
                                               Object objectOS,
                                               ITranslationContext tranCtx,
                                               boolean replaceFuncPkg) {
    TranslationResult transResult = null;
    TranslationDBObject transDBObjSpec;
    ArrayList<TranslationDBObject> transDBObjBodyList;
    StringBuffer bodyStrBuf;


    // Both resources must load: a null from either getter makes the StringBuffer constructor throw
    // NullPointerException.
    StringBuffer emulationHead = new StringBuffer(getEmulationHeader());
    StringBuffer emulationBody = new StringBuffer(getEmulationBody());

    StringBuffer specText = new StringBuffer(emulationHead.toString());
    StringBuffer bodyText = new StringBuffer(emulationBody.toString());

    // Body list
    transDBObjBodyList = new ArrayList<TranslationDBObject>();
    transDBObjSpec =
        new TranslationDBObject(dbObjRef, specText.toString());
    bodyStrBuf = bodyText;
    transDBObjBodyList.add(new TranslationDBObject(dbObjRef, bodyStrBuf.toString()));

    transResult =
        new TranslationResult(transDBObjSpec, transDBObjBodyList, null);

    return transResult;
  }

}
