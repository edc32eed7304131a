/*
 * Fixes each piece type's multiplicity, whether it is stackable, and a lowercase identification
 * string, all set once by the private constructor and final afterwards.
 */
package model.ds;

/**
 * An enum describing all informations about all different piece types.
 */
public enum PieceType{
    /**
     * Multiplicities sum to 11, and Bug is the only stackable type.
     */
    Queen(1,false,"queen"), Bug(2,true,"bug"), GrassHopper(3,false,"grasshopper"), Spider(2,false,"spider"), Ant(3,false,"ant");

    final public int multiplicity;
    final public boolean stackable;
    final public String identification;
    private PieceType(final int multiplicity, final boolean stackable, final String identification){
        this.multiplicity = multiplicity;
        this.stackable = stackable;
        this.identification = identification;
    }

    public int getMultiplicity(){
        return multiplicity;
    }
}
