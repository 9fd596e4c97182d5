package oracle.dbtools.crest.swingui.ddl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledEditorKit;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Dialog that shows generated DDL for one model object, or for a set of tables and views chosen
 * for preview. It refreshes itself from object change events or update notifications while
 * visible.
 */
public class DDLViewer extends CustomDialog implements ObjectListener, UpdateListener {
	private Object ddlObject;
	private StringBuffer buffer = new StringBuffer();
	private JDialog dialog;
	private JEditorPane editor;
	private JPanel headerPanel;
	private JLabel headerLabel;

	private final static Logger LOGGER = new Logger(DDLViewer.class);

	public DDLViewer(ApplicationView visualModeller) {
		super(visualModeller);
		setLayout(new BorderLayout());
		add(new JScrollPane(getEditorPane()), BorderLayout.CENTER);

		JButton closeButton = new JButton(Messages.getString("DDLViewer.Close")); //$NON-NLS-1$
		closeButton.setMnemonic(KeyEvent.VK_C);
		closeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		JPanel p = new JPanel();
		p.add(closeButton);
		add(p, BorderLayout.SOUTH);
	}

	@Override
	protected void close() {
		getDialog().setVisible(false);
		setDDLObject(null);
	}

	@Override
	protected String getHelpIndex() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Sets up a new object to display DDL for. Removes existing listeners and
	 * if the new object is valid adds this as a listener to it. Then causes a
	 * change event to happen to make the DDLViewer populate correctly.
	 * 
	 * @param item
	 *            the item to display the DDL of.
	 */
	public void setDDLObject(Object item) {
		// The listener is removed from the old object first, so a closed or replaced object no
		// longer drives refreshes of this viewer.
		if (ddlObject instanceof DesignObject) {
			((DesignObject) ddlObject).removeObjectListener(this);
		} else {
			if (ddlObject instanceof UpdateSubject) {
				((UpdateSubject) ddlObject).removeUpdateListener(this);
			}
		}
		ddlObject = item;
		if (ddlObject != null) {
			if (ddlObject instanceof DesignObject) {
				((DesignObject) ddlObject).addObjectListener(this);
			} else if (ddlObject instanceof UpdateSubject) {
				((UpdateSubject) ddlObject).addUpdateListener(this);
			}
			// The text is filled in straight away rather than on the next change event, so the
			// pane is never left empty or stale.
			doChange(ddlObject);
		}
	}

	public Object getDDLObject() {
		return ddlObject;
	}

	/**
	 * @see oracle.dbtools.crest.model.ObjectListener#changed(oracle.dbtools.
	 *      crest.model.design.DesignObject,
	 *      oracle.dbtools.crest.model.ObjectChangeEvent)
	 */
	@Override
	public void changed(DesignObject object, ObjectChangeEvent e) {
		// If the object is being removed we don't want to change DDL here,
		// changing here is a bit like someone searching through the rubbish bin
		// to find a piece of paper while nobody else is looking.

		// If the dialog is not visible don't update it.
		if (!object.getIsBeingRemoved() && getDialog().isVisible()) {
			doChange(object);
		}
	}

	/**
	 * Handle a model element that has just been refreshed, if it is ours make
	 * it update correctly.
	 * 
	 * @see oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener#update()
	 */
	@Override
	public void update() {
		doChange(ddlObject);
	}

	/**
	 * Handle a change to the model object. Requires that there is a
	 * StorageDesign to work with.
	 * 
	 * @param item
	 *            the {@link DesignObject}, {@link StorageObject} or
	 *            {@link RelationalDesign}.
	 */
	private void doChange(Object item) {
		StorageDesign sd = null;
		if (item instanceof StorageObject) {
			StorageObject so = (StorageObject) item;
			sd = so.getStorageDesign();
		} else if (item instanceof DesignObject) {
			DesignObject dob = (DesignObject) item;
			// This cast assumes every DesignObject that reaches this point belongs to a
			// RelationalDesign. Any other design part throws ClassCastException.
			sd = ((RelationalDesign) dob.getDesignPart()).getStorageDesign();
		} else if (item instanceof ModelIDObject) {
			sd = (getDesign().getRelationalDesign().getStorageDesign());
		}

		// Ensure that the storage design is not null.
		if (sd != null) {
			// doChange casts ddlObject, not item, to ModelIDObject, so ddlObject must be non-null
			// and a ModelIDObject whenever a storage design is found. The generate flag is forced
			// on so the generators emit DDL even for objects the user has excluded. The finally
			// block restores the old value even if generation throws.
			boolean isMarkedBefore = ((ModelIDObject) ddlObject).isMarkedGenerate();
			try {
				// Force the object to be generated for ddl
				((ModelIDObject) ddlObject).setMarkedGenerate(true);

				// Re-use the buffer.
				buffer.setLength(0);

				// Appended the relevant ddl objects.
				for (Iterator iterator = getListOfObjects(item, sd).iterator(); iterator.hasNext();) {
					ModelIDObject object = (ModelIDObject) iterator.next();
					if (object instanceof AbstractStorageObjectOracle) {
						// Oracle storage objects get their user DDL before their own DDL, so the
						// script creates the user ahead of the object.
						sd.getDDLUserGenerator().appendDDLFor(buffer, object);
					}
					sd.getDDLGenerator().appendDDLFor(buffer, object);
					// Tables, views, proxies and FK arcs also get scope, trigger, auto-increment
					// and end-script DDL appended after their main statement.
					if ((object instanceof Table) || (object instanceof TableView) || (object instanceof TableProxy)
							|| (object instanceof TableViewProxy) || (object instanceof FKArc)) {
						// We have a Table or TableView add on the extra
						// components.
						appendExtraDDL(object, sd);
					}
				}

				// Replace existing text with new stuff.
				getEditorPane().setText(""); //$NON-NLS-1$
				try {
					// The text goes in through insertString rather than setText, so the
					// SyntaxDocument processes it. Position 0 is always valid in the empty
					// document.
					getEditorPane().getDocument().insertString(0, buffer.toString(), null);
				} catch (BadLocationException e) {
					LOGGER.error("DDLViewer", e); //$NON-NLS-1$
				}
				// Ensure that the view is at the top
				getEditorPane().setCaretPosition(0);
			} finally {
				((ModelIDObject) ddlObject).setMarkedGenerate(isMarkedBefore); // set
																				// the
																				// object
																				// mark
																				// back
			}
		}
	}

