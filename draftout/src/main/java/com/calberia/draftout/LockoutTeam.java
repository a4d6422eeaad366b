/*
 * A team in a race: its players' names, a colour that drawing code pairs with its own alpha, and
 * whether it forfeited.
 */
package com.calberia.draftout;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
public class LockoutTeam {
    private final List<String> playerNames;
    private final int color;
    @Setter
    private boolean forfeited = false;

    public LockoutTeam(List<String> playerNames, int color) {
        this.playerNames = playerNames;
        this.color = color;
    }
}
