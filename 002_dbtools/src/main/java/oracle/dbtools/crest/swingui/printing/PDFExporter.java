/*
 * Exports a diagram as a PDF file. It registers one PDF filter and asks for a file through
 * getFile. With double buffering off and a progress dialog shown, it hands the diagram to a new
 * PDFDocument, which prints it onto a page sized from the diagram's preferred viewport.
 */
package oracle.dbtools.crest.swingui.printing;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.RepaintManager;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.net.URLFilter;

import org.apache.batik.transcoder.TranscoderOutput;

public class PDFExporter extends AbstractExporter {
    private static final Logger LOGGER = new Logger(PDFExporter.class);

    public PDFExporter(ApplicationView appView) {
    	super(appView);
        getFilterList().add(new PDFFileFilter());
    }

    /**
     * Errors are logged and shown in a dialog instead of being thrown. Once a file is chosen,
     * double buffering is restored and the dialog closed in every case.
     */
    public void export(Diagram diagram) {
    	try {
    		File file = getFile();
    		if (file != null) {
    	        String fileName = getFileName(file);
    	        TimeLog.log("Export Started");
    	        RepaintManager currentManager = RepaintManager.currentManager(diagram);
    	        currentManager.setDoubleBufferingEnabled(false); 
    	        ProgressDialog dlg = new ProgressDialog(getAppView(), "", 0, 100, true);
    	        try {
    		    	dlg.setNote(Messages.getString("PDFExporter.SavingFileWait"));
    		    	dlg.setProgress(1);
    	            PDFDocument pdfPrinter = new PDFDocument();
    	            Dimension d = diagram.getPreferredScrollableViewportSize();
    	            OutputStream outputStream = new FileOutputStream(fileName);
    	            // As in the image export, the page is 10 units larger than the viewport on
    	            // each axis, so an 800x600 viewport gives 810x610.
    	            pdfPrinter.transcode(diagram, new TranscoderOutput(outputStream), (float)d.getWidth() + 10, (float)d.getHeight() + 10);
    	            outputStream.flush();
    	            outputStream.close();
    	            TimeLog.log("Export End");
    	        } finally {
    		        currentManager.setDoubleBufferingEnabled(true);
    		        dlg.close();
    	        }				
    		}
    	} catch (Exception e) {
        	LOGGER.error("PDFExporter.export", e);
        	MessageDialogs.showErrorMessage("Error occures while saving PDF file.");
    	}
    }
    
	protected String getDefaultExtension() {
		return ".pdf";
	}
	
	protected String getTitle() {
		return Messages.getString("PDFExporter.SaveAsPDF");
	}    
	
	protected boolean isSupportedExtension(String ext) {
		return ext.equals("pdf");
	}
	
    private class PDFFileFilter implements URLFilter {

		/**
		 * Directories pass so the user can browse. A file passes when isSupportedExtension accepts
		 * its lowercased extension.
		 */
		public boolean accept(URL url) {
			File f = new File(url.getPath());
			if (f.isDirectory()) {
				return true;
			}
			String ext = getExtension(f);
			if (ext != null) {
				return isSupportedExtension(ext);
			}
			return false;
		}
		
		/**
		 * AbstractExporter reads the default extension from this text when this filter is
		 * selected.
		 */
		public String toString() {
			return Messages.getString("PDFExporter.PDFFiles");
		}
    }

}
