/*
 * Builds a shuttle panel for picking group members. The left list is filled by running the member
 * query on the given connection, and the right list starts from a comma-separated member string.
 * The constructor loads both list models and creates the pickers, then jbInit lays out a title
 * label above the shuttle and attaches the models. The right picker keeps the connection, external
 * flag and credential checkbox for use when items are added. getMembers turns the right list back
 * into a comma-separated string.
 */
package oracle.dbtools.scheduler.panels.groups;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Identifier;
import oracle.ide.util.ResourceUtils;

public class MemberShuttle
  extends JPanel
{
  protected transient JComponent titlePane = null;
  
  protected transient GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  protected transient Shuttle memberShuttle = new Shuttle();
  protected transient String title = "Title";
  protected transient String fromLabelText = "From";
  protected transient String toLabelText = "To";
  protected transient String memberStr;
  protected transient String memberListQuery;
  protected transient Connection conn;
  /**
   * Within this class it is read only in the constructor, to seed toListModel.
   */
  protected transient Vector<Identifier> selectedMembers = new Vector();
  protected transient boolean external;
  protected transient BooleanCheckBoxActionControl credentialRequired;
 

 
  
  protected transient JList fromList = new JList();
  protected transient JList toList = new JList();
  
  protected transient DefaultListModel fromListModel = null;
  protected transient DefaultListModel toListModel = new DefaultListModel();
  
  protected transient ListPicker fromPicker = null;
  protected transient ListPicker toPicker = null;
  
  protected transient JLabel fromLabel = new JLabel();
  protected transient JLabel toLabel = new JLabel();
  

  
  public MemberShuttle(String title, String fromLabelText, String toLabelText, String memberStr, String memberListQuery, Connection conn, boolean external, BooleanCheckBoxActionControl credentialRequired)
  {
    this.title = title;
    this.fromLabelText = fromLabelText;
    this.toLabelText = toLabelText;
    this.conn = conn;
    this.external = external;
    this.memberStr = memberStr;
    this.memberListQuery = memberListQuery;
    this.credentialRequired = credentialRequired;
	try {
		// The query runs once, when the panel is built. Each row's text becomes an
		// AddressedIdentifier in fromListModel, which jbInit later puts on fromList in place of
		// the raw combo model.
		SQLComboxModel model = new SQLComboxModel(Connections.getInstance().getConnectionName(conn), memberListQuery);
		fromListModel = new DefaultListModel();
		for(int i=0; i<model.getSize(); i++)
		{
			String s = model.getElementAt(i).toString();
			fromListModel.addElement(new AddressedIdentifier(model.getElementAt(i).toString()));
		}
		fromList.setModel(model);
	} catch (Exception e) {
		// the member query could not be run; leave the source list without a model
		fromListModel = null;
	}
	fromPicker = new ListPicker(fromList);
    String[] members;
	if (memberStr != null)
	{
		// Each entry is trimmed, so "A, B" gives the members "A" and "B". An empty string gives a
		// single empty entry, and null leaves the right list empty.
		members = memberStr.split(",");
	    for(int i=0; i<members.length;i++)
	    	selectedMembers.add(new AddressedIdentifier(members[i].trim()));
	}
	toListModel.removeAllElements();
	for(Identifier id:selectedMembers)
	{
		toListModel.addElement(id);
	}
	// The right picker gets these values so that adding items can drop LOCAL when the group is not
	// external. It can also prefix each added member with a credential, either none when the
	// checkbox is set or one chosen in a prompt.
	toPicker = new SelectedMemberListPicker(toList, conn, external, credentialRequired);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
  }
  
  private void jbInit()
    throws Exception
  {
    setLayout(this.gridBagLayout1);
  
      this.titlePane = createInstructions();
    ResourceUtils.resLabel(this.fromLabel, this.fromList, this.fromLabelText);
    ResourceUtils.resLabel(this.toLabel, this.toList, this.toLabelText);
    
    this.memberShuttle.setFromPicker(this.fromPicker);
    this.memberShuttle.setToPicker(this.toPicker);
    this.memberShuttle.add(this.fromLabel, "FromHeader");
    this.memberShuttle.add(this.toLabel, "ToHeader");
    this.fromList.setSelectedIndex(0);
    this.memberShuttle.setMode(1);
    this.memberShuttle.setEnabled(true);
    // fromList switches to the identifier model only when the query succeeded; otherwise it keeps
    // the model it already had.
    if (this.fromListModel != null)
      this.fromList.setModel(this.fromListModel);
    this.fromList.setEnabled(true);
   
  
    this.toList.setModel(this.toListModel);
    this.toList.setEnabled(true);
    
    memberShuttle.validate();
   
    // Row 0 holds the title, anchored west and stretched horizontally with no vertical weight. Row
    // 1 holds the shuttle, centred, filling both directions and taking all extra height.
    add(this.titlePane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(4, 0, 4, 4), 0, 0));
    add(this.memberShuttle, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 0, 4, 4), 0, 0));
  }
  
  protected JComponent createInstructions()
  {
    JLabel lbl = new JLabel();
    
    lbl.setText(this.title);
    lbl.setOpaque(false);
    lbl.setRequestFocusEnabled(false);
    lbl.setFocusable(false);
    return lbl;
  }
  
  /**
   * Identifier elements contribute getId(true) and any other element its toString, in list order.
   */
  public List<String> getToList()
  {
    List values = new ArrayList();
    for (int i = 0; i < this.toListModel.getSize(); i++) {
    	if (this.toListModel.getElementAt(i) instanceof Identifier)
    		values.add(((Identifier)this.toListModel.getElementAt(i)).getId(true));
    	else
    		values.add((this.toListModel.getElementAt(i).toString()));
    }
    return values;
  }
  
  /**
   * Joins getToList with commas and no spaces, so ["A", "B"] gives "A,B" and an empty list gives
   * "".
   */
  public String getMembers()
  {
	StringBuffer members = new StringBuffer();
	List<String> list = getToList();
	for(int i=0; i<list.size(); i++)
	{
	 if (i>0)
		 members.append(",");
	 members.append(list.get(i));
	}
	return members.toString();
  }
 
}
