package common;

import java.util.Iterator;

/**
 * Iterates a rectangular 2D array row by row. It assumes every row has the length of row 0.
 */
public class DoubleArrayIterator<T> implements Iterator<T> {

    /** Aktueller Index */
    private int index = 0;

    /** Datenarray */
    private T[][] array;

    /** Anzahl Elemente */
    private int size;

    /** Breite des Arrays */
    private int width;

    /** Element welches als nächstes vorhanden ist */
    private T next;

    /** Konstruktor
     * @param array Array
     */
    public DoubleArrayIterator(T[][] array) {
        // An empty outer array gives size 0, and width stays unset. This is harmless because
        // hasNext returns false before dividing.
        if (array.length > 0) {
            this.size = array.length * array[0].length;
            this.width = array[0].length;
        } else {
            this.size = 0;
        }
        this.array = array;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        if (index < size) {
            // The index is mapped to row and column. For example, with width 26, index 27 maps to
            // [1][1]. This fetch happens in hasNext, so next() must follow exactly one hasNext
            // call.
            next = array[index / width][index % width];
            index++;
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#next()
     */
    @Override
    public T next() {
        // Returns the element fetched by the last hasNext. Calling it without hasNext repeats the
        // previous element or returns null.
        return next;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#remove()
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException("Removing of array elements not supported.");
    }

}
