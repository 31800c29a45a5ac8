// Stand-in for Minecraft's SheepFurLayer: the wool, drawn with its own model tinted with the wool colour.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.SheepFurModel;
import net.minecraft.client.model.SheepModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Sheep;

public class SheepFurLayer extends RenderLayer<Sheep, SheepModel<Sheep>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/sheep/sheep_fur.png");
    private final SheepFurModel<Sheep> model = new SheepFurModel<>(SheepFurModel.createFurLayer().m_171564_());

    public SheepFurLayer(RenderLayerParent<Sheep, SheepModel<Sheep>> parent) { super(parent); }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, Sheep sheep, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        // Draws wool even on a sheared sheep and has no jeb_ rainbow, unlike Minecraft, which
        // skips sheared sheep.
        if (sheep.isInvisible()) return;
        float[] c = sheep.getColor().m_41068_();
        m_117376_(model, TEXTURE, pose, buffers, light, sheep, c[0], c[1], c[2]);
    }
}
