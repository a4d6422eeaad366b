// Stand-in for Minecraft's Util: only what draftout uses.
package net.minecraft.util;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    /** Completes with every future's result, in order, once all have completed; fails if one fails. */
    public static <V> CompletableFuture<List<V>> sequence(List<? extends CompletableFuture<V>> futures) {
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
                .thenApply(ignored -> futures.stream().map(CompletableFuture::join).toList());
    }

    /** The host's operating system. It has no browser: opening a link prints it. */
    public static final class OS {
        private OS() {
        }

        /**
         * Prints the link; Minecraft's opens it on the system.
         */
        public void openUri(String uri) {
            System.out.println("Open URI: " + uri);
        }
    }
}
