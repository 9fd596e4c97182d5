/*
 * Edits one transformation task in a tabbed Swing dialog with four tabs: General (name, comment,
 * visibility), Sources, Targets and Primary Transformations. The constructor builds every tab and
 * the button bar, and initProperties then loads the task into the widgets. The sources and targets
 * tabs each split the task's info stores into an "all" list and a "selected" list, and the arrow
 * buttons move entries between the two. Nothing reaches the task until setProperties runs from OK
 * or Apply, which replaces the task's sources and targets with the selected lists. The dialog
 * window is built lazily by getDialog and shared by showDialog, close and initProperties.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.AbstractFieldEditor;
import oracle.dbtools.crest.swingui.editor.CommonEditor;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * The class is a panel, not a window: getDialog places it in a JDialog it builds itself.
 */
public class TranformationTaskPropertiesDialog extends CustomDialog implements AbstractEditorConstants, CommonEditor
{
	/**
	 * Replaced by initProperties when it is given a TransformationTask; read by setProperties,
	 * close and the primary list's double click.
	 */
	private TransformationTask task;
    private JTabbedPane tpane;
    /**
     * GridLayout(0,1) gives one column with as many rows as are added; initGeneralView adds the
     * name, comment and visibility rows.
     */
    protected JPanel generalPanel = new JPanel(new GridLayout(0,1)); 
    protected JPanel rpPanel = new JPanel();
    protected JPanel docPanel = new JPanel();
    protected JLabel lbName;
    protected JTextField tfName;
    protected static final int FIELD_WIDTH = 150;
    protected static final int FIELD_HEIGHT = 20;
    protected JButton btnComment;
    private JButton bnOK;
    private JButton bnCancel;
    private JCheckBox chbVisible;
    /**
     * An empty string marks the comment as not yet edited in this dialog, and getCommentField then
     * falls back to the task's own comment.
     */
    public String commentField = "";
    protected JTable docTable;
    protected List docList = new ArrayList();
    protected JTable rpTable;
    protected List rpList = new ArrayList();
    protected JScrollPane rpPane, docPane;
    private JPanel sourcePanel;
	private JPanel targetPanel;
	private JPanel primaryPanel;
	/**
	 * Holds only the task's transformations whose isPrimary is true; this tab shows them and has
	 * no add or remove buttons.
	 */
	private DefaultListModel primaryModel;
	private JList primaryList;

	private JList selectedSourcesList;
	private JList allSourcesList;
	/**
	 * Each pair of all/selected models splits the task's info stores in two: a store is in exactly
	 * one model of the pair after initProperties, and the move listeners keep it that way.
	 */
	private DefaultListModel allSourcesModel;
	private DefaultListModel selectedSourcesModel;
	private JButton btnAddSources;
	private JButton btnRemoveSources;
	private JList selectedTargetsList;
	private JList allTargetsList;
	private DefaultListModel allTargetsModel;
	private DefaultListModel selectedTargetsModel;
	private JButton btnAddTargets;
	private JButton btnRemoveTargets;

    /**
     * Passed to GUIConfiguration.getIcon for the arrow buttons on the Sources and Targets tabs.
     */
    protected int getPreferredIconSize()
    {
        return 16;
    }
	
    /**
     * initGeneralView also builds the Sources, Targets and Primary tabs and their list models, so
     * all models exist before initProperties fills them; the widgets stay empty until it is
     * called.
     */
    public TranformationTaskPropertiesDialog(ApplicationView app, TransformationTask task)
    {
    	super(app);
    	this.task = task;
    	setLayout(new BorderLayout());
	    tpane = new JTabbedPane();
	    // Sets the tab area to 400 by 280; the 400-wide primary list and the two 162-wide source
	    // and target lists fit inside it.
	    tpane.setPreferredSize(new Dimension(400, 280));
	    initGeneralView (
	        tpane,
	        generalPanel,
	        Messages.getString("TranformationTaskPropertiesDialog.General"));
	    add(tpane, BorderLayout.CENTER);
	    
        JPanel panel = new JPanel();
        
        bnOK = new JButton(AbstractEditorConstants.BTN_OK);
        bnOK.addActionListener(new OKAction());
        bnOK.setMnemonic('O');
        
        JButton bnApply = new JButton(AbstractEditorConstants.BTN_APPLY);
        bnApply.addActionListener(new ApplyAction());
        bnApply.setMnemonic('A');

        bnCancel = new JButton(AbstractEditorConstants.BTN_CANCEL);
        bnCancel.setMnemonic('C');
        bnCancel.addActionListener(new CancelAction());

        // Built from the action returned by getHelpAction, which this class inherits rather than
        // defines.
        JButton bnHelp = new JButton(getHelpAction());
        bnHelp.setMnemonic('H');
        
        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        
        panel.add(bnOK);
        panel.add(bnApply);
        panel.add(bnCancel);
        panel.add(bnHelp);
        
        add(panel, BorderLayout.SOUTH);
    }
    
