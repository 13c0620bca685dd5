package evravik.projeku.sientabisnis.Adapter;

/**
 * One participant of a health event registration, copied out of Realm by RealmHelper.
 */
public class EventDaftarModel {
    public int ID;
    public String name, synergi_number_id, sponsor_number_id, gender, domicile;
}
