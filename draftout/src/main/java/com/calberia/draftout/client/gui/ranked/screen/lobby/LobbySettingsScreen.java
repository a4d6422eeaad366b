package com.calberia.draftout.client.gui.ranked.screen.lobby;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.BoardBuilderData;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.elements.BoardSizeSliderWidget;
import com.calberia.draftout.client.gui.ranked.elements.TimeSliderWidget;
import com.calberia.draftout.client.gui.ranked.screen.LockoutInformationScreen;
import com.calberia.draftout.client.gui.ranked.screen.board_builder.BoardBuilderScreen;
import com.calberia.draftout.match.CommandRunMode;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.layouts.CommonLayouts;
import net.minecraft.client.gui.layouts.FrameLayout;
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
 * Edit screen for the lobby's settings. The settings are kept in this screen while they are
 * edited and sent to the server only when Save is pressed; a successful save returns to the
 * previous screen, a rejected setting opens an info popup over this screen.
 */
public class LobbySettingsScreen extends Screen {
    private static final Identifier TAB_HEADER_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/tab_header_background.png");

    /** Shared width for the settings controls, used by both the Mode and Game tabs. */
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;

    private static final int FOOTER_BUTTON_WIDTH = 120;
    private static final int FOOTER_BUTTON_GAP = 4;
    private static final int MARGIN = 8;

    /** Whether the board is generated randomly or built in the board builder. */
    private enum BoardMode {
        RANDOM("screen.draftout.lobby_settings.board.random"),
        CUSTOM("screen.draftout.lobby_settings.board.custom");

        private final String translationKey;

        BoardMode(String translationKey) {
            this.translationKey = translationKey;
        }

        Component getDisplayName() {
            return I18N.of(this.translationKey);
        }
    }

    @NotNull
    private final Screen previous;

    /**
     * Tab widgets are added to and removed from this screen as tabs switch.
     */
    private final TabManager tabManager = new TabManager(this::addRenderableWidget, widget -> this.removeWidget(widget));
    @Nullable
    private TabNavigationBar tabNavigationBar;

    /** Disabled while a save is pending; re-enabled after an error. */
    private Button saveButton;

    /** Which tab is shown. Carried across re-inits because the board builder and the commands editor replace this screen. */
    private int selectedTab;

    /** Whether a custom board has been built already. Carried across re-inits, like selectedTab. */
    private boolean customBoardApplied;

    private ModeTab modeTab;
    private GameTab gameTab;

    // Pending values, seeded from the lobby on open and applied together on Save.
    private MatchType.GameMode selectedMode = MatchType.GameMode.DRAFTOUT;
    private int timeLimitMinutes;
    private int overtimeMinutes;
    private int boardSize = 5;
    private BoardMode boardMode = BoardMode.RANDOM;
    private CommandRunMode commandRunMode = CommandRunMode.MATCH_START;
    private String worldSeed = "";
    private final List<String> commands = new ArrayList<>();

    public LobbySettingsScreen(@NotNull Screen parent) {
        super(Component.empty());
        this.previous = parent;
        // Read once here; later builds are reported through onBoardApplied.
        this.customBoardApplied = BoardBuilderData.INSTANCE.isSelected();
        // The list always holds exactly MAX_COMMANDS slots; a blank string is an empty slot.
        for (int i = 0; i < LobbyCommandsScreen.MAX_COMMANDS; i++) this.commands.add("");

        SessionData.Lobby lobby = SessionData.lobby();
        // Without a lobby, only the time controls get mode defaults; every other value keeps its
        // initial value.
        if (lobby == null) {
            this.applyModeDefaults(this.selectedMode);
            return;
        }
        this.selectedMode = lobby.gameMode();
        this.timeLimitMinutes = lobby.timeLimitMinutes();
        this.overtimeMinutes = lobby.overtimeMinutes();
        this.boardSize = lobby.boardSize();
        // Relies on the lobby's board mode using the same constant names as BoardMode; any other
        // name makes valueOf throw.
        this.boardMode = BoardMode.valueOf(lobby.boardMode().name());
        // Stored as a string. Uppercasing with Locale.ROOT turns "match_start" into MATCH_START
        // whatever the default locale is, and valueOf throws on an unknown name.
        this.commandRunMode = CommandRunMode.valueOf(lobby.commandRunMode().toUpperCase(Locale.ROOT));
        this.worldSeed = lobby.worldSeed();
        // Copies at most ten commands; any beyond the slots are dropped.
        for (int i = 0; i < Math.min(this.commands.size(), lobby.commands().size()); i++) {
            this.commands.set(i, lobby.commands().get(i));
        }
    }

