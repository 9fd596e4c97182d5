// Stand-in for the host IDE's UI toolkit: told when the mouse rests over a component.
package oracle.javatools.ui;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface MouseHoverListener extends EventListener
{
  void mouseHovered(MouseEvent event);
}
