// Stand-in for Minecraft's ComponentSerialization: only what draftout uses.
// Reads JSON text components (text, translate, extra, colour).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.ofJson(ComponentSerialization::read);

    private ComponentSerialization() {
    }

    private static MutableComponent read(JsonElement json) {
        if (json.isJsonPrimitive())
            return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            MutableComponent first = null;
            for (JsonElement element : json.getAsJsonArray()) {
                if (first == null) first = read(element);
                else first.append(read(element));
            }
            if (first == null) throw new IllegalArgumentException("empty array");
            return first;
        }
        JsonObject object = json.getAsJsonObject();
        MutableComponent component;
        if (object.has("text")) {
            component = Component.literal(object.get("text").getAsString());
        } else if (object.has("translate")) {
            Object[] args = object.has("with")
                    ? object.getAsJsonArray("with").asList().stream().map(ComponentSerialization::read).toArray()
                    : new Object[0];
            component = Component.translatable(object.get("translate").getAsString(), args);
        } else {
            // Keybind, score, selector and nbt contents fail here; the game's codec reads them.
            throw new IllegalArgumentException("no text or translate");
        }
        // Only a # colour is read; named colours and other style keys are ignored, unlike the
        // game.
        if (object.has("color") && object.get("color").getAsString().startsWith("#"))
            component.withColor(Integer.parseInt(object.get("color").getAsString().substring(1), 16));
        if (object.has("extra")) {
            for (JsonElement element : object.getAsJsonArray("extra")) {
                component.append(read(element));
            }
        }
        return component;
    }
}
