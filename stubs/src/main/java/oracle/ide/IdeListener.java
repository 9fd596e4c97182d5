// Stand-in for the host IDE framework: told when the addins are loaded and the main window opens or closes.
package oracle.ide;

public interface IdeListener
{
  void addinsLoaded(IdeEvent event);

  void mainWindowOpened(IdeEvent event);

  void mainWindowClosing(IdeEvent event);
}
