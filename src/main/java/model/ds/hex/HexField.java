package model.ds.hex;

import common.DoubleArrayIterator;

import java.lang.reflect.Array;
import java.util.Iterator;

import model.HexDirection;

/**
 * Represents data structure for two dimensional hexagonal data fields.
 * Has a strict ordering order, running left-right, top-bottom. Every tile
 * is labeled with an index.
 * E.g.         0---1
 *             /\  /\
 *            / a\|c \
 *           /____/____\
 *           8  /\b 5--6
 *           \d /    /_/\
 *           | /    7a b\
 *           |/______|__\|
 *           15      12  13
 */
public class HexField<T> implements Iterable<T> {
    /**
     * width is the column count, height the row count; one-dimensional index = row * width +
     * column.
     */
    private int width, height;
    private T[][] hexArray;

    /**
     * Constructs hexagonal field, given the number of horizontal (rows) and vertical hexagons (columns)
     */
    public HexField(int rows, int columns, Class<T> c) {
        // The array is [rows][columns], matching pos / width and pos % width below.
        this.hexArray = createArray(c, rows, columns);
        this.width = columns;
        this.height = rows;
    }

    /**
     * Creates array to store data
     */
    private T[][] createArray(Class<T> c, int sizeX, int sizeY) {
        @SuppressWarnings("unchecked")
        final T[][] res = (T[][]) Array.newInstance(c, sizeX, sizeY);
        return res;
    }

    /**
     * Sets the element at the given position to obj
     */
    public void set(int x, int y, T obj) {
        hexArray[x][y] = obj;
    }

    /**
     * Sets the element at the given position as an 1-dimensional array
     */
    public void set(int pos, T obj) {
        hexArray[pos / width][pos % width] = obj;
    }

    /**
     * Returns the element at the given position as a 2-dimensional array
     */
    public T get(int x, int y) {
        return hexArray[x][y];
    }

    /**
     * Returns the element at the given position as a 1-dimensional array
     */
    public T get(int pos) {
        return hexArray[pos / width][pos % width];
    }

    /**
     * Returns the size of the data field
     */
    public int size() {
        return this.width * this.height;
    }

    /**
     * Returns the exact center of the data field
     */
    public int getCenter() {
        // Example: height 10, width 10 gives 5*10 + 5 = 55.
        return height / 2 * width + width / 2;
    }

    /**
     * Returns the index of a connected field, lying in the direction of the given parameter
     */
    public int getNeighbor(int pos, HexDirection p) {
        // Even and odd columns are offset by half a cell, so diagonal neighbours depend on column
        // parity.
        int localcolumn = pos % this.width;
        int localrow = pos / this.width;
        switch (p) {
            case UpperLeft:
                // No bounds check: border cells yield indices outside the field or wrapped onto
                // the adjacent row.
                return localcolumn % 2 == 0 ? pos - this.width - 1 : pos - 1;
            case Upper:
                return pos - this.width;
            case UpperRight:
                return localcolumn % 2 == 0 ? pos - this.width + 1 : pos + 1;
            case LowerLeft:
                return localcolumn % 2 == 0 ? pos - 1 : pos + this.width - 1;
            case Lower:
                return pos + this.width;
            case LowerRight:
                return localcolumn % 2 == 0 ? pos + 1 : pos + this.width + 1;
            default:
                throw new IllegalStateException("Cannot occur");
        }
    }

    /**
     * Returns the index of a connected field, that lies exactly one hexagon in clockwise movement from
     * the position given as parameter 2. The first parameter denotes the position of the center.
     */
    public int getClockWise(int pos, int neighbor) {
        // Relies on HexDirection declaring its values in clockwise order around the hexagon.
        for (HexDirection k : HexDirection.values()) {
            if (getNeighbor(pos, k) == neighbor) {
                int next = getNeighbor(pos, HexDirection.values()[(k.ordinal() + 1) % HexDirection.values().length]);
                return next;
            }
        }
        throw new IllegalArgumentException("Fields at the given position are not connected.");
    }

    /**
     * Returns the index of a connected field, that lies exactly one hexagon in counterclockwise movement from
     * the position given as parameter 2. The first parameter denotes the position of the center.
     */
    public int getCounterClockWise(int pos, int neighbor) throws IllegalArgumentException {
        for (HexDirection k : HexDirection.values()) {
            if (getNeighbor(pos, k) == neighbor) {
                // Adding the length before the modulo keeps ordinal 0 from becoming -1.
                return getNeighbor(pos, HexDirection.values()[((k.ordinal() - 1) + HexDirection.values().length) % HexDirection.values().length]);
            }
        }
        throw new IllegalArgumentException("Fields at the given position are not connected.");
    }

    /**
     * Returns the direction between the two fields.
     */
    public HexDirection getDirection(int pos, int neighbor) {
        for (HexDirection k : HexDirection.values()) {
            if (getNeighbor(pos, k) == neighbor) {
                return k;
            }
        }
        // Null means the two positions are not adjacent.
        return null;
    }


    /**
     * Returns an iterator over the HexField
     */
    @Override
    public Iterator<T> iterator() {
        return new DoubleArrayIterator<T>(this.hexArray);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * getX returns the column and getY the row, unlike set(x, y) and get(x, y), which take row
     * first.
     */
    public int getX(int position) {
        return position % width;
    }

    public int getY(int position) {
        return position / width;
    }
}
