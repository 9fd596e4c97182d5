package oracle.dmt.dataminer.workflow.codegen;

import oracle.dmt.dataminer.workflow.model.AbstractNode;

/*
 * This Class extends the currently implemented Source Definition, adding the substitution variable name
 * for the source names.
 * 
 *      Configuration
 *          SQLDefintion
 *              Parameter List
 *              Source Definition (Model, Text Setting Table, Data Source), parameter name
 *
 */

public class ParameterizedSourceDefinition extends SourceDefinition {

    /**
     * Holds a source object together with the SQL*Plus substitution variable name that stands in
     * for it in generated scripts.
     */
    public ParameterizedSourceDefinition() {
        super();
    }

    public ParameterizedSourceDefinition(AbstractNode node, String userName,
                                         String objectName,
                                         DatabaseObjectType objectType,
                                         String parmName) {
        setNode(node);
        setUserName(userName);
        setObjectName(objectName);
        setDbObjectType(objectType);
        _parmName = parmName;
    }

    /**
     * Copies node, user, object name and type from the given definition, then attaches the
     * parameter name.
     */
    public ParameterizedSourceDefinition(SourceDefinition sd, String parmName) {
        setNode( sd.getNode());
        setUserName( sd.getUserName());
        setObjectName( sd.getObjectName());
        setDbObjectType( sd.getDbObjectType());
        _parmName = parmName;
    }

    public void setParmName(String name) {
        _parmName = name;
    }

    public String getParmName() {
        return _parmName;
    }
    
    /**
     * Returns the name prefixed with &, which is the form SQL*Plus substitutes; for example
     * DATA_SOURCE_1 gives &DATA_SOURCE_1.
     */
    public String getParmNameWithAmpersand(){
        return AMPERSAND + _parmName;
    }
    
    private String _parmName;
    private static final char AMPERSAND = '&';
}
