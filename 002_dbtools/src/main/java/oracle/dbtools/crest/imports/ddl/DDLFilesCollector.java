/*
 * Builds the modal dialog that collects DDL or SQL files for import, along with the target
 * relational model and the merge options. The add button opens a URL chooser filtered to .ddl,
 * .sql and directories. It starts in the last used folder, then the default import path, then the
 * user home. Picks go into both the list model and the static allFiles list, so later dialogs
 * start with the earlier choices until clearFileList is called. The constructor must build the
 * panel before addAllFiles, which reads the buttons and list model. showDialog blocks on the modal
 * dialog and returns true only after OK; the getters then read the list and options.
 */
package oracle.dbtools.crest.imports.ddl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.compare.CompareMappingDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

/**
 * Holds the widgets as fields so the listeners and the public getters can read them after the
 * modal dialog closes.
 */
public class DDLFilesCollector extends CustomDialog {
    			
	private JList list;	
	private JDialog dialog;
	/**
	 * Set by the OK and Cancel listeners and returned by showDialog; false unless OK was pressed.
	 */
	private boolean result;	
	private DefaultListModel listModel;
	private JButton okButton;
	private JButton btnRemove;
	private JComboBox cbImportTo;
	private JCheckBox chbReverseTarget;
	private JCheckBox chbSkipMerge;
	/**
	 * Lower bounds in pixels that the resize listener in getDialog enforces on the dialog's width
	 * and height.
	 */
	private int minWidth = 440;
	private int minHeight = 350;	
			
	/**
	 * Static, so the chosen files and the last folder outlive one dialog and are shared by every
	 * instance; entries are compared by absolute path, ignoring case, in containsFile.
	 */
	private static List<File> allFiles = new ArrayList<File>();
	/**
	 * Parent folder of the last accepted pick; while it is null, the chooser starts from the
	 * default import path or the user home instead.
	 */
	private static File lastFolder = null;
	
	public DDLFilesCollector(ApplicationView view) {
		super(view);
		setLayout(new BorderLayout());
		add(initMainPanel());
		// Must follow initMainPanel, because addAllFiles fills listModel and toggles okButton and
		// btnRemove, all of which are created there.
		addAllFiles();
	}
	
