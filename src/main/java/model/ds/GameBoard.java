/*
 * Holds the state of a two-colour game on hexagonal tiles: a 44×44 grid of linked GameTile objects
 * whose edges wrap around, up to 22 pieces stored by id in the order they enter, how many pieces
 * of each type each side still has, both queen tiles, and the ids of each side's ants. Pieces
 * enter through introduce, the first one on the centre tile and later ones beside an anchor piece
 * in a HexDirection, and change place through move. Both record a GameBoardMoveLog entry and hand
 * the turn to the other colour, and the anchored introduce and move hand it back when noMove finds
 * that side without options. reverse undoes one step, and clone rebuilds a board by replaying the
 * log on a fresh instance. Queries such as getIntroduceable, getTagMove, getMovableAnts and
 * getWinner read the same arrays and tiles.
 */
package model.ds;

import common.Tuple;

import java.util.ArrayList;

import model.HexDirection;
import model.PlayerColor;
import model.ds.piece.Ant;
import model.ds.piece.Bug;
import model.ds.piece.Grashopper;
import model.ds.piece.Piece;
import model.ds.piece.Queen;
import model.ds.piece.Spider;

/**
 * A piece's id is its index in piecesInGame and equals the number of pieces already in play when
 * it entered, because introduce takes getIntroduced() as the new id.
 */
public class GameBoard implements GameBoardInterface, Cloneable {
   /**
    * Starts as White, and introduce, move, reverse and togglePlayerColor flip it;
    * getIntroduceable, isIntroduceable and noMove read it to decide whose options are checked.
    */
   public PlayerColor playerColor; // whose turn

   /**
    * introduce fills slots from index 0 upward, and getIntroduceable stops at the first null slot
    * while noMove walks only the first getIntroduced() slots, so both rely on there being no gap.
    */
   protected Piece[] piecesInGame; // size 22
   /**
    * Holds the trial ant that illegalIntro places so that undoIllegalIntro can find its tile
    * again; its id 25 lies outside piecesInGame, so it is never counted as in play.
    */
   protected Piece testPiece; // for tagged checks
   /**
    * Indexed as [y][x]; each tile is linked to its six neighbours by initBoard.
    */
   protected GameTile[][] gameboard;

   // number of pieces left per type
   public int[] piecesOfWhitePlayer; // size 5
   public int[] piecesOfBlackPlayer; // size 5

   /**
    * Indices into piecesOfWhitePlayer and piecesOfBlackPlayer, matching the order the constructor
    * fills them in.
    */
   public final int QUEEN = 0;
   public final int GRASHOPPER = 1;
   public final int BUG = 2;
   public final int ANT = 3;
   public final int SPIDER = 4;

   /**
    * These stay null until the queen of that colour is placed, which is why getWinner, isDraw,
    * isGameOver and getQueenCount test for null first.
    */
   public GameTile posOfWhiteQueen;
   public GameTile posOfBlackQueen;

   // ids of the three ants of each player
   public int[] antIdWhite;
   public int[] antIdBlack;
   /**
    * Each counter is the number of ant ids recorded for that side and the next free slot in its
    * array; setAntId raises it and reverse lowers it, so the arrays work as stacks.
    */
   public int waCount;
   public int baCount;

   /**
    * The anchored introduce and move append entries, while the opening introduce inserts at the
    * front; clone replays the list in order.
    */
   public ArrayList<GameBoardMoveLog> gameBoardMoveLog;

   public GameBoard() {
      waCount = 0;
      baCount = 0;
      piecesInGame = new Piece[22];
      playerColor = PlayerColor.White;
      antIdWhite = new int[] { -1, -1, -1 };
      antIdBlack = new int[] { -1, -1, -1 };
      // indexed by QUEEN, GRASHOPPER, BUG, ANT, SPIDER
      piecesOfWhitePlayer = new int[] { PieceType.Queen.getMultiplicity(), PieceType.GrassHopper.getMultiplicity(),
            PieceType.Bug.getMultiplicity(), PieceType.Ant.getMultiplicity(), PieceType.Spider.getMultiplicity() };
      piecesOfBlackPlayer = new int[] { PieceType.Queen.getMultiplicity(), PieceType.GrassHopper.getMultiplicity(),
            PieceType.Bug.getMultiplicity(), PieceType.Ant.getMultiplicity(), PieceType.Spider.getMultiplicity() };
      posOfWhiteQueen = null;
      posOfBlackQueen = null;

      gameBoardMoveLog = new ArrayList<GameBoardMoveLog>();

      // The grid is built last, so every board, including the fresh one made by clone, starts with
      // empty linked tiles.
      initBoard();
   }

