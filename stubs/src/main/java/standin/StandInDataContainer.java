// Stand-in server (not the server API): an item's persistent data, values kept by key and type.
package standin;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StandInDataContainer implements PersistentDataContainer {

    private final Map<NamespacedKey, Map.Entry<PersistentDataType<?, ?>, Object>> values = new LinkedHashMap<>();

    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        // Stores a null key, type or value as given, which the real container rejects.
        values.put(key, new SimpleEntry<>(type, value));
    }

    @Override
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return values.containsKey(key) && values.get(key).getKey() == type;
    }

    void putAll(StandInDataContainer other) {
        values.putAll(other.values);
    }

    boolean isEmpty() {
        return values.isEmpty();
    }

    List<String> keys() {
        List<String> keys = new ArrayList<>();
        values.keySet().forEach(key -> keys.add(key.toString()));
        return keys;
    }
}
