/*
 * Adds a code-folding margin to an editor pane and acts as its own folding provider, so one
 * BackgroundParser feeds both the folding model and the fold popup menu. The parser is created by
 * whichever of installImpl or createModel runs first. It is installed on the pane before the base
 * plugin's install and deinstalled before the base deinstall.
 */
package oracle.dbtools.worksheet.folding;

import javax.swing.JPopupMenu;

import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.raptor.plsql.folding.PlSqlFoldingModel;
import oracle.dbtools.raptor.plsql.folding.PlSqlFoldingPlugin;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingMargin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;

public class WorksheetFoldingPlugin extends AbstractCodeFoldingPlugin
		implements CodeFoldingProvider {

	@Override
	protected boolean isMarginEnabled() {
		return true;
	}

	/**
	 * This field is public and is only replaced when null, so a parser assigned before install is
	 * kept and reused across reinstalls.
	 */
	public BackgroundParser parser = null;

	@Override
	protected void deinstallImpl(BasicEditorPane pluggable) {
		// This assumes parser is non-null, which holds once installImpl or createModel has run.
		parser.deinstall(pluggable);
		super.deinstallImpl(pluggable);
	}

	@Override
	protected void installImpl(BasicEditorPane pluggable) {
		if (parser == null) {
			parser = new BackgroundParser();
		}
		parser.install(pluggable);
		super.installImpl(pluggable);
	}

	@Override
	protected CodeFoldingProvider createProvider() {
		return this;
	}

	@Override
	public CodeFoldingModel createModel(BasicEditorPane pane) {
		if (parser == null) {
			parser = new BackgroundParser();

		}

		return new PlSqlFoldingModel((BasicDocument) pane.getDocument(), parser);
	}

	@Override
	public CodeFoldingMargin getCodeFoldingMargin() {
		return getMargin();
	}

	@Override
	public void insertUpdate(CodeFoldingModel model, int offset, int length) {

	}

	@Override
	public void removeUpdate(CodeFoldingModel model, int offset, int length) {

	}

	@Override
	public JPopupMenu getPopupMenu() {
		// The cast holds only while the model is the PlSqlFoldingModel built by createModel.
		return PlSqlFoldingPlugin.generateMenu(
				(PlSqlFoldingModel) getModel(), parser.output);

	}

}
