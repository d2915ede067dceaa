// Stand-in for GeckoLib's bone structure.
package software.bernie.geckolib.loading.object;

import software.bernie.geckolib.loading.json.raw.Bone;

public record BoneStructure(Bone self) {}
