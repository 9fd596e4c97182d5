/*
 * Builds the Swing controls for picking a PDF font name, style, point size and color, and reads
 * the chosen values back. The constructor calls assignValues, which creates new style, size and
 * color controls and lets setFontList build the font combo. getPanel only lays out components that
 * already exist, so it must run after construction. The font list comes either from the vendor
 * Asian font table or from the fonts found at the given locations, and _isAsianVendorFonts records
 * which. getFontName uses that flag to convert the selected entry back.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.format.ReportAsianFonts;
import oracle.dbtools.raptor.format.ReportFonts;
import oracle.dbtools.raptor.format.ReportFormatOptions;
import oracle.ide.controls.CustomColorChoice;
import oracle.ide.util.ResourceUtils;

/**
 * Font panel.
 */
public class PDFFontPanel
{
	private static final long serialVersionUID = 0x0000000000000001L;
	private JComboBox _font = null;
	private JComboBox _style = null;
	private JComboBox _size = null;
	private CustomColorChoice _fontColorChoice = null;
	/**
	 * Grid cursors used only while getPanel places components; getPanel resets both before use.
	 */
	private int _row = 0;
	private int _col = 0;
	/**
	 * Tells getFontName whether the selected entry needs conversion, and lets setFontList detect a
	 * switch between the two font sources.
	 */
	private boolean _isAsianVendorFonts = false;
	/**
	 * True only while the constructor runs, so the first setFontList call always builds the font
	 * combo.
	 */
	private boolean _init = true;
	
	/**
	 * Constructor.
	 */
	public PDFFontPanel(String fontName, ReportFormatOptions.FONT_STYLE fontStyle, int fontSize, int fontColor, String fontLocations, boolean isAsianVenderFonts)
	{
		_init = true;
		assignValues(fontName, fontStyle, fontSize, fontColor, fontLocations, isAsianVenderFonts);
		_init = false;
	}
	
