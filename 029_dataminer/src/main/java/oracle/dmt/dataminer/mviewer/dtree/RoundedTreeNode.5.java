package oracle.dmt.dataminer.mviewer.dtree;

import ilog.views.IlvManager;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.decoration.IlvRoundRectBalloon;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvSelectableSymbol;
import ilog.views.symbol.util.IlvSymbolProperties;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;

/**
 * Composite symbol for one decision tree node: a rounded balloon holding node text, a split label
 * and a frequency bar chart with up to ten bars and their legend rows. Each param_ field holds a
 * symbol parameter, and each matching setter pushes the new value onto the child graphics held in
 * the obj_ fields.
 */
public class RoundedTreeNode extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol
{
  private IlvSymbolProperties properties;
  private PropertyChangeSupport pcSupport;
  /**
   * Read by the colour setters for bars 8 to 10, but none of the bar paint they set depends on it.
   */
  private int param_numberOfItems;
  /**
   * Read when the split visibility changes, because the bottom separator depends on both flags.
   */
  private boolean param_barChartVisible;
  private String param_split;
  private boolean param_isSplitVisible;
  private String param_text06;
  private String param_text07;
  private String param_text08;
  private String param_text09;
  private String param_text10;
  private double param_freq06;
  private double param_freq07;
  private double param_freq08;
  private double param_freq09;
  private double param_freq10;
  private Color param_text06LegendColor;
  private Color param_text07LegendColor;
  private Color param_text08LegendColor;
  private Color param_text09LegendColor;
  private Color param_text10LegendColor;
  /**
   * The obj_ fields point at children built by the create_ methods. A setter that runs before its
   * child has been built and assigned will throw a NullPointerException.
   */
  private IlvCompositeGraphic obj_FreqBarChart;
  private IlvGeneralPath obj_FrequencyRect1;
  private IlvRoundRectBalloon obj_RoundRect;
  private IlvText obj_Split;
  private IlvGeneralPath obj_Text6LegendRect;
  private IlvText obj_Text6;
  private IlvGeneralPath obj_Text7LegendRect;
  private IlvText obj_Text7;
  private IlvText obj_Text8;
  private IlvGeneralPath obj_Text8LegendRect;
  private IlvText obj_Text9;
  private IlvGeneralPath obj_Text9LegendRect;
  private IlvText obj_Text10;
  private IlvGeneralPath obj_Text10LegendRect;
  private IlvGeneralPath obj_FrequencyRect6;
  private IlvAttachmentConstraint obj_FrequencyRect6Attachment;
  private IlvGeneralPath obj_FrequencyRect7;
  private IlvAttachmentConstraint obj_FrequencyRect7Attachment;
  private IlvGeneralPath obj_FrequencyRect8;
  private IlvAttachmentConstraint obj_FrequencyRect8Attachment;
  private IlvGeneralPath obj_FrequencyRect9;
  private IlvAttachmentConstraint obj_FrequencyRect9Attachment;
  private IlvGeneralPath obj_FrequencyRect10;
  private IlvAttachmentConstraint obj_FrequencyRect10Attachment;
  private IlvCompositeGraphic obj_BottomSeparatorGroup;

  /**
   * @param param_split the param_split to set
   */
  public void setSplitParameter(String param_split)
  {
    // The old value is captured before the field is overwritten so it can be reported in the
    // change event.
    String __oldValue = this.param_split;

    this.param_split = param_split;
    // While the symbol is adjusting, only the field is stored. The label is not updated and no
    // event fires, so listeners never see changes made during an adjustment.
    if (isAdjusting())
      return;

    // The label is read back from the stored field, not taken from the argument, so the graphic
    // always shows the stored field value.
    java.lang.String param_split0 = this.param_split;
    obj_Split.setLabel(param_split0);
    fireParameterChange("split", __oldValue,
                        param_split);

  }

  /**
   * @return the param_isSplitVisible
   */
  public boolean getIsSplitVisibleParameter()
  {
    return param_isSplitVisible;
  }

