/*
 * Writes one DMRS_GLOSSARY_TERMS row for each word of a glossary, batching the inserts 1000 at a
 * time through one prepared statement. Each word's ID is mapped to a new GUID in the shared
 * ovidMap. Every row repeats the glossary's ID, OVID and name.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.glossary.GlossaryWord;
import oracle.dbtools.crest.util.GUID;

/**
 * Exports glossary words information to the repository.
 */

public class RSGlossaryTerms extends RSGeneral {

	public RSGlossaryTerms() {
	}

	public static void export(Glossary glossary, Map ovidMap, Connection conn) throws Exception {

		int batchSize = 1000;
		List waitingList = new ArrayList(batchSize);
		int n = 0;
		String ID, OVID;
		PreparedStatement pstmt;
		String glossaryID = glossary.getId();
		// The glossary OVID is only read, not created. If RSGlossary.export has not mapped the
		// glossary first, every row gets a null glossary OVID.
		String glossaryOVID = (String) ovidMap.get(glossaryID);
		pstmt = conn.prepareStatement("INSERT INTO DMRS_GLOSSARY_TERMS"
				+ " (Term_ID, Term_OVID, Term_Name, Short_Description, Abbrev, Alt_Abbrev, Prime_Word, Class_Word, Modifier, Qualifier, Glossary_ID, Glossary_OVID, Glossary_Name, Plural)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		List words = glossary.getWords();
		for (Iterator r = words.iterator(); r.hasNext();) {
			GlossaryWord word = (GlossaryWord) (r.next());
			ID = word.getId();
			GUID guid = new GUID();
			OVID = guid.toString();
			// Replaces any OVID already mapped to this word ID.
			ovidMap.put(ID, OVID);

			pstmt.setString(1, ID);
			pstmt.setString(2, OVID);
			pstmt.setString(3, word.getName());
			// The short description is cut to its first 4000 characters when it is longer.
			if(word.getShortDescription().length() > 4000){
				pstmt.setString(4, word.getShortDescription().substring(0,4000));
			}
			else{
				pstmt.setString(4, word.getShortDescription());
			}
			pstmt.setString(5, word.getAbbreviation());
			pstmt.setString(6, word.getAltAbbrevation());
			
			String i_isPrimaryWord = word.isPrimaryWord() ? "Y" : "N";
			pstmt.setString(7, i_isPrimaryWord);
			String i_isClassWord = word.isClassWord() ? "Y" : "N";
			pstmt.setString(8, i_isClassWord);
			String i_isModifier = word.isModifier() ? "Y" : "N";
			pstmt.setString(9, i_isModifier);
			String i_isQualifier = word.isQualifier() ? "Y" : "N";
			pstmt.setString(10, i_isQualifier);

			pstmt.setString(11, glossaryID);
			pstmt.setString(12, glossaryOVID);
			pstmt.setString(13, glossary.getName());
			pstmt.setString(14, word.getPlural());
			pstmt.addBatch();
			// With 2500 words, a batch of 1000 is sent here twice, and the remaining 500 are sent
			// by the flush below.
			if (++n == batchSize) {
				n = 0;
				pstmt.executeBatch();
			}
		}
		if (n > 0) {
			n = 0;
			pstmt.executeBatch();
		}

		pstmt.close();
		pstmt = null;
	}
}
