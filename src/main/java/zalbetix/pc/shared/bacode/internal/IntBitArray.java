/*
 * Packs a byte array into 32-bit words and answers per-bit queries, where bit i is bit i % 8 of
 * byte i / 8, so each byte is read low bit first. The constructor fills the words once, and get
 * only reads them.
 */
package zalbetix.pc.shared.bacode.internal;

import zalbetix.pc.shared.ArgumentException;
import zalbetix.pc.shared.ArgumentNullException;
import zalbetix.pc.shared.ArgumentOutOfRangeException;

final class IntBitArray
{
	private int[] words = null;
	private int m_length = 0;

	public IntBitArray(byte[] bytes) throws ArgumentNullException, ArgumentException
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("Неверное значение параметра 'bytes'. Параметр не может быть равен 'null'.");
		}
		// Keeps bytes.length << 3 from overflowing int, because the bit count must fit in
		// m_length.
		if (bytes.length > (Integer.MAX_VALUE / BitsPerByte))
		{
			throw new ArgumentException("Длина массива превышает допустимое значение. Параметр 'bytes'.");
		}
		this.words = new int[IntBitArray.wordCount(bytes.length, BytesPerWord)];
		this.m_length = bytes.length << 3; // количество бит
		int index = 0;
		int i;
		// Packs four bytes per word, little-endian: bytes {0x01, 0x80, 0, 0} give word 0x8001, so
		// bits 0 and 15 are set.
		for (i = 0; bytes.length - i >= BytesPerWord; i += BytesPerWord)
		{
			this.words[index++] = (bytes[i] & 0xff) | ((bytes[i + 1] & 0xff) << 8) | ((bytes[i + 2] & 0xff) << 16) | ((bytes[i + 3] & 0xff) << 24);
		}

		// Zero to three bytes remain. The cases fall through, so case 3 sets the word and cases 2
		// and 1 OR into it, relying on the new array being zeroed.
		switch (bytes.length - i)
		{
		case 3:
			this.words[index] = (bytes[i + 2] & 0xff) << 16;
			// fall through
		case 2:
			this.words[index] |= (bytes[i + 1] & 0xff) << 8;
			// fall through
		case 1:
			this.words[index] |= bytes[i] & 0xff;
			// fall through
		}
	}

	/// <summary>
	/// Возвращает количество слов(int), которые нужны для хранения данных.
	/// </summary>
    private static int wordCount(int length, int bytesPerWord)
	{
		if (length <= 0)
		{
			return 0;
		}

		// Rounds up: 5 bytes need (4 / 4) + 1 = 2 words.
		return ((length - 1) / bytesPerWord) + 1;
	}

	public final boolean get(int index) throws ArgumentOutOfRangeException
	{
		if (index < 0 || index >= m_length)
      	{
			throw new ArgumentOutOfRangeException("Выход за пределы границ массива. Параметр 'index'.");
		}

		if ((words[index / BitsPerWord] & (1 << (index % BitsPerWord))) != 0)
		{
			return true;
		}

		return false;
	}

	private static final int BitsPerByte = 8;
	private static final int BytesPerWord = 4; // sizeof(int32)
	private static final int BitsPerWord = BytesPerWord * BitsPerByte;
}
