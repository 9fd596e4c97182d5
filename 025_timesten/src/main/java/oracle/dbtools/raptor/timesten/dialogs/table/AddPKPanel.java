/*
 * Builds ALTER TABLE SQL that either adds a primary key constraint or changes the index behind an
 * existing one. applicable loads the key information and the non-null columns, and initGUI depends
 * on both. initGUI builds a range/hash choice, a row-or-page count and, in create mode, a
 * constraint name with column menus. isNowHashIdx enables the count widgets, and that enabled
 * state is what validateValues and getSql read as "hash chosen". focusLost and actionPerformed
 * keep the count, its last good value and the hidden _wakeup field in step.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.SimpleQuery;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.timesten.dialogs.TTJPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.dialogs.MessageDialog;

public final class AddPKPanel
  extends DialogBase
  implements FocusListener, ActionListener
{
  /**
   * ROW and PAGE index the page/row combo; RANGE_BUTTON and HASH_BUTTON index the radio group.
   */
  static int ROW      = 0; // Page, Row
  static int PAGE     = 1;
  static int RANGE_BUTTON = 0;
  static int HASH_BUTTON = 1;

  TTJPanel _yesPKPanel;
  Container _rangeHashGroup;

  JComboBox _pageRow;
  JFormattedTextField _name;
  JComboBox _pkMenus[];
  int _nPKs;
  List<String> _nonNullCols;

  JFormattedTextField _n;
  JLabel            _withNumberOf;
  Object            _page;
  Object            _row;
  JTextField        _wakeup;

  /**
   * The last positive count committed from _n, used to restore the field after a zero or negative
   * entry.
   */
  int            _lastN;
  boolean        _isPage=false;

  /**
   * Entry 0 is compared with the HASH, RANGE and INDEX codes, and entry 1 is read as the page
   * count of a hash index.
   */
  String []_PKInfo = null;
  static final String HASH = "0";
  static final String RANGE = "1";
  static final String INDEX = "2";

  public AddPKPanel( DBObject dbo, String type )
  {
    super( dbo, type, "AddPKPanel" );
  }


  @Override
  public boolean applicable( DBObject dbObject )
  {
    _PKInfo = (SimpleQuery.getTTPKType( dbObject ));
    _nonNullCols = SimpleQuery.getNonNullCols( _dbObject );

    // A key counts as present only when both entries are non-null; a mode that does not match the
    // table is rejected.
    boolean hasPK = _PKInfo != null && _PKInfo[0] != null && _PKInfo[1] != null;
    if (_arg.equals( AddPK.ChangePK ) && !hasPK) {
      TTDialog.showError( Messages.getString( "AddPKPanel.tableHasNoPK" ) );
      return false;
    }
    if (_arg.equals( AddPK.CreatePK ) && hasPK) {
      TTDialog.showError( Messages.getString( "AddPKPanel.tableHasPK" ) );
      return false;
    }
    return true;
  }



  @Override
  protected void initGUI()
  {
    addOwnerAndName( _dict );
    _yesPKPanel = new TTJPanel();

    // default value
    boolean hasPK = _PKInfo !=null;
    if ( _arg.equals( AddPK.CreatePK ) ) {  // is a create
      hasPK = false;
    }

    // In change mode the radio starts on the existing index kind; create mode always starts on
    // hash.
    boolean is_HASHIndex = hasPK && _PKInfo[0].equals( HASH );
    int i = RANGE_BUTTON;
    if ( is_HASHIndex ) i = HASH_BUTTON;
    if ( _arg.equals(AddPK.CreatePK) ) i = HASH_BUTTON;
    _rangeHashGroup = TTDialog.createRadioButtonGroup(
      new String[] {Messages.getString( "CGCTableAttrPanel.useRange" ), // 0
                    Messages.getString( "CGCTableAttrPanel.useHash" ) },  // 1
           i, // selected
           new ActionListener[] {
             new ActionListener() {   //0
               @Override
                public void actionPerformed( ActionEvent e ) {
                  isNowHashIdx(false);
                }
              },
              new ActionListener() { //1
                @Override
                public void actionPerformed( ActionEvent e ) {
                  isNowHashIdx(true);
                }
              }
            }, false );


    JPanel emn = new JPanel();
    _withNumberOf = new JLabel(Messages.getString( "CGCTableAttrPanel.withNumberOf" )+" ");
    String [] _pr = new String[] {Messages.getString( "CGCTableAttrPanel.row" ),  //0
        Messages.getString( "CGCTableAttrPanel.pages") }; //1
    _pageRow = TTDialog.createMenu( _pr, (ActionListener)this );
    _row = _pageRow.getItemAt(ROW);
    _page = _pageRow.getItemAt( PAGE );
    DecimalFormat decimalFormat = new DecimalFormat( "#0" );
    _n = new JFormattedTextField( new NumberFormatter( decimalFormat ) );
    _n.setFocusLostBehavior( JFormattedTextField.COMMIT_OR_REVERT );
    _n.addFocusListener( (FocusListener)this );

    emn.setLayout( new BoxLayout( emn, BoxLayout.LINE_AXIS ) );
    emn.add( _withNumberOf );
    emn.add( _pageRow );
    emn.add( new JLabel(" : ") );
    emn.add( _n );
    _textValues.add( _pageRow );
    _textValues.add( _n );
    _wakeup = new JTextField( "" );
    _textValues.add( _wakeup );
    // An existing hash index prefills its stored count and selects Pages, because that count is in
    // pages.
    if (is_HASHIndex) {
       _n.setValue( Integer.parseInt( _PKInfo[1] ) );
       _pageRow.setSelectedIndex( PAGE );
    }

    _yesPKPanel.addRow( _rangeHashGroup );
    _yesPKPanel.addRow( "", emn );
    _yesPKPanel.setAlignmentX( 0 );

    // Brings the enabled state of the count widgets into line with the initial radio choice.
    isNowHashIdx( i != RANGE_BUTTON );

    addRow( Messages.getString( "CGCTableAttrPanel.keyIndexType" ), _yesPKPanel, true );
    if ( _arg.equals( AddPK.CreatePK ) ) {
      // A letter followed by up to 35 letters, digits or underscores, so up to 36 characters;
      // validateValues caps the name at 30.
      _name = new JFormattedTextField( new RegexFormatter( "[a-zA-Z][_0-9a-zA-Z]{0,35}" ) );
      _name.setColumns( 20 );
      _textValues.add( _name );
      addRow( Messages.getString( "AddPKPanel.constraintName" ), _name );
      String[] cols = _nonNullCols.toArray( new String[_nonNullCols.size()] );
      int len = cols.length;
      // Menu count is min(4, columns) but jumps to 16 at 16 or more: 2 columns give 2 menus, 10
      // give 4, 20 give 16.
      _nPKs = 4; // default number of pk columns
      if (len < _nPKs)
          _nPKs = len;
      if (len >= 16)
          _nPKs = 16;
      _pkMenus = new JComboBox[_nPKs];
      for (int i1=0; i1<_nPKs; ++i1) {
        _pkMenus[i1] = TTDialog.createMenu( cols, (ActionListener)this );
        // The blank entry at index 0 means "no column" and ends the column list.
        _pkMenus[i1].insertItemAt( "", 0 );
        _pkMenus[i1].setSelectedIndex( 0 );
        addRow( Messages.getString( "BuiltInProcedure.Column" )+" "+(i1+1), _pkMenus[i1] );
     }
    }
    setSize( getPreferredSize() );
    setBackground( UIManager.getColor( "EWTDialog.background" ) );
  }


  @Override
  public boolean validateValues()
  {
    StringBuffer errors = new StringBuffer(128);
    // The count is checked only while hash is chosen; an empty field, or a value that is
    // unreadable or not positive, adds an error.
    if (_withNumberOf.isEnabled()) {
      String pageRowString = (String)_pageRow.getSelectedItem();
      if ( _n.getText().trim().length() == 0)
        errors.append(String.format(Messages.getString( "CGCTableAttrPanel.emptyPageRow" ),pageRowString));
      else {
        int n = 0;
        try {
          n = ((Number)_n.getValue()).intValue();
        } catch (Exception e) {}
        if (n<=0)
          errors.append(String.format(Messages.getString( "CGCTableAttrPanel.wrongNumPageRow" ),pageRowString));
      }
    }
    // The name checks run only when no earlier error was found, so at most one name message
    // appears.
    if ((_arg.equals( AddPK.CreatePK )) && errors.length() == 0 && _name.getText().trim().length() == 0)
      errors.append(Messages.getString( "AddPKPanel.constraintNameEmptyError" ));
    
    if ((_arg.equals( AddPK.CreatePK )) && errors.length() == 0 && _name.getText().trim().length() >30)
        errors.append(Messages.getString( "AddPKPanel.constraintNameMoreThan30" ));   

    if ((_arg.equals( AddPK.CreatePK )) && errors.length() == 0) {
      String s="";
      // The scan stops at the first blank menu, as getSql does, so columns chosen after a blank
      // one are ignored.
      for (int i = 0; i<_nPKs; ++i) {
        String colname = _pkMenus[i].getSelectedItem().toString();
        if (colname == "")
          break;
        s+=colname;
      }
      if (s.length() == 0)
        errors.append(Messages.getString( "AddPKPanel.noPKError" ));
    }
    if ( errors.length() > 0 ) {
      MessageDialog.error( this, errors.toString(), Messages.getString( "TimesTen.common.error" ), null );
      return false;
    }
    return true;
  }


  @Override
  public String getSql()
  {
    StringBuffer sql = new StringBuffer(128);
    // The owner and name are left as placeholders rather than filled in here.
    sql.append( "alter table \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n" );
    if (_arg.equals(AddPK.CreatePK)) {
      sql.append( "  add constraint " + _name.getText() + "\n" );
      sql.append( "  primary key\n" );
      sql.append( "    (" );
      String sep = "";
      for (int i = 0; i<_nPKs; ++i) {
        String colname = _pkMenus[i].getSelectedItem().toString();
        if (colname == "")
          break;
        sql.append( sep + colname );
        sep = ",";
      }
      sql.append( ")\n" );
    }
    // Hash counts given in rows become pages as n/256+1, for example 1000 rows give 4 pages and
    // 256 rows give 2; a page count passes through.
    if ( _withNumberOf.isEnabled() ) {
      sql.append( "  use hash index" );
      sql.append( " pages = ");
      int n = 0;
      try {
        n = ((Number)_n.getValue()).intValue();
      } catch (Exception e) {}
      if ( _pageRow.getSelectedIndex() == 0 ) { // index 0 is Row in the combo box
        n = n/256 +1;
      }
      sql.append(n);
    } else if (_arg.equals( AddPK.ChangePK )) {
      sql.append( "  use range index" );

    }
    return sql.toString();
  }



  /**
   * Enabling these widgets is how the hash choice is recorded for validation and SQL.
   */
  void isNowHashIdx( boolean b )
  {
    _withNumberOf.setEnabled(b);
    _pageRow.setEnabled(b);
    _n.setEnabled(b);
  }


  @Override
  public void focusGained( FocusEvent e )
  {
  }


  @Override
  public void focusLost( FocusEvent e )
  {
    // A null event only commits any pending edit, ignoring failures.
    if (e==null)  {
      try {
        _n.commitEdit();
        ((Number)_n.getValue()).intValue();
      } catch (Exception ex) {}
      return;
    }
    if (e.isTemporary())
        return; // let the user finish
    try {
      // A zero or negative entry is replaced by the last good count or cleared; text that does not
      // parse falls to the catch and is left to COMMIT_OR_REVERT.
      int n = Integer.valueOf( _n.getText() ).intValue();
      if (n<=0) {
        int n2 = _lastN;
        _n.setText(n2>0 ? n2+"" : "");
        return;
      }
      _n.commitEdit();
    } catch (Exception ex) {
      //ignore
    }
    // Only a committed value from _n is remembered as the last good count.
    if ((e.getSource() == _n)) {
      try {
        _lastN = ((Number)_n.getValue()).intValue();
      } catch (Exception ex) {}
    }
  }


  @Override
  public void actionPerformed( ActionEvent ev )
  {
    // Events are ignored until a model is set.
    if (_model==null)
        return;

    Object combo = ev.getSource();
    // Combo events with an empty selection are skipped; choosing Pages or Rows updates _isPage.
    if (ev.getActionCommand().toLowerCase().startsWith("combobox")) {
      Object[] sel = ((ItemSelectable)ev.getSource()).getSelectedObjects();
      if (sel.length==0)
        return; // unselect happens first -- wait for select


      Object selected = sel[0];
      if (selected == _page || selected == _row) {
        _isPage = (selected == _page);
      } else {
        JComboBox thiscombo = (JComboBox)combo;
        if (selected.toString().length()>0) {


        }
      }
    }

    // toggle the hidden field so a change is always seen
    _wakeup.setText(_wakeup.getText().length()==0 ? "1" : "");
  }
}
