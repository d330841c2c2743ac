/*
 * AsyncTask that downloads one URL into a ".download" temp file in the destination folder and
 * renames it to the target name once the copy is complete. On the worker thread, performDownload
 * checks for a network and requests the URL. It rejects short or already-present files, resumes
 * from the temp file with a Range request, checks free space and copies the body through
 * ProgressRandomAccessFile. Each write reaches onProgressUpdate on the main thread, which updates
 * DownloadDao and notifies the listener when the whole percent changes. onPostExecute records the
 * final state and calls onComplete or onError; failures are kept in error and signalled by a -1
 * result.
 */
package com.talritia.ggg.tools.downloader.service;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import com.talritia.ggg.tools.downloader.dao.DownloadDao;
import com.talritia.ggg.tools.downloader.http.HttpClientHelper;
import com.talritia.ggg.tools.downloader.util.DiskSpaceUtil;
import com.talritia.ggg.tools.downloader.util.UrlFileNames;

@SuppressWarnings("rawtypes")
public class DownloadTask extends AsyncTask {
	private static final String TAG = DownloadTask.class.getSimpleName();

    private DownloadListener listener;
    private Context context;

	/**
	 * Checked before every read in copyStream and again in onPostExecute.
	 */
	private boolean cancelled = false;

	private DownloadDao stateStore;
	private HttpClientHelper httpClient;

	private File targetFile;
	private File tempFile;
	private String url;


	private String imageUrl;
	private String title;
	private String brief;
	private int notificationId;

	private long totalLength;
	/**
	 * Byte position where this run starts writing into the temp file; zero for a fresh download.
	 */
	private long resumeOffset;
	/**
	 * Bytes written in this run only; getDownloaded and the percent add resumeOffset back.
	 */
	private long downloaded;
	private long speed;
	private long startTime;
	private long percent;

	private Throwable error = null;

	int attempts = 0;

	@Override
	protected void onPostExecute(Object result) {
		// Success needs all three: a result other than -1, no cancel and no stored error. A
		// cancelled run therefore takes the else branch, and onError can receive a null error.
		if ((Long)result != -1 && !this.cancelled && !(error != null)) {
			this.tempFile.renameTo(this.targetFile);
			this.stateStore.setState(this.url, 2);
			if(this.listener != null) this.listener.onComplete(this);
		} else {
			this.stateStore.setState(this.url, 3);
			if (this.listener != null) this.listener.onError(this, this.error);
		}
	}


	@Override
	protected void onProgressUpdate(Object... values) {
		// Two shapes arrive here: {0, total} once before copying, and {bytesWritten} after each
		// buffer written.
		Integer data[] = (Integer[])values;
		if(data.length > 1){
			this.totalLength = data[1];
			this.stateStore.setState(url, 1);
			this.stateStore.setTotalSize(url, this.totalLength);
		}else{
			this.downloaded = data[0];
			// Speed comes out in bytes per millisecond, measured from onPreExecute.
			Long timeDelta = System.currentTimeMillis() - this.startTime;
            this.speed = this.downloaded / timeDelta;

            // For example, resumeOffset 1000, downloaded 500 and total 3000 give 1500 * 100 / 3000
            // = 50; the listener fires only when this whole number changes.
            long percent = (downloaded + this.resumeOffset) * 100 / this.totalLength;
            if (this.percent != percent) {
            	this.percent = percent;
                if(this.listener != null) this.listener.onProgress(this);
            }
		}
	}


	public DownloadTask(Context context, String url, String destFolder, DownloadListener listener) throws MalformedURLException {
		this.context = context;
		this.url = url;
		this.listener = listener;
		// Built only to validate the string, so a malformed url makes the constructor throw.
		new URL(url);
		String fileName = UrlFileNames.fileNameFromUrl(url);
		this.targetFile = new File(destFolder, fileName);
		this.tempFile = new File(destFolder, fileName + ".download");
		this.stateStore = new DownloadDao();
	}


	@Override
	protected void onPreExecute() {
		// Runs on the main thread before doInBackground, giving the speed calculation its start
		// time.
		this.startTime = System.currentTimeMillis();
	}


	@Override
	protected Object doInBackground(Object... params) {
		return this.performDownload();
	}

	// lets ProgressRandomAccessFile publish progress from the worker thread
	final void reportProgress(Integer[] values) {
		this.publishProgress(values);
	}

