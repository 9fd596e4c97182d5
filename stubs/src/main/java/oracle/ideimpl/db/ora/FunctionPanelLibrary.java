// Stand-in for the host IDE framework: the library of editor panels for functions, registered with a database editor factory; the factory gives its pages.
package oracle.ideimpl.db.ora;

import oracle.ide.db.panels.PanelLibrary;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Function;
import oracle.javatools.db.Schema;

public class FunctionPanelLibrary extends PanelLibrary
{
  public FunctionPanelLibrary()
  {
    super("FUNCTION");
  }

  protected DBObject newDBObject(DBObject parent)
  {
    return new Function();
  }

  protected DBObject newDBObject(DBObjectProvider provider, Schema schema, DBObject parent)
  {
    Function function = new Function();
    function.setSchema(schema);
    return function;
  }

  public String getCreateText()
  {
    return "New Function";
  }

  public String getCreateTitle()
  {
    return "Create Function";
  }

  public String getEditTitle()
  {
    return "Edit Function";
  }
}
