package oracle.dmt.dataminer.tviewer.residual;

import oracle.dmt.dataminer.tviewer.AbstractTestEditorAddin;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.util.MenuSpec;

public class ResidualEditorAddin extends AbstractTestEditorAddin
{

  public ResidualEditorAddin()
  {
    // Binds this addin to the residual measure type.
    super( AbstractTestEditorAddin.MeasureType.RESIDUAL );
  }

  /**
   * Return the MenuSpec for this document type, created lazily.
   * 
   * @return the MenuSpec labelled with the residual tab name
   */
  @Override()
  public synchronized MenuSpec getMenuSpecification()
  {
    // Created once under the method lock so concurrent callers share one MenuSpec.
    if( _mspec == null )
      _mspec =
          new MenuSpec( TestViewerLrb.get( "TEST_VIEWER_RESIDUAL_TAB" ),
          getIcon() );
    return _mspec;
  }

}
