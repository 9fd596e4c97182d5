/*
 * Custom inspector component that builds a cost-matrix panel matching the tab state in property 0
 * of the model. ROC, Lift and Profit states each get the CostMatrixPanel from their own package.
 * getGUIPanel wraps whatever panel onInitialize last created.
 */
package oracle.dmt.dataminer.tviewer.roc;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.tviewer.lift.LiftTabState;
import oracle.dmt.dataminer.tviewer.profit.ProfitTabState;
import oracle.ide.inspector.layout.CustomGUIComponent;

public class ROCCostMatrixPIComponent extends CustomGUIComponent
{
  JPanel _gui;

  public GUIPanel getGUIPanel()
  {
    return new GUIPanel( _gui );

  }

  public void onInitialize( PropertyModel model )
  {
    Object state = model.getPropertyValue( 0 );
    // For any other state type, _gui keeps its previous value.
    if( state instanceof ROCTabPanelState )
    {
      _gui = new oracle.dmt.dataminer.tviewer.roc.CostMatrixPanel( state );
    }
    else if( state instanceof LiftTabState )
    {
      _gui = new oracle.dmt.dataminer.tviewer.lift.CostMatrixPanel( state );
    }
    else if( state instanceof ProfitTabState )
    {
      _gui = new oracle.dmt.dataminer.tviewer.profit.CostMatrixPanel( state );
    }
  }

  public void onUpdate( PropertyModel model )
  {
    System.out.println( "onUpdate" );
  }

  /**
   * Called when the custom component should apply its values
   */
  public void onApply( PropertyModel model )
  {
    System.out.println( "onApply" );
  }
}
