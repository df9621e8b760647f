/*
 * Queues timestamped log lines in memory, and a background LogWriter thread appends them to
 * log.txt under external storage. Logging is switched on and off by whether a flag file exists;
 * log, LogWriter and setLogEnabled all consult that file, so the setting survives restarts.
 * getInstance creates the single instance lazily, which makes the directory and starts the writer
 * thread. disable sets the stop flag that the writer loop checks.
 */
package com.garritra.autoanswer.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
	
	/**
	 * Holds both the log file and the enable flag file.
	 */
	public final static String LOG_DIR = Environment.getExternalStorageDirectory() + "/Shh!Phone/log";
	public final static String LOG_ENABLE_FLAG_PATH = LOG_DIR + "/enable_log";
	
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private String logFilePath = LOG_DIR + "/log.txt";
	static FileLogger instance = null;
	File logFile = null;
	// When true, the writer thread stops.
	boolean stopped = false;
	/**
	 * Shared with LogWriter, which drains it from index 0, oldest line first.
	 */
	ArrayList<String> pendingLogs = new ArrayList<String>();
	private Thread writerThread;
	
    private FileLogger() {
    	new File(LOG_DIR).mkdirs();
    	logFile = new File(logFilePath);
    	stopped = false;
    	writerThread = new Thread(new LogWriter(this));
    	writerThread.start();
	}
	
	public static FileLogger getInstance() {
		if (instance==null) {
			instance = new FileLogger();
		}
		return instance;
	}

	/**
	 * Sets the writer's stop signal, which ends the writer loop.
	 */
	public static void disable() {
		if (instance != null) {
			instance.stopped = true;
		}
	}
	
	/**
	 * Nothing is queued while the flag file is absent. If the writer is in its one-second sleep
	 * (TIMED_WAITING), the interrupt wakes it so the line is written at once instead of at the end
	 * of the sleep.
	 */
	public  void log(String tag, String message) {
		if (isLogEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append(dateFormat.format(new Date()));
			sb.append(":").append(tag).append(":").append(message);
			pendingLogs.add(sb.toString());
			Thread.State state = writerThread.getState();
			if (Thread.State.TIMED_WAITING.equals(state)) {
				writerThread.interrupt();
			}
		}
	}
	
	public static boolean isLogEnabled() {
		return new File(LOG_ENABLE_FLAG_PATH).exists();
	}

    public static void setLogEnabled(boolean enable) {

	    if (enable) {
            new File(FileLogger.LOG_DIR).mkdirs();
            // The flag file is the switch that isLogEnabled reads.
            try {
                new File(LOG_ENABLE_FLAG_PATH).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            new File(LOG_ENABLE_FLAG_PATH).delete();
        }
    }

}
