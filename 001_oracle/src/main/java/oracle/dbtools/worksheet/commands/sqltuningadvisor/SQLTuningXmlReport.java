/*
 * Parses a report XML string, given at construction or through the setter, when unmarshallXML is
 * called. It uses JAXB to build a Report, then walks each Finding in its finding group and reads
 * the action and rationale groups of any finding that has details. The values read stay in local
 * variables, so the object keeps only the XML text. Any failure, such as malformed XML or a null
 * string, goes to ExceptionHandler instead of being thrown.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport.ActionGroup;
import oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport.Finding;
import oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport.FindingDetails;
import oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport.Report;

public class SQLTuningXmlReport {
	
	public SQLTuningXmlReport(String xmlString) {
		super();
		
		setXmlString(xmlString);
	} // end of SQLTuningXmlReport
	
	public void unmarshallXML() {	
		try {
			
			JAXBContext jaxbContext = JAXBContext.newInstance(
					"oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport"); 

			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller(); 
			// The string is turned into UTF-8 bytes and parsed from a stream. A null string fails
			// here and is caught below.
			Report report = (Report) unmarshaller.unmarshal(new ByteArrayInputStream(
					getXmlString().getBytes("UTF-8"))); 
			List findings = report.getFindingGroup().getFinding();
			Finding finding=null;
			FindingDetails fdetails;
			ActionGroup actionGroup;
			for (int i=0; i < findings.size(); i++) {
				finding = (Finding)findings.get(i);
				fdetails = finding.getFindingDetails();
				if (fdetails != null) {
					actionGroup = fdetails.getActionGroup();
					if (actionGroup != null) {
						oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport.Action action = actionGroup.getAction();		
					}
					fdetails.getRationaleGroup();
				}
			}
			
		} catch(Exception e) {
			ExceptionHandler.handleException(e);
		}
		
	} // end of unmarshallXML

	public String getXmlString() {
		return m_xmlString;
	}

	public void setXmlString(String xmlString) {
		m_xmlString = xmlString;
	}
	
	private String m_xmlString = null;
	

} // end of SQLTuningXmlReport
