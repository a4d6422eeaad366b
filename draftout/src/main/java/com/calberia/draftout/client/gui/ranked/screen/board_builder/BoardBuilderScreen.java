/*
 * Edits the shared board held in BoardBuilderData through three areas: a slot grid on the left, a
 * goal picker on the right and a footer of actions. Any change to the layout calls rebuildWidgets,
 * which reruns init. init recreates every widget from the current state: the board's goals and
 * size, selectedSlot, and the search text it carries over. Picking a goal writes an (id, data)
 * pair into a slot. A slot whose goal has a data generator also gets a text box for editing that
 * data. Apply is offered only when the screen was opened from lobby settings; it validates the
 * board, marks it selected and tells the settings screen.
 */
package com.calberia.draftout.client.gui.ranked.screen.board_builder;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.client.BoardBuilderData;
import com.calberia.draftout.client.BoardBuilderIO;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.screen.lobby.LobbySettingsScreen;
import com.calberia.draftout.lockout.GoalDataGenerator;
import com.calberia.draftout.lockout.GoalRegistry;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import oshi.util.tuples.Pair;

/**
 * Builds a board from the registered goals: pick a slot, then a goal for it; name the board, resize it, save and load
 * it, and from the lobby settings apply it as the lobby's custom board.
 */
public class BoardBuilderScreen extends Screen {
    private static final int MARGIN = 8;
    private static final int SLOT_SIZE = 20;
    private static final int BUTTON_HEIGHT = 20;
    private static final int PICKER_WIDTH = 150;
    /**
     * The picker lists at most this many matching goals, in registry order.
     */
    private static final int PICKER_ROWS = 8;

    private final Screen previousScreen;
    private EditBox nameBox;
    private EditBox searchBox;
    private @Nullable EditBox dataBox;
    /**
     * Index into the board's goals. It is -1 after the close-data button; -1 or any index out of
     * range means no slot is selected, and pick then falls back to the first empty slot.
     */
    private int selectedSlot = 0;
    /**
     * Status line drawn above the footer. save and apply errors set it, and pick clears it.
     */
    private Component message = Component.empty();

    public BoardBuilderScreen(Screen previousScreen) {
        super(I18N.of("screen.draftout.board_builder.title"));
        this.previousScreen = previousScreen;
    }

    /**
     * All board reads and writes go through this singleton rather than fields of the screen.
     */
    private static BoardBuilderData board() {
        return BoardBuilderData.INSTANCE;
    }

