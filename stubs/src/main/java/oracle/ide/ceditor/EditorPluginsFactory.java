// Stand-in for the host IDE framework: makes the plugins a code editor installs on its pane.
package oracle.ide.ceditor;

import java.util.List;

import oracle.ide.Context;

public interface EditorPluginsFactory
{
  List createPlugins(Context context);
}
