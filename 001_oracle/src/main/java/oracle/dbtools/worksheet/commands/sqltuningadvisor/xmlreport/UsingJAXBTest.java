/*
 * Loads a SQL Tuning Advisor XML report from a fixed file through JAXB and walks its finding
 * group, reading each finding's details, action group and rationale group. The context is built
 * from the package name, so the JAXB-bound classes of this package decide how the root element
 * maps to Report. Any failure, including a missing file or a root of another type failing the
 * cast, goes to the shared exception handler.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import java.io.File;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import oracle.dbtools.raptor.utils.ExceptionHandler;

public class UsingJAXBTest {

    public static void main(String[] args) {
        try {
            JAXBContext jc = JAXBContext.newInstance("oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport");
            Unmarshaller u = jc.createUnmarshaller();
            oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport.Report r = (oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport.Report) u.unmarshal(new File(
                    "/tmp/t1.xml"));
            // The list is raw, so each element is cast to Finding when it is read.
            List finding = r.getFindingGroup().getFinding();
            for (int i = 0; i < finding.size(); i++) {
                FindingDetails findingDetails = ((Finding) finding.get(i)).getFindingDetails();
                // A finding may lack details, and details may lack an action group, so both are
                // null-checked before use.
                if (findingDetails != null) {
                    ActionGroup actionGroup = findingDetails.getActionGroup();
                    if (actionGroup != null) {
                        actionGroup.getAction();
                    }
                    findingDetails.getRationaleGroup();
                }
            }
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex);
        }
    }
}
