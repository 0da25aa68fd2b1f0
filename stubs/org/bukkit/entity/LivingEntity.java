// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {

    public LivingEntity(EntityType type) {
        super(type);
    }
}
