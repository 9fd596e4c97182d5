/*
 * Chooses the popup cell editor for a grid column from a static registry keyed first by JDBC
 * driver class name and then by SQL type code. Each key holds a stack. The most recent
 * registration sits on top and is the one returned, and unregistering it uncovers the earlier one.
 * Lookups by connection name read the connection's "driver" property first. When a non-Oracle
 * driver has no editor for a type, the lookup falls back to the Oracle driver's editors. The
 * static initializer seeds the Oracle defaults before any caller can register or look up, and all
 * callers share the one registry and the same editor instances.
 */
package oracle.dbtools.raptor.controls.celleditor.popups;

import java.sql.Types;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Stack;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.util.ModelUtil;

public class PopupCellEditorFactory {
    /** pseudo type code used to register a separate editor for columns whose
     * type name is TIMESTAMP, independent of the reported SQL type code */
    private static int TIMESTAMPTYPE = 123456781;

    /**
     * Serves as the key for the built-in registrations, the default for the driverless overloads,
     * and the fallback for every other driver.
     */
    private static final String ORACLE_DRIVER = "oracle.jdbc.OracleDriver";
    /* driver name -> type code -> stack of registered editors */
    private static HashMap<String, HashMap<Integer, Stack<PopupCellEditor>>> connectionToEditorsMap = new HashMap<String, HashMap<Integer, Stack<PopupCellEditor>>>();

    static {
        // These defaults sit at the bottom of their stacks, so a later registration for the same
        // driver and code shadows them until it is unregistered.
        registerPopupEditor(ORACLE_DRIVER, Types.VARCHAR, new LongCharEditPanel(), "VARCHAR");
        registerPopupEditor(ORACLE_DRIVER, Types.CHAR, new LongCharEditPanel(), "CHAR");
        registerPopupEditor(ORACLE_DRIVER, Types.DATE, new OracleDateTimeEditPanel(), "DATE");
        registerPopupEditor(ORACLE_DRIVER, Types.TIME, new OracleDateTimeEditPanel(), "TIME");
        // Both TIMESTAMP entries pass the same typeName, but the entries are kept apart by code:
        // 93 gets the date-time panel and the pseudo code gets the timestamp panel.
        registerPopupEditor(ORACLE_DRIVER, Types.TIMESTAMP, new OracleDateTimeEditPanel(), "TIMESTAMP");
        registerPopupEditor(ORACLE_DRIVER, TIMESTAMPTYPE, new OracleTimestampEditPanel(), "TIMESTAMP");
        registerPopupEditor(ORACLE_DRIVER, oracle.jdbc.OracleTypes.TIMESTAMPLTZ, new OracleDateTimeEditPanel(), "TIMESTAMPLTZ");
        registerPopupEditor(ORACLE_DRIVER, oracle.jdbc.OracleTypes.TIMESTAMPTZ, new OracleDateTimeEditPanel(), "TIMESTAMPTZ");
        registerPopupEditor(ORACLE_DRIVER, oracle.jdbc.OracleTypes.BFILE, new BFileEditPanel(), "BFILE");
        registerPopupEditor(ORACLE_DRIVER, oracle.jdbc.OracleTypes.OPAQUE, new XMLTypeEditPanel(), "OPAQUE");
        registerPopupEditor(ORACLE_DRIVER, oracle.jdbc.OracleTypes.ARRAY, new NestedTableEditPanel(), "ARRAY");
        registerPopupEditor(ORACLE_DRIVER, oracle.jdbc.OracleTypes.CURSOR, new NestedTableEditPanel(), "CURSOR");
        registerPopupEditor(ORACLE_DRIVER, Types.CLOB, new LongCharEditPanel(), "CLOB");
        // The typeName argument is only a label; registerPopupEditor never stores it, so lookups
        // go by driver and code alone.
        registerPopupEditor(ORACLE_DRIVER, Types.LONGVARCHAR, new LongCharEditPanel(), "LONG");
        registerPopupEditor(ORACLE_DRIVER, Types.BLOB, new BLOBEditPanel(), "BLOB");
        registerPopupEditor(ORACLE_DRIVER, Types.STRUCT, new LongCharEditPanel(), "STRUCT");
    }

    /**
     * Registers under the Oracle driver key, so the editor is also reached through the fallback
     * for other drivers.
     */
    public static void registerPopupEditor(int typecode,
                                           PopupCellEditor editor,
                                           String typeName) {
        registerPopupEditor(ORACLE_DRIVER, typecode, editor,typeName);
    }

