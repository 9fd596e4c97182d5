// Stand-in for IlvCompiledSymbolDiscreteInteractor of an outside library that is not served.
package ilog.views.symbol.util.interactor;

public class IlvCompiledSymbolDiscreteInteractor
{
}
