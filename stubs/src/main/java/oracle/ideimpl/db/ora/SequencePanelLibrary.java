// Stand-in for the host IDE framework: the library of editor panels for sequences, registered with a database editor factory; the factory gives its pages.
package oracle.ideimpl.db.ora;

import oracle.ide.db.panels.PanelLibrary;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Schema;

public class SequencePanelLibrary extends PanelLibrary
{
  public SequencePanelLibrary()
  {
    super("SEQUENCE");
  }

  protected DBObject newDBObject(DBObject parent)
  {
    return new Sequence();
  }

  protected DBObject newDBObject(DBObjectProvider provider, Schema schema, DBObject parent)
  {
    Sequence sequence = new Sequence();
    sequence.setSchema(schema);
    return sequence;
  }

  public String getCreateText()
  {
    return "New Sequence";
  }

  public String getCreateTitle()
  {
    return "Create Sequence";
  }

  public String getEditTitle()
  {
    return "Edit Sequence";
  }
}
