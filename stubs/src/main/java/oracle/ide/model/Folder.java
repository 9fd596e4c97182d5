// Stand-in for the host IDE framework: Folder.
package oracle.ide.model;

public class Folder
{
}
