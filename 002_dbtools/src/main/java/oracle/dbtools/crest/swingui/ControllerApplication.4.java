package oracle.dbtools.crest.swingui;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.admin.domains.DomainAdmin;
import oracle.dbtools.crest.swingui.admin.rdbms.RDBMSSiteEditor;
import oracle.dbtools.crest.swingui.admin.types.TypesAdmin;
import oracle.dbtools.crest.swingui.compare.ModelChooserDialog;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.printing.ImageExporter;
import oracle.dbtools.crest.swingui.printing.PDFExporter;
import oracle.dbtools.crest.swingui.printing.SVGExporter;
import oracle.dbtools.crest.swingui.transformations.NamesStandardizationDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

/**
 * Represents actions on application/designs.
 */
public class ControllerApplication extends AbstractController
{
	private static final Logger LOGGER = new Logger(ControllerApplication.class);

	/**
	 * Menu paths are arrays of captions from the top menu down, so a one-element path places an
	 * action directly in that top menu.
	 */
	private static final String[] FILE_PATH = new String[] { FILE_CAPTION };

	/**
	 * Nests the export entries in a submenu under the File menu, reusing the File caption so the
	 * two paths match.
	 */
	private static final String[] EXPORT_PATH = new String[] { FILE_PATH[0],
			EXPORT_CAPTION };

	private static final String[] EXPORT_DIAGRAM_PATH = new String[] {
			FILE_PATH[0], PRINT_DIAGRAM_CAPTION };

	private static final String[] TOOLS_PATH = new String[] { TOOLS_CAPTION };

	private static final String[] EDIT_PATH = new String[] { EDIT_CAPTION };
	
	class SaveAs extends MDBAction
	{
		/**
		 * Passed unchanged to saveAsDesign. Subclasses reassign it in their constructor body,
		 * which runs after this initializer, so the assignment there wins.
		 */
		protected int	operation = 4;

		private SaveAs() {
			super(MenuUtils.getMnemonicStr(SAVE_AS_CAPTION),
					getConfiguration().getIcon("SAVE_AS_ICON",
							getPreferredIconSize()));
			setMenuPath(FILE_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(SAVE_AS_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
					InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}
		
		/**
		 * Lets subclasses supply their own caption and icon without inheriting the File path,
		 * mnemonic and Ctrl+Shift+S accelerator of the default constructor.
		 */
		private SaveAs(String caption, Icon icon)
		{
			super(caption, icon);
		}

		public boolean addSeparatorAfter()
		{
			return true;
		}
		
		public void doActionPerformed(ActionEvent evt)
		{
			// If selectDesign returns null, nothing happens. Otherwise the chosen design becomes
			// current before execute runs, so the save acts on it.
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
		}
		
		/**
		 * Can be called directly to save the current design without the selection prompt. The save
		 * runs on its own thread, so this returns at once.
		 */
		public void execute() {
			Thread as = new Thread() {
				public void run() {
					saveAsDesign(operation);
				}
			};
			as.start();
		}
	}

	/**
	 * The Class ExportToCWD.
	 */
	class ExportToCWD extends SaveAs
	{

		/**
		 * Instantiates a new export to Data Modeler design.
		 */
		private ExportToCWD()
		{
			super(MenuUtils.getMnemonicStr(Messages
					.getString("ControllerApplication.ToDataModelerDesign")),
					getConfiguration().getIcon("APPLICATION_ICON",
							getPreferredIconSize()));
			// Replaces the 4 set by the inherited field initializer, so saveAsDesign receives 5
			// for this action.
			operation = 5;
			setMenuPath(EXPORT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages
					.getString("ControllerApplication.ToDataModelerDesign")));
		}

		public boolean addSeparatorAfter()
		{
			return true;
		}

	}

	/**
	 * The Class Delete.
	 */
	class Delete extends MDBAction
	{

