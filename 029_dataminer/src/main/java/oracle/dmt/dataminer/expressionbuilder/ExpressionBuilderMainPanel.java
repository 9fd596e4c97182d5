/*
 * Builds the panel where a user writes a SQL expression for a workflow node and checks it against
 * the database. The panel combines an attribute tree, a function tree, operator buttons, an
 * expression editor and a results area. The attribute tree is loaded by a background worker, while
 * the function tree is built directly. Tree picks and button presses insert text at the editor
 * caret, and every edit sets a shared dirty flag. Validation wraps the expression in a SELECT that
 * depends on the concrete context type and runs it. doWork first checks the output name for
 * compute fields, then re-validates the expression only when it is dirty.
 */
package oracle.dmt.dataminer.expressionbuilder;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.dialog.aggregate.AggregateEditExpressionPanel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Layout Expression Builder main panel.
 * 
 */
public class ExpressionBuilderMainPanel extends GriddedPanel
   {
   /*************************************************************************
    * The panel layout for the expression builder dialog.
    * The group wraps the following components:
      AttributeText   <New Attribute Name>
      ExpressionText  <Expression>
      ExpressionPanel <Expression Panel>
      ValidationText  <Validation Results>
      ValidationTA    <Validation Results TextArea>
    *************************************************************************/
   
   /** The expression builder information object. */
   private AbstractExpressionBuilderContext      m_ebc = null;
   
   /** parent dialog */
   private ExpressionBuilderDialog                      m_parent = null;

   /** True if the expression has changed since the last expression validation */
   private boolean                  m_expressionDirty = false;
   
   /**
    * IDE context used to open database connections for loading attributes, checking name byte
    * length and running validation SQL.
    */
   private Context m_context = null;
   
   /**
    * Attribute name the compute field had when the dialog opened; validateAttributeName lets the
    * user keep this name even though it already appears among existing names. It stays null for
    * other context types.
    */
   private String m_origAttribName = null;
   
                    /**
    * Construction
    * 
    * @param context - the IDE context
    * @param ebc - the expression builder info and context
    * @param parent - the caller dialog
    */
   public ExpressionBuilderMainPanel(
                           Context context,
                           AbstractExpressionBuilderContext ebc, 
                           ExpressionBuilderDialog parent)
      {
      super();

      // Any exception raised while building the UI is printed and swallowed, so the constructor
      // always returns, though possibly with a partly built panel.
      try 
         {
         m_context = context;
         m_ebc = ebc;
         m_parent = parent;
         
         // Captured before jbInit creates the text field, so later edits in the field cannot
         // change the remembered original name.
         if( m_ebc instanceof ComputeFieldContext ) {
            m_origAttribName = ((ComputeFieldContext)m_ebc).getAttributeName();
         }
         
         // Needs m_ebc and m_context already set, because the attribute and function loaders and
         // the layout branch on the context type.
         jbInit();
         }
      catch(Exception e)
         {
         e.printStackTrace();
         }
      }

   /**
    * Enables/Disables the updation of the Output Attribute Name 
    * @param enabled 
    */
   public void enableOutputName(boolean enabled)
      {
      // The name field exists only for ComputeFieldContext, so for any other context this call
      // does nothing.
      if( this.m_txtAttributeName != null )
         m_txtAttributeName.setEnabled(enabled);      
      }
   
   /*************************************************************************
    * UI widgets.
    *************************************************************************/
   private JTabbedPane                 m_tpExprAssist              = new JTabbedPane();
   /**
    * Starts with a loading placeholder model; LoadUI swaps in the real model and adds the key and
    * mouse handlers only after the load succeeds.
    */
   private JTree                       m_treeAttributeList         = new JTree();
   private JTree                       m_treeFunctionList          = new JTree();
   /**
    * Created in jbInit only for a ComputeFieldContext; it stays null otherwise, so
    * getAttributeName is only meaningful for compute fields.
    */
   private JTextField                  m_txtAttributeName          = null;
   /**
    * Created in jbInit with the context's current expression; its document listener drives
    * m_expressionDirty.
    */
   private JTextArea                   m_taExpressionEditor        = null;
   private JTextArea                   m_taValidationResults       = new JTextArea();
   private JButton                     m_btnValidate               = new JButton();
   private JLabel                      m_attrDatatype              = new JLabel();

   /**
    * Sixteen operator buttons laid out in a 2 by 8 grid. Each button's label is the exact text
    * inserted into the editor, with one space added on each side.
    */
   private final JButton[] btnFunctions =
      {
      new JButton("<"),
      new JButton(">"),
      new JButton("<="),
      new JButton(">="),
      new JButton("!="),
      new JButton("="),
      new JButton("Or"),
      new JButton("And"),
      new JButton("("),
      new JButton(")"),
      new JButton("||"),
      new JButton("+"),
      new JButton("-"),
      new JButton("*"),
      new JButton("/"),
      new JButton("%")
      };
   
   /*************************************************************************
    * Construct UI components. 
    * @throws Exception
    *************************************************************************/
   private void jbInit() throws Exception
      {
      // Grid row counter; every component placed in the editor column advances it, so the
      // compute-field branch below pushes all later components down one row.
      int row = 0;     

      // Load default attributes and functions
      loadAttributeList();
      // Both trees get their models set or scheduled before they are wrapped in scroll panes and
      // tabs. The attribute loader runs first so its background load starts as early as possible.
      loadFunctionList();
      
      // Attributes and Functions Tabs
      JScrollPane scrollpanel1 = new JScrollPane();
      JScrollPane scrollpanel2 = new JScrollPane();
      scrollpanel1.getViewport().add(m_treeAttributeList);
      scrollpanel2.getViewport().add(m_treeFunctionList);
      
      // A minimum size keeps the tab area from collapsing to nothing when the dialog is narrow.
      scrollpanel1.setMinimumSize(new Dimension(250, 50));
      scrollpanel2.setMinimumSize(new Dimension(250, 50));
      
      m_tpExprAssist.add(DialogsLrb.get("EXPBLDR_TAB_ATTRIBUTES"), scrollpanel1);
      m_tpExprAssist.add(DialogsLrb.get("EXPBLDR_TAB_FUNCTIONS"), scrollpanel2);
      addFilledComponent(m_tpExprAssist, TOPLABELITEMINSETS, row, 0, 1, 8, 1);

      // Label under the tabs that shows the data type of the attribute selected in the attribute
      // tree; the selection listener in loadAttributeList fills it.
      addFilledComponent(m_attrDatatype, LASTINGROUP, row + 8, 0, 1, 1, 2);
      
      // Expression Builder Panel
      JLabel expressionLabel = new JLabel(DialogsLrb.get("EXPBLDR_PANEL_EXPRESSION"));

      // Only compute fields define a new output column, so only they get the name label and field;
      // the other contexts get only the expression label.
      if( m_ebc instanceof ComputeFieldContext ) 
         {
         String attributeName = ((ComputeFieldContext)m_ebc).getAttributeName();
         // Prefilled with the current name so that editing an existing compute field starts from
         // its saved name.
         m_txtAttributeName = new JTextField(attributeName);

         JLabel attributeLabel = new JLabel(DialogsLrb.get("EXPBLDR_PANEL_COLUMN_NAME"));
         attributeLabel.setLabelFor(m_txtAttributeName);
         addFilledComponent(attributeLabel, TOPLABELITEMINSETS, row, 1, 1, 1, 2);
         addFilledComponent(m_txtAttributeName, TOPLABELITEMINSETS, row++, 2, 2, 1, 2);
         addFilledComponent(expressionLabel, TOPLABELITEMINSETS, row++, 1, 3, 1, 2);        
         }
      else 
         {
         // Same label placement as the compute-field branch, but without the name row above it.
         addFilledComponent(expressionLabel, TOPLABELITEMINSETS, row++, 1, 3, 1, 2);
         }
      
      
      // Expression text area
      m_taExpressionEditor = new JTextArea(m_ebc.getExpression());
      // Editor is seeded from the context, so reopening an existing expression shows it; seeding
      // happens before the listener is attached and so does not mark the panel dirty.
      m_taExpressionEditor.setEditable(true);
      m_taExpressionEditor.setLineWrap(true);
      m_taExpressionEditor.setWrapStyleWord(true);

      // Any insert, removal or attribute change in the editor marks the expression dirty, which
      // forces doWork to re-validate before the dialog accepts it.
      m_taExpressionEditor.getDocument().addDocumentListener(new DocumentListener() 
         {
         public void changedUpdate(DocumentEvent event) 
            {
            setExpressionDirty(true);
            }
         public void insertUpdate(DocumentEvent event) 
            {
            setExpressionDirty(true);
            }
         public void removeUpdate(DocumentEvent event) 
            {
            setExpressionDirty(true);
            }
         });

      JScrollPane spExpressionTA  = new JScrollPane();
      spExpressionTA.getViewport().add(m_taExpressionEditor);
      addFilledComponent(spExpressionTA, MIDLABELITEMINSETS, row, 1, 4, 2, 1);
      // The counter advances by two here rather than one so the button panel starts below the
      // editor's area.
      row += 2;

      // Expression Builder Function Buttons
      JPanel pnlFunctions = new JPanel();
      // Two rows of eight cells exactly fit the sixteen operator buttons with a 2 pixel gap
      // between them.
      GridLayout gl = new GridLayout(2, 8);
      gl.setHgap(2);
      gl.setVgap(2);
      pnlFunctions.setLayout(gl);
      
      // Fixed minimum, preferred and maximum sizes pin the button strip at 500 by 50 so the grid
      // layout does not stretch it.
      pnlFunctions.setMinimumSize(new Dimension(500, 50));
      pnlFunctions.setPreferredSize(new Dimension(500, 50));
      pnlFunctions.setMaximumSize(new Dimension(500, 50));

      for( int i = 0; i < btnFunctions.length; i++ )
         {
         // Add to panel
         btnFunctions[i].setMinimumSize(new Dimension(50, 30));
         pnlFunctions.add(btnFunctions[i]);
            
         // Add action event handler
         final int x = i;
         btnFunctions[i].addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
               {
               // Operators go in at the caret and ignore any selection, unlike insertText, which
               // replaces a selection.
               int carretpos = m_taExpressionEditor.getCaretPosition();
               // Padding with spaces keeps operators apart from neighbouring tokens. For example,
               // with the caret at 5, the "<=" button inserts " <= " of length 4 and moves the
               // caret to 9.
               String insertText = " " + btnFunctions[x].getText() + " ";
               m_taExpressionEditor.insert(insertText, carretpos); 
               m_taExpressionEditor.setCaretPosition(carretpos + insertText.length());
               // Focus goes back to the editor so typing can continue right after a button click.
               m_taExpressionEditor.requestFocus();
               }
            });
         }
      addFilledComponent(pnlFunctions, TOPLABELITEMINSETS, row++, 1, 4, 1, 0);

      // Validation Results text area
      addFilledComponent(
            new JLabel(DialogsLrb.get("EXPBLDR_PANEL_VALIDATION_RESULTS")), 
            TOPLABELITEMINSETS, 
            row++, 
            1, 
            3, 
            1, 
            2);
      
      // Results area is read-only; only setValidationAreaText writes to it.
      m_taValidationResults.setEditable(false);
      m_taValidationResults.setLineWrap(true);
      m_taValidationResults.setWrapStyleWord(true);
      JScrollPane spValidationTA  = new JScrollPane();     
      spValidationTA.getViewport().add(m_taValidationResults);
      addFilledComponent(spValidationTA, MIDLABELITEMINSETS, row, 1, 3, 2, 1);

      // Validate button
      addFilledComponent(m_btnValidate, MIDLABELITEMINSETS, row, 4, 2);

      // Validate button
      m_btnValidate.setText(DialogsLrb.get("EXPBLDR_PANEL_VALIDATE"));
      // Manual validation path: it shows the outcome in the results area instead of blocking the
      // dialog as doWork does.
      m_btnValidate.addActionListener( new ActionListener() 
         {
         public void actionPerformed(ActionEvent e) 
            {
            // Wait cursor while the SQL runs; the finally block restores the default cursor on
            // every outcome.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try
               {
               // A false return means validateExpression has already shown an error dialog for an
               // empty or oversized expression, so no success text is written.
               if (validateExpression() )
                  {
                  setValidationAreaText(DialogsLrb.get("EXPBLDR_PANEL_VALIDATE_SUCCESS"));      
                  }
               
               // Reached whenever validateExpression returns without throwing, whether it returned
               // true or false.
               setExpressionDirty(false);               
               }
            catch (Exception exception)
               {
               // The same chain check is made in doWork. When the preceding nodes do not validate,
               // the SQL error is not shown as an expression error.
               boolean isGroupBy = m_ebc instanceof AggregateMainGroupBy;
               boolean chainValid = m_ebc.getNode().validateCompleteChain(isGroupBy);
               
              // Preceding nodes are valid, so the exception reflects the expression itself. Its
              // message goes into the results area and the expression stays dirty.
              if( chainValid ) 
                  {
                  setValidationAreaText(exception.getLocalizedMessage());  
                  setExpressionDirty(true);
                  }
              else 
                  {
                  // Chain is not valid: the user gets an information dialog instead of the SQL
                  // error, and the dirty flag is left unchanged.
                  showMessageInfo(DialogsLrb.get("EXPBLDR_PANEL_VALIDATE_RUN_PARENT"));
                  }
               }
            finally
               {
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               }
            }
         });      
         
      // Set the help topic for this dialog     
      HelpUtils.setHelpID(this, "expression_builder");
      }
   
   
   /*************************************************************************
    * Retrieve input source attribute names
    * @return
    *************************************************************************/
   public Vector getSourceAttributeNames()
      {
      // Collects the labels of the attribute tree root's direct children only; deeper nodes are
      // never read.
      Vector attributeList = new Vector();
      // While the loading placeholder is still in place the root has no children, so the result is
      // an empty vector.
      DefaultTreeModel model = (DefaultTreeModel)m_treeAttributeList.getModel();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
      int count = root.getChildCount();
      
      for( int i = 0; i < count; i++ )
         {
         // For a FilterJoinContext the root's children are source node names rather than
         // attributes, because the join tree groups attributes under their nodes.
         String name = ((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject().toString();
         attributeList.add(name);
         }
      
      return attributeList;
      }
   
   /*************************************************************************
    * Loads the attribute list of the input data set.
    *************************************************************************/
   private void loadAttributeList()
      {
      // Set the cell renderer to not have leaf icons
      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
      // Removing the leaf icon leaves attribute leaves with their text only.
      renderer.setLeafIcon(null);
      m_treeAttributeList.setCellRenderer(renderer);

      // Installed before the model is swapped, so it keeps working after LoadUI replaces the
      // loading model.
      m_treeAttributeList.addTreeSelectionListener( new TreeSelectionListener() 
         {
         public void valueChanged(TreeSelectionEvent e) 
            {
            // Null when the selection is cleared, for example after the model is replaced, so the
            // label is left untouched.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_treeAttributeList.getLastSelectedPathComponent();
            
            if (node == null) 
               return;
 
            Object item = node.getUserObject();
            // Non-attribute nodes such as join node headers or the root keep an empty type, so the
            // label still updates but shows no type.
            String dataType = "";
          
            if( item instanceof AttrObject )
               {
               dataType = ((AttrObject)item).toDataType();
               }
  
            // Formats the localized pattern with the type as argument {0}.
            String dataTypeString = MessageFormat.format(DialogsLrb.get("EXPBLDR_TAB_ATTRIBUTES_TYPE"), dataType);
            m_attrDatatype.setText(dataTypeString);
            }
         });
      
      // Set model - show loading...
      m_treeAttributeList.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(DialogsLrb.get("EXPBLDR_TAB_LOADING"))));

      // Populate the tree in a separate thread
      LoadUI worker = new LoadUI();
      // Returns right away; the attribute tree keeps the loading model until LoadUI.finished
      // installs the real one.
      worker.start();
      }

   /*************************************************************************
    * Loads and populate the tree with the functions.
    *************************************************************************/
   private void loadFunctionList()
      {
      // Set the cell renderer to not have leaf icons
      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
      renderer.setLeafIcon(null);
      m_treeFunctionList.setCellRenderer(renderer);
      // Root is hidden, so the category nodes appear as the top level.
      m_treeFunctionList.setRootVisible(false);
      
      // Add nodes
      DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(DialogsLrb.get("EXPBLDR_TAB_FUNCTIONS"));
      // Category nodes hold localized String user objects, which the insert handlers skip because
      // they only insert SQLExpressionItemData.
      DefaultMutableTreeNode charnode = new DefaultMutableTreeNode(DialogsLrb.get("EXPBLDR_TAB_FUNCTIONS_CHARACTER"));
      DefaultMutableTreeNode convertnode = new DefaultMutableTreeNode(DialogsLrb.get("EXPBLDR_TAB_FUNCTIONS_CONVERSION"));
      DefaultMutableTreeNode datenode = new DefaultMutableTreeNode(DialogsLrb.get("EXPBLDR_TAB_FUNCTIONS_DATE"));
      DefaultMutableTreeNode numnode = new DefaultMutableTreeNode(DialogsLrb.get("EXPBLDR_TAB_FUNCTIONS_NUMERIC"));
      DefaultMutableTreeNode anode = new DefaultMutableTreeNode(DialogsLrb.get("EXPBLDR_TAB_FUNCTIONS_ANALYTICAL"));
      DefaultMutableTreeNode agnode = new DefaultMutableTreeNode(DialogsLrb.get("EXPBLDR_TAB_FUNCTIONS_AGGREGATE"));
      DefaultMutableTreeNode nvsnode = new DefaultMutableTreeNode(DialogsLrb.get("EXPBLDR_TAB_FUNCTIONS_NVS"));
      
      rootNode.add(charnode);
      rootNode.add(convertnode);
      rootNode.add(datenode);
      rootNode.add(numnode);
      
      // Analytical functions are offered only to compute fields and aggregate functions only to
      // AggregateContext; any other context gets neither category.
      if( m_ebc instanceof ComputeFieldContext )
         rootNode.add(anode);
      else if( m_ebc instanceof AggregateContext )
         rootNode.add(agnode);
      
      rootNode.add(nvsnode);
      
      // Children are added after the model is created, which works because the model is only
      // installed once it has been filled.
      DefaultTreeModel model = new DefaultTreeModel(rootNode);
      
      // Add function nodes
      loadFunctionTreeNode(charnode, SQLExpressionItemData.getCharacterFunctions());
      // Each category is filled from the function list SQLExpressionItemData returns for that
      // category.
      loadFunctionTreeNode(convertnode, SQLExpressionItemData.getConversionFunctions());
      loadFunctionTreeNode(datenode, SQLExpressionItemData.getDateFunctions());
      loadFunctionTreeNode(numnode, SQLExpressionItemData.getNumericFunctions());
      
      // Mirrors the category choice above, so each category node that was attached is also filled.
      if( m_ebc instanceof ComputeFieldContext )
         loadFunctionTreeNode(anode, SQLExpressionItemData.getAnalyticalFunctions());
      else if( m_ebc instanceof AggregateContext )
         loadFunctionTreeNode(agnode, SQLExpressionItemData.getAggregateFunctions());     
      
      // Null-value substitution functions are added to every context, like the first four
      // categories.
      loadFunctionTreeNode(nvsnode, SQLExpressionItemData.getNullValueSubstitutionFunctions());
      
      // Set model
      m_treeFunctionList.setModel(model);

      // Add key listner for list insertion.
      KeyAdapter keyhandler = new KeyAdapter() 
         {
         // Enter on a function inserts its template; Enter on a category toggles it open or
         // closed.
         public void keyPressed(KeyEvent event) 
            {
            // insert
            if (event.getKeyCode() == KeyEvent.VK_ENTER)
               {
               // Null when nothing is selected; the event is then neither handled nor consumed.
               TreePath selectionPath = m_treeFunctionList.getSelectionPath();
               
               if (selectionPath != null)
                  {
                  // The leaf test uses m_treeAttributeList's model, while the node comes from the
                  // function tree.
                  DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
                  
                  // If the selected object is a leaf, insert it
                  if( m_treeAttributeList.getModel().isLeaf(node) ) 
                     {
                     Object item = node.getUserObject();
                     
                     // Only function entries carry SQLExpressionItemData, so a leaf holding
                     // anything else inserts nothing.
                     if( item instanceof SQLExpressionItemData )
                        {
                        SQLExpressionItemData fIdata = (SQLExpressionItemData)item;
                        String insertText = getSqlTemplate(fIdata);
                        // Goes through insertText, so a template replaces any selected text in the
                        // editor instead of being placed beside it.
                        insertText(m_taExpressionEditor, insertText);
                        }
                     }
                  else
                     {
                     // Is the item already expanded ?
                     if( m_treeFunctionList.isExpanded(selectionPath) )
                        {
                        // Collapse the item
                        m_treeFunctionList.collapsePath(selectionPath);
                        }
                     else
                        {
                        // Expand the item
                        m_treeFunctionList.expandPath(selectionPath);
                        }
                     }
                  
                  // Consume the event
                  event.consume();
                  }
               }
            else
               {
               // Keys other than Enter fall through to KeyAdapter's empty default.
               super.keyPressed(event);
               }
            }
         };         
      // Installed right after the model is set, because the function tree needs no background
      // load.
      m_treeFunctionList.addKeyListener(keyhandler);

      MouseAdapter mouselistener =  new MouseAdapter()
         {
         public void mousePressed(MouseEvent mouseevent ) 
            {
            // Row and path are read at the same point; a row of -1 means the click missed every
            // row and also implies a null path.
            int selRow = m_treeFunctionList.getRowForLocation(mouseevent.getX(), mouseevent.getY());
            TreePath selPath = m_treeFunctionList.getPathForLocation(mouseevent.getX(), mouseevent.getY());

            // Double click to select
            if( selRow != -1 && mouseevent.getClickCount() == 2) 
               {
               // Safe to use selPath here because selRow was checked against -1 first.
               DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
               Object item = node.getUserObject();
               
               // Category nodes hold Strings and fail this check, so double-clicking a category
               // inserts nothing.
               if( item instanceof SQLExpressionItemData )
                  {
                  SQLExpressionItemData fIdata = (SQLExpressionItemData)item;
                  String insertText = getSqlTemplate(fIdata);
                  insertText(m_taExpressionEditor, insertText);
                  }
               }
            }
         };
         
      // Uses mousePressed with a click count of 2, so insertion happens on the second press of a
      // double-click.
      m_treeFunctionList.addMouseListener(mouselistener);      
      }
         
   /**
    * Single place to get insertable text from a function entry; both the key and mouse handlers
    * use it.
    */
   private String getSqlTemplate(SQLExpressionItemData fIdata)
      {
      return fIdata.getTemplate();
      }

   /***************************************************************************************************
    * Inserts the text into the specified text area
    * @param textarea - the text area to which the text is to be inserted
    * @param text - the text to be appended.
    ***************************************************************************************************/
   private void insertText(JTextArea textarea, String text)
      {
      // Caret position is used only when nothing is selected.
      int carretpos = textarea.getCaretPosition();

      int tb = textarea.getSelectionStart();
      int te = textarea.getSelectionEnd();
      
      // A selection exists when its start is before its end; an empty selection has equal ends.
      if( tb < te )
         {
         // Replaces the selection with the text. For example, selection 3..7 with text ABS(x)
         // (length 6) leaves the caret at 9.
         textarea.replaceRange(text, tb, te);
         textarea.setCaretPosition(tb + text.length());
         }
      else
         {
         // With no selection the text is inserted at the caret and the caret moves just past it.
         textarea.insert(text, carretpos); 
         textarea.setCaretPosition(carretpos + text.length());
         }
      
      // Focus returns to the editor because the click or key press came from a tree.
      textarea.requestFocus();
      }
   
   /***************************************************************************************************
    * Insert SQL functions into the tree
    * @param treenode
    * @param vdata
    ***************************************************************************************************/
   private void loadFunctionTreeNode(DefaultMutableTreeNode treenode, Vector vdata)
      {
      // Each element is cast to SQLExpressionItemData, so the vector must hold only that type; the
      // cast throws on anything else.
      Enumeration e = vdata.elements();
      
      while(e.hasMoreElements())
         {
         // Wraps each entry in its own node in vector order; the tree labels come from the entry's
         // toString.
         SQLExpressionItemData data = (SQLExpressionItemData)e.nextElement();
         DefaultMutableTreeNode node = new DefaultMutableTreeNode(data);
         treenode.add(node);
         }
      }
   
   /*************************************************************************
    * Get the new attribute name from the UI.
    *
    * @return The user specified expression name.
    *************************************************************************/
   public String getAttributeName()
      {
      // Returns the field text as typed, untrimmed; validateAttributeName rejects it when empty.
      return m_txtAttributeName.getText();
      }

   /*************************************************************************
    * Get the expression from the expression text area.
    *
    * @return The user specified expression.
    *************************************************************************/
   public String getExpression()
      {
      // Live editor text; validation and the query builders read it again on every call instead of
      // caching it.
      return m_taExpressionEditor.getText();
      }
   
   /*************************************************************************
    * Set the ExpressionValidationArea text.
    *
    * @param message  The message text to set.
    *************************************************************************/
   public void setValidationAreaText(String message)
      {
      // Replaces the area's whole contents, so only the latest result is shown.
      m_taValidationResults.setText(message);
      }
   
   /*************************************************************************
    * Set the expression dirty flag.
    *************************************************************************/
   private void setExpressionDirty(boolean dirty)
      {
      // Set by every editor change and by a failed manual validation. It is cleared when the
      // Validate button's validateExpression call returns without throwing.
      m_expressionDirty = dirty;
      }
   
   /*************************************************************************
    * Get expression dirty flag.
    * @return True if the expression was changed since the expression was last validated.
    *************************************************************************/
   public boolean isExpressionDirty()
      {
      // doWork checks this flag to skip re-running SQL for an expression that the Validate button
      // already checked.
      return m_expressionDirty;
      }
   
   /*************************************************************************
    * Inner class to sort column info vectors by column name
    *************************************************************************/ 
   class ColumnInfoComparator implements java.util.Comparator
      {
      /**
       * Orders column info vectors by their first element, the display name, using case-sensitive
       * String order, so "Zeta" sorts before "alpha".
       */
      public int compare(Object o1, Object o2) 
         { 
         // Both arguments must be vectors whose element 0 is a String, as built in LoadUI.
         Vector v1 = (Vector)o1;
         Vector v2 = (Vector)o2;
        
         // Sort by column name
         String s1 = (String)v1.get(0);
         String s2 = (String)v2.get(0);
         // Returns the string comparison itself; the else branch gives 0 exactly when the names
         // are equal.
         if (s1.compareTo(s2) != 0) return s1.compareTo(s2);
         else return 0;
         }
      }
   
   
   /*************************************************************************
    * Nested class to load attribute list in a separate thread
    *************************************************************************/
   private class LoadUI extends SwingWorker
      {
      /**
       * Model built by construct and installed by finished; it stays null if the load fails.
       */
      private DefaultTreeModel _model = null;
      /**
       * Failure kept for finished to show in the error dialog.
       */
      Exception _ex = null;
      /**
       * Tells finished whether to install the model or report _ex.
       */
      boolean _success = false;

      public LoadUI()
          {
          super();
          }
      
      /**
       * Builds the attribute tree model without touching the visible tree and returns the worker
       * itself.
       */
      public Object construct() 
         {
         Connection conn = null;
         
         try
            {
            // Opened up front and closed in the finally block whatever the outcome.
            conn = Connections.getUniqueConnection(m_context);
            
            Vector columnInfo = null;            
            // Join filters get a two-level tree of source nodes and their attributes; every other
            // context gets a flat, sorted list under one root.
            if( m_ebc instanceof FilterJoinContext )
               {
               AbstractNode[] m_srcNodes = ((FilterJoinContext)m_ebc).getSourceNodes();
               
               // Root label is never shown in use, since insert handlers only act on leaves.
               DefaultMutableTreeNode root = new DefaultMutableTreeNode("Nodes");
               
               // Join columns
               for( AbstractNode src : m_srcNodes )
                  {
                  // Sources that are not AbstractDataNode instances are left out and get no branch
                  // in the tree.
                  if( src instanceof AbstractDataNode )
                      {
                      // Branch label is the source's data name; the join insert handlers put this
                      // label in front of attribute names.
                      DefaultMutableTreeNode node = new DefaultMutableTreeNode(src.getData().getName());
                      root.add(node);
                  
                      // Join attributes keep the source node's own order and are not sorted.
                      List<AttributeType> attrList = ((AbstractDataNode)src).getAttributes().getAttribute();
                      for( AttributeType attr : attrList )
                          {
                          // Each column info vector holds name, data type and default mining type
                          // in that order, which AttrObject indexes as 0 and 1.
                          columnInfo = new Vector(3);
                          
                          // Alias wins unless it is null or blank. For example, alias "  " with
                          // name AGE shows AGE, while alias YEARS shows YEARS.
                          String name = attr.getAlias() == null || attr.getAlias().trim().isEmpty() ? attr.getName() : attr.getAlias();
                       
                          columnInfo.add(name);                      
                          columnInfo.add(attr.getDataType());
                          // Mining type is derived from the data type; AttrObject never reads this
                          // third element.
                          columnInfo.add(DatabaseMetadataUtils.getDefaultMiningType(attr.getDataType()));
                   
                          DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(name);
                          // Replaces the String user object with an AttrObject, whose toString
                          // gives the same name for display.
                          leaf.setUserObject(new AttrObject(columnInfo));
                          
                          node.add(leaf);
                          }
                      }
                  }
               
               // Installed later by finished.
               _model = new DefaultTreeModel(root);
               }
            else
               {
               // Stays null unless a data node's attributes are read below.
               columnInfo = null;
               
               // Attributes come from node definitions only when the context has no table name.
               // The flat tree is built from the same columnInfo variable in either case.
               if( m_ebc.getTableName() == null ) 
                  {
                  // Get column names from attribute defintions
                  AbstractNode node = null;
                  
                  // A 2D filter takes its attributes from its source node; other contexts use
                  // their own node.
                  if( m_ebc instanceof Filter2DContext )
                      {
                      node = ((Filter2DContext)m_ebc).getSourceNode();
                      }
                  else 
                      {
                      node = m_ebc.getNode();
                      }
                  
                  // Only data nodes expose attribute definitions; any other node leaves columnInfo
                  // null.
                  if( node instanceof AbstractDataNode )
                      {
                      List<AttributeType> attrList = ((AbstractDataNode)node).getAttributes().getAttribute();
                  
                      columnInfo = new Vector();
                      
                      for( AttributeType attr : attrList )
                         {
                         // Same three-part layout as the join branch: name, type and mining type.
                         Vector col = new Vector(3);
                         
                         // Same alias-or-name rule as for join attributes, so names match what the
                         // user sees in either tree.
                         String name = attr.getAlias() == null || attr.getAlias().trim().isEmpty() ? attr.getName() : attr.getAlias();
                         col.add(name);
                         
                         col.add(attr.getDataType());
                         col.add(DatabaseMetadataUtils.getDefaultMiningType(attr.getDataType()));
                         
                         columnInfo.add(col);
                         }
                  
                      // Sorting is skipped for an empty list, which leads to an empty tree.
                      if( !columnInfo.isEmpty() )
                         {
                         // Sorts by display name with ColumnInfoComparator, so the flat tree is
                         // ordered while join trees are not.
                         Collections.sort(columnInfo, new ColumnInfoComparator());
                         }
                      }
                  }
               
               // Root node of the tree
               DefaultMutableTreeNode root = new DefaultMutableTreeNode("Node");
               
               // Add attributes to the tree
               Enumeration attrnames = columnInfo.elements();
               // One leaf per column, in sorted order.
               while(attrnames.hasMoreElements())
                  {
                  Vector columnInfoTemp = (Vector)attrnames.nextElement();
                  
                  String attr = (String)columnInfoTemp.get(0);
                  DefaultMutableTreeNode node = new DefaultMutableTreeNode(attr);
                  // AttrObject provides the displayed name and the type shown by the selection
                  // listener.
                  node.setUserObject(new AttrObject(columnInfoTemp));
                  
                  root.add(node);
                  }
               
               _model = new DefaultTreeModel(root);               
               }
            // Set only after a model has been built; any exception above leaves it false.
            _success = true;
            }
         catch(Exception ex)
            {
            // Any failure, including from the connection or attribute access, is kept for finished
            // to report.
            _ex = ex;
            _success = false;
            }
         finally
            {
            // Errors while closing are swallowed so they cannot replace the result of the load.
            try{if(conn != null) conn.close();} catch(Exception ee) {}
            }
         
         // Returning the worker lets the result be read back through its fields.
         return this;
         }

      /**
       * Installs the loaded model and the insertion handlers, or reports the load failure.
       */
      public void finished()  
         {
         try
            {
            // Handlers are added only on success, so a failed load leaves a tree that shows the
            // loading text and reacts to nothing.
            if( _success )
               {
               // Replacing the model drops the loading placeholder; the earlier selection listener
               // keeps working on the new model.
               m_treeAttributeList.setModel(_model);
                  
               // Enter on an attribute leaf inserts the quoted column name; branch nodes are
               // ignored but the event is still consumed.
               KeyAdapter keyhandler = new KeyAdapter() 
                  {
                  public void keyPressed(KeyEvent event) 
                   {
                   // insert
                   if (event.getKeyCode() == KeyEvent.VK_ENTER)
                      {
                      TreePath selectionPath = m_treeAttributeList.getSelectionPath();
                      
                      if (selectionPath != null)
                         {
                         // Node from the current selection; only leaves insert text.
                         DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
                         
                         // If the selected object is a leaf, insert it
                         if( m_treeAttributeList.getModel().isLeaf(node) ) 
                            {
                            // The user object's toString is the display name for both AttrObject
                            // leaves and any String leaf.
                            Object item = node.getUserObject();
                            String insertText = null;
                            // Join expressions qualify the column with its source node name. For
                            // example, parent SALES and leaf AMOUNT insert "SALES"."AMOUNT"
                            // followed by a space.
                            if( m_ebc instanceof FilterJoinContext )
                               insertText = "\"" + node.getParent().toString() + "\".\"" + item.toString() + "\" ";
                            else 
                               insertText = "\"" + item.toString() + "\" ";
                            // Replaces any selection in the editor, or inserts at the caret.
                            insertText(m_taExpressionEditor, insertText);
                            }
                         
                         // Consume the event
                         event.consume();
                         }
                      }
                   else
                      {
                      // Keys other than Enter fall through to KeyAdapter's empty default.
                      super.keyPressed(event);
                      }
                   }
                  };
                  
               // Added here rather than in loadAttributeList so the handlers exist only once a
               // real model is installed.
               m_treeAttributeList.addKeyListener(keyhandler);

               // Double-click handler with the same quoting rules as the Enter handler.
               MouseAdapter handler2 =  new MouseAdapter()
                  {
                  public void mousePressed(MouseEvent mouseevent ) 
                     {
                     // A row of -1 means the press missed every row; both handlers are skipped.
                     int selRow = m_treeAttributeList.getRowForLocation(mouseevent.getX(), mouseevent.getY());
                     TreePath selPath = m_treeAttributeList.getPathForLocation(mouseevent.getX(), mouseevent.getY());

                     // Double click to select
                     if( selRow != -1 && mouseevent.getClickCount() == 2) 
                        {
                        // Reached only when the press hit a row, so selPath is not null here.
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
                        
                        // Only leaves are inserted
                        if( m_treeAttributeList.getModel().isLeaf(node) )
                           {
                           // Only leaves get here, so the text is a column name and never a node
                           // header.
                           Object item = node.getUserObject();
                           String insertText = null;
                           // Same join qualification as for Enter, for example "SALES"."AMOUNT"
                           // with a trailing space.
                           if( m_ebc instanceof FilterJoinContext )
                              insertText = "\"" + node.getParent().toString() + "\".\"" + item.toString() + "\" ";
                           else
                              insertText = "\"" + item.toString() + "\" ";                           
                           
                           insertText(m_taExpressionEditor, insertText);
                           }
                        }
                     }
                  };                     
               // Listeners accumulate per finished call; each LoadUI instance calls this once.
               m_treeAttributeList.addMouseListener(handler2);
               }
            else
               {
               // Shows the stored load exception under a localized title and message.
               ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                                                    _ex, 
                                                    DialogsLrb.get("ERROR_TITLE"), 
                                                    DialogsLrb.get("UNABLE_TO_CREATE_VIEW"), 
                                                    null);
               }                  
            }
         catch(Exception ee)
            {
             // Reports _ex, the load exception, not ee, which is the exception raised while
             // installing the model.
             ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                                                 _ex, 
                                                 DialogsLrb.get("ERROR_TITLE"), 
                                                 DialogsLrb.get("UNABLE_TO_CREATE_VIEW"), 
                                                 null);            
            }
         }
      }
   
   
   /*************************************************************************
    * Inner class to maintain tree object
    *************************************************************************/ 
   class AttrObject
      {
      /**
       * Column info vector: element 0 is the display name, 1 the data type and 2 the default
       * mining type.
       */
      Vector _columnInfo;
      
      /**
       * Keeps the caller's vector as it is.
       */
      AttrObject(Vector columnInfo)
         {
         _columnInfo = columnInfo;
         }
      
      public String toString()
         {
         // JTree labels a node with its user object's toString, so this is what the attribute tree
         // shows.
         return _columnInfo.get(0).toString();
         }
      
      public String toDataType()
         {
         // Read by the attribute tree's selection listener to fill the data type label.
         return _columnInfo.get(1).toString();
         }      
      }
   
   /*************************************************************************
    * ************************************************************************
    * Panel Validation
    * ************************************************************************
    *************************************************************************/
   private static final String newAttributeQuery = 
      "SELECT {0} AS {1} FROM \"{2}\".\"{3}\"";
   
   /**
    * Aggregate check against a table: {0} is the select clause, {1} the schema and {2} the table.
    * GROUP BY and HAVING are appended afterwards.
    */
   private static final String aggregateQuery = 
      "SELECT {0} FROM \"{1}\".\"{2}\"";
   
   /**
    * Filter check against a table: {0} schema, {1} table, {2} the expression used as the WHERE
    * condition.
    */
   private static final String filter2DQuery = 
      "SELECT * FROM \"{0}\".\"{1}\" WHERE {2}";
      
   /**
    * Compute-field check against the context's query used as an inline view: {0} expression, {1}
    * column alias, {2} query.
    */
   private static final String newAttributeQuery2 =
      "SELECT {0} AS {1} FROM ( {2} )";
   
   /**
    * Wraps the context query as a subquery and selects {0} from it.
    */
   private static final String aggregateQuery2 =
      "SELECT {0} FROM ( {1} )";
   
   /**
    * Filter check against the context query: {0} the query, {1} the WHERE condition.
    */
   private static final String filter2DQuery2 =
      "SELECT * FROM ( {0} ) WHERE {1}";
   
   /**
    * Template that joins an existing condition {0} with the expression {1} using AND.
    */
   private static final String filterJoinQuery2 =
      "{0} AND ( {1} )";
   
   /**
    * Character limit that StringUtils.checkStringLength applies to new compute-field names.
    */
   private static final int ATTRIBUTE_NAME_LENGTH_MAX = 30;
   
   /*************************************************************************
    * Perform necessary action before the return result is provided to the caller
    * @return
    *************************************************************************/
   public boolean doWork()
      {
      // Wait cursor during the checks; every false return restores the default cursor first.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      
      // The name check applies only to compute fields; an exception from it is printed and the
      // expression check still runs.
      if( m_ebc instanceof ComputeFieldContext )
         {
         try
            {
            // False means validateAttributeName already showed an error dialog, so doWork just
            // stops.
            if( ! validateAttributeName() )
               {
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               return false;
               }
            }
         catch(Exception e)
            {
            e.printStackTrace();
            }
         }
      
      // A clean expression was already validated through the Validate button and is accepted
      // without running SQL again.
      if( isExpressionDirty() )
         {
         // Starts false, so a validateExpression result of false (empty or oversized expression)
         // also blocks acceptance.
         boolean valid = false;
         
         try
            { 
            if( validateExpression() )
               valid = true;
            }
         catch (Exception exception)
            {
            // Same chain check as the Validate button, so SQL errors caused by unrun preceding
            // nodes are handled differently.
            boolean isGroupBy = m_ebc instanceof AggregateMainGroupBy;
            
            boolean chainValid = m_ebc.getNode().validateCompleteChain(isGroupBy);
            
            // Preceding nodes are valid, so the error belongs to the expression; it goes to the
            // results area and acceptance is refused.
            if( chainValid ) 
               {
               // Validation failed
               setValidationAreaText(exception.getLocalizedMessage());
               }
            else 
               {
               // Preceding nodes are not valid: the user may confirm to accept the expression
               // without validation, and declining refuses it.
               if (MessageDialog.confirm(
                        Ide.getMainWindow(), 
                        DialogsLrb.get("EXPBLDR_PANEL_VALIDATE_RUN_PARENT_CONFIRM"), 
                        DialogsLrb.get("WARNING_TITLE"), 
                        null))
                  valid = true;               
               }
            }
         
         // Any unconfirmed failure restores the cursor and tells the caller to keep the dialog
         // open.
         if( valid == false )
            {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return false;
            }
         }  
      
      // Also reached for non-compute contexts whose expression is not dirty, without running any
      // SQL.
      return true;
      }
   
   
   /*************************************************************************
    * Validate the attribute name entered by the user.
    * The attribute name entered should be:
    *    1. Less than the maximum attibute name length.
    *    2. Should not be same as any column name in the input view dataset
    *    3. Should not be same as the name specified in previous compute fields
    * Called before <OK> button is pressed.
    *
    * @return True if the name is valid, false otherwise.
    * @throws Exception
    *************************************************************************/
   public boolean validateAttributeName() throws Exception
      {
      // Every failing check returns false right away after its dialog, so this only becomes true
      // once all checks pass.
      boolean isValid = false;
      String attribName = getAttributeName();
      Connection conn = null;
      ComputeFieldContext ebc = null;
      
      // Only compute fields have an output name; calling this with another context type throws.
      if( m_ebc instanceof ComputeFieldContext )
         {
         ebc = (ComputeFieldContext)m_ebc;
         }
      else
         {
         throw new Exception("Unexpected usage context.");
         }
      
      // Empty means exactly "". A name of spaces passes this check and is judged by the checks
      // that follow.
      if( null == attribName || attribName.equalsIgnoreCase("") )
         {
         // Attribute name cannot be empty
         showMessage(DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_EMPTY"));  
         return false;        
         }
      else 
         {
         // Checks the name against ATTRIBUTE_NAME_LENGTH_MAX (30) using StringUtils' own length
         // rule.
         if( !StringUtils.checkStringLength(attribName, ATTRIBUTE_NAME_LENGTH_MAX) )
            {
            // Check for attribute name length
            showMessage(DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_TOOLONG"));  
            return false;
            }
         
         // Rejects names that StringUtils treats as equal to ROWID.
         if(StringUtils.isEqualToROWID(attribName) )
            {
            showMessage(DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_NAME_RESERVED"));
            return false;
            }
         
         try
            {
            // Byte-length check done in the database; if connecting or checking throws, the error
            // is printed and the remaining checks still run.
            conn = Connections.getUniqueConnection(m_context);
            // True means the name is longer than 32 bytes in the database character set, which can
            // happen even when it passes the character limit.
            if(StringUtils.isGreater32BytesInDB(attribName,conn)){
            	showMessage(DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_32"));  
                return false;
            }
            }catch (Exception e) {
    			e.printStackTrace();
    		}finally{
    			// Connection is closed on every path, including after the early false return
    			// above.
    			if(null != conn){
    				try {
    					conn.close();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		}
         
         // Attribute name should not be same as any other existing attributes
         Vector attributes = getSourceAttributeNames();
         // Names come from the attribute tree's top level, so this list is empty if the background
         // load has not finished.
         Enumeration e = attributes.elements();
         while( e.hasMoreElements() )
            {
            String attr = (String)e.nextElement();
            
            // Exact, case-sensitive match. A clash is allowed only when the name equals the one
            // the field had on opening, so an unchanged edit passes.
            if( attribName.equals(attr) )
               {
               // Check if the attribute name is the same as the old name
               // this is allowed assuming the edit dialog
               // is retrieved by doubleclicking on the attribute name field              
               if( ! attribName.equals(m_origAttribName) )
                  {
                  showMessage(DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_EXISTS_IN_SOURCE"));
                  return false;
                  }
               }
            }
                                    
         // Names of compute fields already defined in the same context; a null array skips this
         // check.
         String[] definedFields = ebc.getDefinedFieldNames();
         if( definedFields != null )
            {
            // Attribute name should not be same as any compute fields previously entered
            for( int i = 0; i < definedFields.length; i++ )
               {
               // Same rule as for source names: a duplicate is accepted only when it equals the
               // original name.
               if( attribName.equals(definedFields[i]) )
                  {
                  // Check if the attribute name is the same as the old name
                  // this is allowed assuming the edit dialog
                  // is retrieved by doubleclicking on the attribute name field
                  if( ! attribName.equals(m_origAttribName) )
                     {
                     showMessage(DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_NOT_UNIQUE"));
                     return false;
                     }
                  } 
               }
            }
         
         // All checks passed or were skipped after a connection error.
         isValid = true;
         }
      
      return isValid;
      }
   

   
   /*************************************************************************
    * Validate the expression entered by the user.
    * Called before <OK> button is pressed.
    * Display prompt to user if the SQL resulted in errors.
    *
    * @return True if the expression is valid, false otherwise.
    * @throws Exception
    *************************************************************************/
   public boolean validateExpression() throws Exception
      {
      // Null or exactly empty text is rejected with a dialog and a false return rather than an
      // exception.
      if( null == getExpression() || getExpression().equalsIgnoreCase("") )
         {
         // Expression cannot be empty
         showMessage(DialogsLrb.get("EXPBLDR_ERROR_EXPRESSION_EMPTY"));  
         return false;        
         }
      else
         {
         // The expression should not exceed the maximum produced by the DB
         if( getExpression().length() > 4000 )
            {
            // Expression was too big
            showMessage(DialogsLrb.get("EXPBLDR_ERROR_EXPRESSION_EXCEED_MAX"));  
            // Reached when the text is longer than 4000 characters; like the empty case it shows a
            // dialog and returns false instead of throwing.
            return false;            
            }
         
         // Source SQL runs before the check query, so a failure in the inputs is thrown first and
         // callers can tell it apart using validateCompleteChain.
         if( m_ebc instanceof FilterJoinContext )
            {
            // A join has several inputs; each source query is executed in array order and the
            // first failure stops the loop.
            String[] queries = ((FilterJoinContext)m_ebc).getSourceQueries();
            for( String query : queries ) 
               {
               // Exceptions from executeSQL are not caught here and pass to the caller.
               AggregateEditExpressionPanel.executeSQL(m_context, query);
               }
            }
         else 
            {
            // Run the node
            AggregateEditExpressionPanel.executeSQL(m_context, m_ebc.getQuery());
            }
         
         // Initial buffer capacity only; a longer query still fits because StringBuffer grows as
         // needed.
         StringBuffer query = new StringBuffer(32000);
         
         // The expression will be inserted as part of a SELECT SQL statement
         if( m_ebc instanceof ComputeFieldContext )
            query.append(formNewAttributeQuery());            
         else if( m_ebc instanceof AggregateContext )
            query.append(formAggregateQuery());
         else if( m_ebc instanceof Filter2DContext )
            query.append(formFilter2DQuery());
         else if( m_ebc instanceof FilterJoinContext )
            {
            // A FilterJoinContext is expected to sit on a JoinNode; the cast throws otherwise.
            JoinNode jnode = (JoinNode)m_ebc.getNode();
            // The join node builds its own validation SQL around the expression instead of using
            // one of the templates above.
            query.append(jnode.getSQLExpressionForValidate(getExpression()));            
            }
         else if( m_ebc instanceof AggregateMainGroupBy )
            query.append(formAggregateMainGroupBy());
         else
            {
            // Types are tested in a fixed order and the first match wins; a context matching none
            // of them raises this exception.
            throw new Exception("Unexpected ExpressionBuilderContext type encountered");
            }
         
         // Success means the database accepted the built query; any SQL error is thrown to the
         // caller.
         AggregateEditExpressionPanel.executeSQL(m_context, query.toString());
         }
       
      // True is reached only after every executeSQL call returned normally.
      return true;
      }
   

   /*************************************************************************
    * 
    * @return
    *************************************************************************/
   private String formNewAttributeQuery()
      { 
      // SELECT {0} AS {1} FROM \"{2}\".\"{3}\"
      String newAttr = getAttributeName();
      
      // Wraps the name in double quotes unless it already both starts and ends with one; for
      // example TOTAL becomes "TOTAL", while "TOTAL" is left as is.
      if( !newAttr.startsWith("\"") || !newAttr.endsWith("\"") )
      {
         newAttr = "\"" + newAttr + "\"";
      }
      // With a context query the expression is checked against that query as an inline view;
      // otherwise against schema.table. For example, expression A+B, name TOTAL, schema S and
      // table T give SELECT A+B AS TOTAL FROM "S"."T".
      if( m_ebc.getQuery() != null )
         return MessageFormat.format(newAttributeQuery2, 
                                    getExpression(), 
                                    getAttributeName(), 
                                    m_ebc.getQuery());             
      
      else return MessageFormat.format(newAttributeQuery, 
                        getExpression(), 
                        getAttributeName(), 
                        m_ebc.getSchemaName(), 
                        m_ebc.getTableName());
      }  
   
   /***********************************************************************************************************
    * Form the query to be validated
    * @return SELECT SQL
    ***********************************************************************************************************/
   private String formAggregateMainGroupBy()
      {
      //SELECT {0}
      //FROM ( {1} )
      
      String query = aggregateQuery2;
      // Used here only to supply the query that is wrapped.
      AggregateMainGroupBy agg = (AggregateMainGroupBy)m_ebc;
      
      // Formats only when the context supplies a query, selecting the expression from that query
      // as a subquery.
      if( m_ebc.getQuery() != null )
         query = MessageFormat.format(aggregateQuery2, 
            getExpression(), 
            agg.getQuery());  
      
      return query;
      }  
   
   /***********************************************************************************************************
    * Form the query to be validated
    * @return SELECT SQL
    ***********************************************************************************************************/
   private String formAggregateQuery()
      {
      //SELECT {0}
      //FROM \"{1}\".\"{2}\"
      
      String query = aggregateQuery;
      // Editor holds either the GROUP BY or the HAVING part; the context supplies the other part
      // and the select clause.
      AggregateContext agg = (AggregateContext)m_ebc;
      String groupby = null;
      String having = null;
      
      // In group-by mode the editor text is the grouping and HAVING comes from the context;
      // otherwise the editor text is the HAVING condition.
      if( agg.isGroupBy() )
         {
         groupby = getExpression();
         having = agg.getHavingExpression();         
         }
      else 
         {
         // Context's stored grouping is paired with the edited HAVING condition.
         groupby = agg.getGroupByExpression();
         having = getExpression();
         }
      
      // Null or empty clauses are left out of the query entirely.
      boolean isGroupByValid = false;
      boolean isHavingValid = false;
      
      if( null != groupby && groupby.length() > 0 )
         isGroupByValid = true;
      if( null != having && having.length() > 0 )
         isHavingValid = true;
         
      // The select clause always comes from the context and is never the edited expression.
      if( m_ebc.getQuery() != null )
         query = MessageFormat.format(aggregateQuery2, // SELECT {0} FROM ( {1} );
                                 agg.getSelectClause(), 
                                 agg.getQuery());     
      
      else query = MessageFormat.format(aggregateQuery, 
                                 agg.getSelectClause(), 
                                 agg.getSchemaName(), 
                                 agg.getTableName());
      
      // For example, group-by mode with editor text DEPT, HAVING COUNT(*)>1, no query, schema S
      // and table T gives SELECT <select clause> FROM "S"."T" GROUP BY DEPT HAVING COUNT(*)>1.
      if( isGroupByValid == true )
         query = query + " GROUP BY " + groupby;
      
      // HAVING is appended after GROUP BY, so the clauses always come out in SQL order.
      if( isHavingValid == true )
         query = query + " HAVING " + having;
      
      // Returned as one string; validateExpression appends it to its buffer and executes it.
      return query;
      }
   
   /***********************************************************************************************************
    * Form the query to be validated
    * @return SELECT SQL
    ***********************************************************************************************************/
   private String formFilter2DQuery()
      {
      // SELECT * FROM ( {0} ) WHERE {1}
      
      if( m_ebc.getQuery() != null )
         {
         // The context must be a Filter2DContext; the cast throws otherwise.
         Filter2DContext ebc = (Filter2DContext)m_ebc;
         // The expression becomes the WHERE condition over the context query, for example SELECT *
         // FROM ( <query> ) WHERE AGE > 30.
         return MessageFormat.format(filter2DQuery2,    
                                     ebc.getQuery(),
                                     getExpression());    
         }
      
      else 
         {
         Filter2DContext ebc = (Filter2DContext)m_ebc;
         // Table form, for example SELECT * FROM "S"."T" WHERE AGE > 30 for schema S and table T.
         return MessageFormat.format(filter2DQuery, 
                        ebc.getSchemaName(), 
                        ebc.getTableName(), 
                        getExpression());
         }
      }   
   

   /*************************************************************************
    * convenience method to display message 
    *************************************************************************/
   private void showMessage(String message)
      {
         // Error dialog over the IDE main window with the localized error title; the validators
         // call it before returning false.
         MessageDialog.error(Ide.getMainWindow(), message, DialogsLrb.get("ERROR_TITLE"), null);
      }
   
   /*************************************************************************
    * convenience method to display info message 
    *************************************************************************/
   private void showMessageInfo(String message)
      {
         // Information dialog with the localized warning title, used when the preceding chain
         // blocks validation.
         MessageDialog.information(Ide.getMainWindow(), message, DialogsLrb.get("WARNING_TITLE"), null);
      }
   
   }
