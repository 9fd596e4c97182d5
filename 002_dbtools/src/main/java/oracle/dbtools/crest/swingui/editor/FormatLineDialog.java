/*
 * Opens a modal dialog that sets one line width and one color, or the default look, for a group of
 * diagram views, and records the change as a single undoable edit. The constructor builds the
 * format panel and the OK, Apply and Cancel buttons. It loads the starting values from the first
 * view in the array. OK and Apply both pass the checkbox, the color and the width to setTopViews,
 * which applies them to every view, posts the edit to the first view's undo support and marks each
 * model dirty. Apply keeps the dialog open and repaints the diagram; OK disposes it.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.undo.FormatLineEdit;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.ColorChooserDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JLWComboBox;

public class FormatLineDialog extends JDialog {

	/**
	 * Every element is cast to TopView. The first one supplies the owner frame, the starting
	 * settings, the undo target and the diagram to repaint, so the array must hold at least one
	 * view.
	 */
	private Object[] topViews;
	private JCheckBox chbUseDefault = new JCheckBox(MessageFormat.format(Messages.getString("FormatLineDialog.UseDefault"), //$NON-NLS-1$
			"<html><body><b>", "</b></body></html>")); //$NON-NLS-1$ //$NON-NLS-2$
	private JButton bnBackground;
	/**
	 * Starts as null. It is filled from the first view when the panel is built, and is replaced
	 * only when the color chooser returns a non-null color, so cancelling the chooser keeps the
	 * earlier color.
	 */
	private Color backgroundColor = null;
	/**
	 * The selected index is the line width minus one, so index 0 means width 1.
	 */
	private JLWComboBox cbLineType;

	public FormatLineDialog(Object[] topViews) {
		// The first element is cast before anything else, so an empty array or a first item that
		// is not a TopView fails here. The first view's application frame becomes the dialog's
		// owner.
		super(((TopView) topViews[0]).getApplicationView().getFrame());

		this.topViews = topViews;

		setTitle(Messages.getString("FormatLineDialog.FormatLine")); //$NON-NLS-1$
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				FormatLineDialog.this.dispose();
			}
		});
		JPanel tmpBottomPanel = new JPanel();
		JButton okButton = new JButton(
				new OKAction(Messages.getString("FormatLineDialog.OK"))); //$NON-NLS-1$
		okButton.setMnemonic(KeyEvent.VK_O);
		JButton applyButton = new JButton(new ApplyAction(
				Messages.getString("FormatLineDialog.Apply"))); //$NON-NLS-1$
		applyButton.setMnemonic(KeyEvent.VK_A);
		JButton cancelButton = new JButton(new CancelAction(
				Messages.getString("FormatLineDialog.Cancel"))); //$NON-NLS-1$
		cancelButton.setMnemonic(KeyEvent.VK_C);
		tmpBottomPanel.add(okButton);
                tmpBottomPanel.add(applyButton);
		tmpBottomPanel.add(cancelButton);

		okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		applyButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);

                // dialog
		getContentPane().add(initColorPanel(), BorderLayout.NORTH);
		getContentPane().add(tmpBottomPanel, BorderLayout.SOUTH);
		
		pack();
		setResizable(false);
		// The dialog is made modal but is not shown here. The caller's setVisible(true) blocks
		// until OK, Cancel or the window close disposes it.
		setModal(true);

		CommonUtil.centerOnScreen(this);
	}
	
	private JPanel initColorPanel() {
		JPanel tmpColorPanel = new JPanel(new BorderLayout());
		JPanel tmpColorSubPanel = new JPanel(new GridLayout(0,1,10,10));
		
		tmpColorSubPanel.setBorder(BorderFactory.createEtchedBorder());
		
		// use default
		JPanel tmpCbUseDefaultPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

		chbUseDefault.setPreferredSize(new Dimension(160,35));
		tmpCbUseDefaultPanel.add(chbUseDefault);
                tmpColorSubPanel.add(tmpCbUseDefaultPanel);
		
		// The listener is added before the starting setSelected call further down. When the first
		// view uses the default color, that call fires SELECTED and greys out the width and color
		// controls from the start. Both controls are created before that call, as the listener
		// needs.
		chbUseDefault.addItemListener(new ItemListener(){
			@Override
			public void  itemStateChanged(ItemEvent event) {
			  if(event.getStateChange() == ItemEvent.SELECTED) {
				  bnBackground.setEnabled(false);
				  cbLineType.setEnabled(false);
			  } else if(event.getStateChange() == ItemEvent.DESELECTED) {
				  bnBackground.setEnabled(true);
				  cbLineType.setEnabled(true);
			  }
			}
		  });
		
		// panel for Line type
		cbLineType = new JLWComboBox();
		cbLineType.setPreferredSize(new Dimension(140,20));
		
                JLabel tmpWidthLbl = new JLabel(Messages.getString("FormatLineDialog.Width")); //$NON-NLS-1$
		JPanel tmpLineTypePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
                tmpLineTypePanel.add(tmpWidthLbl);
                tmpLineTypePanel.add(cbLineType);
		tmpColorSubPanel.add(tmpLineTypePanel);

		// panel for Background color
		bnBackground = new JButton();
		bnBackground.setPreferredSize(new Dimension(140,20));
		bnBackground.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tmpColor = new ColorChooserDialog(FormatLineDialog.this, 
						Messages.getString("FormatLineDialog.SelectColor"), bnBackground.getBackground()).showDialog(); //$NON-NLS-1$

				if (null != tmpColor) {
					backgroundColor = tmpColor;
                                        bnBackground.setBackground(backgroundColor);
				}
			}
    		});

                JLabel tmpColorLbl = new JLabel(Messages.getString("FormatLineDialog.Color")); //$NON-NLS-1$
		// The color label is given the width label's preferred size so that the two rows line up.
		tmpColorLbl.setPreferredSize(tmpWidthLbl.getPreferredSize());
		JPanel tmpBnBackgroundPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		 tmpBnBackgroundPanel.add(tmpColorLbl);
		 tmpBnBackgroundPanel.add(bnBackground);
			
                tmpColorSubPanel.add(tmpBnBackgroundPanel);
		
		// other panels
		tmpColorSubPanel.add(new JPanel());
		tmpColorSubPanel.add(new JPanel());
		
		// set checkbox and combobox and button
		chbUseDefault.setSelected(((TopView) topViews[0]).useDefaultColor());
		// Without the default, the first view's own width and color are shown. With the default,
		// the view's default width and default line color are shown. For a stored width of 2,
		// either branch selects index 1.
		if (!chbUseDefault.isSelected()) {
			// the checkbox is false, to show the set color and width of the first
			cbLineType.setSelectedIndex(((TopView) topViews[0]).getLineWidth()-1);
			backgroundColor = ((TopView) topViews[0]).getBackgroundColor();
                        if (null != backgroundColor) {
                            bnBackground.setBackground(backgroundColor);
                        }
		} else {
                    cbLineType.setSelectedIndex(((TopView) topViews[0]).getDefaultLineWidth()-1);
                    backgroundColor = ((TopView) topViews[0]).getDefaultLineColor();
                    if (null != backgroundColor) {
                        bnBackground.setBackground(backgroundColor);
                    }
		}
		
		tmpColorPanel.add(tmpColorSubPanel);
                return tmpColorPanel;
	}

	private void setTopViews() {
		// The width is the index plus one, so index 2 saves width 3. The edit gets the current
		// checkbox, color and width for every view at once.
		FormatLineEdit tmpEdit = new FormatLineEdit(topViews, chbUseDefault.isSelected(), backgroundColor, cbLineType.getSelectedIndex()+1);
		// The updates are applied and the edit is ended before it is posted, so the undo stack
		// receives a finished edit.
		tmpEdit.applyUpdates();
		tmpEdit.end();
		
		((TopView) topViews[0]).getModel().getDesignPart().postUndoableEdit(tmpEdit);
		
		// the diagram is change
		for (int i=0; i< topViews.length; i++) {
	        	((TopView) topViews[i]).getModel().setDirty(true);
	        }
	}

    /**
     * Applies the settings, keeps the dialog open and repaints only the first view's diagram.
     */
    private class ApplyAction extends AbstractAction {

        public ApplyAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	// set the topviews
        	setTopViews();

        	((TopView) topViews[0]).getCellView().getDiagram().repaint();
        }
    }

    /**
     * Applies the settings and closes the dialog without an explicit repaint.
     */
    private class OKAction extends AbstractAction {

        public OKAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	// set the topviews
        	setTopViews();

            FormatLineDialog.this.dispose();
        }
    }

    /**
     * Closes the dialog without writing anything. Changes already made with Apply stay in place.
     */
    private class CancelAction extends AbstractAction {

        public CancelAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	FormatLineDialog.this.dispose();
        }
    }
}
