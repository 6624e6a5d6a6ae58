/*
 * Reads a big-endian Byte, Short, Integer or Long from a byte array at offset and returns it boxed
 * as the requested type.
 */
package zalbetix.pc.shared.bacode.internal;

import zalbetix.pc.shared.ArgumentException;

public final class NumberParser
{
	@SuppressWarnings("unchecked")
	public final <T> T convert(Class<T> type, byte[] value, int offset) throws ArgumentException
	{
		// Lower bytes are masked with 0xff to stop sign extension, so bytes {0x12, 0x34} give
		// short 0x1234 = 4660. Any other type throws ArgumentException, and too few bytes after
		// offset throw ArrayIndexOutOfBoundsException.
		if (type.equals(Byte.class))
			return cast(value[offset]);
		else if (type.equals(Short.class))
			return cast((short)((value[offset] << 8) | (value[offset + 1] & 0xff)));
		else if (type.equals(Integer.class))
			return cast((value[offset] << 24) | ((value[offset + 1] & 0xff) << 16) | ((value[offset + 2] & 0xff) << 8) | (value[offset + 3] & 0xff));
		else if (type.equals(Long.class))
			return cast((((long)value[offset] & 0xff) << 56) | (((long)value[offset + 1] & 0xff) << 48) | (((long)value[offset + 2] & 0xff) << 40) | (((long)value[offset + 3] & 0xff) << 32) | (((long)value[offset + 4] & 0xff) << 24) | (((long)value[offset + 5] & 0xff) << 16) | (((long)value[offset + 6] & 0xff) << 8) | ((long)value[offset + 7] & 0xff));

		throw new ArgumentException(String.format("Невозможно выполнить преобразование в тип: %s", type.getName()));
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T cast(Object value)
	{
		// The cast is unchecked, so a mismatched T surfaces as ClassCastException where the caller
		// assigns the result.
		return (T) value;
	}
}
