/*
 * Carries the fields of one prescription as strings behind get/set pairs, one pair per field. No
 * method validates or converts a field, or links fields to each other. Each field starts null and
 * keeps whatever its setter last received, including null. Even the issue date, counts and yes/no
 * flags are strings, so any parsing or range checking falls to the code that fills or reads the
 * object.
 */
package ru.jaldevia.applet;

/**
 * Has only the implicit no-argument constructor, so an instance starts empty and is filled field
 * by field through the setters.
 */
public class ReceptObject {
    /**
     * None of these fields has an initializer, so a getter called before its setter returns null
     * rather than an empty string.
     */
    private String version;

    /**
     * Stored as a string, like drug_is_mnn, so the flag is kept in whatever encoding the caller
     * passes.
     */
    private String drug_is_kek;
    //	Дата выписки рецепта (день)
    private String evn_recept_set_day;
    //	Дата выписки рецепта (месяц)
    private String evn_recept_set_month;
    //	Дата выписки рецепта (год)
    private String evn_recept_set_year;
    //	Срок действия рецепта
    private String recept_valid_code;
    //	Код категории льгот
    private String privilege_type_code;
    //	Количество доз, содержащихся в рецепте или упаковок, выписанных на камерный рецепт
    private String drug_dose_count;
    /**
     * Kept apart from drug_dose_count; the class does not relate or cross-check the two values.
     */
    private String drug_dose;
    /**
     * Stored as given, with no format or length check.
     */
    private String person_snils;
    //	Код МНН или Торгового наименования лекарственного препарата
    private String drug_mnn_torg_code;
    //	Является ли лекарственный препарат МНН
    private String drug_is_mnn;
    //	Скидка на лекарственный препарат
    private String recept_discount_code;
    //	Источник финансирования
    private String recept_finance_code;
    //	Диагноз
    private String diag_code;
    //	Номер рецепта
    private String evn_recept_num;
    //	Серия рецепта
    private String evn_recept_ser;
    //	МО выписавшее рецепт
    private String lpu_code;
    //	ОГРН
    private String lpu_ogrn;
    //	Код мед. работника
    private String medpersonal_code;
    //	ОГРН МО
    private String medpersonal_lpu_ogrn;

    /**
     * Returns null until setVersion is called, since the field has no default.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDrug_is_kek() {
        return drug_is_kek;
    }

    public void setDrug_is_kek(String drug_is_kek) {
        this.drug_is_kek = drug_is_kek;
    }

    /**
     * The issue date is split into three independent strings, and nothing here checks that day,
     * month and year form a real date, so a caller that needs a date must combine and validate
     * them itself.
     */
    public String getEvn_recept_set_day() {
        return evn_recept_set_day;
    }

    public void setEvn_recept_set_day(String evn_recept_set_day) {
        this.evn_recept_set_day = evn_recept_set_day;
    }

    public String getEvn_recept_set_month() {
        return evn_recept_set_month;
    }

    public void setEvn_recept_set_month(String evn_recept_set_month) {
        this.evn_recept_set_month = evn_recept_set_month;
    }

    public String getEvn_recept_set_year() {
        return evn_recept_set_year;
    }

    public void setEvn_recept_set_year(String evn_recept_set_year) {
        this.evn_recept_set_year = evn_recept_set_year;
    }

    public String getRecept_valid_code() {
        return recept_valid_code;
    }

    public void setRecept_valid_code(String recept_valid_code) {
        this.recept_valid_code = recept_valid_code;
    }

    public String getPrivilege_type_code() {
        return privilege_type_code;
    }

    public void setPrivilege_type_code(String privilege_type_code) {
        this.privilege_type_code = privilege_type_code;
    }

    /**
     * Returned as text; a caller that needs a number must parse it and handle a null or
     * non-numeric value.
     */
    public String getDrug_dose_count() {
        return drug_dose_count;
    }

    public void setDrug_dose_count(String drug_dose_count) {
        this.drug_dose_count = drug_dose_count;
    }

    public String getDrug_dose() {
        return drug_dose;
    }

    public void setDrug_dose(String drug_dose) {
        this.drug_dose = drug_dose;
    }

    public String getPerson_snils() {
        return person_snils;
    }

    public void setPerson_snils(String person_snils) {
        this.person_snils = person_snils;
    }

    public String getDrug_mnn_torg_code() {
        return drug_mnn_torg_code;
    }

    public void setDrug_mnn_torg_code(String drug_mnn_torg_code) {
        this.drug_mnn_torg_code = drug_mnn_torg_code;
    }

    public String getDrug_is_mnn() {
        return drug_is_mnn;
    }

    public void setDrug_is_mnn(String drug_is_mnn) {
        this.drug_is_mnn = drug_is_mnn;
    }

    public String getRecept_discount_code() {
        return recept_discount_code;
    }

    public void setRecept_discount_code(String recept_discount_code) {
        this.recept_discount_code = recept_discount_code;
    }

    public String getRecept_finance_code() {
        return recept_finance_code;
    }

    public void setRecept_finance_code(String recept_finance_code) {
        this.recept_finance_code = recept_finance_code;
    }

    public String getDiag_code() {
        return diag_code;
    }

    public void setDiag_code(String diag_code) {
        this.diag_code = diag_code;
    }

    public String getEvn_recept_num() {
        return evn_recept_num;
    }

    /**
     * Number and series are held in separate fields and are never checked against each other.
     */
    public void setEvn_recept_num(String evn_recept_num) {
        this.evn_recept_num = evn_recept_num;
    }

    public String getEvn_recept_ser() {
        return evn_recept_ser;
    }

    public void setEvn_recept_ser(String evn_recept_ser) {
        this.evn_recept_ser = evn_recept_ser;
    }

    public String getLpu_code() {
        return lpu_code;
    }

    public void setLpu_code(String lpu_code) {
        this.lpu_code = lpu_code;
    }

    /**
     * This getter and getMedpersonal_lpu_ogrn return separate fields; setting one never updates
     * the other.
     */
    public String getLpu_ogrn() {
        return lpu_ogrn;
    }

    public void setLpu_ogrn(String lpu_ogrn) {
        this.lpu_ogrn = lpu_ogrn;
    }

    public String getMedpersonal_code() {
        return medpersonal_code;
    }

    public void setMedpersonal_code(String medpersonal_code) {
        this.medpersonal_code = medpersonal_code;
    }

    public String getMedpersonal_lpu_ogrn() {
        return medpersonal_lpu_ogrn;
    }

    /**
     * Like every setter here, this one accepts null and overwrites any earlier value without
     * trimming.
     */
    public void setMedpersonal_lpu_ogrn(String medpersonal_lpu_ogrn) {
        this.medpersonal_lpu_ogrn = medpersonal_lpu_ogrn;
    }
}
