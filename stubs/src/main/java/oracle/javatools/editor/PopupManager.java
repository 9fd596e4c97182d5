// Stand-in for the host IDE's code editor: shows and hides a popup over an editor pane.
package oracle.javatools.editor;

import java.awt.event.MouseEvent;

public interface PopupManager
{
  void showPopup(BasicEditorPane editor, MouseEvent event);

  void hidePopup(BasicEditorPane editor);
}