  /**
   * @param param_isSplitVisible the param_isSplitVisible to set
   */
  public void setIsSplitVisibleParameter(boolean param_isSplitVisible)
  {
    boolean __oldValue = this.param_isSplitVisible;

    this.param_isSplitVisible = param_isSplitVisible;
    if (isAdjusting())
      return;

    // The split label and the bottom separator are updated together so the separator stays
    // consistent with the split visibility.
    obj_Split.setVisible(this.param_isSplitVisible);
    // The bottom separator is shown while either the bar chart or the split is shown.
    obj_BottomSeparatorGroup.setVisible(param_barChartVisible || this.param_isSplitVisible);
    // PropertyChangeSupport drops an event whose old and new values are equal and non-null.
    // Setting the same flag again therefore notifies no one.
    fireParameterChange("isSplitVisible", new Boolean(__oldValue),
                        new Boolean(param_isSplitVisible));

  }

  /**
   * @return the param_text06
   */
  public String getText06Parameter()
  {
    return param_text06;
  }

  /**
   * @param param_text06 the param_text06 to set
   */
  public void setText06Parameter(String param_text06)
  {
    String __oldValue = this.param_text06;

    this.param_text06 = param_text06;
    // The same adjusting rule applies to every text setter: the field is stored, but the label is
    // left alone and no event fires.
    if (isAdjusting())
      return;

    java.lang.String param_text060 = getText06Parameter();
    obj_Text6.setLabel(param_text060);
    // Events are named by the parameter name without the "param_" prefix. Listeners registered for
    // a named parameter must use that form.
    fireParameterChange("text06", __oldValue,
                        param_text06);

  }

  /**
   * @return the param_text07
   */
  public String getText07Parameter()
  {
    return param_text07;
  }

  /**
   * @param param_text07 the param_text07 to set
   */
  public void setText07Parameter(String param_text07)
  {
    String __oldValue = this.param_text07;

    this.param_text07 = param_text07;
    if (isAdjusting())
      return;

    java.lang.String param_text070 = getText07Parameter();
    obj_Text7.setLabel(param_text070);
    fireParameterChange("text07", __oldValue,
                        param_text07);

  }

  /**
   * @return the param_text08
   */
  public String getText08Parameter()
  {
    return param_text08;
  }

  /**
   * @param param_text08 the param_text08 to set
   */
  public void setText08Parameter(String param_text08)
  {
    String __oldValue = this.param_text08;

    this.param_text08 = param_text08;
    if (isAdjusting())
      return;

    java.lang.String param_text080 = getText08Parameter();
    obj_Text8.setLabel(param_text080);
    fireParameterChange("text08", __oldValue,
                        param_text08);

  }

  /**
   * @return the param_text09
   */
  public String getText09Parameter()
  {
    return param_text09;
  }

  /**
   * @param param_text09 the param_text09 to set
   */
  public void setText09Parameter(String param_text09)
  {
    String __oldValue = this.param_text09;

    this.param_text09 = param_text09;
    if (isAdjusting())
      return;

    java.lang.String param_text090 = getText09Parameter();
    obj_Text9.setLabel(param_text090);
    fireParameterChange("text09", __oldValue,
                        param_text09);

  }

  /**
   * @return the param_text10
   */
  public String getText10Parameter()
  {
    return param_text10;
  }

  /**
   * @param param_text10 the param_text10 to set
   */
  public void setText10Parameter(String param_text10)
  {
    String __oldValue = this.param_text10;

    this.param_text10 = param_text10;
    if (isAdjusting())
      return;

    java.lang.String param_text100 = getText10Parameter();
    obj_Text10.setLabel(param_text100);
    fireParameterChange("text10", __oldValue,
                        param_text10);

  }


  /**
   * @return the param_freq06
   */
  public double getFreq06Parameter()
  {
    return param_freq06;
  }

