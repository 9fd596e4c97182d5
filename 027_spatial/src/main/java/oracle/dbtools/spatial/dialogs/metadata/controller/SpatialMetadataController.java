/*
 * Loads, edits and saves spatial metadata for the dialog. Each model call that does heavy work
 * runs as a background RaptorTask in the IDE status bar, and view updates are queued onto the
 * Swing event thread with invokeLater. populateSpatialModel must run first, because it stores the
 * dialog used by populateSpatialModelForColumn and attaches the four view listeners only when its
 * load finishes. Picking a spatial column reloads that column's data while OK is disabled. The
 * dimension handlers keep the add and remove buttons in step with a limit of four dimensions, and
 * the SRID handler copies every text edit into the model.
 */
package oracle.dbtools.spatial.dialogs.metadata.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.spatial.SpatialArb;
import oracle.dbtools.spatial.dialogs.metadata.model.SpatialDimension;
import oracle.dbtools.spatial.dialogs.metadata.model.SpatialMetadataModel;
import oracle.dbtools.spatial.dialogs.metadata.view.SpatialMetadataView;

public class SpatialMetadataController {

	private SpatialMetadataModel model;
	private SpatialMetadataView view;
	/**
	 * These listeners are created once and reused, so removeListeners detaches the same instances
	 * that addListeners attached.
	 */
	private SpatialColumnBoxListener columnBoxlistener = new SpatialColumnBoxListener();
	private DimensionAddListener dimAddlistener = new DimensionAddListener();
	private DimensionRemoveListener dimRemovelistener = new DimensionRemoveListener();
	private SpatialReflistener sridlistener = new SpatialReflistener();
	private JEWTDialog dlg;
	/**
	 * The per-column task reads this field when it runs, not when it is submitted, so it always
	 * sees the most recently selected column.
	 */
	private String columnName = null;

	public SpatialMetadataController(SpatialMetadataModel model,
			SpatialMetadataView view) {
		this.model = model;
		this.view = view;
	}

	public void addListeners() {
		view.addSpatialColumnBoxListener(columnBoxlistener);
		view.addDimensionAddListener(dimAddlistener);
		view.addDimensionRemoveListener(dimRemovelistener);
		view.addSridListener(sridlistener);
	}

	public void removeListeners() {
		view.removeSpatialColumnBoxListener(columnBoxlistener);
		view.removeDimensionAddListener(dimAddlistener);
		view.removeDimensionRemoveListener(dimRemovelistener);
		view.removeSridListener(sridlistener);
	}

