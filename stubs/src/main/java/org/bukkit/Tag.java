// Stand-in for the Paper server's API: a named group of materials.
package org.bukkit;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public final class Tag<T> {
    public static final Tag<Material> BEDS = new Tag<>(Arrays.stream(Material.values())
            .filter(material -> material.name().endsWith("_BED")).collect(Collectors.toUnmodifiableSet()));

    private final Set<T> values;

    private Tag(Set<T> values) {
        this.values = values;
    }

    public boolean isTagged(T value) {
        return values.contains(value);
    }
}
