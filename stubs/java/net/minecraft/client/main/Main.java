/*
 * Unlike the game's main class, which reads launch arguments and starts the client's own loop,
 * this one runs a fixed session: it loads the 7 by 7 chunks around the camera's chunk, places
 * torches, lanterns, candles, fire and a furnace, and adds an entity holding a torch. It then runs
 * six frames, adding a lantern at frame 2 and removing it at frame 4, and each frame prints
 * FlameTracker's snapshot, part of the Globals buffer and the chest's extracted light. Last, it
 * opens the Mod Menu config screen, clicks two widgets, prints every widget and the saved
 * firelight.json, and destroys the window.
 */
package net.minecraft.client.main;

import com.mojang.blaze3d.opengl.GlStateManager;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.firelight.client.FlameTracker;
import dev.firelight.client.FlickerFrame;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GlobalSettingsUniform;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL20;

/**
 * Stand-in for the game's main class, and the README's example: the host's part of a short session.
 * It opens a hidden window, builds a small level around the camera, runs frames as the game does,
 * and opens the Firelight settings through Mod Menu's entrypoint, printing what each step gives.
 */
public final class Main {
    private Main() {
    }

    /** Runs the session; started by the launcher stand-in, which has applied the mixins. */
    public static void main(String[] args) throws IOException {
        long window = openWindow();

        Minecraft mc = new Minecraft();
        Vec3 camera = new Vec3(8.5, 65.6, 8.5);
        mc.gameRenderer.mainCamera().setPosition(camera);
        ClientLevel level = new ClientLevel(-4, 19);
        mc.level = level;
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.onChunkLoaded(new ChunkPos(x, z));
            }
        }
        FabricLoader.getInstance().addMod("lambdynlights");
        level.setBlock(new BlockPos(10, 64, 8), Blocks.TORCH.defaultBlockState(), 3);
        level.setBlock(new BlockPos(4, 65, 12), Blocks.SOUL_LANTERN.defaultBlockState(), 3);
        level.setBlock(new BlockPos(12, 64, 4), Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.LIT, true), 3);
        level.setBlock(new BlockPos(6, 64, 6), Blocks.CANDLE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(0, 64, 0), Blocks.CAMPFIRE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(-12, 64, 20), Blocks.FIRE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(15, 64, 15), Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.LIT, true), 3);
        level.setBlock(new BlockPos(8, 64, 10), Blocks.REDSTONE_TORCH.defaultBlockState(), 3);
        BlockEntity chest = new BlockEntity(new BlockPos(11, 64, 8));
        chest.setLevel(level);
        LivingEntity zombie = new LivingEntity(1.74f);
        zombie.setPos(3.5, 64, 3.5);
        zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem(Blocks.TORCH)));
        level.addEntity(zombie);

        GlobalSettingsUniform globals = new GlobalSettingsUniform();
        int program = program(resource("terrain.vsh"), resource("terrain.fsh"));
        BlockEntityRenderState state = new BlockEntityRenderState();
        for (int frame = 0; frame < 6; frame++) {
            if (frame == 2) {
                level.setBlock(new BlockPos(9, 66, 9), Blocks.LANTERN.defaultBlockState(), 3);
            } else if (frame == 4) {
                level.setBlock(new BlockPos(9, 66, 9), Blocks.AIR.defaultBlockState(), 3);
            }
            mc.runTick(true);
            globals.update(64, 64, 1.0f, frame / 24000f, 0, camera, false);
            GlStateManager._glUseProgram(program);
            BlockEntityRenderState.extractBase(chest, state, null);
            FlameTracker.Snapshot snapshot = FlameTracker.snapshot();
            StringBuilder flames = new StringBuilder();
            for (int i = 0; i < snapshot.count(); i++) {
                flames.append(String.format(" %s@%d,%d,%d/%d", snapshot.kinds()[i], snapshot.x()[i], snapshot.y()[i],
                        snapshot.z()[i], snapshot.levels()[i]));
            }
            System.out.println("frame " + frame + ": flames" + flames);
            ByteBuffer block = globals.buffer;
            int at = 64;
            System.out.printf("frame %d: Globals %d bytes, count %.0f, marker %.1f, first sources", frame,
                    block.capacity(), block.getFloat(at + 8), block.getFloat(at + 12));
            for (int i = 0; i < 3; i++) {
                int s = at + 16 + i * 16;
                System.out.printf(" (%.1f %.1f %.1f | %.2f)", block.getFloat(s), block.getFloat(s + 4),
                        block.getFloat(s + 8), block.getFloat(s + 12));
            }
            System.out.printf("%nframe %d: block entity light %d of %d (sources sent %d)%n", frame,
                    state.lightCoords & 0xFF, level.getBlockLight(chest.getBlockPos()) << 4, FlickerFrame.count());
        }

        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        Screen screen = modMenu.getModConfigScreenFactory().create(null);
        mc.setScreen(screen);
        System.out.println("screen: " + screen.getTitle().getString());
        AbstractWidget torches = screen.children().get(2);
        torches.onClick(0, 0);
        // The strength slider, 150 wide: a click at 40 % of its track.
        screen.children().get(1).onClick(4 + 0.4 * 142, 0);
        for (AbstractWidget widget : screen.children()) {
            System.out.println("  [" + widget.getMessage().getString() + "] " + widget.getTooltip().message().getString());
        }
        screen.onClose();
        System.out.println("saved firelight.json: "
                + Files.readString(FabricLoader.getInstance().getConfigDir().resolve("firelight.json")));
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    /** Opens the game's window, hidden, with an OpenGL 3.3 core context made current. */
    public static long openWindow() {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("no display for GLFW: run under xvfb-run");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        // The game opens a visible window sized from its settings; this one is a hidden 64 by 64
        // window that serves only to make a 3.3 core GL context current.
        long window = GLFW.glfwCreateWindow(64, 64, "Firelight", 0, 0);
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        return window;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = Main.class.getResourceAsStream("/assets/minecraft/shaders/core/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Compiles and links a program through the game's GL calls, printing how it went. */
    private static int program(String vertex, String fragment) {
        int program = GlStateManager.glCreateProgram();
        for (int type : new int[]{GL20.GL_VERTEX_SHADER, GL20.GL_FRAGMENT_SHADER}) {
            int shader = GlStateManager.glCreateShader(type);
            GlStateManager.glShaderSource(shader, type == GL20.GL_VERTEX_SHADER ? vertex : fragment);
            GlStateManager.glCompileShader(shader);
            boolean compiled = GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL20.GL_TRUE;
            System.out.println("terrain shader " + type + " compiled: " + compiled + (compiled ? "" : "\n" + GL20.glGetShaderInfoLog(shader)));
            GlStateManager.glAttachShader(program, shader);
        }
        GlStateManager.glLinkProgram(program);
        boolean linked = GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL20.GL_TRUE;
        System.out.println("terrain program linked: " + linked + (linked ? "" : "\n" + GL20.glGetProgramInfoLog(program)));
        return program;
    }
}
