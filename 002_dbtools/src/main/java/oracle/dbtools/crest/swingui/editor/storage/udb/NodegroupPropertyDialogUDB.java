/*
 * Edits the properties of a UDB node group in a dialog: name, scope, node numbers and two comment
 * lists. The constructor sizes and centers the dialog, then calls initProperties to copy the node
 * group's values into the controls. setProperties copies the edited values back unless the node
 * group is a null instance. The node numbers field is enabled only while the scope is "ON SOME
 * NODES", a rule applied when loading and again, through ScopeListener, whenever the combo box
 * selection changes.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class NodegroupPropertyDialogUDB extends AbstractUDBPropertyDialog {
	private NodeGroupUDB nodegroup;
	private JComboBox cbScope;
	private JTextField tfNodeNumbers;
    
	public NodegroupPropertyDialogUDB(ApplicationView av, StorageDesign sd, StorageObject so) {
		super(av, sd, so);
		// The storage object is cast to NodeGroupUDB here, so callers must pass a node group or
		// the cast throws ClassCastException.
		nodegroup = (NodeGroupUDB)so;
		setHeight(140);
		initCommentsView(35);
		initCommentsInRDBMS(35);
		pack();
		CommonUtil.centerOnScreen(this);
		// initProperties runs last because it reads cbScope and tfNodeNumbers, which the general
		// view must already have built.
		initProperties();
	}
    
    public String getCaption() {
    	return Messages.getString("NodegroupPropertyDialogUDB.NodegroupProperties");
    }
    
    protected void initGeneralView() {
        super.initGeneralView();
        initScope();
        initNodeNumbers();
    }

    private void initScope() {
    	JLabel label = new JLabel(Messages.getString("NodegroupPropertyDialogUDB.Scope"));
    	general.add(label);
    	cbScope = new JComboBox(NodeGroupUDB.getAvailableScopes());
    	cbScope.addActionListener(new ScopeListener());
    	setBG(cbScope);
    	// Matches the combo box size to the name field, so tfName has to exist before initScope
    	// runs, which is why super.initGeneralView is called first.
    	cbScope.setPreferredSize(tfName.getPreferredSize());
    	general.add(cbScope);
    	setLabelConstraints(label, 50);
    	setObjectConstraints(cbScope, 50);
    }

    private void initNodeNumbers() {
    	JLabel label = new JLabel(Messages.getString("NodegroupPropertyDialogUDB.NodeNumbers"));
    	general.add(label);
    	tfNodeNumbers = new JTextField("", 26);
    	general.add(tfNodeNumbers);
    	setLabelConstraints(label, 80);
    	setObjectConstraints(tfNodeNumbers, 80);
    }

    public void initProperties() {
    	initCaption(nodegroup.getName());
    	tfName.setText(nodegroup.getName());
    	cbScope.setSelectedItem(nodegroup.getScope());
    	tfNodeNumbers.setText(nodegroup.getNodeNumbers());
    	// Uses the same case-insensitive test as ScopeListener, so the field's state on opening
    	// agrees with what a later selection change would give.
    	if(nodegroup.getScope().equalsIgnoreCase("ON SOME NODES")) {
			tfNodeNumbers.setEnabled(true);
		} else {
			tfNodeNumbers.setEnabled(false);
		}
    	getCommentsList().insert(nodegroup.getComment(), 0);
    	getCommentsInRDBMSList().insert(nodegroup.getCommentInRDBMS(), 0);
    	// For a null instance every control is made read-only, and setProperties also skips
    	// writing back, so the dialog leaves such an object unchanged.
    	if (nodegroup.isNullInstance()) {
			tfName.setEditable(false);
			cbScope.setEnabled(false);
			tfNodeNumbers.setEditable(false);
			getCommentsList().setEditable(false);
			getCommentsInRDBMSList().setEditable(false);
		}
    }

    protected void setProperties() {
		if(nodegroup != null && !nodegroup.isNullInstance()) {
			nodegroup.setName(tfName.getText());
			nodegroup.setScope((String)cbScope.getSelectedItem());
			nodegroup.setNodeNumbers(tfNodeNumbers.getText());
			nodegroup.setComment(getCommentsList().getText());
			nodegroup.setCommentInRDBMS(getCommentsInRDBMSList().getText());
		}
    }

    private class ScopeListener implements ActionListener {
    	public void actionPerformed(ActionEvent ae) {
    		// Re-evaluated on every selection change; picking any other scope disables the node
    		// numbers field but keeps its text, which setProperties still writes back.
    		if(((String)cbScope.getSelectedItem()).equalsIgnoreCase("ON SOME NODES")) {
    			tfNodeNumbers.setEnabled(true);
    		} else {
    			tfNodeNumbers.setEnabled(false);
    		}
    	}
    }

}