  /**
   * @param param_freq06 the param_freq06 to set
   */
  public void setFreq06Parameter(double param_freq06)
  {
    // The old value is boxed into a Double only for the event. Two equal values produce no
    // notification.
    double __oldValue = this.param_freq06;

    this.param_freq06 = param_freq06;
    if (isAdjusting())
      return;

    // The value is expected as a percentage.
    double param_freq060 = getFreq06Parameter();
    // The percentage in range [0,100] is scaled to the bar height.
    float h_freq6_ = ((float) param_freq060 - 0.0f) * 21.0f / 100.0f;
    // Bar height is driven through the attachment constraint rather than the path, so the
    // composite layout repositions the bar.
    obj_FrequencyRect6Attachment.setHeight(h_freq6_);
    fireParameterChange("freq06", new Double(__oldValue),
                        new Double(param_freq06));

  }

  /**
   * @return the param_freq07
   */
  public double getFreq07Parameter()
  {
    return param_freq07;
  }

  /**
   * @param param_freq07 the param_freq07 to set
   */
  public void setFreq07Parameter(double param_freq07)
  {
    double __oldValue = this.param_freq07;

    this.param_freq07 = param_freq07;
    if (isAdjusting())
      return;


    double param_freq070 = getFreq07Parameter();

    // The percentage in range [0,100] is scaled to the bar height.
    float h_freq7_ = ((float) param_freq070 - 0.0f) * 21.0f / 100.0f;

    obj_FrequencyRect7Attachment.setHeight(h_freq7_);
    fireParameterChange("freq07", new Double(__oldValue),
                        new Double(param_freq07));

  }


  /**
   * @return the param_freq08
   */
  public double getFreq08Parameter()
  {
    return param_freq08;
  }

  /**
   * @param param_freq08 the param_freq08 to set
   */
  public void setFreq08Parameter(double param_freq08)
  {
    double __oldValue = this.param_freq08;

    this.param_freq08 = param_freq08;
    if (isAdjusting())
      return;

    double param_freq080 = getFreq08Parameter();
    // The percentage in range [0,100] is scaled to the bar height.
    float h_freq8_ = ((float) param_freq080 - 0.0f) * 21.0f / 100.0f;

    obj_FrequencyRect8Attachment.setHeight(h_freq8_);
    fireParameterChange("freq08", new Double(__oldValue),
                        new Double(param_freq08));

  }

  /**
   * @return the param_freq09
   */
  public double getFreq09Parameter()
  {
    return param_freq09;
  }

  /**
   * @param param_freq09 the param_freq09 to set
   */
  public void setFreq09Parameter(double param_freq09)
  {
    double __oldValue = this.param_freq09;

    this.param_freq09 = param_freq09;
    if (isAdjusting())
      return;

    double param_freq090 = getFreq09Parameter();

    // The percentage in range [0,100] is scaled to the bar height.
    float h_freq9_ = ((float) param_freq090 - 0.0f) * 21.0f / 100.0f;

    obj_FrequencyRect9Attachment.setHeight(h_freq9_);
    fireParameterChange("freq09", new Double(__oldValue),
                        new Double(param_freq09));

  }


  /**
   * @return the param_freq10
   */
  public double getFreq10Parameter()
  {
    return param_freq10;
  }

  /**
   * @param param_freq10 the param_freq10 to set
   */
  public void setFreq10Parameter(double param_freq10)
  {
    double __oldValue = this.param_freq10;

    this.param_freq10 = param_freq10;
    if (isAdjusting())
      return;

    double param_freq100 = getFreq10Parameter();
    // The percentage in range [0,100] is scaled to the bar height.
    float h_freq10_ = ((float) param_freq100 - 0.0f) * 21.0f / 100.0f;

    obj_FrequencyRect10Attachment.setHeight(h_freq10_);
    fireParameterChange("freq10", new Double(__oldValue),
                        new Double(param_freq10));

  }

  /**
   * @return the param_text06LegendColor
   */
  public Color getText06LegendColorParameter()
  {
    return param_text06LegendColor;
  }

