/*
 * Builds and runs a modal dialog that edits the SQL of a design view (an AbstractView held as the
 * container object) with a visual QueryBuilder above a plain-text SQL pane. getDialog builds the
 * components once, then on every call reloads the view into them through initProperties and
 * QBUtils and restores the saved bounds. Edits flow both ways: the PlainTextSQLBuilder's
 * SQL-updated event rewrites the text pane, while updateSQL, Paste and Cut parse the text back
 * into the builder. OK and Apply write the SQL, columns and syntax provider back into the view
 * only when the static QBUtils.isIncorrectSQL flag is false. The join buttons move links between
 * FROM and WHERE placement, and the criteria list gets a toolbar wrapper installed after each
 * query change.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder;

import com.adbs.ast.KeywordFormat;
import com.adbs.ast.MetadataObject;
import com.adbs.querybuilder.ActiveSubQueryChangedEvent;
import com.adbs.querybuilder.ActiveSubQueryChangedEventListener;
import com.adbs.querybuilder.ActiveUnionSubQueryChangedEvent;
import com.adbs.querybuilder.ActiveUnionSubQueryChangedEventListener;
import com.adbs.querybuilder.CriteriaList;
import com.adbs.querybuilder.CriteriaListControl;
import com.adbs.querybuilder.CriteriaListOptions;
import com.adbs.querybuilder.CustomExpressionBuilderColumns;
import com.adbs.querybuilder.CustomExpressionBuilderEvent;
import com.adbs.querybuilder.CustomExpressionBuilderEventListener;
import com.adbs.querybuilder.DataSource;
import com.adbs.querybuilder.Link;
import com.adbs.querybuilder.LinkPlace;
import com.adbs.querybuilder.LinkSideType;
import com.adbs.querybuilder.ObjectsGroupingType;
import com.adbs.querybuilder.PlainTextSQLBuilder;
import com.adbs.querybuilder.QueryBuilder;
import com.adbs.querybuilder.QueryBuilderException;
import com.adbs.querybuilder.QueryPart;
import com.adbs.querybuilder.SQLUpdatedEvent;
import com.adbs.querybuilder.SQLUpdatedEventListener;
import com.adbs.querybuilder.UnionSubQuery;
import com.adbs.querybuilder.UnionSubQueryPanel;
import com.adbs.syntax.BaseSyntaxProvider;
import com.adbs.syntax.OracleSyntaxProvider;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.StyledEditorKit;

import oracle.dbtools.crest.imports.metadata.DBMOConstants;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ddl.SyntaxDocument;
import oracle.dbtools.crest.swingui.editor.StringEditor;
import oracle.dbtools.crest.swingui.editor.viewbuilder.tester.DMSQLQueryTester;
import oracle.dbtools.crest.swingui.editor.viewbuilder.tester.ResultTesterComponent;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * The panel instance carries the dialog's state and listeners; its own surface is not placed in
 * the dialog, which gets separate panels, and it is passed as the component argument to the query
 * tester.
 */
public class QueryBuilderPanel extends JPanel implements DBMOConstants {
	/**
	 * The object being edited; initProperties only loads it when it is an AbstractView.
	 */
	private ContainerObject contObject;
	/**
	 * Created on the first getDialog call and reused afterwards; close disposes it but keeps the
	 * reference, so later calls skip the build and only reload data.
	 */
	protected JDialog dialog;
	protected JPanel buttonPanel;
	protected JPanel general;
	private QueryBuilder queryBuilder;
	private ApplicationView applView;
	private PlainTextSQLBuilder plainTextSQLBuilder;
	private JTextPane jTextPane;
	/**
	 * Set by initProperties from contObject; getDialog and setProperties read it after that call.
	 */
	private AbstractView tableView;
	/**
	 * Both this and configuration hold the GUIConfiguration singleton; this one supplies the
	 * dialog icons, the other the criteria toolbar icons.
	 */
	private static GUIConfiguration conf = GUIConfiguration.getInstance();
	/**
	 * Passed to every QBUtils load call; only the three-argument getDialog changes it.
	 */
	private boolean includeSchema = false;
	/**
	 * When non-null, initProperties disables the diagram filter and hands this view to
	 * QBUtils.initProperties.
	 */
	private DesignPartView usedDPV = null;
	private JComboBox cbFilter;
	/**
	 * Set by windowOpened; queryChangedEventOccurred does not rewrite the text pane before then.
	 */
	private boolean isOpened = false;
	private JCheckBox chbShowCurrentQuerySQLOnly;
	/**
	 * False while getDialog runs, so the cbFilter listener ignores the selection events fired
	 * while the combo is refilled; set to true once loading ends.
	 */
	private boolean loaded = false;
	private JComboBox cbSyntaxProviders;
	private JCheckBox chbJoins;
	private JButton bnANSIJoins;
	private JButton bnOracleJoins;
	private static final GUIConfiguration configuration = GUIConfiguration
			.getInstance();

	/**
	 * Only stores the object; no component exists until getDialog is called.
	 */
	public QueryBuilderPanel(ContainerObject topObject) {
		this.contObject = topObject;
	}

