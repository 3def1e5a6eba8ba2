package com.zalledor.core.connector.response;

import android.util.Log;

import com.zalledor.core.detailitems.DetailItemFactoryExtended;
import com.melvitra.shared.detailitems.DetailItem;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class represents our detail response
 *
 */
public class DetailResponse extends Response {
	private static final String TAG = DetailResponse.class.getSimpleName();
	private long m_timestamp = 0;
	private DetailItem m_item = null;

	/**
	 * Returns the Payload of the Response
	 * @return the detail item
	 */
	public final DetailItem getPayload() {
		return this.m_item;
	}

	/**
	 * Sets the payload of the response
	 * @param _item the detail item
	 */
	public final void setPayload(final DetailItem _item) {
		this.m_item = _item;
	}

	/**
	 * sets the time stamp to the provided one
	 * @param _timestamp the timestamp
	 */
	public void setTimeStamp(long _timestamp) {
		this.m_timestamp = _timestamp;
	}

	/**
	 * returns the time stamp
	 * @return the time stamp
	 */
	public final long getTimeStamp() {
		return this.m_timestamp;
	}

	/**
	 * This method reads the detail response
	 *
	 * @param _dis
	 *            the data input stream to get the response from
	 * @param _protocol the protocol of the response
	 * @throws IOException
	 */
	public final void read(final DataInputStream _dis, final int _protocol)
			throws IOException {
		// Only code 200 is followed by a timestamp string and an item. Every other code is
		// followed by one UTF error text.
		this.m_responsecode = _dis.readInt();
		switch (this.m_responsecode) {
		case 200:
			// The timestamp is reset first so that an unparseable value leaves 0 rather than one
			// from an earlier read.
			this.m_timestamp = 0;

			// The timestamp arrives as a decimal string, so "1500" becomes 1500L. A parse failure
			// is only logged, and the item is still read so the stream stays aligned.
			final String time = _dis.readUTF();
			try
			{
				this.m_timestamp = Long.valueOf( time ).longValue();
			}
			catch( final NumberFormatException e) {
				Log.w(TAG, "Error parsing getDetailv11 timestamp" );
			}

			this.m_item = DetailItemFactoryExtended.readInstance(_dis, _protocol);
			break;

		default:
			// A missing error text throws EOFException to the caller. m_item keeps its previous
			// value on this path.
			final String error = _dis.readUTF();
			Log.w(TAG, "getDetail " + error);
			break;
		}
	}
}
