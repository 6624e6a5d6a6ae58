/*
 * Runs a ReadCodeApplet from the command line. It goes through the applet lifecycle, asks the
 * applet to read a code from a port, and polls until a read completes. It then prints the decoded
 * result for the chosen kind and shuts the applet down.
 */
package ru.jaldevia.test;

import ru.jaldevia.applet.CodeObject;
import ru.jaldevia.applet.ReadCodeApplet;
import ru.jaldevia.applet.ReceptObject;

/**
 * Does the web page's part for ReadCodeApplet, as the page's script does it:
 * ReadCodePage [ean|polis|recept] [port]
 */
public class ReadCodePage {

    public static void main(String[] args) throws Exception {
        // Any first argument other than "polis" or "recept" falls through to printing the EAN
        // code.
        String kind = args.length > 0 ? args[0] : "ean";
        // When no port argument is given, an empty string is passed to readCode unchanged.
        String portName = args.length > 1 ? args[1] : "";

        ReadCodeApplet applet = new ReadCodeApplet();
        applet.init();
        applet.start();
        System.out.println("portList=" + applet.getPortList());
        applet.readCode(portName);
        System.out.println("isOpenPort=" + applet.isOpenPort());

        // Polling only happens if readCode managed to open the port.
        if (!applet.isOpenPort()) {
            System.out.println("port not open");
        } else {
            boolean readCodeOK = false;
            // 120 polls spaced 500 ms apart give a one-minute limit, ending early once
            // getReadCodeOK reports true.
            for (int i = 0; i < 120 && !readCodeOK; i++) {
                Thread.sleep(500);
                readCodeOK = applet.getReadCodeOK();
            }
            if (!readCodeOK) {
                // The port is closed here only on timeout.
                applet.ClosePort();
                System.out.println("no code in a minute: port closed");
            } else if (kind.equals("polis")) {
                CodeObject codeObject = applet.getCodeObject();
                System.out.println("PolisNumber=" + codeObject.PolisNumber()
                        + "\nExpireDate=" + codeObject.ExpireDate()
                        + "\nSurName=" + codeObject.SurName()
                        + "\nFirName=" + codeObject.FirName()
                        + "\nSecName=" + codeObject.SecName()
                        + "\nBirthDate=" + codeObject.BirthDate()
                        + "\nSex=" + codeObject.Sex());
            } else if (kind.equals("recept")) {
                ReceptObject receptObject = applet.getReceptObject();
                System.out.println("recept=" + receptObject.getEvn_recept_ser() + " " + receptObject.getEvn_recept_num()
                        + "\nset date=" + receptObject.getEvn_recept_set_day() + "." + receptObject.getEvn_recept_set_month()
                        + "." + receptObject.getEvn_recept_set_year()
                        + "\nperson_snils=" + receptObject.getPerson_snils()
                        + "\ndiag_code=" + receptObject.getDiag_code()
                        + "\ndrug_mnn_torg_code=" + receptObject.getDrug_mnn_torg_code()
                        + "\ndrug_dose=" + receptObject.getDrug_dose() + " x " + receptObject.getDrug_dose_count());
            } else {
                System.out.println("codeEAN=" + applet.getCodeEAN());
            }
        }

        // Shutdown runs in this order on every path, including the one where the port never
        // opened.
        applet.stop();
        applet.destroy();
        applet.killApplet();
    }
}
