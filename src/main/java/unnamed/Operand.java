package unnamed;

/**
 * The value of a part of an expression.
 */
public class Operand {
    private int value;

    public Operand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
