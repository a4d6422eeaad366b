/*
 * Lets the player edit a lobby's match settings on two tabs and send them to the server. The
 * constructor fills the screen's fields from the current lobby in SessionData, or from mode
 * defaults when there is no lobby. Each tab widget writes its changes straight back into those
 * fields through callbacks, and the tabs' tick methods then work out which controls are visible.
 * Save sends the fields through ServerConnection and disables itself. The screen then expects
 * onSettingsSaved or onSettingsError to be called, and onBoardApplied when a custom board has been
 * chosen.
 */
package com.calberia.draftout.client.gui.ranked.screen.lobby;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.BoardBuilderData;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.elements.BoardSizeSliderWidget;
import com.calberia.draftout.client.gui.ranked.elements.TimeSliderWidget;
import com.calberia.draftout.client.gui.ranked.screen.LockoutInformationScreen;
import com.calberia.draftout.client.gui.ranked.screen.board_builder.BoardBuilderScreen;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.layouts.CommonLayouts;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Screen for editing lobby match settings before submitting them to the server.
 */
public class LobbySettingsScreen extends Screen {
    /**
     * Tiled across the tab header strip. The blit call treats it as a 16x16 texture.
     */
    private static final Identifier TAB_HEADER_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/tab_header_background.png");
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int FOOTER_BUTTON_WIDTH = 120;
    private static final int FOOTER_BUTTON_GAP = 4;
    /**
     * Inset from the bottom edge, used to place the footer buttons.
     */
    private static final int MARGIN = 8;

    private final @NotNull Screen previous;
    /**
     * The tab manager gets add and remove callbacks, so switching tabs adds the chosen tab's
     * widgets to this screen and removes the old tab's widgets.
     */
    private final TabManager tabManager = new TabManager(this::addRenderableWidget, widget -> this.removeWidget(widget));
    private @Nullable TabNavigationBar tabNavigationBar;
    private Button saveButton;
    /**
     * Index of the tab to restore in init: 0 is the mode tab and 1 is the game tab. It is set to 1
     * before the board builder opens, so a later init comes back to the game tab.
     */
    private int selectedTab;
    /**
     * Starts from BoardBuilderData's selection and is set by onBoardApplied. It only affects the
     * custom board status message on the game tab.
     */
    private boolean customBoardApplied;
    private ModeTab modeTab;
    private GameTab gameTab;
    private MatchType.GameMode selectedMode = MatchType.GameMode.DRAFTOUT;
    /**
     * Stays 0 until the constructor copies it from the lobby or from mode defaults.
     */
    private int timeLimitMinutes;
    private int overtimeMinutes;
    /**
     * Only used as is when there is no lobby. Otherwise the lobby's board size replaces it.
     */
    private int boardSize = 5;
    private BoardMode boardMode = BoardMode.RANDOM;
    private String worldSeed = "";

    public LobbySettingsScreen(final @NotNull Screen parent) {
        super(Component.empty());
        this.previous = parent;
        this.customBoardApplied = BoardBuilderData.INSTANCE.isSelected();
        SessionData.Lobby lobby = SessionData.lobby();
        // With no lobby, only the time values get defaults: DRAFTOUT gives 75 minutes and 15
        // overtime. The board size stays 5, the board mode stays RANDOM and the seed stays empty.
        if (lobby == null) {
            this.applyModeDefaults(this.selectedMode);
            return;
        }
        this.selectedMode = lobby.gameMode();
        this.timeLimitMinutes = lobby.timeLimitMinutes();
        this.overtimeMinutes = lobby.overtimeMinutes();
        this.boardSize = lobby.boardSize();
        // The lobby's board mode string is uppercased before the lookup, so "custom" maps to
        // CUSTOM. Any text that is not RANDOM or CUSTOM makes valueOf throw
        // IllegalArgumentException.
        this.boardMode = BoardMode.valueOf(lobby.boardMode().toUpperCase(Locale.ROOT));
        this.worldSeed = lobby.worldSeed();
    }

