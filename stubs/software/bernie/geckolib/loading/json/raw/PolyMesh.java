// Stand-in for GeckoLib's raw poly_mesh; its own deserializer reads flat arrays.
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

public record PolyMesh(Boolean normalizedUVs, double[] normals, PolysUnion polysUnion, double[] positions, double[] uvs) {
    public static JsonDeserializer<PolyMesh> deserializer() {
        return (json, type, context) -> {
            JsonObject obj = json.getAsJsonObject();
            // This stub reads polys only as nested arrays, whereas GeckoLib's PolysUnion also
            // accepts a string form.
            return new PolyMesh(context.deserialize(obj.get("normalized_uvs"), Boolean.class),
                    context.deserialize(obj.get("normals"), double[].class),
                    new PolysUnion(context.deserialize(obj.get("polys"), double[][][].class)),
                    context.deserialize(obj.get("positions"), double[].class),
                    context.deserialize(obj.get("uvs"), double[].class));
        };
    }
}
