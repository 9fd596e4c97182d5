/*
 * Property panel that shows a model attribute's input and reverse transformation expressions in
 * two read-only text areas, with the attribute picked from a combo box. setupUI attaches to a
 * PropertyConsumer view and registers as its view listener. If that view is not loaded yet,
 * viewReady later finishes the job through setupUIDetail, which takes the consumer's cached
 * SettingsViewerState, fills the combo and marks the panel loaded. Picking another attribute
 * refreshes both areas in actionPerformed. unloadUI removes the listener, hands the state back to
 * the consumer and drops the view reference.
 */
package oracle.dmt.dataminer.mviewer.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.property.PropertyConsumer;
import oracle.dmt.dataminer.property.PropertyWindowGUI;
import oracle.dmt.dataminer.server.model.MiningAttributeInfo;
import oracle.ide.view.View;

public class AttributeTransformPropertyPanel extends PropertyWindowGUI implements ActionListener
{
	/**
	 * Set by setupUI and kept while the view is still loading, so that viewReady can finish setup;
	 * cleared by clearState.
	 */
	private View                _consumerView;
	/**
	 * True from the end of setupUIDetail until unloadUI resets it.
	 */
	private boolean             _loaded;
	/**
	 * Obtained from the consumer's cached property state and handed back to it on unload.
	 */
	private SettingsViewerState _state;
	private JComboBox           _attributeCombo;
	private JLabel              _attributeLabel;
	private JComboBox           _nestedAttributeCombo;
	private JLabel              _reverseTransformationsLabel;
	private JLabel              _transformationsLabel;
	private JLabel              jLabel1;
	private JScrollPane         jScrollPane1;
	private JScrollPane         jScrollPane2;
	private JSeparator          jSeparator1;
	private JTextArea           jTextArea1;
	private JTextArea           jTextArea2;

	/**
	 * One instance per property panel panel.
	 */
	public AttributeTransformPropertyPanel()
	{
		initComponents();
		initUI();
	}

	private void initComponents()
	{
		_attributeLabel = new JLabel();
		_attributeCombo = new JComboBox();
		jLabel1 = new JLabel();
		_nestedAttributeCombo = new JComboBox();
		_transformationsLabel = new JLabel();
		jScrollPane1 = new JScrollPane();
		jTextArea1 = new JTextArea();
		_reverseTransformationsLabel = new JLabel();
		jScrollPane2 = new JScrollPane();
		jTextArea2 = new JTextArea();
		jSeparator1 = new JSeparator();

		_attributeLabel.setText("Attribute:");

		// Placeholder items; loadState replaces this model with the signature table rows.
		_attributeCombo.setModel(new DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));

		jLabel1.setText("Nested Attribute:");

