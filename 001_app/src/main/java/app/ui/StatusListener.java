/*
 * Callback taking a numeric state code and an accompanying object.
 */
package app.ui;

public interface StatusListener {
   
   void onStatus(int state, Object object);
}
