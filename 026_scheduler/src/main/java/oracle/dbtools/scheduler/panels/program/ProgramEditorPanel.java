/*
 * Puts an IDE editor pane, with a line-number gutter and a highlighting plugin, inside this scroll
 * pane, using a document built from the given language file name when one is given. Text,
 * editability and enabled state are passed through to that pane.
 */
package oracle.dbtools.scheduler.panels.program;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

import oracle.dbtools.raptor.phighlight.HighlightEditorPlugin;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;

public class ProgramEditorPanel extends JScrollPane 

{
	/**
	 * Replaced in jbInit by the IDE pane from createEditorPane, so the other methods act on that
	 * pane.
	 */
	private JEditorPane editorPane = new JEditorPane();
    private String languageFileName = null;
	/**
	 * Creates an instance of ProgramEditorPanel.
	 */
	public ProgramEditorPanel(String languageFileName) {
		super();
		this.languageFileName = languageFileName;
		try {
			jbInit();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private BasicEditorPane createEditorPane()
  {
    BasicEditorPane editorPane = EditorFactory.createIdeEditorPane();
    // A null language file name gives a plain BasicDocument.
    editorPane.setDocument(languageFileName != null ? new BasicDocument(languageFileName) : new BasicDocument());
    LineGutterPlugin lineGutterPlugin = new LineGutterPlugin();
    HighlightEditorPlugin highlightEditorPlugin = new HighlightEditorPlugin();
    editorPane.installPlugin(lineGutterPlugin);
    editorPane.installPlugin(highlightEditorPlugin);
    // Clears any fixed preferred size so the pane's own UI works it out.
    editorPane.setPreferredSize(null);
    return editorPane;
  }
	private void jbInit() throws Exception{                
		editorPane = createEditorPane();
		getViewport().add(editorPane, null);
	}
	
	public Document getDocument(){
		return editorPane.getDocument();		
	}

	public void setEditable(boolean aFlag){
		editorPane.setEditable(aFlag);
	}
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Applied to the scroll pane and to the editor inside it.
		editorPane.setEnabled(enabled);
	}
	public void setText(String text){
		editorPane.setText(text);
	}
	public String getText(){
		return editorPane.getText();
	}
}
