/*
 * A composite graphic that serves as a compiled, selectable symbol, holding about sixty display
 * values: colors, fonts, label strings, ten text, frequency and legend-color triples, bar sizes
 * and visibility flags. Either constructor fills every param_ field first, then calls initSymbol.
 * initSymbol puts the generated group in child slot 0, attaches its constraint, registers the
 * parameter accessors in an IlvSymbolProperties, and ends with refresh. Each accessor maps a
 * string ID to this instance's getter and setter, so outside code can read and write a parameter
 * by name. copy builds a fresh symbol through the copy constructor.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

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

public class ClusterTreeSymbol
extends IlvCompositeGraphic
implements IlvCompiledSymbol, IlvSelectableSymbol {
	/**
	 * Parameter registry built by initSymbol from the accessor array; because every constructor
	 * ends in initSymbol, it is non-null once construction returns. The accessors are non-static
	 * inner classes bound to the instance that created them, so each symbol needs its own
	 * registry; sharing one would route edits to another symbol.
	 */
	private IlvSymbolProperties properties;
	
	/**
	 * Fill, border and shadow colors, defaulting to a near-white fill, black border and a
	 * translucent grey shadow.
	 */
	private Color param_color;
	private Color param_borderColor;
	private Color param_shadowColor;
	
	/**
	 * Free-form label strings; the defaults are "name" and "Cluster:".
	 */
	private String param_name;
	private String param_title;
	
	/**
	 * The text, freq and legend-color fields form ten triples, matched only by their two-digit
	 * suffix, 01 to 10; texts default to "Text 1" to "Text 10".
	 */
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
	 * Plain ints with defaults 100 and 10; nothing shown here clamps them, so any int, negative
	 * included, is stored as given.
	 */
	private int param_textWidth;
	private int param_numberOfItems;
	
	private Font param_font;
	private Font param_titleFont;
	
	/**
	 * Defaults are radius 0, shadow thickness 2 and shadowed true; the copy constructor carries
	 * all three over unchanged.
	 */
	private int param_radius;
	private int param_shadowThickness;
	private boolean param_shadowed;
	
	/**
	 * Holds a label string, default "Total", not a number, even though it sits among the frequency
	 * values.
	 */
	private String param_totalCases;
	/**
	 * Primitive doubles, so they are never null and default to 50.0; the freq accessors box them
	 * into Double objects when read.
	 */
	private double param_freq01;
	private double param_freq02;
	private double param_freq03;
	private double param_freq04;
	private double param_freq05;
	
	// graphic parameters
	private int param_minFreqHeight;
	/**
	 * Defaults are 0 for the minimum height, 20 for the maximum and 14 for the width, with the bar
	 * chart hidden; nothing shown checks that the minimum stays at or below the maximum.
	 */
	private int param_maxFreqHeight;
	private int param_freqWidth;
	private boolean param_barChartVisible;
	
	private String param_tooltip;
	/**
	 * An int rather than a boolean, default 0, kept beside the boolean expandable flag; both are
	 * copied as they are.
	 */
	private int param_expanded;
	private boolean param_isExpandable;
	
	/**
	 * Label prefixes with defaults "Count:", "Percent:" and "Confidence:", each exposed as its own
	 * parameter.
	 */
	private String param_count;
	private String param_support;
	private String param_confidence;
	
	/**
	 * Header-detail and split visibility both default to true, and the split label defaults to
	 * "Split:".
	 */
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

	// legend
	private boolean param_legendVisible;
	
	/**
	 * Every accessor follows this pattern: a fixed string ID, a getValue that reads through this
	 * symbol's getter, a setValue that casts and forwards to the setter, and the value type it
	 * expects. A value of another class fails the cast with ClassCastException; null passes a
	 * reference cast unchanged.
	 */
	private class ColorParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			// The registry looks parameters up by this ID string, so changing it breaks every
			// caller that asks for "color" by name.
			return "color";
		}

		@Override
		public Object getValue() {
			return getColorParameter();
		}

		@Override
		public void setValue(Object value) {
			setColorParameter((Color) value);
		}

		@Override
		public Class<?> getValueType() {
			return Color.class;
		}
	}
    
	private class BorderColorParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "borderColor";
		}

		@Override
		public Object getValue() {
			return getBorderColorParameter();
		}

		@Override
		public void setValue(Object value) {
			setBorderColorParameter((Color) value);
		}

		@Override
		public Class<?> getValueType() {
			return Color.class;
		}
	}
    
	private class ShadowColorParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "shadowColor";
		}

		@Override
		public Object getValue() {
			return getShadowColorParameter();
		}

		@Override
		public void setValue(Object value) {
			setShadowColorParameter((Color) value);
		}

		@Override
		public Class<?> getValueType() {
			return Color.class;
		}
	}

	/**
	 * String-typed accessor; setting a non-String, such as an Integer, throws ClassCastException
	 * at the cast in setValue.
	 */
	private class NameParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "name";
		}

		@Override
		public Object getValue() {
			return getNameParameter();
		}

		@Override
		public void setValue(Object value) {
			setNameParameter((String) value);
		}

		@Override
		public Class<?> getValueType() {
			return String.class;
		}
	}
    
	private class TitleParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "title";
		}

		@Override
		public Object getValue() {
			return getTitleParameter();
		}

		@Override
		public void setValue(Object value) {
			setTitleParameter((String) value);
		}

		@Override
		public Class<?> getValueType() {
			return String.class;
		}
	}
    
	private class Text01ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text01";
		}

		@Override
		public Object getValue() {
			return getText01Parameter();
		}

		@Override
		public void setValue(Object value) {
			setText01Parameter((String) value);
		}

		@Override
		public Class<?> getValueType() {
			return String.class;
		}
	}
    
	/**
	 * The legend color paired with text01; the five legend colors for 01 to 05 default to red,
	 * green, blue, yellow and pink.
	 */
	private class Text01LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
		
		@Override
		public String getID() {
			return "text01LegendColor";
		}

		@Override
		public Object getValue() {
			return getText01LegendColorParameter();
		}

		@Override
		public void setValue(Object value) {
			setText01LegendColorParameter((Color) value);
		}

		@Override
		public Class<?> getValueType() {
			return Color.class;
		}
	}
    
	private class Text02ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text02";
		}

		@Override
		public Object getValue() {
			return getText02Parameter();
		}

		@Override
		public void setValue(Object value) {
			setText02Parameter((String) value);
		}

		@Override
		public Class<?> getValueType() {
			return String.class;
		}
	}
    
	private class Text06ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text06";
		}

		@Override
		public Object getValue() {
			return getText06Parameter();
		}

		@Override
		public void setValue(Object value) {
			setText06Parameter((String) value);
		}

		@Override
		public Class<?> getValueType() {
			return String.class;
		}
	}
    
	private class Text07ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text07";
		}

		@Override
		public Object getValue() {
			return getText07Parameter();
		}

		@Override
		public void setValue(Object value) {
			setText07Parameter((String) value);
		}

		@Override
		public Class<?> getValueType() {
			return String.class;
		}
	}

	private class Text08ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text08";
		}

		@Override
		public Object getValue() {
			return getText08Parameter();
		}

		@Override
		public void setValue(Object value) {
			setText08Parameter((String) value);
		}

		@Override
		public Class<?> getValueType() {
			return String.class;
		}
	}

	private class Text09ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text09";
		}

		@Override
		public Object getValue() {
			return getText09Parameter();
		}

		@Override
		public void setValue(Object value) {
			setText09Parameter((String) value);
		}

		@Override
		public Class<?> getValueType() {
			return String.class;
		}
	}

	private class Text10ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text10";
		}

		@Override
		public Object getValue() {
			return getText10Parameter();
		}

		@Override
		public void setValue(Object value) {
			setText10Parameter((String) value);
		}

		@Override
		public Class<?> getValueType() {
			return String.class;
		}
	}

	/**
	 * The freq accessors report Double as their type. getValue boxes the primitive field on each
	 * call, so two reads compare equal with equals but are separate objects.
	 */
	private class Freq06ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "freq06";
		}

		@Override
		public Object getValue() {
			// new Double allocates each time; with the default 50.0 a caller receives a Double
			// equal to 50.0, never null.
			return new Double(getFreq06Parameter());
		}

		@Override
		public void setValue(Object value) {
			// The value must be a Double: a Float or an Integer, such as Integer 5, fails this
			// cast instead of being converted.
			setFreq06Parameter((Double) value);
		}

		@Override
		public Class<?> getValueType() {
			return Double.class;
		}
	}

	private class Freq07ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "freq07";
		}

		@Override
		public Object getValue() {
			return new Double(getFreq07Parameter());
		}

		@Override
		public void setValue(Object value) {
			setFreq07Parameter((Double) value);
		}

		@Override
		public Class<?> getValueType() {
			return Double.class;
		}
	}

	private class Freq08ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "freq08";
		}

		@Override
		public Object getValue() {
			return new Double(getFreq08Parameter());
		}

		@Override
		public void setValue(Object value) {
			setFreq08Parameter((Double) value);
		}

		@Override
		public Class<?> getValueType() {
			return Double.class;
		}
	}

	private class Freq09ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "freq09";
		}

		@Override
		public Object getValue() {
			return new Double(getFreq09Parameter());
		}

		@Override
		public void setValue(Object value) {
			setFreq09Parameter((Double) value);
		}

		@Override
		public Class<?> getValueType() {
			return Double.class;
		}
	}

	private class Freq10ParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "freq10";
		}

		@Override
		public Object getValue() {
			return new Double(getFreq10Parameter());
		}

		@Override
		public void setValue(Object value) {
			setFreq10Parameter((Double) value);
		}

		@Override
		public Class<?> getValueType() {
			return Double.class;
		}
	}

	/**
	 * Legend color for text06; the defaults for 06 to 10 are lime, then four RGB colors built
	 * directly.
	 */
	private class Text06LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text06LegendColor";
		}

		@Override
		public Object getValue() {
			return getText06LegendColorParameter();
		}

		@Override
		public void setValue(Object value) {
			setText06LegendColorParameter((Color) value);
		}

		@Override
		public Class<?> getValueType() {
			return Color.class;
		}
	}
    
	private class Text07LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text07LegendColor";
		}

		@Override
		public Object getValue() {
			return getText07LegendColorParameter();
		}

		@Override
		public void setValue(Object value) {
			setText07LegendColorParameter((Color) value);
		}

		@Override
		public Class<?> getValueType() {
			return Color.class;
		}
	}

	private class Text08LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text08LegendColor";
		}

		@Override
		public Object getValue() {
			return getText08LegendColorParameter();
		}

		@Override
		public void setValue(Object value) {
			setText08LegendColorParameter((Color) value);
		}

		@Override
		public Class<?> getValueType() {
			return Color.class;
		}
	}

	private class Text09LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text09LegendColor";
		}

		@Override
		public Object getValue() {
			return getText09LegendColorParameter();
		}

		@Override
		public void setValue(Object value) {
			setText09LegendColorParameter((Color) value);
		}

		@Override
		public Class<?> getValueType() {
			return Color.class;
		}
	}

	private class Text10LegendColorParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "text10LegendColor";
		}

		@Override
		public Object getValue() {
			return getText10LegendColorParameter();
		}

		@Override
		public void setValue(Object value) {
			setText10LegendColorParameter((Color) value);
		}

		@Override
		public Class<?> getValueType() {
			return Color.class;
		}
	}

	/**
	 * The one boolean accessor shown; getValue wraps the primitive flag in a new Boolean, and
	 * setValue needs a Boolean argument.
	 */
	private class LegendVisibleParameterAccessor extends IlvSymbolParameterAccessor {
		@Override
		public String getID() {
			return "legendVisible";
		}

		@Override
		public Object getValue() {
			return new Boolean(getLegendVisibleParameter());
		}

		@Override
		public void setValue(Object value) {
			setLegendVisibleParameter((Boolean) value);
		}

		@Override
		public Class<?> getValueType() {
			return Boolean.class;
		}
	}

	/**
	 * Sets every field to a default before calling initSymbol. The Java defaults, null colors and
	 * strings and zero sizes, would otherwise be in place if initSymbol read them.
	 */
	public ClusterTreeSymbol() {
		
		super();
		
		param_color           =  new Color(255,255,245);
		// Named colors are resolved through IlvColorUtil.toColor rather than built from RGB
		// values.
		param_borderColor     = IlvColorUtil.toColor("black");
		// The fourth Color argument is alpha: 167 of 255, so the shadow is drawn about two-thirds
		// opaque.
		param_shadowColor     =  new Color(153,153,153,167);
		
		param_name            = "name";
		param_title           = "Cluster:";
		
		param_text01		  = "Text 1";
		param_text01LegendColor = IlvColorUtil.toColor("red");
		param_text02LegendColor = IlvColorUtil.toColor("green");
		param_text03LegendColor    = IlvColorUtil.toColor("blue");
		param_text04LegendColor    = IlvColorUtil.toColor("yellow");
		param_text05LegendColor    = IlvColorUtil.toColor("pink");
		
		param_text02		  = "Text 2";
		param_text03		  = "Text 3";
		param_text04		  = "Text 4";
		param_text05		  = "Text 5";
        param_textWidth       = 100;
        param_numberOfItems   = 10;
        
        // The two fonts differ only in the style token of the spec string, PLAIN against bold,
        // both at size 12.
        param_font            = stringToFont("Arial-PLAIN-12");
        param_titleFont 	  = stringToFont("Arial-bold-12");
		param_radius          = 0;
   		param_shadowThickness = 2;
   		param_shadowed        = true;
		
   		param_totalCases      = "Total";
       	param_freq01        = 50.0;
       	param_freq02        = 50.0;
       	param_freq03        = 50.0;
       	param_freq04        = 50.0;
       	param_freq05        = 50.0;
       	
       // graphic parameters
       param_minFreqHeight = 0;
       param_maxFreqHeight = 20;
       param_freqWidth = 14;
       param_barChartVisible = false;
       
       // Empty string rather than null, so the default tooltip is a real but empty value.
       param_tooltip = "";
       param_expanded = 0;
       param_isExpandable = true;
       
       param_count = "Count:";
       param_support = "Percent:";
       param_confidence = "Confidence:";
       
       param_isHeaderDetailVisible = true;
       
       param_split = "Split:";
       param_isSplitVisible = true;
       
		param_text06		  = "Text 6";
		param_text07		  = "Text 7";
		param_text08		  = "Text 8";
		param_text09		  = "Text 9";
		param_text10		  = "Text 10";

       param_freq06        = 50.0;
       param_freq07        = 50.0;
       param_freq08        = 50.0;
       param_freq09        = 50.0;
       param_freq10        = 50.0;
       
		param_text06LegendColor		  =  IlvColorUtil.toColor("lime");
		param_text07LegendColor		  =  new Color(102, 102, 0);
		param_text08LegendColor		  = new Color(0, 153, 102);
		param_text09LegendColor		  = new Color(0, 204, 204);
		param_text10LegendColor		  = new Color(204, 255, 204);
            
       param_legendVisible = false;
        
		// Must stay last: it builds the children and registry and calls refresh, all after every
		// field above holds its final default.
		initSymbol();
	}
   
	/**
	 * Copies each value through the source's getter, so Color, Font and String objects are shared
	 * by reference, not duplicated. Child graphics and accessors are not copied; initSymbol builds
	 * new ones bound to this instance.
	 */
	public ClusterTreeSymbol(ClusterTreeSymbol symbol) {
		   super();
	       
		   param_color           = symbol.getColorParameter();
		   param_borderColor     = symbol.getBorderColorParameter();
		   param_shadowColor     = symbol.getShadowColorParameter();
		   
		   param_name            = symbol.getNameParameter();
		   param_title           = symbol.getTitleParameter();
		   
		   param_text01          = symbol.getText01Parameter();
		   param_text01LegendColor = symbol.getText01LegendColorParameter();
		   param_text02LegendColor = symbol.getText02LegendColorParameter();
		   param_text03LegendColor    = symbol.getText03LegendColorParameter();
		   param_text04LegendColor    = symbol.getText04LegendColorParameter();
		   param_text05LegendColor    = symbol.getText05LegendColorParameter();
		   param_text02          = symbol.getText02Parameter();
		   param_text03          = symbol.getText03Parameter();
		   param_text04          = symbol.getText04Parameter();
		   param_text05          = symbol.getText05Parameter();
	       param_textWidth       = symbol.getTextWidthParameter();
	       param_numberOfItems   = symbol.getNumberOfItemsParameter();
	       
	       param_font            = symbol.getFontParameter();
	       param_titleFont 	     = symbol.getTitleFontParameter();
	   	   param_radius          = symbol.getRadiusParameter();
	   	   param_shadowThickness = symbol.getShadowThicknessParameter();
	   	   param_shadowed        = symbol.getShadowedParameter();
	   	   
	   	   param_totalCases    = symbol.getTotalCasesParameter();
	       param_freq01        = symbol.getFreq01Parameter();
	       param_freq02        = symbol.getFreq02Parameter();
	       param_freq03        = symbol.getFreq03Parameter();
	       param_freq04        = symbol.getFreq04Parameter();
	       param_freq05        = symbol.getFreq05Parameter();

	       // graphic parameters
	       param_minFreqHeight = symbol.getMinFreqHeightParameter();
	       param_maxFreqHeight = symbol.getMaxFreqHeightParameter();
	       param_freqWidth = symbol.getFreqWidthParameter();
	       param_barChartVisible = symbol.getBarChartVisibleParameter();
	       
	       param_tooltip = symbol.getTooltipParameter();
	       // The int expanded state is carried over as it is, so a copy starts in the same state
	       // as its source.
	       param_expanded = symbol.getExpandedParameter();
	       param_isExpandable = symbol.getIsExpandableParameter();
	       param_count = symbol.getCountParameter();
	       param_support = symbol.getSupportParameter();
	       param_confidence = symbol.getConfidenceParameter();
	       
	       param_isHeaderDetailVisible = symbol.getIsHeaderDetailVisibleParameter();
	       
	       param_split = symbol.getSplitParameter();
	       
	       param_isSplitVisible = symbol.getIsSplitVisibleParameter();
           
		   param_text06          = symbol.getText06Parameter();
		   param_text07          = symbol.getText07Parameter();
		   param_text08          = symbol.getText08Parameter();
		   param_text09          = symbol.getText09Parameter();
		   param_text10          = symbol.getText10Parameter();
           
	       param_freq06        = symbol.getFreq06Parameter();
	       param_freq07        = symbol.getFreq07Parameter();
	       param_freq08        = symbol.getFreq08Parameter();
	       param_freq09        = symbol.getFreq09Parameter();
	       param_freq10        = symbol.getFreq10Parameter();

		   param_text06LegendColor = symbol.getText06LegendColorParameter();
		   param_text07LegendColor = symbol.getText07LegendColorParameter();
		   param_text08LegendColor = symbol.getText08LegendColorParameter();
		   param_text09LegendColor    = symbol.getText09LegendColorParameter();
		   param_text10LegendColor    = symbol.getText10LegendColorParameter();

	       param_legendVisible = symbol.getLegendVisibleParameter();
		   
	       // Called only after every field is copied, so whatever initSymbol builds sees the
	       // source's values rather than nulls or zeros.
	       initSymbol();
	}

	/**
	 * Shared tail of both constructors. It sets resizing policy and interactor, fills child slot 0
	 * and its constraint, builds the parameter registry, then refreshes. It assumes all fields are
	 * already set.
	 */
	private void initSymbol() {
		setResizingPolicy(1);
		// Installs the composite interactor on this symbol itself, not on the child group.
		setObjectInteractor(new IlvCompiledSymbolCompositeInteractor());
		// Index 0 here and in setConstraints refers to the same slot, so the attachment is tied to
		// the group just created; both calls must keep the same index.
		setChildren(0, create_TopGroup());
		setConstraints(0, create_TopGroupAttachment());
		// Registers 57 accessors, one for each param_ field by name. Each is created here, so it
		// reads and writes this instance's fields; a parameter left out of the array cannot be
		// reached by ID.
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
	            
	            new CountParameterAccessor(),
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
                new Text10LegendColorParameterAccessor(),
	            
	            new LegendVisibleParameterAccessor()
	            
	          }
		);
		// Runs last, once the children and the registry exist. A just-built symbol has not been
		// added to a bag yet, so this takes the direct doRefresh branch.
		refresh();
	}
	
	/**
	 * Returns an independent symbol with the same parameter values; its children and accessors are
	 * rebuilt rather than shared.
	 */
	public IlvGraphic copy() {
		return new ClusterTreeSymbol(this);
	}
   
	/**
	 * Chooses how doRefresh runs depending on whether the symbol sits in a graphic bag.
	 */
	public void refresh() {
   		IlvGraphicBag gbag = getGraphicBag();
   		if (gbag != null) {
   			// When the symbol is in a bag, doRefresh runs through applyToObject with redraw set to
   			// true. The bag can then account for any change in the symbol's bounds around the call
   			// and redraw it. The null argument is passed as arg, which the anonymous apply
   			// ignores.
   			gbag.applyToObject(this, new IlvApplyObject() {
   				public void apply(IlvGraphic obj, Object arg) {
   					doRefresh();
   				}   
   			}, null, true);   
   		} else {
   			// With no bag, for example during construction or after removal, there is nothing to
   			// notify or redraw, so doRefresh is called directly.
   			doRefresh();
   		}
   }
}
