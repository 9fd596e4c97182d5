package oracle.dbtools.raptor.controls.search;

import java.awt.LayoutManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JList;
import javax.swing.JPanel;

import oracle.dbtools.raptor.controls.ViewerOpener;

/**
 * A panel that finds database objects; the one a user double-clicks (or picks with Enter) in its
 * results opens in the viewer registered for all search panels.
 */
public abstract class BaseSearchPanel extends JPanel {
  /**
   * Shared by every search panel. Until registerViewerOpener is called, picking a result does
   * nothing.
   */
  private static ViewerOpener s_opener;

  protected BaseSearchPanel(LayoutManager layout) {
    super(layout);
  }

  /**
   * A later call replaces the opener for all panels, including those already shown.
   */
  public static void registerViewerOpener(ViewerOpener opener) {
    s_opener = opener;
  }

  /**
   * @return the URL of the selected result, or null
   */
  public abstract URL getSelectedURL();

  protected void attachOnClick(JList list) {
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A single click only selects; it takes a double click to open.
        if (e.getClickCount() == 2) {
          openSelected();
        }
      }
    });
    list.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          openSelected();
        }
      }
    });
  }

  private void openSelected() {
    URL url = getSelectedURL();
    // A list with no selection gives a null URL, and nothing opens.
    if (url != null && s_opener != null) {
      s_opener.open(url);
    }
  }
}
