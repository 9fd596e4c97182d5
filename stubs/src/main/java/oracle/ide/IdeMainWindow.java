// Stand-in for the host IDE framework: the main window, with a menu bar, a tabbed editor area,
// side panels for dockable windows and a status bar.
package oracle.ide;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import oracle.ide.editor.EditorManager;

public class IdeMainWindow extends JFrame
{
  private final JMenu _fileMenu = new JMenu("File");
  private final JToolBar _toolbar = new JToolBar();
  private final JTabbedPane _editorArea = new JTabbedPane();
  private final JTabbedPane _dockArea = new JTabbedPane();

  IdeMainWindow(StatusBar statusBar)
  {
    super("Back end");
    JMenuBar bar = new JMenuBar();
    JMenuItem open = new JMenuItem("Open...");
    open.addActionListener(e -> openFile());
    _fileMenu.add(open);
    JMenuItem exit = new JMenuItem("Exit");
    exit.addActionListener(e -> dispose());
    _fileMenu.add(exit);
    bar.add(_fileMenu);
    setJMenuBar(bar);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _dockArea, _editorArea);
    split.setDividerLocation(250);
    JPanel content = new JPanel(new BorderLayout());
    content.add(_toolbar, BorderLayout.NORTH);
    content.add(split, BorderLayout.CENTER);
    content.add(statusBar, BorderLayout.SOUTH);
    setContentPane(content);
    setPreferredSize(new Dimension(1100, 750));
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    pack();
  }

  /** The tabbed area where editors open. */
  public JTabbedPane getEditorArea()
  {
    return _editorArea;
  }

  public JMenu getFileMenu()
  {
    return _fileMenu;
  }

  private void openFile()
  {
    JFileChooser chooser = new JFileChooser();
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      File file = chooser.getSelectedFile();
      EditorManager.getEditorManager().openDefaultEditorInFrame(file);
    }
  }

  /** Re-evaluates which actions show; the stand-in's menus are fixed, so it only repaints. */
  public static void updateVisibleActions()
  {
    if (Ide.getMainWindow() != null)
      Ide.getMainWindow().repaint();
  }
}
