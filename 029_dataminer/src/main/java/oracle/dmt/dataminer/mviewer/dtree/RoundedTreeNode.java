/*
 * Builds a node graphic with an expand/collapse box out of child graphics: a rounded balloon, a
 * title, up to ten item texts with legend squares, frequency bars, header detail texts and
 * separators. Every setter shown first stores its value in a param_ field and then returns early
 * while isAdjusting() is true. Otherwise it pushes the value into the child graphics it controls,
 * if any, and reports the old and new values through fireParameterChange. Most parameters also
 * have a private accessor class that exposes them by string ID and boxed type. Some setters read
 * other param_ fields, so what they draw depends on values stored earlier.
 */
package oracle.dmt.dataminer.mviewer.dtree;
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

public class RoundedTreeNode extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol
{
	 /**
	  * Symbol property holder; none of the methods here read or write it.
	  */
	 private IlvSymbolProperties properties;

	 /**
	  * Created lazily by addParameterChangeListener; while it is null, fireParameterChange drops
	  * every event.
	  */
	 private PropertyChangeSupport pcSupport;

	 /**
	  * Counter behind isAdjusting(); any value above zero makes every setter store its value
	  * without touching graphics or firing events.
	  */
	 private int adjustingCount = 0;
	/**
	 * Latest requested fill color for the balloon; the field keeps the value even when the setter
	 * returns early while adjusting.
	 */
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

	/**
	 * Wrapping width in graphic units shared by the title, every item text, the prediction,
	 * support, confidence and split texts, and both separator widths.
	 */
	private int param_textWidth;

	/**
	 * Count of visible item rows; values of 10 or more show all ten, and values of 0 or below hide
	 * them all, including the top separator.
	 */
	private int param_numberOfItems;

	private Font param_font;

	private Font param_titleFont;

	/**
	 * Corner radius passed straight to the balloon.
	 */
	private int param_radius;

	/**
	 * Stored shadow thickness; the balloon only receives it while param_shadowed is true and
	 * receives 0 otherwise.
	 */
	private int param_shadowThickness;

	/**
	 * Gates the shadow thickness; it does not hide the balloon.
	 */
	private boolean param_shadowed;

	private String param_totalCases;

	/**
	 * Frequency in percent-like units; its setter scales it by 21/100 to get a bar height, so 100
	 * gives a height of 21.
	 */
	private double param_freq01;

	private double param_freq02;

	private double param_freq03;

	private double param_freq04;

	private double param_freq05;

	/**
	 * Stored and reported to listeners; the bar height formula in the freq setters does not use
	 * it.
	 */
	private int param_minFreqHeight;

	private int param_maxFreqHeight;

	private int param_freqWidth;

	/**
	 * Controls the bar chart group and, together with param_isSplitVisible, the bottom separator
	 * group.
	 */
	private boolean param_barChartVisible;

	private String param_tooltip;

	/**
	 * An int rather than a boolean: only the value 1 counts as expanded, and any other value shows
	 * the collapsed marker.
	 */
	private int param_expanded;

	private boolean param_isExpandable;

	private String param_prediction;

	private String param_support;

	private String param_confidence;

	private boolean param_isHeaderDetailVisible;

	/**
	 * Label text pushed into obj_Split by setSplitParameter.
	 */
	private String param_split;

	/**
	 * Read by setBarChartVisibleParameter when it decides whether the bottom separator group is
	 * shown; that setter uses whatever value the field holds at that moment.
	 */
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
	 * Group holding the frequency bars; its visibility alone hides or shows the whole chart,
	 * whatever the individual bar flags are.
	 */
	private IlvCompositeGraphic obj_FreqBarChart = new IlvCompositeGraphic();

	/**
	 * First frequency bar; its fill and stroke follow the first legend color, and its visibility
	 * follows numberOfItems >= 1.
	 */
	private IlvGeneralPath obj_FrequencyRect1 = new IlvGeneralPath();

	private IlvCompositeGraphic obj_Block = new IlvCompositeGraphic();

	/**
	 * Rounded balloon drawn behind the node; color, border, shadow color, radius and shadow
	 * thickness setters all write to it.
	 */
	private IlvRoundRectBalloon obj_RoundRect = new IlvRoundRectBalloon();

	private IlvText obj_NodeName = new IlvText();

	private IlvGeneralPath obj_Text1LegendRect = new IlvGeneralPath();

	private IlvText obj_Text1 = new IlvText();

	private IlvGeneralPath obj_Text2LegendRect = new IlvGeneralPath();

	private IlvText obj_Text2 = new IlvText();

	private IlvGeneralPath obj_Text3LegendRect = new IlvGeneralPath();

	private IlvText obj_Text3 = new IlvText();

	private IlvGeneralPath obj_Text4LegendRect = new IlvGeneralPath();

	private IlvText obj_Text4 = new IlvText();

	private IlvGeneralPath obj_Text5LegendRect = new IlvGeneralPath();

	private IlvText obj_Text5 = new IlvText();

	private IlvGeneralPath obj_FrequencyRect2 = new IlvGeneralPath();

	private IlvGeneralPath obj_FrequencyRect3 = new IlvGeneralPath();

	private IlvGeneralPath obj_FrequencyRect4 = new IlvGeneralPath();

	private IlvGeneralPath obj_FrequencyRect5 = new IlvGeneralPath();

	/**
	 * Attachment that carries the first bar's height; setFreq01Parameter writes the scaled
	 * frequency here instead of resizing the path.
	 */
	private IlvAttachmentConstraint obj_FrequencyRect1Attachment = new IlvAttachmentConstraint();

	private IlvAttachmentConstraint obj_FrequencyRect2Attachment = new IlvAttachmentConstraint();

