/*
 * Edits an OracleTableTemplate's storage options in a modal dialog and writes them back to the
 * same object only when OK is pressed. The constructor lays out one label and one input control
 * per option on a SpringLayout panel and adds an OK/Cancel button row. showDialog first copies the
 * template's values into the controls (initOptions), then shows the lazily built dialog. Two
 * listeners keep the controls consistent: choosing a temporary table disables most options and
 * forces some values, and only the first organization choice allows Cache. OK calls setOptions
 * then close; Cancel only closes, leaving the template untouched.
 */
package oracle.dbtools.crest.util.options.oracle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class OracleTableTemplateDialog extends CustomDialog
{
	/**
	 * Built on first getDialog call and reused afterwards; close disposes it but does not clear
	 * this field.
	 */
	private JDialog dialog;
	protected JPanel general;
	private JButton bnOK;
	private JButton bnCancel;
    private JComboBox cbTemporary;
    private JComboBox cbPreserveRows;
    private JTextField tfTableSpace;
    private JComboBox cbOrganization;
    private JComboBox cbLogging;
    private JTextField tfSegment;
    private JComboBox cbCache;
    private JComboBox cbMonitoring;
    private JComboBox cbParallel;
    private JTextField tfDegree;
    private JComboBox cbPartitioned;
    private JComboBox cbRowMovement;
    private JComboBox cbDataCompression;
	/**
	 * Shared preferred size for every input control; with controls at x=120 this gives a right
	 * edge of 270, inside the 280-pixel-wide panel.
	 */
	private Dimension dim = new Dimension(150,20);
	/**
	 * Template edited in place: read in initOptions and overwritten in setOptions.
	 */
	private OracleTableTemplate ott;
	
	public OracleTableTemplateDialog(ApplicationView browserView, OracleTableTemplate ott)
	{
		super(browserView);
		this.ott = ott;
		general = new JPanel(new SpringLayout());
		// Rows sit at y=20 to y=380 in steps of 30, and each control is 20 high, so the last row
		// ends at 400, inside the 410-pixel height.
		general.setPreferredSize(new Dimension(280, 410));
		general.setBorder(BorderFactory.createEtchedBorder());
        // Builds every field before the buttons, so that bnOK exists when getDialog later makes it
        // the default button.
        initGeneralView();
		
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The Action's name becomes the button's text, and its actionPerformed runs when the
		// button is pressed.
		bnOK = new JButton(createOKButton());
		bnOK.setMnemonic(KeyEvent.VK_O);
		bnCancel = new JButton(createCancelButton());
		bnCancel.setMnemonic(KeyEvent.VK_C);
		buttons.add(bnOK);
		buttons.add(bnCancel);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		add(general, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

	}

	@Override
	protected void close()
	{
		getDialog().dispose();
	}
    
    @Override
    protected Window getDialog()
    {
		if (this.dialog == null)
        {
			// Created non-modal and switched to modal only after packing and setup; once modal,
			// setVisible(true) in showDialog blocks until close disposes the window.
			this.dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("OracleTableTemplateDialog.OracleTableTemplate"), false);
			// 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing from the title bar disposes the
			// window without calling setOptions, like Cancel.
			this.dialog.setDefaultCloseOperation(2);
			this.dialog.setContentPane(this);
			// Pressing Enter anywhere in the dialog triggers OK, which saves the values.
			this.dialog.getRootPane().setDefaultButton(this.bnOK);
			setDefaultActions(this.dialog);
			this.dialog.pack();
			this.dialog.setResizable(false);
			this.dialog.setModal(true);
			CommonUtil.centerOnScreen(this.dialog);
        }
        return this.dialog;
    }
    
    /**
     * Reloads the controls from the template on each call, so edits discarded with Cancel do not
     * reappear the next time the dialog is shown.
     */
    public void showDialog()
    {
    	initOptions();
        getDialog().setVisible(true);
    }
    
    @Override
	protected String getHelpIndex()
    {
		return "";
	}
    
    /**
     * Call order is also the top-to-bottom row order, because each init method fixes its own y
     * position.
     */
    private void initGeneralView()
    {
    	initTemporary();
    	initPreserveRows();
    	initTableSpace();
    	initOrganization();
    	initLogging();
    	initSegment();
    	initCache();
    	initMonitoring();
    	initParallel();
    	initDegree();
    	initPartitioned();
    	initPartRowMovement();
    	initDataCompression();
    }
    
	protected SpringLayout getGeneralLayout()
	{
		return (SpringLayout)this.general.getLayout();
	}
	
	/**
	 * Every label is placed at x=10; the heigth argument is used as the label's y coordinate, not
	 * as its height.
	 */
	protected void setLabelConstraints(JLabel label, int heigth)
    {
		SpringLayout.Constraints lc = getGeneralLayout().getConstraints(label);
        lc.setX(Spring.constant(10));
        lc.setY(Spring.constant(heigth));
    }
	
	/**
	 * Places a component at absolute coordinates; the constraints are constant springs, so the
	 * layout never stretches or shifts rows.
	 */
	protected void setObjectConstraints(Component c, int x, int y)
    {
		SpringLayout.Constraints cc = getGeneralLayout().getConstraints(c);
        cc.setX(Spring.constant(x));
        cc.setY(Spring.constant(y));
    }
	
	
	private void initTemporary()
	{
		JLabel temporaryLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.Temporary")); 
		this.general.add(temporaryLabel);
		
		cbTemporary = new JComboBox(AbstractPropertyDialog.YES_NO);
		// Only Temporary reacts to changes here: every new selection re-runs enableControls.
		cbTemporary.addActionListener(new TemporaryListener());
		cbTemporary.setPreferredSize(dim);
		this.general.add(cbTemporary);
		
		int y = 20;
		setLabelConstraints(temporaryLabel, y);
		setObjectConstraints(cbTemporary, 120, y);
	}
    
	private void initPreserveRows()
    {
    	JLabel preserveRowsLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.PreserveRows")); 
        this.general.add(preserveRowsLabel);
        
        cbPreserveRows = new JComboBox(AbstractPropertyDialog.YES_NO);
        cbPreserveRows.setPreferredSize(dim);
        this.general.add(cbPreserveRows);
        
        int y = 50;
        setLabelConstraints(preserveRowsLabel, y);
        setObjectConstraints(cbPreserveRows, 120, y);
    }
    
    private void initTableSpace()
    {
    	JLabel tableSpaceLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.TableSpace")); 
        this.general.add(tableSpaceLabel);
        
        tfTableSpace = new JTextField();
        tfTableSpace.setPreferredSize(dim);
        this.general.add(tfTableSpace);
        
        int y = 80;
        setLabelConstraints(tableSpaceLabel, y);
        setObjectConstraints(tfTableSpace, 120, y);
    }
    
    private void initOrganization()
    {
    	JLabel OrganizationLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.Organization")); 
        this.general.add(OrganizationLabel);
        
        // Cache is enabled only when this combo shows the first choice returned by
        // getOrganizationChoices; every other choice disables it.
        cbOrganization = new JComboBox(TableProxyOracle.getOrganizationChoices());
        cbOrganization.addActionListener(new OrganizationListener());
        cbOrganization.setPreferredSize(dim);
        this.general.add(cbOrganization);
        
        int y = 110;
        setLabelConstraints(OrganizationLabel, y);
        setObjectConstraints(cbOrganization, 120, y);
    }
    
    private void initLogging()
    {
    	JLabel loggingLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.Logging")); 
        this.general.add(loggingLabel);
        
        // Unlike the other yes/no combos, this one uses EMPTY_YES_NO, which includes an empty
        // choice for Logging.
        cbLogging = new JComboBox(AbstractPropertyDialog.EMPTY_YES_NO);
        cbLogging.setPreferredSize(dim);
        this.general.add(cbLogging);
        
        int y = 140;
        setLabelConstraints(loggingLabel, y);
        setObjectConstraints(cbLogging, 120, y);
    }
    
    private void initSegment()
    {
    	JLabel segmentLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.Segment")); 
        this.general.add(segmentLabel);
        
        tfSegment = new JTextField();
        tfSegment.setPreferredSize(dim);
        this.general.add(tfSegment);
        
        int y = 170;
        setLabelConstraints(segmentLabel, y);
        setObjectConstraints(tfSegment, 120, y);
    }

    private void initCache()
    {
    	JLabel cacheLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.Cache")); 
        this.general.add(cacheLabel);
        
        cbCache = new JComboBox(AbstractPropertyDialog.YES_NO);
        cbCache.setPreferredSize(dim);
        this.general.add(cbCache);
        
        int y = 200;
        setLabelConstraints(cacheLabel, y);
        setObjectConstraints(cbCache, 120, y);
    }
    
    private void initMonitoring()
    {
    	JLabel monitoringLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.Monitoring")); 
        this.general.add(monitoringLabel);
        
        cbMonitoring = new JComboBox(AbstractPropertyDialog.YES_NO);
        cbMonitoring.setPreferredSize(dim);
        this.general.add(cbMonitoring);
        
        int y = 230;
        setLabelConstraints(monitoringLabel, y);
        setObjectConstraints(cbMonitoring, 120, y);
    }
    
    private void initParallel()
    {
    	JLabel parallelLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.Parallel")); 
        this.general.add(parallelLabel);
        
        cbParallel = new JComboBox(AbstractPropertyDialog.YES_NO);
        cbParallel.setPreferredSize(dim);
        this.general.add(cbParallel);
        
        int y = 260;
        setLabelConstraints(parallelLabel, y);
        setObjectConstraints(cbParallel, 120, y);
    }

    private void initDegree()
    {
    	JLabel degreeLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.Degree")); 
        this.general.add(degreeLabel);
        
        tfDegree = new JTextField();
        tfDegree.setPreferredSize(dim);
        this.general.add(tfDegree);
        
        int y = 290;
        setLabelConstraints(degreeLabel, y);
        setObjectConstraints(tfDegree, 120, y);
    }
    
    private void initPartitioned()
    {
    	JLabel partitionedLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.Partitioned")); 
        this.general.add(partitionedLabel);
        
        cbPartitioned = new JComboBox(AbstractPropertyDialog.YES_NO);
        cbPartitioned.setPreferredSize(dim);
        this.general.add(cbPartitioned);
        
        int y = 320;
        setLabelConstraints(partitionedLabel, y);
        setObjectConstraints(cbPartitioned, 120, y);
    }
    
    private void initPartRowMovement()
    {
    	JLabel partRowMovementLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.13")); 
        this.general.add(partRowMovementLabel);
        
        cbRowMovement = new JComboBox(TableProxyOracle.getParttitionedRowMovementChoices());
        cbRowMovement.setPreferredSize(dim);
        this.general.add(cbRowMovement);
        
        int y = 350;
        setLabelConstraints(partRowMovementLabel, y);
        setObjectConstraints(cbRowMovement, 120, y);
    }
    
    private void initDataCompression()
    {
    	JLabel DataCompressionLabel = new JLabel(Messages.getString("OracleTableTemplateDialog.DataCompression")); 
        this.general.add(DataCompressionLabel);
        
        cbDataCompression = new JComboBox(AbstractPropertyDialog.YES_NO);
        cbDataCompression.setPreferredSize(dim);
        this.general.add(cbDataCompression);
        
        int y = 380;
        setLabelConstraints(DataCompressionLabel, y);
        setObjectConstraints(cbDataCompression, 120, y);
    }
    
    /**
     * Setting cbTemporary and cbOrganization here can fire their listeners before later fields are
     * filled, so the explicit enableControls call at the end settles the enabled state from the
     * template's values.
     */
    private void initOptions()
    {
    	// Stored yes/no values are converted to display strings before selection; a value that
    	// matches no item in a combo leaves that combo's selection unchanged.
    	this.cbTemporary.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(ott.getTemporary()));
    	this.cbPreserveRows.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(ott.getPreserveRows()));
    	this.tfTableSpace.setText(ott.getTableSpace());
    	this.cbOrganization.setSelectedItem(ott.getOrganization());
    	this.cbLogging.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(ott.getLogging()));
    	this.tfSegment.setText(ott.getSegment());
    	this.cbCache.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(ott.getCache()));
    	this.cbMonitoring.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(ott.getMonitoring()));
    	this.cbParallel.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(ott.getParallel()));
    	this.tfDegree.setText(ott.getDegree());
    	this.cbPartitioned.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(ott.getPartitioned()));
    	this.cbRowMovement.setSelectedItem(ott.getRowMovement());
    	this.cbDataCompression.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(ott.getDataCompression()));
    	
		// Compares the stored value, case-insensitively, with "YES", so getTemporary must return a
		// non-null value here.
		boolean enabled = ott.getTemporary().equalsIgnoreCase("YES")? true : false;
    	enableControls(enabled);
    }
    
    /**
     * Cache and Data Compression are never touched here; Cache follows the organization, and Data
     * Compression stays editable in both states.
     */
    private void enableControls(boolean enabled)
    {
		if (enabled)
		{
			// Selecting the first organization fires OrganizationListener, which re-enables Cache;
			// like the forced Partitioned = NO below, this replaces whatever value the template
			// had loaded.
			this.cbOrganization.setSelectedItem(TableProxyOracle.getOrganizationChoices()[0]);// always the first option
			this.cbOrganization.setEnabled(false);
			this.tfSegment.setEnabled(false);
			this.cbPartitioned.setSelectedItem(AbstractPropertyDialog.NO);
			this.cbPartitioned.setEnabled(false);
			this.tfTableSpace.setEnabled(false);
			this.cbRowMovement.setEnabled(false);
			this.cbLogging.setEnabled(false);
			this.cbMonitoring.setEnabled(false);
			this.cbParallel.setEnabled(false);
			this.tfDegree.setEnabled(false);
			this.cbPreserveRows.setEnabled(true);
		}
		else
		{
			this.cbPartitioned.setEnabled(true);
			this.tfTableSpace.setEnabled(true);
			this.cbRowMovement.setEnabled(true);
			this.cbLogging.setEnabled(true);
			this.cbMonitoring.setEnabled(true);
			this.cbParallel.setEnabled(true);
			this.tfDegree.setEnabled(true);
			// Preserve Rows is editable only for temporary tables, so it is disabled in this
			// branch and enabled in the other.
			this.cbPreserveRows.setEnabled(false);
			this.cbOrganization.setEnabled(true);
			this.tfSegment.setEnabled(true);
		}
    }

    /**
     * Reads every control, disabled ones included, so forced values such as the first organization
     * and Partitioned = NO are saved when Temporary is yes.
     */
    private void setOptions()
    {
    	// Converts display strings back to their stored form, the reverse of
    	// translateYesNoForDisplay in initOptions.
    	ott.setTemporary(AbstractPropertyDialog.translateYesNoForStorage((String)this.cbTemporary.getSelectedItem()));
    	ott.setPreserveRows(AbstractPropertyDialog.translateYesNoForStorage((String)this.cbPreserveRows.getSelectedItem()));
    	ott.setTableSpace(this.tfTableSpace.getText());
    	ott.setOrganization((String)this.cbOrganization.getSelectedItem());
    	ott.setLogging(AbstractPropertyDialog.translateYesNoForStorage((String)this.cbLogging.getSelectedItem()));
    	ott.setSegment(this.tfSegment.getText());
    	ott.setCache(AbstractPropertyDialog.translateYesNoForStorage((String)this.cbCache.getSelectedItem()));
    	ott.setMonitoring(AbstractPropertyDialog.translateYesNoForStorage((String)this.cbMonitoring.getSelectedItem()));
    	ott.setParallel(AbstractPropertyDialog.translateYesNoForStorage((String)this.cbParallel.getSelectedItem()));
    	ott.setDegree(this.tfDegree.getText());
    	ott.setPartitioned(AbstractPropertyDialog.translateYesNoForStorage((String)this.cbPartitioned.getSelectedItem()));
    	ott.setRowMovement((String)this.cbRowMovement.getSelectedItem());
    	ott.setDataCompression(AbstractPropertyDialog.translateYesNoForStorage((String)this.cbDataCompression.getSelectedItem()));
    }
    
    public Action createOKButton()
	{
		return new AbstractAction(Messages.getString("OracleTableTemplateDialog.OK")){ //$NON-NLS-1$
			@Override
			public void actionPerformed(ActionEvent actionevent)
			{
				// Values are written before close, so the template is updated only on OK.
				setOptions();
				close();
			}
		};
	}
	
	public Action createCancelButton()
	{
		return new AbstractAction(Messages.getString("OracleTableTemplateDialog.Cancel")){ //$NON-NLS-1$
			@Override
			public void actionPerformed(ActionEvent actionevent)
			{
				// Closes without calling setOptions, so the template keeps its earlier values.
				close();
			}
		};
	}
	
	// Cache is enabled only for the first organization choice
	private class OrganizationListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent ae)
		{
            // A null selection leaves Cache in whatever enabled state it already had.
            if (cbOrganization.getSelectedItem() != null)
            {
	        	String item = (String)cbOrganization.getSelectedItem();
	        	
	        	// Case-insensitive match against the first choice; for example, if the first
	        	// choice is selected, Cache is enabled, and any later choice disables it.
	        	if(item.equalsIgnoreCase(TableProxyOracle.getOrganizationChoices()[0]))
	        	{
	            	cbCache.setEnabled(true);
	        	}
	        	else
	        	{
	            	cbCache.setEnabled(false);
	        	}
            }
		}
	}
	
	// Disable some controls for TEMPORARY table = YES
	private class TemporaryListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			// Compares the displayed item with AbstractPropertyDialog.YES using case-sensitive
			// equals; any other item, such as NO, re-enables the general controls and disables
			// Preserve Rows.
			enableControls(((String)cbTemporary.getSelectedItem()).equals(AbstractPropertyDialog.YES)? true : false);
		}
	}

}
