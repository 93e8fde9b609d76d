// Stand-in for the Paper server's API: handler order, LOWEST called first and MONITOR last.
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
