// Stand-in for the host IDE's extension API: the namespace and local name of an element of an extension manifest.
package javax.ide.extension;

public final class ElementName
{
  private final String _namespace;
  private final String _localName;

  public ElementName(String namespace, String localName)
  {
    _namespace = namespace;
    _localName = localName;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof ElementName))
    {
      return false;
    }
    ElementName n = (ElementName) o;
    return String.valueOf(_namespace).equals(String.valueOf(n._namespace)) && _localName.equals(n._localName);
  }

  public int hashCode()
  {
    return String.valueOf(_namespace).hashCode() * 31 + _localName.hashCode();
  }

  public String toString()
  {
    return "{" + _namespace + "}" + _localName;
  }
}
