// Stand-in for the host IDE: CheckboxProperty.
package oracle.jdevimpl.vcs.svn.util;

public class CheckboxProperty
{
}
