/*
 * Reads one scan from a serial port and either prints it as an EAN‑8/EAN‑13 code or decodes it as
 * a Base64-encoded bit-packed record. main uses the same probe-and-open sequence as the other
 * reader: it picks the last port whose second line-status entry is 1, configures it at 9600 8N1
 * and attaches SerialPortReader. The listener accumulates the text from each chunk and closes the
 * port once a size rule matches. For long input, getReceptObject trims the text and calls
 * GetReceptFromBase64. That method expands the bytes into a bit string, peels fixed-width fields
 * off its end and packs them into a ReceptObject. GetCharStrFromBinary turns the character fields
 * back into text.
 */
package ru.jaldevia.test;

import javax.xml.bind.DatatypeConverter;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;
import jssc.SerialPortList;

import ru.jaldevia.applet.ReceptObject;

public class ReadRecept {

    /**
     * Set by main before the listener is registered; the listener reads from it and closes it
     * through this reference.
     */
    static SerialPort serialPort;
    static boolean fReadOK = false;
    /**
     * Text and byte count accumulated across events; sizeBuff is never reset, so after one decoded
     * code the counters keep their totals.
     */
    static String readCode = "";
    static byte[] readCodeArray = new byte[0];
    static int sizeBuff = 0;

    public static void main(String[] args) throws InterruptedException {
        String portName="";


        // Each port is briefly opened to check its line status and then closed; the last port that
        // passes is the one used.
        String[] portNames = SerialPortList.getPortNames();
        for(int i = 0; i < portNames.length; i++){
            serialPort = new SerialPort(portNames[i]);
            System.out.print("portNames["+i+"]="+portNames[i]+" opening...");
            try {
                serialPort.openPort();
                int[] st=serialPort.getLinesStatus();

                // Only a 1 in the second line-status entry marks a port as usable.
                if(st[1] == 1){
                    System.out.println("OK");
                    portName = portNames[i];
                } else {
                    System.out.println("false");
                }
                serialPort.closePort();
            } catch (SerialPortException ex) {
                System.out.println("Error");
                System.out.println(ex);
            }
        }

        // Stays at the initial empty literal when no port passed, in which case nothing is opened.
        if(portName != ""){
            serialPort = new SerialPort(portName);
            try {
                serialPort.openPort();

                serialPort.setParams(SerialPort.BAUDRATE_9600,
                        SerialPort.DATABITS_8,
                        SerialPort.STOPBITS_1,
                        SerialPort.PARITY_NONE);

                int mask = SerialPort.MASK_RXCHAR + SerialPort.MASK_RXFLAG;
                serialPort.setEventsMask(mask);

                // main returns right after this; all further work happens in serialEvent on the
                // library's event thread.
                serialPort.addEventListener(new SerialPortReader());

            } catch (SerialPortException ex) {
                System.out.println(ex);
            }
        }
    }

    /**
     * Handles received-data events by reading the waiting bytes, appending them and testing the
     * running total against the two decode rules.
     */
    static class SerialPortReader implements SerialPortEventListener {

