// Stand-in for the parse error of an outside visual query builder library that is not served: carries where in the text it failed.
package com.adbs.ast;

public class ParsingException extends Exception
{
    public static class Position
    {
        public final int pos;

        public Position(int pos)
        {
            this.pos = pos;
        }
    }

    public final Position errorPos;

    public ParsingException(String message)
    {
        this(message, -1);
    }

    public ParsingException(String message, int pos)
    {
        super(message);
        errorPos = new Position(pos);
    }
}
