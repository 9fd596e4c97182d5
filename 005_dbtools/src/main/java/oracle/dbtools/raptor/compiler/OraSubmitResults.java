/*
 * Holds the outcome of submitting a named block: its name, its type, the errors collected for it
 * and a flag for a failed submit. Errors accumulate through addError, while getErrorList hands out
 * the list itself, so callers holding it see errors added later.
 */
package oracle.dbtools.raptor.compiler;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public final class OraSubmitResults

{
    private String                              _blockName;
    private String                              _blockType;
    private List<PlSqlErrorInfo>        _errorList =
        new ArrayList<PlSqlErrorInfo>();
    private boolean                             _submitFailed;

    public OraSubmitResults()
    {
    }

    public OraSubmitResults(ResultSet resultSet, String blockName, String blockType)
    {
        this();
        setBlockName(blockName);
        setBlockType(blockType);
    }

    /**
     * Synchronized on this instance, so several threads can add errors to the same result object.
     */
    public synchronized void addError(PlSqlErrorInfo info)
    {
        _errorList.add(info);
    }

    public List<PlSqlErrorInfo> getErrorList()
    {
        return _errorList;
    }

    /**
     * Counted straight from the list, so it equals the number of addError calls, null entries
     * included.
     */
    public int getErrorCount()
    {
        return _errorList.size();
    }


    public void setBlockName(String blockName)
    {
        _blockName = blockName;
    }

    public String getBlockName()
    {
        return _blockName;
    }

    public void setBlockType(String blockType)
    {
        _blockType = blockType;
    }

    public String getBlockType()
    {
        return _blockType;
    }

    public void setSubmitFailed(boolean submitFailed)
    {
        _submitFailed = submitFailed;
    }

    public boolean isSubmitFailed()
    {
        return _submitFailed;
    }
}
