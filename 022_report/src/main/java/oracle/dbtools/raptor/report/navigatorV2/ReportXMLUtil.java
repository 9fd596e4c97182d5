/*
 * Builds navigator folder and report nodes from report XML. Each parseXML call parses a stream
 * with a DOM parser that the instance reuses, then walks the document. One grammar uses folder and
 * report elements; a displays element switches to a second grammar with folder and display
 * elements. Folder names may hold slash-separated paths, which findOrCreateFolders turns into
 * nested FolderNodes obtained through NodeFactory and links under the given parent. Each report
 * becomes a ReportNode added to its folder. The _import flag controls whether duplicates are
 * logged and skipped, the xliff helper is passed to display models in the second grammar, and the
 * static _urls list is shared by every instance.
 */
package oracle.dbtools.raptor.report.navigatorV2;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.log.LogManager;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.NodeFactory;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReportXMLUtil {
	
	/**
	 * Static, so folder URLs from every instance and every parse collect here. Each equal URL maps
	 * to the first instance stored, and nothing here removes entries.
	 */
	private static ArrayList<URL> _urls = new ArrayList<URL>();
	/**
	 * When true, an existing folder is reported in the IDE log window, and a report with an
	 * existing path is logged and skipped. When false, the match is found but ignored, so the
	 * report node is still added.
	 */
	Boolean _import = false;
	/**
	 * Default helper, replaced by the five-argument parseXML and kept for all later calls on this
	 * instance.
	 */
	XLIFFHelper xliff = new XLIFFHelper();

    private DOMParser _parser;
    
    /**
     * Each instance creates one parser and resets it before each reuse, so parses on one instance
     * share this single parser.
     */
    private DOMParser getParser() {
        if (_parser == null) {
            _parser = new DOMParser();
        } else {
            _parser.reset();
        }
        return _parser;
    }          
	
	/**
	 * Parse an XML file for sql reports.  This will rebuild the NavigatorNode tree
	 * based on the contents of the XML
	 * @param parent
	 * @param input
	 * @param editable
	 * @param msg
	 */
	public void parseXML(DefaultContainer parent, InputStreamReader input, boolean editable, String msg) {
        DOMParser parser = getParser();
        // Whitespace is not preserved, so formatting between elements does not show up as text
        // children in the walk.
        parser.setPreserveWhitespace(false);

        try {
            parser.parse(input);
        } catch (SAXException e) {
        	// The caller's message is logged as severe and the exception as a warning. The method
        	// then goes on to read whatever document the parser holds.
        	Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, msg); //$NON-NLS-1$	
        	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); //$NON-NLS-1$	
        } catch (IOException e2) {
        	Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, msg); //$NON-NLS-1$	
        	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e2.getStackTrace()[0].toString(), e2); //$NON-NLS-1$	
        }
		
        // The walk starts at the document node, whose children include the root element, such as
        // reports or displays.
        Node top = parser.getDocument();
        
        processNode(parent, top, editable);
		
	}
	
	/**
	 * Same as the four-argument form, except that a parse failure logs only the exception.
	 */
	public void parseXML(DefaultContainer parent, InputStreamReader input, boolean editable) {
        DOMParser parser = getParser();
        parser.setPreserveWhitespace(false);

        try {
            parser.parse(input);
        } catch (SAXException e) {
        	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); //$NON-NLS-1$	
        } catch (IOException e2) {
        	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e2.getStackTrace()[0].toString(), e2); //$NON-NLS-1$	
        }
		
        Node top = parser.getDocument();
        
        processNode(parent, top, editable);
		
	}
	
	
	/**
	 * Dispatches on case-insensitive element names. A reports wrapper recurses into this same
	 * method, so its contents attach directly to the same parent. A displays element hands off to
	 * the second grammar, and any other name is ignored.
	 */
	private void processNode(DefaultContainer parent, Node baseNode, boolean editable) {
		NodeList folders = baseNode.getChildNodes();
		for (int i = 0; i < folders.getLength(); i++) {
			if (folders.item(i).getNodeName().equalsIgnoreCase("folder")) { //$NON-NLS-1$
				processFolder(parent, folders.item(i), editable);
			} else if (folders.item(i).getNodeName().equalsIgnoreCase("report")) { //$NON-NLS-1$
				processReport(parent, folders.item(i), editable);
			} else if (folders.item(i).getNodeName().equalsIgnoreCase("reports")) { //$NON-NLS-1$
				processNode(parent, folders.item(i), editable);
			} else if (folders.item(i).getNodeName().equalsIgnoreCase("displays")) { //$NON-NLS-1$
			    processNodeV2(parent, folders.item(i), editable);
			}
		}
	}
	
      /**
       * A malformed URL for one folder or display is logged, and the loop moves on to the next
       * sibling.
       */
      private void processNodeV2(DefaultContainer parent, Node baseNode, boolean editable) {
        NodeList folders = baseNode.getChildNodes();
        for (int i = 0; i < folders.getLength(); i++) {
          if (folders.item(i).getNodeName().equalsIgnoreCase("folder")) { //$NON-NLS-1$
            try {
              processFolderV2(parent, folders.item(i), editable);
            } catch (MalformedURLException e) {
              Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
                                                              e.getStackTrace()[0].toString(), 
                                                              e);
            }
          } else if (folders.item(i).getNodeName().equalsIgnoreCase("display")) { //$NON-NLS-1$
            try {
              processReportV2(parent, folders.item(i), editable);
            } catch (MalformedURLException e) {
              Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
                                                              e.getStackTrace()[0].toString(), 
                                                              e);
            }
          }
        }
      }
	
	/**
	 * Returns the deepest folder for a slash path under parent. With parent URL P and name "A/B",
	 * the URLs are P/A and then P/A/B. Each is matched to its stored instance, looked up or
	 * created through NodeFactory, and linked under the previous level.
	 */
	private DefaultContainer findOrCreateFolders(DefaultContainer parent, String name, boolean editable) {
		String[] paths = name.split("/"); //$NON-NLS-1$
		String newName = parent.getURL().toString();
		ArrayList<URL> kids = new ArrayList<URL>();
		for (int i = 0; i < paths.length; i++) {
			newName += "/" + paths[i]; //$NON-NLS-1$
			try {
				URL url = new URL(newName);
				// Swaps url for the first equal URL already stored, so the same URL object is used
				// for each path.
				for (URL u : _urls) {
					if (u.equals(url)) {
						url = u;
					}
				}
				if (!_urls.contains(url)) {
					_urls.add(url);
				}
				kids.add(url);
			} catch (MalformedURLException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); //$NON-NLS-1$	
			}
		}
		DefaultContainer p = parent;
		DefaultContainer newContainer = null;
		for (int i = 0; i < kids.size(); i++) {
			try {
				newContainer = (DefaultContainer) NodeFactory.findOrCreateUsingDefault(kids.get(i), FolderNode.class);
				// Only a node without a Folder yet gets a placeholder named after its last path
				// segment, e.g. "B" for P/A/B. It is marked temp so processFolder can later fill
				// in the real data.
				if (newContainer instanceof FolderNode && (((FolderNode) newContainer).getFolder() == null)) {
					String s = kids.get(i).toString().substring(kids.get(i).toString().lastIndexOf("/")+1); //$NON-NLS-1$
					((FolderNode) newContainer).setFolder(new Folder(s,""));   //$NON-NLS-1$
					((FolderNode) newContainer).setTemp(true);
					((FolderNode) newContainer).setEditable(editable);
				}
				// Prevents a second link when several XML sources name the same folder path.
				if (!p.containsChild(newContainer)) {
					p.add(newContainer);
				}
				// Building the tree from files does not count as an unsaved change.
				p.markDirty(false);
				p = newContainer;
			} catch (IllegalAccessException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); //$NON-NLS-1$	
			} catch (InstantiationException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); //$NON-NLS-1$	
			}
			
		}
		// If NodeFactory fails for one level, p stays at the last good level, so deeper levels
		// attach there instead.
		return p;
	}
	
	private void processFolder(DefaultContainer parent, Node folder, boolean editable) {
		String name = XMLHelper.getNodeValue(folder, "name"); //$NON-NLS-1$
		DefaultContainer n = findOrCreateFolders(parent, name, editable); 
		// A temp node was made as a placeholder, so its Folder is rebuilt from this element, and
		// the URL test replaces the editable argument. A non-temp node is a folder that has
		// already been defined, and its contents merge into it.
		if (((FolderNode)n).isTemp()) {
			((FolderNode)n).setFolder(new Folder(folder, xliff));
			((FolderNode)n).setTemp(false);
			// Editable only when the URL holds the user-defined reports name after its first
			// character, as a folder created under that node does; all other folders become
			// read-only.
			if (((FolderNode)n).getURL().toString().indexOf(
					Messages.getString("RootNode.2"))>0) { //$NON-NLS-1$
				((FolderNode)n).setEditable(true);
			} else {
				((FolderNode)n).setEditable(false);
			}
		} else {
			if (_import) {
		    	LogManager.getIdeLogWindow().log(
		    			MessageFormat.format(
		    					Messages.getString("ReportXMLUtil.3"), //$NON-NLS-1$ 
                                ((FolderNode)n).getShortLabel()));
			}
		}
		// Nested folders and reports attach to this folder. The name and description elements
		// match here but do nothing in this loop.
		NodeList folders = folder.getChildNodes();
		for (int i = 0; i < folders.getLength(); i++) {
			if (folders.item(i).getNodeName().equalsIgnoreCase("folder")) { //$NON-NLS-1$
				processFolder((FolderNode)n, folders.item(i), editable);
			} else if (folders.item(i).getNodeName().equalsIgnoreCase("report")) { //$NON-NLS-1$
				processReport((FolderNode)n, folders.item(i), editable);
			} else if (folders.item(i).getNodeName().equalsIgnoreCase("description")) { //$NON-NLS-1$
			} else if (folders.item(i).getNodeName().equalsIgnoreCase("name")) { //$NON-NLS-1$
			}
		}
	}
	
    /**
     * Same as processFolder, using the display element name. A malformed URL propagates to
     * processNodeV2, which logs it.
     */
    private void processFolderV2(DefaultContainer parent, Node folder, boolean editable) throws MalformedURLException {
        String name = XMLHelper.getNodeValue(folder, "name"); //$NON-NLS-1$
        DefaultContainer n = findOrCreateFolders(parent, name, editable); 
        if (((FolderNode)n).isTemp()) {
            ((FolderNode)n).setFolder(new Folder(folder, xliff));
            ((FolderNode)n).setTemp(false);
            if (((FolderNode)n).getURL().toString().indexOf(
                            Messages.getString("RootNode.2"))>0) { //$NON-NLS-1$
                ((FolderNode)n).setEditable(true);
            } else {
                ((FolderNode)n).setEditable(false);
            }
        } else {
            if (_import) {
                    LogManager.getIdeLogWindow().log(
                                    MessageFormat.format(
                                                    Messages.getString("ReportXMLUtil.4"), //$NON-NLS-1$ 
                                                    ((FolderNode)n).getShortLabel()));
            }
        }
        NodeList folders = folder.getChildNodes();
        for (int i = 0; i < folders.getLength(); i++) {
            if (folders.item(i).getNodeName().equalsIgnoreCase("folder")) { //$NON-NLS-1$
                processFolderV2((FolderNode)n, folders.item(i), editable);
            } else if (folders.item(i).getNodeName().equalsIgnoreCase("display")) { //$NON-NLS-1$
                processReportV2((FolderNode)n, folders.item(i), editable);
            } else if (folders.item(i).getNodeName().equalsIgnoreCase("description")) { //$NON-NLS-1$
            } else if (folders.item(i).getNodeName().equalsIgnoreCase("name")) { //$NON-NLS-1$
            }
        }
    }
	
	private void processReportV2(DefaultContainer parent, Node report, boolean editable) throws MalformedURLException {
	    // The xliff helper is passed in here, unlike in processReport. The model's name forms the
	    // last URL segment, and the URL path is stored back on the model.
	    DisplayModel dm = DisplayModel.getDisplayModel(report,xliff,null);
	    URL url = new URL(parent.getURL().toString() + "/" +dm.getName());
	    dm.setPath(url.getPath());
	    Iterator it = parent.getChildren();
	    while (it.hasNext()) {
	      Object nextElement = it.next();
	      ReportNode tmp = null;
	      FolderNode tmp2 = null;
	      // Compares against both report and folder siblings. Any child that is not a ReportNode
	      // is cast to FolderNode.
	      if (nextElement instanceof ReportNode) {
	          tmp = (ReportNode)nextElement;
	          if (tmp.getURL().getPath().equals(url.getPath())) {
	              if (_import) {
	                      LogManager.getIdeLogWindow().log(
	                                      MessageFormat.format(
	                                                      Messages.getString("ReportXMLUtil.0"), //$NON-NLS-1$
	                                                      tmp.getShortLabel()));
	                      // Skips the duplicate only while importing.
	                      return;
	              }
	          }
	      } else {
	          tmp2 = ((FolderNode)nextElement);
	          if (tmp2.getURL().getPath().equals(url.getPath())) {
	              if (_import) {
	                      LogManager.getIdeLogWindow().log(
	                                      MessageFormat.format(
	                                                      Messages.getString("ReportXMLUtil.1"), //$NON-NLS-1$
	                                                      tmp2.getShortLabel()));                            
	                      return;
	              }
	          }
	      }
	    }
	    ReportNode n = new ReportNode(url, dm);
	    // Editability comes from the caller's argument and not from the folder URL rule that
	    // folders use.
	    n.setEditable(editable);
	    parent.add(n);
	    parent.markDirty(false);
	}
	
	private void processReport(DefaultContainer parent, Node report, boolean editable) {
		// No xliff helper is passed for the first grammar.
		DisplayModel dm = DisplayModel.getDisplayModel(report,null,null);
		try {
			URL url = new URL(parent.getURL().toString() + "/" +dm.getName());
			ReportNode n = null;
			Iterator it = parent.getChildren();
		    while (it.hasNext()) {
		    	Object nextElement = it.next();
		    	// Only report siblings are compared here, so a folder with the same path does not
		    	// stop the add.
		    	if (!(nextElement instanceof ReportNode)) {
		    		continue;
		    	}
		    	n = (ReportNode)nextElement;
		    	if (n.getURL().getPath().equals(url.getPath())) {
			    	if (_import) {
			    		LogManager.getIdeLogWindow().log(
			    				MessageFormat.format(
			    						Messages.getString("ReportXMLUtil.2"), //$NON-NLS-1$ 
                                        n.getShortLabel()));
			    		return;
		    		}
		    	}
		    }
		    // Reuses n, which the scan may have left pointing at a sibling, for the new node.
		    n = new ReportNode(url, dm);
		    n.setEditable(editable);
			parent.add(n);
			parent.markDirty(false);
		} catch (MalformedURLException e) {
			// A report name that yields a malformed URL is logged and the report is dropped.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); //$NON-NLS-1$	
		} 
		
	}

	public void setImport(Boolean importing) {
		_import = importing;
	}

	/**
	 * Installs x as this instance's helper for this call and for all later ones.
	 */
	public void parseXML(DefaultContainer parent, InputStreamReader input,
			boolean editable, String msg, XLIFFHelper x) {
		xliff  = x;
		parseXML( parent,  input,
				  editable,  msg);
	}
	
}
