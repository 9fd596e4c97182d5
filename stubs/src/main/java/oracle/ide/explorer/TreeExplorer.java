// Stand-in for the host IDE framework: a view showing elements as a tree; children come from each node's child filter when the node expands, and follow the elements' update messages.
package oracle.ide.explorer;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.model.DefaultFilter;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;
import oracle.ideimpl.explorer.CustomTree;
import oracle.ide.util.dnd.TransferableTreeNode;
import oracle.ideimpl.explorer.ExplorerNode;
import oracle.ideimpl.explorer.dnd.MultiTransferable;

public class TreeExplorer extends View implements Observer
{
  private final DefaultTreeModel _model = new DefaultTreeModel(null, true);
  private final JTree _tree = new CustomTree(_model);
  private final JScrollPane _scroller = new JScrollPane(_tree);
  private final Map<Class, Class> _filters = new HashMap<Class, Class>();

  public TreeExplorer()
  {
    _tree.addTreeWillExpandListener(new TreeWillExpandListener()
    {
      public void treeWillExpand(TreeExpansionEvent e)
      {
        open((TNode) e.getPath().getLastPathComponent());
      }

      public void treeWillCollapse(TreeExpansionEvent e)
      {
      }
    });
    _tree.addTreeSelectionListener(e -> updateSelection());
    _tree.setDragEnabled(true);
    _tree.setTransferHandler(new TransferHandler()
    {
      public int getSourceActions(JComponent c)
      {
        return COPY;
      }

      protected Transferable createTransferable(JComponent c)
      {
        Transferable context = new TransferableContext(getContext());
        // ... and the selected node, under the tree node flavour
        TreePath path = _tree.getSelectionPath();
        return path == null ? context : new MultiTransferable(java.util.Arrays.asList(context,
          new TransferableTreeNode((TNode) path.getLastPathComponent())));
      }
    });
  }

  /** Shows the context's node as the root of the tree. */
  public void setContext(Context context)
  {
    if (context != null && context.getNode() != null)
      setRoot(context.getNode());
  }

  /** Shows the children of elements of the class through a filter of the filter class. */
  public void registerFilter(Class elementClass, Class filterClass)
  {
    _filters.put(elementClass, filterClass);
  }

  /** A filter for the node's element, of the class registered for it (or a superclass); null if none. */
  ChildFilter newFilter(TNode node)
  {
    for (Class c = node.getData().getClass(); c != null; c = c.getSuperclass())
    {
      Class f = _filters.get(c);
      if (f != null)
      {
        try
        {
          return (ChildFilter) f.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
          throw new IllegalStateException(e);
        }
      }
    }
    return null;
  }

  public Component getGUI()
  {
    return _scroller;
  }

  public JTree getJTree()
  {
    return _tree;
  }

  public DefaultTreeModel getTreeModel()
  {
    return _model;
  }

  public TNode getRoot()
  {
    return (TNode) _model.getRoot();
  }

  /** Shows the element as the root of the tree. */
  public void setRoot(Element element)
  {
    TNode root = newTNode(element);
    _model.setRoot(root);
    open(root);
  }

  private TNode newTNode(Element element)
  {
    TNode node = new ExplorerNode(element, this);
    node.setAllowsChildren(element.mayHaveChildren());
    if (element instanceof Subject)
      ((Subject) element).attach(this);
    return node;
  }

  /** Fills the node with its filter's children the first time it opens. */
  void open(TNode node)
  {
    if (node.isSet(TNode.IS_OPENED))
      return;
    node.set(TNode.IS_OPENED, true);
    Iterator it = node.getChildFilter().getChildren();
    while (it != null && it.hasNext())
      addChild((Element) it.next(), node, _model);
  }

  public TNode addChild(Element element, TNode parent, DefaultTreeModel model)
  {
    TNode child = newTNode(element);
    model.insertNodeInto(child, parent, parent.getChildCount());
    return child;
  }

  public void removeChild(TNode child, DefaultTreeModel model)
  {
    if (child.getData() instanceof Subject)
      ((Subject) child.getData()).detach(this);
    model.removeNodeFromParent(child);
  }

