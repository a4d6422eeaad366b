/*
 * Checks two client-side changes: a rank name at WARDEN elo carries an outline flag that survives
 * copying and still lets text appended to it render, and the death screen drops its Title Screen
 * button while a match is running. The rank name is taken from the widgets of a rank element built
 * for a parsed profile. The death screen is set and ticked once before and once after the match
 * starts, so both states are seen on one screen object.
 */
package com.calberia.draftout.mixin.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calberia.draftout.I18N;
import com.calberia.draftout.TestWorld;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.elements.WardenRankComponent;
import com.calberia.draftout.match.data.PlayerProfile;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ClientMixinsTest {
    /**
     * The profile is parsed from JSON with a random uuid and only the given elo, so only the rank
     * changes between calls.
     */
    private static Component rankName(int elo) {
        PlayerProfile profile = PlayerProfile.parse(JsonParser.parseString(
                "{\"uuid\":\"" + UUID.randomUUID() + "\",\"username\":\"Wren\",\"elo\":" + elo + "}").getAsJsonObject());
        List<AbstractWidget> widgets = new ArrayList<>();
        GuiUtils.createRankElement(0, 0, 1f, false, profile).visitWidgets(widgets::add);
        // The name is the message of the last widget the rank element visits, which ties this
        // helper to the order GuiUtils adds its widgets.
        return widgets.getLast().getMessage();
    }

    @Test
    void aWardenRankNameIsOutlinedAndItsCopiesToo() {
        Component warden = rankName(2400);
        assertTrue(WardenRankComponent.from(warden).draftout$hasOutline());
        assertTrue(WardenRankComponent.from(warden.copy()).draftout$hasOutline());
        // At 1999 elo the rank is below WARDEN, so its name carries no outline.
        assertFalse(WardenRankComponent.from(rankName(1999)).draftout$hasOutline());

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(200, 100);
        // Drawing the outlined copy with a translated part appended must still emit that part's
        // text.
        graphics.text(Minecraft.getInstance().font, warden.copy().append(I18N.of("screen.draftout.unranked")), 0, 0, -1, false);
        assertTrue(graphics.drawnText().contains("Unranked"), "a translated part beside the outlined name is drawn too");
    }

    @Test
    void theDeathScreensTitleButtonIsOffInAMatchWorld() {
        TestWorld world = new TestWorld(5);
        DeathScreen screen = new DeathScreen(Component.literal("You died!"));
        Minecraft.getInstance().setScreen(screen);
        screen.tick();
        // Outside a match the Title Screen button is present and active.
        assertTrue(titleButton(screen).active);

        world.startMatch(UUID.randomUUID(), "tame_wolf");
        // The same screen is set again after the match starts so its widgets are built with the
        // match world in place.
        Minecraft.getInstance().setScreen(screen);
        screen.tick();
        assertFalse(screen.children().stream().anyMatch(child -> child instanceof Button button
                && button.getMessage().getString().equals("Title Screen")), "no way to the title screen in a match world");
        // The match state is static, so it is ended here to keep it from leaking into later tests.
        TestWorld.endMatch();
    }

    private static Button titleButton(DeathScreen screen) {
        return (Button) screen.children().stream().filter(child -> child instanceof Button button
                && button.getMessage().getString().equals("Title Screen")).findFirst().orElseThrow();
    }
}
