/*
 * Keeps a list of ByteStringCallback listeners per byte type and calls each one in turn when
 * dispatch gets a message of that type. A type's list is created on its first add and never
 * removed. Adding the same listener twice makes it called twice, and one remove drops one copy.
 * While dispatch walks a list it holds the list's lock and marks it as currentList, so a callback
 * that adds or removes on that same thread is queued and applied after the walk.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public class ListenerRegistry {

  private final Hashtable listTable;
  /**
   * The list dispatch is walking, or null between dispatches.
   */
  private ArrayList currentList;
  private final LinkedList removalList;
  private final LinkedList additionList;


  public ListenerRegistry() {
    this.listTable = new Hashtable();
    this.removalList = new LinkedList();
    this.additionList = new LinkedList();
  }

  protected void finalize() throws Throwable {
    this.listTable.clear();
    super.finalize();
  }

  public void removeListener(ByteStringCallback listener, byte type) {
    Byte key = new Byte(type);
    ArrayList list;
    if((list = (ArrayList)this.listTable.get(key)) != null) {
      synchronized(list) {
        // removals from the list being dispatched are deferred until dispatch ends
        if(list == this.currentList) {
          this.removalList.add(listener);
        } else {
          list.remove(listener);
        }

      }
    }
  }

  public void addListener(ByteStringCallback listener, byte type) {
    Byte key = new Byte(type);
    ArrayList list;
    // The table lock makes the get-then-put for a new type happen once when two threads add at the
    // same time.
    synchronized(this.listTable) {
      if((list = (ArrayList)this.listTable.get(key)) == null) {
        list = new ArrayList();
        this.listTable.put(key,list);
      }
    }

    synchronized(list) {
      // additions to the list being dispatched are deferred until dispatch ends
      if(list == this.currentList) {
        this.additionList.add(listener);
      } else {
        list.add(listener);
      }

    }
  }

  protected void dispatch(byte type, String message) {
    Byte key = new Byte(type);
    ArrayList list;
    if((list = (ArrayList)this.listTable.get(key)) != null) {
      synchronized(list) {
        this.currentList = list;
        Iterator it;
        ByteStringCallback listener;
        // Each listener is called in the loop's update step, right after it.next() fetches it.
        for(it = list.iterator(); it.hasNext(); listener.onByteString(type,message)) {
          listener = (ByteStringCallback)it.next();
        }

        // Queued removals run before queued additions, so a listener removed and then re-added
        // during one dispatch ends up in the list.
        if(!this.removalList.isEmpty()) {
          it = this.removalList.iterator();

          while(it.hasNext()) {
            listener = (ByteStringCallback)it.next();
            list.remove(listener);
          }

          this.removalList.clear();
        }

        if(!this.additionList.isEmpty()) {
          it = this.additionList.iterator();

          while(it.hasNext()) {
            listener = (ByteStringCallback)it.next();
            list.add(listener);
          }

          this.additionList.clear();
        }

        this.currentList = null;
      }
    }
  }
}
