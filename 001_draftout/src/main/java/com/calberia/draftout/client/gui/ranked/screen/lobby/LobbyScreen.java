/*
 * Runs the client screen for one multiplayer lobby: a player list, a summary of the lobby
 * settings, the join code (masked or shown), a chat box, and buttons to leave, start, open
 * settings, and kick or ban. init builds every widget, fills the list through rebuildPlayerList
 * and then calls tick, which sets button visibility and activity from SessionData.lobby(),
 * MatchData and the selected player. The lobby passed to the constructor feeds the player list,
 * the player count and the copy button, while tick and the title read the lobby currently held in
 * SessionData. selectedPlayer, showCode and sentStart are shared between button callbacks, tick
 * and rendering.
 */
package com.calberia.draftout.client.gui.ranked.screen.lobby;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.elements.LobbyPlayerList;
import com.calberia.draftout.client.gui.ranked.elements.LobbyPlayerListEntry;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutMainScreen;
import com.calberia.draftout.client.gui.ranked.screen.LockoutInformationScreen;
import com.calberia.draftout.match.LobbyChatUtil;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;

import java.util.List;
import java.util.Locale;

import lombok.Setter;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;
import org.lwjgl.glfw.GLFW;

public class LobbyScreen extends Screen {

	private static final int BUTTON_HEIGHT = 20;
	private static final int BUTTON_WIDTH = 100;
	private static final int BUTTON_MARGIN = 8;
	private static final int BUTTON_GAP = 4;
	private static final int LIST_Y = 45;
	private static final int LIST_BOTTOM_GAP = 36;
	private static final int SETTINGS_WIDTH = 180;
	private static final int SETTINGS_PADDING = 8;
	private static final int SETTINGS_LINE_GAP = 2;
	private static final int SETTINGS_TITLE_GAP = 5;
	/**
	 * The title line plus the three settings lines drawn by renderLobbySettings.
	 */
	private static final int SETTINGS_LINE_COUNT = 4;

	/**
	 * Fixed at construction; rebuildPlayerList and the player count always read this instance, not
	 * the current session lobby.
	 */
	private final SessionData.Lobby lobby;
	// buttons
	private Button showCodeButton, copyCodeButton;
	private Button leaveLobbyButton;
	private Button settingsButton;
	private Button startButton;
	private Button kickButton;
	private Button banButton;
	private EditBox chatBox;

	/**
	 * Only ever set to another player's entry, and only while the local user owns the lobby; kick
	 * and ban act on it.
	 */
	private LobbyPlayerListEntry selectedPlayer;
	private LobbyPlayerList playerList;
	/**
	 * The list is padded with empty rows up to this count, and its height is sized for this many
	 * rows.
	 */
	private static final int maxLobbyPlayers = 4;

	@Setter
	private boolean sentModeChange = false;
	/**
	 * Once start has been sent, the start, settings and leave buttons stay inactive for the life
	 * of this screen instance.
	 */
	private boolean sentStart = false;
	private boolean showCode = false;

	public LobbyScreen(SessionData.Lobby lobby) {
		super(Component.empty());
		this.lobby = lobby;
	}

