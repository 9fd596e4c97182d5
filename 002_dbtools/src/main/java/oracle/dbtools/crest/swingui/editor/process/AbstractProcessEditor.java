/*
 * Abstract base for process editors: it passes the application view and design object straight to
 * the general editor superclass and adds two public labels for subclasses.
 */
package oracle.dbtools.crest.swingui.editor.process;

import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditor;

public abstract class AbstractProcessEditor extends AbstractEditor
{
	public JLabel lbSynonym;
	public JLabel lbNotes;

	public AbstractProcessEditor(ApplicationView appView, DesignObject dobj)
	{
		super(appView, dobj);
	}
}
