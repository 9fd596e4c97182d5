// Stand-in for the host IDE's code editor: told of clicks on a line in the gutter.
package oracle.javatools.editor.gutter;

import java.awt.event.MouseEvent;

public interface GutterClickListener
{
  void lineClicked(Gutter gutter, int line, MouseEvent event);
}
