/*
 * RandomAccessFile whose bulk write reports progress. After each write it adds the count to a
 * per-instance running total and passes that total to the owning DownloadTask. The total starts at
 * zero for each file opened, so the task adds resumeOffset back itself.
 */
package com.talritia.ggg.tools.downloader.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class ProgressRandomAccessFile extends RandomAccessFile {

	final DownloadTask task;

	public ProgressRandomAccessFile(DownloadTask task, File file, String mode) throws FileNotFoundException {
		super(file, mode);
		this.task = task;
	}

	private int bytesWritten = 0;

	@Override
	public final void write(byte[] buffer, int offset, int count) throws IOException {
        super.write(buffer, offset, count);
        bytesWritten = bytesWritten + count;
        task.reportProgress(new Integer[]{ bytesWritten });
    }
}
