// Stand-in for Minecraft's client: headless. It reads the player's input a line at a time (see the README)
// and prints one status line per tick.
package net.minecraft.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Vector3f;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    static Minecraft instance;

    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Level level = new Level();
    public final LocalPlayer player = new LocalPlayer(level);
    final IntegratedServer server = new IntegratedServer(player);
    final DeltaTracker deltaTracker = new DeltaTracker();
    final Window window = new Window();
    final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    final AvatarRenderer avatarRenderer = new AvatarRenderer();
    final PlayerModel playerModel = new PlayerModel();
    List<String> printed = new ArrayList<>();
    int ticks;

    public Minecraft() {
        instance = this;
        // Listeners get null where Fabric API passes a CommandBuildContext, and they run once here
        // at construction, while Fabric API registers client commands on joining a world.
        for (var l : ClientCommandRegistrationCallback.EVENT.listeners) l.register(commands, null);
    }

    public static Minecraft getInstance() { return instance; }

    public DeltaTracker getDeltaTracker() { return deltaTracker; }

    public Window getWindow() { return window; }

    public IntegratedServer getSingleplayerServer() { return server; }

    public void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    /** Runs one input line; returns the lines it printed. */
    public List<String> run(String line) {
        printed = new ArrayList<>();
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return printed;
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "box" -> {
                    int[] lo = new int[3], hi = new int[3];
                    for (int k = 0; k < 3; k++) {
                        lo[k] = Math.min(i(w[k + 1]), i(w[k + 4]));
                        hi[k] = Math.max(i(w[k + 1]), i(w[k + 4]));
                    }
                    for (int x = lo[0]; x <= hi[0]; x++)
                        for (int y = lo[1]; y <= hi[1]; y++)
                            for (int z = lo[2]; z <= hi[2]; z++) level.blocks.add(new Vec3i(x, y, z));
                }
                case "spawn" -> {
                    player.pos = player.oldPos = new Vec3(d(w[1]), d(w[2]), d(w[3]));
                    player.motion = Vec3.ZERO;
                    player.fallDistance = 0;
                    look(w[4], w[5]);
                }
                case "look" -> look(w[1], w[2]);
                case "hold" -> player.mainHand = stack(w[1]);
                case "offhand" -> player.offHand = stack(w[1]);
                case "tab" -> {
                    List<Item> out = new ArrayList<>();
                    for (var l : CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).listeners)
                        l.modifyOutput(out::add);
                    for (Item item : out) print("tab " + item.id + " stack " + item.maxStackSize + " name " + name(item.id));
                }
                case "press", "release" -> {
                    for (int k = 1; k < w.length; k++) key(w[k]).down = w[0].equals("press");
                }
                case "view" -> options.thirdPerson = w[1].equals("third");
                case "tick" -> {
                    for (int k = i(w[1]); k > 0; k--) tick();
                }
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown input: " + line);
                    // The source here only prints feedback as a "feedback" line, where the game's
                    // client command source shows it in chat.
                    commands.execute(line.substring(1), message -> print("feedback " + message.getString()));
                }
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            print("error " + e.getMessage());
        }
        return printed;
    }

    static int i(String s) { return Integer.parseInt(s); }

    static double d(String s) { return Double.parseDouble(s); }

    void look(String yaw, String pitch) {
        player.yRot = player.yBodyRot = player.yBodyRotO = (float) d(yaw);
        player.xRot = (float) d(pitch);
    }

    static ItemStack stack(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    KeyMapping key(String name) {
        return switch (name) {
            case "use" -> options.keyUse;
            case "up" -> options.keyUp;
            case "down" -> options.keyDown;
            case "shift" -> options.keyShift;
            case "jump" -> options.keyJump;
            default -> throw new IllegalArgumentException("unknown key: " + name);
        };
    }

    /** An item's name from its namespace's en_us.json, else its translation key. */
    String name(Identifier id) {
        String key = "item." + id.namespace() + "." + id.path();
        try (var in = getClass().getClassLoader().getResourceAsStream("assets/" + id.namespace() + "/lang/en_us.json")) {
            JsonObject lang = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
            return lang.has(key) ? lang.get(key).getAsString() : key;
        } catch (Exception e) {
            return key;
        }
    }

    /** One game tick: client tick, the player's physics, the server's tick, then one frame. */
    void tick() {
        ticks++;
        // Only START_CLIENT_TICK listeners run here; END_CLIENT_TICK, which Fabric API fires at
        // the end of each client tick, is never fired.
        for (var l : ClientTickEvents.START_CLIENT_TICK.listeners) l.accept(this);
        player.tick();
        // The integrated server ticks here on the client's thread, in step with the client, and
        // every tick draws one frame at partial tick 1; in the game the server has its own thread
        // and frames are drawn apart from ticks.
        server.tick();

        Camera cam = gameRenderer.mainCamera();
        cam.update(deltaTracker);
        float fov = cam.calculateFov(1.0f);
        String pose = options.thirdPerson ? renderPlayer() : "";
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        for (var l : LevelRenderEvents.AFTER_TRANSLUCENT_FEATURES.listeners)
            l.accept(new LevelRenderContext(new PoseStack(), nodes));

        Vec3 p = player.position(), v = player.getDeltaMovement(), c = cam.position();
        print(String.format(Locale.ROOT, "tick %d pos %.2f %.2f %.2f vel %.2f %.2f %.2f ground %b hp %.2f rate %.2f"
                        + " cam %.2f %.2f %.2f yaw %.2f pitch %.2f roll %.2f dist %.2f fov %.2f verts %d",
                ticks, p.x, p.y, p.z, v.x, v.y, v.z, player.onGround(), player.health,
                server.tickRateManager().tickrate(), c.x, c.y, c.z, cam.yRot, cam.xRot, cam.roll,
                c.distanceTo(player.getEyePosition()), fov, nodes.counter.vertices) + pose);
    }

    /** Poses the player's model; returns its tilt from upright (degrees) and right arm's xRot. */
    String renderPlayer() {
        AvatarRenderState state = new AvatarRenderState();
        avatarRenderer.extractRenderState(player, state, 1.0f);
        PoseStack ps = new PoseStack();
        avatarRenderer.setupRotations(state, ps, state.bodyRot, 1.0f);
        playerModel.setupAnim(state);
        Vector3f up = ps.last().pose().transformDirection(new Vector3f(0, 1, 0));
        return String.format(Locale.ROOT, " tilt %.2f arm %.2f",
                Math.toDegrees(up.angle(new Vector3f(0, 1, 0))), playerModel.rightArm.xRot);
    }
}
