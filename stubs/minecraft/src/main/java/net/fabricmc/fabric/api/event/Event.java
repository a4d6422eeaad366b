// Stand-in for Fabric API's Event: only what draftout uses.
// A list of listeners, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(this.listeners);
    }

    public void register(T listener) {
        this.listeners.add(listener);
    }

    /** What the host calls when the event happens: every listener, in the order registered. */
    public T invoker() {
        return this.invoker;
    }
}
