/*
 * Returns a new StringMap as a raw Map on each call.
 */
package app.platform;

import java.util.Map;

public abstract class MapsKt {

	public static final Map createMap() {
		return new StringMap();
	}

}
