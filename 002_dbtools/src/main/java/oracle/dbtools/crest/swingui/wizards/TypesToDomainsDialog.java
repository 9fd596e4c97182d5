/*
 * Shows a modal dialog that lists the current design's logical model and each of its relational
 * models with a checkbox, and on OK moves the attributes or columns of each ticked model onto
 * domains. A list of wrappers is built once from the current design when the table is created. The
 * table model reads and writes that list, and the OK handler walks it. For each eligible item, the
 * "create new domains" checkbox decides between always building a fresh domain and first reusing a
 * matching domain from the design's domain set. The dialog window is built on first request and
 * reused after that.
 */
package oracle.dbtools.crest.swingui.wizards;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.DomainSet;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * The panel holds the table, the checkbox and the buttons, and getDialog places it inside a
 * JDialog.
 */
public class TypesToDomainsDialog extends CustomDialog{
    private JDialog dialog;
    private String title;
    /**
     * Captured once in the constructor; domain lookups and name-clash checks use this design's
     * domain set, while new domains are created against each item's own design.
     */
    private Design design;
    /**
     * Row order in the table equals index order here: the logical design first, then relational
     * designs in the order the design returns them.
     */
    private List<DesignWrapper> designs = new ArrayList<DesignWrapper>();
    
    private JTable table;
    private JCheckBox chbCreateNewDomains;
    /**
     * Only getInstance is called on this instance; createDomainName is called statically.
     */
    private DomainFactory domainFactory = new DomainFactory();

