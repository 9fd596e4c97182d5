/*
 * Builds a Swing panel for PDF table cell layout, with four padding spin boxes, horizontal and
 * vertical alignment radio groups and a wrap-text check box, and copies values between those
 * controls and a PDFFormatOptions object. The controls are created once in the constructor, while
 * getPanel lays them out in new nested GridBag panels on each call and first loads saved PDF
 * preferences if no options have been assigned. assignPDFFormatValues stores the given options
 * object and pushes its values into the controls. getPDFFormatOptions writes the control state
 * back into that same object and returns it, so it has something to return only after
 * assignPDFFormatValues or getPanel has run.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.spinBox.NumericSpinBox;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.format.ReportFormatOptions;
import oracle.ide.util.ResourceUtils;

/**
 * Keeps every control in a field so its state outlives the panel built by getPanel and can be read
 * back later by getPDFFormatOptions.
 */
public class PDFCellLayoutPanel implements IPDFOptions {
	private static final long serialVersionUID = 1;

	/**
	 * Lower and upper bounds passed to each of the four padding spin boxes.
	 */
	private static final int MIN_PADDING = 1;
	private static final int MAX_PADDING = 32;

	/**
	 * The options object being edited, held by reference rather than copied; it stays null until
	 * assignPDFFormatValues runs, either when a caller invokes it or from getPanel.
	 */
	private PDFFormatOptions _pdfFormat = null;

	// Cell Padding group
	private NumericSpinBox _cellPadTop = null;
	private NumericSpinBox _cellPadBottom = null;
	private NumericSpinBox _cellPadLeft = null;
	private NumericSpinBox _cellPadRight = null;
	
	// wrap text
	private JCheckBox	_wrapText = null;

	// Vertical alignment group
	private JRadioButton _topVerticalAlign = null;
	private JRadioButton _middleVerticalAlign = null;
	private JRadioButton _bottomVerticalAlign = null;

	// Horizontal alignment group
	private JRadioButton _leftHorizontalAlign = null;
	private JRadioButton _centerHorizontalAlign = null;
	private JRadioButton _rightHorizontalAlign = null;

	// GridBag row
	private int _row = 0;

	public PDFCellLayoutPanel() {
		init();
	}

	/**
	 * Only creates the controls; their labels, mnemonic text and button groups are attached later
	 * in getPanel.
	 */
	private void init() {
		_cellPadTop = new NumericSpinBox(MIN_PADDING, MAX_PADDING);
		_cellPadBottom = new NumericSpinBox(MIN_PADDING, MAX_PADDING);
		_cellPadLeft = new NumericSpinBox(MIN_PADDING, MAX_PADDING);
		_cellPadRight = new NumericSpinBox(MIN_PADDING, MAX_PADDING);

		_topVerticalAlign = new JRadioButton();
		_middleVerticalAlign = new JRadioButton();
		_bottomVerticalAlign = new JRadioButton();

		_leftHorizontalAlign = new JRadioButton();
		_centerHorizontalAlign = new JRadioButton();
		_rightHorizontalAlign = new JRadioButton();

		_wrapText = new JCheckBox();
	}