	private IlvAttachmentConstraint obj_FrequencyRect3Attachment = new IlvAttachmentConstraint();

	private IlvAttachmentConstraint obj_FrequencyRect4Attachment = new IlvAttachmentConstraint();

	private IlvAttachmentConstraint obj_FrequencyRect5Attachment = new IlvAttachmentConstraint();

	/**
	 * Group holding the expand/collapse control, shown only while param_isExpandable is true.
	 */
	private IlvCompositeGraphic obj_ExpandCollapseBox = new IlvCompositeGraphic();

	/**
	 * Marker shown whenever param_expanded is not exactly 1.
	 */
	private IlvGeneralPath obj_collapsed = new IlvGeneralPath();

	private IlvText obj_Prediction = new IlvText();

	private IlvText obj_Support = new IlvText();

	private IlvText obj_Confidence = new IlvText();

	private IlvText obj_Split = new IlvText();

	private IlvGeneralPath obj_Text6LegendRect = new IlvGeneralPath();

	private IlvText obj_Text6 = new IlvText();

	private IlvGeneralPath obj_Text7LegendRect = new IlvGeneralPath();

	private IlvText obj_Text7 = new IlvText();

	private IlvText obj_Text8 = new IlvText();

	private IlvGeneralPath obj_Text8LegendRect = new IlvGeneralPath();

	private IlvText obj_Text9 = new IlvText();

	private IlvGeneralPath obj_Text9LegendRect = new IlvGeneralPath();

	private IlvText obj_Text10 = new IlvText();

	private IlvGeneralPath obj_Text10LegendRect = new IlvGeneralPath();

	private IlvGeneralPath obj_FrequencyRect6 = new IlvGeneralPath();

	private IlvAttachmentConstraint obj_FrequencyRect6Attachment = new IlvAttachmentConstraint();

	private IlvGeneralPath obj_FrequencyRect7 = new IlvGeneralPath();

	private IlvAttachmentConstraint obj_FrequencyRect7Attachment = new IlvAttachmentConstraint();

	private IlvGeneralPath obj_FrequencyRect8 = new IlvGeneralPath();

	private IlvAttachmentConstraint obj_FrequencyRect8Attachment = new IlvAttachmentConstraint();

	private IlvGeneralPath obj_FrequencyRect9 = new IlvGeneralPath();

	private IlvAttachmentConstraint obj_FrequencyRect9Attachment = new IlvAttachmentConstraint();

	private IlvGeneralPath obj_FrequencyRect10 = new IlvGeneralPath();

	private IlvAttachmentConstraint obj_FrequencyRect10Attachment = new IlvAttachmentConstraint();

	/**
	 * Bottom separator group; visible when the bar chart or the split text is visible.
	 */
	private IlvCompositeGraphic obj_BottomSeparatorGroup = new IlvCompositeGraphic();

	/**
	 * Width of the bottom separator, kept equal to the text width parameter.
	 */
	private IlvAttachmentConstraint obj_SeparatorRectangleAttachment4 = new IlvAttachmentConstraint();

	/**
	 * Top separator group, shown only when at least one item row is shown.
	 */
	private IlvCompositeGraphic obj_TopSeparatorGroup = new IlvCompositeGraphic();

