package com.garritra.autoanswer.b;

public class ResponseEntry {
	public String text = null;
	
	public int mode = 0;
	
	public int index = 0;
	
	public ResponseEntry(String text, int mode, int index)
	{
		this.text = text;
		this.mode = mode;
		this.index = index;
	}
}
