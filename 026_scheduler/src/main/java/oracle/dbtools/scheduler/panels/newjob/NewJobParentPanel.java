/*
 * Base panel for the new-job panels; it holds the model, controller and connection and listens to
 * the model. Each property change is handed to the subclass's serviceProperty on the Swing event
 * thread. Subclasses implement serviceProperty and refresh. They can use ignoreNotificationList
 * and the refreshing flag to skip events that they do not want to act on.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.panels.ValidatablePanel;
import oracle.dbtools.raptor.ui.panels.ValidatablePanelException;
import oracle.dbtools.scheduler.panels.PanelType;

public abstract class NewJobParentPanel extends JPanel implements ValidatablePanel {
    protected NewJobPropertyPanelModel model;
    protected NewJobPropertyPanelController controller;
    protected PanelType panelType = PanelType.UPDATE;
    /**
     * One listener instance is kept, so setModel can remove exactly the listener that it added.
     */
    protected ModelPropertyChangeListener modelPropertyChangeListener = new ModelPropertyChangeListener();
    /**
     * True only while replaceItems swaps combo-box contents, so subclasses can tell those
     * selection events apart from user changes.
     */
    protected boolean refreshing = false;
    /**
     * Property names whose events subclasses skip; being a set, a name added twice is held once.
     */
    protected Set<String> ignoreNotificationList = new TreeSet<String>();
    protected Connection connection;

    
 /**
     * Constructor: create new job parent
     */
    public NewJobParentPanel() {
        
    }

    /**
     * The panel's top component; the panel itself unless a subclass builds one inside it.
     */
    public JComponent getTopPanel() {
        return this;
    }

    /**
     * Constructor
     * @param panelType
     * @param model
     * @param controller
     * @param connection
     */
    public NewJobParentPanel(PanelType panelType, NewJobPropertyPanelModel model, NewJobPropertyPanelController controller, Connection connection) {
        // setModel registers the listener, so model events may arrive from this point on.
        setPanelType(panelType);
        setModel(model);
        setController(controller);
        setConnection(connection);
    }

    /**
     * Constructor
     * @param panelType
     * @param model
     * @param controller
     */
    public NewJobParentPanel(PanelType panelType, NewJobPropertyPanelModel model, NewJobPropertyPanelController controller) {
        this(panelType, model, controller, null);
    }

    public void setPanelType(PanelType panelType) {

    }

    public void setController(NewJobPropertyPanelController controller) {
        this.controller = controller;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }
    
    /**
     * Detaches from the old model before attaching to the new one, so the panel hears only its
     * current model; a null model leaves it listening to nothing.
     */
    public void setModel(NewJobPropertyPanelModel model) {
        if (this.model != null) {
            this.model.removePropertyChangeListener(this.modelPropertyChangeListener);
        }

        this.model = model;

        if (this.model != null) {
            this.model.addPropertyChangeListener(this.modelPropertyChangeListener);
        }

    }

    /**
     * Runs serviceProperty on the event dispatch thread. A change fired there is handled at once,
     * while one fired elsewhere is queued with invokeLater. The event is final so that the queued
     * Runnable can read it.
     */
    private class ModelPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            if (EventQueue.isDispatchThread()) {
                serviceProperty(evt);
            } else {
                try {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            serviceProperty(evt);
                        }
                    });

                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Replaces the box's items with the list's (a null list leaves the box empty) and selects the
     * stored choice again. refreshing is set meanwhile, so the emptied box and the new model's
     * first item do not reach the controller.
     */
    protected void replaceItems(JComboBox box, List<?> items, Object selected) {
        refreshing = true;
        try {
            box.removeAllItems();
            if (items != null) {
                box.setModel(new DefaultComboBoxModel(items.toArray()));
            }
            box.setSelectedItem(selected);
        } finally {
            // Reset in finally, so a failure while swapping items cannot leave refreshing stuck at
            // true and silence later events.
            refreshing = false;
        }
    }

    /**
     * Does nothing, so the panel passes validation unless a subclass overrides this.
     */
    @Override
    public void validatePanel() throws ValidatablePanelException {

    }

    protected abstract void serviceProperty(PropertyChangeEvent evt);
    protected abstract void refresh();
}
