/*
 * Runs as FileLogger's writer thread. It wakes every second, or sooner when interrupted, and while
 * the flag file exists it reopens the log file in append mode and writes queued lines oldest first
 * until the queue is empty. While logging is off, queued lines are discarded. Once stopped is set,
 * the loop ends and clears what remains.
 */
package com.garritra.autoanswer.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

class LogWriter implements Runnable {

	final FileLogger owner;

	LogWriter(FileLogger owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.stopped = false;
		while (!owner.stopped) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			if (!FileLogger.isLogEnabled()) {
				owner.pendingLogs.clear();
				continue;
			}
			BufferedWriter writer = null;
			try {
				FileOutputStream os = new FileOutputStream(FileLogger.instance.logFile, true);
				writer = new BufferedWriter(new OutputStreamWriter(os));
				while (true) {
					if (owner.pendingLogs.size() > 0) {
						String log = owner.pendingLogs.get(0);
						writer.write(log);
						writer.newLine();
						owner.pendingLogs.remove(0);
						if (!FileLogger.isLogEnabled()) {
							owner.pendingLogs.clear();
						}
					} else {
						break;
					}
				}
				writer.flush();
			} catch (Exception e) {

			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		owner.pendingLogs.clear();
	}
}