  /**
   * @param param_text06LegendColor the param_text06LegendColor to set
   */
  public void setText06LegendColorParameter(Color param_text06LegendColor)
  {
    Color __oldValue = this.param_text06LegendColor;

    this.param_text06LegendColor = param_text06LegendColor;
    if (isAdjusting())
      return;

    // One colour drives three paints: the legend swatch fill, plus the bar fill and the bar
    // outline. This keeps each bar matched to its legend row.
    java.awt.Color param_text06LegendColor0 = getText06LegendColorParameter();
    obj_Text6LegendRect.setFillPaint(param_text06LegendColor0);

    java.awt.Color param_freqRectColor6 = getText06LegendColorParameter();
    java.awt.Color param_freqRectLineColor6 = getText06LegendColorParameter();
    // A null colour is passed straight to the paints, since no check is made here.
    obj_FrequencyRect6.setFillPaint(param_freqRectColor6);
    obj_FrequencyRect6.setStrokePaint(param_freqRectLineColor6);
    fireParameterChange("text06LegendColor", __oldValue,
                        param_text06LegendColor);

  }

  /**
   * @return the param_text07LegendColor
   */
  public Color getText07LegendColorParameter()
  {
    return param_text07LegendColor;
  }

  /**
   * @param param_text07LegendColor the param_text07LegendColor to set
   */
  public void setText07LegendColorParameter(Color param_text07LegendColor)
  {
    Color __oldValue = this.param_text07LegendColor;

    this.param_text07LegendColor = param_text07LegendColor;
    if (isAdjusting())
      return;

    java.awt.Color param_text07LegendColor0 = getText07LegendColorParameter();
    obj_Text7LegendRect.setFillPaint(param_text07LegendColor0);

    java.awt.Color param_freqRectColor7 = getText07LegendColorParameter();
    java.awt.Color param_freqRectLineColor7 = getText07LegendColorParameter();
    obj_FrequencyRect7.setFillPaint(param_freqRectColor7);
    obj_FrequencyRect7.setStrokePaint(param_freqRectLineColor7);
    fireParameterChange("text07LegendColor", __oldValue,
                        param_text07LegendColor);

  }

  /**
   * @return the param_text08LegendColor
   */
  public Color getText08LegendColorParameter()
  {
    return param_text08LegendColor;
  }

  /**
   * @param param_text08LegendColor the param_text08LegendColor to set
   */
  public void setText08LegendColorParameter(Color param_text08LegendColor)
  {
    Color __oldValue = this.param_text08LegendColor;

    this.param_text08LegendColor = param_text08LegendColor;
    if (isAdjusting())
      return;

    // Legend swatch and bar 8 share the colour, as for bar 6.
    java.awt.Color param_text08LegendColor0 = getText08LegendColorParameter();
    obj_Text8LegendRect.setFillPaint(param_text08LegendColor0);

    java.awt.Color param_freqRectColor8 = getText08LegendColorParameter();
    java.awt.Color param_freqRectLineColor8 = getText08LegendColorParameter();
    // Both branches leave the bar fill equal to the legend colour, so the item count does not
    // change the result.
    if (param_numberOfItems < 8)
    {
      param_freqRectColor8 = getText08LegendColorParameter();
    }
    obj_FrequencyRect8.setFillPaint(param_freqRectColor8);
    obj_FrequencyRect8.setStrokePaint(param_freqRectLineColor8);
    fireParameterChange("text08LegendColor", __oldValue,
                        param_text08LegendColor);

  }

  /**
   * @return the param_text09LegendColor
   */
  public Color getText09LegendColorParameter()
  {
    return param_text09LegendColor;
  }

