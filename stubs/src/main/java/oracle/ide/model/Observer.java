// Stand-in for the host IDE framework: told of the changes of the subjects it is attached to.
package oracle.ide.model;

public interface Observer
{
  void update(Object observed, UpdateMessage change);
}
