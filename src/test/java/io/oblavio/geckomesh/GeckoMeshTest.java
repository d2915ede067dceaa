/*
 * Tests expect the loader already booted, as BootListener does: loadMod builds the mod once per
 * class with standard error captured, then the tests check the Forge helper, GEO_GSON reading
 * nested poly_mesh, baking a bone into a mesh cube that keeps its raw mesh, and how
 * PolyMeshConverter places vertices, scales UVs, picks normals and directions and treats bad or
 * missing data. read parses a PolyMesh; bake converts one against a 64 by 32 texture.
 */
package io.oblavio.geckomesh;

import static org.junit.jupiter.api.Assertions.*;

import io.oblavio.geckomesh.platform.Services;
import io.oblavio.geckomesh.util.IPolyMeshHolder;
import io.oblavio.geckomesh.util.PolyMeshConverter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraftforge.fml.loading.FMLLoader;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.*;
import software.bernie.geckolib.loading.json.raw.*;
import software.bernie.geckolib.loading.object.*;
import software.bernie.geckolib.util.JsonUtil;

class GeckoMeshTest {
    /**
     * Gson's default parsing accepts these single quotes; the second poly has four corners whose
     * last repeats the first, so the bone bakes to two quads.
     */
    static final String BONE = "{'name': 'mesh', 'poly_mesh': {'normalized_uvs': true, 'positions': [[0,0,0],[16,0,0],[0,16,0]],"
            + " 'uvs': [[0,0],[1,1]], 'polys': [[[0,0,0],[1,0,1],[2,0,1]], [[0,0,0],[1,0,0],[2,0,0],[0,0,0]]]}}";
    static String log;

