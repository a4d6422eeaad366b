// Stand-in for Minecraft's Main: only what draftout uses.
// The host's launcher. It starts the mods as Fabric Loader does and runs the client.
package net.minecraft.client.main;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.ModCandidate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.registries.BuiltInRegistries;

import org.spongepowered.asm.mixin.MixinEnvironment;

public class Main {
    /** {@code --username NAME}: the player, as the game's launcher gives it. */
    public static void main(String[] args) throws Exception {
        // Only --username is read here; Minecraft's Main reads many more launcher options, and any
        // others given are ignored.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--username")) Minecraft.getInstance().setUser(User.offline(args[i + 1]));
        }
        startMods();
        // Apply every mixin now, as a check, so that one that fails says so at the start.
        MixinEnvironment.getCurrentEnvironment().audit();
        BuiltInRegistries.GAME_RULE.entrySet().forEach(entry ->
                System.out.println("Game rule " + entry.getKey() + " = " + entry.getValue().defaultValue()));
        new HostConsole(Minecraft.getInstance(), System.out).run(System.in);
        System.exit(0);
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
