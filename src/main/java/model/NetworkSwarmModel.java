package model;

import client.connection.ServerCommand;

import model.ds.PieceType;

/**
 * Durch das NetworkSwarmmodel kann in einem Netzwerkspiel nicht direkt auf das SwarmModell zugriffe erfoglen,
 * sondern nur über Methoden, die diesen Zugriff als Command an Server senden. Nur über den Netzwerklistener kann
 * man dann Kommandos ausführen, indem man die entsprechenden lokalen Methoden des SwarmModells verwendet
 */
public class NetworkSwarmModel extends SwarmModel {

    /** Entsprechendes Command, was es über die Schnittstelle zu Server gibt  */
    private ServerCommand command;

    /** Name des Spiels auf dem Server */
    private String gameName;

    /**
     * Konstruktor
     *
     * @param gameName Name des Spiels auf dem Server
     * @param command Referenz auf Kommandoobjekt
     */
    public NetworkSwarmModel(String gameName, ServerCommand command) {
        this.gameName = gameName;
        this.command = command;
    }

    /**
     * Fügt einen Stein ein. Bei erstem Zug eines Spielers in seinem Zug.
     *
     * @param type Steintyp
     */
    @Override
    public void introduce(PieceType type) {
        // This call does not change gameboard and does not notify. The view only updates when
        // introduceLocal runs.
        command.hiveIntroduce(gameName, type);
    }

    /**
     * Fügt einen Stein an erster Stelle ein. Bei erstem Zug eines Spielers in seinem Zug.
     *
     * @param type      Steintyp
     * @param direction Richtung relativ zum ersten Stein
     */
    @Override
    public void introduce(PieceType type, HexDirection direction) {
        command.hiveIntroduce(gameName, type, direction);
    }

    /**
     * Fügt einen Stein ausgehend von einem anderen Stein ein
     *
     * @param type        Steintyp
     * @param anchorIndex Index des Steins von dem ausgehend der Stein eingefügt wird
     * @param direction   Richtung relativ zu anchorIndex
     */
    @Override
    public void introduce(PieceType type, int anchorIndex, HexDirection direction) {
        command.hiveIntroduce(gameName, type, anchorIndex, direction);
    }

    /**
     * Bewegt einen Stein ausgehend von einem Stein in eine bestimmte Richtung
     *
     * @param pieceIndex     Piece index
     * @param anchorIndex    Index des Steins auf welches eingefügt werden soll
     * @param direction      Richtung relativ zu anchorIndex
     */
    @Override
    public void move(int pieceIndex, int anchorIndex, HexDirection direction) {
        command.hiveMove(gameName, pieceIndex, anchorIndex, direction);
    }

    /**
     * Lokaler Introduce Methoden, um Kommandos vom Server auszuführen
     *
     * @param type Steintyp
     */
    public void introduceLocal(PieceType type) {
        // super calls SwarmModel's version directly, which avoids dispatching back into the
        // overriding network method.
        super.introduce(type);
    }

    /**
     * Lokaler Introduce Methoden, um Kommandos vom Server auszuführen
     *
     * @param type        Steintyp
     * @param anchorIndex Index des Steins von dem ausgehend der Stein eingefügt wird
     * @param direction   Richtung relativ zu anchorIndex
     */
    public void introduceLocal(PieceType type, int anchorIndex, HexDirection direction) {
        super.introduce(type, anchorIndex, direction);
    }

    /**
     * Lokaler Move Methoden, um Kommandos vom Server auszuführen
     *
     * @param pieceIndex     Piece index
     * @param anchorIndex    Index des Steins auf welches eingefügt werden soll
     * @param direction      Richtung relativ zu anchorIndex
     */
    public void moveLocal(int pieceIndex, int anchorIndex, HexDirection direction) {
        // Applies the move to the local board and notifies observers with a MoveNotification.
        super.move(pieceIndex, anchorIndex, direction);
    }

}
