package oracle.dbtools.crest.swingui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Diagram view of a design object drawn as a box (entity, table, view, note, type, cube ...).
 * One object may have several such views, its synonyms, on the same or on other diagrams;
 * createViewSynonim makes one. Subclasses say how a synonym of their kind is made, what goes
 * when a view is removed (doPrivateActions) and how their relations are hidden.
 */
public abstract class ContainerView extends TopView {

    /**
     * Field only; nothing about it needs a note beyond the class comment.
     */
    private static final Logger LOGGER = new Logger(ContainerView.class);

    /**
     * Holds each TopViewListener at most once; addTopViewListener skips duplicates.
     */
    private final List listeners = new ArrayList();

    /**
     * One wrapper per view, so getSelectableObject returns the same object on every call and can
     * be compared by identity.
     */
    private final SelectableObject selectionWrapper = new ContainerSelection();

    public ContainerView(ApplicationView appView, DesignPartView dpv) {
        super(appView, dpv);
    }

    /**
     * Makes an empty view of this view's kind on the given diagram.
     */
    protected abstract ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv);

    /**
     * Cleans up what hangs on this view (relation ends, arcs) before it leaves its diagram.
     */
    protected abstract void doPrivateActions();

    protected abstract void hideRelations();

    @Override
    public ContainerView createViewSynonim(DesignPartView theDpv) {
        // A synonym made through this overload always becomes the diagram's selection.
        return createViewSynonim(theDpv, true);
    }

    /**
     * Makes another view of this view's object on the given diagram, with this view's bounds and
     * format, and puts it on the diagram; with select true it becomes the diagram's selection.
     */
    public ContainerView createViewSynonim(DesignPartView theDpv, boolean select) {
        ContainerView synonym = createViewSynonim(getApplicationView(), theDpv);
        synonym.setModel(getModel());
        synonym.setUseCustomFormat(useCustomFormat());
        // Without a custom format the colours are not copied, and the synonym keeps its own
        // defaults.
        if (useCustomFormat()) {
            synonym.setBackgroundColor(getBackgroundColor());
            synonym.setForegroundColor(getForegroundColor());
            synonym.setUseDefaultColor(useDefaultColor());
        }
        getModel().resetViewNumbers();
        Rectangle r = getCalculatedBounds();
        // Each Rectangle is a separate copy. Changing the synonym's bounds or its place on the
        // diagram does not move this view, or the other copy.
        synonym.setBounds(new Rectangle(r));
        theDpv.registerForTreemodel(synonym);
        theDpv.add(synonym, new Rectangle(r));
        theDpv.setDirty(true);
        if (select) {
            theDpv.setCurrentSelection(synonym.getSelectableObject(), synonym);
        }
        return synonym;
    }

    /**
     * Adds the views of the type substitutions of this view's object on this view's diagram; a
     * substitution gets its view once the views of both its ends are found there.
     */
    public void addTVTypeSubstitutions() {
        DesignPartView pv = getDesignPartView();
        Iterator it;
        // Only logical and relational designs hold type substitutions here. In any other design
        // part this method adds nothing.
        if (getModel().getDesignPart() instanceof LogicalDesign) {
            it = ((LogicalDesign) getModel().getDesignPart()).getTypeSubstitutionSet().iterator();
        } else if (getModel().getDesignPart() instanceof RelationalDesign) {
            it = ((RelationalDesign) getModel().getDesignPart()).getTypeSubstitutionSet().iterator();
        } else {
            return;
        }
        while (it.hasNext()) {
            TypeSubstitution ts = (TypeSubstitution) it.next();
            // Matched by identity: only substitutions whose child or parent is this very object.
            if (ts.getChildContainerObject() == getModel() || ts.getParentContainerObject() == getModel()) {
                // Both ends are looked up on this view's diagram, and the returned views are not
                // kept.
                ts.getChildCV(pv);
                ts.getParentCV(pv);
            }
        }
    }

    public void addTopViewListener(TopViewListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeTopViewListener(TopViewListener l) {
        listeners.remove(l);
    }

    protected void fireChange(ObjectChangeEvent e) {
        // Listeners are called from a copy, so a listener may add or remove listeners while it is
        // told without disturbing this loop.
        TopViewListener[] ll = (TopViewListener[]) listeners.toArray(new TopViewListener[0]);
        for (int i = 0; i < ll.length; i++) {
            // A failing listener is logged, and the listeners after it are still told.
            try {
                ll[i].changed(this, e);
            } catch (Exception ex) {
                LOGGER.error("Listener caused exception: ", ex);
            }
        }
    }

    /**
     * The object changed: its box is drawn again and the view's listeners are told.
     */
    public void changed(DesignObject object, ObjectChangeEvent event) {
        // While the application is loading, a change neither repaints nor reaches the listeners.
        if (ApplicationView.loading) {
            return;
        }
        DesignPartView pv = getDesignPartView();
        // Only a view that is on a diagram and has a cell repaints its work space.
        if (pv != null && getCellView() != null) {
            pv.getWorkSpace().repaint();
        }
        fireChange(event);
    }

    /** The connections drawn to this view; a box with none has an empty collection. */
    public Collection getAllConnections() {
        // A new list on every call; a caller may change it without affecting the view.
        return new ArrayList();
    }

    /** Whether the box shows the long name of the objects it holds. */
    public boolean shouldShowLongNameContained() {
        return false;
    }

    /** Whether the box must be laid out again before it is drawn. */
    public boolean needsLayout() {
        return false;
    }

    @Override
    public SelectableObject getSelectableObject() {
        return selectionWrapper;
    }

    /**
     * Selects this view on its diagram and scrolls it into sight.
     */
    public void setCurrentSelectionToContainer() {
        getDesignPartView().setCurrentSelection(getSelectableObject(), this);
    }

    /**
     * Removes this view from its diagram: its cell, what hangs on it, and its entry in the
     * diagram.
     */
    public void remove() {
        remove(false);
    }

    /**
     * With invoked true the object itself is removed from the design (and with it all its
     * views); otherwise only this view leaves its diagram.
     */
    public void remove(boolean invoked) {
        // pv must not be null: both branches end by repainting its work space.
        DesignPartView pv = getDesignPartView();
        if (invoked) {
            // The undo edit is posted before the object removes itself.
            getModel().getDesignPart().postUndoableRemoveEditForObject(getModel());
            getModel().remove();
        } else {
            // A view that never got a cell skips the work-space removal, but still runs
            // doPrivateActions and leaves the diagram.
            if (getCellView() != null) {
                Object[] cells = { getCellView().getCell() };
                pv.getWorkSpace().removeCells(cells);
            }
            // Order: first the cell leaves the work space, then what hangs on the view, then the
            // view's entry in the diagram.
            doPrivateActions();
            pv.removeView(this);
        }
        pv.getWorkSpace().repaint();
    }

    /**
     * Removes the object itself from the design (with all its views) and logs message.
     */
    public void remove(String message) {
        remove(true);
        // The message is logged only after the removal has run.
        ApplicationView.log(message);
    }

    /**
     * As remove, but the view leaves only its own diagram: the other displays keep theirs.
     */
    public void removeNoneCascade(boolean invoked) {
        // Removing the object itself always cascades; only removing a view can stay on one
        // diagram.
        if (invoked) {
            remove(true);
            return;
        }
        DesignPartView pv = getDesignPartView();
        if (getCellView() != null) {
            Object[] cells = { getCellView().getCell() };
            pv.getWorkSpace().removeCells(cells);
        }
        doPrivateActions();
        // This call is the only difference from remove(false).
        pv.removeViewNoneCascade(this);
        pv.getWorkSpace().repaint();
    }

    /** What the diagram's selection holds when this box is selected: its object. */
    class ContainerSelection implements SelectableObject {

        public boolean hasContainedArray() {
            return false;
        }

        public Object[] getSelectedContainedObject() {
            // Null rather than an empty array; callers check hasContainedArray first.
            return null;
        }

        public Object getSelectedObject() {
            return getSelectedDesignObject();
        }

        public DesignObject getSelectedDesignObject() {
            return ContainerView.this.getModel();
        }

        public boolean isMultiple() {
            return false;
        }

        public SelectableObjectMultiple asMultiple() {
            // isMultiple is always false here, so callers must check it before calling this, which
            // always throws.
            throw new ClassCastException("Not a SelectableObjectMultiple");
        }
    }
}
