/*
 * Decodes 68 six-bit character codes from a byte slice into a string through the same 64-entry
 * table as NamesParserV1. The bits are read via ByteBitArray, with the high bit of each code
 * first.
 */
package zalbetix.pc.shared.bacode.internal;

import zalbetix.pc.shared.ArgumentException;
import zalbetix.pc.shared.ArgumentNullException;
import zalbetix.pc.shared.ArgumentOutOfRangeException;

public final class NamesParserV2
{
	private static char filler = '*';
	private java.util.ArrayList<String> rows = new java.util.ArrayList<String>();
	private java.util.Hashtable<Character, Byte> charToCode = new java.util.Hashtable<Character, Byte>();
	private java.util.Hashtable<Byte, Character> codeToChar = new java.util.Hashtable<Byte, Character>();

	public NamesParserV2()
	{
		this.rows.add(" .-‘0123456789АБ");
		this.rows.add("ВГДЕЁЖЗИЙКЛМНОПР");
		this.rows.add("СТУФХЦЧШЩЬЪЫЭЮЯ" + NamesParserV2.filler);
		this.rows.add("***************|");

		// The code is row * 16 + column. The '*' positions are skipped, so codes 47 and 48 to 62
		// have no character.
		for (int y = 0; y < this.rows.size(); y++)
		{
			char[] symbols = this.rows.get(y).toCharArray();
			for (int x = 0; x < 16; x++)
			{
				if (symbols[x] != NamesParserV2.filler)
				{
					charToCode.put(symbols[x], (byte)((y << 4) | x));
					codeToChar.put((byte)((y << 4) | x), symbols[x]);
				}
			}
		}
	}
	
	public final String decode(byte[] value, int offset, int length) throws ArgumentOutOfRangeException, ArgumentNullException, ArgumentException
	{
		byte[] vp = java.util.Arrays.copyOfRange(value, offset, offset + length);

		ByteBitArray ba = new ByteBitArray(vp);

		// 68 codes read 408 bits, which is 51 bytes of the slice.
		char[] nv = new char[68];
		byte code;

		// каждый символ — 6 бит, старший бит первым
		for (int index = 0, bit = 0; index < nv.length; index++)
		{
			// Bits 0,0,0,1,0,1 in read order give code 5; in NamesParserV1 the same code is read
			// as 1,0,1,0,0,0.
			code = (byte)(NamesParserV2.bitValue(ba.get(bit++)) << 5 | NamesParserV2.bitValue(ba.get(bit++)) << 4 |
				NamesParserV2.bitValue(ba.get(bit++)) << 3 | NamesParserV2.bitValue(ba.get(bit++)) << 2 |
				NamesParserV2.bitValue(ba.get(bit++)) << 1 | NamesParserV2.bitValue(ba.get(bit++)));

			// An unmapped code yields null here, and unboxing it into the char array throws
			// NullPointerException.
			nv[index] = codeToChar.get(code);
		}

		return new String(nv, 0, nv.length);
	}
	
	private static byte bitValue(boolean value)
	{
		if (value)
			return 1;
		else
			return 0;
	}
}
