/*
 * Builds the Swing options panel for a PDF report's table layout and moves values between its
 * controls and a PDFFormatOptions object. The constructor only creates the controls, with no
 * values set. assignPDFFormatValues loads an options object into them and creates the font
 * sub-panel. getPanel lays the controls out in three titled groups (font, shading and borders,
 * spacing and alignment). getPDFFormatOptions copies the control values back into that same
 * options object. If getPanel runs before any options were assigned, it first loads the stored PDF
 * preferences, so the font sub-panel exists before it is laid out.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.format.ReportAsianFonts;
import oracle.dbtools.raptor.format.ReportFormatOptions;
import oracle.ide.controls.CustomColorChoice;
import oracle.ide.util.ResourceUtils;

public class PDFTableLayoutPanel implements IPDFOptions {


	private static final long serialVersionUID = 1L;
	
	
	/**
	 * The options shown in the panel. It stays null until assignPDFFormatValues or getPanel runs,
	 * and getPDFFormatOptions writes into this same instance instead of building a new one.
	 */
	private PDFFormatOptions _pdfFormat = null;

	/**
	 * Created fresh on every assignPDFFormatValues call rather than in init, so getPanel,
	 * getPDFFormatOptions and updateFontList all depend on an earlier assignment.
	 */
	private PDFFontPanel _fontPanel = null;
    private JCheckBox _showAllBorders = null;
    private JCheckBox _useRowShading = null;
    
    private JComboBox _horizontalAlignment = null;
    private JComboBox _spacingBeforeTable = null;
    private JComboBox _spacingAfterTable = null;
    
    private CustomColorChoice _borderColorChoice = null;
    private CustomColorChoice _oddRowColorChoice = null;
    private CustomColorChoice _evenRowColorChoice = null;
    
    /**
     * A running GridBagLayout row counter shared by all three group panels; getPanel resets it to
     * 0 before filling each one.
     */
    private int _row = 0;  
     

	public PDFTableLayoutPanel() {
		super();
		init();
	}
	
	
	/**
	 * Creates the controls with no values selected. getTableSpacingPointSizeList is called once
	 * per combo box, so each box gets its own array.
	 */
	private void init() {
	
	    _showAllBorders = new JCheckBox();
	    _useRowShading = new JCheckBox();
	    _horizontalAlignment = new JComboBox(PDFConstants.HORIZONTAL_ALIGNMENT_LIST);
	    _spacingBeforeTable = new JComboBox(getTableSpacingPointSizeList());
	    _spacingAfterTable = new JComboBox(getTableSpacingPointSizeList());
	   
	    _borderColorChoice = new CustomColorChoice();
	    _oddRowColorChoice = new CustomColorChoice();
	    _evenRowColorChoice = new CustomColorChoice();
	       	    
	}
	
	
	
	public JPanel getPanel()  {
	
		// Falls back to the saved preferences, which also creates _fontPanel. Without this,
		// _fontPanel.getPanel() below would be called on a null field.
		if (_pdfFormat == null) {
			assignPDFFormatValues(new PDFConfig().getPDFPreferences());
		}

	    JLabel lbl6 = new JLabel();
	    JLabel lbl7 = new JLabel();
	    JLabel lbl8 = new JLabel();
	    JLabel lbl9 = new JLabel();
	    JLabel lbl10 = new JLabel();
	    JLabel lbl11 = new JLabel();
	    JLabel lbl12 = new JLabel();
	    JLabel lbl13 = new JLabel();


	    // Each call pairs a label with the control it describes and sets its text from the PDFArb
	    // resource key.
	    ResourceUtils.resLabel(lbl8, _useRowShading, PDFArb.getString("USE_ROW_SHADING"));
	    ResourceUtils.resLabel(lbl7, _oddRowColorChoice, PDFArb.getString("ODD_ROW_SHADING"));
	    ResourceUtils.resLabel(lbl6, _evenRowColorChoice, PDFArb.getString("EVEN_ROW_SHADING"));
	    ResourceUtils.resLabel(lbl9, _showAllBorders, PDFArb.getString("SHOW_BORDERS"));
	    ResourceUtils.resLabel(lbl10, _borderColorChoice, PDFArb.getString("BORDER_COLOR"));
	    ResourceUtils.resLabel(lbl11, _horizontalAlignment, PDFArb.getString("HORIZONTAL_ALIGNMENT"));
	    ResourceUtils.resLabel(lbl12, _spacingBeforeTable, PDFArb.getString("SPACING_BEFORE"));
	    ResourceUtils.resLabel(lbl13, _spacingAfterTable, PDFArb.getString("SPACING_AFTER"));
	    

	    JPanel fontPanel = new JPanel(new GridBagLayout());
	    // Pre-increment puts the font sub-panel in grid row 1. GridBagLayout only uses the
	    // relative order of rows, so starting at 1 instead of 0 changes nothing.
	    _row = 0;
	    fontPanel.add(_fontPanel.getPanel(), 
	                  new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.5
	                                         , GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, 
	                                         new Insets(6, 6, 0, 8), 0, 0));
	    
	    UIUtils.makeTitledBorder(fontPanel, PDFArb.getString("FONT_TITLE"));


	    JPanel rowShadingPanel = new JPanel(new GridBagLayout());
	    _row = 0;
	    // Checkbox rows put the box in column 0 and a label spanning columns 1 and 2. The colour
	    // rows below start at column 1, so they line up under the checkbox text.
	    rowShadingPanel.add(_useRowShading, new GridBagConstraints(0, _row, 1, 1, 0.0, 
	                                                            0.0, GridBagConstraints.FIRST_LINE_START, 
	                                                            GridBagConstraints.NONE, 
	                                                            new Insets(6, 6, 0, 6), 0, 0));
	    
	    rowShadingPanel.add(lbl8, new GridBagConstraints(1, _row, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
	                                                  GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

	    rowShadingPanel.add(lbl7, new GridBagConstraints(1, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
	                                                  GridBagConstraints.NONE, new Insets(6, 0, 0, 8), 0, 0));
	    rowShadingPanel.add(_oddRowColorChoice, new GridBagConstraints(2, _row, 2, 1, 0.0, 0.0, 
	                                                            GridBagConstraints.FIRST_LINE_START, 
	                                                            GridBagConstraints.NONE, 
	                                                            new Insets(6, 0, 0, 6), 0, 0));

	    rowShadingPanel.add(lbl6, new GridBagConstraints(1, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
	                                                  GridBagConstraints.NONE, new Insets(6, 0, 0, 8), 0, 0));
	    rowShadingPanel.add(_evenRowColorChoice, new GridBagConstraints(2, _row, 2, 1, 0.0, 0.0, 
	                                                            GridBagConstraints.FIRST_LINE_START, 
	                                                            GridBagConstraints.NONE, 
	                                                            new Insets(6, 0, 0, 6), 0, 0));

	    // The larger top inset of 16 separates the border settings from the shading settings above
	    // them.
	    rowShadingPanel.add(_showAllBorders, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, 
	                                                             GridBagConstraints.NONE, new Insets(16, 6, 0, 8), 0, 
	                                                             0));
	    rowShadingPanel.add(lbl9, new GridBagConstraints(1, _row, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
	                                                  GridBagConstraints.NONE, new Insets(16, 0, 0, 6), 0, 0));
	    rowShadingPanel.add(lbl10, new GridBagConstraints(1, ++_row, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
	                                                   GridBagConstraints.NONE, new Insets(6, 0, 6, 8), 0, 0));
	    rowShadingPanel.add(_borderColorChoice, new GridBagConstraints(2, _row, 2, 1, 0.0, 0.0, 
	                                                            GridBagConstraints.FIRST_LINE_START, 
	                                                            GridBagConstraints.NONE, 
	                                                            new Insets(6, 0, 6, 6), 0, 0));

	    UIUtils.makeTitledBorder(rowShadingPanel, PDFArb.getString("SHADING_TITLE"));


	    JPanel spacingPanel = new JPanel(new GridBagLayout());
	    _row = 0;
	    spacingPanel.add(lbl12, new GridBagConstraints(0, _row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
	                                                GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
	    spacingPanel.add(_spacingBeforeTable, new GridBagConstraints(1, _row, 2, 1, 0.0, 0.0, 
	                                                             GridBagConstraints.FIRST_LINE_START, 
	                                                             GridBagConstraints.NONE, 
	                                                             new Insets(6, 0, 0, 0), 0, 0));

	    spacingPanel.add(lbl13, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
	                                                GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
	    spacingPanel.add(_spacingAfterTable, new GridBagConstraints(1, _row, 2, 1, 0.0, 0.0, 
	                                                            GridBagConstraints.FIRST_LINE_START, 
	                                                            GridBagConstraints.NONE, 
	                                                            new Insets(6, 0, 0, 0), 0, 0));

	    // A top inset of 20 sets the alignment row apart from the two spacing rows.
	    spacingPanel.add(lbl11, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
	                                                GridBagConstraints.NONE, new Insets(20, 6, 6, 6), 0, 0));
	    spacingPanel.add(_horizontalAlignment, new GridBagConstraints(1, _row, 2, 1, 0.0, 0.0, 
	                                                               GridBagConstraints.FIRST_LINE_START, 
	                                                               GridBagConstraints.NONE, 
	                                                               new Insets(20, 0, 6, 6), 0, 0));
	    UIUtils.makeTitledBorder(spacingPanel, PDFArb.getString("SPACING_TITLE"));


	    _row = 0;
	    JPanel mainPanel = new JPanel(new GridBagLayout());
	    mainPanel.add(fontPanel, new GridBagConstraints(0, _row, 3, 1, 0.0, 0.0, 
	                                              GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, 
	                                              new Insets(10, 0, 6, 0), 0, 0));
	    
	    // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so this glue fills
	    // the rest of the row and column below the font group.
	    mainPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 0, 0, 0.5, 0.5
	                                                                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	    // The shading group and the spacing group share one grid row, in columns 0 and 1, so they
	    // sit side by side, each spanning 6 rows.
	    mainPanel.add(rowShadingPanel, new GridBagConstraints(0, ++_row, 1, 6, 0.0, 0.0, 
	                                                    GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, 
	                                                    new Insets(10, 0, 0, 8), 0, 0));
	    mainPanel.add(spacingPanel, new GridBagConstraints(1, _row, 1, 6, 0.0, 0.0, 
	                                                    GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, 
	                                                    new Insets(10, 0, 0, 0), 0, 0));
	    // Weights of 1.0 in both directions let this glue take all spare space, keeping the groups
	    // packed at the top left when the panel grows.
	    mainPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, _row, 0, 0, 1.0, 1.0,
	                                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
	                                                                  new Insets(0, 0, 0, 0), 0, 0));

	    
	    
	    // The colour choosers stay enabled only while their checkbox is ticked. These listeners
	    // attach to the checkboxes created in init, not to anything built in this method.
	    _useRowShading.addItemListener(new ItemListener() {
	        public void itemStateChanged(ItemEvent event) {
	        	_oddRowColorChoice.setEnabled(_useRowShading.isSelected());
	        	_evenRowColorChoice.setEnabled(_useRowShading.isSelected());	        	
	        }
	    });     

	    _showAllBorders.addItemListener(new ItemListener() {
	        public void itemStateChanged(ItemEvent event) {
	        	_borderColorChoice.setEnabled(_showAllBorders.isSelected());
	        }
	    });
	   
	    return mainPanel;
	}
	

	/**
	 * Update all the field values based on the PDFFormatOptions
	 * 
	 * @param pdfFormat the options to show in the panel
	 */
	public void assignPDFFormatValues(PDFFormatOptions pdfFormat) {
	
		// The reference is kept, not copied, so later getPDFFormatOptions calls change the
		// caller's object.
		_pdfFormat = pdfFormat;

		// The last argument tells the font panel whether the configured external library is a
		// vendor Asian font jar.
		_fontPanel = new PDFFontPanel(_pdfFormat.getFontName()
				, _pdfFormat.getFontStyle()
				, _pdfFormat.getFontSize()
				, _pdfFormat.getFontColor()
				, _pdfFormat.getFontLocations()
				, ReportAsianFonts.isVendorAsianJar(_pdfFormat.getExternalLibrary()));

	    _useRowShading.setSelected(_pdfFormat.isUseRowShading());
	    _showAllBorders.setSelected(_pdfFormat.isShowAllBorders());
	    
	    // Options keep colours as packed RGB ints. new Color(int) ignores the top byte, so a
	    // stored 0xDDDDDD becomes a grey of red, green and blue 221.
	    Color odd = new Color(_pdfFormat.getOddRowShading());
	    _oddRowColorChoice.setSelectedColor(odd);
	    	    
	    Color even = new Color(_pdfFormat.getEvenRowShading());
	    _evenRowColorChoice.setSelectedColor(even);

	    
	    Color border = new Color(_pdfFormat.getBorderColor());
	    _borderColorChoice.setSelectedColor(border);
	    
	    // JComboBox finds the item by equals, so the Integer only needs the same value. A spacing
	    // that is not in the list leaves the current selection unchanged.
	    _spacingBeforeTable.setSelectedItem(new Integer(_pdfFormat.getSpacingBeforeTable()));
	    _spacingAfterTable.setSelectedItem(new Integer(_pdfFormat.getSpacingAfterTable()));
	    
	    // The combo index is taken as the enum ordinal, so PDFConstants.HORIZONTAL_ALIGNMENT_LIST
	    // must list the alignments in enum declaration order.
	    _horizontalAlignment.setSelectedIndex(_pdfFormat.getTableHorizontalAlignment().ordinal());
	    
	    // setSelected fires item listeners only when the state actually changes, and getPanel may
	    // not have added them yet, so the enabled states are set explicitly here.
	    _oddRowColorChoice.setEnabled(_useRowShading.isSelected());
	    _evenRowColorChoice.setEnabled(_useRowShading.isSelected());
	    _borderColorChoice.setEnabled(_showAllBorders.isSelected());
	}

	
	public PDFFormatOptions getPDFFormatOptions() {
	
		// Returns null when no options were ever assigned. Font locations and the external library
		// are not written back, so they keep their assigned values.
		if (_pdfFormat != null) {
			_pdfFormat.setFontName(_fontPanel.getFontName());
			_pdfFormat.setFontStyle(_fontPanel.getFontStyle());
			_pdfFormat.setFontSize(_fontPanel.getFontSize());
			_pdfFormat.setFontColor(_fontPanel.getFontColor());

		    _pdfFormat.setUseRowShading(_useRowShading.isSelected());
		    // getRGB adds an opaque alpha byte, so the grey of 221 is stored back as 0xFFDDDDDD, a
		    // negative int, not as the original 0xDDDDDD.
		    _pdfFormat.setOddRowShading(_oddRowColorChoice.getSelectedColor().getRGB());
		    _pdfFormat.setEvenRowShading(_evenRowColorChoice.getSelectedColor().getRGB());
		    
		    _pdfFormat.setShowAllBorders(_showAllBorders.isSelected());	
		    _pdfFormat.setBorderColor(_borderColorChoice.getSelectedColor().getRGB());
		    // The cast holds because both spacing combos were filled only with Integer values from
		    // getTableSpacingPointSizeList.
		    _pdfFormat.setSpacingBeforeTable(((Integer)_spacingBeforeTable.getSelectedItem()).intValue());
		    _pdfFormat.setSpacingAfterTable(((Integer)_spacingAfterTable.getSelectedItem()).intValue());
		    // This reverses the ordinal mapping used in assignPDFFormatValues: the selected index
		    // 0 picks the first declared alignment.
		    ReportFormatOptions.HORIZONTAL_ALIGNMENT[] h = ReportFormatOptions.HORIZONTAL_ALIGNMENT.values();
		    _pdfFormat.setTableHorizontalAlignment(h[_horizontalAlignment.getSelectedIndex()]);
		}
		return _pdfFormat;


	}


	/**
	 * Refreshes the font panel's font list from the current font name and font locations.
	 */
	public boolean updateFontList(boolean addUserFonts) {
	  	// Uses the font name and locations stored in _pdfFormat, not the font panel's current
	  	// choice. Both fields must already be set by assignPDFFormatValues or getPanel.
	  	return _fontPanel.setFontList(_pdfFormat.getFontName(), _pdfFormat.getFontLocations(), addUserFonts);
	}	


	/**
	 * Puts 1 ahead of the standard point sizes. For example, a POINT_SIZE_LIST of {8, 10} yields
	 * {1, 8, 10}.
	 */
	private Integer[] getTableSpacingPointSizeList() {
		
		ArrayList<Integer> listWithZero = new ArrayList<Integer>();
		listWithZero.add(new Integer(1));
		Integer[] l = PDFConstants.POINT_SIZE_LIST;
		for (int i = 0; i < l.length; i++) {
			listWithZero.add(l[i]);
		}
		
		Integer[] ii = new Integer[listWithZero.size()];
		listWithZero.toArray(ii);
		return ii;	
	}
	
}
