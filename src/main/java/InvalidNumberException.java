// InvalidNumberException.java - thrown for a number outside the digits a DecimalNumber holds

public class InvalidNumberException extends Exception {
  public InvalidNumberException(String message) {
    super(message);
  }
}
