/*
 * After TransformPatcher.patchSodium in the net.irisshaders package returns, rewrites each entry
 * of its result map whose key reads VERTEX with ShaderPatches.iris under the "iris-sodium" label.
 * @Pseudo and require = 0 let the injection be skipped without error if the target is missing.
 */
package dev.firelight.mixin.iris;

import dev.firelight.client.ShaderPatches;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.transform.TransformPatcher", remap = false)
abstract class TransformPatcherMixin {

    @Inject(method = "patchSodium", at = @At("RETURN"), remap = false, require = 0)
    private static void firelight$sodium(CallbackInfoReturnable<Map<Object, String>> cir) {
        Map<Object, String> shaders = cir.getReturnValue();

        // There is nothing to rewrite when the result is null.
        if(shaders == null)
            return;

        for(Map.Entry<Object, String> entry : shaders.entrySet()) {
            if("VERTEX".equals(String.valueOf(entry.getKey()))) {
                // setValue writes the patched source back into the map that patchSodium handed
                // back.
                entry.setValue(ShaderPatches.iris("iris-sodium", entry.getValue()));
            }
        }
    }
}
