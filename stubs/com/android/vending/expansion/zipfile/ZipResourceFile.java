// Stand-in for the APK expansion zip library's reader: reads the central directory of the
// expansion zips, opens an entry as a stream, and gives a stored (uncompressed) entry as an
// AssetFileDescriptor over its bytes in the zip, so a MediaPlayer can play it in place.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

public class ZipResourceFile {

	private static final int END_SIGNATURE = 0x06054b50;
	private static final int CENTRAL_SIGNATURE = 0x02014b50;
	private static final int LOCAL_SIGNATURE = 0x04034b50;
	private static final int END_SIZE = 22;
	private static final int CENTRAL_SIZE = 46;
	private static final int LOCAL_SIZE = 30;
	private static final int STORED = 0;
	private static final int DEFLATED = 8;

	/** Where an entry lies: its file, method, sizes and the place of its local header. */
	private static class Entry {
		File file;
		int method;
		long compressedSize;
		long size;
		long localHeaderOffset;
	}

	private final HashMap<String, Entry> mEntries = new HashMap<String, Entry>();

	/**
	 * Reads the zips in order, so an entry of a later zip replaces one of the same name read
	 * before.
	 */
	public ZipResourceFile(String[] zipFileNames) throws IOException {
		for (String name : zipFileNames)
			readCentralDirectory(new File(name));
	}

	/**
	 * The entry's uncompressed bytes, or null when the zips have no such entry.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		Entry entry = mEntries.get(assetPath);
		if (entry == null)
			return null;
		byte[] data = new byte[(int) entry.compressedSize];
		RandomAccessFile raf = new RandomAccessFile(entry.file, "r");
		try {
			raf.seek(dataOffset(raf, entry));
			raf.readFully(data);
		} finally {
			raf.close();
		}
		if (entry.method == STORED)
			return new ByteArrayInputStream(data);
		if (entry.method == DEFLATED)
			return new InflaterInputStream(new ByteArrayInputStream(data), new Inflater(true));
		throw new ZipException("unsupported compression method " + entry.method + ": " + assetPath);
	}

	/**
	 * A descriptor over a stored entry's bytes inside its zip. Null when there is no such entry,
	 * when the entry is compressed (its bytes can't be read in place), or when the zip can't be
	 * read.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		Entry entry = mEntries.get(assetPath);
		if (entry == null || entry.method != STORED)
			return null;
		try {
			long offset;
			RandomAccessFile raf = new RandomAccessFile(entry.file, "r");
			try {
				offset = dataOffset(raf, entry);
			} finally {
				raf.close();
			}
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, offset, entry.size);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Finds the end record (it may be followed by a comment of up to 65535 bytes) and reads every
	 * central directory record. Bytes before the zip proper are allowed: the offsets the zip
	 * records are then short by the length of that prefix, which is where the directory really
	 * starts less where the end record says it starts.
	 */
	private void readCentralDirectory(File file) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long length = raf.length();
			int tailLength = (int) Math.min(length, END_SIZE + 0xffff);
			byte[] tail = new byte[tailLength];
			raf.seek(length - tailLength);
			raf.readFully(tail);
			int end = -1;
			for (int i = tailLength - END_SIZE; i >= 0; i--) {
				if (int32(tail, i) == END_SIGNATURE) {
					end = i;
					break;
				}
			}
			if (end < 0)
				throw new ZipException("no end of central directory: " + file);

			int count = int16(tail, end + 10);
			long centralSize = uint32(tail, end + 12);
			long centralOffset = uint32(tail, end + 16);
			long centralStart = length - tailLength + end - centralSize;
			long prefix = centralStart - centralOffset;
			if (prefix < 0)
				throw new ZipException("bad central directory offset: " + file);

			byte[] central = new byte[(int) centralSize];
			raf.seek(centralStart);
			raf.readFully(central);
			int pos = 0;
			for (int n = 0; n < count; n++) {
				if (int32(central, pos) != CENTRAL_SIGNATURE)
					throw new ZipException("bad central directory record: " + file);
				int nameLength = int16(central, pos + 28);
				Entry entry = new Entry();
				entry.file = file;
				entry.method = int16(central, pos + 10);
				entry.compressedSize = uint32(central, pos + 20);
				entry.size = uint32(central, pos + 24);
				entry.localHeaderOffset = prefix + uint32(central, pos + 42);
				mEntries.put(new String(central, pos + CENTRAL_SIZE, nameLength, Charset.forName("UTF-8")), entry);
				pos += CENTRAL_SIZE + nameLength + int16(central, pos + 30) + int16(central, pos + 32);
			}
		} finally {
			raf.close();
		}
	}

	/**
	 * The entry's data follows its local header: 30 bytes, the name and the extra field, whose
	 * lengths the local header gives (its extra field may differ from the central one).
	 */
	private static long dataOffset(RandomAccessFile raf, Entry entry) throws IOException {
		byte[] header = new byte[LOCAL_SIZE];
		raf.seek(entry.localHeaderOffset);
		raf.readFully(header);
		if (int32(header, 0) != LOCAL_SIGNATURE)
			throw new ZipException("bad local header: " + entry.file);
		return entry.localHeaderOffset + LOCAL_SIZE + int16(header, 26) + int16(header, 28);
	}

	private static int int16(byte[] b, int i) {
		return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
	}

	private static int int32(byte[] b, int i) {
		return int16(b, i) | int16(b, i + 2) << 16;
	}

	private static long uint32(byte[] b, int i) {
		return int32(b, i) & 0xffffffffL;
	}
}
