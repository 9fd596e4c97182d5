/*
 * Shows the create DDL generated for the object being edited in a read-only text area, and lets
 * the user write that text to a .sql file. On entry it keeps the traversal context the first time,
 * builds the layout once, registers itself as a listener on the context's "NewObject" and fills in
 * the text. onExit removes that listener, so entry and exit must be paired. While it is
 * registered, each schema object update re-runs getSQL against the stored context. The save button
 * opens a chooser limited to the SQL filter, adds the extension when it is missing and writes the
 * text area in the IDE encoding.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.ide.component.NewFilePanel;
import oracle.ide.db.UIArb;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilter;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SchemaObjectListener;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * This panel allows the user to see the generated SQL for their new table and save it to a file.
 * 
 */
@SuppressWarnings("serial")
public class DDLPanel extends DefaultTraversablePanel implements ActionListener,
		SchemaObjectListener {
	/**
	 * Use to lookup the DDLGenerator in the context.
	 * 
	 * @see #getDDLGenerator(TraversableContext)
	 */
	public static final String DDL_GENERATOR = "DDlGenerator";

	/**
	 * Appended to chosen file names that have no suffix, and also the extension matched by the
	 * chooser filter.
	 */
	private static final String EXT = ".sql";
	/**
	 * Installed as the only filter on the save chooser after the default filters are cleared.
	 */
	private static URLFilter SQL_FILTER = new DefaultURLFilter(UIArb.getString(142), EXT);

	private JButton m_btnSave;

	/**
	 * Holds the last generated DDL; the save action writes exactly this text and does not generate
	 * it again.
	 */
	private final JTextArea m_txtSQL = new JTextArea();

	private boolean m_showRadio;

	private ButtonGroup m_btnGrp;

	private JRadioButton m_rdbCreate;

	private JRadioButton m_rdbUpdate;

	/**
	 * Captured on the first onEntry and reused by updateSQL for every later regeneration,
	 * including calls from the object listener.
	 */
	private TraversableContext m_data ;
	public DDLPanel() {
		this(false);
	}

	/**
	 * Creates the panel.
	 * 
	 * @param showRadio whether the create/alter ddl options were requested
	 */
	public DDLPanel(boolean showRadio) {
		m_showRadio = showRadio;
		setHelpID("f1_odbviddl_html");
	}

	@Override
	public void onEntry(TraversableContext data) {
		// Only the first entry stores the context and builds the components; later entries keep
		// that first context but still register and refresh.
		if (m_data == null){
			m_data = data;
			getComponent();
		}
		SchemaObject newObject = (SchemaObject) data.get("NewObject");
		// Registered while the panel is shown, so that changes to the new object regenerate the
		// displayed DDL.
		newObject.addObjectListener(this);
		updateSQL();
	}

	/**
	 * Generates from m_data rather than from a passed context, so onEntry must have run once
	 * before this is called.
	 */
	private void updateSQL() {
		String sql = getSQL(m_data);
		m_txtSQL.setText(sql);
	}

	@Override
	public void onExit(TraversableContext data) throws TraversalException {
		// Uses the same NewObject key as onEntry, so the listener added there is the one removed.
		SchemaObject newObject = (SchemaObject) data.get("NewObject");
		newObject.removeObjectListener(this);
	}

	/**
	 * Gets the DDL Generator from the context. If the DDL generator is not defined then it is
	 * retrieved from the DescriptorProvider of the provider.
	 */
	public static DDLGenerator getDDLGenerator(TraversableContext data) {
		// A generator stored under DDL_GENERATOR takes precedence; otherwise one is built from the
		// provider's descriptor, which needs a DBObjectProvider under that key.
		DDLGenerator ddlgen = (DDLGenerator) data.get(DDLPanel.DDL_GENERATOR);
		if (ddlgen == null) {
			DBObjectProvider pro = (DBObjectProvider) data.get("DBObjectProvider");
			ddlgen = pro.getDescriptor().getDDLGenerator(pro);
		}
		return ddlgen;
	}

	/**
	 * Generates the create DDL for the new object held in the context. This method can be
	 * overridden if you wish to process the DDL in some way before sending it back.
	 */
	@SuppressWarnings("nls")
	protected String getSQL(TraversableContext data) {
		DBObjectProvider pro = (DBObjectProvider) data.get("DBObjectProvider");
		SchemaObject newObject = (SchemaObject) data.get("NewObject");
		SchemaObject originalObject = (SchemaObject) data.get("OriginalObject");
		SchemaObject[] secondaries = (SchemaObject[]) data.get("NewSecondaryDBObjects");
		DDLGenerator generator = getDDLGenerator(data);
		// DDLOptions(false, false) with a one-element object array asks for the create script of
		// the new object alone; the result is wrapped in a one-element DDL array.
		DDL[] ddls = new DDL[] { generator.getCreateDDL(new DDLOptions(false, false),
				new DBObject[] { newObject }) };
		StringBuffer b = new StringBuffer();
		if (ddls != null) {
			// Each DDL's toString is appended with no separator, so the text is the generator's
			// output in order.
			for (int j = 0; j < ddls.length; j++)
				b.append(ddls[j].toString());
		}
		return b.toString();
	}

	@Override
	public Component getComponent() {
		// Building only while the panel has no children means repeated calls from onEntry or the
		// framework add nothing twice.
		if (this.getComponentCount() == 0) {
			setLayout(new GridBagLayout());
			// Row counter: the label is row 0, the scroll pane row 1 and the save button row 2.
			int y = 0;

			JLabel lblSQL = new JLabel();
			ResourceUtils.resLabel(lblSQL, m_txtSQL, UIArb.getString(131));

			m_btnSave = new JButton();
			m_btnSave.addActionListener(this);

			ResourceUtils.resButton(m_btnSave, UIArb.getString(132));

			m_txtSQL.setEditable(false);

			JScrollPane sp = new JScrollPane(m_txtSQL);
			add(lblSQL, new GridBagConstraints(0, y++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			// Only the scroll pane has non-zero weights, so it takes all extra space in both
			// directions.
			add(sp, new GridBagConstraints(0, y++, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

			add(m_btnSave, new GridBagConstraints(0, y++, 2, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),
					0, 0));

		}
		return this;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// One listener serves the save button; any other source only regenerates the text.
		if (e.getSource() == m_btnSave) {
			URL url = null;
			URLFileChooser chooser = new URLFileChooser();

			chooser.clearChooseableURLFilters();
			chooser.setURLFilter(SQL_FILTER);

			// Reopens the dialog each time validation returns null; cancelling leaves url null,
			// either unset or set to null by the last validation.
			while (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				url = chooser.getSelectedURL();

				String urlSuffix = URLFileSystem.getSuffix(url);
				// A name with no suffix gets .sql added, so a chosen path ending in emp_ddl
				// becomes emp_ddl.sql; a name with any other suffix is kept as it is.
				if (!ModelUtil.hasLength(urlSuffix)) {
					String urlName = URLFileSystem.getPath(url);
					url = URLFactory.replacePathPart(url, urlName + EXT);
				}

				try {
					// validateURL returns the URL to use, or null to ask again; a
					// TraversalException shows its message and leaves the loop.
					url = NewFilePanel.validateURL(this, url,
							UIArb.getString(141), true);
				} catch (TraversalException te) {
					te.showMessageDialog(this);
					break;
				}

				if (url != null) {
					break;
				}
			}
			if (url != null) {
				try {
					// Writes the displayed text in the IDE's configured encoding; an IOException
					// is shown in an exception dialog and is not rethrown.
					OutputStream os = URLFileSystem.openOutputStream(url);
					Writer writer = new BufferedWriter(new OutputStreamWriter(os, IdeUtil
							.getIdeEncoding()));
					writer.write(m_txtSQL.getText());
					writer.flush();
					writer.close();
				} catch (IOException ioe) {
					ExceptionDialog.showExceptionDialog(this, ioe,
							UIArb.getString(133),
							UIArb.getString(134), null);
				}
			}
		} else {
			updateSQL();
		}

	}

	/** Regenerates the SQL when the edited object changes. */
	public void schemaObjectUpdated(DBObjectChange change) {
		// Runs for every change while the panel is registered by onEntry, and depends on the
		// m_data stored there.
		updateSQL();
	}
	

}
