// Stand-in for GeckoLib's baked bone.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GeckoLib's GeoBone, this stub has no name, parent, pivot or rotation, only cubes.
 */
public class GeoBone {
    private final List<GeoCube> cubes = new ArrayList<>();

    public List<GeoCube> getCubes() {
        return cubes;
    }
}
