// TaggedChar.java - one character of a label with the mode its tag set

public class TaggedChar {
  public char character;

  public int mode;

  public TaggedChar(char character, int mode) {
    this.character = character;
    this.mode = mode;
  }
}