		_nestedAttributeCombo.setModel(new DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"
		}));

		_transformationsLabel.setText("Input Transformation:");

		jTextArea1.setColumns(20);
		jTextArea1.setRows(5);
		jScrollPane1.setViewportView(jTextArea1);

		_reverseTransformationsLabel.setText("Reverse Transformation:");

		jTextArea2.setColumns(20);
		jTextArea2.setRows(5);
		jScrollPane2.setViewportView(jTextArea2);

		// Horizontally the separator, the scroll panes and the combos stretch with the panel
		// width. Vertically the two scroll panes take any extra height, each with a preferred
		// height of 103.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
			layout.createSequentialGroup().addContainerGap().addGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 196,
						Short.MAX_VALUE).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE).addComponent(
								_transformationsLabel, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
						.addGroup(
								layout.createSequentialGroup().addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(jLabel1,
												GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
												.addComponent(_attributeLabel, GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(
												_nestedAttributeCombo, 0, 108, Short.MAX_VALUE).addComponent(
												_attributeCombo, GroupLayout.Alignment.LEADING, 0, 108, Short.MAX_VALUE))).addComponent(
								_reverseTransformationsLabel, GroupLayout.PREFERRED_SIZE, 180,
								GroupLayout.PREFERRED_SIZE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
			layout.createSequentialGroup().addContainerGap().addGroup(
				layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_attributeLabel).addComponent(
					_attributeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(
									_nestedAttributeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(
							LayoutStyle.ComponentPlacement.RELATED).addComponent(_transformationsLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1,
							GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE).addPreferredGap(
							LayoutStyle.ComponentPlacement.RELATED).addComponent(_reverseTransformationsLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane2,
							GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE).addContainerGap()));
	}

	/**
	 * Attach to the given consumer view and load its state once the view is loaded.
	 * @param view
	 * @throws Exception
	 */
	@Override
	public void setupUI(View view) throws Exception
	{
		// Re-attaching the same view is a no-op, which also keeps the listener from being added
		// twice.
		if (_consumerView == view)
		{
			return;
		}

		if (view == null)
		{
			return;
		}

		// The view must implement PropertyConsumer, or this cast throws ClassCastException.
		PropertyConsumer consumer = (PropertyConsumer) view;

		_consumerView = view;

		// listen for busy/ready notifications
		((DataMinerViewGUI) _consumerView.getGUI()).addDataMinerViewListener(this);

		// The panel stays unloaded here, with the view kept; viewReady completes setup once the
		// view reports ready.
		if (!consumer.isLoaded())
		{
			// save view to pick up later
			_consumerView = view;
			return;
		}

		setupUIDetail();
	}

	/**
	 * Setup ui components when we have a view for property viewer and the model has been loaded
	 */
	private void setupUIDetail()
	{
		// The consumer must already hold a SettingsViewerState as its cached property state.
		_state = (SettingsViewerState) ((PropertyConsumer) _consumerView).getCachedPropertyState();
		assert _state != null : "Settings Viewer  state is null.";

		loadState();

		enableAllControls(true);

		// The panel is marked loaded only after loadState returns, so a failure in loadState
		// leaves it unloaded.
		setLoaded(true);
	}

	private void loadState()
	{
		// Each row of the signature table's data vector becomes a combo item, and that item is
		// later cast to MiningAttributeInfo both here and in actionPerformed.
		_attributeCombo.setModel(new DefaultComboBoxModel(_state.getSignatureTableModel().getDataVector()));

		// set-up from state
		// select the first one
		MiningAttributeInfo lastSelectedAttribute = _state.getLastSelectedAttribute();
		if (lastSelectedAttribute == null)
		{
			// Falls back to the first row; an empty signature table makes elementAt(0) throw.
			lastSelectedAttribute = (MiningAttributeInfo) _state.getSignatureTableModel().getDataVector()
					.elementAt(0);
		}
		_attributeCombo.setSelectedItem(lastSelectedAttribute);
		// The listener is added after setSelectedItem, so the initial selection does not run
		// actionPerformed.
		_attributeCombo.addActionListener(this);

		//if this is a nested attribute, turn on the nested attribute combo
		String dataType = lastSelectedAttribute.getDataType();
		// The nested combo is shown only for the data types DM_NESTED_NUMERICALS and
		// DM_NESTED_CATEGORICALS; any other type hides it.
		Boolean nested = (dataType.equals("DM_NESTED_NUMERICALS") || dataType.equals("DM_NESTED_CATEGORICALS"));
		_nestedAttributeCombo.setVisible(nested);

		//if there are transformations on this attribute, show them
		if (lastSelectedAttribute != null)
		{
			StringBuffer expression = lastSelectedAttribute.getExpression();
			// A null or empty expression leaves the text area unchanged here, whereas
			// actionPerformed clears it in that case.
			if (expression != null && 0 != expression.length())
			{
				jTextArea1.setText(expression.toString());
			}
			StringBuffer revExpression = lastSelectedAttribute.getRevExpression();
			if (revExpression != null && 0 != revExpression.length())
			{
				jTextArea2.setText(revExpression.toString());
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only events from the attribute combo are handled. A null or empty expression clears its
		// area so that the previous attribute's text does not remain.
		if (e.getSource().equals(_attributeCombo))
		{
			MiningAttributeInfo selectedAttr = (MiningAttributeInfo) _attributeCombo.getSelectedItem();
			StringBuffer expression = selectedAttr.getExpression();
			if (expression != null && 0 != expression.length())
			{
				jTextArea1.setText(expression.toString());
			}
			else
			{
				jTextArea1.setText("");
			}
			StringBuffer revExpression = selectedAttr.getRevExpression();
			if (revExpression != null && 0 != revExpression.length())
			{
				jTextArea2.setText(revExpression.toString());
			}
			else
			{
				jTextArea2.setText("");
			}
		}
	}

	/**
	 * Set _consumerView to null
	 */
	@Override
	public void unloadUI() throws Exception
	{
		enableAllControls(false);

		// With no attached view there is nothing to detach or save, and _loaded is left as it is.
		if (_consumerView == null)
		{
			return;
		}

		((DataMinerViewGUI) _consumerView.getGUI()).removeDataMinerViewListener(this);


		updateInput();

		// put the new state back into the consumer
		((PropertyConsumer) _consumerView).setCachedPropertyState(_state);

		// clear the local cache
		clearState();
		// Since _consumerView is now null, a later setupUI with the same view passes the identity
		// check and sets up again.
		setLoaded(false);
	}

	private void clearState()
	{
		// Only the view reference is dropped; _state keeps its last value until the next
		// setupUIDetail.
		_consumerView = null;
	}

	public void updateInput() throws Exception
	{
	}

	@Override
	public boolean isLoaded()
	{
		return _loaded;
	}

	private void setLoaded(boolean loaded)
	{
		_loaded = loaded;
	}

	@Override
	public void initUI()
	{
		enableAllControls(false);
		// The text areas are display-only and are filled solely from the selected attribute's
		// expressions.
		jTextArea1.setEditable(false);
		jTextArea2.setEditable(false);
	}

	@Override
	public void initRes()
	{
	}

	// Data Miner ViewListener interface
	@Override
	public void viewBusy(DataMinerViewEvent event)
	{
	}

	@Override
	public void viewReady(DataMinerViewEvent event)
	{
		// if created new property window and data miner view was previously busy
		if (!isLoaded() && _consumerView != null)
		{
			setupUIDetail();
		}
	}

	private void enableAllControls(boolean enable)
	{
	}

}
