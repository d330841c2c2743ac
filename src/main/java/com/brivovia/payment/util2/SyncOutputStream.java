/*
 * Each call finishes under the lock before another call on the same lock can start. Writes made
 * through wrappers that share one lock therefore don't interleave, but a sequence of separate
 * calls is still not atomic as a whole.
 */
package com.brivovia.payment.util2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream wrapper that synchronizes every call on the given lock object.
 */
class SyncOutputStream extends OutputStream {
	private OutputStream delegate;
	private Object lock;

	SyncOutputStream(OutputStream paramOutputStream) {
		// When no lock is given, the delegate stream itself serves as the lock.
		this(paramOutputStream, paramOutputStream);
	}

	SyncOutputStream(OutputStream paramOutputStream, Object paramObject) {
		this.delegate = paramOutputStream;
		this.lock = paramObject;
	}

	@Override
	public void close() throws IOException {
		synchronized (this.lock) {
			this.delegate.close();
		}
	}

	@Override
	public void flush() throws IOException {
		synchronized (this.lock) {
			this.delegate.flush();
		}
	}

	@Override
	public void write(int paramInt) throws IOException {
		synchronized (this.lock) {
			this.delegate.write(paramInt);
		}
	}

	@Override
	public void write(byte[] paramArrayOfByte) throws IOException {
		synchronized (this.lock) {
			// Forwarded as write(byte[]) rather than split up, so the delegate's own bulk write
			// runs under the lock.
			this.delegate.write(paramArrayOfByte);
		}
	}

	@Override
	public void write(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws IOException {
		synchronized (this.lock) {
			this.delegate.write(paramArrayOfByte, paramInt1, paramInt2);
		}
	}
}
