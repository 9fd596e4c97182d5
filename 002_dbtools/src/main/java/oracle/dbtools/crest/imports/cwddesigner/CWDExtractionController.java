/*
 * Imports objects from another saved design into the design that is current in the
 * ApplicationView. loadTempDesign reads the chosen file into tempDesign and makes it current for a
 * time. getDPObject and initDesignHandler turn the user's choices into a DesignHandler that pairs
 * source models with target models. Each insertDesign variant runs on a new thread: Runner
 * generates through the shared CWDExtractionHandler, while Runner2 compares and merges through
 * CompareCWDDesignsDialog and MergingCWDDesigns. Both workers copy RDBMS sites, make the original
 * design current again, drop tempDesign and queue view updates on the Swing event thread, so
 * tempDesign (and, for Runner2, designHandler) must be set before either starts.
 */
package oracle.dbtools.crest.imports.cwddesigner;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionController;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.cwddesign.DesignHandler;
import oracle.dbtools.crest.model.design.compare.cwddesign.MergingCWDDesigns;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.compare.cwddesign.CompareCWDDesignsDialog;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class CWDExtractionController {
	private static final Logger LOGGER = new Logger(
			ODExtractionController.class);
	private ApplicationView view;
	/**
	 * Design read from the import file by loadTempDesign; removeTempDesign sets it back to null.
	 */
	private Design tempDesign;
	/**
	 * Design that was current when the controller was built and receives the import; a worker sets
	 * it to null after destroying it on failure.
	 */
	private Design design;
	private CWDPrefixObject prefix;
	/**
	 * Progress dialog of the running worker; each worker replaces it with a new dialog.
	 */
	private ProgressDialog monitor;
	/**
	 * Built by initDesignHandler and read only by Runner2.
	 */
	private DesignHandler designHandler;

	public CWDExtractionController(ApplicationView view) {
		this.view = view;
		design = view.getCurrentDesign();
	}

	/**
	 * The handler is a singleton, so the view and design passed here take effect only on the first
	 * call ever made.
	 */
	public CWDExtractionHandler getExtractionHandler() {
		return CWDExtractionHandler.getInstance(view, getOldDesign());

	}


	/**
	 * Only selected entries count. A relational model whose import target is a RelationalDesign is
	 * mapped onto that target, any other relational model is queued to become a new model in
	 * Runner2, and a selected logical model only raises a flag. Selected subview entries add their
	 * placeholder. tempDesign must already be loaded, since it becomes the handler's source.
	 */
	public void initDesignHandler(List designObjects, List subViewObjects) {
		designHandler = new DesignHandler(tempDesign, getOldDesign());
		for (Iterator iter = designObjects.iterator(); iter.hasNext();) {
			CWDDesignObj designObj = (CWDDesignObj) iter.next();
			if (designObj.isSelected()) {
				if (designObj.getModel() instanceof RelationalDesign) {
					if (designObj.getImportTo() instanceof RelationalDesign) {
						designHandler
								.addRelationalModelMap(
										(RelationalDesign) designObj.getModel(),
										(RelationalDesign) designObj
												.getImportTo());
					} else
						designHandler.addNewRelational((RelationalDesign) designObj
								.getModel());
				} else if (designObj.getModel() instanceof LogicalDesign) {
					designHandler.setLogicalIsSelected(true);
				}
			}
		}
		for (Iterator iter = subViewObjects.iterator(); iter.hasNext();) {
			CWDDesignObj svObj = (CWDDesignObj) iter.next();
			if (svObj.isSelected()) {
				designHandler
						.addSubView((DesignPartViewPlaceHolder) svObj.getObject());
			}
		}
	}

	/**
	 * Starts the compare-and-merge worker and returns at once; initDesignHandler must have run
	 * first.
	 */
	public void insertDesign() {
		Runner2 runner2 = new Runner2();
		new Thread(runner2).start();
	}
	/**
	 * Starts the generation worker for the chosen objects and returns at once.
	 */
	public void insertDesign(List list) {
		Runner runner = new Runner(list);
		new Thread(runner).start();
	}
	/**
	 * Workspace settings are refreshed only for views in auto-route mode.
	 */
	private void resetAutoRoute(DesignPartView designPartView) {
		if (designPartView.isAutoRoute()) {
			designPartView.getWorkSpace().updateSettings();
		}
	}
	/**
	 * Only loaded relational models are touched: their main view is shown, and so is each subview
	 * whose view reports mustBeVisible.
	 */
	public void showRelationalSubViews() {
		for (Iterator iter = design.getRelationalDesigns().iterator(); iter
				.hasNext();) {
			RelationalDesign relDesign = (RelationalDesign) iter.next();
			if (relDesign.isLoaded()) {
				relDesign.setMainViewVisible(true);
				resetAutoRoute(relDesign.getMainView());
				for (Iterator iterator = relDesign.getDesignSubviews()
						.iterator(); iterator.hasNext();) {
					DesignPartViewPlaceHolder dPVPlaceHolder = (DesignPartViewPlaceHolder) iterator
							.next();
					if (dPVPlaceHolder.getDesignPartView().mustBeVisible()) {
						dPVPlaceHolder.setVisible(true);
						resetAutoRoute(dPVPlaceHolder.getDesignPartView());
					}
				}
			}
		}
	}

	public Design getOldDesign() {
		return design;
	}

	public ApplicationView getApplicationView() {
		return view;
	}

	public void setApplicationView(ApplicationView view) {
		this.view = view;
	}
	/**
	 * Clearing first makes getCWDHObjects build a new set of handlers, whose extraction results
	 * are returned joined in handler order.
	 */
	public List loadDesign(List designFiles) throws Exception {
		getExtractionHandler().clearCWDHObjects();
		return getExtractionHandler().getODObjects(designFiles);
	}
	/**
	 * The file must have a parent directory, because its absolute path becomes the design path.
	 */
	public void loadTempDesign(File designFile) throws Exception {
		String ext = ".dmd";
		String path = designFile.getParentFile().getAbsolutePath();
		String name = designFile.getName();
		// The extension runs from the last dot, with ".dmd" as the default: "model.xml" is read as
		// the old repository type through the persistence manager, while "model.dmdz" is marked
		// compressed and opened by the XML transformation manager, as are ".dmd" files.
		int extPos = name.lastIndexOf(".");
		if (extPos > -1)
			ext = name.substring(extPos);
		String designName = FileUtils.removeExt(designFile.getName());
		ApplicationView view = getApplicationView();
		tempDesign = new Design(view);
		tempDesign.setOldRepositoryType(".xml".equalsIgnoreCase(ext));
		tempDesign.setCompressedDesign(".dmdz".equalsIgnoreCase(ext));
		tempDesign.setFileName(designName);
		tempDesign.setDesignPath(path);
		ProgressDialog listener = null;
		tempDesign.getBusinessInfoDesign().setLoaded(false);
		tempDesign.getLogicalDesign().setLoaded(false);
		// tempDesign becomes current so the reads below run against it; the original stays in
		// design until removeTempDesign restores it.
		view.setCurrentDesign(tempDesign);
		view.setDesignName(String.valueOf(designName));
		view.getPersistenceManager().setAppView(view);
		if (tempDesign.isOldRepositoryType()) {
			view.getPersistenceManager().setAppView(view);
			view.getPersistenceManager().read(
					designName, tempDesign, listener);
			view.getPersistenceManager().readSystemInit(
					tempDesign);
			tempDesign.loadDomainFiles();
			tempDesign.loadRDBMSSites();
		} else {
			view.getXMLTransformationManager().openDesign(
					tempDesign, designFile);
			view.getPersistenceManager().readSystemInit(
					tempDesign);
			view.getXMLTransformationManager().loadDomains(tempDesign);
		}
	}
	/**
	 * The first entry pairs the imported logical model with the current design's logical model.
	 * Then comes one entry per relational model in tempDesign, carrying the string "New
	 * Relational" in the place the logical entry holds a model. Every entry starts unselected.
	 */
	public List getDPObject(){
		List list = new ArrayList();
		LogicalDesign logicalDesign = tempDesign.getLogicalDesign();
		list.add(new CWDDesignObj(false, logicalDesign, getOldDesign().getLogicalDesign(), "Logical Model"));
		for (int i = 0; i < tempDesign.getRelationalDesigns().size(); i++) {
			RelationalDesign relationalDesign = (RelationalDesign) tempDesign
					.getRelationalDesigns().getElement(i);
			list.add(new CWDDesignObj(false,relationalDesign, "New Relational", "Relational Model"));
		}

		return list;
	}
	/**
	 * Runs on its own thread, so the current design may not yet be restored when this returns.
	 * After a failed import design is null, and the current design is left as it is.
	 */
	public void removeTempDesign() {
		Thread remove = new Thread(new Runnable() {
			public void run() {
				tempDesign = null;
				if (design != null)
					getApplicationView().setCurrentDesign(design);
				System.gc();
			}
		});
		remove.start();

	}


	public Design getTempDesign() {
		return tempDesign;
	}

	/**
	 * @param design
	 *            the design to set
	 */

	public void setTempDesign(Design design) {
		this.tempDesign = design;
	}

	/**
	 * Generation path: the selected objects are generated into design through the
	 * CWDExtractionHandler.
	 */
	private class Runner implements Runnable {
		List selectedObjects;
		public Runner(List list) {
			selectedObjects = list;
		}

		public void run() {
			try {
				// Diagrams are closed and tree updates stopped before bulk changes; the nested
				// finally blocks and the queued task turn updates back on.
				design.closeAllDiagrams();
				design.setDisableTreeUpdate(true);
				ImportLogger logger = new ImportLogger();
				try {
					monitor = new ProgressDialog(view, "", 0, 100);
					try {
						// Primary key change propagation stays off during generation and is
						// switched back on in the finally below.
						design.setPropagatePKChahges(false);
						design.setDisableTreeUpdate(true);
						try {
							monitor.setProgress(5);
							monitor.setNote(Messages.getString("CWDExtractionController.GenerateDesign")); //$NON-NLS-1$
							monitor.setProgress(10);
							getApplicationView().enableControls(false);
							// Sites are copied before generation here, while Runner2 copies them
							// after the merge.
							importRDBMSSites(tempDesign);
							// generateDesign logs its own exceptions and does not rethrow them, so
							// a failed handler does not reach the catch below.
							getExtractionHandler().generateDesign(selectedObjects, logger);
							design.fixGeneratorIds(getTempDesign());
							getApplicationView().enableControls(true);
							ApplicationView.loading = false;
							view.setCurrentDesign(design);
							// Main views stay hidden until the queued task below shows them again.
							design.getLogicalDesign().setMainViewVisible(false);
							for (int i = 0; i < design.getRelationalDesigns().size(); i++) {
								RelationalDesign relationalDesign = (RelationalDesign) design
										.getRelationalDesigns().getElement(i);
								relationalDesign.setMainViewVisible(false);
							}

							monitor.setNote(Messages.getString("CWDExtractionController.RearrangeTypes")); //$NON-NLS-1$
							monitor.setProgress(80);
							// A failed type rearrangement is only logged; the import carries on.
							try {
								design.getDataTypesDesign().rearrangeTypes();
							} catch ( Exception e) {
								LOGGER.error("Unable to rearrange Types", e);
							}
							monitor.setNote(Messages.getString("CWDExtractionController.RearrangeEntities")); //$NON-NLS-1$
							monitor.setProgress(85);

							monitor.setNote(Messages.getString("CWDExtractionController.RearrangeTables")); //$NON-NLS-1$

							monitor.setProgress(90);
							monitor.setNote(Messages.getString("CWDExtractionController.RearrangeViews")); //$NON-NLS-1$
							monitor.setProgress(93);

							monitor.setProgress(95);
							design.setDirty(true);
							monitor.setProgress(100);
							view.synchronizeTitle();
							System.gc();
						} finally {
							 // Dropping the handlers means the next loadDesign or generateDesign
							 // starts from new ones.
							 getExtractionHandler().clearCWDHObjects();
							if (design != null) {
								design.setPropagatePKChahges(true);
								design.setDisableTreeUpdate(false);
							}
						}
					} finally {
						// Runs even on failure, so the temporary objects and the progress dialog
						// are always released.
						tempDesign.clearAll(false);
						monitor.close();
						view.clearTree();
					}
				} finally {
					removeTempDesign();
					// Visibility and current-diagram changes are queued on the Swing event thread,
					// since this method runs on a worker thread. If an exception has already
					// nulled design, this task does nothing.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (design == null)
								return;

							design.getLogicalDesign().setMainViewVisible(true);
							resetAutoRoute(design.getLogicalDesign()
									.getMainView());
							for (Iterator iter = design.getLogicalDesign()
									.getDesignSubviews().iterator(); iter
									.hasNext();) {
								DesignPartViewPlaceHolder dPVPlaceHolder = (DesignPartViewPlaceHolder) iter
										.next();
								if (dPVPlaceHolder.getDesignPartView().mustBeVisible()) {
									dPVPlaceHolder.setVisible(true);
									resetAutoRoute(dPVPlaceHolder.getDesignPartView());
								}
							}
							showRelationalSubViews();
							design.setDisableTreeUpdate(false);

							view.centerDesign();
							// The first relational model holding tables becomes the current
							// diagram. Each model without tables met before it sets the logical
							// main view, which stays current when no model has tables. For models
							// A (0 tables) and B (3 tables) the logical view is set, then B. With
							// no relational models the current diagram is not changed.
							for (int i = 0; i < design.getRelationalDesigns().size(); i++) {
								RelationalDesign relationalDesign = (RelationalDesign) design
										.getRelationalDesigns().getElement(i);
								if (relationalDesign.getTableSet().size() > 0)
								{
									view.setCurrentDPV(relationalDesign
											.getMainView());
									break;
								}
								else view.setCurrentDPV(design
										.getLogicalDesign()
										.getMainView());
							}
						}
					});
				}
				// The log report is shown only after the finally blocks have run, and only when
				// the import log setting is on.
				if (view.getSettings().showImportLog()) {
					LogReport report = new LogReport(view);
					report.setLog(logger.generateDDLReport(view, selectedObjects.size()));
					report.showDialog(new Dimension(750, 550));
				}
			} catch (Exception e) {
				// Any exception discards the whole target design; with design set to null,
				// removeTempDesign does not restore it as current.
				design.destroyAll(false);
				design = null;

				LOGGER.error(
						"Error Generate Design: " + view.getDesignName(), e); //$NON-NLS-1$
				JOptionPane
						.showMessageDialog(
								Ide.getMainWindow(),
								Messages.getString("CWDExtractionController.UnableToGenerateDesign"), //$NON-NLS-1$
								Messages.getString("CWDExtractionController.ErrorGenerateDesign"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}

		}
	};
	/**
	 * Merge path: models chosen in initDesignHandler are compared with the target and merged into
	 * it.
	 */
	private class Runner2 implements Runnable {
		public Runner2() {
		}

		public void run() {
			try {
				design.closeAllDiagrams();
				design.setDisableTreeUpdate(true);
				try {
					monitor = new ProgressDialog(view, "", 0, 100);
					try {
						design.setPropagatePKChahges(false);
						design.setDisableTreeUpdate(true);
						try {
							monitor.setProgress(5);
							monitor.setNote(Messages.getString("CWDExtractionController.GenerateDesign")); //$NON-NLS-1$
							getApplicationView().enableControls(false);

							int counter = 0;
							// Each queued new model gets an empty model of the same name in the
							// target design, which is then mapped like any other pair. It is also
							// recorded so it can be deleted if the user cancels.
							designHandler.getModelsToDeleteOnCancel().clear();
							for (RelationalDesign newModel : (List<RelationalDesign>) designHandler.getNewRelationals()) {
								RelationalDesign addRelational = designHandler.getTargetDesign().addRelationalDesign(newModel.getName());
								designHandler.addRelationalModelMap(newModel, addRelational);
								designHandler.getModelsToDeleteOnCancel().add(addRelational);
							}



							// The comparison dialog opens only when the logical model is selected
							// or at least one relational pair exists; if only subviews were
							// chosen, no merge happens and only the sites are copied.
							if(designHandler.isLogicalIsSelected() || designHandler.getSourceRelationalModels().size() > 0 ){
								CompareCWDDesignsDialog dlg = new CompareCWDDesignsDialog(getApplicationView(), designHandler, monitor);
								// The merge runs only when the dialog is confirmed and returns
								// both maps.
								if (dlg.showDialog()) {
									Map objectsMap = dlg.getObjectsMap();
									Map comparatorsMap = dlg.getComparatorsMap();

									if (objectsMap != null && comparatorsMap != null) {
										MergingCWDDesigns merge = new MergingCWDDesigns();
										merge.execute(designHandler, comparatorsMap, objectsMap, monitor);
									}

								}
							}


							getApplicationView().enableControls(true);
							ApplicationView.loading = false;
							view.setCurrentDesign(design);
							design.getLogicalDesign().setMainViewVisible(false);
							for (int i = 0; i < design.getRelationalDesigns().size(); i++) {
								RelationalDesign relationalDesign = (RelationalDesign) design
										.getRelationalDesigns().getElement(i);
								relationalDesign.setMainViewVisible(false);
							}

							monitor.setNote(Messages.getString("CWDExtractionController.RearrangeTypes")); //$NON-NLS-1$
							monitor.setProgress(90);


							importRDBMSSites(tempDesign);





							design.setDirty(true);
							monitor.setNote(Messages
									.getString("CWDExtractionController.ClearTemporaryObjects"));
							monitor.setProgress(100);
							view.synchronizeTitle();
						} finally {
							if (design != null) {
								design.setPropagatePKChahges(true);
								design.setDisableTreeUpdate(false);
							}
						}
					} finally {
						// Unlike Runner, the handlers are cleared in the outer finally, so this
						// also happens when the inner steps fail.
						getExtractionHandler().clearCWDHObjects();
						tempDesign.clearAll(false);
						monitor.close();
						view.clearTree();
						System.gc();
					}
				} finally {
					removeTempDesign();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (design == null)
								return;

							design.getLogicalDesign().setMainViewVisible(true);
							resetAutoRoute(design.getLogicalDesign()
									.getMainView());
							for (Iterator iter = design.getLogicalDesign()
									.getDesignSubviews().iterator(); iter
									.hasNext();) {
								DesignPartViewPlaceHolder dPVPlaceHolder = (DesignPartViewPlaceHolder) iter
										.next();
								if (dPVPlaceHolder.getDesignPartView().mustBeVisible()) {
									dPVPlaceHolder.setVisible(true);
									resetAutoRoute(dPVPlaceHolder.getDesignPartView());
								}
							}
							showRelationalSubViews();
							design.setDisableTreeUpdate(false);

							view.centerDesign();
							for (int i = 0; i < design.getRelationalDesigns().size(); i++) {
								RelationalDesign relationalDesign = (RelationalDesign) design
										.getRelationalDesigns().getElement(i);
								if (relationalDesign.getTableSet().size() > 0)
								{
									view.setCurrentDPV(relationalDesign
											.getMainView());
									break;
								}
								else view.setCurrentDPV(design
										.getLogicalDesign()
										.getMainView());
							}
						}
					});
				}
			} catch (Exception e) {
				design.destroyAll(false);
				design = null;

				LOGGER.error(
						"Error Generate Design: " + view.getDesignName(), e); //$NON-NLS-1$
				JOptionPane
						.showMessageDialog(
								Ide.getMainWindow(),
								Messages.getString("CWDExtractionController.UnableToGenerateDesign"), //$NON-NLS-1$
								Messages.getString("CWDExtractionController.ErrorGenerateDesign"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}

		}
	};

	/**
	 * Built from the settings on first use and cached; later settings changes are not seen by the
	 * cached object.
	 */
	public CWDPrefixObject getPrefix(){
		if (prefix == null){
			prefix = new CWDPrefixObject();
			prefix.setForEntity(view.getSettings().getEntityPrefix());
			prefix.setForTable(view.getSettings().getTablePrefix());
			prefix.setForView(view.getSettings().getTableViewPrefix());
		}
		return prefix;
	}
	/**
	 * A null argument leaves the settings unchanged, and the cached prefix object is not replaced
	 * in either case.
	 */
	public void setPrefix(CWDPrefixObject prefix){
		if (prefix != null){
			view.getSettings().setEntityPrefix(prefix.getForEntity());
			view.getSettings().setTablePrefix(prefix.getForTable());
			view.getSettings().setTableViewPrefix(prefix.getForView());
		}
	}
	public String getCustomPrefix(){
		return view.getSettings().getCustomPrefix();
	}
	public void setCustomPrefix(String prefix){
		view.getSettings().setCustomPrefix(prefix);
	}
	/**
	 * Reads the site set stored under the design name plus "_RDBMSSites" (design "Sales" gives
	 * "Sales_RDBMSSites") and adds each of its sites to the original design's site set.
	 */
	private void importRDBMSSites(Design importFrom) {
		String siteSetFileName = importFrom.getName();
		StringBuffer buffer = new StringBuffer();
		buffer.append(siteSetFileName).append("_RDBMSSites");
		siteSetFileName = buffer.toString();
		RDBMSSiteSet purseSiteSet = (RDBMSSiteSet) importFrom.getAppView()
				.getPersistenceManager().read(siteSetFileName, importFrom, false);
		Iterator iter = purseSiteSet.iterator();
		while (iter.hasNext()) {
			RDBMSSite site = (RDBMSSite) iter.next();
			getOldDesign().getRDBMSSiteSet().add(site);
		}

	}
}
