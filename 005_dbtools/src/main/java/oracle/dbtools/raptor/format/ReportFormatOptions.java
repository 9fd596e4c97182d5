/*
 * Holds the settings a report exporter reads: header and footer text with their pattern lists,
 * fonts and colours for body, header and footer rows, table borders, shading, padding and
 * alignment, page margins, orientation, paper size, and zip and date flags. Almost every member is
 * a plain field with a setter and getter that do no checks, so any value, including null, is
 * stored as given. The margin and orientation getters are the exception. Their fields start at -1,
 * and the first read replaces -1 with a value taken from the IDE print manager's page format, or
 * with a fixed 1 for the UI margins, and then keeps it. Colours are packed ARGB ints in the same
 * form as the two colour constants.
 */
package oracle.dbtools.raptor.format;

import java.util.ArrayList;

import oracle.ide.ProductInformation;
import oracle.ide.Version;
import oracle.ide.print.PrintManager;

public class ReportFormatOptions {
    /**
     * Public pattern constant kept with the header and footer settings; no member of this class
     * reads it.
     */
    public static final String PAGE_PATTERN = "#";
    public static final String DEFAULT_FONT_NAME = "Times New Roman" ;   //$NON-NLS-1$
    /**
     * Alternative font name; every font-name field in this class starts from DEFAULT_FONT_NAME,
     * not from this one.
     */
    public static final String LINUX_DEFAULT_FONT_NAME = "Courier" ;   //$NON-NLS-1$
    /**
     * As a Java int this value is negative, because the alpha byte sets the sign bit; colours are
     * compared and stored as whole ints, never split into channels here.
     */
    public static final int BLACK_COLOR = 0xFF000000 ;  // alpha = ff RGB = zero
    public static final int WHITE_COLOR = 0xFFFFFFFF ;  // alpha = ff RGB = ffffff

    /**
     * Body, header and footer each keep their own style, and all three start at NORMAL.
     */
    public enum FONT_STYLE {
        NORMAL,
        BOLD,
        ITALIC,
        BOLDITALIC
    }
    
    public enum HORIZONTAL_ALIGNMENT {
        LEFT,
        CENTER,
        RIGHT
    }
    
    public enum VERTICAL_ALIGNMENT {
        TOP,
        MIDDLE,
        BOTTOM
    }
    
    /**
     * Says on which pages column labels appear; headings default to FIRST_PAGE and footings to
     * NONE.
     */
    public enum COLUMN_LABELING {
        NONE,
        ALL_PAGES,
        FIRST_PAGE
    }

    public enum PAGE_ORIENTATION {
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * Names the four page sides; the margin values themselves live in separate float fields below
     * and are not keyed by this enum.
     */
    public enum MARGINS {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    public enum PAPER_SIZE {
        LETTER,
        LEGAL
    }

    /**
     * The insert flags are independent of the text, so a header or footer string can be set while
     * its flag stays false.
     */
    private boolean _insertHeader = false;  // insert a header value?
    private boolean _insertFooter = false;  // insert a footer value?
    
    private String _header = null;  // the value for the header
    private String _footer = null;  // the value for the footer
    /**
     * Null until set. The setter stores the caller's list itself and the getter returns that same
     * list, so a change made through either reference is seen by both.
     */
    private ArrayList<ReportPatternInfo> _headerPatternList ;
    private ArrayList<ReportPatternInfo>   _footerPatternList ;
    /**
     * Style is tracked twice: this int and _fontStyle are set independently, and nothing in this
     * class keeps them in step.
     */
    private int      _font = 0 ;  // Font.PLAIN ;
    /**
     * Starts at 0, and this class supplies no default size; the header and footer sizes behave the
     * same way.
     */
    private int      _fontSize = 0 ;
    private int      _fontColor = BLACK_COLOR ;    // Color.BLACK
    private String   _fontName = DEFAULT_FONT_NAME ;
    private FONT_STYLE _fontStyle = FONT_STYLE.NORMAL;
    
    /**
     * Header-row settings mirror the body font settings, plus a row shading that starts white like
     * the table shading.
     */
    private int      _headerFontSize  = 0 ;
    private int      _headerFontColor = BLACK_COLOR ;
    private int  _headerRowShading = WHITE_COLOR;
    private String   _headerFontName = DEFAULT_FONT_NAME ;
    private FONT_STYLE _headerFontStyle = FONT_STYLE.NORMAL;
    private COLUMN_LABELING _columnHeadings = COLUMN_LABELING.FIRST_PAGE;

