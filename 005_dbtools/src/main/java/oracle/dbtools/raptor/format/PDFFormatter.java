/*
 * Writes query result rows into a PDF with iText, as a results formatter driven by start, then
 * startRow, printColumn and endRow for each row, then end for each table, and finally closeStream
 * once. The first start builds the shared Document, PdfWriter, body font, page size, metadata,
 * compression and encryption, and each later start begins a new page with a fresh PdfPTable. When
 * the fixed column widths are wider than the page, the table switches to vertical splitting: rows
 * are buffered and drawn by hand in column slices with writeSelectedRows, with custom header and
 * footer drawn alongside. Otherwise the whole table is added at end, and a page event draws the
 * RTF header and footer, which CustomHeaderFooter renders to images with page numbers and dates
 * filled in. BLOB cells are either embedded as file attachments or written to a side directory,
 * linked, and zipped on close. Any failure during writing closes the document, deletes the partial
 * output file and resets the state through reInit.
 */
package oracle.dbtools.raptor.format;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.DefaultFontMapper;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPRow;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPTableEvent;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Blob;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.rtf.RTFEditorKit;

import oracle.dbtools.raptor.datatypes.blob.BlobMimeXmlParser;
import oracle.dbtools.raptor.datatypes.blob.IBlobMimeXmlParser;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.ZipFileWriter;
import oracle.ide.Ide;
import oracle.ide.print.PrintManager;
import oracle.javatools.dialogs.MessageDialog;

/**
 * One instance carries the state of a single export across all of its start, row and end calls,
 * and across several tables in one document; closeStream and cleanUpPDF reset it through reInit so
 * the next export builds a new document.
 */
public class PDFFormatter extends ResultsFormatter {
    public static final String TYPE                  = "PDF";
    public static final String EXT   = "pdf";
    
    /**
     * PDF user space measures 72 points per inch, so every size below is in points.
     */
    private static final int INCH              = 72;
    /**
     * 144 points of table body height is the least a page must offer; start throws and
     * validateOptions reports an error when the layout leaves less.
     */
    private static final int MIN_CONTENT_SPACE = 2 * INCH;  // 2 inches
    /**
     * 36 points are held back from the usable page height, and endRow also uses this value as the
     * threshold above which an overflowing last row is split instead of flushed whole.
     */
    private static final int ROWHEIGHT_OFFSET = INCH/2;

    private Document _pdfDocument                       = null;
    private PdfPTable _pdfTable                          = null;
    private PdfWriter _pdfWriter                         = null;
    private PDFFormatOptions _pdfOptions                  = null;
    private PdfAnnotation _pdfAnnotation                = null;
    private CustomHeaderFooter _customHeaderFooter      = null;
    private boolean _includeCustomHeader                = false;
    private boolean _includeCustomFooter                = false;
    private Calendar _today                             = null;
    private Font _font                                  = null;
    /**
     * Stays true until initPDFDocument finishes, so only the first start of an export builds the
     * document; reInit sets it back to true.
     */
    private boolean _isInitPDF                          = true;
    /**
     * Counts the tables finished in the current document; a nonzero value makes initTable begin a
     * new page before the next table.
     */
    private int _tableCounter                           = 0;
    /**
     * When true, column widths are absolute point values and an overflow turns on vertical
     * splitting; when false they are relative weights spread over the imageable width of the print
     * page format.
     */
    private boolean _isAbsoluteColWidth                 = true;
    private boolean _isDataExist                        = false;
    private boolean _isRepeatColumnHeaders              = false;
    private boolean _isRepeatColumnFooters              = false;
    /**
     * Decided again by initTable for each table and cleared in the finally block of end, so one
     * table's split mode never carries into the next.
     */
    private boolean _isSplitTableVertically             = false;
    /**
     * Column counts for each page-wide slice in split mode, ending with -1, which
     * writeSelectedRows reads as "through the last column".
     */
    private ArrayList<Integer> _columnsPerPage           = null;
    /**
     * Vertical points left for buffered table rows on one page after margins, the 36-point
     * reserve, custom header and footer heights and table spacing.
     */
    private float  _contentSpace                        = 0;
    private String _tableName                           = null;
    /**
     * Counts rows since the last flush in split mode; its parity chooses even or odd row shading.
     */
    private int _rowNum                                 = 0;
    /**
     * Page number used in split mode to fill page-number patterns in the custom header and footer;
     * it starts at 1 for each start call.
     */
    private int _pageNum                                = 1;
    private String _blobDirRelativePath                 = null;
    private String _blobDirAbsolutePath                 = null;
    /**
     * Parallel to _entryList: absolute paths of the files to zip, with the PDF itself added first
     * by createBlobDirectory.
     */
    private ArrayList<String> _fileList                  = null;
    /**
     * Zip entry names for the files in _fileList, in the same order.
     */
    private ArrayList<String> _entryList                 = null;
    private String _blobName                            = null;
    private Image _linkImage                            = null;
    /**
     * Cached page rectangle read by getAvailablePageWidth; start clears it so a size cached during
     * validation is not reused.
     */
    private Rectangle _pageSize                         = null;
    private ArrayList<String> _sampleColumns             = null;
    /**
     * True only while isValidContentSpace runs, so headings and footings are built from
     * _sampleColumns instead of the result columns.
     */
    private boolean _useSampleCols                      = false;
    private String _tmpTitle;
    private String _tmpSubject;
    private String _tmpKeywords;
    /**
     * Detail of the last font failure, set by getFont when it returns null; the font error dialogs
     * show it in preference to the generic message.
     */
    private String _errorMsg                            = null;
    
    public PDFFormatter() {
        super(TYPE, FormatterResources.getString("PDF_FORMAT"), EXT);
    }

    /**
     * Resets per-table state, builds the document on the first call, then the table and its
     * heading rows, and checks that enough body space remains before the document is opened. Any
     * exception, including the space check, closes and deletes the output through cleanUpPDF and
     * is rethrown as an IOException that carries only the message.
     */
    @Override
    public void start() throws IOException {
        try {
          _rowNum = 0;
          _pageNum = 1;
          _isDataExist = false;
          _isRepeatColumnHeaders = false;
          _isRepeatColumnFooters = false;
          // Cleared because isValidContentSpace caches a LETTER size, which would be wrong for a
          // LEGAL export; getAvailablePageWidth rebuilds it from the current options.
          _pageSize = null;
          _errorMsg = null;
          
            if (_isInitPDF) {
              _today = Calendar.getInstance();
              initPDFDocument(); 
            }
                
            // The table must exist before headings are added to it, and initTable also computes
            // _contentSpace, which the check below reads.
            initTable();
            initColumnHeadersFooters();

            // Checked before the document opens, so an unusable layout fails before any page is
            // written.
            if (!isContentSpaceAvailable()) {
                String msg = getNoContentSpaceMessage();
                IOException exc = new IOException(msg);
                throw exc;
            }                        

            // Only the first table opens the document. The header and footer page event is
            // registered at that moment only for a non-split first table, because split mode draws
            // its header and footer itself in writeRows.
            if (!_pdfDocument.isOpen()) {
              _pdfDocument.open();
              
              if (!_isSplitTableVertically && (_includeCustomHeader || _includeCustomFooter))
                createHeaderFooterEvent();
            }
        }
        catch (Exception e) {
            cleanUpPDF();
            IOException exc = new IOException(e.getMessage());
            throw exc;
        }
    }

    /**
     * Split tables get no RowShadingEvent, so each new row is shaded by setting the default cell
     * background before its cells are added.
     */
    @Override
    public void startRow() throws IOException {
        
      if (!_isDataExist) 
        _isDataExist = true;

      _rowNum++;
      if (_isSplitTableVertically) {
        alterRowShading();
      }
    }

    /**
     * Adds one cell for the value so the row stays aligned with its columns: null gives an empty
     * cell, a Blob is handled by the configured BLOB action, and any other value is turned to text
     * with getValue in the body font. An exception closes and deletes the output and is rethrown
     * as IOException.
     */
    @Override
    public void printColumn(Object value, int typ, int colIdx) throws IOException {
      Object cellValue = null;
      try {
          if (value == null) 
            _pdfTable.addCell("");
          else
          {
              if (value instanceof Blob)  {
                  // EMBED attaches the bytes, LINK writes a side file with a launch link, and any
                  // other action leaves the cell empty.
                  PDFFormatOptions.BLOB_ACTION blobAction = _pdfOptions.getBlobAction();
                  switch (blobAction) 
                  {
                      case EMBED:
                        embedBlobIntoPDF(value, typ);
                        break;
                      case LINK:
                        linkToBlob(value, typ);
                        break;
                      default: 
                          _pdfTable.addCell("");
                  }
                  
                  // Returns here so a Blob is never also rendered as text.
                  return;
              }
            
              cellValue = getValue(value);
              if (cellValue != null)
                _pdfTable.addCell(new Phrase(getValue(value).toString(), _font));
              else
                _pdfTable.addCell("");
          }
      }
      catch (Exception e) {
          cleanUpPDF();
          IOException exc = new IOException(e.getMessage());
          throw exc;
      }
    }
    
    /**
     * Only split tables are flushed here; a non-split table keeps every row and is added whole at
     * end. When the buffered height passes _contentSpace, a last row taller than 36 points is
     * broken across pages, and any shorter row is written out with the whole buffer. Example:
     * content space 500, table height 510, last row 20 uses writeRows, while a 60-point last row
     * uses writeSplittedRows.
     */
    @Override
    public void endRow() throws IOException {
      try {
        if (_isSplitTableVertically) {
          
          if (_pdfTable.getTotalHeight() > _contentSpace) { 
            if (_pdfTable.getRowHeight(_pdfTable.getRows().size()-1) > ROWHEIGHT_OFFSET) {
              writeSplittedRows();
            }    
            else {
              writeRows();
            }
          }
        }
      }
      catch (Exception e) {
          cleanUpPDF();
          IOException exc = new IOException(e.getMessage());
          throw exc;
      }
    }
    