  /**
   * @param param_text09LegendColor the param_text09LegendColor to set
   */
  public void setText09LegendColorParameter(Color param_text09LegendColor)
  {
    Color __oldValue = this.param_text09LegendColor;

    this.param_text09LegendColor = param_text09LegendColor;
    if (isAdjusting())
      return;

    java.awt.Color param_text09LegendColor0 = getText09LegendColorParameter();
    obj_Text9LegendRect.setFillPaint(param_text09LegendColor0);


    java.awt.Color param_freqRectColor9 = getText09LegendColorParameter();
    java.awt.Color param_freqRectLineColor9 = getText09LegendColorParameter();
    // Both branches leave the bar fill equal to the legend colour, so the item count does not
    // change the result.
    if (param_numberOfItems < 9)
    {
      param_freqRectColor9 = getText09LegendColorParameter();
    }
    obj_FrequencyRect9.setFillPaint(param_freqRectColor9);
    obj_FrequencyRect9.setStrokePaint(param_freqRectLineColor9);
    fireParameterChange("text09LegendColor", __oldValue,
                        param_text09LegendColor);

  }

  /**
   * @return the param_text10LegendColor
   */
  public Color getText10LegendColorParameter()
  {
    return param_text10LegendColor;
  }

  /**
   * @param param_text10LegendColor the param_text10LegendColor to set
   */
  public void setText10LegendColorParameter(Color param_text10LegendColor)
  {
    Color __oldValue = this.param_text10LegendColor;

    this.param_text10LegendColor = param_text10LegendColor;
    if (isAdjusting())
      return;

    java.awt.Color param_text10LegendColor0 = getText10LegendColorParameter();
    obj_Text10LegendRect.setFillPaint(param_text10LegendColor0);

    java.awt.Color param_freqRectColor10 = getText10LegendColorParameter();
    java.awt.Color param_freqRectLineColor10 = getText10LegendColorParameter();
    // Both branches leave the bar fill equal to the legend colour, so the item count does not
    // change the result.
    if (param_numberOfItems < 10)
    {
      param_freqRectColor10 = getText10LegendColorParameter();
    }
    obj_FrequencyRect10.setFillPaint(param_freqRectColor10);
    obj_FrequencyRect10.setStrokePaint(param_freqRectLineColor10);
    fireParameterChange("text10LegendColor", __oldValue,
                        param_text10LegendColor);

  }

  /**
   * Returns the value of any parameter of the symbol by its name.
   * @param name the name of the parameter.
   * @see #setParameterValue
   */
  public Object getParameterValue(String name)
  {
    // Generic access by name goes through the symbol properties object, not through the typed
    // getters above.
    return properties.getParameterValue(name);
  }

  /**
   * Allow to set any parameter of the symbol by his name.
   * @param name the name of the parameter to set.
   * @param value the value to set.
   * @see #getParameterValue
   */
  public void setParameterValue(String name, Object value)
  {
    // This goes through the symbol properties rather than calling the typed setter directly.
    properties.setParameterValue(name, value);
  }

  /**
   * Sets the mapping of a parameter.
   * A mapping is a name used to identify a parameter.
   *
   * @param parameterName The name of the parameter.
   * @param mappingName The name of the mapping.
   */
  public void setParameterMapping(String parameterName,
                                  String mappingName) {
     // Mappings are kept in the same properties object as the parameter values.
     properties.setMapping(parameterName, mappingName);
  }
                                      
   /** 
    * Returns the mapping of a parameter.
    * A mapping is a name used to identify a parameter.
    *
    * @param parameterName The name of the parameter.
    * @return The mappings for the specified parameter.
    * @see #setParameterMapping
    */
  public String getParameterMapping(String parameterName) {
    return properties.getParameterMapping(parameterName);
  }
  
  /**
   * Returns the list of all mappings defined by the symbol.
   *
   * @return The mappings defined by this symbol as an Iterator whose elements are Strings. 
   * @see #setParameterMapping
   * @see #getParameterMapping
   */
  public Iterator<String> getParameterMappings() {
    return properties.getMappings();
  }
                                          
