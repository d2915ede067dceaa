/*
 * Hooks GeckoLib's built-in model factory after it builds each bone. When the raw bone carries a
 * poly mesh, the mesh is stored on the new bone through IPolyMeshHolder. It is also converted into
 * one extra cube that is appended to the bone's cube list. Bones without a mesh stay unchanged.
 */
package io.oblavio.geckomesh.mixin;

import io.oblavio.geckomesh.util.IPolyMeshHolder;
import io.oblavio.geckomesh.util.PolyMeshConverter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.loading.json.raw.Bone;
import software.bernie.geckolib.loading.json.raw.ModelProperties;
import software.bernie.geckolib.loading.object.BoneStructure;

@Mixin(targets = "software.bernie.geckolib.loading.object.BakedModelFactory$Builtin", remap = false)
public class MixinBakedModelFactoryBuiltin {

    /**
     * Injecting at RETURN reads the finished bone from the callback without replacing it, so its
     * ordinary cubes are already built.
     */
    @Inject(method = "constructBone", at = @At("RETURN"))
    @SuppressWarnings("null")
    private void onConstructBone(BoneStructure boneStructure, ModelProperties properties, GeoBone parent, CallbackInfoReturnable<GeoBone> cir) {
        GeoBone newBone = cir.getReturnValue();
        if (newBone == null)
            return;

        Bone bone = boneStructure.self();
        if (bone == null)
            return;

        if (bone.polyMesh() != null) {
            // MixinGeoBone adds this interface to GeoBone, and the instanceof check guards the
            // cast.
            if (newBone instanceof IPolyMeshHolder) {
                ((IPolyMeshHolder) newBone).geckomesh$setPolyMesh(bone.polyMesh());
            }

            // Convert PolyMesh to GeoCube (approximation)
            // We need to know texture width/height which are in properties
            GeoCube meshCube = PolyMeshConverter.convertToCube(bone.polyMesh(), properties, newBone);
            // The converter returns null when the union polys, positions or UVs are missing, and
            // nothing is added then.
            if (meshCube != null) {
                newBone.getCubes().add(meshCube);
            }
        }
    }
}
