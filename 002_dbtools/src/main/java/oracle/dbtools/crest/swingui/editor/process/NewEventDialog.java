/*
 * Modal dialog that lets the user either create a new process event or pick one of the design's
 * existing events, and appends the result to the list the caller passes in. The constructor builds
 * both choices and fills allList once from getAllEvents. The New and Available radio buttons call
 * enableControls so that only one side is active at a time. TypeListener keeps the type field in
 * step with the type buttons, and OKAction reads that field, the name box or the table selection
 * before closing. Cancel and the window close button just dispose the dialog.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Methods for adding new and selecting available events
 */

public class NewEventDialog
		extends JDialog
		implements AbstractEditorConstants {

	private DesignPart designPart;
	/**
	 * Caller's event list. OK appends to it in place rather than returning a value, and
	 * getAllEvents uses it to hide events that are already present.
	 */
	private List eList;
	private JPanel generalPanel;
	private JTextField tfName;
	private JRadioButton rbClock;
	private JRadioButton rbPerson;
	private JRadioButton rbStorage;
	// event type: 1 = clock/calendar, 2 = person, 3 = storage
	private int type = 1;
	/**
	 * Fallback name used when the name box is empty on OK. The constructor replaces this initial
	 * value with a numbered default.
	 */
	private String name = "No_Name"; //$NON-NLS-1$
	/**
	 * Snapshot of the selectable events, taken once in the constructor. Table rows map one-to-one
	 * onto its indexes, and OK reads the chosen event by row number.
	 */
	private List allList = new ArrayList();

	private JTable allTable;

	private JRadioButton rbNew;

	private JRadioButton rbAll;

	public NewEventDialog( ApplicationView owner, DesignPart aPart, List list ) {
		// The dialog is modal, so a caller that shows it is blocked until OK or Cancel disposes
		// it, and can read eList afterwards.
		super( owner.getFrame() );
		setModal( true );
		this.designPart = aPart;
		this.eList = list;
		setTitle( Messages.getString("NewEventDialog.AddEvent") ); //$NON-NLS-1$
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
				dispose();
			}
		} );
		generalPanel = new JPanel( new BorderLayout() );
		JPanel radioPanel = new JPanel( new GridLayout( 0, 1 ) );
		radioPanel.setBorder( BorderFactory.createTitledBorder( Messages.getString("NewEventDialog.SelectEvent") ) ); //$NON-NLS-1$
		RadioListener rcListener = new RadioListener();
		rbNew = new JRadioButton( Messages.getString("NewEventDialog.NewEvent") ); //$NON-NLS-1$
		rbNew.addActionListener( rcListener );
		rbNew.setMnemonic( KeyEvent.VK_N );
		rbAll = new JRadioButton( Messages.getString("NewEventDialog.AvailableEvent") ); //$NON-NLS-1$
		rbAll.addActionListener( rcListener );
		rbAll.setMnemonic( KeyEvent.VK_A );
		rbNew.setSelected( true );
		ButtonGroup rcGroup = new ButtonGroup();
		rcGroup.add( rbNew );
		rcGroup.add( rbAll );
		radioPanel.add( rbNew );
		radioPanel.add( rbAll );
		JPanel northPanel = new JPanel( new BorderLayout() );
		northPanel.add( radioPanel, BorderLayout.NORTH );
		JPanel newPanel = new JPanel( new BorderLayout() );
		newPanel.setBorder( BorderFactory.createTitledBorder( Messages.getString("NewEventDialog.NewEvent") ) ); //$NON-NLS-1$
		JPanel namePanel = new JPanel();
		namePanel.setBorder( BorderFactory.createTitledBorder( Messages.getString("NewEventDialog.Name") ) ); //$NON-NLS-1$
		// The default name numbers from the current size of the event set: with 4 events in the
		// set, the box starts as Event_5.
		name = "Event_" + String.valueOf( designPart.getDesign().getProcessModel().getEventSet().size() + 1 ); //$NON-NLS-1$
		tfName = new JTextField( name, 20 );
		namePanel.add( tfName );
		newPanel.add( namePanel, BorderLayout.NORTH );
		JPanel eveRadioPanel = new JPanel( new GridLayout( 0, 1 ) );
		eveRadioPanel.setBorder( BorderFactory.createTitledBorder( Messages.getString("NewEventDialog.Type") ) ); //$NON-NLS-1$
		TypeListener typeListener = new TypeListener();
		rbClock = new JRadioButton( Messages.getString("NewEventDialog.ClockCalendar") ); //$NON-NLS-1$
		rbClock.addActionListener( typeListener );
		rbClock.setMnemonic( KeyEvent.VK_C );
		rbClock.setSelected( true );
		rbPerson = new JRadioButton( Messages.getString("NewEventDialog.Person") ); //$NON-NLS-1$
		rbPerson.addActionListener( typeListener );
		rbPerson.setMnemonic( KeyEvent.VK_P );
		rbStorage = new JRadioButton( Messages.getString("NewEventDialog.Storage") ); //$NON-NLS-1$
		rbStorage.addActionListener( typeListener );
		rbStorage.setMnemonic( KeyEvent.VK_S );
		ButtonGroup typeGroup = new ButtonGroup();
		typeGroup.add( rbClock );
		typeGroup.add( rbPerson );
		typeGroup.add( rbStorage );
		eveRadioPanel.add( rbClock );
		eveRadioPanel.add( rbPerson );
		eveRadioPanel.add( rbStorage );
		newPanel.add( eveRadioPanel );
		northPanel.add( newPanel );
		generalPanel.add( northPanel, BorderLayout.NORTH );
		JPanel allPanel = new JPanel( new BorderLayout() );
		allPanel.setBorder( BorderFactory.createTitledBorder( Messages.getString("NewEventDialog.AllEvents") ) ); //$NON-NLS-1$
		// This has to run before the table is created, because the model reads allList for its row
		// count.
		allList.addAll( getAllEvents() );
		allTable = new JTable( new AllEventsModel() );
		allTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		JScrollPane scrollPane = new JScrollPane( allTable );
		scrollPane.setPreferredSize( new Dimension( 240, 180 ) );
		allPanel.add( scrollPane );
		generalPanel.add( allPanel );
		getContentPane().add( generalPanel, BorderLayout.CENTER );
		// Applies the initial New mode: the name and type controls are enabled, and the table is
		// disabled and grey.
		enableControls( rbNew.isSelected() );
		JPanel buttonPanel = new JPanel();
		JButton btOk = new JButton( BTN_OK );
		btOk.addActionListener( new OKAction() );
		btOk.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		btOk.setMnemonic( KeyEvent.VK_O );
		JButton btCancel = new JButton( BTN_CANCEL );
		btCancel.setMnemonic( KeyEvent.VK_C );
		btCancel.addActionListener( new CancelAction() );
		btCancel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		// Gives OK the same size as Cancel so that the two buttons match.
		btOk.setPreferredSize( btCancel.getPreferredSize() );
		buttonPanel.add( btOk );
		buttonPanel.add( btCancel );
		getContentPane().add( buttonPanel, BorderLayout.SOUTH );
		pack();
		CommonUtil.centerOnScreen( this );
		setResizable( false );
	}

	/**
	 * b is true for New mode and false for Available mode. The table is greyed and disabled
	 * whenever the name and type controls are enabled, and the reverse. Its selection is cleared
	 * on every switch, so choosing Available always starts with no row picked.
	 */
	private void enableControls( boolean b ) {
		tfName.setEnabled( b );
		rbClock.setEnabled( b );
		rbPerson.setEnabled( b );
		rbStorage.setEnabled( b );
		allTable.setEnabled( !b );
		allTable.clearSelection();
		if( b ) {
			allTable.setBackground( Color.LIGHT_GRAY );
		} else {
			allTable.setBackground( Color.WHITE );
		}
	}

	/**
	 * Walks the design's event set by index and keeps the events whose type is nonzero and that
	 * eList does not contain. For example, a set of [clock, type-0, person], with person already
	 * in eList, yields just the clock event.
	 */
	private List getAllEvents() {
		List allEvents = new ArrayList();
		int size = ((DataFlowDesign) designPart).getProcessModel().getEventSet().size();
		Event event;
		for( int i = 0; i < size; i++ ) {
			event = (Event) ((DataFlowDesign) designPart).getProcessModel().getEventSet().getElement( i );
			// skip events of type 0 and those already in the list
			if( event.getEventType() != 0 ) {
				if( !eList.contains( event ) ) {
					allEvents.add( event );
				}
			}
		}
		return allEvents;
	}

	/**
	 * Maps the numeric event type to its localized label for the table's Type column. Any value
	 * other than 1 to 3 gives an empty string.
	 */
	private String getEventType( int eventType ) {
		String strType = ""; //$NON-NLS-1$
		switch( eventType ) {
			case 1:
				strType = Messages.getString("NewEventDialog.ClockCalendar"); //$NON-NLS-1$
				break;
			case 2:
				strType = Messages.getString("NewEventDialog.Person"); //$NON-NLS-1$
				break;
			case 3:
				strType = Messages.getString("NewEventDialog.Storage"); //$NON-NLS-1$
				break;
			default:
				break;
		}
		return strType;
	}

	private class OKAction
			implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			if( rbNew.isSelected() ) {
				// New mode: the event is created in the design's event set with the type last
				// picked (1 unless a type button was clicked), and then named.
				Event event = designPart.getDesign().getProcessModel().getEventSet().createEvent( null, type );
				// Only an empty text falls back to the default name. Text made only of spaces is
				// accepted as a name.
				if( !"".equalsIgnoreCase( tfName.getText() ) ) {//$NON-NLS-1$
					event.setName( tfName.getText() );
				} else {
					event.setName( name );
				}
				eList.add( event );
			} else {
				// Available mode: when no row is selected (-1), nothing is added and the dialog
				// still closes.
				int row = allTable.getSelectedRow();
				if( row != -1 ) {
					if( allList.size() > 0 && row < allList.size() ) {
						Event event = (Event) allList.get( row );
						eList.add( event );
					}
				}
			}
			dispose();
		}
	}

	private class TypeListener
			implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			// Only the three type buttons register this listener, so the cast holds. The final
			// branch resets the type to clock.
			JRadioButton source = (JRadioButton) e.getSource();
			if( source == rbClock ) {
				type = 1;
			} else if( source == rbPerson ) {
				type = 2;
			} else if( source == rbStorage ) {
				type = 3;
			} else {
				type = 1;
			}
		}
	}

	private class CancelAction
			implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			dispose();
		}
	}

	private class RadioListener
			implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			// Both mode buttons share this listener. It reads rbNew's state rather than the event
			// source, so a click on either button yields the right mode.
			boolean state = rbNew.isSelected();
			enableControls( state );
		}
	}

	/**
	 * Read-only two-column view over allList, showing the event name and the label from
	 * getEventType.
	 */
	private class AllEventsModel
			extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return allList.size();
		}

		public String getColumnName( int columnIndex ) {
			if( columnIndex == 0 ) {
				return Messages.getString("NewEventDialog.Event"); //$NON-NLS-1$
			} else if( columnIndex == 1 ) {
				return Messages.getString("NewEventDialog.Type"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable( int rowIndex, int columnIndex ) {
			return false;
		}

		public Class getColumnClass( int columnIndex ) {
			// Derives the column class from the value in row 0. Both columns yield Strings.
			return getValueAt( 0, columnIndex ).getClass();
		}

		public Object getValueAt( int rowIndex, int columnIndex ) {
			Event e = (Event) allList.get( rowIndex );
			if( columnIndex == 0 ) {
				return e.getName();
			} else if( columnIndex == 1 ) {
				return getEventType( e.getEventType() );
			}
			return new Integer( rowIndex * columnIndex );
		}
	}

}
