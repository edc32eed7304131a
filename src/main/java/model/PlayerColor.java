package model;

/**
 * Stellt die Spielerfarben zur Verfügung
 */
public enum PlayerColor {
    White, Black;

    /**
     * Gibt den gegenteiligen Spieler zurück
     *
     * @return Gegenteiliger Spieler von this
     */
    public final PlayerColor toggle() {
        // White and Black are the only values, so toggling twice returns the original colour.
        return (this == White) ? Black : White;
    }

    /**
     * Prüft ob die übergebene Farbe dieser Farbe entspricht
     *
     * @param color Farbe welche überprüft wird
     * @return True wenn Farbe entspricht
     */
    public boolean equals(PlayerColor color) {
        // This is an overload, not an override of Object.equals. It returns false for null.
        if ((color == White && this == White) || ((color == Black && this == Black))) {
            return true;
        }
        return false;
    }
}
