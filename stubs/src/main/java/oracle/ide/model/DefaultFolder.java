// Stand-in for the host IDE framework: DefaultFolder.
package oracle.ide.model;

public class DefaultFolder
{
}
