// Stand-in for IlvCompiledSymbol of an outside library that is not served.
package ilog.views.symbol.util;

public interface IlvCompiledSymbol
{
}
