package oracle.dmt.dataminer.workflow.model;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvManager;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvIcon;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.IlvEventMap;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLayout;
import ilog.views.graphic.composite.layout.internal.IlvAttachmentLocationBottomCenter;
import ilog.views.graphic.composite.layout.internal.IlvAttachmentLocationTopCenter;
import ilog.views.io.IlvInputStream;
import ilog.views.sdm.graphic.IlvURLGraphic;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvCompiledSymbolCompositeInteractor;
import ilog.views.symbol.util.IlvSelectableSymbol;
import ilog.views.symbol.util.IlvSymbolParameterAccessor;
import ilog.views.symbol.util.IlvSymbolProperties;
import ilog.views.symbol.util.interactor.IlvCompiledSymbolDiscreteInteractor;
import ilog.views.util.IlvColorUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.util.Iterator;

/**
 * Node symbol for workflow designer
 */
public class WorkflowNodeSymbol extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol {

    /** Nesting count of setAdjusting(true) calls. */
    private int _fAdjustingCount = 0;

    /** Object of class which provides all useful methods to manage properties and parameters: it is an implementation object of methods declared in IlvCompiledSymbol interface. */
    private IlvSymbolProperties properties;

    /** Parameters change listener: this object follows the format of a standard Swing PropertyChangeListener object. All methods declared in the IlvCompiledSymbol and IlvSelectableSymbol interfaces are based on this class. */
    private PropertyChangeSupport pcSupport;

    /** An editable parameter for the object. */
    private String param_label;
    /** An editable parameter for the object. */
    private Color param_border_color;
    /** An editable parameter for the object. */
    private String param_border_width;
    /** An editable parameter for the object. */
    private boolean param_show_status;
    /** An editable parameter for the object. */
    private int param_show_errors;
    /** An editable parameter for the object. */
    private String param_status_file;
    /** An editable parameter for the object. */
    private String param_icon_file;

    /** An object for the symbol. */
    private IlvIcon obj_StatusIcon;
    /** An object for the symbol. */
    private IlvGeneralPath obj_MainShape;
    /** An object for the symbol. */
    private IlvURLGraphic obj_NodeIcon;
    /** An object for the symbol. */
    private IlvText obj_NodeLabel;

    /**
     * An editable parameter for the object object.
     */
    private class LabelParameterAccessor extends IlvSymbolParameterAccessor {
        public LabelParameterAccessor() {
            super();
        }

        public String getID() {
            return "label";
        }

        public Object getValue() {
            return getLabelParameter();
        }

