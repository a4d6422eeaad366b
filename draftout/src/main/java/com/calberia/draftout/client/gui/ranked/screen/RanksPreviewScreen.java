/*
 * Lists rank previews in a full-width scrolling area between a top title row and a back button,
 * which returns to the parent screen through onClose. The title is drawn over the widgets on each
 * frame.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.elements.RankPreviewScrollWidget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

/**
 * Note: when creating a new screen, please consider the responsive design principle.
 * Use macros such as width, height to manage layout element positioning
 */
public class RanksPreviewScreen extends DraftoutOverlayScreen{

	private static final int MARGIN = 8;

	public RanksPreviewScreen(Screen parent) {
		super(Component.empty(), parent);
	}

	@Override
	protected void init() {
		// The viewport starts below the title row: 8 + lineHeight + 8, so 25 with a 9-pixel font.
		// It ends above the button row; with height 240 the bottom is 240 - 8 - 20 - 4 = 208.
		int viewportTop = MARGIN + font.lineHeight + MARGIN;
		int viewportBottom = height - MARGIN - 20 - 4;
		addRenderableWidget(new RankPreviewScrollWidget(0, viewportTop, width, viewportBottom - viewportTop));
		// The back button is MARGIN * 10 = 80 pixels wide, in the bottom-left corner.
		Button backButton = Button.builder(I18N.of("button.draftout.back"), btn -> onClose()).bounds(MARGIN, height - MARGIN - 20, MARGIN * 10, 20).build();
		addRenderableWidget(backButton);
	}

	@Override
	public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		super.extractRenderState(graphics, mouseX, mouseY, a);
		graphics.centeredText(font, I18N.of("screen.draftout.ranks.title"), width / 2, MARGIN, 0xFFFFFFFF);
	}
}