	public void ddlPreview(Object[] objs, RelationalDesign rd) {
		StorageDesign sd = rd.getStorageDesign();
		if (sd != null) {
			// The advanced generator is cleared so that preview output uses the default
			// generators.
			DDLFileMaker.setddlAdvancedGenenerator(null);
			getApplicationView().initLineTerminator();
			List<ModelIDObject> arcsandfks = new ArrayList<ModelIDObject>();
			List<ModelIDObject> tables = new ArrayList<ModelIDObject>();
			List<ModelIDObject> views = new ArrayList<ModelIDObject>();
			for (int i = 0; i < objs.length; i++) {
				Object item = objs[i];
				Table oneTable = null;
				// A TableProxy is resolved to its Table, so a table picked twice, as table and
				// proxy, gets listed twice.
				if (item instanceof Table) {
					oneTable = (Table) item;
				} else if (item instanceof TableProxy) {
					TableProxy ltp = (TableProxy) item;
					oneTable = (Table) ltp.getObject();
				}
				if (oneTable != null) {
					tables.add(oneTable);
					for (ModelIDObject modelitems : oneTable.getFKAssociationsList()) {
						if (modelitems.isMarkedGenerate()) {
							arcsandfks.add(modelitems);
						}
					}
					for (ModelIDObject modelTableitems : (List<ModelIDObject>) oneTable.getArcs()) {
						if (modelTableitems.isMarkedGenerate()) {
							arcsandfks.add(modelTableitems);
						}
					}
				} else if (item instanceof TableView) {
					views.add((ModelIDObject) item);
				}

			}
			// Output order is all tables by name, then FKs and arcs by long name, then views.
			// Foreign keys then come after every table they refer to.
			Collections.sort(tables, ModelObjectSet.NAME_COMPARATOR);
			Collections.sort(arcsandfks, ModelObjectSet.LONG_NAME_COMPARATOR);
			Collections.sort(views, ModelObjectSet.NAME_COMPARATOR);
			List<ModelIDObject> modelObjects = new ArrayList<ModelIDObject>();
			modelObjects.addAll(tables);
			modelObjects.addAll(arcsandfks);
			modelObjects.addAll(views);
			buffer.setLength(0);
			for (ModelIDObject item : modelObjects) {
				if(item instanceof Table){
					Table table = (Table) item;
					RelationalObjectProxy proxy=sd.getTableProxySet().getProxy(table.getObjectID());
					if(proxy instanceof TableProxyOracle){
						TableProxyOracle ltpo=(TableProxyOracle)proxy;
						ModelIDObject  snapshot=ltpo.getSnapshot();
						// When a snapshot is defined for the table's Oracle proxy, the snapshot's
						// DDL is generated in place of the table's.
						if(snapshot!=null)
						item=snapshot;
					}
				}
				boolean isWritable =item.isMarkedGenerate();
				// The generate flag is forced on for each item separately and restored in finally,
				// so the model's marks never change after a preview.
				item.setMarkedGenerate(true);
				try {
					sd.getDDLGenerator().appendDDLFor(buffer, item);
					if ((item instanceof Table) || (item instanceof TableView) || (item instanceof FKArc)) {
						// We have a Table or TableView add on the extra
						// components.
						appendExtraDDL(item, sd);
					}
				}finally{
					item.setMarkedGenerate(isWritable);
				}
			}
			getEditorPane().setText(""); //$NON-NLS-1$
			try {
				getEditorPane().getDocument().insertString(0, buffer.toString(), null);
			} catch (BadLocationException e) {
				LOGGER.error("DDLViewer", e); //$NON-NLS-1$
			}
			// Ensure that the view is at the top
			getEditorPane().setCaretPosition(0);
		}
	}

