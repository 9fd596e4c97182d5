/*
 * Connects the validate-geometry view to its model. populateSpatialModel loads the model in a
 * background task, and when the task finishes it fills the view on the event thread and attaches
 * two listeners. Those listeners then copy the chosen spatial column and the tolerance text back
 * into the model as the user edits them.
 */
package oracle.dbtools.spatial.dialogs.validate.controller;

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
import oracle.dbtools.spatial.dialogs.validate.model.ValidateGeometryModel;
import oracle.dbtools.spatial.dialogs.validate.view.ValidateGeometryView;

public class ValidateGeometryController {
    private ValidateGeometryModel model;
    private ValidateGeometryView view;
    /**
     * The listener instances are held in fields so that removeListeners detaches exactly the
     * objects that addListeners attached.
     */
    private SpatialColumnBoxListener columnBoxlistener = new SpatialColumnBoxListener();
    private SpatialToleranceListener tolerancelistener = new SpatialToleranceListener();
    private JEWTDialog dlg;
    
    public ValidateGeometryController(ValidateGeometryModel model, ValidateGeometryView view) {
        this.model = model;
        this.view = view;
    }
    
    /**
     * Each call registers the listeners again, so calling it twice sends every event to the model
     * twice.
     */
    public void addListeners() {
        view.addSpatialColumnBoxListener(columnBoxlistener);
        view.addToleranceListener(tolerancelistener);
    }
    
    public void removeListeners() {
        view.removeSpatialColumnBoxListener(columnBoxlistener);
        view.removeToleranceListener(tolerancelistener);
    }

    /**
     * The dialog stays disabled while the model loads off the event thread. It is enabled again
     * in taskFinished, or in taskFailed after showing the error; after a cancel it stays disabled.
     */
    public void populateSpatialModel(JEWTDialog dlg) {
        this.dlg = dlg;
        this.dlg.setEnabled(false);
        // The task shows its progress in the IDE status bar, and doWork runs the model load away
        // from the Swing dialog.
        RaptorTask task = new RaptorTask<Void>(SpatialArb.getString("SpatialPopulateModel"),
                                               true, IRaptorTaskRunMode.IDE_STATUSBAR) {
                @Override
                public Void doWork() {
                    model.setInitialModelData();
                    return null;
                }

                public boolean cancel() {
                    return false;
                }
            };

        task.getDescriptor().addListener(new RaptorTaskAdapter() {
                public void taskFailed(RaptorTaskEvent evt) {
                    // The failure is logged at SEVERE, and the same message is then shown to the
                    // user over the dialog.
                    final String message = RaptorTaskUtils.getErrorMessage(evt.getThrowable());
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, message);
                    // Swing components are changed only inside invokeLater, because these task
                    // callbacks are not guaranteed to run on the event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                ValidateGeometryController.this.dlg.setEnabled(true);
                                JOptionPane.showMessageDialog(ValidateGeometryController.this.dlg, message);
                            }
                        });
                }

                public void taskCancelled(RaptorTaskEvent evt) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                                                               RaptorTaskUtils.getErrorMessage(evt.getThrowable()));
                }

                public void taskFinished(RaptorTaskEvent evt) {
                    // update the dialog on the event dispatch thread once the model is loaded
                    SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    view.decorateMainPanel();
                                    // A column that was already selected cannot be changed in the
                                    // combo box; otherwise the user may choose one.
                                    if (model.getIsColumnSelected())
                                    view.enableSpatialColumn(false);
                                    else
                                    view.enableSpatialColumn(true);
                                    // Listeners are attached only after decorateMainPanel, so
                                    // filling the view does not feed values back into the model.
                                    addListeners();
                                    ValidateGeometryController.this.dlg.setEnabled(true);
                                } catch (Exception e) {
                                    Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                                               e.getStackTrace()[0].toString(),
                                                                               e);
                                }
                            }
                        });
                }
            });

        RaptorTaskManager.getInstance().addTask(task);
    }


    public void applyModelData() {
        view.showGrid();
    }


    /**
     * Each action on the combo box, whether a selection or typed text, sets the model's current
     * column to the box's value.
     */
    class SpatialColumnBoxListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String columnName = view.getSpatialColumnValue();
            model.setCurrrentColumn(columnName);
        }
    }
    
    /**
     * All three document events copy the whole tolerance text into the model, so the model matches
     * the field after every insert, removal or attribute change.
     */
    class SpatialToleranceListener implements DocumentListener {

        public void changedUpdate(DocumentEvent event) {
            String tolerance = view.getTolerance();
            model.setTolerance(tolerance);
        }

        public void insertUpdate(DocumentEvent event) {
            String tolerance = view.getTolerance();
            model.setTolerance(tolerance);
        }

        public void removeUpdate(DocumentEvent event) {
            String tolerance = view.getTolerance();
            model.setTolerance(tolerance);
        }

    }
    
}
