/*
 * Lets a bone store and return its raw poly mesh.
 */
package io.oblavio.geckomesh.util;

import software.bernie.geckolib.loading.json.raw.PolyMesh;

public interface IPolyMeshHolder {
    void geckomesh$setPolyMesh(PolyMesh polyMesh);

    PolyMesh geckomesh$getPolyMesh();
}
