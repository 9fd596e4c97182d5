/*
 * Builds a script that recompiles only the units of one kind in the selected object's schema whose
 * catalog status is INVALID, and a confirmation message built from error counts. The kind follows
 * the selected object's type. A PROCEDURE or FUNCTION prefix picks that type, and any other type
 * picks packages together with their bodies. getSql reads all_objects once and emits one ALTER
 * statement per row. getConfirmMessage counts ERROR rows and distinct units with errors in
 * all_errors for the same type and schema.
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
 * Dialog for compile invalid command on a procedure/function/package/package body
 */
public class CompileInvalid extends DialogBase
{
    private int theRow;
    private JCheckBox theInvCmdCheckBox;
    private boolean theInvCmdFlag;
    
    DBObject _dbobject;
    
    public CompileInvalid(DBObject dbObject)
    {
        
        super(dbObject,null,"CompileInvalidPanel");      
       
        this._dbobject = dbObject;
    }
    
    /**
     * Lays out one row holding the localized invalid-objects text and registers one text field in
     * _textValues.
     */
    protected void initGUI()
    {
        setLayout(gridbag);
                

        addRow(Messages.getString("plsql.package.invalid"));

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
        // Placed between the quotes of ('...') below, this default gives ('PACKAGE', 'PACKAGE
        // BODY'). The branches narrow it to PROCEDURE or FUNCTION.
        String qualifiedString = "PACKAGE', 'PACKAGE BODY";
        // This stays PACKAGE BODY for every object type, so only package body rows take the
        // compile body form.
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
        StringBuffer objsquery = new StringBuffer(256);
        objsquery.append("SELECT OBJECT_NAME, OBJECT_TYPE, owner FROM all_objects WHERE object_type in");
        objsquery.append("('");
        objsquery.append(qualifiedString);
        objsquery.append("')and owner = '");
        objsquery.append(schemaName);
        // The status filter is the only difference from the compile-all query. For schema HR and a
        // function the query reads ... in('FUNCTION')and owner = 'HR' AND status = 'INVALID'. When
        // nothing is invalid, the script is empty.
        objsquery.append("' AND status = 'INVALID'");
        
        
        StringBuffer sb = new StringBuffer(256);
        String objname = null, objtype = null, objschema = null;
        Statement stmt;
        stmt = null;
        
        // If the query fails, the statements appended before the failure are returned.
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
                // compile body;. Other types use their own type name with compile, and each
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
                       
            
          
             
         }
        catch (SQLException e)
        {        
                     
         }
        
        finally
        {
            // Closing the statement also closes the result set it produced, as JDBC specifies.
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
     * The counts cover every unit of the chosen type with errors, whatever its status, and are not
     * limited to the INVALID rows that getSql selects.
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
        // count(1) counts every ERROR row, so a unit with three errors adds three.
        sb.append("select count(name) objs ,count(1) cnt from all_errors WHERE type in");
        sb.append("('");
        sb.append(qualifiedString);
        sb.append("') and attribute = 'ERROR' and owner = '");
        sb.append(schemaName);
        sb.append("'");
        
        
        // Each unit with errors appears once, and the loop below counts the rows to get the unit
        // total.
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
