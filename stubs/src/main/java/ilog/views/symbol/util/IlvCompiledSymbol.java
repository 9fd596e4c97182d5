// Stand-in for the marker of generated symbol classes of an outside diagramming library that is not served.
package ilog.views.symbol.util;

public interface IlvCompiledSymbol
{
}