        @Override
        public void serialEvent(SerialPortEvent event) {

            if (event.isRXCHAR() || event.isRXFLAG()){
                if(event.getEventValue() > 0){

                    try
                    {
                        // The event value is used as the byte count to read, so each event drains
                        // what was reported.
                        int sizeBuffcur = event.getEventValue();
                        byte[] buffer = serialPort.readBytes(sizeBuffcur);

                        String str = new String(buffer);
                        System.out.print(" > sizeBuffcur="+sizeBuffcur);
                        System.out.print(" sizeStr="+str.length());
                        System.out.println(" Str="+str);

                        // Text is built from the platform default charset, which is why byte count
                        // and string length are printed separately.
                        readCode =readCode + str;
                        sizeBuff=sizeBuff+sizeBuffcur;

                        // Exact totals of 10 or 15 bytes with a leading digit are treated as EAN
                        // codes; totals that skip these values fall through to the 130-byte rule.
                        if (((sizeBuff == 15) || (sizeBuff == 10)) && Character.isDigit(readCode.charAt(0)))
                        {
                            fReadOK = true;
                            System.out.println("code="+readCode);
                            System.out.println("sizeBuff="+sizeBuff);

                            // Keeps the code body: 10 bytes give the first 8 characters, 15 give
                            // the first 13.
                            switch (sizeBuff){
                                case 10:
                                    //После ввода кода сканером происходит обрезка по стандарту
                                    readCode = readCode.substring(0,8);
                                    break;

                                case 15:
                                    //После ввода кода сканером происходит обрезка по стандарту
                                    readCode = readCode.substring(0,13);
                                    break;

                                default:
                            }

                            System.out.println("code="+readCode);
                            readCode ="";

                            // Listener removal and port close end reading, so the 130-byte branch
                            // cannot fire later for this port.
                            serialPort.removeEventListener();
                            serialPort.closePort();
                        }

                        // Long input is treated as a Base64 record; readCode must hold at least
                        // 129 characters here or the substring in getReceptObject throws.
                        if (sizeBuff >=130)
                        {
                            fReadOK = true;
                            System.out.println("code="+readCode);
                            System.out.println("sizeBuff="+sizeBuff);
                            // Decodes and prints the record, then clears the text and releases the
                            // port as the EAN branch does.
                            getReceptObject(readCode);

                            readCode ="";
                            serialPort.removeEventListener();
                            serialPort.closePort();
                        }
                    }
                    catch (SerialPortException ex) {
                        System.out.println(ex);
                    }
                }
            }
        }
    }

    /**
     * Cuts the text to its first 129 characters, decodes it into a ReceptObject and prints every
     * field on its own line.
     */
    private static void getReceptObject(String readCode) {
        readCode = readCode.substring(0,129);
        ReceptObject receptObject = GetReceptFromBase64(readCode);

        System.out.println(""
                +"\n"+"[Recept Info]"
                +"\n"+"version: "+   receptObject.getVersion()
                +"\n"+"drug_is_kek: "+   receptObject.getDrug_is_kek()
                +"\n"+"evn_recept_set_day: "+   receptObject.getEvn_recept_set_day()
                +"\n"+"evn_recept_set_month: "+   receptObject.getEvn_recept_set_month()
                +"\n"+"evn_recept_set_year: "+   receptObject.getEvn_recept_set_year()
                +"\n"+"recept_valid_code: "+   receptObject.getRecept_valid_code()
                +"\n"+"privilege_type_code: "+   receptObject.getPrivilege_type_code()
                +"\n"+"drug_dose_count: "+   receptObject.getDrug_dose_count()
                +"\n"+"drug_dose: "+   receptObject.getDrug_dose()
                +"\n"+"person_snils: "+   receptObject.getPerson_snils()
                +"\n"+"drug_mnn_torg_code: "+   receptObject.getDrug_mnn_torg_code()
                +"\n"+"drug_is_mnn: "+   receptObject.getDrug_is_mnn()
                +"\n"+"recept_discount_code: "+   receptObject.getRecept_discount_code()
                +"\n"+"recept_finance_code: "+   receptObject.getRecept_finance_code()
                +"\n"+"diag_code: "+   receptObject.getDiag_code()
                +"\n"+"evn_recept_num: "+   receptObject.getEvn_recept_num()
                +"\n"+"evn_recept_ser: "+   receptObject.getEvn_recept_ser()
                +"\n"+"lpu_code: "+   receptObject.getLpu_code()
                +"\n"+"lpu_ogrn: "+   receptObject.getLpu_ogrn()
                +"\n"+"medpersonal_code: "+   receptObject.getMedpersonal_code()
                +"\n"+"medpersonal_lpu_ogrn: "+   receptObject.getMedpersonal_lpu_ogrn()
        );
    }

