/*
 * Preferences page for PDF column layout, whose font list depends on the configured external
 * library. The constructor fills a PDFColumnLayoutPanel from the stored preferences and adds its
 * panel at row 0, with glue at row 1. Each time the page is entered, onEntry rechecks the
 * PDF_EXTERNAL_LIBRARY setting and swaps in a rebuilt panel when the font list changes. onExit
 * saves the panel's options through PDFConfig.
 */
package oracle.dbtools.raptor.report.addin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JPanel;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.ReportAsianFonts;
import oracle.dbtools.raptor.report.pdf.PDFColumnLayoutPanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class PDFColumnLayoutPreferences extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;
	private PDFColumnLayoutPanel _columnLayoutOptions = new PDFColumnLayoutPanel();
	/**
	 * Holds the component that is currently added, so onEntry can remove exactly that one before
	 * adding its replacement.
	 */
	private JPanel _panel = null;
	private PDFConfig _pdfConfig = new PDFConfig();

	/**
	 * Constructor
	 */
	public PDFColumnLayoutPreferences() {
		this.setHelpID("f1_dbPDFColumnLayoutparam_html");
		try {
			jbInit();
		} catch (Exception ex) {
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
		_columnLayoutOptions.assignPDFFormatValues(_pdfConfig.getPDFPreferences());

		_panel = _columnLayoutOptions.getPanel();

		// Add the options panel.
		add(_panel, new GridBagConstraints(0, 0, 3, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(10, 0, 0, 0), 0, 0));

		// Flexible space fills remaining area
		add(Box.createGlue(), new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * The library path is read from DBConfig for this traversable context, so a changed value
	 * takes effect the next time the page is entered.
	 */
	@Override
	public void onEntry(TraversableContext traversableContext) {
		// see if we need to update font list
		boolean useChinseFonts = ReportAsianFonts.isVendorAsianJar(DBConfig.getInstance(traversableContext).getString(
				"PDF_EXTERNAL_LIBRARY"));
		// The swap happens only when updateFontList returns true. The new panel goes into the same
		// cell at (0,0), spanning 3 columns and 2 rows.
		if (_columnLayoutOptions.updateFontList(useChinseFonts)) {
			remove(_panel);
			_panel = _columnLayoutOptions.getPanel();
			add(_panel, new GridBagConstraints(0, 0, 3, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		}
	}

	@Override
	public void onExit(TraversableContext traversableContext) throws TraversalException {
		// Save
		_pdfConfig.saveColumnLayoutPreferences(traversableContext, _columnLayoutOptions.getPDFFormatOptions());
	}

}
