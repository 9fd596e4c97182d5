// Stand-in for the host IDE framework: what the host shows of a document type (its description).
package oracle.ide.model;

public class DocumentInfo
{
  private final String _description;

  public DocumentInfo(String description)
  {
    _description = description;
  }

  public String getDescription()
  {
    return _description;
  }
}