    @Override
    protected void init() {
        // Reads the query from the old search box before it is replaced, so a rebuild keeps what
        // was typed; on the first init there is no box and the query is empty.
        String search = searchBox == null ? "" : searchBox.getValue();
        nameBox = addRenderableWidget(new EditBox(font, MARGIN, MARGIN + 12, 150, BUTTON_HEIGHT, I18N.of("screen.draftout.board_builder.name_hint")));
        nameBox.setMaxLength(64);
        nameBox.setValue(board().getTitle());
        nameBox.setHint(I18N.of("screen.draftout.board_builder.name_hint"));
        // Every keystroke is written straight into the board's title, so the name needs no save
        // step of its own.
        nameBox.setResponder(board()::setTitle);

        // Rows stack down from the top. With MARGIN 8 the name box is at y 20, the size buttons at
        // y 44 and the grid, below, at y 68.
        int sizeY = MARGIN + 12 + BUTTON_HEIGHT + 4;
        addRenderableWidget(Button.builder(Component.literal("-"), button -> resize(-1))
                .tooltip(Tooltip.create(I18N.of("tooltip.draftout.board_builder.decrease_size")))
                .bounds(MARGIN, sizeY, BUTTON_HEIGHT, BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("+"), button -> resize(1))
                .tooltip(Tooltip.create(I18N.of("tooltip.draftout.board_builder.increase_size")))
                .bounds(MARGIN + BUTTON_HEIGHT + 2, sizeY, BUTTON_HEIGHT, BUTTON_HEIGHT).build());

        int boardY = sizeY + BUTTON_HEIGHT + 4;
        List<Pair<String, String>> goals = board().getGoals();
        // Slots are laid out row by row, size slots wide. With size 5, slot 7 lands at column 2,
        // row 1, that is x 48, y 88.
        for (int i = 0; i < goals.size(); i++) {
            final int slot = i;
            Pair<String, String> goal = goals.get(i);
            // An empty (null) slot shows "+" and a tooltip with its 1-based number.
            Button slotButton = Button.builder(goal == null ? Component.literal("+") : goalName(goal), button -> selectSlot(slot))
                    .tooltip(Tooltip.create(goal == null ? Component.literal("#" + (i + 1)) : goalName(goal)
                            .copy().append("\n").append(I18N.of("tooltip.draftout.board_builder.edit_data"))))
                    .bounds(MARGIN + i % board().size() * SLOT_SIZE, boardY + i / board().size() * SLOT_SIZE, SLOT_SIZE, SLOT_SIZE)
                    .build();
            // The selected slot's button is disabled, which is how the selection shows.
            slotButton.active = slot != selectedSlot;
            addRenderableWidget(slotButton);
        }

        // This is null when no slot is selected or the selected slot is empty.
        Pair<String, String> selected = selectedSlot >= 0 && selectedSlot < goals.size() ? goals.get(selectedSlot) : null;
        dataBox = null;
        if (selected != null && GoalRegistry.INSTANCE.getDataGenerator(selected.getA()).isPresent()) {
            // The data box sits 4 px under the last row of the grid.
            int dataY = boardY + board().size() * SLOT_SIZE + 4;
            dataBox = addRenderableWidget(new EditBox(font, MARGIN, dataY, 120, BUTTON_HEIGHT, goalName(selected)));
            dataBox.setValue(selected.getB());
            // The goal id is captured from this init pass and the slot is read from selectedSlot
            // when the responder fires. Selecting another slot rebuilds the screen, so the two
            // stay in step. The text is stored unchecked; bad data shows up only in validate and
            // in goalName's fallback.
            dataBox.setResponder(data -> board().setGoal(selectedSlot, new Pair<>(selected.getA(), data)));
            // Deselecting hides the data box and makes the next pick fill the first empty slot.
            addRenderableWidget(Button.builder(Component.literal("x"), button -> selectSlot(-1))
                    .tooltip(Tooltip.create(I18N.of("tooltip.draftout.board_builder.close_edit_data")))
                    .bounds(MARGIN + 122, dataY, BUTTON_HEIGHT, BUTTON_HEIGHT).build());
        }

        int pickerX = width - MARGIN - PICKER_WIDTH;
        searchBox = addRenderableWidget(new EditBox(font, pickerX, MARGIN + 12, PICKER_WIDTH, BUTTON_HEIGHT, I18N.of("screen.draftout.board_builder.search_hint")));
        searchBox.setHint(I18N.of("screen.draftout.board_builder.search_hint"));
        searchBox.setValue(search);
        // Each change rebuilds the whole screen to refresh the picker. Focus is then set on the
        // new box, which init has just assigned to the field, because the rebuild drops the old
        // box and its focus.
        searchBox.setResponder(text -> {
            rebuildWidgets();
            setFocused(searchBox);
        });
        int pickerY = MARGIN + 12 + BUTTON_HEIGHT + 4;
        for (String id : matchingGoals(search)) {
            // Labels are built with freshly generated data, so goals that take data show a sample
            // value.
            addRenderableWidget(Button.builder(goalName(new Pair<>(id, newData(id))), button -> pick(id))
                    .bounds(pickerX, pickerY, PICKER_WIDTH, BUTTON_HEIGHT).build());
            pickerY += BUTTON_HEIGHT + 2;
        }

        int footerY = height - MARGIN - BUTTON_HEIGHT;
        int x = MARGIN;
        x = footerButton(x, footerY, I18N.of("button.draftout.back"), button -> onClose());
        x = footerButton(x, footerY, I18N.of("button.draftout.board_builder.clear"), button -> {
            board().clear();
            rebuildWidgets();
        });
        x = footerButton(x, footerY, I18N.of("button.draftout.board_builder.save_data"), button -> save());
        x = footerButton(x, footerY, I18N.of("button.draftout.board_builder.load"), button -> minecraft.setScreen(new BoardLoadScreen(this)));
        // The apply button is added only when this screen was opened from lobby settings.
        if (previousScreen instanceof LobbySettingsScreen) {
            footerButton(x, footerY, I18N.of("button.draftout.board_builder.apply"), button -> apply());
        }
    }

    /**
     * Adds a 70 px button at x and returns x + 72, the position of the next button.
     */
    private int footerButton(int x, int y, Component label, Button.OnPress onPress) {
        addRenderableWidget(Button.builder(label, onPress).bounds(x, y, 70, BUTTON_HEIGHT).build());
        return x + 72;
    }

    private List<String> matchingGoals(String search) {
        // An empty query matches every goal, because contains("") is always true. The query is
        // compared against the id as it stands and against the lowercased localized name.
        String query = search.trim().toLowerCase(Locale.ROOT);
        return GoalRegistry.INSTANCE.getRegisteredGoals().stream()
                .filter(id -> id.contains(query) || goalName(new Pair<>(id, newData(id))).getString().toLowerCase(Locale.ROOT).contains(query))
                .limit(PICKER_ROWS)
                .toList();
    }

