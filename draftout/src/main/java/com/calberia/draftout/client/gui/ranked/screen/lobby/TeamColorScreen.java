/*
 * Overlay for choosing a lobby player's team colour and sending it to the server. init lays out
 * one button per TeamColor in a centred two-column grid, with Cancel and Save below it. Picking a
 * colour changes only the local selection and relabels the buttons. Colours above the local
 * player's supporter tier are disabled and show the tier they need. Only Save sends the colour;
 * Cancel closes without sending.
 */
package com.calberia.draftout.client.gui.ranked.screen.lobby;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.SupporterTier;
import com.calberia.draftout.client.gui.ranked.TeamColor;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutOverlayScreen;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.FrameLayout;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.NonNull;

public class TeamColorScreen extends DraftoutOverlayScreen {

    private static final int BUTTON_HEIGHT = 20;
    private static final int COLOR_BUTTON_WIDTH = 140;
    private static final int GAP = 4;

    private final PlayerProfile target;
    private TeamColor selected;
    private final List<Button> colorButtons = new ArrayList<>();

    public TeamColorScreen(LobbyScreen parent, PlayerProfile target) {
        super(I18N.of("screen.draftout.lobby.team_color", target.username()), parent);
        this.target = target;
        TeamColor current = TeamColor.fromRgb(target.color());
        // A colour that matches no TeamColor falls back to RED as the initial choice.
        this.selected = current != null ? current : TeamColor.RED;
    }

    @Override
    protected void init() {
        TeamColor[] colors = TeamColor.values();
        GridLayout.RowHelper layout = new GridLayout().spacing(GAP).createRowHelper(2);

        // init can run again on resize; clearing the list keeps its indices matching
        // TeamColor.values(), which refreshColorButtons relies on.
        colorButtons.clear();
        for (TeamColor color : colors) {
            Button button = Button.builder(colorChoiceLabel(color), ignored -> {
                selected = color;
                refreshColorButtons();
            }).size(COLOR_BUTTON_WIDTH, BUTTON_HEIGHT).build();
            colorButtons.add(button);
            layout.addChild(addRenderableWidget(button));
        }

        layout.getGrid().arrangeElements();
        FrameLayout.centerInRectangle(layout.getGrid(), this.getRectangle());

        // The footer sits 8 px below the grid, but its top is never lower than 8 px above the
        // bottom edge.
        int buttonsY = Math.min(layout.getGrid().getRectangle().bottom() + 8, height - 8);
        // Cancel and Save are each 140 px wide and centred as a pair with a 4 px gap.
        addRenderableWidget(Button.builder(I18N.of("button.draftout.cancel"), ignored -> onClose())
                .bounds(width / 2 - COLOR_BUTTON_WIDTH - 2, buttonsY, COLOR_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
        addRenderableWidget(Button.builder(I18N.of("button.draftout.save"), ignored -> {
                    // Sends the selected colour even if it is unchanged, then closes.
                    ServerConnection.getInstance().sendLobbySetColor(target.uuid().toString(), selected.getRgb());
                    onClose();
                })
                .bounds(width / 2 + 2, buttonsY, COLOR_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());

        refreshColorButtons();
    }

    /**
     * Relabels every button so the underline follows the selection. Access is checked against the
     * local player's tier, not the target's.
     */
    private void refreshColorButtons() {
        TeamColor[] colors = TeamColor.values();
        for (int i = 0; i < colorButtons.size() && i < colors.length; i++) {
            Button button = colorButtons.get(i);
            TeamColor color = colors[i];
            button.setMessage(colorChoiceLabel(color));
            boolean unlocked = SupporterTier.isAtLeast(SessionData.myProfile().supporterTier(), color.getTier());
            button.active = unlocked;
            if (!unlocked) {
                button.setTooltip(Tooltip.create(GuiUtils.requiresSupporterTierComponent(color.getTier())));
            } else {
                button.setTooltip(Tooltip.create(color.label()));
            }
        }
    }

    /**
     * A dot drawn in the colour itself, followed by the name, which is underlined only for the
     * current choice.
     */
    private Component colorChoiceLabel(TeamColor color) {
        MutableComponent label = Component.empty();
        label.append(Component.literal("● ").withColor(color.getRgb()));
        if (color == selected) {
            label.append(color.label().copy().withStyle(ChatFormatting.UNDERLINE));
        } else {
            label.append(color.label());
        }
        return label;
    }


    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(font, title, width / 2, 8, -1);
    }

}
