/*
 * Builds the column header and footer part of the PDF options UI, and copies its values to and
 * from one PDFFormatOptions object. The constructor makes the labeling combos and the shading
 * colour choices. assignPDFFormatValues adds the two font panels, loads every widget from the
 * options and wires each combo to enable or disable its section. getPanel lays everything out, and
 * loads stored preferences first when no options were assigned. getPDFFormatOptions writes the
 * widget state back into that same object, treating a combo's selected index and a COLUMN_LABELING
 * ordinal as the same number.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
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

public class PDFColumnLayoutPanel implements IPDFOptions {
	private static final long serialVersionUID = 1L;

	/**
	 * Number of leading COLUMN_LABELING_LIST entries offered for footers; with 2, the footer combo
	 * holds the labels at indices 0 and 1, so only the first two COLUMN_LABELING constants can be
	 * chosen for footers.
	 */
	private static final int FOOTINGS_LABELING_SIZE = 2;

	/**
	 * Enum constants in declaration order, indexed by a combo's selected index; this lookup
	 * matches the visible labels only while COLUMN_LABELING_LIST keeps the enum's order.
	 */
	private static ReportFormatOptions.COLUMN_LABELING[] columnLabelings = ReportFormatOptions.COLUMN_LABELING.values();

	/**
	 * Object that assignPDFFormatValues loads from and getPDFFormatOptions writes back into; it
	 * stays null until assignPDFFormatValues or getPanel runs.
	 */
	private PDFFormatOptions _pdfFormat = null;

	/**
	 * Created in assignPDFFormatValues rather than init because it needs the font settings, so
	 * getPanel and updateFontList rely on that method having run.
	 */
	private PDFFontPanel _headerFontPanel = null;
	private CustomColorChoice _headerRowColorChoice = null;
	private JComboBox _headerLabeling = null;

	private PDFFontPanel _footerFontPanel = null;
	private CustomColorChoice _footerRowColorChoice = null;
	private JComboBox _footerLabeling = null;

	/**
	 * Layout cursor that the sections in getPanel share and reset before each one; only its values
	 * within a single getPanel call matter.
	 */
	private int _row = 0;
	private int _col = 0;

	public PDFColumnLayoutPanel() {
		super();

		init();
	}

	/**
	 * Creates only the widgets that need no option values; the font panels wait for
	 * assignPDFFormatValues.
	 */
	private void init() {
		_headerRowColorChoice = new CustomColorChoice();
		_headerLabeling = new JComboBox(PDFConstants.COLUMN_LABELING_LIST);

		_footerRowColorChoice = new CustomColorChoice();
		_footerLabeling = new JComboBox(getFooterLabelingOptions());
	}

	/**
	 * Builds a new panel tree on each call around the same widget instances, so the widgets keep
	 * their state between calls.
	 */
	public JPanel getPanel() {
		// Without assigned options, stored PDF preferences are loaded so that the font panels
		// exist before they are laid out below.
		if (_pdfFormat == null) {
			assignPDFFormatValues(new PDFConfig().getPDFPreferences());
		}

		JLabel headerShadingLabel = new JLabel();
		JLabel headerLabel = new JLabel();
		JLabel footerShadingLabel = new JLabel();
		JLabel footerLabel = new JLabel();

		ResourceUtils.resLabel(headerShadingLabel, _headerRowColorChoice, PDFArb.getString("HEADER_ROW_SHADING"));
		ResourceUtils.resLabel(headerLabel, _headerLabeling, PDFArb.getString("HEADER"));
		ResourceUtils.resLabel(footerShadingLabel, _footerRowColorChoice, PDFArb.getString("FOOTER_ROW_SHADING"));
		ResourceUtils.resLabel(footerLabel, _footerLabeling, PDFArb.getString("FOOTER"));

		_row = 0;
		_col = 0;
		JPanel headerLabelingPanel = new JPanel(new GridBagLayout());
		headerLabelingPanel.add(headerLabel, new GridBagConstraints(_col, _row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(6, 6, 0, 8), 0, 0));
		headerLabelingPanel.add(_headerLabeling, new GridBagConstraints(++_col, _row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));

		JPanel headerPanel = new JPanel(new GridBagLayout());
		// _row is 1 here; weighty 0.5 lets the font panel take part of any extra height in
		// headerPanel.
		headerPanel.add(_headerFontPanel.getPanel(), new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.5, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 8), 0, 0));

		JPanel headerShadingPanel = new JPanel(new GridBagLayout());
		// headerShadingPanel has its own grid, so the row taken from _row (2 here) only has to be
		// the same for its three cells.
		headerShadingPanel.add(headerShadingLabel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 0, 8), 0, 0));
		headerShadingPanel.add(_headerRowColorChoice, new GridBagConstraints(1, _row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
		// Glue with weightx 1.0 takes the spare width, which keeps the label and the colour choice
		// at the left edge.
		headerShadingPanel.add(Box.createGlue(), new GridBagConstraints(2, _row, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// _row reaches 3, which places the shading row below the font panel.
		headerPanel.add(headerShadingPanel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 6, 8), 0, 0));

		JPanel headerSectionPanel = new JPanel(new GridBagLayout());
		// Restarting at 0 and pre-incrementing puts the labeling panel at row 1 and the bordered
		// panel at row 2.
		_row = 0;
		headerSectionPanel.add(headerLabelingPanel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
		headerSectionPanel.add(headerPanel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// The titled border goes on headerPanel only, so it frames the font and shading controls
		// but not the labeling combo above them.
		UIUtils.makeTitledBorder(headerPanel, PDFArb.getString("COLUMN_HEADER_TITLE"));

		// The footer section repeats the header steps with the footer widgets and the same row
		// numbers.
		_row = 0;
		_col = 0;
		JPanel footerLabelingPanel = new JPanel(new GridBagLayout());
		footerLabelingPanel.add(footerLabel, new GridBagConstraints(_col, _row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(6, 6, 0, 8), 0, 0));
		footerLabelingPanel.add(_footerLabeling, new GridBagConstraints(++_col, _row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));

		JPanel footerPanel = new JPanel(new GridBagLayout());
		footerPanel.add(_footerFontPanel.getPanel(), new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.5, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 8), 0, 0));

		JPanel footerShadingPanel = new JPanel(new GridBagLayout());
		footerShadingPanel.add(footerShadingLabel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 0, 8), 0, 0));
		footerShadingPanel.add(_footerRowColorChoice, new GridBagConstraints(1, _row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
		footerShadingPanel.add(Box.createGlue(), new GridBagConstraints(2, _row, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		footerPanel.add(footerShadingPanel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 6, 8), 0, 0));

		JPanel footerSectionPanel = new JPanel(new GridBagLayout());
		_row = 0;
		footerSectionPanel.add(footerLabelingPanel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
		footerSectionPanel.add(footerPanel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		UIUtils.makeTitledBorder(footerPanel, PDFArb.getString("COLUMN_FOOTER_TITLE"));

		_row = 0;
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.add(headerSectionPanel, new GridBagConstraints(0, _row, 4, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		mainPanel.add(footerSectionPanel, new GridBagConstraints(0, ++_row, 4, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so this glue fills
		// the rest of the grid and, through its weights, keeps both sections at the top left.
		mainPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 0, 0, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// The combo listeners are attached after the initial selection is set, so that selection
		// never reached them; these calls make the enabled state match the loaded choice.
		enableDisableColumnHeadings();
		enableDisableColumnFootings();

		return mainPanel;
	}

	/**
	 * Keeps options as the object that getPDFFormatOptions later writes into, builds new font
	 * panels from its header and footer font settings, and loads the shading colours and the
	 * labeling selections.
	 */
	public void assignPDFFormatValues(final PDFFormatOptions options) {
		_pdfFormat = options;

		_headerFontPanel = new PDFFontPanel(_pdfFormat.getHeaderFontName(), _pdfFormat.getHeaderFontStyle(), _pdfFormat.getHeaderFontSize(), _pdfFormat.getHeaderFontColor(), _pdfFormat.getFontLocations(),
				ReportAsianFonts.isVendorAsianJar(_pdfFormat.getExternalLibrary()));
		_footerFontPanel = new PDFFontPanel(_pdfFormat.getFooterFontName(), _pdfFormat.getFooterFontStyle(), _pdfFormat.getFooterFontSize(), _pdfFormat.getFooterFontColor(), _pdfFormat.getFontLocations(),
				ReportAsianFonts.isVendorAsianJar(_pdfFormat.getExternalLibrary()));

		// Color(int) reads the low 24 bits as RGB and makes the colour opaque: a stored 0xE0E0E0
		// gives (224, 224, 224), which getRGB later returns as 0xFFE0E0E0.
		Color headerShading = new Color(_pdfFormat.getHeaderRowShading());
		_headerRowColorChoice.setSelectedColor(headerShading);

		// The enum ordinal is used directly as the combo index.
		_headerLabeling.setSelectedIndex(_pdfFormat.getColumnHeadingsAction().ordinal());

		Color footerShading = new Color(_pdfFormat.getFooterRowShading());
		_footerRowColorChoice.setSelectedColor(footerShading);

		// The footer combo has two items, so the footings action is expected to be one of the
		// first two constants.
		_footerLabeling.setSelectedIndex(_pdfFormat.getColumnFootingsAction().ordinal());

		// These listeners are added after the selections above, so loading values does not fire
		// them; each later change re-applies that section's enabled state.
		_headerLabeling.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				enableDisableColumnHeadings();
			}
		});

		_footerLabeling.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				enableDisableColumnFootings();
			}
		});
	}

	/**
	 * Copies every widget value back into the same options object it was loaded from and returns
	 * it; the result is null if neither assignPDFFormatValues nor getPanel has run.
	 */
	public PDFFormatOptions getPDFFormatOptions() {
		if (_pdfFormat != null) {
			ReportFormatOptions.COLUMN_LABELING[] labelings = ReportFormatOptions.COLUMN_LABELING.values();
			_pdfFormat.setHeaderFontName(_headerFontPanel.getFontName());
			_pdfFormat.setHeaderFontStyle(_headerFontPanel.getFontStyle());
			_pdfFormat.setHeaderFontSize(_headerFontPanel.getFontSize());
			_pdfFormat.setHeaderFontColor(_headerFontPanel.getFontColor());
			// getRGB includes the alpha byte, so the stored shading carries 0xFF in its top byte.
			_pdfFormat.setHeaderRowShading(_headerRowColorChoice.getSelectedColor().getRGB());
			// Converts the index back to the enum: a selected index of 1 gives the constant with
			// ordinal 1.
			_pdfFormat.setColumnHeadingsAction(labelings[_headerLabeling.getSelectedIndex()]);

			_pdfFormat.setFooterFontName(_footerFontPanel.getFontName());
			_pdfFormat.setFooterFontStyle(_footerFontPanel.getFontStyle());
			_pdfFormat.setFooterFontSize(_footerFontPanel.getFontSize());
			_pdfFormat.setFooterFontColor(_footerFontPanel.getFontColor());
			_pdfFormat.setFooterRowShading(_footerRowColorChoice.getSelectedColor().getRGB());
			_pdfFormat.setColumnFootingsAction(labelings[_footerLabeling.getSelectedIndex()]);
		}

		return _pdfFormat;
	}

	/**
	 * Refreshes both font lists from the font names and locations held in _pdfFormat, which
	 * include user edits only after getPDFFormatOptions has copied them in; assignPDFFormatValues
	 * must have run first. The returned flag is the footer panel's, and the header call's result
	 * is not used.
	 */
	public boolean updateFontList(final boolean force) {
		_headerFontPanel.setFontList(_pdfFormat.getHeaderFontName(), _pdfFormat.getFontLocations(), force);
		return _footerFontPanel.setFontList(_pdfFormat.getFooterFontName(), _pdfFormat.getFontLocations(), force);
	}

	/**
	 * Copies the first FOOTINGS_LABELING_SIZE labels, which leaves the third COLUMN_LABELING_LIST
	 * entry out of the footer choices.
	 */
	private String[] getFooterLabelingOptions() {
		String[] options = new String[FOOTINGS_LABELING_SIZE];
		for (int i = 0; i < FOOTINGS_LABELING_SIZE; i++) {
			options[i] = PDFConstants.COLUMN_LABELING_LIST[i];
		}

		return options;
	}

	/**
	 * Disables the header font and shading controls when the selected index maps to
	 * COLUMN_LABELING.NONE, and enables them for any other choice.
	 */
	private void enableDisableColumnHeadings() {
		boolean enabled = (columnLabelings[_headerLabeling.getSelectedIndex()] != ReportFormatOptions.COLUMN_LABELING.NONE);

		_headerFontPanel.setFontEnabled(enabled);
		_headerRowColorChoice.setEnabled(enabled);
	}

	/**
	 * Applies the same rule to the footer controls, using the same enum array.
	 */
	private void enableDisableColumnFootings() {
		boolean enabled = (columnLabelings[_footerLabeling.getSelectedIndex()] != ReportFormatOptions.COLUMN_LABELING.NONE);

		_footerFontPanel.setFontEnabled(enabled);
		_footerRowColorChoice.setEnabled(enabled);
	}
}
