/*
 * Shows a modal dialog that runs a SQL statement through a tabbed SQLTesterPanel. Component
 * classes registered statically are instantiated for each new tester and added as tabs after the
 * panel's own query tab. showDialog builds the dialog, restores the last saved bounds, runs the
 * SQL and then blocks until the dialog is disposed. Closing through the button or Escape saves
 * both the bounds and the selected tab for the next dialog, while the window's close button saves
 * only the bounds.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder.tester;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.db.panels.sql.tester.SQLQueryTester;
import oracle.ide.db.panels.sql.tester.TesterComponent;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.Database;

public class DMSQLQueryTester implements AbstractEditorConstants
{
	/**
	 * Stays null until the first registration, then keeps classes in registration order without
	 * duplicates; all testers share it.
	 */
	private static Collection<Class<? extends TesterComponent>> s_registry;
	private final Database m_db;
	private final SQLTesterPanel m_panel;
	private JDialog dialog;
	private ApplicationView appView = ApplicationView.getInstance();
	private JButton bnClose;
	private JPanel pnButtons;
	private Action escapeAction = new AbstractAction()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			close();
		}

	};
	
	/**
	 * Components are created from the registry as it is at this moment, so classes registered
	 * later appear only in testers built afterwards.
	 */
	public DMSQLQueryTester(Database db)
	{
		m_db = db;
		m_panel = new SQLTesterPanel();
		Collection<TesterComponent> comps = createComponents();
		for (TesterComponent c : comps)
		{
			m_panel.addPanel(c);
		}
	}

	private String getTitle()
	{
		return UIBundle.get("TESTSQL_TITLE");
	}

	public void showDialog(Component rel_comp, String sql)
	{		
		// A new dialog, owned by the application frame, is built on every call.
		dialog = new JDialog(appView.getFrame(),getTitle());
		dialog.setResizable(true);
		
		JPanel p = new JPanel(new GridBagLayout());
		
		JPanel p_ = new JPanel(new BorderLayout());
		// A gridwidth and gridheight of 0 are GridBagConstraints.REMAINDER, and with weights of 1
		// the inner panel takes all of the space inside the 10-pixel insets.
		p.add(p_, new GridBagConstraints(0, 0, 0, 0, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 10, 1, 10), 0, 0));

		dialog.getContentPane().add(p, BorderLayout.CENTER);
		
		p_.add(m_panel, BorderLayout.CENTER);
		
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setModal(true);

		// register escape
		int WHEN_ANCESTOR_OF_FOCUSED_COMPONENT = 1;
		JComponent contentPane = (JComponent) dialog.getContentPane();
		// The local value 1 equals JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape closes
		// the dialog wherever focus is inside it.
		InputMap inputMap = contentPane.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
		ActionMap actionMap = contentPane.getActionMap();
		actionMap.put("ESCAPE", escapeAction);

		dialog.addWindowListener(new WindowAdapter()
		{
			// Focus the close button on open and store the dialog bounds
			// when the dialog is closed through the 'x' button.

			@Override
			public void windowOpened(WindowEvent e)
			{
				// bnClose is assigned later in showDialog but before setVisible, so it is set by
				// the time this event fires.
				bnClose.requestFocusInWindow();				
			}

			@Override
			public void windowClosing(WindowEvent e)
			{
				// This path bypasses close(), so the bounds are saved under the class name but the
				// selected tab is not remembered.
				Rectangle r = new Rectangle(dialog.getLocation(), dialog.getSize());
				appView.getSettings().setDialogSettings(
						DMSQLQueryTester.class.getName(), r);				
			}


		});
		dialog.addComponentListener(new ComponentAdapter()
		{
			// Keep the dialog at a minimum size of 500x600.

			@Override
			public void componentResized(ComponentEvent e)
			{
				// Each dimension is raised on its own; a resize to 400x700 becomes 500x700.
				int width = dialog.getWidth();
				int height = dialog.getHeight();
				if (width < 500)
				{
					width = 500;
				}
				if (height < 600)
				{
					height = 600;
				}
				dialog.setSize(width, height);
				
			}


		});
		Rectangle r = appView.getSettings().getDialogSettings(
				DMSQLQueryTester.class.getName());
		// With no saved bounds the dialog starts at 500x600 and centred; otherwise the saved size
		// and place return, and the divider sits at half the saved height, e.g. 400 for an
		// 800-pixel dialog.
		if (r == null)
		{
			dialog.setSize(500, 600);
			// Center this dialog on the screen
			CommonUtil.centerOnScreen(dialog);
		}
		else
		{
			dialog.setSize(r.getSize());
			dialog.setLocation(r.getLocation());

			m_panel.getSplitPane().setDividerLocation((int) (r.getHeight() / 2));
		}

		bnClose = new JButton(new AbstractAction ("Close")
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				close();
			}
			
		});
		bnClose.setMnemonic(KeyEvent.VK_C);
		bnClose.setPreferredSize(
				MessageDialogs.BUTTON_SIZE);
	    dialog.getRootPane().setDefaultButton(bnClose);

		// Line up the buttons, at a right line-edge at the bottom of the panel.
		pnButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		pnButtons.add(bnClose);	
		p_.add(pnButtons, BorderLayout.SOUTH);
		
		// The SQL is tested before the dialog is shown, because the modal setVisible call below
		// does not return until the dialog is disposed.
		m_panel.testSQL(m_db, sql);
		// Selecting the remembered tab fires the panel's change listener, which reruns the test on
		// that tab.
		m_panel.getTabbedPane().setSelectedIndex(SQLTesterPanel.getCurrentTab());
		
		dialog.setVisible(true);
	}

	private void close()
	{
		// The tab index is stored statically and the bounds under the same key windowClosing uses,
		// so the next dialog reopens on the same tab with the same size.
		SQLTesterPanel.setCurrentTab(m_panel.getTabbedPane().getSelectedIndex());
		Rectangle r = new Rectangle(dialog.getLocation(), dialog.getSize());
		appView.getSettings().setDialogSettings(
				DMSQLQueryTester.class.getName(), r);
		dialog.dispose();
	}

	/**
	 * Set SQL used as the query to test in all tabs
	 * 
	 * @param sql_txt
	 */
	public void setSQLText(String sql_txt)
	{
		// Reruns every later test against the database passed to the constructor.
		m_panel.testSQL(m_db, sql_txt);
	}

	/**
	 * Registers a component class for testing queries. The class must have a
	 * default constructor and implement the TesterComponent interface.
	 * 
	 * @param comp_class component to create, null is ignored
	 */
	public static void registerComponent(
			Class<? extends TesterComponent> comp_class)
	{
		// Null is ignored, and a class already listed is skipped, so each class yields at most one
		// tab.
		if (comp_class != null)
		{
			if (s_registry == null)
			{
				s_registry = new ArrayList<Class<? extends TesterComponent>>();
			}
			if (!s_registry.contains(comp_class))
			{
				s_registry.add(comp_class);
			}
		}
	}

	private static Collection<TesterComponent> createComponents()
	{
		Collection<TesterComponent> comps = null;
		if (s_registry == null)
		{
			// With nothing registered the raw cast yields an empty immutable list, and the
			// constructor adds no extra tabs.
			comps = (Collection) Collections.emptyList();
		}
		else
		{
			comps = new ArrayList<TesterComponent>();
			for (Class class_instance : s_registry)
			{
				try
				{
					// Each class needs an accessible no-argument constructor; a class that fails
					// is logged and left out, and the others still become tabs.
					comps.add((TesterComponent) class_instance.newInstance());
				}
				catch (Exception e)
				{
					DBLog.getLogger(SQLQueryTester.class).log(Level.WARNING,
							"Error creating query test component "
									+ class_instance.getSimpleName(), e);
				}
			}
		}

		return comps;
	}

}
