package app.storage.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Least-recently-used file cache in one directory: key.clean holds committed data, key.tmp an edit
 * in progress. Entries are evicted, oldest use first, once the committed bytes exceed maxBytes.
 * A null directory caches nothing.
 */
public final class DiskCache {
	private final File directory;
	private final long maxBytes;
	private final LinkedHashMap<String, DiskCacheEntry> entries = new LinkedHashMap<>(16, 0.75f, true);
	private long size;

	public DiskCache(File directory, long maxBytes) {
		this.directory = directory;
		this.maxBytes = maxBytes;
		if (directory == null) {
			return;
		}
		directory.mkdirs();
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (name.endsWith(".tmp")) {
				file.delete();
			} else if (name.endsWith(".clean")) {
				DiskCacheEntry entry = new DiskCacheEntry(directory, name.substring(0, name.length() - 6));
				entry.markCommitted(file.length());
				entries.put(entry.getKey(), entry);
				size += file.length();
			}
		}
		trimToSize();
	}

	public synchronized boolean contains(String key) {
		DiskCacheEntry entry = entries.get(key);
		return entry != null && entry.isReady();
	}

	public synchronized void remove(String key) {
		DiskCacheEntry entry = entries.remove(key);
		if (entry == null) {
			return;
		}
		if (entry.isReady()) {
			size -= entry.getSize();
		}
		entry.getCleanFile().delete();
		entry.getDirtyFile().delete();
	}

	/** Absent while another editor writes the key, or when the file cannot be opened. */
	public synchronized Optional<DiskCacheEditor> edit(String key) {
		if (directory == null) {
			return Optional.absent();
		}
		DiskCacheEntry entry = entries.get(key);
		if (entry == null) {
			entry = new DiskCacheEntry(directory, key);
			entries.put(key, entry);
		} else if (entry.getEditor() != null) {
			return Optional.absent();
		}
		try {
			DiskCacheEditor editor = new DiskCacheEditor(entry, this);
			entry.setEditor(editor);
			return Optional.of(editor);
		} catch (FileNotFoundException e) {
			if (!entry.isReady()) {
				entries.remove(key);
			}
			return Optional.absent();
		}
	}

	public synchronized Optional<LocalFileStream> openSnapshot(String key) {
		DiskCacheEntry entry = entries.get(key);
		if (entry == null || !entry.isReady()) {
			return Optional.absent();
		}
		try {
			return Optional.of(new LocalFileStream(entry));
		} catch (FileNotFoundException e) {
			return Optional.absent();
		}
	}

	/** Entries are written through at commit, so flushing only enforces the size limit. */
	public synchronized void flush() {
		trimToSize();
	}

	synchronized void abortEdit(DiskCacheEntry entry) {
		entry.getDirtyFile().delete();
		entry.setEditor(null);
		if (!entry.isReady()) {
			entries.remove(entry.getKey());
		}
	}

	synchronized void completeEdit(DiskCacheEntry entry) {
		File clean = entry.getCleanFile();
		if (entry.isReady()) {
			size -= entry.getSize();
		}
		clean.delete();
		if (!entry.getDirtyFile().renameTo(clean)) {
			entry.setEditor(null);
			entries.remove(entry.getKey());
			return;
		}
		entry.markCommitted(clean.length());
		entry.setEditor(null);
		size += entry.getSize();
		trimToSize();
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, DiskCacheEntry>> it = entries.entrySet().iterator();
		List<String> evict = new ArrayList<>();
		long remaining = size;
		while (remaining > maxBytes && it.hasNext()) {
			DiskCacheEntry entry = it.next().getValue();
			if (entry.isReady() && entry.getEditor() == null) {
				evict.add(entry.getKey());
				remaining -= entry.getSize();
			}
		}
		for (String key : evict) {
			remove(key);
		}
	}
}
