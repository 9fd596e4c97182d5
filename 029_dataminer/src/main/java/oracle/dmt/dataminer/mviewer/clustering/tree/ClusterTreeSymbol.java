/*
 * Renders one node of a clustering tree as a compiled symbol: a rounded balloon holding a title,
 * up to ten labelled rows with legend swatches, a frequency bar chart, header detail texts, a
 * split text and an expand/collapse box. Each named parameter is kept in a param_ field and
 * offered to the symbol framework through an inner accessor class whose setValue calls the
 * matching typed setter. Every setter stores the new value first. Unless isAdjusting reports an
 * open adjustment, it then pushes the value onto one or more obj_ child graphics and reports the
 * old and new values through fireParameterChange. Listeners only receive those events after
 * addParameterChangeListener has created the shared PropertyChangeSupport.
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
import ilog.views.symbol.util.IlvSymbolParameterAccessor;
import ilog.views.symbol.util.IlvSymbolProperties;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Acts both as the composite graphic that draws the node and as the symbol whose parameters are
 * read and written by name. Whether the node is selected in its owning manager changes how
 * setBorderColorParameter draws the border.
 */
public class ClusterTreeSymbol extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol {

  /**
   * Adjustment counter read by isAdjusting. While it is above zero, every setter still stores its
   * value but leaves the child graphics alone and fires no event, so a value set in that window
   * does not show on the node through its setter.
   */
  private int adjustingCount = 0;
  private IlvSymbolProperties properties;
  /**
   * Created lazily by addParameterChangeListener; while it is null, fireParameterChange drops
   * every event.
   */
  private PropertyChangeSupport pcSupport;

  // Define all variables

  // Ovservable parameters
  private Color param_color;
  private Color param_borderColor;
  private Color param_shadowColor;
  private String param_name;
  private String param_title;
  private String param_text01;
  private Color param_text01LegendColor;
  private Color param_text02LegendColor;
  private Color param_text03LegendColor;
  private Color param_text04LegendColor;
  private Color param_text05LegendColor;
  private String param_text02;
  private String param_text03;
  private String param_text04;
  private String param_text05;

  /**
   * Layout and appearance values. textWidth becomes the float wrapping width of every label and
   * the width of both separator constraints; radius and shadowThickness are applied to the
   * balloon, and the fonts go to the text children.
   */
  private int param_textWidth;
  private int param_numberOfItems;
  private Font param_font;
  private Font param_titleFont;
  private int param_radius;
  private int param_shadowThickness;
  private boolean param_shadowed;

  /**
   * Bar-chart inputs. freq01 to freq05 are turned into bar heights as freq * 21 / 100 by their
   * setters. totalCases, minFreqHeight, maxFreqHeight and freqWidth are only stored and reported;
   * none of their setters touches a graphic.
   */
  private String param_totalCases;
  private double param_freq01;
  private double param_freq02;
  private double param_freq03;
  private double param_freq04;
  private double param_freq05;
  private int param_minFreqHeight;
  private int param_maxFreqHeight;
  private int param_freqWidth;
  private boolean param_barChartVisible;
  private String param_tooltip;

  /**
   * Header node state. expanded is an int, and only the value 1 hides the collapsed marker. count,
   * support and confidence feed the three header detail texts, and split feeds the split text.
   */
  private int param_expanded;
  private boolean param_isExpandable;
  private String param_count;
  private String param_support;
  private String param_confidence;
  private boolean param_isHeaderDetailVisible;
  private String param_split;
  private boolean param_isSplitVisible;
  /**
   * Values for rows six to ten. setNumberOfItemsParameter reads the legend colours of rows eight
   * to ten to fill their bars.
   */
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
   * Second condition on every legend swatch in setNumberOfItemsParameter: a swatch shows only when
   * this is true and its row index is within numberOfItems.
   */
  private boolean param_legendVisible;

  /**
   * Child graphics driven by the setters; each parameter maps onto one or more of them. All must
   * be assigned before any setter runs outside an adjustment, because each such setter
   * dereferences its obj_ fields without a null check.
   */
  private IlvCompositeGraphic obj_FreqBarChart;
  private IlvGeneralPath obj_FrequencyRect1;
  private IlvCompositeGraphic obj_Block;
  private IlvRoundRectBalloon obj_RoundRect;
  private IlvText obj_NodeName;
  private IlvGeneralPath obj_Text1LegendRect;
  private IlvText obj_Text1;
  private IlvGeneralPath obj_Text2LegendRect;
  private IlvText obj_Text2;
  private IlvGeneralPath obj_Text3LegendRect;
  private IlvText obj_Text3;
  private IlvGeneralPath obj_Text4LegendRect;
  private IlvText obj_Text4;
  private IlvGeneralPath obj_Text5LegendRect;
  private IlvText obj_Text5;
  private IlvGeneralPath obj_FrequencyRect2;
  private IlvGeneralPath obj_FrequencyRect3;
  private IlvGeneralPath obj_FrequencyRect4;
  private IlvGeneralPath obj_FrequencyRect5;
  /**
   * Constraints that hold the height of each frequency bar; setFreq01Parameter to
   * setFreq05Parameter write the computed height into the matching constraint.
   */
  private IlvAttachmentConstraint obj_FrequencyRect1Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect2Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect3Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect4Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect5Attachment;

  /**
   * Header parts. obj_collapsed follows expanded, the box follows isExpandable, and the
   * prediction, support and confidence texts follow isHeaderDetailVisible; obj_Split has its own
   * flag.
   */
  private IlvCompositeGraphic obj_ExpandCollapseBox;
  private IlvGeneralPath obj_collapsed;
  private IlvText obj_Prediction;
  private IlvText obj_Support;
  private IlvText obj_Confidence;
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
   * Bars six to ten are shown or hidden by setNumberOfItemsParameter, which also fills bars eight
   * to ten from their legend colours.
   */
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

  /**
   * Separator groups and their width constraints. The top group shows once numberOfItems is at
   * least 1, and the bottom group shows when the bar chart or the split text is visible. Both
   * constraint widths follow textWidth.
   */
  private IlvCompositeGraphic obj_BottomSeparatorGroup;
  private IlvAttachmentConstraint obj_SeparatorRectangleAttachment4;
  private IlvCompositeGraphic obj_TopSeparatorGroup;
  private IlvAttachmentConstraint obj_SeparatorRectangleAttachment5;

