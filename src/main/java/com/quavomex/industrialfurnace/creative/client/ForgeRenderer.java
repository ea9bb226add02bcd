/*
 * Draws a formed forge multiblock around its controller's block entity: a baked shell of ribs,
 * corners and wall faces, roof pylons, and layered glow, ribbon and item effects inside. When the
 * structure is not formed, it only outlines an error block. Each frame m_6922_ stores the tick and
 * partial tick in fields, rebuilds the cached shell when it is stale, translates to the centre
 * cell, and then hands off to renderRoof and renderInside. The effect primitives share mutable
 * state: fx sets the sprite that vert reads, and renderInside sets the camera position and
 * rotation that glow, flare and ribbon read. Texture lookups are cached per name until the atlas
 * lookup changes.
 */
package com.quavomex.industrialfurnace.creative.client;

import static com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity.R;

import com.quavomex.industrialfurnace.creative.block.ControllerBlock;
import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;
import com.quavomex.industrialfurnace.creative.block.PartBlock;
import com.quavomex.industrialfurnace.creative.block.PartKind;
import com.quavomex.industrialfurnace.creative.block.PortBlock;
import com.quavomex.industrialfurnace.creative.block.PortKind;
import com.quavomex.industrialfurnace.creative.recipe.ForgeRecipe;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** 7×7×7 hollow cube. Ribs stick out 1/8, wall faces sit 1/8 inward. */
public class ForgeRenderer implements BlockEntityRenderer<ControllerBlockEntity> {

    /**
     * The context is not used; all working state lives in fields that are filled during rendering.
     */
    public ForgeRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    /**
     * Sprite cache keyed by texture name under the industrialfurnace block folder. It is static,
     * so every renderer instance shares it, and checkAtlas clears it.
     */
    private static final Map<String, TextureAtlasSprite> SPRITES = new HashMap<>();
    /**
     * Holds the missing-texture sprite from the previous check. It starts null, so the first check
     * that gets a sprite back clears both caches.
     */
    private static TextureAtlasSprite missing;

    /**
     * computeIfAbsent means each name hits the atlas once; later calls return the cached object
     * until SPRITES is cleared.
     */
    private static TextureAtlasSprite sprite(String name) {
        return SPRITES.computeIfAbsent(name, n -> Minecraft.m_91087_()
                .m_91258_(InventoryMenu.f_39692_)
                .apply(new ResourceLocation("industrialfurnace", "block/" + n)));
    }

    /** Sprites captured before the atlas stitched are placeholders — refetch on reload. */
    private static void checkAtlas() {
        // Looks up the missing-texture sprite and compares it by reference. A different object
        // means the atlas now hands out new sprites, so both the name cache and the baked shells,
        // which hold sprite references, are dropped.
        TextureAtlasSprite m = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                .apply(MissingTextureAtlasSprite.m_118071_());
        if (m != missing) {
            missing = m;
            SPRITES.clear();
            SHELLS.clear();
        }
    }

    /**
     * Returns early while the block entity has no level. The order of steps matters: checkAtlas
     * must run before any sprite lookup, and gt and pt must be stored before since() or buildShell
     * read them.
     */
    @Override
    public void m_6922_(ControllerBlockEntity be, float pt, PoseStack pose,
            MultiBufferSource buffers, int packedLight, int overlay) {
        Level level = be.m_58904_();
        if (level == null) {
            return;
        }
        checkAtlas();
        gt = level.m_46467_();
        this.pt = pt;
        // Wrapping gt at 72 000 keeps the float small enough for the fractional pt to stay
        // precise. For example, gt 144 005 with pt 0.5 gives time 5.5. Animations jump once at
        // each wrap.
        float time = (gt % 72_000L) + pt;

        // An unformed structure draws only the error outline, in the block entity's own frame,
        // before any pose push.
        if (!be.isFormed()) {
            renderError(be, time, pose, buffers);
            return;
        }

        BlockPos origin = be.m_58899_();
        BlockPos c = be.center();
        // Shifts from the block entity's corner to the middle of the centre cell. Every later
        // coordinate, including shell boxes and effect points, is relative to that point; the pop
        // comes at the end of the method.
        pose.m_85836_();
        pose.m_85837_(c.m_123341_() - origin.m_123341_() + 0.5,
                c.m_123342_() - origin.m_123342_() + 0.5,
                c.m_123343_() - origin.m_123343_() + 0.5);

        // Two buffers serve the whole frame: shell and roof geometry go to solid, glass walls go
        // to glass, and effects get their buffer through fx.
        VertexConsumer solid = buffers.m_6299_(Sheets.m_110790_());
        VertexConsumer glass = buffers.m_6299_(Sheets.m_110792_());

        // Example: formed 25 ticks ago gives wave 6.5, so faces between 5.2 and 7.8 blocks from
        // the controller glow. After 50 ticks, or when formedAt is Long.MIN_VALUE, wave is -100,
        // and no face is that close because dist is never negative.
        float sinceFormed = since(be.formedAt);
        float wave = sinceFormed < 50f ? (sinceFormed / 50f) * 13f : -100f;
        boolean lit = be.m_58900_().m_61143_(ControllerBlock.LIT);

        // Whole shell as baked data (rebuilt every 10 ticks): cube walks and
        // blockstate reads stay off the per-frame path; the per-frame wave glow
        // just compares distances.
        Shell shell = SHELLS.get(be);
        // Rebuilds when there is no shell, when it is at least 10 ticks old, when gt has dropped
        // below builtAt, or when the lit state changed, since lit picks the controller texture and
        // its light. Example: a shell built at 100 is reused through gt 109 and rebuilt at 110.
        if (shell == null || gt - shell.builtAt >= 10 || gt < shell.builtAt
                || shell.lit != lit) {
            shell = buildShell(level, c, origin, lit);
            SHELLS.put(be, shell);
        }
        // Per-frame pass over the baked faces. Inside the glow band an outer face switches to the
        // cyan tint, full-bright light and no directional shade. Inner faces keep their baked
        // light and shade.
        for (ShellFace f : shell.faces) {
            boolean glow = Math.abs(f.dist - wave) < 1.3f;
            float[] tint = glow ? WAVE : WHITE;
            int light = glow && f.outer ? 0xF000F0 : f.light;
            float[] b = f.box;
            face(f.glass ? glass : solid, pose, f.sprite, f.dir,
                    b[0], b[1], b[2], b[3], b[4], b[5],
                    f.outer ? tint : WHITE, light, f.shade && !glow);
        }

        // Squared distance from the camera to the centre cell, not to the controller. No square
        // root is taken, because the comparison below is against 48 * 48.
        double camDist = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                .m_82557_(Vec3.m_82512_(c));
        // Both calls draw in the centre-relative frame, so the pose pop comes after them.
        renderRoof(be, time, pose, solid, lit);
        renderInside(be, time, pose, buffers, solid, glass, lit, c, camDist < 48 * 48);
        pose.m_85849_();
    }

    /** Formation wave tint: a cyan band sweeping outward from the controller. */
    private static final float[] WAVE = {0.6f, 1f, 1f};

    /**
     * The weak keys let a shell be collected once nothing else references its block entity, with
     * no explicit cleanup. The map is static, so it outlives renderer instances and is cleared
     * together with SPRITES.
     */
    private static final Map<ControllerBlockEntity, Shell> SHELLS = new WeakHashMap<>();

    /**
     * One baked shell face. dist = distance (blocks) from the controller, used
     * by the formation wave; only outer faces take the wave tint.
     */
    private record ShellFace(TextureAtlasSprite sprite, Direction dir, float[] box,
            int light, boolean glass, boolean outer, boolean shade, float dist) {
    }

    /**
     * builtAt is the gt at build time and lit is the controller state the shell was built for;
     * m_6922_ checks both before reuse. faces keeps the order of the cube walk.
     */
    private record Shell(long builtAt, boolean lit, List<ShellFace> faces) {
    }

