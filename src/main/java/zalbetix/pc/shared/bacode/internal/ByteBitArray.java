/*
 * Reads single bits from a byte array, most significant bit first, so bit 0 is the top bit of byte
 * 0.
 */
package zalbetix.pc.shared.bacode.internal;

import zalbetix.pc.shared.ArgumentOutOfRangeException;

public final class ByteBitArray
{
	private byte[] data = null;
	
	public ByteBitArray() {}
	
	public ByteBitArray(byte[] data)
	{
		this.data = data;
	}
	
	public final boolean get(int index) throws ArgumentOutOfRangeException
	{
		// For index 10, data_index is 1, index becomes 2, and the mask is 128 >> 2 = 32.
		int data_index = (index - (index % 8)) / 8;
		index -= (data_index << 3);
		if (data_index >= this.data.length)
		{
			throw new ArgumentOutOfRangeException("Выход за пределы границ массива. Параметр 'index'.");
		}

		if ((this.data[data_index] & (128 >> index)) > 0)
		{
			return true;
		}

		return false;
	}
}