		/**
		 * Instantiates a new delete.
		 */
		private Delete()
		{
			super(MenuUtils.getMnemonicStr(Messages
					.getString("ControllerApplication.Delete")),
					getConfiguration().getIcon("DELETE_ICON",
							getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages
					.getString("ControllerApplication.Delete")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false));
			// Starts disabled, so the Delete key has no effect until the action is enabled.
			setEnabled(false);
		}

		public void doActionPerformed(ActionEvent evt)
		{
            // Deletes everything selected in the current workspace in one call.
            getApplicationView().getCurrentDPV().getWorkSpace().deleteAllSelected();
        }
		
	}

	/**
	 * The Class Paste.
	 */
	class Paste extends MDBAction
	{

		/**
		 * Instantiates a new paste.
		 */
		private Paste()
		{
			super(MenuUtils.getMnemonicStr(Messages
					.getString("ControllerApplication.Paste")),
					getConfiguration().getIcon("PASTE_ICON",
							getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages
					.getString("ControllerApplication.Paste")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK, false));
			setEnabled(false);
		}
        public void doActionPerformed(ActionEvent evt)
        {
        	// Pastes only when there is a current DPV; otherwise the action has no effect.
        	if (getApplicationView().getCurrentDPV() != null)
            {
	            getApplicationView().getCurrentDPV().getController().paste(null);
            }
        }	
	}

	/**
	 * The Class Copy.
	 */
	class Copy extends MDBAction
	{

		/**
		 * Instantiates a new copy.
		 */
		private Copy()
		{
			super(MenuUtils.getMnemonicStr(Messages
					.getString("ControllerApplication.Copy")),
					getConfiguration().getIcon("COPY_ICON",
							getPreferredIconSize()));
			setMenuPath(EDIT_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(Messages
					.getString("ControllerApplication.Copy")));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false));
			setEnabled(false);
		}