    /**
     * Every shell face: ribs/corners extended 1/8 outward, wall faces pushed
     * 1/8 inward with an inward-facing face behind them. All world reads
     * (blockstates, light) happen here.
     */
    private Shell buildShell(Level level, BlockPos c, BlockPos origin, boolean lit) {
        // OUT widens ribs and corners away from the centre; IN moves only the outer side of each
        // wall face toward the centre.
        final float OUT = 0.125f, IN = 0.125f;
        List<ShellFace> faces = new ArrayList<>();
        // Read once per build and shared by every inward-facing face.
        int innerLight = LevelRenderer.m_109541_(level, c.m_7494_());
        TextureAtlasSprite frame = sprite("forge_frame_infinity");
        TextureAtlasSprite inner = sprite("forge_inner");
        for (int dx = -R; dx <= R; dx++) {
            for (int dy = -R; dy <= R; dy++) {
                for (int dz = -R; dz <= R; dz++) {
                    // edges counts the coordinates lying on the boundary ±R. A count of 0 is the
                    // hollow interior and is skipped, 1 is a wall cell, 2 is a rib and 3 is a
                    // corner. For example, (R, R, 0) is a rib and (R, 0, 0) is a wall cell.
                    int edges = (Math.abs(dx) == R ? 1 : 0) + (Math.abs(dy) == R ? 1 : 0)
                            + (Math.abs(dz) == R ? 1 : 0);
                    if (edges == 0) {
                        continue;
                    }
                    BlockPos p = c.m_7918_(dx, dy, dz);
                    // A unit cell box centred on the integer offset, in the centre-relative frame.
                    float x0 = dx - 0.5f, x1 = dx + 0.5f, y0 = dy - 0.5f, y1 = dy + 0.5f,
                            z0 = dz - 0.5f, z1 = dz + 0.5f;
                    // Measured from the controller block, so the formation wave starts at the
                    // controller wherever it sits in the wall.
                    float dist = (float) Math.sqrt(p.m_123331_(origin));

                    // Each boundary axis of a rib or corner has its outer side pushed out by OUT,
                    // so neighbouring ribs meet as one frame that stands slightly proud of the
                    // walls.
                    if (edges >= 2) {
                        // Rib/corner: extend 1/8 outward (continuous cage).
                        if (dx == R) { x1 += OUT; } else if (dx == -R) { x0 -= OUT; }
                        if (dy == R) { y1 += OUT; } else if (dy == -R) { y0 -= OUT; }
                        if (dz == R) { z1 += OUT; } else if (dz == -R) { z0 -= OUT; }
                        // A single outside-light value lights every face of this rib.
                        int ribLight = outsideLight(level, p, dx, dy, dz);
                        for (Direction d : Direction.values()) {
                            int ex = dx + d.m_122429_(), ey = dy + d.m_122430_(), ez = dz + d.m_122431_();
                            int nEdges = (Math.abs(ex) == R ? 1 : 0) + (Math.abs(ey) == R ? 1 : 0)
                                    + (Math.abs(ez) == R ? 1 : 0);
                            // A face is drawn if its neighbour lies outside the cube or is not
                            // another rib or corner, so faces between touching ribs are skipped.
                            // For rib (R, R, 0): UP steps outside and is drawn; the step to (R, R,
                            // 1) reaches another rib and is skipped; WEST leads to a wall cell and
                            // is drawn.
                            boolean exposed = Math.abs(ex) > R || Math.abs(ey) > R || Math.abs(ez) > R || nEdges < 2;
                            if (exposed) {
                                faces.add(new ShellFace(frame, d,
                                        new float[]{x0, y0, z0, x1, y1, z1},
                                        ribLight, false, true, false, dist));
                            }
                        }
                        continue;
                    }

                    // Wall face: the outer face retreats 1/8 inward; behind it an
                    // inward-facing face (inner texture, or the same glass for glass).
                    Direction n = Math.abs(dx) == R ? (dx > 0 ? Direction.EAST : Direction.WEST)
                            : Math.abs(dy) == R ? (dy > 0 ? Direction.UP : Direction.DOWN)
                                    : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
                    // Wall cells read the live block, so the texture follows ports, vents, glass
                    // and the controller. This world read happens only at build time.
                    BlockState s = level.m_8055_(p);
                    String tex = texture(s, lit);
                    TextureAtlasSprite sp = sprite(tex);
                    // Glass faces go to the translucent buffer and get a see-through back face
                    // instead of the inner texture.
                    boolean isGlass = s.m_60734_() instanceof PartBlock pb && pb.kind == PartKind.GLASS;
                    float[] b = {x0, y0, z0, x1, y1, z1};
                    // The axis ordinal indexes the box array, with b[axis] as the minimum and
                    // b[axis + 3] as the maximum on the normal's axis. This relies on the ordinals
                    // following the x, y, z order of the array. Example: an east wall at dx = R
                    // has b[3] moved from R + 0.5 to R + 0.375.
                    int axis = n.m_122434_().ordinal();
                    if (n.m_122421_() == Direction.AxisDirection.POSITIVE) {
                        b[axis + 3] -= IN; // push the +axis face in
                    } else {
                        b[axis] += IN; // -axis face: raise min
                    }
                    // A lit controller face is full-bright; every other wall face takes the light
                    // just outside its wall.
                    int light = tex.equals("forge_controller_on") ? 0xF000F0 : outsideLight(level, p, dx, dy, dz);
                    faces.add(new ShellFace(sp, n, b, light, isGlass, true, true, dist));
                    // The inner face uses the unshifted box and the reversed normal, so it sits on
                    // the cell's inner side. It is not outer, so the wave tint never reaches it.
                    if (!isGlass) {
                        faces.add(new ShellFace(inner, n.m_122424_(),
                                new float[]{x0, y0, z0, x1, y1, z1},
                                innerLight, false, false, true, dist));
                    } else {
                        // The shift changed only the outer side of b, so this reversed glass face
                        // still lands on the cell's inner boundary. Shade is off for this back
                        // face.
                        faces.add(new ShellFace(sp, n.m_122424_(), b, innerLight, true, false, false, dist));
                    }
                }
            }
        }
        // builtAt takes the gt field, so m_6922_ must set gt before calling this method.
        return new Shell(gt, lit, faces);
    }

    // ---- effect sprites ----------------------------------------------------

    /** No tint: keeps the texture's native colors. */
    private static final float[] WHITE = {1f, 1f, 1f};
    private static final String GLOW = "forge_fx_glow";
    private static final String STRIP = "forge_fx_beam";
    /**
     * Sprite for the next fx vertices. fx writes it and vert reads it, so each effect primitive
     * must call fx just before it emits vertices.
     */
    private static TextureAtlasSprite fxSprite;

    /**
     * Controllers map by lit state, ports by kind, and parts by kind, with non-vent, non-glass
     * parts drawn as casing. Any other block also falls back to casing.
     */
    private static String texture(BlockState s, boolean lit) {
        if (s.m_60734_() instanceof ControllerBlock) {
            return lit ? "forge_controller_on" : "forge_controller";
        }
        if (s.m_60734_() instanceof PortBlock port) {
            // The switch has no default, so it must cover every PortKind.
            return switch (port.port) {
                case INPUT -> "forge_input_port";
                case OUTPUT -> "forge_output_port";
                case ENERGY -> "forge_energy_port";
            };
        }
        if (s.m_60734_() instanceof PartBlock pb) {
            return switch (pb.kind) {
                case VENT -> "forge_vent";
                case GLASS -> "forge_glass";
                default -> "forge_casing";
            };
        }
        return "forge_casing";
    }

