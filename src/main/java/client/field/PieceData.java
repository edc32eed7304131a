package client.field;

import model.PlayerColor;
import model.ds.PieceType;

/**
 * Stellt eine Klasse mit Metadaten für eine JPiece dar
 */
public class PieceData {

    /**
     * Gibt den Index im Swarmarray wieder
     */
    private int index;

    /**
     * Gibt den Steintyp wieder
     */
    private PieceType pieceType;

    /**
     * Gibt die Farbe wieder
     */
    private PlayerColor color;

    /**
     * Kürzel der Position/Richtung
     */
    int piecePosition;

    /**
     * Gibt an, ob der Stein auf einem anderen liegt
     */
    boolean onTop;

    /**
     * Konstruktor
     *
     * @param pieceType Spielsteintyp
     * @param color     Spielsteinfarbe
     * @param index     Index im Swarmarray
     */
    public PieceData(PieceType pieceType, PlayerColor color, int index) {
        // The index refers to a slot in the model's array and must match the indices used in
        // notifications.
        this.index = index;
        this.pieceType = pieceType;
        this.color = color;
    }

    /**
     * Gibt die Farbe zurück
     *
     * @return Farbe
     */
    public PlayerColor getColor() {
        return color;
    }

    /**
     * Gibt den Index zurück
     *
     * @return Index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gibt den Steintypen zurück
     *
     * @return Typ des Steins
     */
    public PieceType getPieceType() {
        return pieceType;
    }
}
