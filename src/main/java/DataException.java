// DataException.java - thrown when a number can't be turned into the data asked for

public class DataException extends Exception {
  public DataException(String message) {
    super(message);
  }
}
