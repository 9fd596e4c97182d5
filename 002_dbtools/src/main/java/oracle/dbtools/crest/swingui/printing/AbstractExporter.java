/*
 * Lets a subclass export a diagram to a file the user picks in a save dialog. A subclass fills the
 * filter list in its constructor and calls getFile from export. getFile loads those filters into
 * the chooser, opens it in the last-used folder, proposes the design name plus the selected
 * filter's extension, and asks before overwriting. getFileName then forces the chosen path onto
 * that same extension.
 */
package oracle.dbtools.crest.swingui.printing;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

/**
 * Base class for exporting a diagram to a file chosen by the user.
 */
public abstract class AbstractExporter {

    protected static final String PNG = "png";
    protected static final String JPG = "jpg";
    protected static final String GIF = "gif";
    protected static final String SVG = "svg";
    protected static final String PDF = "pdf";
    
    /**
     * Shared by every exporter instance; it is set after each confirmed dialog, even when
     * overwriting is then declined.
     */
    private static File lastFolder = null;
    
    protected URLChooser fileChooser = DialogUtil.newURLChooser();

    private static final Logger LOGGER = new Logger(AbstractExporter.class);
    private ApplicationView appView;
    /**
     * Holds URLFilter objects, and their order matters: the first entry becomes the active filter
     * in getFile.
     */
    private List filterList;
    
    public AbstractExporter(ApplicationView appView) {
    	this.appView = appView;
    	this.filterList = new ArrayList();
    }

    public abstract void export(Diagram diagram);
    protected abstract boolean isSupportedExtension(String fileName); 
    
	public ApplicationView getAppView() {
		return appView;
	}
	
	public List getFilterList() {
		return filterList;
	}
	
    /**
     * Returns the lowercased text after the last dot. It returns null when there is no dot or the
     * dot is first or last: "Model.PNG" gives "png", while ".png" and "a." give null.
     */
    protected static String getExtension(File file) {
        String ext = null;
        String s = file.getName();
        int i = s.lastIndexOf('.');

        if(i > 0 && i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }

    protected abstract String getTitle();
    
    /**
     * Reads the active filter's display text, so that text must contain a parenthesised pattern;
     * the +2 skips the parenthesis and the wildcard.
     */
    private String getDefaultExtension() {
        String pattern = fileChooser.getSelectedFilter().toString();
        //take the extension like .png from patterns like PNG Images (*.png)
        return pattern.substring(pattern.indexOf("(") + 2, pattern.indexOf(")"));
    }
    
    /**
     * newExt includes the dot. The extension is replaced only when the last dot lies in the final
     * path segment: "/tmp/a.jpg" gives "/tmp/a.png", but "/tmp/v1.0/a" gives "/tmp/v1.0/a.png".
     */
    protected String changeExtension(String name, String newExt) {
        int lastExt = name.lastIndexOf(".");
    	if (lastExt != -1 && lastExt > Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar))) {
            return name.substring(0, lastExt) + newExt;    		
    	} else {
            return name + newExt;
    	}
    }
    
    /**
     * Returns null when the dialog is not confirmed, when the user declines to overwrite an
     * existing file, or when any exception occurs, which is logged.
     */
    protected File getFile() {
        try {
    		fileChooser.clearChooseableURLFilters();
    		fileChooser.setSelectionScope(0);
    		fileChooser.setSelectionMode(0);
    		fileChooser.setShowJarsAsDirs(false);
    		for ( Iterator it = filterList.iterator(); it.hasNext(); ) {
        		fileChooser.setURLFilter((URLFilter)it.next());
    		}
    		// Setting the first filter again after the loop makes it the selected filter that
    		// getDefaultExtension reads.
    		if (filterList.size() > 0) {
        		fileChooser.setURLFilter((URLFilter)filterList.get(0));
    		}
            // The start folder is the previous save's folder, then the configured default save
            // path, then the user's home directory.
            if (lastFolder != null) {
                fileChooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
            } else {
                String path = appView.getSettings().getDefaultSavePath();
                if (path != null && path.length() > 0 ) {
                    fileChooser.setSelectedURL(URLFactory.newDirURL(path));
                } else {
                    URL url = appView.getUserHomeDirectory();
                    if (url != null) {
                        fileChooser.setSelectedURL(url);
                    }
                }
            }
            String fileName = appView.getDesignName() + getDefaultExtension();
    		fileChooser.setFileNameURL(fileName);
    		if ( fileChooser.showSaveDialog(Ide.getMainWindow(), getTitle()) == 0 ) {
    	        File selectedFile = new File(fileChooser.getSelectedURL().getPath());
    	        if (selectedFile == null)
                    return null;
                lastFolder = selectedFile.getParentFile(); 
                if (selectedFile != null && selectedFile.exists()) {
                    if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("AbstractExporter.FileExists"), new Object[] {selectedFile.getAbsolutePath()}), Messages.getString("AbstractExporter.Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, GUIConfiguration.getInstance().getIcon("SAVE_ICON", 32)) != JOptionPane.YES_OPTION) selectedFile = null;
                }
    	        return selectedFile;    		    	        
    		} else {
    			return null;
    		}
        } catch (Exception e) {
        	LOGGER.error("AbstractExporter.getFile", e);
        }
        return null;
    }
    
    /**
     * "/tmp/hr.txt" saved under a filter with a .pdf pattern becomes "/tmp/hr.pdf".
     */
    protected String getFileName(File selectedFile) {
        String path = selectedFile.getAbsolutePath();
        return changeExtension(path, getDefaultExtension());
    }

}
