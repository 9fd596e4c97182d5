/*
 * Preferences page for PDF header and footer options. The constructor fills a PDFHeaderFooterPanel
 * from the stored PDF preferences and lays it out above a glue filler. onExit saves the panel's
 * options through PDFConfig.saveHeaderFooterPreferences into the traversable context. onEntry does
 * nothing.
 */
package oracle.dbtools.raptor.report.addin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;

import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.report.pdf.PDFHeaderFooterPanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class PDFHeaderFooterPreferences extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;
	private PDFHeaderFooterPanel _headerFooterOptions = new PDFHeaderFooterPanel();
	private PDFConfig _pdfConfig = new PDFConfig();
	/**
	 * Each ++_row in jbInit puts the panel on row 1 and the glue on row 2.
	 */
	private int _row = 0;

	/**
	 * Constructor
	 */
	public PDFHeaderFooterPreferences() {
		this.setHelpID("f1_dbPDFHeaderFooterparam_html");
		try {
			jbInit();
		} catch (Exception ex) {
			// A setup failure is logged at WARNING, and the page is still built.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
		}
	}

	/**
	 * Intializes the UI.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// The panel spans 5 columns and 10 rows with no weight. The glue below it has weight 1,
		// fills both axes and has an 8-pixel bottom inset.
		setLayout(new GridBagLayout());

		// Assign form values from existing preferences.
		_headerFooterOptions.assignPDFFormatValues(_pdfConfig.getPDFPreferences());

		// Add the options panel.
		add(_headerFooterOptions.getPanel(), new GridBagConstraints(0, ++_row, 5, 10, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

		// Flexible space fills remaining area
		add(Box.createGlue(), new GridBagConstraints(0, ++_row, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));

	}

	@Override
	public void onEntry(TraversableContext traversableContext) {
	}

	@Override
	public void onExit(TraversableContext traversableContext) throws TraversalException {
		// Save
		_pdfConfig.saveHeaderFooterPreferences(traversableContext, _headerFooterOptions.getPDFFormatOptions());
	}

}