	@Override
	public JPanel getPanel() {
		// Saved preferences are loaded only when nothing has been assigned yet, so a second
		// getPanel call keeps the values already shown instead of reloading them.
		if (_pdfFormat == null) {
			PDFConfig pdfConfig = new PDFConfig();
			PDFFormatOptions pdfFormatOptions = pdfConfig.getPDFPreferences();
			assignPDFFormatValues(pdfFormatOptions);
		}

		JLabel padTopLabel = new JLabel();
		JLabel padBottomLabel = new JLabel();
		JLabel padLeftLabel = new JLabel();
		JLabel padRightLabel = new JLabel();

		// Each label is bound to its spin box with localized text taken from PDFArb.
		ResourceUtils.resLabel(padTopLabel, _cellPadTop,
				PDFArb.getString("PAD_TOP"));
		ResourceUtils.resLabel(padBottomLabel, _cellPadBottom,
				PDFArb.getString("PAD_BOTTOM"));
		ResourceUtils.resLabel(padLeftLabel, _cellPadLeft,
				PDFArb.getString("PAD_LEFT"));
		ResourceUtils.resLabel(padRightLabel, _cellPadRight,
				PDFArb.getString("PAD_RIGHT"));

		ResourceUtils.resButton(_leftHorizontalAlign,
				PDFArb.getString("LEFT"));
		ResourceUtils.resButton(_centerHorizontalAlign,
				PDFArb.getString("CENTER"));
		ResourceUtils.resButton(_rightHorizontalAlign,
				PDFArb.getString("RIGHT"));

		ResourceUtils.resButton(_topVerticalAlign,
				PDFArb.getString("TOP"));
		ResourceUtils.resButton(_middleVerticalAlign,
				PDFArb.getString("MIDDLE"));
		ResourceUtils.resButton(_bottomVerticalAlign,
				PDFArb.getString("BOTTOM"));
		
		ResourceUtils.resButton(_wrapText, PDFArb.getString("WRAP_TEXT"));

		// Cell Padding group
		JPanel cellPaddingPanel = new JPanel(new GridBagLayout());
		// The shared _row counter is reset to 0 and pre-incremented, so this grid uses rows 1 and
		// 2: top and bottom padding on row 1, left and right on row 2, each as a label in an even
		// column and a spin box to its right, widened by an ipadx of 30.
		_row = 0;
		cellPaddingPanel.add(padTopLabel, new GridBagConstraints(0, ++_row, 1,
				1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(10, 8, 0, 8), 0, 0));
		cellPaddingPanel.add(_cellPadTop, new GridBagConstraints(1, _row, 1, 1,
				0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(10, 0, 0, 20), 30, 0));
		cellPaddingPanel.add(padBottomLabel, new GridBagConstraints(2, _row, 1,
				1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 8), 0, 0));
		cellPaddingPanel.add(_cellPadBottom, new GridBagConstraints(3, _row, 1,
				1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(10, 0, 0, 8), 30, 0));
		cellPaddingPanel.add(padLeftLabel, new GridBagConstraints(0, ++_row, 1,
				1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(8, 8, 8, 8), 0, 0));
		cellPaddingPanel.add(_cellPadLeft, new GridBagConstraints(1, _row, 1, 1,
				0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(8, 0, 8, 20), 30, 0));
		cellPaddingPanel.add(padRightLabel, new GridBagConstraints(2, _row, 1,
				1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(8, 10, 8, 8), 0, 0));
		cellPaddingPanel.add(_cellPadRight, new GridBagConstraints(3, _row, 1,
				1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(8, 0, 8, 8), 30, 0));

