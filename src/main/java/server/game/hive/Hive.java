package server.game.hive;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import model.HexDirection;
import model.PlayerColor;
import model.ds.PieceType;
import model.ds.GameBoard;

import server.core.ClientThread;
import server.core.ServerMessage;
import server.events.Event;
import server.events.EventType;
import server.game.AbstractGame;
import server.game.GameType;

/**
 * Represents the logic of a Hive game on the server side.
 */
public class Hive extends AbstractGame {
  /**
   * Possible results of the game.
   */
  public enum Result {
    NONE, WHITE_WON, BLACK_WON, DRAW;
  }

  /**
   * Reasons for the end of a game.
   */
  public enum Reason {
    NONE, REGULAR_GAME, TURN_LIMIT, TIME_LIMIT, ILLEGAL_MOVE, PLAYER_LEFT;
  }

  private GameBoard board;

  private Map<ClientThread, PlayerColor> colors;

  private Result gameResult;
  private List<String> log = new LinkedList<>();

  private int maximumNumberOfTurns = 0;
  private long maximumTime = 0;
  private Reason reasonForGameOver = Reason.NONE;
  private boolean running;
  private long[] times;
  private int turns;
  private long turnStart; // System time when the current turn started (only for the current player)

  public Hive() {
    gameResult = Result.NONE;
    times = new long[PlayerColor.values().length];
  }

  /**
   * Checks if a player is out of time.
   */
  public void checkTime() {
    // The clock only runs once start() has set turnStart, and a maximumTime of 0 disables it; the
    // check is lazy and only fires when this method is called.
    if (isStarted() && !isGameOver() && maximumTime > 0 && turnStart > 0) {
      // Only the player to move has elapsed time added; the other player's total is already final
      // in times.
      long currentWhite = board.getCurrentPlayer() == PlayerColor.White ? System.currentTimeMillis() - turnStart : 0;
      long currentBlack = board.getCurrentPlayer() == PlayerColor.Black ? System.currentTimeMillis() - turnStart : 0;

      // White is checked first, so if both totals exceed the limit at once, Black is declared the
      // winner.
      if (times[PlayerColor.White.ordinal()] + currentWhite > maximumTime)
        concludeGame(Result.BLACK_WON, Reason.TIME_LIMIT);
      else if (times[PlayerColor.Black.ordinal()] + currentBlack > maximumTime)
        concludeGame(Result.WHITE_WON, Reason.TIME_LIMIT);
    }
  }

  /**
   * Concludes the game with the given result and the given reason.
   */
  public void concludeGame(Result result, Reason reason) {
    gameResult = result;
    reasonForGameOver = reason;

    gameManager.fireEvent(new Event(EventType.GAME_RESULT, name, gameResult, reasonForGameOver));

    // The loser on time is logged with exactly maximumTime rather than the stale stored total,
    // which does not include the unfinished turn.
    String w = reason == Reason.TIME_LIMIT && gameResult == Result.BLACK_WON ? "" + maximumTime
        : "" + times[PlayerColor.White.ordinal()];
    String b = reason == Reason.TIME_LIMIT && gameResult == Result.WHITE_WON ? "" + maximumTime
        : "" + times[PlayerColor.Black.ordinal()];
    log(null, new String[] { EventType.TIMES.toString(), name, w, b });
    log(null,
        new String[] { EventType.GAME_RESULT.toString(), name, gameResult.toString(), reasonForGameOver.toString() });
    // close() saves the log before returning, so entries logged after concludeGame are not in the
    // saved copy.
    close();
  }

  /**
   * Saves the log for the game if possible and closes all modules.
   */
  public void close() {
    if (storage != null) {
      storage.save(log);
    }

    // running becomes false here, which blocks further actions and time checks even though
    // isStarted() was true before.
    running = false;
  }

  public GameBoard getBoard() {
    return board;
  }

  /**
   * Returns whether or not the game is over.
   *
   * @return the current state of the game
   */
  public boolean isGameOver() {
    // The game counts as over when the board reports an end or when a result was set by time, turn
    // limit, illegal move or a player leaving.
    return board.isGameOver() || gameResult != Result.NONE;
  }

  /**
   * Returns the reason for game over. If the game is not over yet, NONE is returned.
   *
   * @return the reason why the game is over
   */
  public Reason getGameReason() {
    return reasonForGameOver;
  }

  /**
   * Returns the result of the game. If the game is not over yet, the result is NONE.
   *
   * @return the result of the game
   */
  public Result getGameResult() {
    return gameResult;
  }

