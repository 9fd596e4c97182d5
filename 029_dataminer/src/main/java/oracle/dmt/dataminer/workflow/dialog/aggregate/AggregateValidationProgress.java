/*
 * Runs an AggregateValidation check as a cancellable IDE progress task and turns its outcome into
 * one boolean, showing the matching success or error dialog. doWork stores any exception instead
 * of throwing it, so startLongRunningOperation reads getResult, isCanceled and getException after
 * start returns. Cancellation is checked first, then a stored exception, and only then the
 * validation result.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.sql.SQLException;

import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.MessageDialog;

public class AggregateValidationProgress extends ProgressRunnable {
    private boolean canceled;
    private AggregateValidation validationObject;
    private boolean displayResult = false;
    private Exception exception;
    /**
     * Starts as FALSE, so getResult stays false if isValidExpression throws.
     */
    private Boolean result = Boolean.FALSE;
    
    public AggregateValidationProgress(AggregateValidation validationObj,boolean displayRes) {
        super();
        validationObject = validationObj;
        displayResult = displayRes;
    }

    @Override
    protected Boolean doWork() throws Exception {
        try {
            // Catching here keeps the exception available through getException for the caller to
            // report.
            result =  validationObject.isValidExpression(displayResult);
        }
        catch(Exception ex) {
            exception = ex;
        }
        return result;
    }

    protected void finish(Object o) {
    }

    @Override
    protected void doCancel() {
        super.doCancel();
        // Recorded so that startLongRunningOperation returns false whatever the validation result
        // was.
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    
    /*
     * @return false if user has cancel the operation or the result of the SQL validation operation 
     * 
     */
    public static boolean startLongRunningOperation(AggregateValidation validationObject,boolean displayRes) {
        AggregateValidationProgress progress = new AggregateValidationProgress(validationObject,displayRes);
        progress.setTitle(AggregateDialogsLrb.get("AGGREGATE_VALIDATIONG_SQL"));
        progress.setMessage(AggregateDialogsLrb.get("AGGREGATE_VALIDATIONG_SQL_DETAILS"));
        progress.setCancelable(true);        
        boolean isExpressionValid = false ;            
        try{
            progress.start(true);
            isExpressionValid = progress.getResult();
            // A success message appears only when display was requested and the check passed;
            // failures are reported further down.
            if (displayRes && isExpressionValid)
                MessageDialog.information(Ide.getMainWindow(), 
                                          AggregateDialogsLrb.get("ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_SUCCESS"),
                                          AggregateDialogsLrb.get("ADD_AGGREGATE_EXPRESSION_DIALOG_TITLE"),
                                          null);
        }
        catch(ProgressException ex) {
            // A failure of the progress task itself shows its text and counts as invalid.
            MessageDialog.error(Ide.getMainWindow(), 
                                ex.toString(), 
                                AggregateDialogsLrb.get("ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_VALIDATION_TITLE"), null);
            isExpressionValid = false;
        }
        // Cancellation takes precedence: no error dialog is shown, and the result is false even if
        // validation had succeeded.
        if (progress.isCanceled())
            return false ;
        else if (progress.getException()  != null) {    //Check if Any Exception has been thrown 
            // A SQLException message is appended to a localized invalid-expression prefix; any
            // other exception shows only its own message. Either way the method returns false.
            if (progress.getException() instanceof SQLException) {
                StringBuilder errorMsg = new StringBuilder(AggregateDialogsLrb.get("ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_INVALID"));
                errorMsg.append(progress.getException().getMessage());               
                MessageDialog.error(Ide.getMainWindow(), 
                                    errorMsg.toString(), 
                                    AggregateDialogsLrb.get("ADD_AGGREGATE_EXPRESSION_DIALOG_TITLE"), 
                                    null);        
            } else {                 
                MessageDialog.error(Ide.getMainWindow(), 
                                    progress.getException().getMessage(),
                                    AggregateDialogsLrb.get("ADD_AGGREGATE_EXPRESSION_DIALOG_TITLE"), 
                                    null);
            }
            return false;
        }    

        // Reached only without cancel or stored exception; still false if a ProgressException
        // occurred.
        return isExpressionValid;
    } 
    
    public Boolean  getResult() {
        return result;
    }
    
    public Exception getException() {
        return exception;
    }
}
