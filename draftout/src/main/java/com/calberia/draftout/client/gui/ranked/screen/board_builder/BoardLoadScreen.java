/*
 * Lists saved board names from BoardBuilderIO in a scrollable selection list framed by a header
 * and a footer. Choosing a board loads it through BoardBuilderIO and then returns to the board
 * builder screen. A double click, a selection key or the load button all funnel into loadSelected.
 * tick keeps the load button enabled only while a row is selected. The nullable message field
 * carries the empty-list note or a red load error and is drawn centred over the list.
 */
package com.calberia.draftout.client.gui.ranked.screen.board_builder;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.client.BoardBuilderIO;
import com.calberia.draftout.client.gui.ranked.GuiUtils;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public class BoardLoadScreen extends Screen {
    /**
     * Together with FOOTER_HEIGHT this frames the list: it starts at y 33 and is height - 66 tall.
     */
    private static final int HEADER_HEIGHT = 33;
    private static final int FOOTER_HEIGHT = 33;
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 20;

    private static final int ICON_BUTTON_SIZE = 20;

    private static final int GAP = 4;

    private final BoardBuilderScreen previousScreen;
    private BoardList boardList;
    private Button loadButton;
    /**
     * Null draws nothing; otherwise the message is drawn at the screen centre.
     */
    private @Nullable Component message;

    public BoardLoadScreen(BoardBuilderScreen previousScreen) {
        super(I18N.of("screen.draftout.board_builder.load.title"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        // init rebuilds everything from scratch, so the saved names are reread and any earlier
        // selection is dropped whenever it runs.
        List<String> boardNames;

        try {
            boardNames = BoardBuilderIO.INSTANCE.getSavedBoards();
            message = boardNames.isEmpty() ? I18N.of("screen.draftout.board_builder.load.empty") : null;
        } catch (IOException e) {
            // An empty fallback list lets the rest of init still build the widgets, so the error
            // message shows over a usable screen.
            boardNames = List.of();
            message = I18N.of("screen.draftout.board_builder.error.load").withColor(0xFF5555);
            Lockout.error(e);
        }

        this.boardList = new BoardList(minecraft, boardNames);
        addRenderableWidget(boardList);

        // The folder button opens the boards directory as a URI. It sits at the top right, at x =
        // width - 24 and y = (33 - 20) / 2 = 6.
        addRenderableWidget(Button.builder(Component.literal("📂"), button -> {
                    Util.getPlatform().openUri(BoardBuilderIO.DIRECTORY.toUri().toString());
                }).tooltip(Tooltip.create(I18N.of("tooltip.draftout.board_builder.open_folder")))
                .bounds(width - GAP - ICON_BUTTON_SIZE, (HEADER_HEIGHT - BUTTON_HEIGHT) / 2, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE).build());

        // The footer buttons are centred vertically in the footer; a 240 px tall screen gives y =
        // 240 - 33 + 6 = 213.
        final int buttonY = height - FOOTER_HEIGHT + (FOOTER_HEIGHT - BUTTON_HEIGHT) / 2;
        // The two buttons are centred as a pair: Load ends 2 px left of the centre and Back starts
        // 2 px right of it.
        final int firstButtonX = width / 2 - BUTTON_WIDTH - GAP / 2;

        this.loadButton = Button.builder(I18N.of("button.draftout.board_builder.load"), button -> loadSelected())
                .bounds(firstButtonX, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        // The button starts disabled; tick enables it once a row is selected.
        loadButton.active = false;
        addRenderableWidget(loadButton);

        addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), button -> onClose())
                .bounds(firstButtonX + BUTTON_WIDTH + GAP, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    /**
     * Returns silently with no selection. On success it returns to the builder; on failure it
     * stays open and shows the red error. RuntimeException is caught as well, so a failure inside
     * loadBoard becomes a message instead of propagating.
     */
    private void loadSelected() {
        final BoardList.Entry selected = boardList.getSelected();
        if (selected == null) return;

        try {
            BoardBuilderIO.INSTANCE.loadBoard(selected.name);

            minecraft.setScreen(previousScreen);
        } catch (IOException | RuntimeException e) {
            message = I18N.of("screen.draftout.board_builder.error.load").withColor(0xFF5555);
            Lockout.error(e);
        }
    }

    @Override
    public void tick() {
        super.tick();

        // The button is recomputed every tick rather than on selection events, so it always tracks
        // the list's current selection.
        loadButton.active = boardList.getSelected() != null;
    }

    @Override
    public void onClose() {
        // Closing goes straight back to the builder, the same as after a successful load.
        minecraft.setScreen(previousScreen);
    }

    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        GuiUtils.extractBackground(graphics, width, height);
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        // The title sits at a fixed y of 12, inside the 33 px header.
        graphics.centeredText(font, title, width / 2, 12, -1);

        if (message != null) {
            graphics.centeredText(font, message, width / 2, height / 2 - font.lineHeight / 2, -1);
        }
    }

    private class BoardList extends ObjectSelectionList<BoardList.Entry> {
        private BoardList(Minecraft minecraft, List<String> boardNames) {
            // The list spans the full screen width between the header and footer, with rows
            // BUTTON_HEIGHT tall.
            super(minecraft, BoardLoadScreen.this.width, BoardLoadScreen.this.height - HEADER_HEIGHT - FOOTER_HEIGHT, HEADER_HEIGHT, BUTTON_HEIGHT);
            boardNames.forEach(name -> addEntry(new Entry(name)));
        }

        @Override
        public int getRowWidth() {
            // A fixed 200 px row width keeps the rows the same at every screen size.
            return 200;
        }

        private class Entry extends ObjectSelectionList.Entry<BoardList.Entry> {
            private final String name;

            private Entry(String name) {
                this.name = name;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
                graphics.centeredText(font, Component.literal(name),
                        getContentXMiddle(), getContentYMiddle() - font.lineHeight / 2, -1);
            }

            @Override
            public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
                // Any click selects this row and returns true to consume the event; a double click
                // also loads it immediately.
                BoardList.this.setSelected(this);
                if (doubleClick) loadSelected();
                return true;
            }

            @Override
            public boolean keyPressed(KeyEvent event) {
                // Selection keys load whatever the list currently has selected; all other keys
                // fall through to default handling.
                if (event.isSelection()) {
                    loadSelected();
                    return true;
                }

                return super.keyPressed(event);
            }

            @Override
            public @NonNull Component getNarration() {
                // Narration reads just the board name.
                return Component.literal(name);
            }
        }
    }

}
