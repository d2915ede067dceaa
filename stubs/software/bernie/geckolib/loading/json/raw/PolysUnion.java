// Stand-in for GeckoLib's raw polys.
package software.bernie.geckolib.loading.json.raw;

public record PolysUnion(double[][][] union) {}
