/*
 * Preferences page for PDF security options. The constructor fills a PDFSecurityPanel from the
 * stored PDF preferences and lays it out above a glue filler. onExit saves the options through
 * PDFConfig only when the panel's password check passes. If the check fails, onExit throws a
 * TraversalException carrying the panel's error message, and nothing is saved.
 */
package oracle.dbtools.raptor.report.addin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;

import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.report.pdf.PDFSecurityPanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class PDFSecurityPreferences extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;
	private PDFSecurityPanel _securityOptions = new PDFSecurityPanel();
	private PDFConfig _pdfConfig = new PDFConfig();
	/**
	 * Each ++_row in jbInit places the panel on row 1 and the glue on row 2.
	 */
	private int _row = 0;

	/**
	 * Constructor
	 */
	public PDFSecurityPreferences() {
		this.setHelpID("f1_dbPDFSecurityparam_html");
		try {
			jbInit();
		} catch (Exception ex) {
			// Setup errors are only logged, and construction still completes.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
		}
	}

	/**
	 * Intializes the UI.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// Only the glue carries weight (1 on both axes), so extra space in the page is given
		// through it.
		setLayout(new GridBagLayout());

		// Assign form values from existing preferences.
		_securityOptions.assignPDFFormatValues(_pdfConfig.getPDFPreferences());

		// Add the options panel.
		add(_securityOptions.getPanel(), new GridBagConstraints(0, ++_row, 3, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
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
		// Validate and save
		if (_securityOptions.validatePassword()) {
			// PDFConfig is reached only after validatePassword has returned true.
			_pdfConfig.saveSecurityPreferences(traversableContext, _securityOptions.getPDFFormatOptions());
		} else {
			throw new TraversalException(_securityOptions.getErrorMessage());
		}
	}

}
