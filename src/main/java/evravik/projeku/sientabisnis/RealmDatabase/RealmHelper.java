package evravik.projeku.sientabisnis.RealmDatabase;

import android.content.Context;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import evravik.projeku.sientabisnis.Adapter.CVRequestInputDaftarModel;
import evravik.projeku.sientabisnis.Adapter.EventDaftarModel;

/**
 * Holds one Realm opened from the given context for EventPesertaDB and CVRequestDB. Each write
 * runs in its own transaction.
 */
public class RealmHelper {
    private RealmResults<EventPesertaDB> realmResult;
    private RealmResults<CVRequestDB> realmResultCV;
    private Realm realm;
    public Context context;

    public RealmHelper(Context context) {
        realm = Realm.getInstance(context);
        this.context = context;
    }

    public void addArticle(String name, String synergi_number_id, String sponsor_number_id, String gender, String domicile) {
        EventPesertaDB article = new EventPesertaDB();
        // The id is creation time in whole seconds, e.g. 1700000000500 ms gives 1700000000. Ids
        // stay distinct only if adds are at least one second apart.
        article.setId((int) (System.currentTimeMillis() / 1000));
        article.setname(name);
        article.setsynergi_number_id(synergi_number_id);
        article.setSponsor_number_id(sponsor_number_id);
        article.setGender(gender);
        article.setDomicile(domicile);

        realm.beginTransaction();
        realm.copyToRealm(article);
        realm.commitTransaction();
    }

    /**
     * Copies records into plain models so callers don't hold Realm objects. The list is empty when
     * there are no records.
     */
    public ArrayList<EventDaftarModel> AmbilDataStock() {
        ArrayList<EventDaftarModel> StockModelList = new ArrayList<EventDaftarModel>();
        realmResult = realm.where(EventPesertaDB.class).findAll();
        if (realmResult.size() > 0) {
            for(int i = 0; i < realmResult.size(); i++) {
                EventDaftarModel eventDaftarModelData = new EventDaftarModel();
                eventDaftarModelData.ID = realmResult.get(i).getId();
                eventDaftarModelData.name = realmResult.get(i).getname();
                eventDaftarModelData.synergi_number_id = realmResult.get(i).getsynergi_number_id();
                eventDaftarModelData.sponsor_number_id = realmResult.get(i).getSponsor_number_id();
                eventDaftarModelData.gender = realmResult.get(i).getGender();
                eventDaftarModelData.domicile = realmResult.get(i).getDomicile();
                StockModelList.add(eventDaftarModelData);
            }
        }
        return StockModelList;
    }
    public void updateArticle(int id, String name, String synergi_number_id, String sponsor_number_id, String gender, String domicile){
        realm.beginTransaction();
        // The id must exist. findFirst gives no object otherwise, and the setters would fail
        // inside the open transaction.
        EventPesertaDB article = realm.where(EventPesertaDB.class).equalTo("id",id).findFirst();
        article.setname(name);
        article.setsynergi_number_id(synergi_number_id);
        article.setSponsor_number_id(sponsor_number_id);
        article.setGender(gender);
        article.setDomicile(domicile);
        realm.commitTransaction();
    }
    public void deleteData(int id) {
        RealmResults<EventPesertaDB> dataDesults = realm.where(EventPesertaDB.class).equalTo("id", id).findAll();
        realm.beginTransaction();
        // The size check keeps remove(0) from running on empty results.
        if(dataDesults.size() > 0) {
            dataDesults.remove(0);
            dataDesults.removeLast();
            dataDesults.clear();
        }
        realm.commitTransaction();
        // Unlike deleteAllData, this confirms the deletion with a toast.
        Toast.makeText(context, "Hapus data berhasil.", Toast.LENGTH_SHORT).show();
    }
    public void deleteAllData(int id) {
        // Deletes only the records matching this id, the same as deleteData, but shows no toast.
        RealmResults<EventPesertaDB> dataDesults = realm.where(EventPesertaDB.class).equalTo("id", id).findAll();
        realm.beginTransaction();
        if(dataDesults.size() > 0) {
            dataDesults.remove(0);
            dataDesults.removeLast();
            dataDesults.clear();
        }
        realm.commitTransaction();
    }
    /**
     * Here the caller supplies the id, unlike addArticle.
     */
    public void addCV(int id, String name, String qty, String cv, int jml) {
        CVRequestDB article = new CVRequestDB();
        article.setId(id);
        article.setname(name);
        article.setqty(qty);
        article.setcv(cv);
        article.setjml(jml);

        realm.beginTransaction();
        realm.copyToRealm(article);
        realm.commitTransaction();
    }
    public ArrayList<CVRequestInputDaftarModel> AmbilDataCV() {
        ArrayList<CVRequestInputDaftarModel> CVModelList = new ArrayList<CVRequestInputDaftarModel>();
        realmResultCV = realm.where(CVRequestDB.class).findAll();
        if (realmResultCV.size() > 0) {
            for(int i = 0; i < realmResultCV.size(); i++) {
                CVRequestInputDaftarModel CVRequestInputDaftarModelData = new CVRequestInputDaftarModel();
                CVRequestInputDaftarModelData.ID = realmResultCV.get(i).getId();
                CVRequestInputDaftarModelData.name = realmResultCV.get(i).getname();
                CVRequestInputDaftarModelData.qty = realmResultCV.get(i).getqty();
                CVRequestInputDaftarModelData.cv = realmResultCV.get(i).getcv();
                CVRequestInputDaftarModelData.jml = realmResultCV.get(i).getjml();
                CVModelList.add(CVRequestInputDaftarModelData);
            }
        }
        return CVModelList;
    }
    public void updateCV(int id, String name, String qty, String cv, int jml){
        realm.beginTransaction();
        // The id must match an existing record before the setters run.
        CVRequestDB article = realm.where(CVRequestDB.class).equalTo("id",id).findFirst();
        article.setname(name);
        article.setqty(qty);
        article.setcv(cv);
        article.setjml(jml);
        realm.commitTransaction();
    }
    public void deleteCV(int id) {
        RealmResults<CVRequestDB> dataDesultsReq = realm.where(CVRequestDB.class).equalTo("id", id).findAll();
        realm.beginTransaction();
        if(dataDesultsReq.size() > 0) {
            dataDesultsReq.remove(0);
            dataDesultsReq.removeLast();
            dataDesultsReq.clear();
        }
        realm.commitTransaction();
    }
}
