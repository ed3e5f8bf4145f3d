// Stand-in for OrderedDictionary: a map that keeps its keys in the order they were put.
package filenet.jpe.base;

import java.util.LinkedHashMap;

public class OrderedDictionary extends LinkedHashMap<Object, Object> {
	public void atKeyPut(Object key, Object value) {
		put(key, value);
	}
}
