package oracle.dbtools.crest.swingui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNHistoryWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNViewPropertiesWindow;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNMergeWindow;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.RestoreMappings;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.util.gui.swing.JListDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ControllerApplication extends AbstractController {
	private CloseAllDesigns closeAllDesigns;
	private CloseStorageDesign closeStorageDesign;
	private static final Logger LOGGER = new Logger(ControllerApplication.class);
	/**
	 * These are single-level menu paths shared by every action in the same menu.
	 */
	private static final String[] FILE_PATH = { FILE_CAPTION };
	private static final String[] TOOLS_PATH = { TOOLS_CAPTION };
	private static final String[] STORAGE_PATH = { STORAGE_CAPTION };

	class RestoreLostMappings extends MDBAction {
		RestoreLostMappings() {
			super(
					Messages.getString("ControllerApplication.RestoreMappings"), //$NON-NLS-1$
					getConfiguration().getIcon("NAMES_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
		}

		public boolean addSeparatorBefore() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				this.execute();
			}
		}

		public void execute() {
			try {
				RestoreMappings restore = new RestoreMappings(getDesign());
				restore.restore();
			} catch (Exception ex) {
				// A failed restore is only logged and is not reported to the caller.
				LOGGER.error("Error in Restore Mappings!", ex); //$NON-NLS-1$
			}
		}
	}

	public class SaveAll extends MDBAction {
		public SaveAll() {
			super(MenuUtils.getMnemonicStr(SAVE_DESIGN_CAPTION), getConfiguration()
					.getIcon("SAVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(SAVE_DESIGN_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('S', InputEvent.CTRL_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent e) {
			Design design = getApplicationView().selectDesign();
			if (design != null) {
				// Designs in the old repository format, or loaded from an older version, are not
				// saved. The user only gets a notice with a single OK choice.
				if (design.isOldRepositoryType()
						|| (design.getLoadedVersion() < design.getVersion())) {
					JOptionPane.showOptionDialog(Ide.getMainWindow(), oracle.dbtools.crest.model.Messages
							.getString("Design.ThisDesignIsInOldFormat"), //$NON-NLS-1$
							oracle.dbtools.crest.model.Messages.getString("Design.Warning"), //$NON-NLS-1$
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE, null, new String[] { oracle.dbtools.crest.model.Messages
									.getString("Design.OK") }, oracle.dbtools.crest.model.Messages.getString("Design.OK")); //$NON-NLS-1$ //$NON-NLS-2$
				} else {

					getApplicationView().setCurrentDesign(design);
					this.execute();
				}
			}
		}

		public void execute() {
			// Saving runs off the calling thread. Failures are only logged, and the caller gets no
			// result.
			new Thread() {
				public void run() {
					try {
						Design design = getDesign();
						// An empty design path means the design was never written, so Save As is
						// used instead.
						if (design.isNewDesign()
								|| "".equalsIgnoreCase(getApplicationView().getCurrentDesign().getDesignPath())) { //$NON-NLS-1$
							saveAsDesign(4);
						}
						else {
							saveDesign(design);
						}
					} catch (Exception ex) {
						LOGGER.error("Error Save All!", ex); //$NON-NLS-1$
					}
				}
			}.start();
		}
	}

	class CloseStorageDesign extends MDBAction {
		private CloseStorageDesign() {
			super(
					MenuUtils.getMnemonicStr(CLOSE_STORAGE_DESIGN_CAPTION),
					getConfiguration().getIcon("CLOSE_STORAGE_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(STORAGE_PATH);
			setMnemonic(MenuUtils
					.getMnemonicKey(CLOSE_STORAGE_DESIGN_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('C', InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		/**
		 * Every open storage design of the chosen relational design is offered for closing.
		 * Declining one does not stop the loop over the rest.
		 */
		public void doActionPerformed(ActionEvent evt) {
			try {
				RelationalDesign rd = getApplicationView()
						.selectRelationalDesign();
				if (rd != null) {
					StorageDesign[] sds = rd.getStorageDesignFactory()
							.getOpenStorageDesigns();
					StorageDesign sd;
					for (int i = 0; i < sds.length; i++) {
						sd = sds[i];
						if (getApplicationView().closeStorageDesign(sd)) {
							ApplicationView
									.log(MessageFormat
											.format(
													Messages
															.getString("ControllerApplication.ClosePhysicalModel"), sd.getName())); //$NON-NLS-1$
							// The model is closed only after the view has agreed to close it and
							// the close has been logged.
							sd.close();
						}
						// else its cancelled anyway
					}
				}
			} catch (Exception ex) {
				LOGGER.error("Error Closing Storage Design!", ex); //$NON-NLS-1$
			}
		}
	}

	class OpenStorageDesign extends MDBAction {
		private OpenStorageDesign() {
			super(
					MenuUtils.getMnemonicStr(OPEN_STORAGE_DESIGN_CAPTION),
					getConfiguration().getIcon("OPEN_STORAGE_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(STORAGE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(OPEN_STORAGE_DESIGN_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('O', InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public boolean addSeparatorAfter() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
				// Loading runs on its own thread, and all errors end up in the log.
				new Thread() {
					public void run() {
						try {
							RelationalDesign rd = getApplicationView()
									.selectRelationalDesign();
							if (rd != null) {
								// The relational design must be set on the current design before
								// the site list is read from it.
								getDesign().setRelationalDesign(rd); // make sure
																	// current
																	// design is
																	// set
								RDBMSSite[] sites = getApplicationView()
										.getCurrentDesign().getRDBMSSiteSet()
										.toSiteArray();
								RDBMSSite site = null;
								site = (RDBMSSite) JListDialog.showDialog(
										getApplicationView().getFrame(),
										Messages.getString("ControllerApplication.SelectSite"), //$NON-NLS-1$
										Messages.getString("ControllerApplication.DatabaseSites"), //$NON-NLS-1$
										sites, rd.getSelectedRDBMSSite());
								if (site != null) {
									Ide.getMainWindow().setCursor(
											Cursor
													.getPredefinedCursor(Cursor.WAIT_CURSOR));
									// The outer finally restores the cursor even if creating the
									// progress dialog throws.
									try {
										ProgressDialog dialog = new ProgressDialog(
												getApplicationView(), "", 0, 100); //$NON-NLS-1$
										try {
											ApplicationView
													.log(MessageFormat
															.format(
																	Messages
																			.getString("ControllerApplication.OpenPhysicalModel"), site)); //$NON-NLS-1$
											// Logging is switched off while the model loads and
											// switched back on in the finally, so an exception
											// cannot leave it disabled.
											ApplicationView.canLogging = false;
											dialog
													.setNote(MessageFormat
															.format(
																	Messages
																			.getString("ControllerApplication.OpenDesignP"), String.valueOf(site))); //$NON-NLS-1$
											dialog.setProgress(50);
											StorageDesign s = rd
													.getStorageDesign(site);
											// There are three load paths: the database repository,
											// the old repository format via load(), and the XML
											// transformation otherwise.
											if (getApplicationView().getCurrentDesign().isLoadFromDB()) {
												getApplicationView()
														.getDBPersistenceManager()
														.getDBRepositoryManager()
														.readPhysicalModel(s);
											}
											else {
											if (rd.getDesign()
													.isOldRepositoryType()) {
												s.load();
											} else {
												getApplicationView()
														.getXMLTransformationManager()
														.openPhysicalModel(s);
											}
											}
											dialog.setProgress(100);
											// Marked open only after a load that did not throw.
											s.setOpen(true);
										} finally {
											dialog.close();
											ApplicationView.canLogging = true;
											ApplicationView
													.log(Messages
															.getString("ControllerApplication.OpenPhysicalModelFinished")); //$NON-NLS-1$
										}
									} finally {
										Ide.getMainWindow().setCursor(
												Cursor.getDefaultCursor());
									}
								} else {
									ApplicationView
											.log(Messages
													.getString("ControllerApplication.OpenPhysicalModelCanceled")); //$NON-NLS-1$
								}
							}
						} catch (Exception ex) {
							LOGGER.error("Error Opening Storage Design!", ex); //$NON-NLS-1$
						}
					}
				}.start();
		}
	}

	public class ExitApplication extends MDBAction {
		private ExitApplication() {
			super(MenuUtils.getMnemonicStr(EXIT_CAPTION), getConfiguration()
					.getIcon("EXIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(EXIT_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
					InputEvent.ALT_DOWN_MASK, false));
		}

		public boolean addSeparatorBefore() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			getApplicationView().exitApplication();
		}
	}

	public class CloseAllDesigns extends MDBAction {
		public CloseAllDesigns() {
			super(MenuUtils.getMnemonicStr(CLOSE_ALL_DESIGNS_CAPTION),
					getConfiguration().getIcon("CLOSE_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(CLOSE_ALL_DESIGNS_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('A', InputEvent.CTRL_DOWN_MASK, false));
		}

		public boolean addSeparatorAfter() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			// The SVN windows are cleared after all designs close, so they keep no state from
			// them.
			getApplicationView().closeAllDesigns();
			SVNChangeListWindow.removeAllDesignsFromScope();
			SVNHistoryWindow.getInstance().clear();
			SVNMergeWindow.getInstance().clear();
			SVNViewPropertiesWindow.getInstance().clear();
		}
	}

	public class CloseDesign extends MDBAction {
		public CloseDesign() {
			super(MenuUtils.getMnemonicStr(CLOSE_DESIGN_CAPTION),
					getConfiguration().getIcon("CLOSE_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(CLOSE_DESIGN_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke('W', InputEvent.CTRL_DOWN_MASK, false));
		}

		public boolean addSeparatorAfter() {
			return false;
		}

		public void doActionPerformed(ActionEvent e) {
            int mb = 1024*1024;
            Runtime runtime = Runtime.getRuntime();
       		// Memory is printed before and after the close, with gc and finalization in between,
       		// so the second line shows what the close released. This also happens when no design
       		// is chosen.
       		System.out.println("close before execute end memory  total  "+ runtime.totalMemory() / mb+"  /memory  fre  "+runtime.freeMemory()/mb+"  /used memory  "+ (runtime.totalMemory() - runtime.freeMemory())/mb );

			Design design = getApplicationView().selectDesign();
			if (design != null) {
				getApplicationView().setCurrentDesign(design);
				this.execute();
			}
       		System.gc();
       		System.runFinalization();
       		System.out.println("close after execute end memory  total  "+ runtime.totalMemory() / mb+"  /memory  fre  "+runtime.freeMemory()/mb+"  /used memory  "+ (runtime.totalMemory() - runtime.freeMemory())/mb );
		}

		public void execute() {
			try {
				// Reset first, because only the save-as branch below sets it, and a value left
				// from an earlier run would otherwise block or allow the close.
				getApplicationView().cancel = false;
				Design d = getApplicationView().getCurrentDesign();
				if (!ApplicationView.IS_VIEWER) {
					// Designs read from the database, or already saved under a path, are saved in
					// place. New designs, or ones with an empty path, need a file name first.
					if (getDesign().isLoadFromDB() || !(getDesign().isNewDesign() || "".equalsIgnoreCase(getApplicationView() //$NON-NLS-1$
										.getCurrentDesign()

								.getDesignPath()))) {
						// A null or empty result means there is nothing to save, and the close
						// goes ahead.
						Object[] os = getApplicationView().whatToSave(false);
						if (os != null && os.length > 0) {
							try {
								os = ApplicationView.checkAndAddDesign(getDesign(), os);
								Ide.getMainWindow().setCursor(
										Cursor
												.getPredefinedCursor(Cursor.WAIT_CURSOR));
								getApplicationView().doSave(os);
							} finally {
								Ide.getMainWindow().setCursor(
										Cursor
												.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
					} else {
						// An empty selection skips the name prompt entirely, so the design is
						// closed without being saved.
						Object[] os = getApplicationView().whatToSave(true);
						if (os != null && os.length > 0) {
							os = ApplicationView.checkAndAddDesign(getDesign(), os);
						}
						String newName = null;
						if (os != null && os.length > 0) {
							String oldPath = getApplicationView().getCurrentDesign()
									.getDesignPath();
							String oldName = null;
							if (!getDesign().isNewDesign()) {
								oldName = getDesign().getName();
							}
							newName = getApplicationView().selectDesignName(oldName);
							if (newName != null) {
								Ide.getMainWindow().setCursor(
										Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								try {
									boolean ok = getApplicationView().overwriteDesign(
											newName);
									if (!ok){
										// keep asking for a name until one may be written or the user cancels
										while (newName != null && !ok){
											newName = getApplicationView().selectDesignName(newName);
											if (newName != null) {
												ok = getApplicationView().overwriteDesign(newName);
											}else{
												ok=false;
											}
										}
									}
									if (ok) {
										// The file name must be set before doSave so the save
										// writes to the new location. The new-design flag is
										// cleared only after the save, and setCheckDirty still
										// sees the old value.
										d.setFileName(newName);
										getApplicationView().setDesignName(newName);
										getApplicationView().synchronizeTitle();
										getApplicationView().getXMLTransformationManager()
												.setCheckDirty(!getDesign().isNewDesign());
										ApplicationView
												.log(Messages
														.getString("ControllerApplication.SavingDesignAndPhysicalModels")); //$NON-NLS-1$
										getApplicationView().doSave(os);
										getApplicationView().getCurrentDesign()
												.setNewDesign(false);
										// Runs after doSave, so the recent list records the path
										// that was just written.
										getApplicationView().addRecent(
												getApplicationView().getDesignName(),
												getApplicationView().getCurrentDesign()
														.getDesignPath());
										getApplicationView().getCurrentDesign()
												.setReadOnly(false);
										getApplicationView().getCurrentDesign()
												.setDirty(false);
									} else {
										// saveDesignAs was canceled,
										// so go back to what the design
										// path was before we started
										getApplicationView().getCurrentDesign()
												.setDesignPath(oldPath);
										ApplicationView
												.log(Messages
														.getString("ControllerApplication.SaveDesignAsCanceled")); //$NON-NLS-1$
									}
								} finally {
									Ide.getMainWindow().setCursor(
											Cursor
													.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								}
							} else {
								ApplicationView
										.log(Messages
												.getString("ControllerApplication.SaveDesignAsCanceled")); //$NON-NLS-1$
								// The only place that stops the close. Declining the name prompt
								// keeps the unsaved design open.
								getApplicationView().cancel = true;
							}
						} 
					}
				}
				if (!getApplicationView().cancel) {
					Ide.getMainWindow().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						ApplicationView
								.log(Messages
										.getString("ControllerApplication.CloseDesign") + getApplicationView().getDesignName()); //$NON-NLS-1$
						// The SVN windows drop d before the view removes it, so they hold nothing
						// for a closed design.
						SVNChangeListWindow.removeFromScope(d);
						SVNHistoryWindow.getInstance().clearForDesign(d);
						SVNMergeWindow.getInstance().clearForDesign(d);
						SVNViewPropertiesWindow.getInstance().clearForDesign(d);
						getApplicationView().removeDesign(d);
						if(getApplicationView().getCurrentDPV()!=null)
							getApplicationView().getCurrentDPV().setCurrentSelection(null, null);
						// Read after removeDesign, so x is whatever the view treats as current
						// now, not necessarily d.
						Design x = getApplicationView().getCurrentDesign();
						getApplicationView().clearTitle();
						// clear Site from memory.
						x.setSelectedRDBMSSite(null);
						x.setDirty(false);
						getApplicationView().getCurrentDesign().setDirty(false);
						getApplicationView().getBrowserPanel()
								.expandToPath(getDesign().getPath());
					} finally {
						Ide.getMainWindow().setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			} catch (Exception ex) {
				LOGGER.error("Error Closing Design!", ex); //$NON-NLS-1$
			}
		}
	}
}
