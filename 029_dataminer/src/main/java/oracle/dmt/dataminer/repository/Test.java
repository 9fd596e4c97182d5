package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * Representation of a Test
 */
public class Test extends RepositoryObject
{
    private ArrayList<TestResult> _testResults = new ArrayList<TestResult>();
    private String _target;
    private String _algorithm;
    private String _function;
    private Date _createDate;
    
    private boolean _bSelected;
    
    /* 
     * These dates reflect the test start and end dates, whereas the test data
     * is representative of the test Collection dates
     */
    private Date _startDate;
    private Date _endDate;


    public Test(String name, BigDecimal id, BigDecimal parentId) {
        super(name, id, parentId);
    }

    /**
     * Copies name, ids, target, algorithm, function and creation date, and rebuilds each result
     * through the ClassTestResult copy constructor. Every source result must therefore be a
     * ClassTestResult, or the cast throws ClassCastException. Start and end dates are not copied.
     */
    public Test(Test test) {
        this(test.getName(), test.getId(),test.getParentId());
        setTarget(test.getTarget());
        setAlgorithm(test.getAlgorithm());
        setFunction(test.getFunction());
        setCreateDate(test.getCreateDate());
        if (test._testResults != null)
            for (int i=0; i < test._testResults.size(); i++)
                _testResults.add(new ClassTestResult((ClassTestResult)test._testResults.get(i)));
    }

    /**
     * True if at least one result reports selected. A true value, once cached, stays true even
     * after every result is later deselected one by one, because nothing here resets it to false.
     */
    public boolean isSelected() 
    {
        if (_testResults.isEmpty() ) {
            _bSelected=false;
        }
        
        for (int i=0; i < _testResults.size(); i++) {
            // isResultSelected returns a Boolean taken from the result's data map, so a result
            // whose selection was never set unboxes null and throws NullPointerException.
            if (_testResults.get(i).isResultSelected()) 
            {
                _bSelected=true;
                break;
            }
        }
        
        return _bSelected;
    }
    
    /**
     * Pushes the flag down to every result. With no results the flag is forced to false, so a
     * later isSelected also reports false.
     */
    public void setSelected(boolean showMode) 
    {
        if (_testResults.isEmpty() ) {
            _bSelected=false;
            return;
        }
        
        for (int i=0; i < _testResults.size(); i++) {
            _testResults.get(i).setResultSelected(showMode);
        }
            
        _bSelected=showMode;
        
    }
    
    
    public void addTestResult(TestResult result)
    {
        _testResults.add(result);
    }


    public ArrayList<TestResult> getTestResults()
    {
        return _testResults;
    }


    /**
     * Matches names exactly with compareTo. Returns null when no result has the name, and a null
     * name throws.
     */
    public TestResult getTestResult(String name) {
        TestResult testResult=null;
        
         for (int i=0; i < _testResults.size(); i++) {
             testResult=_testResults.get(i);
             if (0==name.compareTo(testResult.getName())) {
                 return testResult;
             }
         }
         return null;
    }
    
    @Override
    public String toString() {
        return _name;
    }

    public String getTarget() {
        return _target;
    }

    public void setTarget(String target) {
        _target = target;
    }

    /**
     * Always returns an empty list.
     */
    public static synchronized List<Test> getTests(Connection connection, BigDecimal parentId,
                                                   TreeMap<Integer,Test> idMap,
                                                   TreeMap<String,Test> nameMap)
    {
        return new ArrayList<Test>();
    }
    
    public void setAlgorithm(String algorithm) {
        _algorithm = algorithm;
    }

    public String getAlgorithm() {
        return _algorithm;
    }
    
    /**
     * Method for getting the collection TestResults associated to the Test that
     * have creation timestamps within the collection period date range specified 
     * with {@link #setStartDate(Date)} and {@link #setEndDate(Date)}.
     * 
     * The startDate and endDate must be set prior to invoking this method.
     * 
     * @return the list of test results that are within the range.  If no test
     * results are found, then this method will return null.
     * 
     * @see #setStartDate(Date)
     * @see #setEndDate(Date)
     */
    public List<TestResult> getTestResultsWithinTimeframe() {
        // Relies on assertions being enabled; without them, an unset date makes compareTo throw
        // NullPointerException.
        assert _startDate != null && _endDate != null;
        if (_testResults.isEmpty()) {
            return null;
        }
        
        // Created lazily, so callers get null both when there are no results and when none fall in
        // range, never an empty list.
        ArrayList<TestResult> list = null;
        for (TestResult result : _testResults) {
            Timestamp creationTimestamp = result.getCreationTimestamp();
            Date realTestDate = new Date(creationTimestamp.getTime());
            // Both bounds are inclusive. With start and end both set to 10:00, a result created at
            // exactly 10:00 is kept.
            if (realTestDate.compareTo(_startDate) >= 0 && realTestDate.compareTo(_endDate) <=0) {
                if (list == null) {
                    list = new ArrayList<TestResult>();
                }
                list.add(result);
            }
        }
       return list;
    }
    
    /**
     * Same inclusive range test as getTestResultsWithinTimeframe, but it takes the bounds as
     * arguments and ignores the stored start and end dates.
     */
    public boolean hasTestResultsWithinTimeframe(Date  startDate, Date endDate) {
        assert startDate != null && endDate != null;
        boolean hasTestResults = false;
       
        if (_testResults.isEmpty()) {
            return hasTestResults;
        }
        
        for (TestResult result : _testResults) {
            Timestamp creationTimestamp = result.getCreationTimestamp();
            Date realTestDate = new Date(creationTimestamp.getTime());
            if (realTestDate.compareTo(startDate) >= 0 && realTestDate.compareTo(endDate) <=0) {
                hasTestResults = true;
                break;
            }
        }
       return hasTestResults;
    }
    
    /**
     * Sets the start date from which to filter test results
     * @param startDate the start date.
     * 
     * @see #getStartDate()
     */
    public void setStartDate(Date startDate) {
        this._startDate = startDate;
    }

    /**
     * Gets the start date from which the test results filtering begins.
     * @return the start date
     * @see #setStartDate(Date)
     */
    public Date getStartDate() {
        return _startDate;
    }

    /**
     * Sets the end date from which to filter test results
     * @param endDate the end date
     * @see #getEndDate()
     */
    public void setEndDate(Date endDate) {
        this._endDate = endDate;
    }

    /**
     * Gets the end date from which the test results filtering ends.
     * @return the end date
     * @see #setEndDate(Date)
     */
    public Date getEndDate() {
        return _endDate;
    }

    public void setFunction(String function) {
        _function = function;
    }

    public String getFunction() {
        return _function;
    }

    public void setCreateDate(Date _createDate) {
        this._createDate = _createDate;
    }

    public Date getCreateDate() {
        return _createDate;
    }
}
