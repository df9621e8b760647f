/*
 * Plain holder that pairs a number with a version code and a last-update value, all set once by
 * the constructor.
 */
package com.garritra.autoanswer.b;

public class ResponseEntry {
	public String number = null;
	
	public int versionCode = 0;
	
	public int lastUpdate = 0;
	
	public ResponseEntry(String number, int versionCode, int lastUpdate)
	{
		this.number = number;
		this.versionCode = versionCode;
		this.lastUpdate = lastUpdate;
	}
}
