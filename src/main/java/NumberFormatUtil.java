/**
 * Formats doubles as strings with a chosen number of decimals and edits numeric strings.
 * formatNumber passes a magnitude window of 10^-4 to 10^4 to formatNumberInRange, which parses
 * Double.toString output, normalises mantissas outside the window, then rounds and trims.
 * trimPrecision calls formatNumber repeatedly, and formatFixedDigits post-processes its output.
 * indexOfExponent is the shared helper for locating an 'e' or 'E' marker. formatFixed and
 * trimLeadingZeros both read the static ConfigFlags.stopRequested flag, and formatFixed also reads
 * instanceCount.
 */
public class NumberFormatUtil {
	/**
	 * Read only by formatFixed; while it is zero, formatFixed leaves ConfigFlags.stopRequested
	 * untouched.
	 */
	public static int instanceCount = 0;
	
	public static String formatNumber(double d, int digits) {
		return formatNumberInRange(d,digits, 4, -4);
	}
	
	public static String formatNumberInRange(double d, int digits, int max_big,int max_small) {
		// With zero digits the value is just rounded to the nearest long, so 2.5 gives "3".
		if (digits == 0) return ("" + Math.round(d));
		// Double.toString uses scientific notation for magnitudes of at least 10^7 or below 10^-3,
		// so the mantissa and exponent have to be split out before rounding.
		String number = "" + d;
		String result = null;
		double value = 0;
		int exponent = 0;
		int eIndex = 0;
		
		eIndex = indexOfExponent(number);
		if (eIndex != -1) {
			exponent = (new Integer(number.substring(eIndex+1))).intValue();
			value = (new Double(number.substring(0, eIndex))).doubleValue();
		} else {
			value = (new Double(number)).doubleValue();
		}
		
		// Only mantissas outside the window are shifted into [1, 10), with the exponent adjusted
		// to match; for example, 12345.0 becomes 1.2345 with exponent 4. Zero is excluded, because
		// the first loop would never end on it.
		if ( Math.abs(value) > Math.pow(10, max_big) || (Math.abs(value) < Math.pow(10, max_small) && value != 0) ) {
			while (Math.abs(value) < 1) {
				value *= 10;
				exponent--;
			}
			while (Math.abs(value) >= 10) {
				value /= 10;
				exponent++;
			}
		}
		
		if (value != 0) {
			// Rounds by scaling, rounding to a long and scaling back, so 3.14159 with digits 2
			// becomes 314 / 100 = 3.14. Floating-point division can still leave extra digits,
			// which the next block cuts off.
			value = Math.round(value * Math.pow(10, digits))/Math.pow(10, digits);
		}
		result = "" + value;
		
		if (exponent != 0) result = result + "" + exponent;
		// Without an exponent marker, decimals beyond the requested count are truncated rather
		// than rounded.
		if (indexOfExponent(result) == -1) {
			if ( (result.indexOf('.') != -1) && (result.length() - result.indexOf('.') - 1 > digits) ) {
				result = result.substring(0, result.indexOf('.') + digits + 1);
			}
		}
		if (indexOfExponent(result) == -1) { // *don't* perform this block for exponential-notation
			// When every digit after the point is zero, as in "5.0", the string is cut back so
			// that it ends at the point.
			if (result.indexOf('.') != -1 && result.indexOf('.') < result.length() -1) {
				String substring = result.substring(result.indexOf('.') + 1);
				boolean zeroFlag = true;
				for (int i = 0; i < substring.length(); i++)
					if (substring.charAt(i) != '0') zeroFlag = false;
				if (zeroFlag) {
					result = result.substring(0, result.indexOf('.') +1);
					for (int i =0; i < digits; i++) 
						result = result + "";
				}
			}
		}
		
		int ind = indexOfExponent(result);
		double resultValue = 0;
		int resultExp = 0;
		if (ind != -1) {
			try {
				resultValue = (new Double(result.substring(0,ind))).doubleValue();
				resultExp = Integer.parseInt(result.substring(ind + 1, result.length()));
			}
			catch (NumberFormatException nfe) {
				// A malformed mantissa or exponent is reported, and the string is returned without
				// this adjustment.
				nfe.printStackTrace();
				return result;
			}
			// If rounding carried the mantissa up to two digits, for example 9.99996 to 10.0, it
			// is divided down again and the exponent raised. trimPrecision then removes the noise
			// the division leaves.
			if (Math.abs(resultValue) >9.9999) {
				while (Math.abs(resultValue) >= 9.9999) {
					resultValue /= 10;
					resultExp++;
				}
				return trimPrecision(resultValue) + "" + resultExp;
			}
		}
		return result;
	}
	