	/**
	 * The dialog stays disabled until the initial model load finishes; if the task fails it is
	 * enabled again after the error is shown, if cancelled it is never re-enabled here.
	 */
	public void populateSpatialModel(JEWTDialog dlg) {

		this.dlg = dlg;
		this.dlg.setEnabled(false);
		RaptorTask task = new RaptorTask<Void>(SpatialArb
				.getString("SpatialPopulateModel"), true,
				IRaptorTaskRunMode.IDE_STATUSBAR) {

			public Void doWork() {
				model.setInitialModelData();
				return null;
			}

			public boolean cancel() {
				return false;
			}
		};
		task.getDescriptor().addListener(new RaptorTaskAdapter() {

			public void taskFailed(RaptorTaskEvent arg0) {
				final String message = RaptorTaskUtils.getErrorMessage(arg0.getThrowable());
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						arg0.getTaskDescriptor().getName() + " "
								+ arg0.getTaskDescriptor().getMessage());
				// The dialog is re-enabled and the error shown on the Swing event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						SpatialMetadataController.this.dlg.setEnabled(true);
						JOptionPane.showMessageDialog(SpatialMetadataController.this.dlg, message);
					}
				});
			}

			public void taskCancelled(RaptorTaskEvent arg0) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						RaptorTaskUtils.getErrorMessage(arg0.getThrowable()));
			}

			public void taskFinished(RaptorTaskEvent event) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {

							view.decorateMainPanel();
							// When a column was preselected, the column chooser is disabled so the
							// user cannot switch to another column.
							if (model.getIsColumnSelected()) {
								view.enableSpatialColumn(false);
							} else {
								view.enableSpatialColumn(true);
							}
							// Listeners are attached only after the panel is decorated, so the
							// view's initial values are set while no handlers are listening.
							addListeners();
							SpatialMetadataController.this.dlg.setEnabled(true);
						} catch (Exception e) {
							Logger.getLogger(getClass().getName()).log(
									Level.WARNING, e.getStackTrace()[0]
											.toString(), e);
						}
					}
				});
			}
		});
		RaptorTaskManager.getInstance().addTask(task);
	}

	/**
	 * Requires populateSpatialModel to have stored dlg first; otherwise dlg is null here. OK stays
	 * disabled until this load's taskFinished re-enables it.
	 */
	public void populateSpatialModelForColumn(String columnName) {
		this.columnName = columnName;
		dlg.setOKButtonEnabled(false);
		RaptorTask task = new RaptorTask<Void>(SpatialArb
				.getString("SpatialPopulateModelForColumn"), true,
				IRaptorTaskRunMode.IDE_STATUSBAR) {

			public Void doWork() {
				model.setModelDataForColumn(SpatialMetadataController.this.columnName);
				return null;
			}

			public boolean cancel() {
				return false;
			}
		};
		task.getDescriptor().addListener(new RaptorTaskAdapter() {
			public void taskFailed(RaptorTaskEvent arg0) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						RaptorTaskUtils.getErrorMessage(arg0.getThrowable()));
			}

			public void taskCancelled(RaptorTaskEvent arg0) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						RaptorTaskUtils.getErrorMessage(arg0.getThrowable()));
			}

			public void taskFinished(RaptorTaskEvent event) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							view.updatePanel();
							// Remove is enabled only when at least one dimension exists, and Add
							// is disabled at exactly four. For example, four dimensions leave
							// Remove on and Add off, while zero dimensions leave Remove off and
							// Add on.
							if (model.getDimensionSize() == 0)
								view.setDimensionRemoveEnabled(false);
							else
								view.setDimensionRemoveEnabled(true);
							if (model.getDimensionSize() == 4)
								view.setDimensionAddEnabled(false);
							else
								view.setDimensionAddEnabled(true);
							dlg.setOKButtonEnabled(true);
						} catch (Exception e) {
							Logger.getLogger(getClass().getName()).log(
									Level.WARNING, e.getStackTrace()[0]
											.toString(), e);
						}
					}
				});
			}
		});
		RaptorTaskManager.getInstance().addTask(task);
	}

	/**
	 * There is no taskFinished handler, so the view is not updated after saving and failures are
	 * only logged. AddMetadata disposes the dialog right after calling this, so the save continues
	 * after the dialog has closed.
	 */
	public void applyModelData() {
		RaptorTask task = new RaptorTask<Void>(SpatialArb
				.getString("SpatialApplyModelData"), true,
				IRaptorTaskRunMode.IDE_STATUSBAR) {

			public Void doWork() {
				model.applyModelData();
				return null;
			}

			public boolean cancel() {
				return false;
			}
		};
		task.getDescriptor().addListener(new RaptorTaskAdapter() {
			public void taskFailed(RaptorTaskEvent arg0) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						arg0.getTaskDescriptor().getName() + " "
								+ arg0.getTaskDescriptor().getMessage());
			}

			public void taskCancelled(RaptorTaskEvent arg0) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						RaptorTaskUtils.getErrorMessage(arg0.getThrowable()));
			}
		});
		RaptorTaskManager.getInstance().addTask(task);
	}

	class SpatialColumnBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Every action event from the column chooser starts a background reload for the
			// selected value.
			String columnName = view.getSpatialColumnValue();
			populateSpatialModelForColumn(columnName);
		}
	}

	class DimensionAddListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {

			SpatialDimension sd = new SpatialDimension();
			// A blank dimension is appended without a count check. The limit of four is kept by
			// disabling Add once the count reaches it, and Remove is enabled because the list is
			// now non-empty.
			model.addDimension(sd);
			view.setDimensionRemoveEnabled(true);

			if (model.getDimensionSize() == 4)
				view.setDimensionAddEnabled(false);

			view.updateDimensionPanel();
		}
	}

	/**
	 * All three document callbacks copy the whole current text into the model, so the model holds
	 * the text as it stands after every insert, remove or attribute change.
	 */
	class SpatialReflistener implements DocumentListener {
		public void changedUpdate(DocumentEvent evt) {
			String srid = view.getSrid();
			model.setSpatialRefID(srid);
		}

		public void insertUpdate(DocumentEvent evt) {
			String srid = view.getSrid();
			model.setSpatialRefID(srid);
		}

		public void removeUpdate(DocumentEvent evt) {
			String srid = view.getSrid();
			model.setSpatialRefID(srid);
		}
	}

	class DimensionRemoveListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			int dimensionRowToDelete = view.getDimensionRow();
			// A row of -1 is treated as no selection, and nothing happens, not even a panel
			// refresh.
			if (dimensionRowToDelete != -1) {
				int dimensionSize = model.getDimensionSize();
				// This is a bounds guard. With three dimensions, row 3 skips the removal but the
				// panel is still refreshed below.
				if ((dimensionSize > 0)
						&& (dimensionRowToDelete < dimensionSize)) {
					model.removeDimension(dimensionRowToDelete);
					// After a removal the count is below four, so Add can always be re-enabled.
					view.setDimensionAddEnabled(true);
					if (model.getDimensionSize() == 0)
						view.setDimensionRemoveEnabled(false);
				}

				view.updateDimensionPanel();
			}
		}
	}

}
