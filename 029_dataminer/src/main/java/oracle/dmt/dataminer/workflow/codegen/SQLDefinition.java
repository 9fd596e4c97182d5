/*
 * Holds a SQL text together with the source objects it reads, each tied to a substitution variable
 * name, and turns them into a SQL*Plus script. addSourceDefinitions names each source by type with
 * a running counter, replaceSourceNamesWithParms rewrites object references in SQL to those
 * variables, and generateSQLScript emits one DEFINE per source, grouped by node, before the SQL.
 * Source lookups compare nodes by identity, so the same node object must be used when adding and
 * when querying.
 */
package oracle.dmt.dataminer.workflow.codegen;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.model.AbstractNode;

public class SQLDefinition {
    
    /* regular constructor */
    public SQLDefinition() {
        super();
    }

    /**
     * Appends sql to the preallocated buffer rather than replacing the buffer.
     */
    public SQLDefinition(String sql, ArrayList<ParameterizedSourceDefinition> parmDefs) {
        _sql = _sql.append(sql);
        _parmSourceDefinitions = parmDefs;
    }

    public void setSourceDefinitions( ArrayList<ParameterizedSourceDefinition> parmDefs){
        _parmSourceDefinitions = parmDefs;
    }
    
    public List<ParameterizedSourceDefinition> getSourceDefinitions(){
        return _parmSourceDefinitions;
    }
    
    /**
     * Each source is copied into a parameterized definition with a new name; adding the same
     * object twice gives it two variables.
     */
    public void addSourceDefinitions( ArrayList<SourceDefinition> srcDefs){
        for( SourceDefinition sd : srcDefs){
            _parmSourceDefinitions.add( addParmName( sd));
        }
    }
    
    /* this method replaces any source object names with their respective parameter names within the sql stream */
    public String replaceSourceNamesWithParms( String preSQL, AbstractNode node){
      // find text stings in sql to replace with parameter names
        String sql = preSQL;
        
        // Only sources registered for this exact node object are rewritten.
        for(ParameterizedSourceDefinition definition : _parmSourceDefinitions){
            // find and replace based on the node, name, and type (i.e. data source, model, textsetting table
            if( definition.getNode() == node){
                String searchUserAndName = createSearchUserAndName(definition);
              // E.g. with user U1, object T1 and variable DATA_SOURCE_1, "\"U1\".\"T1\"" becomes
              // "&DATA_SOURCE_1". The qualified form goes first, so the next step meets only
              // unqualified references.
              sql = StringUtils.getReplacedString(sql, searchUserAndName, definition.getParmNameWithAmpersand());
              /* remove quotes from within substitution variables for textsettingtables and datasources */
              if ( definition.getDbObjectType().compareTo(DatabaseObjectType.TABLE_OR_VIEW) == 0 || 
                   definition.getDbObjectType().compareTo( DatabaseObjectType.TEXT_SETTING) == 0){
                String searchName = createSearchName( definition);
                
                String replaceName = createReplaceName( definition);
                // Turns a quoted qualifier such as "\"T1\".COL" into "&DATA_SOURCE_1..COL"; with
                // SET CONCAT . the first dot ends the variable name and the second stays as the
                // qualifier dot. Models are not rewritten this way.
                sql = StringUtils.getReplacedString(sql, searchName, replaceName);
              }
            }
        } 
        
        return sql;
    }

    /* this method finds the subsitution parameter name that corresponds to the objectName and the node */
    public String getParameterNameForObject( AbstractNode node, String objectName, DatabaseObjectType type, boolean decorated){
        // Returns the first match, with the "&" prefix when decorated is true, or null when no
        // source matches node, name and type.
        String parmName = null;
        
        for( ParameterizedSourceDefinition sd : _parmSourceDefinitions){
            if( sd.getNode() == node && sd.getObjectName().compareTo(objectName) == 0 && sd.getDbObjectType().compareTo( type) == 0 ) {
                parmName = decorated ?  sd.getParmNameWithAmpersand() : sd.getParmName();
                break;
            }
        }
        
        return parmName;
    }

    /* this method returns a list of substitution variable definitions that pertain to a specific node,
     * used for generating define statements that only pertain to the node that the code is being generated for */
    public ArrayList<ParameterizedSourceDefinition> getSourceDefinitionsForNode( AbstractNode node){
        // Keeps list order; a node with no sources gives an empty list.
        ArrayList<ParameterizedSourceDefinition> sdList = new ArrayList<ParameterizedSourceDefinition>();
        
        /* get source definitions for the node */
        for( ParameterizedSourceDefinition sd: _parmSourceDefinitions){
            if( sd.getNode() == node)
                sdList.add( sd); 
        }

        return sdList;
    }
    
    private String createSearchUserAndName(ParameterizedSourceDefinition definition) {
        return "\"" + definition.getUserName() + "\".\"" + definition.getObjectName() + "\"";
    }

