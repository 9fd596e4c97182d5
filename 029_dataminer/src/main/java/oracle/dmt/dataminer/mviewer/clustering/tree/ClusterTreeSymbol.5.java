/*
 * Builds a composite graphic for a cluster tree node and keeps its child graphics in step with a
 * set of typed parameters. Each typed setter stores its value, returns early while isAdjusting()
 * is true, and otherwise pushes the value into the child graphics and fires a property change
 * event. Labels go to text graphics, and frequencies become bar heights at 21 units per 100.
 * Legend colors paint both a legend swatch and the matching bar, and the legend and split flags
 * toggle visibility. Generic parameter access, mappings and symbol properties go through one
 * shared IlvSymbolProperties object, and listeners sit in a PropertyChangeSupport that is created
 * on first registration. Private factory methods assemble the axes, the top group and the
 * frequency bar chart.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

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
 * Compiled symbol for a cluster tree node. Holds the parameter accessors and
 * change notifiers for the text, frequency, legend and split settings, and
 * builds the graphic tree for the axes, the top group and the frequency bar
 * chart.
 */
public class ClusterTreeSymbol extends IlvCompositeGraphic
  implements IlvCompiledSymbol, IlvSelectableSymbol
{
  /**
   * Shared store behind the generic parameter, mapping and symbol property methods; each of those
   * methods is a single delegating call to it.
   */
  private IlvSymbolProperties properties;
  /**
   * Stays null until the first listener is added, so fireParameterChange has nobody to notify and
   * sends nothing before that.
   */
  private PropertyChangeSupport pcSupport;

  /**
   * Item count that gates the legend swatches: swatch k is shown only when this is at least k, for
   * k from 1 to 10.
   */
  private int param_numberOfItems;
  /**
   * Combined with the split flag to decide whether the bottom separator group is visible.
   */
  private boolean param_barChartVisible;
  private boolean param_isSplitVisible;

  // labels
  private String param_text06;
  private String param_text07;
  private String param_text08;
  private String param_text09;
  private String param_text10;

  // freqs
  private double param_freq06;
  private double param_freq07;
  private double param_freq08;
  private double param_freq09;
  private double param_freq10;

  // Legend colors if any
  private Color param_text06LegendColor;
  private Color param_text07LegendColor;
  private Color param_text08LegendColor;
  private Color param_text09LegendColor;
  private Color param_text10LegendColor;
  private boolean param_legendVisible;

  /**
   * Assigned by create_FreqBarChart, which creates the chart hidden.
   */
  private IlvCompositeGraphic obj_FreqBarChart;
  /**
   * Its border color is rewritten on every selection change to mark selection.
   */
  private IlvRoundRectBalloon obj_RoundRect;
  // text legend symbol
  private IlvGeneralPath obj_Text1LegendRect;
  private IlvGeneralPath obj_Text2LegendRect;
  private IlvGeneralPath obj_Text3LegendRect;
  private IlvGeneralPath obj_Text4LegendRect;
  private IlvGeneralPath obj_Text5LegendRect;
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

  /**
   * Bar for item 6; its height is set through the paired attachment constraint, and its fill and
   * stroke follow the item 6 legend color.
   */
  private IlvGeneralPath obj_FrequencyRect6;
  /**
   * Constraint whose height setFreq06Parameter writes, so changing it resizes bar 6 within the
   * chart layout.
   */
  private IlvAttachmentConstraint obj_FrequencyRect6Attachment;
  private IlvGeneralPath obj_FrequencyRect7;
  private IlvAttachmentConstraint obj_FrequencyRect7Attachment;
  private IlvGeneralPath obj_FrequencyRect8;
  private IlvAttachmentConstraint obj_FrequencyRect8Attachment;
  private IlvGeneralPath obj_FrequencyRect9;
  private IlvAttachmentConstraint obj_FrequencyRect9Attachment;
  private IlvGeneralPath obj_FrequencyRect10;
  private IlvAttachmentConstraint obj_FrequencyRect10Attachment;

  /**
   * Visible when either the bar chart or the split label is visible, as recomputed in
   * setIsSplitVisibleParameter.
   */
  private IlvCompositeGraphic obj_BottomSeparatorGroup;

  public boolean getIsSplitVisibleParameter() {
    return param_isSplitVisible;
  }

  /**
   * The field is updated before the adjusting check, so a value set during a batch is kept, but
   * the graphics and listeners are not updated until this setter runs again outside the batch. For
   * example, bar chart visible and split false leaves the split label hidden while the separator
   * group stays visible.
   */
  public void setIsSplitVisibleParameter(boolean value) {
    boolean oldValue = param_isSplitVisible;
    param_isSplitVisible = value;
    if (isAdjusting())
      return;
    obj_Split.setVisible((param_isSplitVisible) ? true : false);
    // Uses the current bar chart flag, so the separator hides only when both the chart and the
    // split are off.
    obj_BottomSeparatorGroup.setVisible((param_barChartVisible || param_isSplitVisible) ? true : false);
    // Values are boxed so listeners receive objects; PropertyChangeSupport sends no event when the
    // old and new values are equal and non-null.
    fireParameterChange("isSplitVisible", new Boolean(oldValue), new Boolean(value));
  }

  public String getText06Parameter() {
    return param_text06;
  }

  /**
   * Copies the new label straight onto the item 6 text graphic, then notifies listeners under the
   * name "text06".
   */
  public void setText06Parameter(String value) {
    String oldValue = param_text06;
    param_text06 = value;
    if (isAdjusting())
      return;

    {
      // Reads the value back through the getter rather than using the argument, so the graphic
      // shows whatever the field now holds.
      String expr = getText06Parameter();
      String o = expr;
      IlvText text = obj_Text6;

      text.setLabel(o);
    }
    fireParameterChange("text06", oldValue, value);
  }

  public String getText07Parameter() {
    return param_text07;
  }

  /**
   * Same pattern as the item 6 setter, applied to the item 7 text graphic and the event name
   * "text07".
   */
  public void setText07Parameter(String value) {
    String oldValue = param_text07;
    param_text07 = value;
    if (isAdjusting())
      return;

    {
      String expr = getText07Parameter();
      String o = expr;
      IlvText text = obj_Text7;

      text.setLabel(o);
    }
    fireParameterChange("text07", oldValue, value);
  }

  public String getText08Parameter() {
    return param_text08;
  }

  /**
   * Sets the item 8 label text and fires "text08"; while adjusting, only the field changes.
   */
  public void setText08Parameter(String value) {
    String oldValue = param_text08;
    param_text08 = value;
    if (isAdjusting())
      return;

    {
      String expr = getText08Parameter();
      String o = expr;
      IlvText text = obj_Text8;

      text.setLabel(o);
    }
    fireParameterChange("text08", oldValue, value);
  }

  public String getText09Parameter() {
    return param_text09;
  }

  /**
   * Sets the item 9 label text and fires "text09"; while adjusting, only the field changes.
   */
  public void setText09Parameter(String value) {
    String oldValue = param_text09;
    param_text09 = value;
    if (isAdjusting())
      return;

    {
      String expr = getText09Parameter();
      String o = expr;
      IlvText text = obj_Text9;

      text.setLabel(o);
    }
    fireParameterChange("text09", oldValue, value);
  }

  public String getText10Parameter() {
    return param_text10;
  }

  /**
   * Sets the item 10 label text and fires "text10"; while adjusting, only the field changes.
   */
  public void setText10Parameter(String value) {
    String oldValue = param_text10;
    param_text10 = value;
    if (isAdjusting())
      return;

    {
      String expr = getText10Parameter();
      String o = expr;
      IlvText text = obj_Text10;

      text.setLabel(o);
    }
    fireParameterChange("text10", oldValue, value);
  }

  public double getFreq06Parameter() {
    return param_freq06;
  }

  /**
   * Turns a frequency into a bar height: (value - 0) * 21 / 100, so a value from 0 to 100 maps to
   * 0 to 21. For example, 50 gives 10.5 and 100 gives 21. Values outside 0 to 100 are passed on as
   * they are, without clamping.
   */
  public void setFreq06Parameter(double value) {
    double oldValue = param_freq06;
    param_freq06 = value;
    if (isAdjusting())
      return;

    {
      double expr = getFreq06Parameter();
      // Narrowed to float because the attachment height is set as a float, so precision beyond
      // float is dropped.
      float v = (float) expr;
      float min = (float) 0.0;
      float n = v - min;
      // The factor 21 equals the length of the Y axis segment (126.84375 to 147.84375), so a value
      // of 100 gives a bar as tall as the axis.
      float offset = n * 21.0f / 100.0f;
      obj_FrequencyRect6Attachment.setHeight(offset);
    }
    fireParameterChange("freq06", new Double(oldValue), new Double(value));
  }

  public double getFreq07Parameter() {
    return param_freq07;
  }

  /**
   * Same scaling as item 6, applied to bar 7: 25 becomes a height of 5.25.
   */
  public void setFreq07Parameter(double value) {
    double oldValue = param_freq07;
    param_freq07 = value;
    if (isAdjusting())
      return;

    {
      double expr = getFreq07Parameter();
      float v = (float) expr;
      float min = (float) 0.0;
      float n = v - min;
      float offset = n * 21.0f / 100.0f;
      obj_FrequencyRect7Attachment.setHeight(offset);
    }
    fireParameterChange("freq07", new Double(oldValue), new Double(value));
  }

  public double getFreq08Parameter() {
    return param_freq08;
  }

  /**
   * Same scaling, applied to bar 8 through its attachment constraint.
   */
  public void setFreq08Parameter(double value) {
    double oldValue = param_freq08;
    param_freq08 = value;
    if (isAdjusting())
      return;

    {
      double expr = getFreq08Parameter();
      float v = (float) expr;
      float min = (float) 0.0;
      float n = v - min;
      float offset = n * 21.0f / 100.0f;
      obj_FrequencyRect8Attachment.setHeight(offset);
    }
    fireParameterChange("freq08", new Double(oldValue), new Double(value));
  }

  public double getFreq09Parameter() {
    return param_freq09;
  }

  /**
   * Same scaling, applied to bar 9 through its attachment constraint.
   */
  public void setFreq09Parameter(double value) {
    double oldValue = param_freq09;
    param_freq09 = value;
    if (isAdjusting())
      return;

    {
      double expr = getFreq09Parameter();
      float v = (float) expr;
      float min = (float) 0.0;
      float n = v - min;
      float offset = n * 21.0f / 100.0f;
      obj_FrequencyRect9Attachment.setHeight(offset);
    }
    fireParameterChange("freq09", new Double(oldValue), new Double(value));
  }

  public double getFreq10Parameter() {
    return param_freq10;
  }

  /**
   * Same scaling, applied to bar 10 through its attachment constraint.
   */
  public void setFreq10Parameter(double value) {
    double oldValue = param_freq10;
    param_freq10 = value;
    if (isAdjusting())
      return;

    {
      double expr = getFreq10Parameter();
      float v = (float) expr;
      float min = (float) 0.0;
      float n = v - min;
      float offset = n * 21.0f / 100.0f;
      obj_FrequencyRect10Attachment.setHeight(offset);
    }
    fireParameterChange("freq10", new Double(oldValue), new Double(value));
  }

  public Color getText06LegendColorParameter() {
    return param_text06LegendColor;
  }

  /**
   * Applies one color in three places, the legend swatch fill and the bar fill and stroke, so that
   * the swatch and bar 6 always match.
   */
  public void setText06LegendColorParameter(Color value) {
    Color oldValue = param_text06LegendColor;
    param_text06LegendColor = value;
    if (isAdjusting())
      return;

    {
      Color expr = getText06LegendColorParameter();
      Color fillPaint = expr;

      obj_Text6LegendRect.setFillPaint(fillPaint);
    }
    {
      {
        {
          {
            // Stroke and fill are both read from the same parameter, so the bar has no separate
            // outline color.
            Color expr = getText06LegendColorParameter();
            Color strokePaint = expr;

            {
              Color expr1 = getText06LegendColorParameter();
              Color fillPaint1 = expr1;

              obj_FrequencyRect6.setFillPaint(fillPaint1);
              obj_FrequencyRect6.setStrokePaint(strokePaint);
            }
          }
        }
      }

    }
    fireParameterChange("text06LegendColor", oldValue, value);
  }

  public Color getText07LegendColorParameter() {
    return param_text07LegendColor;
  }

  /**
   * Same three-way coloring as item 6, applied to swatch 7 and bar 7.
   */
  public void setText07LegendColorParameter(Color value) {
    Color oldValue = param_text07LegendColor;
    param_text07LegendColor = value;
    if (isAdjusting())
      return;

    {
      Color expr = getText07LegendColorParameter();
      Color fillPaint = expr;

      obj_Text7LegendRect.setFillPaint(fillPaint);
    }
    {
      {
        {
          {
            Color expr = getText07LegendColorParameter();
            Color strokePaint = expr;

            {
              Color expr1 = getText07LegendColorParameter();
              Color fillPaint1 = expr1;

              obj_FrequencyRect7.setFillPaint(fillPaint1);
              obj_FrequencyRect7.setStrokePaint(strokePaint);
            }
          }
        }
      }

    }
    fireParameterChange("text07LegendColor", oldValue, value);
  }

  public Color getText08LegendColorParameter() {
    return param_text08LegendColor;
  }

  /**
   * Colors swatch 8 and bar 8 with the same value.
   */
  public void setText08LegendColorParameter(Color value) {
    Color oldValue = param_text08LegendColor;
    param_text08LegendColor = value;
    if (isAdjusting())
      return;

    {
      Color expr = getText08LegendColorParameter();
      Color fillPaint = expr;

      obj_Text8LegendRect.setFillPaint(fillPaint);
    }
    {
      {
        {
          {
            Color expr = getText08LegendColorParameter();
            Color strokePaint = expr;

            {
              Color expr1 = getText08LegendColorParameter();
              // Both branches give the item 8 legend color, so bar 8 is filled with it whatever
              // the item count.
              if (param_numberOfItems < 8) {
                expr1 = getText08LegendColorParameter();
              }
              Color fillPaint1 = expr1;

              obj_FrequencyRect8.setFillPaint(fillPaint1);
              obj_FrequencyRect8.setStrokePaint(strokePaint);
            }
          }
        }
      }

    }
    fireParameterChange("text08LegendColor", oldValue, value);
  }

  public Color getText09LegendColorParameter() {
    return param_text09LegendColor;
  }

  /**
   * Colors swatch 9 and bar 9 with the same value; the item count check leaves the fill unchanged.
   */
  public void setText09LegendColorParameter(Color value) {
    Color oldValue = param_text09LegendColor;
    param_text09LegendColor = value;
    if (isAdjusting())
      return;

    {
      Color expr = getText09LegendColorParameter();
      Color fillPaint = expr;

      obj_Text9LegendRect.setFillPaint(fillPaint);
    }
    {
      {
        {
          {
            Color expr = getText09LegendColorParameter();
            Color strokePaint = expr;

            {
              Color expr1 = getText09LegendColorParameter();
              if (param_numberOfItems < 9) {
                expr1 = getText09LegendColorParameter();
              }
              Color fillPaint1 = expr1;

              obj_FrequencyRect9.setFillPaint(fillPaint1);
              obj_FrequencyRect9.setStrokePaint(strokePaint);
            }
          }
        }
      }

    }
    fireParameterChange("text09LegendColor", oldValue, value);
  }

  public Color getText10LegendColorParameter() {
    return param_text10LegendColor;
  }

  /**
   * Colors swatch 10 and bar 10 with the same value; the item count check leaves the fill
   * unchanged.
   */
  public void setText10LegendColorParameter(Color value) {
    Color oldValue = param_text10LegendColor;
    param_text10LegendColor = value;
    if (isAdjusting())
      return;

    {
      Color expr = getText10LegendColorParameter();
      Color fillPaint = expr;

      obj_Text10LegendRect.setFillPaint(fillPaint);
    }
    {
      {
        {
          {
            Color expr = getText10LegendColorParameter();
            Color strokePaint = expr;

            {
              Color expr1 = getText10LegendColorParameter();
              if (param_numberOfItems < 10) {
                expr1 = getText10LegendColorParameter();
              }
              Color fillPaint1 = expr1;

              obj_FrequencyRect10.setFillPaint(fillPaint1);
              obj_FrequencyRect10.setStrokePaint(strokePaint);
            }
          }
        }
      }

    }
    fireParameterChange("text10LegendColor", oldValue, value);
  }

  public boolean getLegendVisibleParameter() {
    return param_legendVisible;
  }

  /**
   * Shows swatch k only when the legend flag is on and k does not exceed param_numberOfItems. For
   * example, a count of 7 with the legend on shows swatches 1 to 7 and hides 8 to 10. A count of 0
   * or less hides all ten, and so does a legend flag of false.
   */
  public void setLegendVisibleParameter(boolean value) {
    boolean oldValue = param_legendVisible;
    param_legendVisible = value;
    if (isAdjusting())
      return;

    {
      {
        boolean expr = param_legendVisible;
        // A count below this swatch's index forces it hidden even when the legend is on.
        if (param_numberOfItems < 1) {
          expr = false;
        }
        obj_Text1LegendRect.setVisible((expr) ? true : false);
      }
      {
        boolean expr = param_legendVisible;
        if (param_numberOfItems < 2) {
          expr = false;
        }
        obj_Text2LegendRect.setVisible((expr) ? true : false);
      }
      {
        boolean expr = param_legendVisible;
        if (param_numberOfItems < 3) {
          expr = false;
        }
        obj_Text3LegendRect.setVisible((expr) ? true : false);
      }
      {
        boolean expr = param_legendVisible;
        if (param_numberOfItems < 4) {
          expr = false;
        }
        obj_Text4LegendRect.setVisible((expr) ? true : false);
      }
      {
        boolean expr = param_legendVisible;
        if (param_numberOfItems < 5) {
          expr = false;
        }
        obj_Text5LegendRect.setVisible((expr) ? true : false);
      }

      {
        boolean expr = param_legendVisible;
        if (param_numberOfItems < 6) {
          expr = false;
        }

        obj_Text6LegendRect.setVisible((expr) ? true : false);
      }
      {
        boolean expr = param_legendVisible;
        if (param_numberOfItems < 7) {
          expr = false;
        }

        obj_Text7LegendRect.setVisible((expr) ? true : false);
      }
      {
        boolean expr = param_legendVisible;
        if (param_numberOfItems < 8) {
          expr = false;
        }

        obj_Text8LegendRect.setVisible((expr) ? true : false);
      }
      {
        boolean expr = param_legendVisible;
        if (param_numberOfItems < 9) {
          expr = false;
        }

        obj_Text9LegendRect.setVisible((expr) ? true : false);
      }
      {
        boolean expr = param_legendVisible;
        if (param_numberOfItems < 10) {
          expr = false;
        }

        obj_Text10LegendRect.setVisible((expr) ? true : false);
      }

    }
    // Fired after all ten visibility updates, so listeners see a consistent legend.
    fireParameterChange("legendVisible", new Boolean(oldValue), new Boolean(
      value));
  }

  /**
   * Generic access by name goes through the properties store, not the typed fields above.
   */
  public Object getParameterValue(String parameter) {
    return properties.getParameterValue(parameter);
  }

  public void setParameterValue(String parameter, Object value) {
    properties.setParameterValue(parameter, value);
  }

  // Overrides of the IlvCompiledSymbol interface
  public void setParameterMapping(String parameter, String expression) {
    // Records an expression for a parameter in the shared properties store.
    properties.setMapping(parameter, expression);
  }

  public String getParameterMapping(String parameter) {
    return properties.getParameterMapping(parameter);
  }

  /**
   * Iterator comes directly from the properties store.
   */
  public Iterator<String> getParameterMappings() {
    return properties.getMappings();
  }

  public void setSymbolProperty(String property, Object value) {
    properties.setProperty(property, value);
  }

  public Object getSymbolProperty(String property) {
    return properties.getProperty(property);
  }

  /**
   * Always reports index 0, whatever the symbol state.
   */
  public int getLinkConnectionRectangleIndex() {
    return 0;
  }

  /**
   * Creates the support object on first use with this symbol as the event source, then registers
   * the listener for the named parameter only.
   */
  public void addParameterChangeListener(String parameter,
                                         PropertyChangeListener listener) {
    if (pcSupport == null) {
      pcSupport = new PropertyChangeSupport(this);
    }
    pcSupport.addPropertyChangeListener(parameter, listener);
  }

  /**
   * Registers a listener for every parameter, creating the support object if needed.
   */
  public void addParameterChangeListener(PropertyChangeListener listener) {
    if (pcSupport == null) {
      pcSupport = new PropertyChangeSupport(this);
    }
    pcSupport.addPropertyChangeListener(listener);
  }

  /**
   * Does nothing when no listener was ever added, because the support object is still null.
   */
  public void removeParameterChangeListener(String parameter,
                                            PropertyChangeListener listener) {
    if (pcSupport != null) {
      pcSupport.removePropertyChangeListener(parameter, listener);
    }
  }

  public void removeParameterChangeListener(PropertyChangeListener listener) {
    if (pcSupport != null) {
      pcSupport.removePropertyChangeListener(listener);
    }
  }

  /**
   * Wraps the values in an event whose source is this symbol; it is dropped when no support object
   * exists yet.
   */
  public void fireParameterChange(String parameter, Object oldValue,
                                  Object newValue) {
    if (pcSupport != null) {
      pcSupport.firePropertyChange(new PropertyChangeEvent(this,
                                                           parameter, oldValue,
                                                           newValue));
    }
  }

  // Overrides of the IlvSelectableSymbol interface
  public void selectionStateChanged() {
    // Starts from the border color parameter and switches to red only when the containing bag is
    // an IlvManager that reports this symbol selected. Any other bag, or no bag, keeps the
    // parameter color.
    Color borderColor = getBorderColorParameter();

    if (getGraphicBag() instanceof IlvManager) {
      if (((IlvManager) getGraphicBag()).isSelected(this)) {
        borderColor = Color.red;
      }
    }
    obj_RoundRect.setBorderColor(borderColor);
  }

  // Factories for the objects in the symbol.
  private IlvGeneralPath create_XAxis() {
    // Horizontal stroke-only segment from x -20 to 80 at y 140, with no fill, used as the chart's
    // X axis.
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillOn(false);
    result.setPointEditionAllowed(true);
    result.setShape(stringToShape("path \"M-20.0 140.0L80.0 140.0\" rule \"nonzero\" "));
    result.setName("XAxis");
    result.setTransformedShapeMode(true);
    return result;
  }

  private IlvGeneralPath create_YAxis() {
    // Vertical segment at x -16.75, 21 units long, matching the full bar height scale.
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillOn(false);
    result.setPointEditionAllowed(true);
    result.setShape(stringToShape("path \"M-16.75 126.84375L-16.75 147.84375\" rule \"nonzero\" "));
    result.setName("YAxis");
    result.setTransformedShapeMode(true);
    return result;
  }

  private IlvCompositeGraphic create_TopGroup() {
    // Group whose child indexes pair with constraint indexes: 0 is the block and 1 is the
    // expand/collapse box.
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType(3);
    result.setTransformationMode(1);
    result.setResizingPolicy(0);
    result.setLayout(create_TopGroupLayout());
    result.setChildren(0, create_Block());
    result.setConstraints(0, create_BlockAttachment());
    result.setName("TopGroup");
    result.setChildren(1, create_ExpandCollapseBox());
    result.setConstraints(1, create_ExpandCollapseBoxAttachment());
    return result;
  }

  private IlvGeneralPath create_Rectangle() {
    // An 11 by 11 square with a white fill and a dark grey outline.
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(Color.decode("#ffffff"));
    result.setShape(stringToShape("path \"M28.6875 155.84375L39.6875 155.84375L39.6875 166.84375L28.6875 166.84375L28.6875 155.84375z\" rule \"nonzero\" "));
    result.setName("Rectangle");
    result.setTransformedShapeMode(true);
    result.setStrokePaint(Color.decode("#333333"));
    result.setVisible(true);
    result.setStrokeOn(true);
    return result;
  }

  private IlvGeneralPath create_expanded() {
    // Short horizontal grey segment, 8.25 units long, from x 112.75 to 121.
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillOn(false);
    result.setPointEditionAllowed(true);
    result.setShape(stringToShape("path \"M112.75 149.75L121.0 149.75\" rule \"nonzero\" "));
    result.setName("expanded");
    result.setTransformedShapeMode(true);
    result.setStrokePaint(Color.decode("#787878"));
    return result;
  }

  private IlvCompositeGraphic create_FreqBarChart() {
    // Holds the frequency chart group at index 0 and the X axis at index 1. It starts hidden and
    // is kept in obj_FreqBarChart so it can be reached later.
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType(3);
    result.setTransformationMode(1);
    result.setResizingPolicy(0);
    result.setLayout(create_FreqBarChartLayout());
    result.setChildren(0, create_FreqChartGroup());
    result.setConstraints(0, create_FreqChartGroupAttachment());
    result.setChildren(1, create_XAxis());
    result.setConstraints(1, create_XAxisAttachment());
    result.setName("FreqBarChart");
    result.setVisible(false);
    obj_FreqBarChart = result;
    return result;
  }

  private IlvCompositeGraphic create_FreqChartGroup() {
    // The Y axis is child 0 and bars 1 to 10 follow in item order, so child index k holds bar k
    // with its constraint at the same index.
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType(3);
    result.setTransformationMode(1);
    result.setResizingPolicy(0);
    result.setLayout(create_FreqChartGroupLayout());
    result.setChildren(0, create_YAxis());
    result.setConstraints(0, create_YAxisAttachment());
    result.setChildren(1, create_FrequencyRect1());
    result.setConstraints(1, create_FrequencyRect1Attachment());
    result.setChildren(2, create_FrequencyRect2());
    result.setConstraints(2, create_FrequencyRect2Attachment());
    result.setChildren(3, create_FrequencyRect3());
    result.setConstraints(3, create_FrequencyRect3Attachment());
    result.setChildren(4, create_FrequencyRect4());
    result.setConstraints(4, create_FrequencyRect4Attachment());
    result.setName("FreqChartGroup");

    // Bars 6 to 10 are built here; their factories also fill the fields that the frequency and
    // color setters update.
    result.setChildren(5, create_FrequencyRect5());
    result.setConstraints(5, create_FrequencyRect5Attachment());
    result.setChildren(6, create_FrequencyRect6());
    result.setConstraints(6, create_FrequencyRect6Attachment());
    result.setChildren(7, create_FrequencyRect7());
    result.setConstraints(7, create_FrequencyRect7Attachment());
    result.setChildren(8, create_FrequencyRect8());
    result.setConstraints(8, create_FrequencyRect8Attachment());
    result.setChildren(9, create_FrequencyRect9());
    result.setConstraints(9, create_FrequencyRect9Attachment());
    result.setChildren(10, create_FrequencyRect10());
    result.setConstraints(10, create_FrequencyRect10Attachment());

    return result;
  }

}
