/*
 * A callback that takes any number of values of type T.
 */
package com.braravex.irib.light.common;

public interface CallBack<T> {
	
	public void call(T... tp) ;

	
}
