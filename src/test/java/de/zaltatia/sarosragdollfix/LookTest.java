/*
 * Checks how limb ragdolls are textured and tinted, and which damage state they keep. Villager
 * skins are painted from type, profession and level images written by Host.texture, released again
 * on removal, or replaced by layered textures when the base image is missing. Wool and fish tints
 * are read from the drawn vertex colours. An iron golem hurt before the blow shows cracks, and
 * DummyFactory copies health and held items unless COPY_DAMAGE_STATE is off.
 */
package de.zaltatia.sarosragdollfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.TropicalFish;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 9 (own look of limb ragdolls) and job 10 (damage state), with the fallbacks and the skin blend. */
class LookTest {

    /**
     * Folder prefix of the villager textures, relative to assets/minecraft.
     */
    private static final String VILLAGER = "textures/entity/villager/";

    @BeforeEach
    void start() {
        Host.reset();
    }

    private static List<String> textures(MultiBufferSource.BufferSource drawn) {
        // Texture names of the render types in the order they were drawn.
        return drawn.types().stream().map(t -> t.texture().toString()).collect(Collectors.toList());
    }

    private static Villager farmer(double x) {
        Villager v = Host.mob(EntityType.VILLAGER, x, 0);
        // Desert type, farmer profession, level 1, so the type, profession and stone-level images
        // are combined.
        v.m_34375_(new VillagerData(VillagerType.DESERT, VillagerProfession.FARMER, 1));
        return v;
    }

    @Test
    void villagerSkinIsPaintedFromTypeProfessionAndLevel() {
        // Colours are packed ABGR, so 0xFF0000FF is opaque red.
        Host.texture(VILLAGER + "villager.png", 0xFF0000FF);
        Host.texture(VILLAGER + "type/desert.png", 0xFF0000FF);
        Host.texture(VILLAGER + "profession/farmer.png", 0x80FF0000);
        Host.texture(VILLAGER + "profession_level/stone.png", 0x00FFFFFF);
        ClientMobRagdoll rag = Host.dies(farmer(0));

        MultiBufferSource.BufferSource drawn = Host.draw(rag);
        ResourceLocation skin = drawn.types().get(0).texture();
        // The painted skin is registered under a dynamic path, not as one of the files written
        // above.
        assertTrue(skin.m_135815_().startsWith("dynamic/saros_fix_villager"), skin.toString());
        // opaque red type, half-blue profession over it, a clear level badge
        assertEquals(0xFF80007F, Minecraft.m_91087_().m_91097_().get(skin).m_117991_().m_84985_(3, 3));
        // The profession image is also drawn as a layer of its own.
        assertTrue(textures(drawn).contains("minecraft:" + VILLAGER + "profession/farmer.png"));

        rag.remove();
        // Removing the ragdoll must unregister the painted texture.
        assertNull(Minecraft.m_91087_().m_91097_().get(skin), "the painted skin is released");
    }

    @Test
    void villagerWithoutBaseTextureGetsItsClothesAsLayers() throws Exception {
        // Without the base image no skin can be painted, so the villager falls back to drawing
        // layers.
        Files.deleteIfExists(Host.RESOURCES.resolve("assets/minecraft/" + VILLAGER + "villager.png"));
        Host.texture(VILLAGER + "profession/farmer.png", 0x80FF0000);
        Villager v = farmer(0);
        // Two ticks let the farmer profession be recorded before the profession is changed below.
        Host.ticks(2);
        // the client forgot the profession before the death: the tracked data is used
        v.m_34375_(new VillagerData(VillagerType.DESERT, VillagerProfession.f_35585_, 1));
        List<String> drawn = textures(Host.draw(Host.dies(v)));
        // The base texture name still comes first, even though its file is gone.
        assertEquals("minecraft:" + VILLAGER + "villager.png", drawn.get(0));
        assertTrue(drawn.contains("minecraft:" + VILLAGER + "profession/farmer.png"), drawn.toString());
        assertTrue(drawn.contains("minecraft:" + VILLAGER + "type/desert.png"), drawn.toString());
    }

