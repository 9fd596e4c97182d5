package oracle.dbtools.crest.swingui.ddl;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Non-modal find dialog for a text component. It supports case and whole-word matching and either
 * direction, and wraps around the document at most once.
 */
public class FindDialog extends JDialog implements ActionListener {
	private static final int TEXT_FIELD_SIZE       = 20;
    private static final int COMPONENT_GAP         = 10;
    private static final Border EMPTY_BORDER       = new EmptyBorder(5, 5, 5, 5);

    private JLabel      findLabel;
    private JTextField  findData;
    private JCheckBox   matchCase;
    private JCheckBox   matchWord;
    private JRadioButton searchUp; 
    private JRadioButton searchDown;
    private JButton     findNextButton;
    private JButton     closeButton;
    
    private JPanel findPanel;
    private JPanel optionPanel;
    private JPanel commandPanel;
    
    private JTextComponent textComponent;
    // The starting position of the search from the point the options were last changed.
    private Position searchStartPosition;
    // Flag to indicate that we have searched to the end of the document and restarted at the
    // beginning. If we encounter the point we started at we have gone around the entire document.
    private boolean searchWrap;
    
    public FindDialog(Frame frame) {
        super(frame);

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setResizable(false);

        //  Find panel - contains the search word and associated label
        findData = new JTextField ( TEXT_FIELD_SIZE );
        findData.setMaximumSize(findData.getPreferredSize());
        findLabel = new JLabel(Messages.getString("FindDialog.FindWhat"));
        findLabel.setDisplayedMnemonic('N');
        findLabel.setLabelFor(findData);
        findPanel = new JPanel();
        findPanel.setBorder ( EMPTY_BORDER );
        findPanel.setLayout( new BoxLayout( findPanel, BoxLayout.LINE_AXIS ) );
        findPanel.add( findLabel );
        findPanel.add( Box.createHorizontalGlue() );
        findPanel.add( Box.createHorizontalStrut(COMPONENT_GAP) );
        findPanel.add( findData );
        
        // Panel for case and word match checkboxes.
        JPanel lOptionsPanel = new JPanel();
        lOptionsPanel.setLayout( new GridLayout(2,1) );
		matchCase = new JCheckBox(Messages.getString("FindDialog.MatchCase"));
	    matchCase.setMnemonic('C');
		matchWord = new JCheckBox(Messages.getString("FindDialog.MatchWord"));
	    matchWord.setMnemonic('W');
	    lOptionsPanel.add(matchCase);
	    lOptionsPanel.add(matchWord);
	    
	    // Panel for search direction.
	    JPanel dirPanel = new JPanel();
	    dirPanel.setLayout( new GridLayout(2,1) );
	    searchDown = new JRadioButton(Messages.getString("FindDialog.SearchDown"));
	    searchDown.setMnemonic('D');
	    searchDown.setSelected(true);
        searchUp = new JRadioButton(Messages.getString("FindDialog.SearchUp"));
        searchUp.setMnemonic('U');
        dirPanel.add(searchDown);
        dirPanel.add(searchUp);

        ButtonGroup searchButtonGroup = new ButtonGroup();
        searchButtonGroup.add(searchDown);
        searchButtonGroup.add(searchUp);
        searchDown.addActionListener(this);
        searchUp.addActionListener(this);
	    
        optionPanel = new JPanel();
        optionPanel.setLayout( new GridLayout(1,2) );
        optionPanel.setBorder( new TitledBorder(Messages.getString("FindDialog.Options"))); 
        optionPanel.add(lOptionsPanel);
        optionPanel.add(dirPanel);
        
        // Panel for Find next, close, etc.
        commandPanel = new JPanel();
        findNextButton = createButton(commandPanel, Messages.getString("FindDialog.Find"), 'F');
        closeButton = createButton(commandPanel, Messages.getString("FindDialog.Close"), 'C'); //$NON-NLS-1$
        closeButton.setEnabled(true);
        
        // The main panel, specifies the layout of the contained panels
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.PAGE_AXIS ) );
        mainPanel.setBorder(EMPTY_BORDER);
        mainPanel.add ( findPanel );
        mainPanel.add( optionPanel );
        mainPanel.add( commandPanel );
        setContentPane( mainPanel );

        getRootPane().setDefaultButton(findNextButton);
        //  Don't allow Find unless there is text
        findData.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e)
            {
                if (e.getKeyCode() != KeyEvent.VK_ENTER)
                {
                    // A keystroke other than Enter counts as a new search, so the start point is
                    // reset. Enter itself triggers the default Find button.
                    boolean enable = ( findData.getDocument().getLength() > 0 );
                    findNextButton.setEnabled(enable);
                    resetSearchVariables();
                }
            }
        });

        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

        AbstractAction escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae)
			{
				processClose();
			}
		};

	//  Add the ability to use the "escape" key to dispose of the dialog
	getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put(escape, "ESCAPE");
	getRootPane().getActionMap().put("ESCAPE", escapeAction);

    }

    public void showFind(JTextComponent textComponent) {
        setTitle( Messages.getString("FindDialog.Find") );
        setTextComponent(textComponent);

        pack();
        setVisible(true);
        CommonUtil.centerOnScreen(this);
        findData.requestFocus();
        // The search anchor is taken from the current selection each time the dialog opens.
        resetSearchVariables();
    }
     
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == findNextButton)
            processFindNext();

        if (source == closeButton)
            processClose();

        if (source == searchDown || source == searchUp)
            resetSearchVariables();
    }

    private JButton createButton(JPanel panel, String label, char mnemonic) {
        JButton button = new JButton(label);
        button.setMnemonic( mnemonic );
        button.setEnabled(false);
        button.addActionListener( this );
        button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        panel.add( button );
        return button;
    }
    
    private boolean processFindNext()
    {       
		textComponent.requestFocus();
        String findText = findData.getText();
        String currentText = textComponent.getText();
        int searchStartPos = textComponent.getSelectionStart();
        
        // Check to see if the selected text is same as find text, if it is increment the position.
        // The selected text may not be the same as the find data text, since the user can select text
        // with the mouse and then click on Find.
        String selectedText = textComponent.getSelectedText();
        // The selection is collapsed to its start, so a failed search leaves the caret where the
        // last match began.
        textComponent.setSelectionEnd(searchStartPos);
        if (!matchCase.isSelected()) {
        	currentText = currentText.toLowerCase();
        	findText = findText.toLowerCase();
        }
        // Stepping one past the current match stops Find from finding the same text again. For
        // example, with "ab" selected at 10, a downward search starts from 11.
        if (selectedText != null && findText.equalsIgnoreCase(selectedText)) {
        	if (searchDown()) {
        		searchStartPos++;
        	} else {
        		searchStartPos--;
        	}
        }
        
        int pos = searchFor(findText, currentText, searchStartPos);
        if (pos == -1)  // No match
        {
            String message = Messages.getString("FindDialog.FinishedSearching");
            JOptionPane.showMessageDialog(this, message, Messages.getString("FindDialog.Find"), JOptionPane.INFORMATION_MESSAGE);
            resetSearchVariables();
            findData.requestFocus();
            return false;
        }
        else   
        {
            textComponent.setSelectionStart(pos);
            textComponent.setSelectionEnd(pos + findText.length());
            findData.requestFocus();
        }
        return true;
    }
    
    private boolean searchDown() {
    	return searchDown.isSelected();
    }
    
    /**
     * Search for the next occurrence of the findText from the specified startPosition.
     * 
     * @param findText
     * @param currentText
     * @param startPosition
     * @return int which is the position of the start of the next occurrence of 
     * the text or -1 if not found.
     */
    private int searchFor(String findText, String currentText, int startPosition) {
     	// indexOf and lastIndexOf both accept an out-of-range start, so a start of -1 or one past
     	// the length is allowed.
     	int pos;
    	int tmpPos = 0;
    	String tmpFindText = findText;
    	String tmpCurrentText = currentText;

    	// tmpPos is where the search restarts when it wraps around the document.
    	if ( searchDown() )
    	{
    		tmpPos = 0;
    		pos = tmpCurrentText.indexOf(tmpFindText, startPosition);
    	}
    	else
    	{
    		tmpPos = tmpCurrentText.length();
    		pos = tmpCurrentText.lastIndexOf(tmpFindText, startPosition);

    	}
       
        // On the first miss the search wraps once, to 0 going down or to the end going up. A
        // second miss returns -1.
        if (pos == -1)
        {
        	if (searchWrap)
        	{
        		return pos;
        	}
        	searchWrap = true;
        	return searchFor(tmpFindText, tmpCurrentText, tmpPos);
        }
        
        int backwardsPos;
        if ( searchDown() )
        {
        	backwardsPos = pos - searchStartPosition.getOffset();
        }
        else
        {
        	// backwards searching from position searchStartPosition to 0
        	backwardsPos =
        		searchStartPosition.getOffset() - pos - 1;
        }
        // After wrapping, a match at or past the original start means the whole document has been
        // searched. For example, with the start at 50 going down, a wrapped match at 50 gives 0,
        // which ends the search.
        if (searchWrap && backwardsPos >= 0)
        {
        	return -1;
        }
        if (matchWord.isSelected())
        {
            // A match that is not a whole word is skipped by searching again one position further
            // on, recursing until a whole-word match or -1.
            if (!isWord(tmpCurrentText, pos, findText.length()))
            {
            	if ( searchDown() )
            	{
            		pos = searchFor(tmpFindText, tmpCurrentText, pos + 1);
            	}
            	else
            	{
            		pos = searchFor(tmpFindText, tmpCurrentText, pos - 1);
            	}
                return pos;
            }
        }
        
        return pos;
    }
    
    /**
     * Returns true if the substring of text contains a word.
     */
    private boolean isWord(String text, int start, int length)
    {
        // Both neighbouring characters must be delimiters. The start and end of the text count as
        // delimiters.
        if (isDelimiter(text, start - 1) && isDelimiter(text, start + length))
            return true;
        else
            return false; 
    }
    
    /**
     * Returns true if the character at pos is not a letter or digit.
     * Also returns true if pos is < 0 or >= text.length().
     */    
    private boolean isDelimiter(String text, int pos)
    {
         if (pos < 0 || pos >= text.length())
             return true; 
          
         char ch = text.charAt(pos);
         if (Character.isLetterOrDigit(ch))
             return false;
         else
             return true;
    }//isDelimeter
    
    
    private void processClose()
    {
    	setVisible(false);
    }
    
    
    private void setTextComponent(JTextComponent textComponent) {
    	if ( this.textComponent != textComponent ) {
        	this.textComponent = textComponent;
        	resetSearchVariables();
    	}
    }
    
    /**
     * Record the start position of the search.
     *
     */
    private void resetSearchVariables() {
    	try {
    		this.searchWrap = false;
    		// A Position is used rather than an int offset, so the anchor follows any edits made
    		// to the document.
    		this.searchStartPosition = textComponent.getDocument().createPosition(textComponent.getSelectionStart());
    	} catch (BadLocationException e) {
    		System.out.println(e);
    	}
    		
    }
    
}
