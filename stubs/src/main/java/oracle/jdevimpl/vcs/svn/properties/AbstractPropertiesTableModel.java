// Stand-in for the host IDE: AbstractPropertiesTableModel.
package oracle.jdevimpl.vcs.svn.properties;

public class AbstractPropertiesTableModel
{
}