   public void initBoard() {
      int x, y;
      // The grid has 44 rows and 44 columns, and the centre tile [21][21] receives the opening
      // piece.
      gameboard = new GameTile[44][44];
      /* for initialisation */
      for (y = 0; y < gameboard.length; y++) {
         for (x = 0; x < gameboard[y].length; x++) {
            gameboard[y][x] = new GameTile(y, x);
         }
      }
      /* for field navigation */
      for (y = 0; y < gameboard.length; y++) {
         for (x = 0; x < gameboard[y].length; x++) {
            // Neighbour offsets depend on whether y is even. For example, tile (y=2, x=5) gets
            // upperRight (3,4), while tile (3,5) gets upperRight (4,5). Every index is taken
            // modulo 44, so tile (0,0) has upperLeft (43,43).
            if (y % 2 == 0) {
               gameboard[y][x].upper = gameboard[y][(gameboard.length + x - 1) % gameboard.length]; // y,x -> y,x-1
               gameboard[y][x].upperLeft = gameboard[(gameboard.length + y - 1) % gameboard.length][(gameboard.length + x - 1) % gameboard.length]; // y,x -> y-1,x-1
               gameboard[y][x].upperRight = gameboard[(gameboard.length + y + 1) % gameboard.length][(gameboard.length + x - 1) % gameboard.length]; // y,x -> y+1,x-1
               gameboard[y][x].lower = gameboard[y][(x + 1) % gameboard.length]; // y,x -> y,x+1
               gameboard[y][x].lowerLeft = gameboard[(gameboard.length + y - 1) % gameboard.length][x]; // y,x -> y-1,x
               gameboard[y][x].lowerRight = gameboard[(y + 1) % gameboard.length][x]; // y,x -> y+1,x
            } else {
               gameboard[y][x].upper = gameboard[y][(gameboard.length + x - 1) % gameboard.length]; // y,x -> y,x-1
               gameboard[y][x].upperLeft = gameboard[(gameboard.length + y - 1) % gameboard.length][x]; // y,x -> y-1,x
               gameboard[y][x].upperRight = gameboard[(y + 1) % gameboard.length][x]; // y,x -> y+1,x
               gameboard[y][x].lower = gameboard[y][(x + 1) % gameboard.length]; // y,x -> y,x+1
               gameboard[y][x].lowerLeft = gameboard[(gameboard.length + y - 1) % gameboard.length][(x + 1) % gameboard.length]; // y,x -> y-1,x+1
               gameboard[y][x].lowerRight = gameboard[(y + 1) % gameboard.length][(x + 1) % gameboard.length]; // y,x -> y+1,x+1
            }
         }
      }
   }

   /**
    * Walks HexDirection.values() in order and returns the id of the first occupied neighbour
    * together with the direction pointing to it. If no neighbour is occupied, the starting values
    * (0, Upper) are returned.
    */
   public Tuple<Integer, HexDirection> getAnchorPieceId(int id) {
      int anchorId = 0;
      HexDirection direction = HexDirection.Upper;
      for (HexDirection h : HexDirection.values()) {
         if(piecesInGame[id].currentGameTile.isOccupied(h)) {
            anchorId = piecesInGame[id].currentGameTile.getNeighbor(h).getPiece().getId();
            direction = h;
            break;
         }
      }
      return new Tuple<Integer, HexDirection>(anchorId, direction);
   }


   @Override
   public PlayerColor getCurrentPlayer() {
      return playerColor;
   }

   /**
    * Adds |dx|−1 for the x axis and |dy|−1 for the y axis, and counts an axis only when the
    * coordinates differ. For example, x values 21 and 24 with equal y give 2, and tiles one step
    * apart on a single axis give 0.
    */
   public int getHiveDistance(int ida, int idb) throws IllegalArgumentException {
      int distance;
      if (piecesInGame[ida] == null || piecesInGame[idb] == null) {
         throw new IllegalArgumentException("Mindestens eins der Pieces befindet sich noch nicht im Spiel");
      } else {
         distance = 0;
         if (piecesInGame[ida].currentGameTile.getX() != piecesInGame[idb].currentGameTile.getX()) {
            distance = Math.abs(piecesInGame[ida].currentGameTile.getX() - piecesInGame[idb].currentGameTile.getX()) - 1;
         }
         if (piecesInGame[ida].currentGameTile.getY() != piecesInGame[idb].currentGameTile.getY()) {
            distance += Math.abs(piecesInGame[ida].currentGameTile.getY() - piecesInGame[idb].currentGameTile.getY()) - 1;
         }

         return distance;
      }

   }

