// Stand-in for Minecraft's ConfirmLinkScreen: only what draftout uses.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.network.chat.Component;

/** Asks whether to open a link; the answer goes to the callback. */
public class ConfirmLinkScreen extends ConfirmScreen {
    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        // There is no copy-to-clipboard button here, unlike the real screen.
        super(callback, Component.translatable(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"),
                Component.literal(url), Component.translatable("chat.link.open"), Component.translatable("gui.cancel"));
    }
}
