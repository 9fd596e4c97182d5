/*
 * The lazily created singleton root of the reports navigator. Opening it starts a background
 * thread that runs initialize. initialize is synchronized and guarded by _init, so its work
 * happens only once. It adds the Data Dictionary Reports and user-defined folders, then loads the
 * built-in report package, the user's report file, each registered shared report URL (adding a
 * shared folder only when there is at least one), and each registered package. It then fires
 * structure-change events and marks the tree clean. One ReportXMLUtil and one XLIFFHelper are
 * reused for every load.
 */
package oracle.dbtools.raptor.report.navigatorV2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayModelCache;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.dbtools.util.Resource;
import oracle.ide.model.Attributes;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilenameFilter;

/**
 * The Reports root node in the IDE Navigator.  Children will consist of the built in system reports
 * and a container for the user defined reports
 */
public class RootNode extends DefaultContainer {

	/**
	 * Created on the first getInstance call; that method is synchronized, so concurrent first
	 * calls get one instance.
	 */
	private static RootNode INSTANCE;
	private FolderNode _userReports;
	private FolderNode _sharedReports;
	/**
	 * Shared by every load, so the xliff helper that addPackage installs stays in effect when the
	 * user and shared files are parsed later.
	 */
	ReportXMLUtil xmlUtil = new ReportXMLUtil();
	private Attributes m_attributes = new ElementAttributes();
	XLIFFHelper xliff = new XLIFFHelper();
	
    /**
     * Read from the message bundle once, when the class loads.
     */
    public static final String ROOTNODE_NAME = Messages.getString("RootNode.1");  //$NON-NLS-1$
    public static final String USER_DEFINED_REPORTS_NODE_NAME = Messages.getString("RootNode.2");  //$NON-NLS-1$    
    public static final String SHARED_REPORTS_NODE_NAME = Messages.getString("RootNode.3");  //$NON-NLS-1$

    private Logger logger = Logger.getLogger(Messages.getString("RootNode.4")); //$NON-NLS-1$	
	
