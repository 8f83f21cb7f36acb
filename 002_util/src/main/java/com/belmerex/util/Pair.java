package com.belmerex.util;

/**
 * Holds two objects.
 *
 */
public class Pair
{
	private Object first;
	private Object second;

	/**
	 * Constructs a pair of two nulls.
	 */
	public Pair()
	{
	}

	/**
	 * Constructs a pair of the given objects.
	 *
	 * @param first the first object.
	 * @param second the second object.
	 */
	public Pair(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}

	public Object getFirst()
	{
		return first;
	}

	public void setFirst(Object first)
	{
		this.first = first;
	}

	public Object getSecond()
	{
		return second;
	}

	public void setSecond(Object second)
	{
		this.second = second;
	}
}
