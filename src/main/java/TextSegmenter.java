/*
 * Splits a label into characters, each tagged with the current mode. Certain five- or
 * six-character tags in the label switch the mode to -1, -2 or -3 for every character after them.
 * getSegments then returns the tagged characters in order, and getMode returns the mode left at
 * the end.
 */
import java.util.Vector;

public class TextSegmenter{

	private Vector segments;
	private int mode;
	private static final String[] strings = { "".intern(),
											  "".intern(),
											  "".intern(),
											  "".intern(),
											  "".intern() };


	public TextSegmenter(String label, int defaultMode){
		mode = defaultMode;
		segments = new Vector();
		for (int i = 0; i < label.length(); i++){
			// Calling substring past the end would throw, so near the end of the label strings[3]
			// is used instead, and the length guards below skip matching there.
			String nextFive = (i>label.length()-5 ? strings[3] : label.substring(i, i+5));
			String nextSix = (i>label.length()-6 ? strings[3] : label.substring(i, i+6));

			// A matched tag switches the mode and is skipped.
			if (i<=label.length()-5 && nextFive.toLowerCase().indexOf(strings[2]) != -1){
				mode = -1;
				i += 5;
			}
			if (i<=label.length()-5 && nextFive.toLowerCase().indexOf(strings[1]) != -1){
				mode = -2;
				i += 5;
			}
			if (i<=label.length()-6 && nextSix.toLowerCase().indexOf(strings[0]) != -1){
				mode = -3;
				i += 6;
			}
			if (i<=label.length()-6 && nextSix.toLowerCase().indexOf(strings[4]) != -1){
				mode = -3;
				i += 6;
			}
			// A skip can move i to the end of the label, so this bound keeps charAt from throwing.
			// Otherwise the character just after the tag is stored with the new mode.
			if (i<label.length()){
				segments.addElement(new TaggedChar(label.charAt(i), mode));
			}
		}
	}

	public TaggedChar[] getSegments(){
		TaggedChar[] s = new TaggedChar[segments.size()];
		for (int i = 0; i < s.length; i++){
			s[i] = (TaggedChar)(segments.elementAt(i));
		}
		return s;
	}

	/**
	 * This is defaultMode unless a tag matched somewhere in the label.
	 */
	public int getMode(){
		return mode;
	}
}