    /**
     * Finishes the current table. An empty result still gets one row of borderless empty cells so
     * a valid table is written. A split table flushes whatever body rows remain, and a non-split
     * table is added whole so iText paginates it and repeats its header rows. Only a
     * DocumentException triggers cleanup here.
     */
    @Override
    public void end() throws IOException {
      try {
        if (_isSplitTableVertically) {
          
          if (!_isDataExist) {
            addEmptyCells();
            writeRows();
          }
          else {
            // The header-row count includes repeated footing rows, so more rows than that means
            // body rows are still buffered.
            ArrayList pdfTableRows = _pdfTable.getRows();
            if (pdfTableRows != null && pdfTableRows.size() > _pdfTable.getHeaderRows())
              writeRows();
          }
        }
        else {
          
          if (!_isDataExist) 
            addEmptyCells();
          
           _pdfDocument.add(_pdfTable);
        }

        // A nonzero count makes the next initTable start a new page.
        _tableCounter++;
      } 
      catch(DocumentException e) {
            cleanUpPDF();
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            throw new IOException(e);
        } 
        finally {
            // Reset in finally so the next table decides about splitting on its own widths.
            _isSplitTableVertically = false;
        }
    }

    public boolean isStreamHandler() {
        return true;
    }

    /**
     * Finishes the export: closes the PDF and, when BLOBs were linked and a zip is wanted, writes
     * a zip beside the PDF that holds the PDF and the BLOB files. Errors are only logged, and
     * reInit always runs so the next export starts a new document.
     */
    public void closeStream() {
        try {

            if (_pdfDocument != null) {
              closeDocument();

                // If unsaved BLOBs found, create the zip file.
                if (_pdfOptions.getBlobAction() == PDFFormatOptions.BLOB_ACTION.LINK && _pdfOptions.isCreateZipFile() &&
                    (_entryList != null || _fileList != null)) {
                    ZipFileWriter zipper = new ZipFileWriter();
                    File file=new File(getFileName());
                    String tmp=file.getName();

                    // Example: for C:\Temp\emp.pdf the zip is C:\Temp\emp followed by the ZIP
                    // resource suffix; a name without a dot is used as it stands, without its
                    // parent directory.
                    int i = tmp.lastIndexOf(".");
                    if (i != -1) {
                        tmp = file.getParent() +File.separator +  tmp.substring(0, i) + FormatterResources.getString("ZIP");
                    }

                    zipper.createZipFile(tmp, _fileList, _entryList, true);

                    File delDir = new File(_blobDirAbsolutePath);    // delete BLOB directory
                    delDir.delete();
                }
            }
        }
        catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } 
        finally {
          reInit();
        }
    }

    public void setPDFFormatOptions(PDFFormatOptions pdfOptions) {
        _pdfOptions = pdfOptions;
    }

    public void setTableName(String tableName) {
        _tableName = tableName;
    }

    private String getTableName() {
        return _tableName;
    }

    public boolean allowsLobs() {
        return true;
    }

    public boolean isTextEditorReadable () {
        return false;
    }

    /**
     * The three temporary values become the PDF title, subject and keywords in initPDFDocument, so
     * they must be set before the first start; null values leave the entry out.
     */
    public void setTempTitle (String tmpTitle) {
        _tmpTitle = tmpTitle;
    }

    public void setTempSubject (String tmpSubject) {
        _tmpSubject = tmpSubject;
    }

    public void setTempKeywords (String tmpKeywords) {
        _tmpKeywords = tmpKeywords;
    }
    
    /**
     * Returns 1 and sets the validation message when the options leave too little body space, and
     * 0 otherwise, also when an exception was only logged. reInit in finally drops the sample
     * table so a real export starts from scratch.
     */
    public int validateOptions() {
        int retVal = 0;
        
        try {
            if (!isValidContentSpace()) {
                setValidationMessage(getNoContentSpaceMessage());
                retVal = 1;
            }
        }
        catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }  
        finally {
          reInit();
        }
        
        return retVal;
    }
    
    /**
     * Estimates the body space on a LETTER page in the chosen orientation, whatever paper size is
     * set: page height minus both margins, the 36-point reserve, both spacings, the custom header
     * and footer heights, and the heading and footing rows of a two-column sample table. Example:
     * portrait 792 minus margins 36 and 36, the reserve and no spacing gives 684; a 50-point
     * header leaves 634 and 20 points of sample headings leave 614, which is at least 144, so it
     * returns true.
     */
    private boolean isValidContentSpace() {
      
       float contentSpace = 0;
       _useSampleCols = true;
       float headerHeight = 0;
       float footerHeight = 0;
       float tblHeaderFooterHeight = 0;
       
       if (_pdfOptions.getOrientation() == 1)
          _pageSize = PageSize.LETTER;
       else
          _pageSize = PageSize.LETTER.rotate();
       
       contentSpace = _pageSize.getHeight() - _pdfOptions.getTopMargin() - _pdfOptions.getBottomMargin() -
              ROWHEIGHT_OFFSET - _pdfOptions.getSpacingBeforeTable() - _pdfOptions.getSpacingAfterTable();
        try {
          
          // An uninitialized helper is enough, because only its getRTFTextPane is used to measure
          // the header and footer text.
          _customHeaderFooter = new CustomHeaderFooter();
          
           if (_pdfOptions.isInsertHeader() && _pdfOptions.getHeader() != null) 
             headerHeight = getHeaderFooterRowHeight(_pdfOptions.getHeader());
           
           if (_pdfOptions.isInsertFooter() && _pdfOptions.getFooter() != null)
             footerHeight = getHeaderFooterRowHeight(_pdfOptions.getFooter());
           
           contentSpace = contentSpace - headerHeight - footerHeight;
           
           // Builds real heading and footing rows in the chosen fonts so their heights can be
           // measured.
           createSampleHeaderFooter();
          
           if (_pdfTable != null)
              tblHeaderFooterHeight = _pdfTable.getHeaderHeight() + _pdfTable.getFooterHeight();
          
           contentSpace = contentSpace - tblHeaderFooterHeight;

           if (contentSpace >= MIN_CONTENT_SPACE)
              return true;
            
           return false;
        }
        catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
            return false;
        } 
        finally {
          // Cleared in finally so later headings use the real result columns even after an
          // exception.
          _useSampleCols = false;
        }
    }
    
    /**
     * Builds a two-column sample table, 72 and 144 points wide to match the two sample names, then
     * applies the table options and heading rows. The sample names are created once and kept
     * across calls, and exceptions are only logged, so validation measures whatever rows were
     * added.
     */
    private void createSampleHeaderFooter() {
        
        if (_sampleColumns == null || _sampleColumns.isEmpty()) {
          _sampleColumns = new ArrayList<String>();
          _sampleColumns.add(FormatterResources.getString("SAMPLE_COLUMN_1"));
          _sampleColumns.add(FormatterResources.getString("SAMPLE_COLUMN_3"));
        }
        
        try {
          _pdfTable = new PdfPTable(_sampleColumns.size());
          float[] widths = {1*INCH, 2*INCH};
          _pdfTable.setTotalWidth(widths);
          _pdfTable.setLockedWidth(true);
          assignPDFTableOptions();
          initColumnHeadersFooters();
        }
        catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        
    }
    
    
    /**
     * Creates the PdfPTable for the next result set, on a new page if this is not the first table
     * in the document. It sets the column widths, switches to split mode when they overflow the
     * page, computes _contentSpace, enlarges the margins to make room for a custom header or
     * footer, applies the cell options, and attaches row shading. Errors are logged and rethrown.
     */
    private void initTable() throws Exception {
        try {
              
            if (_tableCounter > 0)
              _pdfDocument.newPage();
            
            _pdfTable = new PdfPTable(getColumnCount());
            
            if (_isAbsoluteColWidth) {
              _pdfTable.setTotalWidth(getColumnWidths());
              _pdfTable.setLockedWidth(true);
              
              // Locked absolute widths wider than the usable page cannot be shrunk, so the table
              // is cut into column slices instead.
              if (_pdfTable.getTotalWidth() > getAvailablePageWidth()) {
                  _isSplitTableVertically = true;
                  calculateNumberOfColumnsPerPage();
              }
            }
            else {
              // Relative mode fills the imageable width of the print page format, and the width
              // array acts only as proportions.
              _pdfTable.setTotalWidth((float)PrintManager.getPrintManager().getPageFormat().getImageableWidth());
              _pdfTable.setLockedWidth(true);
              _pdfTable.setWidths(getColumnWidths());
            }
                 

            // Example: a portrait LETTER page 792 high with 36-point top and bottom margins leaves
            // 792 - 36 - 36 - 36 = 684 points.
            _contentSpace = _pdfDocument.getPageSize().getHeight() - _pdfOptions.getTopMargin() -
                _pdfOptions.getBottomMargin() - ROWHEIGHT_OFFSET;
           
            // The margins grow by the header or footer height plus the table spacing, or plus 1
            // point when the spacing is 0, so iText's own page breaks leave room for what the page
            // event draws. Example: top margin 36, header 50, spacing 10 gives a top margin of 96.
            if (_includeCustomHeader || _includeCustomFooter) {

              float topMargin = _pdfOptions.getTopMargin();
              float bottomMargin = _pdfOptions.getBottomMargin();
              float headerHeight = 0;
              float footerHeight = 0;

              if (_includeCustomHeader) {
                headerHeight = getHeaderFooterRowHeight(_pdfOptions.getHeader());
                if (headerHeight > 0) {
                    if (_pdfOptions.getSpacingBeforeTable() > 0)
                      topMargin = _pdfOptions.getTopMargin() + headerHeight + _pdfOptions.getSpacingBeforeTable();
                    else
                      topMargin = _pdfOptions.getTopMargin() + headerHeight + 1;
                }
              }
              else if (_pdfOptions.getSpacingBeforeTable() > 0)
                topMargin = _pdfOptions.getTopMargin() + _pdfOptions.getSpacingBeforeTable();

              if (_includeCustomFooter) {
                footerHeight = getHeaderFooterRowHeight(_pdfOptions.getFooter());
                if (footerHeight > 0) {
                    if (_pdfOptions.getSpacingAfterTable() > 0)
                      bottomMargin = _pdfOptions.getBottomMargin() + footerHeight + _pdfOptions.getSpacingAfterTable();
                    else
                      bottomMargin = _pdfOptions.getBottomMargin() + footerHeight + 1;
                }
              }
              else if (_pdfOptions.getSpacingAfterTable() > 0)
                bottomMargin = _pdfOptions.getBottomMargin() + _pdfOptions.getSpacingAfterTable();

              // Both spacings are subtracted here even when only one of header and footer is
              // present.
              _contentSpace -= (headerHeight + footerHeight + _pdfOptions.getSpacingBeforeTable() + 
                                _pdfOptions.getSpacingAfterTable());

              // Split tables are placed at absolute coordinates by writeRows, so the document
              // margins are left as they are.
              if (!_isSplitTableVertically)
                  _pdfDocument.setMargins(_pdfOptions.getLeftMargin(),
                                          _pdfOptions.getRightMargin(),
                                          topMargin,
                                          bottomMargin );
            }
            
            assignPDFTableOptions();
            
            // The table event shades rows when iText lays out a whole table; split tables are
            // shaded cell by cell instead.
            if (!_isSplitTableVertically && _pdfOptions.isUseRowShading()) {  
                RowShadingEvent rowEvent = new RowShadingEvent(_pdfOptions.getOddRowShading(),
                                                               _pdfOptions.getEvenRowShading());
                 _pdfTable.setTableEvent(rowEvent);
            }
        }
        catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            throw e;
        }
    }
    
    /**
     * Copies the alignment, spacing, padding, wrapping and border options into the table and its
     * default cell. It must run before any cell is added, because addCell builds each new cell
     * from the default cell. Alignments other than CENTER or RIGHT become left, and vertical
     * alignments other than MIDDLE or BOTTOM become top.
     */
    private void assignPDFTableOptions() {
      ReportFormatOptions.HORIZONTAL_ALIGNMENT tableHzAlignment = _pdfOptions.getTableHorizontalAlignment();

      switch (tableHzAlignment) {
         case CENTER:
            _pdfTable.setHorizontalAlignment(Element.ALIGN_CENTER);
            break;
         case RIGHT:
            _pdfTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            break;
         default:
            _pdfTable.setHorizontalAlignment(Element.ALIGN_LEFT);
         }

       _pdfTable.setSpacingBefore(_pdfOptions.getSpacingBeforeTable());
       _pdfTable.setSpacingAfter(_pdfOptions.getSpacingAfterTable()); 

       ReportFormatOptions.HORIZONTAL_ALIGNMENT cellAlignment = _pdfOptions.getCellHorizontalAlignment();
         switch (cellAlignment) {
         case CENTER:
            _pdfTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            break;
         case RIGHT:
            _pdfTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            break;
         default:
            _pdfTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
         }


      ReportFormatOptions.VERTICAL_ALIGNMENT cellVrtAlignment = _pdfOptions.getCellVerticalAlignment();
         switch (cellVrtAlignment) {
         case MIDDLE:
            _pdfTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            break;
         case BOTTOM:
            _pdfTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_BOTTOM);
            break;
         default: 
            _pdfTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
         }    

      _pdfTable.getDefaultCell().setPaddingLeft(_pdfOptions.getCellPaddingLeft());
      _pdfTable.getDefaultCell().setPaddingRight(_pdfOptions.getCellPaddingRight());
      _pdfTable.getDefaultCell().setPaddingTop(_pdfOptions.getCellPaddingTop());
      _pdfTable.getDefaultCell().setPaddingBottom(_pdfOptions.getCellPaddingBottom());
      // No-wrap is the inverse of the wrap-text option.
      _pdfTable.getDefaultCell().setNoWrap(!_pdfOptions.isWrapText());

      if ( _pdfOptions.isShowAllBorders() )
         _pdfTable.getDefaultCell().setBorderColor(new BaseColor(_pdfOptions.getBorderColor()));
      else
         _pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);    
    }

    /**
     * Adds one heading cell per column, in the heading font and on the heading shading, using the
     * column names or, during validation, the sample names. A missing heading font name is filled
     * with the default and written back into the options. When the font cannot be built, an
     * information dialog is queued on the Swing event thread and the exception aborts the table.
     */
    private void createColumnHeadings() throws Exception {
      Font font = null;

      if (_pdfOptions.getHeaderFontName() == null) 
        _pdfOptions.setHeaderFontName(ReportFonts.getDefaultFontName(_pdfOptions.getFontLocations()));

      font = getFont(
              _pdfOptions.getHeaderFontName(), 
              _pdfOptions.getHeaderFontSize(),
              _pdfOptions.getHeaderFontStyle(), 
              _pdfOptions.getHeaderFontColor());

        if (font == null) {
            final String errMsg = (_errorMsg != null) ? _errorMsg : FormatterResources.format("FONT_REGISTER_ERROR",
                                                      _pdfOptions.getHeaderFontName());

            // displays warning message in a non-modal dialog if the font is unavailable.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MessageDialog.information(Ide.getMainWindow(), 
                        errMsg, FormatterResources.getString("PDF_FORMAT"), null);
                }
            });
            throw new Exception(errMsg);
        }

        _pdfTable.getDefaultCell().setBackgroundColor(new BaseColor(_pdfOptions.getHeaderRowShading()));  // background color
        
      if (_useSampleCols) {
        for (String phrase : _sampleColumns) {
          _pdfTable.addCell(new Phrase(phrase, font));
        }
      }
      else {
        int colCount = getColumnCount();
        for (int i = 0; i < colCount; i++) {
              String rhs = getColumnName(i);
              _pdfTable.addCell(new Phrase(rhs, font));
        }
      }
    }

    /**
     * Builds the footing row the same way as the headings but with the footing font and shading;
     * its cells still show the column names.
     */
    private void createColumnFootings() throws Exception  {
      Font font = null;

      if (_pdfOptions.getFooterFontName() == null) 
        _pdfOptions.setFooterFontName(ReportFonts.getDefaultFontName(_pdfOptions.getFontLocations()));

      font = getFont(_pdfOptions.getFooterFontName(),
        _pdfOptions.getFooterFontSize(),
        _pdfOptions.getFooterFontStyle(), 
        _pdfOptions.getFooterFontColor());

      if (font == null) {
        final String errMsg = (_errorMsg != null) ? _errorMsg : FormatterResources.format("FONT_REGISTER_ERROR",
                                                  _pdfOptions.getFooterFontName());

        // displays warning message in a non-modal dialog if the font is unavailable.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              MessageDialog.information(Ide.getMainWindow(), 
                  errMsg, FormatterResources.getString("PDF_FORMAT"), null);
          }
        });
        throw new Exception(errMsg);
      }

      _pdfTable.getDefaultCell().setBackgroundColor(new BaseColor(_pdfOptions.getFooterRowShading()));  // background color
      
      if (_useSampleCols) {
        for (String phrase : _sampleColumns) {
          _pdfTable.addCell(new Phrase(phrase, font));
        }
      }
      else {
        int colCount = getColumnCount();
        for (int i = 0; i < colCount; i++) {
              String rhs = getColumnName(i);
              _pdfTable.addCell(new Phrase(rhs, font));
        }
      }
    }
    
    /**
     * Adds heading and footing rows as the options ask and records which ones repeat, since
     * writeRows reads those flags to find their row indices. For ALL_PAGES both rows are header
     * rows and setFooterRows(1) marks the last of them as the footer, which is how iText repeats a
     * row at the bottom. Example: both on every page gives header rows 2 and footer rows 1, with
     * the heading at row 0 and the footing at row 1.
     */
    private void initColumnHeadersFooters() throws Exception {
      try {

        _isRepeatColumnHeaders = false;
        _isRepeatColumnFooters = false;
        ReportFormatOptions.COLUMN_LABELING headingsOption = _pdfOptions.getColumnHeadingsAction();
        ReportFormatOptions.COLUMN_LABELING footingsOption = _pdfOptions.getColumnFootingsAction();

        if ((headingsOption == ReportFormatOptions.COLUMN_LABELING.ALL_PAGES) ||
            (footingsOption == ReportFormatOptions.COLUMN_LABELING.ALL_PAGES)) {

                int nHeadingRows = 0;

                    if (headingsOption == ReportFormatOptions.COLUMN_LABELING.ALL_PAGES) {
                      createColumnHeadings();
                        nHeadingRows = 1;
                        _isRepeatColumnHeaders = true;
                    }

                    if (footingsOption == ReportFormatOptions.COLUMN_LABELING.ALL_PAGES) {
                      createColumnFootings();
                        _isRepeatColumnFooters = true;
                        nHeadingRows++;
                    }
                        
                    _pdfTable.setHeaderRows(nHeadingRows);

                    if (footingsOption == ReportFormatOptions.COLUMN_LABELING.ALL_PAGES) 
                        _pdfTable.setFooterRows(1);
                }

                // Headings for the first page only are added as ordinary body rows, so they appear
                // once and are not repeated.
                if (headingsOption == ReportFormatOptions.COLUMN_LABELING.FIRST_PAGE) 
                  createColumnHeadings();

                //  make sure header/footer background rows are not colored
                _pdfTable.getDefaultCell().setBackgroundColor(null);  // future cells will be initialized to these values.
            }
            catch (Exception e)  {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                throw e;
            }
    }    


    /**
     * Builds the document for the whole export from the options: body font, PdfWriter on the
     * output stream, page size, margins, metadata, PDF version, compression, encryption and the
     * custom header and footer helper. Options must be set first, or it throws. _isInitPDF is
     * cleared only at the end, so a failure leaves the next start to try again.
     */
    private void initPDFDocument() throws Exception {
        try {
          if (_pdfOptions == null)
            throw new Exception("Error, pdfOptions is NULL!");
          else if (_pdfOptions.getFontName() == null) 
            _pdfOptions.setFontName(ReportFonts.getDefaultFontName(_pdfOptions.getFontLocations()));
          
          _font = getFont(_pdfOptions.getFontName(), _pdfOptions.getFontSize(),
                          _pdfOptions.getFontStyle(), _pdfOptions.getFontColor());
  
          if (_font == null) {
              final String errMsg = (_errorMsg != null) ? _errorMsg : FormatterResources.format("FONT_REGISTER_ERROR",
                                                        _pdfOptions.getFontName());
  
              // displays warning message in a non-modal dialog if the font is unavailable.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MessageDialog.information(Ide.getMainWindow(), 
                        errMsg, FormatterResources.getString("PDF_FORMAT"), null);
                }
            });
            throw new Exception(errMsg);
          }
          
          // Restarting the count keeps initTable from adding a blank page before the first table.
          _tableCounter = 0;
          _pdfDocument = new Document();
          _pdfWriter = PdfWriter.getInstance(_pdfDocument, getOutputStream()); 
        
          // Any paper size other than LETTER gives LEGAL, and an orientation value of 1 keeps the
          // page upright while any other value rotates it.
          ReportFormatOptions.PAPER_SIZE paperSize = _pdfOptions.getPaperSize();
          if (paperSize == ReportFormatOptions.PAPER_SIZE.LETTER) {
             if (_pdfOptions.getOrientation() == 1)
                _pdfDocument.setPageSize(PageSize.LETTER);
             else
                _pdfDocument.setPageSize(PageSize.LETTER.rotate());
          }
          else {
             if (_pdfOptions.getOrientation() == 1)
                _pdfDocument.setPageSize(PageSize.LEGAL);
             else
                _pdfDocument.setPageSize(PageSize.LEGAL.rotate());
          }
            
          _pdfDocument.setMargins(_pdfOptions.getLeftMargin(),
                                  _pdfOptions.getRightMargin(),
                                  _pdfOptions.getTopMargin(),
                                  _pdfOptions.getBottomMargin());
  
          if (_tmpTitle != null)
             _pdfDocument.addTitle(_tmpTitle);
  
          if (_pdfOptions.getAuthor() != null)
             _pdfDocument.addAuthor(_pdfOptions.getAuthor());
  
          if (_tmpSubject != null)
             _pdfDocument.addSubject(_tmpSubject);
  
          if (_tmpKeywords != null)
             _pdfDocument.addKeywords(_tmpKeywords);
  
          if (_pdfOptions.getProductNameVersion() != null) 
             _pdfDocument.addCreator(_pdfOptions.getProductNameVersion());
          
          // Any compatibility other than 1.5 or 1.6 writes version 1.7.
          PDFFormatOptions.PDF_COMPATIBILITY supportedVersion = _pdfOptions.getSupportedVersion();
          if (supportedVersion == PDFFormatOptions.PDF_COMPATIBILITY.VERSION_1_5)
             _pdfWriter.setPdfVersion(PdfWriter.VERSION_1_5);
          else if (supportedVersion == PDFFormatOptions.PDF_COMPATIBILITY.VERSION_1_6)
             _pdfWriter.setPdfVersion(PdfWriter.VERSION_1_6);
          else
             _pdfWriter.setPdfVersion(PdfWriter.VERSION_1_7);
  
          // NONE turns stream compression off, ENTIRE_FILE asks for full compression, and any
          // other level uses the best stream compression.
          PDFFormatOptions.COMPRESSION_LEVEL compressionLevel = _pdfOptions.getCompressionLevel();
          if (compressionLevel == PDFFormatOptions.COMPRESSION_LEVEL.NONE) 
              _pdfWriter.setCompressionLevel(PdfStream.NO_COMPRESSION);
          else if (compressionLevel == PDFFormatOptions.COMPRESSION_LEVEL.ENTIRE_FILE) 
              _pdfWriter.setFullCompression();
          else
            _pdfWriter.setCompressionLevel(PdfStream.BEST_COMPRESSION);
  
          // Passwords become bytes in the formatter's encoding. Without permissions enabled the
          // owner password stays null and the permission bits stay 0. The chosen encryption type,
          // 2 or 10, is passed to setEncryption as it stands. Example: printing and copying
          // allowed gives ALLOW_PRINTING | ALLOW_DEGRADED_PRINTING | ALLOW_COPY.
          if (_pdfOptions.isSecurityAllowed ()) {
  
              byte[] userPassword = null;
              int permissions = 0;
              int encryptionType = 0;
              byte[] ownerPassword = null;
  
              if (_pdfOptions.isOpenPasswordRequired())
                 userPassword = _pdfOptions.getOpenPassword().getBytes(getEncode());
  
              PDFFormatOptions.ENCRYPTION_LEVEL encryptionLevel = _pdfOptions.getEncryptionLevel();
              if (encryptionLevel == PDFFormatOptions.ENCRYPTION_LEVEL.ENTIRE_CONTENT)
                 encryptionType = 2;
              else
                 encryptionType = 10;
              
              if ( _pdfOptions.isPermissionsAllowed() ) {
                 ownerPassword = _pdfOptions.getPermissionPassword().getBytes(getEncode());
                 if ( _pdfOptions.isPrintingAllowed() )
                    permissions = permissions | PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_DEGRADED_PRINTING;
                 
                 if ( _pdfOptions.isCopyingAllowed() )
                    permissions = permissions | PdfWriter.ALLOW_COPY;
                 
                 if ( _pdfOptions.isUpdatingAllowed() )
                    permissions = permissions | PdfWriter.ALLOW_MODIFY_CONTENTS | PdfWriter.ALLOW_ASSEMBLY;
                 
                 if ( _pdfOptions.isAccessibleDevicesCopyingAllowed() )
                    permissions = permissions | PdfWriter.ALLOW_SCREENREADERS;
              }
  
              _pdfWriter.setEncryption(userPassword, ownerPassword, permissions, encryptionType);
          }
  
          // A custom header or footer needs both its insert flag and non-null text; the helper is
          // initialized now so the first page event and initTable can use it.
          _includeCustomHeader = (_pdfOptions.isInsertHeader() && _pdfOptions.getHeader() != null) ? true : false;
          _includeCustomFooter = (_pdfOptions.isInsertFooter() && _pdfOptions.getFooter() != null) ? true : false;
          
          if (_includeCustomHeader || _includeCustomFooter) {
              _customHeaderFooter = new CustomHeaderFooter();
              _customHeaderFooter.initialize(_pdfOptions);
          }
  
          _isInitPDF = false;
        }
        catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            throw e;
        }
    }
    
    /**
     * Returns the iText font for the given name, style, size and RGB color, or null with _errorMsg
     * set when the font cannot be found. With an Asian font library it first looks for the CJK
     * font properties on the classpath. Java logical fonts go through an AWT font and
     * DefaultFontMapper, and other fonts come from FontFactory with the encoding and embedding
     * options. Exceptions are logged and rethrown.
     */
    private Font getFont(String fontName, int fontSize, ReportFormatOptions.FONT_STYLE fontStyle, int fontColor) throws Exception {
        String jarType = _pdfOptions.getExternalLibrary();
        
        try {
            if (ReportAsianFonts.isVendorAsianJar(jarType)) {
                URL asianFontURL = getClass().getResource("/com/itextpdf/text/pdf/fonts/cjkfonts.properties");
                if (asianFontURL == null) {
                    _errorMsg = ReportAsianFonts.asianJarRequiredMessage(jarType);
                    return null;
                }
              
                return getAsianFont(fontName, fontSize, fontStyle, fontColor);
            }
            else {
                if (!isFontAvailable(fontName)) {
                _errorMsg = FormatterResources.format("FONT_REGISTER_ERROR", fontName);
                    return null;
                }
            
                Font font = null;
                int style = Font.NORMAL;
                // Example: BOLDITALIC becomes Font.BOLDITALIC here and ITALIC | BOLD for the AWT
                // font below.
                switch (fontStyle)
                {
                case BOLD:
                    style = Font.BOLD;
                    break;
                case ITALIC:
                    style = Font.ITALIC;
                    break;
                case BOLDITALIC:
                    style = Font.BOLDITALIC;
                    break;
                default:
                    style = Font.NORMAL;
                    break;
                }
                
                if (ReportFonts.isDefaultJavaLogicalFont(fontName)) {
                  int javaStyle = java.awt.Font.PLAIN;
                  switch (style)
                  {
                      case Font.BOLD:
                          javaStyle = java.awt.Font.BOLD;
                          break;
                      case Font.ITALIC:
                          javaStyle = java.awt.Font.ITALIC;
                          break;
                      case Font.BOLDITALIC:
                          javaStyle = java.awt.Font.ITALIC | java.awt.Font.BOLD;
                          break;
                      default:
                          javaStyle = java.awt.Font.PLAIN;
                          break;
                  }
                  java.awt.Font javaFont = new java.awt.Font(fontName, javaStyle, fontSize);
                  
                  DefaultFontMapper mapper = new DefaultFontMapper();
                  BaseFont bf = mapper.awtToPdf(javaFont);
                  font = new Font(bf);
                  if (font == null)
                     return null;
                  
                  font.setColor(new BaseColor(fontColor));
                }
                else {
                  boolean embedFonts = _pdfOptions.isEmbedFonts();
                  font = FontFactory.getFont(fontName, getEncode(), embedFonts, fontSize, style, new BaseColor(fontColor));
                }
                
                return font;
            }
        }
        catch (Exception e) {
             Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
             throw e;
        }
    }
    
    /**
     * Builds an unembedded CJK font; a null name or one not known as a vendor Asian font falls
     * back to STSong-Light, and the style name and writing direction come from ReportAsianFonts.
     */
    private Font getAsianFont(String fontName, int fontSize, ReportFormatOptions.FONT_STYLE fontStyle, int fontColor) throws Exception {

        String newFontName = fontName;

        if (newFontName == null || !ReportAsianFonts.isVendorAsianFont(newFontName))
            newFontName = "STSong-Light";
        
        String fontStyleType = ReportAsianFonts.getAsianFontStyle(newFontName, fontStyle);
        try {
          BaseFont bf = BaseFont.createFont(fontStyleType, ReportAsianFonts.getFontDirection(newFontName), BaseFont.NOT_EMBEDDED); 
          Font font = new Font(bf, fontSize);
          font.setColor(new BaseColor(fontColor));
          return font;
        }
        catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            throw e;
        }
    }
    
    /**
     * Checks FontFactory's registry first and registers the configured font locations only when
     * the name is not found there, so the registration is done only when needed; the second answer
     * comes from ReportFonts.
     */
    private boolean isFontAvailable(String fontName) {
        
        if (FontFactory.isRegistered(fontName))
            return true;
        
        // Register the fonts of the configured locations and check again.
        ReportFonts.registerFonts(_pdfOptions.getFontLocations());

        return ReportFonts.isFontAvailable(fontName);
    }
    
    /**
     * Chooses a width for each column from its SQL type: 72 points for numeric types, BLOB and
     * anything else, and 144 points for VARCHAR and DATE. In relative mode the weights are 1 and
     * 2. Example: NUMERIC, VARCHAR, DATE gives 72, 144, 144, or 360 points in all.
     */
    private float[] getColumnWidths() {
      float[] widths = new float[getColumnCount()];

      for (int i = 0; i < widths.length; i++) 
      {

         switch (getDataType(i))
         {
         case java.sql.Types.BIGINT:
         case java.sql.Types.NUMERIC:
         case java.sql.Types.DECIMAL:
         case java.sql.Types.INTEGER:
         case java.sql.Types.FLOAT:
         case java.sql.Types.DOUBLE:
            widths[i] = _isAbsoluteColWidth ? 1*INCH : 1;
            break;
            
         case java.sql.Types.VARCHAR:
            widths[i] = _isAbsoluteColWidth ? 2*INCH : 2;
            break;

         case java.sql.Types.DATE:
            widths[i] = _isAbsoluteColWidth ? 2*INCH : 2;
            break;
            
         case java.sql.Types.BLOB:
           
            // Sets the label shown in BLOB cells, so this must run before any BLOB is printed,
            // which initTable ensures.
            _blobName = FormatterResources.getString("BLOB");
            if (_pdfOptions.getBlobAction() == PDFFormatOptions.BLOB_ACTION.EMBED)
               widths[i] = _isAbsoluteColWidth ? 1*INCH : 1;
            else if (_pdfOptions.getBlobAction() == PDFFormatOptions.BLOB_ACTION.LINK)
               widths[i] = _isAbsoluteColWidth ? 1*INCH : 1;
            else
               widths[i] = _isAbsoluteColWidth ? 1*INCH : 1;
            break;

         default:
            widths[i] = _isAbsoluteColWidth ? 1*INCH : 1;
         }
      }
      
       return widths;
    }

    
    /**
     * Packs the absolute column widths into page-wide slices from left to right, recording each
     * full slice's count and then -1 for the rest. Example: a 540-point page and six 144-point
     * columns reach 432 after three columns, the fourth would make 576, so 3 is recorded and the
     * list ends as [3, -1].
     */
    private void calculateNumberOfColumnsPerPage() {

      _columnsPerPage = new ArrayList<Integer>();

      float pageWidth = _pdfDocument.getPageSize().getWidth() - _pdfOptions.getLeftMargin() - 
                            _pdfOptions.getRightMargin();
      
      float[] columnWidths = _pdfTable.getAbsoluteWidths();
      if (_pdfTable.getTotalWidth() > pageWidth) {
        float currentTableWidth = 0;
        int currentPageCols = 0;
        
        for (int i=0 ; i< columnWidths.length; i++) {
              if ((currentTableWidth + columnWidths[i]) > pageWidth) {
                  _columnsPerPage.add(new Integer(currentPageCols));        // columns per page
                  currentTableWidth = columnWidths[i];
                  currentPageCols = 1;
              }
              else {
                  currentTableWidth += columnWidths[i];
                  currentPageCols++;
              }
        }
        
        _columnsPerPage.add(new Integer(-1));                           // last page for this table
      }
    }

    /**
     * Draws the buffered rows at absolute positions, one page per column slice: custom header,
     * spacing, repeated heading, body rows, repeated footing, custom footer, then a new page.
     * Afterwards the body rows are deleted and the header rows kept, so the next flush repeats
     * them.
     */
    private void writeRows() {

        int nRepeatedRows = 0;
        int headingRowIndex = 0;
        int footingRowIndex = 0;
        int readFromColumn = 0;
        int readToColumn = 0;
        float tableEndY = 0;

        // The left edge comes from the print page format's imageable X, not from the PDF left
        // margin.
        float startXPos = (float)PrintManager.getPrintManager().getPageFormat().getImageableX();
        // Fills an unfinished last row with default cells so writeSelectedRows sees complete rows.
        _pdfTable.completeRow();

      // Repeated rows sit at the top of the table: heading at 0 and footing at 1 when both repeat,
      // footing at 0 when it repeats alone; body rows start after nRepeatedRows.
      if (_isRepeatColumnHeaders) {
        headingRowIndex = 0;
        nRepeatedRows++;
        
        if (_isRepeatColumnFooters) {
            footingRowIndex = 1;
            nRepeatedRows++;
        }
      }
      else if (_isRepeatColumnFooters) {
          footingRowIndex = 0;
          nRepeatedRows++;
      }
        
      for (int columns : _columnsPerPage) {
        
          tableEndY = _pdfDocument.getPageSize().getHeight() - _pdfOptions.getTopMargin();
          if (_includeCustomHeader) {
              PdfPTable hdrTable = _customHeaderFooter.getHeaderTable(_pdfWriter, (int)getAvailablePageWidth(), _pageNum);

              if (hdrTable != null)
                    tableEndY = hdrTable.writeSelectedRows(0, -1, startXPos, tableEndY, _pdfWriter.getDirectContent());
          }

          float topOfTable = tableEndY - _pdfOptions.getSpacingBeforeTable();
          tableEndY = topOfTable;

          // The -1 entry means "to the last column", so the final slice takes whatever columns
          // remain.
          if (columns != -1)
              readToColumn = readFromColumn + columns;
          else
              readToColumn = columns;

          if (_isRepeatColumnHeaders) {
              tableEndY = _pdfTable.writeSelectedRows(readFromColumn, readToColumn, headingRowIndex, 
                                                           headingRowIndex + 1, startXPos, tableEndY, _pdfWriter.getDirectContent());
          }
          
          tableEndY = _pdfTable.writeSelectedRows(readFromColumn, readToColumn, nRepeatedRows, -1,
                                                       startXPos, tableEndY, _pdfWriter.getDirectContent());
          
          
          if (_isRepeatColumnFooters) {
              tableEndY = _pdfTable.writeSelectedRows(readFromColumn, readToColumn, footingRowIndex,
                                                           footingRowIndex + 1, startXPos, tableEndY, _pdfWriter.getDirectContent());
          }
          
          
          if (_includeCustomFooter) {
              PdfPTable footingTable = _customHeaderFooter.getFooterTable(_pdfWriter, (int)getAvailablePageWidth(), _pageNum);
              if (footingTable != null) {
                  // The footer's top is normally the bottom margin plus its row height; when the
                  // table already ended lower, the footer is drawn straight under the table.
                  // Example: margin 36 and row height 40 give 76; a table ending at 300 puts the
                  // footer at 76, and one ending at 60 puts it at 60.
                  float rowHeight = footingTable.getRowHeight(footingTable.getRows().size()-1);
          
                  float endOfCustomFooter = _pdfOptions.getBottomMargin() + rowHeight; 

                  if (endOfCustomFooter < tableEndY)
                      tableEndY = endOfCustomFooter;

                  footingTable.writeSelectedRows(0, -1, startXPos, tableEndY, _pdfWriter.getDirectContent());
              }
          }
          
          _pdfDocument.newPage();
          _pageNum++;
         // The next slice starts at the column where this one stopped.
         readFromColumn = readToColumn;
       }

      _pdfTable.deleteBodyRows();
      _rowNum = 0;
    }

    
    /**
     * Breaks the overflowing last row so its top part fills the page, flushes, and puts the
     * remainder back as a new row, repeating while the table is still too tall. Example: content
     * space 600, table 700, last row 250: 600 - (700 - 250) = 150 points are offered to the row.
     * It stops when there is no remainder, or on the fourth pass in a row where the height after
     * re-adding equals the height at the start of the pass.
     */
    private void writeSplittedRows() {
       
        PdfPRow splitRow = null;
        boolean stopSplitting = false;
        float lastRowHeight = 0;
        int nCycles = 0;
        float beforeSplitRowHeight = 0;
        float afterSplitRowHeight = 0;

      while (_pdfTable.getTotalHeight() > _contentSpace && stopSplitting == false) {
          
        lastRowHeight = _pdfTable.getTotalHeight(); 
        float tempRemainingRowHeight = 0;
        splitRow = null;
        
        PdfPRow lastRow = _pdfTable.getRow(_pdfTable.getRows().size()-1);
        beforeSplitRowHeight = lastRow.getMaxHeights();    // height of last row, before split

        tempRemainingRowHeight = _contentSpace - (_pdfTable.getTotalHeight() - lastRow.getMaxHeights());
        
        splitRow = lastRow.splitRow(_pdfTable, _pdfTable.getRows().size()-1, tempRemainingRowHeight);
        
        afterSplitRowHeight = lastRow.getMaxHeights();   // recalculated last row after split
        boolean failSafeSplit = false;
        
        // A split that changed nothing, returned nothing, or still does not fit moves the whole
        // row to the next page instead.
        if (afterSplitRowHeight == beforeSplitRowHeight || splitRow == null || afterSplitRowHeight > tempRemainingRowHeight)
          failSafeSplit = true;
        
        if (failSafeSplit) {
          splitRow = new PdfPRow(lastRow);             // backup lastRow
          _pdfTable.deleteLastRow();                   // move the whole row to the next page
        }
        
        // After the flush only the header rows are left, so the remainder becomes the first body
        // row on the new page.
        writeRows();
        
        if (splitRow != null) {
            _rowNum++;
            // add the extra row
            for (PdfPCell cell : splitRow.getCells())
            {
                // Remainder cells are already built, so they are shaded directly rather than
                // through the default cell.
                alterRowShading(cell);
                _pdfTable.addCell(cell);
            }
            
            if (lastRowHeight == _pdfTable.getTotalHeight()) {
                if (nCycles == 3) 
                    stopSplitting = true;
              
                nCycles++;
              }
            else 
                if (nCycles > 0) 
                    nCycles = 0;
            
        }
        else {
            stopSplitting = true;
        }   
        
      }
    }
    
    /**
     * Reads the BLOB through BlobMimeXmlParser to find its MIME type and extension, then either
     * writes an "unsupported" text cell or attaches the whole BLOB, loaded into memory, as a file
     * attachment with a paperclip icon. The cell shows the BLOB label followed by two non-breaking
     * spaces that carry the annotation. SQL and IO errors give the unsupported text and false;
     * printColumn ignores the return value.
     */
    private boolean embedBlobIntoPDF(Object value, int typ) {

      if (value == null)
        return false;
      
      Blob blobIn = null;
      Phrase pdfPhrase = null;
      
      try {

        if (value instanceof Blob) {
              blobIn = (Blob) value;
              IBlobMimeXmlParser blobMime = new BlobMimeXmlParser(blobIn.getBinaryStream());
              if (!blobMime.isMimeTypeSupported() || blobMime.getExtension() == null || blobMime.getExtension().isEmpty()) {
                  String message = getUnsupportedType(value, typ);
                  pdfPhrase = new Phrase(message, _font);
                  _pdfTable.addCell(pdfPhrase);
                return false;
                
              }
              else {
                String fileName = getFileName(blobMime.getExtension());
                // JDBC BLOB positions start at 1, and the length is cast to int for the byte
                // array.
                byte[] bytes = blobIn.getBytes(1, (int)blobIn.length());
              
              _pdfAnnotation = PdfAnnotation.createFileAttachment(_pdfWriter,
                                                                  null,
                                                                  blobMime.getDescription(),
                                                                  bytes,
                                                                  null,
                                                                  fileName);
              
              _pdfAnnotation.setTitle(FormatterResources.getString("BLOB_TYPE"));
              _pdfAnnotation.put(PdfName.NAME, new PdfString("Paperclip"));
              pdfPhrase = new Phrase();

              String blobLabel = _blobName + "  ";
              pdfPhrase.add(new Chunk(blobLabel, _font));
              Chunk ich = new Chunk("\u00a0\u00a0");

              ich.setAnnotation(_pdfAnnotation);
              pdfPhrase.add(ich);

              _pdfTable.addCell(pdfPhrase);

              return true;
              }
          }
          else {
              _pdfTable.addCell(new Phrase(getUnsupportedType(value, typ), _font));   
              _pdfTable.addCell(pdfPhrase);
              return false;
          }
        }
        catch (SQLException e) {
            _pdfTable.addCell(new Phrase(getUnsupportedType(value, typ), _font));
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            return false;
        }
        catch (IOException e) {
            _pdfTable.addCell(new Phrase(getUnsupportedType(value, typ), _font));
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            return false;
        }
    }     
      
    /**
     * Makes a name from a random number below 99999999 plus the extension, e.g. 4821 and "png"
     * give "4821.png".
     */
    private String getFileName(String extension) {
        Random random = new Random();
        int fileSuffix = Math.abs(random.nextInt(99999999));
        String bFileName = Integer.toString(fileSuffix) + "." + extension;

        return bFileName;
    }


    /**
     * Returns the BLOB label, two spaces and the unsupported-type text for a Blob, or the
     * unsupported-type text alone for anything else.
     */
    private String getUnsupportedType(Object value, int typ) {
      
        if (value instanceof Blob) {
            StringBuffer sb = new StringBuffer(_blobName);
            sb.append("  ").append(FormatterResources.getString("TYPE_UNSUPPORTED"));
            return sb.toString(); 
        }
        else
            return FormatterResources.getString("TYPE_UNSUPPORTED");
    }
  
    /**
     * Handles LINK mode: a supported BLOB is copied to a file in the side directory, created on
     * first use, and recorded for the zip, and the cell gets the BLOB label with a launch action
     * that opens that file relative to the PDF. An unsupported BLOB gets a text cell. SQL and IO
     * errors give the unsupported text and false.
     */
    private boolean linkToBlob(Object value, int typ) {
      
      if (value == null)
        return false;

      Blob blobIn = null;
      Phrase pdfPhrase = null;
      
      try {
        if (value instanceof Blob) {
            blobIn = (Blob) value;
            IBlobMimeXmlParser blobMime = new BlobMimeXmlParser(blobIn.getBinaryStream());
            if (!blobMime.isMimeTypeSupported() || blobMime.getExtension() == null || blobMime.getExtension().isEmpty()) {
                String message = getUnsupportedType(value, typ);
                pdfPhrase = new Phrase(message, _font);
                _pdfTable.addCell(pdfPhrase);
                return false;
              
            }
            else{
              String fileName = getFileName(blobMime.getExtension());
              if (_blobDirAbsolutePath == null) {
                _fileList = new ArrayList<String>();
                _entryList = new ArrayList<String>();
                createBlobDirectory();
              }
              
              String bFileNameAbsPath = _blobDirAbsolutePath + File.separator + fileName;
              // A second binary stream is requested for the copy, separate from the one given to
              // the MIME parser.
              createBlobFile(blobIn.getBinaryStream(), bFileNameAbsPath);
              
              _fileList.add(bFileNameAbsPath);
              // The relative path is "." plus a separator plus the directory name, so dropping its
              // first two characters leaves the directory name, giving entries such as
              // dirName/4821.png.
              _entryList.add(_blobDirRelativePath.substring(2) + File.separator + fileName);
              
              // The link icon is loaded and scaled into a 16 by 16 box once per export; if that
              // fails, links are drawn without an icon.
              if (_linkImage == null) {
                java.awt.Image icon = FormatterResources.getImage("LINK_FILE_IMAGE");
                
                try {
                  _linkImage = Image.getInstance(icon, null);
                  _linkImage.scaleToFit(16, 16);
                  _linkImage.setAlignment(Image.MIDDLE); 
                }
                catch (Exception e) {
                  Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                } 
              }

              PdfAction action = null;
              Phrase pdfPhrase2 = new Phrase();
              Chunk ich = null;
        
              ich = new Chunk(_blobName, _font); 
              // With an icon, the label is added as plain text and the action goes on the image;
              // without one, the label chunk carries the action.
              if (_linkImage != null) {
                  pdfPhrase2.add(ich);
                  ich = new Chunk(_linkImage, 0, 0);  
              }
              
              // launch file
              action = new PdfAction(fileName, null, "open", _blobDirRelativePath);
                
              ich.setAction(action);                
              pdfPhrase2.add(ich);

              _pdfTable.addCell(pdfPhrase2);

              return true;
            }
          }
          else {
              _pdfTable.addCell(new Phrase(getUnsupportedType(value, typ), _font));
              _pdfTable.addCell(pdfPhrase);
              return false;
          }
        }
        catch (SQLException e) {
            _pdfTable.addCell(new Phrase(getUnsupportedType(value, typ), _font));
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            return false;
        }
        catch (IOException e) {
            _pdfTable.addCell(new Phrase(getUnsupportedType(value, typ), _font));
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            return false;
        }
    }
  
    /**
     * Creates or empties the directory for linked BLOB files next to the output PDF, named from
     * the PDF's base name plus the BLOB_DIR resource suffix. It records the directory's absolute
     * path and its path relative to the PDF, and puts the PDF first in the zip lists. Without an
     * output file name it throws.
     */
    private void createBlobDirectory() throws IOException {
      
        if (getFileName() == null)
          throw new IOException(FormatterResources.getString("FILE_MISSING_ERROR"));
     
        File zipFile=new File(getFileName());           // e.g. C:\\Temp\\emp.pdf
        String dirName = zipFile.getName();              // emp.pdf
        int i = dirName.lastIndexOf(".");
        if (i != -1) 
            dirName = dirName.substring(0, i);           // emp
        
        dirName = zipFile.getParent() + File.separator + dirName + FormatterResources.getString("BLOB_DIR");
        
        File blobDir = new File(dirName);
        if (blobDir.exists()) {
          File[] listOfFiles = blobDir.listFiles();
          if ( listOfFiles != null && listOfFiles.length > 0) {
            for (File file : listOfFiles) 
              file.delete();
          }
        } 
        else {
           blobDir.mkdir();
           blobDir.setReadable(true);
           blobDir.setWritable(true);
        }
        
        _blobDirAbsolutePath = blobDir.getAbsolutePath();
        _blobDirRelativePath = "." + File.separator + blobDir.getName();
        
        _fileList.add(getFileName());
        _entryList.add(zipFile.getName());
    }
  
    /**
     * Copies the stream to the file in 256-byte chunks. A null stream leaves an empty file, read
     * or write errors go to ExceptionHandler instead of the caller, and the file is closed in
     * finally; only a failure to open the file reaches the caller.
     */
    private void createBlobFile(InputStream bis, String blobDirAndFileName) throws IOException {

        FileOutputStream blobFileOut = new FileOutputStream(blobDirAndFileName);
        try 
        {
            byte[] buffer = new byte[256];
            int readBytes;
            if (bis != null)
            {
                while ( (readBytes = bis.read(buffer)) != -1 )
                    blobFileOut.write(buffer, 0, readBytes);
            }
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            if (blobFileOut != null)
            {
                try
                {
                    blobFileOut.close();
                }
                catch (IOException e)
                {
                    ExceptionHandler.handleException(e);
                }
            }
        }
    }
    
    /**
     * Adds one row of empty cells so an empty result still yields a complete table row; the border
     * setting stays on the default cell for any later cells.
     */
    private void addEmptyCells() {
      int columnCount = getColumnCount();
    
      _pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
      for (int col = 0; col < columnCount; col++) 
          _pdfTable.addCell("");
      
    }
    
    private void alterRowShading() {
       alterRowShading(null);
    }
    
    /**
     * Does nothing unless row shading is on. An even _rowNum takes the even color and an odd one
     * the odd color, so row 3 is odd. Without a cell the default cell is recolored for the cells
     * added next; with a cell only that cell changes.
     */
    private void alterRowShading(PdfPCell cell) {
        if (_pdfOptions.isUseRowShading()) {
            if (_rowNum%2 == 0) {
                if (cell == null)
                    _pdfTable.getDefaultCell().setBackgroundColor(new BaseColor(_pdfOptions.getEvenRowShading()));
                else
                    cell.setBackgroundColor(new BaseColor(_pdfOptions.getEvenRowShading()));
            }    
            else {
                if (cell == null)
                    _pdfTable.getDefaultCell().setBackgroundColor(new BaseColor(_pdfOptions.getOddRowShading()));
                else
                    cell.setBackgroundColor(new BaseColor(_pdfOptions.getOddRowShading()));
            }
        }
    }

    /**
     * Only the document, writer, table, counters and BLOB paths are reset; options, fonts, the
     * header and footer helper and _pageSize are kept.
     */
    private void reInit() {
        // so a new document is created next time.
        _pdfDocument = null;
        _pdfWriter = null;
        _pdfTable = null;
        _isInitPDF = true;                                               
        _tableCounter = 0;
        _isSplitTableVertically = false;
        _blobDirAbsolutePath = null;
        _blobDirRelativePath = null;
        _fileList = null;
        _entryList = null;    
    }
    
    /**
     * Falls back to the chosen paper size and orientation when no page size is set.
     */
    private float getAvailablePageWidth() {

      // Example: portrait LETTER is 612 wide, so 36-point side margins leave 540; landscape leaves
      // 792 - 72 = 720.
      if (_pageSize == null) {
         Rectangle paper = (_pdfOptions.getPaperSize() == ReportFormatOptions.PAPER_SIZE.LETTER) ? PageSize.LETTER : PageSize.LEGAL;
         if (_pdfOptions.getOrientation() == 1)
            _pageSize = paper;
         else
            _pageSize = paper.rotate();
      }

    return _pageSize.getWidth() - _pdfOptions.getLeftMargin() - _pdfOptions.getRightMargin(); 
    }

    /**
     * Returns the height that getRTFTextPane gave the rendered text, at most 216 points, or -1 for
     * null text or a failed pane. _customHeaderFooter must already exist.
     */
    private float getHeaderFooterRowHeight(String headFootTxt) {
     
      float rowHeight = -1;

       if (headFootTxt == null)
           return rowHeight;

       JTextPane textPane = _customHeaderFooter.getRTFTextPane(headFootTxt);
       if (textPane != null) 
         rowHeight = (float) textPane.getSize().getHeight();
       
       return rowHeight;
    }
    
    /**
     * The width is cast to int, so any fraction of a point is dropped.
     */
    private void createHeaderFooterEvent() {
        HeaderFooterEvent hfEvent = new HeaderFooterEvent((int)getAvailablePageWidth());
        _pdfWriter.setPageEvent(hfEvent);
    }
    
    /**
     * Subtracts the repeated heading and footing row heights from _contentSpace and requires at
     * least 144 points. Example: 684 minus 40 gives 644, which passes.
     */
    private boolean isContentSpaceAvailable()  {

       float tblHeaderFooterHeight = 0;

       if (_pdfTable != null)
          tblHeaderFooterHeight = _pdfTable.getHeaderHeight() + _pdfTable.getFooterHeight();

       float remaningHeight = _contentSpace - tblHeaderFooterHeight;
      
       if (remaningHeight >= MIN_CONTENT_SPACE) 
         return true;
      
       return false;
    }
    
    /**
     * Builds the error text: the general content-space message followed by one line for each item
     * taking space (custom header, custom footer, column headings, column footings), or the margin
     * message alone when none of these is on.
     */
    private String getNoContentSpaceMessage() {
        StringBuffer msgBuffer = new StringBuffer();
        String contentErrMsg = FormatterResources.getString("CONTENT_SPACE_SIZE_ERROR");
        
        if (_pdfOptions.isInsertHeader() && _pdfOptions.getHeader() != null) {
            String header = FormatterResources.getString("CUSTOM_HEADER");
            msgBuffer.append("\n").append(header);
        }
        
        if (_pdfOptions.isInsertFooter() && _pdfOptions.getFooter() != null) {
            String footer = FormatterResources.getString("CUSTOM_FOOTER");
            msgBuffer.append("\n").append(footer);
        }
        
        if (_pdfOptions.getColumnHeadingsAction() != ReportFormatOptions.COLUMN_LABELING.NONE) {
            String columnHeaders = FormatterResources.getString("COLUMN_HEADER");
            msgBuffer.append("\n").append(columnHeaders);
        }
        
        if (_pdfOptions.getColumnFootingsAction() != ReportFormatOptions.COLUMN_LABELING.NONE) {
            String columnFooters = FormatterResources.getString("COLUMN_FOOTER");
            msgBuffer.append("\n").append(columnFooters);
        }
        
        if (msgBuffer.length() > 0)
            msgBuffer.insert(0, contentErrMsg);
        else {
            String contentMargin = FormatterResources.getString("CONTENT_SPACE_MARGIN_ERROR");
            msgBuffer.append(contentMargin);
        }
        
        return msgBuffer.toString();
    }

    /**
     * Closing an open document writes the rest of the PDF; if that close throws, or the document
     * was never opened, the output stream is closed directly. Errors are only logged.
     */
    private void closeDocument() {

    try {
       if (_pdfDocument != null) {
          if (_pdfDocument.isOpen()) {
       
         try {
            _pdfDocument.close();
         }
            catch (Exception e) {
          if (getOutputStream() != null) 
             getOutputStream().close();
            }
          }
          else {
          if (getOutputStream() != null) 
          getOutputStream().close();
          }
        }
      }
    catch (Exception e) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }
    
    /**
     * Closes the document, deletes the partly written output file and resets the state; errors are
     * only logged, so the caller can still throw its own exception.
     */
    private void cleanUpPDF() {
      
      try {
        closeDocument();  
        String fileName = getFileName();
          
        if (fileName != null) {
          File tempFile = new File(fileName);
          if (tempFile.exists()) 
              tempFile.delete();
        }
        
        reInit();
      }
      catch (Exception e) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
    }
    
    /**
     * Keeps the RTF header and footer as text panes, the positions of their page-number patterns,
     * the page string currently at those positions, and cached tables that render each pane as an
     * image for the current page.
     */
    class CustomHeaderFooter {

        /**
         * 216 points is the most height a header or footer may take.
         */
        private final static int MAX_HEIGHT = 3 * INCH;     // allow 3 inches height

       private ArrayList<ReportPatternInfo> _customHeaderPagePatterns = null;
       private ArrayList<ReportPatternInfo> _customFooterPagePatterns = null;
       private JTextPane _customHeaderTextPane = null;
       private JTextPane _customFooterTextPane = null;
       private DefaultFontMapper _fontMapper = null;
       private PdfPTable _customHeaderTable = null;
       private PdfPTable _customFooterTable = null;
       /**
        * Only the length of these strings is used, as the span to remove at each page-number
        * position; they start one character long.
        */
       private String _headerPageStr = "1";
       private String _footerPageStr = "1";

       /**
        * Loads the header and footer panes, replaces date and time patterns once with the export
        * start time, and keeps only the page-number patterns for replacement on each page. Null or
        * empty font directories throw, which aborts initPDFDocument.
        */
       public void initialize(PDFFormatOptions pdfOptions) throws Exception {
          
          if (_includeCustomHeader) {
             _customHeaderTextPane = getRTFTextPane(pdfOptions.getHeader());
             if (pdfOptions.getHeaderPatternList() != null &&
                 !pdfOptions.getHeaderPatternList().isEmpty())

                _customHeaderPagePatterns = getPageNoPatterns(
                        resetDateTime(pdfOptions.getHeaderPatternList(), 
                                      _customHeaderTextPane));
          }

          if (_includeCustomFooter) {
             _customFooterTextPane = getRTFTextPane(_pdfOptions.getFooter());
             if (pdfOptions.getFooterPatternList() != null &&
                 !pdfOptions.getFooterPatternList().isEmpty())

                _customFooterPagePatterns = getPageNoPatterns(
                        resetDateTime(pdfOptions.getFooterPatternList(),
                                      _customFooterTextPane));
          }

          ArrayList fontLocations = pdfOptions.getFontDirectories();
          if (fontLocations != null && !fontLocations.isEmpty()) 
              _fontMapper = getFontMapper(fontLocations); 
          else
              throw new Exception(FormatterResources.getString("FONT_DIRECTORY_ERROR"));
       }

       /**
        * With page-number patterns, replaces the old page string at each position with the new
        * number in the same character attributes, shifts later positions by the change in length,
        * and rebuilds the table; without them the table is built once and cached. Example: going
        * from page 9 to 10 shifts later positions by 1.
        */
       public PdfPTable getHeaderTable(PdfWriter writer, int availablePageWidth, int pageNum) {

         if (_customHeaderPagePatterns != null && !_customHeaderPagePatterns.isEmpty()) {

           String pageStr = Integer.toString(pageNum);
           int posDiff = 0;
           int position = 0;
           for (ReportPatternInfo patternInfo : _customHeaderPagePatterns) {
              try {
                 position = patternInfo.getPosition();
                 posDiff = pageStr.length() - _headerPageStr.length();
                 _customHeaderTextPane.setCaretPosition(position);
                 AttributeSet attr = _customHeaderTextPane.getCharacterAttributes();
                 _customHeaderTextPane.getDocument().remove(patternInfo.getPosition(), _headerPageStr.length());
                 _customHeaderTextPane.getDocument().insertString(patternInfo.getPosition(), pageStr, attr);
                 for (ReportPatternInfo nextPattern : _customHeaderPagePatterns) {
                    int nextPosition = nextPattern.getPosition();
                    if (nextPosition > position) 
                       nextPattern.setPosition(nextPosition + posDiff);
                 }
              }
              catch (Exception e) {
                 Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
              }
           }
           
           // The stored string changes only when the number gains a digit, since only its length
           // matters, e.g. "9" to "10".
           if (posDiff > 0)
             _headerPageStr = pageStr;

           _customHeaderTable = createHeaderFooterTable(_pdfWriter, _customHeaderTextPane, availablePageWidth);

         }
         else {
             if (_customHeaderTable == null) 
                _customHeaderTable = createHeaderFooterTable(_pdfWriter, _customHeaderTextPane, availablePageWidth);
         }

           return _customHeaderTable;
       }

       /**
        * Works like getHeaderTable for the footer pane, its page-number positions and its cached
        * table.
        */
       public PdfPTable getFooterTable(PdfWriter writer, int availablePageWidth, int pageNum)  {

       if (_customFooterPagePatterns != null && !_customFooterPagePatterns.isEmpty()) {

         String pageStr = Integer.toString(pageNum);
         int posDiff = 0;
         int position = 0;
         for (ReportPatternInfo patternInfo : _customFooterPagePatterns) {
            try {
               position = patternInfo.getPosition();
               posDiff = pageStr.length() - _footerPageStr.length();
               _customFooterTextPane.setCaretPosition(position);
              AttributeSet attr = _customFooterTextPane.getCharacterAttributes();

              _customFooterTextPane.getDocument().remove(patternInfo.getPosition(), _footerPageStr.length());
              _customFooterTextPane.getDocument().insertString(patternInfo.getPosition(), pageStr, attr);
              for (ReportPatternInfo nextPattern : _customFooterPagePatterns) {
                      int nextPosition = nextPattern.getPosition();
                      if (nextPosition > position) {
                    nextPattern.setPosition(nextPosition + posDiff);
                }
              }
           }
            catch (Exception e) {
               Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
              }    
        }

        if (posDiff > 0)
               _footerPageStr = pageStr;

          _customFooterTable = createHeaderFooterTable(_pdfWriter, _customFooterTextPane, availablePageWidth);

        }
           else {
             if (_customFooterTable == null) 
                  _customFooterTable = createHeaderFooterTable(_pdfWriter, _customFooterTextPane, availablePageWidth);     
           }

           return _customFooterTable;
       }


       /**
        * Paints the pane into a PDF template of the page width and the pane's height, using the
        * font mapper, then wraps it as an image in a one-cell table with only a bottom border and
        * no padding. Errors are logged and may leave the result null.
        */
       private PdfPTable createHeaderFooterTable(PdfWriter wrtr, JTextPane textPane, int pageWidth) {

         if (textPane == null)
            return null;

         PdfPTable pdfTable = null;

         try {
            PdfTemplate tmplt = wrtr.getDirectContent().createTemplate(pageWidth, 
                                                                       (int)textPane.getSize().getHeight());
            Graphics2D g2D = tmplt.createGraphics(pageWidth, (int)textPane.getSize().getHeight(), _fontMapper);

            if (textPane != null) {
               textPane.print(g2D);
               g2D.dispose();
            }

            Image img = Image.getInstance(tmplt);  
            pdfTable = new PdfPTable(1);
            pdfTable.setTotalWidth(pageWidth);
            pdfTable.setLockedWidth(true);
            pdfTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            pdfTable.getDefaultCell().setBorder(Rectangle.BOTTOM);

            pdfTable.getDefaultCell().setPaddingLeft(0);
            pdfTable.getDefaultCell().setPaddingRight(0);
            pdfTable.getDefaultCell().setPaddingTop(0);
            pdfTable.getDefaultCell().setPaddingBottom(0);

            pdfTable.addCell(new PdfPCell(img));
         }
         catch (Exception e) {
             Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
         }

         return pdfTable;
       }

       /**
        * Parses the RTF text with the platform default charset, sizes the pane to the page width
        * with a 100-pixel height so layout can run, then measures the bottom of the last character
        * position, capped at 216. If measuring fails, the height is 0.
        */
       public JTextPane getRTFTextPane(String txt) {

         JTextPane textPane = null;
         ByteArrayInputStream bais = null;
         try {
            if (txt != null) {
               RTFEditorKit stylePane = new RTFEditorKit();
               textPane = new JTextPane();
               int pageWidth = (int)getAvailablePageWidth();
               textPane.setEditorKit(stylePane);
               bais = new ByteArrayInputStream(txt.getBytes());

               stylePane.read(bais, textPane.getDocument(), 0);
               textPane.setSize(pageWidth, 100);           // Resize horizontally to fit PDF page size.

               int textHeight = 0;
               try {
                  java.awt.Rectangle rect = textPane.modelToView(textPane.getDocument().getLength());
                  textHeight = rect.y + rect.height;
               } 
               catch (Exception e) {
               }

               if (textHeight > MAX_HEIGHT) 
                  textHeight = MAX_HEIGHT;

               textPane.setSize(pageWidth, textHeight);   // Resize the editor vertically to fit with the text content.
            }
         }
         catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
         } 
         finally {
            try {
                  if (bais != null)
                     bais.close();
               }
               catch (Exception e) {
               }
            }

            return textPane;
       }


       /**
        * For every pattern other than "#", formats the export start time with the pattern and puts
        * it in place of the pattern's original text. The insert comes before the remove so the new
        * text takes the attributes at that position. Later positions then move by the change in
        * document length; e.g. 6 characters replaced by 10 move them by 4.
        */
       private ArrayList<ReportPatternInfo> resetDateTime(ArrayList<ReportPatternInfo> patternList, JTextPane stylePane) {

         if (patternList == null || patternList.isEmpty())
            return patternList;

         String pattern = null;
         DateFormat dateFormat = null;
         String dateTime = null;
         int textPosition = 0;

         for (ReportPatternInfo patternInfo : patternList) {

            pattern = patternInfo.getPattern();

            if (pattern != null && !pattern.equals("#")) {

               int textLength = stylePane.getDocument().getLength();
               textPosition =  patternInfo.getPosition();
               
               String origString = patternInfo.getText();
               dateFormat = new SimpleDateFormat(pattern);
               dateTime = dateFormat.format(_today.getTime());
               AttributeSet attr = null;
               try {
               stylePane.setCaretPosition(textPosition);
               attr = stylePane.getCharacterAttributes();
               stylePane.getDocument().insertString(textPosition, dateTime, attr);
               stylePane.getDocument().remove(textPosition + dateTime.length(), origString.length());
               }
               catch (Exception e) {
                  Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
               } 
               
               int newTextLength = stylePane.getDocument().getLength();

               int posDiff = 0;
               if (newTextLength > textLength) 
                  posDiff = newTextLength - textLength;
               else if (newTextLength < textLength) 
                  posDiff = (textLength - newTextLength) * -1;
               else 
                  continue;

               for (ReportPatternInfo patternInfo2 : patternList) {

                  int position =  patternInfo2.getPosition();

                  if (position > textPosition) 
                     patternInfo2.setPosition(position + posDiff);
               }
            }

         }

         return patternList;
       }

       /**
        * Keeps only the "#" entries; they are the same objects, so position changes stay visible
        * to the caller's list.
        */
       public ArrayList<ReportPatternInfo> getPageNoPatterns(ArrayList<ReportPatternInfo> patternList) {
         ArrayList<ReportPatternInfo> pageNoPatternList = new ArrayList<ReportPatternInfo>();
         String pattern = null;

         for (ReportPatternInfo patternInfo : patternList) {

            pattern = patternInfo.getPattern();

            if (pattern != null && pattern.equals("#"))
                  pageNoPatternList.add(patternInfo);

         }

         return pageNoPatternList;
       }

       /**
        * Registers every configured font directory with one mapper used to render the RTF panes.
        */
       private DefaultFontMapper getFontMapper(ArrayList<String> fontLocations) {

         DefaultFontMapper fontMapper = new DefaultFontMapper();
         for (String folder : fontLocations)
            fontMapper.insertDirectory(folder);

         return fontMapper;
       }

    }
    
    
    /**
     * Shades rows of a non-split table while iText lays it out, drawing a borderless rectangle
     * behind each row on the first canvas layer. widths holds each drawn row's cell edge x values
     * and heights holds its top and bottom y values. The loop skips the leading header rows less
     * the footer rows and the trailing footer rows, and an index's parity picks the color.
     * Example: header rows 1, footer rows 0, five rows drawn: rows 1 and 3 get the odd color, rows
     * 2 and 4 the even color.
     */
    class RowShadingEvent implements PdfPTableEvent {
        
        BaseColor _oddRowColor;
        BaseColor _evenRowColor;

        public RowShadingEvent(int oddRowColor, int evenRowColor) {
            _oddRowColor = new BaseColor(oddRowColor);
            _evenRowColor = new BaseColor(evenRowColor);
        }
        
        public void tableLayout(PdfPTable table, float[][] widths, float[] heights, int headerRows, int rowStart, PdfContentByte[] canvas) 
        {
            int rowIdx = widths.length - table.getFooterRows();

            for(int k=table.getHeaderRows()-table.getFooterRows(); k < rowIdx; ++k)
            {
                int startIdx = 0;
                int endIdx = widths[k].length - 1;
                
                Rectangle rectBackground = new Rectangle(
                    widths[k][startIdx],
                    heights[k],
                    widths[k][endIdx],
                    heights[k + 1]);
                
                if (k%2 == 0)
                    rectBackground.setBackgroundColor(_evenRowColor);
                else
                    rectBackground.setBackgroundColor(_oddRowColor);

                rectBackground.setBorder(Rectangle.NO_BORDER);
                canvas[0].rectangle(rectBackground);
            }
        }
    }
    
    /**
     * Draws the custom header down from the top margin and the footer at the bottom margin after
     * each page of a non-split document, using the writer's page number. The enlarged margins from
     * initTable keep the table clear of both.
     */
    class HeaderFooterEvent extends PdfPageEventHelper {

       PdfPTable _headerTable = null;
       PdfPTable _footerTable = null;
       
       int _availableWidth = 0;
       float _headerYCoord = -1;
       float _footerYCoord = -1;

       public HeaderFooterEvent (int availableWidth) {
         _availableWidth = availableWidth;
       }
       public void onOpenDocument (PdfWriter writer, Document doc) {

       }

       public void onEndPage (PdfWriter writer, Document doc) {
          try {

            float startXPos = 0;
            float startYPos = 0;

            if (_includeCustomHeader) {
              _headerTable = _customHeaderFooter.getHeaderTable(writer, _availableWidth, writer.getPageNumber());
              if (_headerTable != null) {
                 startXPos = (float)PrintManager.getPrintManager().getPageFormat().getImageableX();
                 startYPos = doc.getPageSize().getHeight() - _pdfOptions.getTopMargin();
                 _headerYCoord = _headerTable.writeSelectedRows(0, -1, startXPos, startYPos, writer.getDirectContent());
              }
           }

          if (_includeCustomFooter) {
              _footerTable = _customHeaderFooter.getFooterTable(writer, _availableWidth, writer.getPageNumber());
              if (_footerTable != null) {
                 startXPos = (float)PrintManager.getPrintManager().getPageFormat().getImageableX();
                 // The footer table was just fetched above, so this is the height of its last row,
                 // placing the footer's top that far above the bottom margin.
                 startYPos = _pdfOptions.getBottomMargin() + getFooterHeight();
                 _footerYCoord = _footerTable.writeSelectedRows(0, -1, startXPos, startYPos, writer.getDirectContent());
              }
           }
          }
          catch (Exception e) {
             Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
          }
       }

       /**
        * Drops the cached tables when the document closes.
        */
       public void onCloseDocument (PdfWriter writer, Document doc) {
          _headerTable = null;
          _footerTable = null;
       }

       /**
        * Returns -1 when no header table has been drawn, or else the height of its last row.
        */
       public float getHeaderHeight() {
           if (_headerTable == null) 
              return -1;

          float height = _headerTable.getRowHeight(_headerTable.getRows().size() -1);
         
          return height;
       }

       public float getFooterHeight() {
           if (_footerTable == null) 
              return -1;

          float height = _footerTable.getRowHeight(_footerTable.getRows().size() -1);
         
          return height;
       }

    }

}
