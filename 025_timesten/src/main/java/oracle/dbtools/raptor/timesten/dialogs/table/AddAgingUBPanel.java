/*
 * Builds the SQL that turns least-recently-used aging on or off for a table, either as a full
 * ALTER TABLE statement or as a bare clause when the panel is embedded in another dialog. initGUI
 * adds two radio buttons that write "on" or "off" into a hidden text field, and getSql reads that
 * field. applicable rejects models that carry a TYPE entry and tables that CacheInfo flags,
 * showing an error instead of opening the dialog.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JTextField;
import javax.swing.UIManager;

import oracle.dbtools.raptor.timesten.AgingInfo;
import oracle.dbtools.raptor.timesten.CacheInfo;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

public final class AddAgingUBPanel
  extends DialogBase
{
  // holds "on" or "off", set by the radio buttons
  private JTextField gui_aging_state;


  @Override
  public boolean applicable( DBObject dbObject )
  {
    // The checks run only when a model is present; with a null model the panel applies to every
    // object.
    if (_model!=null) {
      // Any TYPE entry rejects the command, with THING filled into the message.
      if (_model.get("TYPE")!=null) {
        TTDialog.showError( MessageFormat.format( Messages.getString( "AddAgingUBPanel.thisCommandOnlyAppliesTo" ), THING ) );
        return false;
      }
      // The two CacheInfo checks apply only to tables, and each stops the dialog after showing its
      // own message.
      if (is_table) {
        if (CacheInfo.tableIsPartOfARCG( dbObject )) {
          TTDialog.showError( Messages.getString( "AddAgingUBPanel.thisCommandCannotBeAppliedTothisTale" ) );
          return false;
        }
        if (CacheInfo.tableIsNonRootCG( dbObject )) {
          TTDialog.showError( Messages.getString( "AddAgingUBPanel.thisCommandCannotBeAppliedTothisTaleNonRoot" ) );
          return false;
        }
      }
    }
    return true;
  }


  /**
   * This constructor passes "aging" as the argument, where the other constructor takes it from the
   * caller.
   */
  public AddAgingUBPanel( DBObject dbObject, String type )
  {
    super( dbObject, type, "AddAgingUBPanel", "aging" );
  }


  public AddAgingUBPanel( DBObject dbObject, String type, String arg )
  {
    super( dbObject, type, "AddAgingUBPanel", arg );
  }


  @Override
  protected void initGUI()
  {
    setLayout( gridbag );

    // Owner and name fields are skipped only when the mode is exactly "none", while the layout
    // choice below uses a prefix test.
    if (!_mode.equals( "none" ))
      addOwnerAndName( _dict );

    // The field starts as "on" to match radio index 0, which is selected by default; getSql emits
    // this text as it stands.
    gui_aging_state = new JTextField( "on" );
    _textValues.add( gui_aging_state );
    Container agingBox = TTDialog.createRadioButtonGroup(
     new String[] {Messages.getString( "TimesTen.common.on" ),     // 0
                   Messages.getString( "TimesTen.common.off" ) },  // 1
                   0,
                   new ActionListener[] {
                     new ActionListener() {
                       public void actionPerformed( ActionEvent e ) {
                         gui_aging_state.setText("on");
                       }
                     },
                     new ActionListener() {
                       public void actionPerformed( ActionEvent e ) {
                         gui_aging_state.setText("off");
                       }
                     }
                   } );

    StringBuffer range = new StringBuffer(128);
    // The label needs at least two threshold entries, which fill the two placeholders of the
    // message.
    String[] thresholds = AgingInfo.getLRUThreshold( _dbObject );
    range.append( "<html><body>" );
    range.append( MessageFormat.format(Messages.getString( "AddAgingUBPanel.currentlyLeastRecently" ), thresholds[0], thresholds[1] ) );
    range.append( "%.</body></html>" );

    // A mode beginning with "none" stacks the buttons, a bold heading and the threshold text; any
    // other mode puts them in labelled rows.
    if (_mode.startsWith( "none" )) {
      addRow( agingBox );
      addRow( "<html><body><b><br>"+Messages.getString( "AddAgingUBPanel.currentUsageThreshold" )+"<br>&nbsp;</b></body></html>" );
      addRow( range.toString() );
    } else {
      addRow( Messages.getString( "AddAgingUBPanel.usageBasedAging" ), agingBox );
      addRow( "", range.toString() );
    }

    // Maximum size is pinned to the preferred size so the panel does not stretch.
    setSize( this.getPreferredSize() );
    setMaximumSize( this.getPreferredSize() );
    setBackground( UIManager.getColor( "EWTDialog.background" ) );
  }


  @Override
  public String getSql()
  {
    String cmdName=""; // caller frame, not used further
    // If anything in this try block throws, control falls through to the full statement below.
    try {
      cmdName = new Throwable().getStackTrace()[1].toString();

      // For example, with mode "none" and "off" selected this returns "\n  AGING LRU OFF"; in
      // other modes it returns "alter table <root table>\n    add aging lru off".
      if (_mode.startsWith("none"))
        return "\n  AGING LRU " + gui_aging_state.getText().toUpperCase();
    } catch (Exception e) {}

    return "alter table "+_rootTableFullname+"\n"+
      "    add aging lru "+gui_aging_state.getText();
  }

}