	@Override
	protected void init() {
		showCodeButton = Button.builder(I18N.of("button.draftout.lobby.show_code"), btn -> {
			showCode = !showCode;
			// Calling tick here updates the label and tooltip at once instead of on the next
			// client tick.
			tick();
		}).bounds(width / 2 - BUTTON_WIDTH - BUTTON_GAP / 2, 20, BUTTON_WIDTH, BUTTON_HEIGHT).build();
		addRenderableWidget(showCodeButton);
		copyCodeButton = Button.builder(I18N.of("button.draftout.lobby.copy_code"), btn ->
				minecraft.keyboardHandler.setClipboard(lobby.code())
		).bounds(width / 2 + BUTTON_GAP / 2, 20, BUTTON_WIDTH, BUTTON_HEIGHT).build();
		addRenderableWidget(copyCodeButton);

		int settingsX = getSettingsPanelX();
		int settingsHeight = getSettingsPanelHeight();
		int settingsY = getSettingsPanelY();
		settingsButton = Button.builder(I18N.of("button.draftout.settings"), btn ->
				Minecraft.getInstance().setScreen(new LobbySettingsScreen(this))
		).bounds(settingsX, settingsY + settingsHeight + BUTTON_GAP, SETTINGS_WIDTH, BUTTON_HEIGHT).build();
		addRenderableWidget(settingsButton);

		// Order matters: clearing the session lobby makes tick and the title drawing stop before
		// the server is told and chat history stops.
		leaveLobbyButton = Button.builder(I18N.of("button.draftout.lobby.leave"), btn -> {
			minecraft.setScreen(new DraftoutMainScreen());
			SessionData.lobby(null);
			ServerConnection.getInstance().sendLobbyLeave();
			LobbyChatUtil.getInstance().stopKeepingHistory();
		}).bounds(width - BUTTON_MARGIN - BUTTON_GAP - BUTTON_WIDTH * 2, height - BUTTON_HEIGHT - BUTTON_MARGIN, BUTTON_WIDTH, BUTTON_HEIGHT).build();
		addRenderableWidget(leaveLobbyButton);
		startButton = Button.builder(I18N.of("button.draftout.lobby.start"), btn -> {
			ServerConnection.getInstance().sendLobbyStart();
			sentStart = true;
			btn.active = false;
		}).bounds(width - BUTTON_MARGIN - BUTTON_WIDTH, height - BUTTON_HEIGHT - BUTTON_MARGIN, BUTTON_WIDTH, BUTTON_HEIGHT).build();
		addRenderableWidget(startButton);

		// The list is four rows plus 4 pixels, capped by the space between LIST_Y and the bottom
		// gap, then centred vertically but never above LIST_Y. With height 240 and rows of 30, the
		// fill is 159, the height is min(124, 159) = 124 and y is max(45, 58) = 58.
		int widgetFillHeight = height - LIST_BOTTOM_GAP - LIST_Y;
		int widgetHeight = Math.min(LobbyPlayerListEntry.computeHeight() * maxLobbyPlayers + 4, widgetFillHeight);
		int widgetY = Math.max(LIST_Y, height / 2 - widgetHeight / 2);
		playerList = new LobbyPlayerList(minecraft, 180, widgetHeight, widgetY,
				LobbyPlayerListEntry.computeHeight());
		addRenderableWidget(playerList);

		// Kick and ban are only visible while selectedPlayer is set; clearing it and calling tick
		// hides them again.
		kickButton = Button.builder(I18N.of("button.draftout.lobby.kick"), btn -> {
			ServerConnection.getInstance().sendLobbyKick(selectedPlayer.getProfile().uuid().toString());
			selectedPlayer = null;
			tick();
		}).width(40).build();
		addRenderableWidget(kickButton);
		banButton = Button.builder(I18N.of("button.draftout.lobby.ban"), btn -> {
			ServerConnection.getInstance().sendLobbyBan(selectedPlayer.getProfile().uuid().toString());
			selectedPlayer = null;
			tick();
		}).width(40).build();
		addRenderableWidget(banButton);

		// Passing the previous box carries typed text over when init runs again; on the first init
		// it is null.
		EditBox oldChatBox = chatBox;
		chatBox = new EditBox(Minecraft.getInstance().font, BUTTON_MARGIN, height - BUTTON_HEIGHT - BUTTON_MARGIN, 160, BUTTON_HEIGHT, oldChatBox, Component.empty());
		chatBox.setMaxLength(256);
		chatBox.setVisible(true);
		setInitialFocus(chatBox);
		addRenderableWidget(chatBox);

		// rebuildPlayerList needs playerList, and tick needs every button, so both run last.
		rebuildPlayerList();
		tick();
	}

