// Stand-in for the host IDE framework: the library of editor panels for packages, registered with a database editor factory; the factory gives its pages.
package oracle.ideimpl.db.ora;

import oracle.ide.db.panels.PanelLibrary;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Package;
import oracle.javatools.db.Schema;

public class PackagePanelLibrary extends PanelLibrary
{
  public PackagePanelLibrary()
  {
    super("PACKAGE");
  }

  protected DBObject newDBObject(DBObject parent)
  {
    return new Package();
  }

  protected DBObject newDBObject(DBObjectProvider provider, Schema schema, DBObject parent)
  {
    Package pkg = new Package();
    pkg.setSchema(schema);
    return pkg;
  }

  public String getCreateText()
  {
    return "New Package";
  }

  public String getCreateTitle()
  {
    return "Create Package";
  }

  public String getEditTitle()
  {
    return "Edit Package";
  }
}