   /**
    * Uses the same per-axis sum as getHiveDistance, but takes tiles directly, so it can be given a
    * queen position that may still be null.
    */
   public int getHiveDistanceForGameTiles(GameTile ida, GameTile idb) {
      int distance = 0;
      // a tile that is not there yet, such as the queen of a side that has not placed it, is at no distance
      if (ida == null || idb == null) {
         return distance;
      }
      if (ida.getX() != idb.getX()) {
         distance = Math.abs(ida.getX() - idb.getX()) - 1;
      }
      if (ida.getY() != idb.getY()) {
         distance += Math.abs(ida.getY() - idb.getY()) - 1;
      }

      return distance;
   }

   /**
    * Each tuple pairs the given id with a free direction, in the form that introduce and move take
    * as anchor and direction. Throws when that id has no piece in play.
    */
   public ArrayList<Tuple<Integer, HexDirection>> getEmptyNeighbors(int id) throws IllegalArgumentException {
      if (piecesInGame[id] == null) {
         throw new IllegalArgumentException("Es befindet sich kein Piece mit dieser ID im Spiel.");
      }
      ArrayList<Tuple<Integer, HexDirection>> empty = new ArrayList<>();
      for (HexDirection direction : HexDirection.values()) {
         if (!piecesInGame[id].currentGameTile.isOccupied(direction)) {
            empty.add(new Tuple<Integer, HexDirection>(id, direction));
         }
      }
      // dummy entry marks that no neighbor is free
      if (empty.isEmpty()) {
         empty.add(new Tuple<Integer, HexDirection>(-1, HexDirection.Upper));
      }
      return empty;
   }

   /**
    * Returns the stored queen tile, or null for a colour whose queen is not placed or for a null
    * colour.
    */
   public GameTile getQueen(PlayerColor c) {
      if (c == null) {
         return null;
      }
      switch (c) {
      case Black:
         return posOfBlackQueen;
      case White:
         return posOfWhiteQueen;
      default:
         return null;
      }
   }

   public Piece getQueenPiece(PlayerColor c) {
      // the queen is the lowest piece of its tile
      return getQueen(c).pieces.get(0);
   }

   /**
    * Counts the unoccupied neighbours of that colour's queen tile: 6 for a queen that stands
    * alone, 4 for one with two neighbours, and 0 when the queen is not placed.
    */
   public int getQueenCount(PlayerColor c) {
      int count = 0;
      switch (c) {
         case Black:
            if (posOfBlackQueen != null) {
               for (HexDirection d : HexDirection.values()) {
                  if (!posOfBlackQueen.getNeighbor(d).isOccupied()) {
                     count++;
                  }
               }
            }
            break;
         case White:
            if (posOfWhiteQueen != null) {
               for (HexDirection d : HexDirection.values()) {
                  if (!posOfWhiteQueen.getNeighbor(d).isOccupied()) {
                     count++;
                  }
               }
            }
            break;
         default:
            break;
      }
      return count;
   }

   // 0, 1, 2
   private void setAntId(PlayerColor c, int id) {
      switch (c) {
         case Black:
            antIdBlack[baCount] = id;
            baCount += 1;
            break;
         case White:
            antIdWhite[waCount] = id;
            waCount += 1;
            break;
         default:
            break;
      }
   }

   /**
    * Lists an ant only when lifting it keeps the hive connected and nothing is stacked on it,
    * which means its tile holds exactly one piece; only the first waCount or baCount slots are
    * read.
    */
   public ArrayList<Integer> getMovableAnts(PlayerColor c) {
      ArrayList<Integer> ret = new ArrayList<>();

      switch (c) {
         case Black:
            for (int i = 0; i < baCount; i++) {
               if (!(piecesInGame[antIdBlack[i]].removalWouldDisconnect())) {
                  if (piecesInGame[antIdBlack[i]].currentGameTile.pieces.size() == 1) {
                     ret.add(antIdBlack[i]);
                  }
               }
            }
            break;
         case White:
            for (int i = 0; i < waCount; i++) {
               if (!(piecesInGame[antIdWhite[i]].removalWouldDisconnect())) {
                  if (piecesInGame[antIdWhite[i]].currentGameTile.pieces.size() == 1) {
                     ret.add(antIdWhite[i]);
                  }
               }
            }
            break;
         default:
            break;
      }
      return ret;
   }

   // free neighbors where a new piece would pin the given piece to the hive
   public ArrayList<Tuple<Integer, HexDirection>> getTagMove(int pieceID) {
      ArrayList<Tuple<Integer, HexDirection>> ret = new ArrayList<>();
      if (!piecesInGame[pieceID].removalWouldDisconnect()) {
         ArrayList<Tuple<Integer, HexDirection>> move = getEmptyNeighbors(pieceID);

         for (int i = 0; i < move.size(); i++) {
            illegalIntro(pieceID, move.get(i).getV());
            if (piecesInGame[pieceID].removalWouldDisconnect()) {
               ret.add(move.get(i));
            }
            undoIllegalIntro();
         }
      }
      return ret;
   }

