/*
 * Builds the options page for logical-model diagrams and moves its three values between the shared
 * settings object and persistent preferences. The constructor lays out three controls: a notation
 * combo with a picture that switches by card, a box-in-box checkbox, and a domain presentation
 * combo. onEntry fills the controls from settings, and onExit writes them back to settings and
 * then to the DiagramLogicalModelPreferences held in the context's property storage. Notation is
 * kept as the combo's selected index, and the domain choice as a boolean that is true when the
 * logical-type item is selected.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

final class DiagramLogicalModelPP extends AbstractPP {
	private static final long serialVersionUID = 2634829318573257787L;

	private JComboBox cbNotation;

	/**
	 * Card names for the two pictures in jpImage; the listener on cbNotation shows one of them by
	 * this name.
	 */
	private static final String BACHMAN_IMAGE = "BACHMAN_IMAGE";
	private static final String BARKER_IMAGE = "BARKER_IMAGE";
	private final CardLayout clNotation = new CardLayout();

	private JCheckBox chbBoxInBox;

	private JComboBox cbDomainPresentation;

	/**
	 * The domain combo's model holds these very String objects, so onExit can test the selection
	 * with == against USE_LOGICAL_TYPE rather than with equals.
	 */
	private final String USE_DOMAN_NAME = Messages
			.getString("OptionsDialog.DomainName");
	private final String USE_LOGICAL_TYPE = Messages
			.getString("OptionsDialog.UsedLogicalType");
	private final String[] domain_presentation = { USE_DOMAN_NAME,
			USE_LOGICAL_TYPE };

	private JPanel mainPanel;

	public DiagramLogicalModelPP() {
		super();
		this.setHelpID("DIAGRAM_LOGICAL_MODEL_PREFS_PANEL");

		mainPanel = new JPanel(new GridBagLayout());

		JPanel jpNotation = new JPanel(new GridBagLayout());
		final JPanel jpControls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpNotation.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.NotationType"))); //$NON-NLS-1$
		this.cbNotation = new JComboBox(Diagram.getNotations());
		this.cbNotation.setPreferredSize(new Dimension(160, 20));
		this.addItem(jpControls, this.cbNotation, 0, 0, 1, 1,
				GridBagConstraints.WEST, 100, 100);

		ImageIcon iiBachman = ((ImageIcon) GUIConfiguration.getInstance()
				.getIcon("NOTATION_BACHMAN"));
		JLabel lbBachman = new JLabel(iiBachman, JLabel.CENTER);
		ImageIcon iiBarker = (ImageIcon) GUIConfiguration.getInstance()
				.getIcon("NOTATION_BARKER");
		JLabel lbBarker = new JLabel(iiBarker, JLabel.CENTER);

		// Both picture labels share one cell through clNotation, so only the picture for the
		// chosen notation is visible at a time.
		final JPanel jpImage = new JPanel(this.clNotation);
		jpImage.add(lbBachman, BACHMAN_IMAGE);
		jpImage.add(lbBarker, BARKER_IMAGE);
		this.addItem(jpControls, jpImage, 1, 0, 1, 1, GridBagConstraints.WEST,
				100, 100);
		this.addItem(jpNotation, jpControls, 0, 0, 1, 1,
				GridBagConstraints.WEST, 100, 100);
		this.addItem(this.mainPanel, jpNotation, 0, 0, 1, 1,
				GridBagConstraints.WEST, 1, 100);
		this.cbNotation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Index 0 shows the Bachman card and index 1 the Barker card; any other index,
				// including -1 when nothing is selected, falls back to Bachman.
				switch (DiagramLogicalModelPP.this.cbNotation.getSelectedIndex()) {
				case 0:
					DiagramLogicalModelPP.this.clNotation.show(jpImage,
							BACHMAN_IMAGE);
					break;
				case 1:
					DiagramLogicalModelPP.this.clNotation.show(jpImage,
							BARKER_IMAGE);
					break;
				default:
					DiagramLogicalModelPP.this.clNotation.show(jpImage,
							BACHMAN_IMAGE);
					break;
				}
			}
		});

		JPanel jpSetting = new JPanel(new GridBagLayout());
		this.chbBoxInBox = new JCheckBox(Messages
				.getString("OptionsDialog.BoxInBoxPresentation")); //$NON-NLS-1$

		addItem(jpSetting, this.chbBoxInBox, 0, 1, 1, 1,
				GridBagConstraints.WEST, 100, 100);
		this.addItem(this.mainPanel, jpSetting, 0, 1, 1, 1,
				GridBagConstraints.WEST, 100, 100);

		JPanel jpDomainPresentation = new JPanel(new FlowLayout(
				FlowLayout.LEFT));
		JLabel lbDomainPresentation = new JLabel(Messages
				.getString("OptionsDialog.DomainsPresentation")); //$NON-NLS-1$
		this.cbDomainPresentation = new JComboBox(
				new DefaultComboBoxModel(domain_presentation));

		getApplicationView();
		// The combo is disabled only in viewer mode when the current design is not a new one,
		// which is the same condition under which onExit leaves the stored domain choice in
		// settings untouched.
		if (ApplicationView.IS_VIEWER
				&& !getApplicationView().getCurrentDesign().isNewDesign())
			cbDomainPresentation.setEnabled(false);
		else
			cbDomainPresentation.setEnabled(true);

		this.addItem(jpDomainPresentation, lbDomainPresentation, 0, 0, 1, 1,
				GridBagConstraints.WEST, 1, 1);
		this.addItem(jpDomainPresentation, this.cbDomainPresentation, 1, 0, 1,
				1, GridBagConstraints.WEST, 1, 1);
		this.addItem(this.mainPanel, jpDomainPresentation, 0, 2, 1, 1,
				GridBagConstraints.WEST, 1, 100);
		this.add(this.mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, -1));
	}

	@Override
	public void onEntry(TraversableContext tc) {
		// Values come from the in-memory settings, not from the stored preferences. Selecting the
		// notation by index goes through the combo, so the action listener picks the matching
		// picture card. A stored notation outside the combo's range makes setSelectedIndex throw
		// IllegalArgumentException.
		this.chbBoxInBox.setSelected(settings.isBoxInBox());
		this.cbNotation.setSelectedIndex(settings.getNotation());

		if (settings.isLogicalTypeForDomainPresentation())
			this.cbDomainPresentation.setSelectedItem(USE_LOGICAL_TYPE);
		else
			this.cbDomainPresentation.setSelectedItem(USE_DOMAN_NAME);
	}

	@Override
	public void onExit(TraversableContext tc) {
		// Settings are updated first; the same box-in-box and notation values then go to the
		// persistent preferences below.
		this.settings.setBoxInBox(this.chbBoxInBox.isSelected());
		this.settings.setNotation(this.cbNotation.getSelectedIndex());

		getApplicationView();
		// Settings change under the same rule that enables the combo.
		if (!ApplicationView.IS_VIEWER
				|| getApplicationView().getCurrentDesign().isNewDesign())
			this.settings
					.setLogicalTypeForDomainPresentation(this.cbDomainPresentation
							.getSelectedItem() == USE_LOGICAL_TYPE);

		// Fetches a fresh wrapper over the logical-model section of this context's property
		// storage; box-in-box and notation are written there on every exit.
		final DiagramLogicalModelPreferences lm = getDiagramLogicalModelPreferences(tc);
		lm.setBoxInBox(this.chbBoxInBox.isSelected());
		lm.setNotation(this.cbNotation.getSelectedIndex());

		// The domain choice reaches persistent storage only while the single open design is named
		// Untitled_1, and never in viewer mode; in every other case only settings hold it.
		if (getCurrentDesign().getName().equals("Untitled_1")
				&& getApplicationView().getDesigns().size() == 1) {
			getApplicationView();
			if (!ApplicationView.IS_VIEWER)
				lm.setLogicalTypeForDomainPresentation(this.cbDomainPresentation
						.getSelectedItem() == USE_LOGICAL_TYPE);
		}
	}

	private DiagramLogicalModelPreferences getDiagramLogicalModelPreferences(
			final TraversableContext tc) {
		return DiagramLogicalModelPreferences.getInstance(tc
				.getPropertyStorage());
	}

}
