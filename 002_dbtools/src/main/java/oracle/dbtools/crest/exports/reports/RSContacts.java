/*
 * Exports the contacts of a design's business information, with their emails, locations,
 * telephones and resource locators, into five DMRS tables through five prepared statements. Each
 * contact's OVID comes from getOrCreateOVID on the shared map and is repeated, with the contact's
 * ID and name, on each of its child rows. Every statement batches with its own counter and flushes
 * at 1000 rows, apart from the others. Only contacts have follow-up exports: their comments and
 * dynamic properties are written after the contact batch holding them has executed. Leftover rows
 * are flushed at the end, contacts last.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;

@SuppressWarnings("rawtypes")
public class RSContacts
  extends RSGeneral
{
  public static void export(Design design, Map mapOfOVIDS, Connection connection)
    throws Exception
  {
    // Contacts in contactStatement's current batch, kept until it executes so their comments and
    // dynamic properties can be exported afterwards.
    List data = new ArrayList(1000);
    
    // One counter per statement, each reset to 0 on its own flush.
    int countC = 0;
    int countE = 0;
    int countL = 0;
    int countP = 0;
    int countR = 0;
    
    PreparedStatement contactStatement = connection.prepareStatement(
      "INSERT INTO DMRS_CONTACTS (Contact_ID, Contact_OVID, Contact_Name, Business_Info_ID, Business_Info_OVID, Business_Info_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
    PreparedStatement emailStatement = connection.prepareStatement(
      "INSERT INTO DMRS_CONTACT_EMAILS (Contact_ID, Contact_OVID, Contact_Name, Email_ID, Email_OVID, Email_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
    PreparedStatement locationStatement = connection.prepareStatement(
      "INSERT INTO DMRS_CONTACT_LOCATIONS (Contact_ID, Contact_OVID, Contact_Name, Location_ID, Location_OVID, Location_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
    PreparedStatement telephoneStatement = connection.prepareStatement(
      "INSERT INTO DMRS_CONTACT_TELEPHONES (Contact_ID, Contact_OVID, Contact_Name, Telephone_ID, Telephone_OVID, Telephone_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
    PreparedStatement resourceLocatorStatement = connection.prepareStatement(
      "INSERT INTO DMRS_CONTACT_RES_LOCATORS (Contact_ID, Contact_OVID, Contact_Name, Resource_Locator_ID, Resource_Locator_OVID, Resource_Locator_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
    
    // The business info design supplies both the contact set and the Business_Info ID, OVID and
    // name bound on each contact row.
    BusinessInfoDesign businessInfoDesign = design.getBusinessInfoDesign();
    
    // Design_OVID written on every row of all five tables.
    String ovidDesign = (String)mapOfOVIDS.get(design.getObjectID());
    
    // Business_Info_OVID receives the OVID looked up for businessInfoDesign.
    String ovidBusinessInfoDesign = (String)mapOfOVIDS.get(businessInfoDesign.getObjectID());
    String contactOVID;
    String email;
    String location;
    String telephone;
    String resourceLocator;
    // getBusinessInfoDesign() is dereferenced without a check, so a design without one throws.
    for (Iterator iterator = businessInfoDesign.getContactSet().iterator(); iterator.hasNext();)
    {
      BIContact contact = (BIContact)iterator.next();
      
      // Computed once per contact and reused as Contact_OVID on the contact row and on all its
      // child rows.
      contactOVID = getOrCreateOVID(mapOfOVIDS, contact.getObjectID());
      

      // Parameters are set by fixed index, so the order 1 to 7 must match the column list of each
      // INSERT.
      contactStatement.setString(1, contact.getObjectID());
      contactStatement.setString(2, contactOVID);
      contactStatement.setString(3, contact.getName());
      contactStatement.setString(4, businessInfoDesign.getObjectID());
      contactStatement.setString(5, ovidBusinessInfoDesign);
      contactStatement.setString(6, businessInfoDesign.getName());
      contactStatement.setString(7, ovidDesign);
      // data gets the contact in step with the batch, so the two stay the same size until a flush
      // clears both.
      contactStatement.addBatch();
      data.add(contact);
      
      countC++;
      // Flushes at the 1000th contact: 1200 contacts give one flush here and leave 200 for the
      // final flush.
      if (countC == 1000)
      {
        countC = 0;
        contactStatement.executeBatch();
        // The dependent exports run after executeBatch, so the contact rows have already been
        // sent.
        for (Iterator dataIterator = data.iterator(); dataIterator.hasNext();)
        {
          BIContact model = (BIContact)dataIterator.next();
          
          RSComments.export(mapOfOVIDS, connection, model);
          RSDynamicProperties.export(mapOfOVIDS, connection, model);
        }
        data.clear();
      }
      // Emails, locations, telephones and URLs are handled alike: an OVID for each child, a row
      // naming both the contact and the child, and a separate flush at 1000 with no follow-up
      // exports.
      for (Iterator i = contact.getEmails().iterator(); i.hasNext();)
      {
        BIEmail model = (BIEmail)i.next();
        
        email = getOrCreateOVID(mapOfOVIDS, model.getObjectID());
        
        emailStatement.setString(1, contact.getObjectID());
        emailStatement.setString(2, contactOVID);
        emailStatement.setString(3, contact.getName());
        emailStatement.setString(4, model.getObjectID());
        emailStatement.setString(5, email);
        emailStatement.setString(6, model.getName());
        emailStatement.setString(7, ovidDesign);
        emailStatement.addBatch();
        
        countE++;
        // The email counter runs across all contacts, so one batch can hold emails of many
        // contacts.
        if (countE == 1000)
        {
          countE = 0;
          emailStatement.executeBatch();
        }
      }
      for (Iterator i = contact.getLocations().iterator(); i.hasNext();)
      {
        BILocation model = (BILocation)i.next();
        
        location = getOrCreateOVID(mapOfOVIDS, model.getObjectID());
        
        locationStatement.setString(1, contact.getObjectID());
        locationStatement.setString(2, contactOVID);
        locationStatement.setString(3, contact.getName());
        locationStatement.setString(4, model.getObjectID());
        locationStatement.setString(5, location);
        locationStatement.setString(6, model.getName());
        locationStatement.setString(7, ovidDesign);
        locationStatement.addBatch();
        
        countL++;
        if (countL == 1000)
        {
          countL = 0;
          locationStatement.executeBatch();
        }
      }
      for (Iterator i = contact.getPhones().iterator(); i.hasNext();)
      {
        BIPhone model = (BIPhone)i.next();
        
        telephone = getOrCreateOVID(mapOfOVIDS, model.getObjectID());
        
        telephoneStatement.setString(1, contact.getObjectID());
        telephoneStatement.setString(2, contactOVID);
        telephoneStatement.setString(3, contact.getName());
        telephoneStatement.setString(4, model.getObjectID());
        telephoneStatement.setString(5, telephone);
        telephoneStatement.setString(6, model.getName());
        telephoneStatement.setString(7, ovidDesign);
        telephoneStatement.addBatch();
        
        countP++;
        if (countP == 1000)
        {
          countP = 0;
          telephoneStatement.executeBatch();
        }
      }
      // getUrls supplies the rows for DMRS_CONTACT_RES_LOCATORS.
      for (Iterator i = contact.getUrls().iterator(); i.hasNext();)
      {
        BIResourceLocator model = (BIResourceLocator)i.next();
        
        resourceLocator = getOrCreateOVID(mapOfOVIDS, model.getObjectID());
        
        resourceLocatorStatement.setString(1, contact.getObjectID());
        resourceLocatorStatement.setString(2, contactOVID);
        resourceLocatorStatement.setString(3, contact.getName());
        resourceLocatorStatement.setString(4, model.getObjectID());
        resourceLocatorStatement.setString(5, resourceLocator);
        resourceLocatorStatement.setString(6, model.getName());
        resourceLocatorStatement.setString(7, ovidDesign);
        resourceLocatorStatement.addBatch();
        
        countR++;
        if (countR == 1000)
        {
          countR = 0;
          resourceLocatorStatement.executeBatch();
        }
      }
    }
    // The final flushes run the child tables first, in reverse order of declaration, and contacts
    // last; each statement is closed after its own flush.
    if (countR > 0) {
      resourceLocatorStatement.executeBatch();
    }
    resourceLocatorStatement.close();
    resourceLocatorStatement = null;
    if (countP > 0) {
      telephoneStatement.executeBatch();
    }
    telephoneStatement.close();
    telephoneStatement = null;
    if (countL > 0) {
      locationStatement.executeBatch();
    }
    locationStatement.close();
    locationStatement = null;
    if (countE > 0) {
      emailStatement.executeBatch();
    }
    emailStatement.close();
    emailStatement = null;
    // The remaining contacts are sent, and then their comments and dynamic properties are written,
    // as in the flush inside the loop.
    if (countC > 0)
    {
      contactStatement.executeBatch();
      for (Iterator dataIterator = data.iterator(); dataIterator.hasNext();)
      {
        BIContact model = (BIContact)dataIterator.next();
        
        RSComments.export(mapOfOVIDS, connection, model);
        RSDynamicProperties.export(mapOfOVIDS, connection, model);
      }
      data.clear();
    }
    contactStatement.close();
    contactStatement = null;
  }
}
