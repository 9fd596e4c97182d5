/*
 * Presents a logical data model as a diagram by mapping each model object (entity, entity view,
 * relation, inheritance, arc, note, legend, label, type substitution, diagram link) to a matching
 * top view, building the diagram's popup menu, and sizing and laying out entity boxes from the
 * widths of their text. The popup and details menus keep their check items in fields and set them
 * from the view's display flags (details level, notation, keys, box-in-box); their listeners write
 * those flags back and then repaint the workspace. getEntitySize and getEntityViewSize feed the
 * resize actions and rearrangeEntities, which sorts entity views by how connected they are and
 * places them in a grid tracked by the left/top/width/height/count fields. Subviews are built from
 * the selection by copying views, bounds and edge points while undo recording is locked, and view
 * validation and parsing run on a background thread behind a progress dialog.
 */
package oracle.dbtools.crest.swingui.logical;

import com.adbs.ast.KeywordFormat;
import com.adbs.querybuilder.PlainTextSQLBuilder;
import com.adbs.querybuilder.QueryBuilder;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Legend;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.logical.RelationSet;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.SelectNeighborsDialog;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TVDiagramView;
import oracle.dbtools.crest.swingui.TVLabel;
import oracle.dbtools.crest.swingui.TVLegend;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.viewbuilder.QBUtils;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

@SuppressWarnings("all")
public class DPVLogical extends DesignPartView
{
	/**
	 * Default size for new top views; each use wraps it in a new Dimension, so no view ever holds
	 * this shared instance.
	 */
	private static final Dimension TOPVIEW_SIZE = new Dimension(280, 320);

	/**
	 * Created in the constructor and bound back to this view, so actions the controller runs reach
	 * this diagram; setController can swap it later.
	 */
	private oracle.dbtools.crest.swingui.logical.ControllerLogical controller;

	public static final String MI_ATTRIBUTES = Messages.getString("DPVLogical.Attributes");
	public static final String MI_KEY_ELEMENTS = Messages.getString("DPVLogical.KeyElements");

	/**
	 * Rebuilt on every getPopupMenu call, as are the menu item fields below; each field therefore
	 * refers to the items of the most recently built menu.
	 */
	private JPopupMenu menu;
	private JMenuItem miPaste;

	private JCheckBoxMenuItem miBarkerNotation;
	private JCheckBoxMenuItem miBachmanNotation;
	private JCheckBoxMenuItem miIENotation;
	private JCheckBoxMenuItem miAutoRoute;
	private JCheckBoxMenuItem miShowGrid;
	private JCheckBoxMenuItem miAllDetails;
	private JCheckBoxMenuItem miNameOnly;
	private JCheckBoxMenuItem miElements;
	private JCheckBoxMenuItem miKeyElements;
	private JCheckBoxMenuItem miDatatype;
	private JCheckBoxMenuItem miKeys;
	private JCheckBoxMenuItem miKeyAndIndexColumns;
	private JCheckBoxMenuItem miBoxInBox;

	private JCheckBoxMenuItem miShowLegend;
	private JCheckBoxMenuItem miShowLabels;

	private JMenuItem miDiagramColor;

	/**
	 * Layout cursor for rearrangeEntities: the position of the next box, the last box width, the
	 * tallest box in the current row and how many boxes that row holds; all are reset at the start
	 * of each rearrange.
	 */
	private int left = 20;
	private int top = 20;
	private int width = 35;
	private int height = 25;
	private int count = 0;

	private static final Logger LOGGER = new Logger(DPVLogical.class);

	public DPVLogical(ApplicationView twmanager, DesignPart designPart)
	{
		super(twmanager, designPart);
		// The controller needs this view set before it handles diagram actions, so it is wired up
		// straight after the superclass is built.
		controller = new oracle.dbtools.crest.swingui.logical.ControllerLogical(twmanager);
		controller.setName("Logical");
		controller.setDesignPartView(this);
	}

	public TopView createViewFor(DesignObject designObject)
	{
		return createTopViewFor(designObject);
	}

	public AbstractController getController()
	{
		return controller;
	}

	public Collection getTVTypeSubstitutions()
	{
		Collection tvs = new ArrayList();
		TypeSubstitution ts;
		// Type substitutions with no top view in this diagram come back as null from getViewFor
		// and are skipped.
		for (Iterator iter = ((LogicalDesign)getDesignPart()).getTypeSubstitutionSet().iterator(); iter.hasNext();)
		{
			ts = (TypeSubstitution)iter.next();
			TopView tv = ts.getViewFor(this);
			if (tv != null)
				tvs.add(tv);
		}
		return tvs;
	}

	public DesignPartView createSubordinateView(ApplicationView twManager, DesignPart designPart)
	{
		// The new view is built from this view's application view and design part; the arguments
		// passed in are not used.
		DesignPartView dpv = new DPVLogical(getApplicationView(), getDesignPart());
		return dpv;
	}

	/**
	 * Enables each of the three arc actions whenever the controller has created it; the selection
	 * content itself is not inspected.
	 */
	public void fireSelectionChanged()
	{
		if (((oracle.dbtools.crest.swingui.logical.ControllerLogical)getController()).getNewArcAction() != null)
		{
			((oracle.dbtools.crest.swingui.logical.ControllerLogical)getController()).getNewArcAction().setEnabled(true);
		}
		if (((oracle.dbtools.crest.swingui.logical.ControllerLogical)getController()).getAddToArcAction() != null)
		{
			((oracle.dbtools.crest.swingui.logical.ControllerLogical)getController()).getAddToArcAction().setEnabled(true);
		}
		if (((oracle.dbtools.crest.swingui.logical.ControllerLogical)getController()).getRemoveFromArcAction() != null)
		{
			((oracle.dbtools.crest.swingui.logical.ControllerLogical)getController()).getRemoveFromArcAction().setEnabled(true);
		}
	}

	public boolean canCreateDisplays()
	{
		return true;
	}

