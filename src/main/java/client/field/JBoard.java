package client.field;

import client.field.notification.IntroductionNotificationInterface;
import client.field.notification.MoveNotificationInterface;
import client.field.notification.RemoveNotificationInterface;

import common.Tuple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import model.HexDirection;
import model.PlayerColor;
import model.SwarmInterface;
import model.ds.PieceType;
import model.ds.hex.CenteredHexField;

/**
 * Swing panel that draws the hex board and turns mouse clicks into introduce and move calls on the
 * swarm interface. As an Observer it rebuilds its view from the introduce, move and remove
 * notifications it receives.
 */
public class JBoard extends JPanel implements MouseListener, Observer {
	private SwarmInterface si;
	private boolean networkGame = false;

	private CenteredHexField<PieceData, JPiece> hexArray;

	private int rows;
	private int columns;

	/**
	 * Indexed by piece index and filled in notification order. Each entry's piecePosition is the
	 * hexArray index where that piece lies.
	 */
	private PieceData pieces[] = new PieceData[22];

	private float zoomFactor = 1;

	private int highlighted = -1;
	private PieceType introducePieceType;
	private boolean introducePiece = false;
	/*
	 * Field containing all indices of piecePositions who are reachable
	 */
	private ArrayList<Integer> reachable = new ArrayList<Integer>();

	private boolean enabled = true;
	
	private PlayerColor player;
	
	/**
	 * Index of the last introduced piece. Introductions must arrive as 0, 1, 2 and so on, and move
	 * notifications are range-checked against this value.
	 */
	private int lastIntroduced = -1;

	JBoard(int rows, int columns) {

		this.rows = rows;
		this.columns = columns;
		this.setBackground(Color.white);
		initComponent();
		computeSize();
	}

	/**
	 * Calculates the size of this JPanel and sets the preferred size.
	 */
	private final void computeSize() {
		// Columns overlap by half, so each column adds width minus half. Odd columns are shifted
		// down by half a height, which adds the extra 0.5 height. For example, 3 columns at the
		// default height of 70 give about 3*(80.8-20.2)+20.2+1, or roughly 203 px.
		Dimension dim = new Dimension(
				(int)(hexArray.getWidth() *
				(JPiece.getWidth() - JPiece.getHalf()) + 
				JPiece.getHalf() + 1.0), 
				(int)(hexArray.getHeight() * 
				JPiece.getHeight() + JPiece.getHeight() * 0.5 + 1.0));
		this.setSize(dim);
		this.setPreferredSize(dim);
	}

	/**
	 * Creates a new instance of the <tt>CenteredHexField</tt> and calls {@link
	 * #computeCoordinates()}.
	 */
	private void initComponent() {
		hexArray = new CenteredHexField<>(rows, columns, JPiece.class);
		computeCoordinates();
		this.addMouseListener(this);
	}

