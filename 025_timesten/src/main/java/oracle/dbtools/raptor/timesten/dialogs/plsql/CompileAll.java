/*
 * Builds a script that recompiles every stored PL/SQL unit of one kind in the selected object's
 * schema, and a confirmation message that counts compile errors of that kind. The kind comes from
 * the selected object's type. A type starting with PROCEDURE or FUNCTION picks that type, and any
 * other type picks packages together with their bodies. getSql reads the catalog once and emits
 * one ALTER statement per row. getConfirmMessage runs two counting queries against the error view.
 * Both methods reach the object and its connection through the inherited _dbObject.
 */
package oracle.dbtools.raptor.timesten.dialogs.plsql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Dialog for compile all command on a procedure/function/package/package body
 */
public class CompileAll extends DialogBase
{
    private int theRow;
    private JCheckBox theInvCmdCheckBox;
    private boolean theInvCmdFlag;
    
    DBObject _dbobject;
    
    public CompileAll(DBObject dbObject)
    {
        super(dbObject,null,"CompileAllPanel");      
       
        this._dbobject = dbObject;
    }
    
    /**
     * Lays out one row holding the localized confirmation text and registers one text field in the
     * inherited _textValues list.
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
    
    public String getSql()
    {
        // The value is placed between the quotes of ('...') below, so this default gives
        // ('PACKAGE', 'PACKAGE BODY') and matches both package parts. The PROCEDURE and FUNCTION
        // branches narrow it to a single type.
        String qualifiedString = "PACKAGE', 'PACKAGE BODY";
        // This stays PACKAGE BODY for every object type, so only rows of that type take the
        // compile body form in the loop.
        String typeStr = "PACKAGE BODY";
        if (_dbObject.getObjectType().startsWith("PROCEDURE")) {
            qualifiedString = "PROCEDURE";
            String typeStr1 = "PROCEDURE";
            } else if (_dbObject.getObjectType().startsWith("FUNCTION")) {
                qualifiedString = "FUNCTION";
                String typeStr2 = "FUNCTION";
                }
        // quotes are doubled so the name stays inside the SQL literal
        String schemaName = String.valueOf(_dbObject.getSchemaName()).replace("'", "''");        
        // For schema HR and a procedure, the finished query reads ... WHERE object_type
        // in('PROCEDURE')and owner = 'HR'.
        StringBuffer objsquery = new StringBuffer(256);
        objsquery.append("SELECT OBJECT_NAME, OBJECT_TYPE, owner FROM all_objects WHERE object_type in");
        objsquery.append("('");
        objsquery.append(qualifiedString);
        objsquery.append("')and owner = '");
        objsquery.append(schemaName);
        objsquery.append("'");
        
        
        
        StringBuffer sb = new StringBuffer(256);
        String objname = null, objtype = null, objschema = null;
        Statement stmt;
        stmt = null;
        
        // If a query fails, the statements appended before the failure are returned, which is an
        // empty string when the first query fails.
        try
        {
            stmt = _dbObject.getConnection().createStatement();
            
      
            ResultSet objs = stmt.executeQuery(objsquery.toString());
            
            while (objs.next())
            {
                objname = objs.getString("OBJECT_NAME");
                objtype = objs.getString("OBJECT_TYPE");                
                objschema = objs.getString("owner");       
                
                // A package body is altered through its package, as in alter PACKAGE "HR"."PKG"
                // compile body;. Every other type uses its own type name, as in alter PROCEDURE
                // "HR"."P" compile;. The double quotes keep the catalog's exact case, and each
                // statement ends with a newline.
                if (objtype.equalsIgnoreCase(typeStr))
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
                       
            
             objs.close();
                  
             stmt.close(); 
             
         }
        catch (SQLException e)
        {        
                     
         }
        
        finally
        {
            // Closes the statement when the try block exits early. After a normal exit this is a
            // second close, which JDBC treats as a no-op.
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
        
        return sb.toString();
    }
    
    /**
     * Uses the same type choice as getSql, paired with a plural label. It then counts the error
     * rows and the distinct units with errors for that type in the schema.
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
        // count(1) counts every ERROR row, so a unit with three errors adds three. The single
        // aggregate row means the loop reads exactly one value.
        sb.append("select count(name) objs ,count(1) cnt from all_errors WHERE type in");
        sb.append("('");
        sb.append(qualifiedString);
        sb.append("') and attribute = 'ERROR' and owner = '");
        sb.append(schemaName);
        sb.append("'");
        
        
        // Lists each unit with errors once, and the loop counts the rows. For example, units A and
        // B with five errors between them give 2 here and 5 from the first query.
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
            
         }
        catch (SQLException e)
        {        
                        
         }
        
        finally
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
