/*
 * Preference page that shows the PDF table layout options, pre-filled from the saved PDF
 * preferences when it is built. Each time the page is entered, it asks the options panel to
 * refresh its font list for the configured external PDF library. If that list changed, it swaps in
 * the rebuilt panel. On exit it writes the panel's current options back through the same
 * PDFConfig.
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
import oracle.dbtools.raptor.report.pdf.PDFTableLayoutPanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class PDFTableLayoutPreferences extends DefaultTraversablePanel {

	private static final long serialVersionUID = 1L;

	private PDFTableLayoutPanel _tableLayoutOptions;
	private JPanel _panel;
	private PDFConfig _pdfConfig;

	public PDFTableLayoutPreferences() {
		super();
		_tableLayoutOptions= new PDFTableLayoutPanel(); 
		_panel = null;
		_pdfConfig = new PDFConfig();
		
		setHelpID("f1_dbPDFTableLayoutparam_html");
		try {
			jbInit();
		} catch (Exception e) {
			// A failing layout setup is only logged, with the top stack frame as the message, so
			// construction still completes.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		// Loads the stored PDF preferences into the options before their panel is fetched and
		// added.
		_tableLayoutOptions.assignPDFFormatValues(_pdfConfig.getPDFPreferences());
		_panel = _tableLayoutOptions.getPanel();
		this.add(_panel,  new GridBagConstraints(0, 0, 3, 3, 0.0, 0.0, 18, 1, new Insets(10, 0, 0, 0), 0, 0));
		// The glue takes the spare space (weights 1.0), which keeps the options panel at the top
		// left: it is anchored NORTHWEST (18) and filled BOTH (1).
		this.add(Box.createGlue(),  new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, 10, 0, new Insets(0, 0, 8, 0), 0, 0));
	}

	@Override
	public void onEntry(TraversableContext context) {
		DBConfig dbConfig = DBConfig.getInstance(context);
        String library = dbConfig.getString("PDF_EXTERNAL_LIBRARY");
		boolean vendorAsianJar = ReportAsianFonts.isVendorAsianJar(library);
		// A true result means the panel was rebuilt, so the old one is removed and the new one is
		// re-added with the same constraints as in jbInit.
		if(_tableLayoutOptions.updateFontList(vendorAsianJar)) {
			this.remove(_panel);
			_panel = _tableLayoutOptions.getPanel();
			this.add(_panel,  new GridBagConstraints(0, 0, 3, 3, 0.0, 0.0, 18, 1, new Insets(10, 0, 0, 0), 0, 0));
		}
	}

	@Override
	public void onExit(TraversableContext context) throws TraversalException {
		_pdfConfig.saveTableLayoutPreferences(context, _tableLayoutOptions.getPDFFormatOptions());
	}
	
	
}