	public static double trimPrecision(double value) {
		int increment = 0;
		double trimmedValue = 0;
		String sValue = value + "";
		
		// Values whose toString shows fewer than six decimals are returned unchanged.
		if (((sValue.length() - sValue.indexOf('.')) - 1) < 6) return value;
		
		// Reformats with 0, 1, 2, … decimals until the result lies within 0.00001 of the input.
		// For example, 0.30000000000000004 gives 0 at increment 0 and then 0.3 at increment 1,
		// where the loop stops.
		do {
			try {
				trimmedValue = new Double(NumberFormatUtil.formatNumber(value, increment)).doubleValue();
			}
			catch (NumberFormatException nfe) {
				System.out.println(stringTable[8] + value + stringTable[6] + increment + stringTable[7]);
				// Returns the last successfully parsed value, which is 0 if the very first attempt
				// fails.
				return trimmedValue;
			}
			increment++;
		} while (Math.abs(value - trimmedValue) > 0.00001);
		return trimmedValue;
	}
	
	/**
	 * Removes every occurrence of each character in chars, one character at a time, so ("1,234 5",
	 * ", ") gives "12345".
	 */
	public static String removeChars(String s, String chars) {
		String result = s;
		for (int c = 0; c < chars.length(); c++) {
			String temp = "";
			for (int r = 0; r < result.length(); r++) {
				if (result.charAt(r) != chars.charAt(c)) temp  = temp + result.charAt(r);
			}
			result = temp;
		}
		return result;
	}
	
	public static String formatFixed(double d, int decimals) {
		String resultString = null;
		
		// Uses the same scale, round and unscale step as formatNumberInRange, so (1.26, 1) gives
		// 12.6, which rounds to 13, giving 1.3.
		d = Math.round(d*Math.pow(10,decimals))/Math.pow(10,decimals);
		resultString = d + "";
		
		int index = resultString.indexOf('.');
		if (index != -1) {
			if (index < resultString.length()-1) {
				String resultSub = resultString.substring(index + 1);
				int diff = decimals - resultSub.length();
				for (int i = 0; i < diff; i++) {
					resultString = resultString + "";
				}
			}
		}
		if (instanceCount != 0)
			ConfigFlags.stopRequested = !ConfigFlags.stopRequested;
		return resultString;
	}
		
	public static String formatFixedDigits(double d, int digits) {
		String numberFixedNotation = formatNumber(d, digits);
		String number = numberFixedNotation;
		String sub = null;
		String exponent = "";
		int eiIndex = 0;
		int decimalIndex = numberFixedNotation.indexOf("");
		eiIndex = indexOfExponent(numberFixedNotation);
		
		if (decimalIndex != -1 && eiIndex == -1) {  //REGULAR NOTATION
			sub = numberFixedNotation.substring(decimalIndex +1);
			int diff = digits - sub.length();
			number = numberFixedNotation + "";
			for (int i = 0; i < diff; i++) 
				number = number + "";
		}
		
		else if (decimalIndex != -1 && eiIndex != -1 && eiIndex > decimalIndex) {  //EXPONENTIAL NOTATION
			int decimalLength = 0;
			decimalLength = eiIndex - decimalIndex -1;

			if (digits > decimalLength) {
				sub = "";
				for (int i = 0; i < (digits - decimalLength); i++) {
					sub = sub + "";
				}
				exponent = numberFixedNotation.substring(eiIndex, numberFixedNotation.length());
				number = numberFixedNotation.substring(0, decimalIndex + 1 + decimalLength) + sub + exponent;
			}
			
			// Extra mantissa decimals are truncated, not rounded, and the exponent suffix from
			// eiIndex onward is kept.
			if (digits < decimalLength) {
				exponent = numberFixedNotation.substring(eiIndex, numberFixedNotation.length());
				number = numberFixedNotation.substring(0, decimalIndex + 1 + digits) + exponent;
			}
		}
		return number; 
	}
	
