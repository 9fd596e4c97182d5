/*
 * Keeps a glossary of naming words, loads it from an XML file and writes it back, and uses it to
 * split object names into parts and check those parts against word-type rules. The constructor
 * opens the file, and parseXMLDocument fills the word list and the settings; makeContent rebuilds
 * the XML text by hand for saveOutput. Name checks run checkValidName → getTerms → getWords, which
 * does a camel-case split, a plain split or a greedy reverse scan, then isConfirmToRules and
 * confirmToRules, or isConfirmToGlossary; failures come back through the shared lastError field.
 * The reverse scan and the abbreviation lookups read the lists and maps built by
 * prepareUtilityMaps, so that method must run after the word list changes and before any check.
 * wordsMap and wordsUpperCaseMap are filled only through updateMaps.
 */
package oracle.dbtools.crest.model.design.glossary;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.namingstandards.WordRule;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;
import oracle.ide.util.IdeUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Glossary {
	private String name;
	private String id;
	private String description;
	/**
	 * Path of the backing file; stays empty until a file is given to the constructor or a save
	 * picks one.
	 */
	private String fileName = "";
	private File file;
	/**
	 * Glossary-level change flag; each word keeps its own flag as well, and clearDirtyFlag resets
	 * both.
	 */
	private boolean dirty = false;
	/**
	 * True when the id was generated here rather than read from the file; open then leaves the
	 * glossary dirty so the new id gets written out.
	 */
	private boolean newID = false;
	private boolean loaded = false;
	/**
	 * Set to -1 only when the root element is not the glossary tag; parser failures return early
	 * and leave it at 0, so a caller must check isLoaded as well.
	 */
	private int loadError = 0;
	/**
	 * Master list of words in insertion order, unless sortWords reorders it; saving and CSV export
	 * follow this order.
	 */
	private List words = new ArrayList();
	private static final Logger LOGGER = new Logger(Glossary.class);
	private String indent = "   ";
	/**
	 * Orders words by String.valueOf, so by whatever GlossaryWord's toString returns.
	 */
	private static final Comparator COMPARATOR = new StringComparator();
	
	/**
	 * Root element name; on load it is compared ignoring case.
	 */
	public static String GLOSSARY_TAG = "cwd_glossary";
	
	public static String VERSION = "version";
	public static String GLOSSARY_WORD = "glossaryWord";
	
	public static String WORD_NAME = "name";
	public static String PLURAL = "plural";
	public static String ABBREVIATION = "abbreviation";
	public static String ALT_ABBREVIATION = "alt_abbreviation";
	public static String SHORT_DESCRIPTION = "description";
	public static String WORD_TYPE = "type";
	public static String WORD_ID = "id";
	public static String IMPORT_ID = "import_id";
	
	/**
	 * Per-word type attributes; appendWords writes each one only when it is true, and a missing
	 * attribute reads back as false.
	 */
	public static String GL_CLASS_WORD = "class_word";
	public static String GL_PRIMARY_WORD = "primary_word";
	public static String GL_MODIFIER = "modifier";
	public static String GL_QUALIFIER = "qualifier";
	
	/**
	 * Flag attributes count as true only when they equal this, ignoring case; "TRUE" gives true
	 * and "yes" gives false.
	 */
	static String TRUE = "true";
	
	public static String SPACE = "Space";
	public static String CHARACTER = "Character";
	public static String[] SEPARATOR_TYPES = new String[] {CHARACTER, SPACE};
	
	/**
	 * Root-element setting attributes; appendGlossaryBegin writes them only when they differ from
	 * the _def defaults below.
	 */
	static String MW_SEPARATOR = "mw_separator";
	static String INCOMPLETE_MODIFIERS = "incomplete_modifiers";
	static String CASE_SENSITIVE = "case_sensitive";
	static String SEPARATOR_TYPE = "separator_type";
	static String UNIQUE_ABBREVIATIONS = "unique_abbreviations";
	
	/**
	 * Exact-name lookup, used when caseSensitive is on; wordsUpperCaseMap keys the same words by
	 * upper-cased name for the other case.
	 */
	private Map wordsMap = new TreeMap();
	private Map wordsUpperCaseMap = new TreeMap();
	private char multiWordSeparator_def = '-';
	private boolean caseSensitive_def = false;
	private boolean incompleteModifiers_def = false;
	private String separatorType_def = CHARACTER;
	private boolean uniqueAbbreviations_def = false;
	/**
	 * Current settings start at the defaults, and parseXMLDocument overrides only those whose
	 * attributes are present and non-empty.
	 */
	private char multiWordSeparator = multiWordSeparator_def;
	private boolean caseSensitive = caseSensitive_def;
	private boolean incompleteModifiers = incompleteModifiers_def;
	private String separatorType = separatorType_def;
	private boolean uniqueAbbreviations = uniqueAbbreviations_def;
	/**
	 * Static, so every instance shares it: the folder of the last save-as, offered first the next
	 * time the chooser opens.
	 */
	private static File lastExpFolder = null;
	
	/**
	 * One piece of a split name, with the glossary word it matched, or null when nothing matched.
	 */
	public class NamePart {
		public String namePart;
		boolean existsInGlossary = false;
		public GlossaryWord word;
		
		NamePart(String namePart) {
			this.namePart = namePart;
		}
	}
	
	
	
	/**
	 * Gives every glossary a fresh id and marks it dirty before opening; when the file has an id
	 * attribute, parseXMLDocument replaces the id, and open leaves the glossary clean.
	 */
	public Glossary(File file) {
		this.file = file;
		
		this.id = new GUID().toString();
		this.newID = true;
		setDirty(true);
		
		// With a null file nothing is read and fileName stays empty, so the first save goes
		// through the save-as dialog.
		if (file != null) {
			this.fileName = file.getPath();
			open(file);
		}
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * An unchanged non-null name leaves the dirty flag alone; setting null always marks the
	 * glossary dirty.
	 */
	public void setName(String name) {
		if (name != null && name.equals(this.name)) {
			return;
		}
		this.name = name;
		setDirty(true);
	}
	
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Needs a backing file: it reads file directly, which stays null for a glossary built with
	 * null and not yet saved.
	 */
	public String getShortFileName() {
		return file.getName();
	}

	/**
	 * Reads the file as UTF-8 into a DOM and replaces the current content only once the root
	 * element is known to be a glossary; on any earlier failure it returns and the glossary keeps
	 * its previous state.
	 */
	private void open(File file) {
		if (file == null) {
			return;
		}
		// isFile is false for directories and for missing paths, so either returns here with
		// nothing loaded.
		if (!file.isFile()) {
			return;
		}
		if (!file.exists()) {
			clearGlossary();
			return;
		}
		BufferedReader reader = null;
		try {
			FileInputStream istream = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(istream,
					"UTF-8"));
			InputSource isource = new InputSource(reader);

			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// keep the parser from resolving external entities and DTDs
			try {
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			// Builder or parse failures return quietly, leaving loaded false and loadError at 0.
			DocumentBuilder builder = null;
			try {
				builder = documentBuilderFactory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				return;
			}
			if (builder == null) {
				return;
			}
			Document doc = null;
			try {
				doc = builder.parse(isource);
			} catch (SAXException e) {
				return;
			} catch (IOException e) {
				return;
			}
			Element root = doc.getDocumentElement();
			if (root == null) {
				return;
			}

			String docElemName = root.getTagName();
			// A well-formed file with another root tag is rejected with loadError -1 and the words
			// are left untouched.
			if (!GLOSSARY_TAG.equalsIgnoreCase(docElemName)) {
				// Not a valid XML file
				loaded = false;
				loadError = -1;
				return;
			}
			// Cleared first so loading replaces the content instead of appending to it.
			clearGlossary();
			parseXMLDocument(root);
			loaded = true;
			// setName inside parseXMLDocument marks the glossary dirty, so the flag is set again
			// here: dirty only when the file had no id of its own.
			setDirty(newID == true);
			
		} catch (Exception ioe) {
			
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
	
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * Splits with abbreviation matching off, trims each term and looks it up in the exact-name or
	 * upper-case map, depending on caseSensitive. For example, with camel-case on, "CustomerId"
	 * gives the terms "Customer" and "Id", and in case-insensitive mode each is looked up as
	 * "CUSTOMER" or "ID".
	 */
	public List getTerms(String name, char c, boolean camelChecked) {
		List parts = new ArrayList();
		String[] terms = getWords(name, c, camelChecked, false, false, false);
		for (int i = 0; i < terms.length; i++) {
			GlossaryWord word = null;
			terms[i] = terms[i].trim();
			word = (GlossaryWord) (isCaseSensitive() ? wordsMap
					.get(terms[i]) : wordsUpperCaseMap.get(terms[i]
					.toUpperCase()));
			NamePart namePart = new NamePart(terms[i]);
			namePart.word = word;
			namePart.existsInGlossary = word != null;
			parts.add(namePart);
		}
		return parts;
	}
	
	/**
	 * Like the shorter getTerms, but terms are not trimmed, and when abbreviationChecked is on the
	 * lookup can fall back to abbreviations and then to alternative abbreviations.
	 */
	public List getTerms(String name, char c, boolean camelChecked, boolean abbreviationChecked, boolean inMultiWordsOnly, boolean Checked) {
		List parts = new ArrayList();
		String[] terms = getWords(name, c, camelChecked, abbreviationChecked, inMultiWordsOnly, Checked);
		for (int i = 0; i < terms.length; i++) {
			GlossaryWord word = null;
			// When both abbreviationChecked and Checked are set, name lookup is skipped and only
			// abbreviations can match.
			if (!abbreviationChecked || (abbreviationChecked && !Checked)) {
				word = (GlossaryWord) (isCaseSensitive() ? wordsMap
					.get(terms[i]) : wordsUpperCaseMap.get(terms[i]
					.toUpperCase()));
			}
			if (word == null && abbreviationChecked) {
				// Abbreviation keys are upper-cased whatever caseSensitive says; when several
				// words share an abbreviation, the first one in the list built by
				// prepareUtilityMaps wins.
				String in = terms[i].toUpperCase();
				List abbr = (List)abbreviationsMap.get(in);
				if (abbr != null && abbr.size() > 0) {
					word = (GlossaryWord)abbr.get(0);
				}
				if (word == null) {
					abbr = (List)altAbbreviationsMap.get(in);
					if (abbr != null && abbr.size() > 0) {
						word = (GlossaryWord)abbr.get(0);
					}	
				}
			}
			
			
			// The plural fallback applies only when the name did not split, and it searches with
			// the whole original name, not with the term.
			if (word == null && 1 == terms.length) {
				word = getWordByPlural(name);
			}
			NamePart namePart = new NamePart(terms[i]);
			namePart.word = word;
			namePart.existsInGlossary = word != null;
			parts.add(namePart);
		}
		return parts;
	}
	
	

	public boolean isLoaded() {
		return loaded;
	}
	
	public int getLoadError() {
		return loadError;
	}

	/**
	 * Adds the word with a fresh GUID; like createGlossaryWord it touches only the words list, so
	 * prepareUtilityMaps has to run again before the word can be found by a scan or an
	 * abbreviation lookup.
	 */
	public GlossaryWord createGlossaryWordWithID() {
		GlossaryWord word = createGlossaryWord(null);
		word.setId(new GUID().toString());
		return word;
	}
	
	/**
	 * A null importId leaves the id GlossaryWord sets for itself; any other value becomes the
	 * word's id.
	 */
	public GlossaryWord createGlossaryWord(String importId) {
		GlossaryWord word = new GlossaryWord(this);
		if (importId != null)
			word.setId(importId);
		words.add(word);
		return word;
	}

	/**
	 * Empties the word list and the scan lists and maps, but leaves wordsMap, wordsUpperCaseMap
	 * and the settings flags as they are.
	 */
	public void clearGlossary() {
		words.clear();
		nameSizeDescList.clear();
		abbreviationsMap.clear();
		altAbbreviationsMap.clear();
		abbrSizeDescList.clear();
		altAbbrSizeDescList.clear();
		loaded = false;
		dirty = false;
	}
	
	/**
	 * Reads the root attributes into the settings, then turns each glossaryWord element into a
	 * word. getElementsByTagName finds these elements at any depth under the root.
	 */
	private void parseXMLDocument(Element element) {
		setName(StringUtilities.decodeAttributeValue(element.getAttribute(WORD_NAME)));
		setDescription(StringUtilities.decodeAttributeValue(element.getAttribute(SHORT_DESCRIPTION)));
		
		// A missing or empty attribute keeps the current value; any non-empty value other than
		// "true" in any case turns the flag off.
		String flag = element.getAttribute(UNIQUE_ABBREVIATIONS);
		if (flag != null && !"".equals(flag)) {
			uniqueAbbreviations = TRUE.equalsIgnoreCase(flag);
		}
		
		flag = element.getAttribute(CASE_SENSITIVE);
		if (flag != null && !"".equals(flag)) {
			caseSensitive = TRUE.equalsIgnoreCase(flag);
		}
		
		flag = element.getAttribute(INCOMPLETE_MODIFIERS);
		if (flag != null && !"".equals(flag)) {
			incompleteModifiers = TRUE.equalsIgnoreCase(flag);
		}
		
		String value = element.getAttribute(SEPARATOR_TYPE);
		if (value != null && !"".equals(value)) {
			separatorType = value;
		}
		
		value = element.getAttribute(MW_SEPARATOR);
		// Only the first character is used, so mw_separator="_x" gives '_'.
		if (value != null && value.length() > 0) {
			multiWordSeparator = value.charAt(0);
		}
		
		String attribute = element.getAttribute(WORD_ID);
		if (attribute == null || "".equals(attribute)) {
			// The id made in the constructor is kept, and the glossary is marked as needing a save
			// so the id gets written.
			if (id == null) {
				id = new GUID().toString();
			}
			setDirty(true);
			newID = true;
		} else {
			id = attribute;
			newID = false;
		}
		
		NodeList wordNodes = element.getElementsByTagName(GLOSSARY_WORD);
		int size = wordNodes.getLength();
		for (int i = 0; i < size; ++i) {
			Element wordEl = (Element) wordNodes.item(i);
			String name = wordEl.getAttribute(WORD_NAME);
			// Elements without a name are skipped entirely.
			if (name == null || "".equals(name)) {
				continue;
			}
			String wordId = wordEl.getAttribute(WORD_ID);
			if (wordId == null || "".equals(wordId)) {
				wordId = new GUID().toString();
			}
			GlossaryWord word = createGlossaryWord(wordId);
			word.setName(StringUtilities.decodeAttributeValue(name));
			
			String plural = wordEl.getAttribute(PLURAL);
			if (plural != null) {
				word.setPlural(StringUtilities.decodeAttributeValue(plural));
			}
			
			String abbreviation = wordEl.getAttribute(ABBREVIATION);
			if (abbreviation != null) {
				word.setAbbreviation(StringUtilities.decodeAttributeValue(abbreviation));
			}
			
			String altAbbrevation = wordEl.getAttribute(ALT_ABBREVIATION);
			if (altAbbrevation != null) {
				word.setAltAbbrevation(StringUtilities.decodeAttributeValue(altAbbrevation));
			}

			String classWord = wordEl.getAttribute(GL_CLASS_WORD);
			if (classWord != null && TRUE.equalsIgnoreCase(classWord))
				word.setClassWord(true);

			String primaryWord = wordEl.getAttribute(GL_PRIMARY_WORD);
			if (primaryWord != null && TRUE.equalsIgnoreCase(primaryWord))
				word.setPrimaryWord(true);

			String modifier = wordEl.getAttribute(GL_MODIFIER);
			if (modifier != null && TRUE.equalsIgnoreCase(modifier))
				word.setModifier(true);

			String qualifier = wordEl.getAttribute(GL_QUALIFIER);
			if (qualifier != null && TRUE.equalsIgnoreCase(qualifier))
				word.setQualifier(true);
			
			String descr = wordEl.getAttribute(SHORT_DESCRIPTION);
			if (descr != null) {
				word.setShortDescription(StringUtilities.decodeAttributeValue(descr));
			}
			
			// Clears the flag the setters just raised, so freshly loaded words start unchanged.
			word.setDirty(false);
		}
	}
	
	/**
	 * Capitalises each part: the name is split on '-' if one appears after the first character,
	 * otherwise on a space, and the same separator joins the parts again. For example,
	 * "customer-ID" gives "Customer-Id", and "-abc" is taken as one part and gives "-abc".
	 */
	String convertName(String name) {
		String s = "";
		String separator = "";
		String[] parts = null;
		if (name.indexOf('-') > 0) {
			parts = name.split("-");
			separator = "-";
		} else if (name.indexOf(' ') > 0) {
			parts = name.split(" ");
			separator = " ";
		} else {
			parts = new String[] {name};
		}
		
		for (int i = 0; i < parts.length; i++) {
			String tName = Character.toUpperCase(parts[i].charAt(0)) 
				+ parts[i].toLowerCase().substring(1, parts[i].length());
			if (i == 0) {
				s = tName;
			} else if (separator != null) {
				s += separator + tName;
			} else {
				s += tName;
			}
		} 
		return s;
	}
	
	/**
	 * Asks the user for a target through the IDE URL chooser and saves there; the chooser starts
	 * in the last save-as folder, else in the configured default save path, else in the user's
	 * home directory.
	 */
	public void saveAs(ApplicationView appView)  {
		try {
			URLFilter filter = new URLFilter() {
				// Lists ".glossary" files in any case and directories, so the user can browse
				// folders.
				public boolean accept(URL url) {
					File file = new File(url.getPath());
					return  (file.getName().toLowerCase().endsWith(".glossary") || file.isDirectory());
				}
				public String toString() {
					return Messages.getString("Glossary.CWDGlossaryFiles");
				}
			};
			
			URLChooser urlChooser = DialogUtil.newURLChooser();
			// Remove all filters
			urlChooser.clearChooseableURLFilters();

			urlChooser.setSelectionScope(0);
			urlChooser.setSelectionMode(0);
			urlChooser.setShowJarsAsDirs(false);
			urlChooser.setURLFilter(filter);
			if (lastExpFolder != null) {
				urlChooser.setSelectedURL(URLFactory.newDirURL(lastExpFolder));
			} else {
				String path = appView.getSettings().getDefaultSavePath();
				if (path != null && path.length() > 0) {
					// Use default path
					urlChooser
							.setSelectedURL(URLFactory.newDirURL(path));
				} else {
					URL userHome = appView.getUserHomeDirectory();
					if (userHome != null) {
						urlChooser.setSelectedURL(userHome);
					}
				}
			}

			int result = urlChooser.showSaveDialog(
					Ide.getMainWindow(), Messages.getString("Glossary.CWDSaveGlossaryFile"));
	
			// Only a chooser result of 0 goes on to save; the chosen folder is remembered for the
			// next dialog.
			if (result == 0) {
				File file = new File(urlChooser.getSelectedURL().getPath());
				if (file != null) {
					lastExpFolder = file.getParentFile();
					saveOutput(file, appView, true);
				}
			}
		} catch (IOException e) {
			LOGGER.error("",e);
			JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] {
					Messages.getString("Glossary.CanNotwriteToFile"), e.getMessage() }, Messages.getString("Glossary.WriteEror"), JOptionPane.ERROR_MESSAGE);
		} catch (Throwable e) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] {
					Messages.getString("Glossary.UnexpectedError"), e.getMessage()}, Messages.getString("Glossary.WriteError"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Writes makeContent as UTF-8 to the file, adding the ".glossary" extension when the
	 * lower-cased name lacks it: "terms" becomes "terms.glossary" and "My.GLOSSARY" is kept. The
	 * overwrite prompt needs both askUser and a non-null appView.
	 */
	private void saveOutput(File file, ApplicationView appView, boolean askUser) 
		throws IOException {
		File outputFile = file;
		String name = outputFile.getName().toLowerCase();
		
		if (!name.endsWith(".glossary") && !name.endsWith(".glossary"))  {
			outputFile = new File(outputFile.getPath() + ".glossary");
		}
		if (askUser) {
			if (outputFile.exists()) {
				if (appView != null) {
					int choice = JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat
							.format(Messages.getString("Glossary.FileExists"),
									outputFile.getAbsolutePath()), Messages
							.getString("Glossary.Warning"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, getConfiguration().getIcon(
									"SAVE_ICON",
									32));
					if (choice != JOptionPane.YES_OPTION) {
						return;
					}
				}
			}
		}

		// The content is built before the file is created.
		StringBuffer content = makeContent();
		outputFile.getParentFile().mkdirs();
		outputFile.createNewFile();
		FileOutputStream os = new FileOutputStream(outputFile);
		OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
		writer.write(content.toString());

		writer.close();
		
		// The glossary now points at the written path, so a later save writes there without a
		// dialog; the dirty flags are left for clearDirtyFlag to reset.
		file = outputFile;
		this.file = outputFile;
		this.fileName = file.getPath();
	}
	
	/**
	 * With a known file it overwrites without asking; otherwise it falls back to the save-as
	 * dialog. IOExceptions are only logged.
	 */
	public void save(){
		try {
			if (file != null) {
				saveOutput(file, null, false);
			} else {
				saveAs(ApplicationView.getInstance());
			}

		} catch (IOException e) {
			LOGGER.error("Glossary error during save",e);
		}
	}
	
	private GUIConfiguration getConfiguration() {
		return GUIConfiguration.getInstance();
	}
	
	/**
	 * The document-type line comes from the configuration key "xml.documenttype", followed by the
	 * root start tag, one element per word and the end tag.
	 */
	private StringBuffer makeContent() {
		StringBuffer result = new StringBuffer();
		result.append(MDConfiguration.getDefaultInstance().get("xml.documenttype")).append("\n");
		appendGlossaryBegin(result);
		appendWords(result);

		appendGlossaryEnd(result);
		return result;
	}
	
	/**
	 * The id is always written. The other settings are written only when they differ from their
	 * defaults, and separator type and separator always go together. For example, separatorType
	 * "Space" with separator '-' writes separator_type="Space" mw_separator="-".
	 */
	private void appendGlossaryBegin(StringBuffer output) {
		output.append("\n");
		String nameEnc = StringUtilities.encodeAttributeValue(getName());
		String descrEnc = StringUtilities.encodeAttributeValue(getDescription());
		
		String sFlags = "";
		sFlags = sFlags + " " + WORD_ID + "=\"" + this.id + "\"";
		if (incompleteModifiers != incompleteModifiers_def) {
			sFlags = sFlags + " " + INCOMPLETE_MODIFIERS + "=\"" + String.valueOf(incompleteModifiers) + "\"";
		}
		if (uniqueAbbreviations != uniqueAbbreviations_def) {
			sFlags = sFlags + " " + UNIQUE_ABBREVIATIONS + "=\"" + String.valueOf(uniqueAbbreviations) + "\"";
		}
		if (caseSensitive != caseSensitive_def) {
			sFlags = sFlags + " " + CASE_SENSITIVE + "=\"" + String.valueOf(caseSensitive) + "\"";
		}
		if (multiWordSeparator != multiWordSeparator_def || !separatorType.equalsIgnoreCase(separatorType_def)) {
			sFlags = sFlags + " " + SEPARATOR_TYPE + "=\"" + String.valueOf(separatorType) + "\" "
				+ MW_SEPARATOR + "=\"" + String.valueOf(multiWordSeparator) + "\"";
		}
		
		if ("".equalsIgnoreCase(sFlags)) {
			output.append("<" + GLOSSARY_TAG + " name=\""
					+ nameEnc + "\" "
					+ SHORT_DESCRIPTION + "=\"" + descrEnc + "\" " + ">" + '\n');
		} else {
			output.append("<" + GLOSSARY_TAG + " name=\""
					+ nameEnc + "\" "
					+ SHORT_DESCRIPTION + "=\"" + descrEnc + "\""
					+ sFlags + " >" + '\n');
		}
	}
	
	private void appendGlossaryEnd(StringBuffer output) {
		output.append("\n");
		output.append("</" + GLOSSARY_TAG + ">" + '\n');
	}
	
	/**
	 * Writes one self-closing element per word in list order. Text attributes are encoded, id and
	 * import_id are written as they are, and type flags appear only when true.
	 */
	private void appendWords(StringBuffer output) {
		output.append("\n");
		for (Iterator it = words.iterator(); it.hasNext();) {
			GlossaryWord word = (GlossaryWord) it.next();
			
			String nameEnc = StringUtilities.encodeAttributeValue(word.getName());
			String pluralEnc = StringUtilities.encodeAttributeValue(word.getPlural());
			String abbrEnc = StringUtilities.encodeAttributeValue(word.getAbbreviation());
			String altAbbrEnc = StringUtilities.encodeAttributeValue(word.getAltAbbrevation());
			String descrEnc = StringUtilities.encodeAttributeValue(word.getShortDescription());
			
			String stype = "";
			if (word.isClassWord())
				stype = stype + " " + GL_CLASS_WORD + "=\"true\"";

			if (word.isPrimaryWord())
				stype = stype + " " + GL_PRIMARY_WORD + "=\"true\"";

			if (word.isModifier())
				stype = stype + " " + GL_MODIFIER + "=\"true\"";

			if (word.isQualifier())
				stype = stype + " " + GL_QUALIFIER + "=\"true\"";

		
			output.append(indent
					+ "<" + GLOSSARY_WORD + " " + WORD_NAME + "=\""
					+ nameEnc + "\" " + PLURAL + "=\"" + pluralEnc + "\" "  
					+ ABBREVIATION + "=\"" + abbrEnc + "\" "
					+ ALT_ABBREVIATION + "=\"" + altAbbrEnc + "\"" 
					+ stype + " " + WORD_ID + "=\"" + word.getId() 
					+ "\" " + IMPORT_ID + "=\"" + word.getImportID() + "\" "
					+ SHORT_DESCRIPTION + "=\"" + descrEnc + "\" "  
					+ "/>" + '\n');
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it change the glossary.
	 */
	public List getWords() {
		return words;
	}
	
	/**
	 * Exact, case-sensitive match whatever caseSensitive says; the first match in list order wins.
	 */
	public GlossaryWord getWordByName(String name) {
		for (Iterator it = words.iterator(); it.hasNext();) {
			GlossaryWord word = (GlossaryWord) it.next();
			if (name.equals(word.getName())) {
				return word;
			}
		}
		return null;
	}
	
 	/**
 	 * Finds another word with exactly this name; the comparison is by reference, so the word
 	 * passed in is skipped even when it carries the name.
 	 */
 	public GlossaryWord getDifferentWordByName(String name, GlossaryWord word) {
 		for (Iterator it = words.iterator(); it.hasNext();) {
 			GlossaryWord wodBN = (GlossaryWord)it.next();
 			if (wodBN != word) {
 				if (name.equals(wodBN.getName())) {
 					return wodBN;
 				}
 			}
 		}
 		return null;
 	}
	
	/**
	 * Removes the word from the list only; the scan lists, abbreviation maps and name maps keep it
	 * until they are rebuilt or updated.
	 */
	public boolean removeWord(GlossaryWord word) {
		return words.remove(word);
	}
	
	public void clearDirtyFlag() {
		for (Iterator it = words.iterator(); it.hasNext();) {
			GlossaryWord word = (GlossaryWord)it.next();
			word.setDirty(false);
		}
		setDirty(false);
	}
	
	
	/**
	 * Picks a splitting strategy. Without camel-case, a separator equal to the effective
	 * multi-word separator, or NUL, leads to the glossary-driven reverse scan; any other separator
	 * goes to String.split, which treats it as a regular expression, so "A_B" with '_' gives "A"
	 * and "B".
	 */
	private String[] getWords(String name, char c, boolean camelChecked, boolean abbreviationChecked, boolean inMultiWordsOnly, boolean Checked) {
		char mwSep = getMW_SeparatorChar();
		if (!camelChecked) {
			if (mwSep == c || c == (char)0) {
				//try to find words and names as they are in the glossary
				return getWordsWithReverseScan(name, c, abbreviationChecked, inMultiWordsOnly, Checked);
			} 
			return name.split(String.valueOf(c));
		}
		
		
		// Camel-case mode starts a new term at each upper-case letter unless the multi-word
		// separator comes just before it. With separator '-', "OrderLine-Item" gives "Order" and
		// "Line-Item", and "ID" gives "I" and "D"; terms are trimmed and empty ones are dropped.
		List words = new ArrayList();
		StringBuffer word = new StringBuffer();
		
		
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (Character.isUpperCase(ch)) {
				boolean skip = false;
				
				if (i > 0 && name.charAt(i - 1) == mwSep) {
					skip = true;//separator at i - 1
				} 
				
				if (!skip) {
					String value = word.toString().trim();
					if (!"".equals(value)) {
						words.add(value);
						word.setLength(0);
					}
				}
				word.append(ch);
			} else {
				word.append(ch);
			}
		}
		
		String value = word.toString().trim();
		if (!"".equals(value)) {
			words.add(value);
			word.setLength(0);
		}
		
		return (String[])words.toArray(new String[0]);
	}
	
	/**
	 * Rebuilds the scan structures from the word list: all words longest name first, and the words
	 * with a non-blank abbreviation or alternative abbreviation, longest first and keyed
	 * upper-cased. Collections.sort is stable, so words of equal length keep their list order.
	 */
	public void prepareUtilityMaps() {
		WordNameSizeDescComparator wordComparator = new WordNameSizeDescComparator();
		WordAbbrevSizeDescComparator abbrevComparator = new WordAbbrevSizeDescComparator();
		WordAltAbbrevNameSizeDescComparator altAbbrevComparator = new WordAltAbbrevNameSizeDescComparator();
		
		nameSizeDescList.clear();
		abbreviationsMap.clear();
		altAbbreviationsMap.clear();
		altAbbrSizeDescList.clear();
		abbrSizeDescList.clear();
		
		nameSizeDescList.addAll(words);
		Collections.sort(nameSizeDescList, wordComparator);
		
		for (Iterator it = words.iterator(); it.hasNext();) {
			GlossaryWord word = (GlossaryWord)it.next();
			if (!"".equals(word.getAbbreviation().trim())) {
				String in = word.getAbbreviation().toUpperCase();
				// Each key holds a list, so words that share an abbreviation are all kept in
				// word-list order.
				List 	abbr = (List)abbreviationsMap.get(in);
				if (abbr == null) 
					abbr = new ArrayList();
				abbr.add(word);
				abbreviationsMap.put(in, abbr);
				abbrSizeDescList.add(word);
			}
			if (!"".equals(word.getAltAbbrevation().trim())) {
				String in = word.getAltAbbrevation().toUpperCase();
				List 	abbr = (List)altAbbreviationsMap.get(in);
				if (abbr == null) 
					abbr = new ArrayList();
				abbr.add(word);
				altAbbreviationsMap.put(in, abbr);
				altAbbrSizeDescList.add(word);
			}
		}
		Collections.sort(abbrSizeDescList, abbrevComparator);
		Collections.sort(altAbbrSizeDescList, altAbbrevComparator);	
	}
	
	
	
	
	
	/**
	 * Builds a list that mixes unmatched String segments with matched GlossaryWords, starting from
	 * the whole name, upper-cased when matching ignores case. Each glossary word, longest first,
	 * replaces its first occurrence in the first segment that holds it, leaving the text before
	 * and after it as new segments. Matched words come back under their glossary names and
	 * leftovers as their upper-cased text.
	 */
	private String[] getWordsWithReverseScan(String name, char c, boolean abbreviationChecked, boolean inMultiWordsOnly, boolean Checked) {
		String separator = "";
		if (c != (char)0) {
			separator = String.valueOf(c);
		}
		LinkedList list = new LinkedList();
		
		String name_ = name;
		if (!isCaseSensitive()) {
			name_ = name.toUpperCase();
		}
		list.add(name_);
		
		if (!abbreviationChecked) {
			List descendingwords = new ArrayList();

			if (!abbreviationChecked || (abbreviationChecked && !Checked)) {
				descendingwords.addAll(nameSizeDescList);
			} 
			
			Iterator it = descendingwords.iterator();
			
			// Stops early once no String segment is left.
			while(it.hasNext() && hasString(list)) {
				GlossaryWord w = (GlossaryWord) it.next();
				String wName = w.getName();
				if (!isCaseSensitive()) {
					wName = wName.toUpperCase();
				}
				Object[] os = list.toArray();
				for (int i = 0; i < os.length; i++) {
					if (os[i] instanceof String) {
						String s = (String)os[i];
						int index = s.indexOf(wName);
						if (index > -1) {
							//we found word (or part) in glossary name
							//now we need to check that found word (or part) is not a part of another word in word
							if (index > 0 && c != (char)0) {
								if (s.charAt(index - 1) != c) {//we found a part of another words
									continue;
								}
							}
							String sBefore = s.substring(0, index);
							String sAfter = "";
							// The remainder after a match is kept unless it is empty or is
							// nothing but the separator. For example, with s = "A-B" and word "A":
							// index 0, length 1, and 0+1 < 3, so sAfter = "-B".
							if (index + wName.length() < s.length()
									&& !separator.equalsIgnoreCase(s.substring(index + wName.length()))) {
								sAfter = s.substring(index + wName.length());
							}
							list.set(i, w);
							
							if (!"".equals(sAfter)) {
								list.add(i + 1, sAfter);
							}
							// A leading piece that is only the separator is dropped instead of
							// kept as a segment.
							if (!"".equals(sBefore) && !separator.equalsIgnoreCase(sBefore)) {
								list.add(i, sBefore);
							}
							break;//found word so get out
						}
					}
				}
			}
		} 
		
		
		
		// Matches abbreviations in the same way but with no boundary check, first by abbreviation
		// and then by alternative abbreviation on what is left; each match is reported under the
		// full word name.
		if (abbreviationChecked) {
			Iterator it = abbrSizeDescList.iterator();
			while(it.hasNext() && hasString(list)) {
				GlossaryWord w = (GlossaryWord) it.next();
				String wAbbr = w.getAbbreviation();
				if (!isCaseSensitive()) {
					wAbbr = wAbbr.toUpperCase();
				}
				Object[] os = list.toArray();
				for (int i = 0; i < os.length; i++) {
					if (os[i] instanceof String) {
						String s = (String)os[i];
						int index = s.indexOf(wAbbr);
						if (index > -1) {
							String sBefore = s.substring(0, index);
							String sAfter = "";
							if (index + wAbbr.length() < s.length()
									&& !separator.equalsIgnoreCase(s.substring(index + wAbbr.length()))) {
								sAfter = s.substring(index + wAbbr.length());
							}
							list.set(i, w);
							
							if (!"".equals(sAfter)) {
								list.add(i + 1, sAfter);
							}
							if (!"".equals(sBefore) && !separator.equalsIgnoreCase(sBefore)) {
								list.add(i, sBefore);
							}
							break;//found word so get out
						}
					}
				}
			}
			//alt abbr
			it = altAbbrSizeDescList.iterator();
			while(it.hasNext() && hasString(list)) {
				GlossaryWord w = (GlossaryWord) it.next();
				String wAbbrAlt = w.getAltAbbrevation();
				if (!isCaseSensitive()) {
					wAbbrAlt = wAbbrAlt.toUpperCase();
				}
				Object[] os = list.toArray();
				for (int i = 0; i < os.length; i++) {
					if (os[i] instanceof String) {
						String s = (String)os[i];
						int index = s.indexOf(wAbbrAlt);
						if (index > -1) {
							String sBefore = s.substring(0, index);
							String sAfter = "";
							if (index + wAbbrAlt.length() < s.length()
									&& !separator.equalsIgnoreCase(s.substring(index + wAbbrAlt.length()))) {
								sAfter = s.substring(index + wAbbrAlt.length());
							}
							list.set(i, w);
							
							if (!"".equals(sAfter)) {
								list.add(i + 1, sAfter);
							}
							if (!"".equals(sBefore) && !separator.equalsIgnoreCase(sBefore)) {
								list.add(i, sBefore);
							}
							break;//found word so get out
						}
					}
				}
			}
		}
		List wordsList = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = (Object) it.next();
			if (o instanceof GlossaryWord) {
				wordsList.add(((GlossaryWord) o).getName());
			} else if (o instanceof String) {
				wordsList.add(o);
			}
		}

		return (String[]) wordsList.toArray(new String[0]);
	}
	
	/**
	 * True while any segment is still an unmatched String.
	 */
	private boolean hasString(List list) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = (Object) it.next();
			if (o instanceof String) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Fails at once when there are more parts than rules, and otherwise lists every unmatched part
	 * before trying the rules. With incompleteModifiers on, no part counts as unmatched here, and
	 * areCompatible decides later. Two unmatched parts "Foo" and "Bar" give "'Foo' , 'Bar'" and
	 * the plural message.
	 */
	private boolean isConfirmToRules(List parts, List rules, boolean abbreviationChecked, boolean inMultiWordsOnly) {
		if (parts.size() > rules.size()) {
			lastError = MessageFormat.format(Messages.getString("Glossary.NameHasNWords"), parts.size(), rules.size());
			return false;
		}
		
		String undefinedParts = "";
		int numUndefined = 0;
		boolean isFirst = true;
		for (Iterator it = parts.iterator(); it.hasNext();) {
			NamePart part = (NamePart) it.next();
			
			if (part.word != null || isIncompleteModifiers()) {
			} else {
				++numUndefined;
				if (isFirst) {
					isFirst = false;
					undefinedParts = "'" + part.namePart + "'";
				} else {
					undefinedParts += " , " + "'" + part.namePart + "'";
				}
			}
		}
		
		if (!"".equals(undefinedParts)) {
			// The abbreviation wording is chosen only when both abbreviationChecked and
			// inMultiWordsOnly are set.
			if (abbreviationChecked && inMultiWordsOnly) {
				if (numUndefined > 1) {
					lastError = MessageFormat.format(Messages.getString("Glossary.PartsAreNotDefinedAsAbbreviations"), undefinedParts, getName());
				} else {
					lastError = MessageFormat.format(Messages.getString("Glossary.PartsIsNotDefinedAsAbbreviations"), undefinedParts, getName());
				}
			} else {
				if (numUndefined > 1) {
					lastError = MessageFormat.format(Messages.getString("Glossary.PartsAreNotDefinedInGlossary"), undefinedParts, getName());
				} else {
					lastError = MessageFormat.format(Messages.getString("Glossary.PartsIsNotDefinedInGlossary"), undefinedParts, getName());
				}
			}
			return false;
		}
		
		return confirmToRules(parts, 0, rules, 0);
	}
	
	/**
	 * Glossary-only check for when no rules are given: true when every part has a word or
	 * incomplete modifiers are allowed.
	 */
	private boolean isConfirmToGlossary(List parts, boolean abbreviationChecked, boolean inMultiWordsOnly) {
		
		String undefinedParts = "";
		int numUndefined = 0;
		boolean isFirst = true;
		for (Iterator it = parts.iterator(); it.hasNext();) {
			NamePart part = (NamePart) it.next();
			if (part.word != null || isIncompleteModifiers()) {
			} else {
				++numUndefined;
				if (isFirst) {
					isFirst = false;
					undefinedParts = "'" + part.namePart + "'";
				} else {
					undefinedParts += " , " + "'" + part.namePart + "'";
				}
			}
		}
		
		if (!"".equals(undefinedParts)) {
			if (abbreviationChecked && inMultiWordsOnly) {
				if (numUndefined > 1) {
					lastError = MessageFormat.format(Messages.getString("Glossary.PartsAreNotDefinedAsAbbreviations"), undefinedParts, getName());
				} else {
					lastError = MessageFormat.format(Messages.getString("Glossary.PartsIsNotDefinedAsAbbreviations"), undefinedParts, getName());
				}
			} else {
				if (numUndefined > 1) {
					lastError = MessageFormat.format(Messages.getString("Glossary.PartsAreNotDefinedInGlossary"), undefinedParts, getName());
				} else {
					lastError = MessageFormat.format(Messages.getString("Glossary.PartsIsNotDefinedInGlossary"), undefinedParts, getName());
				}
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Backtracking match of parts to rules in order. The part at currentPartNum must exist. Each
	 * rule from currentRuleNum is tried, up to the last rule that still leaves one rule for each
	 * remaining part.
	 */
	private boolean confirmToRules(List terms, int currentPartNum,
			List rules, int currentRuleNum) {
		NamePart part = (NamePart) terms.get(currentPartNum);
		int numPartsToGo = terms.size() - 1 - currentPartNum;
		int numRulesToGo = rules.size() - 1 - currentRuleNum;
		if (numPartsToGo > numRulesToGo) {
			lastError = Messages.getString("Glossary.NameDoesntMatch");
			return false;
		}
		
		// Example: rules Modifier (optional), Prime Word (mandatory), Class Word (mandatory) and
		// parts Cust (prime) and Id (class). j runs 0 to 1: Modifier fails but is optional; Prime
		// fits, so the call recurses with part 1 from rule 2, where Class fits on the last rule
		// and the result is true.
		for (int j = currentRuleNum; j < rules.size()
				- numPartsToGo; ++j) {
			boolean found = false;
			
			WordRule rule = (WordRule) rules.get(j);
			lastRule = rule;
			found = areCompatible(part, rule);
				
			if (found) {
				if (numPartsToGo == 0) {
					if (numRulesToGo == 0)
						return true;

					// On the last part, the match succeeds only when no mandatory rule follows the
					// one just used.
					WordRule firstMandatoryRule = getFirstMandatoryRule(rules, j + 1);
					if (firstMandatoryRule == null) {
						return true;
					} else {
						lastError = MessageFormat.format(Messages.getString("Glossary.MissingMandatory"), firstMandatoryRule.getWordType());
						return false;
					}
				} else {
					if (numRulesToGo == 0 || j == rules.size() - 1) {
						lastError = Messages.getString("Glossary.NametooLong");
						return false;
					}
						
					if (confirmToRules(terms, currentPartNum + 1,
							rules, j + 1))
						return true;
				}
			}
			// A mandatory rule that could not take this part, either directly or through the
			// recursive call, ends the search, since no later rule may be used while it stays
			// empty.
			if (rule.isMandatory()) {
				lastError = MessageFormat.format(Messages.getString("Glossary.MissingWordOfType"), lastError, lastRule.getWordType());
				return false;//no sense to continue
			}
		}
		//Not found
		lastError = Messages.getString("Glossary.166");
		return false;
	}
	
	/**
	 * Rule types are compared as exact strings, and a word with several type flags fits each
	 * matching type. A part with no word fits only Modifier or Qualifier rules, and only with
	 * incompleteModifiers on.
	 */
	private boolean areCompatible(NamePart part, WordRule rule) {
		
		if (part.word == null) {
			if (isIncompleteModifiers()) {
				if (rule.getWordType().equals("Modifier") || rule.getWordType().equals("Qualifier")) { 
					return true;
				}
			}
			return false; 
		}
			
		if (rule.getWordType().equals("Modifier") && part.word.isModifier())
			return true;
		
		if (rule.getWordType().equals("Prime Word") && part.word.isPrimaryWord())
			return true;
		
		if (rule.getWordType().equals("Class Word") && part.word.isClassWord())
			return true;
		
		if (rule.getWordType().equals("Qualifier") && part.word.isQualifier())
			return true;
		
		return false;
	}

	/**
	 * First mandatory rule at or after offset, or null when there is none.
	 */
	private WordRule getFirstMandatoryRule(List rules, int offset) {
		for (int i = offset; i < rules.size(); i++) {
			WordRule rule = (WordRule)rules.get(i);
			if (rule.isMandatory()) {
				return rule;
			}
		}
		return null;
	}
	/**
	 * Written by the check methods as they fail; checkValidName resets both before each check and
	 * returns lastError.
	 */
	String lastError = "";
	WordRule lastRule;
	//returns null if valid name otherwise describes an error
	public String checkValidName(String name, List wordRules, char c, boolean camelChecked, boolean isMulti, boolean abbreviationChecked, boolean inMultiWordsOnly) {
		lastError = "";
		lastRule = null;
		List parts = null;
		boolean r = true;
		// With abbreviations on, inMultiWordsOnly reaches getTerms in its Checked position, which
		// makes getTerms skip name lookups and match abbreviations only.
		if (abbreviationChecked) {
			parts = getTerms(name, c, camelChecked, abbreviationChecked, isMulti, inMultiWordsOnly);
		} else {
			parts  = getTerms(name, c, camelChecked);
		}
		// An empty rule list falls back to checking glossary membership only.
		if (wordRules.size() > 0) {
			r = isConfirmToRules(parts, wordRules, abbreviationChecked, inMultiWordsOnly);
		} else {
			r = isConfirmToGlossary(parts, abbreviationChecked, inMultiWordsOnly);
		}
		if (r) {
			return null;
		} else {
			return lastError;
		}
	}
	
	//Util
	List nameSizeDescList = new ArrayList();//all decreasing by size word's name
	List abbrSizeDescList = new ArrayList();//all decreasing by size word's abbreviation
	List altAbbrSizeDescList = new ArrayList();//all decreasing by size word's alternative abbreviation
	
	/**
	 * Each value is a List of every word with that upper-cased abbreviation; lookups take the
	 * first.
	 */
	Map abbreviationsMap = new TreeMap();//GlossaryWord by abbreviation (in upper case)
	Map altAbbreviationsMap = new TreeMap();//GlossaryWord by alt. abbreviation (in upper case)
	
	/**
	 * Longest abbreviation first; equal lengths compare as 0, so a stable sort keeps their list
	 * order.
	 */
	public static class WordAbbrevSizeDescComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			String s1 =  ((GlossaryWord) o1).getAbbreviation();
			String s2 = ((GlossaryWord) o2).getAbbreviation();
			int ln1 = s1.length();
			int ln2 = s2.length();
			
			if (ln1 < ln2)
				return 1;
			if (ln1 > ln2)
				return -1;
			return 0;
		}
	}

	/**
	 * Same ordering as above, applied to alternative abbreviations.
	 */
	public static class WordAltAbbrevNameSizeDescComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			String s1 =  ((GlossaryWord) o1).getAltAbbrevation();
			String s2 = ((GlossaryWord) o2).getAltAbbrevation();
			int ln1 = s1.length();
			int ln2 = s2.length();
			
			if (ln1 < ln2)
				return 1;
			if (ln1 > ln2)
				return -1;
			return 0;
		}
	}
	
	/**
	 * Longest name first, which lets the reverse scan claim "Order-Line" before "Order".
	 */
	public static class WordNameSizeDescComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			String s1 =  ((GlossaryWord) o1).getName();
			String s2 = ((GlossaryWord) o2).getName();
			int ln1 = s1.length();
			int ln2 = s2.length();
			
			if (ln1 < ln2)
				return 1;
			if (ln1 > ln2)
				return -1;
			return 0;
		}
	}
	
	/**
	 * Compares the String.valueOf forms, so a null becomes "null", and upper case sorts before
	 * lower case: "Zeta" comes before "alpha".
	 */
	public static class StringComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			String s1 =  String.valueOf(o1);
			String s2 = String.valueOf(o2);
			return s1.compareTo(s2);
		}
	}
	
	/**
	 * Moves a word from its old name key to its new one in both maps. A non-empty old name must
	 * map to this same word in both maps, else a RuntimeException is thrown after that entry has
	 * already been removed. An empty old name only adds the word, and a null one changes nothing.
	 */
	public void updateMaps(String oldName, String newName, GlossaryWord word) {
		if (oldName != null && !"".equalsIgnoreCase(oldName)) {
			GlossaryWord wrd = (GlossaryWord)wordsMap.remove(oldName);
			if (wrd != word) {
				throw new RuntimeException(
						MessageFormat
								.format(
								Messages.getString("Glossary.InconsistencyInGlossaryNormalMap"),
										oldName, newName));
			}
			wrd = (GlossaryWord)wordsUpperCaseMap.remove(oldName.toUpperCase());
			if (wrd != word) {
				throw new RuntimeException(
						MessageFormat
								.format(
								Messages.getString("Glossary.InconsistencyInGlossaryUpperCaseMap"),
										oldName, newName));
			}
			wordsMap.put(newName, word);
			// Names that differ only in case share one upper-case key, so the later put replaces
			// the earlier word there.
			wordsUpperCaseMap.put(newName.toUpperCase(), word);
		} else if (oldName != null && "".equalsIgnoreCase(oldName)) {
			wordsMap.put(newName, word);
			wordsUpperCaseMap.put(newName.toUpperCase(), word);
		}
	}
	
	/**
	 * Reorders the live list, which changes the order used by saving and CSV export.
	 */
	public void sortWords() {
		Collections.sort(words, COMPARATOR);
	}
	
	public char getMultiWordSeparator() {
		return multiWordSeparator;
	}
	
	/**
	 * Setters here mark the glossary dirty only when the value actually changes.
	 */
	public void setMultiWordSeparator(char mwSeparator) {
		if (this.multiWordSeparator != mwSeparator) {
			this.multiWordSeparator = mwSeparator;
			setDirty(true);
		}
	}
	
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	
	public void setCaseSensitive(boolean caseSensitive) {
		if (this.caseSensitive != caseSensitive) {
			this.caseSensitive = caseSensitive;
			setDirty(true);
		}
	}
	
	public void setIncompleteModifiers(boolean incompleteModifiers) {
		if (this.incompleteModifiers != incompleteModifiers) {
			this.incompleteModifiers = incompleteModifiers;
			setDirty(true);
		}
	}
	
	public boolean isIncompleteModifiers() {
		return incompleteModifiers;
	}
	
	public String getSeparatorType() {
		return separatorType;
	}
	
	public void setSeparatorType(String separator) {
		if (!this.separatorType.equalsIgnoreCase(separator)) {
			this.separatorType = separator;
			setDirty(true);
		}
	}
	
	public boolean isUniqueAbbreviations() {
		return uniqueAbbreviations;
	}
	
	public void setUniqueAbbreviations(boolean uniqueAbbreviations) {
		if (this.uniqueAbbreviations != uniqueAbbreviations) {
			this.uniqueAbbreviations = uniqueAbbreviations;
			setDirty(true);
		}
	}
	
	/**
	 * The effective separator: a space whenever the separator type is Space, whatever character is
	 * stored; otherwise the stored character.
	 */
	public char getMW_SeparatorChar() {
		if (separatorType.equalsIgnoreCase(SPACE)) {
			return ' ';
		}
		return multiWordSeparator;
	}
	
	
	/**
	 * When the given separator is not a space, lists every word whose trimmed name has an inner
	 * space, under a header written once; the result is empty when c is a space or no word
	 * qualifies.
	 */
	public String validateMultiWordsForSpaces(char c) {
		
		StringBuffer usage = new StringBuffer();
		
		if ((' ' != c)) {
			boolean firstWord = true;
			for (Iterator it = words.iterator(); it.hasNext();) {
				GlossaryWord w = (GlossaryWord) it.next();
				if (w.getName().trim().indexOf(' ') > 0) {
					if (firstWord) {
						firstWord = false;
						usage.append(MessageFormat.format(Messages.getString("Glossary.CurrentSeparatorSetTo"), c));
						usage.append(Messages.getString("Glossary.ThereAreWordsWithSPACECharacter"));
						usage.append("\n").append(w.getName());
					} else {
						usage.append("\n").append(w.getName());
					}
				}
			}
		}
		return usage.toString();
	}
	
	public void replaceSeparator(char oldSeparator, char newSeparator) {
		for (Iterator it = words.iterator(); it.hasNext();) {
			GlossaryWord w = (GlossaryWord) it.next();
			String name = w.getName().trim();
			// Both characters are escaped with a backslash, so a separator such as '.' is matched
			// and inserted as a literal; names are trimmed and stored again through setName.
			name = name.replaceAll("\\" + String.valueOf(oldSeparator), "\\" + String.valueOf(newSeparator));
			w.setName(name);
		}
	}
	
	
	/**
	 * Returns the words whose abbreviation or alternative abbreviation, upper-cased, is shared
	 * with another entry, followed by every word with a blank abbreviation. For example, A with
	 * abbreviation "NO" and B with alternative "no" share key "NO", so both are returned. A word
	 * can appear more than once, for instance when its abbreviation equals its own alternative.
	 */
	public List getWordsWithNoneUniqueAbbreviations() {
		
		List nones = new ArrayList();
		List wordsWithNoAbbreviations = new ArrayList();
		Map mapForUnique = new TreeMap();
		
		for (Iterator it = words.iterator(); it.hasNext();) {
			GlossaryWord w = (GlossaryWord) it.next();
			if ("".equals(w.getAbbreviation().trim())) {
				wordsWithNoAbbreviations.add(w);
			} else {
				String in = w.getAbbreviation().toUpperCase();
				List l = (List) mapForUnique.get(in);
				if (l == null) {
					l = new ArrayList();
				}
				l.add(w);
				mapForUnique.put(in, l);
				// Alternative abbreviations count only for words that also have an abbreviation.
				String altA = w.getAltAbbrevation();
				if (!"".equalsIgnoreCase(altA)) {
					String inA = altA.toUpperCase();
					List lA = (List) mapForUnique.get(inA);
					if (lA == null) {
						lA = new ArrayList();
					}
					lA.add(w);
					mapForUnique.put(inA, lA);
				}
			}
		}
		
		//review
		for (Iterator iter = mapForUnique.keySet().iterator(); iter.hasNext();) {
			String abbr = (String) iter.next();
			List l = (List) mapForUnique.get(abbr);
			if (l.size() > 1) {
				nones.addAll(l);
			}
		}
		nones.addAll(wordsWithNoAbbreviations);
		
		return nones;
	}

	
	
	/**
	 * Reads the file in the IDE encoding one line at a time through parseERwinLine, collecting a
	 * report: lines whose name already exists, lines with no fields, and then the unclassified
	 * lines under a heading worded by whether earlier messages exist. Exceptions end the read
	 * quietly, and the report so far is returned.
	 */
	public String importERwinGlossaryFile(File file) {
		StringBuffer msg = new StringBuffer();
		BufferedReader in = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis, IdeUtil.getIdeEncoding());
			in = new BufferedReader(isr);
			String line;
			List unclassifiedLines = new ArrayList();
			while ((line = in.readLine()) != null) {
				parseERwinLine(line, msg, unclassifiedLines);
			}
			//Report
			if (unclassifiedLines.size() > 0) {
				if (msg.length() > 0)
					msg.append(Messages.getString("Glossary.UnclassifiedWordsS"));
				else 
					msg.append(Messages.getString("Glossary.UnclassifiedWords"));
				
				for (int i = 0; i < unclassifiedLines.size(); i++) {
					String s = (String)unclassifiedLines.get(i);
					msg.append(s).append("\n");
				}
			}
			
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
		return msg.toString();
	}
	
	/**
	 * The parseERwinLine method handles one comma-separated line: name, abbreviation, alternative
	 * abbreviation, then X flags for the fields that set primary word, class word, modifier and
	 * qualifier, as exportAsCSVFile writes them, with the rest taken as description. A single
	 * trailing comma is dropped first.
	 */
	private void parseERwinLine(String line, StringBuffer msg, List unclassifiedLines) {
		if (!"".equalsIgnoreCase(line)) {
			// The line is known to be non-empty here, so the last index is valid.
			int mayBeSeparator = line.length() - 1;
			String sInputLine = line;
			if (line.charAt(mayBeSeparator) == ',') {
				sInputLine = line.substring(0, mayBeSeparator);
			}
			// String.split drops trailing empty fields: "Customer,CUST,,X,,," gives four fields,
			// so the word is a primary word with no description. A line of only commas gives none
			// and is reported as it stands.
			String[] split = sInputLine.split(",");
			if (split.length > 0) {
				// Duplicates are found by upper-cased name whatever caseSensitive says, and they
				// are reported and skipped.
				GlossaryWord existingWord = (GlossaryWord) wordsUpperCaseMap.get(split[0].toUpperCase());
				if (existingWord != null) {
					msg.append(Messages.getString("Glossary.NameExists")).append(" - ").append(line).append("\n");
					return;
				} else {
					// The word is added before it is classified, so an unclassified line still
					// becomes a glossary word and is only listed in the report.
					GlossaryWord newWord = createGlossaryWordWithID();
					
					//To classify
					boolean classified = false;
					
					newWord.setName(split[0]);
					if (split.length > 1 && !"".equalsIgnoreCase(split[1])) {
						newWord.setAbbreviation(split[1]);
					}
					
					if (split.length > 2 && !"".equalsIgnoreCase(split[2])) {
						newWord.setAltAbbrevation(split[2]);
					}
					
					if (split.length > 3 && !"".equalsIgnoreCase(split[3])) {
						if ("X".equalsIgnoreCase(split[3])) {
							newWord.setPrimaryWord(true);
							classified = true;
						}
					}
					if (split.length > 4 && !"".equalsIgnoreCase(split[4])) {
						if ("X".equalsIgnoreCase(split[4])) {
							newWord.setClassWord(true);
							classified = true;
						}
					}
					if (split.length > 5 && !"".equalsIgnoreCase(split[5])) {
						if ("X".equalsIgnoreCase(split[5])) {
							newWord.setModifier(true);
							classified = true;
						}
					}
					if (split.length > 6 && !"".equalsIgnoreCase(split[6])) {
						if ("X".equalsIgnoreCase(split[6])) {
							newWord.setQualifier(true);
							classified = true;
						}
					}
					
					if (split.length > 7 && !"".equalsIgnoreCase(split[7])) {
						String val = "";
						// Fields from the eighth on are joined again with commas, so commas inside
						// a description survive.
						for (int i = 7; i < split.length; i++) {
							if (i == 7) {
								val = split[i];
							} else {
								val = val + ',' + split[i];
							}
						}
						newWord.setShortDescription(val);
					}
					
					if (!classified) {
						unclassifiedLines.add(line);
					}
				}
			} else {
				msg.append(line).append("\n");
			}
		}
		
	}
	
	/**
	 * Merges words from another glossary file. An incoming word whose id equals an existing word's
	 * import id may update that word. Any other incoming word is added as a copy with a fresh id
	 * and the source id as its import id, unless its name already exists, in which case it is
	 * reported and skipped.
	 */
	public String importGlossary(File file, ApplicationView appView) {
		JCheckBox cAll = new JCheckBox(Messages.getString("Glossary.ApplyForAll"));
		Object[] message = {mess, Messages.getString("Glossary.OldL"), Messages.getString("Glossary.NewL"), cAll};
		StringBuffer msg = new StringBuffer();
		
		Map wordsByImID = new TreeMap();
		for (Iterator it = this.words.iterator(); it.hasNext();) {
			GlossaryWord w = (GlossaryWord) it.next();
			if (!"".equalsIgnoreCase(w.getImportID())) {
				wordsByImID.put(w.getImportID(), w);
			}
		}

		// Constructing the Glossary reads and parses the file; if loading fails, its word list is
		// empty and nothing is imported.
		Glossary loadedGlossary = new Glossary(file);
		List wordList = loadedGlossary.getWords();
		//IMPORT
		int res = -1;
		for (Iterator it = wordList.iterator(); it.hasNext();) {
			GlossaryWord wrd = (GlossaryWord) it.next();
			GlossaryWord found = (GlossaryWord) wordsByImID.get(wrd.getId());
			if (found == null) {
				//not imported by id yet, check whether the name already exists
				GlossaryWord glWrd = null;
				if (isCaseSensitive()) {
					glWrd = (GlossaryWord)wordsMap.get(wrd.getName().trim());
				} else {
					glWrd = (GlossaryWord)wordsUpperCaseMap.get(wrd.getName().trim().toUpperCase());
				}
				if (glWrd != null) {
					msg.append(Messages.getString("Glossary.NameExists")).append(glWrd.getName()).append("\n");
					continue;
				} else {
					glWrd = this.createGlossaryWordWithID();
					wrd.copyTo(glWrd);
					glWrd.setImportID(wrd.getId());//same id
				}
			} else {
				// Once "apply for all" is ticked, later matches reuse the last answer without
				// asking. An answer of 0 is the first option, Update; closing the dialog gives -1,
				// which skips.
				if (!cAll.isSelected()) {
					message[1] = MessageFormat.format(Messages.getString("Glossary.Old"), found.getName());
					message[2] = MessageFormat.format(Messages.getString("Glossary.New"), wrd.getName());
					res = JOptionPane.showOptionDialog(Ide.getMainWindow(), message, Messages.getString("Glossary.WordsImport"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, importOptions, importOptions[0]);
				}
				if (res == 0) {
					wrd.copyTo(found);
				}
			}
		}
		
		return msg.toString();
	}
	
	/**
	 * The order matters: index 0 must stay Update for the res == 0 test.
	 */
	String[] importOptions = {Messages.getString("Glossary.Update"), Messages.getString("Glossary.Skip")};
    String mess = Messages.getString("Glossary.wordsImportedBefore");
    
    
	//EXPORT
	public void exportAsCSVFile(File file, ApplicationView appView) throws IOException {
		if (file.exists() && appView != null) {
			int choice = JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat
					.format(
							Messages.getString("Glossary.FileExists"),
							file.getAbsolutePath()), Messages
					.getString("Glossary.Warning"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, getConfiguration().getIcon(
							"SAVE_ICON",
							32));
			if (choice != JOptionPane.YES_OPTION) {
				return;
			}
		}
		StringBuffer content = makeExportContent();
		file.getParentFile().mkdirs();
		file.createNewFile();
		OutputStreamWriter out = new OutputStreamWriter(
				new BufferedOutputStream(new FileOutputStream(file)), IdeUtil
						.getIdeEncoding());
		out.write(content.toString());
		out.flush();
		out.close();
	}
	
	
	private StringBuffer makeExportContent() {
		StringBuffer result = new StringBuffer();
		appendFirstRow(result);
		appendRows(result);

		return result;
	}
	
	private void appendFirstRow(StringBuffer output) {
		// The header text comes from the message bundle, with a newline passed as its format
		// argument.
		output.append(MessageFormat.format(Messages.getString("Glossary.NameAbbreviationAltAbbreviation"), "\n"));
	}
	
	/**
	 * One row per word with a non-blank name: name, abbreviation, alternative abbreviation, X
	 * flags for primary, class, modifier and qualifier, then the description, in the order
	 * parseERwinLine reads back. For example: "Customer,CUST,,X,,,,Person who buys".
	 */
	private void appendRows(StringBuffer output) {
		for (Iterator it = words.iterator(); it.hasNext();) {
			GlossaryWord w = (GlossaryWord) it.next();
			String s = w.getName().trim();
			if (!"".equals(s)) {
				output.append(s).append(",");
				s = w.getAbbreviation().trim();
				if (!"".equals(s)) {
					output.append(s).append(",");
				} else
					output.append(",");
				
				s = w.getAltAbbrevation().trim();
				if (!"".equals(s)) {
					output.append(s).append(",");
				} else
					output.append(",");
				
				if  (w.isPrimaryWord()) {
					output.append("X,");
				} else
					output.append(",");
				
				if (w.isClassWord()) {
					output.append("X,");
				} else
					output.append(",");
				
				if (w.isModifier()) {
					output.append("X,");
				} else
					output.append(",");
				
				if (w.isQualifier()) {
					output.append("X,");
				} else
					output.append(",");
				
				s = w.getShortDescription();
				// Runs of newlines become one space so each word stays on a single line; commas
				// are left as they are, since the reader joins the trailing fields again.
				s = s.replaceAll("\\n+", " ");
				output.append(""  + s);
								
				output.append("\n");
			}
		}
	}
	
	/**
	 * Returns the first word whose plural equals the name, compared with or without case according
	 * to caseSensitive; null or empty names give null.
	 */
	public GlossaryWord getWordByPlural(String name) {
		if (name == null || "".equals(name)) {
			return null;
		}
		
		for (Iterator it = words.iterator(); it.hasNext();) {
			GlossaryWord word = (GlossaryWord) it.next();
			if (isCaseSensitive()) {
				if (name.equals(word.getPlural()))
					return word;
			} else {
				if (name.equalsIgnoreCase(word.getPlural()))
					return word;
			}
		}
		
		return null;
	}
}
