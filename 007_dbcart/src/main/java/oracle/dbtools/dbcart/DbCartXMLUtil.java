/*
 * Reads a cart XML document and turns its elements into cart table rows and file entries. A
 * parseXML overload parses the reader with one reused DOM parser. processNode then walks the
 * children recursively. It descends into cart, objects and connections elements, checks each
 * connection element against an open connection, adds each dbobject element as a row of the shared
 * table model, and collects each fileobject element into _eoFilesList. A failed connection check
 * sets _cancel, which ends the walk at every recursion level.
 */
package oracle.dbtools.dbcart;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DbCartXMLUtil {
  private static ArrayList<URL> _urls = new ArrayList<URL>();
  Boolean _import = false;
  /**
   * Replaced by the helper passed to the four-argument parseXML overload.
   */
  XLIFFHelper xliff = new XLIFFHelper();

  private DOMParser _parser;

  private HashMap _connectionMap = new HashMap();

  /**
   * Set by processConnection on a failed check, and checked before each child in processNode.
   */
  boolean _cancel = false;

  /**
   * Assigned only by the two-argument parseXML; processDbObject writes rows into it.
   */
  private DBCartReorderableTableModel _model;
  /**
   * Recreated by every parseXML call, so each parse returns only the files of its own document.
   */
  ArrayList<ExtractObject> _eoFilesList;

  /**
   * Builds the parser on first use and resets it before each later use, so one parser serves every
   * parse.
   */
  private DOMParser getParser() {
    if (_parser == null) {
      _parser = new DOMParser();
    } else {
      _parser.reset();
    }
    return _parser;
  }

  /**
   * A parse failure is logged and the document is not walked. This overload
   * never sets the table model, so a dbobject element needs a model left by an earlier call.
   */
  public void parseXML(InputStreamReader reader, boolean includeFile, String errorMessage) {
    DOMParser parser = getParser();
    parser.setPreserveWhitespace(false);
    _eoFilesList = new ArrayList<ExtractObject>();
    try {
      parser.parse(reader);
    } catch (SAXException ex) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage);
      Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),
          ex);
      return;
    } catch (IOException ex) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage);
      Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),
          ex);
      return;
    }

    processNode(parser.getDocument(), includeFile);

  }

  /**
   * Returns the fileobject entries found; if parsing fails, the list comes back empty because the
   * walk never starts.
   */
  public ArrayList<ExtractObject> parseXML(InputStreamReader reader, boolean includeFile) {
    _eoFilesList = new ArrayList<ExtractObject>();

    final DOMParser parser = getParser();
    parser.setPreserveWhitespace(false);

    try {
      parser.parse(reader);
      XMLDocument doc = parser.getDocument();
      // The model is fetched only after a successful parse, before any dbobject element needs it.
      _model = DbCartUtil.getTableModel();
      processNode(doc, includeFile);

    } catch (SAXException ex) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),
          ex);
    } catch (IOException ex) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),
          ex);
    }
    return _eoFilesList;
  }

  /**
   * Examines only the direct children of node and matches element names ignoring case; text nodes
   * and other names are skipped.
   */
  private void processNode(Node node, boolean includeFile) {

    NodeList list = node.getChildNodes();

    for (int i = 0; i < list.getLength(); i++) {
      if (_cancel) {
        break;
      }
      if (list.item(i).getNodeName().equalsIgnoreCase("dbobject")) {

        processDbObject(list.item(i), includeFile);
      } else if (list.item(i).getNodeName().equalsIgnoreCase("fileobject")) {
        processFileObject(list.item(i), includeFile);
      } else if (list.item(i).getNodeName().equalsIgnoreCase("objects")) {
        processNode(list.item(i), includeFile);
      } else if (list.item(i).getNodeName().equalsIgnoreCase("connections")) {
        processNode(list.item(i), includeFile);
      } else if (list.item(i).getNodeName().equalsIgnoreCase("connection")) {
        processConnection(list.item(i), includeFile);
      } else if (list.item(i).getNodeName().equalsIgnoreCase("cart")) {
        processNode(list.item(i), includeFile);
      }
    }
  }

  /**
   * A missing connection makes getMetaData throw a NullPointerException, which the outer catch
   * turns into the same error and cancel.
   */
  private void processConnection(Node node, boolean includeFile) {
    if (node != null) {

      String connectionDisplay = notNull(XMLHelper.getNodeValue(node, "displayname"));
      String connectionName = notNull(XMLHelper.getNodeValue(node, "connectionname"));
      String connectionSchema = notNull(XMLHelper.getNodeValue(node, "connectionuser"));
      String mess;

      try {
        Connection conbak =
          Connections.getInstance().getConnection(connectionName);
        String schemaName = "";
        try {
          schemaName = conbak.getMetaData().getUserName();
          // The comparison is case-sensitive: a stored user "HR" against a session user "hr"
          // counts as a mismatch and cancels the load.
          if (!schemaName.equals(connectionSchema)) {
            mess = DbCartAddinArb.format("OPEN_CONNECTION_ERROR", connectionDisplay, connectionSchema);
            MessageDialog.error(Ide.getMainWindow(), mess, DbCartAddinArb.getString("OPEN_CART_DIALOG_TITLE"),
                                null);
            _cancel = true;
          }
        } catch (SQLException e) {
          // metadata lookup failures are ignored
        }

      } catch (Exception npe) {
        mess =
          DbCartAddinArb.format("OPEN_CONNECTION_ERROR", connectionDisplay, connectionSchema);
        MessageDialog.error(Ide.getMainWindow(), mess, DbCartAddinArb.getString("OPEN_CART_DIALOG_TITLE"), null);
        _cancel = true;
      }


    }

  }

  /**
   * Requires _model to be set; the importCart flag is not read.
   */
  public void processDbObject(Node node, boolean importCart) {

    if (node != null) {
      String connectionName = notNull(XMLHelper.getNodeValue(node, "objectconnection"));
      String objectType = notNull(XMLHelper.getNodeValue(node, "objecttype"));
      String objectSchema = notNull(XMLHelper.getNodeValue(node, "objectschema"));
      String objectName = notNull(XMLHelper.getNodeValue(node, "objectname"));
      int fileType =
        notNullBoolean(XMLHelper.getNodeValue(node, "meta")).equals("true") ? 1 : 0;
      boolean extractData = notNullBoolean(XMLHelper.getNodeValue(node, "data")).equals("true");

      // Builds the navigator URL for the schema and type, then appends the object name to it.
      URL url =
        DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connectionName, null, objectSchema,
                                                          objectType), objectName);


      _model.addRow(url, connectionName);
      // The row is read back by the same URL so the data flags and filter go onto the model's own
      // object.
      ExtractObject eoSS = _model.getRow(url);
      eoSS.isExtractData(extractData);
      eoSS.isSelectedData(extractData);
      _model.handleDataCheckBoxHeader();

      String where = eoSS.getWhere();
      where = notNull(XMLHelper.getNodeValue(node, "filter"));
      eoSS.setWhere(where);


    }
  }

  /**
   * A missing or non-numeric filetype makes Integer.parseInt throw, and the error leaves the walk.
   */
  public void processFileObject(Node node, boolean includeFile) {
    if (node != null) {
      String fileType = notNull(XMLHelper.getNodeValue(node, "filetype"));
      URL url = null;
      try {

        // A missing fileurl becomes "", which has no protocol, so url stays null.
        url = new URL(notNull(XMLHelper.getNodeValue(node, "fileurl")));
      } catch (MalformedURLException e) {
        // an invalid URL leaves the object without one
      }

      // Any value other than absent, "null" or "false" counts as selected; "yes" gives true.
      boolean isSelected =
        notNullBoolean(XMLHelper.getNodeValue(node, "includefile")).equals("true");
      ExtractObject fileEO = new ExtractObject(Integer.parseInt(fileType), null);
      fileEO.setUrl(url);
      fileEO.isSelectedFile(isSelected);
      _eoFilesList.add(fileEO);
    }
  }

  /**
   * Maps both null and the literal text "null" to "", so callers never get null.
   */
  public String notNull(String s) {
    if (s == null || s.equals("null")) {
      s = "";
    }

    return s;
  }

  /**
   * Only null, "null" and exact lowercase "false" give "false"; "FALSE" gives "true".
   */
  public String notNullBoolean(String s) {
    if (s == null || s.equals("null") || s.equals("false")) {
      s = "false";
    } else {
      s = "true";
    }

    return s;
  }

  public void setImport(Boolean _import) {
    this._import = _import;
  }

  /**
   * Delegates to the three-argument overload, which does not fetch the table model.
   */
  public void parseXML(InputStreamReader reader, boolean importCart, String message,
                       XLIFFHelper xliff) {
    this.xliff = xliff;
    parseXML(reader, importCart, message);

  }
}
