// Stand-in for the host IDE framework: the flags a tree node can have.
package oracle.ide.explorer;

public interface TNodeConstants
{
  int IS_OPENED = 1;
}
