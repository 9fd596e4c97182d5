/*
 * Base panel for the properties dialog, reading the shared dialog state and loaded flag from the
 * TraversableContext under the keys AbstractPropertiesDialog defines. LoadUI loads the state off
 * the event thread, then on the event thread calls initializeFromState and marks the panel loaded.
 * On OK the dialog calls processInput, which subclasses implement to write GUI values into the
 * state. The number helpers require the given fields to be NumberTextField instances.
 */
package oracle.dmt.dataminer.workflow.dialog;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.aeditor.dialog.DialogsLrb;
import oracle.ide.Ide;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public abstract class AbstractPropertiesDialogPanel extends JPanel {
    
    /**
     * Set by the dialog's buildDialog.
     */
    private JDialog _parentDlg;
    
    private TraversableContext _trvContext;

    public AbstractPropertiesDialogPanel(TraversableContext trvContext) {
        _trvContext = trvContext;
    }
    
    /**
     * Let the subclass define how to ignore what has been entered 
     * in the GUI when the dialog's OK is clicked.
     */
    public void getIgnoredSettingsList() {}
    
    /**
     * Reads user settings from the GUI and write them into AbstractPropertiesDialogState. 
     */
    public abstract void processInput();

    protected TraversableContext getTraversableContext() {
        return _trvContext;
    }

    protected AbstractPropertiesDialogState getState() {
		// Without a context there is no state: getState returns null, setLoaded does nothing, and
		// isLoaded reports false.
		if (_trvContext == null ) {
			return null;
		}
		AbstractPropertiesDialogState state = (AbstractPropertiesDialogState) _trvContext.get(
				AbstractPropertiesDialog.KEY_DIALOG_STATE);
		return state;
    }
    
    protected final void setLoaded(boolean b) { 
        if (_trvContext == null ) {
            return;
        }        
        
        _trvContext.put(AbstractPropertiesDialog.STATE_LOADED, b);
    }

    public boolean isLoaded() {
        
        if (_trvContext == null ) {
            return false;
        }
        
        // valueOf is the static Boolean.valueOf(boolean), so iLoaded is unboxed here; a missing
        // entry would throw NullPointerException, which the false seeded by the dialog's
        // constructor avoids.
        Boolean iLoaded = (Boolean)_trvContext.get(AbstractPropertiesDialog.STATE_LOADED);
        
        return iLoaded.valueOf(iLoaded);
    }


    /**
     * Hook called by LoadUI.finished after a successful load.
     */
    public void initializeFromState(AbstractPropertiesDialogState state) {}

    /**
     * Panel that centres a single label showing the loading text from DialogsLrb.
     */
    protected class LoadingStatusPanel extends JPanel {
        JLabel jLblLoading = new JLabel();
        
        /**
         * Private, so instances come from createLoadingStatusPanel.
         */
        private LoadingStatusPanel() {
            jLblLoading = new JLabel();
            jLblLoading.setHorizontalAlignment(SwingConstants.CENTER);
            jLblLoading.setText(DialogsLrb.get("LOADING_STATUS"));
            
            setLayout(new BorderLayout());
            add(jLblLoading, BorderLayout.CENTER);
        }
    }
    
    
    /**
     * Loads the dialog state in the background and then initializes the panel from it.
     */
    protected class LoadUI extends SwingWorker {
        
        private String _errorLoadingTitle;
        private String _errorLoadingMsg;
        
        public LoadUI(String errorLoadingTitle, String errorLoadingMsg) {
            _errorLoadingTitle = errorLoadingTitle;
            _errorLoadingMsg = errorLoadingMsg;
        }
        
        Exception _ex = null;
        boolean _success = false;

        /** 
         * Execute a potentially time-consuming task
         * @return value to assign to getValue.
         */
        public Object construct() {
            // Runs on the SwingWorker's background thread; a null state fails inside the try and
            // is kept as _ex.
            final AbstractPropertiesDialogState state = getState();
            try {
                state.load();
                _success = true;
            } catch (Exception e) {
                _ex = e;
                _success = false;
            }
            return state;
        }

        /** 
         * Execute code after "construct" returns. This method is executed
         * on the event-dispatching thread.
         */
        public void finished() {
            try {
                // The panel is initialised and marked loaded only on success; otherwise the caught
                // exception, or a plain error message when there is none, is shown.
                if (_success && _ex == null) {
                    initializeFromState(getState());
                    setLoaded(true);
                } else if (_ex != null) {
                    ExceptionDialog.showExceptionDialog
                        (Ide.getMainWindow(), _ex, _errorLoadingTitle, _errorLoadingMsg, null);
                } else {
                    MessageDialog.error(Ide.getMainWindow(), null, _errorLoadingTitle, _errorLoadingMsg);
                }
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog
                    (Ide.getMainWindow(), e, _errorLoadingTitle, _errorLoadingMsg, null);
            }
        }
    }

    public void tabSelected() {}

    /**
     * 
     * @param checkIgnoredSettings
     * @return boolean indicating whether the data
     * have been updated.
     * @throws ValidationException
     */
    public boolean isNewDataInput(boolean checkIgnoredSettings)  throws ValidationException {
        // Default reports that no data changed.
        return false;
    }

    /**
     * These helpers cast to NumberTextField, so passing a plain JTextField throws
     * ClassCastException.
     */
    protected void setNumber(JTextField field, Number number) {
    	((NumberTextField)field).setNumber(number);
    }
    protected void setDataType(JTextField field, Class cls) {
    	((NumberTextField)field).setDataType(cls);	
    }
    protected void setSigned(JTextField field, boolean bSigned) {
    	((NumberTextField)field).setSigned(bSigned);
    }
    protected void setLocale(JTextField field, Locale loc) {
    	((NumberTextField)field).setLocale(loc);
    }
    protected Number getNumber(JTextField field)  {
    	return ((NumberTextField)field).getNumber();
    }
    
    protected LoadingStatusPanel createLoadingStatusPanel() {
        LoadingStatusPanel loadingStatusPanel = new LoadingStatusPanel();
        return loadingStatusPanel;
    }
    
    public void setParentDlg(JDialog dlg) {
        _parentDlg = dlg;
    }
    
    public JDialog getParentDlg() {
        return _parentDlg;
    }
    /**
     * Sets the fixed algorithm-settings title as the text and adds the label to the scroll pane's
     * viewport.
     */
    protected void loadDescription(JMultiLineLabel description, JScrollPane scrollPane){
        description.setText(DialogsLrb.get("ALGORITHM_SETTINGS_TITLE"));
        scrollPane.getViewport().add(description);
    }
}
