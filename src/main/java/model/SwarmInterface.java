package model;

import common.Tuple;

import java.util.ArrayList;

import model.ds.PieceType;

/**
 * Operations the views use to query and change the game. Pieces are addressed by index and
 * positioned by a direction from an anchor piece.
 */
public interface SwarmInterface {

    /**
     * Fügt einen Stein ein. Bei erstem Zug eines Spielers in seinem Zug.
     *
     * @param type Steintyp
     */
    void introduce(PieceType type);

    /**
     * Fügt einen Stein an erster Stelle ein. Bei erstem Zug eines Spielers in seinem Zug.
     *
     * @param type      Steintyp
     * @param direction Richtung relativ zum ersten Stein
     */
    void introduce(PieceType type, HexDirection direction);

    /**
     * Fügt einen Stein ausgehend von einem anderen Stein ein
     *
     * @param type        Steintyp
     * @param anchorIndex Index des Steins von dem ausgehend der Stein eingefügt wird
     * @param direction   Richtung relativ zu anchorIndex
     */
    void introduce(PieceType type, int anchorIndex, HexDirection direction);

    /**
     * Bewegt einen Stein ausgehend von einem Stein in eine bestimmte Richtung
     *
     * @param pieceIndex     Piece index
     * @param anchorIndex    Index des Steins auf welches eingefügt werden soll
     * @param direction      Richtung relativ zu anchorIndex
     */
    void move(int pieceIndex, int anchorIndex, HexDirection direction);

    /**
     * Gibt einen Array von allen Steins zurück, die noch in der Hand liegen und eingefügt werden dürfen
     *
     * @return Array von allen Steins zurück, die noch in der Hand liegen und eingefügt werden dürfen
     */
    ArrayList<Tuple<Integer, HexDirection>> getIntroduceable();

    /**
     * Gibt ein Array von Feldern zurück, auf welche sich das Piece mit pieceIndex bewegen kann
     *
     * @param pieceIndex Index des Steins
     * @return Array von Richtungen auf welche sich der Stein mit pieceIndex bewegen darf.
     */
    ArrayList<Tuple<Integer, HexDirection>> getReachable(int pieceIndex);

    /**
     * Gibt Type des Pieces zurück
     *
     * @param pieceIndex Index des Steins
     * @return Typ des Steins
     */
    PieceType getPieceType(int pieceIndex);

    /**
     * Gibt die Anzahl der verfügbaren Spielsteine einer Farbe und eines Typs zurück
     *
     * @param color Spielerfarbe
     * @param type  Steintyp
     * @return Anzahl der verfügbaren Spielsteine eines PlayerColor und Piecetypes
     */
    int getRemainingPieces(PlayerColor color, PieceType type);

    /**
     * Gibt die Anzahl der eingefügten Spielsteine auf dem Spielfeld zurück
     *
     * @return Anzahl der eingefügten Spielsteine auf dem Spielfeld
     */
    int getIntroducedPieces();

    /**
     * Gibt Spieler zurück, der derzeit am Zug ist
     *
     * @return Spieler der derzeit am Zug ist
     */
    PlayerColor getCurrentPlayer();

    /**
     * Gibt zurück ob Spiel zu beende ist
     *
     * @return True wenn Spiel beendet ist
     */
    boolean isGameOver();

}
