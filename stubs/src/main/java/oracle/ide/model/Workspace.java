// Stand-in for the host IDE framework: the set of projects the user works on.
package oracle.ide.model;

public class Workspace extends DefaultContainer
{
}
