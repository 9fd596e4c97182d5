// Stand-in for the host IDE framework: something with unsaved changes.
package oracle.ide.model;

public interface Dirtyable
{
  boolean isDirty();

  void markDirty(boolean dirty);
}
