/*
 * Interface for setting data from a T or with no argument, and for clearing it.
 */
package com.braravex.irib.light.common;

public interface ISetData<T> {

	public void setData(T t);

	public void setData();
	
	public void clearData();

}
