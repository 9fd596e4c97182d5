/*
 * Abstract base for a diagram view of one design object inside a design part view. It registers
 * itself with that design part view on construction, listens to its model, and keeps its own
 * location and size, which can be synced from an optional workspace cell view. Colors live on the
 * view when custom format is on and are otherwise read from and written to the model. Subclasses
 * supply the selection object and can change layer, connection behavior and default line style.
 */
package oracle.dbtools.crest.swingui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;

import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.util.GUID;

public abstract class TopView implements SwingUIConstants, DesignObjectView, ObjectListener {

    public final static Integer DEFAULT_LAYER = JLayeredPane.DEFAULT_LAYER;

    /**
     * One below JLayeredPane.DEFAULT_LAYER, which is 0.
     */
    public final static Integer RELATION_LAYER = new Integer(-1);

    public final TopView[] EMPTY_ARRAY = new TopView[] {};

    protected DesignObject model;

    private String viewID = null;

    private String generatorID;

    protected ApplicationView applicationView;

    protected Dimension size = new Dimension(DPVRelational.TOPVIEW_SIZE);

    protected Point location = new Point(20, 20);

    private AbstractCellView cellView;

    protected DesignPartView dpv;

    private int viewNumber = 0;

    private Color backgroundColor = null;

    private Color foregroundColor = null;

    private boolean useDefaultColor = true;

    private boolean useCustomFormat = false;

    /**
     * dpv must be non-null; registration runs in this superclass constructor, so the design part
     * view receives the view before any subclass fields are initialized.
     */
    public TopView(ApplicationView appView, DesignPartView dpv) {
        applicationView = appView;
        this.dpv = dpv;
        dpv.registerTopView(this);
    }

    public ApplicationView getApplicationView() {
        return applicationView;
    }

    public GUIConfiguration getConfiguration(){
      return GUIConfiguration.getInstance();
    }

    public Design getDesign() {
        return dpv.getDesign();
    }

    /**
     * Moves listener registration from the old model to the new one and marks this as the new
     * model's top view; obj must be non-null.
     */
    public void setModel(DesignObject obj) {
        if (model != null)
            model.removeObjectListener(this);
        model = obj;
        model.setTopView(this);
        model.addObjectListener(this);
    }

    public DesignObject getModel() {
        return model;
    }

    public String getViewID() {
        // lazily assign a new unique id
        if (viewID == null)
            viewID = new GUID().toString();
        return viewID;
    }

    public void setViewID(String s) {
        // Designs loaded from a version below 2.4 keep the generated id: with 2.3 the stored value
        // is ignored, with 2.4 it is taken.
        if (getDesign().getLoadedVersion() < 2.4f)
            return;
        viewID = s;
    }

    public DesignPartView getDesignPartView() {
        return dpv;
    }

    public abstract SelectableObject getSelectableObject();

    public ContainerView createViewSynonim(DesignPartView theDpv) {
        return null;
    }

    public boolean isConnection() {
        return false;
    }

    public void makeSelected() {
        // Goes through getDesignPartView so subclasses that resolve the view differently select in
        // the right one.
        getDesignPartView().setCurrentSelection(getSelectableObject());
    }

    /**
     * Produces the runtime class name followed by the model's string form in square brackets.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName()).append('[').append(getModel()).append(']');
        return sb.toString();
    }

    public boolean calculateConnectionPoints() {
        return false;
    }

    public Object getLayerConstraint() {
        return DEFAULT_LAYER;
    }

    public boolean acceptsDrop(SelectableObject o) {
        return false;
    }

    public void drop(SelectableObject o) {
    }

    public boolean canRemove() {
        return true;
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public void setSize(int width, int height) {
        setSize(new Dimension(width, height));
    }

    public void setLocation(int x, int y) {
        setLocation(new Point(x, y));
    }

    public void paint(Graphics g) {
    };

    /**
     * Updates the existing Dimension and Point in place, so objects earlier returned by getSize or
     * getLocation, or passed to the setters, change too.
     */
    public void setBounds(Rectangle bd) {
        this.size.width = bd.width;
        this.size.height = bd.height;
        this.location.x = bd.x;
        this.location.y = bd.y;
    }

    public Rectangle getBounds() {
        // Returns a new Rectangle, so changing it does not move the view.
        return new Rectangle(location, size);
    }

    public AbstractCellView getCellView() {
        return cellView;
    }

    public void setCellView(AbstractCellView cv) {
        cellView = cv;
    }

    public void setVisible(boolean aFlag) {
    }

    public String getGeneratorID() {
        return generatorID;
    }

    public void setGeneratorID(String id) {
        generatorID = id;
    }

    public Rectangle getCalculatedBounds() {
        // Prefers the cell view's bounds when a cell view exists, otherwise the view's own
        // location and size.
        Rectangle r = null;
        if (getCellView() != null)
            r = getCellView().getBounds().getBounds();
        else
            r = getBounds();
        return r;
    }

    /**
     * With custom format off, the view's own background, foreground and default-color fields are
     * bypassed; turning it on does not copy the model's values, so the view starts with null
     * colors and useDefaultColor true.
     */
    public Color getBackgroundColor() {
        if (useCustomFormat())
            return backgroundColor;
        else
            return getModel().getBackgroundColor();
    }

    public void setBackgroundColor(Color aBackgroundColour) {
        if (useCustomFormat())
            this.backgroundColor = aBackgroundColour;
        else
            getModel().setBackgroundColor(aBackgroundColour);
    }

    public Color getForegroundColor() {
        if (useCustomFormat())
            return foregroundColor;
        else
            return getModel().getForegroundColor();
    }

    public void setForegroundColor(Color aForegroundColor) {
        if (useCustomFormat())
            this.foregroundColor = aForegroundColor;
        else
            getModel().setForegroundColor(aForegroundColor);
    }

    public boolean useDefaultColor() {
        if (useCustomFormat())
            return useDefaultColor;
        else
            return getModel().useDefaultColor();
    }

    public void setUseDefaultColor(boolean newUseDefaultColor) {
        if (useCustomFormat())
            this.useDefaultColor = newUseDefaultColor;
        else
            getModel().setUseDefaultColor(newUseDefaultColor);
    }

    public boolean useCustomFormat() {
        return useCustomFormat;
    }

    public void setUseCustomFormat(boolean newUseCustomFormat) {
        this.useCustomFormat = newUseCustomFormat;
    }

    /**
     * Line width is always the model's, whatever the custom-format flag.
     */
    public int getLineWidth() {
        return this.getModel().getLineWidth();
    }

    public void setLineWidth(int theLineWidth) {
        this.getModel().setLineWidth(theLineWidth);
    }

    public int getViewNumber() {
        return this.viewNumber;
    }

    public void setViewNumber(int theViewNumber) {
        this.viewNumber = theViewNumber;
    }

    public int getDefaultLineWidth() {
        return 1;
    }

    public Color getDefaultLineColor() {
        return Color.BLACK;
    }

    public void sendToBack() {
        if (this.cellView != null && this.cellView.getCell() != null) {
            this.getDesignPartView().getWorkSpace().sendToBack(cellView.getCell());
        }
    }

    public void synchronizeBoundsWithCellView() {
        // Copies the cell view's current bounds into this view's location and size; does nothing
        // until a cell is attached.
        if (getCellView() != null && getCellView().getCell() != null)
            setBounds(getCellView().getBounds().getBounds());
    }

}
