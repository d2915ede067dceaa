// Stand-in for GeckoLib's model baking: Builtin bakes a bone without cubes.
package software.bernie.geckolib.loading.object;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.loading.json.raw.ModelProperties;

public class BakedModelFactory {
    public static final class Builtin {
        public GeoBone constructBone(BoneStructure boneStructure, ModelProperties properties, GeoBone parent) {
            return new GeoBone();
        }
    }
}