   public boolean isTagged(Piece p) {
      return p.removalWouldDisconnect();
   }

   /**
    * A tile holding more than one piece means something is stacked on this piece.
    */
   public boolean isMounted(Piece p) {
      return p.currentGameTile.pieces.size() > 1;
   }

   private void illegalIntro(int pieceID, HexDirection direction) {
      // The trial piece is always a White ant with id 25; getTagMove only uses its presence on the
      // tile.
      testPiece = new Ant(PlayerColor.White, 25);
      testPiece.currentGameTile = piecesInGame[pieceID].currentGameTile.getNeighbor(direction);
      testPiece.currentGameTile.setPiece(testPiece);
   }

   private void undoIllegalIntro() {
      // Takes the trial piece off the tile that illegalIntro put it on, so only the most recent
      // trial can be undone.
      testPiece.currentGameTile.remove();
   }

   @Override
   public ArrayList<Tuple<Integer, HexDirection>> getIntroduceable() {
      ArrayList<Tuple<Integer, HexDirection>> ret = new ArrayList<>();

      // When only piece 0 is in play, all six of its neighbours are offered without a colour
      // check, because the second piece necessarily touches an opposing piece.
      if (piecesInGame[1] == null) {
         ret.add(ret.size(), new Tuple<Integer, HexDirection>(0, HexDirection.UpperLeft));
         ret.add(ret.size(), new Tuple<Integer, HexDirection>(0, HexDirection.Upper));
         ret.add(ret.size(), new Tuple<Integer, HexDirection>(0, HexDirection.UpperRight));
         ret.add(ret.size(), new Tuple<Integer, HexDirection>(0, HexDirection.LowerLeft));
         ret.add(ret.size(), new Tuple<Integer, HexDirection>(0, HexDirection.Lower));
         ret.add(ret.size(), new Tuple<Integer, HexDirection>(0, HexDirection.LowerRight));
         return ret;
      }

      // The loop stops at the first empty slot, which relies on ids being filled without gaps.
      for (int i = 0; i < piecesInGame.length && piecesInGame[i] != null; i++) {
         if (piecesInGame[i].getColor() == playerColor) {
            // Only a piece at the top of its tile's stack can serve as anchor, so a covered piece
            // of the current side contributes nothing.
            if (piecesInGame[i].currentGameTile.pieces.peek() == piecesInGame[i]) {
               if (!piecesInGame[i].currentGameTile.isOccupied(HexDirection.UpperLeft)
                     && isIntroduceable(piecesInGame[i].currentGameTile.getNeighbor(HexDirection.UpperLeft))) {
                  ret.add(ret.size(), new Tuple<Integer, HexDirection>(i, HexDirection.UpperLeft));
               }
               if (!piecesInGame[i].currentGameTile.isOccupied(HexDirection.Upper)
                     && isIntroduceable(piecesInGame[i].currentGameTile.getNeighbor(HexDirection.Upper))) {
                  ret.add(ret.size(), new Tuple<Integer, HexDirection>(i, HexDirection.Upper));
               }
               if (!piecesInGame[i].currentGameTile.isOccupied(HexDirection.UpperRight)
                     && isIntroduceable(piecesInGame[i].currentGameTile.getNeighbor(HexDirection.UpperRight))) {
                  ret.add(ret.size(), new Tuple<Integer, HexDirection>(i, HexDirection.UpperRight));
               }
               if (!piecesInGame[i].currentGameTile.isOccupied(HexDirection.LowerRight)
                     && isIntroduceable(piecesInGame[i].currentGameTile.getNeighbor(HexDirection.LowerRight))) {
                  ret.add(ret.size(), new Tuple<Integer, HexDirection>(i, HexDirection.LowerRight));
               }
               if (!piecesInGame[i].currentGameTile.isOccupied(HexDirection.Lower)
                     && isIntroduceable(piecesInGame[i].currentGameTile.getNeighbor(HexDirection.Lower))) {
                  ret.add(ret.size(), new Tuple<Integer, HexDirection>(i, HexDirection.Lower));
               }
               if (!piecesInGame[i].currentGameTile.isOccupied(HexDirection.LowerLeft)
                     && isIntroduceable(piecesInGame[i].currentGameTile.getNeighbor(HexDirection.LowerLeft))) {
                  ret.add(ret.size(), new Tuple<Integer, HexDirection>(i, HexDirection.LowerLeft));
               }
            }

         }
      }
      return ret;
   }

