// Stand-in of Iron's Spellbooks' AttributeRegistry for this project's code (stubs/ host; not the real class).
package io.redspace.ironsspellbooks.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Iron's attributes; here only {@code irons_spellbooks:max_mana} (default 100), registered in
 * Forge's attribute registry when this class is first used.
 */
public final class AttributeRegistry {
    private static final ResourceLocation MAX_MANA_ID = new ResourceLocation("irons_spellbooks", "max_mana");

    static {
        ForgeRegistries.ATTRIBUTES.register(MAX_MANA_ID, new Attribute("attribute.irons_spellbooks.max_mana", 100.0));
    }

    public static final RegistryObject<Attribute> MAX_MANA = RegistryObject.create(MAX_MANA_ID, ForgeRegistries.ATTRIBUTES);
}
