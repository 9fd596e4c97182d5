/*
 * Panel that pairs a "NULL" check box with a wrapped sub component. While the box is checked, the
 * value is null and the sub component is disabled. setVValue and the check box handler share
 * lastValue: switching to null saves the sub component's current value, and unchecking restores
 * it. The handler is detached while setVValue changes the box, then re-attached.
 */
package oracle.dbtools.scheduler.oviewer.common;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class VNullOptionComponent extends JPanel implements ValuedComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * May be null; then only the check box is shown, and getVValue always returns null.
	 */
	private JComponent subComp;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JCheckBox isNullCheckBox = new JCheckBox();
    private JPanel subCompPanel = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Value the sub component held when the panel was last set to null; the handler restores it
     * when NULL is unchecked.
     */
    private transient Object lastValue;
    
    
    private transient ActionListener isNullCheckBoxActionListener =
            new ActionListener () {
        public void actionPerformed(ActionEvent e) {
            isNullCheckBox_actionPerformed();
        }
    };


    public VNullOptionComponent(JComponent subComp) {
        // Any exception during setup is swallowed, which can leave the panel partly built.
        try {
            this.subComp = subComp;
            jbInit();
            if(subComp!=null)subCompPanel.add(subComp,BorderLayout.CENTER);
        }
        catch (Exception ex) {
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        isNullCheckBox.setText("NULL");
        isNullCheckBox.addActionListener(isNullCheckBoxActionListener);
        subCompPanel.setLayout(borderLayout1);
        // The check box keeps its natural size in column 0. The sub component panel in column 1
        // takes all extra space, with a 4-pixel gap on its left.
        this.add(isNullCheckBox,
                 new GridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0,0,0,0), 0,0));
        this.add(subCompPanel,
                 new GridBagConstraints(1,0, 1,1, 1.0,1.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0,4,0,0), 0,0));
    }


	@Override
	public void setVValue(Object value) {
		// The listener is re-attached in the finally block, so it comes back even if the sub
		// component throws.
		isNullCheckBox.removeActionListener(isNullCheckBoxActionListener);
		try {
			// value == null is acceptable
			this.isNullCheckBox.setSelected(value == null);
			if(subComp != null) {
				subComp.setEnabled(value != null);				
				if(subComp instanceof ValuedComponent) {
					if(value == null) {
						// Saved before the sub component is overwritten with null, so unchecking
						// NULL can bring back, for example, "42".
						lastValue = ((ValuedComponent) subComp).getVValue();
					}
					((ValuedComponent) subComp).setVValue(value);					
				}
			}
		} finally {
			isNullCheckBox.addActionListener(isNullCheckBoxActionListener);
		}
	}

	@Override
	public Object getVValue() {
		Object value = null;
		// Null whenever NULL is checked or the sub component is not a ValuedComponent.
		if(!isNullCheckBox.isSelected() && (subComp instanceof ValuedComponent)) {
			value = ((ValuedComponent) subComp).getVValue();
		}
		return value;
	}

	private void isNullCheckBox_actionPerformed() {
		// Checked means set null. Unchecked restores lastValue through setVValue, which also
		// re-enables the sub component. If nothing was saved, it only enables the sub component.
		if(isNullCheckBox.isSelected()) {
			setVValue(null);
		} else if(lastValue != null) {
			setVValue(lastValue);
		} else if(subComp != null) {
			subComp.setEnabled(true);
		}
	}
	
}
