package com.zalledor.core.connector.response;

import android.util.Log;

import com.zalledor.core.listitems.ListItemFactoryExtended;
import com.melvitra.shared.listitems.ListItem;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * This class represents our list response
 *
 */
public class ListResponse extends Response {
	private static final String TAG = ListResponse.class.getSimpleName();
	/**
	 * the complete size of the list response (e. g. 500 total element in a list)
	 */
	private int m_completesize = 0;

	/**
	 * the current payload from the total list (e. g. 10 elements out of 500)
	 */
	private int m_size = 0;

	/**
	 * The Data Vector that holds the elements of the response
	 */
	private List<ListItem> m_data = new Vector<ListItem>();

	/**
	 * The timestamp of the list response
	 */
	private long m_timestamp = 0;

	/**
	 * The error text, initialized with the empty string
	 */
	private final String m_errorText = "";

	/**
	 * Returns the result size ( which means the complete size of the list )
	 * @return result size of the list
	 */
	public final int getResultSize() {
		return this.m_completesize;
	}

	/**
	 * Returns the size of the payload ( which means the number of elements contained )
	 * @return the current size of payload
	 */
	public final int getPayloadSize() {
		return this.m_size;
	}

	/**
	 * Returns the vector containing the current payload
	 * @return payload vector
	 */
	public final List<ListItem> getPayload() {
		return this.m_data;
	}

	/**
	 * Returns the timestamp of the response
	 * @return the timestamp of the response
	 */
	public final long getTimestamp() {
		return this.m_timestamp;
	}

	/**
	 * returns the errortext
	 * @return the error text
	 */
	public final String getErrorText() {
		return this.m_errorText;
	}

	/**
	 * This method reads the incoming list response
	 *
	 * @param _dis
	 *            the data input stream to get the response from
	 * @param _protocol the protocol of the response
	 * @throws IOException
	 */
	public final void read(final DataInputStream _dis, final int _protocol)
			throws IOException {
		// Only 200 carries a payload. 403 carries nothing more, and any other code carries an
		// optional UTF error text.
		this.m_responsecode = _dis.readInt();

		switch (this.m_responsecode) {
		case 200:
			// For 200 the wire order is total count, page count, timestamp string, then m_size
			// items. For example, 500 and 10 means 10 of 500 items follow.
			this.m_completesize = _dis.readInt();
			this.m_size = _dis.readInt();

			// The timestamp is reset so that a bad string yields 0, not a value from an earlier
			// read.
			this.m_timestamp = 0;

			final String time = _dis.readUTF();
			try
			{
				this.m_timestamp = Long.valueOf( time ).longValue();
			}
			catch( final NumberFormatException e) {
				Log.w(TAG, "Error parsing getListv11 timestamp" );
			}

			// A negative count is treated as a stream error. By this point the sizes and timestamp
			// are already overwritten.
			if (this.m_size < 0) {
				throw new IOException("Invalid list payload size " + this.m_size);
			}

			// A fresh list replaces the old payload so that earlier items are not mixed in. On
			// codes other than 200 the previous payload stays.
			this.m_data = new Vector<ListItem>();

			for (int i = 0; i < this.m_size; i++) {
				final ListItem read = ListItemFactoryExtended.readInstance(_dis, _protocol);
				this.m_data.add(read);
			}
			break;

		case 403:
			Log.w(TAG, "getList got an ResponseCode.FORBIDDEN");
			break;

		default:
			String error = "No error reason provded";

			// Any IOException while reading the error text is swallowed, so a body that ends right
			// after the code still completes with the default text.
			try
			{
				error = _dis.readUTF();
			}
			catch( final IOException e) {
				; // ignore without marker
			}
			Log.w(TAG, "getList error " + this.m_responsecode + "/" + error);
			break;
		}
	}
}
