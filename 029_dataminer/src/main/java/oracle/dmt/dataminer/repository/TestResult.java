/*
 * Wraps one mining result, such as a model, so it can be shown and selected under a build or test
 * node. Each instance is tied to either a parent build or a parent test, depending on which
 * constructor made it. The show/hide flag lives in the inherited `_data` map, which is why the
 * copy constructor can carry it over. The display name can include the schema prefix.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;

import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.ide.Context;

public abstract class TestResult extends Result {
    /*Command id properties */
    public static final String _SHOW_RESULT = "_SHOW_RESULT";

    /**
     * Set only by the two context constructors; the copy constructor leaves it null.
     */
    protected Context _context;

    /* Model Properties */
    protected TestNodeType _test;

    /**
     * Set only by the build constructor, so it is null when the result came from a test node.
     * `_test` is the reverse.
     */
    protected BuildNodeType _build;

    protected MiningResultType _result;
    
    protected boolean _showSchema;

    /**
     * Column index counter. Static initializers run in text order, so the five indices below are 0
     * to 4, from `_RESULT_NAME_IDX` to `_ATTRIBUTE_NAME_IDX`.
     */
    private static int _start_index = 0;
    public static int _RESULT_NAME_IDX        = _start_index++;
    public static int _MINING_FUNCTION_IDX    = _start_index++;
    public static int _MINING_ALGORITHM_IDX   = _start_index++;
    public static int _CREATION_TIME_IDX      = _start_index++;
    public static int _ATTRIBUTE_NAME_IDX     = _start_index++;
    /**
     * A copy constructor 
     * 
     * @param testResult The TestResult to copy
     */
    public TestResult(TestResult testResult) {
        super(testResult.getName(),testResult.getId(), testResult.getParentId());
        _showSchema = false;
        // Only the `_data` entries are copied. The context, build, test and mining result fields
        // stay null, and the schema prefix is reset to hidden.
        _data.putAll(testResult._data);
    }
    
    /**
     * Create the current result object.
     * @param context             The IDE context.
     * @param parentBuild         The parent BuildNodeType object.
     * @param miningResultType    The MiningResultType object.
     */
    public TestResult(Context context, BuildNodeType parentBuild, MiningResultType miningResultType) 
    {
         // The model id is used as both the id and the parent id.
         super(miningResultType.getName(), 
               new BigDecimal(miningResultType.getModelId()),
               new BigDecimal(miningResultType.getModelId()));
        
        _showSchema = false;         
        _context = context;
        _build   = parentBuild;
        _result  = miningResultType;
    }
    
    /**
     * Create the current result object.
     * @param context             The IDE context.
     * @param parentTest          The parent TestNodeType object.
     * @param miningResultType    The MiningResultType object.
     */
    public TestResult(Context context,TestNodeType parentTest, MiningResultType miningResultType) 
    {
         super(miningResultType.getName(), 
                 new BigDecimal(miningResultType.getModelId()),
                 new BigDecimal(miningResultType.getModelId()));
        
        _showSchema = false;         
        _context = context;
        _test   = parentTest;
        _result  = miningResultType;
    }
    
    public Boolean isResultSelected() {
        
        // Returns null until `setResultSelected` is called, unless the copy constructor brought
        // over a value.
        return (Boolean) _data.get(_SHOW_RESULT);
    }
    
    public void setResultSelected(boolean show) {
        _data.put(_SHOW_RESULT, show);
    }
    
    public BuildNodeType getBuild() {
        return _build;
    }
    
    public TestNodeType getTest() {
        return _test;
    }
    
    public MiningResultType getResult() {
        return _result;
    }
    
    public void setShowSchema(boolean show) {
        _showSchema = show;
    }

    public boolean isShowSchema() {
        return _showSchema;
    }

    @Override
    public String toString() {
        
        String theModelName = getModelName();
        String schemaName = getModelSchema();
        
        // The prefix is added only when a schema exists and `_showSchema` is true. For example,
        // schema `DMUSER` with model `M1` shows `DMUSER.M1`. Otherwise only the model name is
        // shown.
        if(schemaName != null) {
            theModelName = _showSchema ? schemaName + "." + getModelName() : getModelName();
        }
        
        return theModelName;
    }
    
    
}
