package oracle.dmt.dataminer.workflow.dialog.transformations;

import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.panels.TraversableContext;

/**
 * 
 * The class emulate a background thread that validates 
 * the data of the ApplyTransformWizard.
 * 
 */
public class ApplyTransformWizardValidateThreadAdapter extends ProgressRunnable {

  // True if validation passed otherwise false 
  protected Boolean _validated = false;

  // Used for cancellation
  protected boolean _canceled = false;
  
  /**
   * Only stored and returned through the accessors; doWork does not read it.
   */
  protected boolean _forceUpdate = false;
  
  // The context that input will come from
  protected TraversableContext _tctx;
  
  // The the page that performs the work
  protected AbstractTransformationWizardPage _page;
  
  /*
   * The ctor takes arguments and initializes instance variables
   */
  public ApplyTransformWizardValidateThreadAdapter(AbstractTransformationWizardPage page, 
                                                   TraversableContext tctx) {
    super();
    
    // Instance values 
    _tctx = tctx;
    _page = page;
  }
  
  public boolean getForceUpdate() {
    return _forceUpdate;
  }
  
  public void setForceUpdate(boolean v) {
    _forceUpdate = v;
  }
  
  public boolean getValidation() {
    return _validated;
  }
  
  @Override
  protected Object doWork() throws Exception {
    try {
      // Get the model to validate
      ApplyTransformWizardModel model = _page.getModel(_tctx);
      
      // Nothing to validate when going back
      if (_tctx.getDirection() == 2) {
        // Direction 2 means going back; the page is not marked dirty in that case.
        _validated = true;
        return _validated; //All is good.
      }
      
      //Setting wizard page as dirty will later update its 
      //validation on the caller side. 
      _page.setDirty(true, _page.getPageDirtyKey());
      
      //IF we are here without any exception in try-catch
      //it means validation passed
      _validated = true;
    } catch (Exception ex) {
      // Set as failed
      _validated = false;
    }
    
    /*
     * Return the validation info to the caller.
     * Callers read the result through getValidation().
     */
    return _validated;
  }

  /**
   * Left empty on purpose: the result is read through getValidation rather than handled here.
   */
  protected void finish(Object result) {
  }

  @Override
  protected void doCancel() {
    super.doCancel();
    _canceled = true;
  }

  public boolean isCanceled() {
    return _canceled;
  }
}
