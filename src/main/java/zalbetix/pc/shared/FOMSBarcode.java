/*
 * FOMSBarcode decodes a 130-byte barcode payload whose first byte selects layout 1 or 2. Bytes 1
 * to 8 give the policy number, followed by a name block whose length and field order depend on the
 * layout. After the name block come a sex byte, two dates read by DateParser, and the trailing
 * signature bytes 65 to 129. Callers get an instance only through parseByteArray, and the results
 * sit in public mutable fields.
 */
package zalbetix.pc.shared;

import zalbetix.pc.shared.bacode.internal.DateParser;
import zalbetix.pc.shared.bacode.internal.NamesParserV1;
import zalbetix.pc.shared.bacode.internal.NamesParserV2;
import zalbetix.pc.shared.bacode.internal.NumberParser;

import java.util.Arrays;

public final class FOMSBarcode {		
 	public long PolicyNumber;
 	public String FirstName = "";
 	public String SureName = "";
 	public String Patronymic = "";
 	public Byte   Sex;
 	public DateTime BirthDate;
 	public DateTime ExpireDate;
 	public byte[] EDS;
 	
 	private NumberParser numberParser = new NumberParser();
 	private NamesParserV1 namesParserV1 = new NamesParserV1();
 	private NamesParserV2 namesParserV2 = new NamesParserV2();
 	private DateParser dateParser = new DateParser();
 	
 	private FOMSBarcode(byte[] value) throws ArgumentNullException, BarcodeException, ArgumentException, ArgumentOutOfRangeException {
 		if (value == null) {
 			throw new ArgumentNullException(
 		            "Неверное значение параметра 'value'. Параметр не может быть равен 'null'.");
 		}
 		
 		final int MinLength = 1;
		final byte VersionByte = 1;
		final byte VersionByte1 = 2;
		final int PackLength = 130;
 		final int SizePolicy =  8;

 		// This check runs before value[0] is read, so an empty array fails here instead of raising
 		// an index error.
 		if (value.length <= MinLength) {
 			throw new BarcodeException("Неизвестная версия штри-кода.");
 		}
 		String fullname = null;
 		switch(value[0]) {
 		    case VersionByte: case VersionByte1:
 		        break;
 		    default:
 		        throw new BarcodeException("Неизвестная версия штри-кода.");
 		}
 			
        if (value.length != PackLength) {
        	throw new BarcodeException("Неизвестная версия штри-кода.");
        }
        
        int offset = MinLength;
        // policy number, big-endian
        PolicyNumber = numberParser.convert(Long.class, value, offset);
        offset += SizePolicy;
        
        // fullname is always set here because the earlier switch rejects every version except 1
        // and 2.
        switch (value[0])
        {
            case VersionByte:
            	fullname = namesParserV1.decode(value, offset, 42);
                break;
            case VersionByte1:
            	fullname = namesParserV2.decode(value, offset, 51);
                break;
        }
        
        String[] split;
        //Разбор составляющих ФИО 
        split = fullname.split("\\|");              
        // When fewer than three '|'-separated parts exist, the three name fields keep their
        // empty-string defaults.
        if (split.length >= 3) {
            switch (value[0])
            {
                case VersionByte:
                    FirstName = split[0].trim();
                    SureName = split[1].trim();
                    Patronymic = split[2].trim();
                    break;
                // Layout 2 stores the surname first, so the first two parts are swapped compared
                // with layout 1.
                case VersionByte1:
                    FirstName = split[1].trim();
                    SureName = split[0].trim();
                    Patronymic = split[2].trim();
                    break;
            }
        }

        switch (value[0])
        {
            case VersionByte:
                // Each layout places the sex byte right after its name block, at 1+8+42=51 in
                // layout 1 and 1+8+51=60 in layout 2, with the birth and expiry dates two bytes
                // apart after it.
                Sex = value[51];
                BirthDate = DateParser.readDate(value, 52);
                ExpireDate = DateParser.readDate(value, 54);
                break;
            case VersionByte1:
                Sex = value[60];
                BirthDate = DateParser.readDate(value, 61);
                ExpireDate = DateParser.readDate(value, 63);
                break;
        }
        
        // The signature always starts at offset 65, whatever the version, and covers the last 65
        // bytes.
        EDS = Arrays.copyOfRange(value, 65, PackLength); 			
    }
 	
 	public static FOMSBarcode parseByteArray(byte[] value) throws ArgumentNullException, BarcodeException, ArgumentException, ArgumentOutOfRangeException {
	 		return new FOMSBarcode(value);
	    }
}