	private Long performDownload() {

		// Stays -1 for every failure path, which onPostExecute reads as failure.
		long totalBytes = -1;

		try {

			ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo[] networkInfo = null;
	        // Any network that is CONNECTED or CONNECTING counts; with no ConnectivityManager or
	        // no such network, the download fails with NetworkErrorException.
	        boolean connected = false;
	        if(connMgr != null){
	        	 networkInfo = connMgr.getAllNetworkInfo();
	             if(networkInfo != null){
					 for (int i = 0; i < networkInfo.length; i++) {
						 if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED
								 || networkInfo[i].getState() == NetworkInfo.State.CONNECTING) {
							 connected = true;
							 break;
						 }
					 }
	             }
	        }

			if (!connected){
	        	throw new NetworkErrorException();
	        }

			this.httpClient = HttpClientHelper.newInstance(TAG);
			HttpGet httpRequest = new HttpGet(this.url);

			HttpResponse response = this.httpClient.execute(httpRequest);

			// getContentLength is negative when the length is unknown, so such responses also fail
			// the check below.
			this.totalLength = response.getEntity().getContentLength();

			if (this.totalLength < 1024L){
				throw new Exception("101");
			}

			// A target file of exactly the expected length ends the run through the failure path
			// with code "100".
			if (this.targetFile.exists() && this.targetFile.length() == this.totalLength){
				throw new Exception("100");
			}

			// Resume example: a 5000-byte temp file gives offset 4999 and "bytes=4999-".
			// totalLength keeps the full length from the first response, and the request is
			// re-sent on a fresh client.
			if (this.tempFile.exists() && this.tempFile.length() > 0) {
				this.resumeOffset = this.tempFile.length() - 1L;
				httpRequest.addHeader("Range", "bytes=" + this.resumeOffset + "-");
				this.httpClient.close();
				this.httpClient = HttpClientHelper.newInstance(TAG);

				response = this.httpClient.execute(httpRequest);
			}
			long freeSpace = DiskSpaceUtil.getAvailableSpace();
			// Only the bytes still missing from the temp file need to fit in free space.
			if (this.totalLength - this.tempFile.length() > freeSpace){
				 throw new Exception("102");
			}

			ProgressRandomAccessFile raf = new ProgressRandomAccessFile(this, this.tempFile, "rw");
            // Sent before copying so that onProgressUpdate stores the total and state 1 before any
            // per-write update needs totalLength.
            this.publishProgress(new Integer[]{ 0, (int)this.totalLength });
            totalBytes = this.copyStream(response.getEntity().getContent(), raf);

			// For example, offset 4999 plus 5001 copied bytes matches a total of 10000. A short
			// copy raises "103" unless the total is 0 or the run was cancelled.
			if(! (this.resumeOffset + totalBytes == this.totalLength)) {
				if ((this.totalLength != 0)) {
					if(!this.cancelled){
						throw new Exception("103");
					}
				}
			}
		} catch (NetworkErrorException e) {
			this.error = e;
			totalBytes = -1;

		} catch (IOException e) {
			this.error = e;
			totalBytes = -1;
		} catch (Exception e) {
			this.error = e;
			totalBytes = -1;
		} finally {
			// copyStream closes the client; a request that fails before it is closed here.
			if (this.httpClient != null) {
				this.httpClient.close();
				this.httpClient = null;
			}
		}
		return totalBytes;
	}


	public final void cancelDownload() {
		// Calls onCancelled directly instead of cancel(), so AsyncTask still delivers
		// onPostExecute. That callback sees cancelled and takes the failure branch, and the copy
		// loop stops before its next read.
		this.onCancelled();
		this.stateStore.setState(this.url, 3);
	}


	/**
	 * Stops the same way as cancel and leaves the temp file for a later resume.
	 */
	public final void pauseDownload() {
		this.onCancelled();
		this.stateStore.setState(this.url, 3);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.cancelled = true;
	}


	/**
	 * Returns -1 when there is no stream; otherwise it returns the bytes copied in this run, which
	 * can be short after a cancel.
	 */
	private int copyStream(InputStream in, RandomAccessFile out) throws IOException {
		int bytesCopied = -1;
        if (in != null) {
    		byte[] buffer = new byte[8192];
    		BufferedInputStream bis = new BufferedInputStream(in, 8192);
    		int copied = 0;
    		try {
    			// Seeking to resumeOffset makes the ranged body overwrite the temp file from that
    			// position on.
    			out.seek(this.resumeOffset);
    			int count = 0;
    		    while ( !this.cancelled && (count = in.read(buffer, 0, buffer.length)) != -1 ){
    		    	out.write(buffer, 0, count);
                    copied += count;
    		    }
    		} finally {
        		// The client is closed and nulled here, so performDownload's finally block only
        		// closes it when the copy never started.
        		this.httpClient.close();
    			this.httpClient = null;
    			out.close();
    			in.close();
    			bis.close();
    		}
    		bytesCopied = copied;
        }
        return bytesCopied;
	}


	public final String getUrl() {
		return this.url;
	}

	public final long getPercent() {
		return this.percent;
	}

	public final long getDownloaded() {
		// Includes resumeOffset, so it reports the whole file position rather than this run's
		// bytes.
		return this.downloaded + this.resumeOffset;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getBrief() {
		return this.brief;
	}

	public final void setBrief(String brief) {
		this.brief = brief;
	}

	public final int getNotificationId() {
		return this.notificationId;
	}

	public final void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}


}
