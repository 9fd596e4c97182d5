/*
 * Maps an eight-attribute database object type, named by _SQL_NAME, to a Java object that
 * describes a node: its project and workflow ids and names, and the node's name, id, type and
 * status. Each value sits in a fixed MutableStruct slot from 0 to 7, in the order of the full
 * constructor's parameters, and the accessors read or write that slot directly. The shared
 * instance from getORADataFactory rebuilds objects from fetched STRUCTs. toDatum builds the SQL
 * object on the connection it is given.
 */
package oracle.dmt.dataminer.generated.server;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class OdmrNodeReference implements ORAData, ORADataFactory {

    public static final String _SQL_NAME = "ODMRSYS.ODMR_NODE_REFERENCE";
    public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
    protected MutableStruct _struct;
    /**
     * Slots 0, 2 and 5 use OracleTypes.NUMERIC and are carried as BigDecimal by their accessors.
     * The other five slots use 12, the java.sql.Types code for VARCHAR. The order must match the
     * accessor indices.
     */
    protected static int[] _sqlType =  { OracleTypes.NUMERIC,12,OracleTypes.NUMERIC,12,12,OracleTypes.NUMERIC,12,12 };
    /**
     * Every entry stays null because no attribute is an object or collection type that needs its
     * own factory.
     */
    protected static ORADataFactory[] _factory = new ORADataFactory[8];
    /**
     * Declared after _sqlType and _factory so that, by Java's textual static initialization order,
     * its constructor sees both tables.
     */
    protected static final OdmrNodeReference _OdmrNodeReferenceFactory = new OdmrNodeReference();
    
    public static ORADataFactory getORADataFactory() { return _OdmrNodeReferenceFactory; }
    /* constructor(s) */
    protected void _init_struct(boolean init) { if (init) { _struct = new MutableStruct(new Object[8], _sqlType, _factory); } }
    public OdmrNodeReference() { _init_struct(true);}
    /**
     * Sets slots 0 to 7 in order through the setters. The three numeric attributes take
     * BigDecimal, so int or long values must be wrapped first.
     */
    public OdmrNodeReference(BigDecimal projectId, String projectName, BigDecimal workflowId, String workflowName, String nodeName, BigDecimal nodeId, String nodeType, String nodeStatus) throws SQLException { _init_struct(true);
        setProjectId(projectId);
        setProjectName(projectName);
        setWorkflowId(workflowId);
        setWorkflowName(workflowName);
        setNodeName(nodeName);
        setNodeId(nodeId);
        setNodeType(nodeType);
        setNodeStatus(nodeStatus);
    }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException { return _struct.toDatum(c, _SQL_NAME); }
    public ORAData create(Datum d, int sqlType) throws SQLException { return create(null, d, sqlType); }
    /**
     * A SQL NULL gives null and a non-STRUCT datum fails the cast. When o is supplied, its struct
     * is replaced instead of creating a new object.
     */
    protected ORAData create(OdmrNodeReference o, Datum d, int sqlType) throws SQLException { if (d == null) return null; if (o == null) o = new OdmrNodeReference(); o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory); return o; }
    /* accessor methods */
    public BigDecimal getProjectId() throws SQLException { return (BigDecimal) _struct.getAttribute(0); }
    
    public void setProjectId(BigDecimal projectId) throws SQLException { _struct.setAttribute(0, projectId); }
    
    public String getProjectName() throws SQLException { return (String) _struct.getAttribute(1); }
    
    public void setProjectName(String projectName) throws SQLException { _struct.setAttribute(1, projectName); }
    
    public BigDecimal getWorkflowId() throws SQLException { return (BigDecimal) _struct.getAttribute(2); }
    
    public void setWorkflowId(BigDecimal workflowId) throws SQLException { _struct.setAttribute(2, workflowId); }
    
    public String getWorkflowName() throws SQLException { return (String) _struct.getAttribute(3); }
    
    public void setWorkflowName(String workflowName) throws SQLException { _struct.setAttribute(3, workflowName); }
    
    public String getNodeName() throws SQLException { return (String) _struct.getAttribute(4); }
    
    public void setNodeName(String nodeName) throws SQLException { _struct.setAttribute(4, nodeName); }
    
    public BigDecimal getNodeId() throws SQLException { return (BigDecimal) _struct.getAttribute(5); }
    
    public void setNodeId(BigDecimal nodeId) throws SQLException { _struct.setAttribute(5, nodeId); }
    
    public String getNodeType() throws SQLException { return (String) _struct.getAttribute(6); }
    
    public void setNodeType(String nodeType) throws SQLException { _struct.setAttribute(6, nodeType); }
    
    public String getNodeStatus() throws SQLException { return (String) _struct.getAttribute(7); }
    
    public void setNodeStatus(String nodeStatus) throws SQLException { _struct.setAttribute(7, nodeStatus); }
    
}
