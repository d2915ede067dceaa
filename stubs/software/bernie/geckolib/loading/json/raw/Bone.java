// Stand-in for GeckoLib's raw bone.
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.annotations.SerializedName;

public record Bone(String name, String parent, @SerializedName("poly_mesh") PolyMesh polyMesh) {}
