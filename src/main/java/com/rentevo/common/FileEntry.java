/*
 * Describes one listed resource file and the download task that read it.
 */
package com.rentevo.common;

class FileEntry {
	String remoteName;
	String localName;
	long size;
	final ResourceDownloadTask task;
	long modifiedTime;

	FileEntry(ResourceDownloadTask task) {
		super();
		this.task = task;
	}
}
