// Stand-in for the host IDE framework: an editor factory built from panel libraries, one per object type.
// Its dialog shows the library's header page above its pages (as tabs); OK leaves every page, which
// writes its values into the new object, and a new object is then created in the database; moving
// to another tab leaves the page shown and enters the other.
package oracle.ide.db.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.verifiers.Verifier;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;
import oracle.javatools.dialogs.ExceptionDialog;

public abstract class BaseDBEditorFactory implements DBEditorFactory
{
  private final Map<String, Class> _libraries = new HashMap<String, Class>();

  public void registerLibrary(String type, Class c)
  {
    _libraries.put(type, c);
  }

  boolean hasLibrary(String type)
  {
    return _libraries.containsKey(type);
  }

  /** Gives a new library the pages every dialog of this factory shows. */
  protected void initializeLibrary(PanelLibrary library)
  {
  }

  private PanelLibrary newLibrary(String type)
  {
    Class c = _libraries.get(type);
    if (c == null)
      return null;
    try
    {
      PanelLibrary library = (PanelLibrary) c.getDeclaredConstructor().newInstance();
      initializeLibrary(library);
      return library;
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot make the panel library of " + type, e);
    }
  }

  public boolean canCreateDBObject(Schema schema, DBObjectProvider provider, String objectType)
  {
    return hasLibrary(objectType);
  }

  /**
   * The values the pages read: the provider, the schema, the object (new and original) and a verifier
   * made from each class, initialised with the provider and the two objects.
   */
  protected Namespace createNamespace(DBObjectProvider provider, DBObject dbObj, DBObject container,
                                      Map<String, Class> panelProviders, boolean create, boolean inline)
  {
    Namespace ns = new Namespace();
    ns.put("DBObjectProvider", provider);
    ns.put("NewObject", dbObj);
    if (!create)
      ns.put("OriginalObject", container);
    if (dbObj instanceof SchemaObject)
      ns.put("Schema", ((SchemaObject) dbObj).getSchema());
    ns.put("Create", create);
    ns.put("Inline", inline);
    for (Map.Entry<String, Class> e : panelProviders.entrySet())
    {
      try
      {
        Verifier v = (Verifier) e.getValue().getDeclaredConstructor().newInstance();
        v.initializeVerifier(provider, create ? null : container, dbObj);
        ns.put(e.getKey(), v);
      }
      catch (ReflectiveOperationException ex)
      {
        throw new IllegalStateException("Cannot make the verifier " + e.getKey(), ex);
      }
    }
    return ns;
  }

  public DBObject createDBObject(Schema schema, DBObjectProvider provider, String objectType, DBObject parent,
                                 boolean inline)
  {
    PanelLibrary library = newLibrary(objectType);
    if (library == null)
      return null;
    DBObject obj = library.createObject(provider, schema, parent);
    if (obj instanceof SchemaObject && schema != null)
      ((SchemaObject) obj).setSchema(schema);
    Namespace ns = createNamespace(provider, obj, parent, library.getVerifierClasses(true), true, inline);
    if (!runDialog(library, library.getCreateTitle(), library.getPanels(obj, provider, true), ns))
      return null;
    // a new object (not one made inline in another's dialog) is created in the database
    if (!inline && provider instanceof JdbcDDLDatabase && obj instanceof SchemaObject)
    {
      try
      {
        ((JdbcDDLDatabase) provider).createObject((SchemaObject) obj, false);
      }
      catch (DBException e)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, library.getCreateTitle(), e.getMessage(), null);
        return null;
      }
    }
    return obj;
  }

  public boolean editDBObject(DBObject object, DBObjectProvider provider)
  {
    PanelLibrary library = newLibrary(object.getType());
    if (library == null)
      return false;
    DBObject copy = library.createObject(object.getParent());
    object.copyTo(copy);
    Namespace ns = createNamespace(provider, copy, object, library.getVerifierClasses(false), false, false);
    if (!runDialog(library, library.getEditTitle(), library.getPanels(object, provider, false), ns))
      return false;
    copy.copyTo(object);
    return true;
  }

  private boolean runDialog(PanelLibrary library, String title, List<Navigable> panels, Namespace ns)
  {
    final List<Traversable> pages = new ArrayList<Traversable>();
    JPanel content = new JPanel(new BorderLayout());
    if (library.getHeader() != null)
    {
      Traversable header = newPage(library.getHeader());
      pages.add(header);
      content.add(header.getComponent(), BorderLayout.NORTH);
    }
    JTabbedPane tabs = new JTabbedPane();
    for (Navigable n : panels)
    {
      Traversable page = newPage(n.getTraversableClass());
      pages.add(page);
      tabs.addTab(n.getLabel(), page.getComponent());
      if (library.getHelpID(n) != null && page.getComponent() instanceof javax.swing.JComponent)
        HelpSystem.getHelpSystem().registerTopic((javax.swing.JComponent) page.getComponent(), library.getHelpID(n));
    }
    content.add(tabs, BorderLayout.CENTER);
    for (Traversable page : pages)
      page.onEntry(new TraversableContext(ns, TraversableContext.FORWARD_TRAVERSAL));
    // moving to another tab leaves the page shown (writing its values into the object) and enters the new one
    final int first = pages.size() - panels.size();
    final int[] shown = { 0 };
    tabs.addChangeListener(e -> {
      int index = tabs.getSelectedIndex();
      try
      {
        pages.get(first + shown[0]).onExit(new TraversableContext(ns, TraversableContext.FORWARD_TRAVERSAL));
        pages.get(first + index).onEntry(new TraversableContext(ns, TraversableContext.FORWARD_TRAVERSAL));
        shown[0] = index;
      }
      catch (TraversalException ex)
      {
        ex.showMessageDialog(tabs);
        tabs.setSelectedIndex(shown[0]);
      }
    });
    final JEWTDialog dialog = new JEWTDialog(Ide.getMainWindow(), content, 0);
    dialog.setTitle(title);
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> {
      try
      {
        for (Traversable page : pages)
          page.onExit(new TraversableContext(ns, TraversableContext.FORWARD_TRAVERSAL));
        dialog.closeDialog(true);
      }
      catch (TraversalException ex)
      {
        ex.showMessageDialog(dialog);
      }
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> dialog.closeDialog(false));
    dialog.addCustomButton(ok);
    dialog.addCustomButton(cancel);
    return dialog.runDialog();
  }

  private static Traversable newPage(Class<?> c)
  {
    try
    {
      return (Traversable) c.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot make the page " + c.getName(), e);
    }
  }
}