	@Override
	public void tick() {
		// After the leave button clears the session lobby, this guard keeps tick from reading
		// null.
		if (SessionData.lobby() == null) return;
		kickButton.visible = selectedPlayer != null;
		banButton.visible = selectedPlayer != null;
		if (selectedPlayer != null) {
			// Kick sits 14 pixels right of the selected row, centred on it vertically, and ban
			// follows it after BUTTON_GAP.
			kickButton.setPosition(selectedPlayer.getX() + selectedPlayer.getWidth() + 14, selectedPlayer.getY() + selectedPlayer.getHeight() / 2 - kickButton.getHeight() / 2);
			banButton.setPosition(selectedPlayer.getX() + selectedPlayer.getWidth() + 14 + kickButton.getWidth() + BUTTON_GAP, selectedPlayer.getY() + selectedPlayer.getHeight() / 2 - banButton.getHeight() / 2);
		}
		showCodeButton.setMessage(showCode ? I18N.of("button.draftout.lobby.hide_code") : I18N.of("button.draftout.lobby.show_code"));
		showCodeButton.setTooltip(showCode ? Tooltip.create(I18N.of("tooltip.draftout.code.shown")) : Tooltip.create(I18N.of("tooltip.draftout.code.hidden")));
		// Start needs an owner, a lobby that reports it can start, no running match, and no start
		// already sent.
		startButton.active = !MatchData.isInMatch() && SessionData.lobby().isOwner() && SessionData.lobby().canStart() && !this.sentStart;
		settingsButton.active = !MatchData.isInMatch() && SessionData.lobby().isOwner() && !sentStart;
		settingsButton.setTooltip(SessionData.lobby().isOwner() ? null : Tooltip.create(I18N.of("tooltip.draftout.lobby.settings.owner_only")));
		leaveLobbyButton.active = !MatchData.isInMatch() && !sentStart;
	}

	@Override
	public void extractRenderState(final @NonNull GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		// The same geometry as in init, so the player count sits 4 pixels above the list.
		int widgetFillHeight = height - LIST_BOTTOM_GAP - LIST_Y;
		int widgetHeight = Math.min(LobbyPlayerListEntry.computeHeight() * maxLobbyPlayers + 4, widgetFillHeight);
		int widgetY = Math.max(LIST_Y, height / 2 - widgetHeight / 2);
		// Drawn before the null check, from the constructor lobby, centred at x equal to
		// BUTTON_WIDTH.
		graphics.centeredText(this.font, I18N.of("screen.draftout.lobby.players", lobby.profiles().size(), lobby.limit()), BUTTON_WIDTH, widgetY - 4 - this.font.lineHeight, -1);
		if (SessionData.lobby() == null) return;
		// The hidden form shows one asterisk per code character, so the code length stays visible.
		graphics.centeredText(font, I18N.of("screen.draftout.lobby.title", showCode ? SessionData.lobby().code() : "*".repeat(SessionData.lobby().code().length())), width / 2, BUTTON_MARGIN, -1);
		renderLobbySettings(graphics, SessionData.lobby());
		renderChatMessages(graphics, mouseX, mouseY);
	}

	private void renderLobbySettings(GuiGraphicsExtractor graphics, SessionData.Lobby lobby) {
		// Locale.ROOT keeps the translation key independent of the user's default locale.
		Component boardMode = I18N.of("screen.draftout.lobby_settings.board." + lobby.boardMode().toLowerCase(Locale.ROOT));
		// The overtime wording is only used when overtime minutes are above zero.
		Component timeLimit = lobby.overtimeMinutes() > 0
				? I18N.of("screen.draftout.lobby.time_limit_overtime", lobby.timeLimitMinutes(), lobby.overtimeMinutes())
				: I18N.of("screen.draftout.lobby.time_limit", lobby.timeLimitMinutes());
		List<Component> lines = List.of(
				I18N.of("screen.draftout.lobby.mode", lobby.gameMode().getDisplayName()),
				timeLimit,
				I18N.of("screen.draftout.lobby.board", boardMode, lobby.boardSize())
		);

		int panelHeight = getSettingsPanelHeight();
		int panelX = getSettingsPanelX();
		int panelY = getSettingsPanelY();
		graphics.fill(panelX, panelY, panelX + SETTINGS_WIDTH, panelY + panelHeight, 0x50000000);

		int textY = panelY + SETTINGS_PADDING;
		// The action-button centre is also the panel centre, since the panel is centred on it.
		graphics.centeredText(font, I18N.of("button.draftout.settings"), getActionButtonsCenterX(), textY, -1);
		textY += font.lineHeight + SETTINGS_TITLE_GAP;

		for (Component line : lines) {
			graphics.text(font, line, panelX + SETTINGS_PADDING, textY, -1);
			textY += font.lineHeight + SETTINGS_LINE_GAP;
		}
	}

