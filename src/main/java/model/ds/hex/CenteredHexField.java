/*
 * Keeps a hex field's occupied cells away from its rim. checkDangerousPosition tests a freshly
 * used index, and near a border recenter takes the bounding box of every cell holding data.
 * translate then moves each element by one flat-index offset, which is returned, or 0 when nothing
 * moved.
 */
package model.ds.hex;

import common.DataContainer;
import common.Tuple;

import java.util.ArrayList;

/**
 * This HexField variation automatically centers
 * elements that are set within itself to avoid
 * conjunction of elements with the boarders.
 */
public class CenteredHexField<T, U extends DataContainer<T>> extends HexField<U> {

    public CenteredHexField(int rows, int columns, Class<U> c) {
        super(rows, columns, c);
    }

    /**
     * Checks whether the specified position is close to the boarders
     * and translates all elements on the field if necessary into the center
     */
    public int checkDangerousPosition(int index) {
        // getX gives the column (index % width) and getY the row, so localRow is compared with the
        // width and localColumn with the height; the outer two rings trigger recenter.
        int localRow = getX(index);
        int localColumn = getY(index);
        System.out.println("Placed at coordinate (" + localRow + "," + localColumn + ")");
        if (localRow != 0 && localRow != 1 && localRow != getWidth() - 1 && localRow != getWidth() - 2 && localColumn != 0 && localColumn != 1 && localColumn != getHeight() - 1 && localColumn != getHeight() - 2)
            return 0;
        return recenter();
    }


    /**
     * Example on a 10x10 field with one element at index 1: the box is 1x1 at column 1, row 0;
     * upshift = 9/2 - 0 = 4, leftshift = 9/2 - 1 = 3, rounded to 4, so the shift is 44 and the
     * element lands on index 45.
     */
    private int recenter() {
        int minX = Integer.MAX_VALUE;
        int maxX = -1;
        int minY = Integer.MAX_VALUE;
        int maxY = -1;
        for (U current : this) {
            if (current.containsData()) {
                int localRow = getX(current.getIndex());
                int localColumn = getY(current.getIndex());
                if (localRow < minX) minX = localRow;
                if (localRow > maxX) maxX = localRow;
                if (localColumn < minY) minY = localColumn;
                if (localColumn > maxY) maxY = localColumn;
            }
        }
        int difX = maxX - minX + 1;
        int difY = maxY - minY + 1;

        int upshift = (getHeight() - difY) / 2;
        upshift = upshift - minY;
        System.out.println("Moving up by " + upshift);

        int leftshift = (getWidth() - difX) / 2;
        leftshift = leftshift - minX;
        // keep the column parity so the hex offsets stay valid
        if (leftshift % 2 != 0) leftshift += leftshift > 0 ? 1 : -1;
        System.out.println("Moving left by " + leftshift);

        int complShift = upshift * getWidth() + leftshift;
        translate(complShift);
        return complShift;
    }

    /**
     * All occupied cells are read and cleared before any is written at index + shift, so an
     * element moved onto a cell not yet visited is neither overwritten nor moved twice.
     */
    protected void translate(int shift) {
        ArrayList<Tuple<Integer, T>> movement = new ArrayList<>();
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).containsData()) {
                movement.add(new Tuple<>(i + shift, this.get(i).getData()));
                this.get(i).resetData();
            }
        }
        for (Tuple<Integer, T> mov : movement)
            this.get(mov.u).setNewData(mov.v);
    }

    /**
     * Forward order for negative shifts and backward for positive ones means that, with ascending
     * indizes, each target's own data has already moved away when data arrives.
     */
    protected void translate(int[] indizes, int shift) {
        if (shift < 0) {
            for (int i : indizes)
                this.get(i).moveDataTo(this.get(i + shift));
        } else {
            for (int i = indizes.length - 1; i >= 0; i--)
                this.get(indizes[i]).moveDataTo(this.get(indizes[i] + shift));
        }
    }
}
