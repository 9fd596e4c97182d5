/*
 * Preferences page for PDF BLOB options. The constructor fills a PDFBlobPanel from the stored PDF
 * preferences and lays it out above a glue filler. onExit hands the panel's options to PDFConfig
 * to save into the traversable context. onEntry does nothing, so the form shows the values read at
 * construction.
 */
package oracle.dbtools.raptor.report.addin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;

import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.report.pdf.PDFBlobPanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class PDFBlobPreferences extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;
	private PDFBlobPanel _blobOptions = new PDFBlobPanel();
	private PDFConfig _pdfConfig = new PDFConfig();
	/**
	 * Row counter for jbInit, which puts the panel on row 1 and the glue on row 2.
	 */
	private int _row = 0;

	/**
	 * Constructor
	 */
	public PDFBlobPreferences() {
		this.setHelpID("f1_dbPDFBlobparam_html");
		try {
			jbInit();
		} catch (Exception ex) {
			// A setup failure is only logged, with the first stack frame as the message, and the
			// page may be left partly built.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
		}
	}

	/**
	 * Intializes the UI.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());

		// Assign form values from existing preferences.
		_blobOptions.assignPDFFormatValues(_pdfConfig.getPDFPreferences());

		// Add the options panel.
		add(_blobOptions.getPanel(), new GridBagConstraints(0, ++_row, 3, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

		// Flexible space fills remaining area
		add(Box.createGlue(), new GridBagConstraints(0, ++_row, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	@Override
	public void onEntry(TraversableContext traversableContext) {
	}

	@Override
	public void onExit(TraversableContext traversableContext) throws TraversalException {
		// Save
		_pdfConfig.saveBlobPreferences(traversableContext, _blobOptions.getPDFFormatOptions());
	}

}
