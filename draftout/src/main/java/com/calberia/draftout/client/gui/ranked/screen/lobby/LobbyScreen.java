/*
 * Shows one lobby: a player list in a left column with the join code above it and chat below it,
 * and a settings summary, a settings button and Leave/Start buttons on the right. init builds
 * every widget from the screen size, and tick then sets which buttons are visible and active from
 * SessionData.lobby() and MatchData. Each frame the render pass redraws the player count, the code
 * text, the settings panel and any swatch tooltip. The selected row is shared by the entry click
 * callbacks, the kick/ban buttons and rebuildPlayerList, which restores it by UUID. The player
 * list, count and copy button read the lobby passed to the constructor, while tick and the
 * settings panel read SessionData.lobby().
 */
package com.calberia.draftout.client.gui.ranked.screen.lobby;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.SupporterTier;
import com.calberia.draftout.client.gui.ranked.TeamColor;
import com.calberia.draftout.client.gui.ranked.elements.ChatScreenWidget;
import com.calberia.draftout.client.gui.ranked.elements.LobbyPlayerList;
import com.calberia.draftout.client.gui.ranked.elements.LobbyPlayerListEntry;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutMainScreen;
import com.calberia.draftout.client.gui.ranked.screen.LockoutInformationScreen;
import com.calberia.draftout.match.LobbyChatUtil;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;
import com.mojang.blaze3d.platform.cursor.CursorTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;

import org.jspecify.annotations.NonNull;

public class LobbyScreen extends Screen {

    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_WIDTH = 100;
    private static final int MARGIN = 8;
    private static final int BUTTON_GAP = 4;
    /**
     * Highest on-screen y the player list may start at; the list is centred vertically but never
     * placed above this.
     */
    private static final int LIST_Y = 45;
    /**
     * Space kept free below the list for the chat line and bottom buttons when capping the list
     * height.
     */
    private static final int LIST_BOTTOM_GAP = 36;

    private static final int SETTINGS_WIDTH = 180;
    private static final int SETTINGS_PADDING = 8;
    private static final int SETTINGS_LINE_GAP = 2;
    private static final int SETTINGS_TITLE_GAP = 5;
    /**
     * The title plus three setting lines, which getSettingsPanelHeight uses to size the panel.
     */
    private static final int SETTINGS_LINE_COUNT = 4;

    private final SessionData.Lobby lobby;

    private Button copyCodeButton;
    private Button leaveLobbyButton;
    private Button settingsButton;
    private Button startButton;
    private Button kickButton;
    private Button banButton;
    private ChatScreenWidget chatWidget;
    private StringWidget codeWidget;
    private LobbyPlayerListEntry selectedPlayer;
    private LobbyPlayerList playerList;

    private static final int WIDGET_WIDTH = 180;
    /**
     * Number of rows the list always shows; rebuildPlayerList pads empty rows up to this count.
     */
    private static final int maxLobbyPlayers = 4;

    /**
     * Set once a start request is sent and never cleared in this class, so it keeps start,
     * settings and leave disabled for this screen instance.
     */
    private boolean sentStart = false;
    private boolean showCode = false;
    /**
     * Two-press leave confirmation: the first press arms it until leaveArmedUntilMs, and a second
     * press before that deadline leaves.
     */
    private boolean leaveArmed = false;
    private long leaveArmedUntilMs = 0L;
    private static final long LEAVE_CONFIRM_TIMEOUT_MS = 3_000L;

    /**
     * Creates a screen showing the lobby and its current players.
     */
    public LobbyScreen(SessionData.Lobby lobby) {
        super(Component.empty());
        this.lobby = lobby;
    }

