/*
 * After the game has set up the player model's animation from the render state, hands the model
 * and state to SwingPoseHooks.limbs, so any limb angles it sets win over the game's.
 */
package app.blockmap.webswing.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.blockmap.webswing.SwingPoseHooks;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

@Mixin(PlayerModel.class)
abstract class PlayerModelMixin {
    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void webswing$limbs(AvatarRenderState state, CallbackInfo ci) {
        SwingPoseHooks.limbs((PlayerModel) (Object) this, state);
    }
}
