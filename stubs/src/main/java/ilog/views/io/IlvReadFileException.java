// Stand-in for the read error of an outside diagramming library that is not served.
package ilog.views.io;

public class IlvReadFileException extends Exception
{
    public IlvReadFileException(String message)
    {
        super(message);
    }
}
