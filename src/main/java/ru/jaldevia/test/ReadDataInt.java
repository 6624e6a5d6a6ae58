/*
 * Finds a serial port to read from, then decodes one scan that arrives on it as bytes, either as
 * an EAN‑8/EAN‑13 digit code or as a binary block parsed by FOMSBarcode. main probes each port,
 * keeps the last one whose second line-status entry is 1, opens it at 9600 8N1 and registers
 * SerialPortReader. From then on, the library's event callback drives everything through the
 * shared static buffers. Once a code has been handled, the callback clears the text buffer and the
 * byte count, removes itself and closes the port.
 */
package ru.jaldevia.test;

import zalbetix.pc.shared.FOMSBarcode;
import zalbetix.pc.shared.Hex;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;
import jssc.SerialPortList;

public class ReadDataInt {

    /**
     * Written by main and then used by the listener for reading and closing, so main must assign
     * it before the listener is added.
     */
    static SerialPort serialPort;
    /**
     * Running text and raw bytes of every chunk received so far, plus their total byte count; the
     * callback appends to all three on each event.
     */
    static String readCode = "";
    static byte[] readCodeArray = new byte[0];
    static int sizeBuff = 0;

    /**
     * Set by either decode branch to signal that the port should be released at the end of the
     * current event.
     */
    private static boolean isreadCodeOK=false;

    /**
     * Formats each byte as two uppercase hex digits; for a byte argument the formatter adds 256 to
     * negative values, so {0x0A, (byte)0xFF} gives "0AFF".
     */
    private static String toHex(byte[] digest){
        StringBuilder sb = new StringBuilder();
        for(byte b : digest) {
            sb.append(String.format("%1$02X", b));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of first followed by second; an empty first array, as at startup, yields
     * a copy of second.
     */
    private static byte[] concat(byte[] first, byte[] second) {
        byte[] C= new byte[first.length+second.length];
        System.arraycopy(first, 0, C, 0, first.length);
        System.arraycopy(second, 0, C, first.length, second.length);
        return C;
    }

    public static void main(String[] args)  {

        String portName="";

        // Every port is opened and closed in turn; a later match overwrites portName, so the last
        // qualifying port wins.
        String[] portNames = SerialPortList.getPortNames();
        for(int i = 0; i < portNames.length; i++){
            serialPort = new SerialPort(portNames[i]);
            System.out.print("portNames["+i+"]="+portNames[i]+" opening...");
            try {
                serialPort.openPort();
                int[] st=serialPort.getLinesStatus();

                if(st[1] == 1){
                    System.out.println("OK");
                    portName = portNames[i];
                } else {
                    System.out.println("false");
                }
                // Closed again so that it can be reopened with parameters below.
                serialPort.closePort();
            } catch (SerialPortException ex) {
                System.out.println("Error");
                System.out.println(ex);
            }
        }

        isreadCodeOK = false;
        // portName keeps its initial empty literal when no port matched, and then nothing is
        // opened.
        if(portName != ""){
            serialPort = new SerialPort(portName);
            try {
                serialPort.openPort();

                serialPort.setParams(SerialPort.BAUDRATE_9600,
                        SerialPort.DATABITS_8,
                        SerialPort.STOPBITS_1,
                        SerialPort.PARITY_NONE);

                // Character-received and flag-character events both reach serialEvent.
                int mask = SerialPort.MASK_RXCHAR + SerialPort.MASK_RXFLAG;
                serialPort.setEventsMask(mask);

                serialPort.addEventListener(new SerialPortReader());

            } catch (SerialPortException ex) {
                System.out.println(ex);
            }
        }

    }

    static class SerialPortReader implements SerialPortEventListener {

        @Override
        public void serialEvent(SerialPortEvent event) {

            if (event.isRXCHAR() || event.isRXFLAG()){
                if(event.getEventValue() > 0){

                    try
                    {
                        // The event value is taken as the number of bytes waiting, and exactly
                        // that many are read.
                        int sizeBuffcur = event.getEventValue();
                        byte[] buffer = serialPort.readBytes(sizeBuffcur);

                        String str = new String(buffer);
                        System.out.print(" > sizeBuffcur="+sizeBuffcur);
                        System.out.print(" sizeStr="+str.length());
                        System.out.println(" code="+toHex(buffer));

                        // Each chunk is appended, so a code split over several events is rebuilt
                        // before any size check.
                        readCode =readCode + str;
                        readCodeArray = concat(readCodeArray, buffer);
                        sizeBuff=sizeBuff+sizeBuffcur;

                        // Totals are compared for equality, so if chunks jump past 10 or 15 the
                        // EAN branch is skipped and input keeps accumulating toward 130.
                        if (((sizeBuff == 15) || (sizeBuff == 10)) && Character.isDigit(readCode.charAt(0)))
                        {
                            //считать чтеников Ean13 и Ean8
                            System.out.print("code EAN="+readCode);
                            isreadCodeOK=true;
                            // Keeps the leading digits. With 10 bytes, the first 8 remain (EAN‑8).
                            // With 15 bytes, the first 13 remain (EAN‑13).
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

                            System.out.print("code EAN="+readCode);
                        }

                        if (sizeBuff >=130)
                        {
                            isreadCodeOK = true;

                            String sHex = toHex(readCodeArray);
                            System.out.println("sizeBuff="+sizeBuff);

                            System.out.println("HexCode="+sHex);
                            System.out.println("HexCodeSize="+sHex.length());

                            // 260 hex characters are the first 130 bytes; anything received beyond
                            // that is dropped before decoding.
                            sHex = sHex.substring(0, 260);

                            System.out.println("HexCodeFix="+sHex);
                            System.out.println("HexCodeFixSize="+sHex.length());

                            byte[] barcode_data = null;
                            try {
                                // If decoding throws, barcode_data stays null and that null goes
                                // to the parser, whose failure is caught below.
                                barcode_data = Hex.decode(sHex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            FOMSBarcode fomsBarcode = null;
                            try {
                                fomsBarcode = FOMSBarcode.parseByteArray(barcode_data);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                System.out.println(ex.toString());
                            }

                            if (fomsBarcode != null) {
                                String sPolicyNumber = Long.toString(fomsBarcode.PolicyNumber);
                                String sAdd = "";
                                // Left-pads the policy number with zeros to 16 digits: 12345 gets
                                // 11 zeros, giving "0000000000012345".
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
                                        + " " + fomsBarcode.Sex.toString()
                                        + " ");
                            }

                            readCode ="";
                        }

                        // Resets the text buffer and counter and detaches before closing, so no
                        // further events are handled on this port.
                        if(isreadCodeOK){
                            readCode ="";
                            sizeBuff=0;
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
}
