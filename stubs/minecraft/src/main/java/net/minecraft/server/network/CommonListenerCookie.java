// Stand-in for Minecraft's CommonListenerCookie: only what draftout uses.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ClientInformation;

/** What a connection carries from the configuration phase into play. */
public record CommonListenerCookie(GameProfile gameProfile, int latency, ClientInformation clientInformation, boolean transferred) {
}