    public String getCaption()
    {
        return Messages.getString("TranformationTaskPropertiesDialog.TransformationPackageProperties"); //$NON-NLS-1$
    }

    private class CancelAction implements ActionListener
    {
		public void actionPerformed(ActionEvent e) 
		{
			close();
		}
    }
    
    
    /**
     * setProperties runs before close so the widget values are copied into the task while the
     * dialog is still alive; the task is then marked dirty.
     */
    private class OKAction implements ActionListener
    {
		public void actionPerformed(ActionEvent e) 
		{
			setProperties();
			task.setDirty(true);
			close();
		}
    }
    
    /**
     * Does the same as OK but leaves the dialog open, so more edits can be applied again.
     */
    private class ApplyAction implements ActionListener
    {
		public void actionPerformed(ActionEvent e) 
		{
			setProperties();
			task.setDirty(true);
		}
    }
    
    /**
     * Undoes the registration made in initProperties by telling the task its dialog is gone, then
     * disposes the window.
     */
    protected void close()
    {
    	task.setDialogVisible(false, null);
    	getDialog().dispose();
    }
    
    public void showDialog()
    {
    	 getDialog().setVisible(true);
    }
    
    private JDialog dialog;
    
    /**
     * On the first call this creates a JDialog owned by the application frame and puts this panel
     * in it. OK becomes the default button, so Enter runs OKAction. The dialog is then packed,
     * fixed in size and centred. Later calls return the same instance, so initProperties,
     * showDialog and close all work on one window.
     */
    protected Window getDialog()
    {
        if (dialog == null)
        {
            dialog = new JDialog(getApplicationView().getFrame(), getCaption());
            dialog.getContentPane().add(this);
            dialog.getRootPane().setDefaultButton(bnOK);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(false);
            CommonUtil.centerOnScreen(dialog);
        }
        return dialog;
    }
    
    protected String getHelpIndex()
    {
        return "TRANSFORMATION_TASK_PROPERTIES_DIALOG"; //$NON-NLS-1$
    }

    /**
     * The given panel goes into a GridBag container pinned to the top left, and that container is
     * shown in a scroll pane. The rows themselves go into the generalPanel field, which is the
     * panel the constructor passes in. The tabs are then added in the order General, Sources,
     * Targets, Primary Transformations.
     */
    protected void initGeneralView(JTabbedPane tabbedPane, JPanel panel, String title)
    {
        JPanel containerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        containerPanel.add(panel, gbc);

        // The empty filler panel takes all spare width and height (weights 1.0), so the field rows
        // stay packed at the top instead of spreading out.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        containerPanel.add(new JPanel(), gbc);
        
        tabbedPane.addTab(title, null, new JScrollPane(containerPanel));
        
        JLabel lb = new JLabel(LB_NAME);
        // Every label and its field share the same 150 by 20 preferred size, so the three rows
        // line up.
        lb.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
        tfName = new JTextField();
        tfName.setPreferredSize(lb.getPreferredSize());
        JPanel tmp = newRow (lb, tfName);
        generalPanel.add(tmp);

        lb = new JLabel(LB_COMMENT);
        lb.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
        btnComment = new JButton();
        btnComment.setPreferredSize(lb.getPreferredSize());
        btnComment.setHorizontalAlignment(JButton.LEFT);
        // Keeps the button's current font name and size but forces the plain style, so the comment
        // text does not look like bold button text.
        btnComment.setFont(new java.awt.Font(btnComment.getFont().getName(), java.awt.Font.PLAIN, btnComment.getFont().getSize()));
        tmp = newRow (lb, btnComment);
        generalPanel.add(tmp);
        
        lb = new JLabel(LB_VISIBLE);
        lb.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
        chbVisible = new JCheckBox();
        chbVisible.setPreferredSize(lb.getPreferredSize());
        tmp = newRow(lb, chbVisible);
        generalPanel.add(tmp);

        initSourcesTab();
		initTargetsTab();
		initPrimaryTab();
    }

