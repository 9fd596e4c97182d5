/*
 * Shows script output in a worksheet tab: a read-only, monospaced editor in a scroll pane fills
 * the results area, and the inherited status panel sits on the toolbar. The id passed in picks
 * both the tab label and the base icon, so the statement-script-runner task gets its own label and
 * run image, and any other id gets the generic script output label and icon. Tab state is a
 * WorksheetState field kept by callers through setState. tabClosed resets the panel and then tells
 * every registered ITabListener. The tab icon starts as the waiting variant, and error reports
 * swap it to the problem variant.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.backgroundTask.ui.IImageRegistry;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.worksheet.AbstractWorksheetTaskResultPanel;
import oracle.dbtools.worksheet.AppendQuickTextBuffer;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.dbtools.worksheet.WorksheetState;
import oracle.ide.db.util.IconWithSmallOverlay;
import oracle.ide.help.HelpSystem;
import oracle.javatools.buffer.ReadWriteLock;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;

import org.jdesktop.jxlayer.plaf.ext.LockableUI;

public class RunScriptPanel extends AbstractWorksheetTaskResultPanel {
	/**
	 * Lifecycle state read by callers; it starts CLOSED and tabClosed sets it back to CLOSED.
	 */
	private WorksheetState m_state = WorksheetState.CLOSED;
	protected BasicEditorPane m_txt = new BasicEditorPane();
	private JScrollPane m_sp = null;
	private String m_id = null;
	private String m_tabLabel = null;
	/**
	 * Listeners told when the tab closes; adding the same listener twice means it is called twice.
	 */
	private ArrayList<ITabListener> tabListeners = new ArrayList<ITabListener>(); 
	
	private Icon _ranOkIcon = null;
	private Icon _waitingIcon = null;
	private Icon _runningIcon = null;
	private Icon _problemIcon = null;
	/**
	 * Icon currently shown on the tab; setupIcons starts it at the waiting icon, and setTabIcon
	 * replaces it, as createErrorComp and publishStatusMessage do with the problem icon.
	 */
	private Icon _tabIcon = null;
	


	public RunScriptPanel(String id) {
		m_txt.setDocument(new BasicDocument(new AppendQuickTextBuffer(
				new ReadWriteLock())));
		m_id = id;
		// Label choice follows the id: the statement-script-runner task name gets its dedicated
		// tab name, and every other id gets the generic script output label.
		m_tabLabel = StatementRunnerTask.STATEMENTSCRIPTRUNNER_TASKNAME
				.equals(m_id) ? Messages
				.getString("StatementRunnerTask.StatementScriptRunnerTabName")
				: WorksheetResources.get("SCRIPT_OUTPUT");
		// Must come after m_id is assigned, because getBaseIcon compares m_id to choose the base
		// image for every variant.
		setupIcons();
		m_txt.setEditable(false);
		m_txt.setFont(new Font("Courier", Font.PLAIN, 12));
		m_sp = new JScrollPane(m_txt, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The scroll pane sits at grid cell 0,0 with weight 1.0 both ways and BOTH fill, so it
		// takes all spare space in the results panel.
		_resultsPanel.add(m_sp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		_toolbar.addSeparator();
		_toolbar.add(Box.createHorizontalStrut(5));
		getStatusPanel().setOpaque(false);
		getStatusLabel().setOpaque(false);
		_toolbar.add(getStatusPanel());
		setLockableUI(new LockableUI());
		HelpSystem.getHelpSystem().registerTopic(this, "f1_scriptoutput_html");
	}

	private void setupIcons() {
		_ranOkIcon = getBaseIcon();
		// Each state icon is built from the same base image: waiting adds a light yellow overlay,
		// running puts the throbber over it, and problem overlays the exception image.
		_waitingIcon = new IconWithSmallOverlay(getBaseIcon(),
				IImageRegistry.LIGHT_YELLOW);
		_runningIcon = new IconWithSmallOverlay(OracleIcons.getIcon("throbber.gif"), getBaseIcon());
		_problemIcon = new IconWithSmallOverlay(getBaseIcon(), OracleIcons.getIcon("exception.png"));

		_tabIcon = getWaitingIcon();
	}

	public BasicEditorPane getTextPane() {
		return m_txt;
	}

	public JComponent getGUI() {
		return this;
	}

	public WorksheetState getState() {
		return m_state;
	}

	public void setState(WorksheetState state) {
		m_state = state;
	}

	
	public Icon getTabIcon() {
		return _tabIcon;
	}

	public String getTabLabel() {
		return m_tabLabel;
	}

	public void setTabLabel(String label) {
		m_tabLabel = label;
	}

	/**
	 * Order matters: state becomes CLOSED and the text is emptied before listeners run, so each
	 * listener sees a closed, cleared panel.
	 */
	public void tabClosed() {
		setState(WorksheetState.CLOSED);
		this.clear();
		callTabListeners(WorksheetState.CLOSED);
	}

	private void callTabListeners(WorksheetState state) {
		// Only the CLOSED state dispatches; any other state leaves the listeners uncalled.
		if(state == WorksheetState.CLOSED) {
			for (ITabListener tabListener : tabListeners) {
				tabListener.tabClosed(this);
			}
		}
	}
	
	public JScrollPane getScrollBar() {
		return m_sp;
	}

	public String getID() {
		return m_id;
	}

	public String getTabToolTip() {
		return getTabLabel();
	}

	@Override
	public String getLastStatusMessage() {
		// No status text is kept here; publishStatusMessage only changes the tab icon.
		return null;
	}

	@Override
	public void publishStatusMessage(String message, Exception e) {
		// Only a cancellation wrapped as the cause switches the tab to the problem icon; other
		// messages are ignored. A null exception is treated as a plain message.
		if(e != null && e.getCause() instanceof CancellationException) {
			setTabIcon(getProblemIcon());
		}
	}

	@Override
	public void registerConsumer(IStatusMessageConsumer consumer) {
		
	}

	public void setStatusMessage(String message) {	
		
	}


	@Override
	public void clear() {
		// The pane is read-only to the user, so editing is switched on just for the reset and
		// switched back off right after.
		m_txt.setEditable(true);
		m_txt.setText("");
		m_txt.setEditable(false);
		System.gc();
	}

	@Override
	public String getConnectionName() {
		return getContext().getConnectionName();
	}

	@Override
	public String getOutputText() {
		return getTextPane().getText();
	}

	@Override
	protected void initCommands() {
	}

	@Override
	public String getSQL() {
		return "";
	}

	@Override
	public boolean isCloseable() {
		return true;
	}

	public void addTabListener(ITabListener tabListener) {
		tabListeners.add(tabListener);
	}

	@Override
	protected void createErrorComp(Throwable e) {
		// An error reported for this panel only swaps the tab icon to the problem variant; no
		// separate error component is added.
		setTabIcon(getProblemIcon());
	}

	public Icon getRunningIcon() {
		return _runningIcon;
	}

	public Icon getWaitingIcon() {
		return _waitingIcon;
	}

	public Icon getRanOKIcon() {
		return _ranOkIcon;
	}

	public Icon getProblemIcon() {
		return _problemIcon;
	}
	
	public void setTabIcon(Icon icon){
		_tabIcon = icon;
	}

	private Icon getBaseIcon() {
		// The statement-script-runner id uses the run image; any other id uses the icon named by
		// the RUN_SCRIPT_ICON resource.
		return StatementRunnerTask.STATEMENTSCRIPTRUNNER_TASKNAME.equals(m_id) ? OracleIcons.getIcon("run.png") : RaptorImage.getIcon(WorksheetResources.get("RUN_SCRIPT_ICON"));
	}
}