	/**
	 * Entities, entity views, inheritances, relations and arcs fall through to the shared tail,
	 * which sizes the view, registers it for the tree model and marks the diagram dirty; the
	 * remaining kinds return early with only a size set, and an unknown model gives null.
	 */
	public TopView createTopViewFor(DesignObject model)
	{
		TopView tv = null;
		if (model instanceof Entity)
		{
			TVEntity tvE = new TVEntity(getApplicationView(), this);
			tvE.setModel(model);
			tv = tvE;
		}
		else if (model instanceof EntityView)
		{
			TVEntityView tvEV = new TVEntityView(getApplicationView(), this);
			tvEV.setModel(model);
			tv = tvEV;
		}
		else if (model instanceof InheritanceRelation)
		{
			TVInheritanceRelation tvIR = new TVInheritanceRelation(getApplicationView(), this);
			tvIR.setModel(model);
			tv = tvIR;
		}
		else if (model instanceof Relation)
		{
			TVRelation tvR = new TVRelation(getApplicationView(), this);
			tvR.setModel(model);
			tv = tvR;
		}
		else if (model instanceof Arc)
		{
			TVArc tvA = new TVArc(getApplicationView(), this);
			tvA.setModel(model);
			tv = tvA;
		}
		else if (model instanceof TypeSubstitution)
		{
			TVTypeSubstitution tvTS = new TVTypeSubstitution(getApplicationView(), this);
			tvTS.setModel(model);
			tvTS.setSize(new Dimension(TOPVIEW_SIZE));
			return tvTS;
		}
		else if (model instanceof Note)
		{
			TVNote tvN = new TVNote(getApplicationView(), this);
			tvN.setModel(model);
			tvN.setSize(new Dimension(TOPVIEW_SIZE));
			return tvN;
		}
		else if (model instanceof Legend)
		{
			TVLegend tvLeg = new TVLegend(getApplicationView(), this);
			tvLeg.setModel(model);
			tvLeg.setSize(new Dimension(TOPVIEW_SIZE));
			return tvLeg;
		}
		else if (model instanceof Label)
		{
			TVLabel tvLa = new TVLabel(getApplicationView(), this);
			tvLa.setModel(model);
			// Labels start at 40 by 20 pixels instead of the default top view size.
			tvLa.setSize(new Dimension(new Dimension(40, 20)));
			return tvLa;
		}
		else if (model instanceof DiagramView)
		{
			TVDiagramView tvDV = new TVDiagramView(getApplicationView(), this);
			tvDV.setModel(model);
			tvDV.setSize(new Dimension(TOPVIEW_SIZE));
			return tvDV;
		}
		else
			return null;

		// Reached only by the first five branches, which all assign tv, so it is never null here.
		tv.setSize(new Dimension(TOPVIEW_SIZE));
		registerForTreemodel(tv);
		setDirty(true);
		return tv;
	}

	protected void showPropertiesDialog()
	{
		// A subordinate diagram edits its own placeholder object in a dialog, opened only if one
		// is not already showing; the master diagram shows the design part's own property dialog.
		if (!isMasterDPV())
		{
			if (!getPlaceHolder().isDialogVisible())
			{
				ModelPropertiesDialogEx dialog = new ModelPropertiesDialogEx(getDesign().getAppView(), getPlaceHolder());
				dialog.initProperties(getPlaceHolder());
				dialog.show();
			}
		}
		else
		{
			getDesignPart().showPropertyDialog();
		}
	}

