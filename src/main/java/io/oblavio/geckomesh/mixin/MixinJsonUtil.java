/*
 * Replaces the poly mesh deserializer that JsonUtil registers with the one from
 * CustomPolyMeshDeserializer.
 */
package io.oblavio.geckomesh.mixin;

import com.google.gson.JsonDeserializer;

import io.oblavio.geckomesh.util.CustomPolyMeshDeserializer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import software.bernie.geckolib.loading.json.raw.PolyMesh;
import software.bernie.geckolib.util.JsonUtil;

@Mixin(value = JsonUtil.class, remap = false)
public class MixinJsonUtil {

    /**
     * Targets the static initializer, so the swap happens once, when JsonUtil is first
     * initialized, in place of the call to PolyMesh.deserializer().
     */
    @Redirect(method = "<clinit>", at = @At(value = "INVOKE", target = "Lsoftware/bernie/geckolib/loading/json/raw/PolyMesh;deserializer()Lcom/google/gson/JsonDeserializer;"))
    private static JsonDeserializer<PolyMesh> redirectPolyMeshDeserializer() {
        return CustomPolyMeshDeserializer.create();
    }
}
