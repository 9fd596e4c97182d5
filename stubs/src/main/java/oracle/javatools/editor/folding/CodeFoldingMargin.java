// Stand-in for the host IDE's code editor: the margin showing fold controls; right-click shows the provider's popup menu.
package oracle.javatools.editor.folding;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class CodeFoldingMargin extends JComponent
{
  CodeFoldingMargin(final CodeFoldingProvider provider)
  {
    setPreferredSize(new Dimension(12, 0));
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        JPopupMenu menu = e.isPopupTrigger() ? provider.getPopupMenu() : null;
        if (menu != null)
          menu.show(CodeFoldingMargin.this, e.getX(), e.getY());
      }
    });
  }
}