    private String createSearchName(ParameterizedSourceDefinition definition) { 
      return "\"" + definition.getObjectName() + "\".";
    }

    private String createReplaceName(ParameterizedSourceDefinition definition) {
        return definition.getParmNameWithAmpersand() + "..";
    }

    /* this method takes the elements of the source definition, and derives a subsitution variable based upon the datatype */
    private ParameterizedSourceDefinition addParmName( SourceDefinition sd){
        String parmName = "";
        
        if( sd.getDbObjectType().compareTo(DatabaseObjectType.TABLE_OR_VIEW ) == 0 ){
            parmName = DATA_SOURCE + "_" + ++_dsCount;
        }else if ( sd.getDbObjectType().compareTo(DatabaseObjectType.TEXT_SETTING ) == 0 ){
            parmName = TEXT_SETTING + "_" + ++_txtSettingCount;
        }else if ( sd.getDbObjectType().compareTo(DatabaseObjectType.MODEL ) == 0 ){
            parmName = MODEL + "_" + ++_modelCount;
        }else {
            parmName = OTHER + "_" + ++_otherCount;
        }
        
        return new ParameterizedSourceDefinition( sd, parmName);   
    }

      /**
       * Clears the buffer and shrinks its capacity before copying sql in, so the buffer object
       * already returned by getSql now holds the new text.
       */
      public void setSql(String sql) {
        _sql.setLength(0);
        _sql.trimToSize();

        _sql.append(sql);
      }

      /**
       * Returns the live buffer; changes made by a caller alter this definition's SQL.
       */
      public StringBuffer getSql() {
        return _sql;
      }

    /**
     * The script is the header section, the SQL text and a closing ";".
     */
    public String generateSQLScript()
    {
      String script = getSQLScriptHeader() + getSql() + ";";

      return script;
    }

    private String getSQLScriptHeader()
    {
      return "\n-- Subsitution Variable Definition Section: Override default object names here.\n"
             + getDefineParameters() + "\n" + "-- SQL Plus Script Commands Section:\n"
             + getSQLPlusCommands() + "\n";
    }

    /**
     * Writes a node heading only when the node name differs from the previous entry, so entries
     * are grouped only when those of one node are adjacent; e.g. nodes A, A, B give one heading
     * for A with two DEFINE lines, then a heading for B.
     */
    private String getDefineParameters()
    {
      StringBuffer definePortion = new StringBuffer();

      String nodeName = "";
      for( ParameterizedSourceDefinition parmDefinition : _parmSourceDefinitions)
      {
        String temp = "";
        if( parmDefinition.getNodeName().compareTo( nodeName) != 0){
          temp = StringUtils.getReplacedString(DEFINE_COMMAND_HEADER, "<NODE_NAME>", parmDefinition.getNodeName());
          nodeName = parmDefinition.getNodeName();   
        }
        temp += StringUtils.getReplacedString(DEFINE_COMMAND, "<PARM_NAME>", parmDefinition.getParmName());
        temp = StringUtils.getReplacedString(temp, "<USER_NAME>", parmDefinition.getUserName());
        temp = StringUtils.getReplacedString(temp, "<OBJECT_NAME>", parmDefinition.getObjectName());        
        definePortion.append(temp);
      }

      return definePortion.toString();
    }
    
    private String getSQLPlusCommands()
    {
      final String commands = SQL_PLUS_COMMANDS;

      return commands;
    }

    private final String DEFINE_SUBSTITUTION_HEADER = "-- Subsitution Variable Definition Section: Override default object names here.\n";

    private final String SQL_PLUS_COMMANDS_HEADER = "-- SQL Plus Script Commands Section:\n";

    /**
     * SET CONCAT . makes a period end a substitution variable name, which the ".." rewriting of
     * qualifiers relies on.
     */
    private static final String SQL_PLUS_COMMANDS = "SET VERIFY ON\n" +
    "SET CONCAT .\n" + "SET TERMOUT ON\n";

    private static final String DEFINE_COMMAND_HEADER = " -- From Node: \"<NODE_NAME>\"\n";
    
    /**
     * Each variable's default value is the quoted owner and object name, which the user can edit
     * in the script.
     */
    private static final String DEFINE_COMMAND = "DEFINE <PARM_NAME> = '\"<USER_NAME>\".\"<OBJECT_NAME>\"'\n";
    
    /**
     * The counters only grow, so variable names stay unique within one definition.
     */
    private int _dsCount = 0;
    private int _modelCount = 0;
    private int _txtSettingCount = 0;
    private int _otherCount = 0;

    private static final String DATA_SOURCE = "DATA_SOURCE";
    private static final String MODEL = "MODEL";
    private static final String TEXT_SETTING = "TEXT_SETTING";
    private static final String OTHER = "OTHER";

    /* local copies of critical data members */
    private ArrayList<ParameterizedSourceDefinition> _parmSourceDefinitions = new ArrayList<ParameterizedSourceDefinition>();
    private StringBuffer _sql = new StringBuffer(32000);


}