	/**
	 * Width of the top separator, kept equal to the text width parameter like the bottom one.
	 */
	private IlvAttachmentConstraint obj_SeparatorRectangleAttachment5 = new IlvAttachmentConstraint();
	/**
	 * Maps the ID "color" to the color getter and setter. setValue casts directly, so a non-Color
	 * argument throws ClassCastException before the setter runs; a null passes through the cast
	 * and reaches the setter as null.
	 */
	private class ColorParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "color"; }
			public Object getValue() { return getColorParameter(); }
			public void setValue(Object newValue) {
							setColorParameter((Color)newValue);
				}
			public Class<?> getValueType() { return Color.class; }
		}
	 /**
	  * Same pattern as the color accessor for "borderColor"; the value it hands out is the stored
	  * parameter, not the red selection color the balloon may be showing.
	  */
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
	 /**
	  * String accessor for "name"; the matching setter changes no graphic, so this only stores the
	  * value and notifies listeners.
	  */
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
	 private class Text01ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text01"; }
			public Object getValue() { return getText01Parameter(); }
			public void setValue(Object newValue) {
							setText01Parameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 /**
	  * Accessor for the first legend color; writing through it recolors both the first legend
	  * square and the first frequency bar.
	  */
	 private class Text01LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "text01LegendColor"; }
			public Object getValue() { return getText01LegendColorParameter(); }
			public void setValue(Object newValue) {
							setText01LegendColorParameter((Color)newValue);
				}
			public Class<?> getValueType() { return Color.class; }
		}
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
	  * Integer accessors box the int on read; on write, a null argument throws
	  * NullPointerException when it is unboxed, and a non-Integer argument throws
	  * ClassCastException.
	  */
	 private class TextWidthParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "textWidth"; }
			public Object getValue() { return new Integer(getTextWidthParameter()); }
			public void setValue(Object newValue) {
							setTextWidthParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 /**
	  * The value written here decides which of the ten rows, bars and legend squares are visible;
	  * see setNumberOfItemsParameter.
	  */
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
	  * Writes the radius straight through to the balloon.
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
	 /**
	  * Boolean accessors box on read and unbox on write, so a null argument fails with
	  * NullPointerException before the shadow setter runs.
	  */
	 private class ShadowedParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "shadowed"; }
			public Object getValue() { return new Boolean(getShadowedParameter()); }
			public void setValue(Object newValue) {
							setShadowedParameter(((Boolean)newValue).booleanValue());
				}
			public Class<?> getValueType() { return Boolean.class; }
		}
	 private class TotalCasesParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "totalCases"; }
			public Object getValue() { return getTotalCasesParameter(); }
			public void setValue(Object newValue) {
							setTotalCasesParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}
	 /**
	  * Double accessors box the frequency on read; on write, the value is unboxed and scaled into
	  * a bar height by the setter.
	  */
	 private class Freq01ParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "freq01"; }
			public Object getValue() { return new Double(getFreq01Parameter()); }
			public void setValue(Object newValue) {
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
	  * Minimum and maximum height accessors only round-trip the stored values; changing them does
	  * not alter any bar height.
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
	 /**
	  * The expanded state travels as an Integer, and only the value 1 hides the collapsed marker.
	  */
	 private class ExpandedParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "expanded"; }
			public Object getValue() { return new Integer(getExpandedParameter()); }
			public void setValue(Object newValue) {
							setExpandedParameter(((Integer)newValue).intValue());
				}
			public Class<?> getValueType() { return Integer.class; }
		}
	 /**
	  * Toggles the whole expand/collapse box group through setIsExpandableParameter.
	  */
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
	  * One flag controls the prediction, support and confidence texts together.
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
	  * Writes the split label; whether the bottom separator shows depends on param_isSplitVisible,
	  * which this accessor does not touch.
	  */
	 private class SplitParameterAccessor extends IlvSymbolParameterAccessor {
			public String getID() { return "split"; }
			public Object getValue() { return getSplitParameter(); }
			public void setValue(Object newValue) {
							setSplitParameter((String)newValue);
				}
			public Class<?> getValueType() { return String.class; }
		}

    
    public Color getColorParameter() {
        return this.param_color;
    }

    /**
     * Stores the color first so that a later call made outside the adjusting state can still read
     * it; only then does it decide whether to update the balloon.
     */
    public void setColorParameter(Color v) {
        Color prevValue = this.param_color;
        this.param_color = v;
        // While adjusting, the field changes but the balloon keeps its old color and no event is
        // fired.
        if (isAdjusting()) {
            return;
        }
        
        Color balloonColor;
balloonColor = getColorParameter();
        // Reads the value back through the getter, so the balloon gets exactly what was just
        // stored, including null.
        obj_RoundRect.setBalloonColor(balloonColor);
        fireParameterChange("color", prevValue, v);
    }
    
    public Color getBorderColorParameter() {
        return this.param_borderColor;
    }

    /**
     * The color shown on the border can differ from the stored one: a selected node gets red,
     * while the field and the event keep the caller's value.
     */
    public void setBorderColorParameter(Color v) {
        Color prevValue = this.param_borderColor;
        this.param_borderColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color borderColor;
Color selectedColor;
borderColor = getBorderColorParameter();
        // Selection is only checked when the node's graphic bag is an IlvManager; outside a
        // manager the stored color is always used. The check runs once per call, so selecting or
        // deselecting later does not recolor the border until this setter runs again.
        if (getGraphicBag() instanceof IlvManager) {
           if (((IlvManager)getGraphicBag()).isSelected(this)) {
                   selectedColor = Color.red;
           borderColor = selectedColor;
           }
        }
        obj_RoundRect.setBorderColor(borderColor);
        // Listeners receive v, not the red that may be on screen, so the reported value always
        // matches the stored field.
        fireParameterChange("borderColor", prevValue, v);
    }
    
    public Color getShadowColorParameter() {
        return this.param_shadowColor;
    }

    /**
     * Copies the stored shadow color into the balloon; the thickness, and so whether the shadow is
     * seen at all, is handled by the shadow setters.
     */
    public void setShadowColorParameter(Color v) {
        Color prevValue = this.param_shadowColor;
        this.param_shadowColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color shadowColor;
shadowColor = getShadowColorParameter();
        obj_RoundRect.setShadowColor(shadowColor);
        fireParameterChange("shadowColor", prevValue, v);
    }
    
    public String getNameParameter() {
        return this.param_name;
    }

    /**
     * Only records the name and notifies listeners; no child graphic changes.
     */
    public void setNameParameter(String v) {
        String prevValue = this.param_name;
        this.param_name = v;
        if (isAdjusting()) {
            return;
        }
        
        fireParameterChange("name", prevValue, v);
    }
    
    public String getTitleParameter() {
        return this.param_title;
    }

    /**
     * The title text goes into obj_NodeName, whose font comes from the title font parameter and
     * whose wrapping width comes from the text width parameter.
     */
    public void setTitleParameter(String v) {
        String prevValue = this.param_title;
        this.param_title = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getTitleParameter();
        obj_NodeName.setLabel(label);
        fireParameterChange("title", prevValue, v);
    }
    
    public String getText01Parameter() {
        return this.param_text01;
    }

    /**
     * Puts the first item label into obj_Text1; whether it is seen depends on numberOfItems, not
     * on whether the label is empty.
     */
    public void setText01Parameter(String v) {
        String prevValue = this.param_text01;
        this.param_text01 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText01Parameter();
        obj_Text1.setLabel(label);
        fireParameterChange("text01", prevValue, v);
    }
    
    public Color getText01LegendColorParameter() {
        return this.param_text01LegendColor;
    }

    /**
     * One color drives three places: the first bar's fill, the first bar's outline and the first
     * legend square's fill, so bar and legend always match.
     */
    public void setText01LegendColorParameter(Color v) {
        Color prevValue = this.param_text01LegendColor;
        this.param_text01LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color fillColor;
fillColor = getText01LegendColorParameter();
Color strokeColor;

strokeColor = getText01LegendColorParameter();
        // Fill and stroke are both set so the bar shows no outline in a different color.
        obj_FrequencyRect1.setFillPaint(fillColor);
        obj_FrequencyRect1.setStrokePaint(strokeColor);
        
Color legendColor;

legendColor = getText01LegendColorParameter();
        obj_Text1LegendRect.setFillPaint(legendColor);
        fireParameterChange("text01LegendColor", prevValue, v);
    }
    
    public Color getText02LegendColorParameter() {
        return this.param_text02LegendColor;
    }

    /**
     * Same three-way update as for the first color, only with the legend square painted before the
     * bar.
     */
    public void setText02LegendColorParameter(Color v) {
        Color prevValue = this.param_text02LegendColor;
        this.param_text02LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color legendColor;

legendColor = getText02LegendColorParameter();
        obj_Text2LegendRect.setFillPaint(legendColor);
        
Color fillColor;

fillColor = getText02LegendColorParameter();
Color strokeColor;

strokeColor = getText02LegendColorParameter();
        obj_FrequencyRect2.setFillPaint(fillColor);
        obj_FrequencyRect2.setStrokePaint(strokeColor);
        fireParameterChange("text02LegendColor", prevValue, v);
    }
    
    public Color getText03LegendColorParameter() {
        return this.param_text03LegendColor;
    }

    /**
     * Third legend color: legend square first, then bar fill and stroke, then the event.
     */
    public void setText03LegendColorParameter(Color v) {
        Color prevValue = this.param_text03LegendColor;
        this.param_text03LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color legendColor;

legendColor = getText03LegendColorParameter();
        obj_Text3LegendRect.setFillPaint(legendColor);
        
Color fillColor;

fillColor = getText03LegendColorParameter();
Color strokeColor;

strokeColor = getText03LegendColorParameter();
        obj_FrequencyRect3.setFillPaint(fillColor);
        obj_FrequencyRect3.setStrokePaint(strokeColor);
        fireParameterChange("text03LegendColor", prevValue, v);
    }
    
    public Color getText04LegendColorParameter() {
        return this.param_text04LegendColor;
    }

    /**
     * Fourth legend color, same order and effect as the third.
     */
    public void setText04LegendColorParameter(Color v) {
        Color prevValue = this.param_text04LegendColor;
        this.param_text04LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color legendColor;

legendColor = getText04LegendColorParameter();
        obj_Text4LegendRect.setFillPaint(legendColor);
        
Color fillColor;

fillColor = getText04LegendColorParameter();
Color strokeColor;

strokeColor = getText04LegendColorParameter();
        obj_FrequencyRect4.setFillPaint(fillColor);
        obj_FrequencyRect4.setStrokePaint(strokeColor);
        fireParameterChange("text04LegendColor", prevValue, v);
    }
    
    public Color getText05LegendColorParameter() {
        return this.param_text05LegendColor;
    }

    /**
     * Fifth legend color, same order and effect as the third.
     */
    public void setText05LegendColorParameter(Color v) {
        Color prevValue = this.param_text05LegendColor;
        this.param_text05LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color legendColor;

legendColor = getText05LegendColorParameter();
        obj_Text5LegendRect.setFillPaint(legendColor);
        
Color fillColor;

fillColor = getText05LegendColorParameter();
Color strokeColor;

strokeColor = getText05LegendColorParameter();
        obj_FrequencyRect5.setFillPaint(fillColor);
        obj_FrequencyRect5.setStrokePaint(strokeColor);
        fireParameterChange("text05LegendColor", prevValue, v);
    }
    
    public String getText02Parameter() {
        return this.param_text02;
    }

    /**
     * Second item label; shown only when numberOfItems is at least 2.
     */
    public void setText02Parameter(String v) {
        String prevValue = this.param_text02;
        this.param_text02 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText02Parameter();
        obj_Text2.setLabel(label);
        fireParameterChange("text02", prevValue, v);
    }
    
    public String getText03Parameter() {
        return this.param_text03;
    }

    /**
     * Third item label; shown only when numberOfItems is at least 3.
     */
    public void setText03Parameter(String v) {
        String prevValue = this.param_text03;
        this.param_text03 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText03Parameter();
        obj_Text3.setLabel(label);
        fireParameterChange("text03", prevValue, v);
    }
    
    public String getText04Parameter() {
        return this.param_text04;
    }

    /**
     * Fourth item label; shown only when numberOfItems is at least 4.
     */
    public void setText04Parameter(String v) {
        String prevValue = this.param_text04;
        this.param_text04 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText04Parameter();
        obj_Text4.setLabel(label);
        fireParameterChange("text04", prevValue, v);
    }
    
    public String getText05Parameter() {
        return this.param_text05;
    }

    /**
     * Fifth item label; shown only when numberOfItems is at least 5.
     */
    public void setText05Parameter(String v) {
        String prevValue = this.param_text05;
        this.param_text05 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText05Parameter();
        obj_Text5.setLabel(label);
        fireParameterChange("text05", prevValue, v);
    }
    
    public int getTextWidthParameter() {
        return this.param_textWidth;
    }

    /**
     * Spreads one int width to fifteen text graphics and both separator attachments, so all
     * columns wrap at the same width. For example, 120 becomes 120.0f for every wrapping width and
     * both separator widths.
     */
    public void setTextWidthParameter(int v) {
        int prevValue = this.param_textWidth;
        this.param_textWidth = v;
        if (isAdjusting()) {
            return;
        }
        
        // Each width is converted to float through an implicit widening conversion; large ints may
        // lose precision beyond float's 24-bit mantissa.
        float nodeNameWidth;

nodeNameWidth = getTextWidthParameter();
        obj_NodeName.setWrappingWidth(nodeNameWidth);
        
float text1Width;

text1Width = getTextWidthParameter();
        obj_Text1.setWrappingWidth(text1Width);
        
float text2Width;

text2Width = getTextWidthParameter();
        obj_Text2.setWrappingWidth(text2Width);
        
float text3Width;

text3Width = getTextWidthParameter();
        obj_Text3.setWrappingWidth(text3Width);
        
float text4Width;

text4Width = getTextWidthParameter();
        obj_Text4.setWrappingWidth(text4Width);
        
float text5Width;

text5Width = getTextWidthParameter();
        obj_Text5.setWrappingWidth(text5Width);
        
float predictionWidth;

predictionWidth = getTextWidthParameter();
        obj_Prediction.setWrappingWidth(predictionWidth);
        
float supportWidth;

supportWidth = getTextWidthParameter();
        obj_Support.setWrappingWidth(supportWidth);
        
float confidenceWidth;

confidenceWidth = getTextWidthParameter();
        obj_Confidence.setWrappingWidth(confidenceWidth);
        
float splitWidth;

splitWidth = getTextWidthParameter();
        obj_Split.setWrappingWidth(splitWidth);
        
float text6Width;

text6Width = getTextWidthParameter();
        obj_Text6.setWrappingWidth(text6Width);
        
float text7Width;

text7Width = getTextWidthParameter();
        obj_Text7.setWrappingWidth(text7Width);
        
float text8Width;

text8Width = getTextWidthParameter();
        obj_Text8.setWrappingWidth(text8Width);
        
float text9Width;

text9Width = getTextWidthParameter();
        obj_Text9.setWrappingWidth(text9Width);
        
float text10Width;

text10Width = getTextWidthParameter();
        obj_Text10.setWrappingWidth(text10Width);
        
// The separators use the same width as the texts, so they line up with the text column.
float bottomSeparatorWidth;

bottomSeparatorWidth = getTextWidthParameter();
        obj_SeparatorRectangleAttachment4.setWidth(bottomSeparatorWidth);
        
float topSeparatorWidth;

topSeparatorWidth = getTextWidthParameter();
        obj_SeparatorRectangleAttachment5.setWidth(topSeparatorWidth);
        // The event carries boxed Integer values, so setting the same width again produces equal
        // old and new values, and PropertyChangeSupport fires nothing.
        fireParameterChange("textWidth", new Integer(prevValue), new Integer(v));
    }
    
    public int getNumberOfItemsParameter() {
        return this.param_numberOfItems;
    }
	
	/**
	 * Turns the single count into a visibility flag for each row. For example, 3 shows bars 1-3,
	 * texts 1-3 and legend squares 1-3, hides 4-10, and shows the top separator; 0 hides
	 * everything, including that separator.
	 */
	public void setNumberOfItemsParameter(int var) {
		int nb = this.param_numberOfItems;
		this.param_numberOfItems = var;
		
		if (isAdjusting())
			return;
	
		// The comparison already yields a boolean; the true== prefix leaves the result unchanged.
		obj_FrequencyRect1.setVisible(true==this.param_numberOfItems >= 1);
		obj_FrequencyRect2.setVisible(true==this.param_numberOfItems >= 2);
		
		
		obj_FrequencyRect3.setVisible(true==this.param_numberOfItems >= 3);
		
		
		obj_FrequencyRect4.setVisible(true==this.param_numberOfItems >= 4);
		
		
		obj_FrequencyRect5.setVisible(true==this.param_numberOfItems >= 5);
		
		

		// Legend squares 2-5 follow the same thresholds as their bars and texts; the first square
		// is handled after the texts.
		obj_Text2LegendRect.setVisible(true==this.param_numberOfItems >= 2);
		obj_Text3LegendRect.setVisible(true==this.param_numberOfItems >= 3);
		obj_Text4LegendRect.setVisible(true==this.param_numberOfItems >= 4);
		obj_Text5LegendRect.setVisible(true==this.param_numberOfItems >= 5);

		obj_Text1.setVisible(true==this.param_numberOfItems >= 1);
		obj_Text2.setVisible(true==this.param_numberOfItems >= 2);
		obj_Text3.setVisible(true==this.param_numberOfItems >= 3);
		obj_Text4.setVisible(true==this.param_numberOfItems >= 4);
		obj_Text5.setVisible(true==this.param_numberOfItems >= 5);
		
		obj_Text1LegendRect.setVisible(true==this.param_numberOfItems >= 1);
		
		
		// Rows 6 to 10 pair each text with its legend square at the same threshold.
		obj_Text6.setVisible(true==this.param_numberOfItems >= 6);
		obj_Text6LegendRect.setVisible(true==this.param_numberOfItems >= 6);
		
		obj_Text7.setVisible(true==this.param_numberOfItems >= 7);
		obj_Text7LegendRect.setVisible(true==this.param_numberOfItems >= 7);
		
		obj_Text8LegendRect.setVisible(true==this.param_numberOfItems >= 8);
		obj_Text8.setVisible(true==this.param_numberOfItems >= 8);
		
		obj_Text9.setVisible(true==this.param_numberOfItems >= 9);
		obj_Text9LegendRect.setVisible(true==this.param_numberOfItems >= 9);
		
		obj_Text10.setVisible(true==this.param_numberOfItems >= 10);
		obj_Text10LegendRect.setVisible(true==this.param_numberOfItems >= 10);
		
		obj_FrequencyRect6.setVisible(true==this.param_numberOfItems >= 6);
		obj_FrequencyRect7.setVisible(true==this.param_numberOfItems >= 7);

		// Bars 8 to 10 are also repainted here from their stored legend colors, so calling this
		// setter again refreshes those fills. A null stored color is passed straight to
		// setFillPaint.
		java.awt.Color c08 = getText08LegendColorParameter();
		obj_FrequencyRect8.setVisible(true==this.param_numberOfItems >= 8);
		obj_FrequencyRect8.setFillPaint(c08);

		java.awt.Color c09 = getText09LegendColorParameter();
		obj_FrequencyRect9.setVisible(true==this.param_numberOfItems >= 9);
		obj_FrequencyRect9.setFillPaint(c09);

		java.awt.Color c10 = getText10LegendColorParameter();		
		obj_FrequencyRect10.setVisible(true==this.param_numberOfItems >= 10);
		obj_FrequencyRect10.setFillPaint(c10);

		// The top separator needs only one visible row, so a count of 1 already shows it.
		obj_TopSeparatorGroup.setVisible(true==this.param_numberOfItems >= 1);
		
		
		
		
		// The old value is captured before assignment, so listeners see the transition, for
		// example from 3 to 5.
		fireParameterChange("numberOfItems", new Integer(nb), new Integer(param_numberOfItems));

	}
	public java.awt.Font getFontParameter() {
		return this.param_font;
	}
	/**
	 * One font is applied to every item text and to the prediction, support, confidence and split
	 * texts; the title is left to setTitleFontParameter.
	 */
	public void setFontParameter(java.awt.Font var) {
		java.awt.Font nb = this.param_font;
		this.param_font = var;
		
		if (isAdjusting())
			return;
		
		obj_Text1.setFont(getFontParameter());
		obj_Text2.setFont(getFontParameter());
		obj_Text3.setFont(getFontParameter());
		obj_Text4.setFont(getFontParameter());
		obj_Text5.setFont(getFontParameter());
			
		obj_Prediction.setFont(getFontParameter());
		obj_Support.setFont(getFontParameter());
		obj_Confidence.setFont(getFontParameter());
		
		obj_Split.setFont(getFontParameter());
		
		obj_Text6.setFont(getFontParameter());
		obj_Text7.setFont(getFontParameter());
		obj_Text8.setFont(getFontParameter());
		obj_Text9.setFont(getFontParameter());
		obj_Text10.setFont(getFontParameter());

		// Listeners get the previous and the new font objects as given; if both are the same
		// non-null object, or equal fonts, no event is delivered.
		fireParameterChange("font", nb, param_font);
	}
	public java.awt.Font getTitleFontParameter() {
		return this.param_titleFont;
	}
	/**
	 * Only obj_NodeName takes the title font, so the title can differ from the body text.
	 */
	public void setTitleFontParameter(java.awt.Font var) {
		java.awt.Font nb = this.param_titleFont;
		this.param_titleFont = var;
		
		if (isAdjusting())
			return;
		
		obj_NodeName.setFont(getTitleFontParameter());
		fireParameterChange("titleFont", nb, param_titleFont);
	}
	public int getRadiusParameter() {
		return this.param_radius;
	}
	/**
	 * Copies the radius to the balloon; no range check is made here, so any int, including
	 * negative values, is passed on.
	 */
	public void setRadiusParameter(int var) {
		int nb = this.param_radius;
		this.param_radius = var;
		
		if (isAdjusting())
			return;
		
		obj_RoundRect.setRadius(getRadiusParameter());
		fireParameterChange("radius", new Integer(nb), new Integer(param_radius));
	}
	public int getShadowThicknessParameter() {
		return this.param_shadowThickness;
	}
	/**
	 * Stores the thickness, but the balloon only receives it when param_shadowed is true. For
	 * example, with shadowed false and thickness 4, the balloon gets 0; a later
	 * setShadowedParameter(true) then applies 4.
	 */
	public void setShadowThicknessParameter(int var) {
		int nb = this.param_shadowThickness;
		this.param_shadowThickness = var;
		
		if (isAdjusting())
			return;
		
		// The same expression appears in setShadowedParameter, so the shadow ends up right
		// whichever of the two setters is called last.
		obj_RoundRect.setShadowThickness(param_shadowed ? getShadowThicknessParameter() : 0);
		fireParameterChange("shadowThickness", new Integer(nb), new Integer(param_shadowThickness));
	}
	public boolean getShadowedParameter() {
		return this.param_shadowed;
	}
	/**
	 * Turns the shadow on or off by switching the balloon's thickness between the stored value and
	 * 0.
	 */
	public void setShadowedParameter(boolean var) {
		boolean nb = this.param_shadowed;
		this.param_shadowed = var;
		
		if (isAdjusting())
			return;
		
		obj_RoundRect.setShadowThickness(param_shadowed ? getShadowThicknessParameter() : 0);
		// the balloon itself stays visible; only its shadow is dropped
		obj_RoundRect.setVisible(true);
		fireParameterChange("shadowed", new Boolean(nb), new Boolean(param_shadowed));
	}
	
	public String getTotalCasesParameter() {
		return this.param_totalCases;
	}
	/**
	 * Only records the total and notifies listeners; no child graphic shows it here.
	 */
	public void setTotalCasesParameter(String var) {
		String nb = this.param_totalCases;
		this.param_totalCases = var;
		
		if (isAdjusting())
			return;
		
		fireParameterChange("totalCases", nb, param_totalCases);
	}
	public double getFreq01Parameter() {
		return this.param_freq01;
	}
	/**
	 * Scales the frequency into a bar height and writes it to the bar's attachment constraint.
	 */
	public void setFreq01Parameter(double var) {
		double nb = this.param_freq01;
		this.param_freq01 = var;
		
		if (isAdjusting())
			return;
		// Height = freq * 21 / 100 in float arithmetic. For example, 50 becomes 50.0f * 21 =
		// 1050.0f, then 1050.0f / 100 = 10.5f; 100 gives 21, and a negative value gives a negative
		// height.
		float freqHeight = ((float)getFreq01Parameter()-0.0f)*21/100;
		obj_FrequencyRect1Attachment.setHeight(freqHeight);
		fireParameterChange("freq01", new Double(nb), new Double(param_freq01));
	}
	public double getFreq02Parameter() {
		return this.param_freq02;
	}
	/**
	 * Second bar, same 21/100 scaling: 20 becomes a height of 4.2.
	 */
	public void setFreq02Parameter(double var) {
		double nb = this.param_freq02;
		this.param_freq02 = var;
		
		if (isAdjusting())
			return;
		float freqHeight = ((float)getFreq02Parameter()-0.0f)*21/100;
		obj_FrequencyRect2Attachment.setHeight(freqHeight);
		fireParameterChange("freq02", new Double(nb), new Double(param_freq02));
	}
	public double getFreq03Parameter() {
		return this.param_freq03;
	}
	/**
	 * Third bar, same 21/100 scaling and the same attachment-based height.
	 */
	public void setFreq03Parameter(double var) {
		double nb = this.param_freq03;
		this.param_freq03 = var;
		
		if (isAdjusting())
			return;
		float freqHeight = ((float)getFreq03Parameter()-0.0f)*21/100;
		obj_FrequencyRect3Attachment.setHeight(freqHeight);
		fireParameterChange("freq03", new Double(nb), new Double(param_freq03));
	}
	public double getFreq04Parameter() {
		return this.param_freq04;
	}
	/**
	 * Fourth bar, same 21/100 scaling and the same attachment-based height.
	 */
	public void setFreq04Parameter(double var) {
		double nb = this.param_freq04;
		this.param_freq04 = var;
		
		if (isAdjusting())
			return;
		float freqHeight = ((float)getFreq04Parameter()-0.0f)*21/100;
		obj_FrequencyRect4Attachment.setHeight(freqHeight);
		fireParameterChange("freq04", new Double(nb), new Double(param_freq04));
	}
	public double getFreq05Parameter() {
		return this.param_freq05;
	}
	/**
	 * Fifth bar, same 21/100 scaling and the same attachment-based height.
	 */
	public void setFreq05Parameter(double var) {
		double nb = this.param_freq05;
		this.param_freq05 = var;
		
		if (isAdjusting())
			return;
		float freqHeight = ((float)getFreq05Parameter()-0.0f)*21/100;
		obj_FrequencyRect5Attachment.setHeight(freqHeight);
		fireParameterChange("freq05", new Double(nb), new Double(param_freq05));
	}
	public int getMinFreqHeightParameter() {
		return this.param_minFreqHeight;
	}
	/**
	 * Stores the value and fires the event only; the freq setters keep using their fixed 21/100
	 * scale.
	 */
	public void setMinFreqHeightParameter(int var) {
		int nb = this.param_minFreqHeight;
		this.param_minFreqHeight = var;
		
		if (isAdjusting())
			return;
		
		fireParameterChange("minFreqHeight", new Integer(nb), new Integer(param_minFreqHeight));
	}
	public int getMaxFreqHeightParameter() {
		return this.param_maxFreqHeight;
	}
	/**
	 * Like the minimum, this only stores the value and reports the change.
	 */
	public void setMaxFreqHeightParameter(int var) {
		int nb = this.param_maxFreqHeight;
		this.param_maxFreqHeight = var;
		
		if (isAdjusting())
			return;
		
		fireParameterChange("maxFreqHeight", new Integer(nb), new Integer(param_maxFreqHeight));
	}
	public int getFreqWidthParameter() {
		return this.param_freqWidth;
	}
	/**
	 * Stores the width and reports it; no bar or attachment width is changed by this setter.
	 */
	public void setFreqWidthParameter(int var) {
		int nb = this.param_freqWidth;
		this.param_freqWidth = var;
		
		if (isAdjusting())
			return;
		
		
		fireParameterChange("freqWidth", new Integer(nb), new Integer(param_freqWidth));
	}
	public boolean getBarChartVisibleParameter() {
		return this.param_barChartVisible;
	}
	/**
	 * Shows or hides the whole bar chart group at once, leaving the per-bar visibility flags
	 * alone.
	 */
	public void setBarChartVisibleParameter(boolean var) {
		boolean nb = this.param_barChartVisible;
		this.param_barChartVisible = var;
		
		if (isAdjusting())
			return;
		
		obj_FreqBarChart.setVisible(true==this.param_barChartVisible);
		
		// The bottom separator stays visible if either the chart or the split text is on. For
		// example, chart false with split visible true keeps it shown; both false hide it.
		obj_BottomSeparatorGroup.setVisible(true==this.param_barChartVisible || true==this.param_isSplitVisible);
		fireParameterChange("barChartVisible", new Boolean(nb), new Boolean(param_barChartVisible));
	}
	public String getTooltipParameter() {
		return this.param_tooltip;
	}
	/**
	 * The tooltip is set on obj_Block, so it applies to that group as a whole rather than to a
	 * single text.
	 */
	public void setTooltipParameter(String var) {
		String nb = this.param_tooltip;
		this.param_tooltip = var;
		
		if (isAdjusting())
			return;
		
		obj_Block.setToolTipText(getTooltipParameter());
		fireParameterChange("tooltip", nb, param_tooltip);
	}
	
	public int getExpandedParameter() {
		return this.param_expanded;
	}
	/**
	 * Shows the collapsed marker unless the value is exactly 1. For example, 0 shows it, 1 hides
	 * it, and 2 shows it again.
	 */
	public void setExpandedParameter(int var) {
		int nb = this.param_expanded;
		this.param_expanded = var;
		
		if (isAdjusting())
			return;
		
		obj_collapsed.setVisible(true==!(this.param_expanded==1));
		fireParameterChange("expanded", new Integer(nb), new Integer(param_expanded));
	}
	
	public boolean getIsExpandableParameter() {
		return this.param_isExpandable;
	}
	/**
	 * Hides the entire expand/collapse box, marker included, whatever param_expanded holds.
	 */
	public void setIsExpandableParameter(boolean var) {
		boolean nb = this.param_isExpandable;
		this.param_isExpandable = var;
		
		if (isAdjusting())
			return;
		obj_ExpandCollapseBox.setVisible(true==this.param_isExpandable);
		fireParameterChange("isExpandable", new Boolean(nb), new Boolean(param_isExpandable));
	}
	
	public String getPredictionParameter() {
		return this.param_prediction;
	}
	/**
	 * Puts the prediction label into its text; whether it is seen depends on the header detail
	 * flag.
	 */
	public void setPredictionParameter(String var) {
		String nb = this.param_prediction;
		this.param_prediction = var;
		
		if (isAdjusting())
			return;
		
		obj_Prediction.setLabel(getPredictionParameter());
		fireParameterChange("prediction", nb, param_prediction);
	}
	
	public String getSupportParameter() {
		return this.param_support;
	}
	/**
	 * Support label; its visibility is also tied to the header detail flag.
	 */
	public void setSupportParameter(String var) {
		String nb = this.param_support;
		this.param_support = var;
		
		if (isAdjusting())
			return;
		
		obj_Support.setLabel(getSupportParameter());
		fireParameterChange("support", nb, param_support);
	}
	
	public String getConfidenceParameter() {
		return this.param_confidence;
	}
	/**
	 * Confidence label; its visibility is also tied to the header detail flag.
	 */
	public void setConfidenceParameter(String var) {
		String nb = this.param_confidence;
		this.param_confidence = var;
		
		if (isAdjusting())
			return;
		
		obj_Confidence.setLabel(getConfidenceParameter());
		fireParameterChange("confidence", nb, param_confidence);
	}
	
	public boolean getIsHeaderDetailVisibleParameter() {
		return this.param_isHeaderDetailVisible;
	}
	/**
	 * The three header detail texts share one flag, so they always appear or disappear together.
	 */
	public void setIsHeaderDetailVisibleParameter(boolean var) {
		boolean nb = this.param_isHeaderDetailVisible;
		this.param_isHeaderDetailVisible = var;
		
		if (isAdjusting())
			return;
		
		obj_Prediction.setVisible(true==this.param_isHeaderDetailVisible);
		obj_Support.setVisible(true==this.param_isHeaderDetailVisible);
		obj_Confidence.setVisible(true==this.param_isHeaderDetailVisible);
		fireParameterChange("isHeaderDetailVisible", new Boolean(nb), new Boolean(param_isHeaderDetailVisible));
	}
	
	public String getSplitParameter() {
		return this.param_split;
	}

  /**
   * @param param_split the param_split to set
   */
  public void setSplitParameter(String param_split)
  {
    // Same store, guard, apply and notify sequence as the other setters; the split text's
    // visibility is not changed here.
    String __oldValue = this.param_split;

    this.param_split = param_split;
    if (isAdjusting())
      return;

    // The label is read back through the getter, so obj_Split shows exactly the stored value.
    java.lang.String param_split0 = getSplitParameter();
    obj_Split.setLabel(param_split0);
    // The event fires only outside the adjusting state, like every other setter.
    fireParameterChange("split", __oldValue,
                        param_split);

  }

    
    /**
     * Checked right after the field assignment in every setter; while it is true, graphics and
     * listeners fall behind the fields until the setters are called again.
     */
    public boolean isAdjusting() {
        return adjustingCount > 0;
    }

  /**
   * @return the param_text08LegendColor
   */
  public Color getText08LegendColorParameter()
  {
    // Read by setNumberOfItemsParameter to repaint the eighth bar.
    return param_text08LegendColor;
  }

  /**
   * @return the param_text09LegendColor
   */
  public Color getText09LegendColorParameter()
  {
    // Read by setNumberOfItemsParameter to repaint the ninth bar.
    return param_text09LegendColor;
  }

  /**
   * @return the param_text10LegendColor
   */
  public Color getText10LegendColorParameter()
  {
    // Read by setNumberOfItemsParameter to repaint the tenth bar.
    return param_text10LegendColor;
  }

     /**
     * Notifies of a parameter change
     * @param name the name of the parameter which has changed
     * @param oldValue previous parameter value
     * @param newValue current parameter value
     */
    public void fireParameterChange(String name, Object oldValue, Object newValue)
    {
	// Without a registered listener there is no support object, so changes made before the first
	// addParameterChangeListener call are never reported. PropertyChangeSupport also skips the
	// event when old and new values are equal and non-null.
	if (pcSupport != null)
	    pcSupport.firePropertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
    }

    /**
     * Adds a parameter change listener.
     * This listener is called every time a parameter is changed.
     * @param listener a PropertyChangeListener
     */
    public void addParameterChangeListener(PropertyChangeListener listener)
    {
	// The support object is created on first use and then reused, so listeners pile up across
	// calls; adding the same listener twice makes it receive each event twice.
	if (pcSupport == null)
	    pcSupport = new PropertyChangeSupport(this);

	// PropertyChangeSupport ignores a null listener, so passing null still creates the support
	// object but adds nothing.
	pcSupport.addPropertyChangeListener(listener);
    }
}