	/**
	 * Get font panel.
	 * 
	 * @return JPanel
	 */
	public JPanel getPanel()
	{
		JLabel fontLabel = new JLabel();
		JLabel styleLabel = new JLabel();
		JLabel sizeLabel = new JLabel();
		JLabel fontColorLabel = new JLabel();
		ResourceUtils.resLabel(fontLabel, _font, PDFArb.getString("FONT"));
		ResourceUtils.resLabel(sizeLabel, _size, PDFArb.getString("SIZE"));
		ResourceUtils.resLabel(styleLabel, _style, PDFArb.getString("STYLE"));
		ResourceUtils.resLabel(fontColorLabel, _fontColorChoice, PDFArb.getString("COLOR"));
		
		JPanel fontPanel = new JPanel(new GridBagLayout());
		_row = 0;
		_col = 0;
		// Add Font name panel:
		fontPanel.add(fontLabel, new GridBagConstraints(_col, _row, 1,1, 0.0,0.0,
			GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 6, 8), 0,0));
		// The pre-increments walk the columns of row 0: font label 0, font combo 1, size label 2,
		// size combo 3; the right inset of 16 separates the two pairs.
		fontPanel.add(_font, new GridBagConstraints(++_col, _row, 1,1, 0.0,0.0,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 6, 16), 0,0));

		// Add Font size panel:
		fontPanel.add(sizeLabel, new GridBagConstraints(++_col, _row, 1,1, 0.0,0.0,
			GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 6, 8), 0,0));
		fontPanel.add(_size, new GridBagConstraints(++_col, _row, 1,1, 0.0,0.0,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 6, 0), 0,0));
		
		// Add Font style panel:
		_col = 0;
		// _col is back at 0 and ++_row moves to row 1: style label 0, style combo 1, color label
		// 2, color chooser 3.
		fontPanel.add(styleLabel, new GridBagConstraints(_col, ++_row, 1,1, 0.0,0.0,
			GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 6, 8), 0,0));
		fontPanel.add(_style, new GridBagConstraints(++_col, _row, 1,1, 0.0,0.0,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 6, 16), 0,0));

		// Add Font color panel:
		fontPanel.add(fontColorLabel, new GridBagConstraints(++_col, _row, 1,1, 0.0,0.0,
			GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 6, 8), 0,0));
		fontPanel.add(_fontColorChoice, new GridBagConstraints(++_col, _row, 1,1, 0.0,0.0,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 6, 0), 0,0));
		
		_row = 0;
		// The purpose for having two panels is so the "fontPanel" can be displayed with components
		// that allow space to expand outside of panel without the components taking on the extra space.
		// Font Panel:
		JPanel sPanel = new JPanel(new GridBagLayout());
		// Zero weights and NONE fill keep fontPanel at its preferred size inside sPanel, so the
		// controls do not stretch.
		sPanel.add(fontPanel, new GridBagConstraints(0, _row, 3,1, 0.0,0.0,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,0));
		return (sPanel);
	}
	
	/**
	 * Assign PDF Format values
	 */
	public void assignValues(String fontName, ReportFormatOptions.FONT_STYLE fontStyle, int fontSize, int fontColor, String fontLocation, boolean isAsianVenderFonts) {
		
		// Each call creates new controls; getPanel lays out whichever instances exist when it
		// runs.
		_style  = new JComboBox(PDFConstants.FONT_STYLE_LIST);
		_size   = new JComboBox(PDFConstants.POINT_SIZE_LIST);
		_fontColorChoice = new CustomColorChoice();
		
		setFontList(fontName, fontLocation, isAsianVenderFonts);

		// The combo index is taken as the FONT_STYLE ordinal, here and in getFontStyle, so
		// FONT_STYLE_LIST must list styles in enum order.
		_style.setSelectedIndex(fontStyle.ordinal());
		// The boxed size must equal an entry of POINT_SIZE_LIST; on a non-editable combo an
		// unknown size leaves the first entry selected.
		_size.setSelectedItem(new Integer(fontSize));

		// Only the low 24 RGB bits are used and alpha becomes 255, so 0xFF0000 is read back by
		// getFontColor as 0xFFFF0000.
		Color color = new Color(fontColor);
		_fontColorChoice.setSelectedColor(color);
	}
		
	/**
	 * Get selected font name.
	 * 
	 * @return String
	 */
	public String getFontName()
	{
		String fontName = (String)_font.getSelectedItem();
		if (_isAsianVendorFonts)
		{
			// Asian entries are converted with getAsianFont, while setFontList converts the
			// incoming name with getAsianFontNLS.
			fontName = ReportAsianFonts.getAsianFont(fontName);
		}
		return(fontName);
	}

	public ReportFormatOptions.FONT_STYLE getFontStyle() { return(ReportFormatOptions.FONT_STYLE.values()[_style.getSelectedIndex()]); }
	
	public int getFontSize() { return(((Integer)_size.getSelectedItem()).intValue()); }

	public int getFontColor(){ return(_fontColorChoice.getSelectedColor().getRGB()); }

	/**
	 * Set font enabled/disabled.
	 */
	public void setFontEnabled(boolean enabled)
	{
		_font.setEnabled(enabled);
		_style.setEnabled(enabled);
		_size.setEnabled(enabled);
		_fontColorChoice.setEnabled(enabled);
	}

	/**
	 * Set font combo box values.
	 * @param asianVenderFonts if true get Asian Font names otherwise locate fonts and return names.
	 */
	public boolean setFontList(String fontName, String fontLocations, boolean asianVenderFonts) {
		boolean compare = false;
		// The combo is rebuilt and true is returned only on first use or when the Asian flag
		// changes. For example, after a non-Asian build, a call with true rebuilds; repeating it
		// returns false and ignores fontName.
		if (_init || (asianVenderFonts != _isAsianVendorFonts)) {
			Object fontList [] = null;
			if (asianVenderFonts) {
				_isAsianVendorFonts = true;
				fontList = ReportAsianFonts.getVendorAsianFonts();
				_font = new JComboBox(fontList);
				fontName = ReportAsianFonts.getAsianFontNLS(fontName);
				// A null result means the name had no Asian counterpart, so the first vendor font
				// is selected.
				if (fontName == null) {
					fontName = (String)_font.getItemAt(0);
				}
			}
			else {
				_isAsianVendorFonts = false;
				fontList = ReportFonts.getAllFonts(fontLocations);
				_font = new JComboBox(fontList);
				// Only a null name triggers the default lookup; a non-null name that is not in the
				// list leaves the combo at its first entry.
				if (fontName == null) {
					fontName = ReportFonts.getDefaultFontName(fontLocations);
					if (fontName == null) {
						fontName = (String)_font.getItemAt(0);
					}
				}
			}
			// Any failure while selecting falls back to the first entry.
			try {_font.setSelectedItem(fontName);}
			catch (Exception e) {_font.setSelectedIndex(0);}
			compare = true;
		}
		return compare;
	}	
}
