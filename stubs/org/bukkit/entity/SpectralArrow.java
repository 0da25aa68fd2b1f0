// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class SpectralArrow extends Projectile {

    public SpectralArrow(ProjectileSource shooter) {
        super(EntityType.SPECTRAL_ARROW, shooter);
    }
}
