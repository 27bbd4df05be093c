/*
 * Per-key cache record that names the committed file (key.clean) and the in-progress file
 * (key.tmp) in one directory. It also holds the committed size, a ready flag and the editor
 * currently writing, with the synchronized accessors sharing one lock.
 */
package app.storage.file;

import java.io.File;

final class DiskCacheEntry {
	private final String key;
	private final File directory;

	private long size;

	private boolean ready;
	private DiskCacheEditor editor;

	DiskCacheEntry(File directory, String key) {
		this.directory = directory;
		this.key = key;
		size = 0;
		ready = false;
	}

	File getCleanFile() {
		return new File(directory, new StringBuilder().append(key).append(".clean").toString());
	}

	synchronized DiskCacheEditor getEditor() {
		return editor;
	}

	File getDirtyFile() {
		return new File(directory, new StringBuilder().append(key).append(".tmp").toString());
	}

	String getKey() {
		return key;
	}

	synchronized long getSize() {
		return size;
	}

	synchronized boolean isReady() {
		return ready;
	}

	synchronized void setEditor(DiskCacheEditor editor) {
		this.editor = editor;
	}

	/**
	 * Ends an edit: the size is stored, the editor is released and the entry becomes ready.
	 */
	synchronized void markCommitted(long size) {
		this.size = size;
		this.editor = null;
		this.ready = true;
	}
}
