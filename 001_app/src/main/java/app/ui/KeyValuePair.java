/*
 * Holds an int key with one or two objects; the two-argument constructor leaves the second object
 * null.
 */
package app.ui;

public class KeyValuePair{
	protected Object first;
	protected Object second;

	protected int key;

	public KeyValuePair(final int firstKey, final Object firstObject){
		this(firstKey, firstObject, null);
	}//end kvPair constructor

	public KeyValuePair(final int firstKey, final Object firstObject, final Object secondObject){
		key = firstKey;
		first = firstObject;
		second = secondObject;
	}//end other construct

	public Object getFirst(){
	  return first;
	}

	public int getKey(){
	  return key;
	}
}//end kvPair class
