package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.MethodProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.MethodProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class MethodPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	/**
	 * The edited proxy: the same StorageObject passed to the constructor, cast to the v9i type.
	 * initProperties reads it and setProperties writes it.
	 */
	private MethodProxyOraclev9i method;

	private JComboBox cbStatic;

	/**
	 * Shows the method type but is disabled, and setProperties never writes it back, so it is
	 * display only.
	 */
	private JTextField tfMethodType;

	/**
	 * Display only, like the method type: filled from the return value's toString, left empty when
	 * there is none, and never written back.
	 */
	private JTextField tfReturnType;

	/**
	 * Choices come from MethodProxyOracle.IMPL_LANGUAGES. Only PL/SQL, Java and C, compared
	 * ignoring case, change which body fields are enabled.
	 */
	private JComboBox cbImplLanguage;

	private JTextArea taPLSQLBody;

	private JTextField tfJavaName;

	/**
	 * This field and the three C fields after it are enabled together, and only when the language
	 * is C.
	 */
	private JTextField tfCName;

	private JTextField tfCLibrary;

	private JComboBox cbWithContext;

	private JTextField tfCParameters;

	private JTextArea taPragmaClause;

	private JComboBox cbConstructor;

	private JComboBox cbOverriding;

	private JComboBox cbFinal;

	private JComboBox cbInstantiable;

	private JComboBox cbCopySelf;

	/**
	 * Disabled together with the other implementation fields by the third or fourth pipelining
	 * entry.
	 */
	private JTextField tfAgentArguments;

	private JComboBox cbDeterministic;

	private JComboBox cbParallel;

	/**
	 * Editable only while the parallel-enable choice is the yes value.
	 */
	private JTextArea taPartitioningAndSteaming;

	/**
	 * Choices come from MethodProxyOraclev9i.PIPELINING_AND_AGGREGATION. Selecting its third or
	 * fourth entry locks the implementation widgets.
	 */
	private JComboBox cbPipelineAndAggregation;

	private JTextArea taPipelineAndAggregationImpl;

	/**
	 * Each extra tab panel is built with a SpringLayout, which the matching get...Layout method
	 * casts back, so replacing the layout breaks those casts.
	 */
	private JPanel plsqlPanel;

	private JPanel pragmaPanel;

	private JPanel functionPanel;

	/**
	 * The method field is set only after super returns, and setProperties writes nothing while it
	 * is null. initProperties runs last because it fills widgets from all four tabs, which must
	 * already exist.
	 */
	public MethodPropertyDialogOraclev9i(ApplicationView w, StorageDesign d, StorageObject mh) {
		super(w, d, mh);
		method = (MethodProxyOraclev9i) mh;
		setHeight(530); 
		initCommentsView(450); 
		// pack comes before centring so that centerOnScreen works with the laid-out size.
		pack();      
        CommonUtil.centerOnScreen(this);		
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("MethodPropertyDialogOraclev9i.MethodProperties");
	}

	/**
	 * super.initGeneralView runs first because the rows added here use the inherited general panel
	 * and size their combos from tfName. Each call adds one row at a fixed offset, from 50 to 470
	 * in steps of 30, so inserting a row means shifting the offsets of every later row.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initStatic();
		initMethodType();
		initReturnType();
		initImplLanguage();
		initJavaName();
		initCName();
		initCLibrary();
		initWithContext();
		initCParameters();
		initConstructor();
		initOverriding();
		initFinal();
		initInstantiable();
		initCopySelf();
		initAgentArguments();
	}

	protected void addTabs() {
		initPLSQLBodyView();
		initPragmaClauseView();
		initFunctionPropsView();
	}

	private void initPLSQLBodyView() {
		plsqlPanel = new JPanel (new SpringLayout());
		getPane().addTab(Messages.getString("MethodPropertyDialogOraclev9i.PLSQLBody"), plsqlPanel);
		initPLSQLBody();
	}

	/**
	 * A single scrolling text area with a preferred size of 395 by 450 fills the whole tab.
	 */
	private void initPLSQLBody() {
		taPLSQLBody = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(taPLSQLBody);
		scrollPane.setPreferredSize(new Dimension(395, 450));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		plsqlPanel.add(scrollPane);
		setObjectConstraints(getPLSQLLayout(), scrollPane, 10, 12);
	}

	protected SpringLayout getPLSQLLayout() {
		return (SpringLayout) plsqlPanel.getLayout();
	}

	private void initPragmaClauseView() {
		pragmaPanel = new JPanel (new SpringLayout());
		getPane().addTab(Messages.getString("MethodPropertyDialogOraclev9i.PragmaClause"), pragmaPanel);
		initPragmaClause();
	}

	/**
	 * Laid out exactly like the PL/SQL body tab: one 395 by 450 scroll pane placed with the same
	 * offsets.
	 */
	private void initPragmaClause() {
		taPragmaClause = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(taPragmaClause);
		scrollPane.setPreferredSize(new Dimension(395, 450));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		pragmaPanel.add(scrollPane);
		setObjectConstraints(getPragmaLayout(), scrollPane, 10, 12);
	}

	protected SpringLayout getPragmaLayout() {
		return (SpringLayout) pragmaPanel.getLayout();
	}

	private void initFunctionPropsView() {
		functionPanel = new JPanel (new SpringLayout());
		getPane().addTab(Messages.getString("MethodPropertyDialogOraclev9i.FunctionProperties"), functionPanel);
		initFunctionProps();
	}

	/**
	 * initDeterministic must run first, because the later combos copy cbDeterministic's preferred
	 * size. Rows stack at 20 and 50, then a label at 80 over a 140-high scroll pane at 100 (ending
	 * at 240), a row at 270, and a label at 300 over a second 140-high pane at 320 (ending at
	 * 460).
	 */
	private void initFunctionProps() {
		initDeterministic();
		initParallel();
		initPartitioningAndSteaming();
		initPipelineAndAggregation();
		initPipelineAndAggregationImpl();
	}

	private void initDeterministic() {
		JLabel lDeterministic = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.Deterministic"));
		functionPanel.add(lDeterministic);
		// YES_NO values are converted by translateYesNoForDisplay in initProperties and by
		// translateYesNoForStorage in setProperties.
		cbDeterministic = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		setBG(cbDeterministic);
		// Reading tfName here needs the general view to be built before the function tab.
		cbDeterministic.setPreferredSize(tfName.getPreferredSize());
		functionPanel.add(cbDeterministic);
		setLabelConstraints(getFunctionLayout(), lDeterministic, 20);
		setObjectConstraints(getFunctionLayout(), cbDeterministic, 20);
	}

	private void initParallel() {
		JLabel lParallel = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.ParallelEnable"));
		functionPanel.add(lParallel);
		cbParallel = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		setBG(cbParallel);
		cbParallel.setPreferredSize(cbDeterministic.getPreferredSize());
		// Toggles the partitioning text whenever the selection changes.
		cbParallel.addActionListener(new ParallelListener());
		functionPanel.add(cbParallel);
		setLabelConstraints(getFunctionLayout(), lParallel, 50);
		setObjectConstraints(getFunctionLayout(), cbParallel, 50);
	}

	private void initPartitioningAndSteaming() {
		JLabel lPartitioningAndStreaming = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.PartitioningAndSteaming"));
		functionPanel.add(lPartitioningAndStreaming);
		taPartitioningAndSteaming = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(taPartitioningAndSteaming);
		scrollPane.setPreferredSize(new Dimension(395, 140));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		functionPanel.add(scrollPane);
		setLabelConstraints(getFunctionLayout(), lPartitioningAndStreaming, 80);
		// The scroll pane starts at 100, below its label at 80, because the pane is 140 high and
		// the label sits above it.
		setObjectConstraints(getFunctionLayout(), scrollPane, 10, 100);
	}

	private void initPipelineAndAggregation() {
		JLabel lPipelineAndAggregation = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.PipelineAndAggregation"));
		functionPanel.add(lPipelineAndAggregation);
		cbPipelineAndAggregation = new JComboBox<String>(MethodProxyOraclev9i.PIPELINING_AND_AGGREGATION);
		setBG(cbPipelineAndAggregation);
		cbPipelineAndAggregation.setPreferredSize(cbDeterministic.getPreferredSize());
		functionPanel.add(cbPipelineAndAggregation);
		// Locks or unlocks the implementation widgets on each pipelining change.
		cbPipelineAndAggregation.addActionListener(new PipeliningAndAggregationListener());
		setLabelConstraints(getFunctionLayout(), lPipelineAndAggregation, 270);
		setObjectConstraints(getFunctionLayout(), cbPipelineAndAggregation, 270);
	}

	private void initPipelineAndAggregationImpl() {
		JLabel lPipelineAndAggregationImpl = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.PipelineAndAggregationImpl"));
		functionPanel.add(lPipelineAndAggregationImpl);
		taPipelineAndAggregationImpl = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(taPipelineAndAggregationImpl);
		scrollPane.setPreferredSize(new Dimension(395, 140));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		functionPanel.add(scrollPane);
		setLabelConstraints(getFunctionLayout(), lPipelineAndAggregationImpl, 300);
		// Offset 320 leaves room for the label at 300. The pane ends at 460.
		setObjectConstraints(getFunctionLayout(), scrollPane, 10, 320);
	}

	protected SpringLayout getFunctionLayout() {
		return (SpringLayout) functionPanel.getLayout();
	}

	private void initStatic() {
		JLabel lStatic = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.Static"));
		general.add(lStatic);
		cbStatic = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		setBG(cbStatic);
		cbStatic.setPreferredSize(tfName.getPreferredSize());
		general.add(cbStatic);
		// The label and combo share the same offset, 50, so they line up as one row. The same
		// pattern repeats for every general row below.
		setLabelConstraints(lStatic, 50);
		setObjectConstraints(cbStatic, 50);
	}

	private void initMethodType() {
		JLabel lMethodType = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.MethodType"));
		general.add(lMethodType);
		// 26 columns wide like the other text fields. It stays disabled because the method type is
		// shown but never stored back.
		tfMethodType = new JTextField("", 26);
		tfMethodType.setEnabled(false);
		general.add(tfMethodType);
		setLabelConstraints(lMethodType, 80);
		setObjectConstraints(tfMethodType, 80);
	}

	private void initReturnType() {
		JLabel lReturnType = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.ReturnType"));
		general.add(lReturnType);
		tfReturnType = new JTextField("", 26);
		tfReturnType.setEnabled(false);
		general.add(tfReturnType);
		setLabelConstraints(lReturnType, 110);
		setObjectConstraints(tfReturnType, 110);
	}

	private void initImplLanguage() {
		JLabel lImplLanguage = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.ImplLanguage"));
		general.add(lImplLanguage);
		cbImplLanguage = new JComboBox<String>(MethodProxyOracle.IMPL_LANGUAGES);
		setBG(cbImplLanguage);
		cbImplLanguage.setPreferredSize(tfName.getPreferredSize());
		// The listener touches fields that are created later in initGeneralView and in the tabs.
		// It runs safely because initProperties sets the language only after construction has
		// built them all.
		cbImplLanguage.addActionListener(new ImplLanguageListener());
		general.add(cbImplLanguage);
		setLabelConstraints(lImplLanguage, 140);
		setObjectConstraints(cbImplLanguage, 140);
	}

	private void initJavaName() {
		JLabel lJavaName = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.JavaName"));
		general.add(lJavaName);
		tfJavaName = new JTextField("", 26);
		general.add(tfJavaName);
		setLabelConstraints(lJavaName, 170);
		setObjectConstraints(tfJavaName, 170);
	}

	private void initCName() {
		JLabel lCName = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.CName"));
		general.add(lCName);
		tfCName = new JTextField("", 26);
		general.add(tfCName);
		setLabelConstraints(lCName, 200);
		setObjectConstraints(tfCName, 200);
	}

	private void initCLibrary() {
		JLabel lCLibrary = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.CLibrary"));
		general.add(lCLibrary);
		tfCLibrary = new JTextField("", 26);
		general.add(tfCLibrary);
		setLabelConstraints(lCLibrary, 230);
		setObjectConstraints(tfCLibrary, 230);
	}

	private void initWithContext() {
		JLabel lWithContext = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.WithContext"));
		general.add(lWithContext);
		cbWithContext = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		setBG(cbWithContext);
		cbWithContext.setPreferredSize(tfName.getPreferredSize());
		general.add(cbWithContext);
		setLabelConstraints(lWithContext, 260);
		setObjectConstraints(cbWithContext, 260);
	}

	private void initCParameters() {
		JLabel lCParameters = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.CParameters"));
		general.add(lCParameters);
		tfCParameters = new JTextField("", 26);
		general.add(tfCParameters);
		setLabelConstraints(lCParameters, 290);
		setObjectConstraints(tfCParameters, 290);
	}

	private void initConstructor() {
		JLabel lConstructor = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.Constructor"));
		general.add(lConstructor);
		cbConstructor = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		setBG(cbConstructor);
		cbConstructor.setPreferredSize(tfName.getPreferredSize());
		// Locks overriding, final and instantiable when the constructor choice is YES.
		cbConstructor.addActionListener(new ConstructorListener());
		general.add(cbConstructor);
		setLabelConstraints(lConstructor, 320);
		setObjectConstraints(cbConstructor, 320);
	}

	private void initOverriding() {
		JLabel lOverriding = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.Overriding"));
		general.add(lOverriding);
		cbOverriding = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		setBG(cbOverriding);
		cbOverriding.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOverriding);
		setLabelConstraints(lOverriding, 350);
		setObjectConstraints(cbOverriding, 350);
	}

	private void initFinal() {
		JLabel lFinal = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.Final"));
		general.add(lFinal);
		cbFinal = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		setBG(cbFinal);
		cbFinal.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFinal);
		setLabelConstraints(lFinal, 380);
		setObjectConstraints(cbFinal, 380);
	}

	private void initInstantiable() {
		JLabel lInstantiable = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.Instantiable"));
		general.add(lInstantiable);
		cbInstantiable = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		setBG(cbInstantiable);
		cbInstantiable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbInstantiable);
		setLabelConstraints(lInstantiable, 410);
		setObjectConstraints(cbInstantiable, 410);
	}

	private void initCopySelf() {
		JLabel lCopySelf = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.CopySelfParameter"));
		general.add(lCopySelf);
		cbCopySelf = new JComboBox<String>(AbstractPropertyDialog.YES_NO);
		setBG(cbCopySelf);
		cbCopySelf.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCopySelf);
		setLabelConstraints(lCopySelf, 440);
		setObjectConstraints(cbCopySelf, 440);
	}

	private void initAgentArguments() {
		JLabel lAgentArguments = new JLabel(Messages.getString("MethodPropertyDialogOraclev9i.AgentArguments"));
		general.add(lAgentArguments);
		tfAgentArguments = new JTextField("", 26);
		general.add(tfAgentArguments);
		setLabelConstraints(lAgentArguments, 470);
		setObjectConstraints(tfAgentArguments, 470);
	}

	/**
	 * Copies every proxy value into the widgets, then recomputes enabled states with the same
	 * rules the listeners use. It needs all four tabs built, since it touches fields on each of
	 * them.
	 */
	public void initProperties() {
		initCaption(method.getName());
		tfName.setText(method.getName());
		// Yes/no values are stored in one form and shown in another, so each one passes through
		// translateYesNoForDisplay. setProperties applies the reverse translation.
		cbStatic.setSelectedItem(translateYesNoForDisplay(method.getIsStatic()));
		tfMethodType.setText(method.getMethodType());
		// method.getObject() is cast to Method. When there is no return value, the field keeps its
		// initial empty text.
		if (((Method) method.getObject()).getReturnValue() != null) {
			tfReturnType.setText(((Method) method.getObject()).getReturnValue().toString());
		}
		cbImplLanguage.setSelectedItem(method.getImplLanguage());
		taPLSQLBody.setText(method.getPLSQLBody());
		tfJavaName.setText(method.getJavaName());
		tfCName.setText(method.getCName());
		tfCLibrary.setText(method.getCLibrary());
		cbWithContext.setSelectedItem(translateYesNoForDisplay(method.getWithContext()));
		tfCParameters.setText(method.getCPartemeters());
		taPragmaClause.setText(method.getPragmaClause());
		cbConstructor.setSelectedItem(translateYesNoForDisplay(method.getConstructor()));
		cbOverriding.setSelectedItem(translateYesNoForDisplay(method.getOverriding()));
		cbFinal.setSelectedItem(translateYesNoForDisplay(method.getIsFinal()));
		cbInstantiable.setSelectedItem(translateYesNoForDisplay(method.getInstantiable()));
		cbCopySelf.setSelectedItem(translateYesNoForDisplay(method.getCopySelf()));
		tfAgentArguments.setText(method.getAgentArguments());
		cbDeterministic.setSelectedItem(translateYesNoForDisplay(method.getDeterministic()));
		cbParallel.setSelectedItem(translateYesNoForDisplay(method.getParallel()));
		taPartitioningAndSteaming.setText(method.getPartitioningAndStreaming());
		// Setting combo selections can fire the registered listeners. The explicit enabling below
		// fixes the final state either way.
		cbPipelineAndAggregation.setSelectedItem(method.getPipeliningAndAggregation());
		taPipelineAndAggregationImpl.setText(method.getPipeliningAndAggregationImpl());
		String pipeliningAndAggregation = method.getPipeliningAndAggregation();
		// The third or fourth pipelining entry disables all ten implementation-related widgets
		// listed, including the language combo itself.
		if (MethodProxyOraclev9i.PIPELINING_AND_AGGREGATION[2].equalsIgnoreCase(pipeliningAndAggregation) 
		 || MethodProxyOraclev9i.PIPELINING_AND_AGGREGATION[3].equalsIgnoreCase(pipeliningAndAggregation)) {
			taPipelineAndAggregationImpl.setEnabled(false);
			cbImplLanguage.setEnabled(false);
			taPLSQLBody.setEnabled(false);
			tfJavaName.setEnabled(false);
			tfCName.setEnabled(false);
			tfCLibrary.setEnabled(false);
			tfAgentArguments.setEnabled(false);
			cbWithContext.setEnabled(false);
			tfCParameters.setEnabled(false);
			taPragmaClause.setEnabled(false);
		} else {
			taPipelineAndAggregationImpl.setEnabled(true);
			cbImplLanguage.setEnabled(true);
			taPragmaClause.setEnabled(true);

			String implLanguage = method.getImplLanguage();
			if (implLanguage.equalsIgnoreCase("PL/SQL")) {
				taPLSQLBody.setEnabled(true);
				tfJavaName.setEnabled(false);
				tfCName.setEnabled(false);
				tfCLibrary.setEnabled(false);
				cbWithContext.setEnabled(false);
				tfCParameters.setEnabled(false);
			} else if (implLanguage.equalsIgnoreCase("Java")) {
				taPLSQLBody.setEnabled(false);
				tfJavaName.setEnabled(true);
				tfCName.setEnabled(false);
				tfCLibrary.setEnabled(false);
				cbWithContext.setEnabled(false);
				tfCParameters.setEnabled(false);
			} else if (implLanguage.equalsIgnoreCase("C")) {
				taPLSQLBody.setEnabled(false);
				tfJavaName.setEnabled(false);
				tfCName.setEnabled(true);
				tfCLibrary.setEnabled(true);
				cbWithContext.setEnabled(true);
				tfCParameters.setEnabled(true);
			}
		}

		// The partitioning text is editable only when the stored parallel value equals YES,
		// ignoring case.
		if ("YES".equalsIgnoreCase(method.getParallel())) {
			taPartitioningAndSteaming.setEnabled(true);
		}
		else {
			taPartitioningAndSteaming.setEnabled(false);
		}
		// A constructor forces Final and Instantiable to YES and locks them along with Overriding.
		// This runs after those combos were filled from the proxy, so the forced values win and
		// setProperties will store them.
		if ("YES".equalsIgnoreCase(method.getConstructor())) {
			cbOverriding.setEnabled(false);
			cbFinal.setEnabled(false);
			cbInstantiable.setEnabled(false);
			cbFinal.setSelectedItem(AbstractPropertyDialog.YES);
			cbInstantiable.setSelectedItem(AbstractPropertyDialog.YES);
		}
		else {
			cbOverriding.setEnabled(true);
			cbFinal.setEnabled(true);
			cbInstantiable.setEnabled(true);
		}

		// The stored comment is inserted at offset 0 of the inherited comments view. setProperties
		// reads the whole text back.
		getCommentsList().insert(method.getComment(), 0);
	}

	/**
	 * Writes every editable widget back to the proxy, including disabled ones, so text in fields
	 * greyed out by language or pipelining is still stored. The method type and return type are
	 * not written. Does nothing while method is null.
	 */
	protected void setProperties() {
		if (method != null) {
			method.setName(tfName.getText());
			method.setIsStatic(translateYesNoForStorage((String) cbStatic.getSelectedItem()));
			method.setImplLanguage((String) cbImplLanguage.getSelectedItem());
			method.setPLSQLBody(taPLSQLBody.getText());
			method.setJavaName(tfJavaName.getText());
			method.setCName(tfCName.getText());
			method.setCLibrary(tfCLibrary.getText());
			method.setWithContext(translateYesNoForStorage((String) cbWithContext.getSelectedItem()));
			method.setCPartemeters(tfCParameters.getText());
			method.setPragmaClause(taPragmaClause.getText());
			method.setConstructor(translateYesNoForStorage((String) cbConstructor.getSelectedItem()));
			method.setOverriding(translateYesNoForStorage((String) cbOverriding.getSelectedItem()));
			method.setIsFinal(translateYesNoForStorage((String) cbFinal.getSelectedItem()));
			method.setInstantiable(translateYesNoForStorage((String) cbInstantiable.getSelectedItem()));
			method.setCopySelf(translateYesNoForStorage((String) cbCopySelf.getSelectedItem()));
			method.setAgentArguments(tfAgentArguments.getText());
			method.setDeterministic(translateYesNoForStorage((String) cbDeterministic.getSelectedItem()));
			method.setParallel(translateYesNoForStorage((String) cbParallel.getSelectedItem()));
			method.setPartitioningAndStreaming(taPartitioningAndSteaming.getText());
			// The pipelining choice is stored as the raw combo string, without the yes/no
			// translation.
			method.setPipeliningAndAggregation((String) cbPipelineAndAggregation.getSelectedItem());
			method.setPipeliningAndAggregationImpl(taPipelineAndAggregationImpl.getText());
			method.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Applies the same language rule as initProperties, but reads the combo instead of the proxy.
	 * A selection other than PL/SQL, Java or C leaves the six body fields unchanged. While the
	 * pipelining rule has disabled the combo, the user cannot change it, so this cannot re-enable
	 * body fields from the UI.
	 */
	class ImplLanguageListener implements ActionListener {
	    public void actionPerformed(ActionEvent ev) {
	    	String implLanguage = (String) cbImplLanguage.getSelectedItem();
	    	if (implLanguage.equalsIgnoreCase("PL/SQL")) {
				taPLSQLBody.setEnabled(true);
				tfJavaName.setEnabled(false);
				tfCName.setEnabled(false);
				tfCLibrary.setEnabled(false);
				cbWithContext.setEnabled(false);
				tfCParameters.setEnabled(false);
			} else if (implLanguage.equalsIgnoreCase("Java")) {
				taPLSQLBody.setEnabled(false);
				tfJavaName.setEnabled(true);
				tfCName.setEnabled(false);
				tfCLibrary.setEnabled(false);
				cbWithContext.setEnabled(false);
				tfCParameters.setEnabled(false);
			} else if (implLanguage.equalsIgnoreCase("C")) {
				taPLSQLBody.setEnabled(false);
				tfJavaName.setEnabled(false);
				tfCName.setEnabled(true);
				tfCLibrary.setEnabled(true);
				cbWithContext.setEnabled(true);
				tfCParameters.setEnabled(true);
			}
	    }
	  }

	class PipeliningAndAggregationListener implements ActionListener {
	    public void actionPerformed(ActionEvent ev) {
	    	String pipelineAndAggregation = (String) cbPipelineAndAggregation.getSelectedItem();
	    	if (MethodProxyOraclev9i.PIPELINING_AND_AGGREGATION[2].equalsIgnoreCase(pipelineAndAggregation) 
	    			 || MethodProxyOraclev9i.PIPELINING_AND_AGGREGATION[3].equalsIgnoreCase(pipelineAndAggregation)) {
	    		taPipelineAndAggregationImpl.setEnabled(false);
	    		cbImplLanguage.setEnabled(false);
	    		taPLSQLBody.setEnabled(false);
	    		tfJavaName.setEnabled(false);
	    		tfCName.setEnabled(false);
	    		tfCLibrary.setEnabled(false);
	    		tfAgentArguments.setEnabled(false);
	    		cbWithContext.setEnabled(false);
	    		tfCParameters.setEnabled(false);
	    		taPragmaClause.setEnabled(false);
	    	} else {
	    		taPipelineAndAggregationImpl.setEnabled(true);
	    		cbImplLanguage.setEnabled(true);
	    		taPragmaClause.setEnabled(true);

	    		String implLanguage = (String) cbImplLanguage.getSelectedItem();
				if (implLanguage.equalsIgnoreCase("PL/SQL")) {
					taPLSQLBody.setEnabled(true);
					tfJavaName.setEnabled(false);
					tfCName.setEnabled(false);
					tfCLibrary.setEnabled(false);
					cbWithContext.setEnabled(false);
					tfCParameters.setEnabled(false);
				} else if (implLanguage.equalsIgnoreCase("Java")) {
					taPLSQLBody.setEnabled(false);
					tfJavaName.setEnabled(true);
					tfCName.setEnabled(false);
					tfCLibrary.setEnabled(false);
					cbWithContext.setEnabled(false);
					tfCParameters.setEnabled(false);
				} else if (implLanguage.equalsIgnoreCase("C")) {
					taPLSQLBody.setEnabled(false);
					tfJavaName.setEnabled(false);
					tfCName.setEnabled(true);
					tfCLibrary.setEnabled(true);
					cbWithContext.setEnabled(true);
					tfCParameters.setEnabled(true);
				}
	    	}
	    }
	  }
	  
	/**
	 * Enables the partitioning text only when the selection equals AbstractPropertyDialog.YES,
	 * ignoring case.
	 */
	class ParallelListener implements ActionListener {
	    public void actionPerformed(ActionEvent ev) {
	    	String parallel = (String) cbParallel.getSelectedItem();
	    	if (AbstractPropertyDialog.YES.equalsIgnoreCase(parallel)) {
	    		taPartitioningAndSteaming.setEnabled(true);
	    	}
	    	else {
	    		taPartitioningAndSteaming.setEnabled(false);
	    	}
	    }
	}

	/**
	 * Selecting YES disables Overriding, Final and Instantiable and forces the last two to YES.
	 * Selecting anything else re-enables all three but keeps the forced YES selections until the
	 * user changes them.
	 */
	class ConstructorListener implements ActionListener {
	    public void actionPerformed(ActionEvent ev) {
	    	String constructor = (String) cbConstructor.getSelectedItem();
	    	if (AbstractPropertyDialog.YES.equalsIgnoreCase(constructor)) {
	    		cbOverriding.setEnabled(false);
	    		cbFinal.setEnabled(false);
	    		cbInstantiable.setEnabled(false);
	    		cbFinal.setSelectedItem(AbstractPropertyDialog.YES);
	    		cbInstantiable.setSelectedItem(AbstractPropertyDialog.YES);
	    	}
	    	else {
	    		cbOverriding.setEnabled(true);
	    		cbFinal.setEnabled(true);
	    		cbInstantiable.setEnabled(true);
	    	}
	    }
	}
}
