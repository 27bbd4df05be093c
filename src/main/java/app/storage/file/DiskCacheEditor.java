/*
 * Output stream that writes one cache entry into that entry's dirty file. IOExceptions from write,
 * flush and close are swallowed and only set the failed flag. The caller ends the edit with
 * commit, abortUnlessCommitted or commitOrAbort, each of which closes the stream and reports back
 * through DiskCache.completeEdit or abortEdit. Only the editor currently registered on the entry
 * may finish it.
 */
package app.storage.file;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DiskCacheEditor extends FileOutputStream {
	private DiskCache cache;
	private DiskCacheEntry entry;
	private boolean closed;
	private boolean failed;

	DiskCacheEditor(DiskCacheEntry entry, DiskCache cache)
		throws FileNotFoundException {
		// Opening the entry's .tmp file here can throw FileNotFoundException before any field is
		// set.
		super(entry.getDirtyFile());
		this.cache = cache;
		this.entry = entry;
		this.failed = false;
	}

	/**
	 * Fails after the edit has ended, or when the entry has since been handed to another editor.
	 */
	private void checkNotClosed() {
		if (this.closed) {
			throw new IllegalStateException("Try to operate on an EditorOutputStream "
				+ "that is already closed");
		} else if (this.entry.getEditor() != this) {
			throw new IllegalStateException("Two editors trying to write to the same cached file");
		}
	}

	public synchronized void commit() {
		this.checkNotClosed();
		this.close();
		closed = true;
		cache.completeEdit(entry);
	}

	/**
	 * Does nothing once the editor is closed, so it can follow a commit without throwing.
	 */
	public synchronized void abortUnlessCommitted() {
		if (!this.closed) {
			this.checkNotClosed();
			this.close();
			this.closed = true;
			cache.abortEdit(entry);
		}

	}

	@Override
	@Deprecated
	public void close() {
		try {
			super.close();
		} catch (IOException e) {
			this.failed = true;
		}
	}

	@Override
	public void flush() {
		try {
			super.flush();
		} catch (IOException e) {
			this.failed = true;
		}
	}

	/**
	 * Will either commit or abort, given the status of this Editor Output Stream.
	 * 
	 * @return true if the contents were committed
	 */
	public synchronized boolean commitOrAbort() {
		this.checkNotClosed();
		this.close();
		this.closed = true;
		// For example, one write that threw earlier makes this abort the edit, remove the key from
		// the cache and return false.
		if (this.failed) {
			cache.abortEdit(entry);
			cache.remove(entry.getKey());
			return false;
		}
		cache.completeEdit(entry);
		return true;
	}

	@Override
	public void write(byte[] b) {
		try {
			super.write(b);
		} catch (IOException e) {
			this.failed = true;
		}
	}

	@Override
	public void write(byte[] b, int offset, int count) {
		try {
			super.write(b, offset, count);
		} catch (IOException e) {
			this.failed = true;
		}
	}
}
