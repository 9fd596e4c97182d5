package oracle.dmt.dataminer.mviewer.dtree;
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
 * A tree node drawn as a composite graphic whose values are set through named symbol parameters.
 * Every param_ field below backs one parameter, and every obj_ field holds one child graphic or
 * attachment constraint of the composite.
 */
public class RoundedTreeNode extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol
{
	 /**
	  * Symbol properties kept for the IlvCompiledSymbol side of this class.
	  */
	 private IlvSymbolProperties properties;

	 /**
	  * Support object used to notify property-change listeners of this node.
	  */
	 private PropertyChangeSupport pcSupport;

	 /**
	  * Counter of nested adjusting sections; it starts at zero, meaning no adjustment is in
	  * progress.
	  */
	 private int adjustingCount = 0;
	private Color param_color;

	private Color param_borderColor;

	private Color param_shadowColor;

	private String param_name;

	private String param_title;

	private String param_text01;

	private Color param_text01LegendColor;

	private String param_text02;

	private String param_text03;

	private String param_text04;

	private String param_text05;

	private int param_textWidth;

	/**
	 * Count of items, held apart from the ten fixed text and frequency slots.
	 */
	private int param_numberOfItems;

	private Font param_font;

	private Font param_titleFont;

	private int param_radius;

	private int param_shadowThickness;

	private boolean param_shadowed;

	/**
	 * Kept as a String, not a number, like prediction, support and confidence below, so whatever
	 * text the caller supplies is shown unchanged.
	 */
	private String param_totalCases;

	/**
	 * One frequency per text line, freq01 to freq10, each matching the legend color and text of
	 * the same number.
	 */
	private double param_freq01;

	private double param_freq02;

	private double param_freq03;

	private double param_freq04;

	private double param_freq05;

	/**
	 * Lower and upper bounds for a frequency bar's height; freqWidth gives the bar width.
	 */
	private int param_minFreqHeight;

	private int param_maxFreqHeight;

	private int param_freqWidth;

	private boolean param_barChartVisible;

	private String param_tooltip;

	/**
	 * Stored as an int rather than a boolean, so more than two states can be held.
	 */
	private int param_expanded;

	/**
	 * Separate from expanded: this flag says whether the node can be expanded at all, not whether
	 * it is.
	 */
	private boolean param_isExpandable;

	private String param_prediction;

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

	private Color param_text02LegendColor;

	private Color param_text03LegendColor;

	private Color param_text04LegendColor;

	private Color param_text05LegendColor;

	private Color param_text06LegendColor;

	private Color param_text07LegendColor;

	private Color param_text08LegendColor;

	private Color param_text09LegendColor;

	private Color param_text10LegendColor;

	/**
	 * Container for the frequency bars; each bar below is positioned inside it by its own
	 * attachment constraint.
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
	 * Attachment constraints fix each frequency bar's position within the bar chart; bar N and
	 * constraint N belong together.
	 */
	private IlvAttachmentConstraint obj_FrequencyRect1Attachment;

	private IlvAttachmentConstraint obj_FrequencyRect2Attachment;

	private IlvAttachmentConstraint obj_FrequencyRect3Attachment;

	private IlvAttachmentConstraint obj_FrequencyRect4Attachment;

	private IlvAttachmentConstraint obj_FrequencyRect5Attachment;

	/**
	 * Container for the expand and collapse control; obj_collapsed is the path drawn inside it.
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
	 * Separator groups below and above the detail area, each placed by its own attachment
	 * constraint.
	 */
	private IlvCompositeGraphic obj_BottomSeparatorGroup;

	private IlvAttachmentConstraint obj_SeparatorRectangleAttachment4;

	private IlvCompositeGraphic obj_TopSeparatorGroup;

