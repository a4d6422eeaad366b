package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.Constants;
import com.calberia.draftout.DraftoutConfig;
import com.calberia.draftout.I18N;
import com.calberia.draftout.LockoutTeam;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.client.LockoutClient;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.SupporterTier;
import com.calberia.draftout.client.gui.ranked.TeamColor;
import com.calberia.draftout.client.gui.ranked.elements.BoardScaleSliderWidget;
import com.calberia.draftout.client.gui.ranked.elements.CycleSpeedSliderWidget;
import com.calberia.draftout.client.gui.ranked.elements.GoalColorOpacitySliderWidget;
import com.calberia.draftout.client.gui.ranked.elements.SpriteButton;
import com.calberia.draftout.client.gui.ranked.elements.WorldsToKeepSliderWidget;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.lockout.GoalDataGenerator;
import com.calberia.draftout.lockout.GoalRegistry;
import com.calberia.draftout.lockout.texture.CycleItemTexturesProvider;
import com.calberia.draftout.lockout.texture.CycleTexturesProvider;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.layouts.FrameLayout;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

import oshi.util.tuples.Pair;

// The main settings screen for the Draftout mod. This screen allows players to configure various aspects of the mod, including the position and scale of the board, cycle speed, and other display settings. It also includes options for connecting social accounts and configuring utility settings.
public class DraftoutSettingsScreen extends DraftoutOverlayScreen {

    // Button dimensions and layout constants
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int GAP = 4;

    // Texture for the tab header background, using the default Minecraft GUI texture resource identifier
    private static final Identifier TAB_HEADER_BACKGROUND =
            Identifier.withDefaultNamespace("textures/gui/tab_header_background.png");

    // Whether miscellaneous settings tabs (e.g., Account and Utility) are enabled in the tab navigation bar.
    private final boolean enableMiscTabs;

    // Timestamp until which the board should be displayed as an overlay on the screen when a setting that affects the board is changed.
    private long showBoardUntilMs;

    // Player's preferred primary and secondary colors, fetched from their profile when the Account tab is built.
    // These are used for displaying and updating the player's color preferences in the Account tab.
    private @NonNull TeamColor preferredPrimary;
    private @NonNull TeamColor preferredSecondary;

    private TabNavigationBar tabNavigationBar;
    /**
     * This is static, so the last tab survives across screen instances. It can point at a tab that
     * is disabled now, which init resets.
     */
    private static int selectedTabIdx = 0;
    /**
     * The select callback copies the new tab's index into the static selectedTabIdx, so the next
     * settings screen reopens on the same tab. tabNavigationBar is only read when a tab is
     * selected, which happens after init has built it.
     */
    private final TabManager tabManager = new TabManager(this::addRenderableWidget, this::removeWidget,
            tab -> selectedTabIdx = tabNavigationBar.getTabs().indexOf(tab), tab -> {
    });

    // Dummy board and teams used for rendering the board overlay when settings are changed and no match board is available.
    // The dummy board is built lazily once and then reused.
    private static LockoutBoard DUMMY_BOARD = null;
    private static List<LockoutTeam> DUMMY_TEAMS = new ArrayList<>();

    static {
        // Two dummy teams with different colors and player names are created for rendering the board overlay.
        for (int i = 0; i < 2; i++) {
            // Indices 0 and 1 are used by buildDummyBoard to mark completed goals.
            DUMMY_TEAMS.add(new LockoutTeam(List.of("Player" + (i + 1)), i == 0 ? 0xFF5555 : 0x55FFFF));
        }
    }

    // Primary constructor for the DraftoutSettingsScreen class, which creates a ScreenContext from the previous screen and calls the secondary constructor with enableMiscTabs set to true by default.
    public DraftoutSettingsScreen(Screen previousScreen) {
        this(ScreenContext.of(previousScreen), previousScreen, true);
    }

    // Secondary constructor for the DraftoutSettingsScreen class, which allows specifying whether miscellaneous tabs (e.g., Account and Utility) should be enabled.
    public DraftoutSettingsScreen(ScreenContext context, Screen previousScreen, boolean enableMiscTabs) {
        super(I18N.of("screen.draftout.settings.title"), context, previousScreen);
        this.enableMiscTabs = enableMiscTabs;
    }


