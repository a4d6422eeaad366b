// Stand-in for Minecraft's User: only what draftout uses.
package net.minecraft.client;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public record User(String name, UUID profileId) {
    /** An offline player: the id follows from the name, as the game makes it. */
    public static User offline(String name) {
        return new User(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public String getName() {
        return this.name;
    }

    public UUID getProfileId() {
        return this.profileId;
    }
}
