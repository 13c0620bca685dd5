/*
 * Realm model of one participant in a health event registration. It holds an int id plus text
 * fields for name, member number, sponsor number, gender and domicile, each read and written
 * through plain getters and setters.
 */
package evravik.projeku.sientabisnis.RealmDatabase;

import io.realm.RealmObject;

/**
 * One participant entered for a health event registration.
 */
public class EventPesertaDB extends RealmObject {
    private int id;
    private String name;
    private String synergi_number_id;
    private String sponsor_number_id;
    private String gender;
    private String domicile;

    /**
     * The accessor names mix lowercase and camel case (getname, getsynergi_number_id, getGender),
     * so callers must use them exactly as spelled.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getsynergi_number_id() {
        return synergi_number_id;
    }

    public void setsynergi_number_id(String synergi_number_id) {
        this.synergi_number_id = synergi_number_id;
    }

    public String getSponsor_number_id() {
        return sponsor_number_id;
    }

    public void setSponsor_number_id(String sponsor_number_id) {
        this.sponsor_number_id = sponsor_number_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDomicile() {
        return domicile;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }
}
