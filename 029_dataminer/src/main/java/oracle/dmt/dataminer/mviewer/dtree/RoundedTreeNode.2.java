/*
 * Defines a node graphic whose appearance is driven by named parameters: fill, border and shadow
 * colors, a title, header labels, two blocks of five text rows with legend colors and frequencies,
 * fonts, bar sizes and visibility flags. Each parameter lives in a param_ field. Small inner
 * accessor classes each expose one field under a string ID and a value type. Both constructors
 * fill the parameter fields, then call initSymbol, which installs the child group, gathers the
 * accessors into an IlvSymbolProperties table and ends with refresh. copy goes through the copy
 * constructor, so every copy is built by that same sequence.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvCompiledSymbolCompositeInteractor;
import ilog.views.symbol.util.IlvSelectableSymbol;
import ilog.views.symbol.util.IlvSymbolParameterAccessor;
import ilog.views.symbol.util.IlvSymbolProperties;
import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.awt.Font;

/**
 * Parameters are reached either through the typed get/set methods the accessors call, or through
 * the accessors in the properties table, which wrap those same methods behind an ID and an Object
 * value.
 */
public class RoundedTreeNode extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol {
    /**
     * Table of parameter accessors built by initSymbol; it is null until initSymbol runs, so it
     * can only be relied on once a constructor has finished.
     */
    private IlvSymbolProperties properties;
    /**
     * Each accessor's ID is its field's name without the param_ prefix, as param_text07 pairs with
     * the accessor whose getID returns "text07"; keep the two in step when renaming.
     */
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
     * Integer layout parameters, defaulting to a text width of 100 and 10 items.
     */
    private int param_textWidth;
    private int param_numberOfItems;
    private Font param_font;
    private Font param_titleFont;
    private int param_radius;
    private int param_shadowThickness;
    private boolean param_shadowed;
    private String param_totalCases;
    /**
     * Frequencies are doubles, defaulting to 50.0, unlike the int bar sizes minFreqHeight,
     * maxFreqHeight and freqWidth below; the shown freq accessors box them as Double.
     */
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
     * expanded is an int, defaulting to 0, held apart from the boolean isExpandable.
     */
    private int param_expanded;
    private boolean param_isExpandable;
    private String param_prediction;
    private String param_support;
    private String param_confidence;
    private boolean param_isHeaderDetailVisible;
    private String param_split;
    private boolean param_isSplitVisible;
    /**
     * Second block of text, frequency and legend-color slots, numbered 06 to 10, laid out like the
     * first block 01 to 05.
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
     * Every accessor here has one shape: getID names the parameter, getValue reads through the
     * outer getter, setValue casts and writes through the outer setter, and getValueType reports
     * the class that setValue casts to.
     */
    private class ColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "color";
        }

        public Object getValue() {
            return getColorParameter();
        }

        /**
         * A value of another type throws ClassCastException at this cast; null passes the cast and
         * reaches the setter unchanged.
         */
        public void setValue(Object value) {
            setColorParameter((Color) value);
        }

        /**
         * Must name the same class as the cast in setValue, or a caller following this type would
         * pass values that setValue rejects.
         */
        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * These are inner, non-static classes, so getValue and setValue act on the enclosing
     * RoundedTreeNode; each node builds its own accessor instances in initSymbol.
     */
    private class BorderColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "borderColor";
        }

        public Object getValue() {
            return getBorderColorParameter();
        }

        public void setValue(Object value) {
            setBorderColorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * Colors pass through unchanged, including translucent ones such as the default shadow with
     * alpha 167 of 255; no range or alpha check is made here.
     */
    private class ShadowColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "shadowColor";
        }

        public Object getValue() {
            return getShadowColorParameter();
        }

        public void setValue(Object value) {
            setShadowColorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * String parameters accept any string, null included, since only the cast stands between the
     * caller and the setter.
     */
    private class NameParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "name";
        }

        public Object getValue() {
            return getNameParameter();
        }

        public void setValue(Object value) {
            setNameParameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    /**
     * The title default is the label "Node ID:"; like the other labels, it is set only through
     * this accessor or setTitleParameter.
     */
    private class TitleParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "title";
        }

        public Object getValue() {
            return getTitleParameter();
        }

        public void setValue(Object value) {
            setTitleParameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    /**
     * First text row; its legend color and frequency are separate parameters with their own
     * accessors, so changing one row means setting up to three IDs: text01, text01LegendColor and
     * freq01.
     */
    private class Text01ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text01";
        }

        public Object getValue() {
            return getText01Parameter();
        }

        public void setValue(Object value) {
            setText01Parameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    /**
     * Legend-color accessors exist per row, so rows 01 to 10 can each carry a distinct color; the
     * defaults give row 01 red and row 02 green.
     */
    private class Text01LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text01LegendColor";
        }

        public Object getValue() {
            return getText01LegendColorParameter();
        }

        public void setValue(Object value) {
            setText01LegendColorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    private class Text02LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text02LegendColor";
        }

        public Object getValue() {
            return getText02LegendColorParameter();
        }

        public void setValue(Object value) {
            setText02LegendColorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * Boolean parameter: getValue boxes the primitive with new Boolean, creating a fresh wrapper
     * object on every call.
     */
    private class IsSplitVisibleParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "isSplitVisible";
        }

        public Object getValue() {
            return new Boolean(getIsSplitVisibleParameter());
        }

        public void setValue(Object value) {
            // Unboxing here means a null value throws NullPointerException and a non-Boolean
            // throws ClassCastException, unlike the String and Color accessors, which let null
            // through.
            setIsSplitVisibleParameter(((Boolean) value).booleanValue());
        }

        public Class<?> getValueType() {
            return Boolean.class;
        }
    }

    /**
     * Text accessors for the second block; their IDs text06 to text10 are what identify these
     * parameters in the properties table.
     */
    private class Text06ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text06";
        }

        public Object getValue() {
            return getText06Parameter();
        }

        public void setValue(Object value) {
            setText06Parameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    private class Text07ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text07";
        }

        public Object getValue() {
            return getText07Parameter();
        }

        public void setValue(Object value) {
            setText07Parameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    private class Text08ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text08";
        }

        public Object getValue() {
            return getText08Parameter();
        }

        public void setValue(Object value) {
            setText08Parameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    private class Text09ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text09";
        }

        public Object getValue() {
            return getText09Parameter();
        }

        public void setValue(Object value) {
            setText09Parameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    private class Text10ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text10";
        }

        public Object getValue() {
            return getText10Parameter();
        }

        public void setValue(Object value) {
            setText10Parameter((String) value);
        }

        public Class<?> getValueType() {
            return String.class;
        }
    }

    /**
     * getValue wraps the double in a new Double, and setValue needs exactly a Double: passing
     * Integer 50 fails the cast rather than widening, while Double 50.0 works.
     */
    private class Freq06ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "freq06";
        }

        public Object getValue() {
            return new Double(getFreq06Parameter());
        }

        public void setValue(Object value) {
            setFreq06Parameter(((Double) value).doubleValue());
        }

        public Class<?> getValueType() {
            return Double.class;
        }
    }

    /**
     * Same Double-only rule as freq06; a null value throws NullPointerException when doubleValue
     * is called.
     */
    private class Freq07ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "freq07";
        }

        public Object getValue() {
            return new Double(getFreq07Parameter());
        }

        public void setValue(Object value) {
            setFreq07Parameter(((Double) value).doubleValue());
        }

        public Class<?> getValueType() {
            return Double.class;
        }
    }

    /**
     * freq08 accessor; its value type Double matches the cast in setValue.
     */
    private class Freq08ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "freq08";
        }

        public Object getValue() {
            return new Double(getFreq08Parameter());
        }

        public void setValue(Object value) {
            setFreq08Parameter(((Double) value).doubleValue());
        }

        public Class<?> getValueType() {
            return Double.class;
        }
    }

    /**
     * freq09 accessor; boxing creates a new Double on each getValue call.
     */
    private class Freq09ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "freq09";
        }

        public Object getValue() {
            return new Double(getFreq09Parameter());
        }

        public void setValue(Object value) {
            setFreq09Parameter(((Double) value).doubleValue());
        }

        public Class<?> getValueType() {
            return Double.class;
        }
    }

    /**
     * freq10 accessor; it closes the second block of frequencies, which holds as many slots as
     * text06 to text10.
     */
    private class Freq10ParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "freq10";
        }

        public Object getValue() {
            return new Double(getFreq10Parameter());
        }

        public void setValue(Object value) {
            setFreq10Parameter(((Double) value).doubleValue());
        }

        public Class<?> getValueType() {
            return Double.class;
        }
    }

    /**
     * The slot 06 default comes from the named color "lime", while slots 07 to 10 default to
     * explicit RGB colors.
     */
    private class Text06LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text06LegendColor";
        }

        public Object getValue() {
            return getText06LegendColorParameter();
        }

        public void setValue(Object value) {
            setText06LegendColorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * Slot 07 legend color, defaulting to RGB 102, 102, 0.
     */
    private class Text07LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text07LegendColor";
        }

        public Object getValue() {
            return getText07LegendColorParameter();
        }

        public void setValue(Object value) {
            setText07LegendColorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * Slot 08 legend color, defaulting to RGB 0, 153, 102.
     */
    private class Text08LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text08LegendColor";
        }

        public Object getValue() {
            return getText08LegendColorParameter();
        }

        public void setValue(Object value) {
            setText08LegendColorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * Slot 09 legend color, defaulting to RGB 0, 204, 204.
     */
    private class Text09LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text09LegendColor";
        }

        public Object getValue() {
            return getText09LegendColorParameter();
        }

        public void setValue(Object value) {
            setText09LegendColorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * Slot 10 legend color, defaulting to RGB 204, 255, 204, the last accessor registered in
     * initSymbol.
     */
    private class Text10LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
        public String getID() {
            return "text10LegendColor";
        }

        public Object getValue() {
            return getText10LegendColorParameter();
        }

        public void setValue(Object value) {
            setText10LegendColorParameter((Color) value);
        }

        public Class<?> getValueType() {
            return Color.class;
        }
    }

    /**
     * Creates a new RoundedTreeNode symbol with the following initial
     * parameter values:
     * <ul>
     * 
     * <li>color: java.awt.Color[r=255,g=255,b=245]
     * <li>borderColor: black
     * <li>shadowColor: java.awt.Color[r=153,g=153,b=153,a=167]
     * <li>name: name
     * <li>title: Node ID:
     * <li>text01: Text 1
     * <li>text01LegendColor: red
     * <li>text02LegendColor: green
     * <li>text03LegendColor: blue
     * <li>text04LegendColor: yellow
     * <li>text05LegendColor: pink
     * <li>text02: Text 2
     * <li>text03: Text 3
     * <li>text04: Text 4
     * <li>text05: Text 5
     * <li>textWidth: 100
     * <li>numberOfItems: 10
     * <li>font: Arial-PLAIN-12
     * <li>titleFont: Arial-bold-12
     * <li>radius: 0
     * <li>shadowThickness: 2
     * <li>shadowed: true
     * <li>totalCases: Total
     * <li>freq01: 50
     * <li>freq02: 50
     * <li>freq03: 50
     * <li>freq04: 50
     * <li>freq05: 50
     * <li>minFreqHeight: 0
     * <li>maxFreqHeight: 20
     * <li>freqWidth: 14
     * <li>barChartVisible: true
     * <li>tooltip:
     * <li>expanded: 0
     * <li>isExpandable: true
     * <li>prediction: Prediction:
     * <li>support: Support:
     * <li>confidence: Confidence:
     * <li>isHeaderDetailVisible: true
     * <li>split: Split:
     * <li>isSplitVisible: true
     * <li>text06: Text 6
     * <li>text07: Text 7
     * <li>text08: Text 8
     * <li>text09: Text 9
     * <li>text10: Text 10
     * <li>freq06: 50
     * <li>freq07: 50
     * <li>freq08: 50
     * <li>freq09: 50
     * <li>freq10: 50
     * <li>text06LegendColor: lime
     * <li>text07LegendColor: java.awt.Color[r=102,g=102,b=0]
     * <li>text08LegendColor: java.awt.Color[r=0,g=153,b=102]
     * <li>text09LegendColor: java.awt.Color[r=0,g=204,b=204]
     * <li>text10LegendColor: java.awt.Color[r=204,g=255,b=204]
     *
     * 
     * </ul>
     */
    public RoundedTreeNode() {
        // Every parameter field is assigned before initSymbol at the end, because the accessor
        // table and the closing refresh are built after these values are in place.
        param_color = new Color(255, 255, 245);
        // IlvColorUtil.toColor turns a color name into a Color; the named defaults here are black,
        // red, green, blue, yellow, pink and lime.
        param_borderColor = IlvColorUtil.toColor("black");
        param_shadowColor = new Color(153, 153, 153, 167);
        param_name = "name";

        param_title = "Node ID:";
        param_text01 = "Text 1";
        param_text01LegendColor = IlvColorUtil.toColor("red");
        param_text02LegendColor = IlvColorUtil.toColor("green");
        param_text03LegendColor = IlvColorUtil.toColor("blue");
        param_text04LegendColor = IlvColorUtil.toColor("yellow");
        param_text05LegendColor = IlvColorUtil.toColor("pink");
        param_text02 = "Text 2";
        param_text03 = "Text 3";
        param_text04 = "Text 4";
        param_text05 = "Text 5";

        param_textWidth = 100;
        param_numberOfItems = 10;
        // Fonts are given as one string of face, style and size, here Arial, plain, 12; the title
        // font differs only in its bold style.
        param_font = stringToFont("Arial-PLAIN-12");
        param_titleFont = stringToFont("Arial-bold-12");
        // Radius defaults to 0, and the shadow is on with thickness 2, drawn in the translucent
        // gray set above.
        param_radius = 0;
        param_shadowThickness = 2;
        param_shadowed = true;
        param_totalCases = "Total";
        // Each of the ten frequencies starts equal at 50.0, so every row gets the same initial
        // value.
        param_freq01 = 50.0;
        param_freq02 = 50.0;
        param_freq03 = 50.0;
        param_freq04 = 50.0;
        param_freq05 = 50.0;
        // Bar sizes default to a minimum height of 0, a maximum height of 20 and a width of 14.
        param_minFreqHeight = 0;
        param_maxFreqHeight = 20;
        param_freqWidth = 14;
        param_barChartVisible = true;
        param_tooltip = "";

        // The node starts with expanded at 0 while isExpandable is true.
        param_expanded = 0;
        param_isExpandable = true;

        // Header labels prediction, support, confidence and split default to their own caption
        // text, and their visibility flags start true.
        param_prediction = "Prediction:";
        param_support = "Support:";
        param_confidence = "Confidence:";
        param_isHeaderDetailVisible = true;
        param_split = "Split:";
        param_isSplitVisible = true;

        param_text06 = "Text 6";
        param_text07 = "Text 7";
        param_text08 = "Text 8";
        param_text09 = "Text 9";
        param_text10 = "Text 10";

        param_freq06 = 50.0;
        param_freq07 = 50.0;
        param_freq08 = 50.0;
        param_freq09 = 50.0;
        param_freq10 = 50.0;

        param_text06LegendColor = IlvColorUtil.toColor("lime");
        param_text07LegendColor = new Color(102, 102, 0);
        param_text08LegendColor = new Color(0, 153, 102);
        param_text09LegendColor = new Color(0, 204, 204);
        param_text10LegendColor = new Color(204, 255, 204);

        // Runs last, once every parameter field holds its value.
        initSymbol();
    }

    /**
     * Reads each parameter from the source through its getters and stores whatever objects they
     * return, then runs initSymbol, so the new node gets its own children, accessor instances and
     * properties table; only parameter values carry over from the source.
     */
    public RoundedTreeNode(RoundedTreeNode symbol) {
        param_color = symbol.getColorParameter();
        param_borderColor = symbol.getBorderColorParameter();
        param_shadowColor = symbol.getShadowColorParameter();
        param_name = symbol.getNameParameter();
        param_title = symbol.getTitleParameter();
        param_text01 = symbol.getText01Parameter();
        param_text01LegendColor = symbol.getText01LegendColorParameter();
        param_text02LegendColor = symbol.getText02LegendColorParameter();
        param_text03LegendColor = symbol.getText03LegendColorParameter();
        param_text04LegendColor = symbol.getText04LegendColorParameter();
        param_text05LegendColor = symbol.getText05LegendColorParameter();
        param_text02 = symbol.getText02Parameter();
        param_text03 = symbol.getText03Parameter();
        param_text04 = symbol.getText04Parameter();
        param_text05 = symbol.getText05Parameter();
        param_textWidth = symbol.getTextWidthParameter();
        param_numberOfItems = symbol.getNumberOfItemsParameter();
        param_font = symbol.getFontParameter();
        param_titleFont = symbol.getTitleFontParameter();
        param_radius = symbol.getRadiusParameter();
        param_shadowThickness = symbol.getShadowThicknessParameter();
        param_shadowed = symbol.getShadowedParameter();
        param_totalCases = symbol.getTotalCasesParameter();
        param_freq01 = symbol.getFreq01Parameter();
        param_freq02 = symbol.getFreq02Parameter();
        param_freq03 = symbol.getFreq03Parameter();
        param_freq04 = symbol.getFreq04Parameter();
        param_freq05 = symbol.getFreq05Parameter();
        param_minFreqHeight = symbol.getMinFreqHeightParameter();
        param_maxFreqHeight = symbol.getMaxFreqHeightParameter();
        param_freqWidth = symbol.getFreqWidthParameter();
        param_barChartVisible = symbol.getBarChartVisibleParameter();
        param_tooltip = symbol.getTooltipParameter();
        param_expanded = symbol.getExpandedParameter();
        param_isExpandable = symbol.getIsExpandableParameter();
        param_prediction = symbol.getPredictionParameter();
        param_support = symbol.getSupportParameter();
        param_confidence = symbol.getConfidenceParameter();
        param_isHeaderDetailVisible = symbol.getIsHeaderDetailVisibleParameter();
        param_split = symbol.getSplitParameter();
        param_isSplitVisible = symbol.getIsSplitVisibleParameter();
        param_text06 = symbol.getText06Parameter();
        param_text07 = symbol.getText07Parameter();
        param_text08 = symbol.getText08Parameter();
        param_text09 = symbol.getText09Parameter();
        param_text10 = symbol.getText10Parameter();
        param_freq06 = symbol.getFreq06Parameter();
        param_freq07 = symbol.getFreq07Parameter();
        param_freq08 = symbol.getFreq08Parameter();
        param_freq09 = symbol.getFreq09Parameter();
        param_freq10 = symbol.getFreq10Parameter();
        param_text06LegendColor = symbol.getText06LegendColorParameter();
        param_text07LegendColor = symbol.getText07LegendColorParameter();
        param_text08LegendColor = symbol.getText08LegendColorParameter();
        param_text09LegendColor = symbol.getText09LegendColorParameter();
        param_text10LegendColor = symbol.getText10LegendColorParameter();

        // Same closing step as the default constructor, so both paths build the symbol identically
        // from the fields.
        initSymbol();
    }

    /**
     * Must run after the parameter fields are set: it installs the child group, registers the
     * accessors and refreshes, in that order.
     */
    private void initSymbol() {
        // Resizing policy and the composite interactor are set before any children exist.
        setResizingPolicy(1);
        setObjectInteractor(new IlvCompiledSymbolCompositeInteractor());

        // Slot 0 holds the single top group, and its attachment constraint goes into the same slot
        // 0, pairing the child with its constraint.
        setChildren(0, create_TopGroup());
        setConstraints(0, create_TopGroupAttachment());

        // The order of this array fixes the order of the properties table; it follows the field
        // declarations, so text02 to text05 come after the first five legend colors rather than
        // right after text01.
        properties = new IlvSymbolProperties(new IlvSymbolParameterAccessor[] {
                new ColorParameterAccessor(),
                new BorderColorParameterAccessor(),
                new ShadowColorParameterAccessor(),
                new NameParameterAccessor(),
                new TitleParameterAccessor(),
                new Text01ParameterAccessor(),
                new Text01LegendColorParameterAccessor(),
                new Text02LegendColorParameterAccessor(),
                new Text03LegendColorParameterAccessor(),
                new Text04LegendColorParameterAccessor(),
                new Text05LegendColorParameterAccessor(),
                new Text02ParameterAccessor(),
                new Text03ParameterAccessor(),
                new Text04ParameterAccessor(),
                new Text05ParameterAccessor(),
                new TextWidthParameterAccessor(),
                new NumberOfItemsParameterAccessor(),
                new FontParameterAccessor(),
                new TitleFontParameterAccessor(),
                new RadiusParameterAccessor(),
                new ShadowThicknessParameterAccessor(),
                new ShadowedParameterAccessor(),
                new TotalCasesParameterAccessor(),
                new Freq01ParameterAccessor(),
                new Freq02ParameterAccessor(),
                new Freq03ParameterAccessor(),
                new Freq04ParameterAccessor(),
                new Freq05ParameterAccessor(),
                new MinFreqHeightParameterAccessor(),
                new MaxFreqHeightParameterAccessor(),
                new FreqWidthParameterAccessor(),
                new BarChartVisibleParameterAccessor(),
                new TooltipParameterAccessor(),
                new ExpandedParameterAccessor(),
                new IsExpandableParameterAccessor(),
                new PredictionParameterAccessor(),
                new SupportParameterAccessor(),
                new ConfidenceParameterAccessor(),
                new IsHeaderDetailVisibleParameterAccessor(),
                new SplitParameterAccessor(),
                new IsSplitVisibleParameterAccessor(),
                new Text06ParameterAccessor(),
                new Text07ParameterAccessor(),
                new Text08ParameterAccessor(),
                new Text09ParameterAccessor(),
                new Text10ParameterAccessor(),
                new Freq06ParameterAccessor(),
                new Freq07ParameterAccessor(),
                new Freq08ParameterAccessor(),
                new Freq09ParameterAccessor(),
                new Freq10ParameterAccessor(),
                new Text06LegendColorParameterAccessor(),
                new Text07LegendColorParameterAccessor(),
                new Text08LegendColorParameterAccessor(),
                new Text09LegendColorParameterAccessor(),
                new Text10LegendColorParameterAccessor()
        });

        // Called only after the children and accessors exist, so doRefresh works on a fully built
        // symbol.
        refresh();
    }

    /**
     * Delegates to the copy constructor, so a copy gets fresh children and accessors instead of
     * sharing this node's.
     */
    public IlvGraphic copy() {
        return new RoundedTreeNode(this);
    }

    /**
     * Refreshes all the subgraphics of this symbol.
     * This method delegates to doRefresh, through applyToObject on the
     * graphic bag when the symbol is in one.
     * @see #doRefresh()
     */
    public void refresh() {
        // A node that is not yet in a bag, as during construction, gets null here.
        IlvGraphicBag gbag = getGraphicBag();
        if (gbag != null) {
            // Inside a bag, the refresh goes through applyToObject, with true as the final redraw
            // argument; the anonymous IlvApplyObject ignores obj and arg and calls doRefresh on
            // this node.
            gbag.applyToObject(this,
                    new IlvApplyObject() {
                        public void apply(IlvGraphic obj, Object arg) {
                            doRefresh();
                        }
                    },
                    null, true);
        } else {
            // With no bag there is nothing to notify, so doRefresh runs directly.
            doRefresh();
        }
    }

}
