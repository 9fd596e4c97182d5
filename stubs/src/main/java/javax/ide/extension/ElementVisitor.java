// Stand-in for the host IDE's extension API: reads one kind of element of an extension manifest.
package javax.ide.extension;

public abstract class ElementVisitor
{
  public void start(ElementStartContext context)
  {
  }

  public void end(ElementEndContext context)
  {
  }
}
