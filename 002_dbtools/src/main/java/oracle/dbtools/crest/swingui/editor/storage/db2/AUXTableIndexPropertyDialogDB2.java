/*
 * Shows and edits the storage properties of a DB2 auxiliary table index in a tabbed dialog with a
 * general tab of combo boxes, a comments tab and a read-only space calculations tab. The
 * constructor builds the extra tabs, sizes and centres the dialog, then loads the index's values
 * into the widgets through initProperties. setProperties copies the widget choices back onto the
 * same index object and refreshes the space calculation text. Both directions share the auxIndex
 * field and the YES_NO mapping, where index 0 stands for true. The auxiliary table and the
 * uniqueness flag are shown but cannot be changed here.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Property Dialog for AUX table index object.
 * 
 */

public class AUXTableIndexPropertyDialogDB2 extends AbstractDB2PropertyDialog {
	/**
	 * Model object that initProperties reads and setProperties writes; setProperties does nothing
	 * and initSpaceCalcs clears its text when this is null.
	 */
	private AUXTableIndexDB2 auxIndex;
	private JComboBox cbTable;
	private JComboBox cbUnique;
	private JComboBox cbOwner;
	private JComboBox cbStorageTemplate;
	private JComboBox cbPieceSize;
	private JComboBox cbBufferPool;
	private JComboBox cbClose;
	private JComboBox cbCopy;
	/**
	 * Read-only text that initSpaceCalcs fills; it sits in a scroll pane on the spaceCalcs tab
	 * panel.
	 */
	private JTextArea taSpaceCalcs;
	private JPanel spaceCalcs;

	/**
	 * Create a new Property Dialog for AUX table index object.
	 * 
	 * @param appView
	 *            the application view.
	 * @param storage
	 *            the storage design.
	 */
	public AUXTableIndexPropertyDialogDB2(ApplicationView appView, StorageDesign storage, StorageObject storageObject) {
		super(appView, storage, storageObject);
		// The storage object must be an AUXTableIndexDB2, or this cast throws ClassCastException.
		auxIndex = (AUXTableIndexDB2) storageObject;
		setHeight(320);
		initCommentsView();
		// This runs after the comments tab exists, so the pane's preferred height includes it. The
		// scroll pane is made 50 pixels shorter than the pane, so a 300-pixel pane gives a
		// 250-pixel text area. pack follows so the new tab counts toward the dialog's size.
		initSpaceCalcsView(getPane().getPreferredSize().height - 50);
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last because it fills the combo boxes created by the init methods and writes into
		// taSpaceCalcs created just above.
		initProperties();
	}

	/**
	 * @return caption on the property dialog.
	 */
	@Override
	public String getCaption() {
		return Messages.getString("AUXTableIndexPropertyDialogDB2.AUXTableIndexProperties");
	}

