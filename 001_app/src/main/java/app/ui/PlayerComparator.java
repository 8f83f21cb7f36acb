/*
 * Orders player records by one of four sort keys, with a flag that reverses the direction. compare
 * casts both arguments to Address and dispatches on sortKey; each key method falls back to a
 * case-insensitive name comparison on ties, so equal primary values still sort by name. Changing
 * sortKey or the direction affects only later comparisons; a list sorted earlier keeps its old
 * order until it is sorted again.
 */
package app.ui;

import java.util.Comparator;

/**
 * Comparator for {@link Address}s (user info)
 */
public class PlayerComparator implements Comparator {
  
  protected SortKey sortKey;
  
  private boolean descending=false;
  
  public PlayerComparator() {
    this(SortKey.NAME);
  }
  
  public PlayerComparator(SortKey key) {
    sortKey=key;
  }
  
  public void setSortKey(SortKey key) {
    sortKey=key;
  }
  
  public void toggleOrder() {
    descending=!descending;
  }
  
  /**
   * In ascending order higher levels come first, and at equal level 0 registered players precede
   * unregistered ones. Levels 3 and 1 give -1, placing the level 3 player first.
   */
  protected int compareByRole(Address p1,Address p2) {
    int result=0;
    
    if(p1.getLevel() > p2.getLevel()) {
      result = descending?1:-1;
    }
    else if(p1.getLevel() < p2.getLevel()) {
      result = descending?-1:1;
    }
    else if(p1.getLevel()==0){
      if(p1.isRegistered() && !p2.isRegistered()) {
        result = descending?1:-1;
      }
      else if(!p1.isRegistered() && p2.isRegistered()) {
        result = descending?-1:1;
      }
    }    
    if(result==0){
      result=compareByName(p1,p2);
    }
    return result;
  }
  
  protected int compareByName(Address p1,Address p2) {
    int result;
    result = p1.getName().compareToIgnoreCase(p2.getName());
    if(descending) result=-result;
    return result;
  }
  
  /**
   * Ascending order puts later login times first: times 100 and 200 give 1, so the player who
   * logged in at 200 comes first.
   */
  protected int compareByLogin(Address p1,Address p2) {
    int result=0;
    if(p1.getLoginTime() < p2.getLoginTime()) {
      result = descending?-1:1;
    }
    else if(p2.getLoginTime() < p1.getLoginTime()) {
      result = descending?1:-1;
    }
    if(result==0) {
      result = compareByName(p1,p2);
    }
    return result;
  }
  
  /**
   * A null record sorts before a non-null one in ascending order; two non-null records compare
   * their country codes in natural string order.
   */
  protected int compareByCountry(Address p1,Address p2) {
    int result=0;
    if(p1==null || p2==null) {
      if(p1==null && p2!=null) {
        result= descending?1:-1;
      }
      else if(p2==null && p1!=null){
        result=descending?-1:1;
      }
    }
    else {
      result = p1.getCountryCode().compareTo(p2.getCountryCode());
      result = descending?-result:result;
    }
    if(result==0) {
      result=compareByName(p1, p2);
    }
    return result;
  }
  
  public int compareByKey(Address p1,Address p2) {
    int result=0;
    switch(sortKey) {
    case NAME:      
      result = compareByName(p1,p2);
      break;
    case COUNTRY:
      result=compareByCountry(p1,p2);
      break;
    case LOGIN:
      result=compareByLogin(p1,p2);
      break;
    case ROLE:
      result=compareByRole(p1, p2);
      break;
    }
    return result;
  }

  public int compare(Object o1, Object o2) {
    return compareByKey((Address) o1,(Address)o2);
  }
  
}
