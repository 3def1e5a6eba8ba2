package com.melvitra.shared.detailitems;

/**
 * Base of the factories that create a {@link DetailItem} by the type read from the stream.
 */
public class DetailItemFactory {
}
