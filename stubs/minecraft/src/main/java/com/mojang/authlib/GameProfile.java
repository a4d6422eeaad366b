// Stand-in for Mojang's GameProfile: only what draftout uses.
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

public record GameProfile(UUID id, String name, PropertyMap properties) {
}
