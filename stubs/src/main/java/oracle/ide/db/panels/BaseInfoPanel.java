// Stand-in for the host IDE framework: a page of a database object dialog that works with the object's
// provider and verifier.
package oracle.ide.db.panels;

import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.javatools.db.DBObjectProvider;

public class BaseInfoPanel extends DefaultTraversablePanel
{
  private DBObjectProvider _provider;
  private SchemaObjectInfoVerifier _verifier;

  public BaseInfoPanel()
  {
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
