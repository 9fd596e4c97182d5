/*
 * Presents the join filter as editable text with a Validate button and tracks whether the text
 * still matches the filter it was opened with. The constructor stores the starting filter, builds
 * the components, applies resource text and then loads the filter into the text area. Every
 * document edit reruns the comparison that sets _dirty. EditFilterDialog calls doWork before
 * closing, and callers use isDirty and getFilter to collect the result.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.ide.Context;

public class EditFilterPanel extends AbstractDialogPanel {
	private String _filter;
	private JScrollPane jScrollPane;
	private JTextArea jFilterTextArea;
	private JButton jValidateButton;
	/**
	 * True when the current text differs from _filter; only the edit handler assigns it.
	 */
	private boolean _dirty = false;
	

    public EditFilterPanel(Context context, FilterPanel _panel, String filter) {
		super(context, _panel.getData());		
		// _filter must be set before initUI, so that document events fired by setText compare
		// against it and leave _dirty false when the text matches.
		this._filter= filter;
        initComponents();
        initRes();
        initUI();
    }
    
	@Override
	public void initRes() {
		// Maps the bundle's validate label to its button; initComponents must have run first, or
		// the map value would be null.
		HashMap map = new HashMap();
		map.put(DialogsLrb.get(DialogsLrb.JOIN_FILTER_VALIDATE_BTN),
				jValidateButton);
		UIResourceHelper.setComponentText(map);
	}

	@Override
	public void initUI() {
		this.jFilterTextArea.setText(_filter);
	}
	
	private void initComponents() {

        jScrollPane = new JScrollPane();
        jFilterTextArea = new JTextArea();
        jValidateButton = new JButton();

        jScrollPane.setName("jScrollPane"); 

        jFilterTextArea.setColumns(20);
        jFilterTextArea.setRows(5);
        jFilterTextArea.setName("jFilterTextArea"); 
        // This listens for bean property changes on the text area, such as setText firing no
        // event. Document edits are watched separately below, so typing also updates _dirty.
        jFilterTextArea.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                jFilterTextAreaPropertyChange(evt);
            }
        });
        // Each insert, remove or attribute change recomputes _dirty from the full text. The event
        // is passed as null because the handler does not read it.
        jFilterTextArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                jFilterTextAreaPropertyChange(null);
            }
            public void removeUpdate(DocumentEvent e) {
                jFilterTextAreaPropertyChange(null);
            }
            public void changedUpdate(DocumentEvent e) {
                jFilterTextAreaPropertyChange(null);
            }
        });
        jScrollPane.setViewportView(jFilterTextArea);

        jValidateButton.setText("Validate");
        jValidateButton.setName("jValidateButton"); 
        jValidateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jValidateButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
                    .addComponent(jValidateButton, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jValidateButton))
        );
    }

    private void jValidateButtonActionPerformed(ActionEvent evt) {       
    }

    /**
     * Example: with _filter "A.X > 1", typing a 0 gives "A.X > 10", so compareTo is nonzero and
     * _dirty becomes true. Deleting the 0 restores equality and resets it to false. With a null
     * _filter, any non-null text counts as a change.
     */
    private void jFilterTextAreaPropertyChange(PropertyChangeEvent evt) {
        String _cur = jFilterTextArea.getText();

        this._dirty = false;
        if (_filter==null && _cur!=null)
        	this._dirty = true;
        else
        	if (_filter!=null && _cur==null)
        		this._dirty = true;
        else
        	if (_filter.compareTo(_cur)!=0)
        		this._dirty = true;
    }

	public boolean doWork() {		
		return true;
	}

	public boolean isDirty() {
		return _dirty;
	}
	
	/**
	 * Makes the current text the new _filter, so later edits compare against it; _dirty keeps its
	 * old value until the next edit.
	 */
	public String getFilter() {
		this._filter = this.jFilterTextArea.getText();
		return this._filter;
	}
}