    private static String newData(String id) {
        // Asks the goal's generator for data with every dye counted as attainable; goals without a
        // generator get the literal string "null".
        return GoalRegistry.INSTANCE.getDataGenerator(id).map(generator -> generator.generateData(GoalDataGenerator.ALL_DYES)).orElse("null");
    }

    private static Component goalName(Pair<String, String> goal) {
        // Builds a goal only to read its name. If building throws, for example on an unknown id or
        // on data "abc" for get_n_status_effects_at_once, whose constructor calls
        // Integer.parseInt, the raw id is shown instead.
        try {
            return GoalRegistry.INSTANCE.newGoal(goal.getA(), goal.getB()).getGoalName();
        } catch (RuntimeException e) {
            return Component.literal(goal.getA());
        }
    }

    private void selectSlot(int slot) {
        selectedSlot = slot;
        rebuildWidgets();
    }

    /** Puts the goal into the selected slot, or the first empty one, and selects the next empty slot. */
    private void pick(String id) {
        List<Pair<String, String>> goals = board().getGoals();
        // Fills the selected slot if it is in range, else the first null slot. A result of -1
        // means there is no selection and no empty slot, so nothing changes.
        int slot = selectedSlot >= 0 && selectedSlot < goals.size() ? selectedSlot : goals.indexOf(null);
        if (slot < 0) return;
        board().setGoal(slot, new Pair<>(id, newData(id)));
        selectedSlot = goals.indexOf(null);
        message = Component.empty();
        rebuildWidgets();
    }

    private void resize(int delta) {
        board().setSize(board().size() + delta);
        // Keeps the selection inside the new grid: shrinking from 5 to 4 with slot 20 selected
        // moves the selection to 15, while -1 stays -1.
        selectedSlot = Math.min(selectedSlot, board().size() * board().size() - 1);
        rebuildWidgets();
    }

    /** Why the board can't be used yet, or null when it is full, without duplicates and with valid data. */
    static @Nullable Component validate(BoardBuilderData board) {
        // Goals are checked in slot order and the first problem wins: an empty slot, then a
        // repeated id (even with different data), then data the goal's constructor rejects. A
        // board with no goals passes.
        Set<String> ids = new HashSet<>();
        for (Pair<String, String> goal : board.getGoals()) {
            if (goal == null) return I18N.of("screen.draftout.board_builder.error.incomplete");
            if (!ids.add(goal.getA())) return I18N.of("screen.draftout.board_builder.error.duplicate_goals");
            try {
                GoalRegistry.INSTANCE.newGoal(goal.getA(), goal.getB());
            } catch (RuntimeException e) {
                return I18N.of("screen.draftout.board_builder.error.invalid_data", goal.getA());
            }
        }
        return null;
    }

    private void save() {
        try {
            // Passes the board with the localized default name; the message reports success or
            // failure.
            BoardBuilderIO.INSTANCE.saveBoard(board(), I18N.of("screen.draftout.board_builder.default_name").getString());
            message = I18N.of("screen.draftout.board_builder.saved");
        } catch (IOException e) {
            // A failed save is shown in red and also logged.
            message = I18N.of("screen.draftout.board_builder.error.save").withColor(0xFF5555);
            Lockout.error(e);
        }
    }

    private void apply() {
        Component error = validate(board());
        if (error != null) {
            // A validation error is shown in red and the screen stays open.
            message = error.copy().withColor(0xFF5555);
            return;
        }
        // The board is marked selected before the settings screen is told and before returning to
        // it.
        board().setSelected(true);
        if (previousScreen instanceof LobbySettingsScreen settings) settings.onBoardApplied();
        onClose();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(previousScreen);
    }

    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        GuiUtils.extractBackground(graphics, width, height);
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(font, title, width / 2, MARGIN, 0xFFFFFFFF);
        // The size label sits right of the two size buttons, at x 56, y 50, beside the 20 px row
        // that starts at 44.
        graphics.text(font, I18N.of("button.draftout.lobby.board_size", board().size()), MARGIN + BUTTON_HEIGHT * 2 + 8,
                MARGIN + 12 + BUTTON_HEIGHT + 10, 0xFFFFFFFF);
        // The message line sits just above the footer row.
        graphics.centeredText(font, message, width / 2, height - MARGIN * 2 - BUTTON_HEIGHT - font.lineHeight, 0xFFFFFFFF);
    }
}
