package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoManager;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.printing.DesignPrintModule;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * Builds the application-level menu actions: undo, redo and alignment under Edit, design-rule
 * tools under Tools, DDL and editor views under View, and Print under File.
 */
public class ControllerApplication extends AbstractController {
	private static final Logger LOGGER = new Logger(ControllerApplication.class);

	/**
	 * A one-element path puts an action directly under that top-level menu.
	 */
	private static final String[] FILE_PATH = new String[] { FILE_CAPTION };

	private static final String[] VIEW_PATH = new String[] { VIEW_CAPTION };

	private static final String[] TOOLS_PATH = new String[] { TOOLS_CAPTION };

	private static final String[] EDIT_PATH = new String[] { EDIT_CAPTION };

	class Undo extends MDBAction {
		private Undo(UndoManager undoManager) {
			super(MenuUtils.getMnemonicStr(UNDO_CAPTION), getConfiguration().getIcon("UNDO_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(UNDO_CAPTION));
		}

		/**
		 * The undo manager is looked up on every call, so Undo always acts on whichever design is
		 * current at that moment.
		 */
		private UndoManager getUndoManager() {
			return getApplicationView().getCurrentDesign().getUndoManager();
		}

		protected void updateUndoState() {
		}

		@Override
		public String getName() {
			// The menu text follows the edit that would be undone next.
			return getUndoManager().getUndoPresentationName();
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getUndoManager().undo();
		}
	}

	class Redo extends MDBAction {
		private Redo(UndoManager undoManager) {
			super(MenuUtils.getMnemonicStr(REDO_CAPTION), getConfiguration().getIcon("REDO_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(REDO_CAPTION));
		}

		/**
		 * Like Undo, this uses the undo manager of the design that is current when called.
		 */
		private UndoManager getUndoManager() {
			return getApplicationView().getCurrentDesign().getUndoManager();
		}

		protected void updateRedoState() {
		}

		@Override
		public String getName() {
			return getUndoManager().getRedoPresentationName();
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getUndoManager().redo();
		}

		@Override

		public boolean addSeparatorAfter() {
			return true;
		}

	}

	class AlignLeft extends MDBAction {
		private AlignLeft() {
			super(MenuUtils.getMnemonicStr(ALIGN_LEFT_CAPTION), GUIConfiguration.getInstance().getIcon("ALIGN_LEFT_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(ALIGN_LEFT_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK, false));
			setEnabled(false);
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().getCurrentDPV().getWorkSpace().alignSelected(0);
		}

		@Override
		public boolean addSeparatorBefore() {
			return true;
		}
	}

	class AlignTop extends MDBAction {
		private AlignTop() {
			super(MenuUtils.getMnemonicStr(ALIGN_TOP_CAPTION), getConfiguration().getIcon("ALIGN_TOP_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(ALIGN_TOP_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK, false));
			setEnabled(false);
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().getCurrentDPV().getWorkSpace().alignSelected(1);
		}
	}

	class EqualWidth extends MDBAction {
		private EqualWidth() {
			super(MenuUtils.getMnemonicStr(EQUAL_WIDTH_CAPTION), getConfiguration().getIcon("EQUAL_WIDTH_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(EQUAL_WIDTH_CAPTION));
			setEnabled(false);
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().getCurrentDPV().getWorkSpace().alignSelected(3);
		}
	}

	class EqualHeight extends MDBAction {
		private EqualHeight() {
			super(MenuUtils.getMnemonicStr(EQUAL_HEIGHT_CAPTION), getConfiguration().getIcon("EQUAL_HEIGHT_ICON", getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(EQUAL_HEIGHT_CAPTION));
			setEnabled(false);
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().getCurrentDPV().getWorkSpace().alignSelected(4);
		}
	}

	class ShowDesignRules extends MDBAction {
		private ShowDesignRules() {
			super(MenuUtils.getMnemonicStr(DESIGN_RULES_CAPTION), getConfiguration().getIcon("DESIGN_RULES_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DESIGN_RULES_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().setDesignRuleViewVisible(true);
		}

		@Override
		public boolean addSeparatorBefore() {
			// A separator is drawn before this item only while the design is editable.
			return isEditable();
		}
	}

	class ShowCustomDesignRules extends MDBAction {
		private ShowCustomDesignRules() {
			super(MenuUtils.getMnemonicStr(DESIGN_RULES_CUSTOM_CAPTION), getConfiguration().getIcon("DESIGN_RULES_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DESIGN_RULES_CUSTOM_CAPTION));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().setCustomDesignRulesManagerVisible(true);
		}

		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}
	}

	class ShowCustomLibrariesManager extends MDBAction {
		private ShowCustomLibrariesManager() {
			super(MenuUtils.getMnemonicStr(DESIGN_RULES_LIBRARIES_CAPTION), getConfiguration().getIcon("DESIGN_RULES_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DESIGN_RULES_LIBRARIES_CAPTION));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().setCustomLibrariesManagerVisible(true);
		}

		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}
		
	}
	
	class ShowTransformationsManager extends MDBAction {
		private ShowTransformationsManager() {
			super(MenuUtils.getMnemonicStr(DESIGN_RULES_TRANSFORMATIONS_CAPTION), getConfiguration().getIcon("DESIGN_RULES_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DESIGN_RULES_TRANSFORMATIONS_CAPTION));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().setTransformationsManagerVisible(true);
		}

		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}
	}

	class ShowDDL extends MDBAction {
		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}

		private ShowDDL() {
			super(MenuUtils.getMnemonicStr(DDL_PREVIEW_CAPTION), getConfiguration().getIcon("DDL_PREVIEW_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DDL_PREVIEW_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			getApplicationView().setDDLViewerVisible(true);
		}
	}

	/**
	 * This action opens the property dialog of the selected design object.
	 */
	class ShowEditor extends MDBAction {
		private ShowEditor() {
			super(MenuUtils.getMnemonicStr(EDITOR_CAPTION), getConfiguration().getIcon("EDIT_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(EDITOR_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			SelectableObject selectedObject = null;
			// A selection in the current diagram takes priority. The browser tree is checked only
			// when there is no diagram view or nothing is selected in it. If the diagram selection
			// has no design object, nothing opens and the tree is not checked.
			if (getApplicationView().getCurrentDPV() != null && (selectedObject = getApplicationView().getCurrentDPV().getCurrentSelection()) != null) {
				if (selectedObject.getSelectedDesignObject() != null) {
					selectedObject.getSelectedDesignObject().showPropertyDialog();
				}
			} else {
				TreePath tp = getApplicationView().getBrowserPanel().getJTree().getSelectionPath();
				if (tp != null) {
					Object obj = tp.getLastPathComponent();
					// Tree nodes that are not DesignObjects are ignored.
					if (obj instanceof DesignObject) {
						DesignObject dob = (DesignObject) obj;
						dob.showPropertyDialog();
					}
				}
			}
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}
	}

	class ShowDDLFileEditor extends MDBAction {
		private ShowDDLFileEditor() {
			super(MenuUtils.getMnemonicStr(DDL_FILE_EDITOR_CAPTION), getConfiguration().getIcon("DDL_EDITOR_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DDL_FILE_EDITOR_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			// A null result means no relational design was chosen, and nothing changes.
			RelationalDesign selectedRelationalDesign = getApplicationView().selectRelationalDesign();
			if (selectedRelationalDesign != null) {
				// The chosen design is set before the editor is shown, so the editor opens on it.
				getDesign().setRelationalDesign(selectedRelationalDesign);

				getApplicationView().setDDLFileMakerEditorVisible(true);
			}
		}
	}

	/**
	 * The Print action opens a preview dialog for the selected workspace component.
	 */
	class PrintDialog extends MDBAction {
		DesignPrintModule printer = null;

		private PrintDialog() {
			super(MenuUtils.getMnemonicStr(PRINT_CAPTION), getConfiguration().getIcon("PRINT_ICON", getPreferredIconSize()));
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(PRINT_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent event) {
			// The work runs on its own thread so the action handler returns at once. The wait
			// cursor is set here and always reset in the finally block below.
			new Thread() {
				@Override
				public void run() {
					try {
						Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						try {
							// The print module is created on first use and kept, so later print
							// actions reuse the same instance.
							if (printer == null) {
								printer = new DesignPrintModule();
							}

							String[] errors;
							if ((errors = printer.connect()) != null) {
								try {
									// An interrupt during this short pause is ignored and printing
									// continues.
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}

								Component boxToPrint = getApplicationView().getSelectedWorkSpaceComponent();
								Dimension d = getApplicationView().getSelectedWorkSpaceSize();

								// Either side of 20 pixels or less counts as no printable area;
								// for example 20x500 is rejected. Returning here still runs the
								// outer finally, so the wait cursor is reset.
								if (!(d.height > 20 && d.width > 20)) {
									JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] { Messages.getString("ControllerApplication.NoPrintableArea") }, Messages.getString("ControllerApplication.Information"), JOptionPane.WARNING_MESSAGE);
									return;
								}
								// Remember the grid state, then hide the grid while the print
								// preview is built. The finally block below puts the grid back
								// even if building the dialog throws. The true default is used
								// only when the component is not a Diagram, and in that case it is
								// never read.
								boolean gridVisible = true;
								if (boxToPrint instanceof Diagram) {
									Diagram diagram = (Diagram) boxToPrint;
									gridVisible = diagram.isGridVisible();
									diagram.setGridVisible(false);
								}
								try {
									printer.setComponentToPrint(boxToPrint, d);
									JPanel rootPanel = new JPanel(new BorderLayout());
									rootPanel.add(printer.getButtonPanel(), BorderLayout.NORTH);
									JScrollPane printJScrollPane = new JScrollPane(printer.getViewComponent());
									// Each scroll-arrow step moves the print preview by 50 pixels.
									printJScrollPane.getVerticalScrollBar().setUnitIncrement(50);
									rootPanel.add(printJScrollPane, BorderLayout.CENTER);
									JDialog modelDialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ControllerApplication.Print"), false);
									modelDialog.setContentPane(rootPanel);
									printer.setDialog(modelDialog);
									modelDialog.pack();
									Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
									// This comes after pack() and replaces the packed size. A
									// 1920x1080 screen gives 1280x930.
									modelDialog.setSize(new Double(screenSize.getWidth() / 1.5).intValue(), new Double(screenSize.getHeight() - 150).intValue());
									// adjust dialog location
									centerOnScreen(modelDialog);
									// The dialog is made modal only once it is fully set up. A
									// modal setVisible(true) blocks this thread until the dialog
									// closes, so the grid is restored only after the user leaves
									// the preview.
									modelDialog.setModal(true);
									modelDialog.setVisible(true);
								} finally {
									if (boxToPrint instanceof Diagram) {
										((Diagram) boxToPrint).setGridVisible(gridVisible);
									}
								}
							} else {
								JOptionPane.showMessageDialog(Ide.getMainWindow(), errors, Messages.getString("ControllerApplication.PrintError"), JOptionPane.ERROR_MESSAGE);
							}
						} finally {
							Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					} catch (Exception exception) {
						LOGGER.error("Error Printing Design!", exception);
					}
				}
			}.start();
		}

		@Override
		public boolean addSeparatorBefore() {
			return isEditable();
		}
	}
}
