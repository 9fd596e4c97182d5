// Stand-in for NativeSDMCopyPastePlugin of an outside library that is not served.
package oracle.diagram.sdm.copypaste;

public class NativeSDMCopyPastePlugin
{
}
