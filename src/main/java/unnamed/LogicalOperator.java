/*
 * Logical operators for the expression parser: parseOperands splits the expression text around the
 * operator, and evaluate reduces operand values to 0 or 1. The type decides both how many
 * characters the operator occupies and the truth rule: 30 acts as and, 31 as or, 32 as not, and 33
 * as exclusive or.
 */
package unnamed;

public final class LogicalOperator extends Operator {

    protected LogicalOperator(int index, int type) {
        super(index, type);
    }

    /**
     * The left operand is the text before position; the right one starts after the operator, 3
     * characters for 30 and 33 and 2 for 31. For 32 the single operand runs from 4 past position
     * up to, but not including, the final character. Other types leave both slots null.
     */
    public final Operand[] parseOperands(String expression) {
        Operand[] operands = new Operand[2];
        switch (type) {        
        case 30:
        case 33:
            operands[0] = ExpressionParser.parseOperand(expression.substring(0, position), true);
            operands[1] = ExpressionParser.parseOperand(expression.substring(position + 3), true);
            break;
        case 31:
            operands[0] = ExpressionParser.parseOperand(expression.substring(0, position), true);
            operands[1] = ExpressionParser.parseOperand(expression.substring(position + 2), true);
            break;
        case 32:            
            operands[0] = ExpressionParser.parseOperand(expression.substring(position + 4, expression.length() - 1), true);
            operands[1] = null;
            break;
        }
        return operands;
    }

    /**
     * Always yields 0 or 1. Every type tests each operand > 0, so 1 with 2 gives 1 for 30 and 31,
     * and -1 with 0 gives 0.
     */
    public final int evaluate(Operand[] operands) {
        switch (type) {           
        case 32:
            if(operands != null && (operands[0].getValue() > 0)) {
                return 0;
            } else {
                return 1;
            }       
        case 33:
            boolean first = operands[0].getValue() > 0;
            boolean second = operands[1].getValue() > 0; 
            if((first ^ second)) { return 1; }
            return 0;

        case 30:
            if((operands[0].getValue() > 0) && (operands[1].getValue() > 0)) {
                return 1;
            } else {
                return 0;
            }
        case 31:            
            if((operands[0].getValue() > 0) || (operands[1].getValue() > 0)) {
                return 1;
            } else {
                return 0;
            }
        default:
            throw new RuntimeException("Unknown type: " + type);
        }
    }
}
