package oracle.dbtools.raptor.report.addin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;

import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.ReportAsianFonts;
import oracle.dbtools.raptor.report.pdf.PDFArb;
import oracle.dbtools.raptor.report.pdf.PDFDocumentPropertiesPanel;
import oracle.ide.controls.URLPathField;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Document properties page. On exit, font locations and the external library are validated first.
 * An invalid entry throws TraversalException, and nothing is saved.
 */
public class PDFPreferences extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;
	private PDFDocumentPropertiesPanel _docPropertiesOptions = new PDFDocumentPropertiesPanel();
	private PDFConfig _pdfConfig = new PDFConfig();
	private int _row = 0;

	/**
	 * Constructor
	 */
	public PDFPreferences() {
		this.setHelpID("f1_dbPDFparam_html");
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

		// Set use preferences flag
		_docPropertiesOptions.setUsePDFPreferences(true, this);

		// Assign form values from existing preferences.
		_docPropertiesOptions.assignPDFFormatValues(_pdfConfig.getPDFPreferences());

		// Adds document properties panel to parent.
		add(_docPropertiesOptions.getPanel(), new GridBagConstraints(0, ++_row, 5, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		// Flexible space fills remaining area
		add(Box.createGlue(), new GridBagConstraints(0, ++_row, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * Ensure that font locations are valid.
	 */
	private boolean validateFontLocations() throws TraversalException {
		boolean isValid = true;
		List<URL> fontURLs = null;

		// Validate any "extra" font locations that were specified by the user is
		// valid.
		try {
			fontURLs = _docPropertiesOptions.getFontPath().asList();
			// A null or empty path list passes. The first entry that is not an existing directory
			// throws, shown as a platform path.
			if (fontURLs != null && !fontURLs.isEmpty()) {
				for (URL curURL : fontURLs) {
					if (!URLFileSystem.isDirectory(curURL)) {
						isValid = false;
						String platformStr = URLFileSystem.getPlatformPathName(curURL);
						throw new TraversalException(PDFArb.format("INVALID_PATH",
								PDFArb.getString("FONT_LOCATION_TITLE"), platformStr), PDFArb
								.getString("INVALID_FONT_LOCATION_TITLE"));
					}
				}
			}
		} catch (URLPathField.BadEntryException beex) {
			// An entry that cannot be parsed is reported through its bad-entry text.
			throw new TraversalException(PDFArb.format("MSG_BAD_ENTRY", beex.getBadEntry()));
		}

		return isValid;
	}

	/**
	 * Ensure that external library path is valid.
	 */
	private boolean validateExternalLibrary() throws TraversalException {
		boolean isValid = true;

		// if external library, then ensure that it is a file that exists.
		// if asian library, then make sure have file around that tells which
		// fonts to use.
		String path = _docPropertiesOptions.getExternalLibrary();
		// No external library configured counts as valid.
		if (path == null || path.isEmpty()) {
			return true;
		}

		File jarFile = new File(path);
		// The library must be a readable regular file; anything else is rejected.
		if (jarFile.isFile() && jarFile.canRead()) {
			if (ReportAsianFonts.isVendorAsianJar(path)) {
				// For an Asian font jar, the CJK font properties are looked up on the class path.
				// If they are absent, the user is only informed, and saving still goes ahead.
				URL config = this.getClass().getResource("/com/itextpdf/text/pdf/fonts/cjkfonts.properties");
				if (config == null) {
					MessageDialog.information(null, ReportAsianFonts.asianJarCopyMessage(path),
							PDFArb.getString("CJK_TITLE"), null);
				}
			}
		} else {
			throw new TraversalException(PDFArb.format("MSG_BAD_ENTRY", path));
		}
		return isValid;
	}

	@Override
	public void onEntry(TraversableContext traversableContext) {
	}

	@Override
	public void onExit(TraversableContext traversableContext) throws TraversalException {
		// Validate and save
		if (validateFontLocations()) {
			// Each check either returns true or throws, so saving happens exactly when neither
			// throws.
			if (validateExternalLibrary()) {
				// Save the preferences
				_pdfConfig.saveDocPropertiesPreferences(traversableContext, _docPropertiesOptions.getPDFFormatOptions());
			}
		}
	}

}
