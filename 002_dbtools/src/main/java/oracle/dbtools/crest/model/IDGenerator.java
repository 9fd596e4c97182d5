/*
 * Builds IDs either as a GUID string or as joined prefixes plus startCounter + counter, where
 * counter rises by one per ID and an exception is thrown past range.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.util.GUID;

/**
 * Utility class used to generate new IDs given a set of constants
 *
 */
public class IDGenerator {

private long counter = 0;
    private long startCounter = 10000;
    private long range = 3000000;
    /**
     * Reused by every counted ID and cleared at the start of each call.
     */
    private StringBuffer buffer = new StringBuffer();
    
    public IDGenerator(){}
        
    public void initializeWith(long aStartCounter, long aRange) {
        startCounter = aStartCounter;
        range = aRange;
        counter = 0;
    }
                         
    /**
     * Does not touch the counter or range.
     */
    public String createNewID(){
        return new GUID().toString();
    }

    public boolean canCreateNext() {
        return counter < range;
    }

    public long getStartCounter() {
        return startCounter;
    }

    public void setStartCounter(long startCounter) {
        this.startCounter = startCounter;
    }

    public long getCounter() {
        return counter;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public long getLastIDIndex() {
        return startCounter + counter;
    }

    public String createNewID(String prefix){
        return createNewID(new String[]{prefix});
    }
    
    public String createNewID(String prefix, String appInstanceId, String localPrefix) {
        return createNewID(new String[]{prefix, appInstanceId, localPrefix});
    }
    
    /**
     * Joins the strings in order, then the next number: with defaults, createNewID("T") gives
     * "T10001" and the next call "T10002".
     */
    public String createNewID(String[] strings) {
        buffer.setLength(0);
        for(int i=0; i<strings.length; i++) {
            buffer.append(strings[i]);
        }          
        buffer.append(nextNumber());
        String res = buffer.toString();
        return res;
    }

    /**
     * Increments before adding, so the first number is startCounter + 1; after range IDs the
     * counter equals range and the next call throws.
     */
    private long nextNumber() {
        if (canCreateNext()) {
            counter++;
        } else {
            throw new RuntimeException("IDGenerator exceeded limit.");
        }
        return startCounter + counter;
    }

}
