/*
 * Converts between byte arrays and hexadecimal text. encode writes two uppercase digits per byte.
 * decode strips spaces, checks each character pair against the hex digits held by a fresh private
 * Hex instance, and parses each pair as base 16.
 */
package zalbetix.pc.shared;

import java.util.ArrayList;

public class Hex {
	
	private ArrayList<Character> validChars = new ArrayList<Character>();
	
	private Hex(){
		final char[] hexchars = {'a', 'b', 'c', 'd', 'e', 'f','A', 'B', 'C', 'D', 'E', 'F', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};		
		for(int i = 0; i < hexchars.length; i++) {
			validChars.add(Character.valueOf(hexchars[i]));
		}
	}
	
	public static String encode(byte[] value){
		// A null array encodes to an empty string, while decode returns null for null.
		if (value == null) {
			return "";
		}
		
		StringBuilder result;
	    result = new StringBuilder();	    
	    for (int i = 0; i < value.length; i++)
	    {
	        // Formatting a Byte with %X treats it as unsigned, so -1 gives "FF" and 10 gives "0A".
	        result.append(String.format("%02X", Byte.valueOf(value[i])));
	    }
	    return result.toString();
	}
	
	public static byte[] decode(String value) throws Exception {
		if (value == null) {
			return null;
		}
		final Hex helper = new Hex();
		value = value.replace(" ", "");
		// An odd length such as "ABC" is rejected here, so reading index i+1 below stays in range.
		if (value.length() % 2 > 0) {
			throw new Exception("Wrong argument specified. String length must be even.");
		}
		
		byte[] result = new byte[value.toCharArray().length/2];
		for (int i = 0; i < value.toCharArray().length; i+=2) {
			if (!helper.validChars.contains(value.toCharArray()[i]) || !helper.validChars.contains(value.toCharArray()[i+1])) {//не валидный символ в строке
				throw new Exception(String.format("Bad symbol found in hexidecimal string value [%c%c",value.toCharArray()[i] , value.toCharArray()[i+1]));
			}
			// parseInt yields 0 to 255, and the cast wraps, so "FF" becomes -1.
			result[i/2] = (byte)Integer.parseInt(Character.valueOf(value.toCharArray()[i]).toString() +
					                     Character.valueOf(value.toCharArray()[i+1]).toString()
					                         ,16);
		}
		return result;
	}	
	
}
