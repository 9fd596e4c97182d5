/*
 * Drives the mouse handling and context menu for one or two tree tables backed by
 * AutotraceTreeModel. Right-click shows the menu, and a click of any button toggles the row under
 * the pointer. The menu items expand the rows under "Predicates" or "Projection", expand every
 * row, collapse those rows, or export the trees to an HTML file. When a second table is given,
 * each action is applied to both tables, and the export puts them side by side. The two predicate
 * actions also save their choice through the SerializedData singleton.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.raptor.utils.FileUtils;
import oracle.dbtools.util.Service;
import oracle.dbtools.worksheet.Messages;
import oracle.ide.Ide;
import oracle.ide.controls.JTreeTable;
import oracle.ide.net.WildcardURLFilter;
import oracle.ide.util.IdeUtil;
import oracle.javatools.icons.OracleIcons;

public class PopupAction extends MouseAdapter {
	public JTreeTable tbl = null;
	AutotraceTreeModel mdl = null;
	
	public JTreeTable tbl2 = null;
	AutotraceTreeModel md2 = null;

	public PopupAction(JTreeTable tree, AutotraceTreeModel m) {
		this.tbl = tree;
		this.mdl = m;
	}
	public PopupAction(JTreeTable tree, AutotraceTreeModel m, JTreeTable tree2 , AutotraceTreeModel m2) {
		this.tbl = tree;
		this.mdl = m;
		this.tbl2 = tree2;
		this.md2 = m2;
	}
	/**
	 * Field initializers run before the constructor body, so the menu is built while tbl is still
	 * null; the listeners only read tbl when an item is chosen.
	 */
	JPopupMenu popup = getPopupMenu();

	/**
	 * Which event is the popup trigger depends on the platform, so press, release and click are
	 * all checked.
	 */
	public void mousePressed(MouseEvent e) {
		checkPopup(e);
	}

	public void mouseClicked(MouseEvent e) {
		checkPopup(e);
		// Runs for every click, whatever the button, so a click that opens the menu also toggles a
		// row.
		collapseExpand(e);
	}

	public void mouseReleased(MouseEvent e) {
		checkPopup(e);
	}

	private void checkPopup(MouseEvent e) {
		if (e.isPopupTrigger())
			popup.show(e.getComponent(), e.getX(), e.getY());
	}

	private void collapseExpand(MouseEvent e) {
		JTree tree = tbl.getTree();
		// The first table's tree is the default; the second tree is used only when the event came
		// from tbl2.
		if (e.getSource()==tbl2) tree=tbl2.getTree();
		// Uses the closest row, so a click below the last row toggles that last row.
		TreePath path = tree.getClosestPathForLocation(e.getX(), e.getY());
		if (tree.isCollapsed(path))
			tree.expandPath(path);
		else
			tree.collapsePath(path);
		// Both tables are revalidated because toggling a row changes the number of visible rows.
		tbl.revalidate();
		if (tbl2!=null) tbl2.revalidate();
	}

	private JPopupMenu getPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem m_menuItem = new JMenuItem(Messages.getString("AutotracePanel.6"), OracleIcons.getIcon("expandall.png"));
		menu.add(m_menuItem);
		m_menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stores the choice and writes the settings file before expanding, so the choice
				// persists even though this table is then changed.
				SerializedData.getInstance().collapsePredNodes=false;
				SerializedData.write();
				expandPredicates();
			}
		});

		m_menuItem = new JMenuItem(Messages.getString("Expand_All"), OracleIcons.getIcon("expandall.png"));
		menu.add(m_menuItem);
		m_menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				expandAll();
			}
		});

		m_menuItem = new JMenuItem(Messages.getString("AutotracePanel.7"), OracleIcons.getIcon("collapseall.png"));
		menu.add(m_menuItem);
		m_menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SerializedData.getInstance().collapsePredNodes=true;
				SerializedData.write();
				collapsePredicates();
			}
		});

		m_menuItem = new JMenuItem(Messages.getString("Export"), null);
		menu.add(m_menuItem);
		m_menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				export();
			}
		});

		return menu;
	}

	private void collapsePredicates() {
		collapsePredicates(tbl);
		if (tbl2!=null) collapsePredicates(tbl2);
	}
	private static void collapsePredicates(JTreeTable tt) {
		JTree tree = tt.getTree();
		// getRowCount is read again on every pass because collapsing removes rows; the collapsed
		// row keeps its index, so no row is skipped.
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath tp = tree.getPathForRow(i);
			RowSrcNode n = (RowSrcNode) tp.getLastPathComponent();
			// Matching is by the suffix of the node's text, so the test depends on how each node
			// renders its string.
			if (n.toString().endsWith("Predicates") || n.toString().endsWith("Projection"))
				tree.collapsePath(tp);
		}
		tt.revalidate();
	}

	private void expandPredicates() {
		expandPredicates(tbl);
		if (tbl2!=null) expandPredicates(tbl2);
	}
	private static void expandPredicates(JTreeTable tt) {
		JTree tree = tt.getTree();
		// Expanding adds rows that this loop then visits, so nested rows below a Predicates node
		// are expanded in the same pass.
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath tp = tree.getPathForRow(i);
			boolean wantPred = false;
			// The path starts at the root, so a row qualifies if it or any ancestor ends with
			// "Predicates" or "Projection".
			for (Object o : tp.getPath()) {
				RowSrcNode n = (RowSrcNode) o;
				if (n.toString().endsWith("Predicates") || n.toString().endsWith("Projection")) {
					wantPred = true;
					break;
				}
			}
			if (wantPred)
				tree.expandPath(tp);
		}
		tt.revalidate();
	}

	private void expandAll() {
		expandAll(tbl);
		if (tbl2!=null) expandAll(tbl2);		
	}	
	private static void expandAll(JTreeTable tt) {
		JTree tree = tt.getTree();
		// Each expansion reveals child rows further down, and the loop reaches them in turn, so
		// one pass opens the whole tree.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandPath(tree.getPathForRow(i));
		}
		tt.revalidate();
	}

	private void export() {
		URLFileChooser fc = new URLFileChooser();
		fc.clearChooseableURLFilters();
		fc.addChooseableURLFilter(new WildcardURLFilter("*.html",false,"HTML File"));
		int result;  
		result = fc.showSaveDialog(Ide.getMainWindow(), "Export HTML");

		if (result != JFileChooser.APPROVE_OPTION) 
			return;
		// Only the path part of the chosen URL is used as the file name.
		String name = fc.getSelectedURL().getPath();

		int dot, slash;
		// Takes the later of the '/' and '\' positions, so both separator styles are handled.
		slash = Math.max(name.lastIndexOf('/'), 
				name.lastIndexOf('\\'));
		dot = name.lastIndexOf('.');
		// Adds ".html" when the last path segment has no dot. For "/tmp/plan", dot is -1 and slash
		// is 4, giving "/tmp/plan.html". For "/a.b/plan", dot 2 is at or before slash 4, so the
		// extension is added too.
		if (dot <= slash)
			name = name+".html";
		FileOutputStream fos;
		BufferedOutputStream bos;
		String encoding;
		OutputStreamWriter osw;
		try {
			fos = new FileOutputStream(name);
			bos = new BufferedOutputStream(fos);
			encoding = IdeUtil.getIdeEncoding();
			osw = new OutputStreamWriter(bos, encoding); 

			// With no comparison model there is one tree; otherwise two cells are written side by
			// side, and the second is rendered by mdl.cmp from tbl2's tree.
			if (mdl.cmp==null) {
				osw.write(mdl.createHtmlWidget(tbl.getTree()).render());
			} else {
				osw.write("<TABLE border=0 cellpadding=0 cellspacing=0 width=100%><tr><td> \n");
				osw.write(mdl.createHtmlWidget(tbl.getTree()).render());
				osw.write("</td><td> \n");
				osw.write(mdl.cmp.createHtmlWidget(tbl2.getTree()).render());
				osw.write("</td></tr></TABLE> \n");
			}
			// Closing flushes the buffered writer before the images are copied.
			osw.close();

			File f = new File(name);
			// The images folder sits beside the HTML file; mkdir's result is ignored, so an
			// existing folder is reused.
			String dirName = f.getParent()+File.separatorChar+"images";
			File dirFile = new File(dirName);
			dirFile.mkdir();
			// Copies every png and then every gif file from that resource package into the images
			// folder.
			for (URL file : (List<URL>) (List) FileUtils.getFilesInPackage("oracle.dbtools.worksheet.images", "png")) {
				Service.copy(file, dirName);
			}
			for (URL file : (List<URL>) (List) FileUtils.getFilesInPackage("oracle.dbtools.worksheet.images", "gif")) {
				Service.copy(file, dirName);
			}
		} catch (IOException e) {
			// An I/O failure is only printed to standard error; the user sees no message.
			System.err.println(e.getMessage());
		}
	}

}