  /** Hands the element's child messages to the filter of each node showing it. */
  public void update(Object observed, UpdateMessage change)
  {
    // the tree changes on the event thread, whichever thread sent the message
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(() -> update(observed, change));
      return;
    }
    if (getRoot() == null)
      return;
    for (TNode node : nodesOf(observed))
    {
      if (!node.isSet(TNode.IS_OPENED))
        continue;
      ChildFilter f = node.getChildFilter();
      DefaultFilter filter = f instanceof DefaultFilter ? (DefaultFilter) f : new DefaultFilter();
      TNode refresh = null;
      if (change.getMessageID() == UpdateMessage.CHILD_ADDED)
        refresh = filter.childrenAdded(change, node, this);
      else if (change.getMessageID() == UpdateMessage.CHILD_REMOVED)
        refresh = filter.childrenRemoved(change, node, this);
      else if (change.getMessageID() == UpdateMessage.STRUCTURE_CHANGED)
        refresh(node); // its children are listed again
      else if (change.getMessageID() == UpdateMessage.OBJECT_CLOSED)
      {
        // a closed element shows no children until it is opened again, when a new filter lists them
        collapse(node, false);
        clearChildren(node);
        node.dropChildFilter();
        _model.nodeStructureChanged(node);
      }
      if (refresh != null)
        _model.nodeChanged(refresh);
    }
  }

  private List<TNode> nodesOf(Object element)
  {
    List<TNode> nodes = new ArrayList<TNode>();
    for (Enumeration e = getRoot().breadthFirstEnumeration(); e.hasMoreElements();)
    {
      TNode n = (TNode) e.nextElement();
      if (n.getData() == element)
        nodes.add(n);
    }
    return nodes;
  }

  /** The node of the element under the start node, searched depth first. */
  public TNode findTNode(Element element, TNode start)
  {
    return findTNode(element, start, null);
  }

  public TNode findTNode(Element element, TNode start, Context context)
  {
    for (Enumeration e = start.depthFirstEnumeration(); e.hasMoreElements();)
    {
      TNode n = (TNode) e.nextElement();
      if (element.equals(n.getData()))
        return n;
    }
    return null;
  }

  /** As findTNode, opening the nodes on the way so that their children are there. */
  public TNode searchTNode(Element element, TNode start)
  {
    return searchTNode(element, start, null);
  }

  public TNode searchTNode(Element element, TNode start, Context context)
  {
    if (element.equals(start.getData()))
      return start;
    open(start);
    for (Enumeration e = start.children(); e.hasMoreElements();)
    {
      TNode found = searchTNode(element, (TNode) e.nextElement(), context);
      if (found != null)
        return found;
    }
    return null;
  }

  public TNode searchTNodeBreadthFirst(Element element, TNode start)
  {
    Deque<TNode> queue = new ArrayDeque<TNode>();
    queue.add(start);
    while (!queue.isEmpty())
    {
      TNode n = queue.poll();
      if (element.equals(n.getData()))
        return n;
      for (Enumeration e = n.children(); e.hasMoreElements();)
        queue.add((TNode) e.nextElement());
    }
    return null;
  }

  public void expand(TNode node, boolean recursive)
  {
    expand(node, recursive, false);
  }

  public void expand(TNode node, boolean recursive, boolean select)
  {
    open(node);
    _tree.expandPath(new TreePath(node.getPath()));
    if (recursive)
    {
      for (Enumeration e = node.children(); e.hasMoreElements();)
        expand((TNode) e.nextElement(), true, false);
    }
    if (select)
      setSelected(node);
  }

  public void collapse(TNode node, boolean recursive)
  {
    if (recursive)
    {
      for (Enumeration e = node.children(); e.hasMoreElements();)
        collapse((TNode) e.nextElement(), true);
    }
    _tree.collapsePath(new TreePath(node.getPath()));
  }

  public void setSelected(TNode node)
  {
    TreePath path = new TreePath(node.getPath());
    _tree.setSelectionPath(path);
    _tree.scrollPathToVisible(path);
  }

  public void setSelected(TNode[] nodes)
  {
    TreePath[] paths = new TreePath[nodes.length];
    for (int i = 0; i < nodes.length; i++)
      paths[i] = new TreePath(nodes[i].getPath());
    _tree.setSelectionPaths(paths);
  }

  /** Whether refresh can rebuild the node: it must be opened, and its element of the class. */
  public boolean canRefresh(TNode node, Class elementClass)
  {
    return node.isSet(TNode.IS_OPENED) && elementClass.isInstance(node.getData());
  }

  /** Drops the node's children and fills it again from its filter. */
  public void refresh(TNode node)
  {
    boolean expanded = _tree.isExpanded(new TreePath(node.getPath()));
    node.getChildFilter().refresh(new TNode[] { node });
    clearChildren(node);
    open(node);
    _model.nodeStructureChanged(node);
    if (expanded)
      _tree.expandPath(new TreePath(node.getPath()));
  }

  /** Drops the node's children; they are made again when it is opened. */
  private void clearChildren(TNode node)
  {
    while (node.getChildCount() > 0)
      removeChild((TNode) node.getChildAt(0), _model);
    node.set(TNode.IS_OPENED, false);
  }

  /** The selected elements and their tree nodes; the first selected node is the context's node. */
  public Context getContext()
  {
    Context context = super.getContext();
    TreePath[] paths = _tree.getSelectionPaths();
    TNode[] nodes = new TNode[paths != null ? paths.length : 0];
    Element[] selection = new Element[nodes.length];
    for (int i = 0; i < nodes.length; i++)
    {
      nodes[i] = (TNode) paths[i].getLastPathComponent();
      selection[i] = nodes[i].getData();
    }
    context.setSelection(selection);
    if (selection.length > 0 && selection[0] instanceof Node)
      context.setNode((Node) selection[0]);
    context.setProperty(ExplorerContext.TNODES, nodes);
    return context;
  }
}