		// Assign border
		UIUtils.makeTitledBorder(cellPaddingPanel,
				PDFArb.getString("CELL_PADDING_TITLE"));
		// Glue in column 4 with weight 1 takes up spare width, so the padding pairs stay at the
		// left edge.
		cellPaddingPanel.add(Box.createGlue(), new GridBagConstraints(4, _row,
				2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Group the vertical align buttons so only one can be selected at a
		// time
		ButtonGroup verticalAlignGroup = new ButtonGroup();
		// The groups are built here rather than in init, so radio buttons selected before the
		// first getPanel call are not yet mutually exclusive.
		verticalAlignGroup.add(_topVerticalAlign);
		verticalAlignGroup.add(_middleVerticalAlign);
		verticalAlignGroup.add(_bottomVerticalAlign);

		// Group the horizontal align buttons so only one can be selected at a
		// time
		ButtonGroup horizontalAlignGroup = new ButtonGroup();
		horizontalAlignGroup.add(_leftHorizontalAlign);
		horizontalAlignGroup.add(_centerHorizontalAlign);
		horizontalAlignGroup.add(_rightHorizontalAlign);

		// Horizontal Align group placed in sub-panel
		JPanel horizontalAlignPanel = new JPanel(new GridBagLayout());
		// Each button sits on its own row (1 to 3) and spans two columns; only the last has a
		// bottom inset of 8, which spaces it from the titled border.
		_row = 0;
		horizontalAlignPanel.add(_leftHorizontalAlign,
				new GridBagConstraints(0, ++_row, 2, 1, 0, 0,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
						new Insets(6, 15, 0, 6), 60, 0));
		horizontalAlignPanel.add(_centerHorizontalAlign,
				new GridBagConstraints(0, ++_row, 2, 1, 0, 0,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
						new Insets(6, 15, 0, 6), 60, 0));
		horizontalAlignPanel.add(_rightHorizontalAlign,
				new GridBagConstraints(0, ++_row, 2, 1, 0, 0,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
						new Insets(6, 15, 8, 6), 60, 0));
		UIUtils.makeTitledBorder(horizontalAlignPanel,
				PDFArb.getString("HORIZONTAL_ALIGN_TITLE"));

		// Vertical Align group placed in sub-panel
		JPanel verticalAlignPanel = new JPanel(new GridBagLayout());
		_row = 0;
		verticalAlignPanel.add(_topVerticalAlign,
				new GridBagConstraints(0, ++_row, 2, 1, 0, 0,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
						new Insets(6, 15, 0, 6), 60, 0));
		verticalAlignPanel.add(_middleVerticalAlign,
				new GridBagConstraints(0, ++_row, 2, 1, 0, 0,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
						new Insets(6, 15, 0, 6), 60, 0));
		verticalAlignPanel.add(_bottomVerticalAlign,
				new GridBagConstraints(0, ++_row, 2, 1, 0, 0,
						GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
						new Insets(6, 15, 8, 6), 60, 0));
		UIUtils.makeTitledBorder(verticalAlignPanel,
				PDFArb.getString("VERTICAL_ALIGN_TITLE"));

		// Panel to hold horizontal and vertical align panels
		JPanel alignPanel = new JPanel(new GridBagLayout());
		_row = 0;
		// The layout has three rows: glue on row 1, the horizontal and vertical alignment panels
		// side by side on row 2, and the wrap-text check box on row 3.
		alignPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 1,
				1, 0.5, 0.5, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		alignPanel.add(horizontalAlignPanel, new GridBagConstraints(0, ++_row,
				2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(15, 0, 0, 6), 0, 0));
		alignPanel.add(verticalAlignPanel, new GridBagConstraints(1, _row, 2, 1,
				0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(15, 6, 0, 6), 0, 0));

		// This glue has weight 1 in both directions, so it absorbs extra space and keeps the
		// alignment panels at their preferred size.
		alignPanel.add(Box.createGlue(), new GridBagConstraints(2, _row, 2, 1,
				1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		alignPanel.add(_wrapText, new GridBagConstraints(0, ++_row, 2, 1,
				0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(15, 6, 0, 6), 0, 0));

		// Build the main panel
		JPanel rootPanel = new JPanel(new GridBagLayout());
		// The padding panel is added at row 0 without pre-incrementing and spans two rows; later
		// components are placed on the rows that follow.
		_row = 0;

		// Add cell padding group. 2 rows high.
		rootPanel.add(cellPaddingPanel, new GridBagConstraints(0, _row, 2, 2,
				0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(10, 0, 0, 0), 0, 0));

		// Glue between cell padding group and align panel
		rootPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 0, 0,
				.5, .5, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		// Add align group
		rootPanel.add(alignPanel, new GridBagConstraints(0, ++_row, 2, 1, 0, 0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(
						10, 0, 0, 0), 0, 0));

		// Glue at the bottom
		rootPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 2, 3,
				1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		// A new panel tree is built on every call, but all of them share the same control
		// instances held in the fields.
		return rootPanel;
	}

	@Override
	public void assignPDFFormatValues(PDFFormatOptions options) {
		// Only a reference is kept, so getPDFFormatOptions later writes into the caller's own
		// object instead of a copy.
		_pdfFormat = options;

		_cellPadTop.setIntValue(_pdfFormat.getCellPaddingTop());
		_cellPadBottom.setIntValue(_pdfFormat.getCellPaddingBottom());
		_cellPadLeft.setIntValue(_pdfFormat.getCellPaddingLeft());
		_cellPadRight.setIntValue(_pdfFormat.getCellPaddingRight());

		ReportFormatOptions.HORIZONTAL_ALIGNMENT align = null;
		align = _pdfFormat.getCellHorizontalAlignment();
		// The options must return a non-null alignment, since a switch on a null enum throws
		// NullPointerException; any value other than CENTER or RIGHT, including LEFT, selects the
		// left button.
		switch (align) {
		case CENTER:
			_centerHorizontalAlign.setSelected(true);
			break;
		case RIGHT:
			_rightHorizontalAlign.setSelected(true);
			break;
		case LEFT:
		default:
			_leftHorizontalAlign.setSelected(true);
			break;
		}

		ReportFormatOptions.VERTICAL_ALIGNMENT valign = null;
		valign = _pdfFormat.getCellVerticalAlignment();
		// Here MIDDLE is the fallback, so any value other than TOP or BOTTOM selects the middle
		// button.
		switch (valign) {
		case TOP:
			_topVerticalAlign.setSelected(true);
			break;
		case BOTTOM:
			_bottomVerticalAlign.setSelected(true);
			break;
		case MIDDLE:
		default:
			_middleVerticalAlign.setSelected(true);
			break;
		}
		
		_wrapText.setSelected(_pdfFormat.isWrapText());
	}

	@Override
	public PDFFormatOptions getPDFFormatOptions() {
		// If no options have been assigned, the controls are not read at all and null is returned.
		if (_pdfFormat != null) {
			// The spin box values go back unchanged; for example, a top padding of 5 in the
			// control becomes getCellPaddingTop() == 5.
			_pdfFormat.setCellPaddingTop(_cellPadTop.getIntValue());
			_pdfFormat.setCellPaddingBottom(_cellPadBottom.getIntValue());
			_pdfFormat.setCellPaddingLeft(_cellPadLeft.getIntValue());
			_pdfFormat.setCellPaddingRight(_cellPadRight.getIntValue());

			ReportFormatOptions.HORIZONTAL_ALIGNMENT halign = null;
			// Center is checked first, then right, and left is used when neither is selected, so
			// an ungrouped state with no selection still yields LEFT.
			if (_centerHorizontalAlign.isSelected()) {
				halign = ReportFormatOptions.HORIZONTAL_ALIGNMENT.CENTER;
			} else if (_rightHorizontalAlign.isSelected()) {
				halign = ReportFormatOptions.HORIZONTAL_ALIGNMENT.RIGHT;
			} else {
				halign = ReportFormatOptions.HORIZONTAL_ALIGNMENT.LEFT;
			}
			_pdfFormat.setCellHorizontalAlignment(halign);

			ReportFormatOptions.VERTICAL_ALIGNMENT valign = null;
			// Top is checked before bottom, and MIDDLE is the fallback when neither is selected,
			// matching the default branch in assignPDFFormatValues.
			if (_topVerticalAlign.isSelected()) {
				valign = ReportFormatOptions.VERTICAL_ALIGNMENT.TOP;
			} else if (_bottomVerticalAlign.isSelected()) {
				valign = ReportFormatOptions.VERTICAL_ALIGNMENT.BOTTOM;
			} else {
				valign = ReportFormatOptions.VERTICAL_ALIGNMENT.MIDDLE;
			}
			_pdfFormat.setCellVerticalAlignment(valign);
			_pdfFormat.setWrapText(_wrapText.isSelected());
		}
		// The same object passed to assignPDFFormatValues is returned, now updated with the
		// current control values.
		return _pdfFormat;
	}
}