    @Override
    protected void init() {
        // The tabs are rebuilt on every init from the screen's current fields, so edits survive
        // when the screen is initialised again.
        this.modeTab = new ModeTab();
        this.gameTab = new GameTab();
        this.tabNavigationBar = TabNavigationBar.builder(this.tabManager, this.width)
                .addTabs(this.modeTab, this.gameTab)
                .build();
        this.addRenderableWidget(this.tabNavigationBar);
        this.tabNavigationBar.updateWidth(this.width);
        this.tabNavigationBar.selectTab(this.selectedTab, false);
        // The tab content area starts just below the navigation bar and fills the rest of the
        // screen.
        int tabAreaTop = this.tabNavigationBar.getRectangle().bottom();
        this.tabManager.setTabArea(new ScreenRectangle(0, tabAreaTop, this.width, this.height - tabAreaTop));
        // Run once here so that visibility and status text are right before the first frame.
        // Otherwise they would wait for the first tick.
        this.modeTab.tick();
        this.gameTab.tick();

        // The two footer buttons are centred as a pair with a 4-pixel gap between them. For a
        // screen 400 wide, Cancel spans 78 to 198 and Save spans 202 to 322.
        int footerX = this.width / 2 - FOOTER_BUTTON_WIDTH - FOOTER_BUTTON_GAP / 2;
        int footerY = this.height - MARGIN - BUTTON_HEIGHT;
        this.addRenderableWidget(Button.builder(I18N.of("button.draftout.cancel"), button -> this.minecraft.setScreen(this.previous))
                .bounds(footerX, footerY, FOOTER_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
        this.saveButton = Button.builder(I18N.of("button.draftout.lobby.save_settings"), button -> {
                    // Disabled to block repeat sends while a reply is pending. onSettingsError
                    // turns it back on.
                    button.active = false;
                    // Overtime is sent as 0 when the mode has no overtime. The board size comes
                    // from the board builder in CUSTOM mode and from the slider otherwise. The
                    // builder's goals are passed in either board mode.
                    ServerConnection.getInstance().sendLobbySettings(this.selectedMode, this.timeLimitMinutes,
                            this.overtimeEnabled() ? this.overtimeMinutes : 0,
                            this.worldSeed,
                            this.boardMode.name(),
                            this.boardMode == BoardMode.CUSTOM ? BoardBuilderData.INSTANCE.size() : this.boardSize,
                            BoardBuilderData.INSTANCE.getGoals());
                })
                .bounds(footerX + FOOTER_BUTTON_WIDTH + FOOTER_BUTTON_GAP, footerY, FOOTER_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build();
        this.addRenderableWidget(this.saveButton);
    }

    @Override
    public void tick() {
        super.tick();
        this.modeTab.tick();
        this.gameTab.tick();
    }

    @Override
    public boolean keyPressed(@NonNull KeyEvent event) {
        // The tab bar sees key presses first, so its own key handling wins over the screen's
        // default handling.
        if (this.tabNavigationBar != null && this.tabNavigationBar.keyPressed(event)) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractBackground(final @NonNull GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta) {
        GuiUtils.extractBackground(graphics, this.width, this.height);
    }

    /**
     * Draws the header texture only over the tab bar's height, then the normal menu background
     * from there down. With no bar yet, the header height is 0.
     */
    protected void extractMenuBackground(final GuiGraphicsExtractor graphics) {
        final int headerHeight = this.tabNavigationBar == null ? 0 : this.tabNavigationBar.getRectangle().height();
        graphics.blit(RenderPipelines.GUI_TEXTURED, TAB_HEADER_BACKGROUND, 0, 0, 0.0f, 0.0f, this.width, headerHeight, 16, 16);
        this.extractMenuBackground(graphics, 0, headerHeight, this.width, this.height);
    }

    /**
     * Escape does not close the screen. It is left through Cancel or onSettingsSaved.
     */
    public boolean shouldCloseOnEsc() {
        return false;
    }

    public void onSettingsSaved() {
        this.minecraft.setScreen(this.previous);
    }

    public void onBoardApplied() {
        this.customBoardApplied = true;
    }

    public void onSettingsError(final String reason) {
        // Turns Save back on so the player can retry. The info screen gets this screen as its
        // parent, so Back returns here with the edits kept.
        this.saveButton.active = true;
        this.minecraft.setScreen(new LockoutInformationScreen(I18N.of(reason),
                I18N.of("screen.draftout.info.lobby_settings.title"), this, I18N.of("button.draftout.back")));
    }

    /**
     * Resets only the time limit and overtime. Board mode, board size and seed keep what the
     * player chose.
     */
    private void applyModeDefaults(final MatchType.GameMode mode) {
        ModeDefaults defaults = ModeDefaults.of(mode);
        this.timeLimitMinutes = defaults.timeLimitMinutes;
        this.overtimeMinutes = defaults.overtimeMinutes;
    }

    private boolean overtimeEnabled() {
        return ModeDefaults.of(this.selectedMode).overtimeEnabled();
    }

    /**
     * Holds the game mode selector and both time sliders in one centred column with 8 pixels
     * between rows.
     */
    private class ModeTab extends GridLayoutTab {
        private final TimeSliderWidget timeLimitSlider;
        private final TimeSliderWidget overtimeSlider;

        private ModeTab() {
            super(I18N.of("screen.draftout.lobby_settings.tab.mode"));
            GridLayout.RowHelper helper = this.layout.rowSpacing(8).createRowHelper(1);
            LayoutSettings centered = helper.newCellSettings().alignHorizontallyCenter();
            // Both sliders start from the screen's current values and write every change straight
            // back to the screen field.
            this.timeLimitSlider = new TimeSliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, 10, 180, 5, LobbySettingsScreen.this.timeLimitMinutes,
                    "screen.draftout.lobby_settings.time_limit", value -> LobbySettingsScreen.this.timeLimitMinutes = value);
            this.overtimeSlider = new TimeSliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, 0, 30, 1, LobbySettingsScreen.this.overtimeMinutes,
                    "screen.draftout.lobby_settings.overtime", value -> LobbySettingsScreen.this.overtimeMinutes = value);

            helper.addChild(CycleButton.builder(MatchType.GameMode::getDisplayName, LobbySettingsScreen.this.selectedMode)
                            .withValues(MatchType.GameMode.values())
                            .create(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, I18N.of("screen.draftout.lobby_settings.game_mode"), (button, mode) -> {
                                LobbySettingsScreen.this.selectedMode = mode;
                                LobbySettingsScreen.this.applyModeDefaults(mode);
                                this.timeLimitSlider.setMinutes(LobbySettingsScreen.this.timeLimitMinutes);
                                this.overtimeSlider.setMinutes(LobbySettingsScreen.this.overtimeMinutes);
                                this.tick();
                            }),
                    centered);
            helper.addChild(this.timeLimitSlider, centered);
            helper.addChild(this.overtimeSlider, centered);
        }

        private void tick() {
            // Hidden for BLACKOUT. Any overtime value left over is still stored, but Save sends 0
            // for it.
            this.overtimeSlider.visible = LobbySettingsScreen.this.overtimeEnabled();
        }
    }

    /**
     * Holds the seed box, the board mode selector and the controls for the chosen board mode,
     * placed in grid rows 0 to 3.
     */
    private class GameTab extends GridLayoutTab {
        private final EditBox worldSeedInput;
        private final BoardSizeSliderWidget boardSizeSlider;
        private final Button openBoardBuilderButton;
        private final StringWidget customBoardStatus;

        private GameTab() {
            super(I18N.of("screen.draftout.lobby_settings.tab.game"));
            this.layout.rowSpacing(4);
            LayoutSettings centered = this.layout.newCellSettings().alignHorizontallyCenter();
            // Adds 4 pixels of top padding to the board section, separating it from the seed row.
            LayoutSettings sectionStart = centered.copy().paddingTop(4);

            this.worldSeedInput = new EditBox(Minecraft.getInstance().font, BUTTON_WIDTH, BUTTON_HEIGHT, I18N.of("screen.draftout.lobby_settings.world_seed"));
            // The seed is capped at 64 characters. The responder keeps worldSeed equal to the
            // box's text on every edit.
            this.worldSeedInput.setMaxLength(64);
            this.worldSeedInput.setValue(LobbySettingsScreen.this.worldSeed);
            this.worldSeedInput.setResponder(value -> LobbySettingsScreen.this.worldSeed = value);
            this.layout.addChild(CommonLayouts.labeledElement(LobbySettingsScreen.this.font, this.worldSeedInput,
                            I18N.of("screen.draftout.lobby_settings.world_seed")),
                    0, 0, centered);

            // Shows only the value on the button, because labeledElement already draws the "board"
            // label above it.
            CycleButton<BoardMode> boardModeButton = CycleButton.builder(BoardMode::getDisplayName, LobbySettingsScreen.this.boardMode)
                    .withValues(BoardMode.values())
                    .displayOnlyValue()
                    .create(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, I18N.of("screen.draftout.lobby_settings.board"), (button, mode) -> {
                        LobbySettingsScreen.this.boardMode = mode;
                        this.tick();
                    });
            this.layout.addChild(CommonLayouts.labeledElement(LobbySettingsScreen.this.font, boardModeButton,
                    I18N.of("screen.draftout.lobby_settings.board")), 1, 0, sectionStart);

            this.boardSizeSlider = new BoardSizeSliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT,
                    LobbySettingsScreen.this.boardSize, value -> LobbySettingsScreen.this.boardSize = value);
            // The slider and the board builder button share grid row 2. Only one of them is
            // visible at a time, set by tick according to the board mode.
            this.layout.addChild(this.boardSizeSlider, 2, 0, sectionStart);

            this.openBoardBuilderButton = Button.builder(I18N.of("screen.draftout.lobby_settings.custom_board.open"), button -> {
                        // Remembers the game tab before leaving, so that returning to this screen
                        // reopens it.
                        LobbySettingsScreen.this.selectedTab = 1;
                        LobbySettingsScreen.this.minecraft.setScreen(new BoardBuilderScreen(LobbySettingsScreen.this));
                    })
                    .width(BUTTON_WIDTH)
                    .build();
            this.layout.addChild(this.openBoardBuilderButton, 2, 0, sectionStart);

            this.customBoardStatus = new StringWidget(BUTTON_WIDTH, 9, Component.empty(),
                    LobbySettingsScreen.this.font);
            this.layout.addChild(this.customBoardStatus, 3, 0, centered);
        }

        private void tick() {
            // The grey hint shows only while the box is empty. A null suggestion clears it.
            this.worldSeedInput.setSuggestion(this.worldSeedInput.getValue().isEmpty()
                    ? I18N.of("screen.draftout.lobby_settings.world_seed.hint").getString() : null);
            boolean showBoardSize = LobbySettingsScreen.this.boardMode == BoardMode.RANDOM;
            boolean showCustomBoard = LobbySettingsScreen.this.boardMode == BoardMode.CUSTOM;
            this.boardSizeSlider.visible = showBoardSize;
            this.openBoardBuilderButton.visible = showCustomBoard;
            this.customBoardStatus.visible = showCustomBoard;
            // For RANDOM the status widget is hidden, so its text is left as it was.
            if (!showCustomBoard) return;

            Component message;
            // Checked in this order: no board applied comes first, then a mode that does not
            // support custom boards (DRAFTOUT), and otherwise the board's name and size. A size of
            // 5 is passed twice for a 5 by 5 board.
            if (!LobbySettingsScreen.this.customBoardApplied) {
                message = I18N.of("screen.draftout.lobby_settings.custom_board.not_set").withColor(0xFF5555);
            } else if (!ModeDefaults.of(LobbySettingsScreen.this.selectedMode).supportsCustomBoard()) {
                message = I18N.of("screen.draftout.lobby_settings.custom_board.not_supported").withColor(0xFF5555);
            } else {
                String boardName = BoardBuilderData.INSTANCE.getTitle().trim();
                // A blank or whitespace-only title falls back to the translated default board
                // name.
                if (boardName.isBlank()) boardName = I18N.of("screen.draftout.board_builder.default_name").getString();
                int size = BoardBuilderData.INSTANCE.size();
                message = I18N.of("screen.draftout.lobby_settings.custom_board.selected", boardName, size, size);
            }
            this.customBoardStatus.setMessage(message);
            // Re-centres the status line on the screen each tick after its message is set.
            this.customBoardStatus.setX((LobbySettingsScreen.this.width - this.customBoardStatus.getWidth()) / 2);
        }
    }

    /**
     * The constant names are sent to the server through name(), and lobby strings are read back
     * into them in the constructor.
     */
    private enum BoardMode {
        RANDOM("screen.draftout.lobby_settings.board.random"),
        CUSTOM("screen.draftout.lobby_settings.board.custom");

        private final String translationKey;

        BoardMode(final String translationKey) {
            this.translationKey = translationKey;
        }

        Component getDisplayName() {
            return I18N.of(this.translationKey);
        }
    }

    /**
     * Per-mode table of default minutes, whether overtime applies, and whether a custom board is
     * allowed. The switch expression covers all three modes and must stay exhaustive, so any new
     * GameMode constant needs its own row here.
     */
    private record ModeDefaults(int timeLimitMinutes, int overtimeMinutes, boolean overtimeEnabled, boolean supportsCustomBoard) {
        static ModeDefaults of(final MatchType.GameMode mode) {
            return switch (mode) {
                case DRAFTOUT -> new ModeDefaults(75, 15, true, false);
                case LOCKOUT -> new ModeDefaults(75, 15, true, true);
                case BLACKOUT -> new ModeDefaults(75, 0, false, true);
            };
        }
    }
}
