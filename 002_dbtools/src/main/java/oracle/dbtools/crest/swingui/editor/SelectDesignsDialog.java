/*
 * Modal chooser that lists the application view's designs in a combo box and shows a shortened
 * storage path for the selected one. On OK it makes that design the view's current design. The
 * constructor builds the list panel before the button panel because the OK button's enabled state
 * is read from the combo's selection. showDialog blocks on the modal setVisible and then returns
 * the chosen design, or null after Cancel or Escape.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectDesignsDialog extends JDialog {
	
	/**
	 * Stays null unless OK is pressed while a design is selected; Cancel resets it to null and
	 * Escape leaves it untouched.
	 */
	private Design result = null;
	private JButton bnOK;
	private ApplicationView appView;
	private JComboBox cbDesigns;
	private JLabel jlabel;
	private static final String KEY_ESCAPE = "ESCAPE" ;
	/**
	 * Bound to the Escape key on the content pane; it only disposes the dialog, so result keeps
	 * its null value.
	 */
	private Action escapeAction = new AbstractAction() {

		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	};

	public SelectDesignsDialog(ApplicationView appView){
		super(appView.getFrame(), Messages.getString("SelectDesignsDialog.SelectDesign"), true);
		this.appView = appView;
		getContentPane().add(init(), BorderLayout.CENTER);
		getContentPane().add( getBottomPanel(), BorderLayout.SOUTH ) ;
		JComponent root = (JComponent) getContentPane() ;
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape fire while focus sits on the combo box or
		// on a button.
		root.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KEY_ESCAPE ), KEY_ESCAPE ) ;
		root.getActionMap().put( KEY_ESCAPE, escapeAction );
		pack();
		setResizable(false);
		// Fills the path label for the item the combo selects initially, since no selection event
		// has fired yet.
		updateLabel();
		CommonUtil.centerOnScreen(this);
	}

	private JPanel init() {
		JPanel generalPanel = new JPanel();

		JPanel temporaryPanel = new JPanel(new BorderLayout());

		temporaryPanel.setPreferredSize(new Dimension(280, 70));
		temporaryPanel.add(initDesignList(), BorderLayout.NORTH);
		generalPanel.add(temporaryPanel);
		return generalPanel;
	}
	
	private JPanel initDesignList() {
		JPanel panel = new JPanel(new BorderLayout(5,5));
		panel.add( new JLabel( Messages.getString("SelectDesignsDialog.SelectDesign")), BorderLayout.NORTH );
		// Built from an array of the view's designs; with an empty list nothing is selected, the
		// label stays empty and OK starts disabled.
		cbDesigns = new JComboBox(appView.getDesigns().toArray());
		panel.add(cbDesigns,BorderLayout.CENTER);
		jlabel = new JLabel();
		panel.add(jlabel, BorderLayout.SOUTH);
		cbDesigns.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateLabel();
			}
		});
		return panel;
	}
	
	private void updateLabel(){
		Design d=(Design) cbDesigns.getSelectedItem();
		// The selection is null when the combo is empty, and the label is cleared in that case.
		if( d!=null ) {
			jlabel.setText(FileUtils.longToShortPath(d.getStoragePath(),50));
		} else {
			jlabel.setText("");
		}
	}
	
	public JPanel getBottomPanel() {
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		bnOK = new JButton( Messages.getString( "AbstractEditorConstants.OK" ) ) ;
		bnOK.setMnemonic('O');
		bnOK.setPreferredSize( MessageDialogs.BUTTON_SIZE );
		bnOK.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = (Design) cbDesigns.getSelectedItem();
				if( result !=null )
					appView.setCurrentDesign(result);
				dispose() ;
			}
		});
		// Reads cbDesigns, which initDesignList creates, so init() must run before this method in
		// the constructor.
		bnOK.setEnabled( cbDesigns.getSelectedItem()!=null);
		// Makes Enter trigger OK from anywhere in the dialog.
		getRootPane().setDefaultButton(bnOK);
		buttons.add( bnOK );
		JButton cancelButton = new JButton( Messages.getString( "AbstractEditor.Cancel" ) ) ;
		cancelButton.setMnemonic('C');
		cancelButton.setPreferredSize( MessageDialogs.BUTTON_SIZE );
		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose() ;
			}
		}) ;
		buttons.add( cancelButton );
		return buttons;
	}
	
	public Design getResult() {
		return result;
	}
	
	public static Design showDialog(ApplicationView appView){
		SelectDesignsDialog dlg=new SelectDesignsDialog(appView);
		dlg.setVisible(true);
		return dlg.getResult();
	}

}
