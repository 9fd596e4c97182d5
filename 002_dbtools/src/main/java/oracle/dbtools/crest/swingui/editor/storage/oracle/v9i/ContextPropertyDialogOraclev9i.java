/*
 * Edits the properties of a ContextOraclev9i. The inherited general view is extended with
 * Namespace, Package, Initialized and Accessed Globally fields, and the inherited name label and
 * field are taken off the panel. initProperties copies the context into the widgets, setProperties
 * writes them back, and canExit refuses an empty or non-unique namespace. Two listeners make the
 * Initialized and Accessed Globally choices exclusive.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ContextOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ContextPropertyDialogOraclev9i extends AbstractOraclePropertyDialog{

    /**
     * The same object as the storageObject passed to the constructor, cast so that the
     * context-specific getters and setters can be used.
     */
    private ContextOraclev9i context;
    protected JTextField tfNamespace;
    protected JTextField tfPackage;
    protected JComboBox cbInitialized;
    protected JComboBox cbAccessedGlobally;
    
    public ContextPropertyDialogOraclev9i(ApplicationView parent, StorageDesign design, StorageObject storageObject){
        // The context field is assigned only after the superclass constructor returns.
        // initProperties, which reads it, is called last, once the views are built and the dialog
        // is packed.
        super(parent, design, storageObject);
        context = (ContextOraclev9i)storageObject;
        setHeight(200);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }
    
    public String getCaption() {
        return Messages.getString("ContextPropertyDialogOraclev9i.ContextProperties"); //$NON-NLS-1$
    }
    
    protected void initGeneralView() {
        // The superclass builds tfName first. The combo boxes below copy its preferred size, so it
        // is removed from the panel only at the end; initProperties still fills it even though it
        // is no longer shown.
        super.initGeneralView();
        initNamespace();
        initPackage();
        initInitialized();
        initAccessedGlobally();
        general.remove(lbName);
        general.remove(tfName);
    }
    
    private void initNamespace() {
        JLabel lbNamespace = new JLabel(Messages.getString("ContextPropertyDialogOraclev9i.Namespace"));
        general.add(lbNamespace);
        tfNamespace = new JTextField("", 26);
        general.add(tfNamespace);
        // The rows sit at 20, 50, 80 and 110, each 30 pixels below the previous one.
        setLabelConstraints(lbNamespace, 20);
        setObjectConstraints(tfNamespace, 20);
    }

    private void initPackage() {
        JLabel lbPackage = new JLabel(Messages.getString("ContextPropertyDialogOraclev9i.Package"));
        general.add(lbPackage);
        tfPackage = new JTextField("",26);
        general.add(tfPackage);
        setLabelConstraints(lbPackage, 50);
        setObjectConstraints(tfPackage, 50);
    }
    
    private void initInitialized() {
        JLabel label = new JLabel(Messages.getString("ContextPropertyDialogOraclev9i.Initialized"));
        general.add(label);
        // The first option is NONE, followed by entries 1 and 2 of initializedChoices.
        String[] objects = new String[] {AbstractPropertyDialog.NONE, 
                                         ContextOraclev9i.initializedChoices[1], ContextOraclev9i.initializedChoices[2]};
        cbInitialized = new JComboBox(objects);
        setBG(cbInitialized);
        cbInitialized.addActionListener(new InitializedListener());
        cbInitialized.setPreferredSize(tfName.getPreferredSize());
        general.add(cbInitialized);
        
        setLabelConstraints(label, 80);
        setObjectConstraints(cbInitialized, 80);
    }
    
    private void initAccessedGlobally() {
        JLabel label = new JLabel(Messages.getString("ContextPropertyDialogOraclev9i.AccessedGlobally"));
        general.add(label);
        cbAccessedGlobally = new JComboBox(YES_NO);
        setBG(cbAccessedGlobally);
        cbAccessedGlobally.addActionListener(new AccessedGloballyListener());
        cbAccessedGlobally.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAccessedGlobally);
        
        setLabelConstraints(label, 110);
        setObjectConstraints(cbAccessedGlobally, 110);
    }

    public void initProperties() {
        initCaption(context.getName());
        tfName.setText(context.getName());
        tfNamespace.setText(context.getNamespace());
        tfPackage.setText(context.getPackage());
        // The translate helpers map stored values to the strings shown in the combo boxes, and the
        // ForStorage versions in setProperties map them back.
        cbInitialized.setSelectedItem(translateNoneYesNoForDisplay(context.getInitialized()));
        cbAccessedGlobally.setSelectedItem(translateYesNoForDisplay(context.getAccessedGlobally()));
        taComments.setText(context.getComment());
    }
    
    protected void setProperties(){
        if (context != null) {
            // The name is taken from the namespace text, so the name and the namespace are always
            // stored equal.
            context.setName(tfNamespace.getText());
            context.setNamespace(tfNamespace.getText());
            context.setPackage(tfPackage.getText());
            context.setInitialized(translateNoneYesNoForStorage((String)cbInitialized.getSelectedItem()));
            context.setAccessedGlobally(translateYesNoForStorage((String)cbAccessedGlobally.getSelectedItem()));
            context.setComment(taComments.getText());
        }
    }
    
    protected boolean canExit() {
        // The namespace is trimmed before the checks, so blank text counts as empty. allowName
        // then rejects a name that is already in use, and in both cases focus returns to the
        // namespace field.
        String newName = tfNamespace.getText().trim();
        if ("".equalsIgnoreCase(newName)){
            MessageDialogs.showErrorMessage(this, Messages.getString("ContextPropertyDialog." + 
                                            "NameCanNotBeEmpty"));
            tfNamespace.requestFocus();
            return false;
        }
        if (!allowName(newName)){
            MessageDialogs.showErrorMessage(this, MessageFormat.format(
            Messages.getString("ContextPropertyDialog." + //$NON-NLS-1$
                                           "NameNotUnique"), newName)); //$NON-NLS-1$
            tfNamespace.requestFocus();
            return false;
        }
        return true;
    }
    
    private class InitializedListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            // Accessed Globally stays enabled only while Initialized is NONE.
            cbAccessedGlobally.setEnabled(((String)cbInitialized.getSelectedItem()).equals(AbstractPropertyDialog.NONE));
        }
    }
    
    private class AccessedGloballyListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            // Initialized stays enabled only while Accessed Globally is NO, so at most one of the
            // two can be set to a non-default value.
            cbInitialized.setEnabled(((String)cbAccessedGlobally.getSelectedItem()).equals(AbstractPropertyDialog.NO));
        }
    }
}
