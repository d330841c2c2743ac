/*
 * Reads streams fully into strings and copies byte or character streams to their end. Each
 * readString overload wraps its input as needed and ends in copy(Reader, Writer, int) into a
 * StringWriter. wrapSynchronized hands out SyncOutputStream wrappers.
 */
package com.brivovia.payment.util2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {
	private static final int BUFFER_SIZE = 8192;

	public static OutputStream wrapSynchronized(OutputStream paramOutputStream) {
		// This wrapper uses the stream itself as the lock.
		return new SyncOutputStream(paramOutputStream);
	}

	/**
	 * Every call on the wrapper locks on paramObject, so several wrappers can share one lock.
	 */
	public static OutputStream wrapSynchronized(OutputStream paramOutputStream, Object paramObject) {
		return new SyncOutputStream(paramOutputStream, paramObject);
	}

	public static String readString(InputStream paramInputStream) throws IOException {
		// A null charset means the platform default, and -1 means the default buffer size.
		return readString(paramInputStream, null, -1);
	}

	public static String readString(InputStream paramInputStream, String paramString) throws IOException {
		return readString(paramInputStream, paramString, -1);
	}

	public static String readString(InputStream paramInputStream, String paramString, int paramInt) throws IOException {
		InputStreamReader localInputStreamReader = null;
		if (paramString == null)
			localInputStreamReader = new InputStreamReader(paramInputStream);
		else {
			localInputStreamReader = new InputStreamReader(paramInputStream, paramString);
		}
		return readString(localInputStreamReader, paramInt);
	}

	public static String readString(Reader paramReader) throws IOException {
		return readString(paramReader, -1);
	}

	public static String readString(Reader paramReader, int paramInt) throws IOException {
		StringWriter localStringWriter = new StringWriter();
		copy(paramReader, localStringWriter, paramInt);
		return localStringWriter.toString();
	}

	public static void copy(InputStream paramInputStream, OutputStream paramOutputStream) throws IOException {
		copy(paramInputStream, paramOutputStream, -1);
	}

	public static void copy(InputStream paramInputStream, OutputStream paramOutputStream, int paramInt)
			throws IOException {
		byte[] arrayOfByte = null;
		int i;
		// -1 picks an 8192-byte buffer. Any other value is the buffer size, not a limit on how
		// much is copied.
		if (paramInt == -1)
			i = BUFFER_SIZE;
		else {
			i = paramInt;
		}
		arrayOfByte = new byte[i];
		int l;
		// Copies until read() reports the end of the stream with -1. Neither stream is flushed or
		// closed here.
		while ((l = paramInputStream.read(arrayOfByte)) >= 0) {
			paramOutputStream.write(arrayOfByte, 0, l);
		}
	}

	public static void copy(Reader paramReader, Writer paramWriter) throws IOException {
		copy(paramReader, paramWriter, -1);
	}

	public static void copy(Reader paramReader, Writer paramWriter, int paramInt) throws IOException {
		char[] arrayOfChar = null;
		int i;
		// Character copies use a default buffer of 4096 chars instead of BUFFER_SIZE.
		if (paramInt == -1)
			i = 4096;
		else {
			i = paramInt;
		}
		arrayOfChar = new char[i];
		int l;
		while ((l = paramReader.read(arrayOfChar)) >= 0) {
			paramWriter.write(arrayOfChar, 0, l);
		}
	}
}
