/*
 * Maps an eleven-attribute database object type, named by _SQL_NAME, to a Java object that can be
 * bound as a parameter or read from a result through the ORAData and ORADataFactory interfaces.
 * All values live in one MutableStruct, in slots 0 to 10 in the order of the full constructor's
 * parameters, and each getter and setter reads or writes one fixed slot. Slots 0 to 3 hold
 * strings; slots 4 to 10 hold collection types, whose conversion uses the factory at the same
 * index of _factory. One shared instance, returned by getORADataFactory, turns each fetched STRUCT
 * into a new object.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class OdmrModelBuild implements ORAData, ORADataFactory {

    public static final String _SQL_NAME = "ODMRSYS.ODMR_MODEL_BUILD";
    public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
    protected MutableStruct _struct;
    /**
     * Type codes for the struct slots, in slot order. 12 is the java.sql.Types code for VARCHAR
     * and is used by the four string slots; the other seven slots are arrays. The length must stay
     * 11 to match the Object[11] in _init_struct and the 11-entry _factory.
     */
    protected static int[] _sqlType =  { 12,12,12,12,OracleTypes.ARRAY,OracleTypes.ARRAY,OracleTypes.ARRAY,OracleTypes.ARRAY,OracleTypes.ARRAY,OracleTypes.ARRAY,OracleTypes.ARRAY };
    /**
     * Slot i holds the factory that converts attribute i between its SQL and Java forms. Slots 0
     * to 3 stay null because plain strings need no factory.
     */
    protected static ORADataFactory[] _factory = new ORADataFactory[11];
    static {
        // Fills slots 4 to 10 in the same order as the ARRAY codes in _sqlType and as the
        // accessors for slots 4 to 10. If the order differs, getAttribute returns a class that the
        // getter's cast rejects.
        _factory[4] = oracle.dmt.dataminer.generated.server.OdmrBuildSettings.getORADataFactory();
        _factory[5] = oracle.dmt.dataminer.generated.server.OdmrTestSettings.getORADataFactory();
        _factory[6] = oracle.dmt.dataminer.generated.server.OdmrApplySettings.getORADataFactory();
        _factory[7] = oracle.dmt.dataminer.generated.server.OdmrCostMatrix.getORADataFactory();
        _factory[8] = oracle.dmt.dataminer.generated.server.OdmrWeight.getORADataFactory();
        _factory[9] = oracle.dmt.dataminer.generated.server.OdmrPrior.getORADataFactory();
        _factory[10] = oracle.dmt.dataminer.generated.server.OdmrAttrUsages.getORADataFactory();
    }
    /**
     * Declared after _sqlType, _factory and the static block because Java runs static initializers
     * in textual order. Placed above them, this constructor would build its MutableStruct from
     * null tables.
     */
    protected static final OdmrModelBuild _OdmrModelBuildFactory = new OdmrModelBuild();
    
    public static ORADataFactory getORADataFactory() { return _OdmrModelBuildFactory; }
    /* constructor(s) */
    protected void _init_struct(boolean init) { if (init) { _struct = new MutableStruct(new Object[11], _sqlType, _factory); } }
    /**
     * Allocates eleven empty slots. The create path then replaces this struct with one that wraps
     * the fetched STRUCT.
     */
    public OdmrModelBuild() { _init_struct(true);}
    /**
     * Fills slots 0 to 10 in order through the setters. Each value is stored exactly as a later
     * setter call would store it.
     */
    public OdmrModelBuild(String modelName, String modelComment, String miningFunction, String miningAlgorithm, oracle.dmt.dataminer.generated.server.OdmrBuildSettings modelBuildSetting, oracle.dmt.dataminer.generated.server.OdmrTestSettings modelTestSetting, oracle.dmt.dataminer.generated.server.OdmrApplySettings modelApplySetting, oracle.dmt.dataminer.generated.server.OdmrCostMatrix modelCostBenefitMatrix, oracle.dmt.dataminer.generated.server.OdmrWeight modelWeight, oracle.dmt.dataminer.generated.server.OdmrPrior modelPrior, oracle.dmt.dataminer.generated.server.OdmrAttrUsages attrUsages) throws SQLException { _init_struct(true);
        setModelName(modelName);
        setModelComment(modelComment);
        setMiningFunction(miningFunction);
        setMiningAlgorithm(miningAlgorithm);
        setModelBuildSetting(modelBuildSetting);
        setModelTestSetting(modelTestSetting);
        setModelApplySetting(modelApplySetting);
        setModelCostBenefitMatrix(modelCostBenefitMatrix);
        setModelWeight(modelWeight);
        setModelPrior(modelPrior);
        setAttrUsages(attrUsages);
    }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException { return _struct.toDatum(c, _SQL_NAME); }
    /**
     * Always passes null as the target, so each call returns a fresh object. Neither overload
     * reads sqlType.
     */
    public ORAData create(Datum d, int sqlType) throws SQLException { return create(null, d, sqlType); }
    /**
     * A SQL NULL gives null, not an empty object. Any other datum is cast to STRUCT, so a
     * non-struct datum fails with ClassCastException. When o is given, its previous struct is
     * discarded, not merged.
     */
    protected ORAData create(OdmrModelBuild o, Datum d, int sqlType) throws SQLException { if (d == null) return null; if (o == null) o = new OdmrModelBuild(); o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory); return o; }
    /* accessor methods */
    public String getModelName() throws SQLException { return (String) _struct.getAttribute(0); }
    
    /**
     * Setters change only the in-memory slot. Nothing reaches the database until toDatum builds
     * the SQL object under _SQL_NAME on a connection.
     */
    public void setModelName(String modelName) throws SQLException { _struct.setAttribute(0, modelName); }
    
    public String getModelComment() throws SQLException { return (String) _struct.getAttribute(1); }
    
    public void setModelComment(String modelComment) throws SQLException { _struct.setAttribute(1, modelComment); }
    
    public String getMiningFunction() throws SQLException { return (String) _struct.getAttribute(2); }
    
    public void setMiningFunction(String miningFunction) throws SQLException { _struct.setAttribute(2, miningFunction); }
    
    public String getMiningAlgorithm() throws SQLException { return (String) _struct.getAttribute(3); }
    
    public void setMiningAlgorithm(String miningAlgorithm) throws SQLException { _struct.setAttribute(3, miningAlgorithm); }
    
    public oracle.dmt.dataminer.generated.server.OdmrBuildSettings getModelBuildSetting() throws SQLException { return (oracle.dmt.dataminer.generated.server.OdmrBuildSettings) _struct.getAttribute(4); }
    
    public void setModelBuildSetting(oracle.dmt.dataminer.generated.server.OdmrBuildSettings modelBuildSetting) throws SQLException { _struct.setAttribute(4, modelBuildSetting); }
    
    public oracle.dmt.dataminer.generated.server.OdmrTestSettings getModelTestSetting() throws SQLException { return (oracle.dmt.dataminer.generated.server.OdmrTestSettings) _struct.getAttribute(5); }
    
    public void setModelTestSetting(oracle.dmt.dataminer.generated.server.OdmrTestSettings modelTestSetting) throws SQLException { _struct.setAttribute(5, modelTestSetting); }
    
    public oracle.dmt.dataminer.generated.server.OdmrApplySettings getModelApplySetting() throws SQLException { return (oracle.dmt.dataminer.generated.server.OdmrApplySettings) _struct.getAttribute(6); }
    
    public void setModelApplySetting(oracle.dmt.dataminer.generated.server.OdmrApplySettings modelApplySetting) throws SQLException { _struct.setAttribute(6, modelApplySetting); }
    
    public oracle.dmt.dataminer.generated.server.OdmrCostMatrix getModelCostBenefitMatrix() throws SQLException { return (oracle.dmt.dataminer.generated.server.OdmrCostMatrix) _struct.getAttribute(7); }
    
    public void setModelCostBenefitMatrix(oracle.dmt.dataminer.generated.server.OdmrCostMatrix modelCostBenefitMatrix) throws SQLException { _struct.setAttribute(7, modelCostBenefitMatrix); }
    
    public oracle.dmt.dataminer.generated.server.OdmrWeight getModelWeight() throws SQLException { return (oracle.dmt.dataminer.generated.server.OdmrWeight) _struct.getAttribute(8); }
    
    public void setModelWeight(oracle.dmt.dataminer.generated.server.OdmrWeight modelWeight) throws SQLException { _struct.setAttribute(8, modelWeight); }
    
    public oracle.dmt.dataminer.generated.server.OdmrPrior getModelPrior() throws SQLException { return (oracle.dmt.dataminer.generated.server.OdmrPrior) _struct.getAttribute(9); }
    
    public void setModelPrior(oracle.dmt.dataminer.generated.server.OdmrPrior modelPrior) throws SQLException { _struct.setAttribute(9, modelPrior); }
    
    public oracle.dmt.dataminer.generated.server.OdmrAttrUsages getAttrUsages() throws SQLException { return (oracle.dmt.dataminer.generated.server.OdmrAttrUsages) _struct.getAttribute(10); }
    
    public void setAttrUsages(oracle.dmt.dataminer.generated.server.OdmrAttrUsages attrUsages) throws SQLException { _struct.setAttribute(10, attrUsages); }
    
}
