/*
 * Contract for a PDF option page: it builds its Swing panel, loads values from a PDFFormatOptions
 * and hands back the edited options.
 */
package oracle.dbtools.raptor.report.pdf;

import javax.swing.JPanel;

import oracle.dbtools.raptor.format.PDFFormatOptions;

public interface IPDFOptions {
  // Panels for the options     
  public JPanel getPanel();
  public PDFFormatOptions getPDFFormatOptions();
  public void assignPDFFormatValues(PDFFormatOptions pdfFormat);    
}
