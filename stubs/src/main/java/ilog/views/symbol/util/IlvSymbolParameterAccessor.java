// Stand-in for IlvSymbolParameterAccessor of an outside library that is not served.
package ilog.views.symbol.util;

public class IlvSymbolParameterAccessor
{
}
