// Stand-in for the layout error of an outside diagramming library that is not served.
package ilog.views.graphlayout;

public class IlvGraphLayoutException extends Exception
{
    public IlvGraphLayoutException(String message)
    {
        super(message);
    }
}
