// Stand-in for Minecraft's SynchedEntityData: synched values by id, with defaults.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public record DataValue<T>(int id, T value) {}

    private final Map<Integer, Object> defaults = new LinkedHashMap<>();
    private final Map<Integer, Object> values = new HashMap<>();

    /**
     * Ids come from one global counter, while Minecraft numbers them per entity class hierarchy.
     */
    public static <T> EntityDataAccessor<T> defineId() { return new EntityDataAccessor<>(NEXT_ID.getAndIncrement()); }

    public <T> void define(EntityDataAccessor<T> key, T def) {
        defaults.put(key.id(), def);
        values.put(key.id(), def);
    }

    private int known(EntityDataAccessor<?> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id());
        return key.id();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) values.get(known(key)); }

    public <T> void set(EntityDataAccessor<T> key, T value) { values.put(known(key), value); }

    /** The values that differ from their defaults, or null when none do. */
    public List<DataValue<?>> m_252804_() {
        List<DataValue<?>> out = new ArrayList<>();
        defaults.forEach((id, def) -> {
            if (!Objects.equals(values.get(id), def)) out.add(new DataValue<>(id, values.get(id)));
        });
        return out.isEmpty() ? null : out;
    }

    public void m_135356_(List<DataValue<?>> list) {
        // Skips unknown ids and notifies no entity, unlike Minecraft, which calls
        // onSyncedDataUpdated.
        for (DataValue<?> v : list) values.replace(v.id(), v.value());
    }
}
