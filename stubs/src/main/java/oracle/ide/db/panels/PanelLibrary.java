// Stand-in for the host IDE framework: the pages a database object dialog shows for one object type, with
// the verifiers they use and how a new object of the type is made.
package oracle.ide.db.panels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public abstract class PanelLibrary
{
  /** Hears that the header page changed the set of pages (for example for another kind of object). */
  public interface HeaderPanelListener
  {
    void panelSetChange(String id, Navigable[] panels) throws TraversalException;
  }

  private final String _type;
  private final Map<String, String> _params;
  private final List<Navigable> _panels = new ArrayList<Navigable>();
  private final Map<Navigable, String> _helpIDs = new HashMap<Navigable, String>();
  private Navigable[] _defaultPanels = new Navigable[0];

  protected PanelLibrary(String type)
  {
    this(type, null);
  }

  protected PanelLibrary(String type, Map<String, String> params)
  {
    _type = type;
    _params = params != null ? params : Collections.<String, String>emptyMap();
  }

  public String getType()
  {
    return _type;
  }

  protected Map<String, String> getParams()
  {
    return _params;
  }

  protected void addPanel(String title, Class<?> pageClass, String helpID)
  {
    Navigable n = new Navigable(title, pageClass);
    _panels.add(n);
    _helpIDs.put(n, helpID);
  }

  /** Pages shown after the library's own ones (the DDL page, say). */
  public void setDefaultPanels(Navigable[] panels)
  {
    _defaultPanels = panels;
  }

  /** The pages to show for the object: the library's (those getTitles names) and then the default pages. */
  public final List<Navigable> getPanels(DBObject dbObject, DBObjectProvider provider, boolean createMode)
  {
    List<String> titles = getTitles(dbObject, provider, createMode);
    List<Navigable> result = new ArrayList<Navigable>();
    for (Navigable n : _panels)
    {
      if (titles == null || titles.contains(n.getLabel()))
        result.add(n);
    }
    Collections.addAll(result, _defaultPanels);
    return result;
  }

  /** A new object of the library's type, made by newDBObject. */
  public final DBObject createObject(DBObjectProvider provider, Schema schema, DBObject parent)
  {
    return newDBObject(provider, schema, parent);
  }

  /** A new, empty object of the library's type to copy an object into. */
  public final DBObject createObject(DBObject parent)
  {
    return newDBObject(parent);
  }

  public final Map<String, Class> getVerifierClasses(boolean createMode)
  {
    return getVerifiers(createMode);
  }

  public String getHelpID(Navigable panel)
  {
    return _helpIDs.get(panel);
  }

  /** The page above all others (owner and name), or null. */
  public Class<? extends Traversable> getHeader()
  {
    return null;
  }

  /** The titles of the pages to show for the object; null shows all. */
  protected List<String> getTitles(DBObject dbObject, DBObjectProvider provider, boolean createMode)
  {
    return null;
  }

  /** The verifier classes the pages find in the dialog's values, by key. */
  protected Map<String, Class> getVerifiers(boolean createMode)
  {
    return new HashMap<String, Class>();
  }

  protected abstract DBObject newDBObject(DBObject parent);

  protected DBObject newDBObject(DBObjectProvider provider, Schema schema, DBObject parent)
  {
    return newDBObject(parent);
  }

  public abstract String getCreateText();

  public abstract String getCreateTitle();

  public abstract String getEditTitle();
}
