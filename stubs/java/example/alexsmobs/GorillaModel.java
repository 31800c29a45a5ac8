// Stand-in for Alex's Mobs' gorilla model: a Citadel box tree (head tilted, hat hidden, right limbs mirrored).
package example.alexsmobs;

import com.github.alexthe666.citadel.client.model.AdvancedEntityModel;
import com.github.alexthe666.citadel.client.model.AdvancedModelBox;

import java.util.List;

import net.minecraft.world.entity.Entity;

public class GorillaModel extends AdvancedEntityModel<Gorilla> {
    public final AdvancedModelBox body, head, hat, armL, armR, legL, legR;

    public GorillaModel() {
        texWidth = 64;
        texHeight = 64;
        body = box(null, 0, 0, 0, 11, 2, false).addBox(-6, -9, -4, 12, 11, 9);
        head = box(body, 0, 20, 0, -9, -3, false).addBox(-4, -7, -6, 8, 8, 7, 0.5f);
        head.rotateAngleX = 0.3f;
        hat = box(head, 20, 36, 0, -7, -2, false).addBox(-3, -2, -3, 6, 2, 6);
        hat.showModel = false;
        armL = box(body, 44, 0, 6, -7, -1, false).addBox(0, -1, -2, 4, 20, 4);
        armR = box(body, 44, 0, -6, -7, -1, true).addBox(-4, -1, -2, 4, 20, 4);
        legL = box(body, 0, 36, 3, 2, 1, false).addBox(-2, 0, -2, 4, 11, 4);
        legR = box(body, 0, 36, -3, 2, 1, true).addBox(-2, 0, -2, 4, 11, 4);
        updateDefaultPose();
    }

    private AdvancedModelBox box(AdvancedModelBox parent, int u, int v, float x, float y, float z, boolean mirror) {
        AdvancedModelBox b = new AdvancedModelBox(this).setTextureOffset(u, v);
        b.mirror = mirror;
        b.setRotationPoint(x, y, z);
        if (parent != null) parent.addChild(b);
        return b;
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(body);
    }

    @Override
    public Iterable<AdvancedModelBox> getAllParts() {
        return List.of(body, head, hat, armL, armR, legL, legR);
    }

    @Override
    public void m_6973_(Entity gorilla, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        resetToDefaultPose();
        float walk = (float) Math.cos(limbSwing * 0.6f) * limbSwingAmount;
        armL.rotateAngleX += walk;
        armR.rotateAngleX -= walk;
        legL.rotateAngleX -= walk;
        legR.rotateAngleX += walk;
        head.rotateAngleY += netHeadYaw * ((float) Math.PI / 180f);
        head.rotateAngleX += headPitch * ((float) Math.PI / 180f);
        body.rotationPointY += (float) Math.sin(ageInTicks * 0.1f) * 0.5f; // breathing
    }
}
