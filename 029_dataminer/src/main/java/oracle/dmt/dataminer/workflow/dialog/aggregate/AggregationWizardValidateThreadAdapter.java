/*
 * Runs the wizard page's check as a progress task. doWork looks up the page's model, and unless
 * the wizard is being cancelled it marks the page dirty under the page's own dirty key. It returns
 * the result, which is also kept for getValidation. Any exception turns the result false. doCancel
 * also records the cancellation, which isCanceled reports.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.panels.TraversableContext;

public class AggregationWizardValidateThreadAdapter extends ProgressRunnable {
        protected Boolean _validated = false;
        protected boolean _canceled = false;
        protected boolean _forceUpdate = false;

        protected TraversableContext _tctx;
        protected AbstractAggregationWizardPage _page;

        AggregationWizardValidateThreadAdapter(AbstractAggregationWizardPage page,
                                          TraversableContext tctx) {
            _tctx = tctx;
            _page = page;
        }

        public boolean getForceUpdate() {
            return _forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            _forceUpdate = forceUpdate;
        }

        public boolean getValidation() {
            return _validated.booleanValue();
        }

        @Override
        protected Object doWork() throws Exception {
            try {
                // The returned model is not used; an exception thrown here leads to the false
                // result in the catch block.
                _page.getModel(_tctx);

                // If canceling a wizard (direction 2), just return at this point.
                if( _tctx.getDirection() == 2 ){
                    _validated = true;
                    return _validated;
                }
                
                // mark the page as dirty
                _page.setDirty(true, _page.getPageDirtyKey());

                _validated = true;
            } catch (Exception e) {
                // The exception is swallowed; callers learn of the failure only through the false
                // result.
                _validated = false;
            }
            return _validated;
        }

        protected void finish(final Object object){
        }

        @Override
        protected void doCancel() {
            super.doCancel();
            _canceled = true;
        }
        
        public boolean isCanceled(){
            return _canceled;
        }
    }
