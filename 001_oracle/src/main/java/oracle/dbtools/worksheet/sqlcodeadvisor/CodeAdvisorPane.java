/*
 * Shows, in one dockable window, a tree of the cached SQL advice for whichever worksheet became
 * active. A switch to a Worksheet view calls activateWindow with the node's URL. That method looks
 * up the CodeAdvisorCache registered for the URL in CodeAdvisorCache.s_sqlAtURL, attaches this
 * pane as an observer and fills the tree. The root holds the URL, each AdviceInfo becomes a child,
 * and each Advice text becomes a grandchild. When the observed cache notifies, update rebuilds the
 * same tree. The tree fields exist only after getGUI has run, so getGUI must come before any tree
 * is built.
 */
package oracle.dbtools.worksheet.sqlcodeadvisor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.worksheet.editor.Worksheet;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockableWindow;
import oracle.ide.layout.Layout;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;

public class CodeAdvisorPane extends DockableWindow implements ActiveViewListener, Observer, MouseListener {
	static final String VIEW_TYPE = "CodeAdvisor";
	static final ViewId VIEW_ID = new ViewId(VIEW_TYPE, "Pane1");

	/**
	 * The cache for the worksheet last activated; update rebuilds the tree from it, and it stays
	 * null when no cache was registered for that URL.
	 */
	private CodeAdvisorCache m_currentAdvice;
	private URL m_lastCodeURL;
	private DefaultMutableTreeNode m_root;
	private DefaultTreeModel m_model;
	private JTree m_tree;
	/**
	 * Only activateWindow sets this to true, and only once it has added at least one AdviceInfo;
	 * update leaves it unchanged.
	 */
	private boolean m_adviceAvailable;
	
	private static CodeAdvisorPane s_instance;

	/**
	 * Created on the first call; the constructor registers the pane as an active-view listener, so
	 * later worksheet switches reach activeViewChanged.
	 */
	static CodeAdvisorPane getInstance() {
		if (s_instance == null)
			s_instance = new CodeAdvisorPane();
		return s_instance;
	}

	private CodeAdvisorPane() {
		super(VIEW_ID.getId());
		Ide.getMainWindow().addActiveViewListener(this);
	}

	public String getTitleName() {
		return getTabName();
	}

	@Override
	public Icon getTabIcon() {
		return super.getTabIcon();
	}

	private Container m_gui;
	@Override
	public Component getGUI() {
		// The tree is built once here; until then m_root, m_model and m_tree are null.
		if (m_gui == null) {
			JScrollPane scrollPane = new JScrollPane();
			m_root = new DefaultMutableTreeNode("Worksheet");
			m_model = new DefaultTreeModel(m_root);
			m_tree = new JTree(m_model);
			m_gui = new JPanel(new BorderLayout());
			m_gui.add("Center", scrollPane);
			scrollPane.getViewport().add(m_tree);
			m_tree.addMouseListener(this);
		}		
		return m_gui;
	}

	@Override
	public String getTabName() {
		return "Code Advisor";
	}

	@Override
	public int getDefaultVisibility(Layout layout) {
		return 32;
	}

	@Override
	public void activeViewChanged(ActiveViewEvent event) {
		View newView = event.getNewView();
		// Switching to a view that is not a worksheet leaves the tree showing the previous
		// worksheet's advice.
		if (newView instanceof Worksheet) {
			Context c = newView.getContext();
			Node n = c.getNode();
			if (n != null) {
				URL projectURL = n.getURL();
				activateWindow(projectURL);
			}
		}
	}
	