    private static ReceptObject GetReceptFromBase64(String base64String) {
        // Drops the first character and keeps the next 128; 128 Base64 characters decode to 96
        // bytes, so the bit string below is 768 bits long.
        base64String = base64String.substring(1,129);
        // Expands the bytes into a string of '0'/'1' characters, most significant bit of each byte
        // first.
        byte[] bytes = DatatypeConverter.parseBase64Binary(base64String);
        StringBuilder sb = new StringBuilder(bytes.length * Byte.SIZE);
        for( int i = 0; i < Byte.SIZE * bytes.length; i++ ) {
            // Shift binds tighter than the mask, so byte i/8 is shifted left by i%8 and bit 7 is
            // tested; byte 0x41 gives "01000001".
            sb.append((bytes[i / Byte.SIZE] << i % Byte.SIZE & 0x80) == 0 ? '0' : '1');
        }
        String baseBinString= sb.toString();

        // Fields are cut from the end of the bit string backward; each cut shortens the string, so
        // the order of these blocks defines the layout. Here the last 19 bits are the version.
        String version = baseBinString.substring(baseBinString.length()-19,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-19);
        // Unsigned binary text becomes decimal text; for example "0000000000000000101" gives "5".
        version = Long.toString(Long.parseLong(version, 2));

        String drug_is_kek = baseBinString.substring(baseBinString.length()-1,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-1);
        drug_is_kek = Long.toString(Long.parseLong(drug_is_kek, 2));

        String evn_recept_set_day = baseBinString.substring(baseBinString.length()-5,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-5);
        evn_recept_set_day = Long.toString(Long.parseLong(evn_recept_set_day, 2));

        String evn_recept_set_month = baseBinString.substring(baseBinString.length()-4,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-4);
        evn_recept_set_month = Long.toString(Long.parseLong(evn_recept_set_month, 2));

        String evn_recept_set_year = baseBinString.substring(baseBinString.length()-7,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-7);
        evn_recept_set_year = Long.toString(Long.parseLong(evn_recept_set_year, 2));

        String recept_valid_code = baseBinString.substring(baseBinString.length()-1,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-1);
        recept_valid_code = Long.toString(Long.parseLong(recept_valid_code, 2));

        String privilege_type_code = baseBinString.substring(baseBinString.length()-10,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-10);
        privilege_type_code = Long.toString(Long.parseLong(privilege_type_code, 2));

        String drug_dose_count = baseBinString.substring(baseBinString.length()-24,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-24);
        drug_dose_count = Long.toString(Long.parseLong(drug_dose_count, 2));

        // 160 bits are 20 eight-bit characters; zero bytes inside are dropped by
        // GetCharStrFromBinary.
        String drug_dose = baseBinString.substring(baseBinString.length()-160,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-160);
        drug_dose = GetCharStrFromBinary(drug_dose);

        // The widths in this method add up to 760 bits, so the first 8 of the 768 decoded bits are
        // never read.
        String person_snils = baseBinString.substring(baseBinString.length()-37,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-37);
        person_snils = Long.toString(Long.parseLong(person_snils, 2));

        String drug_mnn_torg_code = baseBinString.substring(baseBinString.length()-44,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-44);
        drug_mnn_torg_code = Long.toString(Long.parseLong(drug_mnn_torg_code, 2));

        String drug_is_mnn = baseBinString.substring(baseBinString.length()-1,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-1);
        drug_is_mnn = Long.toString(Long.parseLong(drug_is_mnn, 2));

        String recept_discount_code = baseBinString.substring(baseBinString.length()-1,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-1);
        recept_discount_code = Long.toString(Long.parseLong(recept_discount_code, 2));

        String recept_finance_code = baseBinString.substring(baseBinString.length()-2,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-2);
        recept_finance_code = Long.toString(Long.parseLong(recept_finance_code, 2));

        // Character fields here and below (56 and 112 bits) are whole multiples of 8, which
        // GetCharStrFromBinary requires.
        String diag_code = baseBinString.substring(baseBinString.length()-56,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-56);
        diag_code = GetCharStrFromBinary(diag_code);

        String evn_recept_num = baseBinString.substring(baseBinString.length()-64,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-64);
        evn_recept_num = Long.toString(Long.parseLong(evn_recept_num, 2));

        String evn_recept_ser = baseBinString.substring(baseBinString.length()-112,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-112);
        evn_recept_ser = GetCharStrFromBinary(evn_recept_ser);

        String lpu_code = baseBinString.substring(baseBinString.length()-56,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-56);
        lpu_code = GetCharStrFromBinary(lpu_code);

        String lpu_ogrn = baseBinString.substring(baseBinString.length()-50,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-50);
        lpu_ogrn = Long.toString(Long.parseLong(lpu_ogrn, 2));

        String medpersonal_code = baseBinString.substring(baseBinString.length()-56,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-56);
        medpersonal_code = GetCharStrFromBinary(medpersonal_code);

        // This is the last field peeled off; baseBinString is left holding the 8 unused leading
        // bits.
        String medpersonal_lpu_ogrn = baseBinString.substring(baseBinString.length()-50,baseBinString.length());
        baseBinString = baseBinString.substring(0,baseBinString.length()-50);
        medpersonal_lpu_ogrn = Long.toString(Long.parseLong(medpersonal_lpu_ogrn, 2));

        // All values are passed to the object as decimal or character strings, not numbers.
        ReceptObject receptObject = new ReceptObject();
        receptObject.setVersion(   version);
        //1
        receptObject.setDrug_is_kek(   drug_is_kek);
        //2
        receptObject.setEvn_recept_set_day(   evn_recept_set_day);
        //3
        receptObject.setEvn_recept_set_month(   evn_recept_set_month);
        //4
        receptObject.setEvn_recept_set_year(   evn_recept_set_year);
        //5
        receptObject.setRecept_valid_code(   recept_valid_code);
        //6
        receptObject.setPrivilege_type_code(   privilege_type_code);
        //7
        receptObject.setDrug_dose_count(   drug_dose_count);
        //8
        receptObject.setDrug_dose(   drug_dose);
        //9
        receptObject.setPerson_snils(   person_snils);
        //10
        receptObject.setDrug_mnn_torg_code(   drug_mnn_torg_code);
        //11
        receptObject.setDrug_is_mnn(   drug_is_mnn);
        //12
        receptObject.setRecept_discount_code(   recept_discount_code);
        //13
        receptObject.setRecept_finance_code(   recept_finance_code);
        //14
        receptObject.setDiag_code(   diag_code);
        //15
        receptObject.setEvn_recept_num(   evn_recept_num);
        //16
        receptObject.setEvn_recept_ser(   evn_recept_ser);
        //17
        receptObject.setLpu_code(   lpu_code);
        //18
        receptObject.setLpu_ogrn(   lpu_ogrn);
        //19
        receptObject.setMedpersonal_code(   medpersonal_code);
        //20
        receptObject.setMedpersonal_lpu_ogrn(   medpersonal_lpu_ogrn);

        return receptObject;
    }

    /**
     * Reads s in 8-bit groups, most significant bit first, and turns each nonzero group into the
     * character with that code. "0100000100000000" gives "A". A length that is not a multiple of 8
     * makes the last substring throw.
     */
    private static String GetCharStrFromBinary(String s) {
        int i, k;
        String sOut = "";
        for(i=0;i<s.length(); i=i+8)//Для каждых 8 бит (1 букву в ASCII)
        {
            k = Integer.parseInt(s.substring(i, i + 8),2);  //Берем в числовой формат
            // Skipping zero groups lets padded fields shrink to their text.
            if(k!=0) sOut = sOut + (char)k;//Добавляем к результату
        }
        return sOut;
    }
}
