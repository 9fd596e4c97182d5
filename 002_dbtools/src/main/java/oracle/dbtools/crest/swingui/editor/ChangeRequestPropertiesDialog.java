/*
 * Builds and runs the properties dialog for a change request: a general page with status,
 * completed flag and optional request and completion dates, plus pages for reason, comments,
 * notes, implementation note, referenced objects and summary. initTree creates the lazily built
 * pages, initProperties then copies the request's values into the widgets, and setProperties
 * writes them back. Each date is held three ways that the listeners keep in step: the popup
 * button's text (what gets saved), a parsed Date field, and the selection in the button's calendar
 * panel. Dates travel as strings in the configured date-only format, with an empty string meaning
 * no date.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.javatools.ui.calendar.CalendarPanel;
import oracle.javatools.ui.calendar.CalendarPopupButton;

public class ChangeRequestPropertiesDialog extends AbstractPropertiesDialog
{
  private ChangeRequest request;
  private JComboBox cbStatus;
  private JCheckBox chbCompleted;
  /**
   * The same format parses the stored date strings and formats dates picked in the calendar, so a
   * picked date is saved in the form it is later read back in.
   */
  private DateFormat datFormat = new SimpleDateFormat(MDConfiguration.getDefaultInstance().get("dateonlyformat")); //$NON-NLS-1$
  /**
   * Taken when the dialog is built; the calendar opens on this day when no date is set.
   */
  private Date datDefault = new Date();
  
  private JCheckBox chRequestDate;
  private CalendarPopupButton cpbRequestDate;
  private CalendarPanel cpRequestDate;
  /**
   * Parsed form of the request date, or null when the date is unset or its text does not parse;
   * the calendar listeners and the checkbox listener keep it matching the button text.
   */
  private Date dRequestDate;

  private JCheckBox chCompletionDate;
  private CalendarPopupButton cpbCompletionDate;
  private CalendarPanel cpCompletionDate;
  private Date dCompletionDate;

  private JPanel pnReason;
  private JTextArea taReason;

  private JPanel pnImplDesc;
  private JTextArea taImplDesc;

  private JPanel pnReferencedObjects;
  private JTable tbReferencedObjects;
  /**
   * Backs the referenced-objects table; it is created empty in getReferencedObjectsPanel and
   * filled by initProperties.
   */
  private List lsReferencedObjects;
  /**
   * Table owned by the calling dialog, set only by the second constructor; setProperties refreshes
   * it after saving so it shows the edited values.
   */
  private JTable refTable = null;
  
  /**
   * Used for a dialog with no owning dialog and no table to refresh after saving.
   */
  public ChangeRequestPropertiesDialog(ApplicationView applicationview, DesignObject designobject)
  {
    super(applicationview, designobject);
    initGeneral();
  }
  public ChangeRequestPropertiesDialog(Dialog dialogOwner,  ApplicationView applicationview, DesignObject designobject, JTable refTable)
  {
    super(dialogOwner, applicationview, designobject);
    this.refTable = refTable;
    initGeneral();
  }
  /**
   * Adds four rows to the general panel. The listeners below read request, which is only set by
   * initProperties, so the date checkboxes must not fire before that call.
   */
  private void initGeneral()
  {
    JLabel l0 = new JLabel(Messages.getString("ChangeRequestPropertiesDialog.Status")); //$NON-NLS-1$
    l0.setPreferredSize(getDefaultSize());
    cbStatus = new JComboBox(ChangeRequest.STATUS_STATES_DISPLAY);
    cbStatus.setFont(cbStatus.getFont().deriveFont(Font.PLAIN));
    cbStatus.setPreferredSize(getDefaultSize());
    cbStatus.setEnabled(isEditable());
    cbStatus.setMaximumRowCount(8);
    addRowToGeneralPanel(createRow(l0, cbStatus));
    
    JLabel l1 = new JLabel(Messages.getString("ChangeRequestPropertiesDialog.Completed")); //$NON-NLS-1$
    l1.setPreferredSize(getDefaultSize());
    chbCompleted = new JCheckBox();
    chbCompleted.setPreferredSize(getDefaultSize());
    chbCompleted.setEnabled(isEditable());
    addRowToGeneralPanel(createRow(l1, chbCompleted));

    chRequestDate = new JCheckBox(Messages.getString("ChangeRequestPropertiesDialog.RequestDate")); //$NON-NLS-1$
    chRequestDate.setPreferredSize(getDefaultSize());
    chRequestDate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Ticking the box reloads the date stored on the request rather than keeping any earlier
        // pick; if the stored text does not parse, the button still shows that text but the
        // calendar is left where it was.
        if(chRequestDate.isSelected())
        { // enable cpb...
          cpbRequestDate.setEnabled(true);
          if(!"".equals(request.getRequestDate())) //$NON-NLS-1$
          {
            cpbRequestDate.setText(request.getRequestDate());
            try
            {
              dRequestDate = datFormat.parse(request.getRequestDate());
            } catch (ParseException ex)
            {
              dRequestDate = null;
            }
          }
          else
          {
            cpbRequestDate.setText(""); //$NON-NLS-1$
            dRequestDate = null;
          }
          if(dRequestDate != null)
          {
            cpRequestDate.setSelectedDate(dRequestDate);
            cpRequestDate.makeDateVisible(dRequestDate);
          }
        }
        else
        { // disable cpb
          // Unticking clears the text, and setProperties saves that text, so an unticked date is
          // stored as an empty string.
          cpbRequestDate.setEnabled(false);
          cpbRequestDate.setText(""); //$NON-NLS-1$
          dRequestDate = null;
        }
      }
    });
    
    cpbRequestDate = new CalendarPopupButton();
    cpbRequestDate.setPreferredSize(getDefaultSize());
    // Runs when the popup is opened, so the calendar shows the current date, or today (datDefault)
    // if none is set.
    cpbRequestDate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      { // actualisation of CalendarPanel
        if(dRequestDate != null)
        {
          cpRequestDate.setSelectedDate(dRequestDate);
          cpRequestDate.makeDateVisible(dRequestDate);
        }
        else
        {
          cpRequestDate.setSelectedDate(datDefault);
          cpRequestDate.makeDateVisible(datDefault);
        }
      }
    });
    
    // The panel belongs to the popup button, so it can only be fetched once the button exists; the
    // checkbox listener above uses it only on user clicks, which come after this assignment.
    cpRequestDate = cpbRequestDate.getCalendarPanel();
    cpRequestDate.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          String str = event.getActionCommand();
          // Other commands from the panel are ignored; only a change of selection updates the
          // button text and dRequestDate, and only the first selected date is used.
          if(str.equalsIgnoreCase("SELECTION_CHANGED_COMMAND")) //$NON-NLS-1$
          { // actualization of cpbRequestDate, dRequestDate
            Date[] dates = cpRequestDate.getSelectedDates();
            if(dates.length > 0)
            {
              dRequestDate = dates[0];
              cpbRequestDate.setText(datFormat.format(dates[0]));
            }
            else
            {
              dRequestDate = null;
              cpbRequestDate.setText(""); //$NON-NLS-1$
            }
          }
        }
      });
    // initProperties sets the real starting date and the button's enabled state.
    dRequestDate = null;
    addRowToGeneralPanel(createRow(chRequestDate, cpbRequestDate));

    chCompletionDate = new JCheckBox(Messages.getString("ChangeRequestPropertiesDialog.CompletionDate")); //$NON-NLS-1$
    chCompletionDate.setPreferredSize(getDefaultSize());
    chCompletionDate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        if(chCompletionDate.isSelected())
        { // enable cpb...
          cpbCompletionDate.setEnabled(true);
          if(!"".equals(request.getCompletionDate())) //$NON-NLS-1$
          {
            cpbCompletionDate.setText(request.getCompletionDate());
            try
            {
              dCompletionDate = datFormat.parse(request.getCompletionDate());
            } catch (ParseException ex)
            {
              dCompletionDate = null;
            }
          }
          else
          {
            cpbCompletionDate.setText(""); //$NON-NLS-1$
            dCompletionDate = null;
          }
          if(dCompletionDate != null)
          {
            cpCompletionDate.setSelectedDate(dCompletionDate);
            cpCompletionDate.makeDateVisible(dCompletionDate);
          }
        }
        else
        { // disable cpb
          cpbCompletionDate.setEnabled(false);
          cpbCompletionDate.setText(""); //$NON-NLS-1$
          dCompletionDate = null;
        }
      }
    });

    cpbCompletionDate = new CalendarPopupButton();
    cpbCompletionDate.setPreferredSize(getDefaultSize());
    cpbCompletionDate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      { // actualisation of CalendarPanel
        if(dCompletionDate != null)
        {
          cpCompletionDate.setSelectedDate(dCompletionDate);
          cpCompletionDate.makeDateVisible(dCompletionDate);
        }
        else
        {
          cpCompletionDate.setSelectedDate(datDefault);
          cpCompletionDate.makeDateVisible(datDefault);
        }
      }
    });

    cpCompletionDate = cpbCompletionDate.getCalendarPanel();
    cpCompletionDate.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          String str = event.getActionCommand();
          if(str.equalsIgnoreCase("SELECTION_CHANGED_COMMAND")) //$NON-NLS-1$
          { // actualization of cpbCompletionDate, dCompletionDate
            Date[] dates = cpCompletionDate.getSelectedDates();
            if(dates.length > 0)
            {
              dCompletionDate = dates[0];
              cpbCompletionDate.setText(datFormat.format(dates[0]));
            }
            else
            {
              dCompletionDate = null;
              cpbCompletionDate.setText(""); //$NON-NLS-1$
            }
          }
        }
      });
    dCompletionDate = null;
    // The completion date rows repeat the request date logic with their own checkbox, button,
    // panel and Date field.
    addRowToGeneralPanel(createRow(chCompletionDate, cpbCompletionDate));
  }

  public String getCaption()
  {
    return Messages.getString("ChangeRequestPropertiesDialog.ChangeRequestProperties"); //$NON-NLS-1$
  }

  /**
   * Built on first call and reused afterwards; taReason exists only after this runs, which
   * initTree ensures before initProperties writes to it.
   */
  private JPanel getReasonPanel()
  {
    if(pnReason == null)
    {
      pnReason = createPage(Messages.getString("ChangeRequestPropertiesDialog.Reason")); //$NON-NLS-1$
      taReason = new JTextArea();
      taReason.setEnabled(isEditable());
      taReason.setLineWrap(true);
      taReason.setWrapStyleWord(true);
      pnReason.add(new JScrollPane(taReason));
    }
    return pnReason;
  }

  /**
   * Built lazily like the reason page; taImplDesc is created here and written by initProperties.
   */
  private JPanel getImplementationNotePanel()
  {
    if(pnImplDesc == null)
    {
      pnImplDesc = createPage(Messages.getString("ChangeRequestPropertiesDialog.ImplementationNote")); //$NON-NLS-1$
      taImplDesc = new JTextArea();
      taImplDesc.setEnabled(isEditable());
      taImplDesc.setLineWrap(true);
      taImplDesc.setWrapStyleWord(true);
      pnImplDesc.add(new JScrollPane(taImplDesc));
    }
    return pnImplDesc;
  }

  /**
   * Creates the backing list before the table model, because the model reads lsReferencedObjects
   * for its row count.
   */
  protected JPanel getReferencedObjectsPanel()
  {
    if(pnReferencedObjects == null)
    {
      pnReferencedObjects = createPage(Messages.getString("ChangeRequestPropertiesDialog.ReferencedObjects")); //$NON-NLS-1$
      lsReferencedObjects = new ArrayList();
      tbReferencedObjects = new JTable(new ReferencedObjectsModel());
      tbReferencedObjects.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      pnReferencedObjects.add(new JScrollPane(tbReferencedObjects));
    }
    return pnReferencedObjects;
  }
  /**
   * Does nothing unless given a ChangeRequest. It depends on initTree having already run, since
   * taReason, taImplDesc and lsReferencedObjects are created by the page builders.
   */
  public void initProperties(DesignObject designobject)
  {
    if(designobject instanceof ChangeRequest)
    {
      request = (ChangeRequest)designobject;
      tfName.setText(request.getName());
      // The request stores an internal status value, and the combo lists display strings, so the
      // value is translated from the internal set to the display set; setProperties translates
      // back.
      cbStatus.setSelectedItem(translate(request.getStatus(), ChangeRequest.STATUS_STATES_INTERNAL, ChangeRequest.STATUS_STATES_DISPLAY));
      chbCompleted.setSelected(request.isCompleted());

      // This mirrors the checkbox listener: a non-empty stored date ticks the box, enables the
      // button and, if the text parses, selects that day in the calendar.
      if(!"".equals(request.getRequestDate())) //$NON-NLS-1$
      {
        chRequestDate.setSelected(true);

        cpbRequestDate.setEnabled(true);
        cpbRequestDate.setText(request.getRequestDate());
        try
        {
          dRequestDate = datFormat.parse(request.getRequestDate());
        } catch (ParseException ex)
        {
          dRequestDate = null;
        }
        if(dRequestDate != null)
        {
          cpRequestDate.setSelectedDate(dRequestDate);
          cpRequestDate.makeDateVisible(dRequestDate);
        }
      }
      else
      { // disable cpb
        chRequestDate.setSelected(false);
        
        cpbRequestDate.setEnabled(false);
        cpbRequestDate.setText(""); //$NON-NLS-1$
        dRequestDate = null;
      }

      if(!"".equals(request.getCompletionDate())) //$NON-NLS-1$
      {
        chCompletionDate.setSelected(true);

        cpbCompletionDate.setEnabled(true);
        cpbCompletionDate.setText(request.getCompletionDate());
        try
        {
          dCompletionDate = datFormat.parse(request.getCompletionDate());
        } catch (ParseException ex)
        {
          dCompletionDate = null;
        }
        if(dCompletionDate != null)
        {
          cpCompletionDate.setSelectedDate(dCompletionDate);
          cpCompletionDate.makeDateVisible(dCompletionDate);
        }
      }
      else
      { // disable cpb
        chCompletionDate.setSelected(false);

        cpbCompletionDate.setEnabled(false);
        cpbCompletionDate.setText(""); //$NON-NLS-1$
        dCompletionDate = null;
      }
      taReason.setText(request.getReason());
      taComments.setText(request.getComment());
      taNotes.setText(request.getNotes()); 
      taImplDesc.setText(request.getImplDescription());
      // Appends the request's objects to the table's list.
      lsReferencedObjects.addAll(request.getObjects());
      tfObjectID.setText(request.getObjectID());
      tfCreationTime.setText(request.getCreationTime());
      tfCreator.setText(request.getCreator().getName());
      tfDesign.setText(request.getOwnerDesignName());
      // With no generator set, the NONE text is shown instead of calling getGeneratorLongName.
      if(request.getGenerator() != null)
      {
        tfGeneratorName.setText(request.getGeneratorLongName());
      }
      else
      {
        tfGeneratorName.setText(NONE);
      }
      tfLastChangedBy.setText(request.getChanger().getName());
      tfLastChangedTime.setText(request.getChangeTime());
    }
  }

  /**
   * Writes every editable field back to request. The dates are saved as the button text, so an
   * unticked or cleared date becomes an empty string.
   */
  @Override
  protected void setProperties()
  {
    request.setName(tfName.getText());
    request.setStatus(translate((String)cbStatus.getSelectedItem(), ChangeRequest.STATUS_STATES_DISPLAY, ChangeRequest.STATUS_STATES_INTERNAL));
    request.setCompleted(chbCompleted.isSelected());
    request.setRequestDate(cpbRequestDate.getText());
    request.setCompletionDate(cpbCompletionDate.getText());
    request.setReason(taReason.getText());
    request.setComment(taComments.getText());
    request.setNotes(taNotes.getText());
    request.setImplDescription(taImplDesc.getText());
    // updateUI reinstalls the table's look-and-feel delegate, which makes it redraw with the new
    // values.
    if (refTable!=null){
    	refTable.updateUI();
    }
  }
  /**
   * Registers the pages in the order they appear in the navigation tree; calling the lazy getters
   * here is what creates the text areas and the list that initProperties fills.
   */
  protected void initTree(DefaultMutableTreeNode defaultmutabletreenode)
  {
    addToTree(defaultmutabletreenode, getGeneralPanel());
    addToTree(defaultmutabletreenode, getReasonPanel());
    addToTree(defaultmutabletreenode, getCommentsPanel());
    addToTree(defaultmutabletreenode, getNotesPanel());
    addToTree(defaultmutabletreenode, getImplementationNotePanel());
    addToTree(defaultmutabletreenode, getReferencedObjectsPanel());
    addToTree(defaultmutabletreenode, getSummaryPanel());
  }

  protected String getHelpIndex()
  {
    return "CHANGE_REQUEST_PROPERTIES_DIALOG"; //$NON-NLS-1$
  }

  /**
   * Read-only two-column view of lsReferencedObjects, showing each object's name and object type
   * name.
   */
  private class ReferencedObjectsModel extends AbstractTableModel
  {
    public int getColumnCount()
    {
      return 2;
    }
    public int getRowCount()
    {
      return lsReferencedObjects.size();
    }
    public String getColumnName(int column)
    {
      if(column == 0)
      {
        return Messages.getString("ChangeRequestPropertiesDialog.Object"); //$NON-NLS-1$
      }
      else if(column == 1)
      {
        return Messages.getString("ChangeRequestPropertiesDialog.Type"); //$NON-NLS-1$
      }
      else
      {
        return ""; //$NON-NLS-1$
      }
    }
    public boolean isCellEditable(int row, int column)
    {
      return false;
    }
    /**
     * The column class is taken from the value in row 0, so it is String whenever getName or
     * getObjectTypeName returns a String.
     */
    public Class getColumnClass(int column)
    {
      return (getValueAt(0,column)).getClass();
    }

    public Object getValueAt(int row, int column)
    {
      DesignObject designobject = (DesignObject)lsReferencedObjects.get(row);
      if(column == 0)
      {
        return designobject.getName();
      }
      else if(column == 1)
      {
        return designobject.getObjectTypeName();
      }
      else
      {
        return new Integer(row*column);
      }
    }
  }
}
