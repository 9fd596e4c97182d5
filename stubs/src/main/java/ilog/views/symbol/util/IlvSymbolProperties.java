// Stand-in for IlvSymbolProperties of an outside library that is not served.
package ilog.views.symbol.util;

public class IlvSymbolProperties
{
}