	// works on the panel's own container object; the argument is not used
	public void initProperties(ContainerObject object) {
		// Needs cbSyntaxProviders and cbFilter, which getDialog creates, so it can only run after
		// the first build.
		if (contObject instanceof AbstractView) {
			tableView = (AbstractView) contObject;
			// JComboBox.setSelectedItem fires an action event, so the provider listener runs too,
			// re-applying the provider and re-parsing the pane text.
			cbSyntaxProviders.setSelectedItem(tableView.getSyntaxProvider());
			cbFilter.removeAllItems();
			if (usedDPV == null) {
				cbFilter.setEnabled(true);
				// The main view goes in at index 0; the cbFilter listener treats index 0 as "show
				// all objects", so this order must be kept.
				cbFilter.addItem(tableView.getDesignPart().getMainView());
				for (Iterator iterator = tableView.getDesignPart()
						.getDesignSubviews().iterator(); iterator.hasNext();) {
					DesignPartViewPlaceHolder dsvph = (DesignPartViewPlaceHolder) iterator
							.next();
					DesignPartView dsv = dsvph.getDesignPartView();
					cbFilter.addItem(dsv);
				}
			} else {
				cbFilter.setEnabled(false);
			}
			// With usedDPV set, the filter combo stays empty and disabled.
			QBUtils.initProperties(tableView, queryBuilder, plainTextSQLBuilder, jTextPane, usedDPV, includeSchema);
		}
	}

	/**
	 * Run after every SQL update: the checkbox shows the provider's WHERE-join default and is
	 * locked once any link exists, the ANSI button needs a WHERE-placed link, and the Oracle
	 * button needs a FROM-placed link and no full outer join. Non-Oracle providers disable all
	 * three.
	 */
	private void updateJoinsControls() {
		BaseSyntaxProvider syntaxProvider = queryBuilder.getSyntaxProvider();
		if (syntaxProvider instanceof OracleSyntaxProvider) {
			OracleSyntaxProvider oracleSyntaxProvider = (OracleSyntaxProvider) syntaxProvider;

			chbJoins.setSelected(oracleSyntaxProvider
					.isCreateWhereJoinsByDefault());
			chbJoins.setEnabled(!hasLinks());
			bnANSIJoins.setEnabled(hasJoins(false) ? true : false);
			bnOracleJoins.setEnabled((hasJoins(true) && !hasFullOuterJoin()) ? true
					: false);
		} else {
			chbJoins.setEnabled(false);
			bnANSIJoins.setEnabled(false);
			bnOracleJoins.setEnabled(false);
		}
	}

	/**
	 * Does nothing for providers other than OracleSyntaxProvider.
	 */
	private void setCreateOracleJoins(boolean bCreate) {
		BaseSyntaxProvider syntaxProvider = queryBuilder.getSyntaxProvider();
		if (syntaxProvider instanceof OracleSyntaxProvider) {
			((OracleSyntaxProvider) syntaxProvider)
					.setCreateWhereJoinsByDefault(bCreate);
		}
	}

