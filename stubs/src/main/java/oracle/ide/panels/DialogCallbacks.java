// Stand-in for the host IDE framework: what a page may ask of the dialog it sits in.
package oracle.ide.panels;

public interface DialogCallbacks
{
  void enableOKButton(boolean enable);
}
