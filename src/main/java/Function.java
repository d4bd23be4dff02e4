/*
 * Parses a formula in x by recursive descent into a tree of TreeNumber nodes, collecting the
 * number leaves in the order they appear. evaluate walks the tree for a given x and reads each
 * number leaf's current value, so changing a leaf through getNumbers changes later results without
 * reparsing. getText writes the tree back out, with either the typed number texts or the current
 * values, and with either the typed parentheses or only those precedence needs.
 */
import java.math.BigDecimal;
import java.util.Vector;

// Function.java - a formula in x, parsed into a tree of TreeNumber nodes

public class Function {
  /**
   * Each type other than NUMBER is a char code, and write prints ADD, SUBTRACT, MULTIPLY and
   * DIVIDE by casting their type back to a char.
   */
  public static final int NUMBER = 52;

  public static final int VARIABLE = 'x';

  public static final int ADD = '+';

  public static final int SUBTRACT = '-';

  public static final int MULTIPLY = '*';

  public static final int DIVIDE = '/';

  public static final int POWER = '^';

  public static final int NEGATE = '~';

  public static final int PARENTHESES = '(';

  private String formula;

  private TreeNumber root;

  private TreeNumber[] numbers;

  // each number as it was typed
  private String[] texts;

  /**
   * Index of the next unread character of formula, used only while the constructor parses.
   */
  private int pos;

  /**
   * Number leaves and their texts in the order parsing meets them, copied into numbers and texts
   * at the end; for the default formula "2*x^2-3*(x+1)" they hold 2, 2, 3, 1.
   */
  private Vector found = new Vector();

  private Vector typed = new Vector();

  public Function(String formula) throws SyntaxException {
    this.formula = formula;
    pos = 0;
    root = parseSum();
    // Text left over after a complete sum is an error, so "2)" fails at column 2.
    if (peek() != 0)
      throw fault("unexpected character");
    numbers = new TreeNumber[found.size()];
    found.copyInto(numbers);
    texts = new String[typed.size()];
    typed.copyInto(texts);
  }

  public double evaluate(double x) {
    return evaluate(root, x);
  }

  public TreeNumber[] getNumbers() {
    return numbers;
  }

  // values: numbers at their current values, else as first typed; parentheses: keep those the user typed, else only those the tree needs
  public String getText(boolean values, boolean parentheses) {
    return write(root, values, parentheses);
  }

  // grammar: sum = product (+|- product)*, product = unary (*|/ unary)*, unary = -unary | power, power = primary [^ unary]
  private TreeNumber parseSum() throws SyntaxException {
    // Each loop builds a left-leaning chain, so "1-2-3" becomes (1-2)-3.
    TreeNumber node = parseProduct();
    while (peek() == '+' || peek() == '-') {
      int type = formula.charAt(pos++);
      node = node(type, node, parseProduct());
    }
    return node;
  }

  private TreeNumber parseProduct() throws SyntaxException {
    TreeNumber node = parseUnary();
    while (peek() == '*' || peek() == '/') {
      int type = formula.charAt(pos++);
      node = node(type, node, parseUnary());
    }
    return node;
  }

  private TreeNumber parseUnary() throws SyntaxException {
    // Minus is taken before the power, so "-x^2" is the negation of x^2.
    if (peek() == '-') {
      pos++;
      return node(NEGATE, parseUnary(), null);
    }
    TreeNumber base = parsePrimary();
    if (peek() == '^') {
      pos++;
      // The exponent is parsed as unary, which makes "2^3^2" mean 2^(3^2) and allows "x^-1".
      return node(POWER, base, parseUnary());
    }
    return base;
  }

  private TreeNumber parsePrimary() throws SyntaxException {
    char ch = peek();
    if (ch == 'x') {
      pos++;
      return node(VARIABLE, null, null);
    }
    if (ch == '(') {
      pos++;
      TreeNumber inner = parseSum();
      if (peek() != ')')
        throw fault("')' expected");
      pos++;
      return node(PARENTHESES, inner, null);
    }
    if (!NumberFormatUtil.isDigit(ch))
      throw fault("number, x or '(' expected");
    int start = pos;
    skipDigits();
    if (pos < formula.length() && formula.charAt(pos) == '.') {
      pos++;
      // A point must be followed by a digit, so "3." is rejected while "3.0" is accepted.
      if (pos >= formula.length() || !NumberFormatUtil.isDigit(formula.charAt(pos)))
        throw fault("digit expected");
      skipDigits();
    }
    String text = formula.substring(start, pos);
    try {
      TreeNumber number = new TreeNumber(NUMBER, text, false);
      found.addElement(number);
      typed.addElement(text);
      return number;
    } catch (NumberFormatException e) {
      throw new SyntaxException(e.getMessage(), formula, 1, start + 1);
    } catch (InvalidNumberException e) {
      throw new SyntaxException(e.getMessage(), formula, 1, start + 1);
    }
  }

