/*
 * Shows the player's API key from the session profile, masked until the key text is clicked, with
 * buttons to request a key, copy it, open the documentation link and cancel. Button state is
 * polled rather than pushed: tick() rereads the key and enables generate only when no key exists
 * and no request was sent from this screen, and copy only when a key exists. The screen never gets
 * a reply directly; it notices a new key once the session profile carries one. Each render pass
 * rebuilds, recentres and underlines the key label.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;
import com.mojang.blaze3d.platform.cursor.CursorTypes;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Shows the player's Live Match API key: view (click to reveal), copy to clipboard,
 * or generate one when the player has none yet.
 *
 * <p>Note: when creating a new screen, please consider the responsive design principle.
 * Use macros such as width, height to manage layout element positioning
 */
public class PrivateApiKeyScreen extends DraftoutOverlayScreen {

	private StringWidget keyWidget;
	private Button generateButton;
	private Button copyButton;
	private Button viewDocsButton;
	private boolean showKey = false;
	/**
	 * Set by the generate button and never cleared, so generate stays disabled for this instance
	 * even while no key has appeared.
	 */
	private boolean generateRequested = false;

	public PrivateApiKeyScreen(Screen parent) {
		super(I18N.of("screen.draftout.settings.api_key.title"), parent);
	}

	@Override
	protected void init() {
		int btnWidth = 200;
		int btnHeight = 20;
		int gap = 4;
		int startY = height / 2 + 20;
		keyWidget = new StringWidget(Component.empty(), font);
		keyWidget.active = true;
		// Render-only, so the label is not a child widget; its clicks are handled in mouseClicked.
		addRenderableOnly(keyWidget);
		generateButton = Button.builder(I18N.of("button.draftout.settings.api_key.generate"), btn -> {
			ServerConnection.getInstance().sendGenerateApiKeyRequest();
			generateRequested = true;
			btn.active = false;
		}).bounds(width / 2 - btnWidth / 2, startY, btnWidth, btnHeight).build();
		addRenderableWidget(generateButton);
		copyButton = Button.builder(I18N.of("button.draftout.settings.api_key.copy"), btn -> {
			String key = currentApiKey();
			if (key != null) {
				minecraft.keyboardHandler.setClipboard(key);
			}
		}).bounds(width / 2 - btnWidth / 2, startY + btnHeight + gap, btnWidth, btnHeight).build();
		addRenderableWidget(copyButton);
		viewDocsButton = Button.builder(I18N.of("button.draftout.settings.view_docs"), btn -> {
			// Inside a match world the docs button does nothing, and a later return from the
			// confirm dialog does not reopen this screen either.
			if (MatchData.isInMatchWorld()) {
				return;
			}
			Minecraft.getInstance().setScreen(new ConfirmLinkScreen(opened -> {
				if (opened) {
					Util.getPlatform().openUri("https://matchapi.example/live-match-api-docs");
				}
				if (MatchData.isInMatchWorld()) {
					return;
				}
				// Returns to this same instance, so the reveal state and generateRequested survive
				// the dialog.
				Minecraft.getInstance().setScreen(PrivateApiKeyScreen.this);
			}, "https://matchapi.example/live-match-api-docs", true));
		}).bounds(width / 2 - btnWidth / 2, startY + btnHeight * 2 + gap * 2, btnWidth, btnHeight).build();
		addRenderableWidget(viewDocsButton);
		// Buttons stack 24 pixels apart from startY = height / 2 + 20; with height 240 they sit at
		// y 140, 164, 188 and 212.
		addRenderableWidget(Button.builder(I18N.of("button.draftout.cancel"), btn -> onClose()).bounds(width / 2 - btnWidth / 2, startY + btnHeight * 3 + gap * 3, btnWidth, btnHeight).build());
		// Sets the initial button and tooltip state before the first frame; tick() relies on the
		// buttons created above.
		tick();
	}

	@Override
	public void tick() {
		super.tick();
		String key = currentApiKey();
		generateButton.active = key == null && !generateRequested;
		copyButton.active = key != null;
		if (key != null) {
			keyWidget.setTooltip(Tooltip.create(I18N.of(showKey ? "tooltip.draftout.settings.api_key.shown" : "tooltip.draftout.settings.api_key.hidden")));
		} else {
			keyWidget.setTooltip(null);
		}
	}

	@Override
	public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		graphics.centeredText(this.font, I18N.of("screen.draftout.settings.api_key.title").withStyle(ChatFormatting.BOLD), width / 2, height / 2 - 30, 0xFFFFFFFF);
		// First pass without hover measures the plain label so it can be centred; hover can only
		// be tested once the widget is positioned.
		updateKeyWidgetMessage(false);
		keyWidget.setPosition(width / 2 - font.width(keyWidget.getMessage()) / 2, height / 2 - 8);
		boolean hovered = keyWidget.isMouseOver(mouseX, mouseY);
		if (hovered) {
			graphics.requestCursor(CursorTypes.POINTING_HAND);
		}
		updateKeyWidgetMessage(hovered);
	}

	private void updateKeyWidgetMessage(boolean hovered) {
		String key = currentApiKey();
		MutableComponent msg;
		if (key == null) {
			msg = I18N.of("screen.draftout.settings.api_key.none").withStyle(ChatFormatting.GRAY);
		} else {
			// Masked unless revealed by a click.
			msg = Component.literal(showKey ? key : "\u204e".repeat(key.length()));
		}
		if (hovered && key != null) {
			msg.withStyle(ChatFormatting.UNDERLINE);
		}
		keyWidget.setMessage(msg);
		// Sizing the widget to the text makes isMouseOver cover exactly the visible label.
		keyWidget.setSize(font.width(msg), font.lineHeight);
	}

	private static @Nullable String currentApiKey() {
		PlayerProfile profile = SessionData.myProfile();
		return profile == null ? null : profile.apiKey();
	}

	@Override
	public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
		// Toggles reveal, then runs tick() so the tooltip changes at once; the click still reaches
		// the buttons through super.
		if (currentApiKey() != null && keyWidget.isMouseOver(event.x(), event.y())) {
			showKey = !showKey;
			tick();
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
		}
		return super.mouseClicked(event, doubleClick);
	}
}
