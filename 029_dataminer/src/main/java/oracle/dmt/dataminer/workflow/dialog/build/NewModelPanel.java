/*
 * Builds a dialog panel that lets the user pick an algorithm, a name and a comment for a new model
 * on a build node, and then creates that model. The constructor lays out the widgets and applies
 * label text and a help topic. initUI then fills the algorithm combo from a pair of parallel
 * static arrays chosen by the node's data type, where the display label at index i maps to the
 * algorithm constant at the same index. A default name is generated from the workflow's model
 * names and is regenerated on each algorithm change until the user types into the name field.
 * doWork reads the fields, validates them through validateName and validateComment, and only then
 * asks the build node to create the model, which getNewModel returns.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ModelNameValidationDocument;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AnomalyDetectionBuildNode;
import oracle.dmt.dataminer.workflow.model.AssociationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClusteringBuildNode;
import oracle.dmt.dataminer.workflow.model.FeatureExtractionBuildNode;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class NewModelPanel extends JPanel {

	/**
	 * Build node the model is added to. Its class selects the help topic and the function name
	 * used for name generation, and its data selects the algorithm list.
	 */
	private AbstractBuildNode diagramNode;

	/**
	 * Names of models already held in the workflow's memory; they are passed to name generation
	 * and to the uniqueness check so a new name does not clash.
	 */
	private Collection<String> wfInMemoryModelNames;

	private String modelName;

	/**
	 * Set true by the first key typed into the name field and never reset; from then on, changing
	 * the algorithm no longer overwrites the name.
	 */
	private Boolean nameTouched= false;

	private String algorithm;

	private String miningFunction;

	private String comment;

	/**
	 * Stays null until doWork passes validation and the build node creates the model.
	 */
	private ModelType newModel;
	
	private Context ctx;

	/**
	 * Creates new form NewModelPanel
	 */
	public NewModelPanel(Context ctx, AbstractBuildNode diagramNode, 
			Collection<String> wfInMemoryModelNames) {
		// Fields are set before initComponents and initUI because initUI reads the context, the
		// node and the model names to generate the default name.
		this.ctx = ctx;
		this.diagramNode = diagramNode;
		// Filled by initUI with the internal algorithm constants that match the combo's items.
		this.algorithms = null;
		this.wfInMemoryModelNames = wfInMemoryModelNames;
		
		initComponents();
		initRes();

		initUI();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		// Widgets are created here before initRes and initUI, which both depend on them.
		this.jModelNameLabel = new JLabel();
		this.jModelName = new JTextField();
		this.jAlgorithmLabel = new JLabel();
		this.jAlgorithm = new JComboBox();
		this.jCommentLabel = new JLabel();
		this.textScrolPane = new JScrollPane();
		this.jCommentText = new JTextArea();

		this.jModelNameLabel.setText("Name:");

		this.jAlgorithmLabel.setText("Algorithm:");

		// Placeholder entries. initUI swaps in the real model, but it first reads the selected
		// index from this one, which is 0 because a model built from a non-empty array selects its
		// first item.
		this.jAlgorithm.setModel(new DefaultComboBoxModel(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));

		this.jCommentLabel.setText("Comment:");

		this.jCommentText.setColumns(20);
		this.jCommentText.setRows(5);
		this.textScrolPane.setViewportView(this.jCommentText);

		// Horizontally, a label column sits beside a field column for the algorithm and name, then
		// the comment label sits beside the scroll pane; fields prefer width 351 and may stretch
		// to 32767. Vertically come the algorithm row, the name row, then the comment area, where
		// -1 and -2 are GroupLayout's DEFAULT_SIZE and PREFERRED_SIZE.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addComponent(
														this.jAlgorithmLabel)
												.addComponent(
														this.jModelNameLabel))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addComponent(this.jAlgorithm,
														0, 351, 32767)
												.addComponent(
														this.jModelName,
														-1, 351, 32767)))
				.addGroup(
						layout.createSequentialGroup().addComponent(
								this.jCommentLabel)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(this.textScrolPane, -1, 351,
										32767)));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														this.jAlgorithmLabel)
												.addComponent(this.jAlgorithm,
														-2, -1, -2))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														this.jModelNameLabel)
												.addComponent(
														this.jModelName,
														-2, -1, -2))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		this.jCommentLabel)
																.addContainerGap(
																		70,
																		32767))
												.addComponent(
														this.textScrolPane, -1,
														84, 32767))));
	}

	public void initRes() {
		// Link Label with String Resources

		java.util.HashMap<String, JComponent> strResID = new java.util.HashMap<String, JComponent>();
		// Keys are the resolved resource strings and values are the labels they belong to.
		strResID.put(BuildEditorLrb.get("MODEL_NAME"), this.jModelNameLabel);
		strResID.put(BuildEditorLrb.get("MODEL_ALGO"), this.jAlgorithmLabel);
		strResID.put(BuildEditorLrb.get("MODEL_COMMENT"), this.jCommentLabel);

		UIResourceHelper.setComponentText(strResID);
		initHelp();

	}

	private void initHelp() {
		// Picks the help topic by the build node's class; a node matching none of the six classes
		// gets no help ID here.
		if (diagramNode instanceof AssociationBuildNode) {
			HelpUtils.setHelpID(this, "association_node_pi_models_build");
		} else if (diagramNode instanceof ClassificationBuildNode) {
			HelpUtils.setHelpID(this, "classification_node_pi_models_build");
		} else if (diagramNode instanceof ClusteringBuildNode) {
			HelpUtils.setHelpID(this, "clustering_node_pi_models_build");
		} else if (diagramNode instanceof RegressionBuildNode) {
			HelpUtils.setHelpID(this, "regression_node_pi_models_build");
		} else if (diagramNode instanceof AnomalyDetectionBuildNode) {
			HelpUtils.setHelpID(this, "anomaly_node_pi_models_build");
		} else if (diagramNode instanceof FeatureExtractionBuildNode) {
			HelpUtils.setHelpID(this, "feature_node_pi_models_build");
		}
	}

	public void initUI() {
		Object[] items = null;
		// Algorithm lists are chosen from the node's data type, while the function name for name
		// generation is chosen separately from the node's class below.
		BuildNodeType data = (BuildNodeType) this.diagramNode.getData();

		this.jModelName.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				// Only typed keys mark the name as touched; setText from code fires no key events,
				// so generated names leave the flag false.
				nameTouched = true;
			}

			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		// Each branch sets a parallel pair, with items as the display labels and algorithms as the
		// constants at the same indexes, plus the miningFunction that is later passed to
		// createNewModel.
		if (data instanceof ClassificationBuildNodeType) {
			items = classItems;
			algorithms = classAlgo;
			miningFunction = "CLASSIFICATION";
		} else if (data instanceof RegressionBuildNodeType) {
			items = regrItems;
			algorithms = regrAlgo;
			miningFunction = "REGRESSION";
		} else if (data instanceof ClusteringBuildNodeType) {
			items = clustItems;
			algorithms = clustAlgo;
			miningFunction = "CLUSTERING";
		} else if (data instanceof AssociationBuildNodeType) {
			items = arItems;
			algorithms = arAlgo;
			miningFunction = "ASSOCIATION";
		} else if (data instanceof AnomalyDetectionBuildNodeType) {
			items = anomItems;
			algorithms = anomAlgo;
			miningFunction = "ANOMALY_DETECTION";
		} else if (data instanceof FeatureExtractionBuildNodeType) {
			items = feItems;
			algorithms = feAlgo;
			miningFunction = "FEATURE_EXTRACTION";
		}
		
		// The combo still holds the four placeholders with index 0 selected, so the default name
		// is built from the first algorithm of the list, e.g. ALGO_DECISION_TREE for
		// classification.
		String algo = algorithms[this.jAlgorithm.getSelectedIndex()];

		String functionName = null;
		if (diagramNode instanceof ClassificationBuildNode) {
			functionName = "CLASSIFICATION";
		} else if (diagramNode instanceof RegressionBuildNode) {
			functionName = "REGRESSION";
		} else if (diagramNode instanceof ClusteringBuildNode) {
			functionName = "CLUSTERING";
		} else if (diagramNode instanceof AssociationBuildNode) {
			functionName = "ASSOCIATION";
		} else if (diagramNode instanceof AnomalyDetectionBuildNode) {
			functionName = "ANOMALY_DETECTION";
		} else if (diagramNode instanceof FeatureExtractionBuildNode) {
			functionName = "FEATURE_EXTRACTION";
		}
		
		// Any failure in name generation is printed and leaves an empty name, which validateName
		// rejects on the length check if the user submits it unchanged.
		try {
			this.modelName = WorkflowUtils.getNewModelNameWfid(ctx, this.wfInMemoryModelNames,
					functionName, algo);
		} catch (Exception e) {
			e.printStackTrace();
			this.modelName = "";
		}
		// The validating document, limited to NAME_MAX_LEN characters, must be installed before
		// setText; a new document starts empty, so text set earlier would be dropped.
		this.jModelName.setDocument(new ModelNameValidationDocument(NAME_MAX_LEN, true));
		this.jModelName.setText(this.modelName);
		// Replacing the model selects items[0], which matches the algorithm used for the default
		// name. The action listener is added only after this, so the swap does not regenerate the
		// name.
		DefaultComboBoxModel model = new DefaultComboBoxModel(items);
		this.jAlgorithm.setModel(model);

		this.jAlgorithm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Once the user has typed in the name field, algorithm changes keep their name.
				if (nameTouched) {
					return;
				}

				else {
					// Index i of the combo maps to algorithms[i]; e.g. choosing the third
					// classification entry gives ALGO_NAIVE_BAYES, and the name is regenerated for
					// it.
					String algo = algorithms[jAlgorithm.getSelectedIndex()];
					String functionName = null;
					if (diagramNode instanceof ClassificationBuildNode) {
						functionName = "CLASSIFICATION";
					} else if (diagramNode instanceof RegressionBuildNode) {
						functionName = "REGRESSION";
					} else if (diagramNode instanceof ClusteringBuildNode) {
						functionName = "CLUSTERING";
					} else if (diagramNode instanceof AssociationBuildNode) {
						functionName = "ASSOCIATION";
					} else if (diagramNode instanceof AnomalyDetectionBuildNode) {
						functionName = "ANOMALY_DETECTION";
					} else if (diagramNode instanceof FeatureExtractionBuildNode) {
						functionName = "FEATURE_EXTRACTION";
					}
					String s2 = "";
					try {
						s2 = WorkflowUtils.getNewModelNameWfid(ctx,
								wfInMemoryModelNames, functionName, algo);
					} catch (Exception e1) {
						e1.printStackTrace();
						s2 = "";
					}
					jModelName.setText(s2);
				}
			}
		});
	}

	public boolean doWork() {

		boolean valid = true;
		// Values are read from the widgets at submit time, and the algorithm comes from the
		// parallel array at the selected combo index.
		this.modelName = this.jModelName.getText();
		this.comment = this.jCommentText.getText();
		this.algorithm = this.algorithms[this.jAlgorithm.getSelectedIndex()];

		// orgName is null here, so the uniqueness check always runs for a new model.
		if (!validateName(this.modelName, this.ctx, this,
				this.wfInMemoryModelNames, null)) {
			valid = false;
		}
		// The comment check runs even if the name already failed, and it shows no message of its
		// own.
		if (!validateComment(this.comment)) {
			valid = false;
		}
		// The model is created only when both checks pass, using the mining function picked in
		// initUI.
		if (valid) {
			this.newModel = this.diagramNode.createNewModel(this.modelName,
					this.comment, this.miningFunction, this.algorithm);
		}
		if (this.newModel != null) {
			this.newModel.setUseForOutput(true);
		}
		return valid;
	}

	/**
	 * Checks run in order and stop at the first failure, each showing an error dialog on the main
	 * window and returning false: length between 1 and NAME_MAX_LEN, then only valid database name
	 * characters, then uniqueness via WorkflowUtils. orgName lets an edit keep its current name;
	 * e.g. renaming "M1" to "M1" skips the uniqueness check and returns true.
	 */
	public static boolean validateName(String name, Context context,
			Component parent, Collection<String> wfInMemoryNames, String orgName) {
		boolean valid = true;
		if ((name.length() == 0) || (name.length() > NAME_MAX_LEN)) {
			// The message gets the limit of 25 as its argument, the same value as NAME_MAX_LEN.
			Object[] objs = { Integer.valueOf(25) };
			String message = MessageFormat.format(
					BuildEditorLrb.get("ADD_NAME_ERROR"), objs);
			String title = BuildEditorLrb.get("ADD_NAME_ERROR_TITLE");
			MessageDialog.error(Ide.getMainWindow(), message, title, null);

			return false;
		}
		boolean containsOnlyValidDBNameCharacters = StringUtils
				.containsOnlyValidDBNameCharacters(name);
		if (!containsOnlyValidDBNameCharacters) {
			Object[] objs = { Integer.valueOf(25) };
			String message = MessageFormat.format(
					BuildEditorLrb.get("MODEL_NAME_INVALID"), objs);
			String title = BuildEditorLrb.get("MODEL_NAME_INVALID_TITLE");
			MessageDialog.error(Ide.getMainWindow(), message, title, null);

			return false;
		}
		// Only a name equal to orgName skips the test; a null orgName never does.
		boolean skipTest = (orgName!=null && orgName.equals(name))?true:false;
		if(!skipTest) {
			// The check gets both the workflow's own names and all in-memory model names for the
			// context.
			valid = WorkflowUtils.validateUserModelName(context, name, parent, wfInMemoryNames, WorkflowUtils.getAllInMemoryModelNames(context));
		}
		
		return valid;
	}

	private boolean validateComment(String comment) {
		boolean valid = true;
		// A comment of up to 10000 characters passes; 10001 fails.
		if (comment.length() > 10000) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Display labels come from the resource bundle, each paired by index with the constant in the
	 * array below it.
	 */
	private static Object[] classItems = { BuildEditorLrb.get("ALGO_DT"),
			BuildEditorLrb.get("ALGO_GLM"), BuildEditorLrb.get("ALGO_NB"),
			BuildEditorLrb.get("ALGO_SVM") };
	private static String[] classAlgo = { "ALGO_DECISION_TREE",
			"ALGO_GENERALIZED_LINEAR_MODEL", "ALGO_NAIVE_BAYES",
			"ALGO_SUPPORT_VECTOR_MACHINES" };
	private static Object[] regrItems = { BuildEditorLrb.get("ALGO_GLM"),
			BuildEditorLrb.get("ALGO_SVM") };
	private static String[] regrAlgo = { "ALGO_GENERALIZED_LINEAR_MODEL",
			"ALGO_SUPPORT_VECTOR_MACHINES" };
	private static Object[] clustItems = { BuildEditorLrb.get("ALGO_KMCL"),
			BuildEditorLrb.get("ALGO_OCL") };
	private static String[] clustAlgo = { "ALGO_KMEANS", "ALGO_O_CLUSTER" };
	private static Object[] arItems = { BuildEditorLrb.get("ALGO_AR") };
	private static String[] arAlgo = { "ALGO_APRIORI_ASSOCIATION_RULES" };

	private static Object[] aiItems = { BuildEditorLrb.get("ALGO_AI") };
	private static String[] aiAlgo = { "ALGO_AI_MDL" };

	private static Object[] anomItems = { BuildEditorLrb.get("ALGO_SVM") };
	private static String[] anomAlgo = { "ALGO_SUPPORT_VECTOR_MACHINES" };

	private static Object[] feItems = { BuildEditorLrb.get("ALGO_NMF") };
	private static String[] feAlgo = { "ALGO_NONNEGATIVE_MATRIX_FACTOR" };

	private String[] algorithms;
	private JComboBox jAlgorithm;
	private JLabel jAlgorithmLabel;
	private JLabel jCommentLabel;
	private JTextArea jCommentText;
	private JTextField jModelName;
	private JLabel jModelNameLabel;
	private JScrollPane textScrolPane;

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() {
		return this.modelName;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getAlgorithm() {
		return this.algorithm;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return this.comment;
	}

	public ModelType getNewModel() {
		return this.newModel;
	}
	
	/**
	 * Shared by the name field's document and validateName's length check, so both enforce the
	 * same 25-character limit.
	 */
	public static final int NAME_MAX_LEN = 25;
}
