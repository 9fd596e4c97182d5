// Stand-in for the host IDE: DockPropertiesTableModel.
package oracle.jdevimpl.vcs.svn.properties;

public class DockPropertiesTableModel
{
}
