// Stand-in for the player's caption library (com.Obletra.flixtercaptions), which no registry serves:
// the position source the caption manager follows.
package com.Obletra.flixtercaptions;

public interface PlayerAdapter {
    /** The player's position in milliseconds. */
    int getCurrentPosition();
}
