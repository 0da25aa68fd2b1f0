// Stand-in for the Paper API.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, ARROW, SPECTRAL_ARROW, SNOWBALL
}
