package zalbetix.pc.shared.bacode.internal;

import zalbetix.pc.shared.ArgumentException;

public final class NumberParser
{
	@SuppressWarnings("unchecked")
	public final <T> T convert(Class<T> type, byte[] value, int offset) throws ArgumentException
	{
		if (type.equals(Byte.class))
			return cast(value[1]);
		else if (type.equals(Short.class))
			return cast((int)((value[1] << 8) | (value[2] & 0xff)));
		else if (type.equals(Integer.class))
			return cast((value[1] << 24) | (value[2] << 16) | (value[3] << 8) | value[4]);
		else if (type.equals(Long.class))
			return cast((((long)value[1] & 0xff) << 56) | (((long)value[2] & 0xff) << 48) | (((long)value[3] & 0xff) << 40) | (((long)value[4] & 0xff) << 32) | (((long)value[5] & 0xff) << 24) | (((long)value[6] & 0xff) << 16) | (((long)value[7] & 0xff) << 8) | ((long)value[8] & 0xff));

		throw new ArgumentException(String.format("Невозможно выполнить преобразование в тип: {0}", type.getName()));
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T cast(Object value)
	{
		return (T) value;
	}
}
