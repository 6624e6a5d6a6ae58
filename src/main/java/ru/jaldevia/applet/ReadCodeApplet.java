/*
 * Reads a code from a serial-port scanner and decodes it in three ways. readCode opens a named
 * port, or the first listed port whose DSR line is set, and registers SerialPortReader. That
 * listener runs on jSSC's event thread and appends incoming bytes to the shared volatile fields.
 * On a 10- or 15-byte numeric read, or once 130 bytes have arrived, it sets the done flag and
 * closes the port. Callers poll getReadCodeOK, then fetch getCodeEAN for trimmed digits,
 * getCodeString or getCodeObject for the first 130 bytes parsed by FOMSBarcode, or getReceptObject
 * for a base64 bit-packed record.
 */
package ru.jaldevia.applet;

import zalbetix.pc.shared.ArgumentException;
import zalbetix.pc.shared.ArgumentNullException;
import zalbetix.pc.shared.ArgumentOutOfRangeException;
import zalbetix.pc.shared.BarcodeException;
import zalbetix.pc.shared.FOMSBarcode;
import zalbetix.pc.shared.Hex;

import java.applet.Applet;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.xml.bind.DatatypeConverter;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadCodeApplet extends Applet {
    final Logger LOG = LoggerFactory.getLogger(ReadCodeApplet.class);

    private static final long serialVersionUID = 8848634794050438422L;

    private SerialPort serialPort;
    /**
     * Set by the listener thread when a read is complete and polled through getReadCodeOK;
     * volatile so the polling thread sees the change.
     */
    private volatile boolean isreadCodeOK = false;
    /**
     * Incoming bytes as text, built up chunk by chunk; trimmed to the EAN digits on a short read,
     * and cut to 129 characters by getReceptObject.
     */
    private volatile String readCode = "";
    /**
     * The same incoming bytes kept raw, because the FOMS parsers need exact byte values that the
     * String conversion may not keep.
     */
    private volatile byte[] readCodeArray = {};
    /**
     * Running byte count for the current read; the completion tests compare it with 10, 15 and
     * 130, and it is reset to 0 once a read completes.
     */
    private int sizeBuff = 0;
    /**
     * Tracks whether this applet holds serialPort open; readCode refuses to open a second port
     * while it is true.
     */
    private volatile boolean isOpenPort = false;

    /**
     * The port is configured as 9600 baud, 8 data bits, 1 stop bit and no parity in setParams
     * below.
     */
    private final int BAUDRATE = SerialPort.BAUDRATE_9600;
    private final int DATABITS = SerialPort.DATABITS_8;    //DataBits
    private final int STOPBITS = SerialPort.STOPBITS_1;    //StopBits
    private final int PARITY = SerialPort.PARITY_NONE;    //Parity

    /**
     * Returns a new array holding first followed by second, e.g. [1,2] and [3] give [1,2,3];
     * neither input is changed.
     */
    private byte[] concat(byte[] first, byte[] second) {
        byte[] C = new byte[first.length + second.length];
        System.arraycopy(first, 0, C, 0, first.length);
        System.arraycopy(second, 0, C, first.length, second.length);
        return C;
    }

    /**
     * Each byte becomes exactly two upper-case hex digits (Formatter adds 256 to negative Byte
     * values, so -1 gives "FF"), so n bytes give 2n characters.
     */
    private String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%1$02X", b));
        }
        return sb.toString();
    }

    /**
     * Starts an asynchronous read and returns at once; the run result is only logged, so callers
     * learn the state through isOpenPort and getReadCodeOK. A null or empty portName triggers a
     * scan of all ports.
     */
    public void readCode(final String portName) {
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {
                @Override
                public Boolean run() {
                    LOG.info("readCode: 1. Run");
                    // A port left open by an earlier call is closed first, so each call starts
                    // with no port held.
                    if (isOpenPort) {
                        LOG.info("readCode: Port isOpen. try close port...");
                        try {
                            LOG.info("readCode: close Port - ok");
                            serialPort.closePort();
                            isOpenPort = false;
                        } catch (Exception ex) {
                            LOG.info("[error] readCode: close Port - false");
                            LOG.error(ex.toString());
                            return false;
                        }
                    }
                    LOG.info("readCode: 2. check port name ...");
                    // State from the previous read is cleared before any port is opened, so the
                    // listener never appends to old data.
                    readCode = "";
                    readCodeArray = new byte[]{};
                    isreadCodeOK = false;
                    sizeBuff = 0;
                    String localPortName = portName;
                    // No port given: look for the first port whose line status reports ready
                    if (localPortName == null || localPortName.isEmpty()) {
                        LOG.info("readCode: Port is null - Read list Port...");
                        String[] portNames;
                        try {
                            portNames = SerialPortList.getPortNames();
                        } catch (Throwable ex) {
                            LOG.info("readCode: error SerialPortList.getPortNames()");
                            LOG.error(ex.toString());
                            return false;
                        }
                        LOG.info("readCode: count Port List = [{}]", portNames.length);
                        for (int i = 0; i < portNames.length; i++) {
                            // Each candidate is opened, probed and closed again; the loop stops at
                            // the first port that reports ready, leaving localPortName set to it.
                            serialPort = new SerialPort(portNames[i]);
                            try {
                                LOG.info("readCode: try open Port [{}]", portNames[i]);
                                if (!isOpenPort) {
                                    if (serialPort.openPort()) {
                                        isOpenPort = true;
                                        LOG.info("readCode: check open Port [{}] - ok", portNames[i]);

                                        int[] st = serialPort.getLinesStatus();
                                        // getLinesStatus returns the CTS, DSR, RING and RLSD flags
                                        // in that order, so element 1 is DSR; 1 means the device
                                        // signals it is ready.
                                        if (st[1] == 1) {
                                            localPortName = portNames[i];
                                            LOG.info("readCode: found ready port [{}]", localPortName);
                                            // The probe port is closed here because the real open
                                            // further down uses a fresh SerialPort object.
                                            serialPort.closePort();
                                            isOpenPort = false;
                                            break;
                                        }
                                    } else {
                                        LOG.info("readCode: port [{}] not ready" + portNames[i]);
                                    }
                                    serialPort.closePort();
                                    isOpenPort = false;
                                }
                            } catch (Exception ex) {
                                LOG.info("readCode: error open Port");
                                LOG.error(ex.toString());
                                return false;
                            }
                        }
                    }
                    if (localPortName == null || localPortName.isEmpty()) {
                        LOG.info("readCode: 3. Port [EMPTY]");
                    } else {
                        LOG.info("readCode: 3. Port [{}] - check ok", localPortName);
                    }
                    // If the scan found nothing and portName was null, localPortName is still
                    // null, no port is opened and run still returns true.
                    if (localPortName != null) {
                        LOG.info("readCode: check PortName: [{}]", localPortName);
                        serialPort = new SerialPort(localPortName);
                        // Guards against a port left open by the scan loop; opening again while
                        // one is held is refused.
                        if (isOpenPort) {
                            LOG.info("readCode: port is open - exit");
                            return false;
                        }
                        try {
                            LOG.info("readCode: try open port...");
                            if (serialPort.openPort()) {
                                LOG.info("readCode: port is open - ok");
                                isOpenPort = true;

                                // Parameters, event mask and listener are set only after openPort
                                // succeeds, since jSSC needs an open port for each of them.
                                serialPort.setParams(BAUDRATE, DATABITS, STOPBITS, PARITY);
                                // RXCHAR fires when bytes arrive and RXFLAG when the event
                                // character is received; for both, the event value is used as the
                                // number of bytes to read.
                                int mask = SerialPort.MASK_RXCHAR + SerialPort.MASK_RXFLAG;
                                serialPort.setEventsMask(mask);
                                serialPort.addEventListener(new SerialPortReader());
                                LOG.info("readCode: addEventListener - OK");
                            }
                        } catch (Exception ex) {
                            LOG.info("readCode: port is open - false");
                            LOG.error(ex.toString());
                            return false;
                        }
                    }
                    return true;
                }
            });
        } catch (PrivilegedActionException ex) {
            LOG.info("Error run readCode");
            LOG.error(ex.toString());
        }
    }

    /**
     * Listener called by jSSC on its own thread for each port event; it accumulates data into the
     * outer fields and decides when a read is complete.
     */
    private class SerialPortReader implements SerialPortEventListener {
        @Override
        public void serialEvent(final SerialPortEvent event) {
            AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
                @Override
                public Boolean run() {
                    // Events with a value of zero carry no bytes, so nothing is read for them.
                    if ((event.isRXCHAR() || event.isRXFLAG()) && (event.getEventValue() > 0)) {
                        try {
                            int sizeBuffcur = event.getEventValue();
                            // Reads exactly the count the event reported, so sizeBuff tracks the
                            // number of bytes actually taken from the port.
                            byte[] buffer = serialPort.readBytes(sizeBuffcur);
                            // Decoded with the platform default charset; the code only relies on
                            // the text form for ASCII digits and base64 characters.
                            String str = new String(buffer);
                            readCode += str;
                            readCodeArray = concat(readCodeArray, buffer);
                            sizeBuff += sizeBuffcur;
                            LOG.info("SerialPortReader: read data. size={} sizeBuffcur={} sizeBuff={}", str.length(), sizeBuffcur, sizeBuff);
                            // 10 or 15 bytes that start with a digit: EAN barcode with two trailing bytes that are cut off
                            if (((sizeBuff == 15) || (sizeBuff == 10)) && Character.isDigit(readCode.charAt(0))) {
                                LOG.info("code={}", readCode);
                                // A 10-byte read keeps the first 8 characters and a 15-byte read
                                // keeps 13, e.g. 13 digits plus two trailing bytes become the 13
                                // digits. The total must hit 10 or 15 exactly: chunks of 8 and 8
                                // give 16 and skip this branch.
                                switch (sizeBuff) {
                                    case 10:
                                        readCode = readCode.substring(0, 8);
                                        break;
                                    case 15:
                                        readCode = readCode.substring(0, 13);
                                        break;
                                }
                                isreadCodeOK = true;
                                LOG.info("code={}", readCode);
                            }
                            // Any read that reaches 130 bytes counts as complete, whether or not
                            // the short-code test matched earlier; the hex text here is built only
                            // for the log.
                            if (sizeBuff >= 130) {
                                LOG.info("SerialPortReader: end of read bytes={}", readCode.length());
                                String sHex = toHex(readCodeArray);
                                LOG.info("SerialPortReader: HexCodeGet={}", sHex);
                                LOG.info("SerialPortReader: HexCodeGetSize={}", sHex.length());
                                // 260 hex characters are the first 130 bytes; the getters below
                                // cut the data the same way.
                                sHex = sHex.substring(0, 260);
                                LOG.info("SerialPortReader: HexCodeFix={}", sHex);
                                LOG.info("SerialPortReader: HexCodeFixSize={}", sHex.length());
                                isreadCodeOK = true;
                            }
                            // On completion the counter resets and the listener and port are
                            // released, so later events do not append to a finished code.
                            if (isreadCodeOK) {
                                sizeBuff = 0;
                                serialPort.removeEventListener();
                                serialPort.closePort();
                                isOpenPort = false;
                            }
                        } catch (Exception ex) {
                            LOG.info("SerialPortReader: error");
                            LOG.error(ex.toString());
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Returns the accumulated text; its value depends on whether the EAN trim or getReceptObject
     * has already shortened it.
     */
    public String getCode() {
        return readCode;
    }

    public boolean getReadCodeOK() {
        LOG.info("get getReadCodeOK = [{}]", Boolean.toString(isreadCodeOK));
        return isreadCodeOK;
    }

    /**
     * Same value as getCode, with a log line; after a 10- or 15-byte read it holds only the
     * digits.
     */
    public String getCodeEAN() {
        LOG.info("get getCodeEAN = [{}]", readCode);
        return readCode;
    }

    /**
     * Re-encodes the raw bytes as hex, keeps the first 260 characters and passes them to
     * Hex.decode, so the first 130 bytes reach FOMSBarcode.parseByteArray.
     */
    public String getCodeString() throws ArgumentNullException, BarcodeException, ArgumentException, ArgumentOutOfRangeException {
        String sHex = toHex(readCodeArray);
        // Needs at least 130 bytes read; with fewer, substring throws
        // StringIndexOutOfBoundsException before the try blocks and the exception leaves this
        // method.
        sHex = sHex.substring(0, 260);
        byte[] barcode_data = null;
        try {
            barcode_data = Hex.decode(sHex);
        } catch (Exception ex) {
            LOG.error(ex.toString());
            // Decode and parse failures give null rather than an exception.
            return null;
        }
        FOMSBarcode fomsBarcode = null;
        try {
            fomsBarcode = FOMSBarcode.parseByteArray(barcode_data);
        } catch (Exception ex) {
            LOG.error(ex.toString());
            return null;
        }
        // PolicyNumber
        String sPolicyNumber = Long.toString(fomsBarcode.PolicyNumber);
        // Left-pads the policy number with zeros to 16 digits, e.g. 1234567890 (10 digits) gets 6
        // zeros; a number of 16 or more digits is kept as is.
        String sAdd = "";
        if (sPolicyNumber.length() < 16) {
            for (int i = 0; i < (16 - sPolicyNumber.length()); i++)
                sAdd += "0";
        }
        sPolicyNumber = sAdd + sPolicyNumber;
        LOG.info("codeStringParse=" + sPolicyNumber.toString() + " "
                + fomsBarcode.ExpireDate.toShortDateString() + " "
                + fomsBarcode.SureName.toString() + " "
                + fomsBarcode.FirstName.toString() + " "
                + fomsBarcode.Patronymic.toString() + " "
                + fomsBarcode.BirthDate.toShortDateString() + " "
                + fomsBarcode.Sex.toString() + " ");
        // Fields are joined by single spaces with a trailing space, in this order: policy, expiry
        // date, surname, first name, patronymic, birth date, sex.
        return sPolicyNumber.toString() + " "
                + fomsBarcode.ExpireDate.toShortDateString() + " "
                + fomsBarcode.SureName.toString() + " "
                + fomsBarcode.FirstName.toString() + " "
                + fomsBarcode.Patronymic.toString() + " "
                + fomsBarcode.BirthDate.toShortDateString() + " "
                + fomsBarcode.Sex.toString() + " ";
    }

    /**
     * Decodes the same first 130 bytes as getCodeString, with the same null-on-failure behaviour
     * and the same 130-byte minimum, but fills a CodeObject field by field.
     */
    public CodeObject getCodeObject() throws ArgumentNullException, BarcodeException, ArgumentException, ArgumentOutOfRangeException {
        LOG.info("getCodeObject : start");
        String sHex = toHex(readCodeArray);
        sHex = sHex.substring(0, 260);
        byte[] barcode_data = null;
        try {
            barcode_data = Hex.decode(sHex);
        } catch (Exception ex) {
            LOG.error(ex.toString());
            return null;
        }
        FOMSBarcode fomsBarcode = null;
        try {
            fomsBarcode = FOMSBarcode.parseByteArray(barcode_data);
        } catch (Exception ex) {
            LOG.error(ex.toString());
            return null;
        }
        CodeObject codeObject = new CodeObject();
        // PolicyNumber
        String sPolicyNumber = Long.toString(fomsBarcode.PolicyNumber);
        String sAdd = "";
        if (sPolicyNumber.length() < 16) {
            for (int i = 0; i < (16 - sPolicyNumber.length()); i++)
                sAdd += "0";
        }
        sPolicyNumber = sAdd + sPolicyNumber;
        codeObject.setPolisNumber(sPolicyNumber);
        codeObject.setExpireDate(fomsBarcode.ExpireDate.toShortDateString());
        // An expiry date of 01.01.1900 is stored as an empty string instead.
        if (codeObject.ExpireDate().equals("01.01.1900"))
            codeObject.setExpireDate("");
        codeObject.setSurName(fomsBarcode.SureName.toString());
        codeObject.setFirName(fomsBarcode.FirstName.toString());
        codeObject.setSecName(fomsBarcode.Patronymic.toString());
        codeObject.setBirthDate(fomsBarcode.BirthDate.toShortDateString());
        codeObject.setSex(fomsBarcode.Sex.toString());
        LOG.info("getCodeObject: end");
        // Repeats the whole decode and logs the joined fields; its return value is not kept.
        getCodeString();
        return codeObject;
    }

    /**
     * Turns the accumulated text into a ReceptObject; readCode must hold at least 129 characters
     * or substring throws.
     */
    public ReceptObject getReceptObject() {
        LOG.info("getReceptObject : start");
        // Overwrites the shared readCode, so later getCode or getCodeEAN calls return the
        // 129-character prefix.
        readCode = readCode.substring(0, 129);
        LOG.info("getReceptObject : " + readCode);
        ReceptObject receptObject = GetReceptFromBase64(readCode);
        LOG.info("\n[Recept Info]\n" +
                        "version: " + receptObject.getVersion() + "\n" +
                        "drug_is_kek: " + receptObject.getDrug_is_kek() + "\n" +
                        "evn_recept_set_day: " + receptObject.getEvn_recept_set_day() + "\n" +
                        "evn_recept_set_month: " + receptObject.getEvn_recept_set_month() + "\n" +
                        "evn_recept_set_year: " + receptObject.getEvn_recept_set_year() + "\n" +
                        "recept_valid_code: " + receptObject.getRecept_valid_code() + "\n" +
                        "privilege_type_code: " + receptObject.getPrivilege_type_code() + "\n" +
                        "drug_dose_count: " + receptObject.getDrug_dose_count() + "\n" +
                        "drug_dose: " + receptObject.getDrug_dose() + "\n" +
                        "person_snils: " + receptObject.getPerson_snils() + "\n" +
                        "drug_mnn_torg_code: " + receptObject.getDrug_mnn_torg_code() + "\n" +
                        "drug_is_mnn: " + receptObject.getDrug_is_mnn() + "\n" +
                        "recept_discount_code: " + receptObject.getRecept_discount_code() + "\n" +
                        "recept_finance_code: " + receptObject.getRecept_finance_code() + "\n" +
                        "diag_code: " + receptObject.getDiag_code() + "\n" +
                        "evn_recept_num: " + receptObject.getEvn_recept_num() + "\n" +
                        "evn_recept_ser: " + receptObject.getEvn_recept_ser() + "\n" +
                        "lpu_code: " + receptObject.getLpu_code() + "\n" +
                        "lpu_ogrn: " + receptObject.getLpu_ogrn() + "\n" +
                        "medpersonal_code: " + receptObject.getMedpersonal_code() + "\n" +
                        "medpersonal_lpu_ogrn: " + receptObject.getMedpersonal_lpu_ogrn()
        );
        LOG.info("getReceptObject : end");
        return receptObject;
    }

    /**
     * Takes characters 1 to 128 of the text, decodes them as base64 and slices the result into
     * fixed-width fields read from the end of the bit string backwards.
     */
    private static ReceptObject GetReceptFromBase64(String base64String) {
        base64String = base64String.substring(1, 129);
        // 128 base64 characters without padding decode to 96 bytes, which is 768 bits; the field
        // widths below add up to 760, so the first 8 bits are never read.
        byte[] bytes = DatatypeConverter.parseBase64Binary(base64String);
        StringBuilder sb = new StringBuilder(bytes.length * Byte.SIZE);
        for (int i = 0; i < Byte.SIZE * bytes.length; i++) {
            // Shifting byte i/8 left by i%8 moves bit i (counted from the most significant bit) to
            // position 7, where the 0x80 mask tests it; 0x41 yields "01000001".
            sb.append(((bytes[i / Byte.SIZE] << i % Byte.SIZE) & 0x80) == 0 ? '0' : '1');
        }
        String baseBinString = sb.toString();
        // Fields are cut off one after another from the end of the bit string
        String version = baseBinString.substring(baseBinString.length() - 19, baseBinString.length());
        // Each step takes the last n bits as a field and drops them, so the fields are read from
        // the least significant end: version is the last 19 bits.
        baseBinString = baseBinString.substring(0, baseBinString.length() - 19);
        // Numeric fields are parsed as unsigned binary and stored as decimal text, e.g.
        // "0000000000000000101" becomes "5".
        version = Long.toString(Long.parseLong(version, 2));
        String drug_is_kek = baseBinString.substring(baseBinString.length() - 1, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 1);
        drug_is_kek = Long.toString(Long.parseLong(drug_is_kek, 2));
        String evn_recept_set_day = baseBinString.substring(baseBinString.length() - 5, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 5);
        evn_recept_set_day = Long.toString(Long.parseLong(evn_recept_set_day, 2));
        String evn_recept_set_month = baseBinString.substring(baseBinString.length() - 4, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 4);
        evn_recept_set_month = Long.toString(Long.parseLong(evn_recept_set_month, 2));
        String evn_recept_set_year = baseBinString.substring(baseBinString.length() - 7, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 7);
        evn_recept_set_year = Long.toString(Long.parseLong(evn_recept_set_year, 2));
        String recept_valid_code = baseBinString.substring(baseBinString.length() - 1, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 1);
        recept_valid_code = Long.toString(Long.parseLong(recept_valid_code, 2));
        String privilege_type_code = baseBinString.substring(baseBinString.length() - 10, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 10);
        privilege_type_code = Long.toString(Long.parseLong(privilege_type_code, 2));
        String drug_dose_count = baseBinString.substring(baseBinString.length() - 24, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 24);
        drug_dose_count = Long.toString(Long.parseLong(drug_dose_count, 2));
        String drug_dose = baseBinString.substring(baseBinString.length() - 160, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 160);
        // Text fields are decoded eight bits per character; 160 bits give up to 20 characters.
        drug_dose = GetCharStrFromBinary(drug_dose);
        String person_snils = baseBinString.substring(baseBinString.length() - 37, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 37);
        person_snils = Long.toString(Long.parseLong(person_snils, 2));
        String drug_mnn_torg_code = baseBinString.substring(baseBinString.length() - 44, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 44);
        drug_mnn_torg_code = Long.toString(Long.parseLong(drug_mnn_torg_code, 2));
        String drug_is_mnn = baseBinString.substring(baseBinString.length() - 1, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 1);
        drug_is_mnn = Long.toString(Long.parseLong(drug_is_mnn, 2));
        String recept_discount_code = baseBinString.substring(baseBinString.length() - 1, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 1);
        recept_discount_code = Long.toString(Long.parseLong(recept_discount_code, 2));
        String recept_finance_code = baseBinString.substring(baseBinString.length() - 2, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 2);
        recept_finance_code = Long.toString(Long.parseLong(recept_finance_code, 2));
        String diag_code = baseBinString.substring(baseBinString.length() - 56, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 56);
        diag_code = GetCharStrFromBinary(diag_code);
        String evn_recept_num = baseBinString.substring(baseBinString.length() - 64, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 64);
        // A 64-bit field with its top bit set is outside long range, so parseLong throws
        // NumberFormatException and the whole decode fails.
        evn_recept_num = Long.toString(Long.parseLong(evn_recept_num, 2));
        String evn_recept_ser = baseBinString.substring(baseBinString.length() - 112, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 112);
        evn_recept_ser = GetCharStrFromBinary(evn_recept_ser);
        String lpu_code = baseBinString.substring(baseBinString.length() - 56, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 56);
        lpu_code = GetCharStrFromBinary(lpu_code);
        String lpu_ogrn = baseBinString.substring(baseBinString.length() - 50, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 50);
        lpu_ogrn = Long.toString(Long.parseLong(lpu_ogrn, 2));
        String medpersonal_code = baseBinString.substring(baseBinString.length() - 56, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 56);
        medpersonal_code = GetCharStrFromBinary(medpersonal_code);
        String medpersonal_lpu_ogrn = baseBinString.substring(baseBinString.length() - 50, baseBinString.length());
        baseBinString = baseBinString.substring(0, baseBinString.length() - 50);
        medpersonal_lpu_ogrn = Long.toString(Long.parseLong(medpersonal_lpu_ogrn, 2));
        // All fields are stored as strings; numbers are in decimal and text fields have zero bytes
        // removed.
        ReceptObject receptObject = new ReceptObject();
        receptObject.setVersion(version);
        receptObject.setDrug_is_kek(drug_is_kek);
        receptObject.setEvn_recept_set_day(evn_recept_set_day);
        receptObject.setEvn_recept_set_month(evn_recept_set_month);
        receptObject.setEvn_recept_set_year(evn_recept_set_year);
        receptObject.setRecept_valid_code(recept_valid_code);
        receptObject.setPrivilege_type_code(privilege_type_code);
        receptObject.setDrug_dose_count(drug_dose_count);
        receptObject.setDrug_dose(drug_dose);
        receptObject.setPerson_snils(person_snils);
        receptObject.setDrug_mnn_torg_code(drug_mnn_torg_code);
        receptObject.setDrug_is_mnn(drug_is_mnn);
        receptObject.setRecept_discount_code(recept_discount_code);
        receptObject.setRecept_finance_code(recept_finance_code);
        receptObject.setDiag_code(diag_code);
        receptObject.setEvn_recept_num(evn_recept_num);
        receptObject.setEvn_recept_ser(evn_recept_ser);
        receptObject.setLpu_code(lpu_code);
        receptObject.setLpu_ogrn(lpu_ogrn);
        receptObject.setMedpersonal_code(medpersonal_code);
        receptObject.setMedpersonal_lpu_ogrn(medpersonal_lpu_ogrn);
        return receptObject;
    }

    /**
     * Splits the bit string into 8-bit groups and turns each non-zero group into one char with
     * that value, e.g. "0100000100000000" gives "A". The length must be a multiple of 8; every
     * caller passes 56, 112 or 160 bits.
     */
    private static String GetCharStrFromBinary(String s) {
        String sOut = "";
        int k;
        for (int i = 0; i < s.length(); i += 8) {
            k = Integer.parseInt(s.substring(i, i + 8), 2);
            // Zero bytes are dropped wherever they occur, which strips the padding of fixed-width
            // text fields.
            if (k != 0) sOut += (char) k;
        }
        return sOut;
    }

    public boolean isOpenPort() {
        LOG.info("get isOpenPort=[{}]", Boolean.toString(isOpenPort));
        return isOpenPort;
    }

    /**
     * Releases the listener and the port; returns false if either call throws, including the
     * NullPointerException raised when no port has been created yet.
     */
    public boolean ClosePort() {
        LOG.info("ClosePort start");
        try {
            serialPort.removeEventListener();
            serialPort.closePort();
            isOpenPort = false;
        } catch (Exception ex) {
            LOG.info("ClosePort end - false");
            LOG.error(ex.toString());
            return false;
        }
        LOG.info("ClosePort end - ok");
        return true;
    }

    /**
     * Ends the whole JVM with status 0 from inside a privileged block; run never returns normally.
     */
    public void killApplet() {
        AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
            @Override
            public Boolean run() {
                System.exit(0);
                return null;
            }
        });
    }

    /**
     * Returns the port names joined by commas, e.g. "COM1,COM3".
     */
    public String getPortList() {
        return AccessController.doPrivileged(new PrivilegedAction<String>() {
            @Override
            public String run() {
                LOG.info("GetPort List start...");
                try {
                    String[] portNames = SerialPortList.getPortNames();
                    // With no ports, indexing element 0 throws, the exception is caught and the
                    // method returns an empty string.
                    String s = portNames[0];
                    for (int i = 1; i < portNames.length; i++) {
                        s += ',' + portNames[i];
                    }
                    LOG.info("GetPort List - OK");
                    return s;
                } catch (Exception ex) {
                    LOG.info("GetPort List - error");
                    LOG.error(ex.toString());
                }
                return "";
            }
        });
    }
}