  // ****** Implements predefined parameter: color
  private class ColorParameterAccessor extends IlvSymbolParameterAccessor {
    /**
     * This ID is the key the framework uses to find the parameter. It matches the name that
     * setColorParameter passes to fireParameterChange, so an accessor lookup and a change event
     * use the same key.
     */
    public String getID() {
      return "color";
    }

    public Object getValue() {
      return getColorParameter();
    }

    public void setValue(Object o) {
      // A value of any other type fails with ClassCastException; null passes the cast and is
      // stored as the colour.
      setColorParameter((Color) o);
    }

    public Class<?> getValueType() {
      return Color.class;
    }
  }

  // ****** Implements predefined parameter: borderColor
  private class BorderColorParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "borderColor";
    }

    public Object getValue() {
      // Returns the stored colour, which may differ from the drawn border while the symbol is
      // selected.
      return getBorderColorParameter();
    }

    public void setValue(Object o) {
      // Delegates to the setter, which draws the border red instead of this colour when the symbol
      // is selected in its manager.
      setBorderColorParameter((Color) o);
    }

    public Class<?> getValueType() {
      return Color.class;
    }
  }

  // ****** Implements parameter: shadowColor
  private class ShadowColorParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "shadowColor";
    }

    public Object getValue() {
      return getShadowColorParameter();
    }

    public void setValue(Object o) {
      // Shadow colour goes straight to the balloon; whether a shadow shows depends on shadowed and
      // shadowThickness.
      setShadowColorParameter((Color) o);
    }

    public Class<?> getValueType() {
      return Color.class;
    }
  }

  // ****** Implements parameter: name
  private class NameParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "name";
    }

    public Object getValue() {
      return getNameParameter();
    }

    public void setValue(Object o) {
      // The name is stored and reported but not drawn; the visible heading comes from the title
      // parameter.
      setNameParameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: title
  private class TitleParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "title";
    }

    public Object getValue() {
      return getTitleParameter();
    }

    public void setValue(Object o) {
      // Title text ends up as the label of obj_NodeName.
      setTitleParameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: text01
  private class Text01ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text01";
    }

    public Object getValue() {
      return getText01Parameter();
    }

    public void setValue(Object o) {
      // Row-1 label; it is visible only while numberOfItems is at least 1.
      setText01Parameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: text01LegendColor
  private class Text01LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text01LegendColor";
    }

    public Object getValue() {
      return getText01LegendColorParameter();
    }

    public void setValue(Object o) {
      // One colour drives both bar 1 and its legend swatch.
      setText01LegendColorParameter((Color) o);
    }

    public Class<?> getValueType() {
      return Color.class;
    }
  }

  // ****** Implements parameter: text02LegendColor
  private class Text02LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text02LegendColor";
    }

    public Object getValue() {
      return getText02LegendColorParameter();
    }

    public void setValue(Object o) {
      setText02LegendColorParameter((Color) o);
    }

    public Class<?> getValueType() {
      return Color.class;
    }
  }

  // ****** Implements parameter: text03LegendColor
  private class Text03LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text03LegendColor";
    }

    public Object getValue() {
      return getText03LegendColorParameter();
    }

    public void setValue(Object o) {
      setText03LegendColorParameter((Color) o);
    }

    public Class<?> getValueType() {
      return Color.class;
    }
  }

  // ****** Implements parameter: text04LegendColor
  private class Text04LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text04LegendColor";
    }

    public Object getValue() {
      return getText04LegendColorParameter();
    }

    public void setValue(Object o) {
      setText04LegendColorParameter((Color) o);
    }

    public Class<?> getValueType() {
      return Color.class;
    }
  }

  // ****** Implements parameter: text05LegendColor
  private class Text05LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text05LegendColor";
    }

    public Object getValue() {
      return getText05LegendColorParameter();
    }

    public void setValue(Object o) {
      setText05LegendColorParameter((Color) o);
    }

    public Class<?> getValueType() {
      return Color.class;
    }
  }

  // ****** Implements parameter: text02
  private class Text02ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text02";
    }

    public Object getValue() {
      return getText02Parameter();
    }

    public void setValue(Object o) {
      setText02Parameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: text03
  private class Text03ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text03";
    }

    public Object getValue() {
      return getText03Parameter();
    }

    public void setValue(Object o) {
      setText03Parameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: text04
  private class Text04ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text04";
    }

    public Object getValue() {
      return getText04Parameter();
    }

    public void setValue(Object o) {
      setText04Parameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: text05
  private class Text05ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "text05";
    }

    public Object getValue() {
      return getText05Parameter();
    }

    public void setValue(Object o) {
      setText05Parameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: textWidth
  private class TextWidthParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "textWidth";
    }

    public Object getValue() {
      // Boxes the primitive because the accessor API deals only in Object values.
      return new Integer(getTextWidthParameter());
    }

    public void setValue(Object o) {
      // The Integer is unboxed into the int setter, so a null value throws NullPointerException
      // and a value of any other type throws ClassCastException.
      setTextWidthParameter((Integer) o);
    }

    public Class<?> getValueType() {
      return Integer.class;
    }
  }

  // ****** Implements parameter: numberOfItems
  private class NumberOfItemsParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "numberOfItems";
    }

    public Object getValue() {
      return new Integer(getNumberOfItemsParameter());
    }

    public void setValue(Object o) {
      // Goes through setNumberOfItemsParameter, which recomputes visibility for all ten rows and
      // both legend conditions, not only the rows whose state changes.
      setNumberOfItemsParameter((Integer) o);
    }

    public Class<?> getValueType() {
      return Integer.class;
    }
  }

  // ****** Implements parameter: font
  private class FontParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "font";
    }

    public Object getValue() {
      return getFontParameter();
    }

    public void setValue(Object o) {
      // The body font applies to all row and header texts but not to the title, which has
      // titleFont.
      setFontParameter((Font) o);
    }

    public Class<?> getValueType() {
      return Font.class;
    }
  }

  // ****** Implements parameter: titleFont
  private class TitleFontParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "titleFont";
    }

    public Object getValue() {
      return getTitleFontParameter();
    }

    public void setValue(Object o) {
      setTitleFontParameter((Font) o);
    }

    public Class<?> getValueType() {
      return Font.class;
    }
  }

  // ****** Implements parameter: radius
  private class RadiusParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "radius";
    }

    public Object getValue() {
      return new Integer(getRadiusParameter());
    }

    public void setValue(Object o) {
      // Radius is passed unchanged to the balloon's corner radius.
      setRadiusParameter((Integer) o);
    }

    public Class<?> getValueType() {
      return Integer.class;
    }
  }

  // ****** Implements parameter: shadowThickness
  private class ShadowThicknessParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "shadowThickness";
    }

    public Object getValue() {
      return new Integer(getShadowThicknessParameter());
    }

    public void setValue(Object o) {
      // Thickness is stored as given, but drawn as 0 while shadowed is false.
      setShadowThicknessParameter((Integer) o);
    }

    public Class<?> getValueType() {
      return Integer.class;
    }
  }

  // ****** Implements parameter: shadowed
  private class ShadowedParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "shadowed";
    }

    public Object getValue() {
      // Boxed for the Object-based accessor API.
      return new Boolean(getShadowedParameter());
    }

    public void setValue(Object o) {
      // A null Boolean throws NullPointerException when unboxed into the boolean setter.
      setShadowedParameter((Boolean) o);
    }

    public Class<?> getValueType() {
      return Boolean.class;
    }
  }

  // ****** Implements parameter: totalCases
  private class TotalCasesParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "totalCases";
    }

    public Object getValue() {
      return getTotalCasesParameter();
    }

    public void setValue(Object o) {
      setTotalCasesParameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: freq01
  private class Freq01ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "freq01";
    }

    public Object getValue() {
      // Boxed as Double. setValue requires a Double too, so an Integer value fails the cast even
      // though it is numeric.
      return new Double(getFreq01Parameter());
    }

    public void setValue(Object o) {
      // The percentage becomes a bar height in setFreq01Parameter; see the scale there.
      setFreq01Parameter((Double) o);
    }

    public Class<?> getValueType() {
      return Double.class;
    }
  }

  // ****** Implements parameter: freq02
  private class Freq02ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "freq02";
    }

    public Object getValue() {
      return new Double(getFreq02Parameter());
    }

    public void setValue(Object o) {
      setFreq02Parameter((Double) o);
    }

    public Class<?> getValueType() {
      return Double.class;
    }
  }

  // ****** Implements parameter: freq03
  private class Freq03ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "freq03";
    }

    public Object getValue() {
      return new Double(getFreq03Parameter());
    }

    public void setValue(Object o) {
      setFreq03Parameter((Double) o);
    }

    public Class<?> getValueType() {
      return Double.class;
    }
  }

  // ****** Implements parameter: freq04
  private class Freq04ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "freq04";
    }

    public Object getValue() {
      return new Double(getFreq04Parameter());
    }

    public void setValue(Object o) {
      setFreq04Parameter((Double) o);
    }

    public Class<?> getValueType() {
      return Double.class;
    }
  }

  // ****** Implements parameter: freq05
  private class Freq05ParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "freq05";
    }

    public Object getValue() {
      return new Double(getFreq05Parameter());
    }

    public void setValue(Object o) {
      setFreq05Parameter((Double) o);
    }

    public Class<?> getValueType() {
      return Double.class;
    }
  }

  // ****** Implements parameter: minFreqHeight
  private class MinFreqHeightParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "minFreqHeight";
    }

    public Object getValue() {
      return new Integer(getMinFreqHeightParameter());
    }

    public void setValue(Object o) {
      // Stored and reported only; the bar heights use a fixed 21/100 scale, not this value.
      setMinFreqHeightParameter((Integer) o);
    }

    public Class<?> getValueType() {
      return Integer.class;
    }
  }

  // ****** Implements parameter: maxFreqHeight
  private class MaxFreqHeightParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "maxFreqHeight";
    }

    public Object getValue() {
      return new Integer(getMaxFreqHeightParameter());
    }

    public void setValue(Object o) {
      setMaxFreqHeightParameter((Integer) o);
    }

    public Class<?> getValueType() {
      return Integer.class;
    }
  }

  // ****** Implements parameter: freqWidth
  private class FreqWidthParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "freqWidth";
    }

    public Object getValue() {
      return new Integer(getFreqWidthParameter());
    }

    public void setValue(Object o) {
      setFreqWidthParameter((Integer) o);
    }

    public Class<?> getValueType() {
      return Integer.class;
    }
  }

  // ****** Implements parameter: barChartVisible
  private class BarChartVisibleParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "barChartVisible";
    }

    public Object getValue() {
      return new Boolean(getBarChartVisibleParameter());
    }

    public void setValue(Object o) {
      // The flag also decides the bottom separator, together with isSplitVisible.
      setBarChartVisibleParameter((Boolean) o);
    }

    public Class<?> getValueType() {
      return Boolean.class;
    }
  }

  // ****** Implements parameter: tooltip
  private class TooltipParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "tooltip";
    }

    public Object getValue() {
      return getTooltipParameter();
    }

    public void setValue(Object o) {
      // The tooltip is attached to obj_Block rather than to the whole symbol.
      setTooltipParameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ********** Cluster tree header node parameter

  // ****** Implements parameter: expanded
  private class ExpandedParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "expanded";
    }

    public Object getValue() {
      return new Integer(getExpandedParameter());
    }

    public void setValue(Object o) {
      // The setter treats only 1 as expanded; every other int, including 0 or 2, leaves the
      // collapsed marker visible.
      setExpandedParameter((Integer) o);
    }

    public Class<?> getValueType() {
      return Integer.class;
    }
  }

  // ****** Implements parameter: isExpandable
  private class IsExpandableParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "isExpandable";
    }

    public Object getValue() {
      return new Boolean(getIsExpandableParameter());
    }

    public void setValue(Object o) {
      // Hides or shows the whole expand/collapse box.
      setIsExpandableParameter((Boolean) o);
    }

    public Class<?> getValueType() {
      return Boolean.class;
    }
  }

  // ****** Implements parameter: count
  private class CountParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "count";
    }

    public Object getValue() {
      return getCountParameter();
    }

    public void setValue(Object o) {
      // The count text is shown in obj_Prediction.
      setCountParameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: support
  private class SupportParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "support";
    }

    public Object getValue() {
      return getSupportParameter();
    }

    public void setValue(Object o) {
      setSupportParameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: confidence
  private class ConfidenceParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "confidence";
    }

    public Object getValue() {
      return getConfidenceParameter();
    }

    public void setValue(Object o) {
      setConfidenceParameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: isHeaderDetailVisible
  private class IsHeaderDetailVisibleParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "isHeaderDetailVisible";
    }

    public Object getValue() {
      return new Boolean(getIsHeaderDetailVisibleParameter());
    }

    public void setValue(Object o) {
      // Toggles the prediction, support and confidence texts together; the split text has its own
      // flag.
      setIsHeaderDetailVisibleParameter((Boolean) o);
    }

    public Class<?> getValueType() {
      return Boolean.class;
    }
  }

  // ****** Implements parameter: split
  private class SplitParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "split";
    }

    public Object getValue() {
      return getSplitParameter();
    }

    public void setValue(Object o) {
      // Split text becomes the label of obj_Split.
      setSplitParameter((String) o);
    }

    public Class<?> getValueType() {
      return String.class;
    }
  }

  // ****** Implements parameter: isSplitVisible
  private class IsSplitVisibleParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "isSplitVisible";
    }

    public Object getValue() {
      return new Boolean(getIsSplitVisibleParameter());
    }

    public void setValue(Object o) {
      // Changes the split text's visibility and re-derives the bottom separator.
      setIsSplitVisibleParameter((Boolean) o);
    }

    public Class<?> getValueType() {
      return Boolean.class;
    }
  }


    public Color getColorParameter()
    {
        return param_color;
    }

    public void setColorParameter(Color color_)
    {
        // The old value is captured before the store so the change event can carry both values.
        Color previous = param_color;
        param_color = color_;

        // During an adjustment only the field changes; the balloon keeps its previous colour and
        // no event fires.
        if (isAdjusting()) return;
        color_ = getColorParameter();
        obj_RoundRect.setBalloonColor(color_);
        fireParameterChange("color", previous, param_color);
    }

    public Color getBorderColorParameter()
    {
        return param_borderColor;
    }

    /**
     * Stores the caller's colour but may draw another one. The border turns red while the symbol
     * is selected in its manager, yet the stored value and the event still carry the caller's
     * colour.
     */
    public void setBorderColorParameter(Color color_)
    {
        Color previous = param_borderColor;
        param_borderColor = color_;

        if (isAdjusting()) return;
        color_ = getBorderColorParameter();

        // Selection is checked only when the bag holding this graphic is an IlvManager. Inside any
        // other bag, or with no bag (null fails instanceof), the stored colour is drawn.
        Object obj = getGraphicBag();

        if (obj instanceof IlvManager)
        {
            boolean isSelected = ((IlvManager) obj).isSelected(this);

            if (isSelected)
            {
                // Red overrides the chosen border colour. The result reflects selection at the
                // moment of this call, so the border only changes after selection if this setter
                // runs again.
                color_ = Color.red;
            }
        }
        obj_RoundRect.setBorderColor(color_);
        fireParameterChange("borderColor", previous, param_borderColor);
    }

    public Color getShadowColorParameter()
    {
        return param_shadowColor;
    }

    public void setShadowColorParameter(Color color_)
    {
        Color previous = param_shadowColor;
        param_shadowColor = color_;

        if (isAdjusting()) return;
        color_ = getShadowColorParameter();
        obj_RoundRect.setShadowColor(color_);
        fireParameterChange("shadowColor", previous, param_shadowColor);
    }

    public String getNameParameter()
    {
        return param_name;
    }

    public void setNameParameter(String text_)
    {
        String previous = param_name;
        param_name = text_;

        if (isAdjusting()) return;
        // Only stored and reported; no child graphic displays the name.
        fireParameterChange("name", previous, param_name);
    }

    public String getTitleParameter()
    {
        return param_title;
    }

    public void setTitleParameter(String text_)
    {
        String previous = param_title;
        param_title = text_;

        if (isAdjusting()) return;
        text_ = getTitleParameter();
        // A null title is passed through to the label unchanged.
        obj_NodeName.setLabel(text_);
        fireParameterChange("title", previous, param_title);
    }

    public String getText01Parameter()
    {
        return param_text01;
    }

    public void setText01Parameter(String text_)
    {
        String previous = param_text01;
        param_text01 = text_;

        if (isAdjusting()) return;
        text_ = getText01Parameter();
        obj_Text1.setLabel(text_);
        fireParameterChange("text01", previous, param_text01);
    }

    public Color getText01LegendColorParameter()
    {
        return param_text01LegendColor;
    }

    /**
     * One colour sets three paints: bar 1's fill and stroke, then the row-1 legend swatch fill.
     * The bar and its key therefore match after this call.
     */
    public void setText01LegendColorParameter(Color color_)
    {
        Color previous = param_text01LegendColor;
        param_text01LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText01LegendColorParameter();
        Color color1 = getText01LegendColorParameter();
        obj_FrequencyRect1.setFillPaint(color_);
        obj_FrequencyRect1.setStrokePaint(color1);
        color_ = getText01LegendColorParameter();
        obj_Text1LegendRect.setFillPaint(color_);
        fireParameterChange("text01LegendColor", previous, param_text01LegendColor);
    }

    public Color getText02LegendColorParameter()
    {
        return param_text02LegendColor;
    }

    /**
     * Same three paints as row 1, with the swatch set before the bar: swatch 2 fill, then bar 2
     * fill and stroke.
     */
    public void setText02LegendColorParameter(Color color_)
    {
        Color previous = param_text02LegendColor;
        param_text02LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText02LegendColorParameter();
        obj_Text2LegendRect.setFillPaint(color_);
        color_ = getText02LegendColorParameter();
        Color color1 = getText02LegendColorParameter();
        obj_FrequencyRect2.setFillPaint(color_);
        obj_FrequencyRect2.setStrokePaint(color1);
        fireParameterChange("text02LegendColor", previous, param_text02LegendColor);
    }

    public Color getText03LegendColorParameter()
    {
        return param_text03LegendColor;
    }

    /**
     * Row-3 counterpart of the legend colour setters: swatch fill, then bar fill and stroke.
     */
    public void setText03LegendColorParameter(Color color_)
    {
        Color previous = param_text03LegendColor;
        param_text03LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText03LegendColorParameter();
        obj_Text3LegendRect.setFillPaint(color_);
        color_ = getText03LegendColorParameter();
        Color color1 = getText03LegendColorParameter();
        obj_FrequencyRect3.setFillPaint(color_);
        obj_FrequencyRect3.setStrokePaint(color1);
        fireParameterChange("text03LegendColor", previous, param_text03LegendColor);
    }

    public Color getText04LegendColorParameter()
    {
        return param_text04LegendColor;
    }

    /**
     * Row-4 counterpart: swatch 4 fill, then bar 4 fill and stroke.
     */
    public void setText04LegendColorParameter(Color color_)
    {
        Color previous = param_text04LegendColor;
        param_text04LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText04LegendColorParameter();
        obj_Text4LegendRect.setFillPaint(color_);
        color_ = getText04LegendColorParameter();
        Color color1 = getText04LegendColorParameter();
        obj_FrequencyRect4.setFillPaint(color_);
        obj_FrequencyRect4.setStrokePaint(color1);
        fireParameterChange("text04LegendColor", previous, param_text04LegendColor);
    }

    public Color getText05LegendColorParameter()
    {
        return param_text05LegendColor;
    }

    /**
     * Row-5 counterpart: swatch 5 fill, then bar 5 fill and stroke.
     */
    public void setText05LegendColorParameter(Color color_)
    {
        Color previous = param_text05LegendColor;
        param_text05LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText05LegendColorParameter();
        obj_Text5LegendRect.setFillPaint(color_);
        color_ = getText05LegendColorParameter();
        Color color1 = getText05LegendColorParameter();
        obj_FrequencyRect5.setFillPaint(color_);
        obj_FrequencyRect5.setStrokePaint(color1);
        fireParameterChange("text05LegendColor", previous, param_text05LegendColor);
    }

    public String getText02Parameter()
    {
        return param_text02;
    }

    /**
     * Row-2 label, visible only while numberOfItems is at least 2.
     */
    public void setText02Parameter(String text_)
    {
        String previous = param_text02;
        param_text02 = text_;

        if (isAdjusting()) return;
        text_ = getText02Parameter();
        obj_Text2.setLabel(text_);
        fireParameterChange("text02", previous, param_text02);
    }

    public String getText03Parameter()
    {
        return param_text03;
    }

    public void setText03Parameter(String text_)
    {
        String previous = param_text03;
        param_text03 = text_;

        if (isAdjusting()) return;
        text_ = getText03Parameter();
        obj_Text3.setLabel(text_);
        fireParameterChange("text03", previous, param_text03);
    }

    public String getText04Parameter()
    {
        return param_text04;
    }

    public void setText04Parameter(String text_)
    {
        String previous = param_text04;
        param_text04 = text_;

        if (isAdjusting()) return;
        text_ = getText04Parameter();
        obj_Text4.setLabel(text_);
        fireParameterChange("text04", previous, param_text04);
    }

    public String getText05Parameter()
    {
        return param_text05;
    }

    public void setText05Parameter(String text_)
    {
        String previous = param_text05;
        param_text05 = text_;

        if (isAdjusting()) return;
        text_ = getText05Parameter();
        obj_Text5.setLabel(text_);
        fireParameterChange("text05", previous, param_text05);
    }

    public int getTextWidthParameter()
    {
        return param_textWidth;
    }

    /**
     * Applies one width to fifteen texts: the title, rows 1 to 10, and the prediction, support,
     * confidence and split texts. Both separator constraints get it too. Example: 150 becomes
     * 150.0f everywhere; the int-to-float conversion is exact for any width below 2^24.
     */
    public void setTextWidthParameter(int int_)
    {
        int previous = param_textWidth;
        param_textWidth = int_;

        if (isAdjusting()) return;
        // int widens to float here because the wrapping width and constraint width take floats.
        float float_ = getTextWidthParameter();
        obj_NodeName.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text1.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text2.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text3.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text4.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text5.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Prediction.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Support.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Confidence.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Split.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text6.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text7.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text8.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text9.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text10.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        // Separators get the same width as the wrapping width of the labels.
        obj_SeparatorRectangleAttachment4.setWidth(float_);
        float_ = getTextWidthParameter();
        obj_SeparatorRectangleAttachment5.setWidth(float_);
        fireParameterChange("textWidth", new Integer(previous), new Integer(param_textWidth));
    }

    public int getNumberOfItemsParameter()
    {
        return param_numberOfItems;
    }

  /**
   * For each row i from 1 to 10, shows the bar and the text when numberOfItems >= i. The legend
   * swatch also needs param_legendVisible. Example: 3 with the legend on shows bars, texts and
   * swatches 1 to 3 and hides 4 to 10; 0 hides every row and the top separator; any value above 10
   * shows all ten rows.
   */
  public void setNumberOfItemsParameter(int value)
  {
    int oldValue = param_numberOfItems;
    param_numberOfItems = value;
    if (isAdjusting())
      return;
    boolean visible = true;
    if (param_numberOfItems < 1)
      visible = false;
    obj_FrequencyRect1.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 2)
      visible = false;
    obj_FrequencyRect2.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 3)
      visible = false;
    obj_FrequencyRect3.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 4)
      visible = false;
    obj_FrequencyRect4.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 5)
      visible = false;
    obj_FrequencyRect5.setVisible(visible);
    visible = true;
    // Swatch visibility reads param_legendVisible as it stands now, so that field must already
    // hold its intended value when this setter runs.
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 4)
      visible = false;
    obj_Text4LegendRect.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 5)
      visible = false;
    obj_Text5LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 1)
      visible = false;
    obj_Text1.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 2)
      visible = false;
    obj_Text2.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 3)
      visible = false;
    obj_Text3.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 4)
      visible = false;
    obj_Text4.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 5)
      visible = false;
    obj_Text5.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 6)
      visible = false;
    obj_Text6.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 6)
      visible = false;
    obj_Text6LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 7)
      visible = false;
    obj_Text7.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 7)
      visible = false;
    obj_Text7LegendRect.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 8)
      visible = false;
    obj_Text8LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 8)
      visible = false;
    obj_Text8.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 9)
      visible = false;
    obj_Text9.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 9)
      visible = false;
    obj_Text9LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 10)
      visible = false;
    obj_Text10.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 10)
      visible = false;
    obj_Text10LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 6)
      visible = false;
    obj_FrequencyRect6.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 7)
      visible = false;
    obj_FrequencyRect7.setVisible(visible);
    visible = true;
    // Bars 8 to 10 are refilled from their stored legend colours on every call, whether or not
    // they end up visible.
    Color color08 = getText08LegendColorParameter();
    if (param_numberOfItems < 8) {
      visible = false;
      color08 = getText08LegendColorParameter();
    }
    obj_FrequencyRect8.setVisible(visible);
    obj_FrequencyRect8.setFillPaint(color08);
    visible = true;
    Color color09 = getText09LegendColorParameter();
    if (param_numberOfItems < 9) {
      visible = false;
      color09 = getText09LegendColorParameter();
    }
    obj_FrequencyRect9.setVisible(visible);
    obj_FrequencyRect9.setFillPaint(color09);
    visible = true;
    Color color10 = getText10LegendColorParameter();
    if (param_numberOfItems < 10) {
      visible = false;
      color10 = getText10LegendColorParameter();
    }
    obj_FrequencyRect10.setVisible(visible);
    obj_FrequencyRect10.setFillPaint(color10);
    visible = true;
    if (param_numberOfItems < 1)
      visible = false;
    // The top separator needs only one row to appear.
    obj_TopSeparatorGroup.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 1)
      visible = false;
    // Swatches 1 to 3 are set last but follow the same rule as the others: legend on and the row
    // within numberOfItems.
    obj_Text1LegendRect.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 2)
      visible = false;
    obj_Text2LegendRect.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 3)
      visible = false;
    obj_Text3LegendRect.setVisible(visible);

    // Reports the count as boxed Integers; when the count is unchanged, no event is delivered, but
    // the visibility pass above has already run.
    fireParameterChange("numberOfItems", new Integer(oldValue),
                        new Integer(param_numberOfItems));
  }

  public Font getFontParameter()
  {
    return param_font;
  }

  /**
   * The body font goes to every text except the title, which uses titleFont. That is rows 1 to 10
   * plus the prediction, support, confidence and split texts.
   */
  public void setFontParameter(Font value)
  {
    Font oldValue = param_font;
    param_font = value;
    if (isAdjusting())
      return;
    Font font1 = getFontParameter();
    obj_Text1.setFont(font1);
    Font font2 = getFontParameter();
    obj_Text2.setFont(font2);
    Font font3 = getFontParameter();
    obj_Text3.setFont(font3);
    Font font4 = getFontParameter();
    obj_Text4.setFont(font4);
    Font font5 = getFontParameter();
    obj_Text5.setFont(font5);
    Font font6 = getFontParameter();
    obj_Prediction.setFont(font6);
    Font font7 = getFontParameter();
    obj_Support.setFont(font7);
    Font font8 = getFontParameter();
    obj_Confidence.setFont(font8);
    Font font9 = getFontParameter();
    obj_Split.setFont(font9);
    Font font10 = getFontParameter();
    obj_Text6.setFont(font10);
    Font font11 = getFontParameter();
    obj_Text7.setFont(font11);
    Font font12 = getFontParameter();
    obj_Text8.setFont(font12);
    Font font13 = getFontParameter();
    obj_Text9.setFont(font13);
    Font font14 = getFontParameter();
    obj_Text10.setFont(font14);

    fireParameterChange("font", oldValue, param_font);
  }

  public Font getTitleFontParameter()
  {
    return param_titleFont;
  }

  /**
   * Only obj_NodeName takes the title font, so the heading can differ from the row texts.
   */
  public void setTitleFontParameter(Font value)
  {
    Font oldValue = param_titleFont;
    param_titleFont = value;
    if (isAdjusting())
      return;
    Font titleFont = getTitleFontParameter();
    obj_NodeName.setFont(titleFont);

    fireParameterChange("titleFont", oldValue, param_titleFont);
  }

  public int getRadiusParameter()
  {
    return param_radius;
  }

  /**
   * The radius is stored and applied to the balloon unchanged; no range is checked.
   */
  public void setRadiusParameter(int value)
  {
    int oldValue = param_radius;
    param_radius = value;
    if (isAdjusting())
      return;
    int radius = getRadiusParameter();
    obj_RoundRect.setRadius(radius);

    fireParameterChange("radius", new Integer(oldValue), new Integer(
      param_radius));
  }

  public int getShadowThicknessParameter()
  {
    return param_shadowThickness;
  }

  /**
   * Example: thickness 4 with shadowed false draws 0 and keeps 4 stored. A later
   * setShadowedParameter(true) reads the stored 4 and draws it.
   */
  public void setShadowThicknessParameter(int value)
  {
    int oldValue = param_shadowThickness;
    param_shadowThickness = value;
    if (isAdjusting())
      return;
    int thickness = getShadowThicknessParameter();
    // The shadowed flag wins over the stored thickness while it is false.
    if (!param_shadowed)
      thickness = 0;
    obj_RoundRect.setShadowThickness(thickness);

    fireParameterChange("shadowThickness", new Integer(oldValue),
                        new Integer(param_shadowThickness));
  }

  public boolean getShadowedParameter()
  {
    return param_shadowed;
  }

  /**
   * Re-applies the stored thickness, or 0 when shadowed is false, and sets the balloon visible in
   * both cases. The order of this call and setShadowThicknessParameter does not matter for the
   * drawn result.
   */
  public void setShadowedParameter(boolean value)
  {
    boolean oldValue = param_shadowed;
    param_shadowed = value;
    if (isAdjusting())
      return;
    int thickness = getShadowThicknessParameter();
    boolean visible = true;
    if (!param_shadowed) {
      thickness = 0;
      visible = true;
    }
    obj_RoundRect.setShadowThickness(thickness);
    obj_RoundRect.setVisible(visible);

    fireParameterChange("shadowed", new Boolean(oldValue), new Boolean(
      param_shadowed));
  }

  public String getTotalCasesParameter()
  {
    return param_totalCases;
  }

  /**
   * Stored and reported only; no child graphic shows the total.
   */
  public void setTotalCasesParameter(String value)
  {
    String oldValue = param_totalCases;
    param_totalCases = value;
    if (isAdjusting())
      return;
    fireParameterChange("totalCases", oldValue, param_totalCases);
  }

  public double getFreq01Parameter()
  {
    return param_freq01;
  }

  /**
   * The height is freq * 21 / 100 in float, so freq reads as a percentage of a 21-unit full bar:
   * 50 gives 10.5 and 100 gives 21. Nothing clamps the value, so 150 gives 31.5 and a negative
   * freq gives a negative height.
   */
  public void setFreq01Parameter(double value)
  {
    double oldValue = param_freq01;
    param_freq01 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq01Parameter() - 0.0F) * 21.0F / 100.0F;
    // Writing the constraint, not the bar path, is what resizes bar 1.
    obj_FrequencyRect1Attachment.setHeight(height);

    fireParameterChange("freq01", new Double(oldValue), new Double(
      param_freq01));
  }

  public double getFreq02Parameter()
  {
    return param_freq02;
  }

  /**
   * Same scale as freq01: freq02 of 20 gives a height of about 4.2.
   */
  public void setFreq02Parameter(double value)
  {
    double oldValue = param_freq02;
    param_freq02 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq02Parameter() - 0.0F) * 21.0F / 100.0F;
    obj_FrequencyRect2Attachment.setHeight(height);

    fireParameterChange("freq02", new Double(oldValue), new Double(
      param_freq02));
  }

  public double getFreq03Parameter()
  {
    return param_freq03;
  }

  /**
   * Same scale: freq03 of 10 gives about 2.1.
   */
  public void setFreq03Parameter(double value)
  {
    double oldValue = param_freq03;
    param_freq03 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq03Parameter() - 0.0F) * 21.0F / 100.0F;
    obj_FrequencyRect3Attachment.setHeight(height);

    fireParameterChange("freq03", new Double(oldValue), new Double(
      param_freq03));
  }

  public double getFreq04Parameter()
  {
    return param_freq04;
  }

  /**
   * Same scale: freq04 of 80 gives 16.8.
   */
  public void setFreq04Parameter(double value)
  {
    double oldValue = param_freq04;
    param_freq04 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq04Parameter() - 0.0F) * 21.0F / 100.0F;
    obj_FrequencyRect4Attachment.setHeight(height);

    fireParameterChange("freq04", new Double(oldValue), new Double(
      param_freq04));
  }

  public double getFreq05Parameter()
  {
    return param_freq05;
  }

  /**
   * Same scale: freq05 of 0 gives a height of 0.
   */
  public void setFreq05Parameter(double value)
  {
    double oldValue = param_freq05;
    param_freq05 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq05Parameter() - 0.0F) * 21.0F / 100.0F;
    obj_FrequencyRect5Attachment.setHeight(height);

    fireParameterChange("freq05", new Double(oldValue), new Double(
      param_freq05));
  }

  public int getMinFreqHeightParameter()
  {
    return param_minFreqHeight;
  }

  /**
   * Stored and reported only; it does not limit the computed bar heights.
   */
  public void setMinFreqHeightParameter(int value)
  {
    int oldValue = param_minFreqHeight;
    param_minFreqHeight = value;
    if (isAdjusting())
      return;
    fireParameterChange("minFreqHeight", new Integer(oldValue),
                        new Integer(param_minFreqHeight));
  }

  public int getMaxFreqHeightParameter()
  {
    return param_maxFreqHeight;
  }

  /**
   * Stored and reported only; bar heights above this value are not capped by the setters.
   */
  public void setMaxFreqHeightParameter(int value)
  {
    int oldValue = param_maxFreqHeight;
    param_maxFreqHeight = value;
    if (isAdjusting())
      return;
    fireParameterChange("maxFreqHeight", new Integer(oldValue),
                        new Integer(param_maxFreqHeight));
  }

  public int getFreqWidthParameter()
  {
    return param_freqWidth;
  }

  /**
   * Stored and reported only; no bar width is changed here.
   */
  public void setFreqWidthParameter(int value)
  {
    int oldValue = param_freqWidth;
    param_freqWidth = value;
    if (isAdjusting())
      return;
    fireParameterChange("freqWidth", new Integer(oldValue), new Integer(
      param_freqWidth));
  }

  public boolean getBarChartVisibleParameter()
  {
    return param_barChartVisible;
  }

  /**
   * Example: chart false and split true hides the chart but keeps the bottom separator; both false
   * hides the separator as well.
   */
  public void setBarChartVisibleParameter(boolean value)
  {
    boolean oldValue = param_barChartVisible;
    param_barChartVisible = value;
    if (isAdjusting())
      return;
    // The bar chart group follows the barChartVisible flag.
    boolean visible = true;
    if (!param_barChartVisible)
      visible = false;
    obj_FreqBarChart.setVisible(visible);
    visible = true;
    // The separator stays while either the chart or the split text needs it.
    if ((!param_barChartVisible) && (!param_isSplitVisible))
      visible = false;
    obj_BottomSeparatorGroup.setVisible(visible);

    fireParameterChange("barChartVisible", new Boolean(oldValue), new Boolean(
      param_barChartVisible));
  }

  public String getTooltipParameter()
  {
    return param_tooltip;
  }

  /**
   * A null tooltip is passed through to obj_Block unchanged.
   */
  public void setTooltipParameter(String value)
  {
    String oldValue = param_tooltip;
    param_tooltip = value;
    if (isAdjusting())
      return;
    String tooltip = getTooltipParameter();
    obj_Block.setToolTipText(tooltip);

    fireParameterChange("tooltip", oldValue, param_tooltip);
  }

  public int getExpandedParameter()
  {
    return param_expanded;
  }

  /**
   * Only the value 1 hides the collapsed marker; the box itself is governed by isExpandable.
   */
  public void setExpandedParameter(int value)
  {
    int oldValue = param_expanded;
    param_expanded = value;
    if (isAdjusting())
      return;
    boolean visible = true;
    if (param_expanded == 1)
      visible = false;
    obj_collapsed.setVisible(visible);

    fireParameterChange("expanded", new Integer(oldValue), new Integer(
      param_expanded));
  }

  public boolean getIsExpandableParameter()
  {
    return param_isExpandable;
  }

  /**
   * Hides the whole expand/collapse box, whatever expanded holds.
   */
  public void setIsExpandableParameter(boolean value)
  {
    boolean oldValue = param_isExpandable;
    param_isExpandable = value;
    if (isAdjusting())
      return;
    boolean visible = true;
    if (!param_isExpandable)
      visible = false;
    obj_ExpandCollapseBox.setVisible(visible);

    fireParameterChange("isExpandable", new Boolean(oldValue), new Boolean(
      param_isExpandable));
  }

  public String getCountParameter()
  {
    return param_count;
  }

  /**
   * The count parameter is displayed in obj_Prediction; there is no separate count text.
   */
  public void setCountParameter(String value)
  {
    String oldValue = param_count;
    param_count = value;
    if (isAdjusting())
      return;
    String count = getCountParameter();
    obj_Prediction.setLabel(count);

    fireParameterChange("count", oldValue, param_count);
  }

  public String getSupportParameter()
  {
    return param_support;
  }

  /**
   * Sets the support label only; its visibility comes from isHeaderDetailVisible.
   */
  public void setSupportParameter(String value)
  {
    String oldValue = param_support;
    param_support = value;
    if (isAdjusting())
      return;
    String support = getSupportParameter();
    obj_Support.setLabel(support);

    fireParameterChange("support", oldValue, param_support);
  }

  public String getConfidenceParameter()
  {
    return param_confidence;
  }

  /**
   * Sets the confidence label only; its visibility comes from isHeaderDetailVisible.
   */
  public void setConfidenceParameter(String value)
  {
    String oldValue = param_confidence;
    param_confidence = value;
    if (isAdjusting())
      return;
    String confidence = getConfidenceParameter();
    obj_Confidence.setLabel(confidence);

    fireParameterChange("confidence", oldValue, param_confidence);
  }

  public boolean getIsHeaderDetailVisibleParameter()
  {
    return param_isHeaderDetailVisible;
  }

  /**
   * Applies one flag to the three header detail texts in turn.
   */
  public void setIsHeaderDetailVisibleParameter(boolean value)
  {
    boolean oldValue = param_isHeaderDetailVisible;
    param_isHeaderDetailVisible = value;
    if (isAdjusting())
      return;
    boolean visible = true;
    if (!param_isHeaderDetailVisible)
      visible = false;
    obj_Prediction.setVisible(visible);
    visible = true;
    if (!param_isHeaderDetailVisible)
      visible = false;
    obj_Support.setVisible(visible);
    // Confidence follows the header-detail flag as well.
    visible = true;
    if (!param_isHeaderDetailVisible)
      visible = false;
    obj_Confidence.setVisible(visible);

    fireParameterChange("isHeaderDetailVisible", new Boolean(oldValue),
                        new Boolean(param_isHeaderDetailVisible));
  }

  public String getSplitParameter()
  {
    return param_split;
  }

  /**
   * Sets the split label; whether it shows depends on isSplitVisible.
   */
  public void setSplitParameter(String value)
  {
    String oldValue = param_split;
    param_split = value;
    if (isAdjusting())
      return;
    String split = getSplitParameter();
    obj_Split.setLabel(split);

    fireParameterChange("split", oldValue, param_split);
  }

  public boolean getIsSplitVisibleParameter() {
    return param_isSplitVisible;
  }

  /**
   * Mirrors the bottom-separator rule of setBarChartVisibleParameter, so whichever of the two
   * flags changes last leaves the separator right for both.
   */
  public void setIsSplitVisibleParameter(boolean value) {
    boolean oldValue = param_isSplitVisible;
    param_isSplitVisible = value;
    if (isAdjusting())
      return;
    obj_Split.setVisible((param_isSplitVisible) ? true : false);
    obj_BottomSeparatorGroup.setVisible((param_barChartVisible || param_isSplitVisible) ? true : false);
    // Reports the value as passed in, which equals param_isSplitVisible at this point.
    fireParameterChange("isSplitVisible", new Boolean(oldValue), new Boolean(value));
  }


    /**
     * True while at least one adjustment is open. All setters test this after storing and before
     * touching graphics.
     */
    public boolean isAdjusting()
    {
        return adjustingCount > 0;
    }

  /**
   * Used by setNumberOfItemsParameter to fill bar 8.
   */
  public Color getText08LegendColorParameter() {
    return param_text08LegendColor;
  }

  public Color getText09LegendColorParameter() {
    return param_text09LegendColor;
  }

  public Color getText10LegendColorParameter() {
    return param_text10LegendColor;
  }

  /**
   * Wraps the values in a PropertyChangeEvent with this symbol as the source.
   * PropertyChangeSupport skips the event when old and new are equal and non-null, so setting an
   * unchanged value notifies no one.
   */
  public void fireParameterChange(String parameter, Object oldValue,
                                  Object newValue) {
    // With no listener registered yet there is no support object, and the event is dropped.
    if (pcSupport != null) {
      pcSupport.firePropertyChange(new PropertyChangeEvent(this,
                                                           parameter, oldValue,
                                                           newValue));
    }
  }

  /**
   * Creates the support object on first use. Adding the same listener twice makes
   * PropertyChangeSupport call it twice for each change.
   */
  public void addParameterChangeListener(PropertyChangeListener listener) {
    if (pcSupport == null) {
      pcSupport = new PropertyChangeSupport(this);
    }
    pcSupport.addPropertyChangeListener(listener);
  }
}