  // the next character that is not white space, 0 at the end
  private char peek() {
    // Moves pos past the whitespace, so the caller's next charAt(pos) reads the character
    // returned.
    while (pos < formula.length() && Character.isWhitespace(formula.charAt(pos)))
      pos++;
    return pos < formula.length() ? formula.charAt(pos) : 0;
  }

  private void skipDigits() {
    while (pos < formula.length() && NumberFormatUtil.isDigit(formula.charAt(pos)))
      pos++;
  }

  private SyntaxException fault(String reason) {
    return new SyntaxException(reason, formula, 1, pos + 1);
  }

  private static TreeNumber node(int type, TreeNumber left, TreeNumber right) {
    TreeNumber node = new TreeNumber(type);
    node.left = left;
    node.right = right;
    return node;
  }

  private static double evaluate(TreeNumber node, double x) {
    switch (node.type) {
      case NUMBER:
        return node.getValue();
      case VARIABLE:
        return x;
      case PARENTHESES:
        return evaluate(node.left, x);
      case NEGATE:
        return -evaluate(node.left, x);
      case ADD:
        return evaluate(node.left, x) + evaluate(node.right, x);
      case SUBTRACT:
        return evaluate(node.left, x) - evaluate(node.right, x);
      case MULTIPLY:
        return evaluate(node.left, x) * evaluate(node.right, x);
      case DIVIDE:
        return evaluate(node.left, x) / evaluate(node.right, x);
      default:
        // POWER is the only type left here; division by zero gives an infinity or NaN rather than
        // an exception.
        return Math.pow(evaluate(node.left, x), evaluate(node.right, x));
    }
  }

  // how tightly a node binds: 1 sum, 2 product, 3 unary minus, 4 power, 5 number, x or parentheses
  private static int level(TreeNumber node, boolean parentheses) {
    switch (node.type) {
      case ADD:
      case SUBTRACT:
        return 1;
      case MULTIPLY:
      case DIVIDE:
        return 2;
      case NEGATE:
        return 3;
      case POWER:
        return 4;
      case PARENTHESES:
        // Without kept parentheses a group counts as the node inside it, so operand decides afresh
        // whether it needs brackets.
        return parentheses ? 5 : level(node.left, parentheses);
      default:
        return 5;
    }
  }

  private String write(TreeNumber node, boolean values, boolean parentheses) {
    switch (node.type) {
      case NUMBER:
        return writeNumber(node, values);
      case VARIABLE:
        return "x";
      case PARENTHESES:
        String inner = write(node.left, values, parentheses);
        return parentheses ? "(" + inner + ")" : inner;
      case NEGATE:
        return "-" + operand(node.left, 3, values, parentheses);
      case POWER:
        // The base must have level 5, so "(x+1)^2" and "(-x)^2" keep their brackets; the exponent
        // accepts a unary minus, as parseUnary does.
        return operand(node.left, 5, values, parentheses) + "^" + operand(node.right, 3, values, parentheses);
      default:
        int binding = level(node, parentheses);
        // The right operand needs one level more than the operator, so x-(1-x) keeps its brackets
        // while (x-1)-x prints as x-1-x.
        return operand(node.left, binding, values, parentheses) + (char)node.type + operand(node.right, binding + 1, values, parentheses);
    }
  }

  // an operand in parentheses when it binds less tightly than its place asks
  private String operand(TreeNumber node, int least, boolean values, boolean parentheses) {
    String text = write(node, values, parentheses);
    return level(node, parentheses) < least ? "(" + text + ")" : text;
  }

  // the decimals the display scale asks, more where the value has them (to the nearest 0.000000001), a negative value in parentheses
  private String writeNumber(TreeNumber node, boolean values) {
    if (!values) {
      int index = 0;
      // Finds the leaf by identity to get the text typed for it.
      while (numbers[index] != node)
        index++;
      return texts[index];
    }
    int scale = node.getDisplayScale();
    // Rounding to nine places drops binary noise: 0.30000000000000004 becomes 0.3, and with a
    // display scale of -2 it is then written 0.30.
    BigDecimal value = BigDecimal.valueOf(FractionMath.round(node.getValue(), -9)).stripTrailingZeros();
    value = value.setScale(Math.max(value.scale(), scale < 0 ? -scale : 0));
    String text = value.toPlainString();
    // Brackets keep a negative value readable after an operator, as in x-(-1.5).
    return value.signum() < 0 ? "(" + text + ")" : text;
  }
}