    public static void registerPopupEditor(String driverName,
                                           int typecode,
                                           PopupCellEditor editor,
                                           String typeName) {
        // When ModelUtil.hasLength rejects the driver name, the call does nothing and raises no
        // error.
        if (ModelUtil.hasLength(driverName)){
          HashMap<Integer, Stack<PopupCellEditor>> cellTypeToPopupCellEditorMap = null;
          Integer driverTypeCode = typecode;
          
            // make sure an entry exists in the MAP
            if (connectionToEditorsMap.get(driverName)==null){
                connectionToEditorsMap.put(driverName,new HashMap<Integer, Stack<PopupCellEditor>>());
            }
            cellTypeToPopupCellEditorMap = connectionToEditorsMap.get(driverName);
            Stack<PopupCellEditor> editorStack =  cellTypeToPopupCellEditorMap.get(driverTypeCode);
            if (editorStack==null){
                editorStack = new Stack<PopupCellEditor>();
                cellTypeToPopupCellEditorMap.put(driverTypeCode, editorStack);
            }
            // push the Stack
            editorStack.push(editor);
        }
    }

    /** remove an editor, it will no longer be returned through
     * the factory method
     * @param driverName the driver name the code is registered for
     * @param typecode the data type code of the data to be edited
     * @param editor the editor that will no longer be registered
     */
    public static void unRegisterPopupEditor(String driverName,
                                             int typecode,
                                             PopupCellEditor editor) {
        // An unknown driver or type code is a no-op. Stack.remove drops only the first (oldest)
        // matching entry, so a doubly registered editor stays once. An emptied stack is left in
        // place, and lookup then treats it as having no editor.
        Stack<PopupCellEditor> editorStack;
        if (connectionToEditorsMap.get(driverName)!=null){
            editorStack =   connectionToEditorsMap.get(driverName).get(typecode);
            if (editorStack!=null){
                editorStack.remove(editor);
            }
        }
    }
    
    /**
     * Returns null when the connection has no info or no driver property; there is no Oracle
     * fallback in that case, because the fallback lives only in the driver-level lookup.
     */
    public static PopupCellEditor getPopupCellEditor(String conName, int typecode ,String typeName) { 

        PopupCellEditor editor = null;
        String driver = null;
      
        Properties connProperty = Connections.getInstance().getConnectionInfo(conName);
        if (connProperty != null) {
            driver = connProperty.getProperty("driver");
        }
        
        if (ModelUtil.hasLength(driver)){
            editor = getPopupCellEditorForDriver(driver, typecode ,typeName);    
        }
      
        return editor;
    }
    
    /**
     * Because no type name is passed, the TIMESTAMP pseudo code is never chosen here; a code-93
     * column gets the date-time panel.
     */
    public static PopupCellEditor getPopupCellEditor(String conName, int typecode) { 

        PopupCellEditor editor = null;
        String driver = null;
      
        Properties connProperty = Connections.getInstance().getConnectionInfo(conName);
        if (connProperty != null) {
            driver = connProperty.getProperty("driver");
        }
      
        if (ModelUtil.hasLength(driver)){
          editor = getPopupCellEditorForDriver(driver, typecode);
        }
      
        return editor;
    }


    // typeName can be given by the grid
    private static PopupCellEditor getPopupCellEditorForDriver(String driverName, int typecode ,String typeName) { 
        // For example, an Oracle column reported as code 93 with type name "TIMESTAMP" is looked
        // up under TIMESTAMPTYPE and gets OracleTimestampEditPanel. A column with code 93 and name
        // "DATE" stays on 93.
        if (driverName.equals(ORACLE_DRIVER) && typeName != null && typeName.equals("TIMESTAMP")){
            return getPopupCellEditorForDriver(driverName, TIMESTAMPTYPE);
        }else{
            return getPopupCellEditorForDriver(driverName, typecode);
        }
    }
    
    private static PopupCellEditor getPopupCellEditorForDriver(String driverName, int typecode) {
        PopupCellEditor editor = null;
        Stack<PopupCellEditor> editorStack;
        HashMap<Integer, Stack<PopupCellEditor>> typeToEditorStackMap = connectionToEditorsMap.get(driverName);
        if (typeToEditorStackMap!=null){
            editorStack =typeToEditorStackMap.get(typecode);
            if (editorStack!=null){
                try{
                    // Pop and then push acts as a peek: the top editor is returned and stays
                    // registered, so callers share that instance. A null entry is popped and not
                    // pushed back, so it drops out of the stack.
                    editor = editorStack.pop();
                    // push the editor back 
                    if (editor!=null){
                        editorStack.push(editor);
                    }
                } catch (EmptyStackException ese) {
                    // An empty stack, left behind by unregistering, yields null rather than an
                    // exception.
                    ;
                }
            }
            
        }

        // The recursion ends after one step, because the call for the Oracle driver never takes
        // this branch.
        if (editor==null && !driverName.equals(ORACLE_DRIVER)){
            return getPopupCellEditorForDriver(ORACLE_DRIVER, typecode) ;
        }
        
        return editor;
    }

    
    /**
     * Uses only the Oracle registry and never reads a connection.
     */
    public static PopupCellEditor getPopupCellEditor(int typecode) {
        return getPopupCellEditorForDriver(ORACLE_DRIVER, typecode);
    }    
    
}
