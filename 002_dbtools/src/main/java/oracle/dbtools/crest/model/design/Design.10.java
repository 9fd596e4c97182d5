package oracle.dbtools.crest.model.design;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import oracle.dbtools.crest.fcp.vcs.DeletedFile;
import oracle.dbtools.crest.fcp.vcs.MergeConflict;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.compare.CompareMappingObject;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.dbtools.crest.util.options.format.DefaultLineWidthAndColor;
import oracle.dbtools.crest.util.options.namingstandards.GlossaryFile;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.dbtools.crest.util.options.namingstandards.WordRule;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Design extends ModelIDObject implements ModelObjectSetListener, NamingConstants {
	
	/**
	 * A snapshot of the change request set, taken by createChangeRequestsMap. It is needed to find
	 * the storage files of requests that have since been deleted from the set.
	 */
	private TreeMap<String, String> changeRequestsMap = new TreeMap<String, String>(); // changeRequest.ObjectID ->
																						// changeRequest.segmentedStorageName
	private List proxiesToDelete = new ArrayList();
	private DLSettings dlSettings;
	private NamingStandardRule namingRule;
	private ApplicationView appView;
	
	/**
	 * Stays null until a subview is set.
	 */
	private DesignPartView selectedSubView = null;
	
	/**
	 * The getters return the live lists, so callers add and remove merge conflicts and deleted
	 * files directly on them.
	 */
	public class DLSettings extends Settings {

		private List<MergeConflict> mergeConflicts = new ArrayList<MergeConflict>();
		private List<DeletedFile> deletedFiles = new ArrayList<DeletedFile>();
		
		public DLSettings(ApplicationView appView) {
			super (appView);
		}
		
		public List<MergeConflict> getMergeConflicts() {
			return mergeConflicts;
		}
		
		public List<DeletedFile> getDeletedFiles() {
			return deletedFiles;
		}

		@Override
		public String toString() {
			return Messages.getString("Design.DesignLevelSettings");
		}

	}
	
	/**
	 * Writes one lwc_object element per default line width and color, with the color as its
	 * integer RGB value.
	 */
	private void appendDefaultLineWidthsAndColors(StringBuffer buf) {
		buf.append('\n');
		buf.append('\t').append('<').append("default_line_widths_and_colors").append('>');

		List defaultLWCObjects = dlSettings.defaultLWCObjects;
		for (Iterator it = defaultLWCObjects.iterator(); it.hasNext();) {
			DefaultLineWidthAndColor lwcObject = (DefaultLineWidthAndColor) it.next();
			buf.append('\n');
			buf.append('\t').append('\t').append("<").append("lwc_object").append(' ');
			buf.append("classname=\"").append(lwcObject.getClassName()).append("\" ");
			buf.append("color=\"").append(lwcObject.getColor().getRGB()).append("\" ");
			buf.append("width=\"").append(lwcObject.getWidth()).append("\"");
			buf.append(">");
			buf.append('\n');
			buf.append('\t').append('\t').append("</").append("lwc_object").append(">");
		}
		buf.append('\n');
		buf.append('\t').append("</").append("default_line_widths_and_colors").append(">");
	}

	/**
	 * Writes the cached namingRule field, which getNamingStandardRule refreshes. The separator,
	 * constraint and glossary values are appended without encoding. An empty list still yields an
	 * open and close tag pair.
	 */
	private void appendNamingStandardRules(StringBuffer buf) {
		buf.append('\n');
		buf.append('\t').append("<").append("naming_standard_rules").append(">");

		// logical
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("logical").append(">");
		// separator
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("separator").append(' ');
		// The space after the equals sign is legal XML, so the attribute still reads back as
		// "value".
		buf.append("value= \"").append(namingRule.getLogicalSep()).append("\"").append(' ');
		buf.append("char=\"").append(namingRule.getLogicalChar()).append("\"").append("/>");

		// entity
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("entity").append(">");
		getListElements(namingRule.getEntitiesList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("entity").append(">");

		// attribute
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("attribute").append(">");
		getListElements(namingRule.getAttributesList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("attribute").append(">");

		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("logical").append(">");

		// relational
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("relational").append(">");
		// separator
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("separator").append(' ');
		buf.append("value= \"").append(namingRule.getRelSep()).append("\"").append(' ');
		buf.append("abbreviated_only=\"").append(namingRule.isAbbreviatedOnly()).append("\"").append("/>");

		// table
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("table").append(">");
		getListElements(namingRule.getTablesList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("table").append(">");

		// column
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("column").append(">");
		getListElements(namingRule.getColumnsList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("column").append(">");

		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("relational").append(">");

		// domains
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("domains").append(">");
		// separator
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("separator").append(' ');
		buf.append("value= \"").append(namingRule.getDomainsSep()).append("\"").append("/>");

		// domain
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("domain").append(">");
		getListElements(namingRule.getDomainsList(), buf);
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("</").append("domain").append(">");

		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("domains").append(">");

		// constraints
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("constraints").append(">");

		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("pk").append(" value=\"")
		.append(namingRule.getPkConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("fk").append(" value=\"")
		.append(namingRule.getFkConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("ck").append(" value=\"")
		.append(namingRule.getCkConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("un").append(" value=\"")
		.append(namingRule.getUnConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("idx").append(" value=\"")
		.append(namingRule.getIdxConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("colck").append(" value=\"")
		.append(namingRule.getColckConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("column_foreign_key").append(" value=\"")
		.append(namingRule.getFkColumn()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("ui").append(" value=\"")
		.append(namingRule.getUIConstr()).append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append('\t').append("<").append("relation_attribute").append(" value=\"")
				.append(namingRule.getRelationAttribute()).append("\"").append("/>");
				
		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("constraints").append(">");

		// glossaries
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("glossaries").append(">");

		List filesList = namingRule.getGlossariesList();
		for (Iterator it = filesList.iterator(); it.hasNext();) {
			GlossaryFile glosFile = (GlossaryFile) it.next();
			buf.append('\n');
			buf.append('\t').append('\t').append('\t').append("<").append("glossary_file").append(' ');
			buf.append("value=\"").append(glosFile.getFilePath()).append("\"");
			buf.append("/>");
		}
		buf.append('\n');
		buf.append('\t').append('\t').append("</").append("glossaries").append(">");

		buf.append('\n');
		buf.append('\t').append("</").append("naming_standard_rules").append(">");
	}
	
	/**
	 * Written at column zero, unlike the other sections. Each key of the compare map is looked up
	 * again to get its mapping object, and an empty map gives an empty comparemapping element.
	 */
	public void appendCompareMappings(StringBuffer buf) {
		buf.append('\n');
		buf.append('<').append ("comparemapping").append ('>');
		for (Iterator it= dlSettings.getCompareMapping().getCompareMap().keySet().iterator();it.hasNext();) {
			buf.append ('\n');
			CompareMappingObject cmObject = (CompareMappingObject) dlSettings.getCompareMapping().getCompareMap().get(it.next());
			buf.append('\t').append('<').append ("mapping").append(' ');
			buf.append("sourceparent").append(' ').append ("=\"").append(cmObject.getSourceParentName()).append("\"").append (' ');
			buf.append("sourceobject").append(' ').append ("=\"").append(cmObject.getSourceObjectName()).append("\"").append (' ');
			buf.append("targetparent").append(' ').append ("=\"").append(cmObject.getTargetParentName()).append("\"").append (' ');
			buf.append("targetobject").append(' ').append ("=\"").append(cmObject.getTargetObjectName()).append("\"").append (' ');
			buf.append("selected").append(' ').append ("=\"").append(cmObject.isSelected()).append("\" />");
		}
		buf.append('\n');
		buf.append ("</").append ("comparemapping").append ('>');
	}

	/**
	 * Values are read from the application's current design, not from this instance, so they only
	 * match this design while it is the current one.
	 */
	private void appendEngineeringParams(StringBuffer buf) {
		Design design = appView.getCurrentDesign();
		buf.append('\n');
		buf.append('\t').append("<").append("engineering_params").append(">");
		
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("delete_without_origin").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(String.valueOf(design.isDeleteWithoutOrigin()))).append(
				"\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("engineer_coordinates").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(String.valueOf(design.isEngineerCoordinates())))
				.append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("engineer_generated").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(String.valueOf(design.isEngineerGenerated()))).append(
				"\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("show_engineering_intree").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(String.valueOf(design.isShowEngineeringInTree())))
				.append("\"").append("/>");
		
		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("apply_naming_std").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.isApplyNameStandardization()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("use_pref_abbreviation").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.isUsePreferredAbbreviation()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("upload_directory").append(' ');
		// String.valueOf turns a null directory into the text "null", which is what gets written.
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.getUnloadDirectory()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("date_format").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.getEngDateFormat()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("timestamp_format").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.getEngTimestampFormat()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append('\t').append("<").append("timestamp_tz_format").append(' ');
		buf.append("value=\"").append(StringUtilities.encodeAttributeValue(
				String.valueOf(design.getEngTimestampWTZFormat()))).append("\"").append("/>");

		buf.append('\n');
		buf.append('\t').append("</").append("engineering_params").append(">");
	}
	
	/**
	 * Writes a single self-closing element at one tab indent, with the value appended as given.
	 */
	private void appendElement(String elName, String value, StringBuffer buf) {
		buf.append('\n');
		buf.append('\t').append('<').append(elName).append(' ').append("value").append("=\"").append(value).append("\" />");
	}

	/**
	 * Returns the value attribute of the first element with that tag anywhere in the document. A
	 * missing element and an element without the attribute both give "", since DOM getAttribute
	 * returns "" for an absent attribute.
	 */
	private String getValue(Document doc, String elementName) {
		NodeList list = doc.getElementsByTagName(elementName);
		if (list.getLength() > 0) {
			Element el = ((Element) list.item(0));
			if (el != null) {
				return el.getAttribute("value");
			}
		}
		return "";
	}
	
	/**
	 * Searches all descendants, not just direct children. Returns null when no element has the
	 * tag.
	 */
	public Element getFirstElementByTagName(String xsl, Element conf_info){
		NodeList list = conf_info.getElementsByTagName(xsl);
		if (list.getLength() > 0) {
			return ((Element) list.item(0));
		}
		
		return null;
	}
	
	/**
	 * Class names match ignoring case, and the first match wins. Returns null when no default is
	 * registered for the class.
	 */
	public DefaultFontAndColor getDefaultFCObject(String className) {
		List objectList = dlSettings.defaultFCObjects;
		for (Iterator it = objectList.iterator(); it.hasNext();) {
			DefaultFontAndColor defFCObject = (DefaultFontAndColor) it.next();
			if (defFCObject.getClassName().equalsIgnoreCase(className)) {
				return defFCObject;
			}
		}
		return null;
	}

	/**
	 * Checks whether the loaded version is at least the settings file version.
	 */
	private boolean checkFileVersion() {

		// Null or empty fileVersion gives false. Otherwise the text is parsed as a float, so a
		// non-numeric value throws NumberFormatException. For example, a loaded version of 2.1
		// against "2.0" gives true, and against "2.5" gives false.
		if (Settings.fileVersion != null && !Settings.fileVersion.isEmpty() && getLoadedVersion() >= new Float(Settings.fileVersion)) {
			return true;
		}

		return false;
	}

	/** Appends the word rules of the list as value elements. 
	 * @param list
	 * @param buf
	 */
	public void getListElements(List list, StringBuffer buf) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			WordRule wordRule = (WordRule) it.next();
			buf.append('\n');
			buf.append('\t').append('\t').append('\t').append('\t').append("<").append("value").append(' ');
			buf.append("type=\"").append(wordRule.getWordType()).append("\"").append(' ');
			buf.append("mandatory=\"").append(wordRule.isMandatory()).append("\"");
			buf.append("/>");
		}
	}
	
	/**
	 * Re-reads the rule from the design level settings on every call and caches it for the XML
	 * writer.
	 */
	public NamingStandardRule getNamingStandardRule() {
		namingRule = getDLSettings().getNamingStandardRule();
		return namingRule;
	}
	
	public List getProxiesToDeleteList() {
		return proxiesToDelete;
	}

	/**
	 * Rebuilds the map from scratch. If two requests share an ID, the one iterated last wins. The
	 * TreeMap keeps entries ordered by object ID.
	 */
	public void createChangeRequestsMap() {
		changeRequestsMap.clear();
		Iterator changeRequestIterator = getChangeRequestSet().iterator();
		while (changeRequestIterator.hasNext()) {
			ChangeRequest request = (ChangeRequest) changeRequestIterator.next();
			changeRequestsMap.put(request.getObjectID(), request.getSegmentedStorageName());
		}
	}

	/**
	 * The removal must run before the rebuild. createChangeRequestsMap clears the map and refills
	 * it from the current set, which would drop the IDs of deleted requests and with them the
	 * storage names whose files need removing.
	 */
	public void synchronizeChangeRequestsMap() {
		removeDeletedChangeRequests();
		createChangeRequestsMap();
	}

	/**
	 * Compares the IDs recorded by the last createChangeRequestsMap against the current change
	 * request set, and removes the stored files of requests that are gone. Files go through SVN
	 * when the design is versioned, and through the XML transformation manager otherwise. The map
	 * itself is left unchanged; the next createChangeRequestsMap drops the stale entries.
	 */
	public void removeDeletedChangeRequests() {
		List deletedChangeRequests = new ArrayList();
		Iterator changeRequestsMapIterator = changeRequestsMap.keySet().iterator();
		while (changeRequestsMapIterator.hasNext()) {
			String changeRequestObjectID = (String) changeRequestsMapIterator.next();
			if (!getChangeRequestSet().containsId(changeRequestObjectID)) {
				deletedChangeRequests.add(changeRequestsMap.get(changeRequestObjectID));
			}
		}
		if (deletedChangeRequests.size() > 0) {
			if (isVersioned()) {
				List files = new ArrayList();
				Iterator filesIterator = deletedChangeRequests.iterator();
				while (filesIterator.hasNext()) {
					File file = null;
					// A null storage name makes the File constructor throw NullPointerException.
					// It is swallowed here, so that entry is skipped instead of aborting the whole
					// removal.
					try {
						file = new File((String) filesIterator.next());
					} catch (Exception e) {
					}
					if (file != null)
						files.add(file);
				}
				// SVN remove is only called when at least one path was collected.
				if (files.size() > 0) 
					SVNClientHelper.getInstance().doRemove((File[]) files.toArray(new File[0]));
			} else
				getAppView().getXMLTransformationManager().deleteFiles(deletedChangeRequests);
		} 
	}
	
	public ChangeRequest createChangeRequest() {
		return getChangeRequestSet().createChangeRequest(null);
	}
	
	/**
	 * Prepares the design after a load: sorts the domains, builds the local design part map and the
	 * change request map, and resets the dirty, list changed, load from DB and new design flags.
	 */
	public void doAfterExternalLoad() {
		// The flags are reset after the rebuild steps, so any flag those steps set is cleared and
		// the freshly loaded design starts clean.
		sortDomains();
		createLocalDP_Map();
		createChangeRequestsMap();
		setDirty(false);
		setModelListChanged(false);
		setChangeRequestListChanged(false);
		setLoadFromDB(false);
		setNewDesign(false);
	}

	/**
	 * Splits domains by file name, ignoring case. Together with getDL_DomainsList every domain
	 * lands in exactly one list. A null file name counts as not default.
	 */
	public List getDefaultDomainsList() {
		List list = new ArrayList();

		for (Iterator iter = getDomainSet().iterator(); iter.hasNext();) {
			Domain domain = (Domain) iter.next();
			if ("defaultdomains".equalsIgnoreCase(domain.getFileName())) {
				list.add(domain);
			}
		}

		return list;
	}

	public List getDL_DomainsList() {
		List list = new ArrayList();

		for (Iterator iter = getDomainSet().iterator(); iter.hasNext();) {
			Domain domain = (Domain) iter.next();
			if (!"defaultdomains".equalsIgnoreCase(domain.getFileName())) {
				list.add(domain);
			}
		}

		return list;
	}

	public Domain createDomain() {
		return getDomainSet().createDomain();
	}

	public Domain getDomainByID(String id) {
		return (Domain) getDesignObject(id);
	}

	public void sortDomains() {
		getDomainSet().sort();
	}
	
	public RDBMSSite createRDBMSSite() {
		return getRDBMSSiteSet().createSite("", design);
	}
	
	public RDBMSSite getRDBMSSiteByID(String id) {
		return getRDBMSSiteSet().getByObjectID(id);
	}
	
	public List getDefaultRDBMSSites() {
		List list = new ArrayList();

		for (Iterator iter = getRDBMSSiteSet().iterator(); iter.hasNext();) {
			RDBMSSite site = (RDBMSSite) iter.next();
			if (site.getIsDefault()) {
				list.add(site);
			}
		}

		return list;
	}

	/**
	 * getIsDefault and isDesignLevel are separate flags, so unlike the domain lists a site may
	 * appear in both lists or in neither.
	 */
	public List getDL_RDBMSSites() {
		List list = new ArrayList();

		for (Iterator iter = getRDBMSSiteSet().iterator(); iter.hasNext();) {
			RDBMSSite site = (RDBMSSite) iter.next();
			if (site.isDesignLevel()) {
				list.add(site);
			}
		}

		return list;
	}
	
	public void clearMappings() {
		getExtendedMap().clearMappings();
	}
	
	public void setSelectedSubView(DesignPartView subView) {
		selectedSubView = subView;
	}

	public DesignPartView getSelectedSubView() {
		return selectedSubView;
	}

	/**
	 * Collects the main view and placeholder subviews of the data types, logical and each
	 * relational design. It then adds the main views of data flow designs, transformation tasks
	 * and multidimensional designs. Finally, the subordinate views of every master view are
	 * appended after all of these. Only one level of subordinates is expanded, and since the
	 * result is a List, a view reached twice appears twice.
	 */
	public List getAllDPVs() {
		List allDPViews = new ArrayList();
		List masterDPViews = new ArrayList();
		
		allDPViews.add(getDataTypesDesign().getMainView());
		for (Iterator dpvPlaceholderIterator = getDataTypesDesign().getDesignSubviews().iterator(); dpvPlaceholderIterator.hasNext();) {
			DesignPartViewPlaceHolder dpvPlaceholder = (DesignPartViewPlaceHolder) dpvPlaceholderIterator.next();
			allDPViews.add(dpvPlaceholder.getDesignPartView());
		}
			
		allDPViews.add(getLogicalDesign().getMainView());
		for (Iterator dpvPlaceholderIterator = getLogicalDesign().getDesignSubviews().iterator(); dpvPlaceholderIterator.hasNext();) {
			DesignPartViewPlaceHolder dpvPlaceholder = (DesignPartViewPlaceHolder) dpvPlaceholderIterator.next();
			allDPViews.add(dpvPlaceholder.getDesignPartView());
		}
			
		for (Iterator designIterator = getRelationalDesigns().iterator(); designIterator.hasNext();) {
			RelationalDesign rDesign = (RelationalDesign) designIterator.next();
			allDPViews.add(rDesign.getMainView());
			for (Iterator dpvPlaceholderIterator = rDesign.getDesignSubviews().iterator(); dpvPlaceholderIterator.hasNext();) {
				DesignPartViewPlaceHolder dpvPlaceholder = (DesignPartViewPlaceHolder) dpvPlaceholderIterator.next();
				allDPViews.add(dpvPlaceholder.getDesignPartView());
			}
		}
		
		for (Iterator pmIterator = getProcessModel().getDataFlowDesigns().iterator(); pmIterator.hasNext();) {
			DataFlowDesign dfDesign = (DataFlowDesign) pmIterator.next();
			allDPViews.add(dfDesign.getMainView());
		}
		
		for (Iterator ppIterator = getProcessModel().getTransformationPackageSet().iterator(); ppIterator.hasNext();) {
			TransformationPackage tPackage = (TransformationPackage) ppIterator.next();
			for (Iterator tIterator = tPackage.getTransformationTaskSet().iterator(); tIterator.hasNext();) {
				TransformationTask task = (TransformationTask) tIterator.next();
				allDPViews.add(task.getMainView());
			}
		}
		
		for (Iterator mdDesIterator = getMultidimensionalDesigns().iterator(); mdDesIterator.hasNext();) {
			MultidimensionalDesign mdDesign = (MultidimensionalDesign) mdDesIterator.next();
			allDPViews.add(mdDesign.getMainView());
		}
			
		masterDPViews.addAll(allDPViews);
		
		for (Iterator dpvIterator = allDPViews.iterator(); dpvIterator.hasNext();) {
			DesignPartView theDPView = (DesignPartView) dpvIterator.next();
			if (theDPView.isMasterDPV()) {
				for (Iterator subDPVIterator = theDPView.getSubordinateViews().iterator(); subDPVIterator.hasNext();) {
					DesignPartView subDPView = (DesignPartView) subDPVIterator.next();
					masterDPViews.add(subDPView);
				}
			}
		}	
		return masterDPViews;
	}
	
}