        public void setValue(Object value) {
            setLabelParameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    /**
     * An editable parameter for the object object.
     */
    private class Border_colorParameterAccessor extends IlvSymbolParameterAccessor {
        public Border_colorParameterAccessor() {
            super();
        }

        public String getID() {
            return "border_color";
        }

        public Object getValue() {
            return getBorder_colorParameter();
        }

        public void setValue(Object value) {
            setBorder_colorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * An editable parameter for the object object.
     */
    private class Border_widthParameterAccessor extends IlvSymbolParameterAccessor {
        public Border_widthParameterAccessor() {
            super();
        }

        public String getID() {
            return "border_width";
        }

        public Object getValue() {
            return getBorder_widthParameter();
        }

        public void setValue(Object value) {
            setBorder_widthParameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    /**
     * An editable parameter for the object object.
     */
    private class Show_statusParameterAccessor extends IlvSymbolParameterAccessor {
        public Show_statusParameterAccessor() {
            super();
        }

        public String getID() {
            return "show_status";
        }

        public Object getValue() {
            return new Boolean(getShow_statusParameter());
        }

        public void setValue(Object value) {
            setShow_statusParameter((Boolean) value);
        }

        public Class<?> getValueType() {
            return Boolean.class;
        }
    }

    /**
     * An editable parameter for the object object.
     */
    private class Show_errorsParameterAccessor extends IlvSymbolParameterAccessor {
        public Show_errorsParameterAccessor() {
            super();
        }

        public String getID() {
            return "show_errors";
        }

        public Object getValue() {
            return new Integer(getShow_errorsParameter());
        }

        public void setValue(Object value) {
            setShow_errorsParameter((Integer) value);
        }

        public Class<?> getValueType() {
            return Integer.class;
        }
    }

    /**
     * An editable parameter for the object object.
     */
    private class Status_fileParameterAccessor extends IlvSymbolParameterAccessor {
        public Status_fileParameterAccessor() {
            super();
        }

        public String getID() {
            return "status_file";
        }

        public Object getValue() {
            return getStatus_fileParameter();
        }

        public void setValue(Object value) {
            setStatus_fileParameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    /**
     * An editable parameter for the object object.
     */
    private class Icon_fileParameterAccessor extends IlvSymbolParameterAccessor {
        public Icon_fileParameterAccessor() {
            super();
        }

        public String getID() {
            return "icon_file";
        }

        public Object getValue() {
            return getIcon_fileParameter();
        }

        public void setValue(Object value) {
            setIcon_fileParameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    /**
     * Defaults for every parameter; initSymbol must run after them because the create_ methods
     * read these fields to build the children.
     */
    public WorkflowNodeSymbol() {
        super();
        param_label = "lbl";
        param_border_color = IlvColorUtil.toColor("black");
        param_border_width = "1";
        param_show_status = true;
        param_show_errors = 0;
        param_status_file = "file:C:/ADE/jdoe_dataminer/dataminer/src/dataminer/src/oracle/dmt/dataminer/workflow/res/images/error_status.png";
        param_icon_file = "file:C:/ADE/jdoe_dataminer/dataminer/src/dataminer/src/oracle/dmt/dataminer/workflow/icons/classification_model.gif";
        initSymbol();
    }

    /**
     * Copies only the parameter values, not the children: initSymbol rebuilds a fresh graphic
     * tree, so the copy shares no child objects with the source.
     */
    public WorkflowNodeSymbol(WorkflowNodeSymbol copy) {
        super();

        // Symbol implementation using generated information.

        param_label = copy.getLabelParameter();
        param_border_color = copy.getBorder_colorParameter();
        param_border_width = copy.getBorder_widthParameter();
        param_show_status = copy.getShow_statusParameter();
        param_show_errors = copy.getShow_errorsParameter();
        param_status_file = copy.getStatus_fileParameter();
        param_icon_file = copy.getIcon_fileParameter();

        initSymbol();
    }

    /**
     * Initializes the symbol graphic. This method contains all initialization steps regarding the symbol parameters and graphics and
     * should be called by all constructors.
     */
    private void initSymbol() {
        // The generated child must be installed before refresh runs, since doRefresh dereferences
        // obj_StatusIcon and obj_MainShape and would throw if they were still null.
        setResizingPolicy(1);
        setObjectInteractor(new IlvCompiledSymbolCompositeInteractor());
        setChildren(0, create_Group());
        setConstraints(0, create_GroupAttachment());
        setLinkClippables(0, false);

        // The accessor order here is the parameter list seen through IlvSymbolProperties; each
        // accessor routes to the typed setter, so a value of the wrong class fails with a
        // ClassCastException in setValue.
        properties = new IlvSymbolProperties(new IlvSymbolParameterAccessor[] { new LabelParameterAccessor(),
                        new Border_colorParameterAccessor(), new Border_widthParameterAccessor(),
                        new Show_statusParameterAccessor(), new Show_errorsParameterAccessor(),
                        new Status_fileParameterAccessor(), new Icon_fileParameterAccessor() });

        refresh();
    }

    /**
     * Create a copy of the object.
     */
    public IlvGraphic copy() {
        return new WorkflowNodeSymbol(this);
    }

    /**
     * Reflects the current state of the symbol on the graphic objects. This method may be used to completely refresh the symbol, or
     * after a parameter change, to update the symbol. It may be called when a symbol parameter is changed by the user or when a
     * restoreState method is called, to update the symbol with the new settings.
     */
    public void refresh() {
        // Inside a bag the update goes through applyToObject with redraw set to true, so the bag
        // repaints the changed area; outside any bag the graphics are updated directly.
        IlvGraphicBag graphicBag = getGraphicBag();
        if (graphicBag != null) {
            graphicBag.applyToObject(this, new IlvApplyObject() {
                public void apply(IlvGraphic obj, Object arg) {
                    doRefresh();
                }
            }, null, true);
        } else {
            doRefresh();
        }
    }

    /**
     * Reflects the current state of the symbol on the graphic objects.
     */
    public void doRefresh() {
        // Selection overrides the parameters: when the manager has this symbol selected the border
        // is drawn blue at width 3 regardless of border_color and border_width.
        boolean show_status_flag = false;
        if (param_show_status) {
            show_status_flag = true;
        }
        obj_StatusIcon.setVisible(show_status_flag);
        obj_StatusIcon.setImageLocation(getStatus_fileParameter());
        obj_NodeIcon.setURL(getIcon_fileParameter());
        obj_NodeLabel.setLabel(getLabelParameter());
        Color param_border_color_value;
        // Set param_border_color_value to when unselected
        param_border_color_value = getBorder_colorParameter();
		BasicStroke param_border_stroke_value = create_stroke2feeda2a();
		// border_width is held as text; a value that is not a float, such as "thin", throws
		// NumberFormatException here and in the other places that parse it.
		float param_border_stroke_width = Float.parseFloat(getBorder_widthParameter());

        // Change border color and width if selected - overrides the above
        if (getGraphicBag() instanceof  IlvManager &&
        		((IlvManager) getGraphicBag()).isSelected(this)) {
        	param_border_color_value = Color.decode("#0000ff");
        	// The same stroke factory is used in both branches, so selection changes only the
        	// paint and maximum stroke width, not the dash or join style.
        	param_border_stroke_value = create_stroke2feeda2a();
        	param_border_stroke_width = 3f;
        }
        obj_MainShape.setStrokePaint(param_border_color_value);
        obj_MainShape.setStroke(param_border_stroke_value);
        obj_MainShape.setMaximumStrokeWidth(param_border_stroke_width);
        invalidate();
   }

    /**
     * Sets the adjusting value for this symbol. If several calls to setAdjusting(true) are made in sequence, the same number of calls
     * to setAdjusting(false) must be made to refresh the symbol and allow its state to be obtained.
     * @param adjusting adjusting value
     */
    public void setAdjusting(boolean adjusting) {
        // Calls nest: after true, true, false the count is 1 and no refresh happens; only the
        // final false that brings it to 0 refreshes. An extra false at 0 is ignored.
        if (adjusting) {
            _fAdjustingCount++;
        } else {
            if (_fAdjustingCount > 0) {
                _fAdjustingCount--;
                if (_fAdjustingCount == 0) {
                    refresh();
                }
            }
        }
    }

    /**
     * Returns the adjusting value for this symbol.
     */
    public boolean isAdjusting() {
        return _fAdjustingCount > 0;
    }

    /**
     * Returns An editable parameter for the object.
     */
    public String getLabelParameter() {
        return param_label;
    }

    /**
     * Sets An editable parameter for the object.
     * @param label An editable parameter for the object.
     */
    public void setLabelParameter(String label) {
        String oldValue = param_label;
        param_label = label;
        // While adjusting, only the field is stored: the graphic is not updated and no change
        // event fires, so listeners never see intermediate values. The closing setAdjusting(false)
        // applies the state through refresh, and doRefresh reapplies the label.
        if (isAdjusting()) {
            return;
        }

        String param_label_value = getLabelParameter();
        obj_NodeLabel.setLabel(param_label_value);
        fireParameterChange("label", oldValue, label);
    }

    /**
     * Returns An editable parameter for the object.
     */
    public Color getBorder_colorParameter() {
        return param_border_color;
    }

    /**
     * Sets An editable parameter for the object.
     * @param border_color An editable parameter for the object.
     */
    public void setBorder_colorParameter(Color border_color) {
        Color oldValue = param_border_color;
        param_border_color = border_color;
        if (isAdjusting()) {
            return;
        }

        Color param_border_color_value = getBorder_colorParameter();
    	// Repeats the selection override from doRefresh so that a colour change on a selected node
    	// keeps the blue highlight.
    	if (getGraphicBag() instanceof  IlvManager &&
    			((IlvManager) getGraphicBag()).isSelected(this))
    		param_border_color_value = Color.decode("#0000ff");
        obj_MainShape.setStrokePaint(param_border_color_value);
        fireParameterChange("border_color", oldValue, border_color);
    }

    /**
     * Returns An editable parameter for the object.
     */
    public String getBorder_widthParameter() {
        return param_border_width;
    }

    /**
     * Sets An editable parameter for the object.
     * @param border_width An editable parameter for the object.
     */
    public void setBorder_widthParameter(String border_width) {
        String oldValue = param_border_width;
        param_border_width = border_width;
        if (isAdjusting()) {
            return;
        }

        float param_border_stroke_width = Float.parseFloat(getBorder_widthParameter());
    	// Repeats the selection override so that a selected node stays at width 3 whatever
    	// border_width is set to.
    	if (getGraphicBag() instanceof  IlvManager &&
    			((IlvManager) getGraphicBag()).isSelected(this))
    		param_border_stroke_width = 3f;
        obj_MainShape.setMaximumStrokeWidth(param_border_stroke_width);
        fireParameterChange("border_width", oldValue, border_width);
    }

    /**
     * Returns An editable parameter for the object.
     */
    public boolean getShow_statusParameter() {
        return param_show_status;
    }

    /**
     * Sets An editable parameter for the object.
     * @param show_status An editable parameter for the object.
     */
    public void setShow_statusParameter(boolean show_status) {
        boolean oldValue = param_show_status;
        param_show_status = show_status;
        if (isAdjusting()) {
            return;
        }

        boolean show_status_flag = false;
        if (param_show_status) {
            show_status_flag = true;
        }
        obj_StatusIcon.setVisible(show_status_flag);
        fireParameterChange("show_status", new Boolean(oldValue), new Boolean(show_status));
    }

    /**
     * Returns An editable parameter for the object.
     */
    public int getShow_errorsParameter() {
        return param_show_errors;
    }

    /**
     * Sets An editable parameter for the object.
     * @param show_errors An editable parameter for the object.
     */
    public void setShow_errorsParameter(int show_errors) {
        int oldValue = param_show_errors;
        param_show_errors = show_errors;
        if (isAdjusting()) {
            return;
        }

        // show_errors has no graphic of its own; it only notifies listeners. The status icon click
        // interactor toggles it.
        fireParameterChange("show_errors", new Integer(oldValue), new Integer(show_errors));
    }

    /**
     * Returns An editable parameter for the object.
     */
    public String getStatus_fileParameter() {
        return param_status_file;
    }

    /**
     * Sets An editable parameter for the object.
     * @param status_file An editable parameter for the object.
     */
    public void setStatus_fileParameter(String status_file) {
        String oldValue = param_status_file;
        param_status_file = status_file;
        if (isAdjusting()) {
            return;
        }

        String param_status_file_value = getStatus_fileParameter();
        obj_StatusIcon.setImageLocation(param_status_file_value);
        fireParameterChange("status_file", oldValue, status_file);
    }

    /**
     * Returns An editable parameter for the object.
     */
    public String getIcon_fileParameter() {
        return param_icon_file;
    }

    /**
     * Sets An editable parameter for the object.
     * @param icon_file An editable parameter for the object.
     */
    public void setIcon_fileParameter(String icon_file) {
        String oldValue = param_icon_file;
        param_icon_file = icon_file;
        if (isAdjusting()) {
            return;
        }

        String param_icon_file_value = getIcon_fileParameter();
        obj_NodeIcon.setURL(param_icon_file_value);
        fireParameterChange("icon_file", oldValue, icon_file);
    }

    /**
     * Returns the value of a parameter in symbol.
     */
    public Object getParameterValue(String name) {
        return properties.getParameterValue(name);
    }

    /**
     * Sets the value of a parameter in symbol.
     */
    public void setParameterValue(String name, Object value) {
        properties.setParameterValue(name, value);
    }

    /**
     * Sets the mapping between a symbol parameter and the data model.
     */
    public void setParameterMapping(String name, String mapping) {
        properties.setMapping(name, mapping);
    }

    /**
     * Gets the data model mapping of parameter named name.
     */
    public String getParameterMapping(String name) {
        return properties.getParameterMapping(name);
    }

    /**
     * Returns the list of mappings.
     */
    public Iterator<String> getParameterMappings() {
        return properties.getMappings();
    }

    /**
     * Sets a property for the symbol.
     */
    public void setSymbolProperty(String name, Object value) {
        properties.setProperty(name, value);
    }

    /**
     * Returns a property for the symbol.
     */
    public Object getSymbolProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * Returns the link connection rectangle index for the link anchor point accesses. The value 0 means the bounding box is used.
     */
    public int getLinkConnectionRectangleIndex() {
        return 0;
    }

    /**
     * Adds a parameter change listener for the symbol. 
     * @param name property name
     * @param listener listener for the property
     */
    public void addParameterChangeListener(String name, PropertyChangeListener listener) {
        // The listener support is created lazily on the first add, so fireParameterChange does
        // nothing until a listener has been registered.
        if (pcSupport == null) {
            pcSupport = new PropertyChangeSupport(this);
        }
        pcSupport.addPropertyChangeListener(name, listener);
    }

    /**
     * Adds a parameter change listener for all symbol properties. 
     * @param listener listener for the property
     */
    public void addParameterChangeListener(PropertyChangeListener listener) {
        if (pcSupport == null) {
            pcSupport = new PropertyChangeSupport(this);
        }
        pcSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a parameter change listener. 
     * @param name property name
     * @param listener listener for the property
     */
    public void removeParameterChangeListener(String name, PropertyChangeListener listener) {
        if (pcSupport != null) {
            pcSupport.removePropertyChangeListener(name, listener);
        }
    }

    /**
     * Removes a parameter change listener.
     * @param listener listener for the property
     */
    public void removeParameterChangeListener(PropertyChangeListener listener) {
        if (pcSupport != null) {
            pcSupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * Fires a parameter change. This method fires a parameter change (to all listeners) on behalf of the symbol. This is used by the
     * interactor (or any other internal object) to notify listeners that the parameter value changed (because of a user interaction
     * with the symbol). The oldValue and newValue parameters are object representations of the old value and new value of the
     * parameter. The parameter name is used to identify the parameter name that changed.
     */
    public void fireParameterChange(String param, Object oldValue, Object newValue) {
        if (pcSupport != null) {
            // PropertyChangeSupport drops the event when the old and new values are equal and both
            // non-null, so setting the same value fires nothing.
            pcSupport.firePropertyChange(new PropertyChangeEvent(this, param, oldValue, newValue));
        }
    }

    /**
	 * This method is called when the selection state of the symbol changes, for
	 * example when the symbol is added to or removed from the selection.
	 */
	public void selectionStateChanged() {
        // The same colour and stroke rules as doRefresh, but without invalidate; the caller of
        // this selection hook is left to handle the redraw.
        Color param_border_color_value;
        // Set param_border_color_value to value when unselected
        param_border_color_value = getBorder_colorParameter();
		BasicStroke param_border_stroke_value = create_stroke2feeda2a();
		float param_border_stroke_width = Float.parseFloat(getBorder_widthParameter());

        // Change border color and width if selected - overrides the above
        if (getGraphicBag() instanceof  IlvManager &&
        	((IlvManager) getGraphicBag()).isSelected(this)) {
        		param_border_color_value = Color.decode("#0000ff");
        		param_border_stroke_value = create_stroke2feeda2a();
        		param_border_stroke_width = 3f;
        	}
        obj_MainShape.setStrokePaint(param_border_color_value);
        obj_MainShape.setStroke(param_border_stroke_value);
        obj_MainShape.setMaximumStrokeWidth(param_border_stroke_width);
	}

    private IlvIcon create_StatusIcon() {
        IlvIcon obj = new IlvIcon();
        obj.setImageLocation(getStatus_fileParameter());
        obj.setName("StatusIcon");
        obj.setHighQualityRendering(true);
        // Hidden at creation; doRefresh, which initSymbol calls, then shows it when show_status is
        // true.
        obj.setVisible(false);
        obj_StatusIcon = obj;
        return obj;
    }

    private IlvCompositeGraphic create_Group() {
        IlvCompositeGraphic obj = new IlvCompositeGraphic();
        // Child order matters: indices 0 to 3 are shape, label, icon and status icon, and the
        // event map and link-clipping settings address the children by these indices.
        obj.setSelectionType(3);
        obj.setTransformationMode(1);
        obj.setResizingPolicy(0);
        obj.setLayout(create_GroupLayout());
        obj.setChildren(0, create_MainShape());
        obj.setConstraints(0, create_MainShapeAttachment());
        obj.setChildren(1, create_NodeLabel());
        obj.setConstraints(1, create_NodeLabelAttachment());
        obj.setName("Group");
        obj.setChildren(2, create_NodeIcon());
        obj.setConstraints(2, create_NodeIconAttachment());
        obj.setChildren(3, create_StatusIcon());
        obj.setConstraints(3, create_StatusIconAttachment());
        obj.setEventMaps(3, create_StatusIconEventMap());
        obj.setLinkClippables(1, false);
        return obj;
    }

    private IlvGeneralPath create_MainShape() {
        IlvGeneralPath obj = new IlvGeneralPath();
        obj.setName("MainShape");
        obj.setFillPaint(create_fillPaint2ea8bf33());
        obj.setFillOn(true);
        obj.setStrokeOn(true);
        obj.setStroke(create_stroke2feeda2a());
        obj.setStrokePaint(getBorder_colorParameter());
        // The outline is a rounded rectangle about 50 units wide by 50 high, spanning x from
        // -50.17 to -0.17 and y from -15 to 35.
        Shape shape2 = stringToShape("path \"M-50.16835 -6.6666665L-50.16835 26.666666C-50.16835 31.26904 -49.05282 35.0 -47.67674 35.0L-2.659961 35.0C-1.2838817 35.0 -0.16835022 31.26904 -0.16835022 26.666666L-0.16835022 -6.6666665C-0.16835022 -11.26904 -1.2838817 -15.0 -2.659961 -15.0L-47.67674 -15.0C-49.05282 -15.0 -50.16835 -11.26904 -50.16835 -6.6666665z\" rule \"nonzero\" ");
        obj.setShape(shape2);
        obj.setTransformedShapeMode(true);
        // The initial width parses border_width, so an unparsable default would fail during
        // construction.
        obj.setMaximumStrokeWidth(Float.parseFloat(getBorder_widthParameter()));
        obj_MainShape = obj;
        return obj;
    }

    private IlvURLGraphic create_NodeIcon() {
        IlvURLGraphic obj = new IlvURLGraphic();
        obj.setURL(getIcon_fileParameter());
        obj.setName("NodeIcon");
        obj_NodeIcon = obj;
        return obj;
    }

    private IlvText create_NodeLabel() {
        IlvText obj = new IlvText();
        obj.setName("NodeLabel");
        obj.setLabel(getLabelParameter());
        obj.setAntialiasing(true);
        obj.setAlignment(16);
        obj.setAutoWrappingSizeMode(true);
        obj_NodeLabel = obj;
        return obj;
    }

    private IlvAttachmentLayout create_GroupLayout() {
        return new IlvAttachmentLayout();
    }

    private IlvAttachmentConstraint create_NodeLabelAttachment() {
        IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
        // Places the label's top centre 6 units below the bottom centre of the group's base.
        obj.setHeight(14.701172f);
        obj.setWidth(29.361328f);
        obj.setOffsetX(-1.7642975E-5f);
        obj.setOffsetY(6.0f);
        obj.setHotSpot(new IlvAttachmentLocationTopCenter());
        obj.setAnchor(new IlvAttachmentLocationBottomCenter());
        obj.setRotationCenterRelativeToBase(true);
        return obj;
    }

    private IlvAttachmentConstraint create_NodeIconAttachment() {
        IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
        obj.setHeight(40.0f);
        obj.setOffsetX(5.3770275f);
        obj.setOffsetY(5.8764954f);
        obj.setWidth(40.0f);
        return obj;
    }

    private IlvAttachmentConstraint create_GroupAttachment() {
        return new IlvAttachmentConstraint();
    }

    private IlvAttachmentConstraint create_MainShapeAttachment() {
        return new IlvAttachmentConstraint();
    }

    private IlvAttachmentConstraint create_StatusIconAttachment() {
        IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
        // Offsets the status icon 43.17 units right and 5 units up from its anchor, near the right
        // edge of the 50-unit-wide shape.
        obj.setOffsetX(43.168335f);
        obj.setOffsetY(-5.0f);
        obj.setRotationCenterRelativeToBase(false);
        return obj;
    }

    private IlvEventMap create_StatusIconEventMap() {
        IlvEventMap obj = new IlvEventMap();
        // A left click on the status icon runs the discrete interactor below, which steps
        // show_errors.
        obj.setEvents(0, "BUTTON1_CLICKED");
        obj.setActions(0, create_discreteAction());
        return obj;
    }

    private IlvCompiledSymbolDiscreteInteractor create_discreteAction() {
        IlvCompiledSymbolDiscreteInteractor obj = new IlvCompiledSymbolDiscreteInteractor() {
            public void setParameterValue(int arg) {
                setShow_errorsParameter(arg);
            }

            public int getParameterValue() {
                return getShow_errorsParameter();
            }
        };
        obj.setParameterToModify("show_errors");
        // With a maximum of 1, show_errors stays within the discrete range up to 1, so clicks
        // toggle it between 0 and 1.
        obj.setMaximum(1);
        return obj;
    }

    private GradientPaint create_fillPaint2ea8bf33() {
        // The gradient runs from pale yellow at 0,0 to grey-beige at 72,72, diagonally across the
        // node.
        Point2D point2_0 = new Point2D.Double(0.0f, 0.0f);
        Color color2_0 = new Color(255, 255, 204);
        Point2D point2_1 = new Point2D.Double(72.0f, 72.0f);
        Color color2_1 = new Color(222, 222, 204);
        return new GradientPaint(point2_0, color2_0, point2_1, color2_1);
    }

    private BasicStroke create_stroke2feeda2a() {
        // Width 4 with cap style 2 and join 0 (square cap, miter join per BasicStroke constants)
        // and miter limit about 3.73; no dash pattern.
        return new BasicStroke(4.0f, 2, 0, 3.7320509f, null, 0.0f);
    }

    public void setState_StatusIcon_show_status_is_true() {
        obj_StatusIcon.setVisible(true);
    }

    /**
     * @param s A string describing a shape
     * @return A new Shape
     */
    protected Shape stringToShape(String s) {
        // Uses the platform default charset; the path text is ASCII, so the encoding does not
        // change the result.
        ByteArrayInputStream shapeStream = new ByteArrayInputStream(s.getBytes());
        IlvInputStream istream = new IlvInputStream(shapeStream);

        try {
            return istream.readShape("path", "rule");
        } catch (Exception exc) {
            // Any read failure is reported only as an IllegalArgumentException; the original cause
            // is not attached.
            throw new IllegalArgumentException("Cannot convert string to shape");
        }
    }

}
