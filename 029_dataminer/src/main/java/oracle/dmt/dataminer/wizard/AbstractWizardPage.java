package oracle.dmt.dataminer.wizard;

import java.awt.Component;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Basic behavior for pages in a data miner wizard.
 *
 */
public abstract class AbstractWizardPage extends DefaultTraversablePanel {
    /**
     * This property is true while the page is being displayed and false otherwise
     */
    protected boolean _onPage = false;

    /**
     * Initialize the UI for the panel
     */
    public abstract void initUI();

    /**
     * Get the name of the property that signifies that this page has been modified
     * @return the property name used by the wizard framework
     */
    public abstract String getPageDirtyKey();

    /**
     * Return true if this page is complete
     * subclass can overrule this method to change the is complete value, eg for pages that needn't
     * to be visited (eg the settings page in mining models and rule sets)
     *
     */
    public boolean isComplete() {
        // Drives the Next button in updateWizardButtons; returning false keeps the user from
        // moving forward.
        return true;
    }
    /**
     * Ensure the wizard buttons are updated (only when this page is visible)
     */
    public final void completeValueChanged ()
    {
      // Before onEntry has run, _context is null, and after onExit _onPage is false, so changes
      // made then leave the buttons untouched instead of failing or touching a page that is not
      // shown.
      if (_onPage && _context != null) {
        updateWizardButtons();
      }
    }

    /**
     * Return true if we can finish on this page.
     * Subclass can override this method to enable the Finish button
     * @return default is false
     */
    public boolean canFinish (){
        return false;
    }

    /**
     * Can we go back to the previous page
     */
    protected boolean canGoBack() {
        return true;
    }

    /**
     * Save the page
     * @param context
     */
    protected void save(TraversableContext context) {
    }

    /**
     * Update the wizard buttons
     */
    protected void updateWizardButtons() {
        // Next follows completeness, Back follows canGoBack and Finish follows canFinish; all
        // three are sent together on every update.
        boolean nextValue = isComplete();
        boolean prevValue = canGoBack();
        boolean finishValue = canFinish();
        _context.getWizardCallbacks().wizardEnableButtons(prevValue, nextValue, finishValue);
    }

    /**
     * Get the wizard model (if any)
     */
    protected WizardModel getModel(TraversableContext context) {
        // Returns null when no model was put into the context under KEY_MODEL; the cast fails if
        // some other type was stored under that key.
        return (WizardModel) context.get(WizardModel.KEY_MODEL);
    }

    /**
     * Actions that have to be performed just before we leave the page.
     * The page is validated first; on failure the page remains in focus.
     * @param context the traversal context
     * @throws TraversalException whenever this page wants to remain in focus
     */
    public void onExit(TraversableContext context) throws TraversalException {
        // Any unchecked failure during validation is shown to the user and turned into a
        // TraversalException, so the wizard stays on this page instead of failing the whole
        // traversal.
        try {
            if ( ! doValidation(context)) {
                throw new TraversalException(null);
            }
        } catch (TraversalException traverse) {
            // Rethrown as is so it is not caught by the general handler below and shown as an
            // error dialog.
            throw traverse;
        } catch (Exception anyException) {
            ExceptionDialog.showExceptionDialog(this, anyException);
            throw new TraversalException(null);
        }
        // Saving happens only after validation passes, and before pageDeselected, so subclasses
        // see saved state when the page is left.
        save(context);
        pageDeselected(context);
        // direction 1: moving forward
        if (context.getDirection() == 1) {
            // Clears the dirty mark only when moving forward; going back leaves it set, so the
            // page rebuilds its UI next time it is entered.
            if (getDirty(getPageDirtyKey())) {
                setDirty(false, getPageDirtyKey());
            }
        }
        // Reset last, so an exception thrown by save or pageDeselected leaves the page still
        // marked as shown.
        _onPage = false;
    }

    /**
     * This method is called when the user leaves this page.
     * @param context the traversal context that is passed to the wizard
     * @throws TraversalException when the wizard cannot leave this page
     */
    protected void pageDeselected(TraversableContext context) throws TraversalException {
        //template pattern
    }

    /**
     * Validate the page before leaving it
     * @return false when the page must remain in focus
     */
    protected abstract boolean doValidation(TraversableContext context);

    /**
     * Method to enter the page the first time and also to reenter the page
     * @param context
     */
    protected void pageSelected(TraversableContext context) {
        // A dirty key means the model changed since the UI was built, so the UI is rebuilt rather
        // than reused.
        if (!isUiInitialized() || (getDirty(getPageDirtyKey()))) {
            initUI(); //Reread the model by reconstructing the UI
            setUiInitialized(true);
        } else {
            // Runs only on re-entry into a page whose UI is already built and whose model has not
            // changed.
            onEntryAfterInit(context);
        }
    }

    /**
     * Method is called when the user enters the page after init (so not the first time)
     * @param context the traversal context
     */
    protected void onEntryAfterInit(TraversableContext context) {
        //template pattern
    }

    /**
     * Get the access to the context property bag
     * @return the property bag
     */
    protected final TraversableContext getTraversableContext() {
        return _context;
    }

    /**
     * Query whether the given property is dirty
     */
    public final boolean getDirty(String property) {
        TraversableContext context = getTraversableContext();
        // Dirtiness is only whether the key is present in the context; the stored value itself is
        // never read.
        if (context.get(property) != null) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Mark the given property dirty or clean
     */
    public final void setDirty(boolean dirty, String property) {
        TraversableContext context = getTraversableContext();
        if (dirty) {
            // Any non-null marker is enough, because getDirty checks only for presence.
            context.put(property, new Object());
        } else
            context.remove(property);            
    }
    public void setUiInitialized(boolean val) {
        _uiInitialized = val;
    }
    public boolean isUiInitialized() {
        return _uiInitialized;
    }
    /*
     * See isUiInitialized
     */
    protected boolean _uiInitialized = false;

    /**
     * Method is called when the user enters the page for the first time (and also every other time)
     * @param context
     */
    public void onEntry(TraversableContext context) {
        // The context must be stored before pageSelected, because initUI and the dirty checks read
        // it through getTraversableContext.
        _onPage = true;
        _context = context;
        Component compFocus = getInitialFocus();
        if (compFocus != null) {
            // The focus request is registered before the UI is built or rebuilt, so it uses the
            // component that getInitialFocus returns at this point.
            context.getWizardCallbacks().wizardSetInitialFocus(compFocus);
        }
        pageSelected(context);
    }

    /**
     * The component that will receive the focus by default
     * @return the component that should receive the focus when the user enters the page
     */
    public Component getInitialFocus() {
        return null;
    }

    protected TraversableContext _context;



}