    @Override
    protected void init() {
        // init runs again on every resize or return from a child screen, and the rebuilt leave
        // button shows its normal label, so a pending confirmation is dropped to match.
        leaveArmed = false;

        int settingsX = getSettingsPanelX();
        int settingsHeight = getSettingsPanelHeight();
        int settingsY = getSettingsPanelY();
        // Sits just below the settings panel with the same 180 px width and x, so it lines up
        // under the panel.
        settingsButton = Button.builder(I18N.of("button.draftout.settings"), btn ->
                        Minecraft.getInstance().setScreen(new LobbySettingsScreen(this)))
                .bounds(settingsX, settingsY + settingsHeight + BUTTON_GAP, WIDGET_WIDTH, BUTTON_HEIGHT)
                .build();
        addRenderableWidget(settingsButton);

        leaveLobbyButton = Button.builder(I18N.of("button.draftout.lobby.leave"), btn -> {
                    // Example: a press at t=10000 arms the button until 13000. A second press at
                    // 12500 leaves, and a press at 13500 arms it again. On leaving, the screen is
                    // switched first, then the session lobby is cleared, the server is told and
                    // chat history stops.
                    if (leaveArmed && System.currentTimeMillis() <= leaveArmedUntilMs) {
                        minecraft.setScreen(new DraftoutMainScreen());
                        SessionData.lobby(null);
                        ServerConnection.getInstance().sendLobbyLeave();
                        LobbyChatUtil.getInstance().stopKeepingHistory();
                    } else {
                        leaveArmed = true;
                        leaveArmedUntilMs = System.currentTimeMillis() + LEAVE_CONFIRM_TIMEOUT_MS;
                        btn.setMessage(I18N.of("button.draftout.confirm"));
                    }
                })
                .bounds(width - MARGIN - (BUTTON_WIDTH * 2) - BUTTON_GAP, height - BUTTON_HEIGHT - MARGIN, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build();
        addRenderableWidget(leaveLobbyButton);

        // Disables itself right away, and sentStart stops tick from turning it back on.
        startButton = Button.builder(I18N.of("button.draftout.lobby.start"), btn -> {
                    ServerConnection.getInstance().sendLobbyStart();
                    sentStart = true;
                    btn.active = false;
                })
                .bounds(width - MARGIN - BUTTON_WIDTH, height - BUTTON_HEIGHT - MARGIN, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build();
        addRenderableWidget(startButton);

        // The list is tall enough for maxLobbyPlayers rows plus 4 px, but never taller than the
        // space between LIST_Y and LIST_BOTTOM_GAP. It is centred vertically with LIST_Y as the
        // top limit. Example: height 270 gives 189 px free. Rows totalling 124 px make the list
        // 128 px high at y = max(45, 135 − 64) = 71.
        int widgetFillHeight = height - LIST_BOTTOM_GAP - LIST_Y;
        int widgetHeight = Math.min(LobbyPlayerListEntry.computeHeight() * maxLobbyPlayers + 4, widgetFillHeight);
        int widgetY = Math.max(LIST_Y, height / 2 - widgetHeight / 2);

        playerList = new LobbyPlayerList(minecraft, WIDGET_WIDTH, widgetHeight, widgetY,
                LobbyPlayerListEntry.computeHeight());
        addRenderableWidget(playerList);
        // Added as render-only so it takes no input itself; mouseClicked toggles the code when it
        // is clicked, and the render pass sets its text and position every frame.
        codeWidget = new StringWidget(Component.empty(), font);
        codeWidget.active = true;
        addRenderableOnly(codeWidget);

        // Copies the constructor lobby's code whether or not the code is currently masked; the
        // button sits at the column's right edge just above the list.
        copyCodeButton = Button.builder(Component.literal("🗐"), btn -> minecraft.keyboardHandler.setClipboard(lobby.code()))
                .bounds(WIDGET_WIDTH - BUTTON_HEIGHT, widgetY - 4 - BUTTON_HEIGHT, BUTTON_HEIGHT, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(I18N.of("tooltip.draftout.lobby.copy_code")))
                .build();
        addRenderableWidget(copyCodeButton);

        // Only visible while a row is selected, and tick positions it beside that row. After
        // sending, the selection is cleared and tick hides both buttons.
        kickButton = Button.builder(I18N.of("button.draftout.lobby.kick"), btn -> {
                    ServerConnection.getInstance().sendLobbyKick(selectedPlayer.getProfile().uuid().toString());
                    selectedPlayer = null;
                    tick();
                })
                .width(40)
                .build();
        addRenderableWidget(kickButton);

        banButton = Button.builder(I18N.of("button.draftout.lobby.ban"), btn -> {
                    ServerConnection.getInstance().sendLobbyBan(selectedPlayer.getProfile().uuid().toString());
                    selectedPlayer = null;
                    tick();
                })
                .width(40)
                .build();
        addRenderableWidget(banButton);

        // Created only once and kept across re-inits so its state survives resizes; each init only
        // resets its position and focus.
        if (chatWidget == null) {
            chatWidget = new ChatScreenWidget(WIDGET_WIDTH - 10);
        }

        chatWidget.setPosition(MARGIN, height - BUTTON_HEIGHT - MARGIN);
        chatWidget.setFocused(false);
        addRenderableWidget(chatWidget);

        // The list must exist before tick runs, because tick positions kick/ban from the selected
        // entry.
        rebuildPlayerList();
        tick();
    }

    @Override
    public void tick() {
        chatWidget.tick();

        // Once the session lobby is cleared, for example after leaving, only chat keeps ticking.
        if (SessionData.lobby() == null) return;

        kickButton.visible = selectedPlayer != null;
        banButton.visible = selectedPlayer != null;

        if (selectedPlayer != null) {
            // Kick sits 4 px right of the selected row and ban 4 px right of kick, both centred
            // vertically on the row. This is recomputed every tick because the entry's position
            // can change.
            kickButton.setPosition(selectedPlayer.getX() + selectedPlayer.getWidth() + 4,
                    selectedPlayer.getY() + selectedPlayer.getHeight() / 2 - kickButton.getHeight() / 2);
            banButton.setPosition(selectedPlayer.getX() + selectedPlayer.getWidth() + 4 + kickButton.getWidth() + 4,
                    selectedPlayer.getY() + selectedPlayer.getHeight() / 2 - banButton.getHeight() / 2);
        }

        codeWidget.setTooltip(showCode
                ? Tooltip.create(I18N.of("tooltip.draftout.code.shown"))
                : Tooltip.create(I18N.of("tooltip.draftout.code.hidden")));

        // Start needs all of these: no match running, the local player owns the lobby, the lobby
        // reports it can start, and no start was already sent.
        startButton.active = !MatchData.isInMatch() && SessionData.lobby().isOwner()
                && SessionData.lobby().canStart() && !sentStart;
        settingsButton.active = !MatchData.isInMatch() && SessionData.lobby().isOwner() && !sentStart;
        settingsButton.setTooltip(SessionData.lobby().isOwner()
                ? null
                : Tooltip.create(I18N.of("tooltip.draftout.lobby.settings.owner_only")));
        leaveLobbyButton.active = !MatchData.isInMatch() && !sentStart;

        // Drops the armed state once the deadline passes or the button turns inactive, and
        // restores the label. The click handler also checks the deadline, so a press after expiry
        // arms the button again even before this runs.
        if (leaveArmed && (System.currentTimeMillis() > leaveArmedUntilMs || !leaveLobbyButton.active)) {
            leaveArmed = false;
            leaveLobbyButton.setMessage(I18N.of("button.draftout.lobby.leave"));
        }
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (SessionData.lobby() == null) return;

        // Same formula as in init, repeated so the header and code line up with the list.
        int widgetFillHeight = height - LIST_BOTTOM_GAP - LIST_Y;
        int widgetHeight = Math.min(LobbyPlayerListEntry.computeHeight() * maxLobbyPlayers + 4, widgetFillHeight);
        int widgetY = Math.max(LIST_Y, height / 2 - widgetHeight / 2);

        graphics.centeredText(font, I18N.of("screen.draftout.lobby.players", lobby.profiles().size(), lobby.limit()),
                WIDGET_WIDTH / 2, widgetY - MARGIN - font.lineHeight * 2, -1);

        // The unstyled text is set first so the widget's size and position are current before the
        // hover test; the text is then set again with an underline when hovered.
        updateCodeWidgetMessage(false);
        codeWidget.setPosition(WIDGET_WIDTH / 2 - font.width(codeWidget.getMessage()) / 2, widgetY - 4 - font.lineHeight);
        if (codeWidget.isMouseOver(mouseX, mouseY))
            graphics.requestCursor(CursorTypes.POINTING_HAND);
        updateCodeWidgetMessage(codeWidget.isMouseOver(mouseX, mouseY));


        renderSwatchTooltip(graphics, mouseX, mouseY);
        renderLobbySettings(graphics, SessionData.lobby());
    }

    /**
     * Shows a tooltip for the first entry whose colour swatch is hovered, then returns, so at most
     * one tooltip is drawn. Empty rows and colours that match no TeamColor are skipped. The
     * pointer cursor is still requested when the entry allows a colour change. Owners also see a
     * change hint, plus the supporter-tier requirement when the local user is not a supporter.
     */
    private void renderSwatchTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (LobbyPlayerListEntry entry : playerList.children()) {
            if (!entry.isSwatchHovered()) continue;
            PlayerProfile profile = entry.getProfile();
            if (profile == null) continue;
            if (entry.canChangeTeamColor()) graphics.requestCursor(CursorTypes.POINTING_HAND);
            TeamColor teamColor = TeamColor.fromRgb(profile.color());
            if (teamColor == null) continue;
            List<ClientTooltipComponent> tooltip = new ArrayList<>();
            tooltip.add(ClientTooltipComponent.create(teamColor.label().getVisualOrderText()));

            if (SessionData.lobby().isOwner()) {
                tooltip.add(ClientTooltipComponent.create(I18N.of("tooltip.draftout.lobby.team_color.change")
                        .withStyle(ChatFormatting.WHITE).getVisualOrderText()));

                if (!LobbyPlayerListEntry.isSupporter()) {
                    Component locked = GuiUtils.requiresSupporterTierComponent(SupporterTier.TIER_1);
                    for (Component line : GuiUtils.splitOnNewlines(locked))
                        tooltip.add(ClientTooltipComponent.create(line.getVisualOrderText()));
                }
            }

            graphics.nextStratum();
            graphics.tooltip(font, tooltip, mouseX, mouseY, DefaultTooltipPositioner.INSTANCE, null);
            return;
        }
    }

    /**
     * Draws a translucent box with the title centred on the action-button column, then three
     * left-aligned lines. The time line switches to the overtime format only when overtime is
     * above zero.
     */
    private void renderLobbySettings(GuiGraphicsExtractor graphics, SessionData.Lobby lobby) {
        Component boardMode = lobby.boardMode().getDisplayName();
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

        graphics.fill(panelX, panelY, panelX + WIDGET_WIDTH, panelY + panelHeight, 0x50000000);

        int textY = panelY + SETTINGS_PADDING;
        graphics.centeredText(font, I18N.of("button.draftout.settings"),
                getActionButtonsCenterX(), textY, -1);

        textY += font.lineHeight + SETTINGS_TITLE_GAP;
        for (Component line : lines) {
            graphics.text(font, line, panelX + SETTINGS_PADDING, textY, -1);
            textY += font.lineHeight + SETTINGS_LINE_GAP;
        }
    }

    private int getSettingsPanelHeight() {
        // Two paddings, four text lines, one title gap and two gaps between the three setting
        // lines. Example: with a 9 px line height, 16 + 36 + 5 + 4 = 61 px.
        return SETTINGS_PADDING * 2 + font.lineHeight * SETTINGS_LINE_COUNT + SETTINGS_TITLE_GAP + SETTINGS_LINE_GAP * (SETTINGS_LINE_COUNT - 2);
    }

    private int getSettingsPanelX() {
        return getActionButtonsCenterX() - SETTINGS_WIDTH / 2;
    }

    private int getSettingsPanelY() {
        // Centres the panel plus the gap and settings button below it. Example: height 270 with a
        // 61 px panel gives (270 − 61 − 4 − 20) / 2 = 92.
        return (height - getSettingsPanelHeight() - BUTTON_GAP - BUTTON_HEIGHT) / 2;
    }

    private int getActionButtonsCenterX() {
        // The middle of the 4 px gap between the leave and start buttons, which both the panel and
        // its title are centred on.
        return width - MARGIN - BUTTON_WIDTH - BUTTON_GAP / 2;
    }

    private void updateCodeWidgetMessage(boolean hovered) {
        // When masked, one "⁎" is shown per code character, so only the code's length is visible.
        MutableComponent message = Component.literal(showCode
                ? SessionData.lobby().code()
                : "⁎".repeat(SessionData.lobby().code().length()));
        if (hovered) message.withStyle(ChatFormatting.UNDERLINE);
        codeWidget.setMessage(message);
        // Sizing the widget to its text keeps the hover and click area equal to the visible text.
        codeWidget.setSize(font.width(message), font.lineHeight);
    }

    /**
     * Rebuild the player list entries.
     */
    public void rebuildPlayerList() {
        // Entries are rebuilt from the constructor lobby's profiles. The old selection is matched
        // again by UUID, so kick/ban keep targeting the same player, and it is cleared if that
        // player is gone. Padding rows have no profile, and clicking one clears the selection.
        playerList.clearEntries();

        int rowIdx = 0;
        LobbyPlayerListEntry reselected = null;

        for (PlayerProfile profile : lobby.profiles()) {
            LobbyPlayerListEntry entry = buildPlayerEntry(profile, rowIdx);
            playerList.addEntry(entry);

            if (selectedPlayer != null && selectedPlayer.getProfile() != null
                    && selectedPlayer.getProfile().uuid().equals(profile.uuid())) {
                reselected = entry;
            }
            rowIdx++;
        }

        while (rowIdx < maxLobbyPlayers) {
            playerList.addEntry(new LobbyPlayerListEntry(rowIdx++, null, p -> selectedPlayer = null));
        }

        playerList.setScrollAmount(0d);
        // Assigned only after the rebuild, since the previously selected entry object is no longer
        // in the list.
        selectedPlayer = reselected;
        tick();
    }

    /**
     * Click rule: non-owners never select anyone, and an owner clicking their own row clears the
     * selection. Any other click selects the row and calls tick to show and place the kick/ban
     * buttons.
     */
    private @NonNull LobbyPlayerListEntry buildPlayerEntry(PlayerProfile profile, int rowIdx) {
        return new LobbyPlayerListEntry(rowIdx, profile, p -> {
            if (!SessionData.lobby().isOwner()) {
                selectedPlayer = null;
                return;
            }
            if (p.getProfile().uuid().equals(Minecraft.getInstance().getUser().getProfileId())) {
                selectedPlayer = null;
                return;
            }
            selectedPlayer = p;

            tick();
        });
    }


    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        GuiUtils.extractBackground(graphics, width, height);
    }

