/*
 * Contributes one worksheet context-menu action that opens the report dialog with the editor's
 * selected text as its SQL, then saves the user-defined reports. The static block registers the
 * IDE action for command "create_report" with a localized label, that label's mnemonic key and an
 * icon. The action is enabled only while the editor has a selection. The provider supplies no
 * result panels, and doAction returns no task wrapper.
 */
package oracle.dbtools.raptor.report.actions;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.navigatorV2.ReportNavigatorContextMenu;
import oracle.dbtools.raptor.report.navigatorV2.RootNode;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

public class CreateReportActionProvider implements ActionProvider<Object> {

	public static final String CREATE_REPORT = "create_report";
	private static final IdeAction REPORT_ACTION;
	static {
		String reportLbl = Messages.getString("CreateReportActionProvider.1");
		// The label is read once, and both the stripped text and the mnemonic key code come from
		// it, so the bundle string decides both.
		REPORT_ACTION = IdeAction.get(Ide.findOrCreateCmdID(CREATE_REPORT), null, StringUtils.stripMnemonic(reportLbl),
				"Worksheet", StringUtils.getMnemonicKeyCode(reportLbl), RaptorImage.getIcon("report2.png"), null, true);
	}

	/**
	 * A one-element list, so getActionsCount is 1 and any index other than 0 throws
	 * IndexOutOfBoundsException.
	 */
	private List<WorksheetAction> m_actions = Collections.singletonList(WorksheetAction.createWorksheetAction(
			CREATE_REPORT, WorksheetAction.ActionType.CONTEXT_MENU_ONLY, 0, (double) 0));

	@Override
	public boolean checkActionEnabled(String actionId, WorksheetContext ctx) {
		return ctx.getEditor().getSelectedText() != null;
	}

	@Override
	public WorksheetTaskWrapper<Object> doAction(String actionId, final WorksheetContext ctx) {

		// The report tree root is opened on first use. An IOException is only logged, and the
		// dialog is still shown.
		if (!RootNode.getInstance().isOpen()) {
			try {
				RootNode.getInstance().open();
			} catch (IOException e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}

		ReportNavigatorContextMenu.getInstance().reportDialog(RootNode.getInstance().getUserDefined(), null,
				getSql(ctx));
		// Saving runs whatever the dialog returned.
		ReportNavigatorContextMenu.getInstance().saveUserDefined();

		return null;
	}

	private String getSql(WorksheetContext ctx) {
		return ctx.getEditor().getSelectedText();
	}

	@Override
	public WorksheetAction getActionAt(int index) {
		return m_actions.get(index);
	}

	@Override
	public int getActionsCount() {
		return m_actions.size();
	}

	@Override
	public WorksheetResultPanel getPanelAt(int index) {
		return null;
	}

	@Override
	public int getPanelCount() {
		return 0;
	}
}
