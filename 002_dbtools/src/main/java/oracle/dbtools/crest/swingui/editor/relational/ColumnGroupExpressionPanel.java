/*
 * Holds a column picker and a free-text expression area as two cards of a CardLayout, keyed by
 * each panel's name. Column queries and init calls are delegated to the inner
 * ColumnGroupColumnsPanel, and getColumnGroupExpressionText reads the text area. The picker is
 * added first, so CardLayout shows it initially.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table.ColumnGroup;

public class ColumnGroupExpressionPanel extends AbstractColumnGroupsPanel{

	private static final long serialVersionUID = -1083517657461554119L;
	
	private static final String EXPRESSION = Messages.getString("IndexPropertiesDialogEx.Expression"); //$NON-NLS-1$

	private ColumnGroupColumnsPanel columnGroupColumnsPanel;
	private JTextArea taColumnGroup;
	private JPanel pnFunctional;

	private JPanel mainPanel;
	private CardLayout cardLayout;
	
	public ColumnGroupExpressionPanel(ColumnGroup columnGroup, boolean editable, int buttonsSize, boolean showDesc){
		super(columnGroup, editable, buttonsSize, showDesc);
	}
	
	public String getColumnGroupExpressionText(){
		return taColumnGroup.getText();
	}
	
	public ColumnGroupColumnsPanel getColumnGroupColumnsPanel() {
		return columnGroupColumnsPanel;
	}
	
	public List<Column> getSelectedColumns(){
		return columnGroupColumnsPanel.getSelectedColumns();
	}
	
	/**
	 * Stores the list through the base class, then has the inner picker rebuild its available list
	 * from it.
	 */
	public void init(List<Column> columns){
		super.init(columns);
		columnGroupColumnsPanel.init(columns);
	}
	
	/**
	 * The whole call goes to the inner picker; this panel's own columnGroup field is left as it
	 * was.
	 */
	public void init(ColumnGroup group, List<Column> allColumns, List<Column> columns){
		columnGroupColumnsPanel.init(group, allColumns, columns);
	}
	
	@Override
	protected void createUIComponents() {
		setLayout(new BorderLayout());
		
		cardLayout = new CardLayout();
		mainPanel = new JPanel(cardLayout);
		
		// Built while this panel's superclass constructor runs, after columnGroup, editable and
		// buttonsSize have been set. Descriptions are turned off for the inner panel.
		columnGroupColumnsPanel = new ColumnGroupColumnsPanel(columnGroup, editable, buttonsSize, false);
		// The card key is the name the inner panel set to its Columns title in its own
		// createUIComponents.
		mainPanel.add(columnGroupColumnsPanel, columnGroupColumnsPanel.getName());
		
		pnFunctional = new JPanel(new BorderLayout(0, 10));
		pnFunctional.setName(EXPRESSION);
		pnFunctional.setBorder(BorderFactory.createTitledBorder(EXPRESSION));
		taColumnGroup = new JTextArea();
		taColumnGroup.setAutoscrolls(true);
		pnFunctional.add(new JScrollPane(taColumnGroup));
		mainPanel.add(pnFunctional, pnFunctional.getName());
		
		add(mainPanel);
	}

	/**
	 * Left empty because all setup happens in createUIComponents.
	 */
	protected void initUIComponents() {

	}
}
