/*
 * Tree node that carries a display name, a file, a file URL, a model class and optionally the
 * stored model object, so the IDE can both display it (a label and a class-based icon) and locate
 * it by URL. The constructors fill whichever of these their input provides and derive the URL from
 * the file path. The static helpers turn File arrays into nodes and node arrays back into Files,
 * optionally adding the files found under a design's storage folder.
 */
package oracle.dbtools.crest.fcp;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.browser.NavigationTreeRenderer;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.model.Displayable;
import oracle.ide.model.Locatable;

public class DisplayableLocatableNode extends DefaultMutableTreeNode implements Displayable, Locatable{
	private static final Logger LOGGER = new Logger(DisplayableLocatableNode.class);
	protected File filePath;
	protected Class objectClass;
	protected URL url;
	protected StorableObject storableObject;

	public DisplayableLocatableNode(StorableObject object) {
		// ModelIDObject instances use their segmented storage name as the path, other objects
		// their plain storage name; object must be non-null.
		this(object.getName(), new File(object instanceof ModelIDObject ? ((ModelIDObject)object).getSegmentedStorageName() : object.getStorageName()), object.getClass());
		setStorableObject(object);
	}

	/**
	 * Only the URL is set; name, file path and class stay null, so getShortLabel yields null and
	 * getFilePath returns null.
	 */
	public DisplayableLocatableNode(String url) {
		setURL(url);
	}

	public DisplayableLocatableNode(File file) {
		setFileURL(file.getPath());
		setFilePath(file);
	}
	
    public DisplayableLocatableNode(String name, File path, Class c) {
    	super(name);
    	setFilePath(path);
    	setObjectClass(c);
    	if (path != null) {
    		setFileURL(path.getPath());
    	}
    }
    
    
    /**
	 * @return the storableObject
	 */
	public StorableObject getStorableObject() {
		return storableObject;
	}

	/**
	 * @param storableObject the storableObject to set
	 */
	public void setStorableObject(StorableObject storableObject) {
		this.storableObject = storableObject;
	}

	public File getFilePath() {
		return filePath;
	}

	public void setFilePath(File filePath) {
		this.filePath = filePath;
	}

	public Class getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(Class objectClass) {
		this.objectClass = objectClass;
	}

    protected void setFileURL(String url) {
        setURL("file://" + url);
    }

    protected void setURL(String url) {
    	try {
			// A malformed string is logged and leaves the previous URL in place, which is null on
			// a new node.
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			LOGGER.error(e);
		}
    }
	
	
	public URL getURL() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setURL(URL url) {
		this.url = url;
	}

	public String getShortLabel() {
		return super.toString();
	}

	public String getLongLabel() {
		return getShortLabel();
	}

	public Icon getIcon() {
		return NavigationTreeRenderer.getIcon(objectClass);
	}

	public String getToolTipText() {
		return null;
	}
	
	public static DisplayableLocatableNode[] convert(File[] files) {
		if (files == null) {
			// Null input yields null rather than an empty array; otherwise there is one node per
			// file, in the same order.
			return null;
		}
		DisplayableLocatableNode[] nodes = new DisplayableLocatableNode[files.length];
		for (int i=0; i<files.length; i++) {
			nodes[i] =  new DisplayableLocatableNode(files[i]);
		}
		
		return nodes;
	}
	
	public static File[] convertToFileArray(Locatable[] locables, boolean expandTemplates){
		return convertToFileList(locables,expandTemplates).toArray(new File[0]);
	}
	
	public static List<File> convertToFileList(Locatable[] locables, boolean expandTemplates){
		// Null or empty input gives an empty list, and convertToFileArray then gives an empty
		// array.
		List<File> list = new ArrayList<File>();
		if (locables != null) {
			if (locables.length > 0){
				DisplayableLocatableNode dln;
				Locatable locatable;
				StorableObject so;
				for (int i=0; i<locables.length; i++) {
					locatable = locables[i];
					// Every element must be a DisplayableLocatableNode, or the cast throws
					// ClassCastException. The node's own path is added first, even when null. For
					// a Design with expandTemplates set, the accepted files under its storage path
					// follow.
					dln = (DisplayableLocatableNode)locatable;
					list.add(dln.getFilePath());
					if (expandTemplates) {
						so = dln.getStorableObject();
						if (so != null && so instanceof Design) {
							String path = ((Design)so).getStoragePath();
							addFolderEntries(new File(path), list);
						}
					}

				}
			}
		}		
		return list;			
	}
	
	private static void addFolderEntries(File folderLocation, List<File> list){
		// listFiles returns null for a missing or unreadable folder, which adds nothing.
		File[] files = folderLocation.listFiles(); 
		if (files == null) {
			return;
		}
		File f;
		for (int i=0; i<files.length; i++) {
			f = files[i];
			if (f.isDirectory()) {
				// Recurses depth-first. Folders themselves are never added, only files that
				// VCSClientHelper.accept admits.
				addFolderEntries(f ,list);
			} else {
				if (VCSClientHelper.accept(f)) {
					list.add(f);
				}
			}
		}
	}
	

}
