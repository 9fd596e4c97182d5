package oracle.dmt.dataminer.navigator;

import javax.swing.Icon;

import oracle.ide.Context;

/**
 * Used to act as a placeholder for actions that are executed on the node but are not shown in the
 * navigator.
 *
 */
public abstract class AbstractHiddenNode extends BaseTreeNode
{
  /**
   * Static on this abstract class, so one icon slot is shared by every subclass and instance.
   */
  protected static Icon _icon = null; // cached icon
  protected Context _context = null;
  
  @Override
  public abstract Icon getIcon();
  
  public Context getContext() 
  {
    return _context;
  }
  
  public void setContext( Context ctx )
  {
    _context = ctx;
  }

}
