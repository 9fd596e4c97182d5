// Stand-in for the host IDE framework: hears that a dialog's values are applied or cancelled.
package oracle.ide.panels;

public interface ApplyListener
{
  void apply(ApplyEvent event);

  void cancel(ApplyEvent event);
}
