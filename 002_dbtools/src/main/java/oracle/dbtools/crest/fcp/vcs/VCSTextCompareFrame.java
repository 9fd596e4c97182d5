/*
 * Frame that acts like a modal window: showModal disables the parent, and every way out re-enables
 * it. The ways out are OK, Cancel, the Escape key and the window's close button. The frame hosts
 * the same compare panel as the dialog and wraps its save with beforeSave and afterSave. After a
 * successful save, afterSave asks the VCS client helper to reload the stored object from the local
 * file, provided a status holding an object was given.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * VCS Text Compare Frame.
 */
@SuppressWarnings("serial")
public class VCSTextCompareFrame extends JFrame {
	
	private Window parent;
	private VCSTextComparePanel textComparePanel;
	private StorableObjectStatus storableObjectStatus;
	private File localFile;

	public VCSTextCompareFrame(Window parent, File file, InputStream left, String fileName1, InputStream right, String fileName2, boolean readOnly1, boolean readOnly2, 
			StorableObjectStatus storableObjectStatus) {
		super();
		
		this.parent = parent;
		this.localFile = file;
		this.storableObjectStatus = storableObjectStatus;
		
		textComparePanel = new VCSTextComparePanel(file, left, fileName1, right, fileName2, readOnly1, readOnly2) {
			@Override
			public void closeParent() {
				VCSTextCompareFrame.this.close();
			}
			protected void save() {
				VCSTextCompareFrame.this.beforeSave();
				super.save();
				if (isOk())
					VCSTextCompareFrame.this.afterSave();
			}
		};
		this.setLayout(new BorderLayout());
		this.add(textComparePanel, BorderLayout.CENTER);
		
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setTitle(Messages.getString("VCSTextCompareDialog.Title"));
		this.setSize(720, 600);
		
		// The window's close button does not go through close(), so this listener re-enables the
		// parent; DISPOSE_ON_CLOSE then disposes the frame.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				VCSTextCompareFrame.this.parent.setEnabled(true);
			}
		});

		addCloseOnEscapeAction();

		CommonUtil.centerOnScreen(this);
	}

	/**
	 * The parent is disabled before the frame is shown. Showing a frame does not block, so this
	 * method returns at once.
	 */
	public void showModal() {
		parent.setEnabled(false);
		this.setVisible(true);
	}

	/**
	 * OK, Cancel and Escape all end up here: the parent is re-enabled and the frame is disposed.
	 */
	public void close() {
		parent.setEnabled(true);
		this.dispose();
	}

	public void beforeSave() {

	}

	/**
	 * Runs only after a save that succeeded. It reloads the object only when both the status and
	 * its object are non-null, passing the local file the panel has just written.
	 */
	public void afterSave() {
		if (storableObjectStatus != null) {
			StorableObject storableObject = storableObjectStatus.getStorableObject();
			if (storableObject != null) {
				DataModelerAddin.getVCSClientHelper().reloadStorableObject(storableObject, localFile, storableObjectStatus.getDesignPart());
			}
		}
	}

	/**
	 * Binds Escape in the root pane's focused-window input map to close, so Escape works whichever
	 * component has focus.
	 */
	private void addCloseOnEscapeAction() {
		int condition = JComponent.WHEN_IN_FOCUSED_WINDOW;
		String actionName = "ESCAPE";
		JRootPane rootPane = this.getRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		rootPane.getInputMap(condition).put(stroke, actionName);
		rootPane.getActionMap().put(actionName, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
	}

	public TextCompareEditor getEditor() {
		return textComparePanel.getEditor();
	}

	public boolean isOk() {
		return textComparePanel.isOk();
	}
}
