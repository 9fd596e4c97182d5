// Stand-in for the host IDE framework: FindableEditor.
package oracle.ide.ceditor.find;

public interface FindableEditor
{
}
