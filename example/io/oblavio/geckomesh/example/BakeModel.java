// Example start in the game's place: boots the stand-in loader, loads the mod, bakes each .geo.json.
package io.oblavio.geckomesh.example;

import com.google.gson.JsonObject;

import io.oblavio.geckomesh.GeckoMesh;
import io.oblavio.geckomesh.util.IPolyMeshHolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLLoader;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.loading.json.raw.Bone;
import software.bernie.geckolib.loading.json.raw.ModelProperties;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.BoneStructure;
import software.bernie.geckolib.util.JsonUtil;

/**
 * Each path given on the command line is one model file, and the bones it prints show whether the
 * mod's baking added mesh cubes.
 */
public class BakeModel {
    public static void main(String[] args) throws Exception {
        // Boot runs before anything below touches a GeckoLib class, so the Mixin configs are
        // registered before those classes load; a class loaded earlier would stay untransformed.
        FMLLoader.boot("geckomesh.mixins.json");
        FMLLoader.loadMod(GeckoMesh.class);
        BakedModelFactory.Builtin factory = new BakedModelFactory.Builtin();
        for (String path : args) {
            // Only the first model under minecraft:geometry is read, so any further entries in the
            // same file are ignored.
            JsonObject geometry = JsonUtil.GEO_GSON.fromJson(Files.readString(Path.of(path)), JsonObject.class)
                    .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            ModelProperties properties = JsonUtil.GEO_GSON.fromJson(geometry.get("description"), ModelProperties.class);
            Map<String, GeoBone> baked = new HashMap<>();
            for (Bone bone : JsonUtil.GEO_GSON.fromJson(geometry.get("bones"), Bone[].class)) {
                // A bone's parent must appear earlier in the bones array: a later or unknown
                // parent name, like a null one, makes get return null and the bone gets no parent.
                GeoBone geoBone = factory.constructBone(new BoneStructure(bone), properties, baked.get(bone.parent()));
                // A repeated bone name replaces the earlier entry, so later children attach to the
                // last bone with that name.
                baked.put(bone.name(), geoBone);
                System.out.println("Bone " + bone.name() + ": cubes " + geoBone.getCubes().stream().map(cube -> cube.quads().length + " quads").toList()
                        + ", holds raw mesh: " + (geoBone instanceof IPolyMeshHolder holder && holder.geckomesh$getPolyMesh() != null));
            }
        }
    }
}
