// Stand-in for the stepping interactor of generated symbols of an outside diagramming library that is not served: each click steps a whole-number parameter.
package ilog.views.symbol.util.interactor;

public abstract class IlvCompiledSymbolDiscreteInteractor
{
    private int m_minimum;
    private int m_maximum = 1;
    private String m_parameter;

    public abstract void setParameterValue(int value);

    public abstract int getParameterValue();

    public void setMinimum(int min)
    {
        m_minimum = min;
    }

    public void setMaximum(int max)
    {
        m_maximum = max;
    }

    public void setParameterToModify(String parameter)
    {
        m_parameter = parameter;
    }

    public String getParameterToModify()
    {
        return m_parameter;
    }

    /** The next value, wrapping from the maximum back to the minimum. */
    public void step()
    {
        int v = getParameterValue() + 1;
        setParameterValue(v > m_maximum ? m_minimum : v);
    }
}
