/*
 * Base for wizard pages that share one model object. On entry it takes the model and the commit
 * listener from the traversal context, builds the page's UI once, and forwards entry and exit to
 * hooks typed by the model. Subclasses supply initializeUI, and their onEntry and onExit overrides
 * run on every visit.
 */
package oracle.dbtools.scheduler.wizards;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import oracle.ide.panels.CommitListener;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public abstract class AbstractWizardPanel<M> extends DefaultTraversablePanel {
	private transient M _model;
	private transient TraversableContext _dataContext;
	private transient boolean _initialized;

	/**
	 * Makes a read-only, word-wrapped, borderless text area whose background matches the given
	 * panel, so it reads as a multi-line label.
	 */
	private static JTextComponent createMultiLineLabel(
			JPanel dummyPanel, String text) {
		JTextArea textArea = new JTextArea(text);

		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		textArea.setEditable(false);

		textArea.setBorder(null);

		/* Match background of textArea and dummyPanel */
		Color labelColor = dummyPanel.getBackground();
		textArea.setBackground(labelColor);

		return textArea;
	}

	protected M getModel() {
		return _model;
	}

	protected TraversableContext getTraversableContext() {
		return _dataContext;
	}

	protected JComponent createInstructionsLabel(String text) {
		return AbstractWizardPanel.createMultiLineLabel(this, text);
	}

	protected void enableButtons(boolean backButton, boolean nextButton, boolean finishButton) {
		_dataContext.getWizardCallbacks().wizardEnableButtons(backButton, nextButton, finishButton);
	}

	protected abstract void initializeUI(M model);

	protected void onEntry(M model) {
		// do nothing
	}

	protected void onExit(M model) {
		// do nothing
	}

	/**
	 * The first entry captures the context and model, registers the commit listener unless the
	 * "ATTACHED" marker shows it was already added, and builds the UI. Every entry, the first
	 * included, then calls onEntry(model).
	 */
	public final void onEntry(TraversableContext dataContext) {
		if (!_initialized) {
			_dataContext = dataContext;
			_model = (M)_dataContext.get("MODEL");

			if (_dataContext.get("ATTACHED") == null) {
				_dataContext.getWizardCallbacks().addCommitListener((CommitListener)_dataContext.get("LISTENER"));
				_dataContext.put("ATTACHED", "TRUE");
			}

			initializeUI(_model);
			_initialized = true;
		}

		onEntry(_model);
	}

	public final void onExit(TraversableContext dataContext) {
		onExit(_model);
	}
}
