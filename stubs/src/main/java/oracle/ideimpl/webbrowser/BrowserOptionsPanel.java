// Stand-in for the host IDE framework: the preferences page of the web browser settings.
package oracle.ideimpl.webbrowser;

import oracle.ide.panels.DefaultTraversablePanel;

public class BrowserOptionsPanel extends DefaultTraversablePanel
{
}
