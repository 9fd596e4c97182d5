// Stand-in for the host IDE framework: the input map to install on a component for a keystroke context.
package oracle.ide.keyboard;

public class MultiMapAdapter
{
  public static MultiInputMap getLocalMap(KeyStrokeOptions options, KeyStrokeContext context)
  {
    return options.getLocalKeyMap(context);
  }
}
