package oracle.dbtools.raptor.controls;

/**
 * Content of a tab the user can rename; it is told its new label.
 */
public interface IRenameableCustomTab
{
  public void setTabLabel(String label);
}
