// GlobalState.java - flag read by the number loops; false lets them run to the end

public class GlobalState {
  public static boolean active = false;
}
