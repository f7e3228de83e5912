// Stand-in for Fabric API's event holder (net.fabricmc.fabric.api.event), written from the mod's calls.
// Array-backed: each register adds a listener and rebuilds the invoker from the factory.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

public class Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> factory;
    private T[] listeners;
    private volatile T invoker;

    @SuppressWarnings("unchecked")
    Event(Class<? super T> type, Function<T[], T> factory) {
        this.type = type;
        this.factory = factory;
        this.listeners = (T[]) Array.newInstance(type, 0);
        this.invoker = factory.apply(listeners);
    }

    public final T invoker() {
        return invoker;
    }

    @SuppressWarnings("unchecked")
    public synchronized void register(T listener) {
        if (listener == null) throw new NullPointerException("listener");
        T[] next = (T[]) Array.newInstance(type, listeners.length + 1);
        System.arraycopy(listeners, 0, next, 0, listeners.length);
        next[listeners.length] = listener;
        listeners = next;
        invoker = factory.apply(next);
    }
}
