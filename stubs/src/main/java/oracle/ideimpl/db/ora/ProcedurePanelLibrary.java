// Stand-in for the host IDE framework: the library of editor panels for procedures, registered with a database editor factory; the factory gives its pages.
package oracle.ideimpl.db.ora;

import oracle.ide.db.panels.PanelLibrary;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Procedure;
import oracle.javatools.db.Schema;

public class ProcedurePanelLibrary extends PanelLibrary
{
  public ProcedurePanelLibrary()
  {
    super("PROCEDURE");
  }

  protected DBObject newDBObject(DBObject parent)
  {
    return new Procedure();
  }

  protected DBObject newDBObject(DBObjectProvider provider, Schema schema, DBObject parent)
  {
    Procedure procedure = new Procedure();
    procedure.setSchema(schema);
    return procedure;
  }

  public String getCreateText()
  {
    return "New Procedure";
  }

  public String getCreateTitle()
  {
    return "Create Procedure";
  }

  public String getEditTitle()
  {
    return "Edit Procedure";
  }
}
