package common;

/**
 * Ein Paar aus zwei Werten, z.B. Index eines Ankersteins und Richtung.
 *
 * @param <U> Typ des ersten Wertes
 * @param <V> Typ des zweiten Wertes
 */
public class Tuple<U, V> {

    /** Erster Wert */
    public U u;

    /** Zweiter Wert */
    public V v;

    /**
     * Konstruktor
     *
     * @param u Erster Wert
     * @param v Zweiter Wert
     */
    public Tuple(U u, V v) {
        this.u = u;
        this.v = v;
    }

    public U getU() {
        return u;
    }

    public V getV() {
        return v;
    }

    @Override
    public String toString() {
        // Prints both values in order. For example, an anchor id and direction print as (3,
        // Upper).
        return "(" + u + ", " + v + ")";
    }
}
