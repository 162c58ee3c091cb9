package app.blockmap.webswing.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import app.blockmap.webswing.WebSwingClient;
import net.minecraft.client.Camera;

@Mixin(Camera.class)
abstract class CameraMixin {
    // /webswing cam and -Dwebswing.cam replace the third-person distance; 0 keeps the game's.
    @ModifyArg(method = "alignWithEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;getMaxZoom(F)F"))
    private float webswing$camDistance(float distance) {
        return WebSwingClient.camDistance > 0 ? WebSwingClient.camDistance : distance;
    }
}
