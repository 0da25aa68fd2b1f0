// Stand-in for the Paper API.
package org.bukkit;

public enum Sound {
    ENTITY_WITHER_DEATH
}