    /**
     * Set only after the whole of initialize has run.
     */
    private boolean _init = false;
	public synchronized static RootNode getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RootNode();
		}
		return	INSTANCE;
	}
	
	private RootNode() {
		// Every child URL is built from this URL.
		setURL(URLFactory.newURL("sqldev.reports", ROOTNODE_NAME)); //$NON-NLS-1$
	}

	/**
	 * Null until initialize has run.
	 */
	public FolderNode getUserDefined() {
		return _userReports;
	}
	
	/**
	 * Stays null when no shared report URLs are registered.
	 */
	public FolderNode getSharedDefined() {
        return _sharedReports;
    }
	
	public String getShortLabel() {
		return ROOTNODE_NAME;
	}
    
    public Icon getIcon() {
        return ReportAddin.rootIcon;
    }

    /**
     * The caller returns before any reports are loaded. A call to open(name) that comes in
     * meanwhile blocks on the synchronized initialize until loading ends.
     */
    protected void openImpl() {
        
        Runnable r = new Runnable() {
            public void run() {
                initialize();   
            }
        };
        Thread t = new Thread(r);
        t.setName("Report Tree Opener");
        t.start();
    }
	
	/**
	 * Loads the tree synchronously on the caller's thread before it looks up the cached report by
	 * name. A null map is set as the report's bind map before the report opens.
	 */
	public void open(String name) {
		initialize();
		Map<String,String> conflictMap = null;  
		DisplayModel report = DisplayModelCache.getDisplayModel(name);
		report.setQueriesBindMap(conflictMap);
		ReportNavigatorContextMenu.getInstance().openReport(report,true,(String)null);
	}
	
    public synchronized void initialize() {
        if (!_init) {
            Folder f1 = new Folder(Messages.getString("RootNode.5"), //$NON-NLS-1$ 
                                   Messages.getString("RootNode.6")); //$NON-NLS-1$ 
            URL urlf1 = URLFactory.newURL(getURL() + "/Data Dictionary Reports");  
            // Made through the node factory, so the built-in reports' folder of that name is this one.
            FolderNode f = NodeFactory.findOrCreateOrFail(FolderNode.class, urlf1);
            f.setFolder(f1);
            f.setEditable(false);
            // Added straight to the child list without a child-added event; the final
            // fireStructureChanged covers it.
            _children.add(f);
        
            Folder userDef = new Folder(USER_DEFINED_REPORTS_NODE_NAME,
                                        USER_DEFINED_REPORTS_NODE_NAME);
            // Built directly rather than through NodeFactory.
            URL url = URLFactory.newURL(getURL(),  USER_DEFINED_REPORTS_NODE_NAME); //$NON-NLS-1$
            _userReports = new FolderNode(url, userDef);
            _children.add(_userReports);
            RootNode parent = this;
	        try {
	            // add reports via package to parent
	            addPackage("oracle.dbtools.raptor.report.reports");  //$NON-NLS-1$
        	} catch (Exception e) {
        		logger.severe(Messages.getString("RootNode.10") + e.getMessage() + "\n*****");  //$NON-NLS-1$
        	}
            // add file based reports    
	        try {
	        	// A missing user report file is ignored silently; any other failure logs the node
	        	// name.
	        	File userFile = new File(ReportAddin.USER_REPORT_FILE);
	        	String charSet = "UTF-8"; //$NON-NLS-1$
	            FileInputStream is = new FileInputStream(userFile);
	            BufferedInputStream bis = new BufferedInputStream(is);
	            InputStreamReader isr = new InputStreamReader(bis, charSet);
	            // Passes editable true. Folders that come from the XML still get their editability
	            // from the URL rule in ReportXMLUtil.
	            xmlUtil.parseXML(_userReports, isr, true);
	            
	        } catch (FileNotFoundException fnf) {
	            // ignore
	        } catch (Exception e) {
	            logger.severe(Messages.getString("RootNode.14") + USER_DEFINED_REPORTS_NODE_NAME);  //$NON-NLS-1$
	        }

	        // create shared container
	        try {
	            // The shared folder exists only when at least one URL is registered. It is
	            // announced at once with a child-added event.
	            if (ReportAddin.getRegisterReport().size()>0) {
	                Folder sharedDef = new Folder(SHARED_REPORTS_NODE_NAME,
	                                            SHARED_REPORTS_NODE_NAME);
	                URL url2 = new URL(getURL().toString() + "/" + SHARED_REPORTS_NODE_NAME); //$NON-NLS-1$
	                _sharedReports = new FolderNode(url2, sharedDef);
	                _sharedReports.setEditable(false);
	                add(_sharedReports);
	                UpdateMessage.fireChildAdded(parent, _sharedReports);
	            }
	            // add any shared reports from registry
	            for (URL file :  ReportAddin.getRegisterReport()) {
	                try {
	                    String charSet = "UTF-8"; //$NON-NLS-1$
	                    InputStreamReader isr = new InputStreamReader(file.openStream(), charSet);
	                    xmlUtil.parseXML(_sharedReports, isr, false);
	                } catch (Exception e) {
	                    // log as severe unless the URL has www.oracle.com
	                    if (file.toURI().toString().indexOf("www.oracle.com") == -1) {
	                        logger.severe(Messages.getString("RootNode.17") + file.toString());  //$NON-NLS-1$
	                    } else {
	                        logger.info(Messages.getString("RootNode.17") + file.toString());  //$NON-NLS-1$
	                    }
	                }                                       
	            }
	        } catch (Exception e) {
	            // Catches failures while the shared folder is created, and prints them to standard
	            // error.
	            System.err.println(Messages.getString("RootNode.18") + SHARED_REPORTS_NODE_NAME);  //$NON-NLS-1$
	        }
	
	            // add package based reports
	        for (String packageName :  ReportAddin.getRegisterReportPackages()) {
	            try {
	                addPackage(packageName);
	                // Fires a structure change after each package, so its folders appear as they
	                // load.
	                UpdateMessage.fireStructureChanged(parent);
	            } catch (Exception e) {
	                logger.severe(Messages.getString("RootNode.19") + packageName);  //$NON-NLS-1$
	            }
	        }
	        UpdateMessage.fireStructureChanged(parent);
	        // The tree built from files is marked clean before _init is set.
	        markDirty(false);
	        _init = true;
        }
	}

	private void addPackage(String packageName) throws Exception {
    	// Turns a package into a resource path, e.g. "oracle.dbtools.raptor.report.reports"
    	// becomes "oracle/dbtools/raptor/report/reports".
    	packageName = packageName.replaceAll("\\.", "\\/");
    	URL xmlurl[] = Resource.getPath(packageName);

    	if (xmlurl!=null) {
    		for (URL c: xmlurl) {
    		    // Keeps only entry names ending in ".xml", with a case-sensitive match.
    		    URL reportUrls[] = URLFileSystem.list(c, new URLFilenameFilter() {
                    public boolean accept(URL url, String name) {
                        return name.endsWith(".xml");
                    }    
                });
    		    for (URL reportUrl: reportUrls) {
                    InputStreamReader isr = null;
                    try {
                        InputStream is = URLFileSystem.openInputStream(reportUrl);
                        isr = new InputStreamReader(is, "UTF-8"); //$NON-NLS-1$
                        String path = null;
                        // look for the name of the file from the last classes or jar
                        if (reportUrl.toString().contains(".jar!")) { //$NON-NLS-1$
                            int n = reportUrl.toString().lastIndexOf(".jar!")+5; //$NON-NLS-1$
                            path = reportUrl.toString().substring(n);
                            xliff.setBaseDocName(path);
                        } else {
                            int n = reportUrl.toString().lastIndexOf("classes")+7; //$NON-NLS-1$
                            path = reportUrl.toString().substring(n);
                            xliff.setBaseDocName(path);
                        }
                        // The package path is the message logged if this file fails to parse, and
                        // root-level folders in the file attach directly under this root.
                        xmlUtil.parseXML(this, isr,false, packageName, xliff);
                    } catch (Exception e) {
                        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                    } finally {
                        // The reader is closed even when parsing fails; a failure on close is
                        // ignored.
                        if (isr !=null ) {
                            try {
                                isr.close();
                            } catch (Exception ignore) {
                                
                            }
                        }
                    }
                }
    		}
    	}
	}

    public Attributes getAttributes() {
        // Created eagerly when the root is constructed, and the same object is returned each time.
        return this.m_attributes;
    }

}
