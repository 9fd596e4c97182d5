/*
 * Builds the PDF export page that chooses whether BLOBs are embedded, linked or left out, plus a
 * zip check box that is usable only with linking. The constructor creates the controls once, and
 * assignPDFFormatValues copies an options object into them. getPanel lays the controls out,
 * loading saved preferences first if nothing was assigned, and getPDFFormatOptions writes the
 * current choices back into that same options object. The item listener on the link button keeps
 * the check box's enabled state in step as the user switches options.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.ide.util.ResourceUtils;

/** Panel for the PDF BLOB handling options
 */

public class PDFBlobPanel implements IPDFOptions, ItemListener	
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shared with the caller: getPDFFormatOptions changes and returns this same instance. It stays
	 * null until assignPDFFormatValues runs.
	 */
	private PDFFormatOptions _pdfFormat = null;

	private JRadioButton _embedBLOB = null;
	private JRadioButton _linkBLOB = null;
	private JRadioButton _excludeBLOB = null;
	private JCheckBox _createZipFile = null;

	/**
	 * Running GridBag row index, reset to 0 before each of the two panels is filled.
	 */
	private int _row = 0;

	public PDFBlobPanel()
	{
		super();
		init();
	}

	private void init()
	{
		_embedBLOB = new JRadioButton();
		_linkBLOB = new JRadioButton();
		_excludeBLOB = new JRadioButton();
		_createZipFile = new JCheckBox();
		// Only the link button is observed, since the check box depends only on linking. Choosing
		// another radio deselects link, which also fires an event.
		_linkBLOB.addItemListener(this);
	}

	public JPanel getPanel()
	{
		// Without this the radios would start with no selection, so the saved preferences from
		// PDFConfig are assigned first.
		if (_pdfFormat == null)
		{
			PDFConfig pdfconfig = new PDFConfig();
			assignPDFFormatValues(pdfconfig.getPDFPreferences());
		}
		
		ResourceUtils.resButton(_embedBLOB, PDFArb.getString(PDFArb.EMBED_BLOB));
		ResourceUtils.resButton(_linkBLOB, PDFArb.getString(PDFArb.LINK_BLOB));
		ResourceUtils.resButton(_excludeBLOB, PDFArb.getString(PDFArb.EXCLUDE_BLOB));
		ResourceUtils.resButton(_createZipFile, PDFArb.getString(PDFArb.CREATE_ZIP_ONLY));

		// The group makes the three choices mutually exclusive; a new group is built on each
		// getPanel call.
		ButtonGroup actionGroup = new ButtonGroup();
		actionGroup.add(_embedBLOB);
		actionGroup.add(_linkBLOB);
		actionGroup.add(_excludeBLOB);
		

		JPanel blob = new JPanel(new GridBagLayout());
		_row = 0;

		JTextPane tb_instruction = new JTextPane();
		tb_instruction.setPreferredSize(new Dimension(400,50));              
		
		blob.add(tb_instruction,   new GridBagConstraints( 0, _row, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 6), 0, 0));
		
		blob.add(_embedBLOB, new GridBagConstraints( 0, ++_row, 2, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,     GridBagConstraints.NONE, new Insets( 2, 6, 0, 6), 0, 0));
		blob.add(_excludeBLOB,  new GridBagConstraints( 0, ++_row, 2, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(4, 6, 6, 6), 0, 0));
		// Link comes last so that the indented zip check box (left inset 25) sits right beneath
		// it; the screen order is embed, exclude, link.
		blob.add(_linkBLOB,  new GridBagConstraints( 0, ++_row, 2, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(4, 6, 0, 6), 0, 0));
		
		blob.add(_createZipFile, new GridBagConstraints(0, ++_row, 2, 1, 0.0, 0.0,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 25, 0, 6), 0, 0));
		
		
		UIUtils.makeTitledBorder(blob, PDFArb.getString(PDFArb.BLOB_TITLE));

		JPanel bp = new JPanel(new GridBagLayout());
		_row = 0;

		bp.add(blob, new GridBagConstraints( 0, _row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,  GridBagConstraints.HORIZONTAL, new Insets( 8, 0, 0, 8), 0, 0));
  
		tb_instruction.setText(PDFArb.getString(PDFArb.BLOB_INSTRUCTIONS));
		tb_instruction.setEditable(false);
		tb_instruction.setOpaque(false);
		tb_instruction.setRequestFocusEnabled(false);
		tb_instruction.setFocusable(false);
		// The glue's 1.0 weights absorb extra space, which keeps the bordered block pinned to the
		// top left.
		bp.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER, 0,  new Insets(0, 0, 0, 0), 0, 0));

		
		return bp;
	}

	public void assignPDFFormatValues(PDFFormatOptions pdfFormat)
	{
		_pdfFormat = pdfFormat;

		PDFFormatOptions.BLOB_ACTION blobAction = _pdfFormat.getBlobAction();
		switch (blobAction)
		{
		case EMBED: _embedBLOB.setSelected(true); break;
		case LINK: _linkBLOB.setSelected(true); break;
		// NONE, and any action without a case of its own, selects exclude.
		case NONE: _excludeBLOB.setSelected(true); break;
        default: _excludeBLOB.setSelected(true); break;
		}

		_createZipFile.setSelected(_pdfFormat.isCreateZipFile());
		
		// The state is set here directly because setSelected fires no item event when link was
		// already selected, so the listener alone could leave it stale.
		if (_linkBLOB.isSelected())
			_createZipFile.setEnabled(true);
		else
			_createZipFile.setEnabled(false);
	}

	public PDFFormatOptions getPDFFormatOptions()
	{
		// Before any assign or getPanel call, this returns null without reading the controls; if
		// no radio is selected, the action falls back to NONE.
		if (_pdfFormat != null)
		{
			PDFFormatOptions.BLOB_ACTION blobAction = null;
			if (_embedBLOB.isSelected())
				blobAction = PDFFormatOptions.BLOB_ACTION.EMBED;
			else if (_linkBLOB.isSelected())
				blobAction = PDFFormatOptions.BLOB_ACTION.LINK;
			else
				blobAction = PDFFormatOptions.BLOB_ACTION.NONE;
		    
			// The zip flag is stored even while the check box is disabled, so an earlier tick
			// survives a switch away from linking.
			_pdfFormat.setCreateZipFile(_createZipFile.isSelected());
			_pdfFormat.setBlobAction(blobAction);
			
		}
		return _pdfFormat;
	}
	
	public void itemStateChanged(ItemEvent event) {
		if (event.getItemSelectable() == _linkBLOB) { 
			if (_linkBLOB.isSelected())
				_createZipFile.setEnabled(true);
			else
				_createZipFile.setEnabled(false);
		}
	}
}
