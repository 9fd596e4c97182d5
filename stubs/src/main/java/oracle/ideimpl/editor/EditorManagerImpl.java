// Stand-in for the host IDE framework: EditorManagerImpl.
package oracle.ideimpl.editor;

public class EditorManagerImpl
{
}
