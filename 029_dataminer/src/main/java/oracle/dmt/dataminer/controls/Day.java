/*
 * Wraps a Date as a whole-day number, the count of 24-hour days since the epoch by UTC midnight,
 * so dates can be compared, hashed and matched by day alone.
 */
package oracle.dmt.dataminer.controls;

import java.util.Date;

public class Day implements Comparable{
   
   public Day(Date date){
      _date = (Date) date.clone();
      // floorDiv keeps times before the epoch on the earlier day: -1 ms gives day -1, where plain
      // division would give 0.
      _day = Math.floorDiv(_date.getTime(), MILLI_TO_DAY_DIVIDER);
   }

   public Date getDate(){
      return (Date)_date.clone();
   }

   public long getDay(){
      return _day;
   }

   public boolean equals(Object o){
      if (o instanceof Date){
         o = new Day((Date)o);
      }
      if (! (o instanceof Day)){
         return false;
      }
      return ((Day)o).getDay() == _day;
   }

   public int compareTo(Object o){
      if (o instanceof Date){
         o = new Day((Date)o);
      }
      // Objects that are neither Day nor Date compare as equal.
      if (! (o instanceof Day)){
         return 0;
      }
      Day oDay = (Day) o;
      if (oDay.getDay() == _day){
         return 0;
      }
      if (_day > oDay.getDay()){
         return 1;
      }
      return -1;
   }

    @Override
    public int hashCode() {
        return (int)_day;
    }
 
   private Date _date; // copy of the original date
   private long _day; // date truncated to day
   static final long MILLI_TO_DAY_DIVIDER = (1000*60*60*24);
}
