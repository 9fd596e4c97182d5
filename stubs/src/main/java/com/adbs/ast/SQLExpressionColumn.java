// Stand-in for a column reference in an expression of an outside visual query builder library that is not served.
package com.adbs.ast;

public class SQLExpressionColumn extends SQLExpression
{
    public SQLColumnReference column;

    public SQLExpressionColumn(String text, SQLColumnReference column)
    {
        super(text);
        this.column = column;
    }
}
