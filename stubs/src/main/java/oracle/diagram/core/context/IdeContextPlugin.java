// Stand-in for the plugin holding the host context of a diagram, of an outside diagram framework that is not served.
package oracle.diagram.core.context;

import oracle.ide.Context;

public class IdeContextPlugin
{
    private final Context m_context;

    public IdeContextPlugin(Context context)
    {
        m_context = context;
    }

    public Context getContext()
    {
        return m_context;
    }
}
