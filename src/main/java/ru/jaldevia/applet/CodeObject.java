/*
 * Holds one person's policy record as plain strings: each setter stores its argument unchanged and
 * the same-named getter returns it, with no checks or conversion.
 */
package ru.jaldevia.applet;

public class CodeObject
{
    // Внутренние поля
    private String  PolisNumber;
    /**
     * Unlike PolisNumber, which starts null, these fields start empty, so reading one before its
     * setter runs gives an empty string.
     */
    private String  ExpireDate  = "";
    private String  SurName     = "";
    private String  FirName     = "";
    private String  SecName     = "";
    private String  BirthDate   = "";
    private String  Sex         = "";

    public void setPolisNumber(String s) {
        PolisNumber = s;
    }
    public void setExpireDate(String s) {
        ExpireDate = s;
    }
    public void setSurName(String s) {
        SurName = s;
    }
    public void setFirName(String s) {
        FirName = s;
    }
    public void setSecName(String s) {
        SecName = s;
    }
    public void setBirthDate(String s) {
        BirthDate = s;
    }
    public void setSex(String s) {
        Sex = s;
    }

    /**
     * Getters drop the get prefix and reuse the field name, so PolisNumber() returns null until
     * setPolisNumber is called.
     */
    public String PolisNumber() {
        return PolisNumber;
    }
    public String ExpireDate() {
        return ExpireDate;
    }
    public String SurName() {
        return SurName;
    }
    public String FirName() {
        return FirName;
    }
    public String SecName() {
        return SecName;
    }
    public String BirthDate() {
        return BirthDate;
    }
    public String Sex() {
        return Sex;
    }

}
