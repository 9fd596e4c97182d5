/*
 * Header panel that edits the schema and name of the object being created or edited, writing each
 * change into that object and firing a property change for it. onEntry reads the provider, schema
 * list, new object, original object and verifier from the traversal context and hands them to
 * init. init fills the schema picker with the schemas allowed for the current mode and decides
 * which controls are enabled. The name is validated and committed as the user types, and picker
 * events commit the schema once init has set _listening. onExit checks the provider definition,
 * then commit writes the schema, the name and the lower-case option, turning a rejected name into
 * a TraversalException.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.util.LiveValidationController;
import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SourceObject;
import oracle.javatools.db.ValidationException;

/**
 * Schema panel for TimesTen 
 */
@SuppressWarnings("serial")
public class SchemaEditor extends DefaultTraversablePanel implements ActionListener {

	/**
	 * Listeners told by changePanels; as a plain list it keeps duplicates and calls them in the
	 * order they were added.
	 */
	private List<PanelLibrary.HeaderPanelListener> m_list = new ArrayList<PanelLibrary.HeaderPanelListener>();

	private final SchemaPicker _cmbOwner = new SchemaPicker();
	private final JTextField _fldName = new JTextField();

	/**
	 * Displays the result of commitIdentifier next to the name field on every edit.
	 */
	private LiveValidationController _vController;
	private JLabel _lblPlsqlLowerCase = new JLabel();
	private JCheckBox _chkPlsqlLowerCase = new JCheckBox();

	/**
	 * Gate for picker events: false until init finishes and false again once commit starts, so
	 * picker setup and the final commit do not trigger commitSchema.
	 */
	protected boolean _listening;
	/**
	 * Non-null only when an existing object is being edited; isEditing, and through it the
	 * permission check, depend on this.
	 */
	private SchemaObject _originalObject;
	private Schema[] _schemas;
	private SchemaObject _schemaObject;
	private DBObjectProvider _pro;
	private SchemaObjectInfoVerifier _verifier;

	public SchemaEditor() {
		buildPanel(this);
	}

