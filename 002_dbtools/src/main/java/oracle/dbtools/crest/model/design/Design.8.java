package oracle.dbtools.crest.model.design;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.SubstitutionPattern;
import oracle.dbtools.crest.util.compare.CompareMapping;
import oracle.dbtools.crest.util.compare.CompareMappingObject;
import oracle.dbtools.crest.util.logging.Logger;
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
	private ApplicationView appView;
    
	private DLSettings dlSettings;
	private NamingStandardRule namingRule;
	private CompareMapping compareMapping;

	private static final Logger LOGGER = new Logger(Design.class);
	
	/**
	 * Each flag is applied only when its value is non-empty, so a missing entry keeps the current
	 * setting. Boolean.valueOf yields true only for "true" in any case; any other text sets false.
	 */
	private void loadDesignLevelSettings(Document doc) {
		String pkString = getValue(doc, "automatic_pk_generation");
		if (!"".equalsIgnoreCase(pkString))
		  dlSettings.setAutomaticPKGeneration(java.lang.Boolean.valueOf(pkString));
		String ukString = getValue(doc, "automatic_uk_generation");
		if (!"".equalsIgnoreCase(ukString))
		  dlSettings.setAutomaticUKGeneration(java.lang.Boolean.valueOf(ukString));
		String fkString = getValue(doc, "automatic_fk_generation");
		if (!"".equalsIgnoreCase(fkString))
		  dlSettings.setAutomaticFKGeneration(java.lang.Boolean.valueOf(fkString));
		
		String lTypeString = getValue(doc, "logical_type_for_domain_presentation");
		if (!"".equalsIgnoreCase(lTypeString))
			dlSettings.setLogicalTypeForDomainPresentation(java.lang.Boolean.valueOf(lTypeString));
		
		
		// Each init method reads one section of the document independently. A missing section
		// leaves its settings as they were, except where a method clears a list first.
		initSubstitutionPatterns(doc);
		initClassificationTypes(doc);
		initDefaultFontsAndColors(doc);
		initDefaultLineWidthsAndColors(doc);
		// The return value is ignored. initNamingStandardRule writes through the namingRule field
		// and never creates it, so this call must come first.
		getNamingStandardRule();
		initNamingStandardRule(doc);
		
		// For files that fail the version check, stored mappings are not read. The list is rebuilt
		// from the defaults that init() puts into the CompareMapping map.
		if (checkFileVersion())
			initCompareMappings(doc);
		else {
			dlSettings.getCompareMapping().clearCompareMappingsList();
			getCompareMappingList().init();
			Iterator<?> it = getCompareMappingList().getCompareMap().keySet().iterator();
			while (it.hasNext()) {
				dlSettings.getCompareMapping().addCompareMappingObject((CompareMappingObject)getCompareMappingList().getCompareMap().get(it.next()));
			}
		}

		initEngineeringParams(doc);
		initEngineeringCompare(doc);
		initNamingOptions(doc);
		initMergeConflicts(doc);
		initDeletedFiles(doc);
	}
	
	/**
	 * The list is cleared first, so a document without substitution_patterns leaves no patterns at
	 * all.
	 */
	private void initSubstitutionPatterns(Document doc ) {
	    dlSettings.getSubstitutionList().clear();
	    NodeList spNodes = doc.getElementsByTagName("substitution_patterns");
	    
	    if (spNodes.getLength()>0) {
	    	Element el = (Element)spNodes.item(0);
	    	if (el != null) {	  
	    		// "*" matches every descendant element at any depth, in document order, and each
	    		// one becomes a pattern. A missing attribute reads as "", which gives false for
	    		// the two flags.
	    		NodeList substitutions = el.getElementsByTagName("*");
	    		int iNumSubstitutions = substitutions.getLength();
	    		for (int j=0; j<iNumSubstitutions; j++) {
		    		Element substEl = (Element)substitutions.item(j);
		    		try {
		    		  if (substEl != null) {
		    			  String oldstring = substEl.getAttribute("oldstring");
		    			  String newstring = substEl.getAttribute("newstring");
		    			  boolean selected = java.lang.Boolean.valueOf(substEl.getAttribute("selected")).booleanValue();
		    			  boolean casesensitive = java.lang.Boolean.valueOf(substEl.getAttribute("casesensitive")).booleanValue();
		    			  String comments = substEl.getAttribute("comments");
		    			  SubstitutionPattern sp = new SubstitutionPattern(oldstring,newstring,selected,casesensitive,comments);
		    			  dlSettings.getSubstitutionList().add(sp);
		    		  }
		    		} catch (Exception e) {
		    			// A failing entry is logged and skipped, and the remaining entries are
		    			// still read.
		    			LOGGER.warn(e.getMessage(), e);
		    		}
	    		}
	    	}
	    }
	}
	
	
	/**
	 * The list is cleared first. A type is matched by id when it has one, otherwise by name. A
	 * match gets only its color and prefix updated.
	 */
	private void initClassificationTypes(Document doc ) {
	    dlSettings.getClassificationTypeList().clear();
	    NodeList spNodes = doc.getElementsByTagName("classification_types");
	    
	    
	    if (spNodes.getLength()>0) {
	    	Element el = (Element)spNodes.item(0);
	    	if (el != null) {	    	    
	    		NodeList substitutions = el.getElementsByTagName("type");
	    		int iNumSubstitutions = substitutions.getLength();
	    		for (int j=0; j<iNumSubstitutions; j++) {
	    			Element substEl = (Element)substitutions.item(j);
	    			try {
	    				if (substEl != null) {
		    			  String name = substEl.getAttribute("name");
		    			  // Color(int) uses the low 24 bits as RGB and sets alpha to 255. For
		    			  // example, 16711680 and -65536 both give pure red. A non-numeric value
		    			  // throws and the entry is skipped silently.
		    			  int color = Integer.parseInt(substEl.getAttribute("color"));
		    			  String prefix = substEl.getAttribute("prefix");
		    			  String typeID = substEl.getAttribute("id");
		    			  ClassificationType temp = null;
		    			  if (!typeID.equalsIgnoreCase("")) 
		    				  temp = dlSettings.getClassificationTypeByID(typeID); 
		    			  else 
		    				  temp = dlSettings.getClassificationTypeByName(name);
		    			  if (temp != null) {
		    				  temp.setTypeColor(new Color(color));
		    				  temp.setTypePrefix(prefix);
		    			  }
		    			  else {
		    				  // A new type gets its id from the file only when one is given.
		    				  ClassificationType ct = new ClassificationType(name, new Color(color), "", prefix); 
		    				  if (!"".equalsIgnoreCase(typeID))
		    					  ct.setTypeID(typeID);
			    			  dlSettings.addClassificationType(ct);
		    			  }
	    			  }
	    			} catch(Exception e) {
	    				
	    			}
	    		}
	    	}
	    }
	}

	/**
	 * Nothing is cleared here. Only defaults that already exist for a classname are updated, and
	 * unknown classnames are ignored.
	 */
	private void initDefaultFontsAndColors(Document doc ) {
		
		DefaultFontAndColor tempObject;
		
	    NodeList spNodes = doc.getElementsByTagName("default_fonts_and_colors");
	    
	    
	    if (spNodes.getLength()>0) {
	    	Element el = (Element)spNodes.item(0);
	    	if (el != null) {	    	    
	    		NodeList fonsAndColors = el.getElementsByTagName("fc_object");
	    		int iNumFC = fonsAndColors.getLength();
	    		for (int j=0; j<iNumFC; j++) {
	    			Element fcEl = (Element)fonsAndColors.item(j);
	    			try {
	    				if (fcEl != null) {
	    					String className = fcEl.getAttribute("classname");
	    					tempObject = getDefaultFCObject(className);

	    					if (tempObject != null) {
	    						// The colors are set before the fonts are read. A bad font entry
	    						// aborts the rest of this fc_object's fonts but keeps its colors.
	    						int background = Integer.parseInt(fcEl.getAttribute("background"));
	    						int foreground = Integer.parseInt(fcEl.getAttribute("foreground"));
	    						
	    						tempObject.setBackgroundColor(new Color(background));
	    						tempObject.setForegroundColor(new Color(foreground));	    						
	    						
	    						Element tempEl = getFirstElementByTagName("fonts",fcEl);
	    						if (tempEl != null) {

	    							NodeList fonts = tempEl.getElementsByTagName("font_object");
	    							int iNumFonts = fonts.getLength();
	    						    FontObject tempFont;

	    							for (int k=0; k<iNumFonts; k++) {
	    								// tempEl is reused here. This is harmless because the
	    								// fonts list was already taken from the "fonts" element.
	    								tempEl = (Element)fonts.item(k);
	    								tempFont = tempObject.getFontObject(tempEl.getAttribute("fo_type"));
	    								if (tempFont != null) {
	    									int fontCol = Integer.parseInt(tempEl.getAttribute("font_color"));
	    									String fontName = tempEl.getAttribute("font_name");
	    									int fontSize = Integer.parseInt(tempEl.getAttribute("font_size"));
	    									// The style is the java.awt.Font bit mask: 0 plain, 1
	    									// bold, 2 italic, 3 bold italic.
	    									int fontStyle = Integer.parseInt(tempEl.getAttribute("font_style"));
	    									tempFont.setColor(new Color(fontCol));
	    									tempFont.setFont(new Font(fontName, fontStyle, fontSize));
	    								}
	    							}
	    						}
	    					}
	    				} 
	    			} catch(Exception e) {
	    				LOGGER.warn(e.getMessage(), e);
	    			}
	    		}
	    	}
	    }
	
	}

	/**
	 * As with fonts, only existing defaults are updated, and an entry whose color or width fails
	 * to parse is logged and skipped.
	 */
	private void initDefaultLineWidthsAndColors(Document doc ) {
		DefaultLineWidthAndColor tempObject;
		
	    NodeList spNodes = doc.getElementsByTagName("default_line_widths_and_colors");
	    
	    
	    if (spNodes.getLength()>0) {
	    	Element el = (Element)spNodes.item(0);
	    	if (el != null) {	    	    
	    		NodeList fonsAndColors = el.getElementsByTagName("lwc_object");
	    		int iNumLWC = fonsAndColors.getLength();
	    		for (int j=0; j<iNumLWC; j++) {
	    			Element lwcEl = (Element)fonsAndColors.item(j);
	    			try {
	    				if (lwcEl != null) {
	    					String className = lwcEl.getAttribute("classname");
	    					tempObject = getDefaultLWCObject(className);
	    					if (tempObject != null) {
	    						int color = Integer.parseInt(lwcEl.getAttribute("color"));
	    						int width = Integer.parseInt(lwcEl.getAttribute("width"));	    						
	    						tempObject.setColor(new Color(color));
	    						tempObject.setWidth(width);
	    					}
	    				}	    				
	    			} catch (Exception e) {
	    				LOGGER.warn(e.getMessage(), e);
	    			}
	    		}
	    	}
	    }
	}

	
	/**
	 * Each list is cleared only when its section element exists, so a missing section keeps the
	 * earlier words. An exception inside a try block stops the rest of that section and can leave
	 * its lists partly filled.
	 */
	private void initNamingStandardRule(Document doc) {
		Element rules = getFirstElementByTagName("naming_standard_rules", doc.getDocumentElement());
		if (rules != null) {
			
			Element logicalRules = getFirstElementByTagName("logical",rules);
			Element separator;
			Element tempParent;
			Element childEl;
			String type, mandatory;
			if (logicalRules != null) {
			    try {
				    separator = getFirstElementByTagName("separator",logicalRules);
				    if (separator != null) {
				    	namingRule.setLogicalSep(separator.getAttribute("value"));
				    	namingRule.setLogicalChar(separator.getAttribute("char"));
				    }
				    
				    // getElementsByTagName matches nested "value" elements at any depth, not only
				    // direct children.
				    namingRule.getEntitiesList().clear();
				    tempParent = getFirstElementByTagName("entity",logicalRules);
				    if (tempParent != null) {
				    	NodeList values = tempParent.getElementsByTagName("value");
				    	int iNumValues = values.getLength();
				    	for (int j=0; j<iNumValues; j++) {
				    		childEl = (Element)values.item(j);
				    		type = childEl.getAttribute("type");
				    		mandatory = childEl.getAttribute("mandatory");
				    		namingRule.getEntitiesList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
				    	}
				    }
				
				    namingRule.getAttributesList().clear();
				    tempParent = getFirstElementByTagName("attribute",logicalRules);
				    if (tempParent != null) {
				    	NodeList values = tempParent.getElementsByTagName("value");
				    	int iNumValues = values.getLength();
				    	for (int j=0; j<iNumValues; j++) {
				    		childEl = (Element)values.item(j);
				    		type = childEl.getAttribute("type");
				    		mandatory = childEl.getAttribute("mandatory");
				    		namingRule.getAttributesList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
				    	}
				    }
			    } catch (Exception e) {}
			}
			
			Element relRules = getFirstElementByTagName("relational",rules);
			Element tempEl;
			
			if (relRules != null) {
			 try {
				separator = getFirstElementByTagName("separator",relRules);
				if (separator != null) {
					namingRule.setRelSep(separator.getAttribute("value"));
					String tempString = separator.getAttribute("abbreviated_only");
					// An empty abbreviated_only leaves the flag unchanged. Any value other than
					// "true" sets it to false.
					if (tempString != null && !"".equalsIgnoreCase(tempString)) {
						if ("true".equalsIgnoreCase(tempString))
							namingRule.setAbbreviatedOnly(true);
						else
							namingRule.setAbbreviatedOnly(false);
					}
				}
				namingRule.getTablesList().clear();
				tempParent = getFirstElementByTagName("table",relRules);
			    if (tempParent != null) {
			    	NodeList values = tempParent.getElementsByTagName("value");
			    	int iNumValues = values.getLength();
			    	for (int j=0; j<iNumValues; j++) {
			    		childEl = (Element)values.item(j);
			    		type = childEl.getAttribute("type");
			    		mandatory = childEl.getAttribute("mandatory");
			    		namingRule.getTablesList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
			    	}
			    }
			    
			    namingRule.getColumnsList().clear();
			    tempParent = getFirstElementByTagName("column",relRules);
			    if (tempParent != null) {
			    	NodeList values = tempParent.getElementsByTagName("value");
			    	int iNumValues = values.getLength();
			    	for (int j=0; j<iNumValues; j++) {
			    		childEl = (Element)values.item(j);
			    		type = childEl.getAttribute("type");
			    		mandatory = childEl.getAttribute("mandatory");
			    		namingRule.getColumnsList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
	
			    	}
			    }
			 } catch (Exception e) {}
			}
			Element domains = getFirstElementByTagName("domains",rules);
			if (domains != null ) {
				try {
				  separator = getFirstElementByTagName("separator",domains);
				  if (separator != null) 
					  namingRule.setDomainsSep(separator.getAttribute("value"));
				  namingRule.getDomainsList().clear();
				  tempParent = getFirstElementByTagName("domain",domains);
				  if (tempParent != null) {
					  NodeList values = tempParent.getElementsByTagName("value");
					  int iNumValues = values.getLength();
					  for (int j=0; j<iNumValues; j++) {
						  tempEl = (Element)values.item(j);
						  type = tempEl.getAttribute("type");
						  mandatory = tempEl.getAttribute("mandatory");
						  namingRule.getDomainsList().add(new WordRule(type, java.lang.Boolean.valueOf(mandatory).booleanValue()));
					  }
				  }
				} catch(Exception e) {}
			}
			
			// Each constraint template is replaced only when its element is present.
			Element constraints = getFirstElementByTagName("constraints",rules);
			if (constraints != null) {
				Element pk = getFirstElementByTagName("pk",constraints);
				if (pk != null) {
					namingRule.setPkConstr(pk.getAttribute("value"));
				}
				Element fk = getFirstElementByTagName("fk",constraints);
				if (fk != null) {
					namingRule.setFkConstr(fk.getAttribute("value"));
				}
				Element ck = getFirstElementByTagName("ck",constraints);
				if (ck != null) {
					namingRule.setCkConstr(ck.getAttribute("value"));
				}
				Element un = getFirstElementByTagName("un",constraints);
				if (un != null) {
					namingRule.setUnConstr(un.getAttribute("value"));
				}
				Element idx = getFirstElementByTagName("idx",constraints);
				if (idx != null) {
					namingRule.setIdxConstr(idx.getAttribute("value"));
				}
				Element colck = getFirstElementByTagName("colck",constraints);
				if (colck != null) {
					namingRule.setColckConstr(colck.getAttribute("value"));
				}
				
				Element cfk = getFirstElementByTagName("column_foreign_key",constraints);
				if (cfk != null) {
					namingRule.setFkColumn(cfk.getAttribute("value"));
				}
				Element ui = getFirstElementByTagName("ui",constraints);
				if (ui != null) {
					namingRule.setUIConstr(ui.getAttribute("value"));
				}
				Element ra = getFirstElementByTagName("relation_attribute", constraints);
			    if (ra != null) {
			  	  namingRule.setRelationAttribute(ra.getAttribute("value"));
			    }
			}
			Element glossaries = getFirstElementByTagName("glossaries",rules);
			// The glossaries are cleared whenever naming_standard_rules exists, even if it holds
			// no glossaries element.
			namingRule.getGlossariesList().clear();
			if (glossaries != null) {
				NodeList glList = glossaries.getElementsByTagName("glossary_file");
				int numofFiles = glList.getLength();
				for (int l = 0; l < numofFiles; l++) {
					String glossaryPath = ((Element)glList.item(l)).getAttribute("value");
					namingRule.getGlossariesList().add(new GlossaryFile(glossaryPath));
				}
			}
			
		}
		// This is always stored, even when the document has no naming rules, so the settings refer
		// to the same object that was edited above.
		dlSettings.setNamingStandardRule(namingRule);
	}
	
	
	/**
	 * "mapping" elements are collected from anywhere in the document. The list is cleared first.
	 * On an error it keeps the mappings added before the failure.
	 */
	private void initCompareMappings( Document doc ) {
       try {

      dlSettings.getCompareMapping().clearCompareMappingsList();

      NodeList mappings = doc.getElementsByTagName("mapping");
      int numofmappings = mappings.getLength();
      for (int i = 0; i < numofmappings; i++) {
           Element mapEl = (Element) mappings.item(i);
           if (mapEl != null) {
                 String sParentClassName = mapEl.getAttribute("sourceparent");
                 String tParentClassName = mapEl.getAttribute("targetparent");
                 String sClassName = mapEl.getAttribute("sourceobject");
                 String tClassName = mapEl.getAttribute("targetobject");
                 CompareMappingObject obj = new CompareMappingObject(sParentClassName,sClassName,tParentClassName,tClassName);
                 dlSettings.getCompareMapping().addCompareMappingObject(obj);
           }
      }
       } catch (Exception e) {
            LOGGER.error("Unable to initialize Compare mappings: ", e);
       }
    }

	
	/**
	 * Created lazily on first use and then reused.
	 */
	public CompareMapping getCompareMappingList() {
		if (compareMapping == null)
			compareMapping = new CompareMapping();
		return compareMapping;
	}
	
	
	private void initEngineeringParams(Document doc) {
		// The values are written to the application's current design, which may not be this
		// instance.
		Design dp = appView.getCurrentDesign();
		Element engineeringParams = getFirstElementByTagName("engineering_params",doc.getDocumentElement());
		if (engineeringParams != null) { 
			Element deleteLW = getFirstElementByTagName("delete_without_origin",engineeringParams);
			if (deleteLW != null) {
				// When a flag element is present, any value other than "true", including a missing
				// attribute, sets false.
				dp.setDeleteWithoutOrigin("true".equalsIgnoreCase(deleteLW.getAttribute("value")));
			}
			Element engineerCoords = getFirstElementByTagName("engineer_coordinates",engineeringParams);
			if (engineerCoords != null) {
				dp.setEngineerCoordinates("true".equalsIgnoreCase(engineerCoords.getAttribute("value")));
			}
			Element engineerGenerated = getFirstElementByTagName("engineer_generated",engineeringParams);
			if (engineerGenerated != null) {
				dp.setEngineerGenerated("true".equalsIgnoreCase(engineerGenerated.getAttribute("value")));
			}
			Element showEng = getFirstElementByTagName("show_engineering_intree",engineeringParams);
			if (showEng != null) {
				dp.setShowEngineeringInTree("true".equalsIgnoreCase(showEng.getAttribute("value")));
			}

			Element apply_naming = getFirstElementByTagName("apply_naming_std",engineeringParams);
			// These two ignore an empty value, so the current setting stays.
			if (apply_naming != null && !"".equals(apply_naming.getAttribute("value"))) {
				dp.setApplyNameStandardization("true".equalsIgnoreCase(apply_naming.getAttribute("value")));
			}
			Element use_pref_abr = getFirstElementByTagName("use_pref_abbreviation",engineeringParams);
			if (use_pref_abr != null && !"".equals(use_pref_abr.getAttribute("value"))) {
				dp.setUsePreferredAbbreviation("true".equalsIgnoreCase(use_pref_abr.getAttribute("value")));
			}
			
			// The value is decoded with decodeAttributeValue before use, as are the date and
			// timestamp formats below.
			Element upDir = getFirstElementByTagName("upload_directory",engineeringParams);
			if (upDir != null) {
				dp.setUnloadDirectory(StringUtilities.decodeAttributeValue(upDir.getAttribute("value")));
			}
			
			Element engDateFormat = getFirstElementByTagName("date_format",engineeringParams);
			if (engDateFormat != null) {
				dp.setEngDateFormat(StringUtilities.decodeAttributeValue(engDateFormat.getAttribute("value")));
			}
			Element engTimeStampFormat = getFirstElementByTagName("timestamp_format",engineeringParams);
			if (engTimeStampFormat != null) {
				dp.setEngTimestampFormat(StringUtilities.decodeAttributeValue(engTimeStampFormat.getAttribute("value")));
			}

			Element engTimeStampWTZFormat = getFirstElementByTagName("timestamp_tz_format",engineeringParams);
			if (engTimeStampWTZFormat != null) {
				dp.setEngTimestampWTZFormat(StringUtilities.decodeAttributeValue(engTimeStampWTZFormat.getAttribute("value")));
			}
		}
	}
}
