/*
 * Lets the mod steer the game's camera at three points. After the camera has followed the player,
 * CineHooks.view may replace its position, yaw, pitch and roll. WebSwingClient.camDistance may
 * replace the third-person distance passed to getMaxZoom, and CineHooks.fov may replace the
 * computed field of view. Each point falls back to the game's own value when its hook gives none.
 */
package app.blockmap.webswing.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import app.blockmap.webswing.CineHooks;
import app.blockmap.webswing.WebSwingClient;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.world.phys.Vec3;

@Mixin(Camera.class)
abstract class CameraMixin {
    @Shadow private Vec3 position;
    @Shadow private float yRot, xRot, roll;

    // A cine shot takes the camera over once it has followed the player.
    @Inject(method = "update", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Camera;alignWithEntity(F)V", shift = At.Shift.AFTER))
    private void webswing$cineView(DeltaTracker deltaTracker, CallbackInfo ci) {
        float[] r = new float[3];
        Vec3 pos = CineHooks.view(deltaTracker.getGameTimeDeltaPartialTick(true), r);
        // On null the camera is left as the game set it.
        if (pos == null) return;
        position = pos;
        yRot = r[0];
        xRot = r[1];
        roll = r[2];
    }

    // /webswing cam and -Dwebswing.cam replace the third-person distance; 0 keeps the game's.
    @ModifyArg(method = "alignWithEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;getMaxZoom(F)F"))
    private float webswing$camDistance(float distance) {
        return WebSwingClient.camDistance > 0 ? WebSwingClient.camDistance : distance;
    }

    @Inject(method = "calculateFov", at = @At("HEAD"), cancellable = true)
    private void webswing$cineFov(float pt, CallbackInfoReturnable<Float> cir) {
        // A negative value means no override; otherwise HEAD with setReturnValue skips the game's
        // own FOV calculation.
        if (CineHooks.fov() >= 0) cir.setReturnValue(CineHooks.fov());
    }
}
