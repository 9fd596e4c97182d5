package oracle.dbtools.worksheet.commands.scriptrunner.task.consumer;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.worksheet.AppendQuickTextBuffer;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetTaskResultPanel;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;
import oracle.dbtools.worksheet.commands.scriptrunner.task.ITabListener;
import oracle.dbtools.worksheet.commands.scriptrunner.task.ScriptRunnerPanel;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Implementation of IScriptConsumer  designed to be used by a Task to collect bulk intermediate results and update SQLWorksheet results.
 * Creates a Results panel of ScriptRunnerPanel and stores the panel in the m_panel field. This is the 
 * panel that is shown when the result tab appears.
 *
 * Returning bulk results will prevent the UI being flooded with updates.
 *
 */
public class DefaultScriptConsumer implements IScriptConsumer
{
    /** Buffer to store string */
	StringBuffer m_inputBuffer = null;
/** Panel containing  result of script execution */
	ScriptRunnerPanel   m_panel = null;
	
	  /**
	   * Counts lines buffered since the last flush and is reset to 0 on every flush.
	   */
	  private int m_count = 0;  
	  /**
	   * Constructor where result panel is given a title and context which provides styling details
	   * @param title 
	   * @param context
	   */
	public DefaultScriptConsumer(String title, WorksheetContext context,ITabListener tabListener)
	{
		m_inputBuffer = new StringBuffer();
		m_panel = new ScriptRunnerPanel(title, context);
		m_panel.addTabListener(tabListener);
	
	}
	
	@Override
	public void restart() 
	{
    }

	private Logger m_logger = Logger.getLogger(DefaultScriptConsumer.class.getName());

    /**
     * finish causes the result to be completely appended including trailing bytes
     */
    @Override
    public void finish() {
        // An empty buffer sends nothing, so a call to finish with nothing pending never passes
        // last=true to the editor.
        if (m_inputBuffer.length() > 0) {
            printToUI(m_inputBuffer, true);
            m_count=0;
            m_inputBuffer.setLength(0);
        }
    }

    @Override
    public void consumerItermediateResult(String str, boolean last)
    {
   
    	//If force_print or enough time has passed since the last print
        if (str.endsWith("force_print") || timeToPrint()) {
            String printStr = trimToForcePrint(str);
            // A line that is blank once the marker is cut is not appended, but whatever is already
            // buffered is still flushed.
            if (!printStr.trim().equals("")) {
            	m_inputBuffer.append(printStr + "\n");    	
            }
            printToUI(m_inputBuffer, last);
            m_count=0;
            m_inputBuffer.setLength(0);
        }
        else {
            if (!str.endsWith("force_print")) {
            	m_inputBuffer.append(str + "\n");
            	m_count++;
            }
        }
    }
    /** used in timeToPrint() */
    private long lastDisplayTime = 0;
    /** used in timeToPrint() */
    private int millisecondsToWait = 100;
    /**
     * @return true if it is time to print Result to UI
     */
    private boolean timeToPrint()
    {
        long now = System.currentTimeMillis();
        // Strictly greater, so with lastDisplayTime 1000 a call at 1100 buffers and one at 1101
        // prints. Starting from 0, the first call always prints.
        if (now>(lastDisplayTime+millisecondsToWait))
        {
            lastDisplayTime=now;
            return true;
        }
        return false;
    }
    /**
     * Trims off force_print if it exists in string
     * @param str
     * @return string without force_print.
     */
    private String trimToForcePrint (String str)
    {
        String newStr = str;
        // The first occurrence is used, so any text after the marker is dropped along with it.
        int used = str.indexOf("force_print");
        if (used>=0)
        {
        	newStr=str.substring(0,used);
        }
        return newStr;
    }
    /** 
     * Prints StringBuffer to editor
     * @param buffer to print
     * @param last true if this is the last buffer (result completed).
     */
    private void printToUI(StringBuffer buffer,Boolean last)
    {
            printAllToUI(buffer, last);
    }
    private void printAllToUI(StringBuffer buffer,boolean last) {
        // The constructor copies the characters now. The caller clears the buffer straight after
        // this returns, before any queued run.
        Runnable r = new pushTextToEDT(buffer,last);
        // Off the event thread the update is queued; on it the update runs at once. Editor access
        // stays on the event thread either way.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(r);
        }
        else {
            r.run();
        }
    }

    /**
     * inner class to push text
     */
    private class pushTextToEDT implements Runnable {
        private char[] c = null;
        private int _len = 0;
        private boolean last = false;
        public pushTextToEDT(StringBuffer buffer,boolean last) {
            getChars(buffer);
            this.last=last;
        }

        private void getChars(StringBuffer buffer) {
            _len = buffer.length();
            c = new char[_len];
            buffer.getChars(0, _len, c, 0);
        }


        @Override
        public void run() {
            if (getDocument()!=null)
            {
            	// When last is set, the text buffer's finish is called before this final chunk is
            	// appended.
            	if (last) ((AppendQuickTextBuffer)getDocument().getTextBuffer()).finish();
                getDocument().getTextBuffer().append(c);
                // Moves the caret to the offset for the line count, which is the end of the
                // appended output.
                int caret = getDocument().getLineStartOffset(getDocument().getLineCount());
                getBasicEditorPane().setCaretPositionCenter(caret);
           }
        }
    }
    
    /** 
     * Getter for panel created for results.
     *  @return Panel where results are displayed.
     */
    @Override
    public  WorksheetTaskResultPanel getPanel()
    {
    	return m_panel;
    }
    
    /** 
     * Getter for EditorPane.
     * @return EditorPane where result is displayed.
     */
    private BasicEditorPane getBasicEditorPane()
    {
    	return m_panel.getTextPane();
    }
    /**
     * Getter for Document used by EditorPane where result is display.
     * @return Document where result is displayed.
     */
    private BasicDocument getDocument() {
        if (getBasicEditorPane()!=null) {
            return (BasicDocument)getBasicEditorPane().getDocument();
        }
       return null;
    }

	


}
