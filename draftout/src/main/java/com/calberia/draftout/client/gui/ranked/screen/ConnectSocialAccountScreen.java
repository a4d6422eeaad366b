/*
 * Full-screen prompt that asks the player to link a Discord or Twitch account through a given URL.
 * Each Type entry holds the service's display name, ARGB text colour and sprite location. init()
 * stacks three centred buttons below the middle of the screen: one opens the URL in the platform
 * browser, one copies it to the clipboard, and one closes the screen. Rendering draws the parent's
 * content first, then a bold heading in the service's colour above the buttons, plus a grey note
 * that appears only for Twitch.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;

public class ConnectSocialAccountScreen extends DraftoutOverlayScreen {
	@Getter
	@RequiredArgsConstructor
	public enum Type {
		/**
		 * Colours are ARGB with full alpha in the top byte.
		 */
		DISCORD("Discord", 0xFF7289DA, Identifier.fromNamespaceAndPath("draftout", "textures/gui/sprites/social/discord.png")),
		TWITCH("Twitch", 0xFF7037C6, Identifier.fromNamespaceAndPath("draftout", "textures/gui/sprites/social/twitch.png"));

		private final String label;
		private final int color;
		private final Identifier sprite;
	}

	private static final Component title = Component.empty();
	private final String url;
	private final Type type;

	public ConnectSocialAccountScreen(@NotNull Type type, String url, Screen previousScreen) {
		super(title, previousScreen);
		this.url = url;
		this.type = type;
	}

	@Override
	protected void init() {
		final int buttonWidth = 200;
		final int buttonHeight = 20;
		final int gap = 4;
		// The first button sits 20 px below the centre and each following one is 24 px (height
		// plus gap) lower, so on a 240 px screen they land at y 140, 164 and 188.
		final int buttonY = this.height / 2 + 20;

		// The URL is read when the button is clicked, and each button is centred by subtracting
		// half its width from the horizontal middle.
		this.addRenderableWidget(Button.builder(I18N.of("button.draftout.social.open"),
				        button -> Util.getPlatform().openUri(this.url))
						.bounds(this.width / 2 - buttonWidth / 2, buttonY, buttonWidth,
								buttonHeight)
						.build());

		this.addRenderableWidget(Button.builder(I18N.of("button.draftout.social.copy"),
						button -> this.minecraft.keyboardHandler.setClipboard(this.url))
						.bounds(this.width / 2 - buttonWidth / 2, buttonY + buttonHeight + gap, buttonWidth, buttonHeight)
						.build());

		// Cancel calls onClose(), so any closing behaviour defined by the overlay parent applies
		// here too.
		this.addRenderableWidget(Button.builder(I18N.of("button.draftout.cancel"),
						button -> this.onClose())
						.bounds(this.width / 2 - buttonWidth / 2, buttonY + (buttonHeight + gap) * 2, buttonWidth, buttonHeight)
						.build());
	}

	@Override
	public void extractRenderState(@NonNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY,
			float partialTick) {
		// Calling super first makes the heading and note draw on top of whatever the base overlay
		// renders.
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

		final Component message = I18N.of("screen.draftout.social.connect", this.type.getLabel())
				.withColor(this.type.getColor()).withStyle(ChatFormatting.BOLD);
		// The heading sits 30 px above the centre and the Twitch note 12 px below it at -18; the
		// colour argument is -1 while the component carries its own colour.
		guiGraphics.centeredText(font, message, this.width / 2, this.height / 2 - 30, -1);

		if (this.type == Type.TWITCH) {
			final Component note = I18N.of("screen.draftout.twitch.note")
					.withStyle(ChatFormatting.GRAY);
			guiGraphics.centeredText(font, note, this.width / 2, this.height / 2 - 18, -1);
		}
	}
}
