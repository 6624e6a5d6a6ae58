/*
 * Decodes a fixed hex string into bytes with Hex.decode, parses the bytes with
 * FOMSBarcode.parseByteArray, and prints the policy number zero-padded to 16 characters, followed
 * by the expiry date, surname, first name, patronymic, birth date and sex. Each stage prints its
 * progress. If decoding or parsing throws, main prints the stack trace and message and returns
 * before any later stage runs.
 */
package ru.jaldevia.test;

import zalbetix.pc.shared.FOMSBarcode;
import zalbetix.pc.shared.Hex;

public class DecodeHexCode {
    public static void main(String[] args)  {
        String sHex= "02000109785F3A566266266271773F657757692F50686417012310750566000000000000000000000000000000000000000000000000000000000000011F430000014C22564D132318793B7E0367781E4F3F5E1030160F48001748681904177E1C765B5705031D70504579042A4A401E4D417A775427021E3A570F124425615F2B35";
        sHex= "02000AD911F3DB18AB64E6DC4D03BF5DF5DC3BF71765D68E4D070E000000000000000000000000000000000000000000000000000000000000000000026B9A00000239663632A707BF19E408B8B7AF074ECD90043A8BA7630CC0291060BF9333F1BD72D50DCCD60DDC7D31D42151E23B517760198C7AF424DC3BE60E76F5B9840B24";
        sHex= "20003D00668EEE5E385F7635DB7503BF84E869B9C3BF5D039C75070E00000000000020003D00668EEE5E385F7635DB7503BF84E869B9C3BF5D039C75070E00000000000000000000000000000000000000000000000000000000000000002452600000200BA366536AB1B3240A3ACD5187A44BB4E9AE52C19FF9D8034AA68F148C1";
        System.out.println("code="+sHex);

        System.out.print("decode...");
        byte[] barcode_data = null;
        try {
            barcode_data = Hex.decode(sHex);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.toString());
            // Returning here stops the null barcode_data from being passed to the parser.
            return;
        }
        System.out.println("ok");

        System.out.print("parse...");
        FOMSBarcode fomsBarcode = null;
        try {
            fomsBarcode = FOMSBarcode.parseByteArray(barcode_data);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.toString());
            return;
        }
        System.out.println("ok");

        String sPolicyNumber = Long.toString(fomsBarcode.PolicyNumber);
        String sAdd = "";
        // The loop bound stays fixed because only sAdd grows. For example, 1234 has 4 digits, so
        // the loop adds 12 zeros to give 0000000000001234. A value of 16 or more characters is
        // printed unchanged.
        if (sPolicyNumber.length()<16)
        {
            for (int i =0; i<16-sPolicyNumber.length(); i++)
            {
                sAdd = sAdd + "0";
            }
        }
        sPolicyNumber = sAdd+sPolicyNumber;
        System.out.println("codeStringParse="+sPolicyNumber.toString()
                + " " + fomsBarcode.ExpireDate.toShortDateString()
                + " " + fomsBarcode.SureName.toString()
                + " " + fomsBarcode.FirstName.toString()
                + " " + fomsBarcode.Patronymic.toString()
                + " " + fomsBarcode.BirthDate.toShortDateString()
                + " " + fomsBarcode.Sex.toString() + " " );
    }
}
