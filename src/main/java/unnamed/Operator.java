package unnamed;

/**
 * An operator found at position in an expression: it reads its operands from the expression and
 * combines their values.
 */
public abstract class Operator {
    protected int position;
    protected int type;

    protected Operator(int index, int type) {
        this.position = index;
        this.type = type;
    }

    public abstract Operand[] parseOperands(String expression);

    public abstract int evaluate(Operand[] operands);
}
