// Stand-in for GeckoLib's JsonUtil: the Gson that reads models.
package software.bernie.geckolib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import software.bernie.geckolib.loading.json.raw.PolyMesh;

public class JsonUtil {
    public static final Gson GEO_GSON = new GsonBuilder().registerTypeAdapter(PolyMesh.class, PolyMesh.deserializer()).create();
}
