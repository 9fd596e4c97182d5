/*
 * Modal dialog at 720 by 600 pixels, centred on screen, that hosts a compare panel for two
 * streams. When the panel saves, the dialog calls beforeSave, then the panel's own save, then
 * afterSave only if the save left the OK flag set. Both hooks are empty here so that subclasses
 * can fill them in. Closing only hides the dialog, so the caller can still read isOk and the
 * editor afterwards.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;

import javax.swing.JDialog;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * VCS Text Compare Dialog.
 */
@SuppressWarnings("serial")
public class VCSTextCompareDialog extends JDialog {

	private VCSTextComparePanel textComparePanel;

	public VCSTextCompareDialog(Window parent, File file, InputStream left, String fileName1, InputStream right, String fileName2, boolean readOnly1, boolean readOnly2) throws HeadlessException {
		super(parent);

		textComparePanel = new VCSTextComparePanel(file, left, fileName1, right, fileName2, readOnly1, readOnly2) {
			@Override
			public void closeParent() {
				VCSTextCompareDialog.this.close();
			}
			protected void save() {
				VCSTextCompareDialog.this.beforeSave();
				super.save();
				if (isOk())
					VCSTextCompareDialog.this.afterSave();
			}
		};
		this.setLayout(new BorderLayout());
		this.add(textComparePanel, BorderLayout.CENTER);
		
		// Because the dialog is modal, making it visible blocks the caller until close hides it.
		this.setModal(true);
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setTitle(Messages.getString("VCSTextCompareDialog.Title"));
		this.setSize(720, 600);
		CommonUtil.centerOnScreen(this);
	}

	public void beforeSave() {
		
	}
	
	public void afterSave() {
		
	}
	
	/**
	 * The dialog is hidden rather than disposed, which keeps the panel's state readable after it
	 * closes.
	 */
	public void close() {
		setVisible(false);
	}

	public TextCompareEditor getEditor() {
		return textComparePanel.getEditor();
	}

	public boolean isOk() {
		return textComparePanel.isOk();
	}
}
