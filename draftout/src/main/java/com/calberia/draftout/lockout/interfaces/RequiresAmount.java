package com.calberia.draftout.lockout.interfaces;

/** A goal that asks for a number of something, taken from its data. */
public interface RequiresAmount {
    int getAmount();
}
