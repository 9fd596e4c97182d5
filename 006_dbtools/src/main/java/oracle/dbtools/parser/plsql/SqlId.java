package oracle.dbtools.parser.plsql;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.util.Service;

/**
 * Walks through the dir/files and stamps SQL statements with an identifier comment if necessary
 *
 */
public class SqlId {
    /** how many files processed */
    public int fileCnt=0;
    /** how many statements found */
    private int sqlCnt=0;
    /** how many sql statements actually stamped */
    private int changeCnt=0;

    /**prefix for stamping (ORG, APEX, ...) */
    private String prefix = " ";
    
    /** like *.plb, *.pks */
    private Set<String> fileExtensions; 
    
    /**
     * walk directory recursively and rewrite its files
     * @param aFile file or directory to process
     * @throws FileNotFoundException
     * @throws Exception
     */
    public void walkDir(File aFile) throws FileNotFoundException, Exception{
        if (aFile.isDirectory()) {
            File[] files = aFile.listFiles();
            for (File file : files) {
                walkDir(file);
            }
        }
        else {
            rewrite(aFile);
        }
    }
    
    /** Constructor
     * 
     * @param prefix for stamping
     * @param fileExtensions process only files with specified extensions (format: *.pks)
     */
    public SqlId(String prefix, Set<String> fileExtensions){
        this.prefix = prefix;
        this.fileExtensions = fileExtensions;         
    }
    
    /**
     * add record identification to all queries in specified file and write it into file
     * @param aFile file to process
     * @throws FileNotFoundException
     * @throws Exception
     */
    public void rewrite(File aFile) throws FileNotFoundException, Exception{
        String parsePrefix =  " /* "+prefix;
        final String fn = aFile.getName();
        // do not process files with a short name
        if (fn.length()>4){
        // check if file has proper extension
        int lastDot = fn.lastIndexOf(".");
        // Requires at least three characters after the last dot: "ab.pl" is skipped, "a.plb" is
        // processed.
        if (lastDot<0 || lastDot>=fn.length()-3) return;
        String ext = "*"+fn.substring(lastDot).toLowerCase();
        // Entries use the form "*.ext" in lower case; "*.*" accepts any extension.
        if (!fileExtensions.contains("*.*") && !fileExtensions.contains(ext)) return;
        
        String plb = Service.readFile(new FileInputStream(aFile));
        java.util.List<LexerToken> list = LexerToken.parse(plb);
        LazyNode root = StackParser.parse(list);
        // get list of SQL starter words
        java.util.List<Integer> insertionPoints = getInsertionsPoints(root, list);
        // Token index, matched against the token positions returned by getInsertionsPoints.
        int cnt = -1;
        int source=0; 
        StringBuilder buf = new StringBuilder();
        for (LexerToken lexerToken : list) {
            cnt++;
            // this is a real SQL insertion point
            if (insertionPoints.contains(cnt)){
                // Counts already-stamped statements too.
                sqlCnt++;
                // text right after the starter word, compared with the stamp prefix
                String pref = plb.substring(lexerToken.end, lexerToken.end+parsePrefix.length());
                // do not add ID to queries with ID
                if (parsePrefix.equals(pref)) continue;
                // write it back
                buf.append(plb.substring(source, lexerToken.end));
                // Moves only when a stamp is inserted; text of skipped statements stays pending
                // and is copied by a later append.
                source = lexerToken.end; // start position for the next writing
                buf.append(parsePrefix+UUID.randomUUID().toString().substring(0,6)+" */ ");
                changeCnt++;
            }
        }
        // write the remaining part of the plb file
        buf.append(plb.substring(source));
        // The file is rewritten in place even when nothing was stamped.
        FileWriter fstream = new FileWriter(aFile);
        BufferedWriter out = new BufferedWriter(fstream);
        out.write(buf.toString() );
        out.close();
        // Counts only files that passed the name and extension checks.
        fileCnt++;
        }
    }
    
    private static java.util.List<Integer> getInsertionsPoints(LazyNode node,java.util.List<LexerToken> list){
        java.util.List<Integer> insertions = new LinkedList<Integer>();
        
        // it is statements where point of insertion of ID is immediately after the first token
        if ("insert".equalsIgnoreCase(node.startToken) || "update".equalsIgnoreCase(node.startToken) || "delete".equalsIgnoreCase(node.startToken) || "select".equalsIgnoreCase(node.startToken) || "with".equalsIgnoreCase(node.startToken) || "merge".equalsIgnoreCase(node.startToken)){
            // Children are not searched, so subqueries inside this statement get no stamp.
            insertions.add(node.from);
        }
        // corner cases 
        else if ("cursor".equalsIgnoreCase(node.startToken) || "for".equalsIgnoreCase(node.startToken)){
            // For a cursor the whole node range is scanned; for FOR it is narrowed to the first
            // child.
            int cnt = -1;
            int startCheck = node.from;
            int stopCheck = node.to;
            // special case for FOR
            if ("for".equalsIgnoreCase(node.startToken)){
                int currentToken = -1;
                for (LazyNode subNode:node.shallowChildren()){
                    currentToken ++;
                    // first child is the selector
                    if (currentToken == 0){
                        startCheck = subNode.from;
                        stopCheck = subNode.to;
                    } else {
                        // other children are searched recursively
                        insertions.addAll(getInsertionsPoints(subNode, list));
                    }
                }
            }
            // now check whether the selector is a query
            for (LexerToken token : list) {
               cnt++;
               // The node's "to" bound is exclusive.
               if (cnt >= stopCheck) break;
               if (cnt < startCheck || !"select".equalsIgnoreCase(token.content)) continue;
               // Only the first SELECT in the range is taken.
               insertions.add(cnt);
               break;
            }
        }
        // or something else
        else {
            for (LazyNode subNode:node.shallowChildren()){
                insertions.addAll(getInsertionsPoints(subNode, list));
            }
        }
        return insertions;
    }    
    
    public static void main(String[] args) throws Exception {
        String defaultPrefix = "APEX";

        switch(args.length){
        case 1:case 2:
            File aFile = new File(args[0]);
            
            Set<String> fileExt = new HashSet<String>();
            fileExt.add("*.plb");
            fileExt.add("*.pls");
            fileExt.add("*.pkb");
            
            // The prefix is replaced below when a second argument is given; defaultPrefix only
            // appears in the usage text.
            SqlId id = new SqlId(" ",fileExt);
            if (!aFile.exists()){
                System.out.println("Specified directory does not exist.");
            }
            
            if (args.length==2) id.prefix = args[1];
            
            id.walkDir(aFile);
            
            System.out.println(id.log());
            
            break;
            
            default:
                System.out.println("Usage: java -jar <utils-nodeps.jar> "+
                        "\n<directory> <prefix> \ne.g. \njava -jar C:\\sqld\\sqldeveloper\\lib\\oracle.sqldeveloper.utils-nodeps.jar"+
                        "\nC:\\Apex_code "+defaultPrefix);
        }
        
    }

    public String log() {
        return "Processed "+fileCnt+" files, found "+sqlCnt+" statements, stamped "+changeCnt+" of them";
    }

}