  @Override
  public GameType getGameType() {
    return GameType.HIVE;
  }

  /**
   * Returns the time when the last turn was started.
   *
   * @return time
   */
  public long getLastTurn() {
    return turnStart;
  }

  public List<String> getLog() {
    return log;
  }

  /**
   * Returns the maximum number of turns each player is allowed to play. After the last turn, the
   * game is a draw. 0 means infinite turns.
   *
   * @return the maximum number of turns
   */
  public int getMaximumNumberOfTurns() {
    return maximumNumberOfTurns;
  }

  /**
   * Sets the maximum number of turns each player is allowed to play. After this number of turns,
   * the game is a draw. 0 means infinite turns.
   *
   * @param maximumNumberOfTurns the maximum number of turns
   */
  public void setMaximumNumberOfTurns(int maximumNumberOfTurns) {
    this.maximumNumberOfTurns = maximumNumberOfTurns;
  }

  /**
   * Returns the maximum time a player is allowed to need for his turns. If this time is exceeded,
   * the player loses the game. 0 means infinite time.
   *
   * @return the maximum time a player is allowed to need
   */
  public long getMaximumTime() {
    return maximumTime;
  }

  /**
   * Sets the maximum time a player is allowed to need for his turns. If this time is exceeded, the
   * player loses the game, 0 means infinite time.
   *
   * @param maximumTimePerTurn the maximum time a player is allowed to need
   */
  public void setMaximumTime(long maximumTimePerTurn) {
    this.maximumTime = maximumTimePerTurn;
  }

  /**
   * Returns the time used by the given color.
   *
   * @param color the player's color
   * @return the time used by the given player
   */
  public long getTime(PlayerColor color) {
    return times[color.ordinal()];
  }

  /**
   * Returns the number of the current turn (each player starting has played for the ith time).
   *
   * @return the number of the current turn
   */
  public int getTurns() {
    return turns;
  }

  /**
   * Returns whether or not the game is running.
   *
   * @return the current state of the game
   */
  public boolean isStarted() {
    return running;
  }

  /**
   * Handles a new action with the given parameters from the given client. This checks if this was
   * allowed and if the game is still running. Returns true if the action was allowed and performed
   * (and fires corresponding events). Passes the call down to the action handling and notifies the
   * client if there was an error.
   *
   * @param client the client that wants to perform the action
   * @param params the given parameters of the action
   * @return true if the action could be performed
   */
  public boolean handleAction(ClientThread client, String[] params) {
    boolean result = false;

    // Only the player whose turn it is may act
    if (colors.get(client) == board.getCurrentPlayer() && running && !isGameOver()) {
      PlayerColor currentPlayer = board.getCurrentPlayer();

      result = HiveActions.handle(client, this, params);

      if (result) // Everything is okay
      {
        // Elapsed time is charged to the player who just moved; currentPlayer was read before the
        // action, since the board switches players afterwards. For example, a turnStart of 1000
        // and a move at 4500 adds 3500 ms.
        times[currentPlayer.ordinal()] += System.currentTimeMillis() - turnStart;
        // With maximumTime 0 this value is negative, because 0 means the time is unlimited.
        client.sendMessage(ServerMessage.TIME_LEFT, maximumTime - times[currentPlayer.ordinal()]);
        // The clock restarts immediately so the opponent's turn is measured from this moment.
        turnStart = System.currentTimeMillis();

        log(client, params);

        // A turn counts as complete each time play returns to White, so turns counts full rounds,
        // starting at 1.
        if (board.getCurrentPlayer() == PlayerColor.White) {
          turns++;

          // With a limit of 3, the draw happens when turns reaches 4, after both players have
          // played three times.
          if (turns > maximumNumberOfTurns && maximumNumberOfTurns > 0) {
            concludeGame(Result.DRAW, Reason.TURN_LIMIT);
          }
        }
      } else // Illegal move
      {
        if (currentPlayer == PlayerColor.White) {
          concludeGame(Result.BLACK_WON, Reason.ILLEGAL_MOVE);
        } else {
          concludeGame(Result.WHITE_WON, Reason.ILLEGAL_MOVE);
        }

        // The illegal parameters are logged as SERVER after concludeGame has already saved the
        // log.
        log(null, params);
      }
    }

    return result;
  }

