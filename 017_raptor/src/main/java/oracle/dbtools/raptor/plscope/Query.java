/*
 * Supplies hover tooltips for identifiers in a PL/SQL code editor. Each tooltip request starts a
 * background thread that takes the word around the offset, runs two all_identifiers queries on the
 * node's database connection, and writes the formatted text into the shared _lastLookup field. The
 * requesting thread waits at most 400 ms, then returns whatever _lastLookup holds at that moment.
 * install must run before any tooltip request, because it sets the node that both the thread and
 * getIdentifier use.
 */
package oracle.dbtools.raptor.plscope;

import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.phighlight.TooltipMessage;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class Query implements EditorPlugin, TooltipMessage
{
  /**
   * Set by install; supplies the text buffer, the URL used to find the connection, and the object
   * name.
   */
  private PlSqlNode node;
  private oracle.javatools.editor.BasicEditorPane editorPane;
  /**
   * Most recent lookup thread; getToolTipText starts no new one while this is alive, so at most
   * one lookup runs at a time.
   */
  private QueryThread worker = null;
  /**
   * Written by the lookup thread and read by getToolTipText; null means no tooltip.
   */
  private String _lastLookup;
  
  public Query()
  {
  }

  public String getToolTipText(int offset)
  {
    if ((worker != null) && worker.isAlive()) {
    	// a lookup is still running - no tooltip for now
    	return null;
    }
    worker = new QueryThread("QueryThread",offset);
    worker.start();
    long start = System.currentTimeMillis();
    // timeout in msec
    long maxWait = 400;
    // Wait until the data returns, or maxWait msec
    while(worker.isAlive() && ((System.currentTimeMillis() - start) < maxWait) ) {
        try
        {
            Thread.sleep(10);
        }
        catch (InterruptedException e)
        {
        }
    }
    // If the thread outlives the wait, this returns the value left by an earlier lookup, and the
    // late result is seen only by a later call once the thread has ended.
    return _lastLookup;
  }
  
  class QueryThread extends Thread {
	  int offset;
	  
	  public QueryThread(String name, int offset) {
		super(name);
		this.offset = offset;
	  }
	  	
  	public void run() {
    String identifier = getIdentifier(offset);
    if ((identifier==null) || "".equals(identifier)) {
	_lastLookup = null;
      return;
    }
    // Upper-cased because it is bound as the exact name to match in all_identifiers.
    identifier = identifier.toUpperCase();
    PreparedStatement l_ps = null;
    ResultSet l_rs = null;
    TextBuffer l_buffer = node.acquireTextBuffer();
    LineMap l_lineMap = l_buffer.getLineMap();
    int l_line = l_lineMap.getLineFromOffset(offset);
    // l_col is 1-based within the line: offset 25 on a line starting at offset 20 gives l_col 6.
    int l_col = (offset-l_lineMap.getLineStartOffset(l_line))+1;
    String l_conn = null;
    try
    {
      URL l_url = node.getURL(); 
      PlSqlNode l_plsqlnode = node;
      String object_name = (String)node.getProperty("NAME");
      l_conn = DBURLFormatHelper.getConnectionName(l_url);
      if (l_conn==null) {
	_lastLookup = null;
        return ;
      }
      // l_conn is cleared here because the finally block unlocks only a non-null l_conn, and no
      // lock was taken.
      if (!Connections.getInstance().lock(l_conn, false)) {
        // not connected - exit with no results
        l_conn = null;
	_lastLookup = null;
        return;
      }
      Database l_db =  Connections.getInstance().getDatabase(l_conn, false);
      if(l_db==null){
        _lastLookup = null;
        return;
      }
      Connection l_connection = l_db.getConnection(false);
      if(l_connection==null){
        _lastLookup = null;
        return;
      }     
      // check if DB is 11g or later, otherwise quit
      DatabaseMetaData l_dbmd = l_connection.getMetaData();
      if (l_dbmd.getDatabaseMajorVersion()<11) {
        _lastLookup = null;
        return;
      }
      // The first query finds the signature and type of the identifier occurrence at the cursor
      // position.
      String l_sql  ="SELECT  signature,type \n" +
                  "FROM    all_identifiers u \n"+
                  "WHERE   u.line = :1 \n" +
                  "    AND :2 BETWEEN u.col AND u.col + length(u.name) \n" +
                  "    AND u.object_name = :3 \n" +
                  "    AND u.name        = :4 \n";
      l_ps = l_connection.prepareStatement(l_sql);
      l_ps.setInt(1,l_line);
      // The bound column is l_col+1: for l_col 6 it binds 7, which matches an identifier at col 4
      // of length 3, since 7 lies between 4 and 4+3.
      l_ps.setInt(2,l_col+1);
      l_ps.setString(3,object_name.toUpperCase());
      l_ps.setString(4,identifier);
      l_rs = l_ps.executeQuery();
      l_rs.next();
      String signature = l_rs.getString("signature");
      String type = l_rs.getString("type");
      l_rs.close();
      l_ps.close();
      // The second query finds the declaration with that signature and outer-joins to the
      // references made inside it, whose usage_context_id equals the declaration's usage_id, to
      // report a datatype as subtype; subtype is null when no such reference exists.
      l_sql = "select a.name, a.owner, a.object_type,a.object_name,\n"+
        "a.type, st.name subtype\n"+
        "from all_identifiers a, all_identifiers st \n"+
        "where a.signature = :1 and a.usage = 'DECLARATION' \n"+
        "and a.name = :2 and a.type = :3 and a.object_name = :4 \n"+
        "and a.object_name = st.object_name(+)\n"+
        "and a.object_type = st.object_type(+)\n"+
        "and a.owner = st.owner(+)\n"+
          "and st.usage(+) = 'REFERENCE' \n"+
        "and a.usage_id = st.usage_context_id(+)\n";
      l_ps = l_connection.prepareStatement(l_sql);
      l_ps.setString(1,signature);
      l_ps.setString(2,identifier);
      l_ps.setString(3,type);
      l_ps.setString(4,object_name.toUpperCase());
      
      l_rs = l_ps.executeQuery();
      l_rs.next();
      boolean html=false;
      try {
	// HTML tooltips only when char 2 of java.runtime.version is '6'
        if (System.getProperty ("java.runtime.version").charAt(2)=='6') {
          html=true;
        }
      } catch (Throwable t) {
      }
      if(html){
        // The " IN object_type object_name" part is omitted when the identifier is the object
        // itself, and DATATYPE appears only when subtype is non-null.
        _lastLookup="<html>"+l_rs.getString("type")+" <b>"+l_rs.getString("name")+
                   (l_rs.getString("name").equals(l_rs.getString("object_name"))?"":
                   ("</b> IN "+l_rs.getString("object_type")+" <b>"+l_rs.getString("object_name")+"</b>"))+
                   "<br>OWNER: <b>"+l_rs.getString("owner")+"</b> "+
                   (l_rs.getString("subtype")==null?"":" DATATYPE: <b>"+l_rs.getString("subtype")+"</b>")+
                   "<br>"+"</body></html>";
      }else{
        // Plain-text form with the same layout, where the subtype is appended without a label.
        _lastLookup=l_rs.getString("type")+" "+l_rs.getString("name")+
                   (l_rs.getString("name").equals(l_rs.getString("object_name"))?"":
                   (" IN "+l_rs.getString("object_type")+" "+l_rs.getString("object_name")+"\n"))+
                   " OWNER: "+l_rs.getString("owner")+" "+
                   (l_rs.getString("subtype")==null?"":(""+l_rs.getString("subtype")));
      }
    }
    catch (SQLException ex)
    {
      _lastLookup = null;
    }
    catch (DBException dbe)
    {
      _lastLookup = null;
    } catch (NullPointerException npe) {
      _lastLookup = null;
    } 
    finally {
      try
      {
        if (l_rs != null)
        {
          l_rs.close();
        }
        if (l_ps != null)
        {
          l_ps.close();
        }
      }
      catch (SQLException sql)
      {
        throw (new RuntimeException(""));
      }
      // Pairs with the acquireTextBuffer at the start of run and runs on every exit from the try,
      // including the early returns.
      node.releaseTextBuffer();
      if (l_conn != null)
      {
        Connections.getInstance().unlock(l_conn);
      }
    }
  }
  }

  public void deinstall(BasicEditorPane pane)
  {
  }

  public void install(BasicEditorPane pane)
  {
    // The IDE context is read from the editor property "editor-ide-context"; the cast to PlSqlNode
    // relies on the factory creating Query only for such nodes.
    editorPane = (oracle.javatools.editor.BasicEditorPane)pane;
    oracle.ide.Context l_cxt = (oracle.ide.Context)editorPane.getProperty("editor-ide-context");
    node = (oracle.dbtools.raptor.navigator.plsql.PlSqlNode)l_cxt.getNode();
  }

  public void propertyChange(PropertyChangeEvent event)
  {
  }
  
  /**
   * Joins the identifier characters from offset forward with those before offset going backward.
   * For "a:=foo_bar;" at offset 5, it reads "o_bar" forward and "fo" backward, giving "foo_bar".
   * Returns null when offset is at or past the end, and "" when neither side has letters, digits,
   * '_' or '$'.
   */
  private String getIdentifier(int offset) {
  	TextBuffer buffer = node.acquireTextBuffer();
    String identifier=null;
    if (offset>=buffer.getLength()) {
      node.releaseTextBuffer();
      return null;
    }
    // The whole buffer is copied into a string on each call.
    String old = buffer.getString(0, buffer.getLength());
    String val = old;
    int s = offset;
    StringBuffer sb2 = new StringBuffer();
    for(int i = s; i < val.length(); i++) {
      char c = val.charAt(i);
      if ( (('a' <= c && c <= 'z') || ( 'A' <= c && c <= 'Z') || ('0' <= c && c <= '9') || c=='_' || c=='$')  ) {
        sb2.append(c);
      } else {
        break;
      }
    }
    StringBuffer sb1 = new StringBuffer();
    for(int i = s-1; i >= 0; i--) {
      char c = val.charAt(i);
      if ( (('a' <= c && c <= 'z') || ( 'A' <= c && c <= 'Z') || ('0' <= c && c <= '9') || c=='_' || c=='$')  ) {
        sb1.insert(0, c);
      } else {
        break;
      }
    }    
    identifier=sb1.toString()+sb2.toString();
    node.releaseTextBuffer();
    return identifier;
  }
}
