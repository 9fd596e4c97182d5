/*
 * Edits one UDB trigger of a storage design in a tabbed property dialog with three areas: a
 * general tab holding name, table, schema, owner, action, triggering time, scope, transition
 * aliases, condition and order; an Update Columns tab; and a Trigger Body tab. The constructor
 * casts the storage object to TriggerUDB, builds the comments panes, packs and centers the dialog,
 * then calls initProperties to copy the trigger's values into the widgets. setProperties writes
 * the widget values back into the same trigger and rebuilds its column set from the
 * selected-columns list. Listeners on the action, triggering time and scope combos enable or
 * disable the alias fields, the scope combo and the column lists to suit the chosen combination.
 * Two list-selection handlers gate the Add and Remove buttons, which move columns between the two
 * lists.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * The widget fields below are created by the init helpers and read by initProperties,
 * setProperties and the listeners, so those helpers must have run before any of them is used.
 */
public class TriggerPropertyDialogUDB extends AbstractUDBPropertyDialog
{
  /**
   * The edited object, the same instance handed to the superclass as storageObject, so
   * setProperties changes it in place rather than building a copy.
   */
  private TriggerUDB trigger;

  private JComboBox cbScheme;
  private JComboBox cbAction;
  private JComboBox cbTriggeringTime;
  private JComboBox cbScope;

  private JTextField tfOwner;
  private JTextField tfTable;
  private JTextField tfCondition;
  private JTextField tfRef_OLD_AS;
  private JTextField tfRef_NEW_AS;
  private JTextField tfOLD_TABLE_AS;
  private JTextField tfNEW_TABLE_AS;

  private JIntegerField ifOrder;

  private JPanel panelColumns;
  /**
   * Starts as an empty SpringLayout panel; initBodyView replaces it with the panel that is
   * actually added as the Trigger Body tab.
   */
  private JPanel panelBody = new JPanel( new SpringLayout() );
  private JList allColumnsList;
  private JList selectedColumnsList;
  /**
   * initProperties places each column of the trigger's table into one of these two models, and the
   * Add and Remove listeners move entries between them rather than copying.
   */
  private DefaultListModel allColumnsModel;
  private DefaultListModel selectedColumnsModel;
  private JButton bnAddColumns;
  private JButton bnRemoveColumns;

  private JTextArea bodyArea;

  public TriggerPropertyDialogUDB( ApplicationView topFrame, StorageDesign storageDesign, StorageObject storageObject )
  {
    super( topFrame, storageDesign, storageObject );

    // Requires a TriggerUDB; any other StorageObject throws ClassCastException here.
    trigger = (TriggerUDB) storageObject;
    setHeight( 440 );

    initCommentsView( 170 );

    initCommentsInRDBMS( 170 );

    // initProperties runs after pack and centering, so the dialog is sized from the still-empty
    // widgets; loading values afterwards sets the combo selections, which fire their listeners and
    // so set the initial enabled states.
    pack();
    CommonUtil.centerOnScreen( this );
    initProperties();
  }

  public String getCaption()
  {
    return Messages.getString("TriggerPropertyDialogUDB.TriggerProperties"); //$NON-NLS-1$
  }

  protected void initGeneralView()
  {
    // Runs first so the base general panel and tfName are in place; several helpers below copy
    // tfName's preferred size.
    super.initGeneralView();

    // Call order differs from screen order: the y offsets place table at 50, scheme at 80, owner
    // at 110 and action at 140, then each later row 30 lower, down to order at 380.
    initTable();

    initOwner();
    initScheme();
    initAction();
    initTriggeringTime();
    initScope();

    initRef_OLD_AS();
    initRef_NEW_AS();
    initOLD_TABLE_AS();
    initNEW_TABLE_AS();
    initCondition();
    initOrder();
  }

  protected void addTabs()
  {
    // The columns tab is added before the body tab, which fixes the order of the two tabs.
    initColumnsView();
    initBodyView();
  }

  private void initColumnsView()
  {
    panelColumns = new JPanel( new SpringLayout() );
    getPane().addTab( Messages.getString("TriggerPropertyDialogUDB.UpdateColumns"), panelColumns ); //$NON-NLS-1$
    initColumns();
  }

  private void initColumns()
  {
    initAllColumnsList();
    initSelectedColumnsList();
    initColumnsButtons();
  }

