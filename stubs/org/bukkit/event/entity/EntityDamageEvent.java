// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntityDamageEvent {

    /**
     * Only a subset of Bukkit's damage causes.
     */
    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, FALL, DROWNING, LAVA, FIRE, VOID, STARVATION
    }

    private final DamageCause cause;

    public EntityDamageEvent(DamageCause cause) {
        this.cause = cause;
    }

    public DamageCause getCause() {
        return cause;
    }
}
