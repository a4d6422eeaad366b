// Stand-in for Mojang's Property: only what draftout uses.
package com.mojang.authlib.properties;

import org.jspecify.annotations.Nullable;

public record Property(String name, String value, @Nullable String signature) {
}