    private static Set<Integer> colours(ClientMobRagdoll rag, String texturePart) {
        MultiBufferSource.BufferSource drawn = Host.draw(rag);
        // Takes the first render type whose name contains the given part; orElseThrow fails the
        // test if there is none.
        RenderType type = drawn.types().stream().filter(t -> t.toString().contains(texturePart)).findFirst().orElseThrow();
        return drawn.colours(type);
    }

    @Test
    void tintsOfWoolAndFishBodyAreKeptAndWhiteIsDropped() {
        Sheep red = Host.mob(EntityType.SHEEP, 0, 0);
        red.setColor(DyeColor.RED);
        ClientMobRagdoll rag = Host.dies(red);
        Set<Integer> wool = colours(rag, "sheep_fur");
        // All wool vertices share a single colour; each channel is compared within 1.
        assertEquals(1, wool.size());
        int c = wool.iterator().next();
        assertEquals(0xB0, c >> 16 & 0xFF, 1);
        assertEquals(0x2E, c >> 8 & 0xFF, 1);
        assertEquals(0x26, c & 0xFF, 1);

        // white wool is a shade off white; the villager's clothes are drawn plain white, which is no tint
        Set<Integer> white = colours(Host.dies(Host.mob(EntityType.SHEEP, 4, 0)), "sheep_fur");
        assertEquals(Set.of(0xFFF9FFFE), white);
        // A farmer whose clothes are drawn plain white yields no layer tints at all.
        assertNull(RigidDummies.layerTints(Host.dies(farmer(12))));

        TropicalFish fish = Host.mob(EntityType.TROPICAL_FISH, 8, 0);
        fish.setColor(DyeColor.BLUE);
        int body = colours(Host.dies(fish), "tropical").iterator().next();
        // Only the red and blue channels of the fish's body colour are checked.
        assertEquals(0x3C, body >> 16 & 0xFF, 1);
        assertEquals(0xAA, body & 0xFF, 1);
    }

    @Test
    void healthFromBeforeDeathGivesCracksAndEquipmentIsCopied() {
        IronGolem hurt = Host.mob(EntityType.IRON_GOLEM, 0, 0);
        // One tick after m_21153_(30) lets the golem's health be seen before the blow, which
        // selects the medium crack texture.
        hurt.m_21153_(30);
        Host.ticks(1);
        List<String> drawn = textures(Host.draw(Host.dies(hurt)));
        assertTrue(drawn.contains("minecraft:textures/entity/iron_golem/iron_golem_crackiness_medium.png"), drawn.toString());
        // never seen hurt before the blow: full health, no cracks
        IronGolem unseen = Host.mob(EntityType.IRON_GOLEM, 10, 0);
        assertTrue(textures(Host.draw(Host.dies(unseen))).stream().noneMatch(t -> t.contains("crackiness")));

        Zombie zombie = Host.mob(EntityType.ZOMBIE, 15, 0);
        zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack("minecraft:iron_sword", 1));
        zombie.m_21153_(5);
        Host.ticks(1);
        // After the tick with health at 5, the zombie takes 5 damage; the copy must still show 5,
        // the value from before the blow.
        zombie.hurt(5);
        LivingEntity copy = (LivingEntity) DummyFactory.create(EntityType.ZOMBIE, Host.level(), zombie, false);
        assertEquals(5, copy.m_21223_(), 1e-4);
        assertEquals("minecraft:iron_sword", copy.m_6844_(EquipmentSlot.MAINHAND).itemId());
        // With copying off, the copy starts at 20 and holds nothing in its main hand.
        FixConfig.COPY_DAMAGE_STATE.set(false);
        copy = (LivingEntity) DummyFactory.create(EntityType.ZOMBIE, Host.level(), zombie, false);
        assertEquals(20, copy.m_21223_(), 1e-4);
        assertTrue(copy.m_6844_(EquipmentSlot.MAINHAND).m_41619_());
    }
}