    /**
     * A JPanel's default FlowLayout puts the label and the field side by side on one row.
     */
    protected JPanel newRow(JLabel label, Component field)
    {
        JPanel panel = new JPanel();
        panel.add(label);
        panel.add(field);
        return panel;
    }

    /**
     * Does nothing unless it is given a TransformationTask. It fills every tab from that task and
     * registers the dialog with it. It calls getDialog, so the window is created here if it does
     * not exist yet.
     */
    public void initProperties(ModelIDObject modelObject) 
    {
    	if(modelObject instanceof TransformationTask)
    	{
    		task = (TransformationTask) modelObject;
    		tfName.setText(task.getName());
    		
    		
    		btnComment.setText(task.getComment());
    		// Overrides the left alignment set in initGeneralView once the button shows the task's
    		// comment.
    		btnComment.setHorizontalAlignment(AbstractButton.CENTER);
    		btnComment.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e)
    			{
    				// The editor gets this dialog as its CommonEditor, which is how the comment
    				// accessors below are reached.
    				AbstractFieldEditor editor = new AbstractFieldEditor(TranformationTaskPropertiesDialog.this.getApplicationView(), task, 1, TranformationTaskPropertiesDialog.this);
    				editor.show();
    			}
    		});
    		
    		((JDialog)getDialog()).setTitle(task.getName());
    		// Hands the window to the task; close later clears this with setDialogVisible(false,
    		// null).
    		task.setDialogVisible(true, (JDialog)getDialog());
    		chbVisible.setSelected(task.isMainViewVisible());
    		// Example: if the task has stores A, B and C and its sources are [B], then B goes to
    		// the selected sources and A and C to the all sources.
    		Iterator it = task.getInfoStoreSet().iterator();
    		List sources = task.getSources();
    		while (it.hasNext()) 
    		{
    			InfoStore store = (InfoStore) it.next();
    			if (sources.contains(store))
    			{
    				selectedSourcesModel.addElement(store);
    			}
    			else
    			{
    				allSourcesModel.addElement(store);
    			}

    		}
    		// Targets are split on their own over the same store set, so one store can be a
    		// selected source and also sit in the all-targets list.
    		it = task.getInfoStoreSet().iterator();
    		List targets = task.getTargets();
    		while (it.hasNext()) 
    		{
    			InfoStore store = (InfoStore) it.next();
    			if (targets.contains(store))
    			{
    				selectedTargetsModel.addElement(store);
    			}
    			else
    			{
    				allTargetsModel.addElement(store);
    			}

    		}
    		
    		it = task.getTransformationSet().iterator();
			while (it.hasNext()) 
			{
				Transformation trans = (Transformation) it.next(); 
				if (trans.isPrimary())
				{
					primaryModel.addElement(trans);
				}
			}
		}
    }

    private void initPrimaryTab()
	{
		primaryPanel = new JPanel(new SpringLayout());
		tpane.addTab(Messages.getString("TranformationTaskPropertiesDialog.PrimaryTransformations"), primaryPanel);
		initPrimaryList();
	}

	private void initPrimaryList()
	{
		primaryModel = new DefaultListModel();
		
		primaryList = new JList(primaryModel);
		primaryList.addMouseListener(new PrimaryListener());
		JScrollPane sp1 = new JScrollPane(primaryList);
		sp1.setPreferredSize(new Dimension(400, 233));
		sp1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		primaryPanel.add(sp1);
		// The primary list sits alone in its SpringLayout panel, placed through CommonUtil at the
		// offsets 10 and 12.
		CommonUtil.setObjectConstraints(getPrimaryLayout(),sp1,10,12);
	}

    /**
     * Valid only after initSourcesTab has created sourcePanel with a SpringLayout; before that,
     * sourcePanel is null.
     */
    protected SpringLayout getSourcesLayout()
    {
        return (SpringLayout)sourcePanel.getLayout();
    }
    protected SpringLayout getPrimaryLayout()
    {
        return (SpringLayout)primaryPanel.getLayout();
    }
	/**
	 * Children are added in the order all-list, buttons, selected-list, and each child is
	 * positioned through the tab's SpringLayout as it is added.
	 */
	private void initSourcesTab()
    {
		sourcePanel = new JPanel(new SpringLayout());
		tpane.addTab(Messages.getString("TranformationTaskPropertiesDialog.Sources"), sourcePanel);
		initAllSourcesList();
		initSourcesButtons();
		initSelectedSourcesList();
    }
    
    private void initAllSourcesList()
    {
    	JLabel label = new JLabel(Messages.getString("TranformationTaskPropertiesDialog.AllSources"));
		sourcePanel.add(label);  
		
		allSourcesModel = new DefaultListModel();
		allSourcesList = new JList(allSourcesModel);
		allSourcesList.getSelectionModel().addListSelectionListener(new AllSourcesListSelectionHandler());
		JScrollPane sp1 = new JScrollPane(allSourcesList);
		sp1.setPreferredSize(new Dimension(162, 223));
		sp1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		sourcePanel.add(sp1);
		CommonUtil.setLabelConstraints(getSourcesLayout(), label, 12, 4);
		// The two 162-wide lists are placed through CommonUtil at 10 and 250, with the arrow
		// buttons at 186 between them.
		CommonUtil.setObjectConstraints(getSourcesLayout(),sp1,10,22);
	}
    
	private void initSelectedSourcesList()
    {
    	JLabel label = new JLabel(Messages.getString("TranformationTaskPropertiesDialog.SelectedSources"));
		sourcePanel.add(label);  
		selectedSourcesModel = new DefaultListModel();
		selectedSourcesList = new JList(selectedSourcesModel);
		selectedSourcesList.getSelectionModel().addListSelectionListener(new SelectedSourcesListSelectionHandler());
		JScrollPane sp1 = new JScrollPane(selectedSourcesList);
		sp1.setPreferredSize(new Dimension(162, 223));
		sp1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		sourcePanel.add(sp1);
		CommonUtil.setLabelConstraints(getSourcesLayout(), label, 262, 4);
		CommonUtil.setObjectConstraints(getSourcesLayout(),sp1,250,22);
    }

    /**
     * Both arrows start disabled; the selection handlers enable each one only while its source
     * list has a selection.
     */
    private void initSourcesButtons()
    {
		GUIConfiguration cfg = GUIConfiguration.getInstance();
		btnAddSources = new JButton(cfg.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize())); //$NON-NLS-1$
        btnAddSources.setToolTipText(Messages.getString("TranformationTaskPropertiesDialog.Add"));
        btnAddSources.addActionListener(new AddSourcesActionListener());
        btnAddSources.setEnabled(false);
        sourcePanel.add(btnAddSources);
  	    CommonUtil.setObjectConstraints(getSourcesLayout(), btnAddSources, 186, 100);
  	    
  	    btnRemoveSources = new JButton(cfg.getIcon("MOVE_LEFT_ICON", getPreferredIconSize())); //$NON-NLS-1$
  	    btnRemoveSources.setToolTipText(Messages.getString("TranformationTaskPropertiesDialog.Remove"));
  	    btnRemoveSources.setEnabled(false);
  	    btnRemoveSources.addActionListener(new RemoveSourcesActionListener());
  	    // Copies the remove button's preferred size onto the add button so both arrows are the
  	    // same size.
  	    btnAddSources.setPreferredSize(btnRemoveSources.getPreferredSize());
  	    sourcePanel.add(btnRemoveSources);
  	    CommonUtil.setObjectConstraints(getSourcesLayout(), btnRemoveSources, 186, 130);
    }
    
	protected SpringLayout getTargetsLayout()
    {
        return (SpringLayout)targetPanel.getLayout();
    }
	private void initTargetsTab()
    {
		targetPanel = new JPanel(new SpringLayout());
		tpane.addTab(Messages.getString("TranformationTaskPropertiesDialog.Targets"), targetPanel);
		initAllTargetsList();
		initTargetsButtons();
		initSelectedTargetsList();
    }

	private void initAllTargetsList()
    {
    	JLabel label = new JLabel(Messages.getString("TranformationTaskPropertiesDialog.AllTargets"));
		targetPanel.add(label);  
		
		allTargetsModel = new DefaultListModel();
		allTargetsList = new JList(allTargetsModel);
		allTargetsList.getSelectionModel().addListSelectionListener(new AllTargetsListSelectionHandler());
		JScrollPane sp1 = new JScrollPane(allTargetsList);
		sp1.setPreferredSize(new Dimension(162, 223));
		sp1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		targetPanel.add(sp1);
		CommonUtil.setLabelConstraints(getTargetsLayout(), label, 12, 4);
		CommonUtil.setObjectConstraints(getTargetsLayout(),sp1,10,22);
	}
    
	private void initSelectedTargetsList()
    {
    	JLabel label = new JLabel(Messages.getString("TranformationTaskPropertiesDialog.SelectedTargets"));
		targetPanel.add(label);  
		selectedTargetsModel = new DefaultListModel();
		selectedTargetsList = new JList(selectedTargetsModel);
		selectedTargetsList.getSelectionModel().addListSelectionListener(new SelectedTargetsListSelectionHandler());
		JScrollPane sp1 = new JScrollPane(selectedTargetsList);
		sp1.setPreferredSize(new Dimension(162, 223));
		sp1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		targetPanel.add(sp1);
		CommonUtil.setLabelConstraints(getTargetsLayout(), label, 262, 4);
		CommonUtil.setObjectConstraints(getTargetsLayout(),sp1,250,22);
    }

    /**
     * Mirrors initSourcesButtons for the Targets tab, with the same positions and the same
     * starting disabled state.
     */
    private void initTargetsButtons()
    {
		GUIConfiguration cfg = GUIConfiguration.getInstance();
		btnAddTargets = new JButton(cfg.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize())); //$NON-NLS-1$
        btnAddTargets.setToolTipText(Messages.getString("TranformationTaskPropertiesDialog.Add"));
        btnAddTargets.addActionListener(new AddTargetsActionListener());
        btnAddTargets.setEnabled(false);
        targetPanel.add(btnAddTargets);
  	    CommonUtil.setObjectConstraints(getTargetsLayout(), btnAddTargets, 186, 100);
  	    
  	    btnRemoveTargets = new JButton(cfg.getIcon("MOVE_LEFT_ICON", getPreferredIconSize())); //$NON-NLS-1$
  	    btnRemoveTargets.setToolTipText(Messages.getString("TranformationTaskPropertiesDialog.Remove"));
  	    btnRemoveTargets.setEnabled(false);
  	    btnRemoveTargets.addActionListener(new RemoveTargetsActionListener());
  	    btnAddTargets.setPreferredSize(btnRemoveTargets.getPreferredSize());
  	    targetPanel.add(btnRemoveTargets);
  	    CommonUtil.setObjectConstraints(getTargetsLayout(), btnRemoveTargets, 186, 130);
    }
    
	/**
	 * If nothing was set through setCommentField, or it was set to "", this loads the task's
	 * current comment into commentField and returns it. Once a non-empty value is set, that value
	 * is kept and returned.
	 */
	public String getCommentField() 
	{
		if(commentField.equalsIgnoreCase(""))
		{
			commentField = task.getComment();
		}
		return commentField;
	}

	/**
	 * Stores the new comment and shows it as the button text; the task is not changed until
	 * setProperties reads it through getCommentField.
	 */
	public void setCommentField(String c) 
	{
		commentField = c;
		btnComment.setText(commentField);	
	}
	
	/**
	 * This dialog has no notes or synonym fields: the getters return null and the setters below
	 * ignore their argument.
	 */
	public String getNotesField() 
	{
		return null;
	}

	public String getSynonymField() 
	{
		return null;
	}

	public void setNotesField(String n) 
	{}

	public void setSynonymField(String s) 
	{}
	
	/**
	 * Writes the name, comment, sources, targets and visibility from the widgets into the task.
	 * Sources and targets are cleared first and then re-added from the selected models in list
	 * order, so an entry moved back to an "all" list is dropped from the task. Any model element
	 * that is not an InfoStore is skipped.
	 */
	protected void setProperties()
	{
		task.setName(tfName.getText());
    	task.setComment(getCommentField());
    	
    	Object[] sources = selectedSourcesModel.toArray();
    	task.removeAllSources();
    	for (int i = 0; i < sources.length; i++)
		{
			Object o =  sources[i];
			if (o instanceof InfoStore)
			{
				task.addSource((InfoStore)o);
			}
		}
    	
    	Object[] targets = selectedTargetsModel.toArray();
    	task.removeAllTargets();
    	for (int i = 0; i < targets.length; i++)
		{
			Object o =  targets[i];
			if (o instanceof InfoStore)
			{
				task.addTarget((InfoStore)o);
			}
		}
    	
    	task.setMainViewVisible(chbVisible.isSelected());
    	
	}
    
	/**
	 * Events with getValueIsAdjusting true are ignored, so the button state is only updated once a
	 * selection change is finished. An index of -1 means nothing is selected, which disables the
	 * remove arrow.
	 */
	private class SelectedTargetsListSelectionHandler implements
			ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent event) 
		{
			if (!event.getValueIsAdjusting())
			{
				int index = selectedTargetsList.getSelectedIndex();
				if (index == -1)
				{
					btnRemoveTargets.setEnabled(false);
				}else
				{
					btnRemoveTargets.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Same rule as the handler above, but it drives the add arrow from the all-targets list.
	 */
	private class AllTargetsListSelectionHandler implements
			ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent event) 
		{
			if (!event.getValueIsAdjusting())
			{
				int index = allTargetsList.getSelectedIndex();
				if (index == -1)
				{
					btnAddTargets.setEnabled(false);
				}else
				{
					btnAddTargets.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Moves each selected target back to the all list. An entry already in the all list is not
	 * added again and is left in the selected list. Only the list models change; the task is
	 * changed on OK or Apply.
	 */
	private class RemoveTargetsActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event) 
		{
			if (!selectedTargetsModel.isEmpty())
			{
				Object[] obs = selectedTargetsList.getSelectedValues();
				for (int i = 0; i < obs.length; i++)
				{
					Object o = obs[i];
					if (!allTargetsModel.contains(o))
					{
						allTargetsModel.addElement(o);
						selectedTargetsModel.removeElement(o);
					}

				}
			}
		}
	}

	/**
	 * The opposite move: each selected entry of the all list is added to the selected list and
	 * then removed from the all list, skipping entries the selected list already holds.
	 */
	private class AddTargetsActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event) 
		{
			if (!allTargetsModel.isEmpty())
			{
				Object[] obs = allTargetsList.getSelectedValues();
				for (int i = 0; i < obs.length; i++)
				{
					Object o = obs[i];
					if (!selectedTargetsModel.contains(o))
					{
						selectedTargetsModel.addElement(o);
						allTargetsModel.removeElement(o);
					}
				}
			}
		}
		
	}

	/**
	 * Mirrors the target handlers: the remove-sources arrow is enabled only while the
	 * selected-sources list has a selection.
	 */
	private class SelectedSourcesListSelectionHandler implements
			ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent event) 
		{
			if (!event.getValueIsAdjusting())
			{
				int index = selectedSourcesList.getSelectedIndex();
				if (index == -1)
				{
					btnRemoveSources.setEnabled(false);
				}else
				{
					btnRemoveSources.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Enables the add-sources arrow only while the all-sources list has a selection, ignoring
	 * adjusting events.
	 */
	private class AllSourcesListSelectionHandler implements
			ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent event) 
		{
			if (!event.getValueIsAdjusting())
			{
				int index = allSourcesList.getSelectedIndex();
				if (index == -1)
				{
					btnAddSources.setEnabled(false);
				}else
				{
					btnAddSources.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Same move-back logic as RemoveTargetsActionListener, applied to the source models.
	 */
	private class RemoveSourcesActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event) 
		{
			if (!selectedSourcesModel.isEmpty())
			{
				Object[] obs = selectedSourcesList.getSelectedValues();
				for (int i = 0; i < obs.length; i++)
				{
					Object o = obs[i];
					if (!allSourcesModel.contains(o))
					{
						allSourcesModel.addElement(o);
						selectedSourcesModel.removeElement(o);
					}

				}
			}
		}
	}

	/**
	 * Same move logic as AddTargetsActionListener, applied to the source models.
	 */
	private class AddSourcesActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if (!allSourcesModel.isEmpty())
			{
				Object[] obs = allSourcesList.getSelectedValues();
				for (int i = 0; i < obs.length; i++)
				{
					Object o = obs[i];
					if (!selectedSourcesModel.contains(o))
					{
						selectedSourcesModel.addElement(o);
						allSourcesModel.removeElement(o);
					}

				}
			}
		}
	}

	private class PrimaryListener extends MouseAdapter
	{
		  // Opens the properties dialog of the selected primary transformation on double click.
		  public void mouseClicked(MouseEvent e) 
		  {
		    // Single clicks only change the selection; getSelectedValue returns null when the list
		    // has no selection, such as when it is empty.
		    if (e.getClickCount() == 2) 
		    {
				Transformation s = (Transformation)primaryList.getSelectedValue();
				if (s != null)
				{
					// Skips opening a dialog when this transformation already reports a visible
					// one, so double clicking again does not open a second copy.
					if (!s.isDialogVisible()) 
					{
						// The new dialog gets the application view from the task's design, not
						// from this dialog.
						TransformationPropertiesDialogEx trdlg = new TransformationPropertiesDialogEx(task.getDesign().getAppView(), s);
						trdlg.initProperties(s);
						trdlg.show();
					}
				}
		    }
		  } 


	}
}
