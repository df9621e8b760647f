/*
 * Single-method hook that a caller invokes once some work has finished.
 */
package com.garritra.autoanswer.util;

public interface Callback {
	
	void onComplete();
	
}