   /**
   * This method can be used by applications for storing user data in the symbol.
   *
   * @param name the name of the property whose value must be set
   * @param value the value of the property
   * @see #getSymbolProperty
   */
  public void setSymbolProperty(String name,
                                Object value)
  {
    // User data lives next to the parameters in the same properties object but is reached through
    // the separate property calls.
    properties.setProperty(name, value);
  }

  /**
   * Return an object stored on the symbol by the application.
   * @param name the name of the property.
   * @see #setSymbolProperty
   */
  public Object getSymbolProperty(String name)
  {
    return properties.getProperty(name);
  }

  /**
   * Returns the rectangle index to which the end of a link should connect.
   * Default value is 0;
   */
  public int getLinkConnectionRectangleIndex()
  {
    // Always 0, whatever the layout or state of the node.
    return 0;
  }

  //--------------------------------------------------------------------------
  // Parameter change notification
  //--------------------------------------------------------------------------

    /**
     * Adds a parameter change listener for a specific property.
     * This listener is called every time the specified parameter is changed.
     * @param name name of the parameter you want to be notified when changed
     * @param listener a PropertyChangeListener
     */
    public void addParameterChangeListener(String name, PropertyChangeListener listener)
    {
	// The support object is created lazily on the first listener, so a symbol with no listeners
	// carries none.
	if (pcSupport == null)
	    pcSupport = new PropertyChangeSupport(this);

	// A named listener hears only events whose name matches, for example "freq06" or "split".
	pcSupport.addPropertyChangeListener(name, listener);
    }