    private int      _footerFontSize  = 0 ;
    private int      _footerFontColor = BLACK_COLOR ;
    private int  _footerRowShading = WHITE_COLOR;
    private String   _footerFontName = DEFAULT_FONT_NAME ;
    private FONT_STYLE _footerFontStyle = FONT_STYLE.NORMAL;
    private COLUMN_LABELING _columnFootings = COLUMN_LABELING.NONE;
    
    private boolean  _useRowShading = false;
    private boolean  _showAllBorders = false;
    private HORIZONTAL_ALIGNMENT _tableHorizontalAlign = HORIZONTAL_ALIGNMENT.LEFT;
    /**
     * Both spacings default to 12 and are stored as ints with no range check.
     */
    private int      _spacingBeforeTable = 12;
    private int      _spacingAfterTable = 12;
    private int      _borderColor = BLACK_COLOR ;
    /**
     * Odd and even shading both start white, so turning on _useRowShading alone gives no visible
     * difference until one of them is changed.
     */
    private int      _oddRowShading = WHITE_COLOR ;
    private int      _evenRowShading = WHITE_COLOR ;
    /**
     * Starts at 1; like the paddings below, it is stored as given, with no check against zero or
     * negative values.
     */
    private int      _columnWidth = 1;
    private int      _cellPaddingTop = 2;
    private int      _cellPaddingBottom = 2;
    private int      _cellPaddingLeft = 2;
    private int      _cellPaddingRight = 2;
    private HORIZONTAL_ALIGNMENT _cellHorizontalAlign = HORIZONTAL_ALIGNMENT.LEFT;
    private VERTICAL_ALIGNMENT _cellVerticalAlign = VERTICAL_ALIGNMENT.MIDDLE;
    private boolean  _wrapText = true;

    /**
     * -1 means unset. The getters below derive a value on the first read and write it back, so
     * passing -1 to a setter turns derivation on again, while any other value, even 0, is returned
     * unchanged.
     */
    private float     _topMargin = -1;
    private float     _bottomMargin = -1;
    private float     _rightMargin = -1;
    private float     _leftMargin = -1;
    /**
     * Same -1 rule as the margins; the first read copies the page format's orientation int into
     * this field.
     */
    private int       _orientation = -1;
    /**
     * UI margins use the -1 rule too, but fall back to a fixed 1 instead of reading the print page
     * format.
     */
    private float     _topMarginUI = -1;
    private float     _bottomMarginUI = -1;
    private float     _rightMarginUI = -1;
    private float     _leftMarginUI = -1;
    /**
     * Plain flags; this class only stores them.
     */
    private boolean   _createZipFile = false;
    private boolean   _autoUpdateDate = false;
    private PAPER_SIZE _paperSize = PAPER_SIZE.LETTER;  // default to US Letter paper size

    public void setHeader (String value) {
        _header = value ;
    }

    public String getHeader () {
        return _header;
    }

    public void setFooter (String value) {
        _footer = value ;
    }

    public String getFooter () {
        return _footer;
    }

    public void setInsertHeader (boolean value) {
        _insertHeader = value ;
    }

    public boolean isInsertHeader() {
        return _insertHeader;
    }

    public void setInsertFooter (boolean value) {
        _insertFooter = value;
    }

    public boolean isInsertFooter() {
        return _insertFooter;
    }

    /**
     * Stores the reference, not a copy; passing null clears the list.
     */
    public void setHeaderPatternList(ArrayList<ReportPatternInfo> list)
        { _headerPatternList = list ; }
    public ArrayList<ReportPatternInfo> getHeaderPatternList() { return _headerPatternList ; }
    public void setFooterPatternList(ArrayList<ReportPatternInfo> list) { _footerPatternList = list ; }
    public ArrayList<ReportPatternInfo> getFooterPatternList() { return _footerPatternList ; }
    
    /**
     * Changes only the int style; getFontStyle keeps returning the enum value last set.
     */
    public void setFont (int value) {
        _font = value ;
    }

    public int getFont() {
        return _font;
    }

    public void setFontName (String value) {
        _fontName = value ;
    }

    public String getFontName() {
        return _fontName;
    }

    public void setFontStyle (FONT_STYLE value) {
        _fontStyle = value;
    }

    public FONT_STYLE getFontStyle() {
        return _fontStyle;
    }

    public void setFontSize (int value) {
        _fontSize = value ;
    }

    public int getFontSize() {
        return _fontSize;
    }

    public void setFontColor (int value) {
        _fontColor = value ;
    }

    public int getFontColor() {
        return _fontColor;
    }

    public void setHeaderFontName (String value) {
        _headerFontName = value ;
    }

    public String getHeaderFontName() {
        return _headerFontName;
    }

    public void setHeaderFontSize (int value) {
        _headerFontSize = value ;
    }

