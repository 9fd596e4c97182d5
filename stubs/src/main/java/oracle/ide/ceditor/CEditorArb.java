// Stand-in for the host IDE framework: CEditorArb.
package oracle.ide.ceditor;

public class CEditorArb
{
}