    /**
     * Adds a parameter change listener.
     * This listener is called every time a parameter is changed.
     * @param listener a PropertyChangeListener
     */
    public void addParameterChangeListener(PropertyChangeListener listener)
    {
	if (pcSupport == null)
	    pcSupport = new PropertyChangeSupport(this);

	// An unnamed listener hears every parameter change fired by this symbol.
	pcSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a parameter change listener.
     * @param name name of the parameter for which the listener must be removed
     * @param listener a PropertyChangeListener
     */
    public void removeParameterChangeListener(String name, PropertyChangeListener listener)
    {
	// Removing before any listener was added is a silent no-op.
	if (pcSupport != null)
	    pcSupport.removePropertyChangeListener(name, listener);

    }

    /**
     * Removes a parameter change listener.
     * @param listener a PropertyChangeListener
     */
    public void removeParameterChangeListener(PropertyChangeListener listener)
    {
	if (pcSupport != null)
	    pcSupport.removePropertyChangeListener(listener);
    }

     /**
     * Notifies of a parameter change
     * @param name the name of the parameter which has changed
     * @param oldValue previous parameter value
     * @param newValue current parameter value
     */
    public void fireParameterChange(String name, Object oldValue, Object newValue)
    {
	// With no listener ever added, changes are not reported at all.
	if (pcSupport != null)
	    pcSupport.firePropertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
    }

    public void selectionStateChanged()
    {
	// Selection in a manager overrides the configured border colour with red. Deselecting restores
	// the parameter colour.
	Color borderColor = getBorderColorParameter();
	// Only a manager can report selection, so a node held in any other bag keeps its parameter
	// colour.
	if ((getGraphicBag() instanceof IlvManager)
	    && ((IlvManager)getGraphicBag()).isSelected(this))
	    borderColor = Color.red;
	
	obj_RoundRect.setBorderColor(borderColor);
    }

     //--------------------------------------------------------------------------
  // Methods creating children of the composite
  //--------------------------------------------------------------------------

  private IlvGeneralPath create_XAxis()
    {
        IlvGeneralPath graphic = new IlvGeneralPath();
        graphic.setFillOn(false);
        graphic.setPointEditionAllowed(true);
        // This is a horizontal line at y = 140 from x = -20 to 80. Bars 1 start on this line.
        graphic.setShape(stringToShape("path \"M-20.0 140.0L80.0 140.0\" rule \"nonzero\" "));
        graphic.setName("XAxis");
        graphic.setTransformedShapeMode(true);
      
    return graphic;
    }

    private IlvGeneralPath create_YAxis()
    {
        IlvGeneralPath graphic = new IlvGeneralPath();
        graphic.setFillOn(false);
        graphic.setPointEditionAllowed(true);
        // The axis runs from 126.84375 to 147.84375, a length of 21 that matches the full bar
        // height in the frequency setters.
        graphic.setShape(stringToShape("path \"M-16.75 126.84375L-16.75 147.84375\" rule \"nonzero\" "));
        graphic.setName("YAxis");
        graphic.setTransformedShapeMode(true);
      
    return graphic;
    }

    private IlvCompositeGraphic create_TopGroup()
    {
        IlvCompositeGraphic graphic = new IlvCompositeGraphic();
        graphic.setSelectionType(3);
        graphic.setTransformationMode(1);
        graphic.setResizingPolicy(0);
        graphic.setLayout(create_TopGroupLayout());
        // Each child index is paired with the constraint at the same index. Changing one without
        // the other attaches the wrong constraint.
        graphic.setChildren(0, create_Block());
        graphic.setConstraints(0, create_BlockAttachment());
        graphic.setName("TopGroup");
        graphic.setChildren(1, create_ExpandCollapseBox());
        graphic.setConstraints(1, create_ExpandCollapseBoxAttachment());
        
      
    return graphic;
    }

 
    private IlvGeneralPath create_Rectangle()
    {
        IlvGeneralPath graphic = new IlvGeneralPath();
        graphic.setFillPaint(Color.decode("#ffffff"));
        graphic.setShape(stringToShape("path \"M28.6875 155.84375L39.6875 155.84375L39.6875 166.84375L28.6875 166.84375L28.6875 155.84375z\" rule \"nonzero\" "));
        graphic.setName("Rectangle");
        graphic.setTransformedShapeMode(true);
        graphic.setStrokePaint(Color.decode("#333333"));
        graphic.setVisible(true);
        graphic.setStrokeOn(true);
      
    return graphic;
    }

    private IlvGeneralPath create_expanded()
    {
        IlvGeneralPath graphic = new IlvGeneralPath();
        graphic.setFillOn(false);
        graphic.setPointEditionAllowed(true);
        graphic.setShape(stringToShape("path \"M112.75 149.75L121.0 149.75\" rule \"nonzero\" "));
        graphic.setName("expanded");
        graphic.setTransformedShapeMode(true);
        graphic.setStrokePaint(Color.decode("#787878"));
        
      
    return graphic;
    }

    private IlvCompositeGraphic create_FreqBarChart()
    {
        IlvCompositeGraphic graphic = new IlvCompositeGraphic();
        graphic.setSelectionType(3);
        graphic.setTransformationMode(1);
        graphic.setResizingPolicy(0);
        graphic.setLayout(create_FreqBarChartLayout());
        graphic.setChildren(0, create_FreqChartGroup());
        graphic.setConstraints(0, create_FreqChartGroupAttachment());
        graphic.setChildren(1, create_XAxis());
        graphic.setConstraints(1, create_XAxisAttachment());
        graphic.setName("FreqBarChart");
        graphic.setVisible(true);
        // The reference is kept so the bar chart can be reached after construction.
        obj_FreqBarChart = graphic;
      
    return graphic;
    }

    private IlvCompositeGraphic create_FreqChartGroup()
    {
        IlvCompositeGraphic graphic = new IlvCompositeGraphic();
        graphic.setSelectionType(3);
        graphic.setTransformationMode(1);
        graphic.setResizingPolicy(0);
        graphic.setLayout(create_FreqChartGroupLayout());
        // Index 0 holds the Y axis and indices 1 to 10 hold bars 1 to 10. The bar number and the
        // child index stay equal.
        graphic.setChildren(0, create_YAxis());
        graphic.setConstraints(0, create_YAxisAttachment());
        graphic.setChildren(1, create_FrequencyRect1());
        graphic.setConstraints(1, create_FrequencyRect1Attachment());
        graphic.setChildren(2, create_FrequencyRect2());
        graphic.setConstraints(2, create_FrequencyRect2Attachment());
        graphic.setChildren(3, create_FrequencyRect3());
        graphic.setConstraints(3, create_FrequencyRect3Attachment());
        graphic.setChildren(4, create_FrequencyRect4());
        graphic.setConstraints(4, create_FrequencyRect4Attachment());
        graphic.setName("FreqChartGroup");
        graphic.setChildren(5, create_FrequencyRect5());
        graphic.setConstraints(5, create_FrequencyRect5Attachment());
        // Bars 6 to 10 get constraints whose height the frequency setters later change, so these
        // attachments must be the ones stored in the obj_ fields.
        graphic.setChildren(6, create_FrequencyRect6());
        graphic.setConstraints(6, create_FrequencyRect6Attachment());
        graphic.setChildren(7, create_FrequencyRect7());
        graphic.setConstraints(7, create_FrequencyRect7Attachment());
        graphic.setChildren(8, create_FrequencyRect8());
        graphic.setConstraints(8, create_FrequencyRect8Attachment());
        graphic.setChildren(9, create_FrequencyRect9());
        graphic.setConstraints(9, create_FrequencyRect9Attachment());
        graphic.setChildren(10, create_FrequencyRect10());
        graphic.setConstraints(10, create_FrequencyRect10Attachment());
      
    return graphic;
    }

    private IlvGeneralPath create_FrequencyRect1()
    {
        IlvGeneralPath graphic = new IlvGeneralPath();
        // The bar takes its legend colour for both fill and outline, the same pairing the colour
        // setters keep.
        graphic.setFillPaint(getText01LegendColorParameter());
        graphic.setShape(stringToShape("path \"M10.0 140.0L24.5 140.0L24.5 160.0L10.0 160.0L10.0 140.0z\" rule \"nonzero\" "));
        graphic.setName("FrequencyRect1");
        graphic.setTransformedShapeMode(true);
        graphic.setStrokePaint(getText01LegendColorParameter());
        graphic.setVisible(true);
        // The reference is kept so later code can reach this bar.
        obj_FrequencyRect1 = graphic;
      
    return graphic;
    }
   
    private IlvCompositeGraphic create_Group()
    {
        IlvCompositeGraphic graphic = new IlvCompositeGraphic();
        graphic.setName("Group");
        graphic.setSelectionType(3);
        graphic.setTransformationMode(1);
        graphic.setResizingPolicy(0);
        graphic.setLayout(create_GroupLayout());
        // Children are stacked in this index order: node text rows, top separator, text group,
        // bottom separator, bar chart, then split. Each constraint index must match its child.
        graphic.setChildren(0, create_NodeName());
        graphic.setConstraints(0, create_NodeNameAttachment());
        graphic.setChildren(1, create_Prediction());
        graphic.setConstraints(1, create_PredictionAttachment());
        graphic.setChildren(2, create_Support());
        graphic.setConstraints(2, create_SupportAttachment());
        graphic.setChildren(3, create_Confidence());
        graphic.setConstraints(3, create_ConfidenceAttachment());
        graphic.setChildren(4, create_TopSeparatorGroup());
        graphic.setConstraints(4, create_TopSeparatorGroupAttachment());
        graphic.setChildren(5, create_TextGroup());
        graphic.setConstraints(5, create_TextGroupAttachment());
        // The bottom separator sits between the text group and the bar chart. Its visibility
        // follows both the bar chart and the split.
        graphic.setChildren(6, create_BottomSeparatorGroup());
        graphic.setConstraints(6, create_BottomSeparatorGroupAttachment());
        graphic.setChildren(7, create_FreqBarChart());
        graphic.setConstraints(7, create_FreqBarChartAttachment());
        graphic.setChildren(8, create_Split());
        graphic.setConstraints(8, create_SplitAttachment());
        
      
    return graphic;
    }

}
