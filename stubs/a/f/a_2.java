// Stand-in for the shrunk name a.f.a_2: hands on to androidx.collection's ArrayMap.
package a.f;

import androidx.collection.ArrayMap;

public class a_2<K, V> extends ArrayMap<K, V> {
}
