// Stand-in of Minecraft's DamageSource for this project's code (stubs/ host; not the real class).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** A kind of damage with the entity that dealt it directly and the entity that caused it. */
public class DamageSource {
    private final String type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** A source dealt and caused by the same entity, e.g. a melee hit. */
    public DamageSource(String type, Entity entity) {
        this(type, entity, entity);
    }

    /** getEntity: the causing entity. */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity */
    public Entity m_7640_() {
        return directEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type + ")";
    }
}
