/*
 * Singleton context-menu listener and controller that adds a code-template item to editor context
 * menus and, when that command fires, inserts a template into the focused editor pane. The private
 * constructor registers an accelerator definition file before creating the action, so the key
 * binding is known by the time the action exists. Both menuWillShow and handleEvent gate on
 * canShow, which accepts a database source node in a findable editor or a SQL node in a Worksheet.
 */
package oracle.dbtools.worksheet.editor;

import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.navigator.impl.DatabaseSourceNode;
import oracle.dbtools.raptor.templates.CodeTemplateUtil;
import oracle.dbtools.worksheet.Messages;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.find.FindableEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.db.model.SqlNode;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public class CodeTemplatesMenu implements ContextMenuListener, Controller {

	static final String ACCELERATOR_FILE = "oracle/dbtools/worksheet/extension/accelerators2.xml";
	/**
	 * Command id shared by the action built in createAction and the check in handleEvent.
	 */
	public static int CODE_TEMPLATE = Ide.findOrCreateCmdID("code_template");
	private IdeAction codeTemplate;

	private static CodeTemplatesMenu _instance;

	private CodeTemplatesMenu() {
		// we NEED to get the accelerator keys registered now!!!
		Ide.getKeyStrokeContextRegistry().addAcceleratorDefinitionFile(getClass().getClassLoader(), ACCELERATOR_FILE);

		createAction();
	}

	public boolean handleDefaultAction(final Context cntxt) {
		return false;
	}

	public void menuWillHide(final ContextMenu cntxt) {
	}

	public void menuWillShow(final ContextMenu cntxt) {

		final Context context = cntxt.getContext();
		// Also requires the event to come from a text component, so the item only appears for
		// menus opened over text.
		if (canShow(context) && context.getEvent().getSource() instanceof JTextComponent) {
			if (codeTemplate == null)
				createAction();
			cntxt.add(cntxt.createMenuItem(codeTemplate));
		}
	}

	/**
	 * Returns true for the code-template command even when canShow fails, so the command is
	 * consumed without inserting anything.
	 */
	public boolean handleEvent(final IdeAction idea, final Context cntxt) {
		if (idea.getCommandId() == CODE_TEMPLATE) {
			if (canShow(cntxt)) {
				CodeTemplateUtil.insertTemplate(((FindableEditor) cntxt.getView()).getFocusedEditorPane());
			}
			return true;
		}
		return false;
	}

	private boolean canShow(final Context cntxt) {
		final Node node = cntxt.getNode();
		if (node != null) {
			final View view = cntxt.getView();
			return (node instanceof DatabaseSourceNode && view instanceof FindableEditor)
					|| (node instanceof SqlNode && view instanceof Worksheet);
		}
		return false;
	}

	public boolean update(final IdeAction idea, final Context cntxt) {
		return false;
	}

	public static ContextMenuListener getInstance() {
		if (_instance == null)
			_instance = new CodeTemplatesMenu();
		return _instance;
	}

	/**
	 * The null guard keeps the action from being built twice and this controller from being added
	 * to it twice, since both the constructor and menuWillShow may call here.
	 */
	private void createAction() {
		if (codeTemplate == null) {
			codeTemplate = IdeAction.get(CODE_TEMPLATE, null, Messages.getString("CodeTemplatesMenu.3"), //$NON-NLS-1$
					(String) null, null,
					null, null, true);
			// Registering this object as controller routes the action's events to handleEvent.
			codeTemplate.addController(this);
		}
	}

}
