package server.game.hive;

import model.HexDirection;
import model.ds.PieceType;

import server.core.ClientThread;
import server.core.Server;
import server.core.ServerMessage;
import server.game.GameRole;
import server.login.Login;

/**
 * Enumeration representing all possible messages clients can send to the server.
 */
public enum HiveActions {
  /**
   * Only the game master may do this, and only before the start. params[1] is a nickname, and the
   * player is moved to the front of the list, which makes them White.
   */
  SET_WHITE_PLAYER(1, 1) {
    @Override
    protected boolean handleMessage(Server server, ClientThread sender, Hive hive,
            String... params) {
      boolean result = false;
      Login login = server.getLoginManager().getLoginForNickname(params[1]);

      if (login != null && !hive.isStarted() && hive.getGameRole(sender) == GameRole.GAME_MASTER) {
        ClientThread client = server.getLoginManager().getClient(login);

        // remove returns false when that client is not playing, so nothing is reinserted and the
        // action fails.
        result = hive.getPlayers().remove(client);

        if (result) {
          hive.getPlayers().add(0, client);
        }
      }

      return result;
    }
  },
  WHITE_FIRST_PIECE(1, 1) {
    @Override
    protected boolean handleMessage(Server server, ClientThread sender, Hive hive,
            String... params) {
      int index;

      try {
        index = Integer.parseInt(params[1]);
      } catch (Exception e) {
        return false;
      }

      // The index is an ordinal into PieceType.values(); values outside that range are rejected
      // and never reach the board.
      if (index >= 0 && index < PieceType.values().length) {
        PieceType type = PieceType.values()[index];
        hive.introduce(type);
        return true;
      }

      return false;

    }
  },
  BLACK_FIRST_PIECE(2, 2) {
    @Override
    protected boolean handleMessage(Server server, ClientThread sender, Hive hive,
            String... params) {
      int index;
      int directionIndex;

      try {
        index = Integer.parseInt(params[1]);
        directionIndex = Integer.parseInt(params[2]);
      } catch (Exception e) {
        return false;
      }

      // params[1] is a PieceType ordinal and params[2] is a HexDirection ordinal. The new piece is
      // placed next to piece 0.
      if (index >= 0 && index < PieceType.values().length && directionIndex >= 0
              && directionIndex < HexDirection.values().length) {
        PieceType type = PieceType.values()[index];
        HexDirection direction = HexDirection.values()[directionIndex];
        hive.introduce(type, direction);
        return true;
      }

      return false;
    }
  },
  INTRODUCE_PIECE(3, 3) {
    @Override
    protected boolean handleMessage(Server server, ClientThread sender, Hive hive,
            String... params) {
      int index;
      int anchorIndex;
      int directionIndex;

      try {
        index = Integer.parseInt(params[1]);
        anchorIndex = Integer.parseInt(params[2]);
        directionIndex = Integer.parseInt(params[3]);
      } catch (Exception e) {
        return false;
      }

      // The target piece index must refer to a piece already introduced, so it must be below
      // getIntroduced().
      if (index >= 0 && index < PieceType.values().length && anchorIndex >= 0
              && anchorIndex < hive.getBoard().getIntroduced() && directionIndex >= 0
              && directionIndex < HexDirection.values().length) {
        PieceType type = PieceType.values()[index];
        HexDirection direction = HexDirection.values()[directionIndex];
        return hive.introduce(type, anchorIndex, direction);
      }

      return false;
    }
  },
  MOVE_PIECE(3, 3) {
    @Override
    protected boolean handleMessage(Server server, ClientThread sender, Hive hive,
            String... params) {
      int index;
      int anchorIndex;
      int directionIndex;

      try {
        index = Integer.parseInt(params[1]);
        anchorIndex = Integer.parseInt(params[2]);
        directionIndex = Integer.parseInt(params[3]);
      } catch (Exception e) {
        return false;
      }

      // Both the moving piece and the target piece must be indices of pieces already introduced.
      if (index >= 0 && index < hive.getBoard().getIntroduced() && anchorIndex >= 0
              && anchorIndex < hive.getBoard().getIntroduced() && directionIndex >= 0
              && directionIndex < HexDirection.values().length) {
        HexDirection direction = HexDirection.values()[directionIndex];
        return hive.move(index, anchorIndex, direction);
      }

      return false;
    }
  };

