/*
 * Handles a TimesTen DESC command typed in a script. handleEvent checks the connection and the
 * command text, takes the object name from the second word, and passes it to executeDescribeSql.
 * It then writes the echoed command and each returned line to the context's output stream.
 * executeDescribeSql gets the object's type from getObjectType and follows synonym chains. It then
 * builds a fixed-width column listing for a table or materialized view, a view listing through
 * ViewMetaDataViewer, or an argument table for a function or procedure. Its queries are built as
 * text by fixupNameAndOwner.
 */
package oracle.dbtools.raptor.timesten.commands;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.query.QueryCache;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.editors.ViewMetaDataViewer;
import oracle.ide.util.IdeUtil;

public class Describe extends CommandListener {

  /**
   * A run of 128 spaces, filled in by the static block, that formatData copies as the blank line
   * it inserts columns into.
   */
  private static final String THE_EMPTY_STRING;
  /**
   * Headings padded so that Null starts at offset 31 and Type at offset 40, the same offsets
   * formatData inserts at.
   */
  private static final String DESCRIBE_TITLE     = "Name                           Null     Type \n";
  private static final String DESCRIBE_UNDERLINE = "------------------------------ -------- -----------------------------------------------------------------------------------------------------------\n";

  static {
    char[] temp = new char[128];
    for(int i = 0; i < temp.length; i++)
      temp[i] = ' ';
    THE_EMPTY_STRING = new String(temp);
  }
  
  public Describe() {
    super();
  }

  @Override
  public void beginEvent(Connection connection, ScriptRunnerContext ctx, ISQLCommand cmd) {
    // don't used
  }

  @Override
  public void endEvent(Connection connection, ScriptRunnerContext ctx, ISQLCommand cmd) {
    // don't used
  }

