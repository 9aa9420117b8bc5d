/*
 * Brings a local resource directory up to date with a server-side file list on a background
 * thread. downloadAll fetches a tab-separated list for the current resource version and language
 * and compares each entry with its local file by existence, size and modification time. It then
 * checks free storage against the bytes still needed and downloads the stale files one after
 * another. Progress goes to GameActivity as a percentage of the pending bytes. The outcome goes to
 * the handler on a single Message: what -1 with a result string on failure, or what 6 when
 * finished.
 */
package com.rentevo.common;

import GLRenderer.GLRenderer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ResourceDownloadTask extends AsyncTask {
	long totalSize = 0;		// all file size
	long downloadedBytes = 0; // bytes downloaded so far

	/**
	 * Receives the one outcome message for the run.
	 */
	private Handler handler;
	private String targetDir;

	public ResourceDownloadTask(Handler handler, String targetDir) {
		super();
		this.targetDir = targetDir;
		this.handler = handler;
	}

	/**
	 * Only lines with exactly four tab-separated fields count: remote path, local prefix, size,
	 * modification time. The local name is the prefix plus the remote name's last segment, so
	 * "img/ui/b.png" with prefix "gfx/" becomes "gfx/b.png".
	 */
	private ArrayList readFileList(Message msg) {

		BufferedReader ins = null;
		ArrayList res = null;
		try {
			String strListURL;
			// The list is read from the base URL, the resource version, a slash, and the language
			// code with ".txt".
			strListURL = AppConfig.resourceBaseUrl+GLRenderer.getResVer()+"/"+GameActivity.languageCode+".txt";

			ins = new BufferedReader(new InputStreamReader(openHttpStream(strListURL)));

			res = new ArrayList();
			String line = null;
			while((line = ins.readLine())!= null){
				String[] parts = line.split("\t");
				if(parts.length == 4){
					FileEntry ent = new FileEntry(this);
					ent.remoteName = parts[0];
					ent.localName = parts[1] + getFileName(ent.remoteName);
					ent.size = Long.parseLong(parts[2]);
					ent.modifiedTime = Long.parseLong(parts[3]);
					res.add(ent);
				}
			}

			return res;

		} catch (Exception e) {
			// Any failure, including a non-numeric size or time field, sends the download-error
			// text with what -1 and returns null, which makes downloadAll stop.
			String str_error_popup = GameActivity.getInstance().getString(R.string.network_dnloaderr);
			Bundle bd = new Bundle();
			bd.putString("result", str_error_popup);
			msg.what = -1;
			msg.setData(bd);
			handler.sendMessage(msg);

			return null;

		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Returns false instead of throwing, both for a path outside targetDir and for any I/O
	 * failure.
	 */
	private boolean downloadFile(FileEntry entry) {

		BufferedInputStream ins = null;
		BufferedOutputStream fos = null;
		final int BUFFER_SIZE = 1024 * 32;
		byte[] buffer = new byte[BUFFER_SIZE];
		int count;
		File f = new File(targetDir, entry.localName);

		try {
			if (!isInsideTargetDir(f)) {
				return false;
			}
			// Creates the directories of the local prefix, such as "gfx/", before the file is
			// opened.
			f.getParentFile().mkdirs();

			String strRes = AppConfig.resourceBaseUrl + entry.remoteName;
			// rejects a malformed address before connecting
			new URL(strRes);
			ins = new BufferedInputStream(openHttpStream(strRes));
			fos = new BufferedOutputStream(new FileOutputStream(f));

			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = ins.read(buffer)) > 0) {

				fos.write(buffer, 0, count);
				downloadedBytes += count;


				// Percentage of all pending bytes, not of this file; for example, 3 MB done of 12
				// MB pending reports 25.
				if(totalSize > 0) {
					GameActivity.getInstance().refreshProgress((int) ((downloadedBytes*100)/(totalSize)));
				}


			}
			// Closed before the timestamp is set, so the final flush of buffered data cannot
			// overwrite the modification time.
			fos.close();

			// The listed time is stored so that the next comparison in downloadAll sees this file
			// as current.
			f.setLastModified(entry.modifiedTime);

			return true;
		} catch (Exception e) {
			return false;

		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links. The trailing separator stops a sibling such as
	 * "/data/res2" from matching the base "/data/res".
	 */
	private boolean isInsideTargetDir(File f) throws IOException {
		String base = new File(targetDir, "").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}

	/**
	 * A path without '/' is returned whole.
	 */
	private String getFileName(String path) {
		String res = path;
		int idx = res.lastIndexOf('/');
		if (idx != -1) {
			res = res.substring(idx + 1);
		}
		return res;
	}

	/**
	 * Each call uses a new client and hands the open content stream to the caller, who closes it.
	 */
	InputStream openHttpStream(String url) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response = httpclient.execute(httpget);
		// An error page is not the file or list that was asked for.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException(response.getStatusLine().toString());
		}
		HttpEntity entity = response.getEntity();
		return entity.getContent();

	}

	/**
	 * The message is obtained once, and each exit sends it exactly once, either here or inside
	 * readFileList.
	 */
	protected Integer downloadAll(String... params) {

		Message msg = handler.obtainMessage();

		// The spinner covers only the fetch of the list, not the file downloads.
		GLRenderer.StartSpinner();
		ArrayList list = readFileList(msg);
		GLRenderer.StopSpinner();

		if (list == null) {
			return 0;
		}

		File f = new File(targetDir);
		if (!f.exists()) {
			f.mkdirs();
		}

		ArrayList<FileEntry> lstInstall = new ArrayList();
		long all_dlsize = 0;

		for (int i = 0; i < list.size(); i++) {

			FileEntry ent = (FileEntry) list.get(i);

			boolean needUpdate = false;

			File outf = new File(targetDir+ent.localName);
			// A file is stale when it is missing, its size differs, or the listed time is more
			// than 1000 ms newer; a listed 10000 against a local 9500 counts as current.
			if(!outf.exists()) {
				needUpdate = true;
			} else {
				if(outf.length() != ent.size) {
					needUpdate = true;
				} else {
					if(ent.modifiedTime > (outf.lastModified() + 1000)) {
						needUpdate = true;
					}
				}
			}

			if (needUpdate) {
				lstInstall.add(ent);
				// totalSize adds each stale file's full size, since it is rewritten whole and
				// drives the percentage.
				totalSize += ent.size;

				// all_dlsize adds only the growth over the existing file, for the storage check; 5
				// MB listed over 3 MB on disk adds 2 MB.
				if(!outf.exists()){
					all_dlsize += ent.size;
				}else{
					all_dlsize += ent.size - outf.length();
				}
			}
		}

		// not enough free storage for the pending downloads
		if( GameActivity.freeStorageBytes <= (all_dlsize)) {
			String strSizeErr = GameActivity.getInstance().getString(R.string.network_sizeerr);
			strSizeErr += ("[anderr:"+8+"]");

			Bundle bd = new Bundle();
			bd.putString("result", strSizeErr);
			msg.what = -1;
			msg.setData(bd);
			handler.sendMessage(msg);

			return 0;
		}


		// Progress is reported in percent of the pending bytes.
		GameActivity.getInstance().setProgressMax(100);

		// The run stops at the first failed file; files already finished keep their listed times,
		// so a later run skips them.
		for (int i = 0; i < lstInstall.size(); i++) {

			FileEntry ent = lstInstall.get(i);

			if(!downloadFile(ent)) {
				String str_error_popup = GameActivity.getInstance().getString(R.string.network_dnloaderr);
				Bundle bd = new Bundle();
				bd.putString("result", str_error_popup);
				msg.what = -1;
				msg.setData(bd);
				handler.sendMessage(msg);

				return 0;
			}
		}


		// When nothing was stale, progress is not touched.
		if (lstInstall.size() > 0)
		{
			GameActivity.getInstance().refreshProgress(100);
		}

		
		
		// 6 tells the handler that every stale file was downloaded.
		msg.what = 6;
		handler.sendMessage(msg);

		return 0;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params arrive as Object[] through the raw AsyncTask; downloadAll reads none of them.
		return downloadAll();
	}

}
