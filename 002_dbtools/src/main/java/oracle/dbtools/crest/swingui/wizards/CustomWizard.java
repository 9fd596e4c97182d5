/*
 * Base class for modal wizard dialogs. A subclass supplies the caption, the main panel and the
 * Back, Next, Finish and Cancel handlers, and this class builds the frame around them. The
 * constructor puts the main panel in the center and a right-aligned button row at the bottom, each
 * button forwarding to its hook through a small listener class. Escape goes to doCancel, F1 and
 * the Help button go to showHelp, and the title-bar close goes to doClosing. Because the
 * constructor calls getCaption and initMainPanel, those overrides run before the subclass's own
 * field initializers.
 */
package oracle.dbtools.crest.swingui.wizards;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.HelpManager;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public abstract class CustomWizard extends JDialog {
	/**
	 * Supplies the owner frame in the constructor and stays available to subclasses through
	 * getAppView.
	 */
	protected ApplicationView view;

	//Navigational Buttons
	protected JButton bnBack;
	protected JButton bnNext;
	protected JButton bnFinish;
	protected JButton bnCancel;
	protected JButton bnHelp;
	
    /**
     * Bound to F1 on the content pane in the constructor.
     */
    private Action actF1 = new AbstractAction()
    {
        public void actionPerformed( ActionEvent e )
        {
            showHelp();
        }
    };
    
    private Action escapeAction = new AbstractAction()
    {
        public void actionPerformed( ActionEvent e )
        {
            doCancel();
        }
    };

	/**
	 * view must be non-null, because its frame is read before anything else. The panels are added
	 * before pack so pack sizes around them, and centering comes after pack so it uses the final
	 * size.
	 */
	public CustomWizard(ApplicationView view) {
		super(view.getFrame());
		this.view = view;
		setTitle(getCaption());
		// The windowClosing listener below runs doClosing first; the dispose then follows.
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		getContentPane().add( initMainPanel(), BorderLayout.CENTER );
		getContentPane().add( initBottomPanel(), BorderLayout.SOUTH );
	    addWindowListener( new WindowAdapter()
		    {
	    	public void windowClosing( WindowEvent e )
		    {
	    		doClosing();
		    }
		    } );
	    
        // WHEN_IN_FOCUSED_WINDOW lets Escape and F1 fire no matter which child component has
        // focus.
        int condition = JComponent.WHEN_IN_FOCUSED_WINDOW;
        JComponent  comp = (JComponent) getContentPane();
        String escapeKey = "ESCAPE"; //$NON-NLS-1$
        KeyStroke escapeShortCut = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false );
        InputMap inputMap = comp.getInputMap( condition );
        ActionMap actionMap = comp.getActionMap();
        inputMap.put( escapeShortCut, escapeKey );
        actionMap.put( escapeKey, escapeAction );
        
        //*** context sensitive help action Key F1 ***
        String key = "KEY_F1";
        KeyStroke keyShortCut = KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0, false );
        comp.getInputMap( condition ).put( keyShortCut, key );
        comp.getActionMap().put( key, actF1 );        
	    // Sizing must happen before CommonUtil.centerOnScreen, which positions the dialog by its
	    // size.
	    pack();
	    CommonUtil.centerOnScreen( this );
	    setResizable( false );
	    setModal( true );
	}
	protected abstract String getCaption();
	
	protected abstract JPanel initMainPanel();

	/**
	 * The default empty index is passed as is to HelpManager by showHelp; subclasses override it
	 * to name their topic.
	 */
	protected String getHelpIndex() {
		return "";
	}
	/**
	 * Creates the five buttons with mnemonics and equal preferred sizes and wires each to its
	 * hook. It also sets fields, so it runs once, from the constructor.
	 */
	protected JPanel initBottomPanel() {
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		bnBack = new JButton( Messages.getString("CustomWizard.Back") );
		bnBack.setMnemonic('B');
		bnBack.addActionListener( new BackAction() );

		bnNext = new JButton( Messages.getString("CustomWizard.Next") );
		bnNext.setMnemonic('N');
		bnNext.addActionListener( new NextAction() );

		bnFinish = new JButton( Messages.getString("CustomWizard.Finish") );
		bnFinish.setMnemonic('F');
		bnFinish.addActionListener( new FinishAction() );

		bnCancel = new JButton( Messages.getString("CustomWizard.Cancel") );
		bnCancel.setMnemonic('C');
		bnCancel.addActionListener( new CancelAction() );

		bnHelp = new JButton( Messages.getString("CustomWizard.Help") );
		bnHelp.setMnemonic('H');
		bnHelp.addActionListener( new HelpAction() );

		bnBack.setPreferredSize( MessageDialogs.BUTTON_SIZE_EX );
		bnNext.setPreferredSize( MessageDialogs.BUTTON_SIZE_EX );
		bnFinish.setPreferredSize( MessageDialogs.BUTTON_SIZE_EX );
		bnCancel.setPreferredSize( MessageDialogs.BUTTON_SIZE_EX );
		bnHelp.setPreferredSize( MessageDialogs.BUTTON_SIZE_EX );

		panel.add( bnBack );
		panel.add( bnNext );
		panel.add( bnFinish );
		panel.add( bnCancel );
		panel.add( bnHelp );
		
	    // Enter then triggers doNext. The root pane already exists here because the JDialog
	    // constructor creates it.
	    getRootPane().setDefaultButton( bnNext );
		return panel;
	}

	protected abstract void doBack();

	protected abstract void doNext();

	protected abstract void doFinish();

	protected abstract void doCancel();
	/**
	 * Empty by default and reached only from the title-bar close; the Cancel button and Escape go
	 * to doCancel instead.
	 */
	protected void doClosing() {
	    
	}

	protected void showHelp()
    {
	    HelpManager.showTopic( this, getHelpIndex());
    }
	
	/**
	 * Each inner listener forwards to exactly one hook, so subclasses only override methods and
	 * never touch the buttons' listeners.
	 */
	private class BackAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			doBack();
		}
	}
	private class NextAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			doNext();
		}
	}
	private class FinishAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			doFinish();
		}
	}
	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			doCancel();
		}
	}

	private class HelpAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			showHelp();
		}
	}
	
	/**
	 * @return Returns the view.
	 */
	public ApplicationView getAppView() {
		return view;
	}
}
