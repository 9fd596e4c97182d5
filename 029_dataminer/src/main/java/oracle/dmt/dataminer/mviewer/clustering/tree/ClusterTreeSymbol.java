package oracle.dmt.dataminer.mviewer.clustering.tree;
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
import java.beans.PropertyChangeSupport;

/**
 * A composite graphic that exposes its settings as named symbol parameters. Each inner accessor
 * class maps one parameter ID to a getter and setter pair on this class.
 */
public class ClusterTreeSymbol extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol {

  /**
   * Starts at zero. It is kept as a counter rather than a flag, so nested adjusting sections can
   * be tracked by depth.
   */
  private int adjustingCount = 0;
  /**
   * Kept beside the change support so that parameter values and their listeners belong to this one
   * symbol instance.
   */
  private IlvSymbolProperties properties;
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
   * The int, boolean and double fields start at 0, false and 0.0 until a setter runs. The String,
   * Color and Font fields start as null.
   */
  private int param_textWidth;
  private int param_numberOfItems;
  private Font param_font;
  private Font param_titleFont;
  private int param_radius;
  private int param_shadowThickness;
  private boolean param_shadowed;

  /**
   * Stored as a String, like count, support and confidence, so the value is shown as given, with
   * no number formatting applied.
   */
  private String param_totalCases;
  /**
   * The freqNN values are kept as doubles. Their accessors box them to Double, and only Double is
   * accepted back.
   */
  private double param_freq01;
  private double param_freq02;
  private double param_freq03;
  private double param_freq04;
  private double param_freq05;
  /**
   * Together with maxFreqHeight and freqWidth this sets the size of the frequency bars. No field
   * here checks that the minimum stays at or below the maximum.
   */
  private int param_minFreqHeight;
  private int param_maxFreqHeight;
  private int param_freqWidth;
  private boolean param_barChartVisible;
  private String param_tooltip;

  /**
   * An int, not a boolean, so it can hold more than two states. Its accessor reports Integer as
   * the value type.
   */
  private int param_expanded;
  private boolean param_isExpandable;
  private String param_count;
  private String param_support;
  private String param_confidence;
  private boolean param_isHeaderDetailVisible;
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

  private boolean param_legendVisible;

  /**
   * Child graphics of the composite. The obj_ prefix marks drawn parts, and the param_ prefix
   * marks parameter values.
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
   * Each frequency bar has an attachment constraint that fixes where it sits inside the bar chart
   * group.
   */
  private IlvAttachmentConstraint obj_FrequencyRect1Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect2Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect3Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect4Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect5Attachment;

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
   * These separator attachments are numbered 4 and 5. They pair with the bottom and top separator
   * groups declared beside them.
   */
  private IlvAttachmentConstraint obj_SeparatorRectangleAttachment4;
  private IlvCompositeGraphic obj_TopSeparatorGroup;
  private IlvAttachmentConstraint obj_SeparatorRectangleAttachment5;

  // ****** Implements predefined parameter: color
  private class ColorParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      // This ID must match the parameter name used by the symbol definition exactly, including
      // case. A different string would leave the parameter unbound.
      return "color";
    }

    public Object getValue() {
      // Returns the stored Color object as it is, which may be null before it is first set.
      return getColorParameter();
    }

    public void setValue(Object o) {
      // The cast throws ClassCastException if the value is not a Color. A null passes the cast and
      // reaches the setter unchanged.
      setColorParameter((Color) o);
    }

    public Class<?> getValueType() {
      // Must agree with the cast in setValue. Callers use this to convert a value before passing
      // it in.
      return Color.class;
    }
  }

  // ****** Implements predefined parameter: borderColor
  private class BorderColorParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      // "borderColor" is camel case. The IDs are case-sensitive, so "bordercolor" would not match.
      return "borderColor";
    }

    public Object getValue() {
      return getBorderColorParameter();
    }

    public void setValue(Object o) {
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
      // Any String is accepted, including an empty one. No trimming or length check is done here.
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
      // The text01 to text05 accessors share one pattern. Each text slot has a matching freq and
      // legend color slot with the same number.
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
      // Legend colors are kept separately from the text they label, so one can change without the
      // other.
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
      // Boxes the int into a new Integer on every call. Compare results with equals, not ==.
      return new Integer(getTextWidthParameter());
    }

    public void setValue(Object o) {
      // Only an Integer is accepted here. A Long or Short value fails the cast even when the
      // number fits in an int.
      setTextWidthParameter((Integer) o);
    }

    public Class<?> getValueType() {
      // Integer.class, not int.class. The type is reported in wrapper form because values travel
      // as Objects.
      return Integer.class;
    }
  }

  // ****** Implements parameter: numberOfItems
  private class NumberOfItemsParameterAccessor extends IlvSymbolParameterAccessor {
    public String getID() {
      return "numberOfItems";
    }

    public Object getValue() {
      // The item count is reported exactly as set. It is not worked out from how many text slots
      // hold a value.
      return new Integer(getNumberOfItemsParameter());
    }

    public void setValue(Object o) {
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
      // The font is stored by reference. Changes made later to a shared Font object are not
      // tracked here.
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
      // A new Boolean is made on every call, so results must not be compared by identity.
      return new Boolean(getShadowedParameter());
    }

    public void setValue(Object o) {
      // Only a Boolean is accepted. A String such as "true" fails the cast instead of being
      // parsed.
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
      // Total cases arrives as text, so no numeric range applies. Any string, including a
      // non-number, is stored.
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
      // Wraps the double in a new Double each time, so NaN and infinities pass through unchanged.
      return new Double(getFreq01Parameter());
    }

    public void setValue(Object o) {
      // Only a Double is accepted. An Integer or Float value fails the cast even when its value is
      // whole.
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
      // An Integer is needed for each of the three bar size parameters. Negative values are not
      // rejected here.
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
      // Reports whether the bar chart is visible. It shares the boxing pattern of the other
      // boolean accessors.
      return new Boolean(getBarChartVisibleParameter());
    }

    public void setValue(Object o) {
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
      // The tooltip text is stored as given. A null passes the cast.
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
      // Reports the expanded state as an Integer, matching the int field.
      return new Integer(getExpandedParameter());
    }

    public void setValue(Object o) {
      // A caller passing a Boolean here fails the cast, because this parameter is typed as
      // Integer.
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
      // isExpandable is a separate boolean from expanded, so whether a node may expand is kept
      // apart from its current state.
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
      // Count, support and confidence are all Strings, so any formatting such as a percent sign
      // must already be applied by the caller.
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
      // A header-only parameter. Like the others it needs a Boolean and will not accept the string
      // form.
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
      // The split text is stored whether or not isSplitVisible is set, so the two values change
      // independently.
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
      // Only a Boolean is accepted. This is the last accessor, and the text06 to text10 and freq06
      // to freq10 fields have no accessor class here.
      setIsSplitVisibleParameter((Boolean) o);
    }

    public Class<?> getValueType() {
      return Boolean.class;
    }
  }
}