	/**
	 * Builds the toolbar, file list, options and button rows and wires their listeners; it also
	 * creates every field the other methods read, so it runs first.
	 */
	private JPanel initMainPanel(){
        URLFilter ddlFilter = new URLFilter() {
            public boolean accept(URL url) {
                File file = new File(url.getPath());
                // only accept ddl and sql files (and directories)
                {
                    // Matches on the lowercased name, so FILE.SQL passes as well as file.sql;
                    // directories pass so the user can browse into them.
                    if (file.getName().toLowerCase().endsWith(".ddl") || file.getName().toLowerCase().endsWith(".sql") || file.isDirectory())                        
                        return true;
                                   
                    return false;
                }
            }

            public String toString() {
                return Messages.getString("DDLFilesCollector.DDLFiles"); //$NON-NLS-1$
            }
        };
        
		// One chooser instance is kept by the add listener, so each click reopens it with its
		// start folder reset below.
		final URLChooser fileChooser = DialogUtil.newURLChooser();

        fileChooser.clearChooseableURLFilters();
        fileChooser.setSelectionScope(0);
        fileChooser.setSelectionMode(2);
        fileChooser.setShowJarsAsDirs(false);
        
        fileChooser.setURLFilter(ddlFilter);
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
		GUIConfiguration guiConfig = GUIConfiguration.getInstance();
        JButton addButton = new JButton(guiConfig.getIcon("ADD_ICON", 16));
		addButton.setToolTipText(Messages.getString("DDLFilesCollector.AddDDLFiles"));
		addButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		
        		//choose from the most recent folders first
        		if(lastFolder!=null) {
        			fileChooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
        		}
        		else {
        			// otherwise choose from the default import location
        			String defaultPath = getApplicationView().getSettings().getDefaultImportPath();
        			if(defaultPath!=null && defaultPath.length()>0) {
        				fileChooser.setSelectedURL(URLFactory.newDirURL(defaultPath));
        			}
        			else {
        				// or fall back to the user home directory
        				URL path = getApplicationView().getUserHomeDirectory();
        				if(path!=null) {
			                fileChooser.setSelectedURL(path);
        				}
        			}
        		}
        
				// The selected URLs are read only when the chooser returns 0; any other return
				// leaves the list unchanged.
				int result = fileChooser.showOpenDialog( Ide.getMainWindow(), Messages.getString("DDLFilesCollector.SelectDDLFiles")); //$NON-NLS-1$
        
				if ( result == 0 ) {
					URL newdir = fileChooser.getSelectedURL();
					File dir = new File(newdir.getPath());
					if( dir != null) {
						// Keeps the parent of the selected URL, so the next click starts in the
						// folder the files were picked from.
						lastFolder = dir.getParentFile();
						URL[] urls = fileChooser.getSelectedURLs();
						for(int i=0;i<urls.length ; i++) {
							File f = new File(urls[i].getPath());
							// Skips a file that is already collected, ignoring case: picking a.sql
							// again when A.SQL is listed adds nothing.
							if(!containsFile(f)) {			
								allFiles.add(f);
								listModel.addElement(f);
							}
						}
					}
				}
				// Re-evaluated after every click, because the list may still be empty after a
				// cancelled chooser; OK and Remove are enabled only while at least one file is
				// listed.
				okButton.setEnabled(!listModel.isEmpty());
				btnRemove.setEnabled(!listModel.isEmpty());
        	}

        });
        
        btnRemove = new JButton(guiConfig.getIcon("REMOVE_ICON", 16));
        btnRemove.setToolTipText(Messages.getString("DDLFilesCollector.RemoveDDLFiles"));
		btnRemove.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		// Removes each selected file from both the list model and the shared allFiles
        		// list, keeping the two in step.
        		Object[] selected = list.getSelectedValues();
        		for(int i=0;i<selected.length;i++) {
        			listModel.removeElement(selected[i]);
        			allFiles.remove(selected[i]);
        		}
        		okButton.setEnabled(!listModel.isEmpty());
				btnRemove.setEnabled(!listModel.isEmpty());
        	}

        });
        
        toolBar.add(addButton);
        toolBar.add(btnRemove);
        mainPanel.add(toolBar, BorderLayout.NORTH);

        JPanel listPanel = new JPanel(new BorderLayout());
        listModel = new DefaultListModel();
        list = new JList(listModel);
        JScrollPane listScroller = new JScrollPane(list);
        listScroller.setPreferredSize(new Dimension(360, 150));
       
        listPanel.add(listScroller, BorderLayout.CENTER);
        
        JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel leftPanel = new JPanel(new GridLayout(0, 1, 10, 10));
        optionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("DDLFilesCollector.Options")));
        
        Dimension dim = new Dimension(180, 20);
        Dimension comboDim = new Dimension(220, 20);
        JLabel lblImportTo = new JLabel(Messages.getString("DDLFilesCollector.ImportTo"));
        lblImportTo.setPreferredSize(dim);
        cbImportTo = new JComboBox();
        cbImportTo.setPreferredSize(comboDim);
        leftPanel.add(createRow(lblImportTo, cbImportTo));
        
        // Picks the first model that has no content as the default target; if none is empty, the
        // combo keeps its first added item selected.
        RelationalDesign emptyFirst = null;
        Iterator it = getApplicationView().getCurrentDesign().getRelationalDesigns().iterator();
        while(it.hasNext()) {
        	RelationalDesign model = (RelationalDesign)it.next();
        	cbImportTo.addItem(model);
        	if(model.isEmpty()&& emptyFirst == null) {
        		emptyFirst = model;
        	}
        }
        // The last entry is a plain string, not a RelationalDesign; emptySelected treats it as
        // empty and getSelectedModel returns null for it.
        cbImportTo.addItem(Messages.getString("DDLFilesCollector.NewRelationalModel"));
        if (emptyFirst != null) {
        	cbImportTo.setSelectedItem(emptyFirst);
        }
        
       	JLabel lblEmpty1 = new JLabel();
    	chbReverseTarget = new JCheckBox(removeLastDots(Messages.getString("DDLFilesCollector.SwapTargetModel")));
    	// Swapping needs a non-empty target, while skipping the merge dialog is enabled only for
    	// an empty or new one, so the two boxes are never enabled together.
    	chbReverseTarget.setEnabled(!emptySelected());
    	leftPanel.add(createRow(chbReverseTarget, lblEmpty1));
    	optionPanel.add(leftPanel);
        
        listPanel.add(optionPanel, BorderLayout.SOUTH);

        JLabel lblEmpty2 = new JLabel();
    	chbSkipMerge = new JCheckBox(removeLastDots(Messages.getString("DDLFilesCollector.SkipMergeDialog")));
    	chbSkipMerge.setEnabled(emptySelected());
    	leftPanel.add(createRow(chbSkipMerge, lblEmpty2));
    	
    	JButton btnCompareMapping = new JButton(Messages.getString("DDLFilesCollector.ViewCompareMapping"));
    	btnCompareMapping.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	CompareMappingDialog d = new CompareMappingDialog(getApplicationView());
            	d.show();
            }
    	});
    	JLabel lblCompareMapping = new JLabel(Messages.getString("DDLFilesCollector.CompareMapping"));
    	lblCompareMapping.setPreferredSize(dim);
    	leftPanel.add(createRow(lblCompareMapping, btnCompareMapping));
    	
    	// Keeps the checkboxes in step with the chosen target; a box is also unchecked whenever it
    	// is disabled, so a disabled choice can't reach swapTargetModel or skipMergeDialog.
    	cbImportTo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	chbReverseTarget.setEnabled(!emptySelected());
            	if(!chbReverseTarget.isEnabled()) {
            		chbReverseTarget.setSelected(false);
            	}
            	chbSkipMerge.setEnabled(emptySelected());
            	if(!chbSkipMerge.isEnabled()) {
            		chbSkipMerge.setSelected(false);
            	}
            }
    	});
        
        mainPanel.add(listPanel, BorderLayout.CENTER);
        
        JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton(Messages.getString("DDLFilesCollector.OK")); //$NON-NLS-1$
        okButton.setMnemonic(KeyEvent.VK_O);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
            	// Set before close, so showDialog sees it once the modal setVisible call returns.
            	result = true;
                close();
            }
        });
        
        okCancelPanel.add(okButton);        
        JButton cancelButton = new JButton(Messages.getString("DDLFilesCollector.Cancel")); //$NON-NLS-1$
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
            	result = false;
                close();
            }
        });
        
        okCancelPanel.add(cancelButton);
        JButton helpBtn = new JButton(getHelpAction());
        helpBtn.setMnemonic(KeyEvent.VK_H);
        okCancelPanel.add(helpBtn);
        
        okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        helpBtn.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        
        mainPanel.add(okCancelPanel, BorderLayout.SOUTH);

        return mainPanel;
	}
	
	/**
	 * Returns true for an empty model and for the new-model string entry, since any item that is
	 * not a RelationalDesign counts as empty.
	 */
	private boolean emptySelected() {
    	if (cbImportTo.getSelectedItem() instanceof RelationalDesign) {
    		return ((RelationalDesign)cbImportTo.getSelectedItem()).isEmpty();
    	}
    	return true;
	}
	
    /**
     * Trims the label and drops one trailing colon: "Label: " becomes "Label"; a label without a
     * colon is only trimmed.
     */
    private String removeLastDots(String label)
    {
        String returnLabel = label.trim();
        if (returnLabel.endsWith(":"))
        {
            return returnLabel.substring(0, returnLabel.length() - 1);
        }
        return returnLabel;
    }
    
    protected JPanel createRow(Component comp1, Component comp2)
    {
        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.add(comp1, BorderLayout.WEST);
        jPanel.add(comp2, BorderLayout.CENTER);
        return jPanel;
    }
    
	/**
	 * Disposing the dialog ends the modal wait started in showDialog.
	 */
	protected void close()
	{
	    getDialog().dispose();
	}
	
    /**
     * Lazily builds one modal JDialog owned by the application frame, adds this panel to it, and
     * returns the same instance on later calls.
     */
    protected Window getDialog()
    {
    	if ( dialog == null )
        {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("DDLFilesCollector.SelectDDLFiles")); //$NON-NLS-1$ 
            dialog.setModal(true);
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            // keep the dialog from shrinking below its minimum size
            dialog.addComponentListener(new ComponentAdapter() {
            	// Any resize below 440 by 350 is raised back to the bound: dragging to 300 by 500
            	// yields 440 by 500.
            	public void componentResized(ComponentEvent e) {
            		int w = dialog.getWidth();
            		int h = dialog.getHeight();
            		w = Math.max(minWidth, w);
            		h = Math.max(minHeight, h);
            		dialog.setSize(w, h);
            	}
            });
            // Sizes the dialog to its preferred layout, in which the list scroller asks for 360 by
            // 150.
            dialog.pack();
        }

        return dialog;
    }
    
    protected String getHelpIndex()
	{
    	return "IMPORT_DDL_FILES_DIALOG";
	}
    
	public boolean showDialog() 
	{
		// Reset so that a value left from an earlier showing can't carry over; setVisible then
		// blocks until the modal dialog closes.
		result = false;
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);		
		return result;
	}
	
	/**
	 * Returns the listed File objects in display order, including any added or removed while the
	 * dialog was open.
	 */
	public Object[] getDDLFiles() {
		return this.listModel.toArray();
	}
	
	/**
	 * Returns null when the new-model string entry is selected.
	 */
	public RelationalDesign getSelectedModel() {
		Object o = cbImportTo.getSelectedItem();
		if (o instanceof RelationalDesign)
			return (RelationalDesign)o;		
		return null;
	}
	
	public boolean swapTargetModel() {
		return this.chbReverseTarget.isSelected();
	}
	
	public boolean skipMergeDialog(){
		return this.chbSkipMerge.isSelected();
	}
		
	/**
	 * Linear scan of the shared list; paths are compared as absolute paths, ignoring case.
	 */
	private static boolean containsFile(File f) {
		for(File file : allFiles) {
			if(file.getAbsolutePath().equalsIgnoreCase(f.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Lists only files that still exist, but leaves missing ones in allFiles, so they show again
	 * if they exist when the next dialog is built.
	 */
	private void addAllFiles() {
		for(File file : allFiles) {
			if(file.exists()) {
				listModel.addElement(file);
			}
		}
		okButton.setEnabled(!listModel.isEmpty());
		btnRemove.setEnabled(!listModel.isEmpty());
	}
	/**
	 * Empties the shared file list; lastFolder is left as it is.
	 */
	public static void clearFileList(){
		allFiles.clear();
	}
}
