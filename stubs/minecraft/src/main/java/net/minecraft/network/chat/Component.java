// Stand-in for Minecraft's Component: only what draftout uses.
// Contents, siblings and a style; text read through the lang file.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    ComponentContents getContents();

    List<Component> getSiblings();

    Style getStyle();

    /** The text as shown: translated contents, then each sibling's. */
    default String getString() {
        StringBuilder text = new StringBuilder(this.getContents().resolve());
        for (Component sibling : this.getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /**
     * The whole text takes this component's own style, unlike Minecraft, which keeps each
     * sibling's style.
     */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(this.getString(), this.getStyle());
    }

    default MutableComponent copy() {
        return new MutableComponent(this.getContents(), new ArrayList<>(this.getSiblings()), this.getStyle());
    }

    /** The contents alone, without siblings or style. */
    default MutableComponent plainCopy() {
        return new MutableComponent(this.getContents(), new ArrayList<>(), Style.EMPTY);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text), new ArrayList<>(), Style.EMPTY);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args), new ArrayList<>(), Style.EMPTY);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
