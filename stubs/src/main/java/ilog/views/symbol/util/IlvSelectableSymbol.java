// Stand-in for IlvSelectableSymbol of an outside library that is not served.
package ilog.views.symbol.util;

public interface IlvSelectableSymbol
{
}
