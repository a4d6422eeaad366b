// Stand-in for Minecraft's NonNullList: only what draftout uses.
// A fixed-size list that holds a default in place of null.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, Objects.requireNonNull(defaultValue))), defaultValue);
    }

    @Override
    public E get(int index) {
        return this.list.get(index);
    }

    @Override
    public E set(int index, E value) {
        return this.list.set(index, Objects.requireNonNull(value));
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public void clear() {
        Collections.fill(this.list, this.defaultValue);
    }
}