	/**
	 * Creates and sets a new <tt>JPiece</tt> at every visible position in the
	 * <tt>CenteredHexField</tt>.
	 */
	private void computeCoordinates() {
		// The index i counts row by row, so a hex's index is row*columns+col. This matches the
		// hexID used later by getIndex and hexArray.get(index).
		int i = 0;
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				JPiece piece = new JPiece(i++);
				// Odd columns (col & 1) are pushed down by half a hex height so the hexes
				// interlock.
				piece.setPosition(col * (JPiece.getWidth() - JPiece.getHalf()),
						row * JPiece.getHeight()
						+ (col & 1) * (JPiece.getHeight() * 0.5));
				hexArray.set(row, col, piece);
			}
		}
	}

	/**
	 * Paints the <tt>JBoard</tt> with every element in it.
	 *
	 */
	@Override
	public void paintComponent(Graphics gr) {

		super.paintComponent(gr);

		Graphics2D g2 = (Graphics2D) gr;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setPaint(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		for (JPiece piece : hexArray) {
			if (piece != null) {
				piece.paint(g2);
			}
		}
	}

	/**
	 * Updates the status of highlighted and reachable pieceposition.
	 *
	 *
	 * @param index 		the index of the hexArray-field to set highlighted
	 */
	private void mark(int index) {

		// The old highlight and the reachable marks are always cleared first, so a call with -1
		// just resets the selection.
		if (highlighted >= 0) {
			hexArray.get(highlighted).setHighligted(false);
		}
		// Remove all old reachable fields
		for (int field : reachable) {
			hexArray.get(field).setReachable(false);
		}
		reachable.clear();

		// Remove highlighted piece
		if (index == -1) {
			highlighted = -1;
			return;
		}

		if (si.getCurrentPlayer() == null) {
			throw new NullPointerException("getCurrentPlayer returned null");
		}

		// Check if highlighted piece is owned by currentPlayer (if not, return)
		if (si.getCurrentPlayer() != hexArray.get(index).piece.getColor()) {
			return;
		}

		ArrayList<Tuple<Integer, HexDirection>> rf = si.getReachable(hexArray.get(index).piece.getIndex());

		if (rf == null) {
			throw new NullPointerException("getReachable returned null");
		}

		System.out.println(rf.toString());

		hexArray.get(index).setHighligted(true);
		highlighted = index;

		// Each tuple is a piece index plus a direction. The target field is the neighbour of that
		// piece's current position in that direction.
		for (Tuple<Integer, HexDirection> tuple : rf) {
			hexArray.get(hexArray
					.getNeighbor(pieces[tuple.u].piecePosition, tuple.v))
			.setReachable(true);
			reachable.add(hexArray.getNeighbor(pieces[tuple.u].piecePosition,
					tuple.v));
		}
	}

	/**
	 * This method tries to find an adjacent <tt>JHex</tt> in hexArray to the
	 * given index.
	 *
	 *
	 * @param index                 the index to find an adjacent field
	 * @return                      the adjacent field
	 * @throws IllegalStateException is thrown when no adjacent field can be
	 *                               found.
	 */
	private Tuple<Integer, HexDirection> findAdjacentPiece(int index)
			throws IllegalStateException {
		// The highlighted piece itself cannot serve as anchor for its own move unless it lies on
		// top of another piece. If it did, the anchor would vacate its field.
		for (HexDirection dir : HexDirection.values()) {
			if (hexArray.get(hexArray.getNeighbor(index, dir)).piece != null) {
				if ((hexArray.getNeighbor(index, dir) == highlighted)
						&& !hexArray.get(highlighted).piece.onTop) {
					continue;
				}
				// The direction is reversed because it must point from the anchor toward the
				// clicked field.
				return new Tuple<Integer, HexDirection>(
						hexArray.getNeighbor(index, dir), dir.opposite());
			}
		}

		throw new IllegalStateException(
				"JBoard.java: Reachable field has no occupied neighbor!");
	}

	/**
	 * This function calculates all introducable fields by using
	 * {@link SwarmInterface#getIntroduceable()} and marks them as reachable in
	 * the JBoard.
	 *
	 */
	void highlightInsertionFields(PieceType type) {
		ArrayList<Tuple<Integer, HexDirection>> intrfields = si.getIntroduceable();

		if (intrfields == null) {
			throw new NullPointerException("getIntroduceable returned null");
		}

		// Remove all old reachable fields
		for (int field : reachable) {
			hexArray.get(field).setReachable(false);
		}

		reachable.clear();

		System.out.println(intrfields.toString());

		for (Tuple<Integer, HexDirection> tuple : intrfields) {
			hexArray.get(hexArray
					.getNeighbor(pieces[tuple.u].piecePosition, tuple.v))
			.setReachable(true);
			reachable.add(hexArray.getNeighbor(pieces[tuple.u].piecePosition,
					tuple.v));

		}
		// This sets introduce mode, so the next click on a reachable field introduces a piece of
		// this type instead of moving one.
		introducePiece = true;
		introducePieceType = type;
	}

	/**
	 * Introduces a piece of the given type into the swarm.
	 *
	 */
	void introduce(PieceType type) {
		si.introduce(type);
		repaint();
	}

	/**
	 * This method updates the changes made in the <tt>SwarmInterface</tt> and
	 * repaints the <tt>JBoard</tt>.
	 *
	 */
	@Override
	public void update(Observable o, Object obj) {

		int lastDangerousField = -1;
		if (obj instanceof IntroductionNotificationInterface) {

			IntroductionNotificationInterface inct = (IntroductionNotificationInterface) obj;

			// Introductions must come in strict index order. A skipped or repeated index throws.
			if (inct.getPieceIndex() != lastIntroduced+1 || inct.getPieceIndex() < 0) {
				throw new IllegalArgumentException("The piece index is wrong: was " + inct.getPieceIndex());
			}
			
			if (si.getPieceType(inct.getPieceIndex()) == null) {
				throw new IllegalStateException("getPieceType returned null");
			}
			System.out.println("Introduced piece of type "
					+ si.getPieceType(inct.getPieceIndex()));

			// A null direction marks the very first piece, which has no anchor and is placed in
			// the centre.
			if (inct.getDirection() == null) {
				
				if(lastIntroduced != -1) {
					throw new IllegalStateException("Introduction notification for fist Piece called more than once!");
				}
				
				// Introduce the first piece in the center of the hexfield
				int center = hexArray.getCenter();
				lastDangerousField = center;
				PieceData t = new PieceData(si.getPieceType(inct.getPieceIndex()), inct.getColor(), inct.getPieceIndex());
				t.piecePosition = center;
				hexArray.get(center).piece = t;
				pieces[inct.getPieceIndex()] = t;

				// Move Viewport correctly when new hex is introduced
				Rectangle bounds = new Rectangle(hexArray.get(center).getBounds());
				bounds.setLocation(bounds.x - getVisibleRect().width
						/ 2,
						bounds.y - getVisibleRect().height
						/ 2);
				bounds.setSize(bounds.width + getVisibleRect().width,
						bounds.height + getVisibleRect().height);
				scrollRectToVisible(bounds);
				
				lastIntroduced++;
				
			} else {
				// If it isn't the first piece in the game, introduce the Piece adjacent to the given JHex
				PieceData t = new PieceData(si.getPieceType(inct.getPieceIndex()), inct.getColor(), inct.getPieceIndex());

				// Every later piece is placed next to its anchor piece in the notified direction.
				int adj = hexArray.getNeighbor(pieces[inct.getAnchorIndex()].piecePosition, inct.getDirection());
				lastDangerousField = adj;

				t.piecePosition = adj;
				pieces[inct.getPieceIndex()] = t;

				hexArray.get(adj).piece = t;
				lastIntroduced++;
			}

		} else if (obj instanceof RemoveNotificationInterface) {
			RemoveNotificationInterface rmvt = (RemoveNotificationInterface) obj;
			int position = pieces[rmvt.getPieceIndex()].piecePosition;
			lastDangerousField = -1;

			hexArray.get(position).piece = null;
			// Removal undoes the last introduction, so lastIntroduced steps back by one.
			lastIntroduced--;

		} else if (obj instanceof MoveNotificationInterface) {
			MoveNotificationInterface mvt = (MoveNotificationInterface) obj;
			
			if (mvt.getAnchorIndex() > lastIntroduced || mvt.getAnchorIndex() < 0) {
				throw new IllegalArgumentException("Error during move. anchorIndex of notification was wrong: " + mvt.getAnchorIndex() + " Must be in the range of 0 to " + lastIntroduced);
			}
			
			if (mvt.getPieceIndex() > lastIntroduced || mvt.getPieceIndex() < 0) {
				throw new IllegalArgumentException("Error during move. pieceIndex of notification was wrong: " + mvt.getPieceIndex() + " Must be in the range of 0 to " + lastIntroduced);	
			}
			
			if (si.getPieceType(mvt.getPieceIndex()) == null) {
				throw new IllegalStateException("getPieceType returned null");
			}
			
			if (mvt.getDirection() == null) {
				throw new NullPointerException("MoveNotification returned null for direction");
			}
			
			if (mvt.getBelow() < -1 || mvt.getBelow() > lastIntroduced) {
				throw new IllegalArgumentException("Error during move. below of notification was wrong: " + mvt.getBelow() + " Must be in the range of -1 to " + lastIntroduced);
			}

			int from = pieces[mvt.getPieceIndex()].piecePosition;
			int to = hexArray.getNeighbor(pieces[mvt.getAnchorIndex()].piecePosition, mvt.getDirection());
			lastDangerousField = to;

			// A move onto an occupied field stacks the piece on top. The piece left underneath is
			// restored at the origin from getBelow, where -1 means empty, and its position is set
			// anew, since a shift of the board while it was covered did not reach it.
			pieces[mvt.getPieceIndex()].onTop = (hexArray.get(to).piece != null);
			pieces[mvt.getPieceIndex()].piecePosition = to;

			hexArray.get(to).piece = pieces[mvt.getPieceIndex()];

			hexArray.get(from).piece = mvt.getBelow() != -1 ? pieces[mvt
			                                                         .getBelow()] : null;
			if (mvt.getBelow() != -1) {
				pieces[mvt.getBelow()].piecePosition = from;
			}
																			 
		}

		// If the affected field is dangerous, hexArray may have shifted its contents. All
		// piecePosition values are then rebuilt from the hexes that still hold data.
		if (lastDangerousField >= 0 && 
				hexArray.checkDangerousPosition(lastDangerousField) != 0) {
			for (JPiece piece : hexArray) {
				if (piece.containsData()) {
					pieces[piece.piece.getIndex()].piecePosition = piece.getIndex();
				}
			}
		}

		// In a network game the board is only enabled while the local player is the current one.
		if (networkGame) {
			setElementsEnabled(player == si.getCurrentPlayer());
		}

		repaint();
	}

	/**
	 * When a mouseclick occures, this method finds the target <tt>JPiece</tt>
	 * to introduce/move the current piece adjacent to it.
	 */
	@Override
	public void mouseClicked(MouseEvent me) {
		if (si == null || si.isGameOver() || !enabled) return;

		int index = -1;
		// The last hex containing the point wins. Index stays -1 when the click falls outside
		// every hex.
		for (JPiece piece : hexArray) {
			if (piece.inside(new Point(me.getX(), me.getY()))) {
				index = piece.getIndex();
			}
		}

		if (introducePiece) {
			// Introduce mode anchors the new piece on the first occupied neighbour found, then
			// leaves after one attempt whether or not it succeeded. A click outside the reachable
			// fields ends introduce mode and the click is handled as a normal selection.
			if (index >= 0 && hexArray.get(index).isReachable()) {
				for (HexDirection dir : HexDirection.values()) {
					JPiece piece = hexArray.get(hexArray.getNeighbor(index, dir));
					if (piece.piece == null) {
						continue;
					}

					// With exactly one piece on the board no anchor index is passed
					if (si.getIntroducedPieces() != 1) {
						try {
							si.introduce(introducePieceType, piece.piece.getIndex(), dir.opposite());
						} catch (Exception e) {
							JOptionPane.showMessageDialog(this,
									"Fehler beim Aufruf von introduce():"
											+ e.getMessage(),
											"Fehler", JOptionPane.ERROR_MESSAGE);
						}
					} else {
						try {
							si.introduce(introducePieceType,
									dir.opposite());
						} catch (Exception e) {
							JOptionPane.showMessageDialog(this,
									"Fehler beim Aufruf von introduce(): "
											+ e.getMessage(), "Fehler",
											JOptionPane.ERROR_MESSAGE);
						}
					}
					break;
				}
				for (int field : reachable) {
					hexArray.get(field).setReachable(false);
				}
				reachable.clear();
				mark(-1);
				repaint();
				return;
			}
			introducePiece = false;
		}

		// A click on a reachable field moves the highlighted piece. Any other click selects the
		// piece under it, or clears the selection on an empty field.
		if (index >= 0 && reachable.contains(index)) {
			Tuple<Integer, HexDirection> t = findAdjacentPiece(index);

			try {
				si.move(hexArray.get(highlighted).piece.getIndex(),
						hexArray.get(t.u).piece.getIndex(), t.v);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this,
						"Fehler beim Aufruf von move():" + e.getMessage(),
						"Fehler", JOptionPane.ERROR_MESSAGE);
			}
			mark(-1);
		} else {
			mark((index >= 0 && hexArray.get(index).piece != null) ? index : -1);
		}
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent me) {
		// nothing
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		// nothing
	}

	@Override
	public void mouseEntered(MouseEvent me) {
		// nothing
	}

	@Override
	public void mouseExited(MouseEvent me) {
		// nothing
	}
	
	/**
	 * This method sets the network flag for this game. This enables the board to
	 * be disabled when it isn't this specific clients turn. Also stores
	 * the local playercolor.
	 *
	 * @param player the color of the local player
	 * @param network the value of the network flag
	 */
	void setNetworkGame(PlayerColor player, boolean network) {
		networkGame = network;
		this.player = player;
		// White is enabled at the start, so only the White client can make the first move.
		setElementsEnabled(player == PlayerColor.White);
	}
	
	/**
	 * This method sets the interface to the swarm.
	 *
	 * @param si the interface to the swarm
	 */
	void setSwarmInterface(SwarmInterface si) {
		this.si = si;
		// A new game starts on an empty board, without the pieces and marks of the game before.
		for (JPiece piece : hexArray) {
			piece.resetData();
		}
		pieces = new PieceData[22];
		lastIntroduced = -1;
		introducePiece = false;
		mark(-1);
	}

	/**
	 * Enables or disables the board. When disabled, the highlighted and
	 * reachable fields are cleared.
	 *
	 * @param enabled should the board be enabled?
	 */
	void setElementsEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			if (highlighted >= 0) {
				hexArray.get(highlighted).setHighligted(false);
			}
			highlighted = -1;
			for (int field : reachable) {
				hexArray.get(field).setReachable(false);
			}
			reachable.clear();
		}
		repaint();
	}

	/**
	 * This method is used to handle zooming. Recalculates the parameters of the
	 * JPieces and recalculates there positions. Afterwards the board is
	 * repainted.
	 *
	 * @param f the zoom factor
	 */
	void zoom(double f) {
		// The base hex height is 70, so f scales it directly. Every hex is repositioned with the
		// same layout as computeCoordinates, and the panel is then resized.
		JPiece.computeParameters(70 * f);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				double x = j * (JPiece.getWidth() - JPiece.getHalf());
				double y = i * JPiece.getHeight() + (j & 1)
						* (JPiece.getHeight() * 0.5);
				hexArray.get(i, j).setPosition(x, y);
			}
		}
		computeSize();
		repaint();
	}
}