   /**
    * A tile qualifies when it is empty and, for every occupied neighbour, the piece returned by
    * getPiece has the current colour. Empty neighbours are ignored, so a tile with no neighbours
    * passes, and callers are expected to pass only tiles next to the hive.
    */
   public boolean isIntroduceable(GameTile g) {
      if (g.isOccupied()) {
         return false;
      }
      if (g.isOccupied(HexDirection.UpperLeft)) {
         if (g.getNeighbor(HexDirection.UpperLeft).getPiece().getColor() != playerColor) {
            return false;
         }
      }
      if (g.isOccupied(HexDirection.Upper)) {
         if (g.getNeighbor(HexDirection.Upper).getPiece().getColor() != playerColor) {
            return false;
         }
      }
      if (g.isOccupied(HexDirection.UpperRight)) {
         if (g.getNeighbor(HexDirection.UpperRight).getPiece().getColor() != playerColor) {
            return false;
         }
      }
      if (g.isOccupied(HexDirection.LowerLeft)) {
         if (g.getNeighbor(HexDirection.LowerLeft).getPiece().getColor() != playerColor) {
            return false;
         }
      }
      if (g.isOccupied(HexDirection.Lower)) {
         if (g.getNeighbor(HexDirection.Lower).getPiece().getColor() != playerColor) {
            return false;
         }
      }
      if (g.isOccupied(HexDirection.LowerRight)) {
         if (g.getNeighbor(HexDirection.LowerRight).getPiece().getColor() != playerColor) {
            return false;
         }
      }
      return true;
   }

   /**
    * The parameter shadows the playerColor field, so any colour can be counted, not only the side
    * to move.
    */
   public int getIntroduced(PlayerColor playerColor) {
      int count = 0;

      for (int i = 0; i < piecesInGame.length; i++) {
         if (piecesInGame[i] != null) {
            if (piecesInGame[i].getColor() == playerColor) {
               count++;
            }
         }
      }
      return count;
   }

   @Override
   public int getIntroduced() {
      int count = 0;
      for (int i = 0; i < piecesInGame.length; i++) {
         if (piecesInGame[i] != null) {
            count++;
         }
      }
      return count;
   }

   @Override
   public int getLeftPiece(PlayerColor p, PieceType t) {
      if (p == PlayerColor.White) {
         switch (t) {
            case Queen:
               return piecesOfWhitePlayer[QUEEN];

            case GrassHopper:
               return piecesOfWhitePlayer[GRASHOPPER];

            case Bug:
               return piecesOfWhitePlayer[BUG];

            case Ant:
               return piecesOfWhitePlayer[ANT];

            case Spider:
               return piecesOfWhitePlayer[SPIDER];

            default:
               break;
         }
      } else {
         switch (t) {
            case Queen:
               return piecesOfBlackPlayer[QUEEN];

            case GrassHopper:
               return piecesOfBlackPlayer[GRASHOPPER];

            case Bug:
               return piecesOfBlackPlayer[BUG];

            case Ant:
               return piecesOfBlackPlayer[ANT];

            case Spider:
               return piecesOfBlackPlayer[SPIDER];

            default:
               break;
         }
      }
      return 0;
   }

   public int getMoveDistance(int ida, int idb) {
      // not implemented, always 0
      return 0;
   }

   @Override
   public PieceType getPieceType(int pieceID) {
      return piecesInGame[pieceID].getPieceType();
   }

   @Override
   public PlayerColor getWinner() throws IllegalStateException {
      if (posOfWhiteQueen != null && isSurrounded(posOfWhiteQueen)) {
         return PlayerColor.Black;
      }
      if (posOfBlackQueen != null && isSurrounded(posOfBlackQueen)) {
         return PlayerColor.White;
      }
      return null;
   }

   @Override
   public void introduce(PieceType p) throws IllegalStateException, IllegalArgumentException {
      // Erster Stein auf der Feldmitte (in diesem Fall immer weiss)
      if (piecesInGame[0] != null) {
         throw new IllegalStateException("nicht der erste stein");
      } else {
         switch (p) {

            case Queen:
               throw new IllegalArgumentException("koenigin zuerst ist muell");

            case GrassHopper:
               piecesInGame[0] = new Grashopper(PlayerColor.White, 0);
               piecesOfWhitePlayer[GRASHOPPER] -= 1;
               break;

            case Bug:
               piecesInGame[0] = new Bug(PlayerColor.White, 0);
               piecesOfWhitePlayer[BUG] -= 1;
               break;

            case Ant:
               piecesInGame[0] = new Ant(PlayerColor.White, 0);
               piecesOfWhitePlayer[ANT] -= 1;
               setAntId(PlayerColor.White, 0);
               break;

            case Spider:
               piecesInGame[0] = new Spider(PlayerColor.White, 0);
               piecesOfWhitePlayer[SPIDER] -= 1;
               break;

            default:
               break;
         }
         // The entry records only function and type; clone sends entries whose direction is null
         // back to this method.
         GameBoardMoveLog gbml = new GameBoardMoveLog();
         gbml.function = "introduce";
         gbml.pieceType = p;
         gameBoardMoveLog.add(0, gbml);
         piecesInGame[0].currentGameTile = gameboard[21][21];
         piecesInGame[0].currentGameTile.setPiece(piecesInGame[0]);
         // This opening placement does not call noMove, so the turn always passes to Black.
         playerColor = playerColor.toggle();
      }
   }

