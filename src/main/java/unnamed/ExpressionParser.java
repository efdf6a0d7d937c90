package unnamed;

/**
 * Evaluates expressions of integers, brackets and the logical operators "or", "xor", "and" and
 * "not(...)", from the lowest precedence to the highest.
 */
public final class ExpressionParser {
    private ExpressionParser() {
    }

    /**
     * Splits at the operator of lowest precedence outside brackets, the rightmost first.
     */
    public static int evaluate(String expression) {
        expression = expression.trim();
        int index;
        int type;
        if ((index = find(expression, " or ")) != -1) {
            type = 31;
        } else if ((index = find(expression, " xor ")) != -1) {
            type = 33;
        } else if ((index = find(expression, " and ")) != -1) {
            type = 30;
        } else if (expression.startsWith("not(") && expression.endsWith(")")) {
            index = 0;
            type = 32;
        } else {
            return parseOperand(expression, false).getValue();
        }
        Operator operator = new LogicalOperator(index, type);
        return operator.evaluate(operator.parseOperands(expression));
    }

    /**
     * The index of the rightmost operator word outside brackets, -1 when there is none.
     */
    private static int find(String expression, String word) {
        int index = -1;
        int depth = 0;
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && expression.startsWith(word, i)) {
                index = i + 1;
            }
        }
        return index;
    }

    /**
     * An expression, a bracketed one, "" for 0 or an integer; any other text throws.
     */
    public static Operand parseOperand(String text, boolean expression) {
        text = text.trim();
        if (expression) {
            return new Operand(evaluate(text));
        }
        if (text.startsWith("(") && text.endsWith(")")) {
            return new Operand(evaluate(text.substring(1, text.length() - 1)));
        }
        return new Operand(text.length() == 0 ? 0 : Integer.parseInt(text));
    }
}
