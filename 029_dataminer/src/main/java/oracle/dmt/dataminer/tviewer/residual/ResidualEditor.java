/*
 * Builds the test-viewer editor for residual results. getTestEditorGUI sets up shared test-editor
 * state from the current context and then creates a ResidualTabPanel bound to this editor and that
 * context. getViewStatus creates the GUI on demand when _gui is null before asking it for its
 * status.
 */
package oracle.dmt.dataminer.tviewer.residual;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.DataMinerViewStatus;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

public class ResidualEditor extends AbstractTestEditor
{
  public ResidualEditor()
  {
    super();
  }
  
  public ContextMenuListener getContextMenuListener()
  {
    return null;
  }

  public DataMinerViewGUI getTestEditorGUI()
  {
    Context lContext = getContext();
    // Shared state is set up from the context before the panel that receives the same context is
    // built.
    initSharedTestEditorState( lContext );
    return new ResidualTabPanel( this, lContext );
  }

  public HelpInfo getHelpInfo()
  {
    return new HelpInfo( "regress_test_reidual" );
  }

  public DataMinerViewStatus getViewStatus()
  {
    if( _gui == null )
        getGUI();
      return _gui.getViewStatus();
  }

  public void refresh(){ 
    
  }
}