	/**
	 * Returns true at the first union subquery whose FROM clause, searched recursively, holds any
	 * link.
	 */
	private boolean hasLinks() {
		for (UnionSubQuery unionSubQuery : queryBuilder.getUnionSubQueryList()) {
			ArrayList links = new ArrayList();
			unionSubQuery.getFromClause().getLinksRecursive(links);
			if (links.size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The flag picks the placement a conversion would read: true finds FROM-placed links (the ones
	 * convertJoins(true) moves), false finds WHERE-placed links.
	 */
	private boolean hasJoins(boolean oracle) {
		for (UnionSubQuery unionSubQuery : queryBuilder.getUnionSubQueryList()) {
			ArrayList links = new ArrayList();
			unionSubQuery.getFromClause().getLinksRecursive(links);
			for (int i = links.size() - 1; i >= 0; --i) {
				Link aLink = (Link) links.get(i);
				if (aLink.getPlace() == (oracle ? LinkPlace.From
						: LinkPlace.Where)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A full outer join is a link with both sides Outer; its presence keeps the Oracle conversion
	 * button off.
	 */
	private boolean hasFullOuterJoin() {
		for (UnionSubQuery unionSubQuery : queryBuilder.getUnionSubQueryList()) {
			ArrayList links = new ArrayList();
			unionSubQuery.getFromClause().getLinksRecursive(links);
			for (int i = links.size() - 1; i >= 0; --i) {
				Link aLink = (Link) links.get(i);
				if (aLink.getLeftType() == LinkSideType.Outer
						&& aLink.getRightType() == LinkSideType.Outer) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Parses a leading integer, also from a "number unit" pair split on one space. For example "12
	 * px" gives 12 and "12" gives 12; "1 2 3" fails to parse and gives 0; " 5" splits into "" and
	 * "5", so it also gives 0. Null, empty and non-numeric input give 0.
	 */
	protected static int getIntValue(String str) {

		int res = 0;
		if (str == null || "".equalsIgnoreCase(str)) {
			return 0;
		}
		try {
			String[] t = str.split(" ");
			if (t.length == 2) {
				str = t[0].trim();
			}
			res = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			res = 0;
		}
		return res;
	}

	/**
	 * Parses the pane text first so typed but unapplied edits count; only if that parse leaves the
	 * shared flag clear does it write columns, SQL, validity and the provider name into the view.
	 * Nothing happens when no view was loaded.
	 */
	private void setProperties() {
		if (tableView != null) {
			updateSQL();
			if (!QBUtils.isIncorrectSQL) {
				QBUtils.updateColumns(tableView, queryBuilder);
				QBUtils.setViewSQL(tableView, queryBuilder, plainTextSQLBuilder, true);
				tableView.setValidSQL(true);
				tableView.setParsed(true);
				tableView.setSyntaxProvider((String) cbSyntaxProviders
						.getSelectedItem());
			}
		}
	}

	/**
	 * Used for the first size when no bounds are saved and as the lower bound in the resize
	 * listener; subclasses can override both.
	 */
	protected int getMinimumWidth() {
		return 920;
	}

	protected int getMinimumHeight() {
		return 600;
	}

	/**
	 * Bounds are stored under the runtime class name, the same key getDialog reads, so each
	 * subclass keeps its own settings.
	 */
	private void close() {
		Rectangle dialogSettings = new Rectangle(dialog.getLocation(),
				dialog.getSize());
		applView.getSettings().setDialogSettings(getClass().getName(),
				dialogSettings);
		dialog.dispose();
	}

	/**
	 * Sets includeSchema and usedDPV before delegating; the one-argument overload keeps whatever
	 * values these hold from earlier calls.
	 */
	public JDialog getDialog(ApplicationView view, boolean isSecondTableView,
			DesignPartView usedDPV) {
		includeSchema = isSecondTableView;
		this.usedDPV = usedDPV;
		return getDialog(view);
	}

	public JDialog getDialog(ApplicationView view) {
		JSplitPane tmpPane = null;
		// Reset on every call so the filter listener stays idle during this load.
		loaded = false;
		if (dialog == null) {
			isOpened = false;
			applView = view;
			dialog = new JDialog(view.getFrame(), Messages
					.getString("QueryBuilder.QueryBuilder"));
			general = new JPanel(new BorderLayout());
			dialog.getContentPane().add(general, BorderLayout.CENTER);
			dialog.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
			dialog.addWindowListener(new WindowAdapter() {
				// If QBUtils holds a failed parse, its stored SQL is fed back into the builder
				// once the window shows, and queryChangedEventOccurred starts acting from here on.
				public void windowOpened(WindowEvent e) {
					if (QBUtils.isIncorrectSQL) {
						QBUtils.setSQL(queryBuilder, QBUtils.incorrectSQL);
					}
					isOpened = true;
					queryBuilder.getMetadataTree().updateUI();
				}
			});

			JPanel tmpJPanel = new JPanel(new BorderLayout());
			dialog.getContentPane().add(tmpJPanel, BorderLayout.NORTH);
			JPanel trPanel = new JPanel();
			final JCheckBox cbShowStructureTree = new JCheckBox(Messages
					.getString("QueryBuilderPanel.ShowStructureTree"));

			cbShowStructureTree.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					queryBuilder.getQueryStructureTreeOptions()
							.setTreeVisible(cbShowStructureTree.isSelected());
				}
			});
			trPanel.add(cbShowStructureTree);
			tmpJPanel.add(trPanel, BorderLayout.WEST);
			trPanel.add(new JPanel());

			final JCheckBox cbShowCriteriaList = new JCheckBox(Messages
					.getString("QueryBuilderPanel.ShowCriteriaList"));
			cbShowCriteriaList.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					queryBuilder.getCriteriaListOptions()
							.setCriteriaListVisible(
									cbShowCriteriaList.isSelected());
					if (cbShowCriteriaList.isSelected()) {
						addCriteriaListToolbar();
					}
				}
			});
			trPanel.add(cbShowCriteriaList);
			// setSelected fires no ActionEvent, so the listener above, which needs queryBuilder
			// (created further down), does not run here.
			cbShowCriteriaList.setSelected(true);

			JPanel syntaxPanel = new JPanel();
			syntaxPanel.add(new JLabel(Messages
					.getString("QueryBuilderPanel.SyntaxProvider")));
			// Shows every entry of QBUtils.SYNTAX_PROVIDERS without scrolling, since the row count
			// equals the map size.
			cbSyntaxProviders = new JComboBox(QBUtils.SYNTAX_PROVIDERS.keySet()
					.toArray());
			cbSyntaxProviders.setPreferredSize(new Dimension(150, 20));
			cbSyntaxProviders.setMaximumRowCount(QBUtils.SYNTAX_PROVIDERS
					.size());
			cbSyntaxProviders.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The text is read before the switch and written back after it, then re-parsed
					// under the new provider by updateSQL.
					String SQL = jTextPane.getText();
					queryBuilder
							.setSyntaxProvider(QBUtils.SYNTAX_PROVIDERS
									.get(cbSyntaxProviders.getSelectedItem()));
					jTextPane.setText(SQL);
					jTextPane.setCaretPosition(0);
					updateSQL();
				}
			});
			syntaxPanel.add(cbSyntaxProviders);
			trPanel.add(syntaxPanel, BorderLayout.EAST);

			chbJoins = new JCheckBox(Messages
					.getString("QueryBuilderPanel.CreateOracleJoins"));
			chbJoins.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCreateOracleJoins(chbJoins.isSelected());
				}
			});
			trPanel.add(chbJoins);

