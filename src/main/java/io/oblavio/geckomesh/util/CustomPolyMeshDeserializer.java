/*
 * Builds the Gson deserializer for poly_mesh that create returns as a lambda: flatten joins each
 * nested list of normals, positions and uvs into one double array, polys is read as a three-level
 * index array wrapped in a PolysUnion, and normalized_uvs is taken as written.
 */
package io.oblavio.geckomesh.util;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import software.bernie.geckolib.loading.json.raw.PolyMesh;
import software.bernie.geckolib.loading.json.raw.PolysUnion;

public class CustomPolyMeshDeserializer {

    /**
     * Reads poly_mesh as model files write it, flattening its vector lists. A missing array stays
     * null; "polys" that is no array gives no union.
     */
    public static JsonDeserializer<PolyMesh> create() {
        return (json, type, context) -> {
            JsonObject obj = json.getAsJsonObject();
            JsonElement polys = obj.get("polys");
            // An absent normalized_uvs stays null rather than false, just as absent vector lists
            // stay null.
            return new PolyMesh(obj.has("normalized_uvs") ? obj.get("normalized_uvs").getAsBoolean() : null,
                    flatten(obj.get("normals")),
                    polys != null && polys.isJsonArray() ? new PolysUnion(context.deserialize(polys, double[][][].class)) : null,
                    flatten(obj.get("positions")),
                    flatten(obj.get("uvs")));
        };
    }

    private static double[] flatten(JsonElement vectors) {
        if (vectors == null)
            return null;
        // Vectors are joined in order, so [[0,0,0],[16,0,0]] gives [0,0,0,16,0,0]; vector lengths
        // are not checked, and a list or vector that is not an array makes getAsJsonArray throw
        // IllegalStateException.
        return vectors.getAsJsonArray().asList().stream()
                .flatMap(vector -> vector.getAsJsonArray().asList().stream())
                .mapToDouble(JsonElement::getAsDouble).toArray();
    }
}
