/*
 * Generates DDL text for the selected TimesTen object and shows it in a read-only code pane.
 * updateContent takes the object from the viewer node and calls getSchema1, which subclasses can
 * override. The default getSchema builds a data source string with getDSN, chooses a password and
 * grant mode, and passes them to TTSchema.getDDL, which delivers the text through the
 * ResultCallBack.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.oviewer.table.DDLViewer;
import oracle.dbtools.raptor.timesten.commands.TTInstanceInformation;
import oracle.dbtools.raptor.timesten.commands.TTSchema;
import oracle.dbtools.raptor.timesten.connection.X10ConnectionProperties;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.editor.BasicEditorPane;

public class TTSchemaSQLTab extends DDLViewer {
  private static Logger theLogger = Logger.getLogger(TTSchemaSQLTab.class.getPackage().getName());

  protected void updateContent(boolean doRefresh) {
    // A refresh first forces the most recently used table viewer to reload.
    if (doRefresh)
      TTTableViewer.forceUpdateLastViewer();
    ViewerNode vn = getViewerNode();
    // When there is no viewer node, the previous _dbObject stays in place.
    if (vn != null)
      _dbObject = vn.getDBObject();

    // Regenerates on a refresh, or when an object is set and either no object was shown before or
    // the name comparison reports a change.
    if ((doRefresh || (_dbObject != null && (this._lastdbObject == null || this._lastdbObject.getObjectName() != this._dbObject.getObjectName())))) {
     final BasicEditorPane ce = getCodeArea();

      getSchema1(new ResultCallBack() {
        @Override
        public void setResult(String text) {
          // The pane is read-only, so it is made editable just long enough to replace its text.
          ce.setEditable(true);
          ce.setText(text);
          ce.setEditable(false);
        }
      },_dbObject);
    }
  }
  protected String getSchema1(ResultCallBack callBack,DBObject dbobj) {
    return getSchema(callBack,_dbObject);
  }
  /**
   * Example: jdbc:timesten:direct:DSN=demo;X=1 with the user app gives demo;UID=app. On an
   * SQLException it logs the error and returns an empty string.
   */
  public static String getDSN(DBObject _dbObject) {
    String DSN_Name = "";
    try  {
    	String url = _dbObject.getConnection().getMetaData().getURL().toString();
    	// Decide which type of url it is. 
        if (url.indexOf("TTC_SERVER_DSN") != -1){
     	   // URLs naming TTC_SERVER_DSN are used whole, after the JDBC prefixes are stripped.
     	   DSN_Name = url.replaceAll("jdbc:timesten:direct:", "").replaceAll("jdbc:timesten:client:", "");
     	   
        }else {    	   
        	// get DSN name
        	DSN_Name = url.substring(url.indexOf("DSN=") + 4).replaceAll(";.*$", "");
        }

    	// append the connection's user id if known
    	Properties props = Connections.getInstance().getConnectionInfo(_dbObject.getConnectionName());
    	String user = props.getProperty("user");
    	if(user != null){
		    DSN_Name += ";UID=" + user;
    	}
      return DSN_Name;
    } catch(SQLException e) {
      theLogger.log(Level.WARNING,e.getStackTrace()[0].toString(),e);
    }
    return "";
  }
  public static String getSchema(ResultCallBack callBack,DBObject _dbObject) {
    String ddl = "";
    try  {
      String url = _dbObject.getConnection().getMetaData().getURL().toString();
      String DSN_Name = getDSN(_dbObject);
      TTInstanceInformation ttinfo = TTInstanceInformation.getInstance();
      String connName = _dbObject.getConnectionName();
      
      Properties props = Connections.getInstance().getConnectionInfo(connName);
      String adminPwd = props.getProperty("password");
      // When the connection properties hold no password, the value stored under sys1 for this
      // connection is used instead.
      if(adminPwd == null)
        adminPwd = X10ConnectionProperties.getTheInstance().getProperty(Connections.getConnectionName(connName), "sys1");
      StringBuffer DataSourceNameBuffer = new StringBuffer(DSN_Name);
      // local database or client
      boolean isClient = url.indexOf(":client:") != -1;
      // decide on privileges, assume grant execute
      boolean bGrantExec = true;
      // For a direct connection with access control enabled, when the OS login matches the
      // connection user, no password is passed and execute is not granted.
      if (!isClient && ttinfo.accessControlEnabled()){
        String user = props.getProperty("user");
        if ((user != null) && getCurrentUserName().equals(user)) {// same login
          adminPwd = null;
          bGrantExec = false;
        }
      }
      ddl = TTSchema.getDDL(callBack,DataSourceNameBuffer.toString(),_dbObject.getSchemaName(),_dbObject.getObjectName(),isClient,bGrantExec,adminPwd);

      return ddl;
    } catch(SQLException e) {

      theLogger.log(Level.WARNING,e.getStackTrace()[0].toString(),e);
    }
    return ddl;
  }

  /**
   * Reads the user.name system property, falling back to an empty string if the read throws.
   */
  private static String getCurrentUserName() {
    String userName = "";
    try {
      userName = System.getProperty("user.name");
      theLogger.info("Current user name"+userName);
    } catch(Exception e) {
      theLogger.log(Level.WARNING,"Cannot get login name",e);
    }
    return userName;
  }
  /**
   * Receives the generated text; updateContent passes a callback that fills the code pane.
   */
  public static interface ResultCallBack {
    public void setResult(String text);
  }
}
