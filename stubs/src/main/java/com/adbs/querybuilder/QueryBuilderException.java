// Stand-in for the error of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public class QueryBuilderException extends RuntimeException
{
    public QueryBuilderException(String message)
    {
        super(message);
    }

    public QueryBuilderException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
