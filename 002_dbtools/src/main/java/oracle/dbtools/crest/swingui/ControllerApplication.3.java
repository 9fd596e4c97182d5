package oracle.dbtools.crest.swingui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import oracle.dbtools.crest.fcp.vcs.MergeConflictsDialog;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.persistence.xml.XMLConstants;
import oracle.dbtools.crest.swingui.logical.ControllerLogical;
import oracle.dbtools.crest.swingui.relational.ControllerRelational;
import oracle.dbtools.crest.swingui.wizards.Table2ViewDialog;
import oracle.dbtools.crest.swingui.wizards.TypesToDomainsDialog;
import oracle.dbtools.crest.swingui.wizards.View2TableDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ControllerApplication extends AbstractController {

	private OpenDesign openDesign;

	private ZoomIn zoomIn;

	private ZoomOut zoomOut;

	private FitScreen fitScreen;

	private ActualSize actualSize;

	private Search search;

    private static final Logger LOGGER = new Logger(ControllerApplication.class);

	private static final String[] VIEW_PATH = new String[] { VIEW_CAPTION };

	private static final String[] TOOLS_PATH = new String[] { TOOLS_CAPTION };

	/**
	 * Recent entries go in a submenu of the first File menu entry.
	 */
	private static final String[] RECENT_PATH = new String[] { FILE_PATH[0], RECENT_FILES_CAPTION };
	
	/**
	 * Both notation actions share this View submenu.
	 */
	private static final String[] LOGICAL_DIAGRAM_NOTATION_PATH = new String[] { VIEW_PATH[0], LOGICAL_DIAGRAM_NOTATION_CAPTION };

	class ShowBachmanNotation extends MDBAction {

		public ShowBachmanNotation() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.BachmanNotation")));

			setMenuPath(LOGICAL_DIAGRAM_NOTATION_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.BachmanNotation")));
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			// Nothing happens when no diagram view is current.
			if (getApplicationView().getCurrentDPV() != null) {
				DesignPartView dpv = getApplicationView().getCurrentDPV();
				// notation 0 is Bachman
				if (dpv.getNotation() != 0) {
					dpv.setNotation(0);
					dpv.updateDiagramSettings();
				}
			}
		}

	}

	class ShowBarkerNotation extends MDBAction {

		public ShowBarkerNotation() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.BarkerNotation")));
			setMenuPath(LOGICAL_DIAGRAM_NOTATION_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.BarkerNotation")));
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			if (getApplicationView().getCurrentDPV() != null) {
				DesignPartView dpv = getApplicationView().getCurrentDPV();
				// notation 1 is Barker
				if (dpv.getNotation() != 1) {
					dpv.setNotation(1);
					dpv.updateDiagramSettings();
				}
			}
		}

	}

	/**
	 * This entry only appears in the popup menu; invoking it does nothing.
	 */
	class ViewDetails extends MDBAction {

		public ViewDetails() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ViewDetails")));
			setMenuPath(VIEW_PATH);
		}

		@Override
		public boolean isPopupMenu() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
		}

	}

	class ZoomIn extends MDBAction {

		private ZoomIn() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ZoomIn")),
					getConfiguration().getIcon("ZOOM_IN_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ZoomIn")));
			// Zoom in is F6, zoom out F7, fit screen F8 and actual size F5, each with no modifier.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false));
			setAllowedInToolbar(true);
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			try {
				if (getApplicationView().getCurrentDPV() != null) {
					// Both controllers are cast and looked up before the view is chosen; a failed
					// cast or a missing view ends in the catch below and is only logged.
					ControllerLogical controllerLogical = (ControllerLogical) getApplicationView().getDPVLogical().getController();
					MDBAction zoomInL = controllerLogical.getZoomIn();
					
			        ControllerRelational controllerRelational = (ControllerRelational) getApplicationView().getDPVRelational().getController();
			        MDBAction zoomInR = controllerRelational.getZoomIn();
			        	        
					// Any current view other than the logical one is sent to the relational
					// controller.
					if (getApplicationView().getCurrentDPV() == getApplicationView().getDPVLogical()) {
						zoomInL.doActionPerformed(null);
					}
					else {
						zoomInR.doActionPerformed(null);
					}				
				}
			}
			catch (Exception lle) {
				LOGGER.error("Error Zooming in!", lle);
			}
		}
		
	}

	class ZoomOut extends MDBAction {

		private ZoomOut() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.ZoomOut")),
					getConfiguration().getIcon("ZOOM_OUT_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.ZoomOut")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, false));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			try {
				if (getApplicationView().getCurrentDPV() != null) {
					ControllerLogical controllerLogical = (ControllerLogical) getApplicationView().getDPVLogical().getController();
					MDBAction zoomOutL = controllerLogical.getZoomOut();
					
			        ControllerRelational controllerRelational = (ControllerRelational) getApplicationView().getDPVRelational().getController();
			        MDBAction zoomOutR = controllerRelational.getZoomOut();
			        	        
					if (getApplicationView().getCurrentDPV() == getApplicationView().getDPVLogical()) {
						zoomOutL.doActionPerformed(null);
					}
					else {
						zoomOutR.doActionPerformed(null);
					}				
				}
			} catch (Exception le) {
				LOGGER.error("Error Zooming out!", le);
			}			
		}
	
	}

	class FitScreen extends MDBAction {
		
		private FitScreen() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.FitScreen")),
					getConfiguration().getIcon("FIT_SCREEN_ICON", getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.FitScreen")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			try {
				if (getApplicationView().getCurrentDPV() != null) {
					ControllerLogical controllerLogical = (ControllerLogical) getApplicationView().getDPVLogical().getController();
					MDBAction fitScreenL = controllerLogical.getFitScreen();
					
			        ControllerRelational controllerRelational = (ControllerRelational) getApplicationView().getDPVRelational().getController();
			        MDBAction fitScreenR = controllerRelational.getFitScreen();
			        	        
					if (getApplicationView().getCurrentDPV() == getApplicationView().getDPVLogical()) {
						fitScreenL.doActionPerformed(null);
					}
					else {
						fitScreenR.doActionPerformed(null);
					}				
				}
			} catch (Exception le) {
				LOGGER.error("Error Fit Screen!", le);
			}			
		}

	}

	class ActualSize extends MDBAction {
		
		private ActualSize() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.DefaultSize")),
					getConfiguration().getIcon("ACTUAL_SIZE_ICON",
							getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.DefaultSize")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			try {
				if (getApplicationView().getCurrentDPV() != null) {
					ControllerLogical controllerLogical = (ControllerLogical) getApplicationView().getDPVLogical().getController();
					MDBAction actualSizeL = controllerLogical.getActualSize();
					
			        ControllerRelational controllerRelational = (ControllerRelational) getApplicationView().getDPVRelational().getController();
			        MDBAction actualSizeR = controllerRelational.getActualSize();
			        	        
					if (getApplicationView().getCurrentDPV() == getApplicationView().getDPVLogical()) {
						actualSizeL.doActionPerformed(null);
					}
					else {
						actualSizeR.doActionPerformed(null);
					}				
				}
			} catch (Exception le) {
				LOGGER.error("Error setting Actual Size!", le);
			}			
		}

	}

	class Search extends MDBAction {
		
		private Search() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.Find")),
					getConfiguration().getIcon("SEARCH_ICON",
							getPreferredIconSize()));
			setMenuPath(VIEW_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.Find")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK, false));
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			if (getApplicationView().getCurrentDPV() != null) {
				// The current view's controller may return no search action, and then the command
				// does nothing.
				MDBAction search = getApplicationView().getCurrentDPV().getController().getSearch();
				if (search != null) {
					search.doActionPerformed(null);
				}
			}
		}

	}

	public class Recent extends MDBAction {

		private String designName;

		private String designPath;

		public Recent() {
			// "EMPTY" is only the caption until setDesignName replaces it.
			super("EMPTY", getConfiguration().getIcon("RECENT_ICON", getPreferredIconSize()));
			setMenuPath(RECENT_PATH);
		}

		public void setDesignName(String designName) {
			this.designName = designName;
			setName(designName);
		}

		public void setDesignPath(String designPath) {
			this.designPath = designPath;
		}

		public String getDesignName() {
			return designName;
		}

		public String getDesignPath() {
			return designPath;
		}

		@Override
		public String getToolTipText() {
			return designPath;
		}

		private String getFileExt() {
			// Extensions are tried in array order, and the first one whose file exists in
			// designPath wins.
			for (int i = 0; i < XMLConstants.DESIGN_EXTENSIONS.length; i++) {
				String ext = XMLConstants.DESIGN_EXTENSIONS[i];
				if (new File(designPath, designName+ext).exists()) {
					return ext;
				}
			}
			return null;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {

			// The open runs on its own thread, so the caller returns at once; the cursor, controls
			// and logging flags set below must all be restored on every exit path.
			new Thread(){
				public void run() {
					// Runtime reports bytes, so dividing by MEGABYTE turns 536870912 into 512;
					// integer division drops any remainder.
					int MEGABYTE = 1024 * 1024;
					Runtime runtime = Runtime.getRuntime();
					System.out.println("open design begin memory  total  " +(runtime.totalMemory() / MEGABYTE)+"  /memory  fre  "+(runtime.freeMemory() / MEGABYTE)+"  /used memory  "+
							(runtime.totalMemory() - runtime.freeMemory())  / MEGABYTE );
					// Nothing happens unless both the name and the path have been set on this
					// entry.
					if (designName != null && designPath != null) {
						// A design already open from the same path and name is only revealed in
						// the browser, never loaded a second time.
						Design design = findDesign(designPath + "/" +
								designName);
						if (design != null) {
							MessageDialogs.showWarningMessage("Design: '" +
									designName +
									"' is already opened.");
							getApplicationView().getBrowserPanel().expandToPath(
									design.getPath());
							return;
						}
						// A null extension means no file with a known extension exists, which
						// leads to the "does not exist" message instead of a load.
						String fileExt = getFileExt();
						if (fileExt != null) {
							Ide.getMainWindow().setCursor(
									Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							try {
								// The current design is reused only when it is the sole open
								// design and is empty; otherwise a new design is added and made
								// current before loading into it.
								if (getApplicationView().getDesigns().size() > 1 ||
										!designIsEmpty()) {
									Design newDesign = getApplicationView().addDesign(true);
									getApplicationView().setCurrentDesign(newDesign);
								}
								getApplicationView().getCurrentDesign().setDesignPath(designPath);
								getApplicationView().getCurrentDesign().setFileName(designName);
								// The extension sets the format flags, compared
								// case-insensitively: ".xml" marks the old repository type and
								// ".dmdz" a compressed design.
								getApplicationView().getCurrentDesign().setOldRepositoryType(".xml".equalsIgnoreCase(fileExt));
								getApplicationView().getCurrentDesign().setCompressedDesign(".dmdz".equalsIgnoreCase(fileExt));
								// Cleared in the outer finally, so the flag drops even if enabling
								// or disabling controls throws.
								ApplicationView.loading = true;
								try {
									getApplicationView().enableControls(false);
									try {
										ApplicationView.log(
												MessageFormat.format(
														Messages.getString("ControllerApplication.OpenDesignP"),
														designName));
										// Logging stays off while the design loads; it is switched
										// back on both after the load and in the finally, so a
										// failed open cannot leave it off.
										ApplicationView.canLogging = false;
										final Design design2 = getDesign();
										if (design2.openDesign(designName,
												fileExt)) {
											// svn
											if (!design2.isOldRepositoryType()) {
												SVNClientHelper.getInstance().checkVersioned(design2);
												SVNChangeListWindow.addToScope(design2);	
											}
											getApplicationView().synchronizeTitle();
											// update recent models;
											getApplicationView().getSettings().removeRecent(Recent.this);
											getApplicationView().getSettings().addRecent(Recent.this);
											getApplicationView().getBrowserPanel()
													.expandToPath(
															getDesign().getPath());
										}
										ApplicationView.canLogging = true;
										ApplicationView.log(
												MessageFormat.format(
														Messages.getString("ControllerApplication.OpenDesignP"),
														Messages.getString("OpenDesignDialog.OK")));
									} finally {
										System.out.println("open design END memory  total  " +(runtime.totalMemory() / MEGABYTE)+"  /memory  fre  "+(runtime.freeMemory() / MEGABYTE)+"  /used memory  "+
												(runtime.totalMemory() - runtime.freeMemory())  / MEGABYTE );
										getApplicationView().enableControls(true);
										ApplicationView.canLogging = true;
									}
								}  finally {
									ApplicationView.loading = false;
								}
							} finally {
								Ide.getMainWindow().setCursor(
										Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
							
							// This runs after the cursor is reset and outside the loading block,
							// and it runs even when openDesign returned false.
							MergeConflictsDialog.getInstance().checkForConflicts(getDesign());
						} else {
							JOptionPane.showMessageDialog(Ide.getMainWindow(),
									MessageFormat.format(Messages.getString("ControllerApplication.DesignDoNotExist"), designName));
						}
					}
				}
			}.start();
		}
	}

	class TypesToDomainsWizard extends MDBAction {

		TypesToDomainsWizard() {
			super(MenuUtils.getMnemonicStr(TYPES_TO_DOMAINS_WIZARD_CAPTION),
					getConfiguration().getIcon("TYPES_TO_DOMAINS_WIZARD_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TYPES_TO_DOMAINS_WIZARD_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK, false));
		}

		@Override
		public boolean addSeparatorBefore() {
			return false;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			// The wizard opens only if a design is chosen; that design becomes current first,
			// because the dialog works on the current design.
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				execute();
			}
		}

		/**
		 * A new dialog is built on every call, unlike the two view/table wizards, which keep
		 * theirs.
		 */
		public void execute() {
			TypesToDomainsDialog diag = new TypesToDomainsDialog(
					getApplicationView(), MenuUtils.getMnemonicStr(TYPES_TO_DOMAINS_WIZARD_CAPTION));
			diag.showDialog();
		}

	}

	class View2TableWizard extends MDBAction {
		
		private View2TableDialog view2TableDialog;

		View2TableWizard() {
			super(MenuUtils.getMnemonicStr(V2TW_CAPTION),
					getConfiguration().getIcon("VIEW_2_TABLE_WIZARD_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(V2TW_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK, false));
		}

		@Override
		public boolean addSeparatorBefore() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				execute();
			}
		}

		public void execute() {
			try {
				// The dialog is created on first use and reused afterwards, so it keeps its state
				// between openings.
				if (this.view2TableDialog == null) {
					this.view2TableDialog = new View2TableDialog(getApplicationView(), MenuUtils.getMnemonicStr(V2TW_CAPTION));
				}
				this.view2TableDialog.showDialog();
			} catch (Exception ex) {
				LOGGER.error("Error in View2TableWizard", ex);
			}
		}

	}

	class Table2ViewWizard extends MDBAction {
		private Table2ViewDialog table2ViewDialog;

		Table2ViewWizard() {
			super(MenuUtils.getMnemonicStr(T2VW_CAPTION),
					getConfiguration().getIcon("TABLE_2_VIEW_WIZARD_ICON", getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(T2VW_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK, false));
		}

		@Override
		public boolean addSeparatorBefore() {
			return true;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				execute();
			}
		}

		public void execute() {
			try {
				// Built once and then reused; any failure while creating or showing it is logged,
				// not rethrown.
				if (this.table2ViewDialog == null) {
					this.table2ViewDialog = new Table2ViewDialog(getApplicationView(), MenuUtils.getMnemonicStr(T2VW_CAPTION));
				}
				this.table2ViewDialog.showDialog();
			} catch (Exception ex) {
				LOGGER.error("Error in Table2ViewWizard", ex);
			}
		}

	}

}