  /**
   * Handles arriving messages from clients. Takes a raw input string, splits it, calls the method
   * handleMessage of the corresponding enum value and notifies the client if there was an exception
   * or if the number of parameters is wrong or if the message is unknown.
   *
   * @param sender the client sending the message
   * @param hive the hive game the message is aimed at
   * @param input the input string from the client
   */
  public static void handle(ClientThread sender, Hive hive, String input) {
    // The message format is "ACTION|p1|p2...". Split removes trailing empty fields, which changes
    // the parameter count.
    String[] params = input.split("\\|");

    for (int i = 0; i < params.length; i++) {
      params[i] = params[i].trim();
    }

    handle(sender, hive, params);
  }

  /**
   * Handles arriving messages from clients. This is an overloaded version of the method above for
   * use with lists of string parameters. Calls the method handleMessage of the corresponding enum
   * value and notifies the client if there was an exception or if the number of parameters is wrong
   * or if the message is unknown.
   *
   * @param sender the client sending the message
   * @param hive the hive game the message is aimed at
   * @param params the given parameters
   * @return the result of the handleMessage method or false if there was an exception
   */
  @SuppressWarnings("static-access")
  public static boolean handle(ClientThread sender, Hive hive, String[] params) {
    if (params.length == 0) {
      sender.sendMessage(ServerMessage.NO_MESSAGE);
      return false;
    }

    // Action names are matched without regard to case, because the input is uppercased before it
    // is compared with the constant names.
    params[0] = params[0].toUpperCase();
    HiveActions message = null;

    for (HiveActions m : values()) {
      if (params[0].equals(m.name())) {
        message = m;
        break;
      }
    }

    if (message == null) {
      sender.sendMessage(ServerMessage.UNKNOWN_MESSAGE, params[0]);
      return false;
    } else if (message.getMinNumberOfParameters() > params.length - 1
            || params.length - 1 > message.getMaxNumberOfParameters()) {
      sender.sendMessage(ServerMessage.INCORRECT_NUMBER_OF_PARAMETERS,
              message.getMinNumberOfParameters(), message.getMaxNumberOfParameters(),
              params.length - 1);

      return false;
    } else {
      try {
        if (!(message.handleMessage(sender.getServer(), sender, hive, params))) {
          return false;
        }
      } catch (Exception e) {
        e.printStackTrace();
        sender.sendMessage(ServerMessage.EXCEPTION, e.getMessage());
        return false;
      }
    }

    return true;
  }

  private final int maxNumberOfParameters;

  private final int minNumberOfParameters;

  /**
   * Creates a new message with given minimum and maximum number of parameters.
   *
   * @param minNumberOfParameters minimum number of parameters
   * @param maxNumberOfParameters maximum number of parameters
   */
  private HiveActions(int minNumberOfParameters, int maxNumberOfParameters) {
    this.maxNumberOfParameters = maxNumberOfParameters;
    this.minNumberOfParameters = minNumberOfParameters;
  }

  /**
   * Returns the maximum number of parameters.
   *
   * @return the maximum number of parameters
   */
  public int getMaxNumberOfParameters() {
    return maxNumberOfParameters;
  }

  /**
   * Returns the minimum number of parameters.
   *
   * @return the minimum number of parameters
   */
  public int getMinNumberOfParameters() {
    return minNumberOfParameters;
  }

  /**
   * The method to call when an instance of this enumeration type received an arriving message to
   * check the input strings, perform the desired operation (if any) and write a answer to the
   * client (if needed).
   *
   * @param server the server
   * @param sender the client sending the message
   * @param hive the hive game the message is aimed at
   * @param params the given parameters as strings
   * @return true if the message was handled correctly
   */
  protected abstract boolean handleMessage(Server server, ClientThread sender, Hive hive,
          String... params);

  /**
   * Returns all objects in the array as a string, separated by " | ".
   *
   * @param objects the array containing the objects
   * @return the objects in a separated string
   */
  protected String formatArray(Object[] objects) {
    StringBuilder result = new StringBuilder();

    int index = 0;
    for (Object object : objects) {
      if (index > 0) {
        result.append(" | ");
      }

      result.append(object.toString());
      index++;
    }

    return result.toString();
  }

  /**
   * Returns all objects in the iterable as a string, separated by " | ".
   *
   * @param objects the iterable containing the objects
   * @return the objects in a separated string
   */
  protected String formatIterable(Iterable<?> objects) {
    StringBuilder result = new StringBuilder();

    int index = 0;
    for (Object object : objects) {
      if (index > 0) {
        result.append(" | ");
      }

      result.append(object.toString());
      index++;
    }

    return result.toString();
  }
}
