/*
 * Places a text compare editor above right-aligned OK and Cancel buttons. OK sets the flag, saves,
 * and closes the parent only if the flag is still set; Cancel clears the flag and closes. save
 * overwrites the local file with the right side's current text and clears the flag on an I/O
 * error, so the window stays open. Hosts supply closeParent and may wrap save.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Simple panel which extends the default XML Compare to add OK/Cancel buttons. 
 */
@SuppressWarnings("serial")
public abstract class VCSTextComparePanel extends JPanel {

	private final static Logger LOGGER = new Logger(VCSTextComparePanel.class);

	private boolean isOk = false;
	
	private TextCompareEditor editor;
	
	private File localFile;
	
	/**
	 * Both buttons call this to close whichever window hosts the panel.
	 */
	public abstract void closeParent();
	
	public VCSTextComparePanel(File file, InputStream left, String fileName1, InputStream right, String fileName2, boolean readOnly1, boolean readOnly2) throws HeadlessException {
		this.localFile = file;
		editor = new TextCompareEditor(left, right, fileName1, fileName2, readOnly1, readOnly2);
		Component editorGUI = editor.getGUI();
		JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 12));
		JButton okButon = new JButton("OK");
		JButton cancelButon = new JButton("Cancel");
		okButon.setMnemonic(KeyEvent.VK_O);
		okButon.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		okButon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The flag is set before saving; save clears it if the write fails, and the panel
				// then stays open.
				isOk = true;
				save();
				if (isOk) {
					closeParent();
				}
			}
		});
		butPanel.add(okButon);
		cancelButon.setMnemonic(KeyEvent.VK_C);
		cancelButon.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		cancelButon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				isOk = false;
				closeParent();
			}
		});
		butPanel.add(cancelButon);
		this.setLayout(new BorderLayout());
		this.add(editorGUI, BorderLayout.CENTER);
		this.add(butPanel, BorderLayout.SOUTH);
	}

	protected void save() {
		// When there is no local file, nothing is written and the flag stays set, so OK still
		// closes the window.
		if (localFile != null) {
			try {
				FileWriter fw = new FileWriter(localFile);
				try {
					// Only the right-hand text is written, using FileWriter's default charset.
					fw.write(editor.getRightText());
				} finally {
					// Closed in the finally block so the file is released even if the write
					// throws; an IOException from close is also caught below.
					fw.close();
				}
			} catch (IOException e) {
				isOk = false;
				LOGGER.error(e);
			}
		}
	}
	
	public TextCompareEditor getEditor() {
		return editor;
	}

	/**
	 * True only after an OK whose save succeeded; false at first and after Cancel.
	 */
	public boolean isOk() {
		return isOk;
	}
}