	/**
	 * Adds the index rows below the superclass rows in a fixed order. Each row passes a value 30
	 * above the previous one, from 50 for the table up to 260 for copy, so inserting a row means
	 * changing the values of the rows after it.
	 */
	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initTable();
		initUnique();
		initOwner();
		initStorageTemplate();
		initPieceSize();
		initBufferPool();
		initClose();
		initCopy();
	}

	private void initTable() {
		JLabel lbTable = new JLabel(Messages.getString("AUXTableIndexPropertyDialogDB2.AUXTable")); // $NON-NLS-1$
		general.add(lbTable);
		cbTable = new JComboBox();
		setBG(cbTable);
		// Disabled because setProperties never writes the table back, so this combo only displays
		// the auxiliary table the index belongs to.
		cbTable.setEnabled(false);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getAUXTableSet().toArray(), cbTable);
		}
		// Every combo copies the name field's preferred size so the column of widgets lines up.
		cbTable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTable);
		setLabelConstraints(lbTable, 50);
		setObjectConstraints(cbTable, 50);
	}

	private void initUnique() {
		JLabel lbUnique = new JLabel(Messages.getString("AUXTableIndexPropertyDialogDB2.Unique")); // $NON-NLS-1$
		general.add(lbUnique);
		cbUnique = new JComboBox(YES_NO);
		setBG(cbUnique);
		cbUnique.setPreferredSize(tfName.getPreferredSize());
		general.add(cbUnique);
		setLabelConstraints(lbUnique, 80);
		setObjectConstraints(cbUnique, 80);
	}

	private void initOwner() {
		JLabel lbOwner = new JLabel(Messages.getString("AUXTableIndexPropertyDialogDB2.Owner")); // $NON-NLS-1$
		general.add(lbOwner);
		cbOwner = new JComboBox();
		setBG(cbOwner);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
		}
		// The PUBLIC owner is taken out of the choices, so it cannot be picked from this dialog.
		cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC"));
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		setLabelConstraints(lbOwner, 110);
		setObjectConstraints(cbOwner, 110);
	}

	private void initStorageTemplate() {
		JLabel lbStorageTemplate = new JLabel(Messages.getString("AUXTableIndexPropertyDialogDB2.StorageTemplate")); // $NON-NLS-1$
		general.add(lbStorageTemplate);
		cbStorageTemplate = new JComboBox();
		setBG(cbStorageTemplate);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getStorageTemplateSet().toArray(), cbStorageTemplate);
		}
		cbStorageTemplate.setPreferredSize(tfName.getPreferredSize());
		general.add(cbStorageTemplate);
		setLabelConstraints(lbStorageTemplate, 140);
		setObjectConstraints(cbStorageTemplate, 140);
	}

	private void initPieceSize() {
		JLabel lbPieceSize = new JLabel(Messages.getString("AUXTableIndexPropertyDialogDB2.PieceSize")); // $NON-NLS-1$
		general.add(lbPieceSize);
		// The choices come from the model's static list of piece sizes, and setProperties reads
		// the selection back as a String.
		cbPieceSize = new JComboBox(AUXTableIndexDB2.getPieceSizes());
		setBG(cbPieceSize);
		cbPieceSize.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPieceSize);
		setLabelConstraints(lbPieceSize, 170);
		setObjectConstraints(cbPieceSize, 170);
	}

	private void initBufferPool() {
		JLabel lbBufferPool = new JLabel(Messages.getString("AUXTableIndexPropertyDialogDB2.BufferPool")); // $NON-NLS-1$
		general.add(lbBufferPool);
		cbBufferPool = new JComboBox();
		setBG(cbBufferPool);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getBufferPoolSet().toArray(), cbBufferPool);
		}
		cbBufferPool.setPreferredSize(tfName.getPreferredSize());
		general.add(cbBufferPool);
		setLabelConstraints(lbBufferPool, 200);
		setObjectConstraints(cbBufferPool, 200);
	}

	private void initClose() {
		JLabel lbClose = new JLabel(Messages.getString("AUXTableIndexPropertyDialogDB2.Close")); // $NON-NLS-1$
		general.add(lbClose);
		cbClose = new JComboBox(YES_NO);
		setBG(cbClose);
		cbClose.setPreferredSize(tfName.getPreferredSize());
		general.add(cbClose);
		setLabelConstraints(lbClose, 230);
		setObjectConstraints(cbClose, 230);
	}

	private void initCopy() {
		JLabel lbCopy = new JLabel(Messages.getString("AUXTableIndexPropertyDialogDB2.Copy")); // $NON-NLS-1$
		general.add(lbCopy);
		cbCopy = new JComboBox(YES_NO);
		setBG(cbCopy);
		cbCopy.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCopy);
		setLabelConstraints(lbCopy, 260);
		setObjectConstraints(cbCopy, 260);
	}

	/**
	 * Set the AUX Table Index property dialog components to the correct values.
	 */
	@Override
	public void initProperties() {
		initCaption(auxIndex.getName());
		tfName.setText(auxIndex.getName());
		selectObject(cbTable, auxIndex.getAuxTable());
		// true maps to YES_NO[0] and false to YES_NO[1], and the close and copy rows use the same
		// mapping; setProperties reverses it by comparing with YES_NO[0].
		cbUnique.setSelectedItem(auxIndex.isUnique() ? YES_NO[0]
				: YES_NO[1]);
		// Disabled here, so uniqueness is display-only in this dialog.
		cbUnique.setEnabled(false);
		selectObject(cbOwner, auxIndex.getOwner());
		selectObject(cbStorageTemplate, auxIndex.getStorageTemplate());
		cbPieceSize.setSelectedItem(auxIndex.getPieceSize());
		selectObject(cbBufferPool, auxIndex.getBufferPool());
		cbClose.setSelectedItem(auxIndex.isClose() ? YES_NO[0] : YES_NO[1]);
		cbCopy.setSelectedItem(auxIndex.isCopy() ? YES_NO[0] : YES_NO[1]);
		// The stored comment is placed at the start of the comments area.
		getCommentsList().insert(auxIndex.getComment(), 0);
		initSpaceCalcs();
	}

	/**
	 * Set the AUX Table Index properties to the components values.
	 */
	@Override
	protected void setProperties() {
		if (auxIndex != null) {
			boolean unique = String.valueOf(cbUnique.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			Object o = cbOwner.getSelectedItem();
			// Any selection that is not an Owner clears the owner rather than keeping the old one;
			// the storage template and buffer pool below follow the same pattern.
			if (o instanceof Owner) {
				auxIndex.setOwner((Owner) o);
			} else {
				auxIndex.setOwner(null);
			}
			auxIndex.setName(tfName.getText());
			o = cbStorageTemplate.getSelectedItem();
			if (o instanceof StorageTemplateDB2) {
				auxIndex.setStorageTemplate((StorageTemplateDB2) o);
			} else {
				auxIndex.setStorageTemplate(null);
			}
			auxIndex.setPieceSize((String) cbPieceSize.getSelectedItem());
			o = cbBufferPool.getSelectedItem();
			if (o instanceof BufferPoolDB2) {
				auxIndex.setBufferPool((BufferPoolDB2) o);
			} else {
				auxIndex.setBufferPool(null);
			}
			// The selection is compared with YES_NO[0] ignoring case, so any other item counts as
			// false, and so does a null selection, which String.valueOf turns into "null".
			boolean close = String.valueOf(cbClose.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			auxIndex.setClose(close);
			boolean copy = String.valueOf(cbCopy.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			auxIndex.setCopy(copy);
			auxIndex.setComment(getCommentsList().getText());
			// Rebuilds the space calculation text so it reflects the values just applied.
			initSpaceCalcs();
		}
	}

	/**
	 * Initialize the Space Calculations tab in this property dialog.
	 * 
	 * @param preferredHeight
	 *            - the preferred height of the text area's scroll pane.
	 */
	protected void initSpaceCalcsView(int preferredHeight) {
		// getSpaceCalcsLayout casts this panel's layout back to SpringLayout, so it has to stay a
		// SpringLayout.
		spaceCalcs = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("AUXTableIndexPropertyDialogDB2.SpaceCalcs"), spaceCalcs); // $NON-NLS-1$
		taSpaceCalcs = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(taSpaceCalcs);
		// The width is fixed at 395 pixels, and only the height follows the argument.
		scrollPane.setPreferredSize(new Dimension(395, preferredHeight));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		taSpaceCalcs.setLineWrap(true);
		spaceCalcs.add(scrollPane);
		setObjectConstraints(getSpaceCalcsLayout(), scrollPane, 10, 12);
		taSpaceCalcs.setEditable(false);
	}

	/**
	 * Valid only after initSpaceCalcsView has created spaceCalcs; before that it throws
	 * NullPointerException.
	 */
	protected SpringLayout getSpaceCalcsLayout() {
		return (SpringLayout) spaceCalcs.getLayout();
	}

	/**
	 * Builds label-value lines in this order: initial and maximum used pages, a blank line, then
	 * the proposed primary and secondary quantities, then the template's current quantities, then
	 * any remarks.
	 */
	private void initSpaceCalcs() {
		String s = null;
		if (auxIndex != null) {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(Messages.getString("AUXTableIndexPropertyDialogDB2.InitialnumberOfUsedPages")).append(auxIndex.getInitialNumberUsedPages()).append(
					" \n");
			sbuf.append(Messages.getString("AUXTableIndexPropertyDialogDB2.MaxNumberOfUsedPages")).append(auxIndex.getMaxNumberUsedPages()).append(
					" \n\n");
			sbuf.append(Messages.getString("AUXTableIndexPropertyDialogDB2.ProposedPRIQTY")).append(auxIndex.getProposedPRIQTY()).append(" \n");
			sbuf.append(Messages.getString("AUXTableIndexPropertyDialogDB2.ProposedSECQTY")).append(auxIndex.getProposedSECQTY()).append(
					" \n");
			// The current quantities appear in parentheses only when a storage template is set,
			// since they are read from that template.
			if (auxIndex.getStorageTemplate() != null) {
				sbuf.append("(" + Messages.getString("AUXTableIndexPropertyDialogDB2.CurrentPRIQTY")).append(Integer.toString(auxIndex.getStorageTemplate().getSgPriqty())).append(" )\n");
				sbuf.append("(" + Messages.getString("AUXTableIndexPropertyDialogDB2.CurrentSECQTY")).append(Integer.toString(auxIndex.getStorageTemplate().getSgSeqty())).append(" )\n\n");
			}
			String remarks = auxIndex.getProposedQTYRemarks();
			// getProposedQTYRemarks must not return null here, and the remarks heading is added
			// only when there is remark text.
			if (!remarks.equals("")) { //$NON-NLS-1$
				sbuf.append(Messages.getString("AUXTableIndexPropertyDialogDB2.RemarksOnProposedPRIQTYAndSECQTY")).append(remarks); //$NON-NLS-1$
			}
			s = sbuf.toString();
			taSpaceCalcs.setText(s);
		} else {
			// With no index, the text area is emptied.
			taSpaceCalcs.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Checks a proposed name against the storage object after qualifying it with the selected
	 * owner, so owner SALES and name IX1 are checked as SALES.IX1. If no Owner is selected, or the
	 * owner is its null instance, the bare name is checked.
	 */
	@Override
	protected boolean allowName(String name) {
		Object o = cbOwner.getSelectedItem();
		if (o instanceof Owner) {
			Owner owner = (Owner) o;
			if (!owner.isNullInstance()) {
				name = owner.getName() + '.' + name;
			}
		}
		return getStorageObject().allowName(name, true);
	}

}
