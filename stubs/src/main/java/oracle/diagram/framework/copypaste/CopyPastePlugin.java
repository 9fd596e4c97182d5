// Stand-in for CopyPastePlugin of an outside library that is not served.
package oracle.diagram.framework.copypaste;

public class CopyPastePlugin
{
}