			JPanel cbFilterPanel = new JPanel(new BorderLayout());
			JLabel label = new JLabel(Messages
					.getString("QueryBuilderPanel.FilterMetadataObjectsByDiagram"));
			cbFilter = new JComboBox();
			cbFilter.setPreferredSize(new Dimension(200, 20));
			JPanel centerPanel = new JPanel(new BorderLayout(0, 3));
			centerPanel.add(label, BorderLayout.WEST);
			centerPanel.add(cbFilter, BorderLayout.SOUTH);
			JPanel labelPanel = new JPanel();
			labelPanel.add(centerPanel);
			cbFilterPanel.add(labelPanel, BorderLayout.NORTH);
			// Index 0 makes every metadata object visible; any other diagram shows an object only
			// when the design object found by its short description has a view on that diagram.
			// Objects with no matching design object keep their current visibility.
			cbFilter.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (loaded) {
						int selIndex = cbFilter.getSelectedIndex();
						DesignPartView selectedDPV = (DesignPartView) cbFilter
								.getSelectedItem();
						for (int i = queryBuilder.getMetadataContainer()
								.getCount() - 1; i >= 0; i--) {
							MetadataObject mo = queryBuilder
									.getMetadataContainer().get(i);
							if (selIndex == 0) {
								mo.setVisible(true);
							} else {
								DesignObject dObj = tableView
										.getDesign()
										.getDesignObject(
												mo.getShortDescription());
								if (dObj != null) {
									if (dObj.getTopViewByID(
											selectedDPV, dObj.getObjectID()) != null) {
										mo.setVisible(true);
									} else {
										mo.setVisible(false);
									}
								}
							}
						}
						// Rebuilds the tree nodes so the visibility changes show.
						queryBuilder.getMetadataTree().reloadNodes(true);
					}
				}
			});
			tmpJPanel.add(cbFilterPanel, BorderLayout.EAST);

			// Option changes are batched between beginUpdate and endUpdate.
			queryBuilder = new QueryBuilder();
			queryBuilder.getQueryStructureTreeOptions().beginUpdate();
			queryBuilder.getQueryStructureTreeOptions().setTreeVisible(false);
			queryBuilder.getQueryStructureTreeOptions().endUpdate();
			queryBuilder.getMetadataTreeOptions().beginUpdate();
			queryBuilder.getMetadataTreeOptions().setGroupingType(
					ObjectsGroupingType.DatabaseSchemaType);
			queryBuilder.getMetadataTreeOptions().setSchemaIcon(
					conf.getIcon("SCHEMA_ICON", 16));
			queryBuilder.getMetadataTreeOptions().setTablesNodeIcon(
					conf.getIcon("TABLE_FOLDER_ICON", 16));
			queryBuilder.getMetadataTreeOptions().setUserTablesIcon(
					conf.getIcon("TABLE_ICON", 16));
			queryBuilder.getMetadataTreeOptions().setViewsNodeIcon(
					conf.getIcon("VIEW_FOLDER_ICON", 16));
			queryBuilder.getMetadataTreeOptions().setUserViewsIcon(
					conf.getIcon("VIEW_ICON", 16));
			// Entity views relabel the table and view nodes.
			if (contObject instanceof EntityView) {
				queryBuilder.getMetadataTreeOptions()
						.setTablesNodeText("Entities");
				queryBuilder.getMetadataTreeOptions().setViewsNodeText(
						"Entity Views");
			}
			queryBuilder.getMetadataTreeOptions().endUpdate();

			CriteriaListOptions cl = queryBuilder.getCriteriaListOptions();
			cl.beginUpdate();
			cl.setExpressionColumnWidth(200);
			cl.setAggregateColumnWidth(100);
			cl.setAliasColumnWidth(100);
			cl.setConditionColumnWidth(100);
			cl.setRowControllerVisible(false);
			// Expression and condition cells open showConditionEditor instead of the built-in
			// editor.
			cl.setUseCustomExpressionBuilderFor(EnumSet.of(
					CustomExpressionBuilderColumns.Expression,
					CustomExpressionBuilderColumns.Conditions));
			cl.endUpdate();
			queryBuilder
					.addCustomExpressionBuilderEventListener(new CustomExpressionBuilderEventListener() {
						public void customExpressionBuilderEventOccurred(
								CustomExpressionBuilderEvent evt) {
							showConditionEditor(evt);
						}
					});

			jTextPane = new JTextPane();
			jTextPane.setPreferredSize(new Dimension(800, 100));
			jTextPane.setEditorKit(new StyledEditorKit());
			jTextPane.setDocument(new SyntaxDocument());
			JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
			tb.setFloatable(false);
			JButton bnCut = new JButton(conf.getIcon("CUT_ICON", 16));
			bnCut.setToolTipText(Messages.getString("QueryBuilderPanel.Cut"));
			bnCut.addActionListener(new CutAction());
			tb.add(bnCut);
			JButton bnCopy = new JButton(conf.getIcon("COPY_ICON", 16));
			bnCopy.setToolTipText(Messages.getString("QueryBuilderPanel.Copy"));
			bnCopy.addActionListener(new CopyAction());
			tb.add(bnCopy);
			JButton bnPaste = new JButton(conf.getIcon("PASTE_ICON", 16));
			bnPaste.setToolTipText(Messages.getString("QueryBuilderPanel.Paste"));
			bnPaste.addActionListener(new PasteAction());
			tb.add(bnPaste);

			tb.addSeparator();
			JButton bnUpdate = new JButton(conf.getIcon("REFRESH_ICON", 16));
			bnUpdate.setToolTipText(Messages
					.getString("QueryBuilderPanel.UpdateDiagram"));
			bnUpdate.addActionListener(new UpdateAction());
			tb.add(bnUpdate);

			tb.addSeparator();
			// On, the pane shows only the active union subquery; off resets both the tab filter
			// and the target part to the whole query and reloads its text.
			chbShowCurrentQuerySQLOnly = new JCheckBox(
					Messages.getString("QueryBuilderPanel.ShowCurrentQuerySQLOnly"));
			chbShowCurrentQuerySQLOnly.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (chbShowCurrentQuerySQLOnly.isSelected()) {
						queryChangedEventOccurred();
					} else {
						queryBuilder
								.setFilterTabsByActiveQueryPart(QueryPart.Query);
						plainTextSQLBuilder
								.setTargetQueryPart(QueryPart.Query);
						updatedSQLEventOccurred();
					}
				}
			});
			tb.add(chbShowCurrentQuerySQLOnly);

			// Only table views get the tester; it receives the selected text, or the whole text
			// when getSelectedText returns null.
			if (contObject instanceof TableView) {
				tb.addSeparator();
				JButton bnTestQuery = new JButton(conf.getIcon(
						"CHECKOUT_ICON", 16));
				bnTestQuery.setToolTipText(Messages
						.getString("QueryBuilderPanel.TestQuery"));
				bnTestQuery.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String sql = jTextPane.getSelectedText();
						if (sql == null)
							sql = jTextPane.getText();
						DMSQLQueryTester.registerComponent(ResultTesterComponent.class);
						new DMSQLQueryTester(null).showDialog(QueryBuilderPanel.this, sql);
					}
				});
				tb.add(bnTestQuery);
			}

			bnANSIJoins = new JButton(Messages
					.getString("QueryBuilderPanel.ConvertToANSIJoins"));
			bnANSIJoins.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					convertJoins(false);
				}
			});
			tb.addSeparator();
			tb.add(bnANSIJoins);

			bnOracleJoins = new JButton(Messages
					.getString("QueryBuilderPanel.ConvertToOracleJoins"));
			bnOracleJoins.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					convertJoins(true);
				}
			});
			tb.addSeparator();
			tb.add(bnOracleJoins);

			JPanel sqlPanel = new JPanel(new BorderLayout());
			sqlPanel.add(tb, BorderLayout.NORTH);
			sqlPanel.add(new JScrollPane(jTextPane), BorderLayout.CENTER);

			// Divider starts at 400 and is moved later from saved bounds when they exist.
			tmpPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					queryBuilder, sqlPanel);
			tmpPane.setDividerLocation(400);
			general.add(tmpPane, BorderLayout.CENTER);

			plainTextSQLBuilder = new PlainTextSQLBuilder();
			plainTextSQLBuilder.setKeywordFormat(KeywordFormat.UpperCase);
			plainTextSQLBuilder.setQueryBuilder(queryBuilder);
			// Each regeneration of SQL refreshes the pane for the current mode and re-evaluates
			// the join controls.
			plainTextSQLBuilder
					.addSQLUpdatedEventListener(new SQLUpdatedEventListener() {
						public void sqlUpdatedEventOccurred(SQLUpdatedEvent evt) {
							if (chbShowCurrentQuerySQLOnly.isSelected()) {
								queryChangedEventOccurred();
							} else {
								updatedSQLEventOccurred();
							}
							updateJoinsControls();
						}
					});
			queryBuilder
					.addActiveSubQueryChangedEventListener(new ActiveSubQueryChangedEventListener() {
						public void activeSubQueryChangedEventOccurred(
								ActiveSubQueryChangedEvent evt) {
							queryChangedEventOccurred();
						}
					});
			queryBuilder
					.addActiveUnionSubQueryChangedEventListener(new ActiveUnionSubQueryChangedEventListener() {
						public void activeUnionSubQueryChangedEventOccurred(
								ActiveUnionSubQueryChangedEvent evt) {
							queryChangedEventOccurred();
						}
					});
			dialog.setModal(true);
			// Clamps the size to the minimums, e.g. dragging to 700 by 500 resets it to 920 by
			// 600; the resulting resize event then finds both sizes at the minimum and leaves
			// them.
			dialog.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					int snappedWidth = dialog.getWidth();
					int snappedHeight = dialog.getHeight();
					int w = Math.max(getMinimumWidth(), snappedWidth);
					int h = Math.max(getMinimumHeight(), snappedHeight);
					dialog.setSize(w, h);
				}
			});
		}
		// Logs heap figures in whole megabytes (integer division truncates) and timings to
		// standard output.
		final int MEGABYTE = 1024 * 1024;
		Runtime thisRun = Runtime.getRuntime();
		System.out.println("memory  total  " + thisRun.totalMemory() / MEGABYTE + "  /memory  fre  " + thisRun.freeMemory()
				/ MEGABYTE + "  /used memory  " + (thisRun.totalMemory() - thisRun.freeMemory()) / MEGABYTE);
		System.out.println("init  start  " + System.currentTimeMillis());
		initProperties(contObject);
		// A view whose SQL is not marked valid gets a full metadata load; otherwise only the
		// schema option is applied and data source positions are updated.
		if (!tableView.isValidSQL()) {
			System.out.println("update start  " + System.currentTimeMillis());
			QBUtils.updateMetadata(tableView, queryBuilder,
					plainTextSQLBuilder, includeSchema);
			System.out.println("update end  " + System.currentTimeMillis());
		} else {
			long t = System.currentTimeMillis();
			QBUtils.setIncludeSchema(tableView, queryBuilder,
					plainTextSQLBuilder, includeSchema);
			System.out.println("setIncludeSchema  "
					+ (System.currentTimeMillis() - t));
			QBUtils.updateDSPositions(queryBuilder);
		}
		System.out.println("END memory  total  " + thisRun.totalMemory() / MEGABYTE + "  /memory  fre  " + thisRun.freeMemory()
				/ MEGABYTE + "  /used memory  " + (thisRun.totalMemory() - thisRun.freeMemory()) / MEGABYTE);
		// pack is followed by an explicit size, so the packed size is only kept until then.
		dialog.pack();
		Rectangle dialogSettings = applView.getSettings().getDialogSettings(
				getClass().getName());
		if (dialogSettings == null) {
			dialog.setSize(getMinimumWidth(), getMinimumHeight());
			CommonUtil.centerOnScreen(dialog);
		} else {
			dialog.setSize(dialogSettings.getSize());
			dialog.setLocation(dialogSettings.getLocation());
			// the split pane only exists when the dialog was built in this call
			if (tmpPane != null) {
				// Places the divider 250 pixels above the saved height, e.g. a saved height of 800
				// puts it at 550.
				tmpPane.setDividerLocation((int) (dialogSettings.getHeight() - 250));
			}
		}
		// From here the filter combo reacts to user choices.
		loaded = true;
		return dialog;
	}


	/**
	 * Rewrites the pane only after the window has opened, in current-query mode and when an active
	 * union subquery exists; it then narrows the tabs and the text builder to that union subquery.
	 * The criteria toolbar is checked on every call.
	 */
	private void queryChangedEventOccurred() {
		if (isOpened) {
			if (chbShowCurrentQuerySQLOnly.isSelected()) {
				if ((jTextPane != null) && (queryBuilder.getActiveSubquery() != null)
						&& (queryBuilder.getActiveSubquery().getActiveUnionSubquery() != null)) {
					queryBuilder.setFilterTabsByActiveQueryPart(QueryPart.UnionSubQuery);
					plainTextSQLBuilder.setTargetQueryPart(QueryPart.UnionSubQuery);
					jTextPane.setText(QBUtils.formatSQL(queryBuilder
									.getActiveSubquery().getActiveUnionSubquery()
									.getSQL()));
					jTextPane.setCaretPosition(0);
				}
			}
		}
		addCriteriaListToolbar();
	}

	/**
	 * While QBUtils flags incorrect SQL the pane text is not replaced; a QueryBuilderException
	 * while generating also leaves it as it is.
	 */
	private void updatedSQLEventOccurred() {
		if (!QBUtils.isIncorrectSQL) {
			try {
				jTextPane.setText(QBUtils.formatSQL(plainTextSQLBuilder.getSQL()));
				jTextPane.setCaretPosition(0);
			} catch (QueryBuilderException qe) {
				// leave the current text unchanged
			}
		}
		addCriteriaListToolbar();
	}

	/**
	 * Opens the condition editor on the formatted cell value and writes the result into evt.value
	 * unless the editor reports cancel.
	 */
	private void showConditionEditor(CustomExpressionBuilderEvent evt) {
		StringEditor seditor = new StringEditor(ApplicationView.getInstance(),
				QBUtils.formatSQL(evt.value), "Condition Editor", 600, 400,
				true);
		seditor.show();
		if (!seditor.cancel) {
			evt.value = seditor.getText();
		}
	}

	/**
	 * In current-query mode the pane holds only the active union subquery's SQL, so it is parsed
	 * into that part, which requires an active subquery and union subquery; otherwise the whole
	 * text goes to plainTextSQLBuilder.
	 */
	private void updateSQL() {
		if (chbShowCurrentQuerySQLOnly.isSelected()) {
			queryBuilder
					.getActiveSubquery()
					.getActiveUnionSubquery()
					.setSQL(jTextPane.getText());
		} else {
			plainTextSQLBuilder.setSQL(jTextPane.getText());
		}
	}

	protected JPanel getButtonPanel() {
		// Built once; OK closes only when the parse in setProperties succeeded, so invalid SQL
		// keeps the dialog open, and Apply writes without closing. Cancel closes without writing,
		// but changes already applied stay in the view.
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton okButton = new JButton(Messages.getString("ViewBuilder.OK"));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (canExit()) {
						setProperties();
						if (!QBUtils.isIncorrectSQL) {
							close();
						}
					}
				}
			});
			okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			okButton.setMnemonic(KeyEvent.VK_O);
			JButton applyButton = new JButton(Messages
					.getString("ViewBuilder.Apply"));
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (canExit()) {
						setProperties();
					}
				}
			});
			applyButton.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			applyButton.setMnemonic(KeyEvent.VK_A);
			JButton cancelButton = new JButton(Messages
					.getString("ViewBuilder.Cancel"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});
			cancelButton.setMnemonic(KeyEvent.VK_C);
			cancelButton.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			applyButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			buttonPanel.add(okButton);
			buttonPanel.add(applyButton);
			buttonPanel.add(cancelButton);
		}
		return buttonPanel;
	}

	/**
	 * Hook checked before OK and Apply write anything; it always allows here.
	 */
	protected boolean canExit() {
		return true;
	}

	/**
	 * Parses the pane text into the builder through updateSQL.
	 */
	private class UpdateAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			updateSQL();
		}
	}

	/**
	 * Pasting and cutting re-parse the text right away so the diagram follows the editor; with the
	 * current-query option on, the text is parsed as the active union subquery only.
	 */
	private class PasteAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			jTextPane.paste();
			reparseEditedText();
		}
	}

	/**
	 * In current-query mode the text is parsed as the active union subquery; otherwise it is set
	 * on the queryBuilder through QBUtils.setSQL instead of plainTextSQLBuilder.
	 */
	private void reparseEditedText() {
		if (chbShowCurrentQuerySQLOnly.isSelected()) {
			updateSQL();
		} else {
			QBUtils.setSQL(queryBuilder, jTextPane.getText());
		}
	}

	/**
	 * Copying leaves the text unchanged, so no re-parse follows.
	 */
	private class CopyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			jTextPane.copy();
		}
	}

	private class CutAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			jTextPane.cut();
			reparseEditedText();
		}
	}

	/**
	 * All changes run between beginUpdate and endUpdate, with endUpdate in finally so a failure
	 * still ends the batch. Each union subquery's links at the source placement are recorded (data
	 * sources, expression, side types) and disposed, then re-added at the destination placement.
	 */
	private void convertJoins(boolean toOracle) {
		queryBuilder.beginUpdate();
		try {
			setCreateOracleJoins(toOracle);

			Link aLink;
			LinkPlace srcLinkPlace;
			LinkPlace dstLinkPlace;
			for (UnionSubQuery unionSubQuery : queryBuilder.getUnionSubQueryList()) {
				ArrayList links = new ArrayList();
				ArrayList infos = new ArrayList();
				unionSubQuery.getFromClause().getLinksRecursive(links);
				// Walks the snapshot list from the end, so disposing links does not disturb the
				// entries still to be read.
				for (int i = links.size() - 1; i >= 0; --i) {
					aLink = (Link) links.get(i);
					srcLinkPlace = toOracle ? LinkPlace.From : LinkPlace.Where;
					if (aLink.getPlace() == srcLinkPlace) {
						infos.add(new Object[] { aLink.getLeftDatasource(),
								aLink.getRightDatasource(),
								aLink.getLinkExpressionString(),
								aLink.getLeftType(), aLink.getRightType() });
						aLink.dispose();
					}
				}
				dstLinkPlace = toOracle ? LinkPlace.Where : LinkPlace.From;
				// Replays in reverse collection order to restore the original order: links A, B, C
				// are collected as C, B, A and re-added as A, B, C.
				for (int i = infos.size() - 1; i >= 0; --i) {
					Object[] info = (Object[]) infos.get(i);

					String expr = (String) info[2];
					aLink = unionSubQuery.addLink(
							(DataSource) info[0],
							(DataSource) info[1],
							expr, dstLinkPlace);
					// Side types are set after addLink inside the link's own update batch,
					// carrying outer joins over.
					aLink.beginUpdate();
					aLink.setLeftType((LinkSideType) info[3]);
					aLink.setRightType((LinkSideType) info[4]);
					aLink.endUpdate();
				}
			}
		} finally {
			queryBuilder.endUpdate();
		}
	}

	/**
	 * Climbs the parents of the list's first control to the nearest JScrollPane; returns null when
	 * the list has no controls or no such ancestor.
	 */
	private JScrollPane getCriteriaListControlScrollPane(CriteriaList aList) {
		JScrollPane returnPane = null;
		Container container;
		if (aList.getControlsCount() >= 1) {
			container = aList.getControl(0).getParent();
			while ((container != null) && !(container instanceof JScrollPane)) {
				container = container.getParent();
			}
			returnPane = (JScrollPane) container;
		}
		return returnPane;
	}

	/**
	 * Wraps the criteria list's scroll pane in a panel with an add/remove/up/down toolbar and sets
	 * it as the union subquery panel's bottom component. It only acts while that bottom component
	 * is still a JScrollPane, so a panel already wrapped is not wrapped again. Any exception is
	 * printed and ignored.
	 */
	private void addCriteriaListToolbar() {
		try {
			if (queryBuilder.getActiveSubquery() != null && queryBuilder.getActiveSubquery().getActiveUnionSubquery() != null
					&& queryBuilder.getActiveSubquery().getActiveUnionSubquery().getControlsCount() > 0) {
				UnionSubQueryPanel uniSubQueryPanel = (UnionSubQueryPanel) queryBuilder
						.getActiveSubquery().getActiveUnionSubquery()
						.getControl(0);
				if (uniSubQueryPanel != null) {
					if (uniSubQueryPanel.getBottomComponent() instanceof JScrollPane) {
						final CriteriaList criteriaList = queryBuilder
								.getActiveSubquery().getActiveUnionSubquery()
								.getCriteriaList();
						JScrollPane sp = getCriteriaListControlScrollPane(criteriaList);
						JPanel panel = new JPanel(new BorderLayout());
						JToolBar toolbar = new JToolBar();
						panel.add(toolbar, BorderLayout.NORTH);
						// Adding the scroll pane here moves it out of its current parent.
						panel.add(sp, BorderLayout.CENTER);

						final JButton bnAdd = new JButton(configuration.getIcon("ADD_ICON", 16));
						final JButton bnRemove = new JButton(configuration.getIcon("REMOVE_ICON", 16));
						final JButton bnUp = new JButton(configuration.getIcon("MOVE_UP_ICON", 16));
						final JButton bnDown = new JButton(configuration.getIcon("MOVE_DOWN_ICON", 16));
						toolbar.add(bnAdd);
						toolbar.add(bnRemove);
						toolbar.add(bnUp);
						toolbar.add(bnDown);

						final CriteriaListControl table = criteriaList.getCriteriaListControl();
						table.setRowSelectionAllowed(true);
						table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
						// The item at getCount() - 1 is never added to, removed or moved, and Down
						// needs the last selected row below getCount() - 2; with 5 items, rows 0
						// to 3 are editable and Down works up to row 2.
						int[] rows = table.getSelectedRows();
						if (rows.length > 0) {
							bnAdd.setEnabled(true);
							bnRemove.setEnabled(true);
							bnUp.setEnabled(rows[0] > 0);
							bnDown.setEnabled(rows[rows.length - 1] < criteriaList.getCount() - 2);
						} else {
							bnAdd.setEnabled(false);
							bnRemove.setEnabled(false);
							bnUp.setEnabled(false);
							bnDown.setEnabled(false);
						}
						table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
							public void valueChanged(ListSelectionEvent e) {
								int[] rows = table.getSelectedRows();
								if (rows.length > 0) {
									bnAdd.setEnabled(true);
									bnRemove.setEnabled(true);
									bnUp.setEnabled(rows[0] > 0);
									bnDown.setEnabled(rows[rows.length - 1] < criteriaList.getCount() - 2);
								} else {
									bnAdd.setEnabled(false);
									bnRemove.setEnabled(false);
									bnUp.setEnabled(false);
									bnDown.setEnabled(false);
								}
							}
						});

						bnAdd.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Asks the selected item to handle an "insert" command.
								int index = table.getSelectedRow();
								if (index >= 0 && index < criteriaList.getCount() - 1) {
									criteriaList.get(index).actionPerformed(
											new ActionEvent(table,
													0,
													"insert"));
								}
							}
						});
						bnRemove.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								int[] rows = table.getSelectedRows();
								// Removes from the highest index down so each dispose leaves the
								// lower indices still to be removed unchanged, e.g. rows 1 and 3
								// remove 3 first.
								for (int i=rows.length-1; i>=0; i--) {
									int index = rows[i];
									if (index >= 0 && index < criteriaList.getCount() - 1) {
										criteriaList.get(index).dispose();
									}
								}
							}
						});
						bnUp.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								int[] rows = table.getSelectedRows();
								// Moves in ascending order so adjacent rows keep their order: rows
								// 1 and 2 become 0 and 1. Each moved row's new index is then added
								// to the selection.
								for (int index : rows) {
									if (index > 0 && index < criteriaList.getCount() - 1) {
										criteriaList.moveRow(index, index - 1);
									}
								}
								for (int index : rows) {
									table.getSelectionModel().addSelectionInterval(index - 1, index - 1);
								}
							}
						});
						bnDown.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								int[] rows = table.getSelectedRows();
								// Moves in descending order for the same reason: rows 2 and 3 move
								// 3 first, then 2.
								for (int i=rows.length-1; i>=0; i--) {
									int index = rows[i];
									if (index >= 0 && index < criteriaList.getCount() - 2) {
										criteriaList.moveRow(index, index + 1);
									}
								}
								for (int index : rows) {
									table.getSelectionModel().addSelectionInterval(index + 1, index + 1);
								}
							}
						});

						uniSubQueryPanel.setBottomComponent(panel);
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

}