    // Shows the board as an overlay for 10 seconds when a setting that affects the board
    // (cycle speed, scale, position, goal color layer, ...) is changed.
    private void showBoard() {
        // Each call restarts the 10 s window from now, so a run of changes keeps the board visible
        // until 10 s after the last one.
        showBoardUntilMs = System.currentTimeMillis() + 10_000;
    }

    // Initializes the settings screen, setting up the tab navigation bar with the Board, Account and Utility tabs and enabling the Account and Utility tabs based on the context and whether miscellaneous tabs are enabled. The currently selected tab is also determined based on the previously selected index and the current state of the game (e.g., whether in a match world or connected to the server).
    @Override
    protected void init() {
       // Build the tab navigation bar with tabs for Board, Account, and Utility settings.
        var tabs = TabNavigationBar.builder(tabManager, width).addTabs(
                new BoardTab()
        );
        // The tab order matters: Account must stay at index 1 and Utility at index 2.
        // setTabActiveState, the tooltip and the selectedTabIdx resets all use these fixed
        // indices.
        tabs.addTabs(new AccountTab());
        tabs.addTabs(new UtilityTab());

        // Determine whether the Account and Utility tabs should be enabled based on the context of the current game state and whether miscellaneous tabs are allowed.
        tabNavigationBar = tabs.build();
        boolean inMatchWorld = MatchData.isInMatchWorld();
        // Account needs a live server connection, but Utility does not. Both are off inside a
        // match world or when misc tabs are disabled.
        boolean accountAllowed = enableMiscTabs && !inMatchWorld && ServerConnection.connected();
        boolean utilityAllowed = enableMiscTabs && !inMatchWorld;
        tabNavigationBar.setTabActiveState(1, accountAllowed);
        tabNavigationBar.setTabActiveState(2, utilityAllowed);
        // The offline tooltip is shown only when there is no connection. A tab disabled for
        // another reason gets no tooltip.
        if (!accountAllowed && !ServerConnection.connected()) {
            tabNavigationBar.setTabTooltip(1, Tooltip.create(I18N.of("tooltip.draftout.settings.account_offline")));
        }
        // Reset the selected tab index if the previously selected tab is not allowed based on the current game state.
        if (selectedTabIdx == 1 && !accountAllowed) selectedTabIdx = 0;
        if (selectedTabIdx == 2 && !utilityAllowed) selectedTabIdx = 0;

        // Add the tab navigation bar to the screen and set the tab area based on the navigation bar's rectangle.
        tabNavigationBar.updateWidth(width);
        addRenderableWidget(tabNavigationBar);

        int tabAreaTop = tabNavigationBar.getRectangle().bottom();
        // The tab area starts below the bar, so updateWidth must run before the bar's rectangle is
        // read.
        tabManager.setTabArea(new ScreenRectangle(0, tabAreaTop,
                width, height - tabAreaTop));

        // Select the appropriate tab based on the previously selected index.
        selectTab(selectedTabIdx);

        // Add a button to navigate back to the previous screen.
        addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), button -> onClose())
                .bounds(8, height - 8 - BUTTON_HEIGHT, 80, BUTTON_HEIGHT).build());
    }

    // Selects the tab at the specified index in the tab navigation bar and updates the currently selected tab in the tab manager. The index is clamped to ensure it stays within valid bounds of the tab list.
    private void selectTab(int index) {
        List<Tab> tabs = tabNavigationBar.getTabs();
        // Out-of-range indices are clamped. With three tabs, 5 becomes 2 and -1 becomes 0.
        Tab tab = tabs.get(Math.clamp(index, 0, tabs.size() - 1));
        tabManager.setCurrentTab(tab, false);
        // The stored index is re-read from the manager so it matches the tab that is actually
        // current.
        selectedTabIdx = tabs.indexOf(tabManager.getCurrentTab());
    }

    // Represents the Account tab in the settings screen, which contains buttons for choosing the preferred primary and secondary colors, connecting social accounts (Discord, Twitch) and opening the private API key screen.
    private class AccountTab extends GridLayoutTab {
        /**
         * Building this tab has a side effect: it assigns the outer screen's preferredPrimary and
         * preferredSecondary. openPreferredColorScreen relies on them being set here.
         */
        private AccountTab() {
            super(I18N.of("screen.draftout.settings.tab.account"));
            GridLayout.RowHelper helper = layout.rowSpacing(GAP).createRowHelper(1);
            LayoutSettings centered = helper.newCellSettings().alignHorizontallyCenter();

            PlayerProfile profile = SessionData.myProfile();
            // With no profile, defaults are set and only an inert button showing the offline text
            // is added. Returning early also skips buildPrivateApiKeyButton, which reads the
            // profile without a null check.
            if (profile == null) {
                preferredPrimary = TeamColor.RED;
                preferredSecondary = TeamColor.CYAN;
                helper.addChild(Button.builder(I18N.of("tooltip.draftout.settings.account_offline"), button -> {
                }).width(BUTTON_WIDTH).build(), centered);
                return;
            }
            // RED and CYAN are passed here, matching the defaults used in the offline branch.
            preferredPrimary = TeamColor.fromRgb(profile.preferredColor1(), TeamColor.RED);
            preferredSecondary = TeamColor.fromRgb(profile.preferredColor2(), TeamColor.CYAN);

            helper.addChild(Button.builder(
                    preferredColorButtonLabel("button.draftout.settings.preferred_color.primary", preferredPrimary),
                    button -> openPreferredColorScreen(true)
            ).width(BUTTON_WIDTH).build(), centered);
            helper.addChild(Button.builder(
                    preferredColorButtonLabel("button.draftout.settings.preferred_color.secondary", preferredSecondary),
                    button -> openPreferredColorScreen(false)
            ).width(BUTTON_WIDTH).build(), centered);

            LinearLayout connectionsLayout = LinearLayout.horizontal().spacing(GAP);
            connectionsLayout.addChild(buildConnectionButton(ConnectSocialAccountScreen.Type.DISCORD,
                    SessionData.linkedDiscordUsername(),
                    ServerConnection::sendDiscordAuthRequest,
                    ServerConnection::sendDiscordDisconnectRequest));
            connectionsLayout.addChild(buildConnectionButton(ConnectSocialAccountScreen.Type.TWITCH,
                    SessionData.linkedTwitchUsername(),
                    ServerConnection::sendTwitchAuthRequest,
                    ServerConnection::sendTwitchDisconnectRequest));
            // This fixed 116x24 gap separates the two social buttons from the API key button on
            // the same row.
            connectionsLayout.addChild(new SpacerElement(116, 24));
            connectionsLayout.addChild(buildPrivateApiKeyButton(profile.apiKey()));
            connectionsLayout.arrangeElements();
            helper.addChild(connectionsLayout);
        }

    }

    // Creates a component for a preferred color button, which displays the label of the preferred color with a colored bullet. The component is generated based on the provided translation key and the team color.
    private Component preferredColorButtonLabel(String translationKey, TeamColor color) {
        return I18N.of(translationKey)
                .append(": ")
                .append(Component.literal("● ").withColor(color.getRgb()))
                .append(color.label());
    }

    // Opens the screen for selecting a preferred color, passing the current color selections to the new screen.
    private void openPreferredColorScreen(boolean primary) {
        // The other slot's color is passed as well, so the picker can mark both colors that are in
        // use.
        Minecraft.getInstance().setScreen(new PreferredColorScreen(this, primary,
                primary ? preferredPrimary : preferredSecondary,
                primary ? preferredSecondary : preferredPrimary));
    }

    // Updates the preferred color based on the selected color from the preferred color screen. The method ensures that the primary and secondary colors do not conflict by swapping them if necessary. It also updates the player's profile and sends the new preferred colors to the server.
    private void selectPreferredColor(boolean primary, TeamColor color) {
        // The two slots are kept distinct by swapping. With primary RED and secondary CYAN,
        // choosing CYAN as primary gives primary CYAN and secondary RED. Choosing the color a slot
        // already holds changes nothing.
        if (primary) {
            TeamColor oldPrimary = preferredPrimary;
            preferredPrimary = color;
            if (preferredPrimary == preferredSecondary) preferredSecondary = oldPrimary;
        } else {
            TeamColor oldSecondary = preferredSecondary;
            preferredSecondary = color;
            if (preferredSecondary == preferredPrimary) preferredPrimary = oldSecondary;
        }
        // AccountTab reads its colors back from this profile each time it is built, so the profile
        // is updated here or a later init would bring back the old choice. The colors are sent to
        // the server even when there is no profile.
        PlayerProfile profile = SessionData.myProfile();
        if (profile != null) {
            SessionData.myProfile(profile.withPreferredColors(preferredPrimary.getRgb(), preferredSecondary.getRgb()));
        }
        ServerConnection.getInstance().sendPreferredColors(preferredPrimary.getRgb(), preferredSecondary.getRgb());
    }

    // Represents the Board tab in the settings screen, which contains controls for adjusting the board's position, scale, cycle speed, and goal color layer. The tab also includes a goal color opacity slider for fine-tuning the appearance of completed goals on the board.
    private class BoardTab extends GridLayoutTab {
        private BoardTab() {
            super(I18N.of("screen.draftout.settings.tab.board"));
            GridLayout.RowHelper helper = layout.rowSpacing(GAP).createRowHelper(1);
            LayoutSettings centered = helper.newCellSettings().alignHorizontallyCenter();

            // Board Position Toggle Button
            helper.addChild(Button.builder(
                    getBoardPositionLabel(),
                    (button) -> {
                        DraftoutConfig.getInstance().boardPosition = DraftoutConfig.getInstance().boardPosition == DraftoutConfig.BoardPosition.LEFT
                                ? DraftoutConfig.BoardPosition.RIGHT : DraftoutConfig.BoardPosition.LEFT;
                        DraftoutConfig.save();
                        button.setMessage(getBoardPositionLabel());
                        showBoard();
                        // Only position and scale changes are forwarded to the Twitch extension
                        // from this screen.
                        Utility.sendScreenDataForTwitchExtension();
                    }
            ).width(BUTTON_WIDTH).build(), centered);

            // Cycle Speed Slider
                helper.addChild(new CycleSpeedSliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, DraftoutConfig.getInstance().cycleSpeed, value -> {
                        DraftoutConfig.getInstance().cycleSpeed = value;
                        DraftoutConfig.save();
                        // RENDER_TICK is reset only for cycle speed and board scale changes.
                        LockoutClient.RENDER_TICK = 0;
                        showBoard();
                    }), centered);

            // Board Scale Slider
            helper.addChild(new BoardScaleSliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, DraftoutConfig.getInstance().boardScale, value -> {
                    DraftoutConfig.getInstance().boardScale = value;
                    DraftoutConfig.save();
                    LockoutClient.RENDER_TICK = 0;
                    showBoard();
                    Utility.sendScreenDataForTwitchExtension();
            }), centered);

            // Goal Color Layer Cycle Button
           helper.addChild(CycleButton.builder(DraftoutSettingsScreen.this::getGoalColorLayerLabel, DraftoutConfig.getInstance().goalColorLayer)
                   .withValues(DraftoutConfig.GoalColorLayer.values())
                   .create(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT,
                           I18N.of("button.draftout.settings.goal_color_layer"), (button, layer) -> {
                               DraftoutConfig.getInstance().goalColorLayer = layer;
                               DraftoutConfig.save();
                               showBoard();
                           }), centered);

            // Goal Color Opacity Slider
            helper.addChild(new GoalColorOpacitySliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, DraftoutConfig.getInstance().goalColorOpacity, value -> {
                DraftoutConfig.getInstance().goalColorOpacity = value;
                DraftoutConfig.save();
                showBoard();
            }), centered);
        }

    }

    // Builds a connection button for linking or disconnecting social accounts (Discord or Twitch) based on whether the player has an existing connection. The button displays either the "connect" or "disconnect" tooltip and performs the appropriate action when clicked, such as sending an authentication request or a disconnect request to the server.
    private Button buildConnectionButton(ConnectSocialAccountScreen.Type social, String username, Consumer<ServerConnection> sendAuthRequest, Consumer<ServerConnection> sendDisconnectRequest) {
        // The tooltip says "connect" when no account is linked. Otherwise it shows the linked name
        // in the service color, followed by a disconnect line.
        SpriteButton button = new SpriteButton(24, 24, username == null
                ? I18N.of("tooltip.draftout.social.connect", social.getLabel())
                : I18N.of("tooltip.draftout.social.connected",
                Component.literal(username).withColor(social.getColor()))
                .append("\n")
                .append(I18N.of("tooltip.draftout.social.disconnect", social.getLabel())),
                pressed -> {
                    ServerConnection sc = ServerConnection.getInstance();
                    // Nothing happens without a live connection. The previous screen is recorded
                    // before the screen is switched.
                    if (!sc.connected) return;
                    sc.setPreviousScreen();
                    if (username == null) {
                        // The waiting screen returns to this settings screen and is opened before
                        // the request is sent.
                        Minecraft.getInstance().setScreen(new LockoutWaitingScreen(Component.empty(), this));
                        sendAuthRequest.accept(sc);
                    } else {
                        Minecraft.getInstance().setScreen(new LockoutWaitingScreen(I18N.of("screen.draftout.loading.disconnecting_social", social.getLabel()), this));
                        sendDisconnectRequest.accept(sc);
                    }
                }, social.getSprite()
        );
        // The icon has a white tint when not linked and takes the service color when linked.
        button.setColor(username == null ? 0xFFFFFFFF : social.getColor());
        button.setButtonBackground(Constants.BUTTON_IDENTIFIER);
        return button;
    }

    // Builds the private API key button, which opens the private API key screen for users with at least supporter tier 3. The button is disabled for users with lower tiers and displays a tooltip indicating the required supporter tier.
    private Button buildPrivateApiKeyButton(String apiKey) {
        // The API key screen requires supporter tier 3. The profile is non-null here because
        // AccountTab returns early without one.
        boolean canUse = SupporterTier.isAtLeast(SessionData.myProfile().supporterTier(), 3);
        MutableComponent tooltip = Component.empty().append(I18N.of("tooltip.draftout.settings.api_key"));
        if (!canUse) tooltip.append("\n").append(GuiUtils.requiresSupporterTierComponent(3));
        SpriteButton button = new SpriteButton(24, 24, tooltip,
                pressed -> {
                    if (!ServerConnection.connected()) return;
                    Minecraft.getInstance().setScreen(new PrivateApiKeyScreen(this));
                }, apiKey == null
                ? Identifier.withDefaultNamespace("textures/item/trial_key.png") :
                Identifier.withDefaultNamespace("textures/item/ominous_trial_key.png"));
        // The button is inactive below the tier but still shows its tooltip with the tier
        // requirement.
        button.active = canUse;
        button.setButtonBackground(Constants.BUTTON_IDENTIFIER);
        return button;
    }

    // Represents the Utility tab in the settings screen, with the world bopper toggle and the worlds-to-keep slider.
    private class UtilityTab extends GridLayoutTab {
        private UtilityTab() {
            super(I18N.of("screen.draftout.settings.tab.utility"));
            GridLayout.RowHelper helper = layout.rowSpacing(GAP).createRowHelper(1);
            LayoutSettings centered = helper.newCellSettings().alignHorizontallyCenter();

            helper.addChild(CycleButton.onOffBuilder(DraftoutConfig.getInstance().worldBopperEnabled)
                    .create(0, 0,  BUTTON_WIDTH, BUTTON_HEIGHT, I18N.of("button.draftout.settings.world_bopper"), (button, enabled) -> {
                        DraftoutConfig.getInstance().worldBopperEnabled = enabled;
                        DraftoutConfig.save();
                    }), centered);

            helper.addChild(new WorldsToKeepSliderWidget(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, DraftoutConfig.getInstance().worldsToKeep, value -> {
                DraftoutConfig.getInstance().worldsToKeep = value;
                DraftoutConfig.save();
            }), centered);
        }
    }


    // Gets the appropriate label for the "Board Position" button based on the current configuration value. The label indicates whether the board is positioned on the left or right side of the screen.
    private Component getBoardPositionLabel() {
        Component side = I18N.of(DraftoutConfig.getInstance().boardPosition == DraftoutConfig.BoardPosition.LEFT ? "button.draftout.settings.board_pos.left" : "button.draftout.settings.board_pos.right");
        return I18N.of("button.draftout.settings.board_pos", side);
    }

    // Gets the appropriate label for the "Goal Color Layer" button based on the given layer. The label indicates whether goal colors are displayed behind or in front.
    private Component getGoalColorLayerLabel(DraftoutConfig.GoalColorLayer layer) {
        return I18N.of(layer == DraftoutConfig.GoalColorLayer.BEHIND
                ? "button.draftout.settings.goal_color_layer.behind"
                : "button.draftout.settings.goal_color_layer.in_front");
    }

    // A screen for selecting a preferred color for either the primary or secondary team color.
    // Colors above the player's supporter tier are disabled, and the colors currently in use are underlined with a tooltip telling which slot uses them.
    private static class PreferredColorScreen extends DraftoutOverlayScreen {
        private static final int COLOR_BUTTON_WIDTH = 140;

        private final DraftoutSettingsScreen settingsScreen;
        private final boolean selectingPrimary;
        private final TeamColor currentColor;
        private final TeamColor otherColor;

        private PreferredColorScreen(DraftoutSettingsScreen settingsScreen, boolean selectingPrimary,
                                    TeamColor currentColor, TeamColor otherColor) {
            super(I18N.of("screen.draftout.settings.preferred_color.choose",
                    I18N.of(selectingPrimary
                            ? "button.draftout.settings.preferred_color.primary"
                            : "button.draftout.settings.preferred_color.secondary")), settingsScreen);
            this.settingsScreen = settingsScreen;
            this.selectingPrimary = selectingPrimary;
            this.currentColor = currentColor;
            this.otherColor = otherColor;
        }

        @Override
        protected void init() {
            TeamColor[] colors = TeamColor.values();
            // The grid has two columns, and buttons fill it in TeamColor.values() order.
            GridLayout.RowHelper layout = new GridLayout().spacing(GAP).createRowHelper(2);
            for (TeamColor color : colors) {
                Button button = Button.builder(colorChoiceLabel(color), ignored -> {
                    settingsScreen.selectPreferredColor(selectingPrimary, color);
                    onClose();
                }).size(COLOR_BUTTON_WIDTH, BUTTON_HEIGHT).build();
                // Each color is locked until the player's supporter tier reaches that color's
                // tier.
                button.active = SupporterTier.isAtLeast(SessionData.myProfile().supporterTier(), color.getTier());
                if (color == currentColor || color == otherColor) {
                    // The slot is worked out from which argument matched. Picking primary with
                    // currentColor RED and otherColor CYAN: RED gives (true == true), so it is
                    // marked primary, and CYAN gives (false == true), so it is marked secondary.
                    // Picking secondary, the roles flip and otherColor is the primary.
                    boolean isPrimaryColor = (color == currentColor) == selectingPrimary;
                    button.setTooltip(Tooltip.create(I18N.of("tooltip.draftout.settings.preferred_color.in_use",
                            I18N.of(isPrimaryColor
                                    ? "button.draftout.settings.preferred_color.primary"
                                    : "button.draftout.settings.preferred_color.secondary"))));
                }
                // On a locked color, the tier requirement replaces any in-use tooltip.
                if (!button.active) button.setTooltip(Tooltip.create(GuiUtils.requiresSupporterTierComponent(color.getTier())));
                // addRenderableWidget returns the button, so it is both registered and placed in
                // the grid.
                layout.addChild(addRenderableWidget(button));
            }
            layout.getGrid().arrangeElements();
            FrameLayout.centerInRectangle(layout.getGrid(), getRectangle());

            addRenderableWidget(Button.builder(I18N.of("button.draftout.cancel"), ignored -> onClose())
                    .bounds(width / 2 - COLOR_BUTTON_WIDTH / 2, Math.min(layout.getGrid().getRectangle().bottom() + GAP * 2, height - GAP * 2), COLOR_BUTTON_WIDTH, BUTTON_HEIGHT)
                    .build());
        }

        // Creates a component for a color choice button, which displays a colored bullet followed by the color's label. If the color is the current primary or secondary color, the label is underlined to indicate it for the player.
        private Component colorChoiceLabel(TeamColor color) {
            MutableComponent label = Component.empty();
            label.append(Component.literal("● ").withColor(color.getRgb()));
            if (color == currentColor || color == otherColor) {
                // The label is copied before underlining so the color's own label component is not
                // changed.
                label.append(color.label().copy().withStyle(ChatFormatting.UNDERLINE));
            } else {
                label.append(color.label());
            }
            return label;
        }

        // Renders the preferred color screen and draws its title centered at the top of the screen.
        @Override
        public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            super.extractRenderState(graphics, mouseX, mouseY, delta);
            // The title is drawn after the widgets, 8 px from the top.
            graphics.centeredText(font, title, width / 2, GAP * 2, 0xFFFFFFFF);
        }
    }

    // Renders the settings screen and, while showBoardUntilMs has not passed yet, the board overlay. The current match board is drawn if there is one; otherwise the dummy board is built if needed and drawn with the dummy teams.
    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // showBoardUntilMs starts at 0, so nothing is drawn until a board setting changes.
        if (showBoardUntilMs > System.currentTimeMillis()) {
            // The dummy board is built once and then reused by every instance of this screen, even
            // when a match board is shown instead.
            if (DUMMY_BOARD == null) buildDummyBoard();
            if (MatchData.getLockout() != null && MatchData.getLockout().getBoard() != null) {
                // The match board is used only when both the lockout and its board exist.
                Utility.drawBoardOverlay(graphics, MatchData.getLockout().getBoard(), MatchData.getLockout().getTeams(), Utility.msToTimer(MatchData.getLockout().getTimer(), 0), MatchData.CURRENT_MATCH.gameMode());
            } else {
                // With no match, the overlay shows the dummy teams with a fixed "00:00" timer in
                // DRAFTOUT mode.
                Utility.drawBoardOverlay(graphics, DUMMY_BOARD, DUMMY_TEAMS, "00:00", MatchType.GameMode.DRAFTOUT);
            }
        }
    }

    // Builds the dummy board for rendering the board overlay in the settings screen. The method randomly selects 25 unique goals that can be created from the registered goals. If none of the goals provide cycle textures, it recursively calls itself to try again.
    // Goals 0, 4, 8, 19 and 23 are marked completed by the first dummy team and goals 2, 6, 7, 13 and 15 by the second.
    // The dummy board is stored in a static field and reused.
    private void buildDummyBoard() {
        List<Pair<String, String>> goals = new ArrayList<>();
        Set<String> selected = new HashSet<>();

        List<String> goalPool = GoalRegistry.INSTANCE.getRegisteredGoals();
        boolean hasCycleTexturesGoal = false;
        while (goals.size() < 25) {
            String id = goalPool.get((int) (Math.random() * goalPool.size()));
            // Ids already taken are skipped while unused ids remain. Once every registered id has
            // been used, repeats are accepted so the loop can still reach 25.
            if (selected.contains(id) && selected.size() < goalPool.size()) continue;
            // When a goal has no data generator, the literal string "null" is passed as its data.
            String data = "null";
            if (GoalRegistry.INSTANCE.getDataGenerator(id).isPresent()) {
                data = GoalRegistry.INSTANCE.getDataGenerator(id).get().generateData(GoalDataGenerator.ALL_DYES);
            }
            try {
                Goal goal = GoalRegistry.INSTANCE.newGoal(id, data);
                if (goal instanceof CycleTexturesProvider || goal instanceof CycleItemTexturesProvider) hasCycleTexturesGoal = true;
            } catch (Exception ignored) {
                continue;
            }
            selected.add(id);
            goals.add(new Pair<>(id, data));
        }
        // The board is only kept if at least one goal provides cycling textures. Otherwise all 25
        // goals are drawn again from scratch.
        if (!hasCycleTexturesGoal) {
            buildDummyBoard();
            return;
        }
        // The completion indices below assume the 25 goals stay in the order they were drawn.
        // Index 0 of DUMMY_TEAMS is the first team and index 1 the second.
        DUMMY_BOARD = new LockoutBoard(goals);
        DUMMY_BOARD.getGoals().get(0).setCompleted(true, DUMMY_TEAMS.get(0), null);
        DUMMY_BOARD.getGoals().get(4).setCompleted(true, DUMMY_TEAMS.get(0), null);
        DUMMY_BOARD.getGoals().get(8).setCompleted(true, DUMMY_TEAMS.get(0), null);
        DUMMY_BOARD.getGoals().get(19).setCompleted(true, DUMMY_TEAMS.get(0), null);
        DUMMY_BOARD.getGoals().get(23).setCompleted(true, DUMMY_TEAMS.get(0), null);
        DUMMY_BOARD.getGoals().get(2).setCompleted(true, DUMMY_TEAMS.get(1), null);
        DUMMY_BOARD.getGoals().get(6).setCompleted(true, DUMMY_TEAMS.get(1), null);
        DUMMY_BOARD.getGoals().get(7).setCompleted(true, DUMMY_TEAMS.get(1), null);
        DUMMY_BOARD.getGoals().get(13).setCompleted(true, DUMMY_TEAMS.get(1), null);
        DUMMY_BOARD.getGoals().get(15).setCompleted(true, DUMMY_TEAMS.get(1), null);
    }

    // Handles keyboard input for the settings screen. It first checks if the tab navigation bar is not null and if it can handle the key press event.
    // If the tab navigation bar handles the input, it returns true to indicate that the input has been consumed.
    // If not, it calls the superclass's keyPressed method to handle the input as usual.
    @Override
    public boolean keyPressed(@NonNull KeyEvent event) {
        // The tab bar gets keys first and is null until init has run.
        if (tabNavigationBar != null && tabNavigationBar.keyPressed(event)) return true;
        return super.keyPressed(event);
    }

    // Renders the background for the settings screen. The method first calls the superclass's extractBackground method, then calls the extractMenuBackground method to render the background elements specific to the settings screen.
    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractBackground(graphics, mouseX, mouseY, delta);
        // This calls this class's one-argument overload, which in turn uses the superclass's
        // five-argument version.
        extractMenuBackground(graphics);
    }

    // Renders the menu background for the settings screen, which consists of the tab header background and additional background elements. The method first calculates the height of the tab header based on the tab navigation bar's rectangle. It then draws the tab header background texture using the calculated height. After that, it calls the extractMenuBackground method from the superclass to render any additional background elements. Finally, it fills in a semi-transparent black rectangle between the tab header and the footer and draws two separator lines above the footer.
    protected void extractMenuBackground(GuiGraphicsExtractor graphics) {
        // The header height is 0 before init creates the bar.
        int headerHeight = tabNavigationBar == null ? 0 : tabNavigationBar.getRectangle().height();
        // The 16x16 texture is tiled across the full width and header height.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TAB_HEADER_BACKGROUND, 0, 0, 0.0F, 0.0F, width, headerHeight, 16, 16);
        extractMenuBackground(graphics, 0, headerHeight, width, height);
        // footerY is 4 px above the back button. With height 240, the button top is 212 and the
        // separator is drawn at 208.
        int footerY = height - 8 - BUTTON_HEIGHT - 4;
        // The translucent fill covers the area between the header and the footer. The light line
        // and the dark line under it form the footer separator.
        graphics.fill(0, headerHeight, width, footerY, 0x20000000);
        graphics.horizontalLine(0, width, footerY, 0x33FFFFFF);
        graphics.horizontalLine(0, width, footerY + 1, 0xBF000000);
    }
}