   public int introduce(PieceType type, HexDirection direction) {
      // The new piece is anchored on piece 0; the three-argument introduce logs it.
      return introduce(type, 0, direction);
   }

   @Override
   public int introduce(PieceType type, int anchor, HexDirection direction) {
      // A full board (22 pieces) returns 0 and places nothing.
      int id = getIntroduced();
      if (id == 22) {
         return 0;
      }

      // && binds before ||, so the type is forced to Queen when exactly six pieces are in play and
      // White's queen is missing, or when seven are in play and Black's is missing. For example,
      // with ids 0 to 5 placed and no white queen, the seventh piece becomes a queen whatever type
      // was asked for.
      if (id == 6 && posOfWhiteQueen == null || id == 7 && posOfBlackQueen == null) {
         type = PieceType.Queen;
      }

      // A type with none left places nothing: the piece is made only once its count allows it.
      switch (type) {
         case Queen:
            if (playerColor == PlayerColor.White) {
               if (piecesOfWhitePlayer[QUEEN] == 0) {
                  return id;
               }
               piecesOfWhitePlayer[QUEEN] -= 1;
               // The queen tile is stored before the piece is created; it is the same neighbour
               // tile the piece is set on further down.
               posOfWhiteQueen = piecesInGame[anchor].currentGameTile.getNeighbor(direction);
            } else {
               if (piecesOfBlackPlayer[QUEEN] == 0) {
                  return id;
               }
               piecesOfBlackPlayer[QUEEN] -= 1;
               posOfBlackQueen = piecesInGame[anchor].currentGameTile.getNeighbor(direction);
            }
            piecesInGame[id] = new Queen(playerColor, id);
            break;

         case GrassHopper:
            if (playerColor == PlayerColor.White) {
               if (piecesOfWhitePlayer[GRASHOPPER] == 0) {
                  return id;
               }
               piecesOfWhitePlayer[GRASHOPPER] -= 1;
            } else {
               if (piecesOfBlackPlayer[GRASHOPPER] == 0) {
                  return id;
               }
               piecesOfBlackPlayer[GRASHOPPER] -= 1;
            }
            piecesInGame[id] = new Grashopper(playerColor, id);
            break;

         case Bug:
            if (playerColor == PlayerColor.White) {
               if (piecesOfWhitePlayer[BUG] == 0) {
                  return id;
               }
               piecesOfWhitePlayer[BUG] -= 1;
            } else {
               if (piecesOfBlackPlayer[BUG] == 0) {
                  return id;
               }
               piecesOfBlackPlayer[BUG] -= 1;
            }
            piecesInGame[id] = new Bug(playerColor, id);
            break;

         case Ant:
            if (playerColor == PlayerColor.White) {
               if (piecesOfWhitePlayer[ANT] == 0) {
                  return id;
               }
               piecesOfWhitePlayer[ANT] -= 1;
            } else {
               if (piecesOfBlackPlayer[ANT] == 0) {
                  return id;
               }
               piecesOfBlackPlayer[ANT] -= 1;
            }
            piecesInGame[id] = new Ant(playerColor, id);
            // The ant is also pushed onto its colour's ant-id stack, so getMovableAnts can find
            // it.
            setAntId(playerColor, id);
            break;

         case Spider:
            if (playerColor == PlayerColor.White) {
               if (piecesOfWhitePlayer[SPIDER] == 0) {
                  return id;
               }
               piecesOfWhitePlayer[SPIDER] -= 1;
            } else {
               if (piecesOfBlackPlayer[SPIDER] == 0) {
                  return id;
               }
               piecesOfBlackPlayer[SPIDER] -= 1;
            }
            piecesInGame[id] = new Spider(playerColor, id);
            break;

         default:
            break;
      }
      GameBoardMoveLog gbml = new GameBoardMoveLog();
      gbml.function = "introduce";
      gbml.pieceType = type;
      gbml.anchorPiece = anchor;
      gbml.direction = direction;
      gameBoardMoveLog.add(gbml);
      // The target is the anchor's neighbour in the given direction, and setPiece puts the new
      // piece on it.
      piecesInGame[id].currentGameTile = piecesInGame[anchor].currentGameTile.getNeighbor(direction);
      piecesInGame[id].currentGameTile.setPiece(piecesInGame[id]);
      playerColor = playerColor.toggle();
      // After the turn passes, a side with neither a placement nor a move gets the turn handed
      // back, so the same side plays again.
      if (noMove()) {
         playerColor = playerColor.toggle();
      }
      return id;
   }

