package oracle.dbtools.crest.model.design;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.fcp.vcs.DeletedFile;
import oracle.dbtools.crest.fcp.vcs.MergeConflict;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.SubstitutionPattern;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.dbtools.crest.util.options.format.DefaultLineWidthAndColor;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the design-level settings XML: engineering compare, naming options, merge
 * conflicts, deleted files, substitution patterns, classification types, and default fonts and
 * colours.
 */
public class Design 
	extends ModelIDObject
	implements ModelObjectSetListener, NamingConstants {
	    private ApplicationView appView;
	    private DLSettings dlSettings;
	 
	    private static final Logger LOGGER = new Logger(Design.class);

    /**
     * Loads the engineering-compare flags and property selections into the application's current
     * design, not into this instance. If several eng_compare elements exist, the last one wins.
     */
    private void initEngineeringCompare(Document document) {
        Design design = this.appView.getCurrentDesign();
        NodeList nodeList = document.getElementsByTagName("eng_compare");
        for (int loopCount = 0; loopCount < nodeList.getLength(); ++loopCount) {
            Element element = (Element)nodeList.item(loopCount);
            String showSelPropsOnly = StringUtilities.decodeAttributeValue(element.getAttribute("show_sel_prop_only"));
            String notAppForNewObj = StringUtilities.decodeAttributeValue(element.getAttribute("not_apply_for_new_objects"));
            String excludeFromTree = StringUtilities.decodeAttributeValue(element.getAttribute("exclude_from_tree"));
            // Boolean.valueOf yields true only for "true", ignoring case; any other text gives
            // false.
            design.setShowSelPropsOnly(Boolean.valueOf(showSelPropsOnly));
            design.setNotForNewObjects((Boolean.valueOf(notAppForNewObj)).booleanValue());
            design.setExcludeFromTree(Boolean.valueOf(excludeFromTree));
        }
        // The search covers every property element below the root. Only those whose parent is one
        // of the five group tags below are used; the others are skipped.
        nodeList = document.getDocumentElement().getElementsByTagName("property");
        int propSize = nodeList.getLength();
        for (int loopCount = 0; loopCount < propSize; ++loopCount) {
            Element element = (Element)nodeList.item(loopCount);
            if (element.getParentNode().getNodeName().equalsIgnoreCase("entity_table")) {
                this.addToList(element, design.getEntTablePropertyList());
                continue;
            }
            if (element.getParentNode().getNodeName().equalsIgnoreCase("attribute_column")) {
                this.addToList(element, design.getAttrColPropertyList());
                continue;
            }
            if (element.getParentNode().getNodeName().equalsIgnoreCase("key_index")) {
                this.addToList(element, design.getKeyIdxPropertyList());
                continue;
            }
            if (element.getParentNode().getNodeName().equalsIgnoreCase("relation_fk")) {
                this.addToList(element, design.getRelFKPropertyList());
                continue;
            }
            if (element.getParentNode().getNodeName().equalsIgnoreCase("entityview_view")) {
                this.addToList(element, design.getViewPropertyList());
                continue;
            }
        }
    };

    /**
     * Applies saved naming options to the relational designs and the logical design, matched by
     * object ID. A model_options element whose objectid matches no design is ignored.
     */
    private void initNamingOptions(Document doc) {
        ArrayList roots = new ArrayList();
        Iterator relDesIt = getRelationalDesigns().iterator();
        while (relDesIt.hasNext()) {
            Object nextObj = relDesIt.next();
            roots.add((DesignPart)nextObj);
        }
        roots.add(getLogicalDesign());
        NodeList nodeList = doc.getElementsByTagName("model_options");
        for (int cIndex = 0; cIndex < nodeList.getLength(); ++cIndex) {
            Element layoutElem = (Element)nodeList.item(cIndex);
            String objID = layoutElem.getAttribute("objectid");
            Iterator it = roots.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                DesignPart oFDes = (DesignPart)obj;
                if (!oFDes.getObjectID().equals(objID)) continue;
                // getElementsByTagName searches all descendants, so only naming_option elements
                // nested inside this model_options are applied to this design.
                NodeList namingOptions = layoutElem.getElementsByTagName("naming_option");
                for (int j = 0; j < namingOptions.getLength(); ++j) {
                    Element option = (Element)namingOptions.item(j);
                    String className = option.getAttribute("class_name");
                    // Integer.parseInt throws NumberFormatException when max_name_length or
                    // case_type is missing or not numeric. This aborts the loading of all later
                    // options.
                    int maxNameLength = Integer.parseInt(option.getAttribute("max_name_length"));
                    int caseType = Integer.parseInt(option.getAttribute("case_type"));
                    String validChars = option.getAttribute("valid_characters");
                    boolean allValid = (Boolean.valueOf(option.getAttribute("all_valid"))).booleanValue();
                    NamingOptionsHolder namingOptionsHolder = oFDes.getNamingOptionsHolderFor(className);
                    namingOptionsHolder.setCaseType(caseType);
                    namingOptionsHolder.setIsValid(allValid);
                    namingOptionsHolder.setMaxNameLength(maxNameLength);
                    namingOptionsHolder.setValidChars(validChars);
                }
                // Only the first design with a matching object ID receives the options.
                break;
            }
        }
    };

    private void initMergeConflicts(Document doc) {
        NodeList nodeList = doc.getElementsByTagName("merge_conflict");
        List<MergeConflict> conflicts = getDLSettings().getMergeConflicts();
        // The existing list is cleared first, so a reload replaces the conflicts rather than
        // adding to them. A file with no merge_conflict elements leaves the list empty.
        conflicts.clear();
        for (int cIndex = 0; cIndex < nodeList.getLength(); ++cIndex) {
            Element element = (Element)nodeList.item(cIndex);
            String temp = element.getAttribute("path");
            String localVersionExtension = element.getAttribute("local_version_extension");
            String remoteVersionExtension = element.getAttribute("remote_version_extension");
            String textStatusName = element.getAttribute("text_status");
            String propertyStatusNAme = element.getAttribute("property_status");
            // The stored path is relative; it is rebuilt by plain string concatenation with
            // getDesignPath(), so it must keep the separator that appendMergeConflicts left at its
            // start. For example, a design path of /m/d and a stored path of /a.dmd give
            // /m/d/a.dmd.
            conflicts.add(new MergeConflict(new File(getDesignPath() + temp), localVersionExtension, null, remoteVersionExtension, textStatusName, propertyStatusNAme));
        }
    }

    private void initDeletedFiles(Document doc) {
        NodeList nodeList = doc.getElementsByTagName("deleted_file");
        List<DeletedFile> deletedFiles = getDLSettings().getDeletedFiles();
        // The existing list is cleared first, so a reload replaces the deleted files. A file with
        // no deleted_file elements leaves the list empty.
        deletedFiles.clear();
        for (int cIndex = 0; cIndex < nodeList.getLength(); ++cIndex) {
            Element element = (Element)nodeList.item(cIndex);
            String temp = element.getAttribute("path");
            String svnUrl = element.getAttribute("url");
            // Long.valueOf throws NumberFormatException if the revision is missing or not numeric.
            // The exception leaves this method and stops loading the remaining entries.
            Long revision = Long.valueOf(element.getAttribute("revision"));
            deletedFiles.add(new DeletedFile(new File(getDesignPath() + temp), svnUrl, revision));
        }
    }

    /**
     * Updates only holders that already exist in the list. The first holder whose name matches,
     * ignoring case, gets the flag. Unknown names are dropped, and no holder is ever added.
     */
    private void addToList(Element e, List list) {
        String name = StringUtilities.decodeAttributeValue(e.getAttribute("name"));
        String selected = StringUtilities.decodeAttributeValue(e.getAttribute("selected"));
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) list) {
            if (!name.equalsIgnoreCase(holder.getName())) continue;
            holder.setSelected(Boolean.valueOf(selected));
            break;
        }
    };

    /**
     * Writes the settings of the application's current design. The five group tag names must match
     * those that initEngineeringCompare recognises, or the selections are not restored.
     */
    private void appendEngineeringCompare(StringBuffer buffer) {
        Design design = this.appView.getCurrentDesign();
        buffer.append('\n');
        buffer.append('\t').append("<").append("eng_compare");
        buffer.append(' ').append("show_sel_prop_only").append("=").append("\"").append(design.getShowSelPropsOnly()).append("\"");
        buffer.append(' ').append("not_apply_for_new_objects").append("=").append("\"").append(design.getNotForNewObjects()).append("\"");
        buffer.append(' ').append("exclude_from_tree").append("=").append("\"").append(design.getExcludeFromTree()).append("\"").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("entity_table").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getEntTablePropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            // Names are encoded here and decoded by addToList when read back.
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("entity_table").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("attribute_column").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getAttrColPropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("attribute_column").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("key_index").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getKeyIdxPropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("key_index").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("relation_fk").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getRelFKPropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("relation_fk").append(">");
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("entityview_view").append(">");
        for (EngPropertyHolder holder : (List<EngPropertyHolder>) design.getViewPropertyList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("property").append(' ');
            buffer.append("name").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getName())).append("\"").append(' ');
            buffer.append("selected").append("=").append("\"").append(holder.isSelected()).append("\"").append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("entityview_view").append(">");
        buffer.append('\n');
        buffer.append('\t').append("</").append("eng_compare").append(">");
    }

    /**
     * Relational designs are written first and the logical design last, one model_options element
     * each. The objectid attribute is what initNamingOptions uses to find the design again.
     */
    private void appendNamingOptions(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append("<").append("naming_options").append(">");
        Iterator rIt = getRelationalDesigns().iterator();
        while (rIt.hasNext()) {
            RelationalDesign rDesign;
            Object relObj = rIt.next();
            DesignPart relPart = (DesignPart)(rDesign = (RelationalDesign)relObj);
            Iterator it = rDesign.getNamingOptionsHolderList().iterator();
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("model_options").append(" ").append("objectid").append("=").append("\"").append(relPart.getObjectID()).append("\"").append(">");
            while (it.hasNext()) {
                NamingOptionsHolder holder;
                Object nextObj = it.next();
                holder = (NamingOptionsHolder)nextObj;
                buffer.append('\n');
                buffer.append('\t').append('\t').append('\t').append("<").append("naming_option").append(" ");
                // The holder's class name is written here. On load it is passed as the key to
                // getNamingOptionsHolderFor.
                buffer.append("class_name").append("=").append("\"").append(holder.getClassName().getName()).append("\"").append(" ");
                buffer.append("max_name_length").append("=").append("\"").append(holder.getMaxNameLength()).append("\"").append(" ");
                buffer.append("case_type").append("=").append("\"").append(holder.getCaseType()).append("\"").append(" ");
                buffer.append("valid_characters").append("=").append("\"").append(StringUtilities.encodeAttributeValue(holder.getValidChars())).append("\"").append(" ");
                buffer.append("all_valid").append("=").append("\"").append(holder.getIsValid()).append("\"").append(" />");
            }
            buffer.append('\n');
            buffer.append('\t').append('\t').append("</").append("model_options").append(">");
        }
        LogicalDesign lDesign = getLogicalDesign();
        Iterator it = lDesign.getNamingOptionsHolderList().iterator();
        buffer.append('\n');
        buffer.append('\t').append('\t').append("<").append("model_options").append(" ").append("objectid").append("=").append("\"").append(lDesign.getObjectID()).append("\"").append(">");
        while (it.hasNext()) {
            NamingOptionsHolder nameOptHolder;
            Object standardObj = it.next();
            nameOptHolder = (NamingOptionsHolder)standardObj;
            buffer.append('\n');
            buffer.append('\t').append('\t').append('\t').append("<").append("naming_option").append(" ");
            buffer.append("class_name").append("=").append("\"").append(nameOptHolder.getClassName().getName()).append("\"").append(" ");
            buffer.append("max_name_length").append("=").append("\"").append(nameOptHolder.getMaxNameLength()).append("\"").append(" ");
            buffer.append("case_type").append("=").append("\"").append(nameOptHolder.getCaseType()).append("\"").append(" ");
            buffer.append("valid_characters").append("=").append("\"").append(nameOptHolder.getValidChars()).append("\"").append(" ");
            buffer.append("all_valid").append("=").append("\"").append(nameOptHolder.getIsValid()).append("\"").append(" />");
        }
        buffer.append('\n');
        buffer.append('\t').append('\t').append("</").append("model_options").append(">");
        buffer.append('\n');
        buffer.append('\t').append("</").append("naming_options").append(">");
    }

    private void appendMergeConflicts(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append("<").append("merge_conflicts").append(">");
        for (MergeConflict conflict : getDLSettings().getMergeConflicts()) {
            // The design path is cut out here so that initMergeConflicts can prepend it again on
            // load. For example, /m/d/a.dmd under /m/d is saved as /a.dmd.
            String parsedPath = conflict.getLocalFile().getPath().replace(getDesignPath(), "");
            String temp = conflict.getBaseLabel();
            String remoteVersionPath = conflict.getRepositoryLabel();
            String textStatus = conflict.getStorableObjectStatus().getTextStatus();
            String propertyStatus = conflict.getStorableObjectStatus().getPropertyStatus();
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("merge_conflict").append(" ");
            buffer.append("path").append("=").append("\"").append(parsedPath).append("\" ");
            // The base label is saved as local_version_extension and the repository label as
            // remote_version_extension. initMergeConflicts passes them back to the constructor in
            // those same positions.
            buffer.append("local_version_extension").append("=").append("\"").append(temp).append("\" ");
            buffer.append("remote_version_extension").append("=").append("\"").append(remoteVersionPath).append("\" ");
            buffer.append("text_status").append("=").append("\"").append(textStatus).append("\" ");
            buffer.append("property_status").append("=").append("\"").append(propertyStatus).append("\"");
            buffer.append(" />");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("merge_conflicts").append(">");
    }

    private void appendDeletedFiles(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append("<").append("deleted_files").append(">");
        for (DeletedFile deletedFile : getDLSettings().getDeletedFiles()) {
            // The design path is cut out here so that initDeletedFiles can prepend it again on
            // load.
            String parsedPath = deletedFile.getLocalFile().getPath().replace(getDesignPath(), "");
            String svnUrl = deletedFile.getUrl();
            // The revision is written as a decimal number so that Long.valueOf can read it back in
            // initDeletedFiles.
            String revision = deletedFile.getRevision().toString();
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("deleted_file").append(" ");
            buffer.append("path").append("=").append("\"").append(parsedPath).append("\" ");
            buffer.append("url").append("=").append("\"").append(svnUrl).append("\" ");
            buffer.append("revision").append("=").append("\"").append(revision).append("\" ");
            buffer.append(" />");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("deleted_files").append(">");
    }

    /**
     * The class name is matched ignoring case, and the first match is returned. The method returns
     * null when no entry has that class name.
     */
    public DefaultLineWidthAndColor getDefaultLWCObject(String className) {
        for (DefaultLineWidthAndColor lwc : (List<DefaultLineWidthAndColor>) dlSettings.defaultLWCObjects) {
            if (!lwc.getClassName().equalsIgnoreCase(className)) continue;
            return lwc;
        }
        return null;
    }

    /**
     * Overwrites dl_settings.xml in dlPath, writing it as UTF-8. The file is added to version
     * control only when the design is versioned and the helper reports revision -1 for the file.
     * Any exception is logged and swallowed, so the caller gets no sign that the save failed.
     */
    public void saveDLSettingsFile(String dlPath) {
        OutputStreamWriter oStreamWriter;
        try {
            File dlFile = new File(dlPath, "dl_settings.xml");
            FileOutputStream fOut = new FileOutputStream(dlFile);
            oStreamWriter = new OutputStreamWriter(fOut, "UTF-8");
            oStreamWriter.write(getDesignLevelSettings());
            oStreamWriter.close();
            if (dlFile.exists() && isVersioned() && SVNClientHelper.getInstance().getRevision(dlFile) == -1L) {
                SVNClientHelper.getInstance().doAdd(dlFile);
            }
        } catch (Exception e) {
            LOGGER.error("Unable to Save Design Level Settings: ", e);
        }
    }

    /**
     * Sections are appended in a fixed order, ending with engineering compare, naming options,
     * merge conflicts and deleted files. The readers look up elements by tag name, so their
     * position is not what restores them.
     */
    private void addDesignLevelSettings(StringBuffer buffer) {
        getNamingStandardRule();
        appendElement("logical_type_for_domain_presentation", Boolean.toString(dlSettings.isLogicalTypeForDomainPresentation()), buffer);
        appendElement("automatic_pk_generation", Boolean.toString(dlSettings.isAutomaticPKGeneration()), buffer);
        appendElement("automatic_uk_generation", Boolean.toString(dlSettings.isAutomaticUKGeneration()), buffer);
        appendElement("automatic_fk_generation", Boolean.toString(dlSettings.isAutomaticFKGeneration()), buffer);
        this.appendSubstitutionPatterns(buffer);
        this.appendClassificationTypes(buffer);
        this.appendDefaultFontsAndColors(buffer);
        this.appendDefaultLineWidthsAndColors(buffer);
        this.appendNamingStandardRules(buffer);
        this.appendCompareMappings(buffer);
        this.appendEngineeringParams(buffer);
        this.appendEngineeringCompare(buffer);
        this.appendNamingOptions(buffer);
        this.appendMergeConflicts(buffer);
        this.appendDeletedFiles(buffer);
    }

    private void appendSubstitutionPatterns(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append('<').append("substitution_patterns").append('>');
        for (SubstitutionPattern subPat : (List<SubstitutionPattern>) dlSettings.getSubstitutionList()) {
            // Patterns whose source string is blank after trimming are never saved, so they are
            // lost on the next load.
            if (subPat.getSourceString().trim().length() == 0) continue;
            buffer.append('\n');
            buffer.append('\t').append('\t');
            buffer.append("<substitutions").append(' ');
            buffer.append("oldstring=\"").append(subPat.getSourceString()).append("\" ");
            // String.valueOf writes the text "null" when there is no replacement string or
            // comment.
            buffer.append("newstring=\"").append(String.valueOf(subPat.getReplacementString())).append("\" ");
            buffer.append("selected=\"").append(String.valueOf(subPat.isSelected())).append("\" ");
            buffer.append("casesensitive=\"").append(String.valueOf(subPat.isCaseSensitive())).append("\" ");
            buffer.append("comments=\"").append(String.valueOf(subPat.getComments())).append("\" ");
            buffer.append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("substitution_patterns").append(">");
    }

    private void appendClassificationTypes(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append('<').append("classification_types").append('>');
        for (ClassificationType classTypes : (List<ClassificationType>) dlSettings.getClassificationTypeList()) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("type").append(' ');
            buffer.append("name=\"").append(classTypes.getTypeName()).append("\" ");
            // getRGB is the packed ARGB int, so opaque colours come out negative. For example,
            // opaque red, 0xFFFF0000, is written as -65536.
            buffer.append("color=\"").append(classTypes.getTypeColor().getRGB()).append("\" ");
            buffer.append("prefix=\"").append(classTypes.getTypePrefix()).append("\" ");
            buffer.append("id=\"").append(classTypes.getTypeID()).append("\" ");
            buffer.append("/>");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("classification_types").append(">");
    }

    /**
     * Each fc_object nests its fonts element inside itself, one font_object per editable font.
     */
    private void appendDefaultFontsAndColors(StringBuffer buffer) {
        buffer.append('\n');
        buffer.append('\t').append('<').append("default_fonts_and_colors").append('>');
        for (DefaultFontAndColor dfacObj : (List<DefaultFontAndColor>) dlSettings.defaultFCObjects) {
            buffer.append('\n');
            buffer.append('\t').append('\t').append("<").append("fc_object").append(' ');
            buffer.append("classname=\"").append(dfacObj.getClassName()).append("\" ");
            buffer.append("background=\"").append(dfacObj.getBackgroundColor().getRGB()).append("\" ");
            buffer.append("foreground=\"").append(dfacObj.getForegroundColor().getRGB()).append("\"");
            buffer.append(">");
            buffer.append('\n');
            buffer.append('\t').append('\t').append('<').append("fonts").append('>');
            for (FontObject foObj : (List<FontObject>) dfacObj.getEditableFonts()) {
                buffer.append('\n');
                buffer.append('\t').append('\t').append('\t').append("<").append("font_object").append(' ');
                buffer.append("fo_type=\"").append(foObj.getType()).append("\" ");
                buffer.append("font_color=\"").append(foObj.getColor().getRGB()).append("\" ");
                buffer.append("font_name=\"").append(foObj.getFont().getName()).append("\" ");
                buffer.append("font_size=\"").append(foObj.getFont().getSize()).append("\" ");
                buffer.append("font_style=\"").append(foObj.getFont().getStyle()).append("\"");
                buffer.append("/>");
            }
            buffer.append('\n');
            buffer.append('\t').append('\t').append("</").append("fonts").append(">");
            buffer.append('\n');
            buffer.append('\t').append('\t').append("</").append("fc_object").append(">");
        }
        buffer.append('\n');
        buffer.append('\t').append("</").append("default_fonts_and_colors").append(">");
    }
}
