// Stand-in for the Bukkit/Spigot server API (org.bukkit.persistence.PersistentDataType): the DOUBLE type.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {

    PersistentDataType<Double, Double> DOUBLE = new PersistentDataType<Double, Double>() {
    };
}