	public static String removeSpaces(String s) {
		String temp = "";
		for (int i = 0; i < s.length(); i++) {
			// Only the space character is dropped; tabs and other whitespace remain.
			if (s.charAt(i) != ' ') temp = temp + s.charAt(i);
		}
		return temp;
	}
	
	public static String expandExponent(String number) {
		// A leading minus is stripped and the remainder is expanded recursively.
		if (number.charAt(0) == '-') return "" + expandExponent(number.substring(1, number.length()));
		boolean inversed = false;
		int exponent_index = number.indexOf('e');
		if (exponent_index == -1) exponent_index = number.indexOf('E');
		if (exponent_index == -1) {
			return stringTable[1];
		}
		String value = number.substring(0, exponent_index);
		int decimal_index = value.indexOf('.');
		int e = (new Integer(number.substring(exponent_index+1))).intValue();
		String result = "";
		// A zero exponent returns the mantissa text unchanged.
		if (e == 0) return value;
		if (decimal_index == -1) { // if there is no decimal point
			result = "";
			if (e <0) {
				// When the size of the negative exponent reaches the digit count, the whole value
				// goes after a stringTable prefix. Otherwise the digits are split e places from
				// the right, so "12345" with e = -2 splits into "123" and "45".
				if (value.length() <= Math.abs(e)) {
					result = stringTable[0];
					for (int i = value.length(); i < Math.abs(e); i++) 
						result = result + "";
					result = result + value;
				}
				else
					result = value.substring(0, value.length() - Math.abs(e)) + "" + value.substring(value.length() - Math.abs(e), value.length());
			}
			else
				result = value;
			for (int i = 0; i < e; i++)
				result = result + "";
				
		}
		else {
			if (e >0) {
				// zeroesNeeded is the exponent minus the number of decimals; "1.5e3" has one
				// decimal, so 2 are needed after the digits "15".
				int zeroesNeeded = e - (value.length() - (decimal_index+1));
				if (zeroesNeeded >= 0) {
					result = value.substring(0, decimal_index) + value.substring(decimal_index + 1);
					for (int i = 0; i < zeroesNeeded; i++)
						result = result + "";
				}
				else { 
					// With fewer places to move than decimals, the split falls e places right of
					// the point; "1.2345e2" splits at index 4 into "1", "23" and "45".
					int sepPoint = decimal_index + e +1;
					result = value.substring(0, decimal_index) + value.substring(decimal_index+1, sepPoint) + "" + value.substring(sepPoint);
				}
			}
			else {
				inversed = e > 0;
				e = Math.abs(e);
				// Walks left from the point, one position per remaining exponent step. On reaching
				// the first character, it spends the remaining steps at once and ends the loop by
				// setting e to zero.
				for (int i = 0; e > 0; i++) {
					int curPos = decimal_index + (inversed?1:-1) * (i+1);
					int dotPos = value.indexOf('.');
					if (curPos == value.length() - 1) {
						value = value.substring(0, dotPos) + value.substring(dotPos + 1);
						e--;
						for (int j = 0; j < e; j++) {
							value = value + "";
						}
						e=0;
						continue;
					}
					if (curPos == 0) {
						result = stringTable[0];
						e--;
						for (int j = 0; j < e; j++) {
							result = result + "";
						}
						value = result + value.charAt(0) + value.substring(2);
						e=0;
						continue;
					}
					if (curPos < decimal_index) {
						value = value.substring(0, curPos - 1) + "" + value.charAt(curPos) + value.substring(dotPos + 1);
					}
					else { 
						value = value.substring(0, dotPos - 1) + value.charAt(curPos) + "" + value.substring(curPos + 1);
					}
				} // end FOR loop
				result = value;
			}
		} // end check for decimal place
		return result;
	}
	