	private int getSettingsPanelHeight() {
		// With a line height of 9: 16 + 5 + 36 + 4 = 61 pixels.
		return SETTINGS_PADDING * 2 + SETTINGS_TITLE_GAP + font.lineHeight * SETTINGS_LINE_COUNT + SETTINGS_LINE_GAP * (SETTINGS_LINE_COUNT - 2);
	}

	private int getSettingsPanelX() {
		// Centres the panel over the leave and start pair, whose span runs from width − 212 to
		// width − 8, giving centre width − 110.
		return getActionButtonsCenterX() - SETTINGS_WIDTH / 2;
	}

	private int getSettingsPanelY() {
		// Centres the panel and the settings button below it as one block; with height 240 and
		// panel 61 this gives (240 − 61 − 4 − 20) / 2 = 77.
		return (height - getSettingsPanelHeight() - BUTTON_GAP - BUTTON_HEIGHT) / 2;
	}

	private int getActionButtonsCenterX() {
		return width - BUTTON_MARGIN - BUTTON_WIDTH - BUTTON_GAP / 2;
	}

	public void rebuildPlayerList() {
		playerList.clearEntries();
		int rowIdx = 0;
		for (PlayerProfile profile : lobby.profiles()) {
			// A click by a non-owner or on one's own row clears the selection without calling
			// tick, so kick and ban stay until the next tick.
			this.playerList.addEntry(new LobbyPlayerListEntry(rowIdx++, profile, p -> {
				if (!SessionData.lobby().isOwner()) {
					this.selectedPlayer = null;
					return;
				}
				if (p.getProfile().uuid().equals(Minecraft.getInstance().getUser().getProfileId())) { // dont allow us to select self
					this.selectedPlayer = null;
					return;
				}
				this.selectedPlayer = p;
				tick();
			}));
		}
		// Empty filler rows keep the list at four rows; clicking one clears the selection. With
		// more than four profiles no filler is added.
		while (rowIdx < maxLobbyPlayers) {
			this.playerList.addEntry(new LobbyPlayerListEntry(rowIdx++, null, p -> this.selectedPlayer = null));
		}
		this.playerList.setScrollAmount(0);
	}

	@Override
	public void extractBackground(final @NonNull GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
		GuiUtils.extractBackground(graphics, width, height);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Enter on either keyboard is always consumed, even when the chat message turns out empty.
		if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
			sendChatMessage();
			return true;
		}
		// The chat box gets other keys before the screen so typing is not taken by screen
		// handling.
		if (chatBox.keyPressed(event)) {
			return true;
		}
		return super.keyPressed(event);
	}

	private void renderChatMessages(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		// Draws the game's chat history on this screen so lobby chat is visible while it is open.
		minecraft.gui.getChat().extractRenderState(graphics, font, Minecraft.getInstance().gui.getGuiTicks(), mouseX, mouseY, ChatComponent.DisplayMode.BACKGROUND, false);
	}

	private void sendChatMessage() {
		String message = chatBox.getValue().trim();
		// Empty and slash-prefixed input returns before the box is cleared, so the text stays.
		if (message.isEmpty()) return;
		if (message.startsWith("/")) return; // commands are not sent as chat
		// When muted, only a local red italic notice is shown and nothing is sent, but the box is
		// still cleared.
		if (SessionData.muted()) {
			Minecraft.getInstance().gui.getChat().addServerSystemMessage(I18N.of("message.draftout.chat.muted").withStyle(ChatFormatting.ITALIC, ChatFormatting.RED));
		} else {
			// The message is echoed locally under the user's name before being sent to the server.
			Minecraft.getInstance().gui.getChat().addServerSystemMessage(Component.empty().append("<" + Minecraft.getInstance().getUser().getName() + "> ").append(Component.literal(message)));
			ServerConnection.getInstance().sendChatMessage(message);
		}
		chatBox.setValue("");
	}

	/**
	 * Builds the notice shown when the lobby closes, whose button leads back to the main screen.
	 */
	public static LockoutInformationScreen onLobbyClosedScreen() {
		return new LockoutInformationScreen(I18N.of("screen.draftout.info.lobby_closed.desc"), I18N.of("screen.draftout.info.lobby_closed.title"), new DraftoutMainScreen(), I18N.of("button.draftout.back_to_main"));
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}

}
