// Stand-in for the host IDE framework: the preferences dialog, the registered pages in a tree beside the
// page chosen; OK leaves every page that was shown, so each writes its values to the preferences, then
// tells the pages that hear it (ApplyListener) that the values are applied (Cancel: cancelled).
package oracle.ide.config;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.ApplyListener;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;

class PreferencesDialog
{
  private final Namespace _data = new Namespace();
  private final Map<Navigable, Traversable> _pages = new HashMap<Navigable, Traversable>();
  private final List<Traversable> _shown = new ArrayList<Traversable>();
  private final java.util.Set<Navigable> _groups = new java.util.HashSet<Navigable>();
  private final CardLayout _cards = new CardLayout();
  private final JPanel _pagePanel = new JPanel(_cards);
  private final JTree _tree;
  private final JEWTDialog _dialog;

  PreferencesDialog(Window owner, List<Navigable> navigables, String[] path)
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    DefaultMutableTreeNode select = null;
    for (Navigable n : navigables)
    {
      DefaultMutableTreeNode node = add(root, n);
      if (path != null && path.length > 0 && path[0].equals(n.getLabel()))
        select = node;
    }
    // the path's later labels name a page under the first
    for (int i = 1; select != null && path != null && i < path.length; i++)
      for (int c = 0; c < select.getChildCount(); c++)
        if (path[i].equals(((DefaultMutableTreeNode) select.getChildAt(c)).getUserObject().toString()))
        {
          select = (DefaultMutableTreeNode) select.getChildAt(c);
          break;
        }
    _tree = new JTree(root);
    _tree.setRootVisible(false);
    _tree.addTreeSelectionListener(e -> {
      Object o = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
      if (o instanceof Navigable)
        show((Navigable) o);
    });
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), _pagePanel);
    split.setPreferredSize(new Dimension(960, 560));
    // room for the tree's labels three levels down
    split.setDividerLocation(260);
    _dialog = new JEWTDialog(owner, split, 0);
    _dialog.setTitle("Preferences");
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> commit());
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> {
      for (Traversable page : _shown)
        if (page instanceof ApplyListener)
          ((ApplyListener) page).cancel(new ApplyEvent(_dialog));
      _dialog.closeDialog(false);
    });
    _dialog.addCustomButton(ok);
    _dialog.addCustomButton(cancel);
    if (select == null && root.getChildCount() > 0)
      select = (DefaultMutableTreeNode) root.getChildAt(0);
    if (select != null)
      _tree.setSelectionPath(new TreePath(select.getPath()));
  }

  private static DefaultMutableTreeNode add(DefaultMutableTreeNode parent, Navigable n)
  {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(n);
    parent.add(node);
    for (Navigable child : n.getChildNavigables())
      add(node, child);
    return node;
  }

  private void show(Navigable n)
  {
    Traversable page = _pages.get(n);
    if (page == null && n.getTraversableClass() != null)
    {
      try
      {
        // a page class need not be public (the host makes pages whatever their access)
        java.lang.reflect.Constructor<?> c = n.getTraversableClass().getDeclaredConstructor();
        c.setAccessible(true);
        page = (Traversable) c.newInstance();
      }
      catch (ReflectiveOperationException | ClassCastException e)
      {
        return;
      }
      _pages.put(n, page);
      _pagePanel.add(page.getComponent(), String.valueOf(System.identityHashCode(n)));
      page.onEntry(new TraversableContext(_data, TraversableContext.FORWARD_TRAVERSAL));
      _shown.add(page);
    }
    // a page that only holds others (no class) shows an empty page
    else if (page == null && n.getTraversableClass() == null && _groups.add(n))
      _pagePanel.add(new JPanel(), String.valueOf(System.identityHashCode(n)));
    if (page != null || _groups.contains(n))
      _cards.show(_pagePanel, String.valueOf(System.identityHashCode(n)));
  }

  private void commit()
  {
    try
    {
      for (Traversable page : _shown)
        page.onExit(new TraversableContext(_data, TraversableContext.FORWARD_TRAVERSAL));
      for (Traversable page : _shown)
        if (page instanceof ApplyListener)
          ((ApplyListener) page).apply(new ApplyEvent(_dialog));
      _dialog.closeDialog(true);
    }
    catch (TraversalException e)
    {
      e.showMessageDialog(_dialog);
    }
  }

  boolean run()
  {
    return _dialog.runDialog();
  }
}
