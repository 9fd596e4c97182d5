/*
 * Exports a diagram as a PNG or JPEG image. The constructor registers PNG before JPEG, so PNG is
 * the proposed default. export asks for a file through getFile, turns off double buffering, shows
 * a progress dialog, then paints the diagram into an in-memory image and writes it with ImageIO. A
 * final name ending in .jpg writes JPEG; any other name writes PNG.
 */
package oracle.dbtools.crest.swingui.printing;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.RepaintManager;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.net.URLFilter;

public class ImageExporter extends AbstractExporter {
    private static final Logger LOGGER = new Logger(ImageExporter.class);

    public ImageExporter(ApplicationView appView) {
    	super(appView);
    	getFilterList().add(new PNGFileFilter());
    	getFilterList().add(new JPEGFileFilter());
    }
    
	/**
	 * The image is 10 pixels larger than size on each axis, so an 800x600 viewport gives 810x610.
	 * The finally block closes the file even if ImageIO fails.
	 */
	private void exportToImage(Diagram diagram, Dimension size, int type, String fileName, String formatName) throws Exception {
        System.gc();
        BufferedImage bi = new BufferedImage(size.width + 10, size.height + 10, type);
        Graphics2D g2d = bi.createGraphics();
        diagram.paint(g2d);
        g2d.dispose();
        OutputStream os = new FileOutputStream(fileName);
        try {
            ImageIO.write(bi, formatName, os);
        } finally {
            os.flush();
            os.close();
        }
	}
	
	/**
	 * Failures are logged and shown in an error dialog instead of being thrown. Once a file is
	 * chosen, double buffering is restored and the progress dialog closed in every case.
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
			    	dlg.setNote(Messages.getString("ImageExporter.SavingFileWait"));
			    	dlg.setProgress(1);
		            Dimension d = diagram.getPreferredScrollableViewportSize();
		            String formatName = ImageExporter.PNG;
		            // The suffix test ignores case, so "HR.JPG" also selects JPEG.
		            if (isImageType(fileName, ".jpg")) {
		            	formatName = ImageExporter.JPG;
		            }
		        	try {
			            // Tries a 16-bit-per-pixel image first. On running out of memory, it
			            // repeats the paint and write with an 8-bit indexed-colour image, which
			            // needs half the memory.
			            exportToImage(diagram, d, BufferedImage.TYPE_USHORT_555_RGB, fileName, formatName);
                    } catch (OutOfMemoryError oome) {
                    	exportToImage(diagram, d, BufferedImage.TYPE_BYTE_INDEXED, fileName, formatName);
                    }
		            TimeLog.log("Export End");
		        } finally {
			        currentManager.setDoubleBufferingEnabled(true);
			        dlg.close();
		        }				
			}
		} catch (Exception e) {
        	LOGGER.error(Messages.getString("ImageExporter.11"), e);
        	MessageDialogs.showErrorMessage("Error occures while saving image file.");
        }
	}

	protected String getDefaultExtension() {
		return ".png";
	}
	
	protected String getTitle() {
		return Messages.getString("ImageExporter.SaveAsImageFile");
	}
    
	/**
	 * Expects a lowercase extension without the dot, as getExtension returns.
	 */
	protected boolean isSupportedExtension(String ext) {
		return ext.equals("png") || ext.equals("jpg");
	}

    private boolean isImageType(String fileName, String type) {
		return fileName.toLowerCase().endsWith(type.toLowerCase());
	}
	
    private class PNGFileFilter implements URLFilter {

		/**
		 * Directories are accepted so the user can browse into them. Files pass only with a png
		 * extension, in any case, because getExtension lowercases it.
		 */
		public boolean accept(URL url) {
			File f = new File(url.getPath());
			if (f.isDirectory()) {
				return true;
			}
			String ext = getExtension(f);
			if (ext != null) {
				return ext.equals("png");
			}
			return false;
		}
		
		/**
		 * AbstractExporter parses this text for the default extension when this filter is
		 * selected.
		 */
		public String toString() {
			return Messages.getString("ImageExporter.PNGImages");
		}
    }

    private class JPEGFileFilter implements URLFilter {
  
		public boolean accept(URL url) {
			File f = new File(url.getPath());
			if (f.isDirectory()) {
				return true;
			}
			String ext = getExtension(f);
			if (ext != null) {
				return ext.equals("jpg");
			}
			return false;
		}
		
		public String toString() {
			return Messages.getString("ImageExporter.JPGImages");
		}
    }

}
