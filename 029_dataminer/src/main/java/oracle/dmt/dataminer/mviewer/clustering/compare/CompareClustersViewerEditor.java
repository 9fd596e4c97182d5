/*
 * Editor that shows a CompareClustersMainPanel, built on the first getGUI call and reused
 * afterwards; getHelpInfo must only be called after that panel exists.
 */
package oracle.dmt.dataminer.mviewer.clustering.compare;

import java.awt.Component;

import oracle.dmt.dataminer.mviewer.AbstractModelEditor;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

public class CompareClustersViewerEditor extends AbstractModelEditor
{


  public CompareClustersViewerEditor()
  {
  }

  @Override
  public void refresh()
  {
  }
  @Override
  public ContextMenuListener getContextMenuListener()
  {
    return null;
  }


  /**
   * Return the GUI.
   */
  @Override
  public Component getGUI()
  {
    try
    {
      // If construction throws, the trace is printed and _gui stays null, so null is returned and
      // the next call tries again.
      if ( _gui == null )
      {
        _gui = new CompareClustersMainPanel(this,getContext());
      } // if
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return _gui;
  }

  public HelpInfo getHelpInfo()
  {
    assert _gui != null : "getHelpInfo can not be called if _gui has not been loaded.";
    return ((CompareClustersMainPanel) _gui).getHelpInfo();
  }
  
}
