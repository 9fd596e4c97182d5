// Stand-in for a symbol told about its selection, of an outside diagramming library that is not served.
package ilog.views.symbol.util;

public interface IlvSelectableSymbol
{
    /** Called by the container when the symbol is selected or deselected. */
    default void selectionStateChanged()
    {
    }
}
