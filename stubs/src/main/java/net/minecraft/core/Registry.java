// Stand-in for Minecraft's Registry: entries by id, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    final Map<String, T> entries = new LinkedHashMap<>();

    public static <T> T register(Registry<? super T> registry, ResourceKey<T> key, T value) {
        registry.entries.put(key.location().toString(), value);
        return value;
    }

    public T getValue(String id) { return entries.get(id); }
}
