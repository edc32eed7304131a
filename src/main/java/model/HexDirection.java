package model;

/**
 * Stellt Richtungen auf einem Spielfeld mit Hexfeldern zur Verfügung
 */
public enum HexDirection {
    /**
     * The constant order is clockwise, and next and previous walk this same ring.
     */
    Upper, UpperRight, LowerRight, Lower, LowerLeft, UpperLeft;

    /**
     * Gibt zugeordnete Gegenrichtung zurück
     *
     * @return Gegenteilige Richtung
     * @throws IllegalStateException Wenn Richtung nicht existieren kann
     */
    public HexDirection opposite() throws IllegalStateException {
        // Every direction maps to the one three steps further round the ring.
        switch (this) {
            case Upper:
                return Lower;
            case UpperRight:
                return LowerLeft;
            case LowerRight:
                return UpperLeft;
            case Lower:
                return Upper;
            case LowerLeft:
                return UpperRight;
            case UpperLeft:
                return LowerRight;
        }
        // This throw is only reached if a constant is added without a case.
        throw new IllegalStateException("Direction does not exist.");
    }

    /**
     * Gibt die Richtung im Uhrzeigersinn zurück
     *
     * @return Nächste Richtung im Uhrzeigersinn
     * @throws IllegalStateException Wenn Richtung nicht existieren kann
     */
    public final HexDirection next() throws IllegalStateException {
        // UpperLeft wraps around to Upper.
        switch (this) {
            case Upper:
                return UpperRight;
            case UpperRight:
                return LowerRight;
            case LowerRight:
                return Lower;
            case Lower:
                return LowerLeft;
            case LowerLeft:
                return UpperLeft;
            case UpperLeft:
                return Upper;
        }
        throw new IllegalStateException("Direction does not exist.");
    }

    /**
     * Gibt die Richtung gegen den Uhrzeigersinn zurück
     *
     * @return Nächste Richtung gegen den Uhrzeigersinn
     * @throws IllegalStateException Wenn Richtung nicht existieren kann
     */
    public final HexDirection previous() throws IllegalStateException {
        // Upper wraps around to UpperLeft.
        switch (this) {
            case Upper:
                return UpperLeft;
            case UpperRight:
                return Upper;
            case LowerRight:
                return UpperRight;
            case Lower:
                return LowerRight;
            case LowerLeft:
                return Lower;
            case UpperLeft:
                return LowerLeft;
        }
        throw new IllegalStateException("Direction does not exist.");
    }

}
