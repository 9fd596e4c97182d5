package oracle.dbtools.raptor.compiler;

/**
 * One error or warning the compiler reported for a PL/SQL unit, at its line and column.
 */
public final class PlSqlErrorInfo
{
    private final int     _lineNumber;
    private final int     _column;
    private final String  _errorMessage;
    /**
     * True for a warning, false for an error. No field is checked or changed after construction.
     */
    private final boolean _warning;

    public PlSqlErrorInfo(int lineNumber, int column, String errorMessage, boolean warning)
    {
        _lineNumber = lineNumber;
        _column = column;
        _errorMessage = errorMessage;
        _warning = warning;
    }

    public int getLineNumber()
    {
        return _lineNumber;
    }

    public int getColumn()
    {
        return _column;
    }

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public boolean isWarning()
    {
        return _warning;
    }

}
