/*
 * Builds a Swing page-setup panel for PDF export with four margin spin boxes, a portrait/landscape
 * choice and a paper-size combo, and moves values between those controls and a PDFFormatOptions
 * object. The constructor builds every control and the nested layout once. getPanel loads defaults
 * from PDFConfig preferences the first time if no options were assigned. assignPDFFormatValues
 * pushes an options object into the controls and keeps it, and getPDFFormatOptions writes the
 * controls back into that same object. Paper size is matched by position, so the combo's item
 * order in PDFConstants.PAPER_SIZE_LIST has to follow the PAPER_SIZE enum order.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.spinBox.NumericSpinBox;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.format.ReportFormatOptions;
import oracle.ide.util.ResourceUtils;

public class PDFPageSetupPanel implements IPDFOptions {

    /**
     * Shared bounds for all four margin spin boxes, so a margin can only be entered in the range 0
     * to 20.
     */
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 20;
    
    /**
     * Last options object handed in; getPDFFormatOptions writes into this same instance, so the
     * caller's object is changed in place.
     */
    private PDFFormatOptions _pdfFormat = null;
    private NumericSpinBox _marginTop = null;
    private NumericSpinBox _marginBottom = null;
    private NumericSpinBox _marginLeft = null;
    private NumericSpinBox _marginRight = null;
    private JRadioButton _portrait = null;
    private JRadioButton _landscape = null;
    private JComboBox _paperSize = null;
    
    /**
     * Root of the layout, built by init from the constructor and returned by getPanel.
     */
    private JPanel _panel = null;

    public PDFPageSetupPanel() {
        super();
        init();
    }
    
    /**
     * Lays out three titled sub-panels: margins in a two-by-two grid (top and bottom on the first
     * row, left and right on the second), then orientation and paper size side by side beneath it.
     */
    private void init() {
        _marginTop = new NumericSpinBox(MIN_VALUE, MAX_VALUE);
        _marginBottom = new NumericSpinBox(MIN_VALUE, MAX_VALUE);
        _marginLeft = new NumericSpinBox(MIN_VALUE, MAX_VALUE);
        _marginRight = new NumericSpinBox(MIN_VALUE, MAX_VALUE);
        // Decimal entry is enabled, and the values are read back as decimals.
        _marginTop.setDecimal(true);
        _marginBottom.setDecimal(true);
        _marginLeft.setDecimal(true);
        _marginRight.setDecimal(true);
        
        _portrait = new JRadioButton();
        _landscape = new JRadioButton();
        _paperSize = new JComboBox(PDFConstants.PAPER_SIZE_LIST);
        
        JLabel labelMarginTop = new JLabel();
        JLabel labelMarginBottom = new JLabel();
        JLabel labelMarginLeft = new JLabel();
        JLabel labelMarginRight = new JLabel();
        JLabel labelPaperSize = new JLabel();

        // resources
        ResourceUtils.resLabel(labelMarginTop, _marginTop,PDFArb.getString("MARGIN_TOP"));
        ResourceUtils.resLabel(labelMarginBottom, _marginBottom,PDFArb.getString("MARGIN_BOTTOM"));
        ResourceUtils.resLabel(labelMarginLeft, _marginLeft,PDFArb.getString("MARGIN_LEFT"));
        ResourceUtils.resLabel(labelMarginRight, _marginRight,PDFArb.getString("MARGIN_RIGHT"));
        ResourceUtils.resLabel(labelPaperSize, _paperSize,PDFArb.getString("PAPER_SIZE"));
        ResourceUtils.resButton(_portrait, PDFArb.getString("PORTRAIT"));
        ResourceUtils.resButton(_landscape, PDFArb.getString("LANDSCAPE"));
        
        // row is pre-incremented before use, so the first row actually filled is gridy 1; the
        // empty gridy 0 has no components and takes no height.
        int row = 0;
        JPanel marginPanel = new JPanel(new GridBagLayout());
        marginPanel.add(labelMarginTop, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 8, 0, 8), 0, 0));
        // ipadx of 30 widens each spin box by 30 pixels beyond its preferred width.
        marginPanel.add(_marginTop, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 0, 0, 20), 30, 0));
        marginPanel.add(labelMarginBottom, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 0, 8), 0, 0));
        marginPanel.add(_marginBottom, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 0, 0, 8), 30, 0));
        marginPanel.add(labelMarginLeft, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        marginPanel.add(_marginLeft, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(8, 0, 8, 20), 30, 0));
        marginPanel.add(labelMarginRight, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(8, 10, 8, 8), 0, 0));
        marginPanel.add(_marginRight, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(8, 0, 8, 8), 30, 0));
        UIUtils.makeTitledBorder(marginPanel,PDFArb.getString("MARGIN_TITLE"));
        // Glue with weight 1 in column 4 takes up spare width and height, keeping the margin
        // fields packed toward the top-left.
        marginPanel.add(Box.createGlue(), new GridBagConstraints(4, row, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Grouping makes the two radio buttons mutually exclusive; neither is selected until
        // assignPDFFormatValues runs.
        ButtonGroup group = new ButtonGroup();
        group.add(_portrait);
        group.add(_landscape);
        row = 0;
        JPanel panelOrientation = new JPanel(new GridBagLayout());
        panelOrientation.add(_portrait, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 15, 0, 6), 60, 0));
        panelOrientation.add(_landscape, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 15, 10, 8), 60, 0));
        UIUtils.makeTitledBorder(panelOrientation,PDFArb.getString("ORIENTATION_TITLE"));

        row = 0;
        JPanel panelPaperSize = new JPanel(new GridBagLayout());
        panelPaperSize.add(labelPaperSize, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 8, 10, 6), 0, 0));
        panelPaperSize.add(_paperSize, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 0, 10, 8), 0, 0));
        UIUtils.makeTitledBorder(panelPaperSize,PDFArb.getString("PAPER_SIZE_TITLE"));

        row = 0;
        JPanel panelPageSetup = new JPanel(new GridBagLayout());
        Component glue = Box.createGlue();
        // Half-weight glue on its own row above the orientation and paper-size panels shares spare
        // vertical space with the other glue.
        panelPageSetup.add(glue, new GridBagConstraints(0, ++row, 1, 1, .5, .5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panelPageSetup.add(panelOrientation, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(15, 0, 0, 6), 0, 0));
        panelPageSetup.add(panelPaperSize, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(15, 6, 0, 6), 0, 0));
        panelPageSetup.add(Box.createGlue(), new GridBagConstraints(2, row, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        row = 0;
        _panel = new JPanel(new GridBagLayout());
        _panel.add(marginPanel, new GridBagConstraints(0, row, 2, 2, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so this glue spans
        // the rest of its row and column.
        _panel.add(Box.createGlue(), new GridBagConstraints(0, ++row, 0, 0, .5, .5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        _panel.add(panelPageSetup, new GridBagConstraints(0, ++row, 2, 2, 0, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 0, 0, 8), 0, 0));        
    }
    
      @Override public JPanel getPanel() {
        // Default values are loaded from preferences only when nothing was assigned; later calls
        // keep whatever is already in _pdfFormat.
        if (_pdfFormat == null) {
            assignPDFFormatValues(new PDFConfig().getPDFPreferences());
        }
        // The constructor already ran init, so this only rebuilds if _panel has been cleared.
        if (_panel==null) {init();}
        return _panel;
      }
      
      /**
       * Stores the reference rather than a copy, so later reads through getPDFFormatOptions mutate
       * the caller's object; a null argument throws NullPointerException on the next line.
       */
      @Override public void assignPDFFormatValues(PDFFormatOptions pdfFormat) {
          _pdfFormat = pdfFormat;
          _marginTop.setValue(_pdfFormat.getTopMarginUI());
          _marginBottom.setValue(_pdfFormat.getBottomMarginUI());
          _marginLeft.setValue(_pdfFormat.getLeftMarginUI());
          _marginRight.setValue(_pdfFormat.getRightMarginUI());
          // 0 is landscape, anything else is treated as portrait
          switch (_pdfFormat.getOrientation()) {
              case 0:
                  _landscape.setSelected(true);
                  break;
              default:
                  _portrait.setSelected(true);
                  break;
          }
          // The enum ordinal is used directly as the combo index, e.g. the constant with ordinal 2
          // selects the third item in the list.
          _paperSize.setSelectedIndex(_pdfFormat.getPaperSize().ordinal());
      }
      
      /**
       * Returns null if neither getPanel nor assignPDFFormatValues has run; otherwise copies the
       * current control state into _pdfFormat and returns it.
       */
      @Override public PDFFormatOptions getPDFFormatOptions() {
          if (_pdfFormat != null) {
              // Spin box values come back as Number; with decimal mode on, an entry like 1.5 keeps
              // its fraction through floatValue.
              _pdfFormat.setTopMarginUI(((Number)_marginTop.getValue()).floatValue());
              _pdfFormat.setBottomMarginUI(((Number)_marginBottom.getValue()).floatValue());
              _pdfFormat.setLeftMarginUI(((Number)_marginLeft.getValue()).floatValue());
              _pdfFormat.setRightMarginUI(((Number)_marginRight.getValue()).floatValue());
              
              // 1 = portrait, 0 = landscape
              int orientation = 1;
              if (_portrait.isSelected()) {
                  orientation = 1;
              } else if (_landscape.isSelected()) {
                  orientation = 0;
              }
              _pdfFormat.setOrientation(orientation);
              ReportFormatOptions.PAPER_SIZE[] paperSizeList = ReportFormatOptions.PAPER_SIZE.values();
              // Reverses the mapping made in assignPDFFormatValues: the selected combo index is
              // used as the enum ordinal.
              _pdfFormat.setPaperSize(paperSizeList[_paperSize.getSelectedIndex()]);
          }
          return _pdfFormat;
      }
      
}