		public void doActionPerformed(ActionEvent evt)
		{
			// The copy buffer is cleared first, so each copy replaces the previous one rather than
			// adding to it. An empty selection leaves the buffer empty.
			getApplicationView().clearCopiedObjects();
			Object[] selObjs = getApplicationView().getCurrentDPV().getSelectedObjects();
			for (int i = 0; i < selObjs.length; i++)
            {
				// Selected objects that are not DesignObjects are skipped.
				if (selObjs[i] instanceof DesignObject)
					getApplicationView().addCopiedObject((DesignObject)selObjs[i]);
            }
		}
	}

	class ExportToSVG extends MDBAction
	{
		/**
		 * Instantiates a new export to SVG.
		 */
		ExportToSVG()
		{
			super(MenuUtils.getMnemonicStr(TO_SVG_CAPTION),
					getConfiguration().getIcon("EXPORT_TO_IMAGE",
							getPreferredIconSize()));
			setMenuPath(EXPORT_DIAGRAM_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TO_SVG_CAPTION));
		}

		public void doActionPerformed(ActionEvent evt)
		{
			Thread as = new Thread()
			{
				public void run()
				{
					try
					{
						// The export runs on its own thread and works on the diagram selected when
						// the thread starts.
						final Diagram ws = (Diagram)getApplicationView()
								.getSelectedWorkSpaceComponent();
						// The selection is saved and cleared for the export. The outer finally
						// restores it even when the area is empty or the export throws.
						Object[] selectedCells = ws.getSelectionCells();
						try
						{
							ws.clearSelection();
							ws.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

							try
							{
								Dimension viewportSize = ws.getPreferredScrollableViewportSize();
								// A diagram with zero or negative width or height has nothing to
								// export. The user is warned and the finally blocks still reset
								// the cursor and selection.
								if (viewportSize.height <= 0
										|| viewportSize.width <= 0)
								{
									JOptionPane
											.showMessageDialog(Ide
													.getMainWindow(),
													new Object[] { Messages
															.getString(
																	"ControllerApplication.NoPrintableArea") },
													Messages
															.getString("ControllerApplication.Information"),
													JOptionPane.WARNING_MESSAGE);
									return;
								}
								try
								{
									new SVGExporter(getApplicationView()).export(ws);
								}
								catch (Throwable t)
								{
									throw t;
								}
							}
							finally
							{
								// Always resets the wait cursor, including after the early return.
								ws.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
						finally
						{
							ws.setSelectionCells(selectedCells);
						}
					}
					catch (Exception ex)
					{
						 // Only Exceptions are logged here. An Error raised by the exporter is not
						 // caught in this method.
						 LOGGER.error("Error Printing to SVG File!", ex);
					}
				}
			};
			// The export thread runs at the highest thread priority.
			as.setPriority(Thread.MAX_PRIORITY);
			as.start();
		}

	}
	class ExportToPDF extends MDBAction
	{
		/**
		 * Instantiates a new export to PDF.
		 */
		ExportToPDF()
		{
			super(MenuUtils.getMnemonicStr(TO_PDF_CAPTION),
					getConfiguration().getIcon("EXPORT_TO_IMAGE",
							getPreferredIconSize()));
			setMenuPath(EXPORT_DIAGRAM_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TO_PDF_CAPTION));
		}

		/**
		 * Exports the selected diagram to PDF on a separate thread.
		 * 
		 * @param evt
		 *            the evt
		 */
		public void doActionPerformed(ActionEvent evt)
		{
			// Same sequence as the SVG export, using PDFExporter.
			Thread as = new Thread()
			{
				public void run()
				{
					try
					{
						final Diagram ws = (Diagram)getApplicationView()
								.getSelectedWorkSpaceComponent();
						Object[] selectedCells = ws.getSelectionCells();
						try
						{
							ws.clearSelection();
							ws.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

							try
							{
								Dimension viewportSize = ws.getPreferredScrollableViewportSize();
								if (viewportSize.height <= 0
										|| viewportSize.width <= 0)
								{
									JOptionPane
											.showMessageDialog(Ide
													.getMainWindow(),
													new Object[] { Messages
															.getString(
																	"ControllerApplication.NoPrintableArea") },
													Messages
															.getString("ControllerApplication.Information"),
													JOptionPane.WARNING_MESSAGE);
									return;
								}
								try
								{
									new PDFExporter(getApplicationView()).export(ws);
								}
								catch (Throwable t)
								{
									throw t;
								}
							}
							finally
							{
								ws.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
						finally
						{
							ws.setSelectionCells(selectedCells);
						}
					}
					catch (Exception ex)
					{
						 LOGGER.error("Error Printing to PDF File!", ex);
					}
				}
			};
			as.setPriority(Thread.MAX_PRIORITY);
			as.start();
		}

	}

	/**
	 * The Class ExportToImage.
	 */
	class ExportToImage extends MDBAction
	{

		/**
		 * Instantiates a new export to image.
		 */
		ExportToImage()
		{
			super(MenuUtils.getMnemonicStr(TO_IMAGE_CAPTION),
					getConfiguration().getIcon("EXPORT_TO_IMAGE",
							getPreferredIconSize()));
			setMenuPath(EXPORT_DIAGRAM_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TO_IMAGE_CAPTION));
		}

		/**
		 * Adds a separator after this entry in the root menu.
		 */
		public boolean addSeparatorAfterInRoot()
		{
			return true;
		}

		/**
		 * Exports the selected diagram to an image on a separate thread.
		 * 
		 * @param evt
		 *            the evt
		 */
		public void doActionPerformed(ActionEvent evt)
		{
			// Same sequence as the SVG export, using ImageExporter.
			Thread as = new Thread()
			{
				public void run()
				{
					try
					{
						final Diagram ws = (Diagram)getApplicationView()
								.getSelectedWorkSpaceComponent();
						Object[] selectedCells = ws.getSelectionCells();
						try
						{
							ws.clearSelection();
							ws.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

							try
							{
								Dimension viewportSize = ws.getPreferredScrollableViewportSize();
								if (viewportSize.height <= 0
										|| viewportSize.width <= 0)
								{
									JOptionPane
											.showMessageDialog(Ide
													.getMainWindow(),
													new Object[] { Messages
															.getString(
																	"ControllerApplication.NoPrintableArea") },
													Messages
															.getString("ControllerApplication.Information"),
													JOptionPane.WARNING_MESSAGE);
									return;
								}
								try
								{
									new ImageExporter(getApplicationView()).export(ws);
								}
								catch (Throwable t)
								{
									throw t;
								}
							}
							finally
							{
								ws.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
						finally
						{
							ws.setSelectionCells(selectedCells);
						}
					}
					catch (Exception ex)
					{
						 LOGGER.error("Error Printing to Image File!", ex);
					}
				}
			};
			as.setPriority(Thread.MAX_PRIORITY);
			as.start();
		}

	}

	/**
	 * The Class CompareModels.
	 */
	class CompareModels extends MDBAction
	{

		/**
		 * Instantiates a new compare models.
		 */
		CompareModels()
		{
			super(MenuUtils.getMnemonicStr(CM_CAPTION),
					getConfiguration().getIcon("COMPARE_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(CM_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public boolean addSeparatorBefore()
		{
			return true;
		}

		public void doActionPerformed(ActionEvent evt)
		{
			// Like SaveAs, the chosen design becomes current before execute runs, and a null
			// selection aborts.
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
		}

		public void execute() {
			Thread as = new Thread()
			{
				public void run()
				{
					try
					{
						// Shows directories, so the user can navigate, and files ending in .dmd,
						// .dmdz or .xml. The suffix check ignores case, so "Model.DMD" is
						// accepted.
						URLFilter filter = new URLFilter()
						{
							public boolean accept(URL url)
							{
								File testfile = new File(url.getPath());
								return (testfile.getName().toLowerCase().endsWith(".dmd")
										|| testfile.getName().toLowerCase().endsWith(".dmdz")
										|| testfile.getName().toLowerCase().endsWith(".xml")
										|| testfile.isDirectory());
							}

							// Supplies the filter description text for the chooser.
							public String toString()
							{
								return Messages.getString("ControllerApplication.OracleSQLDeveloperModelingDesigns");
							}
						};
						URLChooser chooser = DialogUtil.newURLChooser();
						// Removes any existing filters, so only this one is offered.
						chooser.clearChooseableURLFilters();
						chooser
								.setSelectionScope(0);
						chooser
								.setSelectionMode(0);
						chooser.setShowJarsAsDirs(false);
						chooser.setURLFilter(filter);
						String dp = getApplicationView().getSettings()
								.getDefaultDesignsPath();
						// The chooser starts in the configured default designs path. If none is
						// set it starts in the user's home directory, and otherwise in its own
						// default location.
						if (dp != null)
							chooser.setSelectedURL(URLFactory.newDirURL(dp));
						else
						{
							URL url = getApplicationView().getUserHomeDirectory();
							if (url != null)
								chooser.setSelectedURL(url);
						}
						int i = chooser.showOpenDialog(Ide.getMainWindow(),
								Messages.getString("ControllerApplication.ImportDesign"));
						// Any result other than approval is logged as a cancelled comparison.
						if (i == JFileChooser.APPROVE_OPTION)
						{
							URL url = chooser.getSelectedURL();
							File f = new File(url.getPath());
							// A selected directory or a path that is not an existing file is
							// ignored without a message.
							if (f != null && f.isFile())
							{
								// Errors from the comparison dialog are logged separately from
								// chooser errors, so the log shows which stage failed.
								try
								{
									ModelChooserDialog mcd = new ModelChooserDialog(getApplicationView(), f);
									mcd.setVisible(true);
								}
								catch (Exception ex)
								{
									LOGGER.error("Error in Engineering status", ex);
								}
							}
						}
						else
						{
							ApplicationView.log(Messages.getString("ControllerApplication.CompareModelsCanceled"));
						}
					}
					catch (Exception ex)
					{
						 LOGGER.error("Error Importing Oracle SQL Developer Modeling Designer!", ex);
					}
				}
			};
			as.start();
		}
	}

	/**
	 * The Class RDBMSSiteAdministration.
	 */
	class RDBMSSiteAdministration extends MDBAction
	{
		private RDBMSSiteEditor	rdbmsSiteEditor;

		/**
		 * Instantiates a new RDBMS site administration.
		 */
		RDBMSSiteAdministration()
		{
			super(MenuUtils.getMnemonicStr(RDBMS_SITE_CAPTION),
					getConfiguration().getIcon("RDBMS_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(RDBMS_SITE_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent evt)
		{
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
		}
		/**
		 * Runs on the calling thread, unlike the export and compare actions. A new editor is
		 * created on every call, and the field keeps only the latest one.
		 */
		public void execute()
        {
            try
            {
                rdbmsSiteEditor = new RDBMSSiteEditor(getApplicationView());
                if (!rdbmsSiteEditor.isDialogVisible())
                {
                    rdbmsSiteEditor.showDialog();
                    // The site list is refreshed only after showDialog returns.
                    rdbmsSiteEditor.refreshCurrentRDBMSSiteList();
                }
            }
            catch (Exception ex)
            {
                 LOGGER.error("Error in RDBMSSiteEditor", ex);
            }
        }
	}

	/**
	 * The Class TypesAdministration.
	 */
	class TypesAdministration extends MDBAction
	{
		private TypesAdmin	typesAdmin;

		/**
		 * Instantiates a new types administration.
		 */
		TypesAdministration()
		{
			super(MenuUtils.getMnemonicStr(TA_CAPTION),
					getConfiguration().getIcon("TYPES_ADMIN_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(TA_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		/**
		 * Unlike the other Tools actions, this does not ask for a design first. It opens a new
		 * TypesAdmin each time and the field keeps the latest one.
		 */
		public void doActionPerformed(ActionEvent evt)
		{
			try
			{
				typesAdmin = new TypesAdmin(getApplicationView());
				typesAdmin.showDialog();
			}
			catch (Exception ex)
			{
				 LOGGER.error("Error in Types Administration", ex);
			}
		}
	}

	/**
	 * The Class DomainsAdministration.
	 */
	class DomainsAdministration extends MDBAction
	{
		private DomainAdmin	domainAdmin;

		/**
		 * Instantiates a new domains administration.
		 */
		DomainsAdministration()
		{
			super(MenuUtils.getMnemonicStr(DA_CAPTION),
					getConfiguration().getIcon("DOMAIN_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DA_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent evt)
		{
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
		}
		/**
		 * Opens a new DomainAdmin for the design made current in doActionPerformed. Any Exception
		 * is logged, not shown to the user.
		 */
		public void execute()
        {
            try
            {
                domainAdmin = new DomainAdmin(getApplicationView());
                domainAdmin.showDialog();
            }
            catch (Exception ex)
            {
                 LOGGER.error("Error in Domains Administration", ex);
            }
        }
	}

	/**
	 * The Class NamesStandardization.
	 */
	class NamesStandardization extends MDBAction
	{

		/**
		 * Instantiates a new names standardization.
		 */
		NamesStandardization()
		{
			super(MenuUtils.getMnemonicStr(NS_CAPTION),
					getConfiguration().getIcon("NAMES_ICON",
							getPreferredIconSize()));
			setMenuPath(TOOLS_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NS_CAPTION));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
					InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		/**
		 * Adds a separator before this entry in the Tools menu.
		 */
		public boolean addSeparatorBefore()
		{
			return true;
		}

		public void doActionPerformed(ActionEvent evt)
		{
			Design selectedDesign = ControllerApplication.this
					.getApplicationView().selectDesign();
			if (selectedDesign != null)
			{
				ControllerApplication.this.getApplicationView().setCurrentDesign(selectedDesign);
				execute();
			}
			
		}
		/**
		 * Acts on the design made current by doActionPerformed, or on whatever design is current
		 * when called directly.
		 */
		public void execute()
        {
            try
            {
                new NamesStandardizationDialog(getApplicationView()).showDialog();
            }
            catch (Exception ex)
            {
                 LOGGER.error("Error in Names Standardization!", ex);
            }
        }
	}
}