    @Override
    protected void init() {
        // Rebuilt on every init from the pending values held by this screen.
        this.modeTab = new ModeTab();
        this.gameTab = new GameTab();

        this.tabNavigationBar = TabNavigationBar.builder(this.tabManager, this.width)
                .addTabs(this.modeTab, this.gameTab)
                .build();
        this.addRenderableWidget(this.tabNavigationBar);
        this.tabNavigationBar.updateWidth(this.width);
        // Restores the tab across re-inits. The Game tab sets selectedTab to 1 before leaving for
        // a sub-screen.
        this.tabNavigationBar.selectTab(this.selectedTab, false);

        int tabBarBottom = this.tabNavigationBar.getRectangle().bottom();
        int footerTop = this.height - MARGIN - BUTTON_HEIGHT;
        // Tab content fills the space from 4 pixels under the tab bar to 4 pixels above the
        // footer. With a 240-pixel screen and a tab bar ending at 24: y = 28, height = 212 - 4 -
        // 28 = 180.
        ScreenRectangle tabArea = new ScreenRectangle(0, tabBarBottom + 4, this.width, footerTop - 4 - (tabBarBottom + 4));
        this.tabManager.setTabArea(tabArea);

        // Sets control visibility before the first frame instead of waiting for the first tick.
        this.modeTab.tick();
        this.gameTab.tick();

        // Footer: Cancel returns to the lobby unchanged, Save pushes the settings to the server.
        int footerTotalWidth = FOOTER_BUTTON_WIDTH * 2 + FOOTER_BUTTON_GAP;
        int footerLeft = this.width / 2 - footerTotalWidth / 2;
        int buttonY = this.height - MARGIN - BUTTON_HEIGHT;

        this.addRenderableWidget(Button.builder(I18N.of("button.draftout.cancel"), button -> this.minecraft.setScreen(this.previous))
                .bounds(footerLeft, buttonY, FOOTER_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
        this.saveButton = Button.builder(I18N.of("button.draftout.lobby.save_settings"), button -> {
            // Stays disabled until the server answers; only onSettingsError turns it back on.
            button.active = false;
            // Overtime is sent as 0 for modes without it, whatever the hidden slider holds. A
            // custom board sends the builder's size instead of the slider's, and the builder's
            // goals are sent in both board modes. Blank slots are dropped, so only trimmed,
            // non-empty commands go out.
            ServerConnection.getInstance().sendLobbySettings(
                    this.selectedMode,
                    this.timeLimitMinutes,
                    this.overtimeEnabled() ? this.overtimeMinutes : 0,
                    this.worldSeed,
                    this.boardMode.name(),
                    this.commandRunMode.name(),
                    this.boardMode == BoardMode.CUSTOM ? BoardBuilderData.INSTANCE.size() : this.boardSize,
                    BoardBuilderData.INSTANCE.getGoals(),
                    this.commands.stream().map(String::trim).filter(s -> !s.isEmpty()).toList()
            );
        }).bounds(footerLeft + FOOTER_BUTTON_WIDTH + FOOTER_BUTTON_GAP, buttonY, FOOTER_BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(this.saveButton);
    }

    @Override
    public void tick() {
        super.tick();
        this.modeTab.tick();
        this.gameTab.tick();
    }

    @Override
    public boolean keyPressed(@NonNull KeyEvent input) {
        // The tab bar sees keys first, so its tab-switching keys win over other widgets.
        if (this.tabNavigationBar != null && this.tabNavigationBar.keyPressed(input)) {
            return true;
        }
        return super.keyPressed(input);
    }

    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        GuiUtils.extractBackground(guiGraphics, this.width, this.height);
    }

    @Override
    protected void extractMenuBackground(GuiGraphicsExtractor guiGraphics) {
        // Before init the bar is null and the header strip has zero height.
        int headerHeight = this.tabNavigationBar == null ? 0 : this.tabNavigationBar.getRectangle().height();
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, TAB_HEADER_BACKGROUND, 0, 0, 0.0F, 0.0F, this.width, headerHeight, 16, 16);
        this.extractMenuBackground(guiGraphics, 0, headerHeight, this.width, this.height);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape does nothing; Cancel or a successful Save leaves the screen.
        return false;
    }

    // -- Server responses --------------------------------------------------------------------

    /** Server applied the settings: back to the lobby, which now shows them. */
    public void onSettingsSaved() {
        this.minecraft.setScreen(this.previous);
    }

    /** A custom board has been built; the not-set warning goes away. */
    public void onBoardApplied() {
        this.customBoardApplied = true;
    }

    /** Server rejected a setting: open the shared popup over this screen and re-enable Save. */
    public void onSettingsError(String setting) {
        this.saveButton.active = true;
        // The popup's back target is this same instance, so pending values survive, and init
        // rebuilds the tabs from them on return.
        this.minecraft.setScreen(new LockoutInformationScreen(
                I18N.of(setting),
                I18N.of("screen.draftout.info.lobby_settings.title"),
                this,
                I18N.of("button.draftout.back")
        ));
    }

    // -- Mode settings -----------------------------------------------------------------------

    /** Fills the time controls from the selected mode's recommended defaults. */
    private void applyModeDefaults(MatchType.GameMode mode) {
        // Overwrites both time values, discarding any manual slider changes.
        ModeDefaults defaults = ModeDefaults.of(mode);
        this.timeLimitMinutes = defaults.timeLimitMinutes();
        this.overtimeMinutes = defaults.overtimeMinutes();
    }

    private boolean overtimeEnabled() {
        // Decided by the mode alone; the stored overtime value may be non-zero either way.
        return ModeDefaults.of(this.selectedMode).overtimeEnabled();
    }

    /**
     * A tab page wrapping a GridLayout in a ScrollableLayout, so tall content scrolls between
     * the screen header and the footer instead of running off the bottom.
     */
    private abstract static class ScrollableGridTab implements Tab {
        private final Component title;
        protected final GridLayout layout = new GridLayout();
        private ScrollableLayout scrollableLayout;

        private ScrollableGridTab(Component title) {
            this.title = title;
        }

        private ScrollableLayout scrollableLayout() {
            if (this.scrollableLayout == null) {
                // Built lazily, once per tab instance, around the tab's grid.
                this.scrollableLayout = new ScrollableLayout(Minecraft.getInstance(), this.layout, 1);
            }

            return this.scrollableLayout;
        }

        @Override
        public @NonNull Component getTabTitle() {
            return this.title;
        }

        @Override
        public @NonNull Component getTabExtraNarration() {
            return Component.empty();
        }

        @Override
        public void visitChildren(@NonNull Consumer<AbstractWidget> output) {
            this.scrollableLayout().visitWidgets(output);
        }

        @Override
        public void doLayout(ScreenRectangle screenRectangle) {
            ScrollableLayout scrollableLayout = this.scrollableLayout();
            // Content is arranged first, then capped at the tab area's height so it scrolls. It is
            // then centred horizontally and placed a sixth of the way down the spare vertical
            // space.
            scrollableLayout.arrangeElements();
            scrollableLayout.setMaxHeight(screenRectangle.height());
            FrameLayout.alignInRectangle(scrollableLayout, screenRectangle, 0.5F, 0.16666667F);
        }
    }

    private class ModeTab extends ScrollableGridTab {
        private final TimeSliderWidget timeLimitSlider;
        private final TimeSliderWidget overtimeSlider;

        private ModeTab() {
            super(I18N.of("screen.draftout.lobby_settings.tab.mode"));
            GridLayout.RowHelper rows = this.layout.rowSpacing(8).createRowHelper(1);
            LayoutSettings centered = rows.newCellSettings().alignHorizontallyCenter();

            // Named before the cycle button is built: switching modes writes limits back here.
            this.timeLimitSlider = new TimeSliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, 10, 180, 5,
                    LobbySettingsScreen.this.timeLimitMinutes,
                    "screen.draftout.lobby_settings.time_limit",
                    minutes -> LobbySettingsScreen.this.timeLimitMinutes = minutes);
            this.overtimeSlider = new TimeSliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, 0, 30, 1,
                    LobbySettingsScreen.this.overtimeMinutes,
                    "screen.draftout.lobby_settings.overtime",
                    minutes -> LobbySettingsScreen.this.overtimeMinutes = minutes);

            rows.addChild(CycleButton.builder(MatchType.GameMode::getDisplayName, LobbySettingsScreen.this.selectedMode)
                    .withValues(MatchType.GameMode.values())
                    .create(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, I18N.of("screen.draftout.lobby_settings.game_mode"), (button, value) -> {
                        // Order matters: the mode is set first, then its defaults are applied,
                        // then the sliders move to those values, then overtime visibility is
                        // updated.
                        LobbySettingsScreen.this.selectedMode = value;
                        LobbySettingsScreen.this.applyModeDefaults(value);
                        this.timeLimitSlider.setMinutes(LobbySettingsScreen.this.timeLimitMinutes);
                        this.overtimeSlider.setMinutes(LobbySettingsScreen.this.overtimeMinutes);
                        this.tick();
                    }), centered);
            rows.addChild(this.timeLimitSlider, centered);
            rows.addChild(this.overtimeSlider, centered);
        }

