/*
 * Provides the page header and footer options: two include checkboxes, Edit buttons that open
 * PDFEditDialog, and read-only RTF previews. assignPDFFormatValues copies the flags, pattern lists
 * and RTF text of a PDFFormatOptions into the controls. getPanel calls it with stored preferences
 * if nothing was assigned yet. actionPerformed sends edit clicks through processEditRequest, which
 * returns new RTF and leaves the dialog's patterns in _tmpPatternList for the caller to copy.
 * getPDFFormatOptions writes the text and patterns back only for a part that was edited, plus the
 * flags and the auto-update-date setting, into the same options object.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.rtf.RTFEditorKit;

import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.format.ReportPatternInfo;
import oracle.ide.util.ResourceUtils;

/**
 * Page Header/Footer panel.
 */
public class PDFHeaderFooterPanel implements IPDFOptions, ActionListener
{
	private static final long serialVersionUID = 0x0000000000000001L;
	/**
	 * RTF paragraph control word; writeRTF removes its last occurrence from the serialized text.
	 */
	private static final String RTF_PAR_KEYWORD = "\\par";
	private PDFFormatOptions _pdfFormat = null;
	private JButton _editHeaderBtn = null;
	private JButton _editFooterBtn = null;
	private JCheckBox _insertHeader = null;
	private JCheckBox _insertFooter = null;
	private JTextPane _headerTextPane = null;
	private JTextPane _footerTextPane = null;
	private JScrollPane _headerScrollPane = null;
	private JScrollPane _footerScrollPane = null;
	/**
	 * Row cursor shared by the three grids in getPanel; it is reset to 0 before the footer and
	 * main grids are filled.
	 */
	private int _row = 0;
	private RTFEditorKit _headerRTFKit;
	private RTFEditorKit _footerRTFKit;
	private ArrayList<ReportPatternInfo> _headerPatternList = null;
	private ArrayList<ReportPatternInfo> _footerPatternList = null;
	/**
	 * Carries the patterns returned by a confirmed edit dialog from processEditRequest to
	 * actionPerformed, and serves as scratch in assignPDFFormatValues.
	 */
	private ArrayList<ReportPatternInfo> _tmpPatternList = null;
	/**
	 * Stays null until an edit dialog is confirmed, which getPDFFormatOptions treats as "not
	 * edited"; an empty string means the text was cleared.
	 */
	private String _headerRTFData = null;					// Original RTF format
	private String _footerRTFData = null;
	/**
	 * One flag shared by the header and footer dialogs; each confirmed dialog overwrites it.
	 */
	private boolean _autoUpdateDate = false;
	
	/**
	 * Constructor.
	 */
	public PDFHeaderFooterPanel()
	{
		init();
	}
	
	/**
	 * Initialize components.
	 */
	private void init()
	{
		_insertHeader = new JCheckBox();
		_insertFooter = new JCheckBox();

		_editHeaderBtn = new JButton();
		_editFooterBtn = new JButton();
		_headerTextPane = new JTextPane();
		// The previews are read-only; text changes only through PDFEditDialog, which edits the
		// pane's own StyledDocument.
		_headerTextPane.setEditable(false);
		_footerTextPane = new JTextPane();
		_footerTextPane.setEditable(false);

		_editHeaderBtn.addActionListener(this);
		_editFooterBtn.addActionListener(this);
		_insertHeader.addActionListener(this);
		_insertFooter.addActionListener(this);
		
		// Each pane gets its own RTF kit, used by loadRTF to parse and by writeRTF to serialize
		// that pane's document.
		_headerRTFKit = new RTFEditorKit();
		_headerTextPane.setEditorKit(_headerRTFKit);
		
		_footerRTFKit = new RTFEditorKit();
		_footerTextPane.setEditorKit(_footerRTFKit);

		_headerRTFData = null;
		_footerRTFData = null;
	}
		