    /**
     * Creates the screen shown when the lobby is closed.
     */
    public static LockoutInformationScreen onLobbyClosedScreen() {
        return new LockoutInformationScreen(I18N.of("screen.draftout.info.lobby_closed.desc"), I18N.of("screen.draftout.info.lobby_closed.title"),
                new DraftoutMainScreen(), I18N.of("button.draftout.back_to_main"));
    }


    @Override
    public boolean shouldCloseOnEsc() {
        // Esc is disabled, so the lobby is left only through the two-press leave button.
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Over the chat, scrolling goes through normal dispatch. Elsewhere the chat gets the first
        // chance via screenMouseScrolled, and any scroll it does not take falls through to normal
        // dispatch.
        if (chatWidget.isMouseOver(x, y)) {
            return super.mouseScrolled(x, y, scrollX, scrollY);
        }
        return chatWidget.screenMouseScrolled(x, y, scrollX, scrollY) || super.mouseScrolled(x, y, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
        // A click outside the chat unfocuses it. A click on the code text toggles masking and
        // plays the click sound itself, since that text is not a button. The event is then still
        // passed on to the other widgets.
        if (!chatWidget.isMouseOver(event.x(), event.y()))
            chatWidget.setFocused(false);
        if (codeWidget.isMouseOver(event.x(), event.y())) {
            showCode = !showCode;
            tick();
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
        return super.mouseClicked(event, doubleClick);
    }
}