  private void initAllColumnsList()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.AllColumns") ); //$NON-NLS-1$
    panelColumns.add( label );
    allColumnsModel = new DefaultListModel();
    allColumnsList = new JList( allColumnsModel );
    // A selection in this list enables the Add button through AllColumnsListSelectionHandler.
    allColumnsList.getSelectionModel().addListSelectionListener( new AllColumnsListSelectionHandler() );
    JScrollPane pane = new JScrollPane( allColumnsList );
    pane.setPreferredSize( new Dimension( 144, 330 ) );
    pane.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED ) );
    panelColumns.add( pane );
    // Label at x 12, y 20 and the 144-wide list at x 10, y 38; the buttons sit at x 175, between
    // this list and the selected list at x 290.
    setLabelConstraints( getColumnsLayout(), label, 12, 20 );
    setObjectConstraints( getColumnsLayout(), pane, 10, 38 );
  }

  private void initSelectedColumnsList()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.SelectedColumns") ); //$NON-NLS-1$
    panelColumns.add( label );
    selectedColumnsModel = new DefaultListModel();
    selectedColumnsList = new JList( selectedColumnsModel );
    selectedColumnsList.getSelectionModel().addListSelectionListener( new SelectedColumnsListSelectionHandler() );
    JScrollPane pane = new JScrollPane( selectedColumnsList );
    pane.setPreferredSize( new Dimension( 145, 330 ) );
    pane.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED ) );
    panelColumns.add( pane );
    setLabelConstraints( getColumnsLayout(), label, 292, 20 );
    setObjectConstraints( getColumnsLayout(), pane, 290, 38 );
  }

  private void initColumnsButtons()
  {
    bnAddColumns = new JButton( Messages.getString("TriggerPropertyDialogUDB.Add") ); //$NON-NLS-1$
    bnAddColumns.addActionListener( new AddColumnsActionListener() );
    // Starts disabled; only a non-empty selection in the all-columns list enables it.
    bnAddColumns.setEnabled( false );
    panelColumns.add( bnAddColumns );
    setObjectConstraints( getColumnsLayout(), bnAddColumns, 175, 155 );

    bnRemoveColumns = new JButton( Messages.getString("TriggerPropertyDialogUDB.Remove") ); //$NON-NLS-1$
    bnRemoveColumns.setEnabled( false );
    bnRemoveColumns.addActionListener( new RemoveColumnsActionListener() );
    panelColumns.add( bnRemoveColumns );
    setObjectConstraints( getColumnsLayout(), bnRemoveColumns, 175, 185 );

    equalizeButtonSizes( bnAddColumns, bnRemoveColumns );
  }

  /**
   * The cast holds because initColumnsView builds panelColumns with a SpringLayout; calling this
   * before then fails on a null panel.
   */
  protected SpringLayout getColumnsLayout()
  {
    return (SpringLayout) panelColumns.getLayout();
  }

  protected SpringLayout getBodyLayout()
  {
    return (SpringLayout) panelBody.getLayout();
  }

  private void initBodyView()
  {
    // Replaces the panel created at field initialization, so getBodyLayout reads this panel's
    // layout from here on.
    panelBody = new JPanel( new SpringLayout() );
    getPane().addTab( Messages.getString("TriggerPropertyDialogUDB.TriggerBody"), panelBody ); //$NON-NLS-1$
    initBody();
  }

  private void initBody()
  {
    bodyArea = new JTextArea();
    JScrollPane pane = new JScrollPane( bodyArea );
    pane.setPreferredSize( new Dimension( 395, 360 ) );
    pane.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED ) );
    // Wraps long lines so the body scrolls only vertically within the 395 by 360 pane.
    bodyArea.setLineWrap( true );
    panelBody.add( pane );
    setObjectConstraints( getBodyLayout(), pane, 10, 12 );
  }

  private void initTable()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.Table") ); //$NON-NLS-1$
    general.add( label );
    tfTable = new JTextField( "", 26 ); //$NON-NLS-1$
    // Disabled because the table comes from the trigger; initProperties only displays its name,
    // and setProperties never reads this field.
    tfTable.setEnabled( false );
    general.add( tfTable );
    setLabelConstraints( label, 50 );
    setObjectConstraints( tfTable, 50 );
  }

  private void initOwner()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.Owner") ); //$NON-NLS-1$
    general.add( label );
    tfOwner = new JTextField( "", 26 ); //$NON-NLS-1$
    setBG( tfOwner );
    // Read-only and disabled: SchemeListener fills it, and setProperties takes the owner from the
    // selected schema, not from this text.
    tfOwner.setEditable( false );
    tfOwner.setEnabled( false );
    tfOwner.setPreferredSize( tfName.getPreferredSize() );
    general.add( tfOwner );
    setLabelConstraints( label, 110 );
    setObjectConstraints( tfOwner, 110 );
  }

  private void initScheme()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.Scheme") ); //$NON-NLS-1$
    general.add( label );
    cbScheme = new JComboBox();
    setBG( cbScheme );
    // Without a storage design the scheme combo stays empty, so setProperties stores a null schema
    // and owner.
    if ( getStorageDesign() != null )
      fillComboItems( getStorageDesign().getSchemaSet().toArray(), cbScheme );
    // Registered after the combo is filled, so filling fires no owner update; the owner text
    // follows later selections only.
    cbScheme.addActionListener( new SchemeListener() );
    cbScheme.setPreferredSize( tfName.getPreferredSize() );
    general.add( cbScheme );
    setLabelConstraints( label, 80 );
    setObjectConstraints( cbScheme, 80 );
  }

  private void initAction()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.Action") ); //$NON-NLS-1$
    general.add( label );
    // Each of the three combos registers all three listeners, in different orders, so changing any
    // one recomputes every enabled state; where listeners set the same field differently,
    // whichever runs last decides.
    cbAction = new JComboBox( Trigger.ACTION_TYPES );
    setBG( cbAction );
    cbAction.setPreferredSize( tfName.getPreferredSize() );
    cbAction.addActionListener( new ActivationListener() );
    cbAction.addActionListener( new TriggeringTimeListener() );
    cbAction.addActionListener( new ScopeListener() );
    general.add( cbAction );
    setLabelConstraints( label, 140 );
    setObjectConstraints( cbAction, 140 );
  }

  private void initTriggeringTime()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.TriggeringTime") ); //$NON-NLS-1$
    general.add( label );
    cbTriggeringTime = new JComboBox( TriggerUDB.TRIGGER_TIMES );
    setBG( cbTriggeringTime );
    cbTriggeringTime.setPreferredSize( tfName.getPreferredSize() );
    cbTriggeringTime.addActionListener( new TriggeringTimeListener() );
    cbTriggeringTime.addActionListener( new ScopeListener() );
    cbTriggeringTime.addActionListener( new ActivationListener() );
    general.add( cbTriggeringTime );
    setLabelConstraints( label, 170 );
    setObjectConstraints( cbTriggeringTime, 170 );
  }

  private void initScope()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.Scope") ); //$NON-NLS-1$
    general.add( label );
    cbScope = new JComboBox( TriggerUDB.SCOPE_TYPES );
    setBG( cbScope );
    cbScope.setPreferredSize( tfName.getPreferredSize() );
    cbScope.addActionListener( new ScopeListener() );
    cbScope.addActionListener( new TriggeringTimeListener() );
    cbScope.addActionListener( new ActivationListener() );
    general.add( cbScope );
    setLabelConstraints( label, 200 );
    setObjectConstraints( cbScope, 200 );
  }

  private void initRef_OLD_AS()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.RefOLDAS") ); //$NON-NLS-1$
    general.add( label );
    tfRef_OLD_AS = new JTextField( "", 26 ); //$NON-NLS-1$
    general.add( tfRef_OLD_AS );
    setLabelConstraints( label, 230 );
    setObjectConstraints( tfRef_OLD_AS, 230 );
  }

  private void initRef_NEW_AS()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.RefNEWAS") ); //$NON-NLS-1$
    general.add( label );
    tfRef_NEW_AS = new JTextField( "", 26 ); //$NON-NLS-1$
    general.add( tfRef_NEW_AS );
    setLabelConstraints( label, 260 );
    setObjectConstraints( tfRef_NEW_AS, 260 );
  }

  private void initOLD_TABLE_AS()
  {
    JLabel label = new JLabel( "OLD TABLE AS:" ); //$NON-NLS-1$
    general.add( label );
    tfOLD_TABLE_AS = new JTextField( "", 26 ); //$NON-NLS-1$
    general.add( tfOLD_TABLE_AS );
    setLabelConstraints( label, 290 );
    setObjectConstraints( tfOLD_TABLE_AS, 290 );
  }

  private void initNEW_TABLE_AS()
  {
    JLabel label = new JLabel( "NEW TABLE AS:" ); //$NON-NLS-1$
    general.add( label );
    tfNEW_TABLE_AS = new JTextField( "", 26 ); //$NON-NLS-1$
    general.add( tfNEW_TABLE_AS );
    setLabelConstraints( label, 320 );
    setObjectConstraints( tfNEW_TABLE_AS, 320 );
  }

  private void initCondition()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.Condition") ); //$NON-NLS-1$
    general.add( label );
    tfCondition = new JTextField( "", 26 ); //$NON-NLS-1$
    general.add( tfCondition );
    setLabelConstraints( label, 350 );
    setObjectConstraints( tfCondition, 350 );
  }

  private void initOrder()
  {
    JLabel label = new JLabel( Messages.getString("TriggerPropertyDialogUDB.DefinitionOrder") ); //$NON-NLS-1$
    general.add( label );
    // Starts at 0, the same value setProperties falls back to when the text is not a number.
    ifOrder = new JIntegerField( 0, 26 );
    general.add( ifOrder );
    setLabelConstraints( label, 380 );
    setObjectConstraints( ifOrder, 380 );
  }

  public void initProperties()
  {
    initCaption( trigger.getName() );
    tfName.setText( trigger.getName() );
    // A trigger without a table shows an empty table name and gets no column entries below.
    tfTable.setText( (trigger.getTable() != null) ? trigger.getTable().getName() : "" ); //$NON-NLS-1$
    selectObject( cbScheme, trigger.getSchema() );
    // Combo selections are set in the order action, triggering time, scope; each can fire the
    // listeners, so later selections can override field states set by earlier ones.
    cbAction.setSelectedItem( trigger.getActions() );
    cbTriggeringTime.setSelectedItem( trigger.getTriggerTime() );
    cbScope.setSelectedItem( trigger.getScope() );
    tfRef_OLD_AS.setText( trigger.getRef_OLD_AS() );
    tfRef_NEW_AS.setText( trigger.getRef_NEW_AS() );
    tfOLD_TABLE_AS.setText( trigger.getOLD_TABLE_AS() );
    tfNEW_TABLE_AS.setText( trigger.getNEW_TABLE_AS() );
    tfCondition.setText( trigger.getCondition() );
    ifOrder.setValue( trigger.getOrder() );
    bodyArea.setText( trigger.getBody() );

    // Each column of the table goes to the selected list when the trigger's column set holds its
    // name, otherwise to the all-columns list; matching is by name, so a stored name the table
    // lacks appears in neither list.
    if ( trigger.getTable() != null )
    {
      ColumnProxy[] columnList = trigger.getTable().getColumnProxies();
      for ( int i = 0; i < columnList.length; i++ )
      {
        ColumnProxy column = columnList[i];
        if ( trigger.getColumnSet().contains( column.getName() ) )
          selectedColumnsModel.addElement( column );
        else
          allColumnsModel.addElement( column );
      }
    }

    // Each comment text is inserted at position 0 of its comments component, ahead of anything it
    // already holds.
    getCommentsList().insert( trigger.getComment(), 0 );
    getCommentsInRDBMSList().insert( trigger.getCommentInRDBMS(), 0 );

  }

  protected void setProperties()
  {
    // With no trigger nothing is written, and the dialog's widgets are left as they are.
    if ( trigger != null )
    {
      Object selectedItem = cbScheme.getSelectedItem();
      // A selected SchemaUDB sets both the schema and its owner; anything else, including no
      // selection, clears both to null.
      if ( selectedItem instanceof SchemaUDB )
      {
        trigger.setSchema( (SchemaUDB) selectedItem );
        trigger.setOwner( ((SchemaUDB) selectedItem).getOwner() );
      }
      else
      {
        trigger.setSchema( null );
        trigger.setOwner( null );
      }
      trigger.setName( tfName.getText() );
      // The three combos hold String items, and their selections are stored as they appear, with
      // no mapping.
      trigger.setActions( (String) cbAction.getSelectedItem() );
      trigger.setTriggerTime( (String) cbTriggeringTime.getSelectedItem() );
      trigger.setScope( (String) cbScope.getSelectedItem() );
      trigger.setRef_OLD_AS( tfRef_OLD_AS.getText() );
      trigger.setRef_NEW_AS( tfRef_NEW_AS.getText() );
      trigger.setOLD_TABLE_AS( tfOLD_TABLE_AS.getText() );
      trigger.setNEW_TABLE_AS( tfNEW_TABLE_AS.getText() );
      trigger.setCondition( tfCondition.getText() );
      // Non-numeric order text is stored as 0 instead of aborting the save; for example, text
      // "abc" gives order 0.
      try
      {
        trigger.setOrder( ifOrder.getIntValue() );
      }
      catch ( NumberFormatException nfex )
      {
        trigger.setOrder( 0 );
      }
      trigger.setBody( bodyArea.getText() );
      // Read before clear() so the new column set comes only from this list; each ColumnProxyUDB
      // adds its name through setColumns, and entries of any other type are skipped.
      Object[] items = selectedColumnsModel.toArray();
      trigger.clear();
      for ( int i = 0; i < items.length; i++ )
      {
        Object object = items[i];
        if ( object instanceof ColumnProxyUDB )
        {
          trigger.setColumns( ((ColumnProxyUDB) object).getName() );
        }
      }
      trigger.setComment( getCommentsList().getText() );
      trigger.setCommentInRDBMS( getCommentsInRDBMSList().getText() );
    }
  }

  /**
   * Qualifies the name with the selected schema before asking the storage object; for example,
   * schema S1 and name TRG check "S1.TRG", while with no SchemaUDB selected the bare name is
   * checked.
   */
  protected boolean allowName( String newName )
  {
    Object selectedItem = cbScheme.getSelectedItem();
    if ( selectedItem instanceof SchemaUDB )
      newName = ((SchemaUDB) selectedItem).getName() + '.' + newName;

    return getStorageObject().allowName( newName, true );
  }

  ////////////////////////////////////////////////
  //                                            //
  //  ACTION LISTENERS                          //
  //                                            //
  ////////////////////////////////////////////////

  public class SchemeListener implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      // The cast relies on every cbScheme item being a SchemaUDB. With nothing selected the owner
      // text stays as it was, and a schema with a null owner makes toString throw, which the catch
      // turns into an empty owner.
      SchemaUDB schema = (SchemaUDB) cbScheme.getSelectedItem();
      try
      {
        if ( schema != null )
          tfOwner.setText( schema.getOwner().toString() );
      }
      catch ( NullPointerException npex )
      {
        tfOwner.setText( "" ); //$NON-NLS-1$
      }
    }
  }

  public class TriggeringTimeListener implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      // Case-insensitive match on TRIGGER_TIMES[1] enables the OLD TABLE AS field and the scope
      // combo; any other time disables both row aliases, forces scope back to SCOPE_TYPES[0] and
      // locks the scope combo.
      if ( ((String) cbTriggeringTime.getSelectedItem()).equalsIgnoreCase( TriggerUDB.TRIGGER_TIMES[1] ) )
      {
        tfOLD_TABLE_AS.setEnabled( true );
        tfOLD_TABLE_AS.setEnabled( true );
        cbScope.setEnabled( true );
      }
      else
      {
        tfRef_NEW_AS.setEnabled( false );
        tfRef_OLD_AS.setEnabled( false );
        cbScope.setSelectedItem( TriggerUDB.SCOPE_TYPES[0] );
        cbScope.setEnabled( false );
      }
    }
  }

  public class ScopeListener implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      // SCOPE_TYPES[1] disables both row aliases; any other scope enables them, which can undo
      // states set by the other two listeners, depending on which runs last.
      if ( ((String) cbScope.getSelectedItem()).equalsIgnoreCase( TriggerUDB.SCOPE_TYPES[1] ) )
      {
        tfRef_NEW_AS.setEnabled( false );
        tfRef_OLD_AS.setEnabled( false );
      }
      else
      {
        tfRef_NEW_AS.setEnabled( true );
        tfRef_OLD_AS.setEnabled( true );
      }
    }
  }

  public class ActivationListener implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      // Only ACTION_TYPES[1] enables the two column lists; any other action clears both
      // selections, and the selection handlers can then disable Add and Remove when the dialog is
      // editable.
      String val = (String) cbAction.getSelectedItem();
      boolean enabled = false;
      if ( val.equalsIgnoreCase( Trigger.ACTION_TYPES[1] ) )
        enabled = true;

      allColumnsList.setEnabled( enabled );
      selectedColumnsList.setEnabled( enabled );

      if ( !enabled )
      {
        allColumnsList.setSelectedIndices( new int[0] );
        selectedColumnsList.setSelectedIndices( new int[0] );
      }

      // For the alias fields, ACTION_TYPES[0] enables only the NEW ones, ACTION_TYPES[1] enables
      // all four, and any other value enables only the OLD ones.
      if ( val.equalsIgnoreCase( Trigger.ACTION_TYPES[0] ) )
      {
        tfOLD_TABLE_AS.setEnabled( false );
        tfRef_OLD_AS.setEnabled( false );
        tfNEW_TABLE_AS.setEnabled( true );
        tfRef_NEW_AS.setEnabled( true );
      }
      else if ( val.equalsIgnoreCase( Trigger.ACTION_TYPES[1] ) )
      {
        tfOLD_TABLE_AS.setEnabled( true );
        tfRef_OLD_AS.setEnabled( true );
        tfNEW_TABLE_AS.setEnabled( true );
        tfRef_NEW_AS.setEnabled( true );
      }
      else
      {
        tfOLD_TABLE_AS.setEnabled( true );
        tfRef_OLD_AS.setEnabled( true );
        tfNEW_TABLE_AS.setEnabled( false );
        tfRef_NEW_AS.setEnabled( false );
      }
    }
  }

  ////////////////////////////////////////////////
  //                                            //
  //  LIST SELECTION HANDLERS                   //
  //                                            //
  ////////////////////////////////////////////////

  private class AllColumnsListSelectionHandler implements ListSelectionListener
  {
    public void valueChanged( ListSelectionEvent evt )
    {
      // Ignored while the selection is still adjusting and when the dialog is not editable, so a
      // read-only dialog keeps Add disabled.
      if ( isEditable() && !evt.getValueIsAdjusting() )
      {
        if ( allColumnsList.getSelectedIndex() == -1 )
          bnAddColumns.setEnabled( false );
        else
          bnAddColumns.setEnabled( true );
      }
    }
  }

  private class SelectedColumnsListSelectionHandler implements ListSelectionListener
  {
    public void valueChanged( ListSelectionEvent evt )
    {
      if ( isEditable() && !evt.getValueIsAdjusting() )
      {
        if ( selectedColumnsList.getSelectedIndex() == -1 )
          bnRemoveColumns.setEnabled( false );
        else
          bnRemoveColumns.setEnabled( true );
      }
    }
  }

  ////////////////////////////////////////////////
  //                                            //
  //  ACTION LISTENERS                          //
  //                                            //
  ////////////////////////////////////////////////

  private class AddColumnsActionListener implements ActionListener
  {
    public void actionPerformed( ActionEvent evt )
    {
      // Moves each selected value into the selected list, skipping values already there;
      // removeElement drops the first equal entry from the source, and the resulting selection
      // change lets the handler update the Add button.
      if ( !allColumnsModel.isEmpty() )
      {
        Object[] values = allColumnsList.getSelectedValues();
        for ( int i = 0; i < values.length; i++ )
        {
          Object object = values[i];
          if ( !selectedColumnsModel.contains( object ) )
          {
            selectedColumnsModel.addElement( object );
            allColumnsModel.removeElement( object );
          }
        }
      }
    }
  }

  private class RemoveColumnsActionListener implements ActionListener
  {
    public void actionPerformed( ActionEvent evt )
    {
      // Mirror of the Add listener: moves each selected value back to the all-columns list unless
      // it is already there, removing it from the selected list.
      if ( !selectedColumnsModel.isEmpty() )
      {
        Object[] values = selectedColumnsList.getSelectedValues();
        for ( int i = 0; i < values.length; i++ )
        {
          Object object = values[i];
          if ( !allColumnsModel.contains( object ) )
          {
            allColumnsModel.addElement( object );
            selectedColumnsModel.removeElement( object );
          }
        }
      }
    }
  }

}
