/*
 * Builds a script that recompiles the selected object after the stored PL/SQL units it refers to,
 * and a confirmation message based on error counts. getSql first walks public_dependency from the
 * object's id and collects every directly or indirectly referenced id in theDependentObjects. It
 * then sorts the ids. For each id that is a package, package body, procedure or function outside
 * SYS, SYSTEM and PUBLIC, it emits an ALTER statement. The statement for the selected object
 * itself is appended last. getSql clears the shared list before each walk.
 */
package oracle.dbtools.raptor.timesten.dialogs.plsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Dialog for compiling an object together with the PL/SQL objects it depends on
 */
public class CompileDependents extends DialogBase
{
    protected static Logger theLogger = 
        Logger.getLogger(CompileDependents.class.getPackage().getName());

    private int theRow;
    
    /**
     * Holds the ids reached from the selected object through public_dependency. getDependents
     * fills it and getSql reads it. The selected object's own id is added only if a dependency
     * cycle leads back to it.
     */
    List<Integer> theDependentObjects = new ArrayList<Integer>(32);
       
    private JCheckBox theInvCmdCheckBox;
    private boolean theInvCmdFlag;
    
    DBObject _dbobject;
    
    public CompileDependents(DBObject dbObject)
    {
        
        super(dbObject,null,"CompileAllPanel");      
       
        this._dbobject = dbObject;
    }
    
    /**
     * Lays out one row holding the localized confirmation text and registers one text field in
     * _textValues.
     */
    protected void initGUI()
    {
        setLayout(gridbag);
                

        addRow(Messages.getString("plsql.package.confirm"));

        _textValues.add(new JTextField());
       
        setSize(getPreferredSize());
        setBackground(UIManager.getColor("EWTDialog.background"));
    }

    /**
     * Returns a one-element list holding a single space, one entry for the one text field that
     * initGUI registers.
     */
    public List<String> getValues()
    {
       List<String> values = new ArrayList<String>();

       values.add(new String(" "));

       return values;
    }
    
    /**
     * Walks the dependencies depth first. Each referenced id not yet in the list is added before
     * recursing on it, so the contains check stops cycles and visits shared dependencies once. For
     * example, if 100 refers to 200 and 300, and 300 refers to 200, a call with 100 adds 200, then
     * 300. The visit from 300 finds 200 already present, leaving [200, 300]. Each level opens its
     * own statement, so the number of open statements grows with the depth of the chain.
     */
    private void getDependents(String in_objID)
    {
        Statement stmt = null;
        try
        {

            stmt = _dbObject.getConnection().createStatement();

            ResultSet dependents =
                stmt.executeQuery("SELECT distinct object_id, referenced_object_id FROM public_dependency where object_id = " + in_objID);
            while (dependents.next())
            {
                // Column 2 is referenced_object_id.
                int referencedID = dependents.getInt(2);
                if (!theDependentObjects.contains(referencedID))
                {

                    theDependentObjects.add(referencedID);

                    // Recursive
                    getDependents(Integer.toString(referencedID));
                }
            }
            dependents.close();
        }
        catch (SQLException se)
        {
        
            // A failure at any level is logged and ends only that level. Ids already collected
            // stay in the list, and the levels above continue with their remaining rows.
            theLogger.log(Level.SEVERE, "Getting dependents failed", se);
        
        }  finally
        {
            try
            {

                if (stmt != null)

                    stmt.close();

            }
            catch (SQLException se)
            {
            
            }
        }
        
    }
    /**
     * Returns dependency statements in ascending id order, followed by the selected object's own
     * statement.
     */
    public String getSql()
    {
     Statement stmt2 = null;
     Statement objn = null;
     String objID= _dbObject.getObjectId();
     StringBuffer sb = new StringBuffer(256);
     
     // Clearing first keeps ids from an earlier call out of this script.
     theDependentObjects.clear();
     getDependents(objID);
     // Sorts by ascending object id, not by dependency depth, so the order of the walk is not
     // kept.
     Collections.sort(theDependentObjects);
            
     Connection conn = _dbObject.getConnection();
    
     try
     {
         
         Statement stmt = conn.createStatement();
             
         Iterator<Integer> i = theDependentObjects.iterator();
         while (i.hasNext())
         {
             int id = ((Integer)i.next()).intValue();
             
            // An id that is system-owned, is not one of the four PL/SQL types, or is named DUAL
            // returns no row and adds no statement.
            ResultSet dependentObjects =
                stmt.executeQuery("SELECT OBJECT_ID, owner, object_type, object_name, status from sys.all_objects "
                                          +" where OBJECT_ID = "
                                          +id
                                          +" and owner NOT IN ('SYS', 'SYSTEM', 'PUBLIC') "                                       
                                          +"and object_type IN('PACKAGE', 'PACKAGE BODY', 'PROCEDURE', 'FUNCTION') "
                                          +"and object_name <> 'DUAL'"
                                 );
             
             
             
             
             
              while (dependentObjects.next())
              {
                  String objname = dependentObjects.getString("OBJECT_NAME");
                  String objtype = dependentObjects.getString("OBJECT_TYPE");                
                  String objschema = dependentObjects.getString("owner"); 
                
              
                  // A package body is altered through its package with compile body. Every other
                  // type uses its own type name with compile.
                  if (objtype.equalsIgnoreCase("PACKAGE BODY"))
                  {                  
                      sb.append("alter ");
                      
                      sb.append("PACKAGE \"");

                      sb.append(objschema);
                      
                      sb.append("\".\"");
                      
                      sb.append(objname);
                      
                      sb.append("\" compile body;\n"); 
                  }
                  else 
                  {    
                     sb.append("alter ");
                         
                         sb.append(objtype);
                    
                         sb.append(" \"");
                    
                         sb.append(objschema);
                    
                         sb.append("\".\"");
                    
                         sb.append(objname);
                     
                         sb.append("\" compile;\n");
                 }                            
               
              }
              
             
             dependentObjects.close();
             
            }           
     } catch (SQLException se)
       {
         // If this loop fails, the statements built so far are kept and the selected object's own
         // statement is still appended below.
         theLogger.log(Level.SEVERE, "PL/SQL Dependencies SELECT failed " + se.toString(), se);
       }
       
     StringBuffer sb1 = new StringBuffer(256);
     // This query has no type filter, so the selected object's statement is emitted whatever its
     // type, and always after any dependency statements.
     sb1.append("SELECT OBJECT_NAME, OBJECT_TYPE, owner FROM all_objects WHERE OBJECT_ID= "+ objID);
       
       
     String objname = null, objtype = null, objschema = null;
     Statement stmt;
     stmt = null;
        
     try
     {
         stmt = _dbObject.getConnection().createStatement();
            
         ResultSet thisobj = stmt.executeQuery(sb1.toString());
            
         while (thisobj.next())
         {
                objname = thisobj.getString("OBJECT_NAME");
                objtype = thisobj.getString("OBJECT_TYPE");                
                objschema = thisobj.getString("owner");       
                
                // Uses the same two statement forms as the dependency loop, so a package body
                // again becomes alter PACKAGE ... compile body.
                if (objtype.equalsIgnoreCase("PACKAGE BODY"))
                {                  
                    sb.append("alter ");

                    sb.append("PACKAGE \"");

                    sb.append(objschema);

                    sb.append("\".\"");

                    sb.append(objname);
                    
                    sb.append("\" compile body;\n"); 
                }
                else 
                {    
                   sb.append("alter ");

                   sb.append(objtype);

                   sb.append(" \"");

                   sb.append(objschema);

                   sb.append("\".\"");

                   sb.append(objname);

                   sb.append("\" compile;\n");
                 }
                
          }  
         
         
          thisobj.close();
                  
          stmt.close(); 
             
        }catch (SQLException e)
         {
             // If this query fails, it is logged and the script holds only the dependency
             // statements.
             theLogger.log(Level.SEVERE, "PL/SQL Dependencies SELECT failed " + e.toString(), e);
                                        
         }
        
         finally
         {
            try
            {
                
                // Closes the statement when the try block exits early. A repeated close is a no-op
                // under JDBC.
                if (stmt != null)
                    stmt.close();
                                
            }
            catch (Exception e)
            {
               //ignored
            }
        } 
        
       
        return sb.toString();
    }
    
