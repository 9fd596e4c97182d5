package oracle.dbtools.raptor.timesten.dialogs.actions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TimesTenUtil;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.timesten.dialogs.user.TTUserDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Opens the user-creation dialog only when the connection is not client/server and the connected
 * user holds the ADMIN privilege; otherwise it shows an error. The privilege check runs the
 * get_admin_priv query from the user query XML resource and scans the first column of each result
 * row. Any failure is logged and no dialog appears.
 */
public class TTCreateUser extends AbstractMenuAction {
  
  /**
   * get the query xml from the resource file
   */
  private final Query getQueryFromFile(Connection conn, String id) {
    // The query resource is looked up by path on every call; the query is then chosen by id and
    // connection.
    QueryXMLSupport support =
        QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/timesten/dialogs/user/UserQueries.xml");
    Query query = support.getQuery(id, conn);
    return query;
  }

  protected final String getQuery(Connection conn, String id) {
    return getQueryFromFile(conn, id).getSql();
  }
  
  public boolean isAdminPriv(Connection conn){
    boolean result = false;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      String sql = getQuery(conn,"get_admin_priv");
      ps = conn.prepareCall(sql);
      // The single bind parameter is the connected user's name, taken from the connection
      // metadata.
      ps.setString( 1, conn.getMetaData().getUserName());
      rs = ps.executeQuery();      
          while(rs.next()){
            // Stops at the first row whose first column matches ADMIN, ignoring case; a null first
            // column throws, which the catch turns into a false result.
            if(rs.getString(1).equalsIgnoreCase("ADMIN")) {
              result = true;
              break;
            }
          }             
      }  catch (Exception ex) {
          ex.printStackTrace();
      } finally {
        // Either handle may still be null if an earlier step failed, so each close sits in its own
        // try that swallows errors.
        try{
            rs.close();
      }catch(Exception e){ 
      }
        try{
            ps.close();
          }catch(Exception e){ 
          }
          
      }
    return result;
  }
  
  @Override
  public void launch() {
    TTUserDialog userDialog = new TTUserDialog();  
    try {
      Connection conn = this.getDBObject().getConnection();
      boolean adminPriv = this.isAdminPriv(conn);
      if ( !TimesTenUtil.isClientServer(conn)&&adminPriv) {
      DBObject dbo = this.getDBObject();

      final oracle.dbtools.raptor.controls.sqldialog.ObjectActionController.ObjectActionPostProcess callback;
        callback = ObjectActionController.getPostProcessCallback(getObjectAction(), dbo);   
        setBlockOACRefresh(true);
        // A null schema name and a false external flag open the dialog for a new user.
        userDialog.showDialog(conn, null, false,callback);
      }else{
        String errorMessage = Messages.getString("TTCreateUser.clientServerConnectionError");
        // The client/server message is the default and is replaced when admin privilege is
        // missing, so the privilege error wins when both checks fail.
        if (!adminPriv)
          errorMessage = Messages.getString("TTCreateUser.notAdminError");
        // MessageFormat substitutes the literal "Error" as argument 0 of the chosen message.
        TTDialog.showError(MessageFormat.format(errorMessage,new Object[] {"Error"}));
      }
      
    } catch (Exception e) {
  
        Logger logger = Logger.getLogger(this.getClass().getName());
        logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }

  @Override
  public void setArgs(String args) {
  }

}
