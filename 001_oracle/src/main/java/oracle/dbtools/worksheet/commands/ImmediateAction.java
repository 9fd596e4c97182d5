package oracle.dbtools.worksheet.commands;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import oracle.dbtools.worksheet.WorksheetResult;
import oracle.dbtools.worksheet.WorksheetResultPanel;

/**
 * A Future whose work runs synchronously inside get(), so it is always done and can never be
 * cancelled.
 */
public abstract class ImmediateAction implements Future<WorksheetResult>
{

    @Override
    public boolean cancel(boolean b)
    {
        // not allowed/possible
        return false;
    }

    /**
     * The business logic performed by this immediate action.
     * 
     * @return <code>true</code> if the action was performed, <code>false</code> otherwise
     */
    protected abstract boolean doAction();

    @Override
    public WorksheetResult get() throws InterruptedException, ExecutionException
    {
        // The action runs on every get() call, so calling get() twice performs it twice; a false
        // result gives null.
        return (doAction() ? new FeedbacklessActionResult() : null);
    }

    /**
     * <i>Immediate</i> actions don't have delays or sleeps so the timeouts are pointless. Just call the immediate <tt>get()</tt> method.
     */
    @Override
    public WorksheetResult get(long l, TimeUnit timeunit) throws InterruptedException, ExecutionException, TimeoutException
    {
        return get();
    }

    @Override
    public boolean isCancelled()
    {
        // still not available
        return false;
    }

    @Override
    public boolean isDone()
    {
        // by definition immediate actions are complete...
        return true;
    }

    /*
     * A result that has no associated output.
     */
    private static class FeedbacklessActionResult implements WorksheetResult
    {
        private final static WorksheetResultPanel[] EMPTY_PANEL_LIST = new WorksheetResultPanel[0];

        @Override
        public WorksheetResultPanel getActivePanel()
        {
            return null;
        }

        @Override
        public WorksheetResultPanel[] getResultPanels()
        {
            return EMPTY_PANEL_LIST;
        }
    }

}