    public int getHeaderFontSize() {
        return _headerFontSize;
    }

    public void setHeaderFontColor (int value) {
        _headerFontColor = value ;
    }

    public int getHeaderFontColor() {
        return _headerFontColor;
    }

    public void setHeaderRowShading (int value) {
        _headerRowShading = value ;
    }

    public int getHeaderRowShading() {
        return _headerRowShading;
    }

    public void setHeaderFontStyle (FONT_STYLE value) {
        _headerFontStyle = value;
    }

    public FONT_STYLE getHeaderFontStyle() {
        return _headerFontStyle;
    }

    /**
     * Holds the choice for column headings; the footing choice below is a separate field with its
     * own default.
     */
    public void setColumnHeadingsAction (COLUMN_LABELING value) {
        _columnHeadings = value;
    }

    public COLUMN_LABELING getColumnHeadingsAction() {
        return _columnHeadings;
    }

    public void setFooterFontName (String value) {
        _footerFontName = value ;
    }

    public String getFooterFontName() {
        return _footerFontName;
    }

    public void setFooterFontSize (int value) {
        _footerFontSize = value ;
    }

    public int getFooterFontSize() {
        return _footerFontSize;
    }

    public void setFooterFontColor (int value) {
        _footerFontColor = value ;
    }

    public int getFooterFontColor() {
        return _footerFontColor;
    }

    public void setFooterRowShading (int value) {
        _footerRowShading = value ;
    }

    public int getFooterRowShading() {
        return _footerRowShading;
    }

    public void setFooterFontStyle (FONT_STYLE value) {
        _footerFontStyle = value;
    }

    public FONT_STYLE getFooterFontStyle() {
        return _footerFontStyle;
    }

    public void setColumnFootingsAction (COLUMN_LABELING value) {
        _columnFootings = value;
    }

    public COLUMN_LABELING getColumnFootingsAction() {
        return _columnFootings;
    }

    /**
     * Switches striping on or off without touching the odd and even colours.
     */
    public void setUseRowShading (boolean value) {
        _useRowShading = value ;
    }

    public boolean isUseRowShading() {
        return _useRowShading;
    }

    public void setShowAllBorders (boolean value) {
        _showAllBorders = value ;
    }

    public boolean isShowAllBorders() {
        return _showAllBorders;
    }

    public void setOddRowShading (int value) {
        _oddRowShading = value ;
    }

    public int getOddRowShading() {
        return _oddRowShading;
    }

    public void setEvenRowShading (int value) {
        _evenRowShading = value ;
    }

    public int getEvenRowShading() {
        return _evenRowShading;
    }

    public void setBorderColor (int value) {
        _borderColor = value ;
    }

    public int getBorderColor() {
        return _borderColor;
    }

    public void setSpacingBeforeTable (int value) {
        _spacingBeforeTable = value ;
    }

    public int getSpacingBeforeTable() {
        return _spacingBeforeTable;
    }

    public void setSpacingAfterTable (int value) {
        _spacingAfterTable = value ;
    }

    public int getSpacingAfterTable() {
        return _spacingAfterTable;
    }

    public void setTableHorizontalAlignment (HORIZONTAL_ALIGNMENT value) {
        _tableHorizontalAlign = value ;
    }

    public HORIZONTAL_ALIGNMENT getTableHorizontalAlignment() {
        return _tableHorizontalAlign;
    }

    public void setColumnWidth (int value) {
        _columnWidth = value ;
    }

    public int getColumnWidth() {
        return _columnWidth;
    }

    public void setCellPaddingTop (int value) {
        _cellPaddingTop = value ;
    }

    public int getCellPaddingTop() {
        return _cellPaddingTop;
    }

    public void setCellPaddingBottom (int value) {
        _cellPaddingBottom = value ;
    }

    public int getCellPaddingBottom() {
        return _cellPaddingBottom;
    }

    public void setCellPaddingLeft (int value) {
        _cellPaddingLeft = value ;
    }

    public int getCellPaddingLeft() {
        return _cellPaddingLeft;
    }

    public void setCellPaddingRight (int value) {
        _cellPaddingRight = value ;
    }

    public int getCellPaddingRight() {
        return _cellPaddingRight;
    }

    public void setCellHorizontalAlignment (HORIZONTAL_ALIGNMENT value) {
        _cellHorizontalAlign = value ;
    }

    public HORIZONTAL_ALIGNMENT getCellHorizontalAlignment() {
        return _cellHorizontalAlign;
    }

    public void setCellVerticalAlignment (VERTICAL_ALIGNMENT value) {
        _cellVerticalAlign = value ;
    }

    public VERTICAL_ALIGNMENT getCellVerticalAlignment() {
        return _cellVerticalAlign;
    }

