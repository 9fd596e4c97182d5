/*
 * Lets the user pick a repository folder holding another copy of the current design and opens the
 * merge window on it. doitImpl calls showMergeDialog, which proposes the parent of the design
 * file's repository URL and offers a repository browser through BrowseActionListener and
 * RepoBrowserObserver. The dialog repeats until the folder contains the design's .dmd file or the
 * user cancels. A chosen URL is passed to SVNMergeWindow, which is docked on first use.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockingParam;
import oracle.ide.log.LogManager;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdevimpl.vcs.svn.model.SVNRepositoryInfo;
import oracle.jdevimpl.vcs.svn.op.SVNOperationMerge;
import oracle.jdevimpl.vcs.svn.op.ui.SVNRepositoryBrowser;
import oracle.jdevimpl.vcs.svn.util.SVNUtil;

import org.tigris.subversion.svnclientadapter.SVNUrl;

/**
 * Command for merging a separate Data Modeling design into the working design.
 */
public class SVNMergeDesignCommand extends SVNOperationMerge {
	public static final String COMMAND_ID = Extension.isDataModeler() ? "oracle.jdeveloper.subversion.mergewc" 
                                       : SVNMergeDesignCommand.class.getName();
    
    private static final IdeAction ACTION = DataModelerAddin.overrideAction(
    	"oracle.jdeveloper.subversion.mergewc", SVNMergeDesignCommand.class.getName());
	
    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();
    
	public SVNMergeDesignCommand() {
		super(COMMAND_ID);
	}

    @Override
    protected boolean isAvailableImpl() throws Exception {
    	Design design = ApplicationView.getInstance().getCurrentDesign();
    	return design.isVersioned();
    }
    
    @Override
	protected int doitImpl(VCSProfile vcsProfile) throws Exception {
    	SVNUrl url = showMergeDialog();
    	
    	// Returns 0 once the merge window shows the URL, and 1 when the dialog was cancelled.
    	if (url!=null){
    		DockStation station = DockStation.getDockStation();
    		SVNMergeWindow mergeWindow = (SVNMergeWindow)station.getDockable(SVNMergeWindow.VIEW_ID);
    		
    		// An already docked merge window is reused. Otherwise the singleton is docked,
    		// positioned relative to the IDE log window, before it is given the URL.
    		if (mergeWindow==null) {
    			mergeWindow = SVNMergeWindow.getInstance();
    			DockingParam layoutConstraints = new DockingParam();
    			layoutConstraints.setPosition(LogManager.getIdeLogWindow(), 4);
    			station.dock(mergeWindow, layoutConstraints);
    		}
    		
    		mergeWindow.setMergeUrl(url);
    		mergeWindow.show();
    		station.activateDockable(mergeWindow);
    		
    		return 0;
    	}
    	
    	return 1;
	}
	