	/**
	 * Get Page Header/Footer panel.
	 * 
	 * @return JPanel
	 */
	@Override
	public JPanel getPanel()
	{
		// If no options were assigned, the saved preferences are loaded first so the controls have
		// values.
		if (_pdfFormat == null) { assignPDFFormatValues(new PDFConfig().getPDFPreferences()); }
		
		// Top panel:
		ResourceUtils.resButton(_insertHeader, PDFArb.getString("INCLUDE_HEADER"));
		ResourceUtils.resButton(_insertFooter, PDFArb.getString("INCLUDE_FOOTER"));

		ResourceUtils.resButton(_editHeaderBtn, PDFArb.getString("EDIT_BUTTON"));
		ResourceUtils.resButton(_editFooterBtn, PDFArb.getString("EDIT_BUTTON"));

		JPanel hdrViewPanel = new JPanel(new BorderLayout());
		hdrViewPanel.add(_headerTextPane);
		_headerScrollPane = new JScrollPane(hdrViewPanel);
		// The scroll reset is deferred to the event queue; see displayTextTopOfPane.
		displayTextTopOfPane(_headerScrollPane);
		
		JPanel hdrPanel= new JPanel(new GridBagLayout());
		hdrPanel.add(_insertHeader, new GridBagConstraints(0, ++_row, 1,1, 0.0,0.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0,0));
		hdrPanel.add(_editHeaderBtn, new GridBagConstraints(1, _row, 1,1, 0.0,0.0,
				GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0,0));
		// The preview spans both columns with weight 1.0 and BOTH fill, so it takes all the extra
		// space under the checkbox and button.
		hdrPanel.add(_headerScrollPane, new GridBagConstraints(0, ++_row, 2,3, 1.0,1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(8, 8, 0, 8), 0,0));
		
		// Bottom panel:
		_row = 0;
		JPanel ftrViewPanel = new JPanel(new BorderLayout());
		ftrViewPanel.add(_footerTextPane);
		_footerScrollPane = new JScrollPane(ftrViewPanel);
		displayTextTopOfPane(_footerScrollPane);
		
		JPanel ftrPanel = new JPanel(new GridBagLayout());
		ftrPanel.add(_insertFooter, new GridBagConstraints(0, ++_row, 1,1, 0.0,0.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0,0));
		ftrPanel.add(_editFooterBtn, new GridBagConstraints(1, _row, 1,1, 0.0,0.0,
				GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, new Insets(8, 0, 0, 8), 0,0));
		ftrPanel.add(_footerScrollPane, new GridBagConstraints(0, ++_row, 2,3, 1.0,1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(8, 8, 0, 8), 0,0));

		// Main panel:
		_row = 0;
		// Header, glue and footer are placed at rows 0, 1 and 2; the glue's 0.5 weights give it a
		// share of the leftover height.
		JPanel sPanel = new JPanel(new GridBagLayout());
		// Header partition:
		sPanel.add(hdrPanel, new GridBagConstraints(0, _row, 5,6, 1.0,1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0,0));
		// Yet another glue component to expand the header/footer partitions:
		sPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 2,1, 0.5,0.5,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0,0));
		// Footer partition:
		sPanel.add(ftrPanel, new GridBagConstraints(0, ++_row, 5,6, 1.0,1.0,
				GridBagConstraints.LAST_LINE_START, GridBagConstraints.BOTH, new Insets(30, 0, 0, 0), 0,0));
		
		return (sPanel);
	}
	
	/**
	 * Assign PDF Format Options.
	 * 
	 * @param pdfFormat PDF Format Options
	 */
	@Override
	public void assignPDFFormatValues(PDFFormatOptions pdfFormat)
	{
		// The reference is kept; getPDFFormatOptions changes and returns this same object.
		_pdfFormat  = pdfFormat;
		try
		{
			_insertHeader.setSelected(_pdfFormat.isInsertHeader());
			_insertFooter.setSelected(_pdfFormat.isInsertFooter());
			// Each preview is enabled only while its checkbox is selected; actionPerformed keeps
			// this in sync afterwards.
			_headerTextPane.setEnabled(_insertHeader.isSelected());
			_footerTextPane.setEnabled(_insertFooter.isSelected());
			
			_tmpPatternList = _pdfFormat.getHeaderPatternList();
			// The patterns go into a new list, so edits change the panel's list and not the
			// options' list until getPDFFormatOptions stores it.
			_headerPatternList = new ArrayList<ReportPatternInfo>();
			if (_tmpPatternList != null && !_tmpPatternList.isEmpty())
			{
				_headerPatternList.addAll(_tmpPatternList);
			}
			
			// A null header leaves the pane untouched; a parse failure is logged inside loadRTF.
			loadRTF(_pdfFormat.getHeader(), _headerTextPane, _headerRTFKit);
			
			_tmpPatternList = _pdfFormat.getFooterPatternList();
			_footerPatternList = new ArrayList<ReportPatternInfo>();
			if (_tmpPatternList != null && !_tmpPatternList.isEmpty())
			{
				_footerPatternList.addAll(_tmpPatternList);
			}
			_tmpPatternList = null;
			
			loadRTF(_pdfFormat.getFooter(), _footerTextPane, _footerRTFKit);
			_autoUpdateDate = _pdfFormat.isAutoUpdateDate();
		}
		catch (Exception e)
		{
			// Any exception is logged with its first stack frame as the message, and the
			// assignments after it are skipped.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
		}
	}
	
	/**
	 * Get PDF Format Options with current values.
	 * @return PDFFormatOptions
	 */
	@Override
	public PDFFormatOptions getPDFFormatOptions()
	{
		// _pdfFormat is null only if neither assignPDFFormatValues nor getPanel has run, and then
		// null is returned.
		if (_pdfFormat != null)
		{
			try 
			{
				// If not NULL then the header RTF data was edited:
				if (_headerRTFData != null)
				{
					// A header that was never edited keeps the text and patterns already in the
					// options.
					_pdfFormat.setHeader(_headerRTFData);
					_pdfFormat.setHeaderPatternList(_headerPatternList);
				}
				// If not NULL then the footer RTF data was edited:
				if(_footerRTFData != null)
				{
					_pdfFormat.setFooter(_footerRTFData);
					_pdfFormat.setFooterPatternList(_footerPatternList);
				}
				_pdfFormat.setInsertHeader(_insertHeader.isSelected());
				_pdfFormat.setInsertFooter(_insertFooter.isSelected());
				_pdfFormat.setAutoUpdateDate(_autoUpdateDate);
			} 
			catch (Exception e) 
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
			}
		}
		return(_pdfFormat);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource() == _editHeaderBtn) 
		{
			_headerRTFData = processEditRequest(PDFArb.getString("EDIT_HEADER_TITLE"),
				_headerTextPane, _headerRTFKit, _headerPatternList);
			// After a confirmed edit, the header patterns are replaced by the dialog's list staged
			// in _tmpPatternList; if the text was cleared they end up empty.
			if (_headerRTFData != null) 
			{
				_headerPatternList = new ArrayList<ReportPatternInfo>();
				if (_tmpPatternList != null && !_tmpPatternList.isEmpty()) 
				{
					_headerPatternList.addAll(_tmpPatternList);
					// Cleared so that a later footer edit cannot copy the header's patterns.
					_tmpPatternList = null;						
				}
				displayTextTopOfPane(_headerScrollPane);
			}
		} 
		else if (e.getSource() == _editFooterBtn) 
		{
			_footerRTFData = processEditRequest(PDFArb.getString("EDIT_FOOTER_TITLE"),
				_footerTextPane, _footerRTFKit, _footerPatternList);
			if (_footerRTFData != null) 
			{
				_footerPatternList = new ArrayList<ReportPatternInfo>();
				if (_tmpPatternList != null && !_tmpPatternList.isEmpty()) 
				{
					_footerPatternList.addAll(_tmpPatternList);
					_tmpPatternList = null;						
				}
				displayTextTopOfPane(_footerScrollPane);
			}
		}
		else if (e.getSource() == _insertHeader) 
		{
			// The checkbox only enables or disables the preview; the Edit button stays active.
			_headerTextPane.setEnabled(_insertHeader.isSelected());
		} 
		else if (e.getSource() == _insertFooter) 
		{
			_footerTextPane.setEnabled(_insertFooter.isSelected());
		}
	}

	/**
	 * Process header/footer edit request.
	 * On success the patterns returned by the edit dialog are kept in _tmpPatternList.
	 * @param title Edit dialog title.
	 * @param pane  Edit text panel.
	 * @param kit   RTFEditor that contains text attributes.
	 * @param patterns Patterns currently in use.
	 * @return RTF data, empty if the text was cleared, or null if the dialog was cancelled.
	 */
	private String processEditRequest(String title, JTextPane pane, RTFEditorKit kit, ArrayList<ReportPatternInfo> patterns)
	{
		String rtfData = null;
		// The dialog edits the pane's document directly, so confirmed changes already show in the
		// preview. It reads font locations from _pdfFormat, which getPanel ensures is set.
		PDFEditDialog editDialog = new PDFEditDialog(title, pane.getStyledDocument(), _pdfFormat.getFontLocations());
		editDialog.setReportPatternList(patterns);
		editDialog.setAutoUpdateDate(_autoUpdateDate);
		if (editDialog.runDialog())
		{
			// Non-empty text is serialized with its new patterns; empty text yields "" and any
			// staged patterns are cleared.
			if (pane.getDocument().getLength() > 0)
			{
				rtfData = writeRTF(pane, kit, title);
				_tmpPatternList = editDialog.getReportPatternList();
			}
			else
			{
				rtfData = "";
				// Text is empty so clear any pattern data:
				if (_tmpPatternList != null && !_tmpPatternList.isEmpty()) 
				{
					_tmpPatternList.clear();
				}
			}
			// Only a confirmed dialog changes the shared auto-update-date flag.
			_autoUpdateDate = editDialog.isAutoUpdateDate();
		}
		return (rtfData);
	}
	
	private String writeRTF(JTextPane pane, RTFEditorKit kit, String tile)
	{
		String result = null;
		ByteArrayOutputStream outStream = null;
		try
		{
			outStream = new ByteArrayOutputStream();
			// The whole document, from offset 0 to its length, is serialized.
			kit.write(outStream, pane.getDocument(), 0, pane.getDocument().getLength());
			if (outStream != null)
			{
				// toString decodes with the platform charset, matching the getBytes call in
				// loadRTF.
				String data = outStream.toString();
				// Remove the last paragraph keyword from the written RTF:
				int idx = data.lastIndexOf(RTF_PAR_KEYWORD);
				int len = RTF_PAR_KEYWORD.length();
				// For output ending in "Hello\par\n}", the last \par is removed, leaving
				// "Hello\n}". Output without \par leaves result null.
				if (idx >= 0)
				{
					result = data.substring(0, idx);
					result += data.substring(idx + len);
				}
			}
		}
		catch(Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			
		}
		finally
		{
			if (outStream != null)
			{
				// Closing a byte array stream has no effect, so any exception here is ignored.
				try { outStream.close(); } catch(Exception e) {}
			}
		}
		return(result);
	}
	
	/**
	 * Load pane with RTF formated text.
	 * @param rtfData RTF that can be displayed.
	 * @param pane	  Display text panel.
	 * @param kit     RTF Editor kit.
	 */
	private void loadRTF(String rtfData, JTextPane pane, RTFEditorKit kit)
	{
		ByteArrayInputStream inStream = null;
		try
		{
			if (rtfData != null)
			{
				inStream = new ByteArrayInputStream(rtfData.getBytes());
				// The parsed RTF is inserted at offset 0 of the pane's existing document.
				kit.read(inStream, pane.getDocument(), 0);
			}
		}
		catch(Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			
		}
		finally
		{
			if (inStream != null)
			{
				try { inStream.close(); } catch(Exception e) {}
			}
		}
	}
	
	private void displayTextTopOfPane(final JScrollPane pane)
	{
		//Ensure that the first part of the text is visible
		SwingUtilities.invokeLater(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// Setting the vertical value to 0 scrolls to the top, once the queued layout and
            	// text updates have run.
            	pane.getVerticalScrollBar().setValue(0);
            }
         });
	}
}
