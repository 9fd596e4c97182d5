package oracle.dbtools.crest.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * The Class ColorChooserDialog.
 */
public class ColorChooserDialog extends JDialog {
	
	/** The color chooser. */
	private JColorChooser colorChooser = new JColorChooser();
	
	/** The result. */
	private Color result = null;

	/**
	 * Instantiates a new color chooser dialog.
	 * 
	 * @param owner the owner
	 * @param title the title
	 * @param color the color
	 */
	public ColorChooserDialog(Dialog owner, String title, Color color) {
		// Modal and owned by the given dialog, so showDialog blocks until OK, Cancel or close
		// disposes it.
		super(owner);

		setTitle(title);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// buttons
		JPanel buttons = new JPanel();
		JButton buttonOK =
		    new JButton(new OKAction(Messages.getString("ColorChooserDialog.OK")));
		buttonOK.setMnemonic('O');
		JButton buttonCancel =
		    new JButton(new CancelAction(Messages.getString("ColorChooserDialog.Cancel")));
		buttonCancel.setMnemonic('C');
		buttons.add(buttonOK);
		buttons.add(buttonCancel);

		buttonOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		// Sets the starting color; the chooser needs it before pack so the layout fits its
		// content.
		colorChooser.setColor(color);

		// add components
		getContentPane().add(colorChooser, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// better size
		pack();
		setResizable(false);

		setModal(true);
		CommonUtil.centerOnScreen(this);
	}

	/**
	 * Show dialog.
	 * 
	 * @return the color
	 */
	public Color showDialog() {
		// Blocks because the dialog is modal; returns null when closed through Cancel or the
		// window's close button.
		setVisible(true);
		return result;
	}

	/**
	 * The Class CancelAction.
	 */
	private class CancelAction extends AbstractAction {
		
		/**
		 * Instantiates a new cancel action.
		 * 
		 * @param name the name
		 */
		public CancelAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}

	}

	/**
	 * The Class OKAction.
	 */
	private class OKAction extends AbstractAction {
		
		/**
		 * Instantiates a new OK action.
		 * 
		 * @param name the name
		 */
		public OKAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The result is set only here, so any other way of closing leaves it null.
			result = colorChooser.getColor();
			dispose();
		}
	}
}
