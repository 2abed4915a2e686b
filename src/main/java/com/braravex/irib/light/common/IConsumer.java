/*
 * Interface for objects that return an Activity through getMasterPageActivity.
 */
package com.braravex.irib.light.common;

import android.app.Activity;

public interface IConsumer {
	
	public Activity getMasterPageActivity();

}
