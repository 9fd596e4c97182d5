// Stand-in for the host IDE framework: where to dock a window, next to which other one.
package oracle.ide.docking;

public class DockingParam
{
  private int _position;
  private Dockable _reference;

  public void setPosition(int position)
  {
    _position = position;
  }

  /** Docks next to the reference window, on the given side of it. */
  public void setPosition(Dockable reference, int side)
  {
    _reference = reference;
  }

  /** Docks next to the reference window, on the given side of it, at the position. */
  public void setPosition(Dockable reference, int side, int position)
  {
    _reference = reference;
    _position = position;
  }

  public void setTabbedWith(Dockable reference)
  {
    _reference = reference;
  }

  int getPosition()
  {
    return _position;
  }

  Dockable getReference()
  {
    return _reference;
  }
}
