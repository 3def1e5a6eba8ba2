package com.melvitra.shared.listitems;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A list item that can write itself to a stream.
 */
public interface IListItem {

	void writeInstance(DataOutputStream _dos, int _protocol) throws IOException;
}