   @Override
   public boolean isDraw() throws IllegalStateException {
      // Prints a line on every call before checking.
      System.out.println("isDraw wurde aufgerufen");
      // both queens have to be placed
      if (posOfWhiteQueen == null || posOfBlackQueen == null) {
         return false;
      }
      // A draw needs both queens surrounded at once; getWinner, by contrast, reports the first one
      // found.
      return isSurrounded(posOfWhiteQueen) && isSurrounded(posOfBlackQueen);
   }

   @Override
   public boolean isGameOver() {
      if (posOfWhiteQueen == null || posOfBlackQueen == null) {
         return false;
      }
      return isSurrounded(posOfWhiteQueen) || isSurrounded(posOfBlackQueen);
   }

   /**
    * Checks the six neighbours one by one and returns false at the first free one, so any empty
    * side means the tile is not surrounded.
    */
   public boolean isSurrounded(GameTile g) {
      if (!g.isOccupied(HexDirection.UpperLeft))
         return false;
      if (!g.isOccupied(HexDirection.Upper))
         return false;
      if (!g.isOccupied(HexDirection.UpperRight))
         return false;
      if (!g.isOccupied(HexDirection.LowerLeft))
         return false;
      if (!g.isOccupied(HexDirection.Lower))
         return false;
      if (!g.isOccupied(HexDirection.LowerRight))
         return false;
      return true;
   }

   @Override
   public int move(int pieceIndex, int anchor, HexDirection direction) throws IllegalStateException, IllegalArgumentException {
      // The origin tile is kept so that, after the piece is taken off, its remaining top piece can
      // be read.
      GameTile from = piecesInGame[pieceIndex].currentGameTile;
      piecesInGame[pieceIndex].currentGameTile.remove();
      Piece rem = from.getPiece();
      // The result is the id of the piece left uncovered on the origin tile, or -1 if that tile is
      // now empty.
      int ret = rem == null ? -1 : rem.getId();
      // add stacks the piece on the target tile, so a move onto an occupied tile places it on top.
      piecesInGame[anchor].currentGameTile.getNeighbor(direction).add(piecesInGame[pieceIndex]);
      piecesInGame[pieceIndex].currentGameTile = piecesInGame[anchor].currentGameTile.getNeighbor(direction);

      // The queen position is stored for the queen's own colour, which an undo through reverse
      // moves while the other side is current.
      if (piecesInGame[pieceIndex] instanceof Queen) {
         if (piecesInGame[pieceIndex].getColor() == PlayerColor.White) {
            posOfWhiteQueen = piecesInGame[pieceIndex].currentGameTile;
         } else {
            posOfBlackQueen = piecesInGame[pieceIndex].currentGameTile;
         }
      }

      // A move entry records index, anchor and direction, and clone replays it through move with
      // the same arguments.
      GameBoardMoveLog gbml = new GameBoardMoveLog();
      gbml.function = "move";
      gbml.pieceIndex = pieceIndex;
      gbml.anchorPiece = anchor;
      gbml.direction = direction;
      gameBoardMoveLog.add(gbml);
      playerColor = playerColor.toggle();
      if (noMove()) {
         playerColor = playerColor.toggle();
      }

      return ret;
   }
   
   /**
    * rev.getV() locates the piece to undo: it is on the neighbour, in direction rev.getV().getV(),
    * of piece rev.getV().getU(). An anchor id of -1 in rev.getU() marks an introduction; any other
    * value is where the piece goes back to.
    */
   public void reverse(Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, HexDirection>> rev){
      if(rev.getU().getU() == -1){
         // For an introduction, the piece is taken off its tile, its slot is cleared, the last log
         // entry is dropped and its count is returned to its side. For example, undoing piece 8
         // placed Lower of piece 3 uses ((-1, any), (3, Lower)).
         Piece removed = piecesInGame[rev.getV().getU()].currentGameTile.getNeighbor(rev.getV().getV()).getPiece();
         PieceType t = removed.getPieceType();
         piecesInGame[rev.getV().getU()].currentGameTile.getNeighbor(rev.getV().getV()).remove();
         // The piece leaves the game with its log entry, and its side gets it back.
         piecesInGame[removed.getId()] = null;
         gameBoardMoveLog.remove(gameBoardMoveLog.size() - 1);
         boolean white = removed.getColor() == PlayerColor.White;
         int[] left = white ? piecesOfWhitePlayer : piecesOfBlackPlayer;
         switch(t){
            case Queen:
               left[QUEEN]+=1;
               if (white) {
                  posOfWhiteQueen = null;
               } else {
                  posOfBlackQueen = null;
               }
               break;
            case GrassHopper:
               left[GRASHOPPER]+=1;
               break;
            case Bug:
               left[BUG]+=1;
               break;
            case Ant:
               left[ANT]+=1;
               if (white) {
                  // Decrementing before writing pops the most recently recorded ant, so
                  // introductions have to be undone newest first.
                  antIdWhite[--waCount] = -1;
               } else {
                  antIdBlack[--baCount] = -1;
               }
               break;
            case Spider:
               left[SPIDER]+=1;
               break;
            default:
               break;
         }
      }
      // Undoing through move toggles the turn inside move; an introduction toggles it here.
      if(rev.getU().getU() != -1){
         // Undoing a move goes through move, which appends a new log entry instead of removing the
         // old one.
         this.move(piecesInGame[rev.getV().getU()].currentGameTile.getNeighbor(rev.getV().getV()).getPiece().getId(), rev.getU().getU(), rev.getU().getV());
      } else {
         playerColor = playerColor.toggle();
      }
   }