    public void setWrapText (boolean value) {
        _wrapText = value ;
    }

    public boolean isWrapText() {
        return _wrapText;
    }

    /**
     * Passing -1 makes the next getTopMargin call read the value from the page format again.
     */
    public void setTopMargin (float value) {
        _topMargin = value;
    }

    // if not set (-1) then get from the ImageableY
    public float getTopMargin() {
        // The derived value is cached, so a page format changed after this first read is not
        // picked up until -1 is set again.
        if (_topMargin == -1) {  _topMargin = (float)PrintManager.getPrintManager().getPageFormat().getImageableY();}
        return _topMargin;
    }

    public void setBottomMargin (float value) {
        _bottomMargin = value;
    }

    // if not set (-1) then get from the ImageableHeight value to determine the margin
    public float getBottomMargin() {
        // Bottom margin is the page height left below the imageable area: for example, a height of
        // 792 with imageableY 72 and imageableHeight 648 gives 792 - (648 + 72) = 72.
        if (_bottomMargin == -1) {  _bottomMargin =
           (float)(PrintManager.getPrintManager().getPageFormat().getHeight() - (PrintManager.getPrintManager().getPageFormat().getImageableHeight() + PrintManager.getPrintManager().getPageFormat().getImageableY())); }
        return _bottomMargin;
    }

    public void setRightMargin (float value) {
        _rightMargin = value;
    }

    // if this has not been set (-1) then get it from the ImageableWidth value to determine the margin
    public float getRightMargin() {
        // Same rule across the page: a width of 612 with imageableX 72 and imageableWidth 468
        // gives 612 - (468 + 72) = 72.
        if (_rightMargin == -1) { _rightMargin =  (float)(PrintManager.getPrintManager().getPageFormat().getWidth() - (PrintManager.getPrintManager().getPageFormat().getImageableWidth() + PrintManager.getPrintManager().getPageFormat().getImageableX())); }
        return _rightMargin;
    }

    public void setLeftMargin (float value) {
        _leftMargin = value;
    }

    // if this has not been set (-1) then get it from the ImageableX
    public float getLeftMargin() {
        // Left margin is the imageable area's X offset; like the others, it is cached after the
        // first read.
        if (_leftMargin == -1) { _leftMargin = (float)PrintManager.getPrintManager().getPageFormat().getImageableX();}
        return _leftMargin;
    }

    public void setTopMarginUI (float value) {
        _topMarginUI = value;
    }

    // if not set (-1) then default it to 1
    public float getTopMarginUI() {
        // Each UI margin getter swaps -1 for 1 on the first read and stores it.
        if (_topMarginUI == -1) {  _topMarginUI = 1f;}
        return _topMarginUI;
    }

    public void setBottomMarginUI (float value) {
        _bottomMarginUI = value;
    }

    // if not set (-1) then default it to 1
    public float getBottomMarginUI() {
        if (_bottomMarginUI == -1) {  _bottomMarginUI =  1f; }
        return _bottomMarginUI;
    }

    public void setRightMarginUI (float value) {
        _rightMarginUI = value;
    }

    // if this has not been set (-1) then default it to 1
    public float getRightMarginUI() {
        if (_rightMarginUI == -1) { _rightMarginUI = 1f; }
        return _rightMarginUI;
    }

    public void setLeftMarginUI (float value) {
        _leftMarginUI = value;
    }

    // if this has not been set (-1) then default it to 1
    public float getLeftMarginUI() {
        if (_leftMarginUI == -1) {   _leftMarginUI =  1f; }
        return _leftMarginUI;
    }

    public void setOrientation (int value) {
        _orientation = value;
    }

    public int getOrientation() {
        // Read from the page format only while the field is -1; after that the stored int is
        // returned.
        if (_orientation == -1) { _orientation = PrintManager.getPrintManager().getPageFormat().getOrientation(); }
        return _orientation;
    }

    public void setPaperSize (PAPER_SIZE value) {
        _paperSize = value;
    }

    public PAPER_SIZE getPaperSize() {
        return _paperSize;
    }

    public String getProductNameVersion() {
        // Joins the IDE product name and the full version string with one space.
        return (ProductInformation.getProductInformation().getName() + " " + Version.VER_FULL);  //$NON-NLS-1$
    }

    public void setCreateZipFile (boolean value) {
        _createZipFile = value ;
    }

    public boolean isCreateZipFile() {
        return _createZipFile;
    }

    public void setAutoUpdateDate (boolean value) { 
        _autoUpdateDate = value ;
    }

    public boolean isAutoUpdateDate() {
        return _autoUpdateDate;
    }


}
