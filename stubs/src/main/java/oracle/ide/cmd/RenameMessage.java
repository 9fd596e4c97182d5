// Stand-in for the host IDE framework: RenameMessage.
package oracle.ide.cmd;

public class RenameMessage
{
}
