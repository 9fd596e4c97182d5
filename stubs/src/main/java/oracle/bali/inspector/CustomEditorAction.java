// Stand-in for the host IDE's UI toolkit: the action that opens a property's custom editor.
package oracle.bali.inspector;

public class CustomEditorAction
{
}
