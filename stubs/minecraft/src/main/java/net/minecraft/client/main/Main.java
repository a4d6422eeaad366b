// Stand-in for Minecraft's Main: the host's launcher. It starts the mods as Fabric Loader does and runs the client.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.ModCandidate;
import net.minecraft.core.registries.BuiltInRegistries;

import org.spongepowered.asm.mixin.MixinEnvironment;

public class Main {
    public static void main(String[] args) throws Exception {
        startMods();
        // Apply every mixin now, as a check, so that one that fails says so at the start.
        MixinEnvironment.getCurrentEnvironment().audit();
        BuiltInRegistries.GAME_RULE.entrySet().forEach(entry ->
                System.out.println("Game rule " + entry.getKey() + " = " + entry.getValue().defaultValue()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("quit")) break;
        }
    }

    /** Creates each mod's {@code main} entrypoints and calls them, then the {@code client} ones. */
    public static void startMods() throws ReflectiveOperationException {
        for (String key : new String[]{"main", "client"}) {
            for (ModCandidate mod : FabricLoader.getInstance().getMods()) {
                for (String className : mod.entrypoints(key)) {
                    Object entrypoint = Class.forName(className).getDeclaredConstructor().newInstance();
                    if (entrypoint instanceof ModInitializer initializer) initializer.onInitialize();
                    if (entrypoint instanceof ClientModInitializer initializer) initializer.onInitializeClient();
                    System.out.println("Mod " + mod.getId() + ": " + key + " entrypoint " + className + " ran");
                }
            }
        }
    }
}
