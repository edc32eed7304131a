package client.field;

import client.Images;

import common.DataContainer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/**
 * This class represents a piece in a Hex-Board. It is a data container for a
 * <tt>PieceData</tt> and implements <tt>DataContainer</tt>, so it is possible
 * to use this class in a <tt>CenteredHexField</tt>.
 *
 */
public class JPiece implements DataContainer<PieceData> {

    private int hexID;
    private static final BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10, new float[]{5, 20}, 0);
    private static final BasicStroke thick = new BasicStroke(3.0f);
    private static final BasicStroke normal = new BasicStroke(1.0f);
    /**
     * Färbt die Innenseite des Steins:
     *
     * [0] Kein Stein auf dem Feld / Stein mit Farb-Ordinal 0
     * [1] Stein mit Farb-Ordinal 1
     * [2] Hervorgehobenes Feld
     *
     */
    private static final Color[] BACKGROUND = {Color.white, Color.black,
                                               Color.yellow};
    /**
     * Färbt die äußere Linie des Steins:
     *
     * [0] default
     * [1] Feld ist reachable
     * [2] Ein Stein ist auf dem Feld
     *
     */
    private static final Color[] BORDER = {Color.RED, Color.GREEN,
                                           Color.BLACK};
    /**
     * width = height/cos(30°), the corner-to-corner size of a flat-topped hex. half = height/√12
     * is half of the top edge's overhang. At 70 these give width ≈ 80.83 and half ≈ 20.21.
     */
    private static double height = 70;	//Defines height of Hex
    private static double width = height / Math.cos(Math.PI / 6);
    private static double half = Math.sqrt(1.0 / 12.0) * height;
    private double x, y;
    private int[] xPoints = new int[6];
    private int[] yPoints = new int[6];
    private boolean reachable;
    private boolean highligted;
    private static boolean drawIndex = true;
    static boolean drawBorder = true;
    /**
     * Size is fixed here, and position is updated in setPosition.
     */
    private Rectangle bounds = new Rectangle((int)x, (int)y, (int)width + 1, (int)height + 1);
    PieceData piece;

    /**
     * Constructs the new <tt>JPiece</tt> with the index.
     *
     *
     * @param idx the index of this piece
     */
    public JPiece(int idx) {
        hexID = idx;
    }

    /**
     * Recalculates the static size parameters of all JPieces from the given
     * height.
     *
     */
    public static void computeParameters(double h) {
        height = h;
        width = h / Math.cos(Math.PI / 6);
        half = Math.sqrt(1.0 / 12.0) * h;
    }

    /**
     * Sets the Anchor of the <tt>JPiece</tt> where it is positioned in
     * {@link JBoard#hexArray} and calculates the polygon points for the Hex.
     *
     *
     * @param x x-coordinate of Anchor
     * @param y y-coordinate of Anchor
     */
    public void setPosition(double x, double y) {
        this.y = y;
        this.x = x;
        // The six corners run clockwise on screen, starting at the top-left corner of a
        // flat-topped hex. The anchor (x, y) is the top-left of its bounding box.
        xPoints[0] = (int) (x + width * 0.5 - half);
        xPoints[1] = (int) (x + width * 0.5 + half);
        xPoints[2] = (int) (x + width);
        xPoints[3] = (int) (x + width * 0.5 + half);
        xPoints[4] = (int) (x + width * 0.5 - half);
        xPoints[5] = (int) (x + 0.0);

        yPoints[0] = (int) (y + 0.0);
        yPoints[1] = (int) (y + 0.0);
        yPoints[2] = (int) (y + height * 0.5);
        yPoints[3] = (int) (y + height);
        yPoints[4] = (int) (y + height);
        yPoints[5] = (int) (y + height * 0.5);

        bounds = new Rectangle((int) x, (int) y, (int) width + 1,
                (int) height + 1);
    }

    /**
     * This method determines, where the Point q lies in reference to the vector
     * constructed by the given points p1 and p2.
     *
     *
     * @param p1 start-point to construct a vector
     * @param p2 end-point to construct a vector
     * @param q point that isn't on the vector which we want to locate
     * @return -1 if q lies on the right side of the vector. 0 if q lies on the
     * vector. 1 if q lies on the left side of the vector.
     */
    private static int orientation(Point p1, Point p2, Point q) {
        double dy1, dy2, dx1, dx2;

        dx1 = q.getX() - p1.getX();
        dy1 = q.getY() - p1.getY();
        dy2 = p2.getY() - p1.getY();
        dx2 = p2.getX() - p1.getX();

        // This is the sign of the 2D cross product of (p2-p1) and (q-p1). With screen y pointing
        // down, the sign is mirrored compared to math axes.
        return (int) Math.signum((dx2) * (dy1) - (dy2) * (dx1));
    }

    /**
     * Returns if a given point is inside the <tt>JPiece</tt>.
     *
     *
     * @param p the point to locate
     * @return true if point is inside the <tt>JPiece</tt>.
     */
    boolean inside(Point p) {
        int count = 0;
        // A point counts as inside when it is on the same side of all six edges or on an edge. A
        // point on a shared edge therefore matches both hexes.
        for (int i = 0; i < 6; i++) {
            Point p2 = new Point(xPoints[i], yPoints[i]);
            Point q = new Point(xPoints[(i + 1) % 6], yPoints[(i + 1) % 6]);
            if (orientation(p2, q, p) == 1) {
                count++;
            } else if (orientation(p2, q, p) == -1) {
                continue;
            } else {
                count++;
            }
        }

        return count == 6 ? true : false;
    }

    /**
     * Paints the background and borders of the hex and the image of the
     * piece on it.
     * 
     * @param g2 the <tt>Graphics2D</tt> instance for this JPiece.
     */
    public void paint(Graphics2D g2) {
		try {
	        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                RenderingHints.VALUE_ANTIALIAS_ON);
	
	        g2.setColor(BORDER[0]);
	
	        drawHex(g2);
	        if(piece != null) {
	        	// Images are looked up by the piece type's identification, and the picture is
	        	// inset by 10% on each side.
	        	g2.drawImage(Images.imageLinks.get(piece.getPieceType().identification), (int)(x + width*0.1), (int)(y + height*0.1), (int)(width*0.8), (int)(height*0.8), null);
	        }
		} catch (ExceptionInInitializerError e) {
			throw new ExceptionInInitializerError("Images not correctly loaded");
		}
    }

    /**
     * Draws the Hex with the Background color and border.
     *
     * @param g2 the <tt>Graphics2D</tt> instance for this JPiece.
     */
    private void drawHex(Graphics2D g2) {

        // Draws the Background color
        if (highligted) {
            g2.setColor(BACKGROUND[2]);
        } else {
            // The fill is picked by colour ordinal, so only ordinals 0 and 1 are valid here.
            g2.setColor(piece != null ? BACKGROUND[piece.getColor().ordinal()] : BACKGROUND[0]);
        }
        g2.fillPolygon(xPoints, yPoints, 6);

        // Draws the border of the Hex
        if (reachable) {
            g2.setColor(BORDER[1]);
            g2.setStroke(thick);
        } else if (piece != null) {
            g2.setColor(BORDER[2]);
            g2.setStroke(normal);
        } else {
            g2.setColor(BORDER[0]);
            g2.setStroke(dashed);
        }

        // An empty hex that is not reachable is only outlined when drawBorder is set.
        if (piece != null || reachable || drawBorder) {
            g2.drawPolygon(xPoints, yPoints, 6);
        }

        g2.setColor(Color.black);
        if (drawIndex) {
            drawText(Integer.toString(hexID), g2);
        }
    }

    /**
     * Draws a given Text in the middle of the Hex.
     *
     * @param text the text to draw
     * @param g2 the <tt>Graphics2D</tt> instance for this JPiece.
     */
    private void drawText(String text, Graphics2D g2) {
        // General Setting of Information
        FontMetrics fontMetrics = g2.getFontMetrics();
        Rectangle fontSize = fontMetrics.getStringBounds(text, g2).getBounds();
        Rectangle polygon = bounds;

        // Create a new rectangle, which is inside the Polygon
        Rectangle inside = new Rectangle(
                (int) (x + (polygon.width - fontSize.width) / 2),
                (int) (y + (polygon.height - fontSize.height) / 2),
                fontSize.width, fontSize.height);

        // Check if the new rectangle is inside the Polygon
        Rectangle bigger = new Rectangle((int)x, (int)y, polygon.width, polygon.height);
        if (bigger.contains(inside)) {
            // fontSize.y is the negative ascent, so subtracting it moves from the box top to the
            // text baseline.
            g2.drawString(text, inside.x, inside.y - fontSize.y);
        }
    }

    public static double getHalf() {
        return half;
    }

    public static double getHeight() {
        return height;
    }

    public static double getWidth() {
        return width;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setHighligted(boolean h) {
        highligted = h;
    }

    boolean isHighlighted() {
        return (highligted);
    }

    public void setReachable(boolean r) {
        reachable = r;
    }

    boolean isReachable() {
        return (reachable);
    }

    @Override
    public boolean containsData() {
        return (piece != null);
    }

    @Override
    public int getIndex() {
        return hexID;
    }

    @Override
    public void moveDataTo(DataContainer<PieceData> d) throws IllegalArgumentException {
        if(!(d instanceof JPiece)) {
            throw new IllegalArgumentException("Can only move Data of type JPiece.");
        }

        moveDataTo((JPiece)d);
    }

    /**
     * Moves data of one <tt>JPiece</tt> to another.
     * 
     * @param piece the <tt>JPiece</tt> where the <tt>PieceData</tt> is moved
     * to.
     */
    public void moveDataTo(JPiece piece) {
        // The data is copied and not cleared from the source. The caller must reset this hex if a
        // move is wanted.
        piece.piece = this.piece;
    }

    @Override
    public void resetData() {
        piece = null;
    }

    @Override
    public PieceData getData() {
        return piece;
    }

    @Override
    public void setNewData(PieceData o) {
        piece = o;
    }
}