        /** Hides the overtime control for modes without overtime. */
        private void tick() {
            // Hidden only; the slider keeps its value and Save sends 0 instead.
            this.overtimeSlider.visible = LobbySettingsScreen.this.overtimeEnabled();
        }
    }

    private class GameTab extends ScrollableGridTab {
        private final EditBox worldSeedInput;
        private final BoardSizeSliderWidget boardSizeSlider;
        private final Button openBoardBuilderButton;
        private final StringWidget customBoardStatus;

        private GameTab() {
            super(I18N.of("screen.draftout.lobby_settings.tab.game"));
            this.layout.rowSpacing(4);
            LayoutSettings centered = this.layout.newCellSettings().alignHorizontallyCenter();
            // Top breathing room for a widget that opens a field/sections, so it reads as a
            // group with its label rather than crowding the row above.
            LayoutSettings afterSection = centered.copy().paddingTop(4);

            // Stored trimmed.
            this.worldSeedInput = new EditBox(Minecraft.getInstance().font, BUTTON_WIDTH, BUTTON_HEIGHT, I18N.of("screen.draftout.lobby_settings.world_seed"));
            // Caps the seed at 64 characters.
            this.worldSeedInput.setMaxLength(64);
            this.worldSeedInput.setValue(LobbySettingsScreen.this.worldSeed);
            this.worldSeedInput.setResponder(value -> LobbySettingsScreen.this.worldSeed = value.trim());
            this.layout.addChild(CommonLayouts.labeledElement(LobbySettingsScreen.this.font, this.worldSeedInput, I18N.of("screen.draftout.lobby_settings.world_seed")),
                    0, 0, centered);

            // Shows only the value; the label sits above it.
            CycleButton<BoardMode> boardModeButton = CycleButton.builder(BoardMode::getDisplayName, LobbySettingsScreen.this.boardMode)
                    .withValues(BoardMode.values())
                    .displayOnlyValue()
                    .create(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, I18N.of("screen.draftout.lobby_settings.board"), (button, value) -> {
                        LobbySettingsScreen.this.boardMode = value;
                        this.tick();
                    });
            this.layout.addChild(CommonLayouts.labeledElement(LobbySettingsScreen.this.font, boardModeButton, I18N.of("screen.draftout.lobby_settings.board")),
                    1, 0, afterSection);

            // Board size only applies to random boards.
            this.boardSizeSlider = new BoardSizeSliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, LobbySettingsScreen.this.boardSize, size -> LobbySettingsScreen.this.boardSize = size);
            // Shares grid cell (2, 0) with the board builder button; tick shows exactly one of
            // them.
            this.layout.addChild(this.boardSizeSlider, 2, 0, centered);

            // Opens the host board builder: the board is configured now and travels with Save,
            // not as a separate message. Shares the slider's row; only one of them shows at a time.
            this.openBoardBuilderButton = Button.builder(I18N.of("screen.draftout.lobby_settings.custom_board.open"), button -> {
                        // Index 1 is the Game tab, so returning from the builder lands here again.
                        LobbySettingsScreen.this.selectedTab = 1;
                        LobbySettingsScreen.this.minecraft.setScreen(new BoardBuilderScreen(LobbySettingsScreen.this));
                    })
                    .width(BUTTON_WIDTH)
                    .build();
            this.layout.addChild(this.openBoardBuilderButton, 2, 0, centered);

            // Status line for the custom board, text centred within the widget.
            this.customBoardStatus = new StringWidget(BUTTON_WIDTH, LobbySettingsScreen.this.font.lineHeight, Component.empty(), LobbySettingsScreen.this.font) {
                @Override
                public void visitLines(ActiveTextCollector output) {
                    // Centres the text within the widget. For a 200-pixel widget and 80-pixel
                    // text, the text starts 60 pixels in.
                    int textX = this.getX() + (this.getWidth() - LobbySettingsScreen.this.font.width(this.getMessage())) / 2;
                    int textY = this.getY() + (this.getHeight() - LobbySettingsScreen.this.font.lineHeight) / 2;
                    output.accept(textX, textY, this.getMessage().getVisualOrderText());
                }
            };
            this.layout.addChild(this.customBoardStatus, 3, 0, centered);

            // Opens the setup-commands editor; shows how many commands are currently set.
            Button commandsButton = Button.builder(I18N.of("screen.draftout.lobby_settings.commands.edit", LobbySettingsScreen.this.commandCount()),
                            button -> {
                                // Like the builder button, this brings the user back to the Game
                                // tab. The count on this button is read when the tab is built, so
                                // it refreshes when init runs on return.
                                LobbySettingsScreen.this.selectedTab = 1;
                                LobbySettingsScreen.this.minecraft.setScreen(new LobbyCommandsScreen(LobbySettingsScreen.this));
                            })
                    .width(BUTTON_WIDTH)
                    .build();
            this.layout.addChild(CommonLayouts.labeledElement(LobbySettingsScreen.this.font, commandsButton, I18N.of("screen.draftout.lobby_settings.commands")),
                    4, 0, afterSection);

            // When the saved commands run.
            CycleButton<CommandRunMode> commandRunModeButton = CycleButton.builder(value -> I18N.of(value.translationKey()), LobbySettingsScreen.this.commandRunMode)
                    .withValues(CommandRunMode.values())
                    .create(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, I18N.of("screen.draftout.lobby_settings.commands.run_commands"), (button, value) -> {
                        LobbySettingsScreen.this.commandRunMode = value;
                        this.tick();
                    });
            this.layout.addChild(commandRunModeButton, 5, 0, centered);
        }

        /** Random-board controls, or the custom-board selection line, depending on the mode. */
        private void tick() {
            // The hint shows only while the box is empty.
            this.worldSeedInput.setSuggestion(this.worldSeedInput.getValue().isEmpty()
                    ? I18N.of("screen.draftout.lobby_settings.world_seed.hint").getString() : null);

            boolean random = LobbySettingsScreen.this.boardMode == BoardMode.RANDOM;
            boolean custom = LobbySettingsScreen.this.boardMode == BoardMode.CUSTOM;
            this.boardSizeSlider.visible = random;
            this.openBoardBuilderButton.visible = custom;
            this.customBoardStatus.visible = custom;
            // The status text is only computed for custom boards.
            if (!custom) return;

            Component text;
            // Checked in order: nothing built, then a mode without custom-board support, then the
            // built board's details.
            if (!LobbySettingsScreen.this.customBoardApplied) {
                // Nothing built yet.
                text = I18N.of("screen.draftout.lobby_settings.custom_board.not_set").withColor(0xFF5555);
            } else if (!ModeDefaults.of(LobbySettingsScreen.this.selectedMode).supportsCustomBoard()) {
                // The selected mode doesn't support custom boards.
                text = I18N.of("screen.draftout.lobby_settings.custom_board.not_supported").withColor(0xFF5555);
            } else {
                // Name and size of the built board that Save will send.
                String name = BoardBuilderData.INSTANCE.getTitle().trim();
                // A blank title falls back to the default board name.
                if (name.isBlank()) name = I18N.of("screen.draftout.board_builder.default_name").getString();
                int size = BoardBuilderData.INSTANCE.size();
                // The size is passed twice, once for each side.
                text = I18N.of("screen.draftout.lobby_settings.custom_board.selected", name, size, size);
            }
            this.customBoardStatus.setMessage(text);
            // Re-centred on the screen after each message change.
            this.customBoardStatus.setX((LobbySettingsScreen.this.width - this.customBoardStatus.getWidth()) / 2);
        }
    }

    /** The commands as one newline-separated block for the multiline editor. */
    String commandsText() {
        return String.join("\n", this.commands.stream().filter(command -> !command.isBlank()).toList());
    }

    /** Replaces the saved commands with the editor's lines, keeping the ten slots. */
    void setCommands(List<String> lines) {
        for (int i = 0; i < this.commands.size(); i++) {
            // Lines fill the first slots in order and the remaining slots are blanked; lines past
            // the tenth are ignored.
            this.commands.set(i, i < lines.size() ? lines.get(i) : "");
        }
    }

    private long commandCount() {
        // Counts only non-blank slots.
        return this.commands.stream().filter(command -> !command.isBlank()).count();
    }

    /**
     * Recommended time controls for a mode. The host can still adjust both sliders after
     * choosing a mode; these are seed values, not hard constraints enforced by the client.
     */
    private record ModeDefaults(int timeLimitMinutes, int overtimeMinutes, boolean overtimeEnabled, boolean supportsCustomBoard) {
        static ModeDefaults of(MatchType.GameMode mode) {
            // The switch has no default, so a new GameMode constant fails to compile until a case
            // is added here.
            return switch (mode) {
                // DRAFTOUT is the only mode without custom-board support.
                case DRAFTOUT -> new ModeDefaults(75, 15, true, false);
                case LOCKOUT -> new ModeDefaults(75, 15, true, true);
                // BLACKOUT is the only mode without overtime.
                case BLACKOUT -> new ModeDefaults(75, 0, false, true);
            };
        }
    }
}