	/**
	 * Editable diagrams get the editing items (undo, paste, layout, details, notation,
	 * box-in-box); every diagram gets navigation, show, validation, parsing, versioning and
	 * properties. The check states are set at the end, after every item exists.
	 */
	public JPopupMenu getPopupMenu()
	{
		menu = new JPopupMenu();
		if (isEditable())
		{
			miBarkerNotation = new JCheckBoxMenuItem(Messages.getString("DPVLogical.BarkerNotation"));
			miBachmanNotation = new JCheckBoxMenuItem(Messages.getString("DPVLogical.BachmanNotation"));
			miIENotation = new JCheckBoxMenuItem(Messages.getString("DPVLogical.IENotation"));
			miAutoRoute = new JCheckBoxMenuItem(MI_AUTO_ROUTE);
			miBoxInBox = new JCheckBoxMenuItem(Messages.getString("DPVLogical.BoxInBoxPresentation"));

			addUndoRedo(menu);
			menu.addSeparator();
			miPaste = menu.add(new AbstractAction(MI_PASTE)
			{
				public void actionPerformed(ActionEvent e)
				{
					// pt is a field inherited from the superclass, used here as the paste
					// position.
					getController().paste(pt);
				}
			});
			menu.addSeparator();

			addSubViewAndDisplayMenus(menu);

			miAutoRoute.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setAutoRoute(!isAutoRoute());
					getWorkSpace().updateSettings();
				}
			});
			menu.add(miAutoRoute);
			menu.addSeparator();

			menu.add(getStraightenLinesItem());
			menu.addSeparator();
			
			// getDetailsMenu creates miAllDetails, miKeyElements and the other detail items, so it
			// must run before the selection block near the end of this method reads them.
			menu.add(getDetailsMenu());
			menu.addSeparator();

			menu.add(new AbstractAction(MI_RESIZE_OBJECTS_TO_VISIBLE)
				     {
				       public void actionPerformed(ActionEvent e)
				       {
				         // Grouping the resizes and line straightening in one auto-layout edit
				         // makes them a single edit, and the finally block closes it even when a
				         // resize throws.
				         startAutoLayoutEdit(DesignPartView.MI_RESIZE_OBJECTS_TO_VISIBLE + " of " + getName());
				         try
				         {
				           resizeEntities();
				           resizeViews();
				           // With auto-routing on, the lines are rerouted anyway, so straightening
				           // is only done when it is off.
				           if (!isAutoRoute())
				           {
				             straightenLines(false);
				           }
				         }
				         finally {
				           stopAutoLayoutEdit();
				         }
				       }
				     });
			
			menu.addSeparator();
			miDiagramColor = menu.add(new AbstractAction(MI_DIAGRAM_COLOR)
			{
				public void actionPerformed(ActionEvent e)
				{
					changeDiagramColor();
				}
			});
			// Disabled by default and re-enabled in the editable block at the end, so the item
			// ends up enabled only in editable diagrams.
			miDiagramColor.setEnabled(false);
			menu.addSeparator();

			// notations: 0 = Bachman, 1 = Barker, 2 = IE
			miBarkerNotation.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Choosing the notation that is already active does nothing. Otherwise
					// relation views are rebuilt for the new notation, lines are sent behind the
					// boxes, and nested inheritance boxes are refitted when box-in-box is on.
					if (getNotation() != 1)
					{
						setNotation(1);
						if ((getDesignPart() instanceof LogicalDesign))
							((LogicalDesign)getDesignPart()).updateRelationViews(DPVLogical.this);
						// Rebuilt relation views would otherwise be drawn over the entity boxes.
						getWorkSpace().SendAllLinesToBack();
						if ((getDesignPart() instanceof LogicalDesign))
						{
							if (isBoxInBox())
								((LogicalDesign)getDesignPart()).fixBoxInBox(DPVLogical.this);
						}
						getWorkSpace().repaint();
					}
				}
			});
			menu.add(miBarkerNotation);

			miBachmanNotation.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (getNotation() != 0)
					{
						setNotation(0);
						if ((getDesignPart() instanceof LogicalDesign))
							((LogicalDesign)getDesignPart()).updateRelationViews(DPVLogical.this);
						getWorkSpace().SendAllLinesToBack();
						if ((getDesignPart() instanceof LogicalDesign))
						{
							if (isBoxInBox())
								((LogicalDesign)getDesignPart()).fixBoxInBox(DPVLogical.this);
						}
						getWorkSpace().repaint();
					}
				}
			});
			menu.add(miBachmanNotation);

			miIENotation.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (getNotation() != 2)
					{
						setNotation(2);
						if ((getDesignPart() instanceof LogicalDesign))
							((LogicalDesign)getDesignPart()).updateRelationViews(DPVLogical.this);
						getWorkSpace().SendAllLinesToBack();
						if ((getDesignPart() instanceof LogicalDesign))
						{
							if (isBoxInBox())
								((LogicalDesign)getDesignPart()).fixBoxInBox(DPVLogical.this);
						}
						getWorkSpace().repaint();
					}
				}
			});
			menu.add(miIENotation);

			menu.addSeparator();

			miBoxInBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The flag is flipped first, so updateInheritances receives the new value.
					setBoxInBox(!isBoxInBox());
					updateInheritances(isBoxInBox());
				}
			});
			menu.add(miBoxInBox);
			menu.addSeparator();
		}

		menu.add(getGoToDiagramMenu());
		menu.addSeparator();
		menu.add(getShowMenu());
		menu.addSeparator();

		menu.add(new AbstractAction(MI_VALIDATE_ALL_VIEWS)
		{
			public void actionPerformed(ActionEvent e)
			{
				validateAllViews();
			}
		});
		menu.addSeparator();

		menu.add(new AbstractAction(MI_PARSE_OLDER_STYLE_VIEWS)
		{
			public void actionPerformed(ActionEvent e)
			{
				parseOlderStyleViews();
			}
		});

		menu.addSeparator();
		menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));

		menu.addSeparator();

		menu.add(new AbstractAction(MI_PROPERTIES)
		{
			public void actionPerformed(ActionEvent e)
			{
				showPropertiesDialog();
			}
		});

		// Only editable diagrams created these items; in a read-only diagram the fields are null
		// or left over from an earlier menu, so they are not touched.
		if (isEditable())
		{
			miPaste.setEnabled(canPaste());
			miAutoRoute.setSelected(isAutoRoute());
			miBoxInBox.setSelected(isBoxInBox());

			// Key elements are offered by default; the Barker branch below hides the item and
			// clears the flag.
			miKeyElements.setVisible(true);

			if (getNotation() == 0)
			{
				miBachmanNotation.setSelected(true);
				miBarkerNotation.setSelected(false);
				miIENotation.setSelected(false);
			}
			else if (getNotation() == 1)
			{
				miBachmanNotation.setSelected(false);
				miBarkerNotation.setSelected(true);
				miIENotation.setSelected(false);

				// Barker notation draws no key elements, so the option is both hidden and switched
				// off rather than left on while invisible.
				miKeyElements.setVisible(false);
				setShowKeyElements(false);
			}
			else if (getNotation() == 2)
			{
				miIENotation.setSelected(true);
				miBachmanNotation.setSelected(false);
				miBarkerNotation.setSelected(false);
			}
			miAllDetails.setSelected(showAllDetails());
			miNameOnly.setSelected(isShowNamesOnly());
			miElements.setSelected(showElements());
			miKeyElements.setSelected(showKeyElements());
			miDatatype.setSelected(showDatatype());
			// Datatype and key items are hidden in Barker notation, matching getEntitySize, which
			// skips datatype and key widths when the notation is 1.
			miDatatype.setVisible(getNotation() != 1);
			miKeys.setSelected(showKeys());
			miKeys.setVisible(getNotation() != 1);
			miKeyAndIndexColumns.setSelected(showKeyAndIndexColumns());
			// Key and index columns only matter when keys or indexes are shown, so the item is
			// visible only then.
			miKeyAndIndexColumns.setVisible(showKeys() || showIndexes());
			miDiagramColor.setEnabled(true);
		}
		return menu;
	}

	/**
	 * The listeners keep the detail flags consistent: "all details" and "names only" each clear
	 * every other flag, while attributes, key elements, datatype and keys switch the diagram out
	 * of those two modes and fall back to all details once nothing is left to show.
	 */
	public JMenu getDetailsMenu()
	{
		JMenu menu = new JMenu(MenuUtils.getMnemonicStr(DesignPartView.MI_DETAILS));
		menu.setMnemonic(MenuUtils.getMnemonicKey(DesignPartView.MI_DETAILS));
		miAllDetails = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(DesignPartView.MI_ALL_DETAILS));
		miAllDetails.setMnemonic(MenuUtils.getMnemonicKey(DesignPartView.MI_ALL_DETAILS));
		miNameOnly = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(DesignPartView.MI_NAMES_ONLY));
		miNameOnly.setMnemonic(MenuUtils.getMnemonicKey(DesignPartView.MI_NAMES_ONLY));
		miElements = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_ATTRIBUTES));
		miElements.setMnemonic(MenuUtils.getMnemonicKey(MI_ATTRIBUTES));
		miKeyElements = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_KEY_ELEMENTS));
		miKeyElements.setMnemonic(MenuUtils.getMnemonicKey(MI_KEY_ELEMENTS));
		miDatatype = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_DATATYPE));
		miDatatype.setMnemonic(MenuUtils.getMnemonicKey(MI_DATATYPE));
		miKeys = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_KEYS));
		miKeys.setMnemonic(MenuUtils.getMnemonicKey(MI_KEYS));
		miKeyAndIndexColumns = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_KEY_AND_INDEX_COLUMNS));
		miKeyAndIndexColumns.setMnemonic(MenuUtils.getMnemonicKey(MI_KEY_AND_INDEX_COLUMNS));
		// Choosing all details clears every narrower flag, including names only; invalidate makes
		// the workspace lay out the box sizes again before the repaint.
		miAllDetails.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setShowAllDetails(true);
				setShowNamesOnly(false);
				setShowElements(false);
				setShowKeyElements(false);
				setShowDatatype(false);
				setShowKeys(false);
				setShowKeyAndIndexColumns(false);
				getWorkSpace().invalidate();
				getWorkSpace().repaint();
			}
		});
		menu.add(miAllDetails);
		menu.addSeparator();
		miNameOnly.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setShowNamesOnly(true);
				setShowAllDetails(false);
				setShowElements(false);
				setShowKeyElements(false);
				setShowDatatype(false);
				setShowKeys(false);
				setShowKeyAndIndexColumns(false);
				getWorkSpace().invalidate();
				getWorkSpace().repaint();
				setDirty(true);
			}
		});
		menu.add(miNameOnly);
		miElements.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Attributes and key elements exclude each other. Turning both off also drops the
				// datatype, since there is nothing to label, and returns to all details unless
				// keys are still shown; e.g. attributes off, key elements off, keys off gives all
				// details on.
				setShowElements(!showElements());
				if (!showElements() && !showKeyElements())
				{
					setShowDatatype(false);
					if (!showKeys())
						setShowAllDetails(true);
				}
				else
				{
					setShowAllDetails(false);
					setShowNamesOnly(false);
					if (showElements())
						setShowKeyElements(false);
				}
				getWorkSpace().invalidate();
				getWorkSpace().repaint();
				setDirty(true);
			}
		});
		menu.add(miElements);
		miKeyElements.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Mirrors the attributes listener with the roles swapped: turning key elements on
				// clears attributes, and turning both off falls back to all details when keys are
				// hidden.
				setShowKeyElements(!showKeyElements());
				if (!showElements() && !showKeyElements())
				{
					setShowDatatype(false);
					if (!showKeys())
						setShowAllDetails(true);
				}
				else
				{
					setShowAllDetails(false);
					setShowNamesOnly(false);
					if (showKeyElements())
						setShowElements(false);
				}
				getWorkSpace().invalidate();
				getWorkSpace().repaint();
				setDirty(true);
			}
		});
		menu.add(miKeyElements);
		miDatatype.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A datatype needs a list of elements, so switching it on also switches on the
				// attribute list unless key elements already provide one.
				setShowDatatype(!showDatatype());
				if (showDatatype())
				{
					if (!showKeyElements())
						setShowElements(true);
					setShowAllDetails(false);
					setShowNamesOnly(false);
				}
				getWorkSpace().invalidate();
				getWorkSpace().repaint();
				setDirty(true);
			}
		});
		menu.add(miDatatype);
		miKeys.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Turning keys off falls back to all details only when no attribute or key element
				// list is left to show.
				setShowKeys(!showKeys());
				if (showKeys())
				{
					setShowAllDetails(false);
					setShowNamesOnly(false);
				}
				else if (!showElements() && !showKeyElements())
					setShowAllDetails(true);
				getWorkSpace().invalidate();
				getWorkSpace().repaint();
				setDirty(true);
			}
		});
		miKeyAndIndexColumns.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only a repaint follows, so the box sizes are not laid out again here.
				setShowKeyAndIndexColumns(!showKeyAndIndexColumns());
				getWorkSpace().repaint();
				setDirty(true);
			}
		});
		menu.add(miKeys);
		menu.add(miKeyAndIndexColumns);
		// The items are set from the current flags before the menu is returned, since getPopupMenu
		// may run its own checks only for editable diagrams.
		miAllDetails.setSelected(showAllDetails());
		miNameOnly.setSelected(isShowNamesOnly());
		miElements.setSelected(showElements());
		miKeyElements.setSelected(showKeyElements());
		miDatatype.setSelected(showDatatype());
		miKeys.setSelected(showKeys());
		miKeyAndIndexColumns.setSelected(showKeyAndIndexColumns());
		miKeyAndIndexColumns.setVisible(showKeys() || showIndexes());
		miDatatype.setVisible(getNotation() != 1);
		miKeys.setVisible(getNotation() != 1);
		return menu;
	}

	public JMenu getShowMenu()
	{
		JMenu menu = new JMenu(MenuUtils.getMnemonicStr(DesignPartView.MI_SHOW));
		menu.setMnemonic(MenuUtils.getMnemonicKey(DesignPartView.MI_SHOW));
		miShowGrid = new JCheckBoxMenuItem(DesignPartView.MI_SHOW_GRID);
		miShowGrid.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each show item flips its flag and marks the diagram dirty so the setting is
				// saved with it.
				setShowGrid(!showGrid());
				setDirty(true);
			}
		});
		menu.add(miShowGrid);
		menu.addSeparator();
		miShowLabels = new JCheckBoxMenuItem(DesignPartView.MI_SHOW_LABELS);
		miShowLabels.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setShowLabels(!showLabels());
				setDirty(true);
			}
		});
		menu.add(miShowLabels);
		menu.addSeparator();
		miShowLegend = new JCheckBoxMenuItem(DesignPartView.MI_SHOW_LEGEND);
		miShowLegend.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setShowLegend(!showLegend());
				setDirty(true);
			}
		});
		menu.add(miShowLegend);
		miShowGrid.setSelected(showGrid());
		miShowLabels.setSelected(showLabels());
		miShowLegend.setSelected(showLegend());
		return menu;
	}

	/**
	 * For each inheritance shown in this diagram, a true argument removes the connector and
	 * updates the parents; false adds the connector back. Inheritances with no view here are
	 * skipped.
	 */
	public void updateInheritances(boolean b)
	{
		LogicalDesign logicalDesign = (LogicalDesign)getDesignPart();
		Iterator iter = logicalDesign.getInheritanceRelationSet().iterator();
		TVInheritanceRelation tvInher;
		TopView tv;
		for (; iter.hasNext();)
		{
			InheritanceRelation ir = (InheritanceRelation)iter.next();
			tv = ir.getViewFor(this);
			if (tv != null)
			{
				tvInher = (TVInheritanceRelation)tv;
				if (b)
				{
					tvInher.removeConnection();
					tvInher.updateParents();
				}
				else
				{
					tvInher.addConnection();
				}
			}
		}
	}

	public Collection getTVEntities()
	{
		Collection tvs = new ArrayList();
		Entity entity;
		TopView tv;
		Iterator iter2;
		Iterator iter = ((LogicalDesign)getDesignPart()).getEntitySet().iterator();
		while (iter.hasNext())
		{
			entity = (Entity)iter.next();
			// An entity can have several views in one diagram, so all of them are collected, not
			// just the first.
			iter2 = entity.getViewsForDPV(this).iterator();
			while (iter2.hasNext())
			{
				tv = (TopView)iter2.next();
				if (tv != null)
					tvs.add(tv);
			}
		}
		return tvs;
	}

	/**
	 * Relations are taken as one view per diagram through getViewFor, unlike entities.
	 */
	public Collection getTVFKRelations()
	{
		Collection tvs = new ArrayList();
		Relation r;
		for (Iterator iter = ((LogicalDesign)getDesignPart()).getRelationSet().iterator(); iter.hasNext();)
		{
			r = (Relation)iter.next();
			TopView tv = r.getViewFor(this);
			if (tv != null)
				tvs.add(tv);
		}
		return tvs;
	}

	public Collection getTVEntityViews()
	{
		Collection tvs = new ArrayList();
		EntityView ev;
		TopView tv;
		Iterator iter2;
		Iterator iter = ((LogicalDesign)getDesignPart()).getEntityViewSet().iterator();
		while (iter.hasNext())
		{
			ev = (EntityView)iter.next();
			iter2 = ev.getViewsForDPV(this).iterator();
			while (iter2.hasNext())
			{
				tv = (TopView)iter2.next();
				if (tv != null)
					tvs.add(tv);
			}
		}
		return tvs;
	}

	/**
	 * Does nothing when nothing is selected. Undo recording is locked on both diagrams while the
	 * subview is built, and the finally block unlocks them even if a step throws, so the copying
	 * is never recorded as separate edits.
	 */
	public void createSubViewFromSelected()
	{
		Object selectedObjects[] = getSelectedObjects();
		DesignPartView dpv = null;
		if (selectedObjects.length > 0)
		{
			getUndoManager().setLocked(true);
			try
			{
				dpv = (DesignPartView)getApplicationView().createSubview(this);
				if (dpv != null)
				{
					dpv.getUndoManager().setLocked(true);
					// Auto-routing is off while views and edges are copied and set to this
					// diagram's setting at the end.
					dpv.setAutoRoute(false);
					for (int i = 0; i < selectedObjects.length; i++)
					{
						Object selectedObject = selectedObjects[i];
						if (selectedObject instanceof Entity || selectedObject instanceof EntityView)
						{
							ContainerView cv = (ContainerView)((DesignObject)selectedObject).getTopView();
							// Each selected entity or entity view gets a synonym view in the
							// subview, placed at the bounds of its view in this diagram, through
							// the cell view when there is one.
							ContainerView cvS = cv.createViewSynonim(dpv);
							TopView topView = getViewFor((DesignObject)selectedObject);
							if (cvS.getCellView() != null)
								cvS.getCellView().setNewBounds(topView.getBounds());
							else
								cvS.setBounds(topView.getBounds());
							// Entity synonyms also pull in their relation and arc views, and a
							// cell view is told to update its parent and child positions for
							// nesting.
							if ((cvS instanceof TVEntity))
							{
								((TVEntity)cvS).addTVRelations();
								((TVEntity)cvS).addArcs();
								if (((TVEntity)cvS).getCellView() != null)
								{
									((oracle.dbtools.crest.swingui.diagram.logical.EntityView)((TVEntity)cvS).getCellView()).updateParent();
									((oracle.dbtools.crest.swingui.diagram.logical.EntityView)((TVEntity)cvS).getCellView()).setChildPositions();
								}
							}
							cvS.addTVTypeSubstitutions();
							// Done for each copied view so the subview picks up display settings
							// linked to the synonym.
							dpv.synchronizeSynonymWithDisplays(cvS);
						}
					}
					// Second pass: only relations whose source is a selected entity, inheritances
					// included, have their bend points copied, and only when the relation has a
					// view in both diagrams.
					RelationSet relationSet = ((LogicalDesign)getDesignPart()).getRelationSet();
					Collection rels = null;
					for (int i = 0; i < selectedObjects.length; i++)
					{
						Object selectedObject = selectedObjects[i];
						if (selectedObject instanceof Entity)
						{
							Entity entity = (Entity)selectedObject;
							// The returned collection is extended in place with inheritance
							// relations before being copied to an array.
							rels = relationSet.getRelationsToSource(entity);
							rels.addAll(((LogicalDesign)getDesignPart()).getInheritanceRelationSet().getRelationsToSource(entity));
							Object rs[] = rels.toArray();
							for (int j = 0; j < rs.length; j++)
							{
								DesignObject relation = (DesignObject)rs[j];
								TVConnector tvC = (TVConnector)relation.getFirstViewForDPV(this);
								TVConnector tvCS = (TVConnector)relation.getFirstViewForDPV(dpv);
								EdgeView edgeView = null;
								if (tvCS != null && tvC != null)
								{
									if (tvC.getEdge() != null)
									{
										edgeView = (EdgeView)tvC.getEdge().getCellView();
									}
									// Points come either as plain points or as ports; a port
									// contributes its point and any other element is dropped, so
									// the copy can hold fewer points than the source.
									if (edgeView != null)
									{
										// copy the edge points of the original diagram to the subview
										List oldpoints = edgeView.getPoints();
										List newpoints = tvCS.getEdgePoints();
										newpoints.clear();
										for (int index = 0; index < oldpoints.size(); index++)
										{
											Object o = oldpoints.get(index);
											Point2D point = null;
											if (o instanceof Point2D)
												point = (Point2D)o;
											else if (o instanceof PortView)
											{
												point = ((PortView)o).getPoint();
											}
											if (point != null)
												newpoints.add(DiagramConstants.createPoint(point.getX(), point.getY()));
										}
										// The copied points reach the subview's edge only through
										// changeAttributes and an update of its cell view. With
										// just two points (the two ends) the edge is marked as a
										// straight line.
										if (tvCS.getEdge() != null && tvCS.getEdge().getCellView() != null)
										{
											Hashtable table = new Hashtable();
											DiagramConstants.setPoints(table, newpoints);
											tvCS.getEdge().changeAttributes(table);
											tvCS.getEdge().getCellView().update();
											if (newpoints.size() == 2)
												tvCS.getEdge().straightLine(false);
										}
									}
									else
									{
										// Without a cell view on the source edge, its stored edge
										// points are copied directly, each as a new point object.
										List oldpoints = tvC.getEdgePoints();
										List newpoints = tvCS.getEdgePoints();
										newpoints.clear();
										for (int index = 0; index < oldpoints.size(); index++)
										{
											Point2D point = (Point2D)oldpoints.get(index);
											newpoints.add(DiagramConstants.createPoint(point.getX(), point.getY()));
										}
									}
								}
							}
						}
					}
					// Arcs are added once more after the relations have been placed in the
					// subview.
					for (int i = 0; i < selectedObjects.length; i++)
					{
						Object selectedObject = selectedObjects[i];
						if (selectedObject instanceof Entity)
						{
							TVEntity tvE = (TVEntity)dpv.getViewFor((DesignObject)selectedObject);
							if (tvE != null)
								tvE.addArcs();
						}
					}
					// Restores the auto-routing setting switched off at the start, then refreshes
					// the workspace settings.
					dpv.setAutoRoute(isAutoRoute());
					dpv.getWorkSpace().updateSettings();
				}
			}
			finally
			{
				getUndoManager().setLocked(false);
				if (dpv != null)
					dpv.getUndoManager().setLocked(false);
			}
		}
	}

	/**
	 * A zone count below 0 from the dialog leaves the selection unchanged. Zero selects every
	 * entity reachable through relations; a positive count selects that many rings of neighbours
	 * around the entity.
	 */
	public void selectNeighbors(ContainerObject selectedObject)
	{
		SelectNeighborsDialog selectNeighborsDialog = new SelectNeighborsDialog(getApplicationView());
		selectNeighborsDialog.showDialog();
		int zones = selectNeighborsDialog.getZones();
		if (zones > -1)
		{
			List list = new ArrayList();
			Entity entity = (Entity)selectedObject;
			list.add(selectedObject);
			collectNeighbors(entity, list, zones, zones == 0);
			getWorkSpace().setSelectionCells(getCellsFromObjects(list).toArray());
		}
	}

	/**
	 * zones is decremented before use, so a call with 2 adds the direct neighbours and recurses
	 * with 1; that call adds their neighbours and, with value 0, stops. Inheritance relations are
	 * not followed, and entities already in the list are neither added again nor expanded, which
	 * ends the walk on cycles.
	 */
	private void collectNeighbors(Entity entity, List list, int zones, boolean all)
	{
		zones--;
		int value = zones;
		Entity tempEntity = null;
		for (Relation relation : (List<Relation>)entity.getRelations())
		{
			if (!(relation instanceof InheritanceRelation))
			{
				tempEntity = relation.getOtherEntity(entity);
				if (!list.contains(tempEntity))
				{
					list.add(tempEntity);
					// In all mode value goes negative and never stops the recursion; only the
					// list.contains check limits it.
					if (all || value > 0)
						collectNeighbors(tempEntity, list, value, all);
				}
			}
		}
	}

	public void resizeEntity(TopView tv)
	{
		Entity entity = (Entity)tv.getModel();
		// In box-in-box mode hierarchical entities are sized by their nested layout, so they are
		// left alone here.
		if (!isBoxInBox() || !entity.isHierarchicalEntityType())
		{
			FontMetrics fontMetrics = getFontMetrics(tv);
			Dimension d = getEntitySize(entity, fontMetrics);
			if (tv.getCellView() != null)
			{
				// Only the size changes; the top-left corner is kept, through the cell view when
				// one exists and the component bounds otherwise.
				Point tmpPoint = tv.getCellView().getBounds().getBounds().getLocation();
				tv.getCellView().setNewBounds(new Rectangle(new Point(tmpPoint.x, tmpPoint.y), d));
			}
			else
			{
				Point tmpPoint = tv.getLocation();
				tv.setBounds(new Rectangle(new Point(tmpPoint.x, tmpPoint.y), d));
			}
		}
	}

	public void resizeEntities()
	{
		TopView tv;
		for (Iterator iter = getTVEntities().iterator(); iter.hasNext();)
		{
			tv = (TopView)iter.next();
			if (tv != null)
				resizeEntity(tv);
		}
	}

	public void resizeView(TopView tv)
	{
		FontMetrics fontMetrics = getFontMetrics(tv);
		Dimension d = getEntityViewSize((EntityView)tv.getModel(), fontMetrics);
		if (tv.getCellView() != null)
		{
			Point tmpPoint = tv.getCellView().getBounds().getBounds().getLocation();
			tv.getCellView().setNewBounds(new Rectangle(new Point(tmpPoint.x, tmpPoint.y), d));
		}
		else
		{
			Point tmpPoint = tv.getLocation();
			tv.setBounds(new Rectangle(new Point(tmpPoint.x, tmpPoint.y), d));
		}
	}

	public void resizeViews()
	{
		TopView tv;
		for (Iterator iter = getTVViews().iterator(); iter.hasNext();)
		{
			tv = (TopView)iter.next();
			if (tv != null)
				resizeView(tv);
		}
	}

	/**
	 * Applies the matching resize to each selected cell whose top view is an entity or entity
	 * view; other cells are skipped.
	 */
	public void resizeSelectedObjects()
	{
		if (getWorkSpace().getSelectionCount() > 0)
		{
			Object[] cells = getWorkSpace().getSelectionCells();
			for (int i = 0; i < cells.length; i++)
			{
				Object cell = cells[i];
				if (cell instanceof DefaultDiagramCell)
				{
					DefaultDiagramCell ddc = (DefaultDiagramCell)cell;
					TopView topView = ddc.getTopView();
					if (topView != null)
					{
						if (topView instanceof TVEntity)
							resizeEntity(topView);
						else if (topView instanceof TVEntityView)
							resizeView(topView);
					}
				}
			}
		}
	}

	public Collection getTVViews()
	{
		Collection tvs = new ArrayList();
		EntityView ev;
		TopView tv;
		Iterator iter2;
		Iterator iter = ((LogicalDesign)getDesignPart()).getEntityViewSet().iterator();
		while (iter.hasNext())
		{
			ev = (EntityView)iter.next();
			iter2 = ev.getViewsForDPV(this).iterator();
			while (iter2.hasNext())
			{
				tv = (TopView)iter2.next();
				if (tv != null)
					tvs.add(tv);
			}
		}
		return tvs;
	}

	/**
	 * Height is 25 plus 15 per element, plus 15 per used table or view in all-details mode. Width
	 * is 25 + max(name width, widest element name capped at 250) + widest datatype + 10; e.g. name
	 * 80, widest element 120 and datatype 60 gives 25 + 120 + 60 + 10 = 215.
	 */
	private Dimension getEntityViewSize(EntityView ev, FontMetrics fMetrics)
	{
		String strL;
		int nElements = 0;
		String maxStr = "";
		StructuredType structuredType = null;
		int w = 25;
		int h = 25;
		int maxWide = 1;
		int maxNameWide = 0;
		String entityNameStr = ev.getName();
		if (ev.isBST() && ev.getBasedOnStructuredType() != null)
		{
			entityNameStr = entityNameStr + " (" + ev.getBasedOnStructuredType().getName() + ")";
		}
		int entityNameW = fMetrics.stringWidth(entityNameStr);

		if (isShowNamesOnly())
			return new Dimension(w * 2 + entityNameW, h);

		if (showAllDetails() || showElements() || showKeyElements())
		{
			// Views based on a structured type with a type substitution list the type's elements,
			// not their own.
			if (ev.isBST() && ev.getTypeSubstitution() != null)
			{
				structuredType = ev.getBasedOnStructuredType();
				if (structuredType != null)
					nElements = structuredType.getElements().length;
			}
			else
				nElements = ev.getElements().length;
			h += nElements * 15;

			if (showAllDetails())
			{
				int size = ev.getUsedTablesAndViews().size();

				if (size > 0)
					h += size * 15;
			}
		}

		for (int i = 0; i < nElements; i++)
		{
			if (structuredType != null)
			{
				TypeElement element2 = structuredType.getElements()[i];
				strL = element2.getName();
				maxStr = strL;
				maxNameWide = Math.max(fMetrics.stringWidth(maxStr), maxNameWide);

				if (showAllDetails() || showDatatype())
				{
					maxStr = element2.getDataType();
					maxWide = Math.max(fMetrics.stringWidth(maxStr), maxWide);
				}
			}
			else
			{
				if (ev.getElement(i) instanceof AttributeView)
				{
					AttributeView element = (AttributeView)ev.getElement(i);
					maxStr = element.getAlias();
					// An empty alias falls back to the referenced name.
					if ("".equalsIgnoreCase(maxStr))
						maxStr = element.getReferencedName();
					maxNameWide = Math.max(fMetrics.stringWidth(maxStr), maxNameWide);

					if (showAllDetails() || showDatatype())
					{
						maxStr = element.getDataType();
						maxWide = Math.max(fMetrics.stringWidth(maxStr), maxWide);
					}
				}
				else
				{
					maxStr = ev.getElement(i).getName();
					maxNameWide = Math.max(fMetrics.stringWidth(maxStr), maxNameWide);
				}
			}
		}
		if (maxNameWide > 250)
			maxNameWide = 250;
		int wElementNames = Math.max(entityNameW, maxNameWide);
		return new Dimension(w + wElementNames + maxWide + 10, h);
	}

	/**
	 * Boxes are placed left to right with 50 pixels between them, and each new row starts 150
	 * pixels below the tallest box of the last one. The row length is one more than the
	 * rounded-down square root of the count, so 9 entities give s = 3, n = 3 and rows of 4.
	 */
	public void rearrangeEntities()
	{
		left = 20;
		top = 20;
		width = 35;
		height = 50;
		count = 0;
		Dimension d;
		List tvs = (List)getTVEntities();
		// Most connected entities come first (see EntityComparator), so they land in the top rows.
		Collections.sort(tvs, new EntityComparator());
		float s = (float)Math.sqrt(tvs.size());
		long n = (int)s;
		if (Math.sqrt(s * s) != s)
			n++;
		// number of entities placed in one row
		long counter = n + 1;
		for (Iterator iter = tvs.iterator(); iter.hasNext();)
		{
			TopView tv = (TopView)iter.next();
			if (tv != null)
			{
				count++;
				d = getEntitySize((Entity)tv.getModel(), getFontMetrics(tv));
				width = d.width;
				// height tracks the tallest box of the current row, so the next row clears it; it
				// starts at 50 for the first row and 25 after each wrap.
				height = Math.max(d.height, height);
				if (tv.getCellView() != null)
				{
					tv.getCellView().setNewBounds(new Rectangle(new Point(left, top), d));
				}
				else
					tv.setBounds(new Rectangle(new Point(left, top), d));

				left = left + width + 50;

				// After counter boxes the row wraps back to x = 20.
				if (count == counter)
				{
					count = 0;
					left = 20;
					top = top + height + 150;
					height = 25;
				}
			}
		}
	}

	/**
	 * Height is 25, plus 15 per element shown, plus 6 and 14 per non-FK key when keys are shown
	 * outside Barker notation. Width is 35 + the largest of the name width, the widest key line
	 * and widest element + widest datatype + 20; e.g. 4 attributes and no keys give height 25 + 60
	 * = 85.
	 */
	private Dimension getEntitySize(Entity entity, FontMetrics fMetrics)
	{
		String strL;
		int nElements = 0;
		String maxStr = "";
		StructuredType structuredType = null;
		int w = 35;
		int h = 25;
		int maxWide = 1;
		String entityNameStr = entity.getName();
		if (entity.isBST() && entity.getBasedOnStructuredType() != null)
		{
			entityNameStr = entityNameStr + " (" + entity.getBasedOnStructuredType().getName() + ")";
		}
		int entityNameW = fMetrics.stringWidth(entityNameStr);

		if (isShowNamesOnly())
			return new Dimension(w * 2 + entityNameW, h);

		if (showAllDetails() || showElements() || showKeyElements())
		{
			if (entity.isBST() && entity.getTypeSubstitution() != null)
			{
				structuredType = entity.getBasedOnStructuredType();
				if (structuredType != null)
					nElements = structuredType.getElements().length;
			}
			else if (showKeyElements())
			{
				ContainedObject elements[] = entity.getElements();
				int k = 0;
				for (int i = 0; i < elements.length; i++)
				{
					ContainedObjectWithDomain element = (ContainedObjectWithDomain)elements[i];
					if (element.isPKElement() || element.isFKElement() || element.isUnique())
						k++;
				}
				nElements = k;
			}
			else
				nElements = entity.getElements().length;
			h += nElements * 15;
		}

		int maxKeyWide = 0;
		// keys are not shown in Barker notation
		if (getNotation() != 1)
		{
			if (showAllDetails() || showKeys())
			{
				int k = 0;
				// Foreign keys are not listed, so entities whose keys are all FKs add no key area
				// at all.
				if (entity.getKeys().length > 0 && !allKeysAreFK(entity.getKeys()))
				{
					h += 6;// between separator line and text
					for (int i = 0; i < entity.getKeys().length; i++)
					{
						if (!entity.getKeys()[i].isFK())
						{
							k++;
							maxStr = entity.getKeys()[i].getName();
							int wKeyName = fMetrics.stringWidth(maxStr);
							// With columns shown, a key line reads like "NAME (COL1, COL2)", and
							// its full width counts toward the box width.
							if (showAllDetails() || showKeyAndIndexColumns())
							{
								String cnames = " (";
								ContainedObject[] cos = entity.getKeys()[i].getElements();
								for (int j = 0; j < cos.length; j++)
								{
									String cname = cos[j].getName();
									if (j > 0)
										cnames += ", ";
									cnames += cname;
								}
								cnames += ")";
								int wKeyCols = fMetrics.stringWidth(cnames);
								wKeyName += wKeyCols;
							}
							maxKeyWide = Math.max(wKeyName, maxKeyWide);
						}
					}
				}
				if (k > 0)
				{
					h += k * 14;// between keyNames
				}
			}

		}
		int maxElementWide = 0;
		for (int i = 0; i < nElements; i++)
		{
			int wAdd = 0;
			if (structuredType != null)
			{
				TypeElement element2 = structuredType.getElements()[i];
				strL = element2.getName();
				maxStr = strL;
				maxElementWide = Math.max(fMetrics.stringWidth(maxStr), maxElementWide);

				if (getNotation() != 1)
				{
					if (showAllDetails() || showDatatype())
					{
						maxStr = element2.getDataType();
						wAdd = fMetrics.stringWidth(maxStr);
						// Structured type elements add 40 pixels to their datatype width; plain
						// elements do not.
						wAdd += 40;
						maxWide = Math.max(wAdd, maxWide);
					}
				}
			}
			else
			{
				ContainedObjectWithDomain element = (ContainedObjectWithDomain)entity.getElement(i);
				maxStr = element.getName();
				maxElementWide = Math.max(fMetrics.stringWidth(maxStr), maxElementWide);

				if (getNotation() != 1)
				{
					if (showAllDetails() || showDatatype())
					{
						maxStr = getDataType(element);
						wAdd = fMetrics.stringWidth(maxStr);
						maxWide = Math.max(wAdd, maxWide);
					}
				}
			}
		}

		// Falls back to the entity name width when the widest element measured exactly 1.
		if (maxElementWide == 1)
		{
			maxElementWide = fMetrics.stringWidth(entity.getName());
		}
		int wElementNames = Math.max(entityNameW, maxKeyWide);
		wElementNames = Math.max(wElementNames, maxElementWide + maxWide + 20);
		return new Dimension(w + wElementNames, h);
	}

	/**
	 * Derived and aggregate elements, and computed columns, show their formula when it is
	 * non-empty; attributes show their logical type name; references to structured types show
	 * "REF" and the type; anything else shows its datatype, or an empty string when there is none.
	 */
	protected String getDataType(ContainedObjectWithDomain ecoo)
	{
		String result = ecoo.getFormulaDesc();
		if (result != null && result.length() > 0 && ("Derived".equalsIgnoreCase(ecoo.getSourceType()) || "Aggregate".equalsIgnoreCase(ecoo.getSourceType()) || ecoo instanceof Column
				&& ((Column)ecoo).isComputed()))
		{
			// derived, aggregate or computed elements show their formula
		}
		else if (ecoo instanceof Attribute)
		{
			result = ((Attribute)ecoo).getLogicalRepresentationName();
		}
		else if (ecoo.isReference() && (ecoo.getDataType() instanceof StructuredType))
			result = "REF " + ecoo.getDataType().toString();
		else
		{
			Datatype datatype = ecoo.getDataType();
			if (datatype == null)
				result = "";
			else
				result = datatype.toString();
		}
		return result;
	}

	private boolean allKeysAreFK(KeyObject[] keys)
	{
		// An empty array counts as all FK; getEntitySize checks the length first.
		boolean result = true;
		for (int i = 0; i < keys.length; i++)
		{
			if (!keys[i].isFK())
			{
				result = false;
				break;
			}
		}
		return result;
	}

	public void setController(ControllerLogical controller)
	{
		this.controller = controller;
	}

	/**
	 * Runs on its own thread behind a wait cursor and a progress dialog sized to the number of
	 * entity views. Only views whose SQL is not yet valid are validated. Any exception is logged,
	 * and the cursor is always restored.
	 */
	public void validateAllViews()
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try
				{
					ProgressDialog progressDialog = new ProgressDialog(ApplicationView.getInstance(), "", 0, getTVEntityViews().size());
					try
					{
						TVEntityView tvEV;
						int i = 0;
						for (Iterator iter = getTVEntityViews().iterator(); iter.hasNext();)
						{
							i++;
							tvEV = (TVEntityView)iter.next();
							progressDialog.setNote("Validating View - " + tvEV.getEntityViewModel().getName());
							// i counts views from 1, so the last view sets progress to the dialog
							// maximum.
							progressDialog.setProgress(i);
							if (!tvEV.getEntityViewModel().isValidSQL())
								tvEV.getEntityViewModel().validateSQL();
						}
					}
					finally
					{
						progressDialog.close();
						getWorkSpace().repaint();
					}
				}
				catch (Exception ex)
				{
					LOGGER.error("Error Validating All Views: ", ex);
				}
				finally
				{
					Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		};
		new Thread(runnable).start();

	}

	/**
	 * Same threading, cursor and progress handling as validateAllViews; one query builder and SQL
	 * text builder, with upper-case keywords and metadata from this design part, are shared by
	 * every view still unparsed.
	 */
	public void parseOlderStyleViews()
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try
				{
					QueryBuilder queryBuilder = new QueryBuilder(true);
					PlainTextSQLBuilder plainTextSQLBuilder = new PlainTextSQLBuilder();
					plainTextSQLBuilder.setKeywordFormat(KeywordFormat.UpperCase);
					plainTextSQLBuilder.setQueryBuilder(queryBuilder);
					QBUtils.initMetadata(getDesignPart(), queryBuilder, plainTextSQLBuilder);
					ProgressDialog progressDialog = new ProgressDialog(ApplicationView.getInstance(), "", 0, getTVEntityViews().size());
					try
					{
						TVEntityView tvEV;
						int i = 0;
						for (Iterator iter = getTVEntityViews().iterator(); iter.hasNext();)
						{
							i++;
							tvEV = (TVEntityView)iter.next();
							progressDialog.setNote("Parsing View - " + tvEV.getEntityViewModel().getName());
							progressDialog.setProgress(i);
							if (!tvEV.getEntityViewModel().isParsed())
								tvEV.getEntityViewModel().parseOlderStyleView(queryBuilder, plainTextSQLBuilder);
						}
					}
					finally
					{
						progressDialog.close();
						getWorkSpace().repaint();
					}
				}
				catch (Exception ex)
				{
					LOGGER.error("Error Parsing Older Style Views: ", ex);
				}
				finally
				{
					Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		};
		new Thread(runnable).start();

	}

	/**
	 * Sorts in descending order: more relations first, then more incoming relations, then more
	 * elements, then more keys; entities equal on all four compare as 0.
	 */
	class EntityComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			Entity entity1 = (Entity)((TopView)o1).getModel();
			Entity entity2 = (Entity)((TopView)o2).getModel();
			int m = entity1.getRelations().size();
			int n = entity2.getRelations().size();
			if (m < n)
				return 1;
			if (m > n)
				return -1;

			LogicalDesign model = (LogicalDesign)entity1.getDesignPart();
			RelationSet relationSet1 = model.getRelationSet();
			model = (LogicalDesign)entity2.getDesignPart();
			RelationSet relationSet2 = model.getRelationSet();
			m = relationSet1.getRelationsTo(entity1).size();
			n = relationSet2.getRelationsTo(entity2).size();
			if (m < n)
				return 1;
			if (m > n)
				return -1;
			m = entity1.getElementsCollection().size();
			n = entity2.getElementsCollection().size();
			if (m < n)
				return 1;
			if (m > n)
				return -1;
			m = entity1.getKeySet().size();
			n = entity2.getKeySet().size();
			if (m < n)
				return 1;
			if (m > n)
				return -1;
			return 0;
		}
	}
}