    /** Packed light just outside the face the position sticks out of. */
    private static int outsideLight(Level level, BlockPos p, int dx, int dy, int dz) {
        // Only coordinates on the boundary step one block outward.
        BlockPos out = p.m_7918_(Integer.signum(dx) * (Math.abs(dx) == R ? 1 : 0),
                Integer.signum(dy) * (Math.abs(dy) == R ? 1 : 0),
                Integer.signum(dz) * (Math.abs(dz) == R ? 1 : 0));
        // Example: for a rib at (R, 0, -R) the sample point is one block out on x and one on z,
        // diagonally off the edge; wall cells step out on one axis only.
        return LevelRenderer.m_109541_(level, out);
    }

    /**
     * Draws four corner pylons at x and z of ±2.6 starting at height 3.625, optional spinning
     * speed modules, and a centre antenna. All the non-glowing parts share one light value sampled
     * from be.center().m_6630_(4).
     */
    private void renderRoof(ControllerBlockEntity be, float time, PoseStack pose,
            VertexConsumer vc, boolean lit) {
        TextureAtlasSprite steel = sprite("forge_pylon");
        TextureAtlasSprite cyan = sprite("forge_glow_cyan");
        TextureAtlasSprite pink = sprite("forge_glow_pink");
        float top = 3.625f;
        int light = LevelRenderer.m_109541_(be.m_58904_(), be.center().m_6630_(4));
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                float x = sx * 2.6f, z = sz * 2.6f;
                // Sober pylon post.
                box(vc, pose, steel, x - 0.30f, top, z - 0.30f, x + 0.30f, top + 1.1f, z + 0.30f,
                        WHITE, light, true);
                // Glow tip pulses cyan.
                float pulse = 0.65f + 0.35f * Mth.m_14031_(time * (lit ? 0.3f : 0.08f) + sx + sz * 2);
                // pulse ranges from 0.3 to 1.0. The sx + sz * 2 term gives each pylon its own
                // phase (-3, 1, -1 or 3), and lit raises the rate from 0.08 to 0.3. pylons repeats
                // the same formula, so its tip glow stays in step with this box.
                box(vc, pose, cyan, x - 0.22f, top + 1.1f, z - 0.22f, x + 0.22f, top + 1.35f, z + 0.22f,
                        new float[]{pulse, pulse, pulse}, 0xF000F0, false);
                // Speed tier: horizontal propeller (corner order NW,SW,NE,SE).
                int idx = (sx < 0 ? 0 : 2) + (sz < 0 ? 0 : 1);
                // idx follows the same sx, sz order in which pylons increments its counter, so
                // hasSpeed refers to the same corner in both methods.
                if (be.hasSpeed(idx)) {
                    boolean working = be.activeRecipe() != null && !be.stalled();
                    pose.m_85836_();
                    pose.m_252880_(x, top + 0.55f + 0.04f * Mth.m_14031_(time * 0.2f + idx), z);
                    // The rotation rate is 12 while working and 2 otherwise, multiplied by time.
                    // The idx * 45 offset keeps the four modules out of step. Working modules are
                    // full-bright and unshaded.
                    pose.m_252781_(Axis.f_252436_.m_252977_(time * (working ? 12f : 2f) + idx * 45f));
                    box(vc, pose, sprite("forge_speed_module"), -0.38f, -0.20f, -0.38f, 0.38f, 0.20f, 0.38f,
                            WHITE, working ? 0xF000F0 : light, !working);
                    pose.m_85849_();
                }
            }
        }
        // Center antenna: always pink; brightness follows controller state.
        box(vc, pose, steel, -0.45f, top - 0.125f - 0.125f, -0.45f, 0.45f, top + 0.4f, 0.45f,
                WHITE, light, true);
        // When lit, the pink tip pulses between 0.4 and 1.0; when unlit, it holds a steady 0.55.
        float pulse = lit ? 0.7f + 0.3f * Mth.m_14031_(time * 0.5f) : 0.55f;
        box(vc, pose, pink, -0.30f, top + 0.4f, -0.30f, 0.30f, top + 0.7f, 0.30f,
                new float[]{pulse, pulse, pulse}, 0xF000F0, false);
    }

    /** Selects the fx sprite and returns the translucent buffer. */
    private static VertexConsumer fx(MultiBufferSource buffers, String sprite) {
        // Sets the shared fxSprite and returns the same translucent buffer for both effect
        // sprites. The sprite is read per vertex, so this call must come right before the vertices
        // that use it.
        fxSprite = sprite(sprite);
        return buffers.m_6299_(Sheets.m_110792_());
    }

    // ---- palette: single hues, white for centers/cores ---------------------

    private static final float[] PINK = {1.00f, 0.32f, 0.68f};
    private static final float[] CYAN = {0.30f, 1.00f, 1.00f};
    private static final float[] GOLD = {1.00f, 0.78f, 0.30f};
    private static final float[] GREEN = {0.40f, 1.00f, 0.50f};
    private static final float[] YELLOW = {1.00f, 0.90f, 0.35f};
    private static final float[] RED = {1.00f, 0.18f, 0.18f};

    /**
     * renderInside fills cam and camRot, which ribbon, glow and flare then read; m_6922_ fills gt
     * and pt. Keeping them in fields ties them to the frame currently being drawn.
     */
    private final Vector3f cam = new Vector3f();
    private Quaternionf camRot = new Quaternionf();
    private long gt;
    private float pt;

    /** Ticks since an event started; Long.MIN_VALUE = forever ago. */
    private float since(long at) {
        // Example: gt 200, at 190 and pt 0.25 give 10.25 ticks. The sentinel returns 1e9, so every
        // time-window check treats the event as long past.
        return at == Long.MIN_VALUE ? 1e9f : gt - at + pt;
    }

    /**
     * The core cube is drawn every time; the rest is drawn only when near. frac, ease, ignite and
     * power are worked out once here and passed down, so every effect scales together.
     */
    private void renderInside(ControllerBlockEntity be, float time, PoseStack pose,
            MultiBufferSource buffers, VertexConsumer solid, VertexConsumer glass,
            boolean lit, BlockPos c, boolean near) {
        var mc = Minecraft.m_91087_();
        Vec3 cp = mc.f_91063_.m_109153_().m_90583_();
        // Camera position in the same centre-relative frame as the pose translation in m_6922_.
        // ribbon() relies on this to turn its strips towards the viewer.
        cam.set((float) (cp.f_82479_ - c.m_123341_() - 0.5), (float) (cp.f_82480_ - c.m_123342_() - 0.5),
                (float) (cp.f_82481_ - c.m_123343_() - 0.5));
        camRot = mc.m_91290_().m_253208_(); // billboards always face the camera

        ForgeRecipe recipe = be.activeRecipe();
        // With no recipe, stalled and working are both false; working also excludes stalled.
        boolean stalled = recipe != null && be.stalled();
        boolean working = recipe != null && !stalled;
        // Smooth (client-side between syncs) — slow recipes still read as motion.
        float frac = recipe == null ? 0f
                : Mth.m_14036_((be.clientProgress + (working ? pt : 0f)) / recipe.time, 0f, 1f);
        // Example: clientProgress 50, pt 0.5 and recipe.time 200 give frac 0.2525, which
        // smoothstep turns into about 0.16. pt is added only while working, so a stalled bar does
        // not creep forward between syncs.
        float ease = frac * frac * (3f - 2f * frac); // smoothstep
        // ignite rises from 0 to 1 over the 30 ticks after formation and scales the core, the
        // rings and power. With formedAt unset, since() returns 1e9 and ignite is 1.
        float ignite = Mth.m_14036_(since(be.formedAt) / 30f, 0f, 1f);
        ignite = ignite * ignite * (3f - 2f * ignite); // charge: core gathers in

        // mix swings between 0 and 1 and drives the pink-to-cyan blend of the core colour and the
        // outer halo.
        float mix = 0.5f + 0.5f * Mth.m_14031_(time * 0.045f);
        float[] coreCol = stalled ? RED : lerp(PINK, CYAN, mix);
        // Idle power sways from 0.37 to 0.53, stalled power flickers from 0.05 to 0.55, and
        // working power climbs from 0.75 to 1.4 with ease. All three are scaled by ignite.
        float power = (recipe == null ? 0.45f + 0.08f * Mth.m_14031_(time * 0.10f)
                : stalled ? 0.30f + 0.25f * Mth.m_14031_(time * 0.9f)
                          : 0.75f + 0.65f * ease) * ignite;

        // While working, the spin rate grows with ease from 1.5 to 10.5 per time unit; otherwise
        // it is 0.5.
        float spin = time * (working ? 1.5f + 9f * ease : 0.5f);

        // Solid core cube.
        float scale = (0.26f + 0.03f * Mth.m_14031_(time * 0.25f) + (working ? 0.14f * ease : 0f)) * ignite;
        // The core's half-size is at most 0.26 + 0.03 + 0.14 = 0.43. Three rotations tumble it:
        // spin, a fixed 35 tilt, and a slower spin about a third axis.
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(spin));
        pose.m_252781_(Axis.f_252529_.m_252977_(35f));
        pose.m_252781_(Axis.f_252403_.m_252977_(spin * 0.4f));
        box(solid, pose, sprite("forge_core"), -scale, -scale, -scale, scale, scale, scale,
                stalled ? new float[]{1f, 0.4f, 0.4f} : WHITE, 0xF000F0, false);
        pose.m_85849_();

        // near is true within 48 blocks, compared squared (2304) in m_6922_. Below the 64-block
        // view distance, only the core cube is drawn.
        if (!near) {
            return; // far away: core cube only
        }

        // Ring harmony: one shared tilt generator, three phases.
        float ringSpeed = working ? 0.020f + 0.170f * ease : 0.006f;
        // breathe scales the two inner glow layers by up to ±8%.
        float breathe = 1f + 0.08f * Mth.m_14031_(time * 0.18f);
        // Camera-facing glow layers around the core.
        Vector3f h = new Vector3f(cam).normalize(0.55f);
        // The glow layers sit 0.55 from the centre toward the camera, beyond the core's 0.43
        // half-size, so they show in front of the cube. From largest to smallest they are the
        // blended halo, the core-coloured layer and the white centre.
        glow(buffers, pose, h.x, h.y, h.z, 2.4f * (1f + 0.6f * ease), lerp(CYAN, PINK, mix), 0.45f * power + 0.15f, -time * 0.006f);
        glow(buffers, pose, h.x, h.y, h.z, 1.3f * breathe * (1f + 0.5f * ease), coreCol, power + 0.2f, time * 0.01f);
        glow(buffers, pose, h.x, h.y, h.z, 0.7f * breathe * (1f + 0.5f * ease), WHITE, 0.8f * power + 0.2f, 0f);
        // Two crossed flares, 90° apart.
        if (recipe != null) {
            // Flares appear only while a recipe is active; their length grows with ease from 1.4
            // to 3.6.
            float len = 1.4f + 2.2f * ease;
            flare(buffers, pose, len, 0.10f + 0.06f * ease, coreCol, 0.7f * power, time * 0.012f);
            flare(buffers, pose, len * 0.8f, 0.08f + 0.05f * ease, WHITE, 0.5f * power, time * 0.012f + 1.5707964f);
        }

        // Orbit rings: three layered ribbons each, plus two orbiting nodes.
        for (int i = 0; i < 3; i++) {
            // Radii are 1.2, 1.5 and 1.8 times ignite, so the rings grow out from the core after
            // formation. Early on, ignite 0.03 gives r 0.036, and that ring is skipped.
            float r = ringRadius(i, time, ignite);
            if (r < 0.05f) {
                continue; // still gathering
            }
            // Uses the same 1, -1.3 alternation as ringQ, so each ring's nodes turn in the same
            // sense as the ring itself.
            float dir = i % 2 == 0 ? 1f : -1.3f;
            Quaternionf q = ringQ(i, time, ringSpeed);
            float[] col = i == 0 ? CYAN : i == 1 ? PINK : GOLD;
            // 64 segments form a closed loop. The same points feed three ribbons: a wide faint
            // halo, a bright band and a thin white core.
            List<Vector3f> pts = circle(r, q, 64);
            ribbon(buffers, pose, pts, 0.30f, col, 0.25f + 0.40f * power, false);
            ribbon(buffers, pose, pts, 0.09f, col, 0.80f + power, false);
            ribbon(buffers, pose, pts, 0.03f, WHITE, 1f, false);
            for (int s = 0; s < 2; s++) { // two nodes, facing each other
                // s * π puts the two nodes on opposite sides of the ring. Each point is built in
                // the ring's own plane and then turned by q.
                float a = time * (0.05f + 0.22f * ease) * dir + s * 3.1415927f;
                Vector3f p = q.transform(new Vector3f(Mth.m_14089_(a) * r, 0f, Mth.m_14031_(a) * r));
                glow(buffers, pose, p.x, p.y, p.z, 0.20f, col, power, 0f);
            }
        }
        // Antenna tip glow.
        glow(buffers, pose, 0f, 4.25f, 0f, lit ? 0.7f + 0.15f * Mth.m_14031_(time * 0.4f) : 0.45f, PINK, lit ? 1f : 0.5f, 0f);

        // Drawn before the recipe effects, using the working, ease and power values worked out
        // above.
        pylons(be, time, pose, buffers, working, ease, power, lit);

        // Port streams and arcs appear only while working; the ingredient orbit also shows for a
        // stalled recipe.
        if (recipe != null) {
            if (working) {
                portStreams(be, time, pose, buffers, c, power);
                arcs(be, pose, buffers, ease, power);
            }
            ingredients(be, recipe, time, frac, pose, buffers);
        }

        // Birth shockwave.
        float formed = since(be.formedAt);
        // The birth ring lasts 30 ticks, the same span as ignite's ramp.
        if (formed < 30f) {
            shockwave(buffers, pose, formed, CYAN, 30f);
        }
        // Called on every near frame; finishFx checks its own time window.
        finishFx(be, time, pose, buffers);
    }

    /** Pylon effects; pylons with a speed module get gold extras. */
    private void pylons(ControllerBlockEntity be, float time, PoseStack pose,
            MultiBufferSource buffers, boolean working, float ease, float power, boolean lit) {
        // Uses the same roof height as renderRoof. The hub is the point where the conduit arcs
        // meet.
        float top = 3.625f;
        Vector3f hub = new Vector3f(0f, top + 0.55f, 0f);
        // idx counts up in the same sx, sz order as the corner index in renderRoof: 0, 1, 2, 3.
        int idx = 0;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // A y of top + 1.23 lies inside the glow-tip box, which spans top + 1.1 to top +
                // 1.35.
                Vector3f tip = new Vector3f(sx * 2.6f, top + 1.23f, sz * 2.6f); // on the glow tip
                boolean fast = be.hasSpeed(idx);
                float pulse = 0.65f + 0.35f * Mth.m_14031_(time * (lit ? 0.3f : 0.08f) + sx + sz * 2);
                // The tip glow reuses renderRoof's pulse and adds up to 0.6 brightness while
                // working.
                glow(buffers, pose, tip.x, tip.y, tip.z, 0.55f + (working ? 0.35f * ease : 0f), CYAN, 0.4f * pulse + (working ? 0.6f * ease : 0f), time * 0.02f);
                if (fast) {
                    // Speed module: gold glow with sparks spiralling up to the tip.
                    float my = top + 0.55f;
                    glow(buffers, pose, tip.x, my, tip.z, 0.8f + 0.1f * Mth.m_14031_(time * 0.3f + idx), GOLD, working ? 0.7f + 0.4f * ease : 0.3f, time * 0.03f);
                    int n = working ? 4 : 2;
                    for (int s = 0; s < n; s++) {
                        // Each spark's t is its progress from 0 to 1, climbing from module height
                        // my to the tip, and s / n spaces the sparks evenly. Over that climb a
                        // spark makes three turns, its radius shrinks from 0.45 to 0.18, and
                        // sin(πt) fades it in and out.
                        float t = (time * (working ? 0.04f + 0.04f * ease : 0.012f) + (float) s / n) % 1f;
                        float a = t * 6.2831855f * 3f + idx;
                        float rr = 0.45f * (1f - t * 0.6f);
                        glow(buffers, pose, tip.x + Mth.m_14089_(a) * rr, my + t * (tip.y - my),
                                tip.z + Mth.m_14031_(a) * rr, 0.22f, GOLD, (working ? 1f : 0.5f) * Mth.m_14031_(t * 3.1415927f), 0f);
                    }
                }
                if (working) {
                    // Conduit arc from the tip to the hub: cyan, or gold with a speed module.
                    List<Vector3f> pts = new ArrayList<>();
                    // 21 points run from tip to hub. sin(πt) arches the path up by about 0.9 at
                    // its middle, and a 0.06 wobble is added in x and z.
                    for (int k = 0; k <= 20; k++) {
                        float t = k / 20f;
                        Vector3f p = new Vector3f(tip).lerp(hub, t);
                        p.y += Mth.m_14031_(t * 3.1415927f) * (0.9f + 0.15f * Mth.m_14031_(time * 0.3f + idx));
                        p.x += Mth.m_14031_(t * 3.1415927f * 3f + time * 0.5f + idx) * 0.06f;
                        p.z += Mth.m_14089_(t * 3.1415927f * 3f + time * 0.5f + idx) * 0.06f;
                        pts.add(p);
                    }
                    ribbon(buffers, pose, pts, fast ? 0.09f : 0.07f, fast ? GOLD : CYAN, 0.5f + power * 0.6f, true);
                    ribbon(buffers, pose, pts, 0.22f, fast ? YELLOW : PINK, (fast ? 0.40f : 0.25f) * power, true);
                    // Pulses travelling along the arc.
                    int n = fast ? 4 : 2;
                    // Pulses move twice as fast with a speed module, and idx * 0.25 staggers them
                    // between pylons. The point index is capped at 20, the last point.
                    float sp = (0.03f + 0.05f * ease) * (fast ? 2f : 1f);
                    for (int s = 0; s < n; s++) {
                        float t = (time * sp + (float) s / n + idx * 0.25f) % 1f;
                        Vector3f p = pts.get(Math.min(20, (int) (t * 20)));
                        glow(buffers, pose, p.x, p.y, p.z, 0.30f, fast ? GOLD : WHITE, power, 0f);
                    }
                }
                idx++;
            }
        }
        // The hub glow and the beam toward the core appear only while working.
        if (working) {
            // Hub glow and a writhing beam down towards the core.
            glow(buffers, pose, hub.x, hub.y + 0.2f, hub.z, 1.1f + 0.5f * ease, PINK, 0.6f + 0.6f * ease, time * 0.03f);
            float wob = 0.12f + 0.05f * Mth.m_14031_(time * 0.7f);
            ribbon(buffers, pose, List.of(new Vector3f(0, 2.5f, 0), new Vector3f(0, 0.4f, 0)),
                    wob + 0.10f * ease, PINK, 0.5f + 0.7f * ease, true);
            ribbon(buffers, pose, List.of(new Vector3f(0, 2.5f, 0), new Vector3f(0, 0.4f, 0)),
                    0.04f + 0.03f * ease, WHITE, 0.8f + ease, true);
            glow(buffers, pose, 0f, 2.5f, 0f, 0.7f + 0.3f * ease, PINK, 0.8f * power, -time * 0.02f);
        }
    }

    /**
     * Energy and input ports, and the controller, stream into the core.
     * Conduits spiral around the straight center line.
     */
    private void portStreams(ControllerBlockEntity be, float time, PoseStack pose,
            MultiBufferSource buffers, BlockPos c, float power) {
        // Scans the wall cells, those with exactly one boundary coordinate, and reads live
        // blockstates on every run, unlike the cached shell. Energy ports, input ports and the
        // controller each emit a stream.
        for (int dx = -R; dx <= R; dx++) {
            for (int dy = -R; dy <= R; dy++) {
                for (int dz = -R; dz <= R; dz++) {
                    int edges = (Math.abs(dx) == R ? 1 : 0) + (Math.abs(dy) == R ? 1 : 0)
                            + (Math.abs(dz) == R ? 1 : 0);
                    if (edges != 1) {
                        continue;
                    }
                    BlockState s = be.m_58904_().m_8055_(c.m_7918_(dx, dy, dz));
                    float[] col;
                    if (s.m_60734_() instanceof PortBlock p && p.port == PortKind.ENERGY) {
                        col = YELLOW;
                    } else if (s.m_60734_() instanceof PortBlock p && p.port == PortKind.INPUT) {
                        col = GREEN;
                    } else if (s.m_60734_() instanceof ControllerBlock) {
                        col = CYAN; // controller
                    } else {
                        continue;
                    }
                    // seed differs for each wall cell, which puts the twist and the pulses of
                    // separate streams out of step.
                    float seed = dx * 1.7f + dy * 2.3f + dz * 3.1f;
                    // Spiral axis runs from the port center to the core center.
                    Vector3f from = new Vector3f(dx, dy, dz).mul(0.81666666f); // 2.45/3: port cell center
                    // dir becomes the unit direction from the port toward the core centre.
                    Vector3f dir = new Vector3f(from).negate();
                    float len = dir.length();
                    dir.div(len);
                    // u is perpendicular to dir. The reference axis switches to x when dir is
                    // nearly vertical, because crossing with y would then give a near-zero vector.
                    // w completes the frame around the path.
                    Vector3f u = new Vector3f(dir).cross(Math.abs(dir.y) > 0.9f
                            ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0)).normalize();
                    Vector3f w = new Vector3f(dir).cross(u).normalize();
                    // Stop 0.35 short of the core center.
                    float end = len - 0.35f;
                    List<Vector3f> pts = new ArrayList<>();
                    // 29 points run from d = 0 to d = end.
                    for (int k = 0; k <= 28; k++) {
                        pts.add(helix(from, dir, u, w, end * k / 28f, end, time, seed));
                    }
                    ribbon(buffers, pose, pts, 0.03f, col, 0.3f + power, true);
                    ribbon(buffers, pose, pts, 0.12f, col, 0.35f * power, true);
                    // The transfer visibly happens: 3 pulses ride the spiral in.
                    for (int j = 0; j < 3; j++) {
                        // The second modulo folds negative remainders into the 0 to 1 range: -0.2
                        // % 1 is -0.2, adding 1 gives 0.8, and % 1 keeps 0.8. Brightness sin(πf)
                        // fades each pulse at both ends.
                        float f = ((time * 0.025f + j / 3f + seed * 0.13f) % 1f + 1f) % 1f;
                        Vector3f p = helix(from, dir, u, w, end * f, end, time, seed);
                        glow(buffers, pose, p.x, p.y, p.z,
                                0.13f + 0.05f * Mth.m_14031_(time * 0.5f + j), col, power * Mth.m_14031_(3.1415927f * f), 0f);
                    }
                }
            }
        }
    }

    private static Vector3f helix(Vector3f from, Vector3f dir, Vector3f u, Vector3f w,
            float d, float end, float time, float seed) {
        // amp is 0 at d = 0 and at d = end and peaks at 0.13 halfway, so the stream leaves the
        // port and meets the core on the straight line. phase turns 4 radians per block and drifts
        // with time.
        float amp = 0.13f * Mth.m_14031_(3.1415927f * d / end); // radius peaks mid-path
        float phase = d * 4f - time * 0.3f + seed;
        return new Vector3f(from).add(new Vector3f(dir).mul(d))
                .add(new Vector3f(u).mul(Mth.m_14089_(phase) * amp))
                .add(new Vector3f(w).mul(Mth.m_14031_(phase) * amp));
    }

    /** Lightning around the core: none early in the craft, more arcs toward the finish. */
    private void arcs(ControllerBlockEntity be, PoseStack pose, MultiBufferSource buffers,
            float ease, float power) {
        // Below ease 0.12 there are no arcs. count = 1 + (int)(ease * 3.5), so ease 0.12 gives 1,
        // 0.3 gives 2, 0.6 gives 3, and 0.86 or more gives 4.
        if (ease < 0.12f) {
            return;
        }
        int count = 1 + (int) (ease * 3.5f);
        for (int a = 0; a < count; a++) {
            // Seeded from gt / 3, the arc index and a value from the block position. Within the
            // same three ticks the arcs redraw identically, and separate forges differ. The order
            // of rnd calls matters: adding a call changes every later value.
            RandomSource rnd = RandomSource.m_216335_(
                    gt / 3L * 31L + a * 7919L + be.m_58899_().m_121878_());
            // Normalised Gaussian components give a random direction, and the length is scaled to
            // between 1.3 and 2.0. The arc starts 0.3 out along the same direction.
            Vector3f end = new Vector3f((float) rnd.m_188583_(), (float) rnd.m_188583_(),
                    (float) rnd.m_188583_()).normalize().mul(1.3f + rnd.m_188501_() * 0.7f);
            Vector3f start = new Vector3f(end).normalize().mul(0.3f);
            List<Vector3f> pts = new ArrayList<>();
            for (int k = 0; k <= 8; k++) {
                Vector3f p = new Vector3f(start).lerp(end, k / 8f);
                // Both endpoints stay fixed; each of the seven inner points jitters by up to ±0.14
                // on each axis.
                if (k > 0 && k < 8) {
                    p.add((rnd.m_188501_() - 0.5f) * 0.28f, (rnd.m_188501_() - 0.5f) * 0.28f, (rnd.m_188501_() - 0.5f) * 0.28f);
                }
                pts.add(p); // re-rolled every 3 ticks = lightning flicker look
            }
            float k = power * (0.6f + 0.4f * rnd.m_188501_());
            ribbon(buffers, pose, pts, 0.022f, WHITE, k, false);
            ribbon(buffers, pose, pts, 0.09f, CYAN, 0.45f * k, false);
            glow(buffers, pose, end.x, end.y, end.z, 0.16f, CYAN, k, 0f);
        }
    }

    /** Input items spiral inward and are visibly consumed as the bar fills. */
    private void ingredients(ControllerBlockEntity be, ForgeRecipe recipe, float time,
            float frac, PoseStack pose, MultiBufferSource buffers) {
        // Picks one display stack per input and cycles through that input's matching items every
        // 30 time units. Inputs with no items are skipped, and collection stops at 8.
        List<ItemStack> shown = new ArrayList<>();
        for (var in : recipe.inputs) { // at most 8 inputs shown
            ItemStack[] items = in.ingredient().m_43908_();
            if (items.length > 0) {
                shown.add(items[(int) (time / 30f) % items.length]);
            }
            if (shown.size() == 8) {
                break;
            }
        }
        // vanish is 1 up to frac 0.85, 0.5 at frac 0.9 and 0 from frac 0.95, so the items shrink
        // away just before completion.
        float vanish = Mth.m_14036_((0.95f - frac) / 0.1f, 0f, 1f);
        if (shown.isEmpty() || vanish <= 0f) {
            return;
        }
        // The orbit radius shrinks from 2.2 at frac 0 to 0.5 at frac 1; for example, frac 0.5
        // gives 1.2225. Orbit speed rises with frac.
        float radius = 0.5f + 1.7f * (1f - frac) * (1f - frac * 0.3f);
        float speed = 0.025f + 0.12f * frac;
        for (int i = 0; i < shown.size(); i++) {
            float phaseA = time * speed + i * 6.2831855f / shown.size();
            float y = Mth.m_14031_(time * 0.06f + i * 1.3f) * 0.4f * (1f - frac); // leave the plane
            // Colours spread from cyan to pink across the items; Math.max avoids a division by
            // zero when there is a single item.
            float[] col = lerp(CYAN, PINK, (float) i / Math.max(1, shown.size() - 1));
            // Seven trail glows follow each item, each one a step further back and 1/8 dimmer than
            // the one before.
            for (int t = 1; t <= 7; t++) {
                float ta = phaseA - t * (0.06f + 0.10f * frac);
                float fade = 1f - t / 8f;
                glow(buffers, pose, Mth.m_14089_(ta) * radius, y, Mth.m_14031_(ta) * radius,
                        0.17f * fade * vanish, col, 0.55f * fade, 0);
            }
            pose.m_85836_();
            pose.m_252880_(Mth.m_14089_(phaseA) * radius, y, Mth.m_14031_(phaseA) * radius);
            pose.m_252781_(Axis.f_252436_.m_252977_(-time * 4f));
            float sc = 0.5f * (1f - 0.5f * frac) * vanish;
            pose.m_85841_(sc, sc, sc);
            // Drawn full-bright, whatever the world light.
            Minecraft.m_91087_().m_91291_().m_269128_(shown.get(i), ItemDisplayContext.FIXED,
                    0xF000F0, OverlayTexture.f_118083_, pose, buffers, be.m_58904_(), i);
            pose.m_85849_();
        }
    }

    // ---- Storyboard: craft-completion final act ----------------------------

    private void finishFx(ControllerBlockEntity be, float time, PoseStack pose,
            MultiBufferSource buffers) {
        // Active from 0 to 60 ticks after finishedAt. A negative t, meaning finishedAt is ahead of
        // gt, or the unset sentinel exits early. Four overlapping acts end at 16, 34, 50 and 50
        // ticks.
        float t = since(be.finishedAt);
        if (t < 0 || t > 60) {
            return;
        }
        // 1) flash: a white glow that grows while it fades (~0.8s).
        if (t < 16) {
            // k falls from 1 to 0 over 16 ticks and is squared for a fast fade, while the size
            // grows from 0.6 to 7.0.
            float k = 1f - t / 16f;
            glow(buffers, pose, 0f, 0f, 0f, 0.6f + t * 0.4f, WHITE, 1.6f * k * k, 0f);
        }
        // 2) shockwave: double ring, one horizontal, one vertical and turning.
        if (t < 34) {
            // The second ring is turned a fixed 90 about one axis and then spun, so it stands
            // upright while the first ring lies flat.
            shockwave(buffers, pose, t, PINK, 34f);
            pose.m_85836_();
            pose.m_252781_(Axis.f_252529_.m_252977_(90f));
            pose.m_252781_(Axis.f_252403_.m_252977_(time * 2f));
            shockwave(buffers, pose, t, CYAN, 34f);
            pose.m_85849_();
        }
        // 3) energy pillar: gold ribbon with a white core.
        if (t < 50) {
            // The pillar narrows toward its minimum width and fades linearly over 50 ticks; its
            // four points reach height 16.
            float k = 1f - t / 50f;
            List<Vector3f> pillar = List.of(
                    new Vector3f(0, 0.2f, 0), new Vector3f(0, 4f, 0),
                    new Vector3f(0, 9f, 0), new Vector3f(0, 16f, 0));
            ribbon(buffers, pose, pillar, 0.45f * k + 0.05f, GOLD, 0.8f * k, false);
            ribbon(buffers, pose, pillar, 0.12f * k + 0.02f, WHITE, k, false);
        }
        // 4) product revealed: rises from the core, spins, with a gold halo.
        if (!be.finishedItem.m_41619_() && t < 50) {
            // rise is smoothstepped over the first 25 ticks. It lifts the item by 1.1 and scales
            // it from 0.6 to 1.1.
            float rise = Mth.m_14036_(t / 25f, 0f, 1f);
            rise = rise * rise * (3f - 2f * rise);
            pose.m_85836_();
            pose.m_252880_(0f, 0.3f + rise * 1.1f + 0.06f * Mth.m_14031_(time * 0.2f), 0f);
            glow(buffers, pose, 0f, 0f, 0f, 0.7f, GOLD, 0.6f * (1f - t / 50f), time * 0.02f);
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 5f));
            float sc = 0.6f + 0.5f * rise;
            pose.m_85841_(sc, sc, sc);
            Minecraft.m_91087_().m_91291_().m_269128_(be.finishedItem, ItemDisplayContext.FIXED,
                    0xF000F0, OverlayTexture.f_118083_, pose, buffers, be.m_58904_(), 99);
            pose.m_85849_();
        }
    }

    /**
     * An expanding ring in the XZ plane of the current pose. The radius is 0.4 + 0.17t, which is
     * 5.5 at t 30, and brightness falls linearly to 0 at length. A wide faint band sits slightly
     * inside the thin bright line.
     */
    private void shockwave(MultiBufferSource buffers, PoseStack pose, float t, float[] col, float length) {
        float k = 1f - t / length;
        float r = 0.4f + t * 0.17f;
        Quaternionf q = new Quaternionf(); // plane normal is Y
        ribbon(buffers, pose, circle(r, q, 72), 0.06f + t * 0.012f, col, 1.2f * k, false);
        ribbon(buffers, pose, circle(r * 0.92f, q, 72), 0.25f + t * 0.02f, col, 0.4f * k, false);
    }

    /**
     * Per-channel linear blend; a t outside 0 to 1 extrapolates.
     */
    private static float[] lerp(float[] a, float[] b, float t) {
        return new float[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t};
    }

    /**
     * Returns n + 1 points whose last point repeats the first angle, closing the loop for ribbon.
     */
    private static List<Vector3f> circle(float r, Quaternionf q, int n) {
        List<Vector3f> pts = new ArrayList<>(n + 1);
        for (int i = 0; i <= n; i++) {
            float a = i * 6.2831855f / n;
            pts.add(q.transform(new Vector3f(Mth.m_14089_(a) * r, 0f, Mth.m_14031_(a) * r)));
        }
        return pts;
    }

    // ---- fx primitives: additive look via brightness -----------------------

    /** Camera-facing glow quad; k sets brightness and alpha. */
    private void glow(MultiBufferSource buffers, PoseStack pose, float x, float y, float z,
            float size, float[] col, float k, float spin) {
        // Skips near-invisible glows before touching the buffer or the pose.
        if (size <= 0.001f || k <= 0.001f) {
            return;
        }
        VertexConsumer vc = fx(buffers, GLOW);
        pose.m_85836_();
        pose.m_252880_(x, y, z);
        // camRot turns the +Z-facing quad toward the camera, and spin rolls it within that plane.
        pose.m_252781_(camRot);
        if (spin != 0) {
            pose.m_252781_(Axis.f_252403_.m_252961_(spin));
        }
        flat(vc, pose.m_85850_().m_252922_(), -size, -size, size, size, col, k);
        pose.m_85849_();
    }

    /** Camera-facing flare: streak texture stretched to `len`. */
    private void flare(MultiBufferSource buffers, PoseStack pose, float len, float h,
            float[] col, float k, float spin) {
        // Centred at the pose origin, so flares sit on the core.
        VertexConsumer vc = fx(buffers, STRIP);
        pose.m_85836_();
        pose.m_252781_(camRot);
        pose.m_252781_(Axis.f_252403_.m_252961_(spin));
        flat(vc, pose.m_85850_().m_252922_(), -len, -h, len, h, col, k);
        pose.m_85849_();
    }

    /**
     * A lit tendril along a path, camera-facing ribbon.
     * fadeEnds fades both ends out.
     */
    private void ribbon(MultiBufferSource buffers, PoseStack pose, List<Vector3f> pts,
            float width, float[] col, float k, boolean fadeEnds) {
        // Needs at least two points. width is a half-width: each point is offset by ±side, so the
        // strip is 2 * width across.
        int n = pts.size();
        if (n < 2 || k <= 0.001f) {
            return;
        }
        VertexConsumer vc = fx(buffers, STRIP);
        Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f[] side = new Vector3f[n];
        for (int i = 0; i < n; i++) {
            Vector3f prev = pts.get(Math.max(0, i - 1));
            Vector3f next = pts.get(Math.min(n - 1, i + 1));
            // The tangent comes from the neighbouring points and is one-sided at the ends.
            // Crossing it with the direction to cam gives a sideways vector perpendicular to both
            // the path and the view, which turns the strip toward the viewer; cam must be in the
            // same frame as pts.
            Vector3f dir = new Vector3f(next).sub(prev);
            Vector3f toCam = new Vector3f(cam).sub(pts.get(i));
            Vector3f s = dir.cross(toCam);
            // If the tangent is zero or parallel to the view, the cross product vanishes, and a
            // fixed vertical offset of width is used instead.
            side[i] = s.lengthSquared() < 1e-10f ? new Vector3f(0, width, 0) : s.normalize(width);
        }
        for (int i = 0; i + 1 < n; i++) {
            Vector3f a = pts.get(i), b = pts.get(i + 1);
            // With fadeEnds, brightness follows sin(π·i/(n-1)): 0 at both ends and full in the
            // middle.
            float ka = k * (fadeEnds ? Mth.m_14031_(3.1415927f * i / (n - 1)) : 1f);
            float kb = k * (fadeEnds ? Mth.m_14031_(3.1415927f * (i + 1) / (n - 1)) : 1f);
            Vector3f a0 = new Vector3f(a).sub(side[i]), a1 = new Vector3f(a).add(side[i]);
            Vector3f b0 = new Vector3f(b).sub(side[i + 1]), b1 = new Vector3f(b).add(side[i + 1]);
            // u runs along the segment and v runs across it.
            vert(vc, m, a0, col, ka, 0, 0);
            vert(vc, m, b0, col, kb, 1, 0);
            vert(vc, m, b1, col, kb, 1, 1);
            vert(vc, m, a1, col, ka, 0, 1);
            vert(vc, m, a1, col, ka, 0, 1); // CCW mirror: vanilla entity RenderType keeps backface culling
            vert(vc, m, b1, col, kb, 1, 1);
            vert(vc, m, b0, col, kb, 1, 0);
            vert(vc, m, a0, col, ka, 0, 0);
        }
    }

    /** XY quad facing +Z (billboard set by the caller's pose). */
    private static void flat(VertexConsumer vc, Matrix4f m, float x0, float y0, float x1, float y1, float[] col, float k) {
        // v is flipped relative to y, so the top of the sprite sits at y1.
        Vector3f p00 = new Vector3f(x0, y0, 0), p10 = new Vector3f(x1, y0, 0),
                p11 = new Vector3f(x1, y1, 0), p01 = new Vector3f(x0, y1, 0);
        vert(vc, m, p00, col, k, 0, 1);
        vert(vc, m, p10, col, k, 1, 1);
        vert(vc, m, p11, col, k, 1, 0);
        vert(vc, m, p01, col, k, 0, 0);
        vert(vc, m, p01, col, k, 0, 0); // CCW mirror (see ribbon)
        vert(vc, m, p11, col, k, 1, 0);
        vert(vc, m, p10, col, k, 1, 1);
        vert(vc, m, p00, col, k, 0, 1);
    }

    private static float ringRadius(int i, float time, float ignite) {
        return (1.2f + 0.3f * i) * ignite * (1f + 0.03f * Mth.m_14031_(time * 0.1f + i));
    }

    private static Quaternionf ringQ(int i, float time, float speed) {
        float dir = i % 2 == 0 ? 1f : -1.3f;
        return new Quaternionf()
                .rotateY(time * speed * dir + i * 2.1f)
                .rotateX(0.45f + i * 0.75f)
                .rotateZ(time * speed * 0.5f * dir);
    }

    private static void band(VertexConsumer vc, PoseStack pose, Quaternionf q,
            float r, float w, TextureAtlasSprite s) {
        Matrix4f m = pose.m_85850_().m_252922_();
        int n = 48;
        for (int i = 0; i < n; i++) {
            float a0 = i * 6.2831855f / n;
            float a1 = (i + 1) * 6.2831855f / n;
            Vector3f i0 = q.transform(new Vector3f(Mth.m_14089_(a0) * (r - w), 0, Mth.m_14031_(a0) * (r - w)));
            Vector3f o0 = q.transform(new Vector3f(Mth.m_14089_(a0) * (r + w), 0, Mth.m_14031_(a0) * (r + w)));
            Vector3f i1 = q.transform(new Vector3f(Mth.m_14089_(a1) * (r - w), 0, Mth.m_14031_(a1) * (r - w)));
            Vector3f o1 = q.transform(new Vector3f(Mth.m_14089_(a1) * (r + w), 0, Mth.m_14031_(a1) * (r + w)));
            float u0 = s.m_118367_(0), u1 = s.m_118367_(16);
            float v0 = s.m_118393_(0), v1 = s.m_118393_(16);
            Vector3f[] quad = {i0, o0, o1, i1};
            float[][] uv = {{u0, v0}, {u0, v1}, {u1, v1}, {u1, v0}};
            for (int k = 0; k < 4; k++) {
                bandVert(vc, m, quad[k], uv[k]);
            }
            for (int k = 3; k >= 0; k--) {
                bandVert(vc, m, quad[k], uv[k]);
            }
        }
    }

    private static void bandVert(VertexConsumer vc, Matrix4f m, Vector3f p, float[] uv) {
        vc.m_252986_(m, p.x, p.y, p.z)
                .m_85950_(1f, 1f, 1f, 1f)
                .m_7421_(uv[0], uv[1])
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_5601_(0f, 1f, 0f)
                .m_5752_();
    }

    /**
     * Example: k 1.2 gives hot 0.3, which moves each colour channel 30% of the way toward 1; hot
     * reaches its 0.6 cap at k 1.7. Alpha is k capped at 1, so values of k above 1 only bleach. u
     * and v, from 0 to 1, map onto the sprite's bounds, and the fixed full-bright light and up
     * normal ignore world lighting.
     */
    private static void vert(VertexConsumer vc, Matrix4f m, Vector3f p, float[] col, float k, float u, float v) {
        // Brightness pass: bright centers bleach toward white.
        float hot = Mth.m_14036_((k - 0.7f) * 0.6f, 0f, 0.6f);
        TextureAtlasSprite s = fxSprite; // picked by the caller before drawing
        vc.m_252986_(m, p.x, p.y, p.z)
                .m_85950_(col[0] + (1f - col[0]) * hot, col[1] + (1f - col[1]) * hot,
                        col[2] + (1f - col[2]) * hot, Math.min(1f, k))
                .m_7421_(s.m_118409_() + (s.m_118410_() - s.m_118409_()) * u,
                        s.m_118411_() + (s.m_118412_() - s.m_118411_()) * v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_5601_(0f, 1f, 0f)
                .m_5752_();
    }

    /**
     * Only error codes 1 to 4 are drawn. The box is built from errorPos in the block entity's own
     * frame, with no centre translation. It grows by 0.02 to 0.05 and shifts its green channel as
     * it pulses.
     */
    private void renderError(ControllerBlockEntity be, float time, PoseStack pose, MultiBufferSource buffers) {
        int e = be.error();
        if (e < 1 || e > 4) {
            return;
        }
        BlockPos rel = be.errorPos();
        float a = 0.5f + 0.5f * Mth.m_14031_(time * 0.3f);
        AABB box = new AABB(rel).m_82400_(0.02 + 0.03 * a);
        LevelRenderer.m_109646_(pose, buffers.m_6299_(RenderType.m_110504_()),
                box, 1f, 0.25f + 0.3f * a, 0.35f, 1f);
    }

    /** Axis-aligned box: all six faces, the full sprite stretched over each. */
    private static void box(VertexConsumer vc, PoseStack pose, TextureAtlasSprite s,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float[] tint, int light, boolean shade) {
        // Each face gets the whole sprite, so a box's texture stretches to fit rather than tiling.
        for (Direction d : Direction.values()) {
            face(vc, pose, s, d, x0, y0, z0, x1, y1, z1, tint, light, shade);
        }
    }

    /**
     * Emits one quad, and the corner order for each direction sets its winding. With shade on,
     * brightness is 1 up, 0.5 down, 0.8 north and south and 0.6 east and west, multiplied into the
     * tint. An optional fourth tint entry sets alpha.
     */
    private static void face(VertexConsumer vc, PoseStack pose, TextureAtlasSprite s,
            Direction d, float x0, float y0, float z0, float x1, float y1, float z1,
            float[] tint, int light, boolean shade) {
        // 4 corners per face.
        float[][] v;
        switch (d) {
            case UP -> v = new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case DOWN -> v = new float[][]{{x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}};
            case NORTH -> v = new float[][]{{x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}, {x1, y0, z0}};
            case SOUTH -> v = new float[][]{{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}};
            case WEST -> v = new float[][]{{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}};
            default -> v = new float[][]{{x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}, {x1, y0, z1}};
        }
        float k = !shade ? 1f : switch (d) {
            case UP -> 1f;
            case DOWN -> 0.5f;
            case NORTH, SOUTH -> 0.8f;
            default -> 0.6f;
        };
        float r = tint[0] * k, g = tint[1] * k, b = tint[2] * k;
        float a = tint.length > 3 ? tint[3] : 1f;
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f nm = pose.m_85850_().m_252943_();
        // The normal passes through the pose's normal matrix, so rotated boxes such as the
        // spinning core and the propellers get turned normals.
        Vector3f n = nm.transform(new Vector3f(d.m_122429_(), d.m_122430_(), d.m_122431_()));
        for (float[] p : v) {
            float fu, fv;
            switch (d) {
                // UVs come from each corner's fraction across the box, scaled to the sprite's 0 to
                // 16 range, so the texture fits any box size. The 1 - … terms mirror the sprite on
                // the listed faces.
                case UP, DOWN -> { fu = (p[0] - x0) / (x1 - x0); fv = (p[2] - z0) / (z1 - z0); }
                case NORTH -> { fu = 1f - (p[0] - x0) / (x1 - x0); fv = 1f - (p[1] - y0) / (y1 - y0); }
                case SOUTH -> { fu = (p[0] - x0) / (x1 - x0); fv = 1f - (p[1] - y0) / (y1 - y0); }
                case WEST -> { fu = (p[2] - z0) / (z1 - z0); fv = 1f - (p[1] - y0) / (y1 - y0); }
                default -> { fu = 1f - (p[2] - z0) / (z1 - z0); fv = 1f - (p[1] - y0) / (y1 - y0); }
            }
            vc.m_252986_(m, p[0], p[1], p[2])
                    .m_85950_(r, g, b, a)
                    .m_7421_(s.m_118367_(fu * 16f), s.m_118393_(fv * 16f))
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(light)
                    .m_5601_(n.x(), n.y(), n.z())
                    .m_5752_();
        }
    }

    /**
     * Exceeds the 48-block inner-effect cutoff, so the shell, roof and core still draw between 48
     * and 64 blocks.
     */
    @Override
    public int m_142163_() {
        // View distance in blocks. The inner effects already stop at 48 (see m_6922_).
        return 64;
    }
}
