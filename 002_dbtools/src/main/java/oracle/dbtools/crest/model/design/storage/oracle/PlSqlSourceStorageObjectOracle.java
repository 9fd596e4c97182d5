/*
 * Holds the PL/SQL source text of a named, optionally owned storage object and keeps the object
 * name inside that text in step with the model. initSource builds an empty CREATE OR REPLACE
 * skeleton, and updateSource later rewrites the name found after the type keyword. getSource,
 * setName and setOwner all trigger that rewrite, which is skipped while the design is loading.
 * openEditor opens an IDE code editor bound to this object and records it in codeEditors, so that
 * both remove variants can close those editors before the object is removed.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlNode;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.NodeFactory;

public abstract class PlSqlSourceStorageObjectOracle extends
		AbstractStorageObjectOracle {

	private static final String SPACE = " ";
	/**
	 * Appended after the formatted name, so initSource yields the CREATE OR REPLACE prefix, the
	 * uppercased type name, a space, the name, then this body ending in END;.
	 */
	private static final String EMPTY_BODY = " AS \n" + "\n" + "END;";

	/**
	 * Tabs, carriage returns and line feeds become spaces, so a name placed on the line after the
	 * type keyword is still read as the first token.
	 */
	private static final String WORD_SEPARATORS_REGEXP = "[\t\r\n]";

	public static final String CREATE_OR_REPLACE = "CREATE OR REPLACE ";
	protected UserOracle owner;

	protected String source;

	protected List<CodeEditor> codeEditors = new ArrayList<CodeEditor>();

	protected boolean propertiesSet;

	public PlSqlSourceStorageObjectOracle(StorageDesign sd, String prefix,
			String defaultName) {
		this.id = prefix;
		name = defaultName;
		setStorageDesign(sd);
	}

	/**
	 * Sets the source to an empty CREATE OR REPLACE statement for this object.
	 */
	public void initSource() {

		StringBuilder builder = new StringBuilder();
		builder.append(CREATE_OR_REPLACE);
		builder.append(getTypeName().toUpperCase());
		builder.append(SPACE);
		// Any non-null owner is prefixed here, with a dot, whereas getLongName also drops an owner
		// whose long name is empty.
		String ownerAndName = owner == null ? name : new StringBuffer(
				owner.getLongName()).append('.').append(name).toString();
		builder.append(getStorageDesign().getFormatedName(ownerAndName));
		builder.append(EMPTY_BODY);
		setSource(builder.toString());
	}

	public List<JMenuItem> getAdditionalActions() {
		List<JMenuItem> actions = super.getAdditionalActions();

		JMenuItem menuItem = new JMenuItem(Messages
				.getString("PlSqlSourceStorageObjectOracle.Edit"));
		menuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				openEditor();
			}

		});
		actions.add(menuItem);

		return actions;
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			DefaultPropertyDialogOracle dialog = createPropertyDialog();
			dialog.show();
			// Recorded for showPropertyDialogOnNew, which opens the code editor only when the
			// dialog reports that properties were set.
			propertiesSet = dialog.isPropertiesSet();
		}
	}

	protected abstract DefaultPropertyDialogOracle createPropertyDialog();

	public void showPropertyDialogOnNew() {

		super.showPropertyDialogOnNew();
		if (propertiesSet) {
			openEditor();
		}
	}

	public String getLongName() {
		// With no owner, or an owner whose long name is empty, the bare name is returned; owner HR
		// and name P1 give HR.P1.
		if (getOwner() == null || "".equals(getOwner().getLongName()))
			return name;
		else {
			StringBuffer lName = new StringBuffer(getOwner().getLongName());
			lName.append('.');
			lName.append(name);

			return lName.toString();
		}

	}

	public boolean allowName(String name, boolean autoInc) {
		// Any name is accepted while the design loads or when the object is in no set.
		if (getStorageDesign() != null && getStorageDesign().isLoading())
			return true;

		ModelObjectSet sos = getObjectSet();
		if (sos == null)
			return true;

		String longName;
		// With autoInc the bare name is checked; otherwise the owner-qualified name is checked
		// against the set's long names.
		if (!autoInc && getOwner() != null)
			longName = getOwner().getLongName() + '.' + name;
		else
			longName = name;

		return !sos.containsLongName(this, longName);
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		// The embedded name is refreshed first, so callers always get text carrying the current
		// name and owner.
		updateSource();
		return source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Renames the object and updates the source accordingly.
	 * 
	 * @param newName
	 *            new name
	 * @return the result of the rename, false if the name is unchanged
	 */
	public boolean setName(String newName) {
		boolean success = false;
		// An unchanged name skips the rename and returns false; name must already be non-null.
		if (!name.equals(newName)) {
			success = super.setName(newName);
			updateSource();
		}

		return success;
	}

	public void updateSource() {

		// Nothing is rewritten while the design loads, so loaded source text is kept as stored.
		if (source != null && !getStorageDesign().isLoading()) {

			String typeName = getTypeName().toUpperCase();
			// Finds the first case-insensitive occurrence of the type keyword, then the first
			// occurrence of the extracted name after it, and splices the formatted long name in
			// its place; source PROCEDURE OLD AS with the name now NEW and no owner becomes
			// PROCEDURE followed by the formatted NEW.
			int ix = source.toUpperCase().indexOf(typeName);
			if (ix > -1) {
				String ownerAndName = extractOwnerAndName(source);

				int ix1 = source.indexOf(ownerAndName,
						ix + typeName.length());
				if (ix1 > -1) {
					String longName = getLongName();
					// A trailing " Body" is cut from a package body's long name so the source
					// names the package itself.
					if(this instanceof PackageBodyOracle) {
						if( longName.endsWith(" Body"))
							longName = longName.substring(0, longName.length()-" Body".length());
					}
					source = source.substring(0, ix1)
							+ getStorageDesign().getFormatedName(longName)
							+ source.substring(ix1 + ownerAndName.length());
				}
			}
		}
	}

	private String extractOwnerAndName(String src) {
		String after = Token.getStringAfter(src, getTypeName()).replaceAll(
				WORD_SEPARATORS_REGEXP, SPACE);
		String name = Token.getFirstName(after, '"', '"');
		// Quotes are restored around a quoted name so the later indexOf matches the literal text
		// in the source.
		if (after.startsWith("\"")) {
			name = "\"" + name + "\"";
		}
		return name;
	}

	/**
	 * Opens the corresponding code editor.
	 */
	protected void openEditor() {
		getDesign().getRelationalDesign().setSelectedRDBMSSite(getRDBMSSite());
		// The node is handed this object so the editor opened on it works with this object's
		// source.
		PlSqlNode urlPath = (PlSqlNode) NodeFactory.findOrCreateOrFail(
				PlSqlNode.class, getUrl());
		urlPath.setSourceObject(this);
		Context context = Context.newIdeContext(urlPath);
		OpenEditorOptions openEditorOptions = new OpenEditorOptions(context,
				CodeEditor.class);
		CodeEditor editor = (CodeEditor) EditorManager.getEditorManager()
				.openEditor(openEditorOptions);

		// Each editor is recorded once so remove can close it.
		if (!codeEditors.contains(editor)) {
			codeEditors.add(editor);
		}
	}

	protected abstract URL getUrl();

	public void remove(boolean bSilent) {

		EditorManager.getEditorManager().closeEditors(codeEditors);

		super.remove(bSilent);
	}

	public void remove() {

		EditorManager.getEditorManager().closeEditors(codeEditors);
		super.remove();
	}

	/**
	 * @param owner
	 *            the owner to set
	 */
	public void setOwner(UserOracle owner) {
		// Compared by identity; only a real change rewrites the source and fires NAME_CHANGED,
		// since the owner is part of the long name.
		if (this.owner != owner) {
			this.owner = owner;
			updateSource();
			fireChange(ObjectChangeEvent.NAME_CHANGED);
		
		}
	}

	/**
	 * @return the owner
	 */
	public UserOracle getOwner() {
		return owner;
	}

    public abstract String getTypeName();
}
