// Stand-in for a binary operator expression of an outside visual query builder library that is not served.
package com.adbs.ast;

public class SQLExpressionOperatorBinary extends SQLExpression
{
    public SQLExpression lExpression;
    public SQLExpression rExpression;
    public String operator;

    public SQLExpressionOperatorBinary(SQLExpression l, String operator, SQLExpression r)
    {
        super(l + " " + operator + " " + r);
        lExpression = l;
        rExpression = r;
        this.operator = operator;
    }
}
