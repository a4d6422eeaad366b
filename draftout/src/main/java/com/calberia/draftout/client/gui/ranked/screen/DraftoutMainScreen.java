/*
 * Builds the mod's main menu: a left column of play-mode buttons, a bottom-right cluster of
 * utility and link buttons, and a description panel that opens when a mode is picked. A mode
 * button stores its MatchType in typeClicked, fills modeDescription and calls
 * setModeDescriptionOpen, which shows only the panel widgets that belong to that type. init
 * creates every widget at once and hides the panel ones. Queue buttons talk to ServerConnection
 * and then call rebuildWidgets, so their labels match the new queue state. extractRenderState
 * draws a header whose compass logo turns toward the mouse, the panel background and a queue
 * timer, then paints an unread-message badge over the widgets.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Initializer;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.elements.PlayButton;
import com.calberia.draftout.client.gui.ranked.elements.SpriteButton;
import com.calberia.draftout.client.gui.ranked.screen.board_builder.BoardBuilderScreen;
import com.calberia.draftout.client.gui.ranked.screen.lobby.EnterLobbyCodeScreen;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.DraftoutRank;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.layouts.FrameLayout;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.item.Items;

public class DraftoutMainScreen extends DraftoutOverlayScreen {
    /**
     * The superclass gets an empty title because extractRenderState draws its own scaled header.
     */
    private static final Component title = Component.empty();
    private static final int MARGIN = 8;
    private static final int PLAY_BUTTON_WIDTH = 120;

    /**
     * Colour for the bold heading line of every mode description.
     */
    private static final int PLAY_COLOR = DraftoutRank.Colors.WARDEN_COLOR.getRGB();

    private static final int MODE_DESCRIPTION_WIDTH = 320;
    /**
     * Nominal panel height; the panel is centred on it vertically but clamped to the space between
     * the header and the bottom buttons.
     */
    private static final int MODE_DESCRIPTION_HEIGHT = 140;

    private Button createLobbyButton;
    private Button messagesButton;

    private Button joinLobbyButton;

    /**
     * These three fields outlive rebuildWidgets, so the panel stays open with the same text after
     * a queue button rebuilds the screen.
     */
    private boolean modeDescriptionOpen = false;
    private MultiLineTextWidget modeDescriptionTextWidget;
    private Component modeDescription = Component.empty();

    private Button closeModeDescriptionButton;

    private Button queueCompetitiveButton;

    private Button queueQuickPlayButton;

    private Button viewRulesButton;
    private Button viewRanksButton;

    /**
     * Stays null until a mode button is pressed. While null, every type-specific panel button is
     * hidden and no queue timer is drawn.
     */
    private MatchType typeClicked = null;

    /**
     * Each mode handler follows the same pattern: record the type, build a heading plus a blank
     * line plus the description, then open the panel so the visibility rules run for that type.
     */
    private final Button.OnPress onCompetitiveButtonPress = (button) -> {
      typeClicked = MatchType.COMPETITIVE;

      this.modeDescription = Component.empty()
          .append(I18N.of("tooltip.draftout.queue.competitive.title")
              .withStyle(ChatFormatting.BOLD)
              .withColor(PLAY_COLOR))
          .append(Component.literal("\n\n"))
          .append(I18N.of("tooltip.draftout.queue.competitive.desc"));

      setModeDescriptionOpen(true);
    };

    private final Button.OnPress onQuickPlayButtonPress = (button) -> {
      typeClicked = MatchType.QUICK_PLAY;

      this.modeDescription = Component.empty()
          .append(I18N.of("tooltip.draftout.queue.quick_play.title")
              .withStyle(ChatFormatting.BOLD)
              .withColor(PLAY_COLOR))
          .append(Component.literal("\n\n"))
          .append(I18N.of("tooltip.draftout.queue.quick_play.desc"));

      setModeDescriptionOpen(true);
    };

    private final Button.OnPress onLobbyButtonPress = (button) -> {
      typeClicked = MatchType.LOBBY;

      this.modeDescription = Component.empty()
          .append(I18N.of("tooltip.draftout.queue.lobby.title")
              .withStyle(ChatFormatting.BOLD)
              .withColor(PLAY_COLOR))
          .append(Component.literal("\n\n"))
          .append(I18N.of("tooltip.draftout.queue.lobby.desc"));

      setModeDescriptionOpen(true);
    };

    /**
     * The create request goes out before the waiting screen replaces this one.
     */
    private final Button.OnPress onCreateLobbyButtonPress = (button) -> {
      ServerConnection.getInstance().sendLobbyCreate();
      Minecraft.getInstance().setScreen(new LockoutWaitingScreen(I18N.of("screen.draftout.loading.creating_lobby")));
    };

    /**
     * This screen is handed to EnterLobbyCodeScreen as its previous screen.
     */
    private final Button.OnPress onJoinLobbyButtonPress = (button) -> {
      Minecraft.getInstance().setScreen(new EnterLobbyCodeScreen(this));
    };

    /**
     * The logo box is 32 px square. The title is drawn at 3x and starts 4 px right of the logo.
     */
    private static final int logoSize = 32;
    private static final int logoTitleGap = 4;
    private static final float titleScale = 3.0f;

    /**
     * With no arguments the screen uses the STANDALONE context, which is also the only context
     * that gets the lobby button.
     */
    public DraftoutMainScreen() {
      this(ScreenContext.STANDALONE);
    }

    public DraftoutMainScreen(ScreenContext context) {
      super(title, context);
    }

    public DraftoutMainScreen(Screen previousScreen) {
      super(title, previousScreen);
    }

    public DraftoutMainScreen(ScreenContext context, Screen previousScreen) {
      super(title, context, previousScreen);
    }

    /**
     * Returns a PauseScreen when the screen is an in-game overlay, and a TitleScreen otherwise.
     */
    @Override
    protected Screen fallbackPreviousScreen() {
      return context.isInGameOverlay()
          ? new PauseScreen(true)
          : new TitleScreen();
    }

    /**
     * Runs on first open and again on every rebuildWidgets. It recreates all widgets from the
     * current fields and finally reapplies the panel visibility.
     */
    @Override
    protected void init() {
        final int playButtonHeight = 32;
        final int playButtonGap = 2;

        final int utilityButtonWidth = 24;
        final int utilityButtonHeight = 24;
        final int buttonGap = 2;

        // The play buttons stack in a vertical column 2 px apart.
        final var playButtonLayout = LinearLayout.vertical().spacing(playButtonGap);
        Button lobbyButton =
            new PlayButton(
                PLAY_BUTTON_WIDTH,
                playButtonHeight,
                I18N.of("button.draftout.lobby"),
                onLobbyButtonPress,
                Items.SCULK_SENSOR
            );

            Button competitiveButton =
              new PlayButton(
                  PLAY_BUTTON_WIDTH,
                  playButtonHeight,
                  I18N.of("match.draftout.competitive"),
                  onCompetitiveButtonPress,
                  Items.RECOVERY_COMPASS
              );

            Button quickPlayButton =
                new PlayButton(
                    PLAY_BUTTON_WIDTH,
                    playButtonHeight,
                    I18N.of("match.draftout.quick_play"),
                    onQuickPlayButtonPress,
                    Items.COMPASS
                );

        // Competitive comes first and quick play second. The lobby button is always built but only
        // registered in the STANDALONE context, so it is never shown otherwise.
        playButtonLayout.addChild(addRenderableWidget(competitiveButton));
        playButtonLayout.addChild(addRenderableWidget(quickPlayButton));
        if (this.context == ScreenContext.STANDALONE) {
          playButtonLayout.addChild(addRenderableWidget(lobbyButton));
        }

        // The column must be arranged before centring, because centring uses its measured size. It
        // is centred in the band from y=36 down to above the back button, then pinned to x=MARGIN.
        // For example, at height 240 the band is 176 tall and three 32-px buttons with two 2-px
        // gaps make 100, so the column starts at y=74.
        playButtonLayout.arrangeElements();
        FrameLayout.centerInRectangle(
          playButtonLayout,
          0,
          36,
          width,
          this.height - 36 - MARGIN - 20
        );
        playButtonLayout.setX(MARGIN);

        // The player's own skin becomes the profile button's sprite.
        final var mySkin = PlayerProfile.SKIN_RENDERER.getMySkin();

        final var linkButtonsLayout = LinearLayout.horizontal().spacing(buttonGap);
        final var utilityButtonsLayout = LinearLayout.horizontal().spacing(buttonGap);

        final var buttonsLayout = LinearLayout.vertical().spacing(buttonGap);

        Button profileButton =
            new SpriteButton(
                utilityButtonWidth,
                utilityButtonHeight,
                I18N.of("button.draftout.profile"),
                (button -> {
                  final Minecraft mc = Minecraft.getInstance();
                  // setPreviousScreen is called on the connection first, then the profile request
                  // is sent for the session's own UUID, and then the waiting screen is shown with
                  // this screen attached.
                  ServerConnection.getInstance().setPreviousScreen();
                  ServerConnection.getInstance().sendProfileRequest(SessionData.myProfile().uuid());
                  mc.setScreen(new LockoutWaitingScreen(I18N.of("screen.draftout.loading.loading_profile"), this));
                }),
                mySkin
            );

        // Kept in a field so extractRenderState can place the unread badge on it. Its label comes
        // from messagesLabel at init time and only changes when the screen is rebuilt.
        this.messagesButton =
            new MessagesButton(
              utilityButtonWidth,
              utilityButtonHeight,
              messagesLabel(),
              (button -> {
                ServerConnection.getInstance().setPreviousScreen();
                Minecraft.getInstance().setScreen(new LockoutWaitingScreen(I18N.of("screen.draftout.loading.loading_messages"), this));
                ServerConnection.getInstance().sendMessagesRequest(1);
              }),
              Identifier.withDefaultNamespace("textures/item/writable_book.png")
            );

        Button settingsButton =
          new SpriteButton(
              utilityButtonWidth,
              utilityButtonHeight,
              I18N.of("button.draftout.settings"),
              (button -> {
                Minecraft.getInstance().setScreen(new DraftoutSettingsScreen(this));
              }),
              Identifier.withDefaultNamespace("textures/item/iron_nautilus_armor.png")
            );

        Button leaderboardButton =
          new SpriteButton(
              utilityButtonWidth,
              utilityButtonHeight,
              I18N.of("button.draftout.leaderboard"),
              (button -> {
                ServerConnection.getInstance().setPreviousScreen();
                Minecraft.getInstance().setScreen(new LockoutWaitingScreen(I18N.of("screen.draftout.loading.loading_leaderboard"), this));
                ServerConnection.getInstance().sendLeaderboardRequest();
              }),
              Identifier.withDefaultNamespace("textures/item/golden_spear.png")
            );

        Button replaysButton =
          new SpriteButton(
              utilityButtonWidth,
              utilityButtonHeight,
              I18N.of("button.draftout.replays"),
              (button -> {
                // Replays open only outside a match world; otherwise the press does nothing.
                if (!MatchData.isInMatchWorld()) {
                    Minecraft.getInstance().setScreen(new ReplaysScreen(this));
                }
              }),
              Identifier.withDefaultNamespace("textures/item/clock_00.png")
            );

        Button storeButton =
            new SpriteButton(
                utilityButtonWidth,
                utilityButtonHeight,
                I18N.of("button.draftout.store").withStyle(ChatFormatting.GREEN),
                (button -> {
                    // Ignored inside a match world. Otherwise a confirmation screen opens, and its
                    // callback opens the link only when the player confirms. It then comes back to
                    // this screen unless a match world has started in the meantime.
                    if (MatchData.isInMatchWorld()) {
                      return;
                    }

                    Minecraft.getInstance().setScreen(
                        new ConfirmLinkScreen(
                            (res) -> {
                                if (res) {
                                  Util.getPlatform().openUri("https://shop.modstore.example/products");
                                }
                                if (MatchData.isInMatchWorld()) {
                                  return;
                                }
                                Minecraft.getInstance().setScreen(this);
                            },
                            "https://shop.modstore.example/products",
                            true
                        )
                    );
                }),
                Identifier.withDefaultNamespace("textures/item/emerald.png")
            );

        SpriteButton discordButton =
          new SpriteButton(
              utilityButtonWidth,
              utilityButtonHeight,
              Component.literal(ConnectSocialAccountScreen.Type.DISCORD.getLabel()),
              (button -> {
                  // Same confirm-then-return flow as the store button, for the social link. Its
                  // label, sprite and tint all come from ConnectSocialAccountScreen.Type.
                  if (MatchData.isInMatchWorld()) {
                    return;
                  }

                  Minecraft.getInstance().setScreen(
                      new ConfirmLinkScreen(
                          (res) -> {
                              if (res) {
                                Util.getPlatform().openUri("https://modsite.example/discord");
                              }
                              if (MatchData.isInMatchWorld()) {
                                return;
                              }
                              Minecraft.getInstance().setScreen(this);
                          },
                          "https://modsite.example/discord",
                          true
                      )
                  );
              }),
              ConnectSocialAccountScreen.Type.DISCORD.getSprite()
          );
        discordButton.setColor(ConnectSocialAccountScreen.Type.DISCORD.getColor());

        // The link row sits above the utility row, and both are right-aligned. The 1f, 1f factors
        // anchor the whole group's bottom-right corner at (width - MARGIN, height - MARGIN).
        linkButtonsLayout.addChild(addRenderableWidget(storeButton));
        linkButtonsLayout.addChild(addRenderableWidget(discordButton));
        linkButtonsLayout.arrangeElements();

        Button boardBuilderButton =
          new SpriteButton(
              utilityButtonWidth,
              utilityButtonHeight,
              I18N.of("screen.draftout.board_builder.title"),
              (button -> {
                Minecraft.getInstance().setScreen(new BoardBuilderScreen( this ));
              }),
              Identifier.withDefaultNamespace("textures/block/test_instance_block.png")
            );

        // Adding order is left-to-right order, so the profile button ends up rightmost in the
        // bottom row.
        utilityButtonsLayout.addChild(addRenderableWidget(boardBuilderButton));
        utilityButtonsLayout.addChild(addRenderableWidget(settingsButton));
        utilityButtonsLayout.addChild(addRenderableWidget(replaysButton));
        utilityButtonsLayout.addChild(addRenderableWidget(leaderboardButton));
        utilityButtonsLayout.addChild(addRenderableWidget(messagesButton));
        utilityButtonsLayout.addChild(addRenderableWidget(profileButton));
        utilityButtonsLayout.arrangeElements();

        buttonsLayout.addChild(linkButtonsLayout, LayoutSettings::alignHorizontallyRight);
        buttonsLayout.addChild(utilityButtonsLayout, LayoutSettings::alignHorizontallyRight);
        buttonsLayout.arrangeElements();
        FrameLayout.alignInRectangle(buttonsLayout, 0, 0, width - MARGIN, height - MARGIN, 1f, 1f);

        // A fixed 80x20 button in the bottom-left corner. It leaves through onClose.
        Button backToMainButton =
          addRenderableWidget(
              Button.builder(I18N.of("button.draftout.back"), button -> this.onClose())
              .bounds(MARGIN, this.height - 20 - MARGIN, 80, 20)
              .build());

        // These are the panel's inner bounds: 4 px inside the background rectangle computed in
        // extractRenderState. The two sets of formulas must change together. Example at 427x240: x
        // 136..415, y 54..186.
        final int modeDescriptionX1 = 136;
        final int modeDescriptionX2 = Math.min(452, this.width - MARGIN) - 4;
        final int modeDescriptionY1 = Math.max(this.height / 2 - (MODE_DESCRIPTION_HEIGHT / 2), 40) + 4;
        final int modeDescriptionY2 = Math.min((this.height / 2) + (MODE_DESCRIPTION_HEIGHT / 2), this.height - MARGIN - 24) - 4;

        final int modeDescriptionWidth = modeDescriptionX2 - modeDescriptionX1;
        final int modeDescriptionHeight = modeDescriptionY2 - modeDescriptionY1;

        this.modeDescriptionTextWidget = new MultiLineTextWidget(modeDescriptionX1, modeDescriptionY1, this.modeDescription, Minecraft.getInstance().font);
        // The text wraps 24 px short of the inner width, leaving room for the 20-px close button
        // plus a 4-px gap.
        this.modeDescriptionTextWidget.setMaxWidth(modeDescriptionWidth - 20 - 4);
        this.modeDescriptionTextWidget.setHeight(modeDescriptionHeight);
        // Added as render-only, so the description text takes no input.
        addRenderableOnly(this.modeDescriptionTextWidget);

        // The close button sits in the inner top-right corner.
        this.closeModeDescriptionButton =
            addRenderableWidget(
              Button.builder(Component.literal("❌"), button -> {
                setModeDescriptionOpen(false);
              })
                  .bounds(modeDescriptionX2 - 20, modeDescriptionY1, 20, 20)
                  .build()
            );

        final ServerConnection sc = ServerConnection.getInstance();

        final var competitiveButtonsLayout = LinearLayout.horizontal().spacing(4);
        // The label is chosen from sc.queueType when init runs. On press: nothing happens during a
        // match. If not queued, it joins competitive. If queued for another type, it leaves that
        // queue and then joins competitive. If already in competitive, it leaves. The rebuild
        // afterwards refreshes the label.
        this.queueCompetitiveButton = addRenderableWidget(
            Button.builder(sc.queueType == MatchType.COMPETITIVE ? I18N.of("button.draftout.queue.leave") : I18N.of("button.draftout.queue.join"), button -> {
                if (MatchData.isInMatch()) return;

                final ServerConnection conn = ServerConnection.getInstance();

                if (!conn.queued()) {
                  conn.joinQueue(MatchType.COMPETITIVE);
                } else if (conn.queueType != MatchType.COMPETITIVE) {
                  conn.leaveQueue();
                  conn.joinQueue(MatchType.COMPETITIVE);
                } else {
                  conn.leaveQueue();
                }

                rebuildWidgets();
            }).width(100).build()
        );
        competitiveButtonsLayout.addChild(queueCompetitiveButton);
        competitiveButtonsLayout.arrangeElements();
        // The 0, 1 factors put the row at the panel's inner bottom-left corner.
        FrameLayout.alignInRectangle(
            competitiveButtonsLayout,
            modeDescriptionX1,
            modeDescriptionY1,
            modeDescriptionX2 - modeDescriptionX1,
            modeDescriptionY2 - modeDescriptionY1,
            0, 1
        );

        final var miscCompetitiveButtonsLayout = LinearLayout.horizontal().spacing(4);
        this.viewRanksButton = addRenderableWidget(
          Button.builder(Component.literal("📖 ").append(I18N.of("button.draftout.ranks")), button -> {
              if (MatchData.isInMatchWorld()) return;
            Minecraft.getInstance().setScreen(new RanksPreviewScreen(this));
          }).width(50).build()
        );

        miscCompetitiveButtonsLayout.addChild(viewRanksButton);
        this.viewRulesButton = addRenderableWidget(
          Button.builder(Component.literal("🗗 ").append(I18N.of("button.draftout.rules")), button -> {
              if (MatchData.isInMatchWorld()) return;
              Minecraft.getInstance().setScreen(
                  new ConfirmLinkScreen(
                      (res) -> {
                          if (res) {
                            Util.getPlatform().openUri("https://modsite.example/rules");
                          }
                          if (MatchData.isInMatchWorld()) return;
                          Minecraft.getInstance().setScreen(this);
                      },
                      "https://modsite.example/rules",
                      true
                  )
              );

          }).width(50).build()
        );
        miscCompetitiveButtonsLayout.addChild(viewRulesButton);
        miscCompetitiveButtonsLayout.arrangeElements();
        // The 1, 1 factors put the ranks and rules row at the inner bottom-right corner.
        FrameLayout.alignInRectangle(
            miscCompetitiveButtonsLayout,
            modeDescriptionX1,
            modeDescriptionY1,
            modeDescriptionX2 - modeDescriptionX1,
            modeDescriptionY2 - modeDescriptionY1,
            1, 1
        );

        // Uses explicit bounds at the inner bottom-left, the same corner as the competitive and
        // lobby rows. Only typeClicked decides which of them is visible. The handler follows the
        // same join, switch or leave logic as the competitive button.
        this.queueQuickPlayButton = addRenderableWidget(
            Button.builder(sc.queueType == MatchType.QUICK_PLAY ? I18N.of("button.draftout.queue.leave") : I18N.of("button.draftout.queue.join"), button -> {
                if (MatchData.isInMatch()) return;

                final ServerConnection conn = ServerConnection.getInstance();

                if (!conn.queued()) {
                    conn.joinQueue(MatchType.QUICK_PLAY);
                } else if (conn.queueType != MatchType.QUICK_PLAY) {
                    conn.leaveQueue();
                    conn.joinQueue(MatchType.QUICK_PLAY);
                } else {
                    conn.leaveQueue();
                }

                rebuildWidgets();
            }).bounds(modeDescriptionX1, modeDescriptionY2 - 20, 100, 20).build()
        );

        // Create and join sit side by side at the inner bottom-left. Both are visible only for the
        // LOBBY type.
        final var lobbyButtonsLayout = LinearLayout.horizontal().spacing(4);
        this.createLobbyButton = addRenderableWidget(
          Button.builder(I18N.of("button.draftout.lobby.create"), this.onCreateLobbyButtonPress).width(100).build()
        );
        this.joinLobbyButton = addRenderableWidget(
            Button.builder(I18N.of("button.draftout.lobby.join"), this.onJoinLobbyButtonPress).width(100).build()
        );

        lobbyButtonsLayout.addChild(createLobbyButton);
        lobbyButtonsLayout.addChild(joinLobbyButton);
        lobbyButtonsLayout.arrangeElements();
        FrameLayout.alignInRectangle(
            lobbyButtonsLayout,
            modeDescriptionX1,
            modeDescriptionY1,
            modeDescriptionX2 - modeDescriptionX1,
            modeDescriptionY2 - modeDescriptionY1,
            0, 1
        );

        // Reapplies the open state that survived the rebuild to the fresh widgets.
        setModeDescriptionOpen(this.modeDescriptionOpen);
    }

    /**
     * Depends on init having created every panel widget. The mode handlers are the other callers,
     * and they can only fire after init. The rules button shows for competitive and quick play,
     * while ranks shows only for competitive. The text is set last, so it always carries the
     * latest modeDescription.
     */
    private void setModeDescriptionOpen(boolean open) {
      this.modeDescriptionOpen = open;
      this.modeDescriptionTextWidget.visible = open;
      this.closeModeDescriptionButton.visible = open;

      queueCompetitiveButton.visible = open && typeClicked == MatchType.COMPETITIVE;
      viewRulesButton.visible = open && (typeClicked == MatchType.COMPETITIVE || typeClicked == MatchType.QUICK_PLAY);
      viewRanksButton.visible = open && typeClicked == MatchType.COMPETITIVE;
      queueQuickPlayButton.visible = open && typeClicked == MatchType.QUICK_PLAY;

      createLobbyButton.visible = open && typeClicked == MatchType.LOBBY;
      joinLobbyButton.visible = open && typeClicked == MatchType.LOBBY;

      this.modeDescriptionTextWidget.setMessage(this.modeDescription);
    }

    /**
     * Uses the unread variant with the count as its argument when there are unread messages, for
     * example 3 gives the unread key with 3. A count of zero or below uses the plain key.
     */
    private Component messagesLabel() {
      final int unread = SessionData.unreadMessageCount();

      if (unread > 0) {
          return I18N.of("button.draftout.messages.unread", unread);
      }

      return I18N.of("button.draftout.messages");
    }

    /**
     * Draws the header and panel background before super, so the widgets paint over them. The
     * badge comes last so it lands on top of the messages button.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
      final Component titleComponent = I18N.of("screen.draftout.main.title");
      final Component versionComponent = Component.literal("v" + Initializer.MOD_VERSION.getFriendlyString()).withStyle(ChatFormatting.GRAY);

      // The header width is the logo, the gap and the scaled title together. For a 60-px title
      // that is 32 + 4 + 180 = 216. On a 427-wide GUI, logoX is then 213 - 108 = 105.
      final int headerWidth = logoSize + logoTitleGap + (int) (this.font.width(titleComponent) * titleScale);

      final int logoX = (graphics.guiWidth() / 2) - (headerWidth / 2);
      final int logoY = MARGIN;

      GuiUtils.scaledText(
        graphics,
        titleComponent,
        logoX + logoSize + logoTitleGap,
        logoY + logoSize / 8f,
        titleScale,
        0xffffffff
      );

      // The version is drawn at 0.65 scale. Its x subtracts its scaled width from the title's
      // right edge, so it ends flush with the title, 27 px below the title's top.
      GuiUtils.scaledText(
          graphics,
          Component.literal("v" + Initializer.MOD_VERSION.getFriendlyString()).withStyle(ChatFormatting.GRAY),
          logoX + logoSize + logoTitleGap + (this.font.width(titleComponent) * titleScale) - (this.font.width(versionComponent) * 0.65f),
          logoY + logoSize / 8f + 27,
          0.65f,
          0xffffffff
      );

      // The 16-px size and 2f factor pair up to the 32-px logoSize that the header width assumes.
      GuiUtils.blitScaled(
        graphics,
        compassTexture(logoX, logoY, mouseX, mouseY),
        logoX,
        logoY,
        logoSize / 2,
        logoSize / 2,
        2f
      );

      // These are the outer panel bounds, without the 4-px inset init uses. The fill is black at
      // alpha 0x40.
      if (modeDescriptionOpen) {
          final int modeDescriptionX1 = 132;
          final int modeDescriptionX2 = Math.min(452, this.width - MARGIN);
          final int modeDescriptionY1 = Math.max(this.height / 2 - (MODE_DESCRIPTION_HEIGHT / 2), 40);
          final int modeDescriptionY2 = Math.min((this.height / 2) + (MODE_DESCRIPTION_HEIGHT / 2), this.height - MARGIN - 24);

          graphics.fill(
              modeDescriptionX1,
              modeDescriptionY1,
              modeDescriptionX2,
              modeDescriptionY2,
              0x40000000
          );

          // The null check stops a timer from showing when nothing has been clicked but queueType
          // also matches.
          final boolean isInQueueForThisGamemode = (typeClicked == ServerConnection.getInstance().queueType) && typeClicked != null;

          if (isInQueueForThisGamemode) {
            // The elapsed time runs from the connection's queue start time to now.
            final long time = System.currentTimeMillis() - ServerConnection.getInstance().queueStartTimeMs;

            final var text = Component.empty()
                .append(I18N.of("screen.draftout.overlay.in_queue"))
                .append(Component.literal(String.format(" (%s)", Utility.msToTimer(time, 0))));

            // The line is placed just above the 20-px queue button: inset 4, button 20, gap 2,
            // then one line of text.
            graphics.text(
                this.font,
                text,
                modeDescriptionX1 + 4,
                modeDescriptionY2 - 4 - 20 - 2 - this.font.lineHeight,
                0xFFFFFFFF
            );
          }
      }

      super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        MessagesButton.extractNotificationBadge(graphics, this.messagesButton);
    }

    // Picks the recovery compass frame that points from the logo toward the mouse.
    private static Identifier compassTexture(int logoX, int logoY, int mouseX, int mouseY) {
        // dx and dy are measured from the logo centre, 16 px into the 32-px box. dy is flipped
        // because screen y grows downward, so atan2(dx, dy) is a bearing clockwise from straight
        // up.
        double dx = mouseX - logoX - 16.0;
        double dy = logoY + 16.0 - mouseY;
        double bearing = Math.toDegrees(Math.atan2(dx, dy));
        // Normalises the bearing to a fraction of a turn in [0, 1), so negative bearings wrap as
        // well.
        double angle = (bearing % 360 + 360) % 360 / 360.0;
        // Rounds to one of 32 frames, shifted by half a turn. With the mouse straight above, 0 -
        // 16 becomes frame 16. With it to the right, 8 - 16 = -8 becomes frame 24. The %02d
        // pattern gives two-digit names.
        int frame = Math.floorMod(Math.round((float) (angle * 32)) - 16, 32);
        return Identifier.withDefaultNamespace("textures/item/recovery_compass_%02d.png".formatted(frame));
    }

    /**
     * A SpriteButton with a static helper that paints the unread badge after the normal widgets.
     */
    private static class MessagesButton extends SpriteButton {
      /**
       * Counts 1 to 5 map to the numbered icons, and any count of 6 or more maps to the last
       * entry.
       */
      private static final Identifier[] NOTIFICATION_ICONS = {
        Identifier.withDefaultNamespace("notification/1"),
        Identifier.withDefaultNamespace("notification/2"),
        Identifier.withDefaultNamespace("notification/3"),
        Identifier.withDefaultNamespace("notification/4"),
        Identifier.withDefaultNamespace("notification/5"),
        Identifier.withDefaultNamespace("notification/more")
      };

      public MessagesButton(int width, int height, Component message, OnPress onPress, Identifier sprite) {
        super(width, height, message, onPress, sprite);
      }

      public static void extractNotificationBadge(GuiGraphicsExtractor graphics, Button button) {
          final int unread = SessionData.unreadMessageCount();

          // Skipped when nothing is unread or when the button is hidden.
          if (unread <= 0 || !button.visible) return;

          // A new stratum lets the badge stack above what has already been drawn.
          graphics.nextStratum();

          // The index is min(unread, 6) - 1. For example, 3 gives index 2 and 9 gives index 5.
          final Identifier notificationIcon = NOTIFICATION_ICONS[Math.min(unread, NOTIFICATION_ICONS.length) - 1];

          // An 8x8 badge on the top-right corner, overhanging the button by 3 px to the right and
          // 3 px above.
          graphics.blitSprite(
              RenderPipelines.GUI_TEXTURED,
            notificationIcon,
              button.getX() + button.getWidth() - 5,
              button.getY() - 3,
              8, 8
          );
      }
    }
}
