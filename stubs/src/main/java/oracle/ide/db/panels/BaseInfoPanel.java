// Stand-in for the host IDE framework: a page of a database object dialog that works with the object's
// provider and verifier.
package oracle.ide.db.panels;

import javax.swing.DefaultListModel;

import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public class BaseInfoPanel extends DefaultTraversablePanel
{
  private DBObjectProvider _provider;
  private SchemaObjectInfoVerifier _verifier;

  public BaseInfoPanel()
  {
  }

  /** The part name followed by the first number that gives a name none of the list's elements has. */
  protected static String getUniqueName(String partName, DefaultListModel listModel)
  {
    for (int i = 1; ; i++)
    {
      String name = partName + i;
      boolean used = false;
      for (int j = 0; j < listModel.size() && !used; j++)
      {
        Object e = listModel.get(j);
        used = name.equalsIgnoreCase(e instanceof DBObject ? ((DBObject) e).getName() : String.valueOf(e));
      }
      if (!used)
        return name;
    }
  }

  protected void init(DBObjectProvider provider, SchemaObjectInfoVerifier verifier)
  {
    _provider = provider;
    _verifier = verifier;
  }

  protected DBObjectProvider getProvider()
  {
    return _provider;
  }

  protected SchemaObjectInfoVerifier getVerifier()
  {
    return _verifier;
  }
}