    public TypesToDomainsDialog(ApplicationView applicationView, String title) {
        super(applicationView);
        design = applicationView.getCurrentDesign();
        
        this.title = title;

        JPanel panel = new JPanel(new BorderLayout());
        // createTable fills the wrapper list through readDesigns, so the design must already be
        // set by the line above before this runs.
        JScrollPane scrollPane = new JScrollPane(createTable());
        scrollPane.setPreferredSize(new Dimension(500, 410));
        panel.add(scrollPane, BorderLayout.CENTER);
        chbCreateNewDomains = new JCheckBox(Messages.getString("TypesToDomainsDialog.CreateNewDomains")); //$NON-NLS-1$
        // Ticked by default, so unless the user unticks it every converted item gets a new domain
        // and existing domains are never reused.
        chbCreateNewDomains.setSelected(true);
        panel.add(chbCreateNewDomains, BorderLayout.SOUTH);
        add(panel, BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
    }

    private JTable createTable() {
        readDesigns();
		table = new JTable(new TableModel());
		// The checkbox column and the model-type column are kept narrow, leaving the remaining
		// width to the model-name column.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(50);
		col.setMaxWidth(60);
		col.setMinWidth(50);
		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(90);
		col.setMaxWidth(100);
		col.setMinWidth(50);

		return table;
	}

	@Override
    protected void close() {
        getDialog().dispose();
    }

    @Override
    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), title);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(this);
            dialog.setResizable(true);
            // Being modal, setVisible in showDialog blocks until the window is disposed.
            dialog.setModal(true);
            setDefaultActions(dialog);
            dialog.pack();
        }
        return dialog;
    }

    @Override
    protected String getHelpIndex() {
        return "TYPES_TO_DOMAINS_WIZARD"; //$NON-NLS-1$
    }

    private JPanel getButtonPanel() {
        JPanel result = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButt = new JButton(Messages.getString("TypesToDomainsDialog.OK")); //$NON-NLS-1$
        okButt.setMnemonic( KeyEvent.VK_O );
        okButt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Conversion finishes before the window closes; Cancel only closes, leaving every
                // design unchanged.
                convertTypesToDomains();
                close();
            }
        });
        JButton cancelButt = new JButton(Messages.getString("TypesToDomainsDialog.Cancel")); //$NON-NLS-1$
        cancelButt.setMnemonic( KeyEvent.VK_C ); 
        cancelButt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        okButt.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        cancelButt.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        JButton helpButton = new JButton(getHelpAction());
        helpButton.setMnemonic( KeyEvent.VK_H ); 
        helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        result.add(okButt);
        result.add(cancelButt);
        result.add(helpButton);
        
        return result;
    }

    public void showDialog() {
        // getDialog builds the window on first use, so centering also triggers creation.
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }
    
    private void readDesigns() {
    	// The logical design is always added and is always row 0.
    	designs.add(new DesignWrapper(design.getLogicalDesign()));
		for (Iterator i = design.getRelationalDesigns().iterator(); i.hasNext();) {
			designs.add(new DesignWrapper((RelationalDesign) i.next()));
		}
    }
    
    /**
     * Only ticked wrappers are processed; any part that is not a LogicalDesign is handled as
     * relational.
     */
    private void convertTypesToDomains() {
    	for (Iterator<DesignWrapper> i = designs.iterator(); i.hasNext();) {
    		DesignWrapper designWrapper = (DesignWrapper) i.next();
			if (designWrapper.selected) {
				// do convert
				if (designWrapper.designPart instanceof LogicalDesign) {
					LogicalDesign design = (LogicalDesign) designWrapper.designPart;
					convertTypesToDomains(design);
				} else {
					RelationalDesign design = (RelationalDesign) designWrapper.designPart;
					convertTypesToDomains(design);
				}
			}
		}
    }
    
    private void convertTypesToDomains(LogicalDesign design) {
        Iterator iterator = design.getAttributeSet().iterator();
        while (iterator.hasNext()) {
            Attribute attribute = (Attribute) iterator.next();
            // Only attributes whose use value is 1 and that are not foreign-key attributes change.
            // Their use is then set to 0, so running the dialog again skips them, and they are
            // marked dirty.
            if (attribute.getUse() == 1 && !attribute.isFKAttribute()) {
                Domain domain = getDomain(attribute);
                attribute.setDomain(domain);
                attribute.setUse((short) 0);
                attribute.setDirty(true);
            }
        }
    }

    private void convertTypesToDomains(RelationalDesign design) {
        Iterator iterator = design.getColumnSet().iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            // Same selection rule as the logical version, applied to columns and their foreign-key
            // flag.
            if (column.getUse() == 1 && !column.isFKColumn()) {
                Domain domain = getDomain(column);
                column.setDomain(domain);
                column.setUse((short) 0);
                column.setDirty(true);
            }
        }
    }
    
    /**
     * Ticked checkbox: always a new domain with the plain generated name. Unticked: an existing
     * matching domain, or else a new domain whose name is varied if it clashes.
     */
    private Domain getDomain(ContainedObjectWithDomain containedObject) {
        if (chbCreateNewDomains.isSelected()) {
            return createDomain(containedObject, false);
        } else {
            Domain res = getCorrespondingDomain(containedObject);
            if (res != null) {
                return res;
            }
            return createDomain(containedObject, true);
        }
    }

    /**
     * Returns null when the domain set is empty or nothing matches. A blank size, precision or
     * scale is replaced by the datatype's default before comparing, so an item with no size is
     * compared using size_default_value.
     */
    private Domain getCorrespondingDomain(ContainedObjectWithDomain containedObject) {
        DomainSet ds = design.getDomainSet();
        if (!ds.isEmpty()) {
            LogicalDatatype dt = containedObject.getLogicalDatatype();
            String size = containedObject.getSize();
            if (!StringUtilities.isNotEmpty(size)) {
                size = (String) dt.getLTDefaultValues().get("size_default_value"); //$NON-NLS-1$
            }
            String precision = containedObject.getPrecision();
            if (!StringUtilities.isNotEmpty(precision)) {
                precision = (String) dt.getLTDefaultValues().get("precision_default_value"); //$NON-NLS-1$
            }
            String scale = containedObject.getScale();
            if (!StringUtilities.isNotEmpty(scale)) {
                scale = (String) dt.getLTDefaultValues().get("scale_default_value"); //$NON-NLS-1$
            }
            String defaultValue = containedObject.getDefaultValue();
            Iterator iterator = ds.iterator();
            while (iterator.hasNext()) {
                Domain domain = (Domain) iterator.next();
                // A domain matches only with the same datatype, size, precision and scale, no
                // value list, no check, an empty AVT list, and a default value that is either
                // empty or equal to the item's. For example, an item of size 20 with default X
                // matches a size-20 domain with an empty default, but not one whose default is Y.
                if (domain.getLogicalDatatype().equals(dt) && domain.getSize().equals(size) && domain.getPrecision().equals(precision) && domain.getScale().equals(scale) && domain.getValueList() == null && domain.getCheck() == null && domain.getAVTList().isEmpty()
                        && ("".equals(domain.getDefaultValue()) || defaultValue.equals(domain.getDefaultValue()))) //$NON-NLS-1$
                    return domain;
            }
        }
        return null;
    }

    /**
     * The name comes from the datatype plus scale, precision and size in that order. A name
     * variant is made on request or when the item carries its own value list, check or AVT
     * entries; otherwise the name may repeat an existing domain name.
     */
    private Domain createDomain(ContainedObjectWithDomain containedObject, boolean isCreateNameVariantForDomain) {
        // Becomes true when a value list, check or AVT list is copied onto the domain; the item is
        // then told to use the domain's constraints.
        boolean result = false;
        LogicalDatatype dataType = containedObject.getLogicalDatatype();
        String[] range = new String[] { containedObject.getScale(), containedObject.getPrecision(), containedObject.getSize() };
        String name = DomainFactory.createDomainName(dataType, range);
        if (isCreateNameVariantForDomain || containedObject.getValueList() != null || containedObject.getCheck() != null || !containedObject.getAVTList().isEmpty()) {
            DomainSet ds = design.getDomainSet();
            if (ds.containsName(name)) {
                name = ds.createNameVariant(name);
            }
        }
        Domain result2 = domainFactory.getInstance(containedObject.getDesign(), dataType, null, 1, range, name);
        if (containedObject.getValueList() != null) {
            result2.setValueList(containedObject.getValueList());
            result = true;
        }
        if (containedObject.getCheck() != null) {
            result2.setCheck(containedObject.getCheck());
            result = true;
        }
        if (!containedObject.getAVTList().isEmpty()) {
            result2.applyAVTList(containedObject.getAVTList());
            result = true;
        }
        // Comparing with the literal first means a null default does not throw here and is passed
        // on to the domain.
        if (!"".equals(containedObject.getDefaultValue())) { //$NON-NLS-1$
            result2.setDefaultValue(containedObject.getDefaultValue());
        }

        if (result) {
            containedObject.setUseDomainConstraints(true);
        }

        return result2;
    }
    
    /**
     * Pairs a design part with its checkbox state; selected starts false, so nothing is converted
     * unless the user ticks a row.
     */
    private class DesignWrapper {
    	private DesignPart designPart;
    	private boolean selected;
    	
    	DesignWrapper(DesignPart part){
    		designPart = part;
    	}
    }

	private class TableModel extends AbstractTableModel {

	    /**
	     * Columns are selection, model type and model name, matching the indexes used in
	     * getValueAt.
	     */
	    final String[] COL_NAMES = { Messages.getString("TypesToDomainsDialog.Selected"), Messages.getString("TypesToDomainsDialog.ModelType"), Messages.getString("TypesToDomainsDialog.Model")};

		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() {
			return designs.size();
		}

		@Override
		public String getColumnName(int column) {
	        return COL_NAMES[column];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Column 0 is the only editable one, so setValueAt is reached only for the selection
			// flag.
			if(col > 0) { // only the first column is editable
				return false;
			}
			return true;
		}
		
		/**
		 * JTable uses this method to determine the default renderer/editor for
		 * each cell
		 */
		@Override
		public Class getColumnClass(int c) {
			// Returning Boolean for column 0 makes JTable render and edit it as a checkbox.
			if (c == 0) {
				return Boolean.class;
			}
	        return String.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
	        DesignWrapper designWrapper = designs.get(rowIndex);
	        DesignPart designPart = designWrapper.designPart;
	        if(columnIndex == 1) {
	        	// Column 1 shows Logical for the logical design and Relational for every other
	        	// row.
	        	return designPart instanceof LogicalDesign? Messages.getString("TypesToDomainsDialog.Logical"): Messages.getString("TypesToDomainsDialog.Relational"); //$NON-NLS-1$ //$NON-NLS-2$
	        } else if(columnIndex == 2) {
	        	return designPart.getName();
	        } else if(columnIndex == 0) {
	        	return designWrapper.selected;
	        }        
	        return new Integer(rowIndex * columnIndex);
		}
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			if(col == 0) {
				// The checkbox editor supplies a Boolean, which is unboxed into the wrapper that
				// the OK handler later reads.
				designs.get(row).selected = (Boolean) value;
			}
		}

	}

	

}
