// Stand-in for the accessor of one symbol parameter of an outside diagramming library that is not served.
package ilog.views.symbol.util;

public abstract class IlvSymbolParameterAccessor
{
    public abstract String getID();

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public abstract Class<?> getValueType();
}