  /**
   * Checks if the game ended with draw or one player had won, then fires a corresponding event and
   * sends the result to the clients. Does nothing if this is not the case.
   */
  public void handleGameOver() {
    // This returns early so a game already ended by time, turns, illegal move or leaving is not
    // concluded twice.
    if (gameResult != Result.NONE) {
      return;
    }

    if (board.isDraw()) {
      concludeGame(Result.DRAW, Reason.REGULAR_GAME);

      gameManager.fireEvent(new Event(EventType.GAME_OVER, PlayerColor.Black, PlayerColor.White));
      log(null, new String[] { EventType.GAME_OVER.toString(), PlayerColor.Black.toString(),
          PlayerColor.White.toString() });
    } else {
      if (board.getWinner() == PlayerColor.White) {
        concludeGame(Result.WHITE_WON, Reason.REGULAR_GAME);
      } else {
        concludeGame(Result.BLACK_WON, Reason.REGULAR_GAME);
      }

      gameManager.fireEvent(new Event(EventType.GAME_OVER, board.getWinner()));
      log(null, new String[] { EventType.GAME_OVER.toString(), board.getWinner().toString() });
    }
  }

  /**
   * Introduces the first piece.
   *
   * @param type the new piece type
   */
  public void introduce(PieceType type) {
    board.introduce(type);
  }

  /**
   * Introduces the first piece on the second round.
   *
   * @param type the new piece type
   * @param direction the introduction direction
   */
  public void introduce(PieceType type, HexDirection direction) {
    board.introduce(type, 0, direction);
  }

  /**
   * Introduces a new piece.
   *
   * @param type the new piece type
   * @param targetPiece where to place the new piece
   * @param direction the direction
   *
   * @return success, false when the player has no piece of that type left
   */
  public boolean introduce(PieceType type, int targetPiece, HexDirection direction) {
    int introduced = board.getIntroduced();
    board.introduce(type, targetPiece, direction);
    return board.getIntroduced() > introduced;
  }

  /**
   * Tries to join the given client to the game.
   *
   * @param client the client that wants to join
   * @return true if the client could join the game
   */
  public boolean join(ClientThread client) {
    if (getNumberOfPlayers() < 2) {
      playing.add(client);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Leaves the game by the given client, if it was playing. If the game was running, the opponent
   * wins the game.
   */
  @Override
  public boolean leave(ClientThread client) {
    if (isStarted() && !isGameOver() && playing.contains(client)) {
      super.leave(client);

      // After super.leave the remaining player is at index 0, and that player's color wins.
      if (colors.get(playing.get(0)) == PlayerColor.White) {
        concludeGame(Result.WHITE_WON, Reason.PLAYER_LEFT);
      } else {
        concludeGame(Result.BLACK_WON, Reason.PLAYER_LEFT);
      }

      gameManager.fireEvent(new Event(EventType.GAME_OVER, colors.get(playing.get(0))));
    } else {
      super.leave(client);
    }

    return true;
  }

  /**
   * Writes the given params to the log in csv format.
   *
   * @param client the client calling this method
   * @param params the parameters
   */
  protected void log(ClientThread client, String[] params) {
    StringBuilder builder = new StringBuilder();

    // Each line is "millis, SERVER|nickname, param, ..."; values are not quoted, so commas inside
    // params are not escaped.
    builder.append(System.currentTimeMillis());
    builder.append(", ");
    if (client == null) {
      builder.append("SERVER");
    } else {
      builder.append(client.getLogin().getNickname());
    }

    for (String string : params) {
      builder.append(", ");
      builder.append(string);
    }

    log.add(builder.toString());
  }

  /**
   * Moves a piece.
   *
   * @param movingPiece from where to move a piece
   * @param targetPiece where to place the new piece
   * @param direction the direction
   *
   * @return success
   */
  public boolean move(int movingPiece, int targetPiece, HexDirection direction) {
    board.move(movingPiece, targetPiece, direction);
    return true;
  }

  /**
   * Starts the game if it was not started yet and if there are exactly 2 players. The game can not
   * be restarted.
   *
   * @return true if the game could be started
   */
  public boolean start() {
    if (getNumberOfPlayers() == 2 && !running) {
      // The board is created only at start, so board and colors are null before then and methods
      // that use them must not be called earlier.
      board = new GameBoard();
      colors = new HashMap<>();
      // Join order decides the colors: the first player joined is White and moves first.
      // SET_WHITE_PLAYER reorders this list before the start.
      colors.put(playing.get(0), PlayerColor.White);
      colors.put(playing.get(1), PlayerColor.Black);

      running = true;

      // turns starts at 1 so that getTurns reports the round being played.
      turns = 1;

      turnStart = System.currentTimeMillis();

      return true;
    } else {
      return false;
    }
  }
}
