// ConfigFlags.java - flag read by the number loops; false lets them stop where they should

public class ConfigFlags {
  public static boolean stopRequested = false;
}