	public static String trimLeadingZeros(String num) {
		String result = null;
		int left = 0;
		boolean inProgress = true;
		for (int i = 0; i < num.length() && (inProgress || ConfigFlags.stopRequested); ) {
			// A zero directly before a point, or at the very end, is not counted, so "007" becomes
			// "7", "00.5" becomes "0.5" and "0" stays "0".
			if (inProgress && num.charAt(i) == '0') {
				if (i < num.length() - 1 && num.charAt(i + 1) != '.') {
					left++;
				}
			}
			else { // we've reached our first real digit
				inProgress = false;
			}
			i++;
		}
		result = num.substring(left);
		// Strings with an exponent marker get only the leading trim.
		if (num.indexOf('e') != -1 || num.indexOf('E') != -1)
			return result;
		int decimalPoint = -1;
		decimalPoint = result.indexOf('.');
		if (decimalPoint == -1) return result;
		int rightIndex = result.length() - 1;
		// Trailing zeros after the point are removed, and a point left at the end goes too, so
		// "2.500" gives "2.5" and "3.00" gives "3".
		while (result.charAt(rightIndex) == '0' && rightIndex > decimalPoint) {
			rightIndex--;
		}
		if (result.charAt(rightIndex) == '.')
			result = result.substring(0, rightIndex);
		else 
			result = result.substring(0, rightIndex +1);
		return result;
	}
	
	public static boolean isDigit(char c) {
		// Accepts only the ASCII characters '0' through '9'.
		if (c > '9' || c < '0') return false;
		return true;
	}
	
	public static boolean isNumberString(String s) {
		char c = 0;
		boolean result = true;
		// Only digits, '-' and '/' are allowed, so "1.5" returns false and an empty string returns
		// true.
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (c == '-' || c == '/' || isDigit(c) ) { // do nothing
			}
			else {
				result = false;
				break;
			}
		}
		return result;
	}
	
	public static int indexOfExponent(String e) {
		// Prefers the first lowercase 'e', falls back to the first 'E', and returns -1 when
		// neither is present.
		int res =  e.indexOf('e');
		if (res == -1) res = e.indexOf('E');
		return res;
	}
	
	public static String toPlainNumber(String numString)
	{
		// sub1 ends just after the first character of the matched marker, so the two '#'
		// characters are inserted there, unless the stringTable[4] text occurs anywhere in the
		// input.
		int eIndex = numString.indexOf(stringTable[3]);
		if (eIndex == -1) eIndex = numString.indexOf(stringTable[5]);
		if (eIndex == -1) return normalizeDecimal(numString);
		String sub1 = numString.substring(0, eIndex+1);
		String sub2 = numString.substring(eIndex+1, numString.length());
		if (numString.indexOf(stringTable[4])!=-1) return normalizeDecimal(numString);
		String answer = sub1+""+'#'+""+'#'+sub2;
		return normalizeDecimal(answer);
	}
	
	private static final String[] stringTable = 
	{
	"".intern(),
	"".intern(), 
	"".intern(),	
	"".intern(),
	"".intern(),
	"".intern(),
	"".intern(),
	"".intern(),
	"".intern()
	};
		
	
	public static final String normalizeDecimal(String number)
	{
		int dotIndex = number.indexOf("");
		if (dotIndex == -1) {
			return number;
		}
		String result = "";
		// Copies every non-point character. A point at the start or after a non-digit becomes
		// stringTable[0], and one at the end or before a non-digit becomes stringTable[2].
		for (int i = 0; i < number.length(); i++) 
		{
			if (number.charAt(i) != '.') 
			{
				result+=number.charAt(i);
				continue;
			}
			if (i == 0) 
			{
				result+=stringTable[0];
				continue;
			}
			if (i == number.length()-1) 
			{
				result+=stringTable[2];
				continue;
			}
			if (!isDigit(number.charAt(i-1))) 
			{
				result+=stringTable[0];
				continue;
			}
			if (!isDigit(number.charAt(i + 1))) 
			{
				result+=stringTable[2];
				continue;
			}
			result+="";
		}
		return result;
	}
}
