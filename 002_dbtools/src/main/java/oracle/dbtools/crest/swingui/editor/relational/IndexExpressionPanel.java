/*
 * Holds an IndexColumnsPanel and a free-text expression area on two CardLayout cards and shows one
 * at a time. The expression card is shown when the index memento has a non-empty expression, and
 * the columns card otherwise. Both init methods pass through to the inner columns panel, and
 * getSelectedColumns returns that panel's live list. Cards are keyed by component names, so the
 * two panels' names must differ.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.util.string.StringUtilities;

public class IndexExpressionPanel extends AbstractIndexPanel {

	private static final long serialVersionUID = -6412036690921122010L;

	private static final String EXPRESSION = Messages.getString("IndexPropertiesDialogEx.Expression");

	private IndexColumnsPanel indexColumnsPanel;
	private JTextArea taIndexExpression;
	private JPanel pnFunctional;
	private JPanel mainPanel;
	private CardLayout cardLayout;

	public IndexExpressionPanel(Index index, boolean editable, int buttonsSize, boolean showDesc) {
		super(index, editable, buttonsSize, showDesc);
	}

	/**
	 * Returns whatever is typed in the area now, which can differ from the memento's expression.
	 */
	public String getIndexExpressionText() {
		return taIndexExpression.getText();
	}

	public IndexColumnsPanel getIndexColumnsPanel() {
		return indexColumnsPanel;
	}

	public List<Column> getSelectedColumns() {
		return indexColumnsPanel.getSelectedColumns();
	}

	@Override
	public void init(Collection<Column> tableColumns) {
		super.init(tableColumns);
		indexColumnsPanel.init(tableColumns);
	}

	/**
	 * With a null index no card is chosen, so whichever card was showing before stays visible.
	 */
	@Override
	public void init(Index index, Collection<Column> columns) {
		super.init(index, columns);
		indexColumnsPanel.init(index, columns);
		if (index != null) {
			showExpressionPanel(StringUtilities.isNotEmpty(index.getIndexMemento().expression));
		}
	}

	@Override
	protected void createUIComponents() {
		setLayout(new BorderLayout());
		cardLayout = new CardLayout();
		mainPanel = new JPanel(cardLayout);
		// The card key is the inner panel's name, which its createUIComponents sets to its columns
		// title.
		indexColumnsPanel = new IndexColumnsPanel(index, editable, buttonsSize, showDesc);
		mainPanel.add(indexColumnsPanel, indexColumnsPanel.getName());

		pnFunctional = new JPanel(new BorderLayout(0, 10));
		pnFunctional.setName(EXPRESSION);
		pnFunctional.setBorder(BorderFactory.createTitledBorder(EXPRESSION));
		taIndexExpression = new JTextArea();
		taIndexExpression.setAutoscrolls(true);
		pnFunctional.add(new JScrollPane(taIndexExpression));
		mainPanel.add(pnFunctional, pnFunctional.getName());
		add(mainPanel);
	}

	@Override
	protected void initUIComponents() {
	}

	/**
	 * Showing the expression card reloads the memento's expression into the area, overwriting any
	 * typed text, and it needs a non-null index. Switching to the columns card leaves the text as
	 * it was.
	 */
	public void showExpressionPanel(boolean show) {
		if (show) {
			String expression = index.getIndexMemento().expression;
			taIndexExpression.setText(expression);
			cardLayout.show(mainPanel, pnFunctional.getName());
		} else {
			cardLayout.show(mainPanel, indexColumnsPanel.getName());
		}
	}
}