   public int getRemainingPieces(PlayerColor p, PieceType t) {
      if (p == PlayerColor.White) {
         switch (t) {
            case Queen:
               return piecesOfWhitePlayer[QUEEN];

            case GrassHopper:
               return piecesOfWhitePlayer[GRASHOPPER];

            case Bug:
               return piecesOfWhitePlayer[BUG];

            case Ant:
               return piecesOfWhitePlayer[ANT];

            case Spider:
               return piecesOfWhitePlayer[SPIDER];

            default:
               break;
         }
      } else {
         switch (t) {
            case Queen:
               return piecesOfBlackPlayer[QUEEN];

            case GrassHopper:
               return piecesOfBlackPlayer[GRASHOPPER];

            case Bug:
               return piecesOfBlackPlayer[BUG];

            case Ant:
               return piecesOfBlackPlayer[ANT];

            case Spider:
               return piecesOfBlackPlayer[SPIDER];

            default:
               break;
         }
      }
      return 0;
   }
   
   /**
    * True only when the current side cannot place a piece (no legal tile, or all 11 of its pieces
    * in play) and none of its top pieces has a reachable field. If a placement exists and fewer
    * than 11 pieces are in play, it returns false at once.
    */
   public boolean noMove(){
      if(getIntroduceable().isEmpty() || getIntroduced(playerColor) == 11){
         // Walks only the first getIntroduced() slots, which again relies on ids being filled
         // without gaps.
         for (int i = 0; i < getIntroduced(); i++){
            if (piecesInGame[i].getColor() == playerColor) {
               if (piecesInGame[i].currentGameTile.pieces.peek() == piecesInGame[i]) {
                  if(!piecesInGame[i].getReachableFields().isEmpty()){
                     return false;
                  }
               }
            }
         }
         return true;
      }
      return false;
   }

   public Piece getPiece(int id) {
      // Returns null for an id with no piece in play.
      return piecesInGame[id];
   }

   public Piece[] getIntroducedPieces() {
      // Returns the board's own array, not a copy, so writes by a caller change the board.
      return piecesInGame;
   }

   public Piece[] getIntroducedPieces(PlayerColor c) {
      // Pieces of the given colour fill the front in id order, and the remaining slots stay null.
      Piece[] ret = new Piece[11]; // each player has 11 pieces in total
      int i = 0;
      for (Piece p : piecesInGame) {
         if (p == null)
         {
            continue;
         }
         if (p.getColor() == c) {
            ret[i++] = p;
         }
      }
      return ret;
   }

   @Override
   public GameBoard clone() {
      // Builds a fresh board and replays every log entry in order, so the copy gets its own tiles
      // and pieces. The turn and the noMove hand-backs come out the same because they are
      // recomputed during the replay.
      GameBoard ret = new GameBoard();
      for (GameBoardMoveLog l : gameBoardMoveLog) {
         if (l.function == "introduce") {
            // A null direction marks the opening placement; an anchor of -1 selects the
            // two-argument introduce, and any other entry uses the anchored form.
            if (l.direction == null) {
               ret.introduce(l.pieceType);
            } else if (l.anchorPiece == -1) {
               ret.introduce(l.pieceType, l.direction);
            } else {
               ret.introduce(l.pieceType, l.anchorPiece, l.direction);
            }
         } else {
            ret.move(l.pieceIndex, l.anchorPiece, l.direction);
         }

      }
      return ret;
   }
   
   /**
    * Passes the turn without placing or moving anything and without a log entry, so clone does not
    * reproduce it.
    */
   public void togglePlayerColor(){
      playerColor = playerColor.toggle();
   }

}
