// Part of the host stand-in: applies the mods' mixins as Fabric Loader does, with the served Mixin package.
package net.fabricmc.loader.impl;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    private static final ThreadLocal<Boolean> TRANSFORMING = ThreadLocal.withInitial(() -> false);

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (ModCandidate mod : ModCandidate.findAll()) {
            mod.mixinConfigs().forEach(Mixins::addConfiguration);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !isTarget(name) || TRANSFORMING.get()) return null;
                TRANSFORMING.set(true);
                try {
                    String dotted = name.replace('/', '.');
                    return HostMixinService.transformer().transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // The JVM swallows what a transformer throws: say it, or a failed mixin looks like a missing one.
                    System.err.println("[Mixin] could not transform " + name + ": " + t);
                    t.printStackTrace();
                    return null;
                } finally {
                    TRANSFORMING.set(false);
                }
            }
        });
    }

    /** The game's own classes are what the mods' mixins target. */
    private static boolean isTarget(String name) {
        // Only game classes get mixins here; Fabric Loader also applies mixins that target other
        // mods' classes.
        return name.startsWith("net/minecraft/") || name.startsWith("com/mojang/");
    }
}