  @Override
  public boolean handleEvent(Connection connection, ScriptRunnerContext ctx, ISQLCommand cmd) {
    try {
      String dbName = connection.getMetaData().getDatabaseProductName();
      String currentUser = connection.getMetaData().getUserName();
      String theSQL = cmd.getSql();
      // Acts only on a TimesTen connection and on text whose first four characters, in upper case,
      // are DESC, so both DESC and DESCRIBE match; any other text returns false.
      if(theSQL != null && dbName.equalsIgnoreCase("timesten") && theSQL.toUpperCase().indexOf("DESC") == 0) {
        String[] splitSQL = theSQL.split("\\s+");
        // A bare DESC with no object name is left unhandled.
        if(splitSQL.length < 2) {
          return false;
        }
        
        String theURL = connection.getMetaData().getURL().toString();
        String theDS = theURL.substring(theURL.indexOf("DSN=") + "DSN=".length());
        if(theDS.indexOf(";") > 0) {
          theDS = theDS.substring(0, theDS.indexOf(";"));
        }
        String theObjectName = null;
        // A semicolon attached to the name is cut off: in "desc scott.emp;" the second word
        // "scott.emp;" becomes "scott.emp", and then SCOTT.EMP after upper-casing.
        int endPos = splitSQL[1].indexOf(";");
        if(endPos != -1) {
          theObjectName = splitSQL[1].substring(0, endPos);
        } else {
          theObjectName = splitSQL[1];
        }

        List<String> theData = executeDescribeSql(connection, theObjectName.toUpperCase(), currentUser);
        // Echoes the original command text before the lines built for it, all encoded with the
        // IDE's encoding.
        ctx.getOutputStream().write(("\n" + cmd.getSql() + "\n").getBytes(IdeUtil.getIdeEncoding()));
        for (String str : theData) {
          ctx.getOutputStream().write((str).getBytes(IdeUtil.getIdeEncoding()));
        }
        // true is returned only after the output is written; a failure anywhere above is logged at
        // WARNING, with the first stack frame as its message, and falls through to false.
        return true;
      }
    } catch(Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    return false;
  }

  /**
   * Returns the lines to print for one upper-cased name. The first line names the detected type,
   * owner and name, and what follows depends on the type; for an unknown or unlisted type the
   * whole list is replaced by one message. A statement is closed before its variable is reused,
   * and the last one is closed in finally.
   */
  private List<String> executeDescribeSql(Connection conn, String name, String currentUser) throws Exception {
    Statement stmt = null;
    ResultSet rs = null;
    List<String> rows = new ArrayList<String>(32);
    
    try {
      // specific handling for the specific object types
      String[] splitName = name.split("\\.", 2);
      String theOwner;
      String theTable;
      // Splits on the first dot only, so A.B.C gives owner A and name B.C; without a dot the owner
      // is the metadata user name, which is not upper-cased here.
      if (splitName.length > 1) {
        // owner specified
        theOwner = splitName[0];
        theTable = splitName[1];
      } else {
        // no owner specified
        theOwner = currentUser;
        theTable = name;
      }
      String objectType = getObjectType(conn, theOwner, theTable); 
      rows.add(objectType + " " + theOwner + "." + theTable + ":" + "\n");
      
      boolean isSupported = false;
      if(objectType.equalsIgnoreCase("SYNONYM")) {
        // Each pass follows one link in a chain of synonyms. The loop ends when the lookup finds
        // no row or the chain returns to a synonym already visited.
        Set<String> seen = new HashSet<String>();
        while(objectType.equalsIgnoreCase("SYNONYM") && seen.add(theOwner + "." + theTable)) {
          // resolve the synonym to its target
          String theSQL = fixupNameAndOwner("select rtrim(table_owner), rtrim(table_name) from sys.all_synonyms where (rtrim(owner) = :OBJECT_OWNER) and (rtrim(synonym_name) = :OBJECT_NAME)", theOwner, theTable);
          stmt = conn.createStatement();
          rs = stmt.executeQuery(theSQL);
          // With no matching row, owner, name and type stay unchanged, so the next check of seen
          // fails and the loop stops. Example: synonym S.X pointing at table T.Y sets the type to
          // Table and adds the For line, and the table branch below then describes T.Y.
          if (rs.next()) {
            theOwner = rs.getString(1);
            theTable = rs.getString(2);
            objectType = getObjectType(conn, theOwner, theTable);
            if(!objectType.equalsIgnoreCase("SYNONYM")) {
              // only show the actual object and owner if not a synonym
              rows.add("For " + objectType + " " + theOwner + "." + theTable + "\n");
            }
          }
          stmt.close();
        }
        // Marked supported even when the chain never leaves a synonym, in which case only the type
        // line is returned.
        isSupported = true;
      }
      if (objectType.equalsIgnoreCase("TABLE") || objectType.equalsIgnoreCase("MATERIALIZED VIEW")) {
        // check if there is a mvlog
        String theSQL = fixupNameAndOwner("select tblname from sys.tables t where ((tblowner = :OBJECT_OWNER) and (tblname =  :OBJECT_NAME) and (SYS25 & 2097152 = 2097152))", theOwner, theTable);
        if(stmt != null) {
          stmt.close();
        }
        stmt = conn.createStatement();
        rs = stmt.executeQuery(theSQL);
        // Only whether the query returned a row matters; no value from it is read.
        boolean hasMvLog = false;
        if(rs.next()) {
          hasMvLog = true;
        }

        // Table, need more info
        theSQL = QueryCache.getQuery("timesten.table.metadata").getSql();
        theSQL = fixupNameAndOwner(theSQL, theOwner, theTable);
        if(stmt != null) {
          stmt.close();
        }
        stmt = conn.createStatement();
        rs = stmt.executeQuery(theSQL);
        char[] temp = new char[128];
        for(int i = 0; i < temp.length; i++)
          temp[i] = ' ';
        String filler = new String(temp);
        // Headings are added only when the metadata query returns at least one row; otherwise the
        // listing holds just the type line. i counts the printed rows for the closing rows
        // selected line.
        boolean foundOne = rs.next();
        int i = 0;
        if(foundOne) {
          rows.add(DESCRIBE_TITLE);
          rows.add(DESCRIBE_UNDERLINE);
          do {
            i++;
            formatData(rows, rs.getString(1), rs.getString(2), rs.getString(3));
          } while (rs.next());
          if (hasMvLog) {
            // found an mvlog on this table
            rows.add("  Has a materialized view log" + "\n");
          }
          rows.add("\n" + i + " rows selected" + "\n");
        }
        isSupported = true;
      }
      if (objectType.equalsIgnoreCase("VIEW")) {
        // View
        ViewMetaDataViewer.MyTableModel tm = ViewMetaDataViewer.getViewMetaData(conn, theOwner, theTable);
        // Each view column is formatted from the model's first three values; rows already holds
        // the type line, so formatData adds no heading here.
        int theTableModelRows = tm.getNoColumns();
        for(int i = 0; i < theTableModelRows; i++) {
          formatData(rows, (String)tm.getValueAt(i, 0), (String)tm.getValueAt(i, 1), (String)tm.getValueAt(i, 2));
        }
        isSupported = true;
      }
      // A package is accepted with only its type line.
      if (objectType.equalsIgnoreCase("PACKAGE")) {
        isSupported = true;
      }
      if (objectType.equalsIgnoreCase("FUNCTION")
          || objectType.equalsIgnoreCase("PROCEDURE")) {
        // Function/Procedure
        String theSQL = fixupNameAndOwner("select position,argument_name,in_out,data_type from all_arguments where owner = :OBJECT_OWNER and object_name = :OBJECT_NAME", theOwner, theTable);
        
        // Now list out the arguments of the function/procedure.  If none, suppress the section
        // and just supply text informing the user that this has no arguments.
        
        if(stmt != null) {
          stmt.close();
        }
        stmt = conn.createStatement();
        rs = stmt.executeQuery(theSQL);
        int argCount = 0;
        String argumentName, inOut, datatype, positionStr;
        String[] thisArgData;
        Hashtable<String, String[]> argData = new Hashtable<String, String[]>();
        // Arguments are keyed by their trimmed position text, so the loops below can fetch them in
        // position order with position + "", whatever order the query returns them in.
        while (rs.next()) {
          positionStr = rs.getString(1).trim();
          argumentName = rs.getString(2);  // Will be null for a function return value
          inOut = rs.getString(3);
          datatype = rs.getString(4);
          
          if (argumentName == null)
            argumentName = "<return value>";
          
          argData.put(positionStr, new String[] { argumentName, datatype, inOut });
          argCount++;
        }
        if (argCount == 0) {
          rows.add("    (none)\n");
        }
        else {
          String[] headers = { "Argument Name", "Type", "In/Out" };
          int[] colWidths = { 0, 0, 0 };
          for (int headerNo = 0; headerNo < 3; headerNo++) {
            colWidths[headerNo] = headers[headerNo].length();
          }
          
          // Functions have their return value at position 0, so they run from 0 to argCount-1;
          // procedures run from 1 to argCount. Example: a function with two parameters returns
          // three rows at positions 0, 1 and 2, so argCount is 3 and the loop covers 0 to 2.
          for (int position = (objectType.equalsIgnoreCase("FUNCTION") ? 0 : 1); 
               position <= (objectType.equalsIgnoreCase("FUNCTION") ? argCount - 1: argCount); 
               position++) {
            thisArgData = (argData.get(position + ""));
            
            // Width of an argument line might be the length of the argument line, or of the header, which ever is greater.
            if (thisArgData != null) {
              for (int defNo = 0; defNo < 3; defNo++)            
                colWidths[defNo] = Math.max(colWidths[defNo], thisArgData[defNo].length());
            }
          }
          
          // Output the argument headers and underlines
          String formatString = "";
          // Builds one left-justified field per column; widths 13, 8 and 6 give "%-13s %-8s %-6s",
          // and the trim drops the trailing space before the newline is added.
          for (int i = 0; i < 3; i++) {
            formatString += "%-" + colWidths[i] + "s ";
          }
          formatString = formatString.trim() + "\n";
          
          rows.add(String.format(formatString, headers[0], headers[1], headers[2]));
                  
          // The underline repeats '-' to each column's width and adds one space, matching the
          // single spaces between fields in formatString.
          StringBuffer separator = new StringBuffer();
          for (int headerNo = 0; headerNo < 3; headerNo++) {
            for (int i = 0; i < colWidths[headerNo]; i++) {
              separator.append("-");
            }
            separator.append(" "); // Space after each column
          }
          separator.append("\n");
          rows.add(separator.toString());
          
          for (int position = (objectType.equalsIgnoreCase("FUNCTION") ? 0 : 1); 
               position <= (objectType.equalsIgnoreCase("FUNCTION") ? argCount - 1: argCount); 
               position++) {
            thisArgData = (argData.get(position + ""));
            // Writing out the argument lines
            rows.add(String.format(formatString, thisArgData[0], thisArgData[1], thisArgData[2]));
          }
        }
        isSupported = true;
      }
      if(isSupported) {
        // supported object type
        return rows;
      } else {
        // unsupported object
        String msg = null;
        // getObjectType returns the empty string when sys.all_objects has no row, which selects
        // the not-found message; any other unlisted type gets the no-information message. Both
        // name owner.name and replace every line built so far.
        if(objectType.equals("")) {
          msg = String.format(Messages.getString("Describe.objNotFound"), theOwner + "."
              + theTable);
        } else {
          msg = String.format(Messages.getString("Describe.noInfo"), theOwner + "."
              + theTable);
        }
        rows.clear();
        rows.add(msg);
        return rows;
      }

    } catch(Exception e) {
      throw e;
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch(Exception ex) {
        // consume the exception
      }
    }
  }

  // doubles single quotes so the value can sit inside a SQL string literal
  private static String escapeLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Replaces every occurrence of each marker with the value in single quotes after escapeLiteral;
   * for example, owner O'B becomes 'O''B'.
   */
  private static String fixupNameAndOwner(String theSQL, String theOwner, String theObject) {
    String origSQL = theSQL;
    theSQL = theSQL.replace(":OBJECT_OWNER", "'" + escapeLiteral(theOwner) + "'");
    theSQL = theSQL.replace(":OBJECT_NAME", "'" + escapeLiteral(theObject) + "'");
    return theSQL;
  }

  /**
   * Lays out one column line: name at offset 0, NOT NULL (or nothing when isNullable is Yes) at
   * 31, then type at 40. insert shifts text rather than overwriting, so a name longer than 31
   * characters pushes the later columns right. Example: ID, not nullable, NUMBER gives ID, spaces
   * up to 31, NOT NULL, one space, and NUMBER at 40.
   */
  private static void formatData(List<String> rows, String name, String type, String isNullable) {
    // The heading is added only to an empty list.
    if (rows.size() == 0) {
      rows.add(DESCRIBE_TITLE);
      rows.add(DESCRIBE_UNDERLINE);
    }
    // create new line that will be full of spaces
    StringBuffer sb = new StringBuffer(THE_EMPTY_STRING);
    // create the data line to add
    sb.insert(0, name);
    sb.insert(31, isNullable.equalsIgnoreCase("Yes") ? "" : "NOT NULL");
    sb.insert(40, type);
    sb.append("\n");
    rows.add(sb.toString());
  }
  
  /**
   * Returns the trimmed type from sys.all_objects, or the empty string when no row matches. A
   * table is checked again against sys.views and is reported as a materialized view when a row
   * comes back. The result is returned capital-first, so TABLE becomes Table; callers compare it
   * case-insensitively, so this changes only the printed text.
   */
  private static String getObjectType(Connection conn, String ownerString, String nameString) throws SQLException {
    String objectType = "";
    Statement st = null;
    ResultSet rs = null;
    
    String typeSQL = "select object_type from sys.all_objects where owner = '" + escapeLiteral(ownerString) + "' and object_name = '" + escapeLiteral(nameString) +"'"; 
    try {
      st = conn.createStatement();
      rs = st.executeQuery(typeSQL);
      if (rs.next()) {
        objectType = rs.getString(1).trim();
      }
      
    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if(st != null) {
          st.close();
        }
      } catch(Exception e) {
        // consume the exception
      }
    }
    if (objectType.equalsIgnoreCase("TABLE")) {
      // Might be a materialized view
      typeSQL = "select name from sys.views where (owner = :OBJECT_OWNER and name = :OBJECT_NAME and sys4 & 1 = 1)";
      typeSQL = fixupNameAndOwner(typeSQL, ownerString, nameString);
      
      try {
        st = conn.createStatement();
        rs = st.executeQuery(typeSQL);
        if (rs.next()) {
          objectType = "MATERIALIZED VIEW";
        }
        
      } catch (SQLException e) {
        throw e;
      } finally {
        try {
          if(st != null) {
            st.close();
          }
        } catch(Exception e) {
          // consume the exception
        }
      }
    }
    // An empty or one-character type is left as is, which keeps the empty not-found value for the
    // check in executeDescribeSql.
    if (objectType.length() > 1)
      objectType = objectType.substring(0,1).toUpperCase() + objectType.substring(1).toLowerCase();
    return objectType;
    
  }
}
