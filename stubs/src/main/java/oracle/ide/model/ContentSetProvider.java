// Stand-in for the host IDE framework: a kind of project content, with its key, its label and the page that edits its settings.
package oracle.ide.model;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.panels.Navigable;

public abstract class ContentSetProvider
{
  private final String _key;
  private final String _label;

  public ContentSetProvider(String key, String label)
  {
    _key = key;
    _label = label;
  }

  public String getKey()
  {
    return _key;
  }

  public String getLabel()
  {
    return _label;
  }

  public abstract Navigable getNavigable();

  public abstract void initContentSet(ContentSet contentSet, URL storageLocation, Context context);
}