	void activateWindow(URL codeURL) {
		CodeAdvisor.displayWarning(0,0,0,"activateWindow for url=" + codeURL + "\n");
		// Visibility follows the enabled flag even before the GUI exists, which is why the null
		// check on m_root comes after it.
		DockStation.getDockStation().setDockableVisible(this, CodeAdvisor.isCodeAdvisorEnabled());
        if (m_root == null) return;
		m_root.setUserObject(codeURL);
		m_root.removeAllChildren();
		m_model.nodeStructureChanged(m_root);
		m_adviceAvailable = false; 
		if (codeURL == null) {
			m_lastCodeURL = codeURL;
		}
		else {
			m_lastCodeURL = codeURL;
			// No entry for the URL leaves the root with no children, and m_adviceAvailable stays
			// false.
			m_currentAdvice = CodeAdvisorCache.s_sqlAtURL.get(codeURL);
			CodeAdvisor.displayWarning(0,0,0,"currentCodeAdviceCache=" + m_currentAdvice+"\n");
			if (m_currentAdvice != null) {
				//add a tree node for each cached advice entry
				if (!m_currentAdvice.isFlushable()) {
					// Attaching makes the cache's notifications call update on this pane, so newly
					// registered advice shows up without reactivating the worksheet.
					m_currentAdvice.attach(this);
					Collection<AdviceInfo> adviceInfos = m_currentAdvice.getAdviceInfos();
					for (AdviceInfo adviceInfo : adviceInfos) {
						CodeAdvisor.displayWarning(0,0,0,"adding AdviceNode=" + adviceInfo.getSql() + "\n");

						addAdviceNodes(adviceInfo);
						m_adviceAvailable = true;
					}
				}
			}
			expandRoot();
		}
	}
	
	/**
	 * Each Advice's text becomes a String leaf, which getLine resolves through its parent
	 * AdviceInfo.
	 */
	private void addAdviceNodes(AdviceInfo adviceInfo) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(adviceInfo);
		m_model.insertNodeInto(childNode, m_root, m_root.getChildCount());
		ArrayList<Advice> adviceList = adviceInfo.getAdvice();
		for (Advice advice : adviceList) {
			DefaultMutableTreeNode grandChildNode = new DefaultMutableTreeNode(advice.getAdvice());
			m_model.insertNodeInto(grandChildNode, childNode, childNode.getChildCount());
		}
	}

	@Override
	public void update(Object changedObject, UpdateMessage message) {
		// The tree is rebuilt from m_currentAdvice; changedObject is used only in this log
		// message.
		CodeAdvisor.displayWarning(0,0,0,"notifyOnWorksheetUpdate for CodeAdviceCache=" + (CodeAdvisorCache)changedObject + "\n");
		m_root.removeAllChildren();
		m_model.nodeStructureChanged(m_root);
		if (m_currentAdvice != null) {
			//add a tree node for each cached advice entry
			if (!m_currentAdvice.isFlushable()) {
				Collection<AdviceInfo> adviceInfos = m_currentAdvice.getAdviceInfos();
				for (AdviceInfo adviceInfo : adviceInfos) {
					CodeAdvisor.displayWarning(0,0,0,"adding AdviceNode=" + adviceInfo + "\n");
					addAdviceNodes(adviceInfo);
				}
			}
		}
		expandRoot();
	}
	
	public boolean isAdviceAvailable () {
		return m_adviceAvailable;
	}
	
	public void setAdviceAvailable(boolean value) {
		m_adviceAvailable = value;
	}

	private void expandRoot() {
		if (m_model != null && m_model.getRoot() != null) {
			m_tree.expandPath(new TreePath(m_model.getRoot()));
		}
	}
	
	private int getLine(TreePath path) {
		int line = 0;
		Object lastPath = path.getLastPathComponent();
		if (lastPath instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)lastPath;
			Object o = dmtn.getUserObject();
			if (o instanceof URL) {
				line = 0;
			}
			else if (o instanceof AdviceInfo) {
				AdviceInfo adInfo = (AdviceInfo)o;
				line = adInfo.getLine();  
			}
			else if (o instanceof String) {
				line = getLine(path.getParentPath());
			}
			else {
				line = -1;
			}
		}
		else {
			line = -2;
		}
		return line;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (DBConfig.getInstance().getBoolean("OPEN_ON_SINGLE_CLICK") || e.getClickCount() == 2) {
			int line = 0;
			TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
			if (path != null) {
				line = getLine(path);
			}
			
			CodeAdvisor.displayWarning(0,0,0,"Mouse clicked on JTree node maps to worksheet line " + line+ "\n");
		}
		else {
			CodeAdvisor.displayWarning(0,0,0,"Mouse clicked on JTree node " + m_tree.getPathForLocation(e.getX(), e.getY()) + "\n");
		}
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

}