	/**
	 * Appends the extra DDL information for an object. This is for objects like
	 * Tables and TableViews and FKArcs. Does the following:
	 * <ul>
	 * <li>Extracts the triggers</li>
	 * <li>Appends all the auto increment column generator</li>
	 * <li>Appends all of the "end script" generators</li>
	 * </ul>
	 * 
	 * @param item
	 *            the item that is currently being considered.
	 * @param sd
	 *            the storage design.
	 */
	private void appendExtraDDL(ModelIDObject item, StorageDesign sd) {
		// Scope DDL comes first, then physical triggers, then logical triggers, auto-increment and
		// the end-script generators, in that order.
		sd.getDDLScopeGenerator().appendDDLFor(buffer, item);

		// For tables add the physical triggers.
		if ((item instanceof Table) || (item instanceof TableProxy)) {
			// Both Table and TableProxy are looked up by object ID in the proxy set, so the
			// proxy's triggers are found either way. A table without a proxy gets no physical
			// triggers.
			TableProxy tp = (TableProxy) sd.getTableProxySet().getProxy(item.getObjectID());
			if (tp != null) {
				StorageObjectCollection stobCol = tp.getTriggers();
				if (stobCol != null) {
					for (Iterator iterator = stobCol.iterator(); iterator.hasNext();) {
						Trigger trigger = (Trigger) iterator.next();
						sd.getDDLPhysicalTriggerGenerator().appendDDLFor(buffer, trigger);
					}
				}
			}
		}
		sd.getDDLTriggerGenerator().appendDDLFor(buffer, item);
		sd.getDDLAutoIncrementColumnGenerator().appendDDLFor(buffer, item);
		for (Iterator iterator = ((List<DDLGenerator>) sd.getDDLEndScriptGenerators()).iterator(); iterator.hasNext();) {
			DDLGenerator generator = (DDLGenerator) iterator.next();
			generator.appendDDLFor(buffer, item);
		}
	}

	/**
	 * Returns the list of objects that need to be appended to the ddl. Checks
	 * to see if any of the objects is a TableProxy or a Table and if so adds on
	 * all the fks and arcs. And finally checks the item to see if it is a
	 * TableProxyOracle, if so grabs the snapshot.
	 * 
	 * @param item
	 *            the item we know is going to be put into the ddl.
	 * @param sd
	 *            the storage design.
	 * @return the list of items.
	 */
	List getListOfObjects(Object item, StorageDesign sd) {
		// The first entry is always the item itself, or its snapshot if it has one. Only FKs and
		// arcs marked for generation follow it.
		List items = new ArrayList();
		Table t = null;
		RelationalObjectProxy tp = null;
		if (item instanceof Table) {
			t = (Table) item;
			tp = sd.getTableProxySet().getProxy(t.getObjectID());
		} else if (item instanceof TableProxy) {
			tp = (TableProxy) item;
			t = (Table) tp.getObject();
		}
		if (tp instanceof TableProxyOracle) {
			SnapshotOracle snapshot = ((TableProxyOracle) tp).getSnapshot();
			if (snapshot != null) {
				item = snapshot;
			}
		}
		items.add(item);
		if (t != null) {
			for (ModelIDObject modelitems : t.getFKAssociationsList()) {
				if (modelitems.isMarkedGenerate()) {
					items.add(modelitems);
				}
			}
			for (ModelIDObject modelTableitems : (List<ModelIDObject>) t.getArcs()) {
				if (modelTableitems.isMarkedGenerate()) {
					items.add(modelTableitems);
				}
			}
		}
		return items;
	}

	protected JEditorPane getEditorPane() {
		if (editor == null) {
			editor = new JEditorPane();
			editor.setEditorKit(new StyledEditorKit());
			editor.setDocument(new SyntaxDocument());
			editor.setEditable(false);
		}
		return editor;
	}

	@Override
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("DDLViewer.DDLPreview")); //$NON-NLS-1$
			dialog.setContentPane(this);
			// The dialog is built once and reused. close() only hides it, so its size and position
			// stay the same between uses.
			dialog.setSize(750, 600);

			setDefaultActions(dialog, false);
			CommonUtil.centerOnScreen(dialog);
		}
		return dialog;
	}

	/**
	 * Shows or hides the DDL window.
	 */
	public void setDialogVisible(boolean visible) {
		getDialog().setVisible(visible);
	}

	/**
	 * @return true if the dialog is visible, otherwise false.
	 */
	public boolean isDialogVisible() {
		return getDialog().isVisible();
	}

	public JPanel getHeaderPanel() {
		if (headerPanel == null) {
			headerPanel = new JPanel(new BorderLayout());
			headerPanel.add(getHeaderLabel(), BorderLayout.CENTER);
		}
		return headerPanel;
	}

	public JLabel getHeaderLabel() {
		if (headerLabel == null) {
			headerLabel = new JLabel();
			headerLabel.setForeground(Color.black);
			Font f = headerLabel.getFont();
			f = f.deriveFont(Font.PLAIN, 10);
			headerLabel.setFont(f);
			headerLabel.setText(Messages.getString("DDLViewer.NotInitialized")); //$NON-NLS-1$
		}
		return headerLabel;
	}
}
