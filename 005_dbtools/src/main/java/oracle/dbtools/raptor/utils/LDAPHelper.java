/*
 * Reads Oracle directory-naming data over LDAP through JNDI. It finds an ldap.ora or .ldap file in
 * a series of local directories and parses that file's DIRECTORY_SERVERS list of "host:port"
 * strings. It can then list the orclContext entries on a chosen server, or collect database
 * service entries under a search base. getOrclServiceEntries rebuilds the static dbServices map,
 * and getEntry reads it, so getEntry only returns entries after a search has run. A service entry
 * without a connect descriptor is resolved by following alias references, with a visited set that
 * stops cycles.
 */
package oracle.dbtools.raptor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.ide.natives.NativeHandler;
import oracle.ide.natives.registry.RegistryException;
import oracle.ide.natives.registry.RegistryNotAvailableException;
import oracle.javatools.util.PlatformUtils;

public class LDAPHelper {
  /**
   * Appended to a home directory, e.g. ORACLE_HOME "/u01/app" gives "/u01/app/network/admin" on
   * Unix.
   */
  private static final String NETWORK_ADMIN_PATH = (File.separator + "network" + File.separator + "admin");
  private static final String LDAP_ADMIN_PATH = (File.separator + "ldap" + File.separator + "admin");
  /**
   * Matches a file named ".ldap" or "ldap.ora" in any letter case; used both to test candidate
   * directories and to list the files to parse.
   */
  private static FilenameFilter filter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.equalsIgnoreCase(".ldap") || name.toLowerCase().equals("ldap.ora");
      }
    };
  private static final String LDAP_DB_FILTER =
    "(|(objectClass=orclNetService)(objectClass=orclService)(objectClass=orclDBServer)(objectClass=orclNetServiceAlias))";
  private static final String LDAP_CONTEXT_FILTER = "(objectClass=orclContext)";
  /**
   * Maps a service's cn to its parsed entry; null until getOrclServiceEntries first gets a search
   * answer, then replaced, not merged, by each later search.
   */
  private static Map<String, TCPTNSEntry> dbServices = null;

  /**
   * ldap_host is "host:port" with an optional third part, as split by stripLdapHost and
   * stripLdapPort; SEARCH_BASE is the DN whose whole subtree is searched. Returns cn values in
   * search order. A NamingException while connecting or searching is rethrown as a plain Exception
   * carrying only its message, while a failure on a single entry is logged and that entry is
   * skipped.
   */
  public static List<String> getOrclServiceEntries(String ldap_host, String SEARCH_BASE) throws Exception {
    List<String> services = new ArrayList<String>();
    DirContext ctx = null;
    NamingEnumeration ans = null;
    try {
      // set the search controls and look for service description in orclNetdescString attribute
      Hashtable env = new Hashtable();
      env.put(Context.SECURITY_AUTHENTICATION, "simple");


      String host = stripLdapHost(ldap_host);
      String port = stripLdapPort(ldap_host);

      String lDAP_URL = new String("ldap://" + host + ":" + port);

      env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
      env.put(Context.PROVIDER_URL, lDAP_URL);

      ctx = new InitialDirContext(env);

      String[] requiredAttributes =
      { "cn", "orclsid", "orcldbglobalname", "orclnetdescstring", "aliasedobjectname", "orclnetdescname"};
      // subtree search
      SearchControls ctls = new SearchControls();
      ctls.setReturningAttributes(requiredAttributes);
      ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

      SearchControls ctlsSub = new SearchControls();
      ctlsSub.setReturningAttributes(requiredAttributes);
      ctlsSub.setSearchScope(SearchControls.SUBTREE_SCOPE);
      ans =
          ctx.search(SEARCH_BASE, LDAP_DB_FILTER,
                     ctls);

      List<SearchResult> lstSearchResults = new ArrayList<SearchResult>();
      if (ans != null) {
        // A fresh map on each search, so entries from an earlier search base do not remain.
        dbServices = new HashMap();
        while (ans.hasMoreElements()) {
          try {
            SearchResult sr = (SearchResult)ans.nextElement();
            Attribute attrSvc = sr.getAttributes().get("cn");
            Attribute attr = sr.getAttributes().get("orclnetdescstring");
            Attribute attr1 = sr.getAttributes().get("orclnetdescname");
            // if orclnetdescstring is null
            if (attr == null) {
              // get orclnetdesc name if it contains description else get it from aliasobject name
              if (attr1 != null  && attr1.get() != null && attr1.get().toString() != null && 
                  attr1.get().toString().replaceAll("\\s+", "").toLowerCase().startsWith("(desc")) {
                attr = attr1;
              } else  if (sr.getAttributes().get("aliasedobjectname") != null) {
                // get the service description from aliased object
                  attr = getAliasDescription(ldap_host, sr.getAttributes().get("aliasedobjectname").get().toString(), 
                                            env, new HashSet<String>());
                }
            }
            
            // An entry is kept only with both a cn and a descriptor; one still lacking a
            // descriptor after the alias lookup is logged by cn and left out of both the map and
            // the list. A repeated cn overwrites the map entry but appears twice in the list.
            if (attr != null  && attrSvc != null) {
            TCPTNSEntry entry = new TCPTNSEntry(attrSvc.get().toString(), attr.get().toString() );
            dbServices.put(attrSvc.get().toString(), entry);
            services.add(attrSvc.get().toString());
          } else { 
                if (attrSvc != null)
                Logger.getLogger(LDAPHelper.class.getClass().getName()).log(Level.WARNING, "LDAP:"+attrSvc.get().toString());
          }
          } catch (Exception e) {
  //     consume any errors that occurred in getting the LDAP service entries
              Logger.getLogger(LDAPHelper.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
          }
        }
      }
    } catch (NamingException e) {
      throw new Exception(e.getMessage());
    } finally {
      // Closing in finally releases the enumeration and context whether the search succeeded or
      // threw.
      if (ans != null) {
        ans.close();
      }
      if (ctx != null) {
        ctx.close();
      }
    }
    return services;
  }
  
  /**
   * Resolves the connect descriptor for an alias DN. It searches the subtree under aliasedObject
   * and reads only the first match, trying orclnetdescstring first, then a descriptor-shaped
   * orclnetdescname, then recursing into that entry's own aliasedobjectname. visitedObjects is
   * shared across the whole chain, so if A points to B and B points back to A, the second visit to
   * A returns null instead of looping. Returns null when nothing resolves.
   */
  private static Attribute getAliasDescription(String ldap_host, String aliasedObject, Hashtable<String, String> env, Set<String> visitedObjects) throws Exception {
      boolean added= visitedObjects.add(aliasedObject);
      if (added==false)
        return null;
      Attribute aliasAttr = null;
      Attribute aliasAttrString = null;
      DirContext ctx = null;
      SearchResult sr;

      SearchControls ctlsSub = new SearchControls();

      try {
        // Each hop of an alias chain opens its own context from the caller's environment and
        // closes it in finally.
        ctx = new InitialDirContext(env);
        String[] requiredAttributes =
        { "cn", "orclsid", "orcldbglobalname", "orclnetdescstring", "aliasedobjectname", "orclnetdescname" };
        ctlsSub.setReturningAttributes(requiredAttributes);
        ctlsSub.setSearchScope(SearchControls.SUBTREE_SCOPE);

        if (aliasedObject != null) {
          NamingEnumeration aliasSearchAns = ctx.search(aliasedObject, LDAP_DB_FILTER, ctlsSub);

          sr = null;
          // If the search finds nothing, sr stays null and the method returns null without
          // recursing.
          if (aliasSearchAns != null && aliasSearchAns.hasMoreElements()) {
            // get the first match
            sr = (SearchResult) aliasSearchAns.nextElement();
            aliasAttr = sr.getAttributes().get("orclnetdescstring");
            aliasAttrString = sr.getAttributes().get("orclnetdescname");
          }
          if (aliasAttr == null) {
            if (aliasAttrString != null && aliasAttrString.get() != null && aliasAttrString.get().toString() != null && 
                aliasAttrString.get().toString().replaceAll("\\s+", "").toLowerCase().startsWith("(desc")) {
              aliasAttr = aliasAttrString;
            } else if (aliasAttr == null) {
                if (sr != null && sr.getAttributes().get("aliasedobjectname") != null && 
                    sr.getAttributes().get("aliasedobjectname").get() != null) {
                  // get the service description from cascaded aliases that point to each other till service description is found
                  // or no more aliases exist
                  aliasAttr = getAliasDescription(ldap_host, sr.getAttributes().get("aliasedobjectname").get().toString(), env, visitedObjects);
                }
            }
          }
        }
      } catch (NamingException a) {
        // ignore exceptions if alias is not found
      if (!(a instanceof NameNotFoundException)) 
        throw new Exception(a.getMessage());
      } finally {
        if (ctx != null) {
          ctx.close();
        }
      }
      return aliasAttr;
    }

  /**
   * Returns the full DN of every orclContext entry found by a subtree search, starting from the
   * name the new context reports for itself; naming errors are rethrown as a plain Exception with
   * the message only.
   */
  public static List<String> getLDAPContexts(String ldap_host) throws Exception {
    List<String> contexts = new ArrayList<String>();
    DirContext ctx = null;
    try {
      Hashtable env = new Hashtable();
      env.put(Context.SECURITY_AUTHENTICATION, "simple");


      String host = stripLdapHost(ldap_host);
      String port = stripLdapPort(ldap_host);

      String lDAP_URL = new String("ldap://" + host + ":" + port);
      env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
      env.put(Context.PROVIDER_URL, lDAP_URL);

      ctx = new InitialDirContext(env);
      String[] requiredAttributes =
      { "cn", "DN" };
      // subtree search
      SearchControls ctls = new SearchControls();
      ctls.setReturningAttributes(requiredAttributes);
      // 2 is the value of SearchControls.SUBTREE_SCOPE.
      ctls.setSearchScope(2);


      NamingEnumeration ans =
          ctx.search(ctx.getNameInNamespace(), LDAP_CONTEXT_FILTER, ctls);

      if (ans != null) {

        while (ans.hasMoreElements()) {

          SearchResult sr = (SearchResult)ans.nextElement();
          // getNameInNamespace gives the full DN rather than the name relative to the search base.
          String context = sr.getNameInNamespace();
          if (context != null) {
            contexts.add(context);
          }
        }
      }

    } catch (NamingException e) {
      throw new Exception(e.getMessage());
    } finally {
      if (ctx != null) {
        ctx.close();
      }
    }
    return contexts;
  }

  /**
   * Returns null when no ldap file is found or when reading it throws; otherwise it returns the
   * parsed list, which may be empty.
   */
  public static List<String> getLDAPServers() {
    List<String> ldapServers = null;
    try {
      File ldap = getLDAPFile();
      if (ldap != null) {
        ldapServers = getLDAPServerEntries(ldap);
      }
    } catch (Exception e) {

    }
    return ldapServers;
  }

  /**
   * Picks the first directory holding a ldap.ora or .ldap file. The order tried is the user home,
   * /etc (not on Windows), LDAP_ADMIN, the jdbc.driver.home ldap/admin path, the ORACLE_HOME
   * ldap/admin path, TNS_ADMIN, and then the network/admin paths under those same two homes. If
   * none matches on Windows, it falls back to network/admin under the home read from the registry,
   * without checking for a file there; elsewhere it returns null.
   */
  private static File getLDAPFile() {
    String ORACLE_HOME = System.getenv("ORACLE_HOME");
    String LDAP_ADMIN = System.getenv("LDAP_ADMIN");
    String TNS_ADMIN = System.getenv("TNS_ADMIN");
    String HaDBHome = System.getProperty("jdbc.driver.home");
    String USER_HOME = System.getProperty("user.home");
    String admin = null;

    if (checkForLDAP(USER_HOME)) {
      admin = USER_HOME;
    }
    boolean windows = PlatformUtils.isWindows();
    if (!windows) {
      if (admin == null && checkForLDAP("/etc")) {
        admin = "/etc";
      }
    }
    if ((admin == null) && checkForLDAP(LDAP_ADMIN)) {
      admin = LDAP_ADMIN;
    }
    if ((HaDBHome != null) && (admin == null) && checkForLDAP(HaDBHome + LDAP_ADMIN_PATH)) {
      admin = HaDBHome + LDAP_ADMIN_PATH;
    }

    if ((ORACLE_HOME != null) && (admin == null) && checkForLDAP(ORACLE_HOME + LDAP_ADMIN_PATH)) {
      admin = ORACLE_HOME + LDAP_ADMIN_PATH;
    }

    if ((TNS_ADMIN != null) && (admin == null) && checkForLDAP(TNS_ADMIN)) {
      admin = TNS_ADMIN;
    }
    if ((HaDBHome != null) && (admin == null) && checkForLDAP(HaDBHome + NETWORK_ADMIN_PATH)) {
      admin = HaDBHome + NETWORK_ADMIN_PATH;
    }

    if ((ORACLE_HOME != null) && (admin == null) && checkForLDAP(ORACLE_HOME + NETWORK_ADMIN_PATH)) {
      admin = ORACLE_HOME + NETWORK_ADMIN_PATH;
    }

    if (admin == null) {
      if (windows) {
        String oH = null;
        try {
          final String ORACLE_REGISTRY_KEY = "SOFTWARE\\ORACLE";
          String registryKeyName = null;
          NativeHandler nativeHandler = new NativeHandler();
          nativeHandler.initialize();

          Iterator<?> subKeys =
            NativeHandler.getRegistry().getLocalMachineKey().openKey(ORACLE_REGISTRY_KEY, 131097).iterateSubKeys();
          // Each subkey's ORACLE_HOME_KEY value overwrites registryKeyName, so the last subkey
          // read without a RegistryException decides.
          while (subKeys.hasNext()) {
            Object keyValue = subKeys.next();
            String statement = keyValue.toString();
            try {
              String subKeyName = ORACLE_REGISTRY_KEY + "\\" + keyValue.toString();
              registryKeyName =
                  NativeHandler.getRegistry().getLocalMachineKey().openKey(subKeyName, 131097).getStringValue("ORACLE_HOME_KEY");
            } catch (RegistryException e) {
            }
          }

          // The chosen value is itself a key path under the local machine hive, which is opened to
          // read ORACLE_HOME.
          if (registryKeyName != null) {
            registryKeyName =
                NativeHandler.getRegistry().getLocalMachineKey().openKey(registryKeyName, 131097).getStringValue("ORACLE_HOME");
            if (registryKeyName != null) {
              oH = registryKeyName;
            }
          }
        } catch (RegistryNotAvailableException e) {
          Logger.getLogger(LDAPHelper.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
        } catch (RegistryException e) {
        }
        if (oH != null) {
          admin = oH + NETWORK_ADMIN_PATH;
        }
      }
    }
    return admin != null ? new File(admin) : null;
  }

  /**
   * A directory is expanded to its matching ldap files, and each is parsed by a recursive call. A
   * file contributes the comma-separated entries inside the parentheses of every line that starts
   * with DIRECTORY_SERVERS. A null or missing path gives an empty list, and read errors are
   * swallowed, keeping whatever was collected so far.
   */
  private static List<String> getLDAPServerEntries(File dir) {
    List<String> ldapServers = new ArrayList<String>();
    if (dir != null && dir.exists() && dir.isDirectory()) {
      // dir is a directory so look for the ldap.ora file
      File[] files = dir.listFiles(filter);
      for (File file : files) {
        ldapServers.addAll(getLDAPServerEntries(file));
      }
    } else if (dir != null && dir.exists()) {
      // dir is a file so open it
      BufferedReader r;
      try {
        r = new BufferedReader(new InputStreamReader(new FileInputStream(dir)));
        String l = "";
        while ((l = r.readLine()) != null) {
          if (l.startsWith("DIRECTORY_SERVERS")) {
            // e.g. "DIRECTORY_SERVERS=(ldap1:389:636, ldap2:389)" yields "ldap1:389:636" and
            // "ldap2:389" after trimming; the parentheses must open and close on that same line,
            // and the line must start at its first column.
            String substring = l.substring(l.indexOf("(") + 1, l.indexOf(")"));
            StringTokenizer tokens = new StringTokenizer(substring, ",");
            while (tokens.hasMoreTokens()) {
              String token = tokens.nextToken();
              if (token != null)
                  ldapServers.add(token.trim());
            }
          }
        }
      } catch (FileNotFoundException e) {
        // consume any exceptions
      } catch (IOException c) {
        // consume exceptions
      }

    }
    return ldapServers;
  }

  /**
   * True only when path is non-null, exists, and lists at least one file matched by filter.
   */
  private static boolean checkForLDAP(String path) {
    boolean ldapExists = false;
    if (path != null) {
      File ldap = new File(path);
      if (ldap.exists() && ldap.listFiles(filter).length > 0) {
        ldapExists = true;
      }
    }
    return ldapExists;
  }

  /**
   * Reads the map filled by the last getOrclServiceEntries call, keyed by cn; dbServices is null
   * before any search has produced an answer.
   */
  public static TCPTNSEntry getEntry(String serviceAlias) {
    return dbServices.get(serviceAlias);
  }
  
  /**
   * Returns the trimmed text before the first colon, e.g. " ldap1 :389:636" gives "ldap1"; input
   * with no colon makes substring throw StringIndexOutOfBoundsException.
   */
  public static String stripLdapHost(String ldap_host) {
    return ldap_host.substring(0, ldap_host.indexOf(":")).trim();
  }
  
  /**
   * Takes the text after the first colon and cuts it at the next colon if there is one, e.g.
   * "ldap1:389:636" and "ldap1:389" both give "389"; with no colon, indexOf returns -1 and the
   * whole string comes back trimmed.
   */
  public static String stripLdapPort(String ldap_host) {
    String port = ldap_host.substring(ldap_host.indexOf(":") + 1);
    String strippedPort = port;
    if (port.indexOf(":") != -1) {
      strippedPort = port.substring(0, port.indexOf(":"));
    }
    return strippedPort.trim();
  }
}
