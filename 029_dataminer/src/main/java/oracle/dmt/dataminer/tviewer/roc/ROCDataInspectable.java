/*
 * Inspector entry for ROC, Lift and Profit tab selections; each constructor stores its tab state
 * and a Context built from the one it is given. getTarget reads the RESULT_DATA element array from
 * that context on demand and caches it once it is non-null. getPropertyModel creates one
 * ROCCostMatrixPropertyModel from the context and state on first use and reuses it afterwards.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.awt.Component;
import java.beans.Customizer;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.tviewer.lift.LiftTabState;
import oracle.dmt.dataminer.tviewer.profit.ProfitTabState;
import oracle.ide.Context;
import oracle.ide.inspector.LayoutInspectable;
import oracle.ide.model.Element;

public class ROCDataInspectable extends LayoutInspectable
{

  private Context _context;

  private Object _target;

  private PropertyModel _model;

  private Object _state;

  public ROCDataInspectable( Context context, ROCTabPanelState state )
  {
    super();

    setContext( context );
    _state = state;
  }

  public ROCDataInspectable( Context context, LiftTabState liftTabState )
  {
    super();

    setContext( context );
    _state = liftTabState;
  }

  public ROCDataInspectable( Context context, ProfitTabState profitTabState )
  {
    super();

    setContext( context );
    _state = profitTabState;
  }

  @Override
  public void setContext( Context context )
  {
    // Each call replaces the stored context with a new one built from the argument, so the
    // factory's later setContext call swaps it.
    _context = new Context( context );
  }

  public Object getTarget()
  {
    // A null lookup is not cached, so later calls try again.
    if( _target == null )
    {
      Element[] elements =
          (Element[]) (Element[]) _context.getProperty( ROCCostMatrixInspectorFactory._RESULT_DATA );
      if( elements != null )
      {
        _target = elements;
      }
    }

    return _target;
  }

  public PropertyModel getPropertyModel()
  {
    if( _model == null )
      _model = new ROCCostMatrixPropertyModel( _context, _state );
    return _model;
  }

  public Customizer getCustomizer()
  {
    return null;
  }

  public Component[] getAdditionalTabPages()
  {
    return new Component[0];
  }

}
