/*
 * Shows and edits a logical model's properties: general fields, three naming-option pages for
 * entities, attributes and views, comments, notes, and, for a design part with a main view,
 * responsible parties and documents. getTree builds the pages lazily, and building them creates
 * the naming-option panels. initProperties calls init on those panels, so the tree must be built
 * before it. setProperties writes the fields back and replaces the model's naming-options list
 * with holders taken from the panels. Selecting a tree node switches the card layout to the
 * matching page.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.NamingOptionsHolderPanel;

public class LogicalModelDialogEx extends ModelPropertiesDialogEx {

	private JPanel entPanel;
	private JPanel attrPanel;
	private JPanel viewPanel;
	private JTree tree;
	private NamingOptionsHolderPanel entOptionsPanel;
	private NamingOptionsHolderPanel attrOptionsPanel;
	private NamingOptionsHolderPanel viewOptionsPanel;

	public LogicalModelDialogEx(ApplicationView dd, ModelIDObject mo) {
		super(dd, mo);
	}

	protected int getMinimumWidth() {
		return 960;
	}

	@Override
	public void initProperties(ModelIDObject mo) {
		model = mo;
		tfName.setText(model.getName());
		// The name is shown but disabled, and setProperties writes it back only when readonlyName
		// is false.
		tfName.setEnabled(false);
		taComments.setText(model.getComment());
		taNotes.setText(model.getNotes());
		tfObjectID.setText(model.getObjectID());
		tfCreationTime.setText(model.getCreationTime());
		tfCreator.setText(model.getCreator().getName());
		tfLastChangedBy.setText(model.getChanger().getName());
		tfLastChangedTime.setText(model.getChangeTime());

		// These panels exist only after getTree has created their pages.
		entOptionsPanel.init();
		attrOptionsPanel.init();
		viewOptionsPanel.init();

		// The visibility checkbox has three cases. A design part with a main view uses that view's
		// visibility. A placeholder whose view is the master view uses the placeholder's flag.
		// Anything else disables the checkbox.
		if (model instanceof DesignPart && ((DesignPart) model).getMainView() != null) {

			chbVisible.setSelected(((DesignPart) model).isMainViewVisible());

			initResponsibleParties();
			initDocuments();
		} else if (model instanceof DesignPartViewPlaceHolder
				&& ((DesignPartViewPlaceHolder) model).getDesignPartView() != null
				&& ((DesignPartViewPlaceHolder) model).getDesignPartView().isMasterDPV()) {
			chbVisible.setSelected(((DesignPartViewPlaceHolder) model).getVisible());
		} else {
			chbVisible.setEnabled(false);
		}
	}

	protected String getHelpIndex() {
		return "LOGICAL_MODEL_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}

	protected void setProperties() {
		// readonlyName comes from the superclass and guards the name against being overwritten.
		if (!readonlyName) {
			model.setName(tfName.getText());
		}
		model.setComment(taComments.getText());
		model.setNotes(taNotes.getText());

		// The same conditions as in initProperties decide which visibility flag is written.
		if (model instanceof DesignPart && ((DesignPart) model).getMainView() != null) {

			((DesignPart) model).setMainViewVisible(chbVisible.isSelected());

			setResponsibleParties();
			setDocuments();
		} else if (model instanceof DesignPartViewPlaceHolder
				&& ((DesignPartViewPlaceHolder) model).getDesignPartView() != null
				&& ((DesignPartViewPlaceHolder) model).getDesignPartView().isMasterDPV()) {
			((DesignPartViewPlaceHolder) model).setVisible(chbVisible.isSelected());
		}

		((LogicalDesign) model).getNamingOptionsHolderList().clear();

		// setHolderValues moves widget values into each panel's holder. The copies are then added
		// to the list cleared just above, leaving three entries in the order entity, attribute,
		// view.
		entOptionsPanel.setHolderValues();
		attrOptionsPanel.setHolderValues();
		viewOptionsPanel.setHolderValues();

		((LogicalDesign) model).getNamingOptionsHolderList().add(entOptionsPanel.getNamingOptionsHolder().copy());
		((LogicalDesign) model).getNamingOptionsHolderList().add(attrOptionsPanel.getNamingOptionsHolder().copy());
		((LogicalDesign) model).getNamingOptionsHolderList().add(viewOptionsPanel.getNamingOptionsHolder().copy());

		// The workspace is repainted only when the main view is visible, so changes appear on the
		// diagram.
		if (model instanceof DesignPart && ((DesignPart) model).getMainView() != null
				&& ((DesignPart) model).getMainView().isVisible()) {
			((DesignPart) model).getMainView().getWorkSpace().repaint();
		}
	}

	/**
	 * The page and its panel are created once. The panel starts from the model's holder for Entity
	 * or, if none exists, a new holder for that class.
	 */
	private JPanel getEntOptionsPanel() {
		if (entPanel == null) {
			entPanel = createPage(Messages.getString("LogicalModelDialogEx.Entity"));//$NON-NLS-1$
			entOptionsPanel = new NamingOptionsHolderPanel(getNamingOptionsHolderFor(Entity.class), true);
			entPanel.add(entOptionsPanel, BorderLayout.WEST);
		}
		return entPanel;
	}

	private JPanel getAttrOptionsPanel() {
		if (attrPanel == null) {
			attrPanel = createPage(Messages.getString("LogicalModelDialogEx.Attribute"));//$NON-NLS-1$
			attrOptionsPanel = new NamingOptionsHolderPanel(getNamingOptionsHolderFor(Attribute.class), true);
			attrPanel.add(attrOptionsPanel, BorderLayout.WEST);
		}
		return attrPanel;
	}

	private JPanel getViewOptionsPanel() {
		if (viewPanel == null) {
			viewPanel = createPage(Messages.getString("LogicalModelDialogEx.View"));//$NON-NLS-1$
			viewOptionsPanel = new NamingOptionsHolderPanel(getNamingOptionsHolderFor(EntityView.class), true);
			viewPanel.add(viewOptionsPanel, BorderLayout.WEST);
		}
		return viewPanel;
	}

	protected int getMinimumTreeWidth() {
		return 160;
	}

	/**
	 * The tree is built once and cached. The naming options node has no page of its own and groups
	 * three child pages. Responsible parties and documents are added only for design parts with a
	 * main view, matching initProperties and setProperties.
	 */
	public JTree getTree() {
		if (tree == null) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(""); //$NON-NLS-1$
			tree = new JTree(root);
			tree.setCellRenderer(new TreeRenderer());
			tree.addTreeSelectionListener(new TreeListener());
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			addToTree(root, getGeneralPanel());

			DefaultMutableTreeNode namingOptions = new DefaultMutableTreeNode(
					Messages.getString("LogicalModelDialogEx.NamingOptions")); //$NON-NLS-1$
			addToTree(namingOptions, getEntOptionsPanel());
			addToTree(namingOptions, getAttrOptionsPanel());
			addToTree(namingOptions, getViewOptionsPanel());
			root.add(namingOptions);

			addToTree(root, getCommentsPanel());
			addToTree(root, getNotesPanel());

			if (model instanceof DesignPart && ((DesignPart) model).getMainView() != null) {

				chbVisible.setSelected(((DesignPart) model).isMainViewVisible());

				addToTree(root, getResPartiesPanel());
				addToTree(root, getDocumentsPanel());
			}
			addToTree(root, getSummaryPanel());

			// The root is expanded before it is hidden so that its children stay visible. With the
			// root hidden, row 0 is the general page, which is selected first.
			tree.expandRow(0);
			tree.setRootVisible(false);
			tree.setSelectionRow(0);
			tree.setShowsRootHandles(true);
		}
		return tree;
	}

	/**
	 * Searches the model's list for a holder whose class matches and returns the result of its
	 * copy(). If none matches, it returns a new holder for that class.
	 */
	private NamingOptionsHolder getNamingOptionsHolderFor(Class clazz) {
		for (NamingOptionsHolder noh : (List<NamingOptionsHolder>) ((LogicalDesign) model)
				.getNamingOptionsHolderList()) {
			if (noh.getClassName().equals(clazz)) {
				return noh.copy();
			}
		}
		return new NamingOptionsHolder(clazz);
	}

	private class TreeListener implements TreeSelectionListener {

		/**
		 * Each page is a card named after its component.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

			if (node == null) {
				return;
			}

			Object obj = node.getUserObject();
			if (obj instanceof Component) {
				cardLayout.show(getMainPanel(), ((Component) obj).getName());
			} else {
				if (node.getFirstLeaf() != null) {
					obj = node.getFirstLeaf().getUserObject();
					if (obj instanceof Component) {
						cardLayout.show(getMainPanel(), ((Component) obj).getName());
					}
				}
			}
		}
	}
}