	private void buildPanel(JPanel panel) {
		panel.setLayout(new GridBagLayout());

		// Rows start at 4; the lower-case check box uses row 100, which puts it below the owner
		// and name rows.
		int y = 4;

		JLabel lblType = new JLabel();
		_cmbOwner.addActionListener(this);
		ResourceUtils.resLabel(lblType, _cmbOwner, UIArb.getString(108));
		panel.add(lblType, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		panel.add(_cmbOwner, new GridBagConstraints(1, y++, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));

		JLabel lblName = new JLabel();
		ResourceUtils.resLabel(lblName, _fldName, UIArb.getString(109));
		_fldName.setColumns(15);
		// Created before the document listener below, which calls it on every edit.
		_vController = new LiveValidationController(_fldName);

		// Each insert, removal or attribute change validates the text and, when it is valid,
		// renames the object at once.
		_fldName.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				validate();
			}

			public void insertUpdate(DocumentEvent e) {
				validate();
			}

			public void changedUpdate(DocumentEvent e) {
				validate();
			}

			private void validate() {
				_vController.showError(commitIdentifier());
			}
		});

		panel.add(lblName, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 15), 0, 0));

		panel.add(_fldName, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
				0, 0));

		// Glue in column 2 takes all extra width, so the owner and name fields keep their
		// preferred width.
		panel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, y++, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Lower-case option for new PL/SQL identifiers.
		ResourceUtils.resButton(_chkPlsqlLowerCase, UIArb.getString(962));
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the check box
		// spans the rest of its row and column.
		panel
				.add(_chkPlsqlLowerCase, new GridBagConstraints(0, 100, 0, 0, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	 * Copies the picker's schema into the object and fires a "schema" change from the old value to
	 * the new one; the event is built without comparing the two values.
	 */
	private void commitSchema() throws TraversalException {
		Schema oldSchema = (_schemaObject).getSchema();
		Schema newSchema = (Schema) this._cmbOwner.getSchema();
		(_schemaObject).setSchema(newSchema);
		PropertyChangeEvent evt = new PropertyChangeEvent(_schemaObject, "schema",
				oldSchema, newSchema);
		DBObjectChange.firePropertyChanged(_schemaObject, new PropertyChangeEvent[] { evt });
	}

	/**
	 * Helper method that calls a provider for schema permissions
	 */
	@SuppressWarnings("rawtypes")
	private Schema[] validateSchemaPermissions(Schema[] schemas) {
		// Only a Database provider is asked: a schema is kept when the object type has MODIFY
		// (when editing) or CREATE (when new) on it, so creating with schemas A and B where only A
		// allows CREATE leaves [A]. Other providers get the list back unchanged.
		if (_pro instanceof Database) {
			List trusted = new ArrayList();
			String type = _schemaObject.getType();
			for (int i = 0; i < schemas.length; i++) {
				if (_pro.hasPriviledge(type, schemas[i], isEditing() ? "MODIFY"
						: "CREATE")) {
					trusted.add(schemas[i]);
				}
			}
			return (Schema[]) trusted.toArray(new Schema[trusted.size()]);
		}
		return schemas;
	}

	protected SchemaObjectInfoVerifier getVerifier() {
		return _verifier;
	}

	protected SchemaPicker getSchemaPicker() {
		return _cmbOwner;
	}

	protected DBObjectProvider getProvider() {
		return _pro;
	}

	protected SchemaObject getSchemaObject() {
		return _schemaObject;
	}

	protected boolean isEditing() {
		return (_originalObject != null);
	}

	protected void init(SchemaObject obj, SchemaObject originalObject,
			SchemaObjectInfoVerifier verifier, DBObjectProvider pro, Schema[] schemas) {
		// Must run before any name validation or commit, because those use _pro and _schemaObject.
		_originalObject = originalObject;

		_pro = pro;
		_schemaObject = obj;
		_schemas = schemas;
		_verifier = verifier;

		// The picker starts on the object's current schema and offers only the permitted schemas.
		_cmbOwner.init(_pro, obj.getSchema(), validateSchemaPermissions(_schemas));
		_fldName.setText(obj.getName());

		// With no verifier every control is editable; otherwise the verifier decides whether the
		// schema and the name may change.
		_cmbOwner
				.setEnabled((_verifier == null) || _verifier.canChangeSchema());
		// The schema can be typed freely only when there is no verifier and the provider is not a
		// Database, or when the verifier allows creating schemas.
		_cmbOwner.setEditable(((_verifier == null) && !(pro instanceof Database))
				|| ((_verifier != null) && _verifier.canCreateSchema()));

		_fldName.setEnabled((_verifier == null) || _verifier.canChangeName());

		// Set after the picker is initialized, so events raised while setting it up are ignored by
		// actionPerformed.
		_listening = true;

		// Hide or show the lower-case option depending on the object type.
		if (_schemaObject instanceof SourceObject) {
			_lblPlsqlLowerCase.setVisible(true);
			_chkPlsqlLowerCase.setVisible(true);
			_chkPlsqlLowerCase.setSelected(GlobalSettings.getInstance()
					.isNewPlSqlLowerCase());
		} else {
			_lblPlsqlLowerCase.setVisible(false);
			_chkPlsqlLowerCase.setVisible(false);
		}
	}

	public void commit() throws TraversalException {
		// Stops commits driven by the picker, then writes the schema and then the name; a rejected
		// name aborts with its message before the lower-case setting is saved.
		_listening = false;
		commitSchema();

		String msg = commitIdentifier();
		if (msg != null)
			throw new TraversalException(msg);

		// For new PL/SQL objects, update the new identifier case option.
		if (_schemaObject instanceof SourceObject) {
			GlobalSettings.getInstance().setNewPlSqlLowerCase(
					_chkPlsqlLowerCase.isSelected());
		}
	}

	/**
	 * Returns null on success or the validation message on failure; on success the name is stored
	 * in the provider's internal form and a "name" change is fired, while a rejected name leaves
	 * the object unchanged.
	 */
	private String commitIdentifier() {
		String objectType = _schemaObject.getType();
		String oldName = _schemaObject.getName();
		String newName = _fldName.getText();
		try {
			_pro.validateName(objectType, newName);
		} catch (ValidationException ve) {
			return ve.getLocalizedMessage();
		}
		newName = _pro.getInternalName(newName, objectType);
		_schemaObject.setName(newName);
		PropertyChangeEvent evt = new PropertyChangeEvent(_schemaObject, "name", oldName, newName);
		DBObjectChange.firePropertyChanged(_schemaObject, new PropertyChangeEvent[] { evt });

		return null;
	}

	public void onEntry(TraversableContext context) {
		// NewObject must be present because init uses it; OriginalObject and
		// SchemaObjectInfoVerifier may be absent, meaning a new object and no restrictions.
		DBObjectProvider pro = (DBObjectProvider) context.get("DBObjectProvider");
		Schema[] schemas = (Schema[]) context.get("SchemaList");
		init((SchemaObject) context.get("NewObject"),
				(SchemaObject) context.get("OriginalObject"),
				(SchemaObjectInfoVerifier) context.get("SchemaObjectInfoVerifier"), pro,
				schemas);
	}

	public void onExit(TraversableContext context) throws TraversalException {
		try {
			// The provider definition is checked before commit runs, and a DBException is rethrown
			// as a TraversalException with its message.
			DBUtil.getProviderDefinition(_schemaObject, _pro);
		} catch (DBException ex) {
			throw new TraversalException(ex.getLocalizedMessage());
		}
		commit();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// While listening, a schema picked in the combo is written into the object at once.
		if (this._listening) {
			try {
				commitSchema();
			} catch (TraversalException e) {
			}
		}
	}

	public final void addHeaderPanelListener(PanelLibrary.HeaderPanelListener l) {
		m_list.add(l);
	}

	public final boolean removeHeaderPanelListener(PanelLibrary.HeaderPanelListener l) {
		// Removes one occurrence and reports whether the listener was present.
		return m_list.remove(l);
	}

	/**
	 * Notifies all the listeners that the panel set has changed.
	 * 
	 * @throws TraversalException
	 */
	protected final void changePanels(String id, Navigable[] panels) throws TraversalException {
		// Listeners are called in the order they were added; an exception from one stops the rest
		// and is passed to the caller.
		for (PanelLibrary.HeaderPanelListener hpl : m_list)
			hpl.panelSetChange(id, panels);
	}
}
