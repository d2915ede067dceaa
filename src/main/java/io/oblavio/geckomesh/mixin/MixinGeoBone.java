/*
 * Adds a field to GeckoLib's GeoBone that holds the raw poly mesh, read and written through
 * IPolyMeshHolder.
 */
package io.oblavio.geckomesh.mixin;

import io.oblavio.geckomesh.util.IPolyMeshHolder;

import org.spongepowered.asm.mixin.Mixin;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.loading.json.raw.PolyMesh;

@Mixin(GeoBone.class)
public class MixinGeoBone implements IPolyMeshHolder {
    /**
     * Stays null until the bone factory hook sets it.
     */
    private PolyMesh geckomesh$polyMesh;

    @Override
    public void geckomesh$setPolyMesh(PolyMesh polyMesh) {
        this.geckomesh$polyMesh = polyMesh;
    }

    @Override
    public PolyMesh geckomesh$getPolyMesh() {
        return this.geckomesh$polyMesh;
    }
}
