// Stand-in for the host IDE: SVNPropertiesWindow.
package oracle.jdevimpl.vcs.svn.properties;

public class SVNPropertiesWindow
{
}
