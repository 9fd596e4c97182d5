// Stand-in for the host IDE framework: BrowserOptionsPanel.
package oracle.ideimpl.webbrowser;

public class BrowserOptionsPanel
{
}
