/*
 * Edits a transformation package's name and comment. initProperties copies both into the inherited
 * name field and comment button and makes the button open a comment editor on the package.
 * setProperties writes the name field and the inherited comment field back to the package.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractFieldEditor;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * 
 * Properties for Transformation Package
 *
 */
public class TransformationPackageDialog extends AbstractProcessEditor {
	private TransformationPackage trPackage;

	public TransformationPackageDialog(ApplicationView view, DesignObject object) {
		super(view, object);
		// The height is set before pack, and the dialog is centered afterwards so the final size
		// is used.
		this.setHeight(110);
		this.pack();
		CommonUtil.centerOnScreen(this);
	}

	
	@Override
	public String getCaption() {
		return Messages.getString("TransformationPackageDialog.TransformationPackage");
	}

	@Override
	protected String getHelpIndex() {
		return "TRANSFORMATION_PACKAGE_PROPERTIES_DIALOG";
	}

	@Override
	public void initProperties(DesignObject object) {
		if (object instanceof TransformationPackage) {
			trPackage = (TransformationPackage) object;
			//init Name textfield
			tfName.setText(trPackage.getName());
			//init Comment
			btnComment.setText(trPackage.getComment());
			btnComment.setHorizontalAlignment(SwingConstants.CENTER);
	        // A new listener is added on each call that receives a package, so the button opens
	        // the comment editor on the package most recently given.
	        btnComment.addActionListener( new ActionListener() {
	            public void actionPerformed(final ActionEvent e) {
					AbstractFieldEditor commentDialog = new AbstractFieldEditor(getAppView(), trPackage, 1, TransformationPackageDialog.this);
	            	commentDialog.show();
	            }
	        });
		}		
	}

	@Override
	protected void setProperties() {
		trPackage.setName(tfName.getText());
		// The comment comes from the inherited comment field, not from the button text set in
		// initProperties.
		trPackage.setComment(getCommentField());
	}

}