    @BeforeAll
    static void loadMod() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Mod construction writes its greetings to standard error, so err points at an
        // autoflushing buffer only around loadMod and is restored before the text is kept.
        System.setErr(new PrintStream(out, true));
        FMLLoader.loadMod(GeckoMesh.class);
        System.setErr(err);
        log = out.toString();
    }

    static PolyMesh read(String json) {
        return JsonUtil.GEO_GSON.fromJson(json, PolyMesh.class);
    }

    static GeoQuad[] bake(String json) {
        return PolyMeshConverter.convertToCube(read(json), new ModelProperties(64, 32), null).quads();
    }

    @Test
    void loadingTheModGreetsTwice() {
        assertTrue(log.matches("(?s).*Hello Forge world!.*Hello to GeckoMesh.*"), log);
    }

    @Test
    void platformIsForgeAskingTheLoader() {
        assertEquals("Forge", Services.PLATFORM.getPlatformName());
        assertTrue(Services.PLATFORM.isModLoaded(Constants.MOD_ID));
        assertFalse(Services.PLATFORM.isModLoaded("absent"));
        assertEquals("development", Services.PLATFORM.getEnvironmentName());
        // The loader's isProduction rereads fml.production on each call, so setting it switches
        // the name at once; clearing it gives later tests development again.
        System.setProperty("fml.production", "true");
        assertEquals("production", Services.PLATFORM.getEnvironmentName());
        System.clearProperty("fml.production");
    }

    @Test
    void gsonReadsNestedPolyMesh() {
        PolyMesh mesh = JsonUtil.GEO_GSON.fromJson(BONE, Bone.class).polyMesh();
        assertArrayEquals(new double[] {0, 0, 0, 16, 0, 0, 0, 16, 0}, mesh.positions());
        assertTrue(mesh.normalizedUVs());
        assertArrayEquals(new double[] {1, 0, 1}, mesh.polysUnion().union()[0][1]);
    }

    @Test
    void bakingAddsMeshCubeAndKeepsRawMesh() {
        Bone bone = JsonUtil.GEO_GSON.fromJson(BONE, Bone.class);
        GeoBone baked = new BakedModelFactory.Builtin().constructBone(new BoneStructure(bone), new ModelProperties(16, 16), null);
        assertEquals(1, baked.getCubes().size());
        assertEquals(2, baked.getCubes().get(0).quads().length);
        // The exact PolyMesh read from JSON is kept on the baked bone, not a copy.
        assertSame(bone.polyMesh(), ((IPolyMeshHolder) baked).geckomesh$getPolyMesh());
    }

    @Test
    void triangleReversedWithFlippedXInBlocks() {
        // Positions are divided by 16 with x negated, so (16,0,0) becomes (-1,0,0) and (0,0,8)
        // becomes (-0,0,0.5); corners come back as 0, 2, 1 with the first repeated fourth, and -0f
        // is written because JOML's equals compares float bits.
        GeoQuad quad = bake("{'positions': [[16,0,0],[0,32,0],[0,0,8]], 'uvs': [], 'polys': [[[0,0,0],[1,0,0],[2,0,0]]]}")[0];
        Vector3f first = new Vector3f(-1, 0, 0);
        assertEquals(List.of(first, new Vector3f(-0f, 0, 0.5f), new Vector3f(-0f, 2, 0), first),
                List.of(quad.vertices()).stream().map(GeoVertex::position).toList());
        assertTrue(quad.normal().equals(new Vector3f(1, -0.5f, -2).normalize(), 1e-6f), quad.normal().toString());
    }

    @Test
    void pixelUvsScaledAndVFlipped() {
        String poly = "'positions': [], 'polys': [[[0,0,0],[0,0,0],[0,0,0]]]}";
        GeoVertex pixels = bake("{'uvs': [[32,8]], " + poly)[0].vertices()[0];
        GeoVertex normalized = bake("{'normalized_uvs': true, 'uvs': [[0.25,0.25]], " + poly)[0].vertices()[0];
        // With the 64 by 32 texture, pixel uv (32,8) gives u 32/64 = 0.5 and v 1 - 8/32 = 0.75;
        // normalized (0.25,0.25) is not scaled, only v is flipped to 0.75.
        assertEquals(List.of(0.5f, 0.75f, 0.25f, 0.75f), List.of(pixels.texU(), pixels.texV(), normalized.texU(), normalized.texV()));
    }

    @Test
    void badIndicesShortPolysAndDegenerateFaces() {
        // Index 9 lies past both arrays, so the first poly gets position (0,0,0) and uv (0,0),
        // hence texV 1; the two-corner poly yields no quad, and the collapsed face falls back to
        // normal (0,1,0), facing UP.
        GeoQuad[] quads = bake("{'positions': [[8,8,8]], 'uvs': [[8,8]], 'polys': [[[9,0,9],[9,0,9],[9,0,9]], [[0,0,0],[0,0,0]]]}");
        GeoVertex vertex = quads[0].vertices()[0];
        assertEquals(1, quads.length);
        assertEquals(List.of(new Vector3f(), 0f, 1f), List.of(vertex.position(), vertex.texU(), vertex.texV()));
        assertEquals(new Vector3f(0, 1, 0), quads[0].normal());
        assertEquals(Direction.UP, quads[0].direction());
    }

    @Test
    void closestDirectionTiesGoToZ() {
        // The axis of largest magnitude and its sign decide: -0.9 on x gives WEST, on y gives
        // DOWN; when x and y tie, z's sign decides even though z is smallest, and a y-z tie also
        // goes to z.
        assertEquals(Direction.WEST, PolyMeshConverter.getClosestDirection(-0.9f, 0.3f, 0.3f));
        assertEquals(Direction.DOWN, PolyMeshConverter.getClosestDirection(0.3f, -0.9f, 0.3f));
        assertEquals(Direction.SOUTH, PolyMeshConverter.getClosestDirection(0.6f, 0.6f, 0.2f));
        assertEquals(Direction.NORTH, PolyMeshConverter.getClosestDirection(0.2f, 0.6f, -0.6f));
    }

    @Test
    void missingArraysStayNullAndGiveNoCube() {
        PolyMesh mesh = read("{'polys': 'tri_list', 'positions': [[1,2,3]], 'uvs': []}");
        assertArrayEquals(new double[] {1, 2, 3}, mesh.positions());
        assertNull(mesh.normals());
        assertNull(mesh.normalizedUVs());
        // With polys given as a string there is no union, so no cube is built.
        assertNull(PolyMeshConverter.convertToCube(mesh, null, null));
        // A missing positions array, then a missing uvs array, also give null, while an empty but
        // present array still bakes.
        assertNull(PolyMeshConverter.convertToCube(read("{'polys': [], 'uvs': []}"), null, null));
        assertNull(PolyMeshConverter.convertToCube(read("{'polys': [], 'positions': []}"), null, null));
    }
}
