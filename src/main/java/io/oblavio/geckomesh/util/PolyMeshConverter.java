package io.oblavio.geckomesh.util;

import io.oblavio.geckomesh.Constants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.loading.json.raw.ModelProperties;
import software.bernie.geckolib.loading.json.raw.PolyMesh;
import software.bernie.geckolib.loading.json.raw.PolysUnion;

public class PolyMeshConverter {

    /**
     * Builds one cube holding one quad per union poly. Returns null without a union, positions or
     * UVs. An empty union still yields a cube with no quads.
     */
    public static GeoCube convertToCube(PolyMesh polyMesh, ModelProperties properties, GeoBone bone) {
        if (polyMesh == null)
            return null;

        // Only the "union" format is supported
        PolysUnion polysUnion = polyMesh.polysUnion();
        if (polysUnion == null || polysUnion.union() == null) {
            return null;
        }

        // Each poly in the union becomes a GeoQuad.
        // A poly is a list of vertices (indices into positions, normals and uvs).

        double[] positions = polyMesh.positions();
        double[] uvs = polyMesh.uvs();

        if (positions == null || uvs == null) {
            return null;
        }

        // Vertex info: [position_idx, normal_idx, uv_idx]

        List<GeoQuad> quads = new ArrayList<>();

        for (int polyIndex = 0; polyIndex < polysUnion.union().length; polyIndex++) {
            double[][] poly = polysUnion.union()[polyIndex];
            // GeoQuad requires exactly 4 vertices.
            // Triangles reuse vertex 0 for the fourth slot; vertices beyond the fourth are ignored.

            if (poly.length < 3) continue; // Skip invalid polys

            // A triangle fills the fourth slot with its vertex 0, and extra vertices are dropped.
            // For example, poly [a,b,c] reads a,b,c,a and is stored reversed as a,c,b,a.
            GeoVertex[] vertices = new GeoVertex[4];

            for (int i = 0; i < 4; i++) {
                int vertIndexInPoly = (i < poly.length) ? i : 0;

                double[] polyVert = poly[vertIndexInPoly];
                // Index values are doubles and the cast truncates them. Each vertex entry needs at
                // least three values, and the normal index is never read.
                int posIndex = (int) polyVert[0];
                int uvIndex = (int) polyVert[2];

                double x = 0, y = 0, z = 0;
                // A position index past the end leaves the vertex at the origin. Dividing by 16
                // turns pixels into block units, so 8 becomes 0.5.
                if (posIndex * 3 + 2 < positions.length) {
                    // Flip X sign
                    x = -positions[posIndex * 3] / 16.0;
                    y = positions[posIndex * 3 + 1] / 16.0;
                    z = positions[posIndex * 3 + 2] / 16.0;
                }

                double u = 0, v = 0;
                // A UV index past the end gives UV (0,0).
                if (uvs != null && uvIndex * 2 + 1 < uvs.length) {
                    u = uvs[uvIndex * 2];
                    v = uvs[uvIndex * 2 + 1];
                }

                // If not normalized, UVs are in pixels and get divided by the texture size.
                // V is flipped in both cases.
                boolean isNormalized = polyMesh.normalizedUVs() != null && polyMesh.normalizedUVs();

                float finalU = (float) u;
                float finalV = 1.0f - (float) v;
                if (!isNormalized) {
                    // For example, u=32 on a 64-wide texture gives 0.5, and v=16 on a 64-high
                    // texture gives 1-0.25=0.75.
                    finalU = (float) (u / (float) properties.textureWidth());
                    finalV = 1.0f - (float) (v / (float) properties.textureHeight());
                }

                // Construct vertex, stored in reverse order
                vertices[3 - i] = new GeoVertex(x, y, z).withUVs(finalU, finalV);
            }

            // Compute the geometric face normal from two edges of the quad.

            float x1 = vertices[1].position().x() - vertices[0].position().x();
            float y1 = vertices[1].position().y() - vertices[0].position().y();
            float z1 = vertices[1].position().z() - vertices[0].position().z();

            float x2 = vertices[2].position().x() - vertices[0].position().x();
            float y2 = vertices[2].position().y() - vertices[0].position().y();
            float z2 = vertices[2].position().z() - vertices[0].position().z();

            // The normal is edge2 × edge1, using only the first three vertices. Swapping the
            // operands would flip it.
            float nx = y2 * z1 - z2 * y1;
            float ny = z2 * x1 - x2 * z1;
            float nz = x2 * y1 - y2 * x1;

            Vector3f normal = new Vector3f(nx, ny, nz);
            float normalLen = normal.length();
            // The length is zero when the first three vertices coincide or are collinear.
            if (normalLen > 0.0f) {
                normal.mul(1.0f / normalLen);
            } else {
                // Degenerate face: fall back to pointing up
                normal.set(0.0f, 1.0f, 0.0f);
            }

            // Direction computation
            Direction direction = getClosestDirection(normal.x(), normal.y(), normal.z());

            Constants.LOG.info("PolyMesh Face " + polyIndex + ": normal=" + normal + " dir=" + direction);
            for(int i=0; i<4; i++) {
                Constants.LOG.info("  v[" + i + "]: pos=" + vertices[i].position() + " uv=" + vertices[i].texU() + "," + vertices[i].texV());
            }

            quads.add(new GeoQuad(vertices, normal, direction));
        }

        GeoQuad[] quadsArray = quads.toArray(new GeoQuad[0]);

        return new GeoCube(quadsArray, new Vec3(0,0,0), new Vec3(0,0,0), new Vec3(1,1,1), 0.0, false);
    }

    /**
     * Picks the axis with the largest absolute component, and ties fall through to Z. For example,
     * (0.6,0.6,0.2) gives SOUTH.
     */
    public static Direction getClosestDirection(float x, float y, float z) {
        float absX = Math.abs(x);
        float absY = Math.abs(y);
        float absZ = Math.abs(z);
        if (absX > absY && absX > absZ)
            return (x > 0) ? Direction.EAST : Direction.WEST;
        if (absY > absX && absY > absZ)
            return (y > 0) ? Direction.UP : Direction.DOWN;
        return (z > 0) ? Direction.SOUTH : Direction.NORTH;
    }
}
