package evravik.projeku.sientabisnis.RealmDatabase;

import io.realm.RealmObject;

/**
 * One amount typed on CVRequestInput: the stock item's id, name, units left (qty), CV per unit
 * and the amount asked for (jml).
 */
public class CVRequestDB extends RealmObject {
    private int id;
    private String name;
    private String qty;
    private String cv;
    private int jml;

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

    public String getqty() {
        return qty;
    }

    public void setqty(String qty) {
        this.qty = qty;
    }

    public String getcv() {
        return cv;
    }

    public void setcv(String cv) {
        this.cv = cv;
    }

    public int getjml() {
        return jml;
    }

    public void setjml(int jml) {
        this.jml = jml;
    }
}
