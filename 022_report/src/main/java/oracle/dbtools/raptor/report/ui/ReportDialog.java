/*
 * Wraps a one-page modal dialog that either creates a new report under a parent navigator
 * container or edits an existing report node. A null child selects a creation panel prefilled with
 * the given SQL; otherwise a tree panel for the child's report is shown. When the dialog fires its
 * action, actionPerformed finishes any pending table edit and validates the name, SQL, drill-down
 * actions and security input. On success it stores the model in the cache and the navigator tree;
 * on failure it shows the collected errors and leaves the dialog open.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayModelCache;
import oracle.dbtools.raptor.controls.display.DisplayRegistry;
import oracle.dbtools.raptor.controls.display.IDisplayDetail;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.report.navigatorV2.ReportNode;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.GuidGen;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;

public class ReportDialog implements ActionListener {

	private DefaultContainer _parentNode;
	private DefaultContainer _childNode;
	private String _existRptName;
	private String _sql;
	private JPanel _panel = null;
	private JEWTDialog _rptDialog;
	/**
	 * Holds the messages from the latest validation; it is rebuilt on each validateReportInfo call
	 * and shown by showError.
	 */
	private StringBuffer _errMsg;
	
	public ReportDialog(DefaultContainer parent, DefaultContainer child, String sql, String existRptName) {
		_errMsg = new StringBuffer();
		this._parentNode = parent;
		this._childNode = child;
		this._sql = sql;
		this._existRptName = existRptName;
		init();
	}
	
	private void init() {
		String title = null;
		if (_childNode==null) {
			title = ReportArb.getString("CREATE_REPORT_TITLE");
			_panel = getNewReportPanel();
		} else {
			title = ReportArb.getString("EDIT_REPORT_TITLE");
			_panel = getEditReportPanel();
		}
		
		HelpSystem.getHelpSystem().registerTopic(_panel, "f1_userdefinedreport_html");
		
		_rptDialog = OnePageWizardDialogFactory.createJEWTDialog(
				_panel,//dialog pane
				null,
				title,	//dialog's title
				14
		);
		_rptDialog.setMinimumSize(_panel.getPreferredSize());
		_rptDialog.addActionListener(this);
		
		// Adds 100 pixels to each dimension of the preferred size, so the dialog opens larger than
		// its minimum.
		Dimension preferred = _rptDialog.getPreferredSize();
		int height = (int)preferred.getHeight()+100;
		int width = (int)preferred.getWidth()+100;
		_rptDialog.setSize(width, height);
		_rptDialog.setPreferredSize(width, height);
		IdeUtil.centerWindow(Ide.getMainWindow(), _rptDialog);
	}
	
	private JPanel getNewReportPanel() {
		ReportNewPanel panel = new ReportNewPanel();
		panel.getCreateReportPanel().setInfo("", _sql, "");
		if (this._parentNode!=null) {
			panel.setPath(this._parentNode.getURL().getPath());
		}
		return panel;
	}
	
	private JPanel getEditReportPanel() {
		ReportTreePanel panel = new ReportTreePanel(((ReportNode)_childNode).getReport());
		panel.setPath(this._childNode.getURL().getPath());
		return panel;
	}
	
	/**
	 * Appends one message per problem, each followed by a blank line, and returns true only when
	 * none was added. Names are compared case-insensitively with the parent's children, skipping a
	 * child whose label equals _existRptName so that an edited report can keep its name. Example:
	 * naming a report 'sales' beside a sibling 'SALES' while _existRptName is 'Other' reports the
	 * name as taken.
	 */
	private boolean validateReportInfo(String rptName, String runReport, AdvancedPanel advPanel, String securityErr) {
		_errMsg = new StringBuffer();
		if (rptName==null || rptName.isEmpty()) {
			_errMsg.append(ReportArb.getString("MASTER_RPT_NAME_MISSING") + "\n\n");
		} else {
			Iterator children = this._parentNode.getChildren();
			while (children.hasNext()) {
				DefaultContainer child = (DefaultContainer) children.next();
                if(!_existRptName.equalsIgnoreCase(child.getShortLabel()) && child.getShortLabel().equalsIgnoreCase(rptName)) {
                    _errMsg.append(ReportArb.getString("MASTER_RPT_NAME_EXISTS") + "\n\n");
                    break;
                }
			}
		}
		
		if (runReport==null || runReport.isEmpty()) {
			_errMsg.append(ReportArb.getString("MASTER_RPT_SQL_MISSING") + "\n\n");
		}
		
		if (advPanel!=null) {
			List lst = advPanel.getActions();
			if (lst!=null) {
				Iterator it = lst.iterator();
				boolean found = false;
				// Stops after the first action with a missing title or target, so at most two
				// drill-down messages are added, both for that one action.
				while (it.hasNext()) {
					ObjectAction action = (ObjectAction) it.next();
					if (action.getTitle()==null || action.getTitle().isEmpty()) {
						found = true;
						_errMsg.append(ReportArb.getString("DRILL_DOWN_NAME_MISSING") + "\n\n");
					}
					if (action.getClassArgs()==null || action.getClassArgs().isEmpty()) {
						found = true;
						_errMsg.append(ReportArb.getString("DRILL_DOWN_REPORT_MISSING") + "\n\n");
					}
					if (found) {
						break;
					}
				}
			}
		}
		
		if (securityErr!=null && !securityErr.isEmpty()) {
			_errMsg.append(securityErr);
		}
		
		if (_errMsg.length()>0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Gives the model a new GUID if it has none, and default extension values from the detail
	 * panel of its style if it has none, then caches it. It then adds a new ReportNode at the
	 * parent URL plus '/' plus the name, or moves and updates the edited node, and fires navigator
	 * events so views refresh.
	 */
	private void saveReportInformation(DisplayModel dm) {
		if (dm.getID()==null) {
			dm.setID(GuidGen.toString(GuidGen.uuidCreate()));
		}
		
		if (dm.getExtValues()==null) {
			IDisplayDetail dd = null;
			try {
				dd = DisplayRegistry.getDetailPanel(dm.getStyle());
			} catch (Exception e) {
				//ignore
			}
			dm.setExtValues(dd.getValues());
		}
		
		DisplayModelCache.putDisplayModel(dm);
		
		try {
			if (_childNode==null) {
				ReportNode child = new ReportNode(new URL(this._parentNode.getURL() + "/" + dm.getName()), dm);
				child.setEditable(true);
				this._parentNode.add(child);
				UpdateMessage.fireChildAdded(this._parentNode, child);
			} else {
				_childNode.setURL(new URL(this._parentNode.getURL() + "/" + dm.getName()));
				((ReportNode)_childNode).setReport(dm);
				UpdateMessage.fireStructureChanged(this._childNode);
				UpdateMessage.fireObjectRenamed(this._childNode);
			}
		} catch (MalformedURLException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		// The dialog is closed only here, after a save, so a failed validation keeps it open for
		// corrections.
		_rptDialog.dispose();
		cleanUp();
	}
	
	private void showError() {
		MessageDialog.error(_rptDialog, _errMsg.toString(), ReportArb.getString("REPORT_ERROR_TITLE"), null);
	}
	
	/**
	 * Only the tree panel used for editing has a deallocate step to run.
	 */
	private void cleanUp() {
		if (_panel!=null) {
			if (_panel instanceof ReportTreePanel) {
				((ReportTreePanel)_panel).deallocate();
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		//if the master report panel
		if (_panel instanceof ReportTreePanel) {
			
			ReportTreePanel newPanel = (ReportTreePanel)_panel;

			if (newPanel.getAdvPanel()!=null ) {
				if (newPanel.getAdvPanel().getTable().getCellEditor()!=null) {
					//complete the cell edit (if required)
					newPanel.getAdvPanel().getTable().getCellEditor().stopCellEditing();
				}
			}
			
			//validate the report information (name, sql, drill)
			if (validateReportInfo(ReportTreePanel.getMasterReportName(), 
					newPanel.getSQL(), 
					newPanel.getAdvPanel(), 
					newPanel.validateSecurityPasswords())) {
				saveReportInformation(newPanel.getModel());
			} else {
				//display errors
				showError();
			}
		} else {
			//validate the report information (name, sql)
			//create report panel
			ReportNewPanel createRptPanel = (ReportNewPanel)_panel;
			// The creation panel has no drill-down actions or security fields, so those checks
			// receive null.
			if (validateReportInfo(createRptPanel.getMasterReportName(), 
					createRptPanel.getSQL(), null, null)) {
				saveReportInformation(createRptPanel.getModel());
			} else {
				//display errors
				showError();
			}
		}
	}
	
	public boolean runDialog() {
		return _rptDialog.runDialog();
	}
	
	/**
	 * Returns null when the panel is neither of the two known types.
	 */
	public DisplayModel getModel() {
		if (_panel instanceof ReportTreePanel) {
			return ((ReportTreePanel)_panel).getModel();
		} else if (_panel instanceof ReportNewPanel) {
			return ((ReportNewPanel)_panel).getModel();
		}
		return null;
	}
}
