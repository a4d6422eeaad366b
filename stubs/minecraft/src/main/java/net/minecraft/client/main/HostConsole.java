// Part of the host stand-in: plain text lines on standard input stand in for the mouse and keyboard.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;

/**
 * The commands: {@code show} (the screen's title, or in game the HUD's and the action bar's text, the text the screen draws, what its icons say when pointed at, its widgets,
 * in a world the camera's position and the player's health and food, new chat lines),
 * {@code click <label>}, {@code type <text>} (into the focused box; {@code \n} is a new line),
 * {@code press <key>} (a key mapping by name, or escape, enter, tab), {@code tick [n]} (n ticks of 50 ms), {@code quit}.
 * The client ticks 20 times a second; a screen that changes is shown.
 */
public class HostConsole {
    private final Minecraft minecraft;
    private final PrintStream out;
    private int chatShown = 0;
    private Screen shown;

    public HostConsole(Minecraft minecraft, PrintStream out) {
        this.minecraft = minecraft;
        this.out = out;
    }

    public void run(InputStream input) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("quit");
        }, "Host input");
        reader.setDaemon(true);
        reader.start();
        this.minecraft.tick();
        this.minecraft.setScreen(new TitleScreen());
        this.show();
        while (true) {
            // Waiting at most 50 ms for a line keeps ticks near 20 a second while idle, but time
            // spent inside a command is never made up afterwards, whereas the real client runs the
            // ticks it missed.
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line != null && !this.command(line.trim())) break;
            this.minecraft.tick();
            if (this.minecraft.screen != this.shown) this.show();
        }
        MinecraftServer server = this.minecraft.getSingleplayerServer();
        if (server != null) ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** Runs one command; false to quit. */
    public boolean command(String line) {
        String verb = line.split(" ", 2)[0].toLowerCase(Locale.ROOT);
        String argument = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (verb) {
            case "", "#" -> {
            }
            case "show" -> this.show();
            case "click" -> this.click(argument);
            case "type" -> this.type(argument.replace("\\n", "\n"));
            case "press" -> this.press(argument);
            case "tick" -> {
                for (int i = 0; i < (argument.isEmpty() ? 1 : Integer.parseInt(argument)); i++) {
                    this.minecraft.tick();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            case "quit" -> {
                return false;
            }
            default -> this.out.println("? commands: show, click <label>, type <text>, press <key>, tick [n], quit");
        }
        return true;
    }

    /** Prints the screen: its title, the text a frame of it draws, its widgets, in a world the camera and the player, and chat lines not shown yet. */
    public void show() {
        Screen screen = this.minecraft.screen;
        this.shown = screen;
        if (screen == null) {
            this.out.println("== In game (no screen) ==");
            GuiGraphicsExtractor hud = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
            HudElementRegistry.elements().values().forEach(element -> element.extractRenderState(hud, DeltaTracker.ONE));
            new LinkedHashSet<>(hud.drawnText()).forEach(text -> this.out.println("  [hud] " + text));
            Component overlay = this.minecraft.gui.getOverlayMessage();
            if (overlay != null) this.out.println("  [overlay] " + overlay.getString());
        } else {
            this.out.println("== " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ") ==");
            // A frame shows what the frame before it settled (widgets placed, messages set): draw two, show the second.
            screen.extractRenderStateWithTooltipAndSubtitles(new GuiGraphicsExtractor(screen.width, screen.height), -1, -1, 0);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(screen.width, screen.height);
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, -1, -1, 0);
            Set<String> texts = new LinkedHashSet<>(graphics.drawnText());
            texts.stream().filter(text -> !text.isBlank()).forEach(text -> this.out.println("  " + text));
            List<AbstractWidget> widgets = widgets(screen);
            Set<String> hovers = new LinkedHashSet<>();
            for (var place : graphics.iconPlaces()) {
                if (widgets.stream().anyMatch(widget -> widget.isMouseOver(place.x, place.y))) continue;
                GuiGraphicsExtractor hovered = new GuiGraphicsExtractor(screen.width, screen.height);
                screen.extractRenderStateWithTooltipAndSubtitles(hovered, Math.round(place.x), Math.round(place.y), 0);
                List<String> lines = hovered.drawnText().stream().filter(text -> !texts.contains(text) && !text.isBlank()).toList();
                if (!lines.isEmpty()) hovers.add(String.join(" / ", lines));
            }
            hovers.forEach(text -> this.out.println("  [icon] " + text));
            for (AbstractWidget widget : widgets) {
                String kind = widget instanceof EditBox || widget instanceof MultiLineEditBox ? "box"
                        : widget instanceof AbstractSelectionList<?> ? "list"
                        : widget instanceof StringWidget || widget instanceof MultiLineTextWidget ? "text"
                        : widget instanceof Button || widget instanceof AbstractSliderButton || widget instanceof CycleButton<?> ? "button" : "widget";
                if (kind.equals("widget") && label(widget).isBlank()) continue;
                String value = widget instanceof EditBox box ? ": " + box.getValue()
                        : widget instanceof MultiLineEditBox box ? ": " + box.getValue().replace("\n", "\\n") : "";
                this.out.println("  [" + kind + (widget.active ? "" : ", inactive") + "] " + label(widget) + value);
                if (widget instanceof AbstractSelectionList<?> list) {
                    for (AbstractSelectionList.Entry<?> entry : list.children()) {
                        String text = entryText(entry);
                        if (!text.isBlank()) this.out.println("    [entry" + (entry == list.getSelected() ? ", selected" : "") + "] " + text);
                    }
                }
            }
        }
        LocalPlayer player = this.minecraft.player;
        if (player != null) {
            Vec3 camera = this.minecraft.gameRenderer.getMainCamera().position();
            this.out.printf(Locale.ROOT, "  [camera] %.2f %.2f %.2f, health %.1f, food %d%n", camera.x, camera.y, camera.z,
                    player.getHealth(), player.getFoodData().getFoodLevel());
        }
        List<Component> chat = this.minecraft.gui.getChat().getMessages();
        for (; this.chatShown < chat.size(); this.chatShown++) this.out.println("  chat: " + chat.get(this.chatShown).getString());
        this.out.flush();
    }

    /** A widget's label: its message, else a text box's hint, else its tooltip (an icon button). */
    private static String label(AbstractWidget widget) {
        String message = widget.getMessage().getString();
        if (message.isBlank() && widget instanceof EditBox box && box.getHint() != null) return box.getHint().getString();
        return message.isBlank() && widget.getTooltip() != null ? widget.getTooltip().toString() : message;
    }

    /** The visible widgets of the screen, those inside containers too, in order. */
    private static List<AbstractWidget> widgets(ContainerEventHandler container) {
        List<AbstractWidget> widgets = new ArrayList<>();
        for (GuiEventListener child : container.children()) {
            if (child instanceof AbstractWidget widget && widget.visible) widgets.add(widget);
            if (child instanceof ContainerEventHandler inner && !(child instanceof AbstractWidget widget && !widget.visible))
                widgets.addAll(widgets(inner));
        }
        return widgets;
    }

    /** The text a list entry draws. */
    private static String entryText(AbstractSelectionList.Entry<?> entry) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        entry.extractContent(graphics, -1, -1, false, 0);
        return String.join(" ", new LinkedHashSet<>(graphics.drawnText())).trim();
    }

    /**
     * Clicks the widget with that label (the whole label, else a part of it), else the list entry or the text drawn
     * with it, as the mouse would at its middle.
     */
    private void click(String text) {
        Screen screen = this.minecraft.screen;
        if (screen == null) return;
        List<AbstractWidget> visible = widgets(screen);
        AbstractWidget target = visible.stream().filter(widget -> label(widget).equalsIgnoreCase(text)).findFirst()
                .or(() -> visible.stream().filter(widget -> label(widget).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))).findFirst())
                .orElse(null);
        double x;
        double y;
        if (target != null) {
            x = target.getX() + target.getWidth() / 2.0;
            y = target.getY() + target.getHeight() / 2.0;
        } else {
            AbstractSelectionList.Entry<?> entry = visible.stream().filter(AbstractSelectionList.class::isInstance)
                    .flatMap(list -> ((AbstractSelectionList<?>) list).children().stream())
                    .filter(candidate -> entryText(candidate).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                    .findFirst().orElse(null);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(screen.width, screen.height);
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, -1, -1, 0);
            GuiGraphicsExtractor.DrawnText drawn = graphics.drawnTextPlaces().stream()
                    .filter(candidate -> candidate.text().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                    .findFirst().orElse(null);
            if (entry != null) {
                x = entry.getX() + entry.getWidth() / 2.0;
                y = entry.getY() + entry.getHeight() / 2.0;
            } else if (drawn != null) {
                x = drawn.x() + this.minecraft.font.width(drawn.text()) / 2.0;
                y = drawn.y() + this.minecraft.font.lineHeight / 2.0;
            } else {
                this.out.println("No widget labelled \"" + text + "\"");
                return;
            }
        }
        // Press and release land at the same point at once, with no mouse movement between them,
        // unlike a real mouse, so no drag events are sent.
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(InputConstants.MOUSE_BUTTON_LEFT, 0));
        screen.mouseClicked(event, false);
        screen.mouseReleased(event);
    }

    /** Types into the focused text box, or the screen's only one, which then takes the focus. */
    private void type(String text) {
        Screen screen = this.minecraft.screen;
        if (screen == null) return;
        GuiEventListener focused = screen.getFocused();
        while (focused instanceof ContainerEventHandler container && container.getFocused() != null) focused = container.getFocused();
        if (!(focused instanceof EditBox || focused instanceof MultiLineEditBox)) {
            List<AbstractWidget> boxes = widgets(screen).stream().filter(w -> w instanceof EditBox || w instanceof MultiLineEditBox).toList();
            if (boxes.size() != 1) {
                this.out.println("No text box is focused: click one first");
                return;
            }
            focused = boxes.getFirst();
            focus(screen, focused);
        }
        if (focused instanceof EditBox box) box.insertText(text);
        else ((MultiLineEditBox) focused).insertText(text);
    }

    /** Focuses the listener and each container on the way to it. */
    private static boolean focus(ContainerEventHandler container, GuiEventListener target) {
        for (GuiEventListener child : container.children()) {
            if (child == target || child instanceof ContainerEventHandler inner && focus(inner, target)) {
                container.setFocused(child);
                return true;
            }
        }
        return false;
    }

    /** A key: escape, enter and tab go to the screen (escape in game opens the game menu); a key mapping (by its name or lang key) to the screen, else the game. */
    private void press(String name) {
        Screen screen = this.minecraft.screen;
        int key = switch (name.toLowerCase(Locale.ROOT)) {
            case "escape", "esc" -> InputConstants.KEY_ESCAPE;
            case "enter" -> InputConstants.KEY_RETURN;
            case "tab" -> InputConstants.KEY_TAB;
            default -> -1;
        };
        KeyMapping mapping = null;
        if (key < 0) {
            mapping = KeyBindingHelper.keyMappings().stream()
                    .filter(candidate -> candidate.getName().equalsIgnoreCase(name)
                            || Component.translatable(candidate.getName()).getString().equalsIgnoreCase(name))
                    .findFirst().orElse(null);
            if (mapping == null) {
                this.out.println("No key \"" + name + "\"");
                return;
            }
            key = mapping.getKey();
        }
        if (screen != null) {
            // Only the press is sent: no key release and no character event follow, unlike a real
            // keyboard.
            screen.keyPressed(new KeyEvent(key, 0, 0));
        } else if (key == InputConstants.KEY_ESCAPE) {
            this.minecraft.setScreen(new PauseScreen(true));
        } else if (mapping != null) {
            // The mapping is held down and let go within one call, with no tick between, so code
            // that reads whether it is down during a tick sees it released.
            mapping.setDown(true);
            mapping.setDown(false);
        }
    }
}
