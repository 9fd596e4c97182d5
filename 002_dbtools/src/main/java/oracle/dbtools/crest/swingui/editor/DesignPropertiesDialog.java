/*
 * Builds a modal properties dialog for a design, with a tree of pages on the left and a
 * card-layout panel on the right. Selecting a tree node shows the page whose component name
 * matches. Each page is built lazily by its getter, and the title given to createPage serves as
 * the tree label, the card key and the page heading. initProperties copies design values into the
 * fields. OK and Apply write the comment and notes text back and mark the design dirty. close
 * saves the dialog bounds, keyed by class name, so the next getDialog call can restore them.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.exceptions.EmptyFieldException;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Lays out the pages and buttons itself; the window holding it is a separate JDialog, created on
 * first call to getDialog.
 */
public class DesignPropertiesDialog extends CustomDialog implements
		AbstractEditorConstants {

	private JDialog dialog;

	private JPanel pnGeneral;

	private JPanel buttonPanel;

	private Design design;

	protected JTextField tfName;

	protected JTextArea taComments;

	protected JTextArea taNotes;

	protected JTextField tfComment;

	protected JTextField tfObjectID;

	protected JTextField tfCreator;

	protected JTextField tfCreationTime;

	protected JTextField tfLastChangedBy;

	protected JTextField tfLastChangedTime;

	/**
	 * Shared preferred size for every label and field in the General and Summary rows, so the
	 * labels line up in a 150-pixel column.
	 */
	private Dimension defaultSize = new Dimension(150, 20);

	private JPanel pnMain;

	/**
	 * Pages are registered as cards under their component names, with 10-pixel gaps around the
	 * shown card.
	 */
	protected CardLayout cardLayout = new CardLayout(10, 10);

	private JPanel pnComments;

	private JPanel pnNotes;

	private JPanel pnSummary;

	private JTree tree;

	public DesignPropertiesDialog(ApplicationView appView, Design des) {
		super(appView);
		this.design = des;
		// getTree runs initTree, which adds every page to pnMain, so the main panel already holds
		// its cards when it goes into the split pane.
		JScrollPane scroll = new JScrollPane(getTree());
		scroll.setMinimumSize(new Dimension(150, 0));
		JSplitPane spPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scroll,
				getMainPanel());
		// Divider at 150 matches the tree scroll pane's minimum width.
		spPane.setDividerLocation(150);
		spPane.setDividerSize(3);
		add(spPane, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	protected void close() {
		// Bounds are read before dispose and stored under the runtime class name, so a subclass
		// keeps its own saved size and position.
		Rectangle dlgRect = new Rectangle(getDialog().getLocation(),
				getDialog().getSize());
		design.getAppView().getSettings()
				.setDialogSettings(getClass().getName(), dlgRect);
		// Clears the dialog reference that showDialog registered with the design.
		design.setDialogVisible(false, null);
		getDialog().dispose();
	}

	protected int getMinimumWidth() {
		return 600;
	}

	protected int getMinimumHeight() {
		return 400;
	}

	@Override
	protected Window getDialog() {
		// Created only once; the localized title pattern is formatted with the design name.
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),
					MessageFormat.format(Messages.getString(
							"DesignPropertiesDialog.DesignProperties"), design
							.getName()));

			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);

			// lock the minimim size of this frame
			dialog.addComponentListener(new ComponentAdapter() {
				// Clamps any resize to the minimum, e.g. a drag to 500x450 becomes setSize(600,
				// 450) with the default minimums.
				public void componentResized(ComponentEvent evt) {
					int w = dialog.getWidth();
					int h = dialog.getHeight();
					int minWidth = getMinimumWidth();
					int minHeight = getMinimumHeight();
					int setWidth = Math.max(minWidth, w);
					int setHeight = Math.max(minHeight, h);
					dialog.setSize(setWidth, setHeight);
				}
			});

			setDefaultActions(dialog);
			dialog.pack();
			dialog.setModal(true);

			Rectangle dlgRect = design.getAppView().getSettings()
					.getDialogSettings(getClass().getName());
			// With no saved bounds the dialog opens at the minimum size, centered; otherwise the
			// saved size and location replace the packed size.
			if (dlgRect == null) {
				dialog.setSize(getMinimumWidth(), getMinimumHeight());
				CommonUtil.centerOnScreen(dialog);
			} else {
				dialog.setSize(dlgRect.getSize());
				dialog.setLocation(dlgRect.getLocation());
			}
		}
		return dialog;
	}

	public void showDialog() {
		// Registers the dialog with the design before setVisible, because setVisible on a modal
		// dialog does not return until it closes.
		design.setDialogVisible(true, (JDialog) getDialog());
		getDialog().setVisible(true);
	}

	@Override
	protected String getHelpIndex() {
		return "DESIGN_PROPERTIES_DIALOG";
	}

	public JPanel getMainPanel() {
		if (pnMain == null) {
			pnMain = new JPanel(cardLayout);
			pnMain.setMinimumSize(new Dimension(400, 0));
		}
		return pnMain;
	}

	protected JTree getTree() {
		if (tree == null) {
			// The root's empty text is never seen, since the root is hidden below; each child
			// node's user object is a page panel.
			DefaultMutableTreeNode top = new DefaultMutableTreeNode("");
			tree = new JTree(top);
			tree.setCellRenderer(new TreeRenderer());
			tree.addTreeSelectionListener(new TreeListener());
			tree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			initTree(top);
			// The root is expanded before it is hidden so its children remain visible as top-level
			// rows.
			tree.expandRow(0);
			tree.setRootVisible(false);
			// With the root hidden, row 0 is the first page (General), and selecting it fires
			// TreeListener to show that card.
			tree.setSelectionRow(0);
			tree.setShowsRootHandles(true);
		}
		return tree;
	}

	/**
	 * The card key is the panel's name, so each page needs a distinct name to be shown by its own
	 * node.
	 */
	protected void addToTree(DefaultMutableTreeNode top, JPanel panel) {
		top.add(new DefaultMutableTreeNode(panel));
		getMainPanel().add(panel, panel.getName());
	}

	/**
	 * The call order here sets both the tree order and the card order.
	 */
	protected void initTree(DefaultMutableTreeNode top) {
		addToTree(top, getGeneralPanel());
		addToTree(top, getCommentsPanel());
		addToTree(top, getNotesPanel());
		addToTree(top, getSummaryPanel());
	}

	protected JPanel getCommentsPanel() {
		if (pnComments == null) {
			pnComments = createPage(Messages
					.getString("DesignPropertiesDialog.Comments"));
			taComments = new JTextArea();
			// Comments can be typed only when the dialog is editable; the same rule applies to
			// notes.
			taComments.setEnabled(isEditable());
			pnComments.add(new JScrollPane(taComments));
		}
		return pnComments;
	}

	protected JPanel getNotesPanel() {
		if (pnNotes == null) {
			pnNotes = createPage(Messages
					.getString("DesignPropertiesDialog.Notes"));
			taNotes = new JTextArea();
			taNotes.setEnabled(isEditable());
			pnNotes.add(new JScrollPane(taNotes));
		}
		return pnNotes;
	}

	protected JPanel getSummaryPanel() {
		if (pnSummary == null) {
			pnSummary = createPage(Messages
					.getString("DesignPropertiesDialog.Summary"));
			JPanel pnTop = new JPanel(new BorderLayout());
			// One column with any number of rows; placing the list at NORTH of pnTop keeps the
			// rows at their preferred height instead of stretching them.
			JPanel pnList = new JPanel(new GridLayout(0, 1, 10, 10));
			JLabel lb = new JLabel(LB_OBJECT_ID);
			lb.setPreferredSize(defaultSize);
			tfObjectID = new JTextField();
			tfObjectID.setPreferredSize(defaultSize);
			// Summary fields are display-only and are filled by initProperties.
			tfObjectID.setEditable(false);
			JPanel panel = createRow(lb, tfObjectID);
			pnList.add(panel);

			lb = new JLabel(LB_CREATOR);
			lb.setPreferredSize(defaultSize);
			tfCreator = new JTextField();
			tfCreator.setPreferredSize(defaultSize);
			tfCreator.setEditable(false);
			panel = createRow(lb, tfCreator);
			pnList.add(panel);

			lb = new JLabel(LB_CREATION_TIME);
			lb.setPreferredSize(defaultSize);
			tfCreationTime = new JTextField();
			tfCreationTime.setPreferredSize(defaultSize);
			tfCreationTime.setEditable(false);
			panel = createRow(lb, tfCreationTime);
			pnList.add(panel);

			lb = new JLabel(LB_LAST_CHANGED_BY);
			lb.setPreferredSize(defaultSize);
			tfLastChangedBy = new JTextField();
			tfLastChangedBy.setPreferredSize(defaultSize);
			tfLastChangedBy.setEditable(false);
			panel = createRow(lb, tfLastChangedBy);
			pnList.add(panel);

			lb = new JLabel(LB_LAST_CHANGED_TIME);
			lb.setPreferredSize(defaultSize);
			tfLastChangedTime = new JTextField();
			tfLastChangedTime.setPreferredSize(defaultSize);
			tfLastChangedTime.setEditable(false);
			panel = createRow(lb, tfLastChangedTime);
			pnList.add(panel);

			pnTop.add(pnList, BorderLayout.NORTH);
			pnSummary.add(pnTop, BorderLayout.CENTER);
		}
		return pnSummary;
	}

	protected JPanel createPage(String text) {
		JPanel pn = new JPanel(new BorderLayout(0, 10));
		// The title becomes the component name, which the card layout and TreeRenderer both read.
		pn.setName(text);
		JPanel top = new JPanel();
		top.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		top.setBackground(Color.WHITE);
		// The heading is wrapped in HTML so the title shows in bold.
		top.add(new JLabel("<html><body><b>" + text + "</b>" + "</body>"
				+ "</html>"));
		pn.add(top, BorderLayout.NORTH);
		return pn;
	}

	protected JPanel createRow(Component lb, Component tf) {
		// The label takes its preferred width on the left, and the field fills the rest of the
		// row.
		JPanel res = new JPanel(new BorderLayout());
		res.add(lb, BorderLayout.WEST);
		res.add(tf, BorderLayout.CENTER);
		return res;
	}

	protected JPanel getGeneralPanel() {
		if (pnGeneral == null) {
			pnGeneral = createPage(Messages
					.getString("DesignPropertiesDialog.General"));
			JPanel pnTop = new JPanel(new BorderLayout());
			JPanel pnList = new JPanel(new GridLayout(0, 1, 10, 10));
			JLabel lb = new JLabel(LB_NAME);
			lb.setPreferredSize(defaultSize);
			tfName = new JTextField();
			tfName.setPreferredSize(defaultSize);
			// The name is shown but disabled, and setProperties never writes it back.
			tfName.setEnabled(false);
			JPanel panel = createRow(lb, tfName);
			pnList.add(panel);

			pnTop.add(pnList, BorderLayout.NORTH);
			pnGeneral.add(pnTop, BorderLayout.CENTER);
		}
		return pnGeneral;
	}

	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			// OK and Apply exist only in editable mode; a read-only dialog has just Close and
			// Help.
			if (isEditable()) {
				JButton btnOk = new JButton(Messages
						.getString("DesignPropertiesDialog.OK"));
				btnOk.setMnemonic(KeyEvent.VK_O);
				btnOk.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// If setProperties throws EmptyFieldException, close and setDirty are
							// skipped and an error box is shown, so the dialog stays open.
							setProperties();
							close();
							design.setDirty(true);
						} catch (EmptyFieldException ex) {
							JOptionPane.showMessageDialog(
									DesignPropertiesDialog.this,
									ex.getMessage(), Messages
											.getString("DesignPropertiesDialog.Error"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				btnOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				buttonPanel.add(btnOk);

				JButton btnApply = new JButton(Messages
						.getString("DesignPropertiesDialog.Apply"));
				btnApply.setMnemonic(KeyEvent.VK_A);
				btnApply.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// Apply writes the values and marks the design dirty but leaves the
							// dialog open.
							setProperties();
							design.setDirty(true);
						} catch (EmptyFieldException ex) {
							JOptionPane.showMessageDialog(
									DesignPropertiesDialog.this,
									ex.getMessage(), Messages
											.getString("DesignPropertiesDialog.Error"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				buttonPanel.add(btnApply);
			}

			// In editable mode this button discards edits, since nothing is written to the design
			// until OK or Apply.
			JButton btnCancel = new JButton(
					isEditable() ? Messages
							.getString("DesignPropertiesDialog.Cancel")
							: Messages
									.getString("DesignPropertiesDialog.Close"));
			btnCancel.setMnemonic(KeyEvent.VK_C);
			btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});
			btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

			JButton btnHelp = new JButton(getHelpAction());
			btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnHelp.setMnemonic(KeyEvent.VK_H);

			buttonPanel.add(btnCancel);
			buttonPanel.add(btnHelp);
		}
		return buttonPanel;
	}

	/**
	 * Every field must exist first; the constructor builds every page through initTree. It also
	 * calls getName on the creator and the changer.
	 */
	public void initProperties() {
		tfName.setText(design.getName());
		taComments.setText(design.getComment());
		taNotes.setText(design.getNotes());
		tfObjectID.setText(design.getDesignID());
		tfCreationTime.setText(design.getCreationTime());
		tfCreator.setText(design.getCreator().getName());
		tfLastChangedBy.setText(design.getChanger().getName());
		tfLastChangedTime.setText(design.getChangeTime());
	}

	/**
	 * Only the comment and notes text are copied back to the design.
	 */
	private void setProperties() throws EmptyFieldException {
		design.setComment(taComments.getText());
		design.setNotes(taNotes.getText());
	}

	@Override
	protected boolean isEditable() {
		// Editable only when the design is not read-only and the application is not running in
		// viewer mode.
		return !(design.isReadOnly() || ApplicationView.IS_VIEWER);
	}

	private class TreeListener implements TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent event) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
					.getLastSelectedPathComponent();
			// The selected node is null when the selection is cleared; the shown card is then left
			// unchanged.
			if (node == null)
				return;
			Object obj = node.getUserObject();
			if (obj instanceof Component) {
				// The card is looked up by the same name addToTree used to register it.
				cardLayout.show(getMainPanel(), ((Component) obj).getName());
			}
		}
	}

	public class TreeRenderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
			// The icon is removed, and a page node shows its panel name rather than the panel's
			// toString text.
			setIcon(null);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if (node.getUserObject() instanceof Component) {
				Component c = (Component) node.getUserObject();
				setText(c.getName());
			}
			return this;
		}
	}
}
