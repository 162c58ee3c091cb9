/*
 * Multiplies the field-of-view modifier the game returns for a client player by
 * SwingPoseHooks.fovScale, so the game's own value stays the base.
 */
package app.blockmap.webswing.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import app.blockmap.webswing.SwingPoseHooks;
import net.minecraft.client.player.AbstractClientPlayer;

@Mixin(AbstractClientPlayer.class)
abstract class AbstractClientPlayerMixin {
    /**
     * cancellable is needed, because Mixin refuses setReturnValue on an injection that is not
     * cancellable.
     */
    @Inject(method = "getFieldOfViewModifier", at = @At("RETURN"), cancellable = true)
    private void webswing$fovBreath(boolean firstPerson, float effectScale, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(cir.getReturnValue()
                * SwingPoseHooks.fovScale((AbstractClientPlayer) (Object) this, effectScale));
    }
}
