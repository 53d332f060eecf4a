/*
 * Declares a string-keyed store of single strings or string lists, with key and emptiness queries,
 * clearing, load state and change listeners.
 */
package app.platform;

import java.util.List;
import java.util.Set;

/**
 * Key value store interface
 */
public interface KeyValueStore {

	Set<String> keys();

	boolean isLoaded();

	List<String> getList(String key);

	Set<String> names();

	void putList(String key, Iterable<String> value);

	boolean isEmpty();

	void putString(String key, String value);

	void clear();

	void addListener(KeyValueListener listener);

	boolean contains(String key);
}