    /**
     * Shows a wizard that asks for the URL for the merge source.
     * 
     * @return the merge source URL, or null if the dialog was cancelled
     * @throws MalformedURLException
     */
    public static SVNUrl showMergeDialog() throws MalformedURLException{      	
		JPanel mergePanel = new JPanel(new BorderLayout(12,12)); 
    	JPanel designPanel = new JPanel(new BorderLayout(12,12));	    	
    	JTextField tfMergeUrl = new JTextField();		    	
    	JButton btnBrowser = new JButton(Messages.getString("SVNMergeDesignCommand.Browse")); //$NON-NLS-1$
    	    	
    	// The proposed merge source is the parent of the design file's repository URL, the folder
    	// holding the design. The browse listener keeps this same URL as the one it resolves the
    	// repository from.
    	File file = new File(ApplicationView.getInstance().getCurrentDesign().getStoragePath());
    	SVNUrl url = SVN_CLIENT_HELPER.doInfo(file).getUrl().getParent();    	

    	BrowseActionListener actionListener = new BrowseActionListener(url, tfMergeUrl);
    	tfMergeUrl.setText(url.toString());
    	// Fixes the field's preferred width at 250 pixels while keeping its natural preferred
    	// height.
    	Dimension fixedSizeDimensions = tfMergeUrl.getPreferredSize();    	    	    	    	    	    	
    	fixedSizeDimensions.width = 250;
		int height = (int)fixedSizeDimensions.getHeight();
		fixedSizeDimensions.height = height;
    	tfMergeUrl.setPreferredSize(fixedSizeDimensions);    	

    	btnBrowser.addActionListener(actionListener);
    	    	    	
    	designPanel.add(tfMergeUrl);    	
    	designPanel.add(new JLabel(Messages.getString("SVNMergeDesignCommand.MergeFromURL")), BorderLayout.WEST); //$NON-NLS-1$
    	designPanel.add(btnBrowser, BorderLayout.EAST);
    	
    	mergePanel.add(designPanel, BorderLayout.NORTH);    	   	    	
    	
		// true means the dialog was confirmed; false means cancel, which ends the method with
		// null.
		boolean runWizard = OnePageWizardDialogFactory.runDialog(mergePanel, tfMergeUrl, 
			Messages.getString("SVNMergeDesignCommand.MergeDesign"),  //$NON-NLS-1$
			7);
		
		// Each confirmed pass validates the field. An invalid folder shows a warning and reopens
		// the same panel with the user's text kept, so only a valid folder or a cancel leaves the
		// loop.
		while(runWizard){
			StringBuilder urlBuf = new StringBuilder(tfMergeUrl.getText());
			String fileName = ApplicationView.getInstance().getCurrentDesign().getName() 
				+ ".dmd";
			// Guarantees a trailing slash so the design file name appends as a path segment. An
			// empty field is left empty.
			if (urlBuf.length() > 0 && urlBuf.charAt(urlBuf.length()-1) != '/') {
				urlBuf.append('/');
			}
			String mergeUrl = urlBuf.toString();
			//check whether URL is valid
			if (SVN_CLIENT_HELPER.exists(mergeUrl+fileName)) {
				return new SVNUrl(mergeUrl);
			}
			MessageDialogs.showWarningMessage(Messages.getString("SVNMergeDesignCommand.InvalidDesign")); //$NON-NLS-1$
			runWizard = OnePageWizardDialogFactory.runDialog(mergePanel, tfMergeUrl, 
				Messages.getString("SVNMergeDesignCommand.MergeDesign"),  //$NON-NLS-1$
				7);
		}    			   
		return null;
    }
    
    /**
     * Copies the location chosen in the repository browser into the merge URL field, using the
     * notification argument's toString.
     */
    private static final class RepoBrowserObserver implements Observer {
    	private JTextField tfMergeUrl;
    	
    	private RepoBrowserObserver(JTextField position) {
    		this.tfMergeUrl = position;
    	}
    	
		@Override
		public void update(Observable o, Object arg) {
			tfMergeUrl.setText(arg.toString());
		}
    	
    }

	/**
	 * Opens a repository browser for the Browse button. The repository is resolved from the URL
	 * fixed when the dialog was built, while the starting location comes from the field's current
	 * text.
	 */
	private static class BrowseActionListener implements ActionListener {

		private SVNUrl url;
		private JTextField tfMergeUrl;

		private BrowseActionListener(SVNUrl url, JTextField tfMergeUrl) {
			this.url = url;
			this.tfMergeUrl = tfMergeUrl;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SVNRepositoryInfo root = SVNUtil.resolveRepository(url);
			String currentPath = null;
			SVNUrl uchPos = null;
			RepoBrowserObserver repoBrowserObserver = new RepoBrowserObserver(
					tfMergeUrl);

			currentPath = tfMergeUrl.getText();
			SVNRepositoryBrowser repositoryBrowser = null;
			
			// Empty text, or text SVNUrl cannot parse (after a warning), opens the browser at the
			// repository root; otherwise it opens at the typed location.
			if (StringUtilities.isNotEmpty(currentPath)) {
				try {
					uchPos = new SVNUrl(currentPath);
				} catch (MalformedURLException e1) {
					MessageDialogs.showWarningMessage(Messages.getString("SVNMergeDesignCommand.InvalidURL")); //$NON-NLS-1$
				}
			}
			
			if (uchPos == null) {
				repositoryBrowser = new SVNRepositoryBrowser(root);
			} else {
				repositoryBrowser = new SVNRepositoryBrowser(root, uchPos);
			}

			// The observer is attached before the browser is shown, so a selection made there
			// reaches the text field.
			repositoryBrowser.addObserver(repoBrowserObserver);
			repositoryBrowser.showBrowser();
		}
	}
    
	public static IdeAction getAction() {
		return ACTION;
	}		
}