    /**
     * The counts cover every unit of the chosen type in the whole schema, not only the selected
     * object and its dependencies.
     */
    public String getConfirmMessage()
    {
        String qualifiedString = "PACKAGE', 'PACKAGE BODY";
        String typeStr = "Packages";
        if (_dbObject.getObjectType().startsWith("PROCEDURE")) {
            qualifiedString = "PROCEDURE";
            typeStr = "Procedures";
            } else if (_dbObject.getObjectType().startsWith("FUNCTION")) {
                qualifiedString = "FUNCTION";
                typeStr = "Functions";
                }
        // quotes are doubled so the name stays inside the SQL literal
        String schemaName = String.valueOf(_dbObject.getSchemaName()).replace("'", "''");
        
        StringBuffer sb = new StringBuffer(256);
        StringBuffer sb1 = new StringBuffer(256);
        // count(1) counts every ERROR row, and the single aggregate row leaves one value for the
        // loop.
        sb.append("select count(name) objs ,count(1) cnt from all_errors WHERE type in");
        sb.append("('");
        sb.append(qualifiedString);
        sb.append("') and attribute = 'ERROR' and owner = '");
        sb.append(schemaName);
        sb.append("'");
        
        
        // Each unit with errors appears once, and the loop below counts the rows.
        sb1.append("select distinct name objs from all_errors WHERE type in");
        sb1.append("('");
        sb1.append(qualifiedString);
        sb1.append("') and attribute = 'ERROR' and owner = '");
        sb1.append(schemaName);
        sb1.append("'");
        
                
        String retVal = "";
        String objVal = "";
        Statement stmt = null;
        String cntObjectQryStr = "";
      
        String cntQryStr= "0";
        String cntTableStr = "0";
        String cntQryStrData= "0";
        int cntObj= 0;
    
        // If either query fails, retVal stays empty.
        try
        {
            stmt = _dbObject.getConnection().createStatement();
            ResultSet cnt = stmt.executeQuery(sb.toString());
               
            while (cnt.next())
            {                
                cntQryStr = cnt.getString("cnt");                    
            }
           
            cnt.close();
            stmt.close(); 
               
            stmt = _dbObject.getConnection().createStatement();
            ResultSet obj = stmt.executeQuery(sb1.toString());
               
            while (obj.next())
            {
                cntObjectQryStr =  obj.getString("objs");
                cntObj++;         
            }
               
            cntTableStr = Integer.toString(cntObj);
            
            // Placeholder 0 receives the number of units with errors, 1 the plural type label, and
            // 2 the total error rows.
            retVal = MessageFormat.format(Messages.getString("TimesTen.compileall.message"), cntTableStr, typeStr, cntQryStr); 
            
            obj.close();
            stmt.close(); 
            
        } catch (SQLException e)
        {        
                        
        }finally
        {
            try
            {
                
                if (stmt != null)
                    stmt.close();
                                
            }
            catch (Exception e)
            {
               //ignored
            }
        }  
       
        return retVal;
    }
    
    

}
