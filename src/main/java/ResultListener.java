// ResultListener.java - receives the results of ParameterDialog and the views of FunctionGraph

public interface ResultListener {
  public void showMessage(String message);

  public void valuesChanged(double[] values);

  public void boundsChanged(double xMin, double yMin, double xMax, double yMax);
}
