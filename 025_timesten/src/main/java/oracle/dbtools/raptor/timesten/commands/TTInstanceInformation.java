/*
 * Runs ttVersion -m, parses its key=value output lines into a Properties table, and serves
 * instance details from that table. getInstance creates the shared object lazily under a class
 * lock, so the external command runs at most once per class loading, and later calls reuse the
 * parsed properties. The accessors read single keys with their own defaults. getClientDriver
 * combines several keys into a driver clause whose form depends on the operating system.
 */
package oracle.dbtools.raptor.timesten.commands;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.Messages;

// singleton
public class TTInstanceInformation {
	private static final Logger theLogger=Logger.getLogger(TTInstanceInformation.class.getPackage().getName());

  private static TTInstanceInformation INSTANCE;
  
  private static final String TT_VERSION_CMD="ttVersion -m";
  
  // TODO only a first step, use an object to encapsulate information. keep it close to the format defined by ttVersion -m
  private Properties theInstanceProperties=new Properties();

  static final private String ERROR_UNKNOWN_INSTANCE=Messages.getString("TTInstanceInformation.cannotProcessTTInstanceInfo");
  /**
   * Set to true only after the command's output has been read to the end without an IOException.
   * If the command cannot be started or read, it stays false.
   */
  private boolean theStatus;
   
   private TTInstanceInformation(){
	   getInstanceInformation();
   }
   
  private void getInstanceInformation() {
   	BufferedReader ins=null;
	try {   		
		// get instance properties
		final Process onlineOffline = Runtime.getRuntime().exec(TT_VERSION_CMD);
		ins = new BufferedReader(new InputStreamReader(onlineOffline.getInputStream()));
		
		// read properties and load into our data structure
		String line;  	    
		while((line = ins.readLine()) != null) {	    					
			// Lines that do not split into exactly two parts are skipped. This covers lines with
			// no '=' and values that contain another '='.
			String[] tokens=line.split("=");
			if( tokens.length == 2 )
			{
				theInstanceProperties.setProperty(tokens[0].trim(),tokens[1].trim());
			}
		}
		
		this.setTheStatus(true);
		
   } catch (IOException e) {
   } finally {
		try { if(ins != null){ins.close();}} catch (Exception e) {}
	}
  
  }

  /*
   * Returns an instance of TTInstanceInformation.
   * 
   * @return an instance of TTInstanceInformation
   */
  public static TTInstanceInformation getInstance() {
      return getInstance(null);
  }

  /*
   * Returns an instance of TTInstanceInformation.
   * @param connection 
   * @return an instance of TTInstanceInformation
   */
  public static TTInstanceInformation getInstance(Component connection) {
      // The lock covers only creation. validate then runs outside the lock on the shared instance.
      synchronized (TTInstanceInformation.class) {
          if (INSTANCE == null) {
              INSTANCE = new TTInstanceInformation();
          }
      }
      INSTANCE.validate(connection);
      return INSTANCE;
  }

  
  public boolean accessControlEnabled()
  {
	  boolean status=false;
	  
	  // A missing access_control key defaults to 1, so access control is reported as enabled
	  // unless the instance reports some other value.
	  if( theInstanceProperties.getProperty("access_control","1").equalsIgnoreCase("1"))
	  {
		theLogger.info("Instance "+getInstanceName()+"; access control is enabled.");
		status=true;
	  }	  
	  else
	  {
		theLogger.info("Instance "+getInstanceName()+"; no access control in place.");
	  }
	  return status;
  }
  
  /**
   * Falls back to "Unknown" when ttVersion did not report an instance key, for example when the
   * command failed.
   */
  public String getInstanceName() {return theInstanceProperties.getProperty("instance","Unknown");}

  public Properties getInstanceProperties() { return theInstanceProperties; }

  public String getEffectiveDaemonHome() {
	  return theInstanceProperties.getProperty("effective_daemonhome"); 
  }

  public String getEffectiveInstanceHome() {return theInstanceProperties.getProperty("effective_insthome");}

  public String getInstanceAdministrator() {return theInstanceProperties.getProperty("instance_admin"); }

  public String getInstanceVersion() { return theInstanceProperties.getProperty("version");}

  /**
   * Returns false when instance_admin is absent. Otherwise it compares case-sensitively with user,
   * which must not be null.
   */
  public boolean isInstanceAdministrator(String user) {
	  if( getInstanceAdministrator()==null )
	  {
	  	return false;
	  }
	  else
	  {
		  return user.equals(getInstanceAdministrator());
	  }
  }

public synchronized boolean isTheStatus() {
	return theStatus;
}

private synchronized void setTheStatus(boolean status) {
	this.theStatus = status;
}

public void validate() {
	validate(null);
}
public void validate(Component connection) {
	if(!isTheStatus() && connection == null) {
	}
}

//TODO adapt for TTC, could be a different decision if we handle differently based upon jdbc-odbc, Client-Server or Direct mode
public String getClientDriver() {
	StringBuffer driver = new StringBuffer(128);
	
	// On Windows the clause names the TimesTen Client driver with a dotted version. The version
	// comes from major1, major2 and major3 when major1 is present, and from major and minor
	// otherwise.
	if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
		driver.append("Driver=TimesTen Client ");
		String v = theInstanceProperties.getProperty("major1");
		if(v==null) {
			driver.append(theInstanceProperties.getProperty("major"));
			driver.append(".");
			driver.append(theInstanceProperties.getProperty("minor"));
		} else {
			driver.append(v);
			driver.append(".");
			driver.append(theInstanceProperties.getProperty("major2"));
			driver.append(".");
			driver.append(theInstanceProperties.getProperty("major3"));
		}
	} else {
		// Elsewhere the clause points at the client library under orig_insthome. For example,
		// orig_insthome=/opt/tt gives Driver=/opt/tt/lib/libttclient.so.
		driver.append("Driver=");
		driver.append(theInstanceProperties.getProperty("orig_insthome"));	// TODO: adapt for new installer
		driver.append("/lib/libttclient.so");
	}
	
	return driver.toString();
}
}