	private IlvAttachmentConstraint obj_SeparatorRectangleAttachment5;
	private class ColorParameterAccessor extends IlvSymbolParameterAccessor {
			/**
			 * Each accessor binds one symbol parameter ID to its typed getter and setter on the
			 * enclosing node. The ID string is the lookup key, so it must stay identical to the
			 * parameter name used wherever the symbol is described, and two accessors must never
			 * return the same ID.
			 */
			public String getID() { return "color"; }
			public Object getValue() { return getColorParameter(); }
			public void setValue(Object newValue) {
							// Object-typed parameters are cast without a check: a value of the
							// wrong class throws ClassCastException here, while null passes the
							// cast and is handed to the setter as is.
							setColorParameter((Color)newValue);
				}
			/**
			 * getValueType tells callers which wrapper class setValue will cast to; it must match
			 * that cast exactly, or values built from this type will be rejected at the cast.
			 */
			public Class<?> getValueType() { return Color.class; }
		}
	 private class BorderColorParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "borderColor"; }
			public Object getValue() { return getBorderColorParameter(); }
			public void setValue(Object newValue) {
							setBorderColorParameter((Color)newValue);
				}
			public Class<?> getValueType() { return Color.class; }
		}
	 private class ShadowColorParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "shadowColor"; }
			public Object getValue() { return getShadowColorParameter(); }
			public void setValue(Object newValue) {
							setShadowColorParameter((Color)newValue);
				}
			public Class<?> getValueType() { return Color.class; }
		}
	 private class NameParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "name"; }
			public Object getValue() { return getNameParameter(); }
			public void setValue(Object newValue) {
							setNameParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 private class TitleParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "title"; }
			public Object getValue() { return getTitleParameter(); }
			public void setValue(Object newValue) {
							setTitleParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 /**
	  * Accessors for text01 to text05 and their legend colors come in matching pairs; keep the
	  * number in each ID aligned with the getter and setter it calls.
	  */
	 private class Text01ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text01"; }
			public Object getValue() { return getText01Parameter(); }
			public void setValue(Object newValue) {
							setText01Parameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 private class Text01LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text01LegendColor"; }
			public Object getValue() { return getText01LegendColorParameter(); }
			public void setValue(Object newValue) {
							setText01LegendColorParameter((Color)newValue);
				}
			public Class<?> getValueType() { return Color.class; }
		}
	/**
	 * Only the first five legend colors have accessors here, although fields exist for ten.
	 */
	private class Text02LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text02LegendColor"; }
			public Object getValue() { return getText02LegendColorParameter(); }
			public void setValue(Object newValue) {
							setText02LegendColorParameter((Color)newValue);
				}
			public Class<?> getValueType() { return Color.class; }
		}
	private class Text03LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text03LegendColor"; }
			public Object getValue() { return getText03LegendColorParameter(); }
			public void setValue(Object newValue) {
							setText03LegendColorParameter((Color)newValue);
				}
			public Class<?> getValueType() { return Color.class; }
		}
	private class Text04LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text04LegendColor"; }
			public Object getValue() { return getText04LegendColorParameter(); }
			public void setValue(Object newValue) {
							setText04LegendColorParameter((Color)newValue);
				}
			public Class<?> getValueType() { return Color.class; }
		}
	private class Text05LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text05LegendColor"; }
			public Object getValue() { return getText05LegendColorParameter(); }
			public void setValue(Object newValue) {
							setText05LegendColorParameter((Color)newValue);
				}
			public Class<?> getValueType() { return Color.class; }
		}
	 private class Text02ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text02"; }
			public Object getValue() { return getText02Parameter(); }
			public void setValue(Object newValue) {
							setText02Parameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 private class Text03ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text03"; }
			public Object getValue() { return getText03Parameter(); }
			public void setValue(Object newValue) {
							setText03Parameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 private class Text04ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text04"; }
			public Object getValue() { return getText04Parameter(); }
			public void setValue(Object newValue) {
							setText04Parameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 private class Text05ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text05"; }
			public Object getValue() { return getText05Parameter(); }
			public void setValue(Object newValue) {
							setText05Parameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 /**
	  * Text width in integer units, exposed as Integer.
	  */
	 private class TextWidthParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "textWidth"; }
			/**
			 * The int parameter crosses the accessor boxed: getValue wraps it in a fresh Integer
			 * on every call, so callers compare the result with equals, not with ==.
			 */
			public Object getValue() { return new Integer(getTextWidthParameter()); }
			public void setValue(Object newValue) {
							// Unboxing makes this setter stricter than the object-typed ones: a
							// null value throws NullPointerException here and any non-Integer
							// throws ClassCastException, before setTextWidthParameter is reached.
							setTextWidthParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 private class NumberOfItemsParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "numberOfItems"; }
			public Object getValue() { return new Integer(getNumberOfItemsParameter()); }
			public void setValue(Object newValue) {
							setNumberOfItemsParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 private class FontParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "font"; }
			public Object getValue() { return getFontParameter(); }
			public void setValue(Object newValue) {
							setFontParameter((Font)newValue);
				}
			public Class<?> getValueType() { return Font.class; }
		}
	 private class TitleFontParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "titleFont"; }
			public Object getValue() { return getTitleFontParameter(); }
			public void setValue(Object newValue) {
							setTitleFontParameter((Font)newValue);
				}
			public Class<?> getValueType() { return Font.class; }
		}
	 /**
	  * Corner radius of the rounded rectangle, exposed as Integer.
	  */
	 private class RadiusParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "radius"; }
			public Object getValue() { return new Integer(getRadiusParameter()); }
			public void setValue(Object newValue) {
							setRadiusParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 private class ShadowThicknessParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "shadowThickness"; }
			public Object getValue() { return new Integer(getShadowThicknessParameter()); }
			public void setValue(Object newValue) {
							setShadowThicknessParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 private class ShadowedParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "shadowed"; }
			/**
			 * Boolean parameters follow the same boxing rule: a new Boolean is built on each read,
			 * and a null written back fails while unboxing instead of clearing the flag.
			 */
			public Object getValue() { return new Boolean(getShadowedParameter()); }
			public void setValue(Object newValue) {
							setShadowedParameter(((Boolean)newValue).booleanValue());
				}
			public Class<?> getValueType() { return Boolean.class; }
		}
	 /**
	  * Total cases passes through as a String; no numeric parsing happens in this accessor.
	  */
	 private class TotalCasesParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "totalCases"; }
			public Object getValue() { return getTotalCasesParameter(); }
			public void setValue(Object newValue) {
							setTotalCasesParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 private class Freq01ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "freq01"; }
			/**
			 * The double frequencies are exposed as Double, so a value such as 0.25 comes back as
			 * a new Double(0.25) each time; getValueType must stay Double.class or the cast in
			 * setValue stops matching what callers send.
			 */
			public Object getValue() { return new Double(getFreq01Parameter()); }
			public void setValue(Object newValue) {
							// A null or an Integer passed for a frequency fails here with
							// NullPointerException or ClassCastException; no conversion between
							// numeric wrapper types is done.
							setFreq01Parameter(((Double)newValue).doubleValue());
				}
			public Class<?> getValueType() { return Double.class; }
		}
	 private class Freq02ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "freq02"; }
			public Object getValue() { return new Double(getFreq02Parameter()); }
			public void setValue(Object newValue) {
							setFreq02Parameter(((Double)newValue).doubleValue());
				}
			public Class<?> getValueType() { return Double.class; }
		}
	 private class Freq03ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "freq03"; }
			public Object getValue() { return new Double(getFreq03Parameter()); }
			public void setValue(Object newValue) {
							setFreq03Parameter(((Double)newValue).doubleValue());
				}
			public Class<?> getValueType() { return Double.class; }
		}
	 private class Freq04ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "freq04"; }
			public Object getValue() { return new Double(getFreq04Parameter()); }
			public void setValue(Object newValue) {
							setFreq04Parameter(((Double)newValue).doubleValue());
				}
			public Class<?> getValueType() { return Double.class; }
		}
	 private class Freq05ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "freq05"; }
			public Object getValue() { return new Double(getFreq05Parameter()); }
			public void setValue(Object newValue) {
							setFreq05Parameter(((Double)newValue).doubleValue());
				}
			public Class<?> getValueType() { return Double.class; }
		}
	 /**
	  * Minimum and maximum bar heights are separate parameters; neither accessor checks that the
	  * minimum stays below the maximum.
	  */
	 private class MinFreqHeightParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "minFreqHeight"; }
			public Object getValue() { return new Integer(getMinFreqHeightParameter()); }
			public void setValue(Object newValue) {
							setMinFreqHeightParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 private class MaxFreqHeightParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "maxFreqHeight"; }
			public Object getValue() { return new Integer(getMaxFreqHeightParameter()); }
			public void setValue(Object newValue) {
							setMaxFreqHeightParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 private class FreqWidthParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "freqWidth"; }
			public Object getValue() { return new Integer(getFreqWidthParameter()); }
			public void setValue(Object newValue) {
							setFreqWidthParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 /**
	  * Toggles the frequency bar chart as a whole.
	  */
	 private class BarChartVisibleParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "barChartVisible"; }
			public Object getValue() { return new Boolean(getBarChartVisibleParameter()); }
			public void setValue(Object newValue) {
							setBarChartVisibleParameter(((Boolean)newValue).booleanValue());
				}
			public Class<?> getValueType() { return Boolean.class; }
		}
	 private class TooltipParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "tooltip"; }
			public Object getValue() { return getTooltipParameter(); }
			public void setValue(Object newValue) {
							setTooltipParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 private class ExpandedParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "expanded"; }
			/**
			 * expanded is held as an int, not a boolean, so any integer the setter accepts can be
			 * stored; the accessor passes it through without checking its range.
			 */
			public Object getValue() { return new Integer(getExpandedParameter()); }
			public void setValue(Object newValue) {
							setExpandedParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 private class IsExpandableParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "isExpandable"; }
			public Object getValue() { return new Boolean(getIsExpandableParameter()); }
			public void setValue(Object newValue) {
							setIsExpandableParameter(((Boolean)newValue).booleanValue());
				}
			public Class<?> getValueType() { return Boolean.class; }
		}
	 private class PredictionParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "prediction"; }
			public Object getValue() { return getPredictionParameter(); }
			public void setValue(Object newValue) {
							setPredictionParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 private class SupportParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "support"; }
			public Object getValue() { return getSupportParameter(); }
			public void setValue(Object newValue) {
							setSupportParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 private class ConfidenceParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "confidence"; }
			public Object getValue() { return getConfidenceParameter(); }
			public void setValue(Object newValue) {
							setConfidenceParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 /**
	  * Toggles the header detail lines as a whole.
	  */
	 private class IsHeaderDetailVisibleParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "isHeaderDetailVisible"; }
			public Object getValue() { return new Boolean(getIsHeaderDetailVisibleParameter()); }
			public void setValue(Object newValue) {
							setIsHeaderDetailVisibleParameter(((Boolean)newValue).booleanValue());
				}
			public Class<?> getValueType() { return Boolean.class; }
		}
	 /**
	  * The split text; its visibility is held in param_isSplitVisible, which has no accessor here.
	  */
	 private class SplitParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "split"; }
			public Object getValue() { return getSplitParameter(); }
			public void setValue(Object newValue) {
							setSplitParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}

}
