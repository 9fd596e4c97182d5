/*
 * Shows two texts side by side in an editable compare view with a toolbar for moving between
 * differences. Each reader is loaded into the text buffer of its own contributor. The two
 * contributors form a compare model typed as XML, and the factory turns that model into the view
 * that fills the panel. A controller bound to a context built on this editor backs the toolbar's
 * local actions, so they act on this view. getLeftText and getRightText read the buffers back,
 * including any edits the user made.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.JPanel;

import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.compare.CompareFailedException;
import oracle.javatools.compare.CompareView;
import oracle.javatools.compare.CompareViewFactory;
import oracle.javatools.compare.view.text.TextCompareView;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.compare.StreamType;
import oracle.jdeveloper.merge.TextMergeNode;
import oracle.jdeveloper.merge.TextMergeNodeContributor;
import oracle.jdevimpl.compare.BaseCompareEditor;
import oracle.jdevimpl.compare.CompareAddin;
import oracle.jdevimpl.compare.CompareController;
import oracle.jdevimpl.compare.CompareInvocation;
import oracle.jdevimpl.compare.CompareUtil;

/**
 * Lets you open two XML files in a compare editor.
 */
@SuppressWarnings("serial")
public class TextCompareEditor extends BaseCompareEditor {

	private JPanel gui;
	private CompareView compareView;
	private CompareController compareController;
	private final static Logger LOGGER = new Logger(TextCompareEditor.class);
	private XMLContributor leftContributor;
	private XMLContributor rightContributor;
	
	/**
	 * Each stream is wrapped in a reader that uses the platform default charset.
	 */
	public TextCompareEditor(InputStream left, InputStream right, String fileName1, String fileName2, boolean readOnly1, boolean readOnly2) {
		this (new InputStreamReader(left), new InputStreamReader(right), fileName1, fileName2, readOnly1, readOnly2);
	}
	
	public TextCompareEditor(Reader left, Reader right, String fileName1, String fileName2, boolean readOnly1, boolean readOnly2) {
		super();
		
		try {
			// createCompareView also sets the two contributor fields that getLeftText and
			// getRightText read.
			compareView = createCompareView(left, right, fileName1, fileName2, readOnly1, readOnly2);
			// The view is cast to the text compare view to reach its editor panes, and line
			// numbers are turned on in each pane.
			BasicEditorPane[] bep = ((TextCompareView)compareView).getEditorPanes();
			for (BasicEditorPane pane : bep) {
				pane.putBooleanProperty("show-line-numbers", true);
			}
			// The controller must exist before createToolbar runs, because createLocalAction
			// attaches it to every toolbar action.
			compareController = createCompareController();

			gui = new JPanel(new BorderLayout());
			gui.add(createToolbar(), BorderLayout.NORTH);
			Component comp = compareView.getGUI();
			gui.add(comp, BorderLayout.CENTER);
		} catch (IOException e) {
			LOGGER.error(e);
		} catch (CompareFailedException e) {
			LOGGER.error(e);
		}
	}

	/**
	 * Copies the whole left buffer, from offset 0 to its current length, so any edits are
	 * included.
	 */
	public String getLeftText() {
		TextBuffer tb = leftContributor.getTextBuffer();
		return tb.getString(0, tb.getLength());
	}

	/**
	 * The panel's save reads the right side through this method.
	 */
	public String getRightText() {
		TextBuffer tb = rightContributor.getTextBuffer();
		return tb.getString(0, tb.getLength());
	}

	/**
	 * Each overridden method swaps the incoming context for one fixed context built on this
	 * editor. The compare actions therefore resolve to this editor's view, whatever context the
	 * IDE passes in.
	 */
	private CompareController createCompareController() {
		final Context compareContext = Context.newIdeContext(this);
		return new CompareController() {
			protected CompareView getCompareView(Context context) {
				return super.getCompareView(compareContext);
			}
			public boolean update(IdeAction action, Context context) {
				return super.update(action, compareContext);
			}
			public boolean handleEvent(IdeAction action, Context context) {
				return super.handleEvent(action, compareContext);
			}
		};
	}

	public Controller getController() {
		return compareController;
	}
	public CompareView getCompareView() {
		return compareView;
	}

	/**
	 * Nothing to do here, because the view and GUI are built in the constructor.
	 */
	public void open() {
	}

	public Component getGUI() {
		return gui;
	}

	/**
	 * Adds the first, previous, next and last difference actions, each a local copy of the IDE's
	 * global compare command.
	 */
	private Toolbar createToolbar() {
		Toolbar toolbar = new Toolbar();
		toolbar.add((ToggleAction) createLocalAction(CompareAddin.GO_FIRST_CMD_ID));
		toolbar.add((ToggleAction) createLocalAction(CompareAddin.GO_PREVIOUS_CMD_ID));
		toolbar.add((ToggleAction) createLocalAction(CompareAddin.GO_NEXT_CMD_ID));
		toolbar.add((ToggleAction) createLocalAction(CompareAddin.GO_LAST_CMD_ID));
		return toolbar;
	}

	/**
	 * Finds the registered action by id and makes a copy local to this editor. It attaches the
	 * compare controller so update and event handling go through it, then enables the copy.
	 * Returns null when no action is registered for the id.
	 */
	protected IdeAction createLocalAction(int actionId) {
		IdeAction ourAction = IdeAction.find(actionId);
		if (ourAction != null) {
			IdeAction copy = ourAction.newLocalAction(this);
			copy.addController(compareController);
			copy.setEnabled(true);
			return copy;
		}
		return null;
	}

	/**
	 * The invocation context marks both streams as XML. The compare model built from the two
	 * contributors is then turned into a view by the factory.
	 */
	private CompareView createCompareView(Reader left, Reader right, String fileName1, String fileName2, boolean readOnly1, boolean readOnly2) 
			throws IOException, CompareFailedException {

		leftContributor = new XMLContributor(left, readOnly1, fileName1);
		rightContributor = new XMLContributor(right, readOnly2, fileName2);
		CompareInvocation invocation = CompareUtil.createInvocationContext(leftContributor, rightContributor, StreamType.XML);

		return CompareViewFactory.createCompareView(CompareUtil.createCompareModel(leftContributor, rightContributor, invocation));
	}

	/**
	 * Update notifications are ignored.
	 */
	public void update(Object paramObject, UpdateMessage paramUpdateMessage) {
		// NOP
	}

	/**
	 * Merge contributor whose node URL is a file URL built from the display name, and whose text
	 * comes from a reader.
	 */
	private static final class XMLContributor extends TextMergeNodeContributor {
		private boolean readOnly;

		private XMLContributor(Reader content, boolean readOnly, String name) throws IOException {
			super(new TextMergeNode(URLFactory.newFileURL(name)), name);
			this.readOnly = readOnly;
			TextBuffer tb = getTextBuffer();
			// The buffer is filled once here; later reads of it see the user's edits.
			tb.read(content);
		}

		/**
		 * Each side's editability is the inverse of its own readOnly flag, so the two sides can be
		 * locked separately.
		 */
		public boolean isEditable() {
			return !readOnly;
		}

		public String getType() {
			return "xml";
		}
	}
}
