// Stand-in for the host IDE's code editor: shows and hides an editor popup.
package oracle.javatools.editor;

public interface PopupManager
{
}
